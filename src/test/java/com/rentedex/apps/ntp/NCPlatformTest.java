package com.rentedex.apps.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.nc.bo.NCMultiLedgerConf;
import com.rentedex.apps.nc.constants.OrgTriggerDate;
import com.rentedex.apps.nc.datasource.NCRentedexConfigDBSourceEventLisener;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.ponc6.NCOMDuty;
import com.rentedex.apps.nc.ponc6.NCOrgCorp;
import com.rentedex.apps.nc.ponc6.NCOrgSmUser;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.apps.ntp.base.ERPOrgCorp;
import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.manager.NCMultiJCManager;
import com.rentedex.apps.ntp.manager.NCOrgManager;
import com.rentedex.apps.ntp.manager.NCOrgSynRecordManager;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.NCOrgSynRecordWrap;
import com.rentedex.apps.ntp.scheduletask.NCScheduleTaskManager;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;
import com.rentedex.apps.ntp.vo.WebOrgAccount;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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

/** The NC plug-in from a start with its setting on, and the NC platform (ntp) from behind the product licence that keeps it from starting. */
public class NCPlatformTest {

    private static Launcher launcher;
    private static GenericApplicationContext ntp;

    @BeforeClass
    public static void loadThePlatform() throws Exception {
        launcher = Started.launcherWithNC();
        ntp = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(ntp).loadBeanDefinitions("classpath:plugin/ntp/spring/ntp-beans.xml");
        for (String name : ntp.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) ntp.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(ntp);
        ntp.refresh();
    }

    @AfterClass
    public static void back() {
        launcher.activate();
    }

