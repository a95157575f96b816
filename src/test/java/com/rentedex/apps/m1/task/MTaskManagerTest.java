package com.rentedex.apps.m1.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.apps.m1.task.vo.MTasksListItem;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MTaskManagerTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    /** Wang Fang (admin, 1001) makes a task on the mobile client that Wang Wu (1004) takes part in; its id. */
    private long create(String title) throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MBoolean made = (MBoolean) launcher.call("mTaskManager", "createOrModifyMTask", "{\"from\":\"new\",\"title\":\"" + title
                + "\",\"fulltime\":\"1\",\"plannedStartTime\":\"" + day + "\",\"plannedEndTime\":\"2099-12-31\",\"managers\":\"Member|1001\","
                + "\"participators\":\"Member|1004\",\"content\":\"Plan it\",\"attachmentList\":[],\"associateList\":[]}");
        assertTrue(made.getValue());
        return new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .queryForObject("select id from task_info where subject = ?", Long.class, title);
    }

    private static boolean holds(MTasksListBO group, String title) {
        for (MTasksListItem item : group.getSuffixList()) {
            if (title.equals(item.getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewTaskIsListedAndCountedAsUnfinished() throws Exception {
        String title = "M1T" + System.nanoTime();
        create(title);
        MList<MTasksListBO> more = (MList<MTasksListBO>) launcher.call("mTaskManager", "getMMoreTasksList",
                "{\"type\":\"parentTask\",\"state\":\"-2\",\"startIndex\":\"0\",\"size\":\"1000\"}");
        assertEquals(Long.valueOf(-2), more.getValue().get(0).getStateId());
        assertTrue(holds(more.getValue().get(0), title));
        MTaskListAndCount all = (MTaskListAndCount) launcher.call("mTaskManager", "getMTaskListAndConut",
                "{\"type\":\"parentTask\",\"state\":\"-1\",\"size\":\"1000\"}");
        assertTrue(all.getmTasksCount().getNotCompleteCount() >= 1);
        assertEquals(all.getmTasksCount().getAllCount(), all.getmTasksListBO().stream().mapToInt(MTasksListBO::getCount).sum());
        // due today: none of the groups holds the task that ends in 2099
        MTaskListAndCount today = (MTaskListAndCount) launcher.call("mTaskManager", "getMTaskListAndConut",
                "{\"type\":\"parentTask\",\"state\":\"0\",\"size\":\"1000\"}");
        assertTrue(today.getmTasksListBO().stream().noneMatch(g -> holds(g, title)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTaskWhoseParticipatorWasRemovedIsStillListed() throws Exception {
        String title = "M1X" + System.nanoTime();
        long id = create(title);
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        String participators = jdbc.queryForObject("select participators from task_info where id = ?", String.class, id);
        jdbc.update("update task_info set participators = ? where id = ?", participators + ",-4242", id); // a member since removed
        try {
            MList<MTasksListBO> more = (MList<MTasksListBO>) launcher.call("mTaskManager", "getMMoreTasksList",
                    "{\"type\":\"parentTask\",\"state\":\"-2\",\"startIndex\":\"0\",\"size\":\"1000\"}");
            assertTrue(holds(more.getValue().get(0), title));
        } finally {
            jdbc.update("update task_info set participators = ? where id = ?", participators, id);
        }
    }

    @Test
    public void aFeedbackIsSavedAndShownInTheDetailWithTheCommentsAndReplies() throws Exception {
        long id = create("M1F" + System.nanoTime());
        MFeedbackTaskResult saved = (MFeedbackTaskResult) launcher.call("mTaskManager", "saveMTaskFeedback",
                "{\"taskId\":\"" + id + "\",\"finishrate\":\"40\",\"elapsed_time_text\":\"2\",\"content\":\"Halfway\"}");
        assertTrue(saved.isSuccess());
        CommentManager comments = (CommentManager) launcher.getContext().getBean("ctpCommentManager");
        Comment first = comment(comments, id, 0L, "First");
        comment(comments, id, 0L, "Second");
        comment(comments, id, first.getId(), "Reply to first");
        MTaskDetail detail = (MTaskDetail) launcher.call("mTaskManager", "getMTaskDetailById", "{\"taskId\":\"" + id + "\"}");
        assertEquals(1, detail.getmTaskFeedbacks().getTotal());
        assertEquals("40", detail.getmTaskFeedbacks().getDataList().get(0).getFinishRate().replace(".0", ""));
        MPageData<MTaskComment> shown = detail.getmTaskComments();
        assertEquals(2, shown.getTotal());
        assertEquals("Second", shown.getDataList().get(0).getContent());
        assertEquals("First", shown.getDataList().get(1).getContent());
        assertEquals("Reply to first", shown.getDataList().get(1).getmTaskCommentBaseList().get(0).getContent());
    }

    private static Comment comment(CommentManager comments, long taskId, Long pid, String content) throws Exception {
        Comment comment = new Comment();
        comment.setModuleType(ModuleType.taskManage.getKey());
        comment.setModuleId(taskId);
        comment.setPid(pid);
        comment.setContent(content);
        return comments.insertComment(comment);
    }

    @Test
    public void onlyThoseOfTheTaskMayOpenIt() throws Exception {
        long id = create("M1R" + System.nanoTime());
        launcher.signIn("zhangsan");
        assertCode("-2003", "{\"taskId\":\"" + id + "\"}");
        MFeedbackTaskResult refused = (MFeedbackTaskResult) launcher.call("mTaskManager", "saveMTaskFeedback",
                "{\"taskId\":\"" + id + "\",\"finishrate\":\"90\"}");
        assertEquals(false, refused.isSuccess());
        launcher.signIn("admin");
        assertCode("-1003", "{\"taskId\":\"4242\"}");
    }

    private void assertCode(String code, String param) throws Exception {
        try {
            launcher.call("mTaskManager", "getMTaskDetailById", param);
            fail();
        } catch (BusinessException e) {
            assertEquals(code, e.getCode());
        }
    }
}
