/*
 * Turns coded meeting, room-booking and meeting-room column values into localized labels for the
 * report engine, and supplies the option list for each of those columns. Both format and values
 * choose a list-building method from the table and field name pair. format then picks the label
 * whose value equals the stored one, while values returns the whole list. Most lists are rebuilt
 * from resource keys and constants on every call, but rooms and meeting types are kept in the
 * per-thread AppContext, so repeated lookups in one thread query the managers only once.
 */
package com.rentedex.apps.meeting.report;

import com.google.common.collect.Lists;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.manager.MeetingTypeManager;
import com.rentedex.apps.meeting.po.MeetingType;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.util.MeetingRoomRoleUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.report.engine.api.ReportUtil;
import com.rentedex.ctp.report.engine.api.bean.FieldBean;
import com.rentedex.ctp.report.engine.api.interfaces.CustomEnumHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * Holds no state of its own apart from the two injected managers, which only the room and
 * meeting-type lookups use.
 */
public class MeetingCustomEnumHandler implements CustomEnumHandler{
    private static final Log logger = CtpLogFactory.getLog(MeetingCustomEnumHandler.class);
    /**
     * Read only by getRoomEnums, with no null check, so it must be injected before any room field
     * is handled.
     */
    private MeetingRoomManager meetingRoomManager;
    /**
     * Read only by getMeetingTypeIdEnums to load the meeting types of the current account.
     */
    private MeetingTypeManager meetingTypeManager;

    @Override
    public String getCategory() {
        // Returns the enum constant's name, which is the category string this handler reports for
        // meeting data.
        return ApplicationCategoryEnum.meeting.name();
    }

    @Override
    public Object format(String tableName, FieldBean field, Object value) {
        // ReportUtil first converts the raw cell value for this field, and getDisplayByEnum
        // compares the converted object against each entry value.
        Object realObj = ReportUtil.getRealValue(field, value);
        // Stays empty when the pair is unmatched or no entry matches, so the cell shows blank
        // rather than null.
        String display = "";
        // Handles the same case-insensitive table and field pairs as values, except that room
        // lists are built with displayNull true, so the -1 entry formats as an empty label.
        if ("meeting".equalsIgnoreCase(tableName) && "room".equalsIgnoreCase(field.getName())) {
            //会议室数据回显
            display = getDisplayByEnum(getRoomEnums(true),realObj);
        } else if ("meeting".equalsIgnoreCase(tableName) && "record_state".equalsIgnoreCase(field.getName())) {
            //归档状态
            display = getDisplayByEnum(getRecordState(),realObj);
        } else if ("meeting".equalsIgnoreCase(tableName) && "state".equalsIgnoreCase(field.getName())) {
            //会议状态
            display = getDisplayByEnum(getState(),realObj);
        } else if ("meeting".equalsIgnoreCase(tableName) && "meeting_category".equalsIgnoreCase(field.getName())) {
            //会议类型
            display = getDisplayByEnum(getMeetingCategory(),realObj);
        } else if ("meeting".equalsIgnoreCase(tableName) && "meeting_type".equalsIgnoreCase(field.getName())) {
            //会议分类
            display = getDisplayByEnum(getMeetingType(),realObj);
        } else if ("meeting".equalsIgnoreCase(tableName) && "meeting_type_id".equalsIgnoreCase(field.getName())) {
            //会议分类
            display = getDisplayByEnum(getMeetingTypeIdEnums(),realObj);
        } else if ("meeting".equalsIgnoreCase(tableName) && "room_state".equalsIgnoreCase(field.getName())) {
            //资源审核状态meeting
            display = getDisplayByEnum(getRoomAppStatus(),realObj);
        } else if ("meeting_room_app".equalsIgnoreCase(tableName) && "meetingroomId".equalsIgnoreCase(field.getName())) {
            //会议室名称
            display = getDisplayByEnum(getRoomEnums(true),realObj);
        } else if ("meeting_room_app".equalsIgnoreCase(tableName) && "status".equalsIgnoreCase(field.getName())) {
            //审核状态
            display = getDisplayByEnum(getRoomAppStatus(),realObj);
        } else if ("meeting_room_app".equalsIgnoreCase(tableName) && "used_status".equalsIgnoreCase(field.getName())) {
            //使用状态
            display = getDisplayByEnum(getRoomAppUsedStatus(),realObj);
        } else if ("meeting_room".equalsIgnoreCase(tableName) && "needApp".equalsIgnoreCase(field.getName())) {
            //会议室是否需要申请
            display = getDisplayByEnum(getMeetingRoomNeedapp(),realObj);
        } else if ("meeting_room".equalsIgnoreCase(tableName) && "status".equalsIgnoreCase(field.getName())) {
            //会议室启用状态
            display = getDisplayByEnum(getMeetingRoomStatus(),realObj);
        } else {
            // An unmatched pair is only logged, with the field bean printed through its toString,
            // and the empty display is returned.
            logger.error(String.format("无匹配的枚举字段：%s.%s", tableName,field));
        }
        return display;
    }

