/*
 * Implements SursenReceiveDao on BaseHibernateDao typed to MidReceiveSummary. Each query is an HQL
 * string, run either through the base find with a map of named parameters or straight on the
 * Hibernate session. It saves receive summaries, lists them all or by flag value, finds an account
 * or members by name and lists the receive files of a summary.
 */
package com.rentedex.apps.sursenExchange.receive.dao;

import com.rentedex.apps.sursenExchange.po.MidReceiveFile;
import com.rentedex.apps.sursenExchange.po.MidReceiveSummary;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收文あdao 实现类
 */
public class SursenReceiveDaoImpl extends BaseHibernateDao<MidReceiveSummary> implements SursenReceiveDao {


    public void saveReceiveSummary(MidReceiveSummary receiveSummary) throws BusinessException {
        this.save(receiveSummary);
    }

    public void updateReceiveSummary(MidReceiveSummary receiveSummary) throws BusinessException {

    }

    public MidReceiveSummary getReceiveSummaryById(Long sendSummaryId) throws BusinessException {
        return null;
    }

    /**
     * Returns an account only when exactly one matches the name; no match and several matches both
     * give null, so a duplicate name looks the same as a missing one.
     */
    public V3xOrgAccount findByName(String name) {
        V3xOrgAccount v3xOrgAccount = null;
        // The entity is named by its fully qualified class name, and the name is bound as the
        // named parameter :name.
        String hql = new StringBuilder("from ")
                .append(V3xOrgAccount.class.getName()).append(" where name = :name")
                .toString();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", name);
        List<V3xOrgAccount> list = super.find(hql, param, new Object[0]);
        if (list != null && list.size() == 1) {
            v3xOrgAccount = list.get(0);
        }
        return v3xOrgAccount;
    }

    /**
     * Loads every row with no filter or paging, so the result grows with the table.
     */
    public List<MidReceiveSummary> findAll() {
        String hql = "from MidReceiveSummary";
        Map<String, Object> param = new HashMap<String, Object>();
        return super.find(hql, param, new Object[0]);
    }

    /**
     * The value is written into the HQL text through its string form and compared with flag; for
     * value 2 the query ends in "where flag =2".
     */
    public List<MidReceiveSummary> findBy(String name, Object value) {
        String hql = new StringBuilder("from ").append(MidReceiveSummary.class.getName())
                .append("  where flag =").append(value)
                .toString();
        List<MidReceiveSummary> edocSendSummarys = null;
        edocSendSummarys = getSession().createQuery(hql).list();
        // Both branches return the same list, so no match gives back an empty list, unlike
        // SursenReceiveFileDaoImpl.getReceiveFiles, which turns an empty result into null.
        if (edocSendSummarys != null && edocSendSummarys.size() > 0) {
            return edocSendSummarys;
        }
        return edocSendSummarys;
    }
    public List<MidReceiveFile> findFileBy(Object value) {
        // Filters on the file's summary id column, bound by name.
        String hql = "from MidReceiveFile where receiveSummaryId =:value";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("value", value);
        List<MidReceiveFile> file = super.find(hql, param, new Object[0]);
        return file;
    }
    /**
     * Unlike findByName, every member whose name matches comes back, so duplicate names give
     * several entries.
     */
    public List<V3xOrgMember> findOrgName(String name) {
        String hql = new StringBuilder("select o from ")
                .append(V3xOrgMember.class.getName()).append(" o  where o.name=:name")
                .toString();
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", name);
        return super.find(hql, param, new Object[0]);
    }

}
