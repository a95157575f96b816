package com.rentedex.apps.m1.bind.service;

import com.rentedex.apps.m1.bind.bo.MBindApplyBo;
import com.rentedex.apps.m1.bind.bo.MBindInfoBo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 设备绑定信息管理服务
 */
public interface MClientBindService {
	/**
	 * 查询单个绑定设备信息
	 * @param MemberID
	 * @param clientNum
	 * @return
	 * @throws BusinessException
	 */
	public MBindInfoBo viewBindedOne(long MemberID, String clientNum) throws BusinessException;
	/**
	 * 查询单个未绑定信息
	 * @param memberID
	 * @param clientNum
	 * @return
	 * @throws BusinessException
	 */
	public MBindApplyBo viewBindApplyOne(long memberID, String clientNum) throws BusinessException;
	/**
	 * 查询组织单位所有绑定设备信息
	 * @param fi
	 * @param con
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getAllBindedVo(FlipInfo fi,Map<String, Object> con) throws BusinessException;
	/**
	 * 查询组织单位未绑定信息
	 * @param fi
	 * @param con
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getAllApplyVo(FlipInfo fi,Map<String, Object> con) throws BusinessException;
	/**
	 * 禁用绑定信息
	 * @param ids
	 * @return
	 */
	public String forbiddenInfos(List<String> ids); 
	/**
	 * 启用绑定信息
	 * @param ids
	 * @return
	 */
	public String startingBindInfo(List<String> ids); 

	/**
	 * 删除绑定数据
	 * @param ids
	 * @return
	 */
	public String deleteBindInfo(List<Map<String, Object>> ids);
	/**
	 * 绑定现有管理员
	 * @param bindDatas
	 * @return
	 * @throws BusinessException
	 */
	public String createBindInfo(Map<String, Object> bindDatas) throws BusinessException;
	/**
	 * 获取最大绑定数量 
	 * @param orgID
	 * @return
	 */
	public int getBindNum(long orgID);
	/**
	 * 设置最大绑定数量
	 * @param orgID
	 * @param bindNum
	 * @return
	 * @throws BusinessException 
	 */
	public boolean setBindNum(long orgID, int bindNum) throws BusinessException;
	/**
	 * 解除绑定对象
	 * @param bindIds
	 * @return
	 */
	boolean deleteBindInfos(List<Long> bindIds);
	/**
	 * 拒绝绑定的申请
	 * @param applyIds
	 * @return
	 */
	public String disagreeBindApplys(List<String> applyIds) ;
	/**
	 * 拒绝绑定的申请
	 * @param applyInfo
	 * @return
	 */
	public String disagreeApply(Map<String, String> applyInfo) ;
	/**
	 * 同意绑定申请
	 * @param applyIds
	 * @return
	 * @throws BusinessException  
	 */
	public String agreeBindApplys(List<String> applyIds) throws BusinessException; 
	
	/**
	 * 同意单个绑定申请
	 * @param applyInfo
	 * @return
	 */
	public int agreeApply(Map<String, Object> applyInfo);
	/**
	 * 登录校验设备信息
	 * @param loginName
	 * @param memberID
	 * @param clientSafeLevel
	 * @param orgAcountID
	 * @return
	 * @throws BusinessException 
	 */
	public int loginCheckByBind(String loginName,long memberID,int clientSafeLevel,long orgAcountID) throws BusinessException;
	/**
	 * 获取安全策略
	 * @param orgID
	 * @return
	 * @throws BusinessException
	 */
	public Map<String, String> getSafeLevel(long orgID) throws BusinessException;
	/**
	 * 保存安全策略
	 * @param entityIds
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveMSafeLevels(List<Long> entityIds) throws BusinessException;
	/**
	 * 修改绑定信息
	 * @param uid
	 * @param bind
	 * @return
	 */
	public boolean updateMBindedInfo(long uid,String bind);
	/**
	 * 修改安全策略
	 * @param orgID
	 * @return
	 */
	public boolean updateSafeLevel(long orgID);
	/**
	 * 删除绑定信息
	 * @param uid
	 * @param orgID
	 * @return
	 */
	public boolean updateMBindedInfo(long uid,long orgID);
	/**
	 * 根据人员ID直接删除
	 * @param uid
	 * @return
	 */
	public boolean deleteInfoByMemberID(long uid);
	/**
	 *根据人员类型，返回id区间
	 * @param entityIds
	 * @return
	 */
	public String checkEntityIds(String entityIds);
	/**
	 * 根据绑定申请的ID，删除未审核绑定申请
	 * @param uid
	 * @return
	 */
	public boolean deleteApplyById(long uid);
	/**
	 * 根据设备类型，更新绑定信息
	 * @param uid
	 * @param bind
	 * @return
	 */
	public boolean updateApply(long uid,String bind);
	
}
