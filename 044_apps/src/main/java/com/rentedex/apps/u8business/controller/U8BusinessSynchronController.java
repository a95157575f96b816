/*
 * Web handlers for viewing, creating and removing mappings between the current user and U8
 * accounts. Each call is delegated to the injected `U8BusinessBindingManager`, which must be set
 * through its setter before requests arrive. The create and delete handlers write an alert script
 * showing the manager's result string, escaped by `toScriptString`, and then return the workspace
 * refresh view.
 */
package com.rentedex.apps.u8business.controller;

import com.rentedex.apps.u8business.manager.U8BusinessBindingManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class U8BusinessSynchronController extends BaseController{
	private static final Log log = LogFactory.getLog(U8BusinessSynchronController.class);
	
	/**
	 * Setter-injected; every handler dereferences it, so it must be wired before use.
	 */
	private U8BusinessBindingManager u8BusinessBindingManager;
	
	public U8BusinessBindingManager getU8BusinessBindingManager() {
		return u8BusinessBindingManager;
	}
	public void setU8BusinessBindingManager(
			U8BusinessBindingManager u8BusinessBindingManager) {
		this.u8BusinessBindingManager = u8BusinessBindingManager;
	}
	/** 显示映射关系  */ 
	public ModelAndView viewBindingMapper(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/u8business/userBinding");
		List<CtpOrgUserMapper> userU8Mappers=u8BusinessBindingManager.viewBindingMapper();
		// When the list is empty, the `List` attribute is left unset rather than set to an empty
		// list, so the view sees it as absent.
		if(userU8Mappers.size()!=0){
			mav.addObject("List", userU8Mappers);
		}
		return mav;
	}
	
	/** 创建映射关系  */ 
	public ModelAndView userBindingMapper(HttpServletRequest request,HttpServletResponse response) throws Exception {
		// The encoding must be set before the first parameter is read, or it does not apply to
		// parameter decoding.
		request.setCharacterEncoding("utf8");
		response.setCharacterEncoding("utf8");
		String record = "";
		User user=CurrentUser.get();
		String u8UserLoginName = request.getParameter("u8UserLoginName");
		String  u8password = request.getParameter("userPassword");
		// The login name and password are passed as received; either is null when its parameter is
		// missing.
		record=u8BusinessBindingManager.userBindingMapper(u8UserLoginName, u8password,user );
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out =response.getWriter();
		out.println("<script>"); 
		out.println("alert(\""+toScriptString(record)+"\");");
		out.println("</script>");
		out.flush();
		return super.refreshWorkspace();
	}
	/** 注销映射关系  */ 
	public ModelAndView deleteBindingMapper(HttpServletRequest request,HttpServletResponse response) throws Exception {
		request.setCharacterEncoding("utf8");
		response.setCharacterEncoding("utf8");
		User user=CurrentUser.get();
		String id="U8business";
		String [] ncUserLoginNames = request.getParameterValues("exLoginName");
		String record = "";
		// With no `exLoginName` parameters, the manager is not called and the alert shows an empty
		// message.
		if (ncUserLoginNames!=null){
           	record=u8BusinessBindingManager.deleteBindingMapper(user,id,ncUserLoginNames);
		}
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out =response.getWriter();
		out.println("<script>"); 
		out.println("alert(\""+toScriptString(record)+"\");");
		out.println("</script>");
		out.flush();
		return super.refreshWorkspace();
	}

	private static String toScriptString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
