/*
 * Keeps the members exempt from sign reminders in a cache keyed by member id, in front of
 * AttendanceNoRemindDao. initCache must run before any lookup, because it creates the map and
 * loads every stored record into it. Lookups read the cache first; on a miss they load the record
 * from the DAO and cache it. saveOrUpdate replaces an account's whole list in the database and
 * evicts the old members from the cache.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.dao.AttendanceNoRemindDao;
import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AttendanceNoRemindMemberManagerImpl implements AttendanceNoRemindMemberManager {
	// 免打卡提醒cache
	private CacheMap<Long, AttendanceNoRemindMember> attendanceNoRemindMemberCacheMap;
	private AttendanceNoRemindDao attendanceNoRemindDao;
	
	/**
	 * Creating the map here replaces any earlier one, so calling this again rebuilds the cache
	 * from the database. Records that share a member id overwrite each other, and the last one
	 * loaded wins.
	 */
	public void initCache() throws BusinessException {
		CacheAccessable factory = CacheFactory.getInstance(AttendanceNoRemindMemberManagerImpl.class);
		attendanceNoRemindMemberCacheMap = factory.createMap("attendanceNoRemindMemberCacheMap");
		List<AttendanceNoRemindMember> noRemindMembers = attendanceNoRemindDao.getAllNoRemindMember();
		for(AttendanceNoRemindMember attendanceNoRemindMember : noRemindMembers)  {
			attendanceNoRemindMemberCacheMap.put(attendanceNoRemindMember.getMemberId(), attendanceNoRemindMember);
		}
	}
	
	@Override
	public AttendanceNoRemindMember getNoRemind(Long accountId, Long memberId) throws BusinessException {
		// A cache hit is returned without checking accountId, so a cached member is returned
		// whatever account is asked for.
		AttendanceNoRemindMember attendanceNoRemindMember = attendanceNoRemindMemberCacheMap.get(memberId);
		if (attendanceNoRemindMember != null) return attendanceNoRemindMember;
		
		attendanceNoRemindMember = attendanceNoRemindDao.getAccountNoRemindMemberByUserId(accountId, memberId);
		if(attendanceNoRemindMember != null) {
			attendanceNoRemindMemberCacheMap.put(attendanceNoRemindMember.getMemberId(), attendanceNoRemindMember);
			return attendanceNoRemindMember;
		}
		return null;
	}
	
	@Override
	public AttendanceNoRemindMember getNoRemindByUserId(Long memberId) throws BusinessException {
		AttendanceNoRemindMember attendanceNoRemindMember = attendanceNoRemindMemberCacheMap.get(memberId);
		if (attendanceNoRemindMember != null) return attendanceNoRemindMember;
		
		// Same lookup as getNoRemind, but passes null as the account to the DAO.
		attendanceNoRemindMember = attendanceNoRemindDao.getAccountNoRemindMemberByUserId(null, memberId);
		if(attendanceNoRemindMember != null) {
			attendanceNoRemindMemberCacheMap.put(attendanceNoRemindMember.getMemberId(), attendanceNoRemindMember);
			return attendanceNoRemindMember;
		}
		return null;
	}
	
	/**
	 * 根据用户id判断是否需要提醒
	 * @param userId 用户id
	 * @return true:需要提醒、false:不需要提醒
	 * @throws BusinessException
	 */
	@Override
	public Boolean checkNoRemindByUserId(Long userId) throws BusinessException{
		AttendanceNoRemindMember attendanceNoRemindMember = attendanceNoRemindMemberCacheMap.get(userId);
		// The result is inverted: a record found in the cache or the DAO means no reminder
		// (false), and only a member with no record gets true. A missing record is not cached, so
		// each such call goes to the DAO.
		if (attendanceNoRemindMember != null) return false;
		attendanceNoRemindMember = attendanceNoRemindDao.getAccountNoRemindMemberByUserId(null, userId);
		if(attendanceNoRemindMember != null) {
			attendanceNoRemindMemberCacheMap.put(attendanceNoRemindMember.getMemberId(), attendanceNoRemindMember);
			return false;
		}
		return true;
	}
	
	
	@Override
	public List<AttendanceNoRemindMember> getAccountNoRemindMember(Long accountId) throws BusinessException {
		// Reads straight from the DAO and neither reads nor fills the cache.
		return attendanceNoRemindDao.getNoRemindMemberByAccountId(accountId);
	}


	@Override
	public void saveOrUpdate(String entityIds, Long accountId, Long teamId)
			throws BusinessException {
		// Existing rows for the account are read, deleted and then evicted from the cache, so
		// later lookups for those members fall through to the DAO. teamId is not used, and new
		// records get a null team.
		List<AttendanceNoRemindMember> existNoReminds = attendanceNoRemindDao.getNoRemindMemberByAccountId(accountId);
		attendanceNoRemindDao.delete(existNoReminds);
		for(AttendanceNoRemindMember existNoRemind : existNoReminds) {
			attendanceNoRemindMemberCacheMap.remove(existNoRemind.getMemberId());
		}
		// A null or empty entityIds just clears the account's list. New records are not put into
		// the cache here; lookups load them on their first miss.
		if(entityIds != null && entityIds.length() > 0) {
			List<AttendanceNoRemindMember> lastNoRemind = buildNoRemindMember(entityIds, null, accountId);
			attendanceNoRemindDao.saveNoRemindMemberBatch(lastNoRemind);
		}
	}


	public CacheMap<Long, AttendanceNoRemindMember> getAttendanceNoRemindMemberCacheMap() {
		return attendanceNoRemindMemberCacheMap;
	}


	public void setAttendanceNoRemindMemberCacheMap(
			CacheMap<Long, AttendanceNoRemindMember> attendanceNoRemindMemberCacheMap) {
		this.attendanceNoRemindMemberCacheMap = attendanceNoRemindMemberCacheMap;
	}


	public AttendanceNoRemindDao getAttendanceNoRemindDao() {
		return attendanceNoRemindDao;
	}


	public void setAttendanceNoRemindDao(AttendanceNoRemindDao attendanceNoRemindDao) {
		this.attendanceNoRemindDao = attendanceNoRemindDao;
	}
	
	private List<AttendanceNoRemindMember> buildNoRemindMember(String noRemindIds, Long teamId, Long accountId) {
		List<AttendanceNoRemindMember> attendanceNoRemindMembers = new ArrayList<AttendanceNoRemindMember>();
		// Every key of the map is handled alike: each id in each list becomes one record with a
		// new id, the given account and team, and create and update times of now. An id listed
		// under two keys yields two records.
		Map<String, List<Long>> entityMap = AttendanceUtil.convertIds(noRemindIds);
		for (String type : entityMap.keySet()) {
			List<Long> entityIds = entityMap.get(type);
			for (Long entityId : entityIds) {
				AttendanceNoRemindMember attendanceNoRemindMember = new AttendanceNoRemindMember();
				attendanceNoRemindMember.setNewId();
				attendanceNoRemindMember.setMemberId(entityId);
				attendanceNoRemindMember.setCreateTime(new Date());
				attendanceNoRemindMember.setUpdateTime(new Date());
				attendanceNoRemindMember.setAccountId(accountId);
				attendanceNoRemindMember.setTeamId(teamId);
				attendanceNoRemindMembers.add(attendanceNoRemindMember);
			}
		}
		return attendanceNoRemindMembers;
	}
}
