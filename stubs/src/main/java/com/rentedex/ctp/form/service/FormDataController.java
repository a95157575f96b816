// Stand-in for the host form engine's controller of form data pages: the model of a form's record list page (the form,
// its template and kind, the member, the columns and rights the page offers) and of a relation's list. The engine's
// formulas (calculate) and sub-table rows work on the form designer's settings, which are not here: they change
// nothing ("{}").
package com.rentedex.ctp.form.service;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.modules.engin.base.formData.FormDataManager;

public class FormDataController {

    private FormManager formManager;

    public void setFormManager(FormManager formManager) {
        this.formManager = formManager;
    }

    public void setFormCacheManager(FormCacheManager formCacheManager) {
    }

    public void setFormDataManager(FormDataManager formDataManager) {
    }

    public void calculate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.getWriter().write("{}");
    }

    public void addOrDelDataSubBean(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.getWriter().write("{}");
    }

    /** The record list page of the form (formId, formTemplateId). */
    public ModelAndView getFormMasterDataList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        FormBean form = form(request);
        String templateId = request.getParameter("formTemplateId");
        ModelAndView view = new ModelAndView("ctp/form/formData/formMasterDataList");
        view.addObject("formId", form.getId());
        view.addObject("formTemplateId", templateId == null ? null : Long.valueOf(templateId));
        boolean info = form.getFormType() == 3;
        view.addObject("moduleType", (info ? ModuleType.unflowInfo : ModuleType.unflowBasic).getKey());
        view.addObject("formType", form.getFormType());
        view.addObject("currentUserId", AppContext.currentUserId());
        view.addObject("templateName", form.getFormName());
        view.addObject("editAuth", info ? new ArrayList<Object>() : "");
        view.addObject("authList", new ArrayList<Object>());
        view.addObject("searchFields", new ArrayList<Object>());
        view.addObject("showFields", "");
        view.addObject("sortStr", "");
        view.addObject("toFormBean", com.rentedex.ctp.util.json.JSONUtil.toJSONString(form));
        return view;
    }

    /** The list page of the records a form relation offers (formId): how the relation picks is not set here. */
    public ModelAndView colFormRelationList(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        FormBean form = form(request);
        ModelAndView view = new ModelAndView("ctp/form/formData/colFormRelationList");
        view.addObject("relationInitParam", "");
        view.addObject("toFormBean", com.rentedex.ctp.util.json.JSONUtil.toJSONString(form));
        return view;
    }

    private FormBean form(HttpServletRequest request) throws BusinessException {
        String formId = request.getParameter("formId");
        FormBean form = formId == null ? null : formManager.getForm(Long.valueOf(formId));
        if (form == null) {
            throw new BusinessException("The form " + formId + " does not exist");
        }
        return form;
    }
}
