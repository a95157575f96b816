/*
 * Serves the category pages. list, create and find each first check that the current user holds
 * the category permission resource code; on success they return a ModelAndView naming a view from
 * CategoryPathConstants, and on failure they return null. The list page also builds a query
 * parameter map from the request and exposes it to the view as paramMap. Create and find both open
 * the edit view and pass the request's action parameter through, and find also adds the
 * category_id to load. summaryDesc skips the permission check and only forwards the size
 * parameter.
 */
package com.rentedex.apps.category.controller;

import com.rentedex.apps.category.constants.CategoryConstants;
import com.rentedex.apps.category.constants.CategoryPathConstants;
import com.rentedex.apps.category.util.CategoryQueryCondition;
import com.rentedex.apps.category.util.CategoryRoleHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 分类控制器
 */
public class CategoryController extends BaseController
{
	/**
	 * category summary入口
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
		User currentUser = AppContext.getCurrentUser();
		//权限判断
		if(CategoryRoleHelper.checkByCategoryResourceCode(currentUser,CategoryConstants.INFOROLE_2_DATABASE))
		{
			ModelAndView modelAndView = new ModelAndView(CategoryPathConstants.JSP_CATEGORY_LIST);
			// A fresh FlipInfo is handed to the condition builder together with the request, and
			// the builder returns the string map that the list view reads as paramMap.
			FlipInfo fi = new FlipInfo();
			Map<String, String> paramMap = CategoryQueryCondition.getWebQueryCondition(fi, request);
			
			modelAndView.addObject("paramMap", paramMap);
			return modelAndView;
		}
		// The caller gets no view whenever the permission check fails.
		return null;
	}
	
	/**
	 * category 新建页面
	 */
	public ModelAndView create(HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
		User currentUser = AppContext.getCurrentUser();
		//权限判断
		if(CategoryRoleHelper.checkByCategoryResourceCode(currentUser,CategoryConstants.INFOROLE_2_DATABASE))
		{
			ModelAndView modelAndView = new ModelAndView(CategoryPathConstants.JSP_CATEGORY_EDIT);
			modelAndView.addObject("action", request.getParameter("action"));
			return modelAndView;
		}
		return null;
	}
	
	public ModelAndView find(HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
		User currentUser = AppContext.getCurrentUser();
		//权限判断
		if(CategoryRoleHelper.checkByCategoryResourceCode(currentUser,CategoryConstants.INFOROLE_2_DATABASE))
		{
			ModelAndView modelAndView = new ModelAndView(CategoryPathConstants.JSP_CATEGORY_EDIT);
			modelAndView.addObject("action", request.getParameter("action"));
			// category_id is passed on as the raw request string and is not parsed, so it is null
			// when the parameter is absent.
			modelAndView.addObject("category_id", request.getParameter("category_id"));
			return modelAndView;
		}
		return null;
	}
	
	public ModelAndView summaryDesc(HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
		ModelAndView modelAndView = new ModelAndView(CategoryPathConstants.JSP_CATEGORY_SUMMARY_DESC);
		modelAndView.addObject("size", request.getParameter("size"));
		return modelAndView;
	}
	
}
