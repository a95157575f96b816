package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAlertManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocNewCollDataHandler;
import com.rentedex.apps.doc.manager.DocSearchContentTypeEnumImpl;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.publicqrcode.bo.ZxMessageCardBO;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.form.modules.business.CtpBizConfigItem;
import com.rentedex.ctp.form.modules.business.impl.BusinessSourceType4Doc;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.portal.portlet.DocQuotaCategory;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.v3x.system.share.manager.ShareDataManager;
import com.rentedex.stubs.Started;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * What other parts of the system reach the document library by: the hand-over of a leaving member's libraries, a new
 * collaboration from a document, documents as business map items and business link sources, sharing a document, the
 * desk's document figures, the search's content types.
 */
public class DocLinksTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (launcher.call("docSpaceApi", "getDocSpaceByUserId", "1001") == null) {
            launcher.call("docSpaceApi", "addDocSpace", "1001", "104857600", "0");
        }
    }

    /** A text file uploaded into a new folder of admin's (1001) personal library. */
    @SuppressWarnings("unchecked")
    private DocResourcePO document() throws Exception {
        DocResourcePO mine = (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001");
        DocResourcePO folder = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl",
                "Letters " + System.nanoTime(), "31", String.valueOf(mine.getDocLibId()), String.valueOf(mine.getId()), "1001");
        java.io.File source = java.io.File.createTempFile("letter", ".txt");
        java.nio.file.Files.write(source.toPath(), "a letter".getBytes("UTF-8"));
        V3XFile file = ((com.rentedex.ctp.common.filemanager.manager.FileManager) launcher.getContext().getBean("fileManager"))
                .save(source, com.rentedex.ctp.common.constants.ApplicationCategoryEnum.doc, "letter.txt", null, true);
        launcher.call("/doc/zxDocController.do", "docUpload", "docLibId=" + folder.getDocLibId(), "docLibType=1",
                "docResourceId=" + folder.getId(), "fileURLs=" + file.getId(), "repeat=0");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("p", folder.getId());
        return ((List<DocResourcePO>) DBAgent.find("from DocResourcePO where parentFrId = :p", params)).get(0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aLeavingMembersAccountLibraryGoesToHisSuccessorWithItsRightsAndSubscription() throws Exception {
        DocLibPO lib = new DocLibPO();
        lib.setIdIfNew();
        lib.setName("Contracts " + System.nanoTime());
        lib.setType(Constants.ACCOUNT_LIB_TYPE);
        lib.setDomainId(100L);
        lib.setCreateUserId(1002L);
        lib.setCreateTime(new Date());
        DBAgent.save(lib);
        DocResourcePO root = ((DocHierarchyManager) launcher.getContext().getBean("docHierarchyManager"))
                .createFolderByTypeWithoutAcl(lib.getName(), Constants.FOLDER_COMMON, lib.getId(), null, 1002L);
        String libId = String.valueOf(lib.getId());

        List<com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail> items =
                (List<com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail>) launcher.call("memberLeaveClearItemDoc", "getItems", "1002");
        assertTrue(items.stream().anyMatch(i -> libId.equals(i.getId()) && "docManager".equals(i.getRoleCode())));

        launcher.call("memberLeaveClearItemDoc", "updateAuthority", "1002", "1004", "[\"" + libId + "\"]");
        assertEquals(Collections.singletonList(1004L), launcher.call("docLibManager", "getOwnersByDocLibId", libId));
        assertFalse(((List<?>) launcher.call("memberLeaveClearItemDoc", "getItems", "1002")).stream()
                .anyMatch(i -> libId.equals(((com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail) i).getId())));
        List<DocAcl> grants = ((DocAclManager) launcher.getContext().getBean("docAclManager")).getAclList(root.getId(), (byte) 0);
        assertEquals(1, grants.size());
        assertEquals(Long.valueOf(1004L), grants.get(0).getUserId());
        assertEquals(0, grants.get(0).getPotent());
        assertEquals(1, ((DocAlertManager) launcher.getContext().getBean("docAlertManager"))
                .findPersonalAlertByDrId(root.getId(), Collections.singletonList(1004L)).size());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aNewCollaborationTakesTheDocumentsFileOnlyForWhoMayForwardIt() throws Exception {
        DocResourcePO doc = document();
        Map<String, Object> params = (Map<String, Object>) launcher.call("docNewCollDataHandler", "getParams", String.valueOf(doc.getId()), "1,abc");
        DocNewCollDataHandler handler = (DocNewCollDataHandler) launcher.getContext().getBean("docNewCollDataHandler");
        assertEquals("letter.txt", handler.getSubject(params));
        List<Attachment> attachments = handler.getAttachments(params);
        assertEquals(1, attachments.size());
        assertEquals(doc.getSourceId(), attachments.get(0).getFileUrl());
        assertEquals("letter.txt", attachments.get(0).getFilename());
        assertNull(launcher.call("docNewCollDataHandler", "getParams", "42", "1,abc"));
        launcher.signIn("wangwu");
        try {
            assertNull(launcher.call("docNewCollDataHandler", "getParams", String.valueOf(doc.getId()), "1,abc"));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void aBusinessMapItemOfADocumentOpensItOnlyForWhoMayOpenIt() throws Exception {
        DocResourcePO doc = document();
        String id = String.valueOf(doc.getId());
        assertEquals(true, launcher.call("bizMapLinkType4Doc", "hasRight", "1001", "6", id, "0"));
        assertEquals(false, launcher.call("bizMapLinkType4Doc", "hasRight", "1004", "6", id, "0"));
        assertEquals(false, launcher.call("bizMapLinkType4Doc", "hasRight", "1001", "6", "42", "0"));
        String[] link = (String[]) launcher.call("bizMapLinkType4Doc", "getLinkOpenUrl", "1", "6", id, "0");
        assertEquals("href", link[0]);
        assertEquals("/doc.do?method=docHomepageIndex&docResId=" + id, link[1]);
        assertEquals("function", ((String[]) launcher.call("bizMapLinkType4Doc", "getLinkOpenUrl", "0", "6", id, "0"))[0]);
    }

    @Test
    public void aJoinedPlatformsMemberMayNotLinkToAPersonalDocument() throws Exception {
        BusinessSourceType4Doc source = (BusinessSourceType4Doc) launcher.getContext().getBean("businessSourceType4Doc");
        CtpBizConfigItem item = new CtpBizConfigItem();
        item.setSourceId(document().getId());
        User user = new User();
        user.setId(1004L);
        assertTrue(source.checkRight(user, item, null));
        Integer was = OrgHelper.getMember(1004L).getExternalType();
        OrgHelper.getMember(1004L).setExternalType(1);
        try {
            assertFalse(source.checkRight(user, item, null));
        } finally {
            OrgHelper.getMember(1004L).setExternalType(was);
        }
    }

    @Test
    public void aSharedDocumentGoesAsACardWithItsNameAndMaker() throws Exception {
        DocResourcePO doc = document();
        ShareDataManager share = (ShareDataManager) launcher.getContext().getBean("docShareDataManager");
        ZxMessageCardBO card = share.getZxMessageCard(doc.getId(), null);
        assertEquals("letter.txt", card.getMessageContent());
        assertEquals(String.valueOf(doc.getId()), card.getLinkParam()[0]);
        assertEquals("Wang Fang", card.getDynamicData().get(0).getValue());
        assertEquals("/html/docView.html?from=mp&drId=" + doc.getId(), share.getH5Url(doc.getId(), null));
    }

    @Test
    public void theDeskShowsTheMembersDocumentFiguresOfTheLastQuarterFromTheBehaviourAnalysis() throws Exception {
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        for (int y = year - 1; y <= year; y++) {
            for (int quarter = 16; quarter <= 19; quarter++) {
                com.rentedex.apps.dashboard.po.RptKnowledgeIndex row = new com.rentedex.apps.dashboard.po.RptKnowledgeIndex();
                row.setIdIfNew();
                row.setOrgType(com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE.Member.ordinal());
                row.setOrgId(2002L);
                row.setYear(y);
                row.setMonth(quarter);
                row.setBereadnum(7);
                row.setReadnum(3);
                DBAgent.save(row);
            }
        }
        DocQuotaCategory category = (DocQuotaCategory) launcher.getContext().getBean("docQuotaCategory");
        Map<String, QuotaContextBo> figures = new HashMap<String, QuotaContextBo>();
        for (String quota : new String[] { "quotaContextReadBy", "quotaContextRead" }) {
            Map<String, Object> which = new HashMap<String, Object>();
            which.put("subCategoryId", "docSubCategoryMember");
            which.put("quotaId", quota);
            QuotaContextBo figure = category.getQuotaContentByProperty(which);
            figure.setModifyQuotaProperty("{\"datatime\":\"lastseason\"}");
            figures.put(quota, figure);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuids", "quotaContextReadBy,quotaContextRead");
        params.put("quotaIds", "a,b");
        params.put("quotaPropertyMap", figures);
        launcher.signIn("sunqi");
        try {
            List<Map<String, Object>> shown = category.getShowQuotaData(params);
            assertEquals(7, ((Number) shown.get(0).get("realValue")).intValue());
            assertEquals(3, ((Number) shown.get(1).get("realValue")).intValue());
            assertEquals(1, category.getSubCategory(new HashMap<String, Object>()).getSubCategorys().size());
        } finally {
            launcher.signIn("admin");
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theSearchsContentTypesAreTheStoredOnesAndTheTrendsPageOffersOnlyItsFive() throws Exception {
        long other = 880000000L + System.nanoTime() % 10000000L;
        for (long id : new long[] { 21L, other }) {
            if (DBAgent.get(DocTypePO.class, id) == null) {
                DocTypePO type = new DocTypePO();
                type.setId(id);
                type.setName("type " + id);
                DBAgent.save(type);
            }
        }
        Map<String, String> all = new DocSearchContentTypeEnumImpl().getCodesMap(new HashMap<String, Object>());
        assertTrue(all.containsKey("21") && all.containsKey(String.valueOf(other)));
        Map<String, Object> trends = new HashMap<String, Object>();
        trends.put("openFlag", "docTrends4");
        Map<String, String> offered = new DocSearchContentTypeEnumImpl().getCodesMap(trends);
        assertTrue(offered.containsKey("21"));
        assertFalse(offered.containsKey(String.valueOf(other)));
    }

    @Test
    public void oneSearchRangeGivesTheTrendsPageItsFiveAndTheOthersAllTypesInEitherOrder() throws Exception {
        DocTypePO type = new DocTypePO();
        type.setId(890000000L + System.nanoTime() % 10000000L);
        type.setName("type " + type.getId());
        DBAgent.save(type);
        Map<String, Object> trends = new HashMap<String, Object>();
        trends.put("openFlag", "docTrends4");
        DocSearchContentTypeEnumImpl range = new DocSearchContentTypeEnumImpl();
        assertFalse(range.getCodesMap(trends).containsKey(String.valueOf(type.getId())));
        assertTrue(range.getCodesMap(new HashMap<String, Object>()).containsKey(String.valueOf(type.getId())));
        assertFalse(range.getCodesMap(trends).containsKey(String.valueOf(type.getId())));
    }

    @Test
    public void anAdministratorSeesTheAccountsFiguresHeIsOffered() throws Exception {
        DocQuotaCategory category = (DocQuotaCategory) launcher.getContext().getBean("docQuotaCategory");
        Map<String, Object> which = new HashMap<String, Object>();
        which.put("subCategoryId", "docSubCategoryAccount");
        which.put("quotaId", "quotaContextRead");
        Map<String, QuotaContextBo> figures = new HashMap<String, QuotaContextBo>();
        figures.put("a", category.getQuotaContentByProperty(which));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuids", "a");
        params.put("quotaIds", "b");
        params.put("quotaPropertyMap", figures);
        com.rentedex.ctp.common.AppContext.getCurrentUser().setAdmin(true);
        try {
            assertEquals(1, category.getShowQuotaData(params).size());
        } finally {
            launcher.signIn("admin");
        }
    }
}
