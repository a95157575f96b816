package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m3.invoice.manager.M3InvoiceManager;
import com.rentedex.apps.m3.invoice.po.M3InvoicePO;
import com.rentedex.apps.m3.transmissionmode.manager.M3TransModeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3InvoiceTransModeTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from M3InvoicePO");
    }

    private Object transMode(String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = "/m3/transModeController.do";
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return launcher.call(args);
    }

    @Test
    public void chosenTransportModeIsStoredAndChecked() throws Exception {
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) transMode("update", "http=1")).get("model")).get("set"));
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) transMode("index")).get("model")).get("set"));
        assertEquals("http", transMode("getTransModeForMobile"));
        M3TransModeManager manager = (M3TransModeManager) launcher.getContext().getBean("m3TransModeManager");
        assertTrue(manager.checkTransModeForMoblie("HTTP"));
        assertFalse(manager.checkTransModeForMoblie("https"));

        transMode("update", "http=1", "https=2");
        assertEquals("http,https", manager.getTransModeForMobile());
        assertTrue(manager.checkTransModeForMoblie("https"));
    }

    @Test
    public void invoiceIsSavedListedUpdatedAndDeletedInTheUsersAccount() throws Exception {
        launcher.call("m3InvoiceManager", "saveInvoice", "{\"orgName\":\"Harbour Ltd\",\"identificationNumber\":\"91-7\"}");
        FlipInfo page = (FlipInfo) launcher.call("m3InvoiceManager", "listInvoice", "{\"page\":1,\"size\":10}", "{\"orgId\":\"-5\"}");
        assertEquals(1, page.getData().size());
        M3InvoicePO saved = (M3InvoicePO) page.getData().get(0);
        assertEquals("Harbour Ltd", saved.getOrgName());

        launcher.call("m3InvoiceManager", "updateInvoice", "{\"id\":\"" + saved.getId() + "\",\"orgName\":\"Harbour Group\"}");
        Map<?, ?> listed = (Map<?, ?>) ((javax.ws.rs.core.Response) launcher.call("m3InvoiceResource", "getInvoices")).getEntity();
        assertEquals("Harbour Group", ((M3InvoicePO) ((List<?>) listed.get("data")).get(0)).getOrgName());

        launcher.call("m3InvoiceManager", "deleteAllInvoices", "{\"invoiceIds\":\"" + saved.getId() + ";42\"}");
        assertEquals(0, jdbc.queryForObject("select count(*) from M3InvoicePO", Integer.class).intValue());
    }

    @Test
    public void otherAccountsInvoicesAreNeitherChangedNorDeleted() throws Exception {
        jdbc.update("insert into M3InvoicePO (id, orgName, orgId) values (7, 'Other', 999)");
        launcher.call("m3InvoiceManager", "updateInvoice", "{\"id\":\"7\",\"orgName\":\"Mine\"}");
        launcher.call("m3InvoiceManager", "deleteAllInvoices", "{\"invoiceIds\":\"7\"}");
        assertEquals("Other", jdbc.queryForObject("select orgName from M3InvoicePO where id = 7", String.class));
        try {
            ((M3InvoiceManager) launcher.getContext().getBean("m3InvoiceManager")).deleteAllInvoices(null);
            fail();
        } catch (BusinessException e) {
            assertEquals("请求参数为空", e.getMessage());
        }
    }
}
