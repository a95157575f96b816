/*
 * Creates QR codes and short URLs for meeting rooms, meetings and meeting panels, builds the data
 * shown on room screens, panel displays and sign-in pages, and records QR-code sign-ins. Each
 * generated QR file id or short URL is only set on the object passed in; nothing here saves it.
 * The screen and panel builders join data from the room, meeting and booking managers with the
 * account's screen settings. Every file id they hand to the page is first registered as viewable
 * without login. The sign-in methods read and write MeetingQrcodeSign rows through the DAO, using
 * the current user and account taken from AppContext.
 */
package com.rentedex.apps.meeting.manager;

import com.google.common.collect.Maps;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingBarCodeConstant;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingUserType;
import com.rentedex.apps.meeting.dao.MeetingQrcodeSignDao;
import com.rentedex.apps.meeting.dao.MeetingQrcodeSignDaoImpl;
import com.rentedex.apps.meeting.po.MeetingPanel;
import com.rentedex.apps.meeting.po.MeetingQrcodeSign;
import com.rentedex.apps.meeting.po.MeetingScreenSet;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingMemberVO;
import com.rentedex.apps.meeting.vo.MeetingPanelConfigVO;
import com.rentedex.apps.meeting.vo.MeetingPanelDisplayVO;
import com.rentedex.apps.meetingroom.constants.MeetingRoomConstant;
import com.rentedex.apps.meetingroom.constants.MeetingRoomEnums;
import com.rentedex.apps.meetingroom.constants.MeetingRoomStatus;
import com.rentedex.apps.meetingroom.manager.MeetingRoomAppManager;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.barCode.vo.BarCodeParamVo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileSecurityManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.publicqrcode.manager.PublicQrCodeManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.urlshortener.URLShortener;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgVisitor;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.util.MeetingEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * Collaborators arrive through setters and are not null-checked, so every one must be wired before
 * a method runs; several methods also need a current user, account or request in AppContext.
 */
public class MeetingBarCodeManagerImpl implements MeetingBarCodeManager {

    private static final Log LOGGER = CtpLogFactory.getLog(MeetingBarCodeManagerImpl.class);

    private MeetingManager meetingManager;

    private MeetingRoomManager meetingRoomManager;

    private MeetingRoomAppManager meetingRoomAppManager;

    private MeetingSettingManager meetingSettingManager;

    private MeetingQrcodeSignDao meetingQrcodeSignDao;

    private FileSecurityManager fileSecurityManager;

    private PublicQrCodeManager publicQrCodeManager;

    private AffairManager affairManager;

    private OrgManager orgManager;

