package com.rentedex.apps.taskmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.dao.TaskInfoDao;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.util.TaskOverdueJob;
import com.rentedex.apps.taskmanage.vo.TaskCommentVO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;
import com.rentedex.cap4.form.modules.engin.trigger.action.CAP4FormTriggerCreateTaskAction;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.portal.section.templete.HtmlTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.TaskListTemplate;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class TaskTest {

    private static final long DAY = 86400000L;

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "task_info", "task_info_body", "task_role", "task_feedback", "task_log" }) {
            jdbc.update("delete from " + table);
        }
        messages().clear();
    }

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    private List<Object[]> messages() {
        return ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent();
    }

    /** Receiver and message key of each message sent. */
    private List<String> sent() {
        List<String> sent = new ArrayList<String>();
        for (Object[] message : messages()) {
            sent.add(((MessageReceiver) message[3]).getReceiverId() + " " + ((MessageContent) message[0]).getParts().get(0).split(" ")[0]);
        }
        return sent;
    }

    /** Wang Fang (admin) makes a task through REST for Zhang San (1002), Wang Wu (1004) taking part; its id, or null where it was refused. */
    private Long create(String subject, long start, long end) throws Exception {
        Object made = ((Response) launcher.call("taskResource", "createTask", "{\"subject\":\"" + subject + "\",\"content\":\"c\",\"plannedStartTime\":"
                + start + ",\"plannedEndTime\":" + end + ",\"managers\":\"Member|1002\",\"participators\":\"Member|1004\",\"fulltime\":\"1\"}")).getEntity();
        List<Long> ids = jdbc.queryForList("select id from task_info where subject = ?", Long.class, subject);
        assertEquals(Boolean.TRUE.equals(made), !ids.isEmpty());
        return ids.isEmpty() ? null : ids.get(0);
    }

    private Long current(String subject) throws Exception {
        return create(subject, System.currentTimeMillis() - DAY, System.currentTimeMillis() + 7 * DAY);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void restMakesATaskThatItsManagerFinds() throws Exception {
        Long id = current("Draft budget");
        assertEquals(3, jdbc.queryForObject("select count(*) from task_role where task_id = ?", Integer.class, id).intValue());
        assertEquals(2, jdbc.queryForObject("select status from task_info where id = ?", Integer.class, id).intValue());
        List<TaskInfoBO> mine = (List<TaskInfoBO>) ((Response) launcher.call("tasksResource", "getTaskList", "1002")).getEntity();
        assertEquals(1, mine.size());
        assertEquals("Zhang San", mine.get(0).getManagerNames());
        assertEquals(1, ((Response) launcher.call("tasksResource", "getPendingTaskNum", "1004")).getEntity());
        assertTrue(sent().contains("1002 taskmanage.msg.create"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTaskListedByItsSourceShowsItsMilestoneAndWholeDaysAsNumbers() throws Exception {
        Long id = current("Gate");
        jdbc.update("update task_info set milestone = 1, source_record_id = 77 where id = ?", id);
        FlipInfo page = (FlipInfo) launcher.call("taskAjaxManager", "findTaskBySourceId", "{\"page\":1,\"size\":10}", "77");
        Map<String, String> row = (Map<String, String>) page.getData().get(0);
        assertEquals("1 1", row.get("milestone") + " " + row.get("fulltime"));
    }

    @Test
    public void theTasksMessageIsInTheManagersHistoryUntilHeOpensTheTask() throws Exception {
        jdbc.update("delete from ctp_user_history_message where user_id = 1002");
        Long id = current("Repaint the gantry");
        launcher.signIn("zhangsan");
        String json = new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(
                ((Response) launcher.call("m3MSGResource", "receive", "30", "10", "1", "", "x")).getEntity());
        assertTrue(json, json.contains("\"total\":1") && json.contains("Repaint the gantry") && json.contains("linkParam0\\\":\\\"" + id));
        assertEquals(1, launcher.call("userMessageManager", "getNotReadSystemMessageCount", "1002"));
        assertTrue(new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(
                launcher.call("mMessageManager", "getMessageList")).contains("Repaint the gantry"));
        launcher.call("taskResource", "getTaskById", String.valueOf(id));
        assertEquals(0, launcher.call("userMessageManager", "getNotReadSystemMessageCount", "1002"));
    }

    @Test
    public void restRefusesATaskWithoutSubjectOrWithAnUnknownMember() throws Exception {
        assertEquals(null, create("", System.currentTimeMillis(), System.currentTimeMillis() + DAY));
        launcher.call("taskResource", "createTask", "{\"subject\":\"Ghost\",\"plannedStartTime\":1,\"plannedEndTime\":2,\"managers\":\"Member|9999\"}");
        assertEquals(0, jdbc.queryForObject("select count(*) from task_info", Integer.class).intValue());
        try {
            launcher.call("taskResource", "getTaskById", "42");
            fail();
        } catch (BusinessException e) {
            assertEquals("taskmanage.message.exception.taskNullOrRemoved", e.getMessage());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void managerFeedsBackProgressThatTheTaskShows() throws Exception {
        Long id = current("Collect figures");
        launcher.signIn("zhangsan");
        Map<String, Object> saved = (Map<String, Object>) launcher.call("taskAjaxManager", "saveFeedback",
                "{\"taskId\":\"" + id + "\",\"elapsedTime\":\"3\",\"finishrate\":\"40\",\"content\":\"Half in\"}");
        assertEquals(true, saved.get("success"));
        assertEquals(40f, jdbc.queryForObject("select finish_rate from task_info where id = ?", Float.class, id), 0f);
        Map<String, Object> line = (Map<String, Object>) launcher.call("taskAjaxManager", "getFeedback", String.valueOf(id));
        assertEquals(1, ((List<?>) line.get("feedbacks")).size());
        assertTrue(sent().contains("1004 taskmanage.msg.feedback"));
        saved = (Map<String, Object>) launcher.call("taskAjaxManager", "saveFeedback", "{\"taskId\":\"42\",\"finishrate\":\"10\"}");
        assertEquals(false, saved.get("success"));
    }

    @Test
    public void aFeedbackWithoutFinishRateKeepsTheTasksProgress() throws Exception {
        Long id = current("Collect figures");
        launcher.signIn("zhangsan");
        launcher.call("taskAjaxManager", "saveFeedback", "{\"taskId\":\"" + id + "\",\"finishrate\":\"40\"}");
        launcher.call("taskAjaxManager", "saveFeedback", "{\"taskId\":\"" + id + "\",\"content\":\"No change\"}");
        assertEquals(40f, jdbc.queryForObject("select finish_rate from task_info where id = ?", Float.class, id), 0f);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("task_id", String.valueOf(id));
        ((TaskFeedbackManager) launcher.getContext().getBean("taskFeedbackManager")).savaTaskFeedback(params, AppContext.getCurrentUser());
        assertEquals(40f, jdbc.queryForObject("select finish_rate from task_info where id = ?", Float.class, id), 0f);
    }

    @Test
    public void aTaskTreeHoldsNoTaskOfAnotherRootWithTheSameLeadingDigits() throws Exception {
        Long root = current("Plan the fair");
        Long other = current("Plan the fete");
        jdbc.update("update task_info set logical_path = ? where id = ?", root + "0", other);
        TaskInfoDao dao = (TaskInfoDao) launcher.getContext().getBean("taskInfoDao");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logicalPath", String.valueOf(root));
        assertEquals(1, dao.selectTaskTree(params).size());
        assertEquals(1, dao.findChildrenByLogicalPaths(Collections.singletonList(String.valueOf(root))).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subtaskFeedbacksAddUpInTheParentTask() throws Exception {
        Long parent = current("Year-end audit");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<String> subtasks = new ArrayList<String>();
        for (String subject : new String[] { "Count the stock", "Check the invoices" }) {
            launcher.call("taskInfoManager", "saveTask", "Add", "{\"subject\":\"" + subject + "\",\"parent_task_id\":\"" + parent
                    + "\",\"parent_logical_path\":\"" + parent + "\",\"starttime\":\"" + today + "\",\"endtime\":\"" + today
                    + "\",\"managers\":\"Member|1002\",\"weight\":\"50\",\"fulltime\":\"1\"}");
            subtasks.add(jdbc.queryForObject("select id from task_info where subject = ?", String.class, subject));
        }
        launcher.signIn("zhangsan");
        Map<String, Object> saved = (Map<String, Object>) launcher.call("taskAjaxManager", "saveFeedback",
                "{\"taskId\":\"" + subtasks.get(0) + "\",\"elapsedTime\":\"6\",\"finishrate\":\"100\",\"status\":\"4\"}");
        assertEquals(true, saved.get("success"));
        launcher.call("taskAjaxManager", "saveFeedback", "{\"taskId\":\"" + subtasks.get(1) + "\",\"elapsedTime\":\"3\",\"finishrate\":\"40\"}");
        Map<String, Object> row = jdbc.queryForMap("select finish_rate, actual_task_time from task_info where id = ?", parent);
        assertEquals(70f, ((Number) row.get("finish_rate")).floatValue(), 0f);
        assertEquals(9f, ((Number) row.get("actual_task_time")).floatValue(), 0f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentIsListedAndPraisedOnce() throws Exception {
        Long id = current("Book venue");
        Map<String, Object> saved = (Map<String, Object>) launcher.call("taskAjaxManager", "saveComment",
                "{\"taskId\":\"" + id + "\",\"content\":\"Ask for two rooms\"}");
        assertEquals(true, saved.get("success"));
        FlipInfo page = (FlipInfo) ((Response) launcher.call("tasksResource", "taskComments", String.valueOf(id))).getEntity();
        assertEquals(1, page.getData().size());
        String commentId = String.valueOf(((TaskCommentVO) saved.get("comment")).getId());
        launcher.signIn("wangwu");
        launcher.call("taskAjaxManager", "saveComment", "{\"taskId\":\"" + id + "\",\"pid\":\"" + commentId + "\",\"content\":\"Which day?\"}");
        Map<String, Object> praised = (Map<String, Object>) ((Response) launcher.call("tasksResource", "taskPraise", commentId)).getEntity();
        assertEquals(1, ((Map<String, Object>) praised.get("data")).get("praiseNumber"));
        assertEquals("true true", praisedByMe(id));
        MTaskComment shown = ((MTaskDetail) launcher.call("mTaskManager", "getMTaskDetailById", "{\"taskId\":\"" + id + "\"}")).getmTaskComments().getDataList().get(0);
        assertEquals("Wang Fang Wang Wu", shown.getReplyName() + " " + shown.getmTaskCommentBaseList().get(0).getReplyName());
        launcher.signIn("zhangsan");
        assertEquals("false false", praisedByMe(id));
        launcher.signIn("wangwu");
        praised = (Map<String, Object>) ((Response) launcher.call("tasksResource", "taskPraise", commentId)).getEntity();
        assertEquals(0, ((Map<String, Object>) praised.get("data")).get("praiseNumber"));
        Map<?, ?> added = (Map<?, ?>) ((Map<?, ?>) launcher.call("/taskmanage/comments.do", "addNewComment", "moduleId=" + id, "moduleType=30", "content=Second coat")).get("model");
        Map<?, ?> comment = (Map<?, ?>) added.get("comment");
        assertEquals("true Second coat Wang Wu", added.get("success") + " " + comment.get("content") + " " + comment.get("personName"));
        assertEquals("Second coat", jdbc.queryForObject("select content from ctp_comment_all where id = ?", String.class, Long.valueOf((String) comment.get("id"))));
        launcher.signIn("zhangsan");
        Map<?, ?> answered = (Map<?, ?>) ((Map<?, ?>) launcher.call("/taskmanage/comments.do", "addNewComCom", "moduleId=" + id, "moduleType=30",
                "pid=" + comment.get("id"), "content=Which brand?")).get("model");
        comment = (Map<?, ?>) answered.get("comment");
        assertEquals("true Which brand? Zhang San", answered.get("success") + " " + comment.get("content") + " " + comment.get("personName"));
        assertEquals(false, ((Map<?, ?>) ((Map<?, ?>) launcher.call("/taskmanage/comments.do", "addNewComment", "moduleId=" + id, "content=Lost")).get("model")).get("success"));
        assertEquals(4, jdbc.queryForObject("select count(*) from ctp_comment_all where module_id = ?", Integer.class, id).intValue());
    }

    /** Whether the signed-in member praised the task's first comment, as the REST list and the ajax list show it. */
    @SuppressWarnings("unchecked")
    private String praisedByMe(Long id) throws Exception {
        FlipInfo page = (FlipInfo) ((Response) launcher.call("tasksResource", "taskComments", String.valueOf(id))).getEntity();
        List<TaskCommentVO> listed = (List<TaskCommentVO>) ((Map<String, Object>) launcher.call("taskAjaxManager", "findComment", String.valueOf(id))).get("comments");
        return ((TaskCommentVO) page.getData().get(0)).isPraiseToComment() + " " + listed.get(0).isPraiseToComment();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theDetailPageOpensAndListsZhangSansCommentsWithWangWusAnswer() throws Exception {
        Long id = current("Repaint the gantry");
        launcher.signIn("zhangsan");
        Map<String, Object> first = (Map<String, Object>) launcher.call("taskAjaxManager", "saveComment", "{\"taskId\":\"" + id + "\",\"content\":\"Figures look fine\"}");
        launcher.call("taskAjaxManager", "saveComment", "{\"taskId\":\"" + id + "\",\"content\":\"Paint ordered\"}");
        launcher.signIn("wangwu");
        launcher.call("taskAjaxManager", "saveComment", "{\"taskId\":\"" + id + "\",\"pid\":\"" + ((TaskCommentVO) first.get("comment")).getId()
                + "\",\"content\":\"Which figures?\"}");
        Map<?, ?> page = (Map<?, ?>) launcher.call("/taskmanage/taskinfo.do", "openTaskDetailPage", "taskId=" + id);
        assertEquals(true, ((Map<?, ?>) page.get("model")).get("taskHasComment"));
        List<TaskCommentVO> comments = (List<TaskCommentVO>) ((Map<String, Object>) launcher.call("taskAjaxManager", "findComment", String.valueOf(id))).get("comments");
        assertEquals(2, comments.size());
        assertEquals("Paint ordered", comments.get(0).getContent());
        assertEquals("Which figures?", comments.get(1).getChildren().get(0).getContent());
    }

    @Test
    public void sectionsAndRemindersShowTheManagersOpenTasks() throws Exception {
        Long id = current("Print badges");
        launcher.signIn("zhangsan");
        TaskListTemplate list = (TaskListTemplate) launcher.call("myTaskSection", "projection", "{\"entityId\":\"7\",\"sectionId\":\"s\"}");
        assertEquals(1, list.getRows().size());
        assertEquals("Print badges", list.getRows().get(0).getCells().get(0).getCellContent());
        assertEquals(1, launcher.call("taskRemindAppHandler", "getRemindTotal"));
        HtmlTemplete remind = (HtmlTemplete) launcher.call("collaborationRemindSection", "projection", "{\"entityId\":\"7\"}");
        assertTrue(remind.getHtml().contains("<span class=\"number\">1</span>"));
        Map<?, ?> detail = (Map<?, ?>) launcher.call("/taskmanage/taskinfo.do", "taskDetailIndex", "id=" + id);
        assertEquals("apps/taskmanage/taskDetailIndex", detail.get("view"));
        try {
            launcher.call("/taskmanage/taskinfo.do", "taskDetailIndex", "id=42");
            fail();
        } catch (BusinessException e) {
            assertEquals("taskmanage.task_deleted", e.getMessage());
        }
    }

    @Test
    public void theProjectTaskSectionOfAMissingProjectShowsTheFullCountInBothColumns() throws Exception {
        MultiListTemplete section = (MultiListTemplete) launcher.call("projectTaskSection", "projection", "{\"ownerId\":\"42\",\"columnstyle\":\"1\"}");
        assertEquals(2, section.getTempletes().size());
        assertEquals(8, ((MultiRowVariableColumnTemplete) section.getTempletes().get(1)).getDataNum());
    }

    @Test
    public void overdueJobRemindsManagerAndCreatorOnce() throws Exception {
        create("Expense claims", System.currentTimeMillis() - 10 * DAY, System.currentTimeMillis() - 3 * DAY);
        current("Not due yet");
        messages().clear();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        launcher.call("taskOverdueJob", "execute", "{\"accountId\":\"100\",\"excuteDate\":\"" + now + "\"}");
        List<String> sent = sent();
        assertTrue(sent.toString(), sent.contains("1002 taskmanage.sys.overdue.person.single"));
        assertTrue(sent.contains("1001 taskmanage.sys.overdue.sent.single"));
        assertEquals(3, sent.size());
    }

    @Test
    public void anOverdueRunThatFailsStillBooksTheNextDaysRun() throws Exception {
        TaskOverdueJob job = (TaskOverdueJob) launcher.getContext().getBean("taskOverdueJob");
        job.setWorkTimeSetManager(new WorkTimeSetManager() {
            @Override
            public Map<String, WorkTimeCurrency> findComnWorkDaySet(int year, Long accountId, boolean isGroup, Integer month) throws WorkTimeSetExecption {
                throw new WorkTimeSetExecption("no work calendar");
            }
        });
        QuartzHolder.deleteQuartzJob("TASK_OVERDUE_TIMING_JOB_100");
        try {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            launcher.call("taskOverdueJob", "execute", "{\"accountId\":\"100\",\"excuteDate\":\"" + now + "\"}");
        } finally {
            job.setWorkTimeSetManager((WorkTimeSetManager) launcher.getContext().getBean("workTimeSetManager"));
        }
        Object[] next = QuartzHolder.getQuartzJob("TASK_OVERDUE_TIMING_JOB_100");
        assertTrue(next != null);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + DAY)) + " 08:30",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) next[1]));
    }

    @Test
    public void feedbackIsFoundByTheNameOfItsTask() throws Exception {
        Long figures = current("Collect figures");
        Long yard = current("Sweep the yard");
        launcher.signIn("zhangsan");
        for (Long id : new Long[] { figures, yard }) {
            launcher.call("taskAjaxManager", "saveFeedback", "{\"taskId\":\"" + id + "\",\"elapsedTime\":\"3\",\"finishrate\":\"40\"}");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("condition", "taskName");
        params.put("queryValue", "figures");
        FlipInfo page = ((TaskFeedbackManager) launcher.getContext().getBean("taskFeedbackManager")).selectTaskFeedbackPagingList(new FlipInfo(), params);
        assertEquals(1, page.getData().size());
    }

    @Test
    public void theTaskListIsExportedToExcel() throws Exception {
        current("Print badges");
        launcher.call("/taskmanage/taskinfo.do", "exportToExcel", "userId=1001", "from=Personal");
    }

    @Test
    public void anotherMembersTasksAreListedToHisDepartmentManagerOnly() throws Exception {
        current("Print badges");
        launcher.call("/taskmanage/taskinfo.do", "listTasks", "userId=1002");
        launcher.signIn("zhangsan");
        try {
            launcher.call("/taskmanage/taskinfo.do", "listTasks", "userId=1001");
            fail();
        } catch (BusinessException e) {
            assertEquals("taskmanage.task_noAuth", e.getMessage());
        }
    }

    @Test
    public void aNewAccountGetsTheTaskTypes() throws Exception {
        jdbc.update("delete from task_type_config where account_id = 300");
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":300,\"code\":\"C300\",\"name\":\"North\"}");
        assertTrue(jdbc.queryForObject("select count(*) from task_type_config where account_id = 300", Integer.class) > 0);
    }

    @Test
    public void aFormTriggerMakesATaskFromTheFormsRow() throws Exception {
        jdbc.update("delete from ctp_content_all where id = 778");
        jdbc.update("insert into ctp_content_all (id, title, module_type, module_id, sort) values (778, 'Lease', 1, 777, 0)");
        FormDataMasterBean row = new FormDataMasterBean();
        row.setId(555L);
        row.setFormId(2L);
        row.addFieldValue("field0001", "Seal the lease");
        row.addFieldValue("field0002", "1002");
        row.addFieldValue("field0003", java.sql.Date.valueOf("2026-12-20"));
        row.addFieldValue("field0004", java.sql.Date.valueOf("2026-12-24"));
        row.addFieldValue("field0005", "1001");
        TriggerActionContext context = new TriggerActionContext();
        context.setMasterBean(row);
        context.setFormBean(((FormApi4Cap4) launcher.getContext().getBean("formApi4Cap4")).getForm(2L));
        context.setModuleId(777L);
        context.setModuleType(1);
        context.setConfigValue("[\"createUser|field0005\",\"subject|field0001\",\"managers|field0002\",\"starttime|field0003\",\"endtime|field0004\"]");
        ((CAP4FormTriggerCreateTaskAction) launcher.getContext().getBean("cap4FormTriggerCreateTaskAction")).execute(context);
        assertEquals("1002", jdbc.queryForObject("select managers from task_info where source_record_id = 555", String.class));
        row.addFieldValue("field0002", null);
        ((CAP4FormTriggerCreateTaskAction) launcher.getContext().getBean("cap4FormTriggerCreateTaskAction")).execute(context);
        assertEquals(1, jdbc.queryForObject("select count(*) from task_info where source_record_id = 555", Integer.class).intValue());
    }
}
