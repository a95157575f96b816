package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3ConfigResourceTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private Object data(String... call) throws Exception {
        return ((Map<?, ?>) ((Response) launcher.call(call)).getEntity()).get("data");
    }

    @Test
    public void anAppsMessageSettingIsSavedOncePerTypeAndListed() throws Exception {
        data("m3ConfigResource", "saveUserMessageSetting", "{\"appId\":\"6\",\"type\":\"remind\",\"value\":\"0\"}");
        data("m3ConfigResource", "saveUserMessageSetting", "{\"appId\":\"6\",\"type\":\"remind\",\"value\":\"1\"}");
        List<?> settings = (List<?>) data("m3ConfigResource", "getUserMessageSettingList");
        assertTrue(settings.toString(), settings.toString().contains("appId=6") && settings.toString().contains("remind=1"));
        assertEquals(false, data("m3ConfigResource", "saveUserMessageSetting", "{\"appId\":\"6\",\"type\":\"\",\"value\":\"1\"}"));
    }

    @Test
    public void aValueChangedWhereItHoldsItsOldValueIsStoredAndReadBack() throws Exception {
        M3ConfigManager configs = (M3ConfigManager) launcher.getContext().getBean("m3ConfigManager");
        JdbcTemplate db = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        String group = "G-" + System.nanoTime();
        db.update("insert into M3ConfigItem (id, memberId, accountId, configGroup, configItem, configValue) values (?, -1, -1, ?, 'I', 'a')", System.nanoTime(), group);
        assertEquals("a", configs.getConfigItem(group, "I").getConfigValue());
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("memberId", -1L);
        where.put("accountId", -1L);
        where.put("configGroup", group);
        where.put("configItem", "I");
        where.put("configValue", "a");
        assertTrue(configs.updateConfigValueByWhere("b", where));
        assertEquals("b", configs.getConfigItem(group, "I").getConfigValue());
        assertEquals("b", db.queryForObject("select configValue from M3ConfigItem where configGroup = ?", String.class, group));
    }
}
