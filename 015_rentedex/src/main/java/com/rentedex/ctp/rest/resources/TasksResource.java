/*
 * Lists a user's tasks under tasks/list/{userId}: the path id goes into a parameter map under
 * userId, findTaskInfo4Rest returns the matching tasks, and ok serializes that list.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("tasks")
public class TasksResource extends TaskBaseResource<TaskInfoBO> {

	@GET
	@Path("/list/{userId}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getTaskList(@PathParam("userId") String userId) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		List<TaskInfoBO> taskInfoBOs = this.getTaskInfoManager().findTaskInfo4Rest(params);
		return ok(taskInfoBOs);
	}
}
