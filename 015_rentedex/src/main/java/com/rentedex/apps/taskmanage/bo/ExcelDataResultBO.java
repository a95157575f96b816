package com.rentedex.apps.taskmanage.bo;

/**
 * The result of one row of a task import: the row's values, whether it was imported, and why not.
 */
public class ExcelDataResultBO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String dataStr;
    private String result;
    private String description;

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
