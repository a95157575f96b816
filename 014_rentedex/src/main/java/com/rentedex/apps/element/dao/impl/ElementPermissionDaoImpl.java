/*
 * Runs HQL through DBAgent for the records that tie elements to a flow permission. Reads go by
 * permission id, with two ways of joining the element, or by one or many element ids. Writes are a
 * save-or-update of one record, a batch save, and a bulk delete by permission id.
 */
package com.rentedex.apps.element.dao.impl;

import com.rentedex.apps.element.dao.ElementPermissionDao;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权 DAO
 *
 */
public class ElementPermissionDaoImpl implements ElementPermissionDao {
    @Override
    public List<GovElementFlowPermAcl> findAll() throws BusinessException {
        return DBAgent.find("from GovElementFlowPermAcl");
    }

    /**
     * With loadElement, an inner join fetch loads infoElement with each record and drops records
     * that have no linked element; without it, only the records are read.
     */
    public List<GovElementFlowPermAcl> getGovElementFlowPermAcls(Long flowPermId, boolean loadElement) throws BusinessException{
        String hsql = "from GovElementFlowPermAcl as flowPermAcl"
                + (loadElement ? " inner join fetch flowPermAcl.infoElement" : "")
                + " where flowPermAcl.flowPermId =:flowPermId ";
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("flowPermId", flowPermId);
        return  DBAgent.find(hsql, parmas);
    }
    public void saveGovElementFlowPermAclDao(GovElementFlowPermAcl govElementFlowPermAcl) throws BusinessException{
        DBAgent.saveOrUpdate(govElementFlowPermAcl);
    }

    public void saveAllGovElementFlowPermAcls(List<GovElementFlowPermAcl> eleFlowPerAcls) throws BusinessException{
        DBAgent.saveAll(eleFlowPerAcls);
    }
    /**
     * Removes every record of the permission in one bulk statement without loading them first.
     */
    public void deleteByFlowPermId(Long flowPermId) throws BusinessException{
        String queryString = "delete from GovElementFlowPermAcl as flowPermAcl where flowPermAcl.flowPermId =:flowPermId ";
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("flowPermId", flowPermId);
        DBAgent.bulkUpdate(queryString, m);
    }

    /**
     * With loadElement, the join on GovElement keeps only records whose elementId matches an
     * existing element, yet selects only the record, so the element is not loaded with it. The 1=1
     * placeholder lets the permission clause begin with and in both cases.
     */
    public List<GovElementFlowPermAcl> findElementPermissionList(Long permissionId, boolean loadElement) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("select acl from GovElementFlowPermAcl as acl");
        if(loadElement) {
            buffer.append(", GovElement element where acl.elementId=element.id");
        }else {
            buffer.append(" where 1=1");
        }
        buffer.append(" and acl.flowPermId = :flowPermId");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("flowPermId", permissionId);
        return DBAgent.find(buffer.toString(), paramMap);
    }

    public List<GovElementFlowPermAcl> getElementPermissionListByElementId(Long elementId) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("from GovElementFlowPermAcl as acl where elementId=:elementId");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("elementId", elementId);
        return DBAgent.find(buffer.toString(), paramMap);
    }

    /**
     * Binds the whole id list to one named parameter, so a record matching any listed id is
     * returned.
     */
    @Override
    public List<GovElementFlowPermAcl> getElementPermissionListByElementId(List<Long> elementId) throws BusinessException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("from GovElementFlowPermAcl as acl where elementId in (:elementIdList)");
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("elementIdList", elementId);
        return DBAgent.find(buffer.toString(), paramMap);
    }
}
