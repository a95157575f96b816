/*
 * Declares the service that returns project progress statistics as a list of column maps.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ProjectReportManager {

    public List<Map<String, Object>> getProjectProgressStatics(Map<String, Object> param) throws BusinessException;
}
