package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceAuth;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤对象权限: the members given a scope of whose punches they may look through, per account, newest first.
 */
public class AttendanceAuthDaoImpl implements AttendanceAuthDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<AttendanceAuth> getListMLbsAuthor(FlipInfo flipInfo, Map<String, Object> param) {
		return DBAgent.find("from AttendanceAuth where accountId = :accountId order by createDate desc", param, flipInfo);
	}

	@Override
	public int deleteAuthors(List<Long> authorId, long accountId) {
		if (authorId == null || authorId.isEmpty()) {
			return 0;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", authorId);
		params.put("accountId", accountId);
		return DBAgent.bulkUpdate("delete from AttendanceAuth where id in (:ids) and accountId = :accountId", params);
	}

	@Override
	public AttendanceAuth getScopesByMemberId(long memberId, long accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", memberId);
		params.put("accountId", accountId);
		return first(DBAgent.find("from AttendanceAuth where memberId = :memberId and accountId = :accountId order by createDate desc", params));
	}

	@Override
	public void saveAuthorInfo(AttendanceAuth attendanceAuth) {
		DBAgent.save(attendanceAuth);
	}

	@Override
	public AttendanceAuth getScope(long accountId) {
		return first(getScopesByAccountId(accountId));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AttendanceAuth> getScopesByAccountId(long accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("accountId", accountId);
		return DBAgent.find("from AttendanceAuth where accountId = :accountId order by createDate desc", params);
	}

	@Override
	public AttendanceAuth getById(Long id) {
		return DBAgent.get(AttendanceAuth.class, id);
	}

	private static AttendanceAuth first(List<?> scopes) {
		return scopes.isEmpty() ? null : (AttendanceAuth) scopes.get(0);
	}
}
