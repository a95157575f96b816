/*
 * Registers the task-linkage action as a trigger design option and converts it between its stored
 * action bean and its editor parameters. Its identity values all come from the TaskLinkage entry
 * of FormTriggerBean.TriggerType, and it is offered only on unFlowForm forms. getActionFromMap
 * stores the submitted ConfigValue on a new action bean, and getParamFromAction returns the bean's
 * params as a map for the config page. checkFieldInActionSet reads ConfigValue as a JSON object of
 * string lists to tell whether a form field is referenced.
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

public class CAP4FormTriggerTaskLinkDesignManager extends FormTriggerInnerDesignManager{

	@Override
	public String getId() {
		// Id, name and sort share one enum constant, so the sort follows that constant's ordinal.
		return FormTriggerBean.TriggerType.TaskLinkage.getKey();
	}

	@Override
	public String getName() {
		return FormTriggerBean.TriggerType.TaskLinkage.getText();
	}	

	@Override
	public Integer getSort() {
		return FormTriggerBean.TriggerType.TaskLinkage.ordinal();
	}
	

	@Override
	public String getTriggerBusinessTypeKey() {
		// The business type key and text come from the owner type of TaskLinkage.
		return FormTriggerBean.TriggerType.TaskLinkage.getOwnerType().getKey();
	}

	@Override
	public String getTriggerBusinessTypeText() {
		return FormTriggerBean.TriggerType.TaskLinkage.getOwnerType().getText();
	}

	@Override
	public String getConfigPageURL() {
		return "formTriggerTask.do?method=taskLinkage";
	}

	@Override
	public boolean canUse4FormType(Enums.FormType formType) {
		// Only unFlowForm returns true, which makes this the counterpart of the create-task
		// manager, which accepts only process forms.
		return formType == Enums.FormType.unFlowForm;
	}

	@Override
	public FormTriggerActionBean getActionFromMap(FormTriggerBean triggerBean, Map<String, String> map) throws BusinessException {
		FormTriggerActionBean actionBean = new FormTriggerActionBean(triggerBean);
		String actionId = map.get("actionId");
		// A blank actionId makes a new long UUID and a set one is parsed as a long; a non-numeric
		// value throws NumberFormatException.
		actionBean.setId(Strings.isBlank(actionId) ? UUIDLong.longUUID() : Long.parseLong(actionId));
		actionBean.setType(getId());
		actionBean.setName(getName());
		// Only ConfigValue is kept from the submitted map, so this JSON string holds the whole
		// linkage setup.
		actionBean.addParam(FormTriggerBean.ActionParam.ConfigValue.getKey(), map.get(FormTriggerBean.ActionParam.ConfigValue.getKey()));
		return actionBean;
	}

	@Override
	public Map<String, Object> getParamFromAction(FormTriggerBean triggerBean, FormTriggerActionBean bean) throws BusinessException {
		// The map carries actionId, actionType and every param, so the stored ConfigValue reaches
		// the page under its own key.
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
		String configValue = (String) actionBean.getParam(FormTriggerBean.ActionParam.ConfigValue.getKey());
		// ConfigValue is read as a JSON object whose values are lists of field strings, for
		// example {"backTask":["status|field0002"],"bidirectional":...}.
		Map<String,Object> config = (Map<String,Object>)JSONUtil.parseJSONString(configValue);
		for (String k: config.keySet()) {
			// The "bidirectional" entry is skipped because its value is not treated as a field
			// list.
			if("bidirectional".equals(k)) continue;
			List<String> value = (List<String>)config.get(k);
			for (String v: value) {
				// A suffix match on any list entry returns innerOtherSet right away; with no match
				// in any list the result is none.
				if(v.endsWith(fieldName))  return FormTriggerBean.CheckResultEnum.innerOtherSet.getKey();
			}
		}
		return FormTriggerBean.CheckResultEnum.none.getKey();
	}
	
	@Override
	public boolean canInFormManager() {
		return true;
	}
}
