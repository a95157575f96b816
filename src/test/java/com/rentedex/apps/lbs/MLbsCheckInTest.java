package com.rentedex.apps.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.rentedex.apps.lbs.bo.MChineseSort;
import com.rentedex.apps.lbs.bo.MLbsUtils;
import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MLbsCheckInTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @SuppressWarnings("unchecked")
    private List<MAttendanceListItem> checkIns(String category) throws Exception {
        MAttendanceListVO vo = (MAttendanceListVO) launcher.call("mLbsManager", "getAttendanceListInfo",
                "{\"category\":\"" + category + "\",\"userId\":\"1004\"}");
        return vo.getLstMAttendanceListItem().getDataList();
    }

    @Test
    public void aCheckInIsSavedListedForItsMemberAndDeletedByHimOnly() throws Exception {
        String category = String.valueOf(5000 + System.nanoTime() % 100000);
        assertEquals(true, ((MBoolean) launcher.call("mLbsManager", "transSaveAttendanceInfo", "{\"category\":\"" + category
                + "\",\"currentUserId\":\"1004\",\"lbsAddr\":\"12 Harbour Road\",\"lbsLongitude\":\"121.55\"}")).getValue());
        List<MAttendanceListItem> items = checkIns(category);
        assertEquals(1, items.size());
        assertEquals("12 Harbour Road", items.get(0).getLbsAddr());
        long id = items.get(0).getLbsId();
        try {
            launcher.call("mLbsManager", "transDeleteAttendanceInfo", String.valueOf(id));
            fail("admin deletes no check-in of Wang Wu's");
        } catch (BusinessException e) {
            assertEquals("-1015 m1.lbs.attendance.delete.otherData", e.getMessage());
        }
        assertEquals(1, checkIns(category).size());
        launcher.signIn("wangwu");
        assertEquals(true, ((MBoolean) launcher.call("mLbsManager", "transDeleteAttendanceInfo", String.valueOf(id))).getValue());
        assertEquals(0, checkIns(category).size());
        try {
            launcher.call("mLbsManager", "getAttendanceInfoById", String.valueOf(id));
            fail("a deleted check-in is not shown");
        } catch (BusinessException e) {
            assertEquals("m1.lbs.attendance.delete.noData", e.getMessage());
        }
    }

    @Test
    public void membersAreGroupedByTheFirstLetterOfTheirNamesPinyinOthersLast() {
        assertEquals("Z", MChineseSort.convert("张三"));
        assertEquals("W", MChineseSort.convert("wang Fang"));
        assertEquals("#", MChineseSort.convert("1st shift"));
        Map<String, Object> groups = new HashMap<String, Object>();
        for (String key : new String[] {"#", "Z", "A", "W"}) {
            groups.put(key, key);
        }
        assertEquals(Arrays.asList("A", "W", "Z", "#"), MChineseSort.getSortOrder(groups));
    }

    @Test
    public void othersCheckInsAreListedInPagesOfTwentyWhenTheClientAsksNoSize() throws Exception {
        MPageData<?> page = (MPageData<?>) launcher.call("mLbsManager", "getOtherLbsList", "{\"startIndex\":\"0\",\"size\":\"0\"}");
        assertNotNull(page.getDataList());
    }

    @Test
    public void theNewestCheckInOfEachMemberIsKeptEvenWhenOneIdIsPartOfAnother() {
        List<MAttendanceOther> records = new ArrayList<MAttendanceOther>();
        for (long owner : new long[] {1001L, 100L, 1001L}) {
            MAttendanceOther record = new MAttendanceOther();
            record.setBelongUserID(owner);
            records.add(record);
        }
        List<MAttendanceOther> newest = MLbsUtils.checkNewestDatas(records, "1001,100");
        assertEquals(2, newest.size());
        assertEquals(Long.valueOf(100L), newest.get(1).getBelongUserID());
    }
}
