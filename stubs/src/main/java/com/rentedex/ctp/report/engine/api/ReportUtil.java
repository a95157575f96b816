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

    /** The stored value of the field as a plain value: an array or list of the engine holds it as its first item. */
    public static Object getRealValue(com.rentedex.ctp.report.engine.api.bean.FieldBean field, Object value) {
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            return values.length == 0 ? null : values[0];
        }
        if (value instanceof java.util.List) {
            java.util.List<?> values = (java.util.List<?>) value;
            return values.isEmpty() ? null : values.get(0);
        }
        return value;
    }
}
