package com.rentedex.apps.vjoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.metadata.manager.MetadataColumnManager;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.manager.JoinAccountCustomerFieldInfoManager;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MDetailsTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MIndicatorTemplete;
import com.rentedex.ctp.rest.util.ImportMessage;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.stubs.VjoinServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The joined platform (V-Join): its organisation's REST resources, desk, settings, sections and message pipeline. The
 *  platform's account 300 is made for each test and taken out of the organisation after it. */
public class VjoinTest {

    private static final String ACCOUNT = "300";

    private Launcher launcher;
    private OrgManager orgManager;
    private JoinOrgManagerDirect join;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        orgManager = (OrgManager) launcher.getContext().getBean("orgManager");
        join = (JoinOrgManagerDirect) launcher.getContext().getBean("joinOrgManagerDirect");
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from ctp_rest_user");
        OrganizationMessage added = (OrganizationMessage) entity("joinAccountResource", "addAccount",
                "{\"id\":\"" + ACCOUNT + "\",\"name\":\"Rentedex V-Join\",\"shortName\":\"V-Join\",\"loginName\":\"vj-admin\",\"password\":\"Vj-2024\"}");
        assertTrue(added.isSuccess());
    }

    @After
    public void removeAccount() throws Exception {
        Long account = Long.valueOf(ACCOUNT);
        List<V3xOrgEntity> made = new ArrayList<V3xOrgEntity>(orgManager.getAllMembers(account, false));
        made.addAll(orgManager.getAllDepartments(account));
        made.addAll(orgManager.getAllPosts(account));
        made.addAll(orgManager.getAllRoles(account));
        made.add(orgManager.getAccountById(account));
        for (V3xOrgEntity entity : made) {
            orgManager.removeEntity(entity);
        }
        PortalApi portalApi = (PortalApi) launcher.getContext().getBean("portalApi");
        List<String> spaces = new ArrayList<String>();
        for (boolean mobile : new boolean[] {false, true}) {
            for (PortalSpaceFix space : portalApi.getSpaceFixForVjoin(account, "", mobile)) {
                spaces.add(space.getId().toString());
            }
        }
        portalApi.deleteSpaceByIds(spaces, ACCOUNT, null);
    }

    private Object entity(String bean, String method, String... values) throws Exception {
        return ((Response) launcher.call(args(bean, method, values))).getEntity();
    }

    private static String[] args(String bean, String method, String... values) {
        String[] args = new String[values.length + 2];
        args[0] = bean;
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return args;
    }

    private Map<?, ?> handled(String controller, String handler, String... parameters) throws Exception {
        return (Map<?, ?>) launcher.call(args(controller, handler, parameters));
    }

    /** An outside unit of the platform's account, with its administrator; its id. */
    private String addUnit(String name) throws Exception {
        ImportMessage added = (ImportMessage) entity("joinDepartmentResource", "addUnit", "{\"name\":\"" + name + "\",\"superior\":\"" + ACCOUNT
                + "\",\"orgAccountId\":\"" + ACCOUNT + "\",\"adminLoginName\":\"" + name.toLowerCase().replace(' ', '.')
                + "\",\"adminName\":\"Admin of " + name + "\",\"adminPassword\":\"Pw-1\"}");
        assertTrue(added.isSuccess());
        return added.getMsgInfos().get(0).getEnt().getId().toString();
    }

    private String addPost(String name) throws Exception {
        OrganizationMessage added = (OrganizationMessage) entity("joinPostResource", "addPost", "{\"orgAccountId\":\"" + ACCOUNT + "\",\"name\":\"" + name + "\"}");
        return added.getSuccessMsgs().isEmpty() ? null : added.getSuccessMsgs().get(0).getEnt().getId().toString();
    }

    private ImportMessage addMember(String unit, String post, String loginName, String telNumber) throws Exception {
        return (ImportMessage) entity("joinMemberResource", "addMember", "{\"name\":\"Chen Hai\",\"orgAccountId\":\"" + ACCOUNT + "\",\"orgDepartmentId\":\""
                + unit + "\",\"orgPostId\":\"" + post + "\",\"loginName\":\"" + loginName + "\",\"password\":\"Ch-1\",\"telNumber\":\"" + telNumber + "\"}");
    }

    @Test
    public void accountComesWithItsRolesAndSpacesOnceAndTheLicenceGrantsNoSeat() throws Exception {
        assertEquals("VjoinStaff", join.getRoleByCode("VjoinStaff", 300L).getCode());
        assertEquals(3, orgManager.getAllRoles(300L).size());
        assertEquals(1, ((PortalApi) launcher.getContext().getBean("portalApi")).getSpaceFixForVjoin(300L, "", false).size());
        OrganizationMessage again = (OrganizationMessage) entity("joinAccountResource", "addAccount",
                "{\"id\":\"301\",\"name\":\"Other\",\"shortName\":\"O\",\"loginName\":\"o-admin\",\"password\":\"x\"}");
        assertEquals("V5只能配置一个V-Join", again.getErrorMsgInfos().get(0).getMsgInfo());
        assertEquals("0", ((Map<?, ?>) entity("joinAccountResource", "getProductInfo")).get("value"));
    }

    @Test
    public void unitIsKeptWithItsAdministratorAndNeedsAName() throws Exception {
        String unit = addUnit("Harbour Logistics");
        Map<?, ?> info = (Map<?, ?>) entity("joinDepartmentResource", "getDepartmentInfo", unit);
        assertEquals("Harbour Logistics", info.get("name"));
        assertEquals("Rentedex V-Join", info.get("superiorName"));
        assertEquals("harbour.logistics", info.get("adminLoginName"));
        FlipInfo units = (FlipInfo) entity("joinDepartmentResource", "getUnitList", "{\"parentId\":\"" + ACCOUNT + "\"}");
        assertEquals(1, units.getTotal());
        ImportMessage nameless = (ImportMessage) entity("joinDepartmentResource", "addUnit", "{\"superior\":\"" + ACCOUNT + "\"}");
        assertEquals("名称不能为空!", nameless.getMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void newLoginNameWithThePasswordPlaceholderKeepsThePassword() throws Exception {
        String unit = addUnit("Harbour Logistics");
        String post = addPost("Liaison");
        Long member = addMember(unit, post, "chen.hai", "13700000001").getMsgInfos().get(0).getEnt().getId();
        entity("joinMemberResource", "updateMember", "{\"id\":\"" + member + "\",\"name\":\"Chen Hai\",\"orgAccountId\":\"" + ACCOUNT
                + "\",\"orgDepartmentId\":\"" + unit + "\",\"orgPostId\":\"" + post + "\",\"loginName\":\"chen.h\",\"password\":\"~`@%^*#?\"}");
        entity("joinDepartmentResource", "updateUnit", "{\"id\":\"" + unit + "\",\"name\":\"Harbour Logistics\",\"superior\":\"" + ACCOUNT + "\",\"orgAccountId\":\""
                + ACCOUNT + "\",\"adminLoginName\":\"harbour\",\"adminName\":\"Admin of Harbour Logistics\",\"adminPassword\":\"~`@%^*#?\"}");
        assertEquals("Ch-1", orgManager.getMemberById(member).getPassword());
        assertEquals("Pw-1", join.getSubAdmin(Long.valueOf(unit)).getPassword());
    }

    @Test
    public void memberIsCheckedThenShownWithUnitAndPost() throws Exception {
        String unit = addUnit("Harbour Logistics");
        String post = addPost("Liaison");
        assertEquals("数据 12345 的 电话号码格式错误!", addMember(unit, post, "chen.hai", "12345").getMsgInfos().get(0).getMsgInfo());
        ImportMessage added = addMember(unit, post, "chen.hai", "13700000001");
        assertTrue(added.isSuccess());
        Map<?, ?> info = (Map<?, ?>) entity("joinMemberResource", "getMemberInfo", added.getMsgInfos().get(0).getEnt().getId().toString());
        assertEquals("Harbour Logistics", info.get("orgDepartmentName"));
        assertEquals("Liaison", info.get("orgPostName"));
        assertEquals("chen.hai", info.get("loginName"));
        // the outside members of the account that the people chooser lists: the platform's administrator and Chen Hai,
        // not the unit's administrator
        String json = (String) launcher.call("selectPeoplePanel4JoinMember", "getJsonString", "1001", ACCOUNT, "");
        org.json.JSONArray listed = new org.json.JSONArray(json);
        assertEquals(2, listed.length());
        assertTrue(listed.toString().contains("\"N\":\"Chen Hai\"") && listed.toString().contains("\"N\":\"V-Join管理员\""));
    }

    @Test
    public void postsAreListedByNameAndNeedOne() throws Exception {
        addPost("Liaison");
        addPost("Driver");
        FlipInfo listed = (FlipInfo) entity("joinPostResource", "getAccountList",
                "{\"orgAccountId\":\"" + ACCOUNT + "\",\"condition\":\"name\",\"feildvalue\":\"Lia\"}");
        assertEquals(1, listed.getTotal());
        assertEquals("Liaison", ((Map<?, ?>) listed.getData().get(0)).get("name"));
        OrganizationMessage blank = (OrganizationMessage) entity("joinPostResource", "addPost", "{\"orgAccountId\":\"" + ACCOUNT + "\"}");
        assertEquals("岗位名称不能为空!", blank.getErrorMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void renamedPostIsRecordedWithItsOldName() throws Exception {
        Long post = Long.valueOf(addPost("Mooring Gang"));
        entity("joinPostResource", "updatePost", "{\"id\":\"" + post + "\",\"name\":\"Mooring Crew\"}");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        assertEquals("[{OLDVALUE=Mooring Gang, NEWVALUE=Mooring Crew}]",
                jdbc.queryForList("select oldValue, newValue from AIOrgChangeRecord where newId = ?", post).toString());
        jdbc.update("delete from AIOrgChangeRecord where newId = ?", post);
    }

    @Test
    public void unitRolesAreListedAndPresetRolesStay() throws Exception {
        entity("joinRoleResource", "addUnitRole", "{\"orgAccountId\":\"" + ACCOUNT + "\",\"name\":\"Liaison manager\"}");
        entity("joinRoleResource", "addAccountRole", "{\"orgAccountId\":\"" + ACCOUNT + "\",\"name\":\"Account keeper\"}");
        FlipInfo unitRoles = (FlipInfo) entity("joinRoleResource", "getUnitList", "{\"orgAccountId\":\"" + ACCOUNT + "\"}");
        List<Object> names = new ArrayList<Object>();
        for (Object role : unitRoles.getData()) {
            names.add(((Map<?, ?>) role).get("name"));
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("Liaison manager") && names.contains("机构负责人"));
        OrganizationMessage duplicate = (OrganizationMessage) entity("joinRoleResource", "addUnitRole",
                "{\"orgAccountId\":\"" + ACCOUNT + "\",\"name\":\"Liaison manager\"}");
        assertFalse(duplicate.isSuccess());
        String staff = join.getRoleByCode("VjoinStaff", 300L).getId().toString();
        OrganizationMessage removed = (OrganizationMessage) entity("joinRoleResource", "deleteRole", "[" + staff + "]");
        assertEquals("vjoin人员：系统预制的角色不可删除！", removed.getErrorMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void customPropertyKeepsOrganisationValuesUntilSwitchedOff() throws Exception {
        OrganizationMessage added = (OrganizationMessage) entity("joinMetadataDepartmentResource", "addColumn",
                "{\"column_label\":\"Licence no\",\"column_type\":\"0\",\"normal_rd\":\"1\",\"orgAccountId\":\"" + ACCOUNT + "\"}");
        assertTrue(added.isSuccess());
        FlipInfo columns = (FlipInfo) entity("joinMetadataDepartmentResource", "getColumnList", "{\"orgAccountId\":\"" + ACCOUNT + "\"}");
        Map<?, ?> column = null;
        for (Object listed : columns.getData()) {
            column = "Licence no".equals(((Map<?, ?>) listed).get("column_label")) ? (Map<?, ?>) listed : column;
        }
        String id = (String) column.get("column_id");
        ImportMessage organisation = (ImportMessage) entity("joinDepartmentResource", "addAccount", "{\"name\":\"Supplier Association\",\"superior\":\""
                + ACCOUNT + "\",\"orgAccountId\":\"" + ACCOUNT + "\",\"customerProperties\":{\"" + id + "\":\"LIC-77\"}}");
        Long department = organisation.getMsgInfos().get(0).getEnt().getId();
        JoinAccountCustomerFieldInfoManager values = (JoinAccountCustomerFieldInfoManager) AppContext.getBean("joinAccountCustomerFieldInfoManager");
        java.lang.reflect.Method value = values.getGetMethod(((MetadataColumnManager) AppContext.getBean("metadataColumnManager"))
                .getCtpMetadataColumnById(Long.valueOf(id)).getColumnName());
        assertEquals("LIC-77", value.invoke(values.getByDepartmentId(department)));
        entity("joinMetadataDepartmentResource", "updateColumn", "{\"column_id\":\"" + id + "\",\"normal_rd\":\"0\",\"orgAccountId\":\"" + ACCOUNT + "\"}");
        assertNull(value.invoke(values.getByDepartmentId(department)));
        OrganizationMessage untyped = (OrganizationMessage) entity("joinMetadataDepartmentResource", "addColumn",
                "{\"column_label\":\"Rank\",\"normal_rd\":\"1\",\"orgAccountId\":\"" + ACCOUNT + "\"}");
        assertEquals("属性类型 不能为空!", untyped.getErrorMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void portalListsTheDesksAndTheLoginPageHotSpots() throws Exception {
        FlipInfo spaces = (FlipInfo) entity("joinPortalResource", "getSpaceList", "{\"accountId\":\"100\",\"category\":\"pc\",\"pageNo\":\"1\"}");
        Map<?, ?> desk = (Map<?, ?>) spaces.getData().get(0);
        assertEquals("V-Join desk", desk.get("name"));
        assertEquals("预置信息门户", desk.get("spaceTypeStr"));
        assertEquals("", launcher.call("joinPortalManager", "saveLoginDesigner", "{\"templateId\":\"1\",\"icp\":\"ICP-0001\"}"));
        String hotspots = (String) entity("joinPortalResource", "loadLoginSetting", "100");
        assertEquals("ICP-0001", new org.json.JSONArray(hotspots).getJSONObject(0).getString("hotspotvalue"));
        assertEquals(1L, ((Map<?, ?>) handled("/vjoin/portal.do", "loginDesigner").get("model")).get("templateId"));
    }

    @Test
    public void desksMenusLeaveOutDiscussionsAndOpenFlowsInTheMainFrame() throws Exception {
        JSONObject menus = new JSONObject((String) launcher.call("joinPortalManager", "getMenus", "vjoinpc_100"));
        assertEquals(3, menus.getJSONArray("data").length());
        JSONObject culture = menus.getJSONArray("data").getJSONObject(2);
        assertEquals(2, culture.getJSONArray("items").length());
        assertEquals("/collaboration/collaboration.do?method=listPending",
                menus.getJSONArray("data").getJSONObject(0).getJSONArray("items").getJSONObject(3).getString("url"));
    }

    @Test
    public void messagesForOutsideMembersArePushedToThePlatform() throws Exception {
        VjoinServer platform = VjoinServer.start(0);
        try {
            Map<?, ?> saved = (Map<?, ?>) launcher.call("joinURLResource", "addAccount", "http://localhost:" + platform.getPort());
            assertEquals("0", saved.get("state"));
            String outside = "{\"id\":3201,\"name\":\"Chen Hai\",\"externalType\":1}";
            String inside = "{\"id\":1002,\"name\":\"Zhang San\",\"externalType\":0}";
            launcher.call("vjoinMessagePipeline", "invoke", "[{\"category\":1,\"content\":\"Approve the order\",\"linkType\":\"message.link.col.pending\","
                    + "\"referenceId\":9301,\"receiverMember\":" + outside + ",\"senderMember\":" + inside + ",\"createDate\":\"2024-05-07 09:00:00\"},"
                    + "{\"category\":1,\"content\":\"Internal\",\"receiverMember\":" + inside + ",\"senderMember\":" + inside + "}]");
            assertEquals(1, platform.getReceived().size());
            JSONObject pushed = platform.getReceived().get(0);
            assertEquals("3201", pushed.getString("R"));
            assertTrue(pushed.getString("U").contains("viewh5Message"));
        } finally {
            platform.stop();
            launcher.call("joinURLResource", "addAccount", "");
        }
    }

    @Test
    public void settingsMakeOneRestAccountAndOpenTheAccounts() throws Exception {
        String user = "{\"userName\":\"V-Join\",\"loginName\":\"vjoin-rest\",\"passWord\":\"Pw-1\",\"enabled\":1}";
        String save = "{\"acc\":\"{\\\"accountId\\\":\\\"Account|100,Account|200\\\"}\",\"user\":" + JSONObject.quote(user) + "}";
        assertEquals(Boolean.TRUE, ((Map<?, ?>) launcher.call("joinSettingManager", "saveSysSeting", save)).get("success"));
        assertEquals("已存在rest用户", ((Map<?, ?>) launcher.call("joinSettingManager", "saveSysSeting", save)).get("msg"));
        Map<?, ?> model = (Map<?, ?>) handled("/vjoin/setting.do", "index").get("model");
        assertEquals("Account|100,Account|200", model.get("accountId"));
        assertEquals(Boolean.FALSE, model.get("isCreate"));
        assertEquals(Long.valueOf(100), com.rentedex.ctp.organization.dao.OrgHelper.getVJoinAllowAccount());
    }

    @Test
    public void controllersKeepOnlyWebAddressesAndListFormBindings() throws Exception {
        assertEquals("vjoin/enum/bindEnum4Vjoin", handled("/vjoin/enum.do", "bindEnum4Vjoin").get("view"));
        assertFalse(((Map<?, ?>) handled("/vjoin/portal.do", "redirect", "url=javascript:alert(1)").get("model")).containsKey("url"));
        assertEquals("/desk", ((Map<?, ?>) handled("/vjoin/portal.do", "redirect", "url=/desk").get("model")).get("url"));
        List<?> tree = (List<?>) ((Map<?, ?>) handled("/vjoin/portal.do", "form4Vjoin", "type=formBaseInfo", "searchVal=Supp").get("request")).get("ffformTree");
        assertEquals(2, tree.size());
        assertEquals("All suppliers", launcher.call("joinFormManager", "getFormName", "formBaseInfo", "61|6101"));
        assertNull(launcher.call("joinFormManager", "getFormName", "formQuery", "9001"));
    }

    @Test
    public void sectionsPointAtTheChosenFormsAndListPendingAffairs() throws Exception {
        IframeTemplete list = (IframeTemplete) launcher.call("formBaseInfoSection4Vjoin", "projection", "{\"designated_value\":\"61|6101\"}");
        assertEquals("/rentedex/form/formData.do?method=unflowQueryResultSection&queryId=6101&formId=61", list.getUrl());
        IframeTemplete single = (IframeTemplete) launcher.call("formManageInfoSection4Vjoin", "projection", "{\"designated_value\":\"62|6201\",\"_style\":\"singleData\"}");
        assertTrue(single.getUrl().endsWith("unflowQuerySingleDataSection&queryId=6201&formId=62&singleType=0"));
        // an administrator may place the section where the binding is granted to him (Wang Fang's department), not else
        AppContext.getCurrentUser().setAdmin(true);
        assertEquals(Boolean.TRUE, launcher.call("formBaseInfoSection4Vjoin", "isAllowUserUsed", "{\"designated_value\":\"61|6101\"}"));
        launcher.signIn("sunqi");
        AppContext.getCurrentUser().setAdmin(true);
        assertEquals(Boolean.FALSE, launcher.call("formBaseInfoSection4Vjoin", "isAllowUserUsed", "{\"designated_value\":\"61|6101\"}"));
        launcher.signIn("admin");
        IframeTemplete chart = (IframeTemplete) launcher.call("formStatisticsChartSection4Vjoin", "projection", "{\"designated_value\":\"7001|2\"}");
        assertTrue(chart.getUrl().endsWith("reportId=7001&chartId=2&chartType=column"));
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from ctp_affair");
        launcher.call("affairManager", "save", "{\"id\":9301,\"memberId\":1001,\"senderId\":1002,\"objectId\":77,\"state\":3,\"subState\":1,\"app\":1,"
                + "\"subject\":\"Approve supplier\",\"createDate\":\"2024-05-07 09:00:00\",\"receiveTime\":\"2024-05-07 09:00:00\"}");
        MultiRowVariableColumnTemplete pending = (MultiRowVariableColumnTemplete) launcher.call("pendingSection4Vjoin", "projection",
                "{\"entityId\":\"1\",\"ordinal\":\"0\"}");
        assertEquals("Approve supplier", pending.getRows().get(0).getCells().get(0).getCellContent());
        assertEquals("Zhang San", pending.getRows().get(0).getCells().get(2).getCellContent());
    }

    @Test
    public void querySectionsPointAtTheirQueriesAndReports() throws Exception {
        IframeTemplete query = (IframeTemplete) launcher.call("formQueryResultSection4Vjoin", "projection", "{\"designated_value\":\"9001\"}");
        assertTrue(query.getUrl().endsWith("formQueryResultSection&queryId=9001&queryType=query"));
        IframeTemplete grid = (IframeTemplete) launcher.call("formStatisticsGridSection4Vjoin", "projection", "{\"designated_value\":\"7001\"}");
        assertTrue(grid.getUrl().endsWith("showReportGridFromPortal&reportId=7001&frozenColumn=true&fromPortal=1"));
        MIndicatorTemplete figures = (MIndicatorTemplete) launcher.call("formGeneralIndicatorSection4Vjoin", "projection",
                "{\"columnsName\":\"Figures\",\"designated_link_value\":\"{\\\"linkType\\\":\\\"5\\\",\\\"linkId\\\":\\\"7001\\\"}\"}");
        assertEquals("/report/queryReport.do?method=goIndexRight&fromPortal=true&reportId=7001", figures.getMoreLink());
    }

    @Test
    public void invalidAccountIsNeitherRenamedNorGivenANewPassword() throws Exception {
        orgManager.getAccountById(300L).setValid(false);
        OrganizationMessage updated = (OrganizationMessage) entity("joinAccountResource", "updateAccount", ACCOUNT, "Renamed", "R", "vj-admin", "Vj-2025", "Vj-2024");
        assertFalse(updated.isSuccess());
        assertEquals("Rentedex V-Join", orgManager.getAccountById(300L).getName());
    }

    @Test
    public void importedOrganisationWithTooLongANameIsRefused() throws Exception {
        String name = new String(new char[101]).replace('\0', 'x');
        ImportMessage imported = (ImportMessage) entity("joinDepartmentResource", "importUnits",
                "[{\"orgAccountId\":\"" + ACCOUNT + "\",\"superiorNameList\":[\"" + name + "\"]}]", ACCOUNT);
        assertEquals("机构名称太长!", imported.getMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void memberNameMayHoldParentheses() throws Exception {
        ImportMessage added = (ImportMessage) entity("joinMemberResource", "addMember", "{\"name\":\"Chen Hai (North)\",\"orgAccountId\":\"" + ACCOUNT
                + "\",\"orgDepartmentId\":\"" + addUnit("Harbour Logistics") + "\",\"orgPostId\":\"" + addPost("Liaison")
                + "\",\"loginName\":\"chen.hai\",\"password\":\"Ch-1\"}");
        assertTrue(added.isSuccess());
    }

    @Test
    public void removingSeveralPropertiesChecksEachForUse() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (String column : new String[] {"Fleet size:1", "Region:0"}) {
            String label = column.split(":")[0];
            entity("joinMetadataDepartmentResource", "addColumn", "{\"column_label\":\"" + label + "\",\"column_type\":\"" + column.split(":")[1]
                    + "\",\"normal_rd\":\"1\",\"orgAccountId\":\"" + ACCOUNT + "\"}");
            for (Object listed : ((FlipInfo) entity("joinMetadataDepartmentResource", "getColumnList", "{\"orgAccountId\":\"" + ACCOUNT + "\"}")).getData()) {
                if (label.equals(((Map<?, ?>) listed).get("column_label"))) {
                    ids.add((String) ((Map<?, ?>) listed).get("column_id"));
                }
            }
        }
        entity("joinDepartmentResource", "addAccount", "{\"name\":\"Coastal Carriers\",\"superior\":\"" + ACCOUNT + "\",\"orgAccountId\":\"" + ACCOUNT
                + "\",\"customerProperties\":{\"" + ids.get(1) + "\":\"North\"}}");
        OrganizationMessage removed = (OrganizationMessage) entity("joinMetadataDepartmentResource", "delete", "{\"idStr\":\"" + ids.get(0) + "," + ids.get(1) + "\"}");
        assertEquals("Region已经被引用，不能删除!", removed.getErrorMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void settingsUpdateOpensSeveralAccounts() throws Exception {
        String user = "{\"userName\":\"V-Join\",\"loginName\":\"vjoin-rest\",\"passWord\":\"Pw-1\",\"enabled\":1}";
        String update = "{\"acc\":\"{\\\"accountId\\\":\\\"Account|100,Account|200\\\",\\\"oldAccountId\\\":\\\"Account|100\\\"}\",\"user\":"
                + JSONObject.quote(user) + "}";
        assertEquals(Boolean.TRUE, ((Map<?, ?>) launcher.call("joinSettingManager", "updateSysSeting", update)).get("success"));
    }

    @Test
    public void unknownQueryGivesAnEmptyMobileSection() throws Exception {
        assertNull(((MDetailsTemplete) launcher.call("formQueryResultSection4Vjoin", "mProjection", "{\"designated_value\":\"9001\"}")).getSubject());
    }

    @Test
    public void mergedRefusalToldByItsCodeAloneIsAFailure() throws Exception {
        OrganizationMessage told = new OrganizationMessage();
        told.addErrorMsg(orgManager.getAccountById(300L), "taken");
        OrganizationMessage message = new OrganizationMessage();
        message.getErrorMsgs().add(told.getErrorMsgInfos().get(0));
        ImportMessage result = new ImportMessage();
        result.mergeMessage(message);
        assertFalse(result.isSuccess());
        assertEquals("FAIL", result.getMsgInfos().get(0).getMsgInfo());
    }

    @Test
    public void unknownQueryHasNoIndicatorName() throws Exception {
        assertNull(launcher.call("joinFormManager", "getIndicatorName", "9001", "1"));
    }
}
