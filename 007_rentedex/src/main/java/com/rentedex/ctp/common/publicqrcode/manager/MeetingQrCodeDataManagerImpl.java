/*
 * Supplies meeting-category public QR codes: the category and name are both the meeting enum name,
 * and getH5Url maps the request's qrCodeType to a mobile page path carrying the room or meeting
 * id. canUse accepts every request.
 */
package com.rentedex.ctp.common.publicqrcode.manager;

import com.rentedex.apps.meeting.constants.MeetingBarCodeConstant;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.Map;

public class MeetingQrCodeDataManagerImpl implements PublicQrCodeDataManager {

    @Override
    public String getCategory() {
        return ApplicationCategoryEnum.meeting.name();
    }

    @Override
    public String getName() {
        return ApplicationCategoryEnum.meeting.name();
    }

    @Override
    public String getH5Url(Long objectId, Map<String, String> params) {
        StringBuilder url = new StringBuilder();
        //会议类型二维码 会议申请
        String qrCodeType = params.get("qrCodeType");
        // params must contain qrCodeType, since equals is called on it. A room-apply type with
        // meetingRoomId 9 yields "/html/meetingRoomQrCode.html?roomId=9".
        if(qrCodeType.equals(MeetingBarCodeConstant.QrCodeType.meetingRoomApply.name())){
            String meetingRoomId = params.get("meetingRoomId");
            //增加roomId
            url.append("/html/meetingRoomQrCode.html");
            url.append("?roomId=").append(meetingRoomId);
        }
        //会议类型二维码 会议签到
        if(qrCodeType.equals(MeetingBarCodeConstant.QrCodeType.meetingCheckIn.name())){
            String meetingId = params.get("meetingId");
            //增加meetingId
            url.append("/html/meetingSign.html");
            url.append("?meetingId=").append(meetingId);
        }
        //会议类型二维码 会议邀请
        if(qrCodeType.equals(MeetingBarCodeConstant.QrCodeType.meetingInvite.name())){
            String meetingId = params.get("meetingId");
            //增加meetingId
            url.append("/html/meetingInvite.html");
            url.append("?meetingId=").append(meetingId);
        }
        // A qrCodeType matching none of the three types yields an empty string.
        return url.toString();
    }

    @Override
    public boolean canUse(Long objectId, Map<String, String> params) {
        // Availability does not depend on the object or its parameters.
        return true;
    }
}
