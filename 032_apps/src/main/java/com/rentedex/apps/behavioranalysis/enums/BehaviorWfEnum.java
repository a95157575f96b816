/*
 * Holds two enums and date helpers for behavior analysis reports. ModuleType maps numeric keys 1
 * to 10 to module names. RptMonthType maps keys 1 to 12 to single months, key 13 to the whole
 * year, keys 14 and 15 to half years, and keys 16 to 19 to quarters.
 * RptMonthType.getDateRangeByRptMonthType turns a year and one of these keys into a start and end
 * Date. To do so it calls getDate for the first instant of the period and addMonth for its last
 * second.
 */
package com.rentedex.apps.behavioranalysis.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Calendar;
import java.util.Date;

public class BehaviorWfEnum {
    public static enum ModuleType {
        freeColl(1, "自由协同"),
        templete(2, "模板流程"),
        plan(3, "计划"),
        project(4, "项目"),
        task(5, "任务"),
        doc(6, "文档"),
        bbsAndshow(7, "讨论,享空间"),
        newsAndbul(8, "新闻,公告"),
        inquiry(9, "调查"),
        meeting(10, "会议");

        private int key;
        private String name;

        private ModuleType(int key, String name) {
            this.key = key;
            this.name = name;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * 根据key得到具体对象
         * @param key
         * @return
         */
        public static ModuleType getModuleTypeById(int key) {
            ModuleType rt = null;
            for (ModuleType type : ModuleType.values()) {
                if (type.getKey() == key) {
                    rt = type;
                    break;
                }
            }
            return rt;
        }

    }

    /**
     * 月份枚举值
     */
    public static enum RptMonthType {
        m01(1, "behavioranalysis.common.date.January"),      //一月
        m02(2, "behavioranalysis.common.date.February"),     //二月
        m03(3, "behavioranalysis.common.date.March"),        //三月
        m04(4, "behavioranalysis.common.date.April"),        //四月
        m05(5, "behavioranalysis.common.date.May"),          //五月
        m06(6, "behavioranalysis.common.date.June"),         //六月
        m07(7, "behavioranalysis.common.date.July"),         //七月
        m08(8, "behavioranalysis.common.date.August"),       //八月
        m09(9, "behavioranalysis.common.date.September"),    //九月
        m10(10, "behavioranalysis.common.date.October"),     //十月
        m11(11, "behavioranalysis.common.date.November"),    //十一月
        m12(12, "behavioranalysis.common.date.December"),    //十二月
        y13(13, "behavioranalysis.common.date.AllTheYear"),   //全年
        y14(14, "behavioranalysis.common.date.FirstHalfYear"),  //上半年
        y15(15, "behavioranalysis.common.date.SecondHalfYear"),  //下半年
        q16(16, "behavioranalysis.common.date.FirstQuarter"),  //第一季度
        q17(17, "behavioranalysis.common.date.SecondQuarter"),  //第二季度
        q18(18,"behavioranalysis.common.date.ThirdQuarter"),  //第三季度
        q19(19,"behavioranalysis.common.date.FourthQuarter");  //第四季度

        private int key;
        private String i18n;

        private RptMonthType(int key, String i18n) {
            this.key = key;
            this.i18n = i18n;
        }

        public int getKey() {
            return this.key;
        }

        /**
         * Looks up the stored resource key through ResourceUtil on each call, so the text follows
         * the current locale rather than being fixed when the enum is loaded.
         */
        public String getI18n() {
            return ResourceUtil.getString(this.i18n);
        }

        /**
         * Linear scan over all constants that returns null for any key outside 1 to 19, which
         * callers must check.
         */
        public static RptMonthType getEnum(int key) {
            RptMonthType e = null;
            for (RptMonthType re : RptMonthType.values()) {
                if (key == re.key) {
                    e = re;
                    break;
                }
            }
            return e;
        }

        /**
         * 返回查询的起止时间
         * @param year
         * @param key
         * @return
         */
        public static Date[] getDateRangeByRptMonthType(int year, int key) {
            Date startDate = null;
            Date endDate = null;
            RptMonthType rptMonthType = RptMonthType.getEnum(key);
            if (rptMonthType != null) {
                switch (rptMonthType) {
                    case y13: //全年
                        // Calendar.JANUARY is 0, so adding 1 gives the 1-based month 1 that
                        // getDate expects; the same pattern supplies 7, 4 and 10 for July, April
                        // and October.
                        startDate = getDate(year, Calendar.JANUARY + 1, 1);
                        // 增加12月
                        endDate = addMonth(startDate, 12);
                        break;
                    case y14://上半年
                        startDate = getDate(year, Calendar.JANUARY + 1, 1);
                        // 增加六个月
                        endDate = addMonth(startDate, 6);
                        break;
                    case y15://下半年
                        startDate = getDate(year, Calendar.JULY + 1, 1);
                        // 增加6个月
                        endDate = addMonth(startDate, 6);
                        break;
                    case q16://第一季度
                        startDate = getDate(year, Calendar.JANUARY + 1, 1);
                        // 增加3个月
                        endDate = addMonth(startDate, 3);
                        break;
                    case q17://第二季度
                        startDate = getDate(year, Calendar.APRIL + 1, 1);
                        // 增加3个月
                        endDate = addMonth(startDate, 3);
                        break;
                    case q18://第三季度
                        startDate = getDate(year, Calendar.JULY + 1, 1);
                        // 增加3个月
                        endDate = addMonth(startDate, 3);
                        break;
                    case q19://第四季度
                        startDate = getDate(year, Calendar.OCTOBER + 1, 1);
                        // 增加3个月
                        endDate = addMonth(startDate, 3);
                        break;
                    // Reached only by m01 to m12, whose keys equal their 1-based month numbers, so
                    // the key can be passed directly as the month.
                    default:
                        // 月份
                        startDate = getDate(year, rptMonthType.getKey(), 1);
                        // 增加一个月
                        endDate = addMonth(startDate, 1);
                        break;
                }
            }
            return new Date[] { startDate, endDate };
        }

    }

    /**
     * 返回指定时间
     * @param year
     * @param month
     * @param date
     * @return
     */
    public static Date getDate(int year, int month, int date) {
        return getDate(year, month, date, 0, 0, 0);
    }

    /**
     * 返回指定时间
     * @param year
     * @param month
     * @param date
     * @param hour
     * @param minute
     * @param second
     * @return
     */
    public static Date getDate(int year, int month, int date, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, date, hour, minute, second);
        // Clears milliseconds left over from the current time, so two calls with the same
        // arguments return equal Dates.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 对制定时间增加n个月(时间为最后一天的23:59:59)
     * @param date
     * @param month
     * @return
     */
    public static Date addMonth(Date date, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, month);
        cal.add(Calendar.SECOND, -1);
        return cal.getTime();
    }
}
