package com.rentedex.apps.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.apps.collaboration.vo.CtpAffairVO;
import com.rentedex.apps.collaboration.vo.ProcessLogVO;
import com.rentedex.ctp.common.supervise.bo.SuperviseLogWebModel;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class DetaillogTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"ctp_affair", "ProcessLog", "ctp_supervise_log", "ctp_supervise_receiver", "CtpSupervisor", "ctp_supervise_detail"}) {
            jdbc.update("delete from " + table);
        }
    }

    private void affair(long id, long memberId, int state, int app, String created, String completed, String deadline) {
        jdbc.update("insert into ctp_affair (id, member_id, object_id, state, app, node_policy, create_date, complete_time, expected_process_time, is_delete)"
                + " values (?, ?, 7101, ?, ?, 'shenpi', ?, ?, ?, false)", id, memberId, state, app, created, completed, deadline);
    }

    private Object attribute(String handler, String attribute, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = "/detaillog/detaillog.do";
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return ((Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("request")).get(attribute);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void dealingLogShowsEachNodeWithItsDealAndOverdueTime() throws Exception {
        affair(6101, 1001, 2, 1, "2030-01-06 09:00:00", "2030-01-06 09:00:00", null);
        affair(6102, 1004, 4, 1, "2030-01-06 09:00:00", "2030-01-07 11:30:00", "2030-01-07 09:00:00");
        affair(6103, 1002, 3, 1, "2030-01-07 11:30:00", null, "2099-01-01 00:00:00");
        List<CtpAffairVO> nodes = ((FlipInfo) attribute("showDealingLog", "ffshowListInfo", "summaryId=7101")).getData();
        assertEquals(3, nodes.size());
        CtpAffairVO done = nodes.get(1);
        assertEquals("Wang Wu", done.getHandler());
        assertEquals("collaboration.state.col_done", done.getStateLabel());
        assertEquals("collaboration.time.dhm 1 2 30", done.getDealTime());
        assertEquals("2030-01-07 09:00", done.getDeadline());
        assertEquals("collaboration.time.dhm 0 2 30", done.getDeadlineTime());
        // pending, its deadline not reached
        assertNull(nodes.get(2).getDealTime());
        assertNull(nodes.get(2).getDeadlineTime());

        String csv = (String) launcher.call("/detaillog/detaillog.do", "exportExcel", "summaryId=7101");
        assertEquals("Zhang San,shenpi,collaboration.state.col_pending,2030-01-07 11:30:00,-,-,2099-01-01 00:00,-", csv.split("\n")[3]);
    }

    @Test
    public void edocNodesAreThoseOfTheEdocApp() throws Exception {
        affair(6111, 1001, 2, 1, "2030-01-06 09:00:00", null, null);
        affair(6112, 1002, 3, 19, "2030-01-06 10:00:00", null, null);
        FlipInfo nodes = (FlipInfo) attribute("showDealingLog", "ffshowListInfo", "summaryId=7101", "appName=4", "appTypeName=sendEdoc");
        assertEquals(1, nodes.getTotal());
        assertEquals("Zhang San", ((CtpAffairVO) nodes.getData().get(0)).getHandler());
    }

    @Test
    public void superviseLogListsTheRemindersNewestFirstNumberedAcrossPages() throws Exception {
        launcher.call("/supervise/supervise.do", "saveSupervise", "summaryId=7101", "appKey=1", "supervisorsId=1002", "supervisorNames=Zhang San",
                "superviseDate=2030-06-30", "title=Budget");
        long superviseId = jdbc.queryForObject("select id from ctp_supervise_detail where entity_id = 7101", Long.class);
        jdbc.update("insert into ctp_supervise_log (id, sender, content, send_time, supervise_id) values (8801, 1001, 'First', '2030-02-01 09:00:00', ?)", superviseId);
        jdbc.update("insert into ctp_supervise_log (id, sender, content, send_time, supervise_id) values (8802, 1001, 'Second', '2030-02-03 09:00:00', ?)", superviseId);
        jdbc.update("insert into ctp_supervise_receiver (id, log_id, receiver) values (8811, 8802, 1002), (8812, 8802, 1004)");

        FlipInfo page = (FlipInfo) attribute("showSuperviseLog", "ffshowSuperviseInfo", "summaryId=7101");
        assertEquals(2, page.getTotal());
        SuperviseLogWebModel newest = (SuperviseLogWebModel) page.getData().get(0);
        assertEquals("Second", newest.getContent());
        assertEquals("Wang Fang", newest.getSenderName());
        assertEquals("Zhang San,Wang Wu", newest.getReceiverName());
        assertEquals("2,Wang Fang,2030-02-01 09:00:00,,First",
                ((String) launcher.call("/detaillog/detaillog.do", "exportRemindersLog", "summaryId=7101")).split("\n")[2]);

        FlipInfo second = new FlipInfo();
        second.setPage(2);
        second.setSize(1);
        List<?> logs = ((com.rentedex.ctp.common.supervise.manager.SuperviseManager) launcher.getContext().getBean("superviseManager"))
                .getLogBySummaryId(second, 7101).getData();
        assertEquals(Integer.valueOf(2), ((SuperviseLogWebModel) logs.get(0)).getNumber());
        assertEquals(0, ((FlipInfo) attribute("showSuperviseLog", "ffshowSuperviseInfo", "summaryId=7999")).getTotal());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void processLogListsTheActionsOfTheProcess() throws Exception {
        jdbc.update("insert into ProcessLog (id, processId, actionUserId, action, actionDate, description) values"
                + " (9201, 9101, 1001, 'processLog.action.send', '2030-01-06 09:00:00', null),"
                + " (9202, 9101, 1004, 'processLog.action.agree', '2030-01-07 11:30:00', 'Within budget'),"
                + " (9203, 9102, 1002, 'processLog.action.send', '2030-01-08 11:30:00', null)");
        List<ProcessLogVO> logs = ((FlipInfo) attribute("showProcessLog", "ffshowProcessInfo", "processId=9101")).getData();
        assertEquals(2, logs.size());
        assertEquals("Wang Wu", logs.get(1).getHandler());
        assertEquals("processLog.action.agree", logs.get(1).getContent());
        assertEquals("2,Wang Wu,2030-01-07 11:30,processLog.action.agree,Within budget",
                ((String) launcher.call("/detaillog/detaillog.do", "exportProcessExcel", "processId=9101")).split("\n")[2]);
        assertEquals(0, ((FlipInfo) attribute("showProcessLog", "ffshowProcessInfo")).getTotal());
    }
}
