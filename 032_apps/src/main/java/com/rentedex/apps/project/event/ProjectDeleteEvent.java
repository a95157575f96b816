/*
 * An event that announces a project deletion. It carries the project ID and the IDs of its phases,
 * both set after construction with the source passed to Event.
 */
package com.rentedex.apps.project.event;

import com.rentedex.ctp.event.Event;

import java.util.List;

public class ProjectDeleteEvent extends Event {

    private static final long serialVersionUID = -799897152974892650L;

    private Long projectId;

    /**
     * This is null unless the setter is called. The list reference is stored as given.
     */
    private List<Long> projectPhaseIds;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public List<Long> getProjectPhaseIds() {
        return projectPhaseIds;
    }

    public void setProjectPhaseIds(List<Long> projectPhaseIds) {
        this.projectPhaseIds = projectPhaseIds;
    }

    public ProjectDeleteEvent(Object source) {
        super(source);
    }
}
