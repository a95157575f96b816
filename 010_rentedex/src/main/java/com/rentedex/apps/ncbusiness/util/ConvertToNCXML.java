/*
 * Fills an XML template from a form-export XML string and returns the filled template.
 * `convertDocument` parses the input, loads the template named by a code from the application
 * folder and stores both documents in fields. `verify` then checks their structure and records the
 * VO type, which decides the next step: `agg` fills the head and repeats body blocks per input
 * row, while `single` clones the head once per row of the first sub-form. Helper methods create
 * new nodes from the stored template, so it must be set before they run. `convert` then
 * URL-encodes the result.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.io.DOMReader;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Tag and attribute names shared by the template and the form export. `MATCHCOLUMN` links a
 * template body to an input column name.
 */
public class ConvertToNCXML {
    private static String MATCHCOLUMN = "matchcolumn";
    private static String VALUES = "values";
    private static String CLASSNAME = "classname";
    private static String COLUMN = "column";
    private static String ROW = "row";

    /**
     * Parsed input form export, set by `convertDocument`.
     */
    private Document oadoc;

    /**
     * Template document that is filled in place; `setTransNodeValue` and `addRow` create nodes
     * from it.
     */
    private Document transdoc;

    /**
     * Set by `verify` to `agg` or `single` only when the template's `converttype` is `vo`.
     * Otherwise it keeps its previous value, which is null on a new instance.
     */
    private String votype;

    public String getVotype() {
        return votype;
    }

    public void setVotype(String votype) {
        this.votype = votype;
    }

    public Document getOadoc() {
        return oadoc;
    }

    public void setOadoc(Document oadoc) {
        this.oadoc = oadoc;
    }

    public Document getTransdoc() {
        return transdoc;
    }

    public void setTransdoc(Document transdoc) {
        this.transdoc = transdoc;
    }

    /**
     * Serializes the filled template through dom4j with a UTF-8 declaration, then URL-encodes the
     * whole XML text as UTF-8. Spaces therefore become `+` and `<` becomes `%3C`.
     */
    public String convert(String str, String tempcode) throws Exception {
        Document doc = convertDocument(str, tempcode);
        if(doc==null) {
            return null;
        }
        DOMReader xmlReader = new DOMReader();
        org.dom4j.Document dom4j = xmlReader.read(doc);
        dom4j.setXMLEncoding("UTF-8");
        return URLEncoder.encode(dom4j.asXML(), "UTF-8");
    }

