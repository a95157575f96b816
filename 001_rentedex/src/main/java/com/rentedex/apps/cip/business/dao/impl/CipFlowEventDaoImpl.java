/*
 * Stores, deletes and queries flow-event records together with the workflow property rows they
 * own. Each event links to one WF_PROCESS_PROPERTY row through its wfProcessPropertyId, and that
 * row holds the event's process and node binding text. Simple reads go through HQL with DBAgent.
 * The paged listings and single-record views build native SQL with positional parameters and run
 * it on a JDBCAgent that is closed in a finally block. Business type 1 is read against
 * FORM_DEFINITION, type 2 against cap_form_definition and type 3 with no form table, and each type
 * has its own list and detail method.
 */
package com.rentedex.apps.cip.business.dao.impl;

import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.business.enums.BusinessTypeEnum;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.template.vo.CtpTemplateVO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Most SQL methods here log a failed query and return an empty list or null instead of throwing.
 * The exceptions are queryNodeBinds and queryProcesses, which rethrow to the caller.
 */
public class CipFlowEventDaoImpl extends BaseHibernateDao<CipFlowEvent> implements CipFlowEventDao
{
    private static final Log LOG = CtpLogFactory.getLog(CipFlowEventDaoImpl.class);

    /**
     * Saves a new event or updates an existing one through DBAgent. The linked workflow property
     * row is written separately by saveWFProcess.
     */
    @Override
    public void saveCipFlowEvent(CipFlowEvent event)
    {
        DBAgent.saveOrUpdate(event);
    }

    /**
     * Removes the event and then its WF_PROCESS_PROPERTY rows. The second step runs on its own
     * JDBC connection, so a failure there is only logged and does not bring back the deleted
     * event.
     */
    @Override
    public void deleteCipFlowEvent(CipFlowEvent event)
    {
        DBAgent.delete(event);

        // The JDBC agent is created outside the try so the finally block can always close it.
        JDBCAgent jdbc = new JDBCAgent();
        List<Object> args = new ArrayList<Object>();
        try
        {
            // Property rows are matched by PROCESS_ID equal to the event's wfProcessPropertyId,
            // and every row type is removed, not only type 0.
            args.add(event.getWfProcessPropertyId());
            jdbc.execute("delete from WF_PROCESS_PROPERTY where PROCESS_ID=?", args);

        }
        catch (Exception e)
        {
            LOG.error("CipFlow删除失败" + e.getMessage(), e);
        }
        finally
        {
            jdbc.close();
        }
    }

    /**
     * Bulk version of the single delete. The entities are deleted in one DBAgent call, then one
     * property-row delete per event runs over a single shared connection.
     */
    @Override
    public void deleteCipFlowEvent(List<CipFlowEvent> list)
    {
        DBAgent.deleteAll(list);
        JDBCAgent jdbc = new JDBCAgent();
        try
        {
            // If one delete throws, the loop stops there, so property rows of the later events in
            // the list are left in place. The error is logged.
            for (CipFlowEvent event : list)
            {
                String sql = "delete from WF_PROCESS_PROPERTY where PROCESS_ID =?";
                List<Object> args = new ArrayList<Object>();
                args.add(event.getWfProcessPropertyId());
                jdbc.execute(sql, args);
            }

        }
        catch (Exception e)
        {
            LOG.error("CipFlow删除失败" + e.getMessage(), e);
        }
        finally
        {
            jdbc.close();
        }

    }

    /**
     * The nodeId text is matched against flowTypeId. Long.parseLong throws NumberFormatException
     * for non-numeric or null input, before any query runs.
     */
    @Override
    public List<CipFlowEvent> findCFEbyNodeId(String nodeId)
    {
        String hql = "from CipFlowEvent flow where flow.flowTypeId=:nodeId ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("nodeId", Long.parseLong(nodeId));
        List<CipFlowEvent> list = DBAgent.find(hql, params);
        return list;
    }

    /**
     * Lists events of business type 1 or 2 without paging. An optional comma-separated flowTypeId
     * narrows the result.
     */
    @Override
    public List<CipFlowEvent> findFlowEvents(Map<String, Object> param)
    {
        String hql = " from CipFlowEvent where (businessType=1 or businessType=2) ";
        Map<String, Object> params = new HashMap<String, Object>();
        // The filter is skipped when flowTypeId is absent, blank or exactly "-1", so "-1" means no
        // restriction.
        if (param.get("flowTypeId") != null && Strings.isNotBlank(param.get("flowTypeId").toString()) && !"-1".equals(param.get("flowTypeId").toString()))
        {
            hql += " and flowTypeId in(:flowTypeIds)";
            // For example, "12,34" becomes the list [12, 34], which is bound to the named IN
            // parameter. Any part that is not a number throws NumberFormatException from the loop
            // below.
            String[] strs = SQLWildcardUtil.escape(param.get("flowTypeId").toString()).split(",");
            List<Long> flowTypeIds = new ArrayList<Long>(strs.length);
            for (String s : strs)
            {
                flowTypeIds.add(Long.parseLong(s));
            }
            params.put("flowTypeIds", flowTypeIds);
        }
        return DBAgent.find(hql, params);
    }

