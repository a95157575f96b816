/*
 * Builds a portal section that shows report quota indicators picked by the comma-separated
 * "source_value" preference. projection fills a VReportQuotaTemplate from display preferences,
 * then resolves the ids through the portal API. It groups them by category, fetches rows per
 * category and restores the requested order. isAllowUserUsed resolves the same ids to categories
 * and allows use when any category permits it. When no id resolves, both paths hand the raw id
 * string to the "vReportQuotaCategory" category instead.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.VReportQuotaTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * V-Report
 */
public class VReportQuotaSection extends BaseSectionImpl {
	private static final Log LOG = CtpLogFactory.getLog(VReportQuotaSection.class);

	@Override
	public String getId() {
		return "vReportQuotaSection";
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("portal.section.quota");
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("portal.section.quota");
	}

	@Override
	public String getName(Map<String, String> map) {
		// A "columnsName" preference overrides the localized default title.
		if(map.get("columnsName")!=null){
			return map.get("columnsName");
		}else{
			return 	ResourceUtil.getString("portal.section.quota");
		}
	}

	@Override
	public Integer getTotal(Map<String, String> map) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> map) {
		// The template is built before the blank check, so a section with no ids still gets its
		// display settings but no indexes.
		VReportQuotaTemplate template = getBaseTemplete(map);
		String uuids = MapUtils.getString(map, "source_value");
		if (StringUtils.isBlank(uuids)) {
			return template;
		}
		
		List<Map<String, Object>> indexValue = new ArrayList<Map<String, Object>>();
		String userConditionStr = map.get("userConditionStr");
		// Any exception below is only logged, and whatever rows were gathered before it are still
		// set on the template.
		try {
			// Keyed by the uuid string and passed whole to every category fetch, so each fetch
			// sees all renamed contexts.
			Map<String, QuotaContextBo> quotaPropertyMap = Maps.newHashMap();
			// Holds categoryId to joined quotaIds, plus categoryId + "_uuid" to the joined uuids
			// that produced them.
			Map<String, String> categoryIdAndQuotaIdsMap = Maps.newHashMap();
			
			/*
			 * 将uuids转换为真正的quotaIds
			 */
			Map<String, String> paramMap = transUuidToQuotaIds(uuids);
			String allQuotaIds = paramMap.get("quotaIds");  // QuotaId
			
			/*
			 * 未取到quotaIds时，直接以uuids作为vReportQuotaCategory的quotaIds
			 */
			if(StringUtils.isBlank(allQuotaIds)){
				categoryIdAndQuotaIdsMap.put("vReportQuotaCategory", uuids);
			}else{
				String[] allUuidArray = uuids.split(",");
				// The loop runs over the uuids, and each uuid's quotaId and categoryId are taken
				// from its own lookup result.
				for(int m = 0; m < allUuidArray.length; m++) {
					String uuid = allUuidArray[m];
					// Blank and non-numeric entries are skipped, as when resolving the quotaIds.
					if(StringUtils.isBlank(uuid) || !NumberUtils.isNumber(uuid)){
						continue;
					}
					// Looking up one id at a time keeps each result paired with its own uuid; only
					// the first returned context is used.
					List<QuotaContextBo> quotaBoByIds = getPortalApi().getQuotaBoByIds(Lists.newArrayList(Long.parseLong(uuid)));
					if(CollectionUtils.isEmpty(quotaBoByIds)){
						continue;
					}
					QuotaContextBo bo = quotaBoByIds.get(0);
					String quotaId = String.valueOf(bo.getQuotaId());
					Map<String, Object> queryMap = new HashMap<String, Object>();
					queryMap.put("quotaId", bo.getQuotaId());
					queryMap.put("subCategoryId", bo.getSubCategoryId());
					queryMap.put("spaceType", map.get("spaceType"));
					QuotaContextBo property = getPortalApi().getQuotaContentByProperty(bo.getCategoryId(), queryMap);// 按属性查询指标内容，用其名称覆盖bo的名称
					if(property!=null){
						bo.setQuotaName(property.getQuotaName());
					}
					quotaPropertyMap.put(uuid, bo);
					
					String categoryId = String.valueOf(bo.getCategoryId());
					
					/*
					 * 加一后缀标记该分类的uuid集合，供获取数据时使用
					 */
					String uuidCategoryKey = categoryId + "_uuid";
					String uuidCategoryStr = categoryIdAndQuotaIdsMap.get(uuidCategoryKey);
					String quotaIdsCategoryStr = categoryIdAndQuotaIdsMap.get(categoryId);
					// Example: uuids "5,7,9" with 5 and 9 in category 3 and 7 in category 4 give
					// "3"→"q5,q9", "3_uuid"→"5,9", "4"→"q7", "4_uuid"→"7".
					if(null == quotaIdsCategoryStr) {
						// 该分类首次出现
						categoryIdAndQuotaIdsMap.put(categoryId, quotaId);
						categoryIdAndQuotaIdsMap.put(uuidCategoryKey, uuid);
					}else{
						// 处理每个uuid之间又存在相同的categoryId的问题
						quotaIdsCategoryStr += "," + quotaId;
						uuidCategoryStr += "," + uuid;
						categoryIdAndQuotaIdsMap.put(categoryId, quotaIdsCategoryStr);
						categoryIdAndQuotaIdsMap.put(uuidCategoryKey, uuidCategoryStr);
					}
				}
			}
			
			// 遍历Map，根据categoryId获取数据列表
			Set<String> keySet = categoryIdAndQuotaIdsMap.keySet();
			// HashMap key order is unspecified, so rows arrive grouped by category in no fixed
			// order; the reordering below restores the uuid order.
			for (String categoryId : keySet) {
				// Keys ending in "_uuid" are the companion uuid lists, not categories.
				if(categoryId.endsWith("_uuid")){
					continue;
				}
				Map<String, Object> showQuoDataMap = new HashMap<String, Object>();
				showQuoDataMap.put("quotaIds", categoryIdAndQuotaIdsMap.get(categoryId));
				showQuoDataMap.put("userConditionStr", userConditionStr);
				showQuoDataMap.put("quotaPropertyMap", quotaPropertyMap);
				showQuoDataMap.put("uuids", categoryIdAndQuotaIdsMap.get(categoryId + "_uuid"));
				List<Map<String, Object>> showQuotaData = getPortalApi().getShowQuotaData(categoryId, showQuoDataMap);
				if (CollectionUtils.isNotEmpty(showQuotaData)) {
					indexValue.addAll(showQuotaData);
				}
			}
			/*
			 * 数据按categoryId生成，这里再按上传的uuids顺序排序整理
			 */
			if(StringUtils.isNotBlank(allQuotaIds)) {
				List<Map<String, Object>> indexValueSortedList = new ArrayList<Map<String, Object>>();
				String[] quotaIdArray = uuids.split(",");
				for(String uuid : quotaIdArray) {
					// Keeps the first row whose "quotaId" equals the uuid, e.g. uuids "7,5" turn
					// rows for 5 and 7 into [7, 5]; rows matching no uuid are dropped.
					for(Map<String, Object> mapGet : indexValue) {
						String quotaId = MapUtils.getString(mapGet, "quotaId");
						if(uuid.equals(quotaId)){ // 两个String对象内容相等且都不为null
							indexValueSortedList.add(mapGet);
							break;
						}
					}
				}
				// If no row matched any uuid, the unsorted list is kept rather than an empty one.
				if(indexValueSortedList.size() > 0) {
					indexValue = indexValueSortedList;
				}
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
		template.setIndexes(indexValue);
		return template;
	}
	
	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		// The mobile view reuses the same projection.
		return projection(preference);
	}
	
	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		return true;
	}
	
	@Override
	public boolean isAllowUserUsed(Map<String, String> map) {
		String uuids = MapUtils.getString(map, "source_value");
		if (StringUtils.isNotBlank(uuids)) {
			try {
				Set<String> categoryIdSet = new HashSet<String>();
				
				/*
				 * 将uuids转换为真正的quotaIds
				 */
				Map<String, String> transParamMap = transUuidToQuotaIds(uuids);
				String quotaIds = transParamMap.get("quotaIds");  // QuotaId
				String categoryIds = transParamMap.get("categoryIds");
				if(StringUtils.isBlank(quotaIds)){ // 未取到quotaIds时按vReportQuotaCategory处理
					String categoryId = "vReportQuotaCategory";
					categoryIdSet.add(categoryId);
					// Writes "quotaIds" into the caller's map, so the preference map itself is
					// changed.
					map.put("quotaIds", uuids);
				}else{
					// Several quotas can share a category, so the set makes each category checked
					// once.
					String[] categoryIdsArray = categoryIds.split(",");
					for(String quotaId : categoryIdsArray) {
						categoryIdSet.add(quotaId);
					}
					map.put("quotaIds", quotaIds);
				}
				
				for (String categoryId : categoryIdSet) {
					// Each check gets its own copy of the map, so one check cannot alter what the
					// next sees; the first category that allows returns true.
					if (getPortalApi().isQuotaCategoryAllowUsed(categoryId, new HashMap<String, String>(map))){
						return true;
					}
				}
				// Reached only when every category denies use.
				return false;
			} catch (BusinessException e) {
				LOG.error("", e);
			}
		}
		
		// Reached when there are no source ids or the lookup threw BusinessException: group admins
		// are then refused, everyone else allowed.
		return !AppContext.isGroupAdmin();
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		try {
			// A blank result, or any failure, falls back to the default "vReportQuotaTemplate".
			String customTemplete = getPortalApi().getTplTempleteBySectionIdAndStyleValue(
					this.getId(), MapUtils.getString(preference, "sectionStyle"),null);
			if(StringUtils.isNotBlank(customTemplete)){
				return customTemplete;
			}else{
				return "vReportQuotaTemplate";
			}
		} catch (Exception e) {
			LOG.error("获取个性化模板出错", e);
			return "vReportQuotaTemplate";
		}
	}

	private VReportQuotaTemplate getBaseTemplete(Map<String, String> map) {
		VReportQuotaTemplate template = new VReportQuotaTemplate();
		template.setColumnsName(MapUtils.getString(map, "columnsName"));
		String sectionStyle = MapUtils.getString(map, "sectionStyle");
		template.setSectionStyle(sectionStyle);

		String enable = "0";
		// Guests always get "0", so clicking is disabled for them whatever the preference says.
		if (!AppContext.getCurrentUser().isGuest()) {
			enable = MapUtils.getString(map, "clickable");
		}
		template.setClickable(enable);
		template.setShowColor(MapUtils.getString(map, "showColor", "0"));
		// Falls back to "#1f85ec" when no custom color is set.
		String color = MapUtils.getString(map, "customColor_value", "#1f85ec");
		String customTemplete = "";
		try {
			customTemplete = getPortalApi().getTplTempleteBySectionIdAndStyleValue(this.getId(), template.getSectionStyle(),null);
			// A failed lookup leaves the custom resolve function unset but still returns a usable
			// template.
			template.setCustomizeResolveFunction(customTemplete);
		} catch (Exception e) {
			LOG.error("获取个性化模板出错", e);
		}
		template.setCustomColor(color);
		// Only style2 and style3 get a layout, each defaulting to "doubleColumn"; other styles
		// leave it unset.
		if ("style2".equals(sectionStyle)) {
			template.setQuotaLayout(MapUtils.getString(map, "style2Layout", "doubleColumn"));
		} else if ("style3".equals(sectionStyle)) {
			template.setQuotaLayout(MapUtils.getString(map, "style3Layout","doubleColumn"));
		}

		template.setChartColor(MapUtils.getString(map, "chartColor", "#00C8EC"));
		template.setFontColor(MapUtils.getString(map, "fontColor", "#333"));
		return template;
	}
	
	/**
	 * 传uuids获取quotaIds和categoryIds
	 * @param uuids 逗号分隔的uuid
	 * @return 包含quotaIds和categoryIds的Map
	 * @throws BusinessException
	 */
	private Map<String, String> transUuidToQuotaIds(String uuids) throws BusinessException {
		
		// Blank and non-numeric entries are dropped before the single batch lookup.
		List<Long> ids = Lists.newArrayList();
		for (String quotaId : uuids.split(",")) {
			if(StringUtils.isNotBlank(quotaId) && NumberUtils.isNumber(quotaId)){
				ids.add(Long.parseLong(quotaId));
			}
		}
		List<QuotaContextBo> quotaBos = getPortalApi().getQuotaBoByIds(ids);
		StringBuilder quotaIds = new StringBuilder();
		StringBuilder categoryIds = new StringBuilder();
		for (QuotaContextBo bo : quotaBos) {
			// Each value gets a leading comma, which getString strips once at the end.
			quotaIds.append(",").append(bo.getQuotaId());
			categoryIds.append(",").append(bo.getCategoryId());
		}
		
		// Both keys are always present, holding an empty string when nothing resolved.
		Map<String, String> map = new HashMap<String, String>(3);
		map.put("quotaIds", getString(quotaIds));
		map.put("categoryIds", getString(categoryIds));
		return map;
	}

	private String getString(StringBuilder sb) {
		// Drops the leading comma, e.g. ",12,15" becomes "12,15"; an empty builder gives "".
		return sb.length() > 0 ? sb.substring(1) : "";
	}
	
}
