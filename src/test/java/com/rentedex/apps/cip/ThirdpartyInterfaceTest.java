package com.rentedex.apps.cip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.component.enums.CompAuthTypeEnum;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.component.po.CIPComponent;
import com.rentedex.apps.cip.enums.EventTypeEnum;
import com.rentedex.apps.cip.enums.NodeEventTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.bean.FTPInfoBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.WSOperationBean;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceRegisterDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.processor.FTPProcessor;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipAgentVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.WSDLUtils;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.core.Wsdl;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.stubs.FtpServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

/** Third-party interfaces: their types, local agents, test cases, the parameter structures and WSDL import. */
public class ThirdpartyInterfaceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Launcher launcher;
    private JdbcTemplate jdbc;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        for (String table : new String[] {"cip_agent", "cip_interface_example", "cip_interface_register"}) {
            jdbc.update("delete from " + table);
        }
        jdbc.update("delete from cip_config where type = 'cip_interface_type'");
    }

    /** A new interface type and an interface registered in it; the interface's id. */
    private String interfaceIn(String type, String name) throws Exception {
        String typeId = (String) launcher.call("interfaceRegisterManager", "addInterfaceType", "0", type);
        return (String) launcher.call("interfaceRegisterManager", "saveInterfaceRegister", "{\"Category_id\":" + typeId
                + ",\"Interface_name\":\"" + name + "\",\"productId\":1,\"publishType\":\"1\",\"fbsj\":\"2026-12-01\","
                + "\"semanticId\":1,\"interfaceBelongsType\":\"\",\"product_flag\":\"ERP1.0\"}");
    }

    @Test
    public void interfaceTypesRefuseARepeatedNameUnderOneParent() throws Exception {
        String id = (String) launcher.call("interfaceRegisterManager", "addInterfaceType", "0", "ERP");
        assertEquals("ERP", jdbc.queryForObject("select value0 from cip_config where id = ?", String.class, Long.valueOf(id)));
        assertEquals("error", launcher.call("interfaceRegisterManager", "addInterfaceType", "0", "ERP"));
        assertTrue(((String) launcher.call("interfaceRegisterManager", "addInterfaceType", id, "ERP")).matches("-?\\d+"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void localAgentIsSavedOnceAndListedWithItsInterface() throws Exception {
        String interfaceId = interfaceIn("HR", "getStaff");
        String agent = "{\"adapterId\":\"-1615873365\",\"typeName\":\"HR\",\"cipInterfaceId\":\"" + interfaceId
                + "\",\"agentSimpleDes\":\"staff\",\"agentDescription\":\"reads staff\",\"agentIntroduce\":\"-\"}";
        assertEquals("success", launcher.call("localAgentManager", "saveCipAgent", agent));
        assertEquals("error", launcher.call("localAgentManager", "saveCipAgent", agent));
        FlipInfo page = (FlipInfo) launcher.call("localAgentManager", "listCipAgentVo", "{\"page\":1,\"size\":20}", "{}");
        List<CipAgentVo> agents = (List<CipAgentVo>) page.getData();
        assertEquals(1, agents.size());
        assertEquals("getStaff", agents.get(0).getCipInterfaceName());
    }

    @Test
    public void listedInterfacesKeepTheirPublishingDetails() throws Exception {
        String typeId = (String) launcher.call("interfaceRegisterManager", "addInterfaceType", "0", "OA");
        launcher.call("interfaceRegisterManager", "saveInterfaceRegister", "{\"Category_id\":" + typeId
                + ",\"Interface_name\":\"getMail\",\"productId\":1,\"publishType\":\"2\",\"fbsj\":\"2026-12-01\","
                + "\"autoController\":\"ops\",\"copyright\":\"Harbour\",\"semanticId\":1,\"interfaceBelongsType\":\"\","
                + "\"product_flag\":\"ERP1.0\"}");
        List<CipInterfaceRegisterVo> listed = ((CipInterfaceRegisterDao) launcher.getContext().getBean("cipInterfaceRegisterDao"))
                .findAll(new HashMap<String, Object>(), null);
        assertEquals(1, listed.size());
        assertEquals("ops", listed.get(0).getAuthController());
        assertEquals("Harbour", listed.get(0).getCopyrightBelongs());
        assertEquals("2", listed.get(0).getPublishType());
        assertTrue(listed.get(0).getPublishDate(), listed.get(0).getPublishDate().startsWith("2026-12-01"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletingAnXmlNodeTakesItsWholeBranchAndAnUnknownIdKeepsTheRest() throws Exception {
        jdbc.update("delete from cip_interface_semantic where id = 880031");
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("id", "7");
        param.put("name", "order");
        param.put("dataType", "XML");
        param.put("paramConfig", "{\"type\":\"XML\",\"data\":[{\"id\":\"0\",\"name\":\"order\"},"
                + "{\"id\":\"1\",\"_parentId\":\"0\",\"name\":\"lines\"},{\"id\":\"2\",\"_parentId\":\"1\",\"name\":\"line\"},"
                + "{\"id\":\"3\",\"_parentId\":\"2\",\"name\":\"sku\"},{\"id\":\"4\",\"_parentId\":\"0\",\"name\":\"buyer\"}]}");
        jdbc.update("insert into cip_interface_semantic (id, inparam_config) values (880031, ?)",
                JSONUtil.toJSONString(java.util.Collections.singletonMap("params", java.util.Collections.singletonList(param))));
        String typeId = (String) launcher.call("interfaceRegisterManager", "addInterfaceType", "0", "SCM");
        String interfaceId = (String) launcher.call("interfaceRegisterManager", "saveInterfaceRegister", "{\"Category_id\":" + typeId
                + ",\"Interface_name\":\"putOrder\",\"productId\":1,\"publishType\":\"1\",\"fbsj\":\"2026-12-01\","
                + "\"semanticId\":880031,\"interfaceBelongsType\":\"\",\"product_flag\":\"ERP1.0\"}");
        InterfaceRegisterManager registers = (InterfaceRegisterManager) launcher.getContext().getBean("interfaceRegisterManager");

        launcher.call("cipParamManager", "deleteXmlNodeById", "1", interfaceId, "7", "in");
        String config = registers.getInterfaceRegisterCache(Long.valueOf(interfaceId)).getSemantic().getParamById("7", "in").getParamConfig();
        List<Map<String, Object>> nodes = (List<Map<String, Object>>) ((Map<String, Object>) JSONUtil.parseJSONString(config)).get("data");
        assertEquals(2, nodes.size());
        assertEquals("buyer", nodes.get(1).get("name"));

        launcher.call("cipParamManager", "deleteXmlNodeById", "9", interfaceId, "7", "in");
        assertEquals(config, registers.getInterfaceRegisterCache(Long.valueOf(interfaceId)).getSemantic().getParamById("7", "in").getParamConfig());
    }

    @Test
    public void aJsonArrayOutputIsReadThroughNestedObjects() {
        CipParamField field = new CipParamField();
        field.setDataType("JSONArray");
        assertEquals(java.util.Arrays.asList("x", "y"), InterfaceUtils.getNodeValueFromJson(
                "[{\"buyer\":{\"name\":\"x\"}},{\"buyer\":{\"name\":\"y\"}}]", field, "JSONArray[i].buyer.name"));
    }

    @Test
    public void testCaseNamesAreUniquePerInterface() throws Exception {
        String interfaceId = interfaceIn("CRM", "getCustomer");
        String example = "{\"name\":\"first\",\"callCode\":\"[]\",\"interfaceRegisterId\":\"" + interfaceId
                + "\",\"interfaceSetinId\":\"5\",\"registerName\":\"crm\"}";
        assertEquals("success", launcher.call("cipInterfaceExampleManager", "saveCipInterfaceExample", example));
        assertEquals("error", launcher.call("cipInterfaceExampleManager", "saveCipInterfaceExample", example));
        assertEquals(1, jdbc.queryForObject("select count(*) from cip_interface_example", Integer.class).intValue());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void agentDetailPageEscapesTheId() throws Exception {
        Map<String, Object> result = (Map<String, Object>) launcher.call("/cip/localAgent.do", "interfaceDetail", "id=a\"b");
        assertEquals("{\"key\":\"a\\\"b\"}", ((Map<String, Object>) result.get("model")).get("id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jsonParameterRepeatsEachArrayChildByIndex() {
        CipParamField field = new CipParamField();
        field.setDataType("JSON");
        field.setParamConfig("{\"data\":[{\"id\":\"1\",\"name\":\"order\",\"dataType\":\"JSON\"},"
                + "{\"id\":\"2\",\"_parentId\":\"1\",\"name\":\"lines\",\"dataType\":\"JSONArray\"},"
                + "{\"id\":\"3\",\"_parentId\":\"2\",\"name\":\"sku\",\"dataType\":\"string\"},"
                + "{\"id\":\"4\",\"_parentId\":\"2\",\"name\":\"unit\",\"dataType\":\"string\"}]}");
        Map<String, com.rentedex.apps.cip.thirdpartyinterface.bean.JsonNodeField> nodes = field.findJsonNodeFieldMap();
        assertEquals("0", nodes.get("1").getIsRequired());
        nodes.get("3").setAssignValue(java.util.Arrays.asList("A", "B"));
        nodes.get("4").setAssignValue("box");
        Map<String, Object> json = (Map<String, Object>) JSONUtil.parseJSONString(InterfaceUtils.jsonNodeMapToJson(nodes, "JSON"));
        List<Map<String, Object>> lines = (List<Map<String, Object>>) ((Map<String, Object>) json.get("order")).get("lines");
        assertEquals(2, lines.size());
        assertEquals("B", lines.get(1).get("sku"));
        assertEquals("box", lines.get(1).get("unit"));
    }

    @Test
    public void wsdlOperationsGiveTheirMessagesAndParameters() throws Exception {
        File wsdl = folder.newFile("stock.wsdl");
        Files.write(wsdl.toPath(), ("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:stock\" targetNamespace=\"urn:stock\">"
                + "<types><xs:schema targetNamespace=\"urn:stock\" elementFormDefault=\"qualified\">"
                + "<xs:element name=\"getPrice\"><xs:complexType><xs:sequence><xs:element name=\"code\" type=\"xs:string\"/>"
                + "<xs:element name=\"day\" type=\"xs:date\"/></xs:sequence></xs:complexType></xs:element>"
                + "<xs:element name=\"getPriceResponse\"><xs:complexType><xs:sequence><xs:element name=\"price\" type=\"xs:decimal\"/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:schema></types>"
                + "<message name=\"in\"><part name=\"p\" element=\"tns:getPrice\"/></message>"
                + "<message name=\"out\"><part name=\"p\" element=\"tns:getPriceResponse\"/></message>"
                + "<portType name=\"Stock\"><operation name=\"getPrice\"><input message=\"tns:in\"/><output message=\"tns:out\"/></operation></portType>"
                + "<binding name=\"StockBinding\" type=\"tns:Stock\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
                + "<operation name=\"getPrice\"><soap:operation soapAction=\"urn:getPrice\"/><input><soap:body use=\"literal\"/></input>"
                + "<output><soap:body use=\"literal\"/></output></operation></binding></definitions>").getBytes(StandardCharsets.UTF_8));
        List<WSOperationBean> operations = WSDLUtils.getWSOperationList(wsdl);
        assertEquals(1, operations.size());
        WSOperationBean op = operations.get(0);
        assertEquals("getPrice", op.getName());
        assertEquals("SOAP 1.1", op.getSoapVersion());
        assertEquals("[code, day]", new java.util.TreeSet<String>(op.getInputParams().keySet()).toString());
        assertEquals("[price]", op.getOutputParams().keySet().toString());
        assertTrue(op.getInputMessage().contains("<web:code>?</web:code>"));
    }

    @Test
    public void anAppLinkComponentsJarIsInstalledIntoTheLibraryFolder() throws Exception {
        CIPComponent component = new CIPComponent();
        component.setName("Harbour link");
        component.setType(CompTypeEnum.applink.getKey());
        component.setAuthType(CompAuthTypeEnum.noauth.getKey());
        Map<String, Object> objects = new java.util.HashMap<String, Object>();
        for (EnumUtils.CIPCompObjectEnum kind : EnumUtils.CIPCompObjectEnum.values()) {
            objects.put(kind.name(), new java.util.ArrayList<Object>());
        }
        component.setObjectMap(objects);
        java.io.ByteArrayOutputStream app = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(app)) {
            zip.putNextEntry(new ZipEntry("harbour-link.jar"));
            zip.write("jar bytes".getBytes(StandardCharsets.UTF_8));
        }
        File archive = folder.newFile("harbour-link.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new java.io.FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("Harbour link.ser"));
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(zip);
            out.writeObject(component);
            out.flush();
            zip.putNextEntry(new ZipEntry("3001.zip"));
            zip.write(app.toByteArray());
        }
        File installed = new File(SystemEnvironment.getApplicationFolder() + "/WEB-INF/lib/harbour-link.jar");
        try {
            launcher.call("cipComponentManager", "importCIPComponent", archive.getPath(), String.valueOf(CompTypeEnum.applink.getKey()), "false", "false");
            assertTrue(installed.isFile());
            assertEquals("jar bytes", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
        } finally {
            installed.delete();
            jdbc.update("delete from cip_component");
        }
    }

    @Test
    public void twoAttachmentsOfOneNameSentByFtpInOneCallKeepTheirOwnFiles() throws Exception {
        FtpServer ftp = FtpServer.start(0, "cip", "cip-secret", folder.newFolder("ftp"));
        try {
            FileManager files = (FileManager) launcher.getContext().getBean("fileManager");
            List<Long> ids = new ArrayList<Long>();
            for (String text : new String[] {"first", "second"}) {
                ids.add(files.save(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), ApplicationCategoryEnum.global,
                        "report.pdf", null, true).getId());
            }
            FTPInfoBean server = new FTPInfoBean();
            server.setFtpIP("localhost");
            server.setFtpPort(String.valueOf(ftp.getPort()));
            server.setFtpUserName("cip");
            server.setFtpPwd("cip-secret");
            Map<Long, String> sent = new FTPProcessor().uploadFile(server, ids, null, files);
            assertEquals(2, new HashSet<String>(sent.values()).size());
            assertEquals(2, ftp.getFolder().list().length);
        } finally {
            ftp.stop();
        }
    }

    @Test
    public void aSoap12RpcWsdlGivesTheRpcBodyAndTheSoapAction() throws Exception {
        File wsdl = folder.newFile("stock12.wsdl");
        Files.write(wsdl.toPath(), ("<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\""
                + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:stock\" targetNamespace=\"urn:stock\">"
                + "<message name=\"in\"><part name=\"code\" type=\"xs:string\"/></message>"
                + "<message name=\"out\"><part name=\"price\" type=\"xs:int\"/></message>"
                + "<portType name=\"Stock\"><operation name=\"getPrice\"><input message=\"tns:in\"/><output message=\"tns:out\"/></operation></portType>"
                + "<binding name=\"StockBinding\" type=\"tns:Stock\"><soap12:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
                + "<operation name=\"getPrice\"><soap12:operation soapAction=\"urn:getPrice\"/><input><soap12:body use=\"literal\" namespace=\"urn:stock\"/></input>"
                + "<output><soap12:body use=\"literal\" namespace=\"urn:stock\"/></output></operation></binding></definitions>").getBytes(StandardCharsets.UTF_8));
        WSOperationBean op = WSDLUtils.getWSOperationList(wsdl).get(0);
        assertEquals("SOAP 1.2", op.getSoapVersion());
        assertEquals("{code=string}", op.getInputParams().toString());
        assertEquals("{price=int}", op.getOutputParams().toString());
        Wsdl parsed = Wsdl.parse(wsdl.toURI().toURL());
        assertEquals("urn:getPrice", parsed.getBuilder(parsed.getBindings().get(0)).getOperations().get(0).getSoapAction());
    }

    @Test
    public void aFillHeldUntilTheFlowIsSentIsWrittenIntoItsFormRecord() throws Exception {
        FormApi4Cap3 forms = (FormApi4Cap3) launcher.getContext().getBean("formApi4Cap3");
        FormDataMasterBean order = new FormDataMasterBean();
        order.setId(880017L);
        order.getFieldValues().put("field0001", "PO-17");
        forms.saveOrUpdateFormData(order, 3L);
        CipFormBackFill fill = new CipFormBackFill(EventTypeEnum.SendAfter.getValue());
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put("Supplier", "Harbour Ltd");
        values.put("Warehouse", "North");
        fill.setFillData(values);
        ((CipApi) launcher.getContext().getBean("cipApi")).transFormBackFill(9117L, fill);
        assertNull(forms.findDataById(880017L, 3L).getFieldValue("field0002"));

        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationStartEvent", "summaryId=77",
                "affair={\"id\":9117,\"formAppId\":3,\"formRecordid\":880017,\"subject\":\"PO 17\"}");
        Object supplier = null;
        for (int i = 0; i < 50 && supplier == null; i++) {
            Thread.sleep(100);
            supplier = forms.findDataById(880017L, 3L).getFieldValue("field0002");
        }
        assertEquals("Harbour Ltd", supplier);
        assertEquals("[field0001, field0002]", forms.findDataById(880017L, 3L).getFieldValues().keySet().toString());
    }

    @Test
    public void aFillHeldUntilTheNodeIsDoneIsWrittenWhenItsAffairIsHandled() throws Exception {
        FormApi4Cap3 forms = (FormApi4Cap3) launcher.getContext().getBean("formApi4Cap3");
        FormDataMasterBean order = new FormDataMasterBean();
        order.setId(880018L);
        order.getFieldValues().put("field0001", "PO-18");
        forms.saveOrUpdateFormData(order, 3L);
        CtpAffair affair = new CtpAffair();
        affair.setIdIfNew();
        affair.setFormAppId(3L);
        affair.setFormRecordid(880018L);
        affair.setSubject("PO 18");
        DBAgent.save(affair);
        CipFormBackFill fill = new CipFormBackFill(NodeEventTypeEnum.BeforeFinishWorkitem.getValue());
        fill.setFillData(java.util.Collections.<String, Object>singletonMap("Supplier", "Quay Ltd"));
        ((CipApi) launcher.getContext().getBean("cipApi")).transFormBackFill(affair.getId(), fill);

        launcher.call("event", "com.rentedex.apps.collaboration.event.CollaborationProcessEvent", "affairId=" + affair.getId());
        Object supplier = null;
        for (int i = 0; i < 50 && supplier == null; i++) {
            Thread.sleep(100);
            supplier = forms.findDataById(880018L, 3L).getFieldValue("field0002");
        }
        assertEquals("Quay Ltd", supplier);
    }
}
