/*
 * Checks a user-written call to a CIP formula against the stored formula definition, and serves
 * the formula list and single definitions to the page. checkCustomGroovyData and
 * getCustomGroovyParamData both split the argument text into tokens and pass them to
 * checkDataType. checkDataType routes each angle-bracket literal to checkHandInputDataType and
 * every other token to checkQuotoDataType. Those two helpers build up their results in one shared
 * map under the keys errorInfoQuoto, errorInfoForHandInput and handInputValue. Each caller then
 * removes the keys it does not want and returns null when nothing is left. Formula lookups go
 * through the injected FormulaManager, which must be set before any method that reads formulas
 * runs.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.thirdpartyinterface.manager.CipCustomGroovyManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.formula.enums.CATEGORY;
import com.rentedex.ctp.common.formula.enums.DataType;
import com.rentedex.ctp.common.formula.manager.FormulaManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.formula.Formula;
import com.rentedex.ctp.common.po.formula.FormulaParam;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;

public class CipCustomGroovyManagerImpl implements CipCustomGroovyManager {
    /**
     * Source of formula definitions and of the filtered formula list; injected through
     * setFormulaManager.
     */
    private FormulaManager formulaManager;
    private static Log log = CtpLogFactory.getLog(CipCustomGroovyManagerImpl.class);

    public FormulaManager getFormulaManager() {
        return formulaManager;
    }

    public void setFormulaManager(FormulaManager formulaManager) {
        this.formulaManager = formulaManager;
    }

    /**
     * 验证编写的语法是否合法
     */
    @Override
    @AjaxAccess
    public Map<String, Object> checkCustomGroovyData(String customGroovyId, String formulaStr,String formulaValue) throws BusinessException {
        // Stays empty when the id is blank or when every check passes, and an empty map is
        // returned as null, so null means the formula text is valid.
        Map<String, Object> returnMap = new HashMap<String,Object>();
        if (Strings.isNotBlank(customGroovyId)) {
            List<String> errorInfo = new ArrayList<String>();
            Formula formula = formulaManager.getFormula(Long.valueOf(customGroovyId));
            List<FormulaParam> formulaParams = formula.getParams();
            // The arguments are the text between the first "(" and the first ")". With no ")" the
            // argument text is empty, and with no "(" it starts at index 0; for "f(<1,5>,{x})" it
            // is "<1,5>,{x}".
            int indexNum = formulaStr.indexOf(")");
            String newStr = indexNum < 0 ? "" : formulaStr.substring(formulaStr.indexOf("(") + 1, indexNum);
            String[] params = StringUtil.split(newStr, ",", true);
            List<String> listParams = new ArrayList<String>();
            // Only tokens wrapped in <...> or {...} are kept. A token with "<" but no ">" is a
            // hand-typed value that held a comma, so only the next token is appended to it: "<1"
            // and "5>" become "<1,5>", and the leftover "5>" then matches no rule and is dropped.
            // Plain unwrapped tokens are dropped as well, so they never count as arguments.
            for (int i = 0; i <params.length; i++) {
                String s = params[i];
                // Wrapped tokens are kept in order, one per argument, repeated arguments included.
                if(Pattern.matches("<.*>",s)){
                    listParams.add(s);
                }else if(Pattern.matches("\\{.*}",s)){
                    listParams.add(s);
                }else{
                    if(s.contains("<") && !s.contains(">")){//包含手工录入的情况下数据
                        if (i + 1 < params.length) {
                            s = s + "," + params[i+1];
                        }
                        listParams.add(s);
                    }
                }
            }
            // The checks stop at the first failing rule, in this order: wrong name prefix, text
            // after the first ")", wrong argument count, and then the shape of each argument.
            if(!formulaStr.startsWith(formula.getFormulaName()+"(")){
                String info = ResourceUtil.getString("cip.custom.groovy.formula.name.error", formula.getFormulaName());
                errorInfo.add(info);
            }else if(Strings.isNotEmpty(formulaStr.substring(indexNum+1))){
                String info = ResourceUtil.getString("cip.custom.groovy.formula.format.error");
                errorInfo.add(info);
            }else if(formulaParams.size()!= listParams.size()){
                String info = ResourceUtil.getString("cip.custom.groovy.parameters.number.error", formulaParams.size(),listParams.size());
                errorInfo.add(info);
            }else{
                // Each message is added at most once, however many arguments fail in the same way.
                String needSetParam =  ResourceUtil.getString("cip.custom.groovy.parameter.null.error");
                String error = ResourceUtil.getString("cip.custom.groovy.parameter.specs.error");
                for (int i = 0; i < listParams.size(); i++) {
                    String param = listParams.get(i);
                    if(Pattern.matches("<.*>",param)){
                        // A second "<" after the first, or a ">" before the end, marks stray
                        // brackets; "<a>b>" fails because its first ">" is at index 2, not 4.
                        if (param.lastIndexOf("<") > 0 || param.indexOf(">") != param.length()-1) {
                            if(!errorInfo.contains(error)) {
                                errorInfo.add(error);
                            }
                        }
                        // Blank content such as "<>" or "< >" means the value was never filled in.
                        if (Strings.isBlank(param.substring(param.indexOf("<")+1, param.lastIndexOf(">")))) {
                            if(!errorInfo.contains(needSetParam)) {
                                errorInfo.add(needSetParam);
                            }
                        }
                    }else if(Pattern.matches("\\{.*}",param)){
                        if (param.lastIndexOf("{") > 0 || param.indexOf("}") != param.length()-1) {
                            if(!errorInfo.contains(error)) {
                                errorInfo.add(error);
                            }
                        }
                        // A reference that still equals "{" plus the declared parameter name plus
                        // "}" is the untouched placeholder, so it also counts as not set.
                        if (param.equals("{" + formulaParams.get(i).getName() + "}")) {
                            if(!errorInfo.contains(needSetParam)) {
                                errorInfo.add(needSetParam);
                            }
                        } else if (Strings.isBlank(param.substring(param.indexOf("{")+1, param.lastIndexOf("}")))) {
                            if(!errorInfo.contains(needSetParam)) {
                                errorInfo.add(needSetParam);
                            }
                        }
                    }else{
                        if(!errorInfo.contains(error)) {
                            errorInfo.add(error);
                        }
                    }
                }
            }
            List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
            // formulaValue is a JSON array of reference entries. Blank text or "[]" leaves the
            // list empty, and then every brace reference fails the reference check.
            if(Strings.isNotBlank(formulaValue) && !Strings.equals("[]",formulaValue)){
                list = (List<Map<String,Object>>) JSONUtil.parseJSONString(formulaValue);
            }
            if(!errorInfo.isEmpty()){
                returnMap.put("errorInfo",errorInfo);
            }else{
                // Type checks run only when the shape checks found nothing. The converted
                // hand-input values are removed so that the map carries errors only.
                returnMap = checkDataType(listParams,formulaParams,list,returnMap);
                returnMap.remove("handInputValue");
            }
        }
        if(returnMap.isEmpty()){
            return null;
        }
        return returnMap;
    }

    /**
     * 公式列表页点击公式名称进入新建页面时，对已存在在的数据进行校验
     */
    @Override
    public Map<String, Object> getCustomGroovyParamData(String customGroovyId, String formulaStr, String formulaValue) throws BusinessException {
        Map<String, Object> returnMap = new HashMap<String,Object>();
        if (Strings.isNotBlank(customGroovyId)) {
            Formula formula = formulaManager.getFormula(Long.valueOf(customGroovyId));
            List<FormulaParam> formulaParams = formula.getParams();
            // The last character is cut off on the assumption that it is ")". Any text after the
            // closing bracket would end up inside the last argument.
            String newStr = formulaStr.substring(formulaStr.indexOf("(") + 1, formulaStr.length()-1);
            String[] params = StringUtil.split(newStr, ",", true);
            List<String> listParams = new ArrayList<String>();
            // Same token splitting and joining as in checkCustomGroovyData.
            for (int i = 0; i <params.length; i++) {
                String s = params[i];
                if(Pattern.matches("<.*>",s)){
                    listParams.add(s);
                }else if(Pattern.matches("\\{.*}",s)){
                    listParams.add(s);
                }else{
                    if(s.contains("<") && !s.contains(">")){//包含手工录入的情况下数据
                        if (i + 1 < params.length) {
                            s = s + "," + params[i+1];
                        }
                        listParams.add(s);
                    }
                }
            }
            List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
            if(Strings.isNotBlank(formulaValue) && Strings.equals("[]",formulaValue)){
                list = (List<Map<String,Object>>) JSONUtil.parseJSONString(formulaValue);
            }
            // Both error lists are removed. The result therefore holds only handInputValue, the
            // hand-typed values converted to their declared types and keyed by parameter name, or
            // null when none were converted.
            returnMap = checkDataType(listParams,formulaParams,list,returnMap);
            returnMap.remove("errorInfoQuoto");
            returnMap.remove("errorInfoForHandInput");
        }
        if(returnMap.isEmpty()){
            return null;
        }
        return returnMap;
    }

    /**
     * 根据引用/转换值的类型和设定参数名一一对比
     */
    @Override
    public Map<String, Object> checkDataType(List<String> listParams,List<FormulaParam> formulaParams,List<Map<String,Object>> list,Map<String,Object> returnMap) throws BusinessException {
        // Token i is paired with declared parameter i, so listParams must not be longer than
        // formulaParams; checkCustomGroovyData ensures the two lengths are equal. returnMap is
        // passed through every call, so results from all parameters build up in one map.
        for (int i = 0; i < listParams.size(); i++) {
            String paramValue = listParams.get(i);
            if(paramValue.startsWith("<")){
                returnMap = checkHandInputDataType(paramValue,formulaParams.get(i),returnMap);
            }else{
                returnMap = checkQuotoDataType(paramValue,formulaParams.get(i),list,returnMap);
            }
        }
        return returnMap;
    }

    /**
     * 对每个公式参数的引用校验
     */
    private Map<String, Object> checkQuotoDataType(String paramValue, FormulaParam formulaParam,List<Map<String,Object>> list,Map<String,Object> returnMap) throws BusinessException {
        List<String> errorInfoQuoto = new ArrayList<String>();
        // The list already stored in returnMap is reused, so errors from earlier parameters are
        // kept and duplicates can be detected.
        if(returnMap.containsKey("errorInfoQuoto")){
            errorInfoQuoto = (List<String>)returnMap.get("errorInfoQuoto");
        }
        List<String> displays = new ArrayList<String>();
        DataType dataType = formulaParam.getType();
        // Entries that carry customGroovyId are skipped. Among the rest, each entry whose display
        // text equals the reference is checked against the declared type.
        for (Map<String,Object> map : list) {
            if (!map.containsKey("customGroovyId")) {
                if(Strings.equals(paramValue,map.get("display").toString())){
                    displays.add(map.get("display").toString());
                    switch (dataType) {
                        case String:
                            break;
                        case Numberic:
                            String errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.number.error", paramValue));
                            // Only a fieldSelect entry can satisfy a Numberic parameter, and only
                            // when its filedType is DECIMAL; any other entry type always adds the
                            // error.
                            if (EnumUtils.ParamValueSetTypeEnum.fieldSelect.name().equals(map.get("type").toString())) {
                                if (!Strings.equals("DECIMAL",map.get("filedType").toString()) && !errorInfoQuoto.contains(errorInfo)) {
                                    errorInfoQuoto.add(errorInfo);
                                }
                            } else if (!errorInfoQuoto.contains(errorInfo)) {
                                errorInfoQuoto.add(errorInfo);
                            }
                            break;
                        case DateTime:
                            errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.datetime.error", paramValue));
                            // Same rule as for Numberic, with DATETIME as the required field type.
                            if (EnumUtils.ParamValueSetTypeEnum.fieldSelect.name().equals(map.get("type").toString())) {
                                if (!Strings.equals("DATETIME",map.get("filedType").toString()) && !errorInfoQuoto.contains(errorInfo)) {
                                    errorInfoQuoto.add(errorInfo);
                                }
                            } else if (!errorInfoQuoto.contains(errorInfo)) {
                                errorInfoQuoto.add(errorInfo);
                            }
                            break;
                        case Date:
                            errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.date.error", paramValue));
                            if (EnumUtils.ParamValueSetTypeEnum.fieldSelect.name().equals(map.get("type").toString())) {
                                // Same rule again, with TIMESTAMP as the required field type for
                                // Date.
                                if (!Strings.equals("TIMESTAMP",map.get("filedType").toString()) && !errorInfoQuoto.contains(errorInfo)) {
                                    errorInfoQuoto.add(errorInfo);
                                }
                            } else if (!errorInfoQuoto.contains(errorInfo)) {
                                errorInfoQuoto.add(errorInfo);
                            }
                            break;
                        case Bool:
                            // A reference never satisfies a Bool parameter, whatever the matched
                            // entry is.
                            errorInfo =Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.boolean.error", paramValue));
                            if(!errorInfoQuoto.contains(errorInfo)){
                                errorInfoQuoto.add(errorInfo);
                            }
                            break;
                        default:
                            throw  new BusinessException("ctp.formulas.error.unknownDataType");
                    }
                }
            }
        }
        // If no entry has a matching display text, the reference points at nothing. For example,
        // "{x}" with an empty list always lands here.
        if(!displays.contains(paramValue)){
            String errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.quoto.error", paramValue));
            if(!errorInfoQuoto.contains(errorInfo)){
                errorInfoQuoto.add(errorInfo);
            }
        }
        if(!errorInfoQuoto.isEmpty()){
            returnMap.put("errorInfoQuoto",errorInfoQuoto);
        }
        return returnMap;
    }

    /**
     * 校验手工录入的情况下数据类型是否合法
     */
    private Map<String, Object> checkHandInputDataType(String paramValue, FormulaParam formulaParam,Map<String,Object> returnMap) throws BusinessException {
        Map<String,Object> handInputMap = new HashMap<String,Object>();
        // Both the converted values and the error list are shared across calls, so each parameter
        // adds to the same map and list.
        if(returnMap.containsKey("handInputValue")){
            handInputMap = (Map<String,Object>)returnMap.get("handInputValue");
        }
        List<String> errorInfos = new ArrayList<String>();
        if(returnMap.containsKey("errorInfoForHandInput")){
            errorInfos = (List<String>)returnMap.get("errorInfoForHandInput");
        }
        // Every angle bracket is removed, not only the outer pair, so "<1,5>" becomes "1,5".
        String value = paramValue.replace("<","").replace(">","");
        DataType dataType =  formulaParam.getType();
        String regStr;
        switch (dataType) {
            case String:
                handInputMap.put(formulaParam.getName(), value);
                break;
            case Numberic:
                // The regex rejects signs, decimals and commas. isLong then rejects the empty
                // string, which the regex allows, and values outside the long range such as twenty
                // nines. "<42>" is stored as 42L.
                regStr = "^[0-9]*$";
                if(Pattern.matches(regStr,value) == true && isLong(value)){
                    handInputMap.put(formulaParam.getName(), Long.valueOf(value));
                }else{
                    String errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.number.error", paramValue));
                    if (!errorInfos.contains(errorInfo)) {
                        errorInfos.add(errorInfo);
                    }
                }
                break;
            case DateTime:
                try {
                    // Non-breaking spaces are turned into ordinary spaces so that a pasted value
                    // can still match "yyyy-MM-dd HH:mm:ss". A parse failure is logged and
                    // reported as an error, not thrown.
                    Date date = DateUtil.parse(value.replaceAll("(\u00a0)", " "),"yyyy-MM-dd HH:mm:ss");
                    handInputMap.put(formulaParam.getName(),date);
                }catch (ParseException e){
                    String errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.datetime.wrong",paramValue));
                    if (!errorInfos.contains(errorInfo)) {
                        errorInfos.add(errorInfo);
                    }
                    log.error("日期格式转化异常",e);
                }
                break;
            case Date:
                // The shape is checked first. A ParseException from DateUtil.parse on a value of
                // the right shape produces the same message.
                regStr = "^\\d{4}-\\d{2}-\\d{2}$";
                if(Pattern.matches(regStr,value) == true){
                    try {
                        handInputMap.put(formulaParam.getName(),DateUtil.parse(value));
                    }catch (ParseException e){
                        String errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.date.wrong",paramValue));
                        if (!errorInfos.contains(errorInfo)) {
                            errorInfos.add(errorInfo);
                        }
                        log.error("日期格式转化异常",e);
                    }
                }else{
                    String errorInfo = Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.date.wrong",paramValue));
                    if (!errorInfos.contains(errorInfo)) {
                        errorInfos.add(errorInfo);
                    }
                }
                break;
            case Bool:
                // Pattern.matches needs the whole string to match one branch, so only exactly
                // "true" or "false" passes; "True" fails.
                regStr = "^(true)|(false)$";
                if(Pattern.matches(regStr,value) == true){
                    handInputMap.put(formulaParam.getName(),Boolean.valueOf(value));
                }else{
                    String errorInfo =Strings.toHTML(ResourceUtil.getString("cip.custom.groovy.parameter.boolean.error", paramValue));
                    if(!errorInfos.contains(errorInfo)){
                        errorInfos.add(errorInfo);
                    }
                }
                break;
            default:
                throw  new BusinessException("ctp.formulas.error.unknownDataType");
        }
        // The list and the map are stored only when they are non-empty, which keeps returnMap
        // empty for valid input.
        if(!errorInfos.isEmpty()){
            returnMap.put("errorInfoForHandInput",errorInfos);
        }
        if(!handInputMap.isEmpty()){
            returnMap.put("handInputValue",handInputMap);
        }
        return returnMap;
    }

    /**
     * Long.valueOf is used only to test emptiness and range; the parsed value is discarded.
     */
    private static boolean isLong(String value) {
        try {
            Long.valueOf(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 获取公式列表
     */
    @Override
    @AjaxAccess
    public FlipInfo showFormulaList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        //查询条件
        Map<String, Object> map = getParams(params);
        // Name matching is fuzzy, and results are limited to the current account.
        map.put("isLike", "1");//模糊查询
        map.put("accountId", AppContext.currentAccountId());
        map.put("andFlag", true);
        //获取公式列表
        List<Formula> list= formulaManager.findFormulas(map);
        // The full matching list is loaded and then paged in memory against fi, which is what the
        // caller gets back.
        list= DBAgent.memoryPaging(list,fi);
        return fi;
    }

    /**
     * 拼接查询条件
     */
    private Map<String,Object> getParams(Map<String,Object> params){
        // The category is always limited to CIP. Name and data-type filters are added only when
        // they are supplied and non-empty.
        Map<String,Object> map =new HashMap<String,Object>();
        if(null!=params.get("formulaName") && !"".equals(params.get("formulaName").toString())){
            map.put("name",params.get("formulaName").toString());
        }
        CATEGORY[] categorys = {CATEGORY.CIP};
        map.put("category", categorys);
        if(null!=params.get("dataType") && !"".equals(params.get("dataType").toString())){
            // dataType is a comma-separated list of integer codes, so "1,3" yields two DataType
            // values. A non-numeric code throws NumberFormatException.
            String[] types = StringUtil.split(params.get("dataType").toString(),",",true);
            List<DataType> list = new ArrayList<DataType>();
            for(String type : types){
                DataType datatype = DataType.getEnum(Integer.valueOf(type));
                list.add(datatype);
            }
            DataType[] datatypes = list.toArray(new DataType[list.size()]);
            map.put("datatypes",datatypes);
        }
        return map;
    }

    /**
     * 根据公式ID获取公式
     */
    @Override
    @AjaxAccess
    public Formula getFormulaById(String formulaId) {
        // A blank id yields null; a non-numeric id throws NumberFormatException from Long.valueOf.
        if(Strings.isNotBlank(formulaId)){
            return formulaManager.getFormula(Long.valueOf(formulaId));
        }
        return null;
    }

    /**
     * 公式列表页进入新建页面时
     */
    @Override
    public Map<String, Object> getFormulaData(String customGroovyId) throws BusinessException {
        // Returns an empty map, not null, for a blank id, unlike the check methods.
        Map<String, Object> map =new HashMap<String,Object>();
        if (Strings.isNotBlank(customGroovyId)) {
            Formula formula = formulaManager.getFormula(Long.valueOf(customGroovyId));
            map.put("name",formula.getFormulaName());
            List<FormulaParam> formulaParams = formula.getParams();
            map.put("formulaParams",formulaParams);
        }
        return map;
    }
}
