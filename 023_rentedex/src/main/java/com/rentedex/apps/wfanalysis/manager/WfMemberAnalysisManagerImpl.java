/*
 * Builds the workflow efficiency analysis grids, the drill-down HTML and the chart data at three
 * levels: node member, department and account. Each find*AnalysisData method reads the query types
 * named in the FlipInfo params and fills a result map with any of these: a two-row header, a paged
 * body, a totals row and chart data. Body rows and totals gain comparison values against the
 * period returned by getMomDateCondition and against the same month one year earlier. The
 * find*AnalysisList methods answer the drill-down calls named in body cells, returning
 * per-template HTML rows written by the createHead and creatTd overloads. Every read goes through
 * the injected WfMemberAnalysisDao, with OrgManager and TemplateManager supplying display names.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.dao.WfMemberAnalysisDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.AccountHeadTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.DepartmentHeadTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.MemberHeadTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.MemberNodeTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessAccountTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessDepartmentTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffTable;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums.RptMonthType;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisRankingUtils;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.vo.WfChartVO;
import com.rentedex.apps.wfanalysis.vo.WfChartVO.WfChartData;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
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
import org.apache.commons.logging.Log;

/**
 * Holds no per-request state; the only fields are the logger and three collaborators set through
 * the setters. Those setters must run before any find method, since every method uses the
 * collaborators without a null check.
 */
public class WfMemberAnalysisManagerImpl implements WfMemberAnalysisManager{
	/**
	 * Used only to record a BusinessException from a member lookup while member rows are being
	 * built.
	 */
	private static final Log  LOG = CtpLogFactory.getLog(WfMemberAnalysisManagerImpl.class);
	
	/**
	 * Source of every list, total and drill-down query; comparison data is fetched by re-running
	 * the same query with a changed year and month.
	 */
	private WfMemberAnalysisDao wfMemberAnalysisDao;
	/**
	 * Used only by the three drill-down HTML builders, to turn a templateId into its subject text.
	 */
	private TemplateManager templateManager;
	/**
	 * Resolves members, departments and accounts for row names and for the account short-name
	 * suffix in chart labels.
	 */
	private OrgManager orgManager;
	
