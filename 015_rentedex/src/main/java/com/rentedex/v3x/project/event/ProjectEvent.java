/*
 * Packages a project's role assignments as a collaboration-cube event that carries the project's
 * current composition and, optionally, the previous one. getCubeObject flattens the current
 * summary into a ColCubeEventBean, with principals as current users and every other role as
 * related users. The single-purpose getters expose the same IDs separately. getCubeObject
 * tolerates a null summary, but getCubeCurrentUserId and getCubeRelatedUserId dereference it
 * directly, so a summary must be set before they are called. getOldBO pairs the old and new
 * summaries so the two role sets can be compared.
 */
package com.rentedex.v3x.project.event;

import com.rentedex.apps.colCube.bo.CollCubeEvent4OldBO;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProjectEvent extends Event implements IColCubeEvent {
	
    /**
     * Current project composition. Every cube getter reads its role lists from here.
     */
    private ProjectCompose summary;
    
    /**
     * Composition before the change. It is only read by getOldBO, which returns null while this is
     * unset.
     */
    private ProjectCompose oldSummary;

	private static final long serialVersionUID = -3007644933019318045L;

	public ProjectCompose getOldSummary() {
		return oldSummary;
	}

	public void setOldSummary(ProjectCompose oldSummary) {
		this.oldSummary = oldSummary;
	}

	/**
     * 构造方法
     * 
     * @param source 构造方法
     */
    public ProjectEvent(Object source) {
        super(source);
    }
    
    /**
     * Preferred constructor. The one-argument form leaves summary null, so only getCubeObject can
     * then be called without a NullPointerException.
     */
    public ProjectEvent(Object source, ProjectCompose summary){
    	super(source);
    	this.summary = summary;
    }
    
    public ProjectCompose getSummary() {
        return summary;
    }

    public void setSummary(ProjectCompose summary) {
        this.summary = summary;
    }

	/**
	 * Returns one ID per principal entry, in list order. An empty principal list gives an empty
	 * result, not null.
	 */
	public List<Long> getCubeCurrentUserId() {
		List<V3xOrgMember> memberList =  summary.getPrincipalLists();
		List<Long> memberIdList = new ArrayList<Long>();
		for (V3xOrgMember v3xOrgMember : memberList) {			
			memberIdList.add(v3xOrgMember.getId());
		}
        return memberIdList;
	}

	/**
	 * Gives the moment of the call, not the moment the event was built, so two calls can return
	 * different times.
	 */
	public Date getCubeDateTime() {
		return new Date();
	}

	/**
	 * No event count is reported.
	 */
	public Integer getCubeEventCount() {
		return null;
	}

	/**
	 * Returns null when no summary is set. Otherwise it fills in the project id, begin and close
	 * times, the project name and the current time. Current users are the principals. Related
	 * users are assistants, charge, interfix and members, in that order. A person listed under two
	 * roles appears twice; for example, 1 assistant plus 2 members yields 3 related IDs.
	 */
	public Object getCubeObject() {
		ColCubeEventBean bean = null;
		if(summary != null){
			bean = new ColCubeEventBean();
			bean.setId(summary.getProjectSummary().getId());
			bean.setCreateDateTime(summary.getProjectSummary().getBegintime());
			bean.setProcessTime(summary.getProjectSummary().getClosetime());
			bean.setEventDateTime(new Date());
			bean.setCubeType(CollaborationCubeEnums.project_principal_member);
			List<Long> current = new ArrayList<Long>();
			List<V3xOrgMember> principalLists = summary.getPrincipalLists();
			if(CollectionUtils.isNotEmpty(principalLists)){
				for(V3xOrgMember principal : principalLists){
					current.add(principal.getId());
				}
			}
			bean.setCurrentUserId(current);
			List<Long> sender = new ArrayList<Long>();
			List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>();
			// The four getters are not null-checked here, so each must return a list. The
			// isNotEmpty check below only guards the loop.
			memberList.addAll(summary.getAssistantLists());
			memberList.addAll(summary.getChargeLists());
			memberList.addAll(summary.getInterfixLists());
			memberList.addAll(summary.getMemberLists());
			if(CollectionUtils.isNotEmpty(memberList)){
				for (V3xOrgMember member : memberList){
					sender.add(member.getId());
				}
			}
			bean.setRelatedUserId(sender);
			bean.setTitle(summary.getProjectSummary().getProjectName());
		}
		return bean;
	}

	/**
	 * Builds the before/after view of managers (principals) and other members from oldSummary and
	 * summary. It expects summary to be set whenever oldSummary is.
	 */
	private CollCubeEvent4OldBO getOldBO() {
		
		if(oldSummary == null){
			return null;
		}
		
		List<V3xOrgMember> oldManager = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> newManager = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> oldMember = new ArrayList<V3xOrgMember>();
		List<V3xOrgMember> newMember = new ArrayList<V3xOrgMember>();
		oldManager = oldSummary.getPrincipalLists();
        
	    newManager = summary.getPrincipalLists();

		oldMember.addAll(oldSummary.getAssistantLists());
		oldMember.addAll(oldSummary.getChargeLists());
		oldMember.addAll(oldSummary.getInterfixLists());
		oldMember.addAll(oldSummary.getMemberLists());

		newMember.addAll(summary.getAssistantLists());
		newMember.addAll(summary.getChargeLists());
		newMember.addAll(summary.getInterfixLists());
		newMember.addAll(summary.getMemberLists());
		
		return new CollCubeEvent4OldBO(oldManager, newManager, oldMember, newMember);
	}
	
	/**
	 * Order differs from getCubeObject: assistants, members, charge, then interfix. Callers
	 * comparing the two lists must not rely on position.
	 */
	public List<Long> getCubeRelatedUserId() {
		// 关联人： 任务人员、助理、督导员、协从员
        List<Long> memberIdList = new ArrayList<Long>();
        
        List<V3xOrgMember> assistantList = summary.getAssistantLists();
        for (V3xOrgMember v3xOrgMember : assistantList) {
        	memberIdList.add(v3xOrgMember.getId());
		}
        
        List<V3xOrgMember> memberList = summary.getMemberLists();
        for (V3xOrgMember v3xOrgMember : memberList) {
        	memberIdList.add(v3xOrgMember.getId());
		}
        
        List<V3xOrgMember> chargeList = summary.getChargeLists();
        for (V3xOrgMember v3xOrgMember : chargeList) {
        	memberIdList.add(v3xOrgMember.getId());
		}
        
        List<V3xOrgMember> interfixLists = summary.getInterfixLists();
        for (V3xOrgMember v3xOrgMember : interfixLists) {
        	memberIdList.add(v3xOrgMember.getId());
		}
        return memberIdList;
	}

	/**
	 * Always the same cube type that getCubeObject stamps on its bean.
	 */
	public CollaborationCubeEnums getCubeType() {
		return CollaborationCubeEnums.project_principal_member;
	}
}
