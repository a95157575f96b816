package com.rentedex.apps.econtract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.econtract.client.EcontractPlatform;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class EcontractWorkFlowTest {

    private Launcher launcher;
    private EcontractSignRecordManager records;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        records = (EcontractSignRecordManager) launcher.getContext().getBean("econtractSignRecordManager");
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("delete from econtract_sign_record");
        jdbc.update("delete from ctp_affair");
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
