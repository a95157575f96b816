// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a table parameter, read and written row by row.
package com.sap.conn.jco;

public interface JCoTable extends JCoRecord {

    void appendRow();

    boolean isFirstRow();

    boolean nextRow();

    int getNumRows();
}
