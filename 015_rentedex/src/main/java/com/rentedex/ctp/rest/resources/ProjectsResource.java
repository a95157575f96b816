/*
 * Serves POST "projects/list" and returns one page of project summaries. The client's JSON map is
 * copied into a new parameter map, and projectState is then forced to a list holding 0. The query
 * manager runs the search with the paging info from BaseResource and the current user. Any
 * converted BOs are stored as the data of that FlipInfo, which becomes the response body.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

@Path("projects")
@Consumes({MediaType.APPLICATION_JSON })
@Produces({MediaType.APPLICATION_JSON })
public class ProjectsResource extends BaseResource {
    private ProjectQueryManager projectQueryManager;

    private ProjectQueryManager getProjectQueryManager() {
        if (projectQueryManager == null) {
            projectQueryManager = (ProjectQueryManager) AppContext.getBean("projectQueryManager");
        }
        return projectQueryManager;
    }

    @POST
    @Path("list")
    public Response findProjectList(Map<String, Object> data) throws BusinessException {
        FlipInfo fi = super.getFlipInfo();

        Map<String, Object> params = new HashMap<String, Object>();

        // A null or empty body leaves params holding only projectState, so the search then applies
        // just that filter.
        if(MapUtils.isNotEmpty(data)) {
            params.putAll(data);
        }

        // An anonymous ArrayList with an instance initializer, which declares its own
        // serialVersionUID because ArrayList is Serializable.
        List<Integer> projectState = new ArrayList<Integer>() {
            private static final long serialVersionUID = 1L;
            {
                add(0);
            }
        };

        // Put after putAll, so it replaces any projectState the client sent.
        params.put("projectState", projectState);

        List<ProjectSummaryInfo> projects = getProjectQueryManager().findProjectSummaryInfoList(fi, params,
                AppContext.getCurrentUser(), false);
        // If no projects match, or conversion yields nothing, fi is returned without setData.
        if (CollectionUtils.isNotEmpty(projects)) {
            List<ProjectSummaryBO> projectSummaryBOList = getProjectQueryManager().converToProjectSummaryBOList(projects);
            if (CollectionUtils.isNotEmpty(projectSummaryBOList)) {
                fi.setData(projectSummaryBOList);
            }
        }
        return ok(fi);
    }
}
