package com.rentedex.apps.calendar.manager;

import com.rentedex.apps.calendar.bo.CalEventInfoBO;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.edoc.webmodel.EdocSummaryModel;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.peoplerelate.RelationType;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Service contract for calendar events. Every method declares BusinessException except getCurDate
 * and getAttsByCalId, and the leader-grouping method declares plain Exception.
 */
public  interface CalEventManager {
    /**
     * 根据日程id获取日程
     */
    public CalEvent getCalEventById(Long id,Boolean isFullName) throws BusinessException;

    //通过日程id获得日程 的subject
    /**
     * 选中日程，查看选中日程的subject
     */
    public  String  ajaxGetEventName(long id) throws BusinessException;

    //获得登录人的（事项 委托 总数）
    public  FlipInfo getMyOwnCalEventInfoBO(FlipInfo fi, Map<String,Object> param) throws BusinessException;

    //传递CalEventVO 之需要的 日志事件信息
    /**
     * @param calEvent
     */
    public CalEventInfoBO toCalEventVO(CalEvent calEvent) throws BusinessException;

    //获得一个空的日程
    public CalEventInfoBO getAEmptyCalEvent(CalEvent loaclCalEvent) throws BusinessException;

    /**
     * Returns nothing, so any result can only reach the caller through event or through side
     * effects. Callers must handle WorkTimeSetExecption as well as a general Exception.
     */
    public void getDateForTypeAndModule(String type, String module, String subModule, String viewType, CalEvent event) throws WorkTimeSetExecption, Exception;

    /**
     * 根据不用的periodictype去取不用的日程统计
     * @param conditions
     * @return
     * @throws BusinessException
     */
    public List<List<String>> getStatistics(Map<String, Object> conditions)throws BusinessException;

    //根据start 时间 先判断是否半分钟
    public void setHalfMinite(String ts,CalEvent calEvent)throws BusinessException;

    /**
     * 根据项目内容  提取所有项目集合
     * @return
     * @throws BusinessException
     */
    public List<CalEvent> getAllProjectEvents(FlipInfo fi,CalEvent con)throws BusinessException;

    /**
     * 查询前 size 个 项目名称
     * @return
     * @throws BusinessException
     */
    public List<CalEvent> getSizeProjectEvents(FlipInfo fi,CalEvent con, int size)throws BusinessException;

    /**
     * Returns nothing, so the export is a side effect only. Failures surface as BusinessException.
     */
    public void saveEventToExcel(String dataRange,String name,String type)throws BusinessException;

    /**
     * 自定义 统计中的 排列方法
     * @param fi
     * @param params
     * @return
     * @throws BusinessException
     */
    public FlipInfo getStatisticsCalEventInfoBO(FlipInfo fi,Map< String, String> params)throws BusinessException;

    /**
     * 此处校验 只适用于 创建日程的 创建时间的校验
     * @param calEvent
     * @throws BusinessException
     */
    public CalEvent compareDate(CalEvent calEvent)throws BusinessException;

    //日程共享
    public List<V3xOrgMember> getPeopleRelateList()throws BusinessException;

    /**
     * The begin time is returned as a String, so callers parse it themselves.
     */
    public String getBeginTime()throws BusinessException;

    /**
     * 获取数据转化为日历VO
     *
     * @param params
     * @return 数据转化为日历VO
     * @throws BusinessException 
     */
    public List< CalEvent> getAllCaleventView(Map<String, Object> params) throws BusinessException;

    /**
     * 获取其他模块的公文数据
     *
     * @param params
     * @return 公文数据列表
     * @throws BusinessException 
     */
    public List< EdocSummaryModel> getAllOtherEdoc(Map<String, Object> params) throws BusinessException;

    /**
     * 日历视图中各个日程安排
     *
     * @param compTime 审批完成时间
     * @param befShortMessageTime 前短信时间
     * @return 日历视图中各个日程安排
     * @throws BusinessException 
     */
    public List<CalEventInfoBO> getCalEventViewSetion(int compTime, String befShortMessageTime) throws BusinessException;



