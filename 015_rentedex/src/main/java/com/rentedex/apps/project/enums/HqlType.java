/*
 * Maps integer keys 0 to 5 to named query kinds. valueOf(int) checks every constant for a matching
 * key and throws IllegalArgumentException when none matches.
 */
package com.rentedex.apps.project.enums;

public enum HqlType{
	ProjectSummaryAndProjectMember(0),ProjectMemberAndOrgMemberToProjectId(1),ProjectSummaryAndProjectMark(2)
	,ProjectMemberAndOrgMemberToMember(3),ProjectTypeQuery(4),ProjectConfigList(5);
	
	private int key;
	private HqlType(int key){
		this.key = key;
	}
	public int key(){
		return key;
	}
	public static HqlType valueOf(int key){
		for(HqlType type:values()){
			if(type.key()==key)return type;
		}
		throw new IllegalArgumentException("非法列表类型[Key="+key+"]!");
	}
}
