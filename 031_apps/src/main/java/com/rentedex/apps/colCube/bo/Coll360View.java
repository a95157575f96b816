/*
 * Carries one user's seven activity scores for the 360 view, as doubles that default to 0.0. The
 * constructors build it from numeric strings or from nullable Doubles. getDataList turns the
 * scores into strings for the enabled plugins only, and isAllNull tests whether every score is
 * zero.
 */
package com.rentedex.apps.colCube.bo;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.BasePO;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同360视图展示
 * */
public class Coll360View extends BasePO{

	private static final long serialVersionUID = -5567473622639639202L;
	
	private Long userId;		//用户ID
	private Long userName; 	//用户名称
	private String title;		//用于显示数据名称
	
	/**
	 * Scores start at 0.0, so the no-argument constructor yields a view for which isAllNull
	 * returns true.
	 */
	private Double collaboration = 0.0;	//协同事项
	private Double officeDoc = 0.0;		//公文事项
	
	private Double plan = 0.0;			//计划事项
	private Double meeting = 0.0;		//会议安排
	private Double task = 0.0;			//任务完成
	private Double knowledge = 0.0;		//知识沉淀
	private Double cultural = 0.0;		//文化传播
	
	public Coll360View(){
		
	}
	
	/**
	 * Each string is parsed with Double.valueOf, so a null argument throws NullPointerException
	 * and non-numeric text throws NumberFormatException. userName and title stay unset.
	 */
	public Coll360View(Long userId,String collaboration,String officeDoc,String plan,
			String meeting,String task,String knowledge,String cultural){
		this.userId = userId;
		this.collaboration = Double.valueOf(collaboration);
		this.officeDoc = Double.valueOf(officeDoc);
		this.plan = Double.valueOf(plan);
		this.meeting = Double.valueOf(meeting);
		this.task = Double.valueOf(task);
		this.knowledge = Double.valueOf(knowledge);
		this.cultural = Double.valueOf(cultural);
	}
	
	/**
	 * Parses the scores the same way as above and leaves userId null.
	 */
	public Coll360View(String collaboration,String officeDoc,String plan,
			String meeting,String task,String knowledge,String cultural){
		this.collaboration = Double.valueOf(collaboration);
		this.officeDoc = Double.valueOf(officeDoc);
		this.plan = Double.valueOf(plan);
		this.meeting = Double.valueOf(meeting);
		this.task = Double.valueOf(task);
		this.knowledge = Double.valueOf(knowledge);
		this.cultural = Double.valueOf(cultural);
	}
	
	
	/**
	 * Null arguments become zero instead of failing, so a null userId becomes 0L and a null score
	 * becomes 0.0.
	 */
	public Coll360View(Long userId,Double collaboration,Double officeDoc,Double plan,
			Double meeting,Double task,Double knowledge,Double cultural){
		this.userId = (userId==null ? 0 : userId);
		this.collaboration = (collaboration==null ? 0 : collaboration);
		this.officeDoc = (officeDoc==null ? 0 : officeDoc);
		this.plan = (plan==null ? 0 : plan);
		this.meeting = (meeting==null ? 0 : meeting);
		this.task = (task==null ? 0 : task);
		this.knowledge = (knowledge==null ? 0 : knowledge);
		this.cultural = (cultural==null ? 0 : cultural);
	}
	
	/**
	 * 返回一组有序的数据（每一个类型对应的数值）
	 * @return
	 */
	public List<String> getDataList(){
		// The order is collaboration, officeDoc, meeting, plan, task, knowledge, cultural, so
		// meeting comes ahead of plan, unlike the field order. A disabled plugin drops its entry
		// and shifts the later ones. Example: with only collaboration and doc enabled, the list is
		// [collaboration, knowledge], such as ["3.0", "1.0"].
		List<String> dataList = new ArrayList<String>();
		//下面判断属性的展示是用来控制功能模块是否启用，没有启用就不进行展示
		if(AppContext.hasPlugin("collaboration")){
			dataList.add(String.valueOf(collaboration));
		}
		if(AppContext.hasPlugin("edoc")){
			dataList.add(String.valueOf(officeDoc));
		}
		if(AppContext.hasPlugin("meeting")){
			dataList.add(String.valueOf(meeting));
		}
		if(AppContext.hasPlugin("plan")){
			dataList.add(String.valueOf(plan));
		}
		if(AppContext.hasPlugin("taskmanage")){
			dataList.add(String.valueOf(task));
		}
		if(AppContext.hasPlugin("doc")){
			dataList.add(String.valueOf(knowledge));
		}
		// Cultural is shown when any one of these four plugins is enabled.
		if(AppContext.hasPlugin("bbs") || AppContext.hasPlugin("news") || AppContext.hasPlugin("inquiry") || AppContext.hasPlugin("bulletin")){
			dataList.add(String.valueOf(cultural));
		}
		return dataList;
	}
	
	/**
	 * 判断对象所有的数据是否都为0
	 * @return
	 */
	public Boolean isAllNull(){
		// Each Double is unboxed for the comparison, so 0.0 counts as zero. A null score set
		// through a setter throws NullPointerException here.
		if(this.collaboration==0&&this.officeDoc==0&&this.plan==0&&
		   this.meeting==0&&this.task==0&&this.knowledge==0&&this.cultural==0){
			return true;
		}
		return false;
	}
	
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getUserName() {
		return userName;
	}

	public void setUserName(Long userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getCollaboration() {
		return collaboration;
	}

	public void setCollaboration(Double collaboration) {
		this.collaboration = collaboration;
	}

	public Double getOfficeDoc() {
		return officeDoc;
	}

	public void setOfficeDoc(Double officeDoc) {
		this.officeDoc = officeDoc;
	}

	public Double getPlan() {
		return plan;
	}

	public void setPlan(Double plan) {
		this.plan = plan;
	}

	public Double getMeeting() {
		return meeting;
	}

	public void setMeeting(Double meeting) {
		this.meeting = meeting;
	}

	public Double getTask() {
		return task;
	}

	public void setTask(Double task) {
		this.task = task;
	}

	public Double getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(Double knowledge) {
		this.knowledge = knowledge;
	}

	public Double getCultural() {
		return cultural;
	}

	public void setCultural(Double cultural) {
		this.cultural = cultural;
	}
}
