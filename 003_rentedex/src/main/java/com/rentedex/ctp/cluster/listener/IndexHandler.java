/*
 * Receives the cluster notification that carries new index properties and saves them through
 * IndexPropertiesUtil. If the payload is not a Properties instance, it only logs a warning. Any
 * exception is logged and swallowed, so the notification dispatcher never sees a failure.
 */
package com.rentedex.ctp.cluster.listener;

import com.rentedex.apps.index.util.IndexPropertiesUtil;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.util.annotation.HandleNotification;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

	/**
	 * 索引相关
	 */
	public class IndexHandler {
		protected static final Log logger = LogFactory.getLog(IndexHandler.class);
		/**
		 * 更新索引参数
		 */
		@HandleNotification(type = NotificationType.IndexWriteProperties)
		public void writeProperties(Object o){
			try{
				// A null payload also fails the instanceof test, so both cases take this warning
				// path and nothing is written.
				if (o == null || !(o instanceof Properties)) {
					logger.warn("不可识别的消息参数：" + o);
					return;
				}
				Properties prop = (Properties) o;
				IndexPropertiesUtil.writeProperties(prop);
				if (logger.isDebugEnabled()) {
					logger.debug("保存propeties成功:" + prop.toString());
				}
			}catch (Exception e) {
				// Only the exception is logged, with no message text; the handler still returns
				// normally.
				logger.error(e);
			}
		}
	}
