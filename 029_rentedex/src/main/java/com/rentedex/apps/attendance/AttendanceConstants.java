/*
 * Defines the constant vocabulary of the attendance module: default cell texts, numeric data-type
 * codes, and a set of enums that pair integer or letter keys with message-key strings or literal
 * labels. Lookup enums (clock type, source, button state, punch state, date range, reminder
 * offset) each offer a linear scan over values() that returns the first constant whose key, name
 * or time matches, or null when none does. The table enums describe report columns as key, label,
 * default text, data type, clickable flag, color, sort flag and, for two of them, a hover flag. No
 * method here depends on another or on call order; the only shared state is the enum constants
 * themselves, whose setters change a field for every caller in the JVM.
 */
package com.rentedex.apps.attendance;

/**
 * Holder of static constants and nested enums only; it declares no instance fields or methods of
 * its own.
 */
public class AttendanceConstants {
    /**
     * Default cell texts; the table enums below use "0" as the default for count columns and "-"
     * for text columns, with "" for a few optional columns such as device.
     */
    public static final String DEFAULT_VALUE_ZERO = "0";

    public static final String DEFAULT_VALUE_BAR = "-";

    public static final String DEFAULT_VALUE_BLANK = "";

    /**
     * Distinct integer data-type codes with gaps between them. The table enums' type fields hold 1
     * and 7, which equal DATA_TYPE_TEXT and DATA_TYPE_INTEGER, matching the in-code note that 7
     * marks positive whole numbers.
     */
    public static final int DATA_TYPE_NUMERIC = 0;// 数字

    public static final int DATA_TYPE_TEXT = 1;// 字符

    public static final int DATA_TYPE_BLANK = 3;// 空值

    public static final int DATA_TYPE_DATE = 5;// 日期

    public static final int DATA_TYPE_DATETIME = 6;// 时间

    public static final int DATA_TYPE_INTEGER = 7;// 整数

    public static final int DATA_TYPE_PERCENT = 10;// 百分比

    public static final int DATA_TYPE_TIME_LONG = 11;// 长时间

    /**
     * Clock-in kinds keyed 1 to 3, each carrying a message key for its label rather than display
     * text.
     */
    public enum AttendanceType {
        /* 签到*/
        attend(1, "attendance.common.clockin"),
        /* 签退 */
        leave(2, "attendance.common.clockout"),
        /*外勤*/
        outer(3, "attendance.common.outside");

        /**
         * Enum constants are single shared instances, so the setters below change key or value for
         * every caller, and getByKey then searches the changed keys.
         */
        private int key;
        private String value;

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key; }

		public String getValue() { return value; }
		public void setValue(String value) { this.value = value; }
		//@formatter:on

        private AttendanceType(int key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose key equals the
         * argument; getByKey(2) returns leave, and any key outside 1 to 3, such as 0, returns
         * null, so callers must null-check.
         */
        public static AttendanceType getByKey(int key) {
            AttendanceType[] enums = AttendanceType.values();
            for (AttendanceType _enum : enums) {
                if (_enum.getKey() == key) {
                    return _enum;
                }
            }
            return null;
        }
    }

    /*### 打卡来源 ###*/
    public enum AttendanceSourceEnum {
        /**
         * Punch sources keyed 1 to 3; wifi's value is the literal "wifi", while PC and mobile hold
         * message keys.
         */
        PC(1, "attendance.common.pc"),
        mobile(2, "attendance.common.mobile"),
        wifi(3, "wifi");

        private int key;
        private String value;

        private AttendanceSourceEnum(int key, String value) {
            this.key = key;
            this.value = value;
        }

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key; }

		public String getValue() { return value; }
		public void setValue(String value) { this.value = value; }
		//@formatter:on

