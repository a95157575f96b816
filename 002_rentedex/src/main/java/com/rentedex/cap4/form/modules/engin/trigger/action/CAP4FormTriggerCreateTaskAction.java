/*
 * Runs a form trigger that turns form data into task-management tasks. execute parses the JSON
 * config into "taskCode|fieldName" entries, finds whether any mapped field belongs to a sub table,
 * and calls doTriggerTaskLinkageGo once per sub-table row or once for the master record,
 * collecting one map per task in a shared list. It then copies attachments and bound documents
 * onto each task, creates the tasks and writes a process log through saveFlowLog. On a business or
 * validation failure it still marks the record triggered and reports through sendErrorMsg, which
 * messages the error receivers and writes both a form log and a process log.
 */
package com.rentedex.cap4.form.modules.engin.trigger.action;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormDataSubBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4TriggerTaskUtil;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerAbstractBaseAction;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyService;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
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
 * 　　* @Description: 表单数据联动建任务action，依赖任务管理plugin
 *
 */
public class CAP4FormTriggerCreateTaskAction extends FormTriggerAbstractBaseAction {

	private static final Log LOGGER = LogFactory.getLog(CAP4FormTriggerCreateTaskAction.class);

	/**
	 * Collaborator injected through its setter; used to find task types and to create tasks.
	 */
	private TaskInfoManager taskInfoManager;

	/**
	 * Copies attachments and documents from the source module onto new tasks.
	 */
	private AttachmentManager attachmentManager;

	private FormApi4Cap4 formApi4Cap4;
	
	private UserMessageManager userMessageManager;
	
	private ProcessLogManager processLogManager;
	
