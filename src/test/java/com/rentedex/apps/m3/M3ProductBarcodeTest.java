package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.M3PortalServer;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3ProductBarcodeTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void aReachableServerAddressIsSavedWithItsQrCode() throws Exception {
        M3PortalServer server = M3PortalServer.start(0);
        try {
            String written = launcher.call("/m3/serverBarcodeController.do", "saveOrUpdate", "protocol=http", "ip=localhost",
                    "port=" + server.getPort()).toString();
            String imgId = (String) launcher.call("m3ServerBarcodeManager", "getBarcodeId");
            assertTrue(written, written.contains("\"code\":200") && written.contains(imgId));
            assertEquals("http://localhost:" + server.getPort(), launcher.call("m3ServerBarcodeManager", "getServerAddress"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyOrUnreachableServerAddressIsRefused() throws Exception {
        String empty = launcher.call("/m3/serverBarcodeController.do", "saveOrUpdate", "protocol=http", "ip=", "port=80").toString();
        assertTrue(empty, empty.contains("m3.serverbarcode.server.errorMsg.ipEmpty") && empty.contains("\"code\":500"));
        M3PortalServer server = M3PortalServer.start(0);
        server.stop();
        String gone = launcher.call("/m3/serverBarcodeController.do", "saveOrUpdate", "protocol=http", "ip=localhost",
                "port=" + server.getPort()).toString();
        assertTrue(gone, gone.contains("\"code\":500"));
    }

    @Test
    public void theProductAnswersThePluginButNoLicence() throws Exception {
        String written = launcher.call("/m3/productController.do", "hasMxProduct").toString();
        assertTrue(written, written.contains("\"data\":true"));
        assertEquals(false, launcher.call("m3ProductManager", "hasM3"));
        assertEquals(false, launcher.call("m3ProductManager", "productStatus"));
    }

    @Test
    public void theUpgradeTimeChangesOnlyWithTheVersion() throws Exception {
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .update("delete from M3ConfigItem where configGroup = 'M3_UPGREADE_INFO_GROUP'");
        launcher.call("m3ProductManager", "saveUpgradeInfo", "{\"version\":\"3.1\"}");
        Map<?, ?> first = (Map<?, ?>) launcher.call("m3ProductManager", "getUpgradeInfo");
        Thread.sleep(5);
        launcher.call("m3ProductManager", "saveUpgradeInfo", "{\"version\":\"3.1\"}");
        assertEquals(first, launcher.call("m3ProductManager", "getUpgradeInfo"));
        launcher.call("m3ProductManager", "saveUpgradeInfo", "{\"version\":\"3.2\"}");
        Map<?, ?> second = (Map<?, ?>) launcher.call("m3ProductManager", "getUpgradeInfo");
        assertEquals("3.2", second.get("version"));
        assertTrue(Long.parseLong((String) second.get("upgradeTime")) > Long.parseLong((String) first.get("upgradeTime")));
    }

    @Test
    public void theMembersPostsAndTheUnitsHeLeadsAreListed() throws Exception {
        Map<?, ?> info = (Map<?, ?>) launcher.call("m3ResponsibilityManager", "getMyOrganizationInfo");
        assertEquals("Clerk", ((Map<?, ?>) info.get("mainPostInfo")).get("name"));
        List<?> managed = (List<?>) info.get("depManagerList");
        assertEquals(1, managed.size());
        assertTrue(managed.toString(), managed.toString().contains("Administration"));
        assertTrue(((List<?>) info.get("depLeaderList")).isEmpty());
        assertTrue((String) info.get("allPostTree"), ((String) info.get("allPostTree")).contains("Administration"));
    }
}
