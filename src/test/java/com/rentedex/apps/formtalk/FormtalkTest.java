package com.rentedex.apps.formtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.vo.Formtalk2OAMessage;
import com.rentedex.apps.formtalk.vo.FormtalkMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.mq.MQHandler;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.FormtalkServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Plug-in formtalk: records pushed from the formtalk platform into OA forms (by the push address, the dispatcher and
 *  the message queue), QR codes of submitted form data, the organisation sync and the plug-in's switch. */
public class FormtalkTest {

    private static FormtalkServer platform;
    private Launcher launcher;

    @BeforeClass
    public static void platform() throws Exception {
        platform = FormtalkServer.start(0, "rentedex", "ft-secret", null);
        System.setProperty("formtalk.cloud.eurl", "http://localhost:" + platform.getPort() + "/formtalk/");
        System.setProperty("formtalk.dev.account", "rentedex");
        System.setProperty("formtalk.dev.password", "ft-secret");
    }

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** A formtalk form id as the platform gives it (64 characters). */
    private static String formtalkId(String name) {
        return DigestUtils.sha256Hex(name);
    }

    /** Maps a formtalk form to form 38 (customer visits): its customer and phone, the customer the condition. */
    private void map(String formtalkId, String transType, boolean insert) throws Exception {
        map(formtalkId, transType, insert, 38);
    }

    /** Maps a formtalk form to this form: its customer and phone (where it has them), the customer the condition. */
    private void map(String formtalkId, String transType, boolean insert, long formId) throws Exception {
        launcher.call("formtalkMapperManager", "saveMapper", "{\"formtalkId\":\"" + formtalkId + "\",\"transType\":\"" + transType
                + "\",\"formType\":2,\"formId\":" + formId + ",\"isConfInsert\":" + insert + ",\"formtalkVer\":\"1\",\"formtalkFormType\":\"2\","
                + "\"isBackFill\":true,\"dataMap\":{\"Customer\":\"客户\",\"Phone\":\"电话\"},"
                + "\"confieldMap\":[{\"oaColumn\":\"Customer\",\"formtalkColumn\":\"客户\"}],"
                + "\"startMemerMap\":{\"startType\":\"1\",\"startValue\":\"1001\"},\"flowfieldMap\":[]}");
    }

    private void visit(long id, String customer, String phone) throws Exception {
        launcher.call("formApi4Cap3", "saveOrUpdateFormData",
                "{\"id\":" + id + ",\"formId\":38,\"fieldValues\":{\"field0001\":\"" + customer + "\",\"field0002\":\"" + phone + "\"}}", "38");
    }

    /** The visit's field, once it has this value (the transfers run in the background), else its value after 10 s. */
    private Object field(long id, String field, Object expected) throws Exception {
        Object value = null;
        for (int i = 0; i < 100 && (value == null || !value.equals(expected)); i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            value = ((FormDataMasterBean) launcher.call("formApi4Cap3", "findDataById", String.valueOf(id), "38")).getFieldValue(field);
        }
        return value;
    }

    @Test
    public void pushedRecordUpdatesTheVisitItsConditionFinds() throws Exception {
        String form = formtalkId("visits-dispatched");
        map(form, "1", false);
        visit(3801, "Harbour Ltd", "555-0100");
        visit(3802, "Dockside Co", "555-0200");
        assertEquals(Arrays.asList(), launcher.call("formtalkEventManager", "transFormFlow",
                "{\"formId\":\"" + form + "\",\"dataId\":\"d1\",\"data\":{\"客户\":\"Dockside Co\",\"电话\":\"555-0299\"}}"));
        assertEquals("555-0299", field(3802, "field0002", "555-0299"));
        assertEquals("555-0100", field(3801, "field0002", "555-0100"));
    }

    @Test
    public void pushedRecordMatchingNoVisitIsSavedThroughTheHostsFormInterface() throws Exception {
        String form = formtalkId("visits-inserted");
        map(form, "1", true);
        launcher.call("formtalkEventManager", "transFormFlow", "{\"formId\":\"" + form + "\",\"dataId\":\"d5\",\"data\":{\"客户\":\"Pier Nine Ltd\",\"电话\":\"555-0142\"}}");
        Object id = -1L;
        for (int i = 0; i < 100 && id.equals(-1L); i++) {
            Thread.sleep(100);
            id = launcher.call("guidMapper", "getLocalId", form + "|d5", "formtalk");
        }
        assertEquals("Pier Nine Ltd", field((Long) id, "field0001", "Pier Nine Ltd"));
        assertEquals("555-0142", field((Long) id, "field0002", "555-0142"));
    }

