package com.rentedex.apps.timeview.dao;

import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.po.TimeViewAuth;
import com.rentedex.apps.timeview.po.TimeViewInfo;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 时间轴数据库操作接口
 */
public interface TimeViewDao {

    /*********************** TimeViewInfo ***********************/
    /**
     * 新增
     * @param tvi 时间轴事项数据库实体
     */
    void saveTimeViewInfo(TimeViewInfo tvi);

    /**
     * 更新
     * @param list 时间轴事项数据库实体列表
     */
    void updateTimeViewInfo(List<TimeViewInfo> list);

    /**
     * 删除
     * @param params 本地参数
     */
    void deleteTimeViewInfo(Map<String, Object> params);

    /**
     * 新增
     * @param tvas 时间轴权限数据库实体列表
     */
    void saveTimeViewAuth(List<TimeViewAuth> tvas);

    /**
     * 更新
     * @param tvas 时间轴权限数据库实体列表
     */
    void updateTimeViewAuth(List<TimeViewAuth> tvas);

    /**
     * 删除
     * @param params 本地参数
     */
    void deleteTimeViewAuth(Map<String, Object> params);

    /**
     * 时间轴事项
     * @param params 本地参数
     */
    List<TimeViewInfo> findTimeViewInfoList(Map<String, Object> params);

    /**
     * 时间轴事项权限
     * @param params 本地参数
     */
    List<TimeViewAuth> findTimeViewAuthList(Map<String, Object> params);

    /**
     * 查询时间轴事项列表
     *
     * @param userId    用户id
     * @param startTime 查询的时间轴起始时间
     * @param endTime   查询的时间轴结束时间
     * @param appTypes  查询的应用类型列表
     * @param status    查询事项状态 0.未完成 1.已完成
     * @param flipInfo  分页参数
     * @return List<TimeViewInfo> 时间轴事项数据库实体列表
     */
    List<TimeViewInfo> find(Long userId, Date startTime, Date endTime, List<ApplicationCategoryEnum> appTypes,
                            List<TimeViewStatus> status, FlipInfo flipInfo) throws BusinessException;

    /**
     * 查询登录用户的日程事项
     *
     * @param userId    用户id
     * @param startTime 查询的时间轴起始时间
     * @param endTime   查询的时间轴结束时间
     * @param appTypes  查询的应用类型列表
     * @return List<TimeViewInfo> 日程事项数据库实体列表
     */
    List<TimeViewInfo> findTimeViewInfo(Long userId, Date startTime, Date endTime,
                                        List<ApplicationCategoryEnum> appTypes) throws BusinessException;

    /**
     * 查询指定登录用户的日程事项
     *
     * @param userId    用户id
     * @param startTime 查询的时间轴起始时间
     * @param endTime   查询的时间轴结束时间
     * @param appTypes  查询的应用类型列表
     * @param status    查询的时间轴状态 0.未完成 1.已完成
     * @return List<TimeViewInfo> 日程事项数据库实体列表
     */
    List<TimeViewInfo> find(Long userId, Date startTime, Date endTime, List<ApplicationCategoryEnum> appTypes,
                            List<TimeViewStatus> status) throws BusinessException;

    /**
     * 根据用户uid获取ETAG
     * @param uids 用户列表
     * @return List<Map<String, Object>> Map<uid, etag>
     */
    List<Map<String, Object>> findMembersTimeViewInfo(List<Long> uids, Date startDate, Date endDate, List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss) throws BusinessException;
    /**
     * 根据用户uid获取ETAG
     * @param uids 用户列表
     * @return List<Map<String, Object>> Map<uid, etag>
     */
    List<Map<String, Object>> findArrangeTimeViewInfo(List<Long> uids, Date startDate, Date endDate, List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss) throws BusinessException;
    /**
     * 根据用户uid获取ETAG
     * @param uids 用户列表
     * @return List<Map<String, Object>> timeViewID, uid, etag
     */
    List<Map<String, Object>> findOtherTimeViewInfo(List<Long> uids, Date startDate, Date endDate, List<ApplicationCategoryEnum> appCategorys, List<TimeViewStatus> statuss);
}
