/*
 * Holds one parameter's configuration and turns its JSON config text into a map of node fields
 * keyed by id, choosing the node type from dataType. At most one of the three find methods can
 * return a map for a given dataType, and the others return null. The XML and JSON readers also
 * link children to parents by _parentId and mark every field that has at least one child as not
 * required; the Jco reader has no parent handling.
 */
package com.rentedex.apps.cip.thirdpartyinterface.vo;

import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JsonNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.MultiValueMap;

/**
 * CIP 参数配置的内容
 */
public class CipParamField{

    private String id;

    private String name;

    private String isPreset;

    /**
     * Must equal a ParamDataType constant name exactly, case included, for any find method to
     * return a map.
     */
    private String dataType;

    private String standard;

    private String isRequired;

    private String paramDesc;

    /**
     * JSON text whose "data" key holds an array of node objects read by the find methods.
     */
    private String paramConfig;

    /**
     * 查询XML格式的参数配置
     */
    public Map<String, XmlNodeField> findXmlNodeFieldMap(){
        // A null or different dataType returns null, since equals against null is false.
        if(!ParamDataType.XML.name().equals(this.dataType)){
            return null;
        }
        // The result stays null when paramConfig is blank, but becomes an empty map when the
        // config parses yet has no "data" entries, so callers must handle both null and empty.
        Map<String, XmlNodeField> fieldMap = null;
        if(Strings.isNotBlank(paramConfig)){
            fieldMap = new LinkedHashMap<>();
            // If the text parses to something other than a JSON object, this cast throws
            // ClassCastException.
            Map<String,Object> jsonObject = (Map<String,Object>) JSONUtil.parseJSONString(paramConfig);
            List<Map<String, Object>> list = (List<Map<String, Object>>) jsonObject.get("data");
            MultiValueMap parentMap = new MultiValueMap();
            if(CollectionUtils.isNotEmpty(list)){
                for (Map<String, Object> map : list) {
                    XmlNodeField field = new XmlNodeField();
                    ParamUtil.mapToBean(map, field, false);
                    // LinkedHashMap keeps the order of the data array; a repeated id replaces the
                    // earlier field in fieldMap, while parentMap still keeps both under their
                    // parent.
                    fieldMap.put(field.getId(),field);
                    // Top-level fields have no _parentId, so they are not recorded as anyone's
                    // child.
                    if(field.get_parentId()!=null){
                        parentMap.put(field.get_parentId(),field);
                    }
                }
                // 有子节点的字段设置为非必填
                for (Map.Entry<String, XmlNodeField> entry : fieldMap.entrySet()) {
                    // A second pass is needed because a child may come before its parent in the
                    // array. Example: data [{id:b,_parentId:a},{id:a}] leaves parentMap a→[b], so
                    // field a gets isRequired set to WhetherEnum.not while b keeps its configured
                    // value. A _parentId with no matching field id is ignored.
                    if(CollectionUtils.isNotEmpty(parentMap.getCollection(entry.getKey()))){
                        entry.getValue().setIsRequired(WhetherEnum.not.getValue());
                    }
                }
            }
        }
        return fieldMap;
    }

    /**
     * 查询JSON格式的参数配置
     */
    public Map<String, JsonNodeField> findJsonNodeFieldMap(){
        // JSONArray 也使用的这个处理属性配置
        if(!ParamDataType.JSON.name().equals(this.dataType)
                && !ParamDataType.JSONArray.name().equals(this.dataType)){
            return null;
        }
        Map<String, JsonNodeField> fieldMap = null;
        if(Strings.isNotBlank(paramConfig)){
            // Unlike the XML reader, this uses HashMap, so iteration order does not follow the
            // data array.
            fieldMap = new HashMap<>();
            Map<String,Object> jsonObject = (Map<String,Object>) JSONUtil.parseJSONString(paramConfig);
            List<Map<String, Object>> list = (List<Map<String, Object>>) jsonObject.get("data");
            MultiValueMap parentMap = new MultiValueMap();
            if(CollectionUtils.isNotEmpty(list)){
                for (Map<String, Object> map : list) {
                    JsonNodeField field = new JsonNodeField();
                    ParamUtil.mapToBean(map, field, false);
                    fieldMap.put(field.getId(),field);
                    if(field.get_parentId()!=null){
                        parentMap.put(field.get_parentId(),field);
                    }
                }
                // 有子节点的字段设置为非必填
                for (Map.Entry<String, JsonNodeField> entry : fieldMap.entrySet()) {
                    if(CollectionUtils.isNotEmpty(parentMap.getCollection(entry.getKey()))){
                        entry.getValue().setIsRequired(WhetherEnum.not.getValue());
                    }
                }
            }
        }
        return fieldMap;
    }

    /**
     * 查询JcoSAP格式的参数配置
     */
    public Map<String, JcoNodeField> findJcoNodeFieldMap(){
        // Both Jco data types share one reader; any other dataType returns null.
        if(!ParamDataType.JcoStructure.name().equals(this.dataType)
                && !ParamDataType.JcoTable.name().equals(this.dataType)){
            return null;
        }
        Map<String, JcoNodeField> fieldMap = null;
        if(Strings.isNotBlank(paramConfig)){
            fieldMap = new HashMap<>();
            Map<String,Object> jsonObject = (Map<String,Object>) JSONUtil.parseJSONString(paramConfig);
            List<Map<String, Object>> list = (List<Map<String, Object>>) jsonObject.get("data");
            // JcoNodeField不存在子节点
            if(CollectionUtils.isNotEmpty(list)){
                for (Map<String, Object> map : list) {
                    JcoNodeField field = new JcoNodeField();
                    ParamUtil.mapToBean(map, field, false);
                    // Every field keeps the isRequired value from its config, and a repeated id
                    // replaces the earlier field.
                    fieldMap.put(field.getId(),field);
                }
            }
        }
        return fieldMap;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsPreset() {
        return isPreset;
    }

    public void setIsPreset(String isPreset) {
        this.isPreset = isPreset;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public String getParamConfig() {
        return paramConfig;
    }

    public void setParamConfig(String paramConfig) {
        this.paramConfig = paramConfig;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }
}
