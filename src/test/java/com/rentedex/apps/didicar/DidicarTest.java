package com.rentedex.apps.didicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.didicar.bo.DidicarUnit;
import com.rentedex.apps.didicar.manager.DidiCarGroupVerUpdateImpl;
import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DidicarTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private DidicarManager manager;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        manager = (DidicarManager) launcher.getContext().getBean("didicarManager");
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from ctp_config_item where config_category = 'com.rentedex.apps.didicar'");
        jdbc.update("delete from AuthInformation");
    }

    /** Registers a new enterprise for the signed-in member's account; returns its key. */
    private String register() throws Exception {
        String key = "K-" + UUID.randomUUID();
        assertEquals("500.00", launcher.call("didicarManager", "saveEnterpriseKey",
                "{\"enterpriseKey\":\"" + key + "\",\"enterpriseSecret\":\"secret\",\"singkey\":\"sk\",\"phone\":\"13800000001\"}"));
        return key;
    }

    private Map<?, ?> screen(String... call) throws Exception {
        return (Map<?, ?>) launcher.call(call);
    }

    private static Map<?, ?> model(Map<?, ?> screen) {
        return (Map<?, ?>) screen.get("model");
    }

    private String order(String rule, String level, String city) throws Exception {
        Map<?, ?> ordered = (Map<?, ?>) launcher.call("didicarManager", "order", "{\"role\":\"account\",\"city\":\"" + city + "\",\"rule\":\""
                + rule + "\",\"require_level\":\"" + level + "\",\"flat\":\"39.9042\",\"flng\":\"116.4074\",\"tlat\":\"39.9800\","
                + "\"tlng\":\"116.3100\",\"start_name\":\"Tiananmen\",\"end_name\":\"Zhongguancun\",\"estimatePrice\":\"40\"}");
        return (String) ordered.get("orderid");
    }

    @Test
    public void pluginStartsAndAccountScreenShowsTheRegisteredEnterprisesBalance() throws Exception {
        assertEquals("started", launcher.getPlugins().get("didicar"));
        assertTrue(AppContext.hasPlugin("didicar"));
        String key = register();
        Map<?, ?> account = model(screen("/didicarAccount.do", "account", "from=account"));
        assertEquals("500.00", account.get("balance"));
        assertEquals(key, account.get("enterpriseKey"));
        assertEquals(false, account.get("isChild"));
        try {
            manager.getEnterpriseBalance(key, "13900000000");
            fail("another telephone than the enterprise's");
        } catch (BusinessException e) {
            assertEquals("didicar.plugin.account.msg.7001", e.getMessage());
        }
    }

    @Test
    public void callCarListsTheCitiesByCarServiceOnlyForARegisteredAccount() throws Exception {
        Map<?, ?> unregistered = screen("/didiCallCar.do", "callCar", "from=account");
        assertEquals("plugin/didicar/unit/errUnit", unregistered.get("view"));
        assertEquals("didicar.plugin.account.unregister.error", model(unregistered).get("errmsg"));
        register();
        Map<?, ?> callCar = screen("/didiCallCar.do", "callCar", "from=account");
        assertEquals("plugin/didicar/callCar", callCar.get("view"));
        Map<?, ?> model = model(callCar);
        assertEquals("account", model.get("role"));
        assertTrue((String) model.get("cartype"), ((String) model.get("cartype")).contains("\"201\":[\"100\",\"200\",\"400\",\"500\"]"));
        // grouped by initial: Beijing in A-E, Shanghai (express cars only) in P-T
        assertEquals("[[{\"code\":\"010\",\"name\":\"Beijing\",\"letter\":\"B\"}],[],[],[{\"code\":\"021\",\"name\":\"Shanghai\",\"letter\":\"S\"}],[]]",
                model.get("quitCarCity"));
        assertEquals("[[{\"code\":\"010\",\"name\":\"Beijing\",\"letter\":\"B\"}],[],[],[],[]]", model.get("specialCarCity"));
    }

    @Test
    public void departmentSpendsWhatItsAccountAllotsIt() throws Exception {
        register();
        Map<?, ?> before = screen("/didicarUnit.do", "useMoney", "from=dept");
        assertEquals("didicar.plugin.unit.please.amount.todept", ((Map<?, ?>) before.get("request")).get("errmsg"));
        launcher.call("didicarUnitManager", "createOrUpdateUnit", "{\"isCreate\":true,\"unitId\":\"Department|101\",\"type\":\"account\",\"money\":\"120\"}");
        try {
            assertEquals("", ((Map<?, ?>) screen("/didicarUnit.do", "useMoney", "from=dept").get("request")).get("errmsg"));
            Map<?, ?> dept = model(screen("/didicarAccount.do", "account", "from=dept"));
            DidicarUnit unit = (DidicarUnit) dept.get("didicarunit");
            assertEquals("120.00", unit.getAvailableAmount());
            assertEquals(DidicarUnit.UnitType.DepartmentFirst.name(), unit.getType());
            assertEquals("100", unit.getFromUnitId());
            assertEquals("Wang Fang", unit.getDetails().get(0).getCreator());
            assertEquals("380.00", model(screen("/didicarAccount.do", "account", "from=account")).get("balance"));
            try {
                launcher.call("didicarUnitManager", "createOrUpdateUnit", "{\"isCreate\":false,\"unitId\":\"Department|101\",\"option\":\"1\",\"money\":\"200\"}");
                fail("more taken back than the department has");
            } catch (BusinessException e) {
                assertEquals("didicar.plugin.account.msg.7002", e.getMessage());
            }
            try {
                launcher.call("didicarUnitManager", "createOrUpdateUnit", "{\"isCreate\":true,\"unitId\":\"101\",\"type\":\"account\",\"money\":\"1\"}");
                fail("a unit id without its kind");
            } catch (BusinessException e) {
                assertEquals("部门id格式不正确:101", e.getMessage());
            }
        } finally {
            launcher.call("didicarUnitManager", "deleteUnits", "{\"id\":\"101\"}");
        }
        assertEquals("500.00", model(screen("/didicarAccount.do", "account", "from=account")).get("balance"));
    }

    @Test
    public void ordersAreListedShownExportedAndCancelled() throws Exception {
        assertEquals("didicar.plugin.account.unregister.error", model(screen("/didicarOrder.do", "record", "from=account")).get("error"));
        register();
        assertNull(model(screen("/didicarOrder.do", "record", "from=account")).get("error"));
        assertNull(model(screen("/didicar.do", "information", "from=account")).get("errmsg"));
        String id = order("201", "100", "010");
        Map<?, ?> detail = (Map<?, ?>) model(screen("/didicarOrder.do", "orderDetail", "orderId=" + id)).get("detail");
        assertEquals("Tiananmen", detail.get("startAddress"));
        assertEquals("Wang Fang", detail.get("userName"));
        String sheet = (String) launcher.call("/didicar.do", "downLoadData", "value={\"role\":\"account\"}", "page=1", "size=20");
        assertTrue(sheet, sheet.contains("Wang Fang,,,") && sheet.contains(",Tiananmen,Zhongguancun,")
                && sheet.contains(",didicar.plugin.information.mode.201,didicar.plugin.information.models.100,didicar.plugin.order.pc,ordered,didicar.plugin.record.realtime"));
        assertEquals("cancelled", ((Map<?, ?>) launcher.call("didicarManager", "cancelOrder", "{\"orderid\":\"" + id + "\"}")).get("status"));
        try {
            launcher.call("/didicarOrder.do", "orderDetail", "orderId=O-none");
            fail("an order that is not there");
        } catch (BusinessException e) {
            assertEquals("order O-none not found", e.getMessage());
        }
        try {
            order("201", "100", "021");
            fail("no special cars in Shanghai");
        } catch (BusinessException e) {
            assertEquals("no car service 201 of level 100 in city 021", e.getMessage());
        }
    }

    @Test
    public void addressesWithAmpersandOrPlusReachTheCarServiceWhole() throws Exception {
        register();
        Map<?, ?> ordered = (Map<?, ?>) launcher.call("didicarManager", "order", "{\"role\":\"account\",\"city\":\"010\",\"rule\":\"201\","
                + "\"require_level\":\"100\",\"flat\":\"39.9042\",\"flng\":\"116.4074\",\"tlat\":\"39.9800\",\"tlng\":\"116.3100\","
                + "\"start_name\":\"Gate 1 & 2\",\"end_name\":\"A+B Tower\",\"estimatePrice\":\"40\"}");
        Map<?, ?> detail = (Map<?, ?>) model(screen("/didicarOrder.do", "orderDetail", "orderId=" + ordered.get("orderid"))).get("detail");
        assertEquals("Gate 1 & 2", detail.get("startAddress"));
        assertEquals("A+B Tower", detail.get("endAddress"));
    }

    @Test
    public void restGivesAMembersCarHireRulesAndTheListenerDropsThemWhenTheMemberLeaves() throws Exception {
        launcher.call("didicarManager", "saveAuthInformation", "{\"authorize\":\"Member|1004\",\"carRole\":\"account\",\"mon_quota\":\"1\","
                + "\"limitmoney\":\"300\",\"period2\":\"1\",\"weekday\":\"0\",\"start_h\":\"08\",\"start_m\":\"00\",\"to_h\":\"20\",\"to_m\":\"30\","
                + "\"mode1\":\"201\",\"models1\":\"500\",\"models2\":\"100\",\"needMemo1\":\"1\"}");
        Response rest = (Response) launcher.call("didicarResource", "getAuthByMemberId", "1004");
        JSONObject auth = JSONObject.fromObject(rest.getEntity());
        assertEquals("true", auth.get("isAuth"));
        assertEquals("Wang Wu", auth.get("userName"));
        assertEquals("Archives", auth.get("deptName"));
        assertEquals("08:00-20:30", auth.get("weekday"));
        assertFalse(auth.containsKey("weekend"));
        assertEquals("201", auth.get("rule"));
        assertEquals("500,100", auth.get("type"));
        assertEquals(300, auth.get("monlimit"));
        assertEquals("13800000004", auth.get("phone"));
        assertEquals(AppContext.getSystemProperty("didicar.cloud.url"), ((Response) launcher.call("didicarResource", "getCloudUrl")).getEntity());
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateMemberEvent", "member={\"id\":1004,\"orgAccountId\":100,\"orgDepartmentId\":102,\"enabled\":true}");
        assertNotNull(manager.getByMemberId(1004));
        launcher.call("event", "com.rentedex.ctp.organization.event.DeleteMemberEvent", "member={\"id\":1004,\"orgAccountId\":100,\"orgDepartmentId\":102,\"enabled\":true,\"isDeleted\":true}");
        assertNull(manager.getByMemberId(1004));
    }

    @Test
    public void groupRolesAreCopiedToTheAccountsWithoutCarAdministratorsOnce() throws Exception {
        DidiCarGroupVerUpdateImpl update = (DidiCarGroupVerUpdateImpl) launcher.getContext().getBean("didiGroupVerUpdate");
        new File(update.filePath).delete();
        String count = "select count(*) from OrgRole where orgAccountId = ? and name = 'AccountSpecialTrainAdmin' and type = 1";
        int before = jdbc.queryForObject(count, Integer.class, 200L);
        int account100 = jdbc.queryForObject(count, Integer.class, 100L);
        launcher.call("didiCarPluginInitializer", "initialize");
        assertEquals(before + 1, (int) jdbc.queryForObject(count, Integer.class, 200L));
        assertEquals(account100, (int) jdbc.queryForObject(count, Integer.class, 100L));
        launcher.call("didiCarPluginInitializer", "initialize");
        assertEquals(before + 1, (int) jdbc.queryForObject(count, Integer.class, 200L));
    }
}
