package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.app.po.AppInfoPO;
import com.rentedex.apps.m3.common.utils.M3FileUtils;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.login.po.LoginTokenPO;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class M3JobsAndListenersTest {

    private Launcher launcher;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void tokenClearJobRemovesOnlyExpiredTokens() throws Exception {
        launcher.call("loginTokenManger", "save", "{\"id\":\"old-" + unique + "\",\"loginName\":\"gone" + unique + "\",\"expired\":1000}");
        launcher.call("loginTokenManger", "save", "{\"id\":\"new-" + unique + "\",\"loginName\":\"kept" + unique + "\",\"expired\":4102444800000}");
        launcher.call("loginTokenClearJob", "execute", "{}");
        boolean kept = false;
        for (Object o : (List<?>) launcher.call("loginTokenDao", "selectAll")) {
            String name = ((LoginTokenPO) o).getLoginName();
            assertFalse(("gone" + unique).equals(name));
            kept |= ("kept" + unique).equals(name);
        }
        assertTrue(kept);
    }

    @Test
    public void offlineFileJobDeletesFilesNotChangedToday() throws Exception {
        File dir = new File(M3FileUtils.getOfflineZipDirectory());
        dir.mkdirs();
        File old = new File(dir, "old" + unique + ".zip");
        File today = new File(dir, "today" + unique + ".zip");
        Files.write(old.toPath(), new byte[] {1});
        Files.write(today.toPath(), new byte[] {1});
        old.setLastModified(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        launcher.call("m3OfflineContactsFileHandleJob", "execute", "{}");
        assertFalse(old.exists());
        assertTrue(today.exists());
    }

    @Test
    public void offlineInitWritesTheNamedFilesAndSkipsBlankNames() throws Exception {
        launcher.call("event", "com.rentedex.apps.m3.contacts.offline.event.M3OfflineInitEvent", "currentAccountId=100", "postLastMap={}",
                "params=[{\"type\":\"Level\",\"fileName\":\"\",\"clientLasterIndent\":-1},{\"type\":\"Post\",\"fileName\":\"posts" + unique + "\",\"clientLasterIndent\":-1}]");
        String posts = new String(Files.readAllBytes(new File(M3FileUtils.getOfflineDirectory(), "posts" + unique + ".txt").toPath()), "UTF-8");
        assertTrue(posts.contains("\"type\":\"P\""));
    }

    @Test
    public void deletedMemberLosesMobileAuthorisation() throws Exception {
        launcher.call("m3mobileAuthDao", "saveAuthedUserList", String.valueOf(unique), "[{\"id\":\"" + unique + "\",\"name\":\"Temp\"}]");
        assertEquals(String.valueOf(unique), String.valueOf(((java.util.Map<?, ?>) launcher.call("m3MobileAuthService", "getAuthUserById", String.valueOf(unique))).get("org_id")));
        launcher.call("event", "com.rentedex.ctp.organization.event.DeleteMemberEvent", "member={\"id\":" + unique + "}");
        assertNull(launcher.call("m3MobileAuthService", "getAuthUserById", String.valueOf(unique)));
    }

    @Test
    public void newAccountGetsItsStandardPortal() throws Exception {
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":" + unique + ",\"name\":\"New\"}");
        M3PortalSetVo portal = (M3PortalSetVo) launcher.call("m3PortalSetManager", "getM3PortalSetByID", String.valueOf(unique + 100));
        assertEquals(String.valueOf(unique), portal.getAccountId());
    }

    @Test
    public void xiaozAppChangesRenameAndDeleteTheM3App() throws Exception {
        launcher.call("appInfoDao", "saveAppInfo", "{\"appId\":" + unique + ",\"appName\":\"Ask\",\"ext1\":\"intent-" + unique + "\",\"ext2\":\"" + unique + "\",\"iconType\":\"image/png\"}");
        String list = "xiaozAiAppList=[{\"intentId\":\"intent-" + unique + "\",\"intentClarifyName\":\"Ask XZ\"}]";
        launcher.call("event", "com.rentedex.apps.xiaoz.event.XiaozAiAppChangeEvent", "handleType=add", list);
        assertEquals("Ask", apps().get(0).getAppName());
        launcher.call("event", "com.rentedex.apps.xiaoz.event.XiaozAiAppChangeEvent", "handleType=update", list);
        assertEquals("Ask XZ", apps().get(0).getAppName());
        launcher.call("event", "com.rentedex.apps.xiaoz.event.XiaozAiAppChangeEvent", "handleType=delete", list);
        assertTrue(apps().isEmpty());
    }

    @SuppressWarnings("unchecked")
    private List<AppInfoPO> apps() throws Exception {
        return (List<AppInfoPO>) launcher.call("appInfoDao", "queryAppInfoAllByAccountId", String.valueOf(unique));
    }
}
