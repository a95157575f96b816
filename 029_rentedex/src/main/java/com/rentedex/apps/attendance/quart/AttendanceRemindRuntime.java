/*
 * Holds one attendance reminder's daily time of day, account, punch type and start date, and works
 * out the next moment its job should run.
 */
package com.rentedex.apps.attendance.quart;

import com.rentedex.ctp.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 每天任务执行的时间
 */
public class AttendanceRemindRuntime {
	/**
	 * Hour in 24-hour form, as initRemindTask reads it from Calendar.HOUR_OF_DAY.
	 */
	private int hour;
	private int minute;
	private Long accountId;
	private int punchType;
	private Date beginDate;
	private String fixTime;

	/**
	 * 消息提醒类型
	 */
	public enum RemindType {
		/**
		 * AttendRemindTask passes AttendanceRemind's value 1 to sendSystemMessage as the reminder
		 * type.
		 */
		AttendanceRemind(1), AtRemid(2);

		private int value;

		private RemindType(Integer value) {
			this.setValue(value);
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public int getPunchType() {
		return punchType;
	}

	public void setPunchType(int punchType) {
		this.punchType = punchType;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public String getFixTime() {
		return fixTime;
	}

	public void setFixTime(String fixTime) {
		this.fixTime = fixTime;
	}

	/**
	 * Takes beginDate's calendar day at hour:minute. If beginDate is strictly earlier, that moment
	 * is returned; otherwise the same time on the next day is returned. Example: beginDate 09:00
	 * with 08:20 gives 08:20 the next day.
	 */
	public Date getRuntime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.beginDate);
        Date beginTime = cal.getTime();
        Calendar time = new GregorianCalendar(cal.get(Calendar.YEAR),
                                              cal.get(Calendar.MONTH),
                                              cal.get(Calendar.DAY_OF_MONTH),
                                              this.hour,
                                              this.minute);
        Date runTime = time.getTime();
        Date result = null;
        // Equal times also roll forward, and beginDate's seconds count: 08:20:30 against 08:20
        // moves to the next day.
        if (beginTime.compareTo(runTime) < 0) {
            result = runTime;
        }else{
            result = DateUtil.addDay(runTime, 1);
        }
        return result;
    }

}
