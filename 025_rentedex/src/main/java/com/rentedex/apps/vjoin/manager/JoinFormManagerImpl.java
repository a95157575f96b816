/*
 * Resolves display names for VJoin portal selections through FormApi4Cap3. getFormName dispatches
 * on the section type and parses the id, which for reports and form bindings carries a second part
 * after '|'. It logs any exception and returns null, as it also does for unknown types.
 * getIndicatorName looks up a query's phone view and returns one indicator's title, and unlike
 * getFormName it lets exceptions propagate.
 */
package com.rentedex.apps.vjoin.manager;

import com.rentedex.apps.vjoin.util.PortalSectionUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindAuthBean;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.bean.FormQueryBean4Phone;
import com.rentedex.ctp.form.bean.FormQueryIndicatorBean;
import com.rentedex.ctp.form.formreport.bo.FormReportBean;
import com.rentedex.ctp.form.formreport.po.ReportSave;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import org.apache.commons.logging.Log;

public class JoinFormManagerImpl implements JoinFormManager {
    private static final Log LOGGER = CtpLogFactory.getLog(JoinFormManagerImpl.class);
    private FormApi4Cap3 formApi4Cap3;
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }
    /**
     * 获取选中对象名称
     * @param type
     * @param id
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public String getFormName(String type ,String id) throws BusinessException {
        String name =null;
        try {
            if ("formQuery".equals(type)) {
                FormQueryBean queryBean = formApi4Cap3.getQuery(Long.parseLong(id));
                if (queryBean == null) {// 未取到时转换后再获取
                    queryBean = formApi4Cap3.toFormQueryBean(Long.parseLong(id));
                }
                if (queryBean != null) {
                    name = queryBean.getName();
                }
            } else if ("formStatisticsGrid".equals(type)) {
                // Report ids take the form 'reportId' or 'reportId|label', and when no definition
                // is found the saved report supplies the name. For example, '12|Q1' for a report
                // named Sales gives 'Sales(Q1)'.
                FormReportBean definition = formApi4Cap3.getFormReportBean(Long.valueOf(id.split("\\|")[0]));
                if (definition == null) {// 未取到时从保存的报表获取
                    ReportSave save = formApi4Cap3.getReportSave(Long.valueOf(id.split("\\|")[0]));
                    name = save.getName();
                }else {
                    name = definition.getReportDefinition().getName();
                }

                if (id.split("\\|").length>1) {
                    name += "(" + id.split("\\|")[1] + ")";
                }
            }else if("formStatisticsChart".equals(type)){
                FormReportBean definition = formApi4Cap3.getFormReportBean(Long.valueOf(id.split("\\|")[0]));
                if (definition == null) {// 未取到时从保存的报表获取
                    ReportSave save = formApi4Cap3.getReportSave(Long.valueOf(id.split("\\|")[0]));
                    name = save.getName();
                    // The definition is reloaded from the saved report's report id, so the chart
                    // list below can still be searched.
                    definition = formApi4Cap3.getFormReportBean(save.getReportId());
                }else {
                    name = definition.getReportDefinition().getName();
                }

                // The part after '|' is matched against the chart ids, and the matching chart's
                // name is appended, as in 'Sales(Pie)'.
                if (id.split("\\|").length>1) {
                    for (ChartCfg chartCfg : definition.getReportCfg().getChartCfgList()) {
                        if (String.valueOf(chartCfg.getChartId()).equals(id.split("\\|")[1])) {
                            name += "(" + chartCfg.getName() + ")";
                        }
                    }
                }
            }else if("formBaseInfo".equals(type) || "formManageInfo".equals(type)){
                // Ids take the form 'formId|bindKey'. An id without the second part throws, and
                // the catch turns that into a null name. Disabled forms and unknown bind keys also
                // leave the name null.
                String[] ids = id.split("[|]");
                FormBean formBean = formApi4Cap3.getForm(Long.parseLong(ids[0]));
                if(formApi4Cap3.isEnabled(formBean)){
                    FormBindAuthBean bindAuthBean = formBean.getBind().getFormBindAuthBean(ids[1]);
                    if(bindAuthBean!=null)
                        name = bindAuthBean.getName();
                }
            }else if("unflow".equals(type)){
            	// Names for unflow come from PortalSectionUtil, which receives the id as given.
            	PortalSectionUtil portalSectionUtil = new PortalSectionUtil();
            	name = portalSectionUtil.getUnflowName(id);
            }
        }catch (Exception e){
            // Any failure, including bad number formats, is logged, and the name keeps whatever
            // value was set before it, usually null.
            LOGGER.error(e.getMessage(),e);
        }
        return name;
    }


    /**
     * 获取指标名称
     * @param queryId
     * @param indicatorId
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public String getIndicatorName(String queryId, String indicatorId) throws BusinessException {
        // Parse errors and lookup failures here reach the caller, since nothing is caught.
        FormQueryBean queryBean = formApi4Cap3.getQuery(Long.valueOf(queryId));
        if (queryBean == null) {// 未取到时转换后再获取
            queryBean = formApi4Cap3.toFormQueryBean(Long.parseLong(queryId));
        }
        // Returns null when neither a stored nor a converted query exists, or when the query has
        // no phone view.
        if (queryBean == null || queryBean.getPhoneViewBean() == null) {
            return null;
        }
        FormQueryBean4Phone phoneVeiwBean = queryBean.getPhoneViewBean();
        FormQueryIndicatorBean indicator = phoneVeiwBean.getIndicatorById(Long.valueOf(indicatorId));
        return indicator.getShowTitle();

    }


}