    /**
     * Paged list of business-type-1 events, filtered optionally by node ids, flow name, form name
     * and template subject. Each row is mapped to a VO.
     */
    @Override
    public List<CipFlowEventVo> findFlowEvents(Map<String, Object> param, FlipInfo flipInfo)
    {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        sb.append(" select flow.* ,config.VALUE0 ,form.name form_name,template.id templateId,template.WORKFLOW_ID workflowId, template.SUBJECT workflowName ");
        sb.append(" from ");
        // cip_config is joined on node_id and supplies VALUE0. The template join supplies workflow
        // id and subject.
        sb.append(" cip_flow_event flow left join cip_config config on flow.node_id = config.id ");
        sb.append(" left join CTP_TEMPLATE template on template.id = flow.TEMPLATE_ID ");
        sb.append(" left join FORM_DEFINITION form on form.id = flow.form_id ");
        // Because the WHERE clause tests form.form_type, events with no matching form row are
        // dropped, even though the join is a left join.
        sb.append(" where flow.business_type=1 and form.form_type=1 ");// 只查看form_type为1的表单流程

        // Only the first element is checked for "-1". For "-1,5" no node filter is added at all.
        if (param.get("flowTypeId") != null)
        {
            String[] strs = SQLWildcardUtil.escape(param.get("flowTypeId").toString()).split(",");
            if (!Strings.equals(strs[0], "-1"))
            {
                // Builds one placeholder per id. For example, "5,7" appends " and flow.node_id in
                // (? ,? )" and binds [5, 7] in the same order.
                for (int i = 0; i < strs.length; i++)
                {
                    if (i == 0)
                    {
                        sb.append(" and flow.node_id in (? ");
                        params.add(Long.parseLong(strs[i]));
                    }
                    else
                    {
                        sb.append(",? ");
                        params.add(Long.parseLong(strs[i]));
                    }
                }
                sb.append(")");
            }
        }

        if (param.get("flowName") != null)
        {
            sb.append(" and flow.FLOW_NAME like ? ");
            // The search text is escaped by SQLWildcardUtil and wrapped in % so it works as a
            // contains-match.
            params.add("%" + SQLWildcardUtil.escape(param.get("flowName").toString()) + "%");
        }

        if (param.get("formName") != null)
        {
            sb.append(" and form.name like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("formName").toString()) + "%");
        }
        if (param.get("workflowName") != null)
        {
            sb.append(" and template.subject like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("workflowName").toString()) + "%");
        }
        // Newest update first. create_time only breaks ties between equal update times.
        sb.append(" order by flow.update_time desc,flow.create_time desc ");

        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi = null;
        try
        {
            // findByPaging applies the page settings of flipInfo. Its returned FlipInfo carries
            // the rows as column-name maps.
            fi = jdbc.findByPaging(sb.toString(), params, flipInfo);
        }
        catch (Exception e)
        {
            logger.info("业务流程查询报错：", e);
        }
        finally
        {
            jdbc.close();
        }

        // If the query failed, fi is null and an empty list is returned.
        List<CipFlowEventVo> dataList = new ArrayList<CipFlowEventVo>();
        if (fi != null)
        {
            List<Map<String, Object>> list = fi.getData();
            for (Map<String, Object> map : list)
            {
                CipFlowEventVo vo = new CipFlowEventVo();
                // id, ext_attr4, form_id, node_id, value0, template_id, workflowid and
                // business_type are read without null checks, so a null in any of them throws
                // NullPointerException for the whole page.
                vo.setId(Long.valueOf(map.get("id").toString()));
                vo.setExt_attr4(map.get("ext_attr4").toString());
                vo.setFlow_name((map.get("flow_name") != null ? map.get("flow_name").toString() : ""));
                vo.setForm_id(Long.valueOf(map.get("form_id").toString()));
                vo.setForm_name((map.get("form_name") != null ? map.get("form_name").toString() : ""));
                vo.setNode_id(Long.valueOf(map.get("node_id").toString()));
                vo.setValue0(map.get("value0").toString());
                // template_id here is the flow table's own TEMPLATE_ID column. The templateId
                // alias would arrive under the key "templateid".
                vo.setTemplate_id(Long.valueOf(map.get("template_id").toString()));
                vo.setWorkflowId(map.get("workflowid").toString());
                vo.setWorkflowName((map.get("workflowname") != null ? map.get("workflowname").toString() : ""));
                vo.setBusiness_Type(Integer.valueOf(map.get("business_type").toString()));
                // The write-back text comes from the event's own write_back_info column here. The
                // detail views take it from the related cip_config row instead.
                vo.setWrite_back_info(map.get("write_back_info") == null ? "" : map.get("write_back_info").toString());
                dataList.add(vo);
            }
        }

        return dataList;
    }

    /**
     * Detail view of one event by id. The related cip_config row (config1) is matched on the
     * event's FORM_ID, and its value0 becomes the write-back info.
     */
    @Override
    public CipFlowEventVo findVoById(Long id)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(" select flow.* ,config1.value0 as relationapp,wf.EVENT_EXT as processbindstr,wf.value as oldvalue,config.VALUE0 ,form.name form_name, template.id template_id, template.WORKFLOW_ID workflowId, template.subject workflowName");
        sb.append(",template.org_account_id orgAccountId");
        sb.append(" from ");
        // Only type 0 property rows are joined. Their EVENT_EXT and value columns are the two
        // possible sources of the binding text.
        sb.append(" cip_flow_event flow left join wf_process_property wf on wf.process_id=flow.WF_PROCESS_PROPERTY_ID and wf.type=0 ");
        sb.append(" left join cip_config config on flow.node_id = config.id ");
        sb.append(" left join cip_config config1 on config1.OBJECT_ID=flow.FORM_ID");
        sb.append(" left join CTP_TEMPLATE template on template.id = flow.TEMPLATE_ID ");
        sb.append(" left join FORM_DEFINITION form on form.id = flow.form_id ");
        sb.append(" where flow.id =?");
        List<Object> param = new ArrayList<Object>();
        param.add(id);

        return findVoById(sb.toString(), param);
    }

    /**
     * Same detail query as findVoById, except that config1 is joined on the event's TEMPLATE_ID,
     * so relationapp comes from the template's config row.
     */
    @Override
    public CipFlowEventVo findVoByIdForDoc(Long id)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(" select flow.* ,config1.value0 as relationapp,wf.EVENT_EXT as processbindstr,wf.value as oldvalue,config.VALUE0 ,form.name form_name, template.id template_id, template.WORKFLOW_ID workflowId, template.subject workflowName");
        sb.append(",template.org_account_id orgAccountId");
        sb.append(" from ");
        sb.append(" cip_flow_event flow left join wf_process_property wf on wf.process_id=flow.WF_PROCESS_PROPERTY_ID and wf.type=0 ");
        sb.append(" left join cip_config config on flow.node_id = config.id ");
        sb.append(" left join cip_config config1 on config1.OBJECT_ID=flow.TEMPLATE_ID");
        sb.append(" left join CTP_TEMPLATE template on template.id = flow.TEMPLATE_ID ");
        sb.append(" left join FORM_DEFINITION form on form.id = flow.form_id ");
        sb.append(" where flow.id =?");
        List<Object> param = new ArrayList<Object>();
        param.add(id);

        return findVoById(sb.toString(), param);
    }

