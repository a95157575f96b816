package com.rentedex.apps.m1.common.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.edoc.domain.EdocBody;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class MLockManagerTest {

    private Launcher launcher;

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    private MResultMessage lock(MCollaborationListItem item) throws Exception {
        return (MResultMessage) launcher.call("mLockManager", "lockWorkflowProcess", String.valueOf(item.getSummaryID()),
                String.valueOf(item.getAffairID()), "15");
    }

    /** Zhang San locks a collaboration he received (action 15 locks it by its id); admin is refused until Zhang San frees it. */
    @Test
    @SuppressWarnings("unchecked")
    public void aMemberLocksTheFlowOfHisAffairUntilTheCollaborationIsUnlocked() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        String subject = "Lock " + System.nanoTime();
        launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\"" + subject + "\",\"importLevel\":1,\"sendType\":1,"
                + "\"content\":{\"type\":1,\"htmlContent\":{\"htmlText\":\"<p>Please check</p>\"}},"
                + "\"nodeList\":[{\"nodeID\":\"Root\",\"flowNodeType\":0,\"entityID\":1001,\"entityName\":\"Wang Fang\"},"
                + "{\"nodeID\":\"n1\",\"flowNodeType\":0,\"entityID\":1002,\"entityName\":\"Zhang San\",\"parentIDList\":[\"Root\"],"
                + "\"permissionName\":\"collaboration\",\"accountID\":100}]}");
        launcher.signIn("zhangsan");
        MCollaborationListItem item = ((MPageData<MCollaborationListItem>) launcher.call("mCollaborationManager",
                "searchCollaborationList", "100", "0", subject, "3", "0")).getDataList().get(0);
        assertTrue(lock(item).isSuccess());
        launcher.signIn("admin");
        try {
            lock(item);
            fail("admin locked a flow that Zhang San holds");
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("1002"));
        }
        launcher.signIn("zhangsan");
        assertTrue(((MResultMessage) launcher.call("mLockManager", "unlockWorkFlowProcess", String.valueOf(item.getSummaryID()),
                String.valueOf(item.getAffairID()), "[\"15\"]")).isSuccess());
        launcher.signIn("admin");
        assertTrue(lock(item).isSuccess());
    }

    private MResultMessage edoc(String method, EdocSummary document) throws Exception {
        return (MResultMessage) launcher.call("mLockManager", method, String.valueOf(document.getId()), "1");
    }

    /** admin opens an official document's form to sign it; Zhang San is refused while admin holds it, and gets it once admin
     *  frees the document and its signing field. */
    @Test
    public void anOfficialDocumentIsLockedByOneMemberUntilHeUnlocksIt() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        EdocSummary document = new EdocSummary();
        document.setIdIfNew();
        EdocBody body = new EdocBody();
        body.setContentType("HTML");
        body.setContentNo(0);
        document.setEdocBodies(Collections.singleton(body));
        ((EdocSummaryManager) launcher.getContext().getBean("edocSummaryManager")).saveEdocSummary(document);
        assertTrue(edoc("lockEdocIssuing", document).isSuccess());
        launcher.signIn("zhangsan");
        MResultMessage refused = edoc("lockEdocIssuing", document);
        assertFalse(refused.isSuccess());
        assertTrue(refused.getMessage(), refused.getMessage().contains("Wang Fang"));
        launcher.signIn("admin");
        assertTrue(edoc("unLockEdoc", document).isSuccess());
        launcher.signIn("zhangsan");
        assertTrue(edoc("lockEdocIssuing", document).isSuccess());
    }

    @Test
    public void anUnknownAffairIsRefused() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        try {
            launcher.call("mLockManager", "lockWorkflowProcess", "1", "-42", "1");
            fail("an unknown affair was locked");
        } catch (BusinessException e) {
            assertEquals("事项不存在！", e.getMessage());
        }
    }
}
