/*
 * Reloads the NCUserMapperManager on this node when the cluster sends an NCManagerNotify
 * notification. The manager must be injected through the setter before any notification arrives,
 * because the handler calls init() on it directly.
 */
package com.rentedex.apps.cluster.listener;

import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.util.annotation.HandleNotification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现集群节点间NC关联数据储存
 */
public class NCUserMapperManagerHandler {
    /*日志输出对象*/
	protected static final Log logger =  LogFactory.getLog(NCUserMapperManagerHandler.class);
	
	private NCUserMapperManager ncUserMapperManager;
	
	/**
	 * 注入NCUserMapperManager
	 */
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
	
    @HandleNotification(type = NotificationType.NCManagerNotify)
    public void ncUserMapperManager(Object obj) {
    	try {
			ncUserMapperManager.init();
			if(logger.isDebugEnabled()) {
				logger.debug("集群：通知NC账号缓存更新");
			}
		} catch (Exception e) {
			// Any failure in init() is logged and swallowed, so one failed reload does not reach
			// the notification dispatcher.
			logger.error(e.getMessage(), e);
		}
    }
}
