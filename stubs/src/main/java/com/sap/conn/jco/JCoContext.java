// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a stateful context on a destination.
package com.sap.conn.jco;

public final class JCoContext {

    private JCoContext() {
    }

    public static void begin(JCoDestination destination) {
    }

    public static void end(JCoDestination destination) throws JCoException {
    }
}
