/*
 * Writes task feedback back into the form records that created the task through a task-linkage
 * trigger. onTaskLinkageBackEvent runs asynchronously for each FromTrigger4TaskLinkageBackEvent.
 * For each stored tasklinkage record it reads the action's backTask mapping and uses getFieldData
 * to turn task and feedback values into form field values. It applies them to the master row and
 * listed sub rows, then prepares and validates them with dealOtherInfoBeforeValidate and
 * validateData. It then saves the data, copies attachments, updates the record and log, and fires
 * follow-on triggers. Collaborators arrive through the setters and must be set before an event is
 * handled.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskMsgUtils;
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
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.vo.TriggerActionRecordVo;
import com.rentedex.ctp.form.po.FormSerialCalculateRecord;
import com.rentedex.ctp.form.po.FormTriggerRecord;
import com.rentedex.ctp.form.util.Enums;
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

public class FormTriggerAction4TaskLinkageBack {
    private static final Log LOGGER = LogFactory.getLog(com.rentedex.ctp.form.modules.trigger.task.FormTriggerAction4TaskLinkageBack.class);
	/**
	 * Maps task status and risk level codes to the id of the matching enum item of the target form
	 * field.
	 */
	private EnumManager enumManagerNew;

	/**
	 * Reads the feedback's attachments and persists the copies re-referenced to the form data.
	 */
	private AttachmentManager attachmentManager;

	/**
	 * Handles all form reads, writes, validation, locking, logging and trigger firing.
	 */
	private FormApi4Cap3 formApi4Cap3;

	/**
	 * Sends the system message that tells the user a linkage update failed validation.
	 */
	private UserMessageManager userMessageManager;

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}
	
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	/**
	 * Registered as an asynchronous listener, so this runs apart from the code that raised the
	 * feedback event.
	 */
	@ListenEvent(event = FromTrigger4TaskLinkageBackEvent.class, async = true)
	public void onTaskLinkageBackEvent(FromTrigger4TaskLinkageBackEvent event) throws BusinessException, SQLException, CloneNotSupportedException {
		TaskInfo taskInfo = event.getTaskInfo();
		// The task's sourceId is taken as the id of the form that created it.
		Long formId = taskInfo.getSourceId();
		// 反馈时获取需要回填的record
		List<FormTriggerRecord> taskRecordList = formApi4Cap3.getRecords4Task(formId, taskInfo.getId(), "tasklinkage");
		// With no tasklinkage record for this task, nothing is written back.
		if (CollectionUtils.isNotEmpty(taskRecordList)) {
			for (FormTriggerRecord taskRecord : taskRecordList) {
				String triggerDesc = taskRecord.getTriggerContentDesc();
				// An empty trigger description returns from the whole method, so records later in
				// the list are not handled either.
				if (StringUtils.isEmpty(triggerDesc)) {
					LOGGER.warn("执行反馈更新时，没有相应的数据记录支持，停止更新数据！");
					return;
				}
				TriggerActionRecordVo recordVo = new TriggerActionRecordVo();
				// The parsed description supplies the member id checked next and the
				// main2MainRecord map of target table rows.
				recordVo.initFromRecord(triggerDesc);
				// 记录的操作人不是任务创建人时跳过
                if (recordVo.getMemberId().longValue() != taskInfo.getCreateUser().longValue()) {
                    continue;
                }
				FormBean formBean = formApi4Cap3.getForm(formId);
				FormTriggerBean formTrigger = formBean.getFormTriggerBean(taskRecord.getTriggerId());
				// A disabled trigger leaves its record unchanged.
				if (!formTrigger.isEnable()) {
					continue;
				}
				// 执行反馈回写
				FormTriggerActionBean formTriggerAction = formTrigger.getActionBean(taskRecord.getTriggerActionId().toString());
                String configStr = (String)formTriggerAction.getParam(FormTriggerBean.ParamType.ConfigValue.getKey());
                // ConfigValue is a JSON object whose "backTask" entry is a list of
                // "taskField|formField" strings that getFieldData reads.
                Map<String, Object> configMap = (Map<String, Object>) JSONUtil.parseJSONString(configStr);
                List<String> backTask = (List<String>) JSONUtil.parseJSONString(configMap.get("backTask").toString(), List.class);
				if(CollectionUtils.isEmpty(backTask))	continue;
				TaskFeedback taskFeedback = event.getTaskFeedback();
				// Loads the target master row by the id kept on the trigger record; the third
				// argument is passed as null.
				FormDataMasterBean masterBean = formApi4Cap3.getDataMasterBeanById(taskRecord.getFormMasterId(), formBean, null);
                // The returned map holds form field name to value, plus the list of attachment
                // copies under "newAttaList".
                Map<String, Object> dataMap = getFieldData(backTask, taskInfo, taskFeedback, formBean, masterBean);

				// Gives the record VO the loaded row before the user switch and field updates.
				recordVo.setSourceMasterBean(masterBean);
				// 当前用户切换为修改用户
				formApi4Cap3.addCurrentUser4TriggerAction(recordVo.getMemberId());

				// 设置主表和子表数据
				Map<String, String> mainRecordMap = recordVo.getMain2MainRecord();
				// Keys are "tableName,rowId"; for "formson_0001,12345" the sub row 12345 of table
				// formson_0001 gets the same values as the master row, while a main-table key only
				// uses its table name.
				for(String formKey : mainRecordMap.keySet()){ 
					String keyArr[] = formKey.split(",");
					String formTableName = keyArr[0];
					masterBean.addFieldValue(dataMap);
					if (!formBean.getTableByTableName(formTableName).isMainTable()) {
						FormDataSubBean subBean = masterBean.getFormDataSubBeanById(formTableName, Long.valueOf(keyArr[1]));
						subBean.addFieldValue(dataMap);
                    }
				}

				// Puts the bean in session, recalculates and checks trigger data before the rule
				// and uniqueness checks in validateData.
				dealOtherInfoBeforeValidate(formBean, masterBean, null);
				List<String> changeFieldList = new ArrayList<String>();
				// validateData saves the row and fills changeFieldList with the modified fields; a
				// non-blank flag means a failed check and the row has already been rolled back.
				String flag = this.validateData(formBean, masterBean, false, changeFieldList);
				if (Strings.isNotBlank(flag)) {
					String text ="";
		            // Known flags pick a label for the message; any other flag leaves the label
		            // empty.
		            if ("checkRule".equals(flag)) {
		            	text = ResourceUtil.getString("form.baseinfo.checkRule.label");
					} else if ("unique".equals(flag)) {
						text = ResourceUtil.getString("form.data.uniqueFlag.lable");
					} else if ("uniqueMarked".equals(flag)) {
						text = ResourceUtil.getString("form.unique.marked.label");
					}
					String key = ResourceUtil.getString("form.trigger.triggerSet.actions.error.linkage.update.label"); 
					String msg = ResourceUtil.getString("form.trigger.triggerSet.actions.error.linkage.rule", key, text);
					
					Set<Long> errorReceivers = new HashSet<Long>();
					// Only the user in the current thread context receives the failure message.
					errorReceivers.add(AppContext.currentUserId());
					String message = ResourceUtil.getString("taskmanage.trigger.linkage.update.form.failed",formBean.getFormName(),msg);
					LOGGER.error(message);
					MessageContent content = MessageContent.get(message);
					Collection<MessageReceiver> receivers = MessageReceiver.get(-1L, errorReceivers);
					userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.taskManage, 2L, receivers,
							new Object[]{TaskMsgUtils.getMessageFilterType(TaskMsgUtils.Action.CreateFeedback)});
					// A validation failure ends the handler, so the remaining records are not
					// processed.
					return;
				}

				// 与业务无关的字段数据无需保存数据库
				formApi4Cap3.deleteNotInFormDataLbs(masterBean, FormFieldComBean.FormFieldComEnum.MAP_MARKED.getKey());
				// Non-business map-marked field data is dropped before the final save.
				formApi4Cap3.insertOrUpdateMasterData(masterBean);
				// Serial-number calculation records left on the bean under "serialCalRecords" are
				// saved only when present.
				List<FormSerialCalculateRecord> serialRecordList = (List<FormSerialCalculateRecord>) masterBean.getExtraAttr("serialCalRecords");

				if (Strings.isNotEmpty(serialRecordList)) {
					formApi4Cap3.save(serialRecordList);
				}

				// 添加附件
				if (taskFeedback.isHasAttachments()) {
					List<Attachment> newAttaList = (List<Attachment>) dataMap.get("newAttaList");
					attachmentManager.create(newAttaList);
				}
				// 更新回写记录表
				taskRecord.setLastTriggerTime(DateUtil.currentDate());
				formApi4Cap3.doSaveOrUpdate(taskRecord);

				String logs = ResourceUtil.getString("form.trigger.triggerSet.actions.success.linkage.update.label1",
						ResourceUtil.getString("taskmanage.label"));
				// Writes a LINKAGE_SYSTEM log entry for the updated row, keeping the row's
				// original starter and start date.
				formApi4Cap3.saveOrUpdateLog(formBean.getId(), formBean.getFormType(), masterBean.getId(), AppContext.currentUserId(),
						Enums.FormLogOperateType.LINKAGE_SYSTEM.getKey(), logs, masterBean.getStartMemberId(), masterBean.getStartDate());
				// 触发其他接口动作
				formApi4Cap3.doTrigger(Enums.FormType.getEnumByKey(formBean.getFormType()).getModuleType().getKey(), masterBean.getId(),
						formBean.getId(), taskRecord.getTriggerId(), taskRecord.getTriggerActionId(), changeFieldList);
				
				// The guard skips building the message when info logging is off.
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(MessageFormat.format("==任务id={0}成功修改表单{1}中id={2}的数据。==", String.valueOf(taskInfo.getId()),
							masterBean.getFormTable().getDisplay(), String.valueOf(masterBean.getId())));
				}
			}
		}
	}

	/**
	 * Marks the thread as trigger-driven with the row id as current module, clears the calcAll and
	 * formRelationGroups extras and stamps the modify date. It then registers the bean in the
	 * session before refreshFormData recalculates it, and ends with validateTriggerData, so
	 * validation sees recalculated values.
	 */
	final void dealOtherInfoBeforeValidate(FormBean toFormBean, FormDataMasterBean masterBean, FormAuthViewBean authViewBean)
			throws BusinessException {
		AppContext.putThreadContext("fromTrigger", "true");
		AppContext.putThreadContext("fromTrigger", "true");
		AppContext.putThreadContext("currentModuleId", String.valueOf(masterBean.getId()));
		// 存在session里不用了
		masterBean.getExtraMap().remove("calcAll");
		masterBean.getExtraMap().remove("formRelationGroups");
		masterBean.setModifyDate(DateUtil.currentTimestamp());
		formApi4Cap3.putSessioMasterDataBean(toFormBean, masterBean, false, false);
		formApi4Cap3.refreshFormData(toFormBean.getId(), masterBean, authViewBean, true, true, false, null, true);
		formApi4Cap3.validateTriggerData(toFormBean, masterBean);
	}

    /**
     * Builds field values for each backTask entry; for "status|field0005" the task's status is
     * converted to the enum item id of field0005.
     */
    private Map<String, Object> getFieldData(List<String> backTask, TaskInfo taskInfo, TaskFeedback taskFeedback, FormBean formBean, FormDataMasterBean masterBean) throws CloneNotSupportedException {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        List<Attachment> attaList = null;
        List<Attachment> newAttaList = new ArrayList<Attachment>();
        if (taskFeedback.isHasAttachments()) {
            // Feedback attachments are loaded once and only when the feedback has any; the
            // attachment cases check the same flag before using the list.
            attaList = attachmentManager.getByReference(taskFeedback.getTaskId(), taskFeedback.getId());
        }

        for (String tAndF : backTask) {
            // The pipe is given inside a character class because a bare "|" in split's regex would
            // be an alternation.
            String tf[] = tAndF.split("[|]");

            // tf[0] 接口字段名
            // tf[1] 表单字段名
            String fieldName = tf[1];
            TriggerConfigEnum temum = TriggerConfigEnum.getByTaskCode(tf[0]);
            switch (temum) {
                // 任务状态
                case status:
                    setEnumFieldData(dataMap, taskInfo.getStatus(), fieldName, formBean);
                    break;
                // 风险
                case riskLevel:
                    setEnumFieldData(dataMap, taskFeedback.getTaskRiskLevel(), fieldName, formBean);
                    break;
                // 完成百分比
                case finishRate:
                    // The finish rate is truncated to an integer, so 66.7 is written as "66".
                    setFieldData(dataMap, String.valueOf((new Float(taskFeedback.getFinishRate())).intValue()), fieldName);
                    break;
                // 实际用时
                case elapsedTime:
                    setFieldData(dataMap, String.valueOf(taskFeedback.getElapsedTime()), fieldName);
                    break;
                // 反馈内容
                case feedbackContent:
                    // Null feedback content is written as an empty string rather than "null".
                    setFieldData(dataMap, taskFeedback.getContent() == null ? "" : String.valueOf(taskFeedback.getContent()), fieldName);
                    break;
                // 反馈附件
                case feedbackAttachment:
                    // The field is first set to null and only gets an id if at least one FILE-type
                    // attachment exists.
                    dataMap.put(fieldName, null);
                    if (taskFeedback.isHasAttachments()) {
                        // All FILE copies share this one sub-reference id, so two files both end
                        // up under the one field value.
                        Long fieldAttaId = UUIDLong.longUUID();
                        for (Attachment attachment : attaList) {
                            if (Constants.ATTACHMENT_TYPE.FILE.ordinal() == attachment.getType()) {
                                dataMap.put(fieldName, fieldAttaId);
                                // Each copy is moved to the form category with the master row id
                                // as reference and the field's id as sub-reference, leaving the
                                // feedback's own attachment unchanged.
                                Attachment newAtta = (Attachment) attachment.clone();
                                newAtta.setCategory(ApplicationCategoryEnum.form.getKey());
                                newAtta.setReference(masterBean.getId());
                                newAtta.setSubReference(fieldAttaId);
                                newAttaList.add(newAtta);
                            }
                        }
                    }
                    break;
                // Same as the attachment case but for DOCUMENT-type attachments, with its own
                // shared id.
                case feedbackdocument:
                    dataMap.put(fieldName, null);
                    if (taskFeedback.isHasAttachments()) {
                        Long fieldDocId = UUIDLong.longUUID();
                        for (Attachment attachment : attaList) {
                            if (Constants.ATTACHMENT_TYPE.DOCUMENT.ordinal() == attachment.getType()) {
                                dataMap.put(fieldName, fieldDocId);
                                Attachment newAtta = (Attachment) attachment.clone();
                                newAtta.setCategory(ApplicationCategoryEnum.form.getKey());
                                newAtta.setReference(masterBean.getId());
                                newAtta.setSubReference(fieldDocId);
                                newAttaList.add(newAtta);
                            }
                        }
                    }
                    break;
            }
        }
        // The caller reads the copies back from this key to persist them after a successful save.
        dataMap.put("newAttaList", newAttaList);
        return dataMap;
    }

    /**
     * An empty form field name skips the entry.
     */
    private void setFieldData(Map<String, Object> dataMap, String val, String fieldName) {
        if (StringUtils.isNotEmpty(fieldName)) {
            dataMap.put(fieldName, val);
        }
    }

    /**
     * The status code in string form is looked up among the target field's enum items; if no item
     * matches, the field is left unset.
     */
    private void setEnumFieldData(Map<String, Object> dataMap, Integer status, String fieldName, FormBean formBean) {
        if (StringUtils.isNotEmpty(fieldName)) {
            FormFieldBean fieldBean = formBean.getFieldBeanByName(fieldName);
            CtpEnumItem enumItem = enumManagerNew.getEnumItem(Long.valueOf(fieldBean.getEnumId()), status.toString());
            if (null != enumItem)
                dataMap.put(fieldName, enumItem.getId());
        }
    }


    /**
     * 校验表单数据
     *
     * @param changeFieldList 变化字段
     * @return 校验失败标识，校验通过时为空
     */
    protected final String validateData(FormBean formBean, FormDataMasterBean masterBean, boolean isNew, List<String> changeFieldList)
            throws BusinessException, SQLException {
        // The check rule runs first; only if it passes is the row saved and validated further.
        String result = formApi4Cap3.validateFormCheckRule(formBean, masterBean);
        if (Strings.isBlank(result)) {
            FormDataMasterBean oldMasterBean = null;
            if (!isNew) {
                // The stored row is read before the new values are saved, so the diff gives the
                // changed fields and the old state for rollback.
                oldMasterBean = formApi4Cap3.getDataMasterBeanById(masterBean.getId(), formBean, null);
                if (changeFieldList != null) {
                    changeFieldList.addAll(masterBean.getModifiedFields(oldMasterBean));
                }
            }
            // The row is saved before validateData because that validation works against saved
            // data.
            formApi4Cap3.insertOrUpdateMasterData(masterBean);
            List<FormDataMasterBean> dataList = new ArrayList<FormDataMasterBean>();
            dataList.add(masterBean);
            result = formApi4Cap3.validateData(formBean, dataList, changeFieldList);
            if (Strings.isNotBlank(result)) {
                // On failure a new row is deleted and an existing row is restored from the copy
                // read earlier.
                if (isNew) {
                    formApi4Cap3.deleteData(masterBean.getId(), formBean);
                } else {
                    if (oldMasterBean != null) {
                        formApi4Cap3.insertOrUpdateMasterData(oldMasterBean);
                    }
                }
            }
        }

        // Any failure, from the check rule or the later validation, releases the lock on the row.
        if (Strings.isNotBlank(result)) {
            formApi4Cap3.unlockFormData(masterBean.getId());
            LOGGER.info("用户 " + AppContext.currentUserId() + " 对目标数据释放锁：数据id " + masterBean.getId());
        }
        return result;
    }

}
