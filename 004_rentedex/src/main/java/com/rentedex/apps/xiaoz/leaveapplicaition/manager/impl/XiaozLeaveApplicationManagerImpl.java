/*
 * Turns a leave request (type, start, end and reason) into a filled leave form, then either
 * submits it as a workflow item or returns the filled form for manual completion; two
 * work-calendar helpers compute day counts and end times. Both request methods first normalise the
 * inputs in assembleParams. getCtpTemplateMapByName then scans the templates the current user may
 * use, and checkFormTemplate and the per-field checkers write each value into a new master bean
 * and into a parallel map of display values. sendLeaveApplication asks the workflow engine through
 * checkWorkFlow whether people must be picked by hand; if not, createLeaveApplication fills the
 * system fields, puts the workflow definition into the thread context and saves. Field display
 * names and the template pattern come from a JSON file read on every request, and failures are
 * recorded in leaveApplicationError instead of being thrown.
 */
package com.rentedex.apps.xiaoz.leaveapplicaition.manager.impl;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.apps.xiaoz.common.utils.FileUtils;
import com.rentedex.apps.xiaoz.leaveapplicaition.bo.LeaveApplicationError;
import com.rentedex.apps.xiaoz.leaveapplicaition.manager.XiaozLeaveApplicationManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.form.util.FormUtil;
import com.rentedex.ctp.rest.resources.vo.FormFieldValueBaseRestVO;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.vo.CPMatchResultVO;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every collaborator arrives through the setters at the end and must be set before the public
 * methods run. The error field belongs to the instance: both request methods clear it on entry,
 * helpers overwrite it on each failure, and a successful template search clears it again, so
 * getLeaveApplicationError reports the last error recorded during the latest call.
 */
public class XiaozLeaveApplicationManagerImpl implements XiaozLeaveApplicationManager {
    
    private static Log log = LogFactory.getLog(XiaozLeaveApplicationManagerImpl.class);
    
    private static Map<String,Object> ctpTemplateMap = null;
    
    // 小智返回json的错误信息
    private LeaveApplicationError leaveApplicationError;
    
    // 工作日信息
    private WorkTimeManager workTimeManager;
    
    // 协同模板信息
    private TemplateManager templateManager;

    // 工作流程信息
    private WorkflowApiManager wapi;
    
    // 枚举信息
    private EnumManager enumManagerNew;
    
    // 协同信息
    private CollaborationApi collaborationApi;
    
    // 表单信息
    private FormApi4Cap3 formApi4Cap3;

    /**
	 * 计算指定时间范围内的工作日天数
	 * @param begin:开始时间(yyyy-MM-dd HH:mm)
	 * @param end:结束时间(yyyy-MM-dd HH:mm)
	 * @return float:休假总天数
	 * @throws BusinessException 
	 */
	@Override
	public float calLeaveDays(String begin, String end) throws BusinessException{
		// 将开始时间和结束时间为date
		Date beginDate = Datetimes.parseDatetimeWithoutSecond(begin);
		// Both strings must be in "yyyy-MM-dd HH:mm" form; the work-time manager counts the
		// working time between them for the current account as a fractional number of days.
		Date endDate = Datetimes.parseDatetimeWithoutSecond(end);
		// 使用协同的工作日计算实现
		float diffDays = this.getWorkTimeManager().differDateTime(beginDate, endDate, AppContext.currentAccountId());
		// 对差值进行下处理
		// 整数值
		int floorDays = (int)Math.floor(diffDays);
		// -1 is only a starting value; every branch below replaces it.
		float dayNum = -1;
		// Only an exact half day survives: a fraction above 0.5 rounds up, exactly 0.5 is kept,
		// and anything lower is dropped. For example, 2.7 gives 2 < 2.2, so 3; 2.5 fails this test
		// and prints "-0.5" below, so it stays 2.5; 2.3 prints some other text, so it becomes 2.
		if(floorDays < (diffDays - 0.5)) {
			dayNum = (floorDays + 1);
		}else {
			// The int-minus-float difference is float arithmetic, so the half-day test compares
			// its printed form; only a difference that prints exactly "-0.5" keeps the fraction.
			String str = String.valueOf(floorDays - diffDays);
			if("-0.5".equals(str)) {
				dayNum = diffDays;
			}else {
				dayNum = floorDays;
			}
		}
		return dayNum;
	}

	/**
	 * 计算请假结束时间
	 * @param begin:开始时间(yyyy-MM-dd HH:mm)
	 * @param days:休假天数
	 * @return String:结束时间(yyyy-MM-dd HH:mm)
	 * @throws BusinessException 
	 */
	@Override
	public String calLeaveEndTime(String begin, String days) throws BusinessException {
		// 将开始时间和结束时间为date
		Date beginDate = Datetimes.parseDatetimeWithoutSecond(begin);
		String end = "";
		// The work is done in epoch milliseconds so that a half day can be added as a plain 4-hour
		// offset. The literal "0.5" skips the work-day calendar entirely and adds 4 hours to the
		// start, whereas text such as "0.50" goes through the else branch with zero whole days.
		long increaseTimeStamp = beginDate.getTime();
		// 如果天数是0.5天，直接在原来日期加4小时
		if("0.5".equals(days)) {
			// 如果是0.5加4个小时后提交
			increaseTimeStamp = increaseTimeStamp + (long)(4*60*60*1000);
		}else {
			// 否则先在原来日期加上天数的整数部分
			double floorDays = Math.floor(Double.valueOf(days));
			// 首先去掉小数点，只保留整数
			String floorDaysTemp = String.valueOf(floorDays);
			// For a value such as 2.0, String.valueOf prints "2.0", so cutting at the point leaves
			// "2" for Long.parseLong.
			floorDaysTemp = floorDaysTemp.substring(0, floorDaysTemp.indexOf("."));
			// 按工作日计算结束日期
			Date endDate = this.workTimeManager.getComputeDate(beginDate, "+", Long.parseLong(floorDaysTemp), "day", AppContext.currentAccountId());
			// 获取结束日期的时间戳
			increaseTimeStamp = endDate.getTime();
			// 如果是小数，在为整数的结束时间加4个小时
			if(Double.valueOf(days) > floorDays) {
				// Any fractional part, not only .5, adds the same 4 hours after the work-day step:
				// "2.5" moves two working days and then 4 hours, and "2.3" does exactly the same.
				increaseTimeStamp = increaseTimeStamp + (long)(4*60*60*1000);
			}
		}
		// The result uses the same minute-precision format as the input.
		end = Datetimes.formatDatetimeWithoutSecond(new Date(increaseTimeStamp));
		return end;
	}