    /**
     * 按枚举值查找显示名称，未找到时返回空串
     */
    private String getDisplayByEnum(List<ReportEnum> enums, Object value) {
        // Scans in list order, and the first entry whose value equals the argument supplies the
        // label. Since equals is type-sensitive, an Integer 1 does not match a Long 1, so the
        // boxed type of the cell value must match the type the entry stores.
        for(ReportEnum reportEnum : enums) {
            if (reportEnum.getValue().equals(value)) {
                return reportEnum.getName();
            }
        }
        // Also reached for a null value, because by the equals contract no entry value equals
        // null.
        return "";
    }

    @Override
    public List<ReportEnum> values(String tableName, String fieldName, Map<String, Object> properties) {
        // Stays null when no table and field pair matches, so callers receive null rather than an
        // empty list.
        List<ReportEnum> enums = null;
        // Here rooms are built with displayNull false, so the -1 entry carries the localized "not
        // selected" label as a choosable option.
        if ("meeting".equalsIgnoreCase(tableName) && "room".equalsIgnoreCase(fieldName)) {
            //会议室数据回显
            enums = getRoomEnums(false);
        } else if ("meeting".equalsIgnoreCase(tableName) && "record_state".equalsIgnoreCase(fieldName)) {
            //归档状态
            enums = getRecordState();
        } else if ("meeting".equalsIgnoreCase(tableName) && "state".equalsIgnoreCase(fieldName)) {
            //会议状态
            enums = getState();
        } else if ("meeting".equalsIgnoreCase(tableName) && "meeting_category".equalsIgnoreCase(fieldName)) {
            //会议类型
            enums = getMeetingCategory();
        } else if ("meeting".equalsIgnoreCase(tableName) && "meeting_type".equalsIgnoreCase(fieldName)) {
            //会议分类
            enums = getMeetingType();
        } else if ("meeting".equalsIgnoreCase(tableName) && "meeting_type_id".equalsIgnoreCase(fieldName)) {
            //会议分类
            enums = getMeetingTypeIdEnums();
        } else if ("meeting".equalsIgnoreCase(tableName) && "room_state".equalsIgnoreCase(fieldName)) {
            //安排会议中的会议室资源申请状态
            enums = getRoomAppStatus();
        } else if ("meeting_room_app".equalsIgnoreCase(tableName) && "meetingroomId".equalsIgnoreCase(fieldName)) {
            //会议室名称
            enums = getRoomEnums(false);
        } else if ("meeting_room_app".equalsIgnoreCase(tableName) && "status".equalsIgnoreCase(fieldName)) {
            //审核状态
            enums = getRoomAppStatus();
        } else if ("meeting_room_app".equalsIgnoreCase(tableName) && "used_status".equalsIgnoreCase(fieldName)) {
            //使用状态
            enums = getRoomAppUsedStatus();
        } else if ("meeting_room".equalsIgnoreCase(tableName) && "needApp".equalsIgnoreCase(fieldName)) {
            //会议室是否需要申请
            enums = getMeetingRoomNeedapp();
        } else if ("meeting_room".equalsIgnoreCase(tableName) && "status".equalsIgnoreCase(fieldName)) {
            //会议室启用状态
            enums = getMeetingRoomStatus();
        }
        return enums;
    }

