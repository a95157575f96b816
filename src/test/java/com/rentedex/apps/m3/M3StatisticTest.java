package com.rentedex.apps.m3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m3.statistic.vo.M3AppBehaviorStatistic;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3StatisticTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    private Object data(String method, String... args) throws Exception {
        String[] call = new String[args.length + 2];
        call[0] = "m3StatisticResource";
        call[1] = method;
        System.arraycopy(args, 0, call, 2, args.length);
        return ((Map<?, ?>) ((Response) launcher.call(call)).getEntity()).get("data");
    }

    @Test
    public void startsOfTheClientAreCountedByClientType() throws Exception {
        Map<?, ?> before = (Map<?, ?>) data("getClientTypeStatistic", "100", "1", "m3");
        String id = (String) ((Map<?, ?>) data("m3WakeUp", "{\"client\":\"iphone\"}")).get("statisticId");
        data("m3Hide", "{\"statisticId\":\"" + id + "\"}");
        Map<?, ?> after = (Map<?, ?>) data("getClientTypeStatistic", "100", "1", "m3");
        assertEquals((Integer) before.get("ios") + 1, after.get("ios"));
        assertEquals(before.get("android"), after.get("android"));
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        assertEquals(0, jdbc.queryForObject("select status from M3UserBehavior where id = ?", Integer.class, Long.valueOf(id)).intValue());
        String page = String.valueOf(launcher.call("/m3/monitoringController.do", "index"));
        assertTrue(page, page.contains("cip/m3/systemOperationMonitoring/index"));
    }

    @Test
    public void appClicksAreRankedByTheirCount() throws Exception {
        for (String app : new String[] { "9002,Doc", "9001,Mail", "9001,Mail" }) {
            data("saveM3AppBehavior", "{\"appId\":\"" + app.split(",")[0] + "\",\"appName\":\"" + app.split(",")[1] + "\"}");
        }
        List<?> ranked = (List<?>) data("getAppClickNumberStatistic", "100", "1", "m3");
        M3AppBehaviorStatistic first = (M3AppBehaviorStatistic) ranked.get(0);
        assertEquals("Mail", first.getAppName());
        assertEquals(2, first.getCount().intValue());
        assertEquals("Doc", ((M3AppBehaviorStatistic) ranked.get(1)).getAppName());
    }

    @Test
    public void hidingAStartOfAnUnreadableIdIsRefused() throws Exception {
        Response answer = (Response) launcher.call("m3StatisticResource", "m3Hide", "{\"statisticId\":\"abc\"}");
        assertEquals(500, answer.getStatus());
    }
}
