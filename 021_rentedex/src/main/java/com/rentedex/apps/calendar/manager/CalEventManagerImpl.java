package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.dao.CalEventDao;
import com.rentedex.apps.calendar.dao.CalEventReceiveDao;
import com.rentedex.apps.calendar.enums.CalEvent4Message;
import com.rentedex.apps.calendar.enums.PeriodicalEnum;
import com.rentedex.apps.calendar.enums.ShareTypeEnum;
import com.rentedex.apps.calendar.enums.StatesEnum;
import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.event.CalEventAddEvent;
import com.rentedex.apps.calendar.event.CalEventDeleteEvent;
import com.rentedex.apps.calendar.event.CalEventTOEvent;
import com.rentedex.apps.calendar.event.CalEventUpdateEvent;
import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.CalEventReceive;
import com.rentedex.apps.calendar.po.CalEventTran;
import com.rentedex.apps.calendar.po.TimeCalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.calendar.util.CalEventUtil;
import com.rentedex.apps.calendar.util.CalEventUtils;
import com.rentedex.apps.calendar.util.CalendarNotifier;
import com.rentedex.apps.calendar.vo.CalEventConflictVO;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryComplexBO;
import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.api.PlanApi;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.enums.PlanStatusEnum;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.util.TimeViewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.peoplerelate.enums.RelationType;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 日程事件：保存（正文、周期、共享对象、接收人、通知、时间视图事件）、删除、各种列表、统计、冲突检查，
 * 以及给时间轴合成的其他应用的事项。
 */
public class CalEventManagerImpl implements CalEventManager {

    private static final Log LOG = CtpLogFactory.getLog(CalEventManagerImpl.class);

    private static final String ATTACHMENTS_KEY = "THREAD_CONTEXT_JSONSTR_KEY";

    private CalEventDao calEventDao;
    private CalEventReceiveDao calEventReceiveDao;
    private CalContentManager calContentManager;
    private CalEventPeriodicalInfoManager calEventPeriodicalInfoManager;
    private CalEventTranManager calEventTranManager;
    private CalReplyManager calReplyManager;
    private CalendarNotifier calendarNotifier;
    private CalEventUtil calEventUtil;
    private OrgManager orgManager;
    private PeopleRelateManager peopleRelateManager;
    private AttachmentManager attachmentManager;
    private PlanApi planApi;
    private AffairManager affairManager;
    private MeetingApi meetingApi;
    private CollaborationApi collaborationApi;
    private EdocApi edocApi;

    public void setCalEventDao(CalEventDao calEventDao) {
        this.calEventDao = calEventDao;
    }

    public void setCalEventReceiveDao(CalEventReceiveDao calEventReceiveDao) {
        this.calEventReceiveDao = calEventReceiveDao;
    }

    public void setCalContentManager(CalContentManager calContentManager) {
        this.calContentManager = calContentManager;
    }

    public void setCalEventPeriodicalInfoManager(CalEventPeriodicalInfoManager calEventPeriodicalInfoManager) {
        this.calEventPeriodicalInfoManager = calEventPeriodicalInfoManager;
    }

    public void setCalEventTranManager(CalEventTranManager calEventTranManager) {
        this.calEventTranManager = calEventTranManager;
    }

    public void setCalReplyManager(CalReplyManager calReplyManager) {
        this.calReplyManager = calReplyManager;
    }

    public void setCalendarNotifier(CalendarNotifier calendarNotifier) {
        this.calendarNotifier = calendarNotifier;
    }