	/**
	 * 自动化设置请假信息，若需要选择人员，则返回表单数据供弹窗选人
	 * @param typeValue:请假类型(事假)
	 * @param beginValue:开始时间(yyyy-MM-dd HH:mm)
	 * @param endValue:结束时间(yyyy-MM-dd HH:mm)
	 * @param reasonValue:请假事由(在家)
	 * @return Map<String, Object>:自动请假结果
	 * @throws BusinessException 
	 */
	@Override
	public Map<String, Object> sendLeaveApplication(String typeValue, String beginValue, String endValue, String reasonValue) throws BusinessException {
		// 先清空错误信息
		leaveApplicationError = null;
		// 返回值
		Map<String, Object> sendResult = new HashMap<String,Object>();
		// 获取字段配置信息
		Map<String, String> fieldMapping = getFieldMapping();
		
		// 将参数信息放到map
		Map<String, String> params = assembleParams(typeValue, beginValue, endValue, reasonValue);
		// 查找请假模板
		String templateName = ParamUtil.getString(fieldMapping, "templateNameKey");
		// 获取适配小智发起请假的单据(注：会根据条件获取最适当的结果)
		Map<String,Object> templateMap = getCtpTemplateMapByName(templateName, params, fieldMapping);
		// templateMap is null when no template passes checkFormTemplate; the returned map then
		// stays empty, and only the recorded error tells the caller why.
		if(null != templateMap) {
			// 获取协同单据模板
			CtpTemplate template = (CtpTemplate)templateMap.get("template");
			// 获取表单抬头的信息
			Map<String, FormFieldValueBaseRestVO> masterData = (Map<String, FormFieldValueBaseRestVO>)templateMap.get("masterData");
			// 需要设置信息，所以先生成masterBean即可，以后其他数据需要往里面设置
			FormDataMasterBean masterBean = (FormDataMasterBean)templateMap.get("masterBean");
			// 获取权限信息
			FormAuthViewBean authViewBean = (FormAuthViewBean)templateMap.get("authViewBean");
			// 获取表单信息
			FormBean formBean = (FormBean)templateMap.get("formBean");
			// 校验工作流程流程选人
			Map<String, Object> checkWorkFlowResult = checkWorkFlow(template, masterBean.getId());
			// checkWorkFlow always sets checkResult. processInfo is present only when checkResult
			// is true, and only createLeaveApplication reads it.
			Boolean check = (Boolean)checkWorkFlowResult.get("checkResult");
			// 因为如果流程需要选人，就无法进行自动化指派，所以需要告知小智，需要进行弹窗选人处理
			if(!check) {
				// Manual path: the caller receives the template id and the pre-filled field values
				// as JSON of the form {"data":{"master":{...}}}, so people can be picked in a
				// dialog; nothing is saved.
				Map<String,Object> data = new HashMap<String,Object>();
				data.put("master", masterData);
				Map<String,Object> resultData = new HashMap<String,Object>();
				resultData.put("data", data);
				sendResult.put("templateId",  template.getId());
				sendResult.put("resultData", JSONUtil.toJSONString(resultData));
			} else {
                // 创建请假单据并提交
				boolean createResult = createLeaveApplication(template, masterBean, authViewBean, formBean, checkWorkFlowResult);
				// false means some saving step threw; the reason is then in leaveApplicationError.
				sendResult.put("createResult", createResult);
			}
		} else {
			// 将失败信息放到返回参数
			leaveApplicationError = new LeaveApplicationError("3", "失败原因是没有请假单这个单据，请联系相关管理员进行开通！");
		}
		// Exactly one of three shapes is returned: empty (no template), templateId plus resultData
		// (manual selection), or createResult.
		return sendResult;
	}

	/**
	 * 获取请假的协同模板以及设置完成的表单信息，供小智展示修改
	 * @param typeValue:请假类型(事假)
	 * @param beginValue:开始时间(yyyy-MM-dd HH:mm)
	 * @param endValue:结束时间(yyyy-MM-dd HH:mm)
	 * @param reasonValue:请假事由(在家)
	 * @return Map<String, Object>:模板ID和表单数据，找不到模板时返回null
	 * @throws BusinessException 
	 */
	@Override
	public Map<String, Object> modifyLeaveApplication(String typeValue, String beginValue, String endValue, String reasonValue) throws BusinessException {
		// 先清空错误信息
		leaveApplicationError = null;
		// 返回参数
		Map<String, Object> result = null;
		// 获取字段配置信息
		Map<String, String> fieldMapping = getFieldMapping();
		
		// 将参数信息放到map
		Map<String, String> params = assembleParams(typeValue, beginValue, endValue, reasonValue);
		// 查找请假模板
		String templateName = ParamUtil.getString(fieldMapping, "templateNameKey");
		// 获取适配小智发起请假的单据(注：会根据条件获取最适当的结果)
		Map<String,Object> templateMap = getCtpTemplateMapByName(templateName, params, fieldMapping);
		if(null != templateMap) {
			// 获取协同单据模板
			CtpTemplate template = (CtpTemplate)templateMap.get("template");
			// This is the same lookup as sendLeaveApplication but without consulting the workflow
			// or saving; the built master bean is discarded, and only the display values leave
			// this method.
			result = new HashMap<String, Object>();
			// 获取表单抬头的信息
			Map<String, FormFieldValueBaseRestVO> masterData = (Map<String, FormFieldValueBaseRestVO>)templateMap.get("masterData");
			// 组装小智控件信息
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("master", masterData);
			Map<String,Object> resultData = new HashMap<String,Object>();
			resultData.put("data", data);
			// 将模板ID和小智数据放到返回参数
			result.put("templateId",  template.getId());
			result.put("resultData", JSONUtil.toJSONString(resultData));
		} else {
			// 将失败信息放到返回参数
			leaveApplicationError = new LeaveApplicationError("3", "失败原因是没有请假单这个单据，请联系相关管理员进行开通！");
		}
		// Unlike the empty map from sendLeaveApplication, null here signals that no usable
		// template exists.
		return result;
	}

