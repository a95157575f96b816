/*
 * Copies meeting and meeting-summary form fields from an HTTP request into string maps keyed by
 * field name. When the action is "send", it also normalizes the meeting, room booking and
 * periodicity dates. Request parameters that are absent become null values in the map.
 * dealMeetingDateParameter pads clock times to seconds and gives periodicity dates whole-day
 * bounds. It then uses MeetingDateUtil.addDayOfEndDate to push an end that is earlier than its
 * start to the next day, and writes back only non-blank results.
 */
package com.rentedex.apps.meeting.util;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 类描述：会议参数类辅助类
 */
public class MeetingParamHelper {
    /**
     * 获取会议查询参数
     * 
     * @return 包含会议查询所有参数的Map
     * @throws BusinessException
     */
    public static Map<String, String> getMeetingParameterByRequest(HttpServletRequest request, String action) throws BusinessException {
        // Each key is filled from the request parameter of the same name, with one exception noted
        // below.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("id", request.getParameter("id"));
        parameterMap.put("title", request.getParameter("title"));
        parameterMap.put("beginDate", request.getParameter("beginDate"));
        parameterMap.put("endDate", request.getParameter("endDate"));
        parameterMap.put("bodyType", request.getParameter("bodyType"));
        parameterMap.put("emceeId", request.getParameter("emceeId"));
        parameterMap.put("recorderId", request.getParameter("recorderId"));
        parameterMap.put("conferees", request.getParameter("conferees"));
        parameterMap.put("impart", request.getParameter("impart"));
        parameterMap.put("openFrom", request.getParameter("openFrom"));
        parameterMap.put("contentTemplateId", request.getParameter("contentTemplateId"));
        parameterMap.put("remindFlag", request.getParameter("remindFlag"));
        parameterMap.put("beforeTime", request.getParameter("beforeTime"));
        parameterMap.put("category", request.getParameter("category"));// 类型
        parameterMap.put("meetingNature", request.getParameter("meetingNature"));// 会议性质
        parameterMap.put("meetingTypeId", request.getParameter("meetingTypeId"));// 会议类型
        parameterMap.put("projectId", request.getParameter("projectId"));
        parameterMap.put("resourcesId", request.getParameter("resourcesId"));
        parameterMap.put("resourcesName", request.getParameter("resourcesName"));
        parameterMap.put("content", request.getParameter("content"));
        parameterMap.put("isHasAtt", request.getParameter("isHasAtt"));
        parameterMap.put("SendTextMessages", request.getParameter("SendTextMessages"));
        parameterMap.put("meetingPassword", request.getParameter("meetingPassword")); // 会议密码
        parameterMap.put("meetingCharacter", request.getParameter("meetingCharacter")); // 会议标志(是否紧急会议)
        // 视频会议间数据
        parameterMap.put("videoRoomId", request.getParameter("videoRoomId"));
        // Stored under videoRoomAppId but read from the request parameter oldVideoRoomAppId.
        parameterMap.put("videoRoomAppId", request.getParameter("oldVideoRoomAppId"));
        parameterMap.put("videoRoomName", request.getParameter("videoRoomName"));
        parameterMap.put("videoRoomAppBeginDate", request.getParameter("videoRoomAppBeginDate"));
        parameterMap.put("videoRoomAppEndDate", request.getParameter("videoRoomAppEndDate"));

        parameterMap.put("roomAppId", request.getParameter("roomAppId"));
        parameterMap.put("oldRoomAppId", request.getParameter("oldRoomAppId"));
        parameterMap.put("roomId", request.getParameter("roomId"));
        parameterMap.put("oldRoomId", request.getParameter("oldRoomId"));
        parameterMap.put("roomName", request.getParameter("roomName"));
        parameterMap.put("roomNeedApp", request.getParameter("roomNeedApp"));
        parameterMap.put("meetingPlace", request.getParameter("meetingPlace"));
        parameterMap.put("selectRoomType", request.getParameter("selectRoomType"));
        parameterMap.put("roomAppBeginDate", request.getParameter("roomAppBeginDate"));
        parameterMap.put("roomAppEndDate", request.getParameter("roomAppEndDate"));
        // 从门户中会议室申请传来的会议室预约id
        parameterMap.put("portalRoomAppId", request.getParameter("portalRoomAppId"));
        // 周期性会议相关数据
        parameterMap.put("periodicityId", request.getParameter("periodicityId"));
        parameterMap.put("periodicityType", request.getParameter("periodicityType"));
        parameterMap.put("periodicityScope", request.getParameter("periodicityScope"));
        parameterMap.put("periodicityStartDate", request.getParameter("periodicityStartDate"));
        parameterMap.put("periodicityEndDate", request.getParameter("periodicityEndDate"));

        parameterMap.put("templateId", request.getParameter("templateId"));// 模板ID
        parameterMap.put("checkRoomChangeFlag", request.getParameter("checkRoomChangeFlag"));

        parameterMap.put("mtTitle", request.getParameter("mtTitle"));
        parameterMap.put("leader", request.getParameter("leader")); // 领导
        parameterMap.put("attender", request.getParameter("attender")); // 出席人员
        parameterMap.put("tel", request.getParameter("tel")); // 联系电话
        parameterMap.put("notice", request.getParameter("notice")); // 重要事项
        parameterMap.put("plan", request.getParameter("plan")); // 会议计划&大纲
        parameterMap.put("qrCodeSign", request.getParameter("qrCodeSign")); // 二维码签到会议
        parameterMap.put("isPublic", request.getParameter("isPublic")); // 会议总揽是否显示

        // Only the send action normalizes dates; any other action gets the raw request values.
        if (Strings.equals("send", action)) {
            dealMeetingDateParameter(parameterMap);
        }
        return parameterMap;
    }

