// Stand-in for the host report engine's query source of a report design: the tables it reads.
package com.rentedex.ctp.report.design.po;

public class QuerySourceCfg {

    private TableListCfg tableListCfg = new TableListCfg();

    public TableListCfg getTableListCfg() {
        return tableListCfg;
    }

    public void setTableListCfg(TableListCfg tableListCfg) {
        this.tableListCfg = tableListCfg;
    }
}
