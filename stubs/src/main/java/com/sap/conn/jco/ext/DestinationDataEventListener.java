// Stand-in for SAP's JCo SDK (a vendor SDK that no registry serves): told when destination settings change.
package com.sap.conn.jco.ext;

public interface DestinationDataEventListener {

    void deleted(String destinationName);

    void updated(String destinationName);
}
