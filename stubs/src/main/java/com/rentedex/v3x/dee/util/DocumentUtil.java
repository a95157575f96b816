// Stand-in for the data exchange engine (DEE) that the host platform embeds: writes a document as XML and reads it back.
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;

import java.io.StringReader;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public final class DocumentUtil {

    private DocumentUtil() {
    }

    public static String toXML(Document document) {
        return toXML(document.getRootElement());
    }

    /** The element as XML: its children, else its value. */
    public static String toXML(Document.Element element) {
        StringBuilder xml = new StringBuilder("<").append(element.getName()).append(">");
        if (element.getChildren().isEmpty()) {
            xml.append(element.getValue() == null ? "" : StringEscapeUtils.escapeXml(element.getValue().toString()));
        }
        for (Document.Element child : element.getChildren()) {
            xml.append(toXML(child));
        }
        return xml.append("</").append(element.getName()).append(">").toString();
    }

    /** Reads a document from its XML: an element with children holds them, one without holds its text. */
    public static Document parse(String xml) throws TransformException {
        try {
            SAXReader reader = new SAXReader();
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = reader.read(new StringReader(xml)).getRootElement();
            Document document = new Document(root.getName());
            copy(root, document.getRootElement());
            return document;
        } catch (Exception e) {
            throw new TransformException("no document: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void copy(Element from, Document.Element to) {
        List<Element> children = from.elements();
        if (children.isEmpty()) {
            to.setValue(from.getText());
        }
        for (Element child : children) {
            copy(child, to.addChild(child.getName()));
        }
    }
}
