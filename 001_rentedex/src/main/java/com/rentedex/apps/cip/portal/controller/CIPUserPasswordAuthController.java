/*
 * Serves the page that logs a user into a registered third-party system with a stored username and
 * password. index resolves the current user, falling back to a token in the request, and loads
 * that user's third-party account mapping for registerId. If an account exists, it reads the
 * portal's JSON start command to optionally hash or transform the username and password, then
 * fills the cipLinkSystem view with URL-encoded credentials, field names, target URL, HTTP method
 * and charset. Without a mapped account it shows the cipUserPwdSubmit form instead; bindingExtUser
 * lists all registrations for the binding page.
 */
package com.rentedex.apps.cip.portal.controller;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdpartyUserMapperConfigManager;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.apps.cip.vo.ThirdpartyUserMapperVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.services.security.ServiceManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class CIPUserPasswordAuthController extends BaseController {
	private RegisterManager registerManager;
	private PortalConfigManager portalConfigManager;
	private ThirdpartyUserMapperConfigManager thirdpartyUserMapperCfgManager;
	
	private static Log log = CtpLogFactory.getLog(CIPUserPasswordAuthController.class);
	
	@NeedlessCheckLogin
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/portal/cipLinkSystem");
		// registerId must parse as a long; a missing or non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		String registerId = request.getParameter("registerId");
		String accessType = request.getParameter("accessType"); 

		User user = AppContext.getCurrentUser();
		//从微信端登录的时候需要从参数中验证用户
		if(user == null) {
			// With no session user, the request token is used to set up the current user; if that
			// still yields none, the response is a 401 and null is returned so no view renders.
			String token = request.getParameter("cipWeinxinToken");
			ServiceManager.getInstance().initCurrentUser(request, token);
			user = AppContext.getCurrentUser();
			if (user == null) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return null;
			}
		} 
		
		ThirdpartyUserMapperVO thirdpartyUserMapperVO = this.thirdpartyUserMapperCfgManager.getThirdUserMapperVO(user.getId(),
				Long.parseLong(registerId));
		
		// A mapping whose third account is blank is treated like no mapping and leads to the
		// credential entry form.
		if (thirdpartyUserMapperVO != null && !Strings.isBlank(thirdpartyUserMapperVO.getThirdAccount())) {
			ThirdpartyPortalVo thirdpartyPortalVo = this.portalConfigManager.getThirdpartyPortalByRegisterId(Long.parseLong(registerId));
			String url = null;
			// accessType "0" picks the PC page URL and "1" the H5 page URL; any other value leaves
			// url null.
			if ("0".equals(accessType)) {
				url = thirdpartyPortalVo.getPcPageUrl();
			} else if ("1".equals(accessType)) {
				url = thirdpartyPortalVo.getH5PageUrl();
			}
			@SuppressWarnings("unchecked")
			Map<String,Object> commandMap = (Map<String,Object>) JSONUtil.parseJSONString(thirdpartyPortalVo.getStartCommand());
			String userName = thirdpartyUserMapperVO.getThirdAccount();
			if((Boolean)commandMap.get("encryusername")){
				// encrymethod "MD5" hashes the UTF-8 bytes through CIPUtil.getMD5; "customize"
				// loads the class named by algorithm, builds it with its no-arg constructor and
				// calls its encory(String); any other value leaves the name unchanged.
				if("MD5".equals(commandMap.get("encrymethod"))){
					userName = CIPUtil.getMD5(userName.getBytes("UTF-8"), log);
				}else if("customize".equals(commandMap.get("encrymethod"))){
					String algorithmClass = commandMap.get("algorithm").toString();
					Class<?> clazz = Class.forName(algorithmClass);
					Method method = clazz.getMethod("encory", String.class);
					userName = method.invoke(clazz.newInstance(), userName).toString();
				}		
			}
			// pwd starts empty, so a mapping without a stored password still yields an empty
			// string, which the step below may still hash.
			String pwd = "";
			if (Strings.isNotBlank(thirdpartyUserMapperVO.getThirdPassword())) {
				pwd =  TextEncoder.decode(thirdpartyUserMapperVO.getThirdPassword());
			}
			// Same choice as for the username, but gated by encrypwd; both share the single
			// encrymethod setting.
			if((Boolean)commandMap.get("encrypwd")){
				if("MD5".equals(commandMap.get("encrymethod"))){
					pwd = CIPUtil.getMD5(pwd.getBytes("UTF-8"), log);
				}else if("customize".equals(commandMap.get("encrymethod"))){
					String algorithmClass = commandMap.get("algorithm").toString();
					Class<?> clazz = Class.forName(algorithmClass);
					Method method = clazz.getMethod("encory", String.class);
					pwd = method.invoke(clazz.newInstance(), pwd).toString();
				}				
			}
			// Values are URL-encoded as UTF-8 before reaching the view, e.g. "a b&c" becomes
			// "a+b%26c".
			mav.addObject("userValue", URLEncoder.encode(userName, "UTF-8"));
			mav.addObject("pwdValue", URLEncoder.encode(pwd, "UTF-8"));
			// Field names, transmethod and charset are copied from the start command as they
			// stand.
			mav.addObject("userField",commandMap.get("username"));
			mav.addObject("pwdField",commandMap.get("pwd"));
			mav.addObject("url",url);
			mav.addObject("httpMethod",commandMap.get("transmethod"));
			mav.addObject("datacharset",commandMap.get("charset"));
		} else {
			// A new view replaces the first, so only registerId and accessType carry over to the
			// entry form.
			mav = new ModelAndView("cip/portal/cipUserPwdSubmit");
			mav.addObject("registerId", registerId);
			mav.addObject("accessType", accessType);
		}
		
		return mav;
	}
	
	/**
	 *
	 * 绑定扩展用户页面
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView bindingExtUser(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Returns every registration from registerManager so the page can offer each one for
		// binding.
		ModelAndView mav = new ModelAndView("cip/binding/bindingExtIndex");
		List<RegisterInfo> registerInfoList = registerManager.findAllRegister();
		mav.addObject("registerList", registerInfoList);
		
		return mav;
	}
	
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
	public void setThirdpartyUserMapperCfgManager(ThirdpartyUserMapperConfigManager thirdpartyUserMapperCfgManager) {
		this.thirdpartyUserMapperCfgManager = thirdpartyUserMapperCfgManager;
	}
}
