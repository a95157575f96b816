/*
 * Data access contract for CipFlowEvent, built on the generic Hibernate base DAO. It groups saving
 * and deleting events, lookups by node, name, template or workflow id, and condition-map queries,
 * most of them paged through FlipInfo. The CAP4 and Edoc variants mirror the base queries for
 * other form or document kinds. Two methods save and read workflow process data tied to an event.
 */
package com.rentedex.apps.cip.business.dao;

import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.common.template.vo.CtpTemplateVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CipFlowEventDao extends CTPBaseHibernateDao<CipFlowEvent> {

    public void saveCipFlowEvent(CipFlowEvent cipFlowEvent);

    public void deleteCipFlowEvent(CipFlowEvent cipFlowEvent);

    public void deleteCipFlowEvent(List<CipFlowEvent> cipFlowEventList);

    /**
     * The node id is a String here, while the id lookups below take Long.
     */
    public List<CipFlowEvent> findCFEbyNodeId(String nodeId);

    /**
     * Paged query returning view objects; the overload without FlipInfo further down returns plain
     * entities.
     */
    public List<CipFlowEventVo> findFlowEvents(Map<String, Object> condi,FlipInfo info);

    public CipFlowEventVo findVoById(Long id);

    public CipFlowEventVo findVoByIdForDoc(Long id);

    public CipFlowEvent findById(Long id);

    public List<CipFlowEvent> findCFEbyName(String orgBusinessFlag, String nodeId);

    public List<CtpTemplateVO> queryByCondition(Map<String, Object> condition, FlipInfo info);

    public void saveWFProcess(CipFlowEvent cipFlowEvent);

    /**
     * The boolean flag changes what is built from the source business; its meaning depends on the
     * implementation.
     */
    public Map<String, Object> getWFProcessJSON(CipFlowEvent sourceBusiness, boolean flag);

    public CipFlowEvent findBusinessByTemplateId(Long id);

    public CipFlowEvent findBusinessByWorkFlowId(Long id);

    public List<CipFlowEventVo> findFlowEventsForCAP4(Map<String, Object> condi, FlipInfo info);

    public CipFlowEventVo findVoByIdForCAP4(Long id);

    public List<CtpTemplateVO> queryByConditionForCap4(Map<String, Object> condition, FlipInfo info);

    public List<CipFlowEventVo> findFlowEventsForEdoc(Map<String, Object> condi, FlipInfo info);

    public List<CipFlowEvent> findFlowEvents(Map<String, Object> condi);

    /**
     * Unlike the other methods, these three declare a checked Exception, so callers must handle or
     * rethrow it.
     */
    List<CipFlowEventVo> queryNodeBinds(Long formAppId, Long templateId) throws Exception;

    List<CipFlowEventVo> queryProcesses(Long formAppId, Long templateId) throws Exception;

    List<String> findByTemplateIdOrFormId(List<Long> templateIdList, String nodePolicyId) throws Exception;
}