	/**
	 * 获取小智发生的错误信息，如果没有返回null
	 * @return LeaveApplicationError：错误信息
	 */
	@Override
	public LeaveApplicationError getLeaveApplicationError() {
		return leaveApplicationError;
	}
	
	/**
	 * 创建并提交请假单据
	 * @param template:模板信息
	 * @param masterBean:组装完成的masterBean
	 * @param authViewBean:权限信息
	 * @param formBean:表单信息
	 * @param checkWorkFlowResult:流程获取的结果信息
	 */
	private boolean createLeaveApplication(CtpTemplate template, FormDataMasterBean masterBean, FormAuthViewBean authViewBean, FormBean formBean, Map<String, Object> checkWorkFlowResult) throws BusinessException {
	    
	    boolean createSuccess = false;
	    
	    // Every exception from the steps below is caught, logged and turned into a false result
	    // with error "3", so none of them reaches the caller.
	    try {
            // 当前用户ID
            long userId = AppContext.currentUserId();
            // 正式设置masterBean的信息
            Map<String, Object> valueMap = new HashMap<String, Object>();
            // System columns: the starter and the last modifier are both the current user, the
            // start date is now, and the state is the flow-unaudited value.
            valueMap.put(Enums.MasterTableField.start_member_id.getKey(), userId);
            valueMap.put(Enums.MasterTableField.modify_member_id.getKey(), userId);
            valueMap.put(Enums.MasterTableField.start_date.getKey(), DateUtil.currentTimestamp());
            valueMap.put(Enums.MasterTableField.state.getKey(), Enums.FormDataStateEnum.FLOW_UNAUDITED.getKey());
            // 将系统字段信息放到数据集合里面
            masterBean.addFieldValue(valueMap);
            // 设置流水号
            formApi4Cap3.procDefaultValue4TriggerSerialNumber(formBean, masterBean, authViewBean);
            // From here the same masterBean passes in turn through org-field relation handling,
            // trigger refresh, the session cache and trigger validation, all before any workflow
            // data is prepared.
            masterBean.putExtraAttr("needProduceValue", "true");
            // 设置完成后处理单位ID和其他字段的关系
            formApi4Cap3.dealAllOrgFieldRelation(formBean, masterBean, authViewBean, true, false);
            // 触发操作
            formApi4Cap3.refreshFormData(formBean.getId(), masterBean, authViewBean, true, true, true, masterBean.getId(), true);
            // 放入会话缓存
            formApi4Cap3.putSessioMasterDataBean(formBean, masterBean, false, false);
            // 校验触发操作
            formApi4Cap3.validateTriggerData(formBean, masterBean);
            // 流程信息
            String processInfo = (String)checkWorkFlowResult.get("processInfo");
            // This definition reaches the send call through the thread context. Only
            // workflow_node_condition_input carries computed data (the node condition JSON from
            // checkWorkFlow); the other entries are fixed values for a new case (caseId -1) at the
            // start node.
            Map<String, String> workflowDefinition = new HashMap<String, String>();
            workflowDefinition.put("process_desc_by", "xml");
            workflowDefinition.put("process_xml", "");
            workflowDefinition.put("readyObjectJSON", "");
            workflowDefinition.put("workflow_data_flag", "WORKFLOW_RENTEDEX");
            workflowDefinition.put("process_info", "");
            workflowDefinition.put("process_info_selectvalue", "");
            workflowDefinition.put("process_subsetting", "");
            workflowDefinition.put("moduleType", "1");
            workflowDefinition.put("workflow_newflow_input", "");
            workflowDefinition.put("process_rulecontent", "");
            workflowDefinition.put("workflow_node_peoples_input", "");
            workflowDefinition.put("workflow_node_condition_input", processInfo);
            workflowDefinition.put("toReGo", "false");
            workflowDefinition.put("dynamicFormMasterIds", "");
            workflowDefinition.put("processId", "");
            workflowDefinition.put("caseId", "-1");
            workflowDefinition.put("subObjectId", "-1");
            workflowDefinition.put("currentNodeId", "start");
            workflowDefinition.put("process_message_data", "");
            workflowDefinition.put("processChangeMessage", "");
            workflowDefinition.put("process_event", "");

            // 设置线程参数
            Map<String, Object> jsonParams = new HashMap<String, Object>();
            // The definition is wrapped under workflow_definition, and putThreadContext stores it
            // both as a JSON string and as a parsed map.
            jsonParams.put("workflow_definition", workflowDefinition);
            putThreadContext(JSONUtil.toJSONString(jsonParams));
            // One id links the summary created by transSendColl to the content record below, which
            // stores it as its moduleId.
            long summaryId = UUIDLong.longUUID();
            // Runs while the workflow definition sits in the thread context; the finally block
            // clears it afterwards.
            collaborationApi.transSendColl(ColConstant.SendType.normal, template.getId(), userId, masterBean.getId(), null, summaryId);
            // The content record ties the form data (contentDataId is the master id) to the
            // collaboration summary (moduleId is summaryId).
            CtpContentAll content = new CtpContentAll();
            content.setNewId();
            content.setContent("");
            content.setContentDataId(masterBean.getId());
            content.setContentType(MainbodyType.FORM.getKey());
            content.setModuleType(ModuleType.collaboration.getKey());
            // 注意根据情况设置
            content.setContentTemplateId(0L);
            // 注意根据情况设置
            content.setModuleTemplateId(-1L);
            content.setCreateDate(new Date());
            content.setModifyDate(null);
            content.setModifyId(null);
            content.setSort(0);
            content.setModuleId(summaryId);
            content.setCreateId(userId);
            // These two setters replace the 0 and -1 set above, so the saved record carries the
            // template's form app id and the template id.
            content.setContentTemplateId(template.getFormAppId());
            content.setModuleTemplateId(template.getId());
            content.setTitle("小智发送");
            // Looked up by bean name in the application context instead of being set through a
            // setter like the other managers.
            MainbodyManager contentManager = (MainbodyManager) AppContext.getBean("ctpMainbodyManager");
            contentManager.saveOrUpdateContentAll(content);
            // 保存正文内容
            formApi4Cap3.saveOfficeContent(formBean, masterBean);
            // 提交数据
            formApi4Cap3.insertOrUpdateMasterData(masterBean);
            // 设置成功
            createSuccess = true;
        } catch (Exception e) {
            log.error(e);
            // Every failing step yields this one generic message; the detail appears only in the
            // log.
            leaveApplicationError = new LeaveApplicationError("3", "请假单发送失败");
        } finally {
            // Runs on success and on failure alike, so the workflow JSON never stays in the thread
            // context after this method.
            removeThreadContext();
        }
	    
	    return createSuccess;
	}

