/*
 * Keeps per-user, per-space lists of portal section settings in a Guava cache and uses them to
 * prune saved report filter configurations. A list enters the cache in one of two ways: from a
 * client payload through cacheSpaceSectionProperties, or, on a cache miss, from the portal's
 * stored portlet properties through findDBSectionPropery. Either way the result is a list of
 * SectionProperty objects, each holding a section bean id, a uuid, an optional board id and
 * properties with their index suffix stripped. findAvailableFilterProperty reads the list for a
 * space, indexes it by section uuid, and drops each filter binding whose section, report design or
 * field no longer exists. Saving a filter with a section uuid evicts every cached list for that
 * space, and so does either of the two space controller actions listed on the aspect hook.
 */
package com.rentedex.apps.vreport.manager;

import com.google.common.base.Function;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.vreport.bo.SectionProperty;
import com.rentedex.apps.vreport.dao.VReportFilterPropertyDao;
import com.rentedex.apps.vreport.po.VReportFilterProperty;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.aspect.AspectContext;
import com.rentedex.ctp.common.aspect.AspectManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalPagePortlet;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.portal.section.BaseSection;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.engine.bean.FilterField;
import com.rentedex.ctp.report.engine.bean.MultStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.QueryDesignBean;
import com.rentedex.ctp.report.engine.bean.StatsDesignBean;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.manager.ReportIndexManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.After;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public class VReportFilterManagerImpl implements VReportFilterManager {
    private static final Log LOG = CtpLogFactory.getLog(VReportFilterManagerImpl.class);
    /**
     * The collaborators below are assigned only through the setters that follow, so each must be
     * wired before any method that uses it is called.
     */
    private PortalApi portalApi;
    private VReportFilterPropertyDao vReportFilterPropertyDao;
    private EnumManager enumManager;
    private ReportCategoryManager reportCategoryManager;
    private DesignManager designManager;
    private ReportIndexManager reportIndexManager;

    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }

    public void setvReportFilterPropertyDao(VReportFilterPropertyDao vReportFilterPropertyDao) {
        this.vReportFilterPropertyDao = vReportFilterPropertyDao;
    }

    public void setEnumManagerNew(EnumManager enumManager) {
        this.enumManager = enumManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    public void setDesignManager(DesignManager designManager) {
        this.designManager = designManager;
    }

    public void setReportIndexManager(ReportIndexManager reportIndexManager) {
        this.reportIndexManager = reportIndexManager;
    }

    // Keyed by "userId_spaceId"; a miss loads the section properties of the space from the database.
    private LoadingCache<String, List<SectionProperty>> spaceCache = CacheBuilder.newBuilder().maximumSize(1000L).concurrencyLevel(50).expireAfterWrite(2L, TimeUnit.HOURS).build(new CacheLoader<String, List<SectionProperty>>() {
        @Override
        public List<SectionProperty> load(String key) throws Exception {
            // The loader ignores the user part of the key and parses the space id from the text
            // after the first underscore, so "7_123" and "-1_123" both load space 123. A parse
            // failure comes back from the cache get as an exception, which findSectionProperty
            // wraps in a BusinessException.
            return VReportFilterManagerImpl.this.findDBSectionPropery(Long.parseLong(key.substring(key.indexOf("_") + 1)));
        }
    });

    /**
     * Builds one SectionProperty per usable section of every portlet on the space page. It reads
     * two formats: positional "sections"/"sectionUuids" lists with ":index"-suffixed settings, and
     * a fallback that keys uuids by "sectionUUIDs" and delegates to getSectionProperty.
     */
    private List<SectionProperty> findDBSectionPropery(Long spaceId) {
        List<SectionProperty> list = Lists.newArrayList();
        List<PortalPagePortlet> childPortlets = this.portalApi.getPortalPagePortlets(spaceId);
        if (CollectionUtils.isNotEmpty(childPortlets)) {
            for (PortalPagePortlet portlet : childPortlets) {
                // All of a portlet's properties come back as one flat map, and the settings of the
                // section at position i carry a ":i" suffix that is matched further down.
                Map<String, String> map = this.portalApi.getPropertys(portlet.getId(), "");
                String sections = map.get(PortletPropertyContants.PropertyName.sections.name());
                // A portlet with no sections list adds nothing, whichever uuid format it has.
                if (StringUtils.isEmpty(sections)) {
                    continue;
                }
                String sectionUuids = map.get(PortletPropertyContants.PropertyName.sectionUuids.name());
                if (StringUtils.isNotBlank(sectionUuids)) {
                    String[] sectionArr = sections.split(",");
                    String[] uuidArr = sectionUuids.split(",");
                    // Sections and uuids are paired by position and bounded by the shorter list;
                    // for example, sections "a,b,c" with uuids "u1,u2" yields at most two
                    // properties.
                    int len = Math.min(uuidArr.length, sectionArr.length);
                    for (int i = 0; i < len; i++) {
                        String sectionBeanId = sectionArr[i];
                        BaseSection baseSection = this.portalApi.getSection(sectionBeanId);
                        // A bean id the portal cannot resolve is skipped, so the result can hold
                        // fewer entries than len.
                        if (baseSection != null) {
                            SectionProperty property = new SectionProperty();
                            property.setEntityId(portlet.getId());
                            property.setSectionBeanId(sectionArr[i]);
                            property.setSectionUuid(uuidArr[i]);
                            // The map is copied so that getFragmentProp works on its own map, and
                            // the section name comes from that fragment's settings for position i.
                            Map<String, String> preference = Maps.newHashMap(map);
                            preference = SectionUtils.getFragmentProp(preference, String.valueOf(i));
                            property.setSectionName(baseSection.doGetName(preference));

                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                // For i = 1, "singleBoardId:1" = "42" sets the board id to 42, a
                                // non-numeric value leaves it null, and "columnsName:1" is stored
                                // under "columnsName".
                                if (key.endsWith(":" + i)) {
                                    String newKey = key.substring(0, key.lastIndexOf(":" + i));
                                    if (StringUtils.equals(newKey, PortletPropertyContants.PropertyName.singleBoardId.name())) {
                                        if (NumberUtils.isNumber(value)) {
                                            property.setSingleBoardId(Long.parseLong(value));
                                        } else {
                                            property.setSingleBoardId(null);
                                        }
                                    } else {
                                        property.getProperties().put(newKey, value);
                                    }
                                }
                            }
                            list.add(property);
                        }
                    }
                } else {
                    // This fallback reads uuids from "sectionUUIDs", spelled with a different
                    // capitalization. It does not look up the section bean, so unknown bean ids
                    // are kept here.
                    String[] sectionArr = sections.split(",");
                    Long entityId = portlet.getId();
                    if (sectionArr.length == 1) {
                        // A lone section falls back to the portlet id as its uuid when
                        // "sectionUUIDs" is absent.
                        String sectionUuid = MapUtils.getString(map, "sectionUUIDs", entityId.toString());
                        for (int i = 0; i < sectionArr.length; i++) {
                            list.add(getSectionProperty(map, sectionArr[i], portlet.getId(), sectionUuid, i));
                        }
                    } else {
                        sectionUuids = MapUtils.getString(map, "sectionUUIDs");
                        // With several sections and no "sectionUUIDs" value, the portlet
                        // contributes nothing; otherwise the uuid at each position is paired with
                        // the section at that position.
                        if (StringUtils.isNotEmpty(sectionUuids)) {
                            String[] sectionUuidArr = sectionUuids.split(",");
                            for (int i = 0; i < sectionArr.length; i++) {
                                list.add(getSectionProperty(map, sectionArr[i], entityId, sectionUuidArr[i], i));
                            }
                        }
                    }
                }
            }
        }
        // The result is never null: it is empty when the space has no portlets or none with
        // sections.
        return list;
    }

    @Override
    public Result cacheSpaceSectionProperties(Map<String, Object> params) throws BusinessException {
        // When the payload has no spaceId, a new id is generated and returned, so the caller can
        // use it to read the list back.
        Long spaceId = MapUtils.getLong(params, "spaceId", Long.valueOf(UUIDLong.absLongUUID()));
        List<SectionProperty> list = Lists.newArrayList();
        // The "m3mobile" flag selects the payload shape: a list of fragments for mobile, otherwise
        // a map of portlets.
        if (MapUtils.getBoolean(params, "m3mobile", false)) {
            List<Map<String, Object>> fragments = (List<Map<String, Object>>) params.get("fragments");
            if (CollectionUtils.isNotEmpty(fragments)) {
                for (Map<String, Object> fragment : fragments) {
                    // Each mobile fragment carries its id and a properties map in the same
                    // ":index" form that the fallback branch of findDBSectionPropery reads.
                    Map<String, Object> properties = MapUtils.getMap(fragment, "properties");
                    String sections = MapUtils.getString(properties, PortletPropertyContants.PropertyName.sections.name());
                    if (StringUtils.isEmpty(sections)) {
                        continue;
                    }
                    String[] sectionArr = sections.split(",");
                    Long entityId = MapUtils.getLong(fragment, "id");
                    if (sectionArr.length == 1) {
                        // This uses the same uuid rules as the fallback branch of
                        // findDBSectionPropery: a lone section defaults to the fragment id, and
                        // several sections need "sectionUUIDs".
                        String sectionUuid = MapUtils.getString(properties, "sectionUUIDs", entityId.toString());
                        for (int i = 0; i < sectionArr.length; i++) {
                            list.add(getSectionProperty(properties, sectionArr[i], entityId, sectionUuid, i));
                        }
                    } else {
                        String sectionUuids = MapUtils.getString(properties, "sectionUUIDs");
                        if (StringUtils.isNotEmpty(sectionUuids)) {
                            String[] sectionUuidArr = sectionUuids.split(",");
                            for (int i = 0; i < sectionArr.length; i++) {
                                list.add(getSectionProperty(properties, sectionArr[i], entityId, sectionUuidArr[i], i));
                            }
                        }
                    }
                }
            }
        } else {
            Map<String, Object> portlets = (Map<String, Object>) params.get("portlets");
            if (MapUtils.isNotEmpty(portlets)) {
                for (Map.Entry<String, Object> entry : portlets.entrySet()) {
                    String key = entry.getKey();
                    // Each portlet entry is keyed by its numeric id, and its "extraMap" holds the
                    // settings flattened with "_index" suffixes instead of ":index"; a non-numeric
                    // key makes Long.parseLong throw.
                    Map<String, Object> value = (Map<String, Object>) entry.getValue();
                    Map<String, String> extraMap = (Map<String, String>) value.get("extraMap");
                    Long entityId = Long.parseLong(key);
                    String sectionUuids = MapUtils.getString(extraMap, PortletPropertyContants.PropertyName.sectionUuids.name());
                    String sections = MapUtils.getString(extraMap, PortletPropertyContants.PropertyName.sections.name());
                    // A portlet without sectionUuids is skipped in this shape, with no fallback
                    // key.
                    if (StringUtils.isNotBlank(sectionUuids)) {
                        String[] uuidArr = sectionUuids.split(",");
                        String[] sectionArr = sections.split(",");
                        int len = Math.min(uuidArr.length, sectionArr.length);
                        for (int i = 0; i < len; i++) {
                            SectionProperty property = new SectionProperty();
                            property.setEntityId(entityId);
                            // The board id key is the constant joined to "_" and the position; a
                            // missing or non-numeric value leaves the board id null.
                            String singleBordId = extraMap.get(PortletPropertyContants.PropertyName.singleBoardId + "_" + i);
                            if (NumberUtils.isNumber(singleBordId)) {
                                property.setSingleBoardId(Long.parseLong(singleBordId));
                            } else {
                                property.setSingleBoardId(null);
                            }
                            property.setSectionName(extraMap.get(PortletPropertyContants.PropertyName.columnsName + "_" + i));
                            property.setSectionBeanId(sectionArr[i]);
                            property.setSectionUuid(uuidArr[i]);
                            String prefix = "property_" + i;
                            // "property_i" holds the number of key/value pairs for section i; for
                            // example, "property_0" = "2" reads "property_0_0_key/_value" and
                            // "property_0_1_key/_value". MapUtils.getIntValue gives 0 when the
                            // count is missing or unparsable, so no pairs are read.
                            int count = MapUtils.getIntValue(extraMap, prefix);
                            for (int j = 0; j < count; j++) {
                                String keyName = prefix + "_" + j + "_key";
                                String valueName = prefix + "_" + j + "_value";
                                String keyValue = MapUtils.getString(extraMap, keyName);
                                String valueValue = MapUtils.getString(extraMap, valueName);
                                property.getProperties().put(keyValue, valueValue);
                            }
                            list.add(property);
                        }
                    }
                }
            }
        }
        // The list is stored under the current user's key and replaces any loaded list, so only
        // reads made with that same user id and space see it.
        this.spaceCache.put(createSpaceCacheKey(AppContext.currentUserId(), spaceId), list);
        return Result.ok().setData(spaceId);
    }

    /**
     * Builds a SectionProperty for the section at position i. Keys that contain ":i" are copied
     * with everything from the last ":i" onward cut off, and each value is stored with toString.
     */
    private SectionProperty getSectionProperty(Map<String, ?> properties, String section, Long entityId, String sectionUuid, int i) {
        SectionProperty property = new SectionProperty();
        property.setEntityId(entityId);
        if (StringUtils.equals(section, "vreportAnalysisSection")) {
            property.setSectionBeanId(section);
            property.setSectionUuid(sectionUuid);
            property.setOrdinal(i);
            // Analysis sections also parse the JSON under "report_value:i" and take its "otIds"
            // entry as the board id; a missing entry leaves it null.
            Map<String, Object> reportValue = (Map<String, Object>) JSONUtil.parseJSONString(MapUtils.getString(properties, "report_value:" + i), Map.class);
            property.setSingleBoardId(MapUtils.getLong(reportValue, "otIds"));

            properties.entrySet().forEach(entry -> {
                String key = entry.getKey();
                // The match uses lastIndexOf rather than a suffix test: for i = 0, "columnsName:0"
                // becomes "columnsName".
                int index = key.lastIndexOf(":" + i);
                if (index > -1) {
                    property.getProperties().put(key.substring(0, index), entry.getValue().toString());
                }
            });
        } else if (StringUtils.equals(section, "vReportQuotaSection") || StringUtils.equals(section, "vReportRankSection")) {
            property.setSectionBeanId(section);
            property.setSectionUuid(sectionUuid);
            property.setOrdinal(i);
            properties.entrySet().forEach(entry -> {
                String key = entry.getKey();
                int index = key.lastIndexOf(":" + i);
                if (index > -1) {
                    property.getProperties().put(key.substring(0, index), entry.getValue().toString());
                }
            });
        } else {
            property.setSectionBeanId(section);
            property.setSectionUuid(sectionUuid);
            property.setOrdinal(i);
            properties.entrySet().forEach(entry -> {
                String key = entry.getKey();
                int index = key.lastIndexOf(":" + i);
                if (index > -1) {
                    property.getProperties().put(key.substring(0, index), entry.getValue().toString());
                }
            });
        }
        // The display name is the copied "columnsName" setting, or null when the section has none.
        property.setSectionName((String) property.getProperties().get("columnsName"));
        return property;
    }

    /**
     * The "userId_spaceId" form is relied on by the loader, which parses the text after the first
     * underscore, and by both invalidation methods, which match the "_spaceId" ending.
     */
    private String createSpaceCacheKey(Long userId, Long spaceId) {
        return userId + "_" + spaceId;
    }

    @Override
    public List<SectionProperty> findSectionProperty(Long memberId, Long spaceId) throws BusinessException {
        List<SectionProperty> list = Lists.newArrayList();
        try {
            // The cached list is copied into a new list so callers can add or remove items without
            // touching the cache, but the SectionProperty elements are the cached objects
            // themselves.
            list = Lists.newArrayList(this.spaceCache.get(createSpaceCacheKey(memberId, spaceId)));
        } catch (Exception e) {
            throw new BusinessException(e);
        }
        return list;
    }

    @Override
    public VReportFilterProperty getVReportFilterProperty(Long id) throws BusinessException {
        return this.vReportFilterPropertyDao.getVReportFilterProperty(id);
    }

    @Override
    public List<Map<String, Object>> findAvailableFilterProperty(User user, Long spaceId, String propertyValue, boolean cache) throws BusinessException {
        if (StringUtils.isEmpty(propertyValue)) {
            return Collections.emptyList();
        }
        // With the cache flag set, the lookup uses the shared key "-1_spaceId" instead of the
        // user's own key.
        List<SectionProperty> list = findSectionProperty(cache ? -1L : user.getId().longValue(), spaceId);
        // Maps.uniqueIndex needs every section uuid to be distinct and non-null, and throws
        // otherwise.
        ImmutableMap<String, SectionProperty> immutableMap = Maps.uniqueIndex(list, new Function<SectionProperty, String>() {
            @Override
            public String apply(SectionProperty input) {
                return input.getSectionUuid();
            }
        });
        List<Map<String, Object>> filterConfig = (List<Map<String, Object>>) JSONUtil.parseJSONString(propertyValue, List.class);
        for (Map<String, Object> filterItem : filterConfig) {
            Map<?, ?> enumInfo = (Map<?, ?>) filterItem.get("enumInfo");
            // If the enum an item refers to no longer exists, only its enumInfo link is removed
            // and the item itself stays.
            if (enumInfo != null) {
                Long enumId = MapUtils.getLong(enumInfo, "enumId");
                CtpEnumBean ctpEnum = this.enumManager.getEnum(enumId.longValue());
                if (ctpEnum == null) {
                    filterItem.remove("enumInfo");
                }
            }
            List<Map<String, Object>> bindFields = (List<Map<String, Object>>) filterItem.get("bindFields");
            if (CollectionUtils.isNotEmpty(bindFields)) {
                // The explicit iterator lets invalid bindings be removed while the list is being
                // walked. Each branch below either keeps the current binding or removes it before
                // moving to the next.
                Iterator<Map<String, Object>> iterator = bindFields.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> bField = iterator.next();
                    String sectionUuid = MapUtils.getString(bField, "sectionUuid");
                    SectionProperty sectionProperty = immutableMap.get(sectionUuid);
                    // A binding whose section uuid is not in the space's current list is dropped.
                    if (sectionProperty == null) {
                        iterator.remove();
                        continue;
                    }
                    String sectionBeanId = sectionProperty.getSectionBeanId();
                    // Query sections keep a binding only if the report record and the design both
                    // exist and the design's filter fields contain the bound field.
                    if ("vreportQuerySection".equals(sectionBeanId)) {
                        ReportRecord record = this.reportCategoryManager.getReportRecord(sectionProperty.getSingleBoardId());
                        if (record == null) {
                            iterator.remove();
                            continue;
                        }
                        ReportDesign reportDesign = this.designManager.getReportDesign(sectionProperty.getSingleBoardId());
                        if (reportDesign == null) {
                            iterator.remove();
                            LOG.error("报表异常数据：" + sectionProperty.getSingleBoardId());
                            continue;
                        }
                        QueryDesignBean queryBean = this.designManager.getQueryDesignBean(reportDesign);
                        if (!containFilterField(bField, queryBean.getFilterFields())) {
                            iterator.remove();
                        }
                        continue;
                    }
                    if ("vreportStatsSection".equals(sectionBeanId)) {
                        ReportRecord record = this.reportCategoryManager.getReportRecord(sectionProperty.getSingleBoardId());
                        if (record == null) {
                            iterator.remove();
                            continue;
                        }
                        ReportDesign reportDesign = this.designManager.getReportDesign(sectionProperty.getSingleBoardId());
                        if (reportDesign == null) {
                            iterator.remove();
                            continue;
                        }
                        // Stats sections accept only STATISTICS and MULTSTATS designs, and any
                        // other design type drops the binding.
                        if (ReportConstants.DesignType.STATISTICS.name().equals(reportDesign.getDesignType())) {
                            StatsDesignBean statsDesignBean = this.designManager.getStatsDesignBean(reportDesign);
                            if (!containFilterField(bField, statsDesignBean.getFilterFields())) {
                                iterator.remove();
                            }
                            continue;
                        }
                        if (ReportConstants.DesignType.MULTSTATS.name().equals(reportDesign.getDesignType())) {
                            MultStatsDesignBean multiBean = this.designManager.getMultstatsDesignBean(reportDesign);
                            if (!containFilterField(bField, multiBean.getFilterFields())) {
                                iterator.remove();
                            }
                            continue;
                        }
                        iterator.remove();
                        continue;
                    }
                    if ("vreportAnalysisSection".equals(sectionBeanId)) {
                        ReportRecord record = this.reportCategoryManager.getReportRecord(sectionProperty.getSingleBoardId());
                        if (record == null) {
                            iterator.remove();
                            continue;
                        }
                        ReportDesign reportDesign = this.designManager.getReportDesign(sectionProperty.getSingleBoardId());
                        if (reportDesign == null) {
                            iterator.remove();
                            continue;
                        }
                        // Analysis sections accept QUERY, STATISTICS and MULTSTATS designs, each
                        // checked against that design's own filter fields.
                        if (ReportConstants.DesignType.QUERY.name().equals(reportDesign.getDesignType())) {
                            QueryDesignBean queryDesignBean = this.designManager.getQueryDesignBean(reportDesign);
                            if (!containFilterField(bField, queryDesignBean.getFilterFields())) {
                                iterator.remove();
                            }
                            continue;
                        }
                        if (ReportConstants.DesignType.STATISTICS.name().equals(reportDesign.getDesignType())) {
                            StatsDesignBean statsBean = this.designManager.getStatsDesignBean(reportDesign);
                            if (!containFilterField(bField, statsBean.getFilterFields())) {
                                iterator.remove();
                            }
                            continue;
                        }
                        if (ReportConstants.DesignType.MULTSTATS.name().equals(reportDesign.getDesignType())) {
                            MultStatsDesignBean multiBean = this.designManager.getMultstatsDesignBean(reportDesign);
                            if (!containFilterField(bField, multiBean.getFilterFields())) {
                                iterator.remove();
                            }
                            continue;
                        }
                        iterator.remove();
                        continue;
                    }
                    if ("vReportRankSection".equals(sectionBeanId)) {
                        String config = (String) sectionProperty.getProperties().get("displayFields_value");
                        if (StringUtils.isEmpty(config)) {
                            iterator.remove();
                            continue;
                        }
                        String[] configs = config.split(",");
                        // For rank sections, the first comma-separated part of
                        // "displayFields_value" is the design id, so "15,a,b" looks up design 15;
                        // only the design's existence is checked, not the field.
                        Long designId = Long.parseLong(configs[0]);
                        ReportDesign reportDesign = this.designManager.getReportDesign(designId);

                        if (reportDesign == null) {
                            iterator.remove();
                        }
                        continue;
                    }
                    if ("vReportQuotaSection".equals(sectionBeanId)) {
                        // For quota sections, "source_value" lists index ids. The binding's own
                        // singleBoardId is then checked through getReportDesignByAuth for this
                        // user.
                        String indexs = (String) sectionProperty.getProperties().get("source_value");
                        if (StringUtils.isEmpty(indexs)) {
                            iterator.remove();
                            continue;
                        }
                        Long singleBordId = MapUtils.getLong(bField, "singleBoardId");
                        ReportDesign reportDesign = this.designManager.getReportDesignByAuth(singleBordId, user.getId());
                        if (reportDesign == null) {
                            iterator.remove();
                            continue;
                        }

                        List<Long> ids = Lists.newArrayList();
                        // Blank and non-numeric parts are skipped, so "3,,5" yields the ids [3,
                        // 5].
                        for (String indexText : indexs.split(",")) {
                            if (StringUtils.isNotBlank(indexText) && NumberUtils.isNumber(indexText)) {
                                ids.add(Long.valueOf(Long.parseLong(indexText)));
                            }
                        }

                        // The ids are translated to quota ids through the portal; if it returns
                        // nothing, the raw ids are used as quota ids instead.
                        List<QuotaContextBo> bos = this.portalApi.getQuotaBoByIds(ids);
                        List<Long> quotaIds = Lists.newArrayList();
                        if (CollectionUtils.isNotEmpty(bos)) {
                            for (QuotaContextBo bo : bos) {
                                if (NumberUtils.isNumber(bo.getQuotaId())) {
                                    quotaIds.add(Long.valueOf(Long.parseLong(bo.getQuotaId())));
                                }
                            }
                        } else {
                            quotaIds = ids;
                        }
                        List<String> indexNames = Lists.newArrayList();
                        for (Long indexId : quotaIds) {
                            ReportIndex reportIndex = this.reportIndexManager.getReportIndex(indexId);
                            // Only indexes belonging to the bound board's design count, and their
                            // titles are collected to build the binding's label.
                            if (reportIndex != null &&
                                    ObjectUtils.equals(reportIndex.getReportDesignId(), singleBordId)) {
                                indexNames.add(reportIndex.getTitle());
                            }
                        }
                        if (CollectionUtils.isNotEmpty(indexNames)) {
                            // The binding's sectionName is overwritten with the titles joined by
                            // the localized separator; a binding with no matching titles is
                            // removed.
                            bField.put("sectionName", StringUtils.join(indexNames, ResourceUtil.getString("common.separator.label")));
                            continue;
                        }
                        iterator.remove();
                        continue;
                    }
                    // A binding whose section bean id is none of the five known ones is dropped.
                    iterator.remove();
                }
            }
        }

        // Items whose bindings were all removed, or that had none to begin with, are left out of
        // the result.
        List<Map<String, Object>> result = Lists.newArrayListWithCapacity(filterConfig.size());
        for (Map<String, Object> filterItem : filterConfig) {
            List<Map<String, Object>> bindFields = (List<Map<String, Object>>) filterItem.get("bindFields");
            if (CollectionUtils.isNotEmpty(bindFields)) {
                result.add(filterItem);
            }
        }
        return result;
    }

    /**
     * Returns whether a binding's aliasTableName and name both equal those of some filter field.
     * The comparison is null-safe, so two nulls match, and an empty field list gives false.
     */
    private boolean containFilterField(Map<String, Object> bField, List<FilterField> filterFields) {
        boolean exists = false;
        String aliasTableName = MapUtils.getString(bField, "aliasTableName");
        String name = MapUtils.getString(bField, "name");
        for (FilterField field : filterFields) {
            if (StringUtils.equals(aliasTableName, field.getAliasTableName()) && StringUtils.equals(name, field.getName())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    public Result cacheFilterProperties(Map<String, Object> params) throws BusinessException {
        VReportFilterProperty property = new VReportFilterProperty();
        property.setIdIfNew();
        // Only when a sectionUuid is supplied is the space's cached section data evicted and the
        // uuid stored on the property.
        if (params.containsKey("sectionUuid")) {
            String sectionUuid = MapUtils.getString(params, "sectionUuid");
            Long spaceId = MapUtils.getLong(params, "spaceId");
            invalidateSpaceSectionProperties(AppContext.getCurrentUser(), spaceId);
            property.setSectionUuid(sectionUuid);
        }
        property.setPropertyValue(JSONUtil.toJSONString(params.get("property")));
        this.vReportFilterPropertyDao.saveVReportFilterProperty(property);
        return Result.ok().setData(property.getId());
    }

    @Override
    public void saveOrUpdateFilterProperty(VReportFilterProperty filterProperty, String sectionUuid) throws BusinessException {
        filterProperty.setSectionUuid(sectionUuid);
        this.vReportFilterPropertyDao.updateVReportFilterProperty(filterProperty);
    }

    @Override
    public void invalidateSpaceSectionProperties(User user, Long spaceId) throws BusinessException {
        List<String> keys = Lists.newArrayList();
        String spaceIdStr = spaceId.toString();
        // Keys are matched by their "_spaceId" ending. This drops the entries of every user for
        // this space. The loader rebuilds a dropped entry on the next read, so lists put by
        // cacheSpaceSectionProperties are lost.
        for (String key : this.spaceCache.asMap().keySet()) {
            if (key.endsWith("_" + spaceIdStr)) {
                keys.add(key);
            }
        }
        if (CollectionUtils.isNotEmpty(keys)) {
            this.spaceCache.invalidateAll(keys);
        }
    }

    /**
     * Runs after the two listed space controller methods, and reads their parameters through the
     * aspect context.
     */
    @After(withParameters = true, value = {"com.rentedex.ctp.portal.space.controller.SpaceController.deleteFrament", "com.rentedex.ctp.portal.space.controller.SpaceController.updateSectionsToFragment"})
    public void invalidateSpaceSectionProperties() throws BusinessException {
        AspectContext context = AspectManager.getContext();
        // The request parameter arrives as a string array, and only its first value is used as the
        // space id.
        String spaceIdStr = ((String[]) context.getParameter("spaceId"))[0];
        List<String> keys = Lists.newArrayList();
        // Uses the same key match as the public overload.
        for (String key : this.spaceCache.asMap().keySet()) {
            if (key.endsWith("_" + spaceIdStr)) {
                keys.add(key);
            }
        }
        if (CollectionUtils.isNotEmpty(keys)) {
            this.spaceCache.invalidateAll(keys);
        }
    }
}
