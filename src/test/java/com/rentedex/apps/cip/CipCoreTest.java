package com.rentedex.apps.cip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.manager.ThirdPendingManager;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.CasServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class CipCoreTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from thirdparty_register");
        jdbc.update("delete from cip_config");
        jdbc.update("delete from ctp_user_history_message");
        jdbc.update("delete from ctp_formula");
    }

    private Long register(String name) throws Exception {
        return (Long) launcher.call("registerManager", "saveRegister",
                "{\"id\":-1,\"appCode\":\"\",\"appName\":\"" + name + "\",\"introduction\":\"about " + name + "\",\"accessMethod\":1}");
    }

    @Test
    public void aRegisteredSystemIsListedWithItsOwnIdAndCode() throws Exception {
        Long erp = register("Harbour ERP");
        Long crm = register("Harbour CRM");
        assertNotEquals(Long.valueOf(-1), erp);
        FlipInfo list = (FlipInfo) launcher.call("registerManager", "listRegister", "{\"page\":1,\"size\":10}", "{}");
        assertEquals(2, list.getData().size());
        Map<?, ?> first = (Map<?, ?>) list.getData().get(0);
        Map<?, ?> second = (Map<?, ?>) list.getData().get(1);
        assertEquals(erp, first.get("id"));
        assertEquals(3001L, first.get("appCode"));
        assertEquals(crm, second.get("id"));
        assertEquals(3002L, second.get("appCode"));
        RegisterPO cached = (RegisterPO) launcher.call("cipApi", "getRegisterByCache", String.valueOf(erp));
        assertEquals("Harbour ERP", cached.getAppName());
    }

    @Test
    public void aNameIsTakenOnlyByAnotherSystem() throws Exception {
        Long erp = register("Harbour ERP");
        assertTrue((Boolean) launcher.call("registerManager", "checkSameAppName", "1", "Harbour ERP"));
        assertFalse((Boolean) launcher.call("registerManager", "checkSameAppName", String.valueOf(erp), "Harbour ERP"));
        assertFalse((Boolean) launcher.call("registerManager", "checkSameAppName", "1", "Other"));
    }

    @Test
    public void aSystemThatAConfigurationNamesIsInUse() throws Exception {
        Long erp = register("Harbour ERP");
        assertNull(launcher.call("registerManager", "checkIsExistConfig", String.valueOf(erp)));
        jdbc.update("insert into cip_config (id, type, object_id, value0) values (1, 'flow', 77, ?)", String.valueOf(erp));
        assertNotNull(launcher.call("registerManager", "checkIsExistConfig", String.valueOf(erp)));
        @SuppressWarnings("unchecked")
        List<String> quotes = (List<String>) launcher.call("registerManager", "checkQuote", "{\"registerId\":\"" + erp + "\"}");
        assertEquals(2, quotes.size());
    }

    @Test
    public void theCasSignOnSendsTheMemberOnWithATicket() throws Exception {
        String page = (String) launcher.call("casLoginServlet", "service", "@principal=zhangsan", "tourl=/rentedex/collaboration.do");
        assertTrue(page, page.startsWith("redirect:/rentedex/collaboration.do?ticket="));
        String outside = (String) launcher.call("casLoginServlet", "service", "@principal=zhangsan", "tourl=http://elsewhere.example/x");
        assertTrue(outside, outside.startsWith("redirect:/rentedex/main.do?method=login&ticket="));
        assertEquals("cip.cas.login.fail", ((String) launcher.call("casLoginServlet", "service")).trim());
    }

    @Test
    public void aMemberSignsInThroughCasAndHisCasLinkCarriesAServiceTicket() throws Exception {
        CasServer cas = CasServer.start(0);
        cas.getAccounts().put("zhangsan", "cas123");
        launcher.call("casBasicSetManager", "saveCasBasicSet", "{\"isEnable\":\"true\",\"casServerUrl\":\"http://localhost:" + cas.getPort() + "/cas/\"}");
        launcher.signIn("zhangsan");
        try {
            assertEquals("[zhangsan, cas123]", java.util.Arrays.toString((String[]) launcher.call("cipApi", "authenticate", "login_username=zhangsan", "login_password=cas123")));
            SSOTicketManager.TicketInfo ticket = SSOTicketManager.getInstance().getTicketInfoByUsername("zhangsan");
            assertTrue(ticket.getTicket(), ticket.getTicket().startsWith("TGT-") && "CAS".equals(ticket.getFrom()));
            try {
                launcher.call("cipApi", "authenticate", "login_username=zhangsan", "login_password=123456");
                fail("a wrong password signs in");
            } catch (LoginAuthenticationException expected) {
            }
            Long erp = register("Harbour ERP");
            launcher.call("portalConfigManager", "createOrUpdateThirdPortal", "{\"registerId\":\"" + erp + "\",\"authenticationMode\":\"5\",\"pcPageUrl\":\"http://erp.example/home\",\"accessMethod\":\"0\"}");
            String link = (String) launcher.call("/cip/thirdpartyTokenAuthController.do", "thirdpartyToken", "registerId=" + erp, "accessType=0");
            assertTrue(link, link.startsWith("redirect:http://erp.example/home?casTicket=ST-"));
        } finally {
            SSOTicketManager.getInstance().removeTicketInfo("zhangsan");
            jdbc.update("delete from ctp_config_item where config_category = 'cas_switch'");
            jdbc.update("delete from thirdparty_portal_config");
            launcher.signIn("admin");
            cas.stop();
        }
    }

    @Test
    public void thePendingSectionCountsAndNamesTheSystemItShows() throws Exception {
        Long erp = register("Harbour ERP");
        String preference = "{\"singleBoardId\":\"thirdPendingSection_" + erp + "\"}";
        assertEquals(0, launcher.call("thirdPendingSection", "getTotal", preference));
        assertTrue(((String) launcher.call("thirdPendingSection", "getBaseName", preference)).startsWith("Harbour ERP"));
    }

    @Test
    public void pendingsSavedInABatchAreFoundUnderTheirSystemWithTheirContentType() throws Exception {
        jdbc.update("delete from cip_third_pending");
        ThirdPendingVO vo = new ThirdPendingVO();
        vo.setRegisterId(77L);
        vo.setTaskId("T-1");
        vo.setTitle("Approve order 9");
        vo.setContent("<p>Order 9</p>");
        vo.setContentType("html");
        vo.setCreationDate("2026-12-01 09:00:00");
        ThirdPendingManager pendings = (ThirdPendingManager) launcher.getContext().getBean("thirdPendingManager");
        assertTrue(pendings.savePendingsInf(Collections.singletonList(vo)));
        ThirdPendingVO found = pendings.findPendingVO(77L, "T-1");
        assertEquals("html", found.getContentType());
        assertEquals("<p>Order 9</p>", found.getContent());
    }

    @Test
    public void noPendingIsFoundForATaskThatNoRowHolds() throws Exception {
        jdbc.update("delete from cip_third_pending");
        assertNull(((ThirdPendingManager) launcher.getContext().getBean("thirdPendingManager")).findPendingVO(77L, "T-404"));
    }

    @Test
    public void aNewMonitorLogKeepsTheMessagesParsedFields() throws Exception {
        jdbc.update("delete from cip_log_monitor");
        launcher.call("logMonitorManager", "saveLogMessage", "null", "true", "THIRDPART",
                "{\"action\":\"Push order\",\"logDetail\":\"Order 9 sent\",\"thirdPartMember\":\"u2\",\"memberId\":\"1001\"}",
                "{\"orderNo\":\"9\"}", "null", "{}", "");
        assertEquals("{\"orderNo\":\"9\"}", jdbc.queryForObject("select message_info from cip_log_monitor", String.class));
    }

    @Test
    public void aPendingItemKeepsItsStateWhenAnUpdateGivesAWrongOne() throws Exception {
        Long erp = register("Harbour ERP");
        jdbc.update("delete from cip_third_pending");
        jdbc.update("insert into cip_third_pending (id, register_id, task_id, title, state, sub_state) values (1, ?, 'T-1', 'Invoice 42', 0, 0)", erp);
        CIPErrorMessage error = (CIPErrorMessage) launcher.call("thirdPendingFactory", "updatePendingState", "3001", "T-1", "7", "0");
        assertFalse(error.isSuccess());
        assertEquals(0, jdbc.queryForObject("select state from cip_third_pending where task_id='T-1'", Integer.class).intValue());
    }

    @Test
    public void aThirdPartyMessageLeadsToItsPageWithATicket() throws Exception {
        register("Harbour ERP");
        jdbc.update("insert into ctp_user_history_message (id, message_category, link_param_0, link_param_1, link_param_2)"
                + " values (1, 3001, 'http://erp.example/m/9', 'M-9', 'http://erp.example/h5/9')");
        Response found = (Response) launcher.call("thirdpartyMessageExtendResource", "getThrough", "3001", "M-9");
        Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) found.getEntity()).get("data");
        assertTrue(String.valueOf(data), String.valueOf(data.get("entry")).startsWith("http://erp.example/h5/9?v5ticket="));
        assertEquals(500, ((Response) launcher.call("thirdpartyMessageExtendResource", "getThrough", "3001", "M-10")).getStatus());
    }

    @Test
    public void anAppsVersionsAreListedByItsIdAloneAndOnlyItsNewestCountsAsNewest() throws Exception {
        jdbc.update("delete from m3_app_version");
        jdbc.update("insert into m3_app_version (id, app_business_id, version, create_date) values (1, 'crm', '1.0', '2026-01-05 10:00:00')");
        jdbc.update("insert into m3_app_version (id, app_business_id, version, create_date) values (2, 'crm', '1.1', '2026-03-05 10:00:00')");
        jdbc.update("insert into m3_app_version (id, app_business_id, version, create_date) values (3, 'hr', '2.0', '2026-02-05 10:00:00')");
        try {
            FlipInfo crm = (FlipInfo) launcher.call("appManager", "findByPage", "{\"page\":1,\"size\":10}", "{\"appId\":\"crm\"}");
            assertEquals(2, crm.getData().size());
            List<?> newest = (List<?>) launcher.call("appManager", "findAllNewestVersion");
            assertEquals(2, newest.size());
            for (Object version : newest) {
                assertTrue(((M3AppVersion) version).getVersion(), java.util.Arrays.asList("1.1", "2.0").contains(((M3AppVersion) version).getVersion()));
            }
        } finally {
            jdbc.update("delete from m3_app_version");
        }
    }

    @Test
    public void theFormulaListFindsFormulasByPartOfTheName() throws Exception {
        jdbc.update("insert into ctp_formula (id, formula_name) values (7, 'stockLevel')");
        jdbc.update("insert into ctp_formula (id, formula_name) values (8, 'priceOf')");
        FlipInfo list = (FlipInfo) launcher.call("cipCustomGroovyManager", "showFormulaList", "{\"page\":1,\"size\":10}", "{\"formulaName\":\"stock\"}");
        assertEquals(1, list.getData().size());
    }
}
