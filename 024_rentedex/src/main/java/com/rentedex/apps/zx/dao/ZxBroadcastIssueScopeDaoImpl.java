/*
 * Implements issue-scope persistence with inherited BaseHibernateDao finders and delete, and with
 * DBAgent.mergeAll for batch saves.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastIssueScope;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

/**
 * 显示层面Dao
 * <p/>
 */
public class ZxBroadcastIssueScopeDaoImpl extends BaseHibernateDao<ZxBroadcastIssueScope>
        implements ZxBroadcastIssueScopeDao {

    @Override
    public List<ZxBroadcastIssueScope> listUcBroadcastIssueScope(String key, Object value) {
        return findBy(key, value);
    }

    @Override
    public void deleteUcBroadcastIssueScopes(String key, Object value) {
        // Wraps the key and value as one condition pair, in the array form the inherited delete
        // accepts.
        delete(new Object[][]{{key, value}});
    }

    @Override
    public void saveUcBroadcastIssueScope(List<ZxBroadcastIssueScope> zxBroadcastIssueScopes) {
        DBAgent.mergeAll(zxBroadcastIssueScopes);
    }
}
