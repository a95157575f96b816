/*
 * Serves the account administrator's pages for organization synchronization logs. synchLog lists
 * sync records filtered by subject, sync mode or creation date range. synchLogDetail shows one
 * record's detail rows, filtered by action, data or memo and paged in memory. delSynchLog removes
 * records together with their details and redirects back to the list. Every read and delete goes
 * through the injected U8OrgSynRecordManager, and synchLog also uses the master user configuration
 * and U8OrgDao to add a corp map for display; the setters must have wired these before any handler
 * runs, since none is checked for null.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.dao.U8OrgDao;
import com.rentedex.apps.u8.manager.U8OrgManager;
import com.rentedex.apps.u8.manager.U8OrgSynRecordManager;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ListSearchHelper;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.v3x.common.dao.paginate.Pagination;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Access check limited to the account administrator role type.
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
public class U8SynchLogController extends BaseController {

    private static final Log log = LogFactory.getLog(U8SynchLogController.class);

    private U8OrgSynRecordManager u8OrgRecordManager;

    private U8OrgManager u8OrgManager;

    // Used only by synchLog, to load the corps for the configured account's three-character suffix
    // and data source.
    private U8OrgDao u8dao;

    // Supplies the master-data user configuration whose account number and data source drive the
    // corp lookup.
    private U8UserInfoManager u8UserInfoManager;

    public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
        this.u8UserInfoManager = u8UserInfoManager;
    }

    public U8OrgDao getU8dao() {
        return u8dao;
    }

    public void setU8dao(U8OrgDao u8dao) {
        this.u8dao = u8dao;
    }

    // Each filter branch picks one manager query. When no branch matches (an unknown condition,
    // subject or importantLevel), synRecordList stays null and is replaced by an empty list below,
    // so the page still renders. The request parameters are echoed back into the model so the
    // search form keeps its values.
    public ModelAndView synchLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/u8/synchro/synchLog");
        List<U8OrgSynRecord> synRecordList = null;
        String filterType = request.getParameter("type");
        String condition = request.getParameter("condition");
        String textfield = request.getParameter("textfield");
        String textfield1 = request.getParameter("textfield1");
        String textfieldSubject = request.getParameter("textfieldSubject");
        String importantLevel = request.getParameter("importantLevel");
        // Precedence makes this read filterType != null && (condition == null || (condition is
        // neither "3" nor "")), so a present type with condition "3" or empty falls to the
        // unfiltered list in the else branch.
        if (filterType != null && (condition == null || !"3".equals(condition) && !"".equals(condition))) {
            // A non-blank type overrides any submitted condition: type=post becomes condition
            // subject with textfieldSubject post, so the post query runs. A blank but present type
            // keeps the submitted condition.
            if (StringUtils.isNotBlank(filterType)) {
                condition = "subject";
                textfieldSubject = filterType;
            }
            if ("subject".equals(condition)) {
                if ("department".equals(textfieldSubject)) {
                    // Every query in this method passes the same fixed timestamp string as its
                    // last argument.
                    synRecordList = u8OrgRecordManager.getAfterDt4ValidBySynTypeShow(U8OrgEntityEnum.department.getKey(), "2000-1-1 0:0:0");
                }
                else if ("post".equals(textfieldSubject)) {
                    synRecordList = u8OrgRecordManager.getAfterDt4ValidBySynTypeShow(U8OrgEntityEnum.post.getKey(), "2000-1-1 0:0:0");
                }
                else if ("people".equals(textfieldSubject)) {
                    synRecordList = u8OrgRecordManager.getAfterDt4ValidBySynTypeShow(U8OrgEntityEnum.people.getKey(), "2000-1-1 0:0:0");
                }
            }
            else if ("importantLevel".equals(condition)) {
                if ("auto".equals(importantLevel)) {
                    synRecordList = u8OrgRecordManager.getAll4ValidByOpType(U8Constants.ORG_SYNC_TYPE_AUTO, "2000-1-1 0:0:0");
                }
                else if ("hand".equals(importantLevel)) {
                    synRecordList = u8OrgRecordManager.getAll4ValidByOpType(U8Constants.ORG_SYNC_TYPE_HANDLE, "2000-1-1 0:0:0");
                }
            }
            else if ("createDate".equals(condition)) {
                String from = textfield;
                String to = textfield1;
                // Either bound may be missing: a blank side is passed as null, so from-only and
                // to-only searches reach the same query. With both blank the full list is shown.
                if (StringUtils.isNotBlank(from) || StringUtils.isNotBlank(to)) {
                    Date dateFrom = null;
                    Date dateTo = null;
                    if (StringUtils.isNotBlank(from)) {
                        dateFrom = Datetimes.getTodayFirstTime(from);
                    }
                    if (StringUtils.isNotBlank(to)) {
                        dateTo = Datetimes.getTodayLastTime(to);
                    }
                    synRecordList = u8OrgRecordManager.getAll4ValidBetweenDate(dateFrom, dateTo, "2000-1-1 0:0:0");
                }
                else {
                    synRecordList = u8OrgRecordManager.getAll4ValidShow("2000-1-1 0:0:0");
                }
            }
        }
        else {
            synRecordList = u8OrgRecordManager.getAll4ValidShow("2000-1-1 0:0:0");
        }
        // Guarantees the view a non-null list even when no filter branch assigned one or a query
        // returned null.
        if (synRecordList == null) {
            synRecordList = new ArrayList<U8OrgSynRecord>();
        }
        U8UserInfoBean u8UserInfoBean = u8UserInfoManager.findUserInfoByMasterData();
        String accountNo = null;
        String caaId = null;
        if (u8UserInfoBean != null) {
            accountNo = u8UserInfoBean.getAccount_no();
            // caaId is the last three characters of the account number; an account_no ending in
            // 005 gives 005, which together with the data source selects the corps to list.
            caaId = accountNo.substring(accountNo.length() - 3);

            // The map is only added when a master configuration exists, so the view must cope with
            // its absence.
            Map<String, U8OrgCorp> ncAccountsMap = U8Util.toCorpMap(u8dao.findU8Corp(u8UserInfoBean.getU8DataSource(), caaId), true,
                    "display");
            mav.addObject("ncAccountsMap", ncAccountsMap);
        }

        mav.addObject("condition", condition);
        mav.addObject("textfield", textfield);
        mav.addObject("textfield1", textfield1);
        mav.addObject("synRecordList", synRecordList);
        mav.addObject("textfieldSubject", textfieldSubject);
        mav.addObject("importantLevel", importantLevel);
        return mav;
    }

    // With a recordId and both expression parameters, the filter type is mapped to a manager
    // column name: option queries action, data queries data, desc queries memo, and an
    // unrecognized type leaves the list empty. With a recordId but an incomplete expression, all
    // details of the record are returned; with no recordId the list stays empty. A non-numeric
    // recordId makes Long.valueOf throw.
    public ModelAndView synchLogDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ListSearchHelper.pickupExpression(request, null);
        ModelAndView mav = new ModelAndView("plugin/u8/synchro/logDetail");
        List<U8OrgSynRecordDetail> detailList = new ArrayList<U8OrgSynRecordDetail>();
        String recordIdStr = request.getParameter("recordId");
        Long recordId = StringUtils.isNotBlank(recordIdStr) ? Long.valueOf(recordIdStr) : null;

        String expressionType = request.getParameter("expressionType");
        String expressionValue = request.getParameter("expressionValue");
        if (recordId != null && Strings.isNotBlank(expressionType) && Strings.isNotBlank(expressionValue)) {
            if (U8Constants.ConditionalInquiries.option.name().equals(expressionType)) {
                detailList = u8OrgRecordManager.getDetailInfoByCondition(recordId, U8Constants.ConditionalInquiries.action.name(), expressionValue);
            }
            else if (U8Constants.ConditionalInquiries.data.name().equals(expressionType)) {
                detailList = u8OrgRecordManager.getDetailInfoByCondition(recordId, U8Constants.ConditionalInquiries.data.name(), expressionValue);
            }
            else if (U8Constants.ConditionalInquiries.desc.name().equals(expressionType)) {
                detailList = u8OrgRecordManager.getDetailInfoByCondition(recordId, U8Constants.ConditionalInquiries.memo.name(), expressionValue);
            }
        }
        else if (StringUtils.isNotBlank(recordIdStr)) {
            detailList = u8OrgRecordManager.getRecordDetailsByRecordId(recordId);
        }
        // The list is cut to the current page only after filtering, so the row count reflects the
        // filtered total.
        mav.addObject("detailList", subPage(detailList));
        return mav;
    }

    // Pages in memory using the shared Pagination offset and page size, and reports the full size
    // as the row count so the pager knows every row. With 25 rows and page size 10: first 20 gives
    // rows 20 to 24; first 30 is past the end, so it resets to 0 and gives rows 0 to 9; first 10
    // takes the else branch and gives rows 10 to 19. The result is a subList view of the input,
    // not a copy.
    private List<U8OrgSynRecordDetail> subPage(List<U8OrgSynRecordDetail> detailList) {
        List<U8OrgSynRecordDetail> sublist = new ArrayList<U8OrgSynRecordDetail>();
        Integer first = Pagination.getFirstResult();
        Integer pageSize = Pagination.getMaxResults();
        Pagination.setRowCount(detailList.size());
        if ((first + pageSize) > detailList.size()) {
            if (first > detailList.size()) {
                first = 0;
            }
            sublist = detailList.subList(first, Math.min(first + pageSize, detailList.size()));
        }
        else {
            sublist = detailList.subList(first, first + pageSize);
        }
        return sublist;
    }

    // For each checked id, loads the record, deletes it, then deletes its details by the same id.
    // Any exception is logged and ends the loop, so ids after the failing one are not processed
    // while those already deleted stay deleted. With no id parameter, iterating the null array
    // throws inside the try and is logged. Either way the user is redirected to the log list.
    public ModelAndView delSynchLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String[] idList = request.getParameterValues("id");
            for (String idStr : idList) {
                U8OrgSynRecord record = u8OrgRecordManager.getbyId(Long.valueOf(idStr));
                // 删除记录
                u8OrgRecordManager.delRecord(record);
                // 删除记录详情
                u8OrgRecordManager.delRecordDetailsByRecord(Long.valueOf(idStr));
            }
        }
        catch (Exception e) {
            log.error("error delete synchLog!", e);
        }
        return super.redirectModelAndView("/u8SynchLogController.do?method=synchLog");
    }

    public U8OrgSynRecordManager getU8OrgRecordManager() {
        return u8OrgRecordManager;
    }

    public void setU8OrgRecordManager(U8OrgSynRecordManager u8OrgRecordManager) {
        this.u8OrgRecordManager = u8OrgRecordManager;
    }

    public U8OrgManager getU8OrgManager() {
        return u8OrgManager;
    }

    public void setU8OrgManager(U8OrgManager u8OrgManager) {
        this.u8OrgManager = u8OrgManager;
    }
}
