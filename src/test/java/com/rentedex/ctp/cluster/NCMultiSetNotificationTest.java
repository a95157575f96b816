package com.rentedex.ctp.cluster;

import static org.junit.Assert.assertEquals;

import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.stubs.Started;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.Test;

/** Another node's multi-NC settings, handed on by a cluster notification, are written where this node reads them. */
public class NCMultiSetNotificationTest {

    @Test
    public void settingsOfAnotherNodeAreWrittenAndOtherPayloadsIgnored() throws Exception {
        Started.launcher();
        File file = new File(SystemEnvironment.getBaseFolder() + "/conf/ncProvider.properties");
        Properties sent = new Properties();
        sent.setProperty("nc.multi.count", "2");
        NotificationManager.getInstance().receive(NotificationType.NCMultiParaSetting, sent);
        assertEquals("2", read(file).getProperty("nc.multi.count"));
        NotificationManager.getInstance().receive(NotificationType.NCMultiParaSetting, "nc.multi.count=3");
        assertEquals("2", read(file).getProperty("nc.multi.count"));
    }

    private static Properties read(File file) throws Exception {
        Properties read = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            read.load(in);
        }
        return read;
    }
}
