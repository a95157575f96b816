/*
 * Holds five public string fields and turns them into one fixed `LmRealHour` XML fragment through
 * `toString`. Each field starts out holding its own name, so callers must assign real values
 * before calling `toString`.
 */
package com.rentedex.apps.ncbusiness.util;

//计算天数或者小时。
public class CalculateDaysOrHoursForCC {

    //公司;
    public String pk_corp = "pk_corp";

    //终端代码
    public String pk_timeitem = "pk_timeitem";

    //开始时间
    public String begindate= "begindate";

    //结束时间
    public String enddate = "enddate";

    //人员
    public String pk_psndoc = "pk_psndoc";
    

    /**
     * Writes the fields in a fixed order, each inside its own tag, and appends their values
     * exactly as stored. Two tag names differ in case from their fields: `begindate` goes out as
     * `beginDate` and `enddate` as `endDate`.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<LmRealHour>");
        sb.append("<pk_corp>");
        sb.append(this.pk_corp);
        sb.append("</pk_corp>");

        sb.append("<pk_timeitem>");
        sb.append(this.pk_timeitem);
        sb.append("</pk_timeitem>");

        sb.append("<beginDate>");
        sb.append(this.begindate);
        sb.append("</beginDate>");

        sb.append("<endDate>");
        sb.append(this.enddate);
        sb.append("</endDate>");

        sb.append("<pk_psndoc>");
        sb.append(this.pk_psndoc);
        sb.append("</pk_psndoc>");

        // The `calhour` flag is always `Y`; no field can change it.
        sb.append("<calhour>");
        sb.append("Y");
        sb.append("</calhour>");
        sb.append("</LmRealHour>");
        return sb.toString();
    }
}
