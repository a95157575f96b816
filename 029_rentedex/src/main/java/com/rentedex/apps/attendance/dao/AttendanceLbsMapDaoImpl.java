/*
 * Reads punch rows of type 3 from the attendance_info table with plain SQL through a JDBCAgent.
 * Dept, member, time and account filters are added only for the params that are present, and every
 * value is bound through a positional list. It returns the current page's data from the FlipInfo.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AttendanceLbsMapDaoImpl implements AttendanceLbsMapDao {

	@Override
	public List<Map<String, Object>> getAttendanceInfoByIds(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder();

        sql.append("select ");
        sql.append(" 	lbs.owner_id as userid,");                    //用户id
        sql.append("    lbs.dept_id as dptid,");                     //部门id
        sql.append("    lbs.longitude as longitude,");               //经度
        sql.append("    lbs.latitude as latitude,");                //纬度
        sql.append("	lbs.sign as sign,");                   //签到位置
        sql.append("    lbs.sign_time as signtime,");                 //签到时间
        sql.append("    lbs.remark as remark,");               //签到备注
        sql.append("    lbs.id as id");
        sql.append(" from attendance_info lbs ");
        sql.append(" where 1 = 1 ");
        // Values go into this list in the same order as their ? placeholders are appended, because
        // binding is positional; moving a filter block means moving both together.
        List<Object> list = new ArrayList<Object>();

        if (ParamUtil.getString(params, "dptId") != null) { 
         	sql.append("and lbs.dept_id in (") ;
            // Ids are split on the 、 character, one placeholder per piece. For dptId 12、34 the SQL
            // gains in (?,?) and the list gains 12L and 34L. A non-numeric piece makes
            // Long.valueOf throw NumberFormatException here, before the try, so it is not wrapped
            // in BusinessException.
            String [] idStr = ParamUtil.getString(params, "dptId").split("、");
            for (int j = 0; j < idStr.length; j++) {
            	if (j < idStr.length - 1) {
                	sql.append("?,") ;
				} else {
					sql.append("?");
				}
           		list.add(Long.valueOf(idStr[j]));
            }
            sql.append(")");
       	}
       	if (ParamUtil.getString(params, "memberId") != null) {
	     	// Same placeholder building as the dept filter, applied to member ids against
	     	// owner_id.
	     	sql.append("and lbs.owner_id in ( ") ;
	     	String [] idStr = ParamUtil.getString(params, "memberId").split("、");
	          for (int j = 0; j < idStr.length; j++) {
	          	if (j < idStr.length - 1) {
	              	sql.append("?,") ;
				} else {
					sql.append("?");
				}
	         	list.add(Long.valueOf(idStr[j]));
	          }
	          sql.append(")");
       	}
       	
        String startTime = ParamUtil.getString(params, "startTime");
        if (StringUtils.isNotBlank(startTime)) {
        	// Both time bounds are parsed with the yyyy-MM-dd HH:mm:ss pattern; a blank or missing
        	// string skips that bound entirely.
        	list.add(Datetimes.parseNoTimeZone(startTime, "yyyy-MM-dd HH:mm:ss"));
        	sql.append("and lbs.sign_time >= ? ");
        }
        String endTime = ParamUtil.getString(params, "endTime");
        if (StringUtils.isNotBlank(endTime)) {
        	list.add(Datetimes.parseNoTimeZone(endTime, "yyyy-MM-dd HH:mm:ss"));
        	sql.append("and lbs.sign_time <= ? ");
        }
        // Presence is checked with params.get directly, while the bound value is read through
        // ParamUtil.getLong.
        if (params.get("accountId") != null) {
        	sql.append("and lbs.account_id=?");
        	list.add(ParamUtil.getLong(params, "accountId"));
        }	
     // 地理点类型
     	sql.append(" and lbs.type = 3 ");
        sql.append("  order by lbs.sign_time desc ");
        JDBCAgent agent = new JDBCAgent();
		try {
			// The result is read back from flipInfo.getData() after findByPaging is given the
			// FlipInfo. Any failure is rethrown as a BusinessException, and the agent is closed in
			// every case.
			agent.findByPaging(sql.toString(),list, flipInfo);
			return flipInfo.getData();
		} catch (Exception e) {
			throw new BusinessException(e);
		} finally {
			if (agent != null) {
				agent.close();
			}
		}
	}

}
