package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.AttendanceConstants.AttendanceQueryParam;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceStateEnum;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.worktimeset.domain.WorkTimeSpecial;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤统计的数据: the punches of attendance_info by state, and the accounts' work calendars (the workTimeSetManager's).
 */
public class AttendanceCollectorDaoImpl implements AttendanceCollectorDao {

	/**
	 * The punches of the account whose punch date lies from startTime to endTime (of the departments departmentId, the
	 * members memberId where given), one row each: member_id, dept_id, account_id, punch_date, state, is_work_day, type;
	 * each row also holds its member's id (memberid) and his count of work-day punches of each state (by the state's name).
	 */
	@Override
	public List<Map<String, Object>> findAttendanceCountByState(FlipInfo flipInfo, Map<String, Object> params) {
		StringBuilder sql = new StringBuilder("select a.owner_id as member_id, a.owner_id as memberid, a.dept_id as dept_id,"
				+ " a.account_id as account_id, a.punch_date as punch_date, a.state as state, a.is_work_day as is_work_day, a.type as type"
				+ " from attendance_info a where a.account_id = :accountId and a.punch_date >= :startTime and a.punch_date <= :endTime");
		for (String list : new String[] {AttendanceQueryParam.departmentId.name(), AttendanceQueryParam.memberId.name()}) {
			if (params.containsKey(list)) {
				if (((Collection<?>) params.get(list)).isEmpty()) {
					return new ArrayList<Map<String, Object>>();
				}
				sql.append(AttendanceQueryParam.departmentId.name().equals(list) ? " and a.dept_id in (:" : " and a.owner_id in (:").append(list).append(")");
			}
		}
		sql.append(" order by a.owner_id, a.punch_date, a.sign_time");
		List<Map<String, Object>> rows = query(sql.toString(), params, new FlipInfo(1, -1));
		Map<Object, Map<String, Integer>> counts = new HashMap<Object, Map<String, Integer>>();
		for (Map<String, Object> row : rows) {
			if (!counts.containsKey(row.get("member_id"))) {
				counts.put(row.get("member_id"), new HashMap<String, Integer>());
			}
			Map<String, Integer> count = counts.get(row.get("member_id"));
			AttendanceStateEnum state = AttendanceStateEnum.getAttendanceByState(ParamUtil.getInt(row, "state", -1));
			if (state != null && ParamUtil.getInt(row, "is_work_day", 0) == 1) {
				count.put(state.name(), count.containsKey(state.name()) ? count.get(state.name()) + 1 : 1);
			}
		}
		for (Map<String, Object> row : rows) {
			row.putAll(counts.get(row.get("member_id")));
		}
		return rows;
	}

	/**
	 * The member's punches of the state (whose punch date lies from startTime to endTime, of the account where given), a
	 * page of rows signtime, address, fixtime.
	 */
	@Override
	public List<Map<String, Object>> findRptAttendanceDetail(FlipInfo flipInfo, Map<String, Object> params) {
		StringBuilder sql = new StringBuilder("select a.sign_time as signtime, a.sign as address, a.fix_time as fixtime from attendance_info a"
				+ " where a.owner_id = :memberId and a.state = :state and a.punch_date >= :startTime and a.punch_date <= :endTime");
		if (params.containsKey(AttendanceQueryParam.accountId.name())) {
			sql.append(" and a.account_id = :accountId");
		}
		sql.append(" order by a.sign_time");
		return query(sql.toString(), params, flipInfo);
	}

	private static List<Map<String, Object>> query(String sql, Map<String, Object> params, FlipInfo flipInfo) {
		JDBCAgent agent = new JDBCAgent();
		try {
			agent.findNameByPaging(sql, params, flipInfo);
			return flipInfo.getData();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			agent.close();
		}
	}

	/** Each member's work days (of his account's calendar) from the day of firstLogonDate to yesterday. */
	@Override
	public Map<Long, Integer> getWorkDayNum(Object memberIds, Object firstLogonDate) {
		Map<Long, Integer> workDays = new HashMap<Long, Integer>();
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		Date today = Datetimes.getTodayFirstTime();
		try {
			for (Object id : (Collection<?>) memberIds) {
				Long memberId = Long.valueOf(id.toString());
				V3xOrgMember member = orgManager.getMemberById(memberId);
				int days = 0;
				for (Date day = Datetimes.getFirstTime((Date) firstLogonDate); member != null && day.before(today); day = Datetimes.addDate(day, 1)) {
					if (AttendanceUtil.isWorkDay(day, member.getOrgAccountId())) {
						days++;
					}
				}
				workDays.put(memberId, days);
			}
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
		return workDays;
	}

	/** Whether each account has regular work days set for the year and month. */
	@Override
	public Map<Long, Boolean> isWorkDayInCurrency(List<Long> accountIds, int year, int month) {
		Map<Long, Boolean> set = new HashMap<Long, Boolean>();
		try {
			for (Long accountId : accountIds) {
				set.put(accountId, !workTimeSetManager().findComnWorkDaySet(year, accountId, false, month).isEmpty());
			}
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
		return set;
	}

	/** Whether the day (yyyy/MM/dd) is a special work day of each account. */
	@Override
	public Map<Long, Boolean> isWorkDayInSpecial(List<Long> accountIds, String date) {
		Map<Long, Boolean> work = new HashMap<Long, Boolean>();
		String[] day = date.split("/");
		try {
			for (Long accountId : accountIds) {
				WorkTimeSpecial special = workTimeSetManager().findSpicalWorkDayMap(Integer.parseInt(day[0]), accountId, false,
						Integer.parseInt(day[1])).get(date);
				work.put(accountId, special != null && Integer.parseInt(special.getIsRest()) <= 0);
			}
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
		return work;
	}

	/** Whether each account has regular work days set for this year. */
	@Override
	public Map<Long, Boolean> isSetInCurrency(List<Long> accountIds) {
		Map<Long, Boolean> set = new HashMap<Long, Boolean>();
		try {
			for (Long accountId : accountIds) {
				set.put(accountId, !workTimeSetManager().findComnWorkDaySet(Calendar.getInstance().get(Calendar.YEAR), accountId, false, null).isEmpty());
			}
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		}
		return set;
	}

	/** When a member first signed in (the sign-in records of logon_log); null where none did. */
	@Override
	public Date getFirstLogonDate() {
		List<Map<String, Object>> first = query("select min(logon_time) as first_logon from logon_log", new HashMap<String, Object>(),
				new FlipInfo(1, -1));
		return (Date) first.get(0).get("first_logon");
	}

	private static WorkTimeSetManager workTimeSetManager() {
		return (WorkTimeSetManager) AppContext.getBean("workTimeSetManager");
	}
}
