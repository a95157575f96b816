package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: AttendanceSettingManager
 * @Description: 考勤设置接口
 */
public interface AttendanceSettingManager {

	/**
	 * 修改考勤设置(包含考勤班次，人员、请假、考勤规则)
	 * @param attendanceSettingInfo 考勤设置信息
	 * 						toSetOrgRelation：设置排班，考勤人员
	 * 						toSetFinalEndTime：设置固定时间最晚下班时间
	 * 						toSetCensusTime‘：设置固定时间的最早上班时间和迟到，较轻严重的限制
	 * 						isWith：人事考勤是否同步考勤规则
	 * 						toSetOrgRelation: 是否设置班次
	 * 						toSetSpecialLeave: 是否设置特殊假期
	 * 						attendanceSettingId:考勤规则id
	 * 						effectTime: 生效时间
	 * 						failureTime: 失效时间
	 * 						type：设置类型
	 * 						attRules:考勤规则
	 * 						attRemindList：考勤提醒
	 * 						hideTerminal：符合条件的人不需要启用外勤打卡
	 * 						orgId：排班组织id
	 * 						arrangeType：排班类型
	 * 						weekType：按周排班
	 * 						cycleType：按周期排班
	 * 						type：排班类型
	 * 						isFix：是否是固定时间班次
	 * 						punctualTime：准点时间限制
	 * 						originalTime：默认考勤时间
	 * 						calendarName：日历名称
	 * 						createTime：创建时间
	 * 						check：是否包含节假日
	 * 						calendarId：节假日日历表id
	 * 						zoneId：时间
	 * 						attendanceClassId：班次
	 * 						teamName: 组织名称
	 * 						teamId:考勤组id
	 * 						weekTypeDay：星期的下标
	 * 						cycleTypeDay：周期的下标
	 * @throws BusinessException
	 */
	void saveAttendanceSetting(AttendanceSettingInfo attendanceSettingInfo) throws BusinessException;

	/**
	 * 删除考勤设置(包含考勤班次，人员、请假、考勤规则)
	 * @param attendanceSettingInfo id信息
	 * @throws BusinessException
	 */
	void deleteAttendanceSetting(AttendanceSettingInfo attendanceSettingInfo) throws BusinessException;

	/**
	 * 当前可用的考勤设置(包含考勤班次，人员、请假、考勤规则)
	 * @param accountId 当前单位id
	 * @return 考勤设置实体
	 * @throws BusinessException
	 */
	AttendanceSettingInfo getCurrentAttendanceSettingByAccountId(Long accountId) throws BusinessException;

	/**
	 * 当前可用的考勤设置(包含考勤班次，人员、请假、考勤规则)
	 * @param memberId 当前人员id
	 * @return 考勤设置实体
	 * @throws BusinessException
	 */
	AttendanceSettingInfo getCurrentAttendanceSettingByMemberId(Long memberId) throws BusinessException;

	/**
	 * 状态修改时间
	 * @param attendanceTeam
	 * @throws BusinessException
	 */
	void updateAttendanceTeam(AttendanceTeam attendanceTeam) throws BusinessException;
	
	/**
	 * 获取最新的生效班次信息
	 * @param accountId 单位id
	 * @return 考勤设置实体
	 */
	AttendanceSettingInfo getNewAttendanceSettingByAccountId(Long accountId);
	
	/**
	 * 获取历史可用的考勤设置(包含考勤班次，人员、请假、考勤规则)
	 * @param accountId 当前单位id
	 * @return 考勤设置实体
	 * @throws BusinessException
	 */
	AttendanceSettingInfo getHistoryAttendanceSettingByAccountId(Long accountId)
			throws BusinessException;

	/**
	 * 获取在指定时间范围内的考勤设置 (包含考勤班次)
	 * @param accountId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	List<AttendanceSettingInfo> findAttendanceSettings(Long accountId,
			Date startDate, Date endDate);

	/**
	 * 获取指定日期的考勤组(包含班次)
	 * @param accountId
	 * @param punchDate
	 * @return
	 */
	AttendanceTeam getOneDayTeamByAccountId(Long accountId, Date punchDate)
			throws BusinessException;

	/**
	 * 
	 * @param accountId
	 * @return 日期与考勤组的映射
	 * @throws BusinessException
	 */
	Map<String, AttendanceTeam> getOneDayTeamByAccountId(Long accountId)
			throws BusinessException;

	/**
	 * Returns classes in a map keyed by a Long. AttendanceClass carries both an attendanceTeamId
	 * and an attendanceArrangeId, so the signature alone does not say which id is the key; confirm
	 * that before looking a class up by either one. Map.get returns null for an absent key, so
	 * callers need a path for a team or arrange that has no class entry.
	 */
	Map<Long, AttendanceClass> getAllTeamClass() throws BusinessException;

	/**
	 * 默认值考勤设置
	 * @param id 员工id
	 * @param memberType -1-考勤部门，member-员工，team-考勤组
	 * @param isWith -1 考勤规则管理：false-没有创建好考勤规则，true-创建了考勤规则；人员考勤：false，true
	 * @param authTime
	 * @return
	 * @throws BusinessException
	 */
	AttendanceSettingInfo buildDefaultSetting(Long id, Integer memberType, boolean isWith, Date authTime) throws BusinessException;
}
