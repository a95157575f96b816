// Stand-in for the host platform's portal template of the personal behaviour score: the period, the scores and
// rankings, and the radar chart's axes and values (JSON).
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class PersonalBhaTemplate extends BaseSectionTemplete {

    private int rptYear;
    private int rptMonth;
    private Map<String, Object> data;
    private int hasData;
    private String category;
    private String values;

    public int getRptYear() {
        return rptYear;
    }

    public void setRptYear(int rptYear) {
        this.rptYear = rptYear;
    }

    public int getRptMonth() {
        return rptMonth;
    }

    public void setRptMonth(int rptMonth) {
        this.rptMonth = rptMonth;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public int getHasData() {
        return hasData;
    }

    public void setHasData(int hasData) {
        this.hasData = hasData;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }
}
