/*
 * Builds XML, JSON and JCO parameter values from configured node trees, and reads values back out
 * of returned data by dotted node paths. Node definitions arrive as maps of XmlNodeField,
 * JsonNodeField or JcoNodeField; each builder first groups children under their parent id in a
 * MultiValueMap, then recurses down from the parentless nodes. A node whose assigned value is a
 * List makes its element repeat: getRepeatCount picks the number of repetitions, and descendants
 * inside a repeat take element repeatIndex of their own lists. Readers resolve paths against JSON
 * text, dom4j-parsed XML or JCO structure and table maps, and a few helpers cover interface names,
 * description files and sync-table SQL.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.apps.cip.organization.enums.SynModeEnum;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.thirdpartyinterface.bean.BaseNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JsonNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * All members are static and the only shared state is the logger, so the methods can be called
 * from any thread without setup.
 */
public class InterfaceUtils {
    /**
     * Used by getNodeValueFromXml to record the raw XML and the cause before the generic
     * BusinessException is thrown.
     */
    private static Log log = CtpLogFactory.getLog(InterfaceUtils.class);

    /**
     * 基于 nodeFieldMap XML格式
     */
    public static String xmlNodeMapToXml(Map<String, XmlNodeField> nodeMap) {
        // The root is the node with a null parent id; every other node is filed under its parent
        // id so the recursion can look up children by the current node's id.
        XmlNodeField rootNode = null;
        MultiValueMap parentMap = new MultiValueMap();
        for (Map.Entry<String, XmlNodeField> entry : nodeMap.entrySet()) {
            XmlNodeField field = entry.getValue();
            if (field.get_parentId() == null) {
                rootNode = field;
            } else {
                parentMap.put(field.get_parentId(), field);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        // With no parentless node the result is only the XML declaration.
        if (rootNode != null) {
            spliceXmlByDiGui(rootNode, parentMap, sb);
        }
        return sb.toString();
    }

    /**
     * 获取xml树形结构中某个节点的xpath形式路径
     */
    public static String getXmlNodePath(XmlNodeField node, Map<String, XmlNodeField> nodeFieldMap, Boolean includeAttr) {
        // The path is built from the node upward: the node's own segment comes first, and each
        // ancestor's segment plus a "." is inserted at the front, so a root "a" with attribute
        // "x=1" and a child "b" gives "a[@x='1'].b".
        StringBuilder sb = new StringBuilder(node.getName());
        if (includeAttr && Strings.isNotBlank(node.getAttribute())) {
            // Attributes are stored as "name=value" pairs joined by "::"; only pairs with a
            // non-blank literal value become [@name='value'] predicates, so attributes filled at
            // run time from attrValueMap are left out of the path.
            String[] attrArr = node.getAttribute().split("::");
            for (int i = 0; i < attrArr.length; i++) {
                // Split at the first '=' only, so a value containing '=' is kept whole.
                String[] arr2 = attrArr[i].split("=", 2);
                if (arr2.length > 1 && Strings.isNotBlank(arr2[1])) {
                    sb.append("[@" + arr2[0] + "='" + arr2[1] + "']");
                }
            }
        }
        // The walk stops at the first parent id that is not a key of nodeFieldMap, which is how
        // the root (null parent id) ends it.
        XmlNodeField parentNode = nodeFieldMap.get(node.get_parentId());
        while (parentNode != null) {
            StringBuilder parentSegment = new StringBuilder(parentNode.getName());
            if (includeAttr && Strings.isNotBlank(parentNode.getAttribute())) {
                String[] attrArr = parentNode.getAttribute().split("::");
                for (int i = 0; i < attrArr.length; i++) {
                    String[] arr2 = attrArr[i].split("=", 2);
                    if (arr2.length > 1 && Strings.isNotBlank(arr2[1])) {
                        parentSegment.append("[@" + arr2[0] + "='" + arr2[1] + "']");
                    }
                }
            }
            parentSegment.append(".");
            sb.insert(0, parentSegment.toString());
            parentNode = nodeFieldMap.get(parentNode.get_parentId());
        }
        return sb.toString();
    }

    /**
     * 获取xml树形结构中某个节点的xpath形式路径
     */
    public static String getXmlNodePath(XmlNodeField node, Map<String, XmlNodeField> nodeFieldMap) {
        return getXmlNodePath(node, nodeFieldMap, true);
    }

    /**
     * Same path without any [@...] predicates, e.g. "a.b" for the example above.
     */
    public static String getXmlNodePathNoAttr(XmlNodeField nodeField, Map<String, XmlNodeField> nodeFieldMap) {
        return getXmlNodePath(nodeField, nodeFieldMap, false);
    }

    /**
     * Writes one element with its attributes, an optional CDATA value and its children; children
     * flagged as repeatable are expanded by spliceXmlForRepeat instead, and everything below them
     * uses indexed values. The returned string is not used by the caller, which reads the shared
     * StringBuilder.
     */
    private static String spliceXmlByDiGui(XmlNodeField node, MultiValueMap parentMap, StringBuilder sb) {
        sb.append("<" + node.getName());
        //设置属性
        setNodeAttribute(node, sb, null);
        sb.append(">");
        // Outside a repeat the assigned value is written as is, so a List here is printed through
        // its toString.
        if (node.getAssignValue() != null) {
            sb.append("<![CDATA[" + node.getAssignValue() + "]]>");
        }
        Collection<XmlNodeField> coll = parentMap.getCollection(node.getId());
        if (CollectionUtils.isNotEmpty(coll)) {
            for (XmlNodeField field : coll) {
                //存在重复可能下钻
                if (WhetherEnum.is.getText().equals(field.getIsCanRepeat())) {
                    //重复情况
                    spliceXmlForRepeat(field, parentMap, sb);
                } else {
                    spliceXmlByDiGui(field, parentMap, sb);
                }
            }
        }
        sb.append("</" + node.getName() + ">");
        return sb.toString();
    }

    /**
     * 设置节点的属性值
     */
    private static void setNodeAttribute(XmlNodeField node, StringBuilder sb, Integer repeatIndex) {
        if (Strings.isNotBlank(node.getAttribute())) {
            String[] array = node.getAttribute().split("::");
            for (int i = 0; i < array.length; i++) {
                String[] subArray = array[i].split("=", 2);
                sb.append(" " + subArray[0] + "='");
                if (subArray.length > 1 && Strings.isNotBlank(subArray[1])) {
                    sb.append(subArray[1]);
                } else if (node.getAttrValueMap() != null && node.getAttrValueMap().containsKey(subArray[0])) {
                    Object attrValue = node.getAttrValueMap().get(subArray[0]);
                    if (attrValue instanceof List && repeatIndex != null) {
                        sb.append(((List) attrValue).get(repeatIndex));
                    } else {
                        sb.append(attrValue);
                    }
                }
                sb.append("'");
            }
        }
    }

    /**
     * Writes the repeatable element count times, once per index, with every child subtree rendered
     * by spliceXmlByDiGuiForRepeat for that index.
     */
    private static void spliceXmlForRepeat(XmlNodeField field, MultiValueMap parentMap, StringBuilder sb) {
        //获取循环次数
        Collection<XmlNodeField> coll = parentMap.getCollection(field.getId());
        // A node with no children yields a null collection, for which getRepeatCount returns 1.
        int count = getRepeatCount(coll, parentMap);
        // An empty list still produces one empty element, so the repeating tag is never dropped from the
        // document.
        if (count == 0) {
            sb.append("<" + field.getName() + "></" + field.getName() + ">");
            return;
        }
        for (int repeatIndex = 0; repeatIndex < count; repeatIndex++) {
            sb.append("<" + field.getName());
            //设置属性
            setNodeAttribute(field, sb, repeatIndex);
            sb.append(">");
            // A childless repeatable node is written once as an empty element (with attributes for
            // index 0) and the loop stops there.
            if (CollectionUtils.isEmpty(coll)) {
                sb.append("</" + field.getName() + ">");
                break;
            }
            for (XmlNodeField node : coll) {
                spliceXmlByDiGuiForRepeat(parentMap, sb, repeatIndex, node);
            }
            sb.append("</" + field.getName() + ">");
        }
    }

    /**
     * 获取节点下面重复的次数
     */
    private static int getRepeatCount(Collection<? extends BaseNodeField> coll, MultiValueMap parentMap) {
        int count = 1;
        if (coll == null) {
            return count;
        }
        for (BaseNodeField nodeField : coll) {
            if (nodeField.getAssignValue() instanceof List) {
                count = ((List) nodeField.getAssignValue()).size();
                break;
            } else if (parentMap != null) {
                count = getRepeatCount(parentMap.getCollection(nodeField.getId()), parentMap);
                // A subtree result of 0 or 1 does not stop the scan, so a later child can still
                // replace it.
                if (count > 1) {
                    break;
                }
            }
        }
        return count;
    }

    /**
     * Every node below a repeatable element uses the same repeatIndex; nested repeatable nodes are
     * not expanded again here. Each List met in values or attributes must hold at least count
     * elements, or get throws IndexOutOfBoundsException.
     */
    private static void spliceXmlByDiGuiForRepeat(MultiValueMap parentMap, StringBuilder sb, int repeatIndex, XmlNodeField node) {
        sb.append("<" + node.getName());
        setNodeAttribute(node, sb, repeatIndex);
        sb.append(">");
        if (node.getAssignValue() != null) {
            sb.append("<![CDATA[");
            if (node.getAssignValue() instanceof List) {
                List<Object> list = (List<Object>) node.getAssignValue();
                sb.append(list.get(repeatIndex));
            } else {
                sb.append(node.getAssignValue());
            }
            sb.append("]]>");
        }
        Collection<XmlNodeField> collection = parentMap.getCollection(node.getId());
        if (CollectionUtils.isNotEmpty(collection)) {
            for (XmlNodeField child : collection) {
                spliceXmlByDiGuiForRepeat(parentMap, sb, repeatIndex, child);
            }
        }
        sb.append("</" + node.getName() + ">");
    }

    /**
     * 基于 nodeFieldMap JSON格式
     */
    public static String jsonNodeMapToJson(Map<String, JsonNodeField> nodeFieldMap, String type) {
        // Only the JSON type builds an object; any other type string, null included, builds an
        // array.
        if (ParamDataType.JSON.getValue().equals(type)) {
            return JsonNodeMapToJson(nodeFieldMap);
        } else {
            return JsonNodeMapToJsonArray(nodeFieldMap);
        }
    }

    /**
     * Each repeat index produces one object holding all top-level nodes, so top-level values [a,
     * b] under "name" give [{"name":a},{"name":b}]. An empty or null map serialises an empty list.
     */
    private static String JsonNodeMapToJsonArray(Map<String, JsonNodeField> nodeFieldMap) {
        //构建JSON
        List<Map<String, Object>> jsonArray = new ArrayList<>();
        if (MapUtils.isEmpty(nodeFieldMap)) {
            return JSONUtil.toJSONString(jsonArray);
        }
        MultiValueMap parentMap = new MultiValueMap();
        List<JsonNodeField> firstLevelList = new ArrayList<>();
        for (JsonNodeField bean : nodeFieldMap.values()) {
            // Top-level nodes are those with a blank parent id, either null or empty.
            if (Strings.isBlank(bean.get_parentId())) {
                firstLevelList.add(bean);
            } else {
                parentMap.put(bean.get_parentId(), bean);
            }
        }
        int count = getRepeatCount(firstLevelList, parentMap);
        for (int repeatIndex = 0; repeatIndex < count; repeatIndex++) {
            Map<String, Object> json = new HashMap<>();
            jsonArray.add(json);
            for (JsonNodeField node : firstLevelList) {
                putJsonForArray(json, parentMap, node, repeatIndex);
            }
        }
        return JSONUtil.toJSONString(jsonArray);
    }

    private static String JsonNodeMapToJson(Map<String, JsonNodeField> nodeFieldMap) {
        //构建JSON
        Map<String, Object> json = new HashMap<>();
        if (MapUtils.isEmpty(nodeFieldMap)) {
            return JSONUtil.toJSONString(json);
        }
        MultiValueMap parentMap = new MultiValueMap();
        // The parent map is filled completely in this first pass because putJson looks up children
        // while recursing; filling it in the same loop would miss children not yet visited.
        for (JsonNodeField bean : nodeFieldMap.values()) {
            if (Strings.isBlank(bean.get_parentId())) {
                continue;
            } else {
                parentMap.put(bean.get_parentId(), bean);
            }
        }
        for (JsonNodeField bean : nodeFieldMap.values()) {
            if (Strings.isBlank(bean.get_parentId())) {
                putJson(json, parentMap, bean);
            }
        }
        return JSONUtil.toJSONString(json);
    }

    /**
     * JSON nodes become nested objects filled by the same method; JSONArray nodes become lists;
     * any other node puts its assigned value directly under its name.
     */
    private static void putJson(Map<String, Object> json, MultiValueMap parentMap, JsonNodeField bean) {
        if (ParamDataType.JSON.getValue().equals(bean.getDataType())) {
            Map<String, Object> jsonObject = new HashMap<>();
            json.put(bean.getName(), jsonObject);
            if (parentMap.getCollection(bean.getId()) == null) {
                return;
            }
            List<JsonNodeField> childs = new ArrayList<>(parentMap.getCollection(bean.getId()));
            for (JsonNodeField child : childs) {
                putJson(jsonObject, parentMap, child);
            }
        } else if (ParamDataType.JSONArray.getValue().equals(bean.getDataType())) {
            List<Object> array = new ArrayList<>();
            json.put(bean.getName(), array);
            // A JSONArray node without child definitions takes its own assigned value: a List is
            // copied element by element, and any other non-null value becomes a one-element list.
            if (parentMap.getCollection(bean.getId()) == null) {
                if (bean.getAssignValue() != null) {
                    if (bean.getAssignValue() instanceof List) {
                        array.addAll((List) bean.getAssignValue());
                    } else {
                        array.add(bean.getAssignValue());
                    }
                }
            } else {
                List<JsonNodeField> childs = new ArrayList<>(parentMap.getCollection(bean.getId()));
                //获取循环次数
                int count = getRepeatCount(childs, parentMap);
                for (int repeatIndex = 0; repeatIndex < count; repeatIndex++) {
                    Map<String, Object> object = new HashMap<>();
                    array.add(object);
                    for (JsonNodeField node : childs) {
                        putJsonForArray(object, parentMap, node, repeatIndex);
                    }
                }
            }
        } else {
            json.put(bean.getName(), bean.getAssignValue());
        }
    }

    /**
     * Inside a repeat, JSON nodes still nest as objects, but any other type, JSONArray included,
     * is treated as a leaf whose List value is indexed by repeatIndex and whose other values are
     * copied into every repetition.
     */
    private static void putJsonForArray(Map<String, Object> object, MultiValueMap parentMap, JsonNodeField node, int repeatIndex) {
        if (ParamDataType.JSON.getValue().equals(node.getDataType())) {
            Map<String, Object> jsonObject = new HashMap<>();
            object.put(node.getName(), jsonObject);
            if (parentMap.getCollection(node.getId()) == null) {
                return;
            }
            List<JsonNodeField> childs = new ArrayList<>(parentMap.getCollection(node.getId()));
            for (JsonNodeField child : childs) {
                putJsonForArray(jsonObject, parentMap, child, repeatIndex);
            }
        } else {
            if (node.getAssignValue() instanceof List) {
                object.put(node.getName(), ((List) node.getAssignValue()).get(repeatIndex));
            } else {
                object.put(node.getName(), node.getAssignValue());
            }
        }
    }

    /**
     * 从JSON数据中根据节路径点获取值
     * 该方法依赖nodePath的格式，有强耦合性，必需保证nodePath至少两级。
     */
    public static Object getNodeValueFromJson(String valueJson, CipParamField cipParamField, String nodePath) {
        // "[i]" markers are removed and the path split on dots; the first segment is skipped and
        // the last is the key to read, so "out.data.items[i].name" becomes out, data, items, name.
        String[] nodeArray = nodePath.replaceAll("\\[i\\]", "").split("\\.");
        if (ParamDataType.JSON.getValue().equals(cipParamField.getDataType())) {
            // Text that does not start with "{" or "[" is not parsed and is returned unchanged.
            if (!valueJson.startsWith("{") && !valueJson.startsWith("[")) {
                return valueJson;
            }
            Map<String, Object> valueMap = (Map<String, Object>) JSONUtil.parseJSONString(valueJson);
            // Walks the middle segments through nested maps; the first List met ends the walk.
            // Example: {"data":{"items":[{"name":"a"},{"name":"b"}]}} with the path above descends
            // into data, meets items as a List and returns ["a","b"].
            for (int i = 1; i < nodeArray.length - 1; i++) {
                Object object = valueMap.get(nodeArray[i]);
                if (object instanceof Map) {
                    valueMap = (Map<String, Object>) object;
                } else if (object instanceof List) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) object;
                    List<Object> valueList = new ArrayList<>();
                    for (Map<String, Object> map : list) {
                        // 2层或2层以上嵌套的数组：name.starMobileArray[i].iosVersion
                        Map<String, Object> childMap = map;
                        // Segments after the list are followed inside each element before the
                        // final key is read, which covers objects nested under array elements.
                        for (int j = i + 1; j < nodeArray.length - 1; j++) {
                            childMap = (Map<String, Object>) childMap.get(nodeArray[j]);
                        }

                        valueList.add(childMap.get(nodeArray[nodeArray.length - 1]));
                    }
                    return valueList;
                }
            }
            return valueMap.get(nodeArray[nodeArray.length - 1]);
        } else if (ParamDataType.JSONArray.getValue().equals(cipParamField.getDataType())) {
            // For JSONArray data the result is always a list with one entry per array element; an
            // element missing an intermediate map contributes null.
            if (!valueJson.startsWith("[")) {
                return valueJson;
            }
            //list
            List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(valueJson);
            //获取的值
            List<Object> valueList = new ArrayList<>();
            for (Map<String, Object> map : list) {
                Map<String, Object> childMap = map;
                for (int i = 1; i < nodeArray.length - 1; i++) {
                    childMap = childMap == null ? null : (Map<String, Object>) childMap.get(nodeArray[i]);
                }
                valueList.add(childMap == null ? null : childMap.get(nodeArray[nodeArray.length - 1]));
            }
            return valueList;
        }
        return null;
    }

