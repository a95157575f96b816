/*
 * Exposes vehicle-use audit operations as JAX-RS POST endpoints under "auto": list pending audits,
 * load one audit's details, check an application's state, and submit an audit decision. The
 * manager and workflow collaborators are taken from AppContext when the resource is constructed
 * and shared by every endpoint. The detail endpoint is the only one with its own logic. It
 * resolves an affair id to an application id, marks the affair read, loads the auto office
 * template's workflow, and returns a map whose "state" is "1" (found), "-1" (application gone,
 * affair flagged deleted) or "-2" (no affair). The check and submit endpoints pass the raw request
 * map to AutoUseManager and return its result.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("auto")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces(MediaType.APPLICATION_JSON)
public class AutoResource extends BaseResource {
	
	private static Log log = LogFactory.getLog(AutoResource.class);
	// These collaborators are looked up by bean name from the application context once per
	// resource instance, not injected.
	private AutoUseManager autoUseManager = (AutoUseManager)AppContext.getBean("autoUseManager");
	private AffairManager affairManager =(AffairManager) AppContext.getBean("affairManager");
	private OfficeTemplateManager officeTemplateManager = (OfficeTemplateManager)AppContext.getBean("officeTemplateManager");
	private OrgManager orgManager =(OrgManager)AppContext.getBean("orgManager");
	private WorkflowApiManager wapi = (WorkflowApiManager)AppContext.getBean("wapi");

	@POST
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("audits")
	public Response findAutoAudits(Map<String, Object> params){
		 
		// The response is assembled by string concatenation into a JSON text of the form
		// {"auditList": [ ... ]} rather than serialized from objects.
		String json = "{\"auditList\": [";
		// The request body is not consulted; the query runs with a fresh FlipInfo and an empty
		// condition map, and the list is read from the FlipInfo the manager returns.
		FlipInfo fi=new FlipInfo();
		Map newMap = new HashMap();
		fi = autoUseManager.findAutoAudit(fi, newMap);			
		List datas = (List) fi.getData();
		
		// When no data is reported the loop is skipped and the body is just {"auditList": []}.
		if (Strings.isNotEmpty(datas)) {
			// A 1-based position counter lets the loop recognise the last element when deciding
			// whether to append a separator.
			int i = 0;
			for (Object data : datas) {
				i++;
				AutoUseInfoVO vo = (AutoUseInfoVO) data;
				String voJsonStr = "{";
		
		    	// Only applyOrigin and applyDes go through escapeJson; the other values are
		    	// inserted as they are. String.valueOf turns a null origin or description into the
		    	// text "null".
		    	voJsonStr += "\"id\":\"" + vo.getId() + "\",";
		    	voJsonStr += "\"applyUser\":\"" + vo.getApplyUser() + "\",";
		    	voJsonStr += "\"applyUserName\":\"" + Functions.showMemberName(vo.getApplyUser()) + "\",";
		    	voJsonStr += "\"applyDept\":\"" + vo.getApplyDept() + "\",";
		    	voJsonStr += "\"applyDeptName\":\"" + Functions.showDepartmentName(vo.getApplyDept()) + "\",";
		    	voJsonStr += "\"passengerNum\":\"" + vo.getPassengerNum() + "\",";
		    	voJsonStr += "\"applyOrigin\":\"" + Strings.escapeJson(String.valueOf(vo.getApplyOrigin())) + "\",";
		    	// useTime joins the out time, a localized separator from the resource bundle, and
		    	// the back time into one display string, e.g. "<out> <sep> <back>".
		    	voJsonStr += "\"useTime\":\"" + vo.getApplyOuttime() + " " + ResourceUtil.getString("office.asset.apply.to.js") + " " + vo.getApplyBacktime() + "\",";
		    	voJsonStr += "\"applyDes\":\"" + Strings.escapeJson(String.valueOf(vo.getApplyDes())) + "\",";
		    	voJsonStr += "\"createDate\":\"" + vo.getCreateDate() + "\",";
		    	voJsonStr += "\"workFlowState\":\"" + vo.getWorkFlowState() + "\"";
		    	
		    	
		    	voJsonStr += "}";
		    	
		    	// A comma follows every object except the last. For 3 items, i=1 and i=2 get a
		    	// comma and i=3 does not, so the array stays well formed.
		    	if (i < datas.size()) {
		    		voJsonStr += ",";			
		    	}	
		    	json += voJsonStr;
			}
		}
		json += "]}";		
		return ok(json);			
	}	
			
	@POST
	@Path("auditInfo")
	public Response autoAuditInfo(Map<String, Object> params) throws BusinessException{
		 
		// A missing or non-numeric affairId becomes -1, which matches no affair. The cast means a
		// non-string value throws ClassCastException.
		Long affairId =NumberUtils.toLong((String)params.get("affairId"), -1L);
		CtpAffair ctpAffair = affairManager.get(affairId);
		// -1 is used as the "no affair" sentinel that selects the "-2" branch below.
		Long applyId = ctpAffair == null ? -1L : ctpAffair.getObjectId();
		
		Map<String,Object> resultMap=new HashMap<String,Object>();
		if (applyId != -1){
			// The affair is marked read before the code checks whether the application still
			// exists.
			affairManager.updateAffairReaded(ctpAffair);
			// The template is looked up for the current account and the auto app. Its workflow id
			// feeds the process-template lookup and the WorkFlowItem map.
			OfficeTemplatePO assetTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(), OfficeAppEnum.auto.key());
			Long workflowId = assetTemplate.getWorkflowId();
			
			AutoUseInfoVO autoUseInfoVO = autoUseManager.getAutoAudit(CommonTools.newHashMap("applyId", (Object)applyId));
			ProcessTemplete processTemplate = wapi.selectProcessTemplateById(workflowId);

			// The department-type enum items are loaded for every found affair and returned only
			// in the success response.
			List<CtpEnumItem> applyDepartTypeItems = autoUseManager.getApplyDepartType();
			if (null != autoUseInfoVO) {
				// These values from the affair are added to the VO's workflow map first and read
				// back further down.
				autoUseInfoVO.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());
				autoUseInfoVO.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());
				autoUseInfoVO.addWorkFlowItem("activityId", ctpAffair.getActivityId());
				autoUseInfoVO.addWorkFlowItem("affairState", ctpAffair.getState());
				// auditDone is true only when the affair state equals 4. It is also returned as
				// "AuditDone" in auditInfo.
				autoUseInfoVO.setAuditDone(ctpAffair.getState() == 4); //判断是否已办过

				Map<String,Object> auditInfo = new HashMap<String,Object>();				
				auditInfo.put("id", autoUseInfoVO.getId());
				auditInfo.put("applyUser", autoUseInfoVO.getApplyUser());
				auditInfo.put("applyUserName", Functions.showMemberName(autoUseInfoVO.getApplyUser()));
				auditInfo.put("applyUserPhoneNum", autoUseInfoVO.getApplyUserPhone());
				auditInfo.put("applyDept", autoUseInfoVO.getApplyDept());
				auditInfo.put("applyDeptName", Functions.showDepartmentName(autoUseInfoVO.getApplyDept()));
				auditInfo.put("startMemberId", autoUseInfoVO.getStartMemberId());
				auditInfo.put("startMemberName", Functions.showMemberName(autoUseInfoVO.getStartMemberId()));
				auditInfo.put("passenger", autoUseInfoVO.getPassengerName());
				// Null passengerNum becomes an empty string, and null selfDriving or
				// msgToPassenger become false, so the client always sees a value.
				auditInfo.put("passengerNum", autoUseInfoVO.getPassengerNum() == null ? "" :autoUseInfoVO.getPassengerNum());
				auditInfo.put("applyOrigin", autoUseInfoVO.getApplyOrigin());
				auditInfo.put("applyDate", autoUseInfoVO.getApplyDate());
				auditInfo.put("useTime1", Datetimes.format(autoUseInfoVO.getApplyOuttime(), "yyyy-MM-dd HH:mm"));
				auditInfo.put("useTime2", Datetimes.format(autoUseInfoVO.getApplyBacktime(), "yyyy-MM-dd HH:mm"));
				auditInfo.put("applyDep", autoUseInfoVO.getApplyDep());
				auditInfo.put("applyDes", autoUseInfoVO.getApplyDes());
				auditInfo.put("applyDepartType", autoUseInfoVO.getApplyDepartType());
				auditInfo.put("applyMemo", autoUseInfoVO.getApplyMemo());
				// applyLevel is the text "level|" followed by the applicant member's organization
				// level id.
				auditInfo.put("applyLevel", "level|" + orgManager.getMemberById(autoUseInfoVO.getApplyUser()).getOrgLevelId());
				auditInfo.put("auditContent", autoUseInfoVO.getAuditContent());      //审核意见
				auditInfo.put("autoNum", autoUseInfoVO.getAutoNum());			     //车辆编号
				auditInfo.put("selfDriving",autoUseInfoVO.getSelfDriving() == null? false:autoUseInfoVO.getSelfDriving());       //自我驾驶
				auditInfo.put("msgToPassenger", autoUseInfoVO.getMsgToPassenger() == null? false:autoUseInfoVO.getMsgToPassenger());  //允许发短信
				auditInfo.put("applyDriver", autoUseInfoVO.getApplyDriver());
				auditInfo.put("applyDriverName", autoUseInfoVO.getApplyDriverName());
				auditInfo.put("applyDriverPhone", autoUseInfoVO.getApplyDriverPhone());
				
				auditInfo.put("createDate", autoUseInfoVO.getCreateDate());
				auditInfo.put("AuditDone", autoUseInfoVO.isAuditDone());
				auditInfo.put("workFlowState", autoUseInfoVO.getWorkFlowState());

				//获取WorkFlowItem,用于流程处理提交				
				autoUseInfoVO.addWorkFlowItem("affairMemberId", autoUseInfoVO.getWorkFlow().get("affairMemberId"));
				// These entries are read back from getWorkFlow() under the same keys. Together
				// with the current user and account, summary, workflow, process-template and
				// affair ids added below, they fill the WorkFlowItem map returned to the client.
				autoUseInfoVO.addWorkFlowItem("workItemId", autoUseInfoVO.getWorkFlow().get("workItemId"));
				autoUseInfoVO.addWorkFlowItem("activityId", autoUseInfoVO.getWorkFlow().get("activityId"));
				autoUseInfoVO.addWorkFlowItem("processId", autoUseInfoVO.getWorkFlow().get("processId"));
				autoUseInfoVO.addWorkFlowItem("currentAccountId", AppContext.currentAccountId());
				autoUseInfoVO.addWorkFlowItem("currentAccountName", AppContext.currentAccountName());
				autoUseInfoVO.addWorkFlowItem("currentUserId", AppContext.currentUserId());
				autoUseInfoVO.addWorkFlowItem("currentUserName", AppContext.currentUserName());
				autoUseInfoVO.addWorkFlowItem("summaryId", autoUseInfoVO.getId());
				autoUseInfoVO.addWorkFlowItem("workflowId", workflowId);
				autoUseInfoVO.addWorkFlowItem("processTemplateId", processTemplate.getId());
				autoUseInfoVO.addWorkFlowItem("caseId", autoUseInfoVO.getWorkFlow().get("caseId"));
				autoUseInfoVO.addWorkFlowItem("affairState", autoUseInfoVO.getWorkFlow().get("affairState"));
				autoUseInfoVO.addWorkFlowItem("affairId", affairId);
				
				// Success response: state "1" with auditInfo, the workflow item map and the
				// department-type options.
				resultMap.put("auditInfo", auditInfo);
				resultMap.put("WorkFlowItem", autoUseInfoVO.getWorkFlow());
				resultMap.put("applyDepartTypeItems", applyDepartTypeItems);
				resultMap.put("state", "1");
				}else {
				// The affair exists but its application does not, so the affair is flagged deleted
				// and persisted, and state "-1" is returned.
				ctpAffair.setDelete(Boolean.TRUE);
				affairManager.updateAffair(ctpAffair);
				resultMap.put("state", "-1");
			}
		} else {
			// No affair matched the id, so state "-2" is returned and nothing is changed.
			resultMap.put("state", "-2");
		}
		return ok(resultMap);
	}
	
	@POST
	@Path("auditCheck")
	public Response autoAuditCheck(Map<String, Object> params){
		// The whole request map goes to the manager unchanged, and its result is returned as the
		// response body.
		return ok(autoUseManager.isApplyHasState(params));	
	}
	
	@POST
	@Path("auditSubmit")
	public Response autoAuditSubmit(Map<String, Object> params){
		// Submission is handled entirely by the manager using the raw request map, and its result
		// is returned as is.
		return ok(autoUseManager.autoAudit(params));					
	}
		
	
}
