/*
 * Renders a portal section that ranks the rows of one report design. projection reads the
 * "displayFields_value" preference, which holds a design id and then field entries. It checks
 * access to the design and to its data sources and resolves the user's condition id. It then
 * dispatches on the design type to one of three finders. Each finder builds display and order
 * field lists with orderFields, gets at most displayLimit rows, and fills the template through
 * display. Any failure is caught and turned into a failed template that carries a message and the
 * same "more" link. mProjection only sets the row limit before delegating.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.VReportRankTemplate;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.manager.ReportResultApi;
import com.rentedex.ctp.report.engine.bean.AbstractStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.Field;
import com.rentedex.ctp.report.engine.bean.HeaderField;
import com.rentedex.ctp.report.engine.bean.MultStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.OrderField;
import com.rentedex.ctp.report.engine.bean.SimpleField;
import com.rentedex.ctp.report.engine.bean.StatsDesignBean;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.manager.MultstatsManager;
import com.rentedex.ctp.report.engine.manager.SchStatsManager;
import com.rentedex.ctp.report.engine.manager.SchStatsStoreManager;
import com.rentedex.ctp.report.engine.manager.StatsManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import com.rentedex.ctp.report.engine.util.OrderUtil;
import com.rentedex.ctp.report.engine.util.ResultUtil;
import com.rentedex.ctp.report.engine.util.SchStatsUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 报表排行版块section
 */
public class VReportRankSection extends BaseSectionImpl {
	/**
	 * logger
	 */
	private static final Log logger = CtpLogFactory.getLog(VReportRankSection.class);
	/**
	 * 注入设计
	 */
	private DesignManager designManager;
	/**
	 * 注入分析
	 */
	private StatsManager statsManager;
	/**
	 * 多维分析
	 */
	private MultstatsManager multstatsManager;
	/**
	 * 定时分析
	 */
	private SchStatsManager schStatsManager;
	/**
	 * 定时分析
	 */
	private SchStatsStoreManager schStatsStoreManager;

	/**
	 * Used only to resolve the condition id that projection puts into the template and the "more"
	 * link.
	 */
	private ReportResultApi reportResultApi;

	public void setSchStatsManager(SchStatsManager schStatsManager) {
		this.schStatsManager = schStatsManager;
	}

	public void setSchStatsStoreManager(SchStatsStoreManager schStatsStoreManager) {
		this.schStatsStoreManager = schStatsStoreManager;
	}

	public void setMultstatsManager(MultstatsManager multstatsManager) {
		this.multstatsManager = multstatsManager;
	}

	public void setStatsManager(StatsManager statsManager) {
		this.statsManager = statsManager;
	}

	public void setDesignManager(DesignManager designManager) {
		this.designManager = designManager;
	}

	public void setReportResultApi(ReportResultApi reportResultApi) {
		this.reportResultApi = reportResultApi;
	}

