// Stand-in for the host platform's form engine controller of a form field's data exchange (DEE) task: runs the task
// bound to the field with the DEE engine (com.rentedex.v3x.dee.DEEClient) and holds each row of its result in
// DeeDataManager; fills a form from a held row.
package com.rentedex.ctp.form.dee.design;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.dee.bean.DeeMasterDataBean;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeTask;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.dee.DEEClient;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

public class DeeDataController {

    /** Runs the task of request's formId/fieldName (with contentDataId as its parameter); the model's deeMasterDataIds
     *  are the ids of the rows it gave (comma separated), empty where the field has no task. */
    public ModelAndView selectDeeDeeDataList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        FormBean form = FormService.getForm(Long.valueOf(request.getParameter("formId")));
        FormFieldBean field = form == null ? null : form.getFieldBeanByName(request.getParameter("fieldName"));
        InfoPath_DeeTask task = field == null ? null : field.getDeeTask();
        List<String> ids = new ArrayList<String>();
        if (task != null) {
            Parameters parameters = new Parameters().add("contentDataId", request.getParameter("contentDataId"));
            Document result = new DEEClient().execute(task.getId(), parameters);
            DeeDataManager manager = (DeeDataManager) AppContext.getBean("deeDataManager");
            for (Document.Element table : result.getRootElement().getChildren()) {
                if ("parameters".equals(table.getName())) {
                    continue;
                }
                for (Document.Element row : table.getChildren()) {
                    DeeMasterDataBean bean = new DeeMasterDataBean();
                    bean.setId(UUIDLong.longUUID());
                    for (Document.Element value : row.getChildren()) {
                        bean.getDataValue().put(value.getName(), value.getValue());
                    }
                    manager.putSessioMasterDataBean(bean);
                    ids.add(String.valueOf(bean.getId()));
                }
            }
        }
        ModelAndView view = new ModelAndView("ctp/form/dee/deeDataList");
        view.addObject("deeMasterDataIds", StringUtils.join(ids, ","));
        return view;
    }

    /** Writes the held row of request's masterId as the values to fill into the form (JSON), {} where none is held. */
    public ModelAndView deeDataFill4Form(HttpServletRequest request, HttpServletResponse response) throws Exception {
        DeeMasterDataBean bean = ((DeeDataManager) AppContext.getBean("deeDataManager"))
                .getSessioMasterDataBean(Long.parseLong(request.getParameter("masterId")));
        response.getWriter().write(bean == null ? "{}" : new JSONObject(bean.getDataValue()).toString());
        response.getWriter().flush();
        return null;
    }
}
