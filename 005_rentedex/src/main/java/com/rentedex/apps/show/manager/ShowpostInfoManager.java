package com.rentedex.apps.show.manager;

import com.rentedex.apps.show.po.ShowpostInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Showposts: saving from request parameters, lookup, pinning, and deletion one at a time or per
 * showbar.
 */
public interface ShowpostInfoManager {
	/**
	 * 保存秀图
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	ShowpostInfo saveShowPostInfo(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 获取秀图对象
	 * @param showpostId
	 * @return
	 * @throws BusinessException
	 */
	ShowpostInfo getShowpost(Long showpostId) throws BusinessException;
	
	/**
	 * Pins (settop true) or unpins a showpost within the given showbar. IDs arrive as strings and
	 * returns whether the update succeeded.
	 */
	boolean updateShowpostSettop(String showbarId, String showpostId, boolean settop) throws BusinessException;
	
	/**
	 * 删除秀图 
	 * @param showpostId
	 * @throws BusinessException
	 */
	void deleteShowpostById(Long showpostId) throws BusinessException;
	
	/**
	 * 删除秀吧下的所有秀图
	 * @param showbarId
	 * @throws BusinessException
	 */
	void deleteShowpostByshowbarId(Long showbarId) throws BusinessException;
}
