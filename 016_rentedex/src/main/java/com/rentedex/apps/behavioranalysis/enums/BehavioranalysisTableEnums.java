/*
 * Defines the fixed column layout of the behavior-analysis tables as nested enums, one header enum
 * and one or two column enums for each area. A header enum lists grouped header cells and the
 * number of columns each spans. A column enum lists each column's one-letter key, label resource
 * key, default cell string, integer type code from the outer constants (0, 1, 3, 5, 6, 7, 10, 11)
 * and flags for click, color, ordering and table display. Each header enum's spans add up to the
 * number of isTable columns in its area's column enum, for example 1+2+3+3+2 = 11 for the first
 * area. Labels are resolved through ResourceUtil.getString on each getText call. Every DptMem
 * column enum, plus FreeCollAndTempleteTable and DepartmentMeetingTable, has a static getEnum that
 * maps a key back to its constant.
 */
package com.rentedex.apps.behavioranalysis.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * @描述 评估对象指标表格的枚举
 * DEFAULT_VALUE_ZERO 默认数值 零
 * DEFAULT_VALUE_BAR 默认字符 短横杠
 * DATA_TYPE_NUMERIC 数值类型-数字
 * DATA_TYPE_TEXT 数值类型-文本
 * DATA_TYPE_BLANK 数值类型-空
 * DATA_TYPE_DATE 数值类型-日期年月日
 * DATA_TYPE_DATETIME 数值类型-日期时分
 * DATA_TYPE_INTEGER 数值类型-数字，取整
 * DATA_TYPE_PERCENT 数值类型-百分数
 * DATA_TYPE_TIME_LONG 数值类型-时长
*/
public class BehavioranalysisTableEnums {

    //默认数值-零
    public static final String DEFAULT_VALUE_ZERO = "0";
    //默认字段-短横杠
    public static final String DEFAULT_VALUE_BAR = "-";
    //数值类型-数字
    public static final int DATA_TYPE_NUMERIC = 0;
    //数值类型-文本
    public static final int DATA_TYPE_TEXT = 1;
    //数值类型-空
    public static final int DATA_TYPE_BLANK = 3;
    //数值类型-日期年月日
    public static final int DATA_TYPE_DATE = 5;
    //数值类型-日期时分
    public static final int DATA_TYPE_DATETIME = 6;
    //数值类型-整型
    public static final int DATA_TYPE_INTEGER = 7;
    //数值类型-百分数
    public static final int DATA_TYPE_PERCENT = 10;
    //数值类型-时长
    public static final int DATA_TYPE_TIME_LONG = 11;
    /**
     * Header cells for the first area, in declaration order, which is also the order values()
     * returns them in. The spans add up to 1+2+3+3+2 = 11, the same as the eleven
     * FreeCollAndTempleteTable constants with isTable true (keys a to k). The three constants with
     * isTable false (l, m, n) fall outside that total. Adding or removing a displayed column there
     * without changing a span here makes the two counts differ.
     */
    public static enum FreeCollAndTempleteHeadTable implements IHeadEnum{
        /**
         * blank spans one column, the same width as the single name column that leads every column
         * enum. Its label key is the empty string.
         */
        blank("a","",1),
        receSendDetail("b","behavioranalysis.page.grid.sendReceive",2),
        handleDetail("c","behavioranalysis.page.grid.handling",3),
        /**
         * overHandleDetail spans three columns, like handleDetail. Any span changed here alters
         * the total of 11.
         */
        overHandleDetail("d", "behavioranalysis.page.grid.overdueHandling", 3),
        notCompletedSituation("e", "behavioranalysis.page.grid.uptoCondition", 2),
        ;
        /**
         * key is a one-letter code that is unique within this enum. text is a resource key, not
         * display text. columnNum is a boxed Integer, and every constant here passes a non-null
         * value.
         */
        private String key;
        private String text;
        private Integer columnNum;
        /**
         * Enum constructors run once per constant while the enum is initialised. They store the
         * arguments as given, and no method here changes the fields afterwards.
         */
        private FreeCollAndTempleteHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }

        /**
         * Returns the stored code as is. Unlike getText, the value is not passed through the
         * resource lookup.
         */
        public String getKey() {
            return this.key;
        }

