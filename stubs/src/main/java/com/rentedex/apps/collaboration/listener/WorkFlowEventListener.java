// Stand-in for the host platform's collaboration workflow event listener: the kinds of operation a flow's business data
// names ("operationType") for the listeners of its events.
package com.rentedex.apps.collaboration.listener;

public class WorkFlowEventListener {

    /** The flow is cancelled (repealed) by its sender. */
    public static final String CANCEL = "cancel";
}
