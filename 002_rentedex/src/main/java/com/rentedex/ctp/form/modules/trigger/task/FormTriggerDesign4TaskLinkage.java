/*
 * Registers the task-linkage trigger action for the form designer. It supplies the action's fixed
 * id, display name, sort value, manager bean name and configuration page, and limits the action to
 * manageInfo forms and the LinkageSet trigger type. XML conversion, cloning and business-redirect
 * validation and update are passed straight to FormTriggerActionDesignManager, and the final
 * modifiers keep subclasses from replacing them. Its own logic is validateFormTriggerActionField,
 * which reads the action's JSON configuration to tell whether a form field is still referenced by
 * the linkage mapping.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.bean.FormValidateResultBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionDesignManager;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class FormTriggerDesign4TaskLinkage extends FormTriggerActionDesignManager
{
    /**
     * Public constant equal to the value getId returns.
     */
    public static final String TASKLINKAGE = "tasklinkage";
  
    public final String getId()
    {
        return TASKLINKAGE;
    }

    public final String geti18nName()
    {
        return ResourceUtil.getString("taskmanage.trigger.linkage.task");
    }

    public final String getActionTypeManagerName()
    {
        return "formTriggerAction4TaskLinkageGo";
    }

    public final Integer getSort()
    {
        return 4;
    }

    public final boolean canUse4FormType(Enums.FormType fType)
    {
    	// Only manageInfo forms get this action; any other FormType, and null, yield false because
    	// enum values are compared by identity.
    	return Enums.FormType.manageInfo == fType;
    }

    public final FormTriggerBean.TriggerType getConfigTriggerType()
    {
        return FormTriggerBean.TriggerType.LinkageSet;
    }

    public String getConfigPageURL()
    {
    	return "formTriggerCreateTask.do?method=taskLinkage";
    }

    @Override
    public final FormTriggerActionBean getActionFromXML(Element actionXML, FormTriggerBean triggerBean) throws BusinessException
    {
        return super.getActionFromXML(actionXML, triggerBean);
    }

    @Override
    public final String getActionXMLFromActionBean(FormTriggerActionBean action, int space, boolean isFormTemplate) throws BusinessException
    {
        return super.getActionXMLFromActionBean(action, space, isFormTemplate);
    }

    public final FormTriggerActionBean clone(FormTriggerActionBean newAction, FormTriggerActionBean action) throws CloneNotSupportedException
    {
        // Uses the action's own trigger as the new trigger, so this is the three-argument clone
        // called with action.getFormTriggerBean().
        return clone(newAction, action, action.getFormTriggerBean());
  
    }

    @Override
    public final FormTriggerActionBean clone(FormTriggerActionBean newAction, FormTriggerActionBean action, FormTriggerBean newTrigger) throws CloneNotSupportedException
    {
        return super.clone(newAction, action, newTrigger);
    }

    public final String validateFormTriggerActionField(String fieldName, String newInputType, FormTriggerActionBean action, FormTriggerBean trigger, FormBean bo) throws BusinessException
    {
    	// The ConfigValue parameter must hold a JSON object whose keys map to lists of strings; a
    	// value of another shape fails the casts with ClassCastException.
    	String configValue = (String) action.getParam(FormTriggerBean.ParamType.ConfigValue.getKey());
    	Map<String,Object> config = (Map<String,Object>) JSONUtil.parseJSONString(configValue);
    	
    	// The bidirectional key is skipped so its value is never cast to a list; every other key's
    	// value is read as a list of field references.
    	for(String k : config.keySet())
    	{
    		if("bidirectional".equals(k))
    		{
    			continue;
    		}
    		List<String> value = (List<String>) config.get(k);
    		// Matching is by suffix, so an entry holding some prefix followed by fieldName counts
    		// as a reference; the first hit returns "-841" at once.
    		for(String v : value)
    		{
    			//字段已被联动配置引用
    			if(v.endsWith(fieldName))
    			{
    				return "-841";
    			}
    		}
    	}
    	
    	// Reached only when no list entry ends with fieldName.
    	return "1";
    }

    @Override
    public final List<FormValidateResultBean> validateFormTriggerAction4BizRedirect(FormTriggerActionBean action, FormTriggerBean trigger, FormBean bo) throws BusinessException
    {
        return super.validateFormTriggerAction4BizRedirect(action, trigger, bo);
    }


    @Override
    public final void updateFormTriggerActionSet4BizRedirect(FormTriggerActionBean action, FormTriggerBean trigger, FormBean bo, Map<String, Object> bizModel) throws BusinessException
    {
        super.updateFormTriggerActionSet4BizRedirect(action, trigger, bo, bizModel);
    }

}
