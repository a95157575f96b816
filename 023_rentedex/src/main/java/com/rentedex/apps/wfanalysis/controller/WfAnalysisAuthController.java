/*
 * Serves the pages for configuring who may use workflow analysis. The index, list, edit and save
 * actions first call WfAnalysisUtils.hasDashboardsetResourceCode() and, when it returns false,
 * return the notAuth view instead. index, listSystem and listUser only choose a view. userAuth
 * loads a stored user-level authorisation or builds a new default one, and saveUserAuth passes the
 * JSON parameters and the current user to WfAnalysisAuthManager and writes the result map back as
 * JSON text.
 */
package com.rentedex.apps.wfanalysis.controller;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthScope;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthType;
import com.rentedex.apps.wfanalysis.manager.WfAnalysisAuthManager;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.vo.WfAnalysisAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * 流程分析授权配置Controller
 * 
 *
 */
public class WfAnalysisAuthController extends BaseController {
	private static final Log LOG = CtpLogFactory.getLog(WfAnalysisAuthController.class);

	/**
	 * Prefix of every view name this controller returns, e.g. "apps/wfanalysis/auth/index".
	 */
	private static final String URL_PREFIX = "apps/wfanalysis/";

	/**
	 * Injected through the setter below; used only by userAuth and saveUserAuth.
	 */
	private WfAnalysisAuthManager wfAnalysisAuthManager;

	public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
		this.wfAnalysisAuthManager = wfAnalysisAuthManager;
	}

	/**
	 * 流程分析授权配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = null;
		// Without the resource code the user gets the notAuth page rather than an error.
		if (WfAnalysisUtils.hasDashboardsetResourceCode()) {
			mav = new ModelAndView(URL_PREFIX + "auth/index");
		} else {
			mav = noAuth(request, response);
		}
		return mav;
	}

	/**
	 * 系统授权配置
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView listSystem(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = null;
		if (WfAnalysisUtils.hasDashboardsetResourceCode()) {
			mav = new ModelAndView(URL_PREFIX + "auth/listSystem");
		} else {
			mav = noAuth(request, response);
		}
		return mav;
	}

	/**
	 * 用户级授权配置-列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView listUser(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = null;
		if (WfAnalysisUtils.hasDashboardsetResourceCode()) {
			mav = new ModelAndView(URL_PREFIX + "auth/listUser");
		} else {
			mav = noAuth(request, response);
		}
		return mav;
	}

	/**
	 * 用户级授权配置-编辑
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView userAuth(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The from parameter is resolved before the permission check; a switch on a null enum
		// throws NullPointerException, so the page relies on keyOf returning a constant.
		WfAnalysisConstants.AuthFrom from = WfAnalysisConstants.AuthFrom.keyOf(request.getParameter("from"));
		ModelAndView mav = null;
		if (WfAnalysisUtils.hasDashboardsetResourceCode()) {
			mav = new ModelAndView(URL_PREFIX + "auth/userAuth");
			switch (from) {
			// VIEW and EDIT share one branch that loads the stored record; any other from value
			// falls to default and builds a new one.
			case VIEW:
			case EDIT:
				String authIdStr = request.getParameter("authId");
				// A missing or empty authId is not treated as an error: the view is returned
				// without a wfAnalysisAuthVO.
				if (StringUtils.isNotEmpty(authIdStr)) {
					// Both checks must pass before Long.valueOf runs; e.g. "12a" fails isNumber
					// and goes to error, which writes only an alert script and returns null.
					if (NumberUtils.isNumber(authIdStr) && Strings.isLong(authIdStr)) {
						Long authId = Long.valueOf(authIdStr);
						// Loads the USER-type authorisation with this id for the current user.
						WfAnalysisAuthVO wfAnalysisAuthVO = wfAnalysisAuthManager.getWfAnalysisAuthVO(authId,
								WfAnalysisAuthType.USER, AppContext.getCurrentUser());
						mav.addObject("wfAnalysisAuthVO", wfAnalysisAuthVO);
					} else {// authId不是数字时输出错误提示
						return error(request, response);
					}
				}
				break;
			default:
				// A new record gets a fresh id from UUIDLong, the USER type, the ALL scope and a
				// localised default organisation name.
				WfAnalysisAuthVO wfAnalysisAuthVO = new WfAnalysisAuthVO();
				wfAnalysisAuthVO.setAuthId(UUIDLong.longUUID());
				wfAnalysisAuthVO.setAuthType(WfAnalysisAuthType.USER.getKey());
				wfAnalysisAuthVO.setScope(WfAnalysisAuthScope.ALL.getKey());
				// 设置默认组织级名称
				wfAnalysisAuthVO.setOrgentDisplayName(ResourceUtil.getString("wfanalysis.auth.user.default.orgentName"));
				mav.addObject("wfAnalysisAuthVO", wfAnalysisAuthVO);
				break;
			}
		} else {
			mav = noAuth(request, response);
		}
		return mav;
	}

	/**
	 * 用户级授权配置保存
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView saveUserAuth(HttpServletRequest request, HttpServletResponse response) throws Exception {
		if (WfAnalysisUtils.hasDashboardsetResourceCode()) {
			// The manager's result map is serialised and written as the response body; returning
			// null tells Spring MVC the response is complete and no view is rendered.
			Map<String, Object> retMap = wfAnalysisAuthManager.saveWfUserAuth(ParamUtil.getJsonParams(), AppContext.getCurrentUser());
			super.rendText(response, JSONUtil.toJSONString(retMap));
			return null;
		}
		return noAuth(request, response);
	}

	/**
	 * 输出错误提示脚本
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView error(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// The content type with its charset is set before getWriter is called, so the alert text
		// is written as UTF-8.
		response.setContentType("text/html;charset=UTF-8");
		try {
			PrintWriter out = response.getWriter();
			out.println("<script>");
			// The localised message is escaped for JavaScript, so quotes in it cannot end the
			// alert string early.
			out.println(
					"alert('" + StringEscapeUtils.escapeJavaScript(ResourceUtil.getString("wfanalysis.auth.user.error")) + "');");
			out.println("</script>");
		} catch (IOException e) {
			// An IOException is only logged; the method still returns null, so no view is
			// rendered.
			LOG.error(e.getLocalizedMessage(), e);
		}
		return null;
	}

	/**
	 * Ignores both arguments and returns the shared notAuth view.
	 */
	public ModelAndView noAuth(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		return new ModelAndView(URL_PREFIX + "common/notAuth");
	}

}
