/*
 * Renders a portal section that shows the result of one form query, chosen by an id stored in the
 * section preferences under the designated panel's "_value" key. On desktop, projection embeds the
 * query result page in an iframe. On mobile, getResolveFunction picks a details or table template
 * from showType, and mProjection fills it with query rows. For each row, mProjection looks up the
 * row's content record across several module types to build a link that opens it, plus a parallel
 * list of JSON open parameters. The three managers are injected through setters and must be set
 * before any projection or permission check runs.
 */
package com.rentedex.apps.vjoin.portal.section;

import com.rentedex.apps.vjoin.manager.JoinFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.bean.FormQueryBean4Phone;
import com.rentedex.ctp.form.bean.FormQueryIndicatorBean;
import com.rentedex.ctp.form.bean.SimpleObjectBean;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MDetailsTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MTableTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportDataMetadataVO;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportDataVO;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportVO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * Query ids are looked up first with getQuery, then with toFormQueryBean; a query found only by
 * the second call is treated as a personal query elsewhere in this class.
 */
public class FormQueryResultSection4Vjoin extends BaseSectionImpl {
	private static final Log LOGGER = CtpLogFactory.getLog(FormQueryResultSection4Vjoin.class);
	/**
	 * Form API used for query lookup, permission checks, query execution and form metadata; set by
	 * setFormApi4Cap3.
	 */
	private FormApi4Cap3 formApi4Cap3;
	/**
	 * Used only by getName, for a name lookup in the "formQuery" category.
	 */
	private JoinFormManager joinFormManager;
	/**
	 * Finds the content records stored under a data id for a given module type; mProjection uses
	 * it to build row links.
	 */
	private MainbodyManager   ctpMainbodyManager;

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setJoinFormManager(JoinFormManager joinFormManager) {
		this.joinFormManager = joinFormManager;
	}


