/*
 * Reduces query rows to one row per organization, keeping the template with the highest usage
 * count. Each of the three methods walks the input rows and keys them by their orgid value in a
 * HashMap. It keeps the first row seen for an organization. When a later row for that organization
 * has a larger num, it copies that row's template id, name and num into the kept row. The methods
 * differ only in which template id and name keys they copy, and the returned list follows HashMap
 * iteration order, not input order.
 */
package com.rentedex.apps.dashboard;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class TempleteIndexHandler {

    /**
     * 获取用户使用最多的templeteId
     *
     * @param result
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<Map<String, Object>> getUserMoreTemplete(List<Map<String, Object>> result, Map<String, Object> params)
            throws BusinessException {
        // Keyed by organization id; the value is the first input map seen for that id, not a copy,
        // so later updates write into the caller's own row.
        Map<Long, Map<String, Object>> mapList = new HashMap<>();

        if (CollectionUtils.isNotEmpty(result)) {
            for (Object obj : result) {
                if (obj instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    Long orgId = ParamUtil.getLong(map, "orgid");

                    Map<String, Object> ret = mapList.get(orgId);
                    if (ret == null) {
                        mapList.put(orgId, map);
                    } else {
                        // Ties keep the earlier row, since only a strictly larger num replaces it,
                        // and a missing num counts as 0. Example: rows for org 5 with num 3 then 7
                        // leave org 5 with the second row's template and num 7, while a third row
                        // with num 7 changes nothing.
                        int oldNum = ParamUtil.getInt(ret, "num", 0);
                        int newNum = ParamUtil.getInt(map, "num", 0);
                        if (newNum > oldNum) {
                            // Only these three keys are taken from the winning row; any other
                            // columns keep the values of the first row for that organization.
                            ret.put("usemoretempleteid", ParamUtil.getLong(map, "usemoretempleteid"));
                            ret.put("usemoretempletename", ParamUtil.getString(map, "usemoretempletename"));
                            // num is written back through getString, so the kept row holds it as
                            // text afterwards, and the next comparison reads it again through
                            // getInt.
                            ret.put("num", ParamUtil.getString(map, "num"));
                        }

                    }

                }
            }
        }
        return new ArrayList<>(mapList.values());
    }

    /**
     * 获取常用手工模板
     *
     * @param result
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<Map<String, Object>> getHandMoreTemplete(List<Map<String, Object>> result, Map<String, Object> params)
            throws BusinessException {
        Map<Long, Map<String, Object>> mapList = new HashMap<>();

        if (CollectionUtils.isNotEmpty(result)) {
            for (Object obj : result) {
                if (obj instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    Long orgId = ParamUtil.getLong(map, "orgid");

                    Map<String, Object> ret = mapList.get(orgId);
                    if (ret == null) {
                        mapList.put(orgId, map);
                    } else {
                        int oldNum = ParamUtil.getInt(ret, "num", 0);
                        int newNum = ParamUtil.getInt(map, "num", 0);
                        if (newNum > oldNum) {
                            // Same replacement rule as the first method, applied to the
                            // handmoretempleteid and handmoretempletename keys.
                            ret.put("handmoretempleteid", ParamUtil.getLong(map, "handmoretempleteid"));
                            ret.put("handmoretempletename", ParamUtil.getString(map, "handmoretempletename"));
                            ret.put("num", ParamUtil.getString(map, "num"));
                        }
                    }
                }
            }
        }
        // The entries are copied out one by one, which yields the same values, in the same map
        // iteration order, as values() in the first method.
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> map : mapList.entrySet()) {
            resultList.add(map.getValue());
        }

        return resultList;
    }

    /**
     * 获取用户常用模板
     *
     * @param result
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<Map<String, Object>> getUseMostTemplete(List<Map<String, Object>> result, Map<String, Object> params)
            throws BusinessException {
        Map<Long, Map<String, Object>> mapList = new HashMap<>();

        if (CollectionUtils.isNotEmpty(result)) {
            for (Object obj : result) {
                if (obj instanceof Map) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    Long orgId = ParamUtil.getLong(map, "orgid");

                    Map<String, Object> ret = mapList.get(orgId);
                    if (ret == null) {
                        mapList.put(orgId, map);
                    } else {
                        int oldNum = ParamUtil.getInt(ret, "num", 0);
                        int newNum = ParamUtil.getInt(map, "num", 0);
                        if (newNum > oldNum) {
                            // Same replacement rule, applied to the usemosttempleteid and
                            // usemosttempletename keys.
                            ret.put("usemosttempleteid", ParamUtil.getLong(map, "usemosttempleteid"));
                            ret.put("usemosttempletename", ParamUtil.getString(map, "usemosttempletename"));
                            ret.put("num", ParamUtil.getString(map, "num"));
                        }
                    }
                }
            }
        }
        List<Map<String, Object>> resultList = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> map : mapList.entrySet()) {
            resultList.add(map.getValue());
        }

        return resultList;
    }

}
