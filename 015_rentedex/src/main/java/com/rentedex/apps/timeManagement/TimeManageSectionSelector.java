/*
 * Builds the tree of sections a user can pick for a time-management portal space, as one flat list
 * in which each child names its parent through a parentId string. selectSectionTreeData fills that
 * list in three passes: root nodes, then child nodes built from the allowed section list, then
 * plan-form query and statistics nodes. The root ids ("project&task", "plan", "event", "timeView")
 * and the ids "planQuery", "planStatistics" and "planStatisticsP" are the same strings the child
 * nodes use as parentId, so renaming one side breaks the link. The three injected managers are
 * used only by the plan-form pass.
 */
package com.rentedex.apps.timeManagement;

import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.taskmanage.util.ProductEditionUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.form.bean.FormQueryBean;
import com.rentedex.ctp.form.formreport.manager.FormReportViewManager;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.formreport.po.ReportSave;
import com.rentedex.ctp.form.modules.query.FormQueryResultManager;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.form.util.Enums.FormType;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.portal.section.manager.BaseAbstractSectionSelector;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Section selector whose collaborators are injected through the setters below.
 */
public class TimeManageSectionSelector extends BaseAbstractSectionSelector {
    
    /**
     * Used only by addFormPlanTree, so these must be set before selectSectionTreeData runs for a
     * product other than the A6 edition.
     */
    private FormReportViewManager formReportViewManager;
    private ReportAuthManager reportAuthManager;
    private FormQueryResultManager formQueryResultManager;
    
    public void setFormReportViewManager(FormReportViewManager formReportViewManager) {
        this.formReportViewManager = formReportViewManager;
    }
    
    public void setReportAuthManager(ReportAuthManager reportAuthManager) {
        this.reportAuthManager = reportAuthManager;
    }
    
