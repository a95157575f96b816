/*
 * Copies selected collaborative-form values into the reminder fields of a plan mention record,
 * turning date and datetime values into fixed text patterns on the way. setPlanMentionedFields
 * decides how many of the given field names to use and calls formatDateStr once for each name it
 * uses. formatDateStr reads the raw value from the form bean, looks up the field's input type in
 * the form table, and returns the reformatted text. For a field of type customplan it also writes
 * into the record's description, so the record passed in is changed as well as filled.
 */
package com.rentedex.apps.plan.util;

import com.rentedex.apps.plan.bo.PlanMentionedUserBO;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.bean.FormDataBean;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;

public class FormInteractiveUtil {

    private  static  final Log log = CtpLogFactory.getLog(FormInteractiveUtil.class);
    /**
     * 协同表单转化为计划提醒字段
     * @param fields 模板字段名（data1...）
     * @param formDataBean 协同表单字段值
     * @param planMentionedUserBO 提醒表
     */
    public static PlanMentionedUserBO setPlanMentionedFields(String[]fields,FormDataBean formDataBean,PlanMentionedUserBO planMentionedUserBO){

        // A null record is returned as null and nothing is read; otherwise fields must be
        // non-null, because its length is read at once.
        if(planMentionedUserBO!=null) {
            // displayCount is one less than the array length, but only the first length-minus-two
            // names are converted: with five names displayCount becomes 4 and field1 to field3
            // come from fields[0] to fields[2]. Lengths outside 3 to 7 set displayCount only.
            planMentionedUserBO.setDisplayCount(fields.length - 1);
            if (fields.length==3) {
                planMentionedUserBO.setField1(formatDateStr(formDataBean,planMentionedUserBO,fields[0]));
            }
            if (fields.length==4) {
                planMentionedUserBO.setField1(formatDateStr(formDataBean,planMentionedUserBO,fields[0]));
                planMentionedUserBO.setField2(formatDateStr(formDataBean,planMentionedUserBO,fields[1]));
            }
            if (fields.length==5) {
                planMentionedUserBO.setField1(formatDateStr(formDataBean,planMentionedUserBO,fields[0]));
                planMentionedUserBO.setField2(formatDateStr(formDataBean,planMentionedUserBO,fields[1]));
                planMentionedUserBO.setField3(formatDateStr(formDataBean,planMentionedUserBO,fields[2]));
            }
            if (fields.length==6) {
                planMentionedUserBO.setField1(formatDateStr(formDataBean,planMentionedUserBO,fields[0]));
                planMentionedUserBO.setField2(formatDateStr(formDataBean,planMentionedUserBO,fields[1]));
                planMentionedUserBO.setField3(formatDateStr(formDataBean,planMentionedUserBO,fields[2]));
                planMentionedUserBO.setField4(formatDateStr(formDataBean,planMentionedUserBO,fields[3]));
            }

            if (fields.length==7) {
                planMentionedUserBO.setField1(formatDateStr(formDataBean,planMentionedUserBO,fields[0]));
                planMentionedUserBO.setField2(formatDateStr(formDataBean,planMentionedUserBO,fields[1]));
                planMentionedUserBO.setField3(formatDateStr(formDataBean,planMentionedUserBO,fields[2]));
                planMentionedUserBO.setField4(formatDateStr(formDataBean,planMentionedUserBO,fields[3]));
                planMentionedUserBO.setField5(formatDateStr(formDataBean,planMentionedUserBO,fields[4]));
            }
        }
        return planMentionedUserBO;
    }

    /**
     * 时间格式化
     * @param formDataBean 协同表单字段值
     * @param planMentionedUserBO 提醒表
     * @param fieldName  模板字段名（data1...）
     */
    private static String formatDateStr(FormDataBean formDataBean,PlanMentionedUserBO planMentionedUserBO,String fieldName){
        String str="";
        Date dateTime=null;
        // An empty text value skips all parsing below and is returned as it is.
        str = StringUtil.filterNullObject(formDataBean.getFieldValue(fieldName));
        // The field bean is looked up for every name, even when its value is empty, because the
        // type also decides the customplan step at the end.
        String fieldType=formDataBean.getFormTable().getFieldBeanByName(fieldName).getInputType();
        if(!"".equals(str)) {
            try {
                // Text containing CST is read as Date.toString() output and parsed with that
                // pattern in US locale, so day and month names parse whatever the server locale
                // is. Any other text is left for the type branches below.
                if (str.indexOf("CST")>-1){//Date.toString()格式的时间
                    SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                    dateTime = formatter.parse(str);
                }
                // Only datetime and date types are reformatted; every other type keeps its text. A
                // value already parsed above is formatted directly; otherwise the text is parsed
                // with the target pattern and formatted again.
                if ("datetime".equals(fieldType)) {
                    if(dateTime!=null){
                        str = Datetimes.format(dateTime, "yyyy-MM-dd HH:mm");
                    }else{
                        str = Datetimes.formatDatetimeWithoutSecond(Datetimes.parseNoTimeZone(str, "yyyy-MM-dd HH:mm"));
                    }
                } else if ("date".equals(fieldType)) {
                    if(dateTime!=null){
                        str = Datetimes.format(dateTime, "yyyy-MM-dd");
                    }else {
                        str = Datetimes.formatDate(Datetimes.parseNoTimeZone(str, "yyyy-MM-dd"));
                    }
                }
            } catch (ParseException e) {
                log.error(e.getLocalizedMessage(),e);
            }
        }
        // This runs even when the value is empty, so a customplan field replaces the record's
        // description, possibly with an empty string.
        if("customplan".equals(fieldType)){//将下拉的内容放置到描述字段中
            planMentionedUserBO.setDiscription(str);
        }
        return str;
    }
}
