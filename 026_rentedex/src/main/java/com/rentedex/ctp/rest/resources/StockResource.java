/*
 * Serves office-supply (stock) audit endpoints under "stock". The list endpoint returns an empty
 * string, and check and submit delegate the raw request map to StockUseManager. The detail
 * endpoint resolves an affair by id. It loads the application PO and its use VO by the affair's
 * objectId, plus the stock template's workflow and process template. It then builds workflow items
 * on the PO according to whether the affair is valid, and returns a map with state "1", "-1"
 * (application deleted, affair flagged deleted) or "-2" (no affair).
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.manager.StockApplyManager;
import com.rentedex.apps.office.manager.StockUseManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.vo.StockUseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.util.HashMap;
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

@Path("stock")
@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
@Produces(MediaType.APPLICATION_JSON)
public class StockResource extends BaseResource {
	
	private static Log log = LogFactory.getLog(StockResource.class);
	private StockUseManager stockUseManager = (StockUseManager)AppContext.getBean("stockUseManager");
	private StockApplyManager stockApplyManager = (StockApplyManager)AppContext.getBean("stockApplyManager");
	private OfficeTemplateManager officeTemplateManager = (OfficeTemplateManager)AppContext.getBean("officeTemplateManager");
	private WorkflowApiManager wapi = (WorkflowApiManager)AppContext.getBean("wapi");
	private OrgManager orgManager =(OrgManager)AppContext.getBean("orgManager");
	private AffairManager affairManager =(AffairManager) AppContext.getBean("affairManager");

	@POST
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("audits")
	public Response findStockAudits(Map<String, Object> params){
		// The list endpoint runs no query and returns an empty string body.
		return ok("");
	}		
	@POST
	@Path("auditInfo")
	public Response stockAuditInfo(Map<String, Object> params) throws BusinessException{
		Map<String,Object> resultMap=new HashMap<String,Object>();
		// "0" is a placeholder; each path through the method replaces it with "1", "-1" or "-2".
		resultMap.put("state","0");
				
		// Missing or non-numeric affairId defaults to -1, which leads to the "-2" response when no
		// affair is found.
		Long affairId =NumberUtils.toLong((String)params.get("affairId"), -1L);
		CtpAffair ctpAffair = affairManager.get(affairId);
		if(ctpAffair != null){
			Long	objectId=ctpAffair.getObjectId();
			// The PO, the use VO, the template and the process template are all loaded before po
			// is null-checked, so these lookups run even for a deleted application.
			StockApplyPO po = stockApplyManager.getById(objectId);
			StockUseVO useVO = stockUseManager.getUseApplyVoById(objectId, false);		
			OfficeTemplatePO assetTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(), OfficeAppEnum.stock.key());
			Long workflowId = assetTemplate.getWorkflowId();
			ProcessTemplete processTemplate = wapi.selectProcessTemplateById(workflowId);
			if(po != null){
				affairManager.updateAffairReaded(ctpAffair);
					//判断代办中的事项是否在工作流中与affair表中是否一致
					if(!affairManager.isAffairValid(ctpAffair, false)){
						po.addWorkFlowItem("auditState", false);
						  	 po.addWorkFlowItem("auditMsg", affairManager.getErrorMsgByAffair(ctpAffair));
					}else{
						po.addWorkFlowItem("auditState", ctpAffair.getState()==4?true:false);
	
						po.addWorkFlowItem("affairState",ctpAffair.getState());
						po.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());                               
						po.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());	
						po.addWorkFlowItem("activityId", ctpAffair.getActivityId());
							po.addWorkFlowItem("currentAccountId", AppContext.currentAccountId());
							po.addWorkFlowItem("currentAccountName", AppContext.currentAccountName());
							po.addWorkFlowItem("currentUserId", AppContext.currentUserId());
							po.addWorkFlowItem("currentUserName", AppContext.currentUserName());
							po.addWorkFlowItem("summaryId",objectId);
							po.addWorkFlowItem("workflowId", workflowId);
							po.addWorkFlowItem("processTemplateId", processTemplate.getId());
							po.addWorkFlowItem("affairId", affairId);
					}
					// Every value in this map is a string: ids and applyTotal go through
					// toString() and the apply date is formatted as yyyy-MM-dd.
					Map<String, String> stockUseVo = new HashMap<String, String>();
					stockUseVo.put("applyId", objectId.toString());
					stockUseVo.put("applyUser", po.getApplyUser().toString());
					stockUseVo.put("applyUserName", Functions.showMemberName(po.getApplyUser()));
					stockUseVo.put("applyDate", DateUtil.format(po.getApplyDate(), "yyyy-MM-dd"));
					stockUseVo.put("applyDept", po.getApplyDept().toString());
					stockUseVo.put("applyDeptName", Functions.showDepartmentName(po.getApplyDept()));
					stockUseVo.put("applyTotal", po.getApplyTotal().toString());
					stockUseVo.put("applyDesc", po.getApplyDesc());
					// auditContent comes from the use VO, not from the PO.
					stockUseVo.put("auditContent", useVO.getAuditContent());
					resultMap.put("state", "1");
					resultMap.put("stockUseVo", stockUseVo);
					// applyList carries the use VO's rows, workFlowJson the PO's workflow items
					// built above, and applyState the PO's own state.
					resultMap.put("applyList", useVO.getRows());
					resultMap.put("workFlowJson", po.getWorkFlow());
					resultMap.put("applyState", po.getState());			
			}else{
				//物品申请单已删除
				ctpAffair.setDelete(Boolean.TRUE);//表单已删除 删除待办
				// The persisted deletion flag removes the stale affair, and state "-1" tells the
				// client the application is gone.
				affairManager.updateAffair(ctpAffair);
				resultMap.put("state", "-1");
			}
			return ok(resultMap);
		}else{
			// No affair was found for the id, so "-2" is returned without touching any data.
			resultMap.put("state","-2");
			return ok(resultMap);
			}					
		}

	@POST
	@Path("auditCheck")
	public Response stockAuditCheck(Map<String, Object> params){
		// The manager receives the whole request map and decides the state check; its result is
		// returned as is.
		return ok(stockUseManager.isApplyHasState(params));	
	}
	
	@POST
	@Path("auditSubmit")
	public Response stockAuditSubmit(Map<String, Object> params){
		// The audit decision is processed entirely by the manager from the raw request map.
		return ok(stockUseManager.stockAudit(params));					
	}
	
	
}
