package com.rentedex.apps.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.sapvoucher.SAPVoucherPluginInitializer;
import com.rentedex.apps.voucher.bean.VoucherBean;
import com.rentedex.apps.voucher.constants.VoucherConstants;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.manager.AccountCfgManager;
import com.rentedex.apps.voucher.manager.BaseVoucherManager;
import com.rentedex.apps.voucher.manager.UserMapperManager;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.util.EnumUtil;
import com.rentedex.apps.voucher.vo.VoucherField;
import com.rentedex.apps.voucher.util.HibernateConfigurationHelper;
import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.stubs.Launcher;
import com.kingdee.eas.voucher.wsvoucher.WSWSVoucher;
import com.rentedex.stubs.EasServer;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.U8Server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.servlet.ModelAndView;

/** The voucher plug-in's ERP accounts, mapping screens and ERP voucher definitions, from behind the product licence that keeps it from starting. */
public class VoucherTest {

    private static Launcher launcher;
    private static GenericApplicationContext voucher;

    /** The voucher plug-in's beans, loaded as the start would load them once the licence allowed it. */
    @BeforeClass
    public static void loadThePlugin() throws Exception {
        launcher = Started.launcher();
        voucher = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(voucher).loadBeanDefinitions("classpath:plugin/voucher/spring/voucher-beans.xml");
        for (String name : voucher.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) voucher.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(voucher);
        voucher.refresh();
    }

    @AfterClass
    public static void back() {
        launcher.activate();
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

    private static Map<String, Object> account(String name, boolean isDefault) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", "");
        map.put("name", name);
        map.put("type", "NC63");
        map.put("address", "http://localhost:18110");
        map.put("code", "A" + name.length());
        map.put("dbType", "org.h2.Driver");
        map.put("dbUrl", "jdbc:h2:mem:erp;DB_CLOSE_DELAY=-1");
        map.put("dbUser", "sa");
        map.put("dbPassword", "");
        map.put("isDefault", isDefault);
        return map;
    }

    @Test
    public void staysBehindTheProductLicence() {
        assertTrue(launcher.getPlugins().get("voucher").startsWith("not started"));
        assertFalse(new VoucherPluginDefinition().isAllowStartup(new PluginDefinition("voucher", new Properties()), null));
    }

    @Test
    public void savedAccountsKeepOneDefaultPerType() throws Exception {
        final AccountCfgManager accounts = (AccountCfgManager) voucher.getBean("accountCfgManager");
        assertEquals("yes", inTransaction(() -> accounts.saveAccountCfg(account("East books", true))));
        assertEquals("yes", inTransaction(() -> accounts.saveAccountCfg(account("West ledger books", true))));
        AccountConfig west = inTransaction(() -> accounts.getAccountCfgByName("West ledger books"));
        assertEquals(west.getId(), inTransaction(() -> accounts.getAccountCfgByType("NC63")).getId());
        List<AccountConfig> nc = inTransaction(() -> accounts.getAccountCfgListByType("NC63"));
        assertEquals(2, nc.size());
        assertEquals("1", inTransaction(() -> accounts.getDefaultAccount()));
    }

    @Test
    public void erpDatabaseIsCheckedBeforeItIsUsed() throws Exception {
        AccountCfgManager accounts = (AccountCfgManager) voucher.getBean("accountCfgManager");
        Map<String, Object> good = account("Check", false);
        good.put("id", "1");
        assertEquals("true", accounts.checkDBInfo(good));
        Map<String, Object> bad = account("Check", false);
        bad.put("id", "1");
        bad.put("dbType", "no.such.Driver");
        assertEquals("JDBC driver not found: no.such.Driver", accounts.checkDBInfo(bad));
    }

    @Test
    public void anAccountWhoseAddressHasAnUnderscoreIsFoundAgain() throws Exception {
        final AccountCfgManager accounts = (AccountCfgManager) voucher.getBean("accountCfgManager");
        final Map<String, Object> map = account("Branch_books", false);
        map.put("type", "SAP");
        map.put("address", "http://nc_host:8080");
        assertEquals("yes", inTransaction(() -> accounts.saveAccountCfg(map)));
        AccountConfig found = inTransaction(() -> accounts.checkAccount("SAP", "http://nc_host:8080", "A12"));
        assertEquals("Branch_books", found == null ? null : found.getName());
    }

