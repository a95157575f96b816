package com.rentedex.apps.zx.manager.groupauth;

import com.rentedex.apps.zx.enums.GroupAuthEnum;
import com.rentedex.apps.zx.vo.ZxGroupAuthMemberVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 
 * 讨论组权限Manager
 */
public interface ZxGroupAuthManager {
	
	/**
	 * 保存讨论组权限
	 * 
	 * @param msg
	 * @param isCoverOld
	 * @return
	 */
	String saveGroupAuthMsg(String msg, boolean isCoverOld);
	
	/**
	 * 讨论组权限列表
	 * 
	 * @param flipInfo
	 * @param param
	 * @return
	 */
	FlipInfo listAdmin(FlipInfo flipInfo, Map<String, Object> param);
	
	/**
	 * 讨论组权限详情
	 * 
	 * @param groupId
	 * @return
	 */
	String getDetail(Long groupId);
	
	/**
	 * 删除讨论组权限
	 * 
	 * @param groupId
	 * @return
	 */
	String deleteGroup(Long groupId);
	
	/**
	 * 获取讨论组权限成员可用权限VO
	 * 
	 * @param groupId
	 * @param memberId
	 * @return
	 */
	ZxGroupAuthMemberVO getZxGroupAuthMemberVO(Long groupId, Long memberId) throws CloneNotSupportedException;
	
	/**
	 * 校验讨论组权限
	 * 
	 * @param groupId
	 * @param memberId
	 * @param groupAuthEnum
	 * @return
	 */
	Boolean validateAuth(Long groupId, Long memberId, GroupAuthEnum groupAuthEnum) throws Exception;
	
	/** 设置个人权限
	 * @param groupId
	 * @param msg
	 */
	void savePersonalGroupAuthMsg(Long groupId, String msg) throws Exception;
}
