/*
 * Turns a form trigger's configuration into tasks in the task-management module. execute parses
 * the configured mapping list and decides whether the mapping reads from one detail table or only
 * from the master record. It calls doTriggerTaskLinkageGo once per detail row, or once for the
 * master record, to collect each task with its attachment and document ids into a shared list.
 * execute then copies those files, creates the tasks, writes a success flow log through
 * saveFlowLog and marks the record as triggered. On a business or validation error, sendErrorMsg
 * notifies the error receivers, writes a form log and a failed flow log, and the record is still
 * marked as triggered.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionTypeManagerInterface;
import com.rentedex.ctp.form.modules.trigger.TriggerActionContextInterface;
import com.rentedex.ctp.form.po.FormTriggerEvent;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The setters must supply all six managers before execute runs, since every one of them is used
 * without a null check.
 */
public class FormTriggerCreateTaskAction implements FormTriggerActionTypeManagerInterface {
	private static final Log LOGGER = LogFactory.getLog(FormTriggerCreateTaskAction.class);

	private TaskInfoManager taskInfoManager;
	private ProcessLogManager processLogManager;
	private UserMessageManager userMessageManager;
	private FormApi4Cap3 formApi4Cap3;
	private CollaborationApi collaborationApi;
	private AttachmentManager attachmentManager;
	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}
	
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	
	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}
	
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}
	
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}
	
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	@Override
	public void init() {
	}

	@Override
	public String getId() {
		return "createtask";
	}

	@Override
	public String doPreCheckExecute(FormTriggerBean triggerBean, FormTriggerActionBean actionBean,
			Map<String, Object> param) {
		// Does no pre-check and returns null for every input.
		return null;
	}

	//触发任务开始
	@Override
	public void execute(TriggerActionContextInterface context) throws BusinessException {
		// The config value is a JSON array of strings, each of the form "taskCode|fieldName", for
		// example "subject|field0001", which splits into the task code "subject" and the form
		// field "field0001".
		String configValue = context.getConfigValue();
		//配置文件
		List<String> list = null;
		// A parse failure is only logged; list stays null, so control falls to the empty-config
		// branch and nothing is created.
		try {
			list = (List<String>) JSONUtil.parseJSONString(configValue, List.class);
		}catch (Exception e) {
			LOGGER.error("触发设置转换为JSOn对象异常："+configValue,e);
		}
		if (CollectionUtils.isNotEmpty(list)) {
			FormDataMasterBean masterBean = context.getMasterBean();
			String subTableName = null;
			// The first mapped field that is not a master field sets the detail table whose rows
			// are expanded; the break means mapped fields from any other detail table do not
			// change that choice.
			for (String key : list) {
				FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(key.split("[|]")[1]);
				if (!fieldBean.isMasterField()) {
					subTableName = fieldBean.getOwnerTableName();
					break;
				}
			}
			// The content is cached in the thread context under a key built from the module id, so
			// later trigger actions on the same thread and module reuse it instead of loading it
			// again.
			CtpContentAll contentAll = (CtpContentAll)AppContext.getThreadContext("TRIGGER_PARAM_CONTENT_" + context.getModuleId());
			if (contentAll == null) {
				contentAll = MainbodyService.getInstance().getContent(context.getModuleType(), context.getModuleId());
				AppContext.putThreadContext("TRIGGER_PARAM_CONTENT_" + context.getModuleId(), contentAll);
			}
			// With no content the method returns early: no task is created and the record is not
			// marked as triggered.
			if (contentAll == null) {
				LOGGER.error("当前表单的此条数据不存在，"+context.getFormBean().getId() + "_" + context.getMasterBean().getId());
				return;
			}
			try {
				//1.设置创建人
				String createField = TriggerTaskUtil.getFormFieldName(list,
						TriggerConfigEnum.createUser.getTaskCode());
				long sender = TriggerTaskUtil.getSenderId(masterBean, TriggerConfigEnum.createUser, createField);
				formApi4Cap3.addCurrentUser4TriggerAction(sender);
				List<Map<String, Object>> taskMapList = new ArrayList<Map<String, Object>>();
				//参数拼装
				if(null != subTableName){//明细表
					List<FormDataSubBean> subDataList = masterBean.getSubData(subTableName);
					for (FormDataSubBean subData : subDataList) {
						doTriggerTaskLinkageGo(context, subData, list, taskMapList);
					}
				}else{//主表
					doTriggerTaskLinkageGo(context, masterBean, list, taskMapList);
				}
				
				User user = AppContext.getCurrentUser();
				//创建任务
				StringBuilder sb = new StringBuilder();
				// Files are copied from the source module onto the new task's id before the task
				// is created. Each task map holds at most one attachment id and one document id.
				for (Map<String, Object> taskMap : taskMapList) {
					TaskInfo taskInfo = (TaskInfo) taskMap.get("taskInfo");
					Object attachment = taskMap.get(TriggerConfigEnum.attachment.getTaskCode());
					long summaryId = context.getModuleId();
					if(null != attachment){
						attachmentManager.copy(summaryId, Long.valueOf(attachment.toString()), 
								taskInfo.getId(), taskInfo.getId(), ApplicationCategoryEnum.taskManage.getKey());
					}
					Object document = taskMap.get(TriggerConfigEnum.document.getTaskCode());
					if(null != document){
						attachmentManager.copy(summaryId, Long.valueOf(document.toString()),
								taskInfo.getId(), taskInfo.getId(), ApplicationCategoryEnum.taskManage.getKey());
					}
					taskInfoManager.createTask(taskInfo,user);
					// Each subject is added as ",《subject》", and the leading comma is removed
					// below, so subjects A and B give "《A》,《B》".
					sb.append("," + MessageFormat.format("《{0}》", taskInfo.getSubject()));
				}
				saveFlowLog(true, context, sb.length() > 0 ? sb.deleteCharAt(0).toString() : "");
				formApi4Cap3.getNewRecord(context, contentAll.getId(), String.valueOf(masterBean.getId()),
						Enums.TriggerState.TRIGGERED, context.getDateSubIds());// 设置成已触发
				return;
			} catch (BusinessException e) {
				LOGGER.error(e.getLocalizedMessage() + "表单主数据ID=" + masterBean.getId(), e);
				formApi4Cap3.getNewRecord(context, contentAll.getId(), String.valueOf(masterBean.getId()),
						Enums.TriggerState.TRIGGERED, context.getDateSubIds());// 设置成已触发
				sendErrorMsg(e.getLocalizedMessage(), context);
				return;
			} catch (ValidateException e) {
				LOGGER.error(e.getLocalizedMessage() + "表单主数据ID=" + masterBean.getId());
				sendErrorMsg(e.getLocalizedMessage(), context);
				formApi4Cap3.getNewRecord(context, contentAll.getId(), String.valueOf(masterBean.getId()),
						Enums.TriggerState.TRIGGERED, context.getDateSubIds());// 设置成已触发
				return;
			}
		} else {
			//配置文件出现问题
			LOGGER.error("表单触发任务有问题-->配置文件为空："+configValue);
			return;
		}
	}
	
	/**
	 * Builds one task from formData and adds it to taskMapList. Master fields are read from the
	 * master bean and all other fields from formData, which is a detail row or the master itself.
	 * Each value must pass baseValidate, which can throw ValidateException, before it is put into
	 * the task parameters. The map stores the task under "taskInfo" and stores any attachment or
	 * document value under its task code.
	 */
	private void doTriggerTaskLinkageGo(TriggerActionContextInterface context, FormDataBean formData, List<String> list, List<Map<String, Object>> taskMapList) throws BusinessException, ValidateException{
		Map<String, Object> taskMap = new HashMap<String, Object>();
		Map<String, Object> taskParams = new HashMap<String, Object>();
		FormDataMasterBean masterBean = context.getMasterBean();
		
		taskParams.put("source_id", context.getModuleId());
		// The source type defaults to collaboration and is replaced by edoc for the four document
		// form types below.
		taskParams.put("source_type", ApplicationCategoryEnum.collaboration.getKey());
		taskParams.put("source_record_id", context.getMasterBean().getId());
		if (context.getFormBean() != null) {
			int formType = context.getFormBean().getFormType();
			if (formType == Enums.FormType.govDocSendForm.getKey() || formType == Enums.FormType.govDocReceiveForm.getKey()
					|| formType == Enums.FormType.govDocSignForm.getKey()
					|| formType == Enums.FormType.govDocExchangeForm.getKey()) {
				taskParams.put("source_type", ApplicationCategoryEnum.edoc.getKey());
			}
		}
		
		for (String tAndf : list) {
			String[] tf = tAndf.split("[|]");
			String taskCode = tf[0];
			// The creator was already resolved in execute, so its entry is not turned into a task
			// parameter.
			if(TriggerConfigEnum.createUser.getTaskCode().equals(taskCode)){
				continue;
			}
			String fieldName = tf[1];
			FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(fieldName);
			Object value = fieldBean.isMasterField() ? masterBean.getFieldValue(fieldName) : formData.getFieldValue(fieldName);
			TriggerTaskUtil.baseValidate(TriggerConfigEnum.getByTaskCode(taskCode), value, fieldBean);
			
			TriggerTaskUtil.putTaskParams(taskParams, fieldBean, taskCode, value);
			// Attachment and document values are kept aside so that execute can copy the files
			// once the task id exists.
			if(null != value && 
					(TriggerConfigEnum.attachment.getTaskCode().equals(taskCode) 
							|| TriggerConfigEnum.document.getTaskCode().equals(taskCode))){
				taskMap.put(taskCode, value);
			}
		}
		
		
		
		User user = AppContext.getCurrentUser();
		TaskInfo task = TriggerTaskUtil.constructionTask(taskParams, user);
		//设置任务分类
		List<TaskTypeConfig> taskTypes = taskInfoManager.findTaskType(user.getLoginAccount());
		if(CollectionUtils.isNotEmpty(taskTypes)){
			task.setTaskTypeId(taskTypes.get(0).getId());
		}
		taskMap.put("taskInfo", task);
		taskMapList.add(taskMap);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(MessageFormat.format("==表单{0}中id={1}的数据成功映射到任务id={2}。==",
					formData.getFormTable().getDisplay(),
					String.valueOf(formData.getId()), String.valueOf(task.getId())));
		}
	}

	@Override
	public boolean canUse(Map<String, Object> param, FormTriggerEvent event) throws BusinessException {
		// Always allows the action, whatever the event.
		return true;
	}

	@Override
	public boolean preExecute(Map<String, Object> param, FormTriggerActionBean actionBean, FormTriggerBean triggerBean,
			FormTriggerEvent event) {
		// Always returns true, so this action never stops execution at this stage.
		return true;
	}

	/**
	 * Builds a localized failure text from the form name and the error, then sends it as a system
	 * message to the context's error receivers. The form log prefix depends on the record history:
	 * the "update" key is used when history exists and the "create" key otherwise. The method ends
	 * with a failed flow log.
	 */
	private void sendErrorMsg(String message, TriggerActionContextInterface context) throws BusinessException {
		// 触发设置校验出错
		FormBean formBean = context.getFormBean();
		Set<Long> errorReceivers = context.getErrorReceivers();
		String msg = ResourceUtil.getString("taskmanage.trigger.linkage.failed.reason",
				formBean.getFormName(), message);
		LOGGER.error(msg);
		MessageContent content = MessageContent.get(msg);
		Collection<MessageReceiver> receivers = MessageReceiver.get(-1L, errorReceivers);
		userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.taskManage, 2L, receivers,
				TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.CreateTask));
		if (CollectionUtils.isNotEmpty(context.getRecord4History())) {
			formApi4Cap3.saveLog(
					context.getMasterBean(), context.getFormBean(), ResourceUtil
							.getString("taskmanage.trigger.failed.linkage.update") + message,
					Enums.FormLogOperateType.LINKAGE_SYSTEM);// 保存日志
		} else {
			formApi4Cap3.saveLog(
					context.getMasterBean(), context.getFormBean(), ResourceUtil
							.getString("taskmanage.trigger.failed.linkage.create") + message,
					Enums.FormLogOperateType.LINKAGE_SYSTEM);// 保存日志
		}
		
		saveFlowLog(false, context, message);
	}

	/**
	 * Uses the collaboration summary's process id when one exists and otherwise the edoc
	 * summary's. Any exception, including a failed number parse, is only logged, so logging never
	 * breaks the caller's success or failure path.
	 */
	private void saveFlowLog(boolean isSuccess, TriggerActionContextInterface context, String msg)
			throws BusinessException {
		try {
			// 获取流程ID
			ColSummary summary = collaborationApi.getColSummary(context.getModuleId());
			Long processId = 0L;
			
			if(null != summary){
				processId = Long.parseLong(summary.getProcessId());
			}else{
				EdocApi edocApi = (EdocApi)AppContext.getBean("edocApi");
				EdocSummaryBO edocSumBO = edocApi.getEdocSummary(context.getModuleId());
				processId = Long.parseLong(edocSumBO.getProcessId());
			}
			// 记录流程日志
			processLogManager.insertLog(AppContext.getCurrentUser(),
					processId, 1L,
					isSuccess ? ProcessLogAction.triggerTaskSuccess : ProcessLogAction.triggerTaskFail,
					new String[] { context.getFormBean().getFormName(), msg });
		} catch (Exception e) {
			LOGGER.error("添加日志异常", e);
		}
	}
}
