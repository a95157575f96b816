package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;

/** The document REST resource (docResource): viewing a document, collecting it, its comments, who may open it. */
public class DocResourceTest {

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
                "Minutes " + System.nanoTime(), "31", String.valueOf(mine.getDocLibId()), String.valueOf(mine.getId()), "1001");
        java.io.File source = java.io.File.createTempFile("minutes", ".txt");
        java.nio.file.Files.write(source.toPath(), "minutes of the meeting".getBytes("UTF-8"));
        V3XFile file = ((com.rentedex.ctp.common.filemanager.manager.FileManager) launcher.getContext().getBean("fileManager"))
                .save(source, com.rentedex.ctp.common.constants.ApplicationCategoryEnum.doc, "minutes.txt", null, true);
        launcher.call("/doc/zxDocController.do", "docUpload", "docLibId=" + folder.getDocLibId(), "docLibType=1",
                "docResourceId=" + folder.getId(), "fileURLs=" + file.getId(), "repeat=0");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("p", folder.getId());
        return ((List<DocResourcePO>) DBAgent.find("from DocResourcePO where parentFrId = :p", params)).get(0);
    }

    private Map<?, ?> view(DocResourcePO doc) throws Exception {
        Object entity = ((Response) launcher.call("docResource", "docView", String.valueOf(doc.getId()))).getEntity();
        return (Map<?, ?>) JSONUtil.parseJSONString((String) entity);
    }

    @Test
    public void aDocumentIsShownAndItsCollectStateFollowsCollectingAndCancelling() throws Exception {
        DocResourcePO doc = document();
        Map<?, ?> json = view(doc);
        assertEquals("minutes.txt", json.get("fr_name"));
        assertEquals(doc.getSourceId(), Long.valueOf(String.valueOf(json.get("file_id"))));
        assertEquals(false, json.get("isCollect"));
        assertNotNull(launcher.call("docResource", "favorite", String.valueOf(doc.getId()), "3", "3", "false"));
        assertEquals(true, view(doc).get("isCollect"));
        assertEquals(true, launcher.call("docResource", "cancelFavorite", "-1", String.valueOf(doc.getId())));
        assertEquals(false, view(doc).get("isCollect"));
    }

    @Test
    public void aMemberWithoutRightsMayNotOpenTheDocumentAndAGoneOneIsReported() throws Exception {
        DocResourcePO doc = document();
        assertEquals("0", ((Response) launcher.call("docResource", "canOppen", String.valueOf(doc.getId()), "21", "6")).getEntity());
        assertEquals("1", ((Response) launcher.call("docResource", "canOppen", "42", "21", "6")).getEntity());
        launcher.signIn("wangwu");
        try {
            assertEquals("2", ((Response) launcher.call("docResource", "canOppen", String.valueOf(doc.getId()), "21", "6")).getEntity());
            assertEquals(false, view(doc).get("isCanOpen"));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void aMemberWithoutRightsMayNotOpenTheDocumentAsALinkedOneEither() throws Exception {
        DocResourcePO doc = document();
        launcher.signIn("wangwu");
        try {
            assertEquals("2", ((Response) launcher.call("docResource", "canOppen", String.valueOf(doc.getId()), "21", "8")).getEntity());
        } finally {
            launcher.signIn("admin");
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void commentsComeWithTheirRepliesAndAreRemovedWithThem() throws Exception {
        DocResourcePO doc = document();
        Object comment = ((Response) launcher.call("docResource", "saveReply",
                "{\"body\":\"well kept\",\"docId\":\"" + doc.getId() + "\",\"parentForumId\":\"0\"}")).getEntity();
        Long commentId = ((com.rentedex.apps.doc.po.DocForumPO) comment).getId();
        launcher.call("docResource", "saveReply", "{\"body\":\"agreed\",\"docId\":\"" + doc.getId() + "\",\"parentForumId\":\"" + commentId + "\"}");
        String page = "{\"pageNo\":\"1\",\"docId\":\"" + doc.getId() + "\"}";
        List<Map<String, Object>> rows = ((FlipInfo) ((Response) launcher.call("docResource", "replys", page)).getEntity()).getData();
        assertEquals(1, rows.size());
        assertEquals("true", rows.get(0).get("canDelete"));
        assertEquals("agreed", ((List<Map<String, Object>>) rows.get(0).get("subComments")).get(0).get("body"));
        launcher.call("docResource", "removeReply", String.valueOf(commentId));
        assertEquals(0, ((FlipInfo) ((Response) launcher.call("docResource", "replys", page)).getEntity()).getData().size());
    }

    @Test
    public void openingADocumentRecordsItsReading() throws Exception {
        DocResourcePO doc = document();
        assertEquals(true, ((Response) launcher.call("docResource", "insertOpLog4Doc", String.valueOf(doc.getId()))).getEntity());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("s", doc.getId());
        params.put("t", DocActionEnum.read.key());
        assertEquals(1, DBAgent.count("from DocActionPO where subjectId = :s and actionType = :t", params));
    }

    @Test
    public void aDocumentWithoutAContentTypeIsShownByItsType() throws Exception {
        DocResourcePO doc = document();
        new org.springframework.jdbc.core.JdbcTemplate((javax.sql.DataSource) launcher.getContext().getBean("dataSource"))
                .update("update doc_resources set mime_type_id = null where id = ?", doc.getId());
        assertEquals(String.valueOf(doc.getFrType()), String.valueOf(view(doc).get("fr_mine_type")));
    }
}
