/*
 * Holds the view path strings the template controller hands to ModelAndView, one per page it
 * renders: new, list, detail, choose, form view and save-as, plus a common error page.
 */
package com.rentedex.apps.template.constant;

public class GovTemplatePathConstant {
    public static final String GOV_TEMPLATE_NEW = "apps/gov/govtemplate/systemNewInfoTemplate";
    public static final String GOV_TEMPLATE_LIST = "common/template/templateSysMgr";
    public static final String GOV_TEMPLATE_DETAIL = "apps/gov/govtemplate/templateInfoDetail";
    public static final String GOV_TEMPLATE_CHOOSE = "apps/gov/govtemplate/templateGovChoose";

    public static final String GOV_TEMPLATE_FORM_VIEW = "apps/info/summaryView";
    public static final String GOV_TEMPLATE_SAVEAS = "apps/info/saveAsTemplate";
    public static final String COMMON_NO_ROLE = "apps/common/error";
}
