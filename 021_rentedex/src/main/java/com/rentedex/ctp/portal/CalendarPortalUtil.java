/*
 * Flattens calendar portal beans into lists of string-keyed maps: convertPortalData copies
 * thirteen properties of each CalendarPortalBO, and convertPortalPages copies four of each
 * CalendarOrgPageInfo. Both methods are static, keep the input order, and return a new list that
 * is empty when the input is null or empty.
 */
package com.rentedex.ctp.portal;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.calendar.bo.CalendarPortalBO;
import com.rentedex.ctp.portal.bo.CalendarOrgPageInfo;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Description: 日程通用模版数据转换
 */
public class CalendarPortalUtil {

    /**
     * Description: 数据转换
     */
    public static List<Map<String, Object>> convertPortalData(List<CalendarPortalBO> data){
        
        // A fresh mutable list is returned on every call and is never null, so callers may add to
        // it.
        List<Map<String, Object>> datas = Lists.newArrayList();
        
        if (CollectionUtils.isNotEmpty(data)) {
            for (CalendarPortalBO bo : data) {
                // Each element gets its own HashMap, so key order is not kept and null property
                // values are stored under their keys.
                Map<String, Object> rm = Maps.newHashMap();
                rm.put("id", bo.getId());
                rm.put("idstr", bo.getIdstr());
                rm.put("title", bo.getTitle());
                rm.put("showType", bo.getShowType());
                rm.put("userId", bo.getUserId());
                rm.put("userName", bo.getUserName());
                rm.put("showTypeName", bo.getShowTypeName());
                rm.put("startDate", bo.getStartDate());
                rm.put("endDate", bo.getEndDate());
                rm.put("category", bo.getCategory());
                rm.put("categoryName", bo.getCategoryName());
                rm.put("canView", bo.isCanView());
                rm.put("createUserId", bo.getCreateUserId());
                datas.add(rm);
            }
        }
        return datas;
    }

    /**
     * Description: 视图转换
     */
    public static List<Map<String, Object>> convertPortalPages(List<CalendarOrgPageInfo> portalPages){
        
        List<Map<String, Object>> pages = Lists.newArrayList();
        
        if (CollectionUtils.isNotEmpty(portalPages)) {
            for (CalendarOrgPageInfo page : portalPages) {
                Map<String, Object> rm = Maps.newHashMap();
                rm.put("pageName", page.getPageName());
                rm.put("pageOrgId", page.getPageOrgId());
                rm.put("count", page.getCount());
                // memberIds and pageOrgType are left out of the page map; only the name, org id,
                // count and current flag are copied.
                rm.put("current", page.isCurrent());
                pages.add(rm);
            }
        }
        return pages;
    }
}
