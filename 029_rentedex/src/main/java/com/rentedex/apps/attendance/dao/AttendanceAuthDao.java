package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceAuth;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Permission records per unit and member. accountId and memberId are primitive long, so passing a
 * null Long throws NullPointerException on unboxing, before the call.
 */
public interface AttendanceAuthDao {

    /**
     * 获取员工考勤对象权限集合
     * @param flipInfo分页查询分装类
     * @param param查询参数
     * @return
     */
	List<AttendanceAuth> getListMLbsAuthor(FlipInfo flipInfo, Map<String, Object> param);
	
	/**
	 * 删除权限
	 * @param authorId
	 * @param accountId
	 * @return
	 */
	int deleteAuthors(List<Long> authorId, long accountId);
	
	/**
	 * 获取考勤对象权限，通过当前登录成员id和单位id
	 * @param memberId
	 * @param accountId
	 * @return
	 */
	AttendanceAuth getScopesByMemberId(long memberId, long accountId);
	
	/**
	 * 保存考勤对象权限
	 */
	void saveAuthorInfo(AttendanceAuth attendanceAuth);

	/**
	 * 考勤权限
	 * @param accountId 当前登录人单位
	 * @return
	 */
	AttendanceAuth getScope(long accountId);

	/**
	 * 获取考勤权限，通过单位ID
	 * @param accountId
	 * @return
	 */
	List<AttendanceAuth> getScopesByAccountId(long accountId);

	/**
	 * 获取考勤对象权限，通过id
	 * @param id
	 * @return
	 */
	AttendanceAuth getById(Long id);
}
