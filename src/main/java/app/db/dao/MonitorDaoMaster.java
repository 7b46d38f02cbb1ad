/*
 * Sets the schema version and the table set for two generated DAOs, one for business entities and
 * one for API entities, and builds sessions over them. MonitorDatabaseHelper creates both tables
 * on a new database. On a version change, MonitorOpenHelper rebuilds the tables, and stored rows
 * are not kept. The master's constructor registers both DAO classes, and each newSession hands
 * their configs to MonitorDaoSession.
 */
package app.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvaria.monitorreport.dao.generated.MonitorApiTableDao;
import com.calvaria.monitorreport.dao.generated.MonitorBusinessTableDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MonitorDaoMaster extends AbstractDaoMaster {
    // 版本号 ，当数据库需要升级的时候，这个值要增加，否则表结构的修改不会生效
    private static final int SCHEMA_VERSION = 3;

    /**
     * 创建所有数据库的表
     * @param db db
     * @param ifNotExists 是否存在
     */
    public static void createAllTables(Database db, boolean ifNotExists){
        // onCreate passes false here, which works for both of its callers: a new database, and
        // onUpgrade right after dropAllTables.
        MonitorBusinessTableDao.createTable(db, ifNotExists);
        MonitorApiTableDao.createTable(db, ifNotExists);
    }

    /**
     * 删除所有数据库的表
     * @param db db
     * @param ifExists 是否存在
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing true, as onUpgrade does, lets a missing table be skipped instead of failing the
        // drop.
        MonitorBusinessTableDao.dropTable(db, ifExists);
        MonitorApiTableDao.dropTable(db, ifExists);
    }

    /**
     * 数据库升级时，会调用dropAllTables方法<strong>先丢弃所有的表</strong>,再调用createAllTables方法<strong>新建表</strong>。
     * 所以<strong>在更新表结构时，需修改version</strong>
     */
    public static class MonitorOpenHelper extends MonitorDatabaseHelper {

        public MonitorOpenHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        // 表结构升级时调用 （之前的表全部丢弃，重新建表，不做数据的升级）
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion){
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion
                    + " to " + newVersion + " by dropping all tables");
            // 重建所有表
            dropAllTables(db, true);
            // Reusing onCreate makes the rebuilt schema match a fresh install exactly.
            onCreate(db);
        }
    }

    public static abstract class MonitorDatabaseHelper extends DatabaseOpenHelper {
        public MonitorDatabaseHelper(Context context, String name,
                                     SQLiteDatabase.CursorFactory factory) {
            // When the database opens, the platform helper compares this SCHEMA_VERSION with the
            // stored version to decide whether to run onCreate or onUpgrade.
            super(context, name, factory, SCHEMA_VERSION);
        }

        // 表第一次创建时调用
        @Override
        public void onCreate(Database db){
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * The DAO classes registered here become the daoConfigMap entries that MonitorDaoSession looks
     * up by class. A DAO left unregistered would make that lookup return null.
     */
    public MonitorDaoMaster(Database db){
        // 设置数据库版本
        super(db, SCHEMA_VERSION);
        // 设置数据库对应表的DAO
        registerDaoClass(MonitorBusinessTableDao.class);
        registerDaoClass(MonitorApiTableDao.class);
    }

    @Override
    public MonitorDaoSession newSession() {
        // Default sessions use session-wide identity scopes, so repeated loads of one key within a
        // session return the same object.
        return new MonitorDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public MonitorDaoSession newSession(IdentityScopeType type) {
        return new MonitorDaoSession(db, type, daoConfigMap);
    }

}
