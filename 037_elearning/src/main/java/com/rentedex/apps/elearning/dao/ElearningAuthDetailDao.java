/*
 * Declares storage for the detail rows that belong to a permission mapping: lookup by mapping id
 * or by relation id, saving, filtered deletion, and a check whether a relation is already used,
 * optionally ignoring one mapping's own rows.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningAuthDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ElearningAuthDetailDao {

	/**
	 * 根据权限对应表id,得到明细映射对象
	 */
	public List<ElearningAuthDetail> getAuthDetail(Long authId)throws BusinessException;
	
	/**
	 * 根据映射关系id, 得到明细映射
	 */
	public List<ElearningAuthDetail> getAuthDetailByRel(Long relId)throws BusinessException;

	/**
	 * 保存明细记录
	 */
	public void saveAuthDetail(ElearningAuthDetail detail)throws BusinessException;
	
	/**
	 * 删除明细记录<br>
	 * params<br>
	 * id:不为空,根据id删除<br>
	 * authId:不为空,根据权限映射关系表id删除映射<br>
	 * relId:不为空,根据映射关系id关联删除<br>
	 * accountId:不为空,根据单位删除
	 */
	public void deleteAuthDetail(Map params)throws BusinessException;

	/**
	 * 查询映射关系在映射明细表中是否存在<br>
	 * params:<br>
	 * relationId:必填，映射关系id<br>
	 * authId:选填，若不为空，则查询不含此权限映射id的明细数据
	 */
	public boolean isExistRelationAuth(Map params)throws BusinessException;
}
