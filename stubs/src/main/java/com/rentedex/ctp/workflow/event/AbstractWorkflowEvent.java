// Stand-in for the host platform's base of workflow events: the workflow calls an event's hooks around its steps.
package com.rentedex.ctp.workflow.event;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

public abstract class AbstractWorkflowEvent {

    public abstract ApplicationCategoryEnum getAppName();

    public abstract String getId();

    public abstract String getLabel();

    /** Called before a work item finishes; a hook that an event does not override lets it go on. */
    public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData data) {
        return null;
    }
}
