/*
 * Backs the book lending pages: borrowing applications, approval, lending, returning and browsing.
 * Most handlers only name a JSP. The detail handlers load a BookApplyVO by the bookApplyId request
 * parameter, and bookLend, bookRemand and myLend build a JSON payload of warehouses and category
 * nodes for the page's switch lists. Handlers marked @CheckRoleAccess also re-check the BooksAdmin
 * role through OfficeUtils and return no view when that check fails. When an apply record is not
 * found, bookAuditDetail, bookLendDetail and bookRemandDetail render a JavaScript notice instead
 * of the page, and bookAuditDetail also flags that record's affairs as deleted.
 */
package com.rentedex.apps.office.controller;

import com.rentedex.apps.office.manager.BookApplyManager;
import com.rentedex.apps.office.manager.BookInfoManager;
import com.rentedex.apps.office.util.OfficeUtils;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class BookUseController extends BaseController {

    /**
     * These collaborators are set through setters. The setter for affairManager sits at the end of
     * the class, and bookAuditDetail needs that field before it can flag affairs for a missing
     * apply.
     */
    private BookInfoManager bookInfoManager;
    private BookApplyManager bookApplyManager;
    private OrgManager orgManager;
    private AffairManager affairManager;

    public void setBookInfoManager(BookInfoManager bookInfoManager) {
        this.bookInfoManager = bookInfoManager;
    }

    public void setBookApplyManager(BookApplyManager bookApplyManager) {
        this.bookApplyManager = bookApplyManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 图书借阅的菜单触发的控制方法
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookUse");
        return mav;
    }

    /**
     * 图书借阅的审批的菜单触发的控制方法
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.BooksAdmin})
    public ModelAndView bookAudit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This explicit check runs inside the handler in addition to the annotation. A non-admin
        // gets a null ModelAndView, so no view is rendered.
        if (!OfficeUtils.isBooksAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId()))
            return null;
        ModelAndView mav = new ModelAndView("apps/office/book/bookAudit");
        return mav;
    }

    /**
     * 批量审核
     *
     * @param request  HttpServletRequest对象，Web请求对象
     * @param response HttpServletResponse对象，Web响应对象
     * @return 批量审核页面
     * @throws Exception 需要抛出的异常
     */
    public ModelAndView batchApproval(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookBatchApproval");
        return mav;
    }

    /**
     * 图书借阅的菜单触发的控制方法（审批详细信息列表）
     */
    public ModelAndView bookAuditDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfoDetail4Audit");
        // bookApplyId must be a decimal long. A missing parameter or non-numeric text makes
        // Long.valueOf throw NumberFormatException before any lookup happens.
        Long bookApplyId = Long.valueOf(request.getParameter("bookApplyId"));
        BookApplyVO vo = bookApplyManager.getBookApplyById(bookApplyId);
        if (vo == null) {
            //申请已不存在，删除对应的待办事项
            List<CtpAffair> affairList = affairManager.getAffairs(ApplicationCategoryEnum.office, bookApplyId);
            for (CtpAffair affair : affairList) {
                affair.setDelete(true);
                affairManager.updateAffair(affair);
            }
            // rendJavaScript writes OfficeUtils.pendingNotExists() to the response, and the null
            // return keeps Spring MVC from also rendering the detail view.
            super.rendJavaScript(response, OfficeUtils.pendingNotExists());
            return null;
        }
        mav.addObject("bookApplyVO", vo);
        return mav;
    }

    /**
     * 图书借阅的菜单 （登记出借详细信息列表）
     */
    public ModelAndView bookLendDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfoDetail4Lend");
        String bookApplyId = request.getParameter("bookApplyId");
        BookApplyVO bav = bookApplyManager.getBookApplyById(Long.valueOf(bookApplyId));
        if (bav == null) {
            super.rendJavaScript(response, OfficeUtils.pendingNotExists());
            return null;
        }
        // A blank lended date is prefilled with today's date from Datetimes.formatDate. Only the
        // object handed to the view changes, because this method saves nothing.
        if (Strings.isBlank(bav.getLendedDate())) {
            bav.setLendedDate(Datetimes.formatDate(new Date()));
        }
        mav.addObject("bookApplyVO", bav);
        return mav;
    }

    /**
     * 快速出借，获取可借阅的图书
     */
    public ModelAndView bookDoQuickLend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookDoQuickLend");
        // The suggested lend time comes from the current time passed through
        // Datetimes.getNextPeriodMinute with the arguments 5 and true, and is then formatted for
        // the page.
        Date lendTime = Datetimes.getNextPeriodMinute(new Date(), 5, true);
        mav.addObject("nowLendTime", Datetimes.formatDate(lendTime));
        return mav;
    }

    /**
     * 图书借阅，我的出借 （查看借阅明细）
     */
    public ModelAndView myBookLendDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfoDetail4MyLend");
        String bookApplyId = request.getParameter("bookApplyId");
        // The same bookApplyId parsing rule as in the other detail handlers applies here, and the
        // lookup result goes to the view as returned.
        BookApplyVO bav = bookApplyManager.getBookApplyById(Long.valueOf(bookApplyId));
        mav.addObject("bookApplyVO", bav);
        return mav;
    }

    /**
     * 图书借阅，批量归还
     */
    public ModelAndView bookBatchReturn(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookBatchReturn");
        // The current time, formatted, is offered as the default return time on the batch return
        // page.
        Date nowReturnTime = new Date();
        mav.addObject("nowReturnTime", Datetimes.formatDate(nowReturnTime));
        return mav;
    }

    /**
     * 图书借阅的菜单 (登记归还详细信息列表)
     */
    public ModelAndView bookRemandDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfoDetail4Remand");
        String bookApplyId = request.getParameter("bookApplyId");
        BookApplyVO bav = bookApplyManager.getBookApplyById(Long.valueOf(bookApplyId));
        if (bav == null) {
            super.rendJavaScript(response, OfficeUtils.pendingNotExists());
            return null;
        }
        // As in bookLendDetail, a blank return date is filled with today's date for display only.
        if (Strings.isBlank(bav.getRebackDate())) {
            bav.setRebackDate(Datetimes.formatDate(new Date()));
        }
        mav.addObject("bookApplyVO", bav);
        return mav;
    }

    /**
     * 图书出借的菜单触发的控制方法
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.BooksAdmin})
    public ModelAndView bookLend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This is the same in-handler BooksAdmin re-check as in bookAudit, and non-admins get no
        // view.
        if (!OfficeUtils.isBooksAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId()))
            return null;
        ModelAndView mav = new ModelAndView("apps/office/book/bookLend");
        Map<String, Object> map = new HashMap<String, Object>();
        // The string "isBookAdmin" is passed to getAll as given. myLend calls the same method with
        // null instead, so the two pages can receive different warehouse lists.
        List<Map<String, Object>> houseName = bookInfoManager.getAll("isBookAdmin");
        map.put("sb1", houseName);
        //传递给切换列表的类别和图书信息
        Map<String, Object> params = new HashMap<String, Object>();
        List<Map<String, Object>> enumList = bookInfoManager.getBookTreeNodes(params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Each tree node is reshaped into a value/text pair taken from its id and name. For
        // example, a node with id 15 and name History becomes value 15, text History.
        for (Map<String, Object> m : enumList) {
            //跳过 id 为 2631 的节点
            if (!"2631".equals(m.get("id") + "")) {
                Map<String, Object> p = new HashMap<String, Object>();
                p.put("value", m.get("id"));
                p.put("text", m.get("name"));
                list.add(p);
            }
        }
        map.put("sb2", list);
        // sb1 holds the warehouse list and sb2 the reshaped nodes. The whole map is serialized
        // once and passed through Strings.escapeJson before being stored under jval.
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(map)));
        return mav;
    }

    /**
     * 图书归还的菜单触发的控制方法
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.BooksAdmin})
    public ModelAndView bookRemand(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This is the same role re-check again. The rest of the body matches bookLend except for
        // the view name, so any change to the payload has to be made in both.
        if (!OfficeUtils.isBooksAdmin(orgManager, AppContext.currentUserId(), AppContext.currentAccountId()))
            return null;

        ModelAndView mav = new ModelAndView("apps/office/book/bookRemand");
        Map<String, Object> map = new HashMap<String, Object>();
        List<Map<String, Object>> houseName = bookInfoManager.getAll("isBookAdmin");
        map.put("sb1", houseName);
        //传递给切换列表的类别和图书信息
        Map<String, Object> params = new HashMap<String, Object>();
        List<Map<String, Object>> enumList = bookInfoManager.getBookTreeNodes(params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : enumList) {
            //跳过 id 为 2631 的节点
            if (!"2631".equals(m.get("id") + "")) {
                Map<String, Object> p = new HashMap<String, Object>();
                p.put("value", m.get("id"));
                p.put("text", m.get("name"));
                list.add(p);
            }
        }
        map.put("sb2", list);
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(map)));
        return mav;
    }

    /**
     * 图书查询的菜单触发的控制方法
     */
    public ModelAndView bookLib(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookLib");
        return mav;
    }

    /**
     * 图书借阅的菜单触发的控制方法
     */
    public ModelAndView bookBorrowPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookBorrow");
        return mav;
    }

    /**
     * 图书借阅的我的出借 （借阅明细列表）
     */
    public ModelAndView myLend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/myLend");
        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike bookLend and bookRemand, getAll receives null here, and the handler makes no
        // BooksAdmin check because it carries no @CheckRoleAccess.
        List<Map<String, Object>> houseName = bookInfoManager.getAll(null);
        map.put("sb1", houseName);
        //传递给切换列表的类别和图书信息
        Map<String, Object> params = new HashMap<String, Object>();
        List<Map<String, Object>> enumList = bookInfoManager.getBookTreeNodes(params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : enumList) {
            //跳过 id 为 2631 的节点
            if (!"2631".equals(m.get("id") + "")) {
                Map<String, Object> p = new HashMap<String, Object>();
                p.put("value", m.get("id"));
                p.put("text", m.get("name"));
                list.add(p);
            }
        }
        map.put("sb2", list);
        mav.addObject("jval", Strings.escapeJson(JSONUtil.toJSONString(map)));
        return mav;
    }

    /**
     * 打开图书的详细信息，进行借阅的申请
     */
    public ModelAndView openBookDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookInfoDetail4Apply");
        // The bookId parameter follows the same Long.valueOf rule: an absent or non-numeric value
        // throws NumberFormatException.
        BookInfoVO biv = bookInfoManager.getBookInfoById(Long.valueOf(request.getParameter("bookId")));
        mav.addObject("bookInfoVO", biv);
        return mav;
    }

    /**
     * 打开图书的详细信息，进行图书的借出
     */
    public ModelAndView doLend(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookDoLend");
        return mav;
    }

    /**
     * 借阅人里操作
     */
    public ModelAndView selectBook(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/office/book/bookDoLib");
        return mav;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

}
