/*
 * Lists permission levels where a lower key grants more rights, from 10 for management down to 40
 * for view only. valueOf(int) throws IllegalArgumentException on any key not listed.
 */
package com.rentedex.apps.project.enums;

public enum ProjectPurviewEnums{
	manange(10), // 高级管理权限，有编辑项目增删改操作权限
	Editdoc(20), // 有修改文档、协同、表单的编辑权限，不能删除项目
	New(30), // 有新建（管理范围内）权限的编辑，一般是：项目主管、项目成员
	View(40); // 普通查阅权限
	private int key;
	private ProjectPurviewEnums(int key){
		this.key = key;
	}
	public int key(){
		return key;
	}
	public static ProjectPurviewEnums valueOf(int key){
		for(ProjectPurviewEnums type:values()){
			if(type.key()==key)return type;
		}
		throw new IllegalArgumentException("非法列表类型[Key="+key+"]!");
	}
}