    /**
     * 日程的保存
     * 
     * @param calAndTimeMap
     * @throws BusinessException 
     */
    public void saveCalEvent(Map<String, Object> calAndTimeMap) throws BusinessException;

    /**
     * 保存日程以及W状态
     *
     * @param calAndTimeMap
     * @return
     * @throws BusinessException
     */
    public long saveCalEventForM1(Map<String, Object> calAndTimeMap) throws BusinessException;



    /**
     * 更新日程的状态
     * 
     * @param calveid
     * @param input
     * @throws BusinessException 
     */
    public void findCalEventState(String calveid, String input) throws BusinessException;

    /**
     * 委托日程
     * 
     * @param conEvents
     * @throws BusinessException 
     */
    public void saveEntrustCalEvent(List<CalEvent> conEvents) throws BusinessException;



    /**
     * 删除日程
     *
     * @param isOnlyCurrent
     * @param id
     * @throws BusinessException
     */
    public void deleteCalEvent(String isOnlyCurrent, String id) throws BusinessException;

    /**
     * 根据AJAX 传来的参数 查找 除了 当前表的 除当前日程外的时间
     *
     * @param conditions
     * @return
     * @throws BusinessException
     */
    public List<TimeCompare> findArrangeTimeDate(Map<String, Object> conditions) throws BusinessException;

    /**
     * 保存日程状态
     *
     * @param calEventConditions
     * @throws BusinessException
     */
    public void saveCalEventState(CalEvent calEventConditions) throws BusinessException;


    /**
     *   保存委托事件
     * @param id
     */
    public void saveCalEventEntrust(String id)throws BusinessException;


    /**
     * 加载日历数据
     * 
     * @throws BusinessException 
     */
    public void findCalEventViewData() throws BusinessException;
    
    /**
     * 获取日程
     * 
     * @throws BusinessException 
     */
    public List<CalEvent> getViewDateByCon(Map<String, Object> conditions) throws BusinessException;
    
    /**
     * 判断周期性日程开始时间和结束时间是否有业务交集
     *
     * @param cepi
     * @return 判断结果
     * @throws BusinessException
     */
    public String toSureIsRightDate(CalEventPeriodicalInfo cepi) throws BusinessException;
    
    /**
     * 
     * @param fi
     * @param param
     * @return
     */
    
    public FlipInfo getStatisticCalEventInfoBOF8(FlipInfo fi, Map<String, Object> param) throws BusinessException;
    
    /**
     * 根据主键判断是否只有一条数据
     * @param id
     * @return
     * @throws BusinessException
     */
    public String isOnePerson(String id) throws BusinessException;
    
    /**
     * 根据type和id判断数据是否存在，否则删除
     * @param type
     * @param id
     * @return
     * @throws BusinessException
     */
    public String isHasDeleteByType(String type, String id) throws BusinessException;
    
    /**
     * Takes the search criteria as a ConditionModel and returns matching events as a plain list,
     * not a FlipInfo page.
     */
    public List<CalEvent> iSearch(ConditionModel cm) throws BusinessException;
    
    /**
     * Takes no arguments and returns nothing, so it works on state held by the implementation.
     */
    public void initStatisticsDate() throws BusinessException;
    
    
    /**
     * 前端直接显示系统当前时间
     * @return
     */
    public Date getCurDate();
    
    /**
     * 判断委托信息
     * @param id
     * @return
     * @throws BusinessException
     */
    public String entrustMeg(String id) throws BusinessException;
    
    /**
     * 
     * 根据日程id 获得 存储表中的一条数据
     * 
     */
    public String getAttsByCalId(Long calid);
    
    /**
     * 判断当前用户是否有权导出
     * @param reportId
     * @param viewId
     * @return
     * @throws BusinessException
     */
    public  Boolean chackReportAuthReportIdAndViewId(Long reportId,Long viewId)throws BusinessException;
    
    /**
     * 检查当次重复中有无 回执日程  回执有关日程的登陆人 该人确定了参加回执
     * @param planId
     * @return
     * @throws BusinessException
     */
    public List< CalEvent> getCalEventByPlanId(Long planId)throws BusinessException;
    /**
     * 
     * 查询 recordid 的 数据
     * 
     */
    public FlipInfo getCalEventByRecordId(FlipInfo fi,String recordId)throws BusinessException;
    