        /**
         * Passes the stored key to ResourceUtil.getString on every call instead of keeping a
         * resolved string, so the label comes from the lookup as it stands at call time. For
         * blank, the key passed is the empty string.
         */
        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        /**
         * Returns the stored span as the boxed Integer. A caller that unboxes it relies on every
         * constant passing a non-null count, as all three-argument constructor calls here do.
         */
        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Column definitions for the department table of the first area, one constant per column. The
     * constructor takes, in order: key, label key, default text, type code, isClick, color,
     * isOrder, isTable. Keys a to k have isTable true and match the 11 header columns. The last
     * three constants have both isOrder and isTable false. Type codes used here are 1, 7, 10 and
     * 11 only.
     */
    public static enum FreeCollAndTempleteTable implements IColumnEnum{
        /**
         * deptName is the only clickable column and the only one with a color ("blue"). It is also
         * the only one of keys a to k with isOrder false. Its default text is the literal "全单位",
         * not a numeric default.
         */
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendNum", DEFAULT_VALUE_ZERO, DATA_TYPE_TEXT,false,null,true,true),
        receiveNum("c", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        handleNum("d", "behavioranalysis.page.grid.handled", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        /**
         * Duration columns use DATA_TYPE_TIME_LONG (11) and ratio columns use DATA_TYPE_PERCENT
         * (10). Their default is still the string "0", the same as the count columns.
         */
        avgHandleTime("e", "behavioranalysis.page.label.averageHandlingTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        receivePraiseNum("f", "behavioranalysis.page.label.getPraise", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overHandleNum("g", "behavioranalysis.page.grid.overdueHandled", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overHandleRatio("h", "behavioranalysis.page.grid.handledOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgOverHandleTime("i", "behavioranalysis.page.label.averageOverdueTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        unHandleNum("j", "behavioranalysis.page.grid.undo", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overUnHandleNum("k", "behavioranalysis.page.grid.overdueUndo", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        /**
         * From this constant on, isOrder and isTable are both false, so these three columns are
         * defined but not counted in the 11-column header total.
         */
        overunHandleRatio("l", "behavioranalysis.page.label.overdueUndo", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,false,false),
        /**
         * handmoretempletename and usemoretempletename are the only constants in the file that use
         * DEFAULT_VALUE_BAR, so their default is "-" rather than "0". Both are text columns (type
         * 1).
         */
        handmoretempletename("m", "behavioranalysis.page.grid.mostSend", DEFAULT_VALUE_BAR, DATA_TYPE_TEXT,false,null,false,false),
        usemoretempletename("n", "behavioranalysis.page.grid.mostHandled", DEFAULT_VALUE_BAR, DATA_TYPE_TEXT,false,null,false,false),
        ;
        /**
         * Each field is assigned only by the constructor. color is null for every constant except
         * deptName, so any caller of getColor must handle null.
         */
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private FreeCollAndTempleteTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }
        /**
         * Scans values() in declaration order and returns the first constant whose key equals the
         * argument, or null when none matches. There is no empty check here, but null and empty
         * keys still give null: every key is a non-empty letter, and String.equals(null) is false.
         * Example: getEnum("h") returns overHandleRatio after eight comparisons, while
         * getEnum("z") compares all 14 constants and returns null.
         */
        public static FreeCollAndTempleteTable getEnum(String key) {
            FreeCollAndTempleteTable rt = null;
            for(FreeCollAndTempleteTable e : FreeCollAndTempleteTable.values()) {
                if (e.getKey().equals(key)) {
                    rt = e;
                    break;
                }
            }
            return rt;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Resolves the label key at each call. Nothing is cached in the constant, so repeated
         * calls repeat the lookup.
         */
        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        /**
         * Returns the default string exactly as written in the constant, "0", "-" or "全单位". Unlike
         * the label, it does not go through ResourceUtil.
         */
        public String getDefaultText(){
            return this.defaultText;
        }

        /**
         * Returns one of the outer class's int codes. Comparisons against it should use those
         * named constants, since the codes are not consecutive (for example 7 for integer, then 10
         * for percent).
         */
        public int getType(){
            return this.type;
        }

        /**
         * true only for deptName. Every other constant passes false.
         */
        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        /**
         * isOrder and isTable vary independently. deptName has isOrder false with isTable true,
         * while l, m and n have both false.
         */
        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member-level counterpart of FreeCollAndTempleteTable. It has the same keys a to k, label
     * keys, type codes and flags, but the first column is memName with an empty default text. The
     * three columns l, m and n are absent, so all eleven constants have isTable true, matching the
     * 11-column span of FreeCollAndTempleteHeadTable.
     */
    public static enum DptMemFreeCollAndTempleteTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendNum", DEFAULT_VALUE_ZERO, DATA_TYPE_TEXT,false,null,true,true),
        receiveNum("c", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        handleNum("d", "behavioranalysis.page.grid.handled", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        avgHandleTime("e", "behavioranalysis.page.label.averageHandlingTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        receivePraiseNum("f", "behavioranalysis.page.label.getPraise", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overHandleNum("g", "behavioranalysis.page.grid.overdueHandled", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overHandleRatio("h", "behavioranalysis.page.grid.handledOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgOverHandleTime("i", "behavioranalysis.page.label.averageOverdueTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        unHandleNum("j", "behavioranalysis.page.grid.undo", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overUnHandleNum("k", "behavioranalysis.page.grid.overdueUndo", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        /**
         * Same field set as every column enum in this file. color stays null for all constants but
         * memName.
         */
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Stores all eight arguments unchanged. The argument order must match the constant lines
         * above, since every parameter after the default text is a bare int, boolean or nullable
         * String.
         */
        private DptMemFreeCollAndTempleteTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        /**
         * Returns null straight away for a null or empty key, because StringUtils.isNotEmpty
         * rejects both. Otherwise it scans in declaration order and stops at the first key match.
         * The for loop is the only statement governed by the unbraced if. Example: getEnum("")
         * returns null without scanning, and getEnum("k") returns overUnHandleNum, the eleventh
         * and last constant.
         */
        public static DptMemFreeCollAndTempleteTable getEnum(String key) {
            DptMemFreeCollAndTempleteTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemFreeCollAndTempleteTable pe : DptMemFreeCollAndTempleteTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }


        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Header cells for the department meeting table. The spans are 1+1+3 = 5, matching the five
     * MeetingTable constants with isTable true (a, b, d, e, f). sendDetail spans a single column.
     */
    public static enum MeetingHeadTable implements IHeadEnum{
        blank("a","",1),
        sendDetail("b","behavioranalysis.page.grid.sendMeeting",1),
        replyDetail("c","behavioranalysis.page.grid.repliedMeeting",3),
        ;
        private String key;
        private String text;
        private Integer columnNum;

        private MeetingHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }

        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }
        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }
    /**
     * Seven column definitions. receivenum (c) and replyNum (g) have isTable false but keep
     * isOrder true. This enum has no getEnum, so finding a constant by key here means scanning
     * values() directly.
     */
    public static enum MeetingTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        /**
         * The constant name uses a lower-case n, unlike receiveNum in the other enums.
         * Enum.valueOf is case-sensitive, so lookups by name must use this exact spelling.
         */
        receivenum("c", "behavioranalysis.page.grid.repliedMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        replyRatio("d", "behavioranalysis.page.grid.repliedMeetingRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgReplyTime("e", "behavioranalysis.page.grid.averageRepliedMeetingTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        replyPartRatio("f", "behavioranalysis.page.grid.attendedMeetingRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        /**
         * replyNum is declared last but uses key g. Declaration order and key order agree in this
         * enum, a to g.
         */
        replyNum("g", "behavioranalysis.page.grid.recievedMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private MeetingTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }
    /**
     * Header cells whose spans are 1+2+3+2 = 8. That equals the constant count of
     * DptMemMeetingTable and of DepartmentMeetingTable, and in both every constant has isTable
     * true.
     */
    public static enum DptMemMeetingHeadTable implements IHeadEnum{
        blank("a","",1),
        sendDetail("b","behavioranalysis.page.grid.sendRecievedMeeting",2),
        replyDetail("c", "behavioranalysis.page.grid.repliedMeeting", 3),
        replyPartDetail("d", "behavioranalysis.page.grid.attendMeeting", 2),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private DptMemMeetingHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Keys do not follow declaration order here: the eight constants are keyed a, b, f, g, c, d,
     * h, e. values() and any iteration follow declaration order, while getEnum matches by key. For
     * example, getEnum("c") returns replyRatio, which is the fifth constant, not the third.
     */
    public static enum DepartmentMeetingTable implements IColumnEnum{
        /**
         * The name column here is called dptName and has an empty default, unlike the deptName
         * constants that default to "全单位". Code that refers to it by name must use dptName.
         */
        dptName("a", "behavioranalysis.page.grid.dept", "", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        receiveNum("f", "behavioranalysis.page.grid.repliedMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyNum("g", "behavioranalysis.page.grid.recievedMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyRatio("c", "behavioranalysis.page.grid.repliedMeetingRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgReplyTime("d", "behavioranalysis.page.grid.averageRepliedMeetingTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        partNum("h", "behavioranalysis.page.grid.attendMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyPartRatio("e", "behavioranalysis.page.grid.attendedMeetingRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * A static method declared before the constructor. It is called only after class
         * initialisation has created every constant, so values() is complete. A null or empty key
         * returns null; otherwise the first constant with an equal key is returned.
         */
        public static DepartmentMeetingTable getEnum(String key) {
            DepartmentMeetingTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DepartmentMeetingTable pe : DepartmentMeetingTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        /**
         * Stores the eight arguments unchanged. The constants above call it with the same argument
         * order as every other column enum.
         */
        private DepartmentMeetingTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Same eight columns, label keys, types and flags as DepartmentMeetingTable, with memName in
     * place of dptName. It uses the same out-of-order keys, so getEnum("h") returns partNum, the
     * seventh constant.
     */
    public static enum DptMemMeetingTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        receiveNum("f", "behavioranalysis.page.grid.repliedMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyNum("g", "behavioranalysis.page.grid.recievedMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyRatio("c", "behavioranalysis.page.grid.repliedMeetingRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgReplyTime("d", "behavioranalysis.page.grid.averageRepliedMeetingTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        partNum("h", "behavioranalysis.page.grid.attendMeetingNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyPartRatio("e", "behavioranalysis.page.grid.attendedMeetingRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Null or empty keys return null without a scan. Any other key is compared against all
         * eight constants in declaration order until one matches.
         */
        public static DptMemMeetingTable getEnum(String key) {
            DptMemMeetingTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemMeetingTable pe : DptMemMeetingTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemMeetingTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Task header cells with spans 1+3+2 = 6. That matches the six TaskTable constants with
     * isTable true (a, b, c, e, g, h) and the six constants of DptMemTaskTable.
     */
    public static enum TaskHeadTable implements IHeadEnum{
        blank("a","",1),
        finishDetail("b","behavioranalysis.page.grid.taskAchievement",3),
        notCompletedSituation("c", "behavioranalysis.page.grid.upToUndoTask", 2),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private TaskHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Eight task columns with keys a, b, c, e, f, g, h, i. No constant uses key d. The two percent
     * columns, overfinishRate (f) and overUnfinishRate (i), have isTable false while keeping
     * isOrder true. This enum has no getEnum.
     */
    public static enum TaskTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        executedsum("b", "behavioranalysis.page.grid.planTodoTask", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        finishNum("c", "behavioranalysis.page.grid.finishedTasks", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overfinishNum("e", "behavioranalysis.page.grid.finisdedTaskOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overfinishRate("f", "behavioranalysis.page.grid.finishedTaskRatioOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,false),
        unfinishNum("g", "behavioranalysis.page.grid.unfinishedTask", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overUnfinishNum("h", "behavioranalysis.page.grid.unfinishedTaskOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overUnfinishRate("i", "behavioranalysis.page.grid.unfinishedTaskRatioOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,false),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private TaskTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member task columns: the same six displayed columns as TaskTable, but without its two
     * percent columns f and i. All six have isTable true. The keys are a, b, c, e, g, h, so there
     * are no constants for d, f or i.
     */
    public static enum DptMemTaskTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "", DATA_TYPE_TEXT, true, "blue",false, true),
        executedsum("b", "behavioranalysis.page.grid.planTodoTask", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        finishNum("c", "behavioranalysis.page.grid.finishedTasks", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overfinishNum("e", "behavioranalysis.page.grid.finisdedTaskOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        unfinishNum("g", "behavioranalysis.page.grid.unfinishedTask", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overUnfinishNum("h", "behavioranalysis.page.grid.unfinishedTaskOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Returns null for a null or empty key. Otherwise it scans the six constants. Example:
         * getEnum("f") returns null after all six comparisons, because overfinishRate exists only
         * in TaskTable.
         */
        public static DptMemTaskTable getEnum(String key) {
            DptMemTaskTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemTaskTable pe : DptMemTaskTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemTaskTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }


    /**
     * Document header cells with spans 1+3+3 = 7, matching the seven DocTable constants a to g
     * that have isTable true and the seven constants of DptMemDocTable.
     */
    public static enum DocHeadTable implements IHeadEnum{
        blank("a","",1),
        knowAdd("b","behavioranalysis.page.grid.knowledgeContribution",3),
        knowLearn("c","behavioranalysis.page.grid.knowledgeLearning",3),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private DocHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Eight document columns keyed a to h in declaration order. Only collectnum (h) has isTable
     * false, which leaves seven columns under the header. All columns except deptName use type 7
     * with default "0". This enum has no getEnum.
     */
    public static enum DocTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        addNum("b", "behavioranalysis.page.grid.newDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        breadNum("c", "behavioranalysis.page.grid.readDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        becommentNum("d", "behavioranalysis.page.grid.commentedDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        readNum("e", "behavioranalysis.page.grid.readDocumentNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        commentNum("f", "behavioranalysis.page.grid.commontDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        downloadNum("g", "behavioranalysis.page.grid.downloadedDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        collectnum("h", "behavioranalysis.page.grid.collectedDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private DocTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member document columns: DocTable without collectnum, so there are seven constants and all
     * have isTable true. Here memName defaults to "全单位", while the member name columns of the
     * meeting, task, news and forum enums default to the empty string.
     */
    public static enum DptMemDocTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        addNum("b", "behavioranalysis.page.grid.newDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        breadNum("c", "behavioranalysis.page.grid.readDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        becommentNum("d", "behavioranalysis.page.grid.commentedDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        readNum("e", "behavioranalysis.page.grid.readDocumentNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        commentNum("f", "behavioranalysis.page.grid.commontDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        downloadNum("g", "behavioranalysis.page.grid.downloadedDocument", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Null or empty input returns null at once. Otherwise it returns the first constant whose
         * key equals the argument. Example: getEnum("h") returns null, because this enum stops at
         * g.
         */
        public static DptMemDocTable getEnum(String key) {
            DptMemDocTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemDocTable pe : DptMemDocTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemDocTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }


    /**
     * News and bulletin header cells with spans 1+2+2 = 5, matching the five NewsAndBulTable
     * constants with isTable true (a, b, c, d, f).
     */
    public static enum NewsAndBulHeadTable implements IHeadEnum{
        blank("a","",1),
        news("b","behavioranalysis.page.grid.news",2),
        bul("c","behavioranalysis.page.grid.bulletin",2),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private NewsAndBulHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Nine columns keyed a, b, c, d, f, g, h, i, j, with no e. The four counts g to j have isTable
     * false but isOrder true. Two label keys are used twice: readRatio for b and d, and
     * averageReadRatio for c and f. getText therefore returns the same label for the news and
     * bulletin columns, and only the key or constant name tells them apart.
     */
    public static enum NewsAndBulTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        newsReadRatio("b", "behavioranalysis.page.grid.readRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        newsAvgReadTime("c", "behavioranalysis.page.grid.averageReadRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        bulReadRatio("d", "behavioranalysis.page.grid.readRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        bulAvgReadTime("f", "behavioranalysis.page.grid.averageReadRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        newsReceivenum("g", "behavioranalysis.page.grid.recievedNews", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        newsReadnum("h", "behavioranalysis.page.grid.readNews", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        bulReceivenum("i", "behavioranalysis.page.grid.recievedBulletin", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        bulReadnum("j", "behavioranalysis.page.grid.readBulletin", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,false),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private NewsAndBulTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member header cells with spans 1+4+4 = 9, matching the nine DptMemNewsAndBulTable constants,
     * which all have isTable true.
     */
    public static enum DptMemNewsAndBulHeadTable implements IHeadEnum{
        blank("a","",1),
        news("b","behavioranalysis.page.grid.news",4),
        bul("c","behavioranalysis.page.grid.bulletin",4),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private DptMemNewsAndBulHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * The news columns b to e and the bulletin columns f to i follow the same four-column pattern:
     * received, read, ratio, average time. The label keys repeat between the two groups, so
     * identical labels appear under the news cell and the bulletin cell.
     */
    public static enum DptMemNewsAndBulTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "", DATA_TYPE_TEXT, true, "blue",false, true),
        newsReceiveNum("b", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        newsReadNum("c", "behavioranalysis.page.grid.readNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        newsReadRatio("d", "behavioranalysis.page.grid.readRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        newsAvgReadTime("e", "behavioranalysis.page.grid.averageReadRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        bulReceiveNum("f", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        bulReadNum("g", "behavioranalysis.page.grid.readNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        bulReadRatio("h", "behavioranalysis.page.grid.readRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        bulAvgReadTime("i", "behavioranalysis.page.grid.averageReadRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Returns null for null or empty keys. Otherwise it scans in declaration order, which here
         * is also key order a to i. Example: getEnum("f") returns bulReceiveNum, the sixth
         * constant.
         */
        public static DptMemNewsAndBulTable getEnum(String key) {
            DptMemNewsAndBulTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemNewsAndBulTable pe : DptMemNewsAndBulTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemNewsAndBulTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Declared without static, but a member enum is implicitly static, so it behaves like the
     * other nested enums. Its constructor has no modifier, and an enum constructor is implicitly
     * private. The spans are 1+2+5 = 8, matching the eight constants of BbsAndShowTable and of
     * DptMemBbsAndShowTable.
     */
    public enum BbsAndShowHeadTable implements IHeadEnum{
        blank("a","",1),
        bbs("b","behavioranalysis.page.label.bbs",2),
        show("c","behavioranalysis.page.label.show",5),
        ;
        private String key;
        private String text;

        private Integer columnNum;
        /**
         * Stores the three arguments as given. Enum constants cannot be created from outside the
         * enum whatever the constructor's modifier.
         */
        BbsAndShowHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String getText() {
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return this.columnNum;
        }
    }

    /**
     * Also implicitly static despite the missing keyword. The eight columns use keys a, b, c, f,
     * g, h, i, j, with no d or e. Every constant has isTable true. The label key commentsNum is
     * shared by commentNum (c) and showcommentNum (h). This enum has no getEnum.
     */
    public enum BbsAndShowTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendBbs", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        commentNum("c", "behavioranalysis.page.grid.commentsNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showbarsendNum("f", "behavioranalysis.page.grid.sendTopic", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showpostsendNum("g", "behavioranalysis.page.grid.sendShow", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showcommentNum("h", "behavioranalysis.page.grid.commentsNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showpraiseNum("i", "behavioranalysis.page.grid.praise", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showReceivePraiseNum("j", "behavioranalysis.page.grid.getPraise", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private BbsAndShowTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member version of BbsAndShowTable: identical keys, label keys, types and flags, with memName
     * (empty default) as the first column.
     */
    public static enum DptMemBbsAndShowTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendBbs", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        commentNum("c", "behavioranalysis.page.grid.commentsNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showbarsendNum("f", "behavioranalysis.page.grid.sendTopic", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showpostsendNum("g", "behavioranalysis.page.grid.sendShow", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showcommentNum("h", "behavioranalysis.page.grid.commentsNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showpraiseNum("i", "behavioranalysis.page.grid.praise", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        showReceivePraiseNum("j", "behavioranalysis.page.grid.getPraise", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * A null or empty key gives null. Otherwise it scans all eight constants. Example:
         * getEnum("d") returns null because no constant uses d, while getEnum("j") returns
         * showReceivePraiseNum, the last constant.
         */
        public static DptMemBbsAndShowTable getEnum(String key) {
            DptMemBbsAndShowTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemBbsAndShowTable pe : DptMemBbsAndShowTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemBbsAndShowTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }


    /**
     * Plan header cells with spans 1+2+2+2 = 7, matching the seven PlanTable constants, which all
     * have isTable true. The constant names receSendDetail, handleDetail and overHandleDetail
     * repeat those of FreeCollAndTempleteHeadTable, but the labels come from the plan resource
     * keys passed here, not from the names.
     */
    public static enum PlanHeadTable implements IHeadEnum{
        blank("a","",1),
        receSendDetail("b","behavioranalysis.page.grid.planOverview",2),
        handleDetail("c","behavioranalysis.page.grid.sendPlanOverview",2),
        overHandleDetail("d", "behavioranalysis.page.grid.copySendPlanOverview", 2),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private PlanHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Seven plan columns keyed a to g in declaration order. mainAvgReplyTime (e) and
     * copyAvgReplyTime (g) share the averageReplyTime label key. This enum has no getEnum.
     */
    public static enum PlanTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendNum", DEFAULT_VALUE_ZERO, DATA_TYPE_TEXT,false,null,true,true),
        summaryNum("c", "behavioranalysis.page.grid.summary", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        mainReplyRatio("d", "behavioranalysis.page.grid.sendPlanReplyRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        mainAvgReplyTime("e", "behavioranalysis.page.grid.averageReplyTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        copyReplyRatio("f", "behavioranalysis.page.grid.copySendReplyRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        copyAvgReplyTime("g", "behavioranalysis.page.grid.averageReplyTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private PlanTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member plan header spans are 1+2+3+3 = 9, two more than PlanHeadTable's 7. The difference
     * matches the two receive-count columns, mainReceiveNum and copyReceiveNum, that
     * DptMemPlanTable adds.
     */
    public static enum DptMemPlanHeadTable implements IHeadEnum{
        blank("a","",1),
        receSendDetail("b","behavioranalysis.page.grid.planOverview",2),
        handleDetail("c","behavioranalysis.page.grid.sendPlanOverview",3),
        overHandleDetail("d", "behavioranalysis.page.grid.copySendPlanOverview", 3),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private DptMemPlanHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Nine columns declared in the key order a, b, c, h, d, e, i, f, g. The added receive-count
     * columns take the new keys h and i, so iteration order and key order differ. memName defaults
     * to "全单位" here.
     */
    public static enum DptMemPlanTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        sendNum("b", "behavioranalysis.page.grid.sendNum", DEFAULT_VALUE_ZERO, DATA_TYPE_TEXT,false,null,true,true),
        summaryNum("c", "behavioranalysis.page.grid.summary", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        mainReceiveNum("h", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        mainReplyRatio("d", "behavioranalysis.page.grid.sendPlanReplyRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        mainAvgReplyTime("e", "behavioranalysis.page.grid.averageReplyTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        copyReceiveNum("i", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        copyReplyRatio("f", "behavioranalysis.page.grid.copySendReplyRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        copyAvgReplyTime("g", "behavioranalysis.page.grid.averageReplyTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Matches by key, not by position. For example, getEnum("h") returns mainReceiveNum, the
         * fourth constant, and getEnum("i") returns copyReceiveNum, the seventh. A null or empty
         * key returns null.
         */
        public static DptMemPlanTable getEnum(String key) {
            DptMemPlanTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemPlanTable pe : DptMemPlanTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemPlanTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Inquiry header cells with spans 1+4+1 = 6, matching the six constants of InquiryTable and of
     * DptMemInquiryTable, all with isTable true.
     */
    public static enum InquiryHeadTable implements IHeadEnum{
        blank("a","",1),
        inquiryDetail("b","behavioranalysis.page.grid.inquiryOverview",4),
        notCompletedSituation("c", "behavioranalysis.page.grid.upToInquiryOverview", 1),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private InquiryHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Six inquiry columns keyed a to f in declaration order. Counts use type 7, the ratio type 10
     * and the average time type 11, and all of them default to "0". This enum has no getEnum.
     */
    public static enum InquiryTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        receiveNum("b", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        voteNum("c", "behavioranalysis.page.grid.replyNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyRatio("d", "behavioranalysis.page.grid.replyRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgReplyTime("e", "behavioranalysis.page.grid.averageReplyTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        unReplyNum("f", "behavioranalysis.page.grid.unReplyInquiry", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private InquiryTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member inquiry columns with the same keys, labels, types and flags as InquiryTable. The
     * first column is memName with default "全单位".
     */
    public static enum DptMemInquiryTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        receiveNum("b", "behavioranalysis.page.grid.recievedNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        voteNum("c", "behavioranalysis.page.grid.replyNum", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        replyRatio("d", "behavioranalysis.page.grid.replyRatio", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,true),
        avgReplyTime("e", "behavioranalysis.page.grid.averageReplyTime", DEFAULT_VALUE_ZERO, DATA_TYPE_TIME_LONG,false,null,true,true),
        unReplyNum("f", "behavioranalysis.page.grid.unReplyInquiry", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * A null or empty key gives null. Otherwise it returns the first of the six constants
         * whose key is equal. Example: getEnum("f") returns unReplyNum.
         */
        public static DptMemInquiryTable getEnum(String key) {
            DptMemInquiryTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemInquiryTable pe : DptMemInquiryTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemInquiryTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Project header cells with spans 1+3+2 = 6, matching the six ProjectTable constants with
     * isTable true and the six constants of DptMemProjectTable. The constant names inquiryDetail
     * and notCompletedSituation reuse names from other enums, but their label keys are project
     * keys.
     */
    public static enum ProjectHeadTable implements IHeadEnum{
        blank("a","",1),
        inquiryDetail("b","behavioranalysis.page.grid.projectOverview",3),
        notCompletedSituation("c", "behavioranalysis.page.grid.upToUnfinishedProject", 2),
        ;
        private String key;
        private String text;
        private Integer columnNum;
        private ProjectHeadTable(String key, String text, Integer columnNum) {
            this.key = key;
            this.text = text;
            this.columnNum = columnNum;
        }
        public String getKey() {
            return this.key;
        }

        @Override
        public String getText(){
            return ResourceUtil.getString(text);
        }

        @Override
        public Integer getColumnNum() {
            return columnNum;
        }
    }

    /**
     * Eight project columns keyed a to h. The two percent columns, overendRate (e) and
     * overunendRate (h), have isTable false, which leaves six displayed columns: a, b, c, d, f, g.
     * This enum has no getEnum.
     */
    public static enum ProjectTable implements IColumnEnum{
        deptName("a", "behavioranalysis.page.grid.dept", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        executedsum("b", "behavioranalysis.page.grid.projectAlreadyStarted", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        endsum("c", "behavioranalysis.page.grid.projectAlreadyFinished", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overendsum("d", "behavioranalysis.page.grid.projectFinishOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overendRate("e", "behavioranalysis.page.grid.projectFinishedRatioOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,false),
        startunendsum("f", "behavioranalysis.page.grid.projectUnfinished", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overunendsum("g", "behavioranalysis.page.grid.projectUnfinishedOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overunendRate("h", "behavioranalysis.page.grid.projectUnfinishedRatioOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_PERCENT,false,null,true,false),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        private ProjectTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }

    /**
     * Member project columns: ProjectTable without its two percent columns, so there are six
     * constants with keys a, b, c, d, f, g, all with isTable true. memName defaults to "全单位".
     */
    public static enum DptMemProjectTable implements IColumnEnum{
        memName("a", "behavioranalysis.page.grid.people", "全单位", DATA_TYPE_TEXT, true, "blue",false, true),
        executedsum("b", "behavioranalysis.page.grid.projectAlreadyStarted", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        endsum("c", "behavioranalysis.page.grid.projectAlreadyFinished", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overendsum("d", "behavioranalysis.page.grid.projectFinishOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        startunendsum("f", "behavioranalysis.page.grid.projectUnfinished", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        overunendsum("g", "behavioranalysis.page.grid.projectUnfinishedOverdue", DEFAULT_VALUE_ZERO, DATA_TYPE_INTEGER,false,null,true,true),
        ;
        private String key;
        private String text;
        private String defaultText;
        private int type;
        private boolean isClick;
        private String color;
        private boolean isOrder;
        private boolean isTable;
        /**
         * Returns null for a null or empty key. Otherwise it scans the six constants. Example:
         * getEnum("e") and getEnum("h") both return null, because those keys belong only to
         * ProjectTable, while getEnum("g") returns overunendsum.
         */
        public static DptMemProjectTable getEnum(String key) {
            DptMemProjectTable e = null;
            if (StringUtils.isNotEmpty(key))
                for(DptMemProjectTable pe : DptMemProjectTable.values()) {
                    if (pe.getKey().equals(key)) {
                        e = pe;
                        break;
                    }
                }
            return e;
        }
        private DptMemProjectTable(String key, String text, String defaultText, int type, boolean isClick, String color, boolean isOrder, boolean isTable) {
            this.key = key;
            this.text = text;
            this.defaultText = defaultText;
            this.type = type;
            this.isClick = isClick;
            this.color = color;
            this.isOrder = isOrder;
            this.isTable = isTable;
        }

        public String getKey() {
            return this.key;
        }

        public String getText(){
            return ResourceUtil.getString(this.text);
        }

        public String getDefaultText(){
            return this.defaultText;
        }

        public int getType(){
            return this.type;
        }

        public boolean isClick(){
            return this.isClick;
        }

        public String getColor(){
            return this.color;
        }

        public boolean isOrder() {
            return this.isOrder;
        }

        public boolean isTable() {
            return this.isTable;
        }
    }
}
