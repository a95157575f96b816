package com.rentedex.apps.u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.allinone.AioInitializer;
import com.rentedex.apps.allinone.AioPluginInitializer;
import com.rentedex.apps.allinone.manager.IAioMessageManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.u8.constants.OrgTriggerDate;
import com.rentedex.apps.u8.manager.IU8UserManager;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.pou8.U8Defdoc;
import com.rentedex.apps.u8.vo.U8MessageBean;
import com.rentedex.apps.u8.vo.U8Pending;
import com.rentedex.apps.u8business.listener.PendingU8BusinessEventListener;
import com.rentedex.apps.u8business.util.XMLTransformation;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.templete.MultiRowFourColumnTemplete;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.workflow.event.EventDataContext;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.U8Server;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

/** The U8 integration (plug-ins u8 and u8business) through the start, against the U8 stand-ins (web services, database). */
public class U8Test {

    private static Launcher launcher;
    private static U8Server u8;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        u8 = U8Server.start(0, "demo=123:Demo", "chenyu=pw1:Chen Yu");
        base = "http://localhost:" + u8.getPort();
        System.setProperty("u8.message.service.url", base + "/U8Application/OAPostMessageService.asmx");
        System.setProperty("u8business.webService.url.prefix", base);
        launcher = Started.launcher();
        String ds = "dataSource=data source=localhost; user id=sa; password=\"sa\"; initial catalog=UFDATA_801_2026; Connect Timeout=180;"
                + " Persist Security Info=True; Current Language=zh-CN";
        launcher.call("/u8Server.do", "saveU8Server", "u8_server_name=U8-East", "u8_server_address=localhost",
                "u8_web_address=localhost:" + u8.getPort(), "u8_version=13.0", "u8_server_enable=1", "has_zz=1", "gz_enable=1", "u8_key=1", "u8_user=demo", "u8_password=123",
                "account_no=801", "account_year=2026", "login_date=2026-01-08", ds);
        launcher.call("/u8OrgController.do", "createConfig", "orgId=100", "ncId=801",
                "orgType=com.rentedex.v3x.organization.domain.V3xOrgAccount", "department=department", "post=post", "people=people",
                "level=level", "synType=1", "mobile=1", "office=1", "email=1", "isNewPerson=1");
        launcher.call("/u8UserMapper.do", "saveU8UserMapper", "u8_server_name=U8-East", "U8_UserNumber=chenyu", "U8_Password=pw1",
                "AccountNo=(default)@801", "U8LoginDate=2026-01-08", "zz_server_name=U8-East", "zz_account_no=801", ds);
    }

    /** Takes the departments, posts and members that the sync brought in out of the shared start's organisation. */
    @AfterClass
    public static void removeSynced() throws Exception {
        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        GuidMapper mapper = (GuidMapper) launcher.getContext().getBean("guidMapper");
        for (String kind : new String[] {"V3xOrgMember", "V3xOrgDepartment", "V3xOrgPost"}) {
            for (Long id : mapper.getAll("com.rentedex.v3x.organization.domain." + kind).keySet()) {
                org.removeEntity(new V3xOrgDepartment(id, null));
            }
        }
        u8.stop();
    }

    private static Map<?, ?> model(String... args) throws Exception {
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    @Test
    public void orgSyncTaskBringsU8DepartmentsPostsAndPersonsIn() throws Exception {
        launcher.call("u8OrgSyncTask", "execute", "{}");
        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        GuidMapper mapper = (GuidMapper) launcher.getContext().getBean("guidMapper");
        List<Long> ids = mapper.getLocalIds("P002", "com.rentedex.v3x.organization.domain.V3xOrgMember");
        assertEquals(1, ids.size());
        V3xOrgMember linNa = org.getMemberById(ids.get(0));
        assertEquals("Lin Na", linNa.getName());
        assertEquals("Sales North", org.getDepartmentById(linNa.getOrgDepartmentId()).getName());
        assertEquals(Long.valueOf(100), linNa.getOrgAccountId());
        // the person who left U8 (state 30) is not brought in
        assertTrue(mapper.getLocalIds("P004", "com.rentedex.v3x.organization.domain.V3xOrgMember").isEmpty());
        List<?> records = (List<?>) model("/u8SynchLogController.do", "synchLog").get("synRecordList");
        assertFalse(records.isEmpty());
    }

    @Test
    public void pendingSectionListsTheBoundOperatorsOpenTasks() throws Exception {
        MultiRowFourColumnTemplete section = (MultiRowFourColumnTemplete) launcher.call("u8PendingSection", "projection", "{\"countNum\":\"3\"}");
        assertEquals("Audit voucher 2026-0043", section.getRows().get(0).getSubject());
        assertEquals("Voucher audit", section.getRows().get(0).getCategory());
        assertEquals(3, section.getRows().size());
        assertNull(section.getRows().get(2).getSubject());
    }

    @Test
    public void morePendingScreenShowsEveryOpenTask() throws Exception {
        List<?> pendings = (List<?>) model("/u8ScheduleSection.do", "morePending").get("U8Pendings");
        assertEquals(2, pendings.size());
        assertEquals("Audit voucher 2026-0042", ((U8Pending) pendings.get(1)).getTitle());
    }

    @Test
    public void messagePipelinePostsToTheU8MessageCentre() throws Exception {
        System.setProperty("sysflag.sys_isGroupVer", "false");
        try {
            launcher.call("u8MessagePipeline", "invoke", "[{\"senderMember\":{\"id\":1001,\"loginName\":\"admin\"},"
                    + "\"receiverMember\":{\"id\":1002,\"loginName\":\"zhangsan\"},\"content\":\"Leave approved\",\"remoteURL\":\"/col?id=7\"}]");
            launcher.call("uuMessagePipeline", "invoke", "[{\"senderMember\":{\"id\":1001,\"loginName\":\"admin\"},"
                    + "\"receiverMember\":{\"id\":1003,\"loginName\":\"wangwu\"},\"content\":\"Meeting at 3\"}]");
        } finally {
            System.clearProperty("sysflag.sys_isGroupVer");
        }
        assertTrue(get("/U8Application/messages?receiver=zhangsan").contains("Leave approved"));
        assertTrue(get("/U8Application/messages?receiver=wangwu").contains("Meeting at 3"));
    }

    @Test
    public void uuPipelineSendsTheRestOfTheBatchAfterAMessageWithoutReceiver() throws Exception {
        System.setProperty("sysflag.sys_isGroupVer", "false");
        try {
            launcher.call("uuMessagePipeline", "invoke", "[{\"content\":\"To no one\"},"
                    + "{\"receiverMember\":{\"id\":1005,\"loginName\":\"zhaoliu\"},\"content\":\"Desk moved\"}]");
        } finally {
            System.clearProperty("sysflag.sys_isGroupVer");
        }
        assertTrue(get("/U8Application/messages?receiver=zhaoliu").contains("Desk moved"));
    }

    @Test
    public void groupEditionSendsNothingToU8() throws Exception {
        launcher.call("u8MessagePipeline", "invoke", "[{\"receiverMember\":{\"id\":1004,\"loginName\":\"lisi\"},\"content\":\"x\"}]");
        assertEquals("[]", get("/U8Application/messages?receiver=lisi"));
    }

    @Test
    public void messageSyncTaskForwardsUnreadU8Messages() throws Exception {
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        launcher.call("u8MessageSyncTask", "execute", "{}");
        // the unread message to the bound operator chenyu (not the read one) goes to the member, once
        assertEquals(before + 1, messages.getSent().size());
        assertTrue(((MessageContent) messages.getSent().get(before)[0]).getParts().toString().contains("Purchase order PO-77 waits for you"));
        launcher.call("u8MessageSyncTask", "execute", "{}");
        assertEquals(before + 1, messages.getSent().size());
    }

    @Test
    public void reportHrSignsTheOperatorInToU8WebReports() throws Exception {
        Map<?, ?> report = model("/u8ReportHr.do", "reportHr", "reportType=NE0102");
        assertEquals("U8-East", report.get("U8_Server_Address"));
        assertEquals("801", report.get("account_no"));
        String bound = "{\"serverName\":\"U8-East\",\"perator\":\"chenyu\",\"password\":\"pw1\",\"hr_accountNo\":\"801\"}";
        String token = (String) launcher.call("u8ReportHrManager", "getU8Token", bound, "2026-01-08");
        assertTrue(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).contains("<user>chenyu</user>"));
        String refused = (String) launcher.call("u8ReportHrManager", "getU8Token", bound.replace("pw1", "bad"), "2026-01-08");
        assertTrue(refused, refused.startsWith("u8err:"));
    }

    @Test
    public void autoSyncOnATimeRegistersAWeeklyJob() throws Exception {
        launcher.call("/u8AutoSynch.do", "synchOperation", "synchType=auto", "synchTimeType=setTime", "type=1", "hour=2", "min=30", "isStart=1");
        assertTrue(QuartzHolder.hasQuartzJob("U8OrgSyncTask"));
        assertEquals(OrgTriggerDate.monday.getKey(), model("/u8AutoSynch.do", "autoSynch").get("type"));
    }

    @Test
    public void filterScreenListsTheU8Departments() throws Exception {
        launcher.call("u8OrgManager", "addFilderAccount", "801");
        List<?> depts = (List<?>) model("/u8Filder.do", "viewBindingdepTree", "ncOrgCorp=801").get("ncOrgDep");
        assertEquals(3, depts.size());
    }

    @Test
    public void serverAndAccountScreensShowWhatWasSaved() throws Exception {
        assertEquals(1, ((List<?>) model("/u8Server.do", "initListU8Server").get("U8serverbeans")).size());
        assertEquals(1, ((List<?>) model("/u8ServerAndU8UserInfo.do", "initListU8Server").get("U8ServerAndUserInfoBeans")).size());
        assertEquals("demo", ((U8UserInfoBean) model("/u8UserInfo.do", "initU8UserInfo").get("u8UserInfoBean")).getU8_user());
        assertFalse(((List<?>) model("/u8OrgController.do", "listConfig").get("ncMaps")).isEmpty());
        assertFalse(((List<?>) model("/u8UserMapper.do", "listUserMapper").get("userMapperList")).isEmpty());
        assertTrue(model("/u8Portal.do", "u8Portal").containsKey("bean"));
        assertEquals(Boolean.TRUE, launcher.call("u8PluginApi", "getDBResourceConnect"));
    }

    @Test
    public void savingTheServerSettingsShowsTheServerList() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        Long server = jdbc.queryForObject("select id from u8_server", Long.class);
        Long info = jdbc.queryForObject("select id from u8_user_info where u8_key = 1", Long.class);
        Object saved = launcher.call("/u8ServerAndU8UserInfo.do", "saveU8ServerAndU8UserInfo", "id=" + server, "server_name=U8-East",
                "id1=" + info, "u8_server_name=U8-East", "u8_server_address=localhost", "u8_web_address=localhost:" + u8.getPort(),
                "u8_version=13.0", "u8_server_enable=1", "has_zz=1", "gz_enable=1", "u8_key=1", "u8_user=demo", "u8_password=~`@%^*#?",
                "account_no=801", "account_year=2026", "login_date=2026-01-08");
        assertTrue("the server list, not a blank page: " + saved, saved instanceof Map);
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) saved).get("model");
        assertEquals("1", model.get("success"));
        assertEquals(1, ((List<?>) model.get("U8ServerAndUserInfoBeans")).size());
    }

    /** The administrator's account screen: an unknown U8 user keeps the member's binding, no U8 user unbinds. */
    @Test
    public void aBindingToAnUnknownU8UserKeepsTheMembersBinding() throws Exception {
        long member = ((OrgManager) launcher.getContext().getBean("orgManager")).getMemberByLoginName("wangwu").getId();
        IU8UserManager users = (IU8UserManager) launcher.getContext().getBean("userMapper");
        launcher.call("/u8UserMapper.do", "updateUserMapper", "valideLogin=wangwu", "u8UserCodes=demo", "serverName=U8-East", "id=" + member);
        launcher.call("/u8UserMapper.do", "updateUserMapper", "valideLogin=wangwu", "u8UserCodes=nosuch", "serverName=U8-East", "id=" + member);
        assertEquals("demo", users.getUserMappersByMemberId(member).getU8UserIds());
        launcher.call("/u8UserMapper.do", "updateUserMapper", "valideLogin=wangwu", "u8UserCodes=", "serverName=U8-East", "id=" + member);
        assertNull(users.getUserMappersByMemberId(member));
    }

    private static String u8CheckResults() throws Exception {
        List<String> results = new ArrayList<String>();
        for (Object row : ((FlipInfo) launcher.call("ncCheckManager", "listCheckItem", "{\"page\":1,\"size\":50}", "{\"item\":\"u8\"}")).getData()) {
            results.add(String.valueOf(((Map<?, ?>) row).get("Result")));
        }
        return results.toString();
    }

    /** 001's U8 deployment check: the master account's row, and while one is set, its database's row. */
    @Test
    public void theDeploymentCheckListsTheU8RowsFromTheU8Settings() throws Exception {
        assertEquals("[通过, 通过]", u8CheckResults());
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        Long master = jdbc.queryForObject("select id from u8_user_info where u8_key = 1", Long.class);
        jdbc.update("update u8_user_info set u8_key = 0 where id = ?", master);
        try {
            assertEquals("[失败!]", u8CheckResults());
        } finally {
            jdbc.update("update u8_user_info set u8_key = 1 where id = ?", master);
        }
    }

    @Test
    public void businessBindingChecksTheOperatorAtU8() throws Exception {
        launcher.call("/u8BusinessSynchron.do", "userBindingMapper", "u8UserLoginName=demo", "userPassword=wrong");
        assertTrue(((Map<?, ?>) model("/u8BusinessSynchron.do", "viewBindingMapper")).isEmpty());
        launcher.call("/u8BusinessSynchron.do", "userBindingMapper", "u8UserLoginName=demo", "userPassword=123");
        assertEquals(1, ((List<?>) model("/u8BusinessSynchron.do", "viewBindingMapper").get("List")).size());
        assertEquals("plugin/u8business/dataSourceList", ((Map<?, ?>) launcher.call("/u8BusinessDataSource.do", "showDataSourceList")).get("view"));
    }

    @Test
    public void quartDealEntersTheAuditedFormIntoU8() throws Exception {
        ColSummary summary = new ColSummary();
        summary.setId(7001L);
        summary.setSubject("Purchase request 12 chairs");
        summary.setTempleteId(3001L);
        summary.setFormRecordid(9001L);
        DBAgent.saveOrUpdate(summary);
        launcher.call("u8BusinessQuartDeal", "execute", "{\"isColSummaryId\":\"7001\",\"isAttitude\":\"agree\",\"CurrentUserName\":\"admin\"}");
        assertEquals("{3001=1}", get("/EFU8WebService/vouchers"));
    }

    @Test
    public void formReachingTheU8NodeWithoutAnOpinionIsStillScheduled() throws Exception {
        ColSummary summary = new ColSummary();
        summary.setId(7002L);
        summary.setSubject("Purchase request 3 desks");
        summary.setBodyType(String.valueOf(MainbodyType.FORM.getKey()));
        DBAgent.saveOrUpdate(summary);
        AffairData affair = new AffairData();
        affair.setModuleId(7002L);
        EventDataContext context = new EventDataContext();
        context.setPolicyId("U8审核");
        context.setBusinessData("CTP_AFFAIR_DATA", affair);
        PendingU8BusinessEventListener listener = (PendingU8BusinessEventListener) launcher.getContext().getBean("pendingU8BusinessEventListener");
        try {
            listener.onWorkitemAssigned(context);
            assertTrue(QuartzHolder.hasQuartzJob("u8business_pendingEvent_7002"));
            assertEquals("u8BusinessQuartDeal", QuartzHolder.getQuartzJob("u8business_pendingEvent_7002")[2]);
        } finally {
            QuartzHolder.deleteQuartzJob("u8business_pendingEvent_7002");
        }
    }

    @Test
    public void u8AnswersTheImportWithTheVoucherNumberOrTheReason() {
        assertEquals("success PO-0007", XMLTransformation.recordOutResult("<ufinterface><item succeed=\"0\" key=\"PO-0007\"/></ufinterface>"));
        assertEquals("fail no stock", XMLTransformation.recordOutResult("<ufinterface><item succeed=\"1\" dsc=\"no stock\"/></ufinterface>"));
        assertEquals("fail ", XMLTransformation.recordOutResult("not xml"));
    }

    @Test
    public void uuHandshakeReadsTheLoginNameFromTheTicket() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        String ticket = Base64.getEncoder().encodeToString(cipher.doFinal("zhangsan".getBytes(StandardCharsets.UTF_8)));
        System.setProperty("u8.uu.sso.privateKey", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        try {
            assertEquals("zhangsan", launcher.call("uuSSOLoginHandshake", "handshake", ticket));
            assertNull(launcher.call("uuSSOLoginHandshake", "handshake", "bm90IGEgdGlja2V0"));
        } finally {
            System.clearProperty("u8.uu.sso.privateKey");
        }
    }

    @Test
    public void allInOneStaysBehindTheProductLicence() throws Exception {
        assertEquals("started", launcher.getPlugins().get("u8"));
        assertEquals("started", launcher.getPlugins().get("u8business"));
        assertTrue(launcher.getPlugins().get("allinone").startsWith("not started"));
        assertFalse(new AioPluginInitializer().isAllowStartup(new PluginDefinition("allinone", new Properties()), null));
    }

    /** The all-in-one plug-in's beans, loaded as the start would load them once the licence allowed it. */
    private static GenericApplicationContext allInOne() {
        GenericApplicationContext aio = new GenericApplicationContext(launcher.getContext());
        new XmlBeanDefinitionReader(aio).loadBeanDefinitions("classpath:plugin/allinone/spring/allinone-beans.xml");
        for (String name : aio.getBeanDefinitionNames()) {
            ((AbstractBeanDefinition) aio.getBeanDefinition(name)).setAutowireMode(AbstractBeanDefinition.AUTOWIRE_BY_NAME);
        }
        aio.refresh();
        ((AioInitializer) aio.getBean("aioInitializer")).initialize();
        return aio;
    }

    private static ModelAndView handle(Object controller, String handler, String... nameValues) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i < nameValues.length; i += 2) {
            request.addParameter(nameValues[i], nameValues[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        try {
            return (ModelAndView) controller.getClass().getMethod(handler, HttpServletRequest.class, HttpServletResponse.class)
                    .invoke(controller, request, response);
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    public void allInOneBindsTheOperatorAndReadsItsMessages() throws Exception {
        GenericApplicationContext aio = allInOne();
        assertEquals("0", handle(aio.getBean("/u8AioUserMapping.do"), "aioSave", "aioLoginName", "chenyu").getModel().get("retFlag"));
        assertEquals("chenyu", handle(aio.getBean("/aioSSO.do"), "aioLogin", "aioType", "1").getModel().get("aioLoginName"));
        String msgs = "<list><message primarykey=\"m1\" title=\"Stock low\" sender=\"demo\" receiver=\"chenyu\" senddate=\"2026-01-05\""
                + " messagetype=\"u8alert\" command=\"open PO-7\" read=\"0\"/></list>";
        List<?> list = (List<?>) handle(aio.getBean("/u8AioMessageController.do"), "aioMessage", "msgList", msgs).getModel().get("list");
        U8MessageBean message = (U8MessageBean) list.get(0);
        assertEquals("Stock low", message.getTitle());
        assertEquals("U8", message.getProductcode());
        assertEquals("open PO-7", handle(aio.getBean("/u8AioMessageController.do"), "command", "command", message.getCommand())
                .getModel().get("command"));
        assertNull(((IAioMessageManager) aio.getBean("aioMessageManager")).getMessageList("", "U8"));
    }

    @Test
    public void jobRecordTakesThePostOfItsCodeAndRenamesIt() throws Exception {
        OrgManager org = (OrgManager) launcher.getContext().getBean("orgManager");
        V3xOrgPost clerk = new V3xOrgPost();
        clerk.setId(3091L);
        clerk.setName("Clerk");
        clerk.setCode("J091");
        clerk.setOrgAccountId(100L);
        org.putEntity(clerk);
        try {
            U8Defdoc job = new U8Defdoc();
            job.setPk_defdoc("pk-J091");
            job.setDoccode("J091");
            job.setDocname("Senior clerk");
            V3xOrgPost post = job.createJobRank((GuidMapper) launcher.getContext().getBean("guidMapper"), org, 100L);
            assertEquals(Long.valueOf(3091L), post.getId());
            assertEquals("Senior clerk", post.getName());
            assertFalse(job.isCreateNew());
        } finally {
            org.removeEntity(clerk);
        }
    }
}
