/*
 * Holds a project's name, state code and phase id as a persistable object, with Byte constants for
 * its internal states and for its manager-facing visibility.
 */
package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

public class ProjectSummaryCAP extends BasePO{

	private static final long serialVersionUID = 4029248179033093482L;
	//项目内部状态
	public static final Byte state_begin=0;	  //启动
	public static final Byte state_option=1;  //进行
	public static final Byte state_close=2;	  //关闭
	public static final Byte state_stop=3;	  //停止
	public static final Byte state_delete=4;  //删除
	public static final Byte state_create=-1; //添加新建的，没有保存的
	//项目外部状态(给项目经理看)
	public static final Byte state_poublic=0;	  //公开
	/**
	 * The visibility values 0 and 1 overlap the internal state codes, so a bare Byte does not show
	 * which scale it belongs to.
	 */
	public static final Byte state_closed=1;  //不公开
	private String projectName;
	private Byte projectState;
	/**
	 * A primitive long, so it reads 0 until set, while projectState stays null.
	 */
	public long phaseId;
	
	public long getPhaseId() {
		return phaseId;
	}
	public void setPhaseId(long phaseId) {
		this.phaseId = phaseId;
	}
	public Byte getProjectState() {
		return projectState;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public void setProjectState(Byte projectState) {
		this.projectState = projectState;
	}
	
}
