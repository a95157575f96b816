/*
 * Turns ProjectCompose results into MProjectListItem objects, copying id, name, type name and
 * state from each project summary and joining the principals' names into one owner string.
 */
package com.rentedex.apps.m1.project.bo;

import com.rentedex.apps.m1.project.vo.MProjectListItem;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目相关
 *
 */
public class MProjectUtils {

	/**
	 * 转换项目对象列表
	 * @param sourceList
	 * @return
	 */
	public static List<MProjectListItem> convertProjectListItemList(List<ProjectCompose> sourceList){
		List<MProjectListItem> result = new ArrayList<MProjectListItem>();
		// Null or empty input yields a new empty list, never null; otherwise there is one item per
		// source in the same order, and a null element gives an item with no fields set.
		if(sourceList != null && sourceList.size() > 0){
			for(ProjectCompose source : sourceList){
				MProjectListItem item = convertProjectListItem(source);
				result.add(item);
			}
			return result;
		}
		
		return result;
	}
	
	/**
	 * 转换项目对象
	 * @param source
	 * @return
	 */
	public static MProjectListItem convertProjectListItem(ProjectCompose source){
		MProjectListItem result = new MProjectListItem();
		// A null source gives back an item with no fields set, not null.
		if(source != null){
			result.setProjectID(source.getProjectSummary().getId());
			result.setProjectName(source.getProjectSummary().getProjectName());
			result.setProjectTypeName(source.getProjectSummary().getProjectTypeName());
			result.setState(source.getProjectSummary().getProjectState().byteValue());
			
			List<V3xOrgMember> ownerList = source.getPrincipalLists();
			String ownerStr = getProjectOwnerStr(ownerList);
			result.setOwner(ownerStr);
		}
		
		return result;
	}
	
	private static String getProjectOwnerStr(List<V3xOrgMember> ownerList){
		String result = "";
		if(ownerList != null && ownerList.size() > 0){
			StringBuffer stb = new StringBuffer(50);
			for(V3xOrgMember member : ownerList){
				stb.append(member.getName());
				stb.append(",");
			}
			
			// Each name is followed by a comma, so the last character is dropped: members A and B
			// build "A,B," and end up as "A,B", while a null or empty list stays "".
			result = stb.substring(0, stb.length() - 1);
			return result;
		}
		
		return result;
	}
}
