// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): no SAP system is reachable from here, so every destination is refused.
package com.sap.conn.jco;

public final class JCoDestinationManager {

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String name) throws JCoException {
        throw new JCoException("no SAP system reachable for destination '" + name + "'");
    }
}
