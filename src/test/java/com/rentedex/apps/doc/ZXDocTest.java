package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.workflow.applink.api.AppLinkApi;
import com.rentedex.ctp.workflow.applink.bo.SimpleLinkConfig;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ZXDocTest {

    private static final String URL = "/doc/zxDocController.do";

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (launcher.call("docSpaceApi", "getDocSpaceByUserId", "1001") == null) {
            launcher.call("docSpaceApi", "addDocSpace", "1001", "104857600", "0");
        }
    }

    /** A new folder in admin's (1001) personal library. */
    private DocResourcePO folder(String name) throws Exception {
        DocResourcePO mine = (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001");
        return (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", name + " " + System.nanoTime(),
                "31", String.valueOf(mine.getDocLibId()), String.valueOf(mine.getId()), "1001");
    }

    /** A stored file of this name. */
    private V3XFile file(String name) throws Exception {
        java.io.File source = java.io.File.createTempFile("upload", ".txt");
        java.nio.file.Files.write(source.toPath(), "minutes of the meeting".getBytes("UTF-8"));
        return ((com.rentedex.ctp.common.filemanager.manager.FileManager) launcher.getContext().getBean("fileManager"))
                .save(source, com.rentedex.ctp.common.constants.ApplicationCategoryEnum.doc, name, null, true);
    }

    private Object upload(DocResourcePO folder, V3XFile file, String repeat) throws Exception {
        return launcher.call(URL, "docUpload", "docLibId=" + folder.getDocLibId(), "docLibType=1",
                "docResourceId=" + folder.getId(), "fileURLs=" + file.getId(), "repeat=" + repeat);
    }

    @SuppressWarnings("unchecked")
    private List<DocResourcePO> children(DocResourcePO folder) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("p", folder.getId());
        return DBAgent.find("from DocResourcePO where parentFrId = :p", params);
    }

    @Test
    public void uploadFilesTheFileAndRefusesOrReplacesTheSameName() throws Exception {
        DocResourcePO folder = folder("Uploads");
        assertTrue(String.valueOf(upload(folder, file("plan.txt"), "0")).contains("freshTableOrCard"));
        assertEquals("plan.txt", children(folder).get(0).getFrName());
        assertTrue(String.valueOf(upload(folder, file("plan.txt"), "0")).contains("plan.txt"));
        V3XFile newer = file("plan.txt");
        upload(folder, newer, "1");
        assertEquals(1, children(folder).size());
        assertEquals(newer.getId(), children(folder).get(0).getSourceId());
    }

    @Test
    public void uploadIntoAFolderWithAnApprovalFlowStartsTheFlowInstead() throws Exception {
        DocResourcePO folder = folder("Approved");
        SimpleLinkConfig config = new SimpleLinkConfig();
        config.setId(System.nanoTime());
        config.setScopeType("docResource");
        config.setScopeId(folder.getId());
        config.setAppActions(Arrays.asList("docCreate"));
        ((AppLinkApi) launcher.getContext().getBean("appLinkApi")).saveLinkConfig(config);
        String script = String.valueOf(upload(folder, file("budget.pdf"), "0"));
        assertTrue(script, script.contains("\"success\"") && script.contains(String.valueOf(config.getId())));
        assertEquals(0, children(folder).size());
    }

    private Map<?, ?> collect(String param) throws Exception {
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(URL, "zxDocCollection", param)).get("model");
    }

    @Test
    public void collectingAFileFromTheMessengerIsDoneOnceAndItsCommonEntryIsCancelled() throws Exception {
        V3XFile file = file("minutes.txt");
        String param = "param={\"key\":\"FileMessage\",\"data\":\"" + file.getId() + "\"}";
        Map<?, ?> first = collect(param);
        assertEquals(false, first.get("isFavorited"));
        assertEquals(4, first.get("favoriteType"));
        assertEquals(String.valueOf(first.get("msg")), false, first.get("favoritedFail"));
        Map<?, ?> again = collect(param);
        assertEquals(true, again.get("isFavorited"));
        assertEquals(first.get("docId"), again.get("docId"));
        launcher.call("docFavoriteManager", "setFavoriteDoc", String.valueOf(first.get("docId")), "[1001]", "Member");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("d", first.get("docId"));
        Object common = DBAgent.find("select id from DocFavoritePO where docResourceId = :d", params).get(0);
        assertTrue(String.valueOf(launcher.call(URL, "docFavoriteCancel", "ids=" + common)).contains("reload"));
        assertEquals(false, launcher.call("docFavoriteManager", "isFavorite", String.valueOf(first.get("docId")), "1001"));
    }
}
