/*
 * Serves the Excel report app's pages and file downloads. Page actions pick a view, and those
 * showing a stored definition first confirm the current user may see it. The download actions read
 * JSON request parameters, turn field descriptions into FieldVO lists through ExcelHelper, fill a
 * sheet opened from the shared template workbook and stream it with ReportUtil.downloadExcel,
 * returning null because the response is already written. Managers and APIs are supplied through
 * setters.
 */
package com.rentedex.apps.excelreport.controller;

import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.apps.excelreport.ExcelReportConstants;
import com.rentedex.apps.excelreport.ExcelReportConstants.FieldType;
import com.rentedex.apps.excelreport.manager.ExcelReportManager;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.apps.excelreport.utils.ExcelHelper;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.engine.api.ReportUtil;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FileUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.SetContentType;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.web.servlet.ModelAndView;

public class ExcelReportController extends BaseController {

  private FileManager fileManager;
  private ExcelReportManager excelReportManager;
  private ReportCategoryManager reportCategoryManager;

  private ReportApi reportApi;
  private DesignManager designManager;

  public void setReportApi(ReportApi reportApi) {
    this.reportApi = reportApi;
  }

  public void setDesignManager(DesignManager designManager) {
    this.designManager = designManager;
  }

  public void setExcelReportManager(ExcelReportManager excelReportManager) {
    this.excelReportManager = excelReportManager;
  }

  public void setFileManager(FileManager fileManager) {
    this.fileManager = fileManager;
  }

