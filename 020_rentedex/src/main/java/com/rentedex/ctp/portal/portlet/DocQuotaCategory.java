/*
 * Supplies the document-behaviour category for the portal's quota (indicator) framework, built
 * from an injected list of sub-categories, each holding its selectable indicators. getSubCategory
 * offers sub-categories filtered by the current user's roles, and getAllCanSelectInSubCategory and
 * getQuotaContentByProperty look up indicators inside one sub-category. getShowQuotaData turns a
 * widget's configured indicators into display maps, using counts that the behaviour-analysis API
 * returns for the user's own record, department or account over a chosen period. The sub-category
 * list, orgManager and behavioranalysisApi are set through setters and must all be present before
 * any lookup runs.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.behavioranalysis.bo.DocIndexBO;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.quota.BaseQuotaCategory;
import com.rentedex.ctp.portal.quota.QuotaContextBo;
import com.rentedex.ctp.portal.quota.QuotaSubCategory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.springframework.beans.BeanUtils;

public class DocQuotaCategory implements BaseQuotaCategory {
    private static final Log log = CtpLogFactory.getLog(DocQuotaCategory.class);

    /**
     * Sub-category ids compared with DocQuotaSubCategoryBo.getId() and
     * QuotaContextBo.getSubCategoryId(): member is open to everyone, dept needs admin or
     * DepManager, and account needs admin or PerformanceAdmin.
     */
    private static final String QUOTASUBCATEGORY_SUBCATEGORYMEMBER = "docSubCategoryMember";
    private static final String QUOTASUBCATEGORY_SUBCATEGORYDEPT = "docSubCategoryDept";
    private static final String QUOTASUBCATEGORY_SUBCATEGORYACCOUNT = "docSubCategoryAccount";

    /**
     * Indicator ids compared with QuotaContextBo.getQuotaId() to choose which DocIndexBO count
     * fills realValue and display; any other id leaves both keys unset.
     */
    private static final String QUOTACONTEXT_QUOTACONTEXTADD = "quotaContextAdd";
    private static final String QUOTACONTEXT_QUOTACONTEXTREADBY = "quotaContextReadBy";
    private static final String QUOTACONTEXT_QUOTACONTEXTCOMMENTBY = "quotaContextCommentBy";
    private static final String QUOTACONTEXT_QUOTACONTEXTREAD = "quotaContextRead";
    private static final String QUOTACONTEXT_QUOTACONTEXTCOMMENT = "quotaContextComment";
    private static final String QUOTACONTEXT_QUOTACONTEXTDOWNLOAD = "quotaContextDownload";

    /**
     * Configured sub-categories, iterated directly by the lookup methods, so it must be set before
     * they are called.
     */
    private List<DocQuotaSubCategoryBo> docQuotaSubCategoryBos;

    private OrgManager orgManager;
    private BehavioranalysisApi behavioranalysisApi;

    public List<DocQuotaSubCategoryBo> getDocQuotaSubCategoryBos() {
        return docQuotaSubCategoryBos;
    }

    public void setDocQuotaSubCategoryBos(List<DocQuotaSubCategoryBo> docQuotaSubCategoryBos) {
        this.docQuotaSubCategoryBos = docQuotaSubCategoryBos;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
        this.behavioranalysisApi = behavioranalysisApi;
    }

    @Override
    public String getCategoryId() {
        return "docQuotaCategory";
    }

    @Override
    public String getCategoryName() {
        return ResourceUtil.getString("doc.portal.section.quota");
    }

    @Override
    public Integer getCategoryOrder() {
        return 3;
    }

    @Override
    public boolean isAllowUsed(Map<String, Object> param) {
        // Vjoin成员判断
        User user = AppContext.getCurrentUser();
        // VJoin members cannot use this category; every other user can.
        if (user.isVJoinMember()) {
            return false;
        }
        return true;
    }

    /**
     * 获取所有的小类信息
     */
    @Override
    public QuotaSubCategory getSubCategory(Map<String, Object> params) throws BusinessException {

        QuotaSubCategory quotaSubCategory = new QuotaSubCategory();
        // Without the behavioranalysis plugin there is no data source, so an empty sub-category
        // object is returned.
        if (!AppContext.hasPlugin("behavioranalysis")) {
            return quotaSubCategory;
        }

        // Both role checks are for the current user in the current account and are made once,
        // before the loop, with no post-type restriction.
        boolean isDepManager = orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(),
                OrgConstants.Role_NAME.DepManager.name(), new OrgConstants.MemberPostType[0]);

        boolean isPerformanceAdmin = orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(),
                OrgConstants.Role_NAME.PerformanceAdmin.name(), new OrgConstants.MemberPostType[0]);

        // 初始化小类数据
        for (DocQuotaSubCategoryBo subCategory : docQuotaSubCategoryBos) {
            if (QUOTASUBCATEGORY_SUBCATEGORYMEMBER.equals(subCategory.getId())) {
                String[] category = { subCategory.getId(), ResourceUtil.getString(subCategory.getShowName()) };
                quotaSubCategory.addSubCategorys(category);
            } else if (QUOTASUBCATEGORY_SUBCATEGORYDEPT.equals(subCategory.getId())) {
                if (AppContext.isAdmin() || isDepManager) {
                    String[] category = { subCategory.getId(), ResourceUtil.getString(subCategory.getShowName()) };
                    quotaSubCategory.addSubCategorys(category);
                }
            } else if (QUOTASUBCATEGORY_SUBCATEGORYACCOUNT.equals(subCategory.getId())) {
                if (AppContext.isAdmin() || isPerformanceAdmin) {
                    String[] category = { subCategory.getId(), ResourceUtil.getString(subCategory.getShowName()) };
                    quotaSubCategory.addSubCategorys(category);
                }
            } else {
                String[] category = { subCategory.getId(), ResourceUtil.getString(subCategory.getShowName()) };
                quotaSubCategory.addSubCategorys(category);
            }
        }
        return quotaSubCategory;
    }

    /**
     * 根据小分类标识获取小分类下的指标
     *
     * @param subCategoryKey
     *            小分类标识
     */
    @Override
    public List<QuotaContextBo> getAllCanSelectInSubCategory(String subCategoryKey, Map<String, Object> params) {
        List<QuotaContextBo> quotaContextBos = new ArrayList<>();
        for (DocQuotaSubCategoryBo docQuotaSubCategoryBo : docQuotaSubCategoryBos) {
            if (docQuotaSubCategoryBo.getId().equals(subCategoryKey)) {
                List<QuotaContextBo> boList = docQuotaSubCategoryBo.getQuotaContextBos();
                for (QuotaContextBo bo : boList) {
                    bo.setQuotaName(ResourceUtil.getString(bo.getQuotaName()));
                    QuotaContextBo newBo = new QuotaContextBo();
                    // Spring's BeanUtils.copyProperties does a shallow property copy into a fresh
                    // bo, so the caller can change the copy's own fields without touching the
                    // configured entry.
                    BeanUtils.copyProperties(bo, newBo);
                    quotaContextBos.add(newBo);
                }
                // Only the first sub-category whose id matches is used; an unknown key yields an
                // empty list.
                break;
            }
        }
        return quotaContextBos;
    }

    @Override
    public QuotaContextBo getQuotaContentByProperty(Map<String, Object> params) {
        QuotaContextBo bo = null;
        String quotaId = ParamUtil.getString(params, "quotaId", null);
        String subCategoryId = ParamUtil.getString(params, "subCategoryId", null);
        // Searches the localized copies of the given sub-category and returns the first indicator
        // whose quotaId matches, or null when none does.
        List<QuotaContextBo> allCanSelectInSubCategory = this.getAllCanSelectInSubCategory(subCategoryId, null);
        for (QuotaContextBo tempBo : allCanSelectInSubCategory) {
            if (tempBo != null && quotaId.equals(tempBo.getQuotaId())) {
                bo = tempBo;
                break;
            }
        }
        return bo;
    }

    @Override
    public List<Map<String, Object>> getShowQuotaData(Map<String, Object> params) {

        User user = AppContext.getCurrentUser();
        List<Map<String, Object>> quotaData = new ArrayList<Map<String, Object>>();
        // uuids：一个微件下配置了多个指标以逗号拼接 ，quotaIds：选择的指标以逗号拼接
        String uuids = ParamUtil.getString(params, "uuids", null);
        String quotaIds = ParamUtil.getString(params, "quotaIds", null);
        Map<String, QuotaContextBo> quotaPropertyMap = (Map<String, QuotaContextBo>) params.get("quotaPropertyMap");
        if (Strings.isNotBlank(uuids) && Strings.isNotBlank(quotaIds)) {
            String[] uuidArray = uuids.split(",");
            String[] quotaIdsArray = quotaIds.split(",");
            // 个数不对，防止脏数据
            if (uuidArray.length != quotaIdsArray.length) {
                return quotaData;
            }
            for (int m = 0; m < uuidArray.length; m++) {
                String uuid = uuidArray[m];
                // Each uuid must be a key of quotaPropertyMap, which the caller supplies in
                // params.
                QuotaContextBo bo = quotaPropertyMap.get(uuid);
                // 将修改参数和默认参数 拼接后 封装成map
                Map<String, Object> data = new HashMap<String, Object>();
                // User-modified properties go in first, so the fixed keys written later
                // (realValue, display, name, designId, quotaId) override any of the same name.
                Map<String, Object> modifyQuotaProperty = bo.transModifyQuotaProperty();
                if (MapUtils.isNotEmpty(modifyQuotaProperty)) {
                    data.putAll(modifyQuotaProperty);
                }

                // 行为分析查询参数
                Map<String, Object> wfParam = new HashMap<String, Object>();
                // orgType is the ordinal of OrgConstants.ORGENT_TYPE and orgId the matching id:
                // the user for member, the user's department for dept, and the login account for
                // account.
                if (QUOTASUBCATEGORY_SUBCATEGORYMEMBER.equals(bo.getSubCategoryId())) {
                    wfParam.put("orgType", OrgConstants.ORGENT_TYPE.Member.ordinal());
                    wfParam.put("orgId", user.getId());
                } else if (QUOTASUBCATEGORY_SUBCATEGORYDEPT.equals(bo.getSubCategoryId())) {
                    // The role is checked again for each indicator; if the check throws, the error
                    // is logged and the user is treated as lacking the role.
                    boolean isDepManager = false;
                    try {
                        isDepManager = orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(),
                                OrgConstants.Role_NAME.DepManager.name(), new OrgConstants.MemberPostType[0]);
                    } catch (BusinessException e) {
                        log.error("", e);
                    }
                    // A user who is neither department manager nor admin gets no entry at all for
                    // this indicator, rather than an empty one.
                    if (!isDepManager && !AppContext.isAdmin()) {
                        continue;
                    }

                    wfParam.put("orgType", OrgConstants.ORGENT_TYPE.Department.ordinal());
                    wfParam.put("orgId", user.getDepartmentId());
                } else if (QUOTASUBCATEGORY_SUBCATEGORYACCOUNT.equals(bo.getSubCategoryId())) {
                    boolean isPerformanceAdmin = false;
                    try {
                        isPerformanceAdmin = orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(),
                                OrgConstants.Role_NAME.PerformanceAdmin.name(), new OrgConstants.MemberPostType[0]);
                    } catch (BusinessException e) {
                        log.error("", e);
                    }
                    if (!isPerformanceAdmin && !AppContext.isAdmin()) {
                        continue;
                    }
                    wfParam.put("orgType", OrgConstants.ORGENT_TYPE.Account.ordinal());
                    wfParam.put("orgId", user.getLoginAccount());
                }
                List<Integer> rptMonths = new ArrayList<Integer>();
                // datatime comes from the modified properties; if it is absent it is null and
                // falls into the else branch.
                String datatime = MapUtils.getString(data, "datatime");
                if ("allyear".equals(datatime)) {
                    Calendar calendar = Calendar.getInstance();
                    int month = 0;
                    // Zero-based Calendar month indexes from the current month down to January;
                    // for example, in April (MONTH 3) rptMonths is [3, 2, 1, 0] with the current
                    // year.
                    for (month = calendar.get(Calendar.MONTH); month >= 0; month--) {
                        rptMonths.add(month);
                    }

                    wfParam.put("rptYear", calendar.get(Calendar.YEAR));
                    wfParam.put("rptMonths", rptMonths);
                } else {
                    // Any other period gives one year and a single month code from
                    // getSectionYearAndMonth.
                    Map.Entry<Integer, Integer> yearAndMonth = getSectionYearAndMonth(datatime);
                    wfParam.put("rptYear", yearAndMonth.getKey());
                    rptMonths.add(yearAndMonth.getValue());
                    wfParam.put("rptMonths", rptMonths);
                }

                // One query per indicator, made with the organisation, year and month list built
                // above.
                DocIndexBO docIndexBO = behavioranalysisApi.getDocIndexByMonths(wfParam);

                // The six indicator ids map to share, "bread", "bcomment", read, comment and
                // download counts, and each count fills both realValue and display.
                if (QUOTACONTEXT_QUOTACONTEXTADD.equals(bo.getQuotaId())) {
                    data.put("realValue", docIndexBO.getShareNum());
                    data.put("display", docIndexBO.getShareNum());
                } else if (QUOTACONTEXT_QUOTACONTEXTREADBY.equals(bo.getQuotaId())) {
                    data.put("realValue", docIndexBO.getBreadNum());
                    data.put("display", docIndexBO.getBreadNum());
                } else if (QUOTACONTEXT_QUOTACONTEXTCOMMENTBY.equals(bo.getQuotaId())) {
                    data.put("realValue", docIndexBO.getBcommentNum());
                    data.put("display", docIndexBO.getBcommentNum());
                } else if (QUOTACONTEXT_QUOTACONTEXTREAD.equals(bo.getQuotaId())) {
                    data.put("realValue", docIndexBO.getReadNum());
                    data.put("display", docIndexBO.getReadNum());
                } else if (QUOTACONTEXT_QUOTACONTEXTCOMMENT.equals(bo.getQuotaId())) {
                    data.put("realValue", docIndexBO.getCommentNum());
                    data.put("display", docIndexBO.getCommentNum());
                } else if (QUOTACONTEXT_QUOTACONTEXTDOWNLOAD.equals(bo.getQuotaId())) {
                    data.put("realValue", docIndexBO.getDownloadNum());
                    data.put("display", docIndexBO.getDownloadNum());
                }

                // designId carries the sub-category id, and quotaId carries bo.getId() rather than
                // getQuotaId().
                data.put("name", bo.getQuotaName());
                data.put("designId", bo.getSubCategoryId());
                data.put("quotaId", bo.getId());

                // Entries are added in uuid order, minus any skipped by the role checks.
                quotaData.add(data);
            }
        }
        return quotaData;
    }

    /**
     * 获取当前需取哪一季度的数据
     */
    private Map.Entry<Integer, Integer> getSectionYearAndMonth(String datatime) {
        // Returns (year, month code) for one reporting period, based on the current date.
        Calendar calendar = Calendar.getInstance();
        Integer realYear = null;
        Integer realMonth = null;
        // "lastseason" picks the previous quarter: January–March gives the previous year with key
        // q19, April–June the current year with q16, July–September q17, and October–December q18.
        if ("lastseason".equals(datatime)) {
            int month = calendar.get(Calendar.MONTH);
            switch (month) {
            case 0:
            case 1:
            case 2:
                realYear = calendar.get(Calendar.YEAR) - 1;
                realMonth = BehaviorWfEnum.RptMonthType.q19.getKey();
                break;
            case 3:
            case 4:
            case 5:
                realYear = calendar.get(Calendar.YEAR);
                realMonth = BehaviorWfEnum.RptMonthType.q16.getKey();
                break;
            case 6:
            case 7:
            case 8:
                realYear = calendar.get(Calendar.YEAR);
                realMonth = BehaviorWfEnum.RptMonthType.q17.getKey();
                break;
            case 9:
            case 10:
            case 11:
                realYear = calendar.get(Calendar.YEAR);
                realMonth = BehaviorWfEnum.RptMonthType.q18.getKey();
                break;
            default:
                break;
            }
        } else {
            // Any other value, including null, means the previous month; stepping the Calendar
            // back one month rolls January over into December of the prior year, giving (year − 1,
            // 12).
            calendar.add(Calendar.MONTH, -1);
            realYear = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so adding 1 gives the month numbered 1–12.
            realMonth = calendar.get(Calendar.MONTH) + 1;
        }

        // Commons Lang's Pair implements Map.Entry, so the year is the key and the month code the
        // value; both are null only if the switch hits its default branch.
        return Pair.of(realYear, realMonth);
    }

}
