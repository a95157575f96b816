/*
 * Offers report indicators (ReportIndex rows) as portal quota items, grouped by report design.
 * getSubCategory lists the user's authorized report records that have at least one indicator,
 * keyed by design id; getAllCanSelectInSubCategory and getQuotaContentByProperty turn indicators
 * into QuotaContextBo through transtoQuotaBo. getShowQuotaData computes the values: prepareData
 * loads each requested indicator and the designs the user may read, and indicator results are then
 * collected per design. The results come back in the order of the requested quota ids. isAllowUsed
 * also relies on prepareData to check that a configured set of quota ids is still visible to the
 * user.
 */
package com.rentedex.ctp.portal.portlet;

import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.vreport.manager.VReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.quota.BaseQuotaCategory;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.portal.quota.QuotaSubCategory;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.manager.ReportResultApi;
import com.rentedex.ctp.report.engine.bean.ReportIndexResult;
import com.rentedex.ctp.report.engine.bean.UserConditions;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.manager.ReportIndexManager;
import com.rentedex.ctp.report.engine.manager.SchStatsManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;

public class VReportQuotaCategory implements BaseQuotaCategory {
    private static final Log LOGGER = CtpLogFactory.getLog(VReportQuotaCategory.class);

    private ReportResultApi reportResultApi;
    private DesignManager designManager;
    private ReportIndexManager reportIndexManager;
    private SchStatsManager schStatsManager;
    private VReportManager vReportManager;

