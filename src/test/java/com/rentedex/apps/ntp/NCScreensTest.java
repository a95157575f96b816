package com.rentedex.apps.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.cip.seeyonconfig.manager.RentedexConfigManager;
import com.rentedex.apps.nc.api.NCMobileApiImpl;
import com.rentedex.apps.nc.manager.PortalNCManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.scheduletask.NCOrgSyncTask;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.apps.voucher.sso.VoucherSSOLogin;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/** The NC plug-in's portal screens and the NC platform's and voucher plug-in's screens, from behind the product licence. */
public class NCScreensTest {

    private static Launcher launcher;
    private static GenericApplicationContext plugins;

    /** The NC platform's, the NC plug-in's and the voucher plug-in's beans, as the start would load them once the licence allowed it. */
    @BeforeClass
    public static void loadThePlugins() throws Exception {
        launcher = Started.launcherWithNC();
        plugins = new GenericApplicationContext(launcher.getContext());
        XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(plugins);
        reader.loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        reader.loadBeanDefinitions("classpath:plugin/nc/spring/nc-beans.xml");
        reader.loadBeanDefinitions("classpath:plugin/voucher/spring/voucher-beans.xml");
        for (String name : plugins.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) plugins.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(plugins);
        plugins.refresh();
    }

    @AfterClass
    public static void back() {
        launcher.activate();
    }

    private static ModelAndView handle(String controller, String handler, MockHttpServletRequest request) throws Exception {
        Object bean = plugins.getBean(controller);
        return (ModelAndView) bean.getClass().getMethod(handler, javax.servlet.http.HttpServletRequest.class,
                javax.servlet.http.HttpServletResponse.class).invoke(bean, request, new MockHttpServletResponse());
    }

