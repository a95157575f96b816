package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.navbar.manager.M3NavBarNewManager;
import com.rentedex.apps.m3.navbar.manager.NavbarAppManager;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppGroupVo;
import com.rentedex.apps.m3.portal.manager.M3PortalSetDefManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M3导航栏资源相关类
 */
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/navbar")
public class M3NavBarResource extends BaseResource {
    private static final Log log = LogFactory.getLog(M3NavBarResource.class);

    private M3NavBarNewManager m3NavBarNewManager;

    private M3PortalSetManager m3PortalSetManager;

    private NavbarAppManager navbarAppManager;

    private M3PortalSetDefManager m3PortalSetDefManager;

    @GET
    @Path("getNavBarList")
    public Response getNavBarList() {
        try {
            return ok(getM3PortalSetDefManager().getLowVersionNavbarToClient());
        } catch (BusinessException e) {
            log.error(e);
            return status(500,e.getMessage());
        }
    }


    @POST
    @Path("customNavBarIndex")
    public Response customNavBarIndex(Map<String, Object> params) {
        return success(true);
    }

    @GET
    @Path("navbarAppList")
    public Response getNavbarAppList() {
        try {
            List<NewNavbarSelectAppGroupVo> list = getNavbarAppManager().getCustM3NavBarAppVo();
            return success(list);
        } catch (BusinessException e) {
            return fail("获取可选应用列表错误",500);
        }
    }


    public M3NavBarNewManager getM3NavBarNewManager() {
        if (m3NavBarNewManager == null) {
            m3NavBarNewManager = (M3NavBarNewManager) AppContext.getBean("m3NavBarNewManager");
        }
        return m3NavBarNewManager;
    }

    public M3PortalSetManager getM3PortalSetManager(){
        if(m3PortalSetManager == null){
            m3PortalSetManager = (M3PortalSetManager) AppContext.getBean("m3PortalSetManager");
        }
        return m3PortalSetManager;

    }

    public NavbarAppManager getNavbarAppManager(){
        if(navbarAppManager == null){
            navbarAppManager = (NavbarAppManager) AppContext.getBean("navbarAppManager");
        }
        return navbarAppManager;
    }


    public M3PortalSetDefManager getM3PortalSetDefManager() {
        if (m3PortalSetDefManager == null) {
            m3PortalSetDefManager = (M3PortalSetDefManager) AppContext.getBean("m3PortalSetDefManager");
        }
        return m3PortalSetDefManager;
    }
}
