/*
 * Contract for collecting time-view entries for a user between a start and end date. Results are
 * filtered by event type codes and application categories. There are three methods: a paged form
 * that takes FlipInfo, an unpaged overload, and a separate paged entry point with the same
 * parameters.
 */
package com.rentedex.apps.calendar.api;

import com.rentedex.apps.calendar.bo.TimeViewInfoBO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;

/**
 * 相关模块和小致获取时间视图数据时的使用接口
 */
public interface TimeViewApi {

    /**
     * 获得视图接口
     * @param user
     * @param startDate
     * @param endDate
     * @param eventType
     * @param appEnums
     * @param flipInfo
     * @return
     * @throws BusinessException
     */
    List<TimeViewInfoBO> findTimeViewInfo(User user, Date startDate, Date endDate, List<Integer> eventType, List<ApplicationCategoryEnum> appEnums, FlipInfo flipInfo) throws BusinessException;

    /**
     * Same filtering as the paged overload but without a FlipInfo argument, so it takes no paging
     * information.
     */
    List<TimeViewInfoBO> findTimeViewInfo(User user, Date startDate, Date endDate, List<Integer> eventType, List<ApplicationCategoryEnum> appEnums) throws BusinessException;

    //供小致获取时间视图数据
    List<TimeViewInfoBO> find4Xiaoz(User user, Date startDate, Date endDate, List<Integer> eventType, List<ApplicationCategoryEnum> appEnums, FlipInfo flipInfo) throws BusinessException;
}
