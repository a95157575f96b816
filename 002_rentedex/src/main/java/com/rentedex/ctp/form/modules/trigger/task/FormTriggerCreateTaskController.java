/*
 * Serves the configuration pages for the create-task trigger and its task-linkage settings. Every
 * handler puts the request's formId into the model and returns a fixed view. The two handlers that
 * reload saved settings pass each stored JSON list through resolveSetValue, which turns
 * "key|field" entries into display rows using the form currently being edited.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class FormTriggerCreateTaskController extends BaseController{
	private FormApi4Cap3 formApi4Cap3;
	
	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public ModelAndView createTask(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("ctp/form/trigger/taskmanage/createTask");
		String formId = request.getParameter("formId");
		mav.addObject("formId", formId);
		return mav;
	}
	
	public ModelAndView triggerFillTaskBack(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("ctp/form/trigger/taskmanage/fillTaskBackSet");
		String formId = request.getParameter("formId");
		String createTaskFillBackValue = request.getParameter("createTaskFillBackValue");
		mav.addObject("formId", formId);
		// A blank saved value gives the page an empty string instead of a JSON array.
		if (Strings.isNotBlank(createTaskFillBackValue)) {
			List<Map<String, String>> oldFillBackValue = resolveSetValue(createTaskFillBackValue);
			mav.addObject("oldFillBackValue", JSONUtil.toJSONString(oldFillBackValue));
		} else {
			mav.addObject("oldFillBackValue", "");
		}
		return mav;
	}
	
	//任务联动页面
	public ModelAndView taskLinkage(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("ctp/form/trigger/taskmanage/taskLinkage");
		String formId = request.getParameter("formId");
		mav.addObject("formId", formId);
		return mav;
	}
	
	//任务联动设置
	public ModelAndView triggerTaskLinkageBack(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("ctp/form/trigger/taskmanage/taskLinkageBackSet");
		String formId = request.getParameter("formId");
		String goLinkageValue = request.getParameter("goLinkageValue");
		String backLinkageValue = request.getParameter("backLinkageValue");
		// The bidirectional flag defaults to the string "false" when the parameter is absent.
		String bidirectional = ReqUtil.getString(request, "bidirectional", "false");
		mav.addObject("formId", formId);
		
		// Each linkage direction is resolved on its own, and a blank input stays an empty string.
		String oldGoLinkageValue = "";
		if (StringUtils.isNotBlank(goLinkageValue)) {
			oldGoLinkageValue = JSONUtil.toJSONString(resolveSetValue(goLinkageValue));
		}
		mav.addObject("oldGoLinkageValue", oldGoLinkageValue);

		String oldBackLinkageValue = "";
		if (StringUtils.isNotBlank(backLinkageValue)) {
			oldBackLinkageValue = JSONUtil.toJSONString(resolveSetValue(backLinkageValue));
		}
		mav.addObject("oldBackLinkageValue", oldBackLinkageValue);
		
		mav.addObject("bidirectional", bidirectional);
		return mav;
	}
	
	/**
	 * Each entry is split on "|" into a key and a field name, and the field's input type and
	 * display name are looked up on the editing form. For example, "subject|field0001" gives
	 * {inputId: subject, field: field0001, fieldType, display}. Rows keep the input order.
	 */
	private List<Map<String, String>> resolveSetValue(String jsonString) {
		List<Map<String, String>> retMap = new ArrayList<Map<String, String>>();
		FormBean formBean = formApi4Cap3.getEditingForm();
		List<String> list = (List<String>) JSONUtil.parseJSONString(jsonString, List.class);
		for (String tAndf : list) {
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