	@Override
	public String getId() {
		return "vReportRankSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		// A user-set "columnsName" overrides the localized default title.
		if(preference != null  && preference.get("columnsName") != null)
			return preference.get("columnsName");
		return ResourceUtil.getString("vreport.section.reportrank");
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("vreport.section.reportrank");
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		// Delegates to getName so a custom column name also becomes the base name.
		return this.getName(preference);
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		// Copies the mobile limit (default 5) into the caller's map as "displayLimit", so the map
		// must be non-null and mutable. projection then reads it in place of its own default of
		// 10.
		int displayLimit = MapUtils.getInteger(preference, "mobileDisplayLimit", 5);
		preference.put("displayLimit", String.valueOf(displayLimit));
		return this.projection(preference);
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {


		// 显示字段
		String displayFieldsValue = preference.get("displayFields_value");
		// A blank config skips everything and falls through to the "no data" template at the end.
		if (StringUtils.isNotBlank(displayFieldsValue)) {
			String errorMsg = null;
			String[] configs = displayFieldsValue.split(",");
			// The first comma-separated token is the design id. It is parsed before the try, so a
			// non-numeric id throws NumberFormatException out of this method instead of producing
			// an error template.
			Long designId = Long.parseLong(configs[0]);

			// 统计条件
			Long conditionId = null;

			try {
				// Default of 10 rows unless mProjection or the user preference supplied a limit.
				int displayLimit = MapUtils.getInteger(preference, "displayLimit", 10);
				// 权限校验
				ReportDesign design = designManager.getReportDesignByAuth(designId, AppContext.currentUserId());

				// A null design covers both a missing design and one the current user may not see.
				if (design == null) {
					return VReportRankTemplate.of(false).setMsg(ResourceUtil.getString("vreport.section.reportrank.error.nodata"));
				}
				// 数据权限
				Map<String, Object> ret = designManager.hasAllDataSource(design);
				// hasAllDataSource answers with a map whose "success" flag gates the section. Its
				// "msg" and "msg2" texts are joined with a comma as the error message.
				boolean success = (Boolean)ret.get("success");
				if (!success) {
					return VReportRankTemplate.of(false).setMsg(ret.get("msg") + "," + ret.get("msg2"));
				}

				// Each remaining token splits on '#'. For example, "123,a#b#desc,c#d" gives design
				// 123 and the entries [a,b,desc] and [c,d]; orderFields uses the parts by
				// position.
				List<String[]> configDisplayFields = new ArrayList<String[]>(configs.length - 1);
				for (int i = 1, leng = configs.length; i < leng; i++) {
					configDisplayFields.add(configs[i].split("#"));
				}

				List<Map<String, Object>> userConditions = Lists.newArrayList();
				String userConditionStr = preference.get("userConditionStr");
				if (StringUtils.isNotEmpty(userConditionStr)) {
					// The JSON is an object keyed by design id strings. If it has no key for this
					// design, userConditions becomes null rather than an empty list.
					Map<String, Object> map = JSONUtil.parseJSONString(userConditionStr, Map.class);
					userConditions = (List<Map<String, Object>>)map.get(designId.toString());
				}

				conditionId = reportResultApi.getUserConditionId(AppContext.currentUserId(), designId, userConditions);

				VReportRankTemplate rankTpl = VReportRankTemplate.of(true);
				//统计维度不同，分开统计
				ReportConstants.DesignType designType = ReportConstants.DesignType.valueOf(design.getDesignType());
				switch (designType) {
					case STATISTICS:
						// The statistics and multi-dimensional paths get the user conditions. The
						// scheduled path reads stored results and ignores them.
						findStatisticsData(displayLimit, design, configDisplayFields, rankTpl, userConditions);
						break;
					case MULTSTATS:
						findMutliStatsData(displayLimit, design, configDisplayFields, rankTpl, userConditions);
						break;
					case SCHEDULEDSTATS:
						findSchStatsData(displayLimit, design, configDisplayFields, rankTpl);
						break;
					default:
						throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.nosurpportstats"));
				}

				// Builds the "more" button that opens the full result page for this design and
				// condition id.
				rankTpl.addBottomButton("common_more_label", String.format("javascript:openCtpWindow({'url':'%s/report4Result.do?method=showResult&designId=%d&conditionId=%d'});",
						SystemEnvironment.getContextPath().trim(), design.getId(), conditionId));
				rankTpl.setAppCategory(design.getCategory());
				rankTpl.setConditionId(conditionId.toString());
				return rankTpl;
			} catch (RuntimeException  e) {
				logger.error("", e);
				errorMsg = e.getLocalizedMessage();
			} catch (Exception  e) {
				logger.error("", e);
				errorMsg = ResourceUtil.getString("vreport.section.reportrank.error.configerror");
			}
			// Even on failure, the template keeps the "more" link. It carries the condition id
			// only if that id was resolved before the error.
			VReportRankTemplate tpl = VReportRankTemplate.of(false).setMsg(errorMsg);
			tpl.setConditionId(conditionId != null ? conditionId.toString() : null);
			tpl.addBottomButton("common_more_label", String.format("javascript:openCtpWindow({'url':'%s/report4Result.do?method=showResult&designId=%d&conditionId=%d'});",
					SystemEnvironment.getContextPath().trim(), designId, conditionId));
			return tpl;
		}
		// Reached only when no display config was saved.
		return VReportRankTemplate.of(false).setMsg(ResourceUtil.getString("vreport.section.reportrank.error.nodata"));
	}

    /**
     * Uses the most recent scheduled run log for the design. Only a successful run's stored data
     * is ranked; a missing or failed run ends in "no data".
     */
    private void findSchStatsData(int displayLimit, ReportDesign design, List<String[]> configDisplayFields, VReportRankTemplate rankTpl) throws Exception {
        ScheduleStatsLog statslog = schStatsManager.getLastDesign(design.getId());
        if (statslog != null && statslog.isSuccess()) {
            ReportDesign newDesign = SchStatsUtil.covertDesign(statslog);

            AbstractStatsDesignBean bean = designManager.getMultstatsDesignBean(newDesign);
            // If the stored run is a cross table, the current design is checked too. When both are
            // cross tables the message is "no data"; when only the stored run is, the message is
            // "cross statistics not supported".
            if (bean.isCross()) {
                bean = designManager.getMultstatsDesignBean(design);
                if (bean.isCross()) {
                    throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.nodata"));
                }
                throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.crossstatsnotsurpport"));
            }

            // Unlike the other two paths, this one filters, sorts and truncates the stored rows in
            // memory.
            List<Map<String, Object>> datas = schStatsStoreManager.getStatsData(statslog);
            List<DisplayField> dispalyFields = new ArrayList<DisplayField>();
            List<OrderField> sectionOrderFields = new ArrayList<OrderField>(0);
            orderFields(configDisplayFields, bean, dispalyFields, sectionOrderFields);

            for (Iterator<Map<String, Object>> it = datas.iterator(); it.hasNext();) {
                Map<String, Object> type = it.next();
                // Removes rows whose "rowType" is the string "1" or "0" through the iterator. This
                // requires the list returned by getStatsData to be modifiable.
                if (type.containsKey("rowType") && ("1".equals(type.get("rowType")) || "0".equals(type.get("rowType")))) {
                    it.remove();
                }
            }

            // Without section order fields, rows follow the design's header ordering; otherwise
            // they follow the user's stats-item ordering.
            if (CollectionUtils.isEmpty(sectionOrderFields)) {
                Collections.sort(datas, OrderUtil.getHeadersOrdering(bean.getOrderFields(), bean));
            } else {
                Collections.sort(datas, OrderUtil.getStatsItemOrdering(sectionOrderFields, bean));
            }
            int total = datas.size();
            // For example, 25 rows with a limit of 10 keep rows 0 to 9. subList returns a view
            // over the sorted list.
            if (total > displayLimit) {
                datas = datas.subList(0, displayLimit);
            }
            display(rankTpl, bean, dispalyFields, datas, sectionOrderFields);
        } else {
            throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.nodata"));
        }
    }

    /**
     * Rejects cross-table designs. Sorting and the row limit are delegated to
     * MultstatsManager.findRankSectionData.
     */
    private void findMutliStatsData(int displayLimit, ReportDesign design, List<String[]> configDisplayFields, VReportRankTemplate rankTpl, List<Map<String, Object>> userConditions) throws BusinessException {
        MultStatsDesignBean bean = designManager.getMultstatsDesignBean(design);

        if (bean.isCross()) {
            throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.crossstatsnotsurpport"));
        }
        List<DisplayField> dispalyFields = new ArrayList<DisplayField>();
        List<OrderField> sectionOrderFields = new ArrayList<OrderField>(0);
        orderFields(configDisplayFields, bean, dispalyFields, sectionOrderFields);
        List<Map<String, Object>> datas = multstatsManager.findRankSectionData(bean, dispalyFields, sectionOrderFields, displayLimit, userConditions);
        display(rankTpl, bean, dispalyFields, datas, sectionOrderFields);
    }

    /**
     * Same flow as findMutliStatsData, but it uses the plain statistics bean and StatsManager.
     */
    private void findStatisticsData(int displayLimit, ReportDesign design, List<String[]> configDisplayFields, VReportRankTemplate rankTpl, List<Map<String, Object>> userConditions) throws BusinessException {
        StatsDesignBean bean = designManager.getStatsDesignBean(design);

        if (bean.isCross()) {
            throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.crossstatsnotsurpport"));
        }
        List<DisplayField> dispalyFields = new ArrayList<DisplayField>();
        List<OrderField> sectionOrderFields = new ArrayList<OrderField>(0);
        orderFields(configDisplayFields, bean, dispalyFields, sectionOrderFields);
        List<Map<String, Object>> datas = statsManager.findRankSectionData(bean, dispalyFields, sectionOrderFields, displayLimit, userConditions);
        display(rankTpl, bean, dispalyFields, datas, sectionOrderFields);
    }

    /**
     * 统计项排序
     */
    private void orderFields(List<String[]> configDisplayFields, AbstractStatsDesignBean bean, List<DisplayField> dispalyFields, List<OrderField> sectionOrderFields) {
        // 用户配置去除无权限项
        if (CollectionUtils.isNotEmpty(configDisplayFields)) {
            // Each entry is looked up among the design's stats fields by its first two parts.
            // Entries that do not resolve are skipped. An entry without '#' has one part, and
            // strings[1] throws ArrayIndexOutOfBoundsException.
            for (String[] strings : configDisplayFields) {
                DisplayField filed = bean.getDisplayField(bean.getStatsFields(), SimpleField.create(strings[0], strings[1]));
                if (filed == null) {
                    continue;
                }
                // A third part other than "none" becomes a section order field. Entry order
                // therefore sets sort priority.
                if (strings.length == 3 && !"none".equals(strings[2])) {
                    OrderField orderField = new OrderField();
                    orderField.setField(filed);
                    orderField.setOrderBy(strings[2]);
                    sectionOrderFields.add(orderField);
                }
                dispalyFields.add(filed);
            }
        }
        // 用户没配置使用分析默认的
        if (dispalyFields != null && CollectionUtils.isEmpty(dispalyFields)) {
            dispalyFields.addAll(bean.getStatsFields());
        }
        // 用户没配置使用分析默认的
        if (sectionOrderFields != null && CollectionUtils.isEmpty(sectionOrderFields) && bean.isStatsOrder()) {
            sectionOrderFields.addAll(bean.getOrderFields());
        }
    }

    private void display(VReportRankTemplate rankTpl, AbstractStatsDesignBean bean, List<DisplayField> dispalyFields, List<Map<String, Object>> datas, List<OrderField> sectionOrderFields) {
        // An empty result is reported as "no data" through the exception path of projection.
        if (CollectionUtils.isEmpty(datas)) {
            throw new RuntimeException(ResourceUtil.getString("vreport.section.reportrank.error.nodata"));
        }
        List<Map<String, String>> rsDatas = new ArrayList<Map<String, String>>();
        for (Map<String, Object> map : datas) {
            Map<String, String> rowData = new LinkedHashMap<String, String>();
            List<HeaderField> headers = bean.getRowHeaders();
            // A single row header of member type is shown as an avatar plus the member name. Its
            // value is parsed as a Long member id.
            if (headers.size() == 1 && ReportConstants.FieldComType.MEMBER.getComName().equals(bean.getField(headers.get(0)).getFieldComType())) {
                HeaderField headerField = headers.get(0);
                Object value = map.get(headerField.key());
                if (null != value) {
                    Long memberId = Long.valueOf(value.toString());
                    rowData.put("memImageUrl", OrgHelper.getAvatarImageUrl(memberId));
                    rowData.put("title", OrgHelper.showMemberName(memberId));
                } else {
                    rowData.put("title", "");
                }
            } else {
                // Otherwise each row header value is formatted and joined with "/", for example
                // "East/Q1". Null formatted values become empty segments.
                List<String> rsHeaders = new ArrayList<String>();
                for (HeaderField headerField : headers) {
                    Field field = bean.getField(headerField);
                    Object[] object = ResultUtil.formartGroupFiled(headerField, field, field.getComType(), map.get(headerField.key()));
                    if (object[0] != null) {
                        rsHeaders.add(object[0].toString());
                    } else {
                        rsHeaders.add("");
                    }
                }
                rowData.put("title", Strings.join(rsHeaders, "/"));
            }
            for (DisplayField statItem : dispalyFields) {
                // Each displayed stats value is stored under its field key, which matches the
                // header keys built below.
                String rsStats = ResultUtil.formatDataByStatsFields(map.get(statItem.key()), statItem, bean);
                rowData.put(statItem.key(), rsStats);
            }
            rsDatas.add(rowData);
        }
        List<String[]> headerkeys = new ArrayList<String[]>();
        StringBuilder titleSb = new StringBuilder();
        // Builds "/A/B" and then drops the leading slash to get "A/B". With no row headers,
        // deleteCharAt(0) on the empty builder throws StringIndexOutOfBoundsException.
        for (HeaderField head : bean.getRowHeaders()) {
            titleSb.append("/").append(head.getAliasDisplay());
        }
        headerkeys.add(new String[] {"title", titleSb.deleteCharAt(0).toString()});
        for (DisplayField statItem : dispalyFields) {
            headerkeys.add(new String[] {statItem.key(), statItem.getAliasDisplay()});
        }
        rankTpl.setDatas(rsDatas);
        rankTpl.setDataNum(rsDatas.size());
        rankTpl.setHeaders(headerkeys);
        // The first sort field is the first section order field. Without one, it falls back to the
        // design's first stats field.
        if (CollectionUtils.isNotEmpty(sectionOrderFields)) {
            rankTpl.setFirstSortField(sectionOrderFields.get(0).getField().key());
        } else {
            rankTpl.setFirstSortField(bean.getStatsFields().get(0).key());
        }
    }

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		// Every single-board id is allowed.
		return true;
	}

	@Override
	public boolean isAllowUserUsed(Map<String, String> preference) {
		// Returns false if the configured design is not visible to the user. A BusinessException
		// is only logged and falls through. Otherwise use is allowed for everyone except group
		// administrators.
		String displayFieldsValue = preference.get("displayFields_value");
		if (StringUtils.isNotBlank(displayFieldsValue)) {
			try {
				String[] configs = displayFieldsValue.split(",");
				Long designId = Long.parseLong(configs[0]);
				// 权限校验
				ReportDesign design = designManager.getReportDesignByAuth(designId, AppContext.currentUserId());
				if (design == null) {
					return false;
				}
			} catch (BusinessException e) {
				logger.error("", e);
			}
		}
		return !AppContext.isGroupAdmin();
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		// Fixed resolver name that pairs with the VReportRankTemplate returned by projection.
		return "vReportRankTemplate";
	}
}
