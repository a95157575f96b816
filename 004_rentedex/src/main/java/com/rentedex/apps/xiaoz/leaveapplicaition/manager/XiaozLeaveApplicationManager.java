package com.rentedex.apps.xiaoz.leaveapplicaition.manager;

import com.rentedex.apps.xiaoz.leaveapplicaition.bo.LeaveApplicationError;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * @Description 请假申请业务类
 */
public interface XiaozLeaveApplicationManager {

    /**
     * 计算请假天数
     *
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @return           请假天数
     * @throws BusinessException
     */
    public float calLeaveDays(String startTime, String endTime) throws BusinessException;

    /**
     * 根据请假天数和开始时间计算请假结束时间
     */
    public String calLeaveEndTime(String leaveDays, String startTime) throws BusinessException;

    /**
     * 发起请假流程
     *
     * @param leaveType  请假类型
     * @param startTime  请假开始时间
     * @param endTime    请假结束时间
     * @return             请假流程发送结果
     * @throws BusinessException
     */
    public Map<String, Object> sendLeaveApplication(String leaveType, String startTime, String endTime, String currentUserId) throws BusinessException;

    /**
     * 修改请假流程
     *
     * @param leaveType    请假类型
     * @param startTime    请假开始时间
     * @param endTime      请假结束时间
     * @return             请假细节修改结果
     * @throws BusinessException
     */
    public Map<String, Object> modifyLeaveApplication(String summaryId, String leaveType, String startTime, String endTime) throws BusinessException;

    /**
     * 获取请假流程模块详细错误信息
     *
     * @return      请假流程模块详细错误信息
     * @throws BusinessException
     */
    public LeaveApplicationError getLeaveApplicationError() throws BusinessException;
}
