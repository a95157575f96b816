/*
 * Persists tokens (ZxToken) keyed by user id through DBAgent, with HQL built from the entity class
 * name. Single insert and update first count rows with the same id through selectExist, which
 * decides between saving, updating and throwing. Batch paths merge or save lists directly, and
 * deletes run as bulk HQL statements.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.privilege.exceptions.PrivilegeExistException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZxTokenDaoImpl extends BaseHibernateDao<ZxToken> implements ZxTokenDao {

	@Override
	@SuppressWarnings("deprecation")
	public ZxToken getTokenByUserId(Long userId) {
		// Looks up by the id property, so a token row is keyed by the user's id;
		// findTokenAll(FlipInfo, List) and selectExist use the same key.
		return findUniqueBy("id", userId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ZxToken> findTokenAll() throws BusinessException {
		return findTokenAll(null);
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public List<ZxToken> findTokenAll(FlipInfo flipInfo) {
		//声明一个结果列表
		List<ZxToken> result = null;
		//声明一个预处理sql容器
		Map<String, Object> params = new HashMap<String, Object>();
		//构建hql
		String hql = "from " + ZxToken.class.getSimpleName();
		if (flipInfo == null) {
			result = DBAgent.find(hql.toString(), params);
		} else {
			result = DBAgent.find(hql.toString(), params, flipInfo);
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ZxToken> findTokenAll(FlipInfo flipInfo, List<Long> memberIds) {
		List<ZxToken> result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder sb = new StringBuilder();
		sb.append("from " + ZxToken.class.getSimpleName()).append(" where ");
		String hql;
		// An empty list yields the always-false 1=2 rather than an empty IN clause, so no tokens
		// are returned.
		if (memberIds.isEmpty()) {
			sb.append("1=2");
			hql = sb.toString();
		} else {
			params.put("ids", memberIds);
			sb.append("id in(:ids)");
			hql = sb.toString();

		}
		if (flipInfo == null) {
			result = DBAgent.find(hql.toString(), params);
		} else {
			result = DBAgent.find(hql.toString(), params, flipInfo);
		}
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Long insert(ZxToken zxToken) throws BusinessException {
		Long result = -1L;
		// Returns -1 without saving when the token or its id is null; an existing row with that id
		// throws PrivilegeExistException, otherwise the saved identifier is cast to Long and
		// returned.
		if (zxToken != null && zxToken.getId() != null) {
			//查询数据库中是否存在
			if (selectExist(zxToken))
				throw new PrivilegeExistException();
			result = (Long) DBAgent.save(zxToken);
		}
		return result;
	}

	@Override
	public boolean updateUcToken(ZxToken zxToken) throws BusinessException {
		if (zxToken != null) {
			// A null token returns false, but a token with no stored row throws BusinessException;
			// selectExist also answers false for a null id, so such a token throws as well.
			if (!selectExist(zxToken))
				throw new BusinessException();
			DBAgent.update(zxToken);
		} else
			return false;
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean batchUpdate(List<ZxToken> zxTokenList) {
		// Merges rather than updates, the same call as mergeAllUcToken, and returns true
		// unconditionally.
		DBAgent.mergeAll(zxTokenList);
		return true;
	}

	@Override
	public void delete(Long id) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		sb.append("delete from ").append(ZxToken.class.getName())
				.append(" where id = ?");
		DBAgent.bulkUpdate(sb.toString(), new Object[]{id});
	}

	@SuppressWarnings("unchecked")
	private boolean selectExist(ZxToken zxToken) {
		boolean result = false;
		// The guard is needed because ConcurrentHashMap rejects null values, so putting a null id
		// into p would throw NullPointerException.
		if (zxToken == null || zxToken.getId() == null)
			return result;
		//声明预处理sql
		StringBuilder sql = new StringBuilder();
		//构建预处理
		sql.append("select count(id) from " + ZxToken.class.getName() + " where id = :id");
		//构建预处理sql参数容器
		Map<String, Long> p = new ConcurrentHashMap<String, Long>();
		p.put("id", zxToken.getId());
		return DBAgent.count(sql.toString(), p) > 0;
	}

	@Override
	public void insert(List<ZxToken> zxTokens) throws BusinessException {
		DBAgent.saveAll(zxTokens);
	}

	@Override
	public void deleteAll() {
		String sql = "delete from " + ZxToken.class.getName();
		// With no where clause and an empty parameter map, this deletes every token row.
		DBAgent.bulkUpdate(sql, Collections.EMPTY_MAP);
	}

	@Override
	public void mergeUcToken(ZxToken ucToken) {
		DBAgent.merge(ucToken);
	}

	@Override
	public void mergeAllUcToken(List<ZxToken> allToken) {
		DBAgent.mergeAll(allToken);
	}
}
