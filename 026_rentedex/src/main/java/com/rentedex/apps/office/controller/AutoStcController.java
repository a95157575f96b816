/*
 * Serves the vehicle usage statistics pages and their Excel exports. index, autoStcInfo and
 * exportAutoStc work out whether the current user is a cars administrator or a driver. autoStcInfo
 * and exportAutoStc refuse department and general statistics to non-administrators, and driver
 * statistics to users who are neither. Exports copy the request parameters into a single-valued
 * map and pick a workbook builder on AutoStcInfoManager from the option parameter. They hand the
 * workbook to ExpXlsUtils with a localized file name ending in .xls. Refused or unmatched requests
 * return null and render no view.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AutoStcInfoManager;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.web.servlet.ModelAndView;

/**
 * No CheckRoleAccess annotation is on this class; role checks happen inside index, autoStcInfo and
 * exportAutoStc.
 */
public class AutoStcController extends BaseController {

    //车辆使用统计
    private AutoStcInfoManager autoStcInfoManager;

    // 组织
    private OrgManager orgManager;

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public AutoStcInfoManager getAutoStcInfoManager() {
        return autoStcInfoManager;
    }

    public void setAutoStcInfoManager(
            AutoStcInfoManager autoStcInfoManager) {
        this.autoStcInfoManager = autoStcInfoManager;
    }

    /**
     *  车辆使用统计
     */
    public ModelAndView index(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoStc");
        // The two role flags are computed independently, so a user can be both administrator and
        // driver; the view gets both.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        boolean isCarsDriver = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsDriver.name(), new OrgConstants.MemberPostType[0]);
        mav.addObject("isCarsAdmin",isCarsAdmin);
        mav.addObject("isCarsDriver", isCarsDriver);
        return mav;
    }

    /**
     * 车辆使用情况统计列表
     */
    public ModelAndView autoStcInfo(HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
        // Here the role checks go through the OfficeUtils helpers with currentUserId rather than
        // calling orgManager.isRole directly.
        boolean isCarsAdmin = OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
        boolean isCarsDriver = OfficeUtils.isCarsDriver(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
        // option selects the statistics. findByDept and find need an administrator, and
        // findByDriver needs an administrator or a driver. Any other value, including null, passes
        // with no check. For example, a driver asking for find gets null, while the same driver
        // asking for findByDriver gets the view.
        String option = request.getParameter("option");
        // 非管理员
        if ("findByDept".equals(option) || "find".equals(option)) {
            if (!isCarsAdmin) {
                return null;
            }
        } else if ("findByDriver".equals(option)) {
            // 非管理员且非驾驶员不得查看驾驶员统计信息
            if (!isCarsAdmin && !isCarsDriver) {
                return null;
            }
        }
        // option and isCarsAdmin go into the model; isCarsDriver is not passed on.
        ModelAndView mav = new ModelAndView("apps/office/auto/autoStcInfo");
        mav.addObject("option",option);
        mav.addObject("isCarsAdmin", isCarsAdmin);
        return mav;
    }

    /**
     * 车辆使用情况统计详细列表(汽车)
     */
    public ModelAndView autoStcInfoShow(HttpServletRequest request,
                                        HttpServletResponse response) throws Exception {
        // No role check or model data; the page is rendered for any caller of this handler.
        ModelAndView mav = new ModelAndView("apps/office/auto/autoStcInfoShow");
        return mav;
    }

    /**
     * 导出车辆使用情况统计(列表/驾驶员统计/部门统计)
     */
    public ModelAndView exportAutoStc(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // Each parameter is reduced to a single String through ParamUtil.getString, so the
        // managers receive a Map of String values.
        Map<String, String[]> params = request.getParameterMap();
        Map<String,Object> param = new HashMap<String, Object>();
        Set<String> keySet = params.keySet();
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
            Object key = iterator.next();
            String string = ParamUtil.getString(params,key.toString());
            param.put(key.toString(),string);
        }
        String expOption = request.getParameter("option");
        boolean isCarsAdmin = OfficeUtils.isCarsAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
        boolean isCarsDriver = OfficeUtils.isCarsDriver(orgManager, AppContext.currentUserId(), AppContext.currentAccountId());
        // Same access rules as autoStcInfo. A refused request returns null before any workbook is
        // built.
        if (("findByDept".equals(expOption) || "find".equals(expOption)) && !isCarsAdmin) {
            return null;
        }
        // 非管理员且非驾驶员不得导出驾驶员统计信息
        if ("findByDriver".equals(expOption) && !isCarsAdmin && !isCarsDriver) {
            return null;
        }
        // A blank option exports nothing. findByMember, findByDept and findByDriver each use their
        // own builder. Any other non-blank value, including find, falls through to expByCars.
        if (Strings.isNotBlank(expOption)) {
            String fileFormat = ".xls";
            if ("findByMember".equals(expOption)) {
                HSSFWorkbook wb = autoStcInfoManager.expByMember(param);
                // The download name is a localized string plus .xls. ExpXlsUtils is handed the
                // workbook together with the response.
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.gryctj.js") + fileFormat, wb, response);
            } else if ("findByDept".equals(expOption)) {
                HSSFWorkbook wb = autoStcInfoManager.expByDept(param);
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.bmyctj.js") + fileFormat, wb, response);
            } else if ("findByDriver".equals(expOption)) {
                HSSFWorkbook wb = autoStcInfoManager.expByDriver(param);
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.jsyxstj.js") + fileFormat, wb, response);
            } else {
                HSSFWorkbook wb = autoStcInfoManager.expByCars(param);
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfo.clsyqktj.js") + fileFormat, wb, response);
            }
        }

        // null on every path, so no view is rendered after the download or the refusal.
        return null;
    }

    /**
     * 导出车辆使用情况统计详细(汽车)
     */
    public ModelAndView exportAutoStcShow(HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
        // Parameters are flattened into single Strings the same way as in exportAutoStc.
        Map<String, String[]> params = request.getParameterMap();
        Map<String,Object> param = new HashMap<String, Object>();
        Set<String> keySet = params.keySet();
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
            Object key = iterator.next();
            String string = ParamUtil.getString(params,key.toString());
            param.put(key.toString(),string);
        }
        String expOption = request.getParameter("option");
        // Only findByApplyNum, findByRepair and findByIllegal produce a workbook here. A blank
        // option or any other value builds nothing and returns null.
        if (Strings.isNotBlank(expOption)) {
            String fileFormat = ".xls";
            if ("findByApplyNum".equals(expOption)) {
                HSSFWorkbook wb = autoStcInfoManager.expByApplyNum(param);
                // Each detail export uses its own localized file name with the .xls suffix.
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfoShow.ccmxsj.js") + fileFormat, wb, response);
            } else if ("findByRepair".equals(expOption)) {
                HSSFWorkbook wb = autoStcInfoManager.expByRepair(param);
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfoShow.wxmxsj.js") + fileFormat, wb, response);
            } else if ("findByIllegal".equals(expOption)) {
                HSSFWorkbook wb = autoStcInfoManager.expByIllegal(param);
                ExpXlsUtils.downExcalFile(ResourceUtil.getString("office.auto.autoStcInfoShow.wzmxsj.js") + fileFormat, wb, response);
            }
        }
        return null;
    }

}