	/**
	 * Setter injection; none of the collaborators are created in this class.
	 */
	public void setWfMemberAnalysisDao(
			WfMemberAnalysisDao wfMemberAnalysisDao) {
		this.wfMemberAnalysisDao = wfMemberAnalysisDao;
	}
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}



	/**
	 * Builds the node-member analysis. The queryType param is matched by substring with indexOf,
	 * so a value listing thead, flipinfo and tbody turns on each section it contains, and any
	 * section it doesn't name is left out of the returned map. One wfaParam is built from the
	 * params and shared by every section.
	 */
	@Override
	public Map<String, Object> findWfaMemberAnalysisData(FlipInfo flipInfo, User u) throws BusinessException {
		// getWfaParam turns the request params and the user into the param object; queryType and
		// nodeOrgType are still read from the raw params.
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), u);
		String queryTypes = ParamUtil.getString(flipInfo.getParams(), "queryType", "");
		// nodeOrgType is copied into the param properties so that convertMemToRowCells can put it
		// into the drill-down conditions of the member name cell.
		wfaParam.getProperties().put("nodeOrgType", ParamUtil.getString(flipInfo.getParams(), "nodeOrgType"));
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// Comparison values are calculated on this single column. An orderKey that names no
		// MemberNodeTable constant falls back to finishOverCaseCount, the same column the header
		// marks as sorted desc when no orderKey is sent.
		MemberNodeTable orderField = MemberNodeTable.getEnum(wfaParam.getOrderKey());
		if(orderField == null) {
			orderField = MemberNodeTable.finishOverCaseCount;
		}
		// 标题,如果有order,则显示环比，同比
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.thead.name()) != -1) {
			// Two header rows: the first holds grouped headings with column spans from
			// MemberHeadTable, the second the individual columns; spans in the first row are
			// widened below when comparison columns are inserted.
			List<List<RptHeadCell>> thead = new ArrayList<List<RptHeadCell>>();
			List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
			for (MemberHeadTable heade : MemberHeadTable.values()) {
				String text = ResourceUtil.getString(heade.getText());
				// This heading carries MessageFormat placeholders, filled with the month and day
				// of the end date (index 1) of the report range for the requested year and month.
				if(heade == MemberHeadTable.memberUnHandleSituation) {
					Date[] rangeDate = RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(),
							wfaParam.getRptMonth());
					text = MessageFormat.format(text, DateUtil.getMonth(rangeDate[1]), DateUtil.getDay(rangeDate[1]));
				}
				rptHeadRow.add(new RptHeadCell(text, heade.getColumnNum()));
			}
			thead.add(rptHeadRow);

			List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
			// mem and tb are skipped here and inserted only directly after the sorted column, so
			// they appear at most once in the header.
			for (MemberNodeTable headCell : MemberNodeTable.values()) {
				if(MemberNodeTable.mem.equals(headCell) || MemberNodeTable.tb.equals(headCell)) {
					continue;
				}
				RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCell.getText()),
						headCell.getKey(), headCell.getType());
				
				boolean isOrder = false;
				// Only sortable columns get an order direction. With an orderKey, just the column
				// whose key equals it is marked with the requested direction; with no orderKey,
				// finishOverCaseCount is marked desc.
				if (headCell.getIsOrder()) {
					String orderKey = wfaParam.getOrderKey();
					String order = wfaParam.getOrderBy();
					rptHeadCell.setIsOrder(headCell.getIsOrder());
					if (StringUtils.isNotEmpty(orderKey)) {
						if (headCell.getKey().equals(orderKey)) {
							
							rptHeadCell.setOrderBy(order);
							//只有能够排序了，在进行显示环比，同比
							isOrder = true;
						}
					}else{
						if(headCell==MemberNodeTable.finishOverCaseCount){
							rptHeadCell.setOrderBy("desc");
							isOrder = true;
						}
					}
				}
				
				rptHeadCellRow.add(rptHeadCell);
				// When the sorted column supports comparisons, two extra header cells follow it,
				// and the grouped heading above it must grow by the same two columns or the first
				// row would be two cells short; for example, a group spanning 3 columns becomes 5
				// when avgOverTime is sorted.
				if(isOrder && MemberNodeTable.isOrderAndMemAndTb(headCell)) {
					rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(MemberNodeTable.mem.getText()), MemberNodeTable.mem.getKey(), MemberNodeTable.mem.getType()));
					rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(MemberNodeTable.tb.getText()), MemberNodeTable.tb.getKey(), MemberNodeTable.tb.getType()));
					
					//需要合并单元格的列
					RptHeadCell fhead = null;
					// Maps each comparable column to the index of its grouped heading in the first
					// row: 1 for finishCaseCount and avgRunTime, 2 for the three overdue finished
					// columns, 3 for the two unfinished columns. These indices depend on the
					// MemberHeadTable declaration order.
					switch(headCell) {
					case finishCaseCount:
					case avgRunTime:
						fhead = rptHeadRow.get(1);
						break;
					case finishOverCaseCount:
					case finishOverRate:
					case avgOverTime:
						fhead = rptHeadRow.get(2);
						break;
					case unfinishCaseCount:
					case unfinishOverCaseCount:
						fhead = rptHeadRow.get(3);
						break;
					default:break;
					}
					
					if(fhead != null) {
						fhead.setColumnNum(fhead.getColumnNum() + 2);
					}
				}
			}
			thead.add(rptHeadCellRow);
			returnMap.put(WfAnalysisConstants.wfaQueryType.thead.name(), thead);
		}

		// Stays empty when the body is built from data. It becomes a placeholder row when there
		// are no template ids, no flipinfo request or no detail rows, and the totals section then
		// returns that placeholder instead of querying.
		List<RptCell> tfoot = new ArrayList<RptCell>();
		// A body is queried only when template ids are selected; hasAddIcon is set in that case
		// whether or not rows come back.
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds())
				&& queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.flipinfo.name()) != -1) {
			returnMap.put(WfAnalysisConstants.wfaQueryType.hasAddIcon.name(), true);
			List<Map<String, Object>> detail = wfMemberAnalysisDao
					.findWfaMemberAnalysisList(flipInfo, wfaParam);
			List<List<RptCell>> tbody = new ArrayList<List<RptCell>>(detail.size());
			if (CollectionUtils.isNotEmpty(detail)) {
				//添加环比，同比计算
				Set<Long> memIds = new HashSet();
				for (Map<String, Object> item : detail) {
					memIds.add(MapUtils.getLong(item, "nodeMemberId"));
				}
				// The comparison queries use their own FlipInfo with needTotal off, so the
				// caller's flipInfo keeps the current page and receives only this period's rows.
				FlipInfo momFilp = new FlipInfo(1, -1);
				momFilp.setNeedTotal(false);
				// Year and month are changed on the clone, not on wfaParam, which the rest of this
				// method and the row converters still read for the requested period.
				WfAnalysisParam analysisParam = wfaParam.clone();
				analysisParam.setProperty("memIds", memIds);
				// getMomDateCondition returns the comparison period as an array: index 0 is the
				// year and index 1 the month.
				Integer[] momDate = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(),
						wfaParam.getRptMonth());
				analysisParam.setRptMonth(momDate[1]);
				analysisParam.setRptYear(momDate[0]);
				List<Map<String, Object>> momDetail = wfMemberAnalysisDao
						.findWfaMemberAnalysisList(momFilp, analysisParam);
				//环比数据处理
				Map<String, Map<String, Object>> momDetailMap = new HashMap();
				// Comparison rows are indexed by a composite key of member id, member name,
				// department id and department name. The same four MapUtils.getLong lookups build
				// the key in all three loops, so rows match only when all four render the same
				// text; a missing value is printed as null.
				for (Map<String, Object> map : momDetail) {
					momDetailMap.put(String.format("%d_%s_%d_%s", MapUtils.getLong(map, "nodeMemberId"),
							MapUtils.getLong(map, MemberNodeTable.nodeMemberName.getKey()),
							MapUtils.getLong(map, "nodeDepartmentId"),
							MapUtils.getLong(map, MemberNodeTable.nodeDepartmentName.getKey())),
							map);
				}
				//计算同比,
				analysisParam.setRptMonth(wfaParam.getRptMonth());
				// Year-over-year reuses the same clone: the month is restored to the requested one
				// and the year reduced by one, so year Y month M is compared with year Y-1 month
				// M.
				analysisParam.setRptYear(wfaParam.getRptYear() - 1);
				List<Map<String, Object>> tbDetail = wfMemberAnalysisDao
						.findWfaMemberAnalysisList(momFilp, analysisParam);
				//同比数据处理
				Map<String, Map<String, Object>> tbDetailMap = new HashMap();
				for (Map<String, Object> map : tbDetail) {
					tbDetailMap.put(String.format("%d_%s_%d_%s", MapUtils.getLong(map, "nodeMemberId"),
							MapUtils.getLong(map, MemberNodeTable.nodeMemberName.getKey()),
							MapUtils.getLong(map, "nodeDepartmentId"),
							MapUtils.getLong(map, MemberNodeTable.nodeDepartmentName.getKey())),
							map);
				}
				//合并环比,同比信息数据
				for (Map<String, Object> item : detail) {
					String key = String.format("%d_%s_%d_%s", MapUtils.getLong(item, "nodeMemberId"),
							MapUtils.getLong(item, MemberNodeTable.nodeMemberName.getKey()),
							MapUtils.getLong(item, "nodeDepartmentId"),
							MapUtils.getLong(item, MemberNodeTable.nodeDepartmentName.getKey()));
					Map<String, Object> momDetailItem = momDetailMap.get(key);
					if(momDetailItem == null) {
						item.put(MemberNodeTable.mem.getKey(), "-");
					}else {
						Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momDetailItem.get(orderField.getKey()), item.get(orderField.getKey()));
						item.put(MemberNodeTable.mem.getKey(), v.getLeft());
					}
					Map<String, Object> tbDetailItem = tbDetailMap.get(key);
					if(tbDetailItem == null) {
						item.put(MemberNodeTable.tb.getKey(), "-");
					}else {
						Pair<String, String> v = WfAnalysisRankingUtils.covertMom(tbDetailItem.get(orderField.getKey()), item.get(orderField.getKey()));
						item.put(MemberNodeTable.tb.getKey(), v.getLeft());
					}
					//处理插入单元格数据
					tbody.add(convertMemToRowCells(item, wfaParam,true));
				}
				// The caller's flipInfo doubles as the body container, and its data is replaced by
				// the converted rows.
				flipInfo.setData(tbody);
				returnMap.put(WfAnalysisConstants.wfaQueryType.flipinfo.name(), flipInfo);
			}else {
				tfoot = getDefaultMemRowCell(wfaParam);
			}
		}else {
			tfoot = getDefaultMemRowCell(wfaParam);
		}
		
		// 合计
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.tbody.name()) != -1) {
			if(CollectionUtils.isNotEmpty(tfoot)) {
				returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(), tfoot);
			}else {
				// The totals row gets its comparisons the same way as body rows, but from two
				// total queries on separate clones and without the "-" case: the comparison totals
				// are passed to covertMom as returned.
				Map<String, Object> total = wfMemberAnalysisDao.findWfaMemberAnalysisListTotal(wfaParam);
				//环比
				WfAnalysisParam analysisParam =  wfaParam.clone();
				Integer[] momDate = WfAnalysisUtils.getMomDateCondition(analysisParam.getRptYear(), analysisParam.getRptMonth());
				analysisParam.setRptMonth(momDate[1]);
				analysisParam.setRptYear(momDate[0]);
				Map<String, Object> momTotal = wfMemberAnalysisDao.findWfaMemberAnalysisListTotal(analysisParam);
				Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momTotal.get(orderField.getKey()), total.get(orderField.getKey()));
				total.put(MemberNodeTable.mem.getKey(), v.getLeft());
				
				WfAnalysisParam tbParam = wfaParam.clone();
				tbParam.setRptYear(tbParam.getRptYear() - 1);
				Map<String, Object> tbTotal = wfMemberAnalysisDao.findWfaMemberAnalysisListTotal(tbParam);
				v = WfAnalysisRankingUtils.covertMom(tbTotal.get(orderField.getKey()), total.get(orderField.getKey()));
				total.put(MemberNodeTable.tb.getKey(), v.getLeft());
				
				// isThrough false leaves the totals row without click targets or colours.
				returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(),
						convertMemToRowCells(total, wfaParam,false));
			}
		}

		//图表
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds())
				&& queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.chartData.name()) != -1) {
			FlipInfo info = new FlipInfo(1, -1);
			info.setNeedTotal(false);
			List<Map<String, Object>> detail = wfMemberAnalysisDao
					.findWfaMemberAnalysisList(info, wfaParam);

			returnMap.put(WfAnalysisConstants.wfaQueryType.chartData.name(),
					convertMemToChartVO(wfaParam, detail));
		}
		return returnMap;
	}
	
	/**
	 * Turns one result map into grid cells in MemberNodeTable order, adding mem and tb only right
	 * after the order column. With isThrough true (body rows), coloured non-zero cells get a
	 * colour and, if clickable, drill-down conditions, and the member name cell becomes a link to
	 * findWfaMemberAnalysisList. With false (the totals row), cells carry only the common
	 * conditions.
	 */
	private List<RptCell> convertMemToRowCells(Map<String, Object> m, WfAnalysisParam wfaParam,boolean isThrough) {
		List<RptCell> dataRow = new ArrayList<RptCell>();
		// Built once per row from the member and department names and shared by every clickable
		// cell in that row.
		String subject = "";
		// Same fallback as the caller, so the comparison cells sit after the column that covertMom
		// was run on.
		MemberNodeTable order = MemberNodeTable.getEnum(wfaParam.getOrderKey());
		if(order == null) {
			order = MemberNodeTable.finishOverCaseCount;
		}
		for (MemberNodeTable t : MemberNodeTable.values()) {
			if(MemberNodeTable.mem.equals(t) || MemberNodeTable.tb.equals(t)) {
				continue;
			}
			String displayStr = ParamUtil.getString(m, t.getKey());
			// The member name is the stored name plus getMemberNameDisplay of the looked-up
			// member. If no member is found, the stored name or the localized default is shown; if
			// the lookup throws, the stored name is kept and the error logged.
			if (t == MemberNodeTable.nodeMemberName) {
				Long nodeMemberId = ParamUtil.getLong(m, "nodeMemberId");
				try {
					V3xOrgMember member = orgManager.getMemberById(nodeMemberId);
					if(member == null){
						displayStr = ParamUtil.getString(m, t.getKey(),ResourceUtil.getString(t.getDefaultText()));
					}else{
						displayStr = displayStr + WfAnalysisUtils.getMemberNameDisplay(member);
					}
				} catch (BusinessException e) {
					LOG.error("获取人员数据异常："+nodeMemberId, e);
				}
			}
			// Any column still null falls back to its localized default text.
			displayStr = StringUtils.defaultString(displayStr, ResourceUtil.getString(t.getDefaultText()));

			// Types 10 and 11 are formatted here with percentFormat and datetimeFormat and then
			// sent as type 1, so the grid receives display text rather than raw values.
			int type = t.getType();
			if (10 == t.getType()) {
				type = 1;
				displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
			} else if (11 == t.getType()) {
				type = 1;
				displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
			}

			RptCell rptCell = new RptCell(displayStr, t.getKey(), type);
			
			// These three entries are always put, so the isNotEmpty check below is always true and
			// every cell carries a conditions JSON, even a cell without a click target.
			Map<String, Object> conditions = new HashMap();
			// 表格穿透 在穿透表格中操作用户在穿透表格id中的条件
			conditions.put("searchRange", wfaParam.getSearchRange());
			conditions.put("activityIdOption", ParamUtil.getString(wfaParam.getProperties(), "activityIdOption", ""));
			conditions.put("permissionOption", wfaParam.getPermissionOption());

			// The "0" comparison is made on the formatted text, so a zero value gets no colour and
			// no click.
			if (isThrough && null != t.getColor() && !"0".equals(displayStr.toString())) {
				if (null != t.getColor()) {
					rptCell.setDisplayColor(t.getColor());
				}

				if (t.getIsClick()) {
					rptCell.setClick(t.getIsClick());
					// 穿透需要的参数
					conditions.put("processEffType", t.name());
					conditions.put("rptYear", wfaParam.getRptYear());
					conditions.put("rptMonth", wfaParam.getRptMonth());
					conditions.put("templateIds", wfaParam.getTemplateIds());
					conditions.put("memberId", m.get("nodeMemberId"));
					conditions.put("accountId", wfaParam.getUser().getLoginAccount());
					
					// Only the first clickable cell builds the subject, as member name, dash,
					// department name; later cells in the row reuse it.
					if(StringUtils.isEmpty(subject)) {
						String nodeMemberName = ParamUtil.getString(m, MemberNodeTable.nodeMemberName.getKey());
						String nodeDepartmentName = ParamUtil.getString(m, MemberNodeTable.nodeDepartmentName.getKey());
						subject += nodeMemberName + "-" + nodeDepartmentName; 
					}
					
					conditions.put("subject", subject);
				}
			}

			// 表格穿透 在穿透表格中操作在穿透表格中使用的穿透属性
			// isThrough是为了排除第二层在进行穿透判断条件
			if (isThrough
					&& t.getKey().equals(MemberNodeTable.nodeMemberName.getKey())) {
				// Integer.parseInt requires an integer string here; a blank value falls back to
				// finishCaseCount's default text.
				String finishCaseCount = StringUtils.defaultIfBlank(
						ParamUtil.getString(m, MemberNodeTable.finishCaseCount.getKey()),
						MemberNodeTable.finishCaseCount.getDefaultText());
				//判断完成流程数是否大于0
				if(Integer.parseInt(finishCaseCount) > 0) {
					rptCell.setClick(true);
					rptCell.setDisplayColor(MemberNodeTable.finishCaseCount.getColor());
					conditions.put("processEffType", MemberNodeTable.finishCaseCount.name());
					conditions.put("memberId", m.get("nodeMemberId"));
				}
				
				conditions.put("accountId", wfaParam.getUser().getLoginAccount());
				conditions.put("rptYear", wfaParam.getRptYear());
				conditions.put("rptMonth", wfaParam.getRptMonth());
				conditions.put("templateIds", wfaParam.getTemplateIds());
				conditions.put("nodeMemberId", m.get("nodeMemberId"));
				conditions.put("orderKey", wfaParam.getOrderKey());
				conditions.put("orderBy", wfaParam.getOrderBy());
				conditions.put("nodeOrgType", wfaParam.getProperties().get("nodeOrgType"));

				// Set here and again by the general check below; nothing changes the map in
				// between, so both calls produce the same JSON.
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
				rptCell.setAjaxManagerName("wfanalysisAjaxManager");
				rptCell.setAjaxMethodName("findWfaMemberAnalysisList");
			}
			if (MapUtils.isNotEmpty(conditions)) {
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
			}

			dataRow.add(rptCell);
			
			//增加环比，同比
			if(order.equals(t) && MemberNodeTable.isOrderAndMemAndTb(order)) {
				String d = ObjectUtils.defaultIfNull(m.get(MemberNodeTable.mem.getKey()), MemberNodeTable.mem.getDefaultText()).toString();
				RptCell momCell = new RptCell(d, MemberNodeTable.mem.getKey(), 1);
				dataRow.add(momCell);
				WfAnalysisUtils.setColor(d, momCell);
				
				d = ObjectUtils.defaultIfNull(m.get(MemberNodeTable.tb.getKey()), MemberNodeTable.tb.getDefaultText()).toString();
				RptCell tbCell = new RptCell(d, MemberNodeTable.tb.getKey(), 1);
				WfAnalysisUtils.setColor(d, tbCell);
				dataRow.add(tbCell);
			}
		}
		
		return dataRow;
	}
	
	/**
	 * Builds one chart entry per detail row. Each label is the member name plus its display
	 * suffix, and for a member whose account differs from the user's login account, that account's
	 * short name in parentheses. Durations go through getRunTimeDecimal with the user's working
	 * time per day and the argument 4, and counts fall back to the column defaults.
	 */
	private WfChartVO convertMemToChartVO(WfAnalysisParam wfaParam, List<Map<String, Object>> datailData)
			throws BusinessException {
		Integer workTime = WfAnalysisUtils.currentWorkTimeOfDay(wfaParam.getUser());
		WfChartVO wfChartVO = new WfChartVO(workTime);
		Long loginAccountId = wfaParam.getUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(datailData)) {
			List<WfChartData> nodeList = new ArrayList<WfChartData>();
			if (CollectionUtils.isNotEmpty(datailData)) {
				for (Map<String, Object> map : datailData) {
					WfChartData chartData = wfChartVO.newChartData();
					// The name is read with toString and the member returned by the lookup is used
					// without a null check, so each row must carry a name and an id belonging to
					// an existing member.
					String name = map.get(MemberNodeTable.nodeMemberName.getKey()).toString();
					Long memberId = ParamUtil.getLong(map, "nodeMemberId");
					V3xOrgMember member = orgManager.getMemberById(memberId);
					Long accountId = member.getOrgAccountId();
					name += WfAnalysisUtils.getMemberNameDisplay(member);
					// For a member of account A viewed by a user logged into account B, the label
					// becomes name, display suffix, then "(" + A's short name + ")".
					if(!accountId.equals(loginAccountId)) {
						String shortName = orgManager.getAccountById(accountId).getShortName();
						name += "(" + shortName + ")";
					}
					
					Double avgHandleTime = WfAnalysisUtils.getRunTimeDecimal(
							ParamUtil.getDouble(map, MemberNodeTable.avgRunTime.getKey(),
									Double.valueOf(MemberNodeTable.avgRunTime.getDefaultText()), false),
							workTime, 4);
					Integer handleNum = ParamUtil.getInt(map,
							MemberNodeTable.finishCaseCount.getKey(),
							Integer.parseInt(MemberNodeTable.finishCaseCount.getDefaultText()));
					Double avgOverHandleTime = WfAnalysisUtils.getRunTimeDecimal(
							ParamUtil.getDouble(map, MemberNodeTable.avgOverTime.getKey(),
									Double.valueOf(MemberNodeTable.avgOverTime.getDefaultText()), false),
							workTime, 4);
					Integer overHandleNum = ParamUtil.getInt(map,
							MemberNodeTable.finishOverCaseCount.getKey(),
							Integer.parseInt(MemberNodeTable.finishOverCaseCount.getDefaultText()));
					
					chartData.setName(name);
					chartData.setAvgHandleTime(avgHandleTime);
					chartData.setAvgOverHandleTime(avgOverHandleTime);
					chartData.setHandleNum(handleNum);
					chartData.setAvgOverHandleTime(avgOverHandleTime);
					chartData.setOverHandleNum(overHandleNum);
					
					nodeList.add(chartData);
				}
				wfChartVO.setNodeList(nodeList);
			}
		}
		return wfChartVO;
	}

	/**
	 * Drill-down for one member: returns HTML, a header row followed by one row per template, for
	 * the year and month in params. templateIds, rptYear, rptMonth and nodeMemberId must be
	 * present, because each is read with toString and parsed; the other filters are read through
	 * ParamUtil.
	 */
	@Override
	public String findWfaMemberAnalysisList(User user, Map<String, Object> params) throws BusinessException {
		Map<String, Object> filters = new HashMap<String, Object>();
		filters.put("templateIds", CommonTools.parseStr2Ids(params.get("templateIds").toString()));
		filters.put("rptYear",
				Integer.valueOf(params.get("rptYear").toString()));
		filters.put("rptMonth",
				Integer.valueOf(params.get("rptMonth").toString()));
		filters.put("nodeMemberId",
				Long.valueOf(params.get("nodeMemberId").toString()));
		filters.put("orderKey", ParamUtil.getString(params, "orderKey", ""));
		filters.put("orderBy", ParamUtil.getString(params, "orderBy", ""));
		filters.put("accountId",
				ParamUtil.getLong(params, "accountId"));
		filters.put("permissionOption",
				WfAnalysisUtils.getPermissionMap(
						ParamUtil.getString(params, "permissionOption")));
		filters.put("activityOption", ParamUtil
				.getString(params, "activityIdOption", ""));
		filters.put("searchRange",
				ParamUtil.getString(params, "searchRange"));
		filters.put("nodeOrgType", ParamUtil.getString(params, "nodeOrgType"));
		
		// An absent orderKey becomes "f", which is then resolved like any other key; anything that
		// names no constant falls back to finishOverCaseCount.
		MemberNodeTable orderField = MemberNodeTable.getEnum(ParamUtil.getString(params, "orderKey", "f"));
		if(orderField == null) {
			orderField = MemberNodeTable.finishOverCaseCount;
		}
		
		// The seven createHead calls name the metric columns in a fixed order, while data rows
		// emit cells in MemberNodeTable declaration order, so the two must be kept in step for
		// headings to sit over their values.
		StringBuilder html = new StringBuilder(50);
		html.append("<tr class='extend_thead'>");
		html.append("<th style=\"text-align:left;\" colspan=\"3\">").append(ResourceUtil.getString("wfanalysis.common.templateName")).append("</th>");
		createHead(html, MemberNodeTable.finishCaseCount, MemberNodeTable.finishCaseCount.getText(), orderField);
		createHead(html, MemberNodeTable.avgRunTime, MemberNodeTable.avgRunTime.getText(), orderField);
		createHead(html, MemberNodeTable.finishOverCaseCount, MemberNodeTable.finishOverCaseCount.getText(), orderField);
		createHead(html, MemberNodeTable.finishOverRate, MemberNodeTable.finishOverRate.getText(), orderField);
		createHead(html, MemberNodeTable.avgOverTime, MemberNodeTable.avgOverTime.getText(), orderField);
		createHead(html, MemberNodeTable.unfinishCaseCount, MemberNodeTable.unfinishCaseCount.getText(), orderField);
		createHead(html, MemberNodeTable.unfinishOverCaseCount, MemberNodeTable.unfinishOverCaseCount.getText(), orderField);

		html.append("</tr>");
		List<Map<String, Object>> result = wfMemberAnalysisDao
				.findWfaMemberAnalysisDetailList(filters);
		// Comparisons are fetched only when the member has rows; otherwise only the header row is
		// returned.
		if (CollectionUtils.isNotEmpty(result)) {
			//添加环比
			int rptYear = ParamUtil.getInt(filters, "rptYear");
			int rptMonth = ParamUtil.getInt(filters, "rptMonth");
			Integer[] date = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
			filters.put("rptYear", date[0]);
			filters.put("rptMonth", date[1]);
			List<Map<String, Object>> momRresult = wfMemberAnalysisDao
					.findWfaMemberAnalysisDetailList(filters);
			Map<String, Map<String, Object>> momResultMap = new HashMap<String, Map<String,Object>>();
			for (Map<String, Object> map : momRresult) {
				// Comparison rows are keyed by templateId text, the same key read from each
				// current row.
				momResultMap.put(ParamUtil.getString(map, "templateId"), map);
			}
			
			filters.put("rptYear", rptYear - 1);
			filters.put("rptMonth", rptMonth);
			List<Map<String, Object>> tbResult = wfMemberAnalysisDao
					.findWfaMemberAnalysisDetailList(filters);
			Map<String, Map<String, Object>> tbResultMap = new HashMap<String, Map<String,Object>>();
			for (Map<String, Object> map : tbResult) {
				tbResultMap.put(ParamUtil.getString(map, "templateId"), map);
			}
			
			for (Map<String, Object> map : result) {
				String key = ParamUtil.getString(map, "templateId");
				Map<String, Object> memMap = momResultMap.get(key);
				// MapUtils.getObject accepts a null map, so a template missing from the comparison
				// period passes null as the previous value to covertMom; no "-" is written here,
				// unlike in the paged grid.
				map.put(ProcessAccountTable.mem.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(memMap, orderField.getKey()),MapUtils.getObject(map, orderField.getKey())).getLeft());
				
				Map<String, Object> tbMap = tbResultMap.get(key);
				map.put(ProcessAccountTable.tb.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(tbMap, orderField.getKey()),MapUtils.getObject(map, orderField.getKey())).getLeft());
				
				html.append("<tr class='extend_tbody'>");
				// Template subjects go through Functions.toHTML before being written into the
				// markup.
				String tname = templateManager.getCtpTemplate(
						ParamUtil.getLong(map, "templateId")).getSubject();
				tname = Functions.toHTML(tname);
				
				html.append("<td colspan=\"2\">").append(tname).append("</td>");
				
				// Name, department and the comparison constants are left out of the loop, and
				// accountName is written as an empty cell. Each remaining column goes through
				// creatTd, which adds the two comparison cells after the order column.
				for (MemberNodeTable e : MemberNodeTable.values()) {
					if (e == MemberNodeTable.nodeMemberName 
							||e == MemberNodeTable.nodeDepartmentName
							||MemberNodeTable.mem.equals(e) 
							|| MemberNodeTable.tb.equals(e)) {
						continue;
					}

					if (e == MemberNodeTable.accountName) {
						html.append("<td>").append("").append("</td>");
					}else {
						creatTd(html, map, e, orderField);
					}

				}
				html.append("</tr>");
			}

		}
		return html.toString();

	}
	
	
	/**
	 * Appends one left-aligned heading with the localized text. When this column is the order
	 * column and supports comparisons, the mem and tb headings follow, matching the extra cells
	 * written by creatTd.
	 */
	private void createHead(StringBuilder html, MemberNodeTable cField, String ckey, MemberNodeTable orderField) {
		html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(ckey))
				.append("</th>");
		if(cField.equals(orderField) && MemberNodeTable.isOrderAndMemAndTb(orderField)) {
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.mom"))
			.append("</th>");
			
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.tb"))
			.append("</th>");
		}
	}

	/**
	 * Writes one data cell, with the same type 10 and 11 formatting as the grid and the column
	 * default for a missing value. After the order column it adds the stored mem and tb values, or
	 * "-" when absent.
	 */
	private void creatTd(StringBuilder html, Map<String, Object> map, MemberNodeTable cField, MemberNodeTable orderField) {
		String displayStr = ParamUtil.getString(map, cField.getKey(),
				cField.getDefaultText());
		if (10 == cField.getType()) {
			displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
		} else if (11 == cField.getType()) {
			displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
		}
		html.append("<td>").append(displayStr).append("</td>");
		if(cField.equals(orderField) && MemberNodeTable.isOrderAndMemAndTb(orderField)) {
			html.append("<td>").append(MapUtils.getString(map, MemberNodeTable.mem.getKey(), "-")).append("</td>");
			html.append("<td>").append(MapUtils.getString(map, MemberNodeTable.tb.getKey(), "-")).append("</td>");
		}
	}
	
	/**
	 * Department counterpart of findWfaMemberAnalysisData, with the same sections, header widening
	 * and placeholder rules, using ProcessDepartmentTable columns and the department DAO queries.
	 * accountId and nodeOrgType are copied from the raw params into the properties so that the
	 * drill-down conditions built in convertDeptToRowCells can include them.
	 */
	@Override
	public Map<String, Object> findWfaDepartmentAnalysisData(FlipInfo flipInfo, User u) throws BusinessException {
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), u);
		String queryTypes = ParamUtil.getString(flipInfo.getParams(), "queryType", "");
		wfaParam.getProperties().put("accountId",
				flipInfo.getParams().get("accountId"));
		wfaParam.getProperties().put("nodeOrgType", flipInfo.getParams().get("nodeOrgType"));
		Map<String, Object> returnMap = new HashMap<String, Object>();
		
		ProcessDepartmentTable orderField = ProcessDepartmentTable.getEnum(wfaParam.getOrderKey());
		if(orderField == null) {
			orderField = ProcessDepartmentTable.finishOverCaseCount;
		}
		
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.thead.name()) != -1) {
			List<List<RptHeadCell>> theader = new ArrayList<List<RptHeadCell>>();
			List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
			for (DepartmentHeadTable heade : DepartmentHeadTable.values()) {
				String text = ResourceUtil.getString(heade.getText());
				// Fills this heading's placeholders with the month and day of the report range end
				// date.
				if(heade == DepartmentHeadTable.nodeUnHandleSituation) {
					Date[] rangeDate = RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(),
							wfaParam.getRptMonth());
					text = MessageFormat.format(text, DateUtil.getMonth(rangeDate[1]), DateUtil.getDay(rangeDate[1]));
				}
				rptHeadRow.add(new RptHeadCell(ResourceUtil.getString(text), heade.getColumnNum()));
			}
			theader.add(rptHeadRow);

			List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
			for (ProcessDepartmentTable headCell : ProcessDepartmentTable.values()) {
				if(ProcessDepartmentTable.mem.equals(headCell) || ProcessDepartmentTable.tb.equals(headCell)){
					continue;
				}
				
				RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCell.getText()),
						headCell.getKey(), headCell.getType());

				boolean isOrder = false;
				// Same marking rule as the member header: the requested order column, or
				// finishOverCaseCount desc when no orderKey is given.
				if (headCell.getIsOrder()) {
					String orderKey = wfaParam.getOrderKey();
					String order = wfaParam.getOrderBy();
					rptHeadCell.setIsOrder(headCell.getIsOrder());
					if (StringUtils.isNotEmpty(orderKey)) {
						if (headCell.getKey().equals(orderKey)) {
							rptHeadCell.setOrderBy(order);
							isOrder = true;
						}
					}else if(headCell == ProcessDepartmentTable.finishOverCaseCount){
						//默认的排序，同列表排序一致
						rptHeadCell.setOrderBy("desc");
						isOrder = true;
					}
				}

				rptHeadCellRow.add(rptHeadCell);
				// Two comparison headings follow the sorted column, and its group heading in the
				// first row is widened by 2, using the same group indices 1 to 3 as the member
				// grid.
				if (isOrder 
						&& ProcessDepartmentTable.isOrderAndMemAndTb(headCell)) {
					rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(ProcessDepartmentTable.mem.getText()), ProcessDepartmentTable.mem.getKey(), ProcessDepartmentTable.mem.getType()));
					rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(ProcessDepartmentTable.tb.getText()), ProcessDepartmentTable.tb.getKey(), ProcessDepartmentTable.tb.getType()));
					RptHeadCell fhead = null;
					switch(headCell) {
					case finishCaseCount:
					case avgRunTime:
						fhead = rptHeadRow.get(1);
						break;
					case finishOverCaseCount:
					case finishOverRate:
					case avgOverTime:
						fhead = rptHeadRow.get(2);
						break;
					case unfinishCaseCount:
					case unfinishOverCaseCount:
						fhead = rptHeadRow.get(3);
						break;
					default:break;
					}
					if(fhead != null) {
						fhead.setColumnNum(fhead.getColumnNum() + 2);
					}
				}
			}
			theader.add(rptHeadCellRow);
			returnMap.put(WfAnalysisConstants.wfaQueryType.thead.name(), theader);
		}

		// Same placeholder rule: without template ids, a flipinfo request or detail rows this
		// becomes a default row, which the tbody section then returns instead of querying totals.
		List<RptCell> tfoot = new ArrayList<RptCell>();
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds())
				&& queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.flipinfo.name()) != -1) {
			List<Map<String, Object>> detail = wfMemberAnalysisDao
					.findWfaDepartmentAnalysisList(flipInfo, wfaParam);
			List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
			if (CollectionUtils.isNotEmpty(detail)) {
				
				// Department ids on this page go into the depIds property of the clone used for
				// both comparison queries.
				Set<Long> depIds = new HashSet();
				for (Map<String, Object> item : detail) {
					depIds.add(MapUtils.getLong(item, "nodeDepartmentId"));
				}
				FlipInfo momFilp = new FlipInfo(1, -1);
				momFilp.setNeedTotal(false);
				WfAnalysisParam analysisParam = wfaParam.clone();
				analysisParam.setProperty("depIds", depIds);
				Integer[] momDate = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
				analysisParam.setRptMonth(momDate[1]);
				analysisParam.setRptYear(momDate[0]);
				List<Map<String, Object>> momDetail = wfMemberAnalysisDao.findWfaDepartmentAnalysisList(momFilp, analysisParam);
				
				//环比信息处理
				Map<String, Map<String, Object>> momDetailMap = new HashMap();
				for (Map<String, Object> map : momDetail) {
					// Keyed by department id and name, both current and comparison rows read the
					// same way, so a row matches only when both agree.
					momDetailMap.put(String.format("%d_%s", MapUtils.getLong(map, "nodeDepartmentId"), MapUtils.getString(map, "nodeDepartmentName")), map);
				}
				// 计算同比信息
				analysisParam.setRptMonth(wfaParam.getRptMonth());
				// Year-over-year: same month, year minus one, set on the clone already used for
				// the previous-period query.
				analysisParam.setRptYear(wfaParam.getRptYear() - 1);
				List<Map<String, Object>> tbDetail = wfMemberAnalysisDao
						.findWfaDepartmentAnalysisList(momFilp, analysisParam);
				// 同比数据处理
				Map<String, Map<String, Object>> tbDetailMap = new HashMap();
				for (Map<String, Object> map : tbDetail) {
					tbDetailMap.put(String.format("%d_%s", MapUtils.getLong(map, "nodeDepartmentId"),
							MapUtils.getString(map, "nodeDepartmentName")), map);
				}

				//明细合并环比同比数据
				for (Map<String, Object> item : detail) {
					String key = String.format("%d_%s", MapUtils.getLong(item, "nodeDepartmentId"),MapUtils.getString(item, "nodeDepartmentName"));
					Map<String, Object> momDetailItem = momDetailMap.get(key);
					if(momDetailItem == null) {
						item.put(ProcessDepartmentTable.mem.getKey(), "-");
					}else {
						Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momDetailItem.get(orderField.getKey()), item.get(orderField.getKey()));
						item.put(ProcessDepartmentTable.mem.getKey(), v.getLeft());
					}
					
					Map<String, Object> tbDetailItem = tbDetailMap.get(key);
					if(tbDetailItem == null) {
						item.put(ProcessDepartmentTable.tb.getKey(), "-");
					}else {
						Pair<String, String> v = WfAnalysisRankingUtils.covertMom(tbDetailItem.get(orderField.getKey()), item.get(orderField.getKey()));
						item.put(ProcessDepartmentTable.tb.getKey(), v.getLeft());
					}
					
					tbody.add(convertDeptToRowCells(item, wfaParam,true));
				}
				flipInfo.setData(tbody);
				returnMap.put(WfAnalysisConstants.wfaQueryType.flipinfo.name(), flipInfo);
			}else {
				tfoot = getDefaultDepRowCell(wfaParam);
			}
		}else {
			tfoot = getDefaultDepRowCell(wfaParam);
		}
		
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.tbody.name()) != -1) {
			if(CollectionUtils.isNotEmpty(tfoot)) {
				returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(), tfoot);
			}else {
				// Totals and their two comparisons come from findDepartmentWfTotal on separate
				// clones, so wfaParam keeps the requested period.
				Map<String, Object> total = wfMemberAnalysisDao.findDepartmentWfTotal(wfaParam);
				// 环比
				WfAnalysisParam analysisParam = wfaParam.clone();
				Integer[] momDate = WfAnalysisUtils.getMomDateCondition(analysisParam.getRptYear(),
						analysisParam.getRptMonth());
				analysisParam.setRptMonth(momDate[1]);
				analysisParam.setRptYear(momDate[0]);
				Map<String, Object> momTotal = wfMemberAnalysisDao.findDepartmentWfTotal(analysisParam);
				Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momTotal.get(orderField.getKey()),
						total.get(orderField.getKey()));
				total.put(ProcessEffTable.mem.getKey(), v.getLeft());

				// 同比
				WfAnalysisParam tbParam = wfaParam.clone();
				tbParam.setRptYear(tbParam.getRptYear() - 1);
				Map<String, Object> tbTotal = wfMemberAnalysisDao.findDepartmentWfTotal(tbParam);
				v = WfAnalysisRankingUtils.covertMom(tbTotal.get(orderField.getKey()), total.get(orderField.getKey()));
				total.put(ProcessEffTable.tb.getKey(), v.getLeft());
				returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(),
						convertDeptToRowCells(total, wfaParam,false));
			}
		}

		// Chart data uses its own FlipInfo rather than the caller's, so it does not follow the
		// requested page.
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds())
				&& queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.chartData.name()) != -1) {

			FlipInfo info = new FlipInfo(1, -1);
			List<Map<String, Object>> detail = wfMemberAnalysisDao
					.findWfaDepartmentAnalysisList(info, wfaParam);

			returnMap.put(WfAnalysisConstants.wfaQueryType.chartData.name(),
					convertDeptToChartVO(wfaParam, detail));
		}
		return returnMap;
	}
	
	/**
	 * Account counterpart of the member and department analyses, using ProcessAccountTable
	 * columns. Comparison rows are matched by nodeAccountId alone, and the current page's account
	 * ids reach the comparison queries as a comma-separated name condition.
	 */
	@Override
	public Map<String, Object> findWfaAccountAnalysisData(FlipInfo flipInfo, User u) throws BusinessException {
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), u);
		String queryTypes = ParamUtil.getString(flipInfo.getParams(), "queryType", "");
		Map<String, Object> returnMap = new HashMap<String, Object>();
		ProcessAccountTable orderField = ProcessAccountTable.getEnum(wfaParam.getOrderKey());
		if(orderField == null) {
			orderField = ProcessAccountTable.finishOverCaseCount;
		}
		
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.thead.name()) != -1) {
			List<List<RptHeadCell>> theader = new ArrayList<List<RptHeadCell>>();
			List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
			for (AccountHeadTable heade : AccountHeadTable.values()) {
				String text = ResourceUtil.getString(heade.getText());
				if(heade == AccountHeadTable.nodeUnHandleSituation) {
					Date[] rangeDate = RptMonthType.getDateRangeByRptMonthType(wfaParam.getRptYear(),
							wfaParam.getRptMonth());
					text = MessageFormat.format(text, DateUtil.getMonth(rangeDate[1]), DateUtil.getDay(rangeDate[1]));
				}
				rptHeadRow.add(new RptHeadCell(ResourceUtil.getString(text), heade.getColumnNum()));
			}
			theader.add(rptHeadRow);

			List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
			for (ProcessAccountTable headCell : ProcessAccountTable.values()) {
				if(ProcessAccountTable.mem.equals(headCell) || ProcessAccountTable.tb.equals(headCell)){
					continue;
				}

				RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCell.getText()),
						headCell.getKey(), headCell.getType());

				boolean isOrderKey = false;
				// Sortable columns are flagged: the requested order column gets the requested
				// direction, and with no orderKey finishOverCaseCount is marked desc.
				if (headCell.getIsOrder()) {
					String orderKey = wfaParam.getOrderKey();
					String order = wfaParam.getOrderBy();
					rptHeadCell.setIsOrder(headCell.getIsOrder());
					if (StringUtils.isNotEmpty(orderKey)) {
						if (headCell.getKey().equals(orderKey)) {
							
							rptHeadCell.setOrderBy(order);
							isOrderKey = true;
						}
					}else if (headCell == ProcessAccountTable.finishOverCaseCount) {
						// 默认的排序，同列表排序一致
						rptHeadCell.setOrderBy("desc");
						isOrderKey = true;
					}
				}

				rptHeadCellRow.add(rptHeadCell);
				
				// Two comparison headings follow the sorted column, and its group heading (index
				// 1, 2 or 3 of the first row) widens by 2.
				if(isOrderKey 
						&& ProcessAccountTable.isOrderAndMemAndTb(headCell)) {
					rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(ProcessAccountTable.mem.getText()), ProcessAccountTable.mem.getKey(), ProcessAccountTable.mem.getType()));
					rptHeadCellRow.add(new RptHeadCell(ResourceUtil.getString(ProcessAccountTable.tb.getText()), ProcessAccountTable.tb.getKey(), ProcessAccountTable.tb.getType()));
					RptHeadCell fhead = null;
					switch(headCell) {
					case finishCaseCount:
					case avgRunTime:
						fhead = rptHeadRow.get(1);
						break;
					case finishOverCaseCount:
					case finishOverRate:
					case avgOverTime:
						fhead = rptHeadRow.get(2);
						break;
					case unfinishCaseCount:
					case unfinishOverCaseCount:
						fhead = rptHeadRow.get(3);
						break;
					default:break;
					}
					if(fhead != null) {
						fhead.setColumnNum(fhead.getColumnNum() + 2);
					}
				}
			}
			theader.add(rptHeadCellRow);
			returnMap.put(WfAnalysisConstants.wfaQueryType.thead.name(), theader);
		}

		List<RptCell> tfoot = new ArrayList<RptCell>();
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds())
				&& queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.flipinfo.name()) != -1) {
			List<Map<String, Object>> detail = wfMemberAnalysisDao
					.findWfaAccountAnalysisList(flipInfo, wfaParam);
			List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
			if (CollectionUtils.isNotEmpty(detail)) {
				
				// One clone serves both comparison queries; only its year and month change between
				// them.
				WfAnalysisParam momParams = wfaParam.clone();
				// Each account id is followed by a comma, so ids 11 and 12 give "11,12,"; the
				// string becomes the clone's name condition.
				StringBuilder accIds = new StringBuilder();
				for(Map<String, Object> item:detail) {
					accIds.append(MapUtils.getLongValue(item, "nodeAccountId")).append(",");
				}
				momParams.setNameCondition(accIds.toString());
				// A FlipInfo separate from the caller's, with needTotal off, carries both
				// comparison queries.
				FlipInfo momflipInfo = new FlipInfo(0, -1);
				momflipInfo.setNeedTotal(false);
				Integer[] ints = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
				momParams.setRptYear(ints[0]);
				momParams.setRptMonth(ints[1]);
				List<Map<String, Object>> momDetail = wfMemberAnalysisDao.findWfaAccountAnalysisList(momflipInfo, momParams);
				// Indexed by account id from MapUtils.getLong; if two rows share an id, the last
				// one is kept.
				Map<Long, Map<String, Object>> momDetailMap = new HashMap();
				for(Map<String, Object> map:momDetail) {
					momDetailMap.put(MapUtils.getLong(map, "nodeAccountId"), map);
				}
				
				//同比
				momParams.setRptYear(wfaParam.getRptYear() - 1);
				momParams.setRptMonth(wfaParam.getRptMonth());
				List<Map<String, Object>> tbDetail = wfMemberAnalysisDao.findWfaAccountAnalysisList(momflipInfo, momParams);
				Map<Long, Map<String, Object>> tbDetailMap = new HashMap();
				for(Map<String, Object> map:tbDetail) {
					tbDetailMap.put(MapUtils.getLong(map, "nodeAccountId"), map);
				}
				
				
				for (Map<String, Object> map : detail) {
					// The id is cast straight to Long, so the row must hold a Long here for the
					// lookup to match keys built with MapUtils.getLong.
					Long nodeAccountId = (Long) map.get("nodeAccountId");
					Map<String, Object> momDetailItem = momDetailMap.get(nodeAccountId);
					if (momDetailItem == null) {
						map.put(ProcessAccountTable.mem.getKey(), "-");
					}else {
						Pair<String, String>  v = WfAnalysisRankingUtils.covertMom(momDetailItem.get(orderField.getKey()), map.get(orderField.getKey()));
						map.put(ProcessAccountTable.mem.getKey(), v.getLeft());
					}
					
					Map<String, Object> tbDetailItem = tbDetailMap.get(nodeAccountId);
					if(tbDetailItem == null) {
						map.put(ProcessAccountTable.tb.getKey(), "-");
					}else {
						Pair<String, String> v = WfAnalysisRankingUtils.covertMom(tbDetailItem.get(orderField.getKey()), map.get(orderField.getKey()));
						map.put(ProcessAccountTable.tb.getKey(), v.getLeft());
					}

				}
				
				// Converted in a second pass, after every row has its mem and tb values.
				for (Map<String, Object> m : detail) {
					tbody.add(convertAccountToRowCells(m, wfaParam,true));
				}
				flipInfo.setData(tbody);
				returnMap.put(WfAnalysisConstants.wfaQueryType.flipinfo.name(), flipInfo);
			}else {
				tfoot = getDefaultAccountRowCell(wfaParam);
			}
		}else {
			tfoot = getDefaultAccountRowCell(wfaParam);
		}
		

		
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.tbody.name()) != -1) {
			if(CollectionUtils.isNotEmpty(tfoot)) {
				returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(), tfoot);
			}else {
				// The momParams clone is first set to the getMomDateCondition period, then to the
				// same month one year earlier, while wfaParam keeps the requested period.
				Map<String, Object> total = wfMemberAnalysisDao.findAccountWfTotal(wfaParam);
				
				WfAnalysisParam momParams = wfaParam.clone();
				Integer[] ints = WfAnalysisUtils.getMomDateCondition(wfaParam.getRptYear(), wfaParam.getRptMonth());
				momParams.setRptYear(ints[0]);
				momParams.setRptMonth(ints[1]);
				Map<String, Object> momtotal = wfMemberAnalysisDao.findAccountWfTotal(momParams);
				Pair<String, String> v = WfAnalysisRankingUtils.covertMom(momtotal.get(orderField.getKey()), total.get(orderField.getKey()));
				total.put(ProcessAccountTable.mem.getKey(), v.getLeft());
				
				momParams.setRptYear(wfaParam.getRptYear() - 1);
				momParams.setRptMonth(wfaParam.getRptMonth());
				Map<String, Object> tbTotal = wfMemberAnalysisDao.findAccountWfTotal(momParams);
				v = WfAnalysisRankingUtils.covertMom(tbTotal.get(orderField.getKey()), total.get(orderField.getKey()));
				total.put(ProcessAccountTable.tb.getKey(), v.getLeft());
				
				returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(),
						convertAccountToRowCells(total, wfaParam,false));
			}
		}

		// Chart data reads account rows with a fresh FlipInfo, independent of the requested page.
		if (StringUtils.isNotBlank(wfaParam.getTemplateIds())
				&& queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.chartData.name()) != -1) {

			FlipInfo info = new FlipInfo(1, -1);
			List<Map<String, Object>> detail = wfMemberAnalysisDao
					.findWfaAccountAnalysisList(info, wfaParam);

			returnMap.put(WfAnalysisConstants.wfaQueryType.chartData.name(),
					convertAccountToChartVO(wfaParam, detail));
		}
		return returnMap;
	}
	
	/**
	 * Builds the cells of one department row in ProcessDepartmentTable order. The department name
	 * comes from nodeDepartmentName on body rows and from the localized default text on the totals
	 * row. Other columns use the row value or the column default, formatted for types 10 and 11,
	 * and only body rows get colours, drill-down conditions and the name-cell link to
	 * findWfaDepartmentAnalysisList.
	 */
	private List<RptCell> convertDeptToRowCells(Map<String, Object> m, WfAnalysisParam wfaParam,boolean isThrough) throws BusinessException {
		List<RptCell> dataRow = new ArrayList<RptCell>();
		ProcessDepartmentTable order = ProcessDepartmentTable.getEnum(wfaParam.getOrderKey());
		if(order == null) {
			order = ProcessDepartmentTable.finishOverCaseCount;
		}
		
		for (ProcessDepartmentTable e : ProcessDepartmentTable.values()) {
			if(ProcessDepartmentTable.mem.equals(e) || ProcessDepartmentTable.tb.equals(e)){
				continue;
			}
			String displayStr = null;
			int type = e.getType();
			if (e == ProcessDepartmentTable.departmentName) {
				displayStr = isThrough ? ParamUtil.getString(m,
						"nodeDepartmentName") : ResourceUtil.getString(e.getDefaultText());
			} else {
				displayStr = ParamUtil.getString(m, e.getKey(), e.getDefaultText());
				if (10 == e.getType()) {
					type = 1;
					displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
				} else if (11 == e.getType()) {
					type = 1;
					displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
				}
			}

			RptCell rptCell = new RptCell(displayStr, e.getKey(), type);
			
			Map<String, Object> conditions = new HashMap();
			// 表格穿透 在穿透表格中操作用户在穿透表格id中的条件
			conditions.put("activityIdOption", ParamUtil.getString(wfaParam.getProperties(), "activityIdOption", ""));
			conditions.put("permissionOption", wfaParam.getPermissionOption());
			conditions.put("searchRange", wfaParam.getSearchRange());

			// A coloured non-zero cell on a body row is coloured. If it is clickable, its
			// conditions name the column (departmentEffType) and carry the department id, the
			// requested period and templates, and the nodeOrgType and accountId copied into the
			// properties by findWfaDepartmentAnalysisData.
			if (isThrough && null != e.getColor() && !StringUtils.equals(displayStr, "0")) {
				if (null != e.getColor()) {
					rptCell.setDisplayColor(e.getColor());
				}

				if (e.getIsClick()) {
					rptCell.setClick(e.getIsClick());
					// 穿透需要的参数
					conditions.put("departmentEffType", e.name());
					conditions.put("rptYear", wfaParam.getRptYear());
					conditions.put("rptMonth", wfaParam.getRptMonth());
					conditions.put("templateIds", wfaParam.getTemplateIds());
					conditions.put("departmentId", m.get("nodeDepartmentId"));
					Map<String, Object> others = wfaParam.getProperties();
					Object includeChildDepartment = others.get("includeChildDepartment");
					// includeChildDepartment is passed on only when present, and must then parse
					// as an int.
					if (includeChildDepartment != null) {
						conditions.put("includeChildDepartment",
								Integer.parseInt(includeChildDepartment.toString()));
					}
					String nodeOrgType = ParamUtil.getString(wfaParam.getProperties(), "nodeOrgType");
					conditions.put("nodeOrgType", nodeOrgType);
					conditions.put("accountId", wfaParam.getProperties().get("accountId"));
				}
			}

			// The department name cell is the drill-down link; its conditions also carry the order
			// key and direction, which the drill-down uses to pick its comparison column.
			if (isThrough && e.getKey()
							.equals(ProcessDepartmentTable.departmentName.getKey())) {

				conditions.put("rptYear", wfaParam.getRptYear());
				conditions.put("rptMonth", wfaParam.getRptMonth());
				conditions.put("templateIds", wfaParam.getTemplateIds());
				conditions.put("orderKey", wfaParam.getOrderKey());
				conditions.put("orderBy", wfaParam.getOrderBy());
				if (isThrough) {
					conditions.put("departmentName", ParamUtil.getString(m, "nodeDepartmentName"));
				}
				conditions.put("nodeDepartmentId", m.get("nodeDepartmentId"));

				rptCell.setConditions(JSONUtil.toJSONString(conditions));
				rptCell.setAjaxManagerName("wfanalysisAjaxManager");
				rptCell.setAjaxMethodName("findWfaDepartmentAnalysisList");
			}
			if (MapUtils.isNotEmpty(conditions)) {
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
			}

			dataRow.add(rptCell);
			
			//增加环比，同比
			if(order.equals(e) && ProcessDepartmentTable.isOrderAndMemAndTb(order)){
				String d = ObjectUtils.defaultIfNull(m.get(ProcessDepartmentTable.mem.getKey()), ProcessDepartmentTable.mem.getDefaultText()).toString();
				RptCell momCell = new RptCell(d, ProcessDepartmentTable.mem.getKey(), 1);
				dataRow.add(momCell);
				WfAnalysisUtils.setColor(d, momCell);
				
				d = ObjectUtils.defaultIfNull(m.get(ProcessDepartmentTable.tb.getKey()), ProcessDepartmentTable.tb.getDefaultText()).toString();
				RptCell tbCell = new RptCell(d, ProcessDepartmentTable.tb.getKey(), 1);
				WfAnalysisUtils.setColor(d, tbCell);
				dataRow.add(tbCell);
			}
		}
		return dataRow;
	}
	
	/**
	 * Builds the cells of one account row in ProcessAccountTable order, in the same way as
	 * convertDeptToRowCells. The name is nodeAccountName or the localized default, the other
	 * columns are formatted metrics, and colours and drill-down conditions appear only on body
	 * rows.
	 */
	private List<RptCell> convertAccountToRowCells(Map<String, Object> m, WfAnalysisParam wfaParam,boolean isThrough) throws BusinessException {
		List<RptCell> dataRow = new ArrayList<RptCell>();
		ProcessAccountTable order = ProcessAccountTable.getEnum(wfaParam.getOrderKey());
		if(order == null) {
			order = ProcessAccountTable.finishOverCaseCount;
		}
		for (ProcessAccountTable e : ProcessAccountTable.values()) {
			if(ProcessAccountTable.mem.equals(e) || ProcessAccountTable.tb.equals(e)){
				continue;
			}
			String displayStr = null;
			int type = e.getType();
			if (e == ProcessAccountTable.accountName) {
				if(isThrough) {
					displayStr = ParamUtil.getString(m, "nodeAccountName");
				}else {
					displayStr = ResourceUtil.getString(e.getDefaultText());
				}
			} else {
				displayStr = ParamUtil.getString(m, e.getKey(), e.getDefaultText());
				if (10 == e.getType()) {
					type = 1;
					displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
				} else if (11 == e.getType()) {
					type = 1;
					displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
				}
			}

			RptCell rptCell = new RptCell(displayStr, e.getKey(), type);
			
			Map<String, Object> conditions = new HashMap();
			// 表格穿透 在穿透表格中操作用户在穿透表格id中的条件
			conditions.put("activityIdOption", ParamUtil.getString(wfaParam.getProperties(), "activityIdOption", ""));
			conditions.put("permissionOption", wfaParam.getPermissionOption());
			conditions.put("searchRange", wfaParam.getSearchRange());

			// Clickable non-zero cells carry accountEffType, the row's account id, its nodeOrgId,
			// nodeModuleType and nodePolicyId (each defaulting to empty), and
			// includeChildDepartment when it is set.
			if (isThrough && null != e.getColor() && !StringUtils.equals(displayStr, "0")) {
				if (null != e.getColor()) {
					rptCell.setDisplayColor(e.getColor());
				}

				if (e.getIsClick()) {
					rptCell.setClick(e.getIsClick());
					// 穿透需要的参数
					conditions.put("accountEffType", e.name());
					conditions.put("rptYear", wfaParam.getRptYear());
					conditions.put("rptMonth", wfaParam.getRptMonth());
					conditions.put("templateIds", wfaParam.getTemplateIds());
					conditions.put("accountId", m.get("nodeAccountId"));
					
					conditions.put("nodeOrgId", ParamUtil.getString(m, "nodeOrgId", ""));
					conditions.put("nodeModuleType", ParamUtil.getString(m, "nodeModuleType", ""));
					conditions.put("nodePolicyId", ParamUtil.getString(m, "nodePolicyId", ""));
					Map<String, Object> others = wfaParam.getProperties();
					Object includeChildDepartment = others.get("includeChildDepartment");
					if (includeChildDepartment != null) {
						conditions.put("includeChildDepartment",
								Integer.parseInt(includeChildDepartment.toString()));
					}
				}
			}

			// Drill-down settings for findWfaAccountAnalysisList are attached to any account
			// column whose key equals ProcessDepartmentTable.departmentName's key.
			if (isThrough && e.getKey()
							.equals(ProcessDepartmentTable.departmentName.getKey())) {

				conditions.put("rptYear", wfaParam.getRptYear());
				conditions.put("rptMonth", wfaParam.getRptMonth());
				conditions.put("templateIds", wfaParam.getTemplateIds());
				conditions.put("orderKey", wfaParam.getOrderKey());
				conditions.put("orderBy", wfaParam.getOrderBy());
				if (isThrough) {
					conditions.put("departmentName", ParamUtil.getString(m, "nodeDepartmentName"));
				}
				conditions.put("nodeDepartmentId", m.get("nodeDepartmentId"));

				rptCell.setConditions(JSONUtil.toJSONString(conditions));
				rptCell.setAjaxManagerName("wfanalysisAjaxManager");
				rptCell.setAjaxMethodName("findWfaAccountAnalysisList");
			}
			if (MapUtils.isNotEmpty(conditions)) {
				rptCell.setConditions(JSONUtil.toJSONString(conditions));
			}

			dataRow.add(rptCell);
			
			//添加环比，同比列
			if(order.equals(e) && ProcessAccountTable.isOrderAndMemAndTb(order)) {
				String d = ObjectUtils.defaultIfNull(m.get(ProcessAccountTable.mem.getKey()), ProcessAccountTable.mem.getDefaultText()).toString();
				RptCell momCell = new RptCell(d, ProcessAccountTable.mem.getKey(), 1);
				dataRow.add(momCell);
				WfAnalysisUtils.setColor(d, momCell);
				
				d = ObjectUtils.defaultIfNull(m.get(ProcessAccountTable.tb.getKey()), ProcessAccountTable.tb.getDefaultText()).toString();
				RptCell tbCell = new RptCell(d, ProcessAccountTable.tb.getKey(), 1);
				WfAnalysisUtils.setColor(d, tbCell);
				dataRow.add(tbCell);
			}
		}
		return dataRow;
	}
	
	/**
	 * One chart entry per department row. The label is the department name, plus the account short
	 * name in parentheses when the department's account differs from the user's login account;
	 * durations go through getRunTimeDecimal with the user's working time per day.
	 */
	private WfChartVO convertDeptToChartVO(WfAnalysisParam wfaParam, List<Map<String, Object>> detail)
			throws BusinessException {
		Integer workTime = WfAnalysisUtils.currentWorkTimeOfDay(wfaParam.getUser());
		WfChartVO wfChartVO = new WfChartVO(workTime);
		Long loginAccountId = wfaParam.getUser().getLoginAccount();
		if (CollectionUtils.isNotEmpty(detail)) {
			List<WfChartData> nodeList = new ArrayList<WfChartData>();
			for (Map<String, Object> map : detail) {
				WfChartData chartData = wfChartVO.newChartData();
				String name = ParamUtil.getString(map, "nodeDepartmentName");
				// The department lookup result is used without a null check, so each
				// nodeDepartmentId must belong to an existing department.
				Long accountId = orgManager.getDepartmentById(ParamUtil.getLong(map, "nodeDepartmentId")).getOrgAccountId();
				if(!loginAccountId.equals(accountId)) {
					String shortName = orgManager.getAccountById(accountId).getShortName();
					name += "(" + shortName + ")";
				}
				Double avgHandleTime = WfAnalysisUtils.getRunTimeDecimal(
						ParamUtil.getDouble(map, ProcessDepartmentTable.avgRunTime.getKey(), Double.valueOf(ProcessDepartmentTable.avgRunTime.getDefaultText()), false), workTime, 4);
				Integer handleNum = ParamUtil.getInt(map, ProcessDepartmentTable.finishCaseCount.getKey(),
						Integer.parseInt(ProcessDepartmentTable.finishCaseCount.getDefaultText()));
				Double avgOverHandleTime = WfAnalysisUtils.getRunTimeDecimal(
						ParamUtil.getDouble(map, ProcessDepartmentTable.avgOverTime.getKey(), Double.valueOf(ProcessDepartmentTable.avgOverTime.getDefaultText()), false), workTime, 4);
				Integer overHandleNum = ParamUtil.getInt(map, ProcessDepartmentTable.finishOverCaseCount.getKey(),
						Integer.parseInt(ProcessDepartmentTable.finishOverCaseCount.getDefaultText()));

				chartData.setName(name);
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
	 * One chart entry per account row, labelled with nodeAccountName. The metric values are read
	 * with ProcessDepartmentTable keys and defaults, so account rows are expected to use the same
	 * column keys.
	 */
	private WfChartVO convertAccountToChartVO(WfAnalysisParam wfaParam, List<Map<String, Object>> detail)
			throws BusinessException {
		Integer workTime = WfAnalysisUtils.currentWorkTimeOfDay(wfaParam.getUser());
		WfChartVO wfChartVO = new WfChartVO(workTime);
		if (CollectionUtils.isNotEmpty(detail)) {
			List<WfChartData> nodeList = new ArrayList<WfChartData>();
			for (Map<String, Object> map : detail) {
				WfChartData chartData = wfChartVO.newChartData();
				String name = ParamUtil.getString(map, "nodeAccountName");
				Double avgHandleTime = WfAnalysisUtils.getRunTimeDecimal(
						ParamUtil.getDouble(map, ProcessDepartmentTable.avgRunTime.getKey(), Double.valueOf(ProcessDepartmentTable.avgRunTime.getDefaultText()), false), workTime, 4);
				Integer handleNum = ParamUtil.getInt(map, ProcessDepartmentTable.finishCaseCount.getKey(),
						Integer.parseInt(ProcessDepartmentTable.finishCaseCount.getDefaultText()));
				Double avgOverHandleTime = WfAnalysisUtils.getRunTimeDecimal(
						ParamUtil.getDouble(map, ProcessDepartmentTable.avgOverTime.getKey(), Double.valueOf(ProcessDepartmentTable.avgOverTime.getDefaultText()), false), workTime, 4);
				Integer overHandleNum = ParamUtil.getInt(map, ProcessDepartmentTable.finishOverCaseCount.getKey(),
						Integer.parseInt(ProcessDepartmentTable.finishOverCaseCount.getDefaultText()));

				chartData.setName(name);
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
	 * Drill-down for one department: a header row and one row per template, with comparison values
	 * handled as in findWfaMemberAnalysisList. templateIds, rptYear, rptMonth and nodeDepartmentId
	 * are required and parsed, and the user's login account becomes the account filter.
	 */
	@Override
	public String findWfaDepartmentAnalysisList(User user, Map<String, Object> params) throws BusinessException {
		Map<String, Object> filters = new HashMap<String, Object>();
		filters.put("templateIds", CommonTools.parseStr2Ids(params.get("templateIds").toString()));
		filters.put("rptYear", Integer.valueOf(params.get("rptYear").toString()));
		filters.put("rptMonth", Integer.valueOf(params.get("rptMonth").toString()));
		filters.put("nodeDepartmentId", Long.valueOf(params.get("nodeDepartmentId").toString()));
		filters.put("orderKey", ParamUtil.getString(params, "orderKey", ""));
		filters.put("orderBy", ParamUtil.getString(params, "orderBy", ""));
		filters.put("orderBy", ParamUtil.getString(params, "orderBy", ""));
		filters.put("permissionOption",
				WfAnalysisUtils.getPermissionMap(
						ParamUtil.getString(params, "permissionOption")));
		filters.put("activityOption",
				ParamUtil.getString(params, "activityIdOption", ""));
		filters.put("account", user.getLoginAccount());
		filters.put("searchRange", ParamUtil.getString(params, "searchRange"));
		filters.put("nodeOrgType", ParamUtil.getString(params, "nodeOrgType"));
		filters.put("includeChildDepartment", ParamUtil.getString(params , "includeChildDepartment"));

		ProcessDepartmentTable orderField = ProcessDepartmentTable.getEnum(ParamUtil.getString(params, "orderKey", "f"));
		if(orderField == null) {
			orderField = ProcessDepartmentTable.finishOverCaseCount;
		}
		
		// The template heading spans 2 columns. The seven createHead calls must stay in step with
		// the order in which the row loop emits ProcessDepartmentTable metric constants.
		StringBuilder html = new StringBuilder(50);
		html.append("<tr class='extend_thead'>");
		html.append("<th style=\"text-align:left;\" colspan = '2'>").append(ResourceUtil.getString("wfanalysis.common.templateName"))
				.append("</th>");

		createHead(html, ProcessDepartmentTable.finishCaseCount, ProcessDepartmentTable.finishCaseCount.getText(), orderField);
		createHead(html, ProcessDepartmentTable.avgRunTime, ProcessDepartmentTable.avgRunTime.getText(), orderField);
		createHead(html, ProcessDepartmentTable.finishOverCaseCount, ProcessDepartmentTable.finishOverCaseCount.getText(), orderField);
		createHead(html, ProcessDepartmentTable.finishOverRate, ProcessDepartmentTable.finishOverRate.getText(), orderField);
		createHead(html, ProcessDepartmentTable.avgOverTime, ProcessDepartmentTable.avgOverTime.getText(), orderField);
		createHead(html, ProcessDepartmentTable.unfinishCaseCount, ProcessDepartmentTable.unfinishCaseCount.getText(), orderField);
		createHead(html, ProcessDepartmentTable.unfinishOverCaseCount, ProcessDepartmentTable.unfinishOverCaseCount.getText(), orderField);
		
		html.append("</tr>");
		List<Map<String, Object>> result = wfMemberAnalysisDao
				.findWfaDepartmentAnalysisDetailList(filters);
		
		if (CollectionUtils.isNotEmpty(result)) {
			// The requested period is saved before the filters map is reused for the
			// getMomDateCondition period and then for the same month a year earlier.
			int rptYear = ParamUtil.getInt(filters, "rptYear");
			int rptMonth = ParamUtil.getInt(filters, "rptMonth");
			Integer[] date = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
			filters.put("rptYear", date[0]);
			filters.put("rptMonth", date[1]);
			List<Map<String, Object>> momRresult = wfMemberAnalysisDao
					.findWfaDepartmentAnalysisDetailList(filters);
			Map<String, Map<String, Object>> momResultMap = new HashMap<String, Map<String,Object>>();
			for (Map<String, Object> map : momRresult) {
				momResultMap.put(ParamUtil.getString(map, "templateId"), map);
			}
			
			filters.put("rptYear", rptYear - 1);
			filters.put("rptMonth", rptMonth);
			List<Map<String, Object>> tbResult = wfMemberAnalysisDao
					.findWfaDepartmentAnalysisDetailList(filters);
			Map<String, Map<String, Object>> tbResultMap = new HashMap<String, Map<String,Object>>();
			for (Map<String, Object> map : tbResult) {
				tbResultMap.put(ParamUtil.getString(map, "templateId"), map);
			}
			
			for (Map<String, Object> map : result) {
				String key = ParamUtil.getString(map, "templateId");
				Map<String, Object> memMap = momResultMap.get(key);
				// A missing comparison row passes null as the previous value, since
				// MapUtils.getObject tolerates a null map.
				map.put(ProcessAccountTable.mem.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(memMap, orderField.getKey()),MapUtils.getObject(map, orderField.getKey())).getLeft());
				
				Map<String, Object> tbMap = tbResultMap.get(key);
				map.put(ProcessAccountTable.tb.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(tbMap, orderField.getKey()),MapUtils.getObject(map, orderField.getKey())).getLeft());
				
				
				html.append("<tr class='extend_tbody'>");
				String tname = templateManager.getCtpTemplate(
						ParamUtil.getLong(map, "templateId")).getSubject();
				tname = Functions.toHTML(tname);
				// The template name is shown in a nowarp span, with the same escaped text as its
				// title.
				html.append("<td><span class=\"nowarp\" title=\"")
						.append(tname).append("\">").append(tname)
						.append("</span></td>");

				// departmentName and the comparison constants are skipped, and accountName becomes
				// an empty cell.
				for (ProcessDepartmentTable e : ProcessDepartmentTable.values()) {
					if (e == ProcessDepartmentTable.departmentName
							|| ProcessDepartmentTable.mem.equals(e) 
							|| ProcessDepartmentTable.tb.equals(e)) {
						continue;
					}
					
					if (e == ProcessDepartmentTable.accountName) {
						html.append("<td>").append("").append("</td>");
					}else {
						creatTd(html, map, e, orderField);
					}
				}

				html.append("</tr>");
			}

		}
		return html.toString();

	}
	
	/**
	 * Department overload of the heading writer, with the same comparison-heading rule on
	 * ProcessDepartmentTable.
	 */
	private void createHead(StringBuilder html, ProcessDepartmentTable cField, String ckey, ProcessDepartmentTable orderField) {
		html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(ckey))
				.append("</th>");
		if(cField.equals(orderField) && ProcessDepartmentTable.isOrderAndMemAndTb(orderField)) {
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.mom"))
			.append("</th>");
			
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.tb"))
			.append("</th>");
		}
		
	}

	/**
	 * Department overload of the cell writer, with the same formatting and the same "-" fallback
	 * for the comparison cells.
	 */
	private void creatTd(StringBuilder html, Map<String, Object> map, ProcessDepartmentTable cField, ProcessDepartmentTable orderField) {
		String displayStr = ParamUtil.getString(map, cField.getKey(),
				cField.getDefaultText());
		if (10 == cField.getType()) {
			displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
		} else if (11 == cField.getType()) {
			displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
		}
		html.append("<td>").append(displayStr).append("</td>");
		if(cField.equals(orderField) && ProcessDepartmentTable.isOrderAndMemAndTb(orderField)) {
			html.append("<td>").append(MapUtils.getString(map, ProcessDepartmentTable.mem.getKey(), "-")).append("</td>");
			html.append("<td>").append(MapUtils.getString(map, ProcessDepartmentTable.tb.getKey(), "-")).append("</td>");
		}
	}

	/**
	 * Drill-down for one account. templateIds, rptYear, rptMonth and accountId are required and
	 * parsed, and accountId becomes the account filter. Output and comparison handling match the
	 * department drill-down, with a single-column template heading.
	 */
	@Override
	public String findWfaAccountAnalysisList(User user, Map<String, Object> params) throws BusinessException {
		Map<String, Object> filters = new HashMap<String, Object>();
		filters.put("templateIds", CommonTools.parseStr2Ids(params.get("templateIds").toString()));
		filters.put("rptYear", Integer.valueOf(params.get("rptYear").toString()));
		filters.put("rptMonth", Integer.valueOf(params.get("rptMonth").toString()));
		filters.put("orderKey", ParamUtil.getString(params, "orderKey", ""));
		filters.put("orderBy", ParamUtil.getString(params, "orderBy", ""));
		filters.put("orderBy", ParamUtil.getString(params, "orderBy", ""));
		filters.put("permissionOption",
				WfAnalysisUtils.getPermissionMap(
						ParamUtil.getString(params, "permissionOption")));
		filters.put("activityOption",
				ParamUtil.getString(params, "activityIdOption", ""));
		filters.put("account", Long.valueOf(params.get("accountId").toString()));
		filters.put("searchRange", ParamUtil.getString(params, "searchRange"));
		filters.put("includeChildDepartment", ParamUtil.getString(params , "includeChildDepartment"));

		ProcessAccountTable orderField = ProcessAccountTable.getEnum(ParamUtil.getString(params, "orderKey", "f"));
		if(orderField == null) {
			orderField = ProcessAccountTable.finishOverCaseCount;
		}
		
		StringBuilder html = new StringBuilder(50);
		html.append("<tr class='extend_thead'>");
		html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.common.templateName"))
				.append("</th>");

		createHead(html, ProcessAccountTable.finishCaseCount, ProcessAccountTable.finishCaseCount.getText(), orderField);
		createHead(html, ProcessAccountTable.avgRunTime, ProcessAccountTable.avgRunTime.getText(), orderField);
		createHead(html, ProcessAccountTable.finishOverCaseCount, ProcessAccountTable.finishOverCaseCount.getText(), orderField);
		createHead(html, ProcessAccountTable.finishOverRate, ProcessAccountTable.finishOverRate.getText(), orderField);
		createHead(html, ProcessAccountTable.avgOverTime, ProcessAccountTable.avgOverTime.getText(), orderField);
		createHead(html, ProcessAccountTable.unfinishCaseCount, ProcessAccountTable.unfinishCaseCount.getText(), orderField);
		createHead(html, ProcessAccountTable.unfinishOverCaseCount, ProcessAccountTable.unfinishOverCaseCount.getText(), orderField);
		html.append("</tr>");

		List<Map<String, Object>> result = wfMemberAnalysisDao
				.findWfaAccountAnalysisDetailList(filters);
		// No comparison queries run when the account has no template rows; only the header row is
		// returned.
		if (CollectionUtils.isNotEmpty(result)) {
			//添加环比
			int rptYear = ParamUtil.getInt(filters, "rptYear");
			int rptMonth = ParamUtil.getInt(filters, "rptMonth");
			Integer[] date = WfAnalysisUtils.getMomDateCondition(rptYear, rptMonth);
			filters.put("rptYear", date[0]);
			filters.put("rptMonth", date[1]);
			List<Map<String, Object>> momRresult = wfMemberAnalysisDao
					.findWfaAccountAnalysisDetailList(filters);
			Map<String, Map<String, Object>> momResultMap = new HashMap<String, Map<String,Object>>();
			for (Map<String, Object> map : momRresult) {
				momResultMap.put(ParamUtil.getString(map, "templateId"), map);
			}
			
			filters.put("rptYear", rptYear - 1);
			filters.put("rptMonth", rptMonth);
			List<Map<String, Object>> tbResult = wfMemberAnalysisDao
					.findWfaAccountAnalysisDetailList(filters);
			Map<String, Map<String, Object>> tbResultMap = new HashMap<String, Map<String,Object>>();
			for (Map<String, Object> map : tbResult) {
				tbResultMap.put(ParamUtil.getString(map, "templateId"), map);
			}
			
			for (Map<String, Object> map : result) {
				String key = ParamUtil.getString(map, "templateId");
				Map<String, Object> memMap = momResultMap.get(key);
				map.put(ProcessAccountTable.mem.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(memMap, orderField.getKey()),MapUtils.getObject(map, orderField.getKey())).getLeft());
				
				Map<String, Object> tbMap = tbResultMap.get(key);
				map.put(ProcessAccountTable.tb.getKey(), WfAnalysisRankingUtils.covertMom(MapUtils.getObject(tbMap, orderField.getKey()),MapUtils.getObject(map, orderField.getKey())).getLeft());
				
				html.append("<tr class='extend_tbody'>");
				String tname = templateManager.getCtpTemplate(
						ParamUtil.getLong(map, "templateId")).getSubject();
				tname = Functions.toHTML(tname);
				html.append("<td><span class=\"nowarp\" title=\"")
						.append(tname).append("\">").append(tname)
						.append("</span></td>");

				// Every column except accountName and the comparison constants is written through
				// creatTd.
				for (ProcessAccountTable e : ProcessAccountTable.values()) {
					if (e == ProcessAccountTable.accountName || 
							ProcessAccountTable.mem.equals(e) 
							|| ProcessAccountTable.tb.equals(e) )
					{
						continue;
					}
					
					creatTd(html, map, e, orderField);
					
				}

				html.append("</tr>");
			}

		}
		return html.toString();

	}
	
	/**
	 * Account overload of the heading writer.
	 */
	private void createHead(StringBuilder html, ProcessAccountTable cField, String ckey, ProcessAccountTable orderField) {
		html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString(ckey))
				.append("</th>");
		if(cField.equals(orderField) && ProcessAccountTable.isOrderAndMemAndTb(orderField)) {
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.mom"))
			.append("</th>");
			
			html.append("<th style=\"text-align:left;\">").append(ResourceUtil.getString("wfanalysis.ranking.tb"))
			.append("</th>");
		}
	}

	/**
	 * Account overload of the cell writer, with the same formatting and "-" fallback.
	 */
	private void creatTd(StringBuilder html, Map<String, Object> map, ProcessAccountTable cField, ProcessAccountTable orderField) {
		String displayStr = ParamUtil.getString(map, cField.getKey(),
				cField.getDefaultText());
		if (10 == cField.getType()) {
			displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
		} else if (11 == cField.getType()) {
			displayStr = WfAnalysisUtils.datetimeFormat(displayStr, false);
		}
		html.append("<td>").append(displayStr).append("</td>");
		if(cField.equals(orderField) && ProcessAccountTable.isOrderAndMemAndTb(orderField)) {
			html.append("<td>").append(MapUtils.getString(map, ProcessAccountTable.mem.getKey(), "-")).append("</td>");
			html.append("<td>").append(MapUtils.getString(map, ProcessAccountTable.tb.getKey(), "-")).append("</td>");
		}
	}

	/**
	 * Placeholder row used when nothing was queried: one type 1 cell per column with its localized
	 * default text, plus the mem and tb default texts after the order column, in the same
	 * positions as in data rows.
	 */
	private List<RptCell> getDefaultAccountRowCell(WfAnalysisParam wfaParam) {
		List<RptCell> tfoot = new ArrayList<RptCell>();
		ProcessAccountTable order = ProcessAccountTable.getEnum(wfaParam.getOrderKey());
		if(order == null) {
			order = ProcessAccountTable.finishOverCaseCount;
		}
		for (ProcessAccountTable e : ProcessAccountTable.values()) {
			if(ProcessAccountTable.mem.equals(e) || ProcessAccountTable.tb.equals(e)){
				continue;
			}
			RptCell rptCell = new RptCell(ResourceUtil.getString(e.getDefaultText()), e.getKey(), 1);
			tfoot.add(rptCell);
			
			if(order.equals(e) && ProcessAccountTable.isOrderAndMemAndTb(order)) {
				tfoot.add(new RptCell(ProcessAccountTable.mem.getDefaultText(), ProcessAccountTable.mem.getKey(), 1));
				tfoot.add(new RptCell(ProcessAccountTable.tb.getDefaultText(), ProcessAccountTable.tb.getKey(), 1));
			}
			
		}
		return tfoot;
	}

	/**
	 * Department version of the placeholder row, with the same layout as the department data rows.
	 */
	private List<RptCell> getDefaultDepRowCell(WfAnalysisParam wfaParam) {
		List<RptCell> tfoot = new ArrayList<RptCell>();
		ProcessDepartmentTable order = ProcessDepartmentTable.getEnum(wfaParam.getOrderKey());
		if(order == null) {
			order = ProcessDepartmentTable.finishOverCaseCount;
		}
		for (ProcessDepartmentTable e : ProcessDepartmentTable.values()) {
			if(ProcessDepartmentTable.mem.equals(e) || ProcessDepartmentTable.tb.equals(e)){
				continue;
			}
			RptCell rptCell = new RptCell(ResourceUtil.getString(e.getDefaultText()), e.getKey(), 1);
			tfoot.add(rptCell);
			
			if(order.equals(e) && ProcessDepartmentTable.isOrderAndMemAndTb(order)) {
				tfoot.add(new RptCell(ProcessDepartmentTable.mem.getDefaultText(), ProcessDepartmentTable.mem.getKey(), 1));
				tfoot.add(new RptCell(ProcessDepartmentTable.tb.getDefaultText(), ProcessDepartmentTable.tb.getKey(), 1));
			}
		}
		return tfoot;
	}
	
	/**
	 * Member version of the placeholder row. The comparison cells use their default text as is,
	 * while each other cell's default is localized.
	 */
	private List<RptCell> getDefaultMemRowCell(WfAnalysisParam wfaParam) {
		List<RptCell> tfoot = new ArrayList<RptCell>();
		MemberNodeTable order = MemberNodeTable.getEnum(wfaParam.getOrderKey());
		if(order == null) {
			order = MemberNodeTable.finishOverCaseCount;
		}
		for (MemberNodeTable e : MemberNodeTable.values()) {
			if(MemberNodeTable.mem.equals(e) || MemberNodeTable.tb.equals(e)){
				continue;
			}
			RptCell rptCell = new RptCell(ResourceUtil.getString(e.getDefaultText()), e.getKey(), 1);
			tfoot.add(rptCell);
			if(order.equals(e) && MemberNodeTable.isOrderAndMemAndTb(order)) {
				tfoot.add(new RptCell(MemberNodeTable.mem.getDefaultText(), MemberNodeTable.mem.getKey(), 1));
				tfoot.add(new RptCell(MemberNodeTable.tb.getDefaultText(), MemberNodeTable.tb.getKey(), 1));
			}
		}
		return tfoot;
	}

    /**
     * Pass-through to the DAO with no processing here.
     */
    @Override
    public List<Map<String, Object>> findRptWfanalysisMember() {
        return wfMemberAnalysisDao.findRptWfanalysisMember();
    }

    /**
     * Hands the member id list to the DAO unchanged and returns its result.
     */
    @Override
    public List<Map<String, Object>> findAccountName(List<Long> memberIds) {
        return wfMemberAnalysisDao.findAccountName(memberIds);
    }

    /**
     * Hands the account list to the DAO unchanged.
     */
    @Override
    public void updateRptWfanalysisAccountName(List<Map<String, Object>> accounts) {
        wfMemberAnalysisDao.updateRptWfanalysisAccountName(accounts);
    }

}
