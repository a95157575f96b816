/*
 * Keeps the e-learning sync table, where each row links an organization object id (rentedexId) to
 * a numeric type code. The class saves rows, bulk-deletes them by id and type, and counts them to
 * tell whether any sync has run yet. Four HQL lookups list the ids of members (type 4), units
 * (types 0 and 1), posts (type 2) and levels (type 3) that already have a matching row. Each query
 * names entities by their Java class names and runs through DBAgent.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningSyn;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgLevel;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgPost;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description：教育接口表数据操作实现类
 */
public class SynElearningDaoImpl extends AbstractHibernateDao<ElearningSyn> implements SynElearningDao {

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#saveSynElearning(ElearningSyn elearning)
     */
    public void saveSynElearning(ElearningSyn elearning) throws BusinessException {
        // Hands off to the Hibernate base DAO, so the row's identity and flush timing follow that
        // class.
        super.save(elearning);
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#getInElearningOfMember()
     */
    @SuppressWarnings("unchecked")
    public List<Long> getInElearningOfMember() throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.id FROM " + OrgMember.class.getName() + " m");
        // Members count as synced when a sync row of type 4 has their id as rentedexId. EXISTS
        // returns each member once even when several rows match.
        sb.append(" WHERE EXISTS(SELECT ").append("syn.id").append(" FROM " + ElearningSyn.class.getName()).append(" syn WHERE syn.type=4 AND m.id=syn.rentedexId)");
        return (List<Long>) DBAgent.find(sb.toString());
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#getInElearningOfUnit()
     */
    @SuppressWarnings("unchecked")
    public List<Long> getInElearningOfUnit() throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.id FROM " + OrgUnit.class.getName() + " m");
        // A unit counts as synced when it has a row of type 0 or of type 1. EXISTS still returns
        // the unit id once if both kinds of row are present.
        sb.append(" WHERE EXISTS(SELECT ").append("syn.id").append(" FROM " + ElearningSyn.class.getName()).append(" syn WHERE syn.type in (0,1) AND m.id=syn.rentedexId)");
        return (List<Long>) DBAgent.find(sb.toString());
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#getInElearningOfPost()
     */
    @SuppressWarnings("unchecked")
    public List<Long> getInElearningOfPost() throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.id FROM " + OrgPost.class.getName() + " m");
        // Follows the same EXISTS pattern as the member query, restricted to post rows of type 2.
        sb.append(" WHERE EXISTS(SELECT ").append("syn.id").append(" FROM " + ElearningSyn.class.getName()).append(" syn WHERE syn.type=2 AND m.id=syn.rentedexId)");
        return (List<Long>) DBAgent.find(sb.toString());
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#getInElearningOfLevel()
     */
    @SuppressWarnings("unchecked")
    public List<Long> getInElearningOfLevel() throws BusinessException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT m.id FROM " + OrgLevel.class.getName() + " m");
        // Level rows use type 3. The result holds only levels that still exist in OrgLevel, not
        // every rentedexId in the sync table.
        sb.append(" WHERE EXISTS(SELECT ").append("syn.id").append(" FROM " + ElearningSyn.class.getName()).append(" syn WHERE syn.type=3 AND m.id=syn.rentedexId)");
        return (List<Long>) DBAgent.find(sb.toString());
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#deleteSynElearning(java.lang.Long, int)
     */
    public void deleteSynElearning(Long id, int type) throws BusinessException {
        // Removes every row that matches both id and type, whether that is zero, one or many rows.
        // A row with the same id under another type is kept, so deleting a unit (type 0) leaves
        // any type-1 row for it.
        StringBuilder sb = new StringBuilder("DELETE FROM " + ElearningSyn.class.getName());
        sb.append(" WHERE rentedexId=:rentedexId AND type=:type");
        // The map keys must match the :rentedexId and :type placeholders in the HQL above.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rentedexId", id);
        params.put("type", type);
        DBAgent.bulkUpdate(sb.toString(), params);
    }

    /* (non-Javadoc)
     * @see com.rentedex.apps.elearning.dao.SynElearningDao#hasDoInit()
     */
    @SuppressWarnings("unused")
    public boolean hasDoInit() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(id) FROM " + ElearningSyn.class.getName());
        // Counts rows of every type. A single row of any kind makes this return true, and an empty
        // table gives 0 and so false.
        int i = DBAgent.count(sb.toString());
        if (i > 0) {
            return true;
        }
        return false;
    }

}
