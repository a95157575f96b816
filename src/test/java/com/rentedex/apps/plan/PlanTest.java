package com.rentedex.apps.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.handler.NewPlanCollDataHandler;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class PlanTest {

    private static final long WEEK = 5100000000000000001L;
    private static final long MONTH = 5100000000000000002L;

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] { "PlanRefRelation", "PlanSummary", "plan_relevant_user", "plan_info" }) {
            jdbc.update("delete from " + table);
        }
    }

    @After
    public void admin() throws Exception {
        System.clearProperty("resourceCodes.zhangsan");
        launcher.signIn("admin");
    }

    /** Wang Fang saves a published plan of this id and type; Zhang San reports on it, Wang Wu is told. */
    private void save(long id, String type, String start, String end, String map) throws Exception {
        launcher.call("planManager", "savePlan", "{\"id\":" + id + ",\"title\":\"Plan " + type + "\",\"type\":\"" + type
                + "\",\"publishStatus\":\"2\",\"planStatus\":\"1\",\"startTime\":\"" + start + " 00:00:00\",\"endTime\":\"" + end
                + " 00:00:00\",\"planToMainUser\":\"Member|1002\",\"planTellUser\":\"Member|1004\"}", map);
    }

    private static String ms(String day) throws Exception {
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
    }

    @SuppressWarnings("unchecked")
    private List<PlanBO> reported(String login) throws Exception {
        launcher.signIn(login);
        Response response = (Response) launcher.call("plansResource", "getPlanList", "2", "1", ms("2026-12-01"), ms("2026-12-31"));
        return (List<PlanBO>) response.getEntity();
    }

    @Test
    public void aSavedPlanReachesTheMemberItReportsToAndEndsAtTheEndOfItsLastDay() throws Exception {
        save(WEEK, "2", "2026-12-14", "2026-12-20", "{}");
        List<PlanBO> plans = reported("zhangsan");
        assertEquals(1, plans.size());
        assertEquals("2026-12-20 23:59:59", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(plans.get(0).getEndTime()));
        assertEquals(2, plans.get(0).getProcess()); // not replied yet
        assertTrue(reported("wangwu").isEmpty()); // he is told, not reported to
        launcher.signIn("admin");
        FlipInfo mine = (FlipInfo) launcher.call("planManager", "getMyPlan", "{\"page\":1,\"size\":20}",
                "{\"planType\":\"2\",\"userType\":\"4\",\"startTime\":\"2026-12-01 00:00:00\",\"endTime\":\"2026-12-31 23:59:59\"}");
        assertEquals(1, mine.getTotal());
        assertEquals("yes", launcher.call("planManager", "isPlanRepeated", "{\"id\":9,\"type\":\"2\",\"startTime\":\"2026-12-14 00:00:00\",\"endTime\":\"2026-12-20 00:00:00\"}"));
        assertEquals("false", launcher.call("planManager", "isPlanRepeated", "{\"id\":9,\"type\":\"2\",\"startTime\":\"2026-12-21 00:00:00\",\"endTime\":\"2026-12-27 00:00:00\"}"));
    }

    /** The host's access check of the signed-in member on this plan, which the plan's SecurityControl answers. */
    private boolean licit(final long planId) {
        return new TransactionTemplate((HibernateTransactionManager) launcher.getContext().getBean("transactionManager")).execute(
                status -> SecurityCheck.isLicit(new SecurityCheckParam(ApplicationCategoryEnum.plan, AppContext.getCurrentUser(), planId)));
    }

    @Test
    public void onlyThePlansMembersSeeIt() throws Exception {
        save(WEEK, "2", "2026-12-14", "2026-12-20", "{}");
        launcher.signIn("zhangsan");
        assertEquals("Plan 2", ((PlanBO) ((Response) launcher.call("planResource", "getPlanById", String.valueOf(WEEK))).getEntity()).getTitle());
        assertNull(((Response) launcher.call("planResource", "getPlanById", "42")).getEntity());
        assertFalse(licit(WEEK)); // without the plan menu
        System.setProperty("resourceCodes.zhangsan", "F02_planListHome");
        assertTrue(licit(WEEK));
        assertFalse(licit(42L));
        assertEquals(false, launcher.call("planApi", "hasViewPermission", "2001", String.valueOf(WEEK)));
    }

    @Test
    public void statusSummaryAndReply() throws Exception {
        save(WEEK, "2", "2026-12-14", "2026-12-20", "{}");
        launcher.call("/plan/plan.do", "changeStatus", "_json_params={\"planId\":\"" + WEEK + "\",\"rate\":\"40\",\"planStatus\":\"2\"}");
        Map<String, Object> row = jdbc.queryForMap("select finishRatio, planStatus from plan_info where id = ?", WEEK);
        assertEquals(40f, ((Number) row.get("FINISHRATIO")).floatValue(), 0f);
        assertEquals("2", row.get("PLANSTATUS"));
        Response summary = (Response) launcher.call("planResource", "savePlanSummary", "{\"planId\":" + WEEK + ",\"summaryText\":\"Half done\"}");
        assertEquals("true", summary.getEntity());
        assertEquals("false", ((Response) launcher.call("planResource", "savePlanSummary", "{\"planId\":42}")).getEntity());
        assertEquals(1, ((List<?>) launcher.call("planManager", "getPlanSummarys", String.valueOf(WEEK))).size());
        launcher.signIn("zhangsan");
        launcher.call("planResource", "savePlanReply", "{\"moduleId\":" + WEEK + ",\"content\":\"Agreed\"}");
        assertEquals(1, reported("zhangsan").get(0).getProcess());
    }

    private FlipInfo commentedOn(String member) throws Exception {
        StringBuilder params = new StringBuilder("{\"processTimeScope\":\"2000-01-01~2099-12-31\",\"refUserId\":\"" + member + "\"");
        for (String key : new String[] { "id", "creatorId", "planType", "refAccountId", "refDepartmentId", "refProjectId", "title",
                "startTimeScope", "endTimeScope", "createTimeScope", "status", "planStatus", "process", "refType" }) {
            params.append(",\"").append(key).append("\":\"\"");
        }
        return (FlipInfo) launcher.call("planManager", "getListByConditions", "{\"page\":1,\"size\":20}", params.append('}').toString());
    }

    @Test
    public void aSearchByCommentTimeFindsOnlyThePlansTheMemberCommentedOn() throws Exception {
        save(WEEK, "2", "2026-12-14", "2026-12-20", "{}");
        launcher.signIn("zhangsan");
        launcher.call("planResource", "savePlanReply", "{\"moduleId\":" + WEEK + ",\"moduleType\":5,\"pid\":0,\"content\":\"Agreed\"}");
        assertTrue(commentedOn("1002").getTotal() > 0);
        assertEquals(0, commentedOn("1004").getTotal()); // he wrote no comment
    }

    @Test
    public void aPlanThatRefersToAnotherIsFoundFromIt() throws Exception {
        save(WEEK, "2", "2026-12-14", "2026-12-20", "{}");
        save(MONTH, "3", "2026-12-01", "2026-12-31", "{\"isRelation\":\"1\",\"allData\":[{\"id\":\"" + WEEK + "\",\"type\":\"myPlan\",\"sourceid\":\""
                + WEEK + "\",\"sourceCreator\":\"1001\"}],\"allDatas\":[{\"recordId\":\"777\"}]}");
        FlipInfo refs = (FlipInfo) launcher.call("planRefRelationManager", "getRefBySourceId", "{\"page\":1,\"size\":10}", String.valueOf(WEEK));
        assertEquals(1, refs.getData().size());
        assertEquals(MONTH, ((PlanBO) refs.getData().get(0)).getId().longValue());
    }

    @Test
    public void theSectionsAndTheForwardingHandlerShowThePlan() throws Exception {
        save(WEEK, "2", "2026-12-14", "2026-12-20", "{}");
        MultiRowVariableColumnTemplete mine = (MultiRowVariableColumnTemplete) launcher.call("myPlanSection", "projection",
                "{\"width\":\"40\",\"columnscount\":\"5\"}");
        assertEquals(1, mine.getRows().size());
        launcher.signIn("zhangsan");
        MultiRowVariableColumnTemplete others = (MultiRowVariableColumnTemplete) launcher.call("othersPlanSection", "projection",
                "{\"width\":\"40\",\"columnscount\":\"5\"}");
        assertEquals(1, others.getRows().size());
        NewPlanCollDataHandler handler = (NewPlanCollDataHandler) launcher.getContext().getBean("newPlanCollDataHandler");
        assertEquals("Plan 2", handler.getSubject(handler.getParams(String.valueOf(WEEK), "")));
    }

    @Test
    public void theMessageFilterPassesTheChosenPlanTypes() throws Exception {
        assertEquals(true, launcher.call("userMessageFilterImplPlan", "doFilter", "null", "1", "[\"2\"]", "[2]"));
        assertEquals(false, launcher.call("userMessageFilterImplPlan", "doFilter", "null", "1", "[\"2\"]", "[3]"));
        assertEquals(true, launcher.call("userMessageFilterImplPlan", "doFilter", "null", "1", "[\"ALL\"]", "[3]"));
        assertFalse((Boolean) launcher.call("userMessageFilterImplPlan", "doFilter", "null", "1", "[]", "[2]"));
    }
}