	private CollaborationApi collaborationApi;
	
	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}
	
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	@Override
	public String getId() {
		// Registers this action under the CreateTask trigger type key.
		return FormTriggerBean.TriggerType.CreateTask.getKey();
	}

	@SuppressWarnings("unchecked")
    @Override
	public void execute(TriggerActionContext context) throws BusinessException {
		String configValue = context.getConfigValue();
		List<String> list = null;
		try {
			// The config is a JSON list of strings; an entry such as x|field0003 splits into task
			// code x and field field0003.
			list = (List<String>) JSONUtil.parseJSONString(configValue, List.class);
		} catch (Exception e) {
			LOGGER.error("触发设置转换为JSOn对象异常：" + configValue, e);
		}
		if (CollectionUtils.isNotEmpty(list)) {
			FormDataMasterBean masterBean = context.getMasterBean();
			String subTableName = null;
			// Only the first field found outside the master table decides the sub table; the loop
			// stops there.
			for (String lk : list) {
				// The regex "[|]" matches a literal bar; each entry needs a field name after the
				// bar or tf[1] fails.
				String[] tf = lk.split("[|]");
				String fieldName = tf[1];
				FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(fieldName);
				if (!fieldBean.isMasterField()) {
					subTableName = fieldBean.getOwnerTableName();
					break;
				}
			}
			// Key is per module id, so later trigger actions in the same thread reuse the cached
			// content instead of loading it again.
			String CONTENTALL = "TRIGGER_PARAM_CONTENT_" + context.getModuleId();
			//提前缓存contentAll
			CtpContentAll contentAll = (CtpContentAll) AppContext.getThreadContext(CONTENTALL);
			if (contentAll == null) {
				contentAll = MainbodyService.getInstance().getContent(context.getModuleType(), context.getModuleId());
				AppContext.putThreadContext(CONTENTALL, contentAll);
			}
			// Without content the record is neither processed nor marked triggered.
			if (contentAll == null) {
				LOGGER.error("当前表单的此条数据不存在，" + context.getFormBean().getId() + "_" + masterBean.getId());
				return;
			}
			try {
				// 谋划建任务人
				String createField = CAP4TriggerTaskUtil.getFormFieldName(list, CAP4TriggerTaskUtil.TriggerConfigEnum.createUser.getTaskCode());
				//抽出来校验
				long sender = CAP4TriggerTaskUtil.getSenderId(masterBean,CAP4TriggerTaskUtil.TriggerConfigEnum.createUser, createField);
				// Runs before any task is built or created below.
				formApi4Cap4.addCurrentUser4TriggerAction(sender);
				// Each map holds the built TaskInfo under "taskInfo" plus any attachment or
				// document value under its task code.
				List<Map<String, Object>> taskMapList = new ArrayList<Map<String, Object>>();
				if (null != subTableName) {
					// One task per sub-table row; an empty sub table yields no tasks, yet success
					// is still logged with an empty name list and the record is marked triggered.
					List<FormDataSubBean> subDataList = masterBean.getSubData(subTableName);
					for (FormDataSubBean subData : subDataList) {
						doTriggerTaskLinkageGo(context, subData, list,taskMapList);
					}
				} else {
					doTriggerTaskLinkageGo(context, masterBean,list,taskMapList);
				}
				User user =  AppContext.getCurrentUser();
				StringBuilder sb = new StringBuilder();
				// All tasks are built before any is created, so a validation error in any row
				// stops before the first createTask call.
				for(Map<String, Object> taskMap : taskMapList){
					TaskInfo taskInfo = (TaskInfo) taskMap.get("taskInfo");
					Object attachment = taskMap.get(CAP4TriggerTaskUtil.TriggerConfigEnum.attachment.getTaskCode());
					long summaryId = context.getModuleId();	
					if (null != attachment) {
						// The attachment value is parsed as a long and used as the source
						// sub-reference; the copy is keyed to the task id as both reference and
						// sub-reference.
						attachmentManager.copy(summaryId, Long.valueOf(attachment.toString()),
								taskInfo.getId(), taskInfo.getId(),
								ApplicationCategoryEnum.taskManage.getKey());
						List<Attachment> attList = attachmentManager.getByReference(taskInfo.getId(), taskInfo.getId());
						// Image-type attachments are retyped as plain files after copying.
						for (Attachment att : attList) {
							if (Constants.ATTACHMENT_TYPE.IMAGE.ordinal() == att.getType()) {
								att.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
								attachmentManager.update(att);
							}
						}
					}
					// 复制绑定的文单
					Object document = taskMap.get(CAP4TriggerTaskUtil.TriggerConfigEnum.document.getTaskCode());
					if(null != document){
						// Documents are copied the same way but keep their type.
						attachmentManager.copy(summaryId, Long.valueOf(document.toString()),
								taskInfo.getId(), taskInfo.getId(),
								ApplicationCategoryEnum.taskManage.getKey());
					}
					//创建任务
					taskInfoManager.createTask(taskInfo, user);
					// Names are joined with a leading comma, e.g. ",《A》,《B》"; deleteCharAt(0)
					// below turns that into "《A》,《B》".
					sb.append(",").append(MessageFormat.format("《{0}》",taskInfo.getSubject()));
				}
				// 保存操作日志
				saveFlowLog(true,context,sb.length() > 0 ? sb.deleteCharAt(0).toString() : "");
				// Records the TRIGGERED state together with the sub-row ids from the context.
				formApi4Cap4.getNewRecord(context,contentAll.getId(), String.valueOf(masterBean.getId()),
						FormTriggerBean.TriggerState.TRIGGERED, context.getDateSubIds());
			} catch (BusinessException e) {
				// Tasks already created before the exception stay; the record is marked triggered
				// and then the error is reported.
				LOGGER.error(e.getLocalizedMessage() + "表单主数据ID=" + masterBean.getId(), e);
				formApi4Cap4.getNewRecord(context, contentAll.getId(), String.valueOf(masterBean.getId()),
						FormTriggerBean.TriggerState.TRIGGERED, context.getDateSubIds());
				sendErrorMsg(e.getLocalizedMessage(), context);
				return;
			} catch (CAP4TriggerTaskUtil.ValidateException e) {
				// Validation errors are logged without a stack trace, reported first, then the
				// record is marked triggered.
				LOGGER.error(e.getLocalizedMessage() + "表单主数据ID=" + masterBean.getId());
				sendErrorMsg(e.getLocalizedMessage(), context);
				formApi4Cap4.getNewRecord(context,contentAll.getId(), String.valueOf(masterBean.getId()),
						FormTriggerBean.TriggerState.TRIGGERED, context.getDateSubIds());
				return;
			}
		} else {
			// Reached when the config is empty or could not be parsed.
			LOGGER.error("表单触发任务有问题-->配置文件为空："+configValue);
		}
	}

	/**
	 * Builds one TaskInfo from a data row without saving it. Master fields are read from the
	 * master record and other fields from formData, so the same master values repeat across every
	 * sub-row task. Each value is validated before it is put into the task parameters, and a
	 * failed check propagates to execute.
	 */
	@SuppressWarnings("unchecked")
	private void doTriggerTaskLinkageGo(TriggerActionContext context, FormDataBean formData,
			List<String> list,List<Map<String, Object>> taskMapList) throws BusinessException, CAP4TriggerTaskUtil.ValidateException {
		Map<String,Object> taskMap = new HashMap<String, Object>();
		Map<String, Object> taskParams = new HashMap<String, Object>();
		FormDataMasterBean masterBean = context.getMasterBean();
		// Links the task back to the source collaboration and master record.
		taskParams.put("source_id", context.getModuleId());
		taskParams.put("source_type", ApplicationCategoryEnum.collaboration.getKey());
		taskParams.put("source_record_id", context.getMasterBean().getId());
		for (String tAndf : list) {
			String[] tf = tAndf.split("[|]");
			String taskCode = tf[0];
			// 谋划建任务人 前面已经加上保护
			if (CAP4TriggerTaskUtil.TriggerConfigEnum.createUser.getTaskCode().equals(taskCode))
				continue;
			String fieldName = tf[1];
			FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(fieldName);
			Object value = fieldBean.isMasterField() ? masterBean.getFieldValue(fieldName)
					: formData.getFieldValue(fieldName);
			//基础校验
			CAP4TriggerTaskUtil.TriggerConfigEnum _enum = CAP4TriggerTaskUtil.TriggerConfigEnum.getByTaskCode(taskCode);
			CAP4TriggerTaskUtil.baseValidate(_enum, value, fieldBean);
			// 关联业务数据，用于关联回去
			CAP4TriggerTaskUtil.putTaskParams(taskParams, fieldBean, taskCode,value);
			// 处理合格的附件和文单否则不在里面
			if (null != value&& (CAP4TriggerTaskUtil.TriggerConfigEnum.attachment.getTaskCode().equals(taskCode) || 
			        CAP4TriggerTaskUtil.TriggerConfigEnum.document.getTaskCode().equals(taskCode))) {
				// Only non-null attachment and document values are kept; execute copies them after
				// the task is created.
				taskMap.put(taskCode, value);
			}
		}
		User user =  AppContext.getCurrentUser();
		//构造task对象
		TaskInfo task = CAP4TriggerTaskUtil.constructionTask(taskParams, user);
		//塞入任务类型
		List<TaskTypeConfig> taskTypes = taskInfoManager.findTaskType(user.getLoginAccount());
		if(CollectionUtils.isNotEmpty(taskTypes)){
			task.setTaskTypeId(taskTypes.get(0).getId());
		}
		taskMap.put("taskInfo", task);
		taskMapList.add(taskMap);
		// The guard avoids formatting the message when info logging is off.
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info(MessageFormat.format("==表单{0}中id={1}的数据成功映射到任务id={2}。==", 
					formData.getFormTable().getDisplay(),String.valueOf(formData.getId()),String.valueOf(task.getId())));
		}		
	}

	/**
	 * 发送消息，更新日志
	 * @param message
	 * @param context
	 * @throws BusinessException 
	 */
	private void sendErrorMsg(String message, TriggerActionContext context) throws BusinessException {
		FormBean formBean = context.getFormBean();
		Set<Long> errorReceivers = context.getErrorReceivers();
		// The message combines the form name with the failure text.
		final String msg = ResourceUtil.getString("taskmanage.trigger.linkage.failed.reason",
				formBean.getFormName(), message);
		LOGGER.error(msg);
		MessageContent content = MessageContent.get(msg);
		Collection<MessageReceiver> receivers = MessageReceiver.get(-1L, errorReceivers);
		userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.taskManage, 2L, receivers,TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.CreateTask));
		// A non-empty history record selects the "update" log text, otherwise the "create" text;
		// the failure message is appended to either one.
		if(CollectionUtils.isNotEmpty(context.getRecord4History())){
			formApi4Cap4.saveLog(context.getFormBean(), context.getMasterBean(),
					ResourceUtil.getString("taskmanage.trigger.failed.linkage.update")+message, context.getLogOperateType(), 0l, AppContext.currentAccountName(), AppContext.getRemoteAddr());
		}else{
			formApi4Cap4.saveLog(context.getFormBean(), context.getMasterBean(),
					ResourceUtil.getString("taskmanage.trigger.failed.linkage.create")+message, context.getLogOperateType(), 0l, AppContext.currentAccountName(), AppContext.getRemoteAddr());
		}
		// Also writes the failure to the process log, as a triggerTaskFail entry.
		saveFlowLog(false,context,message);
	}
	/**
	 * 	保存操作日志
	 * @param isSuccess
	 * @param context
	 * @param msg
	 * @throws BusinessException
	 */
	private void saveFlowLog(boolean isSuccess,TriggerActionContext context,String msg) throws BusinessException{
		// Every exception is caught and only logged, so a logging failure never changes the
		// trigger outcome or hides the original error.
		try{
			ColSummary summary = collaborationApi.getColSummary(context.getModuleId());
			// The summary's process id is stored as a string and parsed to a long; a non-numeric
			// id lands in the catch.
			Long processId = Long.parseLong(summary.getProcessId());
			// The log entry gets the form name and the message, which holds either the task names
			// or the failure text.
			processLogManager.insertLog(AppContext.getCurrentUser(), processId, 1L, isSuccess?ProcessLogAction.triggerTaskSuccess:ProcessLogAction.triggerTaskFail, 
					    new String[] { context.getFormBean().getFormName(),msg });
		}catch(Exception e){
			LOGGER.error("添加日志异常", e);
		}
	}
}
