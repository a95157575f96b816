package com.rentedex.v3x.project.webmodel;

import com.rentedex.v3x.project.domain.ProjectSummaryCAP;

/**
 * 项目详情, as the form app (CAP) reads it.
 */
public class ProjectComposeCAP {

	private ProjectSummaryCAP projectSummary;

	public ProjectSummaryCAP getProjectSummary() {
		return projectSummary;
	}

	public void setProjectSummary(ProjectSummaryCAP projectSummary) {
		this.projectSummary = projectSummary;
	}
}
