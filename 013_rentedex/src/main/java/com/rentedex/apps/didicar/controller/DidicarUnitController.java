/*
 * Controller for the unit balance page, which records the caller's role and any error text as
 * request attributes before returning the listUnit view. A missing enterprise client id returns
 * the page at once with the unregistered message. Otherwise an existing unit gets an empty
 * message, and a missing unit gets a prompt to fund accounts or departments.
 */
package com.rentedex.apps.didicar.controller;

import com.rentedex.apps.didicar.manager.DidicarUnitManager;
import com.rentedex.apps.didicar.manager.DidicarUnitManagerImpl;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 单位余额管理
 *
 */
@CheckRoleAccess(roleTypes={
        OrgConstants.Role_NAME.GroupSpecialTrainAdmin,
        OrgConstants.Role_NAME.AccountSpecialTrainAdmin,
        OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin
    })
public class DidicarUnitController extends BaseController {
	private static Log log = LogFactory.getLog(DidicarUnitManagerImpl.class); 
	private DidicarUnitManager didicarUnitManager;

	public ModelAndView useMoney(HttpServletRequest request,
			HttpServletResponse response) throws IOException, BusinessException {
		// 判断是group 还是account 还是dept
		String from = request.getParameter("from");
		// The role is set as a request attribute, not a model object, so the view reads it from
		// the request.
		request.setAttribute("from", from);
		String enterpriseClientId = DidicarUtil.getEnterpriseClientId();
		// Only a null id takes this early return; an empty string goes on to the unit check.
		if(enterpriseClientId == null){
			request.setAttribute("errmsg", ResourceUtil.getString("didicar.plugin.account.unregister.error"));
			return new ModelAndView("plugin/didicar/unit/listUnit");
		}
		if(didicarUnitManager.validateUnitExist(from)){
			// An empty message is set explicitly so the view always finds an errmsg attribute.
			request.setAttribute("errmsg", "");
		}else{ // 没有充值
			// Group is prompted to fund accounts; every other value, null included, is prompted to
			// fund departments.
			if("group".equals(from)){
				request.setAttribute("errmsg", ResourceUtil.getString("didicar.plugin.unit.please.amount.toaccount"));
			}else{
				request.setAttribute("errmsg", ResourceUtil.getString("didicar.plugin.unit.please.amount.todept"));
			}
		}
		return new ModelAndView("plugin/didicar/unit/listUnit");
	}

	public DidicarUnitManager getDidicarUnitManager() {
		return didicarUnitManager;
	}

	public void setDidicarUnitManager(DidicarUnitManager didicarUnitManager) {
		this.didicarUnitManager = didicarUnitManager;
	}
}
