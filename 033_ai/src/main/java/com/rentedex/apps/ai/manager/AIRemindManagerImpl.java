/*
 * Drives AI reminders on collaboration affairs. Record and count persistence calls go straight to
 * the DAO, while doRemind counts reminder requests per affair in memory and sends a system message
 * only at selected counts. Receivers are taken from the collaboration's pending affairs,
 * optionally narrowed to tracked members, then sorted, de-duplicated and capped at two messages
 * per user per affair through a second in-memory map. After a send, each receiver's count goes up
 * and a supervise log is written. Both counters are static, so every instance in the JVM shares
 * them and they are lost on restart.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.apps.ai.dao.AIRemindDao;
import com.rentedex.apps.ai.po.AIRemindCount;
import com.rentedex.apps.ai.po.AIRemindRecord;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessage;
import com.rentedex.ctp.common.usermessage.UserMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;

public class AIRemindManagerImpl implements AIRemindManager{
    private static final Log log = CtpLogFactory.getLog(AIRemindManagerImpl.class);
    private AIRemindDao aiRemindDao;
    private AffairManager affairManager;
    private UserMessageManager userMessageManager;
    private SuperviseManager superviseManager;

    /**
     * Number of doRemind calls per affair id. It is read and written under a lock on this map, so
     * each concurrent call gets its own count.
     */
    private static ConcurrentHashMap<Long, Integer> clickCountMap = new ConcurrentHashMap<>();

    /**
     * Maps affair id to receiver user id to the number of reminder messages sent. The inner maps
     * are plain HashMaps, so every access in this class locks on msgCountMap.
     */
    private static ConcurrentHashMap<Long, HashMap<Long, Integer>> msgCountMap = new ConcurrentHashMap<>();

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setSuperviseManager(SuperviseManager superviseManager) {
        this.superviseManager = superviseManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    @Override
    public AIRemindRecord getRemindRecordByRemindAffairId(Long remindAffairId) {
        return aiRemindDao.getRemindRecordByRemindAffairId(remindAffairId);
    }

    @Override
    public void saveAIRemindRecord(AIRemindRecord aiRemindRecord){
        aiRemindDao.saveAIRemindRecord(aiRemindRecord);
    }

    @Override
    public void updateAIRemindRecord(AIRemindRecord aiRemindRecord){
        aiRemindDao.updateAIRemindRecord(aiRemindRecord);
    }

    /**
     * The DAO and the three managers are all injected through setters and start out null, so they
     * must be set before any call that uses them.
     */
    public void setAiRemindDao(AIRemindDao aiRemindDao) {
        this.aiRemindDao = aiRemindDao;
    }

    @Override
    public void deleteRemindRecordBySummaryId(Long summaryId) {
        CacheFactory.getInstance("").createMap("");

        aiRemindDao.deleteRemindRecordBySummaryId(summaryId);
    }

    @Override
    public void deleteRemindRecordByRemindAffairId(Long remindAffairId) {

        aiRemindDao.deleteRemindRecordByRemindAffairId(remindAffairId);
    }

    @Override
    public void saveRemindCount(List<AIRemindCount> remindCountList) {
        aiRemindDao.saveRemindCount(remindCountList);
    }

    @Override
    public void updateRemindCount(List<AIRemindCount> remindCountList) {
        aiRemindDao.updateRemindCount(remindCountList);
    }

    @Override
    public void deleteRemindCountByCountAndCreateTime(Integer count, Date createTime) {
        aiRemindDao.deleteRemindCountByCountAndCreateTime(count, createTime);
    }

    @Override
    public AIRemindCount getRemindCountByRecordIdAndAffairId(Long recordId, Long affairId) {
        return aiRemindDao.getRemindCountByRecordIdAndAffairId(recordId, affairId);
    }

    @Override
    public List<AIRemindCount> getRemindCountByRecordId(Long recordId) {
        return aiRemindDao.getRemindCountByRecordId(recordId);
    }

    @Override
    public void resetRemindClickCount(Long affairId) {
        // Clears only the click counter. The per-user message counts in msgCountMap stay, so users
        // who already got two reminders for this affair are still filtered out afterwards.
        if (clickCountMap.get(affairId) != null) {
            clickCountMap.remove(affairId);
        }
    }

    /**
     * 执行催办
     * @param memberId
     * @param affairId
     * @param objectId 协同ID
     * @param subject 标题
     * @param state
     * @param track
     * @param sendCount
     */
    @Override
    public void doRemind(Long memberId, Long affairId, Long objectId, String subject, Integer state, Integer track, Integer sendCount) {
        Integer clickCount;
        // The get, increment and put run as one step under the lock. Without it, two concurrent
        // calls could read the same count and both miss or both hit a send point.
        synchronized (clickCountMap) {
            clickCount = clickCountMap.get(affairId);
            if(clickCount == null){
                clickCount = 0;
            }
            clickCount++;
            clickCountMap.put(affairId,clickCount);
        }
        // A message goes out only on the sendCount-th call and the 2*sendCount-th call. For
        // sendCount 3, calls 3 and 6 send and every other call does nothing until the counter is
        // reset. With sendCount 0 nothing is ever sent, and a null sendCount throws when unboxed.
        if(clickCount <= sendCount *2 && (clickCount.equals(sendCount) || clickCount.equals(sendCount *2))){
            //发送消息
            List<MessageReceiver> receivers = getMsgReceiver(memberId, affairId, objectId, track, state);
            // An empty list means the state/track combination matched no branch or every receiver
            // was filtered out, so no message and no supervise log are produced.
            if(!receivers.isEmpty()){
                sendRemindMsg(affairId,objectId,subject,receivers);
            }
        }
    }

    /**
     * 发送催办消息
     * @param affairId
     * @param objectId
     * @param subject
     * @param receivers
     */
    private void sendRemindMsg(Long affairId, Long objectId, String subject,
            List<MessageReceiver> receivers) {
        // The message text is built from the "ai.remind.msg" resource key, with the subject as its
        // only parameter.
        MessageContent content = new MessageContent("ai.remind.msg", new Object[] { subject });
        UserMessage userMessage = new UserMessage(8116875651793571198L, ApplicationCategoryEnum.collaboration.getKey(), Constants.UserMessage_TYPE.SYSTEM, content, 0L, new Date(), receivers, new Object[0]);
        try {
            // The source type is set before sending so the message is marked as coming from the AI
            // source.
            userMessage.setSourceType(Constants.UserMessage_SOURCE_TYPE.AI.ordinal());
            // The receivers' counts are raised only after sendMessage returns. If it throws,
            // nobody is counted and the supervise log is skipped.
            userMessageManager.sendMessage(userMessage);
            //给receiver的计数加1
            setRemindCount(receivers,affairId);

            List<Long> supervisorIds = new ArrayList<>();

            // Each receiver's user id becomes a supervisor id in the log, so the log lists the
            // same users who got the message.
            for(MessageReceiver receiver: receivers){
                supervisorIds.add(receiver.getReceiverId());
            }

            // The log entry is written with the AI sender id and the same localized
            // "ai.remind.msg" text, filled with the subject.
            superviseManager.saveSuperviseLog(objectId, supervisorIds, subject, com.rentedex.apps.ai.util.Constants.AI_SENDER_ID, ResourceUtil.getString("ai.remind.msg", subject));
        } catch (BusinessException e) {
            // The error is only logged and not rethrown, so doRemind returns normally even when
            // sending or logging fails.
            log.error("发送催办消息异常：", e);
        }
    }

    /**
     * 设置催办次数
     * @param receivers
     * @param affairId
     */
    private void setRemindCount(List<MessageReceiver> receivers, Long affairId) {
        synchronized (msgCountMap) {
            for(MessageReceiver reciver :receivers){
                Long userId = reciver.getReceiverId();
                // The inner map is created on first use and put back on every pass. That is what
                // stores a new inner map. For an existing map, the put just replaces the entry
                // with the same object.
                HashMap<Long, Integer> counMap = msgCountMap.get(affairId);
                if(counMap == null){
                    counMap = new HashMap<>();
                }
                Integer count = counMap.get(userId);
                if(count == null){
                    count = 0;
                }
                count ++;
                counMap.put(userId,count);
                msgCountMap.put(affairId,counMap);
            }
        }

    }

    /**
     * 获取待发消息列表
     * @param memberId
     * @param affairId
     * @param objectId
     * @param track
     * @param state
     * @return
     */
    private List<MessageReceiver> getMsgReceiver(Long memberId, Long affairId, Long objectId, Integer track, Integer state) {
        // The list is created here and filled by one of the helper methods, so the caller always
        // gets a non-null list.
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        try {
            // A sent collaboration with track 1 reminds every pending handler.
            if(state == StateEnum.col_sent.getKey() && track ==1){
                getPendingMembers(memberId, objectId, receivers);
            }else if((state == StateEnum.col_sent.getKey() || state == StateEnum.col_done.getKey()) && track == 2){
                getTrackMembers(memberId, affairId, objectId, receivers);
            }
            if(!receivers.isEmpty()){
                filterReceiver(affairId,receivers);
            }
        }catch (BusinessException e){
            // On a BusinessException the list is returned as filled so far, and it has not gone
            // through filtering.
            log.error("",e);
        }
        return receivers;
    }

    /**
     * 过滤已发过2次或者2次以上的和重复接收的
     * @param affairId
     * @param receivers
     */
    private void filterReceiver(Long affairId, List<MessageReceiver> receivers) {
        Set<MessageReceiver> removeSet = new HashSet<MessageReceiver>();
        // The count map is fetched before the lock is taken. It is null for an affair that has
        // never had a message sent, in which case no one is dropped for the cap.
        Map<Long, Integer> countMap = msgCountMap.get(affairId);

        // Receivers are sorted in ascending order by reference id. Because of this, the
        // de-duplication below keeps the entry with the lowest reference id for each user.
        Collections.sort(receivers, new Comparator<MessageReceiver>()
        {
            @Override
            public int compare(MessageReceiver o1, MessageReceiver o2) {
                // A pair with a null element compares as equal, so nulls keep no fixed position.
                if ((o1 != null) && (o2 != null)) {
                    return o1.getReferenceId().compareTo(o2.getReferenceId());
                }
                return 0;
            }
        });

        synchronized (msgCountMap) {
            if(countMap != null){
                for(MessageReceiver receiver: receivers){
                    long userId = receiver.getReceiverId();
                    Integer count = countMap.get(userId);
                    // A user who already has two or more messages for this affair is dropped. For
                    // example, a count of 2 removes that user, while a count of 1 keeps them for
                    // one more message.
                    if(count != null && count >= 2){
                        removeSet.add(receiver);
                    }
                }
            }
        }
        Set<Long> userSet = new HashSet<Long>();
        for(MessageReceiver receiver: receivers){
            long userId = receiver.getReceiverId();
            // When a user id appears again, the later entry is marked for removal. The first one
            // in sorted order stays.
            if(userSet.contains(userId)){
                removeSet.add(receiver);
            }
            userSet.add(userId);
        }

        // Entries from both checks are removed in one pass. An entry caught by both checks is only
        // listed once, since removeSet is a set.
        receivers.removeAll(removeSet);
    }

    /**
     * 跟踪设置后，发送给被跟踪人
     * @param memberId
     * @param affairId
     * @param objectId
     * @param receivers
     * @throws BusinessException
     */
    private void getTrackMembers(Long memberId, Long affairId, Long objectId, List<MessageReceiver> receivers) throws BusinessException {
        // The track manager is looked up from the application context on every call, not injected
        // like the other managers.
        CtpTrackMemberManager trackManager = (CtpTrackMemberManager)AppContext.getBean("trackManager");
        List<CtpTrackMember> tracks = trackManager.getColTrackMembers(affairId);
        // With no track entries for the affair, nothing is added and the caller gets an empty
        // list.
        if(tracks != null && !tracks.isEmpty()){
            Set<Long> trackIdSet = new HashSet<Long>();
            for(CtpTrackMember colTrackMember: tracks){
                trackIdSet.add(colTrackMember.getTrackMemberId());
            }

            // All pending affairs of the collaboration are candidates. Only those whose member is
            // in the tracked set are kept.
            List<CtpAffair> affairList = affairManager.getAffairs(objectId,StateEnum.col_pending);
            for (CtpAffair aff : affairList) {
                // The member given as memberId never gets a reminder from this method.
                if (!aff.getMemberId().equals(memberId)) {

                    // Affairs whose node policy is "inform" are skipped. The receiver gets a
                    // pending-collaboration link that carries the affair id.
                    if(!"inform".equals(aff.getNodePolicy()) && trackIdSet.contains(aff.getMemberId())){
                        receivers.add(new MessageReceiver(aff.getId(), aff.getMemberId(), "message.link.col.pending", new Object[] { aff.getId(), "" }));
                    }
                }
            }
        }
    }

    /**
     * 获取待办人员
     * @param memberId
     * @param objectId
     * @param receivers
     * @throws BusinessException
     */
    private void getPendingMembers(Long memberId, Long objectId, List<MessageReceiver> receivers) throws BusinessException {
        // Same pending-affair scan as getTrackMembers, but without the tracked-member filter.
        List<CtpAffair> affairList = affairManager.getAffairs(objectId,StateEnum.col_pending);
        for (CtpAffair aff : affairList) {
            // The member given as memberId and "inform" nodes are skipped. Every other pending
            // handler is added, duplicates included, and filterReceiver removes them afterwards.
            if (!aff.getMemberId().equals(memberId)) {
                if(!"inform".equals(aff.getNodePolicy())){
                    receivers.add(new MessageReceiver(aff.getId(), aff.getMemberId(), "message.link.col.pending", new Object[] { aff.getId(), "" }));
                }
            }
        }
    }
}
