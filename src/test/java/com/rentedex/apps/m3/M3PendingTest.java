package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Random;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3PendingTest {

    private static final String PENDING = "m3PendingResource";

    private Launcher launcher;
    private JdbcTemplate jdbc;
    private final long unique = Math.abs(new Random().nextLong() % 1000000000L) + 1000000L;

    /** zhangsan's pending affairs: two of collaboration (one unread), one of a meeting, one he handles as an agent. */
    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        String insert = "insert into ctp_affair (id, member_id, object_id, state, app, sub_state, subject, senderId, create_date, is_delete,"
                + " proxyMemberId) values (?, ?, ?, 3, ?, ?, ?, 1004, ?, false, ?)";
        jdbc.update(insert, unique, 1002, unique, 1, 11, "Lease " + unique + " to sign", Timestamp.valueOf("2026-01-05 10:00:00"), null);
        jdbc.update(insert, unique + 1, 1002, unique + 1, 1, 12, "Rent " + unique + " to check", Timestamp.valueOf("2026-01-05 09:00:00"), null);
        jdbc.update(insert, unique + 2, 1002, unique + 2, 6, 12, "Meeting " + unique, Timestamp.valueOf("2026-01-05 08:00:00"), null);
        jdbc.update(insert, unique + 3, 1003, unique + 3, 1, 11, "Deputy " + unique, Timestamp.valueOf("2026-01-05 07:00:00"), 1002L);
        launcher.signIn("zhangsan");
    }

    @After
    public void end() throws Exception {
        launcher.signIn("admin");
        jdbc.update("delete from ctp_affair where id between ? and ?", unique, unique + 3);
    }

    private String data(String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = PENDING;
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return new ObjectMapper().writeValueAsString(((Map<?, ?>) ((Response) launcher.call(args)).getEntity()).get("data"));
    }

    @Test
    public void thePendingAffairsAreListedByAppAndFoundBySubject() throws Exception {
        String collaboration = data("getPending", "1", "50", "1", "x");
        assertTrue(collaboration, collaboration.contains("Lease " + unique) && collaboration.contains("Rent " + unique));
        assertTrue(collaboration, !collaboration.contains("Meeting " + unique) && !collaboration.contains("Deputy " + unique));

        String found = data("searchPending", "subject", "{\"condition\":\"Rent " + unique + "\"}", "10", "1");
        assertTrue(found, found.startsWith("{\"change\":null,\"total\":1,") && found.contains("\"affairId\":\"" + (unique + 1) + "\""));
        assertEquals("{\"change\":null,\"total\":0,\"pageNo\":1,\"pageSize\":10,\"data\":[]}",
                data("searchPending", "subject", "{\"condition\":\"\"}", "10", "1")); // no condition: an empty page

        String deputy = data("portletPending", "{\"sectionBeanId\":\"agentSection\"}", "50", "1");
        assertTrue(deputy, deputy.contains("Deputy " + unique) && !deputy.contains("Lease " + unique));
        assertEquals("true", data("hasPending"));
    }
}
