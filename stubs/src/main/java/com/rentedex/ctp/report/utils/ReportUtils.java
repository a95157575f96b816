// Stand-in for the host platform's report helpers.
package com.rentedex.ctp.report.utils;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportUtils {

    private ReportUtils() {
    }

    /** The number this text holds; zero for an empty or non-numeric text. */
    public static java.math.BigDecimal getDecimalByDefaultZero(String value) {
        try {
            return value == null || value.trim().isEmpty() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return java.math.BigDecimal.ZERO;
        }
    }

    /** The digits after the decimal point of a number written as text (0 for a whole number); -1 where the text is no number. */
    public static int getDecimalDigits(String value) {
        if (value == null || !value.trim().matches("-?\\d+(\\.\\d+)?")) {
            return -1;
        }
        int point = value.trim().indexOf('.');
        return point < 0 ? 0 : value.trim().length() - point - 1;
    }

    /** The rows of SQL with named values (:name), each a map of its columns by their names in lower case. */
    public static List<Map<String, Object>> queryJDBCByParams(Map<String, Object> params, String sql) throws BusinessException {
        JDBCAgent agent = new JDBCAgent();
        try {
            return agent.findNamedSql(sql, params == null ? new HashMap<String, Object>() : params);
        } catch (SQLException e) {
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

    /** As queryJDBCByParams. */
    public static List<Map<String, Object>> reportJdbcQuery(Map<String, Object> params, String sql) throws BusinessException {
        return queryJDBCByParams(params, sql);
    }

    /** The rows of HQL: the named values are those of names, each converted by its type (null: as given; "Long"; "Date":
     *  yyyy-MM-dd; "Month": yyyy-MM, its first day). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> executeReportHql(String hql, Map<String, Object> params, String[] names, String[] types,
            String[] fields) throws BusinessException {
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < names.length; i++) {
            Object v = params.get(names[i]);
            String type = types == null || i >= types.length ? null : types[i];
            try {
                if (v != null && "Long".equals(type)) {
                    v = Long.valueOf(v.toString());
                } else if (v instanceof String && "Date".equals(type)) {
                    v = new SimpleDateFormat("yyyy-MM-dd").parse((String) v);
                } else if (v instanceof String && "Month".equals(type)) {
                    v = new SimpleDateFormat("yyyy-MM").parse((String) v);
                }
            } catch (ParseException e) {
                throw new BusinessException(e);
            }
            values.put(names[i], v);
        }
        return DBAgent.find(hql, values);
    }

    /** The number rounded to two places. */
    public static double rounding(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The number rounded to two places (0 for none). */
    public static double rounding(Double value) {
        return value == null ? 0 : rounding(value.doubleValue());
    }

    /** The number rounded to two places, as text. */
    public static String rouding2String(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** As rouding2String. */
    public static String formatAccuracy(double value) {
        return rouding2String(value);
    }

    /** The share as a percentage with two places, e.g. 0.5 gives "50.00%". */
    public static String toRate(double value) {
        return rouding2String(value * 100) + "%";
    }

    /** Milliseconds as whole minutes. */
    public static Long formatMillisecond2Minute(Long millis) {
        return millis == null ? 0L : millis / 60000L;
    }

    /** Minutes as "h:mm". */
    public static String formatMinutes2HourMinute(long minutes) {
        return (minutes / 60) + ":" + String.format("%02d", minutes % 60);
    }

    /** The day of the timestamp, without its time (null for none). */
    public static Date timestamp2DateOnly(Timestamp time) {
        if (time == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Whether the two times fall on different days. */
    public static boolean isNotSameDate(Date a, Date b) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return a == null || b == null || !f.format(a).equals(f.format(b));
    }

    /** The whole days from start to end. */
    public static int compareDays(Date start, Date end) {
        return (int) ((timestamp2DateOnly(new Timestamp(end.getTime())).getTime()
                - timestamp2DateOnly(new Timestamp(start.getTime())).getTime() + 3600000L) / 86400000L);
    }

    /** The last day (yyyy-MM-dd) of the month (from 1) of the year. */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The number of enabled members of the department (its own, not those of the departments below), else of the unit (the current one where none is given). */
    public static int findRealPersonNumber(Long accountId, Long departmentId, OrgManager orgManager) throws BusinessException {
        List<V3xOrgMember> members = departmentId != null ? orgManager.getMembersByDepartment(departmentId, true)
                : orgManager.getAllMembers(accountId != null ? accountId : com.rentedex.ctp.common.AppContext.currentAccountId());
        int enabled = 0;
        for (V3xOrgMember member : members == null ? new ArrayList<V3xOrgMember>() : members) {
            enabled += Boolean.FALSE.equals(member.getEnabled()) ? 0 : 1;
        }
        return enabled;
    }

    /** The range (startTime inclusive, endTime exclusive, yyyy-MM-dd) of 0 today, 1 this week (Monday on), 2 this month. */
    public static Map<String, String> getTimeRange(int time) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        Calendar end;
        if (time == 1) {
            start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 7);
        } else if (time == 2) {
            start.set(Calendar.DAY_OF_MONTH, 1);
            end = (Calendar) start.clone();
            end.add(Calendar.MONTH, 1);
        } else {
            end = (Calendar) start.clone();
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, String> range = new HashMap<String, String>();
        range.put("startTime", day.format(start.getTime()));
        range.put("endTime", day.format(end.getTime()));
        return range;
    }

    /** The periods (0 days, 1 weeks from Monday, 2 months) from start to end (yyyy-MM-dd), each as its label and
     *  "first day|first day of the next period" (the end excluded, as the caller's other ranges). */
    public static List<Map<String, String>> getDateSequence(int type, String start, String end) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Map<String, String>> periods = new ArrayList<Map<String, String>>();
        try {
            Calendar from = Calendar.getInstance();
            from.setTime(day.parse(start));
            Date last = day.parse(end);
            if (type == 1) {
                from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else if (type == 2) {
                from.set(Calendar.DAY_OF_MONTH, 1);
            }
            while (!from.getTime().after(last)) {
                Calendar to = (Calendar) from.clone();
                to.add(type == 2 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, type == 0 ? 1 : type == 1 ? 7 : 1);
                Map<String, String> period = new HashMap<String, String>();
                String label = type == 2 ? new SimpleDateFormat("yyyy-MM").format(from.getTime()) : day.format(from.getTime());
                period.put(label, day.format(from.getTime()) + "|" + day.format(to.getTime()));
                periods.add(period);
                from = to;
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date (yyyy-MM-dd): " + start + ", " + end, e);
        }
        return periods;
    }
}