    public void setCalEventUtil(CalEventUtil calEventUtil) {
        this.calEventUtil = calEventUtil;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
        this.peopleRelateManager = peopleRelateManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setPlanApi(PlanApi planApi) {
        this.planApi = planApi;
    }

    public void setMeetingApi(MeetingApi meetingApi) {
        this.meetingApi = meetingApi;
    }

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public void setEdocApi(EdocApi edocApi) {
        this.edocApi = edocApi;
    }

    @Override
    public CalEvent getCalEventById(Long id) throws BusinessException {
        return calEventDao.getCalEvent(id);
    }

    @Override
    public String ajaxGetEventName(long id) throws BusinessException {
        CalEvent calEvent = calEventDao.getCalEvent(id);
        return calEvent == null ? "" : calEvent.getSubject();
    }

    /**
     * 列表：search 为 department（部门 swithDepartMentID 的共享，缺省本人部门）、project（项目 projectId 的事件）、
     * share（共享给本人的）、other（他人公开给本人的，fiCount 条，beginDate 至 endDate 之间），其余为本人创建或接收的。
     * 页中的数据换成 CalEventInfoVO。
     */
    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getMyOwnCalEventInfoBO(FlipInfo pageParams, Map<String, Object> condMap) throws BusinessException {
        CalEvent params = toQueryEvent(condMap);
        String search = ParamUtil.getString(condMap, "search", "");
        Long userId = AppContext.currentUserId();
        if ("department".equals(search)) {
            Long departmentId = ParamUtil.getLong(condMap, "swithDepartMentID", AppContext.getCurrentUser().getDepartmentId());
            calEventDao.getAllDePartMentEvents(Collections.singletonList(departmentId), pageParams, params);
        } else if ("project".equals(search)) {
            calEventDao.queryProjectEvents(userId, ParamUtil.getLong(condMap, "projectId"), ParamUtil.getLong(condMap, "phaseId"),
                    null, null, pageParams);
        } else if ("share".equals(search)) {
            getAllShareEvent(pageParams, params);
        } else if ("other".equals(search)) {
            List<List<Long>> others = new ArrayList<List<Long>>();
            others.add(shareTargetsOf(userId));
            List<List<Long>> relations = relationsOf(userId);
            others.addAll(relations);
            Integer count = ParamUtil.getInt(condMap, "fiCount");
            List<Date> window = null;
            if (count != null) {
                window = new ArrayList<Date>();
                window.add(params.getBeginDate() != null ? params.getBeginDate() : Datetimes.getTodayFirstTime());
                window.add(params.getEndDate() != null ? params.getEndDate() : Datetimes.getTodayLastTime());
            }
            calEventDao.getAllOtherEvent(pageParams, params, count, window, Boolean.FALSE, others);
        } else {
            params.setCreateUserId(userId);
            calEventDao.getMyOwnList(params, pageParams);
        }
        pageParams.setData(toVOs(pageParams.getData()));
        return pageParams;
    }

    /**
     * 日程的内容、周期、回复、附件；来自计划的带上该计划（hasDeletePlan），来自其他应用的带上其事项（hasDeleteAffair），已删除的为 yes
     */
    @Override
    public CalEventInfoVO toCalEventVO(CalEvent calEvent) throws BusinessException {
        CalEventInfoVO vo = new CalEventInfoVO();
        vo.setCalEvent(calEvent);
        if (calEvent.getFromId() != null && calEvent.getFromType() != null && calEvent.getFromType() == ApplicationCategoryEnum.plan.getKey()) {
            PlanBO plan = planApi == null ? null : planApi.getPlan(calEvent.getFromId());
            vo.setHasDeletePlan(plan == null ? "yes" : "no");
            vo.setPlan(plan);
        } else if (calEvent.getFromId() != null && calEvent.getFromType() != null) {
            CtpAffair affair = affairManager.get(calEvent.getFromId());
            vo.setHasDeleteAffair(affair == null || affair.isDelete() ? "yes" : "no");
            vo.setCtpAffair(affair);
        }
        CalContent content = calContentManager.getCalContentByEventId(calEvent.getId());
        if (content != null) {
            vo.setCalContent(content);
        }
        CalEventPeriodicalInfo periodicalInfo = periodicalInfoOf(calEvent);
        if (periodicalInfo != null) {
            vo.setCalEventPeriodicalInfo(periodicalInfo);
            if (StringUtils.isNotBlank(periodicalInfo.getWeeks())) {
                List<String> weeks = new ArrayList<String>();
                for (String week : periodicalInfo.getWeeks().split(",")) {
                    weeks.add(week.trim());
                }
                vo.setWeeks(weeks);
            }
        }
        vo.setCalReplies(calReplyManager.getReplyListByEventId(calEvent.getId()));
        vo.setAttachmentsJSON(getAttsByCalId(calEvent.getId()));
        return vo;
    }

    /**
     * 新建日程的表单：没有时间的从下一个半点开始，一小时；个人日程，待安排
     */
    @Override
    public CalEventInfoVO getAEmptyCalEvent(CalEvent calEvent) throws BusinessException {
        CalEvent event = calEvent == null ? new CalEvent() : calEvent;
        if (event.getBeginDate() == null) {
            event.setBeginDate(nextHalfHour(new Date()));
        }
        if (event.getEndDate() == null) {
            event.setEndDate(Datetimes.addHour(event.getBeginDate(), 1));
        }
        if (event.getShareType() == null) {
            event.setShareType(ShareTypeEnum.personal.getKey());
        }
        if (event.getStates() == null) {
            event.setStates(StatesEnum.toBeArranged.getKey());
        }
        event.setCreateUserId(AppContext.currentUserId());
        CalEventInfoVO vo = new CalEventInfoVO();
        vo.setCalEvent(event);
        vo.setIsNew("0");
        return vo;
    }

    /**
     * 按视图设日程的起止：type 为 day、week、month，日期取 doubleDate（yyyy-MM-dd）或 month（yyyy-MM），缺省今天
     */
    @Override
    public void getDateForTypeAndModule(String type, String module, String month, String doubleDate, CalEvent calEvent)
            throws WorkTimeSetExecption, Exception {
        Date day = Datetimes.getTodayFirstTime();
        if (StringUtils.isNotBlank(doubleDate)) {
            day = Datetimes.parseDate(doubleDate.trim());
        } else if (StringUtils.isNotBlank(month)) {
            day = Datetimes.parseDate(month.trim() + "-01");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        if ("week".equals(type)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calEvent.setBeginDate(c.getTime());
            calEvent.setEndDate(Datetimes.getTodayLastTime(Datetimes.addDate(c.getTime(), 6)));
        } else if ("month".equals(type)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            calEvent.setBeginDate(c.getTime());
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            calEvent.setEndDate(Datetimes.getTodayLastTime(c.getTime()));
        } else {
            calEvent.setBeginDate(day);
            calEvent.setEndDate(Datetimes.getTodayLastTime(day));
        }
    }

    /**
     * 统计：按日程类型（或 statisticsType 为 signifyType 时按标记）分组的 [工时合计, 数量, 分组]，
     * 本人创建或接收的、beginDate 至 endDate 之间、状态 states（缺省全部）的日程
     */
    @Override
    public List<List<String>> getStatistics(Map<String, Object> condMap) throws BusinessException {
        CalEvent params = statisticsEvent(condMap);
        List<List<String>> rows = new ArrayList<List<String>>();
        for (Object[] row : calEventDao.getStatistics(params)) {
            List<String> cells = new ArrayList<String>();
            for (Object cell : row) {
                cells.add(cell == null ? "" : cell.toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    /**
     * 时间取到半点：type 为 end 时取结束时间，否则取开始时间；结束不早于开始
     */
    @Override
    public void setHalfMinite(String type, CalEvent calEvent) throws BusinessException {
        if ("end".equals(type)) {
            if (calEvent.getEndDate() != null) {
                calEvent.setEndDate(nextHalfHour(calEvent.getEndDate()));
            }
        } else if (calEvent.getBeginDate() != null) {
            calEvent.setBeginDate(nextHalfHour(calEvent.getBeginDate()));
        }
        if (calEvent.getBeginDate() != null && (calEvent.getEndDate() == null || calEvent.getEndDate().before(calEvent.getBeginDate()))) {
            calEvent.setEndDate(Datetimes.addMinute(calEvent.getBeginDate(), 30));
        }
    }

    /**
     * 项目（tranMemberIds 为项目 id）阶段（fromId）的事件
     */
    @Override
    public List<CalEvent> getAllProjectEvents(FlipInfo fi, CalEvent calEvent) throws BusinessException {
        return calEventDao.queryProjectEvents(AppContext.currentUserId(), Long.valueOf(calEvent.getTranMemberIds().trim()),
                calEvent.getFromId(), null, null, fi);
    }

    @Override
    public List<CalEvent> getSizeProjectEvents(FlipInfo fi, CalEvent calEvent, int size) throws BusinessException {
        fi.setSize(size);
        return getAllProjectEvents(fi, calEvent);
    }

    @Override
    public List<CalEvent> findCalEvents4Project(Long projectId, Long memberId, int maxsize) throws BusinessException {
        FlipInfo fi = new FlipInfo(1, maxsize);
        fi.setNeedTotal(false);
        return calEventDao.queryProjectEvents(AppContext.currentUserId(), projectId, memberId, null, null, fi);
    }

    /**
     * 项目事件：projectId、phaseId，condition 为 title、author 或 date_time，其值在 textfield
     */
    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo queryProjectCalEventByCondition(FlipInfo pageParams, Map<String, Object> condMap) throws BusinessException {
        Long projectId = ParamUtil.getLong(condMap, "projectId");
        if (projectId == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.project.empty"));
        }
        calEventDao.queryProjectEvents(AppContext.currentUserId(), projectId, ParamUtil.getLong(condMap, "phaseId"),
                ParamUtil.getString(condMap, "condition"), ParamUtil.getString(condMap, "textfield"), pageParams);
        pageParams.setData(toCalEventBos(pageParams.getData()));
        return pageParams;
    }

    /**
     * 本人日程导出：sql 为 subject 条件（可空），写成 sheetName 表，文件名 fileId.csv 放在应用目录的 calendar 下
     */
    @Override
    public void saveEventToExcel(String sheetName, String fileId, String sql) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createUserID", AppContext.currentUserId());
        if (StringUtils.isNotBlank(sql)) {
            params.put("subject", sql);
        }
        StringBuilder csv = new StringBuilder(sheetName == null ? "" : sheetName).append('\n');
        for (CalEvent e : calEventDao.findCalEventListByUserId(params)) {
            csv.append('"').append(StringUtils.defaultString(e.getSubject()).replace("\"", "\"\"")).append("\",")
                    .append(Datetimes.format(e.getBeginDate(), "yyyy-MM-dd HH:mm")).append(',')
                    .append(Datetimes.format(e.getEndDate(), "yyyy-MM-dd HH:mm")).append(',')
                    .append(StatesEnum.findByKey(e.getStates()) == null ? "" : StatesEnum.findByKey(e.getStates()).getText()).append('\n');
        }
        try {
            java.io.File folder = new java.io.File(AppContext.getSystemProperty("application.folder"), "calendar");
            folder.mkdirs();
            java.nio.file.Files.write(new java.io.File(folder, fileId + ".csv").toPath(), csv.toString().getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            throw new BusinessException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getStatisticsCalEventInfoBO(FlipInfo fi, Map<String, String> params) throws BusinessException {
        CalEvent calEvent = statisticsEvent(params);
        calEvent.setCalEventType(ParamUtil.getInt(params, "curDate"));
        calEventDao.getStatisticsCalEventInfoBO(fi, calEvent);
        fi.setData(toVOs(fi.getData()));
        return fi;
    }

    /**
     * 新建日程的时间检查：结束不能早于开始
     */
    @Override
    public CalEvent compareDate(CalEvent calEvent) throws BusinessException {
        if (calEvent.getBeginDate() != null && calEvent.getEndDate() != null && calEvent.getEndDate().before(calEvent.getBeginDate())) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.create.date.error"));
        }
        return calEvent;
    }

    /**
     * 本人的领导、下级和秘书
     */
    @Override
    public List<V3xOrgMember> getPeopleRelateList() throws BusinessException {
        Long userId = AppContext.currentUserId();
        Set<V3xOrgMember> members = new LinkedHashSet<V3xOrgMember>();
        members.addAll(calEventUtil.getSuperiorMembers(userId));
        members.addAll(calEventUtil.getJuniorMembers(userId));
        members.addAll(calEventUtil.getAssistantMembers(userId));
        return new ArrayList<V3xOrgMember>(members);
    }

    /**
     * 新建日程缺省的开始时间：下一个半点，yyyy-MM-dd HH:mm
     */
    @Override
    public String getBeginTime() throws BusinessException {
        return Datetimes.format(nextHalfHour(new Date()), "yyyy-MM-dd HH:mm");
    }

    @Override
    public List<CalEvent> getAllCaleventView(Map<String, Object> cond) throws BusinessException {
        return calEventDao.getAllCaleventView(cond);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<EdocSummaryComplexBO> getAllOtherEdoc(Map<String, Object> cond) throws BusinessException {
        if (edocApi == null || !AppContext.hasPlugin(TemplateEventEnum.DOC)) {
            return new ArrayList<EdocSummaryComplexBO>();
        }
        return edocApi.findMyPendingEdocByExpectedProcessTime(cond);
    }

    /**
     * 今天的日程：先今天之内的，再跨今天的，共 type 条；beginTime 为栏目的来源
     */
    @Override
    public List<CalEventInfoVO> getCalEventViewSetion(int type, String beginTime) throws BusinessException {
        List<Date> today = new ArrayList<Date>();
        today.add(Datetimes.getTodayFirstTime());
        today.add(Datetimes.getTodayLastTime());
        List<CalEvent> events = new ArrayList<CalEvent>(calEventDao.getCalEventViewSetion(type, beginTime, today, Boolean.FALSE));
        if (events.size() < type) {
            for (CalEvent e : calEventDao.getCalEventViewSetion(type, beginTime, today, Boolean.TRUE)) {
                if (events.size() < type && !events.contains(e)) {
                    events.add(e);
                }
            }
        }
        return toVOs(events);
    }

    @Override
    public void saveCalEvent(Map<String, Object> cond) throws BusinessException {
        save(cond);
    }

    @Override
    public void updateCalEvent(CalEvent calEvent) throws BusinessException {
        calEvent.setUpdateDate(new Date());
        calEventDao.updateCalEvent(calEvent);
        fireUpdate(calEvent);
    }

    @Override
    public long saveCalEventForM1(Map<String, Object> cond) throws BusinessException {
        return save(cond);
    }

    /**
     * 改日程的状态；已完成的完成率为 100
     */
    @Override
    public void findCalEventState(String state, String calEventid) throws BusinessException {
        CalEvent calEvent = existing(Long.valueOf(calEventid.trim()));
        Integer states = Integer.valueOf(state.trim());
        if (StatesEnum.findByKey(states) == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.states.error") + ": " + state);
        }
        calEvent.setStates(states);
        if (states == StatesEnum.completed.getKey()) {
            calEvent.setCompleteRate(100f);
        }
        updateCalEvent(calEvent);
    }

    @Override
    public void saveEntrustCalEvent(List<CalEvent> calEvent) throws BusinessException {
        for (CalEvent e : calEvent) {
            e.setIdIfNew();
            e.setIsEntrust(1);
        }
        calEventDao.saveAllCalEvent(calEvent);
    }

    /**
     * 删除日程（entrustId 为逗号分隔的 id）；state 为 1 时周期性日程连同整个周期删除
     */
    @Override
    public void deleteCalEvent(String entrustId, String state) throws BusinessException {
        for (String id : entrustId.split(",")) {
            if (StringUtils.isBlank(id)) {
                continue;
            }
            CalEvent calEvent = calEventDao.getCalEvent(Long.valueOf(id.trim()));
            if (calEvent == null) {
                continue;
            }
            if ("1".equals(state) && calEvent.getPeriodicalStyle() != null && calEvent.getPeriodicalStyle() != 0) {
                for (CalEvent e : calEventDao.getAllCalEvent(calEvent, Boolean.TRUE)) {
                    delete(e);
                }
            }
            if (calEventDao.getCalEvent(calEvent.getId()) != null) {
                delete(calEvent);
            }
        }
    }

    /**
     * 人员（memberId，缺省本人）在 beginDate 至 endDate 间除 eventId 外的日程，按时间排序
     */
    @Override
    public List<TimeCompare> findArrangeTimeDate(Map<String, Object> propetiesMap) throws BusinessException {
        Date begin = ParamUtil.getDate(propetiesMap, "beginDate");
        Date end = ParamUtil.getDate(propetiesMap, "endDate");
        Long memberId = ParamUtil.getLong(propetiesMap, "memberId", AppContext.currentUserId());
        Long eventId = ParamUtil.getLong(propetiesMap, "eventId");
        List<CalEvent> events = new ArrayList<CalEvent>();
        for (CalEvent e : calEventDao.getAllCalEventByDate(begin, end)) {
            if (!e.getId().equals(eventId) && (memberId.equals(e.getCreateUserId()) || e.isReceiveMember(memberId))) {
                events.add(e);
            }
        }
        List<TimeCompare> compares = new ArrayList<TimeCompare>(CalEventUtils.covertCalEvents2TimeCompares(events, false));
        Collections.sort(compares);
        return compares;
    }

    @Override
    public void saveCalEventState(CalEvent calEvent) throws BusinessException {
        CalEvent stored = existing(calEvent.getId());
        stored.setStates(calEvent.getStates());
        stored.setCompleteRate(calEvent.getCompleteRate());
        updateCalEvent(stored);
    }

    /**
     * 接受委托：事件成为受托人的委托事件
     */
    @Override
    public void saveCalEventEntrust(String upeventId) throws BusinessException {
        CalEvent calEvent = existing(Long.valueOf(upeventId.trim()));
        calEvent.setIsEntrust(1);
        updateCalEvent(calEvent);
    }

    /**
     * 日历视图的数据：本人本月的日程，放在请求的 calEvents 中
     */
    @Override
    public void findCalEventViewData() throws BusinessException {
        AppContext.putRequestContext("calEvents", monthEvents(AppContext.currentUserId()));
    }

    @Override
    public List<CalEvent> getViewDateByCon(Map<String, Object> cond) throws BusinessException {
        return calEventDao.getViewDateByCon(cond);
    }

    /**
     * 周期与起止日期有没有交集：起止之间至少有一次重复时为 "true"
     */
    @Override
    public String toSureIsRightDate(CalEventPeriodicalInfo cperiod2) throws BusinessException {
        if (cperiod2.getBeginTime() == null || cperiod2.getEndTime() == null || cperiod2.getEndTime().before(cperiod2.getBeginTime())) {
            return "false";
        }
        Calendar day = Calendar.getInstance();
        day.setTime(Datetimes.getTodayFirstTime(cperiod2.getBeginTime()));
        int type = cperiod2.getPeriodicalType() == null ? PeriodicalEnum.dayCycle.getKey() : cperiod2.getPeriodicalType();
        while (!day.getTime().after(cperiod2.getEndTime())) {
            if (occurs(cperiod2, type, day)) {
                return "true";
            }
            day.add(Calendar.DATE, 1);
        }
        return "false";
    }

    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getStatisticCalEventInfoBOF8(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        if (params.get("createUserId") == null) {
            params.put("createUserId", AppContext.currentUserId());
        }
        calEventDao.getStatisticCalEventInfoBOF8(fi, params);
        fi.setData(toVOs(fi.getData()));
        return fi;
    }

    /**
     * 所选（Member|1,Department|2 …）是不是只有一个人员
     */
    @Override
    public String isOnePerson(String members) throws BusinessException {
        if (StringUtils.isBlank(members)) {
            return "false";
        }
        String[][] entities = Strings.getSelectPeopleElements(members);
        return String.valueOf(entities.length == 1 && "Member".equals(entities[0][0]));
    }

    @Override
    public List<CalEvent> iSearch(ConditionModel cond) throws BusinessException {
        Long userId = cond.getFromUserId() != null ? cond.getFromUserId() : AppContext.currentUserId();
        return calEventDao.getISearch(userId, cond.getBeginDate(), cond.getEndDate(), cond.getTitle());
    }

    /**
     * 统计页的数据：本人本月的统计，放在请求的 statistics 中
     */
    @Override
    public void initStatisticsDate() throws BusinessException {
        Map<String, Object> cond = new HashMap<String, Object>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        cond.put("beginDate", Datetimes.getTodayFirstTime(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        cond.put("endDate", Datetimes.getTodayLastTime(c.getTime()));
        AppContext.putRequestContext("statistics", getStatistics(cond));
    }

    /**
     * 事件已被删除时为提示的话，否则为空。type 为 plan 时看来源计划，其余看日程本身
     */
    @Override
    public String isHasDeleteByType(String type, String eventId) throws BusinessException {
        Long id = Long.valueOf(eventId.trim());
        if (ApplicationCategoryEnum.plan.name().equals(type) && planApi != null && AppContext.hasPlugin("plan")) {
            return planApi.getPlan(id) == null ? ResourceUtil.getString("calendar.event.create.plan.delete") : "";
        }
        return calEventDao.getCalEvent(id) == null ? ResourceUtil.getString("calendar.event.create.had.delete") : "";
    }

    @Override
    public Date getCurDate() {
        return new Date();
    }

    /**
     * 委托的提示：事件 temp 已是委托事件时为提示的话，否则为空
     */
    @Override
    public String entrustMeg(String temp) throws BusinessException {
        CalEvent calEvent = calEventDao.getCalEvent(Long.valueOf(temp.trim()));
        if (calEvent == null) {
            return ResourceUtil.getString("calendar.event.create.had.delete");
        }
        return calEvent.getIsEntrust() != null && calEvent.getIsEntrust() != 0 ? ResourceUtil.getString("calendar.event.entrust.had") : "";
    }

    @Override
    public String getAttsByCalId(Long id) {
        return attachmentManager == null ? "" : attachmentManager.getAttListJSON(id);
    }

    @Override
    public List<CalEvent> getCalEventByPlanId(Long ppid) throws BusinessException {
        List<CalEvent> events = new ArrayList<CalEvent>();
        for (CalEvent e : calEventDao.getCalEventByFromId(ppid)) {
            if (e.getFromType() != null && e.getFromType() == ApplicationCategoryEnum.plan.getKey()) {
                events.add(e);
            }
        }
        return events;
    }

    @Override
    public List<CalEvent> getCalEventsByFromId(Long id) throws BusinessException {
        return calEventDao.getCalEventByFromId(id);
    }

    @Override
    public FlipInfo getCalEventByRecordId(FlipInfo fi, String map) throws BusinessException {
        return calEventDao.getCalEventByRecordIds(fi, Long.valueOf(map.trim()));
    }

    @Override
    public boolean isReceiveMember(String calEventId, Long loginMemberId) throws BusinessException {
        CalEvent calEvent = calEventDao.getCalEvent(Long.valueOf(calEventId.trim()));
        return calEvent != null && calEvent.isReceiveMember(loginMemberId);
    }

    @Override
    public void updateCalProName(Long projectId, String projectName) throws BusinessException {
        calEventDao.updateCalProName(projectId, projectName);
    }

    /**
     * 本人（currentUserID）在 beginDate 至 endDate 间的计划（各状态的）
     */
    @Override
    public List<PlanBO> getAllOtherPlan(Map<String, Object> cond) throws BusinessException {
        if (planApi == null || !AppContext.hasPlugin("plan")) {
            return new ArrayList<PlanBO>();
        }
        List<String> states = new ArrayList<String>();
        for (PlanStatusEnum state : PlanStatusEnum.values()) {
            states.add(state.getValue());
        }
        return planApi.findPlans4Calendar(ParamUtil.getLong(cond, "currentUserID", AppContext.currentUserId()),
                ParamUtil.getDate(cond, "beginDate"), ParamUtil.getDate(cond, "endDate"), states);
    }

    @Override
    public List<MeetingBO> getAllOtherMeeting(Map<String, Object> cond) throws BusinessException {
        if (meetingApi == null || !AppContext.hasPlugin("meeting")) {
            return new ArrayList<MeetingBO>();
        }
        return meetingApi.findMeetings(ApplicationCategoryEnum.meeting, cond);
    }

    /**
     * 任务应用给日程的接口没有按时间取任务的：任务由时间视图给出，这里没有
     */
    @Override
    public List<TaskInfoBO> getAllOtherTask(Map<String, Object> cond) throws BusinessException {
        return new ArrayList<TaskInfoBO>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ColSummaryVO> getAllOtherCollaboration(Map<String, Object> cond) throws BusinessException {
        if (collaborationApi == null || !AppContext.hasPlugin(TemplateEventEnum.COLLABORATION)) {
            return new ArrayList<ColSummaryVO>();
        }
        return collaborationApi.findMyPendingColByExpectedProcessTime(cond);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void getTimeCompareSort(List<PlanBO> plans, List<TaskInfoBO> tasks, List<MeetingBO> meetings, Map<String, Object> conditions,
            List<ColSummaryVO> collaborations, List<EdocSummaryComplexBO> edocSums, List<TimeCompare> tcs) throws BusinessException {
        List<TimeCompare> all = new ArrayList<TimeCompare>();
        if (plans != null) {
            for (PlanBO p : plans) {
                all.add(item(p.getId(), p.getTitle(), p.getStartTime(), p.getEndTime(), TemplateEventEnum.PLAN));
            }
        }
        if (tasks != null) {
            for (TaskInfoBO t : tasks) {
                all.add(item(t.getId(), t.getSubject(), TimeViewUtil.parseTaskTime(t.getPlannedStartTime()), TimeViewUtil.parseTaskTime(t.getPlannedEndTime()), TemplateEventEnum.TASK));
            }
        }
        if (meetings != null) {
            for (MeetingBO m : meetings) {
                all.add(item(m.getId(), m.getTitle(), m.getBeginDate(), m.getEndDate(), TemplateEventEnum.MEETING));
            }
        }
        if (conditions != null && conditions.get("calEvents") != null) {
            all.addAll(CalEventUtils.covertCalEvents2TimeCompares((List<CalEvent>) conditions.get("calEvents"), false));
        }
        if (collaborations != null) {
            for (ColSummaryVO c : collaborations) {
                all.add(item(c.getAffairId(), c.getSubject(), c.getDeadLineDateTime1(), c.getDeadLineDateTime(), TemplateEventEnum.COLLABORATION));
            }
        }
        if (edocSums != null) {
            for (EdocSummaryComplexBO e : edocSums) {
                all.add(item(e.getAffairId(), e.getSubject(), e.getDeadLineDisplayDate(), e.getDeadLineDate(), TemplateEventEnum.DOC));
            }
        }
        for (java.util.Iterator<TimeCompare> it = all.iterator(); it.hasNext();) {
            TimeCalEvent e = it.next().getTimeCalEvent();
            if (e.getBeginDate() == null || e.getEndDate() == null) {
                it.remove();
            }
        }
        Collections.sort(all);
        tcs.addAll(all);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public FlipInfo getPageData(List list, int page, int size) throws BusinessException {
        FlipInfo fi = new FlipInfo(page, size);
        fi.setTotal(list.size());
        int from = Math.min(Math.max(page - 1, 0) * size, list.size());
        fi.setData(new ArrayList(list.subList(from, Math.min(from + size, list.size()))));
        return fi;
    }

    @Override
    public FlipInfo getLeaderSchedulePage(FlipInfo fi, Map<String, Object> map) throws BusinessException {
        return getLeaderSchedule(fi, map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public FlipInfo getLeaderSchedule(FlipInfo f, Map<String, Object> ro) throws BusinessException {
        List<CalEvent> events = calEventDao.selectLeaderSchedule(f, ro);
        f.setTotal(calEventDao.selectLeaderSchedulegetcount(ro));
        f.setData(toVOs(events));
        return f;
    }

    @Override
    public List<V3xOrgMember> getLeaderScheduleUser(Map<String, Object> map) throws BusinessException {
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        for (OrgMember m : calEventDao.selectLeaderScheduleUser(map)) {
            V3xOrgMember member = orgManager.getMemberById(m.getId());
            if (member != null) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * 领导 string 的日程视图数据：本月的，放在请求的 calEvents 中
     */
    @Override
    public void findCalEventViewDataforLeader(String string) throws BusinessException {
        AppContext.putRequestContext("calEvents", monthEvents(Long.valueOf(string.trim())));
    }

    @Override
    public List<CalEvent> getAllCaleventViewforleader(Map<String, Object> cond) throws BusinessException {
        return calEventDao.selectLeaderScheduleForEvent(cond);
    }

    /**
     * 本人与名单中人员的关系，按关系类别
     */
    @Override
    public Map<RelationType, List<PeopleRelate>> getLeaderScheduleUsertransforrelate(List<V3xOrgMember> list) throws Exception {
        Set<Long> ids = new java.util.HashSet<Long>();
        for (V3xOrgMember member : list) {
            ids.add(member.getId());
        }
        Map<RelationType, List<PeopleRelate>> relates = new LinkedHashMap<RelationType, List<PeopleRelate>>();
        for (RelationType type : RelationType.values()) {
            List<PeopleRelate> ofType = new ArrayList<PeopleRelate>();
            for (PeopleRelate relate : peopleRelateManager.getPeopleRelateList(AppContext.currentUserId(), type.key())) {
                if (ids.contains(relate.getRelateMemberId())) {
                    ofType.add(relate);
                }
            }
            relates.put(type, ofType);
        }
        return relates;
    }

    @Override
    public CalEventBO toCalEventBo(CalEvent c) throws BusinessException {
        if (c == null) {
            return null;
        }
        CalEventBO bo = new CalEventBO();
        bo.setId(c.getId());
        bo.setSubject(c.getSubject());
        bo.setBeginDate(c.getBeginDate());
        bo.setEndDate(c.getEndDate());
        bo.setCreateUserId(c.getCreateUserId());
        bo.setCreateDate(c.getCreateDate());
        bo.setUpdateUserId(AppContext.getCurrentUser() == null ? c.getCreateUserId() : AppContext.currentUserId());
        bo.setUpdateDate(c.getUpdateDate());
        bo.setStates(c.getStates());
        bo.setShareType(c.getShareType());
        bo.setTranMemberIds(c.getTranMemberIds());
        bo.setTimeViewTrans(timeViewTrans(c));
        bo.setReceiveMemberId(c.getReceiveMemberId());
        bo.setAlarmDate(c.getAlarmDate());
        bo.setAccountId(c.getAccountID());
        bo.setAttachmentsFlag(c.getAttachmentsFlag());
        bo.setFromType(c.getFromType());
        bo.setFromId(c.getFromId());
        return bo;
    }

    @Override
    public List<CalEventBO> toCalEventBos(List<CalEvent> events) throws BusinessException {
        List<CalEventBO> bos = new ArrayList<CalEventBO>();
        if (events != null) {
            for (CalEvent e : events) {
                bos.add(toCalEventBo(e));
            }
        }
        return bos;
    }

    @Override
    public void deleteCalEvent(Long eventId) throws BusinessException {
        delete(existing(eventId));
    }

    @Override
    public void deleteCalEvents(List<Long> eventIds) throws BusinessException {
        for (Long id : eventIds) {
            deleteCalEvent(id);
        }
    }

    @Override
    public List<CalEvent> findCalEventListByUserId(Map<String, Object> params, User user) throws BusinessException {
        Map<String, Object> conditions = params == null ? new HashMap<String, Object>() : params;
        conditions.put("createUserID", user.getId());
        return calEventDao.findCalEventListByUserId(conditions);
    }

    /**
     * 共享给本人（本人、本部门、本人的项目）和本人的领导、下级、秘书公开的日程
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CalEvent> getAllShareEvent(FlipInfo fi, CalEvent e) throws BusinessException {
        Long userId = AppContext.currentUserId();
        calEventDao.getAllShareEvent(fi, shareTargetsOf(userId), e, relationsOf(userId));
        return fi.getData();
    }

    /**
     * 本人创建或接收的、与起止有交集的、状态在 states 中的日程
     */
    @Override
    public List<Map<String, Object>> findEvents(Date star, Date end, List<TimeViewStatus> states) {
        Map<String, Object> params = rangeParams(star, end, states);
        Long userId = AppContext.currentUserId();
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : calEventDao.findEvents(params)) {
            String receivers = (String) row.get("receiveMemberId");
            if (userId.equals(row.get("createUserId"))
                    || (StringUtils.isNotBlank(receivers) && CommonTools.parseTypeAndIdStr2Ids(receivers).contains(userId))) {
                mine.add(row);
            }
        }
        return mine;
    }

    @Override
    public List<Map<String, Object>> findOtherEventByMembers(Date dateStart, Date dateEnd, List<Long> members, List<TimeViewStatus> states)
            throws BusinessException {
        Long userId = AppContext.currentUserId();
        Map<String, Object> params = rangeParams(dateStart, dateEnd, states);
        params.put("memberIds", members);
        params.put("entityId", shareTargetsOf(userId));
        params.put("curentUserId", userId);
        List<List<Long>> relations = relationsOf(userId);
        params.put("shareTypejunior", relations.get(0).isEmpty() ? null : relations.get(0));
        params.put("shareTypeAsstant", relations.get(1).isEmpty() ? null : relations.get(1));
        params.put("shareTypeLeader", relations.get(2).isEmpty() ? null : relations.get(2));
        return calEventDao.findOtherEventByMembers(params);
    }

    @Override
    public List<Map<String, Object>> findArrangeEventByMembers(Date dateStart, Date dateEnd, List<Long> members, List<TimeViewStatus> states) {
        Map<String, Object> params = rangeParams(dateStart, dateEnd, states);
        params.put("memberIds", members);
        return calEventDao.findArrangeEventByMembers(params);
    }

    /**
     * 冲突检查：事件 eventId 的创建人和接收人（没有事件时为本人）在 startTimeM 至 endTimeM（yyyy-MM-dd HH:mm，
     * 缺省为代理的起止 startDateProxy、endDateProxy）间有没有别的未完成日程。
     * 结果：isConflict 和各冲突（人员、主题、起止）。
     */
    @Override
    public Map<String, Object> checkCalEventConflict(Long eventId, String startTimeM, String endTimeM, String startDateProxy,
            String endDateProxy) throws BusinessException {
        String start = StringUtils.isNotBlank(startTimeM) ? startTimeM : startDateProxy;
        String end = StringUtils.isNotBlank(endTimeM) ? endTimeM : endDateProxy;
        if (StringUtils.isBlank(start) || StringUtils.isBlank(end)) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.create.date.empty"));
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("beginDate", Datetimes.parseDatetimeWithoutSecond(start));
        params.put("endDate", Datetimes.parseDatetimeWithoutSecond(end));
        params.put("eventId", eventId);
        List<Long> members = new ArrayList<Long>();
        CalEvent calEvent = eventId == null ? null : calEventDao.getCalEvent(eventId);
        if (calEvent != null) {
            members.add(calEvent.getCreateUserId());
            if (StringUtils.isNotBlank(calEvent.getReceiveMemberId())) {
                members.addAll(CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId()));
            }
        } else {
            members.add(AppContext.currentUserId());
        }
        params.put("memberIds", members);
        List<CalEventConflictVO> conflicts = findCalEventConflictVOList(params);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("isConflict", !conflicts.isEmpty());
        result.put("conflicts", conflicts);
        return result;
    }

    /**
     * 人员们（memberIds）在 beginDate 至 endDate 间的未完成日程（除 eventId 外），一人一事件一条
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<CalEventConflictVO> findCalEventConflictVOList(Map<String, Object> params) throws BusinessException {
        Date begin = ParamUtil.getDate(params, "beginDate");
        Date end = ParamUtil.getDate(params, "endDate");
        Long eventId = ParamUtil.getLong(params, "eventId");
        List<Long> members = (List<Long>) params.get("memberIds");
        List<CalEventConflictVO> conflicts = new ArrayList<CalEventConflictVO>();
        List<CalEvent> events = calEventDao.getAllCalEventByDate(begin, end);
        for (Long memberId : members) {
            for (CalEvent e : events) {
                if (!e.getId().equals(eventId) && (memberId.equals(e.getCreateUserId()) || e.isReceiveMember(memberId))) {
                    CalEventConflictVO vo = new CalEventConflictVO();
                    vo.setConflictUserId(memberId);
                    vo.setConflictUserName(orgManager.getMemberById(memberId) == null ? "" : orgManager.getMemberById(memberId).getName());
                    vo.setEventId(e.getId());
                    vo.setSubject(e.getSubject());
                    vo.setBeginDate(e.getBeginDate());
                    vo.setEndDate(e.getEndDate());
                    conflicts.add(vo);
                }
            }
        }
        return conflicts;
    }

    /**
     * 保存日程（calEventID 为 -1 时新建），返回其 id。日期 beginDate、endDate 为 yyyy-MM-dd HH:mm；
     * shareType 4 的共享对象在 tranMemberIdsOther（Member|1,Department|2），其余共享类型在 tranMemberIds；
     * 接收人在 otherID（Member|1）；periodicalType 不为 0 时连同周期信息。
     */
    private long save(Map<String, Object> params) throws BusinessException {
        String subject = ParamUtil.getString(params, "subject");
        if (StringUtils.isBlank(subject)) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.create.subject.empty"));
        }
        Date begin = date(params, "beginDate");
        Date end = date(params, "endDate");
        if (begin == null || end == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.create.date.empty"));
        }
        if (end.before(begin)) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.create.date.error"));
        }
        Long id = ParamUtil.getLong(params, "calEventID", -1L);
        boolean isNew = id == null || id == -1L;
        CalEvent old = null;
        CalEvent calEvent;
        if (isNew) {
            calEvent = new CalEvent();
            calEvent.setIdIfNew();
            calEvent.setCreateUserId(AppContext.currentUserId());
            calEvent.setAccountID(AppContext.currentAccountId());
            calEvent.setCreateDate(new Date());
        } else {
            calEvent = existing(id);
            try {
                old = (CalEvent) calEvent.clone();
            } catch (CloneNotSupportedException e) {
                throw new BusinessException(e);
            }
            if (!Long.valueOf(AppContext.currentUserId()).equals(calEvent.getCreateUserId()) && !calEvent.isReceiveMember(AppContext.currentUserId())) {
                throw new BusinessException(ResourceUtil.getString("calendar.event.create.have.no.power.to.hand"));
            }
        }
        calEvent.setSubject(subject.trim());
        calEvent.setBeginDate(begin);
        calEvent.setEndDate(end);
        calEvent.setUpdateDate(new Date());
        calEvent.setCalEventType(ParamUtil.getInt(params, "calEventType", 0));
        calEvent.setSignifyType(ParamUtil.getInt(params, "signifyType", 0));
        int states = ParamUtil.getInt(params, "states", StatesEnum.toBeArranged.getKey());
        if (StatesEnum.findByKey(states) == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.states.error") + ": " + states);
        }
        calEvent.setStates(states);
        float completeRate = params.get("completeRate") == null ? 0f : Float.parseFloat(params.get("completeRate").toString());
        calEvent.setCompleteRate(states == StatesEnum.completed.getKey() ? 100f : completeRate);
        calEvent.setAlarmDate(ParamUtil.getLong(params, "alarmDate", 0L));
        calEvent.setAlarmFlag(calEvent.getAlarmDate() > 0);
        calEvent.setBeforendAlarm(ParamUtil.getLong(params, "beforendAlarm", 0L));
        calEvent.setWorkType(ParamUtil.getInt(params, "workType", 1));
        calEvent.setFromType(ParamUtil.getInt(params, "fromType", ApplicationCategoryEnum.calendar.getKey()));
        Long fromId = ParamUtil.getLong(params, "fromId", -1L);
        calEvent.setFromId(fromId == -1L ? null : fromId);
        calEvent.setIsEntrust(ParamUtil.getInt(params, "isEntrust", 0));
        calEvent.setRealEstimateTime(params.get("realEstimateTime") == null ? 0f : Float.parseFloat(params.get("realEstimateTime").toString()));
        int shareType = ParamUtil.getInt(params, "shareType", ShareTypeEnum.personal.getKey());
        if (ShareTypeEnum.valueOf(shareType) == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.event.shareType.error") + ": " + shareType);
        }
        calEvent.setShareType(shareType);
        String targets = shareType == ShareTypeEnum.disclosedToOthers.getKey()
                ? ParamUtil.getString(params, "tranMemberIdsOther") : ParamUtil.getString(params, "tranMemberIds");
        String targetNames = shareType == ShareTypeEnum.disclosedToOthers.getKey()
                ? ParamUtil.getString(params, "shareTargetOther") : ParamUtil.getString(params, "shareTarget");
        if (shareType == ShareTypeEnum.departmentOfEvents.getKey() && StringUtils.isBlank(targets)) {
            targets = "Department|" + AppContext.getCurrentUser().getDepartmentId();
        }
        calEvent.setTranMemberIds(shareType == ShareTypeEnum.personal.getKey() ? null : targets);
        calEvent.setShareTarget(StringUtils.isNotBlank(targetNames) ? targetNames
                : StringUtils.isNotBlank(calEvent.getTranMemberIds()) && shareType != ShareTypeEnum.projectOfEvent.getKey()
                        ? com.rentedex.ctp.common.taglibs.functions.Functions.showOrgEntities(calEvent.getTranMemberIds(), ",") : " ");
        String receivers = ParamUtil.getString(params, "otherID");
        calEvent.setReceiveMemberId(StringUtils.isBlank(receivers) ? null : receivers.trim());
        calEvent.setReceiveMemberName(StringUtils.isBlank(receivers) ? null
                : com.rentedex.ctp.common.taglibs.functions.Functions.showOrgEntities(receivers.trim(), ","));
        calEvent.setEventType(calEvent.getReceiveMemberId() == null ? 1 : calEvent.getIsEntrust() != 0 ? 3 : 2);
        Object attachments = AppContext.getThreadContext(ATTACHMENTS_KEY);
        calEvent.setAttachmentsFlag(attachments != null && StringUtils.isNotBlank(attachments.toString())
                && !"[]".equals(attachments.toString().trim()));

        int periodicalType = ParamUtil.getInt(params, "periodicalType", 0);
        CalEventPeriodicalInfo periodicalInfo = null;
        if (periodicalType != 0) {
            if (PeriodicalEnum.findByKey(periodicalType) == null) {
                throw new BusinessException(ResourceUtil.getString("calendar.event.create.periodical.error") + ": " + periodicalType);
            }
            periodicalInfo = isNew ? null : calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(calEvent.getId());
            boolean newInfo = periodicalInfo == null;
            if (newInfo) {
                periodicalInfo = new CalEventPeriodicalInfo();
                periodicalInfo.setCalEventId(calEvent.getId());
            }
            periodicalInfo.setPeriodicalType(periodicalType);
            periodicalInfo.setDayDate(ParamUtil.getInt(params, "dayDate"));
            periodicalInfo.setWeeks(ParamUtil.getString(params, "weeks"));
            periodicalInfo.setSwithMonth(ParamUtil.getInt(params, "swithMonth"));
            periodicalInfo.setSwithYear(ParamUtil.getInt(params, "swithYear"));
            periodicalInfo.setWeek(ParamUtil.getInt(params, "week"));
            periodicalInfo.setDayWeek(ParamUtil.getInt(params, "dayWeek"));
            periodicalInfo.setMonth(ParamUtil.getInt(params, "month"));
            periodicalInfo.setBeginTime(date(params, "beginTime") != null ? date(params, "beginTime") : begin);
            periodicalInfo.setEndTime(date(params, "endTime") != null ? date(params, "endTime") : end);
            if (!"true".equals(toSureIsRightDate(periodicalInfo))) {
                throw new BusinessException(ResourceUtil.getString("calendar.event.create.periodical.error"));
            }
            calEvent.setPeriodicalId(calEventPeriodicalInfoManager.saveOrUpdate(periodicalInfo, newInfo));
            calEvent.setPeriodicalStyle(1);
        }

        if (isNew) {
            calEventDao.saveCalEvent(calEvent);
        } else {
            calEventDao.updateCalEvent(calEvent);
            calEventTranManager.deleteByEventId(calEvent.getId());
            calEventReceiveDao.deleteCalEventReceiveByEventId(calEvent.getId());
        }
        saveContent(calEvent, ParamUtil.getString(params, "content"));
        saveTrans(calEvent);
        saveReceivers(calEvent);

        StringBuilder messages = new StringBuilder();
        if (isNew) {
            if (shareType != ShareTypeEnum.personal.getKey()) {
                messages.append(CalEvent4Message.P_ON_SHARE.getKey()).append(',');
            }
            if (calEvent.getReceiveMemberId() != null) {
                messages.append((calEvent.getIsEntrust() != 0 ? CalEvent4Message.P_ON_TRANS : CalEvent4Message.P_ON_PLAN).getKey());
            }
        } else {
            messages.append(CalEvent4Message.P_ON_CHANG.getKey()).append(',');
            if (shareType != ShareTypeEnum.personal.getKey()) {
                messages.append(CalEvent4Message.P_ON_SHARE.getKey()).append(',');
            }
            if (calEvent.getReceiveMemberId() != null || old.getReceiveMemberId() != null) {
                messages.append(CalEvent4Message.P_ON_PLAN.getKey());
            }
        }
        calendarNotifier.sendNotifierMessageInsert(messages.toString(), old, calEvent);
        fireCube(old, calEvent);
        if (isNew) {
            CalEventAddEvent event = new CalEventAddEvent(this);
            event.setCalEventBO(toCalEventBo(calEvent));
            EventDispatcher.fireEvent(event);
        } else {
            fireUpdate(calEvent);
        }
        return calEvent.getId();
    }

    private void saveContent(CalEvent calEvent, String text) throws BusinessException {
        CalContent content = calContentManager.getCalContentByEventId(calEvent.getId());
        if (content == null) {
            content = new CalContent();
            content.setEventId(calEvent.getId());
            content.setCreateDate(new Date());
        }
        content.setContent(text == null ? "" : text);
        calContentManager.save(content);
    }

    /**
     * 共享对象行：部门、人员按 tranMemberIds 的每一项，项目为项目 id；公开给领导、下级、秘书的为这些人员
     */
    private void saveTrans(CalEvent calEvent) throws BusinessException {
        Set<Long> entities = new LinkedHashSet<Long>();
        int shareType = calEvent.getShareType();
        if (shareType == ShareTypeEnum.projectOfEvent.getKey() && StringUtils.isNotBlank(calEvent.getTranMemberIds())) {
            entities.add(Long.valueOf(calEvent.getTranMemberIds().trim()));
        } else if (shareType == ShareTypeEnum.openToSuperior.getKey() || shareType == ShareTypeEnum.openToLower.getKey()
                || shareType == ShareTypeEnum.openToSecretary.getKey()) {
            for (V3xOrgMember member : calendarNotifier.getMembers(calEvent, true)) {
                entities.add(member.getId());
            }
        } else if (shareType != ShareTypeEnum.personal.getKey() && StringUtils.isNotBlank(calEvent.getTranMemberIds())) {
            entities.addAll(CommonTools.parseTypeAndIdStr2Ids(calEvent.getTranMemberIds()));
        }
        List<CalEventTran> trans = new ArrayList<CalEventTran>();
        for (Long entity : entities) {
            CalEventTran tran = new CalEventTran();
            tran.setIdIfNew();
            tran.setEventId(calEvent.getId());
            tran.setEntityId(entity);
            tran.setSourceRecordId(calEvent.getCreateUserId());
            trans.add(tran);
        }
        if (!trans.isEmpty()) {
            calEventTranManager.saveAll(trans);
        }
    }

    private void saveReceivers(CalEvent calEvent) {
        if (StringUtils.isBlank(calEvent.getReceiveMemberId())) {
            return;
        }
        List<CalEventReceive> receives = new ArrayList<CalEventReceive>();
        for (Long memberId : new LinkedHashSet<Long>(CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId()))) {
            CalEventReceive receive = new CalEventReceive();
            receive.setIdIfNew();
            receive.setEventId(calEvent.getId());
            receive.setReceiveId(memberId);
            receives.add(receive);
        }
        calEventReceiveDao.saveAll(receives);
    }

    /**
     * 删除日程和它的正文、周期、共享对象、接收人、回复，通知接收人，并告知时间视图
     */
    private void delete(CalEvent calEvent) throws BusinessException {
        Long id = calEvent.getId();
        List<Long> ids = Collections.singletonList(id);
        calendarNotifier.sendNotifierMessageInsert(String.valueOf(CalEvent4Message.P_ON_DELETE.getKey()), null, calEvent);
        CalEventBO bo = toCalEventBo(calEvent);
        calContentManager.deleteByEventId(id);
        calEventPeriodicalInfoManager.deleteByEventId(id);
        calEventTranManager.deleteByEventId(id);
        calEventReceiveDao.deleteCalEventReceiveByEventId(id);
        calReplyManager.deleteByEventId(ids);
        calEventDao.deleteCalEventById(id);
        CalEventDeleteEvent event = new CalEventDeleteEvent(this);
        event.setCalEventBO(bo);
        EventDispatcher.fireEvent(event);
    }

    /**
     * 告知协同立方：日程安排给的接收人、共享给的人员（创建人以外）；修改时为修改新增的人员（old 为修改前的日程，新建时为 null）
     */
    private void fireCube(CalEvent old, CalEvent calEvent) throws BusinessException {
        if (StringUtils.isNotBlank(calEvent.getReceiveMemberId())) {
            CalEventTOEvent event = new CalEventTOEvent(this);
            event.setCalEvent(calEvent);
            event.setIsforUpdate(old != null);
            event.setCurMemberList(CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId()));
            if (old != null && StringUtils.isNotBlank(old.getReceiveMemberId())) {
                event.setOldMemberList(CommonTools.parseTypeAndIdStr2Ids(old.getReceiveMemberId()));
            }
            EventDispatcher.fireEvent(event);
        }
        Set<V3xOrgMember> shared = calendarNotifier.getMembers(calEvent, true);
        if (!shared.isEmpty()) {
            CalEventTOEvent event = new CalEventTOEvent(this);
            event.setCalEvent(calEvent);
            event.setIsArrangeAndShare("yes");
            event.setIsforUpdate(old != null);
            event.setMembers(new ArrayList<V3xOrgMember>(shared));
            event.setNewRelatedUser(new ArrayList<V3xOrgMember>(shared));
            if (old != null) {
                event.setOldRelatedUser(new ArrayList<V3xOrgMember>(calendarNotifier.getMembers(old, true)));
            }
            EventDispatcher.fireEvent(event);
        }
    }

    private void fireUpdate(CalEvent calEvent) throws BusinessException {
        CalEventUpdateEvent event = new CalEventUpdateEvent(this);
        event.setCalEventBO(toCalEventBo(calEvent));
        EventDispatcher.fireEvent(event);
    }

    private CalEvent existing(Long id) throws BusinessException {
        CalEvent calEvent = id == null ? null : calEventDao.getCalEvent(id);
        if (calEvent == null) {
            throw new BusinessException(ResourceUtil.getString("calendar.message.eventNotFound") + ": " + id);
        }
        return calEvent;
    }

    private CalEventPeriodicalInfo periodicalInfoOf(CalEvent calEvent) throws BusinessException {
        CalEventPeriodicalInfo info = calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(calEvent.getId());
        if (info == null && calEvent.getPeriodicalChildId() != null) {
            info = calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(calEvent.getPeriodicalChildId());
        }
        return info;
    }

    /**
     * 时间视图中的共享对象：部门为 2|id，其余为 1|id
     */
    private String timeViewTrans(CalEvent c) {
        if (c.getShareType() == null || c.getShareType() == ShareTypeEnum.personal.getKey()
                || c.getShareType() == ShareTypeEnum.projectOfEvent.getKey() || StringUtils.isBlank(c.getTranMemberIds())) {
            return null;
        }
        StringBuilder trans = new StringBuilder();
        for (String[] entity : Strings.getSelectPeopleElements(c.getTranMemberIds())) {
            String id = entity.length > 1 ? entity[1] : entity[0];
            trans.append(trans.length() == 0 ? "" : ",").append("Department".equals(entity[0]) ? "2|" : "1|").append(id.trim());
        }
        return trans.toString();
    }

    private List<CalEventInfoVO> toVOs(List<?> events) throws BusinessException {
        List<CalEventInfoVO> vos = new ArrayList<CalEventInfoVO>();
        if (events != null) {
            for (Object e : events) {
                CalEventInfoVO vo = new CalEventInfoVO();
                vo.setCalEvent((CalEvent) e);
                vos.add(vo);
            }
        }
        return vos;
    }

    /**
     * 查询条件：subject、signifyType、states、beginDate、endDate（只有日期时到当天结束）、receiveMemberName、
     * tranMemberIds、createUserID、workType、calEventType
     */
    private CalEvent toQueryEvent(Map<String, ?> condMap) {
        CalEvent q = new CalEvent();
        q.setCreateDate(null);
        q.setUpdateDate(null);
        q.setShareTarget(null);
        q.setSubject(StringUtils.trimToNull(ParamUtil.getString(condMap, "subject")));
        q.setSignifyType(ParamUtil.getInt(condMap, "signifyType"));
        q.setStates(ParamUtil.getInt(condMap, "states"));
        q.setBeginDate(date(condMap, "beginDate"));
        Date end = date(condMap, "endDate");
        String endText = ParamUtil.getString(condMap, "endDate");
        q.setEndDate(end != null && endText != null && endText.trim().length() <= 10 ? Datetimes.getTodayLastTime(end) : end);
        q.setReceiveMemberName(StringUtils.trimToNull(ParamUtil.getString(condMap, "receiveMemberName")));
        q.setTranMemberIds(StringUtils.trimToNull(ParamUtil.getString(condMap, "tranMemberIds")));
        q.setCreateUserId(ParamUtil.getLong(condMap, "createUserID"));
        q.setWorkType(ParamUtil.getInt(condMap, "workType"));
        q.setCalEventType(ParamUtil.getInt(condMap, "calEventType"));
        return q;
    }

    /**
     * 统计的条件：本人，beginDate 至 endDate（缺省本月），states（缺省 5 全部），statisticsType
     */
    private CalEvent statisticsEvent(Map<String, ?> condMap) {
        CalEvent q = toQueryEvent(condMap);
        q.setCreateUserId(AppContext.currentUserId());
        if (q.getStates() == null) {
            q.setStates(5);
        }
        Calendar c = Calendar.getInstance();
        if (q.getBeginDate() == null) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            q.setBeginDate(Datetimes.getTodayFirstTime(c.getTime()));
        }
        if (q.getEndDate() == null) {
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            q.setEndDate(Datetimes.getTodayLastTime(c.getTime()));
        }
        q.setReceiveMemberName(ParamUtil.getString(condMap, "statisticsType"));
        return q;
    }

    /** 日期：Date 原样，文本为 yyyy-MM-dd HH:mm(:ss) 或 yyyy-MM-dd */
    private static Date date(Map<String, ?> params, String name) {
        Object value = params.get(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (text.matches("\\d+") && text.length() > 10) {
            return new Date(Long.parseLong(text));
        }
        try {
            return org.apache.commons.lang.time.DateUtils.parseDate(text, new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"});
        } catch (ParseException e) {
            throw new IllegalArgumentException(name + ": " + text, e);
        }
    }

    private static TimeCompare item(Long id, String subject, Date begin, Date end, String type) {
        TimeCalEvent e = new TimeCalEvent();
        e.setId(id);
        e.setSubject(subject);
        e.setContent(Strings.toHTML(subject));
        e.setBeginDate(begin);
        e.setEndDate(end);
        e.setType(type);
        return new TimeCompare(e);
    }

    private static Date nextHalfHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int minute = c.get(Calendar.MINUTE);
        if (minute % 30 != 0) {
            c.add(Calendar.MINUTE, 30 - minute % 30);
        }
        return c.getTime();
    }

    /** 周期在这一天有没有重复 */
    private static boolean occurs(CalEventPeriodicalInfo p, int type, Calendar day) {
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        boolean byDay = type == PeriodicalEnum.monthCycle.getKey() ? Integer.valueOf(1).equals(p.getSwithMonth())
                : Integer.valueOf(1).equals(p.getSwithYear());
        if (type == PeriodicalEnum.dayCycle.getKey()) {
            return true;
        }
        if (type == PeriodicalEnum.weekCycle.getKey()) {
            return StringUtils.isBlank(p.getWeeks())
                    || ("," + p.getWeeks().replace(" ", "") + ",").contains("," + day.get(Calendar.DAY_OF_WEEK) + ",");
        }
        if (type == PeriodicalEnum.yearCycle.getKey() && p.getMonth() != null && p.getMonth() != day.get(Calendar.MONTH) + 1) {
            return false;
        }
        if (byDay) {
            return p.getDayDate() == null || p.getDayDate() == dayOfMonth;
        }
        if (p.getDayWeek() != null && p.getDayWeek() != day.get(Calendar.DAY_OF_WEEK)) {
            return false;
        }
        int week = p.getWeek() == null ? 1 : p.getWeek();
        if (week == 5) {
            return dayOfMonth + 7 > day.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return (dayOfMonth - 1) / 7 + 1 == week;
    }

    private List<CalEvent> monthEvents(Long memberId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        params.put("beginDate", Datetimes.getTodayFirstTime(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        params.put("endDate", Datetimes.getTodayLastTime(c.getTime()));
        params.put("createUserID", memberId);
        return calEventDao.findCalEventListByUserId(params);
    }

    /** 共享对象中代表这个人员的：本人和本部门 */
    private List<Long> shareTargetsOf(Long userId) throws BusinessException {
        List<Long> targets = new ArrayList<Long>();
        targets.add(userId);
        V3xOrgMember member = orgManager.getMemberById(userId);
        if (member != null && member.getOrgDepartmentId() != null) {
            targets.add(member.getOrgDepartmentId());
        }
        return targets;
    }

    /** 人员的 [下级, 秘书, 领导] */
    private List<List<Long>> relationsOf(Long userId) throws BusinessException {
        List<List<Long>> relations = new ArrayList<List<Long>>();
        relations.add(ids(calEventUtil.getJuniorMembers(userId)));
        relations.add(ids(calEventUtil.getAssistantMembers(userId)));
        relations.add(ids(calEventUtil.getSuperiorMembers(userId)));
        return relations;
    }

    private static List<Long> ids(Set<V3xOrgMember> members) {
        List<Long> ids = new ArrayList<Long>();
        for (V3xOrgMember member : members) {
            if (member != null) {
                ids.add(member.getId());
            }
        }
        return ids;
    }

    private Map<String, Object> rangeParams(Date start, Date end, List<TimeViewStatus> states) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startDate", start);
        params.put("endDate", end);
        List<Integer> status = new ArrayList<Integer>();
        for (TimeViewStatus s : states) {
            status.addAll(s.getCalEventStatus());
        }
        params.put("status", status);
        return params;
    }
}
