/*
 * Reacts to organization events by updating template data through the injected TemplateManager, so
 * setTemplateManager must be called before any handler runs. When an account is added, default
 * template categories are saved for it. When a member is added, the system templates of the
 * member's department are looked up and their ids are passed with the member id to
 * updateTempleteConfig. That lookup is cached per thread under a key built from the department id.
 * The update-member and update-team handlers change no template data.
 */
package com.rentedex.ctp.common.template.listener;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.event.UpdateTeamEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

public class TemplateListener {
    private TemplateManager templateManager;

	public TemplateManager getTemplateManager() {
		return templateManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}


    /**
     * 添加单位
     **/
    @ListenEvent(event = AddAccountEvent.class)
    public void onAddAccount(AddAccountEvent evt) throws BusinessException {
    	 // Only the new account's id is passed; the manager builds the default categories from it.
    	 templateManager.saveDefaultCategoryOnAddAccount(evt.getAccount().getId());
    }

    public void onAddMember(AddMemberEvent evt) throws BusinessException {
       addTemplateConfig(evt);
    }

    @SuppressWarnings("unchecked")
    private void addTemplateConfig(AddMemberEvent evt) throws BusinessException{
    	Long memberId =evt.getMember().getId();
    	Long departmentId=evt.getMember().getOrgDepartmentId();

    	// The key includes the department id, so several members of the same department added on
    	// one thread share a single lookup.
    	List<CtpTemplate> templeteList=(List<CtpTemplate>)AppContext.getThreadContext("TempleteList__"+departmentId);
    	if(templeteList==null){
    		// If the lookup fails, the exception is only printed and the list stays null, so the
    		// method returns below without updating anything.
    		try {
				// Templates owned by the "Department" entity are looked up, limited to six module
				// types given by their ordinals: collaboration, form, edoc, edocRec, edocSend and
				// edocSign.
				templeteList=templateManager.getSystemTempletesByOrgEntity("Department",departmentId, new Integer[]{ModuleType.collaboration.ordinal(),ModuleType.form.ordinal(),ModuleType.edoc.ordinal()
	    				, ModuleType.edocRec.ordinal(),ModuleType.edocSend.ordinal(),ModuleType.edocSign.ordinal()});
	    		AppContext.putThreadContext("TempleteList__"+departmentId, templeteList);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
    	}
    	// With no templates there is nothing to link, so no update call is made.
    	if(templeteList==null||templeteList.isEmpty()){
    		return;
    	}
    	// The ids are copied in list order; for example, templates with ids 11, 12 and 13 give
    	// [11, 12, 13].
    	Long []ids =new Long[templeteList.size()];
    	for(int i=0;i<templeteList.size();i++){
    		ids[i]=templeteList.get(i).getId();
    	}
    	templateManager.updateTempleteConfig(ids,memberId);

    }

    /**
     * 修改成员
     **/
    public void onUpdateMember(UpdateMemberEvent evt) throws BusinessException {

    }

    /**
	 * 维护组事件
	 * 
	 * @param evt
	 * @throws BusinessException
	 */
	public void onUpdateTeam(UpdateTeamEvent evt) throws BusinessException {
		List<Long> memberIds = evt.getTeam().getAllMembers();
		for(Long l : memberIds){
		}
	}
}
