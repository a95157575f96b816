package com.rentedex.v3x.system.signet.manager;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.system.signet.domain.V3xSignet;

import java.util.HashMap;
import java.util.Map;

/**
 * 签章管理：签章的用户名（userName）是其所属人员的ID
 */
public class SignetManagerImpl implements SignetManager {

	/**
	 * 新签章没有ID时给它一个
	 */
	@Override
	public void save(V3xSignet signet) throws Exception {
		if (signet.getId() == null) {
			signet.setId(UUIDLong.longUUID());
		}
		DBAgent.save(signet);
	}

	@Override
	public void update(V3xSignet signet) throws Exception {
		DBAgent.update(signet);
	}

	/**
	 * 人员是否有未删除的签章
	 */
	@Override
	public boolean hasSignet(Long memberId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", String.valueOf(memberId));
		return DBAgent.exists("from V3xSignet s where s.userName = :userName and s.isDeleted = false", params);
	}

	@Override
	public V3xSignet getSignet(long id) {
		return DBAgent.get(V3xSignet.class, id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public java.util.List<V3xSignet> findSignetByMemberId(Long memberId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", String.valueOf(memberId));
		return (java.util.List<V3xSignet>) DBAgent.find("from V3xSignet s where s.userName = :userName and s.isDeleted = false", params);
	}
}
