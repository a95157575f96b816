package com.rentedex.apps.econtract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.econtract.client.EcontractPlatform;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.vo.FddSignTaskCreate;
import com.rentedex.apps.econtract.fdd.vo.FddTempalteInfo;
import com.rentedex.apps.econtract.fdd.vo.FddUploadFile;
import com.rentedex.apps.econtract.fdd.vo.Roles;
import com.rentedex.apps.econtract.fdd.vo.TempleteContent;
import com.rentedex.apps.econtract.vo.EcontractFile;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.stubs.EcontractServer;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class EcontractWorkFlowTest {

    private Launcher launcher;
    private EcontractSignRecordManager records;
    private JdbcTemplate jdbc;
    private EcontractServer platform;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        records = (EcontractSignRecordManager) launcher.getContext().getBean("econtractSignRecordManager");
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from econtract_sign_record");
        jdbc.update("delete from ctp_affair");
        jdbc.update("delete from econtract_enterprise_config");
        jdbc.update("delete from ctp_guid_mapper where module like 'fdd_%'");
    }

    @After
    public void stop() {
        if (platform != null) {
            platform.stop();
            System.clearProperty("plugin_econtract.econtract.url");
        }
    }

    /** The platform stand-in with these templates, and the account 100's application there. */
    private String platform(String... templates) throws Exception {
        platform = EcontractServer.start(0, templates);
        String url = "http://localhost:" + platform.getPort();
        System.setProperty("plugin_econtract.econtract.url", url);
        jdbc.update("insert into econtract_enterprise_config(id, org_account_id, app_id, app_key, union_id) values (1, 100, 'A100', 'K100', 'CORP100')");
        return url;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMemberSignsAtThePlatformAndTheSignedContractComesBackToTheFlow() throws Exception {
        EcontractPlatform client = new EcontractPlatform("fdd", platform());
        File pdf = File.createTempFile("lease", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 lease".getBytes("UTF-8"));
        Map<?, ?> upload = (Map<?, ?>) client.invoke(FddApiEnums.UploadFile, "A100", "K100", new FddUploadFile(pdf, "lease.pdf"), pdf).getData();
        FddSignTaskCreate create = new FddSignTaskCreate(Collections.singletonList(new EcontractFile((String) upload.get("fileId"), "1", ".pdf")), null);
        String taskId = (String) ((Map<?, ?>) client.sendContract("A100", "K100", create).getData()).get("taskId");
        jdbc.update("delete from col_summary where id = 8801");
        jdbc.update("insert into col_summary(id, subject, start_member_id, org_account_id, state) values (8801, 'Lease', 1002, 100, 0)");
        launcher.call("affairManager", "save", "{\"id\":9301,\"memberId\":1001,\"senderId\":1002,\"objectId\":8801,\"state\":3,\"app\":1,\"subject\":\"Lease\"}");
        launcher.call("guidMapper", "map", "8801", taskId, "fdd_task_start");
        launcher.call("guidMapper", "map", "1001", "U1001", "fdd_person_unionid_type");

        String signUrl = (String) launcher.call("econtractWorkFlowManager", "submitSign", "{\"colSummaryId\":8801,\"affairId\":9301,\"nodePolicy\":\"e_contract_sign\",\"nodeId\":\"11\"}");
        assertEquals(1, launcher.call("econtractWorkFlowManager", "getEcontractSign", "{\"colSummaryId\":8801,\"nodeId\":\"11\",\"affairId\":0}"));
        assertTrue(IOUtils.toString(new URL(signUrl), "UTF-8").contains("signed by U1001"));
        assertEquals(2, launcher.call("econtractWorkFlowManager", "getEcontractSign", "{\"colSummaryId\":8801,\"nodeId\":\"11\",\"affairId\":0}"));
        assertEquals(3L, launcher.call("guidMapper", "getLocalId", "1001,8801", "fdd_sign_affair_status"));

        launcher.call("econtractWorkFlowManager", "uploadAttachMent", taskId);
        List<Attachment> signed = (List<Attachment>) launcher.call("attachmentManager", "getByReference", "8801");
        assertEquals(taskId + ".pdf", signed.get(0).getFilename());
        assertFalse(client.cancelTask("A100", "K100", create).isSuccess());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTemplatesFieldsComeFromThePlatformAndAnUnknownOneIsReported() throws Exception {
        platform("T100=Lease|Lessor:rent*;Lessee:remark");
        Map<String, TempleteContent> labels = (Map<String, TempleteContent>) launcher.call("econtractWorkFlowManager", "getFddTempleteLabels", "T100");
        assertEquals("Lessor", labels.get("T100-1rent").getRoleName());
        assertEquals("true", labels.get("T100-1rent").getRequired());
        assertEquals("false", labels.get("T100-1remark").getRequired());
        Map<String, String> preview = (Map<String, String>) launcher.call("econtractWorkFlowManager", "getTemplatePreviewUrl", "T404");
        assertEquals("no such template: T404", preview.get("err"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTemplatesRolesAndNameComeFromThePlatform() throws Exception {
        platform("T701=Sales contract|Seller:price*;Buyer:remark");
        List<Roles> roles = (List<Roles>) launcher.call("econtractWorkFlowManager", "getFddTempleteRoles", "T701");
        assertEquals("Seller", roles.get(0).getRoleName());
        assertEquals("Buyer", roles.get(1).getRoleName());
        List<FddTempalteInfo> templates = (List<FddTempalteInfo>) launcher.call("econtractWorkFlowManager", "getFddTempletes");
        assertEquals("Sales contract", templates.get(0).getTemplateName());
    }

    @Test
    public void countsTheMembersAffairsOfFlowsThatSignAContract() throws Exception {
        assertTrue(AppContext.hasPlugin("econtract"));
        launcher.call("affairManager", "save", "{\"id\":9301,\"memberId\":1001,\"senderId\":1002,\"objectId\":8801,\"state\":3,\"app\":1,\"subject\":\"Lease\"}");
        launcher.call("affairManager", "save", "{\"id\":9302,\"memberId\":1001,\"senderId\":1002,\"objectId\":8802,\"state\":3,\"app\":1,\"subject\":\"No contract\"}");
        launcher.call("econtractSignRecordManager", "saveEcontractSignRecord", "Member|1001,Member|1002", "", "8801");
        assertEquals(1, launcher.call("econtractWorkFlowManager", "getSignAffairCount", "pending"));
        assertEquals(0, launcher.call("econtractWorkFlowManager", "getSignAffairCount", "done"));
    }

    @Test
    public void aProcessThatIsNotThereHasNoSigningNodes() throws Exception {
        assertEquals("false", launcher.call("econtractWorkFlowManager", "checkFlowSign", "{\"processId\":\"P404\",\"caseId\":\"7\"}"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSignedInMemberIsShownTheBuiltInPlatform() throws Exception {
        assertEquals("fdd", launcher.call("econtractWorkFlowManager", "getEcontractType"));
        Map<String, Object> page = (Map<String, Object>) launcher.call("econtractWorkFlowManager", "getUserForIndexPage");
        assertEquals("fdd", page.get("signType"));
        assertEquals(Boolean.FALSE, page.get("isCertificated"));
    }

    @Test
    public void signersAreAddedOnceAndTakenBack() {
        records.updateEcontractSignRecord(8801L, "T1", "Member|1001", "");
        records.updateEcontractSignRecord(8801L, null, "Member|1001", null);
        records.updateEcontractSignRecord(8801L, null, "Member|1002", null);
        EcontractSignRecord record = records.selectEcontractSignRecordByCondition("summaryId", "8801");
        assertEquals("Member|1001,Member|1002", record.getSignedInnerPerson());
        assertEquals("T1", record.getTaskId());
        records.deleteEcontractSignRecord(8801L, "T1", "Member|1001", null);
        assertEquals("Member|1002", records.selectEcontractSignRecordByCondition("summaryId", "8801").getSignedInnerPerson());
    }

    @Test
    public void aPlatformThatCannotBeReachedAnswersUnsuccessful() {
        BaseEcontractParamResponse rsp = new EcontractPlatform("fdd", "http://localhost:1").getTaskDetail("app", "key", "T1");
        assertFalse(rsp.isSuccess());
        assertTrue(rsp.getMsg().contains("http://localhost:1"));
    }
}
