// Stand-in for the host report engine's chart drawn as XML: the chart's name, the XML's root tag and the XML.
package com.rentedex.ctp.report.core.po;

public class XMLNode {

    private String name;
    private String tagName;
    private String xmlStr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getXmlStr() {
        return xmlStr;
    }

    public void setXmlStr(String xmlStr) {
        this.xmlStr = xmlStr;
    }
}
