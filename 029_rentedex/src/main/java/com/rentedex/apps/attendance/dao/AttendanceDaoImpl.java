/*
 * Reads and writes attendance punch records, the @-mention links attached to them, reminder rows
 * and punch settings. Most queries are assembled by appending HQL or native SQL fragments
 * according to which keys the caller's parameter map holds, so each key acts both as a clause
 * switch and as the named value bound to it. HQL runs through DBAgent or the inherited Hibernate
 * helpers, and native SQL runs through a JDBCAgent created per call and closed in a finally block.
 * Paging goes through FlipInfo: some methods pass it to the query, others fill its total
 * themselves or page a full list afterwards.
 */
package com.rentedex.apps.attendance.dao;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.po.AttendanceAt;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceRemind;
import com.rentedex.apps.attendance.po.AttendanceSetting;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Extends AbstractHibernateDao typed on AttendanceInfo, so the super.save, super.count, super.find
 * and super.savePatchAll calls below use that base class's session handling.
 */
public class AttendanceDaoImpl extends AbstractHibernateDao<AttendanceInfo> implements AttendanceDao {

  
  	/**
  	 * Returns AttendanceInfo objects built by an HQL constructor expression from a subset of
  	 * columns, so only the listed fields are filled. The params map is passed straight to
  	 * DBAgent.find as the bind map, so every placeholder added here takes its value from the key
  	 * of the same name.
  	 */
  	public List<AttendanceInfo> findAttenDanceInfoData(FlipInfo fi ,Map<String,Object> params) {
   	
	    StringBuilder hql = new StringBuilder(50);
	    hql.append("select new AttendanceInfo(attend.id,attend.ownerId,attend.deptId,attend.accountId," +
	    		"attend.signTime,");
	    hql.append("attend.sign,attend.type,attend.fixTime,attend.year,attend.month,attend.day," +
	    		"attend.remark,attend.longitude,attend.latitude,attend.punchDate)");
	    hql.append(" from ").append(AttendanceInfo.class.getCanonicalName()).append(" attend ");
	    // "1=1" lets every optional filter below begin with " and " whether or not an earlier
	    // filter was added.
	    hql.append(" where 1=1");
	    
	    // 从开始时间到结束时间
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())){
	      // Both bounds are inclusive and compare punchDate, not signTime.
	      hql.append(" and attend.punchDate >= :").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
	    }
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())){
	      hql.append(" and attend.punchDate <= :").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
	    }
	    
	    // 员工ID
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())){
	      // The member filter expects a List<Long>, because the value is cast and its size is read
	      // without a type check.
	      List<Long> ownerIds = (List<Long>)params.get(AttendanceConstants.AttendanceQueryParam.memberId.name());
	      // Lists of 500 or more ids are split into chunks of at most 499. Each chunk gets its own
	      // in-list joined by or. For example, 1200 ids give chunks of 499, 499 and 202, bound as
	      // memberId0, memberId1 and memberId2 inside one parenthesised group.
	      if(ownerIds.size() >= 500){
	    	 	//先根据人员进行拆分
	    	 	List<List<Long>> list = Lists.partition(ownerIds,499);
	    	 	hql.append(" and ( ");
	    	 	int size =  list.size(); 
	    		for(int i=0;i<size;i++){
	    			String key = AttendanceConstants.AttendanceQueryParam.memberId.name()+i;
	    			hql.append(" attend.ownerId in(:").append(key).append(")");
	    			if(i<size-1){
	    				hql.append(" or ");
	    			}
	    			// The chunk lists are written into the caller's own map, so the caller sees
	    			// these extra keys after the call.
	    			params.put(key, list.get(i));
	    		}
	    		hql.append(")");
	    		// Removing the original memberId key leaves only the chunk keys for binding,
	    		// because no placeholder named memberId is emitted on this path.
	    		params.remove(AttendanceConstants.AttendanceQueryParam.memberId.name());
	      }else{
	    	 	// Below 500 ids a single in-list is bound under the original key.
	    	 	hql.append(" and attend.ownerId in(:").append(AttendanceConstants.AttendanceQueryParam.memberId.name()).append(")");
	      }
	    }
	    
	    // 签到的部门 attend.deptId
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.departmentId.name())){
	      hql.append(" and attend.deptId in(:").append(AttendanceConstants.AttendanceQueryParam.departmentId.name()).append(")");
	    }
	    
	    // 所在的单位
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())){
	      hql.append(" and attend.accountId in(:").append(AttendanceConstants.AttendanceQueryParam.accountId.name()).append(")");
	    }
	    
	    // 签到类型
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.type.name())){
	      hql.append(" and attend.type in(:").append(AttendanceConstants.AttendanceQueryParam.type.name()).append(")");
	    }
	    
	    // 具体时间点
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.fixTime.name())){
	      hql.append(" and attend.fixTime =:").append(AttendanceConstants.AttendanceQueryParam.fixTime.name());
	    }
	    // 按签到时间降序排序
	    hql.append(" order by attend.signTime desc");
	    // Passing fi lets DBAgent.find apply its paging to the ordered result.
	    return (List<AttendanceInfo>) DBAgent.find(hql.toString(),params,fi);
  }
  	
  	
  	/**
  	 * Native SQL that joins attendance_info to org_member on the owner id to add the member name.
  	 * Several column aliases are taken from AttendanceStaffInfoTable constant names, so renaming
  	 * those constants changes the alias text in the result rows.
  	 */
  	public List<Map<String,Object>> findAttenDanceInfo(FlipInfo fi ,Map<String,Object> params){
  		
		    StringBuilder sql = new StringBuilder(250);
		    sql.append("select");
		    sql.append(" attend.id as attendid,");
		    sql.append(" om.name as membername,");
		    sql.append(" attend.owner_id as memberid  ,");
		    sql.append(" attend.modify_num as ")
		   		.append(AttendanceConstants.AttendanceStaffInfoTable.modifynum.name()).append(",");
		    sql.append(" attend.sign_time as ")
		        .append(AttendanceConstants.AttendanceStaffInfoTable.signtime.name()).append(",");
		    sql.append(" attend.sign as ")
		        .append(AttendanceConstants.AttendanceStaffInfoTable.sign.name()).append(",");
		    sql.append(" attend.fix_time as fixtime").append(",");
		    sql.append(" attend.type as signtype").append(",");
		    sql.append(" attend.device_info as ")
		    	.append(AttendanceConstants.AttendanceStaffInfoTable.deviceInfo.name()).append(",");
		    sql.append(" attend.remark as ")
		        .append(AttendanceConstants.AttendanceStaffInfoTable.remark.name()).append(",");
		    sql.append(" attend.img_num as imgnum").append(",");
		    sql.append(" attend.record_num as recordnum,");
		    sql.append(" attend.state as state,");
		    sql.append(" attend.punch_date as punchdate,");
		    sql.append(" attend.source as source,");
		    sql.append(" attend.mac_address as macaddress");
		    
		    sql.append(" from attendance_info attend,org_member om");
		    sql.append(" where attend.owner_id = om.id ");
		    
		    // A separate bind map is built and filled only with values whose placeholders are
		    // actually appended. The caller's map is never modified here, and the member ids are
		    // inlined as SQL text instead of being bound.
		    Map<String,Object> queryParams = new HashMap<String,Object>();
		    
		    // 员工ID
		    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())){
		      List<Long> ids = (List<Long>)params.get(AttendanceConstants.AttendanceQueryParam.memberId.name());
		      // AttendanceUtil.getSQLIn turns the id list into a predicate over attend.owner_id.
		      // Its output is wrapped in parentheses so it counts as one condition among the
		      // and-terms.
		      String sqlIn = AttendanceUtil.getSQLIn(ids,ids.size(),"attend.owner_id") ;
		      sql.append(" and (" + sqlIn + ")");
		    }
		    
		    // 签到的部门 attend.deptId
		    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.departmentId.name())){
		    		queryParams.put(AttendanceConstants.AttendanceQueryParam.departmentId.name(), 
		    				params.get(AttendanceConstants.AttendanceQueryParam.departmentId.name()));
		        // Department and account filters are in-lists, so their values must be collections
		        // and not single ids.
		        sql.append(" and attend.dept_id in(:")
		        	.append(AttendanceConstants.AttendanceQueryParam.departmentId.name()).append(")");
		    }
		    
		    // 所在的单位
		    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())){
		    		queryParams.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), 
		    				params.get(AttendanceConstants.AttendanceQueryParam.accountId.name()));
		        sql.append(" and attend.account_id in(:")
		        	.append(AttendanceConstants.AttendanceQueryParam.accountId.name()).append(")");
		    }
		    
		    // 从开始时间到结束时间
		    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())){
		    		queryParams.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), 
		    				params.get(AttendanceConstants.AttendanceQueryParam.startTime.name()));
		        sql.append(" and attend.punch_date >= :")
		        	.append(AttendanceConstants.AttendanceQueryParam.startTime.name());
		    }
		    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())){
		    		queryParams.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), 
		    				params.get(AttendanceConstants.AttendanceQueryParam.endTime.name()));
		        sql.append(" and attend.punch_date <= :")
		        	.append(AttendanceConstants.AttendanceQueryParam.endTime.name());
		    }
		    
		    // 按签到时间降序排序
		    sql.append(" order by attend.sign_time desc");
		    // AttendanceUtil.doQuery receives only queryParams and fi, never the caller's map.
		    return AttendanceUtil.doQuery(sql.toString(),queryParams,fi);
  }
  
  	/**
  	 * Reads its filters from flipInfo.getParams(). Both FROM branches end in a where clause, so
  	 * the shared " and " filters below attach to either one.
  	 */
  	@Override
  	@SuppressWarnings({ "deprecation", "unchecked" })
  	public List<AttendanceInfo> findAttenDanceByPage(FlipInfo flipInfo) {
  		StringBuilder hql = new StringBuilder(200);
  		Map<String,Object> params = flipInfo.getParams();
  		// With receiveIds present, the query joins AttendanceAt so that only records mentioning
  		// that org id come back. The value is compared with "=", so it must be a single id despite
  		// the plural key.
  		if(params.containsKey(AttendanceConstants.AttendanceQueryParam.receiveIds.name())){
  			hql.append("select a from ").append(AttendanceInfo.class.getName())
  			.append(" a,").append(AttendanceAt.class.getName()).append(" at")
  			.append(" where a.id=at.attendanceId ")
  			.append(" and at.atOrgId =:").append(AttendanceConstants.AttendanceQueryParam.receiveIds.name());
  		}else{
  			hql.append("from ").append(AttendanceInfo.class.getName()).append(" a where 1=1");
  		}
  	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.id.name())){
  	    		hql.append(" and a.id=:").append(AttendanceConstants.AttendanceQueryParam.id.name());
  	    }
        if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())){
    	 	// memberId is compared with "=" here, whereas the two finder methods above treat it as
    	 	// a list.
    	 	hql.append(" and a.ownerId=:").append(AttendanceConstants.AttendanceQueryParam.memberId.name());
        }
        
    	if(params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())){
        		// Both bounds here are exclusive and compare signTime, unlike the inclusive
        		// punchDate bounds in findAttenDanceInfoData.
        		hql.append(" and a.signTime>:").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
        }
        if(params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())){
    	 	hql.append(" and a.signTime<:").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
        }
        if(params.containsKey(AttendanceConstants.AttendanceQueryParam.punchDate.name())){
    	 	hql.append(" and a.punchDate =:").append(AttendanceConstants.AttendanceQueryParam.punchDate.name());
        }
        if(params.containsKey(AttendanceConstants.AttendanceQueryParam.type.name())){
    	 	hql.append(" and a.type =:").append(AttendanceConstants.AttendanceQueryParam.type.name());
        }
        if(params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())){
    	 	hql.append(" and a.accountId =:").append(AttendanceConstants.AttendanceQueryParam.accountId.name());
        }
        //姓名模糊搜索
        if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberName.name())){
      	  	// The name filter is a like subquery on OrgMember. The bound value is used as given,
      	  	// so the caller must supply any % wildcards.
      	  	hql.append(" and a.ownerId in (select orgMember.id from OrgMember orgMember")
      	  		.append(" where orgMember.name like :").append(AttendanceConstants.AttendanceQueryParam.memberName.name()).append(")");
        }
        hql.append(" order by a.signTime desc");
        
        // The total is counted with the same HQL and params before the page is fetched, and only
        // when the caller asked for it.
        if(flipInfo.isNeedTotal()){
        	 int count = DBAgent.count(hql.toString(), params);
        	 flipInfo.setTotal(count);
        }
        List<AttendanceInfo> results = (List<AttendanceInfo>)DBAgent.find(hql.toString(),params,flipInfo);
		return results;
	}
  	
  	
	/**
	 * Delegates to the base class save.
	 */
	public void save(AttendanceInfo attend){
		super.save(attend);
	}
  	
  	
  	/**
  	 * Deletes one account's data between two dates from three tables, in order: punch records by
  	 * sign_time, report rows by query_time and worktime rows by now_time. "between" includes both
  	 * end points. One param map and one StringBuilder are reused for all three statements.
  	 */
  	public boolean deleteDateByRangeDate(Date startTime,Date endTime,Long accountId){
  		boolean success = false;
		JDBCAgent agent = new JDBCAgent();
		try {
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("accountId", accountId);
			StringBuilder sql = new StringBuilder(100);
			sql.append("delete from Attendance_info where sign_time between :startTime and :endTime");
			sql.append(" and account_id = :accountId");
			agent.executeNamedSql(sql.toString(), params);
			//清理考勤报表数据
			sql.delete(0, sql.length());
			sql.append("delete from rpt_attendance where query_time between :startTime and :endTime");
			sql.append(" and account_id = :accountId");
			agent.executeNamedSql(sql.toString(), params);
			//清理考勤调度数据
			sql.delete(0, sql.length());
			sql.append("delete from rpt_worktime where now_time between :startTime and :endTime");
			sql.append(" and account_id = :accountId");
			agent.executeNamedSql(sql.toString(), params);
			// success turns true only after all three statements have run. An exception at any
			// step skips the remaining deletes, is logged, and yields false.
			success = true;
		} catch (Exception e) {
			logger.error("清理考勤签到和调度数据异常",e);
		}finally {
			// The agent is closed on both the normal and the failing path.
			agent.close();
		}
		return success;
  	}
  	
  	
  	/**
  	 * Loads the entity and then deletes it. Any exception from either step is logged and turns the
  	 * result false instead of propagating.
  	 */
  	public boolean removeAttendanceById(Long attendanceId) {
		boolean success = true;
		try {
			AttendanceInfo attendanceInfo = (AttendanceInfo) DBAgent.get(AttendanceInfo.class, attendanceId);
			DBAgent.delete(attendanceInfo);
		} catch (Exception e) {
			success = false;
			logger.error(e);
		}
		
		return success;
	}

	/**
	 * Counts one owner's punches of one type on a punch date whose signTime falls inside the
	 * inclusive window. All five arguments are bound, and the enum is stored through getKey().
	 */
	public int countByType(Long ownerId, AttendanceConstants.AttendanceType type, Date startDate,
			Date endDate, Date punchDate) {
		String hql = "SELECT COUNT(id) FROM AttendanceInfo WHERE ownerId=:ownerId AND type=:type AND punchDate = :punchDate and signTime >= :startDate and signTime <= :endDate";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", ownerId);
		params.put("type", type.getKey());
		params.put("punchDate", punchDate);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		
		return super.count(hql, params);
	}
	
	
	/**
	 * Each non-null argument adds one condition and each null one is skipped, so passing all nulls
	 * matches every record. Results are sorted by ascending signTime and the first is returned,
	 * which is the earliest match. For example, punches at 08:55 and 09:10 return the 08:55 one.
	 * Returns null when nothing matches.
	 */
	public AttendanceInfo findByType(Long ownerId, AttendanceConstants.AttendanceType type,
			Date startDate, Date endDate, Date punchDate, Long accountId) {
		String hql = "FROM AttendanceInfo WHERE 1=1";
		Map<String, Object> params = new HashMap<String, Object>();
		
		if (ownerId != null) {
			hql += " and ownerId=:ownerId ";
			params.put("ownerId", ownerId);
		}
		
		if (type != null) {
			hql += " and type=:type ";
			params.put("type", type.getKey());
		}
		
		if (accountId != null) {
			hql += " and accountId=:accountId ";
			params.put("accountId", accountId);
		}
		
		if (punchDate != null) {
			hql += " and punchDate = :punchDate";
			params.put("punchDate", punchDate);
		}
		
		if (startDate != null) {
			hql += " and signTime >= :startDate";
			params.put("startDate", startDate);
		}
		
		if (endDate != null) {
			hql += " and signTime <= :endDate";
			params.put("endDate", endDate);
		} 
		
		hql += " order by signTime";
		
		List<AttendanceInfo> infos = super.find(hql, params);
		if (CollectionUtils.isNotEmpty(infos)) {
			return infos.get(0);
		}
		
		return null;
	}
	
	
	/**
	 * Same optional filters and order as findByType, but returns the whole list through
	 * DBAgent.find instead of super.find.
	 */
	@SuppressWarnings("unchecked")
	public List<AttendanceInfo> findListByType(Long ownerId, AttendanceConstants.AttendanceType type,
			Date startDate, Date endDate, Date punchDate, Long accountId) {
		String hql = "FROM AttendanceInfo WHERE 1=1";
		Map<String, Object> params = new HashMap<String, Object>();
		
		if (ownerId != null) {
			hql += " and ownerId=:ownerId ";
			params.put("ownerId", ownerId);
		}
		
		if (type != null) {
			hql += " and type=:type ";
			params.put("type", type.getKey());
		}
		
		if (accountId != null) {
			hql += " and accountId=:accountId ";
			params.put("accountId", accountId);
		}
		if (punchDate != null) {
			hql += " and punchDate = :punchDate";
			params.put("punchDate", punchDate);
		}
		if (startDate != null) {
			hql += " and signTime >= :startDate";
			params.put("startDate", startDate);
		}
		
		if (endDate != null) {
			hql += " and signTime <= :endDate";
			params.put("endDate", endDate);
		} 
		
		hql += " order by signTime";
		
		
		return (List<AttendanceInfo>) DBAgent.find(hql,params);
	}
	
	
	public void saveAttendanceRemind(AttendanceRemind remind) {
		DBAgent.save(remind);
	}

	
	@SuppressWarnings("unchecked")
	public List<AttendanceRemind> findAttendanceRemind(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder(50);
		hql.append("from ").append(AttendanceRemind.class.getCanonicalName()).append(" r");
		hql.append(" where 1=1 ");
		// 所在单位
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())){
	      hql.append(" and r.accountId in (:").append(AttendanceConstants.AttendanceQueryParam.accountId.name()).append(") ");
	    }
	    // 开始提醒
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.attendRemind.name())){
	      hql.append(" and r.attendRemind in(:").append(AttendanceConstants.AttendanceQueryParam.attendRemind.name()).append(") ");
	    }
	    // 下班提醒
	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.leaveRemind.name())){
	      hql.append(" and r.leaveRemind in(:").append(AttendanceConstants.AttendanceQueryParam.leaveRemind.name()).append(") ");
	    }
	    return (List<AttendanceRemind>)DBAgent.find(hql.toString(),params);
	}
	
	
	public void updateAttendanceRemind(AttendanceRemind remind) {
		DBAgent.update(remind);
	}
	
	
	public void saveAttendance(List<AttendanceInfo> data) {
		DBAgent.saveAll(data);
	}

	
	/**
	 * Returns the MIN(signTime) row, scoped to one account when accountId is given. Without an
	 * account, super.find is called with a null bind map over all records.
	 */
	public List<Map<String,Object>> getEarliestSigntime(Long accountId) throws BusinessException {
		String hql = "SELECT MIN(signTime) FROM " + AttendanceInfo.class.getCanonicalName();
		if (accountId != null) {
			hql += " WHERE accountId = :accountId";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("accountId", accountId);
			return super.find(hql, params);
		} else {
			return super.find(hql, null);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public boolean checkDeleteRange(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder(50);
		hql.append("select r.id from ").append(AttendanceInfo.class.getCanonicalName()).append(" r ");
		// 结束时间
		hql.append(" where  r.signTime <= :endTime and r.accountId = :accountId");
		return CollectionUtils.isNotEmpty(super.find(hql.toString(), 1, 1, params));
	}
	
	
	/**
	 * Batch-saves the @-mention rows through the base class's savePatchAll.
	 */
	public void saveAllAt(List<AttendanceAt> atList) {
		super.savePatchAll(atList);
	};
	
	/**
  	 * 查询所有规定人员列表中各人员的今日最晚一次考勤打卡记录
  	 * @param params
  	 * @return 各人员最晚一次打卡的考勤记录
  	 */
  	public List<Map<String,Object>> getTodayAttendanceByMemberIds(Map<String, Object> params) throws BusinessException{
  		List<Map<String,Object>> result =null;
  		StringBuilder sql = new StringBuilder(200);
  		// The inner query finds each owner's latest sign_time inside the exclusive start and end
  		// window, and the outer query takes the full rows with that exact time. Two rows of one
  		// owner sharing that latest time both come back. The "today" scope comes only from the
  		// startTime and endTime the caller passes.
  		sql.append("select a.* from attendance_info a,")
  			.append("(select b.owner_id as ownerId,max(distinct b.sign_time) as maxSignTime from attendance_info b")
  			.append(" where 1=1");
  		if(params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())){
 	    		sql.append(" and b.sign_time>:").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
 	    }
 	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())){
 	    		sql.append(" and b.sign_time<:").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
 	    }
 	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())){
  			// Member ids are bound as a named in-list here, not inlined as in the other native
  			// queries.
  			sql.append(" and b.owner_id in(:").append(AttendanceConstants.AttendanceQueryParam.memberId.name()).append(")");
  		}
  		sql.append(" group by b.owner_id) c where a.owner_id = c.ownerId and a.sign_time = c.maxSignTime");
  		JDBCAgent agent = new JDBCAgent();
  		// This FlipInfo is local: the total is turned off and the size is set to -1 before
  		// findNameByPaging writes its rows into it. The rows are then read back through getData().
  		FlipInfo flipInfo = new FlipInfo();
  		flipInfo.setNeedTotal(false);
  		flipInfo.setSize(-1);
  		try {
  			agent.findNameByPaging(sql.toString(), params, flipInfo);
   			result = (List<Map<String,Object>>)flipInfo.getData();
  		}catch (Exception e) {
			// Any failure is wrapped in BusinessException, and the agent is still closed by the
			// finally block.
			throw new BusinessException(e);
		}finally {
			agent.close();
		}
  		return result;
  	}
  	
  	
  	public AttendanceInfo getAttendanceInfoById(Long attendanceId) {
  		return (AttendanceInfo) DBAgent.get(AttendanceInfo.class,attendanceId);
  	}
  	
  	
  	public void updateAttendanceInfo(AttendanceInfo info){
  		DBAgent.update(info);
  	}
  	
  	/**
  	 * 删除相应的@记录
  	 */
	public void deleteAtByAttendId(Long attendanceId) {
		   StringBuilder hql = new StringBuilder(50);
		   hql.append(" delete from ").append(AttendanceAt.class.getCanonicalName()).append(" s");
		   hql.append(" where s.attendanceId = ?");
		   DBAgent.bulkUpdate(hql.toString(),attendanceId);
	}
	
	/**
  	 * 根据客户端查询对应id的授权范围记录(該人員的打卡限制範圍)
  	 * @param memberId
  	 * @return 授权范围参数Map
  	 */
  	public Map<String,Object> getAuthorScope(long memberId, long accountId) throws BusinessException {
  		List<Map<String,Object>> result =null;
  		// Looks up the location scope row for one member in one account.
  		String sql = "select * from m_lbs_authorscope m where m.member_id = :memberId and m.account_id = :accountId";
  		Map<String, Object> params = Maps.newHashMap();
  		params.put("memberId", memberId);
  		params.put("accountId", accountId);
  		JDBCAgent agent = new JDBCAgent();
  		FlipInfo flipInfo = new FlipInfo();
  		flipInfo.setNeedTotal(false);
  		flipInfo.setSize(-1);
  		try {
  			agent.findNameByPaging(sql.toString(), params, flipInfo);
   			result = (List<Map<String,Object>>)flipInfo.getData();
  		}catch (Exception e) {
			throw new BusinessException(e);
		}finally {
			agent.close();
		}
  		// Returns the first row, or null when no row exists or no data was set.
  		return	result != null && result.size() > 0  ? result.get(0) : null;
  	}
  	
  	/**
	 * 分页查询各人员在时间范围内最近一次签到记录及签到次数，按签到时间降序
	 * @param flipInfo
	 * @return list<签到map>
	 */
  	public List<Map<String,Object>> getAuthorAttendByPage(FlipInfo flipInfo) throws BusinessException{
  		// Paged native query that returns one row per owner: that owner's latest punch inside the
  		// exclusive window plus "times", the count of punches in that window. For example, punches
  		// at 08:50, 12:00 and 18:05 yield the 18:05 row with times 3.
  		Map<String,Object> params = flipInfo.getParams();
  		List<Map<String,Object>> result =null;
  		StringBuilder sql = new StringBuilder(200);
  		sql.append("select a.id as id,a.owner_id as owner_id,a.sign_time as sign_time,a.sign as sign,a.type as type,"
  				+ "c.times as times,a.longitude as longitude,a.latitude as latitude,a.state as state,a.source as source,a.is_work_day as workDay from attendance_info a ")
  			.append(" inner join")
  			.append("(select b.owner_id as owner_id,max(b.sign_time) as sign_time,count(b.id) as times from attendance_info b where 1=1 ");
  		if(params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())){
 	    		sql.append(" and b.sign_time>:").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
 	    }
 	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())){
 	    		sql.append(" and b.sign_time<:").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
 	    }
 	   if(params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())){
 			sql.append(" and b.account_id = :").append(AttendanceConstants.AttendanceQueryParam.accountId.name());
 		   }
 	    if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())){
 	    			List<Long> ids = (List<Long>)params.get(AttendanceConstants.AttendanceQueryParam.memberId.name());
 	    			String sqlIn = AttendanceUtil.getSQLIn(ids,ids.size(),"b.owner_id") ;
 	    			// The member ids are inlined as SQL text through getSQLIn, so no named
 	    			// placeholder is added for them.
 	    			sql.append(" and (" + sqlIn + ")");
 	    }
 	   //姓名模糊搜索
 	   if(params.containsKey(AttendanceConstants.AttendanceQueryParam.memberName.name())){
     	  	// The name filter uses native table org_member and a like value that must carry its
     	  	// own wildcards.
     	  	sql.append(" and b.owner_id in (select orgMember.id from org_member orgMember")
     	  		.append(" where orgMember.name like :").append(AttendanceConstants.AttendanceQueryParam.memberName.name()).append(")");
       }
  		// The unqualified owner_id in "group by" refers to b, the only table inside the subquery.
  		// Joining on both time and owner keeps each owner's latest row; owners with two punches at
  		// the same latest time produce two rows.
  		sql.append(" group by owner_id) c on (a.sign_time = c.sign_time and a.owner_id = c.owner_id) order by a.sign_time desc");
  		JDBCAgent agent = new JDBCAgent();
  		// The total is forced on whatever the caller set, so every call also computes the full
  		// count.
  		flipInfo.setNeedTotal(true);
  		try {
  			agent.findNameByPaging(sql.toString(), params, flipInfo);
   			result = (List<Map<String,Object>>)flipInfo.getData();
  		}catch (Exception e) {
			throw new BusinessException(e);
		}finally {
			agent.close();
		}
		return	result;
	}

	/**
	 * 保存或更新APP打卡配置
	 */
	public void saveOrUpdateAttendanceSetting(AttendanceSetting attendanceSetting) {
		// Delegates to DBAgent.saveOrUpdate, which chooses insert or update for the setting.
		DBAgent.saveOrUpdate(attendanceSetting);
	}
	
	/**
	 * 保存APP打卡配置
	 */
	public void saveAttendanceSetting(AttendanceSetting attendanceSetting){
		DBAgent.save(attendanceSetting);
	}
	
	/**
	 * 更新APP打卡配置
	 */
	public void updateAttendanceSetting(AttendanceSetting attendanceSetting){
		DBAgent.update(attendanceSetting);
	}
	
	/**
	 * 分页查询打卡设置
	 */
	@SuppressWarnings("unchecked")
	public List<AttendanceSetting> findSettings(FlipInfo flipInfo,Map<String,Object> params) throws BusinessException {
		// Each filter is added only when params is non-null and holds the key. The count, when
		// requested, runs before the fetch.
		StringBuilder hql = new StringBuilder(200);
		hql.append(" select a from AttendanceSetting a where 1=1");
		if(params!=null&&params.containsKey("id")){
			hql.append(" and a.id =:id");
		}
		if(params!=null&&params.containsKey("accountId")){
			hql.append(" and a.accountId =:accountId");
		}
		if(params!=null&&params.containsKey("type")){
			hql.append(" and a.type =:type");
		}
		// 判断是否可用
		if(params!=null&&params.containsKey("available")){
			hql.append(" and a.available =:available ");
		}
		hql.append(" order by a.lastModify desc");
		if(flipInfo.isNeedTotal()){
		   int count = DBAgent.count(hql.toString(), params);
		   flipInfo.setTotal(count);
		}
		// The full matching list is fetched without flipInfo and then handed to
		// DBAgent.memoryPaging along with flipInfo to produce the returned page.
		List<AttendanceSetting> settings = (List<AttendanceSetting>)DBAgent.find(hql.toString(),params);
		return DBAgent.memoryPaging(settings,flipInfo);
	}
	
	/**
	 * 查询单个Wifi设置详情
	 */
	public AttendanceSetting getSetting(Long id) throws BusinessException {
		return (AttendanceSetting)DBAgent.get(AttendanceSetting.class,id);
	}
	
	/**
	 * 删除单个Wifi设置
	 */
	public boolean removeSettingById(Long id) throws BusinessException {
		// Always returns true. An exception from get or delete propagates to the caller instead of
		// being turned into false.
		boolean success = true;
		AttendanceSetting setting = (AttendanceSetting)DBAgent.get(AttendanceSetting.class,id);
		DBAgent.delete(setting);
		return success;
	}
	
	/**
	 * 批量删除Wifi设置
	 */
	public boolean removeSettings(List<Long> ids) throws BusinessException{
		// A null or empty id list skips the bulk delete entirely, and the method still returns
		// true.
		if(CollectionUtils.isNotEmpty(ids)){
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("deleteIds",ids);
			String hql = " delete from AttendanceSetting as setting where setting.id in (:deleteIds)";
			DBAgent.bulkUpdate(hql,params);
		}
		return true;
	}
	
	
	/**
	 * 查询打卡设置
	 * @param params
	 */
	public List<AttendanceSetting> findSettings(Map<String,Object> params) throws BusinessException {
		StringBuilder hql = new StringBuilder(200);
		hql.append(" select a from AttendanceSetting a where 1=1");
		// 判断是否可用
		if(params!=null&&params.containsKey("available")){
			hql.append(" and a.available =:available");
		}
		// 单位
		if(params!=null&&params.containsKey("accountId")){
			hql.append(" and a.accountId =:accountId");
		}
		// Sorted by type descending first, then by most recently modified within each type.
		hql.append(" order by a.type desc,a.lastModify desc");
		return (List<AttendanceSetting>)DBAgent.find(hql.toString(),params);
	}
	
	
	/**
	 * 查询指定考勤记录是否@了该人员
	 */
	public boolean checkAttendanceAtByUser(Long attendanceId,Long memberId){
		// Returns true when an @-mention row links this attendance record to this member.
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("attendanceId",attendanceId);
		param.put("memberId",memberId);
		StringBuilder hql = new StringBuilder(50);
		hql.append(" from ").append(AttendanceAt.class.getCanonicalName()).append(" s ");
		hql.append(" where s.attendanceId=:attendanceId and s.atOrgId=:memberId");
		return DBAgent.exists(hql.toString(),param);
	}
	
	/**
	 * 根据指定考勤信息ID删除信息
	 */
	public void  deleteAttendanceById(Long attendanceId){
		// Bulk HQL delete with a positional parameter. It removes the record without loading it,
		// and it does not remove that record's @-mention rows, which deleteAtByAttendId removes.
		StringBuilder hql = new StringBuilder(50);
		hql.append("delete from ").append(AttendanceInfo.class.getCanonicalName()).append(" s ");
		hql.append(" where s.id =?");
		DBAgent.bulkUpdate(hql.toString(),attendanceId);
	}
	
	
	/**
	 * 检查是否存在相同name和mac地址的wifi设置，存在时返回false
	 * 
	 * @param ssid
	 * @param mac
	 * @param available
	 * @throws BusinessException
	 */
	public Boolean checkWifiSetting(String ssid, String mac,Boolean available) throws BusinessException {
		// Returns true when no matching setting exists and false when one does. A null ssid or mac
		// returns false before any query runs. The type is fixed at 1 in the HQL.
		String hql = " from AttendanceSetting as a where "+
				 	" a.available=:available and a.name=:name and a.filtrateEntity=:filtrateEntity and a.type=1 ";
		if (ssid == null || mac == null) {
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// A null available argument is treated as true, so by default the check looks only at
		// available settings.
		if (available == null) {
			available = true;
		}
		params.put("available", available);
		params.put("name", ssid);
		params.put("filtrateEntity", mac);
		List<AttendanceSetting> attendanceSettings = (List<AttendanceSetting>) DBAgent.find(hql, params);
		if (attendanceSettings != null && attendanceSettings.size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public List<AttendanceSetting> findSettingsByType(Long accountId,
			Integer type, Boolean available) throws BusinessException {
		// Each non-null argument adds one equality filter. Passing all nulls returns every
		// setting.
		String hql = " from AttendanceSetting as a where 1=1 ";
		Map<String, Object> params = Maps.newHashMap();
		if (accountId != null) {
			hql += " and a.accountId=:accountId ";
			params.put("accountId", accountId);
		}
		if (type != null) {
			hql += " and a.type=:type ";
			params.put("type", type);
		}
		if (available != null) {
			hql += " and a.available=:available ";
			params.put("available", available);
		}
		return (List<AttendanceSetting>) DBAgent.find(hql, params);
	
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AttendanceSetting> findSettingByParams(Map<String, Object> params)
			throws BusinessException {
		// The caller's whole map is bound unchanged, and params must not be null because
		// containsKey is called on it directly.
		String hql = " from AttendanceSetting as a where 1=1 ";
		if (params.containsKey("name")) {
			hql += " and a.name=:name ";
		}
		if (params.containsKey("type")) {
			hql += " and a.type=:type ";
		}
		if (params.containsKey("filtrateEntity")) {
			hql += " and a.filtrateEntity=:filtrateEntity ";
		}
		if (params.containsKey("available")) {
			hql += " and a.available=:available ";
		}
		if (params.containsKey("accountId")) {
			hql += " and a.accountId=:accountId ";
		}
		return (List<AttendanceSetting>) DBAgent.find(hql, params);
	}

	@Override
	public void batchUpdateSettings(List<AttendanceSetting> settings)
			throws BusinessException {
		DBAgent.updateAll(settings);
	
	}

	@Override
	public void batchSaveSettings(List<AttendanceSetting> settings)
			throws BusinessException {
		DBAgent.saveAll(settings);
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<AttendanceInfo> findByPunchDate(Date punchDate, Long userId, Long accountId)
			throws BusinessException {
		Map<String, Object> params = Maps.newHashMap();
		// All three values are required and compared by equality.
		String hql = " from AttendanceInfo as aa where aa.ownerId=:ownerId and aa.accountId=:accountId and punchDate=:punchDate";
		params.put("punchDate", punchDate);
		params.put("ownerId", userId);
		params.put("accountId", accountId);
		return (List<AttendanceInfo>) DBAgent.find(hql, params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AttendanceInfo> findByParams(Map<String, Object> params)
			throws BusinessException {
		// Values are converted through ParamUtil into a fresh bind map so each one is bound with
		// the type of its field. punchDate is copied unconverted.
		StringBuilder hql = new StringBuilder(" from AttendanceInfo as a where 1=1 ");
		Map<String, Object> findParams = new HashMap<String,Object>();
		// A null map returns null rather than an empty list, so callers must check for null.
		if(params == null){
			return null;
		}
		if (params.containsKey("ownerId")) {
			hql.append(" and  a.ownerId=:ownerId");
			findParams.put("ownerId", ParamUtil.getLong(params, "ownerId"));
		}if (params.containsKey("deptId")) {
			hql.append(" and  a.deptId=:deptId");
			findParams.put("deptId", ParamUtil.getLong(params, "deptId"));
		}if (params.containsKey("accountId")) {
			hql.append(" and  a.accountId=:accountId");
			findParams.put("accountId", ParamUtil.getLong(params, "accountId"));
		}if (params.containsKey("source")) {
			hql.append(" and  a.source=:source");
			findParams.put("source", ParamUtil.getInt(params, "source"));
		}if (params.containsKey("fixTime")) {
			hql.append(" and  a.fixTime=:fixTime");
			findParams.put("fixTime", ParamUtil.getString(params, "fixTime"));
		}	
		if (params.containsKey("workDay")) {
			hql.append(" and  a.workDay=:workDay");
			findParams.put("workDay", ParamUtil.getInt(params, "workDay"));
		}	
		
		if (params.containsKey("punchDate")) {
			hql.append(" and  a.punchDate=:punchDate");
			findParams.put("punchDate", params.get("punchDate"));
		}
		if (params.containsKey("state")) {
			hql.append(" and  a.state=:state");
			findParams.put("state", ParamUtil.getInt(params, "state"));
		}	
		
		// Sorted by ascending signTime, so the earliest punch comes first.
		hql.append(" order by a.signTime ");
		return (List<AttendanceInfo>) DBAgent.find(hql.toString(), findParams);
	}


}
