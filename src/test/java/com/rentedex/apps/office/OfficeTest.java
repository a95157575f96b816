package com.rentedex.apps.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.portal.portlet.ImagePortletLayout;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.core.Response;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The office resources (cars, supplies, equipment, books) through the start, admin (Wang Fang) the administrator of each. */
public class OfficeTest {

    private static final String PAGE = "{\"page\":1,\"size\":50}";
    private static final String FLOW = "\"workFlow\":{\"workflow_node_condition_input\":\"\",\"workflow_node_peoples_input\":\"\"}";
    private static boolean seeded;

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        if (!seeded) {
            String[][] types = { {"office_stock_type", "1"}, {"office_asset_type", "11"}, {"office_auto_type", "21"},
                    {"office_auto_nature", "260201"}, {"office_book_type", "31"} };
            for (int i = 0; i < types.length; i++) {
                long id = 2601000 + i * 10;
                call("enumManagerNew", "saveEnum", "{\"id\":" + id + ",\"programCode\":\"" + types[i][0] + "\",\"enumtype\":1}");
                call("enumManagerNew", "saveEnumItem", String.valueOf(id), "1", "{\"id\":" + (id + 1) + ",\"refEnumid\":" + id
                        + ",\"enumvalue\":\"" + types[i][1] + "\",\"showvalue\":\"T" + types[i][1] + "\",\"sortnumber\":1,\"outputSwitch\":1,\"state\":1}");
            }
            call("event", "com.rentedex.ctp.common.plugin.PluginAddEvent", "plugins=[\"office\"]");
            seeded = true;
        }
    }

    @After
    public void signInAdmin() throws Exception {
        launcher.signIn("admin");
    }

    private Object call(String... args) throws Exception {
        return launcher.call(args);
    }

    private Map<?, ?> model(String... call) throws Exception {
        return (Map<?, ?>) ((Map<?, ?>) call(call)).get("model");
    }

    private Object data(String bean, String method, String params) throws Exception {
        return ((FlipInfo) call(bean, method, PAGE, params)).getData();
    }

    private static String unique(String name) {
        return name + " " + UUID.randomUUID();
    }

    /** A store of the admin for account 100 with an item of 40 at 25.5; returns the item. */
    private StockInfoPO stockItem() throws Exception {
        String house = unique("Store");
        call("stockHouseManager", "save", "{\"name\":\"" + house + "\",\"manager\":\"1001\",\"scope\":\"Account|100\"}");
        Long houseId = null;
        for (Map<?, ?> h : (List<Map<?, ?>>) call("stockHouseManager", "findAdminHasAclByUserToMap", "1001")) {
            houseId = house.equals(h.get("text")) ? (Long) h.get("value") : houseId;
        }
        String num = unique("P");
        call("stockInfoManager", "save", "{\"stockNum\":\"" + num + "\",\"stockName\":\"A4 paper\",\"stockType\":\"1\",\"stockPrice\":25.5,"
                + "\"stockCount\":40,\"stockHouseId\":" + houseId + ",\"state\":0}");
        return (StockInfoPO) ((List<?>) call("stockInfoDao", "findBy", "{\"stockNum\":\"" + num + "\"}")).get(0);
    }

    /** The latest application of the admin (not deleted) that asks for this item. */
    private StockApplyPO apply(StockInfoPO item, int amount) throws Exception {
        Map<?, ?> state = (Map<?, ?>) call("stockUseManager", "saveApply", "{\"operate\":\"applySubmit\",\"infoIds\":[\"" + item.getId()
                + "\"],\"infoAmounts\":[" + amount + "],\"applyDept\":101,\"applyDesc\":\"printer\"," + FLOW + "}");
        assertEquals("sucess", String.valueOf(state.get("state")));
        List<?> records = (List<?>) call("autoInfoDao", "find", "select r.stockApplyId from StockGrantRecordPO r where r.stockInfoId = "
                + item.getId(), "{}", "null");
        return (StockApplyPO) call("stockApplyManager", "getById", String.valueOf(records.get(records.size() - 1)));
    }

    private Map<?, ?> grant(StockApplyPO apply, StockInfoPO item, int amount) throws Exception {
        return (Map<?, ?>) call("stockUseManager", "saveApply", "{\"operate\":\"grant\",\"id\":" + apply.getId() + ",\"infoIds\":[\""
                + item.getId() + "\"],\"infoAmounts\":[" + amount + "],\"grantOpinion\":\"shelf 2\"}");
    }

    /** The workflow engine (not here) approves the application. */
    private void approve(Object dao, Long id, int state) throws Exception {
        call(String.valueOf(dao), "updateBy", "{\"state\":" + state + "}", "{\"id\":" + id + "}");
    }

    @Test
    public void addingThePluginCopiesTheGroupsFlowsToEachAccount() throws Exception {
        OfficeTemplatePO group = (OfficeTemplatePO) call("officeTemplateManager", "findByAccountId", "1", "1");
        OfficeTemplatePO west = (OfficeTemplatePO) call("officeTemplateManager", "findByAccountId", "200", "1");
        assertEquals(group.getSubject(), west.getSubject());
        ProcessTemplete flow = (ProcessTemplete) call("wapi", "selectProcessTemplateById", String.valueOf(west.getWorkflowId()));
        assertTrue(flow.getWorkflow().contains("accountId=\"200\""));
        assertFalse(flow.getWorkflow().contains("accountId=\"-8693649854045337385\""));
        OfficeTemplatePO east = (OfficeTemplatePO) call("officeTemplateManager", "findByAccountId", "100", "1");
        assertEquals(east.getWorkflowId(), model("/office/officeTemplate.do", "index", "officeApp=1").get("workflowId"));
        assertNull(call("officeTemplateManager", "findByAccountId", "100", "3")); // books have no flow
    }

    @Test
    public void suppliesAreGrantedOnlyAfterApprovalAndComeOutOfStock() throws Exception {
        StockInfoPO item = stockItem();
        StockApplyPO apply = apply(item, 3);
        assertEquals(Integer.valueOf(1), apply.getState());
        assertTrue((Boolean) call("stockApplyManager", "checkStockInfoInApply", String.valueOf(item.getId())));
        assertEquals("handled", String.valueOf(grant(apply, item, 3).get("state")));
        approve("stockApplyDao", apply.getId(), 5);
        assertEquals("sucess", String.valueOf(grant(apply, item, 3).get("state")));
        apply = (StockApplyPO) call("stockApplyManager", "getById", String.valueOf(apply.getId()));
        assertEquals(Integer.valueOf(10), apply.getState());
        assertEquals(76.5, apply.getApplyTotal(), 0.001);
        assertTrue(apply.getGrantOpinion().contains("shelf 2 Wang Fang"));
        assertEquals(Integer.valueOf(37), ((StockInfoPO) call("stockInfoManager", "getStockInfoPoById", String.valueOf(item.getId()))).getStockCount());
        assertFalse((Boolean) call("stockApplyManager", "checkStockInfoInApply", String.valueOf(item.getId())));
        assertEquals(10, model("/office/stockUse.do", "stockApplyEdit", "applyId=" + apply.getId()).get("state"));
        StockUseVO vo = (StockUseVO) call("stockUseManager", "getUseApplyVoById", String.valueOf(apply.getId()), "true");
        assertEquals(3, vo.getRows().get(0).get("grantAmount"));
    }

    @Test
    public void editingASupplyKeepsWhenItWasCreated() throws Exception {
        StockInfoPO item = stockItem();
        Thread.sleep(20);
        call("stockInfoManager", "save", "{\"id\":" + item.getId() + ",\"stockNum\":\"" + item.getStockNum() + "\",\"stockName\":\"A3 paper\","
                + "\"stockType\":\"1\",\"stockPrice\":25.5,\"stockCount\":40,\"stockHouseId\":" + item.getStockHouseId() + ",\"state\":0}");
        StockInfoPO edited = (StockInfoPO) call("stockInfoManager", "getStockInfoPoById", String.valueOf(item.getId()));
        assertEquals("A3 paper", edited.getStockName());
        assertEquals(item.getCreateDate().getTime(), edited.getCreateDate().getTime());
    }

    @Test
    public void theApplicantFindsOwnApplicationsByName() throws Exception {
        StockApplyPO apply = apply(stockItem(), 1);
        List<Long> found = new ArrayList<Long>();
        for (Object o : (List<?>) data("stockUseManager", "findStockUseList",
                "{\"officePage\":\"stockApply\",\"isQuery\":\"true\",\"condition\":\"applyUser\",\"value\":\"Wang\",\"_type_\":\"string\"}")) {
            found.add(((StockUseVO) o).getId());
        }
        assertTrue(found.contains(apply.getId()));
    }

    @Test
    public void aLongExportSharesItsCellStyles() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        wb.createSheet("Sheet1");
        for (int i = 0; i < 5000; i++) {
            ExpXlsUtils.createCell(wb, wb.getSheetAt(0).createRow(i), 0, "row " + i, "body");
        }
        assertTrue(wb.getNumCellStyles() < 100);
    }

    @Test
    public void supplyStatisticsCountWhatWasGranted() throws Exception {
        StockInfoPO item = stockItem();
        StockApplyPO apply = apply(item, 4);
        approve("stockApplyDao", apply.getId(), 5);
        grant(apply, item, 4);
        Map<?, ?> row = null;
        for (Object o : (List<?>) data("stockStcManager", "findStockInfoStc", "{\"countType\":\"0\"}")) {
            row = item.getStockNum().equals(((com.rentedex.apps.office.vo.StockStcInfoVO) o).getStockNum())
                    ? new com.fasterxml.jackson.databind.ObjectMapper().convertValue(o, Map.class) : row;
        }
        assertEquals("4", row.get("applyNum"));
        assertEquals("36", row.get("nowCount"));
        assertEquals("102", row.get("applyTole"));
        assertTrue(String.valueOf(model("/office/stockStc.do", "stockInfoStc").get("stockCategorys")).contains("T1"));
        assertEquals(item.getStockName(), ((StockInfoPO) model("/office/stockSet.do", "stockStorageIframe", "rows=" + item.getId())
                .get("stockInfoPO")).getStockName());
    }

    @Test
    public void supplyStatisticsOverATimeRangeCountWhatWasGranted() throws Exception {
        StockInfoPO item = stockItem();
        StockApplyPO apply = apply(item, 2);
        approve("stockApplyDao", apply.getId(), 5);
        grant(apply, item, 2);
        String granted = null;
        for (Object o : (List<?>) data("stockStcManager", "findStockInfoStc", "{\"countType\":\"0\",\"startTime\":\"2000-01-01 00:00:00\"}")) {
            com.rentedex.apps.office.vo.StockStcInfoVO vo = (com.rentedex.apps.office.vo.StockStcInfoVO) o;
            granted = item.getStockNum().equals(vo.getStockNum()) ? vo.getApplyNum() : granted;
        }
        assertEquals("2", granted);
        assertFalse(((List<?>) data("stockStcManager", "findByApply", "{\"startTime\":\"2021-02\",\"endTime\":\"2099-02\"}")).isEmpty());
    }

    @Test
    public void theSupplyTotalsExportHoldsARowPerItem() throws Exception {
        StockInfoPO item = stockItem();
        List<String> nums = new ArrayList<String>();
        for (DataRow row : ((DataRecord) call("stockStcManager", "expStockInfoStc", "{}")).getRows()) {
            nums.add(row.getCells().get(0));
        }
        assertTrue(nums.contains(item.getStockNum()));
    }

    @Test
    public void aDeletedFinishedApplicationIsMarkedDeleted() throws Exception {
        StockApplyPO apply = apply(stockItem(), 1);
        approve("stockApplyDao", apply.getId(), 10);
        call("stockUseManager", "deleteApplyByIds", "{\"applyIds\":[\"" + apply.getId() + "\"]}");
        assertEquals(Integer.valueOf(0), ((StockApplyPO) call("stockApplyManager", "getById", String.valueOf(apply.getId()))).getState());
    }

    @Test
    public void bookStatisticsOverManyBooksCountOnlyThoseBooks() throws Exception {
        call("bookInfoApplyDao", "saveOrUpdateBookApply", "{\"id\":" + System.nanoTime() + ",\"bookId\":1,\"applyUser\":1002,\"applyTotal\":1}");
        List<Long> books = new ArrayList<Long>();
        for (long id = 2; id < 902; id++) {
            books.add(id);
        }
        assertTrue(((List<?>) call("bookStcInfoDao", "findByMember", "{\"bookIds\":" + books + "}")).isEmpty());
    }

    @Test
    public void restShowsTheApplicationOfAnAffair() throws Exception {
        StockApplyPO apply = apply(stockItem(), 2);
        CtpAffair sent = (CtpAffair) call("affairManager", "getSenderAffair", String.valueOf(apply.getId()));
        Map<?, ?> info = (Map<?, ?>) ((Response) call("stockResource", "stockAuditInfo", "{\"affairId\":\"" + sent.getId() + "\"}")).getEntity();
        assertEquals("1", info.get("state"));
        assertEquals(1, ((List<?>) info.get("applyList")).size());
        info = (Map<?, ?>) ((Response) call("stockResource", "stockAuditInfo", "{\"affairId\":\"42\"}")).getEntity();
        assertEquals("-2", info.get("state")); // no such affair
    }

    @Test
    public void equipmentLentAtOnceCannotExceedWhatIsThere() throws Exception {
        String house = unique("IT room");
        call("assetHouseManager", "save", "{\"name\":\"" + house + "\",\"manager\":\"1001\",\"scope\":\"Account|100\"}");
        Long houseId = null;
        for (Map<?, ?> h : (List<Map<?, ?>>) call("assetHouseManager", "findAdminHasAclByUserToMap", "1001")) {
            houseId = house.equals(h.get("text")) ? (Long) h.get("value") : houseId;
        }
        String num = unique("PJ");
        call("assetInfoManager", "save", "{\"assetNum\":\"" + num + "\",\"assetName\":\"Projector\",\"assetType\":\"11\",\"assetHouseId\":"
                + houseId + ",\"currentCount\":2,\"state\":0}");
        AssetInfoPO info = (AssetInfoPO) ((List<?>) call("assetInfoDao", "findBy", "{\"assetNum\":\"" + num + "\"}")).get(0);
        String lend = "{\"handleTime\":\"2026-05-04 09:00:00\",\"useStartTime\":\"2026-05-04 09:00:00\",\"useEndTime\":\"2030-01-01 18:00:00\","
                + "\"assetInfoId\":" + info.getId() + ",\"applyUser\":1004,\"applyDept\":102,\"isOften\":false,\"type\":0,";
        assertEquals("notEnough", String.valueOf(((Map<?, ?>) call("assetUseManager", "saveDLendApply", lend + "\"applyAmount\":3,\"amount\":3}")).get("state")));
        assertEquals("sucess", String.valueOf(((Map<?, ?>) call("assetUseManager", "saveDLendApply", lend + "\"applyAmount\":1,\"amount\":1}")).get("state")));
        assertEquals(Integer.valueOf(1), ((AssetInfoPO) call("assetInfoManager", "findById", String.valueOf(info.getId()))).getCurrentCount());
        Map<String, Object> counts = null;
        for (Object o : (List<?>) data("assetStcManager", "findAssetInfoStc", "{\"assetTypes\":\"11\",\"queryType\":\"dept\",\"entityId\":\"Department|102\"}")) {
            counts = ((com.rentedex.apps.office.vo.AssetStcInfoVO) o).getAssetCountMap();
        }
        assertTrue((Integer) counts.get("x11type") >= 1);
        assertTrue(String.valueOf(model("/office/assetStc.do", "assetInfoStc").get("assetTypes")).contains("\"value\":\"11\""));
        assertTrue(String.valueOf(call("/office/assetSet.do", "exportAssetInfo")).contains(num));
        call("assetUseManager", "saveApply", "{\"useStartTime\":\"2030-02-01 09:00:00\",\"useEndTime\":\"2030-02-01 18:00:00\",\"assetInfoId\":"
                + info.getId() + ",\"applyUser\":1001,\"applyDept\":101,\"applyAmount\":1,\"isOften\":false," + FLOW + "}");
        Long applyId = (Long) ((List<?>) call("autoInfoDao", "find", "select a.id from AssetApplyPO a where a.assetInfoId = " + info.getId()
                + " and a.processId is not null", "{}", "null")).get(0);
        long affairId = System.nanoTime();
        call("affairManager", "save", "{\"id\":" + affairId + ",\"memberId\":1001,\"objectId\":" + applyId + ",\"state\":3,\"app\":26,\"activityId\":7}");
        Map<?, ?> audit = (Map<?, ?>) ((Response) call("assetResource", "assetAuditInfo", "{\"affairId\":\"" + affairId + "\"}")).getEntity();
        assertEquals("Projector", ((Map<?, ?>) audit.get("assetInfo")).get("assetName"));
    }

    /** A category, a car of the admin and a driver (Wang Wu); returns the car's id and the driver's. */
    private Long[] car() throws Exception {
        String name = unique("Pool");
        call("autoCategoryManager", "save", "{\"subject\":\"" + name + "\",\"range\":\"Account|100\"}");
        Long category = (Long) ((List<?>) call("autoInfoDao", "find", "select c.id from AutoCategoryPO c where c.name = '" + name + "'", "{}", "null")).get(0);
        Long car = ((com.rentedex.apps.office.po.AutoInfoPO) call("autoInfoManager", "save", "{\"autoNum\":\"" + unique("A") + "\",\"autoType\":\"21\","
                + "\"categoryId\":" + category + ",\"autoManager\":\"1001\",\"state\":0,\"autoPernum\":5}")).getId();
        com.rentedex.apps.office.po.AutoDriverPO driver = (com.rentedex.apps.office.po.AutoDriverPO) call("autoDriverManager", "getSystemDriver", "1004", "100");
        if (driver == null) {
            call("autoDriverManager", "save", "{\"memberType\":0,\"memberId\":1004,\"systemMemberName_txt\":\"Wang Wu\"}");
            driver = (com.rentedex.apps.office.po.AutoDriverPO) call("autoDriverManager", "getSystemDriver", "1004", "100");
        }
        return new Long[] {car, driver.getId()};
    }

    private AutoApplyPO autoApply(Long[] car) throws Exception {
        call("autoApplyManager", "save", "{\"applyUser\":1001,\"applyDept\":101,\"applyAutoId\":" + car[0] + ",\"applyDriver\":" + car[1]
                + ",\"applyOuttime\":\"2030-03-02 09:00:00\",\"applyBacktime\":\"2030-03-02 17:00:00\",\"applyDep\":\"Office\",\"applyDes\":\"Airport\","
                + "\"selfDriving\":false," + FLOW + "}");
        return (AutoApplyPO) ((List<?>) call("autoApplyDao", "findBy", "{\"applyAutoId\":" + car[0] + "}")).get(0);
    }

    @Test
    public void aCarAppliedForIsBusyForThatTimeAndTheDriverIsReminded() throws Exception {
        Long[] car = car();
        AutoApplyPO apply = autoApply(car);
        assertEquals(Integer.valueOf(1), apply.getState());
        assertNotNull(apply.getProcessId());
        Map<?, ?> can = (Map<?, ?>) call("autoApplyManager", "canApply", "{\"applyUserId\":\"Member|1001\",\"applyAutoId\":\"" + car[0]
                + "\",\"applyOuttime\":\"2030-03-02 12:00\",\"applyBacktime\":\"2030-03-02 13:00\"}");
        assertEquals(Boolean.TRUE, can.get("applyState"));
        assertEquals(1, can.get("type")); // requested, not yet out
        assertEquals(1, model("/office/autoUse.do", "autoApplyIframe", "applyId=" + apply.getId()).get("state"));
        CtpAffair sentAffair = (CtpAffair) call("affairManager", "getSenderAffair", String.valueOf(apply.getId()));
        Map<?, ?> info = (Map<?, ?>) ((Response) call("autoResource", "autoAuditInfo", "{\"affairId\":\"" + sentAffair.getId() + "\"}")).getEntity();
        assertEquals("Wang Wu", ((Map<?, ?>) info.get("auditInfo")).get("applyDriverName"));
        List<Object[]> sent = ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent();
        int before = sent.size();
        call("autoUseTimeOutQuartz", "execute", "{\"applyId\":\"" + apply.getId() + "\",\"type\":\"Auto_Huanche\"}");
        List<Long> receivers = new ArrayList<Long>();
        for (Object[] message : sent.subList(before, sent.size())) {
            receivers.add(((MessageReceiver) message[3]).getReceiverId());
        }
        assertTrue(receivers.contains(1001L) && receivers.contains(1004L));
    }

    @Test
    public void aCarAuditGivesTheCarFlow() throws Exception {
        AutoApplyPO apply = autoApply(car());
        CtpAffair sent = (CtpAffair) call("affairManager", "getSenderAffair", String.valueOf(apply.getId()));
        Map<?, ?> info = (Map<?, ?>) ((Response) call("autoResource", "autoAuditInfo", "{\"affairId\":\"" + sent.getId() + "\"}")).getEntity();
        OfficeTemplatePO flow = (OfficeTemplatePO) call("officeTemplateManager", "findByAccountId", "100", "0");
        assertEquals(flow.getWorkflowId(), ((Map<?, ?>) info.get("WorkFlowItem")).get("workflowId"));
    }

    @Test
    public void theCarAuditListStaysJsonWhenADescriptionHasQuotes() throws Exception {
        Long[] car = car();
        call("autoApplyManager", "save", "{\"applyUser\":1001,\"applyDept\":101,\"applyAutoId\":" + car[0] + ",\"applyDriver\":" + car[1]
                + ",\"applyOuttime\":\"2030-04-02 09:00:00\",\"applyBacktime\":\"2030-04-02 17:00:00\",\"applyDep\":\"Office\","
                + "\"applyDes\":\"Airport \\\"T2\\\"\",\"selfDriving\":false," + FLOW + "}");
        AutoApplyPO apply = (AutoApplyPO) ((List<?>) call("autoApplyDao", "findBy", "{\"applyAutoId\":" + car[0] + "}")).get(0);
        call("affairManager", "save", "{\"id\":" + System.nanoTime() + ",\"memberId\":1001,\"objectId\":" + apply.getId()
                + ",\"state\":3,\"app\":26,\"delete\":false}");
        String json = (String) ((Response) call("autoResource", "findAutoAudits", "{}")).getEntity();
        String des = null;
        for (com.fasterxml.jackson.databind.JsonNode audit : new com.fasterxml.jackson.databind.ObjectMapper().readTree(json).get("auditList")) {
            des = String.valueOf(apply.getId()).equals(audit.get("id").asText()) ? audit.get("applyDes").asText() : des;
        }
        assertEquals("Airport \"T2\"", des);
    }

    @Test
    public void aRepairKeepsTheCarBusyOnEachDayItCovers() throws Exception {
        Long car = car()[0];
        call("autoRepairDao", "save", "{\"id\":" + System.nanoTime() + ",\"autoInfoId\":" + car
                + ",\"repairTime\":\"2030-05-03 09:00:00\",\"retrievalTime\":\"2030-05-04 18:00:00\"}");
        assertEquals(1, ((List<?>) call("autoRepairManager", "findByRepairTimeArea", String.valueOf(car), "2030-05-01 00:00:00", "2030-05-10 00:00:00")).size());
        assertEquals(Boolean.TRUE, call("autoRepairManager", "findByRepairTimes", "", String.valueOf(car), "2030-05-04", ""));
    }

    @Test
    public void editingARepairStillSeesAnotherRepairThatOverlapsIt() throws Exception {
        Long car = car()[0];
        long own = System.nanoTime();
        call("autoRepairDao", "save", "{\"id\":" + own + ",\"autoInfoId\":" + car
                + ",\"repairTime\":\"2030-06-03 09:00:00\",\"retrievalTime\":\"2030-06-05 18:00:00\"}");
        call("autoRepairDao", "save", "{\"id\":" + (own + 1) + ",\"autoInfoId\":" + car
                + ",\"repairTime\":\"2030-06-04 09:00:00\",\"retrievalTime\":\"2030-06-06 18:00:00\"}");
        assertEquals(Boolean.TRUE, call("autoRepairManager", "findByRepairTimes", String.valueOf(own), String.valueOf(car), "2030-06-03", "2030-06-05"));
    }

    @Test
    public void aMemberWhoIsNoCarAdminGetsNoCarStatisticsOrFlow() throws Exception {
        launcher.signIn("zhangsan");
        assertEquals("", call("/office/autoStc.do", "exportAutoStc", "option=findByDept", "countType=0"));
        assertEquals("", call("/office/officeTemplate.do", "index"));
    }

    @Test
    public void thePagesOfARecordThatIsGoneSaySo() throws Exception {
        assertTrue(String.valueOf(call("/office/bookUse.do", "bookLendDetail", "bookApplyId=42")).contains("window.opener"));
        assertTrue(String.valueOf(call("/office/autoUse.do", "autoAuditEdit", "affairId=42")).contains("window.opener"));
        assertTrue(String.valueOf(call("/office/autoMgr.do", "autoIllegalEdit", "id=42")).contains("alert(\""));
        assertEquals("1001", model("/office/autoUse.do", "autoOrderList", "applyUserId=1001").get("applyUserId"));
    }

    @Test
    public void carStatisticsCountTheTripsOfEachDriver() throws Exception {
        Long[] car = car();
        AutoApplyPO apply = autoApply(car);
        call("autoApplyDao", "updateBy", "{\"state\":20,\"travelMileage\":120}", "{\"id\":" + apply.getId() + "}");
        com.rentedex.apps.office.vo.AutoStcInfoVO row = (com.rentedex.apps.office.vo.AutoStcInfoVO) ((List<?>) data("autoStcInfoManager", "findByDriver",
                "{\"countType\":\"0\",\"autoInfoId\":\"" + car[0] + "\",\"driverId\":\"" + car[1] + "\"}")).get(0);
        assertEquals("1", row.getApplyNum());
        assertEquals("120", row.getTravelMileage());
        assertEquals("Wang Wu", row.getDriverName());
        assertTrue(String.valueOf(model("/office/autoSet.do", "autoInfo").get("jval")).contains("Pool"));
        assertEquals(Boolean.TRUE, model("/office/autoMgr.do", "autoIllegal").get("isCarsAdmin"));
    }

    @Test
    public void aBookApplicationGoesToTheLibrariansAndRemindsTheReader() throws Exception {
        String house = unique("Library");
        call("bookHouseManager", "save", "{\"houseName\":\"" + house + "\",\"houseManager\":\"1001\",\"rangeScope\":\"Account|100\",\"borrowDays\":30,\"alertDays\":3}");
        Long houseId = null;
        for (Map<?, ?> h : (List<Map<?, ?>>) call("bookHouseManager", "findAdminHasAclByUserToMap", "1001")) {
            houseId = house.equals(h.get("text")) ? (Long) h.get("value") : houseId;
        }
        String num = unique("B");
        call("bookInfoManager", "save", "{\"bookNum\":\"" + num + "\",\"bookName\":\"Effective Executive\",\"bookType\":0,\"bookCategory\":\"31\","
                + "\"houseId\":\"" + houseId + "\",\"bookCount\":\"2\",\"bookState\":0}");
        Long book = ((com.rentedex.apps.office.po.BookInfoPO) call("bookInfoManager", "findbookBybookNum", "{\"bookNum\":\"" + num + "\"}")).getId();
        launcher.signIn("wangwu");
        call("bookApplyManager", "save", "[{\"bookId\":" + book + ",\"applyTotal\":1}]");
        launcher.signIn("admin");
        CtpAffair pending = (CtpAffair) ((List<?>) call("autoInfoDao", "find", "from CtpAffair a where a.memberId = 1001 and a.subApp = 4 and a.state = 3"
                + " order by a.createDate desc", "{}", "null")).get(0);
        Map<?, ?> info = (Map<?, ?>) ((Response) call("bookResource", "bookAuditInfo", "{\"applyId\":\"" + pending.getId() + "\"}")).getEntity();
        assertEquals("1", info.get("state"));
        Long applyId = pending.getObjectId();
        Map<?, ?> detail = model("/office/bookUse.do", "bookAuditDetail", "bookApplyId=" + applyId);
        assertEquals("Wang Wu", ((com.rentedex.apps.office.vo.BookApplyVO) detail.get("bookApplyVO")).getApplyUser());
        assertEquals(house, ((com.rentedex.apps.office.vo.BookApplyVO) detail.get("bookApplyVO")).getBookHouseName());
        List<Object[]> sent = ((UserMessageManager) launcher.getContext().getBean("userMessageManager")).getSent();
        int before = sent.size();
        call("bookUseTimeOutQuartz", "execute", "{\"applyId\":\"" + applyId + "\",\"keyWord\":\"office.book.due\"}");
        assertEquals(Long.valueOf(1004), ((MessageReceiver) sent.get(before)[3]).getReceiverId());
        assertTrue(String.valueOf(model("/office/bookStc.do", "bookStcInfo").get("bookHouse")).contains(house));
        assertTrue(String.valueOf(call("/office/bookSet.do", "exportBookInfo", "bookCategory=31")).contains(num));
    }

    @Test
    public void aLibrarianCannotLendMoreCopiesThanAreThere() throws Exception {
        String house = unique("Library");
        call("bookHouseManager", "save", "{\"houseName\":\"" + house + "\",\"houseManager\":\"1001\",\"rangeScope\":\"Account|100\",\"borrowDays\":30,\"alertDays\":3}");
        Long houseId = null;
        for (Map<?, ?> h : (List<Map<?, ?>>) call("bookHouseManager", "findAdminHasAclByUserToMap", "1001")) {
            houseId = house.equals(h.get("text")) ? (Long) h.get("value") : houseId;
        }
        String num = unique("B");
        call("bookInfoManager", "save", "{\"bookNum\":\"" + num + "\",\"bookName\":\"Deep Work\",\"bookType\":0,\"bookCategory\":\"31\","
                + "\"houseId\":\"" + houseId + "\",\"bookCount\":\"2\",\"bookState\":0}");
        Long book = ((com.rentedex.apps.office.po.BookInfoPO) call("bookInfoManager", "findbookBybookNum", "{\"bookNum\":\"" + num + "\"}")).getId();
        call("bookApplyManager", "saveDoLend", "1004", "[{\"id\":" + book + ",\"lendSum\":3}]");
        assertEquals(Integer.valueOf(2), ((com.rentedex.apps.office.po.BookInfoPO) call("bookInfoManager", "getBookInfoPOById", String.valueOf(book))).getBookCount());
    }

    @Test
    public void theApisGiveTheStoresAndCarsThatAMemberManages() throws Exception {
        StockInfoPO item = stockItem();
        car();
        List<Long> houses = new ArrayList<Long>();
        for (Object h : (List<?>) call("stockApi", "findStockHouse", "100", "1001")) {
            houses.add(((com.rentedex.apps.office.bo.StockHouseBO) h).getId());
        }
        assertTrue(houses.contains(item.getStockHouseId()));
        assertTrue(((List<?>) call("stockApi", "findStockHouse", "100", "1002")).isEmpty());
        assertFalse(((List<?>) call("autoApi", "findAutoInfo", "100", "1001")).isEmpty());
        assertTrue(((List<?>) call("autoApi", "findAutoInfo", "200", "1001")).isEmpty());
        assertTrue(((List<?>) call("assetApi", "findAssetHouse", "100", "1002")).isEmpty());
        assertTrue(((List<?>) call("bookApi", "findBookHouse", "100", "1002")).isEmpty());
    }

    @Test
    public void aMemberWhoLeavesIsNoLongerADriver() throws Exception {
        if (call("autoDriverManager", "getSystemDriver", "1002", "100") == null) {
            call("autoDriverManager", "save", "{\"memberType\":0,\"memberId\":1002,\"systemMemberName_txt\":\"Zhang San\"}");
        }
        call("event", "com.rentedex.ctp.organization.event.DeleteMemberEvent", "member={\"id\":1002}");
        assertNull(call("autoDriverManager", "getSystemDriver", "1002", "100"));
        launcher.signIn("wangwu");
        assertEquals(Boolean.TRUE, model("/office/autoStc.do", "index").get("isCarsDriver"));
        assertEquals(Boolean.FALSE, model("/office/autoStc.do", "index").get("isCarsAdmin"));
    }

    @Test
    public void thePortletOffersTheApplyAndUsePagesOfEachResource() throws Exception {
        List<?> portlets = (List<?>) call("officePortlet", "getData");
        List<String> ids = new ArrayList<String>();
        for (Object p : portlets) {
            ids.add(((ImagePortletLayout) p).getPortletId());
        }
        assertTrue(ids.containsAll(java.util.Arrays.asList("OfficeAutoApply", "OfficeStockUse", "OfficeAssetApply")));
        assertEquals("office", ((ImagePortletLayout) portlets.get(0)).getPluginId());
    }
}
