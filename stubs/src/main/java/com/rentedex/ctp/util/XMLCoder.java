// Stand-in for the host platform's coder of objects as XML: the JavaBeans XML form (java.beans.XMLEncoder/XMLDecoder).
package com.rentedex.ctp.util;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public final class XMLCoder {

    private XMLCoder() {
    }

    /** The object (maps, lists, beans) written as XML. */
    public static String encoder(Object value) {
        java.io.ByteArrayOutputStream xml = new java.io.ByteArrayOutputStream();
        try (java.beans.XMLEncoder encoder = new java.beans.XMLEncoder(xml, "UTF-8", true, 0)) {
            encoder.writeObject(plain(value));
        }
        return new String(xml.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Maps and lists of whatever class as LinkedHashMap and ArrayList, which the XML can name. */
    private static Object plain(Object value) {
        if (value instanceof java.util.Map) {
            java.util.Map<Object, Object> map = new java.util.LinkedHashMap<Object, Object>();
            for (java.util.Map.Entry<?, ?> entry : ((java.util.Map<?, ?>) value).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (value instanceof java.util.List) {
            java.util.List<Object> list = new java.util.ArrayList<Object>();
            for (Object element : (java.util.List<?>) value) {
                list.add(plain(element));
            }
            return list;
        }
        return value;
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