	public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
		this.ctpMainbodyManager = ctpMainbodyManager;
	}


	public String getId() {
		return "formQueryResultSection4Vjoin";
	}

	/**
	 * Group admins are refused before the other checks, so they cannot use the section even when
	 * isAdmin would also be true; everyone else needs admin status, the query resource code or the
	 * edoc plugin.
	 */
	public boolean isAllowUsed() {
		if (AppContext.isGroupAdmin())
			return false;
		return AppContext.isAdmin() || AppContext.hasResourceCode("T05_formQuery") || AppContext.hasPlugin("edoc");
	}

	/**
	 * Returns the template name for the request: "iframeTemplete" unless requestFrom is exactly
	 * "mobile". On mobile a missing showType counts as "sectionDetailInd", which gives
	 * "mDetailsTemplete"; any other showType gives "mTableTemplete".
	 */
	public String getResolveFunction(Map<String, String> preference) {
		String requestFrom = preference.get("requestFrom");
		if (Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)) {
			String showType = preference.get("showType") == null ? "sectionDetailInd" : preference.get("showType").toString();
			if("sectionDetailInd".equals(showType)) {
				return "mDetailsTemplete";
			}
			return "mTableTemplete";
		}
		return "iframeTemplete";
	}

	/**
	 * A missing or non-numeric query id becomes -1 through NumberUtils.toLong and the section is
	 * refused. The query must have an enabled form, and the current user must hold query rights on
	 * it; any exception is logged and also refuses.
	 */
	public boolean isAllowUserUsed(Map<String, String> preference) {
		if (!isAllowUsed())
			return false;
		String panel = SectionUtils.getPanel("designated", preference);
		Long sectionId = NumberUtils.toLong(preference.get(panel + "_value"), -1L);
		if (sectionId.equals(Long.valueOf(-1L)))
			return false;
		FormQueryBean queryBean = this.formApi4Cap3.getQuery(sectionId);
		try {
			if (queryBean != null) {
				if (!this.formApi4Cap3.isEnabled(queryBean.getFormBean()))
					return false;
				if (!this.formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Query, sectionId.longValue(), Long.valueOf(AppContext.currentUserId()), Long.valueOf(queryBean.getFormId())))
					return false;
			} else {
				// In this fallback the right check uses the id from the converted bean's inner
				// query bean, not sectionId.
				queryBean = this.formApi4Cap3.toFormQueryBean(sectionId);
				if (queryBean == null)
					return false;
				if (!this.formApi4Cap3.isEnabled(queryBean.getFormBean()))
					return false;
				if (!this.formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Query, queryBean.getQueryBean().getId().longValue(), Long.valueOf(AppContext.currentUserId()), Long.valueOf(queryBean.getFormId())))
					return false;
			}
			return true;
		} catch (Exception e) {
			// The exception is swallowed, so control falls through to the final false.
			LOGGER.error(e.getMessage(), e);
		}
		return false;
	}

	public String getBaseName() {
		return ResourceUtil.getString("formsection.infocenter.formquery");
	}

	/**
	 * A non-blank "columnsName" preference is used as the title as-is; a blank one falls back to
	 * the localized base name.
	 */
	public String getName(Map<String, String> preference) {
		String name = preference.get("columnsName");
		if (Strings.isBlank(name))
			return getBaseName();
		if (Strings.isNotBlank(name))
			return name;
		String panel = SectionUtils.getPanel("designated", preference);
		String sectionId = preference.get(panel + "_value");
		if (Strings.isNotBlank(sectionId)) {
			try {
				name = this.joinFormManager.getFormName("formQuery", sectionId);
			} catch (BusinessException e) {
				LOGGER.error("", e);
				name = null;
			}
		} else {
			name = null;
		}
		return name;
	}

	public String getIcon() {
		return "formQueryResult";
	}

	/**
	 * No count is reported for this section.
	 */
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	/**
	 * Builds the desktop iframe. A missing or non-numeric id returns an iframe with no URL. When
	 * the query id is found only through toFormQueryBean, queryType becomes "myQuery". For
	 * example, id 42 found by getQuery gives
	 * ".../queryResult.do?method=formQueryResultSection&queryId=42&queryType=query".
	 */
	public BaseSectionTemplete projection(Map<String, String> preference) {
		IframeTemplete iframeTemplete = new IframeTemplete();
		String panel = SectionUtils.getPanel("designated", preference);
		Long sectionId = NumberUtils.toLong(preference.get(panel + "_value"), -1L);
		if (sectionId.equals(Long.valueOf(-1L)))
			return iframeTemplete;
		FormQueryBean queryBean = null;
		String queryType = "query";
		try {
			queryBean = this.formApi4Cap3.getQuery(sectionId);
			if (queryBean == null) {
				queryBean = this.formApi4Cap3.toFormQueryBean(sectionId);
				if (queryBean != null)
					queryType = "myQuery";
			}
		} catch (BusinessException e) {
			LOGGER.error(e.getMessage(), e);
		}
		// A missing query is only logged; the iframe is still built and points at the id, so the
		// result page handles the missing query.
		if (queryBean == null)
			LOGGER.warn("查询模板不存在，不显示栏目");
		String url = "/rentedex/form/queryResult.do?method=formQueryResultSection&queryId=" + sectionId + "&queryType=" + queryType;
		String height = preference.get("height");
		// The height defaults to 208 when the preference is blank.
		if (Strings.isBlank(height))
			height = "208";
		iframeTemplete.setFrameborder("0");
		iframeTemplete.setHeight(height);
		iframeTemplete.setScrolling("auto");
		iframeTemplete.setUrl(url);
		// The "more" button opens the full query execution page with the same query type and id as
		// the iframe.
		iframeTemplete.addBottomButton("common_more_label", "/form/queryResult.do?method=queryExc&showTopLabel=true&fromPortal=section&type=" + queryType + "&queryId=" + sectionId);
		return (BaseSectionTemplete)iframeTemplete;
	}

	/**
	 * Builds the mobile view. The id is parsed with Long.valueOf, and a missing value becomes -1.
	 * The row count comes from "rows" (default 4), and "hasMore" defaults to "true". The details
	 * branch shows up to three field columns per row plus an optional indicator; the table branch
	 * shows the full query result with column headers.
	 */
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		FormQueryReportVO formQueryReportVO = new FormQueryReportVO();
		String panel = SectionUtils.getPanel("designated", preference);
		Long queryReportId = Long.valueOf(String.valueOf((preference.get(panel + "_value") != null) ? (String) preference.get(panel + "_value") : "-1"));
		formQueryReportVO.setId(queryReportId);
		formQueryReportVO.setListtype(Integer.valueOf(1));
		int count = Integer.valueOf((preference.get("rows") != null) ? preference.get("rows") : "4").intValue();
		String showType = preference.get("showType") == null ? "sectionDetailInd" : preference.get("showType").toString();
		String hasMore = preference.get("hasMore") == null ? "true" : preference.get("hasMore").toString();
		if("sectionDetailInd".equals(showType)) {
			MDetailsTemplete detailsTemplete = new MDetailsTemplete();
			detailsTemplete.setCount(String.valueOf(count));
			detailsTemplete.setHasMore(hasMore);
			FormQueryBean queryBean = this.formApi4Cap3.getQuery(queryReportId);
			if (queryBean == null) {
				try {
					queryBean = this.formApi4Cap3.toFormQueryBean(queryReportId);
				} catch (BusinessException e) {
					LOGGER.error(e.getMessage(), e);
				}
				if (queryBean == null)
					return (BaseSectionTemplete)detailsTemplete;
			}
			detailsTemplete.setSubject(queryBean.getName());
			try {
				// The right check passes null as the user id. When it fails, the template is
				// returned with checkRight "false" and no data. When it throws, the error is
				// logged and building continues with checkRight left unset.
				if (!this.formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Query, queryReportId.longValue(), null, Long.valueOf(queryBean.getFormId()))) {
					detailsTemplete.setCheckRight("false");
					return (BaseSectionTemplete)detailsTemplete;
				}
				detailsTemplete.setCheckRight("true");
			} catch (BusinessException e) {
				LOGGER.error("移动表单查询栏目权限检查异常！", e);
			}
			List<SimpleObjectBean> showFieldList = null;
			// The phone view's field list is preferred when the query defines one; otherwise the
			// query's general show fields are used.
			if (queryBean.getPhoneViewBean() == null) {
				showFieldList = queryBean.getShowFieldList();
			} else {
				showFieldList = queryBean.getPhoneViewBean().getShowFieldList();
			}
			// Only the first three fields become detail headers. A qualified name keeps only its
			// second dot-separated segment, so "tbl.amount" is shown as "amount".
			int i = 1;
			for (SimpleObjectBean field : showFieldList) {
				if (i <= 3) {
					MDetailsTemplete.Detail detail = detailsTemplete.addDetail();
					detail.setName((field.getName().split("\\.")).length >= 2 ? field.getName().split("\\.")[1] : field.getName());
					detail.setValue(field.getValue());
					i++;
				} else {
					break;
				}
			}
			FlipInfo flipInfo = new FlipInfo();
			// getQuerySectionData4Phone fills flipInfo's data with at most count rows; each row is
			// a map keyed by field name that includes an "id" entry.
			flipInfo.setSize(count);
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("queryBeanId", queryReportId);
			queryParams.put("showPhone", Boolean.valueOf(true));
			try {
				this.formApi4Cap3.getQuerySectionData4Phone(flipInfo, queryParams);
			} catch (BusinessException e) {
				LOGGER.error("移动端查询栏目接口异常", e);
			}
			List<Map<String, Object>> resultListAll = flipInfo.getData();
			List<List<String>> listDatas = new ArrayList<List<String>>();
			FormBean formBean = this.formApi4Cap3.getForm(queryBean.getFormId());
			List<String> resultListParam = new ArrayList<String>();
			for (Map<String, Object> result : resultListAll) {
				List<String> dataList = new ArrayList<String>();
				int type = ModuleType.collaboration.getKey();
				// The row id is tried as collaboration content first, then unflowBasic, then
				// unflowInfo. Each later lookup runs only while the previous list is non-null and
				// empty, and type records which module produced the list.
				List<CtpContentAll> ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.collaboration.getKey(), Long.valueOf(result.get("id").toString()));
				if(ctpContentAllList != null && ctpContentAllList.isEmpty()){
					type = ModuleType.unflowBasic.getKey();
					ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.unflowBasic.getKey(), Long.valueOf(result.get("id").toString()));
				}
				if(ctpContentAllList != null && ctpContentAllList.isEmpty()){
					type = ModuleType.unflowInfo.getKey();
					ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.unflowInfo.getKey(), Long.valueOf(result.get("id").toString()));
				}
				
				if(ctpContentAllList != null && !ctpContentAllList.isEmpty()){
					for (CtpContentAll ctpContentAll : ctpContentAllList) {
						// Only form-type content belonging to this query's form is used to build a
						// link.
						if(ctpContentAll.getContentTemplateId().longValue() != formBean.getId().longValue() || ctpContentAll.getContentType().intValue() != MainbodyType.FORM.getKey()){
							continue ;
						}
						// Content whose module template id is exactly -1 is also skipped.
						if(ctpContentAll.getModuleTemplateId() != null && ctpContentAll.getModuleTemplateId().longValue() == -1l){
							continue ;
						}
						String url = "false";
						// Any "|" in the rights string is replaced with "_" before it goes into a
						// URL or JSON, so "a|b" becomes "a_b".
						String dealWithRightId = queryBean.getRightStr();
						if(dealWithRightId != null && dealWithRightId.contains("|")){
							dealWithRightId = dealWithRightId.replaceAll("[|]", "_");
						}
						// Collaboration rows open a summary page from the URL alone, so their
						// parameter entry is empty. The two unflow types share one page and pass
						// their module type and content id through the JSON entry instead.
						if(type == ModuleType.collaboration.getKey()){
							url = "/rentedex/m3/apps/v5/collaboration/html/details/summary.html?openFrom=formQuery&VJoinOpen=VJoin&summaryId=" + String.valueOf(ctpContentAll.getModuleId()+"&operationId="+dealWithRightId+"&r=" + System.currentTimeMillis());
							resultListParam.add("");
						}else if(type == ModuleType.unflowBasic.getKey()){
							url = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
							String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"36\",\"name\":\""
								+ Strings.escapeJson(formBean.getFormName()) + "\","
								+ "\"rightId\":\"" + dealWithRightId + "\","
								+ "\"contentAllId\":\"" + ctpContentAll.getModuleId() + "\""
								+ "}";
							resultListParam.add(rowsData);	
						}else if(type == ModuleType.unflowInfo.getKey()){
							url = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
							String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"37\",\"name\":\""
									+ Strings.escapeJson(formBean.getFormName()) + "\","
									+ "\"rightId\":\"" + dealWithRightId + "\","
									+ "\"contentAllId\":\"" + ctpContentAll.getModuleId() + "\""
									+ "}";
							resultListParam.add(rowsData);	

						}
						
						// Without a rights string the row gets an empty link, although its JSON
						// parameter has already been added.
						if(Strings.isNotBlank(dealWithRightId)){
							dataList.add(url);
						}else{
							dataList.add("");
						}
						// Only the first matching content record is used for each row.
						break;
					}
				}
				
				// When no content matched, both lists get an empty placeholder. This keeps
				// dataList's first column the link slot and keeps resultListParam at exactly one
				// entry per row.
				if (dataList.isEmpty()) {
					dataList.add("");
					resultListParam.add("");
				}
				int j = 1;
				for (SimpleObjectBean bean : showFieldList) {
					if (j <= 3) {
						// Values are read with the same dot-stripped key as the headers. A key
						// absent from the row map becomes the string "null" through
						// String.valueOf.
						dataList.add(String.valueOf(result.get((bean.getName().split("\\.")).length >= 2 ? bean.getName().split("\\.")[1] : bean.getName())));
						j++;
					} else {
						break;
					}
				}
				listDatas.add(dataList);
			}
			detailsTemplete.setResultListParam(resultListParam);
			detailsTemplete.setDatas(listDatas);
			// The data count is the number of rows built, which is at most the flipInfo size.
			detailsTemplete.setDataNum(Integer.valueOf(listDatas.size()));
			// The indicator id must be numeric; Long.parseLong throws otherwise, and that
			// exception is not the BusinessException caught below.
			String indicatorId = preference.get("designated_Indicator_value");
			if (indicatorId != null) {
				try {
					Map<Long, Object> indicatorMap = this.formApi4Cap3.selectData4PhoneIndicator(queryBean.getFormId(), queryReportId, Long.valueOf(Long.parseLong(indicatorId)));
					MDetailsTemplete.Indicator indicator = detailsTemplete.new Indicator();
					indicator.setId(indicatorId);
					String indicatorType = "";
					// The indicator's display name and type come from the matching entry in the
					// phone view's indicator list; when none matches, the name stays unset and the
					// type stays empty.
					for (FormQueryIndicatorBean ind : queryBean.getPhoneViewBean().getIndicatorList()) {
						if (indicatorId.equals(String.valueOf(ind.getId()))) {
							indicator.setName(ind.getShowTitle());
							indicatorType = ind.getType();
							break;
						}
					}
					// The map is keyed by the indicator id, and a missing value arrives as the
					// string "null", which changeValueByIndicatorType normalizes.
					indicator.setValue(changeValueByIndicatorType(String.valueOf(indicatorMap.get(Long.valueOf(indicatorId))), indicatorType));
					detailsTemplete.setIndicator(indicator);
				} catch (BusinessException e) {
					LOGGER.error("移动端查询指标接口异常", e);
				}
			}
			if ("true".equals(hasMore))
				detailsTemplete.setMoreLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/1/" + queryReportId + "?from=dashboard&r=" + System.currentTimeMillis());
			return (BaseSectionTemplete)detailsTemplete;
		}
		MTableTemplete tableTemplete = new MTableTemplete();
		tableTemplete.setHasMore(hasMore);
		try {
			// This right check uses the current user and no form id. A failure is turned into a
			// BusinessException so that it reaches the same catch as a thrown check, and both
			// return an empty table.
			if (!this.formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Query, queryReportId.longValue(), Long.valueOf(AppContext.currentUserId()))) {
				throw new BusinessException(ResourceUtil.getString("bizconfig.use.authorize.forbidden"));
			}
		} catch (BusinessException e) {
			LOGGER.error("移动表单查询栏目权限检查异常！", e);
			return (BaseSectionTemplete)tableTemplete;
		}
		FormQueryBean formQueryBean = this.formApi4Cap3.getQuery(queryReportId);
		if (formQueryBean == null) {
			try {
				formQueryBean = this.formApi4Cap3.toFormQueryBean(queryReportId);
			} catch (BusinessException e) {
				LOGGER.error(e.getMessage(), e);
			}
			if (formQueryBean == null)
				return (BaseSectionTemplete)tableTemplete;
		}
		tableTemplete.setSubject(formQueryBean.getName());
		Map<String, Object> queryParams = new HashMap<String, Object>();
		queryParams.put("queryBeanId", queryReportId);
		queryParams.put("isMobile", Boolean.valueOf(true));
		// Paging comes from "pageNo" (default 1) and "pageSize", which defaults to the "rows"
		// count.
		int page = ParamUtil.getInt(preference, "pageNo", Integer.valueOf(1)).intValue();
		int size = ParamUtil.getInt(preference, "pageSize", Integer.valueOf(count)).intValue();
		FlipInfo flipInfo = new FlipInfo(page, size);
		queryParams.put("flipInfo", flipInfo);
		// An empty fast-condition list is passed, so the query runs with no extra user filters.
		queryParams.put("userFastCon", new ArrayList<Object>());
		try {
			FormQueryReportDataVO queryData = this.formApi4Cap3.formQuery(queryParams, formQueryBean);
			List<List<String>> results = queryData.getResult();
			FormBean formBean = this.formApi4Cap3.getForm(formQueryBean.getFormId());
			List<String> resultListParam = new ArrayList<String>();
			// Column 0 of each result row holds the data id used for the content lookups. It is
			// overwritten with the open link, or with "" when there is no rights string. When
			// nothing matches, it keeps the id.
			for (List<String> result : results) {
				// The list size is recorded before the row is processed so that a row adding no
				// parameter can be detected below.
				int params = resultListParam.size();
				int type = ModuleType.collaboration.getKey();
				List<CtpContentAll> ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.collaboration.getKey(), Long.valueOf(result.get(0)));
				if(ctpContentAllList != null && ctpContentAllList.isEmpty()){
					type = ModuleType.unflowBasic.getKey();
					ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.unflowBasic.getKey(), Long.valueOf(result.get(0)));
				}
				if(ctpContentAllList != null && ctpContentAllList.isEmpty()){
					type = ModuleType.unflowInfo.getKey();
					ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.unflowInfo.getKey(), Long.valueOf(result.get(0)));
				}
				// The table branch also tries edoc content as a fourth fallback; edoc rows open
				// their own summary page and, like collaboration rows, get an empty parameter
				// entry.
				if(ctpContentAllList != null && ctpContentAllList.isEmpty()){
					type = ModuleType.edoc.getKey();
					ctpContentAllList = ctpMainbodyManager.getContentListByContentDataIdAndModuleType(ModuleType.edoc.getKey(), Long.valueOf(result.get(0)));
				}
				
				if(ctpContentAllList != null && !ctpContentAllList.isEmpty()){
					for (CtpContentAll ctpContentAll : ctpContentAllList) {
						if(ctpContentAll.getContentTemplateId().longValue() != formBean.getId().longValue() || ctpContentAll.getContentType().intValue() != MainbodyType.FORM.getKey()){
							continue ;
						}
						if(ctpContentAll.getModuleTemplateId() != null && ctpContentAll.getModuleTemplateId().longValue() == -1l){
							continue ;
						}
						String url = "false";
						String dealWithRightId = formQueryBean.getRightStr();
						if(dealWithRightId != null && dealWithRightId.contains("|")){
							dealWithRightId = dealWithRightId.replaceAll("[|]", "_");
						}
						if(type == ModuleType.collaboration.getKey()){
							url = "/rentedex/m3/apps/v5/collaboration/html/details/summary.html?openFrom=formQuery&VJoinOpen=VJoin&summaryId=" + String.valueOf(ctpContentAll.getModuleId()+"&operationId="+dealWithRightId+"&r=" + System.currentTimeMillis());
							resultListParam.add("");
						}else if(type == ModuleType.unflowBasic.getKey()){
							url = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
							String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"36\",\"name\":\""
								+ Strings.escapeJson(formBean.getFormName()) + "\","
								+ "\"rightId\":\"" + dealWithRightId + "\","
								+ "\"contentAllId\":\"" + ctpContentAll.getModuleId() + "\""
								+ "}";
							resultListParam.add(rowsData);	
						}else if(type == ModuleType.unflowInfo.getKey()){
							url = "/rentedex/m3/apps/v5/unflowform/html/info.html?VJoinOpen=VJoin&r=" + System.currentTimeMillis();
							String rowsData = "{\"showType\":\"browse\",\"moduleType\":\"37\",\"name\":\""
									+ Strings.escapeJson(formBean.getFormName()) + "\","
									+ "\"rightId\":\"" + dealWithRightId + "\","
									+ "\"contentAllId\":\"" + ctpContentAll.getModuleId() + "\""
									+ "}";
							resultListParam.add(rowsData);	
						}else if(type == ModuleType.edoc.getKey()){
							url = "/rentedex/m3/apps/v5/edoc/html/details/summary.html?openFrom=formQuery&VJoinOpen=VJoin&summaryId=" + String.valueOf(ctpContentAll.getModuleId()+"&operationId="+dealWithRightId+"&r=" + System.currentTimeMillis());
							resultListParam.add("");
						}
						if (Strings.isNotBlank(dealWithRightId)) {
							result.set(0,url);
						}else{
							result.set(0,"");
						}
						break;
					}
				}
				// A row that added no parameter gets an empty one, keeping resultListParam aligned
				// with the result rows.
				if (resultListParam.size() == params)
					resultListParam.add("");
			}
			tableTemplete.setResultListParam(resultListParam);
			tableTemplete.setResult(queryData.getResult());
			List<FormQueryReportDataMetadataVO> dataMetadataList = queryData.getMetadata();
			// One table head is added per metadata column, copying its title, alignment and spans.
			for (FormQueryReportDataMetadataVO dataMetadata : dataMetadataList) {
				MTableTemplete.TableHead tableHead = tableTemplete.addTableHead();
				tableHead.setTitle(dataMetadata.getTitle());
				tableHead.setAlign(dataMetadata.getAlign());
				tableHead.setColSpan(dataMetadata.getColSpan());
				tableHead.setRowSpan(dataMetadata.getRowSpan());
			}
			// The result size is set to the number of metadata columns, not the number of rows.
			tableTemplete.setResultSize(Integer.valueOf(dataMetadataList.size()));
			if ("true".equals(hasMore))
				tableTemplete.setMoreLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/1/" + queryReportId + "?from=dashboard");
		} catch (BusinessException e) {
			// A failed query leaves the table with its subject and whatever was set before the
			// exception.
			LOGGER.error("移动表单查询栏目执行查询异常！", e);
		}
		return (BaseSectionTemplete)tableTemplete;
	}

	/**
	 * Normalizes an indicator value that is blank or the literal "null". Earliest and latest
	 * indicators become "", and every other type becomes "0". For example, ("null", sum type)
	 * gives "0", while ("null", latest type) gives "".
	 */
	private String changeValueByIndicatorType(String value, String indicatorType) {
		String val = value;
		if ("null".equals(val) || Strings.isBlank(val))
			if (FormQueryBean4Phone.IndicatorType.IndicatorEarliest.getKey().equals(indicatorType) || FormQueryBean4Phone.IndicatorType.IndicatorLatest.getKey().equals(indicatorType)) {
				val = "";
			} else {
				val = "0";
			}
		return val;
	}

	public boolean isAllowMobileCustomSet() {
		return true;
	}
}
