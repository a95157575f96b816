package com.rentedex.apps.ncbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.ncbusiness.api.NCBusinessTransFormExportApi;
import com.rentedex.apps.ncbusiness.dee.AwayRegSendCheck;
import com.rentedex.apps.ncbusiness.dee.AwayStartCheckProcessor;
import com.rentedex.apps.ncbusiness.dee.HolidayStartCheckProcessor;
import com.rentedex.apps.ncbusiness.dee.JDBCDynDSReader;
import com.rentedex.apps.ncbusiness.dee.LeaveCodeSendCheck;
import com.rentedex.apps.ncbusiness.dee.LeaveLengthQuery;
import com.rentedex.apps.ncbusiness.dee.NCAttendanceWriter;
import com.rentedex.apps.ncbusiness.dee.WSRead;
import com.rentedex.apps.ncbusiness.listener.NCBusinessBeforeEventImpl;
import com.rentedex.apps.ncbusiness.listener.NCBusinessPendingEventListener;
import com.rentedex.apps.ncbusiness.listener.NCBusinessQuartDeal;
import com.rentedex.apps.ncbusiness.listener.NCBusinessReNCQuartDeal;
import com.rentedex.apps.ncbusiness.listener.NCsendOAEventImpl;
import com.rentedex.apps.ncbusiness.manager.NCBusiBindManager;
import com.rentedex.apps.ncbusiness.util.NCBussinessErrorCode;
import com.rentedex.apps.ncbusiness.util.Performance;
import com.rentedex.apps.ncbusiness.util.ScoreCalculatorUtil;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.PlatformServicesServer;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.context.Flow;
import com.rentedex.v3x.dee.util.DocumentUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.servlet.ModelAndView;

/** The NC business integration stays behind the licence; its beans are loaded here from behind the check. */
public class NCBusinessTest {

    private static Launcher launcher;
    private static GenericApplicationContext ncbusiness;

    @BeforeClass
    public static void loadTheIntegration() throws Exception {
        launcher = Started.launcherWithNC();
        ncbusiness = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(ncbusiness).loadBeanDefinitions("classpath:plugin/ncbusiness/spring/ncbusiness-beans.xml");
        for (String name : ncbusiness.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) ncbusiness.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        AppContext.setApplicationContext(ncbusiness);
        ncbusiness.refresh();
    }

    @AfterClass
    public static void back() {
        launcher.activate();
    }

