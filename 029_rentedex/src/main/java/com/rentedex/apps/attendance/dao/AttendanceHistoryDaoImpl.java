/*
 * Stores attendance history records through DBAgent and reads them back as one page of maps. The
 * HQL query is built from whichever filter keys the params map holds and is sorted newest sign
 * time first.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceHistory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.Map;

public class AttendanceHistoryDaoImpl implements AttendanceHistoryDao {

	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo findAttendanceHistory(FlipInfo flipInfo, Map<String, Object> params) throws ParseException {
        StringBuilder hql = new StringBuilder(50);
        // select new Map yields one map per row keyed by these aliases, so callers read signTime,
        // fixTime and the rest by name, not as AttendanceHistory objects.
        hql.append("select new Map(s.signTime as signTime,s.fixTime as fixTime,s.type as type,s.source as source,s.sign as sign,s.remark as remark,s.recordNum as recordNum,s.imgNum as imgNum) ");
        hql.append(" from ").append(AttendanceHistory.class.getCanonicalName()).append(" s ");
        // The always-true 1=1 lets each optional filter below begin with "and", whatever subset of
        // keys is present.
        hql.append(" where 1=1 ");
        // Only the key's presence is tested, so a key mapped to null still adds its clause.
        if(params.containsKey("memberId")){
        	hql.append(" and s.ownerId =:memberId ");
        }
        if(params.containsKey("startTime")){
        	hql.append(" and s.signTime >=:startTime ");
        }
        if(params.containsKey("endTime")){
        	hql.append(" and s.signTime <=:endTime ");
        }
        if(params.containsKey("type")){
        	hql.append(" and s.type =:type");
        }
        hql.append(" order by s.signTime desc");
		// The list that find returns is dropped; results reach the caller only through the
		// FlipInfo passed in here and returned below.
		DBAgent.find(hql.toString(), params, flipInfo);
        return flipInfo;
	}

	@Override
	public void saveAttendanceHistory(AttendanceHistory attendanceHistory) {
		DBAgent.save(attendanceHistory);
		
	}

}
