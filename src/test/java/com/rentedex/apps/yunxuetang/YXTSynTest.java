package com.rentedex.apps.yunxuetang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.yunxuetang.po.WebDepartmentPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.LearningPlatformServer;
import com.rentedex.stubs.Started;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class YXTSynTest {

    private static final String EVENT = "com.rentedex.ctp.organization.event.";
    private static LearningPlatformServer platform;
    private static int domains;

    private Launcher launcher;
    private String domain;

    /** The platform stand-in on a free port, named by the setting before the plug-in first reads it. */
    private static synchronized LearningPlatformServer platform() throws Exception {
        if (platform == null) {
            platform = LearningPlatformServer.start(0);
            System.setProperty("yunxuetang.url", "http://localhost:" + platform.getPort());
        }
        return platform;
    }

    @Before
    public void start() throws Exception {
        platform();
        launcher = Started.launcher();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from ctp_guid_mapper where module like '%yunxuetang%'");
        jdbc.update("delete from ctp_config_item where config_category = 'yunxuetang'");
        domain = "school" + (++domains);
    }

    private String register() throws Exception {
        return (String) launcher.call("yxtSynManager", "saveApiKey", "{\"yxtOrgName\":\"Rentedex\",\"yxtDomainName\":\"" + domain + "\",\"yxtMobile\":\"1380\"}");
    }

    private LearningPlatformServer.Enterprise school() {
        return platform.enterprise(domain);
    }

    private Map<?, ?> model(String handler) throws Exception {
        return (Map<?, ?>) ((Map<?, ?>) launcher.call("/yxtSyn.do", handler)).get("model");
    }

    /** Account 100 and its departments selected, then synced. */
    private void syncEast() throws Exception {
        register();
        launcher.call("yxtSynManager", "saveSynConfig", "{\"selectType\":\"account\",\"selectId\":\"-1\",\"checkedIds\":\"100\"}");
        assertEquals("0", launcher.call("yxtSynManager", "synSelected", "{}"));
    }

    @Test
    public void registeringSavesTheKeysThatTheScreenShows() throws Exception {
        assertNull(model("index").get("apiKey"));
        String answer = register();
        assertTrue(answer, answer.contains("\"code\":\"0\""));
        assertEquals("true", model("index").get("apiKey"));
        Map<?, ?> keys = model("showApiKey");
        assertEquals(domain, keys.get("domain"));
        assertTrue(answer.contains((String) keys.get("apikey")) && answer.contains((String) keys.get("signature")));
    }

    @Test
    public void aDomainTakenAlreadyIsNotSaved() throws Exception {
        register();
        String first = (String) model("showApiKey").get("apikey");
        String answer = register();
        assertTrue(answer, answer.contains("60101"));
        assertEquals(first, model("showApiKey").get("apikey"));
    }

    @Test
    public void singleSignOnLeadsTheSignedInMemberToTheSchool() throws Exception {
        register();
        String view = (String) ((Map<?, ?>) launcher.call("/yxtSyn.do", "ssoLogin")).get("view");
        assertTrue(view, view.contains("/sso/" + domain + "?uname=admin&"));
    }

    @Test
    public void checkingKeysAcceptsOnlyThoseOfTheGivenDomain() throws Exception {
        register();
        Map<?, ?> keys = model("showApiKey");
        String mine = (String) launcher.call("yxtSynManager", "checkApikey",
                "{\"orgDomain\":\"" + domain + "\",\"apikey\":\"" + keys.get("apikey") + "\",\"signature\":\"" + keys.get("signature") + "\"}");
        assertTrue(mine, mine.contains("\"code\":\"0\""));
        assertEquals("{\"code\":-1}", launcher.call("yxtSynManager", "checkApikey",
                "{\"orgDomain\":\"other\",\"apikey\":\"" + keys.get("apikey") + "\",\"signature\":\"" + keys.get("signature") + "\"}"));
        String wrong = (String) launcher.call("yxtSynManager", "checkApikey",
                "{\"orgDomain\":\"" + domain + "\",\"apikey\":\"" + keys.get("apikey") + "\",\"signature\":\"x\"}");
        assertTrue(wrong, wrong.contains("40102"));
    }

    @Test
    public void nothingIsSyncedWithoutKeys() throws Exception {
        assertNull(launcher.call("yxtSynManager", "synAll", "{}"));
        assertNull(launcher.call("yxtSynManager", "saveSynConfig", "{\"selectType\":\"account\",\"checkedIds\":\"100\"}"));
    }

    @Test
    public void selectedAccountIsSyncedWithItsDepartmentsAndValidMembers() throws Exception {
        syncEast();
        assertEquals("[1, 100, 101, 102]", school().units.keySet().toString());
        assertEquals("101", school().units.get("102").get("ParentCode"));
        assertEquals("[admin, zhangsan, wangwu]", school().users.keySet().toString());
        assertEquals("102", school().users.get("wangwu").get("OrgOuCode"));
        assertEquals("{\"code\":-1}", launcher.call("yxtSynManager", "checkUsed", "{}"));
    }

    @Test
    public void fullSyncSendsEveryAccount() throws Exception {
        register();
        assertEquals("0", launcher.call("yxtSynManager", "synAll", "{\"synType\":\"cleanBeforeSyn\"}"));
        assertEquals("[1, 100, 101, 102, 200, 201]", school().units.keySet().toString());
        assertEquals("[admin, zhangsan, wangwu, zhaoliu, sunqi]", school().users.keySet().toString());
    }

    @Test
    public void cleaningEmptiesTheSchoolAndTheSelection() throws Exception {
        syncEast();
        assertEquals("", launcher.call("/yxtSyn.do", "synClean"));
        assertTrue(school().units.isEmpty());
        assertTrue(school().users.isEmpty());
        assertEquals("{\"code\":0}", launcher.call("yxtSynManager", "checkUsed", "{}"));
    }

    @Test
    public void memberAddedToASyncedDepartmentIsPushed() throws Exception {
        syncEast();
        launcher.call("event", EVENT + "AddMemberEvent", "member={\"id\":1010,\"loginName\":\"newbie\",\"name\":\"New\",\"orgDepartmentId\":101,\"valid\":true}");
        launcher.call("event", EVENT + "AddMemberEvent", "member={\"id\":2010,\"loginName\":\"west\",\"name\":\"West\",\"orgDepartmentId\":201,\"valid\":true}");
        assertTrue(school().users.containsKey("newbie"));
        assertFalse(school().users.containsKey("west"));
    }

    @Test
    public void memberWithAnApostropheInItsNameIsPushed() throws Exception {
        syncEast();
        launcher.call("event", EVENT + "AddMemberEvent", "member={\"id\":1011,\"loginName\":\"obrien\",\"name\":\"Dan O'Brien\",\"orgDepartmentId\":101,\"valid\":true}");
        assertEquals("Dan O'Brien", school().users.get("obrien").get("CnName"));
    }

    @Test
    public void changedMemberIsDisabledOrLeavesWithItsDepartment() throws Exception {
        syncEast();
        launcher.call("event", EVENT + "UpdateMemberEvent", "oldMember={\"id\":1004,\"loginName\":\"wangwu\",\"orgDepartmentId\":102}",
                "member={\"id\":1004,\"loginName\":\"wangwu\",\"name\":\"Wang Wu\",\"orgDepartmentId\":102,\"valid\":false}");
        assertEquals(Boolean.FALSE, school().users.get("wangwu").get("enabled"));
        launcher.call("event", EVENT + "UpdateMemberEvent", "oldMember={\"id\":1004,\"loginName\":\"wangwu\",\"orgDepartmentId\":102}",
                "member={\"id\":1004,\"loginName\":\"wangwu\",\"name\":\"Wang Wu\",\"orgDepartmentId\":201,\"valid\":true}");
        assertFalse(school().users.containsKey("wangwu"));
    }

    @Test
    public void departmentChangesFollowItsSuperior() throws Exception {
        syncEast();
        launcher.call("event", EVENT + "MoveDepartmentEvent", "oldDepartment={\"id\":102}",
                "department={\"id\":102,\"name\":\"Records\",\"superior\":100,\"orgAccountId\":100}");
        assertEquals("Records", school().units.get("102").get("Name"));
        assertEquals("100", school().units.get("102").get("ParentCode"));
        launcher.call("event", EVENT + "UpdateDepartmentEvent", "oldDept={\"id\":102}",
                "dept={\"id\":102,\"name\":\"Records\",\"superior\":100,\"orgAccountId\":100,\"valid\":false}");
        assertFalse(school().units.containsKey("102"));
        assertFalse(school().users.containsKey("wangwu"));
        FlipInfo table = (FlipInfo) launcher.call("yxtSynManager", "showTable", "{}", "{\"id\":\"100\"}");
        WebDepartmentPO records = (WebDepartmentPO) table.getData().get(1);
        assertEquals("102", records.getId());
        assertEquals("0", records.getSynConfig());
    }

    @Test
    public void deletedDepartmentAndAccountLeaveTheSchool() throws Exception {
        syncEast();
        launcher.call("event", EVENT + "DeleteDepartmentEvent", "dept={\"id\":102,\"name\":\"Archives\"}");
        assertFalse(school().units.containsKey("102"));
        launcher.call("event", EVENT + "DeleteAccountEvent", "account={\"id\":100,\"name\":\"Rentedex East\"}");
        assertFalse(school().units.containsKey("100"));
        assertTrue(school().units.containsKey("101"));
    }

    @Test
    public void deletedAccountTakesItsDepartmentsOffTheSelection() throws Exception {
        register();
        launcher.call("yxtSynManager", "saveSynConfig", "{\"selectType\":\"account\",\"selectId\":\"-1\",\"checkedIds\":\"100\"}");
        assertEquals("0", launcher.call("yxtSynManager", "delAccount", "100"));
        assertTrue(((Map<?, ?>) launcher.call("guidMapper", "getAll", "before.department.yunxuetang")).isEmpty());
        launcher.call("yxtSynManager", "synSelected", "{}");
        assertFalse(school().units.containsKey("101"));
    }
}
