/*
 * Builds report datasets from form definitions and controls which report administrators may use
 * them. For a form, the master table and each sub table are read through the newer or the older
 * form API. Unwanted fields are filtered out, display names become unique column aliases, and each
 * table becomes a select statement stored as a ReportDataSet. Authorization is kept as
 * ReportTemplateAuth rows linking administrators to a form. Each dataset/administrator pair gets
 * view access through RentedexReportJdbcUtil and a report-engine dataset through
 * RentedexReportFrUtil. Rebuilding a form reapplies the administrators it already had, while
 * changing administrators removes all existing authorization before saving the new set.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.rentedex.apps.seeyonreport.dao.RentedexReportDataSetDao;
import com.rentedex.apps.seeyonreport.enums.ReportDataSetEnum;
import com.rentedex.apps.seeyonreport.enums.ReportTemplateEnum;
import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.apps.seeyonreport.utils.RentedexReportFrUtil;
import com.rentedex.apps.seeyonreport.utils.RentedexReportJdbcUtil;
import com.rentedex.apps.seeyonreport.vo.FormFieldVo;
import com.rentedex.apps.vreport.enums.ReportAdminTypeEnum;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.XMLCoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class RentedexReportManagerImpl implements RentedexReportManager{
    /**
     * Reads older-style forms for the dataset builder, the field list and condition HTML.
     */
    private FormApi4Cap3 formApi4Cap3;
    /**
     * Its form lookup also decides which dataset builder runs: a non-null result selects the
     * newer-form path.
     */
    private FormApi4Cap4 formApi4Cap4;
    private AppLogManager appLogManager;

    /**
     * Input-type keys whose fields are left out of every generated dataset and field list,
     * together with fields of the long-text type. It must be set before any builder runs, since
     * every field loop calls contains on it.
     */
    private List<String> noFormFieldCom;
    private RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager;
    private RentedexReportAdminManager rentedexReportAdminManager;
    private RentedexReportDataSetManager rentedexReportDataSetManager;
    private RentedexReportDataSetDao rentedexReportDataSetDao;

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setNoFormFieldCom(List<String> noFormFieldCom) {
        this.noFormFieldCom = noFormFieldCom;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setRentedexReportAdminManager(RentedexReportAdminManager rentedexReportAdminManager) {
        this.rentedexReportAdminManager = rentedexReportAdminManager;
    }

    public void setRentedexReportTemplateAuthManager(RentedexReportTemplateAuthManager rentedexReportTemplateAuthManager) {
        this.rentedexReportTemplateAuthManager = rentedexReportTemplateAuthManager;
    }

    public void setRentedexReportDataSetManager(RentedexReportDataSetManager rentedexReportDataSetManager) {
        this.rentedexReportDataSetManager = rentedexReportDataSetManager;
    }

    public void setRentedexReportDataSetDao(RentedexReportDataSetDao rentedexReportDataSetDao) {
        this.rentedexReportDataSetDao = rentedexReportDataSetDao;
    }

    /**
     * Returns a map from dataset name to a three-element list of table name, select SQL and
     * XML-encoded column map, with one entry for the master table and one per sub table. Each
     * column map starts with the fixed system fields and is followed by the form's own fields
     * under cleaned, de-duplicated aliases.
     */
    private Map<String,List<String>> getFormTableSQL(Long formID) throws BusinessException {
        FormBean formBean = formApi4Cap3.getForm(formID);
        Map<String,List<String>> dataSetMap = new HashMap<>();

        // A LinkedHashMap keeps the order in which columns were added: system fields first, then
        // form fields in their declared order.
        Map<String, String> masterFieldMap = new LinkedHashMap<String, String>();
        String[] masterConsFields = Enums.MasterTableField.getKeys();
        for (String masterConsField : masterConsFields) {
            FormFieldBean field = Enums.MasterTableField.getEnumByKey(masterConsField).getFormFieldBean();
            masterFieldMap.put(field.getName(), field.getDisplay() + "_系统字段");
        }

        FormTableBean masterFieldBean = formBean.getMasterTableBean();
        List<FormFieldBean> fieldList = masterFieldBean.getFields();
        List<String> masterColumns = new ArrayList<String>();

        for (int index = 0; index < fieldList.size(); index++) {
            FormFieldBean fieldBean = fieldList.get(index);
            FormFieldComBean.FormFieldComEnum comEnum = fieldBean.getInputTypeEnum();
            String fieldtype=fieldBean.getFieldType();
            // Skipped fields never reach the alias list, so they do not take part in duplicate
            // naming either.
            if (noFormFieldCom.contains(comEnum.getKey()) || Enums.FieldType.LONGTEXT.getKey().equalsIgnoreCase(fieldtype)){
                continue;
            }
            // The alias is cleaned first and then made unique, but only against earlier form-field
            // aliases of this same table. System-field aliases are not in masterColumns.
            String display =  getRightDisplay(fieldBean.getDisplay());
            display = getDisplayNameByRecursion(masterColumns, display, 1);
            masterColumns.add(display);
            masterFieldMap.put(fieldBean.getName(), display);
        }
        // The list order is fixed because saveOrUpdateFormDataset reads index 0 as the table name
        // and index 1 as the SQL.
        List<String> resultList = new ArrayList<String>();
        resultList.add(masterFieldBean.getTableName());
        String masterXmlSQl=XMLCoder.encoder(masterFieldMap);
        resultList.add(convertXmlToSql(masterXmlSQl,masterFieldBean.getTableName()));
        resultList.add(masterXmlSQl);
        // Dots and hyphens in the form name become underscores: a form named "Sales.Q1-East" gives
        // the key "Sales_Q1_East_主表".
        dataSetMap.put(formBean.getFormName().replaceAll("[.]", "_").replaceAll("[-]","_")+"_主表", resultList);

        String[] subTable = Enums.SubTableField.getKeys();
        // Shared template of sub-table system fields. It is copied into a fresh map for each sub
        // table so that one table's fields never leak into the next.
        Map<String, String> subTableMap = new LinkedHashMap<String, String>();
        for(int i=0;i<subTable.length;i++) {
            subTableMap.put(subTable[i], Enums.SubTableField.getEnumByKey(subTable[i]).getText()+"_系统字段");
        }

        List<FormTableBean> subTablelist = formBean.getSubTableBean();
        if(CollectionUtils.isNotEmpty(subTablelist)){
            int tableIndex = 1;
            for (FormTableBean formTableBean : subTablelist) {
                Map<String, String> subFieldMap = new LinkedHashMap<String, String>();
                subFieldMap.putAll(subTableMap);
                List<String> subResultList = new ArrayList<String>();

                List<FormFieldBean> subFieldList = formTableBean.getFields();
                List<String> subColumns = new ArrayList<String>();
                for (int index = 0; index < subFieldList.size(); index++) {
                    FormFieldBean fieldBean = subFieldList.get(index);
                    FormFieldComBean.FormFieldComEnum comEnum = fieldBean.getInputTypeEnum();
                    String fieldtype=fieldBean.getFieldType();
                    if (noFormFieldCom.contains(comEnum.getKey()) || Enums.FieldType.LONGTEXT.getKey().equalsIgnoreCase(fieldtype)){
                        continue;
                    }
                    String display =  getRightDisplay(fieldBean.getDisplay());
                    display = getDisplayNameByRecursion(subColumns, display, 1);
                    subColumns.add(display);
                    subFieldMap.put(fieldBean.getName(), display);
                }
                String talbeName = formBean.getFormName().replaceAll("[.]", "_").replaceAll("[-]","_")+"_从表";
                // A number is appended only when there are several sub tables. Two sub tables give
                // "…_从表1" and "…_从表2", while a single one stays "…_从表". Without the number, later
                // sub tables would overwrite earlier ones in dataSetMap.
                if(subTablelist.size()>1){
                    talbeName+=tableIndex++;
                }
                subResultList.add(formTableBean.getTableName());
                String subXmlSQl=XMLCoder.encoder(subFieldMap);
                subResultList.add(convertXmlToSql(subXmlSQl,formTableBean.getTableName()));
                subResultList.add(subXmlSQl);
                dataSetMap.put(talbeName, subResultList);
            }
        }

        return dataSetMap;
    }

    /**
     * Same procedure and output shape as getFormTableSQL, but reading the newer form beans. The
     * system field lists still come from the same Enums as the older form.
     */
    private Map<String,List<String>> getFormTableSQL4Cap4(Long formID) throws BusinessException {
        com.rentedex.cap4.form.bean.FormBean formBean = formApi4Cap4.getForm(formID);
        Map<String,List<String>> dataSetMap = new HashMap<>();

        Map<String, String> masterFieldMap = new LinkedHashMap<String, String>();
        String[] masterConsFields = Enums.MasterTableField.getKeys();
        for (String masterConsField : masterConsFields) {
            FormFieldBean field = Enums.MasterTableField.getEnumByKey(masterConsField).getFormFieldBean();
            masterFieldMap.put(field.getName(), field.getDisplay() + "_系统字段");
        }

        com.rentedex.cap4.form.bean.FormTableBean masterFieldBean = formBean.getMasterTableBean();
        List<com.rentedex.cap4.form.bean.FormFieldBean> fieldList = masterFieldBean.getFields();
        List<String> masterColumns = new ArrayList<String>();

        for (int index = 0; index < fieldList.size(); index++) {
            com.rentedex.cap4.form.bean.FormFieldBean fieldBean = fieldList.get(index);
            FormFieldComEnum comEnum = fieldBean.getInputTypeEnum();
            String fieldtype=fieldBean.getFieldType();
            // Same exclusion rule as for older forms: a listed input type or a long-text field
            // type drops the field.
            if (noFormFieldCom.contains(comEnum.getKey()) || Enums.FieldType.LONGTEXT.getKey().equalsIgnoreCase(fieldtype)){
                continue;
            }
            String display =  getRightDisplay(fieldBean.getDisplay());
            display = getDisplayNameByRecursion(masterColumns, display, 1);
            masterColumns.add(display);
            masterFieldMap.put(fieldBean.getName(), display);
        }
        List<String> resultList = new ArrayList<String>();
        resultList.add(masterFieldBean.getTableName());
        String masterXmlSQl=XMLCoder.encoder(masterFieldMap);
        resultList.add(convertXmlToSql(masterXmlSQl,masterFieldBean.getTableName()));
        resultList.add(masterXmlSQl);
        dataSetMap.put(formBean.getFormName().replaceAll("[.]", "_").replaceAll("[-]","_")+"_主表", resultList);

        String[] subTable = Enums.SubTableField.getKeys();
        Map<String, String> subTableMap = new LinkedHashMap<String, String>();
        for(int i=0;i<subTable.length;i++) {
            subTableMap.put(subTable[i], Enums.SubTableField.getEnumByKey(subTable[i]).getText()+"_系统字段");
        }

        List<com.rentedex.cap4.form.bean.FormTableBean> subTablelist = formBean.getSubTableBean();
        if(CollectionUtils.isNotEmpty(subTablelist)){
            int tableIndex = 1;
            for (com.rentedex.cap4.form.bean.FormTableBean formTableBean : subTablelist) {
                Map<String, String> subFieldMap = new LinkedHashMap<String, String>();
                subFieldMap.putAll(subTableMap);
                List<String> subResultList = new ArrayList<String>();

                List<com.rentedex.cap4.form.bean.FormFieldBean> subFieldList = formTableBean.getFields();
                List<String> subColumns = new ArrayList<String>();
                for (int index = 0; index < subFieldList.size(); index++) {
                    com.rentedex.cap4.form.bean.FormFieldBean fieldBean = subFieldList.get(index);
                    FormFieldComEnum comEnum = fieldBean.getInputTypeEnum();
                    String fieldtype=fieldBean.getFieldType();
                    if (noFormFieldCom.contains(comEnum.getKey()) || Enums.FieldType.LONGTEXT.getKey().equalsIgnoreCase(fieldtype)){
                        continue;
                    }
                    String display =  getRightDisplay(fieldBean.getDisplay());
                    display = getDisplayNameByRecursion(subColumns, display, 1);
                    subColumns.add(display);
                    subFieldMap.put(fieldBean.getName(), display);
                }
                // Dataset names follow the same pattern as for older forms, so
                // saveOrUpdateFormDataset can strip the suffix after the last underscore either
                // way.
                String talbeName = formBean.getFormName().replaceAll("[.]", "_").replaceAll("[-]","_")+"_从表";
                if(subTablelist.size()>1){
                    talbeName+=tableIndex++;
                }
                subResultList.add(formTableBean.getTableName());
                String subXmlSQl=XMLCoder.encoder(subFieldMap);
                subResultList.add(convertXmlToSql(subXmlSQl,formTableBean.getTableName()));
                subResultList.add(subXmlSQl);
                dataSetMap.put(talbeName, subResultList);
            }
        }

        return dataSetMap;
    }
    /**
     * Decodes the column map back from XML and emits "select col alias, col alias from table". For
     * example, {field0001=Due Date} on table formmain_0001 gives "select field0001 Due_Date from
     * formmain_0001".
     */
    private String convertXmlToSql(String xmlSql,String formTableName){
        StringBuilder sb = new StringBuilder("select ");
        Map<String,String> dataSqlMap = (Map<String, String>) XMLCoder.decoder(xmlSql);
        if(!dataSqlMap.isEmpty()){
            Iterator<Map.Entry<String, String>> it = dataSqlMap.entrySet().iterator();
            int index =0;
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey());
                sb.append(" ");
                String display = entry.getValue();
                // Aliases are already cleaned by getRightDisplay, and this repeats the hyphen and
                // space replacement on whatever the decoded map holds.
                if(display.contains("-")){
                    display = display.replace("-", "_");
                }
                if(display.contains(" ")){
                    display = display.replaceAll(" ", "_");
                }
                sb.append(display);
                // A comma follows every entry except the last, which is counted by index against
                // the map size.
                if(index < dataSqlMap.size()-1){
                    sb.append(",");
                }
                index++;
            }
        }
        sb.append(" from ");
        sb.append(formTableName);
        return sb.toString();
    }

    /**
     * Makes display unique within columns. It returns display unchanged when the list is empty,
     * display is blank, or the name is unused. Otherwise it bumps a trailing digit or appends
     * suffix and checks again. Trace with suffix 1 and columns [Name, Name1]: "Name" is taken and
     * its last char is not a digit, giving "Name1". "Name1" is taken, ends in 1 and "Name" is
     * taken, giving "Name2". "Name2" is free and is returned.
     */
    private String getDisplayNameByRecursion(List<String> columns,String display,int suffix){
        if(columns.isEmpty()){
            return display;
        }
        if(Strings.isBlank(display)){
            return display;
        }
        if(!columns.contains(display)){
            return display;
        }else{
            if(columns.contains(display)){
                // Only the last character is checked. "Name9" taken alongside "Name" becomes
                // "Name" + 10, i.e. "Name10", rather than "Name91".
                String lastStr = display.substring(display.length()-1);
                String dis = display.substring(0,display.length()-1);
                if(isNumeric(lastStr)&&columns.contains(dis)){
                    display =dis+ (Integer.parseInt(lastStr)+suffix);
                }else {
                    display = display+suffix;
                }

                // Applies the same weighted length cap as get30ByteOfStrFromB, with each char
                // above 127 counting 3 and others 1. The scan here runs from the front, and once
                // the weight passes 30 it keeps the last c+count-1 characters of the bumped name.
                char[] cStr = display.toCharArray();
                int c = 0; //Asc10进制表示3个字节，一个汉字按照3个英文字符的长度来计算
                int count=0;
                for (int i=0,j=cStr.length; i < j; i++) {
                    if (cStr[i] > 127) {
                        count++;
                    } else {
                        c++;
                    }
                    if (c + count * 3 > 30) {
                        int len = c + count - 1;//减一是去掉最后一遍的++操作
                        display = display.substring(cStr.length - len);
                        break;
                    }
                }

            }

            // Rechecks the new name, so a chain of taken names is walked until a free one is
            // found.
            display = getDisplayNameByRecursion(columns,display,suffix);
        }
        return display;
    }

    /**
     * True when every character is an ASCII digit (codes 48 to 57). An empty string also returns
     * true. Callers only pass one character.
     */
    private boolean isNumeric(String  str){
        for(int i=str.length();--i>=0;){
            int chr=str.charAt(i);
            if(chr<48 || chr>57)
                return false;
        }
        return true;
    }

    /**
     * Turns a field's display text into a column alias: it appends an underscore to purely
     * alphabetic names, strips punctuation, caps the weighted length, forces a letter or CJK first
     * character and turns hyphens and spaces into underscores. Blank input gives "".
     */
    private String getRightDisplay(String display){
        if(Strings.isBlank(display)){
            return "";
        }
        // matches needs the whole string to be ASCII letters, so "Amount" becomes "Amount_" while
        // "Amount 2" is unchanged here.
        if(display.matches("^[a-zA-Z]*")){
            display = display+"_";
        }

        // Removes the listed ASCII and full-width punctuation characters, then trims surrounding
        // whitespace.
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(display);
        display = m.replaceAll("").trim();
        // Only names longer than 10 characters are passed on, and get30ByteOfStrFromB itself
        // leaves them alone if their weight is within 30.
        if(display.length()>10){
            display =get30ByteOfStrFromB(display);
        }
        String regEx="^[a-zA-Z|\\u4e00-\\u9fa5]";
        Matcher ma = Pattern.compile(regEx).matcher(display);
        if(!ma.find()){
            // The first character is replaced, not prefixed: "1st qty" becomes "Zst qty" and then
            // "Zst_qty", and an empty string becomes "Z".
            display = "Z"+(display.isEmpty() ? "" : display.substring(1));
        }
        display = display.replaceAll("-", "_");
        display = display.replaceAll(" ", "_");

        return display;
    }
    /**
     * Keeps the tail of s whose weight fits in 30, with chars above 127 counting 3 and others 1,
     * scanning from the end. Forty ASCII chars break when c reaches 31, giving len 30 and the last
     * 30 chars. Twelve CJK chars break at count 11 (weight 33), giving len 10 and the last 10
     * chars (weight 30).
     */
    private String get30ByteOfStrFromB(String s)  {
        int count=0;
        char[] cStr = s.toCharArray();
        int c = 0; //Asc10进制表示3个字节，一个汉字按照3个英文字符的长度来计算
        for (int i=cStr.length-1; i>=0; i--) {
            if (cStr[i] > 127) {
                count++;
            } else {
                c++;
            }
            if (c + count * 3 > 30) {
                break;
            }
        }
        //未超出30字节时保留原字符串
        if (c + count * 3 <= 30) {
            // Reached when the whole string was scanned without passing 30.
            return s;
        }

        // The character that pushed the weight over 30 is excluded, which is why one is
        // subtracted.
        int len = c + count - 1;//减一是去掉最后一遍的++操作
        s = s.substring(cStr.length - len);
        return s;
    }


    /**
     * Keys of formObj are form ids and must parse as long, and values are form names. Every id
     * that already has a dataset is removed from the caller's map. The distinct names left over,
     * i.e. forms without a dataset, are returned. An empty map returns a new empty list.
     */
    @Override
    public List<String> checkReportDatasetExists(Map<String,String> formObj) throws BusinessException{
        if(formObj.isEmpty()){
            return new ArrayList<String>();
        }

        Set<String> formId = formObj.keySet();
        List<String> returnList = new ArrayList<String>();
        List<Long> formIds = new ArrayList<Long>();
        for (String id : formId) {
            formIds.add(Long.parseLong(id));
        }

        List<ReportDataSet> result = getReportDataSetByFormId(formIds);
        Iterator<ReportDataSet> iter = result.iterator();
        while(iter.hasNext()){
            Long fId = iter.next().getFormId();
            formObj.remove(fId.toString());
        }
        if(!formObj.isEmpty()){
            Collection<String> coll = formObj.values();
            for (String formName : coll) {
                if(!returnList.contains(formName)){
                    returnList.add(formName);
                }
            }
        }
        return returnList;
    }


    /**
     * Returns the distinct names of forms in formObj that have at least one ReportTemplateAuth
     * row, matched through the row's module id. The map itself is not modified here.
     */
    @Override
    public List<String> checkReportDatasetExistsAuth(Map<String,String> formObj) throws BusinessException{
        if(formObj.isEmpty()){
            return new ArrayList<String>();
        }
        Set<String> formId = formObj.keySet();
        List<String> returnList = new ArrayList<String>();
        List<Long> formIds = new ArrayList<Long>();
        for (String id : formId) {
            formIds.add(Long.parseLong(id));
        }
        if(!formIds.isEmpty()){
            List<ReportTemplateAuth> result = rentedexReportTemplateAuthManager.findReportTemplateAuthListByFormId(formIds);
            Iterator<ReportTemplateAuth> iter = result.iterator();
            while(iter.hasNext()){
                Long fId = iter.next().getModuleId();
                String formName = formObj.get(fId.toString());
                if(!returnList.contains(formName)){
                    returnList.add(formName);
                }
            }
        }
        return returnList;
    }

    /**
     * Returns null rather than an empty list when the name is blank or the account id is null;
     * otherwise the DAO result is returned.
     */
    @Override
    public List<ReportDataSet> getReportDataSet(String dataSetName, Long orgAccountId) throws BusinessException {
        if(Strings.isBlank(dataSetName)||null== orgAccountId){
            return null;
        }
        return rentedexReportDataSetDao.getReportDataSet(dataSetName,orgAccountId);
    }
    /**
     * Lists the fields of one table of an older-style form, using the same exclusion rule as the
     * dataset builders. The master table is used when tableName equals its name; otherwise every
     * sub table with that name is scanned. No match yields an empty list.
     */
    @Override
    public List<FormFieldVo> getFormBeanFields(String formId, String tableName) throws BusinessException {
        FormBean formBean = formApi4Cap3.getForm(Long.parseLong(formId));
        List<FormFieldVo> allFieldBean =new ArrayList<>();

        FormTableBean masterFieldBean = formBean.getMasterTableBean();
        if(masterFieldBean.getTableName().equals(tableName)){
            List<FormFieldBean> fieldList = masterFieldBean.getFields();
            for (int index = 0; index < fieldList.size(); index++) {
                FormFieldBean fieldBean = fieldList.get(index);
                // The VO is filled before the exclusion check, and an excluded field simply
                // discards it.
                FormFieldVo vo = new FormFieldVo();
                vo.setName(fieldBean.getName());
                vo.setDisplay(fieldBean.getDisplay());
                vo.setFieldType(fieldBean.getFieldType());
                vo.setInputType(fieldBean.getInputType());
                FormFieldComBean.FormFieldComEnum comEnum = fieldBean.getInputTypeEnum();
                String fieldtype = fieldBean.getFieldType();
                if(noFormFieldCom.contains(comEnum.getKey()) || Enums.FieldType.LONGTEXT.getKey().equalsIgnoreCase(fieldtype)){
                    continue;
                }
                allFieldBean.add(vo);
            }
        }else{
            List<FormTableBean> subTablelist = formBean.getSubTableBean();
            for (FormTableBean formTableBean : subTablelist) {
                if(formTableBean.getTableName().equals(tableName)){
                    List<FormFieldBean> subFieldList = formTableBean.getFields();
                    for (int index = 0; index < subFieldList.size(); index++) {
                        FormFieldBean fieldBean = subFieldList.get(index);
                        FormFieldVo vo = new FormFieldVo();
                        vo.setName(fieldBean.getName());
                        vo.setDisplay(fieldBean.getDisplay());
                        vo.setFieldType(fieldBean.getFieldType());
                        vo.setInputType(fieldBean.getInputType());
                        FormFieldComBean.FormFieldComEnum comEnum = fieldBean.getInputTypeEnum();
                        String fieldtype=fieldBean.getFieldType();
                        if (noFormFieldCom.contains(comEnum.getKey()) || Enums.FieldType.LONGTEXT.getKey().equalsIgnoreCase(fieldtype)){
                            continue;
                        }
                        allFieldBean.add(vo);
                    }
                }
            }
        }

        return allFieldBean;
    }
    /**
     * Passes straight through to the older-form API, whatever kind of form the id belongs to.
     */
    @Override
    public List<String[]> getFormConditionHTML(Long formId,List<String> fieldNames,List<String> operations,List<Object> values) throws BusinessException {
        List<String[]> result = formApi4Cap3.getFormConditionHTML(formId,fieldNames,operations,values);
        return result;
    }

    @Override
    public List<ReportDataSet> getReportDataSetByFormId(List<Long> formId) throws BusinessException {
        return rentedexReportDataSetManager.findReportDataSetByFormId(formId);
    }

    /**
     * Rebuilds a form's datasets: it captures the current admins, deletes the old datasets, builds
     * new ones from the form, saves them, re-authorizes the captured admins and logs the change.
     */
    @Override
    public void saveOrUpdateFormDataset(Long formId) throws BusinessException {
        // Admin ids are read from existing authorization before anything is removed, so the same
        // admins can be re-authorized on the rebuilt datasets. The ReportTemplateAuth rows
        // themselves are not deleted here.
        List<Long> adminList = new ArrayList<>();
        //修改表单删除原来的数据集
        List<ReportTemplateAuth> existFormAuthList = rentedexReportTemplateAuthManager.findReportTemplateAuthListByFormId(formId);
        if(CollectionUtils.isNotEmpty(existFormAuthList)){
            for (ReportTemplateAuth reportTemplateAuth : existFormAuthList) {
                adminList.add(reportTemplateAuth.getAuthId());
            }
        }
        List<ReportDataSet> existList =  rentedexReportDataSetManager.findReportDataSetByFormId(formId);
        if(CollectionUtils.isNotEmpty(existList)){
            rentedexReportDataSetManager.deleteFormReportDataSetBatch(existList);
        }

        // A form found through the newer-form API uses getFormTableSQL4Cap4; any other id falls
        // back to the older-form builder.
        Map<String,List<String>> dataSetSql = Maps.newHashMap();
        // 区分CAP4和CAP3表单获取表单数据
        if(null != formApi4Cap4.getForm(formId)){
            dataSetSql = this.getFormTableSQL4Cap4(formId);
        }else{
            dataSetSql = this.getFormTableSQL(formId);
        }

        Set<String> formNames = new HashSet<String>();

        Map<String,ReportDataSet> map = new HashMap<>();
        Iterator<String> iter = dataSetSql.keySet().iterator();
        while(iter.hasNext()){
            String datasetName = iter.next();
            List<String> result = dataSetSql.get(datasetName);
            ReportDataSet dataSet = new ReportDataSet();
            dataSet.setIdIfNew();
            dataSet.setDataSql(result.get(1));
            dataSet.setSubject(datasetName);
            // The form name is the subject up to its last underscore: "Sales_主表" and "Sales_从表2"
            // both give "Sales", and the set keeps it once.
            String formName = datasetName.substring(0, datasetName.lastIndexOf("_"));
            formNames.add(formName);
            dataSet.setFormId(formId);
            dataSet.setFormTableName(result.get(0));
            dataSet.setState(ReportDataSetEnum.DataSetState.NORMALSTATE.getKey());
            dataSet.setIsDelete(false);
            dataSet.setMemberId(AppContext.currentUserId());
            dataSet.setModifyMemberId(AppContext.currentUserId());
            dataSet.setOrgAccountId(AppContext.currentAccountId());
            dataSet.setCreateDate(new Date());
            dataSet.setModifyDate(new Date());
            dataSet.setType(ReportDataSetEnum.DataSetType.type_form.getKey());
            // Each dataset is keyed by "view_" plus its table name, the same view name the
            // authorization methods grant and revoke.
            map.put("view_"+dataSet.getFormTableName(), dataSet);
        }
        rentedexReportDataSetManager.saveReportDataSetBatch(map);
        if(CollectionUtils.isNotEmpty(adminList)){
            // memberNames is null here, so saveFormDatasetAuth grants access but writes no log of
            // its own. The rebuild is logged just below instead.
            saveFormDatasetAuth(formId, adminList, formNames,null);
        }

        User user = AppContext.getCurrentUser();
        // Log entry 6639 records the user's name and the affected form names joined with "、".
        appLogManager.insertLog(user, 6639, new String[]{user.getName(), Strings.join(formNames, "、")});

    }

    /**
     * Processes each form in turn. An exception thrown for one form stops the forms after it.
     */
    @Override
    public void saveOrUpdateFormDataset(List<Long> formIdList) throws BusinessException {
        if(CollectionUtils.isEmpty(formIdList)){
            return;
        }
        for (Long formId : formIdList) {
            saveOrUpdateFormDataset(formId);
        }
    }

    /**
     * Replaces a form's report administrators with adminIds. It works out which members lose and
     * which gain access, only to name them in the logs. It then deletes every existing
     * authorization of the form and saves authorization for all of adminIds.
     */
    @Override
    public void saveOrUpdateFormDatasetAuth(Long formId, List<Long> adminIds) throws BusinessException {
        //表单名称
		Set<String> formNames = new HashSet<String>();
		//表单所属数据集
		List<ReportDataSet> formReportDataSetList = rentedexReportDataSetManager.findReportDataSetByFormId(formId);
		// Without datasets the method returns before touching any authorization, including
		// removal.
		if(CollectionUtils.isEmpty(formReportDataSetList)){
			return;
		}
		for (ReportDataSet dataSet : formReportDataSetList) {
			// Form names are derived from dataset subjects in the same way as in
			// saveOrUpdateFormDataset.
			String formName = dataSet.getSubject()+"";
			formNames.add(formName.substring(0, formName.lastIndexOf("_")));
		}

		//原表单授权成员
		Set<Long> oldMemberIds = Sets.newHashSet();

        //原授权
		List<ReportTemplateAuth> existReportTemplateAuthList = rentedexReportTemplateAuthManager.findReportTemplateAuthListByFormId(formId);
        if(CollectionUtils.isNotEmpty(existReportTemplateAuthList)){
        	for (ReportTemplateAuth auth : existReportTemplateAuthList) {
        		// Authorization rows whose admin no longer resolves are skipped.
        		ReportAdmin reportAdmin = rentedexReportAdminManager.getReportAdmin(auth.getAuthId());
        		if(null == reportAdmin){
        			continue;
        		}
        		oldMemberIds.add(reportAdmin.getMemberId());
        	}
        }

        //新的报表管理员成员
        Set<Long> newMemberIds = Sets.newHashSet();
        List<ReportAdmin> reportAdminList = rentedexReportAdminManager.findReportAdminList(adminIds);
        if(CollectionUtils.isNotEmpty(reportAdminList)){
        	for (ReportAdmin admin : reportAdminList) {
        		newMemberIds.add(admin.getMemberId());
        	}
        }

        //需要删除表单授权的管理员成员
        Set<String> deleteMembers = Sets.newHashSet();
        // Members are compared by member id, but the difference sets hold display names from
        // OrgHelper because they are used only as log text.
        for (Long memId : oldMemberIds) {
			if(!newMemberIds.contains(memId)){
				deleteMembers.add(OrgHelper.showMemberName(memId));
			}
		}

        //需要增加表单授权的管理员成员
        Set<String> newMembers = Sets.newHashSet();
        // After the diffs, all old authorization is deleted and all of adminIds is saved, in that
        // order. Both steps use the same report dataset names (subject plus login name), so saving
        // first would have its new datasets removed by the delete.
        for (Long memId : newMemberIds) {
        	if(!oldMemberIds.contains(memId)){
        		newMembers.add(OrgHelper.showMemberName(memId));
        	}

        }

        //删除当前表单所有表单授权
        deleteFormDatasetAuth(formId,formNames,deleteMembers);

        //新增表单授权
        saveFormDatasetAuth(formId, adminIds, formNames,newMembers);
    }

    /**
     * Removes all authorization of a form: its report-engine datasets, view access and
     * ReportTemplateAuth rows. It returns early when the form has no authorization or no datasets.
     */
    private void deleteFormDatasetAuth(Long formId,Set<String> formNames,Set<String> memberNames) throws BusinessException{
        List<ReportTemplateAuth> existReportTemplateAuthList = rentedexReportTemplateAuthManager.findReportTemplateAuthListByFormId(formId);
        if(CollectionUtils.isEmpty(existReportTemplateAuthList)){
            return;
        }
        List<ReportDataSet> formReportDataList = rentedexReportDataSetManager.findReportDataSetByFormId(formId);
        if(CollectionUtils.isEmpty(formReportDataList)){
            return;
        }

        // Entries are collected first and then applied in three batches: report datasets are
        // deleted, then view access is revoked, then the authorization rows are removed.
        List<RentedexReportJdbcUtil.Entry> revokeViewList = new ArrayList<>();
        List<String> datasetNameList = new ArrayList<>();
        // Each authorization/dataset pair yields one revoke entry and one dataset name
        // "<subject>_<loginName>", the same name saveFormDatasetAuth creates.
        for (ReportTemplateAuth reportTemplateAuth : existReportTemplateAuthList) {
            ReportAdmin reportAdmin = rentedexReportAdminManager.getReportAdmin(reportTemplateAuth.getAuthId());
            if(null == reportAdmin){
                continue;
            }
            for (ReportDataSet reportDataSet : formReportDataList) {
                String viewName = "view_" + reportDataSet.getFormTableName();
                String dbUserName = reportAdmin.getDbUserName();

                //去掉库表授权数据库用户访问权限
                revokeViewList.add(RentedexReportJdbcUtil.createEntry(dbUserName, viewName));
                //FineReport数据集名称
                datasetNameList.add(reportDataSet.getSubject() + "_" + reportAdmin.getLoginName());
            }

        }
        // 删除FineReport数据集
        RentedexReportFrUtil.deleteDataSet(datasetNameList);

        //批量去掉库表授权数据库用户访问权限
        RentedexReportJdbcUtil.revokeViewBatch(revokeViewList);

        //删除原表单授权
        rentedexReportTemplateAuthManager.deleteReportTemplateAuthBatch(existReportTemplateAuthList);
        // Log entry 6653 is written only when member names are given, listing the admin-type label
        // with those names and the form names.
        if(CollectionUtils.isNotEmpty(memberNames)){
            User user = AppContext.getCurrentUser();
            appLogManager.insertLog(user, 6653, new String[]{user.getName(),ReportAdminTypeEnum.RentedexReportAdmin.getAdminText()+":"+Strings.join(memberNames, "、"),Strings.join(formNames, "、")});
        }
    }

    /**
     * Creates one ReportTemplateAuth row per resolvable admin for the form. It then grants each
     * admin access to every dataset view and creates a report-engine dataset for each pair. It
     * does nothing when the form has no datasets or none of adminIds resolve.
     */
    private void saveFormDatasetAuth(Long formId, List<Long> adminIds, Set<String> formNames,Set<String> memberNames) throws BusinessException {
        List<ReportDataSet> formReportDataSetList = rentedexReportDataSetManager.findReportDataSetByFormId(formId);
        if(CollectionUtils.isEmpty(formReportDataSetList)){
            return;
        }
        List<ReportAdmin> reportAdminList = rentedexReportAdminManager.findReportAdminList(adminIds);
        if(CollectionUtils.isEmpty(reportAdminList)){
            return;
        }
        //保存报表授权
        List<ReportTemplateAuth> reportTemplateAuthList = new ArrayList<>();
        for (ReportAdmin reportAdmin : reportAdminList) {
            ReportTemplateAuth reportTemplateAuth = new ReportTemplateAuth();
            reportTemplateAuth.setIdIfNew();
            // Module type is stored as the enum's ordinal, so reordering
            // ReportTemplateEnum.AuthModuleType would change the stored value.
            reportTemplateAuth.setModuleType(ReportTemplateEnum.AuthModuleType.reportAdmin.ordinal());
            reportTemplateAuth.setModuleId(formId);
            reportTemplateAuth.setAuthType("Member");
            reportTemplateAuth.setAuthId(reportAdmin.getId());//授权人
            reportTemplateAuth.setCreateDate(new Date());
            reportTemplateAuth.setOrgAccountId(reportAdmin.getOrgAccountId());
            reportTemplateAuthList.add(reportTemplateAuth);
        }
        // Authorization rows are saved before the view grants and report datasets are created.
        rentedexReportTemplateAuthManager.saveReportTemplateAuthBatch(reportTemplateAuthList);


        // Both lists are filled per dataset and per admin and applied afterwards: view access is
        // granted first, then the report-engine datasets are saved.
        List<RentedexReportJdbcUtil.Entry> viewNameList = new ArrayList<RentedexReportJdbcUtil.Entry>();
        List<RentedexReportFrUtil.DataSet> dataSetList = new ArrayList<RentedexReportFrUtil.DataSet>();

        for (ReportDataSet reportDataSet : formReportDataSetList) {
            //视图名称
            String viewName = "view_" + reportDataSet.getFormTableName();
            //SQL语句
            String schema = RentedexReportJdbcUtil.getSchema();
            // With a schema from RentedexReportJdbcUtil the query is schema-qualified, e.g.
            // "SELECT * FROM rpt.view_formmain_0001"; otherwise the view name is used alone.
            String dataSql = "";
            if(StringUtils.isNotEmpty(schema)){
                dataSql = "SELECT * FROM " + schema + ".view_"+ reportDataSet.getFormTableName();
            }else{
                dataSql = "SELECT * FROM view_"+ reportDataSet.getFormTableName();
            }

            for (ReportAdmin reportAdmin : reportAdminList) {
                //收集视图查询权限
                viewNameList.add(RentedexReportJdbcUtil.createEntry(viewName, reportAdmin.getDbUserName()));

                //创建FineReport数据集
                String dataName = reportDataSet.getSubject()+"_"+reportAdmin.getLoginName();
                //连接名称(选中数据库账号为连接名称)
                String connectionName = reportAdmin.getDbUserName();
                // The parameter name is fixed per table, "paramName_" plus the table name, so
                // every admin's copy of a dataset shares it.
                String paramName = "paramName_" + reportDataSet.getFormTableName();
                dataSetList.add(RentedexReportFrUtil.DataSet.build(dataName, dataSql, connectionName, paramName));
            }
        }

        //批量赋予视图查询权限
        RentedexReportJdbcUtil.grantViewBatch(viewNameList);

        //批量创建FineReport数据集
        RentedexReportFrUtil.saveDataSet(dataSetList);
        // Log entry 6652 is written only when member names are given, which is not the case when
        // called from saveOrUpdateFormDataset.
        if(CollectionUtils.isNotEmpty(memberNames)){
            User user = AppContext.getCurrentUser();
            appLogManager.insertLog(user, 6652, new String[]{user.getName(),Strings.join(formNames, "、"),ReportAdminTypeEnum.RentedexReportAdmin.getAdminText()+":"+Strings.join(memberNames, "、")});
        }
    }

}
