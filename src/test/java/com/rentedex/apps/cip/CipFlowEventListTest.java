package com.rentedex.apps.cip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class CipFlowEventListTest {

    private Launcher launcher;

    private void save(String type, int id, int businessType, int formId) throws Exception {
        launcher.call("templateManager", "saveCtpTemplate", "{\"id\":" + id + ",\"subject\":\"t\",\"type\":\"template\",\"moduleType\":1,\"formAppId\":" + formId
                + ",\"workflowId\":1,\"orgAccountId\":100,\"memberId\":1001,\"state\":0,\"system\":true,\"delete\":false}");
        launcher.call("cipFlowEventManager", "saveCipFlowEventBasicInfo", "{\"businessId\":\"" + id + "\",\"flowName\":\"f\",\"desc\":\"d\",\"flowTypeId\":\""
                + type + "\",\"businessType\":\"" + businessType + "\",\"formId\":\"" + formId + "\",\"templateId\":\"" + id + "\"}");
    }

    @Test
    public void flowEventsOfBothEnginesAreListedByTheirFormsNames() throws Exception {
        launcher = Started.launcher();
        String type = (String) launcher.call("cipFlowEventManager", "addBusinessType", "0", "Orders " + System.nanoTime());
        save(type, 5701, 1, 3);
        save(type, 5702, 2, 5);
        try {
            save(type, 5703, 1, 999);
            fail("form 999 is not in the file");
        } catch (BusinessException e) {
            assertEquals("cip.business.check.beforesave.msg1", e.getMessage());
        }
        List<CipFlowEventVo> listed = ((FlipInfo) launcher.call("cipFlowEventManager", "listBusinessVo", "{\"page\":1,\"size\":20}",
                "{\"flowTypeId\":\"" + type + "\"}")).getData();
        assertEquals(2, listed.size());
        assertEquals("Purchase order", listed.get(0).getForm_name());
        assertEquals("Sales visit", listed.get(1).getForm_name());
    }

    @Test
    public void anAppThatAnotherFlowOfTheFormBindsIsNotRemovedFromTheFlow() throws Exception {
        launcher = Started.launcher();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("insert into cip_flow_event(id,flow_name,form_id,wf_process_property_id,node_bind) values(5711,'Order release',5777,5700,'[]')");
        jdbc.update("insert into cip_flow_event(id,flow_name,form_id,wf_process_property_id,node_bind) values(5712,'Order return',5777,5701,'[]')");
        jdbc.update("insert into wf_process_property(id,process_id,type,event_ext) values(5713,5701,0,'[{\"nodeOrFlow\":\"flow\",\"cipBusiness\":\"88\"}]')");
        assertEquals("errERP East已被（其他业务流程[Order return]的流程事件;）绑定，不可删除", launcher.call("relationAppManager", "deleteRelationApp",
                "[{\"registerId\":\"88\",\"registerName\":\"ERP East\"}]", "[{\"registerId\":\"88\"}]", "", "", "5700", "5777"));
    }
}
