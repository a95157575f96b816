package com.rentedex.apps.m1.archive;

import static org.junit.Assert.assertEquals;

import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.m1.archive.bo.MArchiveUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Started;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

public class MArchiveUtilsTest {

    private static final long DAY = 24L * 3600 * 1000;

    private DocAclManager docAclManager;
    private DocHierarchyManager docHierarchyManager;

    @Before
    public void start() throws Exception {
        Started.launcher();
        docAclManager = (DocAclManager) AppContext.getBean("docAclManager");
        docHierarchyManager = (DocHierarchyManager) AppContext.getBean("docHierarchyManager");
    }

    private DocResourcePO doc(String name) {
        DocResourcePO doc = new DocResourcePO();
        doc.setIdIfNew();
        doc.setFrName(name);
        doc.setFrType(21);
        doc.setCreateUserId(1004L);
        doc.setCreateTime(new Date());
        DBAgent.save(doc);
        return doc;
    }

    private static Set<Long> ids(Iterable<DocResourcePO> docs) {
        Set<Long> ids = new TreeSet<Long>();
        for (DocResourcePO doc : docs) {
            ids.add(doc.getId());
        }
        return ids;
    }

    @Test
    public void aMembersBorrowedAndSharedFoldersHoldWhatIsLentToHimNowAndSharedWithHim() throws Exception {
        long reader = 7800000000L + System.nanoTime() % 100000000L;
        Date now = new Date();
        DocResourcePO lent = doc("Plan"), expired = doc("Old plan"), deptLent = doc("Rules"), shared = doc("Notes");
        docAclManager.setNewPersonalBorrowPotent(reader, "Member", lent.getId(), 1004L, new Date(now.getTime() - DAY),
                new Date(now.getTime() + DAY), 1, "1000");
        docAclManager.setNewPersonalBorrowPotent(reader, "Member", expired.getId(), 1004L,
                new Date(now.getTime() - 2 * DAY), new Date(now.getTime() - DAY), 1, "1000");
        docAclManager.setNewDeptBorrowPotent(reader, "Member", deptLent.getId(), new Date(now.getTime() - DAY),
                new Date(now.getTime() + DAY), 1, "2000");
        DocAcl share = new DocAcl();
        share.setIdIfNew();
        share.setDocResourceId(shared.getId());
        share.setUserId(reader);
        share.setUserType("Member");
        share.setPotent(3);
        share.setSharetype((byte) 2);
        share.setOwnerId(1004L);
        DBAgent.save(share);

        assertEquals(ids(java.util.Arrays.asList(lent, deptLent)),
                ids(MArchiveUtils.getBorrowOrShareDocList(docAclManager, "doc.contenttype.myborrow", reader)));
        assertEquals(ids(java.util.Arrays.asList(shared)),
                ids(MArchiveUtils.getBorrowOrShareDocList(docAclManager, "doc.contenttype.myshare", reader)));
        assertEquals(Integer.valueOf(2), docHierarchyManager.getAllBorrowDocCount(null, null, null, reader));
        assertEquals(Integer.valueOf(1), docHierarchyManager.getAllBorrowDocCount(null, "Rules", null, reader));
        assertEquals(Integer.valueOf(1), docHierarchyManager.getAllPersonAlShareDocCount(null, null, null, reader));
        assertEquals("2000", docAclManager.getEdocBorrowPotent(deptLent.getId()));
    }
}
