package com.rentedex.apps.m3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.login.auth.M3MobliePhoneAuthentication;
import com.rentedex.apps.m3.login.manager.M3LoginManager;
import com.rentedex.apps.m3.statistic.manager.M3StatisticManager;
import com.rentedex.apps.m3.statistic.po.M3UserBehavior;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.login.LoginToken;
import com.rentedex.ctp.login.LoginTokenManager;
import com.rentedex.ctp.login.event.UserLogoutEvent;
import com.rentedex.ctp.login.po.LoginTokenPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import www.rentedex.com.utils.DesUtil;

public class M3LoginTest {

    @Test
    public void refreshAnswers401WithoutATokenAndForAnUnknownOne() throws Exception {
        Launcher launcher = Started.launcher();
        Response none = (Response) launcher.call("m3LoginResource", "refreshSessionByToken");
        assertEquals(401, none.getStatus());
        assertEquals(5002, ((Map<?, ?>) none.getEntity()).get("code"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("ltoken", "no-such-token");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            Response unknown = (Response) launcher.call("m3LoginResource", "refreshSessionByToken");
            assertEquals(401, unknown.getStatus());
            assertEquals(5001, ((Map<?, ?>) unknown.getEntity()).get("code"));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    public void changeLoginAccountMovesTheSignInToThatAccount() throws Exception {
        Response answer = (Response) Started.launcher().call("m3LoginResource", "transChangeLoginAccount", "{\"accountId\":\"100\"}");
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) answer.getEntity()).get("data");
        assertEquals("切换成功", data.get("message"));
        assertNotNull(data.get("memberPost"));
    }

    @Test
    public void aTokenResolvesUntilAnAdministratorSignsTheMemberOut() throws Exception {
        Launcher launcher = Started.launcher();
        LoginTokenManager tokens = (LoginTokenManager) launcher.getContext().getBean("loginTokenManger");
        LoginToken token = tokens.save(new LoginToken("lisi"));
        assertEquals("lisi", tokens.get(token.getId()).getLoginName());
        User lisi = new User();
        lisi.setLoginName("lisi");
        UserLogoutEvent event = new UserLogoutEvent(lisi);
        event.setUsers(Collections.singletonList(new UserLogoutEvent.LogoutUser(lisi, UserLogoutEvent.StateEnum.Logout)));
        EventDispatcher.fireEvent(event);
        assertNotNull(tokens.get(token.getId()));
        event.setUsers(Collections.singletonList(new UserLogoutEvent.LogoutUser(lisi, UserLogoutEvent.StateEnum.AdminKickoff)));
        EventDispatcher.fireEvent(event);
        assertNull(tokens.get(token.getId()));
    }

    @Test
    public void anExpiredTokenIsNotExchangedForANewOne() throws Exception {
        LoginTokenManager tokens = (LoginTokenManager) Started.launcher().getContext().getBean("loginTokenManger");
        LoginToken token = new LoginToken("lisi");
        token.setExpired(System.currentTimeMillis() - 1000);
        tokens.save(token);
        assertNull(tokens.refresh(token.getId()));
    }

    @Test
    public void signingOutATokenSavedSinceTheStartRemovesItsRow() throws Exception {
        Launcher launcher = Started.launcher();
        LoginTokenManager tokens = (LoginTokenManager) launcher.getContext().getBean("loginTokenManger");
        String name = "out" + System.nanoTime();
        tokens.save(new LoginToken(name));
        tokens.deleteByLoginName(name);
        for (Object row : (List<?>) launcher.call("loginTokenDao", "selectAll")) {
            assertFalse(name.equals(((LoginTokenPO) row).getLoginName()));
        }
    }

    @Test
    public void theFourthWrongPasswordLocksTheDeviceForThirtyMinutesAndSuccessClearsIt() throws Exception {
        M3LoginManager manager = (M3LoginManager) Started.launcher().getContext().getBean("m3LoginManager");
        String device = "dev-" + System.nanoTime();
        ResultCode first = manager.updateM3LoginLock("wangwu", device, false);
        assertEquals(ResultCode.M3_LOGIN_ERROR_PDERROR, first);
        assertEquals("3", first.getParms());
        manager.updateM3LoginLock("wangwu", device, false);
        manager.updateM3LoginLock("wangwu", device, false);
        assertEquals(ResultCode.SUCCESS, manager.checkM3LoginIsLock(1004L, device));
        ResultCode fourth = manager.updateM3LoginLock("wangwu", device, false);
        assertEquals(ResultCode.M3_LOGIN_ERROR_DEV_LOCK, fourth);
        assertEquals("30", fourth.getParms());
        assertEquals(ResultCode.M3_LOGIN_ERROR_DEV_LOCK, manager.checkM3LoginIsLock(1004L, device));
        assertNull(manager.updateM3LoginLock("wangwu", device, true));
        assertEquals(ResultCode.SUCCESS, manager.checkM3LoginIsLock(1004L, device));
        assertEquals(ResultCode.USER_NOT_EXIST, manager.updateM3LoginLock("nobody", device, false));
    }

    @Test
    public void anUnknownLoginNameIsRefusedBeforeTheMobileLicence() throws Exception {
        M3LoginManager manager = (M3LoginManager) Started.launcher().getContext().getBean("m3LoginManager");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginName", "nobody");
        assertEquals(ResultCode.USER_NOT_EXIST_LOIGN, manager.loginM3(new MockHttpServletRequest(), params));
    }

    @Test
    public void aMobileNumberSignsInItsMemberOnlyWithThatMembersPassword() throws Exception {
        M3MobliePhoneAuthentication byPhone = (M3MobliePhoneAuthentication) Started.launcher().getContext().getBean("m3MobliePhoneAuthentication");
        System.setProperty("password.zhangsan", "pw-zs");
        try {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.addParameter("login_mobliephone", "13800000002");
            request.addParameter("login_password", "pw-zs");
            assertEquals("zhangsan", byPhone.authenticate(request, null)[0]);
            request.setParameter("login_password", "wrong");
            assertNull(byPhone.authenticate(request, null));
            request.setParameter("login_mobliephone", "13000000000");
            request.setParameter("login_password", "pw-zs");
            assertNull(byPhone.authenticate(request, null));
        } finally {
            System.clearProperty("password.zhangsan");
        }
    }

    @Test
    public void theLoginQrSettingsAreKeptAsOneJsonSetting() throws Exception {
        Launcher launcher = Started.launcher();
        Map<?, ?> answer = (Map<?, ?>) launcher.call("/m3/loginSettingsController.do", "saveQRSetting", "serverIp=10.1.2.3",
                "serverPort=8088", "serverType=https");
        assertTrue(String.valueOf(answer.get("view")).contains("indexQRSetting"));
        String saved = ((ConfigManager) launcher.getContext().getBean("configManager"))
                .getConfigItem("m3_login_setting_category", "m3_login_setting_item").getConfigValue();
        assertTrue(saved, saved.contains("\"serverIp\":\"10.1.2.3\"") && saved.contains("\"serverPort\":\"8088\""));
    }

    @Test
    public void theClientSignInRefusesAnUnknownNameAMissingDeviceAndNoName() throws Exception {
        Launcher launcher = Started.launcher();
        String unknown = (String) launcher.call("/m3/loginController.do", "transLogin", "login_username=" + des("nobody"),
                "login_password=" + des("x"), "login_deviceCode=dev1", "UserAgentFrom=iphone");
        assertTrue(unknown, unknown.contains("\"code\":\"1011\""));
        String noDevice = (String) launcher.call("/m3/loginController.do", "transLogin", "login_username=" + des("zhangsan"));
        assertTrue(noDevice, noDevice.contains("\"code\":\"1200\""));
        String noName = (String) launcher.call("/m3/loginController.do", "transLogin", "UserAgentFrom=iphone");
        assertTrue(noName, noName.contains("\"code\":\"ERROR_UNKNOWN_USER\""));
    }

    @Test
    public void theProfileNamesTheServerAndItsVersion() throws Exception {
        String profile = (String) Started.launcher().call("/m3/loginController.do", "getProfile");
        assertTrue(profile, profile.contains("\"identifier\":\"") && profile.contains("\"version\":\"1.2.0\"")
                && profile.contains("\"trustdo\":\"0\""));
    }

    @Test
    public void theClientSignOutEndsTheSessionAndItsLoginRecord() throws Exception {
        Launcher launcher = Started.launcher();
        M3UserBehavior behavior = new M3UserBehavior();
        behavior.setId(System.nanoTime());
        behavior.setMemberId(AppContext.currentUserId());
        behavior.setStatus(1);
        behavior.setLoginTime(new Date());
        ((M3StatisticManager) launcher.getContext().getBean("m3StatisticManager")).saveUserBehavior(behavior);
        String answer = (String) launcher.call("/m3/loginController.do", "transLogout", "statisticId=" + behavior.getId());
        assertTrue(answer, answer.contains("\"code\":200"));
        assertNull(AppContext.getCurrentUser());
        launcher.signIn("admin");
        assertEquals(Integer.valueOf(0), DBAgent.get(M3UserBehavior.class, behavior.getId()).getStatus());
    }

    private static String des(String text) {
        return DesUtil.encode(text, SystemProperties.getInstance().getProperty("m3.login.desKey"));
    }
}
