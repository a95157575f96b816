package com.rentedex.apps.cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentedex.apps.cloudapp.controller.CloudAppSetController;
import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppBindProperties;
import com.rentedex.apps.cloudapp.util.UCAuthcode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.CloudMallServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.sql.DataSource;
import javax.ws.rs.core.Response;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class CloudAppTest {

    private Launcher launcher;
    private CloudMallServer mall;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        mall = Started.cloudMall();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from CloudAppDatas");
        mall.addGoods("91", "Leave approval", 0, 1, "Office", "hr", "approval");
        mall.addGoods("92", "Expense claims", 299, 1, "Finance", "finance", "approval");
        mall.addGoods("93", "Harbour picture", 0, 3, "Skins", "space");
        mall.addGoods("94", "Payroll", 150, 1, "Finance", "finance");
    }

    private Map<?, ?> entity(String resource, String method, String... values) throws Exception {
        String[] args = new String[values.length + 2];
        args[0] = resource;
        args[1] = method;
        System.arraycopy(values, 0, args, 2, values.length);
        return (Map<?, ?>) ((Response) launcher.call(args)).getEntity();
    }

    private JSONObject res(String controller, String handler, String... parameters) throws Exception {
        String[] args = new String[parameters.length + 2];
        args[0] = controller;
        args[1] = handler;
        System.arraycopy(parameters, 0, args, 2, parameters.length);
        Object res = ((Map<?, ?>) ((Map<?, ?>) launcher.call(args)).get("model")).get("res");
        return JSON.parseObject((String) res);
    }

    /** Picture code, SMS code and mall account in one session, then the browser's visit to the authorization address
     *  and the certification of the code it brings back. */
    private CloudAppDatas bind(String login, String mobile) throws Exception {
        launcher.signIn(login);
        entity("v5MallOAuthResource", "randomImg", "{}");
        String picture = (String) AppContext.getSessionContext("CLOUD_IMAGE_CODE");
        entity("v5MallOAuthResource", "sendCode", "{\"mobile\":\"" + mobile + "\",\"imgcode\":\"" + picture + "\"}");
        String sms = (String) ((Map<?, ?>) AppContext.getSessionContext("CLOUD_SMS")).get("CLOUD_SMS_CODE");
        Map<?, ?> bound = entity("v5MallOAuthResource", "bindMallUser", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + sms + "\"}");
        HttpURLConnection browser = (HttpURLConnection) new URL((String) bound.get("data")).openConnection();
        browser.setInstanceFollowRedirects(false);
        String code = browser.getHeaderField("Location").replaceAll(".*code=(\\w*).*", "$1");
        launcher.call("/v5Mall.do", "mallOAuthCertificated", "code=" + code);
        return binding(AppContext.currentUserId());
    }

    private void update(final CloudAppDatas binding) {
        final CloudAppDatasManager manager = (CloudAppDatasManager) launcher.getContext().getBean("appDatasManager");
        inTransaction(() -> {
            manager.updateCloudAppDatas(binding);
            return null;
        });
    }

    private CloudAppDatas binding(Long memberId) throws Exception {
        return (CloudAppDatas) launcher.call("appDatasManager", "getByMemberId", String.valueOf(memberId));
    }

    private <T> T inTransaction(final Callable<T> work) {
        return new TransactionTemplate((HibernateTransactionManager) launcher.getContext().getBean("transactionManager")).execute(status -> {
            try {
                return work.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void bindingWithPictureAndSmsCodesAuthorizesTheMemberAtTheMall() throws Exception {
        CloudAppDatas binding = bind("wangwu", "13800000004");
        assertEquals("1", launcher.call("appDatasManager", "isBind"));
        assertTrue(binding.getMallId().length() >= 8);
        Map<?, ?> user = entity("v5MallOAuthResource", "getUserInfo");
        assertEquals("1000", user.get("code"));
        assertEquals("13800000004", JSON.parseObject(JSON.toJSONString(user.get("data"))).getString("mobile"));
        assertEquals("1", entity("v5MallOAuthResource", "getAuthState").get("data"));
    }

    @Test
    public void codesAreCheckedBeforeTheMallIsAsked() throws Exception {
        launcher.signIn("sunqi");
        entity("v5MallOAuthResource", "randomImg", "{}");
        assertEquals("图形验证码错误", entity("v5MallOAuthResource", "sendCode", "{\"mobile\":\"13900000002\",\"imgcode\":\"x\"}").get("message"));
        String picture = (String) AppContext.getSessionContext("CLOUD_IMAGE_CODE");
        assertEquals("手机号错误: 12", entity("v5MallOAuthResource", "sendCode", "{\"mobile\":\"12\",\"imgcode\":\"" + picture + "\"}").get("message"));
        entity("v5MallOAuthResource", "sendCode", "{\"mobile\":\"13900000002\",\"imgcode\":\"" + picture + "\"}");
        assertEquals("验证码不正确", entity("v5MallOAuthResource", "bindMallUser", "{\"mobile\":\"13900000002\",\"code\":\"x\"}").get("message"));
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = (Map<String, Object>) AppContext.getSessionContext("CLOUD_SMS");
        sent.put("CLOUD_SMS_TIME", System.currentTimeMillis() / 1000 - 61);
        assertEquals("验证码已过期", entity("v5MallOAuthResource", "bindMallUser",
                "{\"mobile\":\"13900000002\",\"code\":\"" + sent.get("CLOUD_SMS_CODE") + "\"}").get("message"));
        assertEquals("0", launcher.call("appDatasManager", "isBind"));
    }

    @Test
    public void onlyTheMembersOwnMallAccountIsAuthorized() throws Exception {
        String mallId = bind("admin", "13800000001").getMallId();
        assertEquals("1000", entity("v5MallOAuthResource", "testAuthorize", "{\"username\":\"" + mallId + "\"}").get("code"));
        launcher.signIn("zhangsan");
        assertEquals("1001", entity("v5MallOAuthResource", "testAuthorize", "{\"username\":\"" + mallId + "\"}").get("code"));
    }

    @Test
    public void goodsAreFilteredByTagsAndSortedAndAnUnknownOrderIsRefused() throws Exception {
        Map<?, ?> found = entity("v5MallGoodsResource", "getGoodsListByCondition",
                "{\"page\":1,\"listRows\":10,\"categoryId\":0,\"groupId\":{\"g\":[\"approval\"],\"empty\":[]},\"order\":2}");
        List<?> list = (List<?>) ((Map<?, ?>) found.get("data")).get("list");
        assertEquals("Expense claims", ((Map<?, ?>) list.get(0)).get("goods_name"));
        assertEquals(2, list.size());
        assertEquals("不支持的排序方式", entity("v5MallGoodsResource", "getGoodsListByCondition", "{\"groupId\":{},\"order\":7}").get("message"));
    }

    @Test
    public void boughtAppDownloadsNeedTheBindingAndThePurchase() throws Exception {
        assertEquals("1101", entity("v5MallGoodsResource", "appInstall", "{\"orderGoodsId\":5}").get("code"));
        bind("admin", "13800000001");
        assertEquals("请选择商品", entity("v5MallGoodsResource", "appInstall", "{\"orderGoodsId\":0}").get("message"));
        assertEquals("云商品应用包下载失败", entity("v5MallGoodsResource", "appInstall", "{\"orderGoodsId\":5}").get("message"));
        String bought = mall.markPaid("CORP100", "92");
        Map<?, ?> download = (Map<?, ?>) entity("v5MallGoodsResource", "appInstall", "{\"orderGoodsId\":" + bought + "}").get("data");
        assertEquals("v5", download.get("source"));
        assertTrue(((String) download.get("downloadUrl")).endsWith("/downloadEgg-92.zip"));
    }

    @Test
    public void customOrderIsSubmittedListedAndReadBackWithItsDocuments() throws Exception {
        assertEquals("1101", entity("v5MallOrderResource", "submitOrder", "{\"orderName\":\"Early\"}").get("code"));
        bind("admin", "13800000001");
        Map<?, ?> submitted = entity("v5MallOrderResource", "submitOrder", "{\"orderName\":\"Visitor badges\",\"customizeInfo\":\"badge numbers\","
                + "\"requirementDoc\":[{\"hasSaved\":true,\"fileUrl\":\"u1\",\"filename\":\"n1\"},{\"hasSaved\":true,\"fileUrl\":\"\",\"filename\":\"n2\"},"
                + "{\"hasSaved\":true,\"fileUrl\":\"u3\",\"filename\":\"n3\"}]}");
        assertEquals("1000", submitted.get("code"));
        String orderId = (String) ((Map<?, ?>) submitted.get("data")).get("order_id");

        FlipInfo page = (FlipInfo) launcher.call("v5MallOrderManager", "getOrderList", "{\"page\":1,\"size\":10}", "{\"searchText\":\"Visitor\"}");
        assertEquals(1, page.getTotal());
        assertEquals("v5", ((Map<?, ?>) page.getData().get(0)).get("source"));
        assertEquals("待定", ((Map<?, ?>) page.getData().get(0)).get("service_org_name"));

        Object infos = ((Response) launcher.call("v5MallOrderResource", "getOrderBaseInfos", orderId)).getEntity();
        List<?> documents = JSON.parseArray(JSON.parseObject(JSON.toJSONString(infos)).getString("requirementDoc"));
        assertEquals(2, documents.size());
        assertEquals("n3", ((Map<?, ?>) documents.get(1)).get("filename"));
    }

    @Test
    public void mallPagesOfferTheImportOnlyWhereTheMemberMayImport() throws Exception {
        Map<?, ?> unbound = res("/mallindex.do", "getDataList", "type=new", "size=3");
        assertEquals(1, ((Map<?, ?>) ((List<?>) unbound.get("goods_list")).get(0)).get("isEnableImportBtn"));
        assertEquals("账户未绑定，您当前暂无该商品导入权限！", res("/mallindex.do", "checkPrivileges", "ftype=1").get("msg"));
        bind("admin", "13800000001");
        Map<?, ?> form = (Map<?, ?>) ((List<?>) res("/mallindex.do", "getDataList", "type=new", "size=10").get("goods_list")).get(0);
        assertEquals("94", form.get("goods_id"));
        assertEquals(0, form.get("isEnableImportBtn"));
        assertEquals("您当前暂无该商品导入权限！", form.get("msg_str"));
    }

    @Test
    public void cloudAdminsAreCheckedAtTheMallAndSavedThere() throws Exception {
        final String mallId = bind("admin", "13800000001").getMallId();
        final CloudAppSetController controller = (CloudAppSetController) launcher.getContext().getBean("/cloudAppSet.do");
        final MockHttpSession session = new MockHttpSession();
        String checked = inTransaction(() -> {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setSession(session);
            request.addParameter("paras", "1001,1002");
            return (String) controller.checkBind(request, new MockHttpServletResponse()).getModel().get("res");
        });
        assertEquals("Zhang San 无云应用中心账号，无法设置为云管理员\n", JSON.parseObject(checked).getString("msg"));
        inTransaction(() -> {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setSession(session);
            request.addParameter("cloudapp", "1");
            return controller.save(request, new MockHttpServletResponse());
        });
        assertEquals(Integer.valueOf(1), binding(1001L).getIsAdmin());
        assertEquals(1, mall.getAccount("13800000001").get("manager"));
        assertEquals(mallId, mall.getAccount("13800000001").get("uid"));
    }

    @Test
    public void serviceMessagesOfTheOrdersReachTheCloudAdminTillIgnored() throws Exception {
        CloudAppDatas binding = bind("admin", "13800000001");
        binding.setIsAdmin(1);
        update(binding);
        entity("v5MallOrderResource", "submitOrder", "{\"orderName\":\"Canteen menu\",\"requirementDoc\":[]}");
        String messages = res("/cloudMsg.do", "index", "time=0").getString("serviceMsg");
        assertTrue(messages, messages.contains("定制订单Canteen menu已提交"));
        launcher.call("/cloudMsg.do", "ignoreAllMsg");
        assertEquals(0, JSON.parseObject(res("/cloudMsg.do", "index", "time=0").getString("serviceMsg")).getIntValue("count"));
        assertEquals("", res("/cloudMsg.do", "index", "time=5").getString("serviceMsg"));
    }

    @Test
    public void appsAreImportedFromTheMarketOnlyWhenFreeOrBoughtAndAllowed() throws Exception {
        bind("admin", "13800000001");
        Map<?, ?> picture = res("/importCloudApp.do", "index", "goods_id=93", "ftype=3");
        assertEquals("imort_space_ok", picture.get("state"));
        PartitionManager partitions = (PartitionManager) launcher.getContext().getBean("partitionManager");
        assertTrue(new File(partitions.getFolder(new Date(), false), (String) picture.get("fileId")).length() > 0);
        assertEquals("unpaid: 94", res("/importCloudApp.do", "index", "goods_id=94", "ftype=1").get("msg"));
        assertEquals("不是表单管理员，没有权限导入!", res("/importCloudApp.do", "index", "goods_id=91", "ftype=1").get("msg"));
    }

    @Test
    public void behaviourIsReportedWithTheObjectAndTheMallAccount() throws Exception {
        String mallId = bind("admin", "13800000001").getMallId();
        int before = mall.getBehaviors().size();
        launcher.call("/oaCloudAppsBehavior.do", "index", "obj_flag=5_doc_x", "obj_name=Budget 2025");
        Map<String, String> reported = mall.getBehaviors().get(before);
        assertEquals("doc", reported.get("obj_table"));
        assertEquals("Budget 2025", reported.get("obj_name"));
        assertEquals(mallId, reported.get("user_id"));
        launcher.call("/oaCloudAppsBehavior.do", "index", "obj_flag=5_", "obj_name=Budget");
        assertEquals(before + 1, mall.getBehaviors().size());
    }

    @Test
    public void scheduledCleanupDropsTheBindingsOfDisabledMembersOncePerInterval() throws Exception {
        bind("wangwu", "13800000004");
        bind("admin", "13800000001");
        OrgManager orgManager = (OrgManager) launcher.getContext().getBean("orgManager");
        orgManager.getMemberById(1004L).setEnabled(false);
        try {
            CloudAppBindProperties.removeObj("removeTime");
            launcher.call("appDatasManager", "removeBind");
            for (int i = 0; i < 50 && binding(1004L) != null; i++) {
                Thread.sleep(100);
            }
            assertNull(binding(1004L));
            assertEquals(Long.valueOf(1001), binding(1001L).getMemberId());
            bind("wangwu", "13800000004");
            launcher.call("appDatasManager", "removeBind");
            Thread.sleep(500);
            assertEquals(Long.valueOf(1004), binding(1004L).getMemberId());
        } finally {
            orgManager.getMemberById(1004L).setEnabled(true);
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedAndABindingPastItsRefreshIsDropped() throws Exception {
        CloudAppDatas binding = bind("admin", "13800000001");
        String token = binding.getAccessToken();
        binding.setApplyTime(new Date(System.currentTimeMillis() - 7201 * 1000L));
        update(binding);
        assertEquals("1", launcher.call("appDatasManager", "isBind"));
        assertNotEquals(token, binding(1001L).getAccessToken());
        assertEquals("1000", entity("v5MallOAuthResource", "getUserInfo").get("code"));

        binding = binding(1001L);
        binding.setApplyTime(new Date(0));
        binding.setRefreshTime(new Date(System.currentTimeMillis() - 1000));
        update(binding);
        assertEquals("0", launcher.call("appDatasManager", "isBind"));
        assertNull(binding(1001L));
    }

    @Test
    public void aRefusedRefreshKeepsTheStoredAccessToken() throws Exception {
        CloudAppDatas binding = bind("admin", "13800000001");
        String token = binding.getAccessToken();
        binding.setApplyTime(new Date(System.currentTimeMillis() - 7201 * 1000L));
        binding.setRefreshToken("unknown");
        update(binding);
        launcher.call("appDatasManager", "isBind");
        assertEquals(token, binding(1001L).getAccessToken());
    }

    @Test
    public void tokensDecodeWithTheirKeyOnlyAndTillTheyExpire() throws Exception {
        String token = UCAuthcode.authcode("username=13800000001", "ENCODE", "k1", 60);
        assertEquals("username=13800000001", UCAuthcode.authcode(token, "DECODE", "k1"));
        assertEquals("", UCAuthcode.authcode(token, "DECODE", "k2"));
        assertEquals("", UCAuthcode.authcode(token.substring(0, 20) + (token.charAt(20) == 'A' ? 'B' : 'A') + token.substring(21), "DECODE", "k1"));
        assertNotEquals(token, UCAuthcode.authcode("username=13800000001", "ENCODE", "k1", 60));
        String shortLived = UCAuthcode.authcode("x", "ENCODE", "k1", 1);
        Thread.sleep(2100);
        assertEquals("", UCAuthcode.authcode(shortLived, "DECODE", "k1"));
    }
}