    /**
     * The stored documents must be set before `verify` and the fill steps, because node creation
     * goes through `getTransdoc()`. If `votype` is neither `agg` nor `single`, for example after a
     * `converttype` of `xml` on a new instance, neither branch runs and the template comes back
     * unfilled.
     */
    public Document convertDocument(String str, String tempcode) throws Exception {
        Document doc = getDocumentByStr(str);
        Document transdoc = getTransDocument(tempcode);
        setOadoc(doc);
        setTransdoc(transdoc);
        verify(doc, transdoc);
        /**用于OA数据的标签*/
        NodeList formExports = doc.getElementsByTagName("formExport"); //找到所有的formExport
        // Only the first `formExport` is read. `getElementsByTagName` searches all descendants, so
        // the head values come from the first `values` element in document order, and every
        // `column` under it lands in `headmap`.
        Element formExport = (Element) formExports.item(0);//目前OA推送只为一个
        NodeList headList = formExport.getElementsByTagName(VALUES);
        NodeList headColumn = ((Element) headList.item(0)).getElementsByTagName(COLUMN);
        /**用于OA表体的行，类名和key的MAP*/
        Map<String, String> headmap = new HashMap<String, String>();
        // Passing null for `bodymap` only builds the name-to-value map; the returned match name is
        // ignored.
        getOAXmlMap(headColumn, headmap, null);


        if ("agg".equals(getVotype())) {
            //主表组合VO
            NodeList heads = transdoc.getElementsByTagName("head");
            Element head = (Element) heads.item(0);
            setvalues(head, headmap);
            NodeList subForms = formExport.getElementsByTagName("subForm"); //找到所有的subForm,多个子表
            if (subForms != null && subForms.getLength() > 0) { //存在子表
                // Maps each body's `matchcolumn` value to its element, so a row can find its body
                // through a column name. `verify` has already rejected duplicate or blank values.
                Map<String, Element> matchmap = new HashMap<String, Element>();
                NodeList bodys = transdoc.getElementsByTagName("body"); //所有的body
                for (int i = 0; bodys != null && i < bodys.getLength(); i++) {
                    if (bodys.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element e = (Element) bodys.item(i);
                        String matchcolumn = e.getAttribute(MATCHCOLUMN);
                        if (Strings.isNotBlank(matchcolumn)) {
                            matchmap.put(matchcolumn, e);
                        }
                    }
                }
                // Each sub-form's rows are read from its first `values` element. A sub-form with
                // no `column` at all stops the whole conversion with an exception.
                for (int i = 0; i < subForms.getLength(); i++) { //循环子表
                    Element subForm = (Element) subForms.item(i);
                    NodeList details = subForm.getElementsByTagName(COLUMN); //子表下的所有字段
                    if (details != null && details.getLength() > 0) {
                        NodeList values = subForm.getElementsByTagName(VALUES);
                        NodeList rows = ((Element) values.item(0)).getElementsByTagName(ROW);
                        getRows(rows, matchmap);
                    } else {
                        throw new Exception("\u5b50\u8868\u6ca1\u6709\u5b57\u6bb5\uff0c\u683c\u5f0f\u9519\u8bef\uff01");
                    }
                }
 
                for (int i = 0; bodys != null && i < bodys.getLength(); i++) {
                    Element body = (Element) bodys.item(i);
                    String matchcolumn = body.getAttribute(MATCHCOLUMN);
                    if (matchmap.containsKey(matchcolumn)) {
                        body = matchmap.get(matchcolumn);
                    } 
                }
            }

        } else if ("single".equals(getVotype())) {
            // Only the first sub-form is used, and each of its rows becomes its own copy of the
            // head. Row values win over head values, so a head field and a row field with the same
            // name end up holding the row value.
            NodeList subForms = formExport.getElementsByTagName("subForm"); //找到所有的subForm
            if (subForms != null && subForms.getLength() > 0) { //存在子表

                Element subForm = (Element) subForms.item(0);
                NodeList details = subForm.getElementsByTagName(COLUMN); //子表下的所有字段
                if (details != null && details.getLength() > 0) {

                    NodeList values = subForm.getElementsByTagName(VALUES);
                    NodeList rows = ((Element) values.item(0)).getElementsByTagName(ROW);  //实际行
                    List<Element> l = new ArrayList<Element>();
                    NodeList heads = transdoc.getElementsByTagName("head");
                    Element head = (Element) heads.item(0);
                    for (int i = 0; i < rows.getLength(); i++) {
                        NodeList columns = ((Element) rows.item(i)).getElementsByTagName(COLUMN);
                        Map<String, String> map = new HashMap<String, String>();
                        this.getOAXmlMap(columns, map, null);
                        Element newhead = (Element) head.cloneNode(true); //克隆
                        setSinglevalues(newhead, map, headmap);
                        l.add(newhead); //存入列表
                    }
                    // The original head is emptied, and the children of each clone are wrapped in
                    // a `row` element under it. For example, three input rows give three `row`
                    // children.
                    clear(head);
                    addRow(l, head);

                } else {
                    throw new Exception("\u5b50\u8868\u6ca1\u6709\u5b57\u6bb5\uff0c\u683c\u5f0f\u9519\u8bef\uff01");
                }

            } else {
                // With no sub-form, the head is filled once from the head values alone.
                NodeList heads = transdoc.getElementsByTagName("head");
                Element head = (Element) heads.item(0);
                setvalues(head, headmap);
            }
            // Removes every `bodys` element under the first `bill`. Each one must be a direct
            // child of `bill`, because `removeChild` throws on anything deeper.
            Element bill = (Element) transdoc.getElementsByTagName("bill").item(0);
            clear(bill, "bodys"); //表体移出。
        }
        return transdoc;
    }

