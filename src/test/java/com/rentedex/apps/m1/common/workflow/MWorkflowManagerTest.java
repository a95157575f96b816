package com.rentedex.apps.m1.common.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class MWorkflowManagerTest {

    private Launcher launcher;

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    /** Zhang San opens the flow of a collaboration sent to him: its summary, his node, and the flow from the start to its end. */
    @Test
    @SuppressWarnings("unchecked")
    public void theFlowOfAReceivedCollaborationIsShown() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        String subject = "Flow " + System.nanoTime();
        launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\"" + subject + "\",\"importLevel\":1,\"sendType\":1,"
                + "\"content\":{\"type\":1,\"htmlContent\":{\"htmlText\":\"<p>Please check</p>\"}},"
                + "\"nodeList\":[{\"nodeID\":\"Root\",\"flowNodeType\":0,\"entityID\":1001,\"entityName\":\"Wang Fang\"},"
                + "{\"nodeID\":\"n1\",\"flowNodeType\":0,\"entityID\":1002,\"entityName\":\"Zhang San\",\"parentIDList\":[\"Root\"],"
                + "\"permissionName\":\"collaboration\",\"accountID\":100}]}");
        launcher.signIn("zhangsan");
        MCollaborationListItem item = ((MPageData<MCollaborationListItem>) launcher.call("mCollaborationManager",
                "searchCollaborationList", "100", "0", subject, "3", "0")).getDataList().get(0);
        MFlowNode flow = (MFlowNode) launcher.call("mWorkflowManager", "getFlowNodes", "1", String.valueOf(item.getSummaryID()),
                String.valueOf(item.getAffairID()), "2", "", "", "");
        assertEquals(item.getSummaryID(), flow.getSummaryId());
        assertEquals("Root", flow.getNodes().get(0).getNodeID());
        assertEquals("end", flow.getNodes().get(flow.getNodes().size() - 1).getNodeID());
    }

    /** Zhang San tracks Wang Fang and Wang Wu on a collaboration sent to him. */
    @SuppressWarnings("unchecked")
    private MBoolean tracked(String subject) throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\"" + subject + "\",\"importLevel\":1,\"sendType\":1,"
                + "\"content\":{\"type\":1,\"htmlContent\":{\"htmlText\":\"<p>Please check</p>\"}},"
                + "\"nodeList\":[{\"nodeID\":\"Root\",\"flowNodeType\":0,\"entityID\":1001,\"entityName\":\"Wang Fang\"},"
                + "{\"nodeID\":\"n1\",\"flowNodeType\":0,\"entityID\":1002,\"entityName\":\"Zhang San\",\"parentIDList\":[\"Root\"],"
                + "\"permissionName\":\"collaboration\",\"accountID\":100}]}");
        launcher.signIn("zhangsan");
        MCollaborationListItem item = ((MPageData<MCollaborationListItem>) launcher.call("mCollaborationManager",
                "searchCollaborationList", "100", "0", subject, "3", "0")).getDataList().get(0);
        return (MBoolean) launcher.call("mWorkflowManager", "transTrackFlow", String.valueOf(item.getAffairID()),
                String.valueOf(item.getSummaryID()), "0", "2", "[\"1001\",\"1004\"]", "1001");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMembersAskedForAreTracked() throws Exception {
        String subject = "Track " + System.nanoTime();
        tracked(subject);
        MCollaborationListItem item = ((MPageData<MCollaborationListItem>) launcher.call("mCollaborationManager",
                "searchCollaborationList", "100", "0", subject, "3", "0")).getDataList().get(0);
        List<Long> members = new ArrayList<Long>();
        for (Object row : (List<?>) launcher.call("ctpTrackMemberManager", "getColTrackMembers", String.valueOf(item.getAffairID()))) {
            members.add(((CtpTrackMember) row).getTrackMemberId());
        }
        Collections.sort(members);
        assertEquals(Arrays.asList(1001L, 1004L), members);
    }

    @Test
    public void trackingThatWasSetIsReportedSo() throws Exception {
        assertTrue(tracked("Track " + System.nanoTime()).getValue());
    }

    @Test
    public void theFlowOfAnUnknownAffairIsRefused() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        try {
            launcher.call("mWorkflowManager", "getFlowNodes", "1", "1", "-42", "2", "", "", "");
            fail("the flow of an unknown affair was shown");
        } catch (BusinessException e) {
            assertEquals("The affair -42 does not exist", e.getMessage());
        }
    }

    @Test
    public void takingBackAnUnknownCollaborationFails() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        MResultMessage result = (MResultMessage) launcher.call("mWorkflowManager", "transTackBackFlowNew", "1", "-42", "-42", "false");
        assertFalse(result.isSuccess());
    }
}
