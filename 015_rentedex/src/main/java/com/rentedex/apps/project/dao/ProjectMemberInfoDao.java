/*
 * Declares a lookup of member records for a list of projects, optionally narrowed by role values.
 */
package com.rentedex.apps.project.dao;

import com.rentedex.apps.project.po.ProjectMemberInfo;

import java.util.List;

public interface ProjectMemberInfoDao {

	public List<ProjectMemberInfo> findProjectMemberList(List<Long> projectIds, Integer...roles);
}
