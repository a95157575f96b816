package com.rentedex.apps.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.lbs.bo.MAttendanceSearch;
import com.rentedex.apps.lbs.bo.MLbsAuthor;
import com.rentedex.apps.lbs.bo.MLbsInfoPo;
import com.rentedex.apps.lbs.po.MLbsAuthorScope;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class LbsTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from MLbsAuthorScope");
        jdbc.update("delete from MLbsSupplierBase");
        jdbc.update("delete from cmp_lbs_base where id between 7300 and 7399");
    }

    /** A check-in (category 36) of this member in this department at this time. */
    private void checkIn(long id, long owner, long department, String time, String address) {
        jdbc.update("insert into cmp_lbs_base (id, owner_id, dpt_id, category, lbs_type, state, lbs_address_type, create_date, lbs_addr,"
                + " lbs_longitude, lbs_latitude) values (?, ?, ?, 36, 0, 2, 2, ?, ?, 104.06, 30.67)", id, owner, department, Timestamp.valueOf(time), address);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void authorizationIsAddedListedRefusedTwiceAndDeleted() throws Exception {
        assertEquals("m1.lbs.author.add.success", launcher.call("mLbsAuthorManager", "createAuthorScope",
                "{\"authorUserId\":\"1002\",\"authorUserName\":\"Zhang San\",\"scopesIds\":\"Department|101,Member|1004\"}"));
        assertEquals("m1.lbs.author.memberauthored Zhang San", launcher.call("mLbsAuthorManager", "createAuthorScope",
                "{\"authorUserId\":\"1002\",\"authorUserName\":\"Zhang San\",\"scopesIds\":\"Member|1004\"}"));
        List<MLbsAuthor> all = ((FlipInfo) launcher.call("mLbsAuthorManager", "getAll", "{\"page\":1,\"size\":20}", "{}")).getData();
        assertEquals(1, all.size());
        assertEquals("Zhang San", all.get(0).getAuthorUserName());
        assertEquals("Administration,Wang Wu", all.get(0).getScopes());

        List<String> names = new ArrayList<String>();
        for (V3xOrgMember member : (List<V3xOrgMember>) launcher.call("mLbsAuthorManager", "getScopesMemberList", "1002", "100")) {
            names.add(member.getName());
        }
        assertTrue(names.toString(), names.contains("Wang Fang") && names.contains("Wang Wu"));

        launcher.call("mLbsAuthorManager", "deleteScopes", "[\"1002\", \"x\"]");
        assertNull(launcher.call("mLbsAuthorManager", "getScopes", "1002", "100"));
        assertTrue(((List<?>) launcher.call("mLbsAuthorManager", "getScopesMemberList", "1002", "100")).isEmpty());
    }

    @Test
    public void editingKeepsTheRecordAndChangesItsScope() throws Exception {
        launcher.call("mLbsAuthorManager", "createAuthorScope", "{\"authorUserId\":\"1004\",\"scopesIds\":\"Member|1001\"}");
        assertEquals("m1.lbs.author.edit.success", launcher.call("mLbsAuthorManager", "createAuthorScope",
                "{\"authorUserId\":\"1004\",\"oprType\":\"2\",\"scopesIds\":\"Department|102\"}"));
        MLbsAuthorScope scope = (MLbsAuthorScope) launcher.call("mLbsAuthorDao", "getScope", "1004");
        assertEquals("Department|102", scope.getScopeIds());
        assertTrue(scope.getUpdateDate() != null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchFindsTheCheckInsOfTheChosenMembersInTheTimeRangeOnly() throws Exception {
        checkIn(7301, 1004, 102, "2026-03-02 09:00:00", "Harbour Road 1");
        checkIn(7302, 1004, 102, "2025-03-02 09:00:00", "Old Road 2");
        checkIn(7303, 1002, 101, "2026-03-02 09:30:00", "Hill Street 3");
        FlipInfo info = (FlipInfo) launcher.call("mLbsRecordManager", "searchAttendanceList",
                "{\"ownerId\":\"1004\",\"departmentId\":\"\",\"startTime\":\"2026-01-01\",\"endTime\":\"2026-12-31\",\"startIndex\":0,\"size\":20}");
        List<MAttendanceSearch> found = info.getData();
        assertEquals(1, found.size());
        assertEquals("Harbour Road 1", found.get(0).getLbsAddr());
        assertEquals("Wang Wu", found.get(0).getBelongUserName());
        assertEquals("Archives", found.get(0).getBelongUserDeptmentName());

        // department 101 reaches department 102 below it; without a member, department or time nothing is listed
        info = (FlipInfo) launcher.call("mLbsRecordManager", "searchAttendanceList",
                "{\"ownerId\":\"\",\"departmentId\":\"101\",\"startTime\":\"2026-01-01\",\"endTime\":\"2026-12-31\",\"startIndex\":0,\"size\":20}");
        assertEquals(2, info.getData().size());
        info = (FlipInfo) launcher.call("mLbsRecordManager", "searchAttendanceList", "{\"startIndex\":0,\"size\":20}");
        assertTrue(info.getData().isEmpty());
        // times that cannot be read are no filter either: nothing is listed
        info = (FlipInfo) launcher.call("mLbsRecordManager", "searchAttendanceList",
                "{\"startTime\":\"2026/01/01\",\"endTime\":\"2026/12/31\",\"startIndex\":0,\"size\":20}");
        assertTrue(info.getData().isEmpty());

        Map<String, Object> page = (Map<String, Object>) launcher.call("/m1/lbsRecordController.do", "indexSearchList",
                "peopleId=", "departmentId=", "fromTime=2026-03-01", "toTime=2026-03-31");
        assertEquals("apps/m1/lbs/mCmpLbsSearchList", page.get("view"));
        assertEquals(2, ((Map<String, Object>) page.get("model")).get("resultCount"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSignedInMembersCheckInsOfThisMonthAreListedWithTheirDepartment() throws Exception {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 60000));
        checkIn(7311, 1001, 101, now, "Office 5");
        List<MLbsInfoPo> rows = ((FlipInfo) launcher.call("mLbsRecordManager", "getLbsInfoList", "{\"page\":1,\"size\":20}", "{}")).getData();
        MLbsInfoPo mine = null;
        for (MLbsInfoPo row : rows) {
            if (row.getLbsId() == 7311) {
                mine = row;
            }
        }
        assertEquals("Wang Fang", mine.getUserName());
        assertEquals("Administration", mine.getDptName());
        assertEquals("Office 5", mine.getLbsAddr());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void supplierDefaultsToGaodeUntilOneIsSaved() throws Exception {
        Map<String, Object> model = (Map<String, Object>) ((Map<String, Object>) launcher.call("/m1/lbsSupplierController.do", "index")).get("model");
        assertEquals(1, model.get("type"));
        model = (Map<String, Object>) ((Map<String, Object>) launcher.call("/m1/lbsSupplierController.do", "setSupplier", "id=77", "supplierS=2")).get("model");
        assertEquals(2, model.get("type"));
        assertEquals(77L, model.get("entityId"));
        // a type that is no number is refused and not saved
        try {
            launcher.call("/m1/lbsSupplierController.do", "setSupplier", "id=77", "supplierS=x");
            fail("a type that is no number is refused");
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid supplier id or type", e.getMessage());
        }
        assertEquals(2, ((Map<String, Object>) ((Map<String, Object>) launcher.call("/m1/lbsSupplierController.do", "index")).get("model")).get("type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sectionsFrameTheRecordPagesAtTheirHeight() throws Exception {
        IframeTemplete list = (IframeTemplete) launcher.call("lbsListSection", "projection", "{\"columnsCount\":\"5\"}");
        assertEquals("185", list.getHeight());
        assertTrue(list.getUrl(), list.getUrl().contains("method=lbsListFrame&columns=userName,dptName,createDate,lbsAddr&columnsCount=5"));
        assertEquals("310", ((IframeTemplete) launcher.call("lbsListSection", "projection", "{}")).getHeight());
        assertEquals("260", ((IframeTemplete) launcher.call("lbsMapChartSection", "projection", "{\"columnsHeight\":\"260\"}")).getHeight());
        assertEquals("apps/m1/lbs/lbsAuthor", ((Map<String, Object>) launcher.call("/m1/lbsAuthorController.do", "index")).get("view"));
    }
}
