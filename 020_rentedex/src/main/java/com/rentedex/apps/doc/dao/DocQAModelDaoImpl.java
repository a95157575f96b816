package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocQAModel;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocQAModelDaoImpl implements DocQAModelDao {

	@SuppressWarnings("unchecked")
	@Override
	public List<DocQAModel> findQAModels(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder("from DocQAModel where 1=1");
		Map<String, Object> values = new HashMap<String, Object>();
		if (params.get("accountId") != null) {
			hql.append(" and accountId=:accountId");
			values.put("accountId", Long.valueOf(String.valueOf(params.get("accountId"))));
		}
		if (params.get("id") != null) {
			hql.append(" and id=:id");
			values.put("id", Long.valueOf(String.valueOf(params.get("id"))));
		}
		if (params.get("modelName") != null) {
			hql.append(" and modelName like :modelName");
			values.put("modelName", "%" + SQLWildcardUtil.escape(String.valueOf(params.get("modelName"))) + "%");
		}
		hql.append(" order by updateTime desc");
		return DBAgent.find(hql.toString(), values);
	}

	@Override
	public void saveQAModel(DocQAModel model) {
		DBAgent.save(model);
	}

	@Override
	public void updateQAModel(DocQAModel model) {
		DBAgent.update(model);
	}

	@Override
	public void deleteQAModel(List<Long> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		DBAgent.bulkUpdate("delete from DocQAModel where id in (:ids)", params);
	}
}
