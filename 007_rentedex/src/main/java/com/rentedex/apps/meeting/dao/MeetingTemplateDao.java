/*
 * Persists meeting templates and looks them up by id, periodicity, creator, account and title.
 * Ordinary templates have a null periodicityId, and both the personal list and the title search
 * keep only those. getPeriodicityTemplate fetches the first template tied to a periodicity id.
 */
package com.rentedex.apps.meeting.dao;

import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description : 会议模板相关操作
 */
public class MeetingTemplateDao {
    public void saveOrUpdate(MeetingTemplate po) throws BusinessException{
        DBAgent.saveOrUpdate(po);
    }

    public void deleteTemplate(MeetingTemplate po) throws BusinessException{
    	// Deletes the given entity instance rather than issuing a bulk statement by id.
    	DBAgent.delete(po);
    }

    public MeetingTemplate getTemplateById(Long id) throws BusinessException {
        return (MeetingTemplate)DBAgent.get(MeetingTemplate.class, id);
    }

    public List<MeetingTemplate> getTemplateListById(List<Long> idList) throws BusinessException {
    	Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("idList", idList);
        return DBAgent.find("from MeetingTemplate where id in (:idList)",parameterMap);
    }

    public MeetingTemplate getPeriodicityTemplate(Long periodicityId) throws BusinessException {
        Map<String,Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("periodicityId", periodicityId);
        // The query can match more than one template. Only the first is returned, and no match
        // gives null.
        List result =  DBAgent.find("from MeetingTemplate where periodicityId = :periodicityId",parameterMap);
        if (result != null && result.size() > 0) {
            return (MeetingTemplate)result.get(0);
        }
        return null;
    }
    public List<MeetingTemplate> getMyTemplateList(Long userId,Long accountId) throws BusinessException{
        StringBuilder buffer = new StringBuilder();
        buffer.append("select mt from MeetingTemplate mt");
        buffer.append(" where mt.createUser = :userId");
        // A null accountId drops the account filter, giving the user's templates across all
        // accounts. The clause and its parameter are added under the same test, so the query text
        // and the map stay in step.
        if(accountId!=null){
        	buffer.append(" and mt.accountId = :accountId");
        }
        buffer.append(" and mt.periodicityId is null ");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("userId", userId);
        if(accountId!=null){
        	parameterMap.put("accountId", accountId);
        }
        return DBAgent.find(buffer.toString(),parameterMap);
    }

    public List<MeetingTemplate> getAllSystemTemplateList(Long userId, Long accountId) throws BusinessException {
        StringBuilder buffer = new StringBuilder();
        // The inner join with MeetingTemplateUser keeps only templates that have at least one such
        // row. A template appears once per matching row.
        buffer.append("select mt from MeetingTemplate mt, MeetingTemplateUser mtu");
        buffer.append(" where mt.id = mtu.templateId");
        buffer.append(" and mt.accountId = :accountId");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("accountId",accountId);
        return DBAgent.find(buffer.toString(), parameterMap);
    }

    public List<MeetingTemplate> getTemplateByName(String templateName, Long userId) throws BusinessException {
        StringBuilder buffer = new StringBuilder();
        buffer.append("select mt from MeetingTemplate mt");
        // Title matching is exact, not a pattern, and is limited to the given creator's
        // non-periodic templates.
        buffer.append(" where mt.title = :title");
        buffer.append(" and mt.createUser = :createUser");
        buffer.append(" and periodicityId is null ");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("title",templateName);
        parameterMap.put("createUser",userId);
        return DBAgent.find(buffer.toString(),parameterMap);
    }
}
