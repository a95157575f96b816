package com.rentedex.apps.m1.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.report.vo.MChartXMLNode;
import com.rentedex.apps.m1.report.vo.MReportTree;
import com.rentedex.apps.m1.report.vo.MReportTreeItem;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class MReportFormViewManagerTest {

    private Launcher launcher;
    private long id;
    private int category;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
        id = System.nanoTime();
        category = 100000 + (int) (id % 100000);
    }

    private void save(long reportId, String name, int deleteFlag) throws Exception {
        launcher.call("reportDefinitionDao", "save", "{\"id\":" + reportId + ",\"name\":\"" + name + "\",\"firstCategory\":2,"
                + "\"secondCategory\":" + category + ",\"deleteFlag\":" + deleteFlag + ",\"formId\":1}");
    }

    @Test
    public void reportsOfTheFormStatisticsComeAsATreeUnderTheirCategory() throws Exception {
        String name = "Sales " + id;
        save(id, name + " by month", 0);
        save(id + 1, name + " by region", 0);
        save(id + 2, name + " old", 1);
        MReportTree tree = (MReportTree) launcher.call("mReportFormViewManager", "searchReportFormList",
                "{\"searchType\":1,\"keyValue\":\"" + name + "\"}");
        assertEquals(2, tree.getTotal());
        assertEquals(1, tree.getReportTreeItems().size());
        MReportTreeItem folder = tree.getReportTreeItems().get(0);
        assertEquals(Long.valueOf(category), folder.getItemID());
        assertFalse(folder.isLeaf());
        assertEquals(2, folder.getReportTreeItems().size());
        assertTrue(folder.getReportTreeItems().get(0).isLeaf());
        List<?> children = ((MReportTree) launcher.call("mReportFormViewManager", "getReportFormListByParentID",
                "{\"parentID\":" + category + "}")).getReportTreeItems();
        assertEquals(2, children.size());
    }

    @Test
    public void chartIsDrawnAsXmlOfItsPoints() throws Exception {
        MChartXMLNode node = (MChartXMLNode) launcher.call("mReportFormViewManager", "getReportChart", "{\"chartType\":2,\"anychart\":"
                + "\"{\\\"name\\\":\\\"Sales\\\",\\\"seriesNames\\\":[\\\"2026\\\"],\\\"indexNames\\\":[\\\"Jan\\\",\\\"Feb\\\"],"
                + "\\\"dataList\\\":[[\\\"3\\\",\\\"5\\\"]]}\"}");
        assertEquals("Sales", node.getName());
        assertTrue(node.getXmlStr().contains("<point name=\"Feb\" y=\"5\"/>"));
    }

    @Test
    public void onlyAStoredReportMayBeOpened() throws Exception {
        save(id, "Open " + id, 0);
        assertEquals("", launcher.call("mReportFormViewManager", "getError", String.valueOf(id)));
        assertNotEquals("", launcher.call("mReportFormViewManager", "getError", String.valueOf(id + 7)));
    }
}
