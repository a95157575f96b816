/*
 * Serves the E-learning integration's web endpoints: admin pages that only pick a view, saving of
 * permission mappings, a callback that receives encrypted push messages and relays them to
 * platform users, and single sign-on redirects for PC and mobile. The managers arrive through the
 * setters; the controller hands persistence and sync to them, and decryption and SSO URL building
 * to the SsoUtil singleton. Endpoints that write the response themselves return null so no view is
 * rendered.
 */
package com.rentedex.apps.elearning.controller;

import com.rentedex.apps.elearning.bo.AuthVo;
import com.rentedex.apps.elearning.bo.MessageBo;
import com.rentedex.apps.elearning.manager.ElearningAuthManager;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.util.SsoUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * E-Learing魔学院的Controller
 *
 */
public class ElearningController extends BaseController {
	private static final Log log = LogFactory.getLog(ElearningController.class);

	public OrgManager orgManager;

	public SynOrgManager synOrgManager;
	public ElearningAuthManager authElearningManager;

	/**
	 * 魔学院集成的入口菜单
	 *
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// When the integration is not configured, an alert script is written to the response and
		// null is returned, so no page is rendered.
		if (!synOrgManager.isStart()) {
			super.rendJavaScript(response, "alert('请先配置Elearning参数,再使用此功能!');");
			return null;
		}
		ModelAndView mav = new ModelAndView("apps/elearning/index");
		return mav;
	}
/**
 * 登录报错
 *
 */
@NeedlessCheckLogin
public ModelAndView error(HttpServletRequest request, HttpServletResponse response) throws Exception {
	// Plain-text reply; the annotation makes it reachable without a platform login.
	super.rendText(response, "没有同步生成Elearning账号,不能登录;如需要使用请联系管理员!");;
	return null;
}

	/**
	 * 记录列表
	 *
	 */
	public ModelAndView logList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/elearning/logList");
		return mav;
	}

	
	

	public ModelAndView authList(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav=new ModelAndView("apps/elearning/authList");
		return mav;
	}

	
	
	/**
	 * 消息记录列表
	 *
	 */
	public ModelAndView messageList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/elearning/messageList");
		return mav;
	}

	/**
	 * 权限映射详情/新建/查看
	 *
	 */
	public ModelAndView authDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav=new ModelAndView("apps/elearning/detail");


		// isView defaults to false; when the parameter is given, its raw string value goes to the
		// view.
		if(null==request.getParameter("isView")){
			mav.addObject("isView",false);
		}else{
				mav.addObject("isView", request.getParameter("isView"));
		}
		if(null!=request.getParameter("authId")){
			// A non-numeric authId throws NumberFormatException here; the loaded mapping reaches
			// the page as the request attribute ffauthTable, not through the model.
			Long authId=Long.valueOf(request.getParameter("authId"));
			AuthVo vo=authElearningManager.getAuthDetail(authId);
			request.setAttribute("ffauthTable", vo);
		}
		return mav;
	}

	
	
	/**
	 * 保存权限映射信息
	 *
	 */
	public ModelAndView saveAuthDetail(HttpServletRequest request,HttpServletResponse response) throws Exception{
		Map params=ParamUtil.getJsonParams();
		// A present id that StringUtil.checkNull accepts goes to saveAuthDetail; a missing id, and
		// every other case, goes to updateAuthDetail.
		if(null!=params.get("id")&&StringUtil.checkNull(params.get("id").toString())){
			//保存
			authElearningManager.saveAuthDetail(params);
		}else{
			//更新
			authElearningManager.updateAuthDetail(params);
		}
		return null;
	}

	/**
	 * 接收魔学院的消息
	 *
	 */
	@NeedlessCheckLogin
	public ModelAndView message(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String signature = request.getParameter("signature");
		String timestamp = request.getParameter("timestamp");
		String nonce = request.getParameter("nonce");
		String encrypt = request.getParameter("encrypt");
		// The encrypted payload may come either as a query parameter or as the encrypt field of a
		// JSON request body; the body is read line by line and joined without line breaks, which
		// JSON parsing tolerates.
		if (StringUtil.checkNull(encrypt)) {
			ServletInputStream inStream = request.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();
			Map body = (Map) JSONUtil.parseJSONString(buffer.toString(), Map.class);
			encrypt = body.get("encrypt").toString();
		}
		String json = SsoUtil.getInstence().getDecryptMsg(signature, timestamp, nonce, encrypt);
		MessageBo bo = (MessageBo) JSONUtil.parseJSONString(json, MessageBo.class);
		// check_url events only verify the callback, so nothing is delivered, but the encrypted
		// success reply is still sent.
		if (!"check_url".equals(bo.getEventType())) {
			List<String> users = new ArrayList<String>();
			List<String> logins = bo.getUserid();
			// Login names with no matching platform member are dropped, so the message goes only
			// to known users and is skipped entirely when none match.
			for (String loginName : logins) {
				V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
				if (member != null) {
					users.add(member.getLoginName());
				}
			}
			if (CollectionUtils.isNotEmpty(users)) {
				synOrgManager.sendMessage(users, bo.getTitle(), bo.getLinkUrl());
			}
		}
		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		// Every request that decrypts successfully, whatever its event type, gets the same
		// encrypted success body.
		json = JSONUtil.toJSONString(SsoUtil.getInstence().getEncryptedMap("success"));
		out.write(json);
		out.flush();
		out.close();
		return null;
	}

	/**
	 * pc端免登跳转
	 *
	 */
	public ModelAndView pcRedirect(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String login = request.getParameter("login");
		String uri = request.getParameter("redirect_uri");
		// redirect_uri arrives URL-encoded; the one-argument decode uses the platform default
		// charset.
		uri = URLDecoder.decode(uri);
		String url = SsoUtil.getInstence().getSsoUrl("", login, uri);
		response.sendRedirect(url);
		return null;
	}

	/**
	 * m3端免登跳转
	 *
	 */
	public ModelAndView m3Redirect(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String login = request.getParameter("login");
		String uri = request.getParameter("redirect_uri");
		uri = URLDecoder.decode(uri);
		String url = SsoUtil.getInstence().getSsoUrl("", login, uri);
		// Unlike the PC redirect, the same SSO URL is handed to a view as m3url instead of a
		// server-side redirect.
		ModelAndView mav = new ModelAndView("apps/elearning/m3Redirect");
		mav.addObject("m3url", url);
		return mav;
	}

	public void setSynOrgManager(SynOrgManager synOrgManager) {
		this.synOrgManager = synOrgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAuthElearningManager(ElearningAuthManager authElearningManager) {
		this.authElearningManager = authElearningManager;
	}

}
