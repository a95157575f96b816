package com.rentedex.v3x.system.signet.manager;

import com.rentedex.v3x.system.signet.domain.V3xSignet;

/**
 * 签章管理
 */
public interface SignetManager {

	public void save(V3xSignet signet) throws Exception;

	public void update(V3xSignet signet) throws Exception;

	/**
	 * 人员是否有签章
	 */
	public boolean hasSignet(Long memberId) throws Exception;

	/**
	 * 签章（没有时为null）
	 */
	public V3xSignet getSignet(long id);

	/**
	 * 人员未删除的签章
	 */
	public java.util.List<V3xSignet> findSignetByMemberId(Long memberId);
}
