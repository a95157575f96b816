/*
 * Reads a member's login history from LogonLog records. It provides the first login date, the
 * total online time and login count for PC and for mobile clients in a time window, the raw
 * records in a window, and the earliest logon and latest logout clock times in a window. The first
 * four queries go through DBAgent using entity names. The clock-time query uses table and column
 * names through JDBCAgent via doQuery, with an ordering expression that getDateFormat picks for
 * the cached database type. The class holds no state.
 */
package com.rentedex.apps.footprint.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.po.LogonLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootPrintDaoImpl implements FootPrintDao {

	public FootPrintDaoImpl() {
		super();
	}

	@Override
	public Date getFirstLoginDate(Long memberId) {
		Date firstDate = null;
		if (null != memberId) {
			String sql = "select logonTime from LogonLog where memberId=:memberId and logonTime is not null " +
					"order by logonTime asc";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", memberId);
			// Page 1 of size 1 over ascending logon times yields only the earliest one, and
			// skipping the total avoids a count query. A null memberId returns null without
			// querying.
			FlipInfo flipInfo = new FlipInfo(1,1);
			flipInfo.setNeedTotal(false);
			List firstDateList = DBAgent.find(sql, params, flipInfo);
			if (Strings.isNotEmpty(firstDateList) && firstDateList.size() > 0) {
				firstDate = (Date) firstDateList.get(0);
			}
		}
		return firstDate;
	}

	@Override
	public List<Object[]> getPcOnlineInfo(Long memberId, Date startTime, Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		// These aggregates return a single row of sum of online time and record count. The PC
		// login type is matched by its enum ordinal, and BETWEEN includes both bounds.
		String sql = "select sum(onlineTime),count(id) from LogonLog " +
                " where memberId =:memberId and logonTime between :startTime and :endTime " +
                "and logonType = "+Constants.login_useragent_from.pc.ordinal();
		params.put("memberId", memberId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		return DBAgent.find(sql, params);
	}

	@Override
	public List<Object[]> getM1OnlineInfo(Long memberId, Date startTime,
			Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		String sql = "select sum(onlineTime),count(id) from LogonLog " +
                 " where memberId =:memberId and logonTime between :startTime and :endTime " +
                 "and logonType in (:logonTypes)";
		params.put("memberId", memberId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		// The six mobile login types are bound as one collection for the IN clause.
		params.put("logonTypes", Arrays.asList(
				Constants.login_useragent_from.ipad.ordinal(),
				Constants.login_useragent_from.iphone.ordinal(),
				Constants.login_useragent_from.androidpad.ordinal(),
				Constants.login_useragent_from.androidphone.ordinal(),
				Constants.login_useragent_from.mobile.ordinal(),
				Constants.login_useragent_from.weixin.ordinal()));
		return DBAgent.find(sql, params);
	}

	@Override
	public List<LogonLog> getLogonLogInfo(Long memberId, Date startTime,
			Date endTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		// An HQL query starting at from returns whole LogonLog entities for the window.
		String hql = " from LogonLog " +
                 " where memberId =:memberId and logonTime between :startTime and :endTime " ;
		params.put("memberId", memberId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		return DBAgent.find(hql, params);
	}

    @Override
    public List<Object[]> getEarliestAndLatestTime(Long memberId, Date startTime, Date endTime) throws BusinessException, ParseException {
        List<Object[]> list = new ArrayList<Object[]>();
        Map<String, Object> params = new HashMap<String, Object>();
        Date minLogon = null;
        Date maxLogout = null;
        FlipInfo fi = new FlipInfo();
        fi.setSize(1);
        StringBuilder sql = new StringBuilder(200);
        // Rows are ordered by time of day only, not by date. The first row therefore holds the
        // earliest clock time in the window: logons at 09:15 on one day and 08:40 on another
        // return the 08:40 one.
        sql.append("select logon_time from Logon_Log where member_id = :memberId and logon_time between :startTime and :endTime ");
        sql.append("order by").append(getDateFormat("logon_time"));
        params.put("memberId", memberId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // doQuery fetches only one row. The value is read back as text and parsed with the same
        // pattern in both queries.
        List<Map<String, Object>> results = doQuery(sql.toString(), params);
        if(!results.isEmpty()) {
            minLogon = DateUtil.parse(ParamUtil.getString(results.get(0),"logon_time"),"yyyy-MM-dd HH:mm:ss");
        }


        // The builder and the params map are reused, so both queries bind the same member and
        // window.
        sql.setLength(0);
        sql.append("select logout_time from Logon_Log where member_id = :memberId and logout_time between :startTime and :endTime ");
        // Descending order makes the first row the latest logout clock time.
        sql.append("order by").append(getDateFormat("logout_time")).append(" desc");
        results = doQuery(sql.toString(), params);
        if(!results.isEmpty()) {
            maxLogout = DateUtil.parse(ParamUtil.getString(results.get(0),"logout_time"),"yyyy-MM-dd HH:mm:ss");
        }

        // This is always a single-element list. Either date is null when its query found no row.
        list.add(new Object[]{minLogon,maxLogout});
        return list;
    }

    /**
     * Returns an expression that renders a datetime column as hours:minutes:seconds text for the
     * database named in the DATABASE_NAME cache, compared in lower case. Every expression starts
     * with a space, which the caller relies on after appending order by. Names other than mysql
     * and microsoft sql server fall back to TO_CHAR.
     */
    private static String getDateFormat(String column){
        String sql = "";
        String db = AppContext.getCache("DATABASE_NAME").toString().toLowerCase();//获取数据库名称
        if("mysql".equals(db)){
            sql = " DATE_FORMAT("+column+", '%H:%i:%s') ";
        }else if("microsoft sql server".equals(db)){
            // Style 24 of CONVERT renders hh:mi:ss.
            sql = " CONVERT(VARCHAR(20), "+column+", 24) ";
        } else {
            sql = " TO_CHAR("+column+",'hh24:mi:ss') ";
        }
        return sql;
    }

    /**
     * Runs a named-parameter SQL query and returns only the first row of page one, without a total
     * count. Any failure is wrapped in BusinessException, and the agent is closed whether or not
     * the query succeeds.
     */
    public static List<Map<String, Object>> doQuery(String sql, Map<String, Object> params) throws BusinessException {
        JDBCAgent agent = new JDBCAgent();
        try {
            FlipInfo fpi = new FlipInfo(1, 1);
            fpi.setNeedTotal(false);
            agent.findNameByPaging(sql, params, fpi);
            return fpi.getData();
        } catch (Exception e) {
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }
}
