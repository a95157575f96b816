package com.rentedex.apps.performanceReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.stubs.Launcher;
import com.rentedex.stubs.Started;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** The report-engine reports: the result table made from a report's rows, its total row, and the run of a stored report
 *  (the meeting report's design from its SQL file where none is stored). */
public class PerformanceReportEngineTest {

    private static final String CFG = "{\"idStr\":\"1\",\"name\":\"sent\",\"reportHeadCfg\":{\"headList\":[{\"title\":\"dept\"}]},"
            + "\"showDataList\":[{\"title\":\"sent\"}],\"reportShowDetailCfg\":{\"enable\":true,"
            + "\"paramMapList\":[{\"title\":\"start_time\",\"var\":\"startDate\"}],\"wholePenetrate\":{\"url\":\"/detail.do\"}}}";

    private Launcher launcher;

    @Before
    public void start() throws Exception {
        launcher = Started.launcher();
    }

    /** Shown and head columns only; the shown cells drill down with the parameters and the row's other columns, "-" does not. */
    @Test
    public void dataSetOfRows() throws Exception {
        DataSet ds = (DataSet) launcher.call("performanceReportDataManager", "getDataSet", CFG,
                "{\"start_time\":\"2026-12-01\",\"user_id\":\"\"}",
                "[{\"dept\":\"Sales\",\"sent\":\"2\",\"deptId\":\"102\"},{\"dept\":\"R&D\",\"sent\":\"-\",\"deptId\":\"103\"}]");
        assertEquals(2, ds.getDataHeadList().get(0).size());
        List<DataObject> sales = ds.getDataObjectList().get(0);
        assertEquals(2, sales.size());
        assertNull(sales.get(0).getDataPenetrate());
        assertEquals("/detail.do", sales.get(1).getDataPenetrate().getUrl());
        assertEquals("2026-12-01", sales.get(1).getDataPenetrate().getConditions().get("startDate"));
        assertEquals("102", sales.get(1).getDataPenetrate().getConditions().get("deptId"));
        assertTrue(!sales.get(1).getDataPenetrate().getConditions().containsKey("user_id"));
        assertNull(ds.getDataObjectList().get(1).get(1).getDataPenetrate());
    }

    /** A row total adds the totalled column's cells in a row of its own. */
    @Test
    public void totalRow() throws Exception {
        Report report = (Report) launcher.call("performanceReportBindManager", "bindData", CFG.replace("\"showDataList\"",
                "\"sumDataList\":[{\"sumType\":\"row\",\"calcType\":\"sum\",\"reportColumnList\":[{\"title\":\"sent\"}]}],\"showDataList\""),
                "{}", "{\"dataObjectList\":[[{\"title\":\"dept\",\"value\":\"Sales\"},{\"title\":\"sent\",\"value\":\"2\"}],"
                        + "[{\"title\":\"dept\",\"value\":\"R&D\"},{\"title\":\"sent\",\"value\":\"3\"}]],"
                        + "\"dataList\":[[\"Sales\",\"2\"],[\"R&D\",\"3\"]]}");
        assertEquals(3, report.getDataSet().getDataObjectList().size());
        assertEquals("5", report.getDataSet().getDataObjectList().get(2).get(1).getValue());
    }

    /** An average total divides the column's sum by the number of rows. */
    @Test
    public void averageRow() throws Exception {
        Report report = (Report) launcher.call("performanceReportBindManager", "bindData", CFG.replace("\"showDataList\"",
                "\"sumDataList\":[{\"sumType\":\"row\",\"calcType\":\"avg\",\"reportColumnList\":[{\"title\":\"sent\"}]}],\"showDataList\""),
                "{}", "{\"dataObjectList\":[[{\"title\":\"dept\",\"value\":\"Sales\"},{\"title\":\"sent\",\"value\":\"2\"}],"
                        + "[{\"title\":\"dept\",\"value\":\"R&D\"},{\"title\":\"sent\",\"value\":\"3\"}]],"
                        + "\"dataList\":[[\"Sales\",\"2\"],[\"R&D\",\"3\"]]}");
        assertEquals("2.50", report.getDataSet().getDataObjectList().get(2).get(1).getValue());
    }

    /** A stored report definition runs through the engine to a sheet: without a data source it holds its head alone. */
    @Test
    public void storedReportWithoutRows() throws Exception {
        String design = "<java class=\"java.beans.XMLDecoder\"><object class=\"com.rentedex.ctp.report.design.po.ReportCfg\">"
                + "<void property=\"name\"><string>meetings</string></void><void property=\"reportHeadCfg\"><void property=\"headList\">"
                + "<void method=\"add\"><object class=\"com.rentedex.ctp.report.design.po.ColumnCfg\"><void property=\"title\">"
                + "<string>dept</string></void></object></void></void></void></object></java>";
        String id = "-7071370543406594018"; // the meeting report, which the query manager looks for first
        launcher.call("reportDefinitionDao", "saveOrUpdate", "{\"id\":" + id + ",\"name\":\"meetings\",\"deleteFlag\":0,\"reportInfo\":\""
                + design.replace("\"", "\\\"") + "\"}");
        try {
            DataRecord sheet = (DataRecord) launcher.call("performanceQueryManager", "exportToExcelData", id, "{\"reportId\":\"" + id + "\"}");
            assertEquals("dept", sheet.getColumnName()[0]);
            assertEquals(1, sheet.getColumnName().length);
        } finally {
            new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from form_report_definition where id = ?",
                    Long.valueOf(id));
        }
    }

    /** A stored meeting report without a design gets the one its SQL file holds. */
    @Test
    public void meetingReportDesign() throws Exception {
        String id = String.valueOf(ReportsEnum.MeetingJoinStatistics.getKey());
        launcher.call("reportDefinitionDao", "saveOrUpdate", "{\"id\":" + id + ",\"name\":\"meetings\",\"deleteFlag\":0}");
        try {
            DataRecord sheet = (DataRecord) launcher.call("performanceQueryManager", "exportToExcelData", id, "{\"reportId\":\"" + id + "\"}");
            assertEquals("人员", sheet.getColumnName()[0]);
            assertEquals("参加比", sheet.getColumnName()[7]);
        } finally {
            new JdbcTemplate((DataSource) launcher.getContext().getBean("dataSource")).update("delete from form_report_definition where id = ?",
                    Long.valueOf(id));
        }
    }
}
