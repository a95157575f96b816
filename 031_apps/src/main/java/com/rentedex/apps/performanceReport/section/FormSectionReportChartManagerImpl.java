/*
 * Supplies the portal's section chooser with a tree of form-report chart sections for the current
 * user. getTreeNodeList adds one root node, then one node per chart of the user's own saved
 * statistics and per chart of the form report definitions found for the user's id and department.
 * It skips reports whose form is gone, is a plan form, is disabled or has no charts. Each chart
 * node records its template category in catgMap, and the categories go with the root and list to
 * FormSectionUtil.getCatgNode.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.formreport.manager.FormReportViewManager;
import com.rentedex.ctp.form.formreport.manager.ReportSaveManager;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.formreport.po.ReportSave;
import com.rentedex.ctp.form.modules.formSection.FormSectionBaseManager;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.form.util.FormSectionUtil;
import com.rentedex.ctp.portal.section.bo.SectionTreeNode;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSectionReportChartManagerImpl implements FormSectionBaseManager{

    private TemplateManager templateManager;    

    private FormCacheManager formCacheManager;

    private FormReportViewManager formReportViewManager;     

    private ReportSaveManager reportSaveManager;
    
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setFormCacheManager(FormCacheManager formCacheManager) {
		this.formCacheManager = formCacheManager;
	}

	public void setFormReportViewManager(FormReportViewManager formReportViewManager) {
		this.formReportViewManager = formReportViewManager;
	}

	public void setReportSaveManager(ReportSaveManager reportSaveManager) {
		this.reportSaveManager = reportSaveManager;
	}

	@Override
	public boolean isEnableUsed() {
		// Offered only to users holding resource code F08_reportviewindex.
		return AppContext.hasResourceCode("F08_reportviewindex");
	}

	@Override
	public List<SectionTreeNode> getTreeNodeList(String parentId) throws BusinessException {
		// Same listing, with no search key.
		return getTreeNodeList(parentId,null);
	}
	
	@Override
	public List<SectionTreeNode> getTreeNodeList(String parentId, String searchKey) throws BusinessException {
    	
    	List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
    	User user = AppContext.getCurrentUser();
    	
    	//自定义统计
        Map<String, Object> pramsMap = new HashMap<String, Object>();
        // Selects saved statistics created by the current user and not flagged deleted.
        pramsMap.put("createUser", user.getId());
        pramsMap.put("deleteFlag", 0);

        List<ReportSave> reportSaves = reportSaveManager.getMemberReporSaveAll(pramsMap);
        Map<String, CtpTemplateCategory> catgMap = new HashMap<String, CtpTemplateCategory>();
    	SectionTreeNode bizNode = new SectionTreeNode();
		bizNode.setId(UUIDLong.longUUID() + "");
		bizNode.setSectionName(ResourceUtil.getString("formsection.homepage.statistic.chart"));
		// The root hangs under the caller's parentId, while chart nodes point at their category
		// name plus "report2".
		bizNode.setParentId(parentId);
		bizNode.setIcon("flow");
		nodes.add(bizNode);
        for (ReportSave reportSave : reportSaves) {
        	
        	ReportDefinition reportDefinitiontemp=formReportViewManager.getReportDefinition(reportSave.getReportId());
        	
			FormBean formBean = FormService.getForm(reportDefinitiontemp.getFormId());
			// A saved statistic whose form no longer exists is dropped.
			if (formBean == null) {
				//已删除
				continue;
			}
			
			ReportCfg reportCfg = formReportViewManager.getReportCfg(reportDefinitiontemp.getId());
			
			// A missing ReportCfg is treated as having no charts.
			List<ChartCfg> chartCfgs = reportCfg == null ? new ArrayList<ChartCfg>() : reportCfg.getChartCfgList();
			
			boolean isRightBean = formBean.getFormType()==Enums.FormType.planForm.getKey();//计划
			
			// isRightBean ends true for plan forms and disabled forms, and both are excluded.
			isRightBean = isRightBean || (!formCacheManager.isEnabled(formBean));//停用
			
			// 计划表单、停用表单或没有图表配置时跳过
			if (isRightBean || chartCfgs.isEmpty()) {
				continue;
			}
			
			CtpTemplateCategory category = templateManager.getCategorybyId(formBean.getCategoryId());
			
			for (ChartCfg chartCfg : chartCfgs) {
				// The display name is the report name plus the chart title, e.g. "Sales(Bar)"; a
				// search key must appear in it as an exact substring, case included.
				String sectionName = reportSave.getName() + "(" + chartCfg.getTitle() + ")";
				if ((Strings.isNotBlank(searchKey)) && (sectionName.indexOf(searchKey)==-1)) {
					continue;
				}
				SectionTreeNode chartNode = new SectionTreeNode();
				chartNode.setId(UUIDLong.longUUID() + "");
				chartNode.setParentId(category.getName() +"report2");
				chartNode.setSectionName(sectionName);
				// singleBoardId packs id|chartId|title, e.g. 17|3|Bar; here the id is the saved
				// statistic's own id, while the second loop uses the report definition id.
				chartNode.setSingleBoardId(reportSave.getId() + "|" + chartCfg.getChartId() + "|" + chartCfg.getTitle());
				chartNode.setSectionBeanId("singleBoardFormReportResultChartSection");

				nodes.add(chartNode);
				// Keyed by category name, so categories that share a name collapse into one entry,
				// the last one seen.
				catgMap.put(category.getName(), category);
			}
        }
        
        //统计报表
		Map<String, Object> map = new HashMap<String, Object>();
		// Report definitions are queried by member and department, not deleted and with
		// firstCategory 2.
		map.put("Memberid", user.getId());
		map.put("Departmentid", user.getDepartmentId());
		// 查询未删除的统计报表的设计
		map.put("deleteFlag", "0");// 0:未删除
		map.put("firstCategory", "2");

		List<ReportDefinition> reportDefinitions = formReportViewManager.findSimpleFormReportDefinition(map);
        for (ReportDefinition reportDefinition : reportDefinitions) {
        	FormBean formBean = FormService.getForm(reportDefinition.getFormId());
        	
			ReportCfg reportCfg = formReportViewManager.getReportCfg(reportDefinition.getId());
			List<ChartCfg> chartCfgs = new ArrayList<ChartCfg>();
			if(reportCfg != null){
				chartCfgs = reportCfg.getChartCfgList();
			}
			// formBean == null is tested first so the later calls never receive null; a missing
			// form, a plan form or a disabled form all exclude the report.
			boolean isRightBean = formBean == null
			|| formBean.getFormType() == com.rentedex.ctp.form.util.Enums.FormType.planForm
					.getKey()
			|| (!formCacheManager.isEnabled(formBean));
			boolean isReport = reportCfg == null || chartCfgs.isEmpty(); // 没有图表配置
			if(!isReport && !isRightBean){
				// The category is fetched once per report, and only when its charts may be added.
				CtpTemplateCategory category = templateManager.getCategorybyId(formBean.getCategoryId());
				for (ChartCfg chartCfg : chartCfgs) {
					String sectionName = reportDefinition.getName() + "(" + chartCfg.getTitle() + ")";
					if ((Strings.isNotBlank(searchKey)) && (sectionName.indexOf(searchKey)==-1)) {
						continue;
					}
					SectionTreeNode chartCfgNode = new SectionTreeNode();
					chartCfgNode.setId(UUIDLong.longUUID() + "");
					chartCfgNode.setParentId(category.getName() +"report2");
					chartCfgNode.setSectionName(sectionName);
					chartCfgNode.setSingleBoardId(reportDefinition.getId() + "|" + chartCfg.getChartId() + "|" + chartCfg.getTitle());
					chartCfgNode.setSectionBeanId("singleBoardFormReportResultChartSection");

					nodes.add(chartCfgNode);
					catgMap.put(category.getName(), category);
				}
			}
        }
        
        FormSectionUtil.getCatgNode(catgMap, bizNode, nodes, catgMap);
        
        // Under a search, a list of one holds only the root added first, so nothing matched and an
        // empty list is returned instead of a lone root.
        if ((Strings.isNotBlank(searchKey)) && (nodes.size() == 1)) nodes.clear();

        return nodes;
	}


	@Override
	public Integer getSort() {
		return 4;
	}

}
