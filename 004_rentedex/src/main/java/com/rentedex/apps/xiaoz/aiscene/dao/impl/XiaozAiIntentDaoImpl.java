/*
 * Stores and queries IntentPo entities through BaseHibernateDao helpers and DBAgent HQL calls. FAQ
 * queries filter on intentType 'faq' and usually on accountId. status holds values such as 'new',
 * 'training' and 'finished'. ext1 carries a 'delete' marker that setIntentDeleteStatusByAccountId
 * sets and resetIntentDeleteStatusByAccountId clears. Paged queries fill the caller's FlipInfo and
 * return it, and bulk statements return true only when at least one row changed.
 */
package com.rentedex.apps.xiaoz.aiscene.dao.impl;

import com.rentedex.apps.xiaoz.aiscene.dao.XiaozAiIntentDao;
import com.rentedex.apps.xiaoz.aiscene.po.IntentPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dao of intent
 */
public class XiaozAiIntentDaoImpl extends BaseHibernateDao<IntentPo> implements XiaozAiIntentDao {

    @Override
    public List<IntentPo> getAllIntents() {
        // Returns every IntentPo row, across all accounts and intent types.
        return getAll();
    }

    @Override
    public List<IntentPo> getAllIntentsByAccountId(long accountId) {
        String hql = "from IntentPo where intentType=:intentType and accountId=:accountId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        return (List<IntentPo>) DBAgent.find(hql, params);
    }

    @Override
    public void saveAllIntents(List<IntentPo> intentPoList) {
        // Loads every stored intent, not only one account's, and deletes them before saving, so
        // the call replaces the whole table with the given list.
        List<IntentPo> allIntent = DBAgent.loadAll(IntentPo.class);
        if (allIntent != null && !allIntent.isEmpty()) {
            DBAgent.deleteAll(allIntent);
        }
        DBAgent.saveAll(intentPoList);
    }

    @Override
    public IntentPo deleteIntentById(long id) {
        // The entity is loaded first so the removed object can be handed back to the caller.
        IntentPo toDeleteIntent = (IntentPo) this.get(id);
        this.delete(toDeleteIntent);
        return toDeleteIntent;
    }

