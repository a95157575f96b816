/*
 * Keeps collaborators injected through setters plus one private routine that withdraws a remote
 * signing task for a contract summary. The routine looks up the task id mapped to the summary and
 * queries that task's detail from the e-contract client. It stops early if the query succeeded and
 * the status falls outside 2 to 5. Otherwise it asks the client to cancel the task with a remark
 * naming the current user. Only after a successful cancel does it delete the summary's attachments
 * through EcontractWorkFlowManager and remove the local id mapping.
 */
package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.fdd.vo.SignTaskDetailRsp;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.workflow.supernode.manager.WorkflowSuperNodeApi;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.web.login.CurrentUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EcontractBeforeTakeBackHookImpl  {

    private static final Log log = LogFactory.getLog(EcontractBeforeTakeBackHookImpl.class);
    private WorkflowApiManager wapi;
    private EcontractSealDao econtractSealDao;
    private EcontractWorkFlowManager econtractWorkFlowManager;
    private OrgManager orgManager;
    private GuidMapper guidmapper;
    private CipApi cipApi;
    private TemplateManager templateManager;
    private AffairManager affairManager;
    private GuidMapper guidMapper;
    private WorkflowSuperNodeApi workflowSuperNodeApi;

    public void setWapi(WorkflowApiManager wapi) { this.wapi = wapi;}
    public void setOrgManager(OrgManager orgManager) { this.orgManager = orgManager;}
    public void setGuidmapper(GuidMapper guidmapper) { this.guidmapper = guidmapper;}
    public void setCipApi(CipApi cipApi) { this.cipApi = cipApi;}
    public void setTemplateManager(TemplateManager templateManager) { this.templateManager = templateManager;}
    public void setAffairManager(AffairManager affairManager) { this.affairManager = affairManager;}
    public void setGuidMapper(GuidMapper guidMapper) { this.guidMapper = guidMapper;}
    public void setWorkflowSuperNodeApi(WorkflowSuperNodeApi workflowSuperNodeApi) { this.workflowSuperNodeApi = workflowSuperNodeApi;}

    private void deleteEcontractInfo( Long summaryId,String msg,boolean canTackBack) {
        // The same mapping key is passed again to guidMapper.remove below, so both calls must use
        // identical keys or the mapping will not be found.
        String taskId = guidMapper.getGuid(summaryId,"fdd_task_start");
        try {
            // signStatus starts false, so a failed detail query does not block cancellation; only
            // a successful query can set it.
            boolean signStatus =false;
            GetSignUrl signDetail = new GetSignUrl();
            signDetail.setTaskId(taskId);
            BaseEcontractParamResponse taskDetailRsp =EcontractClient.getInstance().getEcontract().getTaskDetail("","",signDetail);
            if(taskDetailRsp.isSuccess()){
                SignTaskDetailRsp signTaskDetail =taskDetailRsp.toSubObject(SignTaskDetailRsp.class);
                // Statuses 2, 3, 4 and 5 leave the task cancellable; any other status, such as 1
                // or 6, sets signStatus and the routine returns before the cancel call.
                if(signTaskDetail.getTaskStatus()==2||signTaskDetail.getTaskStatus()==3||signTaskDetail.getTaskStatus()==4||signTaskDetail.getTaskStatus()==5){
                    signStatus=false;
                }else {
                    signStatus =true;
                }
            }
            if(signStatus){
                msg = "签署任务已完成，无法取回";
                canTackBack =false;
                return;
            }
            // The same GetSignUrl object, still holding the task id, becomes the cancel request;
            // the remark is built from the name of CurrentUser.get().
            signDetail.setRemark(CurrentUser.get().getName()+"取回操作，进行签署任务撤销");
            BaseEcontractParamResponse response = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.SignCancelTask,"","",signDetail);
            if (response.isSuccess()){
                log.info("取回操作-签署流程取消成功！");
                // Attachments are removed only after the remote cancel reports success; on failure
                // the routine returns early and both attachments and mapping stay in place.
                econtractWorkFlowManager.deleteAttachMent(summaryId);
            }else {
                msg = response.getFddMsg();
                canTackBack =false;
                return;
            }
            // 同时清除本地数据
            try {
                // Runs only after the cancel succeeded. Its own catch stops a mapping-removal
                // failure from reaching the outer handler.
                guidMapper.remove(summaryId,taskId,"fdd_task_start");
            } catch (Exception e) {
                log.error("清除电子合同任务数据失败",e);
            }
        } catch (Exception e) {
            // Any exception from the detail query, the cancel call or the attachment deletion ends
            // here and is logged, and the mapping removal is then skipped.
            log.error(e.getMessage(), e);
            msg = e.getMessage();
            canTackBack =false;
        }
    }

    public void setEcontractSealDao(EcontractSealDao econtractSealDao) { this.econtractSealDao = econtractSealDao; }
    public void setEcontractWorkFlowManager(EcontractWorkFlowManager econtractWorkFlowManager) { this.econtractWorkFlowManager = econtractWorkFlowManager;}
}
