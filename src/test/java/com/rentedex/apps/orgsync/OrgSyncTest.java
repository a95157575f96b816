package com.rentedex.apps.orgsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.rentedex.apps.orgsync.action.OrgSyncAction;
import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.mamger.OrgSyncManager;
import com.rentedex.apps.orgsync.mamger.OrgSyncRecordManager;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncPost;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.scheduletask.OrgSyncTask;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.SapServer;
import com.rentedex.stubs.Started;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SAP organisation sync: its schedule screen, its connection check, how an ERP department enters the organisation, and a sync from the SAP stand-in. */
public class OrgSyncTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void scheduleIsSetFromTheScreenAndKeptForTheNextStart() throws Exception {
        assertEquals("started", launcher.getPlugins().get("orgsync"));
        launcher.call("/orgSyncController.do", "operation", "synchType=auto", "synchTimeType=setTime", "type=3", "hour=7", "min=45", "isStart=1");
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/orgSyncController.do", "operation", "synchType=auto",
                "synchTimeType=intervalTime", "intervalDay=1", "intervalHour=2", "intervalMin=30", "isStart=1")).get("model");
        assertEquals(1, model.get("intervalDay"));
        assertEquals(2, model.get("intervalHour"));
        assertEquals(30, model.get("intervalMin"));
        assertEquals(1, model.get("synchTimeType"));
        assertEquals(true, model.get("isStart"));
        // a new start begins with the defaults, then the schedule manager's init loads what was saved and schedules the sync
        OrgSyncTask.setTriggerDate(OrgSyncConstants.OrgTriggerDate.everyday);
        OrgSyncTask.setTriggerTime(23, 30);
        OrgSyncTask.setIntervalTime(0, 10);
        launcher.call("orgScheduleTaskManager", "init");
        model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/orgSyncController.do", "SyncOpt")).get("model");
        assertEquals(Arrays.asList(3, 7, 45, 1, 2, 30, true), Arrays.asList(model.get("type"), model.get("hour"), model.get("min"),
                model.get("intervalDay"), model.get("intervalHour"), model.get("intervalMin"), model.get("isStart")));
        assertEquals((26 * 60 + 30) * 60 * 1000L, QuartzHolder.getQuartzJob("OrgSyncTask")[4]);
    }

    @Test
    public void anHourOutOfRangeLeavesTheSyncTimeAsItWas() throws Exception {
        launcher.call("/orgSyncController.do", "operation", "synchType=auto", "synchTimeType=setTime", "type=3", "hour=7", "min=45", "isStart=1");
        launcher.call("/orgSyncController.do", "operation", "synchType=auto", "synchTimeType=setTime", "type=5", "hour=25", "min=10", "isStart=1");
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/orgSyncController.do", "SyncOpt")).get("model");
        assertEquals(Arrays.asList(3, 7, 45), Arrays.asList(model.get("type"), model.get("hour"), model.get("min")));
    }

    @Test
    public void postWithTheSameNameButANewCodeIsChanged() throws Exception {
        OrgSyncAction action = (OrgSyncAction) launcher.getContext().getBean("orgSyncPostAction");
        V3xOrgPost post = new V3xOrgPost();
        post.setName("Fleet Planner");
        post.setCode("J-OLD");
        post.setEnabled(true);
        post.setOrgAccountId(100L);
        OrgSyncPost sapPost = new OrgSyncPost();
        sapPost.setEntityName("Fleet Planner");
        sapPost.setEntityCode("J-NEW");
        assertFalse(action.isChanged(OrgSyncUtil.getOrgSyncDataSource(), 100L, 0L, post, sapPost, 0).isEmpty());
    }

    @Test
    public void personWhoseMainJobEndedLosesHisPost() throws Exception {
        OrgSyncAction action = (OrgSyncAction) launcher.getContext().getBean("orgSyncPsnAction");
        OrgSyncDataSource source = OrgSyncUtil.getOrgSyncDataSource();
        source.setMappingType(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
        source.setMom("people.");
        source.setComm("");
        V3xOrgMember member = new V3xOrgMember();
        member.setName("Sync Leaver");
        member.setCode("S-LEAVE");
        member.setOrgAccountId(100L);
        member.setOrgPostId(7001L);
        member.setOrgLevelId(-1L);
        member.setGender(1);
        member.setEnabled(true);
        OrgSyncPsn psn = new OrgSyncPsn();
        psn.setPSNNAME("Sync Leaver");
        psn.setPSNCODE("S-LEAVE");
        psn.setSEX("男");
        OrgSyncJob ended = new OrgSyncJob();
        ended.setISMAINJOB("Y");
        ended.setENDDATE("20240630");
        psn.setJob(Arrays.asList(ended));
        assertEquals("主岗改变", action.isChanged(source, 100L, 0L, member, psn, 0));
    }

    @Test
    public void connectionCheckNamesTheMissingSettings() throws Exception {
        assertEquals("false:服务地址不能为空,系统编码不能为空,用户名称不能为空,用户密码不能为空!", launcher.call("sapApi", "getSynMethodConnect"));
    }

    @Test
    public void departmentComesUnderItsAccountOrItsMappedParent() throws Exception {
        OrgSyncAction action = (OrgSyncAction) launcher.getContext().getBean("orgSyncDeptAction");
        OrgSyncDataSource source = OrgSyncUtil.getOrgSyncDataSource();
        source.setMappingType(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
        OrgSyncDept top = new OrgSyncDept();
        top.setDEPTCODE("D-SYNC-1");
        top.setDEPTNAME("Sync Logistics");
        top.setDR("0");
        V3xOrgDepartment made = (V3xOrgDepartment) action.createA8Entity(source, 100L, 0L, top, 0);
        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        try {
            assertEquals("D-SYNC-1", made.getCode());
            assertEquals(Long.valueOf(100L), made.getSuperior());
            assertEquals(true, made.getEnabled());
            OrgSyncDept child = new OrgSyncDept();
            child.setDEPTCODE("D-SYNC-2");
            child.setDEPTNAME("Sync Depot");
            child.setPK_FATHEDEPT("NO-SUCH-PARENT");
            try {
                action.createA8Entity(source, 100L, 0L, child, 1);
                fail("a department whose parent is not synced yet may not be made");
            } catch (Exception e) {
                assertEquals(ResourceUtil.getString("orgsync.org.sync.notfundpdept"), e.getMessage());
            }
        } finally {
            org.removeEntity(made);
        }
    }

    @Test
    public void syncReadsTheSapSystemsOrganisationIntoTheMembers() throws Exception {
        SapServer sap = SapServer.start(0, "800", "ZHRI_OA_105", OrgSyncTest.class.getResourceAsStream("/host/sap-org.txt"));
        sap.getUsers().put("rfcuser", "init1234");
        String[] settings = {"jco.portbase", String.valueOf(sap.getPort()), "plugin_orgsync.orgsync.jco.sapip", "localhost",
                "plugin_orgsync.orgsync.jco.sapsyscode", "00", "plugin_orgsync.orgsync.jco.sapgroup", "800", "plugin_orgsync.orgsync.jco.sapusercode",
                "rfcuser", "plugin_orgsync.orgsync.jco.sapuserpwd", "init1234", "plugin_orgsync.orgsync.jco.sapmethedname", "ZHRI_OA_105"};
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        try {
            assertEquals("true", launcher.call("sapApi", "getSynMethodConnect"));
            launcher.call("/orgSyncController.do", "createConfig", "orgType=setV3xOrgAccount", "orgId=100", "ncId=C900", "department=department",
                    "post=post", "level=level", "people=people");
            assertEquals("[Chen Hai(P901(C900)) 新建成功, Lin Bo(P902(C900)) 新建成功, Xu Mei(P903(C900)) 新建成功]", syncedPeople().toString());
            V3xOrgMember lin = org.getMemberByLoginName("S902");
            assertEquals(Arrays.asList("Lin Bo", 100L, "Fleet Finance", "Fleet Accountant", "Fleet Staff"), Arrays.asList(lin.getName(),
                    lin.getOrgAccountId(), org.getDepartmentById(lin.getOrgDepartmentId()).getName(),
                    org.getPostById(lin.getOrgPostId()).getName(), org.getLevelById(lin.getOrgLevelId()).getName()));
            assertEquals("[Chen Hai(P901(C900)) 没有变化, Lin Bo(P902(C900)) 没有变化, Xu Mei(P903(C900)) 没有变化]", syncedPeople().toString());
            System.setProperty("plugin_orgsync.orgsync.jco.sapuserpwd", "wrong");
            assertEquals("false:com.sap.conn.jco.JCoException  JCO_ERROR_LOGON_FAILURE  Name or password is incorrect (repeat logon)",
                    launcher.call("sapApi", "getSynMethodConnect"));
        } finally {
            for (int i = 0; i < settings.length; i += 2) {
                System.clearProperty(settings[i]);
            }
            sap.stop();
            for (String login : new String[] {"S901", "S902", "S903"}) {
                V3xOrgMember made = org.getMemberByLoginName(login);
                if (made != null) {
                    for (Object entity : Arrays.asList(made, org.getDepartmentById(made.getOrgDepartmentId()), org.getPostById(made.getOrgPostId()),
                            org.getLevelById(made.getOrgLevelId()))) {
                        if (entity != null) {
                            org.removeEntity((com.rentedex.ctp.organization.bo.V3xOrgEntity) entity);
                        }
                    }
                }
            }
        }
    }

    /** Runs the sync job, waits for it, and gives what its latest record of members names: each one and what was done. */
    private Set<String> syncedPeople() throws Exception {
        launcher.call("orgSyncTask", "execute", "{}");
        OrgSyncManager sync = (OrgSyncManager) launcher.getContext().getBean("orgSyncManager");
        while (sync.isSyningHand()) {
            Thread.sleep(50);
        }
        OrgSyncRecordManager records = (OrgSyncRecordManager) launcher.getContext().getBean("orgSyncRecordManager");
        Set<String> done = new TreeSet<String>();
        for (OrgSyncRecordDetail detail : records.getRecordDetailsByRecordId(
                records.getAfterDt4ValidBySynTypeShow(com.rentedex.apps.orgsync.util.OrgEntityEnum.people.getKey(), "2000-1-1 0:0:0").get(0).getId())) {
            done.add(detail.getData() + " " + detail.getAction().trim());
        }
        return done;
    }
}
