package com.rentedex.apps.m1.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.form.vo.MNoFlowFormBasicInfo;
import com.rentedex.apps.m1.form.vo.MNoflowFormDataItem;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.Date;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The mobile client's forms without a flow: form 4 (Sales order) of the host's form definitions. */
public class MFormManagerTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    @Test
    public void theFormsBasicInformationNamesItsTemplateAndSubTable() throws Exception {
        MNoFlowFormBasicInfo info = (MNoFlowFormBasicInfo) launcher.call("mFormManager", "getBasicInfo", "4", "0");
        assertEquals(4, info.getFormID());
        assertEquals("Sales order", info.getTemplateName());
        assertTrue(info.isContainSubTable());
        assertEquals("4", info.getListDateRequestParams().get("formId"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecordIsListedNewestFirstAndDeletedOnce() throws Exception {
        launcher.call("mFormManager", "getBasicInfo", "4", "0");
        long id = System.nanoTime();
        new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"))
                .update("insert into formmain_0004 (id, start_date, field0001) values (?, ?, ?)", id, new Date(System.currentTimeMillis() + 60000), "Customer" + id);
        MPageData<MNoflowFormDataItem> page = (MPageData<MNoflowFormDataItem>) launcher.call("mFormManager", "loadMoreFormData", "4", "0", "", "0", "0", "10");
        MNoflowFormDataItem first = page.getDataList().get(0);
        assertEquals(String.valueOf(id), first.getDataID());
        assertEquals("Customer" + id, first.getFieldDataMapper().get("field0001"));
        assertTrue(((MResultMessage) launcher.call("mFormManager", "transDelFormData", "4", "[" + id + "]", "0")).isSuccess());
        assertFalse(((MResultMessage) launcher.call("mFormManager", "transDelFormData", "4", "[" + id + "]", "0")).isSuccess());
    }

    @Test
    public void theFormPageLetsOnlyAGrantedMemberUseAFlowTemplate() throws Exception {
        long id = System.nanoTime();
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        jdbc.update("insert into ctp_template (id, subject, type, module_type, categoryId, org_account_id, createDate, body_type, is_system, is_delete, WORKFLOW_ID)"
                + " values (?, ?, 'template', 1, 0, 100, ?, '20', true, false, 5)", id, "Order" + id, new Date());
        jdbc.update("insert into CtpTemplateAuth (id, moduleId, moduleType, authId, authType) values (?, ?, 1, 1001, 'Member')", id + 1, id);
        launcher.signIn("admin");
        assertTrue(((String) launcher.call("mFormAjaxManager", "checkTemplateCanUse", String.valueOf(id), "true")).contains("'flag':'can'"));
        launcher.signIn("zhangsan");
        try {
            assertTrue(((String) launcher.call("mFormAjaxManager", "checkTemplateCanUse", String.valueOf(id), "true")).contains("'flag':'cannot'"));
        } finally {
            launcher.signIn("admin");
        }
    }

    @Test
    public void anotherMembersSignatureKeyIsRefused() throws Exception {
        launcher.signIn("admin");
        launcher.call("mIsignatureManager", "createUserKey", "{\"key\":\"KG-1004\",\"userID\":1004}");
        try {
            launcher.call("mFormAjaxManager", "getMemberIsignaturKey", "{\"userId\":\"1004\"}");
            fail();
        } catch (BusinessException e) {
            assertFalse(String.valueOf(e.getMessage()).contains("KG-1004"));
        } finally {
            launcher.call("mIsignatureManager", "deleteUserkeys", "[\"1004\"]");
        }
    }

    @Test
    public void anUnknownFormIsRefused() throws Exception {
        try {
            launcher.call("mFormManager", "getBasicInfo", "424242", "0");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().contains("424242"));
        }
    }
}
