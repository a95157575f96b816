/*
 * Controller that prepares the call-car page. It first checks that an enterprise client id is
 * registered. Under group control, or when the caller comes from a department, it also checks that
 * a funded unit exists. It then loads the car list and the two city lists from DidicarManager into
 * the view. Any failure along the way, including the checks' own BusinessExceptions, switches to
 * the errUnit page carrying the exception message.
 */
package com.rentedex.apps.didicar.controller;

import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.apps.didicar.manager.DidicarUnitManager;
import com.rentedex.apps.didicar.util.DidiConstants;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 叫车
 *
 */
@CheckRoleAccess(roleTypes={
		OrgConstants.Role_NAME.GroupSpecialTrainAdmin,
		OrgConstants.Role_NAME.AccountSpecialTrainAdmin,
		OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin
	})
public class DidiCallCarController extends BaseController {
	
	private DidicarManager didicarManager;
	private DidicarUnitManager didicarUnitManager;
	
	public void setDidicarUnitManager(DidicarUnitManager didicarUnitManager) {
		this.didicarUnitManager = didicarUnitManager;
	}

	public void setDidicarManager(DidicarManager didicarManager) {
		this.didicarManager = didicarManager;
	}

	// The from parameter is the caller's role, such as group, account or dept. The same value
	// picks the unit to validate and the message key suffix; for example, dept yields key
	// didicar.callcar.iscallcar.error.dept.
	public ModelAndView callCar(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("plugin/didicar/callCar");
		String role = request.getParameter("from");
		// The checks throw rather than return early, so the single catch below builds every error
		// page.
		try{// 没注册企业账号
			if(StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())){
				throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
			}
			// 集团控制或部门叫车时需已分配金额
			if((DidiConstants.IS_GROUP_CONTROL ||  "dept".equals(role)) && !didicarUnitManager.validateUnitExist(role)){
				// 没有充值金额
				throw new BusinessException(ResourceUtil.getString("didicar.callcar.iscallcar.error."+role));
			}
			// 取车辆列表
			String carType = "010";
			// The car-type code is passed through unchanged, and the result is serialized to a
			// JSON string so the page script can read it directly.
			String cartype = JSONUtil.toJSONString(didicarManager.getCityCar(carType));
			// 取城市
			String quitCarCity = didicarManager.getCarCity(true);
			String specialCarCity = didicarManager.getCarCity(false);
			mav.addObject("quitCarCity", quitCarCity);
			mav.addObject("specialCarCity", specialCarCity);
			mav.addObject("cartype", cartype);
		}catch (Exception e) {
			// On this path the method returns before role is added, so the error page gets only
			// errmsg.
			logger.error(e.getMessage(), e);
			mav = new ModelAndView("plugin/didicar/unit/errUnit");
			mav.addObject("errmsg", e.getMessage());
			return mav;
		}
		// Role is added only on success, after the try block has completed.
		mav.addObject("role", role);
		return mav;
	}
	
}
