/*
 * Base for handlers that each build an InfoNewVO for a create action they name, with a shared step
 * that fills tracking data.
 */
package com.rentedex.apps.info.service;

import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;

public abstract class InfoNewHandler {
	public abstract String getCreateAction() throws BusinessException;
	public abstract InfoNewVO createInfoSummary(HttpServletRequest request, ModelAndView modelAndView) throws BusinessException;
	public void setInfoNewTrack(InfoNewVO summaryVO) throws BusinessException {
		// The manager is fetched from the application context on each call rather than injected,
		// so subclasses need not supply it.
		InfoNewManager infoNewManager =(InfoNewManager) AppContext.getBean("infoNewManager");

		infoNewManager.getInfoNewTrack(summaryVO);
	}
}
