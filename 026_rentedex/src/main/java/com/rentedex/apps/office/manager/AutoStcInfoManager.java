/*
 * Declares car statistics that come in pairs: each find method fills a paged FlipInfo for one
 * grouping (by car, department, driver, member, application count, repair or violation), and a
 * matching exp method builds an Apache POI HSSFWorkbook (an .xls sheet) for the same grouping.
 * Both forms take the same params map of filters.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public interface AutoStcInfoManager {
    FlipInfo find(FlipInfo fi, Map<String, Object> params);

    FlipInfo findByDept(FlipInfo fi, Map<String, Object> params);

    FlipInfo findByDriver(FlipInfo fi, Map<String, Object> params);

    FlipInfo findByMember(FlipInfo fi, Map<String, Object> params);

    HSSFWorkbook expByMember(Map<String, Object> params);

    HSSFWorkbook expByDriver(Map<String, Object> params);

    HSSFWorkbook expByDept(Map<String, Object> params);

    HSSFWorkbook expByCars(Map<String, Object> params);

    FlipInfo findByApplyNum(FlipInfo fi, Map<String, Object> params);

    FlipInfo findByRepair(FlipInfo fi, Map<String, Object> params);

    FlipInfo findByIllegal(FlipInfo fi, Map<String, Object> params);

    HSSFWorkbook expByApplyNum(Map<String, Object> params);

    HSSFWorkbook expByRepair(Map<String, Object> params);

    HSSFWorkbook expByIllegal(Map<String, Object> params);
}
