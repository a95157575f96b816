/*
 * Receives cluster notifications of the document-metadata partial-init type and passes the carried
 * operation and definitions to the metadata manager's initPart. Payloads of any other class are
 * silently ignored.
 */
package com.rentedex.ctp.cluster.listener;

import com.rentedex.apps.doc.manager.MetadataDefManager;
import com.rentedex.apps.doc.util.NotificationDocMetadataDefinition;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.util.annotation.HandleNotification;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocMetadataNotificationHandler {

	protected static final Log log = LogFactory.getLog(DocMetadataNotificationHandler.class);
	private MetadataDefManager metadataDefManager;
	

	@HandleNotification(type = NotificationType.DocMetadataInitPart)
	public void docMetadataInitPart(Object o) {
		if (o instanceof NotificationDocMetadataDefinition) {
			try {
				NotificationDocMetadataDefinition bean = (NotificationDocMetadataDefinition) o;
				// Any exception is caught and logged instead of propagating to the notification
				// dispatcher, including a null pointer if the manager was never injected through
				// the setter.
				metadataDefManager.initPart(bean.getOper(), bean.getDefs());
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}

	public void setMetadataDefManager(MetadataDefManager metadataDefManager) {
		this.metadataDefManager = metadataDefManager;
	}
}
