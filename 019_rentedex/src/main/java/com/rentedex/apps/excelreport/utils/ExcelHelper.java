/*
 * Turns uploaded spreadsheet (.xls/.xlsx) and CSV files into header field lists and rows keyed by
 * sheet column number, checks each value against its header's field type, and copies cells into an
 * output workbook with mismatched cells restyled. For a spreadsheet, openExcelFile gives the
 * workbook, isSurportExcel screens a sheet, readExcelHead finds the header row, validateHead
 * checks the names, readExcelContentAndType previews rows, and readExcelContent converts rows and
 * lists error and success rows. For CSV, readCsvHeadAndContent plays the header-and-preview role
 * and readCsv the converting one. The preview readers write field types into the shared FieldVO
 * heads, and the converting readers and copyCell then judge values by those types. getCellValue
 * and getCsvType are the common value classifiers.
 */
package com.rentedex.apps.excelreport.utils;

import com.rentedex.apps.excelreport.ExcelReportConstants.FieldType;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static helpers; the shared state is the logger, the compiled patterns, and the
 * per-thread style cache that copyCell reads from the thread context.
 */
public class ExcelHelper {

    private static final Log LOGGER = CtpLogFactory.getLog(ExcelHelper.class);

    /**
     * Matches any name holding at least one of the characters . " / \ : * ? |, and validateHead
     * rejects header names that match.
     */
    public static Pattern nameRegx = Pattern.compile(".*[\\.\\\"\\/\\\\\\:\\*\\?\\|]+.*");

    /**
     * The left side of the result says whether the sheet can be imported, and the right side holds
     * the reason shown to the user, empty on success.
     */
    public static Pair<Boolean, String> isSurportExcel(Sheet sheet) {
        // A sheet with no rows and a sheet with only row 0 both report last row 0, and a sheet
        // whose single used row sits further down has first equal to last, so a header with no
        // data rows is also refused.
        if (sheet.getLastRowNum() == 0 || sheet.getLastRowNum() == sheet.getFirstRowNum()) {// 解析不到值
            return Pair.of(false, ResourceUtil.getString("excelreport.label.fileisempty"));
        }
        if (sheet.getNumMergedRegions() > 0) {//存在单元格合并行
            // POI keeps a merged region's value only in its top-left cell, so the other columns of
            // the region would read as blank in the per-column readers.
            return Pair.of(false, "暂不支持单元格合并，请按格式要求，拆分单元格后再次上传");
        }
        return Pair.of(true, "");
    }

    /**
     * Tries the .xls (HSSF) reader first and, on any exception, the .xlsx (XSSF) reader. When both
     * fail, both causes are logged and a RuntimeException with a localized message is thrown, so a
     * non-null workbook is always returned.
     */
    public static Workbook openExcelFile(File execlFile) {
        Workbook workbook = null;
        Exception e2003 = null;
        Exception e2007 = null;
        try {
            // HSSF throws on an OOXML file because the header signature differs, and that failure
            // is what routes .xlsx input to the second attempt.
            workbook = new HSSFWorkbook(new FileInputStream(execlFile));
        } catch (Exception e) {
            e2003 = e;
        }
        if (workbook == null) {
            try {
                workbook = new XSSFWorkbook(new FileInputStream(execlFile));
            } catch (Exception e) {
                e2007 = e;
            }
        }
        if (workbook == null) {
            if (e2003 != null) {
                LOGGER.error("Excel2003解析异常", e2003);
            }
            if (e2007 != null) {
                LOGGER.error("Excel2007解析异常", e2007);
            }
            String reason = "";
            // When the .xls reader's message mentions an invalid header signature, a hint to
            // re-save the file as a new workbook is added to the error text.
            if (e2003.getLocalizedMessage() != null && e2003.getLocalizedMessage().contains("Invalid header signature")) {
                reason = " 可能是excel文件格式错误，建议另存为一份新的excel再导入！";
            }
            throw new RuntimeException(ResourceUtil.getString("excelreport.label.cannotreadexcel") + reason);
        }
        return workbook;
    }

