package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.login.LoginToken;
import com.rentedex.ctp.login.LoginTokenManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import www.rentedex.com.utils.DesUtil;

public class M3IndividualTest {

    private static String encoded(String text) {
        return DesUtil.encode(text, SystemProperties.getInstance().getProperty("m3.login.desKey"));
    }

    private static Response modify(Launcher launcher, String former, String now, String again) throws Exception {
        return (Response) launcher.call("m3IndividualResource", "modifypwd", "{\"formerpassword\":\"" + encoded(former)
                + "\",\"nowpassword\":\"" + encoded(now) + "\",\"validatepass\":\"" + encoded(again) + "\"}");
    }

    private static Object message(Response answer) {
        return ((Map<?, ?>) answer.getEntity()).get("message");
    }

    @Test
    public void aMemberChangesThePasswordOnlyWithTheOldOneAndTwoEqualNewOnes() throws Exception {
        Launcher launcher = Started.launcher();
        System.setProperty("password.admin", "Old-pw-1");
        System.setProperty("pwd_strong_require", "weak");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.getSession(true);
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            Response wrongOld = modify(launcher, "nope", "New-pw-2", "New-pw-2");
            assertEquals(500, wrongOld.getStatus());
            assertEquals("manager.oldword", message(wrongOld));
            assertEquals("manager.pwdModify.notequal", message(modify(launcher, "Old-pw-1", "Old-pw-1", "Old-pw-1")));
            assertEquals("manager.vialdateword", message(modify(launcher, "Old-pw-1", "New-pw-2", "New-pw-3")));
            assertTrue(((PrincipalManager) launcher.getContext().getBean("principalManager")).authenticate("admin", "Old-pw-1"));
            LoginTokenManager tokens = (LoginTokenManager) launcher.getContext().getBean("loginTokenManger");
            LoginToken token = tokens.save(new LoginToken("admin"));
            assertEquals(200, modify(launcher, "Old-pw-1", "New-pw-2", "New-pw-2").getStatus());
            assertNull("a password changed away from the mobile clients ends the mobile sign-in token", tokens.get(token.getId()));
            assertTrue(((PrincipalManager) launcher.getContext().getBean("principalManager")).authenticate("admin", "New-pw-2"));
            assertEquals(1, request.getSession().getAttribute("login_validatePwdStrength"));
        } finally {
            RequestContextHolder.resetRequestAttributes();
            System.clearProperty("password.admin");
            System.clearProperty("pwd_strong_require");
        }
    }

    @Test
    public void theOnlineDevicesListTheMembersSignIn() throws Exception {
        Response answer = (Response) Started.launcher().call("m3IndividualResource", "getOnlineDevice");
        List<?> devices = (List<?>) ((Map<?, ?>) answer.getEntity()).get("data");
        assertEquals(1, devices.size());
    }

    @Test
    public void theAssistantsPermissionIsRefusedWithoutItsLicence() throws Exception {
        Response answer = (Response) Started.launcher().call("m3IndividualResource", "xiaozhiPermission", "dev-1");
        assertEquals(44004, ((Map<?, ?>) answer.getEntity()).get("code"));
    }
}
