package com.rentedex.apps.meeting.outer;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * M3 后台接口类，供插件对会议的扩展
 *
 */
public interface MeetingM3Manager {

	/**
	 * 会议列表的分页查询
	 * @param type 列表类型
	 * @param pageInfo 页面信息
	 * @param conditionMap 条件Map
	 * @return
	 */
	public FlipInfo findM3MeetingList(String type, FlipInfo pageInfo, Map<String, String> conditionMap) throws BusinessException ;
	
	/**
	 * 查询会议列表数据
	 * @param type         列表类型
	 * @param loginUserId  用户ID
	 * @param offset       分页：从第offset条开始取
	 * @param size         分页：取size条 
	 * @return
	 */
	public Map<String, Object> findM3MeetingList(String type, Long loginUserId, Integer offset, Integer size)throws BusinessException ;

	/**
	 *  查询会议列表的总数
	 * 
	 * @param type         列表类型
	 * @return
	 */
	public Map<String, Object> findM3MeetingListCount(String type)throws BusinessException ;
}
