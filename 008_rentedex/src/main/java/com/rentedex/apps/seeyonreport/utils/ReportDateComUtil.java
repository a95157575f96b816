/*
 * Builds SQL condition fragments that compare a date column against a value chosen through a
 * formula variable, for report queries. getType_Date_Sql turns the variable key into its enum
 * constant and current value. It then sends the request to one builder per granularity: time of
 * day, a single minute, a whole year, month number, day number, or a whole calendar day as the
 * fallback. The range builders turn the value into inclusive start and end bounds and map each
 * condition symbol onto them. The extract builders wrap the column in a database-specific function
 * and compare against it directly. Fragments come back wrapped in parentheses, or empty when a
 * range builder cannot parse its value. The database checks run on each call, so the SQL follows
 * whichever runtime ReportDBUtils reports at that moment.
 */
package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums;
import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums.ConditionSymbol;
import com.rentedex.ctp.report.utils.ReportDBUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.text.ParseException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日期类型字段的查询条件SQL拼装
 *
 */
public class ReportDateComUtil
{
    /**
     * Receives the ParseException raised when a range builder cannot parse its bound; the error is
     * only logged and never rethrown to the caller.
     */
    private static final Log log = LogFactory.getLog(ReportDateComUtil.class);

    /**
     * Entry point for formula-driven conditions: dsColumnVal arrives as a formula-variable key,
     * not a literal. It is looked up, replaced by that variable's value, and the enum constant
     * chooses which builder receives that value.
     */
    public static String getType_Date_Sql(String dsColumn, String oper, String dsColumnVal)
    {
        String sql = new String();

        FormulaEnums.FormulaVar formulaEnum = FormulaEnums.FormulaVar.getEnumByKey(dsColumnVal);
        dsColumnVal = formulaEnum.getValue();
        // If the key lookup yields null, switching on it throws NullPointerException before any
        // SQL is built.
        switch (formulaEnum)
        {
            case date_time_systemTime:
                sql = getTimeSql(dsColumn, oper, dsColumnVal);
                break;
            case date_dateTime_systemDateTime:
                sql = getDateTimeSql(dsColumn, oper, dsColumnVal);
                break;
            case date_dec_thisYear:
                sql = getYearSql(dsColumn, oper, dsColumnVal);
                break;
            case date_dec_thisMonth:
                sql = getMonthSql(dsColumn, oper, dsColumnVal);
                break;
            case date_dec_thisDay:
                sql = getDaySql(dsColumn, oper, dsColumnVal);
                break;
            // Every variable not listed above is treated as a plain date and matched over its
            // whole day by getDateSql.
            default:
                sql = getDateSql(dsColumn, oper, dsColumnVal);
                break;
        }

        return sql;
    }

