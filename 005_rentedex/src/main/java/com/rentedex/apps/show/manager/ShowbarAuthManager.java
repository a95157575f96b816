package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.po.ShowbarAuth;
import com.rentedex.apps.show.vo.ShowbarAuthVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Manages which organizations are authorized for a showbar. The showbar ID is the key for lookup
 * and for bulk deletion.
 */
public interface ShowbarAuthManager {
	/**
	 * 保存秀吧授权组织；
	 * @param showbarAuth
	 * @throws BusinessException
	 */
	void save(ShowbarAuth showbarAuth) throws BusinessException;
	
	/**
	 * 保存全部秀吧授权组织；
	 * @param showbarAuths
	 * @throws BusinessException
	 */
	void saveAll(List<ShowbarAuth> showbarAuths) throws BusinessException;
	
	/**
	 * 根据秀吧ID，获取授权组织VO。
	 * @param showbarId
	 * @return
	 * @throws BusinessException
	 */
	ShowbarAuthVO getShowbarAuth(Long showbarId) throws BusinessException;
	/**
	 * 根据秀吧ID，获取授权组织。
	 * @param showbarId
	 * @return
	 * @throws BusinessException
	 */
	List<ShowbarAuth> findShowbarAuth(Long showbarId) throws BusinessException;
	
	/**
	 * 删除秀吧授权信息
	 * @param showbarAuths
	 * @throws BusinessException
	 */
	void deleteAll(List<ShowbarAuth> showbarAuths) throws BusinessException;
	
	/**
	 * 删除秀吧授权信息
	 * @param showbarId
	 */
	void deleteAll(Long showbarId);
}
