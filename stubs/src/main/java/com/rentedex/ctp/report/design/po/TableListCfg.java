// Stand-in for the host report engine's tables of a report's query, and the form's master table among them.
package com.rentedex.ctp.report.design.po;

import java.util.ArrayList;
import java.util.List;

public class TableListCfg {

    private List<TableCfg> tableList = new ArrayList<TableCfg>();
    private TableCfg masterFormTableCfg;

    public List<TableCfg> getTableList() {
        return tableList;
    }

    public void setTableList(List<TableCfg> tableList) {
        this.tableList = tableList;
    }

    public TableCfg getMasterFormTableCfg() {
        return masterFormTableCfg;
    }

    public void setMasterFormTableCfg(TableCfg masterFormTableCfg) {
        this.masterFormTableCfg = masterFormTableCfg;
    }
}