    private static <T> T inTransaction(Callable<T> work) {
        return new TransactionTemplate((PlatformTransactionManager) ntp.getBean("transactionManager")).execute(status -> {
            try {
                return work.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static ModelAndView handle(String controller, String handler, String... nameValues) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i < nameValues.length; i += 2) {
            request.addParameter(nameValues[i], nameValues[i + 1]);
        }
        Object bean = ntp.getBean(controller);
        return (ModelAndView) bean.getClass().getMethod(handler, javax.servlet.http.HttpServletRequest.class,
                javax.servlet.http.HttpServletResponse.class).invoke(bean, request, new MockHttpServletResponse());
    }

    @Test
    public void theSettingStartsNCAndThePlatformStaysBehindTheLicence() {
        assertEquals("started", launcher.getPlugins().get("nc"));
        assertTrue(launcher.getPlugins().get("ntp").startsWith("not started"));
    }

    @Test
    public void theNCAccountSetComesFromTheSettings() throws Exception {
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:18097");
        System.setProperty("plugin_ntp.nc.accountcode", "design");
        try {
            NCMultiManager.getNewInstance(); // as after a change of the NC settings
            List<?> sets = (List<?>) launcher.call("ncPluginApi", "readNCMultiLedgerConf");
            NCMultiLedgerConf set = (NCMultiLedgerConf) sets.get(0);
            assertEquals("0001", set.getId());
            assertEquals("design", set.getAccountCode());
            assertEquals("http://localhost:18097", set.getUrl());
        } finally {
            System.clearProperty("plugin_ntp.nc.server.url.prefix");
            System.clearProperty("plugin_ntp.nc.accountcode");
        }
    }

    /** A sync record with one detail done and one failed; the log screen lists its details, or those of an action. */
    @Test
    public void theSyncLogListsTheDetailsOfARecord() throws Exception {
        final NCOrgSynRecord record = new NCOrgSynRecord();
        record.setIdIfNew();
        record.setMapType("NCCorpMapA8Account");
        NCOrgSynRecordWrap wrap = new NCOrgSynRecordWrap();
        wrap.setRecord(record);
        NCOrgSmUser added = new NCOrgSmUser();
        added.catchRecordDetail().setAction("新增");
        added.catchRecordDetail().appendData("张三");
        wrap.incOknum(added.getRecordDetail());
        NCOrgSmUser failed = new NCOrgSmUser();
        failed.catchRecordDetail().setAction("修改");
        wrap.incFailnum(failed.getRecordDetail());
        inTransaction(() -> {
            ((NCOrgSynRecordManager) ntp.getBean("ncOrgRecordManager")).saveValidRecord(record);
            return null;
        });

        List<?> all = (List<?>) handle("/ncSynchLog.do", "synchLogDetail", "recordId", record.getId().toString()).getModel().get("detailList");
        assertEquals(2, all.size());
        List<?> adds = (List<?>) handle("/ncSynchLog.do", "synchLogDetail", "recordId", record.getId().toString(), "expressionType", "option",
                "expressionValue", "新增").getModel().get("detailList");
        assertEquals(1, adds.size());
        assertEquals("新增  ——成功", ((NCOrgSynRecordDetail) adds.get(0)).getAction());
        NCOrgSynRecord saved = ((NCOrgSynRecordManager) ntp.getBean("ncOrgRecordManager")).getbyId(record.getId());
        assertEquals(2, saved.getTotal());
        assertEquals(1, saved.getFailnum());
        assertTrue(((List<?>) handle("/ncSynchLog.do", "synchLogDetail", "recordId", "1").getModel().get("detailList")).isEmpty());
    }

    /** A new sync record without an id is saved as a valid one and found again by the id it was given. */
    @Test
    public void aNewRecordWithoutAnIdIsSaved() throws Exception {
        final NCOrgSynRecord record = new NCOrgSynRecord();
        record.setMapType("NCCorpMapA8Account");
        inTransaction(() -> {
            ((NCOrgSynRecordManager) ntp.getBean("ncOrgRecordManager")).saveValidRecord(record);
            return null;
        });
        assertEquals(1, ((NCOrgSynRecordManager) ntp.getBean("ncOrgRecordManager")).getbyId(record.getId()).getIsValid());
    }

    /** Persons left out of the sync of a unit: saved from the filter screen, found again among the unit's persons. */
    @Test
    public void theFilteredPersonsAreTheSavedOnes() throws Exception {
        final NCOrgManager manager = (NCOrgManager) ntp.getBean("ncOrgManager");
        inTransaction(() -> {
            manager.saveFilderPerson("1001", new String[] {"psn1", "psn3"});
            return null;
        });
        List<ERPOrgPerson> persons = Arrays.<ERPOrgPerson>asList(person("psn1"), person("psn2"), person("psn3"));
        List<ERPOrgPerson> filtered = inTransaction(() -> manager.findFilderPerson(persons));
        assertEquals(2, filtered.size());
        assertEquals("psn3", filtered.get(1).getPkPsndoc());
        assertEquals("0", inTransaction(() -> manager.syncFilderState("1001", "dept1")));
    }

    /** The binding screen binds a member to the NC users that the NC server knows, and skips an unknown one. */
    @Test
    public void aMemberIsBoundToTheNCUsersThatNCKnows() throws Exception {
        NCServer nc = NCServer.start(0, "zhang=secret:Zhang San");
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:" + nc.getPort());
        System.setProperty("plugin_ntp.nc.accountcode", "design");
        System.setProperty("plugin_ntp.ntp.aancversion", "nc6");
        try {
            NCMultiManager.getNewInstance();
            V3xOrgMember admin = ((OrgManager) ntp.getBean("orgManager")).getMemberByLoginName("admin");
            MockHttpServletResponse response = new MockHttpServletResponse();
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.addParameter("id", admin.getId().toString());
            request.addParameter("valideLogin", "admin");
            request.addParameter("ncUserCodes", "zhang,nobody");
            request.addParameter("ncid", "NC_0001");
            Object controller = ntp.getBean("/ncUserMapper.do");
            inTransaction(() -> controller.getClass().getMethod("updateUserMapper", javax.servlet.http.HttpServletRequest.class,
                    javax.servlet.http.HttpServletResponse.class).invoke(controller, request, response));
            List<CtpOrgUserMapper> bound = ((UserMapperDao) ntp.getBean("userMapperDao")).getExLoginNamesByMemberId(admin.getId(), "NC_0001");
            assertEquals(1, bound.size());
            assertEquals("zhang", bound.get(0).getExLoginName());
            assertEquals("Uzhang", bound.get(0).getExUserId());
            assertEquals("update", request.getAttribute("oper")); // one code was skipped
        } finally {
            System.clearProperty("plugin_ntp.nc.server.url.prefix");
            System.clearProperty("plugin_ntp.nc.accountcode");
            System.clearProperty("plugin_ntp.ntp.aancversion");
            nc.stop();
        }
    }

    /** An NC account set added on the settings screen is listed with the default one; the id of the default one is refused. */
    @Test
    public void anAddedAccountSetIsListed() throws Exception {
        NCMultiJCManager manager = (NCMultiJCManager) ntp.getBean("ncMultiJCManager");
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("id", "0001");
        post.put("name", "Finance");
        assertEquals("ehrerror", manager.createNCConf(post));
        post.put("id", "0002");
        post.put("url", "http://localhost:18098");
        post.put("accountCode", "fin");
        post.put("sort", "5");
        post.put("enable", "true");
        post.put("description", "finance NC");
        post.put("codeflg", "");
        try {
            assertEquals(null, manager.createNCConf(post));
            NCMultiLedgerConf added = null;
            for (Object set : (List<?>) launcher.call("ncPluginApi", "readNCMultiLedgerConf")) {
                if ("0002".equals(((NCMultiLedgerConf) set).getId())) {
                    added = (NCMultiLedgerConf) set;
                }
            }
            assertEquals("http://localhost:18098", added.getUrl());
            assertEquals("fin", added.getAccountCode());
            assertEquals("Finance", added.getName());
        } finally {
            Map<String, Object> gone = new HashMap<String, Object>();
            gone.put("id", "0002");
            gone.put("name", "Finance");
            manager.deleteNCConf(Collections.singletonList(gone));
        }
    }

    /** An NC account set added without a description is saved and listed. */
    @Test
    public void anAccountSetWithoutADescriptionIsSaved() throws Exception {
        NCMultiJCManager manager = (NCMultiJCManager) ntp.getBean("ncMultiJCManager");
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("id", "0003");
        post.put("name", "Sales");
        post.put("url", "http://localhost:18099");
        post.put("accountCode", "sales");
        post.put("sort", "6");
        post.put("enable", "true");
        post.put("codeflg", "");
        try {
            assertEquals(null, manager.createNCConf(post));
            assertEquals("sales", manager.viewNCConf("0003").get("accountCode"));
        } finally {
            Map<String, Object> gone = new HashMap<String, Object>();
            gone.put("id", "0003");
            gone.put("name", "Sales");
            manager.deleteNCConf(Collections.singletonList(gone));
        }
    }

    /** The day and time of the automatic organisation sync are stored when both are valid, and left as they were when the hour is not. */
    @Test
    public void theAutoSyncTimeIsStoredOnlyWhenValid() throws Exception {
        final ConfigManager config = (ConfigManager) ntp.getBean("configManager");
        final NCScheduleTaskManager scheduler = (NCScheduleTaskManager) ntp.getBean("ncScheduler");
        final String category = "com.v3x.plugin.nc.Configuration";
        inTransaction(() -> {
            if (config.getConfigItem(category, "ORG_SYNC_DATE") == null) {
                config.addConfigItem(category, "ORG_SYNC_DATE", "everyday");
                config.addConfigItem(category, "ORG_SYNC_TIME", "23:30");
            }
            scheduler.setOrgTriggerDate(OrgTriggerDate.monday, 2, 30);
            scheduler.setOrgTriggerDate(OrgTriggerDate.friday, 25, 0);
            return null;
        });
        assertEquals("monday", config.getConfigItem(category, "ORG_SYNC_DATE").getConfigValue());
        assertEquals("2:30", config.getConfigItem(category, "ORG_SYNC_TIME").getConfigValue());
    }

    /** Where the NC settings name NC's database, the NC plug-in gives the DAO of the NC version a session factory over it
     *  (its tables made from that version's mappings), and the screen of a new organisation mapping lists NC's units from
     *  there: NC 5's units with accounts, NC 6's units. */
    @Test
    public void theNewMappingScreenListsTheUnitsOfNCsDatabase() throws Exception {
        String url = "jdbc:jtds:sqlserver://localhost:1433/nc";
        String[][] settings = {{"nc.isSynORG", "1"}, {"nc.db.driverClassName", "net.sourceforge.jtds.jdbc.Driver"}, {"nc.db.url", url},
                {"nc.db.username", "sa"}, {"nc.db.password", "nc"}, {"ntp.aancversion", null}};
        String[][] units = {{"nc5", "insert into bd_corp (pk_corp, unitname, unitcode, isseal, ishasaccount, dr) values (?, ?, ?, 'N', 'Y', 0)"},
                {"nc6", "insert into nc_org_corp (pk_corp, unitname, unitcode, enablestate, dr) values (?, ?, ?, 2, 0)"}};
        try {
            for (String[] version : units) {
                settings[5][1] = version[0];
                for (String[] setting : settings) {
                    System.setProperty("plugin_ntp." + setting[0], setting[1]);
                }
                ((NCRentedexConfigDBSourceEventLisener) ntp.getBean("rentedexDBSourceEventLisener")).initDBSource();
                ERPBaseBean.setERPDao();
                String unit = "U" + UUIDLong.longUUID();
                try (Connection nc = DriverManager.getConnection(url, "sa", "nc"); PreparedStatement insert = nc.prepareStatement(version[1])) {
                    insert.setString(1, unit);
                    insert.setString(2, "East Works " + version[0]);
                    insert.setString(3, "E" + unit);
                    insert.executeUpdate();
                }
                List<?> listed = (List<?>) handle("/ncOrgController.do", "addConfig").getModel().get("ncAccounts");
                assertTrue(version[0], listed.stream().anyMatch(u -> unit.equals(((ERPOrgCorp) u).getPkCorp())
                        && ("East Works " + version[0]).equals(((ERPOrgCorp) u).getUnitname())));
            }
        } finally {
            for (String[] setting : settings) {
                System.clearProperty("plugin_ntp." + setting[0]);
            }
        }
    }

    private static final String NC_DB = "jdbc:jtds:sqlserver://localhost:1433/nc";
    private static final String[][] NC_SETTINGS = {{"nc.isSynORG", "1"}, {"nc.db.driverClassName", "net.sourceforge.jtds.jdbc.Driver"},
            {"nc.db.url", NC_DB}, {"nc.db.username", "sa"}, {"nc.db.password", "nc"}};
    private static final String[][] NC_UNITS = {{"nc5", "insert into bd_corp (pk_corp, unitname, unitcode, isseal, ishasaccount, dr, ts) values (?, ?, ?, 'N', 'Y', 0, ?)",
            "insert into bd_deptdoc (pk_deptdoc, deptname, deptcode, pk_corp, canceled, hrcanceled, dr, ts) values (?, ?, ?, ?, 'N', 'N', 0, ?)",
            "insert into om_job (pk_om_job, jobname, jobcode, pk_corp, isabort, hrcanceled, dr, ts) values (?, ?, ?, ?, 'N', 'N', 0, ?)",
            "insert into bd_psndoc (pk_psndoc, psnname, psncode, pk_corp, ts, pk_psnbasdoc, pk_deptdoc, pk_om_job, psnclscope, indocflag, dr) values (?, ?, ?, ?, ?, ?, ?, ?, 0, 'Y', 0)",
            "insert into bd_psnbasdoc (pk_psnbasdoc, ts, dr) values (?, ?, 0)"},
            {"nc6", "insert into nc_org_corp (pk_corp, unitname, unitcode, enablestate, dr, ts) values (?, ?, ?, 2, 0, ?)",
            "insert into nc_org_dept (pk_deptdoc, deptname, deptcode, pk_corp, enablestate, dr, ts) values (?, ?, ?, ?, 2, 0, ?)",
            "insert into nc_org_job (pk_om_job, job_name, job_code, pk_corp, enablestate, dr, ts) values (?, ?, ?, ?, 2, 0, ?)",
            "insert into nc_person (pk_psndoc, psnname, psncode, pk_corp, ts, psnclscope, enablestate, dr) values (?, ?, ?, ?, ?, 0, 2, 0)",
            "insert into nc_person_job (pk_psndoc, pk_psnjob, pk_org, pk_dept, pk_post, is_main_job, end_flag, last_flag, dr) values (?, ?, ?, ?, ?, 'Y', 'N', 'Y', 0)"}};

    /** NC's database of this version in the NC settings, and in it a unit "West Works" with a department, a post and two
     *  persons (Zhao Liu's department is not in NC), mapped with its departments, posts and persons to an account of its own. */
    private static long westWorksMapped(String[] version) throws Exception {
        for (String[] setting : NC_SETTINGS) {
            System.setProperty("plugin_ntp." + setting[0], setting[1]);
        }
        System.setProperty("plugin_ntp.ntp.aancversion", version[0]);
        ((NCRentedexConfigDBSourceEventLisener) ntp.getBean("rentedexDBSourceEventLisener")).initDBSource();
        ERPBaseBean.setERPDao();
        long id = UUIDLong.longUUID();
        String ts = "2024-05-06 10:00:00";
        try (Connection nc = DriverManager.getConnection(NC_DB, "sa", "nc")) {
            insert(nc, version[1], "U" + id, "West Works", "W" + id, ts);
            insert(nc, version[2], "D" + id, "Foundry", "F" + id, "U" + id, ts);
            insert(nc, version[3], "J" + id, "Caster", "C" + id, "U" + id, ts);
            for (String[] person : new String[][] {{"P", "Wang Wu", "D"}, {"Q", "Zhao Liu", "gone"}}) {
                String pk = person[0] + id;
                if ("nc5".equals(version[0])) {
                    insert(nc, version[5], pk, ts);
                    insert(nc, version[4], pk, person[1], pk, "U" + id, ts, pk, person[2] + id, "J" + id);
                } else {
                    insert(nc, version[4], pk, person[1], pk, "U" + id, ts);
                    insert(nc, version[5], pk, "job" + pk, "U" + id, person[2] + id, "J" + id);
                }
            }
        }
        ((OrgManager) ntp.getBean("orgManager")).putEntity(new V3xOrgAccount(id, "A" + id, "West Works"));
        inTransaction(() -> handle("/ncOrgController.do", "createConfig", "orgId", String.valueOf(id), "ncId", "U" + id,
                "orgType", "com.rentedex.v3x.organization.domain.V3xOrgAccount", "department", "department", "post", "post", "people", "people"));
        return id;
    }

    /** The organisation is shared with the other tests: the NC settings go, and the account and what the sync made in it. */
    private static void removeWestWorks(List<Long> made) throws Exception {
        for (String[] setting : NC_SETTINGS) {
            System.clearProperty("plugin_ntp." + setting[0]);
        }
        System.clearProperty("plugin_ntp.ntp.aancversion");
        OrgManager orgManager = (OrgManager) ntp.getBean("orgManager");
        for (Long id : made) {
            List<V3xOrgEntity> entities = new ArrayList<V3xOrgEntity>(orgManager.getAllMembers(id, false));
            entities.addAll(orgManager.getAllDepartments(id));
            entities.addAll(orgManager.getAllPosts(id));
            entities.add(new V3xOrgAccount(id, "A" + id, "West Works"));
            for (V3xOrgEntity entity : entities) {
                orgManager.removeEntity(entity);
            }
        }
    }

    /** The manual organisation sync from NC's database (NC 5's, then NC 6's) into an account of its own, mapped with its
     *  departments, posts and persons: NC's department and post become the account's, its person a member there, each
     *  kind a record of the sync log; a person whose department NC does not hold is left out with the reason. The sync
     *  screen's own call, which names no account, only tells the user that nothing was synced. */
    @Test
    public void theManualSyncBringsAnNCUnitIntoItsAccount() throws Exception {
        OrgManager orgManager = (OrgManager) ntp.getBean("orgManager");
        NCOrgManager manager = (NCOrgManager) ntp.getBean("ncOrgManager");
        NCOrgSynRecordManager log = (NCOrgSynRecordManager) ntp.getBean("ncOrgRecordManager");
        List<Object[]> sent = ((UserMessageManager) ntp.getBean("userMessageManager")).getSent();
        List<Long> made = new ArrayList<Long>();
        try {
            for (String[] version : NC_UNITS) {
                long id = westWorksMapped(version);
                made.add(id);
                launcher.signIn("admin");
                handle("/ncAutoSynch.do", "synchOperation", "synchType", "hand", "orgIds", String.valueOf(id));
                for (int i = 0; i < 300 && manager.isSyningHand(); i++) {
                    Thread.sleep(100);
                }
                List<V3xOrgMember> members = orgManager.getAllMembers(id, false);
                assertEquals(version[0], 1, members.size());
                assertEquals("Wang Wu", members.get(0).getName());
                assertEquals("Foundry", orgManager.getDepartmentById(members.get(0).getOrgDepartmentId()).getName());
                assertEquals("Caster", orgManager.getPostById(members.get(0).getOrgPostId()).getName());
                NCOrgSynRecord people = log.getAll4ValidShow().stream()
                        .filter(r -> Long.valueOf(id).equals(r.getMapLocalId()) && r.getSynType() == NCOrgEntityEnum.people.key()).findFirst().get();
                assertTrue(log.getRecordDetailsByRecordId(people.getId()).stream().anyMatch(d -> d.getAction().startsWith("忽略")
                        && d.getData().contains("Zhao Liu") && d.getMemo().contains("部门没有同步")));
                assertEquals("[ntp.org.hand.complete.tip]", ((MessageContent) sent.get(sent.size() - 1)[0]).getParts().toString());
            }
            handle("/ncOrgController.do", "operation");
            for (int i = 0; i < 100 && manager.isSyningHand(); i++) {
                Thread.sleep(100);
            }
            assertEquals("[没有同步单位，不执行同步]", ((MessageContent) sent.get(sent.size() - 1)[0]).getParts().toString());
        } finally {
            removeWestWorks(made);
        }
    }

    /** The automatic sync, as the schedule starts it from the NC plug-in, syncs every mapped unit: NC 6's West Works
     *  brings its department, post and person into its account, and the run is in the sync log. */
    @Test
    public void theAutomaticSyncBringsInEveryMappedUnit() throws Exception {
        OrgManager orgManager = (OrgManager) ntp.getBean("orgManager");
        List<Long> made = new ArrayList<Long>();
        try {
            long id = westWorksMapped(NC_UNITS[1]);
            made.add(id);
            ((QuartzJob) launcher.getContext().getBean("ncOrgSyncTask")).execute(Collections.<String, String>emptyMap());
            List<V3xOrgMember> members = orgManager.getAllMembers(id, false);
            assertEquals(1, members.size());
            assertEquals("Wang Wu", members.get(0).getName());
            assertEquals("Foundry", orgManager.getDepartmentById(members.get(0).getOrgDepartmentId()).getName());
            assertEquals("Caster", orgManager.getPostById(members.get(0).getOrgPostId()).getName());
            assertTrue(((NCOrgSynRecordManager) ntp.getBean("ncOrgRecordManager")).getAll4ValidShow().stream()
                    .anyMatch(r -> Long.valueOf(id).equals(r.getMapLocalId()) && r.getSynType() == NCOrgEntityEnum.people.key()));
        } finally {
            removeWestWorks(made);
        }
    }

    /** An NC 5 person whose birth date NC holds in no readable form is still synced, without a birthday. */
    /** The auto-sync screen lists a mapped unit with the name of the account above it, the group, not its own. */
    @Test
    public void theAutoSyncScreenNamesTheAccountAboveAUnit() throws Exception {
        GuidMapper guidMapper = (GuidMapper) ntp.getBean("guidMapper");
        guidMapper.map(200L, "UWEST", "com.rentedex.v3x.organization.domain.V3xOrgAccount");
        try {
            List<?> listed = (List<?>) handle("/ncAutoSynch.do", "autoSynch").getModel().get("accountlist");
            WebOrgAccount west = listed.stream().map(a -> (WebOrgAccount) a)
                    .filter(a -> Long.valueOf(200L).equals(a.getV3xOrgAccount().getId())).findFirst().get();
            assertEquals("Rentedex Group", west.getSuperiorName());
        } finally {
            guidMapper.remove(200L, "UWEST", "com.rentedex.v3x.organization.domain.V3xOrgAccount");
        }
    }

    @Test
    public void aPersonWithAnUnreadableBirthDateIsSynced() throws Exception {
        OrgManager orgManager = (OrgManager) ntp.getBean("orgManager");
        List<Long> made = new ArrayList<Long>();
        try {
            long id = westWorksMapped(NC_UNITS[0]);
            made.add(id);
            try (Connection nc = DriverManager.getConnection(NC_DB, "sa", "nc")) {
                insert(nc, "update bd_psnbasdoc set birthdate = 'unknown' where pk_psnbasdoc = ?", "P" + id);
            }
            ((QuartzJob) launcher.getContext().getBean("ncOrgSyncTask")).execute(Collections.<String, String>emptyMap());
            List<V3xOrgMember> members = orgManager.getAllMembers(id, false);
            assertEquals(1, members.size());
            assertEquals("Wang Wu", members.get(0).getName());
            assertEquals(null, members.get(0).getProperty("birthday"));
        } finally {
            removeWestWorks(made);
        }
    }

    /** With levels not merged, a duty synced again keeps the name its level got: the duty's code before its name. */
    @Test
    public void aDutySyncedAgainKeepsItsUnmergedLevelName() throws Exception {
        OrgManager orgManager = (OrgManager) ntp.getBean("orgManager");
        GuidMapper guidMapper = (GuidMapper) ntp.getBean("guidMapper");
        NCOMDuty duty = new NCOMDuty();
        duty.setPkOmDuty("DUTY" + UUIDLong.longUUID());
        duty.setDutyCode("X9");
        duty.setTs("2024-05-06 10:00:00");
        System.setProperty("plugin_ntp.ntp.level.merge", "false");
        V3xOrgLevel level = null;
        try {
            for (int sync = 0; sync < 2; sync++) {
                duty.setDutyName("Manager"); // as read again from NC
                level = duty.createLevel(guidMapper, orgManager, null, new NCOrgCorp());
                assertEquals("X9Manager", level.getName());
                orgManager.putEntity(level);
                guidMapper.map(level.getId(), duty.getPkOmDuty(), "com.rentedex.v3x.organization.domain.V3xOrgLevel");
            }
        } finally {
            System.clearProperty("plugin_ntp.ntp.level.merge");
            guidMapper.removeByGuid(duty.getPkOmDuty(), "com.rentedex.v3x.organization.domain.V3xOrgLevel");
            if (level != null) {
                orgManager.removeEntity(level);
            }
        }
    }

    private static void insert(Connection db, String sql, String... values) throws Exception {
        try (PreparedStatement insert = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                insert.setString(i + 1, values[i]);
            }
            insert.executeUpdate();
        }
    }

    private static ERPOrgPerson person(String pk) {
        com.rentedex.apps.nc.ponc6.NCOrgPerson person = new com.rentedex.apps.nc.ponc6.NCOrgPerson();
        person.setPkPsndoc(pk);
        person.setPkCorp("1001");
        return person;
    }
}
