/*
 * A project business object that stores a project's header data, its state codes and five lists of
 * person IDs grouped by role. getMemberObjList and getAllProjectMembers both read the role lists
 * in the same fixed order: principal, assistant, charge, member, interfix. getMemberObjList turns
 * each ID into a ProjectMemberInfoBO row stamped with this project's id and a role type.
 * getAllProjectMembers returns the bare IDs. isValid and isFinish derive status from the numeric
 * projectState compared against the STATE_ constants. The role lists start as empty ArrayLists,
 * and the setters replace them with whatever list the caller passes.
 */
package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.bo.BaseBO;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProjectBO extends BaseBO {
	private static final long serialVersionUID = 7541241313756007851L;

	/**
	 * 列表：成员
	 */
	public static final String ASSISTANT = "assistant";//协助人员
	/**
	 * These string keys are not read anywhere in this class; the role lists below are separate
	 * fields.
	 */
	public static final String CHARGE    = "charge";   //项目经理
	public static final String MEMBER    = "member";   //项目相关人员
	public static final String INTERFIX  = "interfix"; //项目特别关注人员

	/**
	 * 项目状态定义
	 */
	public static final Byte STATE_BEGIN  = 0; // 未开始
	public static final Byte STATE_OPTION = 1; // 进行中
	public static final Byte STATE_CLOSE  = 2; // 已结束
	public static final Byte STATE_STOP   = 3; // 暂停
	public static final Byte STATE_DELETE = 4; // 删除
	/**
	 * STATE_CREATE is the only negative state, so it falls below STATE_CLOSE and isValid treats a
	 * newly created project as valid.
	 */
	public static final Byte STATE_CREATE = -1; // 新建

	/**
	 * 公开/关闭状态
	 */
	public static final Byte STATE_POUBLIC = 0;	//公开
	/**
	 * publicState is an int field, so it holds these Byte values after unboxing; nothing here
	 * checks that it is 0 or 1.
	 */
	public static final Byte STATE_CLOSED  = 1; //关闭

	/**
	 * 项目主键id
	 */
	private Long id;
	/**
	 * 公开、关闭状态
	 */
	private int publicState;
	/**
	 * 项目所属部门ID
	 */
	private long department;
	/**
	 * 项目类型名称
	 */
	private String projectTypeName;
	/**
	 * 项目类型ID
	 */
	private long projectTypeId;
	/**
	 * 项目名称
	 */
	private String projectName;
	/**
	 * 项目创建人ID
	 */
	private long projectCreator;
	/**
	 * 项目管理人ID
	 */
	@Deprecated
	private long projectManager;
	/**
	 * Only its own getter and setter touch this string; getMemberObjList and getAllProjectMembers
	 * ignore it and the deprecated projectManager.
	 */
	private String managers;
	/**
	 * 预计开始时间
	 */
	private Date beginTime;
	/**
	 * 预计结束时间
	 */
	private Date closeTime;
	/**
	 * 项目状态
	 */
	private int projectState;
	/**
	 * 项目描述
	 */
	private String projectDesc;
	/**
	 * 所属领域
	 */
	private long domainId;
	/**
	 * 当前阶段ID
	 */
	private long phaseId;
	/**
	 * 进度
	 */
	private Float projectProcess = 0F;
	/**
	 * 项目模板
	 */
	private String templates;
	/**
	 * 项目编号
	 */
	private String projectNumber;
	/**
	 * 项目背景
	 */
	private String backGround;

	/**
	 * 展现字段（项目状态，项目经理）
	 */
	private String projectStateDisplay;
	/**
	 * The display strings are never derived here; they stay null until something calls their
	 * setters.
	 */
	private String projectManagerDisplay;
	private String projectProcessDisplay;
	/**
	 * 项目负责人
	 */
	private List<Long> principalList = new ArrayList<Long>();
	/**
	 * 协助人员
	 */
	private List<Long> assistantList = new ArrayList<Long>();
	/**
	 * 项目经理
	 */
	private List<Long> chargeList = new ArrayList<Long>();
	/**
	 * 项目相关人员
	 */
	private List<Long> memberList = new ArrayList<Long>();
	/**
	 * 特别关注人员
	 */
	private List<Long> interfixList = new ArrayList<Long>();

	//前端展示
	private String canView = "yes";

	/**
	 * Builds one row per ID, with no de-duplication, so a person listed as both charge and member
	 * yields two rows with types 1 and 2. Three principals and one interfix give four rows,
	 * principals first.
	 */
	public List<ProjectMemberInfoBO> getMemberObjList(){
		List<ProjectMemberInfoBO> memberInfoBOs = new ArrayList<ProjectMemberInfoBO>();
		// principalList maps to memberType_manager (0), while chargeList maps to memberType_charge
		// (1). Swapping these would change the stored role codes.
		memberInfoBOs.addAll(getMemberInfoBOs(principalList, ProjectMemberInfoBO.memberType_manager));
		memberInfoBOs.addAll(getMemberInfoBOs(assistantList, ProjectMemberInfoBO.memberType_assistant));
		memberInfoBOs.addAll(getMemberInfoBOs(chargeList, ProjectMemberInfoBO.memberType_charge));
		memberInfoBOs.addAll(getMemberInfoBOs(memberList, ProjectMemberInfoBO.memberType_member));
		memberInfoBOs.addAll(getMemberInfoBOs(interfixList, ProjectMemberInfoBO.memberType_interfix));
		return memberInfoBOs;
	}

	/**
	 * The Byte type constants reach the int parameter by unboxing and widening. The returned list
	 * is always new and non-null, even when members is empty.
	 */
	private List<ProjectMemberInfoBO> getMemberInfoBOs(List<Long> members, int type) {
		List<ProjectMemberInfoBO> list = new ArrayList<ProjectMemberInfoBO>();
		// CollectionUtils.isNotEmpty is null-safe, so a list set to null through its setter yields
		// no rows instead of failing.
		if (CollectionUtils.isNotEmpty(members)) {
			ProjectMemberInfoBO infoBO;
			for (Long member : members) {
				infoBO = new ProjectMemberInfoBO();
				infoBO.setMemberId(member);
				// id is a Long but setProjectId takes a long. If id is still null while any list
				// has entries, unboxing throws a NullPointerException, so id must be set before
				// calling.
				infoBO.setProjectId(id);
				infoBO.setMemberType(type);
				list.add(infoBO);
			}
		}
		return list;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getPublicState() {
		return publicState;
	}

	public void setPublicState(int publicState) {
		this.publicState = publicState;
	}

	public long getDepartment() {
		return department;
	}

	public void setDepartment(long department) {
		this.department = department;
	}

	public String getProjectTypeName() {
		return projectTypeName;
	}

	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}

	public long getProjectTypeId() {
		return projectTypeId;
	}

	public void setProjectTypeId(long projectTypeId) {
		this.projectTypeId = projectTypeId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public long getProjectCreator() {
		return projectCreator;
	}

	public void setProjectCreator(long projectCreator) {
		this.projectCreator = projectCreator;
	}

	public long getProjectManager() {
		return projectManager;
	}

	public void setProjectManager(long projectManager) {
		this.projectManager = projectManager;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}

	public int getProjectState() {
		return projectState;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}

	public String getProjectDesc() {
		return projectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}

	public long getDomainId() {
		return domainId;
	}

	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	public long getPhaseId() {
		return phaseId;
	}

	public void setPhaseId(long phaseId) {
		this.phaseId = phaseId;
	}

	public Float getProjectProcess() {
		return projectProcess;
	}

	public void setProjectProcess(Float projectProcess) {
		this.projectProcess = projectProcess;
	}

	public String getTemplates() {
		return templates;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	public String getProjectNumber() {
		return projectNumber;
	}

	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public boolean isFinish() {
		// The literal 2 equals STATE_CLOSE. Stopped (3) and deleted (4) projects are not counted
		// as finished, unlike in isValid.
		return projectState == 2;
	}

	public List<Long> getPrincipalList() {
		return principalList;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it show up in
	 * getMemberObjList and getAllProjectMembers.
	 */
	public void setPrincipalList(List<Long> principalList) {
		this.principalList = principalList;
	}

	public List<Long> getAssistantList() {
		return assistantList;
	}

	public void setAssistantList(List<Long> assistantList) {
		this.assistantList = assistantList;
	}

	public List<Long> getChargeList() {
		return chargeList;
	}

	public void setChargeList(List<Long> chargeList) {
		this.chargeList = chargeList;
	}

	public List<Long> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<Long> memberList) {
		this.memberList = memberList;
	}

	public List<Long> getInterfixList() {
		return interfixList;
	}

	public void setInterfixList(List<Long> interfixList) {
		this.interfixList = interfixList;
	}

	/**
	 * Concatenates the five lists in the same order as getMemberObjList and keeps duplicates. If
	 * the same ID is in principalList and memberList, it appears twice.
	 */
	public List<Long> getAllProjectMembers() {
		List<Long> allProjectMembers = new ArrayList<Long>();
		if (Strings.isNotEmpty(this.principalList)) {
			allProjectMembers.addAll(this.principalList);
		}
		if (Strings.isNotEmpty(this.assistantList)) {
			allProjectMembers.addAll(this.assistantList);
		}
		if (Strings.isNotEmpty(this.chargeList)) {
			allProjectMembers.addAll(this.chargeList);
		}
		if (Strings.isNotEmpty(this.memberList)) {
			allProjectMembers.addAll(this.memberList);
		}
		if (Strings.isNotEmpty(this.interfixList)) {
			allProjectMembers.addAll(this.interfixList);
		}
		return allProjectMembers;
	}

	public String getCanView() {
		return canView;
	}

	public void setCanView(String canView) {
		this.canView = canView;
	}

	public String getProjectStateDisplay() {
		return projectStateDisplay;
	}

	public void setProjectStateDisplay(String projectStateDisplay) {
		this.projectStateDisplay = projectStateDisplay;
	}

	public String getProjectManagerDisplay() {
		return projectManagerDisplay;
	}

	public void setProjectManagerDisplay(String projectManagerDisplay) {
		this.projectManagerDisplay = projectManagerDisplay;
	}

	public String getProjectProcessDisplay() {
		return projectProcessDisplay;
	}

	public void setProjectProcessDisplay(String projectProcessDisplay) {
		this.projectProcessDisplay = projectProcessDisplay;
	}

	public boolean isValid(){
		// The Byte constant is unboxed to 2, so states -1, 0 and 1 are valid, and 2, 3 and 4 are
		// not.
		return  projectState < ProjectBO.STATE_CLOSE ;
	}

	public String getManagers() {
		return managers;
	}

	public void setManagers(String managers) {
		this.managers = managers;
	}
}
