/*
 * Lists the current user's projects as chessboard items linking to each project space. The
 * columnsource preference picks the source. designatedStar queries marked projects through
 * projectQueryManager. Any other value goes through projectManager, optionally filtered by member
 * roles (designatedRole) or project types (designatedType). The item count comes from columnscount
 * and defaults to 16. A BusinessException is logged and the template is returned with whatever
 * items were already added.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.project.bo.ProjectSummaryBO;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RelevanceProjectSetion extends BaseSectionImpl {

    private static final Log logger = LogFactory.getLog(RelevanceProjectSetion.class);

    ProjectManager projectManager;
    ProjectQueryManager projectQueryManager;


    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public ProjectQueryManager getProjectQueryManager() {
        return projectQueryManager;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }


    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.ctp.portal.section.Section#getIcon()
     */
    public String getIcon() {
        /*板块的ICON，要访问服务器端 */
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.ctp.portal.section.Section#getId()
     */
    @Override
    public String getId() {
        /*本板块的ID，唯一标示，不能重复 */
        return "projectRelevanceSetion";

    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.ctp.portal.section.Section#getName(java.util.Map)
     */
    public String getName(Map<String, String> preference) {
        /*获取板块名称，如板块名称可变，请通过preference获取到 */
        return SectionUtils.getSectionName(ResourceUtil.getString("project.section.myproject.name"), preference);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.ctp.portal.section.Section#getTotal(java.util.Map)
     */
    public Integer getTotal(Map<String, String> preference) {
        /*可返回栏目待办总数，以提供栏目间对比，若为空，界面不显示总数 */
        return null;
    }

    public String getBaseName() {
        /*获取板块名称，如板块名称可变，请通过preference获取到 */
        return ResourceUtil.getString("project.section.myproject.name");
    }

    /**
     * Only a null columnsName falls back to the localized label; an empty one is kept.
     */
    public String getBaseName(Map<String, String> preference) {
        /*获取板块名称，如板块名称可变，请通过preference获取到 */
        String name = ResourceUtil.getString("project.section.myproject.name");
        if (preference.get("columnsName") != null) {
            name = preference.get("columnsName");
        }
        return name;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.rentedex.ctp.portal.section.Section#projection(java.util.Map)
     */
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // Icons are 16x16, matching the ico16 span put into each item name.
        ChessboardTemplete c = new ChessboardTemplete();
        c.setIconHeight(16);
        c.setIconWidth(16);

        try {


            List<Byte> memberTypeList = null;
            List<Long> projectTypeList = null;

            String panel = preference.get("columnsource");
            String countStr = preference.get("columnscount");

            // Sixteen items are shown when columnscount is absent.
            if (countStr == null) {
                countStr = "16";
            }

            // A non-numeric count throws NumberFormatException, which the BusinessException
            // handler below does not catch.
            int count = Integer.parseInt(countStr);

            // The designatedRole_value entries are comma-separated role codes. Blank entries are
            // skipped, so "1,,3" yields [1, 3].
            if ("designatedRole".equals(panel)) {

                String roles = preference.get(panel + "_value");

                if (Strings.isNotBlank(roles)) {
                    String[] strs = roles.split(",");

                    if (strs != null && strs.length > 0) {
                        memberTypeList = new ArrayList<Byte>(strs.length);

                        for (String str : strs) {
                            if (Strings.isNotBlank(str)) {
                                // Each code must fit in a byte (-128 to 127); Byte.valueOf throws
                                // otherwise.
                                memberTypeList.add(Byte.valueOf(str));
                            }
                        }
                    }
                }

            } else if ("designatedType".equals(panel)) {
                String roles = preference.get(panel + "_value");
                // Project type ids come from designatedType_value. With any other panel, both
                // filter lists stay null and projectManager receives no filter.
                projectTypeList = CommonTools.parseStr2Ids(roles);

            }
            // Marked projects use a single page of up to count entries, from page 1. The query is
            // scoped to the current user and tagged with the myProjectSection source.
            if ("designatedStar".equals(panel)) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("isMark", true);
                params.put("memberId", AppContext.getCurrentUser().getId());
                params.put("from", "myProjectSection");
                FlipInfo fi = new FlipInfo();
                fi.setPage(1);
                fi.setSize(Integer.valueOf(countStr));

                fi = projectQueryManager.findProjectSummaryList(fi, params);
                List<ProjectSummaryBO> projectList = fi.getData();
                for (ProjectSummaryBO ps : projectList) {
                    ChessboardTemplete.Item item = c.addItem();
                    // The visible name is HTML-escaped with Strings.toHTML, while the title uses
                    // the raw project name.
                    item.setName("<span class='ico16 icon_group_16'></span>" + Strings.toHTML(ps.getProjectName()));
                    item.setTitle(ps.getProjectName());
                    item.setShowOption("Project");
                    item.setOptionId(ps.getId());
                    item.setLink("/project/project.do?method=projectSpace&projectId=" + ps.getId());

                }
            } else {
                // This branch covers every panel other than designatedStar, including an absent
                // columnsource.
                List<ProjectSummary> projectList = projectManager.getIndexProjectList(AppContext.currentUserId(), count, memberTypeList, projectTypeList);
                for (ProjectSummary ps : projectList) {
                    ChessboardTemplete.Item item = c.addItem();
                    item.setName("<span class='ico16 icon_group_16'></span>" + Strings.toHTML(ps.getProjectName()));
                    item.setTitle(ps.getProjectName());
                    item.setShowOption("Project");
                    item.setOptionId(ps.getId());
                    item.setLink("/project/project.do?method=projectSpace&projectId=" + ps.getId());
                }
            }
            // The data count is set to the configured count, not to the number of items actually
            // added.
            c.setDataNum(count);
            //更多、配置
            c.addBottomButton(ResourceUtil.getString("calendar.project.configuration"), "/project/project.do?method=getAllProjectList", null, "sectionSetIco");
            c.addBottomButton(ResourceUtil.getString("calendar.more"), "/project/project.do?method=projectAndTaskIndex&pageType=project", null, "sectionMoreIco");
        } catch (BusinessException e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return c;
    }


}
