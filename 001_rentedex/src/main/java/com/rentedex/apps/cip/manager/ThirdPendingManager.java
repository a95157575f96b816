/*
 * Contract for third-party pending items in both ThirdPendingPO and ThirdPendingVO forms. It
 * covers single and batch save, update, save-or-update by task ID, and delete. It also covers
 * paged and counted lookups by register, receiver or condition, state changes, register-wide
 * deletion, index-rebuild ID lists and an access check.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ThirdPendingManager {

	/**
	 * The save-or-update and batch save or update methods return a boolean success flag, while the
	 * single save, delete and update return nothing. Only the two VO save-or-update forms declare
	 * BusinessException.
	 */
	public boolean saveOrupdatePendingByTaskId(ThirdPendingPO vo);

	public boolean saveOrupdatePendingInfByTaskId(ThirdPendingVO vo) throws BusinessException;

	public boolean saveOrUpdatePendingsByTaskId(List<ThirdPendingPO> vos);

	public boolean saveOrUpdatePendingsInfoByTaskId(List<ThirdPendingVO> vos) throws BusinessException;

	public void savePending(ThirdPendingPO po);

	public boolean savePendings(List<ThirdPendingPO> pos);

	public boolean savePendingsInf(List<ThirdPendingVO> vos);

	public void deletePending(ThirdPendingPO po);

	public void deletePendings(List<ThirdPendingPO> pos);

	public void updatePending(ThirdPendingPO po);

	public void updatePendingsInf(List<ThirdPendingVO> vos);

	public boolean updatePendings(List<ThirdPendingPO> pos);

	/**
	 * Paged through the FlipInfo argument, and the result is a FlipInfo too.
	 */
	public FlipInfo findPendingsByRegisterIdAndReceiverId(Long registerId, Long receiverId, FlipInfo flipInfo);

	/**
	 * Looks up by register ID plus a third-party ID; findPendingVO does the same with a message ID
	 * and returns a VO.
	 */
	public ThirdPendingPO findPending(Long registerId, String thirdId);

	public ThirdPendingVO findPendingVO(Long registerId, String message_id);
	
	/**
	 * 根据参数registerId，source和oldState修改新状态
	 * @param registerId
	 * @param source
	 * @param oldState
	 * @param newState
	 * @return
	 */
	public boolean updatePendingState(Long registerId, String source, int oldState, int newState);

	/**
	 * 通过RegisterId删除第三方待办事宜
	 */
	public void deleteAllpendingsByRegisterId(Long id) throws BusinessException;

	/**
	 * 获取所有的PendingVO
	 * 
	 * @param key
	 * @param value
	 * @param fi
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo findPendingByConfition(String key, Object value, FlipInfo fi) throws BusinessException;
	
	/**
	 * 获取所有的PendingVO
	 * 
	 * @param param
	 * @param fi
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo findPendingByConfition(Map<String, String> param, FlipInfo fi)throws BusinessException;

	public ThirdPendingPO findById(Long productId);

	/**
	 * 获取重建索引的html列表（重建文档资源全文信息时会触发）
	 * 
	 * @param start_date
	 * @param end_date
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public List<Long> findIndexResumeIDList(Date start_date, Date end_date, Integer pageNo, Integer pageSize);

	/**
	 * Count companion to findIndexResumeIDList over the same date range.
	 */
	public Integer findIndexResumeCount(Date start_date, Date end_date);
	
	/**
	 * 获取所有PendingsCount
	 * 
	 * @param key
	 * @param value
	 * @return
	 * @throws BusinessException
	 */
	public Integer findPendingsCount(String key, Long value) throws BusinessException;
	
	public int findHasPendingCount(Long registerId, Long receiverId);

	public List<ThirdPendingPO> findHasPending(Long registerId, Long beginId, FlipInfo fi);

	/**
	 * Checks access for a product ID given as a String against a product account ID.
	 */
	public Boolean checkPendingAcl(String productId, Long productAccountId) throws BusinessException;

}
