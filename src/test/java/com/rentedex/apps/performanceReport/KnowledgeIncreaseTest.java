package com.rentedex.apps.performanceReport;

import static org.junit.Assert.assertEquals;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The monthly job of the knowledge growth, the storage the members use, a department's and the members' knowledge activity. */
public class KnowledgeIncreaseTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
    }

    /** The job records each account's public documents (no folders, no personal libraries) once a month. */
    @Test
    public void knowledgeIncrease() throws Exception {
        jdbc.update("delete from doc_resources where id between 9711 and 9714");
        jdbc.update("delete from doc_libs where id in (9701, 9702)");
        jdbc.update("delete from RPT_KNOWLEDGE_INCREASE where account_id = 200");
        launcher.call("knowledgeIncreaseQuartz", "execute", "{}");
        long before = jdbc.queryForObject("select capacity from RPT_KNOWLEDGE_INCREASE where account_id = 200", Long.class);
        jdbc.update("delete from RPT_KNOWLEDGE_INCREASE where account_id = 200");
        jdbc.update("insert into doc_libs (id, name, type, domain_id) values (9701, 'West public', 2, 200), (9702, 'Own', 1, 200)");
        jdbc.update("insert into doc_resources (id, fr_name, fr_type, doc_lib_id, is_folder, create_time) values "
                + "(9711, 'Plan', 1, 9701, false, current_timestamp), (9712, 'Report', 1, 9701, false, current_timestamp), "
                + "(9713, 'Folder', 31, 9701, true, current_timestamp), (9714, 'Note', 1, 9702, false, current_timestamp)");
        launcher.call("knowledgeIncreaseQuartz", "execute", "{}");
        launcher.call("knowledgeIncreaseQuartz", "execute", "{}");
        List<Map<String, Object>> months = jdbc.queryForList("select capacity from RPT_KNOWLEDGE_INCREASE where account_id = 200");
        assertEquals(1, months.size());
        assertEquals(before + 2, ((Number) months.get(0).get("CAPACITY")).longValue());
    }

    /** The members' storage, the most first, in megabytes with the account's average; a department's knowledge activity of a
     *  period (no folders, no other departments' members), to be divided by its members. */
    @Test
    @SuppressWarnings("unchecked")
    public void storageAndActivity() throws Exception {
        jdbc.update("delete from doc_storage_spaces");
        launcher.call("docSpaceManager", "addDocSpace", "1001", "104857600", "5242880");
        launcher.call("docSpaceManager", "addUsedSpaceSize", "1001", "31457280");
        launcher.call("docSpaceManager", "addDocSpace", "1004", "104857600", "0");
        launcher.call("docSpaceManager", "addDocSpace", "1003", "104857600", "6291456");   // Li Si, who left: his 6 MB not summed
        List<Map<String, Object>> spaces = (List<Map<String, Object>>) launcher.call("knowledgeReportManager", "getSpaceRanking",
                "{\"user_id\":\"1004,1001\"}");
        assertEquals("Wang Fang", spaces.get(0).get("人员"));
        assertEquals("35.00", spaces.get(0).get("合计(M)"));
        assertEquals("0.00", spaces.get(1).get("合计(M)"));
        assertEquals("11.67", spaces.get(0).get("平均值"));   // over the account's three enabled members
        jdbc.update("delete from doc_resources where id in (9751, 9752)");
        jdbc.update("delete from doc_action where id between 9761 and 9763");
        jdbc.update("insert into doc_resources (id, fr_name, fr_type, create_user_id, is_folder, create_time) values "
                + "(9751, 'Minutes', 1, 1001, false, '2025-03-10 09:00:00'), (9752, 'Folder', 31, 1001, true, '2025-03-10 09:00:00')");
        jdbc.update("insert into doc_action (id, action_user_id, action_type, action_time) values (9761, 1001, 3, '2025-03-11 10:00:00'), "
                + "(9762, 1001, 12, '2025-03-11 10:00:00'), (9763, 1004, 3, '2025-03-11 10:00:00')");
        Map<String, Object> department = ((List<Map<String, Object>>) launcher.call("knowledgeReportDao", "getKnowledgeSocialActivityDepartAvg",
                "{\"dep_id\":\"101\",\"time\":\"4\",\"start_time\":\"2025-03-01 00:00:00\",\"end_time\":\"2025-03-31 23:59:59\"}")).get(0);
        assertEquals(1L, ((Number) department.get("创建文档数量")).longValue());
        assertEquals(1L, ((Number) department.get("点击阅读次数")).longValue());
        assertEquals(1L, ((Number) department.get("收藏次数")).longValue());
    }

    /** A member's documents (no folders), comments and scores, and blog articles (the host blog app's) of a period, and
     *  his blog articles of all time (time 3). */
    @Test
    @SuppressWarnings("unchecked")
    public void socialActivity() throws Exception {
        jdbc.update("delete from doc_resources where id in (9771, 9772)");
        jdbc.update("delete from doc_action where id in (9781, 9782)");
        jdbc.update("delete from blog_article");
        jdbc.update("insert into doc_resources (id, fr_name, fr_type, create_user_id, is_folder, create_time) values "
                + "(9771, 'Budget', 21, 1001, false, '2025-04-10 09:00:00'), (9772, 'Folder', 31, 1001, true, '2025-04-10 09:00:00')");
        jdbc.update("insert into doc_action (id, action_user_id, action_type, action_time) values (9781, 1001, 15, '2025-04-11 10:00:00'), "
                + "(9782, 1001, 14, '2025-04-11 10:00:00')");
        jdbc.update("insert into blog_article (id, employee_id, issue_time) values (1, 1001, '2025-04-12 10:00:00'), "
                + "(2, 1001, '2025-03-12 10:00:00'), (3, 1002, '2025-03-12 10:00:00')");
        Map<String, Object> april = ((List<Map<String, Object>>) launcher.call("knowledgeReportManager", "getKnowledgeSocialActivity",
                "{\"time\":\"2\",\"start_time\":\"2025-04-01\",\"end_time\":\"2025-04-30\",\"user_id\":\"1001\",\"personGroupTab\":\"2\"}")).get(0);
        assertEquals("Wang Fang", april.get("人员"));
        assertEquals(1L, ((Number) april.get("创建文档数量")).longValue());
        assertEquals(2L, ((Number) april.get("评论/评分次数")).longValue());
        assertEquals(1L, ((Number) april.get("发布博客")).longValue());
        Map<String, Object> all = ((List<Map<String, Object>>) launcher.call("knowledgeReportManager", "getKnowledgeSocialActivity",
                "{\"time\":\"3\",\"user_id\":\"1002\",\"personGroupTab\":\"2\"}")).get(0);
        assertEquals(1L, ((Number) all.get("发布博客")).longValue());
    }
}
