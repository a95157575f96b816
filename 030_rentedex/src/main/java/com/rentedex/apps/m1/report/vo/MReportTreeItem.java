package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

/**
 * 报表树节点：报表分类或报表
 */
public class MReportTreeItem extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private Long itemID;
	private String name;
	private Long parentID;
	/** 是否叶子节点 */
	private boolean leaf;
	/** 子节点 */
	private List<MReportTreeItem> reportTreeItems;

	public Long getItemID() {
		return itemID;
	}

	public void setItemID(Long itemID) {
		this.itemID = itemID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getParentID() {
		return parentID;
	}

	public void setParentID(Long parentID) {
		this.parentID = parentID;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public List<MReportTreeItem> getReportTreeItems() {
		return reportTreeItems;
	}

	public void setReportTreeItems(List<MReportTreeItem> reportTreeItems) {
		this.reportTreeItems = reportTreeItems;
	}
}