    /**
     * Runs a detail query and maps the row to a VO with the parsed binding strings. It returns
     * null when no row matches or the query fails.
     */
    private CipFlowEventVo findVoById(String sql, List<Object> param)
    {
        JDBCAgent jdbc = new JDBCAgent();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        CipFlowEventVo vo = null;
        try
        {
            // The results are read with resultSetToList before close, since close in the finally
            // block ends the result set.
            jdbc.execute(sql, param);
            list = jdbc.resultSetToList();
        }
        catch (Exception e)
        {
            logger.info("查询失败:" + e);
        }
        finally
        {
            jdbc.close();
        }

        // If several rows come back, for example from duplicate config1 matches, each overwrites
        // vo, and the last row is the one returned.
        for (Map<String, Object> map : list)
        {
            vo = new CipFlowEventVo();
            vo.setId(Long.valueOf(map.get("id").toString()));
            vo.setExt_attr4(map.get("ext_attr4").toString());
            // flow_name, workflowname, wf_process_property_id and orgaccountid are read without
            // null checks. An event with no template or no property link therefore throws
            // NullPointerException here.
            vo.setFlow_name((map.get("flow_name").toString()));
            vo.setForm_id(Long.valueOf(map.get("form_id").toString()));
            vo.setForm_name((map.get("form_name") != null ? map.get("form_name").toString() : ""));
            vo.setNode_id(Long.valueOf(map.get("node_id").toString()));
            vo.setValue0(map.get("value0").toString());
            vo.setTemplate_id(Long.valueOf(map.get("template_id").toString()));
            vo.setWorkflowId(map.get("workflowid") != null ? map.get("workflowid").toString() : "");
            vo.setWorkflowName((map.get("workflowname").toString()));
            vo.setNode_bind(map.get("node_bind") != null ? map.get("node_bind").toString() : "");
            vo.setWf_process_property_id(Long.valueOf(map.get("wf_process_property_id").toString()));
            vo.setWrite_back_info(map.get("relationapp") != null ? map.get("relationapp").toString() : "");
            vo.setBusiness_Type(Integer.valueOf(map.get("business_type").toString()));

            // EVENT_EXT is the preferred source of binding text. Its absence is turned into "" so
            // the blank checks below can choose a branch.
            String bindStr = map.get("processbindstr") != null ? map.get("processbindstr").toString() : "";
            // 兼容低版本 没有事件扩展属性节点
            String oldvalue = map.get("oldvalue") != null ? map.get("oldvalue").toString() : "";

            CipFlowJOSNUtil util = new CipFlowJOSNUtil();
            // If EVENT_EXT has text, both strings are parsed from it, and node_bind selects the
            // node part. Otherwise the older value column is parsed with the _old converters. If
            // both are blank, the two strings are set to "".
            if (Strings.isNotBlank(bindStr))
            {
                vo.setProcessBindStr(util.toProcessPropertyJson(bindStr));// 流程参数
                vo.setNodeBindStr(util.toNodePropertyJson(bindStr, vo.getNode_bind()));// 流程节点参数
            }
            else if (Strings.isNotBlank(oldvalue))
            {
                vo.setProcessBindStr(util.toProcessPropertyJson_old(oldvalue));// 流程参数
                vo.setNodeBindStr(util.toNodePropertyJson_old(oldvalue));// 流程节点参数

            }
            else
            {
                vo.setProcessBindStr("");
                vo.setNodeBindStr("");
            }
            // The account comes from the joined template.
            vo.setOrgAccountId(Long.valueOf(map.get("orgaccountid").toString()));

        }
        return vo;
    }

    /**
     * Looks up events in one flow type that have exactly this name. An empty list means the name
     * is free. flowTypeId must parse as a long.
     */
    @Override
    public List<CipFlowEvent> findCFEbyName(String name, String flowTypeId)
    {
        String hql = "from CipFlowEvent where flowName=:name and flowTypeId=:flowTypeId ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("name", name);
        params.put("flowTypeId", Long.parseLong(flowTypeId));
        List<CipFlowEvent> list = DBAgent.find(hql, params);
        return list;
    }

    /**
     * Returns the event with this primary key, or whatever DBAgent.get yields when none exists.
     */
    @Override
    public CipFlowEvent findById(Long id)
    {
        return (CipFlowEvent) DBAgent.get(CipFlowEvent.class, id);
    }



