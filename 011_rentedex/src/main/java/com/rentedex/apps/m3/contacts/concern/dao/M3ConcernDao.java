package com.rentedex.apps.m3.contacts.concern.dao;

import com.rentedex.apps.m3.contacts.concern.po.M3ConcernPo;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

/**
 * 关注数据库服务
 */
public interface M3ConcernDao {
	/**
	 * 保存关注人员
	 * @param poList
	 */
	public void saveConcern(List<M3ConcernPo> poList);
	/**
	 * 获取关注的人员
	 * @param userId
	 * @return
	 */
	public List<M3ConcernPo> getConcernByUserId(long userId);
	/**
	 * 获取关注的人员（分页）
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public FlipInfo getFlipConcernByUserId(long userId, int pageNo,int pageSize);
	/**
	 * 取消关注的人员
	 * @param userId
	 * @param concernMemberId
	 */
	public void removeConcernMember(long userId, long concernMemberId);
	/**
	 * 判断一个关注对象是否是自己的关注人员
	 * @param userId 判断是否 userId的关注人员
	 * @param concernMemberId
	 */
	public M3ConcernPo getConcernedMember(long userId, long concernMemberId);
}
