/*
 * Serves a POST endpoint that returns one data record of an Excel-backed report, plus its
 * definition and field list, when the current user may view it. Access is checked first, from the
 * definition's creator or from the report design's authorization and its linked ids. The record is
 * then loaded through the manager using fields parsed from the definition. Each value is turned
 * into a display string keyed by column name, and the response always carries a canView flag.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.excelreport.manager.ExcelReportManager;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.apps.excelreport.utils.ExcelHelper;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.manager.ReportApi;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

@Path(value = "excelreport")
@Consumes({"application/json"})
@Produces({"application/json"})
public class ExcelReportResources extends BaseResource{
	// Beans are looked up from the application context once per resource instance and reused by
	// every request it handles.
	private ExcelReportManager excelReportManager = (ExcelReportManager)AppContext.getBean("excelReportManager");
	private ReportApi reportApi = (ReportApi)AppContext.getBean("reportApi");
	private DesignManager designManager = (DesignManager)AppContext.getBean("designManager");
	
	@POST
	@Path("detail")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
	public Response detail(Map<String, Object> params) throws BusinessException {
		// Absent or unparsable ids fall back to -1 rather than null.
		Long designId = MapUtils.getLong(params, "designId",-1L);
		Long excelId = MapUtils.getLong(params, "excelId",-1L);
		
		boolean canView = false;
		RptExcelDefinition definition = excelReportManager.get(excelId);
		if(definition != null){
			// The creator may always view; anyone else needs authorization on the design and the
			// excel id listed in the design's formmainIds.
			if(definition.getCreateMember().equals(AppContext.currentUserId())){
				canView = true;
			}else{
				// Splitting on comma or space characters turns "11, 12" into ["11","12"], so
				// excelId 12 matches as the string "12".
				canView = reportApi.checkAuth(designId,AppContext.currentUserId())
						&& ArrayUtils.contains(StringUtils.split(designManager.getReportDesign(designId).getFormmainIds(), ", "), String.valueOf(excelId));
			}
		}
		Map<String,Object> rs = new HashMap<String,Object>();
		if(canView){
			Long dataId = MapUtils.getLong(params, "moduleId",-1L);
			List<FieldVO> fieldInfos = ExcelHelper.toFields(definition.getExcelInfo());
			Map<String,Object> data = excelReportManager.getExcelDataById(definition,fieldInfos,dataId);
			// No record found is reported as not viewable, so only canView is returned.
			if(data == null){
				canView = false;
			}else{
				rs.put("definition", definition);
				rs.put("fieldInfos", fieldInfos);
				
				// Insertion order keeps the values in the same order as fieldInfos.
				Map<String,String> dataMap = new LinkedHashMap<String,String>();
				for(FieldVO info : fieldInfos){
					Object d = data.get(info.colName());
					// Null values, and field types outside the switch, become empty strings.
					String finalData = "";
					if(d != null){
						switch (info.getFieldType()) {
							case date:
								finalData = Datetimes.formatNoTimeZone((Date) d , "yyyy-MM-dd");
								break;
							case datetime:
								finalData = Datetimes.formatNoTimeZone((Date) d , "yyyy-MM-dd HH:mm");
								break;
							case number:
								finalData = d.toString();
								break;
							case text:
								finalData = d.toString();
								break;
							default:
								break;
						}
					}
					dataMap.put(info.colName(), finalData);
				}
				rs.put("data",dataMap);
			}
		}
		// Set on every path, including when no definition exists for excelId.
		rs.put("canView",canView);
		
		return success(rs);
	}
}
