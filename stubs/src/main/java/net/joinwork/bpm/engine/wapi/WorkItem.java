// Stand-in for the workflow engine's work item: one member's task at a node of a running case.
package net.joinwork.bpm.engine.wapi;

public class WorkItem {

    private long id;
    private long caseId;
    private String activityId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCaseId() {
        return caseId;
    }

    public void setCaseId(long caseId) {
        this.caseId = caseId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
