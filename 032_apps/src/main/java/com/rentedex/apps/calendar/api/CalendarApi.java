package com.rentedex.apps.calendar.api;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.bo.CalendarPortalBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

/**
 * 日程与会议等模块之间关联使用的接口
 */
public interface CalendarApi {

    /**
     * 更新日程的基础方法
     * @param id
     * @param sql
     * @throws BusinessException
     */
    void updateCalEvent(Long id, String sql) throws BusinessException;

    /**
     * 获取一个新建会议以外的日程的详细对象
     * @param id
     * @return
     * @throws BusinessException
     */
    CalEventBO getCalEvent(Long id) throws BusinessException;

    /**
     * 获得关联的关联的内容的日程
     * @param id
     * @return
     * @throws BusinessException
     */
    List<CalEventBO> findCalEventsByFromId(Long id) throws BusinessException;

    /**
     * 获取有关联性的日程
     * @param userId
     * @param id
     * @param startTime
     * @param endTime
     * @return
     * @throws BusinessException
     */
    List<CalEventBO> findCalEvents4Relate(Long userId, Long id, Date startTime, Date endTime) throws BusinessException;

    /**
     * 获取项目的历期事件
     * @param userId
     * @param id
     * @param type
     * @return
     * @throws BusinessException
     */
    List<CalEventBO> findCalEvents4Project(Long userId, Long id, int type) throws BusinessException;

    /**
     * 获取指定日程
     * @param columnsName
     * @param ordinal
     * @param condition
     * @param fragment
     * @param calContent
     * @param count
     * @return
     * @throws BusinessException
     */
    List<CalendarPortalBO> getCalendarByPortal(String columnsName, String ordinal, String condition, String fragment, String calContent, Integer count) throws BusinessException;
}
