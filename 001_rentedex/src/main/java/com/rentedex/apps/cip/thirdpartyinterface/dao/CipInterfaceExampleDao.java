package com.rentedex.apps.cip.thirdpartyinterface.dao;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceExample;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceExampleVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence for examples that belong to an interface register. Lookups filter by that register
 * id. findCIEbyNameF takes the id as a string, and the implementation requires it to parse as a
 * long.
 */
public interface CipInterfaceExampleDao {

	/**
	 * 保存cipInterfaceExample.
	 *
	 * @param cipInterfaceExample
	 *            包形式
	 */
	void saveCipInterfaceExample(CipInterfaceExample cipInterfaceExample);

	/**
	 * 删除cipInterfaceExample.
	 *
	 * @param id
	 *            id
	 */
	void deleteCipInterfaceExample(Long id);

	/**
	 * 根据接口ID查询全部例子.
	 *
	 * @param interfaceId
	 *            查询条件
	 * @return List<CipInterfaceExample>包形式
	 */
	List<CipInterfaceExample> findCipInterfaceExample(Long interfaceId);

	/**
	 * 根据新建的规则进行查询
	 * 
	 * @param fi 查询信息
	 * @param condition 查询条件
	 * @return List<CipInterfaceExampleVo>
	 */
	List<CipInterfaceExampleVo> queryByCondition(FlipInfo fi, Map<String, String> condition) throws BusinessException;
	      
	/**
	 * 查询cip接口例子的名称
	 * @param name 接口例子名称
	 * @param fId 父Id
	 * @return List<CipInterfaceExample>包形式
	 */
	public List<CipInterfaceExample> findCIEbyNameF(String name,String fId);
	
	/**
	 * 更新cipInterfaceExample
	 * @param cipInterfaceExample CipInterfaceExample
	 */
	void updateCipInterfaceExample(CipInterfaceExample cipInterfaceExample);
}
