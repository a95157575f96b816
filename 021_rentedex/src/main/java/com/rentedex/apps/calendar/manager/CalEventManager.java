/*
 * Declares the calendar-event service that other code, such as the project-update listener, calls.
 * Its methods cover lookup by id, paged queries returning FlipInfo, conversion of CalEvent into VO
 * and BO forms, saving and deleting, statistics and Excel export, leader schedules, a time axis
 * merging events with plans, tasks, meetings, collaborations and edoc summaries, and conflict
 * checks. Most methods declare BusinessException. findEvents, findArrangeEventByMembers,
 * getCurDate and getAttsByCalId declare no checked exception, while getDateForTypeAndModule and
 * getLeaderScheduleUsertransforrelate declare the broader Exception.
 */
package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.calendar.vo.CalEventConflictVO;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.edoc.bo.EdocSummaryComplexBO;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.peoplerelate.enums.RelationType;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 协同办公管理软件</p>
 * <p>Description: 日程管理系统</p>
 */
public interface CalEventManager {
    /**
     * 根据日程ID获取所有的信息
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    CalEvent getCalEventById(Long id) throws BusinessException;

    /**
     * 根据日程ID获取日程事件名称
     * 
     * @param id
     * @return
     * @throws BusinessException
     */
    String ajaxGetEventName(long id) throws BusinessException;

    /**
     * 获取所有自己的日程事件
     * 注意使用上不要使用多表连接分页（转数据可能没有返回空集）
     * @param pageParams 分页查询和条件的对象
     * @param condMap    其它条件对象
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    FlipInfo getMyOwnCalEventInfoBO(FlipInfo pageParams, Map<String, Object> condMap) throws BusinessException;

    /**
     * 装换成为准确地BO
     * 
     * @param calEvent
     * @return
     * @throws BusinessException
     */
    CalEventInfoVO toCalEventVO(CalEvent calEvent) throws BusinessException;

    /**
     * 填充统计图表
     * 
     * @param calEvent
     * @return
     * @throws BusinessException
     */
    CalEventInfoVO getAEmptyCalEvent(CalEvent calEvent) throws BusinessException;

    /**
     * 设置type是周 月 还是其它
     * 
     * @param type
     * @param calEvent
     * @throws WorkTimeSetExecption
     * @throws Exception
     */
    void getDateForTypeAndModule(String type, String module, String month, String doubleDate, CalEvent calEvent) throws WorkTimeSetExecption, Exception;

    /**
     * 填充统计图统
     * 
     * @param condMap 统计条件
     * @return
     * @throws BusinessException 
     */
    @AjaxAccess
    List<List<String>> getStatistics(Map<String, Object> condMap) throws BusinessException;

    /**
     * Shares the type-string parameter with getDateForTypeAndModule. Being void, its outcome
     * reaches callers only through the passed CalEvent or through side effects.
     */
    void setHalfMinite(String type, CalEvent calEvent) throws BusinessException;

    /**
     * Takes a FlipInfo and a CalEvent. getSizeProjectEvents below takes the same pair plus an int
     * size.
     */
    List<CalEvent> getAllProjectEvents(FlipInfo fi, CalEvent calEvent) throws BusinessException;

    /**
     * 根据大小获取最新的项目事件
     * 
     * @param fi
     * @param calEvent
     * @param size
     * @return
     * @throws BusinessException
     */
    List<CalEvent> getSizeProjectEvents(FlipInfo fi, CalEvent calEvent, int size) throws BusinessException;

    /**
     * 获取项目相关的日程表里面的信息
     * 
     * @param projectId
     * @param memberId
     * @param maxsize
     * @return
     * @throws BusinessException
     */
    List<CalEvent> findCalEvents4Project(Long projectId, Long memberId, int maxsize) throws BusinessException;

    /**
     * 项目任务的分页列表查询
     * 
     * @param pageParams
     *            分页参数
     * @param condMap
     *            查询条件
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    FlipInfo queryProjectCalEventByCondition(FlipInfo pageParams, Map<String, Object> condMap) throws BusinessException;

    /**
     * 存到excel个表里面
     * 
     * @param sheetName
     * @param fileId
     * @param sql
     * @throws BusinessException
     */
    void saveEventToExcel(String sheetName, String fileId, String sql) throws BusinessException;

    /**
     * Takes String-valued parameters, unlike getStatisticCalEventInfoBOF8 further down, whose map
     * allows Object values; both return a FlipInfo.
     */
    @AjaxAccess
    FlipInfo getStatisticsCalEventInfoBO(FlipInfo fi, Map<String, String> params) throws BusinessException;

    /**
     * Takes one CalEvent and returns one, so callers get the result through the return value.
     */
    @AjaxAccess
    CalEvent compareDate(CalEvent calEvent) throws BusinessException;

    /**
     * Takes no arguments, so whose related members it lists must come from state the
     * implementation reads itself.
     */
    @AjaxAccess
    List<V3xOrgMember> getPeopleRelateList() throws BusinessException;

    /**
     * 获取到默认开始时间
     * @return
     * @throws BusinessException
     */
    String getBeginTime() throws BusinessException;

