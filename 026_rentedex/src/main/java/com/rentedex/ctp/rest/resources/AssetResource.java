/*
 * Exposes asset-use approval over REST under "asset". auditInfo joins a pending affair, its apply
 * record, the account's asset template and that template's workflow into one JSON view with a
 * state code. auditCheck and auditSubmit pass the raw request map to AssetUseManager and return
 * its result. The managers are fetched from AppContext when each resource instance is created.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.office.constants.OfficeAppEnum;
import com.rentedex.apps.office.manager.AssetUseManager;
import com.rentedex.apps.office.manager.OfficeTemplateManager;
import com.rentedex.apps.office.po.OfficeTemplatePO;
import com.rentedex.apps.office.vo.AssetUseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.workflow.po.ProcessTemplete;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("asset")
@Consumes({"application/xml", "application/json"})
@Produces("application/json")
public class AssetResource extends BaseResource {
	private static Log log = LogFactory.getLog(AssetResource.class);

	// Looked up from the application context at construction, so these beans must exist before the
	// first request creates this resource.
	private AssetUseManager assetUseManager = (AssetUseManager)AppContext.getBean("assetUseManager");
	
	private OfficeTemplateManager officeTemplateManager = (OfficeTemplateManager)AppContext.getBean("officeTemplateManager");
	
	private WorkflowApiManager wapi = (WorkflowApiManager)AppContext.getBean("wapi");
	
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	
	private AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");

	@POST
	@Consumes({"application/xml", "application/json"})
	@Path("audits")
	public Response findAssetAudits(Map<String, Object> params) {
		return ok("");
	}


	@POST
	@Path("auditInfo")
	public Response assetAuditInfo(Map<String, Object> params) throws BusinessException {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		// "0" is only the starting value; every normal path overwrites it with "1" (filled), "-1"
		// (affair found but no apply record) or "-2" (no affair).
		resultMap.put("state", "0");

		// A missing or non-numeric affairId becomes -1 rather than throwing, and is then looked up
		// like any other id.
		Long affairId = NumberUtils.toLong((String)params.get("affairId"),-1L);


		CtpAffair ctpAffair = affairManager.get(affairId);

		if(ctpAffair !=null){

			// The affair's objectId is the apply record's id; it is also sent to the client as
			// summaryId.
			Long applyId = ctpAffair.getObjectId();

			AssetUseVO vo = assetUseManager.getUseApplyVoById(applyId);

			// The asset template and its process template are resolved before the vo check, so
			// these lookups also run when the result is "-1".
			OfficeTemplatePO assetTemplate = officeTemplateManager.findByAccountId(AppContext.currentAccountId(),
					OfficeAppEnum.asset.key());

			Long workflowId = assetTemplate.getWorkflowId();

			ProcessTemplete processTemplate =wapi.selectProcessTemplateById(workflowId);

			if(vo != null){
				// The affair is marked read only once its apply record is found.
				affairManager.updateAffairReaded(ctpAffair);
				// These items give the client the ids it needs to act on this workflow step, taken
				// from the affair, the apply record, the current session and the template.
				vo.addWorkFlowItem("processId", vo.getProcessId().toString());
				vo.addWorkFlowItem("affairMemberId", ctpAffair.getMemberId());
				vo.addWorkFlowItem("workItemId", ctpAffair.getSubObjectId());
				vo.addWorkFlowItem("activityId", ctpAffair.getActivityId());
				vo.addWorkFlowItem("currentAccountId",AppContext.currentAccountId() );
				vo.addWorkFlowItem("currentAccountName", AppContext.currentAccountName());
				vo.addWorkFlowItem("currentUserId", AppContext.currentUserId());
				vo.addWorkFlowItem("currentUserName", AppContext.currentUserName());
				vo.addWorkFlowItem("summaryId", applyId);
				vo.addWorkFlowItem("workflowId", workflowId);
				vo.addWorkFlowItem("processTemplateId",processTemplate.getId());
				vo.addWorkFlowItem("affairId", affairId);
				vo.addWorkFlowItem("caseId", vo.getCaseId().toString());
				vo.addWorkFlowItem("activityId",vo.getWorkFlow().get("activityId").toString());
				vo.addWorkFlowItem("affairState", vo.getWorkFlowState());

				Map<String, String> assetUseVo = new HashMap<>();
				assetUseVo.put("id", vo.getId().toString());
				assetUseVo.put("applyUserId", vo.getApplyUser().toString());
				assetUseVo.put("applyUserName", vo.getApplyUserName());
				assetUseVo.put("applyDept", vo.getApplyDept().toString());
				assetUseVo.put("applyDeptName", vo.getApplyDeptName());
				// Times are sent as text in year-month-day hour:minute form, with no seconds.
				assetUseVo.put("useTime1", Datetimes.format(vo.getUseStartTime(), "yyyy-MM-dd HH:mm"));
				assetUseVo.put("useTime2", Datetimes.format(vo.getUseEndTime(), "yyyy-MM-dd HH:mm"));
				assetUseVo.put("isOften", vo.getIsOften().toString());
				assetUseVo.put("ApplyDesc", vo.getApplyDescToHtml());
				assetUseVo.put("auditContent", vo.getAuditContent());
				assetUseVo.put("applyAmount", vo.getApplyAmount().toString());
				// applyDone is the string "true" only when the affair's state code equals 4.
				assetUseVo.put("applyDone", String.valueOf(ctpAffair.getState().intValue() == 4));

				Map<String, String> assetInfo = new HashMap<String, String>();
				assetInfo.put("assetInfoId", vo.getAssetInfoId().toString());
				assetInfo.put("assetNum", vo.getAssetNum());
				assetInfo.put("assetType", vo.getAssetType());// 类别id
				assetInfo.put("assetTypeName", vo.getAssetTypeName()); // 类别名称
				assetInfo.put("assetName", vo.getAssetName());
				assetInfo.put("assetBrand", vo.getAssetBrand());
				assetInfo.put("assetModel", vo.getAssetModel());
				assetInfo.put("assetDesc", vo.getAssetDesc());
				assetInfo.put("currentCount", vo.getCurrentCount().toString());

				// The client receives two flat string maps, one for the apply record and one for
				// the requested asset, alongside the raw apply state and workflow map.
				resultMap.put("assetUseVo",assetUseVo);

				resultMap.put("assetInfo",assetInfo);
				resultMap.put("applyState", vo.getState());
				resultMap.put("workflow", vo.getWorkFlow());

				resultMap.put("state","1");

			}else{
				resultMap.put("state","-1");
			}



		}else{
			resultMap.put("state","-2");
		}

		return ok(resultMap);

	}

	@POST
	@Path("auditCheck")
	public Response assetAuditCheck(Map<String, Object> params) {
		// Which keys of the request map matter is decided by AssetUseManager, not here.
		return ok(assetUseManager.isApplyHasState(params));
	}

	/** The earlier address of auditCheck, kept for clients that call it. */
	@POST
	@Path("asset/auditCheck")
	public Response assetAuditCheckAtOldPath(Map<String, Object> params) {
		// Delegating keeps both addresses returning the same result; under the class path "asset"
		// this one resolves to asset/asset/auditCheck.
		return assetAuditCheck(params);
	}


	@POST
	@Path("auditSubmit")
	public Response assetAuditSubmit(Map<String, Object> params) {
		// As with auditCheck, the raw map goes straight to assetAudit and its return value becomes
		// the JSON body.
		return ok(assetUseManager.assetAudit(params));
	}
}
