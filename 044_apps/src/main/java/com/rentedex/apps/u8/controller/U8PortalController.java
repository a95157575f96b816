/*
 * Prepares two U8 pages for the current user. u8Portal shows the user's mapping bean and each
 * server from loadAllUsedServers. u8SSOLogin passes the mapping bean plus the web address of the
 * server it names. Both look up the mapping by the user's member id through
 * IU8UserMapperBeanManager.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.IU8UserManager;
import com.rentedex.apps.u8.manager.IU8UserMapperBeanManager;
import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class U8PortalController extends BaseController {

	private IU8UserMapperBeanManager u8UserMapperBeanManager;
	
	/**
	 * This holds an IU8UserManager, not a mapper bean manager; it supplies the U8User fallback in
	 * u8Portal.
	 */
	private IU8UserManager userMapper;
	
	private U8ServerManager u8ServerManager;
	
	public ModelAndView u8Portal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/u8/portal_U8");
		
		Long userId = AppContext.getCurrentUser().getId();
		
		U8User u8User = userMapper.getUserMappersByMemberId(userId);
		U8UserMapperBean bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(userId);
		List<U8ServerBean> serverList = u8ServerManager.loadAllUsedServers();
		
		// Without a stored mapping bean, a new one is filled from the U8User record's login names
		// and server name so the page still gets values; if both are missing, bean stays null.
		if(bean == null && u8User != null){
			bean = new U8UserMapperBean();
			bean.setPerator(u8User.getU8loginNames());
			bean.setServerName(u8User.getU8ServerName());
		}
		
		mav.addObject("bean",bean);
		mav.addObject("serverList", serverList);
		
		return mav;
	}
	
	public ModelAndView u8SSOLogin(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		ModelAndView mav = new ModelAndView("plugin/u8/u8SSOLogin");
		User user = AppContext.getCurrentUser();
		U8UserMapperBean bean = null;
		// With no current user, or no mapping for the user, the view receives a null bean and no
		// webAddress.
		if (user != null) {
			bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(user.getId());
			
			if (bean != null) {
				bean.setServerAddress(bean.getServerAddress());
				// When the bean's server name matches no configured server, no webAddress is added.
				U8ServerBean u8ServerBean = u8ServerManager.findU8ServerByServerName(bean.getServerName());
				if (u8ServerBean != null) {
					mav.addObject("webAddress", u8ServerBean.getU8_web_address());
				}
			}
			
		}
		mav.addObject("bean", bean);
		
		return mav;
	}

	public void setU8UserMapperBeanManager(
			IU8UserMapperBeanManager u8UserMapperBeanManager) {
		this.u8UserMapperBeanManager = u8UserMapperBeanManager;
	}
	
	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}


	public void setUserMapper(IU8UserManager userMapper) {
		this.userMapper = userMapper;
	}
}
