/*
 * Serves the asset settings pages to the assets admin role. Most handlers only return a view name,
 * while export and import delegate to the injected AssetInfoManager. Export passes the raw request
 * parameter map to the manager and returns null, so no view is rendered for that request. Import
 * copies the repeat and impURL parameters into the report view and gives the manager an empty list
 * to fill with row errors for display.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AssetInfoManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * This class-level role check applies to every handler below.
 */
@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
public class AssetSetController extends BaseController {

    private AssetInfoManager assetInfoManager;

    /**
     * Injects the manager through a setter. If it is never called, export and import throw a
     * NullPointerException.
     */
    public void setAssetInfoManager(AssetInfoManager assetInfoManager) {
        this.assetInfoManager = assetInfoManager;
    }

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetSet");
    }

    /**
     * 跳转资产仓库设置页面
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView assetHouse(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetHouse");
    }

    /**
     * 跳转资产仓库编辑页面
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView assetHouseEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetHouseEdit");
    }

    /**
     * 跳转入口信息基本设置页面
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView assetInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetInfo");
    }

    /**
     * 跳转编辑/新建入口信息基本设置页面
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView assetInfoEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetInfoEdit");
    }

    /**
     * 跳转到固定资产仓库管理员
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView assetSelectManager(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/asset/assetSelectManager");
    }

    //导出资产信息列表
    public ModelAndView exportAssetInfo(HttpServletRequest request, HttpServletResponse response)throws Exception{
        Map<String, String[]> params = request.getParameterMap();
        assetInfoManager.exportAssetInfo(params);
        return null;
    }

    public ModelAndView importAssetInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Sets the content type before the view renders, so the selection page is sent as UTF-8
        // HTML.
        response.setContentType("text/html;charset=UTF-8");
        // Exposes from=info to the selection view as a request attribute.
        request.setAttribute("from","info");
        return new ModelAndView("apps/office/asset/selectImportExcel");
    }

    //导入资产信息
    public ModelAndView doImport(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav=new ModelAndView("apps/office/importReport");
        Map<String, String[]> params = request.getParameterMap();
        // Reads single values out of the multi-valued parameter map. Both are passed to the report
        // view unchanged.
        String repeat = ParamUtil.getString(params, "repeat");
        String impUrl = ParamUtil.getString(params, "impURL");
        mav.addObject("repeat",repeat);
        mav.addObject("impURL",impUrl);

        // The list starts empty and the manager fills it as an out parameter. If nothing is added,
        // the view still receives an empty list.
        List<ImportInfoPO> errorInfos = new ArrayList<ImportInfoPO>();
        assetInfoManager.doImport(request,errorInfos,repeat);
        mav.addObject("errorInfos",errorInfos);

        return mav;
    }
}
