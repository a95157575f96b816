/*
 * Keeps each organisation account's attendance-group settings in two sets of cache maps, current
 * and history, and reads and writes them through the DAO. Each set has three maps: team id to the
 * assembled setting, account id to team id, and member id to team id. initCache must run before
 * any lookup, because it creates all six maps; it fills them from DAO rows, or builds and saves a
 * default setting for each account when no team exists. Lookups by account or member prefer the
 * history entry while the current time is inside that team's sign-in window, evict it otherwise,
 * and then fall back to the current maps. Range and per-day queries go straight to the DAO and
 * bypass the caches.
 */
package com.rentedex.apps.attendance.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.AttendanceDirector;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.dao.AttendanceSettingDao;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttendanceSettingManagerImpl implements AttendanceSettingManager {

	private static Log logger = LogFactory
			.getLog(AttendanceSettingManagerImpl.class);

	private AttendanceSettingDao attendanceSettingDao;
	/**
	 * Keyed by team id; each value bundles the team with its members, arrangement, classes, days
	 * and fixed times.
	 */
	private CacheMap<Long, AttendanceSettingInfo> attendanceSetCache = null;// 考勤设置缓存
	private CacheMap<Long, Long> attendanceMemberCache = null;// 考勤人员缓存
	/**
	 * Holds one team id per account, so a later put for the same account replaces the earlier
	 * team.
	 */
	private CacheMap<Long, Long> attendanceAccountCache = null;// 考勤单位缓存

	/**
	 * Filled by initCache with the teams the history query returns for today, and by
	 * updateAttendanceTeam; lookups evict entries once they fall outside their sign window.
	 */
	private CacheMap<Long, AttendanceSettingInfo> attendanceSetCacheHistory = null;// 考勤设置缓存
	private CacheMap<Long, Long> attendanceMemberCacheHistory = null;// 考勤人员缓存
	private CacheMap<Long, Long> attendanceAccountCacheHistory = null;// 考勤单位缓存

	private OrgManager orgManager;
	private WorkTimeSetManager workTimeSetManager;
	private AttendanceManager attendanceManager;
	private AttendanceNoRemindMemberManager attendanceNoRemindMemberManager;

	private ConfigManager configManager;

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setAttendanceNoRemindMemberManager(
			AttendanceNoRemindMemberManager attendanceNoRemindMemberManager) {
		this.attendanceNoRemindMemberManager = attendanceNoRemindMemberManager;
	}

	public void setAttendanceManager(AttendanceManager attendanceManager) {
		this.attendanceManager = attendanceManager;
	}

	public void setWorkTimeSetManager(WorkTimeSetManager workTimeSetManager) {
		this.workTimeSetManager = workTimeSetManager;
	}

	public void setAttendanceSettingDao(
			AttendanceSettingDao attendanceSettingDao) {
		this.attendanceSettingDao = attendanceSettingDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * 初始化考勤设置缓存
	 * 
	 * @throws BusinessException
	 */
	public void initCache() throws BusinessException {
		logger.info("initCache");
		// All six maps are created here and nowhere else, so every lookup before initCache meets
		// null fields.
		CacheAccessable factory = CacheFactory
				.getInstance(AttendanceSettingManagerImpl.class);
		// 加载所有单位
		List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
		attendanceSetCache = factory.createMap("attendanceSetCache");
		attendanceMemberCache = factory.createMap("attendanceMemberCache");
		attendanceAccountCache = factory.createMap("attendanceAccountCache");

		attendanceSetCacheHistory = factory.createMap("attendanceSetCacheHistory");
		attendanceMemberCacheHistory = factory.createMap("attendanceMemberCacheHistory");
		attendanceAccountCacheHistory = factory.createMap("attendanceAccountCacheHistory");

		if (CollectionUtils.isNotEmpty(accounts)) {
			List<Long> accountIds = Lists.newArrayList();
			for (V3xOrgAccount account : accounts) {
				accountIds.add(account.getId());
			}

			// Loads the current teams of all accounts in one query; the null second argument goes
			// to the DAO unchanged.
			List<AttendanceTeam> newTeams = attendanceSettingDao.getNewAttendanceTeamByAccountId(accountIds, null);
			// With no team anywhere, each account gets a default built from its legacy punch
			// config: an item whose value differs from the oneTimes key gives a twoTimes default,
			// while a missing item or a oneTimes value gives oneTimes. buildDefaultSetting also
			// saves the result and registers it in the current maps.
			if (CollectionUtils.isEmpty(newTeams)) {// 如果没有考勤组设置
				for (Long accountId : accountIds) {
					// 初始化默认考勤设置(兼容升级前的打卡配置)
					ConfigItem item = AttendanceUtil.getConfigItem(configManager, orgManager, accountId);
					int punchType = 0;
					Date startDate = null;
					if(item != null){
						// Integer.valueOf throws NumberFormatException when the stored config
						// value is not numeric.
						punchType = Integer.valueOf(item.getConfigValue());
						startDate = item.getCreateDate();
					}
					if(item != null && AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey() != punchType){
						// upgrade is true here, so old-style reminders are written, and the team's
						// start date becomes the config item's creation date when there is one.
						buildDefaultSetting(accountId,AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey(),true,startDate);
					}else{
						buildDefaultSetting(accountId,AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey(),true,startDate);
					}
				}
			} else {// 存在考勤组设置
				// 加载所有考勤组
				initAttendanceCache(newTeams, attendanceSetCache, attendanceMemberCache, attendanceAccountCache);
				// History teams are queried for today's span from its first to its last instant,
				// so only teams the DAO relates to today enter the history maps.
				List<AttendanceTeam> oldTeams = attendanceSettingDao.getHistoryAttendanceTeamByAccountId(accountIds,Datetimes.getTodayFirstTime(),Datetimes.getTodayLastTime());
				initAttendanceCache(oldTeams, attendanceSetCacheHistory, attendanceMemberCacheHistory, attendanceAccountCacheHistory);
			}
		}
	}

	/**
	 * Builds the settings for the given teams into whichever map set is passed, current or
	 * history. Teams are inserted first; every later child row is attached through
	 * attendanceSetCache.get(teamId), so each row must belong to one of the loaded teams or its
	 * setting is null.
	 */
	private void initAttendanceCache(List<AttendanceTeam> teams,
			CacheMap<Long, AttendanceSettingInfo> attendanceSetCache,
			CacheMap<Long, Long> attendanceMemberCache,
			CacheMap<Long, Long> attendanceAccountCache) throws BusinessException {
		List<Long> teamIds = Lists.newArrayList();
		if (CollectionUtils.isNotEmpty(teams)) {
			for (AttendanceTeam team : teams) {
				teamIds.add(team.getId());
				AttendanceSettingInfo setting = new AttendanceSettingInfo();
				setting.setAttendanceTeam(team);
				attendanceSetCache.put(team.getId(), setting);
				// When one account has several teams, the last team in list order stays in the
				// account map.
				attendanceAccountCache.put(team.getOrgAccountId(), team.getId());
			}
			// 加载所有考勤人员
			List<AttendanceAuthEntity> entitys = attendanceSettingDao.getAttendanceMembersByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(entitys)) {
				for (AttendanceAuthEntity entity : entitys) {
					Long teamId = entity.getAttendanceTeamId();
					AttendanceSettingInfo setting = attendanceSetCache.get(teamId);
					// The first row for a team creates its list; later rows append to that list.
					List<AttendanceAuthEntity> subEntitys = setting.getAttendanceAuthEntity();
					if (CollectionUtils.isNotEmpty(subEntitys)) {
						subEntitys.add(entity);
					} else {
						setting.setAttendanceAuthEntity(Lists.newArrayList(entity));
					}
					// Entities can be members, departments or accounts, so each one is expanded to
					// member ids; a member reached through several entities keeps the team of the
					// last entity processed.
					int type = entity.getEntityType();
					List<Long> memberIds = getAttendanceAuthMembers(
							entity.getEntityId(), type);
					if (CollectionUtils.isNotEmpty(memberIds)) {
						for (Long memberId : memberIds) {
							attendanceMemberCache.put(memberId, teamId);
						}
					}
					attendanceSetCache.put(teamId, setting);
				}
			}
			// 加载排班设置
			List<AttendanceArrange> arranges = attendanceSettingDao.getAttendanceArrangeByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(arranges)) {
				for (AttendanceArrange arrange : arranges) {
					Long teamId = arrange.getAttendanceTeamId();
					AttendanceSettingInfo setting = attendanceSetCache.get(teamId);
					// A team holds a single arrangement, so a later row for the same team replaces
					// the earlier one.
					setting.setAttendanceArrange(arrange);
					attendanceSetCache.put(teamId, setting);
				}
			}
			// 加载所有班次设置
			List<AttendanceClass> classes = attendanceSettingDao.getAttendanceClassesByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(classes)) {
				for (AttendanceClass cls : classes) {
					Long teamId = cls.getAttendanceTeamId();
					AttendanceSettingInfo setting = attendanceSetCache.get(teamId);
					List<AttendanceClass> subClass = setting.getAttendanceClass();
					if (CollectionUtils.isNotEmpty(subClass)) {
						subClass.add(cls);
					} else {
						setting.setAttendanceClass(Lists.newArrayList(cls));
					}
					attendanceSetCache.put(teamId, setting);
				}
			}
			// 加载一天中所有日期的班次索引设置
			List<AttendanceDay> days = attendanceSettingDao.getAttendanceDaysByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(days)) {
				for (AttendanceDay day : days) {
					Long teamId = day.getAttendanceTeamId();
					AttendanceSettingInfo setting = attendanceSetCache.get(teamId);
					List<AttendanceDay> subDay = setting.getAttendanceDay();
					if (CollectionUtils.isNotEmpty(subDay)) {
						subDay.add(day);
					} else {
						setting.setAttendanceDay(Lists.newArrayList(day));
					}
					attendanceSetCache.put(teamId, setting);
				}
			}
			// 加载所有设定时间
			List<AttendanceFixTime> fixTimes = attendanceSettingDao.getAttendanceFixTimesByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(fixTimes)) {
				for (AttendanceFixTime fixTime : fixTimes) {
					Long teamId = fixTime.getAttendanceTeamId();
					AttendanceSettingInfo setting = attendanceSetCache.get(teamId);
					List<AttendanceFixTime> subFixTimes = setting.getAttendanceFixTime();
					if (CollectionUtils.isNotEmpty(subFixTimes)) {
						subFixTimes.add(fixTime);
					} else {
						setting.setAttendanceFixTime(Lists.newArrayList(fixTime));
					}
					attendanceSetCache.put(teamId, setting);
				}
			}
		}
	}

	/**
	 * 保存考勤设置
	 */
	public void saveAttendanceSetting(AttendanceSettingInfo setting)
			throws BusinessException {
		// 保存考勤组设置表
		attendanceSettingDao.saveAttendanceTeam(setting.getAttendanceTeam());
		// 保存考勤组人员表
		attendanceSettingDao.saveAttendanceAuthEntity(setting.getAttendanceAuthEntity());
		// 保存排班设置表
		attendanceSettingDao.saveAttendanceArrange(setting.getAttendanceArrange());
		// 保存所有班次设置表
		attendanceSettingDao.saveAttendanceClass(setting.getAttendanceClass());
		// 保存一天中所有日期的班次索引设置表
		attendanceSettingDao.saveAttendanceDay(setting.getAttendanceDay());
		// 保存所有设定时间设置表
		attendanceSettingDao.saveAttendanceFixTime(setting.getAttendanceFixTime());

		// 添加缓存
		AttendanceTeam team = setting.getAttendanceTeam();
		// The cache is updated only after all six DAO writes, so a write that throws leaves the
		// cache unchanged.
		attendanceSetCache.put(team.getId(), setting);
		attendanceAccountCache.put(team.getOrgAccountId(), team.getId());
		List<AttendanceAuthEntity> entitys = setting.getAttendanceAuthEntity();
		if (CollectionUtils.isNotEmpty(entitys)) {
			for (AttendanceAuthEntity entity : entitys) {
				int type = entity.getEntityType();
				// Membership is expanded from the organisation at this moment, so the member map
				// reflects departments and accounts as they are at save time.
				List<Long> memberIds = getAttendanceAuthMembers(
						entity.getEntityId(), type);
				if (CollectionUtils.isNotEmpty(memberIds)) {
					for (Long memberId : memberIds) {
						attendanceMemberCache.put(memberId, team.getId());
					}
				}
			}
		}
	}

	/**
	 * Turns an authorised entity into member ids by comparing type with ORGENT_TYPE ordinals: a
	 * member yields itself, a department the members returned by getMembersByDepartment, and an
	 * account the members returned by getAllMembersByAccountId. A department with three members
	 * yields three ids. Any other type yields an empty list, and the method never returns null.
	 */
	private List<Long> getAttendanceAuthMembers(Long entityId, int type)
			throws BusinessException {
		List<Long> memberIds = Lists.newArrayList();
		if (OrgConstants.ORGENT_TYPE.Member.ordinal() == type) {// 人员
			memberIds.add(entityId);
		} else if (OrgConstants.ORGENT_TYPE.Department.ordinal() == type) {// 部门
			List<V3xOrgMember> members = orgManager.getMembersByDepartment(entityId, true);
			if (CollectionUtils.isNotEmpty(members)) {
				for (V3xOrgMember member : members) {
					memberIds.add(member.getId());
				}
			}
		} else if (OrgConstants.ORGENT_TYPE.Account.ordinal() == type) {// 单位
			List<V3xOrgMember> members = orgManager.getAllMembersByAccountId(entityId, 1, true, true, null, null, null);
			if (CollectionUtils.isNotEmpty(members)) {
				for (V3xOrgMember member : members) {
					memberIds.add(member.getId());
				}
			}
		}
		return memberIds;
	}

	/**
	 * 根据考勤设置对象删除缓存和db中记录
	 * 
	 * @param setting
	 * @throws BusinessException
	 */
	public void deleteAttendanceSetting(AttendanceSettingInfo setting)
			throws BusinessException {
		// Rows are deleted in the same table order as saveAttendanceSetting writes them.
		attendanceSettingDao.deleteAttendanceTeam(setting.getAttendanceTeam());
		attendanceSettingDao.deleteAttendanceAuthEntity(setting.getAttendanceAuthEntity());
		attendanceSettingDao.deleteAttendanceArrange(setting.getAttendanceArrange());
		attendanceSettingDao.deleteAttendanceClass(setting.getAttendanceClass());
		attendanceSettingDao.deleteAttendanceDay(setting.getAttendanceDay());
		attendanceSettingDao.deleteAttendanceFixTime(setting.getAttendanceFixTime());

		// Only the current maps are cleared; a history entry for the same team stays until a
		// lookup evicts it.
		removeCache(setting, attendanceSetCache, attendanceMemberCache, attendanceAccountCache);
	}

	/**
	 * Reverses setAttendanceCache on the given map set. The account entry is removed by the team's
	 * account id whatever team it points to, and member ids are computed afresh from the
	 * organisation rather than read from the map.
	 */
	private void removeCache(AttendanceSettingInfo setting,
			CacheMap<Long, AttendanceSettingInfo> attendanceSetCache,
			CacheMap<Long, Long> attendanceMemberCache,
			CacheMap<Long, Long> attendanceAccountCache) throws BusinessException {
		AttendanceTeam team = setting.getAttendanceTeam();
		attendanceSetCache.remove(team.getId());
		attendanceAccountCache.remove(team.getOrgAccountId());
		List<AttendanceAuthEntity> entitys = setting.getAttendanceAuthEntity();
		if (CollectionUtils.isNotEmpty(entitys)) {
			for (AttendanceAuthEntity entity : entitys) {
				List<Long> memberIds = getAttendanceAuthMembers(
						entity.getEntityId(), entity.getEntityType());
				if (CollectionUtils.isNotEmpty(memberIds)) {
					for (Long memberId : memberIds) {
						attendanceMemberCache.remove(memberId);
					}
				}
			}
		}
	}

	/**
	 * 获取单位的考勤设置
	 * 
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	public AttendanceSettingInfo getCurrentAttendanceSettingByAccountId(
			Long accountId) throws BusinessException {
		// A history setting wins only while earlySignTime < now <= lastSignTime, both derived from
		// the team's end date; a time equal to earlySignTime is outside the window, and a time
		// equal to lastSignTime is inside it.
		AttendanceSettingInfo setting = attendanceSetCacheHistory.get(attendanceAccountCacheHistory.get(accountId));
		if (setting != null) {
			Date settingEndDate = setting.getAttendanceTeam().getEndDate();
			Date earlySignTime = AttendanceUtil.getEarlySigninTimeBySetting(setting, settingEndDate);// 提前可以签到时间
			Date lastSignTime = AttendanceUtil.getLastSignoutTimeBySetting(setting, settingEndDate);// 最晚签退时间
			if (DateUtil.currentDate().compareTo(lastSignTime) <= 0
					&& DateUtil.currentDate().compareTo(earlySignTime) > 0) {
				return setting;
			} else {
				// Outside the window the history entry is evicted, so later calls go straight to
				// the current maps.
				removeCache(setting, attendanceSetCacheHistory,
						attendanceMemberCacheHistory,
						attendanceAccountCacheHistory);
			}
		}
		// Returns null when the account has no current team.
		return attendanceSetCache.get(attendanceAccountCache.get(accountId));
	}

	/**
	 * 获取人员的考勤设置
	 * 
	 * @param memberId
	 * @return
	 * @throws BusinessException
	 */
	public AttendanceSettingInfo getCurrentAttendanceSettingByMemberId(
			Long memberId) throws BusinessException {
		// Same window rule as the account lookup, keyed by member through the history member map.
		AttendanceSettingInfo setting = attendanceSetCacheHistory.get(attendanceMemberCacheHistory.get(memberId));
		if (setting != null) {
			Date settingEndDate = setting.getAttendanceTeam().getEndDate();
			Date earlySignTime = AttendanceUtil.getEarlySigninTimeBySetting(setting, settingEndDate);// 提前可以签到时间
			Date lastSignTime = AttendanceUtil.getLastSignoutTimeBySetting(setting, settingEndDate);// 最晚签退时间
			if (DateUtil.currentDate().compareTo(lastSignTime) <= 0
					&& DateUtil.currentDate().compareTo(earlySignTime) > 0) {
				return setting;
			} else {
				removeCache(setting, attendanceSetCacheHistory,
						attendanceMemberCacheHistory,
						attendanceAccountCacheHistory);
			}
		}
		// Returns null when the member has no current team.
		return attendanceSetCache.get(attendanceMemberCache.get(memberId));
	}

	/**
	 * 更新考勤组
	 * 
	 * @param team
	 * @throws BusinessException
	 */
	public void updateAttendanceTeam(AttendanceTeam team)
			throws BusinessException {
		// The team must already be in the current cache, because its setting is fetched by team id
		// and changed in place.
		attendanceSettingDao.updateAttendanceTeam(team);
		AttendanceSettingInfo setting = attendanceSetCache.get(team.getId());
		setting.setAttendanceTeam(team);

		// The setting is registered in the history maps before it is removed from the current
		// ones, so lookups then find it only through history, and only while the current time is
		// inside its sign window.
		setAttendanceCache(setting, attendanceSetCacheHistory,
				attendanceMemberCacheHistory, attendanceAccountCacheHistory);
		
		removeCache(setting, attendanceSetCache, attendanceMemberCache,
					attendanceAccountCache);
	}

	/**
	 * Registers the setting in the given map set: team id to setting, account to team, and each
	 * expanded member to team.
	 */
	private void setAttendanceCache(AttendanceSettingInfo setting,
			CacheMap<Long, AttendanceSettingInfo> attendanceSetCache,
			CacheMap<Long, Long> attendanceMemberCache,
			CacheMap<Long, Long> attendanceAccountCache) throws BusinessException {
		AttendanceTeam team = setting.getAttendanceTeam();
		attendanceSetCache.put(team.getId(), setting);
		attendanceAccountCache.put(team.getOrgAccountId(), team.getId());
		List<AttendanceAuthEntity> entitys = setting.getAttendanceAuthEntity();
		if (CollectionUtils.isNotEmpty(entitys)) {
			for (AttendanceAuthEntity entity : entitys) {
				List<Long> memberIds = getAttendanceAuthMembers(
						entity.getEntityId(), entity.getEntityType());
				if (CollectionUtils.isNotEmpty(memberIds)) {
					for (Long memberId : memberIds) {
						attendanceMemberCache.put(memberId, team.getId());
					}
				}
			}
		}
	}

	/**
	 * 获得新的考勤机设置
	 */
	public AttendanceSettingInfo getNewAttendanceSettingByAccountId(
			Long accountId) {
		// Reads only the current maps and applies no time window.
		return attendanceSetCache.get(attendanceAccountCache.get(accountId));
	}

	/**
	 * 获得历史的考勤机设置
	 */
	public AttendanceSettingInfo getHistoryAttendanceSettingByAccountId(
			Long accountId) throws BusinessException {
		// Reads only the history maps, with the same window check and eviction; returns null when
		// there is no entry or it has just been evicted.
		AttendanceSettingInfo setting = attendanceSetCacheHistory.get(attendanceAccountCacheHistory.get(accountId));
		if (setting != null) {
			Date settingEndDate = setting.getAttendanceTeam().getEndDate();
			Date earlySignTime = AttendanceUtil.getEarlySigninTimeBySetting(setting, settingEndDate);	// 提前可以签到时间
			Date lastSignTime = AttendanceUtil.getLastSignoutTimeBySetting(setting, settingEndDate);	// 最晚签退时间
			if (DateUtil.currentDate().compareTo(lastSignTime) <= 0 && DateUtil.currentDate().compareTo(earlySignTime) > 0) {
				return setting;
			} else {
				removeCache(setting, attendanceSetCacheHistory, attendanceMemberCacheHistory, attendanceAccountCacheHistory);
			}
		}
		return null;
	}

	/**
	 * 获得一段时间段考勤机设置
	 */
	@Override
	public List<AttendanceSettingInfo> findAttendanceSettings(Long accountId,Date startDate, Date endDate) {
		// History teams in the range come first, then current teams for endDate; the linked map
		// keeps that order. A team id returned by both queries keeps its first position and takes
		// the later team object. An empty result gives an empty list, and nothing is cached.
		List<AttendanceTeam> teams = Lists.newLinkedList();
		teams.addAll(attendanceSettingDao.getHistoryAttendanceTeamByAccountId(Lists.newArrayList(accountId),startDate,endDate));
		teams.addAll(attendanceSettingDao.getNewAttendanceTeamByAccountId(Lists.newArrayList(accountId),endDate));
		List<Long> teamIds = Lists.newArrayList();
		Map<Long, AttendanceSettingInfo> psMap = Maps.newLinkedHashMap();
		if (CollectionUtils.isNotEmpty(teams)) {
			for (AttendanceTeam team : teams) {
				teamIds.add(team.getId());
				AttendanceSettingInfo setting = new AttendanceSettingInfo();
				setting.setAttendanceTeam(team);
				psMap.put(team.getId(), setting);
			}
			List<AttendanceAuthEntity> entitys = attendanceSettingDao.getAttendanceMembersByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(entitys)) {
				for (AttendanceAuthEntity entity : entitys) {
					Long teamId = entity.getAttendanceTeamId();
					// Each child row must belong to one of the teams loaded above, or psMap.get
					// returns null.
					AttendanceSettingInfo setting = psMap.get(teamId);
					List<AttendanceAuthEntity> subEntity = setting.getAttendanceAuthEntity();
					if (CollectionUtils.isNotEmpty(subEntity)) {
						subEntity.add(entity);
					} else {
						setting.setAttendanceAuthEntity(Lists.newArrayList(entity));
					}
				}
			}

			List<AttendanceArrange> arranges = attendanceSettingDao.getAttendanceArrangeByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(arranges)) {
				for (AttendanceArrange arrange : arranges) {
					Long teamId = arrange.getAttendanceTeamId();
					AttendanceSettingInfo setting = psMap.get(teamId);
					setting.setAttendanceArrange(arrange);
				}
			}

			List<AttendanceClass> classes = attendanceSettingDao.getAttendanceClassesByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(classes)) {
				for (AttendanceClass cls : classes) {
					Long teamId = cls.getAttendanceTeamId();
					AttendanceSettingInfo setting = psMap.get(teamId);
					List<AttendanceClass> subClass = setting.getAttendanceClass();
					if (CollectionUtils.isNotEmpty(subClass)) {
						subClass.add(cls);
					} else {
						setting.setAttendanceClass(Lists.newArrayList(cls));
					}
				}
			}

			List<AttendanceDay> days = attendanceSettingDao.getAttendanceDaysByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(days)) {
				for (AttendanceDay day : days) {
					Long teamId = day.getAttendanceTeamId();
					AttendanceSettingInfo setting = psMap.get(teamId);
					List<AttendanceDay> subDay = setting.getAttendanceDay();
					if (CollectionUtils.isNotEmpty(subDay)) {
						subDay.add(day);
					} else {
						setting.setAttendanceDay(Lists.newArrayList(day));
					}
				}
			}

			List<AttendanceFixTime> fixTimes = attendanceSettingDao.getAttendanceFixTimesByTeamId(teamIds);
			if (CollectionUtils.isNotEmpty(fixTimes)) {
				for (AttendanceFixTime fixTime : fixTimes) {
					Long teamId = fixTime.getAttendanceTeamId();
					AttendanceSettingInfo setting = psMap.get(teamId);
					List<AttendanceFixTime> subFixTimes = setting.getAttendanceFixTime();
					if (CollectionUtils.isNotEmpty(subFixTimes)) {
						subFixTimes.add(fixTime);
					} else {
						setting.setAttendanceFixTime(Lists.newArrayList(fixTime));
					}
				}
			}
		}
		return Lists.newArrayList(psMap.values());
	}

	/**
	 * 根据日期以及单位获得考勤机设置
	 */
	@Override
	public AttendanceTeam getOneDayTeamByAccountId(Long accountId, java.util.Date date) throws BusinessException {
		if (accountId != null && date != null) {
			// History teams for the date are checked first; a current team is the fallback. In
			// either case only the first element is used, and null is returned when both are empty
			// or an argument is null.
			List<AttendanceTeam> attendanceTeams = attendanceSettingDao.getHistoryAttendanceTeamByAccountId(accountId, date,date);
			if (attendanceTeams == null || attendanceTeams.size() == 0) {
                List<AttendanceTeam> newAttendanceTeam = attendanceSettingDao.getNewAttendanceTeamByDate(accountId, date);
                if (newAttendanceTeam != null && newAttendanceTeam.size() != 0) {
                    return newAttendanceTeam.get(0);
				}
			} else {
				return attendanceTeams.get(0);
			}
		}
		return null;
	}

	@Override
	public Map<String,AttendanceTeam> getOneDayTeamByAccountId(Long accountId) throws BusinessException {
		Map<String,AttendanceTeam> map = new HashMap<String,AttendanceTeam>();
		if(accountId!=null){
			List<AttendanceTeam> attendanceTeams = attendanceSettingDao.getHistoryAttendanceTeamByAccountId(accountId, null,null);
			if(attendanceTeams!=null){
				for(AttendanceTeam attendanceTeam:attendanceTeams){
					Date startDate = attendanceTeam.getStartDate();
					Date endDate = attendanceTeam.getEndDate();
					// Teams with no start date have no days to map and are skipped.
					if(startDate==null){
						continue;
					}
					//开始时间作为一个key
					String startDateKey = DateUtil.format(startDate, "yyyy-MM-dd");
					map.put(startDateKey, attendanceTeam);
					//开始时间到结束时间的每一天都作为key
					Calendar calBegin = Calendar.getInstance();
					// Starting at midnight keeps every key at day granularity whatever the start
					// time.
					calBegin.setTime(Datetimes.getTodayFirstTime(startDate));
				    if(endDate==null){
				    	// An open-ended team is treated as running through today, since today's
				    	// midnight still passes the loop test.
				    	endDate = Datetimes.getTodayFirstTime(new Date());
				    }
				    Calendar calEnd = Calendar.getInstance();
				    calEnd.setTime(endDate);
				    // Days are added while the running day is not later than the end instant, so
				    // both ends are included. The running day starts at midnight, so the last day is
				    // included whatever the time of day of the end instant.
				    while (endDate.getTime() >= calBegin.getTime().getTime())  
				    {  
				        // 把日期添加到集合  
				        map.put(DateUtil.format(calBegin.getTime(), "yyyy-MM-dd"), attendanceTeam);
				        // 日期加一天  
				        calBegin.add(Calendar.DAY_OF_MONTH, 1);  
				    }  
				}
			}
			
		}
		return map;
	}

	@Override
	public Map<Long, AttendanceClass> getAllTeamClass() throws BusinessException {

		// Only one class per team is kept; when a team has several, the last in DAO order wins.
		Map<Long, AttendanceClass> teamClassMap = new HashMap<Long, AttendanceClass>();
		List<AttendanceClass> attendanceClasses = attendanceSettingDao.getAllAttendanceClass();
		// A null list from the DAO would throw here.
		for (AttendanceClass attendanceClass:attendanceClasses){
			teamClassMap.put(attendanceClass.getAttendanceTeamId(),attendanceClass);
		}
		return teamClassMap;
	}

	@Override
	public AttendanceSettingInfo buildDefaultSetting(Long accountId,Integer classType,boolean upgrade,Date startDate) throws BusinessException {
		int remindLeave = AttendanceConstants.AttendanceRemindEnum.remind.getKey();
		int remindAttend = AttendanceConstants.AttendanceRemindTimeEnum.before5.getKey();
		String sitime = "04:00:00";
		Map<String, Object> params = Maps.newHashMap();
		params.put("punchTeamName", "考勤组");
		params.put("punchManager",-1L);
		params.put("arrangeType",AttendanceSettingEnums.AttendanceArrangeType.fixedAttendance.getKey());
		params.put("punchClassName","白班");
		if(classType == null){
			classType = AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey();
		}
		params.put("classType",classType);
		if(accountId == null){
			accountId = AppContext.getCurrentUser().getLoginAccount();
		}


		WorkTimeCurrency timeSetting = AttendanceUtil.getWorkTime(accountId);
		params.put("punchEntitys", "Account|"+accountId);
		// One-punch classes take a single pair, morning start to afternoon end; two-punch classes
		// take the morning and afternoon pairs separately.
		if(classType == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
			params.put("workTime", timeSetting.getAmWorkTimeBeginTime());
			params.put("endTime", timeSetting.getPmWorkTimeEndTime());
		}else{
			params.put("firstWorkTime", timeSetting.getAmWorkTimeBeginTime());
			params.put("firstEndTime", timeSetting.getAmWorkTimeEndTime());
			params.put("secondWorkTime", timeSetting.getPmWorkTimeBeginTime());
			params.put("secondEndTime", timeSetting.getPmWorkTimeEndTime());
		}
		// The sign window starts from today at sitime.
		Date signTime = Datetimes.parse(Datetimes.format(new Date(), "yyyy-MM-dd")+" "+sitime, "yyyy-MM-dd HH:mm");
		Calendar cal = Calendar.getInstance();
		cal.setTime(DateUtil.currentDate());
		String workDays = "";

		// Work days come from the account's common work-day set for the current year and month
		// (Calendar.MONTH is zero based).
		Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(cal.get(Calendar.YEAR), accountId, false,cal.get(Calendar.MONTH));
		// Builds seven flags, 1 when key i is present: keys "1" to "5" give "0,1,1,1,1,1,0,",
		// trailing comma included.
		for (int i = 0; i < 7; i++) {
			int val = 0;
			if (workTimeCurrency.containsKey(i+"")) {
				val = 1;
			}
			workDays += val + ",";
		}

		params.put("workDays", workDays);

		cal.setTime(signTime);
		// Adding 1439 minutes and 59 seconds to 04:00:00 gives 03:59:59, one second before the
		// next window opens, so one day's window closes just as the next begins.
		cal.add(Calendar.MINUTE, 60 * 24 -1 );
		cal.add(Calendar.SECOND, 59);
		String firstLastEndTime = Datetimes.format(cal.getTime(), "HH:mm:ss");
		params.put("firstLastEndTime",firstLastEndTime);
		// Only two-punch classes need the second segment, which reuses the first segment's window
		// bounds.
		if(classType == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
			params.put("secondEarlyWorkTime",sitime);
			params.put("secondLastEndTime",firstLastEndTime);
		}
		params.put("firstEarlyWorkTime", sitime);
		AttendanceSettingInfo newSetting = null;
		try {
			params.put("accountId", accountId);
			newSetting = AttendanceDirector.construct(params);
			Date currentDate = DateUtil.currentDate();
			newSetting.getAttendanceTeam().setUpdateDate(currentDate);
			// The start date is overwritten only when one is given, for example from the legacy
			// config creation date.
			if(startDate != null){
				newSetting.getAttendanceTeam().setStartDate(startDate);
			}
			this.saveAttendanceSetting(newSetting);
			// A fresh setting gets remind and before5 through saveAttendanceRemind; an upgrade
			// gets noRemind and before0 through saveAttendanceRemindOld.
			if(!upgrade){
				attendanceManager.saveAttendanceRemind(remindAttend, remindLeave, accountId);
			}else{
				remindLeave = AttendanceConstants.AttendanceRemindEnum.noRemind.getKey();
				remindAttend = AttendanceConstants.AttendanceRemindTimeEnum.before0.getKey();
				attendanceManager.saveAttendanceRemindOld(remindAttend, remindLeave, accountId);
			}

			attendanceManager.saveAllowPC(false, accountId);
		} catch (InstantiationException e) {
			logger.error(e);
		} catch (IllegalAccessException e) {
			logger.error(e);
		} catch (ClassNotFoundException e) {
			logger.error(e);
		}
		return newSetting;
	}
}
