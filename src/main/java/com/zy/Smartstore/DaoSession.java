/*
 * Builds a per-session NsOrderDao and NsChecklistDao from the master's config map and registers
 * them by entity class, so generic session calls on an NsOrder or a ChecklistEntity reach the
 * right DAO.
 */
package com.zy.Smartstore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import unnamed.ChecklistEntity;

/**
 * Session of the local database: the DAOs of NS_ORDER and NS_CHECKLIST. The checklist screens
 * ask for the NS_CHECKLIST DAO as getChecklistEntityDao and getChecklistDao; they get the same
 * DAO that PostOrderService reads through getNsChecklistDao.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig nsOrderDaoConfig;
    private final DaoConfig nsChecklistDaoConfig;

    private final NsOrderDao nsOrderDao;
    private final NsChecklistDao nsChecklistDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned so that the identity scope set up next belongs to this session and
        // is not shared with other sessions.
        nsOrderDaoConfig = daoConfigMap.get(NsOrderDao.class).clone();
        nsOrderDaoConfig.initIdentityScope(type);

        nsChecklistDaoConfig = daoConfigMap.get(NsChecklistDao.class).clone();
        nsChecklistDaoConfig.initIdentityScope(type);

        nsOrderDao = new NsOrderDao(nsOrderDaoConfig, this);
        nsChecklistDao = new NsChecklistDao(nsChecklistDaoConfig, this);

        registerDao(NsOrder.class, nsOrderDao);
        // The checklist DAO is keyed by ChecklistEntity, so session-level calls for that class go
        // to it.
        registerDao(ChecklistEntity.class, nsChecklistDao);
    }

    /**
     * Empties both identity caches; later loads read from the database again.
     */
    public void clear() {
        nsOrderDaoConfig.clearIdentityScope();
        nsChecklistDaoConfig.clearIdentityScope();
    }

    public NsOrderDao getNsOrderDao() {
        return nsOrderDao;
    }

    public NsChecklistDao getNsChecklistDao() {
        return nsChecklistDao;
    }

    public NsChecklistDao getChecklistEntityDao() {
        return getNsChecklistDao();
    }

    public NsChecklistDao getChecklistDao() {
        return getNsChecklistDao();
    }
}