    /**
     * Paged search of preset, undeleted, state-0 templates joined to their owner member and
     * account unit. The map's businessType decides whether a form table is joined.
     */
    @Override
    public List<CtpTemplateVO> queryByCondition(Map<String, Object> map, FlipInfo flipInfo)
    {
        StringBuilder hql = new StringBuilder();
        List<Object> param = new ArrayList<Object>();
        // businessType must be present and numeric. Otherwise toString or valueOf throws before
        // any SQL is built.
        int businessType = Integer.valueOf(map.get("businessType").toString());

        hql.append(" select t.ID, t.FORM_APPID formId, t.MEMBER_ID ownerId ,t.ORG_ACCOUNT_ID orgAccountId,t.TEMPLETE_NUMBER,t.WORKFLOW_ID workflowId,t.SUBJECT categoryName, m.name ownerName,ac.name muduleTypeName");
        // The cap3 branch adds the form name as the subject column, which is the column mapped to
        // CtpTemplateVO.subject.
        if (businessType == BusinessTypeEnum.cap3.getKey())
        {
            hql.append(",form.name subject");
        }
        // Comma joins. The member and account conditions added below act as the join conditions.
        hql.append(" from CTP_TEMPLATE t,ORG_MEMBER m,ORG_UNIT ac");

        // 关联表单表查询表单流程
        if (businessType == BusinessTypeEnum.cap3.getKey())
        {
            // The WHERE clause opens here, with a trailing "and", so the shared conditions
            // appended next continue it in both branches.
            hql.append(" ,FORM_DEFINITION form ");
            hql.append(" where form.id = t.form_appId and form.form_type = 1 and ");
        }
        else
        {
            hql.append(" where ");
        }
        hql.append(" m.id = t.MEMBER_ID and ac.id = t.ORG_ACCOUNT_ID and t.STATE=0 ");
        hql.append(" and t.IS_SYSTEM = 1 ");// 只查询预设模板
        hql.append(" and t.IS_DELETE = 0 ");// 只查询未删除模板

        if (businessType == BusinessTypeEnum.cap3.getKey())
        { // 只查询指定类型且已启用的表单
            // cap3 templates are limited to the given TYPE and to forms with state 2 and use_flag
            // 1.
            hql.append(" and t.TYPE =? ");
            param.add(map.get("type").toString());
            hql.append(" and form.state =2 and form.use_flag = 1 ");
        }
        else
        {
            // Other business types filter on MODULE_TYPE. For moduleType [1, 2] the SQL gains "and
            // t.MODULE_TYPE in (? ,? )" with the two values bound in order.
            List<Integer> types = (List<Integer>) map.get("moduleType");
            for (int i = 0; i < types.size(); i++)
            {
                if (i == 0)
                {
                    hql.append("and t.MODULE_TYPE in (? ");
                    param.add(types.get(i));
                }
                else
                {
                    hql.append(",? ");
                    param.add(types.get(i));
                }
            }
            hql.append(")");
        }
        if (map.get("orgAccountName") != null)
        {
            hql.append(" and ac.name like ? ");
            param.add("%" + SQLWildcardUtil.escape(map.get("orgAccountName").toString()) + "%");
        }
        if (map.get("userName") != null)
        {
            hql.append(" and m.name like ? ");
            param.add("%" + SQLWildcardUtil.escape(map.get("userName").toString()) + "%");
        }
        // The subject filter applies only in the cap3 branch, since only that branch has the form
        // alias.
        if (businessType == BusinessTypeEnum.cap3.getKey() && map.get("subject") != null)
        {
            hql.append(" and form.name like ? ");
            param.add("%" + SQLWildcardUtil.escape(map.get("subject").toString()) + "%");
        }
        if (map.get("categoryName") != null)
        {
            hql.append(" and t.SUBJECT like ? ");
            param.add("%" + SQLWildcardUtil.escape(map.get("categoryName").toString()) + "%");
        }

        // Paging and error handling follow the event list queries. A failed query is logged and
        // yields an empty list.
        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi = null;
        try
        {
            fi = jdbc.findByPaging(hql.toString(), param, flipInfo);
        }
        catch (Exception e)
        {
            logger.info("业务集成查询表单流程失败：", e);
        }
        finally
        {
            if (jdbc != null)
            {
                jdbc.close();
            }
        }
        List<CtpTemplateVO> dataList = new ArrayList<CtpTemplateVO>();
        if (fi != null)
        {
            List<Map<String, Object>> list = fi.getData();
            // 使用ParamUtil转换出正确类型的对象
            dataList = ParamUtil.mapsToBeans(list, CtpTemplateVO.class, false);
        }
        return dataList;
    }

    /**
     * Keeps the event's type 0 WF_PROCESS_PROPERTY row in step with its bind strings. It inserts
     * when none exists, updates when text is present and deletes when both strings are blank.
     */
    @Override
    public void saveWFProcess(CipFlowEvent event)
    {
        JDBCAgent jdbc = new JDBCAgent();
        try
        {
            CipFlowJOSNUtil util = new CipFlowJOSNUtil();
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            // Named parameter for the count. The insert, update and delete below use the
            // positional args list instead.
            params.put("processid", event.getWfProcessPropertyId());
            StringBuilder nodeSb = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            // When no row exists and both bind strings are blank, nothing is written.
            if (jdbc.count(" from wf_process_property where type=0 and process_id=:processid", params) == 0)
            {
                if (Strings.isNotBlank(event.getProcessBindStr()) || Strings.isNotBlank(event.getNodeBindStr()))
                {
                    nodeSb.append("insert into wf_process_property (id,type,process_id,value,EVENT_EXT) values(?,0,?,?,?)");
                    // The new row gets a fresh long id. Its value and EVENT_EXT columns are
                    // generated from the event by the JSON helper.
                    args.add(UUIDLong.longUUID());
                    args.add(event.getWfProcessPropertyId());
                    args.add(util.toNodeProperty(event));
                    args.add(util.toEventExt(event));
                    jdbc.execute(nodeSb.toString(), args);
                }
            }
            else
            {
                // Clearing both bind strings on an event that already has a row removes that row
                // rather than storing empty text.
                if (Strings.isBlank(event.getProcessBindStr()) && Strings.isBlank(event.getNodeBindStr()))
                {
                    nodeSb.append("delete from wf_process_property where type=0 and process_id=?");
                }
                else
                {
                    nodeSb.append("update wf_process_property set value=?,EVENT_EXT=? where type=0 and process_id=?");
                    args.add(util.toNodeProperty(event));
                    args.add(util.toEventExt(event));
                }
                // The process id is added last because it is the final placeholder in both the
                // update and the delete. For the delete it is the only placeholder.
                args.add(event.getWfProcessPropertyId());
                jdbc.execute(nodeSb.toString(), args);
            }

        }
        catch (Exception e)
        {
            // Failures are logged and not rethrown, so the event can remain saved while its
            // property row is stale.
            LOG.error("WF_PROCESS_PROPERTY保存失败" + e.getMessage(), e);
        }
        finally
        {
            jdbc.close();
        }
    }

