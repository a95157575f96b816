package com.rentedex.apps.m3.signature.dao;

import com.rentedex.apps.m3.signature.po.M3IsignatureUserKey;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface M3IsignatureUserKeyDao {
	
	/**
	 * 获得当前单位所有用户的签章证书
	 * @param params
	 * @param fpi
	 * @return
	 * @throws BusinessException
	 */
	public List<M3IsignatureUserKey> getPageInfo(Map<String, Object> params, FlipInfo fpi)throws BusinessException;
	
	/**
	 * 根据证书ID 获得用户签章
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
    public M3IsignatureUserKey getKeyByID(Long id) throws BusinessException;
    
    public M3IsignatureUserKey getKeyByUserID(long memberId) throws BusinessException;
    
    /**
     * 根据用户ID，批量删除用户签章
     * @param userIds = List 用户ID列表
     * @return
     * @throws BusinessException
     */
    public boolean delete(List<Long> userIds) throws BusinessException;
    
    public boolean create(M3IsignatureUserKey key) throws BusinessException;
    
}
