/*
 * Data access for form-to-flow permission binding rows (GovFormFlowPermBound), with saves, HQL
 * bulk deletes and finds all running through the DBAgent static helpers. Every delete and query
 * builds a named-parameter map whose keys must match the placeholders in its HQL string. Records
 * can be scoped by form id alone, by form id plus domain id, or by lists of either.
 * getOpinionLocation reuses the form-and-domain lookup to build a lookup table of opinion
 * placement keyed by flow node name.
 */
package com.rentedex.apps.form.dao.impl;

import com.rentedex.apps.form.dao.FormPermissionBoundDao;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FormPermissionBoundDaoImpl extends BaseDao<GovFormFlowPermBound> implements FormPermissionBoundDao {
    
    /**
     * 新增Form权限绑定
     */
    public void saveFormPermissionBound(GovFormFlowPermBound formPermissionBound) throws BusinessException {
        // Persists one binding; any failure from DBAgent propagates to the caller.
        DBAgent.save(formPermissionBound);
    }

    /**
     * 批量保存Form权限绑定
     */
    public void saveFormPermissionBound(List<GovFormFlowPermBound> formPermissionBoundList) throws BusinessException {
        // saveAll is called only when Strings.isNotEmpty accepts the list, so a list it rejects
        // triggers no database call.
        if (Strings.isNotEmpty(formPermissionBoundList)) {
            DBAgent.saveAll(formPermissionBoundList);
        }
    }

    /**
     * 删除Form权限绑定
     */
    public void deleteFormPermissionBound(Long formId) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        // Removes every binding of the form in all domains at once, as a single bulk statement.
        buffer.append("delete GovFormFlowPermBound where formId = :formId");

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formId", formId);

        DBAgent.bulkUpdate(buffer.toString(), paramMap);
    }

    /**
     * 删除Form权限绑定
     */
    public void deleteFormPermissionBound(Long formId, List<Long> domainIdList) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        // Narrower than the form-only delete, since only rows whose domainId appears in the list
        // are removed; the list is bound as a collection parameter so it expands inside in (...).
        buffer.append("delete GovFormFlowPermBound where formId = :formId and domainId in (:domainIdList)");

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formId", formId);
        paramMap.put("domainIdList", domainIdList);

        DBAgent.bulkUpdate(buffer.toString(), paramMap);
    }

    /**
     * 删除Form权限绑定
     */
    public void deleteFormPermissionBound(List<Long> formIdList) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        // Removes bindings for several forms in one statement, whatever their domain.
        buffer.append("delete GovFormFlowPermBound where formId in (:formIdList)");

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formIdList", formIdList);

        DBAgent.bulkUpdate(buffer.toString(), paramMap);
    }

    /**
     * 删除Form权限绑定
     */
    public void deleteFormPermissionBound(Long formId, Long domainId) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        // A single value bound to "in (:formId)" matches like formId = :formId, so this removes
        // the bindings of one form within one domain.
        buffer.append("delete GovFormFlowPermBound where formId in (:formId) and domainId=:domainId");

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formId", formId);
        paramMap.put("domainId", domainId);

        DBAgent.bulkUpdate(buffer.toString(), paramMap);
    }

    /**
     * 删除Form权限绑定
     */
    public void deleteFormPermissionBound(List<Long> formIdList, List<Long> domainIdList) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        // The two conditions are independent, so any form/domain pairing is removed, for example
        // forms [1, 2] and domains [7] delete both (1, 7) and (2, 7).
        buffer.append("delete GovFormFlowPermBound where formId in (:formIdList) and domainId in (:domainIdList)");

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formIdList", formIdList);
        paramMap.put("domainIdList", domainIdList);

        DBAgent.bulkUpdate(buffer.toString(), paramMap);
    }

    /**
     * 取得所有Form权限绑定列表
     */
    public List<GovFormFlowPermBound> findAll() throws BusinessException {
        // Unfiltered read of the whole table across all forms and domains.
        return DBAgent.find("from GovFormFlowPermBound");
    }

    /**
     * 获取Form权限绑定列表
     */
    public List<GovFormFlowPermBound> findFormPermissionBoundListByFormId(Long formId) throws BusinessException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formId", formId);
        
        // Returns the form's bindings from every domain.
        return DBAgent.find("from GovFormFlowPermBound where formId=:formId", paramMap);
    }

    /**
     * 获取Form权限绑定列表
     */
    public List<GovFormFlowPermBound> findFormPermissionBoundList(Long domainId, Long formId) throws BusinessException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("domainId", domainId);
        paramMap.put("formId", formId);
        
        return DBAgent.find("from GovFormFlowPermBound where domainId=:domainId and formId=:formId", paramMap);
    }

    /**
     * 根据流程获取意见放置地
     */
    public Hashtable<String, String> getOpinionLocation(Long formId, Long domainId) throws BusinessException {
        Hashtable<String, String> hs = new Hashtable<String, String>();

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formId", formId);
        paramMap.put("domainId", domainId);

        // Same filter as findBoundProcessByFormId, but the entities are turned into a map instead
        // of returned.
        List<GovFormFlowPermBound> ls = DBAgent.find("from GovFormFlowPermBound b where b.formId=:formId and b.domainId=:domainId ", paramMap);
        for (GovFormFlowPermBound eb : ls) {
            // Rows without a node name are skipped, as Hashtable does not accept null keys.
            if (eb.getFlowPermName() != null) {// 流程节点名称
                // The value joins process name and sort type, for example processName "p1" and
                // sortType 2 give "p1_2"; when two rows share a node name the later one in the
                // result list overwrites the earlier.
                hs.put(eb.getFlowPermName(), eb.getProcessName() + "_" + eb.getSortType());
            }
        }
        return hs;
    }

    /**
     * 获取当前流程绑定的表单列表
     */
    public List<GovFormFlowPermBound> findBoundProcessByFormId(Long formId, Long domainId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("formId", formId);
        paramMap.put("domainId", domainId);
        
        // Same query as getOpinionLocation, but it returns the entities themselves and declares no
        // BusinessException.
        return DBAgent.find("from GovFormFlowPermBound b where b.formId=:formId and b.domainId=:domainId ", paramMap);
    }
}
