/*
 * Declares storage for the mapping between platform organization objects and their E-learning
 * copies: saving and deleting a mapping by id and type, listing the ids already synced for
 * members, units, posts and levels, and checking whether the initial full sync has run.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningSyn;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface SynElearningDao {
	/**
	 * 保存同步的数据映射关系
	 */
	public void saveSynElearning(ElearningSyn synElearning)throws BusinessException;
	/**
	 * 返回已经同步到E-learning的成员id列表
	 */
	public List<Long> getInElearningOfMember()throws BusinessException;
	/**
	 *返回已经同步到E-learning的单位id列表 
	 */
	public List<Long> getInElearningOfUnit()throws BusinessException;
	/**
	 * 返回已经同步到E-learning的岗位id列表
	 */
	public List<Long> getInElearningOfPost()throws BusinessException;
	/**
	 * 返回已经同步到E-learning的职等id列表
	 */
	public List<Long> getInElearningOfLevel() throws BusinessException;

	/**
	 * 删除与E-learning的映射关系
	 */
	public void deleteSynElearning(Long id, int type) throws BusinessException;
	
	/**
	 * 查询是否已经初始化过了.
	 */
	public boolean hasDoInit();
}
