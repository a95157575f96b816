/*
 * Serves the account administrator's meeting back-office pages: most handlers only return a view
 * name, and the rest load or save settings through the injected managers, scoped to the current
 * account from AppContext. Screen settings are read as a screen-set object plus a panel config and
 * handed to the page as JSON strings, then saved back from two JSON domains in one request. The
 * room picker builds two lists for a panel: the rooms in its scope and the enabled account rooms
 * still available. The report page gets a default range from the first day of the year to the end
 * of today.
 */
package com.rentedex.apps.meeting.controller;

import com.google.common.collect.Lists;
import com.rentedex.apps.meeting.manager.MeetingSettingManager;
import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.apps.meeting.po.MeetingScreenSet;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingPanelConfigVO;
import com.rentedex.apps.meetingroom.constants.MeetingRoomStatus;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * The class carries the account-administrator role check, and each handler repeats it on the
 * method.
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
public class MeetingDataBaseController extends BaseController {

    private final static Log LOG = CtpLogFactory.getLog(MeetingDataBaseController.class);
    // Setter-injected collaborators; they are null until the container calls the setters below.
    private MeetingSettingManager meetingSettingManager;
    private MeetingRoomManager meetingRoomManager;
    private ConfigManager configManager;

    public void setMeetingSettingManager(MeetingSettingManager meetingSettingManager) {
        this.meetingSettingManager = meetingSettingManager;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * 基础数据界面
     **/
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView listBasedata(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/admin/listBasedata");
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView listBasedataMain(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/admin/meeting_list_main");
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView otherSetting(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/admin/meeting_other_setting");
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView listScreenSetting(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("meeting/screen/meetingscreen");

        // Both settings objects are loaded for the current account and go to the page as JSON, so
        // the view parses them on the client side.
        MeetingScreenSet meetingScreenSet = meetingSettingManager.getMeetingScreenSet(AppContext.currentAccountId());

        Map<String, Object> param = new HashMap<>();
        param.put("accountId", AppContext.currentAccountId());
        MeetingPanelConfigVO config = meetingSettingManager.getMeetingPanelConfig(param);

        mav.addObject("meetingScreenSet", JSONUtil.toJSONString(meetingScreenSet));
        mav.addObject("meetingPanelSet", JSONUtil.toJSONString(config));
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView saveMeetingScreenSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        try {
            // leftDomain holds the screen settings and rightDomain holds the panel config,
            // matching the two objects that listScreenSetting sends out.
            Map<String, Object> leftDomain = ParamUtil.getJsonDomain("leftDomain");
            Map<String, Object> rightDomain = ParamUtil.getJsonDomain("rightDomain");

            // The two saves run one after the other; if the second throws, the first has already
            // been called, and the client receives the failure result.
            meetingSettingManager.saveOrUpdateMeetingScreenSet(leftDomain);
            meetingSettingManager.saveOrUpdateMeetingPanelConfig(rightDomain);

            // The JSON result is written straight to the response, which is why the method returns
            // null instead of a view.
            super.rendText(response, JSONUtil.toJSONString(Result.of(true)));
        } catch (Exception e) {
            LOG.error("", e);
            // The exception's localized message goes back to the client inside a false Result.
            Result error = Result.of(false, e.getLocalizedMessage());
            try {
                super.rendText(response, JSONUtil.toJSONString(error));
            } catch (IOException e1) {
                LOG.error("", e1);
            }
        }
        return null;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView listMeetingPanel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("meeting/screen/meetingPanel");
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView meetingPanelDesc(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/screen/meetingPanelDesc");
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView meetingPanelAdd(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/screen/meetingPanelAdd");
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView meetingPanelEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Edit reuses the add page; the oper parameter is passed through to tell the page which
        // mode it is in.
        ModelAndView mav = new ModelAndView("meeting/screen/meetingPanelAdd");
        String oper = request.getParameter("oper");
        String panelId = request.getParameter("panelId");
        // panelId must be a numeric string, because Long.valueOf throws NumberFormatException on
        // null or non-numeric input; when no panel is found, only oper reaches the page.
        MeetingPanel mp = meetingSettingManager.getPanelById(Long.valueOf(panelId));
        if (mp != null) {
            mav.addObject("panelId", mp.getId());
            mav.addObject("panelName", mp.getPanelName());
            // The short link is built from the request's base context plus "/g/" and the stored
            // panel URL fragment.
            mav.addObject("panelUrl", Strings.getBaseContext(request) + "/g/" + mp.getPanelUrl());
            // The tip text takes this request's server name and port, joined by a colon, as its
            // argument.
            mav.addObject("intranetTips", ResourceUtil.getString("mr.label.shorturl.realtips",request.getServerName()+":"+request.getServerPort()));
            mav.addObject("roomScope", mp.getRoomScope());
            // Room ids are sent both raw and as names, so the page can show the scope and also
            // submit it.
            mav.addObject("roomScopeNames", MeetingUtil.convertRoomIds2Name(mp.getRoomScope()));
        }
        mav.addObject("oper", oper);
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView chooseMeetingRooms(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/screen/chooseMeetingRooms");
        // A blank panelId becomes "-1" so that the parse below always gets a number; the -1 path
        // depends on getPanelById returning null for it.
        String panelId = Strings.isBlank(request.getParameter("panelId")) ? "-1" : request.getParameter("panelId");
        // Ids already picked on the page but not yet saved; they are used only when no stored
        // panel is found.
        List<Long> pageRoomIds = MeetingUtil.getIdList(request.getParameter("pageRoomIds"));
        // Candidate rooms start as every room of the current account and are then filtered in
        // place.
        List<MeetingRoom> selectRooms = meetingRoomManager.findRoomsByAccountId(AppContext.currentAccountId());

        List<MeetingRoom> scopeRooms = Lists.newArrayList();
        MeetingPanel mp = meetingSettingManager.getPanelById(Long.valueOf(panelId));
        if (mp != null) {
            List<Long> roomScopeIds = MeetingUtil.getIdList(mp.getRoomScope());
            // For a stored panel, the right-hand list is the panel's saved scope, loaded by id.
            scopeRooms = meetingRoomManager.getRoomListById2(new HashSet<>(roomScopeIds));

            if (selectRooms != null) {
                Iterator<MeetingRoom> it = selectRooms.iterator();
                while (it.hasNext()) {
                    MeetingRoom r = it.next();
                    // Disabled rooms and rooms already in scope are removed, so a room never shows
                    // in both lists; for example, with scope {A} and enabled rooms A and B, only B
                    // remains selectable.
                    if (r.getStatus() != MeetingRoomStatus.enable.key() || (roomScopeIds != null && roomScopeIds.contains(r.getId()))) {
                        it.remove();
                    }
                }
            }
        } else {
            // Without ids from the page, scopeRooms stays the empty list created above.
            if (CollectionUtils.isNotEmpty(pageRoomIds)) {
                scopeRooms = meetingRoomManager.getRoomListById2(new HashSet<>(pageRoomIds));
            }

            if (selectRooms != null) {
                Iterator<MeetingRoom> it = selectRooms.iterator();
                while (it.hasNext()) {
                    MeetingRoom r = it.next();
                    // Same filtering as the stored-panel case, but against the ids posted from the
                    // page.
                    if (r.getStatus() != MeetingRoomStatus.enable.key() || (pageRoomIds != null && pageRoomIds.contains(r.getId()))) {
                        it.remove();
                    }
                }
            }
        }
        mav.addObject("selectRooms", selectRooms);
        mav.addObject("scopeRooms", scopeRooms);
        return mav;
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView meetingPanelConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("meeting/screen/meetingPanelConfig");
        return mav;
    }

    /**
     * 会议上报界面显示
     */

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView adminMeetingReport(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("meeting/admin/adminMeetingReport");
        // The range ends at the last moment of today and starts on the first day of that year,
        // with both formatted to minutes for the date fields.
        Date now = Datetimes.getTodayLastTime();
        Date firstDay = Datetimes.getFirstDayInYear(now);

        mav.addObject("firstTime", Datetimes.format(firstDay, "yyyy-MM-dd HH:mm"));
        mav.addObject("nowTime", Datetimes.format(now, "yyyy-MM-dd HH:mm"));
        return mav;
    }

}
