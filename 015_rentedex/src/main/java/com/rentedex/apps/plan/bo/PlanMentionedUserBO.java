/*
 * Holds the display data for one plan mention: up to five shown fields, the sender, plan and form
 * identifiers, a free-text description and a display count. Callers pass an array of field names
 * and a form data record to setFields. It fills the leading fields through formatDateStr, which
 * reads each value from the record and rewrites date and datetime values into fixed patterns.
 * formatDateStr also writes discription whenever the field's input type is "customplan", so
 * setFields can change discription as a side effect.
 */
package com.rentedex.apps.plan.bo;

import com.rentedex.ctp.form.bean.FormDataBean;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlanMentionedUserBO {

    /**
     * Shared by all instances; used only to record date parse failures in formatDateStr.
     */
    private static final Log logger = LogFactory.getLog(PlanMentionedUserBO.class);
    private String id;
    /**
     * 字段1 用于展示
     */
    private String field1;
    /**
     * 字段2 用于展示
     */
    private String field2;
    /**
     * 字段3 用于展示
     */
    private String field3;
    /**
     * 字段4 用于展示
     */
    private String field4;
    /**
     * 字段5 用于展示
     */
    private String field5;
    /**
     * 发送人姓名
     */
    private String senderName;
    /**
     * 计划的title
     */
    private String planTitle;
    /**
     * 计划的id
     */
    private Long planId;
    /**
     * 发送人id
     */
    private Long senderId;
    /**
     * 主子表单 formid
     */
    private Long formId;
    /**
     * formmainid
     */
    private Long formmainId;
    /**
     * 子表名字
     */
    private String subTableName;
    /**
     * 自定义文本
     */
    private String discription;
    /**
     * 拆分显示字段 展示数量
     */
    private int displayCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getPlanId() {
        return planId;
    }

    public void setPlanId(Long planId) {
        this.planId = planId;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }


    /**
     * Fills field1 onward from the first fields.length - 2 names, so the last two array entries
     * are never read. For example, an array of length 5 fills field1 to field3 from fields[0] to
     * fields[2] and sets displayCount to 4. Lengths outside 3 to 7 only set displayCount, and a
     * zero-length array sets it to -1. Fields that are not filled keep their earlier values. Each
     * name goes through formatDateStr, so a "customplan" field also overwrites discription; when
     * several are present, the last one wins.
     */
    public void setFields(String[] fields, FormDataBean formDataBean) {

        // The count is length minus one, one more than the number of fields actually filled.
        setDisplayCount(fields.length - 1);
        // The length checks are separate if statements rather than an else chain, but only one can
        // match a given length.
        if(fields.length == 3) {
            setField1(formatDateStr(formDataBean, fields[0]));
        }
        if (fields.length == 4) {
            setField1(formatDateStr(formDataBean, fields[0]));
            setField2(formatDateStr(formDataBean, fields[1]));
        } if (fields.length == 5) {
            setField1(formatDateStr(formDataBean, fields[0]));
            setField2(formatDateStr(formDataBean, fields[1]));
            setField3(formatDateStr(formDataBean, fields[2]));
        } if (fields.length == 6) {
            setField1(formatDateStr(formDataBean, fields[0]));
            setField2(formatDateStr(formDataBean, fields[1]));
            setField3(formatDateStr(formDataBean, fields[2]));
            setField4(formatDateStr(formDataBean, fields[3]));
        } if (fields.length == 7) {
            setField1(formatDateStr(formDataBean, fields[0]));
            setField2(formatDateStr(formDataBean, fields[1]));
            setField3(formatDateStr(formDataBean, fields[2]));
            setField4(formatDateStr(formDataBean, fields[3]));
            setField5(formatDateStr(formDataBean, fields[4]));
        }
    }

    /**
     * Returns the field's value as a display string. A datetime value is rewritten to minute
     * precision and a date value to year-month-day. Values of any other input type are returned
     * unchanged. An empty value skips formatting entirely. If parsing fails, the error is logged
     * and the raw value is returned.
     */
    public String formatDateStr(FormDataBean formDataBean, String fieldName) {
        String value = "";
        Date dateTime = null;
        value = StringUtil.filterNullObject(formDataBean.getFieldValue(fieldName));
        // The input type comes from the form table's field definition, not from the value, so the
        // same string can be formatted differently depending on the field.
        String fieldType = formDataBean.getFormTable().getFieldBeanByName(fieldName).getInputType();

        if (!"".equals(value)) {
            try {
                // A value containing "CST" is treated as text in the default Date.toString layout
                // and is parsed with US English day and month names. Any other value is left for
                // the pattern-specific parse below.
                if(value.indexOf("CST") > -1) {
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                    dateTime = formatter.parse(value);
                }
                if("datetime".equals(fieldType)) {
                    if(dateTime != null) {
                        value = DateUtil.format(dateTime, "yyyy-MM-dd HH:mm");
                    } else {
                        // The value is expected as "yyyy-MM-dd HH:mm" and is re-rendered through
                        // DateUtil.formatDateTime.
                        value = DateUtil.formatDateTime(DateUtil.parse(value, "yyyy-MM-dd HH:mm"));
                    }
                } else if("date".equals(fieldType)) {
                    if(dateTime != null) {
                        value = DateUtil.format(dateTime, "yyyy-MM-dd");
                    } else {
                        // Round-trips the value through the "yyyy-MM-dd" pattern and
                        // DateUtil.format.
                        value = DateUtil.format(DateUtil.parse(value, "yyyy-MM-dd"));
                    }
                }
            } catch (ParseException e) {
                // value is reassigned only after a successful parse, so on failure it still holds
                // the unformatted text that is returned.
                logger.error(e.getLocalizedMessage(), e);
            }
        }
        // This runs outside the empty check, so an empty "customplan" value sets discription to
        // "".
        if("customplan".equals(fieldType)) {
            //文本
            setDiscription(value);
        }
        return value;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormmainId() {
        return formmainId;
    }

    public void setFormmainId(Long formmainId) {
        this.formmainId = formmainId;
    }

    public String getSubTableName() {
        return subTableName;
    }

    public void setSubTableName(String subTableName) {
        this.subTableName = subTableName;
    }

    public String getDiscription() {
        return discription;
    }

    /**
     * Also called from formatDateStr for "customplan" fields, so setFields can overwrite a value
     * set here.
     */
    public void setDiscription(String discription) {
        this.discription = discription;
    }

}