    /**
     * Takes its filters as a String-to-Object map. The getAllOther methods take the same map type,
     * and their result types match the list parameters of getTimeCompareSort.
     */
    List<CalEvent> getAllCaleventView(Map<String, Object> cond) throws BusinessException;

    /**
     * Its List<EdocSummaryComplexBO> result matches the edocSums parameter of getTimeCompareSort.
     */
    List<EdocSummaryComplexBO> getAllOtherEdoc(Map<String, Object> cond) throws BusinessException;

    /**
     * Takes an int type and the begin time as a String, and returns CalEventInfoVO objects, the
     * same type toCalEventVO produces from a single CalEvent.
     */
    List<CalEventInfoVO> getCalEventViewSetion(int type, String beginTime) throws BusinessException;

    /**
     * Takes the event data as a map and returns nothing. saveCalEventForM1 takes the same map type
     * but returns a long.
     */
    void saveCalEvent(Map<String, Object> cond) throws BusinessException;

    /**
     * Works on a whole CalEvent object, whereas saveCalEvent above works from a map.
     */
    void updateCalEvent(CalEvent calEvent) throws BusinessException;

    /**
     * The primitive long return type means a value always comes back and can never be null.
     */
    public long saveCalEventForM1(Map<String, Object> cond) throws BusinessException;

    /**
     * Takes both the state and the event id as Strings and returns nothing, so callers pass the id
     * as text, not as a Long.
     */
    void findCalEventState(String state, String calEventid) throws BusinessException;

    /**
     * Takes a List<CalEvent>, so several events are passed in one call.
     */
    void saveEntrustCalEvent(List<CalEvent> calEvent) throws BusinessException;

    /**
     * 根据事件状态删除事件表信息
     */
    void deleteCalEvent(String entrustId, String state) throws BusinessException;

    /**
     * 解析指定的时间格式
     * 
     * @param propetiesMap
     * @throws BusinessException
     */
    List<TimeCompare> findArrangeTimeDate(Map<String, Object> propetiesMap) throws BusinessException;

    /**
     * Takes the CalEvent object, while findCalEventState above takes the state and the id as
     * Strings.
     */
    void saveCalEventState(CalEvent calEvent) throws BusinessException;

    /**
     * 保存委托日程事件信息
     * 
     * @param upeventId
     * @throws BusinessException
     */
    void saveCalEventEntrust(String upeventId) throws BusinessException;

    /**
     * 显示事件日程信息
     */
    void findCalEventViewData() throws BusinessException;

    /**
     * 根据条件查询日程事件信息
     */
    List<CalEvent> getViewDateByCon(Map<String, Object> cond) throws BusinessException;

    /**
     * 外部事件区任时间 判断开始时间和结束时间是否相等 如果相等则返加开始时间事件 不相等，返加"开始时间~结束时间"
     */
    @AjaxAccess
    String toSureIsRightDate(CalEventPeriodicalInfo cperiod2) throws BusinessException;

