/*
 * Reads and writes DEE service log records. Queries are built as HQL with named parameters and run
 * through DBAgent, optionally paged by FlipInfo. Inserts go through a raw JDBC statement on
 * JDBCAgent, while update and delete use DBAgent entity operations. deleteDeeFlowLogs purges
 * entries created before a cutoff at midnight a given number of days back.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeServiceLog;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>DeeServiceLogDaoImpl</code>
 * <p>
 * LOG实现类
 * </p>
 */
public class DeeServiceLogDaoImpl implements DeeServiceLogDao {
	/**
	 * 查询DEE日志列表
	 * @param param 查询条件
	 * @param fi 分页信息
	 * @return
	 */
	@Override
	public List<DeeServiceLog> findLogsByCondition(Map<String, Object> param,FlipInfo fi) {
		// "1=1" lets every optional filter be appended with a leading "and".
		StringBuilder buf = new StringBuilder(" from DeeServiceLog where 1=1 ");
		Map<String, Object> params = new HashMap<String, Object>();
		if(param != null && param.size()>0){
			if(param.containsKey("name")){
				buf.append(" and taskName like :taskName ");
				// The name filter is a substring match: "abc" binds "%abc%".
				params.put("taskName", "%"+param.get("name")+"%");
			}
			if(param.containsKey("state")){
				buf.append(" and operationState=:state ");
				params.put("state", param.get("state"));
			}
			if(param.containsKey("time")){
				// The time value is read as text such as ["start","end"], split on the comma, with
				// brackets and quotes stripped; it must contain a comma, and an empty side leaves
				// that bound open.
				String[] strs=String.valueOf(param.get("time")).split(",");
				String startTime=strs[0].replace("[", "").replace("\"", "");
				String endTime=strs[1].replace("]", "").replace("\"", "");
				// Bounds are parsed at minute precision, and any parse failure is rethrown as a
				// RuntimeException carrying only the message.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					// The three branches are mutually exclusive; when both sides are empty, no
					// date condition is added.
					if(!"".equals(startTime)&&!"".equals(endTime)){
						buf.append(" and createDate between :startTime and :endTime  ");
						params.put("startTime", sdf.parse(startTime));
						params.put("endTime", sdf.parse(endTime));
					}
					if("".equals(startTime)&&!"".equals(endTime)){
						buf.append(" and createDate < :endTime ");
						params.put("endTime", sdf.parse(endTime));
					}
					if(!"".equals(startTime)&&"".equals(endTime)){
						buf.append(" and createDate > :startTime ");
						params.put("startTime", sdf.parse(startTime));
					}
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		}

		// Newest entries come first.
		buf.append(" order by createDate desc ");
		String hql = buf.toString();
		return DBAgent.find(hql, params,fi);
	}

	/**
	 * 根据ID获取日志
	 * @param ids
	 * @return
	 */
	@Override
	public List<DeeServiceLog> getDeeLogs(String[] ids) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Only logs whose operationState is "false" are returned.
		param.put("state",  "false");
		// ID以参数绑定，不拼接进HQL
		List<Long> idList = new ArrayList<Long>();
		for (int i = 0; i < ids.length; i++) {
			// Each id is trimmed and parsed; a non-numeric id throws NumberFormatException.
			idList.add(Long.valueOf(ids[i].trim()));
		}
		String hql = " from DeeServiceLog where operationState= :state ";
		// With no ids, the id filter is dropped, so every log in state "false" matches.
		if(!idList.isEmpty()){
			hql+=" and id in (:ids)";
			param.put("ids", idList);
		}
		return DBAgent.find(hql, param);
	}
	/**
     * 保存DEE日志
     * @param bean 日志
     */
	@Override
	public void saveDeeServiceLog(DeeServiceLog bean) {
		// 操作数据库
		JDBCAgent jdbc = new JDBCAgent(true);
    	// Thirteen placeholders are bound by position in the same order as params below, so adding
    	// a column means changing both lists.
    	String sql = "insert into dee_service_log(id,operation_user,form_name,operation_type,operation_state,error_info,create_date,content,task_name,ext1,ext2,ext3,ext4) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
    	
    	List<Object> params = new ArrayList<Object>();
    	params.add(bean.getId());
    	params.add(bean.getOperationUser());
    	params.add(bean.getFormName());
    	params.add(bean.getOperationType());
    	params.add(bean.getOperationState());
    	params.add(bean.getErrorInfo());
    	params.add(bean.getCreateDate());
    	params.add(bean.getContent());
    	params.add(bean.getTaskName());
    	params.add(bean.getExt1());
    	params.add(bean.getExt2());
    	params.add(bean.getExt3());
    	params.add(bean.getExt4());
    	
    	try {
			// Checked exceptions are wrapped as RuntimeException, and finally closes the agent on
			// both success and failure.
			jdbc.execute(sql, params);
		} catch (BusinessException e1) {
			throw new RuntimeException(e1);
		} catch (SQLException e1) {
			throw new RuntimeException(e1);
		}finally{
			jdbc.close();
		}
	}

	/**
     * 修改日志
     * @param bean 日志
     */
	@Override
	public void updateDeeServiceLog(DeeServiceLog bean) {
		DBAgent.update(bean);
	}

	@Override
	public void deleteDeeServiceLogById(Long id) {
		// Loads the entity by id, then deletes the loaded instance.
		DeeServiceLog bean = (DeeServiceLog) DBAgent.get(DeeServiceLog.class, id);
		DBAgent.delete(bean);
	}

	@Override
	public void deleteDeeFlowLogs(int day) {
		//0 不删除日志
		if(day<=0)
			return;
				
		// The cutoff is midnight of the day that lies day days back: with day=3 on the 10th, it is
		// the 7th at 00:00, so entries from the 7th onward are kept. Milliseconds keep their
		// current value.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DAY_OF_MONTH, -day);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date remainDate = calendar.getTime();

		String hql = " from DeeServiceLog where createDate < :createDate ";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createDate", remainDate);

		// Matching rows are loaded and then removed with deleteAll, not by a bulk HQL delete.
		List<DeeServiceLog> datas = DBAgent.find(hql,params);
		if(datas!=null && datas.size()>0) {
			DBAgent.deleteAll(datas);
		}
	}

}
