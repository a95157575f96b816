/*
 * Builds the tree of sections a user may choose from when setting up a portal space of a given
 * type. It starts from the sections the base selector allows for that space type. It then adds up
 * to three category nodes, depending on installed plugins, admin flags, resource codes and whether
 * the current user manages the space. Allowed sections go under the category named in their row.
 * Category nodes get fresh random ids on each call, and categoryIdMaps links each category key to
 * that id so child nodes can set their parent. The system-data branch adds fixed report nodes, two
 * of them only after a per-user report permission check.
 */
package com.rentedex.apps.performancereport;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.portal.util.Constants.SpaceType;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PerformanceSectionSelector extends BaseAbstractSectionSelector {

    /**
     * Both collaborators are injected through the setters and must be set before
     * selectSectionTreeData runs: portalApi only answers the space-manager check,
     * reportAuth4PerformanceApi only the trend and storage report checks.
     */
    private PortalApi portalApi;
    private ReportAuth4PerformanceApi reportAuth4PerformanceApi;

    public void setReportAuth4PerformanceApi(ReportAuth4PerformanceApi reportAuth4PerformanceApi)
    {
        this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
    }

    public void setPortalApi(PortalApi portalApi)
    {
        this.portalApi = portalApi;
    }

    @Override
    public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
        // Each row is read as [0] section bean id, [1] display name, [2] category key; the child
        // loop below assumes at least three elements.
        List<String[]> allAllowSections = super.selectAllowedSections(spaceType);

        // With no allowed sections the result is an immutable empty list, without even the
        // category nodes.
        if(CollectionUtils.isEmpty(allAllowSections))
            return Collections.emptyList();

        // Bean ids are gathered so the category conditions below can test for specific sections.
        List<String> sectionLists = Lists.newArrayList();
        for (String[] section : allAllowSections) {
            sectionLists.add(section[0]);
        }

        List<SectionTreeNode> sectionNodes = new ArrayList<SectionTreeNode>();
        Map<String, String> categoryIdMaps = new HashMap<String, String>();
        // Space types in which the "wfanalysis" category appears whenever that plugin is
        // installed; other types also need departmentEffSection or memberFlucSection plus an admin
        // role or both resource codes.
        String[] wfSpace = {
                SpaceType.department.name(), SpaceType.custom.name(), SpaceType.corporation.name(),
                SpaceType.public_custom.name(), SpaceType.group.name(), SpaceType.public_custom_group.name(),
                SpaceType.related_project_space.name(), SpaceType.big_screen.name(), SpaceType.v_report.name(),
                SpaceType.leader.name()
        };

        // isManager stays false for any space type outside the five listed, so the manager
        // exceptions below only apply there; for those five, a non-numeric spaceId makes
        // Long.valueOf throw NumberFormatException.
        boolean isManager = false;
        if (SpaceType.public_custom.name().equals(spaceType) || SpaceType.corporation.name().equals(spaceType)
                || SpaceType.custom.name().equals(spaceType) || SpaceType.group.name().equals(spaceType)
                    || SpaceType.public_custom_group.name().equals(spaceType)) {
            isManager = portalApi.isManagerOfThisSpace(AppContext.currentUserId(), Long.valueOf(spaceId));
        }

        // Because && binds tighter than ||, holding both F08 resource codes counts the same as
        // being an admin or group admin.
        if (AppContext.hasPlugin("wfanalysis") && (
                Arrays.asList(wfSpace).contains(spaceType) ||
                ((sectionLists.contains("departmentEffSection") || sectionLists.contains("memberFlucSection")) &&
                        (AppContext.isGroupAdmin() || AppContext.isAdmin() ||
                                AppContext.hasResourceCode("F08_orgbehavioranalysis") && AppContext.hasResourceCode("F08_wfanalysis"))))) {
            SectionTreeNode phaSectionTreeNode = new SectionTreeNode();
            phaSectionTreeNode.setId(String.valueOf(UUIDLong.longUUID()));
            // Registering the key lets section rows whose category is "personWfanalysis" attach
            // under this node.
            categoryIdMaps.put("personWfanalysis", phaSectionTreeNode.getId());
            phaSectionTreeNode.setSectionName(ResourceUtil.getString("wfanalysis.process.operation.analysis"));
            sectionNodes.add(phaSectionTreeNode);
        }

        // Never shown on big_screen; a space manager qualifies here only if
        // templateOverviewSection is among the allowed sections.
        if (!SpaceType.big_screen.name().equals(spaceType) && AppContext.hasPlugin("behavioranalysis")
                && (AppContext.hasResourceCode("F08_personalbehavioranalysis") || AppContext.isAdmin()
                        || (sectionLists.contains("templateOverviewSection") && isManager) ) ) {
            SectionTreeNode phaSectionTreeNode = new SectionTreeNode();
            phaSectionTreeNode.setId(String.valueOf(UUIDLong.longUUID()));
            categoryIdMaps.put("personBehaviorAnalysis", phaSectionTreeNode.getId());
            phaSectionTreeNode.setSectionName(ResourceUtil.getString("behavioranalysis.portlet.personalbehavioranalysis"));
            sectionNodes.add(phaSectionTreeNode);
        }

        // Rows whose category got no node above are dropped without notice.
        if (AppContext.hasPlugin("behavioranalysis") || AppContext.hasPlugin("performanceReport")) {
            for (String[] strings : allAllowSections) {
                // Skips restricted sections for users without the matching role or code, unless
                // they manage the space; for example, a non-admin without F08_orgbehavioranalysis
                // who manages a custom space still sees departmentEffSection.
                if ((("templateOverviewSection".equals(strings[0]) && !AppContext.isAdmin() && !AppContext.isGroupAdmin()
                        && !AppContext.hasResourceCode("F08_personalbehavioranalysis"))
                        || (("departmentEffSection".equals(strings[0]) || "memberFlucSection".equals(strings[0]))
                        && !AppContext.isAdmin() && !AppContext.isGroupAdmin()
                        && !AppContext.hasResourceCode("F08_orgbehavioranalysis")))
                        && !isManager) {
                    continue;
                }

                // performanceSection never becomes a child here; the system-data branch expands it
                // into report nodes instead.
                if ("performanceSection".equals(strings[0]))
                    continue;

                // "systemData" enters categoryIdMaps only after this loop, so rows in that
                // category are not attached here.
                if (strings[2] != null && categoryIdMaps.get(strings[2]) != null) {
                    SectionTreeNode rptaSectionTreeNode = new SectionTreeNode();
                    rptaSectionTreeNode.setId(String.valueOf(UUIDLong.longUUID()));
                    rptaSectionTreeNode.setSectionName(strings[1]);
                    rptaSectionTreeNode.setSectionBeanId(strings[0]);
                    rptaSectionTreeNode.setParentId(categoryIdMaps.get(strings[2]));
                    rptaSectionTreeNode.setSectionCategory(strings[2]);
                    sectionNodes.add(rptaSectionTreeNode);
                }
            }
        }

        if (!SpaceType.big_screen.name().equals(spaceType) && AppContext.hasPlugin("performanceReport")
                && (AppContext.hasResourceCode("F08_systemreport") || AppContext.isAdmin()) ) {
            SectionTreeNode sdSectionTreeNode = new SectionTreeNode();
            sdSectionTreeNode.setId(String.valueOf(UUIDLong.longUUID()));
            categoryIdMaps.put("systemData", sdSectionTreeNode.getId());
            sdSectionTreeNode.setSectionName(ResourceUtil.getString("system.menuname.systemreport"));
            sectionNodes.add(sdSectionTreeNode);

            for (String[] strings : allAllowSections) {
                // If performanceSection occurs more than once, its report nodes are added once per
                // occurrence.
                if ("performanceSection".equals(strings[0])) {
                    // Report nodes use the fixed report id as both node id and single board id, so
                    // they stay the same across calls; the online analysis node is added without a
                    // permission check.
                    Long reportId = PerformancereportConstants.onlineAnalysisReport;

                    {
                        SectionTreeNode node = new SectionTreeNode();
                        node.setId(String.valueOf(reportId));
                        node.setSectionBeanId(strings[0]);
                        node.setSectionName(ResourceUtil.getString("performanceReport.onlineAnalysis"));
                        node.setSectionCategory("systemData");
                        node.setParentId(sdSectionTreeNode.getId());
                        node.setSingleBoardId(String.valueOf(reportId));
                        sectionNodes.add(node);
                    }

                    {

                        reportId = PerformancereportConstants.onlineTrendReport;
                        // The check is made for the current account and user; if it returns false,
                        // the trend node is left out.
                        if (reportAuth4PerformanceApi.checkReport(reportId, AppContext.currentAccountId(), AppContext.currentUserId())) {
                            SectionTreeNode node = new SectionTreeNode();
                            node.setId(String.valueOf(reportId));
                            node.setSectionBeanId(strings[0]);
                            node.setSectionName(ResourceUtil.getString("performanceReport.onlineTrend"));
                            node.setSectionCategory("systemData");
                            node.setParentId(sdSectionTreeNode.getId());
                            node.setSingleBoardId(String.valueOf(reportId));
                            sectionNodes.add(node);
                        }
                    }

                    // The storage report needs the "doc" plugin as well as its own permission
                    // check.
                    if (AppContext.hasPlugin("doc")) {
                        reportId = PerformancereportConstants.storageReportReport;
                        if (reportAuth4PerformanceApi.checkReport(reportId, AppContext.currentAccountId(), AppContext.currentUserId())) {
                            SectionTreeNode node = new SectionTreeNode();
                            node.setId(String.valueOf(reportId));
                            node.setSectionBeanId(strings[0]);
                            node.setSectionName(ResourceUtil.getString("performanceReport.storageReport"));
                            node.setSectionCategory("systemData");
                            node.setParentId(sdSectionTreeNode.getId());
                            node.setSingleBoardId(String.valueOf(reportId));
                            sectionNodes.add(node);
                        }
                    }
                }
            }
        }

        // The list order is category nodes first, then their children, then the system-data node
        // and its reports.
        return sectionNodes;
    }
}
