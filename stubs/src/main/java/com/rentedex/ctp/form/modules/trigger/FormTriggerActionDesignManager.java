// Stand-in for the host platform's form engine: the design side of a kind of trigger action (what the form designer
// offers), paired with its action bean by name.
package com.rentedex.ctp.form.modules.trigger;

import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.bean.FormValidateResultBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.dom4j.Element;

public abstract class FormTriggerActionDesignManager {

    public abstract String getId();

    /** The name of the bean that runs the action. */
    public abstract String getActionTypeManagerName();

    public abstract String geti18nName();

    /** Whether the action has a page of settings in the designer: it has where it names one. */
    public boolean hasSettingPage() {
        String url = getConfigPageURL();
        return url != null && !url.isEmpty();
    }

    public abstract boolean canUse4FormType(Enums.FormType formType);

    /** Whether the action needs the plug-in of the advanced form engine. */
    public boolean needHighFormPlugin() {
        return false;
    }

    /** Where the action stands in the designer's list. */
    public Integer getSort() {
        return 0;
    }

    /** The page of the action's settings ("": none). */
    public String getConfigPageURL() {
        return "";
    }

    /** Whether changing the field (to this input type) breaks the action's settings: "1" where it does not. */
    public String validateFormTriggerActionField(String fieldName, String newInputType, FormTriggerActionBean action,
            FormTriggerBean trigger, FormBean form) throws BusinessException {
        return "1";
    }

    /** The action that the XML of the form's definition holds: <Action id type name><Param name value/>...</Action>. */
    public FormTriggerActionBean getActionFromXML(Element actionXML, FormTriggerBean triggerBean) throws BusinessException {
        FormTriggerActionBean action = new FormTriggerActionBean(triggerBean);
        action.setId(Long.parseLong(actionXML.attributeValue("id")));
        action.setType(actionXML.attributeValue("type"));
        action.setName(actionXML.attributeValue("name"));
        for (Object param : actionXML.elements("Param")) {
            action.addParam(((Element) param).attributeValue("name"), ((Element) param).attributeValue("value"));
        }
        return action;
    }

    /** The action as the XML of the form's definition holds it, indented by this many spaces. */
    public String getActionXMLFromActionBean(FormTriggerActionBean action, int space, boolean isFormTemplate) throws BusinessException {
        org.dom4j.Element xml = org.dom4j.DocumentHelper.createElement("Action");
        xml.addAttribute("id", String.valueOf(action.getId()));
        xml.addAttribute("type", action.getType());
        xml.addAttribute("name", action.getName());
        for (Map.Entry<String, Object> param : action.getParam().entrySet()) {
            xml.addElement("Param").addAttribute("name", param.getKey()).addAttribute("value", String.valueOf(param.getValue()));
        }
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < space; i++) {
            indent.append(' ');
        }
        return indent + xml.asXML();
    }

    /** Copies the action into the new one (of the new trigger). */
    public FormTriggerActionBean clone(FormTriggerActionBean newAction, FormTriggerActionBean action, FormTriggerBean newTrigger)
            throws CloneNotSupportedException {
        if (action.getId() != null) {
            newAction.setId(action.getId());
        }
        newAction.setType(action.getType());
        newAction.setName(action.getName());
        newAction.getParam().putAll(action.getParam());
        return newAction;
    }

    /** The problems of the action's settings after the form moved to another business: none here. */
    public List<FormValidateResultBean> validateFormTriggerAction4BizRedirect(FormTriggerActionBean action, FormTriggerBean trigger,
            FormBean form) throws BusinessException {
        return new ArrayList<FormValidateResultBean>();
    }

    /** Points the action's settings at the business the form moved to: they name nothing of it here. */
    public void updateFormTriggerActionSet4BizRedirect(FormTriggerActionBean action, FormTriggerBean trigger, FormBean form,
            Map<String, Object> bizModel) throws BusinessException {
    }
}
