package com.rentedex.apps.elearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.apps.elearning.bo.AuthVo;
import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dingding.util.DingTalkEncryptor;
import com.rentedex.apps.elearning.po.ElearningLog;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.ElearningServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class ElearningTest {

    private static final String EVENT = "com.rentedex.ctp.organization.event.";

    private Launcher launcher;
    private ElearningServer platform;
    private JdbcTemplate jdbc;

    /** The grants of earlier tests are withdrawn (and their users with them), and what other parts' events took off the
     *  platform is synced again by hand, so that each test starts from the synced organisation. */
    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        platform = Started.elearning();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        List<String> grants = jdbc.queryForList("select cast(id as varchar) from ElearningAuth", String.class);
        if (!grants.isEmpty()) {
            launcher.call("authElearningManager", "deleteAuths", new ObjectMapper().writeValueAsString(grants));
        }
        jdbc.update("delete from ElearningLog");
        assertEquals(Boolean.TRUE, launcher.call("synOrgManager", "doManualSyn"));
    }

    private Object page(String bean, String method, String params) throws Exception {
        return ((FlipInfo) launcher.call(bean, method, "{\"page\":1,\"size\":20}", params)).getData();
    }

    private void grant(String hiden) throws Exception {
        assertEquals("", launcher.call("/elearning.do", "saveAuthDetail", "_json_params={\"id\":\"\",\"hiden\":\"" + hiden + "\"}"));
    }

    private static String get(String url) throws Exception {
        return IOUtils.toString(new URL(url), StandardCharsets.UTF_8);
    }

    @Test
    public void startSyncedTheOrganisationAndTheScreensOpen() throws Exception {
        assertEquals("0", platform.departments.get("200").get("parentid"));
        assertEquals("200", platform.departments.get("201").get("parentid"));
        assertEquals("Salesman(Rentedex West)", platform.posts.get("401").get("postname"));
        assertEquals("Staff", platform.tags.get("411").get("tagname"));
        assertEquals("apps/elearning/index", ((Map<?, ?>) launcher.call("/elearning.do", "index")).get("view"));
    }

    @Test
    public void grantSyncsTheMembersAndWithdrawingItTakesThemOff() throws Exception {
        grant("Level|311");
        assertEquals("Wang Fang", platform.users.get("admin").get("name"));
        assertEquals("[\"102\"]", new ObjectMapper().writeValueAsString(platform.users.get("wangwu").get("department")));
        AuthVo listed = (AuthVo) ((List<?>) page("authElearningManager", "getAuthList", "{}")).get(0);
        assertEquals("Staff", listed.getName());
        assertEquals("Level|311", listed.getHiden());
        assertEquals("311", launcher.call("authElearningManager", "checkAuthExist", "Level|311,Post|301"));
        Map<?, ?> detail = (Map<?, ?>) launcher.call("/elearning.do", "authDetail", "authId=" + listed.getId(), "isView=true");
        assertEquals("Level|311", ((AuthVo) ((Map<?, ?>) detail.get("request")).get("ffauthTable")).getHiden());

        grant("Member|1004");
        launcher.call("authElearningManager", "deleteAuths", "[\"" + listed.getId() + "\"]");
        assertNull(platform.users.get("admin"));
        assertTrue("still granted one by one", platform.users.containsKey("wangwu"));
        assertEquals("", launcher.call("authElearningManager", "checkAuthExist", "Level|311"));
    }

    @Test
    public void singleSignOnLinkSignsTheSyncedMemberIn() throws Exception {
        grant("Member|1004");
        String link = (String) launcher.call("/elearning.do", "pcRedirect", "login=wangwu", "redirect_uri=%2Fcourse%2F7");
        Map<?, ?> signedIn = new ObjectMapper().readValue(get(link.substring("redirect:".length())), Map.class);
        assertEquals("wangwu", signedIn.get("userid"));
        assertEquals("/course/7", signedIn.get("redirect_uri"));
        Map<?, ?> m3 = (Map<?, ?>) ((Map<?, ?>) launcher.call("/elearning.do", "m3Redirect", "login=zhangsan", "redirect_uri=%2Fh5")).get("model");
        assertEquals("60111", new ObjectMapper().readValue(get((String) m3.get("m3url")), Map.class).get("errcode"));
    }

    @Test
    public void pushedMessageIsCheckedAndAnsweredEncrypted() throws Exception {
        List<String> parameters = new ArrayList<String>();
        for (Map.Entry<String, String> parameter : platform.push("{\"eventType\":\"check_url\"}").entrySet()) {
            parameters.add(parameter.getKey() + "=" + parameter.getValue());
        }
        parameters.add(0, "message");
        parameters.add(0, "/elearning.do");
        Map<?, ?> answer = new ObjectMapper().readValue((String) launcher.call(parameters.toArray(new String[0])), Map.class);
        DingTalkEncryptor encryptor = new DingTalkEncryptor(Constants.TOKEN, Constants.AES_KEY, Constants.CORP_ID);
        assertEquals("success", encryptor.getDecryptMsg((String) answer.get("msg_signature"), (String) answer.get("timeStamp"),
                (String) answer.get("nonce"), (String) answer.get("encrypt")));

        parameters.set(2, "signature=x" + parameters.get(2).substring("signature=".length() + 1));
        try {
            launcher.call(parameters.toArray(new String[0]));
            fail("a message with a wrong signature");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("signature mismatch"));
        }
    }

    @Test
    public void organisationEventsReachThePlatform() throws Exception {
        launcher.call("event", EVENT + "AddDepartmentEvent", "dept={\"id\":103,\"name\":\"Library\",\"orgAccountId\":100,\"superior\":101}");
        assertEquals("101", platform.departments.get("103").get("parentid"));
        launcher.call("event", EVENT + "DeleteDepartmentEvent", "dept={\"id\":103,\"name\":\"Library\",\"orgAccountId\":100}");
        assertFalse(platform.departments.containsKey("103"));

        launcher.call("event", EVENT + "AddPostEvent", "post={\"id\":305,\"name\":\"Driver\",\"orgAccountId\":200}");
        assertEquals("Driver(Rentedex West)", platform.posts.get("305").get("postname"));
        launcher.call("event", EVENT + "UpdateLevelEvent", "level={\"id\":411,\"name\":\"Senior\",\"orgAccountId\":200}",
                "oldLevel={\"id\":411,\"name\":\"Staff\",\"orgAccountId\":200}");
        assertEquals("Senior", platform.tags.get("411").get("tagname"));
        launcher.call("event", EVENT + "UpdateAccountEvent", "account={\"id\":200,\"name\":\"West\"}", "oldAccount={\"id\":200,\"name\":\"Rentedex West\"}");
        assertEquals("West", platform.departments.get("200").get("name"));
        assertEquals("Salesman(West)", platform.posts.get("401").get("postname"));
        launcher.call("event", EVENT + "UpdateAccountEvent", "account={\"id\":200,\"name\":\"Rentedex West\"}", "oldAccount={\"id\":200,\"name\":\"West\"}");
        launcher.call("event", EVENT + "UpdateLevelEvent", "level={\"id\":411,\"name\":\"Staff\",\"orgAccountId\":200}",
                "oldLevel={\"id\":411,\"name\":\"Senior\",\"orgAccountId\":200}");
    }

    @Test
    public void memberOfAGrantedDepartmentComesAndGoesWithTheEvents() throws Exception {
        grant("Department|101");
        String member = "member={\"id\":1010,\"loginName\":\"newbie\",\"name\":\"New\",\"orgAccountId\":100,\"orgDepartmentId\":101,"
                + "\"orgPostId\":301,\"orgLevelId\":311";
        launcher.call("event", EVENT + "AddMemberEvent", member + ",\"isLoginable\":false}");
        assertFalse("may not sign in", platform.users.containsKey("newbie"));
        launcher.call("event", EVENT + "AddMemberEvent", member + "}");
        assertEquals("New", platform.users.get("newbie").get("name"));
        launcher.call("event", EVENT + "DeleteMemberEvent", member + "}");
        assertFalse(platform.users.containsKey("newbie"));
    }

    @Test
    public void disabledMemberIsDisabledOnThePlatformAndKeepsOneGrantRow() throws Exception {
        grant("Department|101");
        String member = "{\"id\":1011,\"loginName\":\"temp\",\"name\":\"Temp\",\"orgAccountId\":100,\"orgDepartmentId\":101,"
                + "\"orgPostId\":301,\"orgLevelId\":311";
        launcher.call("event", EVENT + "AddMemberEvent", "member=" + member + "}");
        launcher.call("event", EVENT + "UpdateMemberEvent", "member=" + member + ",\"enabled\":false}", "oldMember=" + member + "}");
        assertEquals("1", platform.users.get("temp").get("disabled"));
        assertEquals(1, jdbc.queryForObject("select count(*) from ElearningAuthDetail where relId = 1011", Integer.class).intValue());
        launcher.call("event", EVENT + "DeleteMemberEvent", "member=" + member + "}");
    }

    @Test
    public void memberWithAChineseLoginNameIsTakenOffThePlatform() throws Exception {
        grant("Department|101");
        String member = "member={\"id\":1012,\"loginName\":\"李雷\",\"name\":\"Li Lei\",\"orgAccountId\":100,\"orgDepartmentId\":101,"
                + "\"orgPostId\":301,\"orgLevelId\":311}";
        launcher.call("event", EVENT + "AddMemberEvent", member);
        assertEquals("Li Lei", platform.users.get("李雷").get("name"));
        launcher.call("event", EVENT + "DeleteMemberEvent", member);
        assertFalse(platform.users.containsKey("李雷"));
    }

    @Test
    public void messageSectionNamesItselfByThePreference() throws Exception {
        assertEquals("Courses", launcher.call("elearningMessageSection", "getName", "{\"columnsName\":\"Courses\"}"));
        assertEquals(10, launcher.call("elearningMessageSection", "getTotal", "{\"columnscount\":\"-5\"}"));
        MultiRowVariableColumnTemplete shown = (MultiRowVariableColumnTemplete) launcher.call("elearningMessageSection", "projection", "{}");
        assertTrue(shown.getRows().isEmpty());
    }

    @Test
    public void failedSyncIsLoggedWithThePlatformsCodeAndLogsCanBeFilteredAndDeleted() throws Exception {
        launcher.call("event", EVENT + "DeleteDepartmentEvent", "dept={\"id\":101,\"name\":\"Administration\",\"orgAccountId\":100}");
        assertTrue("a department that still holds departments stays", platform.departments.containsKey("101"));
        List<?> failed = (List<?>) page("synOrgManager", "getLogsList", "{\"searchResult\":\"1\"}");
        ElearningLog log = (ElearningLog) failed.get(0);
        assertEquals("Administration", log.getName());
        assertEquals("60005", log.getErrCode());
        assertEquals(1, ((List<?>) page("synOrgManager", "getLogsList", "{\"searchName\":\"Admin\"}")).size());
        launcher.call("synOrgManager", "deleteLogs", "[\"" + log.getId() + "\"]");
        assertTrue(((List<?>) page("synOrgManager", "getLogsList", "{\"searchResult\":\"1\"}")).isEmpty());
    }
}
