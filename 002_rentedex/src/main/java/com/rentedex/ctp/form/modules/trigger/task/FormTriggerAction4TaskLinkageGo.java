/*
 * Turns form data into task-management tasks when a form trigger fires, creating or updating one
 * task per form record and, in two-way mode, submitting task feedback. execute parses the JSON
 * trigger config and decides whether the mapped fields live in a sub-table. It then calls
 * doTriggerTaskLinkageGo once per sub-table row, or once for the master record, and each call
 * appends a map describing one task to a shared list. execute walks that list to sync attachments,
 * save each task, write or refresh its trigger record and save feedback, then deletes tasks whose
 * source rows were not processed and logs the outcome. getTaskRecord finds the history record that
 * links a row to a task, and sendErrorMsg reports failures.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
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
import com.rentedex.ctp.form.modules.trigger.vo.TriggerActionRecordVo;
import com.rentedex.ctp.form.po.FormTriggerEvent;
import com.rentedex.ctp.form.po.FormTriggerRecord;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表单触发任务去程
 */
public class FormTriggerAction4TaskLinkageGo implements FormTriggerActionTypeManagerInterface {

    private static final Log LOGGER = LogFactory.getLog(FormTriggerAction4TaskLinkageGo.class);
    /**
     * These managers are filled only through the setters below and are used without null checks,
     * so they must be wired before execute runs.
     */
    private TaskInfoManager taskInfoManager;
    private TaskFeedbackManager taskFeedbackManager;
    private AttachmentManager attachmentManager;
    private TaskManager taskManager;
    private UserMessageManager userMessageManager;
    private FormApi4Cap3 formApi4Cap3;
    
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
        this.taskInfoManager = taskInfoManager;
    }

    public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
        this.taskFeedbackManager = taskFeedbackManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public String getId() {
        // Fixed id this action type reports to the trigger framework.
        return "tasklinkagego";
    }

    @Override
	public void execute(TriggerActionContextInterface context) throws BusinessException {
        // A source trigger id equal to this trigger's own id means the run was caused by the
        // return leg of this same linkage; returning here keeps the go leg from running again on
        // that change.
        if(context.getParam().containsKey("TRIGGER_PARAM_SOURCE_TRIGGER_ID")){
            Long sourceTriggerId=Long.valueOf(context.getParam().get("TRIGGER_PARAM_SOURCE_TRIGGER_ID").toString());
            if(context.getTriggerBean().getId().equals(sourceTriggerId)){
                LOGGER.info("刚执行完双向回，此双向去先不执行了！");
                return;
            }
        }
        String config=context.getConfigValue();

        Map<String, Object> map = null;
        // A parse failure is only logged, so map stays null and control falls to the empty-config
        // branch at the end of execute.
        try {
            map = (Map<String, Object>) JSONUtil.parseJSONString(config) ;
        } catch (Exception e) {
            LOGGER.error("触发设置转换为JSOn对象异常："+config,e);
        }

        if (MapUtils.isNotEmpty(map)) {
            // Each goTask entry has the form "taskCode|fieldName"; the split pattern uses a
            // character class because a bare | is regex alternation.
            List<String> goTask = (List<String>)JSONUtil.parseJSONString(map.get("goTask").toString(),List.class);
            // The config must hold a boolean bidirectional entry, because the unboxing cast needs
            // a non-null value.
            boolean bidirectional = (boolean) map.get("bidirectional");
            FormDataMasterBean masterBean = context.getMasterBean();
            String tableName=null;
            // 映射字段属于明细表时，按明细行逐条生成任务
            for(String task : goTask){
            	String[] taskAndField = task.split("[|]");
                FormFieldBean fieldBean=masterBean.getFieldBeanByFieldName(taskAndField[1]);
                if (!fieldBean.isMasterField()) {
                    tableName = fieldBean.getOwnerTableName();
                    break;
                }
            }
            
            try {
            	List<Long> formDataIds = new ArrayList<Long>();
            	// The creator comes from the field mapped to the createUser code and is registered
            	// before AppContext.getCurrentUser is read, so the user passed to the create,
            	// update, feedback and delete calls below is that sender.
            	String createField = TriggerTaskUtil.getFormFieldName(goTask, TriggerConfigEnum.createUser.getTaskCode());
                long sender = TriggerTaskUtil.getSenderId(masterBean, TriggerConfigEnum.createUser,createField);
                formApi4Cap3.addCurrentUser4TriggerAction(sender);
        		User user = AppContext.getCurrentUser();
                List<Map<String, Object>> taskMapList = new ArrayList<Map<String,Object>>();
                
            	// formDataIds collects every record id handled here; the history clean-up at the
            	// end uses it to find tasks whose source rows were not processed.
            	if (null!=tableName) {
            		List<FormDataSubBean> subDatas = masterBean.getSubData(tableName);
            		for (FormDataSubBean dataBean : subDatas) {
            			formDataIds.add(dataBean.getId());
            			doTriggerTaskLinkageGo(context, dataBean, map, taskMapList);
            		}
            	}else {
            		formDataIds.add(masterBean.getId());
            		doTriggerTaskLinkageGo(context,masterBean,map,taskMapList);
				}
            	// All task maps are built and validated in the calls above before this loop
            	// creates or updates any of them, so a validation failure in one row stops the
            	// loop for every row.
            	for (Map<String, Object> taskMap : taskMapList) {
            		boolean attaHasChange = false;
            		// Attachments are looked up under the master record id, even when the task
            		// came from a sub-table row.
            		long formDataId = masterBean.getId();
		    		TaskInfo taskInfo = (TaskInfo)taskMap.get("taskInfo");
		    		Set<Long> urls = new HashSet<>();
		    		//获取任务已有的附件
		    		Long taskId = taskInfo.getId();
		    		List<Attachment> taskAtta = attachmentManager.getByReference(taskId, taskId);
		    		urls = TriggerTaskUtil.checkAttaChange(urls,taskAtta);
		    		
		    		// Without a mapped attachment or document field, ParamUtil supplies -1 as the
		    		// reference id.
		    		Long attachment = ParamUtil.getLong(taskMap, TriggerConfigEnum.attachment.getTaskCode(), -1L);
					List<Attachment> formAtta = attachmentManager.getByReference(formDataId, Long.valueOf(attachment.toString()));
					urls = TriggerTaskUtil.checkAttaChange(urls,formAtta);
					
					Long document = ParamUtil.getLong(taskMap, TriggerConfigEnum.document.getTaskCode(), -1L);
					List<Attachment> formDoc = attachmentManager.getByReference(formDataId, Long.valueOf(document.toString()));
					urls = TriggerTaskUtil.checkAttaChange(urls,formDoc);
					// The change flag is set only when the combined set is non-empty and at least
					// as large as the task's current attachment count; for example a task with 2
					// attachments and a set of 3 gives true, while an empty set always gives
					// false.
					if(urls.size()>0) {
						attaHasChange = urls.size() >= taskAtta.size() ? true : false;
					}
					// The flag is only ever cleared here, when the form holds neither attachments
					// nor documents; it is not set to true in this method.
					if(CollectionUtils.isEmpty(formAtta) && CollectionUtils.isEmpty(formDoc)){
						taskInfo.setHasAttachments(Boolean.FALSE);
					}
		    		// On a change the task's attachments are replaced wholesale: all are deleted,
		    		// then both the attachment and the document groups are copied from the form.
		    		if(attaHasChange){
		    			attachmentManager.deleteByReference(taskInfo.getId(), taskInfo.getId());
		    			attachmentManager.copy(Long.valueOf(formDataId), Long.valueOf(attachment.toString()), taskInfo.getId(), taskInfo.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
						attachmentManager.copy(Long.valueOf(formDataId), Long.valueOf(document.toString()), taskInfo.getId(), taskInfo.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
		    		}
		    		// The update path passes a clone of the built task, while the create path
		    		// passes the task itself.
		    		if(((Boolean)taskMap.get("isUpdate")).booleanValue()){
		    			taskInfoManager.updateTask(taskInfo.clone(), user, attaHasChange);
		    		}else{
		    			taskInfoManager.createTask(taskInfo, user);
		    		}	    		
		    		
		    		// An existing record only gets its time and task id refreshed; otherwise a new
		    		// record is written whose main-to-main map links the "table,rowId" key to
		    		// "taskmanager,taskId", which is what getTaskRecord matches on the next run.
		    		if(null != taskMap.get("taskRecord")){
		    			FormTriggerRecord record = (FormTriggerRecord)taskMap.get("taskRecord");
		    			record.setLastTriggerTime(DateUtil.currentDate());
		    			record.setTriggerContentId(taskInfo.getId());
		    			formApi4Cap3.doSaveOrUpdate(record);
		    		}else{
		    			TriggerActionRecordVo recordVo = new TriggerActionRecordVo();
		    			recordVo.setMemberId(taskInfo.getCreateUser());
		    			Map<String, String> taskRecordMap = new HashMap<String, String>();
		    			String taskRecordKey = (String)taskMap.get("taskRecordKey");
		    			taskRecordMap.put(taskRecordKey, "taskmanager," + taskInfo.getId());
		    			recordVo.setMain2MainRecord(taskRecordMap);
		    			formApi4Cap3.getNewRecord(context, taskInfo.getId(), recordVo.toJSON(), Enums.TriggerState.TRIGGERED, context.getDateSubIds());
		    		}
		    		// Feedback is saved only in two-way mode, when the helper reported the
		    		// feedback as not the same, and only if the user has feedback permission on
		    		// the task; otherwise nothing is saved.
		    		boolean sameFeedback = ((Boolean)taskMap.get("sameFeedback"));
		    		if(bidirectional && !sameFeedback){
		    			if(taskManager.getTaskAuth(user.getId(), taskInfo).canFeedback()){
		    				TaskFeedback taskFeedback = (TaskFeedback)taskMap.get("taskFeedback");
		    				taskFeedbackManager.saveFeedback(taskFeedback, user);
		    				
		    				// Feedback attachments and documents are copied from the master record
		    				// onto the saved feedback, referenced by its task id and feedback id.
		    				Object feedbackAttachment = taskMap.get(TriggerConfigEnum.feedbackAttachment.getTaskCode());
		        			if(null != feedbackAttachment){
		        				attachmentManager.copy(Long.valueOf(formDataId), Long.valueOf(feedbackAttachment.toString()), taskFeedback.getTaskId(), taskFeedback.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
		        			}
		        			Object feedbackdocument = taskMap.get(TriggerConfigEnum.feedbackdocument.getTaskCode());
		        			if(null != feedbackdocument){
		        				attachmentManager.copy(Long.valueOf(formDataId), Long.valueOf(feedbackdocument.toString()), taskFeedback.getTaskId(), taskFeedback.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
		        			}
		    			}
		    		}
            	}
                
                // Existing history means the form was triggered before, so the run is logged as an
                // update; each record's map keys have the form "table,rowId", and a rowId missing
                // from formDataIds, such as a removed sub-table row, queues that record's task for
                // deletion.
                if (CollectionUtils.isNotEmpty(context.getRecord4History())) {
                    List<FormTriggerRecord> recordList = context.getRecord4History();
                    StringBuilder taskIds = new StringBuilder();
                    for (FormTriggerRecord record : recordList) {
                        TriggerActionRecordVo recordVo = new TriggerActionRecordVo();
                        recordVo.initFromRecord(record.getTriggerContentDesc());
                        recordVo.setSourceMasterBean(masterBean);
                        Map<String, String> mainRecordMap = recordVo.getMain2MainRecord();
                        for(String formKey : mainRecordMap.keySet()) {
                            String[] keyArr = formKey.split(",");
                            String formDataId = keyArr[1];
                            if (!formDataIds.contains(Long.valueOf(formDataId))) {
                                taskIds.append(",").append(record.getTriggerContentId());
                            }
                        }
                    }
                    // Ids are appended with a leading comma, so ",11,12" becomes "11,12" before
                    // the delete call.
                    if (taskIds.length() > 0) {
                        taskInfoManager.deleteTask(taskIds.deleteCharAt(0).toString(), user, false);
                    }
                    formApi4Cap3.saveLog(masterBean, context.getFormBean(), ResourceUtil.getString("taskmanage.trigger.success.linkage.update"), Enums.FormLogOperateType.LINKAGE_SYSTEM);
                } else {
                    formApi4Cap3.saveLog(masterBean, context.getFormBean(), ResourceUtil.getString("taskmanage.trigger.success.linkage.create"), Enums.FormLogOperateType.LINKAGE_SYSTEM);
                }
			} catch (BusinessException e) {
				LOGGER.error(e.getLocalizedMessage() + "表单主数据ID="+masterBean.getId(),e);
                sendErrorMsg(e.getLocalizedMessage(),context);
			} catch (ValidateException e) {
				LOGGER.error(e.getLocalizedMessage() + "表单主数据ID="+masterBean.getId());
                sendErrorMsg(e.getLocalizedMessage(), context);
			}
        }else{
            LOGGER.error("表单触发任务有问题-->配置文件为空："+config);
        }
    }

    /**
     * 表单触发任务设置
     * @param context 表单触发器上下文
     * @param formData 表单数据，主或副
     * @param map 触发设置
     * @param taskMapList 准备更新的信息集合
     * @throws ValidateException 
     * @throws BusinessException 
     */
    private void doTriggerTaskLinkageGo(TriggerActionContextInterface context,
    										FormDataBean formData, Map<String, Object> map,
    										List<Map<String, Object>> taskMapList) throws ValidateException, BusinessException{

        // Parsing goTask again gives each call its own list, so appending the backTask mappings in
        // two-way mode leaves the list execute iterates untouched.
        List<String> goTask=(List<String>)JSONUtil.parseJSONString(map.get("goTask").toString(),List.class);
        boolean bidirectional = (boolean) map.get("bidirectional");
        List<String> backTask = (List<String>)JSONUtil.parseJSONString(map.get("backTask").toString(),List.class);
        if (bidirectional) {
        	goTask.addAll((List<String>)JSONUtil.parseJSONString(map.get("backTask").toString(),List.class));
        }
        Map<String, Object> taskMap = new HashMap<>();
        FormDataMasterBean masterBean = context.getMasterBean();
        
		User user = AppContext.getCurrentUser();
		Map<String, Object> taskParams = new HashMap<String, Object>();
		// createUser entries are skipped because execute already resolved the sender; master
		// fields are read from the master bean and other fields from the row passed in.
		for(String task : goTask){
            String[] taskAndField = task.split("[|]");
            String taskCode = taskAndField[0];
            if(TriggerConfigEnum.createUser.getTaskCode().equals(taskCode)){
                continue;
            }
            String fieldName = taskAndField[1];
            FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(fieldName);
            Object value = fieldBean.isMasterField() ? masterBean.getFieldValue(fieldName) : formData.getFieldValue(fieldName);
            TriggerConfigEnum configEnum = TriggerConfigEnum.getByTaskCode(taskCode);
            // A failed check throws out of this method, and execute catches it, stopping the whole
            // action.
            TriggerTaskUtil.baseValidate(configEnum,value,fieldBean);
            TriggerTaskUtil.putTaskParams(taskParams, fieldBean, taskCode, value);
            // Attachment, document and feedback attachment values are kept in taskMap as reference
            // ids that execute later copies from.
            if(null != value){
            	if(TriggerConfigEnum.attachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.document.getTaskCode().equals(taskCode)){
            		taskMap.put(taskCode, value);
            	}
            	if(TriggerConfigEnum.feedbackAttachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.feedbackdocument.getTaskCode().equals(taskCode)){
        			taskMap.put(taskCode, value);
            	}
            }
		}
		
		// The "tableName,rowId" key identifies this row and uses the same format execute writes
		// into new trigger records.
		String taskRecordKey = formData.getFormTable().getTableName() + "," + formData.getId();
		FormTriggerRecord taskRecord = getTaskRecord(context.getRecord4History(),taskRecordKey,user);
		TaskInfo oldTask = null;
		// A matching history record leads to the update path, working on a clone of the stored
		// task whose source record id is refreshed to the current master id.
		if(null != taskRecord){
			long taskId = taskRecord.getTriggerContentId();
			oldTask = taskInfoManager.get(taskId);
			taskMap.put("taskRecord", taskRecord);
		}
		TaskInfo task = null;
		boolean isUpdate = false;//判断任务是新建还是更新，默认新建
		if(null != oldTask){
			isUpdate = true;
			oldTask.setSourceRecordId(context.getMasterBean().getId());
			task = TriggerTaskUtil.updateTask(taskParams, user, oldTask.clone());
		}else{
		    // A new task is tagged with the form id, the form application category and the master
		    // record id, and gets the first task type of the current account when any exist.
		    taskParams.put("source_id", context.getFormBean().getId());
		    taskParams.put("source_type", ApplicationCategoryEnum.form.getKey());
		    taskParams.put("source_record_id", context.getMasterBean().getId());
			task = TriggerTaskUtil.constructionTask(taskParams, user);
			List<TaskTypeConfig> taskTypes = taskInfoManager.findTaskType(AppContext.currentAccountId());	//默认任务类型
			if (CollectionUtils.isNotEmpty(taskTypes)) {
				task.setTaskTypeId(taskTypes.get(0).getId());
			}
		}
		taskMap.put("isUpdate",isUpdate);
		taskMap.put("taskInfo", task);
		
		// sameFeedback starts true, so one-way mode never adds feedback to taskMap and execute
		// never saves any.
		boolean sameFeedback = true;
		if(bidirectional){
		    JSONUtil.parseJSONString(map.get("backTask").toString(),List.class);
            taskParams.put("isUpdate", isUpdate);
			// The helper receives the backTask mappings and the isUpdate flag through taskParams.
			Map<String, Object> feedbackParams = TriggerTaskUtil.getTaskFeedback(taskParams, task, backTask);
			sameFeedback = ((Boolean)feedbackParams.get("sameFeedback"));
			if(!sameFeedback){
				TaskFeedback taskFeedback = taskFeedbackManager.getSubmitTaskFeedback(feedbackParams, user);
				taskMap.put("taskFeedback", taskFeedback);
			}
		}
		taskMap.put("sameFeedback", sameFeedback);
		taskMap.put("taskRecordKey", taskRecordKey);
		taskMapList.add(taskMap);
		
		if (LOGGER.isInfoEnabled()) {
		    LOGGER.info(MessageFormat.format("==表单{0}中id={1}的数据成功映射到任务id={2}。==",formData.getFormTable().getDisplay(), String.valueOf(formData.getId()), String.valueOf(task.getId())));
        }
    }
    
    /**
     * Each record's description part before the first "|" is parsed as JSON. Records made by
     * another member get their linked task detached by setting its source record id to -1 on every
     * call, so once per processed row. A record is returned only when its map holds the key and
     * its member is the current user; if several match, the last wins, and null is returned when
     * none do or the history is empty.
     */
    private FormTriggerRecord getTaskRecord(List<FormTriggerRecord> record4History,String taskRecordKey, User user) throws BusinessException{
    	FormTriggerRecord taskRecord = null;
    	if(CollectionUtils.isNotEmpty(record4History)){
    		for(FormTriggerRecord record : record4History){
    			TriggerActionRecordVo recordVo = JSONUtil.parseJSONString(record.getTriggerContentDesc().split("[|]")[0], TriggerActionRecordVo.class);
    			if(!recordVo.getMemberId().equals(user.getId())){
    				TaskInfo linkedTask = taskInfoManager.get(record.getTriggerContentId());
					if(null != linkedTask && -1L != linkedTask.getSourceRecordId()){
						linkedTask.setSourceRecordId(-1L);
						taskInfoManager.updateTask(linkedTask);
    				}
    			}
    			if(recordVo.getMain2MainRecord().containsKey(taskRecordKey) && recordVo.getMemberId().equals(user.getId())){
    				taskRecord = record;
    			}
    		}
    	}
    	return taskRecord;
    }
    
    /**
     * 发送错误提醒
     * @param error
     * @param context
     * @throws BusinessException
     */
    private void sendErrorMsg(String error, TriggerActionContextInterface context) throws BusinessException{
		FormBean formBean = context.getFormBean();
		Set<Long> errorReceivers = context.getErrorReceivers();
    		String msg = ResourceUtil.getString("taskmanage.trigger.linkage.failed.reason",formBean.getFormName(),error);
		LOGGER.error(msg);
		MessageContent content = MessageContent.get(msg);
		Collection<MessageReceiver> receivers = MessageReceiver.get(-1L, errorReceivers);
		userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.taskManage, 2, receivers,
				new Object[] {TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.CreateTask)});
		if(CollectionUtils.isNotEmpty(context.getRecord4History())){
    			formApi4Cap3.saveLog(context.getMasterBean(), context.getFormBean(), ResourceUtil.getString("taskmanage.trigger.failed.linkage.update") + error, Enums.FormLogOperateType.LINKAGE_SYSTEM);
		} else {
    			formApi4Cap3.saveLog(context.getMasterBean(), context.getFormBean(), ResourceUtil.getString("taskmanage.trigger.failed.linkage.create") + error, Enums.FormLogOperateType.LINKAGE_SYSTEM);
		}
	}

    /**
     * The remaining interface hooks do no work: init is empty, doPreCheckExecute returns null, and
     * preExecute and canUse return true for any input, so all behaviour sits in execute.
     */
    @Override
	public void init() {
	}

	@Override
	public String doPreCheckExecute(FormTriggerBean triggerBean, FormTriggerActionBean actionBean,
			Map<String, Object> param) {
		return null;
	}

    @Override
	public boolean preExecute(Map<String, Object> param, FormTriggerActionBean actionBean, FormTriggerBean triggerBean,
			FormTriggerEvent event) {
		return true;
	}

    @Override
	public boolean canUse(Map<String, Object> param, FormTriggerEvent event) throws BusinessException {
		return true;
	}
}