    /**
     * A JcoStructure becomes a single name-to-value map; a JcoTable becomes count row maps; any
     * other data type returns null.
     */
    public static Object jcoNodeMapToTable(Map<String, JcoNodeField> nodeFieldMap, String dataType) {
        Object value = null;
        if (ParamDataType.JcoStructure.getValue().equals(dataType)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JcoNodeField> entry : nodeFieldMap.entrySet()) {
                JcoNodeField field = entry.getValue();
                map.put(field.getName(), field.getAssignValue());
            }
            value = map;
        } else if (ParamDataType.JcoTable.getValue().equals(dataType)) {
            List<Map<String, Object>> list = new ArrayList<>();
            // With no parent map only direct List values count, so the first List field found sets
            // the number of rows; a table whose fields hold no List gives one row.
            int count = getRepeatCount(nodeFieldMap.values(), null);
            for (int repeatIndex = 0; repeatIndex < count; repeatIndex++) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, JcoNodeField> entry : nodeFieldMap.entrySet()) {
                    JcoNodeField field = entry.getValue();
                    if (field.getAssignValue() instanceof List) {
                        // Each List field must have at least count elements, since row repeatIndex
                        // reads from every List field.
                        map.put(field.getName(), ((List<Object>) field.getAssignValue()).get(repeatIndex));
                    } else {
                        map.put(field.getName(), field.getAssignValue());
                    }
                }
                list.add(map);
            }
            value = list;
        }
        return value;
    }

    /**
     * 从XML数据中根据节路径点获取值
     */
    public static Object getNodeValueFromXml(String xml, CipParamField paramField, String nodePath, String nodeId) throws BusinessException {
        String xpath = getXpath(nodePath);
        try {
            Document document = parseXml(xml);
            List<Node> nodeList = document.selectNodes(xpath);
            if (CollectionUtils.isNotEmpty(nodeList)) {
                if (nodeList.size() == 1) {
                    return nodeList.get(0).getText().trim();
                } else {
                    List<String> valueList = new ArrayList<>();
                    for (Node node : nodeList) {
                        valueList.add(node.getText().trim());
                    }
                    return valueList;
                }
            } else {
                // This exception is also caught by the handler below, so a missing node, a parse
                // error or a bad XPath all end as the same generic BusinessException after the XML
                // and cause are logged.
                throw new BusinessException("返回参数：" + paramField.getName() + "中未找到节点：" + xpath);
            }
        } catch (Exception e) {
            log.error("XML数据：" + xml);
            log.error(e.getMessage(), e);
            throw new BusinessException("获取XML节点" + nodePath + "的值时发生异常！");
        }
    }

    /**
     * External general and parameter entities and external DTD loading are switched off, so
     * parsing reads only the given string.
     */
    private static Document parseXml(String xml) throws DocumentException, SAXException {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return reader.read(new StringReader(xml));
    }

    /**
     * 根据异常配置从出参中获取标识的值
     */
    public static Object getNodeValueByExceptionConfig(Map<String, Object> outParams, String sign, String referenceId, CipInterfaceSemantic semantic) throws BusinessException {
        Object succSignValue = null;
        if (Strings.isBlank(sign)) {
            return succSignValue;
        }
        if (MapUtils.isEmpty(outParams) || semantic == null) {
            return succSignValue;
        }
        if (sign.indexOf("#") == -1) {
            succSignValue = outParams.get(sign);
        } else {
            String[] referenceIds = referenceId.split("#", 2);
            String[] signs = sign.split("#", 2);
            CipParamField paramField = semantic.getParamById(referenceIds[0], EnumUtils.ParamDirectionEnum.out.name());
            if (outParams.containsKey(signs[0])) {
                if (ParamDataType.JSON.getValue().equals(paramField.getDataType()) || ParamDataType.JSONArray.getValue().equals(paramField.getDataType())) {
                    if (paramField.findJsonNodeFieldMap().containsKey(referenceIds[1])) {
                        succSignValue = getNodeValueFromJson(outParams.get(signs[0]).toString(), paramField, signs[1]);
                    }
                } else if (ParamDataType.JcoStructure.getValue().equals(paramField.getDataType())) {
                    if (paramField.findJcoNodeFieldMap().containsKey(referenceIds[1])) {
                        Map<String, String> structureMap = (Map<String, String>) outParams.get(signs[0]);
                        if (MapUtils.isNotEmpty(structureMap)) {
                            succSignValue = structureMap.get(signs[1]);
                        }
                    }
                } else if (ParamDataType.JcoTable.getValue().equals(paramField.getDataType())) {
                    if (paramField.findJcoNodeFieldMap().containsKey(referenceIds[1])) {
                        List<Map<String, String>> tableList = (List<Map<String, String>>) outParams.get(signs[0]);
                        if (CollectionUtils.isNotEmpty(tableList)) {
                            // A single table row returns the column value itself; more rows return
                            // one value per row in order.
                            if (tableList.size() == 1) {
                                succSignValue = tableList.get(0).get(signs[1]);
                            } else {
                                List<String> resultList = new ArrayList<>();
                                for (Map<String, String> map : tableList) {
                                    resultList.add(map.get(signs[1]));
                                }
                                succSignValue = resultList;
                            }
                        }
                    }
                } else if (ParamDataType.XML.getValue().equals(paramField.getDataType())) {
                    if (paramField.findXmlNodeFieldMap().containsKey(referenceIds[1])) {
                        succSignValue = getNodeValueFromXml(outParams.get(signs[0]).toString(), paramField, signs[1], referenceIds[1]);
                    }
                }
            }
        }
        return succSignValue;
    }

    public static String getXpath(String path) {
        Map<String, String> replacements = new HashMap<>();
        Pattern pattern = Pattern.compile("(?<=\\[@)(.+?)(?=\\])");
        Matcher matcher = pattern.matcher(path);
        while (matcher.find()) {
            String group = matcher.group();
            // A predicate containing "." is first swapped for a numeric placeholder so the
            // dot-to-slash replacement leaves it intact; the placeholders are swapped back
            // afterwards. For example "item[@v='1.5']" keeps its "1.5".
            if (group.indexOf(".") != -1) {
                String uuid = String.valueOf(UUIDLong.longUUID());
                replacements.put(uuid, "[@" + group + "]");
                path = path.replace("[@" + group + "]", uuid);
            }
        }
        path = path.replaceAll("\\.", "/");
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            path = path.replaceAll(entry.getKey(), entry.getValue());
        }
        return "/" + path;
    }

    /**
     * 复制填写的说明txt
     */
    public static void copyDescText(String textName, String type, String newInterfaceId) {
        String menuPath = "";
        if ("event".equals(type)) {
            menuPath = "/WEB-INF/cfgHome/plugin/cip/event/";
        } else if ("thirdpartyinterface".equals(type)) {
            menuPath = "/WEB-INF/cfgHome/plugin/cip/thirdpartyinterface/";
        }
        String baseFolder = SystemEnvironment.getApplicationFolder() + menuPath;
        String filePath = baseFolder + textName;
        File file = new File(filePath);
        if (file.exists()) {
            String path = newInterfaceId + ".txt";
            File newFile = new File(baseFolder + path);
            if (!newFile.exists()) {
                try {
                    newFile.createNewFile();
                    FileUtils.copyFile(file, newFile);
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取最新的接口名称
     */
    public static String getLastInterfaceName(Long cipConfigId, String oldName) throws BusinessException {
        if (cipConfigId == null) {
            return oldName;
        }
        InterfaceRegisterManager interfaceRegisterManager = (InterfaceRegisterManager) AppContext.getBean("interfaceRegisterManager");
        CipInterfaceRegisterVo registerVo = interfaceRegisterManager.getCipInterfaceRegisterByCipConfigId(cipConfigId);
        if (registerVo != null) {
            return registerVo.getInterface_name();
        }
        return oldName;
    }

    /**
     * 获取最大循环次数，至少为1
     */
    public static int getEntry(Map<String, Object> nodeValueMap) {
        int count = 1;
        for (Map.Entry<String, Object> entry : nodeValueMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof List) {
                if (((List) value).size() > count) {
                    count = ((List) value).size();
                }
            }
        }
        return count;
    }

    /**
     * 若是标准大写开头，不处理；若不是，处理为大写开头
     */
    public static String toUpperCaseFirstOne(String key) {
        if (Character.isUpperCase(key.charAt(0))) {
            return key;
        } else {
            return Character.toUpperCase(key.charAt(0)) + key.substring(1);
        }
    }

    /**
     * 获取表名，接口同步模式下使用_jk表
     */
    public static String getTableName(CipSynScheme scheme, String tableName) {
        if (scheme.getSynMode().intValue() == SynModeEnum.interface_syn.getKey().intValue()) {
            return tableName + "_jk";
        } else {
            return tableName;
        }
    }

    /**
     * 获取按更新时间过滤的SQL条件
     */
    public static String getUpdateTimeSql(CipSynScheme scheme) {
        if (scheme.getSynMode().intValue() == SynModeEnum.interface_syn.getKey().intValue()) {
            if ("oracle".equalsIgnoreCase(JDBCAgent.getDBType())) {
                return " and to_char(update_time,'yyyy-mm-dd hh24:mi:ss') > ?";
            }
        } else if ("oracle.jdbc.driver.OracleDriver".equals(scheme.getDbdriver())) {
            return " and to_char(update_time,'yyyy-mm-dd hh24:mi:ss') > ?";
        }
        return " and update_time>? ";
    }

    /**
     * 根据 referenceId 获取出参中对应的节点定义
     */
    public static BaseNodeField getNodeBeanByReference(String key, String referenceId, CipInterfaceSemantic semantic) {
        String[] referenceIds = referenceId.split("#", 2);
        CipParamField paramField = semantic.getParamById(referenceIds[0], EnumUtils.ParamDirectionEnum.out.name());
        if (paramField == null) {
            return null;
        }
        BaseNodeField baseNodeField = null;
        if (ParamDataType.JSON.getValue().equals(paramField.getDataType()) || ParamDataType.JSONArray.getValue().equals(paramField.getDataType())) {
            baseNodeField = (BaseNodeField) paramField.findJsonNodeFieldMap().get(referenceIds[1]);
        } else if (ParamDataType.JcoStructure.getValue().equals(paramField.getDataType())) {
            baseNodeField = (BaseNodeField) paramField.findJcoNodeFieldMap().get(referenceIds[1]);
        } else if (ParamDataType.JcoTable.getValue().equals(paramField.getDataType())) {
            baseNodeField = (BaseNodeField) paramField.findJcoNodeFieldMap().get(referenceIds[1]);
        } else if (ParamDataType.XML.getValue().equals(paramField.getDataType())) {
            baseNodeField = (BaseNodeField) paramField.findXmlNodeFieldMap().get(referenceIds[1]);
        }
        return baseNodeField;
    }

}
