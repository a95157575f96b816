/*
 * Builds the portal section tree for form statistics tables. The tree has a root node and an
 * optional report-list leaf. Users holding the report-view resource code also get one leaf per
 * saved report query and one per report definition found for their member and department ids.
 * Leaves are dropped when their form is missing, is a plan form or is disabled, or when a search
 * key is given and their name doesn't contain it. Each leaf's parent id is its template category
 * name plus "report1". The categories seen are then passed to FormSectionUtil.getCatgNode with the
 * root node and the node list.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.formreport.manager.FormAuthManager;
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
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSectionReportTableManagerImpl implements FormSectionBaseManager{
	
	private TemplateManager templateManager;
	
	private FormCacheManager formCacheManager;
	
	private FormAuthManager formAuthManager;
	
	private FormReportViewManager formReportViewManager;
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setFormCacheManager(FormCacheManager formCacheManager) {
		this.formCacheManager = formCacheManager;
	}

	public void setFormAuthManager(FormAuthManager formAuthManager) {
		this.formAuthManager = formAuthManager;
	}

	public void setFormReportViewManager(FormReportViewManager formReportViewManager) {
		this.formReportViewManager = formReportViewManager;
	}

	@Override
	public boolean isEnableUsed() {
		//有查看报表视图的资源权限，或者是管理员，才可使用
		if(!AppContext.hasResourceCode("F08_reportviewindex") && !AppContext.isAdministrator()){
			return false;
		}
		return true;
	}

	@Override
	public List<SectionTreeNode> getTreeNodeList(String parentId)
			throws BusinessException {
		// A null search key passes every name filter below, so the full tree is built.
		return getTreeNodeList(parentId, null);
	}

	@Override
	public List<SectionTreeNode> getTreeNodeList(String parentId, String searchKey)
			throws BusinessException {
		List<SectionTreeNode> nodes = new ArrayList<SectionTreeNode>();
		SectionTreeNode bizNode = new SectionTreeNode();
		// Ids are fresh long UUIDs on every call, so a node's id differs between two calls for the
		// same tree.
		bizNode.setId(""+UUIDLong.longUUID());
		bizNode.setSectionName(ResourceUtil.getString("formsection.homepage.statistic.table"));						
		bizNode.setParentId(parentId);
		nodes.add(bizNode);
		String name = ResourceUtil.getString("form.report.section.label");		
		// The match is a case-sensitive substring test, e.g. key "Rep" matches "Report list" but
		// key "rep" does not.
		if(Strings.isBlank(searchKey) || (Strings.isNotBlank(searchKey) && name.indexOf(searchKey)!=-1)){
			SectionTreeNode reportNode = new SectionTreeNode();
			reportNode.setId(""+UUIDLong.longUUID());
			reportNode.setSectionName(name);						
			reportNode.setParentId(bizNode.getId());
			reportNode.setSectionBeanId("singleBoardFormReportListSection");
			nodes.add(reportNode);
		}
		//如果有查看报表视图的权限，就遍历所有报表，否则不显示
		if(AppContext.hasResourceCode("F08_reportviewindex")) {
			Map<String, Object> map = new HashMap<String, Object>();
			User user=AppContext.getCurrentUser();
			map.put("Memberid",user.getId());
			map.put("Departmentid",user.getDepartmentId());
			map.put("deleteFlag", "0");
			//FirstCategory(2) 标示表单报表
			map.put("firstCategory", "2");
			List<ReportDefinition> reportDefinitions =formReportViewManager.findSimpleFormReportDefinition(map);
			// The save manager is fetched from the application context at call time rather than
			// injected through a setter like the other managers.
			ReportSaveManager reportSaveManager=(ReportSaveManager)AppContext.getBean("reportSaveManager");
			// The same map is cleared and reused, so none of the definition criteria leak into the
			// saved-query lookup; deleteFlag is an Integer here but a String above.
			map.clear();
			map.put("createUser", user.getId());
			map.put("deleteFlag", 0);
			List<ReportSave> reportSaves = reportSaveManager.getMemberReporSaveAll(map);
			Map<String,CtpTemplateCategory> catgMap = new HashMap<String, CtpTemplateCategory>();
			// Saved-query leaves are added before definition leaves, so they come first in the
			// returned list.
			for (ReportSave reportSave : reportSaves) {
				// A saved query has no form id of its own; it is reached through the report
				// definition the query belongs to.
				ReportDefinition reportDefinitiontemp = formReportViewManager.getReportDefinition(reportSave.getReportId());
				FormBean formBean=FormService.getForm(reportDefinitiontemp.getFormId());
				String sectionName = reportSave.getName();
				//过滤掉停用的表单 导入表单
				boolean isRightBean = (formBean==null || formBean.getFormType()==Enums.FormType.planForm.getKey() || !formCacheManager.isEnabled(formBean));
				//根据名称过滤必须的
				boolean isRightSearch = Strings.isNotBlank(searchKey) && sectionName.indexOf(searchKey)==-1;
				if(isRightBean || isRightSearch){
					continue;
				}
				long catgId=formBean.getCategoryId();
				CtpTemplateCategory category = templateManager.getCategorybyId(catgId);
				SectionTreeNode reportSaveNode = new SectionTreeNode();
				reportSaveNode.setId(""+UUIDLong.longUUID());
				// Leaves link to their category by a name-derived id, not by the random ids, so
				// every leaf of one category gets the same parent id.
				reportSaveNode.setParentId(category.getName()+"report1");
				reportSaveNode.setSectionName(sectionName);
				// The board id here is the saved query's id, while definition leaves below carry
				// the definition id; both leaf kinds use the same section bean id.
				reportSaveNode.setSingleBoardId(reportSave.getId().toString());
				reportSaveNode.setSectionBeanId("singleBoardFormReportResultTableSection");
				nodes.add(reportSaveNode);
				// Keyed by category name, so leaves of the same category add one entry; two
				// categories sharing a name collapse to the last one seen.
				catgMap.put(category.getName(), category);
			}
			//遍历所有报表
			for (ReportDefinition reportDefinition : reportDefinitions) {
				FormBean formBean=FormService.getForm(reportDefinition.getFormId());
				String sectionName = reportDefinition.getName();
				//过滤掉停用的表单 导入表单
				boolean isRightBean = (formBean==null || formBean.getFormType()==Enums.FormType.planForm.getKey() || !formCacheManager.isEnabled(formBean));
				//根据名称过滤必须的
				boolean isRightSearch = Strings.isNotBlank(searchKey) && sectionName.indexOf(searchKey)==-1;
				if(isRightBean || isRightSearch){
					continue;
				}
				long catgId=formBean.getCategoryId();
				CtpTemplateCategory category = templateManager.getCategorybyId(catgId);
				SectionTreeNode reporDefineNode = new SectionTreeNode();
				reporDefineNode.setId(""+UUIDLong.longUUID());
				reporDefineNode.setParentId(category.getName()+"report1");
				reporDefineNode.setSectionName(sectionName);
				reporDefineNode.setSingleBoardId(reportDefinition.getId()+"");
				reporDefineNode.setSectionBeanId("singleBoardFormReportResultTableSection");
				nodes.add(reporDefineNode);
				catgMap.put(category.getName(), category);
			}
			// The collected categories are passed in twice along with the root node and the node
			// list.
			FormSectionUtil.getCatgNode(catgMap,bizNode,nodes,catgMap);
		}
		// With a search key, a list holding only the root node means nothing matched, so an empty
		// list is returned; e.g. key "xyz" matching no name gives [].
		if(Strings.isNotBlank(searchKey) && nodes.size()==1){
			nodes.clear();
		}
		return nodes;
	}

	@Override
	public Integer getSort() {
		// Fixed sort position of this section type.
		return 3;
	}

}