    @Test
    public void mappingListShowsTheMappingsOfFormsOfTheMembersAccountOnly() throws Exception {
        String visits = formtalkId("visits-listed");
        String westOrders = formtalkId("west-orders-listed");
        map(visits, "1", false);
        map(westOrders, "1", false, 4);
        List<String> listed = listed();
        assertTrue(listed.contains(visits));
        assertFalse("form 4 sits in a category of account 200", listed.contains(westOrders));
        launcher.signIn("zhaoliu");
        assertEquals(Arrays.asList(false, true), Arrays.asList(listed().contains(visits), listed().contains(westOrders)));
    }

    @Test
    public void mappingListShowsTheCap4FormsOfTheMembersAccountOnly() throws Exception {
        String visits = formtalkId("cap4-visits-listed");
        String westVisits = formtalkId("cap4-west-visits-listed");
        map(visits, "1", false, 39);
        map(westVisits, "1", false, 5);
        map(formtalkId("unknown-form-listed"), "1", false, 9999);
        assertEquals("form 5 sits in a category of account 200", Arrays.asList(true, false), Arrays.asList(listed().contains(visits), listed().contains(westVisits)));
    }

    /** The formtalk ids of the mappings that the member signed in sees in the mapping list. */
    private List<String> listed() throws Exception {
        List<String> listed = new ArrayList<String>();
        for (Object mapping : ((FlipInfo) launcher.call("formtalkMapperManager", "showMapperList", "{\"page\":1,\"size\":1000}", "{}")).getData()) {
            listed.add(((FormtalkMapperVO) mapping).getFormtalkId());
        }
        return listed;
    }

