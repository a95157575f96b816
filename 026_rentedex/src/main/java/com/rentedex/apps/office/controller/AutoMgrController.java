/*
 * Serves the pages for recording vehicle use: violations, repairs, safety records and annual
 * inspections, each with a list page and an edit page. List handlers only pass the view a flag
 * saying whether the current user is a cars administrator. Edit handlers take an optional id and
 * load that record through the matching manager into jval. If no record matches, they write a
 * script that alerts and closes the window instead. They then pre-fill memberName and memberId,
 * using the user's own id for administrators and the linked driver record's id for everyone else.
 * The class carries CheckRoleAccess naming the CarsAdmin and CarsDriver roles.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.AutoDriverManager;
import com.rentedex.apps.office.manager.AutoIllegalManager;
import com.rentedex.apps.office.manager.AutoInspectionManager;
import com.rentedex.apps.office.manager.AutoRemindManager;
import com.rentedex.apps.office.manager.AutoRepairManager;
import com.rentedex.apps.office.manager.AutoSafetyManager;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoRemindPO;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.apps.office.vo.AutoInspectionVO;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.apps.office.vo.AutoSafetyVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: 车辆使用登记
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.CarsAdmin, OrgConstants.Role_NAME.CarsDriver })
public class AutoMgrController extends BaseController {

    // 组织机构
    private OrgManager orgManager;
    // 违章登记
    private AutoIllegalManager autoIllegalManager;
    // 维修登记
    private AutoRepairManager autoRepairManager;
    // 安全登记
    private AutoSafetyManager autoSafetyManager;
    // 年检登记
    private AutoInspectionManager autoInspectionManager;
    // 驾证登记
    private AutoDriverManager autoDriverManager;
    // 信息提醒
    private AutoRemindManager autoRemindManager;

    public AutoRemindManager getAutoRemindManager() {
        return autoRemindManager;
    }

    // Setter injection point; autoRepairEdit calls this manager on every request, with or without
    // an id, so it must be set before that handler runs.
    public void setAutoRemindManager(AutoRemindManager autoRemindManager) {
        this.autoRemindManager = autoRemindManager;
    }

    public AutoInspectionManager getAutoInspectionManager() {
        return autoInspectionManager;
    }

    public void setAutoInspectionManager(AutoInspectionManager autoInspectionManager) {
        this.autoInspectionManager = autoInspectionManager;
    }

    public AutoSafetyManager getAutoSafetyManager() {
        return autoSafetyManager;
    }

    public void setAutoSafetyManager(AutoSafetyManager autoSafetyManager) {
        this.autoSafetyManager = autoSafetyManager;
    }

    public AutoRepairManager getAutoRepairManager() {
        return autoRepairManager;
    }

    public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
        this.autoRepairManager = autoRepairManager;
    }

    public AutoIllegalManager getAutoIllegalManager() {
        return autoIllegalManager;
    }

    public void setAutoIllegalManager(AutoIllegalManager autoIllegalManager) {
        this.autoIllegalManager = autoIllegalManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    // orgManager is dereferenced by every handler except index, for the CarsAdmin check.
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public AutoDriverManager getAutoDriverManager() {
        return autoDriverManager;
    }

    // autoDriverManager is only consulted in the edit handlers, and only for users who are not
    // cars administrators.
    public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
        this.autoDriverManager = autoDriverManager;
    }

    // 车辆使用登记
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only names the shell view; the model carries no data.
        ModelAndView mav = new ModelAndView("apps/office/auto/autoMgr");
        return mav;
    }

    // 违章管理列表
    public ModelAndView autoIllegal(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoIllegal");
        // isRole is asked about the current user in the current account with an empty post-type
        // array. The boolean goes into the model as isCarsAdmin for the list page.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        return mav.addObject("isCarsAdmin", isCarsAdmin);
    }

    // 新建违章管理 && 修改违章管理
    public ModelAndView autoIllegalEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoIllegalEdit");
        // An absent or blank id means a new record: the form opens with no jval in the model.
        String id = request.getParameter("id");
        if (Strings.isNotBlank(id)) {
            // Long.valueOf throws NumberFormatException for a non-numeric id, and nothing here
            // catches it, so it propagates out of the handler.
            AutoIllegalVO autoIllegalVo = autoIllegalManager.findById(Long.valueOf(id));
            // When no record has this id, the handler writes an HTML script straight to the
            // response and returns null. Spring MVC then renders no view, and the script shows the
            // localized calendar.prompt.1 text before closing the window.
            if (autoIllegalVo == null) {
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                response.setContentType("text/html;charset=UTF-8");
                out.println("<script type='text/javascript'>");
                // The message passes through Strings.escapeJson before it is placed inside the
                // double-quoted alert argument.
                out.println("alert(\"" + Strings.escapeJson(ResourceUtil.getString("calendar.prompt.1")) + "\");");
                out.println("window.close();");
                out.println("</script>");
                out.flush();
                return null;
            }
            // The found record is serialized by JSONUtil and then passed through
            // Strings.escapeJson before going into the model as jval.
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoIllegalVo)));
        }
        // This check runs for both new and existing records, so the member defaults below are set
        // either way.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        if (isCarsAdmin) {
            // Administrators are pre-filled as themselves: memberId is their own user id.
            mav.addObject("memberName", AppContext.getCurrentUser().getName());
            mav.addObject("memberId", AppContext.getCurrentUser().getId());
        } else {
            // For other users, memberId is the id of the driver record that getSystemDriver
            // returns for this user and account, not the user id. For example, user 1001 linked to
            // driver record 57 gets memberId 57. With no driver record, both memberName and
            // memberId are left out of the model.
            AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
            if (systemDriver != null) {
                mav.addObject("memberName", AppContext.getCurrentUser().getName());
                mav.addObject("memberId", systemDriver.getId());
            }
        }
        return mav;
    }

    // 维修管理列表
    public ModelAndView autoRepair(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoRepair");
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        return mav.addObject("isCarsAdmin", isCarsAdmin);
    }

    // 新建维修管理 && 修改维修管理
    public ModelAndView autoRepairEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoRepairEdit");
        String id = request.getParameter("id");
        // Reminder settings are loaded per account before the id is looked at, so isRemind reaches
        // the view for both new and existing repair records.
        AutoRemindPO autoRemindPO = autoRemindManager.findReminByAccountId(AppContext.currentAccountId());
        boolean isRemind = false;
        if (autoRemindPO != null) {
            // isRemind becomes true if either the repair mileage or the repair date reminder is
            // set. It stays false when the account has no settings record or both fields are null.
            if (autoRemindPO.getRemindMilRepair() != null || autoRemindPO.getRemindDateRepair() != null) {
                isRemind = true;
            }
        }
        mav.addObject("isRemind", isRemind);
        if (Strings.isNotBlank(id)) {
            // Same load-or-alert flow as autoIllegalEdit, using autoRepairManager; a non-numeric
            // id fails in Long.valueOf in the same way.
            AutoRepairVO autoRepairVO = autoRepairManager.findById(Long.valueOf(id));
            if (autoRepairVO == null) {
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                response.setContentType("text/html;charset=UTF-8");
                out.println("<script type='text/javascript'>");
                out.println("alert(\"" + Strings.escapeJson(ResourceUtil.getString("calendar.prompt.1")) + "\");");
                out.println("window.close();");
                out.println("</script>");
                out.flush();
                return null;
            }
            // The repair record goes into jval the same way as the violation record, serialized
            // and then escaped.
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoRepairVO)));
        }
        // Member defaults follow the same rule as autoIllegalEdit: the own user id for
        // administrators, the driver record id otherwise, nothing if neither applies.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        if (isCarsAdmin) {
            mav.addObject("memberName", AppContext.getCurrentUser().getName());
            mav.addObject("memberId", AppContext.getCurrentUser().getId());
        } else {
            AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
            if (systemDriver != null) {
                mav.addObject("memberName", AppContext.getCurrentUser().getName());
                mav.addObject("memberId", systemDriver.getId());
            }
        }
        return mav;
    }

    // 安全管理列表
    public ModelAndView autoSafety(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoSafety");
        // Same role flag as the other list pages, computed per request rather than cached.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        return mav.addObject("isCarsAdmin", isCarsAdmin);
    }

    // 新建安全管理 && 修改安全管理
    public ModelAndView autoSafetyEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoSafetyEdit");
        String id = request.getParameter("id");
        if (Strings.isNotBlank(id)) {
            // Same load-or-alert flow, here for safety records through autoSafetyManager.
            AutoSafetyVO autoSafetyVo = autoSafetyManager.findById(Long.valueOf(id));
            if (autoSafetyVo == null) {
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                response.setContentType("text/html;charset=UTF-8");
                out.println("<script type='text/javascript'>");
                out.println("alert(\"" + Strings.escapeJson(ResourceUtil.getString("calendar.prompt.1")) + "\");");
                out.println("window.close();");
                out.println("</script>");
                out.flush();
                return null;
            }
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoSafetyVo)));
        }
        // Member defaults follow the administrator/driver rule used by every edit handler in this
        // class.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        if (isCarsAdmin) {
            mav.addObject("memberName", AppContext.getCurrentUser().getName());
            mav.addObject("memberId", AppContext.getCurrentUser().getId());
        } else {
            AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
            if (systemDriver != null) {
                mav.addObject("memberName", AppContext.getCurrentUser().getName());
                mav.addObject("memberId", systemDriver.getId());
            }
        }
        return mav;
    }

    // 年检管理列表
    public ModelAndView autoInspection(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoInspection");
        // Same role flag as the other list pages, for the inspection list.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        return mav.addObject("isCarsAdmin", isCarsAdmin);
    }

    // 新建年检管理 && 修改年检管理
    public ModelAndView autoInspectionEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/auto/autoInspectionEdit");
        String id = request.getParameter("id");
        if (Strings.isNotBlank(id)) {
            // Same load-or-alert flow, here for annual inspection records through
            // autoInspectionManager.
            AutoInspectionVO autoInspectionVO = autoInspectionManager.findById(Long.valueOf(id));
            if (autoInspectionVO == null) {
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                response.setContentType("text/html;charset=UTF-8");
                out.println("<script type='text/javascript'>");
                out.println("alert(\"" + Strings.escapeJson(ResourceUtil.getString("calendar.prompt.1")) + "\");");
                out.println("window.close();");
                out.println("</script>");
                out.flush();
                return null;
            }
            mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(autoInspectionVO)));
        }
        // Member defaults follow the same administrator/driver rule. A non-administrator with no
        // driver record gets an inspection form with no member pre-filled.
        boolean isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
        if (isCarsAdmin) {
            mav.addObject("memberName", AppContext.getCurrentUser().getName());
            mav.addObject("memberId", AppContext.getCurrentUser().getId());
        } else {
            AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
            if (systemDriver != null) {
                mav.addObject("memberName", AppContext.getCurrentUser().getName());
                mav.addObject("memberId", systemDriver.getId());
            }
        }
        return mav;
    }
}
