/*
 * Lists the columns a task report can show. A constant's name is what TaskReportEnum's column
 * lists and the manager's valueOf calls use. key feeds the drill-down status lookup, text is an
 * i18n resource key, drillDown decides whether a column gets a link, and excelType is the cell
 * type passed to DataRow.addDataCell.
 */
package com.rentedex.apps.taskmanage.report.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum TaskReportDataEnum {
    
    /**
     * Only the label column is without drill-down and uses Excel type 1; every count column uses
     * 7.
     */
    name("name", "taskmanage.report.person.label", false,1),
    unfinished("unfinished","taskmanage.status.unfinished", true,7),
    overdue("overdue","taskmanage.overdue.yes",true,7),
    finished("finished","taskmanage.status.finished",true,7),
    canceled("canceled", "taskmanage.status.canceled", true,7),
    /**
     * The key "notstarted" differs from the constant name, so drill-down lookups through getKey
     * use "notstarted", not "unstarted".
     */
    unstarted("notstarted","taskmanage.status.notstarted",true, 7),
    marching("marching","taskmanage.status.marching",true, 7),
    sum("sum","taskmanage.total.label",true,7);

    private String key;
    private String text;
    private boolean drillDown;
    private int excelType;

    private TaskReportDataEnum(String key, String text, boolean drillDown,int excelType) {
        this.key = key;
        this.text = text;
        this.drillDown = drillDown;
        this.excelType = excelType;
    }
    public String getKey() {
        return key;
    }
    /**
     * Enum constants are shared singletons, so any setter changes the value for every later caller
     * in the JVM.
     */
    public void setKey(String key) {
        this.key = key;
    }
    public String getText() {
    	// The stored text is a resource key and is resolved through ResourceUtil on every call,
    	// not cached.
    	return ResourceUtil.getString(text);
    }
    public void setText(String text) {
        this.text = text;
    }
    public boolean isDrillDown() {
        return drillDown;
    }
    public void setDrillDown(boolean drillDown) {
        this.drillDown = drillDown;
    }
    public int getExcelType() {
       return excelType;
    }
    public void setExcelType(int excelType) {
        this.excelType = excelType;
    }
}
