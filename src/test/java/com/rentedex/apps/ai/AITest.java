package com.rentedex.apps.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.ai.manager.AISortManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** 033_ai: one test a job through the start, then the rules that the jobs rest on. */
public class AITest {

    static final String[] TABLES = {"ctp_affair", "ctp_template", "col_summary", "AIDealCondition", "AIProcessingCondition",
            "OdsMessageNotify", "ProcessMonitor", "AIOrgChangeRecord"};

    Launcher launcher;
    JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : TABLES) {
            jdbc.update("delete from " + table);
        }
        ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent().clear();
    }

    /** A collaboration affair on an object of its own id; extra adds JSON properties. */
    void affair(long id, long member, long sender, int state, String extra) throws Exception {
        launcher.call("affairManager", "save", "{\"id\":" + id + ",\"memberId\":" + member + ",\"senderId\":" + sender + ",\"objectId\":" + id
                + ",\"state\":" + state + ",\"app\":1,\"subject\":\"S" + id + "\",\"bodyType\":\"10\",\"nodePolicy\":\"collaboration\"" + extra + "}");
    }

    Integer weight(long affairId) {
        return jdbc.queryForObject("select sortWeight from ctp_affair where id = ?", Integer.class, affairId);
    }

    /** The messages sent: receiver id, then the content. */
    List<String> sent() {
        List<String> sent = new ArrayList<String>();
        for (Object[] message : ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent()) {
            sent.add(((MessageReceiver) message[3]).getReceiverId() + " " + ((MessageContent) message[0]).getParts());
        }
        return sent;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    void notification(String body) {
        jdbc.update("insert into OdsMessageNotify (id, dataHeader, dataBody, dataType, isSend, createTime) values (?, ?, ?, 1, false, ?)",
                (long) body.hashCode(), "{\"RING_BEFOR_CYCLE\":\"2024-05-06 00:00:00\",\"RING_AFTER_CYCLE\":\"2024-05-07 00:00:00\"}", body, new Date());
    }

    @Test
    public void controllerListsTheCalculationsAndRunsTheMonitorJob() throws Exception {
        Map<?, ?> view = (Map<?, ?>) launcher.call("/ai/ai.do", "processMonitorTest");
        assertEquals("[{\"name\":\"Process reminders\",\"key\":\"processPress\"}]", ((Map<?, ?>) view.get("model")).get("businessType"));
        notification("{\"MONITORING_OBJECT\":1,\"MONITORING_CYCLE\":\"DAY\",\"TEMPLATE_SUBJECT\":\"Leave\",\"UP\":80,\"INCRESS_RANGE_THRESHOLD\":50,\"NOTICE_RECEIVER\":\"Member|1002\"}");
        String trip = "{\"MONITORING_OBJECT\":1,\"MONITORING_CYCLE\":\"DAY\",\"TEMPLATE_SUBJECT\":\"Trip\",\"DOWN\":10,\"REDUCTION_RANGE_THRESHOLD\":50,\"NOTICE_RECEIVER\":\"Member|1002\"}";
        notification(trip);
        launcher.call("/ai/ai.do", "sendMonitorMsg");
        assertEquals("[1002 [ai.processMonitor.msg.wf.day.up [Leave, 50]]]", sent().toString());
        // the trip's change is below its threshold: not sent, and still to be sent
        assertEquals(Collections.singletonList(trip), jdbc.queryForList("select dataBody from OdsMessageNotify where isSend = false", String.class));
    }

    @Test
    public void remindEventRemindsThePendingMembersOnTheConfiguredClicks() throws Exception {
        affair(9201, 1001, 1001, 2, "");
        affair(9202, 1002, 1001, 3, ",\"objectId\":9201");
        affair(9203, 1004, 1001, 3, ",\"objectId\":9201,\"nodePolicy\":\"inform\"");
        String[] click = {"event", "com.rentedex.apps.ai.event.AIRemindEvent", "openFrom=listSent", "affairId=9201", "objectId=9201",
                "memberId=1001", "subject=Budget", "state=2", "track=1"};
        for (int i = 0; i < 3; i++) {
            launcher.call(click);
        }
        // ai_remind_click_count=1: the first and second clicks remind; an inform node is never reminded
        assertEquals("[1002 [ai.remind.msg [Budget]], 1002 [ai.remind.msg [Budget]]]", sent().toString());
    }

    @Test
    public void orgListenerRecordsRenamesAndMoves() throws Exception {
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateDepartmentEvent", "oldDept={\"id\":102,\"name\":\"Archives\",\"orgAccountId\":100}",
                "dept={\"id\":102,\"name\":\"Records\",\"orgAccountId\":100}");
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdatePostEvent", "oldPost={\"id\":301,\"name\":\"Clerk\"}",
                "post={\"id\":301,\"name\":\"Clerk\",\"orgAccountId\":100}");
        assertEquals("[{OLDVALUE=Archives, NEWVALUE=Records, ORGTYPE=0}]",
                jdbc.queryForList("select oldValue, newValue, orgType from AIOrgChangeRecord").toString());
    }

    @Test
    public void processEventRecordsTheHandlingOfFormFlows() throws Exception {
        affair(9211, 1004, 1001, 4, ",\"signleViewPeriod\":4000");
        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationProcessEvent", "summaryId=9211", "affairId=9211", "templateId=601",
                "bodyType=20", "senderId=1001", "userId=1004", "comment={\"extAtt1\":\"collaboration.dealAttitude.disagree\"}");
        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationStepBackEvent", "templateId=601", "bodyType=10", "senderId=1001",
                "userId=1004");
        assertEquals("[{type=1, SIGNLEVIEWPERIOD=null}, {type=0, SIGNLEVIEWPERIOD=4000}]",
                jdbc.queryForList("select \"type\", signleViewPeriod from AIDealCondition order by \"type\" desc").toString());
    }

    /** A form template that allows the automatic processing, with the condition true, and a history of n quick handlings. */
    void processable(long templateId, int handled) throws Exception {
        processable(templateId, true, "true", handled, 5000);
    }

    /** A form template, its condition, and n handlings of Wang Fang's flows of it by Zhang San, viewed so long each. */
    void processable(long templateId, boolean allowed, String condition, int handled, long viewMillis) throws Exception {
        jdbc.update("insert into ctp_template (id, subject, canAIProcessing) values (?, 'Expenses', ?)", templateId, allowed);
        jdbc.update("insert into AIProcessingCondition (id, templateId, \"condition\") values (?, ?, ?)", templateId, templateId,
                "{\"condition\":\"" + condition + "\",\"conditionBase\":\"\"}");
        for (int i = 0; i < handled; i++) {
            jdbc.update("insert into AIDealCondition (id, senderId, userId, templateId, \"type\", signleViewPeriod, createTime) values (?, 1001, 1002, ?, 0, ?, ?)",
                    templateId * 10 + i, templateId, viewMillis, new Date());
        }
    }

    @Test
    public void processingJobFinishesThePendingFormAffairsOfMembersWhoSwitchedItOn() throws Exception {
        processable(601, 3);
        affair(9221, 1002, 1001, 3, ",\"bodyType\":\"20\",\"templeteId\":601,\"activityId\":1");
        affair(9222, 1004, 1001, 3, ",\"bodyType\":\"20\",\"templeteId\":601,\"activityId\":1");
        launcher.call("aiProcessingJob", "execute", "{}");
        waitFor(() -> jdbc.queryForObject("select count(*) from ctp_affair where id = 9221 and state = 4 and aiProcessing = true", Integer.class) == 1);
        // Wang Wu has not switched it on
        assertEquals(Integer.valueOf(3), jdbc.queryForObject("select state from ctp_affair where id = 9222", Integer.class));
    }

    @Test
    public void calculateJobWeighsTheOverdueAffairs() throws Exception {
        affair(9231, 1004, 1002, 3, ",\"expectedProcessTime\":\"" + Datetimes.formatDate(new Date()) + " 00:00:01\"");
        affair(9232, 1004, 1002, 3, "");
        launcher.call("calculateSortWeightJob", "execute", "{}");
        // deadline today: the fifth of the fourteen rules of intelligence.properties
        waitFor(() -> Integer.valueOf(10).equals(weight(9231)));
        assertEquals(null, weight(9232));
    }

    @Test
    public void needCalculateJobWeighsTheAffairsLeftToWeigh() throws Exception {
        affair(9241, 1004, 1002, 3, ",\"sortWeight\":-1");
        launcher.call("needCalculateSortWeightJob", "execute", "{}");
        // a free collaboration of a member of no rank to fewer than 20: the thirteenth rule
        waitFor(() -> Integer.valueOf(2).equals(weight(9241)));
    }

    @Test
    public void processingMessageJobCountsYesterdaysAutomaticHandlings() throws Exception {
        String yesterday = Datetimes.formatDate(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000));
        affair(9251, 1002, 1001, 4, ",\"aiProcessing\":true,\"completeTime\":\"" + yesterday + " 09:00:00\"");
        affair(9252, 1002, 1001, 4, ",\"aiProcessing\":true,\"completeTime\":\"" + yesterday + " 17:00:00\"");
        affair(9253, 1002, 1001, 4, ",\"aiProcessing\":false,\"completeTime\":\"" + yesterday + " 17:00:00\"");
        affair(9254, 1004, 1001, 4, ",\"aiProcessing\":true,\"completeTime\":\"" + Datetimes.formatDate(new Date()) + " 00:00:01\"");
        launcher.call("/ai/ai.do", "sendAIProcessingMsg");
        assertEquals("[1002 [ai.aiProcessing.msg.yesterday 2]]", sent().toString());
    }

    @Test
    public void initializerRegistersTheDailyJobs() {
        String today = Datetimes.formatDate(new Date());
        assertEquals("calculateSortWeightJob " + today + " 02:00", job("calculateSortWeightJobName"));
        assertEquals("sendAIProcessingMsgJob " + today + " 03:00", job("sendAIProcessingMsgJob_jobName"));
        assertEquals("needCalculateSortWeightJob " + today + " 01:00", job("needCalculateSortWeightJob_JobName"));
        assertEquals("sendProcessMonitorMsg", QuartzHolder.getQuartzJob("sendProcessMonitorMsgJobName")[2]);
    }

    static String job(String name) {
        Object[] job = QuartzHolder.getQuartzJob(name);
        return job[2] + " " + Datetimes.format((Date) job[1], "yyyy-MM-dd HH:mm");
    }

    @Test
    public void apiKeepsOneConditionATemplateAndCopiesTheMonitors() throws Exception {
        String template = "{\"id\":701,\"subject\":\"Leave\",\"extraAttrs\":{\"FLOW_TEMPLATE_EXT_MONITOR_CAN_SEND_MSG\":\"1\","
                + "\"FLOW_TEMPLATE_EXT_PROCESS_MONITOR\":\"[{\\\"monitoringObject\\\":\\\"1\\\",\\\"monitoringCycle\\\":\\\"DAY\\\",\\\"incressRangeThreshold\\\":\\\"30\\\"}]\","
                + "\"FLOW_TEMPLATE_EXT_AI_PROCESSING_CONDITION\":\"%s\"}}";
        launcher.call("aiApi", "saveOrUpdateProcessMonitor", String.format(template, "c1"));
        launcher.call("aiApi", "saveOrUpdateProcessMonitor", String.format(template, "c2"));
        launcher.call("aiApi", "copyProcessMonitor", "701", "702", "Leave 2", "null", "null", "null");
        assertEquals("c2", launcher.call("aiApi", "getProcessingConditionByTemplateId", "701"));
        assertEquals("c2", launcher.call("aiApi", "getProcessingConditionByTemplateId", "702"));
        assertEquals("[{TEMPLATEID=701, ISSENDMSG=true, INCRESSRANGETHRESHOLD=30}, {TEMPLATEID=701, ISSENDMSG=true, INCRESSRANGETHRESHOLD=30}, "
                + "{TEMPLATEID=702, ISSENDMSG=true, INCRESSRANGETHRESHOLD=30}, {TEMPLATEID=702, ISSENDMSG=true, INCRESSRANGETHRESHOLD=30}]",
                jdbc.queryForList("select templateId, isSendMsg, incressRangeThreshold from ProcessMonitor order by templateId").toString());
    }

    /** The weight that the sort rules give an affair of Wang Wu's (1004, Records below Wang Fang's Administration). */
    int weighed(long sender, int app, String subject, Integer importance, String nodePolicy, Long templateId) throws Exception {
        if (importance != null) {
            jdbc.update("merge into col_summary (id, important_level) key (id) values (?, ?)", 9300L + importance, importance);
        }
        CtpAffair affair = new CtpAffair();
        affair.setId(9300L);
        affair.setMemberId(1004L);
        affair.setSenderId(sender);
        affair.setApp(app);
        affair.setObjectId(importance == null ? 0L : 9300L + importance);
        affair.setSubject(subject);
        affair.setNodePolicy(nodePolicy);
        affair.setTempleteId(templateId);
        Map<Integer, List<Long>> weights = new HashMap<Integer, List<Long>>();
        ((AISortManager) launcher.getContext().getBean("aiSortManager")).doCalculateWeight(affair, 0, weights);
        return weights.keySet().iterator().next();
    }

    @Test
    public void sortRulesGiveTheWeightOfTheFirstRuleThatMatches() throws Exception {
        // Wang Fang manages the department above Wang Wu's (a sender of level B)
        assertEquals(11, weighed(1001, 1, "Plan", 2, "collaboration", null));
        assertEquals(4, weighed(1001, 1, "Plan", 1, "collaboration", null));
        // Zhang San has no rank over Wang Wu
        assertEquals(8, weighed(1002, 1, "Plan", 3, "collaboration", null));
        assertEquals(3, weighed(1002, 1, "火急 Plan", 1, "collaboration", null));
        assertEquals(2, weighed(1002, 1, "Plan", 1, "collaboration", null));
        assertEquals(0, weighed(1002, 1, "Plan", 1, "collaboration", 601L));
        assertEquals(0, weighed(1001, 1, "Plan", 2, "inform", null));
        assertEquals(1, weighed(1002, ApplicationCategoryEnum.office.getKey(), "Car", null, null, null));
    }

    boolean processed(long templateId) throws Exception {
        affair(9310 + templateId, 1002, 1001, 3, ",\"bodyType\":\"20\",\"templeteId\":" + templateId + ",\"activityId\":1");
        launcher.call("colAIProcessingManager", "aiProcessingAffair", "{\"id\":" + (9310 + templateId) + ",\"memberId\":1002,\"senderId\":1001,"
                + "\"state\":3,\"app\":1,\"bodyType\":\"20\",\"templeteId\":" + templateId + ",\"activityId\":1}");
        return jdbc.queryForObject("select state from ctp_affair where id = ?", Integer.class, 9310 + templateId) == 4;
    }

    @Test
    public void processingNeedsTheTemplateTheHistoryAndTheCondition() throws Exception {
        processable(611, true, "true", 3, 5000);
        processable(612, true, "true", 2, 5000);
        processable(613, true, "true", 3, 120000);
        processable(614, true, "false", 3, 5000);
        processable(615, false, "true", 3, 5000);
        processable(616, true, "true", 3, 5000);
        jdbc.update("insert into AIDealCondition (id, senderId, userId, templateId, \"type\", createTime) values (6169, 1001, 1002, 616, 1, ?)", new Date());
        assertTrue(processed(611));
        // fewer handlings than ai_auto_processing_begin_count, slower than ai_auto_processing_d_second on average, a
        // condition that does not hold, a template that does not allow it, a disagreement in the last days
        assertEquals("[false, false, false, false, false]", Arrays.toString(new boolean[] {processed(612), processed(613), processed(614),
                processed(615), processed(616)}));
    }

    @Test
    public void processingLeavesAnAffairWhoseTemplateIsGone() throws Exception {
        // Zhang San has switched it on, but there is no template 699 any more
        assertFalse(processed(699));
    }
}
