/*
 * An event for a project edit. It carries the project both before and after the edit, plus the
 * phase changes split into three lists: phases to add, phases to update, and phase IDs to delete.
 * Every field is filled through setters after construction, and the source object goes to the
 * Event superclass. Until each setter is called, its field stays null, so listeners must allow for
 * an unset before-state or empty change lists.
 */
package com.rentedex.apps.project.event;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectPhaseBO;
import com.rentedex.ctp.event.Event;

import java.util.List;

public class ProjectUpdateEvent extends Event {
    private static final long serialVersionUID = 8276629755491282238L;
    /**
     * Keeping the prior ProjectBO next to projectBO lets a listener compare fields, such as state
     * or member lists, without reloading the project.
     */
    private ProjectBO oldProjectBO;

    private ProjectBO projectBO;

    /**
     * Added and updated phases travel as full ProjectPhaseBO objects. Deleted phases travel only
     * as their Long IDs.
     */
    private List<ProjectPhaseBO> addPhases;

    private List<ProjectPhaseBO> updatePhases;

    private List<Long> deletePhaseIds;

    public ProjectBO getOldProjectBO() {
        return oldProjectBO;
    }

    public void setOldProjectBO(ProjectBO oldProjectBO) {
        this.oldProjectBO = oldProjectBO;
    }

    public ProjectBO getProjectBO() {
        return projectBO;
    }

    public void setProjectBO(ProjectBO projectBO) {
        this.projectBO = projectBO;
    }

    public List<ProjectPhaseBO> getAddPhases() {
        return addPhases;
    }

    public void setAddPhases(List<ProjectPhaseBO> addPhases) {
        this.addPhases = addPhases;
    }

    public List<ProjectPhaseBO> getUpdatePhases() {
        return updatePhases;
    }

    public void setUpdatePhases(List<ProjectPhaseBO> updatePhases) {
        this.updatePhases = updatePhases;
    }

    public List<Long> getDeletePhaseIds() {
        return deletePhaseIds;
    }

    public void setDeletePhaseIds(List<Long> deletePhaseIds) {
        this.deletePhaseIds = deletePhaseIds;
    }

    public ProjectUpdateEvent(Object source) {
        super(source);
    }
}
