// Stand-in for the host platform's base of REST resources: answers in JSON.
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.FlipInfo;

import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

public abstract class BaseResource {

    /** The address of the request being served, as JAX-RS hands it in: here only its query parameters (those of
     *  AppContext.getRawRequest()). */
    protected UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(), new Class<?>[] {UriInfo.class},
            (proxy, method, args) -> {
                if (!method.getName().equals("getQueryParameters")) {
                    throw new UnsupportedOperationException(method.getName());
                }
                MultivaluedMap<String, String> parameters = new MultivaluedMapImpl();
                for (Map.Entry<String, String[]> parameter : AppContext.getRawRequest().getParameterMap().entrySet()) {
                    for (String value : parameter.getValue()) {
                        parameters.add(parameter.getKey(), value);
                    }
                }
                return parameters;
            });

    /** The request being served, as JAX-RS hands it in (@Context): here the one that AppContext.getRawRequest() gives at each call. */
    protected HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
                try {
                    return method.invoke(AppContext.getRawRequest(), args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause();
                }
            });

    /** The request's headers, as JAX-RS hands them in (@Context): here those of AppContext.getRawRequest(). */
    protected javax.ws.rs.core.HttpHeaders headers = (javax.ws.rs.core.HttpHeaders) Proxy.newProxyInstance(
            javax.ws.rs.core.HttpHeaders.class.getClassLoader(), new Class<?>[] {javax.ws.rs.core.HttpHeaders.class}, (proxy, method, args) -> {
                if (!method.getName().equals("getRequestHeader")) {
                    throw new UnsupportedOperationException(method.getName());
                }
                java.util.List<String> values = java.util.Collections.list(AppContext.getRawRequest().getHeaders((String) args[0]));
                return values.isEmpty() ? null : values;
            });

    /** 200 with the data, the message and the code. */
    protected Response success(Object data, String message, int code) {
        Map<String, Object> entity = new HashMap<String, Object>();
        entity.put("data", data);
        entity.put("message", message);
        entity.put("code", code);
        return success(entity);
    }

    /** 200 with the data and the message (code 200). */
    protected Response success(Object data, String message) {
        return success(data, message, 200);
    }

    /** 500 with the error's message. */
    protected Response error(Exception e) {
        return fail(e.getMessage());
    }

    /** 200 with the data as the entity. */
    protected Response success(Object data) {
        return Response.ok(data, MediaType.APPLICATION_JSON_TYPE).build();
    }

    /** 500 with the message as the entity. */
    protected Response fail(String message) {
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(message).type(MediaType.APPLICATION_JSON_TYPE).build();
    }

    /** This status with the message as the entity. */
    protected Response fail(String message, int status) {
        return status(status, message);
    }

    /** 200 with the data as the entity. */
    protected Response ok(Object data) {
        return success(data);
    }

    /** The value written as JSON. */
    protected String toJSON(Object value) {
        return com.rentedex.ctp.util.json.JSONUtil.toJSONString(value);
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

    /** Copies the values of the request onto the organisation's entity, by property name (those it has not, and those
     *  that do not convert, are left out). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected com.rentedex.ctp.organization.bo.V3xOrgEntity copyProperties(Map data, com.rentedex.ctp.organization.bo.V3xOrgEntity entity) {
        com.rentedex.ctp.util.ParamUtil.mapToBean(data, entity, true);
        return entity;
    }

    /** Where the request gives no order number (sortId), gives it one after the greatest of the account's entities of the
     *  kind. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void judgeSortId(Map data, com.rentedex.ctp.organization.bo.V3xOrgEntity entity) throws com.rentedex.ctp.common.exceptions.BusinessException {
        if (data.get("sortId") == null || data.get("sortId").toString().trim().isEmpty()) {
            Long accountId = data.get("orgAccountId") == null ? null : Long.valueOf(data.get("orgAccountId").toString());
            com.rentedex.ctp.organization.manager.JoinOrgManagerDirect joinOrgManagerDirect =
                    (com.rentedex.ctp.organization.manager.JoinOrgManagerDirect) AppContext.getBean("joinOrgManagerDirect");
            long max = accountId == null ? 0L : joinOrgManagerDirect.getMaxSortNum(entity.getClass().getSimpleName(), accountId, null);
            data.put("sortId", max + 1);
        }
    }

    /** This status with the entity (a message or a result map). */
    protected Response status(int status) {
        return Response.status(status).build();
    }

    protected Response status(int status, Object entity) {
        return Response.status(status).entity(entity).type(MediaType.APPLICATION_JSON_TYPE).build();
    }
}
