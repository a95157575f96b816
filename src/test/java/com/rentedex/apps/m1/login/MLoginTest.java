package com.rentedex.apps.m1.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.login.manager.impl.MLoginManagerImpl;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.product.manager.MProductManager;
import com.rentedex.apps.m1.product.manager.impl.MProductManagerImpl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import www.rentedex.com.utils.DesUtil;

/**
 * The mobile client's sign-in: the m1 seat check, which the licence keeps refusing, comes first; from behind it (the
 * seats a licence with m1 seats answers) a member not authorised for mobile office and a device bound to another member
 * are refused, an authorised member signs in with a token, his menus and his kind of client; a wrong password is
 * refused; the token signs him out once.
 */
public class MLoginTest {

    private static Launcher launcher;

    private static MLoginManagerImpl manager;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("password.zhangsan", "secret1");
        System.setProperty("password.sunqi", "secret2");
        manager = (MLoginManagerImpl) Started.launcher().getContext().getBean("mLoginManager");
    }

    @AfterClass
    public static void end() throws Exception {
        System.clearProperty("password.zhangsan");
        System.clearProperty("password.sunqi");
    }

    @Before
    public void behindTheSeatCheck() throws Exception {
        launcher = Started.launcher();
        manager.setmProductManager(new MProductManagerImpl() {
            @Override
            public boolean hasM1() {
                return true;
            }
        });
        launcher.call("mobileAuthService", "saveAuthedUserList", "22", "100", "5", "Member|1002");
    }

    @After
    public void back() throws Exception {
        manager.setmProductManager((MProductManager) launcher.getContext().getBean("mProductManager"));
        launcher.call("mobileAuthService", "saveAuthedUserList", "22", "100", "5", "");
        launcher.signIn("admin");
    }

    private static String encoded(String text) throws Exception {
        return DesUtil.encode(text, SystemProperties.getInstance().getProperty("m3.login.desKey"));
    }

    private static MLoginResult login(String loginName, String password, String clientNum) throws Exception {
        return (MLoginResult) launcher.call("mLoginManager", "transLogin", "{\"username\":\"" + encoded(loginName)
                + "\",\"password\":\"" + encoded(password) + "\",\"loginType\":3,\"extAttrs\":{\"clientNum\":\"" + clientNum + "\"}}");
    }

    @Test
    public void theSeatCheckRefusesEveryoneWhileTheLicenceGrantsNoSeat() throws Exception {
        manager.setmProductManager((MProductManager) launcher.getContext().getBean("mProductManager"));
        MLoginResult result = login("zhangsan", "secret1", "");
        assertEquals(1, result.getLoginResult());
        assertNull(result.getToken());
        assertEquals("admin", AppContext.currentUserLoginName());
    }

    @Test
    public void theMemberSignsInWithATokenAndOutOnce() throws Exception {
        MLoginResult result = login("zhangsan", "secret1", "");
        assertEquals(0, result.getLoginResult());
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
    public void aMemberNotAuthorisedForMobileOfficeIsRefused() throws Exception {
        MLoginResult result = login("sunqi", "secret2", "");
        assertEquals(2, result.getLoginResult());
        assertNull(result.getToken());
        assertNull(MLoginManagerImpl.sessionMapper.get("sunqi"));
    }

    @Test
    public void aDeviceBoundToAnotherMemberIsRefused() throws Exception {
        String device = "DEV-L-" + System.nanoTime();
        launcher.call("mBindApplyManager", "bindApplyByUser", "lisi", "phone", device, "iphone");
        launcher.call("mClientBindService", "agreeApply", "{\"memberID\":\"1003\",\"clientNum\":\"" + device + "\",\"clientType\":\"iphone\"}");
        try {
            MLoginResult result = login("zhangsan", "secret1", device);
            assertEquals(3, result.getLoginResult());
            assertEquals(3, result.getLoginDesc());
            assertNull(result.getToken());
        } finally {
            launcher.call("mClientBindService", "deleteInfoByMemberID", "1003");
        }
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        try {
            login("zhangsan", "wrong", "");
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
