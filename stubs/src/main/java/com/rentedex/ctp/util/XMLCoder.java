// Stand-in for the host platform's coder of objects as XML: the JavaBeans XML form (java.beans.XMLEncoder/XMLDecoder).
package com.rentedex.ctp.util;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public final class XMLCoder {

    private XMLCoder() {
    }

    /** The object written in the XML, null where there is none. */
    public static Object decoder(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))) {
            return decoder.readObject();
        }
    }
}
