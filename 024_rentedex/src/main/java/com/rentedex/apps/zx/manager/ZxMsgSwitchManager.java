/*
 * Declares building the message-reminder switch list, reading it filtered by the allow list, and
 * saving the allow list.
 */
package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.vo.ZxMsgSwitchVo;

import java.util.List;

public interface ZxMsgSwitchManager {
	/**
	 * 根据致信配置appId及消息提醒开关配置，获取消息提醒配置列表vo
	 * @return
	 */
	public List<ZxMsgSwitchVo> createInitMsgSwitchVo();
	
	/**
	 * 根据配置文件allow实际情况，获取消息提醒配置列表
	 * @return
	 */
	public List<ZxMsgSwitchVo> getMsgSwitchList();
	
	/**
	 * 提交修改消息配置提醒状态
	 * @param plugIds
	 */
	public void updateMsgSwitch(String plugIds);
	

}
