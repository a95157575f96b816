package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface AttendanceNoRemindMemberManager {

	/**
	 * 根据用户id、项目或集团id查找免打卡提醒人员
	 * @param accountId 项目id或集团id
	 * @param memberId 用户id
	 * @return
	 * @throws BusinessException
	 */
	public AttendanceNoRemindMember getNoRemind(Long accountId, Long memberId)
			throws BusinessException;
	
	/**
	 * 根据用户id查找免打卡提醒人员
	 * @param memberId 用户id
	 * @return
	 * @throws BusinessException
	 */
	AttendanceNoRemindMember getNoRemindByUserId(Long memberId) throws BusinessException;

	/**
	 * 根据用户id判断是否需要提醒
	 * @param userId 用户id
	 * @return true:需要提醒、false:不需要提醒
	 * @throws BusinessException
	 */
	Boolean checkNoRemindByUserId(Long userId) throws BusinessException;

	/**
	 * 根据项目id或集团id查找免打卡提醒人员
	 * @param accountId 项目id或集团id
	 * @return 
	 * @throws BusinessException
	 */
	List<AttendanceNoRemindMember> getAccountNoRemindMember(Long accountId)
			throws BusinessException;

	void saveOrUpdate(String entityIds, Long accountId, Long teamId)
			throws BusinessException;

}
