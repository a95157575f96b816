/*
 * Writes a Properties payload received through an NCMultiParaSetting cluster notification into
 * conf/ncProvider.properties under the base folder, creating the file first if it is absent.
 */
package com.rentedex.ctp.cluster.listener;

import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.PropertiesUtil;
import com.rentedex.ctp.util.annotation.HandleNotification;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 接受多NC设置 集群同步通知
 * */
public class NCMultiSetNotificationHandler {
    protected static final Log logger = LogFactory.getLog(NCMultiSetNotificationHandler.class);
    /**
     * Built once when the class loads, so the base folder must be resolvable by then.
     */
    private static final String providerFile = SystemEnvironment.getBaseFolder() + "/conf/ncProvider.properties";

    @HandleNotification(type = NotificationType.NCMultiParaSetting)
    public void writeNCMultiSetProperties(Object o) {
        try {
            // Payloads that are not Properties are ignored without logging.
            if (o != null && o instanceof Properties) {
                File ncProviderFile = new File(providerFile);
                if (!ncProviderFile.exists()) {
                    ncProviderFile.createNewFile();
                }
                Properties prop = (Properties) o;
                // The header argument is the current date and time as text.
                PropertiesUtil.saveToAbsolutePath(prop, providerFile, new Date().toString());
                logger.info("多NC设置集群同步成功：" + o);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown to the caller.
            logger.error("多NC设置集群同步失败:" + e.getMessage(), e);
        }
    }
}
