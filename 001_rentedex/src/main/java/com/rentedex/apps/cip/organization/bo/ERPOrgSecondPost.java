/*
 * Holds one ERP secondary-post record, linking a person to a unit, department, post and job, read
 * from a row map with no sync logic of its own.
 */
package com.rentedex.apps.cip.organization.bo;

import java.util.Map;

/** 
 * 副岗位
 */
public class ERPOrgSecondPost extends ERPOrgEntity {

	private static final long serialVersionUID = 2459532342540304853L;
	
	private String personId;//人员ID
	private String unitId;//单位ID
	private String deptId;//部门ID
	private String postId;//岗位ID
	private String levelId;//职务ID
	private int isFinish;//同步标示
	
	/**
	 * is_deleted and is_finish must be present or parsing throws. Every other key, including id,
	 * falls back to an empty string. is_enable is not read here.
	 */
	public ERPOrgSecondPost(Map<String, Object> postMap) {
		this.setPersonId(postMap.get("personid") == null ? "" : postMap.get("personid").toString());
		this.setPostId(postMap.get("postid") == null ? "" : postMap.get("postid").toString());
		this.setDeptId(postMap.get("departmentid") == null ? "" : postMap.get("departmentid").toString());
		this.setUnitId(postMap.get("unitid")== null ? "" : postMap.get("unitid").toString());
		this.setLevelId(postMap.get("jobid") == null ? "" : postMap.get("jobid").toString());
		
		this.setIsDeleted(Integer.parseInt(postMap.get("is_deleted").toString()));
		this.setIsFinish(Integer.parseInt(postMap.get("is_finish").toString()));
		
		this.id = postMap.get("id") == null ? "" : postMap.get("id").toString();
	}
	
	public ERPOrgSecondPost() {
		
	}

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	
	public String getPostId() {
		return postId;
	}
	
	public void setPostId(String postId) {
		this.postId = postId;
	}
	
	public String getLevelId() {
        return levelId;
    }
    
    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }
	
	public int getIsFinish() {
		return isFinish;
	}
	
	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

}
