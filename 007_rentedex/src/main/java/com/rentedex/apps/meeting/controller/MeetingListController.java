/*
 * Renders the meeting list pages: each public list handler picks its view and a listType, taken
 * from the request with the handler's own type as the fallback, then puts conditions into a map
 * for MeetingListManager. The shared listMeeting adds the search fields, current user and account,
 * and the type, state and affair state derived from listType, and puts the resulting list on the
 * view. The summary list builds a similar map without the affair state and adds
 * creation-permission flags that depend on installed plugins. The quote page only echoes one
 * search condition back to the view.
 */
package com.rentedex.apps.meeting.controller;

import com.rentedex.apps.meeting.constants.MeetingCondition;
import com.rentedex.apps.meeting.constants.MeetingListConstant;
import com.rentedex.apps.meeting.manager.MeetingListManager;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingListVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class MeetingListController extends BaseController {

    private static final Log LOGGER = LogFactory.getLog(MeetingListController.class);

    /**
     * Set through setMeetingListManager; each list query goes through it.
     */
    private MeetingListManager meetingListManager;

    /**
     * 我发起的
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listSendMeeting(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView modelAndView = new ModelAndView("meeting/manager/meeting_list_send_frame");
        // A listType parameter in the request overrides this handler's default, so the same frame
        // can show another list type.
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listSendMeeting.name());
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("listType", listType);
        return listMeeting(request, response, modelAndView, conditionMap);
    }

    /**
     * 待发送的
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listWaitSendMeeting(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView modelAndView = new ModelAndView("meeting/manager/meeting_list_wait_send_frame");
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listWaitSendMeeting.name());
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("listType", listType);
        return listMeeting(request, response, modelAndView, conditionMap);
    }

    /**
     * 待办的
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listPendingMeeting(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView modelAndView = new ModelAndView("meeting/manager/meeting_list_pending_frame");
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listPendingMeeting.name());
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("listType", listType);
        // Pending and done lists set containAgent to true; the sent and wait-send lists leave it
        // out.
        conditionMap.put("containAgent", true);

        return listMeeting(request, response, modelAndView, conditionMap);
    }

    /**
     * 已办的
     *
     * @param request
     * @param response
     * @return
     */
    public ModelAndView listDoneMeeting(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView modelAndView = new ModelAndView("meeting/manager/meeting_list_done_frame");

        // These flags let the done-list page decide whether to offer creating a task; they come
        // from the user's resource code and the installed plugins.
        Boolean canNewTask = AppContext.getCurrentUser().hasResourceCode("F02_taskPage");
        modelAndView.addObject("canNewTask", canNewTask);
        Boolean hasPluginTask =  AppContext.hasPlugin("taskmanage");
        modelAndView.addObject("hasPluginTask", hasPluginTask);

        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listDoneMeeting.name());
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("listType", listType);
        conditionMap.put("containAgent", true);

        return listMeeting(request, response, modelAndView, conditionMap);
    }

    /**
     * 按列表类型查询会议列表
     *
     * @param request
     * @param response
     * @return
     */
    private ModelAndView listMeeting(HttpServletRequest request, HttpServletResponse response, ModelAndView modelAndView, Map<String, Object> conditionMap) {
        // listType drives the type, state and affair-state conditions below, through
        // MeetingListTypeEnum.
        String listType = ParamUtil.getString(conditionMap, "listType");
        // Any failure is logged and the view is still returned, just without a "list" object, so
        // the page must handle a missing list.
        try {
            //当前条件
            conditionMap.put(MeetingCondition.condition.name(), request.getParameter(MeetingCondition.condition.name()));
            //条件值
            conditionMap.put(MeetingCondition.textfield.name(), request.getParameter(MeetingCondition.textfield.name()));
            //条件值
            conditionMap.put(MeetingCondition.textfield1.name(), request.getParameter(MeetingCondition.textfield1.name()));
            //当前用户
            conditionMap.put(MeetingCondition.userId.name(), AppContext.currentUserId());
            //当前用户所在账号
            conditionMap.put(MeetingCondition.accountId.name(), AppContext.currentAccountId());

            //会议类型
            conditionMap.put(MeetingCondition.type.name(), MeetingListConstant.MeetingListTypeEnum.getTypeName(listType));
            //会议状态
            conditionMap.put(MeetingCondition.state.name(), MeetingListConstant.MeetingListTypeEnum.getStateName(listType));
            //事项状态
            conditionMap.put(MeetingCondition.affairState.name(), MeetingListConstant.MeetingListTypeEnum.getAffairStateName(listType));

            // Manager queries read their filters from the condition map keyed by MeetingCondition
            // names.
            List<MeetingListVO> list = meetingListManager.findMeetingVoList(conditionMap);
            modelAndView.addObject("list", list);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return modelAndView;
    }

    /**
     * 查询会议纪要列表信息
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMeetingSummary(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/manager/meeting_summary_list_frame");
        // The summary list also falls back to the sent-meeting type when no listType is given.
        String listType = MeetingUtil.getString(request, "listType", MeetingListConstant.ListTypeEnum.listSendMeeting.name());
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("listType", listType);
        //当前条件
        conditionMap.put(MeetingCondition.condition.name(), request.getParameter(MeetingCondition.condition.name()));
        //条件值
        conditionMap.put(MeetingCondition.textfield.name(), request.getParameter(MeetingCondition.textfield.name()));
        //条件值
        conditionMap.put(MeetingCondition.textfield1.name(), request.getParameter(MeetingCondition.textfield1.name()));
        //当前用户
        conditionMap.put(MeetingCondition.userId.name(), AppContext.currentUserId());
        //当前用户所在账号
        conditionMap.put(MeetingCondition.accountId.name(), AppContext.currentAccountId());

        //会议类型
        conditionMap.put(MeetingCondition.type.name(), MeetingListConstant.MeetingListTypeEnum.getTypeName(listType));
        //会议状态
        conditionMap.put(MeetingCondition.state.name(), MeetingListConstant.MeetingListTypeEnum.getStateName(listType));

        // Unlike listMeeting, this query's exceptions propagate to the caller, and no affair-state
        // condition is set.
        List<MeetingListVO> list = meetingListManager.findSummaryVoList(conditionMap);
        mav.addObject("list", list);
        User currentUser = AppContext.getCurrentUser();
        // Each permission flag is added only when its plugin is installed, so the page must treat
        // an absent flag as not allowed.
        if (AppContext.hasPlugin("edoc")) {
            mav.addObject("isEdocCreateRole", currentUser.hasResourceCode("F20_newSend"));
        }
        if (AppContext.hasPlugin("collaboration")) {
            mav.addObject("hasNewCollMenu", currentUser.hasResourceCode("F01_newColl"));
        }
        return mav;
    }

    public ModelAndView list6Quote(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("meeting/assdoc/list6Quote");

        FlipInfo fi = new FlipInfo();
        Map<String, String> conditionMap = new HashMap<String, String>();
        String condition = request.getParameter("condition");
        String textfield = request.getParameter("textfield");
        // The map gets one entry, keyed by the condition name and holding the search text, only
        // when both are non-blank; otherwise paramMap reaches the view empty.
        if (Strings.isNotBlank(condition) && Strings.isNotBlank(textfield)) {
            conditionMap.put(condition, textfield);
            fi.setParams(conditionMap);
        }
        modelAndView.addObject("paramMap", conditionMap);
        return modelAndView;
    }

    public ModelAndView listMeetingExport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }


    /**
     * Setter used for dependency injection of the list manager.
     */
    public void setMeetingListManager(MeetingListManager meetingListManager) {
        this.meetingListManager = meetingListManager;
    }
}
