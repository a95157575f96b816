package com.rentedex.apps.biinside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.biinside.listener.BiinsideListener;
import com.rentedex.apps.biinside.manager.BiInsideCategoryBinding;
import com.rentedex.apps.biinside.po.BiinsideReportMapped;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.event.UserLogoutEvent;
import com.rentedex.ctp.organization.event.UpdateMemberRoleEvent;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.stubs.BiServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class BiinsideTest {

    private static final String ADMIN_ROLE = "[{\"role\":{\"code\":\"BiinsideAdmin\"}}]";
    private static final String OTHER_ROLE = "[{\"role\":{\"code\":\"Auditor\"}}]";

    private Launcher launcher;
    private BiinsideListener listener;
    private final List<Object> notified = new ArrayList<Object>();

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        listener = (BiinsideListener) launcher.getContext().getBean("biinsideListener");
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from BiinsideReportMapped");
    }

    @After
    public void restore() {
        listener.setReportCategoryManager((ReportCategoryManager) launcher.getContext().getBean("reportCategoryManager"));
    }

    private Object roleChange(String oldRoles, String newRoles) throws Exception {
        return launcher.call("event", UpdateMemberRoleEvent.class.getName(), "member={\"id\":1002}",
                "oldMemberRole=" + oldRoles, "newMemberRole=" + newRoles);
    }

    /** Lets the listener find, in the BI module's binding, a role-change function that notes what it is told. */
    private void noteRoleChanges() {
        final ReportCategoryBinding bi = ((ReportCategoryManager) launcher.getContext().getBean("reportCategoryManager"))
                .getReportCategoryBinding(111);
        final ReportCategoryBinding noting = (ReportCategoryBinding) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ReportCategoryBinding.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (!method.getName().equals("getExtendFunctions")) {
                            return method.invoke(bi, args);
                        }
                        Map<String, ReportCategoryBinding.Function> functions = new HashMap<String, ReportCategoryBinding.Function>(bi.getExtendFunctions());
                        functions.put("roleChange", new ReportCategoryBinding.RoleChgNotifyFunction() {
                            @Override
                            public Object apply(String operator, ReportCategoryConstants.RecordPlatform platform, List<ReportRecord> records, Object otherArgs) {
                                notified.add(otherArgs);
                                return null;
                            }
                        });
                        return functions;
                    }
                });
        listener.setReportCategoryManager(new ReportCategoryManager() {
            @Override
            public ReportCategoryBinding getReportCategoryBinding(int module) {
                return module == 111 ? noting : null;
            }
        });
    }

    @Test
    public void pageUrlSignsTheCurrentMemberInAtTheConfiguredServer() throws Exception {
        assertEquals("http://localhost:18091/mlogin.htm?ticket=admin", launcher.call("biinsideAuthenticationPortal", "getpageUrl", "1", "2"));
        launcher.signIn("zhangsan");
        assertEquals("http://localhost:18091/mlogin.htm?ticket=zhangsan", launcher.call("biinsideAuthenticationPortal", "getpageUrl", "1", "2"));
    }

    @Test
    public void initializerReadsTheServerFromTheSettings() {
        assertEquals("http://localhost:18091", BiInsideCategoryBinding.preUrl);
    }

    @Test
    public void roleChangeReachesTheListener() throws Exception {
        Map<?, ?> fired = (Map<?, ?>) roleChange("[]", ADMIN_ROLE);
        assertTrue(((List<?>) fired.get("listeners")).contains("biinsideListener.onUpdateMemberRoleEvent"));
    }

    @Test
    public void gainingOrLosingTheBiAdminRoleIsPassedOn() throws Exception {
        noteRoleChanges();
        roleChange(OTHER_ROLE, ADMIN_ROLE);
        roleChange(ADMIN_ROLE, "[]");
        assertEquals(2, notified.size());
        assertEquals(1002L, ((Map<?, ?>) notified.get(0)).get("memberId"));
        assertEquals("add", ((Map<?, ?>) notified.get(0)).get("operType"));
        assertEquals("del", ((Map<?, ?>) notified.get(1)).get("operType"));
    }

    @Test
    public void otherRoleChangesAreNotPassedOn() throws Exception {
        noteRoleChanges();
        roleChange("[]", OTHER_ROLE);
        roleChange(ADMIN_ROLE, "[{\"role\":null},{\"role\":{\"code\":\"BiinsideAdmin\"}}]");
        assertTrue(notified.isEmpty());
    }

    @Test
    public void logoutDropsOnlyThatMembersBiTicket() throws Exception {
        SSOTicketManager tickets = SSOTicketManager.getInstance();
        tickets.newTicketInfoList("T-b1", "zhangsan", "biinside");
        tickets.newTicketInfoList("T-b2", "zhangsan", "portal");
        tickets.newTicketInfoList("T-b3", "lisi", "biinside");
        launcher.signIn("zhangsan");
        launcher.call("event", UserLogoutEvent.class.getName());
        assertNull(tickets.getTicketInfoList("zhangsan", "biinside"));
        assertNotNull(tickets.getTicketInfoList("zhangsan", "portal"));
        assertNotNull(tickets.getTicketInfoList("lisi", "biinside"));
    }

    @Test
    public void aBiTicketDroppedAtLogoutNoLongerSignsOn() throws Exception {
        SSOTicketManager tickets = SSOTicketManager.getInstance();
        tickets.newTicketInfoList("T-b4", "wangwu", "biinside");
        launcher.signIn("wangwu");
        try {
            launcher.call("event", UserLogoutEvent.class.getName());
        } finally {
            launcher.signIn("admin");
        }
        assertNull(tickets.getTicketInfo("T-b4"));
    }

    @Test
    public void reportRecordIsMadeFromTheNodeOfABiReport() throws Exception {
        ReportRecord record = (ReportRecord) launcher.call("biInsideCategoryBinding", "createReportRecord",
                "{\"id\":\"7001\",\"name\":\"Sales by month\",\"properties\":{\"platform\":2}}");
        assertEquals(Long.valueOf(7001), record.getId());
        assertEquals(Long.valueOf(7001), record.getRelatedId());
        assertEquals("Sales by month", record.getRecordSubject());
        assertEquals(Integer.valueOf(111), record.getRecordModule());
        assertEquals(Integer.valueOf(2), record.getPlatform());
    }

    @Test
    public void mappingsAreSavedAndFoundBothWays() throws Exception {
        launcher.call("biinsideReportMappedManager", "saveAll",
                "[{\"id\":1,\"biinsideId\":\"doc-a\",\"reportId\":501},{\"id\":2,\"biinsideId\":\"doc-b\",\"reportId\":502}]");
        launcher.call("biinsideReportMappedManager", "saveAll", "[]");
        BiinsideReportMapped b = (BiinsideReportMapped) launcher.call("biinsideReportMappedManager", "getByBiinsideId", "doc-b");
        assertEquals(Long.valueOf(502), b.getReportId());
        assertEquals("doc-a", ((BiinsideReportMapped) launcher.call("biinsideReportMappedManager", "getByReportId", "501")).getBiinsideId());
        assertNull(launcher.call("biinsideReportMappedManager", "getByBiinsideId", "doc-c"));
    }

    @Test
    public void reportTreeIsReadFromTheBiServerWithStableIds() throws Exception {
        SSOTicketManager.getInstance().removeTicketInfoList("admin", "biinside");
        String preUrl = BiInsideCategoryBinding.preUrl;
        BiServer bi = BiServer.start(0, "admin", "admin", "pc:F1=Sales/R1=Sales by month",
                "pc:F1=Sales/F2=Regions/R2=Sales by region", "mobile:F1=Sales/R3=Sales today");
        BiInsideCategoryBinding.preUrl = "http://localhost:" + bi.getPort();
        try {
            List<?> tree = (List<?>) launcher.call("biInsideCategoryBinding", "findSelectedTreeNodes", "{}");
            Map<Object, String> names = new HashMap<Object, String>();
            StringBuilder shape = new StringBuilder();
            for (Object o : tree) {
                TreeNode<?> n = (TreeNode<?>) o;
                names.put(n.getId(), n.getName());
                shape.append(n.getName()).append(" < ").append(names.get(n.getParentId())).append(' ').append(n.getProperties().get("platform")).append("; ");
            }
            assertEquals("biinside.cloud.analysis.report < null null; Sales < biinside.cloud.analysis.report null; Sales by month < Sales 1; "
                    + "Regions < Sales null; Sales by region < Regions 1; Sales < biinside.cloud.analysis.report null; Sales today < Sales 2; ", shape.toString());
            List<?> again = (List<?>) launcher.call("biInsideCategoryBinding", "findSelectedTreeNodes", "{\"condition\":\"subject\",\"textfield\":\"region\"}");
            assertEquals(4, again.size());
            assertEquals(((TreeNode<?>) tree.get(4)).getId(), ((TreeNode<?>) again.get(3)).getId());
        } finally {
            BiInsideCategoryBinding.preUrl = preUrl;
            bi.stop();
        }
    }

    @Test
    public void unreachableBiServerFailsTheLinkAndDropsTheNewTicket() throws Exception {
        SSOTicketManager.getInstance().removeTicketInfoList("admin", "biinside");
        String preUrl = BiInsideCategoryBinding.preUrl;
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        BiInsideCategoryBinding.preUrl = "http://localhost:" + closed;
        try {
            launcher.call("biInsideCategoryBinding", "getResourceNavurl", "{\"relatedId\":501}", "PC");
            fail("a link without the BI server");
        } catch (BusinessException expected) {
            assertTrue(expected.getMessage().endsWith("连接失败，请联系管理员检查协同服务与BI服务网络配置!"));
        } finally {
            BiInsideCategoryBinding.preUrl = preUrl;
        }
        assertNull(SSOTicketManager.getInstance().getTicketInfoList("admin", "biinside"));
    }
}
