/*
 * Serves the mobile-office authorization page to group and account administrators. index renders
 * the officeAuth view with the model map from getOfficeInfoToServer. saveOfficeAuthInfo parses the
 * entityId request parameter into a list of authorization VOs and passes the whole list to
 * saveOfficeAuths in one call. It then renders the same view with newly fetched info, so the page
 * reflects what was saved.
 */
package com.rentedex.apps.m3.mobileOffice.authorization.controller;

import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.mobileOffice.authorization.manager.M3OfficeAuthManager;
import com.rentedex.apps.m3.mobileOffice.authorization.vo.M3OfficeAuthUserKeyVo;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 移动设备授权控制类
 */
public class M3MobileOfficeGuide extends BaseController {

    private M3OfficeAuthManager m3OfficeAuthManager;
    private M3ConfigManager m3ConfigManager;

    /**
     * 初始页面
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
                                    OrgConstants.Role_NAME.AccountAdministrator })
    public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
        // 返回初始化页面信息
        ModelAndView modelAndView = new ModelAndView("cip/m3/mobileOfficeAuth/officeAuth",m3OfficeAuthManager.getOfficeInfoToServer());
        return modelAndView;
    }

    /**
     * 保存key配置表
     * @param request
     * @param response
     * @return
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin,
                                    OrgConstants.Role_NAME.AccountAdministrator })
    public ModelAndView saveOfficeAuthInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	
        // Expected format is comma-separated entries of "Type|id", optionally with a third
        // segment, e.g. "Member|12,Department|34|1".
        String entityIds = request.getParameter("entityId");
        
        List<M3OfficeAuthUserKeyVo> authsList = new ArrayList<M3OfficeAuthUserKeyVo>();
        // A null or blank parameter still calls saveOfficeAuths, passing an empty list.
        if(Strings.isBlank(entityIds)){
        	m3OfficeAuthManager.saveOfficeAuths(authsList);
        }else{
        	String[] entitys = entityIds.split(",");
        	// count is incremented before use, so sort values are 1-based in input order; the
        	// example above gives 1 and then 2.
        	Integer count = 0;
        	for(String one:entitys){
        		count++;
        		// The pipe is escaped because split takes a regex. An entry without a pipe makes
        		// typeIdSub[1] throw ArrayIndexOutOfBoundsException, and a non-numeric id makes
        		// Long.parseLong throw NumberFormatException, which aborts the whole save.
        		String[] typeIdSub = one.split("\\|");
        		M3OfficeAuthUserKeyVo vo = new M3OfficeAuthUserKeyVo();
        		vo.setUnitId(Long.parseLong(typeIdSub[1]));
        		vo.setUnitType(typeIdSub[0]);
        		// Only Department entries are checked here: any third segment, whatever its value,
        		// sets containSubDepartment to 0. Other types leave it unset.
        		if("Department".equals(typeIdSub[0])){
        			if(typeIdSub.length > 2){
        				vo.setContainSubDepartment(0);
        			}
        		}
        		// Each VO gets its own new Date, so timestamps can differ slightly within one
        		// save.
        		vo.setCreateDate(new Date());
        		vo.setSort(count);
        		authsList.add(vo);
        	}
        	m3OfficeAuthManager.saveOfficeAuths(authsList);
        }
        
        ModelAndView modelAndView = new ModelAndView("cip/m3/mobileOfficeAuth/officeAuth",m3OfficeAuthManager.getOfficeInfoToServer());
        return modelAndView;
    }

    /* 以下为set、get方法 */

    

    public M3OfficeAuthManager getM3OfficeAuthManager() {
		return m3OfficeAuthManager;
	}

	public void setM3OfficeAuthManager(M3OfficeAuthManager m3OfficeAuthManager) {
		this.m3OfficeAuthManager = m3OfficeAuthManager;
	}

	public M3ConfigManager getM3ConfigManager() {
        return m3ConfigManager;
    }

    public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
        this.m3ConfigManager = m3ConfigManager;
    }
    
}
