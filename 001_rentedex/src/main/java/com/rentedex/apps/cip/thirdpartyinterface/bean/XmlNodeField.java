/*
 * An XML node field that adds a parent id, an attribute string and a map of attribute values used
 * when filling output parameters.
 */
package com.rentedex.apps.cip.thirdpartyinterface.bean;

import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * XML WEBSERVICE 动态节点数据结构
 *
 */
public class XmlNodeField extends BaseNodeField {

    private String _parentId;

    private String attribute;// 节点属性

    private Map<String, Object> attrValueMap;// 属性值,供出参赋值使用

    public String get_parentId() {
        return _parentId;
    }

    public void set_parentId(String _parentId) {
        this._parentId = _parentId;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public Map<String, Object> getAttrValueMap() {
        return attrValueMap;
    }

    public void setAttrValueMap(Map<String, Object> attrValueMap) {
        this.attrValueMap = attrValueMap;
    }

    public void setAttributeValue(String attrName, Object attrValue) {
        // Does nothing when the name or value is null or when attribute is blank, so values are
        // recorded only for nodes that are configured with an attribute.
        if (attrName == null || attrValue == null || Strings.isBlank(attribute)) {
            return;
        }
        // The map is created on the first accepted value, so getAttrValueMap stays null until
        // then.
        if (attrValueMap == null) {
            attrValueMap = new HashMap<>();
        }
        attrValueMap.put(attrName, attrValue);
    }

}
