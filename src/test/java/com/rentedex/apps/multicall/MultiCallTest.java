package com.rentedex.apps.multicall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.multicall.manager.MultiCallFactory;
import com.rentedex.apps.multicall.manager.MultiCallManager;
import com.rentedex.apps.multicall.po.MultiCallConfig;
import com.rentedex.apps.multicall.util.MultiCallUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.DigestUtils;

public class MultiCallTest {

    private Launcher launcher;
    private MultiCallManager manager;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        manager = (MultiCallManager) launcher.getContext().getBean("multiCallManager");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from MultiCallConfig");
        jdbc.update("delete from ctp_affair");
    }

    private void save(String type, long account, int state) throws Exception {
        launcher.call("multiCallManager", "saveConfig",
                "{\"type\":\"" + type + "\",\"orgAccountId\":\"" + account + "\",\"state\":\"" + state + "\"}");
    }

    private MultiCallConfig listed(long account) throws Exception {
        FlipInfo page = (FlipInfo) launcher.call("multiCallManager", "showConfigs", "{\"page\":1,\"size\":10}",
                "{\"condition\":\"companyName\",\"value\":[\"\",\"" + account + "\"]}");
        return page.getTotal() == 0 ? null : (MultiCallConfig) page.getData().get(0);
    }

    private Map<?, ?> model(String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = "/multicall.do";
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        return (Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model");
    }

    private static String md5(String text) {
        return DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** An affair of this member in this summary (state 2 sent, 3 pending, 4 done). */
    private static void affair(long id, long memberId, long summaryId, int state) {
        CtpAffair affair = new CtpAffair();
        affair.setId(id);
        affair.setMemberId(memberId);
        affair.setObjectId(summaryId);
        affair.setState(state);
        DBAgent.saveOrUpdate(affair);
    }

    @Test
    public void savedConfigIsListedWithItsAccountAndServiceAccount() throws Exception {
        save("company", 200, 1);
        MultiCallConfig config = listed(200);
        assertEquals("company", config.getType());
        assertEquals("Rentedex West", config.getCompanyName());
        assertEquals("C200", config.getCompanyCode());
        assertEquals(Integer.valueOf(1), config.getState());
        assertEquals("jsh-" + manager.getCompanyUUID(200), config.getSystemAccount());
        assertNull(listed(100));
    }

    @Test
    public void viewGivesTheConfigWithItsAccount() throws Exception {
        save("company", 100, 1);
        MultiCallConfig viewed = (MultiCallConfig) launcher.call("multiCallManager", "viewConfig", String.valueOf(listed(100).getId()));
        assertEquals(Long.valueOf(100), viewed.getOrgAccountId());
        assertEquals("Rentedex East", viewed.getCompanyName());
    }

    @Test
    public void deleteHidesTheConfigAndSwitchesTheCompanyOffTillItIsSavedAgain() throws Exception {
        save("company", 100, 1);
        Long id = listed(100).getId();
        launcher.call("multiCallManager", "deleteConfigs", "[{\"id\":\"" + id + "\"}]");
        assertNull(listed(100));
        MultiCallConfig deleted = manager.viewConfig(id);
        assertEquals("1", deleted.getExtAttr1());
        assertEquals(Integer.valueOf(2), deleted.getState());
        String company = manager.getCompanyUUID(100);
        assertNull(MultiCallFactory.getInstance().inMeeting(company, "Wang Fang", "13800000001"));

        save("company", 100, 1);
        assertEquals(id, listed(100).getId());
        assertNotNull(MultiCallFactory.getInstance().inMeeting(company, "Wang Fang", "13800000001"));
    }

    @Test
    public void groupAndCompanyExcludeEachOtherAndAnAccountOpensOnce() throws Exception {
        save("company", 100, 1);
        try {
            save("group", 1, 1);
            fail("a group config beside a company config");
        } catch (BusinessException expected) {
            assertEquals("集团和公司类型不能同时存在", expected.getMessage());
        }
        try {
            save("company", 100, 1);
            fail("a second config of one account");
        } catch (BusinessException expected) {
            assertEquals("已开通账号的组织不能重复开通账号", expected.getMessage());
        }
    }

    @Test
    public void stateFollowsTheServiceAndTheButton() throws Exception {
        save("company", 100, 2);
        Map<?, ?> params = (Map<?, ?>) launcher.call("multiCallApi", "getConferenceCallParams");
        assertNull(params.get("meeting_url"));
        try {
            launcher.call("multiCallApi", "isShowMultiCallBtn");
            fail("the button of a closed config");
        } catch (BusinessException expected) {
            assertEquals("multicall.plugin.message.no", expected.getMessage());
        }

        launcher.call("multiCallManager", "saveConfig", "{\"id\":\"" + listed(100).getId() + "\",\"state\":\"1\"}");
        assertEquals(Boolean.TRUE, launcher.call("multiCallApi", "isShowMultiCallBtn"));
        params = (Map<?, ?>) launcher.call("multiCallApi", "getConferenceCallParams");
        String company = manager.getCompanyUUID(100);
        assertEquals(company, params.get("company_id"));
        assertEquals(md5(company + "*&*" + params.get("call_time")), params.get("signature"));
        assertTrue(String.valueOf(params.get("meeting_url")).contains(company));
        assertEquals(Boolean.TRUE, launcher.call("multiCallApi", "hasMultiCallConfigByAccountId"));
    }

    @Test
    public void ajaxInConferenceCallGivesTheMeetingOfTheSignedInMember() throws Exception {
        try {
            launcher.call("multiCallManager", "isInConferenceCall");
            fail("a meeting without a config");
        } catch (BusinessException expected) {
            assertEquals("multicall.plugin.message.no", expected.getMessage());
        }
        save("company", 100, 1);
        String url = (String) launcher.call("multiCallManager", "isInConferenceCall");
        assertTrue(url.contains(manager.getCompanyUUID(100)) && url.endsWith("user_phone=13800000001"));
    }

    @Test
    public void ssoSignsTheSignedInMemberOrSaysTheAccountHasNoConfig() throws Exception {
        save("company", 100, 1);
        Map<?, ?> model = model("multiCallSSO");
        String company = manager.getCompanyUUID(100);
        assertEquals(company, model.get("company_id"));
        assertEquals("Wang Fang", model.get("user_name"));
        assertEquals("13800000001", model.get("user_phone"));
        assertEquals(md5(company + "*&*" + model.get("call_time")), model.get("signature"));

        launcher.signIn("zhaoliu");
        assertEquals("当前公司未开通电话会议功能！", model("multiCallSSO").get("errorMsg"));
    }

    @Test
    public void conferenceCallGathersTheOtherValidMembersOfTheSummary() throws Exception {
        save("company", 100, 1);
        long[][] affairs = {{1001, 77, 2}, {1002, 77, 3}, {1002, 77, 4}, {1003, 77, 3}, {2001, 77, 1}, {2001, 78, 3}};
        for (int i = 0; i < affairs.length; i++) {
            affair(5000L + i, affairs[i][0], affairs[i][1], (int) affairs[i][2]);
        }
        Map<?, ?> model = model("launchConferenceCall", "summaryId=77");
        Map<?, ?> people = (Map<?, ?>) model.get("peopleMap");
        assertEquals(1, people.size());
        assertEquals("Zhang San", ((Map<?, ?>) people.get(1002L)).get("name"));
        assertEquals(listed(100).getSystemAccount(), model.get("systemAccount"));
        assertEquals("3", model.get("user_role"));
    }

    @Test
    public void conferenceCallUsesTheGroupConfigOrIsRefused() throws Exception {
        affair(5100L, 1001L, 77L, 2);
        try {
            model("launchConferenceCall", "summaryId=77");
            fail("a conference call without a config");
        } catch (BusinessException expected) {
            assertEquals("没有开通电话会议！", expected.getMessage());
        }
        save("group", 1, 1);
        assertEquals(manager.getCompanyUUID(1), model("launchConferenceCall", "summaryId=77").get("company_id"));
    }

    @Test
    public void conferenceCallOfASummaryTheMemberTakesNoPartInIsRefused() throws Exception {
        save("company", 100, 1);
        affair(5200L, 1002L, 77L, 3);
        try {
            model("launchConferenceCall", "summaryId=77");
            fail("the members of a summary that the signed-in member takes no part in");
        } catch (BusinessException expected) {
            assertEquals("无权访问该协同！", expected.getMessage());
        }
    }

    @Test
    public void listScreenShowsItsView() throws Exception {
        assertEquals("plugin/multicall/listConfig", ((Map<?, ?>) launcher.call("/multicall.do", "listConfig")).get("view"));
    }

    @Test
    public void pluginStartsOnlyWhereEnabledIsOne() throws Exception {
        assertEquals("started", launcher.getPlugins().get("multicall"));
        System.setProperty("multicall.enabled", "0");
        Launcher off = Launcher.start();
        try {
            assertTrue(off.getPlugins().get("multicall").startsWith("not started"));
            assertFalse(off.getContext().containsBean("multiCallManager"));
        } finally {
            System.clearProperty("multicall.enabled");
            off.getContext().close();
        }
    }

    @Test
    public void utilsSignAndUnescapeAsTheServiceDoes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MultiCallUtils.getMD5("abc".getBytes(StandardCharsets.UTF_8)));
        assertEquals("中文ok \\u4e2", MultiCallUtils.ascii2native("\\u4e2d\\u6587ok \\u4e2"));
    }
}
