package com.rentedex.apps.m3.bind.dao;

import com.rentedex.apps.m3.bind.bo.M3BindInfoBo;
import com.rentedex.apps.m3.bind.po.M3BindApply;
import com.rentedex.apps.m3.bind.po.M3BindMaxNum;
import com.rentedex.apps.m3.bind.po.M3BindedInfo;
import com.rentedex.apps.m3.bind.po.M3SafeLevel;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * M3绑定服务接口
 * 
 */
public interface M3ClientBindDao {
	/**
	 * 查询所有的绑定信息，不只是当前单位的
	 * 
	 * @return
	 */
	public List<M3BindedInfo> getAllBindedInfo();

	public List<M3BindedInfo> getAllBindedInfo(FlipInfo flip, Map<String, Object> param);

	/**
	 * 查询某人的所有绑定设备的信息，不只是当前单位的
	 * 
	 * @param memberID
	 * @return
	 */
	public List<M3BindedInfo> getAllBindedInfoByMemberID(long memberID);

	/**
	 * 查询某个单位的所有绑定设备的信息
	 * 
	 * @param orgID
	 * @return
	 */
	public List<M3BindedInfo> getAllBindedInfoByOrgID(long orgID);

	/**
	 * 查询某人所有绑定的设备信息
	 * 
	 * @param memberID
	 * @return
	 */
	public List<M3BindedInfo> getBindedInfoByMemberID(long memberID);

	/**
	 * 查询某人绑定的某台设备信息，一个人一台设备的方式
	 * 
	 * @param memberID
	 * @param uniqueCode
	 * @return
	 */
	public M3BindedInfo getBindedInfo(long memberID, String uniqueCode);

	/**
	 * 绑定信息持久化
	 * 
	 * @param oaBindedList
	 * @return
	 */
	public boolean saveBindedInfo(List<M3BindedInfo> oaBindedList);

	/**
	 * 查询绑定的设备信息，分页，用于后台绑定信息的查询
	 * 
	 * @param map
	 * @param info
	 * @return
	 */
	public List<M3BindedInfo> queryBindInfo(Map<String, String> map, FlipInfo info);

	/**
	 * 用户离开当前单位，解除所有的绑定信息但是绑定申请信息保留
	 * 
	 * @param memberID
	 * @return
	 */
	public boolean deleteBindInfoByMemberID(long memberID);

	/**
	 * 绑定失败，删除绑定信息
	 * 
	 * @param uniqueCode
	 * @return
	 */
	public boolean deleteBindInfoByClientNum(String uniqueCode);

	/**
	 * 修改绑定信息状态，目前从启用/禁用状态修改
	 * 
	 * @param bind
	 * @return
	 * @throws BusinessException
	 */
	public boolean updateBindInfo(M3BindInfoBo bind) throws BusinessException;

	/**
	 * 根据ID查询绑定信息
	 * 
	 * @param id
	 * @return
	 */
	public M3BindedInfo getbindedInfoById(long id);

	/**
	 * 注册码查询绑定信息
	 * 
	 * @param bindNum
	 * @return
	 */
	public M3BindedInfo getBindInfoByBindNum(String bindNum);

	/**
	 * 保存绑定信息
	 * 
	 * @param bindInfo
	 * @return
	 */
	public int saveBindedInfo(M3BindedInfo bindInfo);

	/**
	 * 修改绑定信息
	 * 
	 * @param bindInfo
	 * @return
	 */
	public boolean updateBindedInfo(List<M3BindedInfo> bindInfo);

	public boolean updateBindedInfo(Map<String, Object> values);

	/**
	 * 查询所有的绑定申请信息
	 * 
	 * @param info
	 * @param param
	 * @return
	 */
	public List<M3BindApply> getAllBindApply(FlipInfo info, Map<String, Object> param);

	/**
	 * 查询某人的所有绑定信息
	 * 
	 * @param memberID
	 * @return
	 */
	public List<M3BindApply> getAllBindApplyByMemberID(long memberID);

