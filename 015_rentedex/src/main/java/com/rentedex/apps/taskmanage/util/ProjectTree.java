package com.rentedex.apps.taskmanage.util;

import com.rentedex.v3x.project.domain.ProjectType;

import java.util.List;

/**
 * The projects of a member by project type, and the project (and its type) selected at first.
 */
public class ProjectTree {

    private final Long selectedProject;
    private final Long selectedProjectType;
    private final List<ProjectType> treeData;

    public ProjectTree(Long selectedProject, Long selectedProjectType, List<ProjectType> treeData) {
        this.selectedProject = selectedProject;
        this.selectedProjectType = selectedProjectType;
        this.treeData = treeData;
    }

    public Long getSelectedProject() {
        return selectedProject;
    }

    public Long getSelectedProjectType() {
        return selectedProjectType;
    }

    public List<ProjectType> getTreeData() {
        return treeData;
    }
}
