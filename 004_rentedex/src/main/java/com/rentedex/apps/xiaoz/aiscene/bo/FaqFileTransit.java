/*
 * Turns an uploaded FAQ spreadsheet into a tab-separated training text file and groups its
 * questions by category name. It also checks such a spreadsheet against size and content limits,
 * and writes an FaqSet to a text file in a similar format. Both spreadsheet paths read only the
 * first sheet through readExcel. They find the first content row by the cell comment "faq" in
 * column 0 via getQaContentRowNum, and read columns 1 to 5 of each row through getCellFormatValue:
 * category name, questions, answer, link text and knowledge-base file names. checkFaqExcelFormat
 * applies its limits to the same column layout that excelTrainText4Faq extracts. All output goes
 * through writeToFile, which appends, into the directory Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP,
 * created when the class loads.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aiscene.vo.KbFileVo;
import com.rentedex.apps.xiaoz.aiscene.vo.TipsSetVo;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq.Faq;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.faq.FaqSet;
import com.rentedex.apps.xiaoz.common.Constants;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static members; the fields are constants and a logger, so calls share no mutable
 * state and each method works from its arguments and the fixed temp directory.
 */
public class FaqFileTransit {
    /**
     * 在FAQ问句clarfiy_questions中的分隔符号
     */
    private static final String QA_COLLECTION_SIGN = "####||";
    /**
     * 每行问句结束后的回车分隔标志
     */
    private static final String QA_CHANGE_LINE_SIGN = "####n";
    private static final Log log = LogFactory.getLog(FaqFileTransit.class);
    /**
     * 初始化FAQ文件缓存目录
     */
    static {
        //初始化FAQ缓存目录
        createFaqTextTempFileDir();
    }

