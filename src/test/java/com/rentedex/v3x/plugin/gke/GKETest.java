package com.rentedex.v3x.plugin.gke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.stubs.GkeServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class GKETest {

    /** The GKE server stand-in, on the port of the setting gke.post. */
    private static GkeServer gke;

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        synchronized (GKETest.class) {
            if (gke == null) {
                gke = GkeServer.start(Integer.parseInt(com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("gke.post")));
            }
        }
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from ctp_guid_mapper where module like '%gke'");
    }

    private void syncEastAdministration() throws Exception {
        launcher.call("/gke.do", "saveAccountAndDept", "accountId=100", "id=101");
        launcher.call("gkeSynchronManager", "asynchronism", "1", "1");
    }

    @Test
    public void syncSendsTheSelectedAccountDepartmentAndItsMembers() throws Exception {
        syncEastAdministration();
        assertEquals("100", gke.getUgs().get("101").get("parent_code"));
        assertEquals("100|101", gke.getUsers().get("admin").get("ug_code"));
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/gke.do", "showChildDeptInfo", "id=100")).get("model");
        GKESynedDateValueBean administration = (GKESynedDateValueBean) ((List<?>) model.get("deptlist")).get(0);
        assertEquals("101", administration.getA8Id());
        assertEquals(GKESynedDateValueBean.SYNSTATE_HAS, administration.getSynState());
        assertEquals(GKESynedDateValueBean.ISSYNEDSTATE_HAS, administration.getIsSynedState());
        assertEquals(1, model.get("selectIdFlag"));
    }

    @Test
    public void nothingIsSentWithoutASelection() throws Exception {
        assertEquals("org.syn.alert.notsynlist", launcher.call("gkeSynchronManager", "asynchronism", "1", "1"));
    }

    @Test
    public void singleSignOnTakesTheAccountOfAValidPassportOnly() throws Exception {
        syncEastAdministration();
        assertEquals("admin", launcher.call("gkeA8SSOLoginImp", "handshake", "admin,123456"));
        assertEquals("", launcher.call("gkeA8SSOLoginImp", "handshake", "admin,654321"));
        assertNull(launcher.call("gkeA8SSOLoginImp", "handshake", "admin"));
    }

    @Test
    public void pipelineSendsToReceiversWhoAreNotOnline() throws Exception {
        syncEastAdministration();
        int before = gke.getMessages().size();
        launcher.call("gkeMessagePipeline", "invoke", "[{\"receiverMember\":{\"id\":1001,\"loginName\":\"admin\"},"
                + "\"senderMember\":{\"loginName\":\"zhangsan\"},\"receiverOnline\":false,\"content\":\"Call at 3 <b>\"},"
                + "{\"receiverMember\":{\"id\":1001,\"loginName\":\"admin\"},\"receiverOnline\":true,\"content\":\"online\"}]");
        List<String[]> messages = gke.getMessages();
        assertEquals(before + 1, messages.size());
        assertEquals("admin", messages.get(before)[0]);
        assertEquals("zhangsan", messages.get(before)[1]);
        assertEquals("Call at 3 <b>", messages.get(before)[2]);
    }

    @Test
    public void addedMemberOfASyncedDepartmentReachesTheServer() throws Exception {
        syncEastAdministration();
        Map<?, ?> fired = (Map<?, ?>) launcher.call("event", "com.rentedex.ctp.organization.event.AddMemberEvent",
                "member={\"id\":1005,\"loginName\":\"wangwu\",\"name\":\"Wang Wu\",\"orgAccountId\":100,\"orgDepartmentId\":101}");
        assertTrue(fired.get("listeners").toString().contains("gkeEventListener"));
        assertEquals("Wang Wu", gke.getUsers().get("wangwu").get("name"));
    }

    @Test
    public void autoSyncNeedsAValidIntervalAndStops() throws Exception {
        assertEquals("org.alert.invalid.time", launcher.call("/gke.do", "startAutoSynchron", "0", "0", "0", "0"));
        assertEquals("org.synchron.autocancel", launcher.call("/gke.do", "startAutoSynchron", "0", "0", "5", "1"));
        assertEquals(Boolean.TRUE, launcher.call("gkeAutoSynTimer", "service"));
    }

    @Test
    public void savingAccountStatesKeepsTheGroupSelected() throws Exception {
        launcher.call("/gke.do", "saveAccountState", "id=200");
        assertEquals("[1, 200]", ((Map<?, ?>) launcher.call("guidMapper", "getAll", "before.account.gke")).keySet().toString());
    }
}
