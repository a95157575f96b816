/*
 * Builds the template overview report, returned in one map: a two-row table header, one body row
 * per month, a totals row and a template count. findWfOverviewData limits the query to the user's
 * authorized templates unless the user is a group admin or administrator, then reads month rows
 * from the DAO. For a "TimeSlot" query it pads months that have no data through fillEmptyData and
 * its two sort helpers. Every row, totals included, goes through convertWorkOverviewToRowCells,
 * which turns each overview column into a cell with its text, type and optional click conditions.
 * The shared wfaParam is changed in place: the totals step overwrites its report year and month.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.dao.WfTemplateDao;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 统计分析服务模版统计相关接口实现类
 *
 */
public class WfTemplateManagerImpl implements WfTemplateManager{


	/**
	 * Source of overview rows, period totals, latest-month data and the template count; it is set
	 * through its setter.
	 */
	private WfTemplateDao wfTemplateDao;
	/**
	 * Gives the authorization scope for users who are not admins.
	 */
	private WfAnalysisAuthManager wfAnalysisAuthManager;

	public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
		this.wfAnalysisAuthManager = wfAnalysisAuthManager;
	}

	public void setWfTemplateDao(WfTemplateDao wfTemplateDao) {
		this.wfTemplateDao = wfTemplateDao;
	}

	@Override
	public Map<String, Object> findWfOverviewData(FlipInfo flipInfo, User user) throws BusinessException {

		Map<String, Object> returnMap = new HashMap<String, Object>();
		// Set to true when the user's scope is restricted and holds no templates; the method then
		// returns after the header and runs no DAO query.
		boolean isEmptyTpl = false; // 是否返回空模板数据
		/* 处理查询参数及权限 */
		WfAnalysisParam wfaParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), user);
		// Group admins and administrators skip the scope check and see all templates.
		if (!user.isGroupAdmin() && !user.isAdministrator()) {
			Pair<Boolean, List<Long>> rt = wfAnalysisAuthManager.checkAuthScopeAllAndReturn(user);

			// A true left value means the user may see every template, so no template filter is
			// set.
			if (!rt.getLeft()) {
				// 授权非全部
				if (rt.getRight().size() == 0) {
					// 授权范围为空
					isEmptyTpl = true;
				}//获取授权模板集合
				else {
					// Restricts the DAO queries to the authorized IDs, comma-joined: for example
					// IDs 3 and 7 become "3,7".
					wfaParam.setTemplateIds(Strings.join(rt.getRight(), ","));
				}
			}
		}

		// queryType may name several parts; the header is built only when the string contains the
		// thead name anywhere.
		String queryTypes = ParamUtil.getString(flipInfo.getParams(), "queryType", "");

		/*获取表头数据*/
		if (queryTypes.indexOf(WfAnalysisConstants.wfaQueryType.thead.name()) != -1) {
			//返回数据
			List<List<RptHeadCell>> theader = new ArrayList<List<RptHeadCell>>();

			// First header row: group headings, each with its column span.
			List<RptHeadCell> rptHeadRow = new ArrayList<RptHeadCell>();
			for (ProcessTableEnums.WfTemplateOverviewHeadTable heade : ProcessTableEnums.WfTemplateOverviewHeadTable.values()) {
				String text = ResourceUtil.getString(heade.getText());
				// This group heading has a placeholder, filled with the last day of the queried
				// month so the header shows the cut-off date.
				if (heade == ProcessTableEnums.WfTemplateOverviewHeadTable.notCompletedSituation) {
					String ym = "";
					// A "TimeSlot" query takes the cut-off from its end date; any other type
					// derives a date range from report year and month and uses the range's end.
					if ("TimeSlot".equals(wfaParam.getQueryDateType())) {
						ym = WfAnalysisUtils.getLastDayInMonth(wfaParam.getEndDate(), "wfanalysis.time.month.day");
					}
					else {
						Date[] rangeDate = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(
								wfaParam.getRptYear(), wfaParam.getRptMonth());
						ym = DateUtil.getDate(rangeDate[1], ResourceUtil.getString("wfanalysis.time.month.day"));
					}
					text = MessageFormat.format(text, ym);
				}
				rptHeadRow.add(new RptHeadCell(ResourceUtil.getString(text), heade.getColumnNum()));
			}
			theader.add(rptHeadRow);

			// Second header row: one cell per data column, in the same enum order that
			// convertWorkOverviewToRowCells uses, so headers and cells line up.
			List<RptHeadCell> rptHeadCellRow = new ArrayList<RptHeadCell>();
			for (ProcessTableEnums.WfTemplateOverviewTable headCell : ProcessTableEnums.WfTemplateOverviewTable.values()) {
				RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(headCell.getText()), headCell.getKey(), headCell.getType());

				if (headCell.getIsOrder()) {
					String orderKey = wfaParam.getOrderKey();
					String order = wfaParam.getOrderBy();

					rptHeadCell.setIsOrder(headCell.getIsOrder());
					// Only the column matching the current order key gets a direction, which marks
					// the active sort on the page.
					if (StringUtils.isNotEmpty(orderKey) && headCell.getKey().equals(orderKey)) {
						rptHeadCell.setOrderBy(order);
					}
				}

				rptHeadCellRow.add(rptHeadCell);
			}
			theader.add(rptHeadCellRow);
			returnMap.put(WfAnalysisConstants.wfaQueryType.thead.name(), theader);
		}

		/*没有统计模板则返回表头以及空数据 */

		if (isEmptyTpl) {
			// With an empty scope the map holds at most the header: no flipinfo, tbody or
			// templateNum keys.
			return returnMap;
		}

		// The DAO sees the param with the template filter already applied.
		List<Map<String, Object>> detail = wfTemplateDao.findWfOverviewData(wfaParam);

		/*按时间区间查询时,空数据填充*/
		detail = fillEmptyData(detail, wfaParam);

		List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();

		// The flipinfo key is added only when there are rows; for a "TimeSlot" query the padding
		// gives one row per month in the range.
		if (CollectionUtils.isNotEmpty(detail)) {
			for (Map<String, Object> m : detail) {
				tbody.add(convertWorkOverviewToRowCells(m, wfaParam, false));
			}
			flipInfo.setData(tbody);
			returnMap.put(WfAnalysisConstants.wfaQueryType.flipinfo.name(), flipInfo);
		}

		/*获取表尾数据 先计算起始日期时间段内的总计, 然后计算结束日期存在的数据(结束日期的月份的数据)*/
		Map<String, Object> appointTotle = new HashMap<String, Object>();
		// Totals over the whole queried period.
		List<Map<String, Object>> totle = wfTemplateDao.findWfOverviewTotle(wfaParam);
		List<Map<String, Object>> latest = null;
		if ("TimeSlot".equals(wfaParam.getQueryDateType())) {
			// The end date is split as year-month, and the month part becomes an integer, so "05"
			// is set as 5. This changes wfaParam for every later call in this method.
			String[] ed = wfaParam.getEndDate().split("-");
			wfaParam.setRptYear(Integer.valueOf(ed[0]));
			wfaParam.setRptMonth(Integer.valueOf(ed[1]));
			latest = wfTemplateDao.findLatestWfOverviewData(wfaParam);
		}

		// Latest-month values are put after the totals, so on a shared key the end month's value
		// replaces the period value.
		if (CollectionUtils.isNotEmpty(totle)) {
			appointTotle.putAll(totle.get(0));
		}
		if (CollectionUtils.isNotEmpty(latest)) {
			appointTotle.putAll(latest.get(0));
		}

		int count = wfTemplateDao.getTemplateNum(wfaParam);
		// The count is passed as the argument of the localized message.
		returnMap.put("templateNum", ResourceUtil.getString("wfanalysis.wfTemplateOverview.templateNum", count));

		// The totals row is stored under the tbody key; isTotal makes its month column show
		// default text.
		returnMap.put(WfAnalysisConstants.wfaQueryType.tbody.name(), convertWorkOverviewToRowCells(appointTotle, wfaParam, true));

		return returnMap;
	}

	/*按时间区间查询时,空数据填充*/
	private List<Map<String, Object>> fillEmptyData(List<Map<String, Object>> detail, WfAnalysisParam wfaParam) {

		// Only "TimeSlot" queries are padded. With no order key the months come out newest first;
		// with an order key the DAO order is kept and the padding goes before or after it.
		if ("TimeSlot".equals(wfaParam.getQueryDateType())) {
			List<Map<String, Object>> data = null;
			if (StringUtils.isEmpty(wfaParam.getOrderKey())) {
				data = sortDataDefault(detail, wfaParam);
			}
			else {
				data = sortData(detail, wfaParam);
			}
			return data;
		}
		return detail;

	}

	/**
	 * Keeps the DAO's sorted rows as they are and adds a placeholder row for each month in the
	 * range that has no data.
	 */
	private List<Map<String, Object>> sortData(List<Map<String, Object>> detail, WfAnalysisParam wfaParam) {
		// Appending "-01" makes both bounds the first of their month, so the loop below steps
		// whole months, both ends included.
		Date startDate = Datetimes.parse(wfaParam.getStartDate() + "-01", "yyyy-MM-dd");
		Date endDate = Datetimes.parse(wfaParam.getEndDate() + "-01", "yyyy-MM-dd");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Map<String, Object>> existMap = new HashMap<String, Map<String, Object>>();
		if (CollectionUtils.isNotEmpty(detail)) {
			for (Map<String, Object> m : detail) {
				String year = ParamUtil.getString(m, "rptYear");
				String month = ParamUtil.getString(m, "rptMonth");
				// The key is normalized to yyyy-MM by zero-padding the month, so a month of "3"
				// becomes "03" and matches the format produced in the loop.
				existMap.put(year + "-" + (month.length() < 2 ? "0" + month : month), m);
			}
		}

		// A LinkedHashMap keeps the missing months in ascending calendar order.
		Map<String, Object> timeMap = new LinkedHashMap<String, Object>();
		while (startDate.compareTo(endDate) <= 0) {
			String d = Datetimes.format(startDate, "yyyy-MM");
			if (!existMap.containsKey(d)) {
				timeMap.put(d, "");
			}
			startDate = Datetimes.addMonth(startDate, 1);
		}

		// When no direction is given it counts as descending, so placeholder rows go after the
		// data.
		String orderBy = "desc";
		if (wfaParam.getOrderBy() != null) {
			orderBy = wfaParam.getOrderBy();
		}

		if ("asc".equals(orderBy)) {
			for (Map.Entry<String, Object> m : timeMap.entrySet()) {
				Map<String, Object> emptyData = new HashMap<String, Object>();
				String[] d = m.getKey().split("-");
				// Placeholder rows hold only year and month; every other column shows its default
				// text when converted.
				emptyData.put("rptYear", d[0]);
				emptyData.put("rptMonth", d[1]);
				data.add(emptyData);
			}
			data.addAll(detail);
		}
		else {
			data.addAll(detail);
			for (Map.Entry<String, Object> m : timeMap.entrySet()) {
				Map<String, Object> emptyData = new HashMap<String, Object>();
				String[] d = m.getKey().split("-");
				emptyData.put("rptYear", d[0]);
				emptyData.put("rptMonth", d[1]);
				data.add(emptyData);
			}
		}

		return data;
	}

	/**
	 * Builds exactly one row per month from start to end, taking the DAO row for that month or a
	 * placeholder. Example: range January to March with data only for February gives, after
	 * reversing, March placeholder, February row, January placeholder.
	 */
	private List<Map<String, Object>> sortDataDefault(List<Map<String, Object>> detail, WfAnalysisParam wfaParam) {
		Date startDate = Datetimes.parse(wfaParam.getStartDate() + "-01", "yyyy-MM-dd");
		Date endDate = Datetimes.parse(wfaParam.getEndDate() + "-01", "yyyy-MM-dd");
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Map<String, Object>> existMap = new HashMap<String, Map<String, Object>>();
		// If two DAO rows map to the same month, the later one replaces the earlier in the map.
		if (CollectionUtils.isNotEmpty(detail)) {
			for (Map<String, Object> m : detail) {
				String year = ParamUtil.getString(m, "rptYear");
				String month = ParamUtil.getString(m, "rptMonth");
				existMap.put(year + "-" + (month.length() < 2 ? "0" + month : month), m);
			}
		}

		while (startDate.compareTo(endDate) <= 0) {
			String d = Datetimes.format(startDate, "yyyy-MM");
			if (existMap.containsKey(d)) {
				data.add(existMap.get(d));
			}
			else {
				Map<String, Object> emptyData = new HashMap<String, Object>();
				String[] ds = d.split("-");
				emptyData.put("rptYear", ds[0]);
				emptyData.put("rptMonth", ds[1]);
				data.add(emptyData);
			}

			startDate = Datetimes.addMonth(startDate, 1);
		}

		// The loop fills ascending order; reversing gives newest first.
		Collections.reverse(data);

		return data;
	}

	


    /**
     *方法 描述将流转处理一览调整为页面单元格返回。
     * @param m
     * @return
     */
    private List<RptCell> convertWorkOverviewToRowCells(Map<String, Object> m, WfAnalysisParam wfaParam, boolean isTotal) {
        // One cell for each overview enum constant, in declaration order, matching the second
        // header row.
        List<RptCell> dataRow = new ArrayList<RptCell>();
        for (ProcessTableEnums.WfTemplateOverviewTable e : ProcessTableEnums.WfTemplateOverviewTable.values()) {
            String displayStr = null;
            int type = e.getType();
            // In the totals row the month cell shows the default text; other rows show the year
            // plus the localized month name.
            if (ProcessTableEnums.WfTemplateOverviewTable.month.equals(e)) {
            	if (isTotal) {
            		displayStr = ResourceUtil.getString(e.getDefaultText());	
            	}
            	else {
            	int mongth = ParamUtil.getInt(m, "rptMonth");
            	WfanalysisEnums.RptMonthType monthType = WfanalysisEnums.RptMonthType.getEnum(mongth);
            	displayStr = ResourceUtil.getString("wfanalysis.common.rpttype.format"
            			, ParamUtil.getString(m, "rptYear"), ResourceUtil.getString(monthType.getI18n()));
            	}
            }
            else {
	            // The value is looked up by the enum constant's name and falls back to the default
	            // text when the row lacks it, as placeholder rows do.
	            displayStr = ParamUtil.getString(m, e.name(), e.getDefaultText());
	            //显示百分比
                if (10 == e.getType()) {
                    type = 1;
                    displayStr = WfAnalysisUtils.percentFormat(displayStr.toString());
                }
                else if (11 == e.getType()) {
                    //处理时间显示
                    type = 1;
                    displayStr = WfAnalysisUtils.formatHM(displayStr);
                }
            }
            //处理链接
            RptCell rptCell = new RptCell(displayStr, e.name(), type);

            Map<String, Object> conditions = new HashMap<String, Object>();
            rptCell.setDisplayColor(e.getColor());
            // Only clickable columns carry conditions, which the page uses to drill down.
            if (e.getIsClick()) {
				rptCell.setClick(e.getIsClick());
				
				// A "Time" query passes the report year and month. Otherwise the totals row passes
				// the whole range, and a month row passes its own year and month as both start and
				// end, joined as stored without padding.
				if ("Time".equals(wfaParam.getQueryDateType())) {
					conditions.put("rptYear", wfaParam.getRptYear());
					conditions.put("rptMonth", wfaParam.getRptMonth());
				}
				else {
					if (isTotal) {
						conditions.put("startDate", wfaParam.getStartDate());
		            	conditions.put("endDate", wfaParam.getEndDate());	
					}
					else {
						String rptYear = ParamUtil.getString(m, "rptYear");
						String rptMonth = ParamUtil.getString(m, "rptMonth");
						conditions.put("startDate", rptYear + "-" + rptMonth);
		            	conditions.put("endDate", rptYear + "-" + rptMonth);						
					}
				}
				
				conditions.put("queryDateType", wfaParam.getQueryDateType());
				
				// The check uses the current context user from AppContext, not the user passed to
				// findWfOverviewData.
				if (!AppContext.isGroupAdmin()) {
					conditions.put("searchRange", wfaParam.getSearchRange());
				}
            }
            // Non-clickable cells leave conditions empty, so no JSON is set on them.
            if (MapUtils.isNotEmpty(conditions)) {
            	rptCell.setConditions(JSONUtil.toJSONString(conditions));
            }

            dataRow.add(rptCell);
        }

        return dataRow;
    }
}