    private List<ReportEnum> getMeetingTypeIdEnums() {
        // The cached object is the finished enum list, so once it is stored, later calls in the
        // same thread return it without calling the manager.
        List<ReportEnum> enums = (List<ReportEnum>) AppContext.getThreadContext("meetingTypeThread");
        if (enums == null) {
            enums = new ArrayList<>();
            try {
                Map<String, Object> param = new HashMap<>();
                // Only meeting types of the current user's account are requested.
                param.put("accountId", AppContext.currentAccountId());
                List<MeetingType> types = meetingTypeManager.findMeetingTypeList(param);
                for(MeetingType meetingType : types) {
                    // Each entry takes the type's show name as its label and its id as its value,
                    // so meeting_type_id cells match on the type id.
                    enums.add(new ReportEnum(meetingType.getShowName(),"meetingTypeId",meetingType.getId()));
                }
            } catch (BusinessException e) {
                // The exception is logged, and any entries added before it are kept.
                logger.error("",e);
            }
            // The list is stored even when empty after a failure, so the same thread does not
            // query again.
            AppContext.putThreadContext("meetingTypeThread",enums);
        }
        return enums;
    }

    /**
     * 会议类型（单次/周期）
     */
    private List<ReportEnum> getMeetingCategory() {
        // Values are the MeetingCategoryEnum keys, so stored meeting_category codes must use those
        // same keys to format.
        ReportEnum single = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingcategory.single"),
                "meetingCategory",
                MeetingConstant.MeetingCategoryEnum.single.key()
        );
        ReportEnum periodicity = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingcategory.periodicity"),
                "meetingCategory",
                MeetingConstant.MeetingCategoryEnum.periodicity.key()
        );
        return Lists.newArrayList(single,periodicity);
    }

    /**
     * 会议状态
     */
    private List<ReportEnum> getState() {
        // Five states in the order send, start, finish, early finish and archived, which is also
        // the order of the option list.
        ReportEnum send = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingstate.send"),
                "sate",
                MeetingConstant.MeetingStateEnum.send.key()
        );
        ReportEnum start = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingstate.start"),
                "sate",
                MeetingConstant.MeetingStateEnum.start.key()
        );
        ReportEnum finish = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingstate.finish"),
                "sate",
                MeetingConstant.MeetingStateEnum.finish.key()
        );
        ReportEnum finish_advance = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingstate.finish_advance"),
                "sate",
                MeetingConstant.MeetingStateEnum.finish_advance.key()
        );
        ReportEnum pigeonhole = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingstate.pigeonhole"),
                "sate",
                MeetingConstant.MeetingStateEnum.pigeonhole.key()
        );
        return Lists.newArrayList(send,start,finish,finish_advance,pigeonhole);
    }

    /**
     * 会议分类（普通/视频）
     */
    private List<ReportEnum> getMeetingType() {
        // The meeting_type column is labelled from MeetingNatureEnum keys, normal and video.
        ReportEnum normal = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingtype.normal"),
                "meetingType",
                MeetingConstant.MeetingNatureEnum.normal.key()
        );
        ReportEnum video = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.meetingtype.video"),
                "meetingType",
                MeetingConstant.MeetingNatureEnum.video.key()
        );
        return Lists.newArrayList(normal,video);
    }

    /**
     * 归档状态
     */
    private List<ReportEnum> getRecordState() {
        // Record states are the plain Integer literals 1, 2 and 3, so a stored value must box to
        // Integer to match: an Integer 2 formats as the recorded label.
        ReportEnum no = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.recordstate.notrecorded"),
                "recordState",
                1
        );
        ReportEnum yes = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.recordstate.recorded"),
                "recordState",
                2
        );
        ReportEnum delete = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.recordstate.delete"),
                "recordState",
                3
        );
        return Lists.newArrayList(no,yes,delete);
    }

    /**
     * 会议管理 -> 会议安排中的资源预订审核状态
     */
    private List<ReportEnum> getRoomAppStatus() {
        // Shared by meeting.room_state and meeting_room_app.status, so both columns decode with
        // the RoomAppStateEnum keys.
        ReportEnum wait = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomappstatus.wait"),
                "roomAppStatus",
                MeetingConstant.RoomAppStateEnum.wait.key()
        );
        ReportEnum pass = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomappstatus.pass"),
                "roomAppStatus",
                MeetingConstant.RoomAppStateEnum.pass.key()
        );
        ReportEnum notpass = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomappstatus.notpass"),
                "roomAppStatus",
                MeetingConstant.RoomAppStateEnum.notpass.key()
        );
        return Lists.newArrayList(wait,pass,notpass);
    }

    /**
     * 会议管理 -> 会议安排中的资源预订使用状态
     */
    private List<ReportEnum> getRoomAppUsedStatus() {
        // Two used states, normal and finished in advance, both keyed by RoomAppUsedStateEnum.
        ReportEnum normal = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomappused.normal"),
                "usedStatus",
                MeetingConstant.RoomAppUsedStateEnum.normal.key()
        );
        ReportEnum video = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomappused.finishedadvance"),
                "usedStatus",
                MeetingConstant.RoomAppUsedStateEnum.finished_advance.key()
        );
        return Lists.newArrayList(normal,video);
    }

    /**
     * 会议室启用状态
     */
    private List<ReportEnum> getMeetingRoomStatus() {
        // Enabled is 0 and disabled is 1, both as Integer literals. For example, a stored Integer
        // 1 formats as the off label.
        ReportEnum normal = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomstatus.on"),
                "roomStatus",
                0
        );
        ReportEnum video = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomstatus.off"),
                "roomStatus",
                1
        );
        return Lists.newArrayList(normal,video);
    }

    /**
     * 会议室是否需要申请
     */
    private List<ReportEnum> getMeetingRoomNeedapp() {
        // Three needApp options from RoomNeedAppEnum keys, where the third means no booking is
        // required but a message is.
        ReportEnum no = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomneedapp.no"),
                "roomStatus",
                MeetingConstant.RoomNeedAppEnum.no.key()
        );
        ReportEnum yes = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomneedapp.yes"),
                "roomStatus",
                MeetingConstant.RoomNeedAppEnum.yes.key()
        );
        ReportEnum no_but_need_msg = new ReportEnum(
                ResourceUtil.getString("meeting.report.enum.roomneedapp.nobutneedmsg"),
                "roomStatus",
                MeetingConstant.RoomNeedAppEnum.no_but_need_msg.key()
        );
        return Lists.newArrayList(no,yes,no_but_need_msg);
    }


    /**
     * 会议室枚举；displayNull 为 true 时“未选择”项显示为空串
     */
    private List<ReportEnum> getRoomEnums(boolean displayNull) {
        // Starts as the shared immutable empty list, which is what is returned if a
        // BusinessException is thrown before the new list is created.
        List<ReportEnum>  enums = Collections.EMPTY_LIST;
        try {
            // The raw MeetingRoom list is cached per thread rather than the enums, so the
            // displayNull true and false variants are each rebuilt from the same rooms.
            List<MeetingRoom> roomList = (List<MeetingRoom>) AppContext.getThreadContext("roomThread");
            if (roomList == null) {
                // Room administrators get only the rooms they administer, and other users get
                // every room of their login account. Whichever list is loaded is cached for the
                // thread.
                boolean roomAdmin = MeetingRoomRoleUtil.isMeetingRoomAdminRole();
                if (roomAdmin) {
                    roomList = meetingRoomManager.findRoomsByAdminId(AppContext.currentUserId());
                    AppContext.putThreadContext("roomThread",roomList);
                } else {
                    roomList = meetingRoomManager.findRoomsByAccountId(AppContext.getCurrentUser().getLoginAccount());
                    AppContext.putThreadContext("roomThread",roomList);
                }
            }
            enums = new ArrayList<ReportEnum>();
            if (displayNull) {
                // -1L is the "no room" entry. Here it has an empty label, so a meeting with room
                // -1 shows a blank cell.
                enums.add(new ReportEnum("","room",-1l));
            } else {
                enums.add(new ReportEnum(ResourceUtil.getString("meeting.report.enum.roomname.noselected"),"room",-1l));
            }

            // A null or empty room list leaves only the -1 entry.
            if (CollectionUtils.isNotEmpty(roomList)) {
                for (MeetingRoom meetingRoom : roomList) {
                    // Room ids become the values, so a cell matches only if its value equals
                    // getId's boxed result.
                    enums.add(new ReportEnum(meetingRoom.getName(),"room",meetingRoom.getId()));
                }
            }
        } catch (BusinessException e) {
            logger.error("",e);
        }
        return enums;
    }

    /**
     * Setter injection, which must run before any room field is formatted or listed.
     */
    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    /**
     * Setter injection, which must run before meeting_type_id is formatted or listed.
     */
    public void setMeetingTypeManager(MeetingTypeManager meetingTypeManager) {
        this.meetingTypeManager = meetingTypeManager;
    }
}
