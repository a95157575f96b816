package com.rentedex.app.mlogin;

import static org.junit.Assert.assertEquals;

import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class MloginTest {

    @Test
    public void theIdRelatedToALoginNameIsFoundAndAnUnknownNameGivesNone() throws Exception {
        Launcher launcher = Started.launcher();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from pro_ca_member_ralation where name = 'wangwu'");
        jdbc.update("insert into pro_ca_member_ralation (id, name) values ('CA-1004', 'wangwu')");
        assertEquals("CA-1004", launcher.call("mloginService", "getDataByLoginname", "wangwu"));
        assertEquals("", launcher.call("mloginService", "getDataByLoginname", "nobody"));
    }
}
