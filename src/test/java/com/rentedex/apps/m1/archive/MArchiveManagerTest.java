package com.rentedex.apps.m1.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.Test;

public class MArchiveManagerTest {

    /** The member's personal library is listed; a folder made in its root shows in the root's list. */
    @Test
    @SuppressWarnings("unchecked")
    public void libraryAndItsFolders() throws Exception {
        Launcher launcher = Started.launcher();
        launcher.signIn("admin");
        MList<MArchiveLibrary> libs = (MList<MArchiveLibrary>) launcher.call("mArchiveManager", "getArchiveLibraries", "1", "1");
        Long root = null;
        for (MArchiveLibrary lib : libs.getValue()) {
            if (lib.getType() == 1) root = lib.getDocLibID();
        }
        String name = "Plans " + System.nanoTime();
        DocHierarchyManager docs = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
        docs.createCommonFolderWithoutAcl(name, root, AppContext.currentUserId(), false, false, false);
        MPageData<MArchiveListItem> page = (MPageData<MArchiveListItem>) launcher.call("mArchiveManager", "getArchiveList",
                String.valueOf(root), "1", "0", "100");
        boolean found = false;
        for (MArchiveListItem item : page.getDataList()) found |= name.equals(item.getTitle());
        assertTrue(found);
    }

    @Test
    public void unknownFolder() throws Exception {
        Launcher launcher = Started.launcher();
        launcher.signIn("admin");
        try {
            launcher.call("mArchiveManager", "getArchiveList", "42", "1", "0", "20");
            fail();
        } catch (BusinessException e) {
            assertEquals("m1.archive.doc.delete", e.getMessage());
        }
    }
}
