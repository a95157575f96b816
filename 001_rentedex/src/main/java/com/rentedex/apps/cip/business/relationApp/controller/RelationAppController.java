/*
 * Builds the views for the dialogs that assign integrated apps, copying request parameters into
 * each model. relationAppDialog passes the app list through, using "[]" when it is blank, and
 * passes both bind strings through toJSONStr. relationAppFormDialog parses a JSON object into a
 * RelationApp so the form can be pre-filled.
 */
package com.rentedex.apps.cip.business.relationApp.controller;

import com.rentedex.apps.cip.business.relationApp.po.RelationApp;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 集成应用指定控制类
 *
 */
public class RelationAppController extends BaseController {


	/**
	 * 进入集成应用指定对话框，展示之前已经绑定的集成应用
	 *
	 */
	public ModelAndView relationAppDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/business/relationApp/relationAppIndex");
		
        String businessAppList=request.getParameter("businessAppList");//数据
		String processBindStr=request.getParameter("processBindStr");//事件绑定后台得到的
		String nodeBindStr=request.getParameter("nodeBindStr");
		String processId=request.getParameter("processId");//业务流程ID
		// A blank list becomes "[]", so the view always receives a JSON array literal.
		if(Strings.isBlank(businessAppList)){
			businessAppList="[]";
		}
		mav.addObject("businessAppList", businessAppList);
		// A missing bind parameter (null) reaches the view as "" because of toJSONStr.
		mav.addObject("processBindStr", toJSONStr(processBindStr));
		mav.addObject("nodeBindStr",  toJSONStr(nodeBindStr));
		mav.addObject("processId", processId);
		return mav;
	}
	/**
	 * 进入注册信息对话框
	 *
	 */
	public ModelAndView registerDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/business/relationApp/registerDialog");
		
		String registerId=request.getParameter("registerId");//数据
		mav.addObject("registerId", registerId);
		return mav;
	}
	
	/**
	 * 进入集成应用表单对话框，根据传入数据填充集成应用信息
	 *
	 */
	public ModelAndView relationAppFormDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/business/relationApp/relationAppForm");
		String datastr=request.getParameter("data");
		RelationApp vo = new RelationApp();
		// With no data, an empty RelationApp goes to the form.
		if(Strings.isNotBlank(datastr)) {
			@SuppressWarnings("unchecked")
			Map<String,Object> map=(Map<String, Object>) JSONUtil.parseJSONString(datastr);
			// integrateType, registerId and registerName must be present: a missing key throws
			// NullPointerException on toString, and a non-numeric integrateType throws
			// NumberFormatException.
			vo.setIntegrateType(Integer.parseInt(map.get("integrateType").toString()));
			vo.setRegisterId(map.get("registerId").toString());
			vo.setRegisterMemo("");
			vo.setRegisterName(map.get("registerName").toString());
			// memo is optional and a null memo becomes "".
			if(map.get("memo")!=null) {
				vo.setMemo(map.get("memo").toString());
			}else {
				vo.setMemo("");
			}
		}
		mav.addObject("relationApp",vo);
		return mav;
	}
	
	/**
	 * Removes every backslash, then, if '[' occurs after index 0, keeps the text from the first
	 * '[' through the last ']'. Example: "[{\"a\":1}]" wrapped in quotes becomes "[{"a":1}]" with
	 * the quotes still around it; '[' is at index 1, so the result is [{"a":1}]. Text that already
	 * starts with '[', or has no '[', only loses its backslashes.
	 */
	private String toJSONStr(String json) {
		if(json==null) {
			return "";
		}
		json=json.replaceAll("\\\\", "");
		if(json.indexOf("[")>0) {
			json=json.substring(json.indexOf("["), json.lastIndexOf("]")+1);
		}
		return json;
	}
}