	/**
	 * 查询某人绑定的某设备申请信息
	 * 
	 * @param memberID
	 * @param uniqueCode
	 * @return
	 */
	public M3BindApply getBindApply(long memberID, String uniqueCode);

	/**
	 * 根据注册码查询绑定申请信息
	 * 
	 * @param bindNum
	 * @return
	 */
	public M3BindApply getBindApply(String bindNum);

	/**
	 * 根据ID查询绑定申请
	 * 
	 * @param id
	 * @return
	 */
	public M3BindApply getBindApplyById(long id);

	/**
	 * 保存绑定信息，同时保存注册码信息
	 * 
	 * @param bindApply
	 * @return
	 */
	public boolean saveBindApply(M3BindApply bindApply);

	/**
	 * 根据用户ID和设备号删除相对应的绑定信息， 一台设备同一个用户有且仅有一条符合
	 * 
	 * @param memberID
	 * @param uniqueCode
	 * @return
	 */
	public boolean deleteBindApply(long memberID, String uniqueCode);

	/**
	 * 批量删除绑定信息和二维码的关系
	 * 
	 * @param uniqueCode
	 * @return
	 */
	public boolean deleteBindApply(List<String> uniqueCode);

	/**
	 * 批量删除，{memberID,IdentifierVal}
	 * 
	 * @param deleteList
	 * @return
	 */
	public boolean deleteBindApplys(List<M3BindApply> deleteList);

	/**
	 * 保存绑定申请信息，更新和持久化
	 * 
	 * @param bindApplys
	 * @return
	 */
	public boolean saveBindApply(List<M3BindApply> bindApplys);

	/**
	 * 批量保存绑定申请信息
	 * 
	 * @param bindApplys
	 * @return
	 */
	public boolean saveBindApplyList(List<M3BindApply> bindApplys);

	/**
	 * 根据人员ID删除该人员的全部绑定申请信息
	 * 
	 * @param memberID
	 * @return
	 */
	public boolean deleteBindApply(long memberID);

	/**
	 * 根据单位ID查询单位的安全设置信息
	 * 
	 * @param orgId
	 * @return
	 */
	public List<M3SafeLevel> getMSafeLevelByOrgID(long orgId);

	/**
	 * 删除单位的安全设置信息
	 * 
	 * @param orgId
	 * @return
	 */
	public boolean deleteMSafeLevelByOrgID(long orgId);

	/**
	 * 保存安全设置信息
	 * 
	 * @param mSafeLevel
	 * @return
	 */
	public boolean saveMSafeLevel(M3SafeLevel mSafeLevel);

	/**
	 * 删除所有绑定信息
	 * 
	 * @return
	 */
	public boolean deleteMBindedInfo();

	/**
	 * 根据实体ID删除安全设置信息
	 * 
	 * @param entityID
	 * @return
	 */
	public boolean deleteMSafeLevelByEntityId(long entityID);

	/**
	 * 根据单位ID查询允许绑定的最大设备数
	 * 
	 * @param orgID
	 * @return
	 */
	public M3BindMaxNum getMBindNumByOrg(long orgID);

	/**
	 * 保存某个单位允许绑定的最大设备数
	 * 
	 * @param maxNum
	 * @return
	 */
	public boolean saveMBindMaxNum(M3BindMaxNum maxNum);

	/**
	 * 根据用户ID删除安全设置信息
	 * 
	 * @param memberID
	 * @return
	 */
	public boolean delelteMemberSafeLevel(long memberID);

	/**
	 * 修改设备流转
	 * 
	 * @param newMemID
	 * @param oldMemID
	 * @return
	 */
	public boolean updateMbindedInfo(long newMemID, long oldMemID);

	/**
	 * 更新绑定信息
	 * 
	 * @param oldMemID
	 * @param newMemID
	 * @return
	 */
	public boolean updateApplys(long oldMemID, String newMemID);
}
