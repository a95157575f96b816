package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.exceptions.ValidateException;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceRemind;
import com.rentedex.apps.attendance.po.AttendanceSetting;
import com.rentedex.apps.attendance.vo.AttendanceInfoVO;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 考勤打卡: the punches of the members, the places and wifis where they may punch, their reminders and the PC switch of
 * an account.
 */
public interface AttendanceManager {

	/**
	 * 当前用户某考勤日期的打卡记录, 分页放入flipInfo
	 */
	List<AttendanceInfoVO> getCurrentAttendance(FlipInfo flipInfo, Date punchDate) throws BusinessException;

	/**
	 * 当前用户是否可以打卡: hasAuth (an attendance setting covers him), allowPC (the account lets members punch from a PC)
	 */
	Map<String, Object> checkAuthForAttendance() throws BusinessException;

	/**
	 * 当前用户的打卡记录 (startTime, endTime: yyyy-MM-dd; type), 分页
	 */
	List<AttendanceInfoVO> getMyAttendance(Map<String, Object> params, FlipInfo flipInfo) throws BusinessException;

	/**
	 * 打卡: type (AttendanceType), source (AttendanceSourceEnum), signTime, fixTime, sign, remark ...; null where a submit
	 * validation refuses it
	 */
	AttendanceInfo saveAttendance(Map<String, Object> params, User user) throws BusinessException, ValidateException;

	/**
	 * 更新打卡 (id): its former state is kept as history
	 */
	AttendanceInfo updateAttendance(Map<String, Object> params, User user)
			throws BusinessException, ValidateException, CloneNotSupportedException;

	/**
	 * 移动端更新打卡, as updateAttendance
	 */
	AttendanceInfo updateM3Attendance(Map<String, Object> params, User user)
			throws BusinessException, ValidateException, CloneNotSupportedException;

	/**
	 * @当前用户的打卡记录, 分页放入flipInfo
	 */
	void findMentionedMeAttendance(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * 打卡记录, null where there is none
	 */
	AttendanceInfoVO getAttendanceById(Long attendanceId) throws BusinessException;

	/**
	 * 授权范围内人员的最近打卡 (startTime, endTime: yyyy-MM-dd; memberName), 分页放入flipInfo
	 */
	void getAuthorizeAttendance(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * 当前用户是否考勤管理员, 是否有授权范围
	 */
	Map<String, Object> checkAuthScope() throws BusinessException;

	/**
	 * 保存或更新考勤地点 (id; name, longitude, latitude, attendRange, remark); false where a field is missing
	 */
	boolean saveOrUpdateAttendanceSetting(Map<String, Object> params) throws BusinessException;

	/**
	 * 保存或更新考勤wifi (id; name: its SSID, filtrateEntity: its mac addresses)
	 */
	void saveOrUpdateAttendanceWifiSetting(Map<String, Object> params, User user) throws BusinessException;

	/**
	 * 打卡配置 (id, accountId, type, available), 分页放入flipInfo
	 */
	void findSettings(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * 当前单位可用的打卡配置
	 */
	List<AttendanceSetting> findAvailableSettings() throws BusinessException;

	/**
	 * 删除当前单位的打卡配置; false where there is no such setting
	 */
	boolean removeSettingById(Long id) throws BusinessException;

	/**
	 * 打卡记录是否@了该人员
	 */
	boolean checkAttendanceAtByUser(Long attendanceId, Long memberId);

	/**
	 * 导入打卡配置 (type: LBS or WIFI, and the fields of each)
	 */
	void importAttendanceSettings(List<Map<String, Object>> settings) throws BusinessException;

	/**
	 * 打卡 (移动端): as saveAttendance, the fix time taken from the member's classes where none is given
	 */
	AttendanceInfo saveNewAttendanceInfo(Map<String, Object> params, User user) throws BusinessException, ValidateException;

	/**
	 * 当前用户当前考勤日的打卡信息 (punchInfo)
	 */
	Map<String, Object> getMyPunchDateAttendance() throws BusinessException, ValidateException;

	/**
	 * wifi快速打卡: null where it was saved, the punch already made for that fix time where there is one
	 */
	Map<String, Object> saveFastAttendanceInfo(Map<String, Object> params, User user) throws BusinessException, ValidateException;

	/**
	 * 是否已到下午上班时间 (signTime, else now)
	 */
	boolean validatePmAttendTime(Map<String, Object> params) throws BusinessException;

	/**
	 * 快速打卡所需数据: the account's wifis, the fix time of a fast punch now and whether it was made
	 */
	Map<String, Object> getFastPunchData() throws BusinessException;

	/**
	 * 保存单位的考勤提醒 (a key of AttendanceRemindTimeEnum, AttendanceRemindEnum's key) and schedules its jobs
	 */
	void saveAttendanceRemind(int attendRemindTime, int remind, Long accountId) throws BusinessException;

	/**
	 * 保存单位的考勤提醒, where the account has none yet (升级: the jobs are made at start from what is stored)
	 */
	void saveAttendanceRemindOld(int attendRemindTime, int remind, Long accountId) throws BusinessException;

	/**
	 * 单位是否允许PC端打卡
	 */
	void saveAllowPC(boolean allowPC, Long accountId) throws BusinessException;

	List<AttendanceRemind> findAttendanceRemind(Map<String, Object> params) throws BusinessException;

	/**
	 * 打卡记录 (startTime, endTime: punch dates; accountId, type, fixTime)
	 */
	List<AttendanceInfo> findAttendanceInfo(Map<String, Object> params) throws BusinessException;
}
