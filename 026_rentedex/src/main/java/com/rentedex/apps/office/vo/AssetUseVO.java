package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetAuditPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公设备申请的展示对象：申请单与所申请的设备
 */
public class AssetUseVO {

	private AssetApplyPO apply;
	private AssetInfoPO info;
	private List<AssetAuditPO> auditList;
	private List<AssetHandleLogPO> handleLogs;
	private Map<String, Object> workFlow = new HashMap<String, Object>();
	private String assetTypeName;
	private Long affairId;
	private Integer isAudit;
	private boolean admin;
	/** 领出时间与领出数量（我的设备） */
	private Date handleTime;
	private Integer handleAmount;
	/** 已归还数量 */
	private Long hasAmount;

	public AssetUseVO(AssetApplyPO apply, AssetInfoPO info) {
		this.apply = apply;
		this.info = info;
	}

	public AssetUseVO(AssetApplyPO apply, AssetInfoPO info, Date handleTime, Integer handleAmount) {
		this(apply, info);
		this.handleTime = handleTime;
		this.handleAmount = handleAmount;
	}

	public AssetUseVO(AssetApplyPO apply, AssetInfoPO info, List<AssetAuditPO> auditList) {
		this(apply, info);
		this.auditList = auditList;
	}

	/** 由查询行（申请单，设备）生成，设备类型名取自类型枚举 */
	public static List<AssetUseVO> valueOf(List<Object[]> rows, Map<String, String> assetTypes) {
		List<AssetUseVO> vos = new ArrayList<AssetUseVO>();
		for (Object[] row : rows) {
			AssetUseVO vo = new AssetUseVO((AssetApplyPO) row[0], (AssetInfoPO) row[1]);
			vo.setAssetTypeName(assetTypes.get(vo.getAssetType()));
			vos.add(vo);
		}
		return vos;
	}

	/** 审批意见，每条一行：【态度】意见 审批人（代理人） 时间 */
	public String getAuditContent() {
		StringBuilder sb = new StringBuilder();
		if (auditList != null) {
			String[] agree2disAgree = { ResourceUtil.getString("office.asset.assetAuditEdit.pty.js"),
					ResourceUtil.getString("office.disagree.js") };
			for (AssetAuditPO po : auditList) {
				Integer attitude = po.getAuditAttitude() == null ? 0 : po.getAuditAttitude();
				sb.append("【").append(agree2disAgree[attitude]).append("】").append(" ");
				if (Strings.isNotBlank(po.getAuditOpinion())) {
					sb.append(Strings.toHTML(po.getAuditOpinion())).append(" ");
				}
				sb.append(Functions.showMemberName(po.getMemberId()));
				if (po.getAgentId() != null) {
					sb.append("（").append(ResourceUtil.getString("office.asset.agent.cause"))
							.append(Functions.showMemberName(po.getAgentId())).append(ResourceUtil.getString("office.asset.agent")).append("）");
				}
				sb.append(" ").append(DateUtil.formatDateTime(po.getAuditDate())).append("\n");
			}
		}
		return sb.toString();
	}

	/** 待办的状态：已审批或待审批 */
	public String getWorkFlowState() {
		return Integer.valueOf(1).equals(isAudit) ? AssetApplyState.pended.getDesc() : AssetApplyState.pending.getDesc();
	}

	public Map<String, Object> getWorkFlow() {
		return workFlow;
	}

	public void addWorkFlowItem(String key, Object value) {
		workFlow.put(key, value);
	}

	public Long getId() {
		return apply.getId();
	}

	public Long getApplyUser() {
		return apply.getApplyUser();
	}

	public String getApplyUserName() {
		return Functions.showMemberName(apply.getApplyUser());
	}

	public Long getApplyDept() {
		return apply.getApplyDept();
	}

	public String getApplyDeptName() {
		return apply.getApplyDept() == null ? "" : Functions.showOrgEntities(apply.getApplyDept().toString(), "Department", "、");
	}

	public Date getUseStartTime() {
		return apply.getUseStartTime();
	}

	public Date getUseEndTime() {
		return apply.getUseEndTime();
	}

	public Boolean getIsOften() {
		return apply.getIsOften();
	}

	public String getApplyDesc() {
		return apply.getApplyDesc();
	}

	public String getApplyDescToHtml() {
		return Strings.toHTML(apply.getApplyDesc());
	}

	public Integer getApplyAmount() {
		return apply.getApplyAmount();
	}

	public Integer getState() {
		return apply.getState();
	}

	public String getStateName() {
		for (AssetApplyState state : AssetApplyState.values()) {
			if (state.value.equals(apply.getState())) {
				return state.getText();
			}
		}
		return "";
	}

	public Long getProcessId() {
		return apply.getProcessId();
	}

	public Long getCaseId() {
		return apply.getCaseId();
	}

	public Long getAssetInfoId() {
		return apply.getAssetInfoId();
	}

	public String getAssetNum() {
		return info == null ? "" : info.getAssetNum();
	}

	public String getAssetType() {
		return info == null ? "" : info.getAssetType();
	}

	public String getAssetName() {
		return info == null ? "" : info.getAssetName();
	}

	public String getAssetBrand() {
		return info == null ? "" : info.getAssetBrand();
	}

	public String getAssetModel() {
		return info == null ? "" : info.getAssetModel();
	}

	public String getAssetDesc() {
		return info == null ? "" : info.getAssetDesc();
	}

	public Integer getCurrentCount() {
		return info == null ? null : info.getCurrentCount();
	}

	public String getAssetTypeName() {
		return assetTypeName;
	}

	public void setAssetTypeName(String assetTypeName) {
		this.assetTypeName = assetTypeName;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public Integer getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(Integer isAudit) {
		this.isAudit = isAudit;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public List<AssetHandleLogPO> getHandleLogs() {
		return handleLogs;
	}

	public void setHandleLogs(List<AssetHandleLogPO> handleLogs) {
		this.handleLogs = handleLogs;
	}

	public Date getHandleTime() {
		return handleTime;
	}

	public Integer getHandleAmount() {
		return handleAmount;
	}

	public Long getHasAmount() {
		return hasAmount;
	}

	public void setHasAmount(Long hasAmount) {
		this.hasAmount = hasAmount;
	}
}
