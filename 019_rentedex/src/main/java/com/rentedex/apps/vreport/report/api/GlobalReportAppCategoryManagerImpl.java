/*
 * Registers the global report category with the report engine. It declares which data-source types
 * the category offers, maps each type to the application category names shown under it, and writes
 * an application-log entry for design, category, authorization, index and scheduled-statistics
 * events. It also decides whether a user holds report authority. The three source types are shared
 * static instances built once, and the lookup method matches against them by key. Most log
 * callbacks take the user from AppContext, so they need a logged-in request context; the
 * scheduled-statistics callback builds its own User instead. Both managers arrive through setters
 * and must be set before any callback runs.
 */
package com.rentedex.apps.vreport.report.api;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bean.DataSourceType;
import com.rentedex.ctp.report.engine.api.interfaces.AbstractReportAppCategory;
import com.rentedex.ctp.report.engine.po.ReportAuthInfo;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 全局报表是公共模块,这是相关的API
 */
public class GlobalReportAppCategoryManagerImpl extends AbstractReportAppCategory {

    /**
     * Used only by the catch blocks, which log a BusinessException instead of rethrowing it.
     */
    private static final Log logger = CtpLogFactory.getLog(GlobalReportAppCategoryManagerImpl.class);

    /**
     * Injected through its setter and null until then; every on* callback writes through it.
     */
    private AppLogManager appLogManager;// 应用日志

