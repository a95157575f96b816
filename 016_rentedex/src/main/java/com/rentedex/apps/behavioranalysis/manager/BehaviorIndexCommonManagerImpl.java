/*
 * Builds the ranking tables and score maps for the behavior-analysis tabs. Each table method makes
 * the header rows from the template and turns the query condition into a params map. It then fills
 * the rows from the BehaviorIndexManager queries it inherits. The same params map is handed down
 * through each call, so each query reads and overwrites the keys left by the one before. The
 * member tables put the total row first, followed by one page of member rows, and set the total
 * and page count. The map methods query the template's DAO directly and use only the first
 * returned row.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptData;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.behavioranalysis.utils.BehaviorTableParam;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 排名统计
 */
public class BehaviorIndexCommonManagerImpl extends BehaviorIndexManager implements BehaviorIndexCommonManager {
	/**
	 * Organization service passed into the inherited queries, which use it to list child
	 * departments; it is set only through setOrgManager, so it must be injected before any table
	 * method runs.
	 */
	private OrgManager orgManager;
	/**
	 * 获取单位排行数据(包括单位总数、一级子部门)
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return json表格格式
	 */
	@Override
	public RptData findAccountIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		RptData rptData = new RptData();
		// Header rows come from the template's heads, end, columns and order, together with the
		// condition, so the header lines up with the same columns later used to lay out each data
		// row.
		List<List<RptHeadCell>> rptHeadList = BehavioranalysisUtil.getHeadRow(tableParam.getHeads(), tableParam.getEnd(), tableParam.getColumns(), tableParam.getOrder(), wfParam);
		rptData.setHeadRowList(rptHeadList);
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// The account total query runs first and writes orgId (the account id) and orgType into
		// params; the department query after it reuses and overwrites that same map, and the total
		// rows come before the one-level department rows in the result.
		result.addAll(super.findAccountTotalIndex(wfParam, params, tableParam.getBehaviorIndexDao(), tableParam.getOrgType()));
		result.addAll(super.findAccountDepartmentIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params));
		// Each result map becomes one row of cells laid out by the template columns; when both
		// queries return nothing the table holds only the header rows.
		for (Map<String, Object> m : result) {
			rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), m));
		}
		return rptData;
	}

	/**
	 * 获取部门排行数据(包括总数、子部门)，Tab页[部门排名]
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return json表格格式
	 */
	@Override
	public RptData findDepartmentIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		RptData rptData = new RptData();
		List<List<RptHeadCell>> rptHeadList = BehavioranalysisUtil.getHeadRow(tableParam.getHeads(), tableParam.getEnd(), tableParam.getColumns(), tableParam.getOrder(), wfParam);
		rptData.setHeadRowList(rptHeadList);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		// 部门总数据
		result.addAll(super.findDepartmentTotalIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params , tableParam.getOrgType()));
		// 子部门数据
		result.addAll(super.findDepartmentIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params));
		// Rows keep the query order: the department total rows first, then the child-department
		// rows.
		for (Map<String, Object> m : result) {
			rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), m));
		}
		return rptData;
	}

	/**
	 * 获取部门成员排行数据(包括总数、部门内)，Tab页[部门成员排名]
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return json表格格式
	 */
	@Override
	public RptData findDepartmentMemberIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		RptData rptData = new RptData();
		List<List<RptHeadCell>> rptHeadList = BehavioranalysisUtil.getHeadRow(tableParam.getHeads(), tableParam.getEnd(), tableParam.getColumns(), tableParam.getOrder(), wfParam);
		rptData.setHeadRowList(rptHeadList);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);

		// The total row for the selected org and all its child departments is added first, ahead
		// of the paged member rows; only the first returned row is used.
		List<Map<String, Object>> l = super.findCommonMemberTotalIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params, tableParam.getOrgType());
		rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), l.get(0)));
		// Runs after the total query, so params still carries the id list and departmentId that
		// query stored; this call only switches orgType to member.
		FlipInfo fi = super.findCommonMemberIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params);
		int total = fi.getTotal(), size = fi.getSize();
		rptData.setTotal(total);
		// The page count is total divided by page size, rounded up: total 25 with size 10 gives 25
		// / 10 + 1 = 3 pages, while total 20 gives exactly 2.
		rptData.setPage(total % size == 0 ? total / size : total / size + 1);
		result.addAll(fi.getData());
		for (Map<String, Object> m : result) {
			// The first template column holds the member name; it is rewritten in the map as
			// name(department), for example A with department_name Sales becomes A(Sales), before
			// the cells are built from that map.
			String orgName = m.get(tableParam.getColumns()[0].getKey()).toString();
			m.put(tableParam.getColumns()[0].getKey(), orgName + "(" + ParamUtil.getString(m, "department_name") + ")");
			rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), m));
		}
		return rptData;
	}

	/**
	 * 获取单位成员排行数据(包括总数、单位内)，Tab页[单位成员排名]
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return json表格格式
	 */
	@Override
	public RptData findAccountMemberIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		RptData rptData = new RptData();
		List<List<RptHeadCell>> rptHeadList = BehavioranalysisUtil.getHeadRow(tableParam.getHeads(), tableParam.getEnd(), tableParam.getColumns(), tableParam.getOrder(), wfParam);
		rptData.setHeadRowList(rptHeadList);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		List<Map<String, Object>> l = super.findCommonMemberTotalIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params, tableParam.getOrgType());
		rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), l.get(0)));
		// Member page query; as in the department tab, it runs on the params left behind by the
		// total query.
		FlipInfo fi = super.findCommonMemberIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params);
		result.addAll(fi.getData());
		int total = fi.getTotal(), size = fi.getSize();
		rptData.setTotal(total);
		rptData.setPage(total % size == 0 ? total / size : total / size + 1);
		for (Map<String, Object> m : result) {
			// Unlike the department tab, the cells are built from the unchanged map and only the
			// first cell's display text gets the name(department) form, so the map value under the
			// first column key stays as returned.
			List<RptCell> cellList = BehavioranalysisUtil.getDataRows(tableParam.getColumns(), m);
			String orgName = m.get(tableParam.getColumns()[0].getKey()).toString();
			cellList.get(0).setDisplay(orgName + "(" + ParamUtil.getString(m, "department_name") + ")");
			rptData.addRow(cellList);
		}
		return rptData;
	}

	/**
	 * 获取单位重名成员排名数据(包括总数、单位内)，Tab页[单位重名成员排名]
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return json表格格式
	 */
	@Override
	public RptData findAccountDuplicateMemberIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		RptData rptData = new RptData();
		List<List<RptHeadCell>> rptHeadList = BehavioranalysisUtil.getHeadRow(tableParam.getHeads(), tableParam.getEnd(), tableParam.getColumns(), tableParam.getOrder(), wfParam);
		rptData.setHeadRowList(rptHeadList);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		// This tab takes its total row from the account total query, which stores the single
		// account id as orgId, so the member page query after it runs with that id rather than a
		// department id list. The total row is added only when the query returns rows.
		List<Map<String, Object>> l = super.findAccountTotalIndex(wfParam, params, tableParam.getBehaviorIndexDao(), tableParam.getOrgType());
		if (CollectionUtils.isNotEmpty(l))
			rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), l.get(0)));
		FlipInfo fi = super.findCommonMemberIndex(orgManager, tableParam.getBehaviorIndexDao(), wfParam, params);
		int total = fi.getTotal(), size = fi.getSize();
		rptData.setTotal(total);
		rptData.setPage(total % size == 0 ? total / size : total / size + 1);
		result.addAll(fi.getData());
		// Same name(department) rewrite of the first column as in the department member tab.
		for (Map<String, Object> m : result) {
			String orgName = m.get(tableParam.getColumns()[0].getKey()).toString();
			m.put(tableParam.getColumns()[0].getKey(), orgName + "(" + ParamUtil.getString(m, "department_name") + ")");
			rptData.addRow(BehavioranalysisUtil.getDataRows(tableParam.getColumns(), m));
		}
		return rptData;
	}

	/**
	 * 获取成员总数数据
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return 不用map处理
	 */
	@Override
	public Map<String, Object> findMemberAllIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		// Returns the first row of the DAO member query as is; with no rows it returns the
		// immutable empty map, so callers cannot put into the result.
		List<Map<String, Object>> result = tableParam.getBehaviorIndexDao().findMemberIndex(wfParam, params);
		if (CollectionUtils.isNotEmpty(result)) {
			return result.get(0);
		}
		return Collections.emptyMap();
	}

	/**
	 * 获取部门中部门总数据
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return 不用map处理
	 */
	@Override
	public Map<String, Object> findDepartmentAllIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		// Same shape as findMemberAllIndex, but reads the DAO department query.
		List<Map<String, Object>> result = tableParam.getBehaviorIndexDao().findDepartmentIndex(wfParam, params);
		if (CollectionUtils.isNotEmpty(result)) {
			return result.get(0);
		}
		return Collections.emptyMap();
	}

	/**
	 * 获取成员的得分数据（按列格式化）
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param tableParam
	 *            模版参数
	 * @return 成员得分
	 */
	@Override
	public Map<String, Object> findMemberIndex(BahWfParam wfParam, BehaviorTableParam tableParam) throws BusinessException {
		Map<String, Object> params = BehavioranalysisUtil.setParamMap(wfParam);
		List<Map<String, Object>> result = tableParam.getBehaviorIndexDao().findMemberIndex(wfParam, params);
		Map<String, Object> map = new HashMap<String, Object>();
		if (CollectionUtils.isNotEmpty(result)) {
			// Only the first row is read. Each of its entries goes through the column formatter,
			// and an entry for which the formatter returns null is copied unchanged, so no entry
			// is dropped.
			for (Map.Entry<String, Object> entry : result.get(0).entrySet()) {
				Map.Entry<String, String> format = BehavioranalysisUtil.format(tableParam.getColumns(), entry);
				if (format != null) {
					map.put(format.getKey(), format.getValue());
				} else {
					map.put(entry.getKey(), entry.getValue());
				}
			}
		}
		// Unlike findMemberAllIndex, this always returns a new mutable HashMap, which is empty
		// when the query has no rows.
		return map;
	}

	/**
	 * Setter that injects the organization service; until it is called the inherited queries
	 * receive null.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