    private static <T> T inTransaction(Callable<T> work) {
        return new TransactionTemplate((PlatformTransactionManager) ncbusiness.getBean("transactionManager")).execute(status -> {
            try {
                return work.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Map<String, Object> binding(String ncMultiJcId, long templateId, int sortId) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("ncMultiJcId", ncMultiJcId);
        post.put("templete_id", templateId);
        post.put("extAttr1", "1");
        post.put("memberId", 5L);
        post.put("sortId", sortId);
        post.put("enable", true);
        return post;
    }

    @Test
    public void theStartLeavesNCBusinessBehindTheLicence() {
        assertTrue(launcher.getPlugins().get("ncbusiness").startsWith("not started"));
        assertTrue(launcher.getPlugins().get("ncbusinessplatform").startsWith("not started"));
    }

    @Test
    public void aTemplateIsBoundOnceAndTheBindingsComeBySortId() throws Exception {
        NCBusiBindManager manager = (NCBusiBindManager) ncbusiness.getBean("ncBusiBindManager");
        String second = inTransaction(() -> manager.createBusiBind(binding("0001", 9101L, 2)));
        String first = inTransaction(() -> manager.createBusiBind(binding("0001", 9102L, 1)));
        try {
            assertEquals("tempiderror", inTransaction(() -> manager.createBusiBind(binding("0002", 9101L, 3))));
            assertEquals("nciderror", inTransaction(() -> manager.createBusiBind(binding("", 9103L, 4))));
            inTransaction(() -> {
                manager.deleteBusiBind(Collections.singletonList(new HashMap<String, Object>()));
                return null;
            });
            List<?> bindings = inTransaction(() -> manager.getNCBindingList(null));
            List<String> ids = new ArrayList<String>();
            for (Object bind : bindings) {
                ids.add(String.valueOf(((NCBusinessTemplateBind) bind).getId()));
            }
            assertTrue(ids.indexOf(first) >= 0 && ids.indexOf(first) < ids.indexOf(second));
            assertEquals(Long.valueOf(second), inTransaction(() -> manager.getNCBindingByTempID(9101L)).getId());
        } finally {
            List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
            for (String id : new String[] {first, second}) {
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("id", Long.valueOf(id));
                gone.add(row);
            }
            inTransaction(() -> {
                manager.deleteBusiBind(gone);
                return null;
            });
        }
    }

    @Test
    public void anNCBillIsRefusedWhileTheLicenceLacksTheNCBusinessPlugin() {
        NCBusinessTransFormExportApi api = (NCBusinessTransFormExportApi) ncbusiness.getBean("ncBusinessTransFormExportApi");
        String refusal = ((NCBussinessErrorCode) ncbusiness.getBean("ncBussinessErrorCode")).getErroCodeInfo("8");
        try {
            api.receiveNCForm("<templateOm ncAccount=\"zhang\" pkForm=\"F1\" billtype=\"264X\"/>");
            fail("received without the licence");
        } catch (BusinessException e) {
            assertEquals(refusal, e.getMessage());
        }
    }

    @Test
    public void thePlatformStartsWhereItsSettingIsTrue() {
        System.setProperty("ncbusinessplatform.plugin.enabled", "true");
        try {
            assertTrue(new NCBusinessPlatFormInit().isAllowStartup(new PluginDefinition("ncbusinessplatform", new Properties()), null));
        } finally {
            System.clearProperty("ncbusinessplatform.plugin.enabled");
        }
    }

    @Test
    public void theBindingScreenIsTheBindingList() throws Exception {
        Object controller = ncbusiness.getBean("/ncBusiBindController.do");
        ModelAndView mav = (ModelAndView) controller.getClass().getMethod("showNCBusiBindframe", HttpServletRequest.class, HttpServletResponse.class)
                .invoke(controller, new MockHttpServletRequest(), new MockHttpServletResponse());
        assertEquals("plugin/ncbusiness/listbusibind", mav.getViewName());
    }

    /** Without the licence the start-up deploys no DEE resources, even where the hot deploy folder waits for them. */
    @Test
    public void theInitializerDeploysNothingWithoutTheLicence() throws Exception {
        File dee = new File(SystemEnvironment.getBaseFolder(), "dee");
        File hotdeploy = new File(dee, "hotdeploy");
        boolean madeDee = dee.mkdirs();
        boolean made = hotdeploy.mkdir();
        try {
            inTransaction(() -> {
                ((NCBusinessInit) ncbusiness.getBean("ncBusinessInit")).initialize();
                return null;
            });
            assertNull(((ConfigManager) ncbusiness.getBean("configManager")).getConfigItem("NCBUSINESS_DEE_DEPLOY", "DEPLOY_VERSION"));
            assertFalse(new File(hotdeploy, "dee.drp").exists());
        } finally {
            if (made) {
                hotdeploy.delete();
            }
            if (madeDee) {
                dee.delete();
            }
        }
    }

    private static ColSummary summary(Long templateId) {
        ColSummary summary = new ColSummary();
        summary.setId(UUIDLong.longUUID());
        summary.setSubject("Purchase order 42");
        summary.setTempleteId(templateId);
        summary.setBodyType(String.valueOf(MainbodyType.FORM.getKey()));
        return inTransaction(() -> {
            DBAgent.saveOrUpdate(summary);
            return summary;
        });
    }

    private static EventDataContext assigned(ColSummary summary, String policy) {
        AffairData affair = new AffairData();
        affair.setModuleId(summary.getId());
        EventDataContext context = new EventDataContext();
        context.setPolicyId(policy);
        context.setBusinessData("CTP_AFFAIR_DATA", affair);
        return context;
    }

    /** An NC node of a form flow schedules the NC jobs by bean name: the approval with the last opinion's attitude, the write-back. */
    @Test
    public void anNCNodeSchedulesTheJobsThatSendTheBill() throws Exception {
        NCBusinessPendingEventListener listener = (NCBusinessPendingEventListener) ncbusiness.getBean("ncBusinessPendingEventListener");
        ColSummary audited = summary(null);
        Comment opinion = new Comment();
        opinion.setModuleType(ModuleType.collaboration.getKey());
        opinion.setModuleId(audited.getId());
        opinion.setCtype(Comment.CommentType.comment.getKey());
        opinion.setExtAtt1("collaboration.dealAttitude.disagree");
        ((CommentManager) ncbusiness.getBean("ctpCommentManager")).insertComment(opinion);
        ColSummary written = summary(null);
        ColSummary unlicensed = summary(null);
        try {
            assertFalse(listener.onWorkitemAssigned(assigned(audited, "NC审核")));
            Object[] job = QuartzHolder.getQuartzJob("ncbusiness_pendingEvent_" + audited.getId());
            assertTrue(ncbusiness.getBean((String) job[2]) instanceof NCBusinessQuartDeal);
            assertEquals("collaboration.dealAttitude.disagree", ((Map<?, ?>) job[3]).get("isAttitude"));
            assertFalse(listener.onWorkitemReNC(assigned(audited, "NC回写")));
            assertTrue(QuartzHolder.hasQuartzJob("ncbusiness_reNCEvent_" + audited.getId()));
            assertFalse(listener.onWorkitemReNC(assigned(written, "NC回写")));
            job = QuartzHolder.getQuartzJob("ncbusiness_reNCEvent_" + written.getId());
            assertTrue(ncbusiness.getBean((String) job[2]) instanceof NCBusinessReNCQuartDeal);
            assertTrue(listener.onWorkflowAssigned(Collections.singletonList(assigned(unlicensed, "NC审核"))));
            assertFalse(QuartzHolder.hasQuartzJob("ncbusiness_pendingEvent_" + unlicensed.getId()));
        } finally {
            QuartzHolder.deleteQuartzJob("ncbusiness_pendingEvent_" + audited.getId());
            QuartzHolder.deleteQuartzJob("ncbusiness_reNCEvent_" + audited.getId());
            QuartzHolder.deleteQuartzJob("ncbusiness_reNCEvent_" + written.getId());
        }
    }

    /** A running form flow (a case started in the workflow stand-in) of a template that the licence maps to no NC bill,
     *  whose NC node of this policy is pending for member 1001 after an agreeing opinion: its summary and that affair. */
    private static Object[] ncCase(String policy) throws Exception {
        String activityId = String.valueOf(UUIDLong.longUUID());
        WorkflowBpmContext start = new WorkflowBpmContext();
        start.setAppName("collaboration");
        start.setProcessXml("<process id=\"nc\" name=\"NC bill\"><activity id=\"" + activityId + "\" name=\"NC\"><policy id=\"" + policy
                + "\" name=\"" + policy + "\"/></activity></process>");
        String processId = inTransaction(() -> ((WorkflowApiManager) ncbusiness.getBean("wapi")).transRunCase(start))[1];
        CtpTemplate template = new CtpTemplate(UUIDLong.longUUID());
        template.setSubject("Purchase bill");
        template.setTempleteNumber("NCBILL_" + template.getId());
        inTransaction(() -> {
            DBAgent.saveOrUpdate(template);
            return null;
        });
        ColSummary summary = summary(template.getId());
        summary.setProcessId(processId);
        CtpAffair affair = new CtpAffair();
        affair.setId(UUIDLong.longUUID());
        affair.setObjectId(summary.getId());
        affair.setMemberId(1001L);
        affair.setState(StateEnum.col_pending.key());
        affair.setNodePolicy(policy);
        affair.setActivityId(Long.valueOf(activityId));
        affair.setSubObjectId(UUIDLong.longUUID());
        inTransaction(() -> {
            DBAgent.saveOrUpdate(summary);
            DBAgent.saveOrUpdate(affair);
            return null;
        });
        Comment opinion = new Comment();
        opinion.setModuleType(ModuleType.collaboration.getKey());
        opinion.setModuleId(summary.getId());
        opinion.setCtype(Comment.CommentType.comment.getKey());
        opinion.setExtAtt1("collaboration.dealAttitude.agree");
        ((CommentManager) ncbusiness.getBean("ctpCommentManager")).insertComment(opinion);
        return new Object[] {summary, affair};
    }

    /** Runs the job that the NC node's listener schedules for the summary; answers the opinion that it gave the affair. */
    @SuppressWarnings("unchecked")
    private static Comment runScheduledJob(ColSummary summary, CtpAffair affair) throws Exception {
        String jobName = ("NC回写".equals(affair.getNodePolicy()) ? "ncbusiness_reNCEvent_" : "ncbusiness_pendingEvent_") + summary.getId();
        try {
            Object[] job = QuartzHolder.getQuartzJob(jobName);
            ((QuartzJob) ncbusiness.getBean((String) job[2])).execute((Map<String, String>) job[3]);
        } finally {
            QuartzHolder.deleteQuartzJob(jobName);
        }
        return ((CommentManager) ncbusiness.getBean("ctpCommentManager")).getCommentAllByModuleId(ModuleType.collaboration, summary.getId())
                .stream().filter(c -> affair.getId().equals(c.getAffairId())).findFirst().get();
    }

    /** The job that an NC audit node schedules finishes the node itself where the bill may not go to NC: without the
     *  licence no template is mapped to an NC bill, so the node is finished as disagreed, with why. */
    @Test
    public void theScheduledNCJobFinishesTheNodeOfAnUnlicensedBill() throws Exception {
        Object[] nc = ncCase("NC审核");
        NCBusinessPendingEventListener listener = (NCBusinessPendingEventListener) ncbusiness.getBean("ncBusinessPendingEventListener");
        listener.onWorkitemAssigned(assigned((ColSummary) nc[0], "NC审核"));
        Comment finished = runScheduledJob((ColSummary) nc[0], (CtpAffair) nc[1]);
        assertEquals("没有授权信息不录制到NC", finished.getContent());
        assertEquals("collaboration.dealAttitude.disagree", finished.getExtAtt1());
    }

    /** The job that an NC write-back node schedules writes the approval back to NC; where NC cannot take it (no NC bill for
     *  the template) it steps the flow back from the node, with why. */
    @Test
    public void theScheduledWriteBackStepsTheFlowBackWhereNCCannotTakeIt() throws Exception {
        Object[] nc = ncCase("NC回写");
        NCBusinessPendingEventListener listener = (NCBusinessPendingEventListener) ncbusiness.getBean("ncBusinessPendingEventListener");
        listener.onWorkitemReNC(assigned((ColSummary) nc[0], "NC回写"));
        Comment back = runScheduledJob((ColSummary) nc[0], (CtpAffair) nc[1]);
        assertEquals("NC业务集成模板编号找不到对应NC单据", back.getContent());
        assertEquals("collaboration.dealAttitude.rollback", back.getExtAtt1());
        assertEquals(StateEnum.col_stepBack.key(), (int) DBAgent.get(CtpAffair.class, ((CtpAffair) nc[1]).getId()).getState());
    }

    /** Finishing an NC node asks NC to take the approval; a template whose number maps to no NC bill is refused with why. */
    @Test
    public void finishingAnNCNodeIsRefusedForATemplateWithoutNCBill() throws Exception {
        CtpTemplate template = new CtpTemplate(UUIDLong.longUUID());
        template.setSubject("Expense claim");
        template.setTempleteNumber("EXP_01");
        inTransaction(() -> {
            DBAgent.saveOrUpdate(template);
            return null;
        });
        WorkflowEventData data = new WorkflowEventData();
        data.setSummaryId(summary(template.getId()).getId());
        NCsendOAEventImpl event = (NCsendOAEventImpl) ncbusiness.getBean("ncsendOAEventImpl");
        assertEquals("NC业务集成模板编号找不到对应NC单据", event.onBeforeFinishWorkitem(data).getAlertMessage());
    }

    /** A new NC flow is checked by NC first; where NC cannot be reached the start is refused. */
    @Test
    public void aFlowIsNotStartedWhileNCCannotCheckIt() throws Exception {
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:1");
        try {
            NCMultiManager.getNewInstance();
            String[] refused = ((NCBusinessBeforeEventImpl) ncbusiness.getBean("ncBusinessBeforeEventImpl")).onBeforeStart("<form/>");
            assertEquals("1", refused[0]);
            assertEquals(ResourceUtil.getString("form.operhigh.start.error.AllTask"), refused[1]);
        } finally {
            System.clearProperty("plugin_ntp.nc.server.url.prefix");
            NCMultiManager.getNewInstance();
        }
    }

    /** Runs the work with a new template bound to NC 0001, which the NC stand-in plays. */
    private static void withBoundTemplate(BoundWork work) throws Exception {
        NCServer nc = NCServer.start(0);
        System.setProperty("plugin_ntp.nc.server.url.prefix", "http://localhost:" + nc.getPort());
        CtpTemplate template = new CtpTemplate(UUIDLong.longUUID());
        template.setSubject("Leave register");
        template.setTempleteNumber("LEAVE_" + template.getId());
        inTransaction(() -> {
            DBAgent.saveOrUpdate(template);
            return null;
        });
        NCBusiBindManager manager = (NCBusiBindManager) ncbusiness.getBean("ncBusiBindManager");
        String bind = inTransaction(() -> manager.createBusiBind(binding("0001", template.getId(), 1)));
        try {
            NCMultiManager.getNewInstance();
            work.run(nc, template.getTempleteNumber());
        } finally {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", Long.valueOf(bind));
            inTransaction(() -> {
                manager.deleteBusiBind(Collections.singletonList(row));
                return null;
            });
            System.clearProperty("plugin_ntp.nc.server.url.prefix");
            NCMultiManager.getNewInstance();
            nc.stop();
        }
    }

    private interface BoundWork {
        void run(NCServer nc, String templateCode) throws Exception;
    }

    /** The first row of the first table that a flow of this adapter gives back for this document and these values. */
    private static Document.Element flowRow(Adapter adapter, Document input, Object... values) throws Exception {
        Parameters parameters = new Parameters();
        for (int i = 0; i < values.length; i += 2) {
            parameters.add((String) values[i], values[i + 1]);
        }
        Document answer = new DEEClient().execute(deploy(adapter), input, parameters);
        Document.Element table = answer.getRootElement().getChildren().get(0);
        return table.getChild("row") != null ? table.getChild("row") : table.getChild("nullrow");
    }

    /** A check's answer: T where the bill may go, else the reason it may not. */
    private static String checked(Adapter check, Object... values) throws Exception {
        Document.Element row = flowRow(check, null, values);
        return "T".equals(row.getChild("deestatus").getValue()) ? "T" : String.valueOf(row.getChild("reason").getValue());
    }

    /** The values of a leave or trip from begin to end, applied for this many days. */
    private static Object[] leave(String begin, String end, String applied) {
        return new Object[] {"pk_corp", "C1", "pk_timeitem", "annual", "pk_psndoc", "P1", "begindate", begin, "enddate", end, "applysumdays", applied};
    }

    /** The leave register's check in a DEE flow asks the NC that the template is bound to: OK lets the bill go, else NC's
     *  reason blocks it; a template bound to no NC blocks it too. */
    @Test
    public void theLeaveCheckOfADEEFlowAsksTheBoundNC() throws Exception {
        withBoundTemplate((nc, code) -> {
            assertEquals("T", leaveCheck(code, "annual"));
            assertEquals("T", leaveCheck(code, "annual &amp; sick"));
            assertEquals("校验出错:the holiday register has no filled field", leaveCheck(code, ""));
            assertEquals("校验出错:请检查集成业务绑定配置", leaveCheck("NONE_" + code, "annual"));
        });
    }

    /** The check's answer to a leave of this type: T where the bill may go, else the reason it may not. */
    private static String leaveCheck(String templateCode, String leaveType) throws Exception {
        LeaveCodeSendCheck check = new LeaveCodeSendCheck();
        check.setAction("holidayregister");
        check.setTemplateCode(templateCode);
        return checked(check, "FormData", "<form><field display=\"leavetype\">" + leaveType + "</field></form>");
    }

    /** The leave's start check lets the bill go where NC's length is the applied one in whole half days; a length that
     *  differs and is no whole half day is refused for both; where NC gives no length the check says so. */
    @Test
    public void theHolidayStartCheckComparesTheAppliedLengthWithNCs() throws Exception {
        withBoundTemplate((nc, code) -> {
            HolidayStartCheckProcessor check = new HolidayStartCheckProcessor();
            check.setAction("holidaycheck");
            check.setTemplateCode("{templateCode}");
            assertEquals("T", checked(check, append(leave("2024-05-06", "2024-05-08", "3"), "templateCode", code)));
            assertEquals("ntp.business.message.1 2.0 1.3;ntp.business.message.2",
                    checked(check, append(leave("2024-05-06 08:00", "2024-05-07 15:12", "2"), "templateCode", code)));
            assertEquals("ntp.business.message.isnull", checked(check, append(leave("2024-05-08", "2024-05-06", "3"), "templateCode", code)));
        });
    }

    private static Object[] append(Object[] values, Object... more) {
        Object[] all = java.util.Arrays.copyOf(values, values.length + more.length);
        System.arraycopy(more, 0, all, values.length, more.length);
        return all;
    }

    /** The trip's start check lets the bill go where NC's length is the applied one, else says both lengths. */
    @Test
    public void theTripStartCheckComparesTheAppliedLengthWithNCs() throws Exception {
        withBoundTemplate((nc, code) -> {
            AwayStartCheckProcessor check = new AwayStartCheckProcessor();
            check.setAction("awaycheck");
            check.setTemplateCode(code);
            assertEquals("T", checked(check, leave("2024-05-06", "2024-05-08", "3")));
            assertEquals("申请时长2.0与NC计算时长3.0不一致，请修改", checked(check, leave("2024-05-06", "2024-05-08", "2")));
        });
    }

    /** The trip register's check sends the form's main values to NC, which lets a filled bill go and says why not else. */
    @Test
    public void theTripRegisterCheckSendsTheFormToTheBoundNC() throws Exception {
        withBoundTemplate((nc, code) -> {
            AwayRegSendCheck check = new AwayRegSendCheck();
            check.setAction("awayregister");
            check.setTemplateCode(code);
            String form = "<formmain_0001><field0001 display=\"destination\">%s</field0001></formmain_0001>";
            assertEquals("T", checked(check, "FormData", String.format(form, "Shanghai")));
            assertEquals("T", checked(check, "FormData", "<root>" + String.format(form, "Shanghai") + "<formson_0002/></root>"));
            assertEquals("校验出错:the bill has no filled field", checked(check, "FormData", String.format(form, "")));
        });
    }

    /** The leave length query answers NC's length; what it lacks it names without asking NC. */
    @Test
    public void theLeaveLengthQueryAnswersNCsLength() throws Exception {
        withBoundTemplate((nc, code) -> {
            LeaveLengthQuery query = new LeaveLengthQuery();
            query.setAction("leavelength");
            query.setActiontype("days");
            query.setTemplateCode(code);
            Object[] values = {"pk_org", "O1", "pk_timeitem", "annual", "pk_psndoc", "P1", "begindate", "2024-05-06 09:00", "enddate", "2024-05-06 21:00"};
            assertEquals("0.5", flowRow(query, null, values).getChild("result").getValue());
            values[5] = "";
            values[9] = "";
            assertEquals("人员不能为空；结束时间不能为空；", flowRow(query, null, values).getChild("result").getValue());
        });
    }

    /** The attendance writer books each clocking in and out of the flow's records in NC; a blank time books nothing, nor
     *  does a time that is no full date-time, while the others are booked. */
    @Test
    public void theAttendanceWriterBooksTheClockingsInNC() throws Exception {
        NCServer nc = NCServer.start(0);
        try {
            NCAttendanceWriter writer = new NCAttendanceWriter();
            writer.setServletUrl("http://localhost:" + nc.getPort() + "/service/AttendanceServlet");
            String staff = "S" + UUIDLong.longUUID();
            String record = "<row><corp>C1</corp><staffer_id>" + staff + "</staffer_id><year>2024</year><month>05</month><day>%s</day>"
                    + "<begin_work_time>%s</begin_work_time><end_work_time>%s</end_work_time></row>";
            Document records = DocumentUtil.parse("<root><record>" + String.format(record, "06", "2024-05-06 08:58:00", "2024-05-06 18:02:00")
                    + String.format(record, "07", "2024-05-07 09:01:00", "") + String.format(record, "08", "2024-05-08 09:00", "") + "</record></root>");
            new DEEClient().execute(deploy(writer), records, new Parameters());
            assertEquals(java.util.Arrays.asList("2024-05-06 08:58:00 0", "2024-05-06 18:02:00 1", "2024-05-07 09:01:00 0"), nc.bookings(staff));
        } finally {
            nc.stop();
        }
    }

    private static String deploy(Adapter adapter) {
        String flowId = "nc_" + UUIDLong.longUUID();
        DEEClient.deploy(new Flow(flowId, adapter));
        return flowId;
    }

    /** The web-service reader signs in to the platform's own web services with their password and reads the data of the
     *  flow that the flow's values name; while the web services are off it fails. */
    @Test
    public void theWebServiceReaderReadsTheFlowFromThePlatformsWebServices() throws Exception {
        PlatformServicesServer services = PlatformServicesServer.start(0, "ws-secret");
        String flowId = String.valueOf(UUIDLong.longUUID());
        // the platform exports the text as it is, an & too
        services.flow(flowId, "<root><formmain><row><subject>Trip to Xi'an & Lanzhou</subject></row></formmain></root>");
        WSRead reader = new WSRead();
        reader.setWsUrl("{wsUrl}");
        reader.setInterfaceName("exportService");
        reader.setXmlns("http://impl.services.v3x.rentedex.com");
        reader.setUserName("service-admin");
        reader.setColSummaryId("{summaryId}");
        Parameters values = new Parameters().add("wsUrl", "http://localhost:" + services.getPort()).add("summaryId", flowId);
        System.setProperty("webservice.password", "ws-secret");
        try {
            try {
                new DEEClient().execute(deploy(reader), null, values);
                fail("read with the web services off");
            } catch (TransformException e) {
                assertEquals("WebService is unavailable!", e.getCause().getMessage());
            }
            System.setProperty("webservice.enabled", "1");
            Document flow = new DEEClient().execute(deploy(reader), null, values);
            assertEquals("Trip to Xi'an & Lanzhou", flow.getRootElement().getChild("formmain").getChild("row").getChild("subject").getValue());
        } finally {
            System.clearProperty("webservice.enabled");
            System.clearProperty("webservice.password");
            services.stop();
        }
    }

    /** The dynamic reader reads each of its queries from the database that the flow's values name, a table a query;
     *  a query without rows gives a null row; without a database it fails. */
    @Test
    public void theDynamicReaderReadsTheDatabaseTheFlowNames() throws Exception {
        String url = "jdbc:h2:mem:ncdyn" + UUIDLong.longUUID() + ";DB_CLOSE_DELAY=-1";
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(url, "sa", ""); java.sql.Statement st = c.createStatement()) {
            st.execute("create table psn (code varchar(20), name varchar(40))");
            st.execute("insert into psn values ('P1', 'Zhang San'), ('P2', 'Li Si')");
            JDBCDynDSReader reader = new JDBCDynDSReader();
            reader.setSql2Map("psn", "select code, name from psn where code > '{from}' order by code");
            reader.setSql2Map("none", "select code from psn where code = 'X'");
            Document input = new Document("root");
            Document read = new DEEClient().execute(deploy(reader), input, new Parameters().add("dynDSDriver", "org.h2.Driver").add("dynDSURL", url)
                    .add("dynDSUser", "sa").add("dynDSPwd", "").add("from", "P1"));
            Document.Element psn = read.getRootElement().getChild("psn");
            assertEquals(1, psn.getAttribute("count"));
            assertEquals("Li Si", psn.getChild("row").getChild("name").getValue());
            assertTrue(read.getRootElement().getChild("none").getChild("nullrow") != null);
            try {
                new DEEClient().execute(deploy(reader), input, new Parameters());
                fail("read without a database");
            } catch (TransformException e) {
                assertEquals("执行sql出错：no data source", e.getMessage());
            }
        }
    }

    /** A paged query of the dynamic reader pages only itself: a query after it without paging reads all its rows. */
    @Test
    public void theDynamicReaderPagesOnlyThePagedQuery() throws Exception {
        String url = "jdbc:h2:mem:ncdyn" + UUIDLong.longUUID() + ";DB_CLOSE_DELAY=-1";
        try (java.sql.Connection c = java.sql.DriverManager.getConnection(url, "sa", ""); java.sql.Statement st = c.createStatement()) {
            st.execute("create table psn (code varchar(20))");
            st.execute("insert into psn values ('P1'), ('P2'), ('P3')");
            JDBCDynDSReader reader = new JDBCDynDSReader();
            reader.setSql2Map("paged", "select code from psn order by code");
            reader.setSql2Map("whole", "select code from psn order by code");
            reader.getPagination().put("paged", "psn_");
            Document read = new DEEClient().execute(deploy(reader), new Document("root"), new Parameters().add("dynDSDriver", "org.h2.Driver")
                    .add("dynDSURL", url).add("dynDSUser", "sa").add("dynDSPwd", "").add("psn_pageNumber", 2).add("psn_pageSize", 1));
            assertEquals(1, read.getRootElement().getChild("paged").getAttribute("count"));
            assertEquals("P2", read.getRootElement().getChild("paged").getChild("row").getChild("code").getValue());
            assertEquals(3, read.getRootElement().getChild("whole").getAttribute("count"));
        }
    }

    /** A performance sent to NC gives each index the level of its own score. */
    @Test
    public void eachIndexOfAPerformanceHasTheLevelOfItsScore() {
        ScoreCalculatorUtil calculator = new ScoreCalculatorUtil();
        for (String[] index : new String[][] {{"I1", "90"}, {"I2", "50"}}) {
            ScoreCalculatorUtil.Cal cal = calculator.add();
            cal.setIndexCode(index[0]);
            cal.setScore(Double.parseDouble(index[1]));
            cal.setRatio(1);
        }
        String xml = new Performance().asXML(calculator.getScore(), "D1", "U1", score -> Double.parseDouble(score) >= 80 ? "Good" : "Poor");
        assertTrue(xml, xml.contains("<indexlevel><![CDATA[Good]]>") && xml.contains("<indexlevel><![CDATA[Poor]]>"));
    }
}
