package com.rentedex.ctp.portal.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Before;
import org.junit.Test;

public class SSOLoginHandshakeTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void handshakeGivesTheTicketsMemberTillLogout() throws Exception {
        SSOTicketManager.getInstance().newTicketInfo("T-h1", "zhangsan", "portal");
        assertEquals("zhangsan", launcher.call("ssoLoginHandshakeServletImpl", "handshake", "T-h1"));
        assertNull(launcher.call("ssoLoginHandshakeServletImpl", "handshake", "T-h2"));
        launcher.call("ssoLoginHandshakeServletImpl", "logoutNotify", "T-h1");
        assertNull(launcher.call("ssoLoginHandshakeServletImpl", "handshake", "T-h1"));
    }
}