    private AppLogManager appLogManager;

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }


    public void setMeetingSettingManager(MeetingSettingManager meetingSettingManager) {
        this.meetingSettingManager = meetingSettingManager;
    }

    /**
     * The parameter is the concrete DAO class while the field is the interface, so the wiring must
     * supply a MeetingQrcodeSignDaoImpl.
     */
    public void setMeetingQrcodeSignDao(MeetingQrcodeSignDaoImpl meetingQrcodeSignDao) {
        this.meetingQrcodeSignDao = meetingQrcodeSignDao;
    }

    public void setFileSecurityManager(FileSecurityManager fileSecurityManager) {
        this.fileSecurityManager = fileSecurityManager;
    }

    public void setMeetingRoomAppManager(MeetingRoomAppManager meetingRoomAppManager) {
        this.meetingRoomAppManager = meetingRoomAppManager;
    }

    public void setPublicQrCodeManager(PublicQrCodeManager publicQrCodeManager) {
        this.publicQrCodeManager = publicQrCodeManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    @Override
    public void createMeetingRoomBarCode(MeetingRoom meetingRoom) throws BusinessException {
        // Room booking QR is 400x400 pixels; the params map stores the QR type and room id so a
        // scan can be routed back to this room.
        BarCodeParamVo barCodeParamVo = new BarCodeParamVo();
        barCodeParamVo.setWidth(400);
        barCodeParamVo.setHeight(400);

        Map<String, String> params = new HashMap<String, String>(16);
        params.put("qrCodeType", MeetingBarCodeConstant.QrCodeType.meetingRoomApply.name());
        params.put("meetingRoomId", meetingRoom.getId().toString());
        //生成会议室预定的二维码
        Long fileUrl = publicQrCodeManager.createPublicQrCode(ApplicationCategoryEnum.meeting.name(), meetingRoom.getId(), AppContext.currentAccountId(), params, barCodeParamVo);
        meetingRoom.setQrCodeApply(fileUrl);
    }

    @Override
    public void createMeetingBarCode(MtMeeting meeting) throws BusinessException {
        // Same flow as the room code, but typed meetingCheckIn and keyed by meeting id; the
        // resulting file id goes into qrCodeCheckIn.
        BarCodeParamVo barCodeParamVo = new BarCodeParamVo();
        barCodeParamVo.setWidth(400);
        barCodeParamVo.setHeight(400);

        Map<String, String> params = new HashMap<String, String>(16);
        params.put("qrCodeType", MeetingBarCodeConstant.QrCodeType.meetingCheckIn.name());
        params.put("meetingId", meeting.getId().toString());
        //生成会议签到二维码
        Long fileUrl = publicQrCodeManager.createPublicQrCode(ApplicationCategoryEnum.meeting.name(), meeting.getId(), AppContext.currentAccountId(), params, barCodeParamVo);
        meeting.setQrCodeCheckIn(fileUrl);
    }

    @Override
    public void createMeetingInviteBarCode(MtMeeting meeting) throws BusinessException {
        // Invite code is smaller (240x240) with a 68x68 logo drawn on it.
        BarCodeParamVo barCodeParamVo = new BarCodeParamVo();
        barCodeParamVo.setWidth(240);
        barCodeParamVo.setHeight(240);
        barCodeParamVo.setLogoHeight(68);
        barCodeParamVo.setLogoWidth(68);
        barCodeParamVo.setLogoPath(MeetingConstant.MINI_PROGRAM_LOGO_PATH);
        // "H" is the highest QR error-correction level, which keeps the code readable when the
        // logo covers part of it.
        barCodeParamVo.setErrorLevel("H");

        Map<String, String> params = new HashMap<String, String>(16);
        params.put("qrCodeType", MeetingBarCodeConstant.QrCodeType.meetingInvite.name());
        params.put("meetingId", meeting.getId().toString());
        //生成会议邀请二维码
        Long fileUrl = publicQrCodeManager.createPublicQrCode(ApplicationCategoryEnum.meeting.name(), meeting.getId(), AppContext.currentAccountId(), params, barCodeParamVo);
        meeting.setQrCodeInvite(fileUrl);
    }

    @Override
    public Map<String, Object> meetingPanelData(Map<String, Object> param) throws BusinessException {
        Map<String, Object> result = new HashMap<>(16);
        //获取会议室
        Long meetingRoomId = ParamUtil.getLong(param, "meetingRoomId", -1L);
        MeetingRoom room = meetingRoomManager.getRoomById(meetingRoomId);

        // An unknown room yields a map holding only screenEnable=false; callers must not expect
        // any other key.
        if (room == null) {
            result.put("screenEnable", false);
            return result;
        }

        Map<String, Object> queryParam = new HashMap<>(16);
        queryParam.put(MeetingRoomConstant.roomId.name(), meetingRoomId);
        queryParam.put(MeetingRoomConstant.status.name(), MeetingEnum.MeetingRoomStateEnum.MeetingRoomState_App_Yes.key());
        // The window runs from now to the last moment of the day six days ahead. The later bound
        // is passed under the startDatetime key and the current time under endDatetime.
        queryParam.put(MeetingRoomConstant.startDatetime.name(), Datetimes.getLastTime(DateUtil.addDay(new Date(), 6)));
        queryParam.put(MeetingRoomConstant.endDatetime.name(), new Date());

        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setPage(-1);
        flipInfo.setSize(-1);
        // The bookings are read back from flipInfo.getData() below, not from a return value.
        meetingRoomAppManager.findRoomAppByParam(queryParam, flipInfo);

        List<Map<String, Object>> roomAppList = flipInfo.getData();
        Long accountId = room.getAccountId();
        MeetingScreenSet screenSet = meetingSettingManager.getMeetingScreenSet(accountId);
        // Without screen settings for the room's account, only screenEnable=false is returned,
        // even though the booking query has already run.
        if (screenSet == null) {
            result.put("screenEnable", false);
            return result;
        }
        result.put("roomName", room.getName());
        // The screen shows only when the account setting is enabled and the room itself has
        // enabled status.
        boolean screenEnable = screenSet.getScreenEnable() == MeetingBarCodeConstant.ScreenEnable.enable.key() && room.getStatus() == MeetingRoomStatus.enable.key();
        result.put("screenEnable", screenEnable);
        result.put("qrcodeEnable", screenSet.getQrcodeEnable());
        result.put("preMinutes", screenSet.getPreMinutes());
        result.put("tplType", screenSet.getTplType());

        // The room's booking QR must open without a session on the screen page, so it is
        // registered; the check keeps it from being added twice.
        if (!fileSecurityManager.isNeedlessLogin(room.getQrCodeApply())) {
            fileSecurityManager.addNeedlessLogin(room.getQrCodeApply());
        }
        result.put("roomBarCode", room.getQrCodeApply());
        Long logoId = screenSet.getLogoId();
        if (logoId != null) {
            if (!fileSecurityManager.isNeedlessLogin(logoId)) {
                fileSecurityManager.addNeedlessLogin(logoId);
            }
            result.put("logoId", logoId);
        }
        //解析会议室预定数据
        List<Map<String, Object>> nextMeetings = new ArrayList<>();
        // Each booking row is enriched in place with display fields. beginDate and endDate are
        // dereferenced, so every row must carry both.
        for (Map<String, Object> roomApp : roomAppList) {
            Long createUser = (Long) roomApp.get(MeetingRoomConstant.perId.name());
            Date beginDate = (Date) roomApp.get(MeetingRoomConstant.startDatetime.name());
            Date endDate = (Date) roomApp.get(MeetingRoomConstant.endDatetime.name());
            roomApp.put("createUserName", Functions.showMemberName(createUser));

            roomApp.put("beginDate", beginDate.getTime());
            roomApp.put("endDate", endDate.getTime());
            Long meetingId = (Long) roomApp.get(MeetingRoomConstant.meetingId.name());
            // The default label is "processing"; the branches below only replace it for recognised
            // states or times.
            String stateValue = ResourceUtil.getString("meeting.panel.label.processing");
            String title;
            boolean showMeetingQrCode = false;
            Date now = new Date();
            if (meetingId != null) {
                // A linked meeting is assumed to exist, since its title is read at once; its state
                // picks "next" for send and "processing" for start.
                MtMeeting meeting = meetingManager.getMeetingById(meetingId);
                title = meeting.getTitle();
                if (meeting.getState() == MeetingConstant.MeetingStateEnum.send.key()) {
                    stateValue = ResourceUtil.getString("meeting.panel.label.next");
                } else if (meeting.getState() == MeetingConstant.MeetingStateEnum.start.key()) {
                    stateValue = ResourceUtil.getString("meeting.panel.label.processing");
                }

                if (meeting.getQrCodeCheckIn() != null) {
                    if (!fileSecurityManager.isNeedlessLogin(meeting.getQrCodeCheckIn())) {
                        fileSecurityManager.addNeedlessLogin(meeting.getQrCodeCheckIn());
                    }
                    roomApp.put("meetingBarCode", meeting.getQrCodeCheckIn());
                }
                // The meeting QR shows only when qrCodeSign equals the enable key; null counts as
                // disabled.
                if (meeting.getQrCodeSign() != null && meeting.getQrCodeSign() == MeetingBarCodeConstant.QrcodeEnable.enable.key()) {
                    showMeetingQrCode = true;
                }
            } else {
                // A booking without a meeting shows its description, or an "occupied" label when
                // that is empty. Its state comes from the clock, and once past endDate it keeps
                // the default label.
                String description = roomApp.get(MeetingRoomConstant.description.name()) == null ? "" : roomApp.get(MeetingRoomConstant.description.name()).toString();
                title = Strings.isNotEmpty(description) ? description : ResourceUtil.getString("meeting.panel.label.occupied");
                if (now.before(beginDate)) {
                    stateValue = ResourceUtil.getString("meeting.panel.label.next");
                } else if (now.after(beginDate) && now.before(endDate)) {
                    stateValue = ResourceUtil.getString("meeting.panel.label.processing");
                }
            }
            roomApp.put("title", title);
            roomApp.put("state", stateValue);
            roomApp.put("showMeetingQrCode", showMeetingQrCode);
            // A booking turns active preMinutes before it begins. With begin 10:00 and preMinutes
            // 15 it is active from 9:45, and it stays so after it ends.
            boolean isActive = new Date().after(new Date(beginDate.getTime() - (screenSet.getPreMinutes() * 60 * 1000)));
            // Only the first active booking in list order becomes activeMeeting; later active
            // ones, like future ones, go into nextMeetings.
            if (isActive && result.get("activeMeeting") == null) {
                //设置进行中预定
                result.put("activeMeeting", roomApp);
            } else {
                //后续预定
                nextMeetings.add(roomApp);
            }
        }
        //会议室预定数据
        result.put("nextMeetings", nextMeetings);
        return result;
    }

    @Override
    public List<MeetingQrcodeSign> findMeetingQrcodeSignByMeetingId(Long meetingId, Long accountId) throws BusinessException {
        // Plain delegation to the DAO, filtered by both meeting and account.
        return meetingQrcodeSignDao.findByMeetingId(meetingId, accountId);
    }

    @Override
    public Map<String, Object> meetingQrCodeSignCondition(Long meetingId) throws BusinessException {
        // Screen settings come from the current user's account, not the meeting's account.
        MtMeeting meeting = meetingManager.getMeetingById(meetingId);
        MeetingScreenSet screenSet = meetingSettingManager.getMeetingScreenSet(AppContext.currentAccountId());
        Map<String, Object> result = new HashMap<>(16);
        //判断会议是否启用签到码
        boolean showMeetingQrCode = meeting.getQrCodeSign() != null && meeting.getQrCodeSign() == MeetingBarCodeConstant.QrcodeEnable.enable.key();
        result.put("showMeetingQrCode", showMeetingQrCode);
        //会议是否结束
        result.put("isMeetingEnd", MeetingHelper.isFinished(meeting.getState()));
        // isAudited compares the meeting's room state with the MeetingRoomState_App_Yes key.
        boolean isAudited = meeting.getRoomState() == MeetingEnum.MeetingRoomStateEnum.MeetingRoomState_App_Yes.key();
        //会议室是否审核
        result.put("isAudited", isAudited);
        //会议是否作废
        result.put("isMeetingCancel", meeting.getState() == MeetingConstant.MeetingStateEnum.save.key());
        Map<String, Object> conditions = new HashMap<>(16);
        // The current user counts as a member when at least one affair of the meeting app exists
        // for this meeting and user.
        conditions.put("app", ApplicationCategoryEnum.meeting.key());
        conditions.put("objectId", meetingId);
        conditions.put("memberId", AppContext.currentUserId());
        //获取会议条目
        List<CtpAffair> affairList = affairManager.getByConditions(null, conditions);
        //判断是否是参会人员
        result.put("isMeetingMember", !affairList.isEmpty());
        //判断是是否是公开会议
        boolean isPublic = meeting.getIsPublic() != null && (meeting.getIsPublic() == MeetingConstant.MeetingPublicType.isPublic.ordinal());
        boolean isEnableVisitor = orgManager.accessedByVisitor(ApplicationCategoryEnum.meeting.name(), meeting.getAccountId());
        //是公开会议并且允许外部人员进行查看
        result.put("isPublic", isPublic && isEnableVisitor);

        result.put("meetingName", meeting.getTitle());
        //配置预签到时间
        int preMinutes = screenSet != null ? screenSet.getPreMinutes() : 15;
        // With begin 14:00 and preMinutes 15, meetingSignDate is 13:45.
        Date meetingSignDate = new Date(meeting.getBeginDate().getTime() - preMinutes * 60 * 1000);
        result.put("meetingSignDate", meetingSignDate);
        result.put("meetingBeginDate", DateUtil.format(meeting.getBeginDate(), "yyyy-MM-dd HH:mm"));
        result.put("meetingEndDate", DateUtil.format(meeting.getEndDate(), "yyyy-MM-dd HH:mm"));
        //会议是否激活（1.超过预签到时间和2.会议未结束）
        result.put("isMeetingActive", new Date().after(meetingSignDate) && new Date().before(meeting.getEndDate()));


        Map<String, Object> queryParam = new HashMap<>(16);
        queryParam.put("meetingId", meetingId);
        queryParam.put("memberId", AppContext.currentUserId());
        queryParam.put("accountId", AppContext.currentAccountId());
        //获取签到集合
        FlipInfo flipInfo = new FlipInfo();
        // The FlipInfo keeps its default paging, so the list is whatever page the DAO returns for
        // this user, meeting and account.
        List<MeetingQrcodeSign> meetingQrCodeSigns = meetingQrcodeSignDao.findByParams(flipInfo, queryParam);
        //会议是否签到
        result.put("hasSign", !meetingQrCodeSigns.isEmpty());
        if (!meetingQrCodeSigns.isEmpty()) {
            //签到时间
            result.put("signDate", meetingQrCodeSigns.get(0).getSignDate());
        }
        return result;
    }

    @Override
    public void meetingQrCodeSign(Map<String, Object> params) throws BusinessException {
        // A missing meetingId becomes -1, and the meeting loaded for it is then dereferenced by
        // getAllTypeMember's result.
        Long meetingId = ParamUtil.getLong(params, "meetingId", -1L);
        User currentUser = AppContext.getCurrentUser();
        V3xOrgMember user = orgManager.getMemberById(AppContext.currentUserId());
        MtMeeting meeting = meetingManager.getMeetingById(meetingId);
        MeetingMemberVO memberVo = meetingManager.getAllTypeMember(meetingId, meeting);
        //获取所有参会人员
        List<Long> allMemberIds = memberVo.getAllMembers();
        MeetingQrcodeSign qrcodeSign;
        // Members listed by getAllMembers sign in as internal. Anyone else is typed outer when a
        // visitor, and external otherwise.
        if (allMemberIds.contains(user.getId())) {
            //内部成员
            qrcodeSign = new MeetingQrcodeSign(meetingId, user.getId(), user.getOrgAccountId(), MeetingUserType.internal.ordinal());
        } else {
            //外部成员
            Integer userType = user.isVisitor() ? MeetingUserType.outer.ordinal() : MeetingUserType.external.ordinal();
            qrcodeSign = new MeetingQrcodeSign(meetingId, user.getId(), user.getOrgAccountId(), userType);
        }
        // A new sign record is saved on each call using the member's own account id.
        meetingQrcodeSignDao.save(qrcodeSign);
        // Visitor sign-ins are also written to the application log with the visitor's name, mobile
        // and the meeting title.
        if (user.isVisitor()) {
            V3xOrgVisitor visitor = orgManager.getVisitorById(currentUser.getId());
            String userName = visitor.getName() + "(" + visitor.getMobile() + ")";
            //记录访客签到的应用日志
            appLogManager.insertLog(currentUser, 2266, new String[]{userName, meeting.getTitle()});
        }
    }

    @Override
    public Map<String, Object> meetingRoomApplyCondition(Long meetingRoomId) throws BusinessException {
        Map<String, Object> result = new HashMap<>(16);
        MeetingRoom room = meetingRoomManager.getRoomById(meetingRoomId);
        // The keys present depend on the branch. A missing room gives only isMeetingRoomExist, and
        // a deleted room gives name and roomDeleted but no enable or auth keys.
        if (room == null) {
            result.put("isMeetingRoomExist", false);
        } else {
            result.put("isMeetingRoomExist", true);
            result.put("meetingRoomName", room.getName());
            if (room.getDelFlag() == MeetingRoomEnums.MeetingRoomDelete.deleted.key()) {
                result.put("roomDeleted", true);
            } else {
                result.put("roomDeleted", false);
                result.put("roomEnable", room.getStatus() == MeetingRoomStatus.enable.key());
                //会议室是否允许扫码预定
                Long accountId = room.getAccountId();
                MeetingScreenSet screenSet = meetingSettingManager.getMeetingScreenSet(accountId);
                // Scan booking counts as allowed only when the room's account has screen settings
                // whose qrcodeEnable equals the enable key.
                boolean qrCodeEnable = screenSet != null && screenSet.getQrcodeEnable() == MeetingBarCodeConstant.QrcodeEnable.enable.key();
                result.put("qrCodeEnable", qrCodeEnable);
                // roomAuth is true when getRoomByIdWithAuth returns a room for this id.
                MeetingRoom authRoom = meetingRoomManager.getRoomByIdWithAuth(meetingRoomId);
                result.put("roomAuth", authRoom != null);
            }
        }
        return result;
    }

    @Override
    public void createMeetingRoomShortURL(MeetingRoom meetingRoom) throws BusinessException {
        // A null room is a no-op, and nothing is set.
        if (meetingRoom == null) {
            return;
        }
        // Needs a live request in AppContext. A context path of "/app" becomes "app", giving
        // "app/meetingPanel.do?method=meetingPanelDisplay&meetingRoomId=<id>".
        String ctxPath = AppContext.getRawRequest().getContextPath();
        if (ctxPath.startsWith("/")) {
            ctxPath=ctxPath.substring(1);
        }
        String longURL = ctxPath + "/meetingPanel.do?method=meetingPanelDisplay&meetingRoomId=" + meetingRoom.getId();
        // The short URL is only set on the room here and must be saved by whoever persists the
        // room.
        String shortURL = URLShortener.getShortURL(longURL);
        meetingRoom.setShortUrl(shortURL);
    }

    @Override
    public void createMeetingPanelShortURL(MeetingPanel panel) throws BusinessException {
        // Mirrors createMeetingRoomShortURL but points at the panel view and stores the result in
        // panelUrl.
        if (panel == null) {
            return;
        }
        String ctxPath = AppContext.getRawRequest().getContextPath();
        if (ctxPath.startsWith("/")) {
            ctxPath=ctxPath.substring(1);
        }
        String longURL = ctxPath + "/meetingPanel.do?method=meetingPanelView&meetingPanelId=" + panel.getId();
        String shortURL = URLShortener.getShortURL(longURL);
        panel.setPanelUrl(shortURL);
    }

    @Override
    public Map<String, Object> meetingPanelDisplay(Map<String, Object> param) throws BusinessException {
        Map<String, Object> result = new HashMap<>(16);
        // A missing meetingPanelId becomes -1, and a panel that is not found yields
        // panelEnable=false with no other fields set.
        Long meetingPanelId = ParamUtil.getLong(param, "meetingPanelId", -1L);
        MeetingPanel mp = meetingSettingManager.getPanelById(meetingPanelId);
        MeetingPanelDisplayVO vo = new MeetingPanelDisplayVO();
        if (mp != null) {
            vo.setPanelEnable(true);
            // The panel name is passed through Strings.toHTML before going into the view object.
            vo.setPanelName(Strings.toHTML(mp.getPanelName()));
            Map<String, Object> params = Maps.newHashMap();
            params.put("accountId", mp.getAccountId());
            MeetingPanelConfigVO panelConfig = meetingSettingManager.getMeetingPanelConfig(params);
            // Missing config values fall back to 1 display day, 15 switch seconds and template
            // type 1.
            Integer disPlayDays = panelConfig.getDisplayDays() == null ? 1 : panelConfig.getDisplayDays();
            vo.setDisplayDays(disPlayDays);
            vo.setSwitchSeconds(panelConfig.getSwitchSeconds() == null ? 15 : panelConfig.getSwitchSeconds());
            vo.setTemplateType(panelConfig.getTemplateType() == null ? 1 : panelConfig.getTemplateType());
            // With no logo configured, -1 is used and still registered as needless-login, so
            // logoId is never null in the view.
            Long logoId = panelConfig.getLogoId() == null ? -1L : panelConfig.getLogoId();
            if (!fileSecurityManager.isNeedlessLogin(logoId)) {
                fileSecurityManager.addNeedlessLogin(logoId);
            }
            vo.setLogoId(logoId);
            MeetingScreenSet screenSet = meetingSettingManager.getMeetingScreenSet(mp.getAccountId());
            // Meetings are loaded for the room ids in the panel's room scope over displayDays
            // days.
            List<MtMeeting> meetings = meetingManager.findMeetingsByRooms(MeetingUtil.getIdList(mp.getRoomScope()),disPlayDays);
            List<MeetingBO> meetingBos = meetingManager.getMeetingBOList(meetings);
            // Meetings are sorted by begin time, and ties by title. When titles match or o1's
            // title is blank, the comparator returns 0, as the begin dates are already equal
            // there.
            Collections.sort(meetingBos, new Comparator<MeetingBO>() {
                @Override
                public int compare(MeetingBO o1, MeetingBO o2) {
                    if (!o1.getBeginDate().equals(o2.getBeginDate())) {
                        return o1.getBeginDate().compareTo(o2.getBeginDate());
                    } else {
                        if (Strings.isNotBlank(o1.getTitle()) && !o1.getTitle().equals(o2.getTitle())) {
                            return o1.getTitle().compareTo(o2.getTitle());
                        } else {
                            return o1.getBeginDate().compareTo(o2.getBeginDate());
                        }
                    }
                }
            });
            // After sorting, panelOrder numbers the meetings 1, 2, 3 in display order.
            int order = 1;
            if(CollectionUtils.isNotEmpty(meetingBos)) {
                for (MeetingBO bo : meetingBos) {
                    bo.setPanelOrder(order++);
                        //提前开始的时间(毫秒)
                        long seconds =screenSet==null?15 * 60 * 1000:screenSet.getPreMinutes()*60*1000;
                        Date sysdate=new Date();
                        //会议进行中
                        if(bo.getBeginDate().before(sysdate)&&bo.getEndDate().after(sysdate)){
                            bo.setMeetingPanelState(MeetingConstant.MeetingPanelStateEnum.going.key());
                            bo.setMeetingPanelStateDesc(MeetingConstant.MeetingPanelStateEnum.going.text());
                            continue;
                        }
                        //预会议开始时间和系统时间的区间，即将开始
                        if(sysdate.before(bo.getBeginDate())&&sysdate.after(new Date(bo.getBeginDate().getTime()-seconds))) {
                            bo.setMeetingPanelState(MeetingConstant.MeetingPanelStateEnum.willstart.key());
                            bo.setMeetingPanelStateDesc(MeetingConstant.MeetingPanelStateEnum.willstart.text());
                            continue;
                        }
                        //等待会议
                        if(sysdate.before(new Date(bo.getBeginDate().getTime()-seconds))) {
                            bo.setMeetingPanelState(MeetingConstant.MeetingPanelStateEnum.waiting.key());
                            bo.setMeetingPanelStateDesc(MeetingConstant.MeetingPanelStateEnum.waiting.text());
                        }
                 }
             }
            vo.setNextMeetings(meetingBos);
        } else {
            vo.setPanelEnable(false);
        }
        result.put("panelVO", vo);
        return result;
    }

    @Override
    public List<MeetingQrcodeSign> findQrSignByMeetingId(Long meetingId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>(16);
        params.put("meetingId", meetingId);
        // Both -1 arguments go to FlipInfo, and the query filters by meeting only, so sign records
        // of every user and account are returned.
        FlipInfo flipInfo = new FlipInfo(-1, -1);
        List<MeetingQrcodeSign> sigins = meetingQrcodeSignDao.findByParams(flipInfo, params);
        return sigins;
    }

    @Override
    public void deleteSign(Long meetingId) throws BusinessException {
        // Hands the meeting id to the DAO's delete; what it removes is decided there.
        meetingQrcodeSignDao.delete(meetingId);

    }
}
