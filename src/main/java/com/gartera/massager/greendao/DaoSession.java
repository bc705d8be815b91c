/*
 * Per-session holder of the history DAO. The constructor copies the shared config for
 * HistoryBeanDao and gives the copy the requested identity scope. It then registers the resulting
 * DAO for HistoryBean so generic session calls reach it.
 */
package com.gartera.massager.greendao;

import com.gartera.massager.bean.HistoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO of each entity for one session, in the form greenDAO's generator writes.
 */
public class DaoSession extends AbstractDaoSession {

    private final HistoryBeanDao historyBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps each session's identity scope apart from the master's template and from
        // other sessions.
        DaoConfig historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);
        registerDao(HistoryBean.class, historyBeanDao);
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }
}
