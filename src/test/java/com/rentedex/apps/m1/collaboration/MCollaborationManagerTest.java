package com.rentedex.apps.m1.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MPraiseInfo;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MCollaborationManagerTest {

    private Launcher launcher;
    private String subject;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        launcher.signIn("admin");
        subject = "Budget " + System.nanoTime();
    }

    @After
    public void admin() throws Exception {
        launcher.signIn("admin");
    }

    /** admin (Wang Fang) sends a collaboration with an HTML body to Zhang San through the mobile client; Zhang San's affair. */
    private MCollaborationListItem sentToZhangSan() throws Exception {
        launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\"" + subject + "\",\"importLevel\":1,\"sendType\":1,"
                + "\"content\":{\"type\":1,\"htmlContent\":{\"htmlText\":\"<p>Please check</p>\"}},"
                + "\"nodeList\":[{\"nodeID\":\"Root\",\"flowNodeType\":0,\"entityID\":1001,\"entityName\":\"Wang Fang\"},"
                + "{\"nodeID\":\"n1\",\"flowNodeType\":0,\"entityID\":1002,\"entityName\":\"Zhang San\",\"parentIDList\":[\"Root\"],"
                + "\"permissionName\":\"collaboration\",\"accountID\":100}]}");
        launcher.signIn("zhangsan");
        return listed(3);
    }

    @SuppressWarnings("unchecked")
    private MCollaborationListItem listed(int state) throws Exception {
        MPageData<MCollaborationListItem> page = (MPageData<MCollaborationListItem>) launcher.call("mCollaborationManager",
                "searchCollaborationList", "100", "0", subject, String.valueOf(state), "0");
        return page.getDataList().isEmpty() ? null : page.getDataList().get(0);
    }

    /** The client's handling of the affair (of the collaboration moduleID) in this way. */
    private MResultMessage handle(long affairId, int wayOfHandle) throws Exception {
        CtpAffair affair = affair(affairId);
        return (MResultMessage) launcher.call("mCollaborationManager", "transHandleCollaboration", "{\"affairID\":" + affairId
                + ",\"moduleID\":" + (affair == null ? -1 : affair.getObjectId()) + ",\"wayOfHandle\":" + wayOfHandle
                + ",\"attitude\":1,\"content\":\"Agreed\"}");
    }

    private CtpAffair affair(long id) {
        return DBAgent.get(CtpAffair.class, id);
    }

    @Test
    public void aCollaborationSentFromTheClientIsListedOpenedAndFinishedByItsReceiver() throws Exception {
        MCollaborationListItem pending = sentToZhangSan();
        assertEquals("Wang Fang", pending.getStartMemberName());
        assertFalse(pending.isReadFlag());
        MCollaboration opened = (MCollaboration) launcher.call("mCollaborationManager", "getCollaborationFromOther",
                "{\"affairID\":" + pending.getAffairID() + ",\"from\":3}");
        assertEquals(subject, opened.getTitle());
        assertTrue(opened.getContent().get(0).getHtmlContent().getHtmlText().contains("<p>Please check</p>"));
        assertTrue(handle(pending.getAffairID(), 0).isSuccess());
        assertNull(listed(3));
        assertEquals(pending.getAffairID(), listed(4).getAffairID());
        launcher.signIn("admin");
        assertEquals(pending.getSummaryID(), listed(2).getSummaryID());
    }

    @Test
    public void theReceiverParksStepsBackOrStopsOnlyAPendingAffair() throws Exception {
        long affairId = sentToZhangSan().getAffairID();
        assertTrue(handle(affairId, 12).isSuccess());
        assertEquals(Integer.valueOf(13), affair(affairId).getSubState());
        assertEquals(3, listed(3).getAffairState());
        assertTrue(handle(affairId, 2).isSuccess());
        assertEquals(Integer.valueOf(6), affair(affairId).getState());
        MResultMessage again = handle(affairId, 3);
        assertFalse(again.isSuccess());
        assertTrue(again.getMessage().contains("no longer pending"));
        assertEquals(Integer.valueOf(0), DBAgent.get(ColSummary.class, affair(affairId).getObjectId()).getState());
    }

    @Test
    public void theSenderRepealsARunningCollaborationButNotOneThatWasStopped() throws Exception {
        long stopped = sentToZhangSan().getAffairID();
        assertTrue(handle(stopped, 3).isSuccess());
        launcher.signIn("admin");
        MResultMessage refused = handle(listed(2).getAffairID(), 9);
        assertFalse(refused.isSuccess());
        assertTrue(refused.getMessage().contains("ended"));
        subject = subject + "b";
        sentToZhangSan();
        launcher.signIn("admin");
        MResultMessage repealed = handle(listed(2).getAffairID(), 9);
        assertTrue(repealed.getMessage(), repealed.isSuccess());
        launcher.signIn("zhangsan");
        assertNull(listed(3));
    }

    @Test
    public void unknownAffairsAreNeitherOpenedNorHandledNorUntitledCollaborationsSent() throws Exception {
        MResultMessage unknown = handle(42, 0);
        assertFalse(unknown.isSuccess());
        assertTrue(unknown.getMessage().contains("42"));
        try {
            launcher.call("mCollaborationManager", "getCollaborationFromOther", "{\"affairID\":42,\"from\":3}");
            fail("an unknown affair opened");
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("42"));
        }
        try {
            launcher.call("mCollaborationManager", "transCreateCollaboration", "{\"title\":\" \"}");
            fail("a collaboration without a title was sent");
        } catch (BusinessException e) {
            assertNotNull(e.getMessage());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theReceiversOpinionIsShownToTheSenderWhoPraisesIt() throws Exception {
        MCollaborationListItem pending = sentToZhangSan();
        handle(pending.getAffairID(), 0);
        launcher.signIn("admin");
        MPageData<MOpinion> opinions = (MPageData<MOpinion>) launcher.call("mCollaborationManager", "getCollaborationOpinions",
                String.valueOf(pending.getSummaryID()), String.valueOf(pending.getAffairID()), "20", "0");
        MOpinion opinion = opinions.getDataList().get(0);
        assertEquals("Agreed", opinion.getContent());
        String praise = "{\"commentID\":" + opinion.getOpinionID() + ",\"status\":";
        assertEquals("1", ((MResultMessage) launcher.call("mCollaborationManager", "handlePraiseHandleByStatus", praise + "1}")).getMessage());
        MPraiseInfo info = (MPraiseInfo) launcher.call("mCollaborationManager", "getPraiseInfoByCommentID", praise + "1}");
        assertEquals("Wang Fang", info.getMemberNames());
        assertEquals("0", ((MResultMessage) launcher.call("mCollaborationManager", "handlePraiseHandleByStatus", praise + "0}")).getMessage());
    }

    @Test
    public void aFormTemplateIsOpenedForANewCollaborationWithItsFormAndTheViewOfItsFlow() throws Exception {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        long id = System.nanoTime();
        jdbc.update("insert into ctp_template (id, subject, type, module_type, org_account_id, createDate, body_type, body, FORM_APPID, is_system, is_delete, WORKFLOW_ID)"
                + " values (?, 'Leave request', 'template', 1, 100, ?, '20', 41, 41, true, false, ?)", id, new Date(), id + 1);
        jdbc.update("insert into ctp_content_all (id, title, content_type, module_type, module_id, content_template_id, content_data_id, sort, create_id, create_date)"
                + " values (?, 'Leave request', 20, 1, ?, 41, 0, 0, 1001, ?)", id + 2, id, new Date());
        MCollaborationTemplate template = (MCollaborationTemplate) launcher.call("mCollaborationManager", "preCreateCollaboration",
                String.valueOf(id), "0", "0");
        assertEquals(41L, template.getFormID());
        assertEquals("4111", template.getContent().getExtrasAttrs().get("rightId"));
        assertEquals(false, template.getContent().getExtrasAttrs().get("phoneView"));
        assertTrue(template.getContent().getFormContent().getFormContent().contains("name=\"field0006\""));
    }

    @Test
    public void theRelatedListIsRefreshedFromTheClientsLastRefreshTime() throws Exception {
        MPageData<?> page = (MPageData<?>) launcher.call("mCollaborationManager", "refreshRelationCollaboration", "42", "0",
                String.valueOf(System.currentTimeMillis()));
        assertEquals(0, page.getTotal());
    }

    @Test
    public void theCountsAreTheMembersListsOfEachState() throws Exception {
        sentToZhangSan();
        MEachAffairCount before = (MEachAffairCount) launcher.call("mCollaborationManager", "getMCollaborationCount");
        handle(listed(3).getAffairID(), 0);
        MEachAffairCount after = (MEachAffairCount) launcher.call("mCollaborationManager", "getMCollaborationCount");
        assertEquals(before.getPendingCount() - 1, after.getPendingCount());
        assertEquals(before.getDoneCount() + 1, after.getDoneCount());
    }
}
