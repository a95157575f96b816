package com.rentedex.apps.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

public class KnowledgeTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private DocLibPO lib(long accountId, byte type) {
        DocLibPO lib = new DocLibPO();
        lib.setIdIfNew();
        lib.setName("Knowledge " + accountId);
        lib.setType(type);
        lib.setDomainId(accountId);
        lib.setCreateTime(new Date());
        DBAgent.save(lib);
        return lib;
    }

    private void doc(DocLibPO lib, boolean folder, Date created) {
        DocResourcePO doc = new DocResourcePO();
        doc.setIdIfNew();
        doc.setFrName("Handbook");
        doc.setFrType(folder ? 31 : 21);
        doc.setDocLibId(lib.getId());
        doc.setIsFolder(folder);
        doc.setCreateUserId(1001L);
        doc.setCreateTime(created);
        doc.setLastUpdate(created);
        DBAgent.save(doc);
    }

    @Test
    public void knowledgeRiseCountsTheDocumentsOfTheAccountsPublicLibraries() throws Exception {
        long accountId = 7700000000L + System.nanoTime() % 100000000L;
        DocLibPO lib = lib(accountId, Constants.ACCOUNT_LIB_TYPE);
        doc(lib, false, new Date(1000000000000L));
        doc(lib, false, new Date(1200000000000L));
        doc(lib, true, new Date(1200000000000L));
        doc(lib(accountId, Constants.PERSONAL_LIB_TYPE), false, new Date(1200000000000L));
        assertEquals(2L, launcher.call("knowledgeRise", "getKnowledgeRiseCount", String.valueOf(accountId), "null", "null"));
        assertEquals(1L, launcher.call("knowledgeRise", "getKnowledgeRiseCount", String.valueOf(accountId),
                "2001-01-01 00:00:00", "2002-01-01 00:00:00"));
    }

    @Test
    public void excludedPeopleAreFoundPerAccount() throws Exception {
        Properties prop = KnowledgeIntegralPropertiesUtil.readProperties(true);
        prop.setProperty("excludePeople", "Member|1001,Account|200");
        KnowledgeIntegralPropertiesUtil.writeProperties(prop);
        try {
            assertEquals(true, KnowledgeIntegralPropertiesUtil.getMemberIdsByAccount(100L).contains(1001L));
            assertEquals(false, KnowledgeIntegralPropertiesUtil.isAllAccountExclude(100L));
            assertEquals(true, KnowledgeIntegralPropertiesUtil.isAllAccountExclude(200L));
        } finally {
            KnowledgeIntegralPropertiesUtil.writeProperties(KnowledgeIntegralPropertiesUtil.readProperties(true));
        }
    }

    /** A folder of member 1004's (the knowledge jobs take any resource as a document). */
    private DocResourcePO docOf1004(String name) throws Exception {
        DocLibPO lib = (DocLibPO) launcher.call("docLibManager", "getPersonalLibOfUser", "1004");
        DocResourcePO root = (DocResourcePO) ((List<?>) launcher.call("docHierarchyManager", "getRootByLibIds",
                "[" + lib.getId() + "]")).get(0);
        return (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", name, "31",
                String.valueOf(lib.getId()), String.valueOf(root.getId()), "1004");
    }

    private double score(long userId) throws Exception {
        return (Double) launcher.call("knowledgeDao", "getKnowledgeScoreByUserId", "100", String.valueOf(userId));
    }

    private boolean ranked(long userId) throws Exception {
        com.rentedex.ctp.util.FlipInfo page = (com.rentedex.ctp.util.FlipInfo) launcher.call("knowledgeManager",
                "queryKnowledgeRankingByDateType", "{\"dateType\":\"month\",\"unitId\":\"100\",\"rankSize\":50}");
        for (Object row : page.getData()) {
            if (((com.rentedex.apps.doc.vo.KnowledgeIntegralRankingVO) row).getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void gradingADocumentGivesItsAuthorPointsAndAPlaceInTheRanking() throws Exception {
        DocResourcePO doc = docOf1004("Guide");
        double before = score(1004);
        Map<?, ?> grade = (Map<?, ?>) launcher.call("knowledgeManager", "saveDocGrade",
                "{\"docId\":\"" + doc.getId() + "\",\"docScore\":\"4\"}");
        assertEquals("4.0", grade.get("avgScore"));
        assertEquals(before + 4, score(1004), 0.001);
        assertEquals(true, ranked(1004));
        Properties prop = KnowledgeIntegralPropertiesUtil.readProperties(true);
        prop.setProperty("excludePeople", "Member|1004");
        KnowledgeIntegralPropertiesUtil.writeProperties(prop);
        try {
            assertEquals(false, ranked(1004));
        } finally {
            KnowledgeIntegralPropertiesUtil.writeProperties(KnowledgeIntegralPropertiesUtil.readProperties(true));
        }
    }

    @Test
    public void readingEarnsPointsOnlyOnAnothersDocument() throws Exception {
        DocResourcePO doc = docOf1004("Notes");
        double reader = score(1001), author = score(1004);
        launcher.call("knowledgeManager", "addIntegralByIntegralType", "1004", "100", String.valueOf(doc.getId()), "read");
        assertEquals(author, score(1004), 0.001);
        launcher.call("knowledgeManager", "addIntegralByIntegralType", "1001", "100", String.valueOf(doc.getId()), "read");
        assertEquals(reader + 1, score(1001), 0.001);
        assertEquals(author + 1, score(1004), 0.001);
    }

    @Test
    public void levelsAndRankingPeriodsFollowTheirRules() throws Exception {
        assertEquals(1, launcher.call("knowledgeManager", "isUpgrade", "40", "60"));
        assertEquals(-1, launcher.call("knowledgeManager", "isUpgrade", "60", "70"));
        try {
            launcher.call("knowledgeManager", "getKnowledgeRanking", "{\"time\":9}");
            fail("an unknown period passed");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aRankingOverChosenDaysWithoutScoresIsEmpty() throws Exception {
        Map<?, ?> ranking = (Map<?, ?>) launcher.call("knowledgeManager", "getKnowledgeRanking",
                "{\"time\":4,\"startDate\":\"2001-01-01\",\"endDate\":\"2001-01-31\"}");
        assertEquals(5, ((List<?>) ranking.get("headers")).size());
    }

    /** The overlaps that the level range counts, as the level page asks (the second figure is the medal's). */
    private int overlaps(double min, double max) throws Exception {
        String counts = (String) launcher.call("knowledgeManager", "isIntegralCover",
                "[\"" + min + "\",\"" + max + "\",\"0\",\"No such medal\"]");
        return Integer.parseInt(counts.substring(0, counts.length() - 1));
    }

    @Test
    public void aLevelRangeThatEnclosesAnotherOverlapsIt() throws Exception {
        double low = 5000000d + System.nanoTime() % 1000000L * 1000;
        int before = overlaps(low, low + 100);
        com.rentedex.apps.doc.po.DocRankingPO level = new com.rentedex.apps.doc.po.DocRankingPO();
        level.setIdIfNew();
        level.setMinScore(low + 10);
        level.setMaxScore(low + 50);
        DBAgent.save(level);
        assertEquals(before + 1, overlaps(low, low + 100));
        assertEquals(before + 1, overlaps(low + 10, low + 50));
    }

    @Test
    public void onlyTheOwnersOpenBorrowRequestsAreListed() throws Exception {
        DocResourcePO doc = docOf1004("Contracts");
        Long asked = (Long) launcher.call("docActionManager", "insertDocAction", "1001", "100", "2026-12-01 10:00:00", "7",
                String.valueOf(doc.getId()), "please", "[1004]", "[\"Member\"]");
        launcher.call("docActionManager", "insertDocAction", "1001", "100", "2026-12-01 11:00:00", "3",
                String.valueOf(doc.getId()), "read", "[1004]", "[\"Member\"]");
        com.rentedex.apps.doc.vo.DocPersonBorrowVO found = null;
        for (Object row : (List<?>) launcher.call("knowledgeManager", "queryPersonBorrowListByUserId", "1004", "500")) {
            com.rentedex.apps.doc.vo.DocPersonBorrowVO borrow = (com.rentedex.apps.doc.vo.DocPersonBorrowVO) row;
            if (doc.getId().equals(borrow.getDocId())) {
                assertEquals(null, found);
                found = borrow;
            }
        }
        assertEquals(asked, found.getBrrowId());
        assertEquals("Contracts", found.getFrName());
        assertEquals(false, found.getBorrowUserName().isEmpty());
        assertEquals(0, ((List<?>) launcher.call("knowledgeManager", "queryPersonBorrowListByUserId", "1001", "50")).size());
    }

    private com.rentedex.apps.doc.po.Potent rights(DocResourcePO doc, String entrance) throws Exception {
        return ((com.rentedex.apps.doc.po.DocAcl) launcher.call("docAclNewManager", "getDocAclWithEntrance",
                String.valueOf(doc.getId()), "1001", entrance)).getMappingPotent();
    }

    /** A folder of member 1004's in a library of its own, which no other grant reaches. */
    private DocResourcePO folderInANewLib(String name) throws Exception {
        DocLibPO lib = lib(7700000000L + System.nanoTime() % 100000000L, Constants.ACCOUNT_LIB_TYPE);
        DocResourcePO root = (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", "Root", "31",
                String.valueOf(lib.getId()), "null", "1004");
        return (DocResourcePO) launcher.call("docHierarchyManager", "createFolderByTypeWithoutAcl", name, "31",
                String.valueOf(lib.getId()), String.valueOf(root.getId()), "1004");
    }

    @Test
    public void rightsFollowTheGrantsAndTheWayTheDocumentIsReached() throws Exception {
        DocResourcePO doc = folderInANewLib("Plans");
        assertEquals(true, rights(doc, "defaultEntrance").isNoPotent());
        launcher.call("docAclManager", "setDocAcl", String.valueOf(doc.getId()), "1001", "Member", "0");
        assertEquals(true, rights(doc, "defaultEntrance").isEdit());
        com.rentedex.apps.doc.po.Potent shared = rights(doc, "borrowOrShare");
        assertEquals(false, shared.isEdit());
        assertEquals(true, shared.isRead());
        assertEquals(true, ((com.rentedex.apps.doc.po.DocAcl) launcher.call("docAclNewManager", "getDocAclWithEntrance",
                "1", "1001", "defaultEntrance")).getMappingPotent().isNoPotent());
    }

    @Test
    public void aGoneDocumentGivesNoRightCode() throws Exception {
        assertEquals(9, ((com.rentedex.apps.doc.po.DocAcl) launcher.call("docAclNewManager", "getDocAclWithEntrance",
                "1", "1001", "defaultEntrance")).getPotent());
    }
}
