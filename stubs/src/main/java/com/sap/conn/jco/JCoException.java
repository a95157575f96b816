// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a failed call to the SAP system.
package com.sap.conn.jco;

public class JCoException extends Exception {
    private static final long serialVersionUID = 1L;

    public JCoException(String message) {
        super(message);
    }
}
