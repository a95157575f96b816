/*
 * Spring MVC controller for the ledger configuration pages. The list page gets the voucher types
 * from BaseVoucherManager and every EnumUtil.DriverType constant. The default-book selection page
 * copies connection parameters from the request straight into the model. BaseVoucherManager must
 * be injected through its setter before showAccountCgrList runs, or that handler throws
 * NullPointerException.
 */
package com.rentedex.apps.voucher.controller;

import com.rentedex.apps.voucher.manager.BaseVoucherManager;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.ctp.common.controller.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AccountCfgController extends BaseController {
	
	/**
	 * Only showAccountCgrList reads this field.
	 */
	private BaseVoucherManager baseVoucherManager;
	
	public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
		this.baseVoucherManager = baseVoucherManager;
	}

	/**
	 * 账套管理功能列表页
	 */
	public ModelAndView showAccountCgrList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		 
			ModelAndView mav = new ModelAndView("plugin/voucher/accountCfgList");
		
			// A map of voucher types, handed to the view unchanged under "type".
			Map<String, String> type = baseVoucherManager.getVoucherTypes();
					
			// 数据库驱动
			EnumUtil.DriverType[] driverType = EnumUtil.DriverType.values();
			 // 所有驱动
			List<EnumUtil.DriverType> dbType = new ArrayList<EnumUtil.DriverType>();
			// Copies each DriverType constant into a list in declaration order, so the view
			// receives a List rather than an array.
			for(int i=0;i<driverType.length;i++){
				dbType.add(driverType[i]);
			}
			mav.addObject("driverType", dbType);
			
			mav.addObject("type", type);
			
			return mav;
	}
	
	/**
	 * 选择默认账套页
	 */
	public ModelAndView selectDefaultBook(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/voucher/selectBookList");

		// 账套ID
		String id = request.getParameter("id");
		// 数据库驱动
		String drive = request.getParameter("driver");
		// 数据库url
		String url = request.getParameter("url");
		// 用户名
		String user = request.getParameter("user");
		// 密码
		String pwd = request.getParameter("pwd");
		// 类型
		String type = request.getParameter("type");
		
		// Parameters are passed on unchanged and unvalidated, the password included. An absent
		// parameter is passed as null.
		mav.addObject("accountId", id);
		mav.addObject("dbDrive", drive);
		mav.addObject("dbURL", url);
		mav.addObject("dbUser", user);
		mav.addObject("dbPwd", pwd);
		mav.addObject("type", type);
		return mav;
	}
	
	/**
	 * 账套
	 */
	public ModelAndView showAccountList(HttpServletRequest request, HttpServletResponse response) throws Exception {
	
		// Renders the view with no model data.
		return new ModelAndView("plugin/voucher/accountList");
	}
	
}
