package com.rentedex.ctp.cluster.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.cluster.beans.NotificationSSOTicket;
import com.rentedex.ctp.cluster.beans.NotificationThirdTicket;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.thirdparty.ThirdpartyTicketManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The cluster notification handlers, and that what one node's ticket stores send is what the handlers apply. */
public class TicketNotificationTest {

    private Launcher launcher;
    private SSOTicketManager sso;
    private ThirdpartyTicketManager third;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        sso = SSOTicketManager.getInstance();
        third = ThirdpartyTicketManager.getInstance();
    }

    /** A notification from another node, handed to the handlers that the start registered for its type. */
    private static void receive(NotificationType type, Object payload) throws Exception {
        NotificationManager.getInstance().receive(type, payload);
    }

    private static Object[] lastSent() {
        List<Object[]> sent = NotificationManager.getInstance().getSent();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void newSsoTicketFromAnotherNodeIsStoredAndAnnounced() throws Exception {
        assertEquals(Arrays.asList("ssoTicketHandler.newTicketInfo"), launcher.call("notify", "SSOTicketNewTicketInfo",
                NotificationSSOTicket.class.getName(), "T-n1", "anna", "web"));
        assertEquals("anna", sso.getTicketInfo("T-n1").getUsername());
        assertEquals(NotificationType.SSOTicketNewTicketInfo, lastSent()[0]);
    }

    @Test
    public void ssoTicketOfAnotherUserIsRefusedAndKept() throws Exception {
        sso.newTicketInfo("T-n2", "anna", "web");
        receive(NotificationType.SSOTicketNewTicketInfo, new NotificationSSOTicket("T-n2", "boris", "web"));
        assertEquals("anna", sso.getTicketInfo("T-n2").getUsername());
    }

    @Test
    public void ssoRemovalByLoginNameFromTheLauncher() throws Exception {
        sso.newTicketInfo("T-r1", "clara", "web");
        launcher.call("ssoTicketHandler", "removeTicketInfo", "clara");
        assertNull(sso.getTicketInfo("T-r1"));
        assertNull(sso.getTicketInfoByUsername("clara"));
    }

    @Test
    public void thirdpartyTicketFromAnotherNodeKeepsItsTicket() throws Exception {
        receive(NotificationType.ThirdpartyTicketInfoAdd, new NotificationThirdTicket("space1", "dora", "-42"));
        assertEquals("-42", third.getTicketInfo("space1", "dora").getTicket());
        assertEquals("dora", third.getTicketInfo("-42").getLoginName());
    }

    @Test
    public void thirdpartyRemovalsFromTheLauncher() throws Exception {
        String byTicket = third.newTicketInfo("space2", "emil");
        String byName = third.newTicketInfo("space3", "emil");
        launcher.call("thirdpartySpaceHandler", "removeTicketInfo", byTicket);
        assertNull(third.getTicketInfo(byTicket));
        assertNotNull(third.getTicketInfo(byName));
        launcher.call("thirdpartySpaceHandler", "RemoveByLogName", "emil");
        assertNull(third.getTicketInfo(byName));
        assertNull(third.getTicketInfo("space3", "emil"));
    }

    @Test
    public void thirdpartyRemovalsSentAreTheOnesTheHandlersApply() throws Exception {
        String ticket = third.newTicketInfo("space4", "fred");
        third.removeTicketInfosByUsername("fred");
        Object[] sent = lastSent();
        third.newTicketInfo("space4", "fred", ticket);
        receive((NotificationType) sent[0], sent[1]);
        assertNull(third.getTicketInfo(ticket));

        ticket = third.newTicketInfo("space5", "gina");
        third.removeTicketInfo(ticket);
        sent = lastSent();
        third.newTicketInfo("space5", "gina", ticket);
        receive((NotificationType) sent[0], sent[1]);
        assertNull(third.getTicketInfo("space5", "gina"));
    }

    @Test
    public void payloadsOfAnotherKindAreLeftAlone() throws Exception {
        third.newTicketInfo("space6", "hugo", "T-k1");
        receive(NotificationType.ThirdpartyTicketInfoRemove, 42);
        receive(NotificationType.SSOTicketNewTicketInfo, "T-k2");
        assertTrue(third.getTicketInfo("T-k1") != null && sso.getTicketInfo("T-k2") == null);
    }
}