    /**
     * 处理会议、会议室申请日期参数（补充时、分、秒）
     * 
     * @param parameterMap
     * @throws BusinessException
     */
    public static void dealMeetingDateParameter(Map<String, String> parameterMap) throws BusinessException {
        // Modifies parameterMap in place. A value shorter than 17 characters is taken to lack
        // seconds: a 16-character "yyyy-MM-dd HH:mm" value gets ":00" appended, giving 19
        // characters.
        String beginDate = ParamUtil.getString(parameterMap, "beginDate");
        if (beginDate.length() < 17) {
            beginDate += ":00";
        }
        String endDate = ParamUtil.getString(parameterMap, "endDate");
        // The end gets the same padding, so both ends share one layout for the comparison further
        // down.
        if (endDate.length() < 17) {
            endDate += ":00";
        }

        String roomAppBeginDate = ParamUtil.getString(parameterMap, "roomAppBeginDate");
        // Room booking times are checked for blank values before padding, unlike the meeting times above.
        if (Strings.isNotBlank(roomAppBeginDate) && roomAppBeginDate.length() < 17) {
            roomAppBeginDate += ":00";
        }
        String roomAppEndDate = ParamUtil.getString(parameterMap, "roomAppEndDate");
        if (Strings.isNotBlank(roomAppEndDate) && roomAppEndDate.length() < 17) {
            roomAppEndDate += ":00";
        }

        String periodicityStartDate = ParamUtil.getString(parameterMap, "periodicityStartDate");
        // A periodicity date shorter than 11 characters is taken as date only (10 characters for
        // yyyy-MM-dd); the start gets midnight so the period begins at the start of its first day.
        if (Strings.isNotBlank(periodicityStartDate) && periodicityStartDate.length() < 11) {
            periodicityStartDate += " 00:00:00";
        }
        String periodicityEndDate = ParamUtil.getString(parameterMap, "periodicityEndDate");
        if (Strings.isNotBlank(periodicityEndDate) && periodicityEndDate.length() < 11) {
            // The end gets 23:59:59 so the whole last day stays inside the period.
            periodicityEndDate += " 23:59:59";
        }

        // Padding comes first so both strings have the same width, which the lexicographic
        // comparison in addDayOfEndDate needs; a 22:00:00 begin with an 08:00:00 end on the same
        // date moves the end to the next day.
        endDate = MeetingDateUtil.addDayOfEndDate(beginDate, endDate); // 扩大会议结束时间
        // The room booking end follows the same rule against the room booking start; blank values
        // pass through unchanged.
        roomAppEndDate = MeetingDateUtil.addDayOfEndDate(roomAppBeginDate, roomAppEndDate); // 扩大会议室申请结束时间
        // 保存到map中
        if (Strings.isNotBlank(beginDate)) {
            // Only non-blank results overwrite the map, so blank inputs keep the values first read
            // from the request.
            parameterMap.put("beginDate", beginDate);
        }
        if (Strings.isNotBlank(endDate)) {
            parameterMap.put("endDate", endDate);
        }

        if (Strings.isNotBlank(roomAppBeginDate)) {
            parameterMap.put("roomAppBeginDate", roomAppBeginDate);
        }
        if (Strings.isNotBlank(roomAppEndDate)) {
            parameterMap.put("roomAppEndDate", roomAppEndDate);
        }

        if (Strings.isNotBlank(periodicityStartDate)) {
            parameterMap.put("periodicityStartDate", periodicityStartDate);
        }
        if (Strings.isNotBlank(periodicityEndDate)) {
            parameterMap.put("periodicityEndDate", periodicityEndDate);
        }
    }

    /**
     * 获取会议纪要查询参数
     * 
     * @return 包含会议查询所有参数的Map
     * @throws BusinessException
     */
    public static Map<String, String> getSummaryParameterByRequest(HttpServletRequest request, String action) throws BusinessException {
        // Summary forms carry only this fixed set of fields, and no date normalization is applied
        // to them.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("id", request.getParameter("id"));
        parameterMap.put("scopes", request.getParameter("scopes"));
        parameterMap.put("content", request.getParameter("content"));
        parameterMap.put("dataFormat", request.getParameter("dataFormat"));
        parameterMap.put("isHasAtt", request.getParameter("isHasAtt"));
        parameterMap.put("listType", request.getParameter("listType"));
        parameterMap.put("meetingFormat", request.getParameter("meetingFormat"));
        // 会议室
        parameterMap.put("roomName", request.getParameter("roomName"));
        return parameterMap;
    }

}
