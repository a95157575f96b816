/*
 * Turns a flat map of values read from a source store into a FormExport for the form that a
 * FormBean describes, and stores base64 file payloads as Attachment records. FormExport first
 * groups the display-name-to-source-key mappings into a "head" group for main-table fields and one
 * group per sub-table name. It then walks each group: head entries go through addMasterValues, and
 * sub-table groups go through addM2SValues or addSubValues, depending on whether sub-table rows
 * exist. All three helpers call valueTrans, catch its BizException and return the message, which
 * FormExport appends to retErrMsg. Attachment creation runs through createAttachment, uploadFile,
 * getDestDirectory and getFolder, with getMimeType deriving the MIME type from the file name.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.export.FormExport;
import com.rentedex.apps.formtalk.vo.export.RecordExport;
import com.rentedex.apps.formtalk.vo.export.SubordinateFormExport;
import com.rentedex.apps.formtalk.vo.export.ValueExport;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds only static helpers and no shared mutable state; LOG is written only when uploadFile
 * fails.
 */
public final class ExportFormUtil4CAP4V0 {
    private static final Log LOG = LogFactory.getLog(ExportFormUtil4CAP4V0.class);

    /*
     * 创建附件
     */
    private static Attachment createAttachment(Long summaryId, Long attachId, String base64) {
        // The payload must have the form "fileName|content": it is split at the first "|", so for
        // "a.pdf|" followed by data the name is "a.pdf" and the data is everything after. A null
        // or empty payload, a missing "|" or empty content returns null without writing a file.
        if (StringUtils.isNotEmpty(base64)) {
            int pos = base64.indexOf("|");
            if (pos > -1) {
                String fileName = base64.substring(0, pos);
                String content = base64.substring(pos + 1);
                if (StringUtils.isNotEmpty(content)) {
                    // The recorded size is the length of the decoded bytes, not of the base64
                    // text.
                    byte[] bytes = Base64.decodeBase64(content);
                    // The stored file's id becomes the attachment's fileUrl. A failed write
                    // (-1) gives no attachment.
                    long fileUrl = uploadFile(bytes);
                    if (fileUrl == -1) {
                        return null;
                    }
                    // summaryId becomes the attachment's reference and attachId its sub-reference.
                    return createAttachment(summaryId.longValue(), attachId.longValue(), fileUrl, fileName, bytes.length);
                }

            }
        }
        return null;
    }

    /*
     * 创建附件
     * 
     * 仅图片和附件控件会新建附件
     */
    public static Attachment createAttachment(long summaryId, FormFieldBean fieldbean, String Base64Image) {
        Attachment att = null;
        // Only fields whose input type is "image" or "attachment" get an attachment; a null field
        // or any other type returns null and writes nothing. Each call draws a fresh attachId, so
        // two calls with the same payload make two separate files and records.
        if (fieldbean != null && ("image".equals(fieldbean.getInputType()) || "attachment".equals(fieldbean.getInputType()))) {
            Long attachId = UUIDLong.longUUID();
            att = createAttachment(Long.valueOf(summaryId), attachId, Base64Image);
        }
        return att;
    }

    /*
     * 创建附件
     */
    private static Attachment createAttachment(long summaryId, long subrefId, long fileUrl, String filename,
            long size) {
        // An empty suffix, such as for a name with no dot, makes getMimeType fall back to
        // application/octet-stream.
        String suffixName = "";
        // The suffix starts after the last dot, and only when that dot is not the last character.
        // "a.pdf" gives "pdf" and "report." gives "". "a.b.pdf" gives "pdf".
        if (filename.lastIndexOf(".") > -1 && filename.lastIndexOf(".") < filename.length() - 1) {
            suffixName = filename.substring(filename.lastIndexOf(".") + 1);
        }
        Attachment att = new Attachment();
        att.setReference(summaryId);
        att.setSubReference(subrefId);
        att.setFileUrl(fileUrl);
        att.setCategory(2); // 正文的附件均填入2
        att.setType(0);
        att.setFilename(filename);
        // getMimeType compares the suffix case-insensitively, so "A.PDF" also gives
        // application/pdf.
        att.setMimeType(getMimeType(suffixName));
        // The creation date is taken here again and not passed in, so it can differ from the date
        // that uploadFile used to pick the storage folder.
        att.setCreatedate(DateUtil.currentDate());
        att.setSize(size);
        att.setIdIfNew();
        return att;
    }

