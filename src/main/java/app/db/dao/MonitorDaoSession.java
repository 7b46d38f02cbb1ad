/*
 * Holds the per-session DAOs for business and API entities, built from the master's shared
 * configs. Each config is cloned and given its own identity scope before its DAO is built. Both
 * DAOs are then registered by entity class, so generic session calls can find them.
 */
package app.db.dao;

import app.report.sdk.db.entity.MonitorApi;
import app.report.sdk.db.entity.MonitorBusiness;

import com.calvaria.monitorreport.dao.generated.MonitorApiTableDao;
import com.calvaria.monitorreport.dao.generated.MonitorBusinessTableDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class MonitorDaoSession extends AbstractDaoSession {
    public final DaoConfig businessConfig;
    public final DaoConfig apiConfig;

    public final MonitorBusinessTableDao businessDao;
    public final MonitorApiTableDao apiDao;

    public MonitorDaoSession(Database db, IdentityScopeType type,
                             Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap){
        super(db);

        // Cloning keeps this session's identity cache apart from the master's template config and
        // from other sessions; DatabaseManager.close clears these two cloned configs.
        businessConfig = daoConfigMap.get(MonitorBusinessTableDao.class).clone();
        businessConfig.initIdentityScope(type);
        apiConfig      = daoConfigMap.get(MonitorApiTableDao.class).clone();
        apiConfig.initIdentityScope(type);

        // The DAOs are built after their configs' scopes are set, so they use the chosen scope
        // type.
        businessDao = new MonitorBusinessTableDao(businessConfig, this);
        apiDao      = new MonitorApiTableDao(apiConfig, this);

        registerDao(MonitorBusiness.class, businessDao);
        registerDao(MonitorApi.class, apiDao);

    }

    public MonitorBusinessTableDao getBusinessDao(){
        return businessDao;
    }

    public MonitorApiTableDao getApiDao(){
        return apiDao;
    }
}
