// Stand-in for the host report engine's cell of a result table: the text shown and its drill-down.
package com.rentedex.ctp.report.data.bo;

public class DataObject {

    private String display;

    private DataPenetrate dataPenetrate;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public DataPenetrate getDataPenetrate() {
        return dataPenetrate;
    }

    public void setDataPenetrate(DataPenetrate dataPenetrate) {
        this.dataPenetrate = dataPenetrate;
    }
}
