/*
 * Holds the entity stores built over the shared DAO session.
 */
package app.db.access;

import app.report.sdk.db.entity.MonitorApi;
import app.report.sdk.db.entity.MonitorBusiness;

public class StoreRegistry {

    /**
     * Created when the class loads, which calls getDaoSession, so DatabaseManager's context must
     * be set before this class is first used.
     */
    public static volatile StoreRegistry instance = new StoreRegistry();
    public EntityStore<MonitorBusiness> entityStore;


    public StoreRegistry() {

        new EntityStore<MonitorApi>(MonitorApi.class, DatabaseManager.getInstance().getDaoSession().getApiDao());
        entityStore = new EntityStore<MonitorBusiness>(MonitorBusiness.class, DatabaseManager.getInstance().getDaoSession().getBusinessDao());
    }

}
