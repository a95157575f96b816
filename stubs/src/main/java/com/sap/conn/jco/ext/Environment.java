// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): holds the one registered destination data provider.
package com.sap.conn.jco.ext;

public final class Environment {
    private static DestinationDataProvider provider;

    private Environment() {
    }

    public static synchronized void registerDestinationDataProvider(DestinationDataProvider p) {
        if (provider != null) {
            throw new IllegalStateException("DestinationDataProvider already registered");
        }
        provider = p;
    }

    /** The registered provider, null if none (the JCo stand-in's destinations read their settings from it). */
    public static synchronized DestinationDataProvider getDestinationDataProvider() {
        return provider;
    }

    public static synchronized void unregisterDestinationDataProvider(DestinationDataProvider p) {
        if (provider == p) {
            provider = null;
        }
    }
}
