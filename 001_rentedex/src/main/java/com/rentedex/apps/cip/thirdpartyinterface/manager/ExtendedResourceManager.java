package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.thirdpartyinterface.vo.CipResourcePackageVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 资源包管理
 */
public interface ExtendedResourceManager {

	/**
	 * 获取树
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	List<Map<String, Object>> getResourceTree(Map<String, String> map) throws BusinessException;

	/**
	 * 查询资源包列表
	 * @param fi
	 * @param requestMap
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo listCipResourcePackageVo(FlipInfo fi, Map<String, Object> requestMap)throws BusinessException;

	/**
	 * 获取資源編號
	 * @param type
	 * @param categoryId
	 * @return
	 */
	String getResourceCode(String type, String categoryId) throws BusinessException;

	/**
	 * 保存第三方扩展包配置
	 * @param dataMap
	 * @return
	 * @throws BusinessException
	 */
	String saveExtendedResource(Map<String, Object> dataMap) throws BusinessException;

	/**
	 * 更新第三方扩展包配置
	 * @param dataMap
	 * @return
	 * @throws BusinessException
	 */
	String updateExtendedResource(Map<String, Object> dataMap) throws BusinessException;

	/**
	 * 通过id获取资源包配置信息
	 * @param cipAgentId
	 * @return
	 * @throws BusinessException
	 */
	CipResourcePackageVo findCipResourcePackageVoById(String cipAgentId) throws BusinessException;

	/**
	 * 通过ID判断是否已经开启资源包
	 * @param resourceIds
	 * @return
	 * @throws BusinessException
	 */
	String findResourceCodesByIds(String resourceIds) throws BusinessException;

	/**
	 * 通过id删除资源包
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	String deleteExtendedResourceByIds(String ids)throws BusinessException;
	
}
