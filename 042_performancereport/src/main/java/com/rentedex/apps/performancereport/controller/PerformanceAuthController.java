/*
 * Builds the navigation tree for the performance permission settings page. The role annotation and
 * then the F08_dashboardset resource code gate access; without the code the notAuth view is
 * returned. Each installed plugin adds one top-level node plus leaf nodes linked to it by
 * parentId, and leaf ids begin with the parent's digits, as 300 with 300100, 300200 and, when the
 * doc plugin is also present, 300300.
 */
package com.rentedex.apps.performancereport.controller;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class PerformanceAuthController extends BaseController {

    /**
     * Both checks must pass: one of the three listed roles through the annotation, then the
     * resource code inside the method.
     */
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.PerformanceAdmin})
    public ModelAndView authIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        if (!AppContext.hasResourceCode("F08_dashboardset")) {
            return new ModelAndView("apps/performancereport/notAuth");
        }
        ModelAndView mav = new ModelAndView("apps/performancereport/authIndex");
        // Each node is a map with id, name, parentId and isParent, and leaves also carry a url;
        // top-level nodes use parentId 0.
        List<Map<String, Object>> treeList = Lists.newArrayList();
        // With none of the plugins installed the tree stays empty and the page still renders.
        if (AppContext.hasPlugin("wfanalysis")) {
            Map<String, Object> branch = Maps.newHashMap();
            branch.put("id", 100);
            branch.put("name", ResourceUtil.getString("wfanalysis.common.name"));
            branch.put("parentId", 0);
            branch.put("isParent", true);
            treeList.add(branch);
            Map<String, Object> wfaNode = Maps.newHashMap();
            wfaNode.put("id", 100100);
            wfaNode.put("name", ResourceUtil.getString("wfanalysis.auth.index.title"));
            wfaNode.put("parentId", 100);
            wfaNode.put("isParent", false);
            wfaNode.put("url", "/wfanalysisAuth.do?method=index");
            treeList.add(wfaNode);
        }
        if (AppContext.hasPlugin("behavioranalysis")) {
            Map<String, Object> branch = Maps.newHashMap();
            branch.put("id", 200);
            branch.put("name", ResourceUtil.getString("behavioranalysis.page.performance"));
            branch.put("parentId", 0);
            branch.put("isParent", true);
            treeList.add(branch);
            Map<String, Object> bhaNode = Maps.newHashMap();
            bhaNode.put("id", 200200);
            bhaNode.put("name", ResourceUtil.getString("behavioranalysis.weightSet"));
            bhaNode.put("parentId", 200);
            bhaNode.put("isParent", false);
            bhaNode.put("url", "/behavioranalysis.do?method=weightSet");
            treeList.add(bhaNode);
        }
        if (AppContext.hasPlugin("performanceReport")) {
            Map<String, Object> branch = Maps.newHashMap();
            branch.put("id", 300);
            branch.put("name", ResourceUtil.getString("system.menuname.systemreport"));
            branch.put("parentId", 0);
            branch.put("isParent", true);
            treeList.add(branch);
            Map<String, Object> node = Maps.newHashMap();
            node.put("id", 300100);
            node.put("name", ResourceUtil.getString("performanceReport.auth.onlineAnalysis"));
            node.put("parentId", 300);
            node.put("isParent", false);
            node.put("url", "/performanceReport/performanceQuery.do?method=onlineAnalysisReportAuth");
            treeList.add(node);
            node = Maps.newHashMap();
            node.put("id", 300200);
            node.put("name", ResourceUtil.getString("performanceReport.auth.onlineTrend"));
            node.put("parentId", 300);
            node.put("isParent", false);
            node.put("url", "/performanceReport/performanceQuery.do?method=onlineTrendReportAuth");
            treeList.add(node);
            // The storage report leaf needs the doc plugin as well, so it appears only when both
            // plugins are present.
            if (AppContext.hasPlugin("doc")) {
                node = Maps.newHashMap();
                node.put("id", 300300);
                node.put("name", ResourceUtil.getString("performanceReport.auth.storageReport"));
                node.put("parentId", 300);
                node.put("isParent", false);
                node.put("url", "/performanceReport/performanceQuery.do?method=storageReportAuth");
                treeList.add(node);
            }
        }
        // The tree is set as a request attribute, not added to mav, so the view has to read it
        // from the request.
        request.setAttribute("ffleftTree", treeList);
        return mav;
    }

}
