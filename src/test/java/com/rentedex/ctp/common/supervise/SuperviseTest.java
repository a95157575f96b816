package com.rentedex.ctp.common.supervise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.supervise.dao.SuperviseDao;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class SuperviseTest {

    private Launcher launcher;
    private SuperviseManager manager;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        manager = (SuperviseManager) launcher.getContext().getBean("superviseManager");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from CtpSupervisor");
        jdbc.update("delete from ctp_supervise_detail");
        jdbc.update("delete from ctp_affair");
    }

    /** admin sets supervisors 1002 (zhangsan) and 2001 on collaboration summaryId. */
    private void supervise(long summaryId, String title, String... extra) throws Exception {
        String[] args = {"/supervise/supervise.do", "saveSupervise", "summaryId=" + summaryId, "appKey=1", "supervisorsId=1002,2001",
            "supervisorNames=Zhang San,Zhao Liu", "superviseDate=2030-06-30", "title=" + title};
        String[] all = Arrays.copyOf(args, args.length + extra.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        launcher.call(all);
    }

    private Map<?, ?> model(String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = "/supervise/supervise.do";
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    private void affair(long id, long objectId, int state, String subject, Integer importantLevel, Long templeteId) {
        CtpAffair affair = new CtpAffair();
        affair.setId(id);
        affair.setObjectId(objectId);
        affair.setMemberId(1001L);
        affair.setSenderId(1001L);
        affair.setState(state);
        affair.setApp(1);
        affair.setSubject(subject);
        affair.setImportantLevel(importantLevel);
        affair.setTempleteId(templeteId);
        affair.setCreateDate(new Date(id * 1000));
        DBAgent.saveOrUpdate(affair);
    }

    private List<MultiRowVariableColumnTemplete.Row> section(String... preference) throws Exception {
        StringBuilder json = new StringBuilder("{\"rowList\":\"subject,sendUser\",\"width\":\"12\"");
        for (int i = 0; i < preference.length; i += 2) {
            json.append(",\"").append(preference[i]).append("\":\"").append(preference[i + 1]).append('"');
        }
        return ((MultiRowVariableColumnTemplete) launcher.call("superviseSection", "projection", json.append('}').toString())).getRows();
    }

    @Test
    public void savedSuperviseShowsInItsWindow() throws Exception {
        supervise(5001, "Finish by June");
        Map<?, ?> model = model("openSuperviseWindow", "superviseType=1", "moduleId=5001", "hasLoad=0");
        assertEquals("Finish by June", model.get("superviseTitle"));
        assertEquals("Zhang San,Zhao Liu", model.get("supervisors"));
        assertEquals(new HashSet<String>(Arrays.asList("1002", "2001")),
                new HashSet<String>(Arrays.asList(((String) model.get("supervisorsId")).split(","))));
        assertEquals("2030-06-30 00:00", model.get("awakeDate"));
        assertEquals(String.valueOf(manager.getSupervise(1, 5001).getId()), model.get("detailId"));
    }

    @Test
    public void savingAgainChangesTheSuperviseAndItsSupervisors() throws Exception {
        supervise(5002, "First");
        CtpSuperviseDetail detail = manager.getSupervise(1, 5002);
        launcher.call("/supervise/supervise.do", "saveSupervise", "superviseId=" + detail.getId(), "summaryId=5002", "appKey=1",
                "supervisorsId=1003", "supervisorNames=Li Si", "superviseDate=2030-07-01", "title=Second");
        assertEquals("Second", manager.get(detail.getId()).getTitle());
        assertEquals(1, manager.getSupervisors(detail.getId()).size());
        assertEquals(Long.valueOf(1003), manager.getSupervisors(detail.getId()).get(0).getSupervisorId());

        launcher.call("/supervise/supervise.do", "updateContent", "superviseId=" + detail.getId(), "content=Report weekly");
        assertEquals("Report weekly", model("showDescription", "superviseId=" + detail.getId()).get("content"));

        launcher.call("/supervise/supervise.do", "saveSupervise", "superviseId=" + detail.getId(), "summaryId=5002", "isDelete=true");
        assertNull(manager.getSupervise(1, 5002));
        assertTrue(manager.getSupervisors(detail.getId()).isEmpty());
    }

    @Test
    public void superviseSetOnTheProcessPageIsSavedAndItsDescriptionChanged() throws Exception {
        launcher.call("/supervise/supervise.do", "saveOrUpdateSupervise", "moduleId=5005", "superviseTitle=No supervisors");
        assertNull(manager.getSupervise(1, 5005));
        launcher.call("/supervise/supervise.do", "saveOrUpdateSupervise", "moduleId=5005", "supervisorsId=1002,1004", "supervisors=Zhang San,Wang Wu",
                "superviseTitle=Close the budget", "awakeDate=2030-03-01 09:30");
        CtpSuperviseDetail detail = manager.getSupervise(1, 5005);
        assertEquals("Close the budget", detail.getTitle());
        assertEquals(2, manager.getSupervisors(detail.getId()).size());

        launcher.call("/supervise/supervise.do", "updateContentAndDate", "detailId=" + detail.getId(), "description=Weekly report",
                "awakeDate=2030-04-02 10:00");
        Map<?, ?> window = model("openSuperviseWindow", "superviseType=1", "moduleId=5005", "hasLoad=0");
        assertEquals("2030-04-02 10:00", window.get("awakeDate"));
        assertEquals("Weekly report", model("showDescription", "superviseId=" + detail.getId()).get("content"));
    }

    @Test
    public void sectionListsTheSupervisorsSentAffairs() throws Exception {
        supervise(5003, "Budget");
        affair(6001, 5003, 2, "Budget plan for the new year", null, null);
        affair(6002, 5003, 3, "Pending copy", null, null);
        assertTrue(section().isEmpty());

        launcher.signIn("zhangsan");
        List<MultiRowVariableColumnTemplete.Row> rows = section();
        assertEquals(1, rows.size());
        MultiRowVariableColumnTemplete.Cell subject = rows.get(0).getCells().get(0);
        assertEquals("Budget pl...", subject.getCellContent());
        assertEquals("Budget plan for the new year", subject.getAlt());
        assertEquals("/collaboration/collaboration.do?method=summary&affairId=6001&openFrom=supervise&type=0", subject.getLinkURL());
        assertEquals("Wang...", rows.get(0).getCells().get(1).getCellContent());
        assertEquals("Wang Fang", rows.get(0).getCells().get(1).getAlt());

        Map<?, ?> more = model("moreSupervise", "entityType=1");
        assertEquals(1, more.get("colSize"));
        assertEquals(0, more.get("edocSize"));
        assertEquals(1, more.get("total"));

        launcher.call("/supervise/supervise.do", "deleteSupervise", "id=" + manager.getSupervise(1, 5003).getId(), "app=1");
        assertTrue(section().isEmpty());
    }

    @Test
    public void sectionPanelsFilterByLevelAndCategory() throws Exception {
        supervise(5004, "Levels");
        affair(6011, 5004, 2, "Urgent", 2, null);
        affair(6012, 5004, 2, "Normal", null, 77L);
        launcher.signIn("zhangsan");
        assertEquals(2, section().size());
        assertEquals("Urgent", section("panel", "importLevel", "importLevel_value", "2").get(0).getCells().get(0).getCellContent());
        List<MultiRowVariableColumnTemplete.Row> others = section("panel", "importLevel", "importLevel_value", "6");
        assertEquals(1, others.size());
        assertEquals("Normal", others.get(0).getCells().get(0).getCellContent());
        // free collaboration: the affairs without a template
        List<MultiRowVariableColumnTemplete.Row> free = section("panel", "track_catagory", "track_catagory_value", "catagory_coll");
        assertEquals(1, free.size());
        assertEquals("Urgent", free.get(0).getCells().get(0).getCellContent());
        // a panel without its value shows nothing
        assertTrue(section("panel", "importLevel").isEmpty());
    }

    @Test
    public void supervisorsTotalAndHastenTimesAreCounted() throws Exception {
        supervise(5006, "Count");
        affair(6021, 5006, 2, "Count me", null, null);
        CtpSuperviseDetail detail = manager.getSupervise(1, 5006);
        SuperviseDao dao = (SuperviseDao) launcher.getContext().getBean("superviseDao");
        assertEquals(Integer.valueOf(1), dao.getMySuperviseTotalCount(1002L, detail.getStatus()));
        dao.saveDbLog(detail.getId());
        assertEquals(1, dao.getHastenTimes(detail.getId()));
    }
}
