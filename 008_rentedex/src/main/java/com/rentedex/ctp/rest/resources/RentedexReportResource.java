/*
 * Serves a JSON GET endpoint that bundles what a client needs to open one report template. It
 * loads the template through a manager bean fetched from the application context, copies its id,
 * subject and report file path, turns its stored condition XML into a string map, and adds the
 * caller's user id and four organisation system variables before returning the bundle through the
 * inherited success helper.
 */
package com.rentedex.ctp.rest.resources;

import com.google.common.collect.Maps;
import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.apps.seeyonreport.utils.RentedexReportTemplateUtil;
import com.rentedex.apps.seeyonreport.vo.ReportTemplateLinkParams;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.util.SysVarProvider;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("rentedexReport")
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public class RentedexReportResource extends BaseResource {
	
	// Looks the manager bean up by name on every call, so no instance is held by this resource.
	private RentedexReportTemplateManager rentedexReportTemplateManager(){
		return (RentedexReportTemplateManager)AppContext.getBean("rentedexReportTemplateManager");
	}

	@GET
	@Path("template/{templateId}/linkParams")
	public Response getReportTemplateLinkParams(@PathParam("templateId") Long templateId)
			throws BusinessException{
		RentedexReportTemplateManager rentedexReportTemplateManager = rentedexReportTemplateManager();
		ReportTemplate template = rentedexReportTemplateManager.getReportTemplate(templateId);
		ReportTemplateLinkParams linkParams = new ReportTemplateLinkParams();
		linkParams.setTemplateId(templateId.toString());
		// The user id comes from the current request's context, not the template, so the same
		// template yields different params for each caller.
		linkParams.setUserId(Long.toString(AppContext.currentUserId()));
		linkParams.setTemplateSubject(template.getSubject());
		linkParams.setReportlet(template.getCptFiledir());
		String conditionInfoXML = template.getConditionInfo();
		Map<String, String> conditions = RentedexReportTemplateUtil.convertTemplateCondtions2SQL(conditionInfoXML);
		linkParams.setConditions(conditions);
		
		// Each value is concatenated with an empty string, so a null system variable becomes the
		// text "null" and a number becomes its decimal text.
		Map<String, String> parameters = Maps.newHashMap();
		
		//参数名与数据集中的参数名一致
		parameters.put("org_currentUserId", SysVarProvider.getVar("org_currentUserId") + "");
		parameters.put("org_currentUserDepartmentId", SysVarProvider.getVar("org_currentUserDepartmentId") + "");
		parameters.put("org_currentUserIncludeChildDeputyPostDepartmentId", SysVarProvider.getVar("org_currentUserIncludeChildDeputyPostDepartmentId") + "");
		parameters.put("org_currentUserIncludeChildDeptAndDeputyPostDeptId", SysVarProvider.getVar("org_currentUserIncludeChildDeptAndDeputyPostDeptId") + "");
		
		linkParams.setParameters(parameters);
		
		return this.success(linkParams);
	}
	
}