    /*
     * 转换成V5表单对象
     * 
     * masterTableMap 的 key 为显示名，value 为小连接字段名
     * key 不含"."的为主表字段，含"."的（子表名.显示名）为子表字段
     */
    public static FormExport FormExport(V3xOrgMember member,
                                        FormBean formBean,
                                        Map<String, String> masterTableMap,
                                        Map<String, Object> valuesMap,
                                        StringBuffer retErrMsg) throws BizException {
        // Both lists are attached to the export before they are filled, so every later add to
        // values or subordinateForms lands in the returned object directly.
        FormExport export = new FormExport();
        List<ValueExport> values = new ArrayList<>();
        export.setValues(values);
        List<SubordinateFormExport> subordinateForms = new ArrayList<SubordinateFormExport>();
        export.setSubordinateForms(subordinateForms);

        // 将表分组
        // key 为 "head" 对应主表
        // key 为子表动态表单的名字,对应子表
        Map<String, List<Map.Entry<String, String>>> tableMap = new HashMap<String, List<Map.Entry<String, String>>>();
        // Entries with an empty display name or an empty source key are dropped here. This means
        // later code can call entry.getValue() on any grouped entry without a null check.
        for (Entry<String, String> entry : masterTableMap.entrySet()) {// 遍历显示名，小组件数据库真实值map
            if (StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue())) {// //key ,value
                                                                                              // 必填项检测
                continue;
            }


            // Example: "Name" goes to the "head" group, and "Sub1.Qty" goes to the "Sub1" group.
            if (entry.getKey().indexOf(".") < 0) {
                // 主表字段的情况
                if (!tableMap.containsKey("head")) {
                    List<Entry<String, String>> list = new ArrayList<>();
                    tableMap.put("head", list);
                }
                List<Entry<String, String>> list = tableMap.get("head");
                list.add(entry);
            } else {
                // 子表字段的情况
                String subTableName = entry.getKey().substring(0, entry.getKey().indexOf("."));
                if (!tableMap.containsKey(subTableName)) {
                    List<Entry<String, String>> list = new ArrayList<>();
                    tableMap.put(subTableName, list);
                }
                List<Entry<String, String>> list = tableMap.get(subTableName);
                list.add(entry);
            }
        }

        // 从中间库中所有子表得到的数据集合
        @SuppressWarnings("unchecked")
        Map<String, Object> bodys = (Map<String, Object>) valuesMap.get("formtalkBodys");

