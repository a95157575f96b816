package com.rentedex.apps.m1.common.pending;

import static org.junit.Assert.assertEquals;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.pending.MPendingListItem;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import org.junit.After;
import org.junit.Test;

public class MPendingManagerTest {

    private Launcher launcher;

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    /** A collaboration Wang Fang sends to Zhang San is in his m1 pending list, found by its subject, and in no one else's. */
    @Test
    @SuppressWarnings("unchecked")
    public void aReceivedCollaborationIsInTheMembersPendingList() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        String subject = "Pending " + System.nanoTime();
        launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\"" + subject + "\",\"importLevel\":2,\"sendType\":1,"
                + "\"content\":{\"type\":1,\"htmlContent\":{\"htmlText\":\"<p>Please check</p>\"}},"
                + "\"nodeList\":[{\"nodeID\":\"Root\",\"flowNodeType\":0,\"entityID\":1001,\"entityName\":\"Wang Fang\"},"
                + "{\"nodeID\":\"n1\",\"flowNodeType\":0,\"entityID\":1002,\"entityName\":\"Zhang San\",\"parentIDList\":[\"Root\"],"
                + "\"permissionName\":\"collaboration\",\"accountID\":100}]}");
        String query = "{\"condition\":\"{}\",\"index\":\"0\",\"size\":\"10\",\"searchtype\":\"subject\",\"searchcondition\":\"" + subject + "\"}";
        launcher.signIn("zhangsan");
        MPageData<MPendingListItem> page = (MPageData<MPendingListItem>) launcher.call("mPendingManager", "getMPendingList", query);
        assertEquals(1, page.getTotal());
        MPendingListItem item = page.getDataList().get(0);
        assertEquals(subject, item.getName());
        assertEquals("Wang Fang", item.getStartMemberName());
        assertEquals(2, item.getImportLevel());
        launcher.signIn("wangwu");
        assertEquals(0, ((MPageData<MPendingListItem>) launcher.call("mPendingManager", "getMPendingList", query)).getTotal());
    }
}
