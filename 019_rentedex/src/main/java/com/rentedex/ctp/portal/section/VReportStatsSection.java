/*
 * Builds a portal section that shows a saved statistics report as either a table or a chart.
 * projection reads the section preferences: board id, saved user conditions, chosen fields and
 * chart settings. It loads the design bound to the board, then loads the design bean and result in
 * a way that depends on the design type. It then narrows the fields, trims rows and fills a list
 * or chart template. Every return after the board id check adds a "more" link carrying designId
 * and conditionId. getResolveFunction chooses the client renderer from the same columnstyle
 * preference, so the two must agree.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.VReportPortalUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.VReportResultStatsTemplete;
import com.rentedex.ctp.portal.section.templete.VReportStatsChartTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bo.ReportQueryParams;
import com.rentedex.ctp.report.engine.api.bo.ReportResult;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;
import com.rentedex.ctp.report.engine.api.manager.ReportResultApi;
import com.rentedex.ctp.report.engine.bean.AbstractStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.HeaderField;
import com.rentedex.ctp.report.engine.manager.SchStatsManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import com.rentedex.ctp.report.engine.util.SchStatsUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class VReportStatsSection extends VReportBaseSection {

    /**
     * Records BusinessException raised while loading the design or result; the failure is then
     * shown as a section with only the "more" button.
     */
    private final static Log logger = CtpLogFactory.getLog(VReportStatsSection.class);

    /**
     * Filled by the setter below and used only by projection; the setters must run before
     * projection is called.
     */
    private ReportApi reportApi;
    private SchStatsManager schStatsManager;
    private ReportResultApi reportResultApi;

    
    public void setReportApi(ReportApi _reportApi) {
        this.reportApi = _reportApi;
    }

    public void setSchStatsManager(SchStatsManager schStatsManager) {
        this.schStatsManager = schStatsManager;
    }
    
    public void setReportResultApi(ReportResultApi reportResultApi) {
    		this.reportResultApi = reportResultApi;
    }

    @Override
    public String getId() {
        return "vreportStatsSection";
    }

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// With no board id the empty template is returned, without any "more" button.
		String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
        VReportResultStatsTemplete template = new VReportResultStatsTemplete();
        
        if(Strings.isBlank(singleBoardId)) {
            return template;
        }
        
        //用户保存的条件
        String userConditionStr = preference.get("userConditionStr");
        if(StringUtils.isNotEmpty(userConditionStr)) {
            // The saved JSON is an object keyed by board id, so only this board's condition list
            // is taken; if the key is absent the template gets null conditions.
            Map<String, Object> userConditions = (Map<String, Object>)JSONUtil.parseJSONString(userConditionStr, Map.class);
            List<Map<String, Object>> userCondition = (List<Map<String, Object>>) userConditions.get(singleBoardId);
            template.setUserConditions(userCondition);
        }
        
        AbstractStatsDesignBean bean = null;
        ReportResult reportResult = null;
        Long conditionId = null;
        Long designId = null;
        ReportDesign  reportDesign = null;
        if(StringUtils.isNotEmpty(singleBoardId)) {
        	reportDesign = getReportDesignByBoardId(singleBoardId);
        }
        
        if(null != reportDesign){
            try {
			    designId = reportDesign.getId();
			    ReportQueryParams _params = new ReportQueryParams();
		    	_params.put("designId", designId);
		    	_params.put("userId", AppContext.currentUserId());
		    	// The same parameter map serves findResult and findSchStats, so both see the
		    	// user's conditions for this board.
		    	_params.put("userConditions",template.getUserConditions());
	            if(reportDesign != null) {
	            	// 重新获取conditionId
	            	conditionId = reportResultApi.getUserConditionId(AppContext.currentUserId(), designId, template.getUserConditions());
	            	if(ReportConstants.DesignType.STATISTICS.name().equals(reportDesign.getDesignType())) {                	
	            		bean = designManager.getStatsDesignBean(reportDesign);
	            		reportResult = reportApi.findResult(_params);

	                }
	                else if(ReportConstants.DesignType.MULTSTATS.name().equals(reportDesign.getDesignType())) {
	                	bean = designManager.getMultstatsDesignBean(reportDesign);
	                	reportResult = reportApi.findResult(_params);
	                }
	                else if(ReportConstants.DesignType.SCHEDULEDSTATS.name().equals(reportDesign.getDesignType())) {
	                    //定时统计取最新一次生成的结果
                        ScheduleStatsLog schStatsLog = schStatsManager.getLastDesign(designId);
                        if (null == schStatsLog){
                            template.addBottomButton("common_more_label", "javascript:window.open('" + SystemEnvironment.getContextPath() + "/report4Result.do?method=showResult&designId=" + designId + "&conditionId=" + conditionId + "','_blank')", "_blank");
                            return template;
                        }
	                    // The bean comes from the design rebuilt from the log entry, not from the
	                    // stored design, and always uses the multi-stats bean.
	                    ReportDesign design = SchStatsUtil.covertDesign(schStatsLog);
	                    bean = designManager.getMultstatsDesignBean(design);
	                    Map<String, Object> schStatsResult = reportApi.findSchStats(_params);
	                    // An empty map leaves reportResult null, which sends control to the
	                    // button-only branch below.
	                    if (MapUtils.isNotEmpty(schStatsResult)){
	                        reportResult = (ReportResult) schStatsResult.get("data");
	                    }
	                }
	            }
			} catch (BusinessException e) {
				logger.error(e.getMessage(), e);
			}
         }
        
        if(null != bean && null != reportResult) {
            // The result must carry a Boolean canShow; when it is false, the raw result is handed
            // over with the "more" link and no field or chart processing.
            if(!(Boolean)reportResult.get("canShow")) {
                template.addBottomButton("common_more_label", "javascript:window.open('" + SystemEnvironment.getContextPath() + "/report4Result.do?method=showResult&designId=" + designId + "&conditionId=" + conditionId + "','_blank')", "_blank");
                template.setReportResult(reportResult);
                return template;
            }  
            List<DisplayField> displayFields = new ArrayList<DisplayField>();
            
            String source_value = preference.get("source_value");
            // Value "0" means list mode; any other value is a chart type number that is parsed
            // below.
            String columnstyle = MapUtils.getString(preference, "columnstyle", "0");
           

            List<DisplayField> statsFields = bean.getStatsFields();
            // Chart modes offer only numeric stats fields, because a chart can plot only numbers.
            if(!"0".equals(columnstyle)) {
            	statsFields = bean.getNumberStatsFields();
            }
            
            // source_value is JSON such as {"value":"amount,count"}; keys are matched in the
            // listed order and unknown keys are skipped, so if only amount exists the result is
            // [amount].
            if(StringUtils.isNotEmpty(source_value) && !"null".equals(source_value)) {
                Map<String, String> map = (Map<String, String>)JSONUtil.parseJSONString(source_value, Map.class);
                String value = map.get("value");
                String[] fields = value.split(",");
                for (String field : fields) {
					DisplayField df = containsFieldByKey(statsFields, field);
					if(null != df) {
						displayFields.add(df);
					}
				}
            }

            // If no chosen key matched, or none were chosen, all available fields are shown.
            if(displayFields.size() == 0) {
            	displayFields = statsFields;
            }

            String chartset_value = MapUtils.getString(preference, "chartset_value", "");
            Map<String, Object> chartAttr = null;
            // An absent or "null" chart setting starts from an empty map, so the margins default
            // to 60 left and 15 right.
            if(StringUtils.isBlank(chartset_value) || "null".equals(chartset_value))  {
            	chartAttr = new HashMap<String, Object>();
            }
            else {
            	chartAttr = (Map<String, Object>)JSONUtil.parseJSONString(chartset_value, Map.class);
            }
            chartAttr.put("axisMarginLeft", MapUtils.getInteger(chartAttr, "axisMarginLeft", 60));
            chartAttr.put("axisMarginRight", MapUtils.getInteger(chartAttr, "axisMarginRight", 15));
            
            Integer axisMax = MapUtils.getInteger(chartAttr, "axisMax");
            
            if("0".equals(columnstyle)) {
            	// List mode passes no result, so summary rows are not filtered out; count defaults
            	// to 50 and must be numeric or Integer.valueOf throws.
            	setTempleteData(template, bean, displayFields, null);
            	String count = MapUtils.getString(preference, "count", "50");
            	Integer size = Integer.valueOf(count);
            	subResultData(reportResult, size);
	            template.setReportResult(reportResult);
            }
            else {
            	VReportStatsChartTemplete chartTemp = new VReportStatsChartTemplete();
            	// Passing the result filters out rows whose rowType is "0" or "1" before any
            	// trimming below.
            	setTempleteData(chartTemp, bean, displayFields, reportResult);
            	chartAttr.put("chartType", columnstyle);
            	int chartType = Integer.valueOf(columnstyle);
            	switch (chartType) {
				case 1:
				case 2:
				case 3:
				case 4:
					// Types 1 to 4 trim rows only when axisMax is set; with no limit every row is
					// plotted.
					if(null != axisMax) {
						chartAttr.put("maxResult", axisMax);	
						subResultData(chartTemp.getReportResult(), axisMax);
					}
					break;
				case 5:
				case 6: {
            		// Types 5 and 6 only pass a limit to the chart (pieMax, default 8) and keep
            		// every row here.
            		chartAttr.put("maxResult", MapUtils.getInteger(chartAttr, "pieMax", 8));
					break;
				}
				case 7: {
					// The radar limit defaults to 8 and is applied both as the chart limit and by
					// trimming rows.
					int radarMax = MapUtils.getInteger(chartAttr, "radarMax", 8);
            		chartAttr.put("maxResult", radarMax);
            		subResultData(chartTemp.getReportResult(), radarMax);
							
		     		break;
				}

				default:
					break;
				}
            	chartTemp.setChartAttr(chartAttr);
            	// The chart template replaces the list template, so the chart style and "more"
            	// button below are attached to it.
            	template = chartTemp;
            	template.setReportResult(reportResult);
            }
            // Applied to both modes; "0" is the default when the preference is missing.
            String chartstyle = MapUtils.getString(preference, "chartstyle", "0");
            template.setChartStyle(chartstyle);
            template.addBottomButton("common_more_label", "javascript:window.open('" + SystemEnvironment.getContextPath() + "/report4Result.do?method=showResult&designId=" + designId + "&conditionId=" + conditionId + "','_blank')", "_blank");
        }
        else {
            template.addBottomButton("common_more_label", "javascript:window.open('" + SystemEnvironment.getContextPath() + "/report4Result.do?method=showResult&designId=" + designId + "&conditionId=" + conditionId + "','_blank')", "_blank");
        }

		return template;
	}
	
	/**
	 * Keeps the first size rows; with 120 rows and size 50, rows 0 to 49 stay, and 30 rows are
	 * left untouched. The "data" entry must be a non-null list.
	 */
	private void subResultData(Map<String, Object> reportResult, Integer size) {
		List<Map<String,Object>> data = (List<Map<String,Object>>)reportResult.get("data");
		if(data.size() > size) {
			// subList is a view over the original list, not a copy.
			reportResult.put("data", data.subList(0, size));
		}
	}

	private void setTempleteData(VReportResultStatsTemplete template, AbstractStatsDesignBean bean,  List<DisplayField> displayFields,
			ReportResult reportResult) {
		// The bean id must be non-null, since its string form becomes the template's design id.
		template.setDesignId(bean.getId().toString());
    	
        List<HeaderField> heads = bean.getRowHeaders();
        List<Map<String, Object>> headList = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(heads)) {
        	for (HeaderField field : heads) {
                headList.add(VReportPortalUtil.convertHeaderField(field));
        	}
        }
        template.setRowHeaders(headList);
        // Only cross-tab designs have a column header to show.
        if(bean.isCross()) {
        	template.setColHeader(VReportPortalUtil.convertHeaderField(bean.getColHeader()));
        }
        List<Map<String,Object>> dsfield = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(displayFields)){
        	for (DisplayField field : displayFields) {
				dsfield.add(VReportPortalUtil.convertDisplayField(field));
			}
        }
        template.setStatsFields(dsfield);
        template.setGroupMerge(bean.isGroupMerge());
        template.setRowMerge(bean.isRowMerge());
        template.setColumnMerge(bean.isColumnMerge());
        template.setColumnMergeExclude(VReportPortalUtil.convertColumnMergeExclude(bean.getColumnMergeExclude()));
        
        ReportQueryParams params = new ReportQueryParams();
    	params.put("designId", bean.getId());
    	params.put("userId", AppContext.currentUserId());
        
        // Drops rows whose rowType is "0" or "1" and keeps rows with any other or no rowType; for
        // example, types [null,"1","2"] keep the first and third rows. The filtered list replaces
        // "data" in the same result map.
        if(null != reportResult) { 
	        List<Map<String, Object>> data = (List<Map<String, Object>>) reportResult.get("data");
	        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	        for (Map<String, Object> map : data) {
	        	  String rowType = MapUtils.getString(map, "rowType");
	        	  if(!ObjectUtils.equals(rowType, "1") && !ObjectUtils.equals(rowType, "0")) {
	        		  result.add(map);
	        	  }
	        }
	        reportResult.put("data",result);
	        template.setReportResult(reportResult);
        }
	}

	/**
	 * Linear scan that returns the first field whose key equals the given key, or null when none
	 * match.
	 */
	private DisplayField containsFieldByKey(List<DisplayField> statsFields, String field) {
		for (DisplayField f : statsFields) {
			if(field.equals(f.key())) {
				return f;
			}
		}
		return null;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		// The renderer name must follow the same columnstyle rule as projection: "0" gives the
		// list renderer and any other value the chart renderer.
		String ret = "vreportStatsChartTemplete";
		String columnstyle = MapUtils.getString(preference, "columnstyle", "0");
		if("0".equals(columnstyle)) {
			ret = "vreportStatsListTemplete" ;
		}
		return ret;
	}
}
