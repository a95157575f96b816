package com.rentedex.apps.m1.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.login.manager.impl.MLoginManagerImpl;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.privilege.MPrivilegeManagerImpl;
import com.rentedex.apps.ntp.manager.NCUserMapperManagerImpl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import www.rentedex.com.utils.DesUtil;

/**
 * The mobile client's sign-in: the encoded name and password sign the member in with a token, his menus and his
 * kind of client; a wrong password is refused; the token signs him out once.
 */
public class MLoginTest {

    private static Launcher launcher;

    private static MPrivilegeManagerImpl privileges;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
        System.setProperty("password.zhangsan", "secret1");
        privileges = (MPrivilegeManagerImpl) AppContext.getBean("mPrivilegeManager");
        // plug-in ntp (behind the licence check) maps members to NC users; the menus' NC item asks it while plug-in nc runs
        privileges.setNcUserMapperManager(new NCUserMapperManagerImpl());
    }

    @AfterClass
    public static void end() throws Exception {
        privileges.setNcUserMapperManager(null);
        System.clearProperty("password.zhangsan");
        launcher.signIn("admin");
    }

    private static String encoded(String text) throws Exception {
        return DesUtil.encode(text, SystemProperties.getInstance().getProperty("m3.login.desKey"));
    }

    private static MLoginResult login(String password) throws Exception {
        return (MLoginResult) launcher.call("mLoginManager", "transLogin", "{\"username\":\"" + encoded("zhangsan")
                + "\",\"password\":\"" + encoded(password) + "\",\"loginType\":3}");
    }

    @Test
    public void theMemberSignsInWithATokenAndOutOnce() throws Exception {
        MLoginResult result = login("secret1");
        assertEquals("zhangsan", result.getCurrentUser().getLoginName());
        assertEquals(result.getToken(), MLoginManagerImpl.sessionMapper.get("zhangsan"));
        assertEquals("iphone", MLoginManagerImpl.client.get(1002L));
        assertFalse(result.getResourceList().isEmpty());

        assertTrue(((MBoolean) launcher.call("mLoginManager", "transLogout", result.getToken())).getValue());
        assertNull(MLoginManagerImpl.sessionMapper.get("zhangsan"));
        assertNull(MLoginManagerImpl.client.get(1002L));
        assertFalse(((MBoolean) launcher.call("mLoginManager", "transLogout", result.getToken())).getValue());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        launcher.signIn("admin");
        try {
            login("wrong");
            fail();
        } catch (BusinessException e) {
            assertEquals("ERROR_UNKNOWN_USER", e.getCode());
        }
        assertEquals("admin", AppContext.currentUserLoginName());
    }

    @Test
    public void aDevicesPushTokenIsRegisteredUntilRemoved() throws Exception {
        assertTrue(((MBoolean) launcher.call("mLoginManager", "registerPushServiceByToken", "1002", "token-1", "device-1")).getValue());
        assertTrue(((MBoolean) launcher.call("mLoginManager", "unregisterPushServiceByToken", "device-1")).getValue());
        assertFalse(((MBoolean) launcher.call("mLoginManager", "unregisterPushServiceByToken", "device-1")).getValue());
    }
}
