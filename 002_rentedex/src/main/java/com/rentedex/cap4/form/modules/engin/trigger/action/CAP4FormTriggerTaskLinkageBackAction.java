/*
 * Writes a task's feedback back into the form record that created the task through a task-linkage
 * trigger. When the feedback event arrives, onTaskLinkageBackEvent finds the task's trigger
 * records and reads each enabled action's backTask mapping. getFieldData then turns task and
 * feedback values into a field-name-to-value map, resolving enum items and binding copied
 * attachments to the form record. The record is prepared by dealOtherInfoBeforeValidate and
 * checked and saved by validateData. On success it is also saved with serial numbers, attachments,
 * a form log and follow-on triggers; on failure the current user gets a system message.
 */
package com.rentedex.cap4.form.modules.engin.trigger.action;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormAuthViewBean;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormDataSubBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4FromTriggerTaskLinkageBackEvent;
import com.rentedex.cap4.form.modules.engin.trigger.CAP4TriggerTaskUtil;
import com.rentedex.cap4.form.po.CAP4FormTriggerRecord;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.cap4.form.vo.FormTriggerRecordVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.po.FormSerialCalculateRecord;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表单-任务联动 反馈修改Action
 */
public class CAP4FormTriggerTaskLinkageBackAction {

    private static final Log LOGGER = LogFactory.getLog(CAP4FormTriggerTaskLinkageBackAction.class);

    /**
     * Collaborators are set through the public setters below and are used without null checks, so
     * all must be injected before an event is handled.
     */
    private EnumManager enumManagerNew;
    private AttachmentManager attachmentManager;
    private UserMessageManager userMessageManager;
    private FormApi4Cap3 formApi4Cap3;
    private FormApi4Cap4 formApi4Cap4;

