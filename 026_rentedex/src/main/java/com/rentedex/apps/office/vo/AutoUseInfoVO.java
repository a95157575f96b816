/*
 * Wraps one vehicle-use application record. It can also hold the assigned vehicle, the driver and
 * the audit list, and it exposes the application's fields along with display-ready strings. Most
 * getters delegate straight to the apply record, so apply must be non-null for them. The derived
 * getters format dates, resolve member and department names through Functions, look up the state
 * description, and turn missing fees into 0.0. After construction the caller sets the work item id
 * and the admin and audit-done flags. getWorkFlowState reads only the audit-done flag, while getV
 * and getV0 digest the record id and the workflow's affairId entry.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoAuditPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AutoUseInfoVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 车辆申请函信息
	 */
	private AutoApplyPO apply;
	
	/**
	 * 车辆申请函意见表信息
	 */
	private List<AutoAuditPO> auditList;
	
	
	/**
	 * 车辆管理
	 */
	private AutoInfoPO autoInfo;
	
	/**
	 * Empty fallback returned by the string getters when the source value or wrapped object is
	 * missing; getAuditContent uses its own local of the same name instead.
	 */
	private static final String blank = "";
	
	/**
	 * Optional driver record, set by the three-argument constructor or setDriver;
	 * getApplyDriverName and isAutoDriver both treat null as having no driver.
	 */
	private AutoDriverPO driver;
	
	/**
	 * Leaves auditList and driver null, so getAuditContent returns its fallback and the driver
	 * getters return blank or false.
	 */
	public AutoUseInfoVO(AutoApplyPO apply,AutoInfoPO autoInfo){
		this.apply = apply;
		this.autoInfo = autoInfo;
	}
	
	/**
	 * Leaves autoInfo null, so getAutoNum, getApplyAutoIdName and getAveFuelCost fall back to
	 * blank or 0.0 until setAutoInfo is called.
	 */
	public AutoUseInfoVO(AutoApplyPO apply,List<AutoAuditPO> auditList){
		this.apply = apply;
		this.auditList = auditList;
	}
	
	
	public AutoUseInfoVO(AutoApplyPO apply,AutoInfoPO autoInfo,AutoDriverPO driver){
		this.apply = apply;
		this.autoInfo = autoInfo;
		this.driver = driver;
	}

	/**
	 * Builds one line per audit entry, in list order, each ending with a newline: the bracketed
	 * attitude label, the opinion if it has non-whitespace text, the auditor name with an optional
	 * agent note, then the audit date-time; an entry with attitude 1, opinion "ok" and no agent
	 * gives 【second label】 ok <name> <date-time>.
	 */
	public String getAuditContent(){
		// Index 0 and index 1 of this array are the labels chosen by getAuditAttitude, so that
		// value must be non-null and either 0 or 1.
		String []agree2disAgree = {ResourceUtil.getString("office.asset.assetAuditEdit.pty.js"),
    			ResourceUtil.getString("office.disagree.js")}; 
		// This local shadows the static field, so it is the single-space separator between parts
		// and also the value returned when auditList is null.
		String blank = " ";
		
		StringBuilder sb = new StringBuilder();
		
		if(auditList != null){
			for(AutoAuditPO po:auditList){
				sb.append("【").append(agree2disAgree[po.getAuditAttitude()]).append("】").append(blank);
				// Whitespace-only opinions are skipped, so they add no empty segment and no extra
				// space.
				if(po.getAuditOpinion() != null && po.getAuditOpinion().trim().length() != 0){
					sb.append(Strings.toHTML(po.getAuditOpinion())).append(blank);
				}
				StringBuilder agent = new StringBuilder();
				
				// When an agent audited on the member's behalf, a parenthesised note naming the
				// agent follows the member's name; otherwise agent stays empty and adds nothing.
				if(po.getAgentId() != null){
					agent.append("（"+ResourceUtil.getString("office.asset.agent.cause"))
						 .append(Functions.showMemberName(po.getAgentId()))
						 .append(ResourceUtil.getString("office.asset.agent")+"）");
				}
				
				sb.append(Functions.showMemberName(po.getMemberId())).append(agent.toString()).append(blank);
				sb.append(DateUtil.formatDateTime(po.getAuditDate())).append("\n");
			}
			
			return sb.toString();
		}
		
		
		return blank;
	}
	
	
	public Long getStartMemberId(){
		return apply.getStartMemberId();
	}
	

	public String getStartMemberIdName(){
		// Resolves the starter's id to a display name and passes it through Strings.toHTML before
		// returning.
		return Strings.toHTML(com.rentedex.ctp.common.taglibs.functions.Functions.showMemberName(apply.getStartMemberId()));
	}
	

	public Long getStartDepartmentId(){
		return apply.getStartDepartmentId();
	}
	
	public Long getStarAccountId(){
		return apply.getStarAccountId();
	}
	
	/**
	 * Returns the creation time formatted with formatDateTime, or an empty string when the record
	 * has no creation date.
	 */
	public String getCreateDate(){
		if(apply.getCreateDate() != null){
			return DateUtil.formatDateTime(apply.getCreateDate());
		}
		return "";
	}
	
	
	public String getAutoNum(){
		if(autoInfo != null){
			return autoInfo.getAutoNum();
		}
		
		return blank;
	}
	
	
	public void setAutoInfo(AutoInfoPO autoInfo) {
		this.autoInfo = autoInfo;
	}

	
	/**
	 * 获取车辆使用申请状态
	 */
	public Integer getState() {
		
		return apply.getState();
	}
	
	public String getStateName(){
		// A null state is looked up as 0, so a record without a state still maps to an
		// AutoApplyState entry, whose description is returned.
		AutoApplyState state = OfficeEnumFactory.valueOf(apply.getState() == null ? 0 : apply.getState(), AutoApplyState.class);
		
		return state.getDesc();
	}
	
	public Long getApplyUser() {
		return apply.getApplyUser();
	}
	
	public String getApplyUserName(){
		if(apply.getApplyUser() != null){
			return Functions.showMemberName(apply.getApplyUser());
		}
		return blank;
	}
	
	
	
	public Date getApplyDate() {
		return apply.getApplyDate();
	}
	
	
	/**
     * 申请人所在部门
     */
	public Long getApplyDept() {
		return apply.getApplyDept();
	}
	
	public String getApplyDeptName(){
		if(apply.getApplyDept() != null){
			// The single department id is converted to a string and resolved as a Department
			// entity, with 、 as the separator.
			return Functions.showOrgEntities(apply.getApplyDept().toString(), "Department","、");
		}
		
		return blank;
	}
	
	/**
	 * 申请人电话
	 */
	public String getApplyUserPhone() {
		return apply.getApplyUserPhone();
	}
	
	
	/**
	 * 用车事由
	 */
	public String getApplyOrigin() {
		return apply.getApplyOrigin();
	}

	
	/**
	 * 乘车人员
	 */
	public String getPassenger() {
		return apply.getPassenger();
	}
	
	/**
	 * 流程id
	 */
	public Long getProcessId() {
		return apply.getProcessId();
	}
	
	public String getPassengerName(){
		// The whole passenger field is handed to showOrgEntities and joined with 、; a null or
		// blank field returns the fallback without a lookup.
		if(Strings.isNotBlank(apply.getPassenger())){
			return Functions.showOrgEntities(apply.getPassenger(), "、");
		}
		
		return blank;
	}
	
	/**
	 * 乘车人数
	 */
	public Integer getPassengerNum() {
		return apply.getPassengerNum();
	}
	
	
	/**
	 * 申请用车时间
	 */
	public Date getApplyOuttime() {
		return apply.getApplyOuttime();
	}
	
	public String getApplyOuttimeStr(){
		// Formats to the minute with the pattern yyyy-MM-dd HH:mm, dropping seconds, unlike
		// getCreateDate which uses formatDateTime.
		return apply.getApplyOuttime() != null ? DateUtil.format(apply.getApplyOuttime(),"yyyy-MM-dd HH:mm") : blank;
	}
	
	
	/**
	 * 申请返回时间
	 */
	public Date getApplyBacktime() {
		return apply.getApplyBacktime();
	}
	
	
	/**
	 * 用车出发地
	 */
	public String getApplyDep() {
		return apply.getApplyDep();
	}
	
	/**
	 * 用车目的地
	 */
	public String getApplyDes() {
		return apply.getApplyDes();
	}
	
	/**
	 * 备注
	 */
	public String getApplyMemo() {
		return apply.getApplyMemo();
	}
	
	/**
	 * 行车线路类型
	 */
	public String getApplyDepartType() {
		return apply.getApplyDepartType();
	}
	
	
	/**
	 * 指定车辆id
	 */
	public Long getApplyAutoId() {
		return apply.getApplyAutoId();
	}
	
	/**
	 * 指定车辆名称
	 */
	public String getApplyAutoIdName(){
		// Reads the number of the attached autoInfo, exactly as getAutoNum does, rather than
		// looking up getApplyAutoId, so it stays blank until autoInfo is set.
		if(autoInfo != null){
			return autoInfo.getAutoNum();
		}
		return blank;
	}
	
	
	/**
	 * 是否自驾
	 */
	public Boolean getSelfDriving() {
		return apply.getSelfDriving();
	}
	
	/**
	 * 手机短信 通知乘车人员
	 */
	public Integer getMsgToPassenger() {
		return apply.getMsgToPassenger();
	}
	
	/**
	 * 是否通知司机
	 */
	public Integer getMsgToDriver() {
		return apply.getMsgToDriver();
	}
	
	/**
	 * 司机id
	 */
	public Long getApplyDriver() {
		return apply.getApplyDriver();
	}
	
	/**
	 * 申请驾驶名称
	 */
	public String getApplyDriverName(){
		// A custom driver returns its stored name and a system driver is resolved from its member
		// id; a driver of any other type, or no driver, gives the blank fallback.
		if(driver != null){
			Integer driverType = driver.getMemberType();
			if(AutoConstants.DriverType.custom.value.equals(driverType)){
				return driver.getMemberName();
			}else if(AutoConstants.DriverType.system.value.equals(driverType)){
				return Functions.showMemberName(driver.getMemberId());
			}
		}
		
		return blank;
	}
	
	
	/**
	 * 驾驶人联系电话
	 */
	public String getApplyDriverPhone() {
		return apply.getApplyDriverPhone();
	}
	
	/**
	 * 派车意见
	 */
	public String getDispatchOpinion() {
		return apply.getDispatchOpinion();
	}
	
	/**
	 * 实际出发时间
	 */
	public Date getRealOuttime() {
		return apply.getRealOuttime();
	}
	
	/**
	 * 当前时间
	 */
	public Date getNowTime() {
		// Creates a new Date on every call, so repeated reads during one rendering can differ.
		return new Date();
	}
	
	
	/**
	 * 实际返回时间
	 */
	public Date getRealBacktime() {
		return apply.getRealBacktime();
	}
	
	public String getRealBacktimeStr(){
		return apply.getRealBacktime() != null ? DateUtil.format(apply.getRealBacktime(),"yyyy-MM-dd HH:mm") : blank;
	}
	
	/**
	 * 出车时公里数
	 */
	public Integer getOutmileage() {
		return apply.getOutmileage();
	}
	
	/**
	 * 返回时公里数
	 */
	public Integer getBackMileage() {
		return apply.getBackMileage();
	}
	
	/**
	 * 行驶公里数
	 */
	public Integer getTravelMileage() {
		return apply.getTravelMileage();
	}
	
	/**
	 * 燃油价格
	 */
	public Double getFuelPrice() {
		// A missing fuel price reads as 0.0, and each fee getter below follows the same rule, so
		// callers always receive a number.
		return apply.getFuelPrice() == null ? 0.0 : apply.getFuelPrice();
	}
	
	/**
	 * 过路过桥费
	 */
	public Double getRoadPrice() {
		return apply.getRoadPrice()== null ? 0.0 : apply.getRoadPrice();
	}
	
	/**
	 * 停车费
	 */
	public Double getParkingFee() {
		return apply.getParkingFee() == null ? 0.0 : apply.getParkingFee();
	}
	
	/**
	 * 刷卡费
	 */
	public Double getCardFee() {
		return apply.getCardFee() == null ? 0.0 : apply.getCardFee();
	}
	
	/**
	 * 现金支付
	 */
	public Double getCashFee() {
		return apply.getCashFee() == null ? 0.0 : apply.getCashFee();
	}
	
	/**
	 * 洗车费
	 */
	public Double getWashesFee() {
		return apply.getWashesFee() == null ? 0.0 : apply.getWashesFee();
	}
	
	/**
	 * 其他费用
	 */
	public Double getOtherFee() {
		return apply.getOtherFee() == null ? 0.0 : apply.getOtherFee();
	}


	public void setDriver(AutoDriverPO driver) {
		this.driver = driver;
	}
	
	
	/**
	 * Set by the caller after construction; nothing in this class derives it from apply.
	 */
	private Long workItemId;




	public Long getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(Long workItemId) {
		this.workItemId = workItemId;
	}
	
	public Long getId() {
		return apply.getId();
	}
	
	public Map<String, Object> getWorkFlow(){
		return apply.getWorkFlow();
	}
	
	public void addWorkFlowItem(String k, Object v){
		apply.addWorkFlowItem(k, v);
	}
	
	public String getBackMemo(){
		return apply.getBackMemo();
	}
	
	/**
	 * Both flags start false and change only through their setters; isAuditDone alone decides
	 * getWorkFlowState.
	 */
	private boolean isAdmin;
	
	private boolean isAuditDone;

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}


	public boolean isAuditDone() {
		return isAuditDone;
	}

	public void setAuditDone(boolean isAuditDone) {
		this.isAuditDone = isAuditDone;
	}
	
	public Double getAveFuelCost(){
		// Falls back to 0.0 when no vehicle is attached or the vehicle has no average fuel cost.
		if(autoInfo != null && autoInfo.getAveFuelCost() != null){
			return autoInfo.getAveFuelCost();
		}
		
		return 0.0;
	}
	
	
	/**
	 * 当前用户是否是该车辆的驾驶员
	 */
	public boolean isAutoDriver(){
		// False when there is no driver or it has no member id; otherwise compares that id with
		// the current user's id.
		if(driver != null && driver.getMemberId() != null){
			return AppContext.currentUserId() == driver.getMemberId();
		}
		
		return false;
	}
	
	public String getV(){
		// Digest of the application id, or of 0 when the apply or its id is absent.
		if(apply != null && apply.getId() != null){
			return SecurityHelper.func_digest(apply.getId());
		}
		
		return SecurityHelper.func_digest(0);
	}

	public String getV0(){
		// Digests the workflow map's affairId entry, or 0 when that entry is null.
		if(getWorkFlow().get("affairId") != null){
			return SecurityHelper.func_digest(getWorkFlow().get("affairId"));
		}
		
		return SecurityHelper.func_digest(0);
	}
	
	public String getWorkFlowState(){
		
		// Returns only the pended or pending description depending on the flag, regardless of the
		// state stored on apply.
		if (isAuditDone) {
			return AutoApplyState.pended.getDesc();
		}
		
 		return AutoApplyState.pending.getDesc();
	}
}