    /**
     * Treats dsColumnVal as a timestamp to the minute and turns it into the 60-second range of
     * that minute, so "equal" means "anywhere within this minute". It is public, so callers can
     * also pass a literal value directly and skip the formula lookup.
     */
    public static String getDateTimeSql(String dsColumn, String oper, String dsColumnVal)
    {

        StringBuilder sb = new StringBuilder();
        try
        {
            // Appending seconds completes the yyyy-MM-dd HH:mm:ss pattern: a value ending in 08:30
            // gives a maximum of 08:30:59 and a minimum of 08:30:00. If parsing throws
            // ParseException, the catch logs it and an empty string is returned, because nothing
            // has been appended yet.
            Object maxDate = Datetimes.formatDatetime(DateUtil.parseTimestamp(dsColumnVal + ":59", "yyyy-MM-dd HH:mm:ss"));
            Object minDate = Datetimes.formatDatetime(DateUtil.parseTimestamp(dsColumnVal + ":00", "yyyy-MM-dd HH:mm:ss"));

            boolean isAddSybol = true;
            // On Oracle the bounds become to_date expressions with a 24-hour pattern and must not
            // be quoted again. isAddSybol records whether the quoted-literal form used for other
            // databases is needed, and every branch below checks it.
            if (ReportDBUtils.isOracleRuntime())
            {
                maxDate = "to_date('" + maxDate + "','yyyy-MM-dd HH24:mi:ss')";
                minDate = "to_date('" + minDate + "','yyyy-MM-dd HH24:mi:ss')";
                isAddSybol = false;
            }

            ConditionSymbol opChar = ConditionSymbol.getEnumByKey(oper);

            // Greater-than compares against the maximum and less-than against the minimum, so the
            // whole minute counts as equal: "> 08:30" excludes 08:30:45, and "< 08:30" excludes
            // 08:30:00.
            switch (opChar)
            {
                case equal:
                    if (isAddSybol)
                    {
                        sb.append("(").append(dsColumn).append(" >= '").append(minDate).append("' and ").append(dsColumn).append(" <= '").append(maxDate).append("')");
                    }
                    else
                    {
                        sb.append("(").append(dsColumn).append(" >= ").append(minDate).append(" and ").append(dsColumn).append(" <= ").append(maxDate).append(")");
                    }
                    break;
                case greatAndEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" >= '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" >= ").append(minDate);
                    }
                    sb.append(")");
                    break;
                case greatThan:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" > '").append(maxDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" > ").append(maxDate);
                    }
                    sb.append(")");
                    break;
                // The less-than forms also keep rows whose column is null, so empty dates pass as
                // earlier than the bound. The greater-than forms drop them.
                case lessAndEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" <= '").append(maxDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" <= ").append(maxDate);
                    }
                    sb.append(" or ").append(dsColumn).append(" is null ");
                    sb.append(")");
                    break;
                case lessThan:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" < '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" < ").append(minDate);
                    }
                    sb.append(" or ").append(dsColumn).append(" is null ");
                    sb.append(")");
                    break;
                // Not-equal is the complement of the equal range, outside [min, max], and it also
                // keeps null rows.
                case notEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append("(").append(dsColumn).append(" > '").append(maxDate).append("' or ").append(dsColumn).append(" < '").append(minDate).append("')");
                    }
                    else
                    {
                        sb.append("(").append(dsColumn).append(" > ").append(maxDate).append(" or ").append(dsColumn).append(" < ").append(minDate).append(")");
                    }
                    sb.append(" or ").append(dsColumn).append(" is null ");
                    sb.append(")");
                    break;
                // Any other symbol uses its key text as the SQL operator against the minimum
                // bound. For not_like, the underscore in the key is replaced with a space to form
                // the two-word operator.
                default:
                    sb.append("(");
                    String value = opChar.getKey();
                    if (ConditionSymbol.not_like == opChar)
                    {
                        value = opChar.getKey().replace("_", " ");
                    }
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" ").append(value).append(" '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" ").append(value).append(" ").append(minDate);
                    }
                    sb.append(")");
                    break;
            }
        }
        catch (ParseException e)
        {
            log.error(e);
        }
        return sb.toString();
    }

    /**
     * Uses the same symbol mapping as getDateTimeSql, but over a whole calendar day: dsColumnVal
     * is a yyyy-MM-dd date, padded with 00:00:00 and 23:59:59. It is also the fallback builder for
     * any formula variable not handled explicitly.
     */
    public static String getDateSql(String dsColumn, String oper, String dsColumnVal)
    {

        StringBuilder sb = new StringBuilder();
        try
        {
            // A date value D yields a minimum of D 00:00:00 and a maximum of D 23:59:59. So "= D"
            // matches any time on that day, "> D" starts at the next day, and a parse failure
            // again returns an empty string.
            Object maxDate = Datetimes.formatDatetime(DateUtil.parseTimestamp(dsColumnVal + " 23:59:59", "yyyy-MM-dd HH:mm:ss"));
            Object minDate = Datetimes.formatDatetime(DateUtil.parseTimestamp(dsColumnVal + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));

            boolean isAddSybol = true;
            // The Oracle handling matches the minute builder: to_date expressions replace the
            // quoted literals.
            if (ReportDBUtils.isOracleRuntime())
            {
                maxDate = "to_date('" + maxDate + "','yyyy-MM-dd HH24:mi:ss')";
                minDate = "to_date('" + minDate + "','yyyy-MM-dd HH24:mi:ss')";
                isAddSybol = false;
            }

            ConditionSymbol opChar = ConditionSymbol.getEnumByKey(oper);
            switch (opChar)
            {
                // Unlike the minute builder, the equal range gets an extra outer pair of
                // parentheses; the condition itself is the same.
                case equal:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append("(").append(dsColumn).append(" >= '").append(minDate).append("' and ").append(dsColumn).append(" <= '").append(maxDate).append("')");
                    }
                    else
                    {
                        sb.append("(").append(dsColumn).append(" >= ").append(minDate).append(" and ").append(dsColumn).append(" <= ").append(maxDate).append(")");
                    }
                    sb.append(")");
                    break;
                case greatAndEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" >= '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" >= ").append(minDate);
                    }
                    sb.append(")");
                    break;
                case greatThan:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" > '").append(maxDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" > ").append(maxDate);
                    }
                    sb.append(")");
                    break;
                // As in the minute builder, the less-than forms and not-equal keep null rows,
                // while the greater-than forms do not.
                case lessAndEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" <= '").append(maxDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" <= ").append(maxDate);
                    }
                    sb.append(" or ").append(dsColumn).append(" is null ");
                    sb.append(")");
                    break;
                case lessThan:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" < '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" < ").append(minDate);
                    }
                    sb.append(" or ").append(dsColumn).append(" is null ");
                    sb.append(")");
                    break;
                case notEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append("(").append(dsColumn).append(" > '").append(maxDate).append("' or ").append(dsColumn).append(" < '").append(minDate).append("')");
                    }
                    else
                    {
                        sb.append("(").append(dsColumn).append(" > ").append(maxDate).append(" or ").append(dsColumn).append(" < ").append(minDate).append(")");
                    }
                    sb.append(" or ").append(dsColumn).append(" is null ");
                    sb.append(")");
                    break;
                // Other symbols use their key as the operator against the start of the day, with
                // not_like's underscore turned into a space.
                default:
                    sb.append("(");
                    String value = opChar.getKey();
                    if (ConditionSymbol.not_like == opChar)
                    {
                        value = opChar.getKey().replace("_", " ");
                    }
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" ").append(value).append(" '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" ").append(value).append(" ").append(minDate);
                    }
                    sb.append(")");
                    break;

            }
        }
        catch (ParseException e)
        {
            log.error(e);
        }
        return sb.toString();
    }

    /**
     * Compares only the time of day. The column is wrapped so the database yields an
     * hours-minutes-seconds form, and the value is compared as a quoted literal with no range.
     * String order matches time order only when both sides are zero-padded 24-hour text.
     */
    private static String getTimeSql(String dsColumn, String oper, String dsColumnVal)
    {
        StringBuilder sb = new StringBuilder();
        // On a database that none of the four checks recognise, the column stays unwrapped and is
        // compared to the literal as it is.
        if (ReportDBUtils.isOracleRuntime())
        {
            dsColumn = "TO_CHAR(" + dsColumn + ",'HH24:mi:ss')";
        }
        else if (ReportDBUtils.isMySQLRuntime())
        {
            dsColumn = "DATE_FORMAT(" + dsColumn + ",'%H:%i:%s')";
        }
        else if (ReportDBUtils.isSQLServerRuntime())
        {
            // Style 108 is SQL Server's hh:mi:ss conversion, which varchar(12) is wide enough to
            // hold.
            dsColumn = "CONVERT(varchar(12) ," + dsColumn + ", 108 ) ";
        }
        else if (ReportDBUtils.isPostgreSQLRuntime())
        {
            dsColumn = "TO_DATE(" + dsColumn + ",'HH24:MI:SS')";
        }

        ConditionSymbol opChar = ConditionSymbol.getEnumByKey(oper);
        switch (opChar)
        {
            // Equality here is exact to the second. None of the branches add the is null clause
            // that the date builders use.
            case equal:
                sb.append("(").append(dsColumn).append(" = '").append(dsColumnVal).append("')");
                break;
            case greatAndEqual:
                sb.append("(");
                sb.append(dsColumn).append(" >= '").append(dsColumnVal).append("'");
                sb.append(")");
                break;
            case greatThan:
                sb.append("(");
                sb.append(dsColumn).append(" > '").append(dsColumnVal).append("'");
                sb.append(")");
                break;
            case lessAndEqual:
                sb.append("(");
                sb.append(dsColumn).append(" <= '").append(dsColumnVal).append("'");
                sb.append(")");
                break;
            case lessThan:
                sb.append("(");
                sb.append(dsColumn).append(" < '").append(dsColumnVal).append("'");
                sb.append(")");
                break;
            // Not-equal is written as "greater or less than the same value". That excludes equal
            // rows and, because comparisons with null are unknown in SQL, null rows as well.
            case notEqual:
                sb.append("(");
                sb.append("(").append(dsColumn).append(" > '").append(dsColumnVal).append("' or ").append(dsColumn).append(" < '").append(dsColumnVal).append("')");
                sb.append(")");
                break;
            // Other symbols put their key text, with not_like's underscore replaced by a space,
            // before the quoted value.
            default:
                sb.append("(");
                String value = opChar.getKey();
                if (ConditionSymbol.not_like == opChar)
                {
                    value = opChar.getKey().replace("_", " ");
                }
                sb.append(dsColumn).append(" ").append(value).append(" '").append(dsColumnVal).append("'");
                sb.append(")");
                break;

        }

        return sb.toString();
    }

    /**
     * Expands a year number into its first and last second and maps symbols onto that range in the
     * same way as the day and minute builders. Unlike them, no branch here adds an is null clause,
     * so null dates never match.
     */
    private static String getYearSql(String dsColumn, String oper, String dsColumnVal)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            // A value Y produces a maximum of Y-12-31 23:59:59 and a minimum of Y-01-01 00:00:00.
            // On ParseException the result is an empty string.
            Object maxDate = Datetimes.formatDatetime(DateUtil.parseTimestamp(dsColumnVal + "-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
            Object minDate = Datetimes.formatDatetime(DateUtil.parseTimestamp(dsColumnVal + "-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss"));

            boolean isAddSybol = true;
            // On Oracle the bounds are wrapped in to_date and isAddSybol turns off the quoting, as
            // in the other range builders.
            if (ReportDBUtils.isOracleRuntime())
            {
                maxDate = "to_date('" + maxDate + "','yyyy-MM-dd HH24:mi:ss')";
                minDate = "to_date('" + minDate + "','yyyy-MM-dd HH24:mi:ss')";
                isAddSybol = false;
            }

            ConditionSymbol opChar = ConditionSymbol.getEnumByKey(oper);

            switch (opChar)
            {
                case equal:
                    if (isAddSybol)
                    {
                        sb.append("(").append(dsColumn).append(" >= '").append(minDate).append("' and ").append(dsColumn).append(" <= '").append(maxDate).append("')");
                    }
                    else
                    {
                        sb.append("(").append(dsColumn).append(" >= ").append(minDate).append(" and ").append(dsColumn).append(" <= ").append(maxDate).append(")");
                    }
                    break;
                case greatAndEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" >= '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" >= ").append(minDate);
                    }
                    sb.append(")");
                    break;
                // "> Y" starts at the first second of the next year, and "< Y" further down ends
                // before Y-01-01.
                case greatThan:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" > '").append(maxDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" > ").append(maxDate);
                    }
                    sb.append(")");
                    break;
                case lessAndEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" <= '").append(maxDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" <= ").append(maxDate);
                    }
                    sb.append(")");
                    break;
                case lessThan:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" < '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" < ").append(minDate);
                    }
                    sb.append(")");
                    break;
                case notEqual:
                    sb.append("(");
                    if (isAddSybol)
                    {
                        sb.append("(").append(dsColumn).append(" > '").append(maxDate).append("' or ").append(dsColumn).append(" < '").append(minDate).append("')");
                    }
                    else
                    {
                        sb.append("(").append(dsColumn).append(" > ").append(maxDate).append(" or ").append(dsColumn).append(" < ").append(minDate).append(")");
                    }
                    sb.append(")");
                    break;
                // Other symbols compare the column against the first second of the year using the
                // key text as the operator.
                default:
                    sb.append("(");
                    String value = opChar.getKey();
                    if (ConditionSymbol.not_like == opChar)
                    {
                        value = opChar.getKey().replace("_", " ");
                    }
                    if (isAddSybol)
                    {
                        sb.append(dsColumn).append(" ").append(value).append(" '").append(minDate).append("'");
                    }
                    else
                    {
                        sb.append(dsColumn).append(" ").append(value).append(" ").append(minDate);
                    }
                    sb.append(")");
                    break;
            }
        }
        catch (ParseException e)
        {
            log.error(e);
        }
        return sb.toString();
    }

    /**
     * Compares the month number alone, ignoring the year: a database-specific function reduces the
     * column to its month, and the value is appended unquoted. For example, on SQL Server a value
     * of 3 with the equal symbol gives (month(col) = 3), where col is the passed column.
     */
    private static String getMonthSql(String dsColumn, String oper, String dsColumnVal)
    {
        StringBuilder sb = new StringBuilder();
        // Oracle TO_CHAR with MM and MySQL %m return zero-padded text, while SQL Server and
        // PostgreSQL return numbers. The unquoted value leaves any text-to-number conversion to
        // the database, and an unrecognised database leaves the column unwrapped.
        if (ReportDBUtils.isOracleRuntime())
        {
            dsColumn = "TO_CHAR(" + dsColumn + ",'MM')";
        }
        else if (ReportDBUtils.isMySQLRuntime())
        {
            dsColumn = "DATE_FORMAT(" + dsColumn + ",'%m')";
        }
        else if (ReportDBUtils.isSQLServerRuntime())
        {
            dsColumn = "month(" + dsColumn + ")";
        }
        else if (ReportDBUtils.isPostgreSQLRuntime())
        {
            dsColumn = "extract(month from " + dsColumn + ")";
        }

        ConditionSymbol opChar = ConditionSymbol.getEnumByKey(oper);

        switch (opChar)
        {
            case equal:
                sb.append("(").append(dsColumn).append(" = ").append(dsColumnVal).append(")");
                break;
            case greatAndEqual:
                sb.append("(");
                sb.append(dsColumn).append(" >= ").append(dsColumnVal);
                sb.append(")");
                break;
            case greatThan:
                sb.append("(");
                sb.append(dsColumn).append(" > ").append(dsColumnVal);
                sb.append(")");
                break;
            case lessAndEqual:
                sb.append("(");
                sb.append(dsColumn).append(" <= ").append(dsColumnVal);
                sb.append(")");
                break;
            case lessThan:
                sb.append("(");
                sb.append(dsColumn).append(" < ").append(dsColumnVal);
                sb.append(")");
                break;
            // With 3, not-equal gives (m > 3 or m < 3), where m is the month expression. That
            // excludes month 3 and, since comparisons with null are unknown, null dates.
            case notEqual:
                sb.append("(").append(dsColumn).append(" > ").append(dsColumnVal).append(" or ").append(dsColumn).append(" < ").append(dsColumnVal).append(")");
                break;
            // Other symbols place their key text between the month expression and the unquoted
            // value, with not_like's underscore turned into a space.
            default:
                sb.append("(");
                String value = opChar.getKey();
                if (ConditionSymbol.not_like == opChar)
                {
                    value = opChar.getKey().replace("_", " ");
                }
                sb.append(dsColumn).append(" ").append(value).append(" ").append(dsColumnVal);
                sb.append(")");
                break;
        }

        return sb.toString();

    }

    /**
     * Works like getMonthSql, but for the day of the month, 1 to 31, regardless of month and year.
     */
    private static String getDaySql(String dsColumn, String oper, String dsColumnVal)
    {
        StringBuilder sb = new StringBuilder();
        // Oracle dd and MySQL %d again yield zero-padded text, while SQL Server day() and
        // PostgreSQL extract yield numbers. The value below is appended unquoted.
        if (ReportDBUtils.isOracleRuntime())
        {
            dsColumn = "TO_CHAR(" + dsColumn + ",'dd')";
        }
        else if (ReportDBUtils.isMySQLRuntime())
        {
            dsColumn = "DATE_FORMAT(" + dsColumn + ",'%d')";
        }
        else if (ReportDBUtils.isSQLServerRuntime())
        {
            dsColumn = "day(" + dsColumn + ")";
        }
        else if (ReportDBUtils.isPostgreSQLRuntime())
        {
            dsColumn = "extract(day from " + dsColumn + ")";
        }

        ConditionSymbol opChar = ConditionSymbol.getEnumByKey(oper);
        switch (opChar)
        {
            case equal:
                sb.append("(").append(dsColumn).append(" = ").append(dsColumnVal).append(")");
                break;
            case greatAndEqual:
                sb.append("(");
                sb.append(dsColumn).append(" >= ").append(dsColumnVal);
                sb.append(")");
                break;
            case greatThan:
                sb.append("(");
                sb.append(dsColumn).append(" > ").append(dsColumnVal);
                sb.append(")");
                break;
            case lessAndEqual:
                sb.append("(");
                sb.append(dsColumn).append(" <= ").append(dsColumnVal);
                sb.append(")");
                break;
            case lessThan:
                sb.append("(");
                sb.append(dsColumn).append(" < ").append(dsColumnVal);
                sb.append(")");
                break;
            // Not-equal again becomes "greater or less than" the same day number, which drops that
            // day and null dates.
            case notEqual:
                sb.append("(").append(dsColumn).append(" > ").append(dsColumnVal).append(" or ").append(dsColumn).append(" < ").append(dsColumnVal).append(")");
                break;
            // Other symbols use the key text as the operator, with not_like's underscore replaced
            // by a space, and compare against the unquoted day value.
            default:
                sb.append("(");
                String value = opChar.getKey();
                if (ConditionSymbol.not_like == opChar)
                {
                    value = opChar.getKey().replace("_", " ");
                }
                sb.append(dsColumn).append(" ").append(value).append(" ").append(dsColumnVal);
                sb.append(")");
                break;
        }
        return sb.toString();
    }

}
