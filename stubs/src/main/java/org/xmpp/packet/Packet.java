// Stand-in for the XMPP library's packet: an XML element with an id, a sender and a receiver.
package org.xmpp.packet;

import java.util.concurrent.atomic.AtomicLong;

import org.dom4j.Element;

public abstract class Packet {

    private static final AtomicLong IDS = new AtomicLong();

    protected final Element element;

    protected Packet(Element element) {
        this.element = element;
    }

    protected static String nextID() {
        return "pkt" + IDS.incrementAndGet();
    }

    public String getID() {
        return element.attributeValue("id");
    }

    public void setID(String id) {
        element.addAttribute("id", id);
    }

    public String getFrom() {
        return element.attributeValue("from");
    }

    public void setFrom(String from) {
        element.addAttribute("from", from);
    }

    public String getTo() {
        return element.attributeValue("to");
    }

    public void setTo(String to) {
        element.addAttribute("to", to);
    }

    public Element getElement() {
        return element;
    }

    public String toXML() {
        return element.asXML();
    }

    @Override
    public String toString() {
        return toXML();
    }
}
