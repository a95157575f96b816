package com.rentedex.apps.index.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 索引文档对应的权限信息（IndexInfo.getAuthorizationInfo）
 */
public class AuthorizationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 有权检索该文档的部门、角色、人员、单位、职务级别、组、岗位（各为ID）及所属项目
	private List<String> department;
	private List<String> role;
	private List<String> owner;
	private List<String> account;
	private List<String> level;
	private List<String> team;
	private List<String> post;
	private List<String> project;

	public List<String> getDepartment() {
		return department;
	}

	public void setDepartment(List<String> department) {
		this.department = department;
	}

	public List<String> getRole() {
		return role;
	}

	public void setRole(List<String> role) {
		this.role = role;
	}

	public List<String> getOwner() {
		return owner;
	}

	public void setOwner(List<String> owner) {
		this.owner = owner;
	}

	public List<String> getAccount() {
		return account;
	}

	public void setAccount(List<String> account) {
		this.account = account;
	}

	public List<String> getLevel() {
		return level;
	}

	public void setLevel(List<String> level) {
		this.level = level;
	}

	public List<String> getTeam() {
		return team;
	}

	public void setTeam(List<String> team) {
		this.team = team;
	}

	public List<String> getPost() {
		return post;
	}

	public void setPost(List<String> post) {
		this.post = post;
	}

	public List<String> getProject() {
		return project;
	}

	public void setProject(List<String> project) {
		this.project = project;
	}
}