    /**
     * Builds the property value and EVENT_EXT text for an event without touching the database. The
     * keys are wfvalue and wfevent_ext, and both are "" when the event has no bind strings.
     */
    @Override
    public Map<String, Object> getWFProcessJSON(CipFlowEvent event,boolean hasEventExt)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        CipFlowJOSNUtil util = new CipFlowJOSNUtil();
        if (Strings.isNotBlank(event.getProcessBindStr()) || Strings.isNotBlank(event.getNodeBindStr()))
        {
            // hasEventExt is passed through to getOldStr, which decides the form of the value
            // text.
            map.put("wfvalue", util.getOldStr(event,hasEventExt));
            map.put("wfevent_ext", util.toEventExt(event));
        }
        else
        {
            map.put("wfvalue", "");
            map.put("wfevent_ext", "");
        }
        return map;
    }

    /**
     * Returns the first event tied to the template, or null. When several match, which one is
     * first depends on the query's unspecified order.
     */
    @Override
    public CipFlowEvent findBusinessByTemplateId(Long templateId)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("templateId", templateId);
        // The HQL entity name comes from the class's simple name, so a renamed class keeps the
        // query valid.
        List<CipFlowEvent> list = DBAgent.find("from " + CipFlowEvent.class.getSimpleName() + " where templateId=:templateId", params);
        if (!list.isEmpty())
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * The given id is compared with wfProcessPropertyId, not with a template column. The first
     * match or null is returned.
     */
    @Override
    public CipFlowEvent findBusinessByWorkFlowId(Long workflowId)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("workflowId", workflowId);
        List<CipFlowEvent> list = DBAgent.find("from " + CipFlowEvent.class.getSimpleName() + " where wfProcessPropertyId=:workflowId", params);
        if (!list.isEmpty())
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * Paged list of business-type-2 events. It is built like findFlowEvents, but it uses
     * cap_form_definition and has no form-type filter.
     */
    @Override
    public List<CipFlowEventVo> findFlowEventsForCAP4(Map<String, Object> param, FlipInfo fi)
    {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        sb.append(" select flow.* ,config.VALUE0 ,cap.name form_name,template.id templateId,template.WORKFLOW_ID workflowId, template.SUBJECT workflowName ");
        sb.append(" from ");
        sb.append(" cip_flow_event flow left join cip_config config on flow.node_id = config.id ");
        sb.append(" left join CTP_TEMPLATE template on template.id = flow.TEMPLATE_ID ");
        sb.append(" left join cap_form_definition cap on cap.id = flow.form_id ");
        // Form rows are not filtered in WHERE here, so events without a matching form are kept and
        // get an empty form name.
        sb.append(" where flow.business_type=2 ");// 只查看CAP4表单的流程

        // Same node-id filter as the type 1 list. A leading "-1" disables it.
        if (param.get("flowTypeId") != null)
        {
            String[] strs = SQLWildcardUtil.escape(param.get("flowTypeId").toString()).split(",");
            if (!Strings.equals(strs[0], "-1"))
            {
                for (int i = 0; i < strs.length; i++)
                {
                    if (i == 0)
                    {
                        sb.append(" and flow.node_id in (? ");
                        params.add(Long.parseLong(strs[i]));
                    }
                    else
                    {
                        sb.append(",? ");
                        params.add(Long.parseLong(strs[i]));
                    }
                }
                sb.append(")");
            }
        }

        if (param.get("flowName") != null)
        {
            sb.append(" and flow.FLOW_NAME like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("flowName").toString()) + "%");
        }

        if (param.get("formName") != null)
        {
            sb.append(" and cap.name like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("formName").toString()) + "%");
        }
        if (param.get("workflowName") != null)
        {
            sb.append(" and template.subject like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("workflowName").toString()) + "%");
        }
        // Newest update first. create_time only breaks ties between equal update times.
        sb.append(" order by flow.update_time desc, flow.create_time desc ");

        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo flipInfo = null;
        try
        {
            // The caller's page settings arrive as fi. The result is held in flipInfo, the reverse
            // of the naming in the type 1 method.
            flipInfo = jdbc.findByPaging(sb.toString(), params, fi);
        }
        catch (Exception e)
        {
            logger.info("业务流程查询(CAP4)报错：", e);
        }
        finally
        {
            jdbc.close();
        }

        List<CipFlowEventVo> dataList = new ArrayList<CipFlowEventVo>();
        if (flipInfo != null)
        {
            List<Map<String, Object>> list = flipInfo.getData();
            for (Map<String, Object> map : list)
            {
                CipFlowEventVo vo = new CipFlowEventVo();
                vo.setId(Long.valueOf(map.get("id").toString()));
                vo.setExt_attr4(map.get("ext_attr4").toString());
                // Unlike the type 1 list, flow_name has no null check here, so a null flow name
                // throws NullPointerException.
                vo.setFlow_name((map.get("flow_name").toString()));
                vo.setForm_id(Long.valueOf(map.get("form_id").toString()));
                vo.setForm_name((map.get("form_name") != null ? map.get("form_name").toString() : ""));
                vo.setNode_id(Long.valueOf(map.get("node_id").toString()));
                vo.setValue0(map.get("value0").toString());
                vo.setTemplate_id(Long.valueOf(map.get("template_id").toString()));
                vo.setWorkflowId(map.get("workflowid").toString());
                vo.setWorkflowName((map.get("workflowname") != null ? map.get("workflowname").toString() : ""));
                vo.setBusiness_Type(Integer.valueOf(map.get("business_type").toString()));
                vo.setWrite_back_info(map.get("write_back_info") == null ? "" : map.get("write_back_info").toString());
                dataList.add(vo);
            }
        }

        return dataList;
    }

    /**
     * CAP4 detail view. The SQL and mapping match findVoById, with CAP_FORM_DEFINITION as the form
     * source and config1 matched on FORM_ID. It runs its own JDBC call instead of the shared
     * helper.
     */
    @Override
    public CipFlowEventVo findVoByIdForCAP4(Long id)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(" select flow.* ,config1.value0 as relationapp,wf.EVENT_EXT as processbindstr,wf.value as oldvalue,config.VALUE0 ,cap.name form_name, template.id template_id, template.WORKFLOW_ID workflowId, template.subject workflowName");
        sb.append(",template.org_account_id orgAccountId");
        sb.append(" from ");
        sb.append(" cip_flow_event flow left join wf_process_property wf on wf.process_id=flow.WF_PROCESS_PROPERTY_ID and wf.type=0 ");
        sb.append(" left join cip_config config on flow.node_id = config.id ");
        sb.append(" left join cip_config config1 on config1.OBJECT_ID=flow.FORM_ID");
        sb.append(" left join CTP_TEMPLATE template on template.id = flow.TEMPLATE_ID ");
        sb.append(" left join CAP_FORM_DEFINITION cap on cap.id = flow.form_id ");
        sb.append(" where flow.id =?");

        // Connection handling is the same as the shared helper. The rows are read before close,
        // and a failure leaves the list empty, so null is returned.
        JDBCAgent jdbc = new JDBCAgent();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Object> param = new ArrayList<Object>();
        param.add(id);
        try
        {
            jdbc.execute(sb.toString(), param);
            list = jdbc.resultSetToList();
        }
        catch (Exception e)
        {
            logger.info("查询失败[CAP4]:" + e);
        }
        finally
        {
            jdbc.close();
        }

        CipFlowEventVo vo = null;
        // The last matching row wins. Null columns for flow_name, workflowname,
        // wf_process_property_id or orgaccountid throw NullPointerException.
        for (Map<String, Object> map : list)
        {
            vo = new CipFlowEventVo();
            vo.setId(Long.valueOf(map.get("id").toString()));
            vo.setExt_attr4(map.get("ext_attr4").toString());
            vo.setFlow_name(map.get("flow_name").toString());
            vo.setForm_id(Long.valueOf(map.get("form_id").toString()));
            vo.setForm_name((map.get("form_name") != null ? map.get("form_name").toString() : ""));
            vo.setNode_id(Long.valueOf(map.get("node_id").toString()));
            vo.setValue0(map.get("value0").toString());
            vo.setTemplate_id(Long.valueOf(map.get("template_id").toString()));
            vo.setWorkflowId(map.get("workflowid") != null ? map.get("workflowid").toString() : "");
            vo.setWorkflowName(map.get("workflowname").toString());
            vo.setNode_bind(map.get("node_bind") != null ? map.get("node_bind").toString() : "");
            vo.setWf_process_property_id(Long.valueOf(map.get("wf_process_property_id").toString()));
            vo.setWrite_back_info(map.get("relationapp") != null ? map.get("relationapp").toString() : "");
            vo.setBusiness_Type(Integer.valueOf(map.get("business_type").toString()));

            String bindStr = map.get("processbindstr") != null ? map.get("processbindstr").toString() : "";
            // 兼容低版本 没有事件扩展属性节点
            String oldvalue = map.get("oldvalue") != null ? map.get("oldvalue").toString() : "";

            CipFlowJOSNUtil util = new CipFlowJOSNUtil();
            // Binding text comes from EVENT_EXT when present, then from the older value column,
            // and otherwise both strings are set to "".
            if (Strings.isNotBlank(bindStr))
            {
                vo.setProcessBindStr(util.toProcessPropertyJson(bindStr));// 流程参数
                vo.setNodeBindStr(util.toNodePropertyJson(bindStr, vo.getNode_bind()));// 流程节点参数
            }
            else if (Strings.isNotBlank(oldvalue))
            {
                vo.setProcessBindStr(util.toProcessPropertyJson_old(oldvalue));// 流程参数
                vo.setNodeBindStr(util.toNodePropertyJson_old(oldvalue));// 流程节点参数

            }
            else
            {
                vo.setProcessBindStr("");
                vo.setNodeBindStr("");
            }
            vo.setOrgAccountId(Long.valueOf(map.get("orgaccountid").toString()));

        }

        return vo;
    }

    /**
     * Paged search of preset, undeleted, state-0 templates whose form is in cap_form_definition.
     * The optional name filters match those of queryByCondition.
     */
    @Override
    public List<CtpTemplateVO> queryByConditionForCap4(Map<String, Object> query, FlipInfo flipInfo)
    {
        StringBuilder hql = new StringBuilder();
        List<Object> param = new ArrayList<Object>();

        hql.append(" select t.ID, cap.name subject, t.MEMBER_ID ownerId ,t.ORG_ACCOUNT_ID orgAccountId,t.TEMPLETE_NUMBER,t.WORKFLOW_ID workflowId,t.SUBJECT categoryName, m.name ownerName,ac.name muduleTypeName");
        hql.append(",t.FORM_APPID formId");
        hql.append(" from ");
        hql.append(" CTP_TEMPLATE t,ORG_MEMBER m,ORG_UNIT ac,cap_form_definition cap ");
        hql.append(" where ");
        // The form join here is an inner join, so templates without a cap form row never appear.
        // No form state or use flag is checked.
        hql.append(" cap.id = t.form_appId and m.id = t.MEMBER_ID and ac.id = t.ORG_ACCOUNT_ID and t.STATE=0 ");
        hql.append(" and t.IS_SYSTEM=1 ");// 只查询预设模板
        hql.append(" and t.IS_DELETE=0 ");// 只查询未删除模板
        hql.append(" and t.TYPE =? ");// 查询CAP4流程
        // TYPE is fixed to "template" instead of being taken from the query map.
        param.add("template");// 表单流程模板type为template

        if (query.get("orgAccountName") != null)
        {
            hql.append(" and ac.name like ? ");
            param.add("%" + SQLWildcardUtil.escape(query.get("orgAccountName").toString()) + "%");
        }
        if (query.get("userName") != null)
        {
            hql.append(" and m.name like ? ");
            param.add("%" + SQLWildcardUtil.escape(query.get("userName").toString()) + "%");
        }
        if (query.get("subject") != null)
        {
            hql.append(" and cap.name like ? ");
            param.add("%" + SQLWildcardUtil.escape(query.get("subject").toString()) + "%");
        }
        if (query.get("categoryName") != null)
        {
            hql.append(" and t.subject like ? ");
            param.add("%" + SQLWildcardUtil.escape(query.get("categoryName").toString()) + "%");
        }

        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi = null;
        try
        {
            fi = jdbc.findByPaging(hql.toString(), param, flipInfo);
        }
        catch (Exception e)
        {
            logger.info("业务集成查询表单流程失败：", e);
        }
        finally
        {
            jdbc.close();
        }
        List<CtpTemplateVO> dataList = new ArrayList<CtpTemplateVO>();
        if (fi != null)
        {
            List<Map<String, Object>> list = fi.getData();
            // 使用ParamUtil转换出正确类型的对象
            dataList = ParamUtil.mapsToBeans(list, CtpTemplateVO.class, false);
        }
        return dataList;
    }

    /**
     * Paged list of business-type-3 events. No form table is joined, so the form fields of each VO
     * stay unset.
     */
    @Override
    public List<CipFlowEventVo> findFlowEventsForEdoc(Map<String, Object> param, FlipInfo flipInfo)
    {
        StringBuilder sb = new StringBuilder();
        List<Object> params = new ArrayList<Object>();

        sb.append(" select flow.* ,config.VALUE0 , template.id templateId,template.WORKFLOW_ID workflowId, template.SUBJECT workflowName ");
        sb.append(" from ");
        sb.append(" cip_flow_event flow left join cip_config config on flow.node_id = config.id ");
        sb.append(" left join CTP_TEMPLATE template on template.id = flow.TEMPLATE_ID ");
        sb.append(" where flow.business_type=3 ");

        // Same node-id filter as the other lists. A leading "-1" disables it.
        if (param.get("flowTypeId") != null)
        {
            String[] strs = SQLWildcardUtil.escape(param.get("flowTypeId").toString()).split(",");
            if (!Strings.equals(strs[0], "-1"))
            {
                for (int i = 0; i < strs.length; i++)
                {
                    if (i == 0)
                    {
                        sb.append(" and flow.node_id in (? ");
                        params.add(Long.parseLong(strs[i]));
                    }
                    else
                    {
                        sb.append(",? ");
                        params.add(Long.parseLong(strs[i]));
                    }
                }
                sb.append(")");
            }
        }

        if (param.get("flowName") != null)
        {
            sb.append(" and flow.FLOW_NAME like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("flowName").toString()) + "%");
        }

        // 公文没有表单,按表单名查询时直接返回空结果
        if (param.get("formName") != null)
        {
            // This returns before any query runs, even when other filters are also set.
            return new ArrayList<CipFlowEventVo>();
        }
        if (param.get("workflowName") != null)
        {
            sb.append(" and template.subject like ? ");
            params.add("%" + SQLWildcardUtil.escape(param.get("workflowName").toString()) + "%");
        }
        // Newest update first. create_time only breaks ties between equal update times.
        sb.append(" order by flow.update_time desc, flow.create_time desc ");

        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi = null;
        try
        {
            fi = jdbc.findByPaging(sb.toString(), params, flipInfo);
        }
        catch (Exception e)
        {
            logger.info("业务流程查询报错：", e);
        }
        finally
        {
            jdbc.close();
        }

        // A failed query leaves fi null, and the method returns an empty list.
        List<CipFlowEventVo> dataList = new ArrayList<CipFlowEventVo>();
        if (fi != null)
        {
            List<Map<String, Object>> list = fi.getData();
            for (Map<String, Object> map : list)
            {
                CipFlowEventVo vo = new CipFlowEventVo();
                vo.setId(Long.valueOf(map.get("id").toString()));
                vo.setExt_attr4(map.get("ext_attr4").toString());
                vo.setFlow_name((map.get("flow_name") != null ? map.get("flow_name").toString() : ""));
                // form_id is not read, since these rows have no form. Null node_id, value0,
                // template_id or workflowid columns still throw NullPointerException.
                vo.setNode_id(Long.valueOf(map.get("node_id").toString()));
                vo.setValue0(map.get("value0").toString());
                vo.setTemplate_id(Long.valueOf(map.get("template_id").toString()));
                vo.setWorkflowId(map.get("workflowid").toString());
                vo.setWorkflowName((map.get("workflowname") != null ? map.get("workflowname").toString() : ""));
                vo.setBusiness_Type(Integer.valueOf(map.get("business_type").toString()));
                vo.setWrite_back_info(map.get("write_back_info") == null ? "" : map.get("write_back_info").toString());
                dataList.add(vo);
            }
        }

        return dataList;
    }

    /**
     * Lists the node bindings of the other events on the same form, meaning those whose property
     * id differs from processId.
     */
    @Override
    public List<CipFlowEventVo> queryNodeBinds(Long formid, Long processId) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        // Rows with a null WF_PROCESS_PROPERTY_ID fail the <> comparison, so they are never
        // returned.
        sb.append("select FLOW_NAME,WF_PROCESS_PROPERTY_ID,node_bind from cip_flow_event where FORM_ID=? and WF_PROCESS_PROPERTY_ID<>?");

        JDBCAgent jdbc = new JDBCAgent();
        List<Object> param = new ArrayList<Object>();
        param.add(formid);
        param.add(processId);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try
        {
            jdbc.execute(sb.toString(), param);
            list = jdbc.resultSetToList();
        }
        catch (Exception e)
        {
            // The failure is rethrown as a plain Exception that carries only the message, and
            // close still runs in the finally block.
            throw new Exception(e.getMessage());
        }
        finally
        {
            jdbc.close();
        }

        List<CipFlowEventVo> returnList = new ArrayList<CipFlowEventVo>();
        for (Map<String, Object> map : list)
        {
            CipFlowEventVo vo = new CipFlowEventVo();
            vo.setFlow_name(map.get("flow_name") != null ? map.get("flow_name").toString() : "");
            // The row keys are the column names in lower case; wf_process_property_id must be non-null.
            vo.setWf_process_property_id(Long.valueOf(map.get("wf_process_property_id").toString()));
            vo.setNode_bind(map.get("node_bind") != null ? map.get("node_bind").toString() : "");
            returnList.add(vo);
        }
        return returnList;
    }
    
    /**
     * Lists the EVENT_EXT text of property rows that belong to other events on the same form,
     * excluding the event with processId.
     */
    @Override
    public List<CipFlowEventVo> queryProcesses(Long formid, Long processId) throws Exception
    {
        StringBuilder sb = new StringBuilder();
        // Although this is a left join, the WHERE conditions on b drop every property row that has
        // no matching event.
        sb.append("select a.EVENT_EXT,b.FLOW_NAME,b.WF_PROCESS_PROPERTY_ID from WF_PROCESS_PROPERTY a left join CIP_FLOW_EVENT b on b.WF_PROCESS_PROPERTY_ID=a.PROCESS_ID ");
        sb.append("where b.FORM_ID=? and b.WF_PROCESS_PROPERTY_ID<>?");

        JDBCAgent jdbc = new JDBCAgent();
        List<Object> param = new ArrayList<Object>();
        param.add(formid);
        param.add(processId);

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try
        {
            jdbc.execute(sb.toString(), param);
            list = jdbc.resultSetToList();
        }
        catch (Exception e)
        {
            throw new Exception(e.getMessage());
        }
        finally
        {
            jdbc.close();
        }

        List<CipFlowEventVo> returnList = new ArrayList<CipFlowEventVo>();
        for (Map<String, Object> map : list)
        {
            CipFlowEventVo vo = new CipFlowEventVo();
            vo.setFlow_name(map.get("flow_name") != null ? map.get("flow_name").toString() : "");
            vo.setWf_process_property_id(Long.valueOf(map.get("wf_process_property_id").toString()));
            // EVENT_EXT is returned in processBindStr as raw stored text, not parsed as in the
            // detail views.
            vo.setProcessBindStr(map.get("event_ext") != null ? map.get("event_ext").toString() : "");
            // node_bind is not in the select list, so this lookup has no column to read.
            vo.setNode_bind(map.get("node_bind") != null ? map.get("node_bind").toString() : "");
            returnList.add(vo);
        }
        return returnList;
    }


	/**
	 * Returns the flow names of events whose column, named by property, holds any of the given
	 * ids.
	 */
	@Override
	public List<String> findByTemplateIdOrFormId(List<Long> ids, String property)throws Exception {
		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
		sql.append("select flow_name from cip_flow_event where ");
		// One placeholder is added per id. For ids [3, 9] the SQL ends with "in (? ,? )", with 3
		// and 9 bound in order.
		for (int i = 0; i < ids.size(); i++)
        {
			if (i == 0)
            {
				sql.append(property+" in (? ");
            	params.add(ids.get(i));
            }
            else
            {
                sql.append(",? ");
                params.add(ids.get(i));
            }
        }
        sql.append(")");

		JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi = null;
        try
        {
            // The ids are bound positionally in the same order as the placeholders.
            fi = jdbc.findByPaging(sql.toString(), params, new FlipInfo(1, -1));
        }
        catch (Exception e)
        {
            logger.info("M3管理平台查询报错：", e);
        }
        finally
        {
            jdbc.close();
        }

        // A failed query is logged, and an empty list is returned.
        List<String> dataList = new ArrayList<String>();
        if (fi != null)
        {
            List<Map<String, Object>> list = fi.getData();
            for (Map<String, Object> map : list)
            {
            	// flow_name is read without a null check, so an event with no name throws
            	// NullPointerException.
            	dataList.add(map.get("flow_name").toString());
            }
        }
		return dataList;
	}


}
