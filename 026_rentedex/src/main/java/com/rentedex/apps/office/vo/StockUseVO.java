package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公用品申请的展示对象：申请单、审批意见，以及申请的每件用品及其发放记录
 */
public class StockUseVO {

	private StockApplyPO apply;
	private List<StockAuditPO> auditList;
	/** 申请的用品，与 recordList 按序一一对应 */
	public List<StockInfoVO> infoList = new ArrayList<StockInfoVO>();
	private List<StockGrantRecordPO> recordList = new ArrayList<StockGrantRecordPO>();
	private StockHousePO house;
	private Long affairId;
	private Integer auditState;
	private boolean grantPage;
	private Integer grantState;
	private boolean admin;

	public StockUseVO(StockApplyPO apply) {
		this(apply, null);
	}

	public StockUseVO(StockApplyPO apply, List<StockAuditPO> auditList) {
		this.apply = apply;
		this.auditList = auditList;
	}

	/** 加入一件申请的用品及其发放记录 */
	public void addRecord2Info(StockGrantRecordPO record, StockInfoVO info) {
		recordList.add(record);
		infoList.add(info);
	}

	/** 申请的用品，每件一行：用品信息与申请、发放数量 */
	public List<Map<String, Object>> getRows() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < infoList.size(); i++) {
			StockInfoVO info = infoList.get(i);
			StockGrantRecordPO record = recordList.get(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", record.getId());
			row.put("stockInfoId", info.getId());
			row.put("stockName", info.getStockName());
			row.put("stockModel", info.getStockModel());
			row.put("stockUnit", info.getStockUnit());
			row.put("stockTypeName", info.getStockTypeName());
			row.put("stockHouseName", info.getStockHouseNameTab());
			row.put("stockCount", info.getStockCount());
			row.put("applyAmount", record.getApplyAmount());
			row.put("grantAmount", record.getGrantAmount());
			row.put("grantState", record.getGrantState());
			rows.add(row);
		}
		return rows;
	}

	/** 审批意见，每条一行：【态度】意见 审批人（代理人） 时间 */
	public String getAuditContent() {
		StringBuilder sb = new StringBuilder();
		if (auditList != null) {
			String[] agree2disAgree = { ResourceUtil.getString("office.asset.assetAuditEdit.pty.js"),
					ResourceUtil.getString("office.disagree.js") };
			for (StockAuditPO po : auditList) {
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

	public Date getApplyDate() {
		return apply.getApplyDate();
	}

	public void setApplyDate(Date applyDate) {
		apply.setApplyDate(applyDate);
	}

	public Double getApplyTotal() {
		return apply.getApplyTotal();
	}

	public String getApplyDesc() {
		return apply.getApplyDesc();
	}

	public Integer getState() {
		return apply.getState();
	}

	public Long getStartMemberId() {
		return apply.getStartMemberId();
	}

	public String getGrantOpinion() {
		return apply.getGrantOpinion();
	}

	public Long getProcessId() {
		return apply.getProcessId();
	}

	public Long getCaseId() {
		return apply.getCaseId();
	}

	public Map<String, Object> getWorkFlow() {
		return apply.getWorkFlow();
	}

	public void addWorkFlowItem(String key, Object value) {
		apply.addWorkFlowItem(key, value);
	}

	public StockHousePO getHouse() {
		return house;
	}

	public void setHouse(StockHousePO house) {
		this.house = house;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public Integer getAuditState() {
		return auditState;
	}

	public void setAuditState(Integer auditState) {
		this.auditState = auditState;
	}

	public boolean isGrantPage() {
		return grantPage;
	}

	public void setGrantPage(boolean grantPage) {
		this.grantPage = grantPage;
	}

	public Integer getGrantState() {
		return grantState;
	}

	public void setGrantState(Integer grantState) {
		this.grantState = grantState;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}
}
