/*
 * Exposes a JSON POST endpoint that writes a seal usage count and time back into one detail row of
 * a form record. It looks up the form by a fixed code through the Cap3 form API, and if that
 * returns null it repeats the same steps through the Cap4 API. Each branch loads the master
 * record, sets the count and time on the matching sub-row, stamps a detail field on the master and
 * saves it. Both API beans are fetched from the application context on first use and cached in
 * fields.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.qunje.constants.Constants;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.bean.FormDataSubBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

/**
 * RealResource
 * 回写用印次数和用印时间到用印申请表
 */
@Path("seal")
@Produces("application/json")
@Consumes("application/json")
public class RealResource extends BaseResource {
	private FormApi4Cap3 formApi4Cap3;
	
	private FormApi4Cap4 formApi4Cap4;
	
	/**
	 * Resolved from the application context on the first call and then reused from the field.
	 */
	public FormApi4Cap3 getFormApi4Cap3() {
        if (formApi4Cap3 == null) {
        	formApi4Cap3 = (FormApi4Cap3)AppContext.getBean("formApi4Cap3");
        }
        return formApi4Cap3;
    }
	
	public FormApi4Cap4 getFormApi4Cap4() {
        if (formApi4Cap4 == null) {
        	formApi4Cap4 = (FormApi4Cap4)AppContext.getBean("formApi4Cap4");
        }
        return formApi4Cap4;
    }
	
	@POST
	@Path("rewrite")
	@Produces("application/json")
	@Consumes("application/json")
	public Response sendInfoPathData(Map<String, Object> param) throws Exception {
		// caseId selects the master record, and sessionId selects the detail row within it.
		Long masterId = ParamUtil.getLong(param, "caseId");
		Long subId = ParamUtil.getLong(param, "sessionId");
		// The count is stored as text, so a sealCount of 3 is written as "3".
		String num = ParamUtil.getInt(param, "sealCount").toString();
		// sealTime is read as epoch milliseconds from any value whose string form parses as a
		// long.
		Date time = new Date(Long.valueOf(param.get("sealTime").toString()).longValue());
		FormBean formBean = getFormApi4Cap3().getFormByFormCode(Constants.FORM_CODE);
		// A null form from the Cap3 API sends the request to the else branch, which retries
		// through Cap4.
		if(null != formBean){
			FormDataMasterBean formDataBean = getFormApi4Cap3().findDataById(masterId, formBean.getId());
			// Only the form's first sub-table is searched for the row.
			List<FormDataSubBean> subList = formDataBean.getSubData(formBean.getSubTableBean().get(0).getTableName());
			for (FormDataSubBean subData : subList) {
				// If no row id matches, neither field is set, but the master is still stamped and
				// saved.
				if (subData.getId().equals(subId)) {
					FormFieldBean field = formBean.getFieldBeanByDisplay(Constants.FIELD_COUNT);
					subData.addFieldValue(field.getName(), num);
					field = formBean.getFieldBeanByDisplay(Constants.FIELD_TIME);
					subData.addFieldValue(field.getName(), time);
					break;
				}
			}
			FormFieldBean field = formBean.getFieldBeanByDisplay(Constants.FIELD_DETAIL);
			// The detail field holds the interface prefix followed by the master record's id.
			formDataBean.addFieldValue(field.getName(), Constants.INTERFACE_DETAIL + formDataBean.getId().toString());
			getFormApi4Cap3().saveOrUpdateFormData(formDataBean, formBean.getId());
		}else{
			com.rentedex.cap4.form.bean.FormBean bean = getFormApi4Cap4().getFormByFormCode(Constants.FORM_CODE);
			// The Cap4 lookup takes a third argument, which is passed as null here.
			com.rentedex.cap4.form.bean.FormDataMasterBean formDataBean = getFormApi4Cap4().findDataById(masterId, bean.getId(),null);
			List<com.rentedex.cap4.form.bean.FormDataSubBean> subList = formDataBean.getSubData(bean.getSubTableBean().get(0).getTableName());
			for (com.rentedex.cap4.form.bean.FormDataSubBean subData : subList) {
				if (subData.getId().equals(subId)) {
					com.rentedex.cap4.form.bean.FormFieldBean field = bean.getFieldBeanByDisplay(Constants.FIELD_COUNT);
					subData.addFieldValue(field.getName(), num);
					field = bean.getFieldBeanByDisplay(Constants.FIELD_TIME);
					subData.addFieldValue(field.getName(), time);
					break;
				}
			}
			com.rentedex.cap4.form.bean.FormFieldBean field = bean.getFieldBeanByDisplay(Constants.FIELD_DETAIL);
			formDataBean.addFieldValue(field.getName(), Constants.INTERFACE_DETAIL + formDataBean.getId().toString());
			// The Cap4 save takes an extra boolean flag, which is passed as true.
			getFormApi4Cap4().saveOrUpdateFormData(formDataBean, bean.getId(),true);
		}
		// Returns the same success body whenever no exception is raised, and failures propagate
		// out of the method.
		return Response.ok("{\"success\":true}").build();
	}
}
