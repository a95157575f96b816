/*
 * Adapts the generic notice section to a project's notice board. `preHandler` looks up the project
 * once and writes derived keys into the preference map: `currentPhaseId`, `isEnd` and
 * `selectPhaseId`. `getBoardId`, `getNewNoticeId` and `isSpaceManager` then read those keys. They
 * therefore see meaningful values only after `preHandler` has run on the same map.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.portal.space.manager.SpaceManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协同项目:项目公告栏板块
 */
public class ProjectNoticeSection extends NoticeSection {
    private static Log logger = LogFactory.getLog(ProjectNoticeSection.class);
    /**
     * Injected through `setSpaceManager` and used only by `isSpaceManager`.
     */
    private SpaceManager spaceManager;
    private ProjectManager projectManager;
    
    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

	@Override
	public String getId() {
		return "projectNoticeSection";
	}

	@Override
	protected void preHandler(Map<String, String> preference) {
		Long projectId = ParamUtil.getLong(preference, "ownerId",null);
        Long currentPhaseId = null;
        String isEnd = null;
        try{
	        ProjectCompose projectCompose = projectManager.getProjectComposeByID(projectId, true);
	        currentPhaseId = projectCompose.getProjectSummary().getPhaseId();
	        // A phase id of 1 is replaced by the project id, so the project's own id then serves
	        // as the board id.
	        if(currentPhaseId.equals(Long.valueOf(1))) {
	            currentPhaseId = projectId;
	        }
	        // `isEnd` is "true" only for a project in the `state_close` state. If the lookup
	        // throws `BusinessException`, it stays null.
	        isEnd = ProjectSummaryCAP.state_close.equals(projectCompose.getProjectSummary().getProjectState())?"true":"false";
        }catch(BusinessException e) {
        	logger.error("项目ID为"+ projectId + "的项目获取projectCompose异常",e);
        }
        // `String.valueOf` on a null `Long` yields the text "null", so a failed lookup stores
        // "null" under `currentPhaseId`.
        preference.put("currentPhaseId", String.valueOf(currentPhaseId));
        preference.put("isEnd", isEnd);
        Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
        String selectPhaseId = null;
        // Selection rule, with project 500: a current phase of 1 gives "500". A current phase of 7
        // with `sprint` 1 gives "7". A current phase of 7 with `sprint` 9 gives "9".
        if(currentPhaseId != null && currentPhaseId.equals(projectId)) {
            selectPhaseId = projectId.toString();
        }else {
            selectPhaseId = String.valueOf(phaseId);
            if(1L == phaseId) {
                selectPhaseId = String.valueOf(currentPhaseId);
            }
        }
        preference.put("selectPhaseId", selectPhaseId);
		
	}

	@Override
	protected String getBoardId(Map<String, String> preference) {
		return preference.get("selectPhaseId");
	}

	/**
	 * New notices always target the current phase, even when another phase is selected for
	 * display.
	 */
	protected String getNewNoticeId(Map<String, String> preference) {
	    return preference.get("currentPhaseId");
	}

	
	@Override
	protected boolean isSpaceManager(String spaceid, Map<String, String> preference) {
	    String isEnd = preference.get("isEnd");
	    // In a closed project, no user counts as a manager.
	    if("true".equals(isEnd)) {
	        return false;
	    }
		User user = AppContext.getCurrentUser();
		boolean isSpaceManager = false;
		try {
			// The current user counts as a manager only if their id matches a member returned for
			// security value 1.
			List<V3xOrgMember> orgMember = spaceManager.getSpaceMemberBySecurity(Long.valueOf(spaceid),
					1);
			if(CollectionUtils.isNotEmpty(orgMember)){
				for (V3xOrgMember v3xOrgMember : orgMember) {
					if(user.getId().equals(v3xOrgMember.getId())){
						isSpaceManager = true;
						break;
					}
				}
			}
		} catch (NumberFormatException e) {
			logger.error("",e);
			isSpaceManager = false;
		} catch (BusinessException e) {
			logger.error("",e);
			isSpaceManager = false;
		}
		return isSpaceManager;
	}

	public void setSpaceManager(SpaceManager spaceManager) {
		this.spaceManager = spaceManager;
	}

}