    /**
     * Handles a task-linkage feedback event; the work is driven per trigger record stored for the
     * task.
     */
    @ListenEvent(event = CAP4FromTriggerTaskLinkageBackEvent.class, async = true)
    public void onTaskLinkageBackEvent(CAP4FromTriggerTaskLinkageBackEvent event) throws BusinessException, SQLException, CloneNotSupportedException {
        TaskInfo taskInfo = event.getTaskInfo();
        // The task's source id is taken as the id of the form whose data is updated.
        Long formId = taskInfo.getSourceId();
        FormBean formBean = formApi4Cap4.getForm(formId);
        // Only records of the TaskLinkage trigger type for this task id are fetched; an empty list
        // means the handler does nothing.
        List<CAP4FormTriggerRecord> taskRecordList = formApi4Cap4.getRecordList(formBean, taskInfo.getId(), FormTriggerBean.TriggerType.TaskLinkage.getKey());
        if (CollectionUtils.isNotEmpty(taskRecordList)) {
            for (CAP4FormTriggerRecord taskRecord : taskRecordList) {
                String triggerDesc = taskRecord.getTriggerContentDesc();
                // This return ends the whole handler, so any later records for the same task are
                // not processed either.
                if (StringUtils.isEmpty(triggerDesc)) {
                    LOGGER.warn("执行反馈更新时，没有相应的数据记录支持，停止更新数据！");
                    return;
                }
                FormTriggerRecordVo recordVo = new FormTriggerRecordVo();
                recordVo.initFromRecord(triggerDesc);
                // Only a record whose stored member is the task's creator is applied; other
                // records are skipped without logging.
                if (recordVo.getMemberId().longValue() == taskInfo.getCreateUser().longValue()) {
                    FormTriggerBean formTrigger = formApi4Cap4.getFormTriggerBean(taskRecord.getTriggerId());
                    if (formTrigger.isEnable()) {
                        FormTriggerActionBean formTriggerAction = formTrigger.getActionBean(taskRecord.getActionId());
                        // The action's config value is JSON text, and its backTask entry is parsed
                        // again as a JSON list of code|field strings; the config must contain a
                        // backTask key.
                        String configStr = (String) formTriggerAction.getParam(FormTriggerBean.ActionParam.ConfigValue.getKey());
                        Map<String, Object> configMap = (Map<String, Object>) JSONUtil.parseJSONString(configStr);
                        List<String> backTask = JSONUtil.parseJSONString(configMap.get("backTask").toString(), List.class);

                        if (CollectionUtils.isNotEmpty(backTask)) {
                            TaskFeedback taskFeedback = event.getTaskFeedback();
                            //组装表单、任务字段列表
                            FormDataMasterBean masterBean = formApi4Cap4.getDataMasterBeanById(taskRecord.getSourceMasterId(), formBean, null);
                            // The field data is built before anything is saved, and copied
                            // attachments are bound to this masterBean's id inside getFieldData.
                            Map<String, Object> dataMap = getFieldData(backTask, taskInfo, taskFeedback, formBean, masterBean);
                            recordVo.setSourceKey(masterBean);

                            formApi4Cap4.addCurrentUser4TriggerAction(recordVo.getMemberId());
                            //填充对应字段
                            Map<String, String> mainRecordMap = recordVo.getMain2MainRecord();
                            // Each key has the form table,rowId; for example T,42 names table T
                            // and row 42, and the row id is only read when T is not the main
                            // table.
                            for (String formKey : mainRecordMap.keySet()) {
                                String[] keyArr = formKey.split(",");
                                String formTableName = keyArr[0];

                                //追加数据
                                masterBean.addFieldValue(dataMap);

                                // For a sub table, the row named by the key also receives the
                                // values.
                                if (!formBean.getTableByTableName(formTableName).isMainTable()) {
                                    FormDataSubBean subBean = masterBean.getFormDataSubBeanById(formTableName, Long.valueOf(keyArr[1]));
                                    subBean.addFieldValue(dataMap);
                                }
                            }

                            dealOtherInfoBeforeValidate(formBean, masterBean, null);
                            List<String> changeFieldList = new ArrayList<>();
                            // isNew is false, so validateData compares against the stored record,
                            // fills changeFieldList with the modified fields and restores the old
                            // record if the uniqueness check fails.
                            String flag = validateData(formBean, masterBean, false,changeFieldList);
                            // A non-blank flag means validation failed; flags other than
                            // checkRule, unique and uniqueMarked leave the reason text empty.
                            if (Strings.isNotBlank(flag)) {
                                String text = "";
                                if ("checkRule".equals(flag)) {
                                    text = ResourceUtil.getString("form.baseinfo.checkRule.label");
                                } else if ("unique".equals(flag)) {
                                    text = ResourceUtil.getString("form.data.uniqueFlag.lable");
                                } else if ("uniqueMarked".equals(flag)) {
                                    text = ResourceUtil.getString("form.unique.marked.label");
                                }
                                String key = ResourceUtil.getString("form.trigger.triggerSet.actions.error.linkage.update.label");
                                String msg = ResourceUtil.getString("form.trigger.triggerSet.actions.error.linkage.rule", key, text);

                                // The failure message goes only to the current context user.
                                Set<Long> errorReceivers = new HashSet<Long>();
                                errorReceivers.add(AppContext.currentUserId());
                                String message = ResourceUtil.getString("taskmanage.trigger.linkage.update.form.failed", formBean.getFormName(), msg);
                                LOGGER.error(message);
                                MessageContent content = MessageContent.get(message);
                                Collection<MessageReceiver> receivers = MessageReceiver.get(-1L, errorReceivers);
                                userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.taskManage, 2L, receivers, new Object[]{TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.CreateFeedback)});
                                // Returning here also stops the remaining trigger records for this
                                // task.
                                return;
                            }else {
                                formApi4Cap4.deleteNotInFormDataLbs(masterBean, FormFieldComEnum.MAP_MARKED.getKey());
                                //保存数据
                                formApi4Cap4.insertOrUpdateMasterData(masterBean);

                                // The serial-number records are read from the master bean's extra
                                // attributes and are saved only when the list is not empty.
                                List<FormSerialCalculateRecord> serialRecordList = (List<FormSerialCalculateRecord>) masterBean.getExtraAttr("serialCalRecords");
                                if (Strings.isNotEmpty(serialRecordList)) {
                                    formApi4Cap3.save(serialRecordList);
                                }

                                // The same feedback flag that made getFieldData copy the
                                // attachments decides whether any are persisted here.
                                if (taskFeedback.isHasAttachments()) {
                                    List<Attachment> newAttaList = (List<Attachment>) dataMap.get("newAttaList");
                                    // Only copies bound to this form record are created.
                                    List<Attachment> boundAttaList = new ArrayList<Attachment>();
                                    for (Attachment atta : newAttaList) {
                                        // A copy counts as bound only when getFieldData set its
                                        // reference to this record, that is, when it matched a
                                        // configured file or document field.
                                        if (Long.valueOf(masterBean.getId()).equals(atta.getReference())) {
                                            boundAttaList.add(atta);
                                        }
                                    }
                                    //创建附件
                                    attachmentManager.create(boundAttaList);
                                }

                                //记录修改记录
                                taskRecord.setLastTriggerTime(DateUtil.currentDate());
                                // The last trigger time set just above is stored with the record.
                                formApi4Cap4.saveOrUpdate(formBean, taskRecord);

                                String logs = ResourceUtil.getString("form.trigger.triggerSet.actions.success.linkage.update.label1", ResourceUtil.getString("taskmanage.label"));
                                // The form log is written as a LINKAGE_SYSTEM operation using the
                                // record's start member and start date.
                                formApi4Cap3.saveOrUpdateLog(formBean.getId(), formBean.getFormType(), masterBean.getId(), AppContext.currentUserId(), Enums.FormLogOperateType.LINKAGE_SYSTEM.getKey(), logs, masterBean.getStartMemberId(), masterBean.getStartDate());

                                // Follow-on triggers run with the module type derived from the
                                // form type and the fields that validateData found changed.
                                formApi4Cap4.doTrigger(Enums.FormType.getEnumByKey(formBean.getFormType()).getModuleType().getKey(), masterBean.getId(), formBean.getId(), taskRecord.getTriggerId(), taskRecord.getActionId(), changeFieldList);
                                // The guard avoids building the formatted message when info
                                // logging is off.
                                if (LOGGER.isInfoEnabled()) {
                                    LOGGER.info(MessageFormat.format("==任务id={0}成功修改表单{1}中id={2}的数据。==", String.valueOf(taskInfo.getId()), masterBean.getFormTable().getDisplay(), String.valueOf(masterBean.getId())));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 提交数据之前一些其他操作
     */
    final void dealOtherInfoBeforeValidate(FormBean toFormBean, FormDataMasterBean masterBean, FormAuthViewBean authViewBean) throws BusinessException {
        // Marks the current thread as running from a trigger and sets currentModuleId to the
        // record id; nothing here removes these entries afterwards.
        AppContext.putThreadContext("fromTrigger", "true");
        AppContext.putThreadContext("fromTrigger", "true");
        AppContext.putThreadContext("currentModuleId", String.valueOf(masterBean.getId()));

        // These two extra-map entries are dropped from the bean before it is put into the session
        // below.
        masterBean.getExtraMap().remove("calcAll");
        masterBean.getExtraMap().remove("formRelationGroups");

        // The modification time is set to now before validation and saving.
        masterBean.setModifyDate(DateUtil.currentTimestamp());

        formApi4Cap4.putSessioMasterDataBean(toFormBean, masterBean, false, false);
    }


    /**
     * Builds a map from form field name to the new value for each backTask entry, plus the copied
     * attachments under the newAttaList key. The feedback's attachments are copied only once, and
     * that list is shared by the file and document cases. Enum fields hold enum item ids, numbers
     * and text hold strings, and attachment fields hold a new group id or null.
     */
    private Map<String, Object> getFieldData(List<String> backTask, TaskInfo taskInfo, TaskFeedback taskFeedback, FormBean formBean, FormDataMasterBean masterBean) throws CloneNotSupportedException {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        List<Attachment> attaList = null;
        if (taskFeedback.isHasAttachments()) {
            attaList = attachmentManager.copy(taskFeedback.getTaskId(), taskFeedback.getId());
        }
        for (String tAndF : backTask) {
            // The regex [|] matches a literal pipe, since a bare | would split between every
            // character; an entry A|field0005 gives code A and field name field0005.
            String[] tf = tAndF.split("[|]");
            String fieldName = tf[1];
            CAP4TriggerTaskUtil.TriggerConfigEnum taskCode = CAP4TriggerTaskUtil.TriggerConfigEnum.getByTaskCode(tf[0]);
            switch (taskCode) {
                //状态
                case status:
                    // Status is read from the task itself, while risk level, progress, time and
                    // content come from the feedback.
                    setEnumFieldData(dataMap, taskInfo.getStatus(), fieldName, formBean);
                    break;
                //风险级别
                case riskLevel:
                    setEnumFieldData(dataMap, taskFeedback.getTaskRiskLevel(), fieldName, formBean);
                    break;
                //完成进度
                case finishRate:
                    setFieldData(dataMap, String.valueOf(taskFeedback.getFinishRate()), fieldName);
                    break;
                //工时
                case elapsedTime:
                    setFieldData(dataMap, String.valueOf(taskFeedback.getElapsedTime()), fieldName);
                    break;
                //反馈内容
                case feedbackContent:
                    // Null feedback content is written as an empty string, not left out of the
                    // map.
                    setFieldData(dataMap, taskFeedback.getContent() == null ? "" : String.valueOf(taskFeedback.getContent()), fieldName);
                    break;
                //附件
                case feedbackAttachment:
                    // The field is first set to null, so it is cleared unless at least one
                    // matching file attachment exists.
                    dataMap.put(fieldName, null);
                    if (taskFeedback.isHasAttachments()) {
                        // One new id is shared by every FILE-type copy, so the field holds a group
                        // id and each matching copy points to the record through its reference and
                        // to the group through its subReference.
                        Long fieldAttaId = UUIDLong.longUUID();
                        for (Attachment attachment : attaList) {
                            if (Constants.ATTACHMENT_TYPE.FILE.ordinal() == attachment.getType().intValue()) {
                                dataMap.put(fieldName, fieldAttaId);
                                attachment.setCategory(ApplicationCategoryEnum.cap4Form.getKey());
                                attachment.setReference(masterBean.getId());
                                attachment.setSubReference(fieldAttaId);
                            }
                        }
                    }
                    break;
                //关联文档
                case feedbackdocument:
                    // Same as the attachment case, but it picks DOCUMENT-type copies and uses its
                    // own group id.
                    dataMap.put(fieldName, null);
                    if (taskFeedback.isHasAttachments()) {
                        Long fieldDocId = UUIDLong.longUUID();
                        for (Attachment attachment : attaList) {
                            if (Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal() == attachment.getType().intValue()) {
                                dataMap.put(fieldName, fieldDocId);
                                attachment.setCategory(ApplicationCategoryEnum.cap4Form.getKey());
                                attachment.setReference(masterBean.getId());
                                attachment.setSubReference(fieldDocId);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Stored under the newAttaList key so the caller can create the bound copies after a
        // successful save; it is null when the feedback has no attachments.
        dataMap.put("newAttaList", attaList);
        return dataMap;
    }

    /**
     * An empty field name adds nothing to the map.
     */
    private void setFieldData(Map<String, Object> dataMap, String val, String fieldName) {
        if (StringUtils.isNotEmpty(fieldName)) {
            dataMap.put(fieldName, val);
        }
    }

    /**
     * Converts a task integer code into the id of the item in the field's enum whose value is that
     * code as a string; for example, code 2 looks up item "2" in the enum given by the field's
     * enumId. If no item matches, the field is left out and keeps its old value.
     */
    private void setEnumFieldData(Map<String, Object> dataMap, Integer status, String fieldName, FormBean formBean) {
        if (StringUtils.isNotEmpty(fieldName)) {
            FormFieldBean fieldBean = formBean.getFieldBeanByName(fieldName);
            CtpEnumItem enumItem = enumManagerNew.getEnumItem(Long.valueOf(fieldBean.getEnumId()), status.toString());
            if (null != enumItem) {
                dataMap.put(fieldName, enumItem.getId());
            }
        }
    }

    /**
     * Returns a blank string on success or a failure key: a check-rule result first, else a
     * uniqueness result. The record is saved before the uniqueness check, because that check runs
     * against stored data. On a uniqueness failure the save is undone: a new record is deleted and
     * an existing one is overwritten with its earlier state.
     */
    protected final String validateData(FormBean formBean, FormDataMasterBean masterBean, boolean isNew,List<String> changeFieldList) throws BusinessException, SQLException {

        List<FormDataMasterBean> masterBeans = new ArrayList<FormDataMasterBean>();
        masterBeans.add(masterBean);

        // A check-rule failure skips saving entirely and goes straight to unlocking.
        String result = formApi4Cap4.validateCheckRule(formBean, masterBeans);
        if (Strings.isBlank(result)) {

            FormDataMasterBean oldMasterBean = null;
            if (!isNew) {
                // The old bean is fetched before the save below, so getModifiedFields and the
                // rollback have the earlier state to work from.
                oldMasterBean = formApi4Cap4.getDataMasterBeanById(masterBean.getId(), formBean, null);
                if(changeFieldList!=null){
                    changeFieldList.addAll(masterBean.getModifiedFields( oldMasterBean));
                }
            }

            formApi4Cap4.insertOrUpdateMasterData(masterBean);
            List<FormDataMasterBean> dataList = new ArrayList<FormDataMasterBean>();
            dataList.add(masterBean);
            // Uniqueness is checked on the same single-item list used for the check-rule
            // validation.
            result = formApi4Cap4.validateDataUnique(formBean, masterBeans);
            if (Strings.isNotBlank(result)) {
                if (isNew) {
                    formApi4Cap4.deleteData(masterBean.getId(), formBean);
                } else if (oldMasterBean != null) {
                    formApi4Cap4.insertOrUpdateMasterData(oldMasterBean);
                }
            }
        }

        // The record's lock is released only on failure.
        if (Strings.isNotBlank(result)) {
            formApi4Cap4.unlockFormData(masterBean.getId());
            LOGGER.info("用户 " + AppContext.currentUserId() + " 对目标数据释放锁：数据id " + masterBean.getId());
        }

        return result;
    }

    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

}
