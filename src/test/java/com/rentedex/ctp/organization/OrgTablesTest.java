package com.rentedex.ctp.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.cip.vo.ThirdpartyUserMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The apps' SQL and HQL over the organisation's tables, which the start fills from the organisation file. */
public class OrgTablesTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @After
    public void admin() throws Exception {
        System.clearProperty("resourceCodes.admin");
        launcher.signIn("admin");
    }

    @Test
    public void theMembersWithoutAThirdPartyMappingComeWithTheirLoginNamesAndCodes() throws Exception {
        FlipInfo page = (FlipInfo) launcher.call("thirdpartyUserMapperConfigManager", "listUserMapper", "{\"page\":1,\"size\":20}",
                "{\"registerId\":\"4901\",\"condition\":\"enableValue\",\"value\":\"0\"}");
        List<String> members = new ArrayList<String>();
        for (Object row : page.getData()) {
            ThirdpartyUserMapperVO vo = (ThirdpartyUserMapperVO) row;
            members.add(vo.getMemberId() + " " + vo.getMemberLoginName() + " " + vo.getMemberCode());
        }
        // Li Si (1003) is not valid
        assertEquals("[1001 admin E1001, 1002 zhangsan E1002, 1004 wangwu E1004, 2001 zhaoliu E2001, 2002 sunqi E2002]", members.toString());
    }

    @Test
    public void aMemberWhoIsNoAdministratorBindsOnlyHimself() throws Exception {
        String register = String.valueOf(launcher.call("registerManager", "saveRegister",
                "{\"id\":-1,\"appCode\":\"\",\"appName\":\"Own Binding\",\"accessMethod\":1,\"joinType\":1}"));
        launcher.call("portalConfigManager", "createOrUpdateThirdPortal", "{\"registerId\":\"" + register
                + "\",\"authenticationMode\":\"2\",\"pcPageUrl\":\"http://erp.example/home\",\"accessMethod\":\"0\"}");
        launcher.signIn("zhangsan");
        launcher.call("thirdpartyUserMapperConfigManager", "saveUserMapper", "{\"id\":\"-1\",\"memberId\":\"2001\",\"registerId\":\""
                + register + "\",\"thirdAccount\":\"zs\",\"cipUserPasswordLogin\":\"1\"}");
        assertEquals(0, ((ThirdpartyUserMapperVO) launcher.call("thirdpartyUserMapperConfigManager", "getThirdUserMapperVO", "2001", register)).getIsEnable());
        ThirdpartyUserMapperVO own = (ThirdpartyUserMapperVO) launcher.call("thirdpartyUserMapperConfigManager", "getThirdUserMapperVO", "1002", register);
        assertEquals(1, own.getIsEnable());
        // nor does another member take that binding over by its id
        launcher.signIn("zhaoliu");
        try {
            launcher.call("thirdpartyUserMapperConfigManager", "saveUserMapper", "{\"id\":\"" + own.getId() + "\",\"registerId\":\""
                    + register + "\",\"thirdAccount\":\"zl\",\"cipUserPasswordLogin\":\"1\"}");
            fail("another member's binding was saved");
        } catch (BusinessException e) {
            assertEquals(1, ((ThirdpartyUserMapperVO) launcher.call("thirdpartyUserMapperConfigManager", "getThirdUserMapperVO", "1002", register)).getIsEnable());
        }
    }

    @Test
    public void theBehaviourAnalysisOfAMemberReadsHisScoreRow() throws Exception {
        launcher.call("rptIndexScoreManager", "doIndexScore", "2019", "3", "false");
        System.setProperty("resourceCodes.admin", "F08_orgbehavioranalysis");
        String data = launcher.toJson(launcher.call("wfanalysisAjaxManager", "findBfaMemberData",
                "{\"page\":1,\"size\":20,\"params\":{\"rptYear\":\"2019\",\"rptMonth\":\"3\",\"orgId\":\"Member|1001\",\"queryType\":\"flipinfo\"}}"));
        assertTrue(data.contains("\"total\" : 1,") && data.contains("\"display\" : \"Wang Fang(Administration)\""));
    }

    @Test
    public void theLeadersWhoShareTheirScheduleAreListedByLevel() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        for (String login : new String[] { "admin", "zhaoliu" }) {
            launcher.signIn(login);
            launcher.call("calEventManager", "saveCalEventForM1", "{\"calEventID\":\"-1\",\"subject\":\"Leader day\",\"beginDate\":\"" + day
                    + " 09:00\",\"endDate\":\"" + day + " 10:00\",\"shareType\":8,\"tranMemberIds\":\"Account|100\"}");
        }
        launcher.signIn("zhangsan");
        ChessboardTemplete leaders = (ChessboardTemplete) launcher.call("leaderScheduleSection", "projection",
                "{\"columnsDimension\":\"level\",\"width\":\"5\"}");
        assertEquals("Wang Fang", leaders.getItems().get(0).getName());
        assertEquals("Zhao Liu", leaders.getItems().get(1).getName());
    }

    @Test
    public void theOthersPlansOfADepartmentAreThoseOfItsMembers() throws Exception {
        for (String login : new String[] { "admin", "zhaoliu" }) {
            launcher.signIn(login);
            launcher.call("planManager", "savePlan", "{\"id\":" + (4900 + login.length()) + ",\"title\":\"Plan of " + login
                    + "\",\"type\":\"2\",\"publishStatus\":\"2\",\"planStatus\":\"1\",\"startTime\":\"2026-12-14 00:00:00\",\"endTime\":"
                    + "\"2026-12-20 00:00:00\",\"planToMainUser\":\"Member|1002\"}", "{}");
        }
        launcher.signIn("zhangsan");
        String section = launcher.toJson(launcher.call("othersPlanSection", "projection", "{\"width\":\"40\",\"columnscount\":\"5\","
                + "\"designatedPersonnel_value\":\"person=[Department|101]&,x&,plantype=[2]&,reltype=[1,2,3]&,process=[0,1,2]\"}"));
        assertTrue(section.contains("Plan of admin"));
        assertFalse(section.contains("Plan of zhaoliu"));
    }
}
