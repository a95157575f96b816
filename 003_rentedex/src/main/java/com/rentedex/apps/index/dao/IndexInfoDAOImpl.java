package com.rentedex.apps.index.dao;

import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 数据库中待建索引的文档（表 INDEX_IDINFO）
 */
public class IndexInfoDAOImpl extends BaseHibernateDao<IndexIdInfo> implements IndexInfoDAO {

	@SuppressWarnings("unchecked")
	@Override
	public List<IndexIdInfo> records() {
		return (List<IndexIdInfo>) getHibernateTemplate().find("from IndexIdInfo order by createDate");
	}

	@Override
	public void removeAll() {
		getHibernateTemplate().bulkUpdate("delete from IndexIdInfo");
	}

	@Override
	public void delete(Long id) {
		getHibernateTemplate().bulkUpdate("delete from IndexIdInfo where id=?", id);
	}

	@Override
	public void save(Long id, Integer type) {
		save(id, type, IndexIdInfo.INDEX_TYPE_INSERT);
	}

	@Override
	public void save(Long id, Integer type, Integer operation) {
		IndexIdInfo info = new IndexIdInfo(id, type, operation);
		info.setIdIfNew();
		info.setCreateDate(new Date());
		save(info);
	}

	@SuppressWarnings("unchecked")
	@Override
	public IndexIdInfo getV3xIndexByEntityId(long entityId) {
		List<IndexIdInfo> found = (List<IndexIdInfo>) getHibernateTemplate().find("from IndexIdInfo where entityId=? order by createDate desc", entityId);
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public int deleteIndex(List<Long> entityList) {
		if (CollectionUtils.isEmpty(entityList)) {
			return 0;
		}
		Map<String, Object> named = new HashMap<String, Object>();
		named.put("ids", entityList);
		return bulkUpdate("delete from IndexIdInfo where entityId in (:ids)", named);
	}

	@Override
	public int deleteIndexForDelete(List<Long> entityList) {
		if (CollectionUtils.isEmpty(entityList)) {
			return 0;
		}
		Map<String, Object> named = new HashMap<String, Object>();
		named.put("ids", entityList);
		named.put("operation", IndexIdInfo.INDEX_TYPE_DELETE);
		return bulkUpdate("delete from IndexIdInfo where entityId in (:ids) and operation=:operation", named);
	}
}
