/*
 * Declares how praise on show posts is added, read, counted and removed. The @AjaxAccess methods
 * take a params map or single ids, while the others pass user, post and album ids directly.
 */
package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.po.ShowPraise;
import com.rentedex.apps.show.vo.ShowPraiseVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface ShowPraiseManager {

	@AjaxAccess
	public void addNewPraise(Map<String,String> params)throws BusinessException;
	
	@AjaxAccess
	public List<ShowPraiseVO> findShowPraise(Long showpostId);
	
	public void addNewPraise(Long userId,Long postId,Long showbarId)throws BusinessException;
	
	@AjaxAccess
	public void deletePraise(Long praiseId)throws BusinessException;
	
	@AjaxAccess
	public ShowPraiseVO getShowPraise(Long showpostId,Long userId)throws BusinessException;
	
	/**
	 * Returns the stored ShowPraise, where getShowPraise returns a ShowPraiseVO.
	 */
	public ShowPraise getShowPraisePO(Long showpostId, Long userId) throws BusinessException;
	
	/**
	 * The batch count is keyed by String, although the post ids come in as Long.
	 */
	public Map<String,Integer> getShowPraiseNum(List<Long> showpostIds);
	
	@AjaxAccess
	public int getShowPraiseNum(Long showpostId);
	
	public void deleteShowPraisebyPraiseId(Long praiseId)throws BusinessException;
	
	public ShowPraise getShowPraiseById(Long praiseId);
	
	/**
	 * Keyed by Long showbar id, unlike the post counts above.
	 */
	public Map<Long,Integer> countPraiseByShowbarIds(List<Long> showbarIds)throws BusinessException;
	
	public Map<String, Object> findShowPraiseList(List<Long> showpostIds,long postId);
	
}