    @Test
    public void theBookScreenGetsThePlaceholderNotThePassword() throws Exception {
        final AccountCfgManager accounts = (AccountCfgManager) voucher.getBean("accountCfgManager");
        final Map<String, Object> map = account("Books with a password", false);
        map.put("type", "SAP");
        map.put("dbPassword", "erp-secret");
        inTransaction(() -> accounts.saveAccountCfg(map));
        AccountConfig saved = inTransaction(() -> accounts.getAccountCfgByName("Books with a password"));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("accountId", String.valueOf(saved.getId()));
        Object controller = voucher.getBean("/voucher/voucher.do");
        ModelAndView mav = (ModelAndView) controller.getClass().getMethod("selectErpBook", HttpServletRequest.class, HttpServletResponse.class)
                .invoke(controller, request, new MockHttpServletResponse());
        assertEquals(VoucherConstants.VOUCHER_PASSWORD, mav.getModel().get("dbPwd"));
        assertEquals(String.valueOf(saved.getId()), mav.getModel().get("accountId"));
    }

    @Test
    public void accountScreenOffersTheDatabaseDrivers() throws Exception {
        ModelAndView mav = handle(voucher.getBean("/voucher/accountCfg.do"), "showAccountCgrList");
        assertEquals("plugin/voucher/accountCfgList", mav.getViewName());
        assertEquals(2, ((List<?>) mav.getModel().get("driverType")).size());
    }

    @Test
    public void archiveColumnsFindTheirProperty() {
        assertEquals("subjectCode", HibernateConfigurationHelper.getPropertyName(SubjectMapper.class, "SUBJECTCODE"));
        assertEquals("erpUnitName", HibernateConfigurationHelper.getPropertyName(SubjectMapper.class, "erp_unitname"));
        assertEquals(null, HibernateConfigurationHelper.getPropertyName(SubjectMapper.class, "no_such"));
    }

    @Test
    public void definitionsOfTheErpsAreFound() {
        BaseVoucherManager definitions = (BaseVoucherManager) voucher.getBean("baseVoucherManager");
        assertEquals("U8", definitions.getVoucherTypes().get("u8VoucherDefinition"));
        assertEquals("easVoucherDefinition", definitions.getBeanByName("EAS").getId());
    }

    @Test
    public void u8TakesTheVoucherOnlyWhereItBalances() throws Exception {
        U8Server u8 = U8Server.start(0);
        try {
            BaseVoucher definition = (BaseVoucher) voucher.getBean("u8VoucherDefinition");
            AccountConfig account = new AccountConfig();
            account.setExtCode("999");
            VoucherBean bean = new VoucherBean();
            bean.setBilldate("2026-12-15");
            bean.setAccessAddress(definition.getAccesAddress("http://localhost:" + u8.getPort(), "001"));
            bean.setVoucherXml(definition.getHeader(account, "001", bean) + u8Voucher("120.50", "120.50"));
            Map<String, String> entered = definition.voucherResult(definition.generateVoucher(bean), bean);
            assertEquals("2026.12-记账凭证-1", entered.get("voucher_id"));
            bean.setVoucherXml(definition.getHeader(account, "001", bean) + u8Voucher("120.50", "100"));
            Map<String, String> refused = definition.voucherResult(definition.generateVoucher(bean), bean);
            assertEquals(null, refused.get("voucher_id"));
            assertEquals("debit 120.5 differs from credit 100;", refused.get("result"));
        } finally {
            u8.stop();
        }
    }

