package com.rentedex.apps.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.vo.FormListVO;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class FormTest {

    private Launcher launcher;
    private JdbcTemplate jdbc;
    /** this test's own form and units: the database is shared */
    private long formId;
    private long unit;
    private long otherUnit;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        jdbc = new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource"));
        formId = UUIDLong.longUUID();
        unit = UUIDLong.longUUID();
        otherUnit = UUIDLong.longUUID();
        System.setProperty("resourceCodes.admin", "F18_infoDatabase");
    }

    @After
    public void stop() {
        System.clearProperty("resourceCodes.admin");
    }

    @SuppressWarnings("unchecked")
    private void bind(long domainId, String params) throws Exception {
        List<GovFormFlowPermBound> bounds = (List<GovFormFlowPermBound>) launcher.call("govformPermissionBoundManager",
                "boundMyDomainFormPermission", "{\"id\":" + formId + ",\"domainId\":" + domainId + "}", params);
        // the page sends the rows without BasePO's read-only "new"
        launcher.call("govformPermissionBoundManager", "saveFormPermissionBound", launcher.toJson(bounds).replaceAll(",\\s*\"new\" : false", ""));
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> location(long domainId) throws Exception {
        return (Map<String, String>) launcher.call("govformPermissionBoundManager", "getOpinionLocation", "" + formId, "" + domainId);
    }

    @Test
    public void opinionElementsShowTheFlowPermissionsBoundInTheirOwnUnit() throws Exception {
        // names and labels pair by position; a process whose counts differ is passed over
        bind(unit, "{\"listStr\":\"leaderOpinion,otherOpinion\",\"returnOperation_leaderOpinion\":\"shenpi,huiqian\","
                + "\"leaderOpinion\":\"Approve,Countersign\",\"sortType_leaderOpinion\":\"1\","
                + "\"returnOperation_otherOpinion\":\"a,b\",\"otherOpinion\":\"A\"}");
        bind(otherUnit, "{\"listStr\":\"leaderOpinion\",\"returnOperation_leaderOpinion\":\"shenpi\",\"leaderOpinion\":\"Approve\"}");

        Map<String, String> mine = location(unit);
        assertEquals(2, mine.size());
        assertEquals("leaderOpinion_1", mine.get("shenpi"));
        assertEquals("leaderOpinion_1", mine.get("huiqian"));
        assertEquals("leaderOpinion_null", location(otherUnit).get("shenpi"));

        launcher.call("govformPermissionBoundManager", "deleteFormPermissionBound", "" + formId, "[" + unit + "]");
        assertTrue(location(unit).isEmpty());
        assertEquals(1, location(otherUnit).size());
    }

    private void form(long id, int type) {
        jdbc.update("insert into GovForm (id, name, appType, type, domainId, isSystem) values (?, ?, 32, ?, ?, false)", id, "form " + id, type, unit);
        jdbc.update("insert into GovFormExtendInfo (id, formId, domainId, status, isDefault, optionFormatSet) values (?, ?, ?, 1, false, '2,0,0,0')",
                UUIDLong.longUUID(), id, unit);
    }

    private int forms(long id) {
        return jdbc.queryForObject("select count(*) from GovForm where id = ?", Integer.class, id);
    }

    @Test
    public void theListPageDeletesAFormOnlyWhereNoInformationUsesIt() throws Exception {
        long used = UUIDLong.longUUID();
        form(formId, 0);
        form(used, 0);
        launcher.call("govformCacheManager", "init");
        launcher.call("infoDao", "saveOrUpdateInfoSummary", "{\"id\":" + UUIDLong.longUUID() + ",\"subject\":\"report\",\"formId\":" + used + "}");

        assertEquals("报送单已被调用，不能执行删除操作！", launcher.call("govformAjaxManager", "ajaxDeleteForm",
                "{\"formIds\":\"" + used + "\",\"needDelete\":\"true\"}"));
        assertEquals(1, forms(used));
        assertEquals("success", launcher.call("govformAjaxManager", "ajaxDeleteForm", "{\"formIds\":\"" + formId + "\",\"needDelete\":\"true\"}"));
        assertEquals(0, forms(formId));
    }

    private boolean isDefault(long id) {
        return jdbc.queryForObject("select isDefault from GovFormExtendInfo where formId = ? and domainId = ?", Boolean.class, id, unit);
    }

    @Test
    public void aUnitsDefaultFormIsSetAndClearedAmongItsFormsOfTheSameKindOnly() throws Exception {
        long otherType = UUIDLong.longUUID();
        form(formId, 0);
        form(otherType, 1);
        launcher.call("govformExtendInfoManager", "addFormDefaultSet", "32", "0", "" + unit, "" + formId);
        launcher.call("govformExtendInfoManager", "addFormDefaultSet", "32", "1", "" + unit, "" + otherType);
        assertTrue(isDefault(formId));

        // clearing the defaults of type 0 leaves the type 1 form's
        launcher.call("govformExtendInfoManager", "removeFormDefaultSet", "32", "0", "" + unit);
        assertEquals(false, isDefault(formId));
        assertTrue(isDefault(otherType));
    }

    @SuppressWarnings("unchecked")
    private FormListVO listed(String name) throws Exception {
        FlipInfo list = (FlipInfo) launcher.call("govformManager", "getFormList", "{}", "{\"appType\":\"32\"}");
        for (FormListVO vo : (List<FormListVO>) list.getData()) {
            if (name.equals(vo.getName())) {
                return vo;
            }
        }
        return null;
    }

    @Test
    public void aFormSavedOnItsScreenIsListedAndBecomesItsUnitsDefault() throws Exception {
        String name = "Monthly report " + formId;
        String saved = "{\"appType\":\"32\",\"type\":\"0\",\"name\":\"" + name + "\",\"authUnitIds\":\"Account|100\","
                + "\"isDefault\":\"1\",\"optionFormatSet\":\"1,03,1,2\",\"content\":\"<style>p{}</style><p> Report </p>\"}";
        assertEquals("success", launcher.call("/govform/govform.do", "saveForm", "_json_params=" + saved));

        FormListVO vo = listed(name);
        assertTrue(vo.getIsDefault());
        assertEquals("Account|100", vo.getAuthUnitIds());
        FormBO form = (FormBO) launcher.call("govformManager", "getDefaultFormBO", "32", "0", "100");
        assertEquals(vo.getId(), form.getId());
        // the content comes without its style block
        assertEquals("<p>Report</p>", form.getFormPO().getContent());

        // a member without the forms' resource code is refused and saves nothing
        System.clearProperty("resourceCodes.admin");
        try {
            launcher.call("/govform/govform.do", "saveForm", "_json_params=" + saved.replace(name, name + " again"));
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().startsWith("loginUserState.wuquanfangwen"));
        }
        System.setProperty("resourceCodes.admin", "F18_infoDatabase");
        assertNull(listed(name + " again"));
    }

    @Test
    public void aFormWhoseUploadedFileFailedIsNotSavedAndTheSaveFails() throws Exception {
        String name = "Failed upload " + formId;
        try {
            // the upload did not store the file, so the page has no file id for it
            launcher.call("/govform/govform.do", "saveForm", "_json_params={\"appType\":\"32\",\"type\":\"0\",\"name\":\"" + name
                    + "\",\"authUnitIds\":\"Account|100\",\"isDefault\":\"0\",\"optionFormatSet\":\"1,03,1,2\",\"content\":\"<p>Report</p>\","
                    + "\"attachment_filename\":\"report.xsl\",\"attachment_fileUrl\":\"\"}");
            fail();
        } catch (BusinessException e) {
            assertNull(listed(name));
        }
    }

    private FormOpinionDisplayConfig display(String optionFormatSet) throws Exception {
        GovFormExtendInfo extendInfo = new GovFormExtendInfo();
        extendInfo.setFormId(formId);
        extendInfo.setDomainId(unit);
        extendInfo.setOptionFormatSet(optionFormatSet);
        return (FormOpinionDisplayConfig) launcher.call("govformManager", "getFormOpinionDisplayConfig",
                launcher.toJson(extendInfo).replaceAll(",\\s*\"new\" : \\w+", ""));
    }

    @Test
    public void opinionDisplayRulesAreReadFromTheirSlotsOfTheSetting() throws Exception {
        // last opinion only; department, no sign; date only; option type 2
        FormOpinionDisplayConfig config = display("1,03,1,2");
        assertTrue(config.isOnlyShowLastOpinion());
        assertTrue(config.isShowDeptName());
        assertFalse(config.isShowUnitName());
        assertFalse(config.isShowSingInfo());
        assertEquals(1, config.getShowDate());
        assertEquals("2", config.getOptionType());
        assertTrue(config.isNew());

        // every opinion; unit and department; date and time; the old three-slot setting has no option type
        config = display("2,1,0");
        assertFalse(config.isOnlyShowLastOpinion());
        assertTrue(config.isShowUnitName() && config.isShowDeptName() && config.isShowSingInfo());
        assertEquals(0, config.getShowDate());
        assertFalse(config.isNew());
    }
}
