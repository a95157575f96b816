// Stand-in for the host platform's base of REST resources: answers in JSON.
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.FlipInfo;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public abstract class BaseResource {

    /** 200 with the data as the entity. */
    protected Response success(Object data) {
        return Response.ok(data, MediaType.APPLICATION_JSON_TYPE).build();
    }

    /** 500 with the message as the entity. */
    protected Response fail(String message) {
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    /** 200 with the data as the entity. */
    protected Response ok(Object data) {
        return success(data);
    }

    /** The page that the request asks for (parameters page and size of the request being served), else the first. */
    protected FlipInfo getFlipInfo() {
        HttpServletRequest request = AppContext.getRawRequest();
        FlipInfo flipInfo = new FlipInfo();
        if (request.getParameter("page") != null) {
            flipInfo.setPage(Integer.parseInt(request.getParameter("page")));
        }
        if (request.getParameter("size") != null) {
            flipInfo.setSize(Integer.parseInt(request.getParameter("size")));
        }
        return flipInfo;
    }

    /** This status with the entity (a message or a result map). */
    protected Response status(int status, Object entity) {
        return Response.status(status).entity(entity).type(MediaType.APPLICATION_JSON_TYPE).build();
    }
}
