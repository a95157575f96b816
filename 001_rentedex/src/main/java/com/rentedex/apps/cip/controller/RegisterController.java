/*
 * Returns the views of the product-registration admin pages. Only index loads data: it puts the
 * result of productRegisterManager.findAllProduct into the model as productList. The other
 * handlers return fixed view names. The class is annotated with CheckRoleAccess for the
 * group-admin and account-administrator roles.
 */
package com.rentedex.apps.cip.controller;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class RegisterController extends BaseController {
    // Set through the setter below; index calls it on every request, so it must be injected before
    // the first index call.
    private ProductRegisterManager productRegisterManager;

    public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("cip/register/registerIndex");
    	mav.addObject("productList", productRegisterManager.findAllProduct());
    	return mav;
    }
    
    public ModelAndView createRegister(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("cip/register/registerForm");
    	return mav;
    }
    
    public ModelAndView getAllRegisterInstance(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("cip/register/allRegisterInstance");
    	return mav;
    }
    
    // The view names cross over. gotoThirdpartyRegisterIframe returns thirdpartyRegisterIndex, and
    // gotoThirdpartyRegisterIndex returns thirdpartyRegisterIframe. When changing either page, go
    // by the view string, not the method name.
    public ModelAndView gotoThirdpartyRegisterIframe(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("cip/register/thirdpartyRegisterIndex");
    	return mav;
    }
    
    public ModelAndView gotoThirdpartyRegisterIndex(HttpServletRequest request,HttpServletResponse response) throws Exception {
    	ModelAndView mav = new ModelAndView("cip/register/thirdpartyRegisterIframe");
    	return mav;
    }
  
    public void setProductRegisterManager(
			ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}
}
