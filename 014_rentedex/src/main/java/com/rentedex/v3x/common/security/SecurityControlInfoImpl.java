/*
 * Decides whether the current user may open an info item by trying a fixed series of grants in
 * order and stopping at the first that passes, storing the same answer on the param through
 * setCheckRet. The order runs from people on the affair, through the done list, agents,
 * supervisors, archived documents, work in process and related form rights, to form query,
 * statistics and relation entry points. A BusinessException in the supervisor, related-form, query
 * or statistics checks is logged and skipped, but one in the in-process check denies at once. The
 * three managers come in through setters and must be set before check runs.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.formreport.bo.FormReportBean;
import com.rentedex.ctp.form.util.Enums;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 信息待办的权限控制
 */
public class SecurityControlInfoImpl implements  SecurityControl {
	
    private static final Log log = LogFactory.getLog(SecurityControlInfoImpl.class);
    
    private SuperviseManager superviseManager;
    private AffairManager affairManager;
    private FormApi4Cap3 formApi4Cap3;	

    public void setSuperviseManager(SuperviseManager superviseManager) {
		this.superviseManager = superviseManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	/**
	 * Returns true and sets checkRet true on the first grant that passes, or false with checkRet
	 * false when none does.
	 */
	public boolean check(SecurityCheckParam param) {

		//是否从已办过来的
		String openForm = param.getExtStringValue("openFrom");
		CtpAffair affair = param.getAffair();
		Long currentUserId = param.getUser().getId();
		ApplicationCategoryEnum appEnum = param.getAppEnum();
		Long preArchiveId = param.getExtLongValue("preArchiveId");
		Long objectId = param.getObjectId();
        //如果待办存在
        if(affair != null){
            // The user passes if they own the affair or are its from, transactor or sender member.
            if(affair.getMemberId().equals(currentUserId) || currentUserId.equals(affair.getFromId()) || currentUserId.equals(affair.getTransactorId()) || currentUserId.equals(affair.getSenderId()) ){
                param.setCheckRet(true);
                return true;
            }else{
                // A false here is not final: the checks below may still set true and return.
                param.setCheckRet(false);
            }
        }
           
        //已办的用户通过
        if("Done".equals(openForm)) {
        	param.setCheckRet(true);
			return true;
		}
        
        //处理待办被代理：序号19、20、21的应用按序号4查询代理
        int edocAppEnum = appEnum.ordinal();
        // Ordinals 19, 20 and 21 look up agents under ordinal 4, so an app at ordinal 20 queries
        // with 4 while one at ordinal 5 keeps 5.
        if(appEnum.ordinal() == 19
        		|| appEnum.ordinal() == 20
        		|| appEnum.ordinal() == 21){
        	edocAppEnum = 4;
        }
        // The agent list is used twice: to match the affair owner just below, and to widen the
        // in-process lookup further down.
        List<Long> agentToList = MemberAgentBean.getInstance().getAgentToMemberId(edocAppEnum,currentUserId);

		//当前用户是待办执行人的代理人
		if (affair != null && agentToList != null && !agentToList.isEmpty() && agentToList.contains(affair.getMemberId())) {
			param.setCheckRet(true);
			return true;
		}
        
        // 督办委托
		try {
			if(superviseManager.isSupervisor(currentUserId,objectId)){
                param.setCheckRet(true);
                return true;
			}
		} catch (BusinessException e1) {
			log.error(e1);
		}

        //已归档的文档通过
        if(preArchiveId != null && SecurityCheck.isDocCanAccess(preArchiveId)) {
        	param.setCheckRet(true);
            return true;
        }
        if(affair != null && affair.getArchiveId() != null && SecurityCheck.isDocCanAccess(affair.getArchiveId())) {
        	param.setCheckRet(true);
            return true;
        }
          
           //代理人可见
        List<Long> memberIds = new ArrayList<Long>();
        memberIds.add(currentUserId);
        if(agentToList != null && !agentToList.isEmpty()) {
            memberIds.addAll(agentToList);
        }
        
        try {
        //待办存在 
        if(affairManager.isAffairInProcess(appEnum, objectId, memberIds)){
            param.setCheckRet(true);
            return true;
        }       
		}catch (BusinessException e) {
            log.error(e.getLocalizedMessage(),e);
            param.setCheckRet(false);
			return false;
		}

        
        try {
            boolean isRelativeAuth = formApi4Cap3.hasRight4UserCol(currentUserId,objectId);
            if(isRelativeAuth){           
                param.setCheckRet(true);
                return true;
            }
           
        } catch (BusinessException e) {
           log.error("协同权限控制,关联表单授权",e);
        }
        
        if(ColOpenFrom.formQuery.name().equals(openForm)) {
            // The summary comes from the thread-local holder, not from param, and its form app id
            // picks the form whose query rights are tested.
            ColSummary summary = (ColSummary)DateSharedWithWorkflowEngineThreadLocal.getColSummary();
            FormBean bean=formApi4Cap3.getForm(summary.getFormAppid());
            List<FormQueryBean> formQueryBeans=bean.getFormQueryList();
            for(FormQueryBean formQueryBean:formQueryBeans) {
                long id=formQueryBean.getId();
                try {
                    // Access needs only one query the user may run; a denied or failing query
                    // moves on to the next, and if none passes control falls through to the final
                    // deny.
                    boolean hasRight=formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Query,id,AppContext.currentUserId(),bean.getId());
                    if(!hasRight)
                        continue;
                    
                    param.setCheckRet(true);
                    return true;
                }catch(BusinessException e) {
                    log.error("",e);
                }
            }
        }
        
        if(ColOpenFrom.formStatistical.name().equals(openForm)) {
            ColSummary summary = (ColSummary)DateSharedWithWorkflowEngineThreadLocal.getColSummary();
            FormBean bean=formApi4Cap3.getForm(summary.getFormAppid());
            List<FormReportBean> formReportBeans=bean.getFormReportList();
            for(FormReportBean formReportBean:formReportBeans) {
                // The id checked is that of the report definition, not of the report bean.
                long id=formReportBean.getReportDefinition().getId();
                try {
                    boolean hasRight=formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Report,id,AppContext.currentUserId(),bean.getId());
                    if(!hasRight)
                        continue;
                    
                    param.setCheckRet(true);
                    return true;
                }catch(BusinessException e) {
                    log.error("",e);
                }
            }
        }
        
        if(ColOpenFrom.formRelation.name().equals(openForm)) {
            ColSummary summary = (ColSummary)DateSharedWithWorkflowEngineThreadLocal.getColSummary();
            FormBean bean=formApi4Cap3.getForm(summary.getFormAppid());
            try {
                // Relation rights are checked with 0L as the module id, and the result is final
                // here whether true or false.
                boolean ret=formApi4Cap3.checkRight(Enums.FormModuleAuthModuleType.Relation,0L,AppContext.currentUserId(),bean.getId());
                param.setCheckRet(ret);
                return ret; 
            } catch (BusinessException e) {
                log.error(e.getMessage(),e);
                param.setCheckRet(false);
                return false; 
            }
        }
         // Default deny when no earlier grant or entry point matched.
         param.setCheckRet(false);
		 return false;
	}

	/**
	 * Names info as the application category this control handles.
	 */
	public ApplicationCategoryEnum getApplicationCategory() {
		return ApplicationCategoryEnum.info;
	}
}
