// Stand-in for the host platform's base of the managers that send their records to the CDP.
package com.rentedex.cdp;

public abstract class AbstractConnector {

    /** Whether the link to the CDP is on; a connector sets it before it sends. */
    protected boolean isEnabled;

    /** The sender of records of this kind (CDPEnums.actionType's key). */
    protected DataSender getDataSender(int actionType) {
        return new DataSender(actionType);
    }
}