    private static String u8Voucher(String debit, String credit) {
        return "<voucher id=''><voucher_head><company>001</company></voucher_head><voucher_body>"
                + "<entry><entry_id>1</entry_id><natural_debit_currency>" + debit + "</natural_debit_currency>"
                + "<natural_credit_currency>0.00000000</natural_credit_currency></entry>"
                + "<entry><entry_id>2</entry_id><natural_debit_currency>0.00000000</natural_debit_currency>"
                + "<natural_credit_currency>" + credit + "</natural_credit_currency></entry></voucher_body></voucher></ufinterface>";
    }

    @Test
    public void nc63TakesTheVoucherOnlyWhereItBalances() throws Exception {
        NCServer nc = NCServer.start(0);
        try {
            BaseVoucher definition = (BaseVoucher) voucher.getBean("nc63VoucherDefinition");
            AccountConfig account = new AccountConfig();
            account.setCode("A01");
            account.setExtCode("OA");
            VoucherBean bean = new VoucherBean();
            bean.setAccessAddress(definition.getAccesAddress("http://localhost:" + nc.getPort(), "A01"));
            bean.setVoucherXml(definition.getHeader(account, "C01", bean) + nc63Voucher("80", "80"));
            assertEquals("C01-0001", definition.voucherResult(definition.generateVoucher(bean), bean).get("voucher_id"));
            bean.setVoucherXml(definition.getHeader(account, "C01", bean) + nc63Voucher("80", "70"));
            Map<String, String> refused = definition.voucherResult(definition.generateVoucher(bean), bean);
            assertEquals(null, refused.get("voucher_id"));
            assertEquals("debit 80 differs from credit 70", refused.get("result"));
        } finally {
            nc.stop();
        }
    }

    @Test
    public void nc57EntersAWellFormedVoucherAndRefusesABrokenOne() throws Exception {
        NCServer nc = NCServer.start(0);
        try {
            BaseVoucher definition = (BaseVoucher) voucher.getBean("ncVoucherDefinition");
            AccountConfig account = new AccountConfig();
            account.setCode("A01");
            account.setExtCode("OA");
            VoucherBean bean = new VoucherBean();
            bean.setBookCode("B01");
            bean.setAccessAddress(definition.getAccesAddress("http://localhost:" + nc.getPort(), "A01"));
            bean.setVoucherXml(definition.getHeader(account, "GL01", bean) + u8Voucher("55", "55"));
            assertEquals("001-0001", definition.voucherResult(definition.generateVoucher(bean), bean).get("voucher_id"));
            bean.setVoucherXml(definition.getHeader(account, "GL01", bean) + "<voucher>");
            try {
                definition.generateVoucher(bean);
                fail("a broken voucher was sent");
            } catch (BusinessException e) {
                assertEquals(ResourceUtil.getString("voucher.plugin.exception.document.parse"), e.getMessage());
            }
        } finally {
            nc.stop();
        }
    }

    /** NC 5.7's department tree without a unit lists every unit's departments; its subjects without a book are found by name. */
    @Test
    @SuppressWarnings("unchecked")
    public void nc57ListsDepartmentsWithoutAUnitAndSubjectsWithoutABook() throws Exception {
        try (Connection erp = DriverManager.getConnection("jdbc:h2:mem:nc57books;DB_CLOSE_DELAY=-1", "sa", "")) {
            erp.createStatement().execute("create table bd_corp (pk_corp varchar(20), unitname varchar(20))");
            erp.createStatement().execute("create table bd_deptdoc (pk_deptdoc varchar(20), deptname varchar(20), deptcode varchar(20), pk_corp varchar(20), pk_fathedept varchar(20), dr int, hrcanceled char(1), canceled char(1))");
            erp.createStatement().execute("create table bd_glorgbook (pk_glorgbook varchar(20), glorgbookcode varchar(20), glorgbookname varchar(20))");
            erp.createStatement().execute("create table bd_accsubj (pk_accsubj varchar(20), subjcode varchar(20), subjname varchar(20), balanorient int, pk_glorgbook varchar(20))");
            erp.createStatement().execute("insert into bd_corp values ('C1', 'West'), ('C2', 'East')");
            erp.createStatement().execute("insert into bd_deptdoc values ('D1', 'Foundry', '01', 'C1', null, 0, 'N', 'N'), ('D2', 'Sales', '02', 'C2', null, 0, 'N', 'N')");
            erp.createStatement().execute("insert into bd_glorgbook values ('G1', 'B01', 'Books')");
            erp.createStatement().execute("insert into bd_accsubj values ('S1', '1001', 'Cash', 1, 'G1'), ('S2', '6001', 'Sales', 2, 'G1')");
            AccountConfig account = new AccountConfig();
            account.setDbType("org.h2.Driver");
            account.setDbUrl("jdbc:h2:mem:nc57books;DB_CLOSE_DELAY=-1");
            account.setDbUser("sa");
            account.setDbPassword("");
            BaseVoucher definition = (BaseVoucher) voucher.getBean("ncVoucherDefinition");
            VoucherDao dao = (VoucherDao) voucher.getBean("voucherDao");
            Map<String, Object> sql = definition.getQueryDeptSql(new HashMap<String, Object>());
            assertEquals(2, dao.queryWithNOPage(account, (String) sql.get("querySql"), (List<Object>) sql.get("params")).size());
            Map<String, Object> byName = new HashMap<String, Object>();
            byName.put("condition", "name");
            byName.put("value", "Cash");
            sql = definition.getQuerySubjectSql(byName);
            assertEquals(Integer.valueOf(1), dao.queryCount(account, (String) sql.get("countSql"), (List<Object>) sql.get("params")));
        }
    }

