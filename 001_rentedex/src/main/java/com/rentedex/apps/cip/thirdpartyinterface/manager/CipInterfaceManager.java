package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 接口调用管理接口
 */
public interface CipInterfaceManager {
	
	/**
	 * 事件调用
	 * @param configId
	 * @param params
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForEvent(Long configId, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 测试
	 * @param configId
	 * @param paramId
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForTest(Long configId, Long paramId, Map<String, Object> params) throws BusinessException;

	/**
	 * 重发
	 * @param configId
	 * @param tempFileId
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForResend(Long configId, Long tempFileId, Map<String, Object> params) throws BusinessException;

	/**
	 * 第三方证书验签
	 * @param cipConfigId
	 * @param certificateId
	 * @return
	 * @throws BusinessException
	 */
	public CipInterfaceAdapter callInterfaceForCertificate(Long cipConfigId, Long certificateId) throws BusinessException;
	
	/**
	 * 第三方业务接口
	 * @param configId
	 * @param params
	 * @param extendedParams
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForBusiness(Long configId, Map<String, Object> params, Map<String, Object> extendedParams) throws BusinessException;

	/**
	 * 第三方会话调用
	 * @param configId
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForUserMapper(Long configId, Map<String, Object> params) throws BusinessException;

	/**
	 * 第三方单点登录接口获取用户信息
	 * @param configId
	 * @param args
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForSSO(Long configId, Serializable... args) throws BusinessException;

	/**
	 * 第三方定时同步发送、待办接口
	 * @param configId
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForThirdMessageAndPending(Long configId, Map<String, Object> params) throws BusinessException;

	/**
	 * 调用FTP接口
	 * @param configId
	 * @param fileIds
	 * @param messageIds 
	 * @return
	 * @throws BusinessException
	 */
	CipInterfaceAdapter callInterfaceForFTP(Long configId, List<Long> fileIds, List<Long> messageIds) throws BusinessException;

	/**
	 * 清除无效的接口引用
	 * @throws BusinessException
	 */
	public void removeInvalidInterfaceRef() throws BusinessException;

	/**
	 * 检查是否有其他组件引用此接口
	 * @param configId
	 * @return true 有引用 false 无引用
	 * @throws BusinessException
	 */
	public Boolean isRefInterface(Long configId) throws BusinessException;
	
	/**
	 * 接口token缓存
	 * @return
	 */
	public CacheMap<String, String> getInterfaceTokenCache();
	
	/**
	 * 接口token缓存对应的超时时间
	 * @return
	 */
	public CacheMap<String, Long> getInterfaceTokenTimeCache();

	/**
	 * 组织sso同步接口调用
	 * @param cipConfigId
	 * @return
	 * @throws BusinessException
	 */
	public CipInterfaceAdapter callInterfaceForOrgSyn(Long cipConfigId)  throws BusinessException;
}