  public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
    this.reportCategoryManager = reportCategoryManager;
  }

  /**
   * 打开excelreport，管理员显示统计信息，其他用户显示报表分类
   */
  public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
    // Administrators get the admin view with no category tree; everyone else gets the categories
    // visible to them, exposed to the view as fftree.
    if (AppContext.isAdministrator()) {
      return new ModelAndView("apps/excelreport/admin");
    } else {
      List<TreeNode<Long>> categories = reportCategoryManager.findCurrentVReportCategory();
      request.setAttribute("fftree", categories);
      return new ModelAndView("apps/excelreport/index");
    }
  }

  public ModelAndView rename(HttpServletRequest request, HttpServletResponse response) throws Exception {
    return new ModelAndView("apps/excelreport/rename");
  }

  public ModelAndView newExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
    return new ModelAndView("apps/excelreport/newExcel");
  }

  public ModelAndView appendData(HttpServletRequest request, HttpServletResponse response) throws Exception {
    return new ModelAndView("apps/excelreport/appendData");
  }

  public ModelAndView viewExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
    Long excelId = ReqUtil.getLong(request, "id", -1L);
    RptExcelDefinition definition = excelReportManager.get(excelId);
    // A missing id falls back to -1; when no definition is found, or the user is neither an
    // administrator nor its creator, the no-permission page is shown instead.
    if (definition != null && (AppContext.isAdministrator() || definition.getCreateMember().equals(AppContext.currentUserId()))) {
      // The title is HTML-escaped before rendering so any markup in it shows as text.
      definition.setTitle(Strings.toHTML(definition.getTitle()));
      ModelAndView mv = new ModelAndView("apps/excelreport/viewExcel");
      mv.addObject("definition", definition);
      mv.addObject("excelInfo", definition.getExcelInfo());
      mv.addObject("fieldInfos", ExcelHelper.toFields(definition.getExcelInfo()));
      return mv;

    } else {
      return new ModelAndView("apps/filereport/noauth");
    }

  }

  /**
   * 导出
   */
  @SetContentType
  public ModelAndView exportExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
    // The manager writes the file straight into the response, so null is returned to tell Spring
    // MVC no view needs rendering.
    excelReportManager.exportExcel(ParamUtil.getJsonParams(), response);
    return null;
  }

  /**
   * 下载错误数据
   */
  @SetContentType
  @SuppressWarnings("unchecked")
  public ModelAndView downloadErrorData(HttpServletRequest request, HttpServletResponse response) throws Exception {
    // Expects heads (field descriptions), extension of the uploaded file, errorLine (numbers of
    // the failed rows) and fileId of the uploaded source.
    Map<String, Object> params = ParamUtil.getJsonParams();
    List<Map<String, Object>> fieldInfoMap = (List<Map<String, Object>>) params.get("heads");
    List<FieldVO> fieldInfos = ExcelHelper.toHeads(fieldInfoMap);
    String extension = MapUtils.getString(params, "extension", "");
    List<Integer> errorLines = (List<Integer>) MapUtils.getObject(params, "errorLine");
    File file = fileManager.getFile(MapUtils.getLong(params, "fileId", -1L));
    // Stops with nothing written when the stored file exists but was uploaded by someone other
    // than the current user; a null file skips this check.
    if (file != null && !Long.valueOf(AppContext.currentUserId()).equals(fileManager.getV3XFile(MapUtils.getLong(params, "fileId", -1L)).getCreateMember())) {
      return null;
    }
    Workbook errorBook = null;
    Workbook srcbook = null;
    CSVParser csvParser = null;
    try {
      // Registers a per-thread cell style map for the duration of the export; the finally block
      // removes it so it does not carry over to later work on the same thread.
      AppContext.putThreadContext("rptCellStyleCache", new HashMap<String, CellStyle>());
      // Opening the template gives a blank sheet 0, which is renamed to the localized failed-data
      // title.
      errorBook = ExcelHelper.openExcelFile(new File(ExcelReportConstants.xlsTplPath));
      errorBook.setSheetName(0, ResourceUtil.getString("excelreport.label.uploadfaildata"));
      Sheet errorSheet = errorBook.getSheetAt(0);

      // Headers go in row 0 at each field's own sheet column so they line up with the copied data;
      // fields flagged as missing are skipped, leaving their columns empty.
      Row headRow = errorSheet.createRow(0);
      for (FieldVO head : fieldInfos) {
        if (head.isMissField()) {
          continue;
        }
        Cell cell = headRow.createCell(head.getSheetColNum());
        cell.setCellValue(head.getName());
      }

      // Each errorLine value is used directly as a zero-based row index in the source's first
      // sheet, and the i-th entry lands in output row i+1. For errorLine [3, 7], source rows 3 and
      // 7 become rows 1 and 2; a source row that does not exist leaves its output row uncreated.
      if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
        srcbook = ExcelHelper.openExcelFile(file);
        Sheet srcSheet = srcbook.getSheetAt(0);
        for (int i = 0, length = errorLines.size(); i < length; i++) {// 每次循环复制一行错误数据
          Row errorRow = srcSheet.getRow(errorLines.get(i));
          if (errorRow != null) {
            Row contentRow = errorSheet.createRow(i + 1);
            for (FieldVO head : fieldInfos) {
              if (head.isMissField()) {
                continue;
              }
              Cell srcCell = contentRow.createCell(head.getSheetColNum());
              Cell errorCell = errorRow.getCell(head.getSheetColNum());
              if (errorCell != null) {
                ExcelHelper.copyCell(errorBook, errorSheet, head, errorCell, srcCell);
              }
            }
          }
        }
        ReportUtil.downloadExcel(errorBook, ResourceUtil.getString("excelreport.label.uploadfaildata"),
            response);
      } else if ("csv".equalsIgnoreCase(extension)) {
        // Cells whose text does not fit the field's type are marked with this red font.
        CellStyle errorStyle = errorBook.createCellStyle();
        Font font = errorBook.createFont();
        font.setColor(Font.COLOR_RED);
        errorStyle.setFont(font);

        // Only a detected UTF-8 encoding is honoured; any other result is read as GBK.
        String encoding = FileUtil.detectEncoding(new FileInputStream(file));
        if ("UTF-8".equals(encoding)) {
          csvParser = CSVParser.parse(file, Charset.forName(encoding), CSVFormat.DEFAULT);
        } else {
          csvParser = CSVParser.parse(file, Charset.forName("GBK"), CSVFormat.DEFAULT);
        }
        // One forward pass over the records: csvLineIndex counts records read, record 0 is the
        // header and is skipped, and errorLines must be sorted ascending. For errorLine [2, 5],
        // the first entry skips the header and record 1 and writes record 2 to row 1, then the
        // second resumes at record 3 and writes record 5 to row 2. An entry not above the previous
        // one, or past the end, consumes the rest of the file and no later entry is written.
        Iterator<CSVRecord> it = csvParser.iterator();
        int errorNumber;
        int csvLineIndex = 0;
        for (int i = 0, length = errorLines.size(); i < length; i++) {// 每次循环写入一行错误数据，errorLines是已经排好序的
          errorNumber = errorLines.get(i);
          while (it.hasNext()) {
            CSVRecord line = it.next();
            if (csvLineIndex == 0) {
              csvLineIndex++;
              continue;
            }
            if (csvLineIndex != errorNumber) {
              csvLineIndex++;
              continue;
            }

            Row row = errorSheet.createRow(i + 1);// 跳过标题那一行
            for (FieldVO head : fieldInfos) {
              if (head.isMissField()) {
                continue;
              }
              Cell cell = row.createCell(head.getSheetColNum());
              // Columns beyond the end of a short record yield null rather than throwing.
              String thisValue = head.getSheetColNum() < line.size() ? line.get(head.getSheetColNum()) : null;
              if (StringUtils.isNotBlank(thisValue)) {
                // Non-blank values are checked in two steps: the inferred type must equal the
                // field's type, and a number must also pass isAllowNumber; either failure paints
                // the cell red, but the raw text is still written.
                FieldType type = ExcelHelper.getCsvType(thisValue);
                if (!head.getFieldType().equals(type)) {
                  cell.setCellStyle(errorStyle);
                } else {// 类型相同再判断大小是否满足
                  if (head.getFieldType().equals(FieldType.number) && !ExcelHelper.isAllowNumber(Double.parseDouble(thisValue))) {
                    cell.setCellStyle(errorStyle);
                  }
                }
              }

              cell.setCellValue(thisValue);
            }
            csvLineIndex++;
            break;
          }
        }

        ReportUtil.downloadExcel(errorBook, ResourceUtil.getString("excelreport.label.uploadfaildata"),
            response);
      }
    } catch (Exception e) {
      // Any failure is logged and rethrown as BusinessException; the finally block still drops the
      // style cache and closes both workbooks and the parser.
      logger.error(e.getLocalizedMessage(), e);
      throw new BusinessException(e);
    } finally {
      AppContext.removeThreadContext("rptCellStyleCache");
      ExcelHelper.close(srcbook);
      ExcelHelper.close(csvParser);
      ExcelHelper.close(errorBook);
    }
    return null;
  }


  /**
   * 根据excelId下载excelReport模板.
   */
  @SetContentType
  public ModelAndView downloadExcelTpl(HttpServletRequest request, HttpServletResponse response) throws Exception {
    Map<String, Object> params = ParamUtil.getJsonParams();
    // Only the definition's creator may download the template, with no administrator exception;
    // otherwise null is returned and nothing is written.
    Long excelId = ParamUtil.getLong(params, "excelId", -1L);
    RptExcelDefinition definition = excelReportManager.get(excelId);
    if (definition == null || !definition.getCreateMember().equals(AppContext.currentUserId())) {
      return null;
    }
    List<? extends RptExcelDefinition.Field> fieldInfos = ExcelHelper.toFields(definition.getExcelInfo());
    Workbook tplworkbook = null;
    try {
      tplworkbook = ExcelHelper.openExcelFile(new File(ExcelReportConstants.xlsTplPath));
      tplworkbook.setSheetName(0, ResourceUtil.getString("excelreport.label.data"));
      Sheet sheet = tplworkbook.getSheetAt(0);
      Row headRow = sheet.createRow(0);
      Cell cell;
      // One header per field, from column 0 in field order.
      for (int i = 0, length = fieldInfos.size(); i < length; i++) {
        cell = headRow.createCell(i);
        cell.setCellValue(fieldInfos.get(i).getName());
      }
      ReportUtil.downloadExcel(tplworkbook, ResourceUtil.getString("excelreport.label.updatatemplate"),
          response);
    } catch (Exception e) {
      logger.error(e.getLocalizedMessage(), e);
      throw new BusinessException(e);
    } finally {
      ExcelHelper.close(tplworkbook);
    }
    return null;
  }

  /**
   * 展示建模录入的详细表单信息
   */
  @SuppressWarnings("unchecked")
  public ModelAndView viewDetail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    ModelAndView mav = new ModelAndView("apps/excelreport/viewDetail");
    Long designId = ReqUtil.getLong(request, "designId", -1L);
    Long excelId = ReqUtil.getLong(request, "excelId", -1L);
    // Access goes to the definition's creator, or to a user authorised on the report design whose
    // formmainIds list contains this excelId. The list is split on both commas and spaces, so "12,
    // 34" yields 12 and 34 and excelId 34 passes.
    boolean canView = false;
    RptExcelDefinition definition = excelReportManager.get(excelId);
    if (definition != null) {
      if (definition.getCreateMember().equals(AppContext.currentUserId())) {
        canView = true;
      } else if (reportApi.checkAuth(designId, AppContext.currentUserId())
          && ArrayUtils.contains(StringUtils.split(designManager.getReportDesign(designId).getFormmainIds(), ", "), String.valueOf(excelId))) {
        canView = true;
      }
    }
    if (canView) {
      // moduleId selects the single data record to show; if none comes back the page is shown with
      // canView false.
      Long dataId = ReqUtil.getLong(request, "moduleId", -1L);
      List<FieldVO> fields = ExcelHelper.toFields(definition.getExcelInfo());
      Map<String, Object> data = excelReportManager.getExcelDataById(definition, fields, dataId);
      if (data == null) {
        canView = false;
      } else {
        mav.addObject("definition", definition);
        mav.addObject("fieldInfos", JSONUtil.toJSONString(fields));
        Map<String, String> dataMap = new LinkedHashMap<String, String>();
        // Values are formatted per field type in field order, keyed by column name: dates as
        // yyyy-MM-dd, datetimes as yyyy-MM-dd HH:mm, numbers and text via toString, and null
        // values as an empty string.
        for (RptExcelDefinition.Field info : fields) {
          Object d = data.get(info.colName());
          String finalData = "";
          if (d != null) {
            switch (info.getFieldType()) {
              case date:
                finalData = Datetimes.formatNoTimeZone((Date) d, "yyyy-MM-dd");
                break;
              case datetime:
                finalData = Datetimes.formatNoTimeZone((Date) d, "yyyy-MM-dd HH:mm");
                break;
              case number:
                finalData = d.toString();
                break;
              case text:
                finalData = d.toString();
                break;
            }
          }
          dataMap.put(info.colName(), finalData);
        }
        mav.addObject("data", JSONUtil.toJSONString(dataMap));
      }
    }
    // canView is always set, so the page can show a no-access state instead of data.
    mav.addObject("canView", canView);
    return mav;
  }
}