    @Override
    public boolean deleteIntentByIntentId(String intentId) {
        String hql = "delete from IntentPo where intentId =:intentId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentId", intentId);
        // Bulk delete by intentId with no account filter; returns false when no row had that id.
        int row = DBAgent.bulkUpdate(hql, params);
        return row > 0;
    }

    @Override
    public void saveIntent(IntentPo faq) {
        save(faq);
    }

    @Override
    public FlipInfo getFaqList(long accountId, FlipInfo fi) {
        // Newest first by updateDate; DBAgent writes the page of results into fi, the same object
        // returned.
        String hql = "from IntentPo where intentType=:intentType and accountId=:accountId order by updateDate desc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        DBAgent.find(hql, params, fi);
        return fi;
    }

    @Override
    public IntentPo getFaqById(long id) {
        return (IntentPo) this.get(id);
    }

    @Override
    public boolean batchDeleteIntentsByIntentIds(List<String> intentIds) {
        // Removes all rows whose intentId is in the list in one statement; true if at least one
        // row went.
        String hql = "delete from IntentPo where intentId in (:intentIds)";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentIds", intentIds);
        int row = DBAgent.bulkUpdate(hql, params);
        return row > 0;
    }

    @Override
    public boolean batchSetIntentsModelId(long accountId, String modelId) {
        // Assigns the given modelId in one bulk update, limited to this account and to rows
        // meeting the modelId=null condition; true only if some row changed.
        String hql = "update IntentPo set modelId =:modelId where modelId=null and accountId=:accountId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("modelId", modelId);
        params.put("accountId", accountId);
        int row = DBAgent.bulkUpdate(hql, params);
        return row > 0;
    }

    @Override
    public boolean batchUpdateIntentsStatusByModel(String modelId, String status, long accountId) {
        // Moves every intent of the account that carries the model id to the new status, for
        // example from 'training' to 'finished'.
        String hql = "update IntentPo set status =:status where modelId =:modelId and accountId =:accountId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("modelId", modelId);
        params.put("status", status);
        params.put("accountId", accountId);
        int row = DBAgent.bulkUpdate(hql, params);
        return row > 0;
    }

    @Override
    public void updateIntentById(long id, Map<String, Object> params) {
        // Delegates to BaseHibernateDao.update with a property map; updateIntentAttrById does
        // exactly the same.
        update(id, params);
    }

    @Override
    public FlipInfo getNewStatusIntentByAccountId(long accountId, FlipInfo fi) {
        // A row matches when it is still 'new' or carries the 'delete' marker in ext1, so FAQs
        // flagged for deletion appear alongside untrained ones.
        String hql = "from IntentPo where (status =:status or ext1=:ext1) and accountId=:accountId " +
                "and intentType=:intentType order by updateDate desc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        params.put("status", "new");
        params.put("ext1", "delete");
        DBAgent.find(hql, params, fi);
        return fi;
    }

    @Override
    public List<IntentPo> getNotFinishedStatusIntentsByAccountId(long accountId) {
        // Picks FAQ rows of any status other than 'finished', plus rows marked 'delete' even when
        // finished; a finished row with ext1 'delete' is included.
        String hql = "from IntentPo where (status <>:finished or ext1=:ext1) and accountId=:accountId " +
                "and intentType=:intentType";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        params.put("finished", "finished");
        params.put("ext1", "delete");
        List<IntentPo> faqs = (List<IntentPo>) DBAgent.find(hql, params);
        return faqs;
    }

    @Override
    public List<IntentPo> getFinishedIntentByAccountId(long accountId) {
        // Finished FAQ rows only, newest first; ext1 is not checked, so rows marked 'delete' also
        // appear.
        String hql = "from IntentPo where status =:status and accountId=:accountId " +
                "and intentType=:intentType order by updateDate desc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        params.put("status", "finished");
        List<IntentPo> faqs = (List<IntentPo>) DBAgent.find(hql, params);
        return faqs;
    }

    @Override
    public List<IntentPo> getAllNewStatusIntentsByAccountId(long accountId) {
        // Unlike getNewStatusIntentByAccountId, this ignores ext1 and returns the full list
        // without paging.
        String hql = "from IntentPo where status =:status and accountId=:accountId and intentType=:intentType";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        params.put("status", "new");
        List<IntentPo> faqs = (List<IntentPo>) DBAgent.find(hql, params);
        return faqs;
    }

    @Override
    public List<IntentPo> getIntentByIntentIds(List<String> intentIds) {
        // No account or type filter, so ids match across every account.
        String hql = "from IntentPo where intentId in (:intentIds)";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentIds", intentIds);
        return (List<IntentPo>) DBAgent.find(hql, params);
    }

    @Override
    public IntentPo getIntentByIntentId(String intentId) {
        String hql = "from IntentPo where intentId =:intentId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentId", intentId);
        List<IntentPo> faqs = (List<IntentPo>) DBAgent.find(hql, params);
        // When several rows share an intentId, the first one the query returns is used; no match
        // gives null.
        if (null != faqs && !faqs.isEmpty()) {
            return faqs.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void updateIntentAttrById(long id, Map<String, Object> attr) {
        update(id, attr);
    }

    @Override
    public boolean setIntentDeleteStatusByAccountId(long accountId) {
        // Marks every FAQ row of the account with ext1 'delete' in one statement; the rows
        // themselves are not removed.
        String hql = "update IntentPo set ext1=:ext1 where accountId=:accountId and intentType=:intentType";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        params.put("ext1", "delete");
        int row = DBAgent.bulkUpdate(hql, params);
        return row > 0;
    }

    @Override
    public boolean resetIntentDeleteStatusByAccountId(long accountId) {
        String hql = "update IntentPo set ext1=:ext1 where accountId=:accountId and intentType=:intentType";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("intentType", "faq");
        params.put("accountId", accountId);
        // Binding null sets ext1 back to null, clearing the marker for all FAQ rows of the
        // account.
        params.put("ext1", null);
        int row = DBAgent.bulkUpdate(hql, params);
        return row > 0;
    }

    @Override
    public List<IntentPo> getTrainingIntentByAccountId(long accountId) {
        // Filters only by account and 'training' status, so rows of any intentType are returned.
        String hql = "from IntentPo where accountId=:accountId and status =:status";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        params.put("status", "training");
        return (List<IntentPo>) DBAgent.find(hql, params);
    }
}