    /**
     * 返回有效的第一行数据
     */
    public static Pair<Integer, List<FieldVO>> readExcelHead(Sheet sheet) {
        // Walks rows from the first row up to, but not including, the last one, and stops at the
        // first row that yields at least one non-blank cell. Each non-blank cell becomes a FieldVO
        // whose colNum and sheetColNum are both the cell index, so blank cells leave gaps: cells
        // at 0 and 2 give heads with sheetColNum 0 and 2. The row number is returned with the
        // heads, and if no row qualifies the result is lastRowNum with an empty list.
        int nameRowNum = sheet.getFirstRowNum();//获取第一行的行号，所以行号是从0开始的。
        int lastRowNum = sheet.getLastRowNum();//获取最后一行的行号
        List<FieldVO> infos = new ArrayList<>();
        // Because the bound is exclusive, the last row can never be taken as the header row.
        for (; nameRowNum < lastRowNum; nameRowNum++) {
            Row nameRow = sheet.getRow(nameRowNum);//获取行对象
            if (nameRow == null) {
                continue;
            }
            int firstCell = nameRow.getFirstCellNum();//获取第一行内第一个单元格的序号，序号也是从0开始的。
            int lastCell = nameRow.getLastCellNum();//获取改行最后一个单元格的序号
            for (int i = firstCell; i < lastCell; i++) {//循环行内所有单元格，进行文字内容的读取。
                Cell nameCell = nameRow.getCell(i);//获取单元格对象
                Pair<FieldType, ? extends Object> rs = getCellValue(nameCell);//获取单元格内的文字内容
                if (rs != null) {
                    String name = null;
                    // Header cells become display strings: dates and datetimes are formatted by
                    // pattern, text is used as-is, and boolean cells arrive from getCellValue
                    // already as the text "true" or "false".
                    switch (rs.getLeft()) {
                        case date:
                            name = Datetimes.formatNoTimeZone((Date) rs.getRight(), "yyyy-MM-dd");
                            break;
                        case datetime:
                            name = Datetimes.formatNoTimeZone((Date) rs.getRight(), "yyyy-MM-dd HH:mm");
                            break;
                        case number:
                            // Number values from getCellValue are always boxed Doubles, so this
                            // cast holds.
                            Double d = (Double) rs.getRight();
                            //如果是整数类型，取整数部分
                            String intString = String.valueOf(d.intValue());
                            String doubleString = d.toString();
                            if (intString.equals(doubleString.replaceAll("(\\d+)(\\.\\d+)*", "$1"))) {
                                name = intString;
                            } else {
                                name = doubleString;
                            }

                            break;
                        case text:
                            name = String.valueOf(rs.getRight());
                            break;
                        default:
                            name = "";
                            break;
                    }
                    // Blank names are skipped, so an all-blank row adds nothing and the scan moves
                    // on to the next row.
                    if(StringUtils.isNotBlank(name)) {
                    	FieldVO info = new FieldVO(name, i);
                    	info.setSheetColNum(i);
                    	infos.add(info);
                    }
                }
            }
            // The first row that produced any head ends the scan, and nameRowNum keeps that row's
            // index for the return value.
            if (CollectionUtils.isNotEmpty(infos)) {
                break;
            }
        }
        return Pair.of(nameRowNum, infos);
    }

    /**
     * Classifies a cell as a (FieldType, value) pair: numeric cells become a Date typed date or
     * datetime, or a Double typed number; string cells are typed by getCsvType and parsed to
     * match; booleans become text. A null cell returns null, and blank and error cells match no
     * case and also return null, which callers treat as no value. Formula cells are judged by
     * their cached result through getCellType.
     */
    public static Pair<FieldType, ? extends Object> getCellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        Pair<FieldType, ? extends Object> rs = null;

