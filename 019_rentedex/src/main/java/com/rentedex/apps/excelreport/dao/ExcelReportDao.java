/*
 * Declares the data-access operations for spreadsheet report definitions: paged lookup and lookup
 * by id or ids, save and batch update, renaming, deletion, a title check, and native SQL queries
 * for report data rows and counts.
 */
package com.rentedex.apps.excelreport.dao;

import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ExcelReportDao {

    List<RptExcelDefinition> findExcels(FlipInfo fi, Map<String, Object> params);

    /**
     * A null userId may be passed; the implementation then deletes without restricting by creator.
     */
    void delete(Long id, Long userId);

    void delete(List<Long> ids, Long userId);

    /**
     * Returns the number of rows changed, so zero means nothing was renamed.
     */
    int updateName(Long id, String newName, Long userId);

    void save(RptExcelDefinition definition);

    boolean exsit(String fileName, Long userId);

    RptExcelDefinition get(Long uuidLong);

    List findExcelDataList(String sql, Map<String, Object> queryParams, FlipInfo fi);

    int count(String sql, Map<String, Object> queryParams);

    List<RptExcelDefinition> findByIds(List<Long> ids);

    void updateBatch(List<RptExcelDefinition> definitions);
}