    /**
     * For each element child, its trimmed text is a column name to look up in `map`. The
     * `defaultvalue` attribute is used when that text is blank, the name is missing or the mapped
     * value is blank; an absent attribute gives an empty string. Example: `<a
     * defaultvalue="0">qty</a>` becomes `5` with `{qty=5}`, and `0` with `{qty=""}` or `{}`.
     */
    private void setvalues(Element element, Map<String, String> map) {
        NodeList nodelist = element.getChildNodes();
        if (nodelist != null) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                if (nodelist.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Node node = nodelist.item(i);
                    Element e = (Element) node;
                    String text = getTrimValue(e);  //模版值
                    String defaultvalue = e.getAttribute("defaultvalue"); //默认值
                    if (Strings.isBlank(text)) { //为空，设置默认值
                        setTransNodeValue(e, defaultvalue);
                    } else {
                        String newtext = "";
                        if (map.containsKey(text)) {
                            newtext = map.get(text);
                        }
                        if (Strings.isBlank(newtext)) {
                            setTransNodeValue(e, defaultvalue);
                        } else {

                            setTransNodeValue(e, newtext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same fill rule as `setvalues`, but with two maps tried in order: the row map first, then the
     * head map.
     */
    private void setSinglevalues(Element element, Map<String, String> map, Map<String, String> headmap) {
        NodeList nodelist = element.getChildNodes();
        if (nodelist != null) {
            for (int i = 0; i < nodelist.getLength(); i++) {
                if (nodelist.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Node node = nodelist.item(i);
                    Element e = (Element) node;
                    String text = getTrimValue(e);  //模版值
                    String defaultvalue = e.getAttribute("defaultvalue"); //默认值
                    if (Strings.isBlank(text)) { //为空，设置默认值
                        setTransNodeValue(e, defaultvalue);
                    } else {
                        String newtext = "";
                        if (map.containsKey(text)) { //优先处理子表
                            newtext = map.get(text);
                        } else if (headmap.containsKey(text)) {
                            newtext = headmap.get(text);
                        }
                        if (Strings.isBlank(newtext)) {
                            setTransNodeValue(e, defaultvalue);
                        } else {
                            setTransNodeValue(e, newtext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the text only when the first child is a text node. An element whose first child is
     * an element, comment or CDATA is left unchanged. An empty element gets a new text node
     * created from the stored template.
     */
    public void setTransNodeValue(Node node, String value) {
        Node firstChildNode = node.getFirstChild();
        if (null != firstChildNode) {
            short nodeType = firstChildNode.getNodeType();
            if (nodeType == Node.TEXT_NODE) {
                firstChildNode.setNodeValue(value);
            }
        } else {
            Text text = this.getTransdoc().createTextNode(value);
            node.appendChild(text);
        }

    }

    /**
     * Clones the body whose `matchcolumn` a row names and fills the clone from that row. Rows
     * without any matching column name are skipped. Afterwards, that body is emptied and all
     * collected clones are appended to it as `row` elements, with `bodymap` keyed by the last
     * matched name.
     */
    private void getRows(NodeList rows, Map<String, Element> bodymap) {
        List<Element> l = new ArrayList<Element>();
        String matchcolumn = null;
        for (int i = 0; i < rows.getLength(); i++) { //行循环
            NodeList columns = ((Element) rows.item(i)).getElementsByTagName(COLUMN);
            Map<String, String> map = new HashMap<String, String>();
            String rowmatch = getOAXmlMap(columns, map, bodymap);
            if (rowmatch != null) {
                matchcolumn = rowmatch;
                Element body = bodymap.get(matchcolumn);
                Element newbody = (Element) body.cloneNode(true); //克隆
                setvalues(newbody, map);
                l.add(newbody); //存入列表
            }
        }
        if (matchcolumn != null) {
            Element body = bodymap.get(matchcolumn);
            clear(body); //表体清空
            addRow(l, body); //表体加入行
            bodymap.put(matchcolumn, body);
        }

    }

    /**
     * Puts each column's `name` attribute and the text of its first `value` child into `map`;
     * blank names are skipped, and a repeated name keeps the later value. Returns the last column
     * name that is a key of `bodymap`, or null when `bodymap` is null or nothing matches.
     */
    private String getOAXmlMap(NodeList columns, Map<String, String> map, Map<String, Element> bodymap) {
        String matchcolumn = null;
        for (int j = 0; columns != null && j < columns.getLength(); j++) {
            Element e = (Element) columns.item(j);
            String field = e.getAttribute("name");
            NodeList valueNodes = e.getElementsByTagName("value");
            // A column without any `value` child passes null here, and
            // `getCharacterDataFromElement` then fails on it.
            String value = getCharacterDataFromElement((Element) valueNodes.item(0));
            if (Strings.isNotBlank(field)) {
                map.put(field, value);
                if (bodymap != null && bodymap.containsKey(field)) {
                    matchcolumn = field;
                }
            }
        }
        return matchcolumn;
    }

    /**
     * Returns the trimmed text of the first child only when that child is a non-blank text node,
     * and null otherwise. The template parser does not coalesce, so a CDATA first child also
     * yields null.
     */
    public String getTrimValue(Element e) {
        if (e.getFirstChild() == null) {
            return null;
        }
        short nodeType = e.getFirstChild().getNodeType();
        if (nodeType == Node.TEXT_NODE) {
            Text textNode = (Text) e.getFirstChild();
            if (Strings.isNotBlank(textNode.getData())) {
                return textNode.getData().trim();
            }
            return null;
        }

        return null;
    }

    /**
     * Returns the first child's raw data untrimmed when it is character data (text, CDATA or a
     * comment), and `""` otherwise.
     */
    public String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child != null && child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    /**
     * Checks run in this order: a `formExport` exists, its first `values` element holds a
     * `column`, the template has a `bill` with `converttype`, and exactly one `head` with
     * `classname` exists. Each failure throws at the first problem found.
     */
    private void verify(Document oadoc, Document transdoc) throws Exception {
        NodeList formExports = oadoc.getElementsByTagName("formExport");
        if (formExports != null && formExports.getLength() > 0) {
            Element formExport = (Element) formExports.item(0);
            NodeList headList = formExport.getElementsByTagName(VALUES);
            if (headList != null && headList.getLength() > 0) {
                NodeList headColumn = ((Element) headList.item(0)).getElementsByTagName(COLUMN);

                if (headColumn != null && headColumn.getLength() > 0) {
                    NodeList bills = transdoc.getElementsByTagName("bill");
                    if (bills != null && bills.getLength() != 0) {
                        Element bill = (Element) bills.item(0);
                        if (Strings.isBlank(bill.getAttribute("converttype"))) {
                            throw new Exception("\u8f6c\u6362\u6587\u4ef6<bill>\u6ca1\u6709converttype\u5c5e\u6027\uff01");
                        }
                        String converttype = bill.getAttribute("converttype");
                        String votype = bill.getAttribute("votype");
                        //vo
                        if (converttype.equals("vo")) {
                            if (votype.equals("agg")) {
                                setVotype("agg");
                                if (Strings.isBlank(bill.getAttribute(CLASSNAME))) {
                                    throw new Exception("\u8f6c\u6362\u6587\u4ef6<bill>\u6ca1\u6709" + CLASSNAME + "\u5c5e\u6027\uff01");
                                }
                            } else if (votype.equals("single")) {
                                setVotype("single");
                            } else {
                                throw new Exception("\u8f6c\u6362\u6587\u4ef6votype\u5c5e\u6027\u53ea\u80fd\u4e3aagg/single");
                            }
                            //xml
                        } else if (converttype.equals("xml")) {
                            //直接生成。
                        } else {
                            throw new Exception("\u8f6c\u6362\u6587\u4ef6converttype\u5c5e\u6027\u53ea\u80fd\u4e3avo/xml");
                        }
                        NodeList heads = transdoc.getElementsByTagName("head");
                        if (heads != null && heads.getLength() != 0) {
                            if (heads.getLength() > 1) {
                                throw new Exception("\u8f6c\u6362\u6587\u4ef6<head>\u53ea\u80fd\u6709\u4e00\u4e2a");
                            }
                            Element head = (Element) heads.item(0);
                            if (Strings.isBlank(head.getAttribute(CLASSNAME))) {
                                throw new Exception("\u8f6c\u6362\u6587\u4ef6<head>\u6ca1\u6709" + CLASSNAME + "\u5c5e\u6027\uff01");
                            }
                      
                            // Every `body` must carry a non-blank `classname` and a non-blank
                            // `matchcolumn`, and no two bodies may share either value. The lists
                            // only serve this duplicate check.
                            List<String> classlist = new ArrayList<String>();
                            List<String> matchlist = new ArrayList<String>();
                            NodeList bodys = transdoc.getElementsByTagName("body");
                            for (int i = 0; bodys != null && i < bodys.getLength(); i++) {
                                Element body = (Element) bodys.item(i);
                                String matchcolumn = body.getAttribute(MATCHCOLUMN);
                                String classname = body.getAttribute("classname");
                                if (Strings.isNotBlank(classname)) {
                                    if (classlist.contains(classname)) {
                                        throw new Exception("\u8f6c\u6362\u6587\u4ef6<body>\u7684classname\u5c5e\u6027\u91cd\u590d");
                                    } else {
                                        classlist.add(classname);
                                    }
                                } else {
                                    throw new Exception("\u8f6c\u6362\u6587\u4ef6<body>\u6ca1\u6709classname\u5c5e\u6027");
                                }
                                if (Strings.isNotBlank(matchcolumn)) {
                                    if (matchlist.contains(matchcolumn)) {
                                        throw new Exception("\u8f6c\u6362\u6587\u4ef6<body>\u7684matchcolumn\u5c5e\u6027\u91cd\u590d");
                                    } else {
                                        matchlist.add(matchcolumn);
                                    }
                                } else {
                                    throw new Exception("\u8f6c\u6362\u6587\u4ef6\u6709\u7684<body>\u6ca1\u6709matchcolumn\u5c5e\u6027");
                                }
                            }
                            classlist.clear();
                            matchlist.clear();
                        } else {
                            throw new Exception("\u8f6c\u6362\u6587\u4ef6\u4e0d\u542b<head>,\u683c\u5f0f\u9519\u8bef\uff01");
                        }
                    } else {
                        throw new Exception("\u8f6c\u6362\u6587\u4ef6\u4e0d\u542b<bill>,\u683c\u5f0f\u9519\u8bef\uff01");
                    }

                } else {
                    throw new Exception("OA\u8868\u5355\u4e0d\u542b<column>,\u683c\u5f0f\u9519\u8bef\uff01");
                }
            } else {
                throw new Exception("OA\u8868\u5355\u4e0d\u542b<values>\u683c\u5f0f\u9519\u8bef\uff01");
            }
        } else {
            throw new Exception("OA\u8868\u5355\u672a\u91c7\u7528A8\u6807\u51c6\u8f93\u51fa\u683c\u5f0f\uff01");
        }

    }

    /**
     * Parses the template file with secure processing on, and throws unless the path names an
     * existing regular file.
     */
    public Document getDocumentByFile(String path) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        File file = new File(path);
        Document document = null;
        if (file.isFile()) {
            document = builder.parse(file);
            return document;
        } else {
            throw new Exception("\u83b7\u53d6\u8f6c\u6362\u6587\u4ef6\u9519\u8bef\uff01");
        }
    }

    /**
     * Parses the input string without loading external entities or an external DTD.
     */
    public Document getDocumentByStr(String xml) throws Exception {
        DocumentBuilderFactory domFac = DocumentBuilderFactory.newInstance();
        domFac.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
        // 外部实体和外部DTD不予加载
        domFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        domFac.setExpandEntityReferences(false);
        // Coalescing turns CDATA into text and merges it with the text next to it, so
        // `getCharacterDataFromElement` sees the whole value in a single first child.
        domFac.setCoalescing(true);
        DocumentBuilder domB = domFac.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        Document doc = domB.parse(is);
        return doc;
    }

    /**
     * Returns the first charset name whose encode/decode round trip gives back the same string,
     * and `""` when none does. Names that throw are skipped. `UTF-8` is tried first, so `"abc"`
     * yields `UTF-8`.
     */
    public String getEncode(String str) {
        String[] encode = {"UTF-8", "ISO-8859-1", "GB2312", "GBK", "GB18030", "Big5", "Unicode", "ASCII"};
        for (int i = 0; i < encode.length; i++) {
            try {
                if (str.equals(new String(str.getBytes(encode[i]), encode[i]))) {
                    return encode[i];
                }
            } catch (Exception ex) {

            }
        }
        return "";
    }

    /**
     * The child list is live, so each step removes whichever node is now first. `length` is read
     * once beforehand because the list shrinks as it goes.
     */
    private void clear(Element e) {
        NodeList list = e.getChildNodes();
        int length = list.getLength();
        for (int i = 0; i < length; i++) {
            e.removeChild(list.item(0));
        }
    }

    /**
     * Removes every descendant with the given tag, taking `item(0)` each time because the live
     * list shrinks. Each match must be a direct child of `e`, or `removeChild` throws.
     */
    private void clear(Element e, String clearname) {
        NodeList bodys = e.getElementsByTagName(clearname); //所有的body
        if (bodys != null) {
            int length = bodys.getLength();
            for (int i = 0; i < length; i++) {
                e.removeChild(bodys.item(0));
            }
        }
    }

    /**
     * For each element, moves its element children into a new `row` element from the stored
     * template and appends that row to `parent`. Non-element children such as whitespace text stay
     * behind in the element.
     */
    private void addRow(List<Element> l, Element parent) {
        for (Element e : l) {
            Element row = getTransdoc().createElement("row");
            NodeList nodelist = e.getChildNodes();
            for (int i = 0; i < nodelist.getLength(); i++) {
                if (nodelist.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    // 节点移入row后会从nodelist中移除
                    row.appendChild(nodelist.item(i));
                    // The move shrinks the live list by one, so the index steps back to stay on
                    // the same position.
                    i--;
                }
            }
            parent.appendChild(row);
        }
    }

    /**
     * Builds the template path as application folder, then `ncxml`, then the code plus `.xml`; for
     * example, `leave` gives `<app>/ncxml/leave.xml`.
     */
    public Document getTransDocument(String tempcode) throws Exception {
        String path = SystemEnvironment.getApplicationFolder();
        path = path + File.separator + "ncxml" + File.separator + tempcode + ".xml";
        return getDocumentByFile(path);
    }

    /**
     * Serializes with indentation as UTF-8 bytes and decodes them the same way, rethrowing any
     * transformer error.
     */
    public String docToString(Document doc) throws Exception {
        String xmlStr = "";
        try {
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            t.transform(new DOMSource(doc), new StreamResult(bos));
            xmlStr = bos.toString("UTF-8");
        } catch (TransformerConfigurationException e) {
            throw e;
        } catch (TransformerException e) {
            throw e;
        }
        return xmlStr;
    }

    /**
     * Reads the file as UTF-8, ends every line with `\n` and then cuts the text to its outer
     * markup. The reader is closed in `finally`, even when reading fails.
     */
    public String fileRead(String path) throws Exception {
        BufferedReader bReader = null;
        try {
            File file = new File(path);
            bReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            StringBuilder sb = new StringBuilder();
            String s = "";
            while ((s = bReader.readLine()) != null) {
                sb.append(s + "\n");
            }
            return getEncoding(sb.toString());
        } catch (Exception e) {
            throw e;
        } finally {
            if (bReader != null) {
                bReader.close();
            }
        }
    }

    /**
     * Keeps the text from the first `<` through the last `>`, provided both exist in that order;
     * otherwise it returns the input unchanged. Example: `"ab<x/>\n"` becomes `"<x/>"`.
     */
    public String getEncoding(String result) {
        if (null != result && !"".equals(result) && result.indexOf("<") != -1 && result.lastIndexOf(">") != -1 && result.lastIndexOf(">") > result.indexOf("<")) {
            result = result.substring(result.indexOf("<"), result.lastIndexOf(">") + 1);
        }
        return result;
    }

}
