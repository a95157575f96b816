/*
 * Describes the create-task action to the trigger designer: its id, the action bean
 * "triggerCreateTaskAction" that runs it, its sort position and its configuration page. It is
 * offered only on process forms, and it reports when a changed field is used in the saved mapping.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionDesignManager;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;

public class FormTriggerCreateTaskDesign extends FormTriggerActionDesignManager {
	public static final String CREATETASK = "createTask";
	@Override
	public String getId() {
		return CREATETASK;
	}

	@Override
	public boolean needHighFormPlugin() {
		return true;
	}

	@Override
	public String getActionTypeManagerName() {
		return "triggerCreateTaskAction";
	}
	
	@Override
	public Integer getSort() {
		return 13;
	}

	@Override
	public String geti18nName() {
		return ResourceUtil.getString("taskmanage.trigger.create.task");
	}
	
	@Override
	public boolean canUse4FormType(Enums.FormType type) {
		return Enums.FormType.processesForm == type;
	}

	@Override
	public String getConfigPageURL() {
		return "formTriggerCreateTask.do?method=createTask";
	}

	@Override
	public String validateFormTriggerActionField(String fieldName, String newInputType,
			FormTriggerActionBean actionBean, FormTriggerBean triggerBean,
			FormBean fb) throws BusinessException {
		String configValue = (String) actionBean.getParam(FormTriggerBean.ParamType.ConfigValue.getKey());
		List<String> config = (List<String>) JSONUtil.parseJSONString(configValue, List.class);
		// An entry matches when its text ends with the field name, as "subject|field0001" does for
		// field0001; the method returns "-812" on the first match and "1" when nothing matches.
		for (String val : config) {
			if (val.endsWith(fieldName)) {
				return "-812";
			}
		}
		return "1";
	}
}