        // 开始遍历，从字段名字入手，遍历主表数据，从子表中取值
        for (String key : tableMap.keySet()) {// 遍历所有表

            // tableMap is a HashMap, so sub-table forms are added to subordinateForms in no fixed
            // order. Head values keep the iteration order of masterTableMap within their group.
            if ("head".equals(key)) {// 遍历主表下所有字段,从主表拿值
                List<Entry<String, String>> entryList = tableMap.get(key);
                for (Entry<String, String> entry : entryList) {
                    // On success the helper returns "", so only failing fields add text to
                    // retErrMsg; errors never stop the loop.
                    String errMsg = addMasterValues(member, formBean, values, entry, valuesMap);
                    retErrMsg.append(errMsg);
                }
                continue;
            }

            // With no sub-table rows in the source data, a sub-table group can be filled only if
            // every mapped source key is undotted, meaning it names a main-table value in
            // valuesMap. Otherwise the group is skipped with no error.
            if (bodys == null || bodys.size() == 0) {
                // 表映射数据，从小连接库的主中表取值判断
                List<Entry<String, String>> entryList = tableMap.get(key);
                boolean allMasterField = Boolean.TRUE;
                // The labelled block is left at the first dotted source key; an empty or missing
                // entry list also counts as not all-main.
                check : if (entryList != null && entryList.size() != 0) {
                    // 取出这张表下所有数据，遍历：都是主表字段，就可以从formtalk取值往V5库添加值，并添加二级表值到VO
                    for (Entry<String, String> entry : entryList) {
                        String ftFieldName = entry.getValue();// 获取小连接库存字段，判断是不是主表字段，小连接库都是主表字段。不是就是子表，继续遍历
                        // Undotted keys keep the scan going; the grouping step has already removed
                        // empty keys.
                        if (StringUtils.isEmpty(ftFieldName) || ftFieldName.indexOf(".") <= -1) {
                            continue;
                        } else {
                            allMasterField = Boolean.FALSE;
                            break check;
                        }
                    }
                } else {
                    allMasterField = Boolean.FALSE;
                }


                if (allMasterField) {
                    // A group key is expected to be this zh-CN label followed by the table index,
                    // and the text after the label is compared with each table's getTableIndex().
                    // For example, if the key is the label plus "2", the table with index 2 is
                    // chosen. A key shorter than the label makes substring throw.
                    String label = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN,
                            "formoper.dupform.label");
                    List<FormTableBean> listFormBean = formBean.getSubTableBean();
                    FormTableBean currFormTableBean = null;
                    for (FormTableBean b : listFormBean) {
                        if (String.valueOf(b.getTableIndex()).equals(key.substring((label.length())))) {
                            currFormTableBean = b;
                            break;
                        }
                    }
                    // When no sub-table matches the group key, nothing is added for this group and
                    // no message is appended.
                    if (currFormTableBean != null) {
                        SubordinateFormExport sub = new SubordinateFormExport();
                        subordinateForms.add(sub);

                        List<RecordExport> subRecords = new ArrayList<RecordExport>();
                        sub.setValues(subRecords);

                        // Main-table values fill exactly one sub-table record in this case.
                        RecordExport subRecord = new RecordExport();
                        subRecords.add(subRecord);

                        List<ValueExport> subValues = new ArrayList<ValueExport>();
                        subRecord.setRecord(subValues);

                        for (Entry<String, String> entry : entryList) {
                            if (StringUtils.isEmpty(entry.getValue())) {
                                continue;
                            }

                            //子表化主表嵌入子表值
                            String errMsg = addM2SValues(member, currFormTableBean, subValues, entry, valuesMap);
                            retErrMsg.append(errMsg);
                        }
                    }

                }
                continue;
            }

            // Once any sub-table rows exist, every non-head group takes this path, including
            // groups whose source keys are all undotted.
            if (bodys != null && bodys.size() > 0) { // 如果小连接库落了子表数据，就遍历子表以及子表填充数据

                // The SubordinateFormExport is created before the lookup but is added to the
                // export only when a matching sub-table is found.
                SubordinateFormExport sub = new SubordinateFormExport();

                String label = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN,
                        "formoper.dupform.label");
                List<FormTableBean> listFormBean = formBean.getSubTableBean();
                FormTableBean currFormTableBean = null;
                for (FormTableBean b : listFormBean) {
                    if (String.valueOf(b.getTableIndex()).equals(key.substring((label.length())))) {
                        currFormTableBean = b;
                        break;
                    }
                }

