package com.rentedex.apps.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.apps.element.vo.ElementVO;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.constants.InfoPluginVerification;
import com.rentedex.apps.info.dao.InfoOpinionDao;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoFormatVO;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.vo.TemplateTreeVo;
import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.organization.po.OrgLevel;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class InfoTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from GovCategory");
        jdbc.update("delete from GovElement");
        jdbc.update("delete from GovElementFlowPermAcl");
        jdbc.update("delete from GovForm");
        jdbc.update("delete from GovFormElement");
        jdbc.update("delete from GovFormAcl");
        jdbc.update("delete from InfoFormat");
        jdbc.update("delete from InfoFormatAcl");
        jdbc.update("delete from ctp_config_item where config_category = 'info_switch_setting'");
        launcher.call("categoryCacheManager", "init");
        launcher.call("elementCacheManager", "init");
        System.setProperty("resourceCodes.admin", "F18_infoDatabase");
    }

    @After
    public void stop() {
        System.clearProperty("resourceCodes.admin");
    }

    private void create(String name, int sort) throws Exception {
        Long creator = ((CategoryVO) launcher.call("categoryManager", "addCategory")).getCreateUserId();
        launcher.call("categoryManager", "createCategory", "{\"name\":\"" + name + "\",\"sort\":" + sort
                + ",\"level\":1,\"createUserId\":" + creator + "}");
    }

    @SuppressWarnings("unchecked")
    private List<String> names(String... conditions) throws Exception {
        StringBuilder map = new StringBuilder("{");
        for (int i = 0; i < conditions.length; i += 2) {
            map.append(i == 0 ? "" : ",").append('"').append(conditions[i]).append("\":\"").append(conditions[i + 1]).append('"');
        }
        FlipInfo list = (FlipInfo) launcher.call("categoryManager", "getCategoryList", "{}", map.append('}').toString());
        List<String> names = new ArrayList<String>();
        for (CategoryVO vo : (List<CategoryVO>) list.getData()) {
            names.add(vo.getName());
        }
        return names;
    }

    @Test
    public void listScreenNeedsTheRightAndHandsOnTheQuery() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> view = (Map<String, Object>) launcher.call("/category/category.do", "list", "name=Roads", "size=5");
        assertEquals("apps/gov/category/list", view.get("view"));
        assertEquals("{name=Roads}", ((Map<?, ?>) view.get("model")).get("paramMap").toString());

        System.clearProperty("resourceCodes.admin");
        try {
            launcher.call("/category/category.do", "list");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("loginUserState.wuquanfangwen"));
        }
    }

    @Test
    public void createdCategoriesAreListedBySortAndFilteredByName() throws Exception {
        create("Roads", 2);
        create("Harbour", 1);
        create("Road signs", 3);

        assertEquals("[Harbour, Roads, Road signs]", names().toString());
        assertEquals("[Roads, Road signs]", names("name", "Road").toString());
        System.clearProperty("resourceCodes.admin");
        assertEquals("[]", names().toString());
    }

    @Test
    public void aNameTakenInTheUnitOrBySystemCategoryIsARepeat() throws Exception {
        create("Roads", 1);
        assertEquals(true, launcher.call("categoryManager", "hasRepeatNameByCategory", "Roads", ""));
        assertEquals(false, launcher.call("categoryManager", "hasRepeatNameByCategory", "roads", ""));
        assertEquals(true, launcher.call("categoryManager", "hasRepeatNameByCategory", "category.name.rczw", ""));
    }

    @Test
    public void aNameWithAnUnderscoreIsARepeatOfItself() throws Exception {
        create("Road_works", 1);
        assertEquals(true, launcher.call("categoryManager", "hasRepeatNameByCategory", "Road_works", ""));
    }

    @Test
    public void deletedCategoriesLeaveListAndCacheButKeepTheirRow() throws Exception {
        create("Roads", 1);
        create("Harbour", 2);
        FlipInfo list = (FlipInfo) launcher.call("categoryManager", "getCategoryList", "{}", "{}");
        CategoryVO roads = (CategoryVO) list.getData().get(0);

        launcher.call("categoryManager", "deleteCategory", "[{\"id\":" + roads.getId() + ",\"name\":\"Roads\"}]");

        assertEquals("[Harbour]", names().toString());
        List<?> left = (List<?>) launcher.call("categoryManager", "findCategoryListByDomainId", "32",
                String.valueOf(roads.getDomainId()));
        assertEquals(1, left.size());
        assertFalse(launcher.call("categoryDao", "findAll").toString().equals("[]"));
    }

    private GovElement element(String fieldName) throws Exception {
        return (GovElement) launcher.call("elementManager", "getElementByFieldName", "32", fieldName, String.valueOf(AppContext.currentAccountId()));
    }

    @SuppressWarnings("unchecked")
    private List<String> elementNames(String conditions) throws Exception {
        FlipInfo list = (FlipInfo) launcher.call("elementManager", "getElementList", "{\"size\":100}", conditions);
        List<String> names = new ArrayList<String>();
        for (ElementVO vo : (List<ElementVO>) list.getData()) {
            names.add(vo.getFieldName());
        }
        return names;
    }

    @Test
    public void unitElementsAreMadeOnceAndListedByShownNameFieldAndState() throws Exception {
        launcher.call("elementManager", "generateElementByAccountId", String.valueOf(AppContext.currentAccountId()));
        launcher.call("elementManager", "generateElementByAccountId", String.valueOf(AppContext.currentAccountId()));

        assertEquals("[report_date, report_unit, report_dept]", elementNames("{\"condition\":\"1\",\"name\":\"field.report_\"}").toString());
        assertEquals("[string1, string10, string11, string12, string13, string14, string15]", elementNames("{\"condition\":\"1\",\"fieldName\":\"string1\"}").toString());
        assertEquals(18, elementNames("{\"condition\":\"1\",\"status\":\"1\"}").size());
        assertEquals(0, elementNames("{\"condition\":\"1\",\"name\":\"nothing like it\"}").size());
    }

    @Test
    public void elementScreensNeedTheRightAndAKnownElement() throws Exception {
        launcher.call("elementManager", "generateElementByAccountId", String.valueOf(AppContext.currentAccountId()));
        Map<?, ?> edit = (Map<?, ?>) launcher.call("/element/element.do", "edit", "id=" + element("subject").getId());
        assertEquals("element.field.subject", ((ElementVO) ((Map<?, ?>) edit.get("model")).get("elementVO")).getSubject());
        try {
            launcher.call("/element/element.do", "edit", "id=5");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("element.not.exist"));
        }
        System.clearProperty("resourceCodes.admin");
        try {
            launcher.call("/element/element.do", "list");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("loginUserState.wuquanfangwen"));
        }
    }

    @Test
    public void anUpdateRenamesOnlyCustomElementsAndReachesTheCache() throws Exception {
        launcher.call("elementManager", "generateElementByAccountId", String.valueOf(AppContext.currentAccountId()));
        launcher.call("elementManager", "updateElement", "{\"id\":" + element("string1").getId() + ",\"name\":\"Road\",\"status\":1}");
        launcher.call("elementManager", "updateElement", "{\"id\":" + element("subject").getId() + ",\"name\":\"Title\",\"status\":0}");

        assertEquals("Road", element("string1").getName());
        assertEquals(Integer.valueOf(1), element("string1").getStatus());
        assertEquals("element.field.subject", element("subject").getName());
        launcher.call("elementCacheManager", "init");
        assertEquals(Integer.valueOf(0), element("subject").getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPolicyChangeGivesEveryElementAnAccess() throws Exception {
        launcher.call("elementManager", "generateElementByAccountId", String.valueOf(AppContext.currentAccountId()));
        assertEquals("params is null", launcher.call("elementPermissionManager", "changePolicy", "77", ""));
        assertEquals("success", launcher.call("elementPermissionManager", "changePolicy", "77", "2001:2,2002:0"));
        launcher.call("elementPermissionManager", "changePolicy", "77", "2001:2,2002:0");

        List<GovElementFlowPermAcl> acls = (List<GovElementFlowPermAcl>) launcher.call("elementPermissionDao", "getGovElementFlowPermAcls", "77", "false");
        assertEquals(128, acls.size());
        assertEquals("128", launcher.call("elementManager", "checkElementCount", "77"));
        for (GovElementFlowPermAcl acl : acls) {
            assertEquals(acl.getElementId() == 2001L ? 2 : acl.getElementId() == 2002L ? 0 : 1, acl.getAccess().intValue());
        }
    }

    @Test
    public void aNewUnitGetsItsReportFormWithItsUsedSystemElementsOnce() throws Exception {
        try {
            launcher.call("govformPresetManager", "generateInfoFormByAccountId", "300");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("form.preset.noElement"));
        }
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":300}");
        launcher.call("govformPresetManager", "generateInfoFormByAccountId", "300");

        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        Long formId = jdbc.queryForObject("select id from GovForm where domainId = 300 and isSystem = true", Long.class);
        assertEquals(Integer.valueOf(18), jdbc.queryForObject("select count(*) from GovFormElement e join GovElement g on g.id = e.elementId"
                + " where e.formId = ? and g.status = 1 and g.isSystem = true and g.domainId = 300", Integer.class, formId));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from GovFormAcl where formId = ? and domainId = 300", Integer.class, formId));
        assertTrue(jdbc.queryForObject("select content from GovForm where id = ?", String.class, formId).contains("id=\"subject\""));
    }

    @Test
    public void theAppStartsAsPluginInfosendAndItsStartSetsTheInfoFlag() throws Exception {
        assertTrue(AppContext.hasPlugin("infosend"));
        InfoPluginVerification.hasInfoPluginFlag = false;
        launcher.call("infoInitializer", "initialize");
        assertTrue(InfoPluginVerification.hasInfoPluginFlag);
        assertEquals(AppContext.hasPlugin("edoc"), InfoPluginVerification.hasEdocPluginFlag);
    }

    @Test
    public void messageFilterSendsTheChosenKeysOrAllElseThePipelinesDefault() throws Exception {
        assertEquals(true, launcher.call("userMessageFilterImplInfo", "doFilter", "null", "1", "[\"5\",\"7\"]", "[5]"));
        assertEquals(false, launcher.call("userMessageFilterImplInfo", "doFilter", "null", "1", "[\"5\",\"7\"]", "[9]"));
        UserMessageFilter filter = (UserMessageFilter) launcher.getContext().getBean("userMessageFilterImplInfo");
        MessagePipeline sendsNothing = (MessagePipeline) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessagePipeline.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return Boolean.FALSE;
                    }
                });
        assertTrue(filter.doFilter(sendsNothing, 1, new HashSet<String>(Arrays.asList("ALL")), 9));
        assertFalse(filter.doFilter(sendsNothing, 1, null, 5));
        assertEquals(Integer.valueOf(32), filter.getAppCategoryId());
    }

    private Long summary(Long templeteId, Long orgAccountId) throws Exception {
        InfoSummary summary = new InfoSummary();
        summary.setNewId();
        launcher.call("infoDao", "saveOrUpdateInfoSummary", "{\"id\":" + summary.getId() + ",\"subject\":\"report\",\"templeteId\":"
                + templeteId + ",\"orgAccountId\":" + orgAccountId + "}");
        return summary.getId();
    }

    @Test
    public void detailLogTakesTheUnitOfTheTemplateElseOfTheInformationElseTheCurrentOne() throws Exception {
        CtpTemplate template = new CtpTemplate();
        template.setNewId();
        template.setSubject("info template");
        template.setOrgAccountId(7001L);
        DBAgent.saveOrUpdate(template);
        Long current = AppContext.currentAccountId();
        assertEquals(7001L, launcher.call("infoDetaillogHandler", "getFlowPermAccountId", "" + summary(template.getId(), 6001L)));
        assertEquals(6001L, launcher.call("infoDetaillogHandler", "getFlowPermAccountId", "" + summary(null, 6001L)));
        assertEquals(current, launcher.call("infoDetaillogHandler", "getFlowPermAccountId", "" + summary(-5L, 6001L)));
        assertEquals(current, launcher.call("infoDetaillogHandler", "getFlowPermAccountId", "-6"));
    }

    private Long summary(String subject, int state) throws Exception {
        InfoSummary summary = new InfoSummary();
        summary.setNewId();
        launcher.call("infoDao", "saveOrUpdateInfoSummary", "{\"id\":" + summary.getId() + ",\"subject\":\"" + subject + "\",\"state\":" + state + "}");
        return summary.getId();
    }

    @Test
    public void theInformationsStateCheckNamesEveryCancelledOneOfTheChosen() throws Exception {
        // flow states: 0 running, 2 cancelled
        String ids = summary("Flood", 2) + "," + summary("Harvest", 0) + "," + summary("Drought", 2) + ",-7";
        assertEquals("《Flood》,《Drought》", launcher.call("infoManager", "checkSummaryState", ids));
        assertEquals("", launcher.call("infoManager", "checkSummaryState", "" + summary("Harvest", 0)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAttributeScreenShowsTheAffairsStateOvertimeAndTheInformationsReminder() throws Exception {
        Long info = summary("Typhoon", 0);
        launcher.call("infoDao", "saveOrUpdateInfoSummary", "{\"id\":" + info + ",\"subject\":\"Typhoon\",\"advanceRemind\":90}");
        CtpAffair affair = new CtpAffair();
        affair.setNewId();
        affair.setObjectId(info);
        affair.setApp(32);
        affair.setState(3);
        affair.setCoverTime(false);
        affair.setExpectedProcessTime(new java.util.Date(System.currentTimeMillis() - 60000));
        DBAgent.saveOrUpdate(affair);

        Map<String, Object> screen = (Map<String, Object>) launcher.call("/info/infoDetail.do", "getAttributeSettingInfo", "affairId=" + affair.getId());
        assertEquals("apps/info/showAttributeSetting", screen.get("view"));
        Map<String, Object> shown = (Map<String, Object>) ((Map<String, Object>) screen.get("request")).get("ffattribute");
        assertEquals("collaboration.state.13.col_pending", shown.get("flowState"));
        assertEquals("pending.overtop.true.label", shown.get("cOverTime"));
        assertEquals("1小时30分钟", shown.get("canDueReminder"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTemplateScreensListTheMembersOwnTemplateAndShowItsForm() throws Exception {
        InfoSummary summary = new InfoSummary();
        summary.setFormId(4242L);
        CtpTemplate template = new CtpTemplate();
        template.setNewId();
        template.setSubject("Weekly information");
        template.setModuleType(32);
        template.setSystem(false);
        template.setDelete(false);
        template.setMemberId(AppContext.currentUserId());
        template.setCreateDate(new java.util.Date());
        template.setSummary(XMLCoder.encoder(summary));
        DBAgent.saveOrUpdate(template);

        Map<String, Object> chosen = (Map<String, Object>) launcher.call("/govtemplate/govtemplate.do", "templateChoose", "category=32");
        TemplateTreeVo mine = null;
        for (TemplateTreeVo node : (List<TemplateTreeVo>) ((Map<String, Object>) chosen.get("request")).get("fftree")) {
            if (template.getId().equals(node.getId())) {
                mine = node;
            }
        }
        assertEquals(Long.valueOf(100L), mine.getpId()); // under the personal templates

        Map<String, Object> shown = (Map<String, Object>) launcher.call("/govtemplate/govtemplate.do", "showFormList",
                "moduleId=" + template.getId(), "moduleType=32");
        assertEquals(4242L, ((Map<String, Object>) shown.get("model")).get("formId"));
    }

    @Test
    public void aSystemTemplateIsSavedWithItsBodyFlowSummaryAndGrantsAndOnlyGrantedMembersMayUseIt() throws Exception {
        long id = com.rentedex.ctp.util.UUIDLong.longUUID();
        launcher.call("/govtemplate/govtemplate.do", "saveInfoTemplate", "templateMainData={\"newBusiness\":\"1\",\"appType\":\"32\",\"id\":\"" + id
                + "\",\"subject\":\"Flood report\",\"formId\":\"4242\",\"deadline\":\"1440\",\"advanceRemind\":\"60\",\"authInfo\":\"Member|"
                + AppContext.currentUserId() + "\"}", "mainbodyDataDiv_0={\"content\":\"Rain levels\"}",
                "workflow_definition={\"process_xml\":\"<ps><p id='1' name='Audit'/></ps>\"}");
        CtpTemplate template = DBAgent.get(CtpTemplate.class, id);
        assertTrue(template.isSystem());
        assertEquals("Rain levels", DBAgent.get(com.rentedex.ctp.common.po.content.CtpContentAll.class, template.getBody()).getContent());
        assertEquals("<ps><p id='1' name='Audit'/></ps>",
                DBAgent.get(com.rentedex.ctp.workflow.po.ProcessTemplete.class, template.getWorkflowId()).getWorkflow());
        assertEquals(Long.valueOf(1440L), ((InfoSummary) XMLCoder.decoder(template.getSummary())).getDeadline());
        assertEquals("can", ((Map<String, Object>) launcher.call("govTemplateManager", "checkTemplateCanUse", "" + id)).get("flag"));

        DBAgent.bulkUpdate("delete from CtpTemplateAuth where moduleId = ?", id);
        assertEquals("cannot", ((Map<String, Object>) launcher.call("govTemplateManager", "checkTemplateCanUse", "" + id)).get("flag"));
    }

    /** The unit's information form, generated and enabled as its default. */
    private Long enabledForm() throws Exception {
        Long unit = AppContext.currentAccountId();
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":" + unit + "}");
        launcher.call("govformPresetManager", "generateInfoFormByAccountId", "" + unit);
        Long formId = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .queryForObject("select id from GovForm where domainId = ? and isSystem = true", Long.class, unit);
        com.rentedex.apps.form.po.GovFormExtendInfo enabled = new com.rentedex.apps.form.po.GovFormExtendInfo();
        enabled.setFormId(formId);
        enabled.setDomainId(unit);
        enabled.setStatus(1);
        enabled.setIsDefault(true);
        DBAgent.save(enabled);
        launcher.call("govformCacheManager", "init");
        return formId;
    }

    @Test
    public void anEditedSystemTemplateKeepsItsOwnerAndItsEditScreenShowsTheNewGrants() throws Exception {
        Long formId = enabledForm();
        long id = com.rentedex.ctp.util.UUIDLong.longUUID();
        String data = "templateMainData={\"appType\":\"32\",\"id\":\"" + id + "\",\"formId\":\"" + formId + "\",\"advanceRemind\":\"0\",";
        String flow = "workflow_definition={\"process_xml\":\"<ps/>\"}";
        launcher.call("/govtemplate/govtemplate.do", "saveInfoTemplate", data + "\"newBusiness\":\"1\",\"subject\":\"Flood\",\"deadline\":\"60\","
                + "\"authInfo\":\"Member|7\"}", flow);
        DBAgent.bulkUpdate("update CtpTemplate set memberId = 5 where id = ?", id);
        launcher.call("/govtemplate/govtemplate.do", "saveInfoTemplate", data + "\"newBusiness\":\"0\",\"subject\":\"Flood v2\",\"deadline\":\"120\","
                + "\"authInfo\":\"Member|8\"}", flow);

        CtpTemplate edited = DBAgent.get(CtpTemplate.class, id);
        assertEquals("Flood v2", edited.getSubject());
        assertEquals(Long.valueOf(5L), edited.getMemberId());
        assertEquals(Long.valueOf(120L), ((InfoSummary) XMLCoder.decoder(edited.getSummary())).getDeadline());
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/govtemplate/govtemplate.do", "systemNewInfoTemplate", "from=edit", "id=" + id,
                "appType=32")).get("model");
        assertEquals("0", model.get("newBusiness"));
        assertEquals("Member|8", model.get("authInfo"));
    }

    /** The page's forms (name=JSON) as the request being served. */
    private static void page(String... forms) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (String form : forms) {
            request.addParameter(form.substring(0, form.indexOf('=')), form.substring(form.indexOf('=') + 1));
        }
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    private List<CtpContentAll> bodies(long summaryId) {
        return ((MainbodyManager) launcher.getContext().getBean("ctpMainbodyManager")).getContentListByModuleIdAndModuleType(ModuleType.info, summaryId);
    }

    @Test
    public void thePagesBodyIsSavedUnderTheInformationAndAnAddedOneCopiesItsParentsBody() throws Exception {
        InfoContentManager contents = (InfoContentManager) launcher.getContext().getBean("infoContentManager");
        long parent = com.rentedex.ctp.util.UUIDLong.longUUID();
        long added = com.rentedex.ctp.util.UUIDLong.longUUID();
        page("_currentDiv={\"_currentDiv\":\"0\"}", "colMainData={\"id\":\"" + parent + "\",\"curTemId\":\"77\"}",
                "mainbodyDataDiv_0={\"content\":\"Rain levels\",\"moduleType\":32}");
        contents.saveContentFromRequest(false, true);
        assertEquals("Rain levels", bodies(parent).get(0).getContent());
        assertEquals(Long.valueOf(77L), bodies(parent).get(0).getModuleTemplateId());

        page("colMainData={\"id\":\"" + added + "\",\"contentViewState\":\"2\",\"parentSummaryId\":\"" + parent + "\"}");
        contents.saveContentFromRequest(false, true);
        assertEquals("Rain levels", bodies(added).get(0).getContent());
        assertEquals(1, bodies(parent).size());
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    public void theInformationsFilesAreSavedWithoutTheOriginalsOfADistributedOneAndDeletedWithIt() throws Exception {
        InfoContentManager contents = (InfoContentManager) launcher.getContext().getBean("infoContentManager");
        com.rentedex.ctp.common.filemanager.manager.AttachmentManager files =
                (com.rentedex.ctp.common.filemanager.manager.AttachmentManager) launcher.getContext().getBean("attachmentManager");
        long summaryId = com.rentedex.ctp.util.UUIDLong.longUUID();
        page("attFileDomain=[{\"attachment_type\":\"0\",\"filename\":\"rain.doc\",\"fileUrl\":\"11\"},"
                + "{\"attachment_type\":\"2\",\"filename\":\"original.doc\",\"fileUrl\":\"12\"}]");
        contents.saveAttachmentFromDomain(summaryId, summaryId, com.rentedex.apps.info.enums.InfoEnums.InfoAttSaveTypeEnum.summary);
        assertEquals(1, files.getByReference(summaryId).size());
        assertEquals("rain.doc", files.getByReference(summaryId).get(0).getFilename());

        contents.deleteAttachment(summaryId);
        assertTrue(files.getByReference(summaryId).isEmpty());
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    public void aFlowStartsFromItsTemplateOrAsTheInformationsOwnProcessWhichItsViewShows() throws Exception {
        InfoContentManager contents = (InfoContentManager) launcher.getContext().getBean("infoContentManager");
        WorkflowApiManager wapi = (WorkflowApiManager) launcher.getContext().getBean("wapi");
        InfoSummary summary = new InfoSummary();
        summary.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        summary.setSubject("Flood");
        page("workflow_definition={\"process_xml\":\"<ps><p id='1'/></ps>\",\"processId\":\"-1\"}");
        String[] own = contents.runcase(0, AppContext.getCurrentUser(), summary, null);
        assertEquals("", own[2]);
        summary.setProcessId(own[1]);
        InfoNewVO view = new InfoNewVO();
        view.setSummary(summary);
        view.setCreateAction("modify");
        contents.getContentViewRet(view);
        assertEquals(com.rentedex.ctp.util.Strings.escapeJavascript("<ps><p id='1'/></ps>"), view.getWfXMLInfo());

        CtpTemplate template = new CtpTemplate();
        template.setWorkflowId(wapi.insertWorkflowTemplate("info", "Audit", "<ps/>", null, "1"));
        String[] fromTemplate = contents.runcase(0, AppContext.getCurrentUser(), summary, template);
        assertTrue(fromTemplate[0].matches("-?\\d+") && fromTemplate[1].matches("-?\\d+"));
        template.setWorkflowId(-5L);
        try {
            contents.runcase(0, AppContext.getCurrentUser(), summary, template);
            fail();
        } catch (com.rentedex.ctp.workflow.exception.BPMException e) {
            assertTrue(e.getMessage().contains("notExist"));
        }
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    public void aPersonalTemplateSavedOverAnotherReplacesIt() throws Exception {
        String subject = "Mine " + System.nanoTime();
        String data = "\"saveAsTempleteSubject\":\"" + subject + "\",\"formId\":\"4242\",\"deadline\":\"0\",\"advanceRemind\":\"0\"";
        launcher.call("/govtemplate/govtemplate.do", "saveTemplate", "colMainData={" + data + "}");
        List<?> first = (List<?>) launcher.call("govTemplateManager", "checkSubject4Personal", "[\"32\",\"" + subject + "\"]");
        assertEquals(1, first.size());

        launcher.call("/govtemplate/govtemplate.do", "saveTemplate", "colMainData={" + data.replace("\"deadline\":\"0\"", "\"deadline\":\"30\"")
                + ",\"overId\":\"" + first.get(0) + "\",\"personTid\":\"" + first.get(0) + "\"}");
        assertEquals(first, launcher.call("govTemplateManager", "checkSubject4Personal", "[\"32\",\"" + subject + "\"]"));
        CtpTemplate saved = DBAgent.get(CtpTemplate.class, (Long) first.get(0));
        assertEquals(Long.valueOf(30L), ((InfoSummary) XMLCoder.decoder(saved.getSummary())).getDeadline());
        assertEquals("can", ((Map<String, Object>) launcher.call("govTemplateManager", "checkTemplateCanUse", "" + first.get(0))).get("flag"));
    }

    @Test
    public void theInfoPortletHandsOutItsPortletByIdAndTheDraftsForAnUnknownOne() throws Exception {
        ImagePortletLayout audit = (ImagePortletLayout) launcher.call("infoPortlet", "getPortlet", "infoMagazineWaitAuditPortlet");
        assertEquals("F18_magazineAudit", audit.getResourceCode());
        assertEquals("infoWaitSendPortlet", ((ImagePortletLayout) launcher.call("infoPortlet", "getPortlet", "none")).getPortletId());
    }

    @Test
    public void theInformationApiReadsTheDeadlineOfATemplatesInformation() throws Exception {
        InfoSummary summary = new InfoSummary();
        summary.setDeadline(1440L);
        String template = new ObjectMapper().writeValueAsString(Collections.singletonMap("summary", XMLCoder.encoder(summary)));
        assertEquals(1440L, launcher.call("infoApi", "getTemplateDeadline", template));
    }

    @Test
    public void aNewUnitGetsTheSystemsMagazineTemplatesWhichItsScreenLists() throws Exception {
        InfoFormat system = new InfoFormat();
        system.setId(0L);
        system.setName("system layout");
        system.setStatus(1);
        system.setIsSystem(1);
        system.setDomainId(0L);
        DBAgent.saveOrUpdate(system);
        Long unit = AppContext.currentAccountId();
        launcher.call("event", "com.rentedex.ctp.organization.event.AddAccountEvent", "account={\"id\":" + unit + "}");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        Long copy = jdbc.queryForObject("select id from InfoFormat where domainId = ? and isSystem = 1 and name = 'system layout'", Long.class, unit);
        assertEquals("Account " + unit, jdbc.queryForObject("select unitType || ' ' || unitId from InfoFormatAcl where formatId = ?", String.class, copy));

        @SuppressWarnings("unchecked")
        Map<String, Object> view = (Map<String, Object>) launcher.call("/info/taohong.do", "list", "name=layout");
        FlipInfo list = (FlipInfo) ((Map<?, ?>) view.get("model")).get("fflistTaohong");
        assertEquals(1, list.getData().size());
        assertEquals(copy, ((InfoFormatVO) list.getData().get(0)).getId());
        view = (Map<String, Object>) launcher.call("/info/taohong.do", "list", "name=other");
        assertTrue(((FlipInfo) ((Map<?, ?>) view.get("model")).get("fflistTaohong")).getData().isEmpty());
    }

    private static InfoOpinion opinion(long info, long member, String time, int state) {
        InfoOpinion opinion = new InfoOpinion();
        opinion.setNewId();
        opinion.setInfoId(info);
        opinion.setCreateUserId(member);
        opinion.setCreateTime(java.sql.Timestamp.valueOf(time));
        opinion.setPolicy("shenhe");
        opinion.setOpinionType(0);
        opinion.setState(state);
        DBAgent.save(opinion);
        return opinion;
    }

    @Test
    public void theLastOpinionOfAMemberWithoutLevelIsShownOnceInLevelOrder() throws Exception {
        for (int i = 0; i < 2; i++) {
            OrgLevel level = new OrgLevel();
            level.setNewId();
            level.setName("Level " + i);
            level.setLevelId(i);
            DBAgent.save(level);
        }
        OrgUnit account = new OrgUnit();
        account.setNewId();
        account.setName("Unit");
        DBAgent.save(account);
        OrgUnit dept = new OrgUnit();
        dept.setNewId();
        dept.setName("Office");
        dept.setOrgAccountId(account.getId());
        DBAgent.save(dept);
        OrgMember member = new OrgMember();
        member.setNewId();
        member.setName("No level");
        member.setOrgDepartmentId(dept.getId());
        member.setOrgLevelId(-1L);
        DBAgent.save(member);
        long info = com.rentedex.ctp.util.UUIDLong.longUUID();
        InfoOpinion kept = opinion(info, member.getId(), "2020-05-01 09:00:00", 0);
        opinion(info, member.getId(), "2020-05-02 09:00:00", 1);
        FormOpinionDisplayConfig config = new FormOpinionDisplayConfig();
        config.setSortType("2");
        config.setIsBound(true);
        config.setOnlyShowLastOpinion(true);
        List<Object[]> rows = ((InfoOpinionDao) launcher.getContext().getBean("infoOpinionDao"))
                .findSortOpinionBySummaryIdAndPolicy(info, Arrays.asList("shenhe"), config);
        assertEquals(1, rows.size());
        assertEquals(kept.getId(), ((InfoOpinion) rows.get(0)[0]).getId());
    }

    @Test
    public void scoresAreSummedByTheHighestUntilTheUnitSwitchesToTheTotal() throws Exception {
        Map<?, ?> view = (Map<?, ?>) launcher.call("/info/switchSet.do", "switchSettings");
        assertEquals("maxScore", ((Map<?, ?>) view.get("model")).get("switchSetScoreType"));
        assertEquals(true, launcher.call("infoSwitchSetManager", "checkIsMaxSetScore"));
        launcher.call("/info/switchSet.do", "updateSwitchSetting", "_json_params={\"scoreType\":\"totalScore\"}");
        view = (Map<?, ?>) launcher.call("/info/switchSet.do", "switchSettings");
        assertEquals("totalScore", ((Map<?, ?>) view.get("model")).get("switchSetScoreType"));
        assertEquals(false, launcher.call("infoSwitchSetManager", "checkIsMaxSetScore"));
    }

    @Test
    public void aSavedScoreModeCanBeSwitchedBack() throws Exception {
        launcher.call("/info/switchSet.do", "updateSwitchSetting", "_json_params={\"scoreType\":\"totalScore\"}");
        launcher.call("/info/switchSet.do", "updateSwitchSetting", "_json_params={\"scoreType\":\"maxScore\"}");
        assertEquals(true, launcher.call("infoSwitchSetManager", "checkIsMaxSetScore"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLeftTreeOfTheInformationScreensIsTheUnitsCategoryTree() throws Exception {
        create("Roads", 1);
        List<String> tree = new ArrayList<String>();
        for (CategoryVO vo : (List<CategoryVO>) launcher.call("infoLeftManager", "getLeftList", "listInfoDraft", "32", "null")) {
            tree.add(vo.getName());
        }
        assertTrue(tree.contains("Roads"));
    }
}
