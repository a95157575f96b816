/*
 * Validates task trigger field mappings before they are used. validateDesign walks the outgoing
 * "taskKey|fieldName" entries. It requires sub-table fields to share one owner table, importance
 * and milestone enums to hold only accepted values, and the creator to map to a master field.
 * validateLinkageDesign runs validateDesign on goTask first, and only if that passes does it check
 * backTask against the sub-table found there. It also applies per-attribute rules for status,
 * risk, completion rate, elapsed time and feedback content. Both return a map with "success" set
 * to "true" or "false", "error" when it fails, and "subTable", which links the two passes.
 */
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.form.modules.trigger.task.TriggerConfigEnum;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CAP4FormTriggerTaskManagerImpl implements CAP4FormTriggerTaskManager{
	
	private EnumManager enumManagerNew;
	private FormApi4Cap4 formApi4Cap4;
	
	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}
	
	/**
	 * Key of the result map entry that holds "true" or "false".
	 */
	final String SUCCESS = "success";

	@Override
	public Map<String, String> validateDesign(List<String> list, Long formId) throws BusinessException {
		FormBean formBean = formApi4Cap4.getForm(formId, true);
		// Stays null while every entry passes; the first failure sets it and breaks out, so at
		// most one message is reported.
		String error = null;
		// Taken from the first non-master field. For example, if field0005 is in table A it sets
		// A, and a later non-master field in table B fails with the duplicate-table message.
		String subTable = null;
		for (String tAndf : list) {
			String[] tf = tAndf.split("[|]");
			String taskField = tf[0];
			FormFieldBean fieldBean = formBean.getFieldBeanByName(tf[1]);
			if(!fieldBean.isMasterField()){
				if(StringUtils.isBlank(subTable)){
					subTable = fieldBean.getOwnerTableName();
				}else if(!subTable.equals(fieldBean.getOwnerTableName())){
					error = ResourceUtil.getString("taskmanage.trigger.linkage.only.one.duplicate.table");
					break;
				}
			}
			//重要程度字段需要枚举内容完全一致
			if("importantLevel".equals(taskField)){
				// Each item value must parse as an int and equal one of the general, important or
				// veryimportant keys; Integer.valueOf throws NumberFormatException on a
				// non-numeric value.
				Long enumId = fieldBean.getEnumId();
				CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
				List<CtpEnumItem> items = enumBean.getItems();
				for (CtpEnumItem item : items) {
					int value = Integer.valueOf(item.getEnumvalue());
					if(ImportantLevelEnums.general.getKey() != value
							&& ImportantLevelEnums.important.getKey() != value
							&& ImportantLevelEnums.veryimportant.getKey() != value){
						String taskAttribute = ResourceUtil.getString("taskmanage.detail.importantLevel.label");
						error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
						break;
					}
				}
				// The break above only leaves the item loop, so this check stops the outer loop as
				// well.
				if(null != error){
					break;
				}
			}
			
			//判断是否为里程碑，项的value须为0或1
			if("milestone".equals(taskField)){
				Long enumId = fieldBean.getEnumId();
				CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
				List<CtpEnumItem> items = enumBean.getItems();
				for (CtpEnumItem item : items) {
					int value = Integer.valueOf(item.getEnumvalue());
					// For example, enum items with values 0, 1 and 2 fail on 2.
					if(0 != value
							&& 1 != value){
						String taskAttribute = ResourceUtil.getString("taskmanage.milestone.label");
						error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
						break;
					}
				}
				if(null != error){
					break;
				}
			}
			
			//创建人字段要求必须是主表
			if(TriggerConfigEnum.createUser.getTaskCode().equals(taskField) && !fieldBean.isMasterField()){
				String taskAttribute = ResourceUtil.getString("taskmanage.detail.creator.label");
				error = ResourceUtil.getString("taskmanage.trigger.linkage.creator.mast.main.table", taskAttribute) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
				break;
			}
		}
		
		Map<String, String> result = new HashMap<String, String>();
		// Stored even when validation fails, and it is null if no non-master field was seen.
		result.put("subTable", subTable);
		if(error==null){
			result.put(SUCCESS, "true");
		}else{
			result.put(SUCCESS, "false");
			result.put("error", error);
		}
		
		return result;
	}

	@Override
	public Map<String, String> validateLinkageDesign(Map<String, Object> params, Long formId) throws BusinessException {
		// Both goTask and backTask values are turned into text with toString and parsed as JSON
		// arrays of "taskKey|fieldName" strings.
		List<String> goTask = (List<String>) JSONUtil.parseJSONString(params.get("goTask").toString(), List.class);
		Map<String, String> result = validateDesign(goTask, formId);
		String error = null;
		// When the outgoing pass fails, its result is returned unchanged and backTask is never
		// parsed.
		if("true".equals(result.get(SUCCESS))){
			List<String> backTask = (List<String>) JSONUtil.parseJSONString(params.get("backTask").toString(), List.class);
			if(null != backTask){
				FormBean formBean = formApi4Cap4.getForm(formId, true);
				String subTable = result.get("subTable");
				for (String tAndf : backTask) {
					String[] tf = tAndf.split("[|]");
					String taskField = tf[0];
					FormFieldBean fieldBean = formBean.getFieldBeanByName(tf[1]);
					// If the outgoing mapping used no sub-table, every feedback field must be a
					// master field; otherwise a sub-table field must belong to that same table.
					// For example, an all-master goTask with a sub-table backTask field gives the
					// must-be-main-table error.
					if(StringUtils.isBlank(subTable) && !fieldBean.isMasterField()){
						error = ResourceUtil.getString("taskmanage.trigger.linkage.feedback.mast.main.table");
						break;
					}else if(!fieldBean.isMasterField() && !fieldBean.getOwnerTableName().equals(subTable)){
						error = ResourceUtil.getString("taskmanage.trigger.linkage.only.one.duplicate.table");
						break;
					}else {
						//判断是否为状态，枚举项的value须为任务状态值
						if("status".equals(taskField)){
							Long enumId = fieldBean.getEnumId();
							CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
							List<CtpEnumItem> items = enumBean.getItems();
							for (CtpEnumItem item : items) {
								int value = Integer.valueOf(item.getEnumvalue());
								// Every item must equal one of the four task status keys, and the
								// first item that does not ends both loops.
								if(TaskStatus.notstarted.getKey() != value
										&& TaskStatus.marching.getKey() != value
										&& TaskStatus.finished.getKey() != value
										&& TaskStatus.canceled.getKey() != value){
									String taskAttribute = ResourceUtil.getString("taskmanage.status");
									error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute)+ ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
									break;
								}
							}
							if(null != error){
								break;
							}
						}else if("riskLevel".equals(taskField)){
							//判断是否为风险，枚举项的value须为风险等级值
							Long enumId = fieldBean.getEnumId();
							CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
							List<CtpEnumItem> items = enumBean.getItems();
							for (CtpEnumItem item : items) {
								int value = Integer.valueOf(item.getEnumvalue());
								// Same pattern as status, using the four risk level keys.
								if(RiskEnums.no.getKey() != value
										&& RiskEnums.low.getKey() != value
										&& RiskEnums.normal.getKey() != value
										&& RiskEnums.high.getKey() != value){
									String taskAttribute = ResourceUtil.getString("taskmanage.risk");
									error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute)+ ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
									break;
								}
							}
							if(null != error){
								break;
							}
						}else if("finishRate".equals(taskField)){
							//判断小数位数是否为整数
							if(!"0".equals(fieldBean.getDigitNum())){
								String taskAttribute = ResourceUtil.getString("taskmanage.finishrate");
								String type = ResourceUtil.getString("taskmanage.trigger.linkage.integer.type");
								error = ResourceUtil.getString("taskmanage.trigger.linkage.check.type",taskAttribute,type,type) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
								break;
							}
						}else if("elapsedTime".equals(taskField)){
							//判断小数位数是否为一位
							if(!"1".equals(fieldBean.getDigitNum())){
								String taskAttribute = ResourceUtil.getString("taskmanage.elapsedTime");
								String type = ResourceUtil.getString("taskmanage.trigger.linkage.decimal.type");
								error = ResourceUtil.getString("taskmanage.trigger.linkage.check.type",taskAttribute,type,type) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
								break;
							}
						}else if("feedbackContent".equals(taskField)){
							//判断数据类型是否为长文本
							if(!Enums.FieldType.LONGTEXT.getKey().equals(fieldBean.getFinalFieldType())){
								String taskAttribute = ResourceUtil.getString("taskmanage.detail.report.label") + ResourceUtil.getString("taskmanage.explain.label");
								String type = ResourceUtil.getString("taskmanage.trigger.linkage.longtext.type");
								error = ResourceUtil.getString("taskmanage.trigger.linkage.check.type", taskAttribute, type,type) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
								break;
							}
						}
					}
				}
			}
		}
		
		// Writes into the map returned by validateDesign, so "subTable" stays there and "success"
		// is overwritten with "false".
		if(error!=null){
			result.put(SUCCESS, "false");
			result.put("error", error);
		}
		return result;
	}

}