    /**
     * 从用户上传的FAQexcel文件中提取问答写入txt文件，返回txt文件对象
     */
    public static Map<String, Object> excelTrainText4Faq(File excelFile, String excelFileFileId, String fileType, List<KbFileVo> kbFileList) throws IOException {
        // Returns a map with "file", the written text File named after excelFileFileId, and
        // "tipsSet", one TipsSetVo per distinct category name. Rows before the marker row are
        // skipped. A null workbook, for example from an unsupported fileType, appends no records.
        // kbFileList must be non-null; it is indexed by file name so column 5 can look up each
        // name.
        Map<String, KbFileVo> kbFileMap = getKbFileMapByKbFileName(kbFileList);
        Workbook wb = null;
        Sheet sheet = null;
        Row row = null;
        String cellData = null;
        String excelPath = excelFile.getAbsolutePath();
        //创建临时文件夹和临时文件
        File tempDir = new File(Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP);
        if (null == tempDir || !tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Because writeToFile appends, running this twice with the same excelFileFileId adds the
        // records again after the earlier ones.
        String textFilePath = Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP + File.separator + excelFileFileId + ".txt";
        File textFile = new File(textFilePath);
        wb = readExcel(excelPath, fileType);
        StringBuilder textSb = new StringBuilder();
        //FAQ类型名称和问答内容的Map，问答内容记录在Vo中
        Map<String, TipsSetVo> tipsSetMapTemp = new HashMap<>();
        // Points at the question list of the category read from column 1 of the current row, and
        // case 2 adds to whatever list it points at. If a row's column 1 is empty, the list chosen
        // by an earlier row is kept; before any category has been read, it is a list that is not
        // held in the map.
        List<String> tipsTemp = new ArrayList<>();
        if (wb != null) {
            //从第一张表获取模板内容
            sheet = wb.getSheetAt(0);
            //获取最大行数
            int allRowNum = sheet.getLastRowNum() + 1;
            //获取问答起始行
            int qaContentRowNum = getQaContentRowNum(sheet, allRowNum);
            // Starts at the marker row itself, so that row is read as the first record. Example:
            // comment "faq" on row index 3 with getLastRowNum 9 gives rows 3 to 9, seven rows.
            for (int i = qaContentRowNum; i < allRowNum; i++) {
                row = sheet.getRow(i);
                if (row != null) {
                    // getLastCellNum is one past the last cell index and is -1 for a row with no
                    // cells, so the inner loop then does nothing; column 0 is never read as data.
                    int colnum = row.getLastCellNum();
                    boolean aTextEmpty = false;
                    for (int j = 1; j < colnum; j++) {
                        // getCellFormatValue never returns null, so cellData is "" for missing or
                        // blank cells, and a date formula cell becomes its Date text.
                        cellData = String.valueOf(getCellFormatValue(row.getCell(j)));
                        // Leaving the loop at an empty question drops the rest of the row,
                        // including its answer and file columns. Column 1 appends nothing to the
                        // text, so no partial record is written.
                        if ((null == cellData || "".equals(cellData)) && j == 2) {
                            //问句为空，代表机器人不识别问题，跳过这轮
                            break;
                        }
                        // Column 5 is entered even when empty so that every record gets its "\r\n"
                        // line end; this happens only if the row's last cell is at column 5 or
                        // beyond.
                        if ((null != cellData && !"".equals(cellData)) || j == 5) {
                            switch (j) {
                                case 1:
                                    if (null != cellData) {
                                        //去除名称中的回车和 Tab 符号
                                        cellData = cellData.replaceAll("[\t\n\r]", "");
                                    }
                                    // Example: "Billing\n" and "Billing" both become the key
                                    // "Billing" after the strip above, so they share one group.
                                    if (!tipsSetMapTemp.containsKey(cellData)) {
                                        //如果意图包集合不存在的时候新建
                                        TipsSetVo oneNewTipsSet = new TipsSetVo();
                                        oneNewTipsSet.setTipsSetName(cellData);
                                        tipsSetMapTemp.put(cellData, oneNewTipsSet);
                                        tipsTemp = new ArrayList<>();
                                        oneNewTipsSet.setTips(tipsTemp);
                                    } else {
                                        //意图包集合已经存在换成在Vo集合中
                                        TipsSetVo oneOldTipsSet = tipsSetMapTemp.get(cellData);
                                        List<String> oldTips = oneOldTipsSet.getTips();
                                        tipsTemp = oldTips;
                                    }
                                    break;
                                case 2:
                                    // The one-element fallback keeps qTextArr[0] valid when the
                                    // cell splits to nothing.
                                    String[] qTextArr = new String[]{""};
                                    if (null != cellData) {
                                        //问句首位是回车时去掉
                                        if (cellData.startsWith("\n")) {
                                            cellData = cellData.substring((cellData.indexOf("\n")) + 1);
                                        }
                                        // String.split drops trailing empty strings, so a cell of
                                        // only newlines splits to length 0, which the next check
                                        // turns back into one empty string.
                                        qTextArr = cellData.split("\n");
                                        if (qTextArr.length == 0) {
                                            qTextArr = new String[]{""};
                                        }
                                    }
                                    // Trace: "Q1\n\nQ2" splits to ["Q1","","Q2"]. Q1 is written
                                    // first, the empty middle line is skipped below, and the
                                    // result is "Q1####||Q2" followed by a tab.
                                    textSb.append(qTextArr[0]);
                                    // Only the first question line is stored in the category's
                                    // tips, with "|" replaced; the text file keeps that line
                                    // unchanged.
                                    String aText = replaceOrSymbol(qTextArr[0]);
                                    //向意图包中存放问句（保存无特殊字符问句）
                                    tipsTemp.add(aText);
                                    if (qTextArr.length > 0) {
                                        for (int qIndex = 1; qIndex < qTextArr.length; qIndex++) {
                                            String oneQ = qTextArr[qIndex];
                                            if (!"".equals(oneQ)) {
                                                textSb.append(QA_COLLECTION_SIGN).append(qTextArr[qIndex]);
                                            }
                                        }
                                    }
                                    textSb.append("\t");
                                    break;
                                case 3:
                                    String[] aTextArr = new String[]{""};
                                    if (null != cellData) {
                                        if (cellData.startsWith("\n")) {
                                            cellData = cellData.substring((cellData.indexOf("\n")) + 1);
                                        }
                                        // Unlike questions, empty answer lines are kept: "A\n\nB"
                                        // becomes "A####n####nB".
                                        aTextArr = cellData.split("\n");
                                        if (aTextArr.length == 0) {
                                            aTextArr = new String[]{""};
                                        }
                                    }
                                    // The answer follows the tab directly, and column 4's link
                                    // text is appended right after it with no separator between
                                    // them.
                                    textSb.append(aTextArr[0]);
                                    if (aTextArr.length > 0) {
                                        for (int aIndex = 1; aIndex < aTextArr.length; aIndex++) {
                                            textSb.append(QA_CHANGE_LINE_SIGN).append(aTextArr[aIndex]);
                                        }
                                    }
                                    break;
                                case 4:
                                    String[] linkTextArr = new String[]{""};
                                    if (null != cellData) {
                                        //去除链接描述中的中文括号
                                        cellData = cellData.replaceAll("【|】", "");
                                        linkTextArr = cellData.split("\n");
                                        if (linkTextArr.length == 0) {
                                            linkTextArr = new String[]{""};
                                        }
                                    }
                                    textSb.append(linkTextArr[0]);
                                    if (linkTextArr.length > 0) {
                                        for (int linkIndex = 1; linkIndex < linkTextArr.length; linkIndex++) {
                                            textSb.append(QA_CHANGE_LINE_SIGN).append(linkTextArr[linkIndex]);
                                        }
                                    }
                                    break;
                                case 5:
                                    if (null != cellData && !"".equals(cellData)) {
                                        // Runs of four or more whitespace characters and "\n"
                                        // separate file names here. Each known name
                                        // becomes "[name](file:{...})" with size, id, type and
                                        // lastModified, and several files are written back to
                                        // back.
                                        cellData = cellData.replaceAll("\\s{4,}", "\n");
                                        String[] kbFileTextArr = cellData.split("\n");
                                        for (int kbFileIndex = 0; kbFileIndex < kbFileTextArr.length; kbFileIndex++) {
                                            String kbFileName = kbFileTextArr[kbFileIndex];
                                            KbFileVo oneKbFile = kbFileMap.get(kbFileName);
                                            //在文件列表中找到当前的对象
                                            if (null != oneKbFile) {
                                                String fileSize = oneKbFile.getFileSize();
                                                String fileId = oneKbFile.getFileId();
                                                String type = oneKbFile.getType();
                                                String lastModified = oneKbFile.getLastModified();
                                                String kbFileFormatStr = "[" + kbFileName + "](file:{\"filename\":\"" + kbFileName + "\",\"fileSize\":\"" + fileSize + "\",\"fileId\":\"" + fileId + "\",\"type\":\"" + type + "\",\"extData\":{\"lastModified\":\"" + lastModified + "\"}})";
                                                textSb.append(kbFileFormatStr);
                                            }
                                        }
                                    }
                                    textSb.append("\r\n");
                                    break;
                            }
                        } else if (j == 3) {
                            aTextEmpty = true;
                        }
                    }
                }
            }
        }
        //将结果写入临时文件
        writeToFile(textSb.toString(), textFile);
        Map<String, Object> result = new HashMap<>();
        result.put("file", textFile);
        List<TipsSetVo> tipsSetVoList = new ArrayList<>();
        // The tipsSet list follows HashMap iteration order, not the order of the rows.
        for (String key : tipsSetMapTemp.keySet()) {
            tipsSetVoList.add(tipsSetMapTemp.get(key));
        }
        result.put("tipsSet", tipsSetVoList);
        return result;
    }

    /**
     * 检查FAQ问答文件是否合法(问答行数不超过5000)
     */
    public static Map<String, Object> checkFaqExcelFormat(File excelFile, String fileType, String kbsInfo) throws IOException {
        // Returns "formatOK" 1 with an empty "message" when every row passes, or 0 with a
        // localized message for the first problem found, ending the scan at the first failing row.
        // kbsInfo supplies the known file names checked in column 5.
        Map<String, Object> checkResult = new HashMap<>();
        int formatOK = 1;
        String message = "";
        Row row = null;
        String excelPath = excelFile.getAbsolutePath();
        Workbook wb = null;
        try {
            //读取EXCEL获取行数
            wb = readExcel(excelPath, fileType);
            if (null == wb) {
                formatOK = 0;
                message = ResourceUtil.getString("xz.error.errorFormatQaFile", fileType);
            }
        } catch (Exception e) {
            log.error(e);
            formatOK = 0;
            message = ResourceUtil.getString("xz.error.errorFormatQaFile", fileType);
        }
        if (null != wb) {
            Sheet sheet = wb.getSheetAt(0);
            int allRowNum = sheet.getLastRowNum() + 1;
            int qaContentRowNum = getQaContentRowNum(sheet, allRowNum);
            if (-1 == qaContentRowNum) {
                //文件模板中的标识行有问题。直接导致没有查到提取问句的信息
                formatOK = 0;
                message = ResourceUtil.getString("xz.error.qaFileNotSatisfiable");
            } else if (allRowNum - qaContentRowNum > 5000) {
                formatOK = 0;
                message = ResourceUtil.getString("xz.error.qaNumOverSize");
            } else {
                // Keys are the file names parsed from kbsInfo; only the keys are used below.
                Map<String, Object> kbFileNameMap = getKbFileInfoFileNameMapByKbInfos(kbsInfo);
                for (int i = qaContentRowNum; i < allRowNum; i++) {
                    row = sheet.getRow(i);
                    if (null != row) {
                        int colnum = row.getLastCellNum();
                        //问句是否为空,空的代表没有说某个问句识别不了，代表该行无效
                        boolean qEmpty = true;
                        //问句集合是否为空
                        boolean qSetNameEmpty = false;
                        //回答为空的次数
                        int aEmptyNum = 0;
                        // Walks columns left to right, so column 1's emptiness is already known
                        // when column 2 is checked.
                        for (int j = 1; j < colnum; j++) {
                            String cellData = String.valueOf(getCellFormatValue(row.getCell(j)));
                            if ("".equals(cellData)) {
                                if (j == 1) {
                                    qSetNameEmpty = true;
                                }
                                if (!qEmpty) {
                                    if (j > 2) {
                                        aEmptyNum = aEmptyNum + 1;
                                        // Example: with the question present and columns 3, 4 and
                                        // 5 all empty, the count reaches 3 and the row is
                                        // rejected; two empty answer-side columns are allowed.
                                        // Only cells up to getLastCellNum are visited, so missing
                                        // trailing cells are not counted. Messages use i + 1, the
                                        // one-based row number shown in Excel.
                                        if (aEmptyNum > 2) {
                                            //问句不为空，但问句之后为空的列超过两列，说明是无效行
                                            formatOK = 0;
                                            message = ResourceUtil.getString("xz.error.qaNotAContent", i + 1);
                                            checkResult.put("formatOK", formatOK);
                                            checkResult.put("message", message);
                                            return checkResult;
                                        }
                                    }
                                }
                            } else {
                                switch (j) {
                                    case 2:
                                        //当前问题字段不为空重置
                                        qEmpty = false;
                                        if (qSetNameEmpty) {
                                            //问题集合为空
                                            formatOK = 0;
                                            message = ResourceUtil.getString("xz.error.qaTipsSetNameIsEmpty", i + 1);
                                            checkResult.put("formatOK", formatOK);
                                            checkResult.put("message", message);
                                            return checkResult;
                                        }
                                        String[] qTextArr = cellData.split("\n");
                                        // Each question line, split on "\n", may be at most 125
                                        // characters.
                                        for (String q : qTextArr) {
                                            if (q.length() > 125) {
                                                formatOK = 0;
                                                message = ResourceUtil.getString("xz.error.qaQOverSize", i + 1);
                                                checkResult.put("formatOK", formatOK);
                                                checkResult.put("message", message);
                                                return checkResult;
                                            }
                                        }
                                        break;
                                    case 3:
                                    // Answer and link lines share the limit of 1000 characters per
                                    // line.
                                    case 4:
                                        //当前回答
                                        String[] aTextArr = cellData.split("\n");
                                        for (String a : aTextArr) {
                                            if (a.length() > 1000) {
                                                formatOK = 0;
                                                message = ResourceUtil.getString("xz.error.qaAOverSize", i + 1);
                                                checkResult.put("formatOK", formatOK);
                                                checkResult.put("message", message);
                                                return checkResult;
                                            }
                                        }
                                        break;
                                    case 5:
                                        //将4个及以上的连续空白替换为一个回车，以区分多个文件名称
                                        cellData = cellData.replaceAll("\\s{4,}", "\n");
                                        String[] fileArr = cellData.split("\n");
                                        // More than five entries after splitting fails the row.
                                        // Empty entries from consecutive "\n" count toward this
                                        // limit but are skipped in the name checks below.
                                        if (fileArr.length > 5) {
                                            formatOK = 0;
                                            message = ResourceUtil.getString("xz.error.qaOneAnswerKbFile", i + 1, fileArr.length);
                                            checkResult.put("formatOK", formatOK);
                                            checkResult.put("message", message);
                                            return checkResult;
                                        }
                                        StringBuilder errorFilename = new StringBuilder();
                                        StringBuilder fileNameTooLong = new StringBuilder();
                                        // A name missing from kbFileNameMap goes to the unknown
                                        // list; a known name longer than 50 characters goes to the
                                        // too-long list. Each is wrapped in "<li>" for the
                                        // message.
                                        for (String filename : fileArr) {
                                            if (!"".equals(filename)) {
                                                if (!kbFileNameMap.containsKey(filename)) {
                                                    errorFilename.append("<li>").append(filename).append("</li>");
                                                } else if (filename.length() > 50) {
                                                    fileNameTooLong.append("<li>").append(filename).append("</li>");
                                                }
                                            }
                                        }
                                        // When a row has both kinds of problem, only the too-long
                                        // message is reported.
                                        if (!"".equals(fileNameTooLong.toString())) {
                                            formatOK = 0;
                                            message = ResourceUtil.getString("xz.error.qaKbFileNameTooLong", i + 1, fileNameTooLong.toString());
                                            checkResult.put("formatOK", formatOK);
                                            checkResult.put("message", message);
                                            return checkResult;
                                        }
                                        if (!"".equals(errorFilename.toString())) {
                                            formatOK = 0;
                                            message = ResourceUtil.getString("xz.error.qaKbFileNameError", i + 1, errorFilename.toString());
                                            checkResult.put("formatOK", formatOK);
                                            checkResult.put("message", message);
                                            return checkResult;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
        checkResult.put("formatOK", formatOK);
        checkResult.put("message", message);
        return checkResult;
    }

    /**
     * 定位问答起始行
     */
    private static int getQaContentRowNum(Sheet sheet, int allRowNum) {
        // Returns the index of the first row whose column-0 cell has a comment reading exactly
        // "faq", or -1 if there is none. Rows or cells that are absent are skipped. Callers start
        // reading content at that same index.
        int qaContentRowNum = -1;
        for (int i = 0; i < allRowNum; i++) {
            Row row = sheet.getRow(i);
            if (null != row) {
                Cell cell = row.getCell(0);
                if (null != cell) {
                    Comment comment = cell.getCellComment();
                    if (null != comment) {
                        String commentTips = comment.getString().getString();
                        if (null != commentTips && "faq".equals(commentTips)) {
                            qaContentRowNum = i;
                            return qaContentRowNum;
                        }
                    }
                }


            }
        }
        return qaContentRowNum;
    }

    /**
     * 读取excel
     */
    private static Workbook readExcel(String filePath, String fileType) {
        // fileType must be exactly ".xls" or ".xlsx", including the dot. Any other value, a null
        // path, or a caught I/O error gives null. The stream is closed in finally after the
        // workbook has been built from it.
        Workbook wb = null;
        if (filePath == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            if (".xls".equals(fileType)) {
                wb = new HSSFWorkbook(inputStream);
            } else if (".xlsx".equals(fileType)) {
                wb = new XSSFWorkbook(inputStream);
            }
        } catch (FileNotFoundException e) {
            log.error(e);
        } catch (IOException e) {
            log.error(e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }
        return wb;
    }

    /**
     * 将一段话写入到指定文件
     */
    private static void writeToFile(String text, File tempFile) throws IOException {
        // Opens tempFile in append mode and writes text as UTF-8, so existing content is kept.
        // Errors while writing are logged and not rethrown; only a failure while closing the
        // streams throws IOException.
        BufferedWriter bw = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile, true);
            bw = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
            bw.write(text);
            bw.flush();
        } catch (Exception e) {
            log.error(e);
        } finally {
            //流的关闭
            if (null != bw) {
                bw.close();
            }
            if (null != out) {
                out.close();
            }
        }
    }

    /**
     * 取单元格的值
     */
    private static Object getCellFormatValue(Cell cell) {
        // Returns "" for a null cell and for blank, boolean and error cells. A numeric cell
        // becomes its double text, so 42 gives "42.0", and a date-formatted numeric cell also
        // gives a number. Formula cells use their cached result: string text, a Date when
        // date-formatted, otherwise the number text.
        Object cellValue = null;
        if (cell != null) {
            switch (cell.getCellType()) {
                case NUMERIC: {
                    cellValue = String.valueOf(cell.getNumericCellValue());
                }
                break;
                case STRING:
                    cellValue = cell.getRichStringCellValue().getString();
                    break;
                case FORMULA:
                    //判断当前的cell是否为Date
                    if (cell.getCachedFormulaResultType() == CellType.STRING) {
                        cellValue = cell.getRichStringCellValue().getString();
                    } else if (DateUtil.isCellDateFormatted(cell)) {
                        //如果是Date类型则直接返回Date对象
                        cellValue = cell.getDateCellValue();
                    } else {
                        //如果是纯数字
                        cellValue = String.valueOf(cell.getNumericCellValue());
                    }
                    break;
                default:
                    cellValue = "";
            }
        } else {
            cellValue = "";
        }
        return cellValue;
    }

    /**
     * 根据文件名建立文件对象映射
     */
    private static Map<String, KbFileVo> getKbFileMapByKbFileName(List<KbFileVo> kbFileList) {
        // A later entry with the same file name replaces an earlier one, so the last one wins.
        Map<String, KbFileVo> result = new HashMap<>();
        for (KbFileVo file : kbFileList) {
            String kbFileName = file.getFileName();
            result.put(kbFileName, file);
        }
        return result;
    }

    /**
     * 创建FAQ缓存文件夹
     */
    private static String createFaqTextTempFileDir() {
        //创建存放fAQ facetext 的服务器文件夹
        String dirPath = Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP;
        // Creates the directory and any parents when it is missing; mkdirs is also called when the
        // path exists as a plain file.
        File dir = new File(dirPath);
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * 根据kbInfos获取文件名和对象信息
     */
    private static Map<String, Object> getKbFileInfoFileNameMapByKbInfos(String kbInfos) {
        // Parses kbInfos as comma-separated entries whose second "|"-separated field is the file
        // name. Example: "k1|a.pdf|x,k2|b.doc" gives keys "a.pdf" and "b.doc", each mapped to its
        // whole entry. Each entry needs text after a "|", or index [1] throws; null or empty input
        // gives an empty map.
        Map<String, Object> result = new HashMap<>();
        if (null != kbInfos && !"".equals(kbInfos)) {
            String[] kbsArr = kbInfos.split(",");
            for (int i = 0; i < kbsArr.length; i++) {
                String oneKbInfo = kbsArr[i];
                String kbFileName = oneKbInfo.split("\\|")[1];
                result.put(kbFileName, oneKbInfo);
            }
        }
        return result;
    }

    /**
     * 替换提问文本中的关键字符
     */
    private static String replaceOrSymbol(String text) {
        // In the replacement string, "\\#" is an escaped "#", so every "|" becomes the bracketed
        // pair of "#": "a|b" gives "a【##】b".
        if (text.indexOf("|") != -1) {
            text = text.replaceAll("\\|", "【#\\#】");
        }
        return text;
    }

    /**
     * Writes one record per Faq: the questions joined by QA_COLLECTION_SIGN, a tab, the answers
     * joined the same way, then "\r\n". The file is named after faqSet.getIntentName(). Returns
     * null without touching disk when the list is null or empty. Each Faq's question and answer
     * lists must be non-null.
     */
    public static File getFaqTextTempFileByFaqSet(FaqSet faqSet) throws IOException {
        File textFile = null;
        List<Faq> faqList = faqSet.getFaqList();
        if (null != faqList && !faqList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Faq faq : faqList) {
                List<String> faqQuestions = faq.getFaqQuestions();
                List<String> faqAnswers = faq.getFaqAnswers();
                // Example: questions ["Q1","Q2"] and answers ["A"] give "Q1####||Q2\tA\r\n".
                for (int i = 0; i < faqQuestions.size(); i++) {
                    sb.append(faqQuestions.get(i));
                    if (i < faqQuestions.size() - 1) {
                        sb.append(QA_COLLECTION_SIGN);
                    }
                }
                sb.append("\t");
                for (int i = 0; i < faqAnswers.size(); i++) {
                    sb.append(faqAnswers.get(i));
                    if (i < faqAnswers.size() - 1) {
                        sb.append(QA_COLLECTION_SIGN);
                    }
                }
                sb.append("\r\n");
            }
            //创建临时文件夹和临时文件
            File tempDir = new File(Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            String textFilePath = Constants.TEMP_FILE_PATH.FAQ_TEXT_TEMP + File.separator + faqSet.getIntentName() + ".txt";
            textFile = new File(textFilePath);
            // Appends, so an existing file with the same intent name keeps its earlier records
            // ahead of these.
            writeToFile(sb.toString(), textFile);
        }
        return textFile;
    }
}
