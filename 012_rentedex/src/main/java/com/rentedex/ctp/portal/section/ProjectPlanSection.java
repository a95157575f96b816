/*
 * Builds a portal section that shows a project's plans as a multi-row table, with bottom buttons
 * for creating plans and for opening the full list. projection reads the preference map: ownerId
 * is the project, sprint is the phase (default 1), plus width and columnProperty. It then loads
 * the project and a page of plans, has addContent turn each plan into a row and has addButtons add
 * the permission-dependent create buttons and a More link. projectApi, planManager and
 * eTagCacheManager are set through their setters and are called directly, so they must be set
 * before the section is used. Cache freshness comes from the plan module's change ETag, not from
 * any per-section state.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 项目计划区块
 */
@SuppressWarnings("unchecked")
public class ProjectPlanSection extends BaseSectionImpl {
	private static final Log logger = CtpLogFactory.getLog(ProjectPlanSection.class);
    /**
     * Set by setProjectApi; used for both the project lookup and the permission lookup.
     */
    private ProjectApi projectApi;
    private PlanManager planManager;
    private ETagCacheManager eTagCacheManager;

    // 区块id
    private String sectionId = "projectPlanSection";

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return sectionId;
    }

    /**
     * The preference map is not read, so every instance of this section shares one last-modified
     * date, the one stored under the plan-change key.
     */
    @Override
    public Long getLastModify(Map<String, String> preference) {
        // 直接用计划的模块 ETag,以刷新区块的数据缓存
        return eTagCacheManager.getETagDate("OTHERPLAN_CHANGE_ETAG", "OTHERPLAN_CHANGE_ETAG");
    }

    @Override
    public boolean isAllowUsed() {
        // The section is offered only to users holding the plan-list resource code;
        // hasResourceCode below checks the same code through AppContext.
        User user = AppContext.getCurrentUser();
        return user.hasResourceCode("F02_planListHome");
    }

    @Override
    public String getName(Map<String, String> preference) {
        // Any non-null columnsName preference overrides the localized default title, even an empty
        // one.
        if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        }

        return ResourceUtil.getString("plan.projectplan.sectionname");
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        // No total count is supplied for this section.
        return null;
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("plan.projectplan.sectionname");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("plan.projectplan.sectionname");
    }

    @Override
    public boolean hasResourceCode() {
        return AppContext.hasResourceCode("F02_planListHome");
    }

    /**
     * Work happens in three steps: read preferences and load data, fill rows through addContent,
     * then add buttons through addButtons, which needs the isEnd flag computed here.
     */
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        MultiRowVariableColumnTemplete multiListTemplete = new MultiRowVariableColumnTemplete();

        // Without a sprint preference the phase id is 1, and that value is also passed into the
        // create and More links.
        Long projectId = ParamUtil.getLong(preference, "ownerId");
        Long phaseId = ParamUtil.getLong(preference, "sprint", Long.valueOf(1));

        // 获取title列宽
        int width = Integer.parseInt(ParamUtil.getString(preference, "width"));
        // 获取表格展现行数
        // columnsCount:首页配置型的8
        int columnsCount = Integer.parseInt(ParamUtil.getString(preference, "columnsCount", "8"));
        // The template's page size replaces the value just parsed, so both the number of plans
        // requested and setDataNum use element 0 of getPageSize.
        columnsCount = multiListTemplete.getPageSize(preference)[0];
        // 展现列,默认(标题/创建时间/创建人/计划类型/计划状态)
        String columnProperty = ParamUtil.getString(preference, "columnProperty", "title,createTime,creator,type,state");

        // 项目
        ProjectBO project = null;
        // 计划列表
        List<PlanBO> planBOs = new ArrayList<PlanBO>();
        // 判断项目是否是结束
        boolean isEnd = false;
        // If either lookup throws BusinessException, the error is logged and rendering continues.
        // planBOs keeps its last value (the empty list if the plan query failed), and isEnd stays
        // false if the project lookup failed.
        try {
            project = projectApi.getProject(projectId);
            // A project state of 2 counts as ended, and an ended project gets no create buttons.
            isEnd = (project.getProjectState() == 2);
            // columnsCount is passed as the size, so the query is sized to the section's page
            // rather than to the whole plan list.
            planBOs = planManager.findProjectPlanBySize(AppContext.getCurrentUser().getId(), projectId, phaseId, columnsCount);
        } catch (BusinessException e) {
        	logger.error("======目计划获取出错======projectId = " + projectId + " phaseId " + phaseId, e);
        }

        multiListTemplete = addContent(multiListTemplete, planBOs, columnProperty, width);

        // The data count is the page size, not the number of rows actually added.
        multiListTemplete.setDataNum(columnsCount);

        addButtons(multiListTemplete, projectId, phaseId, isEnd);

        return multiListTemplete;
    }

    /**
     * 展现列属性和宽度的比例关系
     *
     * @param columnProperty
     * @param width
     * @return
     */
    private int titleWith(String columnProperty, int width) {
        // Maps the width preference to the title content width and ignores columnProperty: 1–3
        // gives 22, 4 gives 30, 5–6 give 35, 7–8 give 45, 10 gives 60, and any other value,
        // including 9, falls back to 30.
        int titleWith;
        switch (width) {
        case 1:
        case 2:
        case 3:
            titleWith = 22;
            break;
        case 4:
            titleWith = 30;
            break;
        case 5:
        case 6:
            titleWith = 35;
            break;
        case 7:
        case 8:
            titleWith = 45;
            break;
        case 10:
            titleWith = 60;
            break;
        default:
            titleWith = 30;
            break;
        }
        return titleWith;

    }

    /**
     * 拼接表格内容
     *
     * @param multiListTemplete
     * @param planBOs
     * @param columnProperty
     * @param width
     * @return
     */
    private MultiRowVariableColumnTemplete addContent(MultiRowVariableColumnTemplete multiListTemplete, List<PlanBO> planBOs,
            String columnProperty, int width) {
        // 表格展现的字段
        List<String> columnPropertys = Arrays.asList(columnProperty.split(","));
        // 标题栏的字数占比
        int titleWith = titleWith(columnProperty, width);
        // 表格内容
        for (PlanBO planBO : planBOs) {
            // Exactly one row is added per plan, and the title cell is always the first cell.
            MultiRowVariableColumnTemplete.Row row = multiListTemplete.addRow();
            // 标题
            MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
            titleCell.setCellContent(planBO.getTitle());
            titleCell.setAlt(planBO.getTitle());
            // The cell itself spans 100, while its content is limited to the width chosen by
            // titleWith.
            titleCell.setCellWidth(100);
            titleCell.setCellContentWidth(titleWith);
            // 附件按钮
            if (planBO.isHasAttatchment()) {
                titleCell.addExtClasses("ico16 affix_16");
            }
            // 图标按钮
            String icoStr = getBodyIco(planBO.getContentType());
            // An icon class is added only for the five body types getBodyIco recognizes; for other
            // types it returns null.
            if (!StringUtil.checkNull(icoStr)) {
                titleCell.addExtClasses(icoStr);
            }
            // 点击事件
            long currentUserId = AppContext.currentUserId();
            // The doubled backslash in the Java literal puts \' into the string, so the quotes
            // arrive escaped wherever the link is later embedded.
            StringBuilder sbUrl = new StringBuilder("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.openProjectPlan(\\'");
            sbUrl.append(planBO.getId());
            // getCreateUserId is unboxed with longValue before the comparison with the current
            // user's id.
            sbUrl.append("\\',\\'").append(currentUserId == planBO.getCreateUserId().longValue() ? "summary" : "reply");
            sbUrl.append("\\',\\'").append(sectionId).append("\\')");
            titleCell.setLinkURL(sbUrl.toString());

            // 创建时间
            if (columnPropertys.contains("createTime")) {
                MultiRowVariableColumnTemplete.Cell createTimeCell = row.addCell();
                // Plans created today show the localized today label plus the time; older plans
                // show the date only.
                createTimeCell.setCellContent(convertDate(planBO.getCreateTime()));
            }

            // 创建人
            if (columnPropertys.contains("creator")) {
                MultiRowVariableColumnTemplete.Cell createPersonCell = row.addCell();
                String memberName = Functions.showMemberName(planBO.getCreateUserId());
                // The displayed name is cut by cutMemberName with a length of 6, and the full name
                // is kept as the hover text.
                String createPerson = ConvertUtil.cutMemberName(memberName, 6);
                createPersonCell.setCellContent(createPerson);
                createPersonCell.setAlt(memberName);
            }

            // 计划状态
            if (columnPropertys.contains("state")) {
                MultiRowVariableColumnTemplete.Cell stateCell = row.addCell();
                // The status value is appended to the resource key, so status 1 is looked up as
                // "plan.execution.state.1".
                String stateStr = ResourceUtil.getString("plan.execution.state." + planBO.getPlanStatus());
                stateCell.setCellContent(stateStr);
            }

        }


        return multiListTemplete;
    }

    /**
     * 构建区块按钮
     *
     * @param multiListTemplete
     * @param projectId
     * @param phaseId
     * @param isEnd
     */
    private void addButtons(BaseSectionTemplete multiListTemplete, Long projectId, Long phaseId, boolean isEnd) {
        // A failed permission lookup leaves the list empty, which hides the create buttons but
        // still adds the More button.
        List<ProjectPurviewEnums> roleList = new ArrayList<ProjectPurviewEnums>();
        try {
            roleList = projectApi.findProjectPurview(projectId, AppContext.getCurrentUser().getId());
        } catch (BusinessException e) {
        	logger.error("通过项目APi获取项目BO失败  projectId : " + projectId, e);
        }

        // Create buttons need all three: the New project permission, a project that has not ended,
        // and the plan-list resource code.
        if ((roleList.contains(ProjectPurviewEnums.New)) && !isEnd && hasResourceCode()) {

            // Four create buttons (week, month, day and any-scope plan) call the same client
            // handler and differ only in the plan type key passed with the project and phase ids.
            multiListTemplete.addBottomButton(ResourceUtil.getString("project.info.newWeekplan"),
                    "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newProjectPlan('"
                            + PlanTypeEnum.week_plan.getKey() + "','" + projectId.toString() + "','" + phaseId.toString() + "')",
                    null, "sectionNewIco");
            multiListTemplete.addBottomButton(ResourceUtil.getString("project.info.newMonthplan"),
                    "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newProjectPlan('"
                            + PlanTypeEnum.month_plan.getKey() + "','" + projectId.toString() + "','" + phaseId.toString() + "')",
                    null, "sectionNewIco");
            multiListTemplete.addBottomButton(ResourceUtil.getString("project.info.newDayplan"),
                    "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newProjectPlan('"
                            + PlanTypeEnum.day_plan.getKey() + "','" + projectId.toString() + "','" + phaseId.toString() + "')",
                    null, "sectionNewIco");
            multiListTemplete.addBottomButton(ResourceUtil.getString("project.info.newAnyscopeplan"),
                    "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newProjectPlan('"
                            + PlanTypeEnum.anyscope_plan.getKey() + "','" + projectId.toString() + "','" + phaseId.toString() + "')",
                    null, "sectionNewIco");

        }

        // The More link starts at the web application's context path, so it works however the
        // application is mounted.
        StringBuilder sbUrl = new StringBuilder(AppContext.getRawRequest().getContextPath());
        sbUrl.append("/plan/plan.do?method=moreProjectPlan");
        sbUrl.append("&projectId=" + projectId);
        // The CSRF suffix is appended after the query parameters so the target request carries the
        // token.
        sbUrl.append("&phaseId=" + phaseId).append(Functions.csrfSuffix());
        // In a MessageFormat pattern a doubled single quote produces one literal quote, so the URL
        // lands between single quotes inside redirectProjectSpace.
        multiListTemplete.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format(
                "javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.redirectProjectSpace(''{0}'')",
                sbUrl.toString()));

    }

    /**
     * 图标类型
     */
    private static String getBodyIco(int bodyTypeKey) {
        // Compares against each known main-body key in turn; for any other key it returns null,
        // which the caller filters out with checkNull.
        String icoStr = null;
        if (MainbodyType.FORM.getKey() == bodyTypeKey) {
            icoStr = "ico16 form_text_16";
        } else if (MainbodyType.OfficeWord.getKey() == bodyTypeKey) {
            icoStr = "ico16 doc_16";
        } else if (MainbodyType.OfficeExcel.getKey() == bodyTypeKey) {
            icoStr = "ico16 xls_16";
        } else if (MainbodyType.WpsWord.getKey() == bodyTypeKey) {
            icoStr = "ico16 wps_16";
        } else if (MainbodyType.WpsExcel.getKey() == bodyTypeKey) {
            icoStr = "ico16 xls2_16";
        }
        return icoStr;
    }

    private static String convertDate(Date createDate) {
        // Formatting both the current date and the creation date as yyyy-MM-dd and comparing the
        // strings decides whether they fall on the same calendar day in the default time zone.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String today = ft.format(new Date());
        String createDateStr = ft.format(createDate);
        StringBuilder timeAfterConvert = new StringBuilder();
        if (today.equals(createDateStr)) {
            ft = new SimpleDateFormat("HH:mm");
            // On the same day the output is the localized today label followed by HH:mm, such as
            // the label plus "09:05"; otherwise it is the yyyy-MM-dd string.
            timeAfterConvert.append(ResourceUtil.getString("project.collaboration.date.today")).append(ft.format(createDate));
        } else {
            timeAfterConvert.append(ft.format(createDate));
        }
        return timeAfterConvert.toString();

    }

    public void setProjectApi(ProjectApi projectApi) {
        this.projectApi = projectApi;
    }

    public void setPlanManager(PlanManager planManager) {
        this.planManager = planManager;
    }

    @Override
    public String getResolveFunction(Map<String, String> prefernces) {
        // The returned name matches the multiRowVariableColumnTemplete handler used by every link
        // this section builds.
        return "multiRowVariableColumnTemplete";
    }

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

}
