/*
 * Registers the create-task action as a trigger design option and converts it between its stored
 * action bean and its editor parameters. Its identity values all come from the CreateTask entry of
 * FormTriggerBean.TriggerType, and it is offered only on process forms. getActionFromMap turns a
 * submitted map into a FormTriggerActionBean, and getParamFromAction turns that bean back into a
 * map for the config page. checkFieldInActionSet reads the stored ConfigValue JSON to tell whether
 * a form field is used by the action.
 */
package com.rentedex.cap4.form.modules.engin.trigger.design;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerInnerDesignManager;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CAP4FormTriggerCreateTaskDesignManager extends FormTriggerInnerDesignManager{

	@Override
	public String getId() {
		// Id, name and sort all come from the same enum constant, so the sort position is that
		// constant's declaration order (ordinal), not a separate setting.
		return FormTriggerBean.TriggerType.CreateTask.getKey();
	}

	@Override
	public String getName() {
		return FormTriggerBean.TriggerType.CreateTask.getText();
	}	

	@Override
	public Integer getSort() {
		return FormTriggerBean.TriggerType.CreateTask.ordinal();
	}
	

	@Override
	public String getTriggerBusinessTypeKey() {
		// The business type is the owner type of the CreateTask trigger type, not a value of its
		// own.
		return FormTriggerBean.TriggerType.CreateTask.getOwnerType().getKey();
	}

	@Override
	public String getTriggerBusinessTypeText() {
		return FormTriggerBean.TriggerType.CreateTask.getOwnerType().getText();
	}

	@Override
	public String getConfigPageURL() {
		return "formTriggerTask.do?method=createTask";
	}

	@Override
	public boolean canUse4FormType(Enums.FormType formType) {
		// Only processesForm returns true, so every other form type hides this action.
		return formType == Enums.FormType.processesForm;
	}

	@Override
	public FormTriggerActionBean getActionFromMap(FormTriggerBean triggerBean, Map<String, String> map) throws BusinessException {
		FormTriggerActionBean actionBean = new FormTriggerActionBean(triggerBean);
		String actionId = map.get("actionId");
		// A blank or missing actionId gets a fresh id from UUIDLong.longUUID(), so a new action
		// gets an id while an edited one keeps its own; a non-numeric id makes Long.parseLong
		// throw NumberFormatException.
		actionBean.setId(Strings.isBlank(actionId) ? UUIDLong.longUUID() : Long.parseLong(actionId));
		actionBean.setType(getId());
		actionBean.setName(getName());
		// Only the ConfigValue entry is copied from the submitted map; other keys are dropped, and
		// an absent entry is stored as null.
		actionBean.addParam(FormTriggerBean.ActionParam.ConfigValue.getKey(), map.get(FormTriggerBean.ActionParam.ConfigValue.getKey()));
		return actionBean;
	}

	@Override
	public Map<String, Object> getParamFromAction(FormTriggerBean triggerBean, FormTriggerActionBean bean) throws BusinessException {
		// Builds the map from the bean's id and type plus every stored param, so the ConfigValue
		// written by getActionFromMap comes back under the same key.
		Map<String, Object> actionMap = new HashMap<String, Object>();
		actionMap.put("actionId", bean.getId());
		actionMap.put("actionType", bean.getType());
		for (Map.Entry<String, Object> entry : bean.getParam().entrySet()) {
			if (FormTriggerBean.ActionParam.ConfigValue.getKey().equals(entry.getKey())) {
				actionMap.put(FormTriggerBean.ActionParam.ConfigValue.getKey(), entry.getValue());
				continue;
			}
			actionMap.put(entry.getKey(), entry.getValue());
		}
		return actionMap;
	}

	@Override
	public String checkFieldInActionSet(FormBean formBean, String fieldName, FormTriggerActionBean actionBean) throws BusinessException {
		// ConfigValue must parse as a JSON array of strings; each entry is matched by suffix, so
		// an entry "main.field0003" counts as a use of field "field0003".
		String configValue = (String) actionBean.getParam(FormTriggerBean.ActionParam.ConfigValue.getKey());
		List<String> config = (List<String>) JSONUtil.parseJSONString(configValue, List.class);
		for (String val : config) {
			// The first matching entry returns innerOtherSet; an empty list or no suffix match
			// falls through to none.
			if (val.endsWith(fieldName))
				return FormTriggerBean.CheckResultEnum.innerOtherSet.getKey();
		}
		return FormTriggerBean.CheckResultEnum.none.getKey();
	}
	@Override
	public boolean canInFormManager() {
		return true;
	}
}
