/*
 * Builds the workflow node analysis report and its per-template drill-down. findWfNodeAnalysisData
 * fills a result map with up to four independent parts, chosen by substrings of the queryType
 * parameter: header rows, paged body rows, a totals or placeholder row, and chart data. Body and
 * total rows get two extra columns, next to the sort column, that compare its value with the
 * previous period and with the same month a year earlier. The clickable cells carry a JSON
 * conditions map, and findWfNodeAnalysisList reads those keys back to render the drill-down as
 * HTML rows. The DAO and the three managers are injected through setters and must all be set
 * before either public method runs.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants.TemplateRange;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants.wfaQueryType;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.dao.WfNodeAnalysisNodeDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.NodeHeadTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessNodeTable;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.vo.WfChartVO;
import com.rentedex.apps.wfanalysis.vo.WfChartVO.WfChartData;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class WfNodeAnalysisManagerImpl implements WfNodeAnalysisManager {

	/**
	 * Every query in this class goes through this DAO: the paged or unpaged node rows, the single
	 * totals map, and the per-template drill-down rows.
	 */
	private WfNodeAnalysisNodeDao wfNodeAnalysisNodeDao;

	/**
	 * Used only by showOrgShortName to find the account that owns a member, department, level,
	 * post or team.
	 */
	private OrgManager orgManager;//组织模型

	/**
	 * Used only to turn a node policy id into its display name through
	 * WfAnalysisUtils.getNodePolicyName.
	 */
	private PermissionManager permissionManager;//权限数据

	/**
	 * Each row's template is looked up here to get the module type, which forms part of the cache
	 * key for node policy names in convertToRowCells.
	 */
	private TemplateManager templateManager; //模板数据


	public void setWfNodeAnalysisNodeDao(WfNodeAnalysisNodeDao wfNodeAnalysisNodeDao) {
		this.wfNodeAnalysisNodeDao = wfNodeAnalysisNodeDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	@Override
	public Map<String, Object> findWfNodeAnalysisData(FlipInfo fi, User user) throws BusinessException {
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(fi.getParams(), user);
		String queryTypes = ParamUtil.getString(fi.getParams(), "queryType", "");

		Map<String, Object> returnMap = new HashMap<String, Object>();
		// The add icon flag is set on every call, whatever queryType asks for.
		returnMap.put(wfaQueryType.hasAddIcon.name(), true);

		//显示表格头部
		if (queryTypes.indexOf(wfaQueryType.thead.name()) > -1) {
			// The header has two rows: a group row from NodeHeadTable and a column row from
			// ProcessNodeTable. The group cells' column spans must add up to the column count of
			// the second row.
			List<List<RptHeadCell>> thead = new ArrayList<List<RptHeadCell>>();
			List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
			for (NodeHeadTable heade : NodeHeadTable.values()) {
				String text=ResourceUtil.getString(heade.getText());
				if (heade.getKey().equals(NodeHeadTable.nodeUnHandleSituation.getKey())) {
					// The unhandled-situation group title is a MessageFormat pattern, and its two
					// placeholders get the month and the day of the end date of the report's
					// range.
					Date[] rangeDate=WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(), wfaParam.getRptMonth());
					text=MessageFormat.format(text,DateUtil.getMonth(rangeDate[1]), DateUtil.getDay(rangeDate[1]));
				}
				rptHeadRow.add(new RptHeadCell(text, heade.getColumnNum()));
			}
			thead.add(rptHeadRow);

			List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
			for (ProcessNodeTable headCelle : ProcessNodeTable.values()) {
				// mem and tb are skipped here because they are inserted only directly after the
				// sort column, further down.
				if (!ProcessNodeTable.mem.equals(headCelle) && !ProcessNodeTable.tb.equals(headCelle)) {
					RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCelle.getText()), headCelle.getKey(), headCelle.getType());
					boolean isOrder = false;
					if (headCelle.getIsOrder()) {
						String orderKey = wfaParam.getOrderKey();
						String order = wfaParam.getOrderBy();
						rptHeadCell.setIsOrder(headCelle.getIsOrder());

						// An explicit orderKey marks only the matching column and passes its
						// orderBy through. With no orderKey, overHandleNum is marked descending by
						// default.
						if (StringUtils.isNotEmpty(orderKey)) {
							if (headCelle.getKey().equals(orderKey)) {
								rptHeadCell.setOrderBy(order);
								isOrder = true;
							}
						} else if (headCelle == ProcessNodeTable.overHandleNum) { //默认按超时办结排行榜
							isOrder = true;
							rptHeadCell.setOrderBy("desc");
						}
					}
					rptHeadCellRow.add(rptHeadCell);
					// Inserting the two comparison columns widens the second row by 2, so the
					// group above the sort column is widened by 2 to keep both rows aligned. For
					// example, sorting by overHandleRate adds two columns and the group cell at
					// index 2 grows by 2. Columns that have no case in the switch leave fhead
					// null, so no group cell is widened. get(3) requires NodeHeadTable to produce
					// at least four cells.
					if (isOrder && ProcessTableEnums.ProcessNodeTable.isOrderAndMemAndTb(headCelle)) {
						rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(ProcessNodeTable.mem.getText()), ProcessNodeTable.mem.getKey(), ProcessNodeTable.mem.getType()));
						rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(ProcessNodeTable.tb.getText()), ProcessNodeTable.tb.getKey(), ProcessNodeTable.tb.getType()));
						RptHeadCell fhead = null;
						switch (headCelle) {
							case handleNum:
							case avgHandleTime:
								fhead = rptHeadRow.get(1);
								break;
							case overHandleNum:
							case overHandleRate:
							case avgOverHandleTime:
								fhead = rptHeadRow.get(2);
								break;
							case unHandleNum:
							case overUnHandleNum:
								fhead = rptHeadRow.get(3);
								break;
						}
						if (fhead != null) {
							fhead.setColumnNum(fhead.getColumnNum() + 2);
						}
					}
				}
			}
			thead.add(rptHeadCellRow);
			returnMap.put(wfaQueryType.thead.name(), thead);
		}

		List<RptCell> tfoot = new ArrayList<RptCell>();

		//排行榜排序字段
		ProcessNodeTable orderE = ProcessNodeTable.getEnum(wfaParam.getOrderKey());
		// An empty or unknown orderKey falls back to overHandleNum. That column's value is the one
		// compared against the earlier periods, both for the body rows and for the totals.
		if (orderE == null) {
			orderE = ProcessNodeTable.overHandleNum;
		}
		//显示表格body部分数据
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds()) && queryTypes.indexOf(wfaQueryType.flipinfo.name()) > -1) {
			// Body rows are only queried when template ids are present and flipinfo was requested.
			// This query is paged by the caller's fi and gets its own clone of the parameters.
			List<Map<String, Object>> detail = wfNodeAnalysisNodeDao.findWfNodeAnalysisListData(fi, wfaParam.clone());

			// 当前数据获得节点
			Set<String> deps = new HashSet<String>();
			// Collects the node ids on this page and, for each module type, the set of policy ids.
			// These restrict the comparison queries to the same nodes. A row with a null policy id
			// still creates its module type's set but adds nothing to it.
			Map<String, Set<String>> permissionMap = new HashMap<String, Set<String>>();
			for (Map<String, Object> map : detail) {
				String nodeOrgId = MapUtils.getString(map, "node_id");
				deps.add(nodeOrgId);
				String node_module_type = MapUtils.getString(map, "node_module_type");
				Set<String> permissions = permissionMap.get(node_module_type);
				if (permissions == null) {
					permissions = new HashSet<String>();
					permissionMap.put(node_module_type, permissions);
				}
				String node_policy_id = MapUtils.getString(map, "node_policy_id");
				if(node_policy_id!=null){
					permissions.add(MapUtils.getString(map, "node_policy_id"));
				}
			}
			// The comparison queries use a separate FlipInfo with page 1, size -1 and no total
			// count, so the caller's paging in fi stays untouched.
			FlipInfo momFilp = new FlipInfo(1, -1);
			momFilp.setNeedTotal(false);
			// 环比
			WfAnalysisParam wfaParamMom = wfaParam.clone();
			// The node filter is passed three ways: as a property holding the id set, as the same
			// ids joined with commas, and as JSON mapping each module type to its policy ids.
			wfaParamMom.setProperty("nodeOrgId", deps);
			wfaParamMom.setNameCondition(Strings.join(deps, ","));
			wfaParamMom.setPermissionOption(JSONUtil.toJSONString(permissionMap));

			// getMomDateCondition returns the comparison period as {year, month}, and that period
			// replaces the report period in the clone.
			Integer[] momData = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
			wfaParamMom.setRptYear(momData[0]);
			wfaParamMom.setRptMonth(momData[1]);
			// 环比数据
			List<Map<String, Object>> detailMom = wfNodeAnalysisNodeDao.findWfNodeAnalysisListData(momFilp, wfaParamMom);
			//环比数据结合
			HashMap<String, Map<String, Object>> detailMomMap = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> map : detailMom) {
				// Rows are matched on node id, module type, policy id and include-child-department
				// flag, with each missing value turned into "". For example, node 12, type 1,
				// policy p1 and flag 0 give the key 12_1_p1_0. If two earlier rows share a key,
				// the later one wins.
				detailMomMap.put(String.format("%s_%s_%s_%s", MapUtils.getString(map, "node_id", ""), MapUtils.getString(map, "node_module_type", ""), MapUtils.getString(map, "node_policy_id", ""), MapUtils.getString(map, "include_child_department", "")), map);
			}

			//获取环比数据
			for (Map<String, Object> map : detail) {
				String key = String.format("%s_%s_%s_%s", MapUtils.getString(map, "node_id", ""), MapUtils.getString(map, "node_module_type", ""), MapUtils.getString(map, "node_policy_id", ""), MapUtils.getString(map, "include_child_department", ""));
				Map<String, Object> momMap = detailMomMap.get(key);
				// A row with no counterpart in the earlier period shows "-" instead of a
				// comparison.
				if (momMap == null) {
					map.put(ProcessNodeTable.mem.getKey(), "-");
				} else {
					// covertMom takes the earlier value first and the current value second. Only
					// the left half of its result is shown.
					Pair<String, String> mom = WfAnalysisRankingUtils.covertMom(momMap.get(orderE.getKey()), map.get(orderE.getKey()));
					map.put(ProcessNodeTable.mem.getKey(), mom.getLeft());
				}
			}

			//同比
			wfaParamMom.setRptYear(wfaParam.getRptYear()-1);
			// The same clone is reused, so it keeps the node filters and only its period changes:
			// year Y, month M becomes year Y-1, month M.
			wfaParamMom.setRptMonth(wfaParam.getRptMonth());
			// 同比数据
			List<Map<String, Object>> detailTb = wfNodeAnalysisNodeDao.findWfNodeAnalysisListData(momFilp, wfaParamMom);
			//同比数据结合
			HashMap<String, Map<String, Object>> detailTbMap = new HashMap<String, Map<String, Object>>();
			// Same composite key as the previous-period map above, so the rows line up the same
			// way.
			for (Map<String, Object> map : detailTb) {
				detailTbMap.put(String.format("%s_%s_%s_%s", MapUtils.getString(map, "node_id", ""), MapUtils.getString(map, "node_module_type", ""), MapUtils.getString(map, "node_policy_id", ""), MapUtils.getString(map, "include_child_department", "")), map);
			}

			//获取同比数据
			for (Map<String, Object> map : detail) {
				String key = String.format("%s_%s_%s_%s", MapUtils.getString(map, "node_id", ""), MapUtils.getString(map, "node_module_type", ""), MapUtils.getString(map, "node_policy_id", ""), MapUtils.getString(map, "include_child_department", ""));
				Map<String, Object> tbMap = detailTbMap.get(key);
				if (tbMap == null) {
					// With no row from the year before, the tb column shows "-".
					map.put(ProcessNodeTable.tb.getKey(), "-");
				} else {
					Pair<String, String> tb = WfAnalysisRankingUtils.covertMom(tbMap.get(orderE.getKey()), map.get(orderE.getKey()));
					map.put(ProcessNodeTable.tb.getKey(), tb.getLeft());
				}
			}

			// Page rows are converted with the flag set to true, which turns on colours,
			// clickability and drill-down conditions. The rows replace fi's data, and fi goes into
			// the result.
			if (CollectionUtils.isNotEmpty(detail)) {
				List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
				for (Map<String, Object> map : detail) {
					tbody.add(convertToRowCells(map, wfaParam, true));
				}
				fi.setData(tbody);
				returnMap.put(wfaQueryType.flipinfo.name(), fi);
			} else {
				// An empty page gives a placeholder row instead. Its presence makes the totals
				// section below skip the totals query.
				tfoot = getDefaultNodeRowCell(wfaParam);
			}
		} else {
			// With no template ids, or with flipinfo not requested, the placeholder row is used as
			// well.
			tfoot = getDefaultNodeRowCell(wfaParam);
		}

		//显示表格尾部total数据
		if (queryTypes.indexOf(wfaQueryType.tbody.name()) > -1) {
			// tfoot is empty only when the body branch produced rows. So the totals and their two
			// comparisons are queried only in that case, and otherwise the placeholder row is
			// returned.
			if (CollectionUtils.isNotEmpty(tfoot)) {
				returnMap.put(wfaQueryType.tbody.name(), tfoot);
			} else {
				// The totals query takes the unfiltered wfaParam. Unlike the body comparisons, it
				// has no node restriction.
				Map<String, Object> total = wfNodeAnalysisNodeDao.findWfNodeAnalysisTotalData(wfaParam);
				// 环比
				WfAnalysisParam wfaParamMom = wfaParam.clone();
				Integer[] momData = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
				wfaParamMom.setRptYear(momData[0]);
				wfaParamMom.setRptMonth(momData[1]);
				Map<String, Object> detailMom = wfNodeAnalysisNodeDao.findWfNodeAnalysisTotalData(wfaParamMom);
				// Both comparisons use the column value of orderE, taken from the two single
				// totals maps.
				Pair<String, String> mom = WfAnalysisRankingUtils.covertMom(detailMom.get(orderE.getKey()), total.get(orderE.getKey()));
				total.put(ProcessNodeTable.mem.getKey(), mom.getLeft());

				wfaParamMom.setRptYear(wfaParam.getRptYear()-1);
				wfaParamMom.setRptMonth(wfaParam.getRptMonth());
				// 同比
				Map<String, Object> detailTb = wfNodeAnalysisNodeDao.findWfNodeAnalysisTotalData(wfaParamMom);
				Pair<String, String> tb = WfAnalysisRankingUtils.covertMom(detailTb.get(orderE.getKey()), total.get(orderE.getKey()));
				total.put(ProcessNodeTable.tb.getKey(), tb.getLeft());

				// Passing false leaves the totals row with no colour, no click and no conditions.
				returnMap.put(wfaQueryType.tbody.name(), convertToRowCells(total, wfaParam, false));
			}
		}

		//图表数据
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds()) && queryTypes.indexOf(wfaQueryType.chartData.name()) > -1) {
			// Chart data comes from its own unpaged query with the original parameters,
			// independent of the body page.
			FlipInfo info = new FlipInfo(1, -1);
			info.setNeedTotal(false);
			List<Map<String, Object>> chartData = wfNodeAnalysisNodeDao.findWfNodeAnalysisListData(info, wfaParam);
			returnMap.put(wfaQueryType.chartData.name(), convertNodeToChartVO(wfaParam, chartData));
		}
		return returnMap;
	}

	/**
	 * Builds a row with one default-text cell of type 1 for each column. mem and tb come right
	 * after the sort column, so the layout matches the rows from convertToRowCells.
	 */
	private List<RptCell> getDefaultNodeRowCell(WfAnalysisParam wfaParam) {
		List<RptCell> tfoot = new ArrayList<RptCell>();
		ProcessNodeTable order = ProcessNodeTable.getEnum(wfaParam.getOrderKey());
		if (order == null) {
			order = ProcessNodeTable.overHandleNum;
		}
		for (ProcessNodeTable e : ProcessNodeTable.values()) {
			if (!ProcessNodeTable.mem.equals(e) && !ProcessNodeTable.tb.equals(e)) {
				RptCell rptCell = new RptCell(ResourceUtil.getString(e.getDefaultText()), e.getKey(), 1);
				tfoot.add(rptCell);
				// Same fallback and placement rule as the header and the data rows, so this row
				// has the same number of cells.
				if (order.equals(e) && ProcessNodeTable.isOrderAndMemAndTb(order)) {
					tfoot.add(new RptCell(ProcessNodeTable.mem.getDefaultText(), ProcessNodeTable.mem.getKey(), 1));
					tfoot.add(new RptCell(ProcessNodeTable.tb.getDefaultText(), ProcessNodeTable.tb.getKey(), 1));
				}
			}
		}
		return tfoot;
	}

	private WfChartVO convertNodeToChartVO(WfAnalysisParam wfaParam, List<Map<String, Object>> data) throws BusinessException {
		// The user's working time per day is passed to getRunTimeDecimal, which converts the raw
		// average times to 4 decimal places.
		Integer workTime = WfAnalysisUtils.currentWorkTimeOfDay(wfaParam.getUser());
		WfChartVO wfChartVO = new WfChartVO(workTime);
		if (data != null && CollectionUtils.isNotEmpty(data)) {
			List<WfChartData> nodeList = new ArrayList<WfChartData>();
			for (Map<String, Object> map : data) {
				WfChartData chartData = wfChartVO.newChartData();
				// Every row must carry a node name, because toString would fail on a missing
				// value.
				String name = map.get(ProcessTableEnums.ProcessNodeTable.nodeName.getKey()).toString();
				String shortName = showOrgShortName(map);
				Object np = map.get(ProcessTableEnums.ProcessNodeTable.nodePolicy.getKey());//节点权限
				String nodePolicy = null;
				if (np != null) {
					nodePolicy = np.toString();
				}
				String nodePolicyId = ParamUtil.getString(map, "node_policy_id");
				Long accountId = ParamUtil.getLong(map, "org_account_id");
				int appType = ParamUtil.getInt(map, "node_module_type");
				// A non-empty resolved policy name replaces the raw nodePolicy value in the label.
				String nodePolicyName = WfAnalysisUtils.getNodePolicyName(permissionManager, nodePolicyId, accountId, appType);
				if (StringUtils.isNotEmpty(nodePolicyName)) {
					nodePolicy = nodePolicyName;
				}
				// For example, a node named A with policy P in another account with short name S
				// gets the name A(S) and the label A[P](S).
				String label = name + "[" + nodePolicy + "]";
				if (StringUtils.isNotBlank(shortName)) {
					// 单位简称
					name = name + "(" + shortName + ")";
					label = label + "(" + shortName + ")";
				}
				// Missing numbers fall back to each column's default text, parsed as a number.
				Double avgHandleTime = WfAnalysisUtils.getRunTimeDecimal(ParamUtil.getDouble(map, ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey(), Double.valueOf(ProcessTableEnums.ProcessNodeTable.avgHandleTime.getDefaultText()), false), workTime, 4);//平均办理（天）
				Integer handleNum = ParamUtil.getInt(map, ProcessTableEnums.ProcessNodeTable.handleNum.getKey(), Integer.parseInt(ProcessTableEnums.ProcessNodeTable.handleNum.getDefaultText()));//办理数
				Double avgOverHandleTime = WfAnalysisUtils.getRunTimeDecimal(ParamUtil.getDouble(map, ProcessTableEnums.ProcessNodeTable.avgOverHandleTime.getKey(), Double.valueOf(ProcessTableEnums.ProcessNodeTable.avgOverHandleTime.getDefaultText()), false), workTime, 4);//平均超时（天）
				Integer overHandleNum = ParamUtil.getInt(map, ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey(), Integer.parseInt(ProcessTableEnums.ProcessNodeTable.overHandleNum.getDefaultText()));//超时办理数

				chartData.setName(name);
				chartData.setLabel(label);
				chartData.setAvgHandleTime(avgHandleTime);
				chartData.setAvgOverHandleTime(avgOverHandleTime);
				chartData.setHandleNum(handleNum);
				chartData.setAvgOverHandleTime(avgOverHandleTime);
				chartData.setOverHandleNum(overHandleNum);
				nodeList.add(chartData);
			}
			wfChartVO.setNodeList(nodeList);
		}
		return wfChartVO;
	}

	/**
	 * 注意：会向m中添加节点权限名称
	 *
	 * @param isTotalCase 是否是汇总数据
	 */
	private List<RptCell> convertToRowCells(Map<String, Object> m, WfAnalysisParam wfaParam, boolean isTotalCase) throws NumberFormatException, BusinessException {
		// The cells are built in ProcessNodeTable order, skipping mem and tb, which are appended
		// after the sort column. m is changed as a side effect: resolved policy names are cached
		// in it.
		List<RptCell> dataRow = new ArrayList<RptCell>();
		String shortName = "";
		ProcessNodeTable order = ProcessNodeTable.getEnum(wfaParam.getOrderKey());
		if (order == null) {
			order = ProcessNodeTable.overHandleNum;
		}
		for (ProcessNodeTable e : ProcessNodeTable.values()) {
			if (!ProcessNodeTable.mem.equals(e) && !ProcessNodeTable.tb.equals(e)) {
				// A missing value shows the column's localized default text.
				String displayStr = ParamUtil.getString(m, e.getKey());
				displayStr = StringUtils.defaultString(displayStr, ResourceUtil.getString(e.getDefaultText()));
				int type = e.getType();
				// Type 10 values are formatted as percentages. Type 11 values are formatted as
				// times and then sent as plain type 1 cells.
				if (10 == e.getType()) {
					displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
				} else if (11 == e.getType()) {
					type = 1;
					displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
				}

				//显示单位简称
				if (ProcessNodeTable.nodeName.getKey().equals(e.getKey())) {
					// The short name is kept across iterations, so the drill-down subject of each
					// clickable column that comes after nodeName can append it.
					shortName = showOrgShortName(m);
					if (StringUtils.isNotBlank(shortName)) {
						displayStr = displayStr + "(" + shortName + ")";
					}
				}

				//节点权限
				if (isTotalCase && ProcessTableEnums.ProcessNodeTable.nodePolicy.getKey().equals(e.getKey())) {
					// The policy cell takes a name cached in m under
					// policyId_accountId_moduleType. The module type comes from the row's
					// template, not from node_module_type. The lookup finds something only if the
					// click branch below has already stored that key for this map.
					Long templateId = ParamUtil.getLong(m, "template_id");
					CtpTemplate t = templateManager.getCtpTemplate(templateId);
					String nodePolicyId = ParamUtil.getString(m, "node_policy_id");
					Long accountId = ParamUtil.getLong(m, "org_account_id");
					int appType = t.getModuleType();
					Object nodePolicyName = m.get(nodePolicyId + "_" + accountId + "_" + appType);
					if (nodePolicyName != null) {
						displayStr = nodePolicyName.toString();
					}
				}

				RptCell rptCell = new RptCell(displayStr, e.getKey(), type);
				Map<String, Object> conditions = new HashMap<String, Object>();
				// Colour and click apply only when the flag is true, the column has a colour, and
				// the value is not "0".
				if (isTotalCase && null != e.getColor() && !"0".equals(displayStr.toString())) {
					if (null != e.getColor()) {
						rptCell.setDisplayColor(e.getColor());
					}
					// A value still equal to the raw default text leaves the cell not clickable.
					if (e.getIsClick() && !displayStr.equals(e.getDefaultText())) {
						//节点名称为人员且办理数为0时不可点击
						if (e == ProcessTableEnums.ProcessNodeTable.nodeName && "user".equals(m.get("node_org_type")) && 0 == ParamUtil.getInt(m, ProcessTableEnums.ProcessNodeTable.handleNum.getKey())) {
							rptCell.setClick(false);
						} else {
							rptCell.setClick(e.getIsClick());
						}
						// These keys are what findWfNodeAnalysisList reads back: templateIds,
						// searchRange, orgAccountId, orderKey, rptYear and rptMonth.
						conditions.put("templateIds", wfaParam.getTemplateIds());
						conditions.put("nodeEffType", e.name());
						conditions.put("nodeName", m.get(ProcessTableEnums.ProcessNodeTable.nodeName.getKey()));
						conditions.put("nodePolicyName", m.get(ProcessTableEnums.ProcessNodeTable.nodePolicy.getKey()));
						conditions.put("nodeId", m.get("node_id"));
						conditions.put("nodeModuleType", m.get("node_module_type"));
						conditions.put("nodePolicyId", m.get("node_policy_id"));
						conditions.put("orgAccountId", wfaParam.getUser().getLoginAccount());
						conditions.put("rptYear", wfaParam.getRptYear());
						conditions.put("rptMonth", wfaParam.getRptMonth());
						conditions.put("orderKey", wfaParam.getOrderKey());
						conditions.put("orderBy", wfaParam.getOrderBy());
						conditions.put("searchRange", wfaParam.getSearchRange());
						// A missing include-child-department value is sent as 0.
						conditions.put("includeChildDepartment", m.get("include_child_department") == null ? 0 : m.get("include_child_department"));
						conditions.put("nodeOrgType", m.get("node_org_type"));

						//节点权限
						Long templateId = ParamUtil.getLong(m, "template_id");
						CtpTemplate t = templateManager.getCtpTemplate(templateId);
						String nodePolicyId = ParamUtil.getString(m, "node_policy_id");
						Long accountId = ParamUtil.getLong(m, "org_account_id");
						int appType = t.getModuleType();
						String key = nodePolicyId + "_" + accountId + "_" + appType;
						String nodePolicy = "";
						Object np = m.get(ProcessTableEnums.ProcessNodeTable.nodePolicy.getKey());//节点权限
						if (np != null) {
							nodePolicy = np.toString();
						}
						// The policy name is resolved once per row map and stored under the
						// composite key, so later columns and the policy cell can reuse it. When
						// it cannot be resolved, the raw nodePolicy value stays.
						if (!m.containsKey(key)) {
							String nodePolicyName = WfAnalysisUtils.getNodePolicyName(permissionManager, nodePolicyId, accountId, appType);
							if (StringUtils.isNotEmpty(nodePolicyName)) {
								m.put(nodePolicyId + "_" + accountId + "_" + appType, nodePolicyName);
								nodePolicy = nodePolicyName;
							}
						} else {
							Object nodePolicyName = m.get(key);
							if (nodePolicyName != null) {
								nodePolicy = nodePolicyName.toString();
							}
						}
						// The subject has the form nodeName-policy, followed by (shortName) when
						// the node belongs to another account.
						String subject = m.get(ProcessTableEnums.ProcessNodeTable.nodeName.getKey()) + "-" + nodePolicy;
						//单位简称
						if (StringUtils.isNotBlank(shortName)) {
							subject = subject + "(" + shortName + ")";
						}
						conditions.put("subject", subject);
					}
				}
				// Every node name cell points at the drill-down Ajax method, whatever the flag is.
				if (e.getKey().equals(ProcessTableEnums.ProcessNodeTable.nodeName.getKey())) {
					rptCell.setAjaxManagerName("wfanalysisAjaxManager");
					rptCell.setAjaxMethodName("findWfNodeAnalysisList");
				}
				// A cell with no conditions gets no JSON, so only the clickable cells carry
				// drill-down parameters.
				if (MapUtils.isNotEmpty(conditions)) {
					rptCell.setConditions(JSONUtil.toJSONString(conditions));
				}
				dataRow.add(rptCell);
				// Missing comparison values fall back to the columns' default text. setColor
				// styles each comparison cell from its text.
				if (order.equals(e) && ProcessTableEnums.ProcessNodeTable.isOrderAndMemAndTb(order)) {
					String d = ObjectUtils.defaultIfNull(m.get(ProcessTableEnums.ProcessNodeTable.mem.getKey()), ProcessTableEnums.ProcessNodeTable.mem.getDefaultText()).toString();
					RptCell momCell = new RptCell(d, ProcessNodeTable.mem.getKey(), 1);
					dataRow.add(momCell);
					WfAnalysisUtils.setColor(d, momCell);

					d = ObjectUtils.defaultIfNull(m.get(ProcessTableEnums.ProcessNodeTable.tb.getKey()), ProcessTableEnums.ProcessNodeTable.tb.getDefaultText()).toString();
					RptCell tbCell = new RptCell(d, ProcessNodeTable.tb.getKey(), 1);
					WfAnalysisUtils.setColor(d, tbCell);
					dataRow.add(tbCell);
				}
			}
		}
		return dataRow;
	}

	private String showOrgShortName(Map<String, Object> m) throws NumberFormatException, BusinessException {
		// Returns the short name of the node's account only when that account differs from the
		// current user's login account, and "" otherwise, including for unknown types. node_id
		// must parse as a Long. For Department_Post it has the form x_y, and y is the post id.
		// "user" is compared as a literal, while the other types are compared with ORGENT_TYPE
		// names.
		String nodeOrgType = ParamUtil.getString(m, "node_org_type");
		String nodeId = ParamUtil.getString(m, "node_id");
		String shortName = "";
		Long loginAccount = AppContext.getCurrentUser().getLoginAccount();
		if ("user".equals(nodeOrgType)) {
			V3xOrgMember member = orgManager.getMemberById(Long.valueOf(nodeId));
			if (member != null) {
				Long accountId = member.getOrgAccountId();
				if (!loginAccount.equals(accountId)) {
					// The account lookup result is used directly, with no null check.
					shortName = orgManager.getAccountById(accountId).getShortName();
				}
			}
		}
		if (ORGENT_TYPE.Department.name().equals(nodeOrgType)) {
			V3xOrgDepartment department = orgManager.getDepartmentById(Long.valueOf(nodeId));
			if (department != null) {
				Long accountId = department.getOrgAccountId();
				if (!loginAccount.equals(accountId)) {
					shortName = orgManager.getAccountById(accountId).getShortName();
				}
			}
		}
		if (ORGENT_TYPE.Account.name().equals(nodeOrgType)) {
			Long accountId = Long.valueOf(nodeId);
			if (!loginAccount.equals(accountId)) {
				shortName = orgManager.getAccountById(accountId).getShortName();
			}
		}
		if (ORGENT_TYPE.Level.name().equals(nodeOrgType)) {
			V3xOrgLevel level = orgManager.getLevelById(Long.valueOf(nodeId));
			if (level != null) {
				Long accountId = level.getOrgAccountId();
				if (!loginAccount.equals(accountId)) {
					shortName = orgManager.getAccountById(accountId).getShortName();
				}
			}
		}
		if (ORGENT_TYPE.Post.name().equals(nodeOrgType)) {
			V3xOrgPost post = orgManager.getPostById(Long.valueOf(nodeId));
			if (post != null) {
				Long accountId = post.getOrgAccountId();
				if (!loginAccount.equals(accountId)) {
					shortName = orgManager.getAccountById(accountId).getShortName();
				}
			}
		}
		if (ORGENT_TYPE.Department_Post.name().equals(nodeOrgType)) {
			// For a node id such as 100_200, post 200 is looked up.
			V3xOrgPost post = orgManager.getPostById(Long.valueOf(nodeId.split("_")[1]));
			if (post != null) {
				Long accountId = post.getOrgAccountId();
				if (!loginAccount.equals(accountId)) {
					shortName = orgManager.getAccountById(accountId).getShortName();
				}
			}
		}
		if (ORGENT_TYPE.Team.name().equals(nodeOrgType)) {
			V3xOrgTeam team = orgManager.getTeamById(Long.valueOf(nodeId));
			if (team != null) {
				Long accountId = team.getOrgAccountId();
				if (!loginAccount.equals(accountId)) {
					shortName = orgManager.getAccountById(accountId).getShortName();
				}
			}
		}
		return shortName;
	}

	@Override
	public String findWfNodeAnalysisList(User user, Map<String, Object> params) throws BusinessException {
		// params usually carries the JSON conditions of a clicked cell. templateIds arrives as a
		// string and is parsed into ids before the DAO reads it.
		params.put("templateIds", CommonTools.parseStr2Ids(params.get("templateIds").toString()));
		if (TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
			params.put("orgAccountId", Long.valueOf(params.get("orgAccountId").toString()));
		}
		// A missing orderKey is looked up as "f". When no column matches, overHandleNum is used,
		// as in the main report.
		ProcessTableEnums.ProcessNodeTable orderField = ProcessNodeTable.getEnum(ParamUtil.getString(params, "orderKey", "f"));
		if (orderField == null) {
			orderField = ProcessNodeTable.overHandleNum;//default overHandleNum
		}
		StringBuilder html = new StringBuilder(50);
		html.append("<tr class='extend_thead'>");
		// The first header cell spans two columns, matching the subject cell in each data row.
		html.append("<th style=\"text-align:left;\" colspan=\"2\">").append(ResourceUtil.getString("wfanalysis.common.templateName")).append("</th>");
		createHead(html, ProcessNodeTable.handleNum, "wfanalysis.node.handle.num", orderField);
		createHead(html, ProcessNodeTable.avgHandleTime, "wfanalysis.node.handle.avgTime", orderField);
		createHead(html, ProcessNodeTable.overHandleNum, "wfanalysis.node.handle.overTimeNum", orderField);
		createHead(html, ProcessNodeTable.overHandleRate, "wfanalysis.node.handle.overTimeRatio", orderField);
		createHead(html, ProcessNodeTable.avgOverHandleTime, "wfanalysis.node.handle.avgOverTime", orderField);
		createHead(html, ProcessNodeTable.unHandleNum, "wfanalysis.node.handle.unfinished", orderField);
		createHead(html, ProcessNodeTable.overUnHandleNum, "wfanalysis.node.handle.overTimeUnfinish", orderField);
		html.append("</tr>");
		// Returns one row per template and node policy. Without rows, only the header row is
		// returned.
		List<Map<String, Object>> result = wfNodeAnalysisNodeDao.findWfNodeAnalysisList(params);
		if (CollectionUtils.isNotEmpty(result)) {
			// The report period is read before params is changed, because the comparison queries
			// below overwrite rptYear and rptMonth in the caller's map.
			int rptYear = ParamUtil.getInt(params, "rptYear");
			int rptMonth = ParamUtil.getInt(params, "rptMonth");
			//环比
			Integer[] date = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
			params.put("rptYear", date[0].intValue());
			params.put("rptMonth", date[1].intValue());
			List<Map<String, Object>> momRresult = wfNodeAnalysisNodeDao.findWfNodeAnalysisList(params);
			Map<String, Map<String, Object>> momResultMap = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> map : momRresult) {
				// Drill-down rows are matched on template id and node policy id.
				momResultMap.put(String.format("%s_%s", ParamUtil.getString(map, "template_id"), ParamUtil.getString(map, "node_policy_id")), map);
			}
			//同比

			params.put("rptYear", rptYear - 1);
			// The same caller map is moved to the same month of the previous year.
			params.put("rptMonth", rptMonth);
			List<Map<String, Object>> tbResult = wfNodeAnalysisNodeDao.findWfNodeAnalysisList(params);
			Map<String, Map<String, Object>> tbResultMap = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> map : tbResult) {
				tbResultMap.put(String.format("%s_%s", ParamUtil.getString(map, "template_id"), ParamUtil.getString(map, "node_policy_id")), map);
			}

			for (Map<String, Object> map : result) {
				String key = String.format("%s_%s", ParamUtil.getString(map, "template_id"), ParamUtil.getString(map, "node_policy_id"));
				Map<String, Object> memMap = momResultMap.get(key);
				// A row with no earlier counterpart sends a null map. MapUtils.getObject then
				// yields null as the earlier value for covertMom.
				map.put(ProcessNodeTable.mem.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(memMap, orderField.getKey()), MapUtils.getObject(map, orderField.getKey())).getLeft());

				Map<String, Object> tbMap = tbResultMap.get(key);
				map.put(ProcessNodeTable.tb.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(tbMap, orderField.getKey()), MapUtils.getObject(map, orderField.getKey())).getLeft());

				html.append("<tr class='extend_tbody'>");
				String tname = ParamUtil.getString(map, "subject");
				// Only the subject is passed through toHTML before being written into the markup.
				tname = com.rentedex.ctp.common.taglibs.functions.Functions.toHTML(tname);
				html.append("<td colspan=\"2\">").append(tname).append("</td>");
				for (ProcessTableEnums.ProcessNodeTable e : ProcessNodeTable.values()) {
					// Name and policy are covered by the subject cell. mem and tb are written by
					// creatTd after the sort column.
					if (!ProcessNodeTable.nodeName.equals(e) && !ProcessNodeTable.nodePolicy.equals(e) && !ProcessNodeTable.mem.equals(e) && !ProcessNodeTable.tb.equals(e)) {
						creatTd(html, map, e, orderField);
					}
				}
				html.append("</tr>");
			}
		}
		return html.toString();
	}

	private void createHead(StringBuilder html, ProcessTableEnums.ProcessNodeTable cField, String ckey, ProcessTableEnums.ProcessNodeTable orderField) {
		// Adds the two comparison headers right after the sort column, using the same rule as
		// creatTd, so header and body columns line up.
		html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(ckey)).append("</th>");
		if (cField.equals(orderField) && ProcessTableEnums.ProcessNodeTable.isOrderAndMemAndTb(orderField)) {
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.mom")).append("</th>");
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.tb")).append("</th>");
		}
	}

	private void creatTd(StringBuilder html, Map<String, Object> map, ProcessTableEnums.ProcessNodeTable cField, ProcessTableEnums.ProcessNodeTable orderField) {
		// A missing value shows the raw default text. Types 10 and 11 are formatted as in
		// convertToRowCells.
		String displayStr = ParamUtil.getString(map, cField.getKey(), cField.getDefaultText());
		if (10 == cField.getType()) {
			displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
		} else if (11 == cField.getType()) {
			displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
		}
		html.append("<td>").append(displayStr).append("</td>");
		if (cField.equals(orderField) && ProcessTableEnums.ProcessNodeTable.isOrderAndMemAndTb(orderField)) {
			// Missing comparison values show "-".
			html.append("<td>").append(MapUtils.getString(map, ProcessTableEnums.ProcessNodeTable.mem.getKey(), "-")).append("</td>");
			html.append("<td>").append(MapUtils.getString(map, ProcessTableEnums.ProcessNodeTable.tb.getKey(), "-")).append("</td>");

		}
	}

}
