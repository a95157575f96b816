package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;

/** The folders' REST resource (docsResource): listing, making folders, uploading, searching, rights. */
public class DocsResourceTest {

    private Launcher launcher;
    private DocResourcePO folder;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (launcher.call("docSpaceApi", "getDocSpaceByUserId", "1001") == null) {
            launcher.call("docSpaceApi", "addDocSpace", "1001", "104857600", "0");
        }
        DocResourcePO mine = (DocResourcePO) launcher.call("docHierarchyManager", "getPersonalFolderOfUser", "1001");
        folder = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Projects " + System.nanoTime(),
                "31", String.valueOf(mine.getDocLibId()), String.valueOf(mine.getId()), "1001");
    }

    private Object call(String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = "docsResource";
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return ((Response) launcher.call(args)).getEntity();
    }

    @SuppressWarnings("unchecked")
    private List<DocResourcePO> children() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("p", folder.getId());
        return DBAgent.find("from DocResourcePO where parentFrId = :p", params);
    }

    /** The names the folder's listing (files) shows. */
    @SuppressWarnings("unchecked")
    private List<Object> listed() throws Exception {
        FlipInfo page = (FlipInfo) call("docs", "1", "20", String.valueOf(folder.getId()), "0", "", "false", "false");
        List<Object> names = new ArrayList<Object>();
        Object rows = ((Map<String, Object>) page.getData().get(0)).get("result");
        for (Object row : rows == null ? new ArrayList<Object>() : (List<Object>) rows) {
            names.add(((Map<String, Object>) row).get("fr_name"));
        }
        return names;
    }

    private String upload(String name) throws Exception {
        java.io.File source = java.io.File.createTempFile("upload", ".txt");
        java.nio.file.Files.write(source.toPath(), "quarterly figures".getBytes("UTF-8"));
        V3XFile file = ((com.rentedex.ctp.common.filemanager.manager.FileManager) launcher.getContext().getBean("fileManager"))
                .save(source, com.rentedex.ctp.common.constants.ApplicationCategoryEnum.doc, name, null, true);
        return String.valueOf(call("uploadDocFile", "{\"fileId\":\"" + file.getId() + "\",\"docLibId\":\"" + folder.getDocLibId()
                + "\",\"docLibType\":\"1\",\"docResourceId\":\"" + folder.getId() + "\"}"));
    }

    @Test
    public void aNewFolderIsListedTakesOverTheParentsSubscriptionAndItsNameIsNotTakenTwice() throws Exception {
        launcher.call("docAlertManager", "addAlert", String.valueOf(folder.getId()), "true", "0", "Member", "1001", "1001", "true", "true", "false");
        String create = "{\"title\":\"Budget\",\"parentFrId\":\"" + folder.getId() + "\"}";
        call("createFoleder", create);
        assertEquals("[Budget]", listed().toString());
        Long budget = children().get(0).getId();
        assertEquals(1, ((List<?>) launcher.call("docAlertManager", "findPersonalAlertByDrId", String.valueOf(budget), "[1001]")).size());
        assertEquals("doc.upload.dupli.name.failure.alert", call("createFoleder", create));
        assertEquals("no folder", call("createFoleder", "{\"title\":\"Budget\",\"parentFrId\":\"42\"}"));
    }

    @Test
    public void anUploadedFileIsFiledListedAndFoundByItsName() throws Exception {
        assertTrue(upload("figures.txt").contains("state=true"));
        assertTrue(upload("figures.txt").contains("state=false")); // the same name again
        assertEquals("[figures.txt]", listed().toString());
        String search = "{\"pageNo\":\"1\",\"pageSize\":\"10\",\"archiveID\":\"" + folder.getId()
                + "\",\"searchType\":\"1\",\"propertyName\":\"frName\",\"value1\":\"%s\"}";
        FlipInfo found = (FlipInfo) call("archiveList", String.format(search, "figures"));
        assertEquals(1, found.getData().size());
        assertEquals(0, ((FlipInfo) call("archiveList", String.format(search, "minutes"))).getData().size());
    }

    @Test
    public void onlyAMemberWithARightMayAddToAFolder() throws Exception {
        assertEquals(true, call("hasAcl", String.valueOf(folder.getId())));
        launcher.signIn("wangwu");
        try {
            assertEquals(false, call("hasAcl", String.valueOf(folder.getId())));
        } finally {
            launcher.signIn("admin");
        }
    }
}
