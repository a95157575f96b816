// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): named fields of a parameter list, structure or table row.
package com.sap.conn.jco;

public interface JCoRecord {

    void setValue(String name, Object value);

    Object getValue(String name);

    String getString(String name);

    /** The record (its fields, or a list's tables with their rows) as an XML document. */
    String toXML();
}
