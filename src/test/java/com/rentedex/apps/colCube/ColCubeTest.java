package com.rentedex.apps.colCube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.colCube.bo.CollCubeSaveBO;
import com.rentedex.apps.colCube.dao.CollCubeDao;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.report.enums.StaticReportEnums;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.tools.RunScript;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class ColCubeTest {

    private static final String REPORT = StaticReportEnums.coll_cube.getValue();

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        DataSource dataSource = (DataSource) launcher.getContext().getBean("dataSource");
        jdbc = new JdbcTemplate(dataSource);
        for (String table : new String[] {"COLL_CUBE_DATA", "COLL_CUBE_DETAIL", "ReportAuthDetail", "ReportAuth"}) {
            jdbc.update("delete from " + table);
        }
        try (Connection connection = dataSource.getConnection()) {
            RunScript.execute(connection, new InputStreamReader(getClass().getResourceAsStream("/colCube/colCube-data.sql"), StandardCharsets.UTF_8));
        }
    }

    private Map<?, ?> model(Object handled) {
        return (Map<?, ?>) ((Map<?, ?>) handled).get("model");
    }

    /** The formula's weights change by index id; an unknown id changes nothing. */
    @Test
    public void updateIndexWeights() throws Exception {
        jdbc.update("update COLL_CUBE_INDEX set value = '1' where id = 3");
        assertEquals("redirect:/colCube/collCubeIndex.do?method=goCollCubeIndex", launcher.call("/colCube/collCubeIndex.do", "update", "3=5", "99=2"));
        assertEquals("5", jdbc.queryForObject("select value from COLL_CUBE_INDEX where id = 3", String.class));
        assertEquals(11, jdbc.queryForObject("select count(*) from COLL_CUBE_INDEX", Integer.class).intValue());
    }

    /** Who may see the cube: granted, listed, shown for editing, checked against the other grants, deleted. */
    @Test
    public void cubeAuthorizations() throws Exception {
        String grant = "_json_params={\"authId\":\"\",\"reportId\":\"" + REPORT + "\",\"personsNameId\":\"Member|1004\",\"queryRangsId\":\"Department|101\","
                + "\"personColumn\":\"Wang Wu\"}";
        launcher.call("/colCube/cubeAuth.do", "goColCubeAuthDetailSave", grant);
        launcher.call("/colCube/cubeAuth.do", "goColCubeAuthDetailSave", grant);
        assertEquals(2, model(launcher.call("/colCube/cubeAuth.do", "goColCubeAuth", "reportId=" + REPORT)).get("gridTotal"));
        List<Long> ids = jdbc.queryForList("select id from ReportAuth order by id", Long.class);
        ReportAuthBean bean = (ReportAuthBean) model(launcher.call("/colCube/cubeAuth.do", "goColCubeAuthDetailEdit", "authId=" + ids.get(0))).get("bean");
        assertEquals("Administration", bean.getQueryRangs());
        assertEquals("Wang Wu", launcher.call("cubeAuthManager", "checkCubeExistAuthMember", REPORT, String.valueOf(ids.get(0)), "Member|1004,Member|1002"));
        launcher.call("cubeAuthManager", "deleteCubeAuth", "{}", "[\"" + ids.get(1) + "|x\"]");
        assertEquals("", launcher.call("cubeAuthManager", "checkCubeExistAuthMember", REPORT, String.valueOf(ids.get(0)), "Member|1004"));
        try {
            launcher.call("/colCube/cubeAuth.do", "goColCubeAuthDetailSave", grant.replace("\"authId\":\"\"", "\"authId\":\"123\""));
            fail("an unknown authorization was changed");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("no report authorization 123"));
        }
    }

    /** The cube section opens the chosen member's cube, signed with his digest; the 360 section the member's own view. */
    @Test
    public void sections() throws Exception {
        Map<?, ?> cube = new ObjectMapper().convertValue(
                launcher.call("cubeSection", "projection", "{\"dateType\":\"3\",\"url_value\":\"Member|1004\"}"), Map.class);
        assertTrue(String.valueOf(cube.get("url")), String.valueOf(cube.get("url")).matches(
                ".*/colCube/colCube.do\\?method=goColCubeAccess&dateType=3&statNum=&userId=1004&v=\\w+&fromPortal=1"));
        Map<?, ?> all = new ObjectMapper().convertValue(
                launcher.call("colCube360Section", "projection", "{}"), Map.class);
        assertEquals("280", all.get("height"));
        assertTrue(String.valueOf(all.get("url")).endsWith("/colCube/colCube.do?method=goColAllRound&dateTypeSelect=&fromPortal=1"));
    }

    /** A pair's counts are one row a period, found from either side; a new row starts its other counts at 0. */
    @Test
    public void cubeCountsOfAPair() throws Exception {
        CollCubeDao dao = (CollCubeDao) launcher.getContext().getBean("collCubeDao");
        CollCubeSaveBO bo = new CollCubeSaveBO(1L, 1001L, 1004L, (short) 3, "2026-12-01", new Date(), "4");
        new TransactionTemplate((PlatformTransactionManager) launcher.getContext().getBean("transactionManager")).execute(status -> {
            dao.saveOrUpdateCubeBO(bo, "meeting", true);
            return null;
        });
        List<CollCubeSaveBO> found = dao.findCubeSaveBO(1004L, 1001L, "meeting");
        assertEquals(1, found.size());
        assertEquals("4", found.get(0).getIndexValue());
        assertEquals("0", jdbc.queryForObject("select collaboration from COLL_CUBE_DATA where id = 1", String.class));
    }

    /** A new task reaches the cube through its listener and worker: the manager and the participant are counted as a
     *  pair, shown in the manager's cube and listed in its detail; another member's cube stays closed without a grant. */
    @Test
    public void taskCountedInCube() throws Exception {
        long now = System.currentTimeMillis();
        launcher.call("taskResource", "createTask", "{\"subject\":\"Draft budget\",\"plannedStartTime\":" + now + ",\"plannedEndTime\":" + (now + 86400000L)
                + ",\"managers\":\"Member|1001\",\"participators\":\"Member|1004\"}");
        for (int i = 0; i < 100 && jdbc.queryForObject("select count(*) from COLL_CUBE_DETAIL", Integer.class) == 0; i++) {
            Thread.sleep(100); // the worker's thread saves it
        }
        String views = (String) model(launcher.call("/colCube/colCube.do", "goColCube", "dateType=3")).get("cubeViewList");
        assertTrue(views, views.contains("\"userId2\":1004") && views.contains("\"task\":\"1\""));
        String csv = (String) launcher.call("/colCube/colCube.do", "collCubeToExecl", "condition=user_Id1=1001&user_Id2=1004&dateType=3&event_type=5");
        assertTrue(csv, csv.contains("Draft budget,Wang Fang,Wang Wu,"));
        assertEquals("apps/colCube/cube/error", ((Map<?, ?>) launcher.call("/colCube/colCube.do", "goColCubeAccess", "userId=1004")).get("view"));
    }
}
