/*
 * Serves the information lists for reporting and auditing users: reported, draft, pending and done
 * lists, simple query and statistics screens, a combined query page, a summary description and an
 * Excel export. The four list handlers share one path. Each checks a resource code and falls back
 * to a default listType when none is sent. It builds the view name as /apps/ plus the path
 * InfoMainEnum maps that type to, turns condition and textfield into a query map with paging in a
 * FlipInfo, and stores the manager's result as a request attribute. In the export, listType picks
 * both the columns and the per-row cells, so the two must stay in step.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoListManager;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 列表处理器
 */
public class InfoListController extends BaseController {

    /**
     * Writes the assembled DataRecord to the response as an Excel file. It is set through its
     * setter.
     */
    private FileToExcelManager fileToExcelManager;

    /**
     * Supplies each of the four lists and the export rows. It is set through its setter before
     * use.
     */
    private InfoListManager infoListManager;

    /**
     * 已上报信息
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoSend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        final User currentUser = AppContext.getCurrentUser();
        // The reporting resource code is required; without it null is returned and nothing is
        // rendered.
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoReport")) {
            return null;
        }
        // The reported list is the default type, and a listType sent with the request overrides
        // it. The value drives both the view path and the query.
        String listType = Strings.isBlank(request.getParameter("listType")) ? InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.name() : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        // For a mapped path P, the view name is /apps/P.
        ModelAndView modelAndView = new ModelAndView(new StringBuilder("/apps/").append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        // The manager receives listType in the same map as the single search condition.
        param.put("listType", listType);
        // The list goes into a request attribute, not the model, so the view reads it under
        // fflistSend.
        request.setAttribute("fflistSend", this.infoListManager.getInfoSendList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * 草稿列表
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoDraft(HttpServletRequest request, HttpServletResponse response) throws Exception {
        final User currentUser = AppContext.getCurrentUser();
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoReport")) {
            return null;
        }
        // Same flow as listInfoSend, with the draft list as the default type and the result stored
        // under fflistDraft.
        String listType = Strings.isBlank(request.getParameter("listType")) ? InfoMainEnum.InfoV5ListTypeEnum.listInfoDraft.name() : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView(new StringBuilder("/apps/").append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        param.put("listType", listType);
        request.setAttribute("fflistDraft", this.infoListManager.getInfoDraftList(fi, param));
        modelAndView.addObject("listType", listType);
        // Tells the view whether the current user holds the F18_infoCreate resource code.
        modelAndView.addObject("hasInfoNewRole", AppContext.getCurrentUser().hasResourceCode("F18_infoCreate"));
        return modelAndView;
    }

    /**
     * 待审列表
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoPending(HttpServletRequest request, HttpServletResponse response) throws Exception {
        final User currentUser = AppContext.getCurrentUser();
        // The pending and done lists check the audit resource code instead of the reporting one.
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoAudit")) {
            return null;
        }
        // The pending list is the default type, and the result is stored under fflistPending.
        String listType = Strings.isBlank(request.getParameter("listType")) ? InfoMainEnum.InfoV5ListTypeEnum.listInfoPending.name() : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView(new StringBuilder("/apps/").append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        param.put("listType", listType);
        request.setAttribute("fflistPending", this.infoListManager.getInfoPendingList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * 已审列表
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoDone(HttpServletRequest request, HttpServletResponse response) throws Exception {
        final User currentUser = AppContext.getCurrentUser();
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoAudit")) {
            return null;
        }
        // The done list is the default type, and the result is stored under fflistDone.
        String listType = Strings.isBlank(request.getParameter("listType")) ? InfoMainEnum.InfoV5ListTypeEnum.listInfoDone.name() : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView(new StringBuilder("/apps/").append(rightUrl).toString());
        FlipInfo fi = new FlipInfo();
        Map<String, String> param = getWebQueryCondition(fi, request);
        param.put("listType", listType);
        request.setAttribute("fflistDone", this.infoListManager.getInfoDoneList(fi, param));
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * 分栏简单查询界面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only resolves the view, with infoQuery as the default type; no data is loaded here.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "infoQuery" : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView(new StringBuilder("/apps/").append(rightUrl).toString());
        return modelAndView;
    }

    /**
     * 分栏简单统计界面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoStat(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Same as listInfoQuery, with infoStat as the default type.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "infoStat" : request.getParameter("listType");
        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView(new StringBuilder("/apps/").append(rightUrl).toString());
        return modelAndView;
    }

    /**
     * 综合查询
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView combinedQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only the reporting resource code is checked, through AppContext rather than
        // InfoRoleHelper.
        boolean hasAuth = AppContext.hasResourceCode("F18_infoReport");
        if (!hasAuth) {
            return null;
        }
        ModelAndView modelAndView = new ModelAndView("apps/info/common/info_com_query");
        // listType reaches the view exactly as sent, so it may be null.
        String listType = request.getParameter("listType");
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * Builds the summary line for a list: listType picks one of four resource strings, and total
     * is shown as size. An unrecognised listType leaves desc empty. listType must be present,
     * since equals is called on it.
     */
    public ModelAndView infoListDesc(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("apps/info/common/summary_desc");
        String listType = request.getParameter("listType");
        String total = request.getParameter("total");
        String desc = "";
        if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDraft.name())) {
            desc = ResourceUtil.getString("infosend.listInfo.desc.toSend");
        } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.name())) {
            desc = ResourceUtil.getString("infosend.listInfo.desc.sended");
        } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoPending.name())) {
            desc = ResourceUtil.getString("infosend.listInfo.desc.toAudit");
        } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDone.name())) {
            desc = ResourceUtil.getString("infosend.listInfo.desc.audited");
        }
        modelAndView.addObject("desc", desc);
        modelAndView.addObject("size", total);
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * Turns one condition/textfield pair into a one-entry map; for example, condition=subject and
     * textfield=abc give {subject=abc}. If either value is blank, the map stays empty and fi gets
     * no params. The map is returned in both cases so callers can add listType to it.
     */
    private Map<String, String> getWebQueryCondition(FlipInfo fi, HttpServletRequest request) {
        String condition = request.getParameter("condition");
        String textfield = request.getParameter("textfield");
        Map<String, String> query = new HashMap<String, String>();
        if (Strings.isNotBlank(condition) && Strings.isNotBlank(textfield)) {
            query.put(condition, textfield);
            fi.setParams(query);
        }
        return query;
    }

    /**
     * excel导出
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoExport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        final User currentUser = AppContext.getCurrentUser();
        // Access is checked through InfoRoleHelper against the reporting and audit resource codes
        // together.
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, new String[] { "F18_infoReport", "F18_infoAudit" })) {
            return null;
        }

        String listType = request.getParameter("listType");
        String _choose = request.getParameter("condition");
        String _conditionValue = null;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("listType", listType);
        // With no condition, only listType is in the map passed to the manager.
        if (Strings.isNotBlank(_choose)) {
            // comQuery collects the combined-query fields and turns each blank one into an empty
            // string, so every key is present.
            if ("comQuery".equals(_choose)) {
                paramMap.put("subject", Strings.isBlank(request.getParameter("subject")) ? "" : request.getParameter("subject"));
                paramMap.put("reportUnit", Strings.isBlank(request.getParameter("reportUnit")) ? "" : request.getParameter("reportUnit"));
                String fromDate = request.getParameter("fromReportDate");
                String toDate = request.getParameter("toReportDate");
                // The two date ends are joined with # into one value under the reportDate key; for
                // example, from A and to B give A#B.
                if (Strings.isNotBlank(fromDate) || Strings.isNotBlank(toDate)) {
                    String reportDate = new StringBuilder(String.valueOf(fromDate)).append("#").append(toDate).toString();
                    paramMap.put(InfoQueryEumCondition.reportDate.name(), reportDate);
                }
                paramMap.put("subState", Strings.isBlank(request.getParameter("subState")) ? "" : request.getParameter("subState"));
                paramMap.put("reporter", Strings.isBlank(request.getParameter("reporter")) ? "" : request.getParameter("reporter"));
                paramMap.put("condition", _choose);
            } else {
                // For a simple condition, the condition names the request parameter that holds its
                // value; for example, condition=subject reads the subject parameter.
                _conditionValue = request.getParameter(_choose);
                paramMap.put(_choose, _conditionValue);
                paramMap.put("condition", _choose);
            }
        }
        List<InfoSummaryListVO> summaryVOs = this.infoListManager.getInfoListByExport(paramMap);
        DataRecord dr = new DataRecord();
        // Headers are chosen before any row is built, and this call also sets the title and sheet
        // name on dr.
        String[] colNames = getColumnNamesByListType(dr, listType);
        dr.setColumnName(colNames);
        // Report dates are written as yyyy-MM-dd HH:mm text.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // With no rows, dr carries only headers and the file is still written.
        if ((summaryVOs != null) && (summaryVOs.size() > 0)) {
            DataRow[] datarow = new DataRow[summaryVOs.size()];
            for (int i = 0; i < summaryVOs.size(); i++) {
                datarow[i] = new DataRow();
                // The first seven cells always follow colNames 0 to 6: subject, report unit,
                // department, date, reporter, editor and type name.
                datarow[i].addDataCell(summaryVOs.get(i).getSubject(), 1);
                datarow[i].addDataCell(summaryVOs.get(i).getReportUnit(), 1);
                datarow[i].addDataCell(summaryVOs.get(i).getReportDept(), 1);
                if (summaryVOs.get(i).getReportDate() != null) {
                    datarow[i].addDataCell(sd.format(summaryVOs.get(i).getReportDate()), 1);
                } else {
                    // A missing report date gets a fixed error text, so later cells stay under
                    // their own headers.
                    datarow[i].addDataCell("上报日期为空错误！", 1);
                }
                datarow[i].addDataCell(summaryVOs.get(i).getReporter(), 1);
                datarow[i].addDataCell(summaryVOs.get(i).getRsEditor(), 1);
                datarow[i].addDataCell(summaryVOs.get(i).getInfoTypeName(), 1);
                // Draft rows add one state cell, and reported rows add publish name, score and
                // send count to fill positions 7 to 9. Pending and done rows add nothing past the
                // seventh cell.
                if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDraft.name())) {
                    datarow[i].addDataCell(summaryVOs.get(i).getSubStateName(), 1);
                } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.name())) {
                    datarow[i].addDataCell(summaryVOs.get(i).getPublishName(), 1);
                    // Score and send count are converted to text with String.valueOf before being
                    // written.
                    datarow[i].addDataCell(String.valueOf(summaryVOs.get(i).getScored()), 1);
                    datarow[i].addDataCell(String.valueOf(summaryVOs.get(i).getSendCount()), 1);
                } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoPending.name())) {

                } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDone.name())) {

                }
            }
            // All rows are added to dr in one call after the loop.
            dr.addDataRow(datarow);
        }
        // The file is written to the response under the localized list title, and returning null
        // means no view follows.
        fileToExcelManager.save(response, ResourceUtil.getString("infosend.listInfo.listInfo"), new DataRecord[] {
            dr
        });
        return null;
    }

    /**
     * Builds a 10-slot header array in which every list type fills slots 0 to 6, drafts add slot 7
     * and reported lists add slots 7 to 9. It also sets the title and sheet name on dr for the
     * four known list types; any other type gets neither.
     */
    private String[] getColumnNamesByListType(DataRecord dr, String listType) {
        String[] colNames = new String[10];
        colNames[0] = ResourceUtil.getString("cannel.display.column.subject.label");
        // The unit column label depends on system.ProductId: 4 or 2 selects the reportUnit label,
        // and any other value selects unitName.
        Boolean isGroup = "4".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId"))) || "2".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId")));
        if (isGroup) {
            colNames[1] = ResourceUtil.getString("infosend.listInfo.reportUnit");
        } else {
            colNames[1] = ResourceUtil.getString("infosend.listInfo.unitName");
        }
        colNames[2] = ResourceUtil.getString("infosend.listInfo.reportDept");
        colNames[3] = ResourceUtil.getString("infosend.listInfo.reportDate");
        colNames[4] = ResourceUtil.getString("infosend.listInfo.reporter");
        colNames[5] = ResourceUtil.getString("infosend.listInfo.rsEditor");
        colNames[6] = ResourceUtil.getString("infosend.listInfo.infoTypeName");
        if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDraft.name())) {
            colNames[7] = ResourceUtil.getString("infosend.listInfo.subStateName");
            dr.setTitle(ResourceUtil.getString("infosend.listInfo.listDraft"));
            dr.setSheetName(ResourceUtil.getString("infosend.listInfo.listDraft"));
        } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.name())) {
            colNames[7] = ResourceUtil.getString("infosend.listInfo.subStateName");
            colNames[8] = ResourceUtil.getString("infosend.listInfo.lastScored");
            colNames[9] = ResourceUtil.getString("infosend.listInfo.sendCount");
            dr.setTitle(ResourceUtil.getString("infosend.listInfo.listSend"));
            dr.setSheetName(ResourceUtil.getString("infosend.listInfo.listSend"));
        } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoPending.name())) {
            dr.setTitle(ResourceUtil.getString("infosend.listInfo.listPending"));
            dr.setSheetName(ResourceUtil.getString("infosend.listInfo.listPending"));
        } else if (listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDone.name())) {
            dr.setTitle(ResourceUtil.getString("infosend.listInfo.listDone"));
            dr.setSheetName(ResourceUtil.getString("infosend.listInfo.listDone"));
        }
        return colNames;
    }

    public void setInfoListManager(InfoListManager infoListManager) {
        this.infoListManager = infoListManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

}
