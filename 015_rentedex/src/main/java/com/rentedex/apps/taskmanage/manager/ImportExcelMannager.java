/*
 * Declares an Excel import driven by an HTTP request, and a paged query that fills a FlipInfo with
 * import results chosen by a parameter map.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface ImportExcelMannager {

    FlipInfo getImportExcelResult(
            FlipInfo paramFlipInfo, Map pamras)
            throws BusinessException;

    void importExcel(HttpServletRequest request)
            throws BusinessException;

}
