package com.rentedex.apps.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ProjectTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "project_summary", "project_member", "project_phase", "project_log" }) {
            jdbc.update("delete from " + table);
        }
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Saves a project through the screen: Wang Fang leads it, Zhang San is a member, Wang Wu is related; two phases,
     *  the second of which covers today. */
    private Long save(String name) throws Exception {
        String phases = "[{\\\"phaseId\\\":\\\"11\\\",\\\"phaseName\\\":\\\"Design\\\",\\\"phaseBegintime\\\":\\\"" + day(-20)
                + "\\\",\\\"phaseClosetime\\\":\\\"" + day(-10) + "\\\"},{\\\"phaseId\\\":\\\"12\\\",\\\"phaseName\\\":\\\"Build\\\","
                + "\\\"phaseBegintime\\\":\\\"" + day(-9) + "\\\",\\\"phaseClosetime\\\":\\\"" + day(20) + "\\\"}]";
        launcher.call("/project/project.do", "saveProject", "_json_params={\"projectName\":\"" + name + "\",\"projectNum\":\"P-" + name
                + "\",\"projectType\":\"7\",\"projectTypeName\":\"Building\",\"begintime\":\"" + day(-20) + "\",\"closetime\":\""
                + day(20) + "\",\"publicGroup\":\"0\",\"currentPhaseId\":\"11\",\"managers\":\"Member|1001\",\"members\":\"Member|1002\","
                + "\"related\":\"Member|1004\",\"phaseAddList\":\"" + phases + "\"}");
        return jdbc.queryForObject("select id from project_summary where project_name = ?", Long.class, name);
    }

    @Test
    public void screenSavesAProjectWithItsMembersAndPhases() throws Exception {
        Long id = save("Harbour");
        ProjectBO project = (ProjectBO) launcher.call("projectApi", "getProject", String.valueOf(id));
        assertEquals("Harbour", project.getProjectName());
        assertEquals("1001", project.getManagers());
        assertEquals(11L, project.getPhaseId());
        assertEquals(3, jdbc.queryForObject("select count(*) from project_member where project_id = ?", Integer.class, id).intValue());
        assertEquals(2, jdbc.queryForObject("select count(*) from project_phase where project_id = ?", Integer.class, id).intValue());
    }

    @Test
    public void savingNeedsBothDates() throws Exception {
        try {
            launcher.call("/project/project.do", "saveProject", "_json_params={\"projectName\":\"Dock\",\"begintime\":\"\"}");
            fail();
        } catch (BusinessException e) {
            assertEquals(0, jdbc.queryForObject("select count(*) from project_summary", Integer.class).intValue());
        }
    }

    @Test
    public void restListsTheSignedInMembersProjectsAndShowsOne() throws Exception {
        Long id = save("Lighthouse");
        FlipInfo page = (FlipInfo) ((Response) launcher.call("projectsResource", "findProjectList", "{}")).getEntity();
        assertEquals(1, page.getData().size());
        ProjectSummaryBO bo = (ProjectSummaryBO) page.getData().get(0);
        assertEquals("Wang Fang", bo.getMananger());
        assertTrue(bo.isCanEditorDel());
        bo = (ProjectSummaryBO) ((Response) launcher.call("projectResource", "getProject", String.valueOf(id))).getEntity();
        assertEquals("P-Lighthouse", bo.getProjectNumber());
        assertNull(((Response) launcher.call("projectResource", "getProject", "42")).getEntity());
    }

    @Test
    public void myProjectSectionCountsOnlyTheMarkedProjectsItLists() throws Exception {
        jdbc.update("delete from project_mark");
        Long id = save("Jetty");
        launcher.call("projectMarkSaveManager", "saveProjectMark", "{\"memberId\":\"1001\",\"projectId\":\"" + id + "\"}");
        jdbc.update("update project_summary set project_state = 2 where id = ?", id);
        assertEquals(0, launcher.call("projectAjaxManager", "getProjectSummaryCount",
                "{\"projectType\":\"-10000\",\"memberId\":\"1001\",\"from\":\"myProjectSection\"}"));
        assertEquals(1, launcher.call("projectAjaxManager", "getProjectSummaryCount", "{\"projectType\":\"-10000\",\"memberId\":\"1001\"}"));
    }

    @Test
    public void phaseJobMovesTheProjectToThePhaseOfToday() throws Exception {
        Long id = save("Bridge");
        launcher.call("autoChangePhaseJob", "execute", "{}");
        Long build = jdbc.queryForObject("select id from project_phase where phase_name = 'Build'", Long.class);
        assertEquals(build, jdbc.queryForObject("select phase_id from project_summary where id = ?", Long.class, id));
    }

    @Test
    public void initializerSchedulesThePhaseJob() throws Exception {
        QuartzHolder.deleteQuartzJobByGroup("autoChangePhaseGroup");
        launcher.call("projectInitializer", "initialize");
        assertTrue(QuartzHolder.hasQuartzJob("autoChangePhaseGroup", "autoChangePhase"));
    }

    @Test
    public void apiGivesRightsByRole() throws Exception {
        Long id = save("Tower");
        assertEquals(4, ((List<?>) launcher.call("projectApi", "findProjectPurview", String.valueOf(id), "1001")).size());
        List<?> related = (List<?>) launcher.call("projectApi", "findProjectPurview", String.valueOf(id), "1004");
        assertEquals(1, related.size());
        assertEquals(ProjectPurviewEnums.View, related.get(0));
        assertTrue(((List<?>) launcher.call("projectApi", "findProjectPurview", String.valueOf(id), "1003")).isEmpty());
    }

    @Test
    public void apiRefusesALookUpWithoutAccount() throws Exception {
        try {
            launcher.call("projectApi", "getProjectByNameAndAccount", "Tower", "null");
            fail();
        } catch (BusinessException e) {
            // the account is required
        }
    }

    @Test
    public void sectionsShowTheProjectToItsLeader() throws Exception {
        Long id = save("Quay");
        MultiRowVariableColumnTemplete bbs = (MultiRowVariableColumnTemplete) launcher.call("projectBbsSection", "projection",
                "{\"ownerId\":\"" + id + "\"}");
        assertTrue(bbs.getBottomButtons().get(0)[1].contains("projectId=" + id + "&phaseId=1&managerFlag=1&relat=false&canReply=true"));
        ChessboardTemplete mine = (ChessboardTemplete) launcher.call("relevanceProjectSetion", "projection", "{}");
        assertEquals("Quay", mine.getItems().get(0).getTitle());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectorSortsItsSectionsUnderTheirApps() throws Exception {
        System.setProperty("resourceCodes.admin", "F02_planListHome,F05_bbsIndexAccount");
        try {
            Map<String, String> parents = new HashMap<String, String>();
            for (SectionTreeNode node : (List<SectionTreeNode>) launcher.call("timeManageSectionSelector", "selectSectionTreeData",
                    "personal", "1")) {
                parents.put(node.getSectionBeanId(), node.getParentId());
            }
            assertEquals("project&task", parents.get("projectRelevanceSetion"));
            assertEquals("plan", parents.get("planMyPlan"));
            assertFalse(parents.containsKey("projectBbsSection"));
        } finally {
            System.clearProperty("resourceCodes.admin");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void managedProjectsAreListedForTheLeaveOfTheirLeader() throws Exception {
        save("Pier");
        List<String> items = (List<String>) launcher.call("memberLeaveClearItemProject", "getItems", "1001");
        assertEquals(1, items.size());
        assertTrue(items.get(0).startsWith("[Pier]"));
        assertTrue(((List<String>) launcher.call("memberLeaveClearItemProject", "getItems", "1002")).isEmpty());
    }
}