    public void setReportResultApi(ReportResultApi reportResultApi) {
        this.reportResultApi = reportResultApi;
    }

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }

    public void setReportIndexManager(ReportIndexManager reportIndexManager) {
        this.reportIndexManager = reportIndexManager;
    }

    public void setSchStatsManager(SchStatsManager schStatsManager) {
        this.schStatsManager = schStatsManager;
    }

    public void setvReportManager(VReportManager vReportManager) {
        this.vReportManager = vReportManager;
    }

    @Override
    public String getCategoryId() {
        return "vReportQuotaCategory";
    }

    @Override
    public String getCategoryName() {
        return ResourceUtil.getString("vreport.section.reportQuota");
    }

    @Override
    public Integer getCategoryOrder() {
        return 1;
    }

	@Override
	public boolean isAllowUsed(Map<String, Object> param) {
		// When quota ids are configured, use is allowed only if at least one of them belongs to a
		// design the user may read; the group-admin check is not applied in that case.
		String quotaIds = ParamUtil.getString(param, "quotaIds");
		if(StringUtils.isNotBlank(quotaIds)){
			try {
				Pair<Map<Long, ReportDesign>, ArrayListMultimap<Long, ReportIndex>> data = this.prepareData(quotaIds.split(","));
	            Map<Long, ReportDesign> reportMap = data.getKey();
	            return !reportMap.isEmpty();
			} catch (BusinessException e) {
				LOGGER.error("", e);
			}
		}
		// This is reached with no quota ids, or when prepareData threw a BusinessException.
		return !AppContext.isGroupAdmin();
	}

    @Override
    public QuotaSubCategory getSubCategory(Map<String, Object> params) throws BusinessException {
        QuotaSubCategory quotaSubCategory = new QuotaSubCategory();
        // Each record's relatedId is treated as the id of its report design.
        List<ReportRecord> records = vReportManager.findAuthOAReportRecord(AppContext.getCurrentUser());
        // Lists.transform returns a lazy view, so the function runs again each time an element is
        // read.
        List<Long> designIds = Lists.transform(records,new Function<ReportRecord, Long>() {
            @Override
            public Long apply(ReportRecord record) {
                return record.getRelatedId();
            }
        });
        List<ReportIndex> indexes = reportIndexManager.findReportIndexByDesignId(designIds);
        // existy acts as a set of the design ids that have at least one indicator.
        Map<Long, Boolean> existy = Maps.newHashMap();
        for(ReportIndex index : indexes) {
            existy.put(index.getReportDesignId(),true);
        }
        for (ReportRecord record: records) {
            Long designId = record.getRelatedId();
            if(!existy.containsKey(designId)) {
                //过滤指标对象,如果专项中无指标,则不需要显示报表
                continue;
            }
            // The design id becomes the subcategory key that getAllCanSelectInSubCategory later
            // parses.
            quotaSubCategory.addSubCategorys(new String[]{ designId.toString(), record.getRecordSubject() });
        }
        return quotaSubCategory;
    }

    @Override
    public List<QuotaContextBo> getAllCanSelectInSubCategory(String subCategoryKey, Map<String, Object> params) {
        List<QuotaContextBo> quotaContextBoList = new ArrayList<>();
        try {
            // A non-numeric key throws here and is logged, leaving the list empty.
            List<ReportIndex> list = reportIndexManager.findReportIndexByDesignId(Long.valueOf(subCategoryKey));
            if(CollectionUtils.isNotEmpty(list)) {
                for (ReportIndex index: list) {
                    quotaContextBoList.add(this.transtoQuotaBo(index,subCategoryKey));
                }
            }
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
        }
        return quotaContextBoList;
    }

    @Override
    public QuotaContextBo getQuotaContentByProperty(Map<String, Object> params) {
        String quotaId = MapUtils.getString(params, "quotaId");
        // NumberUtils.isNumber also accepts forms such as "1.5", which make Long.valueOf throw;
        // the catch below then returns null.
        if (StringUtils.isBlank(quotaId) || !NumberUtils.isNumber(quotaId)) {
            return null;
        }
        else {
            try {
                ReportIndex reportIndex = reportIndexManager.getReportIndex(Long.valueOf(quotaId));
                if (reportIndex == null) {
                    return null;
                }
                // A blank subCategoryId makes transtoQuotaBo fall back to the indicator's design
                // id.
                return this.transtoQuotaBo(reportIndex,MapUtils.getString(params, "subCategoryId"));
            }
            catch (Exception e) {
                LOGGER.error(e.getMessage(),e);
            }
        }

        return null;
    }

    @Override
    public List<Map<String, Object>> getShowQuotaData(Map<String, Object> params) {
        String indexIds = MapUtils.getString(params, "quotaIds");
        if (StringUtils.isBlank(indexIds)) {
            return Collections.emptyList();
        }
        List<Map<String,Object>> indexValue = new ArrayList<>();
        try {
            String userConditionStr = MapUtils.getString(params, "userConditionStr");
            // userConditionStr is expected to be a JSON object keyed by design id string, each
            // value a list of condition maps.
            Map<String, Object> userConditions = JSONUtil.parseJSONString(userConditionStr, Map.class);
            String[] indexArr = indexIds.split(",");
            Pair<Map<Long, ReportDesign>, ArrayListMultimap<Long, ReportIndex>> data = this.prepareData(indexArr);
            Map<Long, ReportDesign> reportMap = data.getKey();
            ArrayListMultimap<Long, ReportIndex> multimap = data.getValue();

            List<ReportIndexResult> results = Lists.newArrayList();
            Map<Long,Long> conditions = Maps.newHashMap();
            // Only designs the user may read are visited, so indicators of other designs produce
            // no output element.
            for(Map.Entry<Long,ReportDesign> entry : reportMap.entrySet()) {
                Long designId = entry.getKey();
                ReportDesign design = entry.getValue();
                Map<String, Object> map = designManager.hasAllDataSource(design);
                Boolean success = (Boolean)map.get("success");
                // A design whose data sources are not all available is skipped, along with all its
                // indicators.
                if (!success) {
                    continue;
                }
                //获取指标详细
                List<ReportIndex> indexes = multimap.get(designId);
                // Scheduled-stats designs read from their last run log instead of querying live,
                // and record no condition id, so their elements get "-1".
                if(ReportConstants.DesignType.SCHEDULEDSTATS.name().equals(design.getDesignType())) {
                    ScheduleStatsLog schLog = schStatsManager.getLastDesign(designId);
                    if(schLog != null) {
                        results.addAll(reportIndexManager.findReportIndexResult(schLog, indexes));
                    }
                    continue;
                }
                // Without a conditions map the default, empty UserConditions is used; if the map
                // lacks this design, a null list is passed to the constructor.
                UserConditions userCondition = new UserConditions();
                if (MapUtils.isNotEmpty(userConditions)) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>)userConditions.get(designId.toString());
                    userCondition = new UserConditions(list);
                }
                //获取指标数据
                results.addAll(reportIndexManager.findReportIndexResult(design, indexes, userCondition));
                // The condition id is remembered per design so each output element can carry it.
                conditions.put(designId, reportResultApi.getUserConditionId(AppContext.currentUserId(), designId, userCondition.getConditions()));
            }

            //格式化保存数据
            Map<String, ReportIndexResult> indexMap = new HashMap<>();
            // Results are keyed by indicator id string; a later result with the same id replaces
            // an earlier one.
            for (ReportIndexResult input: results) {
                indexMap.put(input.getIndexId().toString(), input);
            }

            // uuids is read as a list running parallel to quotaIds, so the uuid at position i
            // belongs to the quota id at position i.
            List<String> uuidArray = Lists.newArrayList();
            String uuids = MapUtils.getString(params,"uuids");
            if(uuids != null) {
                uuidArray = Lists.newArrayList(uuids.split(","));
            }
            Map<String, QuotaContextBo> quotaPropertyMap = (Map<String, QuotaContextBo>)params.get("quotaPropertyMap");
            // The loop follows quotaIds order and skips ids without results, but the counter still
            // advances, e.g. quotaIds "11,12,13" with uuids "a,b,c" and no result for 12 yields 11
            // with a and 13 with c.
            for (int index = 0; index < indexArr.length; index++) {
                String indexId = indexArr[index];
                ReportIndexResult result = indexMap.get(indexId);
                if(result != null) {
                    Map<String, Object> element = Maps.newHashMap();
                    // Null values are shown as "-".
                    element.put("realValue", ObjectUtils.defaultIfNull(result.getRealValue(), "-"));
                    element.put("display", ObjectUtils.defaultIfNull(result.getDisplay(), "-"));
                    element.put("name", result.getName());
                    element.put("designId", result.getDesignId().toString());
                    element.put("originalField", result.getOriginalField());
                    // reportMap holds this design, because results only come from designs visited
                    // in the loop above.
                    element.put("appCategory", reportMap.get(result.getDesignId()).getCategory());
                    element.put("style",result.getStyle());
                    // The default "-1" covers designs with no stored condition id, such as
                    // scheduled-stats ones.
                    element.put("conditionId",MapUtils.getString(conditions, result.getDesignId(), "-1"));
                    if(uuidArray != null && uuidArray.size() > index) {
                        String uuid = uuidArray.get(index);
                        QuotaContextBo bo = quotaPropertyMap.get(uuid);
                        if(bo != null) {
                            element.put("quotaId", bo.getId());
                        }
                    }
                    indexValue.add(element);
                }
            }
        }
        catch (BusinessException e) {
            // On a BusinessException the elements built so far are returned.
            LOGGER.error("获取指标数据异常：",e);
        }
        return indexValue;
    }

    private QuotaContextBo transtoQuotaBo(ReportIndex index,String subcategory) {
        QuotaContextBo quotaContextBo = new QuotaContextBo();
        quotaContextBo.setQuotaId(index.getId().toString());
        // The subcategory falls back to the design id, which is the same key that getSubCategory
        // hands out.
        quotaContextBo.setSubCategoryId(StringUtils.defaultIfBlank(subcategory, index.getReportDesignId().toString()));
        quotaContextBo.setCategoryId(this.getCategoryId());
        quotaContextBo.setQuotaName(index.getTitle());
        quotaContextBo.setQuotaMoreUrl("");
        quotaContextBo.setmQuotaMoreUrl("");
        return quotaContextBo;
    }

    /**
     * The left map holds only designs the user may read, and the multimap holds every indicator
     * that was found, grouped by design id, including designs filtered out of the left map.
     */
    private Pair<Map<Long, ReportDesign>,ArrayListMultimap<Long, ReportIndex>> prepareData(String[] indexArr) throws BusinessException {
        Map<Long, ReportDesign> reportMap = Maps.newHashMap();
        ArrayListMultimap<Long, ReportIndex> multimap = ArrayListMultimap.create();
        for (String str: indexArr) {
            // Ids must be numeric; parseLong throws NumberFormatException otherwise, which is not
            // a BusinessException.
            Long indexId = Long.parseLong(str);
            ReportIndex reportIndex = reportIndexManager.getReportIndex(indexId);
            // Ids with no stored indicator are dropped without notice.
            if(reportIndex != null) {
                //权限过滤
                Long designId = reportIndex.getReportDesignId();
                ReportDesign reportDesign = reportMap.get(designId);
                if(reportDesign == null) {
                    // Each authorized design is fetched once; a design the user may not read is
                    // not stored, so it is checked again for each of its indicators.
                    reportDesign = designManager.getReportDesignByAuth(designId, AppContext.currentUserId());
                    if (reportDesign != null) {
                        reportMap.put(designId, reportDesign);
                    }
                }
                multimap.put(designId, reportIndex);
            }
        }
        return Pair.of(reportMap,multimap);
    }
}
