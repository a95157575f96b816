package com.rentedex.apps.m1.dee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.context.Flow;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data exchange task of a form field (purchase order's supplier, task dee_supplier) and the checks before a form's
 *  flow is handled, for the mobile client. */
public class MDeeManagerTest {

    private static Launcher launcher;

    @BeforeClass
    public static void start() throws Exception {
        launcher = Started.launcher();
        DEEClient.deploy(new Flow("dee_supplier", document -> {
            Document result = new Document("root");
            for (String[] supplier : new String[][] {{"S1", "Harbour Ltd"}, {"S2", "Ridge Co"}}) {
                Document.Element row = result.getRootElement().addChild("supplier").addChild("row");
                row.addChild("code").setValue(supplier[0]);
                row.addChild("name").setValue(supplier[1]);
            }
            return result;
        }));
    }

    private Object call(String method, String params) throws Exception {
        return launcher.call("mDeeManager", method, params);
    }

    /** The field's task runs; its rows are searched by a field's value and the chosen one fills the form. */
    @Test
    @SuppressWarnings("unchecked")
    public void theTasksRowsAreSearchedAndTheChosenOneFillsTheForm() throws Exception {
        String field = "\"formID\":\"3\",\"formFieldName\":\"field0002\",\"contentDataId\":\"55\"";
        String ids = ((MString) call("getMDeeMasterIds", "{" + field + "}")).getValue();
        assertEquals(2, ids.split(",").length);
        MPageData<MDeeData> found = (MPageData<MDeeData>) call("getMDeeDataList",
                "{" + field + ",\"masterIds\":\"" + ids + "\",\"conditionType\":\"name\",\"condition\":\"Ridge\",\"Number\":\"0\",\"size\":\"20\"}");
        assertEquals(1, found.getTotal());
        MDeeData ridge = found.getDataList().get(0);
        assertEquals("S2", ridge.getDatas().get("code"));
        assertFalse(ridge.isExtendFlag());
        String filled = ((MString) call("getMDeeFormData", "{" + field + ",\"masterIds\":\"" + ids + "\",\"rightId\":\"301\",\"recordId\":\"0\",\"masterId\":\""
                + ridge.getDataID() + "\"}")).getValue();
        assertTrue(filled, filled.contains("\"name\":\"Ridge Co\""));
    }

    /** Only the task's chosen fields of its main table are offered. */
    @Test
    @SuppressWarnings("unchecked")
    public void theChosenMainFieldsAreListed() throws Exception {
        MList<MDeeDataField> fields = (MList<MDeeDataField>) call("getMDeeDataFieldList", "{\"formID\":\"3\",\"formFieldName\":\"field0002\"}");
        StringBuilder names = new StringBuilder();
        for (MDeeDataField field : fields.getValue()) {
            names.append(field.getName()).append(field.getRelFormField() == null ? "" : ">" + field.getRelFormField()).append(' ');
        }
        assertEquals(2, fields.getValue().size());
        assertTrue(names.toString(), names.toString().contains("code>field0002 ") && names.toString().contains("name "));
    }

    /** Without a task bound to the node the handling may go on; an unknown way of handling is refused. */
    @Test
    public void aNodeWithoutTaskLetsTheHandlingGoOn() throws Exception {
        MFormDevTaskResult check = (MFormDevTaskResult) call("beforeHandleFormColl", "{\"handleWay\":\"sumbit\",\"affairID\":\"5\"}");
        assertFalse(check.isTaskExists());
        assertTrue(check.isResultState());
        assertEquals(2, check.getTaskType());
        try {
            call("executeTaskbeforeHandleColl", "{\"handleWay\":\"submit\",\"affairID\":\"5\",\"rightId\":\"301\"}");
            fail();
        } catch (BusinessException e) {
            assertTrue(e.getMessage().startsWith("handleWay"));
        }
    }
}
