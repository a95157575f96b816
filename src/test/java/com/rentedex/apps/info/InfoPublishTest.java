package com.rentedex.apps.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.info.manager.InfoMessageManager;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.apps.info.vo.InfoMagazineListVO;
import com.rentedex.apps.info.vo.InfoScoreVO;
import com.rentedex.apps.info.vo.InfoSearchVO;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.v3x.bulletin.manager.BulIssueManager;
import com.rentedex.v3x.news.manager.NewsIssueManager;
import com.rentedex.stubs.Started;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The information's scores, lists, magazines and their messages. */
public class InfoPublishTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        System.setProperty("resourceCodes.admin", "F18_infoDatabase");
    }

    @After
    public void stop() {
        System.clearProperty("resourceCodes.admin");
    }

    private long saveScore(String name, int type, int state, String publicRange) throws Exception {
        long id = 9000000000L + (long) (Math.random() * 100000000L);
        launcher.call("infoScoreManager", "saveScore", "{\"id\":" + id + ",\"name\":\"" + name + "\",\"score\":5,\"state\":" + state
                + ",\"type\":" + type + ",\"isSys\":1,\"createUser\":1001,\"domainId\":100,\"publishToPublicRangeIds\":\"" + publicRange
                + "\",\"publishToPublicRangeNames\":\"" + name + " range\"}", "{}");
        return id;
    }

    @SuppressWarnings("unchecked")
    private InfoScoreVO listed(long id) throws Exception {
        FlipInfo list = (FlipInfo) launcher.call("infoScoreManager", "getScoreList", "{\"size\":1000}", "{}");
        for (InfoScoreVO vo : (List<InfoScoreVO>) list.getData()) {
            if (vo.getId() == id) {
                return vo;
            }
        }
        return null;
    }

    @Test
    public void aSavedScoreIsListedAndARangeBoundToAnotherScoreIsRefused() throws Exception {
        String range = "1|" + System.nanoTime();
        long front = saveScore("Front page", 1, 1, range);
        InfoScoreVO vo = listed(front);
        assertEquals("Front page", vo.getName());
        assertEquals(Integer.valueOf(1), vo.getState());
        Object refused = launcher.call("/info/score.do", "editScore", "_json_params={\"id\":\"\",\"name\":\"Inside page\",\"score\":\"2\","
                + "\"state\":\"1\",\"type\":\"1\",\"level\":\"1\",\"domainId\":\"100\",\"createUserId\":\"1001\",\"desc\":\"\","
                + "\"publishToPublicRangeIds\":\"" + range + "\",\"publishToPublicRangeNames\":\"Front\"}");
        assertTrue(String.valueOf(refused), String.valueOf(refused).contains("Front page"));
        assertEquals("true", launcher.call("infoScoreManager", "updateScoreStatus", "{\"ids\":\"" + front + "\",\"state\":\"0\"}"));
        assertEquals(Integer.valueOf(0), listed(front).getState());
    }

    @Test
    public void anEditedScoreTakesWhatItsScreenSendsAndKeepsTheRest() throws Exception {
        long inside = saveScore("Inside page", 1, 0, "1|" + System.nanoTime());
        launcher.call("/info/score.do", "editScore", "_json_params={\"id\":\"" + inside + "\",\"name\":\"Inner page\",\"score\":\"3\","
                + "\"state\":\"0\",\"type\":\"1\",\"level\":\"1\",\"domainId\":\"100\",\"createUserId\":\"1001\",\"desc\":\"\","
                + "\"publishToPublicRangeNames\":\"Inner range\"}");
        InfoScore score = (InfoScore) launcher.call("infoScoreManager", "getInfoScoreById", String.valueOf(inside));
        assertEquals("Inner page", score.getName());
        assertEquals("Inner range", score.getPublishToPublicRangeNames());
        assertEquals(Integer.valueOf(1), score.getIsSys());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theScoreScreenListsTheLevelsOfTheSystemsScoreLevelEnumeration() throws Exception {
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/info/score.do", "list")).get("model");
        List<String> levels = new ArrayList<String>();
        for (InfoScoreVO vo : (List<InfoScoreVO>) model.get("vos")) {
            levels.add(vo.getEnumName());
        }
        assertEquals(Arrays.asList("National", "Provincial", "Municipal", "County"), levels);
    }

    private static CtpAffair affair(long member, int state) {
        CtpAffair affair = new CtpAffair();
        affair.setIdIfNew();
        affair.setMemberId(member);
        affair.setState(state);
        affair.setSubject("Flood report");
        return affair;
    }

    /** Each message sent since the count before: its receiver and its content. */
    private List<String> sentSince(UserMessageManager messages, int before) {
        List<String> sent = new ArrayList<String>();
        for (Object[] message : messages.getSent().subList(before, messages.getSent().size())) {
            sent.add(((MessageReceiver) message[3]).getReceiverId() + " " + ((MessageContent) message[0]).getParts().get(0));
        }
        return sent;
    }

    @Test
    public void aCancelTellsThoseWhoHadItPendingApartFromTheOthersButNotTheOneWhoCancelled() throws Exception {
        InfoMessageManager manager = (InfoMessageManager) launcher.getContext().getBean("infoMessageManager");
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        CtpAffair mine = affair(1001, 3);
        manager.sendMessage4Repeal(Arrays.asList(mine, affair(1002, 3), affair(1004, 4)), mine, "Wrong figures");
        List<String> sent = sentSince(messages, before);
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("1002 infosend.summary.cancelPending [Flood report, ") && sent.get(0).endsWith("Wrong figures]"));
        assertTrue(sent.get(1), sent.get(1).startsWith("1004 infosend.summary.cancel [Flood report, "));
    }

    /** An information of the member 1001 (admin) with his affair on it in this state (a sent one with its score detail). */
    private long info(String subject, int state, int subState) throws Exception {
        InfoSummary summary = new InfoSummary();
        summary.setNewId();
        launcher.call("infoDao", "saveOrUpdateInfoSummary", "{\"id\":" + summary.getId() + ",\"subject\":\"" + subject
                + "\",\"state\":0,\"infoType\":1,\"canTrack\":1,\"hasArchive\":false,\"publishState\":0,\"isFailure\":0,\"deadline\":0,"
                + "\"orgAccountId\":100,\"startUserId\":1001}");
        CtpAffair affair = affair(1001, state);
        affair.setObjectId(summary.getId());
        affair.setApp(32);
        affair.setSubState(subState);
        affair.setSubject(subject);
        affair.setDelete(false);
        DBAgent.saveOrUpdate(affair);
        if (state == 2) {
            InfoPublishScoreDetail detail = new InfoPublishScoreDetail();
            detail.setInfoId(summary.getId());
            detail.setScoreAutoMatic(0d);
            detail.setScoreManual(0d);
            detail.setScoreTotal(0d);
            DBAgent.save(detail);
        }
        return summary.getId();
    }

    @SuppressWarnings("unchecked")
    private List<String> subjects(Object list) {
        List<String> subjects = new ArrayList<String>();
        for (InfoSummaryListVO vo : (List<InfoSummaryListVO>) ((FlipInfo) list).getData()) {
            subjects.add(vo.getSubject());
        }
        return subjects;
    }

    @Test
    public void theDraftListShowsTheMembersDraftsButNotWhatHeSent() throws Exception {
        String draft = "Draft " + System.nanoTime(), sent = "Sent " + System.nanoTime();
        info(draft, 1, 15);
        info(sent, 2, 0);
        System.setProperty("resourceCodes.admin", "F18_infoReport");
        Map<?, ?> screen = (Map<?, ?>) launcher.call("/info/infoList.do", "listInfoDraft", "size=1000");
        List<String> drafts = subjects(((Map<?, ?>) screen.get("request")).get("fflistDraft"));
        assertTrue(drafts.contains(draft));
        assertFalse(drafts.contains(sent));
        assertTrue(subjects(launcher.call("infoListManager", "getInfoSendList", "{\"size\":1000}", "{}")).contains(sent));
    }

    @SuppressWarnings("unchecked")
    private List<String> magazines() throws Exception {
        List<String> subjects = new ArrayList<String>();
        Map<?, ?> screen = (Map<?, ?>) launcher.call("/info/magazinelist.do", "listMagazineManager", "size=1000");
        for (InfoMagazineListVO vo : (List<InfoMagazineListVO>) ((FlipInfo) ((Map<?, ?>) screen.get("request")).get("ffmagazineManagerList")).getData()) {
            subjects.add(vo.getSubject());
        }
        return subjects;
    }

    /** A magazine of admin's, in state 1 (sent). */
    private InfoMagazine magazine() {
        InfoMagazine magazine = new InfoMagazine();
        magazine.setNewId();
        magazine.setSubject("Weekly " + System.nanoTime());
        magazine.setCreateUserId(1001L);
        magazine.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
        magazine.setState(1);
        magazine.setIsDeleted(false);
        magazine.setAuditStatus(0);
        magazine.setFlowState(0);
        magazine.setIsOld(false);
        DBAgent.save(magazine);
        return magazine;
    }

    @Test
    public void aDeletedMagazineLeavesItsMakersList() throws Exception {
        InfoMagazine magazine = magazine();
        System.setProperty("resourceCodes.admin", "F18_magazineManager");
        assertTrue(magazines().contains(magazine.getSubject()));
        assertEquals("success", launcher.call("magazineListManager", "deleteMagazineManager", String.valueOf(magazine.getId())));
        assertFalse(magazines().contains(magazine.getSubject()));
    }

    @Test
    public void theSearchFindsSentInformationBySubjectButNoDrafts() throws Exception {
        String stamp = String.valueOf(System.nanoTime());
        info("Sent " + stamp, 2, 0);
        info("Draft " + stamp, 1, 15);
        System.setProperty("resourceCodes.admin", "F18_infoQuery");
        FlipInfo found = (FlipInfo) launcher.call("infoSearchManager", "getInfoBySearch", "{\"size\":100}",
                "{\"condition\":\"subject\",\"subject\":\"" + stamp + "\"}");
        assertEquals(1, found.getData().size());
        assertEquals("Sent " + stamp, ((InfoSearchVO) found.getData().get(0)).getSubject());
    }

    @Test
    public void theSearchKeepsTheReportDatesApartFromThePublishDates() throws Exception {
        String stamp = String.valueOf(System.nanoTime());
        long info = info("Published " + stamp, 2, 0);
        InfoSummary summary = (InfoSummary) DBAgent.get(InfoSummary.class, info);
        summary.setReportDate(Timestamp.valueOf("2019-03-04 10:00:00"));
        DBAgent.update(summary);
        InfoMagazineSummary inMagazine = new InfoMagazineSummary();
        inMagazine.setNewId();
        inMagazine.setMagazineId(inMagazine.getId());
        inMagazine.setSummaryId(info);
        DBAgent.save(inMagazine);
        InfoMagazinePublishDetail published = new InfoMagazinePublishDetail();
        published.setNewId();
        published.setMagazineId(inMagazine.getMagazineId());
        published.setPublishLastTime(Timestamp.valueOf("2019-03-08 09:00:00"));
        DBAgent.save(published);
        System.setProperty("resourceCodes.admin", "F18_infoQuery");
        FlipInfo found = (FlipInfo) launcher.call("infoSearchManager", "getInfoBySearch", "{\"size\":100}", "{\"condition\":\"subject\",\"subject\":\""
                + stamp + "\",\"reportDate\":\"2019-03-04#2019-03-04\",\"publishLastTime\":\"2019-03-08#2019-03-08\"}");
        assertEquals(1, found.getData().size());
    }

    @Test
    public void theRangesBoundInAUnitAreListedWhole() throws Exception {
        long unit = 8000000000L + (long) (Math.random() * 100000000L);
        InfoScore score = new InfoScore();
        score.setNewId();
        score.setName("Bound " + unit);
        score.setDomainId(unit);
        score.setPublishToViewRangeIds("Department|101");
        score.setPublishToPublicRangeIds("Member|1002");
        DBAgent.save(score);
        assertEquals("Department|101,Member|1002", launcher.call("infoScoreDao", "getInfoScoreRangeByDomainId", String.valueOf(unit)));
    }

    @Test
    public void aReportedInformationScoresTheUnitsEnabledReportScore() throws Exception {
        saveScore("Reported", 0, 1, "");
        long info = info("Report " + System.nanoTime(), 1, 15);
        InfoPublishScoreDetail detail = (InfoPublishScoreDetail) launcher.call("infoPublishScoreManager", "saveInfoReportScore", String.valueOf(info));
        assertEquals(5d, detail.getScoreReport(), 0);
        assertEquals(5d, detail.getScoreTotal(), 0);
        assertEquals(detail.getId(), ((InfoPublishScoreDetail) launcher.call("infoPublishScoreManager", "getInfoPublishScoreDetailByInfoId",
                String.valueOf(info))).getId());
    }

    @Test
    public void aDraftSavedOnTheCreateScreenIsInTheMembersDraftList() throws Exception {
        String subject = "Flood levels " + System.nanoTime();
        System.setProperty("resourceCodes.admin", "F18_infoReport");
        long id = com.rentedex.ctp.util.UUIDLong.longUUID();
        String script = (String) launcher.call("/info/infocreate.do", "saveDraft", "colMainData={\"id\":\"" + id + "\",\"subject\":\"" + subject
                + "\",\"infoType\":\"1\",\"formId\":\"1\",\"deadline\":\"0\",\"advanceRemind\":\"0\",\"hasArchive\":\"false\","
                + "\"publishState\":\"0\",\"isFailure\":\"0\"}", "mainbodyDataDiv_0={\"content\":\"<p>Rain</p>\"}",
                "workflow_definition={\"process_xml\":\"<ps/>\"}");
        assertTrue(script, script.contains("parent.endSaveDraft('" + id + "'"));
        assertTrue(subjects(launcher.call("infoListManager", "getInfoDraftList", "{\"size\":1000}", "{}")).contains(subject));
    }

    @Test
    public void aSentInformationIsInTheSentListWithItsDeadlineJobAndTheReminderAnHourBefore() throws Exception {
        String subject = "Flood levels " + System.nanoTime();
        long id = com.rentedex.ctp.util.UUIDLong.longUUID();
        launcher.call("/info/infocreate.do", "sendInfo", "colMainData={\"id\":\"" + id + "\",\"subject\":\"" + subject
                + "\",\"infoType\":\"1\",\"formId\":\"1\",\"deadline\":\"1440\",\"advanceRemind\":\"60\","
                + "\"hasArchive\":\"false\",\"publishState\":\"0\",\"isFailure\":\"0\"}",
                "mainbodyDataDiv_0={\"content\":\"<p>Rain</p>\"}", "workflow_definition={\"process_xml\":\"<ps><p id='1' name='Audit'/></ps>\"}");
        assertTrue(subjects(launcher.call("infoListManager", "getInfoSendList", "{\"size\":1000}", "{}")).contains(subject));
        Object[] deadline = QuartzHolder.getQuartzJob("InfoProcessDeadLine" + id), reminder = QuartzHolder.getQuartzJob("InfoProcessRemind" + id);
        assertEquals(Arrays.asList("processCycRemindQuartzJob", "1"), Arrays.asList(deadline[2], ((Map<?, ?>) deadline[3]).get("isAdvanceRemind")));
        assertEquals(60 * 60 * 1000L, ((java.util.Date) deadline[1]).getTime() - ((java.util.Date) reminder[1]).getTime());
    }

    @Test
    public void theDeadlineJobRemindsThoseWhoHaveTheInformationPendingUntilItIsFinished() throws Exception {
        String subject = "Due " + System.nanoTime();
        long info = info(subject, 2, 0);
        CtpAffair pending = affair(1004, 3);
        pending.setObjectId(info);
        pending.setApp(32);
        pending.setDelete(false);
        DBAgent.save(pending);
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        String job = "{\"objectId\":\"" + info + "\",\"appType\":\"32\",\"isAdvanceRemind\":\"1\"}";
        launcher.call("processCycRemindQuartzJob", "execute", job);
        assertEquals(Arrays.asList("1004 process.summary.overTerm [" + subject + "]"), sentSince(messages, before));
        InfoSummary finished = DBAgent.get(InfoSummary.class, info);
        finished.setCompleteTime(new java.sql.Timestamp(System.currentTimeMillis()));
        DBAgent.update(finished);
        launcher.call("processCycRemindQuartzJob", "execute", job);
        assertEquals(before + 1, messages.getSent().size());
    }

    @Test
    public void theCreateScreenOpensANewInformationOnAReportFormOfTheUnit() throws Exception {
        System.setProperty("resourceCodes.admin", "F18_infoReport,F18_infoCreate,F18_infoDatabase");
        launcher.call("/govform/govform.do", "saveForm", "_json_params={\"appType\":\"32\",\"type\":\"0\",\"name\":\"Report " + System.nanoTime()
                + "\",\"authUnitIds\":\"Account|100\",\"isDefault\":\"1\",\"optionFormatSet\":\"1,03,1,2\",\"content\":\"<p>Report</p>\"}");
        Map<?, ?> screen = (Map<?, ?>) launcher.call("/info/infocreate.do", "createInfo");
        assertEquals("/apps/info/report/info_create", screen.get("view"));
        com.rentedex.apps.info.vo.InfoNewVO info = (com.rentedex.apps.info.vo.InfoNewVO) ((Map<?, ?>) screen.get("model")).get("summaryVO");
        assertEquals(Arrays.asList("create", 100L), Arrays.asList(info.getCreateAction(), info.getFormBO().getDomainId()));
    }

    @Test
    public void aTemplateThatNoLongerExistsGivesTheAlertInsteadOfTheCreateScreen() throws Exception {
        System.setProperty("resourceCodes.admin", "F18_infoReport,F18_infoCreate");
        assertEquals("<script type=\"text/javascript\">alert('infosend.alert.nofind_infoForm');window.history.go(-1);</script>",
                launcher.call("/info/infocreate.do", "createInfo", "action=template", "templateId=" + System.nanoTime()));
    }

    @Test
    public void theDeskOpensAPendingMagazineOnItsSummaryAndAPublishingOnItsPublishingDetail() throws Exception {
        long info = info("Desk " + System.nanoTime(), 3, 0);
        String item = "{\"app\":\"32\",\"objectId\":\"" + info + "\",\"affairId\":\"77\",\"subApp\":\"";
        com.rentedex.ctp.portal.portlet.bo.CollaborationInfo magazine = (com.rentedex.ctp.portal.portlet.bo.CollaborationInfo) launcher.call(
                "deskInfoProcessManager", "getCollaboration", item + com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum.info_magazine.key() + "\"}");
        assertEquals("/info/magazine.do?method=summary&openFrom=Pending&affairId=77", magazine.getClickUrl());
        com.rentedex.ctp.portal.portlet.bo.CollaborationInfo publishing = (com.rentedex.ctp.portal.portlet.bo.CollaborationInfo) launcher.call(
                "deskInfoProcessManager", "getCollaboration", item + com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum.info_magazine_publish.key() + "\"}");
        assertEquals("/info/magazine.do?method=summaryPublish&openFrom=Pending&affairId=77", publishing.getClickUrl());
    }

    @Test
    public void anInformationTakenIntoAMagazineCannotBeCancelled() throws Exception {
        long info = info("Taken " + System.nanoTime(), 2, 0);
        launcher.call("infoMagazineManager", "saveMagazineSummary", "{\"id\":" + magazine().getId() + "}", "[" + info + "]");
        assertEquals(true, launcher.call("infoMagazineManager", "checkInfoHasPublish", String.valueOf(info)));
        assertEquals("该信息被期刊调用了，不能撤销。", launcher.call("infoListManager", "transRepal",
                "{\"summaryId\":\"" + info + "\",\"affairId\":\"1\",\"repealComment\":\"Wrong figures\"}"));
    }

    @Test
    public void aMagazineGoesToTheBulletinTypesAndTheNewsTypesItIsPublishedTo() throws Exception {
        BulIssueManager bulletins = (BulIssueManager) launcher.getContext().getBean("bulIssueManager");
        NewsIssueManager news = (NewsIssueManager) launcher.getContext().getBean("newsIssueManager");
        int bulletinsBefore = bulletins.getIssued().size(), newsBefore = news.getIssued().size();
        launcher.call("infoMagazineManager", "publishToBulAndNews", "{\"id\":1,\"subject\":\"Weekly\"}", "Department|101", "true",
                "0|501|1,0|601|2,0|502|3");
        assertEquals(Arrays.asList("501", "502"), Arrays.asList(bulletins.getIssued().get(bulletinsBefore)[3],
                bulletins.getIssued().get(bulletinsBefore + 1)[3]));
        assertEquals(newsBefore + 1, news.getIssued().size());
        assertEquals("601", news.getIssued().get(newsBefore)[1]);
    }

    @Test
    public void aPublishedMagazineTellsTheMembersOfItsRangeAndCannotBePublishedAgain() throws Exception {
        UserMessageManager messages = (UserMessageManager) launcher.getContext().getBean("userMessageManager");
        int before = messages.getSent().size();
        InfoMagazine magazine = magazine();
        String publish = "publishMagazineDiv={\"openFromType\":0,\"publishMagazineIds\":\"" + magazine.getId()
                + "\",\"publishToViewRangeIds\":\"Department|101\",\"publishToViewRangeNames\":\"Administration\"}";
        assertEquals("", launcher.call("/info/magazine.do", "publishMagazine", publish));
        String told = " infosend.magazine.publish [" + magazine.getSubject() + ", Wang Fang]";
        assertEquals(Arrays.asList("1001" + told, "1002" + told, "1004" + told), sentSince(messages, before)); // Wang Wu is in Archives, under Administration
        assertEquals("《" + magazine.getSubject() + "》已经被发布，不能再发布！", launcher.call("/info/magazine.do", "publishMagazine", publish));
        List<String> published = new ArrayList<String>();
        for (Object view : ((FlipInfo) launcher.call("magazineListManager", "getInfoMagazinePublishViewList", "{\"size\":1000}", "{}")).getData()) {
            published.add(((com.rentedex.apps.info.vo.InfoMagazinePublishViewVO) view).getName());
        }
        assertTrue(published.contains(magazine.getSubject()));
    }

    @Test
    public void theReportersMainScreenOpensOnHisDrafts() throws Exception {
        System.setProperty("resourceCodes.admin", "F18_infoReport");
        Map<?, ?> model = (Map<?, ?>) ((Map<?, ?>) launcher.call("/info/infomain.do", "infoReport")).get("model");
        assertEquals("infomain.do?method=list&listType=listInfoDraft", model.get("rightUrl"));
        assertEquals(true, model.get("hasInfoReportRole"));
        assertEquals(false, model.get("hasInfoAuditRole"));
    }

    @Test
    public void aMagazineFiledOnItsAuditIsAnInformationDocumentInTheChosenFolder() throws Exception {
        InfoMagazine magazine = magazine();
        com.rentedex.apps.doc.po.DocLibPO lib = (com.rentedex.apps.doc.po.DocLibPO) launcher.call("docLibManager", "getPersonalLibOfUser", "1001");
        Object folder = ((com.rentedex.apps.doc.po.DocResourcePO) ((List<?>) launcher.call("docHierarchyManager", "getRootByLibIds",
                "[" + lib.getId() + "]")).get(0)).getId();
        CtpAffair audit = affair(1001, 4);
        audit.setObjectId(magazine.getId());
        audit.setSubApp(3);
        audit.setSubject(magazine.getSubject());
        DBAgent.save(audit);
        launcher.call("infoDocManager", "transPigeonhole", "{\"id\":" + magazine.getId() + "}", "{\"id\":" + audit.getId() + ",\"objectId\":"
                + magazine.getId() + ",\"subApp\":3,\"activityId\":" + folder + "}", "handle");
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("folder", folder);
        where.put("source", audit.getId());
        List<?> filed = DBAgent.find("select frName, frType from DocResourcePO where parentFrId=:folder and sourceId=:source", where);
        assertEquals(Arrays.asList(magazine.getSubject(), 58L), Arrays.asList((Object[]) filed.get(0)));
    }

    @Test
    public void anInformationFiledInAFolderIsARepeatThereButNotElsewhere() throws Exception {
        CtpAffair affair = affair(1001, 4);
        affair.setObjectId(com.rentedex.ctp.util.UUIDLong.longUUID());
        DBAgent.save(affair);
        com.rentedex.apps.doc.po.DocResourcePO filed = new com.rentedex.apps.doc.po.DocResourcePO();
        filed.setNewId();
        filed.setFrName("Flood report");
        filed.setParentFrId(4711L);
        filed.setSourceId(affair.getObjectId());
        filed.setFrType(com.rentedex.apps.doc.util.Constants.SYSTEM_INFO);
        DBAgent.save(filed);
        String affairs = "[\"" + affair.getId() + "\"]";
        assertTrue(String.valueOf(launcher.call("infoDocManager", "getIsSamePigeonhole", affairs, "4711")).contains("infosend.alert.archive.repet"));
        assertEquals("", launcher.call("infoDocManager", "getIsSamePigeonhole", affairs, "4712"));
    }
}