                if (currFormTableBean != null) {
                    List<RecordExport> subRecords = new ArrayList<RecordExport>();
                    sub.setValues(subRecords);
                    subordinateForms.add(sub);

                    // The source table name is the prefix of the first dotted source key, so
                    // "orders.qty" gives "orders". Later dotted keys in the same group are read
                    // from that table's rows using only their part after the dot, whatever their
                    // own prefix is.
                    List<Entry<String, String>> entryList = tableMap.get(key);// 获取子表名字所对应的字段映射
                    String formtalkTableName = "";
                    for (Entry<String, String> entry : entryList) {// 遍历子表字段映射值，获取小连接表名
                        if (entry.getValue().indexOf(".") > -1) {
                            formtalkTableName = entry.getValue().substring(0,
                                    entry.getValue().indexOf("."));
                            break;
                        }
                    }
                    List<Map<String, Object>> records = null;
                    // With no dotted key in the group, one synthetic record is built whose
                    // recordId is "-1" and whose data is a copy of all of valuesMap.
                    if (StringUtils.isEmpty(formtalkTableName)) {
                        records = new ArrayList<Map<String, Object>>();

                        Map<String, Object> record = new HashMap<String, Object>();
                        records.add(record);
                        Map<String, Object> recordData = new HashMap<String, Object>();
                        record.put("recordId", "-1");
                        record.put("recordData", recordData);
                        recordData.putAll(valuesMap);
                    } else {
                        // The sub-table form has already been added to the export, so a missing
                        // source table leaves it there with an empty record list before the loop
                        // moves on to the next group.
                        if (!bodys.containsKey(formtalkTableName)) {
                            continue;
                        }
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> list = (List<Map<String, Object>>) bodys.get(formtalkTableName);// 子表实际存储的map集合
                        records = list;
                    }

                    for (Map<String, Object> record : records) {// 遍历这个表下数据List
                        // A row without "recordId" yields the string "null" here rather than a
                        // null reference.
                        String recordId = String.valueOf(record.get("recordId"));
                        @SuppressWarnings("unchecked")
                        Map<String, String> recordData = (Map<String, String>) record.get("recordData");// 获取数据map

                        RecordExport subRecord = new RecordExport();
                        subRecords.add(subRecord);

                        List<ValueExport> subValues = new ArrayList<ValueExport>();
                        subRecord.setRecord(subValues);
                        // Each record starts with a marker entry holding the source row id: the
                        // display name is the source table name, the display value is the fixed
                        // text "fromtalkRecordId", and the value is the id. For synthetic records
                        // the table name is "".
                        ValueExport recordIdExport = new ValueExport();
                        recordIdExport.setDisplayName(formtalkTableName);
                        recordIdExport.setDisplayValue("fromtalkRecordId");
                        recordIdExport.setValue(recordId);
                        subValues.add(recordIdExport);

                        for (Entry<String, String> entry : entryList) {// 遍历子表字段所对应显示名，小组件真实key
                            //当前表所有嵌入子表（含子表化子表）数据
                            String errMsg = addSubValues(member, currFormTableBean, subValues, entry, valuesMap, recordData);
                            retErrMsg.append(errMsg);
                        }
                    }
                }
            }

        }
        return export;
    }

    //子表化主表嵌入子表值
    private static String addM2SValues(V3xOrgMember member,
                                       FormTableBean formBean,
                                       List<ValueExport> values,
                                       Entry<String, String> entry,
                                       Map<String, Object> valuesMap) throws BizException {
        // The field's display name is the part after the first dot of the key, so "Sub1.Qty" is
        // looked up as "Qty" in the sub-table.
        String formDisplayName = entry.getKey().substring(entry.getKey().indexOf(".") + 1);
        String valueKey = entry.getValue();
        // A missing value stays null rather than becoming "null", so the empty checks in
        // valueTrans treat it as absent.
        String value = valuesMap.get(valueKey) == null ? null : String.valueOf(valuesMap.get(valueKey));
        // The companion key with the suffix "$number" carries the code that valueTrans uses for
        // member and department fields; for "owner" it reads "owner$number".
        String numberValue = valuesMap.get(valueKey + "$number") == null ? null
                : String.valueOf(valuesMap.get(valueKey + "$number"));
        // If no field has this display name, formFieldBean is null and valueTrans fails on it.
        // That failure comes back as a BizException message, so the field is left out and reported
        // instead of aborting the export.
        FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(formDisplayName);
        String errMsg = "";
        try {
            String realValue = valueTrans(member, formFieldBean, value, numberValue);
            ValueExport valueExport = new ValueExport();
            valueExport.setDisplayName(formDisplayName);
            // A null converted value is stored as "".
            valueExport.setValue(realValue != null ? realValue : "");
            // The display-value slot carries the field's input type, not a human-readable value.
            valueExport.setDisplayValue(formFieldBean.getInputType());
            values.add(valueExport);
        } catch (BizException e) {
            errMsg = e.getMessage(); //返回错误信息，由调用方汇总
        }
        return errMsg;
    }

    //将子表每个一从主中表或子表中取值
    private static String addSubValues(V3xOrgMember member,
                                       FormTableBean formBean,
                                       List<ValueExport> values,
                                       Entry<String, String> entry, Map<String, Object> masterMap,
                                       Map<String, String> valuesMap) throws BizException {
        String formDisplayName = entry.getKey();// 动态表单子表小组件的dispalyName，因为既取主中表的数据也取子表的数据，得到displayName要截取
        String valueKey = entry.getValue();// 小连接库对应key
        // The sub-table field name is the part after the first dot of the display key; a key with
        // no dot is used whole.
        String v5Key = formDisplayName.substring(formDisplayName.indexOf(".") + 1);
        String formtalkValue = "";
        String numberValue = "";
        // A dotted source key such as "orders.qty" is read as "qty" from the current row, and an
        // undotted key is read from the main-table map. A key that starts with a dot has indexOf 0
        // and so is read from the main-table map, dot included.
        if (valueKey.indexOf(".") > 0) {
            String fromtalkKey = valueKey.substring(valueKey.indexOf(".") + 1);
            formtalkValue = valuesMap.get(fromtalkKey) == null ? null : String.valueOf(valuesMap.get(fromtalkKey));
            numberValue = valuesMap.get(fromtalkKey + "$number") == null ? null
                    : String.valueOf(valuesMap.get(fromtalkKey + "$number"));
        } else {
            formtalkValue = masterMap.get(valueKey) == null ? null : String.valueOf(masterMap.get(valueKey));
            numberValue = masterMap.get(valueKey + "$number") == null ? null
                    : String.valueOf(masterMap.get(valueKey + "$number"));
        }
        FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(v5Key);
        String errMsg = "";
        try {
            String realValue = valueTrans(member, formFieldBean, formtalkValue, numberValue);
            ValueExport valueExport = new ValueExport();
            valueExport.setDisplayName(v5Key);
            valueExport.setValue(realValue != null ? realValue : "");
            valueExport.setDisplayValue(formFieldBean.getInputType());
            values.add(valueExport);
        } catch (BizException e) {
            errMsg = e.getMessage(); //返回错误信息，由调用方汇总
        }
        return errMsg;
    }

    /**
     * Handles one head entry: the display name is used whole to find the field on the whole form,
     * and the source key is read directly from valuesMap.
     */
    private static String addMasterValues(V3xOrgMember member,
                                          FormBean formBean,
                                          List<ValueExport> values,
                                          Entry<String, String> entry,
                                          Map<String, Object> valuesMap) throws BizException {
        String formDisplayName = entry.getKey();
        String valueKey = entry.getValue();
        String value = valuesMap.get(valueKey) == null ? null : String.valueOf(valuesMap.get(valueKey));
        String numberValue = valuesMap.get(valueKey + "$number") == null ? null
                : String.valueOf(valuesMap.get(valueKey + "$number"));
        FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(formDisplayName);
        String errMsg = "";
        try {
            // This repeats the lookup above with the same display name, so it resolves the same
            // field bean.
            String realValue = valueTrans(member, formBean.getFieldBeanByDisplay(formDisplayName), value, numberValue);
            ValueExport valueExport = new ValueExport();
            valueExport.setDisplayName(formDisplayName);
            valueExport.setValue(realValue != null ? realValue : "");
            valueExport.setDisplayValue(formFieldBean.getInputType());
            values.add(valueExport);
        } catch (BizException e) {
            errMsg = e.getMessage(); //返回错误信息，由调用方汇总
        }
        return errMsg;
    }

    /*
     * 获取受支持的字段
     * 
     */
    private static Map<String, String> getSupportedfields() {

        // A new map is built on every call, and valueTrans uses only its keys, which are the
        // thirteen input-type keys listed below. The text values play no part in the check.
        Map<String, String> list = new HashMap<String, String>();
        // 文本
        list.put(FormFieldComEnum.TEXT.getKey(), FormFieldComEnum.TEXT.getText());
        // 多行文本
        list.put(FormFieldComEnum.TEXTAREA.getKey(), FormFieldComEnum.TEXTAREA.getText());
        // 下拉列表
        list.put(FormFieldComEnum.SELECT.getKey(), FormFieldComEnum.SELECT.getText());
        // 单选
        list.put(FormFieldComEnum.RADIO.getKey(), FormFieldComEnum.RADIO.getText());
        // 日期控件
        list.put(FormFieldComEnum.EXTEND_DATE.getKey(), FormFieldComEnum.EXTEND_DATE.getText());
        // 日期时间控件
        list.put(FormFieldComEnum.EXTEND_DATETIME.getKey(), FormFieldComEnum.EXTEND_DATETIME.getText());
        // 图片控件
        list.put(FormFieldComEnum.EXTEND_IMAGE.getKey(), FormFieldComEnum.EXTEND_IMAGE.getText());
        // 附件控件
        list.put(FormFieldComEnum.EXTEND_ATTACHMENT.getKey(), FormFieldComEnum.EXTEND_ATTACHMENT.getText());
        // 人员控件
        list.put(FormFieldComEnum.EXTEND_MEMBER.getKey(), FormFieldComEnum.EXTEND_MEMBER.getText());
        // 部门控件
        list.put(FormFieldComEnum.EXTEND_DEPARTMENT.getKey(), FormFieldComEnum.EXTEND_DEPARTMENT.getText());
        // 多选部门
        list.put(FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey(), FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getText());
        // 多选人员
        list.put(FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey(), FormFieldComEnum.EXTEND_MULTI_MEMBER.getText());
        // 复选框
        list.put(FormFieldComEnum.CHECKBOX.getKey(), FormFieldComEnum.CHECKBOX.getText());
        return list;
    }

    /*
     * 将值转换为V5格式
     */
    private static String valueTrans(V3xOrgMember member, FormFieldBean ffb, String value, String numberValue) throws BizException {
        String realValue = "";
        try {
            String fieldRealInputType = ffb.getInputType();
            // Because && binds tighter than ||, the check throws for any input type outside the
            // supported keys, or for "relation" with an enum id of 0.
            if (!getSupportedfields().containsKey(fieldRealInputType)
                    || fieldRealInputType.equals("relation") && ffb.getEnumId() == 0L) {
                throw new BizException(ffb.getDisplay() + ResourceUtil.getString("formtalk.exception.notSupportedfields"));
            }
            //复选框
            if (fieldRealInputType.equals("checkbox")) {
                realValue = "0";
                if (StringUtils.isNotEmpty(value)) {
                    List<String> checkList = Arrays.asList(value.split("\n"));

                    if (checkList.contains(ffb.getDisplay())) {
                        realValue = "1";
                    }
                }
            } else if (fieldRealInputType.equals("select") || fieldRealInputType.equals("radio")
                    || fieldRealInputType.equals("relation")) {
                // An empty choice becomes "-1". Any other text is looked up as an item of the
                // field's enum, and the stored value is that item's id; text that matches no item
                // raises an error.
                if (StringUtils.isEmpty(value)) {// 未传入枚举值
                    realValue = "-1";
                } else {
                    EnumManager enumX = (EnumManager) AppContext.getBean("enumManagerNew");
                    long ComEnum = ffb.getEnumId();
                    CtpEnumItem item = enumX.getItemByEnumId(ComEnum, value);
                    if (item == null) {
                        throw new BizException(ffb.getDisplay()
                                + ResourceUtil.getString("formtalk.exception.Enumerationcannotmatch"));
                    } else {
                        realValue = item.getId().toString();
                    }
                }
            } else if (fieldRealInputType.equals("image") || fieldRealInputType.equals("attachment")) {
                // Image and attachment values pass through unchanged, so null stays null and the
                // caller turns it into "".
                realValue = value;
            } else if (fieldRealInputType.equals("datetime")) {
                // A datetime is first parsed with seconds and, if that parse throws, as date-only;
                // a null parse result raises the format error. Output keeps minutes but drops
                // seconds, and an empty value leaves "".
                if (!StringUtils.isEmpty(value)) {
                    Date dateValue = null;
                    try {
                        dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
                    } catch (Exception e) {
                        dateValue = DateUtil.parse(value, "yyyy-MM-dd");
                    }
                    if (dateValue == null) {
                        throw new BizException(ffb.getDisplay()
                                + ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
                    }
                    String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd HH:mm");
                    realValue = dateStr;
                }
            } else if (fieldRealInputType.equals("date")) {
                // A date tries the date-only pattern first and falls back to the pattern with
                // seconds; output keeps only the date part.
                if (!StringUtils.isEmpty(value)) {
                    Date dateValue = null;
                    try {
                        dateValue = DateUtil.parse(value, "yyyy-MM-dd");
                    } catch (Exception e) {
                        dateValue = DateUtil.parse(value, "yyyy-MM-dd HH:mm:ss");
                    }
                    if (dateValue == null) {
                        throw new BizException(ffb.getDisplay()
                                + ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
                    }
                    String dateStr = DateUtil.getDate(dateValue, "yyyy-MM-dd");
                    realValue = dateStr;
                }
            } else if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 单机构
                realValue = "";
            } else if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 单人员
                List<OrgMember> list = FormDBUtil4V5.findMemberByCode(member.getOrgAccountId().toString(), numberValue);
                // The member is matched by the "$number" code within the caller's organisation
                // account. Only a single match sets the id; no match or several matches leave ""
                // and raise no error.
                if (list != null && list.size() == 1) {
                    realValue = list.get(0).getId().toString();
                }
            } else if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 单部门
                List<OrgUnit> list = FormDBUtil4V5.findDepartmentByCode(member.getOrgAccountId().toString(),
                        numberValue);
                // Departments follow the same rule as members: an id is set only for exactly one
                // match by code in the caller's account.
                if (list != null && list.size() == 1) {
                    realValue = list.get(0).getId().toString();
                }
            } else if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 单职务
                realValue = "";
            } else if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 单职级
                realValue = "";
            } else if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 多机构
                realValue = "";
            } else if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 多人员
                if (StringUtils.isNotEmpty(numberValue)) {
                    // The codes are comma-separated, and each one that resolves to exactly one
                    // member adds its id. Unresolved codes are skipped silently and the trailing
                    // comma is removed. Example: "A,B" where only A resolves gives A's id alone.
                    String[] ids = numberValue.split(",");
                    StringBuffer sb = new StringBuffer();
                    for (String id : ids) {
                        List<OrgMember> list = FormDBUtil4V5.findMemberByCode(member.getOrgAccountId().toString(), id);
                        if (list != null && list.size() == 1) {
                            sb.append(list.get(0).getId());
                            sb.append(",");
                        }
                    }
                    realValue = sb.toString();
                    if (realValue.endsWith(",")) {
                        realValue = realValue.substring(0, realValue.length() - 1);
                    }
                }
            } else if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 多部门
                if (StringUtils.isNotEmpty(numberValue)) {
                    // Same pattern as for multiple members, with department lookups; if no code
                    // resolves, the result is "".
                    String[] ids = numberValue.split(",");
                    StringBuffer sb = new StringBuffer();
                    for (String id : ids) {
                        List<OrgUnit> list = FormDBUtil4V5.findDepartmentByCode(member.getOrgAccountId().toString(), id);
                        if (list != null && list.size() == 1) {
                            sb.append(list.get(0).getId());
                            sb.append(",");
                        }
                    }
                    realValue = sb.toString();
                    if (realValue.endsWith(",")) {
                        realValue = realValue.substring(0, realValue.length() - 1);
                    }
                }
            } else if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 多职务
                realValue = "";
            } else if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
                // 多职级
                realValue = "";
            } else if (Enums.FieldType.DECIMAL.getKey().equals(ffb.getFieldType())) {
                // The value is only checked to be a number and is returned as the original text,
                // so "1.50" stays "1.50". A null value makes parseDouble throw
                // NullPointerException, which is not caught here and goes to the outer catch.
                try {
                    Double.parseDouble(value);
                    realValue = value;
                } catch (NumberFormatException e) {
                    throw new BizException(ffb.getDisplay()
                            + ResourceUtil.getString("formtalk.exception.Incorrectdateformat"));
                }
            } else if (Enums.FieldType.VARCHAR.getKey().equals(ffb.getFieldType())
                    || Enums.FieldType.LONGTEXT.getKey().equals(ffb.getFieldType())) {
                // 文本
                realValue = value;
            }
            return realValue;
        } catch (Exception e) {
            // Every exception, including the BizExceptions thrown above, is rewrapped as
            // "<display>" plus the value cut by Strings.getLimitLengthString to 10 characters with
            // "...", followed by the original message in parentheses and ";". A thrown
            // BizException therefore shows the display name twice.
            throw new BizException("<" + (ffb != null ? ffb.getDisplay() : "") + ">" + Strings.getLimitLengthString(value, 10, "...") + "("
                    + e.getMessage() + ");");
        }
    }


    /*
     * 上传文件
     */
    private static long uploadFile(byte[] bytes) {

        // The stored file is named by a new long id inside the partition folder for today's date,
        // and that same id is returned to become the attachment's fileUrl.
        Long fileId = UUIDLong.longUUID();
        try {
            File destFile = new File(getDestDirectory(DateUtil.currentDate()) + File.separator + String.valueOf(fileId));
            // The stream is closed in finally on both paths. A write error returns -1 only after
            // the close, and if the close itself throws, the outer catch logs it and returns -1.
            FileOutputStream fos = new FileOutputStream(destFile);

            try {
                fos.write(bytes);
            } catch (IOException e1) {
                LOG.error(e1);
                return -1;
            } finally {
                fos.close();
            }
            return fileId;
        } catch (Exception e) {
            LOG.error(e);
        }
        // Any failure to resolve the folder or open, write or close the file is logged and yields -1.
        return -1;
    }

    /*
     * 获取附件保存的路径
     */
    private static String getDestDirectory(Date createDate) throws Exception {

        // A BusinessException from the folder lookup is rethrown as a plain Exception carrying the
        // same message; uploadFile catches it and turns it into -1.
        String destDirectory = null;
        try {
            destDirectory = getFolder(createDate, true);
        } catch (BusinessException e) {
            throw new Exception(e.getMessage());
        }
        return destDirectory;
    }

    /*
     * 获取附件保存的路径
     */
    private static String getFolder(Date createDate, boolean createWhenNoExist) throws BusinessException {

        // The folder comes from the "partitionManager" bean for the given date; getDestDirectory
        // always passes true, so the folder is created if it does not exist.
        PartitionManager partitionManager = (PartitionManager) AppContext.getBean("partitionManager");

        return partitionManager.getFolder(createDate, createWhenNoExist);
    }

    /**
     * Matching is case-insensitive and covers only the suffixes below. Anything else, including an
     * empty suffix, gets application/octet-stream, so "DOCX" gives application/msword and "png"
     * gives application/octet-stream.
     */
    private static String getMimeType(String suffixName) {
        if ("doc".equalsIgnoreCase(suffixName) || "docx".equalsIgnoreCase(suffixName)) {
            return "application/msword";
        }

        if ("xls".equalsIgnoreCase(suffixName) || "xlsx".equalsIgnoreCase(suffixName)) {
            return "application/vnd.ms-excel";
        }

        if ("ppt".equalsIgnoreCase(suffixName) || "pptx".equalsIgnoreCase(suffixName)) {
            return "application/vnd.ms-powerpoint";
        }

        if ("txt".equalsIgnoreCase(suffixName)) {
            return "text/plain";
        }

        if ("htm".equalsIgnoreCase(suffixName) || "html".equalsIgnoreCase(suffixName)) {
            return "text/html";
        }

        if ("pdf".equalsIgnoreCase(suffixName)) {
            return "application/pdf";
        }

        if ("wps".equalsIgnoreCase(suffixName)) {
            return "application/kswps";
        }

        if ("et".equalsIgnoreCase(suffixName)) {
            return "application/kset";
        }

        if ("jpeg".equalsIgnoreCase(suffixName) || "jpg".equalsIgnoreCase(suffixName)) {
            return "image/jpeg";
        }

        return "application/octet-stream";

    }


}
