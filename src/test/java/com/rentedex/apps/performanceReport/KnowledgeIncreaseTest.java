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

/** The monthly job of the knowledge growth. */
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
}
