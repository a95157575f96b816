/*
 * Stores and queries SyncLog entities through DBAgent. The three listing methods build the same
 * HQL filter from a params map holding condition and value. Each then prepends a corpType
 * restriction, which is fixed to 'wechat' or 'ding' or taken from the caller's corpType, and
 * orders by createTime descending. DBAgent.find then pages the results into the caller's FlipInfo,
 * which is returned. clearSyncLog removes entries of one corp type older than a given number of
 * months with a single bulk delete.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SyncLogDaoImpl implements SyncLogDao {
	/**
	 * Date parse errors and delete failures are logged here rather than thrown to the caller.
	 */
	private static final Log log = LogFactory.getLog(SyncLogDaoImpl.class);
	public SyncLogDaoImpl() {

	}
	@Override
    public void saveSyncLog(SyncLog syncLog) {
		DBAgent.save(syncLog);
	}

	@Override
    public void savePatchHistory(List<SyncLog> msg) {
		DBAgent.saveAll(msg);
	}

	/**
	 * Lists wechat entries. For condition createTime, value must be a List of at least two
	 * strings, start then end. A blank one drops its bound, so a blank start with a set end gives
	 * only createTime<=:end. For any other condition, value is cast to String.
	 */
	@Override
	public FlipInfo showSyncLogWechatList(FlipInfo fi, Map params) {
		StringBuffer sql = new StringBuffer();
		final Map<String, Object> param = new HashMap<String, Object>();
		String condition = (String) params.get("condition");
		Object value = params.get("value");

		if ("createTime".equals(condition)) {
			List<String> valueNew = (List<String>)value;
			String start = (String) valueNew.get(0);
			String end = (String) valueNew.get(1);
			if (Strings.isNotBlank(start)) {
				sql.append(condition + ">=:start");
				try {
					param.put("start", DateUtil.parse(start));
				} catch (ParseException e) {
					log.error("", e);
				}
			}
			if (Strings.isNotBlank(end)) {
				// " and " is added only when the start bound was already written, so the clause
				// stays valid with either bound alone.
				if (Strings.isNotBlank(start)) {
					sql.append(" and " + condition + "<=:end");
				} else {
					sql.append(condition + "<=:end");
				}
				try {
					param.put("end", DateUtil.parse(end));
				} catch (ParseException e) {
					log.error("", e);
				}
			}
		} else {
		    String valueNew = (String)value;
			// the condition is written into the query as a property name, so only plain identifiers are accepted
			if (Strings.isNotBlank(condition) && Strings.isNotBlank(valueNew) && condition.matches("\\w+")) {
				// name and loginName get a contains match, so value li becomes %li%. Every other
				// field must equal the value exactly.
				if ("name".equals(condition) || "loginName".equals(condition)) {
					sql.append(condition + " like:" + condition);
					param.put(condition, "%" + valueNew + "%");
				} else {
					sql.append(condition + "=:" + condition);
					param.put(condition, valueNew);
				}
			}
		}
		// sql.length() is read before the insert, so " and " joins the prefix only when a filter
		// was built. With no filter the query is from SyncLog where corpType = 'wechat' order by
		// createTime desc.
		sql.insert(0, "from SyncLog" + " where corpType = 'wechat'" + ((sql.length() > 0) ? " and " : ""));
		sql.append(" order by createTime desc");
		// DBAgent.find writes the page of results into fi, and that same object is returned.
		DBAgent.find(sql.toString(), param, fi);
		return fi;
	}

	/**
	 * Same filtering as the wechat listing, restricted to corpType 'ding'.
	 */
	@Override
	public FlipInfo showSyncLogDingList(FlipInfo fi, Map params) {
		StringBuffer sql = new StringBuffer();
		final Map<String, Object> param = new HashMap<String, Object>();
		String condition = (String) params.get("condition");
		Object value = params.get("value");

		if ("createTime".equals(condition)) {
            List<String> valueNew = (List<String>)value;
            String start = (String) valueNew.get(0);
            String end = (String) valueNew.get(1);
			if (Strings.isNotBlank(start)) {
				sql.append(condition + ">=:start");
				try {
					param.put("start", DateUtil.parse(start));
				} catch (ParseException e) {
					log.error("", e);
				}
			}
			if (Strings.isNotBlank(end)) {
				if (Strings.isNotBlank(start)) {
					sql.append(" and " + condition + "<=:end");
				} else {
					sql.append(condition + "<=:end");
				}
				try {
					param.put("end", DateUtil.parse(end));
				} catch (ParseException e) {
					log.error("", e);
				}
			}
		} else {
            String valueNew = (String)value;
			// the condition is written into the query as a property name, so only plain identifiers are accepted
			if (Strings.isNotBlank(condition) && Strings.isNotBlank(valueNew) && condition.matches("\\w+")) {
				if ("name".equals(condition) || "loginName".equals(condition)) {
					sql.append(condition + " like:" + condition);
					param.put(condition, "%" + valueNew + "%");
				} else {
					sql.append(condition + "=:" + condition);
					param.put(condition, valueNew);
				}
			}
		}
		sql.insert(0, "from SyncLog" + " where corpType = 'ding'" + ((sql.length() > 0) ? " and " : ""));
		sql.append(" order by createTime desc");
		DBAgent.find(sql.toString(), param, fi);
		return fi;
	}


	/**
	 * Deletes entries of the given type whose createTime is at or before now minus timeScope
	 * months; timeScope "3" removes everything from three months back and earlier. Any failure,
	 * including a non-numeric timeScope, is logged and reported as false.
	 */
	@Override
	public boolean clearSyncLog(String type, String timeScope){
		try {
			int scope = Integer.valueOf(timeScope);
			final Map<String, Object> param = new HashMap<String, Object>();
			Date d = DateUtil.addMonth(new Date(), -scope);
			StringBuffer sb = new StringBuffer();
			sb.append(" delete SyncLog where corpType =:corpType and createTime <=:createTime");
			param.put("corpType", type);
			param.put("createTime", d);
			DBAgent.bulkUpdate(sb.toString(), param);
			return true;
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}
	/**
	 * corpType comes from params and is bound as a named parameter instead of being written into
	 * the query text. Filtering is otherwise identical to the other two listings.
	 */
	@Override
	public FlipInfo showSyncLogList(FlipInfo fi, Map params) {
		StringBuffer sql = new StringBuffer();
		final Map<String, Object> param = new HashMap<String, Object>();
		String condition = (String) params.get("condition");
		String corpType = (String) params.get("corpType");
		Object value = params.get("value");

		if ("createTime".equals(condition)) {
			List<String> valueNew = (List<String>)value;
			String start = (String) valueNew.get(0);
			String end = (String) valueNew.get(1);
			if (Strings.isNotBlank(start)) {
				sql.append(condition + ">=:start");
				try {
					param.put("start", DateUtil.parse(start));
				} catch (ParseException e) {
					log.error("", e);
				}
			}
			if (Strings.isNotBlank(end)) {
				if (Strings.isNotBlank(start)) {
					sql.append(" and " + condition + "<=:end");
				} else {
					sql.append(condition + "<=:end");
				}
				try {
					param.put("end", DateUtil.parse(end));
				} catch (ParseException e) {
					log.error("", e);
				}
			}
		} else {
		    String valueNew = (String)value;
			// the condition is written into the query as a property name, so only plain identifiers are accepted
			if (Strings.isNotBlank(condition) && Strings.isNotBlank(valueNew) && condition.matches("\\w+")) {
				if ("name".equals(condition) || "loginName".equals(condition)) {
					sql.append(condition + " like:" + condition);
					param.put(condition, "%" + valueNew + "%");
				} else {
					sql.append(condition + "=:" + condition);
					param.put(condition, valueNew);
				}
			}
		}
		sql.insert(0, "from SyncLog" + " where corpType =:corpType" + ((sql.length() > 0) ? " and " : ""));
		sql.append(" order by createTime desc");
		// Bound after the string is assembled; only the key in the map matters, not when it is
		// put.
		param.put("corpType", corpType);
		DBAgent.find(sql.toString(), param, fi);
		return fi;
	}



}
