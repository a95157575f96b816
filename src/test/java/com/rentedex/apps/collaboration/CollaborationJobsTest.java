package com.rentedex.apps.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.collaboration.manager.UserMessageFilterImplCollaboration;
import com.rentedex.apps.collaboration.po.WorkflowTracePO;
import com.rentedex.apps.collaboration.vo.TraceWebVO;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class CollaborationJobsTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from CtpTemplateCategory where orgAccountId = 300");
        jdbc.update("delete from ctp_template");
        jdbc.update("delete from ctp_affair");
        jdbc.update("delete from WorkflowTracePO");
    }

    private Map<?, ?> model(String controller, String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = controller;
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    @Test
    public void detailLogAndWorkflowDetailPassTheirParametersOn() throws Exception {
        Map<?, ?> log = model("/detaillog/detaillog.do", "showDetailLog", "summaryId=5001", "processId=7001", "showFlag=1");
        assertEquals("5001", log.get("summaryId"));
        assertEquals("7001", log.get("processId"));
        assertEquals("1", log.get("showFlag"));
        assertNull(log.get("isHistoryFlag"));
        Map<?, ?> detail = model("/collaboration/trackWorkflow.do", "showWorkflowDetail", "affairId=9001", "app=1");
        assertEquals("9001", detail.get("affairId"));
        assertEquals("1", detail.get("app"));
    }

    @Test
    public void workflowManageOpensOnTheCurrentWeek() throws Exception {
        Map<?, ?> index = model("/workflowmanage/workflowmanage.do", "index");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar begin = Calendar.getInstance();
        begin.setTime(day.parse((String) index.get("beginDate")));
        assertEquals(Calendar.MONDAY, begin.get(Calendar.DAY_OF_WEEK));
        begin.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(day.format(begin.getTime()), index.get("endDate"));
        long today = day.parse(day.format(new java.util.Date())).getTime();
        assertTrue(day.parse((String) index.get("beginDate")).getTime() <= today && today <= begin.getTimeInMillis());
    }

    @Test
    public void repealDialogShowsTheTemplatesTrackSetting() throws Exception {
        CtpTemplate template = new CtpTemplate(8801L);
        template.setSubject("Purchase");
        template.setCanTrackWorkflow(2);
        DBAgent.saveOrUpdate(template);
        CtpAffair affair = new CtpAffair();
        affair.setId(8802L);
        affair.setTempleteId(8801L);
        DBAgent.saveOrUpdate(affair);
        Map<?, ?> dialog = model("/workflowmanage/workflowmanage.do", "showRepealCommentDialog", "affairId=8802");
        assertEquals(2, dialog.get("template"));
        assertEquals(false, dialog.get("isAdministrator"));
        assertEquals(true, model("/workflowmanage/workflowmanage.do", "showRepealCommentDialog", "openFromFlag=infoFlag").get("isAdministrator"));
    }

    @Test
    public void newAccountGetsItsTemplateCategory() throws Exception {
        Map<?, ?> fired = (Map<?, ?>) launcher.call("event", AddAccountEvent.class.getName(), "account={\"id\":300,\"code\":\"C300\",\"name\":\"North\"}");
        assertTrue(((List<?>) fired.get("listeners")).contains("templateListener.onAddAccount"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("account", 300L);
        List<?> categories = DBAgent.find("from CtpTemplateCategory c where c.orgAccountId = :account", params);
        assertEquals(1, categories.size());
        CtpTemplateCategory category = (CtpTemplateCategory) categories.get(0);
        assertEquals(Integer.valueOf(1), category.getType());
        assertEquals(Long.valueOf(1), category.getParentId());
    }

    @Test
    public void aMemberWithASignetIsKeptFromDeletion() throws Exception {
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from V3xSignet");
        assertEquals(1, launcher.call("signetOrganizationSyncEventListener", "beforeDeleteMember", "{\"id\":1002}"));
        launcher.call("ctpSignetManager", "save", "{\"id\":7701,\"userName\":\"1002\",\"markName\":\"Seal\"}");
        assertEquals(0, launcher.call("signetOrganizationSyncEventListener", "beforeDeleteMember", "{\"id\":1002}"));
        assertEquals(1, launcher.call("signetOrganizationSyncEventListener", "beforeDeleteMember", "{\"id\":1004}"));
        // a deleted signet no longer counts
        launcher.call("ctpSignetManager", "update", "{\"id\":7701,\"userName\":\"1002\",\"markName\":\"Seal\",\"isDeleted\":true}");
        assertEquals(1, launcher.call("signetOrganizationSyncEventListener", "beforeDeleteMember", "{\"id\":1002}"));
    }

    @Test
    public void autoDealJobRuns() throws Exception {
        assertNull(launcher.call("affairAutoDealJob", "execute", "{\"affairId\":\"1\"}"));
    }

    @Test
    public void messageFilterSendsByTheMembersSettings() throws Exception {
        UserMessageFilterImplCollaboration filter = (UserMessageFilterImplCollaboration) launcher.getContext().getBean("userMessageFilterImplCollaboration");
        MessagePipeline sendsNothing = (MessagePipeline) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessagePipeline.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return Boolean.FALSE;
                    }
                });
        assertEquals(true, launcher.call("userMessageFilterImplCollaboration", "doFilter", "null", "1", "[\"5\",\"7\"]", "[5]"));
        assertEquals(false, launcher.call("userMessageFilterImplCollaboration", "doFilter", "null", "1", "[\"5\",\"7\"]", "[9]"));
        assertTrue(filter.doFilter(sendsNothing, 1, new HashSet<String>(Arrays.asList("ALL")), 9));
        assertFalse(filter.doFilter(sendsNothing, 1, null, 5));
        assertFalse(filter.doFilter(sendsNothing, 1, new HashSet<String>(Arrays.asList("5")), new Object[0]));
        assertEquals(Integer.valueOf(1), filter.getAppCategoryId());
    }

    @Test
    public void repealRecordsAreListedWithoutAnAppFilter() throws Exception {
        WorkflowTracePO trace = new WorkflowTracePO();
        trace.setId(7801L);
        trace.setSubject("Budget 2031");
        trace.setStartMemeberId(1001L);
        trace.setStartDate(new Date());
        trace.setTrackType(5);
        trace.setModuleId(7802L);
        trace.setAffairId(7803L);
        trace.setMemberId(1001L);
        trace.setOperationUserId(1002L);
        trace.setOperationDate(new Date());
        DBAgent.saveOrUpdate(trace);
        FlipInfo page = (FlipInfo) launcher.call("traceWorkflowManager", "getPageInfo", "{}", "{\"recordType\":\"repealRecord\"}");
        assertEquals(1, page.getData().size());
        assertEquals("Budget 2031", ((TraceWebVO) page.getData().get(0)).getSubject());
    }
}
