package com.rentedex.apps.cip.base.manager;

import com.rentedex.apps.cip.base.vo.RegisterInstanceVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * getInstanceCode returns the next code as a String. The DAO's getMaxInstanceSort gives 0 when no
 * instance exists yet.
 */
public interface RegisterInstanceManager {

	/**
	 * 查询条件
	 * 
	 * @param flipInfo
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo listRegisterInstance(FlipInfo flipInfo,
			Map<String, Object> map) throws BusinessException;

	/**
	 * 保存产品注册信息
	 * 
	 * @param map
	 * @throws BusinessException
	 */
	public void saveRegister(Map<String, Object> map) throws BusinessException;

	/**
	 * 根据ID
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public RegisterInstanceVO getRegisterInstance(Long id)
			throws BusinessException;

	/**
	 * 根据id删除数据
	 * 
	 * @param datas
	 * @throws BusinessException
	 */
	public void deleteInstance(List<Map<String, Object>> datas)
			throws BusinessException;

	/**
	 * 获取编码下一位
	 * 
	 * @return
	 */
	public String getInstanceCode() throws BusinessException;

	/**
	 * 检查重复
	 * 
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public boolean checkDuplicate(Map<String, Object> map)
			throws BusinessException;

	/**
	 * 检查是否存在依赖关系
	 * 
	 * @param id
	 * @return
	 */
	public boolean checkIsExistRelation(Long id) throws BusinessException;
}
