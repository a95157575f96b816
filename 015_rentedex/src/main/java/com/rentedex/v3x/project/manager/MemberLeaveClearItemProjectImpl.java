/*
 * Reports, for a departing user, each project they manage as a clean-up item. Each item is the
 * project name in brackets followed by the localized project-leader role title, such as "[Alpha] "
 * plus that title.
 */
package com.rentedex.v3x.project.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class MemberLeaveClearItemProjectImpl implements MemberLeaveClearItemInterface {
	
	
	private ProjectManager projectManager;
	public void setProjectManager(ProjectManager projectManager) {
	    this.projectManager = projectManager;
	}
	
	@Override
	public List<String> getItems(long userId) throws BusinessException { //没有栏目审核员的概念，项目负责人
		
		List<String> result = new ArrayList<String>();
		String roleTitle = ResourceUtil.getString("member.leave.otherroles.projectleader.title");
		// The user id is passed as a string because the lookup method takes one.
		List<ProjectSummary> projectSummaryList = projectManager.getUserManagedProjectsByUserId(String.valueOf(userId));
		
		if(!Strings.isEmpty(projectSummaryList)){ 
			for(ProjectSummary p : projectSummaryList){
			    // One entry per managed project, in the order the manager returns them.
			    result.add("[" + p.getProjectName() + "] " + roleTitle);
			}
			return result;
		}else{
			return result;
		}		
	}
	
	@Override
	public Integer getSortId() {
		// Fixed position of this item among the other leave clean-up items.
		return 2;
	}

	@Override
	public com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface.Type getType() {
		return MemberLeaveClearItemInterface.Type.Role;
	}

}