    private static MockHttpServletRequest request(String... nameValues) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i < nameValues.length; i += 2) {
            request.addParameter(nameValues[i], nameValues[i + 1]);
        }
        return request;
    }

    /** The NC pending section's tree hangs the mobile section under a root of its own; the more-page keeps the request's column and provider. */
    @Test
    public void theNCPortalScreensBuildThePendingSection() throws Exception {
        MockHttpServletRequest tree = request();
        assertEquals("NCmobilesection", handle("/ncScheduleSection.do", "getPendingNC", tree).getModel().get("pendingType"));
        List<?> nodes = (List<?>) tree.getAttribute("ffformTree");
        SectionTreeNode root = (SectionTreeNode) nodes.get(0);
        SectionTreeNode section = (SectionTreeNode) nodes.get(1);
        assertEquals(root.getId(), section.getParentId());
        assertEquals("NCmobilesection", section.getSectionBeanId());

        Map<String, Object> more = handle("/ncScheduleSection.do", "morePending", request("param", "has", "providerId", "0001", "columnsName", "Pending")).getModel();
        assertEquals(true, more.get("sectionFlag"));
        assertEquals("Pending", more.get("columnsName"));
        assertTrue(((List<?>) more.get("NCPendings")).isEmpty()); // the member is bound to no NC user
        assertEquals(false, handle("/ncScheduleSection.do", "morePending", request("param", "all", "providerId", "0001")).getModel().get("sectionFlag"));

        System.setProperty("plugin_ntp.ntp.aancversion", "NC6");
        try {
            assertEquals("NC6", ((PortalNCManager) plugins.getBean("portalNCManager")).getNCVersion());
        } finally {
            System.clearProperty("plugin_ntp.ntp.aancversion");
        }
    }

    /** A later page of the more-page, beyond the member's pending items (handled since), is empty and keeps the full count. */
    @Test
    public void aPageBeyondThePendingItemsIsEmpty() throws Exception {
        NCServer nc = NCServer.start(0);
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:" + nc.getPort());
        System.setProperty("plugin_ntp.ntp.aancversion", "nc6");
        CtpOrgUserMapper mapper = new CtpOrgUserMapper();
        mapper.setType("NC");
        mapper.setMemberId(AppContext.currentUserId());
        mapper.setExUserId("P" + System.nanoTime());
        mapper.setExLoginName("li" + mapper.getExUserId());
        UserMapperDao dao = (UserMapperDao) plugins.getBean("userMapperDao");
        TransactionTemplate transaction = new TransactionTemplate((PlatformTransactionManager) plugins.getBean("transactionManager"));
        transaction.execute(status -> {
            dao.saveUserMapper(mapper);
            return null;
        });
        try {
            NCMultiManager.getNewInstance();
            ((NCUserMapperManager) plugins.getBean("ncUserMapperManager")).init();
            nc.message(mapper.getExUserId(), "2", "Bill 8", "to approve");
            Pagination.setFirstResult(20);
            Map<String, Object> more = handle("/ncScheduleSection.do", "morePending", request("param", "all", "providerId", "0001")).getModel();
            assertTrue(((List<?>) more.get("NCPendings")).isEmpty());
            assertEquals(1, Pagination.getRowCount());
        } finally {
            Pagination.clear();
            System.clearProperty("plugin_ntp.nc.server.url.prefix");
            System.clearProperty("plugin_ntp.ntp.aancversion");
            transaction.execute(status -> {
                dao.deleteUserMapper(mapper);
                return null;
            });
            nc.stop();
        }
    }

    /** The filter screens tell all-synced from not-synced departments, and show nothing without a unit. */
    @Test
    public void theFilterScreensFollowTheDepartmentsState() throws Exception {
        assertEquals("nc.user.filder.person.all", handle("/ncFilder.do", "viewPersonBydept", request("ncOrgDeptState", "1")).getModel().get("notFindPerson"));
        assertEquals("nc.user.filder.person.not", handle("/ncFilder.do", "viewPersonBydept", request("ncOrgDeptState", "0")).getModel().get("notFindPerson"));
        assertTrue(handle("/ncFilder.do", "viewBindingdepTree", request()).getModel().isEmpty());
        assertEquals("plugin/nc/listNcjc", handle("/ncMultiJC.do", "showNCConfframe", request()).getViewName());
    }

    @Test
    public void theCommunicationFilterSendsOnlyWhereAllIsConfigured() {
        UserMessageFilter filter = (UserMessageFilter) plugins.getBean("userMessageFilterImplCommunication");
        assertTrue(filter.doFilter(null, 1, Collections.singleton("ALL")));
        assertFalse(filter.doFilter(null, 1, Collections.singleton("100")));
    }

    /** The voucher screens: the collaborations to make vouchers of, done or not, and the ERP persons of the account asked for. */
    @Test
    public void theVoucherScreensOpenTheirLists() throws Exception {
        assertEquals("false", handle("/voucher/voucher.do", "listCol", request()).getModel().get("isDone"));
        assertEquals("true", handle("/voucher/voucher.do", "listDoneCol", request()).getModel().get("isDone"));
        assertEquals("5", handle("/voucher/memberMapper.do", "showErpPersonList", request("accountId", "5")).getModel().get("accountId"));
        assertEquals("plugin/voucher/subjectMapperList", handle("/voucher/subjectMapper.do", "showSubjectMapperList", request()).getViewName());
        assertEquals("plugin/voucher/deptMapperList", handle("/voucher/deptMapper.do", "showDeptMapperList", request()).getViewName());
        assertEquals("plugin/voucher/formDataMapper", handle("/voucher/documnentationMapper.do", "showDocumnentationMapperList", request()).getViewName());
        assertEquals("plugin/voucher/archivesMapperList", handle("/voucher/archivesMapper.do", "showArchivesMapperList", request()).getViewName());
    }

    /** The voucher sign-on ticket carries the member's id and the affair's; one without the affair signs no one in. */
    @Test
    public void theVoucherHandshakeNamesTheTicketsMember() {
        VoucherSSOLogin sso = (VoucherSSOLogin) plugins.getBean("voucherSSOLogin");
        assertEquals("zhangsan", sso.handshake(ticket("abc1002::9").replace("=", "@")));
        assertNull(sso.handshake(ticket("abc1002")));
    }

    /** A pending message links to NC's mobile page only when it says so; the link starts at the NC server's address. */
    @Test
    public void theMobileApiLinksOnlyFlaggedMessages() {
        NCMobileApiImpl api = (NCMobileApiImpl) plugins.getBean("ncMobileApi");
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("linkParam9", "/m/pending?id=7");
        assertFalse(api.isMessageHasLink(message));
        message.put("linkParam8", "Y");
        assertTrue(api.isMessageHasLink(message));
        Map<String, Object> link = api.convertMobileLink(message);
        NCMultiManager.Provider nc = NCMultiManager.getInstance().getProvider("0001");
        assertEquals(nc.getUrl() + "/m/pending?id=7", link.get("mobileLink"));
        assertEquals(nc.getName(), link.get("appName"));
    }

    /** The automatic organisation sync skips a run while the last one has not ended, and clears its flag after a run. */
    @Test
    public void theAutomaticSyncRunsOnlyOnceAtATime() {
        NCOrgSyncTask task = (NCOrgSyncTask) plugins.getBean("ncOrgSyncTask");
        NCOrgSyncTask.isSyncStarted = true;
        task.execute(Collections.<String, String>emptyMap());
        assertTrue(NCOrgSyncTask.isSyncStarted);
        NCOrgSyncTask.isSyncStarted = false;
        task.execute(Collections.<String, String>emptyMap()); // no NC database is set: the sync fails and is logged
        assertFalse(NCOrgSyncTask.isSyncStarted);
    }

    /** The start registers NC's default space (1010001, named after the NC provider); a change of the NC platform's settings
     *  puts a new one in its place, with the name and opening of the settings, except where NC is integrated by type 1. */
    @Test
    public void aChangeOfTheNCSettingsRenamesTheNCSpace() throws Exception {
        ThirdpartySpace started = ThirdpartySpaceManager.getInstance().get("1010001");
        assertEquals(NCMultiManager.getInstance().getProvider("0001").getName(), started.getName());
        RentedexConfigManager settings = (RentedexConfigManager) plugins.getBean("rentedexConfigManager");
        System.setProperty("plugin_ntp.nc.space.name", "NC Finance");
        System.setProperty("plugin_ntp.nc.space.type", "open");
        try {
            System.setProperty("plugin_ntp.nc.inteType", "1");
            settings.saveRentedexConfig(Collections.<String, Object>singletonMap("plugin_", "ntp"));
            assertEquals(started, ThirdpartySpaceManager.getInstance().get("1010001"));
            System.clearProperty("plugin_ntp.nc.inteType");
            settings.saveRentedexConfig(Collections.<String, Object>singletonMap("plugin_", "ntp"));
            ThirdpartySpace renamed = ThirdpartySpaceManager.getInstance().get("1010001");
            assertEquals("NC Finance", renamed.getName());
            assertEquals("open", renamed.getOpenType());
            assertFalse(renamed.isHiddenA8Menu());
        } finally {
            System.clearProperty("plugin_ntp.nc.space.name");
            System.clearProperty("plugin_ntp.nc.space.type");
            System.clearProperty("plugin_ntp.nc.inteType");
            ThirdpartySpaceManager.getInstance().addSpaces(started);
        }
    }

    /** Where the NC platform runs, the NC plug-in's init registers the NC space; a member bound to no NC user may not use
     *  it, and its page for him is NC's sign-in page. */
    @Test
    public void theNCSpaceSendsAnUnboundMemberToNCsSignIn() throws Exception {
        ThirdpartySpace started = ThirdpartySpaceManager.getInstance().get("1010001");
        OrgManager orgManager = (OrgManager) plugins.getBean("orgManager");
        long accountId = UUIDLong.longUUID();
        V3xOrgEntity[] made = {new V3xOrgAccount(accountId, "A" + accountId, "NC Space Works"),
                new V3xOrgMember(UUIDLong.longUUID(), "ncspace" + accountId, "Sun Qi", "13700000001", accountId, true)};
        try {
            for (V3xOrgEntity entity : made) {
                orgManager.putEntity(entity);
            }
            ((SystemInitializer) plugins.getBean("ncPluginInit")).initialize();
            ThirdpartySpace space = ThirdpartySpaceManager.getInstance().get("1010001");
            assertFalse(space.isCanUse(orgManager, made[1].getId()));
            assertEquals("/rentedex/genericController.do?ViewPage=plugin/nc/A8&isvalid=true", space.getPageURL(made[1].getId(), accountId));
        } finally {
            for (V3xOrgEntity entity : made) {
                orgManager.removeEntity(entity);
            }
            ThirdpartySpaceManager.getInstance().addSpaces(started);
        }
    }

    private static String ticket(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
