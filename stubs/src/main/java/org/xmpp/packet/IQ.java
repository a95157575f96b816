// Stand-in for the XMPP library's info/query packet: an <iq> element of a type, with one child element.
package org.xmpp.packet;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class IQ extends Packet {

    /** The kinds of info/query packets. */
    public enum Type {
        get, set, result, error
    }

    /** A get packet. */
    public IQ() {
        this(Type.get);
    }

    public IQ(Type type) {
        super(DocumentHelper.createElement("iq"));
        element.addAttribute("type", type.name());
        setID(nextID());
    }

    public IQ(Element element) {
        super(element);
    }

    public Type getType() {
        String type = element.attributeValue("type");
        return type == null ? null : Type.valueOf(type);
    }

    /** Replaces the child element with a new one of this name in this namespace, and gives it back. */
    public Element setChildElement(String name, String namespace) {
        for (Object child : element.elements()) {
            element.remove((Element) child);
        }
        return element.addElement(name, namespace);
    }

    public Element getChildElement() {
        return element.elements().isEmpty() ? null : (Element) element.elements().get(0);
    }
}
