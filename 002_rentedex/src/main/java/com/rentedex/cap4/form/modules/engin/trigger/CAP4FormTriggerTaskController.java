/*
 * Serves the designer pages for form triggers that create tasks, and the role-access annotation
 * limits them to business designers. createTask and taskLinkage load the form named by the formId
 * parameter, map its form type to the enum and give the view the task-type trigger design managers
 * for that type. The two "Back" handlers rebuild saved field mappings: resolveSetValue reads a
 * JSON array of "taskKey|fieldName" strings, looks each field up on the form, adds its input type
 * and display name, and the handler puts the result back into the model as JSON. Every handler
 * defaults formId to 0 when the parameter is absent.
 */
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.BusinessDesigner})
public class CAP4FormTriggerTaskController extends BaseController {

	// Set through the setter; every handler and resolveSetValue reads forms through it, so it must
	// be set before a request is handled.
	private FormApi4Cap4 formApi4Cap4;
	
	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public ModelAndView createTask(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView("cap4/form/trigger/taskmanage/cap4CreateTask");
		Long formId = ReqUtil.getLong(request, "formId", 0L);
		mav.addObject("formId", formId);
	    // The page mode comes from the "type" parameter and falls back to "view" when it is
	    // missing.
	    mav.addObject("type", ReqUtil.getString(request, "type", "view"));
		FormBean formBean = formApi4Cap4.getForm(formId.longValue());
		List<FormTriggerBaseDesignInterface> actionList = new ArrayList<FormTriggerBaseDesignInterface>();
		// The form bean stores its type as a key, and the enum lookup turns it into the FormType
		// that selects which design managers apply.
		Enums.FormType formType = Enums.FormType.getEnumByKey(formBean.getFormType());
		actionList.addAll(formApi4Cap4.getDesignManagerList(formType, FormTriggerBean.TriggerBusinessType.Task));
		mav.addObject("actionList", actionList);
		return mav;
	}
	
    public ModelAndView triggerFillTaskBack(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cap4/form/trigger/taskmanage/cap4FillTaskBackSet");
        Long formId = ReqUtil.getLong(request, "formId", 0L);
        // No default here, so a missing or blank fillValue gives the view an empty string instead
        // of a JSON array.
        String fillValue = ReqUtil.getString(request, "fillValue");

        mav.addObject("formId", formId);
        if (Strings.isNotBlank(fillValue)) {
            // For example, fillValue ["subject|field0001"] becomes
            // [{"inputId":"subject","field":"field0001","fieldType":…,"display":…}], with the last
            // two read from the form's field.
            List<Map<String, String>> oldFillBackValue = resolveSetValue(fillValue, formId);
            mav.addObject("oldFillBackValue", JSONUtil.toJSONString(oldFillBackValue));
        } else {
            mav.addObject("oldFillBackValue", "");
        }

        return mav;
    }
    
	// Builds the same model as createTask, including the Task design managers, but renders the
	// linkage view.
	public ModelAndView taskLinkage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cap4/form/trigger/taskmanage/cap4TaskLinkage");
		Long formId = ReqUtil.getLong(request, "formId", 0L);
		mav.addObject("formId", formId);
	    mav.addObject("type", ReqUtil.getString(request, "type", "view"));
		FormBean formBean = formApi4Cap4.getForm(formId.longValue());
		List<FormTriggerBaseDesignInterface> actionList = new ArrayList<FormTriggerBaseDesignInterface>();
		Enums.FormType formType = Enums.FormType.getEnumByKey(formBean.getFormType());
		actionList.addAll(formApi4Cap4.getDesignManagerList(formType, FormTriggerBean.TriggerBusinessType.Task));
		mav.addObject("actionList", actionList);
		
		return mav;
	}
	
	public ModelAndView triggerTaskLinkageBack(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cap4/form/trigger/taskmanage/cap4TaskLinkageBackSet");
		Long formId = ReqUtil.getLong(request, "formId", 0L);
		// The outgoing and feedback mappings are read raw, and each one is resolved only when it
		// is non-blank; otherwise the view gets an empty string.
		String goLinkageValue = request.getParameter("goLinkageValue");
		String backLinkageValue = request.getParameter("backLinkageValue");
		// Passed through unchanged as a string, defaulting to "false".
		String bidirectional = ReqUtil.getString(request, "bidirectional", "false");
		
		mav.addObject("formId", formId);
		String oldGoLinkageValue = "";
		if (StringUtils.isNotBlank(goLinkageValue)) {
			oldGoLinkageValue = JSONUtil.toJSONString(resolveSetValue(goLinkageValue,formId));
		}
		mav.addObject("oldGoLinkageValue", oldGoLinkageValue);
		
		String oldBackLinkageValue = "";
		if (StringUtils.isNotBlank(backLinkageValue)) {
			oldBackLinkageValue = JSONUtil.toJSONString(resolveSetValue(backLinkageValue,formId));
		}
		mav.addObject("oldBackLinkageValue", oldBackLinkageValue);
		mav.addObject("bidirectional", bidirectional);
		
		return mav;
	}

    // Loads the form once, then builds one map per array entry with the keys inputId, field,
    // fieldType and display, keeping the array order.
    private List<Map<String, String>> resolveSetValue(String jsonString, Long formId) {
        List<Map<String, String>> retMap = new ArrayList<Map<String, String>>();
        FormBean formBean = formApi4Cap4.getForm(formId.longValue());
        List<String> list = (List<String>) JSONUtil.parseJSONString(jsonString, List.class);
        for (String tAndf : list) {
            // The character class makes the pipe a literal separator rather than regex
            // alternation, so "subject|field0001" splits into the task key and the form field
            // name; any third segment is ignored.
            String[] tf = tAndf.split("[|]");
            String key = tf[0];
            String field = tf[1];
            FormFieldBean ffb = formBean.getFieldBeanByName(field);
            String fieldType = ffb.getInputType();
            String display = ffb.getDisplay();
            Map<String, String> map = new HashMap<String, String>();
            map.put("inputId", key);
            map.put("field", field);
            map.put("fieldType", fieldType);
            map.put("display", display);
            retMap.add(map);
        }
        return retMap;
    }
    
}
