// Stand-in for the data exchange engine (DEE) that the host platform embeds: the document a flow reads and writes: a root, its
// tables, their rows and columns, each an element with a name, a value and children.
package com.rentedex.v3x.dee;

import java.util.ArrayList;
import java.util.List;

public class Document {

    private final Element root;

    public Document(String rootName) {
        root = new Element(rootName);
    }

    public Element getRootElement() {
        return root;
    }

    /** The context of the flow run that the document is in: its parameters and the attributes its adapters set. */
    private TransformContext context;

    public TransformContext getContext() {
        return context;
    }

    public void setContext(TransformContext context) {
        this.context = context;
    }

    /** The document as the engine's XML. */
    @Override
    public String toString() {
        return com.rentedex.v3x.dee.util.DocumentUtil.toXML(this);
    }

    public static class Element {

        private final String name;
        private Object value;
        private final List<Element> children = new ArrayList<Element>();

        public Element(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public List<Element> getChildren() {
            return children;
        }

        /** The first child of this name, or null. */
        public Element getChild(String childName) {
            for (Element child : children) {
                if (child.getName().equals(childName)) {
                    return child;
                }
            }
            return null;
        }

        /** The children of this name. */
        public List<Element> getChildren(String childName) {
            List<Element> named = new ArrayList<Element>();
            for (Element child : children) {
                if (child.getName().equals(childName)) {
                    named.add(child);
                }
            }
            return named;
        }

        private final java.util.Map<String, Object> attributes = new java.util.LinkedHashMap<String, Object>();

        public void setAttribute(String attributeName, Object attributeValue) {
            attributes.put(attributeName, attributeValue);
        }

        public Object getAttribute(String attributeName) {
            return attributes.get(attributeName);
        }

        public Element addChild(String childName) {
            Element child = new Element(childName);
            children.add(child);
            return child;
        }
    }
}
