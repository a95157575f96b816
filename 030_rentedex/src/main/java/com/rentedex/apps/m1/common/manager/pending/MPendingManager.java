package com.rentedex.apps.m1.common.manager.pending;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingColumn;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * MPendingManager
 * <p>
 */
public interface MPendingManager {
	
	/**
	 * 待办 - 条件列表
	 * @return MPageData<MPendingColumn>
	 * @throws BusinessException
	 */
	MPageData<MPendingColumn>  getPendingConditionList() throws BusinessException;

	
	/**
	 * 待办 - 列表
	 * @param params
	 * @return MPageData<MPendingListItem>
	 * @throws BusinessException
	 */
	MPageData<MPendingListItem> getMPendingList(Map <String, Object> params) throws BusinessException;
	
	/**
	 * 首页门户 - 待办列表
	 * @param listSize 列表尺寸
	 * @return command-->绑定门户
	 * @throws BusinessException
	 */
	Map<String,Object> getMPortalPendingList(int listSize) throws BusinessException; 

	

}
