// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): a destination is the SAP system at the host and
// system number that the registered destination data provider gives (the stand-in SapSystem), signed in with its
// client, user and password.
package com.sap.conn.jco;

public final class JCoDestinationManager {

    private JCoDestinationManager() {
    }

    public static JCoDestination getDestination(String name) throws JCoException {
        com.sap.conn.jco.ext.DestinationDataProvider provider = com.sap.conn.jco.ext.Environment.getDestinationDataProvider();
        java.util.Properties settings = provider == null ? null : provider.getDestinationProperties(name);
        if (settings == null) {
            throw new JCoException("JCO_ERROR_RESOURCE: Destination " + name + " does not exist");
        }
        return new SapSystem(settings);
    }
}
