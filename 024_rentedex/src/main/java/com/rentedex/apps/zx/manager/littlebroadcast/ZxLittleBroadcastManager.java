package com.rentedex.apps.zx.manager.littlebroadcast;

import com.rentedex.apps.zx.vo.littlebroadcast.ZxLittleBroadcastReceiverVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 手机小广播接口
 */
public interface ZxLittleBroadcastManager {
	/**
	 * 初始化小广播分表
	 */
	public void init();
	/**
	 * 查询小广播列表
	 * @param userId
	 * @param flipInfo
	 */
	public FlipInfo listLittleBroadcastsVo(Long userId, int relationType, FlipInfo flipInfo);
	/**
	 * 查看小广播参与人员接收情况
	 * @param littleBroadcastId
	 */
	public Map<String, List<ZxLittleBroadcastReceiverVo>> listLittleBroadcastReceiversVo(Long userId, Long littleBroadcastId);
	/**
	 * 查看未读小广播
	 * 
	 * @param littleBroadcastId
	 */
	public void confirmLittleBroadcastStatus(Long littleBroadcastId) throws BusinessException;
	/**
	 * 发布小广播
	 * 
	 * @param userId
	 * @param littleBroadcastContent
	 */
	public void createLittleBroadcast(Long userId, String littleBroadcastContent, String receivers,String littleBroadcastTitle) throws BusinessException;
	/**
	 * 删除发布的小广播
	 * 
	 * @param littleBroadcastId
	 * @param userId
	 */
	public void deleteLittleBroadcast(Long userId, Long littleBroadcastId) throws BusinessException;
	/**
	 * 添加接受人到小广播中
	 * 
	 * @param userId
	 * @param littleBroadcastId
	 * @param receiverId
	 */
	public void joinMember(Long userId, Long littleBroadcastId, Long receiverId) throws BusinessException;
	
	/**
	 * 对小广播内容进行全文检索
	 * 
	 * @param userId
	 * @param content
	 */
	public void searchLittleBroadcast(Long userId, String content, FlipInfo flipInfo) throws BusinessException;
}
