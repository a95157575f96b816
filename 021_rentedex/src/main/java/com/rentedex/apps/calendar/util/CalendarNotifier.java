/*
 * Turns calendar event changes into system messages for the affected members.
 * sendNotifierMessageInsert splits a comma-separated list of numeric keys and passes each mapped
 * CalEvent4Message to runSendMeg. runSendMeg works out the recipients from the event's share type,
 * its receiveMemberId string, the previous event state and the current user. It then hands them to
 * UserMessageManager.sendSystemMessage under the calendar application category. The collaborators
 * are injected through the setters and must all be set before any send method runs.
 * sendCalEventConflict separately sends one conflict message per conflicting item.
 */
package com.rentedex.apps.calendar.util;

import com.rentedex.apps.calendar.enums.CalEvent4Message;
import com.rentedex.apps.calendar.enums.ShareTypeEnum;
import com.rentedex.apps.calendar.manager.CalReplyManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.apps.calendar.vo.CalEventConflictVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CalendarNotifier {

    private static final Log logger = CtpLogFactory.getLog(CalendarNotifier.class);

    /**
     * Setter-injected collaborators; each stays null until its setter is called, and every send
     * path uses at least one of them.
     */
    private CalReplyManager calReplyManager;
    private OrgManager orgManager;
    private UserMessageManager userMessageManager;
    private CalEventUtil calEventUtil;

    public void setCalReplyManager(CalReplyManager calReplyManager) {
        this.calReplyManager = calReplyManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setCalEventUtil(CalEventUtil calEventUtil) {
        this.calEventUtil = calEventUtil;
    }

    /**
     * Sends a notification for each comma-separated message type key.
     *
     * @param messageType
     * @param oldCalEvent
     * @param calEvent
     * @throws BusinessException
     */
    public void sendNotifierMessageInsert(String messageType, CalEvent oldCalEvent, CalEvent calEvent) throws BusinessException {
        // A null messageType fails here; for "1,,3" the empty middle part is skipped by isNotBlank
        // and runSendMeg runs for key 1 and then key 3. Integer.parseInt does not trim, so " 3"
        // throws NumberFormatException.
        String[] tempTypes = messageType.split(",");
        for (String message : tempTypes) {
            if (Strings.isNotBlank(message)) {
                int curMessage = Integer.parseInt(message);
                // Each key is sent in its own call, so a single insert can produce several
                // messages, in the order the keys appear.
                runSendMeg(CalEvent4Message.getEnumByKey(curMessage), oldCalEvent, calEvent);
            }
        }
    }

    // 消息提醒
    @SuppressWarnings("unchecked")
    private void runSendMeg(CalEvent4Message calEvent4Message, CalEvent oldCalEvent, CalEvent calEvent) throws BusinessException {
        // With a null calEvent nothing is sent for any message type.
        if (calEvent != null) {
            Long userId = calEvent.getCreateUserId();
            HashSet<MessageReceiver> receivers = new HashSet<MessageReceiver>();
            // The share-type audience, with the event creator removed, is computed up front; only
            // the share case reads it.
            Set<V3xOrgMember> members = getMembers(calEvent, true);
            // One random string is shared by every receiver that the reply and plan/transfer cases
            // build through MessageReceiver.getReceivers.
            String randomStr = EventRemind.getRandomStr();
            HashSet<Long> msgReceiverIds = new HashSet<Long>();
            // receiveMemberId is a type-and-id string parsed into member ids; collecting them in a
            // HashSet drops duplicates.
            if (Strings.isNotBlank(calEvent.getReceiveMemberId())) {
                msgReceiverIds.addAll(CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId()));
            }
            switch (calEvent4Message) {
                case P_ON_SHARE://分享
                    Set<V3xOrgMember> oldMembers = new HashSet<V3xOrgMember>();
                    // A previous personal event, or no previous event, leaves oldMembers empty, so
                    // the comparison below runs against the whole current audience.
                    if (oldCalEvent != null && oldCalEvent.getShareType().intValue() != ShareTypeEnum.personal.getKey()) {
                        oldMembers = getMembers(oldCalEvent, true);
                    }
                    HashSet<V3xOrgMember> msgReceiverIdShare = new HashSet<V3xOrgMember>();
                    // Strings.getCollectionActionResult with the getAdded action compares the old
                    // and current audiences, and its result is what gets notified of the share.
                    List<V3xOrgMember> curList = Strings.getCollectionActionResult(oldMembers, members, Strings.CollectionActionType.getAdded);
                    if (CollectionUtils.isNotEmpty(curList)) {
                        msgReceiverIdShare.addAll(curList);
                    }
                    // getReciverList drops null members and the creator, and adds the rest to the
                    // shared receivers set.
                    userMessageManager.sendSystemMessage(new MessageContent("calendar.message.addAssign", new Object[] { calEvent.getSubject(), Functions.showMemberName(userId) }), ApplicationCategoryEnum.calendar, userId,
                            getReciverList(msgReceiverIdShare, receivers, calEvent));
                    break;
                case P_ON_REPLY://回复
                    // For a reply the sender is the current user rather than the creator.
                    userId = AppContext.currentUserId();//回复的是当前的用户
                    // The creator is added and the replier removed, so the replier never gets
                    // their own notice; e.g. receivers {5,7}, creator 3 and replier 7 give {5,3}.
                    msgReceiverIds.add(calEvent.getCreateUserId());
                    msgReceiverIds.remove(userId);
                    List<CalReply> calReplies = calReplyManager.getReplyListByEventId(calEvent.getId());
                    String replyContent = "";
                    if (CollectionUtils.isNotEmpty(calReplies)) {
                        // Only the first reply in the list the manager returns is quoted; an empty
                        // list quotes "".
                        CalReply c = calReplies.get(0);
                        replyContent = c.getReplyInfo();
                    }
                    Collection<MessageReceiver> rrs = MessageReceiver.getReceivers(calEvent.getId(), msgReceiverIds, "message.link.cal.reply", calEvent.getId(), randomStr);
                    for (MessageReceiver messageReceiver : rrs) {
                        // Flagging each receiver as a reply is done before sending, since the same
                        // collection is passed on.
                        messageReceiver.setReply(true);
                    }
                    userMessageManager.sendSystemMessage(new MessageContent("calendar.message.reply", new Object[] { calEvent.getSubject(), Functions.showMemberName(userId), calEvent.getShareTarget(), replyContent }), ApplicationCategoryEnum.calendar,
                            userId, rrs);
                    break;
                // Plan and transfer share this handling; only the message key chosen below
                // differs.
                case P_ON_PLAN:// 规划给他人
                case P_ON_TRANS://转授权
                    if (CollectionUtils.isNotEmpty(msgReceiverIds)) {
                        Boolean isOnePerson = false;
                        if (oldCalEvent != null && oldCalEvent.getReceiveMemberId() != null) {
                            // receiveMemberId cannot be blank here, because msgReceiverIds is
                            // filled only from it. The target counts as the same only when both
                            // the entrust flag and the exact receiver string match the previous
                            // event.
                            isOnePerson = (Strings.equals(calEvent.getIsEntrust(), oldCalEvent.getIsEntrust()) && calEvent.getReceiveMemberId().equals((oldCalEvent.getReceiveMemberId())));
                        }
                        //规划给他人  oldCalEvent不空 说明是编辑，判断下收件人是不是同一个，如果是同一个编辑的时候不要发消息
                        if (oldCalEvent == null || !isOnePerson) {
                            userMessageManager.sendSystemMessage(new MessageContent(calEvent4Message == CalEvent4Message.P_ON_PLAN ? "calendar.message.anPai" : "calendar.message.colAssign",
                                    new Object[] { calEvent.getSubject(), Functions.showMemberName(userId) }), ApplicationCategoryEnum.calendar, userId,
                                    MessageReceiver.getReceivers(calEvent.getId(), msgReceiverIds, "message.link.cal.view", calEvent.getId(), randomStr));
                        }
                    }
                    // Empty by default, so no cancel notice goes out for new events or unchanged
                    // receivers.
                    List<Long> oldTargets = new ArrayList<Long>();
                    // 收件人变化时，通知原收件人已取消
                    if (oldCalEvent != null && oldCalEvent.getReceiveMemberId() != null && !oldCalEvent.getReceiveMemberId().equals(calEvent.getReceiveMemberId())) {
                        // Previous receivers still present are removed; e.g. old ids {4,5} and new
                        // {5,6} leave {4} to be told of the cancellation.
                        oldTargets = new ArrayList<Long>(CommonTools.parseTypeAndIdStr2Ids(oldCalEvent.getReceiveMemberId()));
                        oldTargets.removeAll(msgReceiverIds);
                    }
                    if (CollectionUtils.isNotEmpty(oldTargets)) {
                        userMessageManager.sendSystemMessage(new MessageContent("calendar.message.cancel", new Object[] { calEvent.getSubject(), Functions.showMemberName(userId) }), ApplicationCategoryEnum.calendar, userId,
                                MessageReceiver.get(calEvent.getId(), oldTargets));
                    }
                    break;
                case P_ON_CHANG://修改
                    // Edit notices go out only if the previous event was shared beyond personal or
                    // had receivers.
                    if (oldCalEvent != null && (oldCalEvent.getShareType().intValue() != ShareTypeEnum.personal.getKey() || oldCalEvent.getReceiveMemberId() != null)) {
                        HashSet<V3xOrgMember> curmember = new HashSet<V3xOrgMember>();
                        // The creator is added so they hear of edits made by someone else; the
                        // current editor is filtered out later in getModifyReciverList.
                        msgReceiverIds.add(calEvent.getCreateUserId());
                        curmember.addAll(getModifyMembers(calEvent, true));
                        for (Long mLong : msgReceiverIds) {
                            // A lookup that returns null is kept in the set here but skipped by
                            // the null check when receivers are built.
                            V3xOrgMember v3xOrgMember = orgManager.getMemberById(mLong);
                            curmember.add(v3xOrgMember);
                        }
                        // Passing the current user as userId makes the editor, not the creator,
                        // both the sender and the excluded member.
                        getCalEventEditMeg(calEvent, AppContext.getCurrentUser().getId(), receivers, curmember);
                    }
                    break;
                case P_ON_DELETE://删除
                    // Delete notices reach only the parsed receivers, minus the creator; share
                    // audiences are not told.
                    userMessageManager.sendSystemMessage(new MessageContent("calendar.message.delete", new Object[] { calEvent.getSubject(), Functions.showMemberName(userId) }), ApplicationCategoryEnum.calendar, userId,
                            getReciverList(calEvent, calEvent4Message, receivers));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 编辑时消息提醒
     *
     * @param calEvent
     * @param userId
     * @param receivers
     * @param members
     * @throws BusinessException
     */
    private void getCalEventEditMeg(CalEvent calEvent, Long userId, HashSet<MessageReceiver> receivers, HashSet<V3xOrgMember> members) throws BusinessException {

        // The arguments are editor name then subject, the reverse of the other message keys in
        // this class.
        userMessageManager.sendSystemMessage(new MessageContent("calendar.message.edited", new Object[] { Functions.showMemberName(userId), calEvent.getSubject() }), ApplicationCategoryEnum.calendar, userId,
                getModifyReciverList(members, receivers, calEvent, userId));
    }

    /**
     * 根据分享类型获取人员
     *
     * @param calEvent
     * @return
     * @throws BusinessException
     */
    public Set<V3xOrgMember> getMembers(CalEvent calEvent, Boolean removeCurUser) throws BusinessException {
        // A share type outside the listed branches, such as personal, yields an empty set.
        Set<V3xOrgMember> members = new HashSet<V3xOrgMember>();
        if (calEvent != null) {
            Long userID = calEvent.getCreateUserId();
            // Group-style shares resolve members from tranMemberIds, while superior, lower and
            // secretary shares resolve them from the creator's id.
            if (calEvent.getShareType() == ShareTypeEnum.disclosedToOthers.getKey() || calEvent.getShareType() == ShareTypeEnum.publicToLearder.getKey()) {
                members = calEventUtil.getOtherCalEventMembers(calEvent.getTranMemberIds());
            } else if (calEvent.getShareType() == ShareTypeEnum.departmentOfEvents.getKey()) {
                members = calEventUtil.getDePartMentMembers(calEvent.getTranMemberIds());
            } else if (calEvent.getShareType() == ShareTypeEnum.projectOfEvent.getKey()) {
                members = calEventUtil.getProjectMembers(calEvent.getTranMemberIds());
            } else if (calEvent.getShareType() == ShareTypeEnum.openToSuperior.getKey()) {
                members = calEventUtil.getSuperiorMembers(userID);
            } else if (calEvent.getShareType() == ShareTypeEnum.openToLower.getKey()) {
                members = calEventUtil.getJuniorMembers(userID);
            } else if (calEvent.getShareType() == ShareTypeEnum.openToSecretary.getKey()) {
                members = calEventUtil.getAssistantMembers(userID);
            }
            // removeCurUser removes the event creator, not the signed-in user. A failed lookup is
            // logged and the set is returned with the creator still in it.
            if (removeCurUser) {
                try {
                    V3xOrgMember curMember = orgManager.getMemberById(userID);
                    members.remove(curMember); //移除自己
                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage(), e);
                }
            }
        }
        return members;
    }

    //单独取修改分享之后的人
    public Set<V3xOrgMember> getModifyMembers(CalEvent calEvent, Boolean removeCurUser) throws BusinessException {
        // Same share-type dispatch as getMembers, but publicToLearder has no branch here and
        // yields an empty set.
        Set<V3xOrgMember> members = new HashSet<V3xOrgMember>();
        if (calEvent != null) {
            // Relation-based audiences and the removal use the current user, so an edit by a
            // secretary resolves that user's superiors rather than the creator's.
            Long userID = AppContext.getCurrentUser().getId();
            if (calEvent.getShareType() == ShareTypeEnum.disclosedToOthers.getKey()) {
                members = calEventUtil.getOtherCalEventMembers(calEvent.getTranMemberIds());
            } else if (calEvent.getShareType() == ShareTypeEnum.departmentOfEvents.getKey()) {
                members = calEventUtil.getDePartMentMembers(calEvent.getTranMemberIds());
            } else if (calEvent.getShareType() == ShareTypeEnum.projectOfEvent.getKey()) {
                members = calEventUtil.getProjectMembers(calEvent.getTranMemberIds());
            } else if (calEvent.getShareType() == ShareTypeEnum.openToSuperior.getKey()) {
                members = calEventUtil.getSuperiorMembers(userID);
            } else if (calEvent.getShareType() == ShareTypeEnum.openToLower.getKey()) {
                members = calEventUtil.getJuniorMembers(userID);
            } else if (calEvent.getShareType() == ShareTypeEnum.openToSecretary.getKey()) {
                members = calEventUtil.getAssistantMembers(userID);
            }
            if (removeCurUser) {
                try {
                    V3xOrgMember curMember = orgManager.getMemberById(userID);
                    members.remove(curMember); //移除自己
                } catch (Exception e) {
                    logger.error(e.getLocalizedMessage(), e);
                }
            }
        }
        return members;
    }

    /**
     * 转换收件人信息
     *
     * @param calEvent
     * @param calEvent4Message
     * @param receivers
     * @return
     */
    private HashSet<MessageReceiver> getReciverList(CalEvent calEvent, CalEvent4Message calEvent4Message, HashSet<MessageReceiver> receivers) throws BusinessException {
        HashSet<V3xOrgMember> members = new HashSet<V3xOrgMember>();
        // Each parsed id is looked up one at a time; ids the lookup does not find can add null,
        // which the overload below skips.
        List<Long> userList = CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId());
        if (CollectionUtils.isNotEmpty(userList)) {
            for (Long memberId : userList) {
                V3xOrgMember member = orgManager.getMemberById(memberId);
                members.add(member);
            }
        }
        // The overload fills and returns the caller's receivers set.
        return getReciverList(members, receivers, calEvent);
    }

    /**
     * 转换收件人信息
     *
     * @param members
     * @param receivers
     * @param calEvent
     * @return
     */
    private HashSet<MessageReceiver> getReciverList(HashSet<V3xOrgMember> members, HashSet<MessageReceiver> receivers, CalEvent calEvent) {

        // Only the creator is excluded here; the current user is not, unless they are the creator.
        Long userID = calEvent.getCreateUserId();
        if (CollectionUtils.isNotEmpty(members)) {
            for (V3xOrgMember member : members) {
                if (member != null && member.getId().longValue() != userID.longValue()) {
                    // Each receiver gets a fresh random string, unlike the single string shared in
                    // runSendMeg.
                    receivers.add(new MessageReceiver(calEvent.getId(), member.getId(), "message.link.cal.view", calEvent.getId(), EventRemind.getRandomStr()));
                }
            }
        }
        // The same set instance is returned, so receivers already present in it stay included.
        return receivers;
    }

    /**
     * 转换收件人信息
     *
     * @param members
     * @param receivers
     * @param calEvent
     * @param userId
     * @return
     */
    private HashSet<MessageReceiver> getModifyReciverList(HashSet<V3xOrgMember> members, HashSet<MessageReceiver> receivers, CalEvent calEvent, Long userId) {
        if (CollectionUtils.isNotEmpty(members)) {
            for (V3xOrgMember member : members) {
                // Differs from getReciverList only in excluding the passed userId instead of the
                // creator.
                if (member != null && member.getId().longValue() != userId.longValue()) {
                    receivers.add(new MessageReceiver(calEvent.getId(), member.getId(), "message.link.cal.view", calEvent.getId(), EventRemind.getRandomStr()));
                }
            }
        }
        return receivers;
    }

    /**
     * @param calEvent               当前代办事件
     * @param calEventConflictVOList 抵触事件VO集合，对应每一项的收件人为受影响的用户
     * @throws BusinessException
     */
    public void sendCalEventConflict(CalEvent calEvent, List<CalEventConflictVO> calEventConflictVOList) throws BusinessException {
        // An empty list sends nothing; otherwise each conflicting item gets its own message.
        if (!calEventConflictVOList.isEmpty()) {
            for (CalEventConflictVO cecVO : calEventConflictVOList) {
                Long senderId = calEvent.getCreateUserId();
                int eventType = calEvent.getEventType();
                String subject1 = calEvent.getSubject();
                String subject2 = cecVO.getSubject();
                MessageContent msg = null;

                // Event types 1, 2 and 3 select the create, schedule and delegating conflict
                // texts, each quoting this event's subject and then the conflicting subject.
                if (eventType == 1) {
                    msg = new MessageContent("calendar.message.conflict.create", new Object[] { subject1, subject2 });
                } else if (eventType == 2) {
                    msg = new MessageContent("calendar.message.conflict.schedule", new Object[] { subject1, subject2 });
                } else if (eventType == 3) {
                    msg = new MessageContent("calendar.message.conflict.delegating", new Object[] { subject1, subject2 });
                }
                Long conflictUserId = cecVO.getConflictUserId();
                // Each item addresses exactly one member, the user whose calendar holds the
                // conflicting event.
                MessageReceiver mReceiver = MessageReceiver.get(calEvent.getId(), conflictUserId.longValue());
                userMessageManager.sendSystemMessage(msg, ApplicationCategoryEnum.calendar, senderId, mReceiver);
            }
        }
    }
}
