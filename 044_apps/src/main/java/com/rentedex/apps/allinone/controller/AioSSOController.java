/*
 * Builds the single sign-on page that logs the current user into the ALL-IN-ONE client. It passes
 * the server URL prefix, a product-line code and the user's mapped ALL-IN-ONE login name to the
 * view. If the user has no mapping, it writes an alert script instead of rendering a view.
 */
package com.rentedex.apps.allinone.controller;

import com.rentedex.apps.allinone.manager.IU8AioUserMappingManager;
import com.rentedex.apps.u8.po.U8AioUserMappingBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class AioSSOController extends BaseController {

	/**
	 * Passed to the view as PRODUCT_CODE_OA. The other constants are the names that getProductCode
	 * returns for types 1 to 6.
	 */
	private static final String PRODUCT_CODE_OA = "OA";
	private static final String PRODUCT_1_U8ERP = "ERP";
	private static final String PRODUCT_2_DRP = "DRP";
	private static final String PRODUCT_3_RETAIL = "Retail";
	private static final String PRODUCT_4_CRM = "CRM";
	private static final String PRODUCT_5_PLM = "PLM";
	private static final String PRODUCT_6_BI = "BI";
	
	private static Log log = LogFactory.getLog(AioSSOController.class);
	private IU8AioUserMappingManager u8AioUserMappingManager;
	
	/**
	 * ALL-IN-ONE登录
	 * 类型：
	 * 	0:ALL-IN-ONE 主界面
	 * 	1:ERP
	 * 	2:DRP
	 * 	3:Retail
	 * 	4:CRM
	 * 	5:PLM
	 * 	6:BI
	 */
	public ModelAndView aioLogin(HttpServletRequest request,HttpServletResponse response) throws Exception {
		
		// Both request and response are set to UTF-8 before any parameter is read or any output is
		// written.
		request.setCharacterEncoding("utf8");
		response.setCharacterEncoding("utf8");
		// 跳转至对应的页面
		ModelAndView mav = new ModelAndView("plugin/allinone/aioSSO");
		
		// 获取当前的用户对象
		User orgUser = AppContext.getCurrentUser();
		
		// 获取ALL-IN-ONE服务器地址
		String aioSrvIp = AppContext.getSystemProperty("allinone.aiosrv.url.prefix");
		mav.addObject("aioSrvIp", aioSrvIp);
		
		mav.addObject("PRODUCT_CODE_OA",PRODUCT_CODE_OA);
		
		// 产品的类型：0主界面；1~6对应各产品线
		String aioType = request.getParameter("aioType");
		int prdtCode = 0;
		if(aioType != null && !"".equals(aioType)){
			// A non-numeric aioType throws NumberFormatException here. This is outside the try
			// block, so it leaves the method.
			prdtCode = Integer.parseInt(aioType);
		}
		// The number is sent as a product name, for example "3" becomes "Retail". A value of 0 or
		// any unknown number becomes an empty string.
		mav.addObject("aioType", getProductCode(prdtCode));
		
		// ALL-IN-ONE客户端版本
		String aioVersion = "11.0";
		mav.addObject("aioVersion", aioVersion);

		// 获取当前操作员对应的ALL-IN-ONE操作员信息
		try {
			U8AioUserMappingBean bean = u8AioUserMappingManager.getU8AioMappingByUserId(orgUser.getId());
			
			if(bean == null){
				// With no mapping, the response is a script that shows the localized account error
				// and closes the window. Returning null tells Spring MVC that the response is
				// already complete.
				response.setContentType("text/html;charset=UTF-8");
				PrintWriter out = response.getWriter();
				out.println("<script>");
			    out.println("alert('"+ResourceUtil.getString("allinone.error.acount")+"');");
			    out.println("window.close();");
			    out.println("</script>");
			    out.flush();
			    return null;
			}
			
			mav.addObject("aioLoginName", bean==null?"":bean.getAioLoginName());
		} catch (Exception e) {
			log.error("获取ALL-IN-ONE操作员出错："+e.getLocalizedMessage());
			mav.addObject("aioLoginName", "");
		}
		
		return mav;
	}
	
	/**
	 * Maps 1 to 6 to the product-line constants; every other value gives "".
	 */
	private static String getProductCode(int productcode){
		String product="";
		
		switch (productcode) {
		
			case 1:
				product = PRODUCT_1_U8ERP;
				break;
			case 2:
				product = PRODUCT_2_DRP;
				break;
			case 3:
				product = PRODUCT_3_RETAIL;
				break;
			case 4:
				product = PRODUCT_4_CRM;
				break;
			case 5:
				product = PRODUCT_5_PLM;
				break;
			case 6:
				product = PRODUCT_6_BI;
				break;

			default:
				break;
		}
		
		return product;
	}

	public IU8AioUserMappingManager getU8AioUserMappingManager() {
		return u8AioUserMappingManager;
	}

	public void setU8AioUserMappingManager(IU8AioUserMappingManager u8AioUserMappingManager) {
		this.u8AioUserMappingManager = u8AioUserMappingManager;
	}
	
}
