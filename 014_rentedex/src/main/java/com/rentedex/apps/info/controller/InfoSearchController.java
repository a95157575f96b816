/*
 * Provides the info query page and an Excel export of the same search. The export gathers criteria
 * from request parameters into a map keyed by InfoQueryEumCondition names and asks
 * infoSearchManager for matching InfoSearchVO rows. It writes those rows as a single sheet through
 * fileToExcelManager. getColumnNamesByListType supplies the ten header labels and also sets the
 * sheet title and name, and the cell order in the export loop must match those headers. Both
 * handlers require the F18_infoQuery resource and return null when it is missing.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoSearchManager;
import com.rentedex.apps.info.vo.InfoSearchVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoSearchController extends BaseController {
    private InfoSearchManager infoSearchManager;
    private FileToExcelManager fileToExcelManager;

    public void setInfoSearchManager(InfoSearchManager infoSearchManager) {
        this.infoSearchManager = infoSearchManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public ModelAndView infoQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = AppContext.getCurrentUser();
        if(!InfoRoleHelper.checkByInfoResourceCode(user, "F18_infoQuery")) return null;

        ModelAndView modelAndView = new ModelAndView("apps/info/view/infoSearch");
        return modelAndView;
    }

    /**
     * 导出EXCEL信息
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView transExportExcelInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = AppContext.getCurrentUser();
        if(!InfoRoleHelper.checkByInfoResourceCode(user, "F18_infoQuery")) return null;

        String categoryId = request.getParameter(InfoQueryEumCondition.categoryId.name());
        String magazineId = request.getParameter(InfoQueryEumCondition.magazineId.name());
        String reportUnitId = request.getParameter(InfoQueryEumCondition.reportUnitId.name());
        String reportDeptId = request.getParameter(InfoQueryEumCondition.reportDeptId.name());
        String subject = request.getParameter(InfoQueryEumCondition.subject.name());
        String fromDate = request.getParameter("fromReportDate");
        String toDate = request.getParameter("toReportDate");
        String magazineNo = request.getParameter(InfoQueryEumCondition.magazineNo.name());
        String fromPublishDate = request.getParameter("fromPublishDate");
        String toPublishDate = request.getParameter("toPublishDate");
        String publishRange = request.getParameter(InfoQueryEumCondition.publishRange.name());

        Map<String, String> query = new HashMap<String, String>();
        // A date range is stored as one value, from and to joined by #, and only when either end
        // is non-blank. For example, X with an empty to gives "X#"; with both ends blank the key
        // is left out.
        if(Strings.isNotBlank(fromDate) || Strings.isNotBlank(toDate)) {
            String reportDate = fromDate + "#" + toDate;
            query.put(InfoQueryEumCondition.reportDate.name(), reportDate);
        }
        if(Strings.isNotBlank(fromPublishDate) || Strings.isNotBlank(toPublishDate)) {
            String publishLastTime = fromPublishDate + "#" + toPublishDate;
            query.put(InfoQueryEumCondition.publishLastTime.name(), publishLastTime);
        }
        // The other criteria are put even when their parameter is absent, so the map can hold null
        // values. condition=exportExcelInfo tags the query as coming from this export.
        query.put(InfoQueryEumCondition.categoryId.name(), categoryId);
        query.put(InfoQueryEumCondition.magazineId.name(), magazineId);
        query.put(InfoQueryEumCondition.reportUnitId.name(), reportUnitId);
        query.put(InfoQueryEumCondition.reportDeptId.name(), reportDeptId);
        query.put(InfoQueryEumCondition.subject.name(), subject);
        query.put(InfoQueryEumCondition.magazineNo.name(), magazineNo);
        query.put(InfoQueryEumCondition.publishRange.name(), publishRange);
        query.put(InfoQueryEumCondition.condition.name(), "exportExcelInfo");


        List<InfoSearchVO> infoSearchVOList = this.infoSearchManager.getInfoSearchVOList(query);
        DataRecord dr = new DataRecord();
        // Must run before rows are added because it also sets the record's title and sheet name.
        // The ten names it returns fix the column order used below.
        String[] colNames = this.getColumnNamesByListType(dr);
        dr.setColumnName(colNames);

        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // With no results no rows are added, yet the file is still produced with headers only.
        if(infoSearchVOList.size() > 0) {
            DataRow[] datarow = new DataRow[infoSearchVOList.size()];
            for (int i = 0; i < infoSearchVOList.size(); i++) {
                datarow[i] = new DataRow();
                // Cells follow the header order: subject, report unit, report department, report
                // date, reporter, the three scores, category and magazine names.
                datarow[i].addDataCell(infoSearchVOList.get(i).getSubject(), 1);
                datarow[i].addDataCell(infoSearchVOList.get(i).getReportUnit(), 1);
                datarow[i].addDataCell(infoSearchVOList.get(i).getReportDept(), 1);
                // A missing report date becomes an empty cell; any other date is formatted as
                // yyyy-MM-dd HH:mm.
                if (infoSearchVOList.get(i).getReportDate() != null) {
                    datarow[i].addDataCell(sd.format(infoSearchVOList.get(i).getReportDate()), 1);
                } else {
                    datarow[i].addDataCell("", 1);
                }

                
                datarow[i].addDataCell(infoSearchVOList.get(i).getReporter(), 1);
                // The scores and category name go through String.valueOf, so a null value shows as
                // the text null rather than an empty cell.
                datarow[i].addDataCell(String.valueOf(infoSearchVOList.get(i).getScoreAutoMatic()), 1);
                datarow[i].addDataCell(String.valueOf(infoSearchVOList.get(i).getScoreManual()), 1);
                datarow[i].addDataCell(String.valueOf(infoSearchVOList.get(i).getScoreTotal()), 1);
                datarow[i].addDataCell(String.valueOf(infoSearchVOList.get(i).getCategoryName()), 1);
                datarow[i].addDataCell(infoSearchVOList.get(i).getMagazineNames(), 1);
            }
            dr.addDataRow(datarow);

        }

        // The workbook is handed to the Excel manager together with the response, so the handler
        // returns null rather than a view. The file name uses the same resource key as the sheet
        // title.
        fileToExcelManager.save(response, ResourceUtil.getString("infosend.listInfo.listInfo"), new DataRecord[]{dr});
        return null;
    }

    private String[] getColumnNamesByListType(DataRecord dr){
        String[] colNames = new String[10];
        colNames[0] = ResourceUtil.getString("cannel.display.column.subject.label");
        // The unit column label depends on system.ProductId: a value of 4 or 2 picks the
        // reportUnit label, and any other value picks the unitName label.
        Boolean isGroup = "4".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId"))) ||
                "2".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId")));
        if(isGroup) {
            colNames[1] = ResourceUtil.getString("infosend.listInfo.reportUnit");
        } else {
            colNames[1] = ResourceUtil.getString("infosend.listInfo.unitName");
        }
        colNames[2] = ResourceUtil.getString("infosend.listInfo.reportDept");
        colNames[3] = ResourceUtil.getString("infosend.listInfo.reportDate");
        colNames[4] = ResourceUtil.getString("infosend.listInfo.reporter");
        colNames[5] = ResourceUtil.getString("infosend.listInfo.score.scoreAutoMatic");
        colNames[6] = ResourceUtil.getString("infosend.listInfo.score.scoreManual");
        colNames[7] = ResourceUtil.getString("infosend.listInfo.score.scoreTotal");
        colNames[8] = ResourceUtil.getString("infosend.listInfo.infoTypeName");
        colNames[9] = ResourceUtil.getString("infosend.label.journal");

        // Title and sheet name are set here as a side effect on the passed record, which is why
        // the caller hands in dr before adding rows.
        dr.setTitle(ResourceUtil.getString("infosend.listInfo.listInfo"));
        dr.setSheetName(ResourceUtil.getString("infosend.listInfo.listInfo"));
        return colNames;
    }
}
