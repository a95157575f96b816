package com.rentedex.apps.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.voucher.enums.FormTypeEnum;
import com.rentedex.apps.voucher.manager.AccountCfgManager;
import com.rentedex.apps.voucher.manager.VoucherInfoManager;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.po.VoucherInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.rest.resources.AutomationVoucherResource;
import com.rentedex.ctp.rest.resources.CancelVoucherResource;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** The NC voucher's REST resources, with the voucher plug-in's beans loaded from behind the product licence that keeps it
 *  (and the ncvoucher plug-in they ask for) from starting. */
public class VoucherResourceTest {

    private static Launcher launcher;
    private static GenericApplicationContext voucher;
    private static Set<String> started;
    private static AutomationVoucherResource automation;
    private static CancelVoucherResource cancel;
    private static GuidMapper guids;

    @BeforeClass
    public static void loadThePlugin() throws Exception {
        launcher = Started.launcher();
        automation = (AutomationVoucherResource) launcher.getContext().getBean("automationVoucherResource");
        cancel = (CancelVoucherResource) launcher.getContext().getBean("cancelVoucherResource");
        guids = (GuidMapper) launcher.getContext().getBean("guidMapper");
        voucher = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(voucher).loadBeanDefinitions("classpath:plugin/voucher/spring/voucher-beans.xml");
        for (String name : voucher.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) voucher.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(voucher);
        voucher.refresh();
        started = new HashSet<String>(AppContext.getStartedPlugins());
    }

    @AfterClass
    public static void back() {
        AppContext.setStartedPlugins(started);
        launcher.activate();
    }

    private static void ncVoucher(boolean on) {
        Set<String> ids = new HashSet<String>(started);
        if (on) {
            ids.add("ncvoucher");
        }
        AppContext.setStartedPlugins(ids);
    }

