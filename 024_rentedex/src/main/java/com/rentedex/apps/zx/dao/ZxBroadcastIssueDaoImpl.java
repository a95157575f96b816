/*
 * Implements ZxBroadcastIssue persistence by building HQL with named parameters and passing the
 * caller's map and paging info to DBAgent.find. The caller must fill the map with the names each
 * query binds: creatorId and issueStatus for the plain list, or creatorId, issueStatus1 and
 * issueStatus2 for drafts. Either list also needs title when search is true.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastIssue;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 内容非中文部分
 * <p/>
 */
public class ZxBroadcastIssueDaoImpl extends BaseHibernateDao<ZxBroadcastIssue>
        implements ZxBroadcastIssueDao {

    @Override
    public List<ZxBroadcastIssue> listUcBroadcastIssue(final Map<String, Object> param,
            FlipInfo flipInfo,boolean search) {
        StringBuilder hql = new StringBuilder();
        hql.append("from " + ZxBroadcastIssue.class.getSimpleName()
                + " where issueStatus=:issueStatus and creatorId = :creatorId");
        // Search rewrites title inside the caller's own map, so that map is changed after the
        // call; for example, title abc is bound as %abc%, and a missing title becomes %null%.
        if(search){
        	hql.append(" and title like :title");
        	param.put("title", "%"+param.get("title")+"%");
        }
        return DBAgent.find(hql.toString(), param, flipInfo);
    }

    @Override
    public ZxBroadcastIssue getUcBroadcastIssue(Long id) {
        return get(id);
    }

    @Override
    public void saveUcBroadcastIssue(ZxBroadcastIssue zxBroadcastIssue) {
        DBAgent.merge(zxBroadcastIssue);
    }

    @Override
    public List<ZxBroadcastIssue> listDraftUcBroadcastIssue(final Map<String, Object> param, FlipInfo flipInfo,boolean search) {
        StringBuilder hql = new StringBuilder();
        // The draft list matches either of two status values, supplied as issueStatus1 and
        // issueStatus2.
        hql.append("from " + ZxBroadcastIssue.class.getSimpleName() + " where creatorId=:creatorId and (issueStatus=:issueStatus1 or issueStatus=:issueStatus2)");
        if(search){
        	hql.append(" and title like :title");
        	param.put("title", "%"+param.get("title")+"%");
        }
        return DBAgent.find(hql.toString(), param, flipInfo);
    }

    @Override
    public List<ZxBroadcastIssue> listNewestUcBroadcastIssue() {
        // Builds its own paging instead of taking the caller's: five rows, most recent updateDate
        // first, over issues whose issueStatus is 1, with no parameters bound.
        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setSize(5);
        flipInfo.setSortField("updateDate");
        flipInfo.setSortOrder("desc");
        String sql = "from " + ZxBroadcastIssue.class.getSimpleName()
                + " where issueStatus=1";
        return DBAgent.find(sql, null, flipInfo);
    }

    @Override
    public void deleteUcBroadcastIssue(Long id) {
        delete(id);
    }
}