    @Test
    public void theSapVoucherPluginStartsOutsideTheA6Edition() {
        assertEquals("started", launcher.getPlugins().get("sapvoucher"));
        System.setProperty("sysflag.sys_isA6Ver", "true");
        try {
            assertFalse(new SAPVoucherPluginInitializer().isAllowStartup(new PluginDefinition("sapvoucher", new Properties()), null));
        } finally {
            System.clearProperty("sysflag.sys_isA6Ver");
        }
    }

    private static String nc63Voucher(String debit, String credit) {
        return "<voucher><voucher_head><year>2026</year><details>"
                + "<item><detailindex>1</detailindex><localdebitamount>" + debit + "</localdebitamount></item>"
                + "<item><detailindex>2</detailindex><localcreditamount>" + credit + "</localcreditamount></item>"
                + "</details></voucher_head></voucher></ufinterface>";
    }

    @Test
    public void easEntersTheVoucherOnlyWhereItBalances() throws Exception {
        BaseVoucher definition = (BaseVoucher) voucher.getBean("easVoucherDefinition");
        VoucherBean bean = new VoucherBean();
        try {
            definition.generateVoucher(bean);
            fail("a member without an EAS user may not send");
        } catch (BusinessException e) {
            assertEquals("未作用户绑定！", e.getMessage());
        }
        EasServer eas = EasServer.start(0, "finance=pw7");
        try {
            final UserMapperManager users = (UserMapperManager) voucher.getBean("userMapperManager");
            final Map<String, Object> user = new HashMap<String, Object>();
            user.put("userCode", "finance");
            user.put("userName", "Finance");
            user.put("userPwd", "pw7");
            inTransaction(() -> {
                users.saveUserMapper(user);
                return null;
            });
            bean.setAccessAddress(definition.getAccesAddress("http://localhost:" + eas.getPort(), "A1"));
            bean.setExtCode("DC01");
            bean.setWswsVouchers(Arrays.asList(easLine(1, 100.5), easLine(-1, 100.5)));
            assertEquals("C01-2026-12-1", definition.voucherResult(definition.generateVoucher(bean), bean).get("voucher_id"));
            bean.setWswsVouchers(Arrays.asList(easLine(1, 100.5), easLine(-1, 90)));
            Map<String, String> refused = definition.voucherResult(definition.generateVoucher(bean), bean);
            assertEquals(null, refused.get("voucher_id"));
            assertEquals("debit 100.5 differs from credit 90", refused.get("result"));
        } finally {
            eas.stop();
        }
    }

