/*
 * Serves the book-administration pages. Most handlers only name a JSP view under apps/office/book,
 * while exportBookInfo and doImport pass request data to BookInfoManager. The class-level
 * @CheckRoleAccess declares the BooksAdmin role for every handler here. The manager fields are
 * filled through public setters, and the handlers read them directly with no null check.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.manager.BookInfoManager;
import com.rentedex.apps.office.manager.StockInfoManager;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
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
 * 图书管理APP的控制器类
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.BooksAdmin})
public class BookSetController extends BaseController {
    // Each of these collaborators stays null until its setter has been called, so any handler that
    // reads one depends on that wiring happening first.
    StockInfoManager stockInfoManager;
    BookHouseManager bookHouseManager;
    BookInfoManager bookInfoManager;

    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookSet");
        return mav;
    }

    public void setBookInfoManager(BookInfoManager bookInfoManager) {
        this.bookInfoManager = bookInfoManager;
    }

    public void setStockInfoManager(StockInfoManager stockInfoManager) {
        this.stockInfoManager = stockInfoManager;
    }

    public ModelAndView bookSelectPeople(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookSelectPeople");
        return mav;
    }

    /**
     * 图书库房管理的菜单触发的控制方法
     */
    public ModelAndView bookHouse(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookHouse");
        return mav;
    }

    /**
     * 图书库房编辑界面
     */
    public ModelAndView bookHouseEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookHouseEdit");
        return mav;
    }

    /**
     * 图书资料管理的菜单触发的控制方法
     */
    public ModelAndView bookInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfo");
        return mav;
    }

    /**
     * 图书资料编辑界面
     */
    public ModelAndView bookInfoEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfoEdit");
        return mav;
    }

    /**
     * 图书资料管理的导出菜单触发的控制方法
     */
    public ModelAndView exportBookInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The raw parameter map (each name mapped to its String[] values) is passed on unchanged,
        // so the export filters are exactly what the page submitted.
        Map param = request.getParameterMap();
        bookInfoManager.exportBookInfo(param);
        // A null ModelAndView tells Spring MVC that no view is to be rendered after the export
        // call.
        return null;
    }

    public ModelAndView importBookInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // The HTML content type and UTF-8 charset are set on the response before the
        // selectImportExcel view renders into it.
        response.setContentType("text/html;charset=UTF-8");
        ModelAndView mav = new ModelAndView("apps/office/book/selectImportExcel");
        return mav;
    }

    /**
     * 导入操作处理程序
     *
     * @param request  HttpServletRequest对象，Web请求对象
     * @param response HttpServletResponse对象，Web响应对象
     * @return 导入结果报告的视图
     * @throws Exception 导入过程中发生的异常
     */
    public ModelAndView doImport(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/importReport");
        Map<String, String[]> params = request.getParameterMap();
        //提交后重返画面的地址
        String impUrl = ParamUtil.getString(params, "impURL");

        // The return address is copied into the report model unchanged, under the same key it
        // arrived with.
        mav.addObject("impURL", impUrl);
        // This list starts empty and is handed by reference to BookInfoManager.doImport. Whatever
        // ImportInfoPO entries that call adds are what the report view lists, so an empty list
        // reaches the view when nothing is added.
        List<ImportInfoPO> errorInfos = new ArrayList<ImportInfoPO>();

        bookInfoManager.doImport(request, errorInfos);
        // In this handler repeat is always the string "0" and does not depend on the import
        // outcome.
        mav.addObject("repeat", "0");
        mav.addObject("errorInfos", errorInfos);
        return mav;
    }
}
