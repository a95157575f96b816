/*
 * Builds the filter-bar portal section from a saved filter property. projection reads the property
 * id from the preferences and binds the property to this section's uuid the first time it is
 * shown. It then loads the filter fields the current user may use in the space and turns each into
 * a FilterField, filling option lists from enums for select fields. The mobile view reuses the PC
 * projection, and the name falls back to an i18n string.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.vreport.manager.VReportFilterManager;
import com.rentedex.apps.vreport.po.VReportFilterProperty;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.VReportFilterTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 统计报表增强子版块-筛选栏目
 */
public class VReportFilterSection extends BaseSectionImpl {

    private final static Log LOG = CtpLogFactory.getLog(VReportFilterSection.class);

    private EnumManager enumManager;

    private VReportFilterManager vReportFilterManager;

    public void setEnumManagerNew(EnumManager enumManager) {
        this.enumManager = enumManager;
    }

    public void setvReportFilterManager(VReportFilterManager vReportFilterManager) {
        this.vReportFilterManager = vReportFilterManager;
    }

    @Override
    public String getId() {
        return "vReportFilterSection";
    }

    @Override
    public String getName(Map<String, String> preference) {
        // Only a missing column name falls back to the default; an empty string is returned
        // unchanged.
        String name = MapUtils.getString(preference, "columnsName");
        if (name == null) {
            name = getBaseName(new HashMap<>());
        }
        return name;
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("vreport.section.filter.section");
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
    public BaseSectionTemplete projection(Map<String, String> preference) {
        VReportFilterTemplete template = new VReportFilterTemplete();
        String filterConfig = MapUtils.getString(preference, "filterConfig_value");
        if (StringUtils.isNotBlank(filterConfig)) {
            List<Map<String, Object>> list = Lists.newArrayList();
            // A non-numeric id throws NumberFormatException here, outside the try block.
            Long propertyId = Long.parseLong(filterConfig);
            try {
                VReportFilterProperty filterProperty = vReportFilterManager.getVReportFilterProperty(propertyId);
                // 筛选配置尚未绑定栏目时，按当前栏目位置绑定sectionUuid
                if (StringUtils.isEmpty(filterProperty.getSectionUuid())) {
                    String sectionUuids = preference.get(PortletPropertyContants.PropertyName.sectionUuids.name());
                    if (StringUtils.isEmpty(sectionUuids)) {
                        // Falls back to the "sectionUUIDs" key when the enum-named key is empty.
                        sectionUuids = preference.get("sectionUUIDs");
                    }
                    int ordinal = Integer.parseInt(preference.get(PortletPropertyContants.PropertyName.ordinal.name()));
                    // The uuid is picked by position, e.g. sectionUuids "a,b,c" with ordinal 1
                    // gives "b".
                    String sectionUuid = sectionUuids.split(",")[ordinal];
                    vReportFilterManager.saveOrUpdateFilterProperty(filterProperty, sectionUuid);
                }

                Long spaceId = MapUtils.getLong(preference, PortletPropertyContants.PropertyName.spaceId.name());
                // If any step in this block throws BusinessException, list stays empty and the
                // template is returned with no filter fields.
                list = vReportFilterManager.findAvailableFilterProperty(AppContext.getCurrentUser(), spaceId, filterProperty.getPropertyValue(), true);
            } catch (BusinessException e) {
                LOG.error("获取筛选栏目配置出错：", e);
            }
            for (Map<String, Object> map : list) {
                VReportFilterTemplete.FilterField filterField = template.new FilterField();
                filterField.setFieldId(MapUtils.getString(map, "id"));
                filterField.setSubject(MapUtils.getString(map, "subject"));
                filterField.setDbType(MapUtils.getString(map, "dbType"));
                filterField.setFieldCompType(MapUtils.getString(map,"fieldComType"));
                // Options are filled only when dbType is exactly the string "VARCHAR,DECIMAL" and
                // the component type is select.
                if ("VARCHAR,DECIMAL".equals(filterField.getDbType()) && "select".equals(filterField.getFieldCompType())) {  // 字符串和数字均为可能的枚举类型
                    Map<String, Object> enumInfo = (Map<String, Object>)map.get("enumInfo");
                    Long enumId = MapUtils.getLong(enumInfo, "enumId");
                    boolean isFinalChild = MapUtils.getBooleanValue(enumInfo, "isFinalChild");
                    List<CtpEnumItem> items = null;
                    try {
                        // Final-child enums take the last-level items; otherwise items come from
                        // enumLevel, which is 0 when the key is missing.
                        if (isFinalChild) {
                            items = enumManager.getLastCtpEnumItem(enumId);
                        } else {
                            int enumLevel = MapUtils.getIntValue(enumInfo, "enumLevel");
                            items = enumManager.getCtpEnumItem(enumId, enumLevel);
                        }
                        List<Map<String, Object>> options = Lists.newArrayList();
                        for (CtpEnumItem item : items) {
                            Map<String, Object> option = Maps.newHashMap();
                            // The item id is sent as a string, while text and value are passed
                            // through as they are.
                            option.put("id", item.getId().toString());
                            option.put("text", item.getShowvalue());
                            option.put("value", item.getValue());
                            options.add(option);
                        }
                        // When the enum lookup fails, no options are set, but the field is still
                        // added below.
                        filterField.getProperties().put("options", options);
                    } catch (BusinessException e) {
                        LOG.error("获取枚举出错：", e);
                    }
                }
                // bindFields is copied for every field, whether or not it is a select field.
                filterField.getProperties().put("bindFields", map.get("bindFields"));
                template.getFilterFields().add(filterField);
            }
        }
        return template;
    }

    @Override
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        // 手机栏目展示和pc一致
        return this.projection(preference);
    }

    @Override
    public int getHeight(Map<String, String> preference) {
    	String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
		// Defaults to 100 unless the preference is all digits, e.g. "250" gives 250 and "250px"
		// gives 100.
		int height = 100;;
		if (NumberUtils.isDigits(heightStr)) {
			height = Integer.parseInt(heightStr);
		}
		return height;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        // Tells the client which renderer to use for this template.
        return VReportFilterTemplete.resolveFunction;
    }
}
