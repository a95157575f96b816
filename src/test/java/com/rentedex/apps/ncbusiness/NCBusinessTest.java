package com.rentedex.apps.ncbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.nc.ncbusiness.api.NCBusinessTransFormExportApi;
import com.rentedex.apps.ncbusiness.dee.LeaveCodeSendCheck;
import com.rentedex.apps.ncbusiness.listener.NCBusinessBeforeEventImpl;
import com.rentedex.apps.ncbusiness.listener.NCBusinessPendingEventListener;
import com.rentedex.apps.ncbusiness.listener.NCBusinessQuartDeal;
import com.rentedex.apps.ncbusiness.listener.NCBusinessReNCQuartDeal;
import com.rentedex.apps.ncbusiness.listener.NCsendOAEventImpl;
import com.rentedex.apps.ncbusiness.manager.NCBusiBindManager;
import com.rentedex.apps.ncbusiness.util.NCBussinessErrorCode;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.NCServer;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.context.Flow;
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
        launcher = Started.launcher();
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
            assertFalse(listener.onWorkitemReNC(assigned(written, "NC回写")));
            job = QuartzHolder.getQuartzJob("ncbusiness_pendingEvent_" + written.getId());
            assertTrue(ncbusiness.getBean((String) job[2]) instanceof NCBusinessReNCQuartDeal);
            assertTrue(listener.onWorkflowAssigned(Collections.singletonList(assigned(unlicensed, "NC审核"))));
            assertFalse(QuartzHolder.hasQuartzJob("ncbusiness_pendingEvent_" + unlicensed.getId()));
        } finally {
            QuartzHolder.deleteQuartzJob("ncbusiness_pendingEvent_" + audited.getId());
            QuartzHolder.deleteQuartzJob("ncbusiness_pendingEvent_" + written.getId());
        }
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

    /** The leave register's check in a DEE flow asks the NC that the template is bound to: OK lets the bill go, else NC's
     *  reason blocks it; a template bound to no NC blocks it too. */
    @Test
    public void theLeaveCheckOfADEEFlowAsksTheBoundNC() throws Exception {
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
        for (String code : new String[] {template.getTempleteNumber(), "NONE_" + template.getId()}) {
            LeaveCodeSendCheck check = new LeaveCodeSendCheck();
            check.setAction("holidayregister");
            check.setTemplateCode(code);
            DEEClient.deploy(new Flow("leaveCheck_" + code, check));
        }
        try {
            NCMultiManager.getNewInstance();
            assertEquals("T", leaveCheck(template.getTempleteNumber(), "annual"));
            assertEquals("校验出错:the holiday register has no filled field", leaveCheck(template.getTempleteNumber(), ""));
            assertEquals("校验出错:请检查集成业务绑定配置", leaveCheck("NONE_" + template.getId(), "annual"));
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

    /** The check's answer to a leave of this type: T where the bill may go, else the reason it may not. */
    private static String leaveCheck(String templateCode, String leaveType) throws Exception {
        Document answer = new DEEClient().execute("leaveCheck_" + templateCode,
                new Parameters().add("FormData", "<form><field display=\"leavetype\">" + leaveType + "</field></form>"));
        Document.Element row = answer.getRootElement().getChild("deeblockrtn").getChild("row");
        return "T".equals(row.getChild("deestatus").getValue()) ? "T" : String.valueOf(row.getChild("reason").getValue());
    }
}