        switch (getCellType(cell)) {
            case NUMERIC:
                try {
                    String dateFormart = cell.getCellStyle().getDataFormatString();
                    short format = cell.getCellStyle().getDataFormat();
                    // These two built-in format indexes are taken as plain dates before any
                    // format-string inspection.
                    if (format == 14 || format == 58) {
                        rs = Pair.of(FieldType.date, cell.getDateCellValue());
                    }
                    else if (DateUtil.isCellDateFormatted(cell)// 处理日期格式、时间格式
                            || (dateFormart.indexOf("mm") > -1//分钟
                            || dateFormart.indexOf("h") > -1//小时
                            || (dateFormart.indexOf("d") > -1 && dateFormart.indexOf("Red") == -1)//天
                            || dateFormart.indexOf("m") > -1//月份
                            || dateFormart.indexOf("y") > -1//年
                    )) {
                        // The format-string test is loose: any "h", "m" or "y", or a "d" in a
                        // string without "Red", counts as date-like. A "General" or "0.00" format
                        // contains none of them and falls through to number. Among date-like
                        // formats, "h" decides datetime, so "yyyy-mm-dd hh:mm" gives datetime and
                        // "yyyy-mm-dd" gives date.
                        if ("yyyy/m/d\\ h:mm;@".equalsIgnoreCase(dateFormart)) {//日期时间格式
                            rs = Pair.of(FieldType.datetime, cell.getDateCellValue());
                        } else if ("m/d/yy".equalsIgnoreCase(dateFormart)) {
                            rs = Pair.of(FieldType.date, cell.getDateCellValue());
                        }
                        else if (dateFormart.indexOf("h") > -1) {
                            rs = Pair.of(FieldType.datetime, cell.getDateCellValue());
                        } else {
                            rs = Pair.of(FieldType.date, cell.getDateCellValue());
                        }
                    }
                    else {
                        rs = Pair.of(FieldType.number, cell.getNumericCellValue());
                    }
                } catch (Exception e) {
                    LOGGER.warn("", e);
                    rs = Pair.of(FieldType.number, cell.getNumericCellValue());
                }
                break;
            case STRING:
                // String cells are re-typed from their content. "123" becomes (number, 123.0), and
                // a string holding only a date, or a date with hours and minutes, becomes a parsed
                // Date. A number above the isAllowNumber bound stays text with its original
                // string.
                FieldType t = getCsvType(cell.getStringCellValue());// 格式化字符串
                // getCsvType returns null only for blank strings, so blank string cells come back
                // typed text with their blank value.
                if (t == null) {
                    t = FieldType.text;
                }
                switch (t) {
                    case date:
                        rs = Pair.of(t, Datetimes.parseNoTimeZone(cell.getStringCellValue(), "yyyy-MM-dd"));
                        break;
                    case datetime:
                        rs = Pair.of(t, Datetimes.parseNoTimeZone(cell.getStringCellValue(), "yyyy-MM-dd HH:mm"));
                        break;
                    case number:
                        double d = Double.parseDouble(cell.getStringCellValue().trim());
                        if (!ExcelHelper.isAllowNumber(d)) {
                            rs = Pair.of(FieldType.text, cell.getStringCellValue());
                        } else {
                            rs = Pair.of(t, d);
                        }
                        break;
                    case text:
                        rs = Pair.of(t, cell.getStringCellValue());
                        break;
                }
                break;
            case BOOLEAN:
                rs = Pair.of(FieldType.text, String.valueOf(cell.getBooleanCellValue()));
                break;
        }
        return rs;
    }

    /**
     * Maps a cell to the type callers should treat it as, putting the cached result type in place
     * of FORMULA, so getCellValue never has to handle formulas. A null cell counts as BLANK.
     */
    public static CellType getCellType(Cell cell) {
        if (cell == null) {
            return CellType.BLANK;
        }
        CellType cellDataType = null;
        switch (cell.getCellType()) {
            case NUMERIC:
                cellDataType = CellType.NUMERIC;
                break;
            case STRING:
                cellDataType = CellType.STRING;
                break;
            case BOOLEAN:
                cellDataType = CellType.BOOLEAN;
                break;
            case BLANK:
                cellDataType = CellType.BLANK;
                break;
            case ERROR:
                cellDataType = CellType.ERROR;
                break;
            case FORMULA:
                cellDataType = cell.getCachedFormulaResultType();
                break;
            default:
                cellDataType = CellType.BLANK;
                break;
        }
        return cellDataType;
    }

    /**
     * Preview reader: returns, for each row after the header, a map from sheetColNum to a display
     * value. Dates become "yyyy-MM-dd", datetimes "yyyy-MM-dd HH:mm", numbers plain strings, and
     * text or booleans stay as they are. A head whose field type is still null takes the type of
     * the first value found in its column. Rows with no values are left out, so list positions do
     * not match row numbers.
     */
    public static List<Map<Integer, Object>> readExcelContentAndType(Sheet sheet, List<FieldVO> heads, int firstRowNumber, int limit) {
        int lastRowNumber = sheet.getLastRowNum();//获取最后一行的行号
        // A limit of -1 means no cap. With header row 0, last row 500 and limit 100, the last row
        // becomes 100, so rows 1 to 100 are read; a span within the limit is left as it is.
        if (limit != -1 && (lastRowNumber - firstRowNumber) > limit) {
            lastRowNumber = firstRowNumber + limit;
        }
        List<Map<Integer, Object>> list = new ArrayList<>();
        for (int j = (firstRowNumber + 1); j <= lastRowNumber; j++) {
            Row row = sheet.getRow(j);
            Map<Integer, Object> data = new HashMap<>();
            if (row == null) {//load 循环跳过
                continue;
            }
            for (FieldVO head : heads) {
            	if(head.isMissField()) {
            		continue;
            	}
                Cell cell = row.getCell(head.getSheetColNum());//cell - getSheetColNum
                Pair<FieldType, ? extends Object> rs = getCellValue(cell);
                if (rs == null) {
                    continue;
                }
                // Only the first non-null value sets the type. A column whose first data cell is
                // "abc" stays text even if every later cell is numeric.
                if (head.getFieldType() == null && rs.getLeft() != null) {
                    head.setFieldType(rs.getLeft());
                }
                if (FieldType.date.equals(rs.getLeft())) {
                    data.put(head.getSheetColNum(), Datetimes.formatNoTimeZone((Date) rs.getRight(), "yyyy-MM-dd"));
                }
                else if (FieldType.datetime.equals(rs.getLeft())) {
                    data.put(head.getSheetColNum(), Datetimes.formatNoTimeZone((Date) rs.getRight(), "yyyy-MM-dd HH:mm"));
                }
                else if (FieldType.number.equals(rs.getLeft())) {
                    // Strips trailing zeros of the fraction, e.g. 100.0 becomes "100" and 12.50
                    // becomes "12.5".
                    data.put(head.getSheetColNum(), new BigDecimal(rs.getRight().toString()).stripTrailingZeros().toPlainString());
                }
                else {
                    data.put(head.getSheetColNum(), rs.getRight());
                }
            }
            // A row whose cells were all missing, null or skipped is left out of the result.
            if (!data.isEmpty()) {
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Reads a CSV file in either UTF-8 or GBK. At most limit records are read, the header record
     * included, so a limit of 101 gives the header plus 100 data rows. The first record becomes
     * the heads; each later record becomes a map from sheetColNum to the raw string for its
     * non-blank values, and empty maps are kept. The result holds "heads" and "content", or is an
     * empty map after an IOException; the parser is closed in finally.
     */
    public static Map<String, List> readCsvHeadAndContent(File file, int limit) {
        CSVParser csv = null;
        try {
            // Any detected encoding other than UTF-8 is read as GBK.
            String encoding = FileUtil.detectEncoding(new FileInputStream(file));
            if ("UTF-8".equals(encoding)) {
                csv = CSVParser.parse(file, Charset.forName(encoding), CSVFormat.DEFAULT);
            } else {
                csv = CSVParser.parse(file, Charset.forName("GBK"), CSVFormat.DEFAULT);
            }
            Iterator<CSVRecord> it = csv.iterator();
            List<FieldVO> heads = new ArrayList<>();
            List<Map<Integer, Object>> content = new ArrayList<>();
            for (int rowIndex = 0; it.hasNext() && rowIndex < limit; rowIndex++) {
                CSVRecord rc = it.next();
                if (rowIndex == 0) {
                    for (int i = 0; i < rc.size(); i++) {
                        String name = rc.get(i);
                        if (i == 0 && "UTF-8".equals(encoding)) {
                            // A UTF-8 byte order mark is read as the char U+FEFF, so the first
                            // header name loses it here.
                            char b = name.isEmpty() ? 0 : name.charAt(0);
                            if (b == '\uFEFF') {
                                name = name.substring(1);
                            }

                            // A BOM in front of an opening quote means the parser does not see the
                            // first field as quoted, so the quotes stay in the value and are
                            // removed here. This happens only for column 0 of a UTF-8 file.
                            if (name.startsWith("\"") && name.endsWith("\"")) {
                                name = name.substring(1, name.length() - 1);
                            }
                        }
                        if(StringUtils.isNotBlank(name)) {
                        	FieldVO head = new FieldVO(name, i);
                        	head.setSheetColNum(i);
                        	heads.add(head);
                        }
                    }
                } else {
                    Map<Integer, Object> c = new HashMap<>();
                    for (FieldVO h : heads) {
                        // A record shorter than a head's column yields null for that head, and the
                        // value is then skipped as blank.
                        String name = h.getSheetColNum() < rc.size() ? rc.get(h.getSheetColNum()) : null;
                        if(StringUtils.isNotBlank(name)) {
                            FieldType t = getCsvType(name);
                            if (t != null) {
                                // Each non-blank value overwrites the head's type, so the last
                                // non-blank value in a column decides it, unlike the Excel
                                // preview, where the first value wins.
                                h.setFieldType(t);
                            }
                            c.put(h.getSheetColNum(), name);
                        }
                        
                    }
                    content.add(c);
                }
            }
            Map<String, List> map = new HashMap<>();
            map.put("heads", heads);
            map.put("content", content);
            return map;
        } catch (IOException e) {
            LOGGER.error("", e);
        } finally {
            close(csv);
        }
        return Collections.emptyMap();
    }

    /**
     * Import reader: converts each data row by its heads' field types, which must already be set
     * by a preview reader or by toHeads. It returns "content", a list of maps from sheetColNum to
     * Date, Double or String; "errorLine", the 0-based sheet row indexes with a mismatch; and
     * "successLine", the rows whose data was kept, which runs in step with content. The first
     * mismatch drops the whole row through continue rows, so part of a row is never kept.
     */
    public static Map<String, List> readExcelContent(Sheet sheet, List<FieldVO> heads, int nameRowNum) {
        int firstRowNumber = nameRowNum;//获取第一行的行号
        int lastRowNumber = sheet.getLastRowNum();//获取最后一行的行号
        Map<String, List> map = new HashMap<>();
        List<Integer> errorLine = new ArrayList<>();
        List<Integer> successLine = new ArrayList<>();
        List<Map<Integer, Object>> list = new ArrayList<>();

        rows:
        for (int j = (firstRowNumber + 1); j <= lastRowNumber; j++) {//遍历每一行
            Row row = sheet.getRow(j);
            Map<Integer, Object> data = new HashMap<>();
            
            if (row == null) {//load 循环跳过
                continue;
            }
            
            for (FieldVO head : heads) {
            	if(head.isMissField()) {
            		continue;
            	}
                Cell cell = row.getCell(head.getSheetColNum());//cell - getSheetColNum
                Pair<FieldType, ? extends Object> rs = getCellValue(cell);

                if (rs == null) {
                    continue;
                }

                // 格式不匹配时记为错误行，并跳过该行其余单元格
                switch (rs.getLeft()) {
                    case datetime:
                    case date:
                        if (FieldType.datetime.equals(head.getFieldType())) {
                            // Formatting and then parsing with the same pattern cuts the value
                            // down: a datetime head keeps hours and minutes but loses seconds, and
                            // a date head loses the time of day.
                            data.put(head.getSheetColNum(),
                                    Datetimes.parseNoTimeZone(Datetimes.format((Date) rs.getRight(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
                        } else if (FieldType.date.equals(head.getFieldType())) {
                            data.put(head.getSheetColNum(),
                                    Datetimes.parseNoTimeZone(Datetimes.format((Date) rs.getRight(), "yyyy-MM-dd"), "yyyy-MM-dd")
                            );
                        } else if (FieldType.text.equals(head.getFieldType()) && FieldType.datetime.equals(rs.getLeft())) {
                            data.put(head.getSheetColNum(), Datetimes.format((Date) rs.getRight(), "yyyy-MM-dd HH:mm"));
                        } else if (FieldType.text.equals(head.getFieldType()) && FieldType.date.equals(rs.getLeft())) {
                            data.put(head.getSheetColNum(), Datetimes.format((Date) rs.getRight(), "yyyy-MM-dd"));
                        } else {
                            errorLine.add(j);
                            continue rows;
                        }
                        break;
                    case number:
                        // A number over the isAllowNumber bound makes the whole row an error, not
                        // just the cell.
                        if (FieldType.number.equals(head.getFieldType())) {
                            Double d = (Double) rs.getRight();
                            if (!isAllowNumber(d)) {
                                errorLine.add(j);
                                continue rows;
                            } else {
                                data.put(head.getSheetColNum(), d);
                            }
                        } 
                        else if (FieldType.text.equals(head.getFieldType())) {
                            Double d = (Double) rs.getRight();
                            String intString = String.valueOf(d.intValue());
                            String doubleString = d.toString();
                            if (intString.equals(doubleString.replaceAll("(\\d+)(\\.\\d+)*", "$1"))) {
                                data.put(head.getSheetColNum(), intString);
                            } else {
                                data.put(head.getSheetColNum(), doubleString);
                            }
                        }
                        else {
                            errorLine.add(j);
                            continue rows;
                        }
                        break;
                    case text:
                        //判断值是否过长
                        if (FieldType.text.equals(head.getFieldType())) {
                            // Text longer than 4000 characters makes the row an error, while blank
                            // text is left out without error.
                            if (rs.getRight().toString().length() > 4000) {
                                errorLine.add(j);
                                continue rows;
                            }
                            else if (StringUtils.isNotBlank(rs.getRight().toString())) {
                                data.put(head.getSheetColNum(), rs.getRight());
                            }
                        }
                        // 文本值按日期或时间格式解析
                        else if (FieldType.datetime.equals(head.getFieldType()) || FieldType.date.equals(head.getFieldType())) {
                            //先判断值是什么类型，然后再填值
                            String v = rs.getRight().toString();
                            // For a date or datetime head, the text is re-typed. A date-with-time
                            // string on a date head keeps only its first ten characters before it
                            // is parsed as yyyy-MM-dd. A plain date string fits either head type.
                            // Any other non-blank text, numbers included, is an error.
                            FieldType fixType = getCsvType(v);//解析后又变成时间类型 再判断字段与判断格式是否一致
                            if (FieldType.datetime.equals(fixType)) {
                                if (FieldType.datetime.equals(head.getFieldType())) {
                                    data.put(head.getSheetColNum(), Datetimes.parseNoTimeZone(v, "yyyy-MM-dd HH:mm"));
                                } else if (FieldType.date.equals(head.getFieldType())) {
                                    data.put(head.getSheetColNum(), Datetimes.parseNoTimeZone(v.substring(0, 10), "yyyy-MM-dd"));
                                }
                            } else if (FieldType.date.equals(fixType)) {
                                data.put(head.getSheetColNum(), Datetimes.parseNoTimeZone(v, "yyyy-MM-dd"));
                            } else if (StringUtils.isNotBlank(v)) {
                                errorLine.add(j);
                                continue rows;
                            }
                        }
                        else if (FieldType.number.equals(head.getFieldType())) {
                            // NumberUtils.isNumber accepts forms such as "-3" or "0.5" that
                            // getCsvType calls text, so text cells holding such values can still
                            // fill a number head.
                            if (NumberUtils.isNumber(rs.getRight().toString())) {
                                Double d = Double.parseDouble(rs.getRight().toString());
                                if (!isAllowNumber(d)) {
                                    errorLine.add(j);
                                    continue rows;
                                } else {
                                    data.put(head.getSheetColNum(), d);
                                }
                            } else if (StringUtils.isNotBlank(rs.getRight().toString())) { //数字处非数字值报错
                                errorLine.add(j);
                                continue rows;
                            }
                        }
                        break;
                    default:
                        // Any value type not handled above marks the row as an error.
                        errorLine.add(j);
                        continue rows;
                }
            }
            // A row whose cells were all missing or blank goes into neither errorLine nor
            // successLine.
            if (!data.isEmpty()) {
                successLine.add(j);
                list.add(data);
            }
        }
        map.put("content", list);
        map.put("errorLine", errorLine);
        map.put("successLine", successLine);
        return map;
    }

    /**
     * Only the data format is copied. The source format string is registered again through the
     * target workbook's DataFormat because format indexes belong to their own workbook. Fonts,
     * borders and fills are not copied.
     */
    private static void copyCellStyle(Workbook wb, CellStyle fromStyle, CellStyle toStyle) {
        String sft = fromStyle.getDataFormatString();
        if (sft != null) {
            DataFormat format = wb.createDataFormat();
            short formatIndex = format.getFormat(sft);
            toStyle.setDataFormat(formatIndex);
        }
    }

    /**
     * Copies the value, data format and comment of srcCell into distCell and flags the cell when
     * its value does not fit head's field type, following the same rules readExcelContent uses.
     * The caller must have put a HashMap under "rptCellStyleCache" in the thread context. Styles
     * in that cache belong to the workbook that created them, so the cache must not be shared
     * between target workbooks.
     */
    public static void copyCell(Workbook wb, Sheet sheet, FieldVO head, Cell srcCell, Cell distCell) {
    	@SuppressWarnings("unchecked")
		HashMap<String, CellStyle> rptCellStyleCache = (HashMap<String, CellStyle>) AppContext.getThreadContext("rptCellStyleCache");
        boolean errorCell = false;

        {//区分单元格类型，分别按其类型设置不同值
            CellType rawCellType = srcCell.getCellType();
            CellType srcCellType = rawCellType;
            // A formula cell is copied as its cached result, so the target holds a value, not a
            // formula.
            if (CellType.FORMULA.equals(rawCellType)) {
                srcCellType = srcCell.getCachedFormulaResultType();
            }
            distCell.setCellType(srcCellType);
            if (CellType.NUMERIC.equals(srcCellType)) {
                if (DateUtil.isCellDateFormatted(srcCell)) {
                    distCell.setCellValue(srcCell.getDateCellValue());
                    // A date-formatted number is an error unless the head is date, datetime or
                    // text. A plain number fits number and text heads as long as it stays within
                    // the isAllowNumber bound.
                    errorCell = !FieldType.date.equals(head.getFieldType()) && !FieldType.datetime.equals(head.getFieldType()) && !FieldType.text.equals(head.getFieldType());
                }
                else {
                    distCell.setCellValue(srcCell.getNumericCellValue());
                    if (FieldType.number.equals(head.getFieldType()) || FieldType.text.equals(head.getFieldType())) {
                        if (!ExcelHelper.isAllowNumber(srcCell.getNumericCellValue())) {
                            errorCell = true;
                        }
                    } else {
                        errorCell = true;
                    }
                }
            }
            else if (CellType.STRING.equals(srcCellType)) {
                distCell.setCellValue(srcCell.getStringCellValue());
                // A string on a date or datetime head must look like a date or datetime to
                // getCsvType. On a number head it must pass NumberUtils.isNumber and the bound. On
                // a text head it must be at most 4000 characters.
                if (FieldType.date.equals(head.getFieldType()) || FieldType.datetime.equals(head.getFieldType())) {
                    // 字段类型为日期或时间时，字符串须能解析为日期或时间格式
                    FieldType fixType = getCsvType(distCell.getStringCellValue());
                    if (!FieldType.date.equals(fixType) && !FieldType.datetime.equals(fixType)) {
                        errorCell = true;
                    }
                } else if (FieldType.number.equals(head.getFieldType())) { //数字处非数字值报错
                    if (!NumberUtils.isNumber(distCell.getStringCellValue())) {
                        errorCell = true;
                    } else if (!ExcelHelper.isAllowNumber(Double.parseDouble(srcCell.getStringCellValue()))) {
                        errorCell = true;
                    }
                } else if (FieldType.text.equals(head.getFieldType())) {
                    if (distCell.getStringCellValue().length() > 4000) {
                        errorCell = true;
                    }
                }
            }
            else if (CellType.BOOLEAN.equals(srcCellType)) {
                distCell.setCellValue(srcCell.getBooleanCellValue());
                // Booleans fit only text heads; error and blank cells are never flagged.
                if (!FieldType.text.equals(head.getFieldType())) {
                    errorCell = true;
                }
            }
            else if (CellType.ERROR.equals(srcCellType)) {
                distCell.setCellErrorValue(srcCell.getErrorCellValue());
            }
            else if(CellType.BLANK.equals(srcCellType)) {
            	
            }
        }

        {//面板单元格样式
            // The cache key is the source format string, with "_error" added for flagged cells,
            // for example "General" and "General_error". Source styles that share a format
            // therefore share one target style, which keeps the number of styles created in the
            // target workbook low.
            String format = srcCell.getCellStyle().getDataFormatString();
            if (errorCell) {
                format += "_error";
            }
            CellStyle style = rptCellStyleCache.get(format);
            if (style == null) {
                CellStyle newstyle = wb.createCellStyle();
                copyCellStyle(wb, srcCell.getCellStyle(), newstyle);
                // Only flagged cells get a new font, with colour index 0x0A. That font sits in the
                // style cached under the "_error" key, so later flagged cells with the same format
                // reuse it.
                if (errorCell) {
                	Font font = wb.createFont(); 
                    font.setColor((short) 0x0A);
                    newstyle.setFont(font);
                }
                distCell.setCellStyle(newstyle);
                rptCellStyleCache.put(format, newstyle);
            }
            else {
                distCell.setCellStyle(style);
            }
        }
        if(srcCell.getCellComment() != null) {
        	distCell.setCellComment(srcCell.getCellComment());
        }
    }

    /**
     * Rebuilds heads from plain maps with the keys name, colNum, fieldType, sheetColNum (default
     * -1), newField and missField (both default false). fieldType must be the exact name of a
     * FieldType constant, or Enum.valueOf throws.
     */
    public static List<FieldVO> toHeads(List<Map<String, Object>> headsMap) {
        List<FieldVO> heads = new ArrayList<>(headsMap.size());
        for (Map<String, Object> map : headsMap) {
            FieldVO info = new FieldVO(MapUtils.getString(map, "name"), MapUtils.getInteger(map, "colNum"));
            info.setFieldType(FieldType.valueOf(MapUtils.getString(map, "fieldType")));
            info.setSheetColNum(MapUtils.getInteger(map, "sheetColNum",-1));
            info.setNewField(MapUtils.getBoolean(map, "newField",false));
            info.setMissField(MapUtils.getBoolean(map, "missField",false));
            heads.add(info);
        }
        return heads;
    }

    /**
     * 按字段类型解析CSV内容，值与字段类型不符的行记为错误行
     */
    public static Map<String, List> readCsv(File file, List<FieldVO> fieldInfos) {
        // Skips the header record, then converts each later record by its heads' types. A
        // non-blank value whose getCsvType result equals the head type is parsed: a date or
        // datetime to a Date, a number to a Double within the bound, and text kept as a string.
        // Any other non-blank value makes the row an error and drops it. Row numbers are record
        // indexes with the header at 0, so the first data record is 1. Any exception is logged,
        // and the lists built up to that point are returned.
        List<Integer> errorLine = new ArrayList<>();
        List<Integer> successLine = new ArrayList<>();
        List<Map<Integer, Object>> list = new ArrayList<>();
        CSVParser csv = null;
        try {
            String encoding = FileUtil.detectEncoding(new FileInputStream(file));
            if ("UTF-8".equals(encoding)) {
                csv = CSVParser.parse(file, Charset.forName(encoding), CSVFormat.DEFAULT);
            } else {
                csv = CSVParser.parse(file, Charset.forName("GBK"), CSVFormat.DEFAULT);
            }
            Iterator<CSVRecord> it = csv.iterator();
            rows:
            for (int rowIndex = 0; it.hasNext(); rowIndex++) {
                CSVRecord rc = it.next();
                if (rowIndex == 0) {
                    continue;
                } else {
                    Map<Integer, Object> c = new HashMap<>();
                    for (FieldVO fieldInfo : fieldInfos) {
                    	if(fieldInfo.isMissField()) {
                    		continue;
                    	}
                        String value = fieldInfo.getSheetColNum() < rc.size() ? rc.get(fieldInfo.getSheetColNum()) : null;
                        if(StringUtils.isBlank(value)) {
                        	continue;
                        }
                        FieldType cscType=getCsvType(value);
                        // Every head that is not skipped needs a non-null field type, because
                        // equals is called on it.
                        if(fieldInfo.getFieldType().equals(cscType)) {
                        	if (FieldType.datetime.equals(fieldInfo.getFieldType())) {
                                c.put(fieldInfo.getSheetColNum(), Datetimes.parseNoTimeZone(value, "yyyy-MM-dd HH:mm"));
                            } else if (FieldType.date.equals(fieldInfo.getFieldType())) {
                                c.put(fieldInfo.getSheetColNum(), Datetimes.parseNoTimeZone(value, "yyyy-MM-dd"));
                            } else if (FieldType.number.equals(fieldInfo.getFieldType())) {
                                double d = Double.parseDouble(value.trim());
                                if (!isAllowNumber(d)) {
                                    errorLine.add(rowIndex);
                                    continue rows;
                                } else {
                                    c.put(fieldInfo.getSheetColNum(), d);
                                }
                            } else {
                                c.put(fieldInfo.getSheetColNum(), value);
                            }
                        } else if(cscType!=null) {
                        	errorLine.add(rowIndex);
                        	continue rows;
                        }
                    }
                    if (!c.isEmpty()) {
                        successLine.add(rowIndex);
                        list.add(c);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        } finally {
            close(csv);
        }

        Map<String, List> map = new HashMap<>();
        map.put("content", list);
        map.put("errorLine", errorLine);
        map.put("successLine", successLine);
        return map;
    }

    /**
     * Rejects only values greater than the literal bound; every smaller value passes, negatives
     * included.
     */
    public static boolean isAllowNumber(double d) {
        if (d > 99999999999999999999d) {
            return false;
        }
        return true;
    }

    /**
     * Matches unsigned decimals with no leading zero: "12" and "12.5" match, while "0", "0.5",
     * "-3" and "1e5" do not and are typed text.
     */
    private static Pattern p_number = Pattern.compile("^[1-9]\\d*(\\.\\d+)?$");
    /**
     * Date shape: four-digit year and one- or two-digit month and day, joined by hyphens. Datetime
     * adds a space and hours:minutes with no seconds. Both are anchored and check digit counts
     * only, not whether a month or day is in range.
     */
    private static Pattern p_date = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}$");
    private static Pattern p_datetime = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}$");

    /**
     * Types a string by shape, testing in order number, date, datetime, then text, and returns
     * null for blank input. Only the number test trims, so " 42 " is a number but a date with a
     * leading space is text. "abc" and "12:30" are both text.
     */
    public static FieldType getCsvType(String name) {
        if(StringUtils.isBlank(name)) {
        	return null;
        }
        if (p_number.matcher(name.trim()).find()) {
            return FieldType.number;
        }
        if (p_date.matcher(name).find()) {
            return FieldType.date;
        }
        if (p_datetime.matcher(name).find()) {
            return FieldType.datetime;
        }
        return FieldType.text;
    }

    @SuppressWarnings("unchecked")
    public static List<FieldVO> toFields(String excelInfo) {
        // Parses a JSON object, reads its "fieldInfo" array, and sets only name, colNum and
        // fieldType on each FieldVO. Any failure is logged, and the fields built so far are
        // returned, which may be an empty list.
        List<FieldVO> info = new ArrayList<>();
        try {
            Map<String, Object> jsonMap = (Map<String, Object>) JSONUtil.parseJSONString(excelInfo, Map.class);
            List<Map<String, Object>> fi = (List<Map<String, Object>>) jsonMap.get("fieldInfo");
            for (Map<String, Object> map : fi) {
                FieldVO ii = new FieldVO(MapUtils.getString(map, "name"), MapUtils.getInteger(map, "colNum"));
                ii.setFieldType(FieldType.valueOf(MapUtils.getString(map, "fieldType")));
                info.add(ii);
            }
        } catch (Exception e) {
            LOGGER.error("", e);
        }
        return info;
    }

    /**
     * Null becomes "". A string longer than length is cut to length-3 characters plus "...", so
     * the result is exactly length characters: a 100-character name cut to 70 keeps 67 characters.
     * When src is longer, length must be at least 3.
     */
    public static String cutString(String src, int length) {
        if (src != null) {
            if (src.length() > length) {
                return src.substring(0, length - 3) + "...";
            } else {
                return src;
            }
        } else {
            return "";
        }
    }

    /**
     * Ignores null and logs any close failure instead of throwing, so it can be called in finally
     * blocks without hiding the first exception.
     */
    public static void close(Closeable close) {
        if (close != null) {
            try {
                close.close();
            } catch (Exception e) {
                LOGGER.error("关闭资源出错", e);
            }
        }
    }

    /**
     * Throws a RuntimeException with a localized message for the first failed rule: an empty list,
     * more heads than limitColumn, or, for each head in turn, a repeated name (exact,
     * case-sensitive), a name longer than 4000 characters (shown cut to 70 characters), or a name
     * with a nameRegx character. For one head, a duplicate is reported before its length or
     * characters.
     */
    public static void validateHead(List<FieldVO> heads, int limitColumn) {
    	if(CollectionUtils.isEmpty(heads)) {
    		 throw new RuntimeException(ResourceUtil.getString("excelreport.label.emptyheader"));
    	}
        if ( heads.size()> limitColumn) {
            throw new RuntimeException(ResourceUtil.getString("excelreport.label.notoverheaderlimit",limitColumn));
        }
        Set<String> headstr = new HashSet<>();

        for (FieldVO headCellInfo : heads) {
            if (headstr.contains(headCellInfo.getName())) {
                throw new RuntimeException(ResourceUtil.getString("excelreport.label.sameheadnameexcel",headCellInfo.getName()));
            }
            headstr.add(headCellInfo.getName());

            if (headCellInfo.getName().length() > 4000) {
                throw new RuntimeException(ResourceUtil.getString("excelreport.label.limit4000",ExcelHelper.cutString(headCellInfo.getName(), 70)));
            }
            if (nameRegx.matcher(headCellInfo.getName()).find()) {
                throw new RuntimeException(ResourceUtil.getString("excelreport.label.specialword",headCellInfo.getName()));
            }
        }
    }
}
