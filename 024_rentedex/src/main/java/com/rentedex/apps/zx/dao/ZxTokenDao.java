package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 融云Token操作类
 */
public interface ZxTokenDao {

	/**
	 * 根据用户id返回他的ucToken
	 * @param userId
	 * @return
	 */
	public ZxToken getTokenByUserId(Long userId);

	/**
	 * 获取所有token信息
	 * @return
	 * @throws BusinessException
	 */
	public List<ZxToken> findTokenAll() throws BusinessException;

	/**
	 * 获取指定成员的token
	 * @param flipInfo
	 * @param memberIds
	 * @return
	 */
	public List<ZxToken> findTokenAll(FlipInfo flipInfo, List<Long> memberIds);

	/**
	 * 获取所有token信息
	 * @param flipInfo
	 * @return
	 */
	public List<ZxToken> findTokenAll(FlipInfo flipInfo);

	/**
	 * 添加token
	 * @param zxToken
	 * @return
	 * @throws BusinessException
	 */
	public Long insert(ZxToken zxToken) throws BusinessException;

	/**
	 * Batch form of insert. It returns nothing, while the single insert returns the saved id.
	 */
	void insert(List<ZxToken> batchTokenList) throws BusinessException;

	/**
	 * 更新token
	 * @param zxToken
	 * @return
	 * @throws BusinessException
	 */
	public boolean updateUcToken(ZxToken zxToken) throws BusinessException;

	/**
	 * 批量更新token
	 * @param zxTokenList
	 * @return
	 */
	boolean batchUpdate(List<ZxToken> zxTokenList);

	/**
	 * 根据id删除token
	 * @param id
	 * @throws BusinessException
	 */
	public void delete(Long id) throws BusinessException;

	/**
	 * Deletes every token row.
	 */
	void deleteAll();

	/**
	 * Merge does no existence check, unlike insert, which rejects an existing id, and update,
	 * which requires one.
	 */
	void mergeUcToken(ZxToken ucToken);

	void mergeAllUcToken(List<ZxToken> allToken);

}
