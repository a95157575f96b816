/*
 * Spring MVC controller for the score-allocation switch setting under information scoring.
 * switchSettings checks the "F18_infoDatabase" resource code, then loads the current score type
 * from InfoSwitchSetManager into the "switchSet" page. updateSwitchSetting reads JSON parameters
 * and passes them to the same manager to store a new score type.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoSwitchSetManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class InfoSwitchSetController extends BaseController {
	private static final Log log = LogFactory.getLog(InfoSwitchSetController.class);
	
	/**
	 * Injected through the setter; both actions depend on it.
	 */
	private InfoSwitchSetManager infoSwitchSetManager;

	/**
	 *  信息管理---》基础数据---》信息积分---》设置---》开关设置 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 * @throws Exception
	 */
	public ModelAndView switchSettings(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException,IOException, Exception {
		User currentUser = AppContext.getCurrentUser();
		//检测是否有权限
		if (!InfoRoleHelper.checkByInfoResourceCode(currentUser,	"F18_infoDatabase")) {
			// Without the database right nothing is rendered.
			return null;
		}
		ModelAndView model = new ModelAndView("apps/info/database/score/switchSet");
		try {
			// A lookup failure is only logged, so the page still renders without
			// "switchSetScoreType".
			String switchSetScoreType = infoSwitchSetManager.getSwitchSetScore();
			model.addObject("switchSetScoreType", switchSetScoreType);
		} catch (Exception e) {
			log.error("获取信息报送开关设置的信息积分原则报错!",e);
		}
		return model;
	}

	/**
	 * 更新信息报送开关 设置 的 信息积分分配原则
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 * @throws Exception
	 */
	public ModelAndView updateSwitchSetting(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException,IOException, Exception {
		ModelAndView model = new ModelAndView("apps/info/database/score/switchSet");
		try {
			// Parameters come from the JSON request body; "scoreType" is the key echoed back.
			Map parmas = ParamUtil.getJsonParams();
			infoSwitchSetManager.updateSwitchSetScore(parmas);
			model.addObject("switchSetScoreType", parmas.get("scoreType"));
		} catch (Exception e) {
			log.error("获取信息报送开关设置的信息积分原则报错!",e);
			// Unlike switchSettings, update failures are rethrown after logging so the caller sees
			// the error.
			throw e;
		}
		return null;
	}
	
	public void setInfoSwitchSetManager(InfoSwitchSetManager infoSwitchSetManager) {
		this.infoSwitchSetManager = infoSwitchSetManager;
	}
}
