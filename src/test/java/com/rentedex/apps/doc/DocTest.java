package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.doc.manager.MetadataDefManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMetadataPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.NotificationDocMetadataDefinition;
import com.rentedex.apps.rss.po.RssCategory;
import com.rentedex.apps.rss.po.RssCategoryChannel;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

public class DocTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from doc_storage_spaces");
    }

    private DocStorageSpacePO space(long userId) throws Exception {
        return (DocStorageSpacePO) launcher.call("docSpaceApi", "getDocSpaceByUserId", String.valueOf(userId));
    }

    private void refused(String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = "docSpaceApi";
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        try {
            launcher.call(args);
            fail(method + " passed");
        } catch (BusinessException expected) {
        }
    }

    @Test
    public void docPluginIsStarted() {
        assertTrue(AppContext.hasPlugin("doc"));
    }

    @Test
    public void usedSpaceGrowsAndShrinksWithinTheTotal() throws Exception {
        launcher.call("docSpaceApi", "addDocSpace", "7", "100", "20");
        launcher.call("docSpaceApi", "addUsedSpaceSize", "7", "60");
        refused("addUsedSpaceSize", "7", "41");
        assertEquals(Long.valueOf(60), space(7).getUsedSpaceSize());
        launcher.call("docSpaceApi", "subUsedSpaceSize", "7", "80");
        assertEquals(Long.valueOf(0), space(7).getUsedSpaceSize());
        refused("addUsedSpaceSize", "8", "1");
    }

    @Test
    public void blogSpaceIsAShareOfTheDocSpace() throws Exception {
        launcher.call("docSpaceApi", "addDocSpace", "7", "100", "20");
        refused("assignBlogSpace", "7", "101");
        launcher.call("docSpaceApi", "assignBlogSpace", "7", "30");
        launcher.call("docSpaceApi", "addBlogSpaceSize", "7", "25");
        refused("addBlogSpaceSize", "7", "6");
        launcher.call("docSpaceApi", "deleteBlogSpaceSize", "7", "10");
        assertEquals(Long.valueOf(15), space(7).getBlogUsedSpaceSize());
    }

    @Test
    public void versionCommentKeepsAPlainIdAndRejectsMarkup() throws Exception {
        Map<?, ?> view = (Map<?, ?>) launcher.call("/doc/pub.do", "editVersionComment", "docVersionId=42");
        assertEquals("apps/doc/history/editVersionComment", view.get("view"));
        assertEquals("42", ((Map<?, ?>) view.get("model")).get("docVersionId"));
        try {
            launcher.call("/doc/pub.do", "editVersionComment", "docVersionId=<b>42");
            fail("markup passed");
        } catch (BusinessException expected) {
        }
    }

    @Test
    public void metadataDefinitionsFollowTheOtherNodes() throws Exception {
        String payload = NotificationDocMetadataDefinition.class.getName();
        launcher.call("notify", "DocMetadataInitPart", payload, "add", "[{\"id\":11,\"name\":\"author\"}]");
        MetadataDefManager defs = (MetadataDefManager) launcher.getContext().getBean("metadataDefManager");
        assertEquals("author", defs.getMetadataDefById(11L).getName());
        launcher.call("notify", "DocMetadataInitPart", payload, "rename", "[{\"id\":11,\"name\":\"writer\"}]");
        assertEquals("author", defs.getMetadataDefById(11L).getName());
        launcher.call("notify", "DocMetadataInitPart", payload, "delete", "[{\"id\":11}]");
        assertEquals(null, defs.getMetadataDefById(11L));
    }

    @Test
    public void rssScreensReadTheSubscribedChannels() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "RssCategory", "RssCategoryChannel", "RssChannelInfo", "RssChannelItems",
                "RssSubscribe", "RssItemStatus" }) {
            jdbc.update("delete from " + table);
        }
        File feed = folder.newFile("feed.xml");
        Files.write(feed.toPath(), ("<rss version=\"2.0\"><channel><title>Harbour</title><item><title>Ferry times"
                + "</title><link>http://localhost/1</link></item></channel></rss>").getBytes(StandardCharsets.UTF_8));
        RssCategory category = (RssCategory) launcher.call("rssFontPageManager", "insertCategory", "{\"name\":\"Local\"}");
        RssCategoryChannel channel = (RssCategoryChannel) launcher.call("rssFontPageManager", "insertCategoryChannel",
                "{\"name\":\"Harbour\",\"url\":\"" + feed.toURI() + "\",\"categoryId\":" + category.getId() + "}");
        launcher.call("rssFontPageManager", "updateSubscribe", "{\"channelId\":\"" + channel.getId() + "\",\"addOne\":\"true\"}");
        assertTrue(AppContext.hasPlugin("rss"));

        Map<?, ?> manage = (Map<?, ?>) launcher.call("/rss.do", "manageMySubscriptions");
        assertEquals(1, ((List<?>) ((Map<?, ?>) manage.get("request")).get("categories")).size());
        Map<?, ?> items = (Map<?, ?>) launcher.call("/rss.do", "listRssItemsByChannelId", "channelId=" + channel.getId());
        assertEquals(1, ((Map<?, ?>) items.get("request")).get("count"));
        try {
            launcher.call("/rss.do", "listRssItemsByChannelId", "channelId=" + (channel.getId() + 1));
            fail("unknown channel passed");
        } catch (BusinessException expected) {
        }
    }

    @Test
    public void qaModelsAreSavedFoundAndDeleted() throws Exception {
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from doc_qa_model");
        launcher.call("intelligentQAManager", "saveQAModel", "{\"modelName\":\"HR\",\"docId\":\"101\",\"desc\":\"leave\",\"guiding\":\"Ask me\"}");
        try {
            launcher.call("intelligentQAManager", "saveQAModel", "{\"modelName\":\"IT\",\"desc\":\"no documents\"}");
            fail("a model without documents passed");
        } catch (IllegalArgumentException expected) {
        }
        com.rentedex.ctp.util.FlipInfo page = (com.rentedex.ctp.util.FlipInfo) launcher.call("intelligentQAManager",
                "getQAModelList", "{\"page\":1,\"size\":10}", "{}");
        assertEquals(1, page.getTotal());
        com.rentedex.apps.doc.po.DocQAModel model = (com.rentedex.apps.doc.po.DocQAModel) page.getData().get(0);
        assertEquals("HR", model.getModelName());
        assertEquals("未找到相关答案", model.getNoAnsweRreply());
        launcher.call("intelligentQAManager", "deleteQAModels", "[\"" + model.getId() + "\"]");
        assertEquals(null, launcher.call("intelligentQAManager", "getQAModelDetail", String.valueOf(model.getId())));
    }

    private DocResourcePO rootOfPersonalLib(long userId) throws Exception {
        DocLibPO lib = (DocLibPO) launcher.call("docLibManager", "getPersonalLibOfUser", String.valueOf(userId));
        return (DocResourcePO) ((List<?>) launcher.call("docHierarchyManager", "getRootByLibIds", "[" + lib.getId() + "]")).get(0);
    }

    private Object file(long meetingId, DocResourcePO folder) throws Exception {
        return launcher.call("docFilingManager", "pigeonholeAsLink", "6", String.valueOf(meetingId), "false",
                String.valueOf(folder.getDocLibId()), String.valueOf(folder.getId()), "1001", "0");
    }

    private void fileRefused(long meetingId, DocResourcePO folder, String key) throws Exception {
        try {
            file(meetingId, folder);
            fail("filed");
        } catch (BusinessException expected) {
            assertEquals(key, expected.getMessage());
        }
    }

    private long meeting() throws Exception {
        long meetingId = 8800000000L + System.nanoTime() % 100000000L;
        launcher.call("meetingNewManager", "transSend", "{\"meeting\":{\"id\":" + meetingId + ",\"title\":\"Budget review\","
                + "\"beginDate\":\"2026-12-21 09:00:00\",\"endDate\":\"2026-12-21 10:00:00\",\"conferees\":\"Member|1004\","
                + "\"emceeId\":1001,\"recorderId\":1004,\"beforeTime\":15,\"remindFlag\":true}}");
        return meetingId;
    }

    @Test
    public void aMeetingIsFiledOnceWithItsMetadata() throws Exception {
        long meetingId = meeting();
        DocResourcePO root = rootOfPersonalLib(1001);
        Long folderId = (Long) launcher.call("docFilingManager", "getPigeonholeFolder", String.valueOf(root.getId()), "Meetings", "true");
        DocResourcePO folder = (DocResourcePO) launcher.call("docHierarchyManager", "getDocResourceById", String.valueOf(folderId));
        Long docId = (Long) file(meetingId, folder);

        DocResourcePO doc = (DocResourcePO) launcher.call("docHierarchyManager", "getDocResourceById", String.valueOf(docId));
        assertEquals("Budget review", doc.getFrName());
        assertEquals(folder.getLogicalPath() + "." + docId, doc.getLogicalPath());
        DocMetadataPO metadata = (DocMetadataPO) launcher.call("docMetadataManager", "getMetadata", String.valueOf(docId));
        assertEquals("Budget review", metadata.getAvarchar1());
        assertEquals(Long.valueOf(1001), metadata.getReference1());
        assertEquals(-10, ((com.rentedex.apps.meeting.bo.MeetingBO) launcher.call("meetingApi", "getMeeting",
                String.valueOf(meetingId))).getState());
        fileRefused(meetingId, folder, "doc_move_dupli_name_failure_alert");
        assertEquals(1, ((List<?>) launcher.call("docFilingManager", "findAllFiledDocs", String.valueOf(folderId), "4", "1001")).size());
        String byStart = "{\"columns\":1,\"folderId\":\"" + folderId + "\",\"search\":\"1\",\"condition\":\"startDate\","
                + "\"value\":[\"2026-12-01\",\"%s\"]}";
        assertEquals(1, ((com.rentedex.ctp.util.FlipInfo) launcher.call("knowledgeManager", "findAllDocsByAjax", "{}",
                String.format(byStart, "2026-12-31"))).getTotal());
        assertEquals(0, ((com.rentedex.ctp.util.FlipInfo) launcher.call("knowledgeManager", "findAllDocsByAjax", "{}",
                String.format(byStart, "2026-12-20"))).getTotal());
    }

    /** The section that the knowledge section selector offers for the folder, when it opens the folder above it. */
    private String sectionOfFolderUnder(DocResourcePO parent, DocResourcePO folder) throws Exception {
        for (Object o : (List<?>) launcher.call("knowledgeSectionSelector", "selectSectionTreeData", "personal", "1",
                String.valueOf(parent.getId()))) {
            com.rentedex.ctp.portal.section.bo.SectionTreeNode node = (com.rentedex.ctp.portal.section.bo.SectionTreeNode) o;
            if (node.getId().equals(String.valueOf(folder.getId()))) {
                return node.getSectionBeanId();
            }
        }
        throw new AssertionError("folder not offered");
    }

    @Test
    public void filingIntoAnotherMembersFolderNeedsARight() throws Exception {
        DocResourcePO othersRoot = rootOfPersonalLib(1004);
        DocResourcePO folder = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Shared",
                "31", String.valueOf(othersRoot.getDocLibId()), String.valueOf(othersRoot.getId()), "1004");
        long meetingId = meeting();
        fileRefused(meetingId, folder, "doc_deal_no_acl");
        assertEquals(null, sectionOfFolderUnder(othersRoot, folder));
        launcher.call("docAclManager", "setDocAcl", String.valueOf(othersRoot.getId()), "1001", "Member", "7");
        assertEquals("knowledgeClassShowDocFolderSection", sectionOfFolderUnder(othersRoot, folder));
        assertTrue(file(meetingId, folder) instanceof Long);
        try {
            launcher.call("docFilingManager", "pigeonholeAsLink", "7", "1", "false", String.valueOf(folder.getDocLibId()),
                    String.valueOf(folder.getId()), "1001", "0");
            fail("a bulletin was filed");
        } catch (BusinessException expected) {
            assertEquals("本模块归档类型错误或者未初始化", expected.getMessage());
        }
    }

    @Test
    public void commonDocumentsShowInTheirEntitysSection() throws Exception {
        DocResourcePO root = rootOfPersonalLib(1001);
        DocResourcePO doc = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Handbook",
                "31", String.valueOf(root.getDocLibId()), String.valueOf(root.getId()), "1001");
        launcher.call("docFavoriteManager", "setFavoriteDoc", String.valueOf(doc.getId()), "[100]", "Account");
        launcher.call("docFavoriteManager", "setFavoriteDoc", String.valueOf(doc.getId()), "[100]", "Account");
        com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete list =
                (com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete) launcher.call(
                        "knowledgeUsedDocAccountSection", "projection", "{\"columnsStyle\":\"list\"}");
        assertEquals(1, list.getRows().size());
        assertEquals("Handbook", list.getRows().get(0).getCells().get(0).getCellContent());
        com.rentedex.ctp.portal.section.templete.ChessboardTemplete board =
                (com.rentedex.ctp.portal.section.templete.ChessboardTemplete) launcher.call(
                        "departmentDocSection", "projection", "{\"ownerId\":\"101\"}");
        assertEquals(0, board.getItems().size());
    }

    @Test
    public void learningDocumentsShowInTheSections() throws Exception {
        DocResourcePO root = rootOfPersonalLib(1001);
        DocResourcePO doc = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Safety rules",
                "31", String.valueOf(root.getDocLibId()), String.valueOf(root.getId()), "1001");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from doc_learning");
        jdbc.update("insert into doc_learning (id, doc_resource_id, org_type, org_id, create_time) values (1, ?, 'Account', 100,"
                + " current_timestamp)", doc.getId());
        com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete account =
                (com.rentedex.ctp.portal.section.templete.PictureRotationBottomTemplete) launcher.call(
                        "knowledgeUsedDocAccountLearningSection", "projection", "{\"columnsStyle\":\"imageScroll\"}");
        assertEquals(1, account.getRows().size());
        assertTrue(account.getRows().get(0).getLink().endsWith(doc.getId() + "&docSectionType=3"));
        assertEquals(true, launcher.call("docLearningManager", "isLearnDoc", String.valueOf(doc.getId())));
        com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete mine =
                (com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete) launcher.call(
                        "knowledgeUsedDocLearningSection", "projection", "{\"columnsStyle\":\"list\"}");
        assertEquals(0, mine.getRows().size());
    }

    @Test
    public void anotherMembersDocumentOpensOnlyWithAReadingRight() throws Exception {
        DocResourcePO othersRoot = rootOfPersonalLib(1002);
        DocResourcePO doc = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Minutes",
                "31", String.valueOf(othersRoot.getDocLibId()), String.valueOf(othersRoot.getId()), "1002");
        com.rentedex.v3x.common.security.SecurityCheckParam param = new com.rentedex.v3x.common.security.SecurityCheckParam(
                com.rentedex.ctp.common.constants.ApplicationCategoryEnum.doc, AppContext.getCurrentUser(), doc.getId());
        String portlet = "{\"portletId\":\"" + doc.getId() + "\"}";
        assertEquals(false, com.rentedex.v3x.common.security.SecurityCheck.isLicit(param));
        launcher.call("docAclManager", "setDocAcl", String.valueOf(doc.getId()), "1001", "Member", "4");
        assertEquals(false, com.rentedex.v3x.common.security.SecurityCheck.isLicit(param));
        assertEquals(null, launcher.call("docCategory", "getPortletProperty", portlet));
        launcher.call("docAclManager", "setDocAcl", String.valueOf(othersRoot.getId()), "101", "Department", "3");
        assertEquals(true, com.rentedex.v3x.common.security.SecurityCheck.isLicit(param));
        assertEquals("Minutes", ((com.rentedex.ctp.portal.portlet.ImagePortletLayout) launcher.call("docCategory",
                "getPortletProperty", portlet)).getPortletName());
    }

    @Test
    public void folderSectionShowsWhatTheFolderHolds() throws Exception {
        DocResourcePO root = rootOfPersonalLib(1001);
        DocResourcePO folder = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Reports",
                "31", String.valueOf(root.getDocLibId()), String.valueOf(root.getId()), "1001");
        launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Drafts", "31", String.valueOf(root.getDocLibId()),
                String.valueOf(folder.getId()), "1001");
        com.rentedex.ctp.portal.section.templete.ChessboardTemplete board =
                (com.rentedex.ctp.portal.section.templete.ChessboardTemplete) launcher.call("knowledgeUsedDocFolderSection4Vjoin",
                        "projection", "{\"designated_value\":\"" + folder.getId() + "\",\"width\":\"10\"}");
        assertEquals(1, board.getItems().size());
        assertEquals("Drafts", board.getItems().get(0).getName());
        assertTrue(board.getItems().get(0).getIcon().endsWith("folder_close.gif"));
    }

    @Test
    public void aFiledDiscussionIsFoundInItsFolder() throws Exception {
        DocResourcePO root = rootOfPersonalLib(1001);
        DocResourcePO link = new DocResourcePO();
        link.setIdIfNew();
        link.setFrName("Canteen menu");
        link.setFrType(8);
        link.setMimeTypeId(8L);
        link.setSourceId(4711L);
        link.setDocLibId(root.getDocLibId());
        link.setParentFrId(root.getId());
        link.setLogicalPath(root.getLogicalPath() + "." + link.getId());
        link.setCreateUserId(1001L);
        link.setCreateTime(new java.util.Date());
        com.rentedex.ctp.util.DBAgent.save(link);
        assertEquals(true, launcher.call("docHierarchyManager", "judgeSamePigeonhole", String.valueOf(root.getId()), "9", "4711"));
    }

    @Test
    public void theDocumentPortletIsOfferedInEverySpaceButBeforeLogin() throws Exception {
        System.setProperty("resourceCodes.admin", "F04_docIndex");
        try {
            assertEquals(true, launcher.call("docCategory", "isAllowUsed", "{}"));
            assertEquals(false, launcher.call("docCategory", "isAllowUsed", "{\"spaceType\":\"before_login\"}"));
        } finally {
            System.clearProperty("resourceCodes.admin");
        }
    }
}
