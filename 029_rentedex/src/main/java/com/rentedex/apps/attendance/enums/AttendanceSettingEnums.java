/*
 * Groups the attendance module's fixed code tables as nested enums, each mapping an integer key to
 * a label string and, for some, a second value. Each enum follows one pattern: the constructor
 * fills the fields, getters and setters expose them, and a static lookup scans values() in
 * declaration order. The lookup returns the first constant whose key matches, or null when none
 * does, and callers use it to turn a stored int back into a constant.
 */
package com.rentedex.apps.attendance.enums;

public class AttendanceSettingEnums {
	/**
	 * 考勤排班类型
	 *
	 *
	 */
	public enum AttendanceArrangeType {

		/**
		 * Keys 0, 1 and 2 select the arrange type, and the third argument, kept in managerName, is
		 * a fully qualified class name string, one per type.
		 */
		fixedAttendance(0, "固定排班", "com.rentedex.apps.attendance.build.AttendanceFixedBuilder"), periodicAttendance(1, "周期排班",
				"com.rentedex.apps.attendance.build.AttendancePeriodicBuilder"), simpleAttendance(2, "简单排班",
				"com.rentedex.apps.attendance.build.AttendanceSimpleBuilder");

		// 0 固定排班 ,1周期排班 ,2 简单排班
		private int key;

		private String text;

		private String managerName;

		private AttendanceArrangeType(int key, String text, String managerName) {
			this.key = key;
			this.text = text;
			this.managerName = managerName;
		}

		public int getKey() {
			return key;
		}

		/**
		 * Enum constants are single shared instances, so a setter changes the field for every
		 * holder of that constant, and later lookups match against the changed key.
		 */
		public void setKey(int key) {
			this.key = key;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getManagerName() {
			return managerName;
		}

		public void setManagerName(String managerName) {
			this.managerName = managerName;
		}

		/**
		 * Linear scan over the three constants: key 1 returns periodicAttendance, while key 5
		 * returns null, which callers must handle.
		 */
		public static AttendanceArrangeType getAttendanceArrangeType(int key) {

			AttendanceArrangeType pt = null;
			for (AttendanceArrangeType arrangeType : values()) {
				if (arrangeType.getKey() == key) {
					pt = arrangeType;
					break;
				}
			}
			return pt;
		}
	}

	/**
	 * 考勤班类型
	 *
	 *
	 */
	public enum AttendanceClassType {

		/**
		 * The key runs 0..2 while the value runs 1..3, one more than the key, and
		 * getAttendanceClassTypeByValue matches on the value. The first two texts are dotted key
		 * strings, while threeTimes carries a literal label.
		 */
		oneTimes(0, "attendance.setting.class.type.oneTimes", 1), twoTimes(1, "attendance.setting.class.type.twoTimes", 2), threeTimes(2,
				"一天三次上下班", 3);

		// 班值
		private int key;

		private String text;

		private int value;

		private AttendanceClassType(int key, String text, int value) {
			this.key = key;
			this.text = text;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public static AttendanceClassType getAttendanceClassType(int key) {
			AttendanceClassType pls = null;
			for (AttendanceClassType cls : values()) {
				if (cls.getKey() == key) {
					pls = cls;
					break;
				}
			}
			return pls;
		}

		/**
		 * Matches the value instead of the key: value 2 returns twoTimes, whose key is 1, and
		 * value 0 or 4 returns null.
		 */
		public static AttendanceClassType getAttendanceClassTypeByValue(int value) {
			AttendanceClassType pls = null;
			for (AttendanceClassType cls : values()) {
				if (cls.getValue() == value) {
					pls = cls;
					break;
				}
			}
			return pls;
		}
	}

	/**
	 * 打卡位置
	 *
	 *
	 */
	public enum PunchArea {

		/**
		 * Keys 0..3 follow declaration order, and each text equals the constant's own name.
		 */
		amSignIn(0, "amSignIn"), amSignBack(1, "amSignBack"), pmSignIn(2, "pmSignIn"), pmSignBack(3, "pmSignBack");

		private int key;

		private String text;

