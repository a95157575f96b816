/*
 * Exposes single tasks under the task path: fetch one by id, delete one by task and user id, and
 * update one from a JSON map. Delete and update catch any exception, log it and answer false, so
 * the boolean body is the only sign of failure. Fetch lets exceptions propagate.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("task")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class TaskResource extends TaskBaseResource<TaskInfoBO> {
	private static final Log logger = LogFactory.getLog(TaskResource.class);

	@GET
	@Path("{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getTaskById(@PathParam("id") long id) throws Exception {
		TaskInfoBO taskInfoBo = null;
		// Whatever selectTaskInfoById returns, including null, is serialized by ok.
		taskInfoBo = this.getTaskInfoManager().selectTaskInfoById(id);
		return ok(taskInfoBo);
	}

	@DELETE
	@Path("{taskId}/{userId}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response delTaskById(@PathParam("taskId") String taskId,@PathParam("userId") String userId) throws Exception {
		boolean bool = false;
		try {
			// Both ids are passed to the manager as the raw path strings, and its boolean result
			// becomes the body.
			bool = this.getTaskInfoManager().deleteTask4Rest(taskId,userId);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		return ok(bool);
	}
	@PUT
	@Path("update")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	public Response updateTask(Map data) throws Exception {
		boolean bool = false;
		try {
			// The untyped request map is handed to the manager unchanged, so the keys it must
			// contain are set by updateTask4Rest.
			bool = this.getTaskInfoManager().updateTask4Rest(data);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		return ok(bool);
	}
}
