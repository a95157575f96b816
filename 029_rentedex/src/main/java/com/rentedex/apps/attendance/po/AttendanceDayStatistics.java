/*
 * Persistent row holding one member's attendance for one punch date. It carries the owning unit,
 * department, team and rule ids, and four punch times for the morning and afternoon start and end,
 * each with an integer state. It also keeps day-level counters for normal, abnormal and non-work
 * days, late arrivals, early leaves, outings and missed punches. It is plain data with no derived
 * values, so a total such as missingClockCount is never recomputed here from workingMissingClock
 * and knockOffMissingClock.
 */
package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 
 * @ClassName: AttendanceDayStatistics
 * @Description: 考勤人员日考勤统计实体类
 */
public class AttendanceDayStatistics extends BasePO {

	/*
	 * 日考勤统计表
	 */
	private static final long serialVersionUID = -4887516683645350327L;

	/**
	 * 单位id
	 */
	private Long accountId;
	/**
	 * 部门id
	 */
	private Long deptId;
	/**
	 * 组id
	 */
	private Long teamId;
	/**
	 * 规则id
	 */
	private Long ruleId;
	/**
	 * 用户id
	 */
	private Long memberId;
	/**
	 * 打卡日期
	 */
	private Date punchDate;
	/**
	 * 日期星期
	 */
	private int weekDay;
	/**
	 * 上午上班时间
	 */
	private Date amStartTime;
	/**
	 * 上午下班时间
	 */
	private Date amEndTime;
	/**
	 * 下午上班时间
	 */
	private Date pmStartTime;
	/**
	 * 下午下班时间
	 */
	private Date pmEndTime;
	/**
	 * 上午上班状态
	 */
	private int amStartState;
	/**
	 * 上午下班状态
	 */
	private int amEndState;
	/**
	 * 下午上班状态
	 */
	private int pmStartState;
	/**
	 * 下午下班状态
	 */
	private int pmEndState;

	/**
	 * 正常天数
	 */
	private int normalDay;
	/**
	 * 异常天数
	 */
	private int abnormalDay;
	/**
	 *  非工作日天数
	 */
	private int nonworkdaysDay;
	/**
	 * 迟到次数
	 */
	private int lateNum;
	/**
	 * 早退次数
	 */
	private int leaveEarlyNum;
	/**
	 * 外出次数
	 */
	private int outsideNum;
	/**
	 *  缺勤记录的总次数
	 */
	private int missingClockCount;
	/**
	 * 上班缺卡
	 */
	private int workingMissingClock;
	/**
	 * 下班缺卡
	 */
	private int knockOffMissingClock;

	/**
	 * Creation and modification times are set only by the caller or a constructor; nothing here
	 * stamps them automatically.
	 */
	private Date createTime;

	private Date modifyTime;
	/**
	 * 打卡班次
	 */
	private Integer punchClass;

	/**
	 * Leaves every reference null and every int, including weekDay, the four states and all
	 * counters, at 0.
	 */
	public AttendanceDayStatistics() {
		super();
	}

	/**
	 * Copies each argument into the field of the same name. punchClass is not a parameter, so it
	 * stays null until setPunchClass is called.
	 */
	public AttendanceDayStatistics(Long accountId, Long deptId, Long teamId, Long ruleId, Long memberId, Date punchDate,
			int weekDay, Date amStartTime, Date amEndTime, Date pmStartTime, Date pmEndTime, int amStartState,
			int amEndState, int pmStartState, int pmEndState, int normalDay, int abnormalDay, int nonworkdaysDay,
			int lateNum, int leaveEarlyNum, int outsideNum, int missingClockCount, int workingMissingClock,
			int knockOffMissingClock, Date createTime, Date modifyTime) {
		super();
		this.accountId = accountId;
		this.deptId = deptId;
		this.teamId = teamId;
		this.ruleId = ruleId;
		this.memberId = memberId;
		this.punchDate = punchDate;
		this.weekDay = weekDay;
		this.amStartTime = amStartTime;
		this.amEndTime = amEndTime;
		this.pmStartTime = pmStartTime;
		this.pmEndTime = pmEndTime;
		this.amStartState = amStartState;
		this.amEndState = amEndState;
		this.pmStartState = pmStartState;
		this.pmEndState = pmEndState;
		this.normalDay = normalDay;
		this.abnormalDay = abnormalDay;
		this.nonworkdaysDay = nonworkdaysDay;
		this.lateNum = lateNum;
		this.leaveEarlyNum = leaveEarlyNum;
		this.outsideNum = outsideNum;
		this.missingClockCount = missingClockCount;
		this.workingMissingClock = workingMissingClock;
		this.knockOffMissingClock = knockOffMissingClock;
		this.createTime = createTime;
		this.modifyTime = modifyTime;
	}

