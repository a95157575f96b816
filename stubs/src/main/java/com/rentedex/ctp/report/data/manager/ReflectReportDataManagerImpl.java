// Stand-in for the host report engine's data manager: it turns the rows of a report's query into the result table.
// The host runs the report's data source; no data source is held here, so a report's own query gives no rows and the
// rows are handed in by the caller.
package com.rentedex.ctp.report.data.manager;

import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReflectReportDataManagerImpl {

    /** The result table of the report's own query. */
    public DataSet getDataSet(ReportCfg reportCfg, Map params) {
        return getDataSet(reportCfg, params, getResultFromDataSource(reportCfg, params));
    }

    /** The result table of the rows handed in. */
    public DataSet getDataSet(ReportCfg reportCfg, Map params, List<Map> rows) {
        return getDataSetFromResult(reportCfg, params, rows);
    }

    protected List<Map> getResultFromDataSource(ReportCfg reportCfg, Map params) {
        return new ArrayList<Map>();
    }

    /** One head per column of the first row, one cell per value. */
    protected DataSet getDataSetFromResult(ReportCfg reportCfg, Map params, List<Map> list) {
        DataSet dataSet = new DataSet();
        List<DataHead> heads = new ArrayList<DataHead>();
        for (Map row : list) {
            List<DataObject> cells = new ArrayList<DataObject>();
            List<String> values = new ArrayList<String>();
            for (Object o : row.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (dataSet.getDataObjectList().isEmpty()) {
                    DataHead h = new DataHead();
                    h.setTitle(String.valueOf(e.getKey()));
                    heads.add(h);
                }
                String v = e.getValue() == null ? "" : e.getValue().toString();
                DataObject cell = new DataObject(v, null);
                cell.setTitle(String.valueOf(e.getKey()));
                cells.add(cell);
                values.add(v);
            }
            dataSet.getDataObjectList().add(cells);
            dataSet.getDataList().add(values);
        }
        List<List<DataHead>> headList = new ArrayList<List<DataHead>>();
        headList.add(heads);
        dataSet.setDataHeadList(headList);
        dataSet.setRawDataList(list);
        return dataSet;
    }

    protected List<Map> getPenetrateResultFromDataSource(ReportCfg reportCfg, Map params) {
        return getResultFromDataSource(reportCfg, params);
    }

    protected DataSet getPenetrateDataSetFromResult(ReportCfg reportCfg, Map params, List<Map> datalist) {
        return getDataSetFromResult(reportCfg, params, datalist);
    }
}
