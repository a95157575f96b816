/*
 * Holds the inputs for a personal effective-leave request in public string fields and renders them
 * as one `LmRealHour` XML fragment through `toString`. Most fields start out holding their own
 * names, so callers must fill them before rendering. `jslx` defaults to `1`.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.ctp.util.Datetimes;

import java.util.Date;

//获取个人有效的假期天数
public class EffectiveHoliday {

    //人员编码
    public String psncode = "psncode";

    //计算时间
    public String computetime = "computetime";

    //终端代码
    public String timeitem = "timeitem";

    //公司代码
    public String pk_corp = "pk_corp";

    //休假审核年度
    public String lmYear = "LmYear";

    //休假审核月份
    public String lmMonth = "LmMonth";

    //时间单位
    public String timeunit = "timeunit";

    //计算有效期类型
    public String jslx = "1";

    /**
     * Writes the tags in a fixed order and inserts the field values exactly as stored. The
     * `lmYear`, `lmMonth` and `jslx` fields go out under the tags `LmYear`, `LmMonth` and `Jslx`.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<LmRealHour>");
        sb.append("<psncode>");
        sb.append(this.psncode);
        sb.append("</psncode>");
        sb.append("<computetime>");
        // The `computetime` field is never read; the current time at the moment of the call is
        // written, formatted by `Datetimes.formatDatetime`.
        sb.append(Datetimes.formatDatetime(new Date(System.currentTimeMillis())));
        sb.append("</computetime>");
        sb.append("<timeitem>");
        sb.append(this.timeitem);
        sb.append("</timeitem>");
        sb.append("<pk_corp>");
        sb.append(this.pk_corp);
        sb.append("</pk_corp>");
        sb.append("<LmYear>");
        sb.append(this.lmYear);
        sb.append("</LmYear>");
        sb.append("<LmMonth>");
        sb.append(this.lmMonth);
        sb.append("</LmMonth>");
        sb.append("<timeunit>");
        sb.append(this.timeunit);
        sb.append("</timeunit>");
        // `isReCompute` is always `1`; no field controls it.
        sb.append("<isReCompute>1");
        sb.append("</isReCompute>");
        sb.append("<Jslx>");
        sb.append(this.jslx);
        sb.append("</Jslx>");
        sb.append("</LmRealHour>");
        return sb.toString();
    }
}