	/**
	 * Takes only the ids, the date, the weekday, the four punch times and the two timestamps. The
	 * four states and all nine counters stay at 0, and punchClass stays null. For example, new
	 * AttendanceDayStatistics(a, d, t, r, m, date, 3, am1, am2, pm1, pm2, now, now) yields lateNum
	 * 0 and abnormalDay 0 until setters fill them.
	 */
	public AttendanceDayStatistics(Long accountId, Long deptId, Long teamId, Long ruleId, Long memberId, Date punchDate,
			int weekDay, Date amStartTime, Date amEndTime, Date pmStartTime, Date pmEndTime, Date createTime,
			Date modifyTime) {
		super();
		this.accountId = accountId;
		this.deptId = deptId;
		this.teamId = teamId;
		this.ruleId = ruleId;
		this.memberId = memberId;
		this.punchDate = punchDate;
		this.weekDay = weekDay;
		this.amStartTime = amStartTime;
		this.amEndTime = amEndTime;
		this.pmStartTime = pmStartTime;
		this.pmEndTime = pmEndTime;

		// The timestamps are assigned as the same Date references, not copies, so later changes to
		// the caller's Date objects show through in this record.
		this.createTime = createTime;
		this.modifyTime = modifyTime;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Long getDeptId() {
		return deptId;
	}

	public void setDeptId(Long deptId) {
		this.deptId = deptId;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public Long getRuleId() {
		return ruleId;
	}

	public void setRuleId(Long ruleId) {
		this.ruleId = ruleId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Date getPunchDate() {
		return punchDate;
	}

	public void setPunchDate(Date punchDate) {
		this.punchDate = punchDate;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	/**
	 * Punch times are Date references that may be null; the getters return them as stored, with no
	 * default.
	 */
	public Date getAmStartTime() {
		return amStartTime;
	}

	public void setAmStartTime(Date amStartTime) {
		this.amStartTime = amStartTime;
	}

	public Date getAmEndTime() {
		return amEndTime;
	}

	public void setAmEndTime(Date amEndTime) {
		this.amEndTime = amEndTime;
	}

	public Date getPmStartTime() {
		return pmStartTime;
	}

	public void setPmStartTime(Date pmStartTime) {
		this.pmStartTime = pmStartTime;
	}

	public Date getPmEndTime() {
		return pmEndTime;
	}

	public void setPmEndTime(Date pmEndTime) {
		this.pmEndTime = pmEndTime;
	}

	/**
	 * The four states are primitive ints with no enum or range check. An unset state reads as 0,
	 * which callers cannot tell apart from an explicit 0.
	 */
	public int getAmStartState() {
		return amStartState;
	}

	public void setAmStartState(int amStartState) {
		this.amStartState = amStartState;
	}

	public int getAmEndState() {
		return amEndState;
	}

	public void setAmEndState(int amEndState) {
		this.amEndState = amEndState;
	}

	public int getPmStartState() {
		return pmStartState;
	}

	public void setPmStartState(int pmStartState) {
		this.pmStartState = pmStartState;
	}

	public int getPmEndState() {
		return pmEndState;
	}

	public void setPmEndState(int pmEndState) {
		this.pmEndState = pmEndState;
	}

	/**
	 * The day counters are independent ints. Nothing keeps normalDay, abnormalDay and
	 * nonworkdaysDay consistent with each other or with the states above.
	 */
	public int getNormalDay() {
		return normalDay;
	}

	public void setNormalDay(int normalDay) {
		this.normalDay = normalDay;
	}

	public int getAbnormalDay() {
		return abnormalDay;
	}

	public void setAbnormalDay(int abnormalDay) {
		this.abnormalDay = abnormalDay;
	}

	public int getLateNum() {
		return lateNum;
	}

	public void setLateNum(int lateNum) {
		this.lateNum = lateNum;
	}

	public int getLeaveEarlyNum() {
		return leaveEarlyNum;
	}

	public void setLeaveEarlyNum(int leaveEarlyNum) {
		this.leaveEarlyNum = leaveEarlyNum;
	}

	public int getOutsideNum() {
		return outsideNum;
	}

	public void setOutsideNum(int outsideNum) {
		this.outsideNum = outsideNum;
	}

	/**
	 * missingClockCount is stored apart from the start and end missing-punch counts. For example,
	 * values of 1 and 1 can sit beside a total of 0 unless the caller sets the total to 2.
	 */
	public int getMissingClockCount() {
		return missingClockCount;
	}

	public void setMissingClockCount(int missingClockCount) {
		this.missingClockCount = missingClockCount;
	}

	public int getWorkingMissingClock() {
		return workingMissingClock;
	}

	public void setWorkingMissingClock(int workingMissingClock) {
		this.workingMissingClock = workingMissingClock;
	}

	public int getKnockOffMissingClock() {
		return knockOffMissingClock;
	}

	public void setKnockOffMissingClock(int knockOffMissingClock) {
		this.knockOffMissingClock = knockOffMissingClock;
	}

	public int getNonworkdaysDay() {
		return nonworkdaysDay;
	}

	public void setNonworkdaysDay(int nonworkdaysDay) {
		this.nonworkdaysDay = nonworkdaysDay;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * punchClass is the only boxed numeric field, so it can be null, and unboxing it into an int
	 * while it is unset throws NullPointerException.
	 */
	public Integer getPunchClass() {
		return punchClass;
	}

	public void setPunchClass(Integer punchClass) {
		this.punchClass = punchClass;
	}

}
