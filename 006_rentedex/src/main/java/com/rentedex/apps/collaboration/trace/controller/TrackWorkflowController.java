/*
 * Spring MVC controller that opens the workflow tracking detail page: showWorkflowDetail copies
 * the affairId and app request parameters into the model of one fixed view, without parsing or
 * looking anything up. The affairManager field has only a getter and setter here.
 */
package com.rentedex.apps.collaboration.trace.controller;

import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class TrackWorkflowController extends BaseController {

    private static final Logger LOGGER = Logger.getLogger(TrackWorkflowController.class);
    private AffairManager affairManager;

    public AffairManager getAffairManager() {
        return this.affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    /**
     * 展示流程监控列表
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView showWorkflowDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The view name is a logical path that the configured view resolver turns into the actual
        // page.
        ModelAndView mav = new ModelAndView("apps/collaboration/showWorkflowDetail");
//		促发我跟踪事件必须传affairId和app参数
        String affairId = request.getParameter("affairId");
        String app = request.getParameter("app");
        // Both values pass through as raw strings, so a missing parameter is stored as null and
        // the page must handle it.
        mav.addObject("affairId", affairId);
        mav.addObject("app", app);
        return mav;
    }

}
