package com.rentedex.apps.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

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
}
