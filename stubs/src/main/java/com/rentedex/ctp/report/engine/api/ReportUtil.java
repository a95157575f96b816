// Stand-in for the host platform's report engine helpers: a workbook sent to the browser as a download.
package com.rentedex.ctp.report.engine.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import javax.servlet.http.HttpServletResponse;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

public final class ReportUtil {

    private ReportUtil() {
    }

    /** Writes the workbook to the response as the attachment name.xls (name.xlsx for an OOXML workbook). */
    public static void downloadExcel(Workbook workbook, String name, HttpServletResponse response) throws BusinessException {
        String file = name + (workbook instanceof HSSFWorkbook ? ".xls" : ".xlsx");
        try {
            response.setContentType("application/vnd.ms-excel");
            response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(file, "UTF-8"));
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            throw new BusinessException(e.getMessage(), e);
        }
    }
}
