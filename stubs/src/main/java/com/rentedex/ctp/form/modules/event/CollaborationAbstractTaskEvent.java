// Stand-in for the host platform's form engine event of a collaboration bound to an outside system: the collaboration
// engine calls its hooks before and after a flow is started, submitted, stopped, stepped back or cancelled.
package com.rentedex.ctp.form.modules.event;

public abstract class CollaborationAbstractTaskEvent {

    public abstract String getLabel();

    public abstract int getId();

    public abstract int sort();

    public abstract void onSubmit(long colSummaryId, String attitude, String content) throws Exception;

    public abstract void onStop(long colSummaryId, String attitude, String content) throws Exception;

    public abstract void onStepBack(long colSummaryId, String attitude, String content) throws Exception;

    public abstract void onCancel(long colSummaryId, String attitude, String content) throws Exception;

    public abstract String[] onBeforeStart(String xml) throws Exception;

    public abstract String[] onBeforeSubmit(long colSummaryId, String attitude, String content) throws Exception;

    public abstract String[] onBeforeStop(long colSummaryId, String attitude, String content) throws Exception;

    public abstract String[] onBeforeStepBack(long colSummaryId, String attitude, String content) throws Exception;

    public abstract String[] onBeforeCancel(long colSummaryId, String attitude, String content) throws Exception;
}
