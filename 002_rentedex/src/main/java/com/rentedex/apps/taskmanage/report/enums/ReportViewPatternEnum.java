/*
 * Lists the ways a report can be displayed. Each constant carries the numeric key the client sends
 * in reportViewPattern and the result-map key under which that view's data is returned. It also
 * holds a loader method name and a builder bean name. The manager resolves a pattern with getByKey
 * and stores that view's output under value().
 */
package com.rentedex.apps.taskmanage.report.enums;

public enum ReportViewPatternEnum {

    GRID(10, "gridData", "loadGridXml", "reportBuildGrid"),
    CHART(20, "chartData", "loadChartXml", "reportBuildECharts"),
    EXCEL(30, "excelData", "loadExcelXml", "reportBuildExcel");
    
    private int key;
    private String value;
    private String loadXMLMethod;//加载XML中的配置的方法名称
    private String reportBuildBean;//报表构建Bean名称

    /**
     * 可以传入参数的构造函数值
     * @param key
     * @param value
     * @param loadXMLMethod
     * @param reportBuildBean
     */
    private ReportViewPatternEnum(int key, String value, String loadXMLMethod, String reportBuildBean) {
        this.key = key;
        this.value = value;
        this.loadXMLMethod = loadXMLMethod;
        this.reportBuildBean = reportBuildBean;
    }

    /**
     * 通过key找枚举
     * @param key 构造函数中的第一个参数
     * @return 相应的枚举项
     */
    public static ReportViewPatternEnum getByKey(int key) {
        // A linear scan over the constants. Any key other than 10, 20 or 30 returns null instead
        // of throwing.
        ReportViewPatternEnum rv[] = values();
        for (ReportViewPatternEnum reportViewPatternEnum : rv) {
            if (key == reportViewPatternEnum.key) {
                return reportViewPatternEnum;
            }
        }
        return null;
    }

    public int key() {
        return key;
    }

    public String value() {
        return value;
    }

    public String loadXMLMethod() {
        return loadXMLMethod;
    }
    
    public String reportBuildBean(){
        return reportBuildBean;
    }
}