        public static AttendanceSourceEnum getByKey(int key) {
            // Same first-match linear scan as AttendanceType.getByKey; getByKey(3) yields wifi,
            // and an unknown key yields null.
            AttendanceSourceEnum[] enums = AttendanceSourceEnum.values();
            for (AttendanceSourceEnum _enum : enums) {
                if (_enum.getKey() == key) {
                    return _enum;
                }
            }
            return null;
        }
    }

    /*### button状态 ###*/
    public enum AttendanceButtonStateEnum {
        /**
         * Button states keyed 1 to 4; attend and leave reuse the keys 1 and 2 that AttendanceType
         * gives its constants of the same names.
         */
        attend(1, "attendance.common.button.signIn"),
        leave(2, "attendance.common.button.signOut"),
        late(3, "attendance.common.setting.state.late"),
        early(4, "attendance.common.setting.state.leaveEarly");

        private int key;
        private String value;

        private AttendanceButtonStateEnum(int key, String value) {
            this.key = key;
            this.value = value;
        }

        public static AttendanceButtonStateEnum getAttendanceByState(int key) {
            // Matches on the integer key, not the ordinal; getAttendanceByState(4) returns early,
            // and 0 or 5 returns null.
            AttendanceButtonStateEnum[] enums = values();
            for (AttendanceButtonStateEnum s : enums) {
                if (s.getKey() == key) {
                    return s;
                }
            }
            return null;
        }

        //@formatter:off
		public static AttendanceButtonStateEnum getAttendanceByName(String name) {
			// Compares the exact constant name, so the match is case-sensitive: "late" finds late
			// but "LATE" returns null. A null argument also returns null, because
			// name().equals(null) is false.
			AttendanceButtonStateEnum[] enums = values();
			for (AttendanceButtonStateEnum s : enums) {
				if (s.name().equals(name)) {
					return s;
				}
			}
			return null;
		}
		public int getKey() { return key; }

		public void setKey(int key) { this.key = key; }

		public String getValue() { return value; }

		public void setValue(String value) { this.value = value; }
		//@formatter:on
    }

    /*### 打卡状态  ### */
    public enum AttendanceStateEnum {
        /**
         * Punch outcomes keyed 1 to 7, covering missing, late or early, and normal results for
         * each clock direction plus outside work.
         */
        attendndk(1, "attendance.common.attendndk"),
        leavendk(2, "attendance.common.leavendk"),
        attendlate(3, "attendance.common.attendlate"),
        leaveearly(4, "attendance.common.leaveearly"),
        attendnormal(5, "attendance.common.attendnormal"),
        leavenormal(6, "attendance.common.leavenormal"),
        outernormal(7, "attendance.common.normal");

        private int key;
        private String value;

        private AttendanceStateEnum(int key, String value) {
            this.key = key;
            this.value = value;
        }

        public static AttendanceStateEnum getAttendanceByState(int key) {
            // First-match scan by integer key; getAttendanceByState(7) gives outernormal, and
            // anything outside 1 to 7 gives null.
            AttendanceStateEnum[] enums = values();
            for (AttendanceStateEnum s : enums) {
                if (s.getKey() == key) {
                    return s;
                }
            }
            return null;
        }

        //@formatter:off
		public static AttendanceStateEnum getAttendanceByName(String name) {
			// Case-sensitive exact match on the constant name, returning null for a null or
			// unknown name; "attendlate" finds the key-3 constant.
			AttendanceStateEnum[] enums = values();
			for (AttendanceStateEnum s : enums) {
				if (s.name().equals(name)) {
					return s;
				}
			}
			return null;
		}
		public int getKey() { return key; }

		public void setKey(int key) { this.key = key; }

		public String getValue() { return value; }

		public void setValue(String value) { this.value = value; }
		//@formatter:on
    }

    /*### 接口请求参数  ### */
    public enum AttendanceQueryParam {
        /**
         * Plain constants with no fields; only their names and ordinals are available to callers.
         * The trailing comments mark punchType as the current morning or afternoon punch,
         * punchDate as the monthly staff statistic's time filter, classType as the current shift
         * and fixTime as the expected clock time.
         */
        pageNo,
        pageSize,
        id,
        startTime,
        endTime,
        type,
        memberId,
        departmentId,
        accountId,
        state,
        signTime,
        hasAddIcon,
        flipinfo,
        columnName,
        selectRange,
        selectTime,
        selectAll,
        selectDept,
        selectMember,
        currentMonth,
        sepcifyTime,
        memberName,
        departmentName,
        thead,
        receiveIds,
        attendRemind,
        leaveRemind,
        punchType, // 当前打卡类型 上午打卡 / 下午打卡
        punchDate, //月考勤员工统计-时间条件
        classType, // 当前班次
        fixTime;  // 理应打卡时间（签到/签退/null）
    }

    /*### 时间区间 ###*/
    public enum AttendanceDateRange {
        /**
         * Look-back ranges keyed 1 to 8 in increasing length, from one month to five years; each
         * value is a message key, and the span itself is not stored as a number.
         */
        oneMonthBefore(1, "attendance.common.month1"),
        threeMonthBefore(2, "attendance.common.month3"),
        sixMonthBefore(3, "attendance.common.month6"),
        nineMonthBefore(4, "attendance.common.month9"),
        oneYearBefore(5, "attendance.common.year1"),
        twoYearBefore(6, "attendance.common.year2"),
        threeYearBefore(7, "attendance.common.year3"),
        fiveYearBefore(8, "attendance.common.year5");


        private int key;
        private String value;

        private AttendanceDateRange(int key, String value) {
            this.key = key;
            this.value = value;
        }

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key; }

		public String getValue() { return value; }
		public void setValue(String value) { this.value = value; }
		//@formatter:on

        public static AttendanceDateRange getRange(int range) {
            // Linear scan by key; getRange(3) returns sixMonthBefore, and a key of 0 or 9 returns
            // null.
            AttendanceDateRange[] enums = AttendanceDateRange.values();
            for (AttendanceDateRange _enum : enums) {
                if (_enum.getKey() == range) {
                    return _enum;
                }
            }
            return null;
        }

    }

    /**
     * 人员详情 考勤类型
     *
     */
    public enum PersonDetailsAttendanceTypeEnum {
        /**
         * Filter for the person-details view: keys 1 to 3 and their message keys repeat
         * AttendanceType's, and ALL adds key 0 for no filter. No lookup method is defined, so
         * callers resolve keys themselves.
         */
        ALL(0, "attendance.common.all"),
        SIGNIN(1, "attendance.common.clockin"),
        SIGNOUT(2, "attendance.common.clockout"),
        OUTER(3, "attendance.common.outside");

        private int key;
        private String value;

        private PersonDetailsAttendanceTypeEnum(int key, String value) {
            this.key = key;
            this.value = value;
        }

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key; }
		public String getValue() { return value; }
		public void setValue(String value) { this.value = value; }
		//@formatter:on
    }

    /**
     * 统计常量
     *
     */
    public enum AttendanceStaffStatistTable {
        /* 姓名部门列属性	 */
        membername("a", "attendance.common.name", "-", 1, false, "", false),

        /**
         * Column descriptors for the staff statistics table: key is a one-letter column id, text
         * the label, defaultText the empty-cell value, type the data-type code, then clickable,
         * color and sortable flags.
         */
        departmentname("b", "attendance.common.department", "-", 1, false, "", false),
        /*

            7:正整数 0:数值
         */
        normal("c", "正常天数", "0", 7, true, "blue", false),

        /**
         * Unlike the name and department columns, the count columns here carry literal label text
         * instead of message keys, and all are clickable integer columns shown in blue with "0" as
         * the default.
         */
        except("d", "异常天数", "0", 7, true, "blue", false),

        ndk("e", "未打卡天数", "0", 7, true, "blue", false),

        restdk("f", "非工作日打卡天数", "0", 7, true, "blue", false),

        outerdk("g", "外勤打卡天数", "0", 7, true, "blue", false),

        attendlate("h", "迟到次数", "0", 7, true, "blue", false),

        leaveearly("i", "早退次数", "0", 7, true, "blue", false),

        attendndk("j", "上班未打卡次数", "0", 7, true, "blue", false),

        leavendk("k", "下班未打卡次数", "0", 7, true, "blue", false);


        /**
         * Every field has a setter, so a column's label, default, type or flags can be changed at
         * run time for all users of that constant.
         */
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*	是否排序	 */
        private boolean isOrder;

        //@formatter:off
		private AttendanceStaffStatistTable(String key, String text, String defaultText, int type,
				boolean isClick, String color, boolean isOrder) {
			// Assigns the seven constructor arguments to their fields in declaration order; each
			// constant's argument list must keep that order.
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}
		public String getKey() { return key; }
		public void setKey(String key) { this.key = key; }

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getDefaultText() { return defaultText; }
		public void setDefaultText(String defaultText) { this.defaultText = defaultText; }
		public int getType() { return type; }
		public void setType(int type) { this.type = type; }
		public boolean isClick() { return isClick; }
		public void setClick(boolean isClick) { this.isClick = isClick; }
		public String getColor() { return color; }
		public void setColor(String color) { this.color = color; }
		public boolean isOrder() { return isOrder; }
		public void setOrder(boolean isOrder) { this.isOrder = isOrder; }
		//@formatter:on
    }

    /**
     * 统计常量--正常 异常
     *
     */
    public enum AttendancePerfosnStatistTable {
        /**
         * Per-outcome count columns keyed "c" to "l", each a clickable blue integer column
         * defaulting to "0".
         */
        attendndk("c", "attendance.common.attendndk", "0", 7, true, "blue", false),

        leavendk("d", "attendance.common.leavendk", "0", 7, true, "blue", false),

        /**
         * The only column in this enum with isClick false, so it is the one count here that is not
         * clickable.
         */
        ndk("e", "attendance.common.ndk", "0", 7, false, "blue", false),

        attendlate("f", "attendance.common.attendlate", "0", 7, true, "blue", false),

        leaveearly("g", "attendance.common.leaveearly", "0", 7, true, "blue", false),

        attendlateandleaveearly("h", "attendance.common.attendlateandleaveearly", "0", 7, true, "blue", false),

        normal("i", "attendance.common.normal", "0", 7, true, "blue", false),

        attendndkandleaveearly("j", "attendance.common.attendndkandleaveearly", "0", 7, true, "blue", false),

        attendlateandleavendk("k", "attendance.common.attendlateandleavendk", "0", 7, true, "blue", false),

        restdk("l", "attendance.common.restdk", "0", 7, true, "blue", false)
        ;

        /**
         * Same seven-field column layout as AttendanceStaffStatistTable, with setters that mutate
         * the shared constants.
         */
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*	是否排序	 */
        private boolean isOrder;

        //@formatter:off
		private AttendancePerfosnStatistTable(String key, String text, String defaultText, int type,
				boolean isClick, String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}
		public String getKey() { return key;}
		public void setKey(String key) { this.key = key; }

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }

		public String getDefaultText() { return defaultText;}
		public void setDefaultText(String defaultText) { this.defaultText = defaultText; }

		public int getType() { return type; }
		public void setType(int type) { this.type = type; }

		public boolean isClick() {return isClick;}
		public void setClick(boolean isClick) { this.isClick = isClick; }

		public String getColor() { return color; }
		public void setColor(String color) { this.color = color; }

		public boolean isOrder() {return isOrder;}
		public void setOrder(boolean isOrder) { this.isOrder = isOrder;}
		//@formatter:on
    }

    /**
     * 统计常量--人员详情
     *
     */
    public enum AttendanceStatistDetailTable {
        /**
         * Three text columns for a person's detail rows, each defaulting to "-", not clickable,
         * uncolored and unsorted.
         */
        signtime("a", "attendance.common.signintime", "-", 1, false, "", false),

        address("b", "attendance.common.clockinadd", "-", 1, false, "", false),

        fixtime("c", "attendance.common.practicaltime", "-", 1, false, "", false);

        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*	是否排序	 */
        private boolean isOrder;

        //@formatter:off
		private AttendanceStatistDetailTable(String key, String text, String defaultText, int type,
				boolean isClick,String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}
		public String getKey() { return key;}
		public void setKey(String key) { this.key = key; }

		public String getText() { return text; }
		public void setText(String text) { this.text = text; }

		public String getDefaultText() { return defaultText;}
		public void setDefaultText(String defaultText) { this.defaultText = defaultText; }

		public int getType() { return type; }
		public void setType(int type) { this.type = type; }

		public boolean isClick() { return isClick; }
		public void setClick(boolean isClick) { this.isClick = isClick; }

		public String getColor() { return color; }
		public void setColor(String color) { this.color = color; }

		public boolean isOrder() { return isOrder;}
		public void setOrder(boolean isOrder) { this.isOrder = isOrder; }
		//@formatter:on
    }

    /**
     * * 员工报表table
     *
     */
    public enum AttendanceStaffInfoTable {
        /*姓名部门列属性*/
        membername("a", "attendance.common.name", "-", 1, false, "", false, false),

        /**
         * Staff report columns; the letter keys do not follow declaration order (sign is "g",
         * deviceInfo "h", remark "i") and skip "e" and "f", so a column must be found by its key,
         * not its ordinal. Only remark and modifynum set the eighth flag, isHover, and modifynum
         * defaults to "0" while deviceInfo defaults to "".
         */
        departmentname("b", "attendance.common.department", "-", 1, false, "", false, false),
        /*	打卡日期		 */
        punchdate("c", "attendance.common.staff.punchDay", "-", 1, false, "", false, false),
        /* 打卡时间	 */
        signtime("d", "attendance.common.staff.punchClock", "-", 1, false, "", false, false),
        /* 打卡地点	 */
        sign("g", "attendance.common.staff.punchAddress", "-", 1, false, "", false, false),

        /* 备注	*/
        remark("i", "attendance.common.ps", "-", 1, false, "", false, true),
        /* 设备	 */
        deviceInfo("h", "attendance.page.label.device", "", 1, false, "", false, false),
        /* 修改次数	 */
        modifynum("j", "attendance.common.modifyNum", "0", 1, false, "", false, true);

        /**
         * Adds isHover to the shared column layout; every field is mutable through its setter.
         */
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*	是否排序	 */
        private boolean isOrder;
        /*是否Hover	*/
        private boolean isHover;

        /**
         * Stores all eight arguments, the last being the hover flag, so constants of this enum
         * need eight values rather than seven.
         */
        private AttendanceStaffInfoTable(String key, String text, String defaultText, int type,
                                         boolean isClick,String color, boolean isOrder,boolean isHover) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isHover = isHover;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDefaultText() {
            return defaultText;
        }

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean isClick) {
            this.isClick = isClick;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isOrder() {
            return isOrder;
        }

        public void setOrder(boolean isOrder) {
            this.isOrder = isOrder;
        }

        public boolean isHover() {
            return isHover;
        }

        public void setHover(boolean isHover) {
            this.isHover = isHover;
        }



    }

    /**
     * Columns for a single person's punch records keyed "a" to "f" in order; only remark sets
     * isHover, and remark and deviceInfo default to "" rather than "-".
     */
    public enum AttendancePersonInfoTable {
        /* 时间		 */
        signtime("a", "attendance.common.time2", "-", 1, false, "", false, false),
        /* 理论时间	 */
        fixtime("b", "attendance.common.practicaltime", "-", 1, false, "", false, false),
        /* 打卡类型		 */
        signtype("c", "attendance.common.type", "-", 1, false, "", false, false),
        /* 地址		 */
        sign("d", "attendance.common.add", "-", 1, false, "", false, false),
        /*	备注	 */
        remark("e", "attendance.common.ps", "", 1, false, "", false, true),
        /* 设备		 */
        deviceInfo("f", "attendance.page.label.device", "", 1, false, "", false, false);
        /**
         * Same eight-field layout as AttendanceStaffInfoTable, including the hover flag.
         */
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*是否排序*/
        private boolean isOrder;
        /*是否Hover*/
        private boolean isHover;

        /**
         * Assigns the eight arguments to fields in the order the constants list them.
         */
        private AttendancePersonInfoTable(String key, String text, String defaultText, int type,
                                          boolean isClick,String color, boolean isOrder,boolean isHover) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isHover = isHover;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDefaultText() {
            return defaultText;
        }

        public void setDefaultText(String defaultText) {
            this.defaultText = defaultText;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean isClick) {
            this.isClick = isClick;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public boolean isOrder() {
            return isOrder;
        }

        public void setOrder(boolean isOrder) {
            this.isOrder = isOrder;
        }

        public boolean isHover() {
            return isHover;
        }

        public void setHover(boolean isHover) {
            this.isHover = isHover;
        }



    }

    // 考勤提醒
    public enum AttendanceRemindEnum {
        // 不提醒
        noRemind(1, "attendance.common.noremind"),
        // 提醒
        remind(2, "attendance.common.remind");

        /**
         * Two reminder settings, keyed 1 for no reminder and 2 for reminder, each with a message
         * key; no lookup method is given.
         */
        private int key;
        private String value;

        private AttendanceRemindEnum(int key, String value) {
            this.key = key;
            this.value = value;
        }

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key; }

		public String getValue() { return value; }

		public void setValue(String value) {this.value = value; }
		//@formatter:on
    }

    // 提醒包含时长
    public enum AttendanceRemindTimeEnum {
        /**
         * Reminder offsets: key is an id, time a signed minute offset where negative means before,
         * value a message key. Keys are not in time order; before5 has key 8 and before0, the
         * no-reminder entry, has key 1 and time 0.
         */
        before5(8, -5, "attendance.common.before5"),
        before10(3, -10, "attendance.common.before10"),
        before30(4, -30, "attendance.common.before30"),
        before60(5, -60, "attendance.common.before60"),
        before120(6, -120, "attendance.common.before120"),
        /**
         * before0 shares its message key with AttendanceRemindEnum.noRemind, tying a zero offset
         * to the no-reminder label.
         */
        before0 (1,0,"attendance.common.noremind");

        /**
         * key and time are looked up separately, so each must stay unique within this enum for the
         * two finders to return one constant.
         */
        private int key;
        private int time;
        private String value;

        private AttendanceRemindTimeEnum(int key, int time, String value) {
            this.key = key;
            this.time = time;
            this.value = value;
        }

        /**
         * 按 key 查找，未匹配时返回 null
         *
         * @param key
         * @return
         */
        public static AttendanceRemindTimeEnum getByKey(int key) {
            // Stops at the first key match; getByKey(8) returns before5, getByKey(2) returns null
            // since no constant has key 2.
            AttendanceRemindTimeEnum[] times = AttendanceRemindTimeEnum.values();
            AttendanceRemindTimeEnum remind = null;
            for (int i = 0; i < times.length; i++) {
                if (key == times[i].getKey()) {
                    remind = times[i];
                    break;
                }
            }
            return remind;
        }

        public static AttendanceRemindTimeEnum getByTime(int value) {
            // Matches the signed offset, not the key: getByTime(-30) returns before30,
            // getByTime(0) returns before0, and a positive value such as 30 returns null because
            // every time is zero or negative.
            AttendanceRemindTimeEnum[] times = AttendanceRemindTimeEnum.values();
            AttendanceRemindTimeEnum remind = null;
            for (int i = 0; i < times.length; i++) {
                if (value == times[i].getTime()) {
                    remind = times[i];
                    break;
                }
            }
            return remind;
        }

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key; }
		/**
		 * Offset in minutes, zero or negative for all the declared constants.
		 */
		public int getTime() { return time; }
		public void setTime(int time) { this.time = time; }

		public String getValue() { return value; }

		public void setValue(String value) { this.value = value; }
		//@formatter:on
    }

    /**
     * 操作日志
     *
     */
    public enum AttendanceLogAction {
        /**
         * The only constant, carrying the integer log id that getLogId returns.
         */
        Attendance_update(725);

        private int logId;

        private AttendanceLogAction(int logId) {
            this.logId = logId;
        }

        public int getLogId() {
            return logId;
        }

        public void setLogId(int logId) {
            this.logId = logId;
        }
    }


    /*考勤设置*/
    public enum AttendanceSettingType {
        /**
         * Setting kinds with no fields; callers can use only their names and ordinals.
         */
        LBS,
        WIFI,
        IP
    }

    /**
     * 月员工统计表
     *
     */
    public enum AttendanceMonthStaffStatistTable {
        /*姓名部门列属性	 */
        membername("a", "attendance.common.name", "-", 1, false, "", false),
        /**
         * Monthly staff columns keyed "a" to "k" in declaration order, using the same seven-field
         * layout as the other statistics tables.
         */
        deptname("b", "attendance.common.department", "-", 1, false, "", false),
        /**
         * From here on every column is a clickable blue integer count defaulting to "0"; only the
         * name and department columns are text with "-".
         */
        normalDay("c", "attendance.common.staff.normalDay", "0", 7, true, "blue", false),
        abNormalDay("d", "attendance.common.staff.abnormalDay", "0", 7, true, "blue", false),
        nonworkdaysDay("e", "attendance.common.staff.nonworkdaysDay", "0", 7, true, "blue", false),
        outsideNum("f", "attendance.common.staff.outsideNum", "0", 7, true, "blue", false),
        lateNum("g", "attendance.common.staff.lateNum", "0", 7, true, "blue", false),
        leaveEarlyNum("h", "attendance.common.staff.leaveEarlyNum", "0", 7, true, "blue", false),
        missingclockCount("i", "attendance.common.staff.missingClockCount", "0", 7, true, "blue", false),
        workingMissingclock("j", "attendance.common.staff.workingMissingClock", "0", 7, true, "blue", false),
        knockoffMissingclock("k", "attendance.common.staff.knockOffMissingClock", "0", 7, true, "blue", false);

        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*	是否排序	 */
        private boolean isOrder;
        //@formatter:off
		private AttendanceMonthStaffStatistTable(String key, String text, String defaultText, int type,
				boolean isClick, String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}
		public String getKey() { return key; }
		public void setKey(String key) { this.key = key; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getDefaultText() { return defaultText; }
		public void setDefaultText(String defaultText) { this.defaultText = defaultText; }
		public int getType() { return type; }
		public void setType(int type) { this.type = type; }
		public boolean isClick() { return isClick; }
		public void setClick(boolean isClick) { this.isClick = isClick; }
		public String getColor() { return color; }
		public void setColor(String color) { this.color = color; }
		public boolean isOrder() { return isOrder; }
		public void setOrder(boolean isOrder) { this.isOrder = isOrder; }
		//@formatter:on
    }

    /**
     * 日员工统计表
     *
     */
    public enum AttendanceDayStaffStatistTable {
        /*姓名部门列属性	 */
        memberName("a", "attendance.common.name", "-", 1, false, "", false),
        /**
         * Daily staff columns keyed "a" to "u" in order. Columns "c" to "l" are text cells for the
         * punch date, shift and the four morning and afternoon clock-in and clock-out times and
         * states, and each defaults to "-".
         */
        deptName("b", "attendance.common.department", "-", 1, false, "", false),
        punchDate("c", "attendance.common.staff.punchDay", "-", 1, false, "", false),
        classType("d", "attendance.common.staff.punchClass", "-", 1, false, "", false),
        amStartTime("e", "attendance.common.staff.amSignInTime", "-", 1, false, "", false),
        amStartState("f", "attendance.common.staff.amSignInState", "-", 1, false, "", false),
        amEndTime("g", "attendance.common.staff.amSignOutTime", "-", 1, false, "", false),
        amEndState("h", "attendance.common.staff.amSignOutState", "-", 1, false, "", false),
        pmStartTime("i", "attendance.common.staff.pmSignInTime", "-", 1, false, "", false),
        pmStartState("j", "attendance.common.staff.pmSignInState", "-", 1, false, "", false),
        pmEndTime("k", "attendance.common.staff.pmSignOutTime", "-", 1, false, "", false),
        pmEndState("l", "attendance.common.staff.pmSignOutState", "-", 1, false, "", false),
        /**
         * The remaining columns from "m" to "u" repeat the monthly table's count columns as
         * clickable blue integers defaulting to "0".
         */
        normalDay("m", "attendance.common.staff.normalDay", "0", 7, true, "blue", false),
        abnormalDay("n", "attendance.common.staff.abnormalDay", "0", 7, true, "blue", false),
        nonworkdaysDay("o", "attendance.common.staff.nonworkdaysDay", "0", 7, true, "blue", false),
        outsideNum("p", "attendance.common.staff.outsideNum", "0", 7, true, "blue", false),
        lateNum("q", "attendance.common.staff.lateNum", "0", 7, true, "blue", false),
        leaveEarlyNum("r", "attendance.common.staff.leaveEarlyNum", "0", 7, true, "blue", false),
        missingClockCount("s", "attendance.common.staff.missingClockCount", "0", 7, true, "blue", false),
        workingMissingClock("t", "attendance.common.staff.workingMissingClock", "0", 7, true, "blue", false),
        knockOffMissingClock("u", "attendance.common.staff.knockOffMissingClock", "0", 7, true, "blue", false);

        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        /*文本颜色*/
        private String color;
        /*	是否排序	 */
        private boolean isOrder;
        //@formatter:off
		private AttendanceDayStaffStatistTable(String key, String text, String defaultText, int type,
				boolean isClick, String color, boolean isOrder) {
			this.key = key;
			this.text = text;
			this.defaultText = defaultText;
			this.type = type;
			this.isClick = isClick;
			this.color = color;
			this.isOrder = isOrder;
		}
		public String getKey() { return key; }
		public void setKey(String key) { this.key = key; }
		public String getText() { return text; }
		public void setText(String text) { this.text = text; }
		public String getDefaultText() { return defaultText; }
		public void setDefaultText(String defaultText) { this.defaultText = defaultText; }
		public int getType() { return type; }
		public void setType(int type) { this.type = type; }
		public boolean isClick() { return isClick; }
		public void setClick(boolean isClick) { this.isClick = isClick; }
		public String getColor() { return color; }
		public void setColor(String color) { this.color = color; }
		public boolean isOrder() { return isOrder; }
		public void setOrder(boolean isOrder) { this.isOrder = isOrder; }
		//@formatter:on
    }

    /**
     * 当前打卡班次的时间段
     *
     */
    public enum AttendanceWorkArea {
        /**
         * The four clock points of a shift in time order; their names line up with the daily
         * table's amStart, amEnd, pmStart and pmEnd column prefixes.
         */
        amStart,
        amEnd,
        pmStart,
        pmEnd
    }

    /* 地图服务商 */
    public enum AttendanceMapProvider {
        /**
         * Map providers keyed 0 and 1, with literal provider names as values; no lookup by key is
         * provided.
         */
        amap(0, "高德"),
        baidu(1, "百度");

        private int key;
        private String value;

        /**
         * Enum constructors are implicitly private, so leaving out the modifier here changes
         * nothing compared with the other enums.
         */
        AttendanceMapProvider(int key, String value) {
            this.key = key;
            this.value = value;
        }

        //@formatter:off
		public int getKey() { return key; }
		public void setKey(int key) { this.key = key;}
		public String getValue() { return value; }
		public void setValue(String value) { this.value = value; }
		//@formatter:on

    }

}
