/*
 * Turns the data saved in a form into tasks in the task module, and keeps the links between form
 * rows and tasks across later saves. execute parses the JSON trigger settings, picks a sub-table
 * if a mapped field lives outside the master table, makes the configured sender the current user,
 * and calls doTriggerTaskLinkageGo once per row to build a map of task, update flag, feedback and
 * link data. It then copies attachments, creates or updates each task, saves or creates the
 * trigger record, submits feedback if needed, deletes tasks whose rows are gone, and writes a
 * success log. getTaskRecord finds a row's earlier link in the context history. sendErrorMsg
 * notifies the error receivers and writes a failure log when a validation or business exception
 * stops the run.
 */
package com.rentedex.cap4.form.modules.engin.trigger.action;

import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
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
import com.rentedex.cap4.form.bean.FormTriggerBean.TriggerState;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4TriggerTaskUtil;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4TriggerTaskUtil.TriggerConfigEnum;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4TriggerTaskUtil.ValidateException;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerAbstractBaseAction;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;
import com.rentedex.cap4.form.po.CAP4FormTriggerRecord;
import com.rentedex.cap4.form.vo.FormTriggerRecordVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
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
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CAP4FormTriggerTaskLinkageGoAction extends FormTriggerAbstractBaseAction {

    private static final Log LOGGER = LogFactory.getLog(CAP4FormTriggerTaskLinkageGoAction.class);

    /**
     * The collaborators are injected through the setters below. None of them is null-checked, so
     * all must be set before execute runs.
     */
    private TaskManager taskManager;
    private TaskInfoManager taskInfoManager;
    private TaskFeedbackManager taskFeedbackManager;
    private AttachmentManager attachmentManager;
    private FormApi4Cap4 formApi4Cap4;
    private UserMessageManager userMessageManager;

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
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

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    @Override
    public String getId() {
        // Ties this action to the TaskLinkage trigger type key, which is how the engine selects
        // it.
        return FormTriggerBean.TriggerType.TaskLinkage.getKey();
    }

    @Override
    public void execute(TriggerActionContext context) throws BusinessException {
        // When the source trigger id equals this trigger's own id, the call comes from the
        // back-direction sync that has just run. Returning here stops the change from being pushed
        // straight back to the task.
        if (context.getParam().containsKey("TRIGGER_PARAM_SOURCE_TRIGGER_ID")) {
            Long sourceTriggerId = Long.valueOf(context.getParam().get("TRIGGER_PARAM_SOURCE_TRIGGER_ID").toString());
            if (context.getTriggerBean().getId().equals(sourceTriggerId)) {
                LOGGER.info("刚执行完双向回，此双向去先不执行了！");
                return;
            }
        }
        // 触发执行动作的主逻辑
        String configValue = context.getConfigValue();
        // Stays null if parsing throws, so the empty check below sends the run to the error-log
        // branch instead of failing.
        Map<String, Object> configMap = null;
        try {
            // 解析成Map
            configMap = (Map) JSONUtil.parseJSONString(configValue);
        } catch (Exception e) {
            LOGGER.error("触发设置转换为JSOn对象异常：" + configValue, e);
        }
        if (MapUtils.isNotEmpty(configMap)) {
            // 触发设置里面竖线前是任务字段code，竖线后是表单字段名
            List<String> goTaskList = (List) JSONUtil.parseJSONString(configMap.get("goTask").toString(), List.class);
            // The cast unboxes the value, so the config must contain bidirectional as a boolean or
            // this line throws.
            boolean bidirectional = (boolean) configMap.get("bidirectional");
            // 获取主数据bean
            FormDataMasterBean masterBean = context.getMasterBean();
            // 获取子表tableName
            String subTableName = null;
            // The first mapped field that is not on the master table fixes the sub-table, and the
            // loop stops there. If fields from two sub-tables are mapped, only the first table
            // found drives the per-row tasks.
            for (String tAndf : goTaskList) {
                String[] tf = tAndf.split("[|]");
                FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(tf[1]);
                if (!fieldBean.isMasterField()) {
                    // 记录子表的名字
                    subTableName = fieldBean.getOwnerTableName();
                    break;
                }
            }
            try {
                // Holds the ids of the rows handled in this run. The history step further down
                // compares against it to find tasks whose rows no longer exist.
                List<Long> formDataIds = new ArrayList<>();
                // 校验触发人员是否符合条件
                String createField = CAP4TriggerTaskUtil.getFormFieldName(goTaskList, TriggerConfigEnum.createUser.getTaskCode());
                // The sender comes from the createUser mapping. Registering it makes
                // AppContext.getCurrentUser return that person, so every task, feedback and record
                // call below acts as the sender.
                long sender = CAP4TriggerTaskUtil.getSenderId(masterBean, TriggerConfigEnum.createUser, createField);
                formApi4Cap4.addCurrentUser4TriggerAction(sender);
                User user = AppContext.getCurrentUser();
                // 组装任务参数和处理意见参数
                List<Map<String, Object>> taskMapList = new ArrayList<>();
                // With a sub-table, one task map is built per sub row. Otherwise a single map is
                // built for the master record.
                if (null != subTableName) {
                    // 子表逻辑
                    List<FormDataSubBean> subDataList = masterBean.getSubData(subTableName);
                    for (FormDataSubBean subData : subDataList) {
                        formDataIds.add(subData.getId());
                        doTriggerTaskLinkageGo(context, subData, configMap, taskMapList);
                    }
                } else {
                    // 主表逻辑
                    formDataIds.add(masterBean.getId());
                    doTriggerTaskLinkageGo(context, masterBean, configMap, taskMapList);
                }
                // 生成任务和处理意见
                for (Map<String, Object> taskMap : taskMapList) {
                    boolean attaHasChange = false;
                    // Attachment lookups and copies always use the master record id as the
                    // reference, even when the task came from a sub row.
                    long formDataId = masterBean.getId();
                    TaskInfo taskInfo = (TaskInfo) taskMap.get("taskInfo");
                    Set<Long> urls = new HashSet<>();
                    Long taskId = taskInfo.getId();
                    //任务上的附件比较
                    List<Attachment> taskAtta = attachmentManager.getByReference(taskId, taskId);
                    urls = CAP4TriggerTaskUtil.checkAttaChange(urls, taskAtta);
                    //表单上的附件比较
                    Long attachment = ParamUtil.getLong(taskMap, TriggerConfigEnum.attachment.getTaskCode(), -1L);
                    List<Attachment> formAtta = attachmentManager.getByReference(Long.valueOf(formDataId), Long.valueOf(attachment.toString()));
                    urls = CAP4TriggerTaskUtil.checkAttaChange(urls, formAtta);
                    //表单上的正文比较
                    Long document = ParamUtil.getLong(taskMap, TriggerConfigEnum.document.getTaskCode(), -1L);
                    List<Attachment> formDoc = attachmentManager.getByReference(Long.valueOf(formDataId), Long.valueOf(document.toString()));
                    urls = CAP4TriggerTaskUtil.checkAttaChange(urls, formDoc);
                    // attaHasChange becomes true only when checkAttaChange returned at least one
                    // entry and that count is not below the task's current attachment count.
                    if (urls.size() > 0) {
                        attaHasChange = urls.size() >= taskAtta.size();
                    }
                    // hasAttachments is cleared only when the form has neither attachments nor a
                    // document. Otherwise the flag is left as constructionTask or updateTask set
                    // it.
                    if (CollectionUtils.isEmpty(formAtta) && CollectionUtils.isEmpty(formDoc)) {
                        taskInfo.setHasAttachments(false);
                    }
                    //附件更新
                    if (attaHasChange) {
                        // The task's files are replaced in full: delete them all, copy the form
                        // attachments, and retype the image attachments as plain files. The
                        // document is copied last, so its entries are not retyped.
                        attachmentManager.deleteByReference(taskInfo.getId(), taskInfo.getId());
                        attachmentManager.copy(Long.valueOf(formDataId), Long.valueOf(attachment.toString()), taskInfo.getId(), taskInfo.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
                        List<Attachment> attList = attachmentManager.getByReference(taskInfo.getId(), taskInfo.getId());
                        for (Attachment att : attList) {
                            if (Constants.ATTACHMENT_TYPE.IMAGE.ordinal() == att.getType()) {
                                att.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
                                attachmentManager.update(att);
                            }
                        }
                        attachmentManager.copy(Long.valueOf(formDataId), Long.valueOf(document.toString()), taskInfo.getId(), taskInfo.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
                    }
                    // 保存任务
                    if ((boolean)taskMap.get("isUpdate")) {
                        // 更新任务
                        taskInfoManager.updateTask(taskInfo.clone(), user,attaHasChange);
                    } else {
                        // 创建新任务
                        taskInfoManager.createTask(taskInfo, user);
                    }
                    // 保存触发关系
                    if (null != taskMap.get("taskRecord")) {
                        // 挂接旧记录
                        CAP4FormTriggerRecord record = (CAP4FormTriggerRecord) taskMap.get("taskRecord");
                        // 更新最后触发时间
                        record.setLastTriggerTime(DateUtil.currentDate());
                        // 刷新触发内容ID
                        record.setTriggerContentId(taskInfo.getId());
                        formApi4Cap4.saveOrUpdate(context.getFormBean(), record);
                    } else {
                        // 构造触发记录信息vo对象
                        FormTriggerRecordVo recordVo = new FormTriggerRecordVo();
                        recordVo.setMemberId(taskInfo.getCreateUser());
                        Map<String, String> taskRecordMap = new HashMap<>();
                        String taskRecordKey = (String) taskMap.get("taskRecordKey");
                        taskRecordMap.put(taskRecordKey, "taskmanager," + taskInfo.getId());
                        recordVo.setMain2MainRecord(taskRecordMap);
                        // 构造任务记录
                        formApi4Cap4.getNewRecord(context, taskInfo.getId(), recordVo.toJSON(), TriggerState.TRIGGERED, context.getDateSubIds());
                    }
                    // 保存任务反馈
                    boolean sameFeedback = (boolean) taskMap.get("sameFeedback");
                    // Feedback is saved only when the trigger is bidirectional, the feedback
                    // differs from the last one, and the sender may give feedback on this task.
                    if (bidirectional && !sameFeedback && taskManager.getTaskAuth(user.getId(), taskInfo).canFeedback()) {
                        TaskFeedback taskFeedback = (TaskFeedback) taskMap.get("taskFeedback");
                        taskFeedbackManager.saveFeedback(taskFeedback, user);
                        // 迁移反馈附件
                        Object feedbackAttachment = taskMap.get(TriggerConfigEnum.feedbackAttachment.getTaskCode());
                        if(null != feedbackAttachment){
                            attachmentManager.copy(Long.valueOf(formDataId),
                                    Long.valueOf(feedbackAttachment.toString()),
                                    taskFeedback.getTaskId(),
                                    taskFeedback.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
                        }
                        // 迁移反馈正文
                         Object feedbackdocument = taskMap.get(TriggerConfigEnum.feedbackdocument.getTaskCode());
                        if(null != feedbackdocument){
                            attachmentManager.copy(Long.valueOf(formDataId),
                                    Long.valueOf(feedbackdocument.toString()),
                                    taskFeedback.getTaskId(),
                                    taskFeedback.getId(), Integer.valueOf(ApplicationCategoryEnum.taskManage.getKey()));
                        }
                    }
                }
                // A non-empty history means the form was triggered before, so this run counts as
                // an update.
                if (CollectionUtils.isNotEmpty(context.getRecord4History())) {
                    // 记录触发历史日志--修改操作
                    List<CAP4FormTriggerRecord> recordList = context.getRecord4History();
                    StringBuilder taskIds = new StringBuilder();
                    for(CAP4FormTriggerRecord record : recordList){
                        FormTriggerRecordVo recordVo = new FormTriggerRecordVo();
                        recordVo.initFromRecord(record.getTriggerContentDesc());
                        recordVo.setSourceKey(masterBean);
                        Map<String, String> mainRecordMap = recordVo.getMain2MainRecord();
                        // Each key in the link map is "table,rowId". A link whose row id was not
                        // handled in this run queues its task for deletion. For example, if rows 5
                        // and 6 were linked and only row 5 remains, the task for row 6 is deleted.
                        for (String formKey : mainRecordMap.keySet()) {
                            String[] keyArr = formKey.split(",");
                            String formDataId = keyArr[1];
                            if(!formDataIds.contains(Long.valueOf(formDataId))){
                                taskIds.append(",").append(record.getTriggerContentId());
                            }
                        }
                    }
                    if(taskIds.length() > 0){
                        // Each id was appended with a leading comma, so the first character is
                        // dropped to give a list such as "7,9".
                        taskInfoManager.deleteTask(taskIds.deleteCharAt(0).toString(),user,false);
                    }
                    formApi4Cap4.saveLog(context.getFormBean(),
                            context.getMasterBean(),
                            ResourceUtil.getString("taskmanage.trigger.success.linkage.update"),
                            context.getLogOperateType(),
                            0L,
                            AppContext.currentAccountName(),
                            AppContext.getRemoteAddr());
                } else {
                    // 记录触发历史日志--新建操作
                    formApi4Cap4.saveLog(context.getFormBean(),
                            context.getMasterBean(),
                            ResourceUtil.getString("taskmanage.trigger.success.linkage.create"),
                            context.getLogOperateType(),
                            0L,
                            AppContext.currentAccountName(),
                            AppContext.getRemoteAddr());
                }
            } catch (BusinessException e) {
                // Either exception stops the remaining task maps of this run. The exception is not
                // rethrown; it is reported through sendErrorMsg instead. Business errors are
                // logged with their stack trace.
                LOGGER.error(e.getLocalizedMessage() + "表单主数据ID=" + masterBean.getId(), e);
                sendErrorMsg(e.getLocalizedMessage(), context);
            } catch (ValidateException e) {
                // Validation errors are logged with their message only.
                LOGGER.error(e.getLocalizedMessage() + "表单主数据ID=" + masterBean.getId());
                sendErrorMsg(e.getLocalizedMessage(), context);
            }
        } else {
            LOGGER.error("表单触发任务有问题-->配置文件为空：" + configValue);
        }

    }

    /**
     * 组装一条表单数据对应的任务参数
     *
     * @param context    触发参数信息上下文
     * @param formData   被触发任务的表单数据Bean
     * @param configMap  触发任务的配置信息
     * @param taskMapList 保存返回任务参数Map的List
     * @throws ValidateException 数据校验异常
     * @throws BusinessException 业务异常
     */
    private void doTriggerTaskLinkageGo(TriggerActionContext context, FormDataBean formData,
                                        Map<String, Object> configMap, List<Map<String, Object>> taskMapList) throws ValidateException, BusinessException {
        // 触发设置里面竖线前是任务字段code，竖线后是表单字段名
        List<String> goTaskList = (List) JSONUtil.parseJSONString(configMap.get("goTask").toString(), List.class);
        boolean bidirectional = (boolean) configMap.get("bidirectional");
        List<String> backTaskList = (List) JSONUtil.parseJSONString(configMap.get("backTask").toString(), List.class);
        if (bidirectional) {
            // In bidirectional mode the back-mapping fields are also read and validated, so they
            // feed taskParams too.
            goTaskList.addAll((Collection) JSONUtil.parseJSONString(configMap.get("backTask").toString(), List.class));
        }
        Map<String, Object> taskMap = new HashMap<>();
        FormDataMasterBean masterBean = context.getMasterBean();
        User user = AppContext.getCurrentUser();
        Map<String, Object> taskParams = new HashMap<>();
        for (String tAndf : goTaskList) {
            String[] tf = tAndf.split("[|]");
            String taskCode = tf[0];
            // createUser is skipped because execute has already applied it as the sender.
            if (TriggerConfigEnum.createUser.getTaskCode().equals(taskCode)) {
                continue;
            }
            String fieldName = tf[1];
            FormFieldBean fieldBean = masterBean.getFieldBeanByFieldName(fieldName);
            // Master fields are read from the master bean and the other fields from the current
            // row. A task built for a sub row can therefore mix master and row values.
            Object value = fieldBean.isMasterField() ? masterBean.getFieldValue(fieldName) : formData.getFieldValue(fieldName);
            TriggerConfigEnum configEnum = TriggerConfigEnum.getByTaskCode(taskCode);
            // A ValidateException thrown here passes up to execute and stops processing for every
            // row, not only this one.
            CAP4TriggerTaskUtil.baseValidate(configEnum, value, fieldBean);
            CAP4TriggerTaskUtil.putTaskParams(taskParams, fieldBean, taskCode, value);
            // The raw attachment and document ids are kept for execute to copy. An empty value is
            // not stored, so execute uses -1 or skips the copy.
            if (null != value) {
                if (TriggerConfigEnum.attachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.document.getTaskCode().equals(taskCode)) {
                    taskMap.put(taskCode, value);
                } else if (TriggerConfigEnum.feedbackAttachment.getTaskCode().equals(taskCode) || TriggerConfigEnum.feedbackdocument.getTaskCode().equals(taskCode)) {
                    taskMap.put(taskCode, value);
                }
            }
        }
        // 判断是否已存在触发记录 -- 根据业务关联标识匹配任务Id
        String taskRecordKey = formData.getFormTable().getTableName() + "," + formData.getId();
        CAP4FormTriggerRecord taskRecord = getTaskRecord(context.getRecord4History(), taskRecordKey, user);
        TaskInfo oldTask = null;
        // If a record is found but taskInfoManager.get yields null, oldTask stays null and a new
        // task is built. The record is still kept in the map, so execute points it at the new task
        // id.
        if (null != taskRecord) {
            long taskId = taskRecord.getTriggerContentId();
            oldTask = taskInfoManager.get(taskId);
            taskMap.put("taskRecord", taskRecord);
        }
        TaskInfo task = null;
        boolean isUpdate = false;
        if (null != oldTask) {
            isUpdate = true;
            // The source record id is set on the old task before it is cloned, so the clone passed
            // to updateTask carries the value.
            oldTask.setSourceRecordId(context.getMasterBean().getId());
            task = CAP4TriggerTaskUtil.updateTask(taskParams, user, oldTask.clone());
        } else {
            // 设置新增任务的附加参数
            taskParams.put("source_id", context.getFormBean().getId());
            taskParams.put("source_type", ApplicationCategoryEnum.cap4Form.getKey());
            taskParams.put("source_record_id", context.getMasterBean().getId());
            // 组装任务信息
            task = CAP4TriggerTaskUtil.constructionTask(taskParams, user);
            // A new task takes the first task type configured for the user's login account. If
            // none is configured, the type is left unset.
            List<TaskTypeConfig> taskTypes = taskInfoManager.findTaskType(user.getLoginAccount());
            if (CollectionUtils.isNotEmpty(taskTypes)) {
                task.setTaskTypeId(taskTypes.get(0).getId());
            }
        }
        taskMap.put("isUpdate", isUpdate);
        taskMap.put("taskInfo", task);
        // 构造反馈信息
        boolean sameFeedback = true;
        if (bidirectional) {
            JSONUtil.parseJSONString(configMap.get("backTask").toString(), List.class);
            // The update flag goes into taskParams so getTaskFeedback can tell whether it is
            // working on a new task or an existing one.
            taskParams.put("isUpdate", isUpdate);
            Map<String, Object> feedbackParams = CAP4TriggerTaskUtil.getTaskFeedback(taskParams, task, backTaskList);
            sameFeedback = (boolean) feedbackParams.get("sameFeedback");
            if (!sameFeedback) {
                TaskFeedback taskFeedback = taskFeedbackManager.getSubmitTaskFeedback(feedbackParams, user);
                taskMap.put("taskFeedback", taskFeedback);
            }
        }
        taskMap.put("sameFeedback", sameFeedback);
        taskMap.put("taskRecordKey", taskRecordKey);
        // 将任务参数放入List中
        taskMapList.add(taskMap);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(MessageFormat.format("==表单{0}中id={1}的数据成功映射到任务id={2}。==", formData.getFormTable().getDisplay(),
                    String.valueOf(formData.getId()), String.valueOf(task.getId())));
        }
    }

    /**
     * 从触发历史记录中获取当前触发的记录
     * @param record4History      历史触发记录
     * @param taskRecordKey       触发记录key
     * @param user                当前用户
     * @return 触发历史中的触发记录
     * @throws BusinessException 业务异常
     */
    private CAP4FormTriggerRecord getTaskRecord(List<CAP4FormTriggerRecord> record4History,
                                                String taskRecordKey, User user) throws BusinessException{
        // All history records are scanned, and a later match replaces an earlier one. A record
        // matches only when its link map contains the row key and it was triggered by the current
        // user.
        CAP4FormTriggerRecord taskRecord = null;
        if (CollectionUtils.isNotEmpty(record4History)) {
            for (CAP4FormTriggerRecord record : record4History) {
                // Only the text before the first "|" of the stored description is parsed as the
                // record JSON.
                FormTriggerRecordVo recordVo = (FormTriggerRecordVo) JSONUtil.parseJSONString(
                        record.getTriggerContentDesc().split("[|]")[0]
                        , FormTriggerRecordVo.class);
                // Tasks linked by another member's trigger are detached by setting their source
                // record id to -1. The write is skipped when the value is already -1.
                if (!recordVo.getMemberId().equals(user.getId())) {
                    // 将其他人触发的挂接清空
                    TaskInfo t = taskInfoManager.get(record.getTriggerContentId());
                    if (null != t && -1L != t.getSourceRecordId()) {
                        t.setSourceRecordId(-1L);
                        taskInfoManager.updateTask(t);
                    }
                }
                if (recordVo.getMain2MainRecord().containsKey(taskRecordKey)
                        && recordVo.getMemberId().equals(user.getId())) {
                    taskRecord = record;
                }
            }
        }
        return taskRecord;
    }

    /**
     * 发送触发任务失败的消息
     *
     * @param error   异常错误信息
     * @param context 触发参数信息上下文
     * @throws BusinessException 业务异常
     */
    private void sendErrorMsg(String error, TriggerActionContext context) throws BusinessException {
        // 触发失败的发送消息
        FormBean formBean = context.getFormBean();
        // The failure text is built from the form name and the exception message. It goes to the
        // error receivers as a system task message with reference -1.
        Set<Long> errorReceivers = context.getErrorReceivers();
        String msg = ResourceUtil.getString("taskmanage.trigger.linkage.failed.reason"
                , formBean.getFormName(), error);
        LOGGER.error(msg);
        MessageContent content = MessageContent.get(msg);
        Collection<MessageReceiver> receivers = MessageReceiver.get(-1L, errorReceivers);
        this.userMessageManager.sendSystemMessage(content,
                ApplicationCategoryEnum.taskManage, 2L, receivers, new Object[]{TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.CreateTask)});
        // 记录触发历史日志
        if (CollectionUtils.isNotEmpty(context.getRecord4History())) {
            // 修改操作
            formApi4Cap4.saveLog(context.getFormBean(),
                    context.getMasterBean(),
                    ResourceUtil.getString("taskmanage.trigger.failed.linkage.update") + error,
                    context.getLogOperateType(),
                    0L,
                    AppContext.currentAccountName(),
                    AppContext.getRemoteAddr());
        } else {
            formApi4Cap4.saveLog(context.getFormBean(),
                    context.getMasterBean(),
                    ResourceUtil.getString("taskmanage.trigger.failed.linkage.create") + error,
                    context.getLogOperateType(),
                    0L,
                    AppContext.currentAccountName(),
                    AppContext.getRemoteAddr());
        }
    }
}
