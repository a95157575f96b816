/*
 * Builds the behaviour workflow analysis reports: department and member grids with two header
 * rows, per-template HTML rows for an expanded grid row, and detail lists for one clicked metric.
 * Request parameters are read into a WfAnalysisParam. Each report then queries the DAO three
 * times: for the report period, for a clone shifted by getMomDateCondition, and for a clone one
 * year earlier. The two comparison results are keyed by orgid or template_id, and the row builders
 * turn them into the huanbi and tongbi cells through WfAnalysisRankingUtils.covertMom. Grid cells
 * carry JSON conditions whose detailType and ajax method names lead back into findBfaDetail and
 * the two template-list methods, so the enum names and property keys must stay in step across
 * these methods.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants.wfaQueryType;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.dao.BehaviorWfAnalysisDao;
import com.rentedex.apps.wfanalysis.dao.WfAnalysisDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.BfaAddTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.BfaDepartmentTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.BfaHeadTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.BfaMemberTable;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums.ViewPage;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.SuperviseDetailVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BehaviorWfAnalysisManagerImpl implements BehaviorWfAnalysisManager {

	private Log LOG = LogFactory.getLog(BehaviorWfAnalysisManagerImpl.class);

	/**
	 * The collaborators below are injected through the setters and none is checked for null, so
	 * every one must be set before any report method runs.
	 */
	private BehaviorWfAnalysisDao behaviorWfAnalysisDao;

	private TemplateManager templateManager;

	private BehavioranalysisApi behavioranalysisApi;

	private OrgManager orgManager;

	private WorkTimeManager workTimeManager;
	
	/**
	 * When appType equals this value, no appType filter is put into the properties. A missing
	 * appType does not equal it either, so in that case a null value is still stored under the
	 * appType key.
	 */
	private static final String ALL_TYPE="all";

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	public void setBehaviorWfAnalysisDao(BehaviorWfAnalysisDao behaviorWfAnalysisDao) {
		this.behaviorWfAnalysisDao = behaviorWfAnalysisDao;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
		this.behavioranalysisApi = behavioranalysisApi;
	}

	/**
	 * Serializable per-member holder with a month count and a fluctuation value, kept both as a
	 * BigDecimal and as an int. Its natural order is by the BigDecimal field alone.
	 */
	public static class FlowMemberFluc implements Serializable, Comparable<FlowMemberFluc> {

		private static final long serialVersionUID = -5434033809358644772L;

		private Long memberId;

		private String memberName;

		private int monthSum;

		private BigDecimal artFluc;

		private int artFlucInt;

		public Long getMemberId() {
			return memberId;
		}

		public void setMemberId(Long memberId) {
			this.memberId = memberId;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public int getMonthSum() {
			return monthSum;
		}

		public void setMonthSum(int monthSum) {
			this.monthSum = monthSum;
		}

		public BigDecimal getArtFluc() {
			return artFluc;
		}

		public void setArtFluc(BigDecimal artFluc) {
			this.artFluc = artFluc;
		}

		public int getArtFlucInt() {
			return artFlucInt;
		}

		public void setArtFlucInt(int artFlucInt) {
			this.artFlucInt = artFlucInt;
		}

		/**
		 * Orders ascending by artFluc using BigDecimal.compareTo, so values with different scale,
		 * such as 1.50 and 1.5, compare as equal. Both objects must have a non-null artFluc.
		 */
		@Override
		public int compareTo(FlowMemberFluc o) {
			return this.artFluc.compareTo(o.getArtFluc());
		}
	}

	/**
	 * Builds the department grid. It resolves the target departments, builds both header rows, and
	 * fetches a page of rows with their comparison values when queryType asks for it. Unless
	 * source is tableDialog, it also adds a total row over all descendant departments. It returns
	 * null when orgId is missing; otherwise the map may hold the keys hasAddIcon, flipinfo, tbody
	 * and thead.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public Map<String, Object> findBfaDepartmentData(FlipInfo flipInfo, User u)
			throws NumberFormatException, BusinessException, SQLException {
		// The same FlipInfo carries the request parameters, the paging for the DAO, and finally
		// the converted rows through setData.
		Map<String, Object> params = flipInfo.getParams();
		// 基本参数
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(params, u);
		// orgId格式：类型|ID，如 Department|部门ID
		String orgIdStr = MapUtils.getString(params, "orgId");
		// Without an orgId nothing can be scoped, so the caller gets null rather than an empty
		// map.
		if (StringUtils.isEmpty(orgIdStr)) {
			return null;
		}
		// Splits "type|id" into two parts, e.g. "Department|123" gives ["Department", "123"]. Both
		// parts are read later, so an id without a type breaks the lookups that follow.
		String[] orgIdList = orgIdStr.split("\\|");

		// 查询部门：一级部门
		wfaParam.getProperties().put("entityType", OrgConstants.ORGENT_TYPE.Department.name());
		int rptYear = wfaParam.getRptYear();
		int rptMonth = wfaParam.getRptMonth();
		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		// ORGENT_TYPE.valueOf needs the exact constant name; any other prefix throws
		// IllegalArgumentException before any query runs.
		int orgType = OrgConstants.ORGENT_TYPE.valueOf(orgIdList[0]).ordinal();

		String filterDepart = MapUtils.getString(params, "filterIds");
		// Explicit filterIds replace the child-department lookup entirely. For example, "11,12"
		// becomes [11, 12], and a non-numeric id throws NumberFormatException.
		if (StringUtils.isNotEmpty(filterDepart)) {
			String[] departs = filterDepart.split(",");
			List<Long> filterIds = Lists.newArrayList();
			for (String id : departs) {
				filterIds.add(Long.valueOf(id));
			}
			wfaParam.getProperties().put("orgId", filterIds);

		} else {
			// With no filter, the grid rows are the direct child departments of the chosen node as
			// of the report year and month.
			List<Long> departmentIds = behavioranalysisApi.getOneLevelChildDepartmentsByPath(rptYear, rptMonth, orgType,
					Long.valueOf(orgIdList[1].toString()), accountId);
			wfaParam.getProperties().put("orgId", departmentIds);
		}
		String orgName = MapUtils.getString(params, "orgName");

		String appType = MapUtils.getString(params, "appType");
		if (!ALL_TYPE.equals(appType)) {
			wfaParam.getProperties().put("appType", appType);
		}

		String templeteIds = MapUtils.getString(params, "templeteIds");
		if (StringUtils.isNotEmpty(templeteIds)) {
			// Template ids stay strings, e.g. "5,6" becomes ["5", "6"]; they are passed on to the
			// DAO in this form.
			wfaParam.getProperties().put("templeteIds", com.google.common.collect.Lists.newArrayList(templeteIds.split(",")));
		}

		// QueryType取值：含flipinfo时查询分页数据
		String queryTypes = ParamUtil.getString(params, "queryType", "");

		Map<String, Object> returnMap = new HashMap<String, Object>();

		// The comparison clones are taken before the default sort key is applied, so they keep the
		// request's own sort settings. Their rows are only looked up by orgid later, so their
		// order is never used.
		WfAnalysisParam wfclone = wfaParam.clone();
		Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);

		// 同比数据
		WfAnalysisParam tbParam = wfaParam.clone();
		// Same month, one year back, e.g. 2023/5 is compared with 2022/5.
		tbParam.setRptYear(tbParam.getRptYear() - 1);

		// 合并表头单元格
		List<List<RptHeadCell>> thead = new ArrayList<List<RptHeadCell>>();
		List<BfaDepartmentTable> heads = Lists.newArrayList();
		// 排序
		String orderKey = wfaParam.getOrderKey();
		String order = wfaParam.getOrderBy();// desc:由多到少,asc:由少到多
		if (StringUtils.isEmpty(orderKey)) {
			orderKey = BfaDepartmentTable.avgRunTime.getKey();// 默认排序列
			order = "desc";// 默认降序
			wfaParam.setOrderKey(orderKey);
			wfaParam.setOrderBy(order);
		}
		List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
		// Group header row. The group that parents the sort column spans two extra columns,
		// because the two comparison columns are inserted after the sort column; a group spanning
		// 3 becomes 5.
		for (BfaHeadTable heade : BfaHeadTable.values()) {
			BfaDepartmentTable tableHead = BfaDepartmentTable.getEnum(orderKey);
			String text = ResourceUtil.getString(heade.getText());
			// This group's localized text carries MessageFormat placeholders, filled with the
			// month and the day of the end date of the report period.
			if (heade == BfaHeadTable.memberUnHandleSituation) {
				Date[] rangeDate = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(),
						wfaParam.getRptMonth());
				text = MessageFormat.format(text, DateUtil.getMonth(rangeDate[1]), DateUtil.getDay(rangeDate[1]));
			}
			int columnNum = heade.getColumnNum();// 默认的列名就是表头合并格数
			if (heade.getKey().equals(tableHead.getParentHead())) {
				columnNum = heade.getColumnNum() + 2;// 如果命中，则合并列数要＋2，即排序列名处在二级表头
			}
			rptHeadRow.add(new RptHeadCell(text, columnNum));
		}
		thead.add(rptHeadRow);

		List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
		// Column order follows the enum, but huanbi and tongbi are skipped and reinserted right
		// after the sort column. For example, [a, avgRunTime, b] sorted by avgRunTime gives [a,
		// avgRunTime, huanbi, tongbi, b]. If no column matches the sort key, neither comparison
		// column appears.
		for (BfaDepartmentTable headCell : BfaDepartmentTable.values()) {
			if (headCell.equals(BfaDepartmentTable.huanbi) || headCell.equals(BfaDepartmentTable.tongbi)) continue;// 其中这两个单独处理
			heads.add(headCell);
			if (headCell.getKey().equals(orderKey)) {
				// 需要添加两个同环比表头
				heads.add(BfaDepartmentTable.huanbi);
				heads.add(BfaDepartmentTable.tongbi);
			}
		}

		// Only orderable columns are flagged as such, and only the active sort column gets a
		// direction, so the page marks exactly one sorted column.
		for (BfaDepartmentTable headCell : heads) {
			RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCell.getText()),
					headCell.getKey(), headCell.getType());
			if (headCell.getIsOrder()) {
				rptHeadCell.setIsOrder(headCell.getIsOrder());
				if (headCell.getKey().equals(orderKey)) {
					rptHeadCell.setOrderBy(order);
				}
			}
			rptHeadCellRow.add(rptHeadCell);
		}
		thead.add(rptHeadCellRow);
		// 当前页签
		String queryTab=MapUtils.getString(params, "queryTab", "");

		// Stored in the properties so that convertBfaDepartmentToRowCells can tell whether it is
		// rendering the overview tab.
		wfaParam.getProperties().put("queryTab", queryTab);


		if (queryTypes.indexOf(wfaQueryType.flipinfo.name()) != -1) {
			// 加号是否是灰色
			returnMap.put(wfaQueryType.hasAddIcon.name(), true);

			// The DAO pages with the caller's flipInfo and returns this page's rows as maps keyed
			// by lowercase column names such as orgid.
			List<Map<String, Object>> detail = behaviorWfAnalysisDao.findBfaDepartmentData(flipInfo, wfaParam);
			List<List<RptCell>> tbody = null;
			if(CollectionUtils.isNotEmpty(detail)){
				// The page's org ids become filterIds on both clones, so the comparison queries
				// cover only the rows shown on this page.
				List<Long> departmentIds = Lists.newArrayList();
				for(Map<String, Object> map: detail){
					departmentIds.add(MapUtils.getLong(map, "orgid"));
				}
				wfclone.getProperties().put("filterIds", departmentIds);
				tbParam.getProperties().put("filterIds", departmentIds);
				//环比同比
				tbody = new ArrayList<List<RptCell>>(detail.size());
				// A new FlipInfo is used rather than the caller's, so these lookups leave the
				// caller's paging object alone.
				List<Map<String, Object>> hbData = behaviorWfAnalysisDao.findBfaDepartmentData(new FlipInfo(-1, -1), wfclone);
				Map<String, Object> hbMap = Maps.newHashMap();
				if (CollectionUtils.isNotEmpty(hbData)) {
					for (Map<String, Object> map : hbData) {

						// Only the sort column's value is kept per org id, so the comparison cells
						// always compare the sort metric, whichever column they sit beside.
						hbMap.put(MapUtils.getString(map, "orgid"), map.get(wfaParam.getOrderKey()));
					}
				}

				List<Map<String, Object>> tbData = behaviorWfAnalysisDao.findBfaDepartmentData(new FlipInfo(-1, -1), tbParam);
				Map<String, Object> tbMap = Maps.newHashMap();
				if (CollectionUtils.isNotEmpty(tbData)) {
					for (Map<String, Object> map : tbData) {

						tbMap.put(MapUtils.getString(map, "orgid"), map.get(wfaParam.getOrderKey()));
					}
				}
				for (Map<String, Object> m : detail) {
					// 组装数据列：准备合计数据和设值单元格
					tbody.add( convertBfaDepartmentToRowCells(m, hbMap, tbMap, wfaParam, heads));
				}
				// Rows are set only when the page had data; an empty page leaves the flipInfo data
				// as the DAO left it.
				flipInfo.setData(tbody);
			}

			returnMap.put(wfaQueryType.flipinfo.name(), flipInfo);
		}

		String source = MapUtils.getString(params, "source", "");
		// The table dialog shows no total row, which saves the three total queries.
		if (!"tableDialog".equals(source)) {
			// 汇总：查询所有子部门数据
			List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(rptYear, rptMonth, orgType,
					Long.valueOf(orgIdList[1]), accountId);
			wfaParam.getProperties().put("orgId", departmentIds);

			Map<String, Object> total = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfaParam);
			// The total query returns no identity columns, so the request's type, id and display
			// name are put in. The converter needs orgid to find the comparison values and the
			// name cell needs the display name.
			total.put("entitytype", orgIdList[0]);
			total.put("orgid", orgIdList[1]);
			total.put(BfaDepartmentTable.nodeDepartmentName.getKey(), orgName);

			//环比同比
			Map<String, Object> hbData = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfclone);
			Map<String, Object> hbMap = Maps.newHashMap();
			// Keyed by the request's org id so that the converter finds the value through the
			// total row's orgid set above.
			hbMap.put( orgIdList[1], hbData.get(wfaParam.getOrderKey()));

			Map<String, Object> tbData = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(tbParam);
			Map<String, Object> tbMap = Maps.newHashMap();
			tbMap.put(orgIdList[1], tbData.get(wfaParam.getOrderKey()));

			// The single total row goes under tbody, separate from the paged rows in flipinfo.
			returnMap.put(wfaQueryType.tbody.name(), convertBfaDepartmentToRowCells(total, hbMap, tbMap, wfaParam, heads));
		}

		returnMap.put(wfaQueryType.thead.name(), thead);

		return returnMap;
	}

	/**
	 * Builds the member grid in the same way as findBfaDepartmentData. For a Department node the
	 * scope is all descendant departments; otherwise it is the single id from orgId. filterIds
	 * narrow the members shown rather than replacing the scope. A total row is added only for
	 * non-member nodes outside the table dialog.
	 */
	@Override
	public Map<String, Object> findBfaMemberData(FlipInfo flipInfo, User u)
			throws NumberFormatException, BusinessException, SQLException {
		Map<String, Object> params = flipInfo.getParams();

		// 基本参数
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(params, u);

		// orgId格式：类型|ID，如 Department|部门ID
		String orgIdStr = MapUtils.getString(params, "orgId");
		// A missing orgId yields null, as in the department grid.
		if (StringUtils.isEmpty(orgIdStr)) {
			return null;
		}
		String[] orgIdList = orgIdStr.split("\\|");

		// A department node expands to every descendant department, so members anywhere below it
		// are listed.
		if (OrgConstants.ORGENT_TYPE.Department.name().equals(orgIdList[0])) {
			// 查询部门：所有节点
			List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(wfaParam.getRptYear(),
					wfaParam.getRptMonth(), OrgConstants.ORGENT_TYPE.Department.ordinal(),
					Long.valueOf(orgIdList[1].toString()), AppContext.getCurrentUser().getLoginAccount());

			wfaParam.getProperties().put("entityType", orgIdList[0]);
			wfaParam.getProperties().put("orgId", departmentIds);

		} else {
			// 查询人员
			wfaParam.getProperties().put("entityType", orgIdList[0]);
			// For any other type the raw id string is the scope, e.g. "Member|77" passes "77".
			wfaParam.getProperties().put("orgId", orgIdList[1]);
		}
		String filterMems = MapUtils.getString(params, "filterIds");
		// Unlike the department grid, filterIds are stored under their own key and do not replace
		// orgId, so they narrow the rows within the scope.
		if (StringUtils.isNotEmpty(filterMems)) {
			String[] mems = filterMems.split(",");
			List<Long> filterIds = Lists.newArrayList();
			for (String id : mems) {
				filterIds.add(Long.valueOf(id));
			}
			wfaParam.getProperties().put("filterIds", filterIds);
		}
		String orgName = MapUtils.getString(params, "orgName");

		String appType = MapUtils.getString(params, "appType");
		if (!ALL_TYPE.equals(appType)) {
			wfaParam.getProperties().put("appType", appType);
		}

		String templeteIds = MapUtils.getString(params, "templeteIds");
		if (StringUtils.isNotEmpty(templeteIds)) {
			wfaParam.getProperties().put("templeteIds", com.google.common.collect.Lists.newArrayList(templeteIds.split(",")));
		}
		// QueryType取值：含flipinfo时查询分页数据

		String queryTypes = ParamUtil.getString(params, "queryType", "");
		Map<String, Object> returnMap = new HashMap<String, Object>();

		// The comparison clones copy the scope and filters set above, and they are taken before
		// the default sort key is written.
		WfAnalysisParam wfclone = wfaParam.clone();
		Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);

		// 同比数据
		WfAnalysisParam tbParam = wfaParam.clone();
		tbParam.setRptYear(tbParam.getRptYear() - 1);

		// 合并表头单元格
		List<List<RptHeadCell>> thead = new ArrayList<List<RptHeadCell>>();
		List<BfaMemberTable> heads = Lists.newArrayList();
		// 排序
		String orderKey = wfaParam.getOrderKey();
		String order = wfaParam.getOrderBy();// desc:由多到少,asc:由少到多
		// Same default as the department grid: the avgRunTime column, descending.
		if (StringUtils.isEmpty(orderKey)) {
			orderKey = BfaMemberTable.avgRunTime.getKey();// 默认排序列
			order = "desc";// 默认降序
			wfaParam.setOrderKey(orderKey);
			wfaParam.setOrderBy(order);
		}
		List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
		// Same spanning rule: the group that parents the sort column gets two extra columns.
		for (BfaHeadTable heade : BfaHeadTable.values()) {
			BfaMemberTable tableHead = BfaMemberTable.getEnum(orderKey);
			String text = ResourceUtil.getString(heade.getText());
			if (heade == BfaHeadTable.memberUnHandleSituation) {
				Date[] rangeDate = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(),
						wfaParam.getRptMonth());
				text = MessageFormat.format(text, DateUtil.getMonth(rangeDate[1]), DateUtil.getDay(rangeDate[1]));
			}
			int columnNum = heade.getColumnNum();// 默认的列名就是表头合并格数
			if (heade.getKey().equals(tableHead.getParentHead())) {
				columnNum = heade.getColumnNum() + 2;// 如果命中，则合并列数要＋2，即排序列名处在二级表头
			}
			rptHeadRow.add(new RptHeadCell(text, columnNum));
		}
		thead.add(rptHeadRow);

		List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
		// Same column order rule: huanbi and tongbi follow the sort column.
		for (BfaMemberTable headCell : BfaMemberTable.values()) {
			if (headCell.equals(BfaMemberTable.huanbi) || headCell.equals(BfaMemberTable.tongbi)) continue;// 其中这两个单独处理
			heads.add(headCell);
			if (headCell.getKey().equals(orderKey)) {
				// 需要添加两个同环比表头
				heads.add(BfaMemberTable.huanbi);
				heads.add(BfaMemberTable.tongbi);
			}
		}

		for (BfaMemberTable headCell : heads) {
			RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCell.getText()),
					headCell.getKey(), headCell.getType());
			if (headCell.getIsOrder()) {
				rptHeadCell.setIsOrder(headCell.getIsOrder());
				if (headCell.getKey().equals(orderKey)) {
					rptHeadCell.setOrderBy(order);
				}
			}
			rptHeadCellRow.add(rptHeadCell);
		}
		thead.add(rptHeadCellRow);

		if (queryTypes.indexOf(wfaQueryType.flipinfo.name()) != -1) {
			// 加号是否是灰色
			returnMap.put(wfaQueryType.hasAddIcon.name(), true);
			List<Map<String, Object>> detail = behaviorWfAnalysisDao.findBfaMemberData(flipInfo, wfaParam);

			List<List<RptCell>> tbody = null;
			if(CollectionUtils.isNotEmpty(detail)){
				// The page's member ids restrict both comparison queries to the rows being shown.
				List<Long> memberIds = Lists.newArrayList();
				for(Map<String, Object> map:detail){
					memberIds.add(MapUtils.getLong(map, "orgid"));
				}
				wfclone.getProperties().put("filterIds", memberIds);
				tbParam.getProperties().put("filterIds", memberIds);

				tbody = new ArrayList<List<RptCell>>(detail.size());
				List<Map<String, Object>> hbData = behaviorWfAnalysisDao.findBfaMemberData(new FlipInfo(-1, -1), wfclone);
				Map<String, Object> hbMap = Maps.newHashMap();
				if (CollectionUtils.isNotEmpty(hbData)) {
					for (Map<String, Object> map : hbData) {

						// Keyed by the member's orgid string and holding only the sort column's
						// prior value.
						hbMap.put(MapUtils.getString(map, "orgid"), map.get(wfaParam.getOrderKey()));
					}
				}
				
				List<Map<String, Object>> tbData = behaviorWfAnalysisDao.findBfaMemberData(new FlipInfo(-1, -1), tbParam);
				Map<String, Object> tbMap = Maps.newHashMap();
				if (CollectionUtils.isNotEmpty(tbData)) {
					for (Map<String, Object> map : tbData) {

						tbMap.put(MapUtils.getString(map, "orgid"), map.get(wfaParam.getOrderKey()));
					}
				}
				for (Map<String, Object> m : detail) {
					// 组装数据列：准备合计数据和设值单元格
					tbody.add( convertBfaMemberToRowCells(m, hbMap, tbMap, wfaParam, heads));
				}
				flipInfo.setData(tbody);
			}

			returnMap.put(wfaQueryType.flipinfo.name(), flipInfo);
		}

		String source = MapUtils.getString(params, "source", "");
		// A single member has no total row, and the table dialog never shows one.
		if (!OrgConstants.ORGENT_TYPE.Member.name().equals(orgIdList[0]) && !"tableDialog".equals(source)) {

			// The total uses the department total query on this member-scoped param and is
			// converted with the member columns. Its orgid is the request's id.
			Map<String, Object> total = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfaParam);
			total.put(BfaDepartmentTable.nodeDepartmentName.getKey(), orgName);
			total.put("orgid", orgIdList[1]);

			Map<String, Object> hbData = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(wfclone);
			Map<String, Object> hbMap = Maps.newHashMap();
			hbMap.put( orgIdList[1], hbData.get(wfaParam.getOrderKey()));

			Map<String, Object> tbData = behaviorWfAnalysisDao.findBfaDepartmentDataTotal(tbParam);
			Map<String, Object> tbMap = Maps.newHashMap();
			tbMap.put( orgIdList[1], tbData.get(wfaParam.getOrderKey()));

			returnMap.put(wfaQueryType.tbody.name(), convertBfaMemberToRowCells(total, hbMap, tbMap, wfaParam, heads));
		}

		returnMap.put(wfaQueryType.thead.name(), thead);

		return returnMap;
	}

	/**
	 * Turns one result map into one grid row, column by column in heads order. It fills the
	 * comparison cells, decorates the member name, applies default text and type formatting, and
	 * then sets the colour and the click conditions. It writes the comparison values and the
	 * decorated name back into the passed map.
	 */
	private List<RptCell> convertBfaMemberToRowCells(Map<String, Object> m, Map<String, Object> hbData,
			Map<String, Object> tbData, WfAnalysisParam wfaParam, List<BfaMemberTable> heads) throws BusinessException {
		List<RptCell> dataRow = new ArrayList<RptCell>();
		// On the overview tab only the two comparison cells are coloured; on other tabs every cell
		// takes its column colour.
		boolean isOverview = ViewPage.bfaOverview.name()
				.equals(wfaParam.getProperties().get("queryTab"));
		for (BfaMemberTable t : heads) {
			String color = t.getColor();

			//增加同环比统计
			if(BfaMemberTable.huanbi.equals(t)){

				String orgId = MapUtils.getString(m, "orgid");
				String previousData = MapUtils.getString(hbData, orgId);
				String currentData = MapUtils.getString(m, wfaParam.getOrderKey());
				String val = "-";
				if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
					Pair<String, String> pair = WfAnalysisRankingUtils.covertMom(previousData, currentData);
					val = pair.getLeft();
					// "up" is shown red and "down" green; any other direction keeps the column's
					// own colour.
					if ("up".equals(pair.getRight())) {
						color = "red";
					}
					if ("down".equals(pair.getRight())) {
						color = "green";
					}
				}
				// Written into the row map so that the generic ParamUtil read below picks it up
				// like any other column.
				m.put(BfaMemberTable.huanbi.getKey(), val);
			}


			if(BfaMemberTable.tongbi.equals(t)){
				String orgId = MapUtils.getString(m, "orgid");
				String previousData = MapUtils.getString(tbData, orgId);
				String currentData = MapUtils.getString(m, wfaParam.getOrderKey());
				String val = "-";
				if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
					Pair<String, String> pair = WfAnalysisRankingUtils.covertMom(previousData, currentData);
					val = pair.getLeft();
					if ("up".equals(pair.getRight())) {
						color = "red";
					}
					if ("down".equals(pair.getRight())) {
						color = "green";
					}
				}
				m.put(BfaMemberTable.tongbi.getKey(), val);
			}

			String displayStr = ParamUtil.getString(m, t.getKey());
			// The name cell shows the member's name followed by the department in brackets, e.g.
			// "Name (Dept)". If the member lookup returns null, the raw value is kept.
			if (BfaMemberTable.nodeMemberName.equals(t)) {
				V3xOrgMember member = orgManager.getMemberById(MapUtils.getLong(m, "orgid"));
				if (member != null) {
					displayStr = member.getName();
					V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());
					if (department != null) {
						displayStr += "(" + department.getName() + ")";
					}
				}
				// Stored back so that the orgName in the click conditions uses the decorated name.
				m.put(BfaMemberTable.nodeMemberName.getKey(), displayStr);
			}
			// A null value falls back to the localized default text for the column.
			displayStr = StringUtils.defaultString(displayStr, ResourceUtil.getString(t.getDefaultText()));			
			int type = t.getType();
			// Type codes 10 and 11 are formatted here and then sent as type 1. For 11 the value is
			// parsed as a double and truncated, e.g. "90.7" becomes 90 before showDateByWork. A
			// non-numeric value throws NumberFormatException.
			if (10 == t.getType()) {
				type = 1;
				displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
			} else if (11 == t.getType()) {
				type = 1;
				displayStr = Functions.showDateByWork(Double.valueOf(displayStr).intValue());
			}

			RptCell rptCell = new RptCell(displayStr, t.getKey(), type);
			Map<String, Object> conditions = new HashMap<String, Object>();
			// 值为0时不着色、不可点击
			if(!"0".equals(displayStr.toString())){
				if(!isOverview || BfaMemberTable.tongbi.equals(t) || BfaMemberTable.huanbi.equals(t)){
					if (null != color) {
						rptCell.setDisplayColor(color);
			        }
				}
				// The click conditions repeat the grid's filters plus detailType, which is the
				// enum constant name that findBfaDetail resolves back into a column.
				if (t.getIsClick()) {
					
					Object templeteIds = wfaParam.getProperties().get("templeteIds");
					if (templeteIds != null) {
						conditions.put("templeteIds", StringUtils.join((List<Long>) templeteIds, ","));
					}
					conditions.put("entityType", m.get("entitytype"));
					conditions.put("appType", wfaParam.getProperties().get("appType"));
					conditions.put("orgId", m.get("orgid"));
					conditions.put("orgName", m.get(BfaMemberTable.nodeMemberName.getKey()));
					conditions.put("rptYear", wfaParam.getRptYear());
					conditions.put("rptMonth", wfaParam.getRptMonth());
					conditions.put("detailType", t.name());
				}
			}

			// The name cell always carries the sort settings and the ajax target, so expanding a
			// row calls findBfaMemberTemplateList with these conditions, even when the row's
			// values are zero.
			if (t.getKey().equals(BfaMemberTable.nodeMemberName.getKey())) {
				conditions.put("orderKey", wfaParam.getOrderKey());
				conditions.put("orderBy", wfaParam.getOrderBy());
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
				rptCell.setAjaxManagerName("wfanalysisAjaxManager");
				rptCell.setAjaxMethodName("findBfaMemberTemplateList");
			}
			// Other cells get conditions only when they were filled above. For the name cell this
			// sets the same JSON a second time.
			if (MapUtils.isNotEmpty(conditions)) {
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
			}
			dataRow.add(rptCell);
		}
		return dataRow;
	}

	/**
	 * Department version of the row builder. It has no name decoration, and an org id held as a
	 * List is joined with commas for the click conditions.
	 */
	private List<RptCell> convertBfaDepartmentToRowCells(Map<String, Object> m, Map<String, Object> hbData,
			Map<String, Object> tbData, WfAnalysisParam wfaParam, List<BfaDepartmentTable> heads) {
		List<RptCell> dataRow = new ArrayList<RptCell>();
		boolean isOverview = ViewPage.bfaOverview.name()
				.equals(wfaParam.getProperties().get("queryTab"));

		for (BfaDepartmentTable t : heads) {
			String color = t.getColor();


			//增加同环比统计
			if(BfaDepartmentTable.huanbi.equals(t)){

				String orgId = MapUtils.getString(m, "orgid");
				String previousData = MapUtils.getString(hbData, orgId);
				String currentData = MapUtils.getString(m, wfaParam.getOrderKey());
				String val = "-";
				if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
					Pair<String, String> pair = WfAnalysisRankingUtils.covertMom(previousData, currentData);
					val = pair.getLeft();
					if ("up".equals(pair.getRight())) {
						color = "red";
					}
					if ("down".equals(pair.getRight())) {
						color = "green";
					}
				}
				m.put(BfaDepartmentTable.huanbi.getKey(), val);
			}


			if(BfaDepartmentTable.tongbi.equals(t)){
				String orgId = MapUtils.getString(m, "orgid");
				String previousData = MapUtils.getString(tbData, orgId);
				String currentData = MapUtils.getString(m, wfaParam.getOrderKey());
				String val = "-";
				if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
					Pair<String, String> pair = WfAnalysisRankingUtils.covertMom(previousData, currentData);
					val = pair.getLeft();
					if ("up".equals(pair.getRight())) {
						color = "red";
					}
					if ("down".equals(pair.getRight())) {
						color = "green";
					}
				}
				m.put(BfaDepartmentTable.tongbi.getKey(), val);
			}

			String displayStr = ParamUtil.getString(m, t.getKey());
			displayStr =StringUtils.defaultString(displayStr, ResourceUtil.getString(t.getDefaultText()));
			int type = t.getType();
			if (10 == t.getType()) {
				type = 1;
				displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
			} else if (11 == t.getType()) {
				type = 1;
				displayStr = Functions.showDateByWork(Double.valueOf(displayStr).intValue());
			}

			RptCell rptCell = new RptCell(displayStr, t.getKey(), type);
			Map<String, Object> conditions = new HashMap<String, Object>();
			// Here both colour and click conditions require the column to have a colour, either
			// its own or one from a comparison, and a display value other than "0".
			if (null != color && !"0".equals(displayStr.toString())) {
				if(!isOverview || BfaDepartmentTable.tongbi.equals(t) || BfaDepartmentTable.huanbi.equals(t)){
					if (null != color) {
						rptCell.setDisplayColor(color);
			        }
				}
				if (t.getIsClick()) {
					
					Object templeteIds = wfaParam.getProperties().get("templeteIds");
					if (templeteIds != null) {
						conditions.put("templeteIds", StringUtils.join((List<Long>) templeteIds, ","));
					}
					conditions.put("entityType", m.get("entitytype"));
					conditions.put("appType", wfaParam.getProperties().get("appType"));
					conditions.put("orgName", m.get(BfaDepartmentTable.nodeDepartmentName.getKey()));
					Object orgId = m.get("orgid");
					// A list of ids is flattened, e.g. [3, 4] becomes "3,4"; a single id is passed
					// as it is.
					if (orgId instanceof List) {
						conditions.put("orgId", StringUtils.join((List<Long>) orgId, ","));
					} else {
						conditions.put("orgId", orgId);
					}

					conditions.put("rptYear", wfaParam.getRptYear());
					conditions.put("rptMonth", wfaParam.getRptMonth());
					conditions.put("detailType", t.name());
				}
			}
			
			// The name cell always carries the sort settings and points the expansion at
			// findBfaDepartmentTemplateList.
			if (t.getKey().equals(BfaDepartmentTable.nodeDepartmentName.getKey())) {
				conditions.put("orderKey", wfaParam.getOrderKey());
				conditions.put("orderBy", wfaParam.getOrderBy());
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
				rptCell.setAjaxManagerName("wfanalysisAjaxManager");
				rptCell.setAjaxMethodName("findBfaDepartmentTemplateList");
			}

			if (MapUtils.isNotEmpty(conditions)) {
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
			}
			dataRow.add(rptCell);
		}
		return dataRow;
	}

	/**
	 * Renders the per-template breakdown for an expanded department row as raw HTML table rows:
	 * one header row, then one row per template. Its inputs are the JSON conditions built by
	 * convertBfaDepartmentToRowCells. It returns null when orgId is empty.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String findBfaDepartmentTemplateList(User currentUser, Map<String, Object> params) throws BusinessException {
		WfAnalysisParam wfaParam = new WfAnalysisParam();
		// Unboxed straight to int, so rptYear and rptMonth must be present in the conditions.
		int rptYear = MapUtils.getInteger(params, "rptYear");
		int rptMonth = MapUtils.getInteger(params, "rptMonth");
		wfaParam.setRptYear(rptYear);
		wfaParam.setRptMonth(rptMonth);

		Map<String, Object> ps = Maps.newHashMap();
		String orgIdStr = MapUtils.getString(params, "orgId");
		if (StringUtils.isEmpty(orgIdStr)) {
			return null;
		}
		Long orgId = MapUtils.getLong(params, "orgId");
		String entityType = MapUtils.getString(params, "entityType");

		// The entityType from the conditions picks the org type, and the scope is every descendant
		// department of that node in the report month.
		List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(rptYear, rptMonth,
				OrgConstants.ORGENT_TYPE.valueOf(entityType).ordinal(), orgId,
				AppContext.getCurrentUser().getLoginAccount());
		ps.put("orgId", departmentIds);
		
		if (params.containsKey("templeteIds")) {
			// The conditions hold template ids as one comma-joined string, split back into a list
			// here.
			ps.put("templeteIds", Arrays.asList(MapUtils.getString(params, "templeteIds").split(",")));
		}
		ps.put("appType", MapUtils.getString(params, "appType"));
		ps.put("entityType", OrgConstants.ORGENT_TYPE.Department.name());

		wfaParam.setProperties(ps);
		// The grid's sort key decides both where the comparison columns go and which value they
		// compare.
		String orderKey = MapUtils.getString(params, "orderKey");
		String orderBy = MapUtils.getString(params, "orderBy");
		wfaParam.setOrderKey(orderKey);
		wfaParam.setOrderBy(orderBy);

		List<Map<String, Object>> data = behaviorWfAnalysisDao.findBfaDepartmentTemplateList(wfaParam);
		
		// Comparison results are keyed by template_id, so each template row finds its own prior
		// value.
		WfAnalysisParam wfclone = wfaParam.clone();
		Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);
		List<Map<String, Object>> hbdata = behaviorWfAnalysisDao.findBfaDepartmentTemplateList(wfclone);
		Map<String, Object> hbMap = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(hbdata)) {
			for (Map<String, Object> map : hbdata) {
				
				hbMap.put(MapUtils.getString(map, "template_id"), map.get(wfaParam.getOrderKey()));
			}
		}

		// 同比数据
		WfAnalysisParam tbParam = wfaParam.clone();
		tbParam.setRptYear(tbParam.getRptYear() - 1);
		List<Map<String, Object>> tbdata = behaviorWfAnalysisDao.findBfaDepartmentTemplateList(tbParam);
		Map<String, Object> tbMap = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(tbdata)) {
			for (Map<String, Object> map : tbdata) {
				
				tbMap.put(MapUtils.getString(map, "template_id"), map.get(wfaParam.getOrderKey()));
			}
		}
		
		
		// Same column order rule as the grids: the two comparison columns follow the sort column.
		List<BfaAddTable> heads = Lists.newArrayList();
		for (BfaAddTable headCell : BfaAddTable.values()) {
			if(headCell.equals(BfaAddTable.huanbi) || headCell.equals(BfaAddTable.tongbi)) continue;//其中这两个单独处理
			heads.add(headCell);
			if(headCell.getKey().equals(orderKey)) {
				//需要添加两个同环比表头
				heads.add(BfaAddTable.huanbi);
				heads.add(BfaAddTable.tongbi);
			}
		}

		StringBuilder html = new StringBuilder(50);
		// The row classes extend_thead and extend_tbody mark these rows as an inserted sub-table.
		html.append("<tr class='extend_thead'>");
		for (BfaAddTable head : heads) {
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(head.getText()))
					.append("</th>");
		}
		html.append("</tr>");
		
		

		if (CollectionUtils.isNotEmpty(data)) {
			for (Map<String, Object> map : data) {
				html.append("<tr class='extend_tbody'>");
				for (BfaAddTable e : heads) {
					//增加同环比
					if(BfaAddTable.huanbi.equals(e)){
						String templeteId = MapUtils.getString(map, "template_id");
						String previousData = MapUtils.getString(hbMap, templeteId);
						String currentData = MapUtils.getString(map, wfaParam.getOrderKey());
						String val = "-";
						if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
							val = WfAnalysisRankingUtils.covertMom(previousData, currentData).getLeft();
						}
						// Written into the row map under the member table's comparison key.
						map.put(BfaMemberTable.huanbi.getKey(), val);
					}
					
					if(BfaAddTable.tongbi.equals(e)){
						String templeteId = MapUtils.getString(map, "template_id");
						String previousData = MapUtils.getString(tbMap, templeteId);
						String currentData = MapUtils.getString(map, wfaParam.getOrderKey());
						String val = "-";
						if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
							val = WfAnalysisRankingUtils.covertMom(previousData, currentData).getLeft();
						}
						map.put(BfaMemberTable.tongbi.getKey(), val);
					}
					
					// A missing value falls back to the column's default text as given, without a
					// ResourceUtil lookup.
					String displayStr = ParamUtil.getString(map, e.getKey(), e.getDefaultText());
					if (BfaAddTable.templateName.equals(e)) {
						// The template subject is passed through toHTML before it is appended; the
						// other values are appended as they are.
						String tname = templateManager.getCtpTemplate(ParamUtil.getLong(map, "template_id")).getSubject();
						tname = com.rentedex.ctp.common.taglibs.functions.Functions.toHTML(tname);
						displayStr = tname;
					}
					// Same formatting for type codes 10 and 11 as in the grids, applied to the
					// text only.
					if (10 == e.getType()) {
						displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
					} else if (11 == e.getType()) {
						displayStr = Functions.showDateByWork(Double.valueOf(displayStr).intValue());
					}
					html.append("<td>").append(displayStr).append("</td>");
				}
				html.append("</tr>");
			}
		}
		return html.toString();
	}

	/**
	 * Member version of the template breakdown. A Member entity uses its single id as the scope;
	 * any other type expands to all descendant departments and is queried as Department. The HTML
	 * is built the same way as in findBfaDepartmentTemplateList.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String findBfaMemberTemplateList(User currentUser, Map<String, Object> params) throws BusinessException {
		WfAnalysisParam wfaParam = new WfAnalysisParam();
		int rptYear = MapUtils.getInteger(params, "rptYear");
		int rptMonth = MapUtils.getInteger(params, "rptMonth");
		wfaParam.setRptYear(rptYear);
		wfaParam.setRptMonth(rptMonth);

		Map<String, Object> ps = Maps.newHashMap();
		// Unlike the department version, a missing orgId is not rejected here.
		Long orgId = MapUtils.getLong(params, "orgId");
		ps.put("orgId", orgId);
		if (params.containsKey("templeteIds")) {
			ps.put("templeteIds", Arrays.asList(MapUtils.getString(params, "templeteIds").split(",")));
		}
		String entityType = MapUtils.getString(params, "entityType");
		// A member is queried by its own id; a department or other node is replaced below by the
		// list of its descendant departments.
		if (OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
			ps.put("entityType", OrgConstants.ORGENT_TYPE.Member.name());
		} else {
			List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(rptYear, rptMonth,
					OrgConstants.ORGENT_TYPE.valueOf(entityType).ordinal(), orgId,
					AppContext.getCurrentUser().getLoginAccount());
			ps.put("orgId", departmentIds);
			ps.put("entityType", OrgConstants.ORGENT_TYPE.Department.name());
		}
		ps.put("appType", MapUtils.getString(params, "appType"));

		wfaParam.setProperties(ps);
		String orderKey = MapUtils.getString(params, "orderKey");
		String orderBy = MapUtils.getString(params, "orderBy");
		wfaParam.setOrderKey(orderKey);
		wfaParam.setOrderBy(orderBy);

		// Current-period rows per template for the chosen scope and sort key.
		List<Map<String, Object>> data = behaviorWfAnalysisDao.findBfaMemberTemplateList(wfaParam);
		
		WfAnalysisParam wfclone = wfaParam.clone();
		Integer[] yearAndMonth = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
		wfclone.setRptYear(yearAndMonth[0]);
		wfclone.setRptMonth(yearAndMonth[1]);
		List<Map<String, Object>> hbdata = behaviorWfAnalysisDao.findBfaMemberTemplateList(wfclone);
		Map<String, Object> hbMap = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(hbdata)) {
			for (Map<String, Object> map : hbdata) {
				
				hbMap.put(MapUtils.getString(map, "template_id"), map.get(wfaParam.getOrderKey()));
			}
		}

		// 同比数据
		WfAnalysisParam tbParam = wfaParam.clone();
		tbParam.setRptYear(tbParam.getRptYear() - 1);
		List<Map<String, Object>> tbdata = behaviorWfAnalysisDao.findBfaMemberTemplateList(tbParam);
		Map<String, Object> tbMap = Maps.newHashMap();
		if (CollectionUtils.isNotEmpty(tbdata)) {
			for (Map<String, Object> map : tbdata) {
				
				tbMap.put(MapUtils.getString(map, "template_id"), map.get(wfaParam.getOrderKey()));
			}
		}
		
		
		// The two comparison columns are inserted after the sort column, as in every other table
		// here.
		List<BfaAddTable> heads = Lists.newArrayList();
		for (BfaAddTable headCell : BfaAddTable.values()) {
			if(headCell.equals(BfaAddTable.huanbi) || headCell.equals(BfaAddTable.tongbi)) continue;//其中这两个单独处理
			heads.add(headCell);
			if(headCell.getKey().equals(orderKey)) {
				//需要添加两个同环比表头
				heads.add(BfaAddTable.huanbi);
				heads.add(BfaAddTable.tongbi);
			}
		}

		StringBuilder html = new StringBuilder(50);
		html.append("<tr class='extend_thead'>");
		for (BfaAddTable head : heads) {
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(head.getText()))
					.append("</th>");
		}
		html.append("</tr>");

		if (CollectionUtils.isNotEmpty(data)) {
			for (Map<String, Object> map : data) {
				html.append("<tr class='extend_tbody'>");
				for (BfaAddTable e : heads) {
					//增加同环比
					if(BfaAddTable.huanbi.equals(e)){
						String templeteId = MapUtils.getString(map, "template_id");
						String previousData = MapUtils.getString(hbMap, templeteId);
						String currentData = MapUtils.getString(map, wfaParam.getOrderKey());
						String val = "-";
						if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
							val = WfAnalysisRankingUtils.covertMom(previousData, currentData).getLeft();
						}
						map.put(BfaMemberTable.huanbi.getKey(), val);
					}
					
					if(BfaAddTable.tongbi.equals(e)){
						String templeteId = MapUtils.getString(map, "template_id");
						String previousData = MapUtils.getString(tbMap, templeteId);
						String currentData = MapUtils.getString(map, wfaParam.getOrderKey());
						String val = "-";
						if(StringUtils.isNotEmpty(previousData) && StringUtils.isNotEmpty(currentData)){
							val = WfAnalysisRankingUtils.covertMom(previousData, currentData).getLeft();
						}
						map.put(BfaMemberTable.tongbi.getKey(), val);
					}
					
					// The value falls back to the raw default text when the column is missing from
					// the row.
					String displayStr = ParamUtil.getString(map, e.getKey(), e.getDefaultText());
					if (BfaAddTable.templateName.equals(e)) {
						String tname = templateManager.getCtpTemplate(ParamUtil.getLong(map, "template_id")).getSubject();
						tname = com.rentedex.ctp.common.taglibs.functions.Functions.toHTML(tname);
						displayStr = tname;
					}
					if (10 == e.getType()) {
						displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
					} else if (11 == e.getType()) {
						displayStr = Functions.showDateByWork(Double.valueOf(displayStr).intValue());
					}
					html.append("<td>").append(displayStr).append("</td>");
				}
				html.append("</tr>");
			}
		}
		return html.toString();
	}

	/**
	 * Returns the detail list behind one clicked grid cell. detailType names a BfaDepartmentTable
	 * constant, and it selects the DAO query and the VO shape. The DAO fills the FlipInfo with raw
	 * maps, and each branch then replaces them with VOs. An unmatched detail type returns the
	 * FlipInfo unchanged.
	 */
	@Override
	public FlipInfo findBfaDetail(FlipInfo fi, Map<String, Object> params, User user)
			throws BusinessException, SQLException {
		String detailType = MapUtils.getString(params, "detailType");

		WfQueryParams wfQueryParams = WfAnalysisUtils.getWfQueryParams(params, user);

		// Resolved by constant name, which is the t.name() the row builders put into detailType.
		BfaDepartmentTable bfa = BfaDepartmentTable.getEnumByName(detailType);

		String entityType = MapUtils.getString(params, "entityType");
		// For a department, bfaOrgId is replaced by all descendant department ids for the report
		// month, so the detail covers the whole subtree.
		if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
			int year = MapUtils.getInteger(params, "rptYear");
			int month = MapUtils.getInteger(params, "rptMonth");
			Long orgId = MapUtils.getLong(params, "bfaOrgId");
			List<Long> departmentIds = behavioranalysisApi.getAllChildDepartmentsByPath(year, month,
					OrgConstants.ORGENT_TYPE.Department.ordinal(), orgId, user.getLoginAccount());
			wfQueryParams.getOtherParams().put("bfaOrgId", departmentIds);
		}
		// The login account's work calendar drives every work-time calculation below.
		Long accountId = AppContext.currentAccountId();
		List<Map<String, Object>> data = null;

		switch (bfa) {
		case sendNum: {

			List<WorkflowDetailVO> details = Lists.newArrayList();
			// The DAO writes the page of raw rows into fi; they are read back and replaced with
			// VOs.
			behaviorWfAnalysisDao.findBfaSendDetail(wfQueryParams, fi);

			data = fi.getData();
			if (CollectionUtils.isNotEmpty(data)) {
				for (Map<String, Object> map : data) {

					WorkflowDetailVO vo = new WorkflowDetailVO();
					vo.setColId(MapUtils.getLong(map, "colid"));
					vo.setColSubject(MapUtils.getString(map, "subject"));
					vo.setColSender(orgManager.getMemberById(MapUtils.getLong(map, "memberid")).getName());
					vo.setDepartmentName(
							orgManager.getDepartmentById(MapUtils.getLong(map, "departmentid")).getName());

					Object createDate = map.get("startdate");
					if (createDate != null) {
						vo.setStartDate(Datetimes.parse(createDate.toString(), "yyyy-MM-dd HH:mm:ss"));
					}

					Object finishDate = map.get("finishdate");
					if (finishDate != null) {
						vo.setFinishDate(Datetimes.parse(finishDate.toString(), "yyyy-MM-dd HH:mm:ss"));
					}

					// 运行时长
					Long runWorktime = WfAnalysisUtils.calculateOverTime(workTimeManager, accountId,
							vo.getStartDate(), vo.getFinishDate(), false);
					vo.setRunWorkTimeTxt(Functions.showDateByWork(runWorktime.intValue()));

					// 是否超过期限
					Object deadlineDate = map.get("deadline_time");
					boolean isOvertime = false;
					String overWorktimeTxt = "-";
					if (deadlineDate != null) {
						Date deadline_time = Datetimes.parse(deadlineDate.toString(), "yyyy-MM-dd HH:mm:ss");
						Long overWorktime = 0L;
						if (vo.getFinishDate() != null) {
							overWorktime = WfAnalysisUtils.calculateOverTime(workTimeManager, accountId,
									deadline_time, vo.getFinishDate(), true);
						} else {// 如果还没完成，取当前时间
							overWorktime = WfAnalysisUtils.calculateOverTime(workTimeManager, accountId,
									deadline_time, new Date(), true);
						}
						if (overWorktime > 0) {
							isOvertime = true;
							overWorktimeTxt = Functions.showDateByWork(overWorktime.intValue());
						}
					}
					vo.setOverTime(isOvertime);
					vo.setOverWorkTimeTxt(overWorktimeTxt);
					vo.setOverTime(isOvertime);
					vo.setAppType(MapUtils.getString(map, "apptype"));

					vo.setProcessId(MapUtils.getString(map, "processid"));
					details.add(vo);

				}
			}
			// This branch always replaces the data, with an empty list when the page was empty.
			fi.setData(details);
			break;
		}
		case superviseCount: {

			List<SuperviseDetailVO> superviseDetails = Lists.newArrayList();
			behaviorWfAnalysisDao.findBfaSuperviseDetail(wfQueryParams, fi);

			data = fi.getData();
			if (CollectionUtils.isNotEmpty(data)) {
				for (Map<String, Object> map : data) {

					SuperviseDetailVO vo = new SuperviseDetailVO();
					vo.setColId(MapUtils.getLong(map, "colid"));
					vo.setSubject(MapUtils.getString(map, "subject"));
					vo.setHandler(orgManager.getMemberById(MapUtils.getLong(map, "memberid")).getName());
					vo.setDepartmentName(
							orgManager.getDepartmentById(MapUtils.getLong(map, "departmentid")).getName());
					// If no sender member is found, a localized label is shown instead of a name.
					V3xOrgMember mem = orgManager.getMemberById(MapUtils.getLong(map, "senderid"));
					String senderName = ResourceUtil.getString("wfanalysis.bfaTable.insupervise");
					if (mem != null) {
						senderName = mem.getName();
					}
					vo.setSender(senderName);
					Object sendTime = map.get("sendtime");
					if (sendTime != null) {
						vo.setSendTime(Datetimes.parse(sendTime.toString(), "yyyy-MM-dd HH:mm:ss"));
					}
					vo.setContent(MapUtils.getString(map, "content"));
					vo.setAppType(MapUtils.getString(map, "apptype"));

					superviseDetails.add(vo);
				}
			}
			fi.setData(superviseDetails);
			break;
		}
		case receiveNum:
		case finishCaseCount:// 已完成流程：流程结束
		case finishOverCaseCount:
		case unfinishCaseCount://待办中
		case unfinishOverCaseCount://待办中逾期
		{
			List<MemberflowDetailVO> memberDetails = Lists.newArrayList();
			behaviorWfAnalysisDao.findBfaHandlerDetail(wfQueryParams, fi);
			// These two beans are fetched from the context on each call rather than injected.
			PermissionManager permissionManager = (PermissionManager) AppContext.getBean("permissionManager");
			WfAnalysisDao wfAnalysisDao = (WfAnalysisDao) AppContext.getBean("wfAnalysisDao");
			data = fi.getData();
			if (CollectionUtils.isNotEmpty(data)) {
				Map<String, String> nodes = Maps.newHashMap();
				
				List<Long> templateIds = Lists.newArrayList();
				List<String> activityIds = Lists.newArrayList();
				// Collects the template and activity ids of the whole page so that node details
				// come back in one batch query for the report month.
				for (Map<String, Object> map : data) {
					templateIds.add(MapUtils.getLong(map, "templeteid"));
					activityIds.add(MapUtils.getString(map, "activityid"));
				}
				
				List<RptWfAnalysisMember> rptWfAnalysisMember = wfAnalysisDao.findRptWfAnalysisMemberByActivityIds(templateIds, activityIds, MapUtils.getInteger(params, "rptYear") , MapUtils.getInteger(params, "rptMonth"));
				Map<String, RptWfAnalysisMember> rptWfAnalysisMembers = new HashMap<String, RptWfAnalysisMember>();
				for(RptWfAnalysisMember m : rptWfAnalysisMember){
					// Node records are keyed as "templateId_activityId", e.g. "101_node7", the
					// same key built for each row below.
					rptWfAnalysisMembers.put(m.getTemplateId()+"_"+m.getNodeActivityId(), m);
				}
				
				for (Map<String, Object> map : data) {

					MemberflowDetailVO vo = new MemberflowDetailVO();
					vo.setColId(MapUtils.getLong(map, "colid"));
					vo.setTitle(MapUtils.getString(map, "subject"));
					Long templeteId = MapUtils.getLong(map, "templeteid");
					String activityId = MapUtils.getString(map, "activityid");
					String key = templeteId+"_"+activityId;
					String nodeAuthName = "";
					String nodePolicy = MapUtils.getString(map, "nodepolicy");
					
					RptWfAnalysisMember m = rptWfAnalysisMembers.get(key);
					
					// Node permission names are cached per key within this call. The policy enum
					// is chosen by app type, and the record's policy name is the fallback. An
					// empty result is cached too.
					if (!nodes.containsKey(key)) {// 获取节点权限
						int app = MapUtils.getInteger(map, "apptype");
						if (app == ApplicationCategoryEnum.collaboration.key()) {
							nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.col_flow_perm_policy.name(),
									nodePolicy, user.getAccountId());
						} else if (app == ApplicationCategoryEnum.edocSend.key()) {
							nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.edoc_send_permission_policy.name(),
									nodePolicy, user.getAccountId());
						} else if (app == ApplicationCategoryEnum.edocRec.key()) {
							nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.edoc_rec_permission_policy.name(),
									nodePolicy, user.getAccountId());
						} else if (app == ApplicationCategoryEnum.edocSign.key()) {
							nodeAuthName = permissionManager.getPermissionName(EnumNameEnum.edoc_qianbao_permission_policy.name(),
									nodePolicy, user.getAccountId());
						}
						
						if (StringUtils.isEmpty(nodeAuthName) && m!=null) {
							nodeAuthName = m.getNodePolicyName();
						}
						nodes.put(key, nodeAuthName);
					}
					vo.setNodeAuth(nodes.get(key));
					
					
					if (m!=null) {
						vo.setNodeName(m.getNodeActivityName());
					
					}
					
					vo.setNodeProcesser(
							orgManager.getMemberById(MapUtils.getLong(map, "memberid")).getName());
					vo.setDepartmentName(
							orgManager.getDepartmentById(MapUtils.getLong(map, "departmentid")).getName());

					Object receiveDate = map.get("receivedate");// 接收时间
					if (receiveDate != null) {
						vo.setReceiveDate(Datetimes.parse(receiveDate.toString(), "yyyy-MM-dd HH:mm:ss"));
					}

					Object processDate = map.get("processdate");// 处理时间
					if (processDate != null) {
						vo.setProcessDate(Datetimes.parse(processDate.toString(), "yyyy-MM-dd HH:mm:ss"));
					}

					// 运行时长
					Long runWorktime = WfAnalysisUtils.calculateOverTime(workTimeManager, accountId,
							vo.getReceiveDate(), vo.getProcessDate(), false);
					vo.setProcessTimeText(Functions.showDateByWork(runWorktime.intValue()));

					Object expected_process_time = map.get("expected_process_time");// 超时时间
					boolean isOvertime = false;
					// The row's own overtime flag is the starting point; a positive overrun below
					// can only turn it on.
					isOvertime = MapUtils.getInteger(map, "iscovertime")>0;
					Long overWorktime = MapUtils.getLong(map, "overworktime");
					String overWorktimeTxt = "-";
					int state = MapUtils.getInteger(map, "state",0);
						
					// A stored overworktime is used as it is. Only when it is null and an expected
					// time exists is it computed: done rows up to the process date, pending rows
					// up to now, and any other state leaves it null.
					if (expected_process_time != null && overWorktime==null) {
						Date deadline_time = Datetimes.parse(expected_process_time.toString(),
								"yyyy-MM-dd HH:mm:ss");
						if(StateEnum.col_done.key()==state){//已处理完成
							overWorktime = WfAnalysisUtils.calculateOverTime(workTimeManager,
									accountId, deadline_time, vo.getProcessDate(), true);
						}
						 if(StateEnum.col_pending.key()==state){
							 
							 overWorktime = WfAnalysisUtils.calculateOverTime(workTimeManager,
										accountId, deadline_time, new Date(), true);
						 }
					}
					
					if (overWorktime!=null && overWorktime > 0) {
						isOvertime = true;
						overWorktimeTxt = Functions.showDateByWork(overWorktime.intValue());
					}
					
					vo.setOverTime(isOvertime);
					vo.setOverTimeText(overWorktimeTxt);
					// The standard processing time comes from deadlinedate, and 0 is used when it
					// is absent.
					vo.setStandardProcessTimeText(
							Functions.showDateByWork(MapUtils.getInteger(map, "deadlinedate", 0)));

					int appType = MapUtils.getInteger(map, "apptype");
					// Collaboration rows, matched here by enum ordinal, become "col"; every other
					// app type becomes "edoc".
					if (ApplicationCategoryEnum.collaboration.ordinal() == appType) {
						vo.setAppType("col");
					} else {
						vo.setAppType("edoc");
					}

					vo.setProcessId(MapUtils.getString(map, "processid"));

					memberDetails.add(vo);

				}
				// Unlike the other branches, data is replaced only when the page had rows.
				fi.setData(memberDetails);
			}
			break;
		}

		// Any other detail type runs no query and returns fi as passed in.
		default:
			break;
		}
		return fi;

	}

}
