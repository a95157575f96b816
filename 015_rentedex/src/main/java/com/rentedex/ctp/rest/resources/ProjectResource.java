/*
 * Serves GET requests under "project/{id}" and returns one project's summary as JSON. getProject
 * asks the query manager for the summary, passing the current user so that access is checked, and
 * converts the result to a ProjectSummaryBO. It then updates the state of the current user's
 * system messages that reference this project id. Both managers are looked up from AppContext on
 * first use and cached in fields.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.UserMessageManager;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("project")
@Consumes({MediaType.APPLICATION_JSON })
@Produces({MediaType.APPLICATION_JSON })
public class ProjectResource extends BaseResource {
    private ProjectQueryManager projectQueryManager;
    private UserMessageManager userMessageManager;

    // Lazy lookup: the field stays null until the first request needs it, and later calls reuse
    // the same bean.
    private ProjectQueryManager getProjectQueryManager() {
        if (projectQueryManager == null) {
            projectQueryManager = (ProjectQueryManager) AppContext.getBean("projectQueryManager");
        }
        return projectQueryManager;
    }

    private UserMessageManager getUserMessageManager() {
        if(userMessageManager == null){
            userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
        }
        return userMessageManager;
    }

    @GET
    @Path("{id}")
    public Response getProject(@PathParam("id") Long id) throws BusinessException {
        ProjectSummaryInfo ps = getProjectQueryManager().getProjectSummaryInfoWithAuth(id, AppContext.getCurrentUser());
        ProjectSummaryBO psb = null;
        // When no summary comes back, psb stays null, ok(null) is returned, and the message state
        // is left unchanged.
        if(ps != null){
            psb = ConvertProjectUtil.converToProjectSummaryBO(ps);
            getUserMessageManager().updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), id);
        }
        return ok(psb);
    }
}