    /**
     * Has the same FlipInfo-in, FlipInfo-out shape as getStatisticsCalEventInfoBO, but its
     * parameters map allows Object values.
     */
    @AjaxAccess
    FlipInfo getStatisticCalEventInfoBOF8(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * 判断是否只存在个成员
     * @param members  人员IDS
     * @return  F == 多个人  T == 一个人
     * @throws BusinessException
     */
    @AjaxAccess
    String isOnePerson(String members) throws BusinessException;

    /**
     * Takes a ConditionModel rather than the String-to-Object maps used by most query methods
     * here, and returns CalEvent objects.
     */
    List<CalEvent> iSearch(ConditionModel cond) throws BusinessException;

    /**
     * 获取统计的数据
     */
    void initStatisticsDate() throws BusinessException;

    /**
     * 判断指定类型的日程是否已被删除
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    String isHasDeleteByType(String type, String eventId) throws BusinessException;

    /**
     * Declares no checked exception, so callers need no try block for it.
     */
    Date getCurDate();

    @AjaxAccess
    String entrustMeg(String temp) throws BusinessException;

    /**
     *  根据日程ID获取附件ID
     */
    String getAttsByCalId(Long id);

    /**
     * 根据计划ID获取对应的日程
     * @param ppid
     */
    List<CalEvent> getCalEventByPlanId(Long ppid) throws BusinessException;

    /**
     * Returns a List, so one id can yield several events or none.
     */
    List<CalEvent> getCalEventsByFromId(Long id) throws BusinessException;

    /**
     * 根据RECORDID 查询日程数据
     * @param fi
     * @param map
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    FlipInfo getCalEventByRecordId(FlipInfo fi, String map) throws BusinessException;

    /**
     * Takes the event id as a String but the member id as a Long, and answers with a boolean.
     */
    @AjaxAccess
    boolean isReceiveMember(String calEventId, Long loginMemberId) throws BusinessException;

    /**
     * CalendarListener calls this with the project's id and new name, but only when the old and
     * new names differ.
     */
    void updateCalProName(Long projectId, String projectName) throws BusinessException;

    /**
     * 获取到所有的其它的分类的信息
     * @param cond
     * @return
     * @throws BusinessException
     */
    List<PlanBO> getAllOtherPlan(Map<String, Object> cond) throws BusinessException;

    /**
     * Returns MeetingBO objects, the type getTimeCompareSort takes as its meetings list.
     */
    List<MeetingBO> getAllOtherMeeting(Map<String, Object> cond) throws BusinessException;

    /**
     * Returns TaskInfoBO objects, the type getTimeCompareSort takes as its tasks list.
     */
    List<TaskInfoBO> getAllOtherTask(Map<String, Object> cond) throws BusinessException;

    /**
     * Returns ColSummaryVO objects, the type getTimeCompareSort takes as its collaborations list.
     */
    List<ColSummaryVO> getAllOtherCollaboration(Map<String, Object> cond) throws BusinessException;

    /**
     * 时间排序：把计划、任务、会议、日程（conditions 的 calEvents）、协同和公文合成时间轴的事项，按时间排序后放入 tcs
     */
    void getTimeCompareSort(List<PlanBO> plans, List<TaskInfoBO> tasks, List<MeetingBO> meetings, Map<String, Object> conditions,
            List<ColSummaryVO> collaborations, List<EdocSummaryComplexBO> edocSums, List<TimeCompare> tcs) throws BusinessException;

    /**
     * Takes a raw List with page and size ints and returns a FlipInfo. Because the List is raw,
     * the compiler checks nothing about its element type.
     */
    FlipInfo getPageData(List list, int page, int size) throws BusinessException;

    @AjaxAccess
    FlipInfo getLeaderSchedulePage(FlipInfo fi, Map<String, Object> map) throws BusinessException;

    FlipInfo getLeaderSchedule(FlipInfo f, Map<String, Object> ro) throws BusinessException;

    /**
     * 查询领导人 BYROLE
     * @param map
     * @return
     * @throws BusinessException
     */
    List<V3xOrgMember> getLeaderScheduleUser(Map<String, Object> map) throws BusinessException;

    /**
     * 根据领导人ID 寻找日程表信息
     */
    void findCalEventViewDataforLeader(String string) throws BusinessException;

    /**
     * 根据领导人的人名 查询日程表信息
     * @param cond
     * @return
     * @throws BusinessException
     */
    List<CalEvent> getAllCaleventViewforleader(Map<String, Object> cond) throws BusinessException;

    /**
     * 区领导人转换成为 关联类型
     * @param list
     * @return
     * @throws Exception
     */
    Map<RelationType, List<PeopleRelate>> getLeaderScheduleUsertransforrelate(List<V3xOrgMember> list) throws Exception;

    /**
     * Converts one CalEvent into a CalEventBO. toCalEventBos takes a List<CalEvent> and returns a
     * List<CalEventBO>.
     */
    CalEventBO toCalEventBo(CalEvent c) throws BusinessException;

    List<CalEventBO> toCalEventBos(List<CalEvent> events) throws BusinessException;

    /**
     * Overloads deleteCalEvent(String, String) above. This form takes a Long event id and the
     * other takes two Strings, so the argument types decide which one runs.
     */
    void deleteCalEvent(Long eventId) throws BusinessException;

    /**
     * Takes a list of Long ids in one call, next to the single-id deleteCalEvent.
     */
    void deleteCalEvents(List<Long> eventIds) throws BusinessException;
    
    /**
     * 对外提供接口获取指定成员的日程
     */
    public List<CalEvent> findCalEventListByUserId(Map<String,Object> params,User user) throws BusinessException;

    /**
     * 获取自己共享的所有日程，满足条件
     * 	注意使用上不要使用多表连接分页（转数据可能没有返回空集）
     * @param fi
     * @param e
     * @return
     * @throws BusinessException
     */
    List<CalEvent> getAllShareEvent(FlipInfo fi, CalEvent e) throws BusinessException;

    /**
     * 协同那边需要用到的接口
     * 1.根据人 统计日程表中的信息
     */
    List<Map<String, Object>> findEvents(Date star, Date end, List<TimeViewStatus> states);

    /**
     * 根据条件显示otherEvent
     */
    List<Map<String, Object>> findOtherEventByMembers(Date dateStart, Date dateEnd, List<Long> members, List<TimeViewStatus> states) throws BusinessException;

    /**
     * 根据条件显示ArrangeEvent
     */
    List<Map<String, Object>> findArrangeEventByMembers(Date dateStart, Date dateEnd, List<Long> members, List<TimeViewStatus> states) ;

    /**
     * 检查日程时间是否冲突
     * 
     * @throws BusinessException
     */
    @AjaxAccess
    Map<String, Object> checkCalEventConflict(Long eventId, String startTimeM, String endTimeM, String startDateProxy, String endDateProxy) throws BusinessException;
    /**
     * Takes a String-to-Object params map and returns CalEventConflictVO objects.
     * checkCalEventConflict above instead takes the event id and times as separate arguments and
     * returns a map.
     */
    List<CalEventConflictVO> findCalEventConflictVOList(Map<String, Object> params) throws BusinessException;
}
