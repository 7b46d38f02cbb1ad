/*
 * Wraps a greenDAO DAO keyed by Long for one entity type, inserts entities through it and logs the
 * outcome of each insert.
 */
package app.db.access;

import app.db.dao.MonitorDaoSession;

import android.util.Log;

import org.greenrobot.greendao.AbstractDao;

public class EntityStore<T> {
    public Class<T> entityClass;
    public AbstractDao<T, Long> dao;
    public MonitorDaoSession session;

    public EntityStore(Class<T> clazz, AbstractDao<T, Long> dao) {
        // Reading the shared session here means that building a store opens the database if it is
        // not open yet.
        session = DatabaseManager.getInstance().getDaoSession();
        this.entityClass = clazz;
        this.dao = dao;
    }

    public boolean insert(T entity) {
        long result = dao.insert(entity);
        // The row id returned by the DAO counts as failure only when it equals -1.
        boolean isSuccess = result != -1;
        Log.i("a", "insert Meizi :" + isSuccess + "-->" + entity.toString());
        return isSuccess;
    }
}