	/**
	 * 插入线程参数
	 * @param jsonStr:流程json参数
	 */
	private void putThreadContext(String jsonStr) {
		// The raw string and a parsed map are stored under two keys; the map is parsed after emoji
		// are stripped, so it can differ from the string when the JSON contains emoji.
		AppContext.putThreadContext("THREAD_CONTEXT_JSONSTR_KEY", jsonStr);
		Object jsonObj = JSONUtil.parseJSONString(Strings.removeEmoji(jsonStr), Map.class);
		AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", jsonObj);
	}

	/**
	 * 删除线程参数
	 */
	private void removeThreadContext() {
		// Removes exactly the two keys that putThreadContext sets.
		AppContext.removeThreadContext("THREAD_CONTEXT_JSONSTR_KEY");
		AppContext.removeThreadContext("THREAD_CONTEXT_JSONOBJ_KEY");
	}

	/**
	 * 获取流程信息，如果流程需要人工选人，则小智不能进行自动处理，需要告知小智进行弹窗选人处理
	 * @param template:模板信息
	 * @param masterId:masterId
	 * @return Map<String, Object>:是否可以进行自动化处理
	 * @throws BusinessException 
	 */
	private Map<String, Object> checkWorkFlow(CtpTemplate template, long masterId) throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		boolean checkResult = true;
		User user = AppContext.getCurrentUser();
		// Describes a new case of the template's workflow: no process XML or process id, case -1,
		// validation on, and the master id of the not-yet-saved form bean.
		WorkflowBpmContext context = new WorkflowBpmContext();
		context.setAppName("collaboration");
    	context.setProcessXml("");
    	context.setProcessId("");
    	context.setCaseId(-1L);
    	context.setCurrentActivityId(null);
    	context.setCurrentUserId(String.valueOf(user.getId()));
    	context.setCurrentAccountId(String.valueOf(user.getLoginAccount()));
    	context.setFormAppId(String.valueOf(template.getFormAppId()));
    	context.setMastrid(String.valueOf(masterId));
    	context.setProcessTemplateId(String.valueOf(template.getWorkflowId()));
    	context.setIsValidate(true);
    	context.setFormData(String.valueOf(template.getFormAppId()));
		CPMatchResultVO cpMatchResult = new CPMatchResultVO();
		try {
			// Asks the engine to pre-match the flow before starting it; any exception here is
			// treated like the need to pick people and recorded as error "2".
			CPMatchResultVO vo = wapi.transBeforeInvokeWorkFlow(context, cpMatchResult);
			// 需要弹窗选人
			if(vo.isPop()) {
				checkResult = false;
				leaveApplicationError = new LeaveApplicationError("1", vo.getMatchResultMsg());
			} else {
				// 选中的节点
				Set<String> allSelectNodes = vo.getAllSelectNodes();
				// 未选中的节点
				Set<String> allNotSelectNodes = vo.getAllNotSelectNodes();
				// 字符串拼接进行处理
				StringBuilder infos = new StringBuilder();
				// The node condition JSON is built by hand. For example, selected {n1} and not
				// selected {n2} give {"condition":[{"nodeId":"n1",
				// "isDelete":"false"},{"nodeId":"n2", "isDelete":"true"}]}, and no nodes at all
				// give {"condition":[]}.
				infos.append("{\"condition\":["); 
				// hasNode is shared by both loops, so a comma precedes every entry except the
				// first across both sets.
				boolean hasNode = false;
				if(allSelectNodes != null) {
					for(String selectNode : allSelectNodes) {
						if(hasNode) {
							infos.append(",");
						}
						infos.append("{\"nodeId\":\"" + selectNode + "\", \"isDelete\":\"false\"}"); 
						hasNode = true;
					}
				}
				if(allNotSelectNodes != null) {
					for(String notSelectNode : allNotSelectNodes) {
						if(hasNode) {
							infos.append(",");
						}
						hasNode = true;
						infos.append("{\"nodeId\":\"" + notSelectNode + "\", \"isDelete\":\"true\"}"); 
					}
				}
				infos.append("]}"); 
				result.put("processInfo", infos.toString());
			}
		} catch (Exception e) {
			checkResult = false;
			leaveApplicationError = new LeaveApplicationError("2", "需要选人");
		}
		// Always present, so callers unbox it without a null check.
		result.put("checkResult", checkResult);
		return result;
	}
	
	/**
	 * 校验组装参数信息
	 * @param typeValue:请假类型(事假)
	 * @param beginValue:开始时间(yyyy-MM-dd HH:mm)
	 * @param endValue:结束时间(yyyy-MM-dd HH:mm)
	 * @param reasonValue:请假事由(在家)
	 */
	private Map<String, String> assembleParams(String typeValue, String beginValue, String endValue,String reasonValue) {
		Map<String, String> params = new HashMap<String, String>();

		// 假设开始时间为空，或者时间中包含"0000"，设置当前日期为开始时间
		if(!Strings.isNotBlank(beginValue) || beginValue.indexOf("0000") != -1) {
			// A blank start, or one containing "0000", is replaced by today's date at 09:00, the
			// hour checkFormDateTimeField gives a bare date.
			beginValue = Datetimes.formatDate(new java.util.Date()) + " 09:00";
		}
		
		// 如果结束时间小于12点
		Date endDealTimeDate = Datetimes.parseDatetimeWithoutSecond(endValue);
		// An end before noon is pulled back 12 hours: 10:00 becomes 22:00 on the previous day. The
		// end date field therefore receives the previous day, and because 22 >= 17, the end time
		// field later maps to "17:30".
		if(endDealTimeDate.getHours() < 12) {
			// 减去半天时间
			long time = endDealTimeDate.getTime() - 12 * 60 * 60 * 1000;
			endDealTimeDate = new Date(time);
			endValue = Datetimes.formatDatetimeWithoutSecond(endDealTimeDate);
		}
		
		// 组装参数
		params.put("typeValue", typeValue);
		// The values stored here are the adjusted ones; every field check reads begin and end from
		// this map.
		params.put("beginValue", beginValue);
		params.put("endValue", endValue);
		params.put("reasonValue", reasonValue);
		return params;
	}
	
	/**
	 * 获取小智配置的请假模板信息
	 * @param templateName:小智模板名称
	 * @param params:请假表单信息
	 * @param fieldMapping:表单模板字段对应关系信息
	 * @return Map<String, Object>:模板信息和表单信息
	 * @throws BusinessException 
	 */
	@SuppressWarnings("unchecked")
	private Map<String,Object> getCtpTemplateMapByName(String templateName, Map<String, String> params, Map<String, String> fieldMapping) throws BusinessException {
		// This local shadows the static field of the same name.
		Map<String,Object> ctpTemplateMap = null;
		CtpTemplate ctpTemplate = null;
		// 获取所有的协同和表单模板
		List<ModuleType> moduleTypeList = new ArrayList<ModuleType>();
		moduleTypeList.add(ModuleType.collaboration);
		moduleTypeList.add(ModuleType.form);
		// Only system templates of the collaboration and form modules that the current user's
		// access list allows are considered.
		List<CtpTemplate> sysTemplateList = templateManager.getSystemTemplatesByAcl(AppContext.currentUserId(), moduleTypeList);
		if(null != sysTemplateList && !sysTemplateList.isEmpty()) {
			// 查找最适合的请假模板：先找名称完全一致的，没有再通过正则表达式进行匹配
			// 第一次获取名称完全一致的
			for(CtpTemplate template : sysTemplateList) {
				String subject =  template.getSubject();
				if("请假单".equals(subject)) {
					// Each check builds a fresh master bean, and a failing check sets
					// leaveApplicationError even if a later template passes.
					Map<String, Object> checkFormTemplateResult = checkFormTemplate(template, fieldMapping, params);
					Boolean checkResult = (Boolean)checkFormTemplateResult.get("checkResult");
					if(checkResult) {
						ctpTemplate = template;
						Map<String, FormFieldValueBaseRestVO> masterData = (Map<String, FormFieldValueBaseRestVO>)checkFormTemplateResult.get("masterData");
						FormDataMasterBean masterBean = (FormDataMasterBean)checkFormTemplateResult.get("masterBean");
						FormAuthViewBean authViewBean = (FormAuthViewBean)checkFormTemplateResult.get("authViewBean");
						FormBean formBean = (FormBean)checkFormTemplateResult.get("formBean");
						ctpTemplateMap = new HashMap<String, Object>();
						ctpTemplateMap.put("template", ctpTemplate);
						ctpTemplateMap.put("masterData", masterData);
						ctpTemplateMap.put("masterBean", masterBean);
						ctpTemplateMap.put("authViewBean", authViewBean);
						ctpTemplateMap.put("formBean", formBean);
					}
				}
			}
			if(null == ctpTemplate) {
				// 第二次通过正则表达式匹配名称
				Pattern templateNamePattern = Pattern.compile(templateName);
				for(CtpTemplate template : sysTemplateList) {
					String subject =  template.getSubject();
					Matcher subjectMatcher = templateNamePattern.matcher(subject);
					if(subjectMatcher.find()) {
						Map<String, Object> checkFormTemplateResult = checkFormTemplate(template, fieldMapping, params);
						Boolean checkResult = (Boolean)checkFormTemplateResult.get("checkResult");
						if(checkResult) {
							ctpTemplate = template;
							Map<String, FormFieldValueBaseRestVO> masterData = (Map<String, FormFieldValueBaseRestVO>)checkFormTemplateResult.get("masterData");
							FormDataMasterBean masterBean = (FormDataMasterBean)checkFormTemplateResult.get("masterBean");
							FormAuthViewBean authViewBean = (FormAuthViewBean)checkFormTemplateResult.get("authViewBean");
							FormBean formBean = (FormBean)checkFormTemplateResult.get("formBean");
							ctpTemplateMap = new HashMap<String, Object>();
							ctpTemplateMap.put("template", ctpTemplate);
							ctpTemplateMap.put("masterData", masterData);
							ctpTemplateMap.put("masterBean", masterBean);
							ctpTemplateMap.put("authViewBean", authViewBean);
							ctpTemplateMap.put("formBean", formBean);
						}
					}
				}
				
			}
		}
		if(null != ctpTemplateMap) {
			// Clears errors left by templates that failed before one passed.
			leaveApplicationError = null;
		}
		return ctpTemplateMap;
	}
	
	/**
	 * 校验选中的表单是否可以满足发送
	 * @param template:协同模板
	 * @param fieldMapping:表单模板字段对应关系信息
	 * @param params:请假表单信息
	 * @return Map<String, Object>:校验结果，表单存在时附带表单数据信息
	 * @throws BusinessException 
	 */
	private Map<String,Object> checkFormTemplate(CtpTemplate template, Map<String, String> fieldMapping, Map<String, String> params) throws BusinessException {
		Map<String,Object> result = new HashMap<String,Object>();
		// 首先根据表单ID获取表单模板信息
		long formAppId = template.getFormAppId();
		// A template with no form behind it fails with error "3", and the result holds only
		// checkResult, without any form entries.
		FormBean formBean = formApi4Cap3.getForm(formAppId);
		boolean checkResult = true;
		if(null == formBean) {
			checkResult = false;
			leaveApplicationError = new LeaveApplicationError("3", "请假表单数据被清除了");
		} else {
			// 配字段信息组装
			Map<String, FormFieldValueBaseRestVO> masterData = new HashMap<String, FormFieldValueBaseRestVO>();
			
			// 获取流程起始节点绑定的表单操作权限
			String operationId = FormUtil.parseOperationId(wapi.getNodeFormOperationName(template.getWorkflowId(),null));
			// The authority view is the one bound to the workflow's start node, and the new master
			// bean is built against it.
			FormAuthViewBean authViewBean = formBean.getAuthViewBeanById(Long.parseLong(operationId));	
			// 创建单据实体
			FormDataMasterBean masterBean = new FormDataMasterBean(authViewBean, formBean.getMasterTableBean(), new boolean[]{true});
						
			// 校验表单中需要组装的字段信息是否和标准模板一致，并设置字段值
			// 1：请假类型字段
			String typeKey = fieldMapping.get("typeKey");
			// Each mapping value lists alternative field display names separated by "|"; "A|B"
			// tries A first, then B, and the split needs an escaped pipe because split takes a
			// regex.
			String typeValue = params.get("typeValue");
			String[] typeKeyMatchers = typeKey.split("\\|");
			boolean typeFieldCheckResult = checkFormTypeField(formBean, masterBean, masterData, typeKeyMatchers, typeValue);
			// All checks run even after one fails, so every badly set field is logged before the
			// combined result is decided.
			if(!typeFieldCheckResult) {
				checkResult = false;
				log.info("小致_请假表单的【请假类型】字段没有按照标准表单设置正确");
			}
			// 2：开始日期字段
			String beginKey = fieldMapping.get("beginKey");
			String beginValue = params.get("beginValue");
			String[] beginKeyMatchers = beginKey.split("\\|");
			boolean beginFieldCheckResult = checkFormDateField(formBean, masterBean, masterData, beginKeyMatchers, beginValue);
			if(!beginFieldCheckResult) {
				checkResult = false;
				log.info("小致_请假单的请假【开始时间】字段没有按照标准表单设置正确");
			}
			// 3：开始时间字段
			String beginTimeKey = fieldMapping.get("beginTimeKey");
			String[] beginTimeKeyMatchers = beginTimeKey.split("\\|");
			// The time-slot fields are optional: their outcome does not feed checkResult.
			checkFormDateTimeField(formBean, masterBean, masterData, beginTimeKeyMatchers, beginValue, "begin");
			
			// 4：结束日期字段
			String endKey = fieldMapping.get("endKey");
			String endValue = params.get("endValue");
			String[] endKeyMatchers = endKey.split("\\|");
			boolean endFieldCheckResult = checkFormDateField(formBean, masterBean, masterData, endKeyMatchers, endValue);
			if(!endFieldCheckResult) {
				checkResult = false;
				log.info("小致_请假单的请假【结束时间】字段没有按照标准表单设置正确");
			}
			// 5：结束时间字段
			String endTimeKey = fieldMapping.get("endTimeKey");
			String[] endTimeKeyMatchers = endTimeKey.split("\\|");
			checkFormDateTimeField(formBean, masterBean, masterData, endTimeKeyMatchers, endValue, "end");
			
			// 6：具体事由字段
			String reasonKey = fieldMapping.get("reasonKey");
			String reasonValue = params.get("reasonValue");
			String[] reasonKeyMatchers = reasonKey.split("\\|");
			boolean reasonFieldCheckResult = checkFormTextField(formBean, masterBean, masterData, reasonKeyMatchers, reasonValue);
			if(!reasonFieldCheckResult) {
				checkResult = false;
				log.info("小致_请假单的请假【具体事由】字段没有按照标准表单设置正确");
			}
			
			// 7：统计时间字段
			String daysKey = fieldMapping.get("daysKey");
			// 获取统计请假的天数
			String[] daysKeyMatchers = daysKey.split("\\|");
			// The day count is recomputed here from the adjusted begin and end, independently of
			// calLeaveDays.
			Date beginDealTimeDate = Datetimes.parseDatetimeWithoutSecond(beginValue);
			Date endDealTimeDate = Datetimes.parseDatetimeWithoutSecond(endValue);
			float d = this.workTimeManager.differDateTime(beginDealTimeDate, endDealTimeDate, AppContext.currentAccountId());
			// 重新生成统计时间的值
			Double floor = Math.floor(d);
			// Rounds to a half day with uneven cut points: a fraction above 0.5 goes up (2.7 gives
			// 3.0), one below 0.3 goes down (2.2 gives 2.0), and 0.3 to 0.5 becomes a half (2.4
			// gives 2.5).
			if(floor - d < -0.5) {
				floor = floor + 1;
			} else if(floor - d > -0.3) {
				floor = floor;
			} else {
				floor = floor + 0.5;
			}
			// 获取统计时间的值
			String daysValue = String.valueOf(floor);
			boolean daysFieldCheckResult = checkFormTextField(formBean, masterBean, masterData, daysKeyMatchers, daysValue);
			if(!daysFieldCheckResult) {
				checkResult = false;
				log.info("小致_请假单的请假【统计时间】字段没有按照标准表单设置正确");
			}
			// 设置masterData
			result.put("masterData", masterData);
			// 设置masterBean
			result.put("masterBean", masterBean);
			// 设置authViewBean
			result.put("authViewBean", authViewBean);
			// 设置formBean
			result.put("formBean", formBean);
			if(!checkResult) {
				leaveApplicationError = new LeaveApplicationError("3", "请假单设计有误，请联系管理员");
			}
		}
		result.put("checkResult", checkResult);
		return result;
	}
	
	/**
	 * 校验表格中的请假类型字段
	 * @param formBean
	 * @param masterBean
	 * @param masterData
	 * @param typeKeyMatchers
	 * @param typeValue
	 * @return boolean:是否正常
	 */
	private boolean checkFormTypeField(FormBean formBean,FormDataMasterBean masterBean,Map<String, FormFieldValueBaseRestVO> masterData,String[] typeKeyMatchers,String typeValue) {
		FormFieldBean formFieldBean = null;
		boolean flag = false;
		// Tries each display name in order. A field is filled only when its enum has an item whose
		// show value equals typeValue, and then the item id, not the text, is stored.
		outer:
		for(String typeKey : typeKeyMatchers) {
			if(flag) {
				break;
			}
			formFieldBean = formBean.getFieldBeanByDisplay(typeKey);
			if(null == formFieldBean) {
				continue ;
			}
			// 枚举中的值校验
			long enumId = formFieldBean.getEnumId();
			CtpEnumBean ctpEnumBean = enumManagerNew.getEnum(enumId);
			if(null != ctpEnumBean) {
				for(CtpEnumItem item : ctpEnumBean.getItems()) {
					// 判断临时属性showvalue是否和用户输入一致，如果是，那么只设置id即可
					if(item.getShowvalue().equals(typeValue)) {
						// The form stores the item id, and masterData gets the same id as text.
						masterBean.addFieldValue(formFieldBean.getName(), item.getId());
						FormFieldValueBaseRestVO typeField = FormFieldValueBaseRestVO.getInstance(formFieldBean.getInputTypeEnum());
						typeField.setFieldName(formFieldBean.getName());
						typeField.setValue(String.valueOf(item.getId()));
						typeField.setAuth("edit");
						typeField.setNotNull(true);
						typeField.setOwnerTableName(formFieldBean.getOwnerTableName());
						masterData.put(formFieldBean.getName(), typeField);
						flag = true;
						break outer;
					}
				}
			}
		}
		// The result reflects only the last field lookup; whether an item matched can be seen only
		// in masterBean and masterData.
		return null != formFieldBean;
	}
	
	/**
	 * 校验表格中的日期字段
	 * @param formBean
	 * @param masterBean
	 * @param masterData
	 * @param fieldKeyMatchers
	 * @param dateValue
	 * @return boolean:是否找到字段
	 */
	private boolean checkFormDateField(FormBean formBean,FormDataMasterBean masterBean,Map<String, FormFieldValueBaseRestVO> masterData,String[] fieldKeyMatchers,String dateValue) {
		FormFieldBean formFieldBean = null;
		for(String fieldKey : fieldKeyMatchers) {
			formFieldBean = formBean.getFieldBeanByDisplay(fieldKey);
			if(null == formFieldBean) {
				continue ;
			}
			// 日期字段按日期解析，日期时间字段按不含秒的日期时间解析
			Date date = null;
			// The parser follows the field's input type, while masterData keeps the original
			// string either way.
			if(formFieldBean.getInputTypeEnum() == FormFieldComBean.FormFieldComEnum.EXTEND_DATE) {
				date = Datetimes.parseDate(dateValue);
			} else if(formFieldBean.getInputTypeEnum() == FormFieldComBean.FormFieldComEnum.EXTEND_DATETIME) {
				date = Datetimes.parseDatetimeWithoutSecond(dateValue);
			}
			// 设置字段信息
			masterBean.addFieldValue(formFieldBean.getName(), date);
			FormFieldValueBaseRestVO dataFieldValue = FormFieldValueBaseRestVO.getInstance(formFieldBean.getInputTypeEnum());
			dataFieldValue.setFieldName(formFieldBean.getName());
			dataFieldValue.setValue(dateValue);
			dataFieldValue.setAuth("edit");
			dataFieldValue.setNotNull(true);
			dataFieldValue.setOwnerTableName(formFieldBean.getOwnerTableName());
			masterData.put(formFieldBean.getName(), dataFieldValue);
			
			// Only the first display name found on the form is filled.
			break;
		}
		return null != formFieldBean;
	}
	
	/**
	 * 校验表格中的日期时间字段
	 * @param formBean
	 * @param masterBean
	 * @param masterData
	 * @param fieldKeyMatchers
	 * @param dateValue
	 * @param dateTimeTag:begin或end
	 */
	private void checkFormDateTimeField(FormBean formBean,FormDataMasterBean masterBean,Map<String, FormFieldValueBaseRestVO> masterData,String[] fieldKeyMatchers,String dateValue, String dateTimeTag) {
		FormFieldBean formFieldBean = null;
		for(String fieldKey : fieldKeyMatchers) {
			formFieldBean = formBean.getFieldBeanByDisplay(fieldKey);
			if(null == formFieldBean) {
				continue ;
			}
			// 枚举中的值校验
			long enumId = formFieldBean.getEnumId();
			CtpEnumBean ctpEnumBean = enumManagerNew.getEnum(enumId);
			// Only enum-backed fields are filled; a found field without an enum is passed over,
			// and the next name is tried.
			if(null != ctpEnumBean) {
				if(dateValue.indexOf(" ") != -1) {
					// Keeps only the hour, so "... 14:30" gives "14"; a value without a space is
					// treated as hour 09.
					dateValue = dateValue.split(" ")[1].split(":")[0];
				} else {
					dateValue = "09";
				}
				// 如果是开始时间，小时小于13点选择上午，否则选择下午
				if("begin".equals(dateTimeTag)) {
					// A begin hour before 13 maps to the show value "08:30", and any other hour to
					// "13:00".
					if(Integer.valueOf(dateValue) < 13) {
						dateValue = "08:30";
					} else {
						dateValue = "13:00";
					}
				} else if("end".equals(dateTimeTag)) {
					// An end hour before 17 maps to "12:00", and any other hour to "17:30"; the
					// chosen text must equal an item's show value for its id to be found.
					if(Integer.valueOf(dateValue) < 17) {
						dateValue = "12:00";
					} else {
						dateValue = "17:30";
					}
				}
				String tempId = "";
				for(CtpEnumItem enumItem : ctpEnumBean.getItems()) {
					// The first item with that exact show value supplies the id written into the
					// form.
					if(enumItem.getShowvalue().equals(dateValue)) {
						tempId = String.valueOf(enumItem.getId());
						break;
					}
				}
				// 设置字段信息
				masterBean.addFieldValue(formFieldBean.getName(), tempId);
				FormFieldValueBaseRestVO dataFieldValue = FormFieldValueBaseRestVO.getInstance(formFieldBean.getInputTypeEnum());
				dataFieldValue.setFieldName(formFieldBean.getName());
				dataFieldValue.setValue(tempId);
				dataFieldValue.setAuth("edit");
				dataFieldValue.setNotNull(true);
				dataFieldValue.setOwnerTableName(formFieldBean.getOwnerTableName());
				masterData.put(formFieldBean.getName(), dataFieldValue);
				
				break;
			}
		}
	}
	
	/**
	 * 校验表格中的文本字段
	 * @param formBean
	 * @param masterBean
	 * @param masterData
	 * @param fieldKeyMatchers
	 * @param textValue
	 * @return boolean:是否找到字段
	 */
	private boolean checkFormTextField(FormBean formBean,FormDataMasterBean masterBean,Map<String, FormFieldValueBaseRestVO> masterData,String[] fieldKeyMatchers,String textValue) {
		FormFieldBean formFieldBean = null;
		for(String fieldKey : fieldKeyMatchers) {
			formFieldBean = formBean.getFieldBeanByDisplay(fieldKey);
			if(null == formFieldBean) {
				continue ;
			}
			// 设置字段信息
			masterBean.addFieldValue(formFieldBean.getName(),textValue);
			FormFieldValueBaseRestVO dataFieldValue = FormFieldValueBaseRestVO.getInstance(formFieldBean.getInputTypeEnum());
			dataFieldValue.setFieldName(formFieldBean.getName());
			dataFieldValue.setValue(textValue);
			dataFieldValue.setAuth("edit");
			dataFieldValue.setNotNull(true);
			dataFieldValue.setOwnerTableName(formFieldBean.getOwnerTableName());
			masterData.put(formFieldBean.getName(), dataFieldValue);
			// Stops at the first display name that exists on the form.
			break;
		}
		return null != formFieldBean;
	}
	
	/**
	 * 获取小智资产标签对应请假表单的字段信息
	 * @return：配置文件中解析出的字段对应关系，读取失败时为空
	 */
	private Map<String, String> getFieldMapping() {
		Map<String, String> mapping = new HashMap<String, String>();
		try {
			// The file is read from disk on every call, so edits apply to the next request. Keys
			// used here: templateNameKey, typeKey, beginKey, beginTimeKey, endKey, endTimeKey,
			// reasonKey and daysKey.
			File f = new File(Constants.CONFIG_FILE_PATH.LEAVE_APPLICATION_FIELD_MAPPING);
			String configs = FileUtils.readFile(f);
			if(Strings.isNotBlank(configs)) {
				mapping = (Map<String, String>)JSONUtil.parseJSONString(configs.trim(), Map.class);
			}
		} catch (Exception e) {
			// Any read or parse failure is logged, and the empty map is returned.
			log.error(e);
		}
		return mapping;
	}
	
	// -------------------------------------------getter/setter方法----------------------------------------------

	public WorkTimeManager getWorkTimeManager() {
		return workTimeManager;
	}

	/**
	 * These setters are the only way collaborators reach this class; none of them is created here.
	 */
	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	public TemplateManager getTemplateManager() {
		return templateManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public WorkflowApiManager getWapi() {
		return wapi;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public EnumManager getEnumManagerNew() {
		return enumManagerNew;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public FormApi4Cap3 getFormApi4Cap3() {
		return formApi4Cap3;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public CollaborationApi getCollaborationApi() {
		return collaborationApi;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}
	
}
