package com.rentedex.apps.zx.dao.broadcast;

import com.rentedex.apps.zx.po.ZxBroadcastManager;

import java.util.List;

/**
 * getUcBroadcastManager expects a single match. getucBroadcastManager differs only in case and
 * returns every match as a list.
 */
public interface ZxBroadcastManagerDao {
	
	/**
	 * 保存企业通讯录管理员
	 * 
	 * @param manager
	 */
	public abstract void saveUcBroadcastManager(ZxBroadcastManager manager);

	/**
	 * 获取企业通讯录管理员
	 * 
	 * @param property
	 * @param value
	 * @return
	 */
	public abstract ZxBroadcastManager getUcBroadcastManager(String property, Object value);

	/**
	 * 更新企业通讯录管理员
	 * 
	 * @param manager
	 */
	public abstract void UpdateUcBroadcastManager(ZxBroadcastManager manager);

	/**
	 * 获取所有管理员
	 * 
	 * @return
	 */
	public abstract List<ZxBroadcastManager> listUcBroadcastManager();

	/**
	 * 根据条件查找管理员
	 * 
	 * @param property
	 * @param value
	 * @return
	 */
	public abstract List<ZxBroadcastManager> getucBroadcastManager(String property, Object value);

}