    /** An EAS voucher whose amounts balance in decimals (debit 0.3, credit 0.1, reversal 0.2) is made, though the doubles differ. */
    @Test
    public void easMakesAVoucherThatBalancesInDecimals() throws Exception {
        try (Connection erp = DriverManager.getConnection("jdbc:h2:mem:easbooks;DB_CLOSE_DELAY=-1", "sa", "")) {
            erp.createStatement().execute("create table T_ORG_Company (fid varchar(20), FNumber varchar(20), FAccountTableID varchar(20))");
            erp.createStatement().execute("create table T_BD_AccountView (FName_L2 varchar(20), FNumber varchar(20), FCompanyID varchar(20), FAccountTableID varchar(20))");
            erp.createStatement().execute("insert into T_ORG_Company values ('c1', 'C01', 't1')");
            erp.createStatement().execute("insert into T_BD_AccountView values ('Cash', '1001', 'c1', 't1')");
            final UserMapperManager users = (UserMapperManager) voucher.getBean("userMapperManager");
            final Map<String, Object> user = new HashMap<String, Object>();
            user.put("userCode", "finance");
            user.put("userName", "Finance");
            user.put("userPwd", "pw7");
            inTransaction(() -> {
                users.saveUserMapper(user);
                return null;
            });
            AccountConfig account = new AccountConfig();
            account.setType("EAS");
            account.setDbType("org.h2.Driver");
            account.setDbUrl("jdbc:h2:mem:easbooks;DB_CLOSE_DELAY=-1");
            account.setDbUser("sa");
            account.setDbPassword("");
            FormDataMapper mapper = new FormDataMapper();
            mapper.getHeadList().add(easField(EnumUtil.VoucherHeadField.company.getName(), "C01"));
            mapper.getHeadList().add(easField(EnumUtil.VoucherHeadField.vouchertype.getName(), "记"));
            mapper.getHeadList().add(easField(EnumUtil.VoucherHeadField.attachments.getName(), ""));
            String[][] sides = {{"1001", "0.3"}, {"6001", "0.1"}, {"6001", "0.2"}};
            List<List<VoucherField>> lists = Arrays.asList(mapper.getDebitList(), mapper.getCreditList(), mapper.getReversalList());
            for (int i = 0; i < sides.length; i++) {
                lists.get(i).add(easField(EnumUtil.VoucherDebitAndCredit.subject.getName(), sides[i][0]));
                lists.get(i).add(easField(EnumUtil.VoucherDebitAndCredit.money.getName(), sides[i][1]));
                lists.get(i).add(easField(EnumUtil.VoucherDebitAndCredit.voucher_abstract.getName(), "Travel"));
            }
            VoucherBean bean = new VoucherBean();
            bean.setBilldate("2026-12-15");
            ((BaseVoucher) voucher.getBean("easVoucherDefinition")).setVoucherXml(bean, account, mapper, null, (VoucherManager) voucher.getBean("voucherManager"));
            assertEquals(3, bean.getWswsVouchers().size());
            assertEquals(0.2, bean.getWswsVouchers().get(2).getCreditAmount(), 0);
        }
    }

    private static VoucherField easField(String name, String value) {
        VoucherField field = new VoucherField();
        field.setName(name);
        field.setBindType(1);
        field.setRecordId(-1L);
        field.setDefaultValue(value);
        return field;
    }

    private static WSWSVoucher easLine(int direction, double amount) {
        WSWSVoucher line = new WSWSVoucher();
        line.setCompanyNumber("C01");
        line.setPeriodYear(2026);
        line.setPeriodNumber(12);
        line.setVoucherType("记");
        line.setVoucherNumber("1");
        line.setAccountNumber(direction > 0 ? "1001" : "6001");
        line.setEntryDC(direction);
        if (direction > 0) {
            line.setDebitAmount(amount);
        } else {
            line.setCreditAmount(amount);
        }
        return line;
    }

    private static ModelAndView handle(Object controller, String handler) throws Exception {
        return (ModelAndView) controller.getClass().getMethod(handler, HttpServletRequest.class, HttpServletResponse.class)
                .invoke(controller, new MockHttpServletRequest(), new MockHttpServletResponse());
    }
}
