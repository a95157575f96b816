/*
 * Implements the lock operations by working out which id a lock is keyed on and delegating to the
 * workflow API, the form manager and the office lock manager. For workflow locks, an affair app
 * code of 1 reads the collaboration summary and any other code reads the official-document
 * summary. That summary's process id becomes the lock key, except for actions 15 and 16, which key
 * on moduleId itself. Official-document editing uses two keys, the document id and the marker
 * edocId + "___hw" + bindOpinionCtr. All collaborators arrive through setters and must be set
 * before use.
 */
package com.rentedex.apps.m1.common.manager.lock;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.edoc.bo.MEdocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.office.OfficeLockManager;
import com.rentedex.ctp.common.office.UserUpdateObject;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.lock.Lock;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocFormManager;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MLockManagerImpl implements MLockManager {

	private static final Log log = LogFactory.getLog(MLockManagerImpl.class);

	private ColManager colManager;
	/**
	 * Its lock and release calls reply with a string array: element 0 is "true" on success, and
	 * element 1 holds the error text otherwise.
	 */
	private WorkflowApiManager wapi;
	private AffairManager affairManager;
	private EdocManager edocManager;
	private FormManager formManager;
	private OfficeLockManager officeLockManager;
	
	private EdocFormManager edocFormManager;
	private TemplateManager templateManager;
	private EdocSummaryManager edocSummaryManager;

	@Override
	public MResultMessage lockWorkflowProcess(Long moduleId, Long affairId,
			int action) throws BusinessException {
		MResultMessage result = new MResultMessage();
		
		//获取事项
		CtpAffair affair = affairManager.get(affairId);
		if (affair != null) {
			// Defaults to moduleId as text, for example 42 gives "42", and it is kept only for
			// actions 15 and 16.
			String pid = moduleId + "";
			
			//协同
			if (affair.getApp().intValue() == 1) {
				// Collaboration summaries are looked up by moduleId, while the document branch
				// below uses the affair's object id.
				if(!(action==15 || action==16)){
					ColSummary summary = colManager
							.getColSummaryById(moduleId);
					pid = summary.getProcessId();
				}
			}
            //公文
			else {
				if(!(action==15 || action==16)){
					EdocSummary summary = edocManager.getEdocSummaryById(affair.getObjectId(),false);
					pid = summary.getProcessId();
				}
			}
			
			//调用流程锁接口
			String reply[] = wapi.lockWorkflowProcess(pid,
					AppContext.currentUserId() + "", action);
			
			// A reply other than "true" (case ignored) becomes a BusinessException carrying the
			// workflow's message, so failure reaches callers as an exception rather than success
			// false.
			if("true".equalsIgnoreCase(reply[0])) {
				result.setSuccess(true);
				return result;
			} 
			
			//锁定异常
			else {
				throw new BusinessException(reply[1]);
			}
			
		} else {
			throw new BusinessException("事项不存在！");
		}
	}

	@Override
	public MResultMessage unlockWorkFlowProcess(Long moduleId, Long affairId, List<String> actions)
			throws BusinessException {
		MResultMessage result = new MResultMessage();
		
		//获取事项
		CtpAffair affair = affairManager.get(affairId);
		if (affair != null) {
			String pid = moduleId + "";
			
			//协同
			if (affair.getApp().intValue() == 1) {
				// The process id is resolved on every call, whichever actions follow.
				ColSummary summary = colManager
						.getColSummaryById(moduleId);
				pid = summary.getProcessId();
			}
			//公文
			else {
				EdocSummary summary = edocManager.getEdocSummaryById(
						affair.getObjectId(),false);
				pid = summary.getProcessId();
			}
			
			//流程锁解锁
			if (actions != null && actions.size() > 0) {
				// Releases run in list order and stop at the first refusal, and any locks released
				// before it stay released. Each action must parse as an int. For example,
				// ["15","3"] with moduleId 42 and process id p releases "42" for 15, then p for 3.
				for (String action : actions) {
					String lockId = pid;
					if(String.valueOf(15).equals(action) 
							|| String.valueOf(16).equals(action)){
						lockId = String.valueOf(moduleId);
					}
					String reply[] = wapi.releaseWorkFlowProcessLock(lockId,AppContext.currentUserId() + "", Integer.parseInt(action));
					if (!"true".equalsIgnoreCase(reply[0])) {
						throw new BusinessException(reply[1]);
					}
					result.setSuccess(true);
				}
				
				return result;
			}
			
		} else {
			throw new BusinessException("事项不存在！");
		}

		// Reached with a null or empty action list, so success stays as MResultMessage initialises
		// it.
		return result;
	}
	
	@Override
	public MResultMessage unlockCollaboration(Long affairId) throws BusinessException {
		MResultMessage result = new MResultMessage();
		CtpAffair affair = affairManager.get(affairId);
		if (affair == null) {
			throw new BusinessException("This collaboration is not exist!");
		}
		// The summary is found through the affair's object id; if none exists, nothing is deleted
		// but success is still reported.
		ColSummary summary = colManager.getColSummaryById(affair.getObjectId());
		if (summary != null && affair != null) {
			colManager.colDelLock(summary, affair);
		}
		result.setSuccess(true);
		return result;
	}
	
	@Override
	public MResultMessage unLockEdoc(Long edocId, String bindOpinionCtr) throws BusinessException {
		MResultMessage result = new MResultMessage();
		Long userId=AppContext.currentUserId();
		EdocSummary summary=edocManager.getEdocSummaryById(edocId,false);
		if(summary==null){
			log.info("公文不存在");
		}
		// A missing document is only logged, and the document-id release below runs whatever this
		// lookup found.
		String processId=summary==null?null:summary.getProcessId();
		//释放以公文ID加的锁
		wapi.releaseWorkFlowProcessLock(edocId+"",String.valueOf(userId));
		//判断processId是否存在
		if(Strings.isNotBlank(processId) && !"-1".equals(processId) && !"null".equalsIgnoreCase(processId)){
			// Skipped when the process id is blank, "-1" or the text "null" (case ignored).
			wapi.releaseWorkFlowProcessLock(processId,String.valueOf(userId));
		}
		


		// Only this block is guarded, so failures here give success false, while exceptions from
		// the workflow releases above reach the caller.
		try{
			MEdocUtils.unLock(userId,summary);
			// The same marker name that lockEdocIssuing checks; for example, edocId 7 and
			// bindOpinionCtr "1" give "7___hw1".
			String markeLockName=edocId+"___hw"+bindOpinionCtr;
			officeLockManager.deleteUpdateObj(markeLockName);
			result.setSuccess(true);
		}catch (Exception e) {
			log.error("解锁正文文单抛出异常：", e);
			result.setSuccess(false);
		}		

		return result;
	}
	
	@Override
	public MResultMessage lockFormData(Long masterDataId) throws BusinessException {
		MResultMessage result = new MResultMessage();
		// Starts as success, so both a missing lock and one owned by the current user allow
		// editing.
		result.setSuccess(true);
		Lock lock = formManager.getLock(masterDataId);
		if(lock!=null){
			if (AppContext.getCurrentUser().getId().equals(lock.getOwner())){
				result.setSuccess(true);
			}else{
				// The message names the owning member, looked up by the lock's owner id through
				// orgManager fetched from the application context.
				OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
				result.setSuccess(false);
				result.setMessage(ResourceUtil.getString("m1.collaboration.cannotedit", orgManager.getMemberById(Long.valueOf(lock.getOwner())).getName())+"");
			}
		}
		return result;
	}

	@Override
	public MResultMessage unlockFormData(Long masterDataId) throws BusinessException {
		MResultMessage result = new MResultMessage();
		try{
			// Only the owner's unlock is forwarded, and another user's lock is left in place while
			// success is still true.
			Lock lock = formManager.getLock(masterDataId);
			if(lock!=null){
				if (AppContext.getCurrentUser().getId().equals(lock.getOwner())){
					formManager.unlockFormData(masterDataId);
				}
			}
			result.setSuccess(true);
		} catch (Exception e) {
			// On exception success stays unset, and the failure is logged at info level with the
			// login name.
			log.info("unlockFormData====================="+AppContext.currentUserLoginName()+"========"+e.getMessage());
		}
		return result;
	}

    @Override
    public MResultMessage lockEdocIssuing(Long edocId,String bindOpinionCtr) throws BusinessException {
    	MResultMessage result = new MResultMessage();
    	result.setSuccess(true);
    	// The document's own edit state is checked first and returns early, so only one busy
    	// message appears even when both are held.
    	UserUpdateObject edocEditState = edocSummaryManager.editObjectState(edocId+"");
		if(edocEditState.getCurEditState()) {
			result.setSuccess(false);
			result.setMessage(ResourceUtil.getString("m1.edoc.form.cannotedit", edocEditState.getUserName()));
			return result;
		}
    	
		String markeLockName = edocId + "___hw"+bindOpinionCtr;
		// The second check covers the signing marker, named as in unLockEdoc.
		UserUpdateObject obj = officeLockManager.editObjectState(markeLockName);
		if(obj.getCurEditState()){
			result.setSuccess(false);
			result.setMessage(ResourceUtil.getString("m1.edoc.qianpi.cannotedit", obj.getUserName()));
		}
		return result;
	}

	public ColManager getColManager() {
		return colManager;
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public WorkflowApiManager getWapi() {
		return wapi;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public EdocManager getEdocManager() {
		return edocManager;
	}

	public void setEdocManager(EdocManager edocManager) {
		this.edocManager = edocManager;
	}

	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public FormManager getFormManager() {
		return formManager;
	}

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	public OfficeLockManager getOfficeLockManager() {
		return officeLockManager;
	}

	public void setOfficeLockManager(OfficeLockManager officeLockManager) {
		this.officeLockManager = officeLockManager;
	}

	public EdocFormManager getEdocFormManager() {
		return edocFormManager;
	}

	public void setEdocFormManager(EdocFormManager edocFormManager) {
		this.edocFormManager = edocFormManager;
	}

	public TemplateManager getTemplateManager() {
		return templateManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public EdocSummaryManager getEdocSummaryManager() {
		return edocSummaryManager;
	}

	public void setEdocSummaryManager(EdocSummaryManager edocSummaryManager) {
		this.edocSummaryManager = edocSummaryManager;
	}
}
