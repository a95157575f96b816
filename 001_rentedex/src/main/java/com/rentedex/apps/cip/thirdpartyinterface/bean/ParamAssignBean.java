/*
 * Holds one parameter's id, name, value type, display text and an untyped value. It can also read
 * that value as a list of node-mapping records for XML, JSON or JCO calls. The three getters for
 * this work the same way. If the value is a List, its elements are converted by
 * ParamUtil.mapsToBeans into the requested bean type and indexed by node id; otherwise the getter
 * returns null. Each call builds a new map, so adding or removing entries in it leaves paramValue
 * unchanged.
 */
package com.rentedex.apps.cip.thirdpartyinterface.bean;

import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ParamAssignBean {

    private String paramId;

    private String paramName;

    private String paramValueType;

    private String paramDisplay;

    /**
     * Either a plain value or, for node mappings, a list of maps that the getters below convert.
     */
    private Object paramValue;

    public Map<String, XmlElementAssignBean> getXmlElementSetMap() {
        // Any non-list value, null included, gives null rather than an empty map.
        if (!(paramValue instanceof List)) {
            return null;
        }
        // The cast is unchecked: the list's elements are assumed to be maps with String keys.
        List<Map<String, Object>> list = (List<Map<String, Object>>) paramValue;
        List<XmlElementAssignBean> beanList = ParamUtil.mapsToBeans(list, XmlElementAssignBean.class, false);

        Map<String, XmlElementAssignBean> map = null;
        // An empty conversion result also gives null, so callers see null both for a non-list
        // value and for an empty list.
        if (CollectionUtils.isNotEmpty(beanList)) {
            map = new HashMap<String, XmlElementAssignBean>();
            for (XmlElementAssignBean bean : beanList) {
                // Node ids act as keys, so duplicates keep the last record; for example, two
                // records with node id n1 leave only the second.
                map.put(bean.getNodeId(), bean);
            }
        }
        return map;
    }

    /**
     * 获取json存储参数值
     *
     * @return
     */
    public Map<String, JsonElementAssignBean> getJsonElementSetMap() {
        // Same steps as the XML getter, converting to JSON mapping beans.
        if (!(paramValue instanceof List)) {
            return null;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) paramValue;
        List<JsonElementAssignBean> beanList = ParamUtil.mapsToBeans(list, JsonElementAssignBean.class, false);

        Map<String, JsonElementAssignBean> map = null;
        if (CollectionUtils.isNotEmpty(beanList)) {
            map = new HashMap<String, JsonElementAssignBean>();
            for (JsonElementAssignBean bean : beanList) {
                map.put(bean.getNodeId(), bean);
            }
        }
        return map;
    }

    /**
     * 获取JCO 存储数据
     *
     * @return
     */
    public Map<String, JcoElementAssignBean> getJcoElementSetMap() {
        // Same steps as the XML getter, converting to JCO mapping beans.
        if (!(paramValue instanceof List)) {
            return null;
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) paramValue;
        List<JcoElementAssignBean> beanList = ParamUtil.mapsToBeans(list, JcoElementAssignBean.class, false);

        Map<String, JcoElementAssignBean> map = null;
        if (CollectionUtils.isNotEmpty(beanList)) {
            map = new HashMap<String, JcoElementAssignBean>();
            for (JcoElementAssignBean bean : beanList) {
                map.put(bean.getNodeId(), bean);
            }
        }
        return map;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValueType() {
        return paramValueType;
    }

    public void setParamValueType(String paramValueType) {
        this.paramValueType = paramValueType;
    }

    public String getParamDisplay() {
        return paramDisplay;
    }

    public void setParamDisplay(String paramDisplay) {
        this.paramDisplay = paramDisplay;
    }

    public Object getParamValue() {
        return paramValue;
    }

    public void setParamValue(Object paramValue) {
        this.paramValue = paramValue;
    }

}
