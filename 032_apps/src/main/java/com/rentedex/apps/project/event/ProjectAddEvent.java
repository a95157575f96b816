/*
 * An event that carries a newly added project as a ProjectBO, set after construction. Its source
 * object goes to the Event superclass.
 */
package com.rentedex.apps.project.event;

import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.ctp.event.Event;

public class ProjectAddEvent extends Event {
    private static final long serialVersionUID = -817427529606976089L;
    private ProjectBO projectBO;

    public ProjectBO getProjectBO() {
        return projectBO;
    }

    public void setProjectBO(ProjectBO projectBO) {
        this.projectBO = projectBO;
    }

    /**
     * projectBO is null until setProjectBO is called, so the publisher must set it before firing.
     */
    public ProjectAddEvent(Object source) {
        super(source);
    }
}
