package com.rentedex.apps.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.workflowmanage.handler.WorkflowManageHandler;
import com.rentedex.ctp.common.workflowmanage.manager.WorkflowManageManager;
import com.rentedex.ctp.common.workflowmanage.vo.WorkflowData;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class WorkflowManageTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from ctp_affair");
        jdbc.update("delete from col_summary");
        // running collaboration of admin (department 101), finished one of wangwu (department 102, under 101), running form
        summary(7101, "Budget 2031", 0, 1001, 101, "10");
        summary(7102, "Office move", 3, 1004, 102, "10");
        summary(7103, "Leave request", 0, 1002, 101, "20");
    }

    private void summary(long id, String subject, int state, long sender, long department, String bodyType) {
        jdbc.update("insert into col_summary (id, subject, state, start_member_id, org_department_id, org_account_id, start_date, create_date,"
                + " body_type, case_id, current_nodes_info) values (?, ?, ?, ?, ?, 100, '2030-01-06 09:00:00', ?, ?, 1, 'Zhang San')",
                id, subject, state, sender, department, new java.util.Date(id * 1000), bodyType);
    }

    private void affair(long id, long memberId, int state) {
        jdbc.update("insert into ctp_affair (id, member_id, object_id, state, app, create_date, is_delete) values (?, ?, 7101, ?, 1, ?, false)",
                id, memberId, state, new java.util.Date(id * 1000));
    }

    @SuppressWarnings("unchecked")
    private List<WorkflowData> page(String condition, String flowstate, String senders) throws Exception {
        return ((FlipInfo) launcher.call("workflowManageManager", "testPaging", "{}", "{\"condition\":\"" + condition + "\",\"subject\":\"\","
                + "\"beginDate\":\"2030-01-01\",\"endDate\":\"2030-01-31\",\"senders\":\"" + senders + "\",\"flowstate\":\"" + flowstate + "\"}")).getData();
    }

    @Test
    public void pageListsTheRunningCollaborations() throws Exception {
        List<WorkflowData> rows = page("1", "0", "");
        assertEquals(1, rows.size());
        WorkflowData row = rows.get(0);
        assertEquals("Budget 2031", row.getSubject());
        assertEquals("Administration", row.getDepName());
        assertEquals("Wang Fang", row.getInitiator());
        assertEquals("application.1.label", row.getAppType());
        assertEquals(1, row.getEndFlag());
        // the form condition selects the form flows
        assertEquals("Leave request", page("2", "0", "").get(0).getSubject());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageWithoutSendersTakesNoSenderFilter() throws Exception {
        List<WorkflowData> rows = ((FlipInfo) launcher.call("workflowManageManager", "testPaging", "{}",
                "{\"condition\":\"1\",\"subject\":\"Budget\",\"beginDate\":\"\",\"endDate\":\"\",\"flowstate\":\"0\"}")).getData();
        assertEquals(1, rows.size());
        assertEquals("Budget 2031", rows.get(0).getSubject());
    }

    @Test
    public void exportTakesTheSendersDepartmentWithTheOnesUnderIt() throws Exception {
        String csv = (String) launcher.call("/workflowmanage/workflowmanage.do", "workflowDataToExcel", "condition=1", "subject=", "beginDate=",
                "endDate=", "senders=Department|101", "flowstate=3");
        String[] lines = csv.split("\n");
        assertEquals(3, lines.length);
        assertEquals("application.1.label,Office move,Archives,Wang Wu,2030-01-06 09:00,Zhang San,common.true", lines[2]);
    }

    @Test
    public void repealSendsTheFlowBackToTheSenderAndDropsTheOthersAffairs() throws Exception {
        affair(6101, 1001, 2);
        affair(6102, 1002, 3);
        assertNull(launcher.call("workflowManageManager", "transRepal", "{\"summaryId\":\"7101\",\"appName\":\"collaboration\"}"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("select state from col_summary where id = 7101", Integer.class));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select state from ctp_affair where id = 6101", Integer.class));
        assertEquals(Boolean.TRUE, jdbc.queryForObject("select is_delete from ctp_affair where id = 6102", Boolean.class));
    }

    @Test
    public void stopFinishesThePendingAffairsAndFinishedFlowsAreLeft() throws Exception {
        affair(6101, 1001, 2);
        affair(6102, 1002, 3);
        assertNull(launcher.call("workflowManageManager", "transStepStop", "{\"summaryId\":\"7101\",\"appName\":\"collaboration\"}"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select state from col_summary where id = 7101", Integer.class));
        assertEquals(Integer.valueOf(4), jdbc.queryForObject("select state from ctp_affair where id = 6102", Integer.class));

        WorkflowManageHandler handler = ((WorkflowManageManager) launcher.getContext().getBean("workflowManageManager"))
                .getWorkflowManageHandler(ModuleType.collaboration);
        Map<String, Object> repeal = new HashMap<String, Object>();
        repeal.put("summaryId", "7101");
        assertEquals("collaboration.alert.repeal.finished Budget 2031", handler.transRepal(repeal));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select state from col_summary where id = 7101", Integer.class));
    }
}
