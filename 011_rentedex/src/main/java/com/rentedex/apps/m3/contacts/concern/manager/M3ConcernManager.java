package com.rentedex.apps.m3.contacts.concern.manager;

import com.rentedex.apps.m3.contacts.concern.vo.M3ConcernMemberVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 联系人-关注人员的接口类
 */
public interface M3ConcernManager {

	/**
	 * 保存当前用户关注的人员
	 * @param voList
	 * @throws BusinessException
	 */
	public void saveConcernMember(List<M3ConcernMemberVo> voList) throws BusinessException;

	/**
	 * 移除当前用户的某个关注人员
	 * @param memberId
	 * @throws BusinessException
	 */
	public void removeConcernMember(long memberId) throws BusinessException;

	/**
	 * 获取当前用户关注人员列表（分页）
	 * @param pageNo
	 * @param pageSize 
	 * @return 分页实体对象
	 * @throws BusinessException
	 */
	public FlipInfo getConcernMember(int pageNo,int pageSize) throws BusinessException;

	/**
	 * 获取当前用户所有关注人员列表
	 * @return
	 * @throws BusinessException
	 */
	public List<M3ConcernMemberVo> getAllConcernMember() throws BusinessException;
	/**
	 * 获取某用户所有关注人员列表for消息定制
	 * @return
	 * @throws BusinessException
	 */
	public Map<String,M3ConcernMemberVo> getUserConcernMember4Msg(long userId) throws BusinessException;
	
	/**
	 * 判断当前登录用户是否已经关注该联系人
	 * @param concernMemberId
	 * @return
	 * @throws BusinessException 
	 */
	public boolean isConcernedMember(long concernMemberId) throws BusinessException;
}