    private static <T> T inTransaction(Callable<T> work) {
        return new TransactionTemplate((PlatformTransactionManager) voucher.getBean("transactionManager")).execute(status -> {
            try {
                return work.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Map<String, Object> values(String... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> entity(Response response) {
        return (Map<String, Object>) response.getEntity();
    }

    /** A collaboration that Zhang San started on the purchase order form (form 3 of the host's form engine). */
    private static long summary(String subject) {
        long id = com.rentedex.ctp.util.UUIDLong.longUUID();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update(
                "insert into col_summary (id, subject, start_member_id, form_appid) values (?, ?, ?, ?)", id, subject, 1002L, 3L);
        return id;
    }

    @Test
    public void automationNamesWhatStopsIt() throws Exception {
        ncVoucher(false);
        Map<String, Object> shut = entity(automation.CreateNCVouche(values("summaryId", "1", "memberId", "1002")));
        assertEquals("0", shut.get("flag"));
        assertEquals("voucher.automation.failed.error,voucher.automation.enable.error", shut.get("message"));

        ncVoucher(true);
        Map<String, Object> noMember = entity(inTransaction(() -> automation.CreateNCVouche(values("summaryId", "1", "memberId", "99"))));
        assertEquals("voucher.automation.failed.error:voucher.automation.member.error 99", noMember.get("message"));
        String id = String.valueOf(summary("Travel costs"));
        Map<String, Object> unmapped = entity(inTransaction(() -> automation.CreateNCVouche(values("summaryId", id, "memberId", "1002"))));
        assertEquals(false, unmapped.get("success"));
        assertEquals("voucher.automation.failed.error:voucher.automation.mapper.error Travel costs", unmapped.get("message"));
    }

    @Test
    public void voucherPageCarriesTheTokenAndItsCollaborationsAreListed() throws Exception {
        ncVoucher(true);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setContextPath("/oa");
        request.addParameter("token", "T1");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            Response page = automation.viewVoucher("PK-V");
            assertEquals(302, page.getStatus());
            assertTrue(page.getMetadata().getFirst("Location").toString()
                    .endsWith("/oa/thirdpartysso/listVoucherA8Form.jsp?voucherPK=PK-V&&token=T1"));
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }

        long id = summary("Office rent");
        String voucherPK = "PK-" + id;
        guids.map(id, voucherPK, "voucher_type");
        List<?> bound = (List<?>) entity(inTransaction(() -> automation.getVoucherAffair(values("voucherPK", voucherPK)))).get("dataList");
        assertEquals(1, bound.size());
        assertEquals("Office rent", ((Map<?, ?>) bound.get(0)).get("subject"));
        assertEquals("Zhang San", ((Map<?, ?>) bound.get(0)).get("startMemberName"));
        Map<String, Object> none = entity(inTransaction(() -> automation.getVoucherAffair(values("voucherPK", "PK-NONE"))));
        assertEquals(0, ((List<?>) none.get("dataList")).size());
        assertEquals("voucher.automation.affair.failed.error PK-NONE", none.get("message"));
    }

    /** The purchase order form's voucher mapping: every field a fixed value, the company this one. */
    private static FormDataMapper mapping(String company) {
        FormDataMapper mapper = new FormDataMapper();
        mapper.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        mapper.setFormId(3L);
        mapper.setVoucherTypeName("NC63");
        mapper.setExtAttr2(String.valueOf(FormTypeEnum.cap3.getKey()));
        Map<String, Object> fields = new HashMap<String, Object>();
        for (String side : new String[] {"head", "debit", "credit", "reversal"}) {
            for (int num = 1; num <= ("head".equals(side) ? 5 : 6); num++) {
                fields.put(side + "_" + num + "_bindType", "1");
                fields.put(side + "_" + num + "_defaultValue", "");
            }
        }
        fields.putAll(values("head_1_defaultValue", company, "head_5_defaultValue", "01", "debit_1_defaultValue", "6602",
                "debit_2_defaultValue", "Stationery", "debit_4_defaultValue", "80", "credit_1_defaultValue", "1002",
                "credit_2_defaultValue", "Stationery", "credit_4_defaultValue", "80"));
        mapper.setConfigXmlWithMap(fields);
        return mapper;
    }

    @Test
    public void automationMakesTheVoucherThatCancellingReleasesAndForgets() throws Exception {
        ncVoucher(true);
        NCServer nc = NCServer.start(0);
        final long id = summary("Stationery order");
        final FormDataMapper mapper = mapping("C" + id);
        VoucherInfoManager infos = (VoucherInfoManager) voucher.getBean("voucherInfoManager");
        try {
            Map<String, Object> account = values("id", "", "name", "Stationery books", "type", "NC63", "address", "http://localhost:" + nc.getPort(),
                    "code", "A01", "dbType", "org.h2.Driver", "dbUrl", "jdbc:h2:mem:erp;DB_CLOSE_DELAY=-1", "dbUser", "sa", "dbPassword", "");
            account.put("isDefault", true);
            inTransaction(() -> {
                DBAgent.save(mapper);
                return ((AccountCfgManager) voucher.getBean("accountCfgManager")).saveAccountCfg(account);
            });
            launcher.call("formApi4Cap3", "saveOrUpdateFormData", "{\"id\":" + id + ",\"formId\":3,\"fieldValues\":{\"field0001\":\"PO-" + id + "\"}}", "3");
            new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update(
                    "insert into ctp_content_all (id, content_data_id, module_type, module_id, sort) values (?, ?, 1, ?, 0)", id, id, id);

            Map<String, Object> made = entity(inTransaction(() -> automation.CreateNCVouche(values("summaryId", String.valueOf(id), "memberId", "1002"))));
            assertEquals("", made.get("message"));
            String voucherPK = "C" + id + "-0001";
            VoucherInfo info = inTransaction(() -> infos.getVoucherInfoBySummaryId(id));
            assertEquals(voucherPK, info.getVoucherPK());
            assertEquals("[" + id + "]", info.getSummaryIds());

            Map<String, Object> released = entity(inTransaction(() -> cancel.cancelNCVouche(values("voucherPK", voucherPK))));
            assertEquals("1", released.get("flag"));
            assertEquals(-1L, guids.getLocalId(voucherPK, "voucher_type"));
            assertEquals(voucherPK, inTransaction(() -> infos.getVoucherInfoBySummaryId(id)).getVoucherPK());

            Map<String, Object> done = entity(inTransaction(() -> cancel.cancelNCVouche(values("voucherPK", voucherPK, "cancelType", "1"))));
            assertEquals("1", done.get("flag"));
            assertEquals("voucher.automation.cancel.success " + voucherPK + " Stationery order", done.get("message"));
            assertEquals(null, inTransaction(() -> infos.getVoucherInfoBySummaryId(id)));
            assertEquals(0, inTransaction(() -> infos.getVoucherInfoByVoucherPK(voucherPK)).size());

            Map<String, Object> unknown = entity(inTransaction(() -> cancel.cancelNCVouche(values("voucherPK", voucherPK))));
            assertEquals("0", unknown.get("flag"));
            assertEquals("未找到该条凭证信息！", unknown.get("message"));
        } finally {
            nc.stop();
            inTransaction(() -> {
                DBAgent.delete(mapper);
                DBAgent.delete(((AccountCfgManager) voucher.getBean("accountCfgManager")).getAccountCfgByName("Stationery books"));
                return null;
            });
        }
    }
}