    public void setFormQueryResultManager(FormQueryResultManager formQueryResultManager) {
        this.formQueryResultManager = formQueryResultManager;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public List<SectionTreeNode> selectSectionTreeData(String spaceType, String spaceId) throws BusinessException {
        
        // Each entry holds the section bean id at index 0 and its display name at index 1, as
        // addChildTree reads them.
        List<String[]> sections = super.selectAllowedSections(spaceType);
        
        List<SectionTreeNode> l = new ArrayList<SectionTreeNode>();// 栏目树形结构list

        // Read once and passed down; it decides whether the plan-form query and statistics branch
        // is built at all.
        String productId = SystemProperties.getInstance().getProperty("system.ProductId");
        
        //添加一级树目录
        addRootTree(l);
                
        //添加二级树目录
        addChildTree(sections, l);      
        
        //添加表单与计划组合的目录树
        addFormPlanTree(l, productId);
        // Root nodes come first, then the sections, then the plan-form nodes, since each pass
        // appends to the same list.
        return l;
    }
    
    /**
     * 添加一级树目录
     * @param l
     */
    private void addRootTree(List<SectionTreeNode> l) {
        
        // Boolean.valueOf is true only for the text "true" in any letter case, so any other flag
        // value leaves the matching root node shown.
        boolean event_notShow = Boolean.valueOf(Functions.getSysFlag("event_notShow").toString());
        boolean plan_notShow = Boolean.valueOf(Functions.getSysFlag("plan_notShow").toString());
        boolean project_notShow = Boolean.valueOf(Functions.getSysFlag("project_notShow").toString());
        boolean task_notShow = Boolean.valueOf(Functions.getSysFlag("task_notShow").toString());
        
        // Both flags must be off, because project and task sections share this one parent.
        if(!project_notShow && !task_notShow) {
        	//项目任务
            SectionTreeNode taskNode = new SectionTreeNode();
            taskNode.setId("project&task");//任务标志
            taskNode.setSectionName(ResourceUtil.getString("project.task.menu.name"));
            l.add(taskNode);
        }
        
        if(!plan_notShow) {
        	//我的计划
            SectionTreeNode planNode = new SectionTreeNode();
            planNode.setId("plan");//计划标志
            planNode.setSectionName(ResourceUtil.getString("calendar.arrangeTime.plan"));
            l.add(planNode);
        }
        
        if(!event_notShow) {
        	//我的日程
            SectionTreeNode calNode = new SectionTreeNode();
            calNode.setId("event");//日程标志
            calNode.setSectionName(ResourceUtil.getString("calendar.arrangeTime.event"));
            l.add(calNode);
        }
        	//时间管理
            SectionTreeNode timeViewNode = new SectionTreeNode();
            timeViewNode.setId("timeView");//时间管理标志
            timeViewNode.setSectionName(ResourceUtil.getString("calendar.arrangeTime.title"));
            l.add(timeViewNode);
    }
    
    /**
     * 添加二级树目录
     * @param sections
     * @param l
     */
    @SuppressWarnings("unchecked")
	private void addChildTree(List<String[]> sections,List<SectionTreeNode> l) {
        
        // When this flag is true, only sections whose bean id starts with "timeView" survive the
        // loop below.
        boolean notShowEvent = Boolean.valueOf(Functions.getSysFlag("target_showOnlyTimeManager").toString());
        
        if (sections != null) {
            String[] str;
            // Holds the project node in slot 0 and the "taskMySection" node in slot 1. Both are
            // held back and appended after the loop, so they land at the end, project first and
            // then my tasks.
            SectionTreeNode[] nodes = new SectionTreeNode[2];
            
            for (Iterator<String[]> it = sections.iterator(); it.hasNext();) {
                str = it.next();

                // A fresh id is drawn for every section, including those skipped below; the id
                // only has to be unique, since children link to roots through fixed strings.
                Long uuid = UUIDLong.longUUID();
                SectionTreeNode node = new SectionTreeNode();
                node.setId(String.valueOf(uuid));
                node.setSectionBeanId(str[0]);
                node.setSectionName(str[1]);
                
                // 统计视图面板不在此处列出
                if ("TaskStatisticsSection".equals(str[0])) {
                    continue;
                }
                //开启target_showOnlyTimeManager时只保留timeView开头的面板
                if (notShowEvent && !str[0].startsWith("timeView")) {
                    continue;     
                }
                
                //时间管理、计划、日程的分支目录
                if (str[0].startsWith("timeView")) {
                    node.setParentId("timeView");//所属时间管理树种
                }
                
                if (str[0].startsWith("plan")) {
                	node.setParentId("plan");//所属计划树种
                	if ("planOthersPlan".equals(str[0])) {
                		Map<String, String> properties = new HashMap<String, String>();
                		// Makes the panel load with its default personnel setting when first
                		// placed.
                		properties.put("allPersonnel_value", "default");//为计划面板设置参数，默认加载
                		node.setProperties(properties);
                    }
                }
                
                if (str[0].startsWith("event")) {
                    node.setParentId("event");//所属日程树种
                }

                
                //任务管理的分支目录
                if (str[0].startsWith("task")) {
                    node.setParentId("project&task");//所属任务树种
                    if ("taskMySection".equals(str[0])) {
                        Map<String, String> properties = new HashMap<String, String>();
                        // Preset filter for the my-tasks panel, with values separated by "&,". The
                        // continue keeps the node out of the list until the loop ends.
                        properties.put("persontask_value", "important=1,2,3&,state=1,2,3&,risk=0,1,2,3&,milestion=0,1&,");
                        node.setProperties(properties);
                        nodes[1] = node;
                        continue;
                    } else if ("taskNewReportSection".equals(str[0])) {
                        Map<String, String> properties = new HashMap<String, String>();
                        // Preset roles for the new-report panel. This node is added in the normal
                        // order.
                        properties.put("role_value", "1,2,3,");
                        node.setProperties(properties);
                    }
                }
                
                if (str[0].startsWith("project")) {
                    //项目面板放到最后，排在我的任务面板之前
                    node.setParentId("project&task");//所属项目树种
                    nodes[0] = node;
                    continue;
                }
                
                l.add(node);
            }
            // The array always has length 2, so it is the null checks that decide which held-back
            // nodes are appended.
            if (ArrayUtils.isNotEmpty(nodes)) {
                if (nodes[0]!=null) {
                    l.add(nodes[0]);
                }
                if (nodes[1]!=null) {
                    l.add(nodes[1]);
                }
            }
        }
    }
            
    /**
     * 添加二级目录计划表单
     * @param l
     * @param productId
     * @throws BusinessException
     */
    private void addFormPlanTree(List<SectionTreeNode> l, String productId) throws BusinessException {
        
        // On the A6 edition the plan branch gets no query or statistics nodes.
        if (ProductEditionUtil.isA6Verson(productId)) {
            return;
        }
        
        //管理员不加入表单查询及报表面板
        Boolean isNotAdmin = !AppContext.getCurrentUser().isAdmin();

        // Group node whose id is the parentId of every plan query leaf below.
        SectionTreeNode planQueryNode = new SectionTreeNode();
        planQueryNode.setId("planQuery");//计划查询标志
        planQueryNode.setSectionName(ResourceUtil.getString("plan.button.planquery"));
        planQueryNode.setParentId("plan");//插入到二级计划列表下
        planQueryNode.setIcon("planQuery");
        l.add(planQueryNode);
        
        
        // Plan queries come from two lists: maps keyed "queryName" and "queryId", and
        // FormQueryBean objects. Both turn into the same kind of leaf.
        List<Map<String, Object>> planQueryLists = formQueryResultManager.getMyQueryList(String.valueOf(Enums.FormType.planForm.getKey()));
        List<FormType> formTypes = new ArrayList<FormType>();
        formTypes.add(FormType.planForm);
        List<FormQueryBean> queryBeans = formQueryResultManager.listMyQuery(formTypes);
        for (Map<String, Object> planQuery : planQueryLists) {
            SectionTreeNode node = new SectionTreeNode();
            node = new SectionTreeNode();
            node.setId(UUIDLong.longUUID()+"");
            node.setParentId("planQuery");
            // String.valueOf gives the text "null" if the map lacks the key.
            node.setSectionName(String.valueOf(planQuery.get("queryName")));
            node.setSingleBoardId(String.valueOf(planQuery.get("queryId")));
            node.setSectionBeanId("singleBoardformqueryResultSection");
            if(isNotAdmin){
            	l.add(node);
            }
        }
        for (FormQueryBean formQueryBean : queryBeans) {
            SectionTreeNode node = new SectionTreeNode();
            node = new SectionTreeNode();
            node.setId(UUIDLong.longUUID()+"");//查询标志
            node.setParentId("planQuery");//插入到二级树计划查询下
            node.setSectionName(formQueryBean.getName());
            node.setSingleBoardId(formQueryBean.getId()+"");//板块计划对象ID
            node.setSectionBeanId("singleBoardformqueryResultSection");//计划查询板块
            if(isNotAdmin){
            	l.add(node);
            }
        }
    
        // Group node under "plan" that parents the statistics table leaves.
        SectionTreeNode planStatisticsNode = new SectionTreeNode();
        planStatisticsNode.setId("planStatistics");//计划统计标志
        planStatisticsNode.setSectionName(ResourceUtil.getString("plan.button.planstatics.table"));
        planStatisticsNode.setParentId("plan");//插入到二级计划列表下
        planStatisticsNode.setIcon("planStatistics");
        l.add(planStatisticsNode);
        
        User user = AppContext.getCurrentUser();
        // Only definitions that pass checkUserReportAuth for the current user get a table node and
        // chart nodes.
        List<ReportDefinition> reportDefinitions = formReportViewManager.findReportListByFormType(FormType.planForm.getKey(), null);
        
        List<ReportSave> reportSaves = formReportViewManager.findReportSaveListByFormType(FormType.planForm.getKey(), null);
        for (ReportDefinition reportDefinition : reportDefinitions) {
            if(reportAuthManager.checkUserReportAuth(user.getId(), reportDefinition.getId())){
                SectionTreeNode node = new SectionTreeNode();
                node = new SectionTreeNode();
                node.setId(UUIDLong.longUUID()+"");//统计表标志
                node.setParentId("planStatistics");//插入到二级树计划统计下
                node.setSectionName(reportDefinition.getName());
                node.setSingleBoardId(reportDefinition.getId()+"");//板块计划对象ID
                node.setSectionBeanId("singleBoardFormReportResultTableSection");//计划统计表板块
                if(isNotAdmin){
                	l.add(node);
                }
                // Each chart becomes a leaf under "planStatisticsP". For report id 42 with chart
                // "c1" titled "Progress", the name is "Name(Progress)" and the board id is
                // "42|c1|Progress".
                ReportCfg reportCfg = formReportViewManager.getReportCfg(reportDefinition.getId());
                List<ChartCfg> chartCfgs = reportCfg.getChartCfgList();
                for (ChartCfg chartCfg : chartCfgs) {
                    node = new SectionTreeNode();
                    node.setId(UUIDLong.longUUID()+"");
                    node.setParentId("planStatisticsP");
                    String name = reportDefinition.getName();
                    Long id = reportDefinition.getId();
                    node.setSectionName(name+"("+chartCfg.getTitle()+")");
                    node.setSingleBoardId(id+"|"+chartCfg.getChartId()+"|"+chartCfg.getTitle());
                    node.setSectionBeanId("singleBoardFormReportResultChartSection");
                    if(isNotAdmin){
                    	l.add(node);
                    }
                }
            }
        }
        // Saved reports follow the same pattern but with no per-user check here, and their chart
        // board id has no chart id. For id 42 and title "Progress" it is "42|Progress".
        for (ReportSave reportSave : reportSaves) {
            {
                SectionTreeNode node = new SectionTreeNode();
                node = new SectionTreeNode();
                node.setId(UUIDLong.longUUID()+"");//统计表标志
                node.setParentId("planStatistics");//插入到二级树计划统计下
                node.setSectionName(reportSave.getName());
                node.setSingleBoardId(reportSave.getId()+"");//板块计划对象ID
                node.setSectionBeanId("singleBoardFormReportResultTableSection");//计划统计表板块
                if(isNotAdmin){
                	l.add(node);
                }
                ReportCfg reportCfg = formReportViewManager.getReportCfg(reportSave.getId());
                // Only chart configuration that exists adds chart leaves.
                if(reportCfg != null){
                    List<ChartCfg> chartCfgs = reportCfg.getChartCfgList();
                    for (ChartCfg chartCfg : chartCfgs) {{
                        node = new SectionTreeNode();
                        node.setId(UUIDLong.longUUID()+"");
                        node.setParentId("planStatisticsP");
                        String name = reportSave.getName();
                        Long id = reportSave.getId();
                        node.setSectionName(name+"("+chartCfg.getTitle()+")");
                        node.setSingleBoardId(id +"|"+chartCfg.getTitle());
                        node.setSectionBeanId("singleBoardFormReportResultChartSection");
                        if(isNotAdmin){
                        	l.add(node);
                        }
                    }
                    }
                }
            }
        }
        // Appended after the chart leaves that already name "planStatisticsP" as parent, so the
        // list does not keep parents ahead of their children.
        SectionTreeNode planStatisticsPNode = new SectionTreeNode();
        planStatisticsPNode.setId("planStatisticsP");//计划统计图标志
        planStatisticsPNode.setSectionName(ResourceUtil.getString("plan.button.planstatics.picture"));
        planStatisticsPNode.setParentId("plan");//插入到二级计划列表下
        planStatisticsPNode.setIcon("planStatisticsP");
        l.add(planStatisticsPNode);
    }
}
