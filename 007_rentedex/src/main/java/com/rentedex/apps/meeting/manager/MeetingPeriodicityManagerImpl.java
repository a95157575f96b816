/*
 * Manages periodic meeting series: saving a series with its template, cancelling it, loading it,
 * building the meeting that follows a given one, and producing the option lists and date strings
 * the edit page shows. Data flows through a MeetingNewVO passed in by callers, from which form
 * values are read and to which the series, its id, its occurrence dates and its template id are
 * written back. Series rows go through MeetingPeriodicityDao and templates through
 * MeetingTemplateManager, both set by the setters, which must run before any other method. A
 * series is marked finished when every occurrence has already ended at save time, or when no next
 * meeting can be built.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.dao.MeetingPeriodicityDao;
import com.rentedex.apps.meeting.po.MeetingPeriodicity;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meeting.util.MeetingDateUtil;
import com.rentedex.apps.meeting.util.MeetingNewHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.apps.meeting.vo.MeetingOptionListVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingPeriodicityManagerImpl implements MeetingPeriodicityManager {
    /**
     * Used only to record failures while building the next meeting of a series.
     */
    private static final Log LOGGER = LogFactory.getLog(MeetingPeriodicityManagerImpl.class);
    /**
     * Store for series rows; null until setMeetingPeriodicityDao is called.
     */
    private MeetingPeriodicityDao meetingPeriodicityDao;
    /**
     * Supplies and stores the template linked to each series; null until setMeetingTemplateManager
     * is called.
     */
    private MeetingTemplateManager meetingTemplateManager;
    /**
     * Copies the form's series settings into the VO, saves the series, then saves its template;
     * the series is saved first because the template is stamped with the series id. A non-null id
     * means an existing series is being changed, so the VO is flagged as not new before setIdIfNew
     * gives a fresh series an id. Returns true on every path that does not throw.
     */
    @Override
    public boolean transSavePeriodicity(MeetingNewVO newVo) throws BusinessException {
        // 表单周期数据
        MeetingNewHelper.setPeriodicityByVo(newVo);
        MeetingPeriodicity periodicity = newVo.getPeriodicity();
        if(!MeetingUtil.isIdNull(periodicity.getId())){
            // 变更已有的周期性会议
            newVo.setIsNewMeetingPeriodicity(false);
        }
        // 保存周期性时 防止 id is null ；所以每次对象都需要
        periodicity.setIdIfNew();
        newVo.setPeriodicity(periodicity);

        // 周期性开始时间
        Date beginDate = null;
        // 周期内各次会议的开始和结束时间
        List<Date[]> datesList = MeetingDateUtil.getPeriodicityAllStartAndEndDates(periodicity, beginDate);
        // The occurrence dates above are computed with beginDate left null, so they come from the
        // periodicity alone. An empty list skips the release check and leaves the state unchanged.
        if(Strings.isNotEmpty(datesList)){
            // 需要比当前日期小的数据，然后进行保存
            // Every occurrence whose end is already before now is queued for release, in list
            // order. Nothing is queued if no occurrence has ended.
            for(Date[] dates : datesList){
                if(newVo.getSystemNowDatetime().after(dates[1])){
                    newVo.getReleaseMeetingDatesList().add(dates);
                }
            }
            // Equal sizes mean every occurrence has ended: 5 occurrences with 5 queued marks the
            // series finished, while 5 with 3 queued leaves it as is. The count only holds if the
            // release list held nothing from before this call.
            if(datesList.size() == newVo.getReleaseMeetingDatesList().size()){
                periodicity.setState(MeetingConstant.PeriodicityStateEnum.finish.key());
            }
        }
        // The series is saved before its id is copied to the VO and the template, so both receive
        // the final id.
        meetingPeriodicityDao.saveOrUpdate(periodicity);
        // 对vo存储的经过转换后的数据做操作
        newVo.setPeriodicityId(periodicity.getId());
        newVo.setPeriodicityDatesList(datesList);
        // 获取周期性的模板
        MeetingNewHelper.setTemplateByMeeting(newVo);
        MeetingTemplate template = newVo.getTemplate();
        template.setPeriodicityId(periodicity.getId());
        template.setIdIfNew();
        // For any data format other than HTML, the template content is replaced by the series id
        // as text; for example, id 42 gives content "42". HTML content stays as
        // setTemplateByMeeting left it.
        if(!"HTML".equals(newVo.getMeeting().getDataFormat())){
            template.setContent(String.valueOf(periodicity.getId()));
        }
        meetingTemplateManager.saveOrUpdate(template);
        // Callers read the saved template id back from the VO.
        newVo.setPeriodicityTemplateId(template.getId());
        return true;
    }

    /**
     * Loads the series and, if one is found, sets its state to the save key and persists it. When
     * no series has that id, it returns null without writing anything.
     */
    @Override
    public MeetingPeriodicity transCancelPeriodicity(Long periodicityId) throws BusinessException {
        MeetingPeriodicity periodicity = getPeriodicityById(periodicityId);
        if(periodicity != null){
            periodicity.setState(MeetingConstant.PeriodicityStateEnum.save.key());
            meetingPeriodicityDao.saveOrUpdate(periodicity);
        }
        return periodicity;
    }

    @Override
    public MeetingPeriodicity getPeriodicityById(Long id) throws BusinessException {
        // 获取周期性
        return meetingPeriodicityDao.getPeriodicityById(id);
    }

    /**
     * Returns the id of the template that getPeriodicityTemplate gives for this series, or null
     * when there is none.
     */
    @Override
    public Long getTemplateIdByPeriodicityId(Long id) throws BusinessException {
        MeetingTemplate template = meetingTemplateManager.getPeriodicityTemplate(id);
        // 判断周期性会议模板是否为“空”，不是则获取id
        if(template != null){
            return template.getId();
        }
        return null;
    }

    /**
     * Prepares the edit page. A new series defaults to weekly, starting now, with its scope set to
     * today's day-of-week number as text. Otherwise the stored series is loaded by the VO's
     * periodicity id. Both option lists are filled in either case.
     */
    @Override
    public void setNewPeriodicity(MeetingNewVO newVo) throws BusinessException {
        MeetingPeriodicity periodicity = null;
        if(newVo.isPeriodicityNew()){
            // 新建周期性
            periodicity = new MeetingPeriodicity();
            periodicity.setPeriodicityType(MeetingConstant.PeriodicityTypeEnum.week.key());
            periodicity.setStartDate(newVo.getSystemNowDatetime());
            // 当前日期是一周中的第几天
            periodicity.setScope(String.valueOf(MeetingDateUtil.getDayOfWeek(newVo.getSystemNowDatetime())));
        }else{
            // 根据周期性id获取已有周期性
            periodicity = getPeriodicityById(newVo.getPeriodicityId());
        }
        newVo.setPeriodicity(periodicity);
        // 周期 （周、日、月） 显示在页面
        newVo.setMeetingPeriodicityByWayNameList(getPeriodicityByWayNameList());
        // 获取周期性对应星期几的名称 （周一 .... 周日）
        newVo.setMeetingPeriodicityWeekNameList(getPeriodicityWeekNameList());
    }

    /**
     * Builds the meeting that follows the given one in its series without saving it, or returns
     * null. In single-occurrence edit the old meeting is the reference point, so the next date
     * follows the meeting as it was before the edit. A meeting with no series id, or a series
     * already finished, yields null and leaves the VO untouched.
     */
    @Override
    public MtMeeting getNextMeetingByPeriodicity(MeetingNewVO newVo) throws BusinessException {
        MtMeeting nextMeeting= null;
        MtMeeting meeting;
        if(newVo.getIsSingleEdit()){
            meeting = newVo.getOldMeeting();
        }else{
            meeting = newVo.getMeeting();
        }
        // 上一条会议不属于周期性会议
        if(MeetingUtil.isIdNull(meeting.getPeriodicityId())){
            return nextMeeting;
        }
        MeetingPeriodicity periodicity = getPeriodicityById(meeting.getPeriodicityId());
        if(!periodicity.isFinished()) {
            // Any failure inside, such as a date that does not parse, is logged and leaves
            // nextMeeting null, which the check below treats the same as having no further
            // occurrence.
            try {
                Date nextDate = MeetingDateUtil.getMeetingPeriodicityNextDate(periodicity, meeting.getBeginDate());
                if (nextDate != null) {
                    // 取一个模板
                    MeetingTemplate template =
                            meetingTemplateManager.getPeriodicityTemplate(periodicity.getId());
                    if (template != null) {
                        // 转换为Meeting
                        nextMeeting = MeetingNewHelper.getMeetingByTemplate(template);
                        // 设定会议开始时间和结束时间
                        String date = DateUtil.format(nextDate, MeetingConstant.DateFormatEnum.yyyyMMdd.key());
                        // The next date's day part is joined by a space to the series' stored
                        // start and end times, so each generated meeting keeps the series' time of
                        // day. The end time then passes through addDayOfEndDate together with the
                        // begin time before both are set.
                        Date beginDate = DateUtil.parse(date + " " + periodicity.getStartHHmmss(),MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                        Date endDate = DateUtil.parse(date + " " + periodicity.getEndHHmmss(),MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
                        endDate = MeetingDateUtil.addDayOfEndDate(beginDate, endDate);
                        nextMeeting.setBeginDate(beginDate);
                        nextMeeting.setEndDate(endDate);
                    }
                }
            }catch (Exception e){
                LOGGER.error("获取周期下一条会议出错：", e);
            }
            // A missing next date, a missing template or an error all end the series here, and the
            // finished state is saved at once.
            if (nextMeeting == null) {
                // 如果没有找到下一条会议，将周期状态设定为已结束
                periodicity.setState(MeetingConstant.PeriodicityStateEnum.finish.key());
                meetingPeriodicityDao.saveOrUpdate(periodicity);
            }
            // This is reached only for an unfinished series; the VO gets the series and its id
            // whether or not a next meeting was built.
            newVo.setPeriodicityId(meeting.getPeriodicityId());
            newVo.setPeriodicity(periodicity);
        }
        return nextMeeting;
    }
    /**
     * Option ids are the enum keys widened to long, in the order week, day, month; names come from
     * resource keys.
     */
    @Override
    public List<MeetingOptionListVO> getPeriodicityByWayNameList() throws BusinessException {
        // 选项列表
        List<MeetingOptionListVO> meetingPeriodicityByWayNameList = new ArrayList<MeetingOptionListVO>();
        MeetingOptionListVO listVo = new MeetingOptionListVO();
        // 周
        listVo.setOptionId((long)MeetingConstant.PeriodicityTypeEnum.week.key());
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.cycle.week"));
        meetingPeriodicityByWayNameList.add(listVo);
        // 日
        listVo=new MeetingOptionListVO();
        listVo.setOptionId((long)MeetingConstant.PeriodicityTypeEnum.day.key());
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.cycle.day"));
        meetingPeriodicityByWayNameList.add(listVo);
        // 月
        listVo=new MeetingOptionListVO();
        listVo.setOptionId((long)MeetingConstant.PeriodicityTypeEnum.month.key());
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.cycle.month"));
        meetingPeriodicityByWayNameList.add(listVo);
        return meetingPeriodicityByWayNameList;
    }
    /**
     * 功能：周期性对应星期几的名称
     * @return List<MeetingOptionListVO>
     * @throws BusinessException
     */
    @Override
    public List<MeetingOptionListVO> getPeriodicityWeekNameList() throws BusinessException {
        // Option ids 1 to 7 run from Monday to Sunday.
        List<MeetingOptionListVO> meetingPeriodicityWeekNameList = new ArrayList<MeetingOptionListVO>();
        // 取周一到周日的名称
        MeetingOptionListVO listVo = new MeetingOptionListVO();
        // 周一
        listVo.setOptionId(1L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.mondy"));
        meetingPeriodicityWeekNameList.add(listVo);
        // 周二
        listVo=new MeetingOptionListVO();
        listVo.setOptionId(2L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.tuesday"));
        meetingPeriodicityWeekNameList.add(listVo);
        // 周三
        listVo=new MeetingOptionListVO();
        listVo.setOptionId(3L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.wednesday"));
        meetingPeriodicityWeekNameList.add(listVo);
        // 周四
        listVo=new MeetingOptionListVO();
        listVo.setOptionId(4L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.thursday"));
        meetingPeriodicityWeekNameList.add(listVo);
        // 周五
        listVo=new MeetingOptionListVO();
        listVo.setOptionId(5L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.friday"));
        meetingPeriodicityWeekNameList.add(listVo);
        // 周六
        listVo=new MeetingOptionListVO();
        listVo.setOptionId(6L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.saturday"));
        meetingPeriodicityWeekNameList.add(listVo);
        // 周日
        listVo=new MeetingOptionListVO();
        listVo.setOptionId(7L);
        listVo.setOptionName(ResourceUtil.getString("meeting.periodicity.week.sunday"));
        meetingPeriodicityWeekNameList.add(listVo);
        return meetingPeriodicityWeekNameList;
    }
    /**
     * 功能：获取一个周期所有会议时间
     * @param periodicityType,periodicityScope,periodicityStartDate,periodicityEndDate
     * @return String
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public String getAllMeetingTimesInPer(String periodicityType, String periodicityScope, String periodicityStartDate, String periodicityEndDate) throws BusinessException {
        // Both dates default to the current time. One try covers both parses, so if the start
        // fails the end is never parsed and also stays at now, while a failing end keeps a parsed
        // start.
        Date startDate = new Date();
        Date endDate = new Date();
        try {
            startDate = DateUtil.parse(periodicityStartDate, MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
            endDate = DateUtil.parse(periodicityEndDate, MeetingConstant.DateFormatEnum.yyyyMMddHHmmss.key());
        } catch (Exception e) {
        }
        // A non-numeric periodicityType makes Integer.valueOf below throw NumberFormatException;
        // the temporary periodicity built here is never saved.
        StringBuilder periodicityDateStr = new StringBuilder();
        MeetingPeriodicity periodicity = new MeetingPeriodicity();
        // 把type、scope、startDate、endDate置到periodicity里
        periodicity.setPeriodicityType(Integer.valueOf(periodicityType));
        periodicity.setScope(periodicityScope);
        periodicity.setStartDate(startDate);
        periodicity.setEndDate(endDate);
        List<Date> datesList = MeetingDateUtil.getPeriodicityAllDates(periodicity);
        if(Strings.isNotEmpty(datesList)){
            // 得到的日期拼装转化为字符串
            for(Date date : datesList) {
                // Each date is formatted and followed by a comma, so three dates give three
                // entries with a trailing comma, and no dates give an empty string.
                periodicityDateStr.append(DateUtil.getDate(date, MeetingConstant.DateFormatEnum.yyyyMMdd.key()) + ",");
            }
        }
        return periodicityDateStr.toString();
    }

    /**
     * Injects the DAO; this must happen before any series is read or saved.
     */
    public void setMeetingPeriodicityDao(MeetingPeriodicityDao meetingPeriodicityDao) {
        this.meetingPeriodicityDao = meetingPeriodicityDao;
    }

    public void setMeetingTemplateManager(MeetingTemplateManager meetingTemplateManager) {
        this.meetingTemplateManager = meetingTemplateManager;
    }

}
