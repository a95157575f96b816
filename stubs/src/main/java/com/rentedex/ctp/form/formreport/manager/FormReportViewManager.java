// Stand-in for the form app's reports (the form engine is the host's): it holds no reports.
package com.rentedex.ctp.form.formreport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.formreport.po.ReportSave;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.ArrayList;
import java.util.List;

public class FormReportViewManager {

    /** The reports of the forms of this kind (Enums.FormType key) that the member may see. */
    public List<ReportDefinition> findReportListByFormType(int formType, Long memberId) throws BusinessException {
        return new ArrayList<ReportDefinition>();
    }

    public List<ReportSave> findReportSaveListByFormType(int formType, Long memberId) throws BusinessException {
        return new ArrayList<ReportSave>();
    }

    /** The report design of this id: none here. */
    public ReportDefinition getReportDefinition(Long reportId) throws BusinessException {
        return null;
    }

    /** The report designs that match the conditions (Memberid, Departmentid, deleteFlag, firstCategory): none here. */
    public List<ReportDefinition> findSimpleFormReportDefinition(java.util.Map<String, Object> params) throws BusinessException {
        return new ArrayList<ReportDefinition>();
    }

    public ReportCfg getReportCfg(Long reportId) throws BusinessException {
        return null;
    }
}
