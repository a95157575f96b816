// Stand-in for the host platform's workflow listener base: the workflow engine calls its hooks when a flow's steps
// are assigned and when a flow ends; a hook that a listener does not override lets the flow go on.
package com.rentedex.ctp.workflow.event;

import java.util.List;

public abstract class AbstractEventListener {

    /** The module whose flows the listener hears. */
    public abstract String getModuleName();

    public boolean onWorkflowAssigned(List<EventDataContext> contextList) {
        return true;
    }

    public boolean onWorkitemAssigned(EventDataContext context) {
        return true;
    }

    public boolean onProcessFinished(EventDataContext context) {
        return true;
    }
}
