/*
 * Static helpers that copy a meeting form's request parameters, kept in a MeetingNewVO, into the
 * meeting, periodicity, summary, template, room booking and content objects that the same VO
 * carries, and that build per-member affair and reply records. The only shared state is the
 * MeetingNewVO each caller passes in, which these methods change in place, plus one static manager
 * used when cloning template content. The call order matters: setMeetingByVo fills the meeting
 * first, setMeetingDefaultValueByVo then stamps audit fields and assigns an id, and
 * setPeriodicityByVo reads the meeting's begin and end times. setSummaryByMeeting expects a
 * summary that setSummaryByVo has already created. createNewAffair and createNewMtReply read the
 * same map keys, and the reply flag 3 written for an inform creator is the value the affair logic
 * treats as a copied recipient with no reply.
 */
package com.rentedex.apps.meeting.util;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingConstant.DateFormatEnum;
import com.rentedex.apps.meeting.constants.MeetingConstant.MeetingCategoryEnum;
import com.rentedex.apps.meeting.constants.MeetingConstant.MeetingNatureEnum;
import com.rentedex.apps.meeting.constants.MeetingConstant.MeetingReplyFeedbackFlagEnum;
import com.rentedex.apps.meeting.constants.MeetingConstant.MeetingStateEnum;
import com.rentedex.apps.meeting.constants.MeetingConstant.PeriodicityTypeEnum;
import com.rentedex.apps.meeting.constants.MeetingConstant.RoomNeedAppEnum;
import com.rentedex.apps.meeting.manager.MeetingExtManager;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.vo.ContentVO;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.po.MeetingRoomApp;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.util.AffairUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingNewHelper {
    private static Log LOGGER = LogFactory.getLog(MeetingNewHelper.class);
    /**
     * Looked up once from AppContext when the class loads and shared by all calls. Only
     * getMeetingByTemplate uses it, to copy non-HTML body files.
     */
    private static MeetingExtManager meetingExtManager = (MeetingExtManager) AppContext.getBean("meetingExtManager");

    /**
     * 新建会议预设默认值
     *
     * @param meetingNewVo
     * @throws BusinessException
     */
    public static void setNewMeetingDefaultValue(MeetingNewVO meetingNewVo) throws BusinessException {
        // Assumes the VO already holds a meeting, because the fields below are written straight
        // onto it with no null check.
        MtMeeting meeting = meetingNewVo.getMeeting();
        meeting.setDataFormat("HTML");//默认正文格式为HTML
        // The default start comes from Datetimes.getNextPeriodMinute with a 30-minute period. The
        // default end is then exactly one hour after that start.
        meeting.setBeginDate(Datetimes.getNextPeriodMinute(meetingNewVo.getSystemNowDatetime(), 30, true));//默认开始时间
        meeting.setEndDate(Datetimes.addHour(meeting.getBeginDate(), 1));//默认结束时间
        meeting.setEmceeId(meetingNewVo.getCurrentUser().getId());//默认主持人
        // The recorder is copied from the emcee just set, so the current user fills both roles by
        // default.
        meeting.setRecorderId(meeting.getEmceeId());//默认记录人
        meeting.setProjectId(meetingNewVo.getProjectId());//默认关联项目
        // -1 means no reminder: setMeetingByVo derives remindFlag as beforeTime > 0, so -1 gives
        // false.
        meeting.setBeforeTime(-1);//默认会议提醒时间
        meeting.setMeetingType(MeetingNatureEnum.normal.key());//默认会议类型为普通会议
        // The room id is null when the request carries no roomId, which leaves the meeting without
        // a room.
        meeting.setRoom(ParamUtil.getLong(meetingNewVo.getParameterMap(), "roomId", null));

    }

    /**
     * 根据请求参数设置会议对象
     *
     * @param meetingNewVo
     * @throws BusinessException
     */
    public static void setMeetingByVo(MeetingNewVO meetingNewVo) throws BusinessException {
        Map<String, String> parameterMap = meetingNewVo.getParameterMap();
        MtMeeting meeting = meetingNewVo.getMeeting();
        // Creates the meeting and attaches it to the VO when none exists, so later helpers that
        // read getMeeting() find an object.
        if (meeting == null) {
            meeting = new MtMeeting();
            meetingNewVo.setMeeting(meeting);
        }


        // The request id is applied only when MeetingUtil.isIdNull does not treat it as null. A
        // request without an id keeps whatever id the meeting already had.
        if (!MeetingUtil.isIdNull(ParamUtil.getLong(parameterMap, "id", Constants.GLOBAL_NULL_ID))) {
            meeting.setId(ParamUtil.getLong(parameterMap, "id", Constants.GLOBAL_NULL_ID));
        }
        // createUser is copied only when the request has it, so an edit that omits it keeps the
        // stored creator.
        if (null != ParamUtil.getLong(parameterMap, "createUser", null)) {
            meeting.setCreateUser(ParamUtil.getLong(parameterMap, "createUser"));
        }
        meeting.setTitle(ParamUtil.getString(parameterMap, "title"));
        meeting.setDataFormat(ParamUtil.getString(parameterMap, "bodyType"));
        meeting.setBeginDate(ParamUtil.getDate(parameterMap, "beginDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        meeting.setEndDate(ParamUtil.getDate(parameterMap, "endDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        meeting.setEmceeId(ParamUtil.getLong(parameterMap, "emceeId"));
        meeting.setRecorderId(ParamUtil.getLong(parameterMap, "recorderId", Constants.GLOBAL_NULL_ID));
        meeting.setConferees(ParamUtil.getString(parameterMap, "conferees", ""));
        meeting.setImpart(ParamUtil.getString(parameterMap, "impart", ""));
        meeting.setTemplateId(ParamUtil.getLong(parameterMap, "templateId", Constants.GLOBAL_NULL_ID));
        // This value is replaced two lines below. The final remindFlag depends only on beforeTime:
        // for example beforeTime 15 gives true, while a missing value (default -1) or 0 gives
        // false.
        meeting.setRemindFlag("true".equals(ParamUtil.getString(parameterMap, "remindFlag", "")));
        meeting.setBeforeTime(ParamUtil.getInt(parameterMap, "beforeTime", -1));
        meeting.setRemindFlag(meeting.getBeforeTime() > 0);
        meeting.setCategory(ParamUtil.getInt(parameterMap, "category", MeetingCategoryEnum.single.key()));
        meeting.setMeetingType(ParamUtil.getString(parameterMap, "meetingNature", MeetingNatureEnum.normal.key()));
        meeting.setMeetingTypeId(ParamUtil.getLong(parameterMap, "meetingTypeId", Constants.GLOBAL_NULL_ID));
        // Falls back to the VO's projectId, for example one that setContentByContentTemplate reset
        // to -1.
        meeting.setProjectId(ParamUtil.getLong(parameterMap, "projectId", meetingNewVo.getProjectId()));
        /** 会议资源 */
        meeting.setResourcesId(ParamUtil.getString(parameterMap, "resourcesId"));
        meeting.setResourcesName(ParamUtil.getString(parameterMap, "resourcesName"));
        meeting.setIsSendTextMessages(ParamUtil.getInt(parameterMap, "SendTextMessages", 0));
        meeting.setHasAttachments("true".equals(ParamUtil.getString(parameterMap, "isHasAtt", "")));
        meeting.setRoom(ParamUtil.getLong(parameterMap, "roomId", null));
        meeting.setMeetPlace(ParamUtil.getString(parameterMap, "meetingPlace"));
        // 正文
        meeting.setContent(ParamUtil.getString(parameterMap, "content"));
        /** 会议扩展信息 */
        meeting.setMtTitle(parameterMap.get("mtTitle"));
        meeting.setLeader(parameterMap.get("leader"));
        meeting.setAttender(parameterMap.get("attender"));
        meeting.setTel(parameterMap.get("tel"));
        meeting.setNotice(parameterMap.get("notice"));
        meeting.setPlan(parameterMap.get("plan"));
        meeting.setQrCodeSign(ParamUtil.getInt(parameterMap, "qrCodeSign", 0));
        meeting.setIsPublic(ParamUtil.getInt(parameterMap, "isPublic", 0));

        /** 周期性会议 */
        meeting.setPeriodicityId(ParamUtil.getLong(parameterMap, "periodicityId", null));
        meeting.setMeetingPassword(ParamUtil.getString(parameterMap, "meetingPassword"));
        meeting.setMeetingCharacter(ParamUtil.getString(parameterMap, "meetingCharacter"));

        /** 设置关联来源属性 */
        if (ParamUtil.getInt(parameterMap, "sourceType") != null && ParamUtil.getLong(parameterMap, "sourceId") != null) {
            meeting.setSourceType(ParamUtil.getInt(parameterMap, "sourceType"));
            meeting.setSourceId(ParamUtil.getLong(parameterMap, "sourceId"));
        }

        // 视频会议处理
        if (MeetingConstant.MeetingNatureEnum.video.key().equals(meeting.getMeetingType())) {
            // videoMeetingId holds a JSON map. Keys already in it are kept, and only the four
            // video room keys below are overwritten. If parsing or serialising fails, the error is
            // logged and the meeting keeps its earlier videoMeetingId.
            try {
                Map<String, Object> ext4Map = new HashMap<String, Object>(16);

                if (Strings.isNotBlank(meeting.getVideoMeetingId())) {
                    ext4Map = JSONUtil.parseJSONString(meeting.getVideoMeetingId(), Map.class);
                }

                ext4Map.put("videoRoomId", ParamUtil.getString(parameterMap, "videoRoomId"));
                ext4Map.put("videoRoomName", ParamUtil.getString(parameterMap, "videoRoomName"));
                ext4Map.put("videoRoomAppBeginDate", ParamUtil.getDate(parameterMap, "videoRoomAppBeginDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
                ext4Map.put("videoRoomAppEndDate", ParamUtil.getDate(parameterMap, "videoRoomAppEndDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));

                meeting.setVideoMeetingId(JSONUtil.toJSONString(ext4Map));
            } catch (Exception e) {
                LOGGER.error("转换videoMeetingId视频会议参数JSON格式异常", e);
            }
        }

        // Marks the booking as a free-text place. setMeetingDefaultValueByVo reads this "mtPlace"
        // marker to set the room state to pass, so this method must run before that one.
        if (meetingNewVo.isRoomAppNew() && Strings.isNotBlank(ParamUtil.getString(parameterMap, "meetingPlace"))) {
            meetingNewVo.setSelectRoomType("mtPlace");
        }

        meetingNewVo.setResourcesId(ParamUtil.getString(parameterMap, "resourcesId"));
        meetingNewVo.setResourcesName(ParamUtil.getString(parameterMap, "resourcesName"));
        meetingNewVo.setRoomId(meeting.getRoom());
        meetingNewVo.setRoomNeedApp(ParamUtil.getString(parameterMap, "roomNeedApp"));
        // -1 stands for no booking when the request has no roomAppId.
        meetingNewVo.setRoomAppId(ParamUtil.getLong(parameterMap, "roomAppId", -1L));
        // Reuses any MeetingRoomApp already on the VO so its other fields survive. Only the start
        // and end times are replaced from the request.
        MeetingRoomApp meetingRoomApp = meetingNewVo.getMeetingRoomApp() == null ? new MeetingRoomApp() : meetingNewVo.getMeetingRoomApp();
        meetingRoomApp.setStartDatetime(ParamUtil.getDate(parameterMap, "roomAppBeginDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        meetingRoomApp.setEndDatetime(ParamUtil.getDate(parameterMap, "roomAppEndDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        meetingNewVo.setMeetingRoomApp(meetingRoomApp);
        // The label is built only when a room object is already on the VO. With room name A and
        // raw request strings x and y, it reads "A(x -- y)".
        if (meetingNewVo.getMeetingRoom() != null) {
            MeetingOptionListVO meetingOptionListVO = meetingNewVo.getMyMeetingroomAppedName() == null ? new MeetingOptionListVO() : meetingNewVo.getMyMeetingroomAppedName();
            meetingOptionListVO.setOptionId(meeting.getRoom());
            meetingOptionListVO.setOptionName(meetingNewVo.getMeetingRoom().getName() + "(" + ParamUtil.getString(parameterMap, "roomAppBeginDate") + " -- " + ParamUtil.getString(parameterMap, "roomAppEndDate") + ")");

            meetingNewVo.setMyMeetingroomAppedName(meetingOptionListVO);
        }
    }

    /**
     * Fills audit fields after setMeetingByVo. Creation fields are written only for new meetings,
     * while update fields are written on every save.
     */
    public static void setMeetingDefaultValueByVo(MeetingNewVO meetingNewVo) throws BusinessException {
        // One timestamp is taken so that a new meeting's create date and update date are
        // identical.
        Date currentDate = DateUtil.currentDate();

        MtMeeting meeting = meetingNewVo.getMeeting();
        User currentUser = meetingNewVo.getCurrentUser();
        if (meetingNewVo.isNew()) {
            meeting.setCreateDate(currentDate);
            meeting.setCreateUser(currentUser.getId());
            meeting.setAccountId(currentUser.getLoginAccount());
            meeting.setRecordState(MeetingConstant.RecordStateEnum.no.key());
        }
        meeting.setUpdateDate(currentDate);
        meeting.setUpdateUser(currentUser.getId());
        // A free-text place needs no room approval, so its room state is set straight to pass.
        // setMeetingState later relies on that state to choose start or finish.
        if ("mtPlace".equals(meetingNewVo.getSelectRoomType())) {
            meeting.setRoomState(MeetingConstant.RoomAppStateEnum.pass.key());

        }
        // Assigns an id last, only if the meeting has none. setSummaryByMeeting and the affair and
        // reply builders need this id as the object id.
        meeting.setIdIfNew();
    }

    /**
     * 设置周期性会议对象
     *
     * @param meetingNewVo
     * @throws BusinessException
     */
    public static void setPeriodicityByVo(MeetingNewVO meetingNewVo) throws BusinessException {
        Map<String, String> parameterMap = meetingNewVo.getParameterMap();
        // Creates the periodicity on demand, as setMeetingByVo does for the meeting.
        MeetingPeriodicity periodicity = meetingNewVo.getPeriodicity();
        if (periodicity == null) {
            periodicity = new MeetingPeriodicity();
            meetingNewVo.setPeriodicity(periodicity);
        }
        // GLOBAL_NULL_ID marks a new series when the request has no periodicityId. The type
        // defaults to weekly.
        periodicity.setId(ParamUtil.getLong(parameterMap, "periodicityId", Constants.GLOBAL_NULL_ID));
        periodicity.setPeriodicityType(ParamUtil.getInt(parameterMap, "periodicityType", PeriodicityTypeEnum.week.key()));
        periodicity.setScope(ParamUtil.getString(parameterMap, "periodicityScope"));
        periodicity.setStartDate(ParamUtil.getDate(parameterMap, "periodicityStartDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        periodicity.setEndDate(ParamUtil.getDate(parameterMap, "periodicityEndDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        // The series' daily start and end times are taken from the meeting's begin and end dates,
        // kept as HHmmss only. The meeting must already be filled from the request.
        periodicity.setStartHHmmss(DateUtil.format(meetingNewVo.getMeeting().getBeginDate(), DateFormatEnum.HHmmss.key()));
        periodicity.setEndHHmmss(DateUtil.format(meetingNewVo.getMeeting().getEndDate(), DateFormatEnum.HHmmss.key()));
        // Booking times are copied only when a booking start is present. The booking end is parsed
        // without its own check.
        if (Strings.isNotBlank(parameterMap.get("roomAppBeginDate"))) {
            //周期性会议的请求时间
            periodicity.setRoomAppStartHHmmss(DateUtil.format(ParamUtil.getDate(parameterMap, "roomAppBeginDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false), DateFormatEnum.HHmmss.key()));
            periodicity.setRoomAppEndHHmmss(DateUtil.format(ParamUtil.getDate(parameterMap, "roomAppEndDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false), DateFormatEnum.HHmmss.key()));
        }
    }

    /***
     * 设置summary对象
     * @param meetingNewVo
     * @throws BusinessException
     */
    public static void setSummaryByVo(MeetingNewVO meetingNewVo) throws BusinessException {
        Map<String, String> parameterMap = meetingNewVo.getParameterMap();
        MeetingSummary summary = meetingNewVo.getSummary();
        if (summary == null) {
            summary = new MeetingSummary();
            meetingNewVo.setSummary(summary);
        }
        // The conferees come from the "scopes" parameter and default to an empty string when it is
        // missing.
        summary.setConferees(ParamUtil.getString(parameterMap, "scopes", ""));
        summary.setDataFormat(ParamUtil.getString(parameterMap, "dataFormat"));
        summary.setContent(ParamUtil.getString(parameterMap, "content", ""));

        // "true".equals gives false when isHasAtt is missing, so no default value is needed.
        summary.setHasAttachments("true".equals(ParamUtil.getString(parameterMap, "isHasAtt")));
        summary.setMtTypeName(ParamUtil.getString(parameterMap, "meetingFormat"));
        summary.setMtRoomName(ParamUtil.getString(parameterMap, "roomName"));
    }

    /**
     * 从Meeting设置Summary对象
     *
     * @param meetingNewVo
     * @throws BusinessException
     */
    public static void setSummaryByMeeting(MeetingNewVO meetingNewVo) throws BusinessException {
        // Unlike setSummaryByVo, this method creates no summary, so setSummaryByVo must have run
        // first. The meeting id should also be assigned already (see setMeetingDefaultValueByVo).
        MeetingSummary summary = meetingNewVo.getSummary();
        MtMeeting meeting = meetingNewVo.getMeeting();
        summary.setMtName(meeting.getTitle());
        summary.setMtTitle(meeting.getMtTitle());
        summary.setMtBeginDate(meeting.getBeginDate());
        summary.setMtEndDate(meeting.getEndDate());
        summary.setMtCreateUser(meeting.getCreateUser());
        summary.setMeetingId(meeting.getId());
    }

    /**
     * 从meeting 设置template对象
     *
     * @param meetingNewVo
     * @throws BusinessException
     */
    public static void setTemplateByMeeting(MeetingNewVO meetingNewVo) throws BusinessException {
        MtMeeting meeting = meetingNewVo.getMeeting();
        MeetingTemplate template = meetingNewVo.getTemplate();
        // Creates the template on demand. Its id is set only when the meeting already references a
        // template, so saving again updates that template rather than adding a new one.
        if (template == null) {
            template = new MeetingTemplate();
            meetingNewVo.setTemplate(template);
        }
        if (!MeetingUtil.isIdNull(meetingNewVo.getMeeting().getTemplateId())) {
            template.setId(meetingNewVo.getMeeting().getTemplateId());
        }
        template.setTitle(meeting.getTitle());
        // The name is the meeting title followed by the localised "mt.personaltemplete" text.
        template.setTemplateName(meeting.getTitle() + ResourceUtil.getString("mt.personaltemplete"));//    （个人模板）
        template.setDataFormat(meeting.getDataFormat());
        template.setEmceeId(meeting.getEmceeId());
        template.setRecorderId(meeting.getRecorderId());
        template.setConferees(meeting.getConferees());
        template.setImpart(meeting.getImpart());
        template.setCreateUser(meeting.getCreateUser());
        template.setCreateDate(meeting.getCreateDate());
        template.setAccountId(meeting.getAccountId());
        template.setContent(meeting.getContent());
        template.setMeetingType(meeting.getMeetingType());
        // The meeting type is stored in both meetingType and meetingNature.
        template.setMeetingNature(meeting.getMeetingType());
        template.setMeetingCharacter(meeting.getMeetingCharacter());
        template.setBeforeTime(meeting.getBeforeTime());
        template.setProjectId(meeting.getProjectId());
        template.setMeetingTypeId(meeting.getMeetingTypeId());
        template.setResourcesId(meeting.getResourcesId());
        template.setResourcesName(meeting.getResourcesName());
        // The room is stored as text, and a null room becomes "-1". getMeetingByTemplate parses
        // this back with Long.valueOf.
        template.setRoom(String.valueOf(meeting.getRoom() == null ? -1L : meeting.getRoom()));
        template.setIsSendTextMessages(meeting.getIsSendTextMessages());
        // The body-template id comes from the VO, not from the meeting's own templateId, which
        // became the template's id above.
        template.setTemplateId(meetingNewVo.getContentTemplateId());
        template.setPeriodicityId(meeting.getPeriodicityId());
        // Templates are always stored with the save state, whatever state the meeting has.
        template.setState(MeetingStateEnum.save.key());
        /** 会议扩展信息 */
        template.setMtTitle(meeting.getMtTitle());
        template.setLeader(meeting.getLeader());
        template.setAttender(meeting.getAttender());
        template.setTel(meeting.getTel());
        template.setNotice(meeting.getNotice());
        template.setPlan(meeting.getPlan());
        template.setMeetPlace(meeting.getMeetPlace());
        template.setQrCodeSign(meeting.getQrCodeSign());
        template.setIsPublic(meeting.getIsPublic());
    }

    /**
     * 通过模板得到Meeting对象
     *
     * @param template
     * @return MtMeeting
     * @throws BusinessException
     */
    public static MtMeeting getMeetingByTemplate(MeetingTemplate template) throws BusinessException {
        // The id is assigned first because the non-HTML branch below uses it to name the cloned
        // body file.
        MtMeeting meeting = new MtMeeting();
        meeting.setIdIfNew();
        meeting.setTitle(template.getTitle());
        meeting.setDataFormat(template.getDataFormat());
        meeting.setEmceeId(template.getEmceeId());
        meeting.setRecorderId(template.getRecorderId());
        meeting.setConferees(template.getConferees());
        meeting.setImpart(template.getImpart());
        meeting.setCreateUser(template.getCreateUser());
        meeting.setCreateDate(new Date());
        meeting.setAccountId(template.getAccountId());
        meeting.setBeforeTime(template.getBeforeTime());
        meeting.setProjectId(template.getProjectId());
        meeting.setMeetingTypeId(template.getMeetingTypeId());
        meeting.setResourcesId(template.getResourcesId());
        meeting.setResourcesName(template.getResourcesName());
        // The new meeting points back to the template's own id, and its category is fixed to
        // periodicity, so this builder serves recurring meetings.
        meeting.setTemplateId(template.getId());
        meeting.setPeriodicityId(template.getPeriodicityId());
        meeting.setCategory(MeetingCategoryEnum.periodicity.key());
        meeting.setState(MeetingStateEnum.send.key());
        meeting.setMeetingType(template.getMeetingType());
        meeting.setProjectId(template.getProjectId());
        meeting.setBeforeTime(template.getBeforeTime());
        // The room is skipped when the text is null or the literal "null". A stored "-1" still
        // parses, giving room -1.
        if (template.getRoom() != null && !"null".equals(template.getRoom())) {
            meeting.setRoom(Long.valueOf(template.getRoom()));
        }
        // The update user is taken from AppContext, not from the template, so the user making the
        // call is recorded.
        meeting.setUpdateDate(DateUtil.currentDate());
        meeting.setUpdateUser(AppContext.currentUserId());
        meeting.setMeetingTypeId(template.getMeetingTypeId());
        meeting.setIsSendTextMessages(template.getIsSendTextMessages());
        /** 会议扩展信息 **/
        meeting.setMtTitle(template.getMtTitle());
        meeting.setLeader(template.getLeader());
        meeting.setAttender(template.getAttender());
        meeting.setTel(template.getTel());
        meeting.setNotice(template.getNotice());
        meeting.setPlan(template.getPlan());
        meeting.setMeetPlace(template.getMeetPlace());
        meeting.setQrCodeSign(template.getQrCodeSign());
        meeting.setIsPublic(template.getIsPublic());
        // For non-HTML bodies the template's content holds a file id. That file is cloned under
        // the new meeting's id and create date, and the meeting's content then becomes its own id
        // as text. HTML content is copied as it is.
        if (!"HTML".equals(meeting.getDataFormat())) {
            meetingExtManager.cloneOfficeFile(Long.valueOf(template.getContent()), meeting.getId(), meeting.getCreateDate());
            meeting.setContent(String.valueOf(meeting.getId()));
        } else {
            meeting.setContent(template.getContent());
        }
        return meeting;
    }

    public static void setContentByContentTemplate(MeetingNewVO meetingNewVo) throws BusinessException {
        // Does nothing without a content template. When one is set, its format and body replace
        // the meeting's, and the VO's projectId is reset to -1.
        if (meetingNewVo.getContentTemplate() != null) {
            meetingNewVo.getMeeting().setDataFormat(meetingNewVo.getContentTemplate().getTemplateFormat());
            meetingNewVo.getMeeting().setContent(meetingNewVo.getContentTemplate().getContent());
            meetingNewVo.setProjectId(-1L);
            // The ContentVO carries the same body and format, plus the template's create date, for
            // display.
            ContentVO contentVo = new ContentVO();
            contentVo.setContent(meetingNewVo.getContentTemplate().getContent());
            contentVo.setCreateDate(meetingNewVo.getContentTemplate().getCreateDate());
            contentVo.setDataFormat(meetingNewVo.getContentTemplate().getTemplateFormat());
            meetingNewVo.setContentVo(contentVo);

        }

    }

    /**
     * 直接返回会议室审核通过状态
     */
    public static Integer getMeetingroomAppStatus(MeetingNewVO meetingNewVo) throws BusinessException {
        // Both paths return the pass key, so the result does not depend on whether the room needs
        // approval.
        MeetingRoom room = meetingNewVo.getMeetingRoom();
        if (room != null && RoomNeedAppEnum.no.key() == room.getNeedApp()) {
            return MeetingConstant.RoomAppStateEnum.pass.key();
        }


        return MeetingConstant.RoomAppStateEnum.pass.key();
    }

    /**
     * 通过前段请求的parameterMap获取 MeetingRoomAppVO会议预定对象
     *
     * @throws BusinessException
     */
    public static MeetingRoomAppVO getMeetingRoomAppVOByParameterMap(MeetingNewVO meetingNewVO) throws BusinessException {
        Map<String, String> parameterMap = meetingNewVO.getParameterMap();
        // Fills the VO's existing MeetingRoomAppVO in place, so one must already be set on it.
        MeetingRoomAppVO meetingRoomAppVO = meetingNewVO.getMeetingRoomAppVO();
        meetingRoomAppVO.setRoomAppId(ParamUtil.getLong(parameterMap, "roomAppId"));
        meetingRoomAppVO.setRoomId(ParamUtil.getLong(parameterMap, "roomId"));
        meetingRoomAppVO.setStartDatetime(ParamUtil.getDate(parameterMap, "roomAppBeginDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        meetingRoomAppVO.setEndDatetime(ParamUtil.getDate(parameterMap, "roomAppEndDate", null, DateFormatEnum.yyyyMMddHHmmss.key(), false));
        // needApp is true only when the request value is exactly "1". Any other value, or none,
        // gives false.
        meetingRoomAppVO.setRoomNeedApp("1".equals(ParamUtil.getString(parameterMap, "roomNeedApp")));
        meetingRoomAppVO.setCurrentUser(meetingNewVO.getCurrentUser());
        meetingRoomAppVO.setMeeting(meetingNewVO.getMeeting());
        meetingRoomAppVO.setSystemNowDatetime(meetingNewVO.getSystemNowDatetime());
        // The periodicity ids and dates come from the VO, not from the request map, so they must
        // be set on the VO before this call.
        meetingRoomAppVO.setPeriodicityId(meetingNewVO.getPeriodicityId());
        meetingRoomAppVO.setPeriodicityTemplateId(meetingNewVO.getPeriodicityTemplateId());
        meetingRoomAppVO.setPeriodicityDatesList(meetingNewVO.getPeriodicityDatesList());
        // The flag is true exactly when the request sends the string "false". A missing value or
        // any other value gives false.
        meetingRoomAppVO.setCheckRoomChangeFlag("false".equals(ParamUtil.getString(parameterMap, "checkRoomChangeFlag")));
        meetingNewVO.setMeetingRoomAppVO(meetingRoomAppVO);
        return meetingRoomAppVO;
    }

    /**
     * 判断是否发生人员任命的变更
     *
     * @param meeting
     * @param oldMeeting
     * @throws BusinessException
     */
    public static boolean equalsConferees(MtMeeting meeting, MtMeeting oldMeeting) throws BusinessException {
        // Returns true, meaning no change, when there is no previous meeting. Otherwise any
        // difference in emcee, recorder, conferees or impart makes it return false.
        if (oldMeeting != null) {
            if (!Strings.equals(meeting.getEmceeId(), oldMeeting.getEmceeId()) // 是否主持变了
                    || !Strings.equals(meeting.getRecorderId(), oldMeeting.getRecorderId()) // 是否记录变了
                    || !Strings.equals(meeting.getConferees(), oldMeeting.getConferees())// 是否参与人变了
                    || !Strings.equals(meeting.getImpart(), oldMeeting.getImpart())) {// 是否旁听人变了
                return false;
            }
        }
        return true;
    }

    /**
     * 修改时判断会议预定发生了变化
     *
     * @param meetingRoomApp
     * @param meetingRoomAppOld
     * @return
     */
    public static boolean isRoomAppHasChanged(MeetingRoomApp meetingRoomApp,
                                              MeetingRoomApp meetingRoomAppOld) throws BusinessException {
        // flag means "unchanged". It starts true, so if either booking is null the method returns
        // false, meaning not changed.
        boolean flag = true;
        if (meetingRoomApp != null && meetingRoomAppOld != null) {
            // Room ids are compared only when both are present. A missing id on either side counts
            // as the same room.
            if ((meetingRoomApp.getRoomId() != null) && (meetingRoomAppOld.getRoomId() != null)) {
                flag = meetingRoomApp.getRoomId().longValue() == meetingRoomAppOld.getRoomId().longValue();
            }
            // The times are compared as strings from MeetingDateUtil.formatMeetingDate, so two
            // times that format the same count as equal. For example, same room and same start but
            // a different end makes flag false, and the method returns true.
            if (flag) {
                // 按格式化后的字符串比较起止时间
                flag = MeetingDateUtil.formatMeetingDate(meetingRoomApp
                        .getStartDatetime()).equals(
                        MeetingDateUtil.formatMeetingDate(meetingRoomAppOld
                                .getStartDatetime()))
                        && MeetingDateUtil.formatMeetingDate(meetingRoomApp
                        .getEndDatetime())
                        .equals(MeetingDateUtil
                                .formatMeetingDate(meetingRoomAppOld
                                        .getEndDatetime()));
            }
        }
        return !flag;
    }

    /**
     * 添加到receiverList 中
     *
     * @param userIdList   用来放置已经存在的member ID
     * @param memberIdList 收件人列表
     * @param memberId     待添加的人员
     * @throws BusinessException
     */

    public static void addToList(Set<Long> userIdList, List<Long> memberIdList, Long memberId) throws BusinessException {
        // The set gives fast duplicate checks, and the list keeps insertion order. With the set
        // holding {5}, adding 5 does nothing, while adding 7 puts 7 into both. Ids that
        // MeetingUtil.isIdNull treats as null are skipped.
        if (!MeetingUtil.isIdNull(memberId) && !userIdList.contains(memberId)) {
            userIdList.add(memberId);
            memberIdList.add(memberId);
        }
    }

    /**
     * 创建affair对象
     *
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    public static CtpAffair createNewAffair(Map<String, Object> map) throws BusinessException {
        // Builds one affair for the member in map key "memberId" and the meeting in "objectId".
        // The other keys set the sender, subject, dates, body type, attachments and extra
        // properties.
        CtpAffair affair = new CtpAffair();
        affair.setIdIfNew();
        affair.setObjectId((Long) map.get("objectId"));
        Long memberId = (Long) map.get("memberId");
        Long creatorId = (Long) map.get("createUser");
        Map<Long, Integer> memberReplyMap = (Map<Long, Integer>) map.get("memberReplyMap");
        // A recorded reply chooses the state: attend gives pending and joined, unattend gives
        // unattend and not joined, pending gives pending and paused, noreply gives pending and
        // unread. If a flag matches none of these branches, state and subState are left unset.
        if (memberReplyMap != null && memberReplyMap.get(memberId) != null) {
            Integer flag = memberReplyMap.get(memberId);
            if (MeetingReplyFeedbackFlagEnum.attend.key() == flag) {
                affair.setState(StateEnum.col_pending.key());
                affair.setSubState(SubStateEnum.meeting_pending_join.key());
            } else if (MeetingReplyFeedbackFlagEnum.unattend.key() == flag) {
                affair.setState(StateEnum.mt_unAttend.key());
                affair.setSubState(SubStateEnum.meeting_pending_unJoin.key());
            } else if (MeetingReplyFeedbackFlagEnum.pending.key() == flag) {
                affair.setState(StateEnum.col_pending.key());
                affair.setSubState(SubStateEnum.meeting_pending_pause.key());
            } else if (MeetingReplyFeedbackFlagEnum.noreply.key() == flag) {
                affair.setState(StateEnum.col_pending.key());
                affair.setSubState(SubStateEnum.col_pending_unRead.key());
            } else if (3 == flag) {//抄送没有回复
                affair.setState(StateEnum.col_pending.key());
                affair.setSubState(SubStateEnum.meeting_pending_join.key());
            }
        } else {
            // Without a reply entry, the state comes from the caller's "state" key and the member
            // starts as unread.
            affair.setState((Integer) map.get("state"));
            affair.setSubState(SubStateEnum.col_pending_unRead.key());
        }
        // 创建人的状态不能改变
        if (memberId.equals(creatorId)) {
            affair.setSubState(SubStateEnum.meeting_pending_join.key());
        }

        affair.setNodePolicy((String) map.get("inform"));
        affair.setSenderId((Long) map.get("createUser"));
        affair.setSubject((String) map.get("subject"));
        affair.setApp(ApplicationCategoryEnum.meeting.getKey());
        affair.setDelete(false);
        affair.setSubApp(ApplicationSubCategoryEnum.meetingNotification.getKey());
        affair.setMemberId(memberId);
        // The receive and complete times are the meeting's begin and end dates rather than the
        // time of the call.
        affair.setReceiveTime((Date) map.get("beginDate"));
        affair.setCompleteTime((Date) map.get("endDate"));
        affair.setCreateDate((Date) map.get("createDate"));
        affair.setUpdateDate((Date) map.get("updateDate"));
        affair.setBodyType((String) map.get("bodyType"));
        AffairUtil.setHasAttachments(affair, (Boolean) map.get("hasAttachments"));
        //加入该人员下的Agent信息
        AgentModel agent = MeetingHelper.getMeetingAgent(memberId);
        // The meeting start stands for "now" here. An agent is set as proxy only when its end date
        // is after the start. For example, an agent whose end date is the day before the meeting
        // is ignored.
        Date now = (Date) map.get("beginDate");
        if (agent != null && agent.getEndDate().after(now)) {
            affair.setProxyMemberId(agent.getAgentId());
        }
        // Extra affair properties are written only when the caller supplies them.
        if (map.get("affairExtParam") != null) {
            AffairUtil.setExtProperty(affair, (Map<String, Object>) map.get("affairExtParam"));
        }
        return affair;
    }

    /**
     * 创建新MeetingReply
     *
     * @param map
     * @return
     */
    public static MtReply createNewMtReply(Map<String, Object> map) throws BusinessException {
        Long memberId = (Long) map.get("memberId");

        MtReply mtreplyTemp = new MtReply();
        mtreplyTemp.setIdIfNew();
        mtreplyTemp.setMeetingId((Long) map.get("objectId"));
        mtreplyTemp.setUserId(memberId);
        //创建人自动统计回复已阅
        Long creatorId = (Long) map.get("createUser");
        // The creator is counted as having replied and read at creation time. Every other member
        // starts with noreply.
        if (creatorId.equals(memberId)) {
            if ("inform".equals(map.get("inform"))) {
                // 3 is the value createNewAffair's literal-3 branch handles for an inform-type
                // meeting's creator.
                mtreplyTemp.setFeedbackFlag(3); //告知类型的发起人回复标记为3
            } else {
                mtreplyTemp.setFeedbackFlag(MeetingReplyFeedbackFlagEnum.attend.key());
            }
            mtreplyTemp.setReadDate(new Date());
            // lookTime is built by formatting the current time and parsing it back with
            // Timestamp.valueOf, so it carries only the precision of that pattern.
            mtreplyTemp.setLookTime(Timestamp.valueOf(Datetimes.format(new Date(), "yyyy-MM-dd HH:mm:ss.S").toString()));
        } else {
            mtreplyTemp.setFeedbackFlag(MeetingReplyFeedbackFlagEnum.noreply.key());
        }
        return mtreplyTemp;
    }

    /**
     * 取人员的名称
     *
     * @param orgManager
     * @param memberid
     * @return
     * @throws BusinessException
     */
    public static String getOrgMemberName(OrgManager orgManager, Long memberid) throws BusinessException {
        V3xOrgMember orgMember = orgManager.getMemberById(memberid);
        // Returns an empty string when no member has this id.
        return orgMember == null ? "" : orgMember.getName();
    }

    /**
     * 取内部的地点名称
     *
     * @param meetingRoomManager
     * @param meetRoom
     * @param meetingPlace
     * @return
     * @throws BusinessException
     */
    public static String getMeetingPlaceName(MeetingRoomManager meetingRoomManager,
                                             Long meetRoom, String meetingPlace) throws BusinessException {
        MeetingRoom room = null;
        // The room is looked up only for an id that MeetingUtil.isIdNull does not treat as null.
        // If the id is null or no room is found, the free-text place is returned instead.
        if (!MeetingUtil.isIdNull(meetRoom)) {
            room = meetingRoomManager.getRoomById(meetRoom);
        }
        return room == null ? meetingPlace : room.getName();
    }

    public static void setMeetingState(MeetingNewVO meetingNewVo) throws BusinessException {
        // A "save" action always stays a draft, whatever the times. Otherwise the state depends on
        // the approved room state and on the system time compared with the meeting's begin and
        // end.
        if ("save".equals(meetingNewVo.getAction())) {
            meetingNewVo.getMeeting().setState(MeetingStateEnum.save.key());
        } else if (MeetingHelper.isRoomPass(meetingNewVo.getMeeting().getRoomState())
                && meetingNewVo.getSystemNowDatetime().after(meetingNewVo.getMeeting().getBeginDate())
                && meetingNewVo.getSystemNowDatetime().before(meetingNewVo.getMeeting().getEndDate())) {
            meetingNewVo.getMeeting().setState(MeetingStateEnum.start.key());
        } else if (MeetingHelper.isRoomPass(meetingNewVo.getMeeting().getRoomState())
                        && meetingNewVo.getSystemNowDatetime().after(meetingNewVo.getMeeting().getEndDate())) {
                meetingNewVo.getMeeting().setState(MeetingStateEnum.finish.key());
        } else{
            meetingNewVo.getMeeting().setState(MeetingStateEnum.send.key());
        }
    }



    public static void setSummaryState(MeetingNewVO meetingNewVo) throws BusinessException{
        // The summary follows the same action rule: "save" keeps it as a draft, and any other
        // action publishes it. A summary must already be on the VO.
        if("save".equals(meetingNewVo.getAction())){
            meetingNewVo.getSummary().setState(MeetingConstant.SummaryStateEnum.draft.key());
        }else{
            meetingNewVo.getSummary().setState(MeetingConstant.SummaryStateEnum.publish.key());
        }
    }
}
