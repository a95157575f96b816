/*
 * Keeps a per-item schedule index in step with calendar events, tasks, plans and meetings, and
 * answers time-range queries over that index. Change events enter through saveTimeViewEventBO and
 * pass to bulkDealTimeView. It dispatches on the event's type text and operation text, writes one
 * TimeViewInfo row per source item, and rebuilds that item's TimeViewAuth rows (creator, notified
 * and on-duty parties) through one auth builder per type. A non-empty batch that finishes then
 * refreshes a fixed ETag key. The query methods read the rows through TimeViewDao and map them to
 * sync, mobile, comparison or member-auth value objects; find4M3 also merges pending collaboration
 * and official-document items fetched from other modules.
 */
package com.rentedex.apps.timeview.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.bo.TimeAuthInfoBO;
import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryComplexBO;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.timeview.dao.TimeViewDao;
import com.rentedex.apps.timeview.enums.TimeViewAppEnum;
import com.rentedex.apps.timeview.enums.TimeViewAuthTypeEnum;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.event.TimeViewEventBean;
import com.rentedex.apps.timeview.po.TimeViewAuth;
import com.rentedex.apps.timeview.po.TimeViewInfo;
import com.rentedex.apps.timeview.util.TimeViewUtil;
import com.rentedex.apps.timeview.vo.SyncTimeArrange;
import com.rentedex.apps.timeview.vo.TimeArrange4M3;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no mutable state besides the four collaborators set through the setters below. Each method
 * works only on its arguments and those collaborators.
 */
public class TimeViewManagerImpl implements TimeViewManager {

    /**
     * Used only to log the failure in bulkDealTimeView before the wrapped exception is rethrown.
     */
    private static final Log LOG = LogFactory.getLog(TimeViewManagerImpl.class);
    
    /**
     * All writes and all index queries go through this DAO. Only the collaboration and document
     * lookups in find4M3 bypass it.
     */
    private TimeViewDao            timeViewDao;
    /**
     * Read only by findOtherCollaboration, and only when the collaboration plugin is present.
     */
    private CollaborationApi       collaborationApi;
    /**
     * Read only by findOtherEdoc, and only when the document plugin check passes.
     */
    private EdocApi                edocApi;
    /**
     * Touched once per non-empty batch in saveTimeViewEventBO to refresh the change marker.
     */
    private ETagCacheManager      eTagCacheManager;
    
    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public void setEdocApi(EdocApi edocApi) {
        this.edocApi = edocApi;
    }

    public void setTimeViewDao(TimeViewDao timeViewDao) {
        this.timeViewDao = timeViewDao;
    }
    
    /**
     * The lower-case e after set follows the field name eTagCacheManager. Wiring by property name
     * depends on this exact spelling.
     */
    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public void saveTimeViewEventBO(List<TimeViewEventBean> eventList) throws BusinessException {
        // A null or empty list does nothing and leaves the ETag untouched.
        if (!CollectionUtils.isEmpty(eventList)) {
            bulkDealTimeView(eventList);
            // Reached only after the whole batch has been processed. If bulkDealTimeView throws,
            // the marker is not refreshed.
            eTagCacheManager.updateETagDate("TIMEVIEW_CHANGE_ETAG", "TIMEVIEW_CHANGE_ETAG");
        }
    }
    
    /**
     * Handles events in list order. Each one is matched first on type text (calendar, task, plan,
     * meeting) and then on operation text. The tests are independent ifs, so an operation string
     * that matches none of them leaves the event without effect. Any exception is logged and
     * rethrown wrapped in BusinessException, which stops the loop at that event. Examples are a
     * ClassCastException from a BO of the wrong class or a NumberFormatException from id parsing.
     */
    private void bulkDealTimeView(List<TimeViewEventBean> eventList) throws BusinessException {
        try {
            for (TimeViewEventBean teb : eventList) {
                TimeViewInfo viewInfo = null;
                if ("calendar".equals(teb.getEventTypeEnum().getText())) {
                    // The cast assumes every calendar-typed event carries a CalEventBO.
                    CalEventBO ceb = (CalEventBO) teb.getBo();
                    if ("calEvent_add".equals(teb.getOperationEnum().getText())) {
                        viewInfo = new TimeViewInfo();
                        // A fresh id is drawn before anything else because the auth rows built
                        // below store it as their timeViewId.
                        viewInfo.setId(UUIDLong.longUUID());
                        viewInfo.setAppCategory(ApplicationCategoryEnum.calendar.name());
                        viewInfo.setAppId(ceb.getId());
                        viewInfo.setAppTitle(ceb.getSubject());
                        viewInfo.setStartTime(ceb.getBeginDate());
                        viewInfo.setEndTime(ceb.getEndDate());
                        viewInfo.setCreateMember(ceb.getCreateUserId());
                        viewInfo.setCreateTime(ceb.getCreateDate());
                        viewInfo.setAppStatus(ceb.getStates());
                        viewInfo.setRemindTime(ceb.getAlarmDate());
                        viewInfo.setAccountId(ceb.getAccountId());
                        // The view status is derived from the source state by TimeViewUtil. It has
                        // to be recomputed whenever the state changes, as the update path does.
                        viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.calendar, ceb.getStates()));
                        //查找出项目id，如果有的话
                        if (ceb.getShareType() == 3) {
                            // With share type 3, the whole tranMemberIds string is read as one
                            // project id. A value that is not a single number throws here, and the
                            // outer catch aborts the batch.
                            viewInfo.setProjectId(Long.valueOf(ceb.getTranMemberIds()));
                        } else {
                            viewInfo.setProjectId(null);
                        }
                        // The audience is built before either save. The info row is written first,
                        // then its auth rows.
                        List<TimeViewAuth> newAuthList = getCalendarAuthList(ceb, viewInfo.getId());
                        timeViewDao.saveTimeViewInfo(viewInfo);
                        timeViewDao.saveTimeViewAuth(newAuthList);
                    }
                    
                    if ("calEvent_update".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", ceb.getId());
                        // getUpdateInfoList loads the rows for this appId and overwrites the first
                        // one in memory. An empty result means the event was never indexed, and
                        // the update is then dropped for calendar events.
                        List<TimeViewInfo> updateInfoList = getUpdateInfoList(ceb, param);
                        if (CollectionUtils.isNotEmpty(updateInfoList)) {
                            // The new auth rows point at the id of the first existing row, so the
                            // view keeps its identity across updates.
                            List<TimeViewAuth> newAuthList = getCalendarAuthList(ceb, updateInfoList.get(0).getId());
                            timeViewDao.updateTimeViewInfo(updateInfoList);
                            // This deletes every audience row for the appId before the new set is
                            // saved. The audience is replaced as a whole, not merged, so a member
                            // removed at the source loses access here.
                            timeViewDao.deleteTimeViewAuth(param);
                            timeViewDao.saveTimeViewAuth(newAuthList);
                        }
                    }
                    
                    if ("calEvent_delete".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", ceb.getId());
                        // Deletes by appId, so every view row and audience row of the item goes in
                        // the same pass.
                        timeViewDao.deleteTimeViewInfo(param);
                        timeViewDao.deleteTimeViewAuth(param);
                    }
                    
                }
                if ("task".equals(teb.getEventTypeEnum().getText())) {
                    // The cast assumes every task-typed event carries a TaskInfoBO.
                    TaskInfoBO tb = (TaskInfoBO) teb.getBo();
                    if ("task_add".equals(teb.getOperationEnum().getText())) {
                        viewInfo = new TimeViewInfo();
                        viewInfo.setId(UUIDLong.longUUID());
                        viewInfo.setAppCategory(ApplicationCategoryEnum.taskManage.name());
                        viewInfo.setAppId(tb.getId());
                        viewInfo.setAppTitle(tb.getSubject());
                        // Planned start and end are converted by TimeViewUtil.parseTaskTime before
                        // storage, on both the add path and the update path.
                        viewInfo.setStartTime(TimeViewUtil.parseTaskTime(tb.getPlannedStartTime()));
                        viewInfo.setEndTime(TimeViewUtil.parseTaskTime(tb.getPlannedEndTime()));
                        viewInfo.setCreateMember(tb.getCreateUser());
                        viewInfo.setCreateTime(tb.getCreateTime());
                        viewInfo.setAppStatus(tb.getStatus());
                        viewInfo.setAccountId(tb.getAccountId());
                        // The task's remind start time is cast to long to fit the remindTime
                        // field.
                        viewInfo.setRemindTime((long) tb.getRemindStartTime());
                        viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.taskManage, tb.getStatus()));
                        // Unlike calendar events, the project id is copied straight from the task
                        // without any parsing.
                        viewInfo.setProjectId(tb.getProjectId());
                        List<TimeViewAuth> newAuthList = getTaskAuthList(tb, viewInfo.getId());
                        timeViewDao.saveTimeViewInfo(viewInfo);
                        timeViewDao.saveTimeViewAuth(newAuthList);
                    }
                    
