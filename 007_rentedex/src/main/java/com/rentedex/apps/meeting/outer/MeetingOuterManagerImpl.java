/*
 * A facade that lets callers outside the meeting module reach meeting, room, summary and template
 * data, mostly by passing calls straight on to the injected managers or to MeetingOuterDao. A few
 * methods reshape their input first: the pending-list query fills memberId from userId, and the
 * calendar query builds a new condition map with parsed reply states. callMeetingQuartzJob looks
 * up meeting states in batches of 990 ids and marks the given pending affairs done. It then hands
 * the affairs to setMeetingQuartzTask, which runs the meetingTimeJob directly for each start or
 * clear-resources job that the scheduler does not already hold. All collaborators are set through
 * the setters at the end and are used without null checks, so every one must be injected before
 * any method is called.
 */
package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.dao.MeetingOuterDao;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.manager.MeetingSummaryManager;
import com.rentedex.apps.meeting.manager.MeetingTemplateManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingSummaryTemplate;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meetingroom.manager.MeetingRoomManager;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.util.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingOuterManagerImpl implements MeetingOuterManager {

    private static final Log LOGGER = LogFactory.getLog(MeetingOuterManagerImpl.class);

    /**
     * Data-access collaborator for the queries and updates that the managers below do not cover,
     * such as template column updates, in-meeting counts and delayed-meeting rows.
     */
    private MeetingOuterDao meetingOuterDao;
    private MeetingManager meetingManager;
    private MeetingRoomManager meetingRoomManager;
    private MeetingSummaryManager meetingSummaryManager;
    private MeetingTemplateManager meetingTemplateManager;
    private AffairManager affairManager;

    @Override
    public Map<String, List<CtpAffair>> getJoinMeetingMap(Long meetingId) throws BusinessException {
        return meetingManager.getJoinMeetingMap(meetingId);
    }

    @Override
    public Map<Long, Integer> getInMeetingCountMap(Long userId, List<Long> meetingIdList) {
        return meetingOuterDao.getInMeetingCountMap(userId, meetingIdList);
    }

    @Override
    public Map<Long, Integer> getInMeetingCountMap(List<Long> memberIds, List<Long> meetingIdList) {
        return meetingOuterDao.getInMeetingCountMap(memberIds, meetingIdList);
    }

    @Override
    public int getProcessedNumberByObjectId(Long meetingId) throws BusinessException {
        return meetingOuterDao.getProcessedNumberByObjectId(meetingId);
    }

    @Override
    public FlipInfo findPendingMeetingListForApi(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        // Falls back to userId when memberId is absent, so the DAO can always filter by memberId.
        // This writes into the caller's map rather than a copy.
        if (conditionMap.get("memberId") == null && conditionMap.get("userId") != null) {
            conditionMap.put("memberId", conditionMap.get("userId"));
        }
        return meetingOuterDao.findPendingMeetingListForApi(conditionMap, flipInfo);
    }

    @Override
    public List<MeetingBO> findProjectMeetingListForApi(Map<String, Object> conditionMap, FlipInfo flipInfo) throws BusinessException {
        List<MtMeeting> list = meetingOuterDao.findProjectMeetingListForApi(conditionMap, flipInfo);
        return MeetingHelper.convertToMeetingBOList(list);
    }

    @Override
    public List<MtMeeting> findCalendarMeetingListForApi(Map<String, Object> condition) throws BusinessException {
        // Builds a fresh map, so the caller's key names are translated: currentUserID becomes
        // userId, and a non-null perId replaces it.
        Map<String, Object> conditionMap = new HashMap<String, Object>();
        conditionMap.put("userId", condition.get("currentUserID"));
        if (condition.get("perId") != null) {
            conditionMap.put("userId", condition.get("perId"));
        }
        // Passed on unchanged and may be null; the DAO decides what a null state list means.
        List<Integer> stateList = condition.get("stateList") == null ? null : (List<Integer>) condition.get("stateList");
        List<Integer> replystateList = new ArrayList<Integer>();
        // An explicit replystateList wins. Otherwise replyState is split on commas and then on
        // hyphens, and every token becomes an integer, so "1-2,5" yields [1, 2, 5]. A non-numeric
        // token makes Integer.parseInt throw NumberFormatException out of this method.
        if (condition.get("replystateList") == null) {
            if (condition.get("replyState") != null) {
                String replyState = (String) condition.get("replyState");
                if (Strings.isNotBlank(replyState)) {
                    String[] replySources = replyState.split(",");
                    for (int i = 0; i < replySources.length; i++) {
                        String[] replyStates = replySources[i].split("-");
                        for (int j = 0; j < replyStates.length; j++) {
                            replystateList.add(Integer.parseInt(replyStates[j]));
                        }
                    }
                }
            }
        } else {
            // The caller's own list object is used here, so the append below also changes the
            // caller's list.
            replystateList = (List<Integer>) condition.get("replystateList");
        }
        // 会议代办增加周期性会议代办列表。 replystateList传个特殊值
        replystateList.add(SubStateEnum.meeting_pending_periodicity.key());
        conditionMap.put("stateList", stateList);
        conditionMap.put("replystateList", replystateList);
        conditionMap.put("feedbackFlag", condition.get("feedbackFlag"));
        conditionMap.put("beginDate", condition.get("beginDate"));
        conditionMap.put("endDate", condition.get("endDate"));
        // Copied separately from userId, so a query can name both the viewing user and a member.
        conditionMap.put("memberId", condition.get("memberId"));
        conditionMap.put("_notUserPage", condition.get("_notUserPage"));
        conditionMap.put("mtStates", condition.get("mtStates"));
        return meetingOuterDao.findCalendarMeetingListForApi(conditionMap);
    }

    @Override
    public List<MtMeeting> get4SearchMeetingListForApi(ConditionModel cModel) throws BusinessException {
        // Needs a logged-in user in AppContext. The search is limited to the domain ids that
        // MeetingHelper derives from that user's id.
        User currentUser = AppContext.getCurrentUser();
        Map<String, Object> conditionMap = new HashMap<String, Object>();
        conditionMap.put("cModel", cModel);
        conditionMap.put("domainIds", MeetingHelper.getDomainIds(currentUser.getId()));
        return meetingOuterDao.get4SearchMeetingListForApi(conditionMap);
    }

    @Override
    public Integer findIndexResumeCount(Date beginDate, Date endDate) throws BusinessException {
        return meetingOuterDao.findIndexResumeCount(beginDate, endDate);
    }

    @Override
    public List<Long> findIndexResumeIDList(Date beginDate, Date endDate, FlipInfo finfo) throws BusinessException {
        return meetingOuterDao.findIndexResumeIDList(beginDate, endDate, finfo);
    }

    @Override
    public MtMeeting getMeetingById(Long meetingId) throws BusinessException {
        return meetingManager.getMeetingById(meetingId);
    }

    @Override
    public List<MtMeeting> getMeetingByIds(List<Long> meetingIds) throws BusinessException {
        return meetingManager.getMeetingList(meetingIds);
    }

    @Override
    public Map<Long, MeetingRoom> getRoomMap(List<Long> idList) throws BusinessException {
        return meetingRoomManager.getRoomMap(idList);
    }

    @Override
    public MeetingRoom getRoomById(Long roomId) throws BusinessException {
        return meetingRoomManager.getRoomById(roomId);
    }

    @Override
    public MeetingSummary getSummaryById(Long summaryId) throws BusinessException {
        return meetingSummaryManager.getSummaryById(summaryId);
    }

    @Override
    public MeetingSummary getSummaryByMeetingId(Long meetingId) throws BusinessException {
        return meetingSummaryManager.getSummaryByMeetingId(meetingId);
    }

    @Override
    public List<MeetingSummaryTemplate> getSummaryTemplateListByMeetingId(Long meetingId) throws BusinessException {
        return meetingSummaryManager.getSummaryTemplateListByMeetingId(meetingId);
    }

    @Override
    public void deleteTemplate(MeetingTemplate template) throws BusinessException {
        // Deletion goes through the template manager's transactional method, while updateTemplate
        // below writes the given column map straight through the DAO.
        meetingTemplateManager.transDeleteTemplate(template);

    }

    @Override
    public void updateTemplate(Long templateId, Map<String, Object> colums) throws BusinessException {
        meetingOuterDao.updateTemplate(templateId, colums);
    }

    @Override
    public MeetingTemplate getTemplateById(Long templateId) throws BusinessException {
        return meetingTemplateManager.getTemplateById(templateId);
    }

    @Override
    public List<MeetingTemplate> getMyTemplateList(Long userId, Long accountId) throws BusinessException {
        return meetingTemplateManager.getMyTemplateList(userId, accountId);
    }

    @Override
    public List<MeetingTemplate> getAllSystemTemplateList(Long userId, Long accountId) throws BusinessException {
        return meetingTemplateManager.getAllSystemTemplateList(userId, accountId);
    }

    @Override
    public void callMeetingQuartzJob(List<CtpAffair> meetingAffairPendingList, List<Long> meetingIdList) throws BusinessException {
        // Sorts pending meeting affairs into not-started and in-progress groups using the meeting
        // states from getDelayMeetingList. It then marks all given affairs done and starts the
        // matching timed work.
        List<CtpAffair> notStarts = new ArrayList<CtpAffair>();
        List<CtpAffair> inMeetings = new ArrayList<CtpAffair>();
        List<MeetingBO> meetingList = new ArrayList<MeetingBO>();//会议处于等待召开和召开状态
        // Ids are looked up in slices of at most 990. For example, 2000 ids give the slices
        // [0,990), [990,1980) and [1980,2000).
        int pageSize = 990;
        int tempCount1 = 0;
        for (int tempCount = 0; meetingIdList.size() > tempCount; tempCount = tempCount + pageSize) {
            // Clamps the slice end to the list size, so the last, shorter slice does not overrun
            // subList.
            tempCount1 = tempCount + pageSize > meetingIdList.size() ? meetingIdList.size() : tempCount + pageSize;

            List<MeetingBO> tempMeetingList = this.getDelayMeetingList(meetingIdList.subList(tempCount, tempCount1));
            meetingList.addAll(tempMeetingList);
        }

        // When no meeting row comes back, no affair is updated, both groups stay empty and
        // setMeetingQuartzTask only logs zero counts.
        if (Strings.isNotEmpty(meetingList)) {
            List<Long> toStartMeetingIds = new ArrayList<Long>();//会议处于等待召开状态
            List<Long> otherMeetingIds = new ArrayList<Long>();//会议处于召开状态
            for (MeetingBO meeting : meetingList) {
                // The send state means the meeting is waiting to start. Every other state the DAO
                // returns is grouped as in progress.
                if (meeting.getState() == MeetingConstant.MeetingStateEnum.send.key()) {
                    toStartMeetingIds.add(meeting.getId());
                } else {
                    otherMeetingIds.add(meeting.getId());
                }
            }
            // List.contains is a linear scan, so this grouping costs affairs times meetings. An
            // affair whose objectId matches no returned meeting joins neither group.
            for (CtpAffair meetingAffair : meetingAffairPendingList) {
                if (toStartMeetingIds.contains(meetingAffair.getObjectId())) {
                    notStarts.add(meetingAffair);
                } else if (otherMeetingIds.contains(meetingAffair.getObjectId())) {
                    inMeetings.add(meetingAffair);
                }
            }
            // Every pending affair is set to col_done, including those that joined neither group,
            // and all are saved in one updateAffairs call.
            for (CtpAffair affair : meetingAffairPendingList) {
                affair.setState(StateEnum.col_done.key());
            }
            affairManager.updateAffairs(meetingAffairPendingList);
        }
        // Runs even when no meetings were found, with two empty lists.
        this.setMeetingQuartzTask(notStarts, inMeetings);
    }

    /**
     * 获取失效会议列表
     *
     * @param meetingIdList
     * @return
     * @throws BusinessException
     */
    private List<MeetingBO> getDelayMeetingList(List<Long> meetingIdList) throws BusinessException {
        // Each row is read as [meeting id, state] and cast to Long and Integer, so the DAO query
        // must return those types in that order.
        List<Object[]> result = meetingOuterDao.getDelayMeetingList(meetingIdList);
        List<MeetingBO> meetingList = new ArrayList<MeetingBO>();
        if (Strings.isNotEmpty(result)) {
            MeetingBO meeting = null;
            for (Object[] objects : result) {
                // Only id and state are filled in; callMeetingQuartzJob reads nothing else.
                meeting = new MeetingBO();
                meeting.setId((Long) objects[0]);
                meeting.setState((Integer) objects[1]);//会议状态枚举
                meetingList.add(meeting);
            }
        }

        return meetingList;
    }

    /**
     * 会议延时数据定时数据处理
     *
     * @param notStarts
     * @param inOrEndMeetings
     * @throws BusinessException
     */
    private void setMeetingQuartzTask(List<CtpAffair> notStarts, List<CtpAffair> inOrEndMeetings) throws BusinessException {
        // Any exception, including one thrown by the job itself, is logged and swallowed, so
        // callers never see it. Affairs after the failing one are not processed.
        try {
            // The job bean is looked up by name from the application context on each call.
            QuartzJob meetingTimeJob = (QuartzJob) AppContext.getBean("meetingTimeJob");
            String jobName = null;
            LOGGER.info("会议数据清理：setMeetingQuartzTask，notStarts：" + notStarts.size() + ",inOrEndMeetings:" + inOrEndMeetings.size());
            if (Strings.isNotEmpty(notStarts)) {
                for (CtpAffair meetingAffair : notStarts) {
                    // The job name is the meeting id followed by the task type's suffix. The job
                    // runs right away only when the scheduler holds no job of that name, so a job
                    // that is still scheduled is not also run here.
                    jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.update2Start.getJobName();
                    if (!QuartzHolder.hasQuartzJob(jobName)) {
                        LOGGER.info("定时任务不存在，开始直接执行，notStarts：" + jobName);
                        Map<String, String> parameterMap = new HashMap<String, String>();
                        parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
                        parameterMap.put("actionFlag", Constants.TASK_TYPE.update2Start.getActionFlag());
                        // Runs synchronously in the caller's thread, with the meeting id and the
                        // action flag passed as strings.
                        meetingTimeJob.execute(parameterMap);
                    }

                    // A not-started meeting also gets the clear-resources job, after the
                    // update-to-start job, in that order.
                    jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.clearResources.getJobName();
                    if (!QuartzHolder.hasQuartzJob(jobName)) {
                        LOGGER.info("定时任务不存在，开始直接执行，notStarts：" + jobName);
                        Map<String, String> parameterMap = new HashMap<String, String>();
                        parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
                        parameterMap.put("actionFlag", Constants.TASK_TYPE.clearResources.getActionFlag());
                        meetingTimeJob.execute(parameterMap);
                    }
                }
            }

            if (Strings.isNotEmpty(inOrEndMeetings)) {
                for (CtpAffair meetingAffair : inOrEndMeetings) {
                    // In-progress meetings get only the clear-resources job; their state is not
                    // changed.
                    jobName = meetingAffair.getObjectId() + Constants.TASK_TYPE.clearResources.getJobName();
                    if (!QuartzHolder.hasQuartzJob(jobName)) {
                        LOGGER.info("定时任务不存在，开始直接执行，" + " inOrEndMeetings：" + jobName);
                        Map<String, String> parameterMap = new HashMap<String, String>();
                        parameterMap.put("meetingId", String.valueOf(meetingAffair.getObjectId()));
                        parameterMap.put("actionFlag", Constants.TASK_TYPE.clearResources.getActionFlag());
                        meetingTimeJob.execute(parameterMap);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }

    }

    @Override
    public void clearmeetingData(List<MtMeeting> meetingList) throws BusinessException {
        // Moves every given meeting to the start state and saves each one separately. An empty
        // list saves nothing.
        if (Strings.isNotEmpty(meetingList)) {//状态修改为已开始
            LOGGER.info("会议数据清理（时间上已开始，但状态为未开始）count：" + meetingList.size());
            for (MtMeeting meeting : meetingList) {
                meeting.setState(MeetingConstant.MeetingStateEnum.start.key());
                meetingManager.saveOrUpdate(meeting);
            }
        }
    }

    /**
     * Setter injection; none of these collaborators is null-checked where it is used.
     */
    public void setMeetingOuterDao(MeetingOuterDao meetingOuterDao) {
        this.meetingOuterDao = meetingOuterDao;
    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }

    public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
        this.meetingSummaryManager = meetingSummaryManager;
    }

    public void setMeetingTemplateManager(MeetingTemplateManager meetingTemplateManager) {
        this.meetingTemplateManager = meetingTemplateManager;
    }

    public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
}
