/*
 * Implements ZxBroadcastIssueBody persistence with inherited BaseHibernateDao lookups and delete,
 * while saves go through DBAgent.merge.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastIssueBody;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;

/**
 * 内容中文部分
 * <p/>
 */
public class ZxBroadcastIssueBodyDaoImpl extends BaseHibernateDao<ZxBroadcastIssueBody> implements ZxBroadcastIssueBodyDao {

    @Override
    public ZxBroadcastIssueBody getUcBroadcastIssueBody(String key, Object value) {
        // Looks up the single entity whose property named by key equals value.
        return findUniqueBy(key, value);
    }

    @Override
    public void saveUcBroadcastIssueBody(ZxBroadcastIssueBody zxBroadcastIssueBody) {
        DBAgent.merge(zxBroadcastIssueBody);
    }

    @Override
    public void deleteUcBroadcastIssueBody(Long id) {
        delete(id);
    }
}
