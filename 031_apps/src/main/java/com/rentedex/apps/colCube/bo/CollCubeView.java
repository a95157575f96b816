/*
 * Display model for one cube row between user 1 and user 2. It carries ten category counts as
 * strings that default to "0", an Integer total, and presentation fields for the related person.
 * The full constructor copies every value and then calls initValue, which replaces dateValue with
 * a period label and stamps today's date. The short constructor and the setters leave both of
 * those untouched. The id field is inherited from BasePO.
 */
package com.rentedex.apps.colCube.bo;

import com.rentedex.apps.colCube.enums.DateTypeEnum;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;

/**
 * 协同立方视图展示
 * */
public class CollCubeView extends BasePO{

	private static final long serialVersionUID = 4300875543856545900L;
	
	private Long userId1;			//用户ID1
	private String userName1;		//用于显示数据名称
	
	private Long userId2; 		//用户ID2
	private String userName2;   //用于显示数据名称
	
	private Short dateType;		    //数据类型
									
	/**
	 * Holds the raw value from the short constructor or the setter; the full constructor may
	 * overwrite it with a label such as "本月".
	 */
	private String dateValue;	//数据类型值
	
	private String collaboration = "0";	//协同事项
	private String officeDoc = "0";		//公文事项
	private String plan = "0";			//计划事项
	private String meeting = "0";		//会议安排
	private String agent = "0";			//协同代办
	private String project = "0";		//项目完成
	private String task = "0";			//任务完成
	private String knowledge = "0";		//知识沉淀
	private String event = "0";			//重大事件
	private String cultural = "0";		//文化传播
	
	/**
	 * Not recomputed from the category strings here; it holds whatever the caller passes.
	 */
	private Integer total = 0;		//对应数据总和
	
	
	/**
	 * Set only by initValue or its setter, so it is null after the short or no-argument
	 * constructor.
	 */
	private String currentDate;     //格式化的系统时间
	
	/**
	 * 关于人员的展示
	 */
	private String ico4Display = "images/people.jpg";
	/**
	 * These empty-string defaults, like the fixed image path above, keep the display fields
	 * non-null until they are set.
	 */
	private String relativeUserName = "";
	private String emailAddress = "";
	
	
	public CollCubeView(){
		
	}
	
	/**
	 * Leaves the category strings at "0", total at 0 and currentDate null, and keeps dateValue as
	 * passed.
	 */
	public CollCubeView(Long id,Long userId1,Long userId2,Short dateType,String dateValue){
		this.id = id;
		this.userId1 = userId1;
		this.userId2 = userId2;
		this.dateType = dateType;
		this.dateValue = dateValue;
	}

	/**
	 * Passing null for a category replaces its "0" default with null.
	 */
	public CollCubeView(Long id,Long userId1,Long userId2,Short dateType,String dateValue,
						String collaboration,String officeDoc,String plan,String meeting,
						String agent,String project,String task,String knowledge,String event,
						String cultural,Integer total){
		this.id = id;
		this.userId1 = userId1;
		this.userId2 = userId2;
		this.dateType = dateType;
		this.dateValue = dateValue;
		
		this.collaboration = collaboration;
		this.officeDoc = officeDoc;
		this.plan = plan;
		this.meeting = meeting;
		this.agent = agent;
		this.project = project;
		this.task = task;
		this.knowledge = knowledge;
		this.event = event;
		this.cultural = cultural;
		this.total = total;
		// Must run last, after dateType is assigned, because initValue reads it.
		initValue();
	}
	
	private void initValue(){
		// dateType must be non-null here, since shortValue is called on it. Example: a month-type
		// row gets dateValue "本月" whatever was passed, while a type matching none of these four
		// keeps the passed value.
		if(dateType.shortValue() == DateTypeEnum.month.getKey()){
			this.dateValue = "本月";
		}else if(dateType.shortValue() == DateTypeEnum.quarter_year.getKey()){
			this.dateValue = "本季度";
		}else if(dateType.shortValue() == DateTypeEnum.year.getKey()){
			this.dateValue = "本年";
		}else if(dateType.shortValue() == DateTypeEnum.accumulate.getKey()){
			this.dateValue = "累积";
		}
		// Taken from the clock at construction, not at display time.
		this.currentDate = DateUtil.format(new Date(), "yyyy年MM月dd日");
	}
	
	public Long getUserId1() {
		return userId1;
	}

	public void setUserId1(Long userId1) {
		this.userId1 = userId1;
	}

	public Long getUserId2() {
		return userId2;
	}

	public void setUserId2(Long userId2) {
		this.userId2 = userId2;
	}

	public Short getDateType() {
		return dateType;
	}

	public void setDateType(Short dateType) {
		this.dateType = dateType;
	}

	public String getDateValue() {
		return dateValue;
	}

	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getCollaboration() {
		return collaboration;
	}

	public void setCollaboration(String collaboration) {
		this.collaboration = collaboration;
	}

	public String getOfficeDoc() {
		return officeDoc;
	}

	public void setOfficeDoc(String officeDoc) {
		this.officeDoc = officeDoc;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getMeeting() {
		return meeting;
	}

	public void setMeeting(String meeting) {
		this.meeting = meeting;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getCultural() {
		return cultural;
	}

	public void setCultural(String cultural) {
		this.cultural = cultural;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}
	
	public String getUserName1() {
		return userName1;
	}

	public void setUserName1(String userName1) {
		this.userName1 = userName1;
	}

	public String getUserName2() {
		return userName2;
	}

	public void setUserName2(String userName2) {
		this.userName2 = userName2;
	}
	
	public void setIco4Display(String ico4Display) {
		this.ico4Display = ico4Display;
	}

	/**
	 * 展示图标
	 */
	public String getIco4Display() {
		return ico4Display;
	}
	
	/**
	 * 展示员工的姓名
	 * @param relativeUserName
	 */
	public void setRelativeUserName(String relativeUserName) {
		this.relativeUserName = relativeUserName;
	}

	public String getRelativeUserName() {
		return relativeUserName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	
}
