/*
 * Checks a form's field-to-task mapping before a task-linkage trigger is saved. validateDesign
 * walks the delegation pairs against the form returned by getEditingForm, checking that sub-table
 * fields all come from one table, that enum-backed fields hold only values the task attribute
 * accepts, and that the creator comes from the main table. validateLinkageDesign runs
 * validateDesign first and, only if it passes, checks the feedback pairs against the sub-table it
 * found and adds type checks on numeric and text fields. Both return a string map with success set
 * to "true" or "false", an error message on failure and the subTable found.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.apps.taskmanage.enums.ImportantLevelEnums;
import com.rentedex.apps.taskmanage.enums.RiskEnums;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FormTriggerTaskManagerImpl implements FormTriggerTaskManager
{
	/**
	 * Both are injected through the setters below; formApi4Cap3 is used by every call,
	 * enumManagerNew only when an enum-checked task field appears.
	 */
	private FormApi4Cap3 formApi4Cap3;
    private EnumManager enumManagerNew;
	
	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3)
	{
		this.formApi4Cap3 = formApi4Cap3;
	}
	public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }
	
	/**
	 * Key in the result map whose value is "true" or "false".
	 */
	final String SUCCESS = "success";
	
    @Override
    public Map<String,String> validateDesign(List<String> taskFields) throws BusinessException
    {
    	FormBean formBean = formApi4Cap3.getEditingForm();
    	String error = null;
    	String subTable = null;//第一个从表
    	fieldLoop:
    	for(String tAndf : taskFields)
    	{
    		// Each entry must be "taskCode|fieldName"; the regex [|] splits on a literal pipe, and
    		// an entry without a pipe makes tf[1] throw ArrayIndexOutOfBoundsException.
    		String[] tf = tAndf.split("[|]");
    		String taskField = tf[0];
    		FormFieldBean fieldBean = formBean.getFieldBeanByName(tf[1]);
    		
    		// The first non-master field fixes subTable, and a later one on another table ends the
    		// loop with an error. Example: fields on table A then B fail at B, A then A pass. This
    		// runs before the attribute checks, so it wins when both apply.
    		if(!fieldBean.isMasterField()) {
    			if(StringUtils.isBlank(subTable)) {
    				subTable = fieldBean.getOwnerTableName();
    			}else if (!subTable.equals(fieldBean.getOwnerTableName())) {
					error = ResourceUtil.getString("taskmanage.trigger.linkage.only.one.duplicate.table");//从表必须是同一个
					break;
				}
			}
    		
    		if("importantLevel".equals(taskField))
    		{
    			// The enum comes from the field's own enum id, except for OUTWRITE input, where
    			// the format enum id is used instead.
    			Long enumId = fieldBean.getEnumId();
                //获取外部数据源信息
                if(FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(fieldBean.getFinalInputType())){
                    enumId = fieldBean.getFormatEnumId();
                }
    			CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
    			List<CtpEnumItem> items = enumBean.getItems();
    			
    			for(CtpEnumItem item : items)
    			{
    				// Every item must equal the general, important or veryimportant key; the first
    				// other value records the error, and the labeled break leaves the outer loop,
    				// so the remaining fields go unchecked.
    				int value = Integer.valueOf(item.getEnumvalue());
    				if(ImportantLevelEnums.general.getKey() == value
    						|| ImportantLevelEnums.important.getKey() == value
    						|| ImportantLevelEnums.veryimportant.getKey() == value)
    				{
    					continue;
    				}
    				else
    				{
    					String taskAttribute = ResourceUtil.getString("taskmanage.detail.importantLevel.label");
    					error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute) 
    					        + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
    					break fieldLoop;
    				}
    			}
    		}
    		
    		if("milestone".equals(taskField))
    		{
    			Long enumId = fieldBean.getEnumId();
                //获取外部数据源信息
                if(FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(fieldBean.getFinalInputType())){
                    enumId = fieldBean.getFormatEnumId();
                }
    			CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
    			List<CtpEnumItem> items = enumBean.getItems();
    			
    			for(CtpEnumItem item : items)
    			{
    				int value = Integer.valueOf(item.getEnumvalue());
    				// Milestone enums may hold only 0 and 1: items {0, 1} pass, while {0, 1, 2}
    				// fail at 2.
    				if(0 == value || 1 == value)
    				{
    					continue;
    				}
    				else
    				{
    					String taskAttribute = ResourceUtil.getString("taskmanage.milestone.label");
    					error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
    					break fieldLoop;
    				}
    			}
    		}
    		
    		//创建人仅限主表
    		if(TriggerConfigEnum.createUser.getTaskCode().equals(taskField) && !fieldBean.isMasterField()) 
    		{
				// The creator must be a main-table field. A creator on a second sub-table is
				// reported as the duplicate-table error instead, because that check runs first.
				String taskAttribute = ResourceUtil.getString("taskmanage.detail.creator.label");
				error = ResourceUtil.getString("taskmanage.trigger.linkage.creator.mast.main.table", taskAttribute) 
				                        + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
				break;
			}
    		
    	}
    	Map<String,String> result =new HashMap<String,String>();
    	// subTable is stored even when it is null or validation failed; validateLinkageDesign
    	// reads it back to restrict feedback fields.
    	result.put("subTable", subTable);
    	if(error == null) {
    		result.put(SUCCESS, "true");
    	}else {
    		result.put(SUCCESS, "false");
    		result.put("error", error);
    	}
    	return result;
    }
    
    /**
     * 任务委派反馈校验
     */
    @Override
	public Map<String, String> validateLinkageDesign(Map<String, Object> all) throws BusinessException {
    	String error = null;
		// goTask must be present in the map, since toString is called on it; backTask is read only
		// after delegation passes.
		List<String> goTask = (List<String>)JSONUtil.parseJSONString(all.get("goTask").toString(),List.class);
		// This map is reused as the final result, so its subTable entry and any delegation error
		// pass through unchanged.
		Map<String, String> result = validateDesign(goTask);//委派
		if("true".equals(result.get(SUCCESS)))
		{
			List<String> backTask = (List<String>)JSONUtil.parseJSONString(all.get("backTask").toString(),List.class);
			// A null parse result for backTask skips the feedback checks and keeps the delegation
			// result.
			if(null !=backTask) {//反馈
				FormBean formBean = formApi4Cap3.getEditingForm();
				String subTable = result.get("subTable");//委派中的从表
				fieldLoop:
				for(String tAndf : backTask)
				{
					String[] tf = tAndf.split("[|]");
					String taskField = tf[0];
					FormFieldBean fieldBean = formBean.getFieldBeanByName(tf[1]);
					// With no delegation sub-table, feedback may use only main-table fields;
					// otherwise each sub-table feedback field must sit in the table delegation
					// chose. Example: delegation on A, feedback on A passes, feedback on B fails.
					if(StringUtils.isBlank(subTable) && !fieldBean.isMasterField())
					{
						error = ResourceUtil.getString("taskmanage.trigger.linkage.feedback.mast.main.table");//只能反馈主表字段
						break;
					}
					if(!fieldBean.isMasterField() && !fieldBean.getOwnerTableName().equals(subTable)) {
						error = ResourceUtil.getString("taskmanage.trigger.linkage.only.one.duplicate.table");//从表只能是一张
						break;
					}
					if("status".equals(taskField))
					{
						Long enumId = fieldBean.getEnumId();
			            //获取外部数据源信息
			            if(FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(fieldBean.getFinalInputType())){
			                enumId = fieldBean.getFormatEnumId();
			            }
						CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
						List<CtpEnumItem> items = enumBean.getItems();
						
						for(CtpEnumItem item : items)
						{
							// Status items must each equal the notstarted, marching, finished or
							// canceled key; risk items below must likewise equal no, low, normal
							// or high.
							int value = Integer.valueOf(item.getEnumvalue());
							if(TaskStatus.notstarted.getKey() == value
									|| TaskStatus.marching.getKey() == value
									|| TaskStatus.finished.getKey() == value
									|| TaskStatus.canceled.getKey() == value)
							{
								continue;
							}
							else
							{
								String taskAttribute = ResourceUtil.getString("taskmanage.status");
								error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
								break fieldLoop;
							}
						}
					}
					if("riskLevel".equals(taskField))
					{
						Long enumId = fieldBean.getEnumId();
			            //获取外部数据源信息
			            if(FormFieldComBean.FormFieldComEnum.OUTWRITE.getKey().equals(fieldBean.getFinalInputType())){
			                enumId = fieldBean.getFormatEnumId();
			            }
						CtpEnumBean enumBean = enumManagerNew.getEnum(enumId);
						List<CtpEnumItem> items = enumBean.getItems();
						
						for(CtpEnumItem item : items)
						{
							int value = Integer.valueOf(item.getEnumvalue());
							if(RiskEnums.no.getKey() == value
									|| RiskEnums.low.getKey() == value
									|| RiskEnums.normal.getKey() == value
									|| RiskEnums.high.getKey() == value)
							{
								continue;
							}
							else
							{
								String taskAttribute = ResourceUtil.getString("taskmanage.risk");
								error = ResourceUtil.getString("taskmanage.trigger.linkage.enum.mismatch", taskAttribute) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
								break fieldLoop;
							}
						}
					}
					// getDigitNum is compared as a string: finishRate needs exactly "0" decimal
					// places and elapsedTime exactly "1", so a rate with one decimal or a time
					// with two decimals fails.
					if("finishRate".equals(taskField) && !"0".equals(fieldBean.getDigitNum()))
					{
						String taskAttribute = ResourceUtil.getString("taskmanage.finishrate");
						String type = ResourceUtil.getString("taskmanage.trigger.linkage.integer.type");
						error = ResourceUtil.getString("taskmanage.trigger.linkage.check.type", taskAttribute,type,type) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
						break;
					}
					if("elapsedTime".equals(taskField) && !"1".equals(fieldBean.getDigitNum()))
					{
						String taskAttribute = ResourceUtil.getString("taskmanage.elapsedTime");
						String type = ResourceUtil.getString("taskmanage.trigger.linkage.decimal.type");
						error = ResourceUtil.getString("taskmanage.trigger.linkage.check.type", taskAttribute,type,type) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
						break;
					}
					// Feedback content is judged by the field's final field type, which must be
					// LONGTEXT.
					if("feedbackContent".equals(taskField) && !Enums.FieldType.LONGTEXT.getKey().equals(fieldBean.getFinalFieldType()))
					{
						String taskAttribute = ResourceUtil.getString("taskmanage.detail.report.label") + ResourceUtil.getString("taskmanage.explain.label");
						String type = ResourceUtil.getString("taskmanage.trigger.linkage.longtext.type");
						error = ResourceUtil.getString("taskmanage.trigger.linkage.check.type", taskAttribute,type,type) + ResourceUtil.getString("taskmanage.trigger.linkage.please.modify");
						break;
					}
				}
			}
		}
		// Only a feedback error changes the map; otherwise the delegation result, pass or fail, is
		// returned as it came back.
		if(error != null) {
			result.put(SUCCESS, "false");
			result.put("error", error);
		}
		return result;
	}
}
