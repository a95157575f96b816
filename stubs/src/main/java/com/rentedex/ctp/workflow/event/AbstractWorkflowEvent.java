// Stand-in for the host platform's base of workflow events: the workflow calls an event's hooks around its steps.
package com.rentedex.ctp.workflow.event;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.workflow.util.WorkflowEventConstants.WorkflowEventType;

public abstract class AbstractWorkflowEvent {

    /** The app whose flows the event serves: collaboration, unless the event names another. */
    public ApplicationCategoryEnum getAppName() {
        return ApplicationCategoryEnum.collaboration;
    }

    public abstract String getId();

    public abstract String getLabel();

    /** Called before a work item finishes; a hook that an event does not override lets it go on. */
    public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData data) {
        return null;
    }

    /** The kind of event, as the workflow's settings list it. */
    public WorkflowEventType getType() {
        return WorkflowEventType.normal;
    }

    /** The page that sets the event up; null: it has none. */
    public WorkflowEventAdvancePageInfo getOpenPageInfo() {
        return null;
    }

    public void onStart(WorkflowEventData data) {
    }

    public WorkflowEventResult onBeforeStart(WorkflowEventData data) {
        return null;
    }

    public void onStop(WorkflowEventData data) {
    }

    public WorkflowEventResult onBeforeStop(WorkflowEventData data) {
        return null;
    }

    public void onCancel(WorkflowEventData data) {
    }

    public WorkflowEventResult onBeforeCancel(WorkflowEventData data) {
        return null;
    }

    public void onProcessFinished(WorkflowEventData data) {
    }

    public WorkflowEventResult onBeforeProcessFinished(WorkflowEventData data) {
        return null;
    }

    public void onFinishWorkitem(WorkflowEventData data) {
    }

    public WorkflowEventResult onBeforeStepBack(WorkflowEventData data) {
        return null;
    }

    public void onStepBack(WorkflowEventData data) {
    }

    public WorkflowEventResult onBeforeTakeBack(WorkflowEventData data) {
        return null;
    }

    public void onTakeBack(WorkflowEventData data) {
    }
}
