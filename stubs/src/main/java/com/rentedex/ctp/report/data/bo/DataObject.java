// Stand-in for the host report engine's cell of a result table: its column, value, the text shown, its format and its drill-down.
package com.rentedex.ctp.report.data.bo;

public class DataObject {

    private String display;

    private DataPenetrate dataPenetrate;

    private String title;

    private String value;

    private String type;

    private String format;

    public DataObject() {
    }

    public DataObject(String value, String type) {
        this.value = value;
        this.display = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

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
