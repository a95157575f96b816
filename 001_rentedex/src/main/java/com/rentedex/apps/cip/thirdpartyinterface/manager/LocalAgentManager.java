package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipAgentVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 适配器管理
 */
public interface LocalAgentManager {
	
	/**
	 * cip部分，本地代理层适配器列表
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo listCipAgentVo(FlipInfo fi, Map<String, Object> requestMap)throws BusinessException;

	/**
	 * 获取组件的详细信息
	 * @param type
	 * @return
	 * @throws BusinessException
	 */
	List<CIPAPIBeans> getSelectMap(String type)throws BusinessException;

	/**
	 * 获取某个适配器的详细实现情况
	 * @param adaptorim
	 * @return
	 * @throws BusinessException
	 */
	CIPAPIBeans getAdaptorDetail(String adaptorim)throws BusinessException;

	/**
	 * 保存适配器
	 * @param dataMap
	 * @return
	 * @throws BusinessException
	 */
	String saveCipAgent(Map<String, Object> dataMap) throws BusinessException;

	/**
	 * 更新第三方适配器
	 * @param dataMap
	 * @return
	 * @throws BusinessException
	 */
	String updateCipAgent(Map<String, Object> dataMap) throws BusinessException;

	/**
	 * 通过Id删除代理器
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	String deleteAgentByIds(String ids)throws BusinessException;

	/**
	 * 通过adaptorId获取接口配置页条件
	 * @param adaptorId
	 * @return
	 * @throws BusinessException
	 */
	String getConditionStr(String adaptorId) throws BusinessException;

	/**
	 * 通过ID得到agent
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	CipAgentVo getAgentVoById(String id)throws BusinessException;
	
}