                    if ("task_update".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", tb.getId());
                        // Follows the same replace-the-audience flow as calendar updates. A task
                        // with no view row is not indexed by an update.
                        List<TimeViewInfo> updateInfoList = getUpdateInfoList(tb, param);
                        if (CollectionUtils.isNotEmpty(updateInfoList)) {
                            List<TimeViewAuth> newAuthList = getTaskAuthList(tb, updateInfoList.get(0).getId());
                            timeViewDao.updateTimeViewInfo(updateInfoList);
                            timeViewDao.deleteTimeViewAuth(param);
                            timeViewDao.saveTimeViewAuth(newAuthList);
                        }
                    }
                    
                    if ("task_delete".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", tb.getId());
                        timeViewDao.deleteTimeViewInfo(param);
                        timeViewDao.deleteTimeViewAuth(param);
                    }
                    
                }
                if ("plan".equals(teb.getEventTypeEnum().getText())) {
                    // The cast assumes every plan-typed event carries a PlanBO.
                    PlanBO pb = (PlanBO) teb.getBo();
                    if ("plan_add".equals(teb.getOperationEnum().getText())) {
                        viewInfo = new TimeViewInfo();
                        viewInfo.setId(UUIDLong.longUUID());
                        viewInfo.setAppCategory(ApplicationCategoryEnum.plan.name());
                        viewInfo.setAppId(pb.getId());
                        viewInfo.setAppTitle(pb.getTitle());
                        viewInfo.setStartTime(pb.getStartTime());
                        viewInfo.setEndTime(pb.getEndTime());
                        viewInfo.setCreateMember(pb.getCreateUserId());
                        viewInfo.setCreateTime(pb.getCreateTime());
                        viewInfo.setAccountId(pb.getAccountId());
                        // The plan status goes through Integer.valueOf both for appStatus and for
                        // the derived view status.
                        viewInfo.setAppStatus(Integer.valueOf(pb.getPlanStatus()));
                        // Plans carry no reminder in the index. Remind time is fixed at 0, which
                        // find4Sync passes through unchanged.
                        viewInfo.setRemindTime((long) 0);
                        viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.plan, Integer.valueOf(pb.getPlanStatus())));
                        // The related project of the plan becomes the view's project id.
                        viewInfo.setProjectId(pb.getRelateProject());
                        List<TimeViewAuth> newAuthList = getPlanAuthList(pb, viewInfo.getId());
                        timeViewDao.saveTimeViewInfo(viewInfo);
                        timeViewDao.saveTimeViewAuth(newAuthList);
                    }
                    
                    if ("plan_update".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", pb.getId());
                        List<TimeViewInfo> updateInfoList = getUpdateInfoList(pb, param);
                        if (CollectionUtils.isNotEmpty(updateInfoList)) {
                            List<TimeViewAuth> newAuthList = getPlanAuthList(pb, updateInfoList.get(0).getId());
                            timeViewDao.updateTimeViewInfo(updateInfoList);
                            timeViewDao.deleteTimeViewAuth(param);
                            timeViewDao.saveTimeViewAuth(newAuthList);
                        }
                    }
                    
                    if ("plan_delete".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", pb.getId());
                        timeViewDao.deleteTimeViewInfo(param);
                        timeViewDao.deleteTimeViewAuth(param);
                    }

                    
                }
                if ("meeting".equals(teb.getEventTypeEnum().getText())) {
                    // The cast assumes every meeting-typed event carries a MeetingBO.
                    MeetingBO mb = (MeetingBO) teb.getBo();
                    
                    // For meetings, the send operation is the create path. No other meeting
                    // operation name is handled as an add.
                    if ("meeting_send".equals(teb.getOperationEnum().getText())) {
                        viewInfo = new TimeViewInfo();
                        viewInfo.setId(UUIDLong.longUUID());
                        viewInfo.setAppCategory(ApplicationCategoryEnum.meeting.name());
                        viewInfo.setAppId(mb.getId());
                        viewInfo.setAppTitle(mb.getTitle());
                        viewInfo.setStartTime(mb.getBeginDate());
                        viewInfo.setEndTime(mb.getEndDate());
                        viewInfo.setCreateMember(mb.getCreateUser());
                        viewInfo.setCreateTime(mb.getCreateDate());
                        viewInfo.setAppStatus(mb.getState());
                        viewInfo.setAccountId(mb.getAccountId());
                        // Remind time is set only when the meeting has a before-time. Otherwise
                        // the new row leaves it unset, and find4Sync later reports 0 for a null
                        // value.
                        if (mb.getBeforeTime() != null) {
                            viewInfo.setRemindTime((long) mb.getBeforeTime().intValue());
                        }
                        viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.meeting, mb.getState()));
                        // The project id is copied straight from the meeting.
                        viewInfo.setProjectId(mb.getProjectId());
                        List<TimeViewAuth> newAuthList = getMeetingAuthList(mb, viewInfo.getId());
                        timeViewDao.saveTimeViewInfo(viewInfo);
                        timeViewDao.saveTimeViewAuth(newAuthList);
                    }
                    
                    if ("meeting_update".equals(teb.getOperationEnum().getText())) {
                        //查询view表中数据，如果没有，创建视图
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", mb.getId());
                        List<TimeViewInfo> updateInfoList = getUpdateInfoList(mb, param);
                        // An existing view is updated in the same way as for the other three
                        // types.
                        if (CollectionUtils.isNotEmpty(updateInfoList)) {
                            List<TimeViewAuth> newAuthList = getMeetingAuthList(mb, updateInfoList.get(0).getId());
                            timeViewDao.updateTimeViewInfo(updateInfoList);
                            timeViewDao.deleteTimeViewAuth(param);
                            timeViewDao.saveTimeViewAuth(newAuthList);
                        } else {
                            // Unlike the other types, a meeting update with no view row creates
                            // one. It uses the same fields and audience as meeting_send.
                            viewInfo = new TimeViewInfo();
                            viewInfo.setId(UUIDLong.longUUID());
                            viewInfo.setAppCategory(ApplicationCategoryEnum.meeting.name());
                            viewInfo.setAppId(mb.getId());
                            viewInfo.setAppTitle(mb.getTitle());
                            viewInfo.setStartTime(mb.getBeginDate());
                            viewInfo.setEndTime(mb.getEndDate());
                            viewInfo.setCreateMember(mb.getCreateUser());
                            viewInfo.setCreateTime(mb.getCreateDate());
                            viewInfo.setAppStatus(mb.getState());
                            viewInfo.setAccountId(mb.getAccountId());
                            if (mb.getBeforeTime() != null) {
                                viewInfo.setRemindTime((long) mb.getBeforeTime().intValue());
                            }
                            viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.meeting, mb.getState()));
                            viewInfo.setProjectId(mb.getProjectId());
                            List<TimeViewAuth> newAuthList = getMeetingAuthList(mb, viewInfo.getId());
                            timeViewDao.saveTimeViewInfo(viewInfo);
                            timeViewDao.saveTimeViewAuth(newAuthList);
                        }
                        
                    }
                    
                    // An invitation changes only who can see the meeting. getUpdateInfoList
                    // fetches and edits the info row in memory, but this branch never writes it
                    // back; only the auth rows are replaced. If the meeting has no view row,
                    // nothing happens.
                    if ("meeting_invite".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", mb.getId());
                        List<TimeViewInfo> updateInfoList = getUpdateInfoList(mb, param);
                        if (CollectionUtils.isNotEmpty(updateInfoList)) {
                            List<TimeViewAuth> newAuthList = getMeetingAuthList(mb, updateInfoList.get(0).getId());
                            timeViewDao.deleteTimeViewAuth(param);
                            timeViewDao.saveTimeViewAuth(newAuthList);
                        }
                    }
                    
                    if ("meeting_reply".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", mb.getId());
                        //查询到数据
                        List<TimeViewInfo> viewInfoList = timeViewDao.findTimeViewInfoList(param);
                        
                        param.put("orgentId", teb.getReplyUserId());
                        // Reply state 0 removes all of that member's audience rows for this
                        // meeting, including a creator row if the replier is the creator. Any
                        // other state grants a tellme row.
                        if (teb.getReplyState() == 0) {
                            timeViewDao.deleteTimeViewAuth(param);
                        } else {
                            List<TimeViewAuth> oldAuthList = timeViewDao.findTimeViewAuthList(param);
                            // A row is added only when the meeting is indexed and the member has
                            // no row yet, so repeated replies do not create duplicates. A member
                            // who is already an invitee keeps their existing row unchanged.
                            if (CollectionUtils.isNotEmpty(viewInfoList) && CollectionUtils.isEmpty(oldAuthList)) {
                                List<TimeViewAuth> newAuthList = new ArrayList<TimeViewAuth>();
                                TimeViewAuth auth = new TimeViewAuth();
                                // This row gets its id from setIdIfNew, while the builders below
                                // call UUIDLong directly.
                                auth.setIdIfNew();
                                auth.setTimeViewId(viewInfoList.get(0).getId());
                                auth.setAppId(mb.getId());
                                auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                                auth.setOrgentId(teb.getReplyUserId());
                                // A reply grants the same tellme type that invitees receive from
                                // getMeetingAuthList.
                                auth.setAuthType(TimeViewAuthTypeEnum.tellme.getKey());
                                newAuthList.add(auth);
                                timeViewDao.saveTimeViewAuth(newAuthList);
                            }
                        }
                        
                    }
                    
                    if ("meeting_delete".equals(teb.getOperationEnum().getText())) {
                        Map<String ,Object> param = new HashMap<String, Object>();
                        param.put("appId", mb.getId());
                        // Deletes the view and every audience row of the meeting by appId.
                        timeViewDao.deleteTimeViewInfo(param);
                        timeViewDao.deleteTimeViewAuth(param);
                    }

                }
            }
        } catch (Exception e) {
            LOG.error("更新日程时间视图数据错误:", e);
            // Keeps the checked BusinessException contract of the callers while keeping the
            // original exception as the cause.
            throw new BusinessException(e);
        }
    }

    /**
     * Returns the creator row first, then one tellme row per id from getJoinAndPendingMember. With
     * a null or empty member list, only the creator row is returned. A creator who also appears in
     * that list gets two rows, one for each role, because the ids are not deduplicated.
     */
    private List<TimeViewAuth> getMeetingAuthList(MeetingBO mb, Long timeViewId) {
        TimeViewAuth auth = null;
        List<TimeViewAuth> authList = new ArrayList<TimeViewAuth>();
        // Accepted and pending members are treated alike. Both receive a tellme row.
        List<Long> idsSet = mb.getJoinAndPendingMember();
        auth = new TimeViewAuth();
        auth.setId(UUIDLong.longUUID());
        auth.setTimeViewId(timeViewId);
        auth.setAppId(mb.getId());
        auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
        auth.setOrgentId(mb.getCreateUser());
        auth.setAuthType(TimeViewAuthTypeEnum.creator.getKey());
        authList.add(auth);
        if (CollectionUtils.isNotEmpty(idsSet)) {
            for (Long memId : idsSet) {
                auth = new TimeViewAuth();
                auth.setId(UUIDLong.longUUID());
                auth.setTimeViewId(timeViewId);
                auth.setAppId(mb.getId());
                auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                auth.setOrgentId(memId);
                auth.setAuthType(TimeViewAuthTypeEnum.tellme.getKey());
                authList.add(auth);
            }
        }
        return authList;
    }

    /**
     * Loads the rows for the appId in param and overwrites only the first one with the source
     * object's current fields. The row keeps its id, category, create fields and account. The
     * result holds at most one element and is empty when no row exists. The entity is changed in
     * place, so a caller that does not persist it still holds the edited object.
     */
    private List<TimeViewInfo> getUpdateInfoList(Object eventBo, Map<String, Object> param) {
        TimeViewInfo viewInfo = null;
        List<TimeViewInfo> viewInfoList = timeViewDao.findTimeViewInfoList(param);
        List<TimeViewInfo> updateInfoList = new ArrayList<TimeViewInfo>();
        if (CollectionUtils.isNotEmpty(viewInfoList)) {
            // The branch is chosen by the runtime class of eventBo, and the four instanceof tests
            // are independent of one another.
            if (eventBo instanceof CalEventBO) {
                CalEventBO ceb = (CalEventBO) eventBo;
                viewInfo = viewInfoList.get(0);
                viewInfo.setAppId(ceb.getId());
                viewInfo.setAppTitle(ceb.getSubject());
                viewInfo.setStartTime(ceb.getBeginDate());
                viewInfo.setEndTime(ceb.getEndDate());
                viewInfo.setUpdateMember(ceb.getUpdateUserId());
                viewInfo.setUpdateTime(ceb.getUpdateDate());
                // Re-sets the account id from the same stored row, so an update never moves the
                // view to the source object's account.
                viewInfo.setAccountId(viewInfoList.get(0).getAccountId());
                viewInfo.setAppStatus(ceb.getStates());
                viewInfo.setRemindTime(ceb.getAlarmDate());
                viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.calendar, ceb.getStates()));
                //查找出项目id，如果有的话
                if (ceb.getShareType() == 3) {
                    viewInfo.setProjectId(Long.valueOf(ceb.getTranMemberIds()));
                } else {
                    viewInfo.setProjectId(null);
                }
            }
            if (eventBo instanceof TaskInfoBO) {
                TaskInfoBO tb = (TaskInfoBO) eventBo;
                viewInfo = viewInfoList.get(0);
                viewInfo.setAppId(tb.getId());
                viewInfo.setAppTitle(tb.getSubject());
                // Task times are converted with the same parseTaskTime call used on the add path.
                viewInfo.setStartTime(TimeViewUtil.parseTaskTime(tb.getPlannedStartTime()));
                viewInfo.setEndTime(TimeViewUtil.parseTaskTime(tb.getPlannedEndTime()));
                viewInfo.setUpdateMember(tb.getUpdateUser());
                viewInfo.setUpdateTime(tb.getUpdateTime());
                viewInfo.setAccountId(viewInfoList.get(0).getAccountId());
                viewInfo.setAppStatus(tb.getStatus());
                viewInfo.setRemindTime((long) tb.getRemindStartTime());
                viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.taskManage, tb.getStatus()));
                viewInfo.setProjectId(tb.getProjectId());
            }
            if (eventBo instanceof PlanBO) {
                PlanBO pb = (PlanBO) eventBo;
                viewInfo = viewInfoList.get(0);
                viewInfo.setAppId(pb.getId());
                viewInfo.setAppTitle(pb.getTitle());
                viewInfo.setStartTime(pb.getStartTime());
                viewInfo.setEndTime(pb.getEndTime());
                viewInfo.setUpdateMember(pb.getUpdateUserId());
                viewInfo.setUpdateTime(pb.getUpdateTime());
                viewInfo.setAccountId(viewInfoList.get(0).getAccountId());
                viewInfo.setAppStatus(Integer.valueOf(pb.getPlanStatus()));
                // As on the add path, plans keep a remind time of 0.
                viewInfo.setRemindTime((long) 0);
                viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.plan, Integer.valueOf(pb.getPlanStatus())));
                viewInfo.setProjectId(pb.getRelateProject());
            }
            if (eventBo instanceof MeetingBO) {
                MeetingBO mb = (MeetingBO) eventBo;
                viewInfo = viewInfoList.get(0);
                viewInfo.setAppId(mb.getId());
                viewInfo.setAppTitle(mb.getTitle());
                viewInfo.setStartTime(mb.getBeginDate());
                viewInfo.setEndTime(mb.getEndDate());
                // Meetings record their creator as the update member and stamp the current time.
                // This branch reads no updater or update time from MeetingBO.
                viewInfo.setUpdateMember(mb.getCreateUser());
                viewInfo.setUpdateTime(Calendar.getInstance().getTime());
                viewInfo.setAppStatus(mb.getState());
                viewInfo.setAccountId(viewInfoList.get(0).getAccountId());
                // Without a before-time, the remind time stored on the existing row is kept.
                if (mb.getBeforeTime() != null) {
                    viewInfo.setRemindTime((long) mb.getBeforeTime().intValue());
                }
                viewInfo.setTimeViewStatus(TimeViewUtil.getTimeViewStatus(ApplicationCategoryEnum.meeting, mb.getState()));
                viewInfo.setProjectId(mb.getProjectId());
            }
            updateInfoList.add(viewInfo);
        }
        return updateInfoList;
    }

    /**
     * Returns the creator row first, then one tellme row per entry in the combined main and sub
     * user strings. Entries are split on commas. Each entry is split on the pipe and its second
     * part is parsed as a member id, so an entry a|42 yields orgentId 42. An entry without a pipe
     * throws ArrayIndexOutOfBoundsException, which bulkDealTimeView wraps as BusinessException.
     */
    private List<TimeViewAuth> getPlanAuthList(PlanBO pb, Long timeViewId) throws BusinessException {
        TimeViewAuth auth = null;
        List<TimeViewAuth> authList = new ArrayList<TimeViewAuth>();
        Long createUserId = pb.getCreateUserId();
        String planToMainUserSbr = pb.getPlanToMainUser();
        String planSubMainUserSbr = pb.getPlanSubMainUser();
        
        auth = new TimeViewAuth();
        auth.setId(UUIDLong.longUUID());
        auth.setTimeViewId(timeViewId);
        auth.setAppId(pb.getId());
        auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
        auth.setOrgentId(createUserId);
        auth.setAuthType(TimeViewAuthTypeEnum.creator.getKey());
        authList.add(auth);
        // TimeViewUtil.contact combines both user strings before splitting. A blank result adds no
        // rows beyond the creator.
        String allUserIds = TimeViewUtil.contact(planToMainUserSbr, planSubMainUserSbr);
        if (StringUtils.isNotBlank(allUserIds)) {
            String[] userArray = allUserIds.split(",");
            if (ArrayUtils.isNotEmpty(userArray)) {
                for (String user : userArray) {
                    auth = new TimeViewAuth();
                    auth.setId(UUIDLong.longUUID());
                    auth.setTimeViewId(timeViewId);
                    auth.setAppId(pb.getId());
                    auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                    // Every entry is recorded as a member, whatever its first part holds.
                    auth.setOrgentId(Long.valueOf(user.split("\\|")[1]));
                    auth.setAuthType(TimeViewAuthTypeEnum.tellme.getKey());
                    authList.add(auth);
                }
            }
        }
        return authList;
    }

    /**
     * Returns the creator row first, then one row per comma-separated role|userId entry whose role
     * is not 0. Blank entries, entries without a pipe, and entries with fewer than two parts are
     * skipped. A non-numeric role or id throws NumberFormatException. For example, 1|10,0|11,2|12
     * adds rows for users 10 and 12 and skips user 11.
     */
    private List<TimeViewAuth> getTaskAuthList(TaskInfoBO tb, Long timeViewId) throws BusinessException {
        TimeViewAuth auth = null;
        List<TimeViewAuth> authList = new ArrayList<TimeViewAuth>();
        String authStr = tb.getTimeViewAuthStr();
            auth = new TimeViewAuth();
            auth.setId(UUIDLong.longUUID());
            auth.setTimeViewId(timeViewId);
            auth.setAppId(tb.getId());
            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
            auth.setOrgentId(tb.getCreateUser());
            auth.setAuthType(TimeViewAuthTypeEnum.creator.getKey());
            authList.add(auth);
        if (StringUtils.isNotBlank(authStr)) {
            String[] authArray = authStr.split(",");
            if (ArrayUtils.isNotEmpty(authArray)) {
                for (String roleInfo : authArray) {
                    if (StringUtils.isNotBlank(roleInfo) && roleInfo.indexOf("|") != -1) {
                        String[] memArray = roleInfo.split("\\|");
                        if (ArrayUtils.isNotEmpty(memArray) && memArray.length > 1) {
                            // Both parts are parsed before the role test, so even a role-0 entry
                            // with a non-numeric id throws.
                            Integer roleType = Integer.valueOf(memArray[0]);
                            Long userId = Long.valueOf(memArray[1]);
                            if (roleType != 0) {
                                auth = new TimeViewAuth();
                                auth.setId(UUIDLong.longUUID());
                                auth.setTimeViewId(timeViewId);
                                auth.setAppId(tb.getId());
                                auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                                auth.setOrgentId(userId);
                                // Roles 1 and 2 receive the onduty auth type.
                                if (roleType == 1 || roleType == 2) {
                                    auth.setAuthType(TimeViewAuthTypeEnum.onduty.getKey());
                                }
                                authList.add(auth);
                            }
                        }
                    }
                }
            }
        }
        return authList;
    }

    /**
     * Returns the creator row, then tellme rows from getTimeViewTrans, then onduty rows from
     * getReceiveMemberId. Each source is a comma list. The creator row is always present, even
     * when both lists are blank.
     */
    private List<TimeViewAuth> getCalendarAuthList(CalEventBO ceb, Long timeViewId) {
        TimeViewAuth auth = null;
        List<TimeViewAuth> authList = new ArrayList<TimeViewAuth>();
        
            auth = new TimeViewAuth();
            auth.setId(UUIDLong.longUUID());
            auth.setTimeViewId(timeViewId);
            auth.setAppId(ceb.getId());
            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
            auth.setOrgentId(ceb.getCreateUserId());
            auth.setAuthType(TimeViewAuthTypeEnum.creator.getKey());
            authList.add(auth);
            
            String tranMemberIds = ceb.getTimeViewTrans();
            if (StringUtils.isNotBlank(tranMemberIds)) {
                String[] memberShareArray = tranMemberIds.split(",");
                if (ArrayUtils.isNotEmpty(memberShareArray)) {
                    for (String mem : memberShareArray) {
                        auth = new TimeViewAuth();
                        auth.setId(UUIDLong.longUUID());
                        auth.setTimeViewId(timeViewId);
                        auth.setAppId(ceb.getId());
                        // Share entries have the form type|id. Type 2 marks a department and any
                        // other type a member, so 2|5 gives department 5 and 1|5 gives member 5.
                        if ("2".equals(mem.split("\\|")[0])) {
                            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Department.ordinal());
                        } else {
                            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                        }
                        auth.setOrgentId(Long.valueOf(mem.split("\\|")[1]));
                        auth.setAuthType(TimeViewAuthTypeEnum.tellme.getKey());
                        authList.add(auth);
                    }
                }
            }
            String dutyMemberIds = ceb.getReceiveMemberId();
            if (StringUtils.isNotBlank(dutyMemberIds)) {
                String[] memberDutyArray = dutyMemberIds.split(",");
                if (ArrayUtils.isNotEmpty(memberDutyArray)) {
                    for (String mem : memberDutyArray) {
                        auth = new TimeViewAuth();
                        auth.setId(UUIDLong.longUUID());
                        auth.setTimeViewId(timeViewId);
                        auth.setAppId(ceb.getId());
                        // Receiver entries are typed by whether their text contains Department or
                        // Member. Anything else is a team, and Department is tested first.
                        if (mem.indexOf("Department") != -1) {
                            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Department.ordinal());
                        } else if (mem.indexOf("Member") != -1) {
                            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                        } else {
                            auth.setOrgentType(OrgConstants.ORGENT_TYPE.Team.ordinal());
                        }
                        // Only the text after the first pipe is parsed, so Member|7 gives id 7. An
                        // entry without a pipe parses the whole string and throws
                        // NumberFormatException unless it is a bare number.
                        auth.setOrgentId(Long.valueOf(mem.substring(mem.indexOf("|") + 1)));
                        auth.setAuthType(TimeViewAuthTypeEnum.onduty.getKey());
                        authList.add(auth);
                    }
                }
            }
        
        return authList;
    }

    @Override
    public List<SyncTimeArrange> find4Sync(Date startDate, Date endDate, long currentUserId, List<ApplicationCategoryEnum> apps) throws BusinessException {
        // A null startDate marks a first sync. The window then starts now, and every returned item
        // is flagged as added.
        boolean isFirstTime = startDate == null;
        if(isFirstTime){
            startDate = new Date();
        }
        // Only rows the user can see in the window and apps are returned. Each becomes one
        // SyncTimeArrange, except rows whose category is outside the four indexed apps.
        List<TimeViewInfo> scheduList = timeViewDao.findTimeViewInfo(currentUserId, startDate, endDate, apps);
        if (CollectionUtils.isNotEmpty(scheduList)) {
            List<SyncTimeArrange> datas = new ArrayList<SyncTimeArrange>(scheduList.size());
            for (TimeViewInfo timeViewInfo : scheduList) {
                SyncTimeArrange sy = new SyncTimeArrange();
                // valueOf throws IllegalArgumentException for a name that is no enum constant.
                // Stored categories therefore have to match the enum names written by
                // bulkDealTimeView.
                ApplicationCategoryEnum category = ApplicationCategoryEnum.valueOf(timeViewInfo.getAppCategory());
                switch (category) {
                    case meeting:
                        sy.setType(TemplateEventEnum.MEETING);
                        break;
                    case taskManage:
                        sy.setType(TemplateEventEnum.TASK);
                        break;
                    case calendar:
                        sy.setType(TemplateEventEnum.CALEVENT);
                        break;
                    case plan:
                        sy.setType(TemplateEventEnum.PLAN);
                        break;
                    default:
                        // This continue applies to the enclosing for loop and drops the row from
                        // the result.
                        continue;
                }
                // On later syncs, an item counts as added only if it was created after startDate.
                // With startDate at 10:00, a row created at 10:05 is flagged; one created at 09:00
                // is not.
                sy.setAddedEvent(isFirstTime || startDate.before(timeViewInfo.getCreateTime()));
                sy.setBeginDate(timeViewInfo.getStartTime());
                sy.setEndDate(timeViewInfo.getEndTime());
                sy.setHasAttachments(false);
                // The creator's display name is looked up once for every row.
                sy.setSenderName(OrgHelper.showMemberName(timeViewInfo.getCreateMember()));
                sy.setSubject(timeViewInfo.getAppTitle());
                sy.setTimeCalEventID(timeViewInfo.getAppId());
                sy.setStatus(String.valueOf(timeViewInfo.getAppStatus()));
                // A missing remind time and the value -1 both become 0 in the sync payload. Any
                // other value, including a plan's fixed 0, passes through unchanged.
                if (timeViewInfo.getRemindTime() == null || timeViewInfo.getRemindTime().equals(-1L)) {
                    sy.setAlarmDate(0L);
                } else {
                    sy.setAlarmDate(timeViewInfo.getRemindTime());
                }
                datas.add(sy);
            }
            return datas;
        }
        // An immutable empty list is returned when the DAO finds nothing.
        return Collections.emptyList();
    }

    /**
     * Builds one list from three sources. Indexed rows are included when apps names any of the
     * four indexed types. Pending collaboration items are included when collaboration is
     * requested. Pending official documents are included when edoc is requested and its plugin
     * exists. A call with none of these apps returns an empty mutable list.
     */
    @Override
    public List<TimeArrange4M3> find4M3(Date startDate, Date endDate, long currentUserId, List<ApplicationCategoryEnum> apps,
            List<TimeViewStatus> status, boolean isRobot) throws BusinessException {
        List<TimeArrange4M3> datas = new ArrayList<TimeArrange4M3>();
        if (apps.contains(ApplicationCategoryEnum.meeting) || apps.contains(ApplicationCategoryEnum.taskManage) 
                                        || apps.contains(ApplicationCategoryEnum.plan) || apps.contains(ApplicationCategoryEnum.calendar)) {
            List<ApplicationCategoryEnum> queryApps = new ArrayList<ApplicationCategoryEnum>();
            // In robot mode, edoc and collaboration are removed from the DAO query because they
            // are fetched separately below. The non-robot path passes apps to the DAO unchanged.
            if (isRobot) {
                for (ApplicationCategoryEnum applicationCategoryEnum : apps) {
                    if (!applicationCategoryEnum.equals(ApplicationCategoryEnum.edoc) && !applicationCategoryEnum.equals(ApplicationCategoryEnum.collaboration)) {
                        queryApps.add(applicationCategoryEnum);
                    }
                }
            } else {
                queryApps.addAll(apps);
            }
            // Unlike the comparison find below, this path filters on status without first checking
            // that status is non-empty.
            List<TimeViewInfo> viewInfos = timeViewDao.find(currentUserId, startDate, endDate, queryApps, status);
            if (CollectionUtils.isNotEmpty(viewInfos)) {
                for (TimeViewInfo timeViewInfo : viewInfos) {
                    TimeArrange4M3 ta = new TimeArrange4M3();
                    ta.setId(timeViewInfo.getAppId());
                    ta.setCreateUserId(timeViewInfo.getCreateMember());
                    ta.setCreateUserName(OrgHelper.showMemberName(timeViewInfo.getCreateMember()));
                    ta.setEndTime(timeViewInfo.getEndTime());
                    ta.setStartTime(timeViewInfo.getStartTime());
                    ta.setType(timeViewInfo.getAppCategory());
                    ta.setTypeName(TimeViewAppEnum.typeName(timeViewInfo.getAppCategory()));
                    if (isRobot) {
                        // Robot output carries dates as yyyy-MM-dd HH:mm strings and a raw title.
                        ta.setEndDate(Datetimes.format(timeViewInfo.getEndTime(), "yyyy-MM-dd HH:mm"));
                        ta.setBeginDate(Datetimes.format(timeViewInfo.getStartTime(), "yyyy-MM-dd HH:mm"));
                        ta.setTitle(timeViewInfo.getAppTitle());
                        ta.setOrgTitle(timeViewInfo.getAppTitle());
                    } else {
                        ta.setEndDate(timeViewInfo.getEndTime());
                        ta.setBeginDate(timeViewInfo.getStartTime());
                        // Non-robot output keeps Date objects and passes the title through
                        // Functions.toHTML. orgTitle keeps the raw text in both modes.
                        ta.setTitle(Functions.toHTML(timeViewInfo.getAppTitle()));
                        ta.setOrgTitle(timeViewInfo.getAppTitle());
                    }
                    datas.add(ta);
                }
            }
        }

        // 协同
        if (apps.contains(ApplicationCategoryEnum.collaboration)) {
            // Returns an empty list for an empty status list, a finished-only status list, or a
            // missing collaboration plugin.
            List<ColSummaryVO> vos = findOtherCollaboration(startDate, endDate, currentUserId, status);
            if (CollectionUtils.isNotEmpty(vos)) {
                for (ColSummaryVO vo : vos) {
                    TimeArrange4M3 ta = new TimeArrange4M3();
                    // Collaboration items use the affair id as their id. The summary id is kept
                    // separately for opening the item.
                    ta.setId(vo.getAffairId());
                    ta.setCreateUserId(vo.getStartMemberId());
                    ta.setCreateUserName(OrgHelper.showMemberName(vo.getStartMemberId()));
                    ta.setEndTime(vo.getDeadLineDateTime());
                    // getDeadLineDateTime1 becomes the start and getDeadLineDateTime the end, so
                    // the item spans its expected processing window.
                    ta.setStartTime(vo.getDeadLineDateTime1());
                    ta.setType(ApplicationCategoryEnum.collaboration.name());
                    ta.setTypeName(TimeViewAppEnum.typeName(ApplicationCategoryEnum.collaboration.name()));
                    ta.setSummaryId(Long.valueOf(vo.getSummaryId()));
                    if (isRobot) {
                        ta.setEndDate(Datetimes.format(vo.getDeadLineDateTime(), "yyyy-MM-dd HH:mm"));
                        ta.setBeginDate(Datetimes.format(vo.getDeadLineDateTime1(), "yyyy-MM-dd HH:mm"));
                        ta.setTitle(vo.getSubject());
                    } else {
                        ta.setEndDate(vo.getDeadLineDateTime());
                        ta.setBeginDate(vo.getDeadLineDateTime1());
                        ta.setTitle(Functions.toHTML(vo.getSubject()));
                    }
                    datas.add(ta);
                }
            }
        }

        // 公文
        if (apps.contains(ApplicationCategoryEnum.edoc) && AppContext.hasPlugin("edoc")) {
            List<EdocSummaryComplexBO> bos= findOtherEdoc(startDate, endDate, currentUserId, status);
            if(CollectionUtils.isNotEmpty(bos)){
                for(EdocSummaryComplexBO bo:bos){
                    TimeArrange4M3 ta = new TimeArrange4M3();
                    ta.setId(bo.getAffairId());
                    ta.setCreateUserId(bo.getStartUserId());
                    ta.setCreateUserName(OrgHelper.showMemberName(bo.getStartUserId()));
                    ta.setEndTime(bo.getDeadLineDate());
                    // The display deadline becomes the start and the real deadline the end,
                    // matching the layout of collaboration items.
                    ta.setStartTime(bo.getDeadLineDisplayDate());
                    ta.setType(ApplicationCategoryEnum.edoc.name());
                    ta.setTypeName(TimeViewAppEnum.typeName(ApplicationCategoryEnum.edoc.name()));
                    if (isRobot) {
                        ta.setEndDate(Datetimes.format(bo.getDeadLineDate(), "yyyy-MM-dd HH:mm"));
                        ta.setBeginDate(Datetimes.format(bo.getDeadLineDisplayDate(), "yyyy-MM-dd HH:mm"));
                        ta.setTitle(bo.getSubject());
                    } else {
                        ta.setEndDate(bo.getDeadLineDate());
                        ta.setBeginDate(bo.getDeadLineDisplayDate());
                        ta.setTitle(Functions.toHTML(bo.getSubject()));
                    }
                    datas.add(ta);
                }
            }
        }
        // Only robot callers get a sort, using the natural order of TimeArrange4M3. Other callers
        // receive indexed rows first, then collaboration items, then documents.
        if (isRobot) {
            Collections.sort(datas);
        }
        return datas;
    }

    
    /**
     * 查询协同待办事项，包含时间计划的，并且时间在时间范围内
     *
     * @param startDate
     * @param endDate
     * @param userId
     * @param status
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    private List<ColSummaryVO> findOtherCollaboration(Date startDate, Date endDate, Long userId, List<TimeViewStatus> status) throws BusinessException {
        //已结束的状态时不显示协同待办
        if ((status.size() == 1 && status.get(0).equals(TimeViewStatus.finshed)) || status.size() == 0) {
            // An empty status list also yields nothing. A list holding finshed together with other
            // states still runs the query.
            return Collections.emptyList();
        }
        if (AppContext.hasPlugin(TemplateEventEnum.COLLABORATION)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("beginDate", startDate);
            map.put("endDate", endDate);
            map.put("currentUserID", userId);
            // This flag goes only to the collaboration query. The document query below receives
            // just the window and the user.
            map.put("timeLineFlag", Boolean.TRUE);
            return collaborationApi.findMyPendingColByExpectedProcessTime(map);
        }
        return Collections.emptyList();
    }
    
    /**
     * 查询公文待办事项，包含时间计划的，并且时间在时间范围内
     *
     * @param startDate
     * @param endDate
     * @param userId
     * @param status
     * @return
     * @throws BusinessException
     */
    @SuppressWarnings("unchecked")
    private List<EdocSummaryComplexBO> findOtherEdoc(Date startDate, Date endDate, Long userId, List<TimeViewStatus> status) throws BusinessException {
        //已结束的状态时不显示公文待办
        if ((status.size() == 1 && status.get(0).equals(TimeViewStatus.finshed)) || status.size() == 0) {
            // Same status rule as for collaboration: nothing is returned for an empty status list
            // or a finished-only one.
            return Collections.emptyList();
        }
        if (AppContext.hasPlugin(TemplateEventEnum.DOC)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("beginDate", startDate);
            map.put("endDate", endDate);
            map.put("currentUserID", userId);
            // The result is passed on as the API returns it. The unchecked warning above covers
            // its element type.
            return edocApi.findMyPendingEdocByExpectedProcessTime(map);
        }
        return Collections.emptyList();
    }
    
    @Override
    public List<TimeCompare> find(Date beginDate, Date endDate, Long currentUserId, List<ApplicationCategoryEnum> apps, List<TimeViewStatus> status)
            throws BusinessException {
        // Null or empty status or apps return an immutable empty list without querying.
        if (CollectionUtils.isNotEmpty(status) && CollectionUtils.isNotEmpty(apps)) {
            List<TimeViewInfo> viewInfos = timeViewDao.find(currentUserId, beginDate, endDate, apps, status);
            if (CollectionUtils.isNotEmpty(viewInfos)) {
                List<TimeCompare> datas = new ArrayList<>(viewInfos.size());
                for (TimeViewInfo timeViewInfo : viewInfos) {
                   // Each row is converted through TimeViewUtil.covert2TimeCalEvent and wrapped so
                   // that the list can be sorted by TimeCompare's natural order.
                   datas.add(new TimeCompare(TimeViewUtil.covert2TimeCalEvent(timeViewInfo))); 
                }
                Collections.sort(datas);
                return datas;
            }
        }
        return Collections.emptyList();
    }
    
    
    @Override
    public List<TimeCompare> find(Date beginDate, Date endDate, Long userId, List<ApplicationCategoryEnum> apps, List<TimeViewStatus> status,
            FlipInfo flipInfo) throws BusinessException {
        // In this paged variant, flipInfo goes to the DAO and apps and status are passed without
        // an emptiness check. The results keep the DAO's order and are not sorted, so paging and
        // order both come from the query.
        List<TimeViewInfo> viewInfos = timeViewDao.find(userId, beginDate, endDate, apps, status, flipInfo);
        if (CollectionUtils.isNotEmpty(viewInfos)) {
            List<TimeCompare> datas = new ArrayList<>(viewInfos.size());
            for (TimeViewInfo timeViewInfo : viewInfos) {
                datas.add(new TimeCompare(TimeViewUtil.covert2TimeCalEvent(timeViewInfo))); 
             }
            return datas;
        }
        return Collections.emptyList();
    }

    @Override
    public List<TimeAuthInfoBO> findMembersTimeViewInfo(Date beginDate, Date endDate, List<Long> userIds, List<ApplicationCategoryEnum> apps,
            List<TimeViewStatus> status) throws BusinessException {
        // Rows arrive as maps keyed by column alias. Each row also carries the orgentId and
        // authType it was matched through, alongside the item's own fields.
        List<Map<String, Object>> rs = timeViewDao.findMembersTimeViewInfo(userIds, beginDate, endDate, apps, status);
        // A new mutable list is returned, empty when the query finds nothing.
        List<TimeAuthInfoBO> authInfos = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(rs)) {
            for (Map<String, Object> m : rs) {
                TimeAuthInfoBO bo = new TimeAuthInfoBO();
                bo.setAppCategory(ParamUtil.getString(m, "appCategory"));
                bo.setAppId(ParamUtil.getLong(m, "appId"));
                bo.setAppTitle(ParamUtil.getString(m, "appTitle"));
                // Start and end come back as text and are parsed with yyyy-MM-dd HH:mm:ss and no
                // time zone adjustment.
                bo.setStartTime(Datetimes.parseNoTimeZone(ParamUtil.getString(m, "startTime"), "yyyy-MM-dd HH:mm:ss"));
                bo.setEndTime(Datetimes.parseNoTimeZone(ParamUtil.getString(m, "endTime"), "yyyy-MM-dd HH:mm:ss"));
                bo.setCreateMember(ParamUtil.getLong(m, "createMember"));
                bo.setOrgentId(ParamUtil.getLong(m, "orgentId"));
                bo.setAuthType(ParamUtil.getInt(m, "authType"));
                authInfos.add(bo);
            }
        }
        return authInfos;
    }

    @Override
    public List<TimeAuthInfoBO> findArrangeTimeViewInfo(Date beginDate, Date endDate, List<Long> userIds, List<ApplicationCategoryEnum> apps,
            List<TimeViewStatus> status) throws BusinessException {
        // Uses the same row-to-TimeAuthInfoBO mapping as findMembersTimeViewInfo, but reads from
        // the DAO's arrange query.
        List<Map<String, Object>> rs = timeViewDao.findArrangeTimeViewInfo(userIds, beginDate, endDate, apps, status);
        List<TimeAuthInfoBO> authInfos = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(rs)) {
            for (Map<String, Object> m : rs) {
                TimeAuthInfoBO bo = new TimeAuthInfoBO();
                bo.setAppCategory(ParamUtil.getString(m, "appCategory"));
                bo.setAppId(ParamUtil.getLong(m, "appId"));
                bo.setAppTitle(ParamUtil.getString(m, "appTitle"));
                // Times are parsed with the same pattern and without time zone handling, as in the
                // member query.
                bo.setStartTime(Datetimes.parseNoTimeZone(ParamUtil.getString(m, "startTime"), "yyyy-MM-dd HH:mm:ss"));
                bo.setEndTime(Datetimes.parseNoTimeZone(ParamUtil.getString(m, "endTime"), "yyyy-MM-dd HH:mm:ss"));
                bo.setCreateMember(ParamUtil.getLong(m, "createMember"));
                bo.setOrgentId(ParamUtil.getLong(m, "orgentId"));
                bo.setAuthType(ParamUtil.getInt(m, "authType"));
                authInfos.add(bo);
            }
        }
        return authInfos;
    }

    @Override
    public List<TimeAuthInfoBO> findOtherTimeViewInfo(Date beginDate, Date endDate, List<Long> userIds, List<ApplicationCategoryEnum> apps,
            List<TimeViewStatus> status) throws BusinessException {
        // Uses the same mapping again, over the DAO's query for other members' items. The three
        // methods differ only in which DAO query supplies the rows.
        List<Map<String, Object>> rs = timeViewDao.findOtherTimeViewInfo(userIds, beginDate, endDate, apps, status);
        List<TimeAuthInfoBO> authInfos = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(rs)) {
            for (Map<String, Object> m : rs) {
                TimeAuthInfoBO bo = new TimeAuthInfoBO();
                bo.setAppCategory(ParamUtil.getString(m, "appCategory"));
                bo.setAppId(ParamUtil.getLong(m, "appId"));
                bo.setAppTitle(ParamUtil.getString(m, "appTitle"));
                // Start and end use the same string parsing as the two methods above, so all three
                // return comparable times.
                bo.setStartTime(Datetimes.parseNoTimeZone(ParamUtil.getString(m, "startTime"), "yyyy-MM-dd HH:mm:ss"));
                bo.setEndTime(Datetimes.parseNoTimeZone(ParamUtil.getString(m, "endTime"), "yyyy-MM-dd HH:mm:ss"));
                bo.setCreateMember(ParamUtil.getLong(m, "createMember"));
                bo.setOrgentId(ParamUtil.getLong(m, "orgentId"));
                bo.setAuthType(ParamUtil.getInt(m, "authType"));
                authInfos.add(bo);
            }
        }
        return authInfos;
    }
}
