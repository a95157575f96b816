package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 对魔学院权限映射表进行增删改查
 *
 */
public interface ElearningAuthDao {
	/**
	 * 保存权限映射,生成权限映射id
	 */
	public void saveAuth(ElearningAuth auth)throws BusinessException;

	/**
	 * 修改当前权限映射表
	 */
	public void updateAuth(ElearningAuth auth)throws BusinessException;
	/**
	 * 删除权限映射对象
	 */
	public void deleteAuth(Long id)throws BusinessException;

	/**
	 * 查询权限映射对象<br>
	 * params:<br>
	 * id:不为空则查询id<br>
	 * objId:不为空则查询seeyonId<br>
	 * type:不为空则查询type<br>
	 * accountId（必填）：查询当前单位<br>
	 * 无id+objId+type,根据accountId查询权限映射中所有数据
	 */	
	public List<ElearningAuth> findAuths(Map params)throws BusinessException;
}
