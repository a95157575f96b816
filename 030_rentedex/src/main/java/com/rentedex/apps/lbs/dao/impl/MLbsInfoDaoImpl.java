/*
 * Builds a native SQL query that joins cmp_lbs_base rows of category 36 to their member and to
 * their department's unit. For each '?' it appends, it adds one positional value to list. Optional
 * filters come from params: department ids, member ids, time bounds, account id, and onlyOne,
 * which keeps each owner's latest record. JDBCAgent runs the query with paging into flipInfo, the
 * method returns flipInfo's data, and the agent is closed afterwards.
 */
package com.rentedex.apps.lbs.dao.impl;

import com.rentedex.apps.lbs.dao.MLbsInfoDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MLbsInfoDaoImpl
  implements MLbsInfoDao
{
  public List<Map> getAttendanceInfoByIds(FlipInfo flipInfo, Map<String, Object> params)
    throws BusinessException, ParseException
  {
    StringBuilder sql = new StringBuilder();
    List list = new ArrayList();
    
    // Any non-null onlyOne value joins a per-owner max(create_date) subquery, which keeps only
    // each owner's most recent rows. An owner with two rows at that same time keeps both.
    Object onlyOne = params.get("onlyOne");
    
    sql.append("select m.name as userName,u.name as dptName,lbs.owner_id,lbs.lbs_longitude,lbs.lbs_Latitude,lbs.level_id,");
    sql.append("lbs.lbs_Addr,lbs.lbs_Continent,lbs.lbs_Country,lbs.lbs_Province,lbs.reference_FormMasterData_Id,");
    sql.append("lbs.lbs_City,lbs.lbs_Town,lbs.lbs_Street,lbs.create_Date,lbs.category,lbs.lbs_Comment,lbs.id ");
    sql.append("from cmp_lbs_base lbs ");
    
    if (onlyOne != null)
    {
      sql.append(" inner join (select owner_id,max(create_date) as create_date from cmp_lbs_base group by owner_id) l");
      sql.append(" on l.owner_id=lbs.owner_id and l.create_date=lbs.create_date ");
    }
    sql.append("inner join org_member m on m.id=lbs.owner_id ");
    // This condition and the filters that follow are appended before the org_unit join, so they
    // belong to the org_member join's ON condition. For an inner join, this filters the same way a
    // WHERE clause would.
    sql.append(" and lbs.category=36 ");
    if (ParamUtil.getString(params, "dptId") != null)
    {
      sql.append("and lbs.dpt_id in (");
      ArrayList idList = new ArrayList();
      // Ids are split on the separator character and each gets one '?', with its value added to
      // list in the same order; two ids, for example, give 'in (?,?)'. A non-numeric id throws
      // NumberFormatException before the try block, so it is not wrapped.
      String[] idStr = ParamUtil.getString(params, "dptId").split("、");
      for (int j = 0; j < idStr.length; j++) {
        if (j < idStr.length - 1) {
          sql.append("?,");
        } else {
          sql.append("?");
        }
        list.add(Long.valueOf(idStr[j]));
      }
      sql.append(")");
    }
    if (ParamUtil.getString(params, "memberId") != null)
    {
      sql.append("and lbs.owner_id in ( ");
      String[] idStr = ParamUtil.getString(params, "memberId").split("、");
      for (int j = 0; j < idStr.length; j++) {
        if (j < idStr.length - 1) {
          sql.append("?,");
        } else {
          sql.append("?");
        }
        list.add(Long.valueOf(idStr[j]));
      }
      sql.append(")");
    }
    String startTime = ParamUtil.getString(params, "startTime");
    if (startTime != null)
    {
      sql.append("and lbs.create_date >= ? ");
      list.add(DateUtil.parse(startTime, "yyyy-MM-dd HH:mm"));
    }
    String endTime = ParamUtil.getString(params, "endTime");
    if (ParamUtil.getString(params, "endTime") != null)
    {
      sql.append("and lbs.create_date <= ? ");
      list.add(DateUtil.parse(endTime, "yyyy-MM-dd HH:mm"));
    }
    // The accountId condition sits on this join to the department's unit, so only departments of
    // that account are kept. Rows whose dpt_id has no org_unit are dropped.
    sql.append("inner join org_unit u on lbs.dpt_id=u.id ");
    if (params.get("accountId") != null)
    {
      sql.append("and u.org_account_id=?");
      list.add(ParamUtil.getLong(params, "accountId"));
    }
    sql.append(" order by lbs.create_date");
    JDBCAgent agent = new JDBCAgent();
    try
    {
      agent.findByPaging(sql.toString(), list, flipInfo);
      return flipInfo.getData();
    }
    catch (Exception e)
    {
      throw new BusinessException(e);
    }
    finally
    {
      if (agent != null) {
        agent.close();
      }
    }
 
  }
}
