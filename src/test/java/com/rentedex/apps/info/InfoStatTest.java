package com.rentedex.apps.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The information statistics and the magazines' publishing dialog. */
public class InfoStatTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @After
    public void stop() {
        System.clearProperty("resourceCodes.admin");
    }

    /** An information of the department 101 reported at this time, adopted or not, with its scores when given. */
    private void reported(String at, int publishState, Double automatic, Double manual) {
        InfoSummary summary = new InfoSummary();
        summary.setNewId();
        summary.setSubject("Stat " + System.nanoTime());
        summary.setState(0);
        summary.setPublishState(publishState);
        summary.setOrgAccountId(100L);
        summary.setOrgDepartmentId(101L);
        summary.setStartUserId(1001L);
        summary.setReportDate(Timestamp.valueOf(at));
        DBAgent.save(summary);
        if (automatic != null) {
            InfoPublishScoreDetail detail = new InfoPublishScoreDetail();
            detail.setNewId();
            detail.setInfoId(summary.getId());
            detail.setScoreAutoMatic(automatic);
            detail.setScoreManual(manual);
            detail.setScoreTotal(automatic + manual);
            DBAgent.save(detail);
        }
    }

    @Test
    public void theStatisticsCountADepartmentsReportedAndAdoptedInformationAndAddItsWholeScores() throws Exception {
        String day = "19" + (70 + (int) (Math.random() * 29)) + "-0" + (1 + (int) (Math.random() * 9)) + "-1" + (int) (Math.random() * 9);
        reported(day + " 09:00:00", 1, 2.5, 3.5);
        reported(day + " 17:00:00", 0, null, null);
        reported(day + " 23:59:59", 1, 1.0, 0.0);
        reported(day.substring(0, 8) + "2" + day.substring(9) + " 10:00:00", 1, null, null);
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/info/infoStat.do", "listInfoSearchStat", "fromdate=" + day,
                "todate=" + day, "viewPeopleId=Department|101", "orgSelect=Administration")).get("model");
        List<?> row = (List<?>) ((Map<?, ?>) model.get("results")).get(101L);
        // reported, adopted, adoption rate, automatic score, manual score, the total of their whole parts
        assertEquals(Arrays.asList("3", "2", "66.67", "3.5", "3.5", "6"), Arrays.asList(String.valueOf(row.get(0)), String.valueOf(row.get(1)),
                row.get(2), String.valueOf(row.get(3)), String.valueOf(row.get(4)), String.valueOf(row.get(5))));
    }

    @Test
    public void aMonthWithoutInformationGivesZeroRateForTheUnit() throws Exception {
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/info/infoStat.do", "listInfoSearchStat", "fromdate=1960-01-01",
                "todate=1960-01-31")).get("model");
        assertEquals(Arrays.asList(0, 0, "0"), ((List<?>) ((Map<?, ?>) model.get("results")).get(100L)).subList(0, 3));
    }

    @Test
    public void theScoreScreenOpensOnANewScoreOfTheMembersUnit() throws Exception {
        System.setProperty("resourceCodes.admin", "F18_infoReport");
        Map<?, ?> screen = (Map<?, ?>) launcher.call("/info/score.do", "edit");
        assertEquals("apps/info/database/score/editScore", screen.get("view"));
        com.rentedex.apps.info.vo.InfoScoreVO score = (com.rentedex.apps.info.vo.InfoScoreVO) ((Map<?, ?>) screen.get("model")).get("score");
        assertNull(score.getId());
        assertEquals(Long.valueOf(100), score.getDomainId());
    }

    @Test
    public void aNewMagazineOpensWithTheMembersUnitAndDepartment() throws Exception {
        System.setProperty("resourceCodes.admin", "F18_magazineCreate");
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/info/magazine.do", "newMganzine")).get("model");
        assertEquals("Rentedex East", model.get("currentAccount"));
        assertEquals("Administration", model.get("currentDept"));
    }

    @Test
    public void theExportHasALinePerChosenDepartmentWithAColumnPerChosenMagazine() throws Exception {
        System.setProperty("resourceCodes.admin", "F18_infoStat");
        String day = "21" + (10 + (int) (Math.random() * 80)) + "-0" + (1 + (int) (Math.random() * 9)) + "-1" + (int) (Math.random() * 9);
        reported(day + " 09:00:00", 1, 2.5, 3.5);
        reported(day + " 17:00:00", 0, null, null);
        String csv = (String) launcher.call("/info/infoStat.do", "listInfoExcel", "fromdate=" + day, "todate=" + day,
                "viewPeopleId=Department|101", "orgSelect=Administration", "infoMagazineIds=1|Weekly");
        assertEquals(Arrays.asList("infosend.label.stat.range,报送数(条),采用数(条),采用率(%),Weekly(条),系统积分(分),手动评分(分),总分数(分),",
                "Administration,2,1,50.00,0,2.5,3.5,5"), Arrays.asList(csv.split("\n")).subList(1, 3));
    }

    /** The statistic published under this name to this range, as the member 1001 (of the department 101) sees it. */
    private Object publishedStatistic(String name, String range) throws Exception {
        launcher.call("/info/magazine.do", "publishMagazine", "publishMagazineDiv={\"openFromType\":4,\"publishToViewRangeIds\":\"" + range + "\"}",
                "infoStatData={\"statName\":\"" + name + "\",\"content\":\"<p>" + name + "</p>\"}");
        Object id = DBAgent.find("select id from InfoStat where name=:name", java.util.Collections.singletonMap("name", name)).get(0);
        return ((Map<?, ?>) ((Map<?, ?>) launcher.call("/info/infoStat.do", "showInfoStatView", "statId=" + id)).get("model")).get("infoStatView");
    }

    @Test
    public void aPublishedStatisticIsShownInItsRangeOnly() throws Exception {
        String name = "December " + System.nanoTime();
        assertEquals("<p>" + name + "</p>", publishedStatistic(name, "Department|101"));
        assertEquals("", publishedStatistic(name + " Sales", "Department|201"));
    }
}
