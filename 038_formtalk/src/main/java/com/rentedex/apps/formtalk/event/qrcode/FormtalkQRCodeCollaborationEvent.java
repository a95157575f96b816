/*
 * Collaboration-module workflow listener that writes QR-code data when a workflow is assigned or a
 * process finishes. Both callbacks go through run, which returns true on every path. run quietly
 * skips any event that does not carry a ColSummary linked to both a form app and a template.
 * Otherwise it takes the current login name, or the process starter's login name when no user is
 * logged in, passes the summary to FormtalkEventManager and logs each returned FlowLog. Both
 * managers are setter-injected.
 */
package com.rentedex.apps.formtalk.event.qrcode;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.workflow.event.AbstractEventListener;
import com.rentedex.ctp.workflow.event.EventDataContext;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协同流程事件监听：流程分配（WorkflowAssigned）及流程结束（ProcessFinished）时生成二维码
 *
 */
public class FormtalkQRCodeCollaborationEvent extends AbstractEventListener{

	private final static Log logger = LogFactory.getLog(FormtalkQRCodeCollaborationEvent.class);
	private FormtalkEventManager formtalkEventManager;
	private OrgManager orgManager;
	
	
	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}

	@Override
    public boolean onWorkflowAssigned(List<EventDataContext> contextList) {
        // An empty list gives no work; when several contexts arrive, only the first one is used.
        if(contextList.size() == 0){
            return true;
        }
        EventDataContext context = contextList.get(0);
        return run(context);
	}




	@Override
    public boolean onProcessFinished(EventDataContext context) {
        return run(context);
	}




	private boolean run(EventDataContext context) {
		try {
			// Each guard returns true, like every other exit of run.
			if(context==null) {return true;}
			if(context.getAppObject()==null) {return true;}
			if(!(context.getAppObject() instanceof ColSummary)) {return true;}
			
			ColSummary summary=(ColSummary) context.getAppObject();
			if(summary==null) {return true;}
				//只要是关联了模板就要进行触发
			if(summary.getFormAppid()==null) {return true;}
			if(summary.getTempleteId()==null) {return true;}
			
			String loginName=AppContext.currentUserLoginName();
			if(StringUtils.isEmpty(loginName)) {
				//当前无登录用户时取流程发起人
				try {
					// The starter id is parsed to a Long; a parse failure or a missing member ends
					// in the empty catch and leaves loginName empty.
					V3xOrgMember member=this.orgManager.getMemberById(Long.valueOf(context.getStartUserId()));
					loginName=member.getLoginName();
				} catch (Exception e) {
					
				}
			}
			// Without any login name nothing is written, since every log entry is recorded under
			// one.
			if(StringUtils.isEmpty(loginName)) {return true;}
			if(formtalkEventManager==null) {return true;}	
			// Failures in the manager call are logged and recorded as a toQRCode entry under the
			// resolved login name; anything else thrown in run is only logged by the outer catch.
			try {
				List<FlowLog> logList=formtalkEventManager.writeQRCodeFormtalk4Collaboration(summary, loginName);
				for(FlowLog log:logList) {
					FormtalkUtil.writeLog(10000, loginName, log.getSubject(), log.getMessage());
				}
			}catch(Throwable t) {
				logger.error(t.getMessage());
			FormtalkUtil.writeLog(10000, loginName,FormtalkTransTypeEnum.toQRCode.getText(),t.getMessage());
			}
		
		}catch(Throwable t) {
			logger.error("FormtalkQRCodeCollaborationEvent异常");
		}
		return true;
	}




	@Override
	public String getModuleName() {
		return "collaboration";
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

}
