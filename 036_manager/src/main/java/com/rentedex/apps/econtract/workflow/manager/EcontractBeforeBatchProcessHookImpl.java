/*
 * Decides whether a workflow batch-processing request may go ahead for the e-contract module and
 * returns that verdict with a message. execute lets every request through when the econtract
 * plugin is absent. Otherwise it makes sure the request carries an affair and loads the process
 * definition from the affair's process and case ids. It then checks each activity's policy id. One
 * signing or stamping policy anywhere, or any exception during the lookup, refuses the batch.
 * Otherwise the batch is allowed with an empty message. Collaborators arrive through setters, but
 * execute reads only wapi and affairManager.
 */
package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.hook.bean.BeforeBatchProcessParamBean;
import com.rentedex.ctp.workflow.hook.bean.DataHookContextBean;
import com.rentedex.ctp.workflow.hook.difinition.BeforeBatchProcessHook;
import com.rentedex.ctp.workflow.hook.result.BeforeBatchProcessResult;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.List;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EcontractBeforeBatchProcessHookImpl implements BeforeBatchProcessHook {

    private static final Log log = LogFactory.getLog(EcontractBeforeBatchProcessHookImpl.class);
    private WorkflowApiManager wapi;
    private EcontractSealDao econtractSealDao;
    private EcontractWorkFlowManager econtractWorkFlowManager;
    private OrgManager orgManager;
    private GuidMapper guidmapper;
    private CipApi cipApi;
    private TemplateManager templateManager;
    private AffairManager affairManager;
    private GuidMapper guidMapper;

    public void setWapi(WorkflowApiManager wapi) { this.wapi = wapi;}
    public void setOrgManager(OrgManager orgManager) { this.orgManager = orgManager;}
    public void setGuidmapper(GuidMapper guidmapper) { this.guidmapper = guidmapper;}
    public void setCipApi(CipApi cipApi) { this.cipApi = cipApi;}
    public void setTemplateManager(TemplateManager templateManager) { this.templateManager = templateManager;}
    public void setAffairManager(AffairManager affairManager) { this.affairManager = affairManager;}
    public void setGuidMapper(GuidMapper guidMapper) { this.guidMapper = guidMapper;}

    @Override
    public BeforeBatchProcessResult execute(DataHookContextBean context, BeforeBatchProcessParamBean params) throws BPMException {
        // msg and canDeal start as an allowed result with an empty message; only the catch block
        // and a policy match below change them.
        String msg = "";
        boolean canDeal = true;
        // With the plugin absent, the hook returns before it touches the affair or the process.
        if(!AppContext.hasPlugin("econtract")){
            return new BeforeBatchProcessResult(true, "");
        }

        // Loads the affair by id when the caller did not supply one; a failed load blocks the batch.
        if(params.getCtpAffair()==null){
            try {
                params.setCtpAffair(affairManager.get(params.getAffairId()));
            } catch (BusinessException e) {
                log.error("获取affair失败", e);
                return new BeforeBatchProcessResult(false, "获取affair失败" + e.getMessage());
            }
        }
        // processId and caseId together select the running process instance whose activities are
        // scanned below.
        String processId =params.getCtpAffair().getProcessId();
        Long caseId = params.getCtpAffair().getCaseId();
        boolean isEcontractSummary = false;
        try {

            // A null process or an empty activity list leaves the batch allowed; an exception from
            // this call or from the scan is caught below, refuses the batch and appends the
            // exception text to the message.
            BPMProcess process = wapi.getBPMProcess(processId,caseId);
            if (process != null) {
                List<BPMActivity> list = process.getActivitiesList();
                if(list!= null&& !list.isEmpty()){

                    // The loop never breaks, so it visits every activity; for example, one
                    // activity using e_contract_stamp among ten ordinary ones still marks the
                    // whole process.
                    for (BPMActivity activity : list) {
                        if(activity.getRentedexPolicy()!=null){
                            String policyId =  activity.getRentedexPolicy().getId();
                            // 节点使用电子合同签署或盖章权限
                            if (!Strings.isBlank(policyId)&&("法大大盖章".equals(policyId)||"法大大签字".equals(policyId)||"发起签署".equals(policyId)||"e_contract_sign".equals(policyId)||"e_contract_stamp".equals(policyId))) {
                                isEcontractSummary =true;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            canDeal = false;
            msg ="电子合同查询出现错误" + e.getMessage();
            log.error("电子合同查询出现错误", e);
        }
        // Checked after the try, so a policy match overrides the catch block's message: if an
        // exception followed a match, the result still carries the unsupported-batch text.
        if (isEcontractSummary){
            canDeal =false;
            msg ="电子合同流程不支持批处理" ;
        }
        return new BeforeBatchProcessResult(canDeal,msg);
    }

    public void setEcontractSealDao(EcontractSealDao econtractSealDao) { this.econtractSealDao = econtractSealDao; }
    public void setEcontractWorkFlowManager(EcontractWorkFlowManager econtractWorkFlowManager) { this.econtractWorkFlowManager = econtractWorkFlowManager;}

    /**
     * Registration values are fixed: module name econtract, sort order 0, and isEnable always
     * true.
     */
    public String getModuleName() {
        return "econtract";
    }

    public String getModuleDes() {
        return "电子合同批处理实现类";
    }

    public int getSort() {
        return 0;
    }

    public boolean isEnable() {
        return true;
    }
}