    /**
     * Injected through its setter; only onUpdateReportCategory reads it, to resolve category ids
     * to names.
     */
    private ReportCategoryManager reportCategoryManager;// 分类

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
        this.reportCategoryManager = reportCategoryManager;
    }

    /**
     * Not final: the static block assigns these once, and all instances share them.
     */
    static DataSourceType CAP4FORM_SOURCETYPE = null;
    static DataSourceType FORM_SOURCETYPE = null;
    static DataSourceType EXCELREPORT_SOURCETYPE = null;

    static {
        // The first argument is the key that getAppCategoryShowDataSource compares against; the
        // second is an i18n key.
        CAP4FORM_SOURCETYPE = new DataSourceType("cap4Form", "reportengine.table.source.type.designer.form");
        FORM_SOURCETYPE = new DataSourceType("form", "reportengine.table.source.type.infopath.form");
        EXCELREPORT_SOURCETYPE = new DataSourceType("excelreport", "reportengine.table.source.type.excel.table");
    }

    /**
     * 系统分类
     */
    @Override
    public String getAppCategory() {
        return ApplicationCategoryEnum.global.name();
    }

    @Override
    public List<DataSourceType> getReportAppSourceType() {
        // A new list is built on each call, in a fixed order: the designer-form type is always
        // present, then the form and excel types when their plugins exist.
        List<DataSourceType> list = new ArrayList<DataSourceType>();
        list.add(CAP4FORM_SOURCETYPE);
        // Either of the two form plugins is enough to offer the form source type.
        if (AppContext.hasPlugin("form") || AppContext.hasPlugin("formBiz")) {
            list.add(FORM_SOURCETYPE);
        }
        if (AppContext.hasPlugin("excelreport")) {
            list.add(EXCELREPORT_SOURCETYPE);
        }
        return list;
    }

    /**
     * 应用分类下的子应用
     *
     * @param sourceType
     * @return
     */
    @Override
    public List<String> getAppCategoryShowDataSource(DataSourceType sourceType) {
        List<String> list = new ArrayList<String>();
        // Matching is by key rather than by identity, so a DataSourceType built elsewhere with the
        // key "form" still matches. An unknown key yields an empty list. sourceType must not be
        // null, because getKey is called on it.
        if (CAP4FORM_SOURCETYPE.getKey().equals(sourceType.getKey())) {
            list.add(ApplicationCategoryEnum.cap4Form.name());
        } else if (FORM_SOURCETYPE.getKey().equals(sourceType.getKey())) {
            list.add(ApplicationCategoryEnum.form.name());
        } else if (EXCELREPORT_SOURCETYPE.getKey().equals(sourceType.getKey())) {
            list.add(ApplicationCategoryEnum.excelreport.name());
        }
        return list;
    }

    @Override
    public void onCreateDesign(ReportDesign design, String auth) {
        // The log parameters are the current user name, the localized label of the design's type
        // and the design title.
        appLogManager.insertLog(AppContext.getCurrentUser(),
                6644,
                new String[]{
                        AppContext.currentUserName(),
                        ReportConstants.DesignType.valueOf(design.getDesignType()).getI18n(),
                        design.getTitle()});
    }

    @Override
    public void onDeleteDesign(ReportDesign design) {
        // Same parameters as the creation log; only the log code differs.
        appLogManager.insertLog(AppContext.getCurrentUser(),
                6647,
                new String[]{
                        AppContext.currentUserName(),
                        ReportConstants.DesignType.valueOf(design.getDesignType()).getI18n(),
                        design.getTitle()});
    }

    @Override
    public void onUpdateDesign(ReportDesign design, ReportDesign oldDesign) {
        // The log records the new design's type and title.
        appLogManager.insertLog(AppContext.getCurrentUser(), 6645,
                new String[]{AppContext.currentUserName(),
                        ReportConstants.DesignType.valueOf(design.getDesignType()).getI18n(),
                        design.getTitle()});
    }

    /**
     * Both category ids are resolved, and a category that is not found logs an empty name. If a
     * lookup throws BusinessException, no log entry is written and the error does not reach the
     * caller.
     */
    @Override
    public void onUpdateReportCategory(ReportDesign design, ReportDesign oldDesign) {
        // 添加应用日志
        try {
            // 旧的分类
            ReportCategory oldct = reportCategoryManager.getReportCategory(oldDesign.getReportCategory());
            // 新的分类
            ReportCategory newct = reportCategoryManager.getReportCategory(design.getReportCategory());

            appLogManager.insertLog(AppContext.getCurrentUser(),
                    6643,
                    new String[]{AppContext.currentUserName(),
                            oldDesign.getTitle(),
                            oldct == null ? "" : oldct.getName(),
                            newct == null ? "" : newct.getName()});
        } catch (BusinessException e) {
            logger.error("", e);
        }
    }

    @Override
    public void onUpdateDesignAuth(ReportDesign design, List<ReportAuthInfo> authList, String auth, List<ReportAuthInfo> oldAuth) {
        // The fourth parameter renders the auth string into organization entity names joined with
        // "、".
        appLogManager.insertLog(
                AppContext.getCurrentUser(),
                6646,
                new String[]{
                        AppContext.currentUserName(),
                        ReportConstants.DesignType.valueOf(design.getDesignType()).getI18n(),
                        design.getTitle(),
                        OrgHelper.showOrgEntities(auth, "、")});
    }

    /**
     * Every title in the list ends up in a single log entry, through getIndexName.
     */
    @Override
    public void onCreateIndex(List<ReportIndex> list, ReportDesign design) {
        // 添加应用日志
        appLogManager.insertLog(AppContext.getCurrentUser(),
                6648,
                new String[]{AppContext.currentUserName(), getIndexName(list), design.getTitle()});
    }
    
    @Override
    public void onDeleteIndex(List<ReportIndex> deleteIndex, ReportDesign design) {
        // 添加应用日志
        appLogManager.insertLog(AppContext.getCurrentUser(),
                6650,
                new String[]{AppContext.currentUserName(), getIndexName(deleteIndex), design.getTitle()});
    }
    
    /**
     * Only the title of the one updated index is logged.
     */
    @Override
    public void onUpdateIndex(ReportIndex reportIndex, ReportDesign design) {
        // 添加应用日志
        appLogManager.insertLog(AppContext.getCurrentUser(),
                6649,
                new String[]{AppContext.currentUserName(), reportIndex.getTitle(), design.getTitle()});
    }
    
    @Override
    public void onSchStatsSuccess(ReportDesign design, ScheduleStatsLog log) {
        // This runs from the scheduler, where there is no current user, so a User is assembled by
        // hand to satisfy insertLog.
        try {
            // 固定以 ID 为 2 的人员作为日志记录人
            V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(2L);
            User u = new User();
            // The account fields come from the design, while the id and department come from the
            // fixed member, so the entry is attributed to that member within the design's account.
            u.setLoginAccount(design.getAccountId());
            u.setAccountId(design.getAccountId());
            u.setDepartmentId(member.getOrgDepartmentId());
            u.setId(member.getId());
            u.setRemoteAddr("127.0.0.1");
            // 添加应用日志
            appLogManager.insertLog(u, 6651, new String[]{log.getTitle()});
        } catch (BusinessException e) {
            logger.error("", e);
        }
    }
    
    /**
     * 获取指标名称
     * 
     * @param indexs
     * @return
     */
    private String getIndexName(List<ReportIndex> indexs) {
        // Puts the separator before every title except the first. For example, titles "A", "B" and
        // "C" give "A、B、C", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        int size = indexs.size();
        for (int i = 0; i < size; i++) {
            ReportIndex index = indexs.get(i);
            if (i != 0) {
                sb.append("、");
            }
            sb.append(index.getTitle());
        }
        return sb.toString();
    }
    
    @Override
    public Boolean hasReportAuth(String appCategoryId, User user) {
        // Returns false when either argument is null. Otherwise it is true only when appCategoryId
        // equals the user's id as a string and the user holds one of the three roles. For example,
        // user 100 with FormAdmin and "100" gives true, while "101" gives false.
        Boolean ret = false;
        if (null != appCategoryId && null != user) {
            ret = (appCategoryId.equals(user.getId().toString())
                    && (Functions.isRole(OrgConstants.Role_NAME.VReportAdmin.name(), user)
                            || Functions.isRole(OrgConstants.Role_NAME.BusinessDesigner.name(), user)
                            || Functions.isRole(OrgConstants.Role_NAME.FormAdmin.name(), user)));
        }
        return ret;
    }
    
    @Override
    public Map<String, Object> getAppProperties() {
        // Adds the watermark key to the parent's map, which must therefore be mutable.
        Map<String, Object> props = super.getAppProperties();
        props.put("tplWaterMark", "report");
        return props;
    }
    
}
