/*
 * Admin-only controller for the CIP menu binding pages. createOrUpdateMenu fills the menu edit
 * form view from request parameters plus a few lookups. applicationBinDing just returns its view.
 * showTreeGridData writes every cached menu to the response as tree-grid JSON. The managers are
 * injected through the setters.
 */
package com.rentedex.apps.cip.portal.menubinding.controller;

import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.menubinding.manager.CIPAppMenuCacheManager;
import com.rentedex.apps.cip.portal.menubinding.manager.CIPMenuManager;
import com.rentedex.apps.cip.portal.menubinding.manager.MenuIconCustomManager;
import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.utils.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Only group administrators and account administrators may reach these handlers.
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class CIPMenuCotroller extends BaseController  {
    // Supplies the full menu list for the tree grid; the other managers serve the edit form.
    private CIPAppMenuCacheManager cipAppMenuCacheManager;
    private MenuIconCustomManager menuIconCustomManager;
    private CIPMenuManager cipMenuManagerImpl;
    private PortalConfigManager portalConfigManager;
    // "update" echoes the form values from the request and adds looked-up names, while "create"
    // passes only menuName, shown as the parent name superName. Any other type gets just the icon
    // path and type.
    public ModelAndView createOrUpdateMenu(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("cip/portal/menubinding/menubindingIndex");
        String type = request.getParameter("type");
        if ("update".equals(type)) {
            String id = request.getParameter("id");
            String isLast = request.getParameter("isLast");
            String portalId = request.getParameter("portalId");
            String path = request.getParameter("extAttr1");
           // portalId is skipped when it is empty or the literal text "undefined", either of which
           // Long.valueOf would reject.
           if (!StringUtils.isEmpty(portalId) && !"undefined".equals(portalId)) {
               ThirdpartyPortal portal = this.portalConfigManager.getPortalInfoById(Long.valueOf(portalId));
               if (portal != null) {
                   // The register name shown comes from the portal's register, not from the
                   // request.
                   ThirdpartyPortalVo vo = this.portalConfigManager.getThirdpartyPortalByRegisterId(portal.getRegisterId());
                   String registerName = vo.getRegisterName();
                   mav.addObject("registerName", registerName);
               }
           }
            String menuDes = request.getParameter("menuDes");
            String parentId = request.getParameter("parentId");
            String menuName = request.getParameter("menuName");
            // parentId is also skipped when it is the literal text "null", so root menus show no
            // parent name.
            if (!StringUtils.isEmpty(parentId) && !"null".equals(parentId) && !"undefined".equals(parentId)) {
                CIPMenuPO cipParentMenu = this.cipMenuManagerImpl.findSingleMenu(Long.valueOf(parentId));
              if (cipParentMenu != null) {
                  String superName = cipParentMenu.getMenuName();
                  mav.addObject("superName", superName);
              }
            }
            // Unlike portalId and parentId, id is parsed without checks, so an update needs the
            // numeric id of an existing menu.
            CIPMenuPO cipMenu = this.cipMenuManagerImpl.findSingleMenu(Long.valueOf(id));
            String pcIcon = cipMenu.getPcIcon();
            mav.addObject("pcIcon", pcIcon);
            // Apart from pcIcon, the fields come back from the request as sent, not from the
            // stored menu.
            mav.addObject("menuName", menuName);
            mav.addObject("id", id);
            mav.addObject("isLast", isLast);
            mav.addObject("portalId", portalId);
            mav.addObject("extAttr1", path);
            mav.addObject("menuDes", menuDes);
            mav.addObject("parentId", parentId);
            
        }else if("create".equals(type)){
            String menuName = request.getParameter("menuName");
            mav.addObject("superName", menuName);
        }
       
        // The custom icon path and type are added for every request type.
        mav.addObject("iconCustomPath", this.menuIconCustomManager.getMenuIconCustomPath());
        mav.addObject("type", type);
        return mav;
    }

    public ModelAndView applicationBinDing(HttpServletRequest request,
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("cip/portal/menubinding/applicationBinDing");
        return mav; 
    }
    
    // The JSON is written straight to the response and the method returns null, so no view is
    // rendered.
    public ModelAndView showTreeGridData(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json");
        PrintWriter writer = response.getWriter();
        Map jsonResponse = new HashMap();
        List jsonArray = new ArrayList();
        List<CIPMenuPO> list = this.cipAppMenuCacheManager.getAllMenu();
        for(int i=0;i<list.size();i++){
            
                Map json = new HashMap();
                CIPMenuPO po = list.get(i);
                // All bean properties are copied into the row; "name" repeats menuName as the
                // field the tree column uses.
                json = ParamUtil.beanToMap(po, json, false);
                json.put("name", po.getMenuName());
                // portalId is stored as its string form.
                if(json.get("portalId") != null){
                    json.put("portalId", json.get("portalId").toString());  
                }
                // "_parentId" links a child row to its parent row. Rows with no parent are roots
                // and start collapsed ("closed"), while child rows are "open".
                if(po.getParentId() != null){
                    json.put("_parentId", po.getParentId());
                }
                if(po.getParentId() == null){
                    json.put("state", "closed");
                }else{
                    json.put("state", "open"); 
                }
                jsonArray.add(json);
          }
        // "total" is the row count. The single footer row labels that count as "persons"; for
        // example, 5 menus give total 5 and persons 5.
        jsonResponse.put("rows", jsonArray);
        jsonResponse.put("total", jsonArray.size());
        List footerArray = new ArrayList();
        jsonResponse.put("footer", footerArray);
        Map footerjson = new HashMap();
        footerjson.put("name", "Total Persons:");
        footerjson.put("iconCls", "icon-sum");
        footerArray.add(footerjson);
        // The footer map is already in the list, so this later entry still appears in the output.
        footerjson.put("persons", jsonArray.size());
        // The whole JSON text has "<" and ">" turned into entities, so menu names with angle
        // brackets reach the client escaped.
        writer.write(JSONUtil.toJSONString(jsonResponse).replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
        writer.flush();
        writer.close();
        return null;
    }

    public void setCipAppMenuCacheManager(
            CIPAppMenuCacheManager cipAppMenuCacheManager) {
        this.cipAppMenuCacheManager = cipAppMenuCacheManager;
    }

    public void setCipMenuManagerImpl(CIPMenuManager cipMenuManagerImpl) {
        this.cipMenuManagerImpl = cipMenuManagerImpl;
    }

    public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
        this.portalConfigManager = portalConfigManager;
    }

    public void setMenuIconCustomManager(MenuIconCustomManager menuIconCustomManager) {
        this.menuIconCustomManager = menuIconCustomManager;
    }
   
}
