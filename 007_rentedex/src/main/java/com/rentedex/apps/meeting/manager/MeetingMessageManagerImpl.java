package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant.MeetingMessageTypeEnum;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.apps.meetingroom.vo.MeetingRoomAppVO;
import com.rentedex.apps.meetingroom.vo.MeetingRoomVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The meeting app's messages: each goes to its receivers as a system message of the meeting app, its text by the
 * resource key meeting.message.* with the meeting's title and the sender's name.
 */
public class MeetingMessageManagerImpl implements MeetingMessageManager {

    private UserMessageManager userMessageManager;

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    private void send(String key, Long referenceId, Long senderId, Collection<Long> receiverIds, MeetingMessageTypeEnum type, Object... params)
            throws BusinessException {
        if (receiverIds == null || receiverIds.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<Long>(receiverIds);
        Collection<MessageReceiver> receivers = MessageReceiver.get(referenceId, ids);
        long sender = senderId != null ? senderId.longValue() : AppContext.currentUserId();
        userMessageManager.sendSystemMessage(MessageContent.get(key, params), ApplicationCategoryEnum.meeting, sender, receivers,
                Integer.valueOf(type.key()));
    }

    @SuppressWarnings("unchecked")
    private static List<Long> ids(Map<String, Object> map, String key) {
        Object value = map.get(key);
        List<Long> ids = new ArrayList<Long>();
        if (value instanceof Collection) {
            for (Object o : (Collection<Object>) value) {
                ids.add(Long.valueOf(String.valueOf(o)));
            }
        } else if (value != null && Strings.isNotBlank(String.valueOf(value))) {
            ids.add(Long.valueOf(String.valueOf(value)));
        }
        return ids;
    }

    private static Long id(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null || Strings.isBlank(String.valueOf(value)) ? null : Long.valueOf(String.valueOf(value));
    }

    private static List<Long> conferees(MeetingNewVO vo) {
        return vo.getAffairMemberIdList() == null ? new ArrayList<Long>() : vo.getAffairMemberIdList();
    }

    private static Long sender(MeetingNewVO vo) {
        return vo.getCurrentUser() != null ? vo.getCurrentUser().getId() : vo.getMeeting().getCreateUser();
    }

    @Override
    public void sendMeetingMessage(MeetingNewVO vo) throws BusinessException {
        MtMeeting mt = vo.getMeeting();
        send("meeting.message.send", mt.getId(), sender(vo), conferees(vo), MeetingMessageTypeEnum.Meeting_Notification, mt.getTitle());
    }

    @Override
    public void sendconfereesConflictMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.conflict", id(map, "meetingId"), id(map, "createUser"), ids(map, "memberId"),
                MeetingMessageTypeEnum.Meeting_Notification, map.get("title"), map.get("title1"));
    }

    @Override
    public void sendMeetingRemindMessage(MeetingNewVO vo) throws BusinessException {
        MtMeeting mt = vo.getMeeting();
        send("meeting.message.remind", mt.getId(), mt.getCreateUser(), conferees(vo), MeetingMessageTypeEnum.Meeting_Notification,
                mt.getTitle(), mt.getBeginDate());
    }

    @Override
    public void sendMeetingCancelMessage(MeetingNewVO vo) throws BusinessException {
        MtMeeting mt = vo.getMeeting();
        send("meeting.message.cancel", mt.getId(), sender(vo), conferees(vo), MeetingMessageTypeEnum.Meeting_Notification, mt.getTitle());
    }

    @Override
    public void sendMeetingCancelMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.cancel", id(map, "meetingId"), id(map, "createUser"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_Notification, map.get("title"));
    }

    @Override
    public void sendInviteMessage(MtMeeting meeting, User user, List<Long> attendIds) throws BusinessException {
        send("meeting.message.invite", meeting.getId(), user == null ? meeting.getCreateUser() : user.getId(), attendIds,
                MeetingMessageTypeEnum.Meeting_Notification, meeting.getTitle(), user == null ? "" : user.getName());
    }

    @Override
    public void sendReplyMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.reply", id(map, "meetingId"), id(map, "userId"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_Reply, map.get("title"), map.get("userName"));
    }

    @Override
    public void sendCommentMessage(Map<String, Object> map) throws BusinessException {
        List<Long> receivers = ids(map, "memberIdList");
        receivers.removeAll(ids(map, "hiddenIdList"));
        send("meeting.message.comment", id(map, "meetingId"), id(map, "userId"), receivers, MeetingMessageTypeEnum.Meeting_Reply,
                map.get("title"), map.get("userName"), map.get("commentContent"));
    }

    @Override
    public void sendFinishAdvanceMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.finishAdvance", id(map, "meetingId"), id(map, "createUser"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_Notification, map.get("title"));
    }

    @Override
    public void sendRoomAdminMessage(MeetingRoomVO vo) throws BusinessException {
        send("meeting.message.roomAdmin", vo.getId(), null, admins(vo.getAdmin()), MeetingMessageTypeEnum.Meeting_RoomCheck, vo.getName());
    }

    @Override
    public void sendRoomAppMessage(MeetingRoomAppVO vo) throws BusinessException {
        send("meeting.message.roomApp", vo.getRoomId(), vo.getPerId(), admins(vo.getMeetingRoom() == null ? null : vo.getMeetingRoom().getAdmin()),
                MeetingMessageTypeEnum.Meeting_RoomCheck, vo.getMeetingRoom() == null ? "" : vo.getMeetingRoom().getName());
    }

    @Override
    public void sendNoticeMessage(MeetingRoomAppVO vo) throws BusinessException {
        sendRoomPermMessage(vo);
    }

    @Override
    public void sendRoomPermMessage(MeetingRoomAppVO vo) throws BusinessException {
        List<Long> applicant = new ArrayList<Long>();
        applicant.add(vo.getPerId());
        send("meeting.message.roomPerm", vo.getRoomId(), null, applicant, MeetingMessageTypeEnum.Meeting_RoomCheck,
                vo.getMeetingRoom() == null ? "" : vo.getMeetingRoom().getName(), vo.getDescription());
    }

    @Override
    public void sendRoomRefuseMessage(MeetingRoom room, List<Long> engageUserIds) throws BusinessException {
        send("meeting.message.roomRefuse", room.getId(), null, engageUserIds, MeetingMessageTypeEnum.Meeting_RoomCheck, room.getName());
    }

    @Override
    public void sendRoomAppCancelMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.roomAppCancel", id(map, "roomId"), id(map, "userId"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_RoomCheck, map.get("roomname"));
    }

    @Override
    public void sendSummaryCancelMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.summaryCancel", id(map, "summaryId"), id(map, "createUser"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_Summary, map.get("title"), map.get("cancelContent"));
    }

    @Override
    public void sendSummaryMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.summary", id(map, "summaryId"), id(map, "createUser"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_Summary, map.get("title"));
    }

    @Override
    public void sendRoomAppRemindersMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.roomAppReminders", id(map, "periodicityId"), null, ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_RoomCheck, map.get("roomname"), map.get("sendname"));
    }

    @Override
    public void sendMeetingReceiptMessage(Map<String, Object> map) throws BusinessException {
        send("meeting.message.receipt", id(map, "meetingId"), id(map, "senderId"), ids(map, "memberIdList"),
                MeetingMessageTypeEnum.Meeting_Reply, map.get("meetingTitle"), map.get("sendname"), map.get("content"));
    }

    /** The room's admins (their ids, comma separated). */
    private static List<Long> admins(String admin) {
        List<Long> ids = new ArrayList<Long>();
        if (Strings.isNotBlank(admin)) {
            for (String id : admin.split(",")) {
                if (Strings.isNotBlank(id)) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }
}
