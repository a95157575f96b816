/*
 * Opens the pages for creating, editing and viewing business flow events and business types, for
 * group and account administrators only. Most handlers just return a fixed view. createBusiness
 * generates a new event id for the create page. updateBusiness loads an existing event through the
 * injected CipFlowEventManager and hands it to the update page. editType splits a hyphenated name
 * and passes on its last segment.
 */
package com.rentedex.apps.cip.business.controller;

import com.rentedex.apps.cip.business.manager.CipFlowEventManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class CipFlowEventController extends BaseController {
    
	// Set through the setter below; of the handlers here, only updateBusiness calls it, so any
	// other handler works even if it is not injected.
	private CipFlowEventManager cipFlowEventManager;
    public CipFlowEventManager getCipFlowEventManager() {
        return cipFlowEventManager;
    }
    public void setCipFlowEventManager(CipFlowEventManager cipFlowEventManager) {
        this.cipFlowEventManager = cipFlowEventManager;
    }

    /**
     * 跳转业务创建页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView businessCreateIframe(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/business/businessCreate_iframe");
        return mav;
    }

    /**
     * 业务信息页面
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView businessInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/business/businessCreate");
        return mav;
    }

    /**
     * 业务类型创建页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView addType(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav =new ModelAndView("cip/business/businessType");
        return mav;
    }
    
    /**
     * 业务类型编辑页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView editType(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav =new ModelAndView("cip/business/businessType");
        String name = request.getParameter("name");
        // Example: name "A-B-C" splits into [A, B, C], and the loop joins all segments but the
        // last into titleName "A-B". A missing name parameter throws NullPointerException at
        // split.
        String[] names = name.split("-");
        String titleName = "";
        for(int i = 0; i < names.length -1; i++){
            if("".equals(titleName)){
                titleName = names[i];
            }else{
                titleName += "-"+names[i];
            }
        }
        // The last segment, "C" in the example, becomes nameValue. A name without hyphens is used
        // whole. String.split drops trailing empty strings, so "A-" yields "A".
        String valueName = names[names.length -1 ];
        mav.addObject("nameValue",valueName);
        return mav;
    }
    
    /**
     * 创建页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView createBusiness(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav =new ModelAndView("cip/business/businessCreate_iframe");
        // The event is built only to obtain a fresh id through setIdIfNew. It is not saved here,
        // and the page gets that id as flowId together with step 1 and type "create".
        CipFlowEvent event=new CipFlowEvent();
        event.setIdIfNew();
        mav.addObject("step", 1);
        mav.addObject("type","create");
        mav.addObject("flowId",event.getId());
        return mav;
    }
    
    /**
     * 更新页面
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView updateBusiness(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav =new ModelAndView("cip/business/businessUpdate_iframe");
        String id = request.getParameter("flowId");
        String businessType = request.getParameter("businessType");
        // businessType must be an integer string. Integer.valueOf throws NumberFormatException on
        // a missing or non-numeric value before the manager is reached.
        CipFlowEventVo event=cipFlowEventManager.findById(id,Integer.valueOf(businessType));
        // A blank write-back value is replaced by "[]", so the page gets an empty JSON array
        // rather than an empty string.
        if (Strings.isBlank(event.getWrite_back_info())) {
        	event.setWrite_back_info("[]");
		 }
        
        mav.addObject("event",event);
        mav.addObject("type","update");
        return mav;
    }
    
    
	// Like the handlers after it, returns a bare view with no model data.
	public ModelAndView openFormDialog(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/business/openFormDialog");
		return mav;
	}
   
    
    public ModelAndView importExcel(HttpServletRequest request,HttpServletResponse response) {
        ModelAndView mav = new ModelAndView("cip/business/importFile");
        return mav;
    }
    
    
    public ModelAndView businessView(HttpServletRequest request,HttpServletResponse response) {
        ModelAndView mav = new ModelAndView("cip/business/businessView");
        return mav;
    }
    
	public ModelAndView showFileData(HttpServletRequest request, HttpServletResponse response) throws Exception {

		return new ModelAndView("cip/business/showFileData");
	}

}