		private PunchArea(int key, String text) {
			this.key = key;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public static PunchArea getPunchArea(int key) {
			PunchArea pls = null;
			for (PunchArea cls : values()) {
				if (cls.getKey() == key) {
					pls = cls;
					break;
				}
			}
			return pls;
		}
	}

	public enum AttendanceState {
                /**
                 * non has key -1, so getAttendanceState(-1) returns non rather than null, and only
                 * keys outside -1..4 give null. outside comes last in declaration order but
                 * carries key 4.
                 */
                normal(0, "attendance.common.setting.state.normal"), late(1, "attendance.common.setting.state.late"), leave(2,
				"attendance.common.setting.state.leaveEarly"), absence(3, "attendance.common.absence"), non(-1, ""),

		/**
		 * 外出打卡
		 */
		outside(4, "attendance.common.setting.state.outer");
		
		private int key;

		private String text;

		private AttendanceState(int key, String text) {
			this.key = key;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public static AttendanceState getAttendanceState(int key) {
			AttendanceState pls = null;
			for (AttendanceState cls : values()) {
				if (cls.getKey() == key) {
					pls = cls;
					break;
				}
			}
			return pls;
		}
	}
	
	public enum AttendanceCrossDay {
	
		/**
		 * noCross uses -1 and the crossing variants use 0..3, so getAttendanceCross(-1) yields
		 * noCross while an unknown key such as 7 yields null.
		 */
		noCross(-1, "不跨天"), allDay(0, "正常跨天"), amCross(1, "上午时间段跨天"), midCross(2, "上午下班下午上班跨天"), pmCross(3, "下午时间段跨天");
		
		private int key;

		private String text;

		private AttendanceCrossDay(int key, String text) {
			this.key = key;
			this.text = text;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public static AttendanceCrossDay getAttendanceCross(int key) {
			AttendanceCrossDay pls = null;
			for (AttendanceCrossDay cls : values()) {
				if (cls.getKey() == key) {
					pls = cls;
					break;
				}
			}
			return pls;
		}
	}
	
	public enum AttendanceRemindTime {
	
		/**
		 * Key and minutes differ: key 4 resolves to thirty, whose getTime is 30, and noRemind
		 * pairs key -1 with 0 minutes.
		 */
		noRemind(-1, 0), five(0, 5),ten(1,10),fifteen(2,15),twenty(3,20),thirty(4,30),oneHour(5,60);
		private int key;

		// 提醒提前的分钟数
		private int time;

		private AttendanceRemindTime(int key, int time) {
			this.key = key;
			this.time = time;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public static AttendanceRemindTime getAttendanceRemindTime(int key) {
			AttendanceRemindTime pls = null;
			for (AttendanceRemindTime cls : values()) {
				if (cls.getKey() == key) {
					pls = cls;
					break;
				}
			}
			return pls;
		}
	}

	public enum AttendanceWeekDay {
		
		/**
		 * Keys 1..7 follow declaration order, and each weekDay is a dotted key string ending in
		 * the same digit.
		 */
		one(1, "attendance.common.week1"), two(2, "attendance.common.week2"), three(3, "attendance.common.week3"),
		fouw(4, "attendance.common.week4"), five(5, "attendance.common.week5"), six(6, "attendance.common.week6"),
		seven(7, "attendance.common.week7");
		
		private int key;
		
		private String weekDay;
		
		AttendanceWeekDay(int key, String weekDay){
			this.key = key;
			this.weekDay = weekDay;
		}
		
		/**
		 * Returns the weekDay string rather than the constant: key 3 gives
		 * "attendance.common.week3", while 0 or 8 give null.
		 */
		public static String getWeekDay(int key){
			AttendanceWeekDay[] attendanceWeekDays = AttendanceWeekDay.values();
			String result = null;
			for(int i=0;i<attendanceWeekDays.length;i++){
				AttendanceWeekDay attendanceWeekDay = attendanceWeekDays[i];
				if(attendanceWeekDay.key==key){
					result = attendanceWeekDay.getWeekDay();
					break;
				}
			}
			return result;
		}
		
		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public String getWeekDay() {
			return weekDay;
		}

		public void setWeekDay(String weekDay) {
			this.weekDay = weekDay;
		}

	}

}
