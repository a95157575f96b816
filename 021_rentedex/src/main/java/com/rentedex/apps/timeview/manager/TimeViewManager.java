package com.rentedex.apps.timeview.manager;

import com.rentedex.apps.calendar.bo.TimeAuthInfoBO;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.event.TimeViewEventBean;
import com.rentedex.apps.timeview.vo.SyncTimeArrange;
import com.rentedex.apps.timeview.vo.TimeArrange4M3;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;

/**
 * 
 * @description: 人员应用事件管理器接口
 */
public interface TimeViewManager {

	/**
	 * 保存日程事件
	 * @param timeViewEvents void
	 */
	void saveTimeViewEventBO(List<TimeViewEventBean> timeViewEvents) throws BusinessException;

	/**
	 * 查询用下一个数据同步使用
	 * @param fromTime
	 * @param toTime
	 * @param memberId
	 * @param appCategories
	 * @return List<SyncTimeArrange>
	 */
	List<SyncTimeArrange> find4Sync(Date fromTime, Date toTime, long memberId, List<ApplicationCategoryEnum> appCategories) throws BusinessException;

	/**
	 * 查询用于协同和行政的日程查询接口
	 * @param fromTime
	 * @param toTime
	 * @param memberId
	 * @param isInTime
	 * @return List<TimeArrange4M3>
	 */
	List<TimeArrange4M3> find4M3(Date fromTime, Date toTime, long memberId, List<ApplicationCategoryEnum> appCategories
									, List<TimeViewStatus> timeViewStatuss, boolean isInTime) throws BusinessException;

	/**
	 * 查询待对比日程信息
	 * @param fromTime
	 * @param toTime
	 * @param memberId
	 * @param appCategories
	 * @param timeViewStatuss
	 * @return List<TimeCompare>
	 */
	List<TimeCompare> find(Date fromTime, Date toTime, Long memberId, List<ApplicationCategoryEnum> appCategories, List<TimeViewStatus> timeViewStatuss) throws BusinessException;

	/**
	 * Same filters as the overload above, plus a FlipInfo. memberId is a boxed Long here and can
	 * be null, while find4Sync and find4M3 take a primitive long, so a null Long passed to those
	 * throws NullPointerException on unboxing.
	 */
	List<TimeCompare> find(Date fromTime, Date toTime, Long memberId,
			List<ApplicationCategoryEnum> categories, List<TimeViewStatus> statuses, FlipInfo flipInfo) throws BusinessException;

	/**
	 * 查询人员的日程id信息,用于人员间的日程互看
	 * @param startDate
	 * @param endDate
	 * @param memberIds
	 * @param categories
	 * @param timeViewStatuss
	 * @return List<TimeAuthInfoBO>
	 */
	List<TimeAuthInfoBO> findMembersTimeViewInfo(Date startDate, Date endDate, List<Long> memberIds, List<ApplicationCategoryEnum> categories, List<TimeViewStatus> timeViewStatuss) throws BusinessException;

	/**
	 * Same parameters as findMembersTimeViewInfo. The interface separates these lookups only by
	 * name, so check what each returns before swapping one for another.
	 */
	List<TimeAuthInfoBO> findArrangeTimeViewInfo(Date startDate, Date endDate, List<Long> memberIds, List<ApplicationCategoryEnum> categories, List<TimeViewStatus> timeViewStatuss) throws BusinessException;

	/**
	 * Same parameters again. As with the two methods above, the signature alone does not show
	 * which records are returned.
	 */
	List<TimeAuthInfoBO> findOtherTimeViewInfo(Date startDate, Date endDate, List<Long> memberIds, List<ApplicationCategoryEnum> categories, List<TimeViewStatus> timeViewStatuss) throws BusinessException;
}
