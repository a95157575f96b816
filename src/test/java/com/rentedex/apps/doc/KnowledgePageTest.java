package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;

import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.ctp.portal.section.templete.SingleListUserImageTimeTemplete;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class KnowledgePageTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** A folder of member 1004's (wangwu). */
    private DocResourcePO docOf1004(String name) throws Exception {
        DocLibPO lib = (DocLibPO) launcher.call("docLibManager", "getPersonalLibOfUser", "1004");
        DocResourcePO root = (DocResourcePO) ((List<?>) launcher.call("docHierarchyManager", "getRootByLibIds",
                "[" + lib.getId() + "]")).get(0);
        return (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", name, "31",
                String.valueOf(lib.getId()), String.valueOf(root.getId()), "1004");
    }

    /** A document (no folder) of 1004's, in a folder of its own. */
    private DocResourcePO documentOf1004(String name) throws Exception {
        DocResourcePO folder = docOf1004("Folder of " + name);
        DocResourcePO doc = new DocResourcePO();
        doc.setIdIfNew();
        doc.setFrName(name);
        doc.setFrType(21);
        doc.setMimeTypeId(21L);
        doc.setDocLibId(folder.getDocLibId());
        doc.setParentFrId(folder.getId());
        doc.setLogicalPath(folder.getLogicalPath() + "." + doc.getId());
        doc.setCreateUserId(1004L);
        doc.setCreateTime(new java.util.Date());
        DBAgent.save(doc);
        return doc;
    }

    /** admin (1001) asks 1004 to lend the document. */
    private Long ask(DocResourcePO doc) throws Exception {
        return (Long) launcher.call("knowledgePageManager", "applyDocBorrow", "{\"docResourceId\":\"" + doc.getId()
                + "\",\"createUserId\":\"Wang Wu|1004\",\"description\":\"for the audit\"}");
    }

    private Object settle(Long asked, Long docId, int status) throws Exception {
        return launcher.call("knowledgePageManager", "updateStatus", "{\"brrowId\":\"" + asked + "\",\"docId\":\"" + docId
                + "\",\"status\":\"" + status + "\",\"days\":\"3\",\"list\":\"1\"}");
    }

    private boolean askedOf1004(Long asked) throws Exception {
        FlipInfo page = (FlipInfo) launcher.call("knowledgePageManager", "findPersonalBorrow", "{\"page\":1,\"size\":500}", "{}");
        for (Object row : page.getData()) {
            if (asked.equals(((DocPersonBorrowVO) row).getBrrowId())) {
                return true;
            }
        }
        return false;
    }

    private List<?> lendings(DocResourcePO doc) throws Exception {
        return (List<?>) launcher.call("docAclManager", "getPersonalBorrowList", String.valueOf(doc.getId()));
    }

    @Test
    public void theOwnerLendsAnAskedForDocument() throws Exception {
        DocResourcePO doc = docOf1004("Budgets");
        Long asked = ask(doc);
        launcher.signIn("wangwu");
        try {
            assertEquals(true, askedOf1004(asked));
            assertEquals(0, settle(asked, doc.getId(), 1));
            assertEquals(false, askedOf1004(asked));
        } finally {
            launcher.signIn("admin");
        }
        List<?> lent = lendings(doc);
        assertEquals(1, lent.size());
        assertEquals(Long.valueOf(1001L), ((DocAcl) lent.get(0)).getUserId());
        assertEquals(true, ((DocAcl) lent.get(0)).getMappingPotent().isRead());
    }

    @Test
    public void theOwnersSectionShowsWhoAskedForWhichDocument() throws Exception {
        DocResourcePO doc = docOf1004("Invoices");
        Long asked = ask(doc);
        launcher.signIn("wangwu");
        try {
            SingleListUserImageTimeTemplete section = (SingleListUserImageTimeTemplete) launcher.call(
                    "knowledgeUsedDocOthersApplySection", "projection", "{\"height\":\"2000\"}");
            SingleListUserImageTimeTemplete.Data found = null;
            for (SingleListUserImageTimeTemplete.Data row : section.getDataList()) {
                found = asked.equals(row.getActionId()) ? row : found;
            }
            assertEquals(Long.valueOf(1001L), found.getActionUserId());
            assertEquals(true, found.getDescription().endsWith("《Invoices》"));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void aRefusalLendsNothingAndAGoneDocumentIsReported() throws Exception {
        DocResourcePO doc = docOf1004("Salaries");
        Long asked = ask(doc);
        launcher.signIn("wangwu");
        try {
            assertEquals(2, settle(asked, 1L, 1));
            assertEquals(0, settle(asked, doc.getId(), 2));
            assertEquals(false, askedOf1004(asked));
        } finally {
            launcher.signIn("admin");
        }
        assertEquals(0, lendings(doc).size());
    }

    @Test
    public void commentsAndRepliesAreCountedAndDeletedTogether() throws Exception {
        DocResourcePO doc = docOf1004("Minutes");
        DocForumPO comment = (DocForumPO) launcher.call("knowledgePageManager", "insertForums",
                "{\"body\":\"well kept\",\"docId\":\"" + doc.getId() + "\",\"parentForumId\":\"0\"}");
        DocForumPO reply = (DocForumPO) launcher.call("knowledgePageManager", "insertForums",
                "{\"body\":\"thanks\",\"docId\":\"" + doc.getId() + "\",\"parentForumId\":\"" + comment.getId() + "\"}");
        assertEquals(null, launcher.call("knowledgePageManager", "insertForums",
                "{\"body\":\"lost\",\"docId\":\"" + doc.getId() + "\",\"parentForumId\":\"1\"}"));
        assertEquals(1, DBAgent.get(DocResourcePO.class, doc.getId()).getCommentCount());
        launcher.call("knowledgePageManager", "delForum", "{\"docId\":\"" + doc.getId() + "\",\"forumId\":\"" + comment.getId() + "\"}");
        assertEquals(false, launcher.call("docForumManager", "isForumExist", String.valueOf(comment.getId())));
        assertEquals(false, launcher.call("docForumManager", "isForumExist", String.valueOf(reply.getId())));
    }

    private Object collect(DocResourcePO doc, DocResourcePO mine) throws Exception {
        return launcher.call("knowledgeFavoriteManager", "saveDocFavorite", "3", String.valueOf(doc.getId()), "false",
                String.valueOf(mine.getId()), "", "1001", "100", "3");
    }

    @Test
    public void aCollectedDocumentIsListedOnceUntilItIsCancelled() throws Exception {
        DocResourcePO doc = docOf1004("Handbooks");
        DocResourcePO mine = (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001");
        collect(doc, mine);
        assertEquals(true, launcher.call("knowledgeFavoriteManager", "hasFavorite", String.valueOf(doc.getId())));
        try {
            collect(doc, mine);
            org.junit.Assert.fail("collected twice");
        } catch (Exception e) {
            assertEquals(true, String.valueOf(e.getMessage()).contains("doc.collect.old")
                    || String.valueOf(e.getCause()).contains("doc.collect.old"));
        }
        launcher.call("knowledgeFavoriteManager", "favoriteCancel", "-1", String.valueOf(doc.getId()));
        assertEquals(false, launcher.call("knowledgeFavoriteManager", "hasFavorite", String.valueOf(doc.getId())));
    }

    @Test
    public void myNewsSectionShowsTheAlertsOfDocumentsIFollow() throws Exception {
        DocResourcePO doc = documentOf1004("Notice 1");
        com.rentedex.apps.doc.po.DocActionPO alert = new com.rentedex.apps.doc.po.DocActionPO();
        alert.setIdIfNew();
        alert.setActionUserId(1004L);
        alert.setActionTime(new java.util.Date());
        alert.setActionType(com.rentedex.apps.doc.enums.DocActionEnum.alert.key());
        alert.setSubjectId(doc.getId());
        alert.setColumnText("0");
        alert.setColumnText2("1");
        DBAgent.save(alert);
        com.rentedex.apps.doc.po.DocActionUserPO follower = new com.rentedex.apps.doc.po.DocActionUserPO();
        follower.setIdIfNew();
        follower.setDocActionId(alert.getId());
        follower.setUserId(1001L);
        follower.setUserType("Member");
        follower.setFeedBackType(0);
        DBAgent.save(follower);
        com.rentedex.ctp.portal.section.templete.SingleListUserImageTimeLineTemplete section =
                (com.rentedex.ctp.portal.section.templete.SingleListUserImageTimeLineTemplete) launcher.call(
                        "knowledgeUsedDocMyDynamicSection", "projection", "{\"height\":\"300\"}");
        assertEquals(String.valueOf(doc.getId()), section.getDataList().get(0).getId());
        assertEquals("1004", section.getDataList().get(0).getActionUserId());
    }

    @Test
    public void theDocumentsIReadAreListedWithTheirTotal() throws Exception {
        DocResourcePO older = documentOf1004("Read first");
        DocResourcePO newer = documentOf1004("Read last");
        launcher.call("docActionManager", "insertDocAction", "1001", "100", "2030-01-01 10:00:00", "3",
                String.valueOf(older.getId()), "read", "[1004]", "[\"Member\"]");
        launcher.call("docActionManager", "insertDocAction", "1001", "100", "2030-01-01 11:00:00", "3",
                String.valueOf(newer.getId()), "read", "[1004]", "[\"Member\"]");
        FlipInfo page = (FlipInfo) launcher.call("docActionUseManager", "findRecentlyReadDoc", "{\"page\":1,\"size\":500}", "false");
        assertEquals(page.getData().size(), page.getTotal());
        int found = 0;
        for (Object row : page.getData()) {
            com.rentedex.apps.doc.vo.DocReadVO read = (com.rentedex.apps.doc.vo.DocReadVO) row;
            if (older.getId().equals(read.getDocResoureId()) || newer.getId().equals(read.getDocResoureId())) {
                assertEquals(true, read.getFrName().startsWith("Read "));
                found++;
            }
        }
        assertEquals(2, found);
    }

    @Test
    public void theBorrowingPageListsTheRequestsAndTheCollectionPageCancels() throws Exception {
        DocResourcePO doc = docOf1004("Audits");
        Long asked = ask(doc);
        launcher.signIn("wangwu");
        try {
            Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/doc/knowledgeController.do", "findPersonalBorrow")).get("model");
            boolean listed = false;
            for (Object row : (List<?>) model.get("borrowList")) {
                listed |= asked.equals(((DocPersonBorrowVO) row).getBrrowId());
            }
            assertEquals(true, listed);
        } finally {
            launcher.signIn("admin");
        }
        DocResourcePO mine = (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001");
        collect(doc, mine);
        launcher.call("/doc/knowledgeController.do", "favoriteCancel", "_json_params={\"docId\":\"-1\",\"sourceId\":\"" + doc.getId() + "\"}");
        assertEquals(false, launcher.call("knowledgeFavoriteManager", "hasFavorite", String.valueOf(doc.getId())));
    }

    @Test
    public void aDocumentIsOpenedToTheKnowledgeSquareOnceUntilItIsTakenBack() throws Exception {
        DocResourcePO doc = docOf1004("Square");
        launcher.signIn("wangwu");
        try {
            assertEquals(true, launcher.call("knowledgePageManager", "openDocToSquare", String.valueOf(doc.getId()), "2"));
            assertEquals(false, launcher.call("knowledgePageManager", "openDocToSquare", String.valueOf(doc.getId()), "2"));
            assertEquals(true, launcher.call("knowledgePageManager", "updateCancelPublic", String.valueOf(doc.getId())));
            assertEquals(false, launcher.call("knowledgePageManager", "updateCancelPublic", String.valueOf(doc.getId())));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void aFolderSharedWithMeStandsUnderItsOwnerInTheShareTree() throws Exception {
        DocResourcePO folder = docOf1004("Shared plans");
        com.rentedex.apps.doc.po.Potent read = new com.rentedex.apps.doc.po.Potent();
        read.setRead(true);
        ((com.rentedex.apps.doc.manager.DocAclNewManager) com.rentedex.ctp.common.AppContext.getBean("docAclNewManager"))
                .saveDocAclByShareType(1001L, "Member", 1004L, (byte) 0, folder.getId(), read, 0);
        boolean owner = false;
        boolean shared = false;
        for (Object node : (List<?>) launcher.call("knowledgePageManager", "getPersonalShareTree", "[1001]", "1001", "false")) {
            com.rentedex.apps.doc.vo.DocPotentTreeVO vo = (com.rentedex.apps.doc.vo.DocPotentTreeVO) node;
            owner |= vo.getId() == 1004L && vo.getPid() == 0L;
            shared |= folder.getId().equals(vo.getId()) && vo.getPid() == 1004L;
        }
        assertEquals(true, owner);
        assertEquals(true, shared);
    }

    private com.rentedex.apps.doc.vo.DocOtherForumVO myCommentOn(DocResourcePO doc) throws Exception {
        FlipInfo page = (FlipInfo) launcher.call("knowledgePageManager", "getDocForum", "{\"page\":1,\"size\":500}", "{\"flag\":\"0\"}");
        for (Object row : page.getData()) {
            if (doc.getId().equals(((com.rentedex.apps.doc.vo.DocOtherForumVO) row).getDocResourceId())) {
                return (com.rentedex.apps.doc.vo.DocOtherForumVO) row;
            }
        }
        return null;
    }

    @Test
    public void myCommentsShowTheDocumentsMakerAndWhetherICollectedIt() throws Exception {
        DocResourcePO doc = docOf1004("Reviews");
        launcher.call("knowledgePageManager", "insertForums", "{\"body\":\"nice\",\"docId\":\"" + doc.getId() + "\",\"parentForumId\":\"0\"}");
        assertEquals("Wang Wu", myCommentOn(doc).getDocCreateUserName());
        assertEquals(false, myCommentOn(doc).isCollect());
        collect(doc, (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001"));
        assertEquals(true, myCommentOn(doc).isCollect());
    }

    @Test
    public void theLatestReadListHoldsTheAskedNumber() throws Exception {
        for (String name : new String[] { "Read one", "Read two" }) {
            launcher.call("docActionManager", "insertDocAction", "1001", "100", "2030-01-02 10:00:00", "3",
                    String.valueOf(documentOf1004(name).getId()), "read", "[1004]", "[\"Member\"]");
        }
        assertEquals(1, ((List<?>) launcher.call("knowledgePageManager", "getDocLatestRead", "1001", "1")).size());
    }

    @Test
    public void onlyTheOwnerChangesADocumentsSettings() throws Exception {
        DocResourcePO doc = documentOf1004("Minutes");
        String params = "_json_params={\"id\":\"" + doc.getId() + "\",\"docLibType\":\"0\",\"frDesc\":\"Changed\",\"commentEnabled\":\"1\",\"share\":\"0\"}";
        launcher.call("/doc/knowledgeController.do", "updateDocResource", params);
        DocResourcePO kept = (DocResourcePO) launcher.call("docHierarchyManager", "getDocResourceById", String.valueOf(doc.getId()));
        assertEquals(null, kept.getFrDesc());
        assertEquals(false, kept.getCommentEnabled());
        launcher.signIn("wangwu");
        try {
            launcher.call("/doc/knowledgeController.do", "updateDocResource", params);
        } finally {
            launcher.signIn("admin");
        }
        assertEquals(true, ((DocResourcePO) launcher.call("docHierarchyManager", "getDocResourceById", String.valueOf(doc.getId()))).getCommentEnabled());
    }

    @Test
    public void theIntegralDarenPageIsFound() throws Exception {
        FlipInfo page = (FlipInfo) launcher.call("knowledgePageManager", "getIntegralDaren", "{\"page\":1,\"size\":5}", "{}");
        assertEquals(page.getTotal(), page.getData().size());
    }
}
