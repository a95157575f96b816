package com.rentedex.apps.ai.dao;

import com.rentedex.apps.ai.po.OdsMessageNotify;

import java.util.List;

/**
 * @ClassName: OdsMessageNotifyDao
 */
public interface OdsMessageNotifyDao {

	/**
	 * 获取所有的OdsMessageNotify
	 * @param isSend
	 * @return
	 */
	public List<OdsMessageNotify> getAllOdsMessageNotify(Boolean isSend);

	/**
	 * 设置信息已发送
	 * @param idList
	 */
	public void setMsgReaded(List<Long> idList);
}
