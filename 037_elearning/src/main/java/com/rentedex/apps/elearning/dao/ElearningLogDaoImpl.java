/*
 * Stores and searches integration log records through the base DAO and DBAgent. The search turns a
 * map of form criteria into HQL, rewriting that map in place so it can then serve as the parameter
 * bindings.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningLog;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ElearningLogDaoImpl extends AbstractHibernateDao<ElearningLog> implements ElearningLogDao {

	/**
	 * 保存记录对象
	 */
	@Override
	public void saveLog(ElearningLog log) throws BusinessException {
		super.save(log);
	}

	/**
	 * 根据id删除
	 */
	@Override
	public void deleteLog(List<Long> ids) throws BusinessException {
		// Each id becomes an id-only entity so that DBAgent can delete them all together.
		List<ElearningLog> dels = new ArrayList<ElearningLog>();
		for (Long id : ids) {
			ElearningLog log = new ElearningLog();
			log.setId(id);
			dels.add(log);
		}
		DBAgent.deleteAll(dels);
	}

	/**
	 * 根据params查询记录(只按其中第一个查询条件过滤)<br>
	 * params包含参数:<br>
	 * searchName:标题模糊查询<br>
	 * searchType:类型<br>
	 * searchOpr:操作<br>
	 * searchTime:创建时间范围,根据yyyy-MM-dd<br>
	 * searchResult:执行结果0,和非0<br>
	 * accountId:当前用户登录单位id
	 */
	@Override
	public List<ElearningLog> findLog(Map params) throws Exception {
		// 根据params查询
		StringBuilder sb = new StringBuilder("FROM " + ElearningLog.class.getName() + " WHERE ");
		// Only the first key found, in the order searchName, searchType, searchOpr, searchTime,
		// searchResult, becomes a filter; the map must be mutable because values are replaced and
		// keys removed.
		if (!params.isEmpty()) {
			if (params.containsKey("searchName")) {
				sb.append(" name like :searchName AND");
				// The value is trimmed and wrapped for a contains match; for example, ' exam '
				// becomes '%exam%'.
				params.put("searchName", "%" + ParamUtil.getString(params, "searchName").trim() + "%");
			} else if (params.containsKey("searchType")) {
				sb.append(" type=:searchType AND");
				params.put("searchType", ParamUtil.getInt(params, "searchType"));
			} else if (params.containsKey("searchOpr")) {
				sb.append(" tag=:searchOpr AND");
				params.put("searchOpr", ParamUtil.getInt(params, "searchOpr"));
			} else if (params.containsKey("searchTime")) {
				List list = (List) params.get("searchTime");
				// searchTime is a two-item list of yyyy-MM-dd strings; an empty side leaves that
				// bound open, and the range runs from 00:00:00 of the first day to 23:59:59 of the
				// last.
				if (!StringUtil.checkNull(list.get(0).toString())) {
					params.put("begin", DateUtil.parse(list.get(0).toString()+" 00:00:00",
							"yyyy-MM-dd HH:mm:ss"));
					sb.append(" createTime>=:begin AND");
				}
				if (!StringUtil.checkNull(list.get(1).toString())) {
					params.put("end", DateUtil.parse(list.get(1).toString()+ " 23:59:59",
							"yyyy-MM-dd HH:mm:ss"));
					sb.append(" createTime<=:end AND");
				}
				params.remove("searchTime");
			} else if (params.containsKey("searchResult")) {
				// The value is not bound: 0 matches errCode 0, and any other value, such as 2,
				// matches every non-zero errCode.
				int result = ParamUtil.getInt(params, "searchResult");
				if (0 == result) {
					sb.append(" errCode=0 AND");
				} else {
					sb.append(" errCode!=0 AND");
				}
				params.remove("searchResult");
			}
		}
		// accountId always closes the WHERE chain, so params must supply it.
		sb.append(" accountId=:accountId");
		sb.append(" ORDER BY createTime DESC");
		return DBAgent.find(sb.toString(), params);
	}

}
