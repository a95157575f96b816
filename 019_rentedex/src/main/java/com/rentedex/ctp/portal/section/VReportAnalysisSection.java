/*
 * Builds a mobile portal section that shows one bound report together with a row of index (quota)
 * values, all driven by the user's section preference map. mProjection reads a report record id
 * from the report_value JSON and resolves it to a report design. By design type it then builds a
 * query list, a statistics table or chart, or a scheduled-statistics view. getIndexResult fetches
 * the quota_value indexes, and that list is attached to whichever template is chosen. The
 * userConditionStr JSON, keyed by design id, supplies saved query conditions for both the report
 * and the indexes, while isAllowUserUsed checks the same two preferences for permission by reusing
 * prepareData.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.VReportPortalUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.VReportResultStatsTemplete;
import com.rentedex.ctp.portal.section.templete.VReportResultTemplete;
import com.rentedex.ctp.portal.section.templete.VReportmResultQueryTemplete;
import com.rentedex.ctp.portal.section.templete.VReportmResultStatsTemplete;
import com.rentedex.ctp.portal.section.templete.VReportmStatsChartTemplete;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bo.ReportQueryParams;
import com.rentedex.ctp.report.engine.api.bo.ReportResult;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;
import com.rentedex.ctp.report.engine.api.manager.ReportResultApi;
import com.rentedex.ctp.report.engine.bean.AbstractStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.HeaderField;
import com.rentedex.ctp.report.engine.bean.ReportIndexResult;
import com.rentedex.ctp.report.engine.bean.SimpleField;
import com.rentedex.ctp.report.engine.bean.UserConditions;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.manager.ReportIndexManager;
import com.rentedex.ctp.report.engine.manager.SchStatsManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import com.rentedex.ctp.report.engine.result.QueryTableResultManager.FieldWrap;
import com.rentedex.ctp.report.engine.result.QueryTableResultManager.TableResult;
import com.rentedex.ctp.report.engine.util.SchStatsUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

/**
 * <p>Title       : 自定义栏目----报表分析</p>
 */
public class VReportAnalysisSection extends BaseSectionImpl {
    private static final Log LOGGER = CtpLogFactory.getLog(VReportAnalysisSection.class);
    
    /**
     * Collaborators are injected through the setters below; none is null-checked, so each must be
     * set before mProjection or isAllowUserUsed runs.
     */
    private ReportApi reportApi;
    private SchStatsManager schStatsManager;
    protected ReportCategoryManager reportCategoryManager;
    protected DesignManager designManager;
    private ReportResultApi reportResultApi;
    private ReportIndexManager reportIndexManager;
    
    public void setReportResultApi(ReportResultApi reportResultApi) {
        this.reportResultApi = reportResultApi;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }
    
    public void setReportApi(ReportApi reportApi) {
        this.reportApi = reportApi;
    }
    public void setSchStatsManager(SchStatsManager schStatsManager) {
        this.schStatsManager = schStatsManager;
    }    

    public void setReportIndexManager(ReportIndexManager reportIndexManager) {
        this.reportIndexManager = reportIndexManager;
    }
    
