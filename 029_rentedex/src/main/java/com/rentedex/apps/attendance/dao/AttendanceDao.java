/*
 * Declares the storage contract for attendance punch records and the data around them. This covers
 * paged and filtered AttendanceInfo lookups, and saves, updates and deletes by id or date range.
 * It also covers reminder records, AttendanceAt rows tied to an attendance id, the caller's
 * authority scope, and AttendanceSetting records with single, batch and type-filtered variants.
 * Paged methods take a FlipInfo, and many filters arrive as a String-keyed params map rather than
 * as typed arguments.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.po.AttendanceAt;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceRemind;
import com.rentedex.apps.attendance.po.AttendanceSetting;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AttendanceDao {
    /**
     * This method and the next take the same FlipInfo and params pair. This one returns
     * AttendanceInfo entities, the next returns generic String-keyed maps.
     */
    List<AttendanceInfo> findAttenDanceInfoData(FlipInfo flipInfo, Map<String, Object> params);
    List<Map<String, Object>> findAttenDanceInfo(FlipInfo flipInfo, Map<String, Object> params);

    List<AttendanceInfo> findAttenDanceByPage(FlipInfo flipInfo);
    
    void save(AttendanceInfo attendanceInfo);
    /**
     * 根据打卡日期段删除打卡信息.
     * @param startDate
     * @param endDate
     * @return
     */
    boolean deleteDateByRangeDate(Date startDate, Date endDate, Long accountId);
    
    boolean removeAttendanceById(Long id);

	/**
	 * The time window comes in as explicit Date bounds for yesterday and the day before, so
	 * callers compute those day boundaries themselves.
	 */
	int countByType(Long currentUserId,AttendanceConstants.AttendanceType type,Date yesterdayStart,Date yesterdayEnd,Date dayBeforeYesterdayStart);

	/**
	 * Unlike countByType, this lookup also takes a month start and an account id, and it returns a
	 * single record rather than a count or a list.
	 */
	AttendanceInfo findByType(Long currentUserId, AttendanceConstants.AttendanceType type, Date todayStart, Date todayEnd,
	        Date monthStartTime, Long accountId);
	List<AttendanceInfo> findListByType(Long currentUserId,AttendanceConstants.AttendanceType type,Date yesterdayStart,Date yesterdayEnd,Date dayBeforeYesterdayStart, Long accountId);


	void saveAttendanceRemind(AttendanceRemind remind);
	List<AttendanceRemind> findAttendanceRemind(Map<String, Object> param);
	void updateAttendanceRemind(AttendanceRemind remind);


    /**
     * Takes a list, unlike save above, which takes a single AttendanceInfo.
     */
    void saveAttendance(List<AttendanceInfo> attendanceInfo);
	List<Map<String, Object>> getEarliestSigntime(Long accountId) throws BusinessException;
	boolean checkDeleteRange(Map<String, Object> params);
	void saveAllAt(List<AttendanceAt> atList);
	List<Map<String, Object>> getTodayAttendanceByMemberIds(Map<String, Object> param) throws BusinessException;
	AttendanceInfo getAttendanceInfoById(Long attId);
	void updateAttendanceInfo(AttendanceInfo attendance);
	/**
	 * Removal counterpart of saveAllAt, keyed by one attendance id rather than by a list of
	 * AttendanceAt rows.
	 */
	void deleteAtByAttendId(Long attId);
	Map<String, Object> getAuthorScope(long currentMemberAccountId, long currentMemberId) throws BusinessException;
    List<Map<String, Object>> getAuthorAttendByPage(FlipInfo flipInfo) throws BusinessException;

    void saveOrUpdateAttendanceSetting(AttendanceSetting attendanceSetting);
    void saveAttendanceSetting(AttendanceSetting attendanceSetting);
    void updateAttendanceSetting(AttendanceSetting attendanceSetting);
    /**
     * Paged overload; the overload further down takes the same params map without a FlipInfo.
     */
    List<AttendanceSetting> findSettings(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    /**
     * 获取某一个企业单位的考勤配置中是否有考勤WiFi或者考勤位置.
     * @return Boolean true：存在WiFi或者位置 false：不存在这两种配置
     */
    Boolean checkWifiSetting(String type, String wifiName, Boolean status) throws BusinessException;

	AttendanceSetting getSetting(Long id) throws BusinessException;

    boolean removeSettingById(Long id) throws BusinessException;
    boolean removeSettings(List<Long> ids) throws BusinessException;

    List<AttendanceSetting> findSettings(Map<String, Object> params) throws BusinessException;

	boolean checkAttendanceAtByUser(Long id, Long accountId);

	void deleteAttendanceById(Long accountId);
	List<AttendanceSetting> findSettingsByType(Long accountId, Integer type, Boolean status) throws BusinessException;

	List<AttendanceSetting> findSettingByParams(Map<String, Object> params) throws BusinessException;

	/**
	 * Batch forms of the single update and save methods above, each taking a whole list of
	 * settings.
	 */
	void batchUpdateSettings(List<AttendanceSetting> attendanceSettings) throws BusinessException;
	void batchSaveSettings(List<AttendanceSetting> attendanceSettings) throws BusinessException;

	/**
	 * Narrows punches by three values at once: one punch date, one owner id and one account id.
	 */
	List<AttendanceInfo> findByPunchDate(Date punchDate, Long ownerId, Long accountId) throws BusinessException;
	List<AttendanceInfo> findByParams(Map<String, Object> params) throws BusinessException;
}
