/*
 * Serves the meeting-management frames: three handlers render a fixed frame view, and the rest
 * answer with a redirect whose URL they build from the request. meetingArrange, meetingView,
 * meetingPending and meetingDone all redirect to this controller's home method, which only renders
 * the home frame. list instead redirects to a per-list controller that it looks up from
 * listMethod. Each redirect builder reads listType with its own default and works out a
 * listMethod. It copies a fixed set of optional parameters as URL-encoded values, then appends the
 * CSRF suffix. There are no fields, so every call works only from its own request.
 */
package com.rentedex.apps.meeting.controller;

import com.rentedex.apps.meeting.constants.MeetingListConstant;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MeetingNavigationController extends BaseController {


    /**
     * 会议管理--安排会议首页框架  主框架
     */
    public ModelAndView entryManager(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The entry parameter goes to the view as read, without encoding or a default.
        ModelAndView modelAndView = new ModelAndView("meeting/manager/meeting_index_frame");
        modelAndView.addObject("entry", request.getParameter("entry"));
        return modelAndView;
    }


    /**
     * 会议管理--安排会议首页框架  主框架
     */
    public ModelAndView meetingArrange(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //头部的导航还是同样的实现,安排会议页面进入
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listSendMeeting.name());
        //菜单模块点击会议进去都是走这个方法,可以处理跳转的方法,页面中优先级还是listType优先级高
        String listMethod = Strings.isBlank(request.getParameter("listMethod")) ? MeetingNavigationEnum.MeetingV5ListTypeEnum.getMethodName(listType) : request.getParameter("listMethod");

        // An explicit listMethod parameter wins here. Otherwise the name comes from
        // MeetingNavigationEnum.MeetingV5ListTypeEnum, whereas meetingPending and meetingDone use
        // MeetingListConstant.MeetingListTypeEnum and ignore any listMethod sent.
        StringBuilder urlBuffer = new StringBuilder();

        urlBuffer.append("/meetingNavigation.do?method=home");
        // With no listType parameter, the default listSendMeeting is used, and listMethod is
        // derived from it; both values pass through enc before being joined.
        urlBuffer.append("&listType=" + enc(listType) + "&listMethod=" + enc(listMethod));
        // Every optional key is appended even when blank, as "&sendType=" with an empty value, so
        // the target always receives the same key set. A value such as "a b&c" becomes "a+b%26c",
        // so it cannot split into extra parameters.
        urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType")) ? "" : enc(request.getParameter("sendType"))));
        urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId")) ? "" : enc(request.getParameter("mtAppId"))));
        urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId")) ? "" : enc(request.getParameter("summaryId"))));
        urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId")) ? "" : enc(request.getParameter("affairId"))));
        urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom")) ? "" : enc(request.getParameter("collaborationFrom"))));
        urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper")) ? "" : enc(request.getParameter("formOper"))));
        urlBuffer.append("&moduleTypeFlag=" + (Strings.isBlank(request.getParameter("moduleTypeFlag")) ? "" : enc(request.getParameter("moduleTypeFlag"))));
        urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId")) ? "" : enc(request.getParameter("portalRoomAppId"))));
        // 项目Id
        urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId")) ? "" : enc(request.getParameter("projectId"))));
        urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId")) ? "" : enc(request.getParameter("meetingId"))));
        // time is forwarded only here and in list. moduleTypeFlag is skipped by meetingPending and
        // meetingDone. meetingNature is forwarded only by meetingPending and list.
        urlBuffer.append("&time=" + (Strings.isBlank(request.getParameter("time")) ? "" : enc(request.getParameter("time"))));

        // The suffix from Functions.csrfSuffix goes last and is not passed through enc, so it
        // reaches the redirect exactly as returned.
        urlBuffer.append(Functions.csrfSuffix());

        // The path starts with "/" and carries no context path; redirectModelAndView in
        // BaseController turns it into the redirect.
        return super.redirectModelAndView(urlBuffer.toString());
    }


    /**
     * 会议管理--会议详情查看 主框架(这个是看会议的,看哪些会议呀,点击那个){也就是会议详情}
     */
    public ModelAndView meetingView(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The default list here is listToOpenMeeting.
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listToOpenMeeting.name());

        // listType is inserted as read, without enc, and listMethod is fixed to listMyMeeting
        // whatever listType is. No other request parameter is forwarded.
        return super.redirectModelAndView("/meetingNavigation.do?method=home&listType=" + listType + "&listMethod=listMyMeeting&menuId=2102");
    }


    /**
     * 会议管理--待开会议  主框架
     */
    public ModelAndView meetingPending(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //对应安排会议中导航点击待开会议进入
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listPendingMeeting.name());
        //菜单模块点击会议进去都是走这个方法,可以处理跳转的方法,页面中优先级还是listType优先级高
        String listMethod = MeetingListConstant.MeetingListTypeEnum.getMethodName(listType);

        // listMethod is always the mapping of listType, so a page cannot pick another method for
        // this entry point. The default listType is listPendingMeeting.
        StringBuilder urlBuffer = new StringBuilder();

        urlBuffer.append("/meetingNavigation.do?method=home");
        urlBuffer.append("&listType=" + enc(listType) + "&listMethod=" + enc(listMethod));
        // meetingNature is forwarded here but not by meetingArrange or meetingDone.
        urlBuffer.append("&meetingNature=" + (Strings.isBlank(request.getParameter("meetingNature")) ? "" : enc(request.getParameter("meetingNature"))));
        urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType")) ? "" : enc(request.getParameter("sendType"))));
        urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId")) ? "" : enc(request.getParameter("mtAppId"))));
        urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId")) ? "" : enc(request.getParameter("summaryId"))));
        urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId")) ? "" : enc(request.getParameter("affairId"))));
        urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom")) ? "" : enc(request.getParameter("collaborationFrom"))));
        urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper")) ? "" : enc(request.getParameter("formOper"))));
        urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId")) ? "" : enc(request.getParameter("portalRoomAppId"))));
        // 项目Id
        urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId")) ? "" : enc(request.getParameter("projectId"))));
        urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId")) ? "" : enc(request.getParameter("meetingId"))));

        urlBuffer.append(Functions.csrfSuffix());

        return super.redirectModelAndView(urlBuffer.toString());
    }


    /**
     * 会议管理--已开会议  主框架
     */
    public ModelAndView meetingDone(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Same mapping as meetingPending, with listDoneMeeting as the default. An incoming
        // listMethod parameter is ignored.
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listDoneMeeting.name());
        //菜单模块点击会议进去都是走这个方法,可以处理跳转的方法,页面中优先级还是listType优先级高
        String listMethod = MeetingListConstant.MeetingListTypeEnum.getMethodName(listType);

        StringBuilder urlBuffer = new StringBuilder();

        // meetingDone forwards the same keys as meetingPending except meetingNature, and also
        // skips moduleTypeFlag and time.
        urlBuffer.append("/meetingNavigation.do?method=home");
        urlBuffer.append("&listType=" + enc(listType) + "&listMethod=" + enc(listMethod));
        urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType")) ? "" : enc(request.getParameter("sendType"))));
        urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId")) ? "" : enc(request.getParameter("mtAppId"))));
        urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId")) ? "" : enc(request.getParameter("summaryId"))));
        urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId")) ? "" : enc(request.getParameter("affairId"))));
        urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom")) ? "" : enc(request.getParameter("collaborationFrom"))));
        urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper")) ? "" : enc(request.getParameter("formOper"))));
        urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId")) ? "" : enc(request.getParameter("portalRoomAppId"))));
        // 项目Id
        urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId")) ? "" : enc(request.getParameter("projectId"))));
        urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId")) ? "" : enc(request.getParameter("meetingId"))));

        urlBuffer.append(Functions.csrfSuffix());

        return super.redirectModelAndView(urlBuffer.toString());
    }


    /**
     * 会议管理--会议管理首页  主框架
     */
    public ModelAndView home(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The redirect handlers target this method, but it reads no parameter itself; the values
        // they built are not used here.
        return new ModelAndView("meeting/manager/meeting_home_frame");
    }


    /**
     * 会议管理--主页框架
     */
    public ModelAndView main(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Renders a fixed frame and reads nothing from the request.
        return new ModelAndView("meeting/manager/meeting_main_frame");
    }


    /**
     * A null value becomes an empty string, not the text "null". Encoding is form style in UTF-8,
     * so a space turns into '+'. UTF-8 is a charset every Java platform must support.
     */
    private static String enc(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }


    /**
     * 会议管理--具体列表 列表框架
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listSendMeeting.name());
        //菜单模块点击会议进去都是走这个方法,可以处理跳转的方法,页面中优先级还是listType优先级高
        String listMethod = Strings.isBlank(request.getParameter("listMethod")) ? MeetingNavigationEnum.MeetingV5ListTypeEnum.getMethodName(listType) : request.getParameter("listMethod");
        // The controller path is looked up from listMethod, not from listType. So an explicit
        // listMethod parameter also picks which controller handles the list.
        String controllerURL = MeetingListConstant.MeetingListTypeEnum.getControllerName(listMethod);
        StringBuilder urlBuffer = new StringBuilder();
        // Unlike the other redirects, this one goes straight to
        // "/<controller>?method=<listMethod>" instead of the home frame. The controller name is
        // inserted without encoding, and listMethod becomes the target's method parameter.
        urlBuffer.append("/" + controllerURL + "?method=" + enc(listMethod) + "&listType=" + enc(listType));
        // list forwards the widest key set of any handler here, meetingNature through time. A
        // target that reads only some of these keys still receives them all, blank ones as empty
        // values.
        urlBuffer.append("&meetingNature=" + (Strings.isBlank(request.getParameter("meetingNature")) ? "" : enc(request.getParameter("meetingNature"))));
        urlBuffer.append("&sendType=" + (Strings.isBlank(request.getParameter("sendType")) ? "" : enc(request.getParameter("sendType"))));
        urlBuffer.append("&mtAppId=" + (Strings.isBlank(request.getParameter("mtAppId")) ? "" : enc(request.getParameter("mtAppId"))));
        urlBuffer.append("&summaryId=" + (Strings.isBlank(request.getParameter("summaryId")) ? "" : enc(request.getParameter("summaryId"))));
        urlBuffer.append("&affairId=" + (Strings.isBlank(request.getParameter("affairId")) ? "" : enc(request.getParameter("affairId"))));
        urlBuffer.append("&collaborationFrom=" + (Strings.isBlank(request.getParameter("collaborationFrom")) ? "" : enc(request.getParameter("collaborationFrom"))));
        urlBuffer.append("&formOper=" + (Strings.isBlank(request.getParameter("formOper")) ? "" : enc(request.getParameter("formOper"))));
        urlBuffer.append("&moduleTypeFlag=" + (Strings.isBlank(request.getParameter("moduleTypeFlag")) ? "" : enc(request.getParameter("moduleTypeFlag"))));
        urlBuffer.append("&portalRoomAppId=" + (Strings.isBlank(request.getParameter("portalRoomAppId")) ? "" : enc(request.getParameter("portalRoomAppId"))));
        // 项目Id
        urlBuffer.append("&projectId=" + (Strings.isBlank(request.getParameter("projectId")) ? "" : enc(request.getParameter("projectId"))));

        urlBuffer.append("&meetingId=" + (Strings.isBlank(request.getParameter("meetingId")) ? "" : enc(request.getParameter("meetingId"))));
        urlBuffer.append("&time=" + (Strings.isBlank(request.getParameter("time")) ? "" : enc(request.getParameter("time"))));


        // As in the other builders, the CSRF suffix follows the forwarded parameters.
        urlBuffer.append(Functions.csrfSuffix());

        return super.redirectModelAndView(urlBuffer.toString());
    }


}
