package com.rentedex.apps.xiaoz.shorthand.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface XiaozShorthandManager {
	
	/**
	 * 新建速记
	 * @param title
	 * @param content
	 * @throws BusinessException
	 */
	public long saveShorthand(String title, String content) throws BusinessException;

	/**
	 * 更新速记
	 * @param title
	 * @param content
	 * @param forwardAppId
	 * @throws BusinessException
	 */
	public void updateShorthand(long id,String title,String content,String forwardAppId) throws BusinessException;

	/**
	 * 删除速记
	 * @param id
	 * @throws BusinessException
	 */
	public void deleteShorthand(long id) throws BusinessException;

	public FlipInfo getShorthand(Map<String, Object> map,FlipInfo flipInfo) throws BusinessException;
	
	
	public FlipInfo getForwardAppList(long id,String appId,FlipInfo flipInfo) throws BusinessException;
}
