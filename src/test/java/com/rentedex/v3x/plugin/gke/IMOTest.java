package com.rentedex.v3x.plugin.gke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.stubs.ImoServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;
import com.rentedex.v3x.imo.manager.IMOAutoSycManager;
import com.rentedex.v3x.imo.util.IMOConfig;
import com.rentedex.v3x.imo.util.MessageEncoderMD5;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The IMO plug-in of part 009 (the IM organisation sync beside GKE's), against a fresh IMO server stand-in each test. */
public class IMOTest {

    private Launcher launcher;
    private ImoServer imo;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        imo = ImoServer.start(0);
        IMOConfig.SERVER = "localhost:" + imo.getPort();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from ctp_guid_mapper where module like '%.imo'");
        launcher.call("imoSynchronManager", "init");
    }

    @After
    public void stop() throws Exception {
        launcher.call("/imo.do", "startAutoSynchron", "0", "0", "0", "1");
        imo.stop();
        IMOConfig.SERVER = SystemProperties.getInstance().getProperty("imo.host");
    }

    private Map<?, ?> model(String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = "/imo.do";
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    /** The IMO id of an A8 id (type 0 account, 1 department, 2 member), "false" where none. */
    private String imoId(String a8Id, String a8Type) throws Exception {
        return (String) launcher.call("imoSynchronManager", "getImoIdByRelevance", a8Id, a8Type);
    }

    private IMOAutoSycManager autoSync() {
        return (IMOAutoSycManager) launcher.getContext().getBean("imoAutoSynManager");
    }

    private OrgManager org() {
        return (OrgManager) launcher.getContext().getBean("orgManager");
    }

    @Test
    public void selectedDepartmentIsSentBelowTheUnitsAboveIt() throws Exception {
        launcher.call("/imo.do", "saveAccountAndDept", "accountId=100", "id=102");
        assertEquals(Boolean.TRUE, launcher.call("imoSynchronManager", "isSynDept", "{\"id\":102,\"name\":\"Archives\",\"orgAccountId\":100}"));
        Map<String, Map<String, String>> depts = imo.getDepts();
        assertEquals("Archives", depts.get(imoId("102", "1")).get("name"));
        assertEquals(imoId("101", "1"), depts.get(imoId("102", "1")).get("pdid"));
        assertEquals(imoId("100", "0"), depts.get(imoId("101", "1")).get("pdid"));
        assertEquals(imoId("1", "0"), depts.get(imoId("100", "0")).get("pdid"));
        assertEquals("0", depts.get(imoId("1", "0")).get("pdid"));
        List<?> rows = (List<?>) model("showChildDeptInfo", "id=100").get("deptlist");
        IMOSynedDateValueBean administration = (IMOSynedDateValueBean) rows.get(0);
        IMOSynedDateValueBean archives = (IMOSynedDateValueBean) rows.get(1);
        assertEquals(IMOSynedDateValueBean.SYNSTATE_NOT + IMOSynedDateValueBean.ISSYNEDSTATE_HAS, administration.getSynState() + administration.getIsSynedState());
        assertEquals(IMOSynedDateValueBean.SYNSTATE_HAS + IMOSynedDateValueBean.ISSYNEDSTATE_HAS, archives.getSynState() + archives.getIsSynedState());
        assertEquals(Boolean.FALSE, launcher.call("imoSynchronManager", "isSynDept", "{\"id\":201,\"name\":\"Sales\",\"orgAccountId\":200}"));
        assertEquals("false", imoId("201", "1"));
    }

    @Test
    public void accountStateKeepsTheTickedAccountsOnly() throws Exception {
        launcher.call("/imo.do", "saveAccountState", "id=200");
        List<?> accounts = (List<?>) model("showAccountState").get("accountlist");
        assertEquals("100" + IMOSynedDateValueBean.SYNSTATE_NOT, ((IMOSynedDateValueBean) accounts.get(0)).getA8Id() + ((IMOSynedDateValueBean) accounts.get(0)).getSynState());
        assertEquals("200" + IMOSynedDateValueBean.SYNSTATE_HAS, ((IMOSynedDateValueBean) accounts.get(1)).getA8Id() + ((IMOSynedDateValueBean) accounts.get(1)).getSynState());
        List<?> synced = (List<?>) model("autoSynchronList").get("list");
        assertEquals(2, synced.size());
        assertEquals("1" + IMOSynedDateValueBean.ISSYNEDSTATE_NOT, ((IMOSynedDateValueBean) synced.get(0)).getA8Id() + ((IMOSynedDateValueBean) synced.get(0)).getIsSynedState());
        assertEquals("200" + IMOSynedDateValueBean.ISSYNEDSTATE_NOT, ((IMOSynedDateValueBean) synced.get(1)).getA8Id() + ((IMOSynedDateValueBean) synced.get(1)).getIsSynedState());
    }

    @Test
    public void autoSyncNeedsASelectionAndStartsOnce() throws Exception {
        assertEquals("org.synchron.autoalert", launcher.call("/imo.do", "startAutoSynchron", "0", "0", "10", "0"));
        launcher.call("/imo.do", "saveAccountAndDept", "accountId=100", "id=102");
        assertEquals("org.alert.invalid.time", launcher.call("/imo.do", "startAutoSynchron", "0", "0", "0", "0"));
        assertEquals("org.synchron.autosuccess", launcher.call("/imo.do", "startAutoSynchron", "0", "1", "30", "0"));
        assertEquals("org.synchron.autosyned [0synchron.day1synchron.hour30]", launcher.call("/imo.do", "startAutoSynchron", "0", "0", "10", "0"));
        assertEquals(Boolean.TRUE, model("toAutoSynchron").get("isAutoSynFlag"));
        assertEquals("org.synchron.autocancel", launcher.call("/imo.do", "startAutoSynchron", "0", "0", "10", "1"));
        assertEquals(Boolean.TRUE, launcher.call("imoAutoSynTimer", "service"));
    }

    @Test
    public void membersAreSyncedOnlyInSelectedDepartments() throws Exception {
        launcher.call("/imo.do", "saveAccountAndDept", "accountId=100", "id=102");
        autoSync().synchronMemberEntity((Object) org().getMemberById(1004L));
        String wangwu = imoId("1004", "2");
        assertEquals("wangwu", imo.getUsers().get(wangwu).get("account"));
        assertEquals(imoId("102", "1"), imo.getUsers().get(wangwu).get("did"));
        autoSync().synchronMemberEntity((Object) org().getMemberById(1001L));
        assertEquals("false", imoId("1001", "2"));
        launcher.call("/imo.do", "saveAccountAndDept", "accountId=100");
        autoSync().synchronMemberEntity((Object) org().getMemberById(1004L));
        assertFalse(imo.getUsers().containsKey(wangwu));
        assertEquals("false", imoId("1004", "2"));
    }

    @Test
    public void deletionsEmptyADepartmentBeforeRemovingIt() throws Exception {
        launcher.call("/imo.do", "saveAccountAndDept", "accountId=100", "id=102");
        autoSync().synchronMemberEntity((Object) org().getMemberById(1004L));
        String archives = imoId("102", "1");
        autoSync().deleteDepartment(org().getDepartmentById(102L));
        assertTrue(imo.getDepts().containsKey(archives));
        autoSync().deletMember(org().getMemberById(1004L));
        autoSync().deleteDepartment(org().getDepartmentById(102L));
        assertFalse(imo.getDepts().containsKey(archives));
        assertEquals("false", imoId("102", "1"));
        autoSync().synchronMemberEntity((Object) org().getMemberById(1004L));
        autoSync().deleteAccount(org().getAccountById(100L));
        assertEquals("[" + imoId("1", "0") + "]", imo.getDepts().keySet().toString());
        assertTrue(imo.getUsers().isEmpty());
        assertFalse(((Map<?, ?>) launcher.call("guidMapper", "getAll", "before.account.imo")).containsKey(100L));
    }

    @Test
    public void passwordChangeReachesTheServerAsItsDigest() throws Exception {
        launcher.call("/imo.do", "saveAccountAndDept", "accountId=100", "id=102");
        autoSync().synchronMemberEntity((Object) org().getMemberById(1004L));
        assertEquals(Boolean.TRUE, launcher.call("imoSynchronManager", "changePassword", "{\"loginName\":\"wangwu\",\"password\":\"s3cret\"}"));
        assertEquals(MessageEncoderMD5.getMD5("s3cret".getBytes()), imo.getUsers().get(imoId("1004", "2")).get("pwd"));
        assertEquals(Boolean.FALSE, launcher.call("imoSynchronManager", "changePassword", "{\"loginName\":\"nobody\",\"password\":\"s3cret\"}"));
    }
}
