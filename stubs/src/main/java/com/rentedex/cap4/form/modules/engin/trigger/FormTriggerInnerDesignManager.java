// Stand-in for the host platform's newer (cap4) form engine: the design side of a kind of trigger action (the page
// that sets it up, the forms it suits, the business it belongs to), paired with its action by id.
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import java.util.LinkedHashMap;
import java.util.Map;
import com.rentedex.cap4.form.bean.FormTriggerBean;

public abstract class FormTriggerInnerDesignManager implements FormTriggerBaseDesignInterface {

    public abstract String getTriggerBusinessTypeKey();

    public abstract String getTriggerBusinessTypeText();

    /** Whether the action suits this kind of form (all kinds unless the action says otherwise). */
    public boolean canUse4FormType(Enums.FormType formType) {
        return true;
    }

    public abstract String getConfigPageURL();

    /** Whether (and how) the field is used in the action's settings: a FormTriggerBean.CheckResultEnum key. */
    public abstract String checkFieldInActionSet(FormBean formBean, String fieldName, FormTriggerActionBean action) throws BusinessException;

    /** Where the action stands in the designer's list. */
    public Integer getSort() {
        return 0;
    }

    /** Whether the action is offered in the form manager. */
    public boolean canInFormManager() {
        return true;
    }

    /** The action that the designer's values (actionId, actionType, its parameters) make. */
    public FormTriggerActionBean getActionFromMap(FormTriggerBean triggerBean, Map<String, String> map) throws BusinessException {
        FormTriggerActionBean action = new FormTriggerActionBean(triggerBean);
        String id = map.get("actionId");
        action.setId(id == null || id.isEmpty() ? com.rentedex.ctp.util.UUIDLong.longUUID() : Long.parseLong(id));
        action.setType(getId());
        action.setName(getName());
        for (Map.Entry<String, String> value : map.entrySet()) {
            if (!"actionId".equals(value.getKey()) && !"actionType".equals(value.getKey())) {
                action.addParam(value.getKey(), value.getValue());
            }
        }
        return action;
    }

    /** The action's values as the designer shows them. */
    public Map<String, Object> getParamFromAction(FormTriggerBean triggerBean, FormTriggerActionBean bean) throws BusinessException {
        Map<String, Object> values = new LinkedHashMap<String, Object>(bean.getParam());
        values.put("actionId", bean.getId());
        values.put("actionType", bean.getType());
        return values;
    }
}
