// Stand-in for the host form engine's report screen: the report's form on the first page; the grid itself (the report
// engine's query of the form's data) is not here, so the grid page reports that as its error.
package com.rentedex.ctp.form.formreport.controller;

import com.rentedex.ctp.form.formreport.manager.FormAuthManager;
import com.rentedex.ctp.form.formreport.manager.FormReportViewManager;
import com.rentedex.ctp.form.formreport.manager.ReportSaveManager;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.service.FormManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class FormReportViewController {

    private ReportSaveManager reportSaveManager;
    private FormReportViewManager formReportViewManager;
    private FormAuthManager formAuthManager;
    private FormManager formManager;

    /** The report's first page: its form (formBean) and the flow-state condition asked for (stateCon). */
    public ModelAndView goIndexRight(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("ctp/form/formreport/reportIndex");
        ReportDefinition definition = formReportViewManager.getReportDefinition(Long.valueOf(request.getParameter("reportId")));
        if (definition != null) {
            mav.addObject("formBean", formManager.getForm(definition.getFormId()));
        }
        String state = request.getParameter("stateCon");
        mav.addObject("stateCon", state == null ? "" : state);
        return mav;
    }

    /** The grid page: the report engine that queries the form's data is not here, so "error" says so. */
    public ModelAndView showReportGrid(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("ctp/form/formreport/reportGrid");
        mav.addObject("reportId", request.getParameter("reportId"));
        mav.addObject("error", "no report engine to query report " + request.getParameter("reportId"));
        return mav;
    }

    public void setReportSaveManager(ReportSaveManager reportSaveManager) {
        this.reportSaveManager = reportSaveManager;
    }

    public void setFormReportViewManager(FormReportViewManager formReportViewManager) {
        this.formReportViewManager = formReportViewManager;
    }

    public void setFormAuthManager(FormAuthManager formAuthManager) {
        this.formAuthManager = formAuthManager;
    }

    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }
}
