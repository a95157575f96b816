package com.rentedex.apps.wfanalysis.bo.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表数据封装类.
 * 
 */

public class RptData {

	/**
	 * 报表头行列数据
	 */
	private List<List<RptHeadCell>> headRowList;

	/**
	 * 报表主体行列数据
	 */
	private List<List<RptCell>> rowList;

	/**
	 * Defaults to true for both constructors; only setHasAddIcon(false) turns it off.
	 */
	private boolean hasAddIcon = true;

	/**
	 * Keeps the given lists themselves, so later addRow and addHeadRow calls append to them.
	 */
	public RptData(List<List<RptHeadCell>> headRowList, List<List<RptCell>> rowList) {
		this.headRowList = headRowList;
		this.rowList = rowList;
	}

	public RptData() {
	}

	/**
	 * 新增表头一行数据.
	 * 
	 * @param rptHeadList
	 *            行头.
	 */
	public void addHeadRow(List<RptHeadCell> rptHeadList) {
		// Lists are created on first add, so a no-arg instance returns null from the getters until
		// then.
		if (null == this.headRowList) {
			this.headRowList = new ArrayList<List<RptHeadCell>>();
		}
		this.headRowList.add(rptHeadList);
	}

	/**
	 * 增加表格一行数据.
	 * 
	 * @param dataRow
	 *            行数据.
	 */
	public void addRow(List<RptCell> dataRow) {
		if (null == this.rowList) {
			this.rowList = new ArrayList<List<RptCell>>();
		}
		this.rowList.add(dataRow);
	}

	public List<List<RptHeadCell>> getHeadRowList() {
		return headRowList;
	}

	public void setHeadRowList(List<List<RptHeadCell>> headRowList) {
		this.headRowList = headRowList;
	}

	public List<List<RptCell>> getRowList() {
		return rowList;
	}

	public void setRowList(List<List<RptCell>> rowList) {
		this.rowList = rowList;
	}

	public boolean isHasAddIcon() {
		return hasAddIcon;
	}

	public void setHasAddIcon(boolean hasAddIcon) {
		this.hasAddIcon = hasAddIcon;
	}

	/**
	 * The rows of the whole report, of which this grid is a page.
	 */
	private int total;

	/**
	 * The number of pages.
	 */
	private int page;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * The kind of organisation, the module and the view (by department or by member) the grid shows.
	 */
	private String orgType;

	private String moduleType;

	private String viewType;

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

}
