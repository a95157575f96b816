/*
 * Drives the book and small-asset statistics pages: each handler picks a JSP under
 * apps/office/book and, where needed, fills the model from the current session and the managers.
 * index and bookStcInfo both ask OrgManager whether the current user holds the BooksAdmin role in
 * the current account, and they expose the answer to the page. bookStcInfo also uses that answer
 * to choose the user id handed to BookHouseManager, then serializes the warehouse and category
 * lists to JSON strings. expExcel passes the export to BookStcInfoManager and renders no view.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.manager.BookStcInfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class BookStcController extends BaseController
{
    /**
     * Each collaborator is set through its setter and read directly by the handlers, which call it
     * without a null check.
     */
    private BookHouseManager bookHouseManager;
    private EnumManager enumManagerNew;
    private BookStcInfoManager bookStcInfoManager;
    private FileToExcelManager fileToExcelManager;
    private OrgManager orgManager;

    /**
     * @return the orgManager
     */
    public OrgManager getOrgManager() {
        return orgManager;
    }

    /**
     * @param orgManager the orgManager to set
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * @return the fileToExcelManager
     */
    public FileToExcelManager getFileToExcelManager() {
        return fileToExcelManager;
    }

    /**
     * @param fileToExcelManager the fileToExcelManager to set
     */
    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    /**
     * @return the bookStcInfoManager
     */
    public BookStcInfoManager getBookStcInfoManager() {
        return bookStcInfoManager;
    }

    /**
     * @param bookStcInfoManager the bookStcInfoManager to set
     */
    public void setBookStcInfoManager(BookStcInfoManager bookStcInfoManager) {
        this.bookStcInfoManager = bookStcInfoManager;
    }

    /**
     * @return the enumManagerNew
     */
    public EnumManager getEnumManagerNew() {
        return enumManagerNew;
    }

    /**
     * @param enumManagerNew the enumManagerNew to set
     */
    public void setEnumManagerNew(EnumManager enumManagerNew) {
        this.enumManagerNew = enumManagerNew;
    }

    /**
     * @return the bookHouseManager
     */
    public BookHouseManager getBookHouseManager() {
        return bookHouseManager;
    }

    /**
     * @param bookHouseManager the bookHouseManager to set
     */
    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    /**
     * 图书信息及小额资产管理的菜单触发的控制方法
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookStc");

        // The empty MemberPostType array passes no post types into the role check. The result
        // reaches the page as a plain boolean under isBooksAdmin.
        boolean isBooksAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.BooksAdmin.name(), new OrgConstants.MemberPostType[0]);
        mav.addObject("isBooksAdmin", isBooksAdmin);

        return mav;
    }

    /**
     * 图书信息及小额资产管理的菜单触发的控制方法
     */
    public ModelAndView bookStcInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookStcInfo");

        // adminId stays null for users without the BooksAdmin role. Only admins have their own id
        // passed to findAdminHasAclByUserToMap, so the warehouse list is requested with different
        // arguments in the two cases.
        Long adminId = null;
        boolean isBookSadmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.BooksAdmin.name(), new OrgConstants.MemberPostType[0]);
        if (isBookSadmin) {
            adminId = AppContext.currentUserId();
        }
        List<Map<String, Object>> bookHouseMap = bookHouseManager.findAdminHasAclByUserToMap(adminId);

        List<Map<String, Object>> bookCateGoryItems = new ArrayList<Map<String, Object>>();
        // The category list is fetched with the fixed argument -1L.
        bookCateGoryItems = bookStcInfoManager.findBookTypeEnum(-1L);

        // Both lists are sent as JSON strings rather than as objects. The request's option
        // parameter is passed through as given, which is null when absent, and the admin flag goes
        // along with them.
        return mav.addObject("bookHouse", JSONUtil.toJSONString(bookHouseMap))
                .addObject("bookCategroy", JSONUtil.toJSONString(bookCateGoryItems))
                .addObject("option", request.getParameter("option")).addObject("isBooksAdmin", isBookSadmin);
    }

    /**
     * 图书信息及小额资产管理的查看菜单触发的控制方法
     */
    public ModelAndView bookStcInfoShow(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookStcInfoShow");
        return mav;
    }

    /**
     * 导出文件
     */
    public ModelAndView expExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The export parameters come from ParamUtil.getJsonParams, which takes no request
        // argument. Only the export type is read from the request, from the expType parameter.
        Map jsonParams = ParamUtil.getJsonParams();
        String queryType = request.getParameter("expType");
        bookStcInfoManager.expExls(queryType, jsonParams);
        // Returning null means Spring MVC renders no view after the export.
        return null;
    }
}
