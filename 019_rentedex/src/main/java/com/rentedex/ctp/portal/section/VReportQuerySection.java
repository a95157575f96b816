/*
 * Query-result portal section that resolves its board id to a report design through the base
 * class. It runs a table query for the current user, applying the conditions saved for this board
 * in the preferences. It keeps only the selected columns and packs paging, row data and field
 * metadata into a map for the template. A "more" button links to the full result page with the
 * user's condition id. ValidateException and BusinessException turn into success=false with a
 * message instead of propagating: the first passes its own message, the second is logged and shown
 * as a generic server error.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.VReportResultQueryTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.engine.api.bo.ReportQueryParams;
import com.rentedex.ctp.report.engine.api.manager.ReportResultApi;
import com.rentedex.ctp.report.engine.excptions.ValidateException;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.result.QueryTableResultManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 统计报表增强子版块-查询栏目
 *
 */
public class VReportQuerySection extends VReportBaseSection {

	private static final Log LOGGER = CtpLogFactory.getLog(VReportQuerySection.class);

	public void setReportResultApi(ReportResultApi reportResultApi) {
		this.reportResultApi = reportResultApi;
	}

	/**
	 * Runs the table query and resolves the user's condition id; it is injected through the
	 * setter.
	 */
	private ReportResultApi reportResultApi;
	
	@Override
	public String getId() {
		return "vreportQuerySection";
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "vReportResultQueryTemplete";
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());

		VReportResultQueryTemplete template = new VReportResultQueryTemplete();
		if (Strings.isBlank(singleBoardId)) {
			return template;
		}
		
		// The JSON object is keyed by board id, e.g. {"12":[...]} with board id "12" selects that
		// list; a missing key leaves the conditions null.
		String userConditionStr = preference.get("userConditionStr");
		if(StringUtils.isNotEmpty(userConditionStr)){
			@SuppressWarnings("unchecked")
			Map<String, Object> userConditions = (Map<String, Object>)JSONUtil.parseJSONString(userConditionStr, Map.class);
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> userCondition = (List<Map<String, Object>>)userConditions.get(singleBoardId);
			template.setUserConditions(userCondition);
		}
		
		ReportDesign reportDesign = null;
		if(StringUtils.isNotEmpty(singleBoardId)){
			reportDesign = getReportDesignByBoardId(singleBoardId);
		} 
		
		// Null means there is neither a record nor an edoc design for the id, or the lookup
		// failed.
		if(reportDesign == null){
			template.setSuccess(false);
			template.setMsg("报表不存在。");
			return template;
		}
		
		try {
			Long designId = reportDesign.getId();
			//查询条件显示字段的key值
			String source_value = preference.get("source_value");
			//显示的条数
			String count = MapUtils.getString(preference, "count", "50");
			
			ReportQueryParams params = new ReportQueryParams();
			params.put("designId", designId);
			params.put("userId", AppContext.currentUserId());
			params.put("size", Integer.valueOf(count));
			// The same conditions go to the query and to getUserConditionId, so the "more" page
			// reopens the same filtered view.
			params.put("userConditions", template.getUserConditions());
			// The cast assumes the API returns a TableResult for this call.
			QueryTableResultManager.TableResult tableResult = (QueryTableResultManager.TableResult) reportResultApi.queryTableResult(params);
			template.setDesignId(String.valueOf(designId));

			List<QueryTableResultManager.FieldWrap> displayFields = getQueryShowFields(source_value, tableResult.getFields());
			// The narrowed field list is stored back so that the metadata loop below sees only the
			// displayed columns.
			tableResult.setFields(displayFields);

			Map<String, Object> reportResult = Maps.newHashMap();
			reportResult.put("page", tableResult.getPage());
			reportResult.put("size", tableResult.getSize());
			reportResult.put("pages", tableResult.getPages());
			reportResult.put("total", tableResult.getTotal());
			reportResult.put("data", tableResult.getData());
			reportResult.put("penetratable", tableResult.isPenetratable());
			
			List<QueryTableResultManager.FieldWrap> fields = tableResult.getFields();
			List<Map<String, Object>> fm = Lists.newArrayList();
			Map<String, Object> map;
			// With no fields, fm stays an empty list, so the client always receives a "fields"
			// entry.
			if(CollectionUtils.isNotEmpty(fields)){
				for(QueryTableResultManager.FieldWrap field : fields){
					map = Maps.newHashMap();
					map.put("display", field.getDisplay());
					map.put("key", field.getKey());
					map.put("fieldComType", field.getFieldComType());
					map.put("formatType", field.getFormatType());
					map.put("enableSort", field.isEnableSort());
					map.put("dataIndex", field.getDataIndex());
					map.put("showOrHide", field.isShowOrHide());
					map.put("autoWidth", field.isAutoWidth());
					map.put("width", field.getWidth());
					fm.add(map);
				}
			}
			reportResult.put("fields", fm);
			
			template.setReportResult(reportResult);
			
			Long conditionId = reportResultApi.getUserConditionId(AppContext.currentUserId(), designId, template.getUserConditions());
			// Links to the full result page for this design and the user's condition id, opened in
			// a new window.
			template.addBottomButton("common_more_label", "javascript:window.open('"+SystemEnvironment.getContextPath()+"/report4Result.do?method=showResult&designId="+designId+"&conditionId="+conditionId+"','_blank')", "_blank");
		} catch (ValidateException e) {
			template.setSuccess(false);
			template.setMsg(e.getLocalizedMessage());
		} catch (BusinessException e) {
			LOGGER.error(e.getMessage(), e);
			template.setSuccess(false);
			template.setMsg("服务器异常！");
		}
		
		return template;
	}

	/**
	 * Keeps the fields whose key is one of the comma-separated keys in the "value" entry in
	 * source_value. For example, value "name,amount" keeps "name" and "amount". The
	 * literal string "null" counts as no selection.
	 */
	private List<QueryTableResultManager.FieldWrap> getQueryShowFields(String source_value, List<QueryTableResultManager.FieldWrap> fieldMap) {
		// Working on a copy keeps the passed-in list intact, which the fallback below returns.
		List<QueryTableResultManager.FieldWrap> displayFields = new ArrayList<>(fieldMap);
        if (StringUtils.isNotEmpty(source_value) && !("null".equals(source_value))) {
            Map<String, String> map = (Map<String, String>) JSONUtil.parseJSONString(source_value, Map.class);
            String value = map.get("value");
            // Keys are split on commas without trimming, so "name, amount" would not match a key
            // "amount".
            List<String> selectedKeys = Arrays.asList(value.split(","));
            Iterator<QueryTableResultManager.FieldWrap> fit = displayFields.iterator();
            while (fit.hasNext()) {
            	QueryTableResultManager.FieldWrap next = fit.next();
                if (!selectedKeys.contains(next.getKey())) {
                    fit.remove();
                }
            }
        }
        // 不含显示字段
        if(displayFields.size() == 0){
        	// When the selection matches no key, every field is shown, e.g. value "foo" keeps all
        	// columns.
        	displayFields = fieldMap;
        }
		return displayFields;
	}
	
}
