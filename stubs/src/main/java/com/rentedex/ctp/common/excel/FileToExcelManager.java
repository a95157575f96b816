// Stand-in for the host platform's export of sheets to a file in the response: both forms write the sheets as CSV
// (title line where there is one, column names, head rows, then the rows), the download named after the file name.
package com.rentedex.ctp.common.excel;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class FileToExcelManager {

    public void saveAsCSV(HttpServletResponse response, String fileName, DataRecord record) throws BusinessException {
        save(response, fileName, new DataRecord[] {record});
    }

    public void save(HttpServletResponse response, String fileName, DataRecord... records) throws BusinessException {
        response.setContentType("text/csv;charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + ".csv\"");
        try {
            PrintWriter out = response.getWriter();
            for (DataRecord record : records) {
                if (record.getTitle() != null) {
                    out.println(csv(java.util.Collections.singletonList(record.getTitle())));
                }
                if (record.getColumnName() != null) {
                    out.println(csv(java.util.Arrays.asList(record.getColumnName())));
                }
                for (List<DataCell> head : record.getDataHeadList() == null ? new ArrayList<List<DataCell>>() : record.getDataHeadList()) {
                    List<String> cells = new ArrayList<String>();
                    for (DataCell cell : head) {
                        cells.add(cell.getContent());
                        for (int i = 1; i < cell.getColSpan(); i++) {
                            cells.add("");
                        }
                    }
                    out.println(csv(cells));
                }
                for (DataRow row : record.getRows()) {
                    if (row != null) { // a slot of the rows' array that was left empty
                        out.println(csv(row.getCells()));
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    private static String csv(List<String> cells) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            String cell = cells.get(i);
            if (i > 0) {
                line.append(',');
            }
            String text = cell == null ? "" : cell;
            line.append(text.matches("(?s).*[,\"\\n\\r].*") ? "\"" + text.replace("\"", "\"\"") + "\"" : text);
        }
        return line.toString();
    }

    /** The rows of the first sheet of the workbook file (xls or xlsx, read with POI), each as its cells' text. */
    public List<List<String>> readExcel(java.io.File file) throws BusinessException {
        return readExcelBySheets(file, new int[] {0}).get(0);
    }

    /** The rows of these sheets of the workbook file, sheet by sheet, each row as its cells' text. */
    public List<List<List<String>>> readExcelBySheets(java.io.File file, int[] sheets) throws BusinessException {
        List<List<List<String>>> all = new ArrayList<List<List<String>>>();
        org.apache.poi.ss.usermodel.DataFormatter format = new org.apache.poi.ss.usermodel.DataFormatter();
        try (org.apache.poi.ss.usermodel.Workbook book = org.apache.poi.ss.usermodel.WorkbookFactory.create(file, null, true)) {
          for (int s : sheets) {
            List<List<String>> rows = new ArrayList<List<String>>();
            all.add(rows);
            org.apache.poi.ss.usermodel.Sheet sheet = book.getSheetAt(s);
            for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                org.apache.poi.ss.usermodel.Row row = sheet.getRow(r);
                List<String> cells = new ArrayList<String>();
                for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
                    cells.add(row.getCell(c) == null ? "" : format.formatCellValue(row.getCell(c)));
                }
                rows.add(cells);
            }
          }
        } catch (IOException | RuntimeException e) {
            throw new BusinessException("excel can't be read: " + file, e);
        }
        return all;
    }
}
