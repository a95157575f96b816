/*
 * Builds .xls reports with Apache POI. Header methods create a sheet with a title merged over rows
 * 0–2 and headings on row 3, or on rows 3–4 when each period has sub-columns; the matching body
 * methods then fill rows below in the first sheet. Body values come from reflective getters named
 * "get" plus a key, and in per-period layouts each getter returns a comma-separated string indexed
 * by period. Every cell goes through createCell, which shares one style per kind per workbook
 * through a weakly keyed cache. downExcalFile finally streams the workbook to the HTTP response.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.vo.AssetStcInfoVO;
import com.rentedex.ctp.common.web.util.WebUtil;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.Strings;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;

public class ExpXlsUtils {

    /**
     * Per workbook, maps the style kind ("head", "title" or "body") to its cell style index. The
     * weak key lets an entry go once its workbook is no longer referenced, and the style is
     * fetched back from the workbook by index.
     */
    private static final Map<HSSFWorkbook, Map<String, Short>> STYLE_INDEXES = new WeakHashMap<HSSFWorkbook, Map<String, Short>>();

    /**
     * Returns null when the workbook has no entry yet or the kind was never cached. The lock
     * guards the shared map across concurrent exports.
     */
    private static HSSFCellStyle cachedStyle(HSSFWorkbook wb, String key) {
        synchronized (STYLE_INDEXES) {
            Map<String, Short> indexes = STYLE_INDEXES.get(wb);
            Short index = indexes == null ? null : indexes.get(key);
            return index == null ? null : wb.getCellStyleAt(index);
        }
    }

    /**
     * Creates the per-workbook map on first use. A later call for the same kind overwrites the
     * stored index.
     */
    private static void cacheStyle(HSSFWorkbook wb, String key, HSSFCellStyle cellstyle) {
        synchronized (STYLE_INDEXES) {
            Map<String, Short> indexes = STYLE_INDEXES.get(wb);
            if (indexes == null) {
                indexes = new HashMap<String, Short>();
                STYLE_INDEXES.put(wb, indexes);
            }
            indexes.put(key, cellstyle.getIndex());
        }
    }

    /**
     * Two-level header: couls[0] and couls[1] span rows 3–4 in columns 0 and 1. Each of forLength
     * periods gets a label on row 3 merged over couls.size() − 2 columns, with couls[2..] beneath
     * on row 4. Example with 5 headings and forLength 3: the periods occupy columns 2–4, 5–7 and
     * 8–10, and the title merge reaches column 3 × 3 + 1 = 10.
     */
    public static void createXls_head_style2(HSSFWorkbook wb, int forLength, List<String> couls, Map<String, Object> params, String titles) {
        //1:按月统计；0:按年统计
        String countType = (String) params.get("countType").toString();
        //创建工作表
        HSSFSheet sheet1 = wb.createSheet("Sheet1");
        // Index 0 assumes the sheet just created is the workbook's first, so the workbook should
        // start empty.
        wb.setSheetName(0, titles);
        //创建表头title
        HSSFRow title = sheet1.createRow(0);
        createCell(wb, title, 0, titles, "title");
        //合并单元
        sheet1.addMergedRegion(new CellRangeAddress(0, 2, 0, (forLength) * (couls.size() - 2) + 1));
        HSSFRow head = sheet1.createRow(3);
        HSSFRow head2 = sheet1.createRow(4);
        createCell(wb, head, 0, couls.get(0), "head");
        sheet1.addMergedRegion(new CellRangeAddress(3, 4, 0, 0));
        createCell(wb, head, 1, couls.get(1), "head");
        sheet1.addMergedRegion(new CellRangeAddress(3, 4, 1, 1));
        int start = 0;
        int end = 0;
        int length = couls.size() - 1;

        for (int i = 0; i < forLength; i++) {
            if (i == 0) {
                start = 1;
                end = length;
            } else {
                // After the first period, start takes the previous end and end moves on by length
                // − 1. Each block is therefore couls.size() − 2 columns wide, with its label at
                // start + 1.
                start = end;
                end = (start + length) - 1;
            }
            String showTime = "";
            // With countType "1", startTime is read as year-month split on "-", and period i adds
            // i months. A sum above 12 carries into the year: month 11 with i = 3 gives 14, so the
            // year grows by (14 − 1) / 12 = 1 and the month becomes 13 % 12 + 1 = 2. Otherwise
            // startTime is a plain year and period i adds i years.
            if (Strings.isNotBlank(countType) && "1".equals(countType)) {
                String statTime = params.get("startTime").toString();
                Integer year = Integer.valueOf(statTime.split("-")[0]);
                Integer Mounth = Integer.valueOf(statTime.split("-")[1]);
                Integer mouhth = Mounth + i;
                if (mouhth > 12) {
                    year = year + (mouhth - 1) / 12;
                    Mounth = (mouhth - 1) % 12 + 1;
                } else {
                    Mounth = mouhth;
                }
                showTime = year + "年" + Mounth + "月";
            } else {
                String statTime = (String) params.get("startTime").toString();
                Integer year = Integer.valueOf(statTime);
                year = year + i;
                showTime = year + "年";
            }
            createCell(wb, head, start + 1, showTime, "head");
            sheet1.addMergedRegion(new CellRangeAddress(3, 3, start + 1, end));
            // j runs from 1 to couls.size() − 2, writing couls[j + 1] at start + j, which fills
            // exactly columns start + 1 to end.
            for (int j = 1; j < couls.size() - 1; j++) {
                createCell(wb, head2, start + j, couls.get(j + 1), "head");
            }

        }
        sheet1.setColumnWidth(0, 6000);
        sheet1.setColumnWidth(1, 6000);
        // With 5 headings and forLength 3, len is 12, so columns 2–11 get width 3000.
        int len = forLength * (couls.size() - 1);
        for (int x = 2; x < len; x++) {
            sheet1.setColumnWidth(x, 3000);
        }
    }


    /**
     * Single-row header: the title is merged over rows 0–2 and columns 0 to culs.size(), then each
     * entry of culs becomes a heading on row 3. The sheet is named "sheet1", not after the title.
     */
    public static void createXls_headOne(HSSFWorkbook wb, List<String> culs, String titles) {
        //创建工作表
        HSSFSheet sheet1 = wb.createSheet("Sheet1");
        wb.setSheetName(0, "sheet1");

        //创建表头title
        HSSFRow title = sheet1.createRow(0);
        createCell(wb, title, 0, titles, "title");

        //合并单元
        sheet1.addMergedRegion(new CellRangeAddress(0, 2, 0, culs.size()));
        //创建表头
        HSSFRow head = sheet1.createRow(3);
        for (int i = 0; i < culs.size(); i++) {
            createCell(wb, head, i, culs.get(i), "head");
            sheet1.setColumnWidth(i, 6000);// 设置列宽
        }
    }

    /**
     * Writes one row per element of datas from row 4, just under createXls_headOne's headings.
     * Each entry of culs is a getter suffix, so "Name" reads getName(), and a missing getter or
     * null value gives an empty cell.
     */
    public static void createXls_bodyOne(HSSFWorkbook wb, List<String> culs, List datas) {
        HSSFSheet sheet = wb.getSheetAt(0);
        if (sheet == null)
            sheet = wb.createSheet("Sheet1");

        for (int i = 0; i < datas.size(); i++) {//循环数据源 生成 excal行
            HSSFRow createRow = sheet.createRow(i + 4);
            Object object = datas.get(i);
            for (int j = 0; j < culs.size(); j++) {
                String cul = culs.get(j);
                String value = getValue(object, "get" + cul);
                createCell(wb, createRow, j, value, "body");
            }
        }
    }

    /**
     * Fills rows from row 5, below createXlsHead_day's two heading rows. Column 0 holds the
     * firstKey value. objKeys[0] is never read, and every other getter must return a
     * comma-separated string with at least forLength items, where item j belongs to period j.
     */
    public static void creatXls_body(HSSFWorkbook wb, int forLength, List datas,
                                     String firstKey, List<String> objKeys) {

        HSSFSheet sheet = wb.getSheetAt(0);
        if (sheet == null) {
            sheet = wb.createSheet("Sheet1");
        }
        int index = 5;
        for (int i = 0; i < datas.size(); i++) {//循环数据源 生成 excal行
            Object object = datas.get(i);
            HSSFRow head = sheet.createRow(index + i);
            createCell(wb, head, 0, getValue(object, "get" + firstKey), "body");
            for (int j = 0; j < forLength; j++) {
                int length = objKeys.size() - 1;
                int start = 0;
                int end = 0;
                if (j == 0) {
                    start = 0;
                    end = length;
                } else {
                    start = j * length;
                    end = ((j * length) + length);
                }
                for (int x = 1; x < objKeys.size(); x++) {
                    // With objKeys of size 4 and forLength 2, period 0 writes columns 1–3 and
                    // period 1 writes columns 4–6. They take the first and second comma-separated
                    // items respectively.
                    createCell(wb, head, start + x, getValue(object, "get" + objKeys.get(x)).split(",")[j], "body");
                }
            }
        }

    }

    /**
     * Two-row header: couls[0] spans rows 3–4 in column 0. Period i gets a label merged from
     * column i × (couls.size() − 1) + 1 to (i + 1) × (couls.size() − 1), with couls[1..] repeated
     * beneath on row 4. With 4 headings and forLength 2, the blocks are columns 1–3 and 4–6.
     */
    public static void createXlsHead_day(HSSFWorkbook wb, int forLength, List<String> couls, Map<String, Object> params, String titles) {

        // Any exception is rethrown unchecked to the caller.
        try {

            //1:按月统计；0:按年统计
            String countType = (String) params.get("countType").toString();
            //创建工作表
            HSSFSheet sheet1 = wb.createSheet("Sheet1");
            wb.setSheetName(0, titles);
            //创建表头title
            HSSFRow title = sheet1.createRow(0);
            createCell(wb, title, 0, titles, "title");

            //合并单元
            sheet1.addMergedRegion(new CellRangeAddress(0, 2, 0, forLength * (couls.size() - 1)));
            HSSFRow head = sheet1.createRow(3);
            HSSFRow head2 = sheet1.createRow(4);
            createCell(wb, head, 0, couls.get(0), "head");
            sheet1.addMergedRegion(new CellRangeAddress(3, 4, 0, 0));

            int length = couls.size() - 1;
            for (int i = 0; i < forLength; i++) {
                int start = 0;
                int end = 0;
                if (i == 0) {
                    start = 0;
                    end = length;
                } else {
                    start = i * length;
                    end = ((i * length) + length);
                }
                String showTime = "";
                // Period labels use the same month carry and year stepping as
                // createXls_head_style2.
                if (Strings.isNotBlank(countType) && "1".equals(countType)) {
                    String statTime = params.get("startTime").toString();
                    Integer year = Integer.valueOf(statTime.split("-")[0]);
                    Integer Mounth = Integer.valueOf(statTime.split("-")[1]);
                    Integer mouhth = Mounth + i;
                    if (mouhth > 12) {
                        year = year + (mouhth - 1) / 12;
                        Mounth = (mouhth - 1) % 12 + 1;
                    } else {
                        Mounth = mouhth;
                    }
                    showTime = year + "年" + Mounth + "月";
                } else {
                    String statTime = (String) params.get("startTime").toString();
                    Integer year = Integer.valueOf(statTime);
                    year = year + i;
                    showTime = year + "年";
                }
                createCell(wb, head, start + 1, showTime, "head");
                sheet1.addMergedRegion(new CellRangeAddress(3, 3, start + 1, end));
                for (int j = 1; j < couls.size(); j++) {
                    createCell(wb, head2, start + j, couls.get(j), "head");
                }

            }
            sheet1.setColumnWidth(0, 6000);
            sheet1.setColumnWidth(1, 6000);
            int len = forLength * (couls.size() - 1);
            // The loop starts at column 1, so only column 0 keeps the 6000 width set above.
            for (int x = 1; x < len; x++) {
                sheet1.setColumnWidth(x, 3000);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static void createXsl_body_style2(HSSFWorkbook wb, int forLength, Map<Long, List<Object>> autoInfoVos, String firstKey, String lastKey, List<String> cols, int startNum) {

        HSSFSheet sheet = wb.getSheetAt(0);
        if (sheet == null) {
            sheet = wb.createSheet("Sheet1");
        }
        // startNum 2 means a two-row header, so data begins at row 5. Any other value starts data
        // at row 4.
        startNum = startNum == 2 ? 5 : 4;
        Set<Long> keySet = autoInfoVos.keySet();
        Iterator<Long> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            // Each map entry is one group, written in the map's iteration order. Column 0 holds
            // the group's firstKey value and column 1 each item's lastKey value.
            Long next = iterator.next();
            HSSFRow head = sheet.createRow(startNum);
            List<Object> dataList = autoInfoVos.get(next);
            // A group of several items merges column 0 down its rows: three items starting at row
            // 5 merge rows 5–7, and the next group starts at row 8. A null or empty list writes
            // nothing and does not advance startNum.
            if (dataList != null && dataList.size() > 1) {
                Object object = dataList.get(0);
                createCell(wb, head, 0, getValue(object, "get" + firstKey), "body");
                sheet.addMergedRegion(new CellRangeAddress(startNum, startNum + dataList.size() - 1, 0, 0));
                for (int j = 0; j < dataList.size(); j++) {
                    Object object2 = dataList.get(j);
                    // For j = 0 this finds head, created above, so createRow only runs for the
                    // group's later rows.
                    HSSFRow row = sheet.getRow(startNum + j);
                    if (row == null) {
                        row = sheet.createRow(startNum + j);
                    }
                    createCell(wb, row, 1, getValue(object2, "get" + lastKey), "body");
                    int collIndex = 2;
                    // With periods, every entry of cols is split on commas and item x is written,
                    // giving forLength × cols.size() columns from column 2 in period-major order.
                    // Without periods, cols[0] and cols[1] are skipped and the remaining values
                    // are written whole.
                    if (forLength > 0) {
                        for (int x = 0; x < forLength; x++) {
                            for (int i = 0; i < cols.size(); i++) {
                                createCell(wb, row, collIndex, getValue(object2, "get" + cols.get(i)).split(",")[x], "body");
                                collIndex++;
                            }
                        }
                    } else {
                        for (int i = 2; i < cols.size(); i++) {
                            createCell(wb, row, collIndex, getValue(object2, "get" + cols.get(i)), "body");
                            collIndex++;
                        }
                    }
                }
                startNum += dataList.size();
            } else if (dataList != null && dataList.size() == 1) {
                Object object2 = dataList.get(0);
                createCell(wb, head, 0, getValue(object2, "get" + firstKey), "body");
                HSSFRow row = sheet.getRow(startNum);
                if (row == null) {
                    row = sheet.createRow(startNum);
                }
                createCell(wb, row, 1, getValue(object2, "get" + lastKey), "body");
                int collIndex = 2;

                if (forLength > 0) {
                    for (int x = 0; x < forLength; x++) {
                        for (int i = 0; i < cols.size(); i++) {
                            createCell(wb, row, collIndex, getValue(object2, "get" + cols.get(i)).split(",")[x], "body");
                            collIndex++;
                        }
                    }
                } else {
                    for (int i = 2; i < cols.size(); i++) {
                        createCell(wb, row, collIndex, getValue(object2, "get" + cols.get(i)), "body");
                        collIndex++;
                    }
                }
                startNum += 1;
            }
        }
    }

    /**
     * Same grouped layout for asset statistics, but department and member names are read directly
     * and data begins exactly at startNum. Each entry of cols is a key into the item's count map,
     * and a missing map or key writes "0".
     */
    public static void createXsl_body_style2ByAsset(HSSFWorkbook wb, Map<Long, List<AssetStcInfoVO>> autoInfoVos, List<String> cols, int startNum) {

        HSSFSheet sheet = wb.getSheetAt(0);
        if (sheet == null) {
            sheet = wb.createSheet("Sheet1");
        }

        Set<Long> keySet = autoInfoVos.keySet();
        Iterator<Long> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            HSSFRow head = sheet.createRow(startNum);
            List<AssetStcInfoVO> dataList = autoInfoVos.get(next);
            if (dataList != null && dataList.size() > 1) {
                AssetStcInfoVO object = dataList.get(0);
                createCell(wb, head, 0, object.getDepartMentName(), "body");
                sheet.addMergedRegion(new CellRangeAddress(startNum, startNum + dataList.size() - 1, 0, 0));
                for (int j = 0; j < dataList.size(); j++) {
                    AssetStcInfoVO object2 = dataList.get(j);
                    HSSFRow row = sheet.getRow(startNum + j);
                    if (row == null) {
                        row = sheet.createRow(startNum + j);
                    }
                    createCell(wb, row, 1, object2.getMemberName(), "body");
                    int collIndex = 2;
                    for (int i = 0; i < cols.size(); i++) {
                        Map<String, Object> assetCountMap = object2.getAssetCountMap();
                        if (assetCountMap != null) {
                            Object value = assetCountMap.get(cols.get(i));
                            createCell(wb, row, collIndex, value != null ? value.toString() : "0", "body");
                        } else {
                            createCell(wb, row, collIndex, "0", "body");
                        }
                        collIndex++;
                    }
                }
                startNum += dataList.size();
            } else if (dataList != null && dataList.size() == 1) {
                AssetStcInfoVO object2 = dataList.get(0);
                //设置部门
                createCell(wb, head, 0, object2.getDepartMentName(), "body");
                HSSFRow row = sheet.getRow(startNum);
                if (row == null) {
                    row = sheet.createRow(startNum);
                }
                //设置人员
                createCell(wb, row, 1, object2.getMemberName(), "body");
                int collIndex = 2;
                for (int i = 0; i < cols.size(); i++) {
                    Map<String, Object> assetCountMap = object2.getAssetCountMap();
                    if (assetCountMap != null) {
                        Object value = assetCountMap.get(cols.get(i));
                        createCell(wb, row, collIndex, value != null ? value.toString() : "0", "body");
                    } else {
                        createCell(wb, row, collIndex, "0", "body");
                    }
                    collIndex++;
                }
                startNum += 1;
            }
        }
    }


    /**
     * The first call per workbook and style kind makes the font and style; later calls reuse it.
     * "head" gives 9pt bold centred, "title" gives 16pt
     * bold centred, and anything else gives 12pt, wrapped, with the hidden flag set.
     */
    public static void createCell(HSSFWorkbook wb, HSSFRow row, int col, String val, String style) {
        // Any style other than "head" or "title", null included, shares the "body" entry, so the
        // else branch below defines it.
        String styleKey = "head".equals(style) || "title".equals(style) ? style : "body";
        // Fast path: after the first cell of a kind, later cells reuse its style. This keeps one
        // style and one font per kind in the workbook, however many cells are written.
        HSSFCellStyle cached = cachedStyle(wb, styleKey);
        if (cached != null) {
            HSSFCell cachedCell = row.createCell(col);
            cachedCell.setCellValue(val);
            cachedCell.setCellStyle(cached);
            return;
        }
        //创建字体
        HSSFFont createFont = wb.createFont();
        createFont.setFontName("宋体");
        //创建列
        HSSFCell cell = row.createCell(col);
        //设置值
        cell.setCellValue(val);
        //创建样式
        HSSFCellStyle cellstyle = wb.createCellStyle();
        if ("head".equals(style)) {
            createFont.setFontHeightInPoints((short) 9); // 字号
            createFont.setBold(true); // 加粗
            cellstyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
        } else if ("title".equals(style)) {
            //设置标题粗体
            createFont.setBold(true); // 加粗
            createFont.setFontHeightInPoints((short) 16); // 字号
            cellstyle.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);
        } else {
            createFont.setFontHeightInPoints((short) 12); // 字号
            cellstyle.setHidden(true);
            cellstyle.setWrapText(true);// 换行
        }
        cellstyle.setFont(createFont);
        cellstyle.setVerticalAlignment(org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);
        cell.setCellStyle(cellstyle);
        // Registered only after the cell is styled, so the next call for this kind takes the fast
        // path.
        cacheStyle(wb, styleKey, cellstyle);
    }

    /**
     * Calls the public no-argument method named key on obj and returns its toString(). A missing
     * method, a failed call or a null result all give an empty string, because every exception is
     * swallowed. obj itself must be non-null, since getClass() runs outside the try.
     */
    public static String getValue(Object obj, String key) {
        String returnValue = "";
        Class classType = obj.getClass();
        try {
            Method getMethod = classType.getMethod(key);
            if (getMethod != null) {
                Object value = getMethod.invoke(obj);
                returnValue = value.toString();
            }
        } catch (Exception e) {

        }
        return returnValue;
    }

    /**
     * Sends the workbook as a UTF-8 octet-stream attachment. The rest of the disposition header
     * comes from FileUtil.getDownloadFileName for the current request. Any exception, a write
     * failure included, is swallowed, so the caller gets no signal of it.
     */
    public static void downExcalFile(String fileName, HSSFWorkbook wb, HttpServletResponse response) {
        try {

            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/octet-stream; charset=UTF-8");

            fileName = FileUtil.getDownloadFileName(WebUtil.getRequest(), fileName);
            response.setHeader("Content-disposition", "attachment;" + fileName);
            ServletOutputStream out_ = response.getOutputStream();

            wb.write(out_);
            out_.flush();
            out_.close();
        } catch (Exception e) {

        }
    }
}
