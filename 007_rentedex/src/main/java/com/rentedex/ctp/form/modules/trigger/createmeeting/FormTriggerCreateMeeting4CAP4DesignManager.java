/*
 * Describes the create-meeting action to the form trigger engine. Its id, name, sort order and
 * business type all come from the CreateMeeting enum constant, and its config page URL points at
 * the controller's createMeeting4CAP4 handler. getActionFromMap and getParamFromAction convert
 * between a submitted key/value map and an action bean. checkFieldInActionSet reports whether a
 * form field is named in the saved configuration.
 */
package com.rentedex.ctp.form.modules.trigger.createmeeting;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerInnerDesignManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.HashMap;
import java.util.Map;

public class FormTriggerCreateMeeting4CAP4DesignManager extends FormTriggerInnerDesignManager {


    @Override
    public String getId() {
        return FormTriggerBean.TriggerType.CreateMeeting.getKey();
    }
    
    @Override
    public String getName() {
        return FormTriggerBean.TriggerType.CreateMeeting.getText();
    }
    
    @Override
    public Integer getSort() {
        // Sort order follows the enum declaration order, so reordering TriggerType constants moves
        // this action in the list.
        return FormTriggerBean.TriggerType.CreateMeeting.ordinal();
    }
	
    @Override
    public String getTriggerBusinessTypeKey() {
        return FormTriggerBean.TriggerType.CreateMeeting.getOwnerType().getKey();
    }
    
    @Override
    public String getTriggerBusinessTypeText() {
        return FormTriggerBean.TriggerType.CreateMeeting.getOwnerType().getText();
    }
    
    @Override
    public String getConfigPageURL() {
        return "formTriggerCreateMeeting4CAP4.do?method=createMeeting4CAP4";
    }
    
    @Override
    public boolean canInFormManager() {
        return true;
    }
    
    @Override
    public FormTriggerActionBean getActionFromMap(FormTriggerBean triggerBean, Map<String, String> map) throws BusinessException {
        FormTriggerActionBean actionBean = new FormTriggerActionBean(triggerBean);
        String actionId = map.get("actionId");
        // A blank actionId means a new action and gets a fresh generated id. A non-blank value
        // must parse as a long, or a NumberFormatException is thrown.
        actionBean.setId(Strings.isBlank(actionId) ? UUIDLong.longUUID():Long.parseLong(actionId));
        actionBean.setType(map.get("actionType"));
        actionBean.setName(getName());
        // ConfigValue is the only parameter stored, and it is kept as the raw string from the map.
        actionBean.addParam(FormTriggerBean.ActionParam.ConfigValue.getKey(), map.get("ConfigValue"));
        return actionBean;
    }
    
    @Override
    public Map<String, Object> getParamFromAction(FormTriggerBean triggerBean, FormTriggerActionBean bean) throws BusinessException {
        Map<String, Object> actionMap = new HashMap<String, Object>();
        actionMap.put("actionId", bean.getId());
        actionMap.put("actionType", bean.getType());
        // Parameters are copied after actionId and actionType, so a parameter with either of those
        // keys would replace them in the returned map.
        for (Map.Entry<String, Object> entry : bean.getParam().entrySet()) {
            actionMap.put(entry.getKey(), entry.getValue());
        }
        return actionMap;
    }
    
    @Override
    public String checkFieldInActionSet(FormBean formBean, String fieldName, FormTriggerActionBean actionBean) throws BusinessException {
        String configValue = (String)actionBean.getParam(FormTriggerBean.ActionParam.ConfigValue.getKey());
        if(Strings.isNotBlank(configValue)){
            String[] split = configValue.split(",");
            for(String s:split){
                // The test matches fieldName anywhere in the entry. For example, fieldName
                // "field1" matches the entry "m1|field10", and a name on the meeting side of the
                // '|' also counts.
                if(s.indexOf(fieldName)>-1){
                    return FormTriggerBean.CheckResultEnum.innerOtherSet.getKey();
                }
            }
        }
        // A blank configuration, or one with no matching entry, reports that the field is not
        // used.
        return FormTriggerBean.CheckResultEnum.none.getKey();
    }
    
}
