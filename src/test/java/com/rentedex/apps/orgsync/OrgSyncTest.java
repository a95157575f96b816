package com.rentedex.apps.orgsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.apps.orgsync.action.OrgSyncAction;
import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.datasource.OrgSyncDataSource;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.scheduletask.OrgSyncTask;
import com.rentedex.apps.orgsync.util.OrgSyncUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SAP organisation sync: its schedule screen, its connection check, and how an ERP department enters the organisation. */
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
}
