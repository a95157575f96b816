package com.rentedex.apps.performanceReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The picker trees of the form statistics' sections (tables, charts), as the portal and the join portal ask them. */
public class FormSectionReportTest {

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** The table tree: its root with the report list below it; a search that matches nothing gives no bare root. */
    @Test
    @SuppressWarnings("unchecked")
    public void tableTree() throws Exception {
        List<SectionTreeNode> nodes = (List<SectionTreeNode>) launcher.call("formSectionReportTableManager", "getTreeNodeList", "0");
        assertEquals(2, nodes.size());
        assertEquals("0", nodes.get(0).getParentId());
        assertEquals(nodes.get(0).getId(), nodes.get(1).getParentId());
        assertEquals("singleBoardFormReportListSection", nodes.get(1).getSectionBeanId());
        // the join portal asks with an account
        assertTrue(((List<SectionTreeNode>) launcher.call("formSectionReportTableManager", "getTreeNodeList", "0", "no such report",
                "100")).isEmpty());
    }

    /** The chart tree: without the right to view reports it is not offered, and without charts it holds the root alone. */
    @Test
    @SuppressWarnings("unchecked")
    public void chartTree() throws Exception {
        assertFalse((Boolean) launcher.call("formSectionReportChartManager", "isEnableUsed"));
        List<SectionTreeNode> nodes = (List<SectionTreeNode>) launcher.call("formSectionReportChartManager", "getTreeNodeList", "0");
        assertEquals(1, nodes.size());
        assertTrue(((List<SectionTreeNode>) launcher.call("formSectionReportChartManager", "getTreeNodeList", "0", "x")).isEmpty());
    }
}