    @Test
    public void pushWithoutBothIdsOrWithoutMappingIsRefused() throws Exception {
        for (String push : new String[] {"{\"formId\":\"x\",\"data\":{}}", "{\"formId\":\"" + formtalkId("unmapped") + "\",\"dataId\":\"d\",\"data\":{}}"}) {
            try {
                launcher.call("formtalkEventManager", "transFormFlow", push);
                fail(push);
            } catch (BusinessException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("Incorrectdataformat") || e.getMessage().contains("Norelationshipconfigurationfound"));
            }
        }
    }

    @Test
    public void pushAddressChecksTheSignatureThenTransfersTheFlatLayout() throws Exception {
        String form = formtalkId("visits-pushed");
        map(form, "1", false);
        visit(3811, "Quay Partners", "555-0300");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String[] signed = {"ft-secret", timestamp, "n1"};
        Arrays.sort(signed);
        String body = "@body={\"表单ID\":\"" + form + "\",\"数据ID\":\"d2\",\"客户\":\"Quay Partners\",\"电话\":\"555-0311\"}";
        try {
            launcher.call("/formtalkFormMapperController.do", "importFormtalkData", "nonce=n1", "timestamp=" + timestamp, "signature=0", body);
            fail("a wrong signature passed");
        } catch (Exception e) {
            assertEquals("签名不对", e.getMessage());
        }
        launcher.call("/formtalkFormMapperController.do", "importFormtalkData", "nonce=n1", "timestamp=" + timestamp,
                "signature=" + DigestUtils.sha1Hex(String.join("", signed)), body);
        assertEquals("555-0311", field(3811, "field0002", "555-0311"));
        try {
            launcher.call("/formtalkFormMapperController.do", "importFormtalkData", "nonce=n1", "timestamp=" + (Long.parseLong(timestamp) - 60),
                    "signature=" + DigestUtils.sha1Hex(String.join("", signed)), body);
            fail("an old timestamp passed");
        } catch (Exception e) {
            assertEquals("时间戳超错误或者时间戳超时", e.getMessage());
        }
    }

    @Test
    public void pushSignedWithThePersonalEditionsPasswordIsTransferred() throws Exception {
        String form = formtalkId("visits-pushed-psn");
        map(form, "1", false);
        visit(3812, "Harbour Row", "555-0320");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String[] signed = {"ft-psn-secret", timestamp, "n2"};
        Arrays.sort(signed);
        launcher.call("/formtalkFormMapperController.do", "importFormtalkData", "nonce=n2", "timestamp=" + timestamp,
                "signature=" + DigestUtils.sha1Hex(String.join("", signed)),
                "@body={\"表单ID\":\"" + form + "\",\"数据ID\":\"d4\",\"客户\":\"Harbour Row\",\"电话\":\"555-0321\"}");
        assertEquals("555-0321", field(3812, "field0002", "555-0321"));
    }

    @Test
    public void queuedMessageReachesTheReceiverThatStartSubscribed() throws Exception {
        String form = formtalkId("visits-queued");
        map(form, "1", false);
        visit(3821, "Pier Trading", "555-0400");
        ConnectFormtalkMapperPO po = null;
        for (Object mapping : (List<?>) launcher.call("formtalkMapperDao", "findAll", "null", "null")) {
            po = form.equals(((ConnectFormtalkMapperPO) mapping).getFormtalkId()) ? (ConnectFormtalkMapperPO) mapping : po;
        }
        Formtalk2OAMessage message = new Formtalk2OAMessage();
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("客户", "Pier Trading");
        data.put("电话", "555-0411");
        message.setDataMap(data);
        message.setFormtalkFormId(form);
        message.setFormtalkDataId("d3");
        message.setFtInterVer("v1");
        message.setPo(po);
        assertEquals(1, MQHandler.publish("formtalk2oa", "cap3_1", message));
        assertEquals("555-0411", field(3821, "field0002", "555-0411"));
    }

    @Test
    public void submittedVisitGetsQRCodeOfItsMappedFieldsAndShortLink() throws Exception {
        String form = formtalkId("visits-qr");
        map(form, "3", false);
        visit(3831, "Harbour Ltd", "555-0500");
        launcher.call("event", "com.rentedex.ctp.form.modules.event.FormDataAfterSubmitEvent", "masterBean={\"id\":3831,\"formId\":38}");
        FormDataMasterBean visit = (FormDataMasterBean) launcher.call("formApi4Cap3", "findDataById", "3831", "38");
        String link = (String) visit.getFieldValue("field0005");
        assertTrue(link, link.startsWith("http://localhost:" + platform.getPort() + "/s/"));
        long code = Long.parseLong(String.valueOf(visit.getFieldValue("field0004")));
        AttachmentManager attachments = (AttachmentManager) launcher.getContext().getBean("attachmentManager");
        Long file = attachments.getByReference(3831L, code).get(0).getFileUrl();
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(
                ImageIO.read(((FileManager) launcher.getContext().getBean("fileManager")).getFile(file))))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();   // the image holds the code alone
        assertEquals(link, text);
        java.net.HttpURLConnection redirect = (java.net.HttpURLConnection) new java.net.URL(link).openConnection();
        redirect.setInstanceFollowRedirects(false);
        String target = java.net.URLDecoder.decode(redirect.getHeaderField("Location"), "UTF-8");
        assertTrue(target, target.endsWith("/formtalk/w.do?f=" + form + "&data4Display={\"客户\":\"Harbour Ltd\",\"电话\":\"555-0500\"}"));
    }

    @Test
    public void orgSyncSendsTheAccountsDepartmentsLeavingOutTheBlacklisted() throws Exception {
        Object answer = launcher.call("/formtalkFormMapperController.do", "sync",
                "@body={\"oaOrgId\":\"100\",\"oaOrgName\":\"Rentedex East\",\"ftOrgName\":\"East\",\"blackList\":\"Department|102\"}");
        assertEquals("{\"success\":true,\"msg\":null}", answer);
        assertEquals(2, ((List<?>) platform.getDepartment("Administration")).size());
        assertEquals(null, platform.getDepartment("Archives"));
        assertEquals(null, platform.getDepartment("Sales"));
        assertTrue(String.valueOf(launcher.call("/formtalkFormMapperController.do", "sync", "@body={\"oaOrgId\":\"100\"}")).contains("参数为空"));
    }

    @Test
    public void pluginStartsOnlyWhereItsSwitchIsOne() throws Exception {
        assertEquals("started", launcher.getPlugins().get("formtalk"));
        Properties off = new Properties();
        off.setProperty("formtalk.enabled", "0");
        assertFalse(new FormtalkPluginDefintion().isAllowStartup(new PluginDefinition("formtalk", off), Logger.getLogger(getClass())));
    }
}
