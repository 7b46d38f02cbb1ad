/*
 * Lazily builds one shared greenDAO master and session over a database opened through
 * MonitorOpenHelper. Both are kept in static fields and reached through the eagerly created
 * singleton. getDaoSession creates the master on first need and then a session from it. close
 * clears the session's identity caches and drops the session, so the next getDaoSession call opens
 * a fresh session from the same master.
 */
package app.db.access;

import app.db.dao.MonitorDaoMaster;
import app.db.dao.MonitorDaoSession;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseManager {

    public static MonitorDaoMaster.MonitorOpenHelper openHelper;
    public static MonitorDaoMaster daoMaster;
    public static MonitorDaoSession daoSession;

    /**
     * Must be assigned before the first getDaoSession call, because getDaoMaster passes it to the
     * open helper when it opens the database.
     */
    public Context context;

    public static volatile DatabaseManager instance = new DatabaseManager();

    public DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        return instance;
    }


    public MonitorDaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // Sessions made here use session-scoped identity caches, per newSession() in
            // MonitorDaoMaster.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * 获取{@link MonitorDaoMaster}单例
     * @return 单例
     */
    private MonitorDaoMaster getDaoMaster() {
        if (daoMaster == null) {
            SQLiteDatabase db = new MonitorDaoMaster.MonitorOpenHelper(context, "ybm", null).getWritableDatabase();
            Database dbWrapper = new StandardDatabase(db);
            daoMaster = new MonitorDaoMaster(dbWrapper);
        }
        return daoMaster;
    }



    public void close(){
        if(null != openHelper){
            openHelper.close();
            openHelper = null;
        }

        if(null !=daoSession){
            // Clearing both DAO identity caches drops cached entity objects before the session
            // reference is released.
            daoSession.businessConfig.clearIdentityScope();
            daoSession.apiConfig.clearIdentityScope();
            daoSession = null;
        }
    }
}
