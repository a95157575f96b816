/*
 * Shows a department's not-started and in-progress tasks as a portal task section. initParams
 * resolves the department from ownerId, or from the current user's department when ownerId is
 * empty. It gathers the department's members plus members holding concurrent posts there, and
 * writes their ids and the status filter into the query params. It also puts departmentId back
 * into the preference map, which addBottomButtons reads to build the "more" link.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.section.base.BaseTaskSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepartmentTaskSection extends BaseTaskSection{

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public boolean isAllowUsed() {
		User user=AppContext.getCurrentUser();
		// Any one of the new-task menu right, admin or group admin allows use.
		if(!MenuPurviewUtil.isHaveNewTask(user)&&!user.isAdmin()&&!user.isGroupAdmin()){
			return false;
		}
		return true;
	}


	@Override
	public String getDefaultName() {
		return ResourceUtil.getString("taskmanage.departmentTask");
	}

	@Override
	protected void initParams(Map<String, String> preference,Map<String, Object> params) {
		String ownerId = preference.get("ownerId");
		String depMemberIdStr = "";
		Long userIds = AppContext.getCurrentUser().getId();
		V3xOrgMember orgMember = Functions.getMember(userIds);
		// A null or empty ownerId falls back to the user's own department; a non-numeric one
		// throws NumberFormatException.
		Long departmentId =  StringUtil.checkNull(ownerId)?orgMember.getOrgDepartmentId():Long.parseLong(ownerId);
		preference.put("departmentId", String.valueOf(departmentId));
		List<V3xOrgMember> allMembersByDepartmentBO = new ArrayList<V3xOrgMember>();
		try {
			allMembersByDepartmentBO = orgManager.getMembersByDepartment(departmentId,false);
		} catch (BusinessException e) {
			logger.error("获取部门下所有人员异常，部门id："+departmentId,e);
		}
		
		try {
			List<MemberPost> cntPosts = orgManager.getAllConcurrentPostBydepartment(departmentId);
			if(cntPosts!=null&&cntPosts.size()>0){
				for(MemberPost rel : cntPosts){
					V3xOrgMember member = orgManager.getMemberById(rel.getMemberId());
					// Only non-null, valid members are added, and no duplicate check is made, so a
					// member found in both lists appears twice.
					if(member!=null&&member.isValid()){
						allMembersByDepartmentBO.add(member);					
					}
				}
			}
		} catch (BusinessException e) {
			logger.error("根据人员ID获取人员信息异常",e);
		}

		// Builds a comma-separated id list, e.g. members 11 and 12 give "11,12," before the
		// trailing comma is cut.
		for(int i=0;i<allMembersByDepartmentBO.size();i++){
			V3xOrgMember v3xOrgMember = allMembersByDepartmentBO.get(i);
			depMemberIdStr += v3xOrgMember.getId()+",";
		}
		// An empty list leaves the string empty, so nothing is trimmed.
		if(!StringUtil.checkNull(depMemberIdStr)){
			depMemberIdStr = depMemberIdStr.substring(0, depMemberIdStr.length()-1);
		}
		params.put("listType", TaskConstants.ListType.Department.name());
		params.put("userId", AppContext.currentUserId());
		params.put("depMemberIds", depMemberIdStr);
		// Restricts results to the not-started and in-progress statuses.
		List<Integer> enums = new ArrayList<Integer>();
		enums.add(StatusEnums.notstarted.getKey());
		enums.add(StatusEnums.marching.getKey());
		params.put("status", enums);
		params.put("source", "portal");
	}

	@Override
	public String getId() {
		return "taskDepartmentSection";
	}
	
	@Override
	protected void addBottomButtons(BaseSectionTemplete templete,Map<String, String> preference){
		//部门事项加底部跳转按钮，跳到部门事项查询
		templete.addBottomButton(ResourceUtil.getString("common.more.label"),
				"/taskmanage/taskshowinfo.do?method=moreDepartmentTaskData&depId="+preference.get("departmentId"),null,"sectionMoreIco");
		
	}
	

}
