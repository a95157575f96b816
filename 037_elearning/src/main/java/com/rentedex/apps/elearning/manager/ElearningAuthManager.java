package com.rentedex.apps.elearning.manager;

import com.rentedex.apps.elearning.bo.AuthVo;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 权限管理业务类
 *
 */

public interface ElearningAuthManager {

	/**
	 * 获得列表
	 * @param fi
	 * @param params
	 * @throws Exception 
	 */
	public FlipInfo getAuthList(FlipInfo fi, Map<String, Object> params) throws Exception;

	/**
	 * 权限保存
	 * @param pram
	 */
	public void saveAuthDetail(Map pram) throws BusinessException;
	
	/**
	 * 权限修改
	 * @param pram
	 */
	public void updateAuthDetail(Map pram) throws BusinessException;
	
	 /**
     * 删除权限
     * @param authIds 权限ID
     */
    public void deleteAuths(List<String> authIds) throws BusinessException;
	
	
	/**
	 * 获得权限详细
	 * @param id 权限ID
	 * @return
	 */
	public AuthVo getAuthDetail(Long id) throws BusinessException ;
	
	/**
	 * 验证权限是否已存在
	 * @param str
	 */
	public String checkAuthExist(String str) throws BusinessException;
	
	/**
	 * 验证用户关联是否存在
	 * @param objId
	 * @param authId
	 */
	public boolean checkRelationAuthExist(Long objId,Long authId) throws BusinessException;
	
	/**
	 * 权限查询
	 * @param params
	 * @return
	 */
	public List<ElearningAuth> findAuth(Map params) throws BusinessException ;
}
