package com.rentedex.apps.m3.authorization.mobileAuth.service;

import com.rentedex.apps.m3.authorization.mobileAuth.po.XiaoZhiClientInfo;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.M3XiaoZhiAuthVo;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.M3XiaoZhiClientInfo;
import com.rentedex.apps.m3.authorization.mobileAuth.vo.OrgXiaoZhiAuthInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Manager for XiaoZhi authorization. It covers unit authorization info, personal authorization
 * lists, client binding, recovery and statistics.
 */
public interface M3XiaoZhiAuthManager {
	/**
	 * Returns every authorized member as a string map. The meaning of its keys and values is set
	 * by the implementation.
	 */
	public Map<String, String> getAllAuthedMembers() throws BusinessException;
	
	/**
	 * 单位授权信息
	 * @return
	 * @throws BusinessException
	 */
	public OrgXiaoZhiAuthInfo getOrgAuthInfo() throws BusinessException;
	
	/**
	 * 个人授权列表
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo listInfo(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 查看单个id
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public M3XiaoZhiAuthVo viewOne(long id) throws BusinessException;
	
	/**
	 * Looks up records held for the member and returns them as a map. The keys are set by the
	 * implementation.
	 */
	public Map<String, Object> checkExists(long memberId) throws BusinessException;
	
	/**
	 * 小致绑定信息恢复
	 * @param accounts
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, Object> recovery(List<String> accounts) throws BusinessException;
	
	/**
	 * 客户端统计
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, Integer> clientStatistics() throws BusinessException;
	
	/**
	 * 成员绑定信息
	 * @param loginName
	 * @return
	 * @throws BusinessException
	 */
	public List<M3XiaoZhiClientInfo> showMemberClients(String loginName) throws BusinessException;
	
	/**
	 * 查询显示绑定的终端图标
	 * @param accountId
	 * @param loginName
	 * @return
	 * @throws BusinessException
	 */
	public List<XiaoZhiClientInfo> findClientList(long accountId, String loginName) throws BusinessException;
	
	/**
	 * 申请绑定
	 * @param accountId
	 * @param memberId
	 * @param loginName
	 * @param clientId
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, Object> createBindInfo(long accountId, long memberId, String loginName, String clientId) throws BusinessException;
	
	/**
	 * 申请单位授权
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, Object> createAuth(Map<String, Object> params) throws BusinessException;
}