    /**
     * 检查是否在里面
     * 
     */
    public  boolean isReceiveMember(String id,  Long userId)throws BusinessException;
    
    /**
     * 
     * 根据会议生成的 项目id去查找 并更新caelvent
     */
    public void updateCalProName(Long proid,String proName)throws BusinessException;
    
    /**
     * 取其他模块日程数据
     * 
     * @param conditions
     * @return 数据列表
     * @throws BusinessException 
     */
    public List<Plan> getAllOtherPlan(Map<String, Object> conditions) throws BusinessException;

    /**
     * 取其他模块日程数据
     * 
     * @return 数据列表
     * @throws BusinessException 
     */
    public List<Meeting> getAllOtherMeeting(Map<String, Object> conditions) throws BusinessException;

    /**
     * 取其他模块日程数据
     * 
     * @return 数据列表
     * @throws BusinessException 
     */
    public List<TaskInfoBO> getAllOtherTask(Map<String, Object> conditions) throws BusinessException;

    /**
     * 取其他模块日程数据
     * 
     * @return 数据列表
     * @throws BusinessException 
     */
    public List<ColSummaryVO> getAllOtherCollaboration(Map<String, Object> conditions) throws BusinessException;

    /**
     * 时间排序
     * 
     * @throws BusinessException 
     */
    public void getTimeCompareSort(List<Plan> plans, List<TaskInfoBO> tasks, List<Meeting> meetings,
                                          Map<String, Object> conditions, List<ColSummaryVO> collaborations, List<EdocSummaryModel> edocSums, List<TimeCompare> tcs) throws BusinessException;

    /**
     * 数据重复性判断
     * 
     * @param intpus
     * @param calId
     * @return 数据列表
     * @throws BusinessException 
     */
    public List<TimeCompare> findTimeCompare(String intpus, Long calId) throws BusinessException;
    
    /**
     * 完成分页功能
     * 
     * @param lis
     * @param curPage
     * @param pageSize
     * @return 数据列表
     * @throws BusinessException 
     */
    public FlipInfo getPageData(List lis,int curPage,int pageSize)throws BusinessException;


    /**
     * 领导日程管理
     * 
     * @param fi
     * @param conditions
     * @return 数据列表
     * @throws BusinessException 
     */
    public FlipInfo getLeaderSchedulePage(FlipInfo fi, Map<String, Object> conditions)throws BusinessException;


    /**
     * Has the same signature as getLeaderSchedulePage; both take a FlipInfo with conditions and
     * return a FlipInfo.
     */
    public FlipInfo getLeaderSchedule(FlipInfo fi, Map<String, Object> conditions)throws BusinessException;

    /**
     * 获得领导日程的所有日程User
     * @return
     * @throws BusinessException
     */
    public List<V3xOrgMember> getLeaderScheduleUser(Map<String, Object> conditions) throws BusinessException;

    /**
     * 领导日程视图数据
     * @throws BusinessException
     */
    public void findCalEventViewDataforLeader(String userIds) throws BusinessException;


    /**
     * 查通过管理后台 来获得所有的 caleventlist(此处筛选 与登陆人关联的日程)
     * @param conditions
     * @return
     * @throws BusinessException
     */
    public List<CalEvent> getAllCaleventViewforleader(Map<String, Object> conditions) throws BusinessException;

    /**
     * 将领导日程人员按关联关系类型分组
     * @param leaderScheduleUser
     * @return
     * @throws Exception
     */
    public  Map<RelationType,List<PeopleRelate>>  getLeaderScheduleUsertransforrelate(List<V3xOrgMember> leaderScheduleUser)throws Exception;
    /**
     * 
     * 
     * 提供给MOA的日历接口 获得每个月的数据
     * @param type 
     * @param orderTime
     * @return
     * @throws BusinessException
     */
    public List<CalEventInfoBO> getCalEventForREST(String type,long orderTime)throws BusinessException;
    

}
