/*
 * Renders two admin-console pages for the mobile management module, each restricted by annotation
 * to group, account or system administrators. main builds the index view and puts the list from
 * getM3ManagerMenu under the "menus" key, while index returns the home view with no model data.
 * hasAccess decides whether a user matches a comma-separated access string, using the token
 * constants defined on M3MenuVO.
 */
package com.rentedex.apps.m3.mobileManager.controller;

import com.rentedex.apps.m3.mobileManager.vo.M3MenuVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * M3管理后台
 *
 */
public class MobileManagerController extends BaseController {
	/**
	 * 菜单
	 * @param request
	 * @param response
	 * @return
	 */
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
			OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView main(HttpServletRequest request,
							 HttpServletResponse response) throws BusinessException {

		ModelAndView mv = new ModelAndView("cip/m3/mobileManager/index");
		// The menu list is attached under "menus", so any view or change that reads the list must
		// use this exact key.
		mv.addObject("menus", getM3ManagerMenu());
		return mv;
	}
	
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
			OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView index(HttpServletRequest request,
							  HttpServletResponse response) throws Exception {
		ModelAndView mv = new ModelAndView("cip/m3/mobileManager/home");
		return mv;
	}

	/**
	 * accesss must not be null, since split is called on it directly. The method returns true as
	 * soon as one token matches: "all" for any non-null user, or a role token that matches the
	 * user's admin flag. For example, "system,group" passes a group admin on the second token. A
	 * null user is always refused.
	 */
	private boolean hasAccess(String accesss, User currentUser){
		String[] accessList = accesss.split(",");
		if(accessList == null){
			return false;
		}
		for (String access: accessList){
			// With a null user no branch can match, so the loop runs to the end and returns false.
			if( currentUser != null){
				if(M3MenuVO.ACCESS_ALL.equals(access)){
					return true;
				}
				if(currentUser.isSystemAdmin() && M3MenuVO.ACCESS_SYSTEM.equals(access)){
					return true;
				}
				if(currentUser.isGroupAdmin() && M3MenuVO.ACCESS_GROUP_ADMIN.equals(access)){
					return true;
				}
				if(currentUser.isAdministrator() && M3MenuVO.ACCESS_ACCOUNT_ADMIN.equals(access)){
					return true;
				}
			}
		}
		return false;
	}

	private List<M3MenuVO> getM3ManagerMenu() {
		// The list is created with capacity 0, and it grows if entries are added.
		List<M3MenuVO> m3MenuVOList = new ArrayList<M3MenuVO>(0);
		return m3MenuVOList;
	}
	
}
