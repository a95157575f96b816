/*
 * Declares a form trigger action for creating meetings. It is offered only for process forms and
 * is marked as needing the high form plugin. Its id, sort position, label key, action manager bean
 * name and config page URL are fixed strings. Field validation reads the trigger's ConfigValue
 * parameter and blocks a field change when that field name occurs in any comma-separated entry.
 */
package com.rentedex.ctp.form.modules.trigger.createmeeting;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionDesignManager;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.Strings;

import org.apache.commons.logging.Log;

public class FormTriggerCreateMeetingDesign extends FormTriggerActionDesignManager {
    private static final Log LOGGER = CtpLogFactory.getLog(FormTriggerCreateMeetingDesign.class);

    @Override
    public String getId() {
        return "createMeeting";
    }

    @Override
    public Integer getSort() {
        return 6;
    }

    @Override
    public String geti18nName() {
        return "form.trigger.triggerSet.createMeeting";
    }

    @Override
    public boolean needHighFormPlugin() {
        return true;
    }

    @Override
    public boolean canUse4FormType(Enums.FormType formType) {
        // Only processesForm qualifies, so every other form type gets false.
        return Enums.FormType.processesForm == formType;
    }

    @Override
    public String getActionTypeManagerName() {
        return "triggerCreateMeetingAction";
    }

    @Override
    public String getConfigPageURL() {
        return "formTriggerCreateMeeting.do?method=createMeeting";
    }

    @Override
    public String validateFormTriggerActionField(String fieldName,String newInputType,FormTriggerActionBean action,
                                                 FormTriggerBean trigger, FormBean form) throws BusinessException {
        // The parameter is cast to String, so a value stored under ConfigValue with another type
        // would throw ClassCastException here.
        String configValue = (String) action.getParam(FormTriggerBean.ParamType.ConfigValue.getKey());
        if(Strings.isNotBlank(configValue)) {
            String[] split = configValue.split(",");
            for (String s : split) {
                // The match uses indexOf, so a name that is only part of an entry also counts. For
                // example, fieldName "field1" is found inside entry "field10" and returns "-812".
                if(s.indexOf(fieldName) > -1) return "-812";//触发器双向绑定字段不允许删除或修改
            }
        }
        // "1" is returned when the config value is blank or no entry contains fieldName.
        return "1";
    }

}
