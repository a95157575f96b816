package com.rentedex.apps.m3.signature.manager;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m3.signature.vo.MIsignatureKeyVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface M3IsignatureManager {
	
	/**
	 * 获得用户签章状况总览
	 * @param info
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getPageInfo(FlipInfo info, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 查看某一个用户
	 * @param userID
	 * @return
	 * @throws BusinessException
	 */
	public MIsignatureKeyVo viewOne(String userID) throws BusinessException ;
	
	/**
	 * 批量删除用户签章
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	public MResultMessage deleteUserkeys(List<String> ids) throws BusinessException;
	
	public MResultMessage createUserKey(MIsignatureKeyVo vo) throws BusinessException;
}
