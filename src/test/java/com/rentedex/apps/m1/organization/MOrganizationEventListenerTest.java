package com.rentedex.apps.m1.organization;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rentedex.apps.m1.organization.bo.MOfflineMemberPost;
import com.rentedex.apps.m1.organization.bo.MOfflineOrgUpdateInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

/** The mobile clients' offline organisation: organisation events recorded as changes since a version. */
public class MOrganizationEventListenerTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
    }

    @SuppressWarnings("unchecked")
    private List<MOfflineOrgUpdateInfo> changes(long account, long since) throws Exception {
        return (List<MOfflineOrgUpdateInfo>) launcher.call("mOfflineOrgUpdateDao", "getInfoByVersion", "" + since, "" + account);
    }

    @SuppressWarnings("unchecked")
    private List<MOfflineMemberPost> posts(long account, long since) throws Exception {
        return (List<MOfflineMemberPost>) launcher.call("mOfflineMemberPostDao", "getInfoByVersion", "" + account, "" + since);
    }

    @Test
    public void aNewDepartmentIsRecordedAsAnAdd() throws Exception {
        long since = System.currentTimeMillis() - 1;
        launcher.call("event", "com.rentedex.ctp.organization.event.AddDepartmentEvent", "dept={\"id\":9130,\"orgAccountId\":9100}");
        List<MOfflineOrgUpdateInfo> rows = changes(9100, since);
        assertEquals(1, rows.size());
        assertEquals(9130L, rows.get(0).getEntityID().longValue());
        assertEquals(1, rows.get(0).getHandleType().intValue());
        assertEquals(2, rows.get(0).getOrgType().intValue());
    }

    @Test
    public void aDisabledDepartmentReplacesItsRowWithADeleteAndReEnablingAddsItAgain() throws Exception {
        long since = System.currentTimeMillis() - 1;
        String type = "com.rentedex.ctp.organization.event.UpdateDepartmentEvent";
        launcher.call("event", type, "oldDept={\"id\":9131,\"orgAccountId\":9101,\"enabled\":true}", "dept={\"id\":9131,\"orgAccountId\":9101,\"enabled\":true}");
        assertEquals(2, changes(9101, since).get(0).getHandleType().intValue());
        launcher.call("event", type, "oldDept={\"id\":9131,\"orgAccountId\":9101,\"enabled\":true}", "dept={\"id\":9131,\"orgAccountId\":9101,\"enabled\":false}");
        List<MOfflineOrgUpdateInfo> rows = changes(9101, since);
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getHandleType().intValue());
        launcher.call("event", type, "oldDept={\"id\":9131,\"orgAccountId\":9101,\"enabled\":false}", "dept={\"id\":9131,\"orgAccountId\":9101,\"enabled\":true}");
        assertEquals(1, changes(9101, since).get(0).getHandleType().intValue());
    }

    @Test
    public void aMembersSecondPostsAreRewrittenWhenTheyChangeAndADisabledMemberKeepsOnlyAPlaceholder() throws Exception {
        long since = System.currentTimeMillis() - 1;
        String type = "com.rentedex.ctp.organization.event.UpdateMemberEvent";
        String old = "oldMember={\"id\":9200,\"name\":\"Zhou\",\"orgAccountId\":9102,\"enabled\":true,\"isAdmin\":false,\"second_post\":[]}";
        launcher.call("event", type, old, "member={\"id\":9200,\"name\":\"Zhou\",\"orgAccountId\":9102,\"enabled\":true,\"isAdmin\":false,"
                + "\"second_post\":[{\"memberId\":9200,\"depId\":9301,\"postId\":9401,\"orgAccountId\":9102,\"type\":\"Second\"}]}");
        List<MOfflineMemberPost> rows = posts(9102, since);
        assertEquals(1, rows.size());
        assertEquals(9301L, rows.get(0).getDepartID());
        assertEquals(2, changes(9102, since).get(0).getHandleType().intValue());

        launcher.call("event", type, old, "member={\"id\":9200,\"name\":\"Zhou\",\"orgAccountId\":9102,\"enabled\":false,\"isAdmin\":false,\"second_post\":[]}");
        assertEquals(0, posts(9102, since).size()); // the placeholder has account -1
        List<MOfflineMemberPost> placeholder = posts(-1, since);
        assertEquals(9200L, placeholder.get(placeholder.size() - 1).getMemberID());
        assertEquals(3, changes(9102, since).get(0).getHandleType().intValue());
    }

    @Test
    public void aMembersSecondPostsAreRewrittenWhenOneOfThemIsRemoved() throws Exception {
        String type = "com.rentedex.ctp.organization.event.UpdateMemberEvent";
        String post = "{\"memberId\":9202,\"depId\":9302,\"postId\":9402,\"orgAccountId\":9104,\"type\":\"Second\"}";
        String other = "{\"memberId\":9202,\"depId\":9303,\"postId\":9403,\"orgAccountId\":9104,\"type\":\"Second\"}";
        String member = "{\"id\":9202,\"name\":\"Qian\",\"orgAccountId\":9104,\"enabled\":true,\"isAdmin\":false,\"second_post\":";
        long since = System.currentTimeMillis() - 1;
        launcher.call("event", type, "oldMember=" + member + "[" + post + "," + other + "]}", "member=" + member + "[" + post + "]}");
        List<MOfflineMemberPost> rows = posts(9104, since);
        assertEquals(1, rows.size());
        assertEquals(9302L, rows.get(0).getDepartID());
    }

    @Test
    public void anAdministratorGetsNoOfflineRows() throws Exception {
        long since = System.currentTimeMillis() - 1;
        launcher.call("event", "com.rentedex.ctp.organization.event.UpdateMemberEvent",
                "oldMember={\"id\":9201,\"name\":\"Wu\",\"orgAccountId\":9103,\"enabled\":true,\"isAdmin\":true}",
                "member={\"id\":9201,\"name\":\"Wu\",\"orgAccountId\":9103,\"enabled\":false,\"isAdmin\":true}");
        assertEquals(0, changes(9103, since).size());
    }
}