    /**
     * The desktop entry points return null here; in this class only mProjection builds section
     * content.
     */
    @Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
    @Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		return null;
	}
	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "vreportAnalysisSection";
	}

	@Override
	public String getBaseName() {
		// The display name comes from a localized resource key.
		return ResourceUtil.getString("vreport.section.set.report.analysis");
	}

	@Override
	public String getName(Map<String, String> preference) {
		// A custom column name in the preference overrides the localized base name; a blank or
		// missing value falls back to it.
		String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return getBaseName();
        }
        return name;
	}

	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
	    // report_value is a JSON object whose otIds entry holds the report record id, as in the
	    // sample below; an empty preference leaves reportDesign null.
	    String report_value = preference.get("report_value");
        Map<String,String> panelMap = StringUtils.isEmpty(report_value) ? null : (Map<String,String>)JSONUtil.parseJSONString(report_value, Map.class);
        String reportRecordId = panelMap == null ? null : panelMap.get("otIds");
        ReportDesign reportDesign = null;
        
        //报表分析{"otIds":2036352231160742725,"otTitles":"数据汇集报表","loginName":"","ID":"1","type":"rand"}
        if(null != reportRecordId){
            try {
                // The record links to a design through its related id; a lookup failure is logged
                // and the section falls back to showing indexes only.
                ReportRecord rrd = reportCategoryManager.getReportRecord(Long.valueOf(reportRecordId));
                if(null != rrd){
                    reportDesign = designManager.getReportDesign(rrd.getRelatedId());
                }
            } catch (BusinessException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        // Indexes are fetched before the design branch, so every template variant, including the
        // fallback, carries the same list.
        List<Map<String,Object>> indexValues = getIndexResult(preference);
	    // Default template, returned holding only the indexes when no design resolves, when the
	    // design type matches no branch, or when a BusinessException stops a branch before it
	    // assigns its own template.
	    Object template = new VReportmResultStatsTemplete();
	    ((VReportResultStatsTemplete) template).setIndexes(indexValues);
        if(reportDesign!=null){
            Long designId = reportDesign.getId();
            ReportResult reportResult = null;
            try {
                ReportQueryParams params = new ReportQueryParams();
                // Query parameters shared by every design type: the design id and the current
                // user.
                params.put("designId", designId);
                params.put("userId", AppContext.currentUserId());
                
                String userConditionStr = preference.get("userConditionStr");
                // Stays -1 when userConditionStr is empty; templates then receive it as the string
                // "-1".
                Long conditionId = -1L;
                if (StringUtils.isNotEmpty(userConditionStr)) {
                    // userConditionStr maps each design id, as a string, to that design's list of
                    // condition maps; the entry for this design becomes the userConditions
                    // parameter and is resolved to a stored condition id.
                    Map<String, Object> userConditions = (Map<String, Object>)JSONUtil.parseJSONString(userConditionStr, Map.class); 
                    List<Map<String,Object>> userCondition = (List<Map<String,Object>>) userConditions.get(designId.toString());
                    params.put("userConditions", userCondition);//设置查询参数
                    conditionId = reportResultApi.getUserConditionId(AppContext.currentUserId(), designId, userCondition);
                }
                
                if(ReportConstants.DesignType.QUERY.name().equals(reportDesign.getDesignType())){
                    VReportmResultQueryTemplete mListTpl = new VReportmResultQueryTemplete();
                    String source_value = preference.get("source_value");
                    
                    // Query designs ask for only count rows (default 4) rather than cutting the
                    // result afterwards; count "6", for example, sets size 6.
                    String count = MapUtils.getString(preference, "count", "4");
                    params.put("size", Integer.valueOf(count));
                    TableResult tableResult = (TableResult) reportResultApi.queryTableResult(params);
                    // Columns are narrowed to those chosen in source_value before the table is
                    // converted for the portal.
                    List<FieldWrap> displayFields = getQueryShowFields(source_value,tableResult.getFields());
                    tableResult.setFields(displayFields);
                    
                    mListTpl.setReportResult(VReportPortalUtil.convertTableResult(tableResult));
                    
                    // Type "0" marks list output; the stats table branch uses "1".
                    mListTpl.setType("0");
                    mListTpl.setDesignId(designId.toString());
                    mListTpl.setAppCategory(reportDesign.getCategory());
                    mListTpl.setIndexes(indexValues);
                    mListTpl.setConditionId(conditionId.toString());
                    template = mListTpl;
                }else if(ReportConstants.DesignType.STATISTICS.name().equals(reportDesign.getDesignType())){
                    
                    // Statistics and multi-statistics designs differ only in how the design bean
                    // is built; both then take the same table-or-chart path.
                    AbstractStatsDesignBean bean = designManager.getStatsDesignBean(reportDesign);
                    reportResult = reportApi.findResult(params);

                    template = getStutsResultTemplete(preference,bean,reportResult,conditionId);
                    ((VReportResultStatsTemplete) template).setIndexes(indexValues);
                }else if(ReportConstants.DesignType.MULTSTATS.name().equals(reportDesign.getDesignType())){

                    AbstractStatsDesignBean bean = designManager.getMultstatsDesignBean(reportDesign);
                    reportResult = reportApi.findResult(params);

                    template = getStutsResultTemplete(preference,bean,reportResult,conditionId);
                    ((VReportResultStatsTemplete) template).setIndexes(indexValues);
                }else if(ReportConstants.DesignType.SCHEDULEDSTATS.name().equals(reportDesign.getDesignType())){
                    // Scheduled designs render from the latest schedule log, converted back into a
                    // design and built with the multi-stats bean. With no log, or an empty
                    // schedule result, the default template from above is kept.
                    ScheduleStatsLog schStatsLog = schStatsManager.getLastDesign(designId);
                    if(null != schStatsLog){
                        ReportDesign design = SchStatsUtil.covertDesign(schStatsLog);
                        AbstractStatsDesignBean bean = designManager.getMultstatsDesignBean(design);
                        Map<String, Object> schStatsResult = reportApi.findSchStats(params);
                        if(MapUtils.isNotEmpty(schStatsResult)){
                            // The result rows sit under the data key of the schedule stats map.
                            reportResult = (ReportResult)schStatsResult.get("data");
                            template = getStutsResultTemplete(preference,bean,reportResult,conditionId);
                        }
                    }
                    ((VReportResultStatsTemplete) template).setIndexes(indexValues);
                }
            } catch (BusinessException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
		return (BaseSectionTemplete) template;
	}
	/**
	 * 指标数据
	 * 	List<Map<String,Object>>: {realValue:'1000',display:'',name:'',designId:'',originalField:'',appCategory:'',style:1,conditionId:XX}
	 * @param preference
	 * @return
	 */
	private List<Map<String, Object>> getIndexResult(Map<String, String> preference) {
	    // quota_value is a comma-separated list of index ids; the order of this list decides the
	    // output order.
	    String indexIds = MapUtils.getString(preference, "quota_value");
	    
	    String userConditionStr = preference.get("userConditionStr");
        // Uses the same design-id-keyed condition JSON as mProjection.
        Map<String, Object> userConditions = (Map<String, Object>)JSONUtil.parseJSONString(userConditionStr, Map.class); 
        List<Map<String,Object>> indexValue = new ArrayList<Map<String,Object>>();
        if(StringUtils.isNotBlank(indexIds)){
            String[] indexArr = indexIds.split(",");
            //{"指标ID":"指标数据","quota_value":"4292241035721440661,-7740915256464294670","chartset_value":"{\"axisMax\":\"8\",\"axisMarginLeft\":\"30\",\"axisMarginRight\":\"10\",\"pieMax\":\"8\",\"radarMax\":\"8\"}"}
            List<ReportIndexResult> results;
            try {
                // prepareData groups the indexes by design and keeps only designs the user may
                // see, so indexes of other designs never reach the loop below.
                Pair<Map<Long, ReportDesign>, ArrayListMultimap<Long, ReportIndex>> data = prepareData(indexArr);
                Map<Long, ReportDesign> reportMap = data.getKey();
                ArrayListMultimap<Long, ReportIndex> multimap = data.getValue();
                
                Map<Long,Long> conditions = Maps.newHashMap();
                results = Lists.newArrayList();//指标结果
                for(Map.Entry<Long, ReportDesign> entry : reportMap.entrySet()) {
                    Long designId = entry.getKey();
                    ReportDesign design = entry.getValue();
                    // Designs whose data sources the user cannot all access are skipped, so their
                    // indexes drop out of the output.
                    if(!(Boolean)(designManager.hasAllDataSource(design).get("success"))){
                        //报表没有数据源权限
                        continue;
                    }
                    List<ReportIndex> indexes = multimap.get(designId);
                    // Scheduled designs read indexes from the last schedule log and record no
                    // condition id, so their conditionId ends up null.
                    if(ReportConstants.DesignType.SCHEDULEDSTATS.name().equals(design.getDesignType())){
                        ScheduleStatsLog schLog = schStatsManager.getLastDesign(designId);
                        if(schLog!=null){
                            results.addAll(reportIndexManager.findReportIndexResult(schLog, indexes));
                        }
                    }else{
                        // Without conditions for this design an empty UserConditions is used; its
                        // condition id is still looked up and stored per design.
                        UserConditions userCondition = new UserConditions();
                        if (MapUtils.isNotEmpty(userConditions)) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) userConditions.get(designId.toString());
                            userCondition = new UserConditions(list);
                        }
                        results.addAll(reportIndexManager.findReportIndexResult(design, indexes, userCondition));
                        conditions.put(designId,reportResultApi.getUserConditionId(AppContext.currentUserId(), designId, userCondition.getConditions()));
                    }
                }
                
                // Results are keyed by index id text so they can be matched against the raw
                // strings in quota_value; a later result with the same id replaces an earlier one.
                Map<String,ReportIndexResult> indexMap = new HashMap<String,ReportIndexResult>();
                for (ReportIndexResult input : results) {
                    indexMap.put(input.getIndexId().toString(), input);
                }
                // Output follows quota_value order, so "7,3" yields index 7 and then index 3. Ids
                // with no result are dropped, and a repeated id yields a repeated element.
                for (String indexId : indexArr) {
                    ReportIndexResult result = indexMap.get(indexId);
                    if(result!=null){
                        Map<String,Object> element = Maps.newHashMap();
                        element.put("realValue", result.getRealValue());
                        element.put("display", result.getDisplay());
                        element.put("name", result.getName());
                        element.put("designId", result.getDesignId().toString());
                        element.put("originalField", result.getOriginalField());
                        // reportMap always holds this design, because results come only from
                        // designs iterated from it.
                        element.put("appCategory", reportMap.get(result.getDesignId()).getCategory());
                        element.put("style", result.getStyle());
                        element.put("conditionId", conditions.get(result.getDesignId()));
                        // The final conditionId is the design's condition id as text, or null when
                        // none was recorded.
                        element.put("conditionId", MapUtils.getString(conditions, result.getDesignId()));
                        indexValue.add(element);
                    }
                }
            } catch (BusinessException e) {
                LOGGER.error("获取指标数据异常：",e);
            }
        }
        return indexValue;
    }

    /**
     * Builds a stats table when columnstyle is "0" and a chart for any other value. conditionId
     * must be non-null because it is rendered with toString.
     */
    private VReportResultTemplete getStutsResultTemplete(Map<String, String> preference,AbstractStatsDesignBean bean,ReportResult reportResult, Long conditionId){
	    String source_value = preference.get("source_value");
	    String chartstyle = MapUtils.getString(preference, "chartstyle","0");
	    String columnstyle = MapUtils.getString(preference, "columnstyle","0");
	    
	    List<DisplayField> statsFields = bean.getStatsFields();
	    // Charts use only the numeric stats fields; tables use all stats fields.
	    if(!"0".equals(columnstyle)){
	        statsFields = bean.getNumberStatsFields();
	    }
	    List<DisplayField> displayFields = getStutsShowFields(source_value,statsFields);
	    
	    if("0".equals(columnstyle)){
	        VReportmResultStatsTemplete tableTemplate = new VReportmResultStatsTemplete();	        
	        // When the result says it cannot be shown, only the design id and the raw result are
	        // returned, skipping header and field setup.
	        if(!((Boolean)reportResult.get("canShow")).booleanValue()){
	            tableTemplate.setDesignId(bean.getId().toString());
	            tableTemplate.setReportResult(reportResult);
	            return tableTemplate;
	        }
	        
	        //表格样式
	        setTempleteData(tableTemplate, bean, displayFields,null);
	        
	        // Tables pass no result to setTempleteData, so rows with rowType "0" or "1" are kept.
	        // The rows are then cut to count (default 4): 10 rows with count 4 leave the first 4.
	        String count = MapUtils.getString(preference, "count", "4");
            Integer size = Integer.valueOf(count);
            subResultData(reportResult, size);
            
            tableTemplate.setReportResult(reportResult);
            tableTemplate.setChartStyle(chartstyle);
            tableTemplate.setConditionId(conditionId.toString());
            tableTemplate.setType("1");
            
            // Column-merge exclusions from the design are converted into the portal's form.
            Map<String, SimpleField> sfields = bean.getColumnMergeExclude();
            tableTemplate.setColumnMergeExclude(VReportPortalUtil.convertColumnMergeExclude(sfields));
            tableTemplate.setAppCategory(bean.getCategory());
            return tableTemplate;
	    }else{
	        VReportmStatsChartTemplete chartTemplate = new VReportmStatsChartTemplete();
	        if(!((Boolean)reportResult.get("canShow")).booleanValue()){
                chartTemplate.setDesignId(bean.getId().toString());
                chartTemplate.setReportResult(reportResult);
                return chartTemplate;
            }
	        // Passing the result makes setTempleteData drop rows whose rowType is "0" or "1"
	        // before any cut below, so the limits count only the remaining rows.
	        setTempleteData(chartTemplate, bean, displayFields, reportResult);
	        
	        //图表样式
	        chartTemplate.setChartStyle(chartstyle);
	        chartTemplate.setChartType(columnstyle);
	        
	        // chartset_value is a JSON object of chart settings; the margins default to 30 and 10
	        // when absent.
	        String chartset_value = MapUtils.getString(preference, "chartset_value","");
            Map<String,Object> chartAttr = null;
            if(StringUtils.isBlank(chartset_value)){
                chartAttr = new HashMap<String,Object>();
            }else{
                chartAttr = (Map<String,Object>)JSONUtil.parseJSONString(chartset_value, Map.class);
            }
            chartAttr.put("axisMarginLeft", MapUtils.getInteger(chartAttr, "axisMarginLeft", 30));
            chartAttr.put("axisMarginRight", MapUtils.getInteger(chartAttr, "axisMarginRight", 10));

            // axisMax applies to styles 1 to 4: when set, the rows are cut to it and it is
            // recorded as maxResult; when absent, neither happens.
            Integer axisMax = MapUtils.getInteger(chartAttr, "axisMax");
            //最大显示数
            if("1".equals(columnstyle) || "2".equals(columnstyle) || "3".equals(columnstyle) || "4".equals(columnstyle)){
                if(null!=axisMax && null != reportResult){
                    subResultData(reportResult, axisMax);
                    chartAttr.put("maxResult", axisMax);
                }
            }else if("5".equals(columnstyle) || "6".equals(columnstyle)){
                // Styles 5 and 6 keep all rows; pieMax, default 8, is only passed on as maxResult
                // for the client.
                chartAttr.put("maxResult", MapUtils.getInteger(chartAttr, "pieMax", 8));//不再截取数据
            }else if("7".equals(columnstyle)){//雷达图
                // Style 7 cuts the rows to radarMax, default 8, so 12 rows become 8.
                int radarMax = MapUtils.getInteger(chartAttr, "radarMax", 8);
                chartAttr.put("maxResult", radarMax);
                if(null!=reportResult){
                    this.subResultData(reportResult, radarMax);
                }
            }
            // The chart style is also stored in the attributes sent with the template.
            chartAttr.put("chartType", columnstyle);
            chartTemplate.setReportResult(reportResult);
            chartTemplate.setChartAttr(chartAttr);
            chartTemplate.setAppCategory(bean.getCategory());
            chartTemplate.setConditionId(conditionId.toString());
            return chartTemplate;
	    }
	    
    }
    
    /**
     * Replaces data with its first size rows; subList gives a view backed by the original list.
     * Lists no longer than size are left as they are. With 10 rows and size 4, rows 0 to 3 remain.
     */
    private void subResultData(ReportResult reportResult,Integer size){
        List<Map<String,Object>> data = (List<Map<String,Object>>)reportResult.get("data");
        if(data.size()>size){
            reportResult.put("data", data.subList(0, size));
        }
    }
    
	/**
	 * 设置共有的模板数据
	 * @param template
	 * @param bean
	 * @param displayFields
	 */
	private void setTempleteData(VReportResultStatsTemplete template, AbstractStatsDesignBean bean,List<DisplayField> displayFields, ReportResult reportResult){
	    // Fills the fields shared by table and chart templates from the design bean.
	    template.setDesignId(bean.getId().toString());
	    
	    //pc报表分析表头转成map对象，映射到模板使用
	    List<HeaderField> heads = bean.getRowHeaders();
	    // Row headers are converted to maps for the template; a null or empty header list gives an
	    // empty list.
	    List<Map<String,Object>> headList =  Lists.newArrayList();
	    if(CollectionUtils.isNotEmpty(heads)){
	        for(HeaderField field : heads){
	            headList.add(VReportPortalUtil.convertHeaderField(field));
	        }
	    }
	    template.setRowHeaders(headList);
	    // Only cross designs get a column header.
	    if(bean.isCross()){
	        template.setColHeader(VReportPortalUtil.convertHeaderField(bean.getColHeader()));
	    }
	    List<Map<String,Object>> dsfield = Lists.newArrayList();
	    if(CollectionUtils.isNotEmpty(displayFields)){
	        for(DisplayField field : displayFields){
	            dsfield.add(VReportPortalUtil.convertDisplayField(field));
            }
	    }
	    template.setStatsFields(dsfield);
	    template.setGroupMerge(bean.isGroupMerge());
	    template.setRowMerge(bean.isRowMerge());
	    template.setColumnMerge(bean.isColumnMerge());
	     
	    ReportQueryParams params = new ReportQueryParams();
        params.put("designId", bean.getId());
        params.put("userId", AppContext.currentUserId());
        
        // A null result, as the table branch passes, leaves the template's result unset here, and
        // the caller sets it.
        if(null != reportResult){
            List<Map<String,Object>> data = (List<Map<String,Object>>)reportResult.get("data");
            List<Map<String,Object>> result =  new ArrayList<Map<String,Object>>();
            // The filter keeps rows whose rowType is missing or has any value other than "0" and
            // "1"; the filtered list replaces data in the result.
            for(Map<String,Object> map : data){
                String rowType = MapUtils.getString(map, "rowType");
                if(!ObjectUtils.equals(rowType, "1")
                        && !ObjectUtils.equals(rowType, "0")){
                    result.add(map);
                }
            }
            reportResult.put("data", result);
            template.setReportResult(reportResult);
        }
	}
	
	/**
	 * source_value is a JSON object whose value entry lists field keys separated by commas.
	 * Matched fields come back in that listed order, so "b,a" over fields a,b,c gives b,a. Unknown
	 * keys are skipped, and when nothing matches or source_value is empty, all statsFields are
	 * returned.
	 */
	private List<DisplayField> getStutsShowFields(String source_value,List<DisplayField> statsFields){
	    List<DisplayField> displayFields = new ArrayList<DisplayField>();
        if(StringUtils.isNotEmpty(source_value)){
            Map<String,String> map = (Map<String,String>)JSONUtil.parseJSONString(source_value, Map.class);
            String value = map.get("value");
            String[] fields = value.split(",");
            for(String field:fields){
                DisplayField df = containsFieldByKey(statsFields, field);
                if(null != df){
                    displayFields.add(df);
                }
            }
        }
        if(displayFields.size()==0){
            displayFields = statsFields;
        }
        return displayFields;
	}
	/**
	 * Linear search by key: the first match wins, and null is returned if none matches.
	 */
	private DisplayField containsFieldByKey(List<DisplayField> statsFields,String field){
	    for(DisplayField f:statsFields){
            if(field.equals(f.key())){
                return f;
            }
        }
	    return null;
	}
    private List<FieldWrap> getQueryShowFields(String source_value,List<FieldWrap> fieldMap){
        // Works on a copy so removals leave the fieldMap passed in untouched; the literal text
        // "null" counts as no selection.
        List<FieldWrap> displayFields = new ArrayList<FieldWrap>(fieldMap);
        if(StringUtils.isNotEmpty(source_value) && !"null".equals(source_value)){
            Map<String,String> map = (Map<String,String>)JSONUtil.parseJSONString(source_value, Map.class);
            String value = map.get("value");
            Iterator<FieldWrap> fit = displayFields.iterator();
            while(fit.hasNext()){
                FieldWrap next = fit.next();
                // Keeps a field only when its key equals one of the comma-separated items in the
                // selected "value" text. Kept fields stay in table-result order, not in selection
                // order.
                if(!Arrays.asList(value.split(",")).contains(next.getKey())){
                    fit.remove();
                }
            }
        }
        // A selection that leaves no field falls back to every field.
        if(displayFields.size()==0){
            displayFields = fieldMap;
        }
        return displayFields;
    }
    
    /**
     * Parses each index id, loads the index, and groups it under its design id. Each design is
     * loaded once with the user's authorization and stored only if returned. Indexes are grouped
     * even under designs that were not returned, but callers walk only the design map, so such
     * indexes are ignored. A missing index is skipped.
     */
    private Pair<Map<Long,ReportDesign>,ArrayListMultimap<Long, ReportIndex>> prepareData(String[] indexArr) throws BusinessException{
        Map<Long, ReportDesign> reportMap = Maps.newHashMap();
        ArrayListMultimap<Long, ReportIndex> multimap = ArrayListMultimap.create();
        for (String str : indexArr) {
            Long indexId = Long.parseLong(str);
            ReportIndex reportIndex = reportIndexManager.getReportIndex(indexId);
            if(reportIndex!=null){
                Long designId = reportIndex.getReportDesignId();
                ReportDesign reportDesign = reportMap.get(designId);
                if (reportDesign == null) {
                    reportDesign = designManager.getReportDesignByAuth(designId, AppContext.currentUserId());
                    if(reportDesign != null){
                        reportMap.put(designId, reportDesign);
                    }
                }
                multimap.put(designId, reportIndex);
            }
        }
        return Pair.of(reportMap,multimap);
    };  

	@Override
	public boolean isAllowUsed() {
		// The section is unavailable to group administrators.
		return !AppContext.isGroupAdmin();
	}

	@Override
	public boolean isAllowUserUsed(Map<String, String> preference) {
		
		// Access is granted if either the bound report passes its checks or at least one quota
		// index belongs to a design the user is authorized for.
		boolean isAllow = false;
		String report_value = preference.get("report_value");
		if(StringUtils.isNotEmpty(report_value)){
			// otIds is the bound report record id, as in mProjection.
			Map<String,String> panelMap = (Map<String,String>)JSONUtil.parseJSONString(report_value, Map.class);
			String reportRecordId = panelMap.get("otIds");
			if(StringUtils.isNotEmpty(reportRecordId)){
				ReportRecord rrd = null;
				try {
					rrd = reportCategoryManager.getReportRecord(Long.valueOf(reportRecordId));
				} catch (BusinessException e) {
					LOGGER.error("==查询报表绑定记录出错误=="+e.getMessage());
				}
				if(null != rrd){
					/** 自由报表分类 */
					User user = AppContext.getCurrentUser();
					// Two record modules are recognized, and the second also requires the named
					// plugin; any other module leaves the report check false. Administrators pass
					// directly, while other users need design authorization.
					int module = rrd.getRecordModule();
					if(ReportCategoryConstants.RecordModule.GlobalReport.getKey() == module){
						if(user.isAdmin()){
							isAllow = true;
						}else{
							try {
								isAllow = designManager.checkAuth(rrd.getRelatedId(), AppContext.currentUserId());
							} catch (BusinessException e) {
								LOGGER.error(e.getMessage(), e);
							}
						}
					}
					/** CAP4自由报表分类 */
					if(ReportCategoryConstants.RecordModule.CAP4Report.getKey() == module && AppContext.hasPlugin("cap4")){
						if(user.isAdmin()){
							isAllow = true;
						}else{
							try {
								isAllow = designManager.checkAuth(rrd.getRelatedId(), AppContext.currentUserId());
							} catch (BusinessException e) {
								LOGGER.error(e.getMessage(), e);
							}
						}
					}
				}
			}
		}
        String indexIds = ParamUtil.getString(preference, "quota_value");
        boolean indexIsAllow = false;
        if(StringUtils.isNotBlank(indexIds)){
            
            Map<Long, ReportDesign> reportMap;
            try {
                // Only the authorized design map matters here: a non-empty map means at least one
                // index is visible.
                reportMap = prepareData(indexIds.split(",")).getKey();
                indexIsAllow = !reportMap.isEmpty();
            } catch (BusinessException e) {
                LOGGER.error("", e);
            }
        }

		return isAllow || indexIsAllow;
	}

	@Override
	public boolean isAllowMobileCustomSet() {
		return true;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		
		// "0" selects the list renderer and any other style the chart renderer, matching the
		// table-or-chart split in getStutsResultTemplete.
		String columnstyle = MapUtils.getString(preference, "columnstyle","0");
		
		if("0".equals(columnstyle)){
			return "vreportmListTemplete";
		}
		return "vreportmStatsChartTemplete";
	}

}
