/*
 * Two handlers render meeting-panel display pages. Both are marked @NeedlessCheckLogin and take
 * their settings only from request parameters. Each absent parameter is replaced by a default
 * before it is put in the view model: template becomes "1", qrcodeEnable becomes "0", and the
 * others become empty strings. The two handlers differ in view name, in the id key (meetingRoomId
 * or meetingPanelId), and in whether qrcodeEnable is supplied.
 */
package com.rentedex.apps.meeting.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class MeetingPanelController extends BaseController {

    private static final Log LOGGER = CtpLogFactory.getLog(MeetingPanelController.class);


    /**
     * 会议安排界面
     */
    @NeedlessCheckLogin
    public ModelAndView meetingPanelDisplay(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // This view takes its room from meetingRoomId and is the only one of the two that receives
        // qrcodeEnable.
        ModelAndView mv = new ModelAndView("meetingroom/panelDisplay");

        String meetingRoomId = request.getParameter("meetingRoomId");
        String template = request.getParameter("template");
        String logoFileUrl = request.getParameter("logoFileUrl");
        String logoFileCreateDate = request.getParameter("logoFileCreateDate");
        String qrcodeEnable = request.getParameter("qrcodeEnable");
        // Defaults apply only when a parameter is missing (null). An empty value such as
        // "template=" passes through as "" rather than "1".
        mv.addObject("meetingRoomId", meetingRoomId == null ? "" : meetingRoomId);
        mv.addObject("template", template == null ? "1" : template);
        mv.addObject("logoFileUrl", logoFileUrl == null ? "" : logoFileUrl);
        mv.addObject("qrcodeEnable", qrcodeEnable == null ? "0" : qrcodeEnable);
        mv.addObject("logoFileCreateDate", logoFileCreateDate == null ? "" : logoFileCreateDate);
        return mv;
    }


    /**
     * 会议安排界面
     */
    @NeedlessCheckLogin
    public ModelAndView meetingPanelView(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // This handler keeps the same defaults but reads meetingPanelId instead of meetingRoomId
        // and does not set qrcodeEnable.
        ModelAndView mv = new ModelAndView("meeting/screen/meetingPanelDisplay");
        String meetingPanelId = request.getParameter("meetingPanelId");
        String template = request.getParameter("template");
        String logoFileUrl = request.getParameter("logoFileUrl");
        String logoFileCreateDate = request.getParameter("logoFileCreateDate");
        mv.addObject("meetingPanelId", meetingPanelId == null ? "" : meetingPanelId);
        mv.addObject("template", template == null ? "1" : template);
        mv.addObject("logoFileUrl", logoFileUrl == null ? "" : logoFileUrl);
        mv.addObject("logoFileCreateDate", logoFileCreateDate == null ? "" : logoFileCreateDate);
        return mv;
    }


}
