/*
 * Serves the vehicle settings pages (vehicle info, drivers, categories, notices) and saves,
 * exports and imports vehicle info through AutoInfoManager. Most handlers only name a view.
 * autoInfo preloads the current user's categories as JSON. saveAutoInfo converts the purchase date
 * and then chooses between update and insert. doImport hands an empty error list to the manager
 * and shows whatever it holds afterwards on a report page. The class carries CheckRoleAccess
 * naming only the CarsAdmin role.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * @ClassName: AutoSetController
 * @Description: 车辆设置
 */

@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.CarsAdmin)
public class AutoSetController extends BaseController {
    // 车辆设置
    private AutoInfoManager autoInfoManager;

    /**
     * 车辆设置左侧
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoSet");
        return mav;
    }

    /**
     * 车辆配置
     */
    public ModelAndView autoInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoInfo");
        // The categories returned by findCategoryByCurUser are serialized and escaped into jval
        // for the vehicle configuration page.
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoInfoManager.findCategoryByCurUser())));
        return mav;
    }

    /**
     * 车辆配置编辑
     */
    public ModelAndView autoInfoEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoInfoEdit");
    }

    /**
     * 驾驶员设置
     */
    public ModelAndView autoDriver(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoDriver");
    }

    /**
     * 驾驶员设置编辑
     */
    public ModelAndView autoDriverEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoDriverEdit");
    }

    /**
     * 车辆类别设置
     */
    public ModelAndView autoCategory(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoCategory");
    }

    /**
     * 车辆类别设置编辑
     */
    public ModelAndView autoCategoryEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoCategoryEdit");
    }

    /**
     * 通知设置
     */
    public ModelAndView autoNoticeSet(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("apps/office/auto/autoNoticeSet");
    }

    public ModelAndView saveAutoInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Form fields come from the JSON domain named autoInfoDiv through ParamUtil, not from
        // individual request parameters.
        Map<String, Object> params = ParamUtil.getJsonDomain("autoInfoDiv");
        String autoId = ParamUtil.getString(params, "id");
        // buyDate arrives as a yyyy-MM-dd string and is replaced in the same map by a Date before
        // the manager sees it. When the key is absent, the map is passed on without it.
        if (params.get("buyDate") != null) {
            String buyDate = params.get("buyDate").toString();
            Date buy = Datetimes.parse(buyDate, "yyyy-MM-dd");
            params.put("buyDate", buy);
        }
        // A blank id or the value -1 is treated as a new vehicle and saved; any other id updates
        // the existing record. For example, id "-1" saves and id "42" updates.
        if (Strings.isNotBlank(autoId) && !"-1".equals(autoId)) {
            autoInfoManager.update(params);
        } else {
            autoInfoManager.save(params);
        }
        // Returning null means Spring MVC renders no view for the save request.
        return null;
    }

    /**
     * 车辆状态更新信息
     */
    public ModelAndView autoInfoUpdates(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/office/auto/autoInfoUpdates");
    }

    /**
     * 车辆信息导出
     */
    public ModelAndView exportAutoInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // The raw parameter map, with String array values, is passed to exportAutoInfo unchanged.
        // No view follows.
        Map param = request.getParameterMap();
        autoInfoManager.exportAutoInfo(param);
        return null;
    }

    /**
     * 车辆信息导入
     */
    public ModelAndView importAutoInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        response.setContentType("text/html;charset=UTF-8");
        // The content type is set on the response before the import-file selection view is
        // returned.
        return new ModelAndView("apps/office/auto/selectImportExcel");
    }

    /**
     * 车辆设置导入
     */
    public ModelAndView doImport(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/importReport");
        Map<String, String[]> params = request.getParameterMap();
        // repeat and impURL are read once and echoed into the model for the report view.
        String repeat = ParamUtil.getString(params, "repeat");
        String impUrl = ParamUtil.getString(params, "impURL");
        mav.addObject("repeat", repeat);
        mav.addObject("impURL", impUrl);
        // errorInfos starts empty and is passed to doImport, then placed in the model. Any entries
        // the manager adds therefore appear on the report page.
        List<ImportInfoPO> errorInfos = new ArrayList<ImportInfoPO>();
        autoInfoManager.doImport(request, errorInfos, repeat);
        mav.addObject("errorInfos", errorInfos);
        return mav;
    }

    /**
     * Setter injection point; autoInfo, saveAutoInfo, exportAutoInfo and doImport all dereference
     * autoInfoManager.
     */
    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

}
