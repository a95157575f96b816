/*
 * Lets the current user view and save which ALL-IN-ONE operator login is mapped to their account.
 * Both handlers render the same settings view and first require the ALL-IN-ONE server URL prefix
 * to be configured. They report back through retFlag and retMsg. aioSave reads aioLoginName from
 * the JSON request parameters and stores a new mapping keyed by the current user's id.
 * aioUserMappingSet loads the existing mapping for display.
 */
package com.rentedex.apps.allinone.controller;

import com.rentedex.apps.allinone.manager.IU8AioUserMappingManager;
import com.rentedex.apps.u8.po.U8AioUserMappingBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class U8AioUserMappingController extends BaseController {
	private static Log log = LogFactory.getLog(U8AioUserMappingController.class);
	private IU8AioUserMappingManager u8AioUserMappingManager;
	
	/**
	 * 保存ALL-IN-ONE操作员
	 */
	public ModelAndView aioSave(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// 跳转至对应的页面
		ModelAndView mav = new ModelAndView("plugin/allinone/user_config/aioUserMappingSet");
		// 获取当前的用户对象
		User orgUser = AppContext.getCurrentUser();
		// 获取ALL-IN-ONE服务器地址
		String aioSrv = AppContext.getSystemProperty("allinone.aiosrv.url.prefix");
		// The parameters come from the request's JSON body through ParamUtil, not from the request
		// argument.
		Map params = ParamUtil.getJsonParams();
		
		mav.addObject("aioSrv", aioSrv);

		// 保存并获取当前操作员对应的ALL-IN-ONE操作员信息
		if(aioSrv != null && !"".equals(aioSrv)){
			// Only a missing key is rejected; an empty string passes through and is saved.
			if(params.get("aioLoginName")==null){
				mav.addObject("retFlag", "1");
				mav.addObject("retMsg", "操作员不能为空！");
			}else {
				String aioLoginName = (String)params.get("aioLoginName");
				mav.addObject("aioLoginName", aioLoginName);
					
				U8AioUserMappingBean bean = null;
				try {
					// A new bean is built on every save. Whether this adds a row or replaces one
					// is decided by the manager.
					bean = new U8AioUserMappingBean();
					bean.setOaUserId(orgUser.getId());
					bean.setAioLoginName(aioLoginName);
					u8AioUserMappingManager.saveU8AioMapping(bean);
				} catch (Exception e) {
					log.error("保存ALL-IN-ONE操作员出错："+e.getLocalizedMessage());
					// retFlag "1" signals failure, and retMsg carries the exception text to the
					// page; "0" at the end signals success.
					mav.addObject("retFlag", "1");
					mav.addObject("retMsg", "保存ALL-IN-ONE操作员出错："+e.getLocalizedMessage());
					return mav;
				}

				mav.addObject("retFlag", "0");
			}
		}else{
			// With no server address configured, nothing is saved.
			mav.addObject("retFlag", "1");
			mav.addObject("retMsg", "ALL-IN-ONE服务器地址不能为空，请先设置地址！");
		}
		
		return mav;
	}
	
	/**
	 * 设置ALL-IN-ONE操作员
	 */
	public ModelAndView aioUserMappingSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// 跳转至对应的页面
		ModelAndView mav = new ModelAndView("plugin/allinone/user_config/aioUserMappingSet");
		// 获取当前的用户对象
		User orgUser = AppContext.getCurrentUser();
		// 获取ALL-IN-ONE服务器地址
		String aioSrv = AppContext.getSystemProperty("allinone.aiosrv.url.prefix");
		// A null address is sent to the view as "" here, while aioSave passes the raw value.
		mav.addObject("aioSrv", aioSrv==null?"":aioSrv);

		// 获取当前操作员对应的ALL-IN-ONE操作员信息
		if(aioSrv != null && !"".equals(aioSrv)){
			try {
				U8AioUserMappingBean bean = u8AioUserMappingManager.getU8AioMappingByUserId(orgUser.getId());
				
				// With no mapping, the view gets an empty login name so the field starts blank.
				if(bean == null){
					mav.addObject("aioLoginName", "");
					mav.addObject("retFlag", "-1");
					return mav;
				}
				
				mav.addObject("aioLoginName", bean.getAioLoginName());
			} catch (Exception e) {
				log.error("获取ALL-IN-ONE操作员出错："+e.getLocalizedMessage());
				
				mav.addObject("retFlag", "-1");
				return mav;
			}

			// Every path in this method sets retFlag to "-1". The paths differ only in
			// aioLoginName and retMsg.
			mav.addObject("retFlag", "-1");
		}else{
			mav.addObject("retFlag", "-1");
			mav.addObject("retMsg", "ALL-IN-ONE服务器未设置，请到参数设置中先设置地址！");
		}
		
		return mav;
	}

	public IU8AioUserMappingManager getU8AioUserMappingManager() {
		return u8AioUserMappingManager;
	}

	public void setU8AioUserMappingManager(
			IU8AioUserMappingManager u8AioUserMappingManager) {
		this.u8AioUserMappingManager = u8AioUserMappingManager;
	}
}
