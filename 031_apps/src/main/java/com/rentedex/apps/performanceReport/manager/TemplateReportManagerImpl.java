/*
 * Works out which templates a user may see in a workflow report. An admin member gets every system
 * template of their own org account. Any other member gets templates from their view-type
 * authorization records: a record naming a unit expands to that unit's templates, and a record
 * naming a template is kept if it fits the category. A set merges and de-duplicates the IDs. The
 * DAO and org manager come in through setters, while the template manager is looked up on first
 * use.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.template.manager.TemplateQuery4ReportHandler;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.dao.ReportAuthDetailDao;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.common.constants.ApplicationCategoryEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class TemplateReportManagerImpl implements TemplateQuery4ReportHandler {
	private ReportAuthDetailDao reportAuthDetailDao;
	private TemplateManager templateManager;
	private OrgManager orgManager;
	private static final Integer AUTH_TYPE_VIEW=1;
	private static final Integer RESOURCE_TYPE_TEMPLATE=ReportAuthResourceTypeEnums.template.getKey();
	private static final Integer RESOURCE_TYPE_PERSON=ReportAuthResourceTypeEnums.personal.getKey();

	/**
	 * Turns the authorized IDs into template objects in one batch call, and returns null rather
	 * than an empty list when there are no IDs.
	 */
	public List<CtpTemplate> findAuthorizedTemplate(Long workflowReportId, Long userId,Integer categoryType) throws BusinessException {
		List<Long> tempIds=this.findAuthorizedTemplateId(workflowReportId, userId,categoryType);
		if(!CollectionUtils.isEmpty(tempIds)){
			return getTemplateManager().getCtpTemplateListByIds(tempIds);
		}else{
			return null;
		}
	}
	/**
	 * A user ID with no matching member produces an empty list, because neither branch runs.
	 */
	@Override
	public List<Long> findAuthorizedTemplateId(Long workflowReportId, Long userId,Integer categoryType) throws BusinessException {
		Set<Long> result=new HashSet<Long>();
		V3xOrgMember member=orgManager.getMemberById(userId);
		// Admins skip the report's authorization records entirely and get every template visible
		// in their own org account.
		if(member!=null&&member.getIsAdmin()){
			Long unitId = member.getOrgAccountId();
			result.addAll(fillTemplateList(categoryType, unitId, userId));
		}else if(member!=null){
			// Asks only for view-level records where the subject is a person and the resource is a
			// template.
			List<ReportAuthDetail> detailList=findAuthorizedTemplateId(workflowReportId,userId,AUTH_TYPE_VIEW,RESOURCE_TYPE_PERSON,RESOURCE_TYPE_TEMPLATE);
			if(!CollectionUtils.isEmpty(detailList)){
				for(ReportAuthDetail detail:detailList){
					// The value type holds an org entity ordinal, so a record whose type equals
					// the Unit ordinal holds a unit ID. Any other type is read as a template ID.
					if(Integer.valueOf(OrgConstants.ORGENT_TYPE.Unit.ordinal()).equals(detail.getValueType())){
						Long unitId=Long.valueOf(detail.getValue());
						result.addAll(fillTemplateList(categoryType, unitId, userId));
					}else{
						// Records with a null or blank value are skipped, so Long.valueOf is never
						// given an empty string.
						if (!StringUtil.checkNull(detail.getValue())) {
							if(checkTemplateByModuleType(Long.valueOf(detail.getValue()),categoryType)){
								result.add(Long.valueOf(detail.getValue()));
							}
						}
					}
				}
			}
		}
		// The set's order is lost when it becomes a list, so callers get no fixed order.
		return new ArrayList<Long>(result);
	}
	/*
	 * 根据categoryType(分类：协同、表单、公文)填充moduleType(模板：协同、表单、发文、收文、签报)，
	 * 未匹配时填充全部模板类型
	 */
	private void fillTemplateModuleType(List<Integer> paramList , Integer categoryType){
		if(paramList == null) {
			paramList = new ArrayList<Integer>();
		}
		if(categoryType != null) {
			if(ApplicationCategoryEnum.edoc.key() == categoryType.intValue()) {
				paramList.add(ModuleType.edoc.getKey());
				paramList.add(ModuleType.edocRec.getKey());
				paramList.add(ModuleType.edocSend.getKey());
				paramList.add(ModuleType.edocSign.getKey());
			}else if(ApplicationCategoryEnum.form.getKey() == categoryType.intValue()) {
				paramList.add(ModuleType.form.getKey());
			}else if(ApplicationCategoryEnum.collaboration.getKey() == categoryType.intValue()) {
				paramList.add(ModuleType.collaboration.getKey());
			}
		}
		// A null category, or one that matches none of the three keys, leaves the list empty, so
		// every template module type is added.
		if(CollectionUtils.isEmpty(paramList)) {
			paramList.add(ModuleType.edoc.getKey());
			paramList.add(ModuleType.edocRec.getKey());
			paramList.add(ModuleType.edocSend.getKey());
			paramList.add(ModuleType.edocSign.getKey());
			paramList.add(ModuleType.form.getKey());
			paramList.add(ModuleType.collaboration.getKey());		
		}
	}
	/**
	 * Merges two lookups for one unit. Templates found through the member query are kept without
	 * further checks. Templates found through the ACL query are kept only if they pass the
	 * category check.
	 */
	private Set<Long> fillTemplateList(Integer categoryType, Long unitId, Long userId) throws BusinessException {
		Set<Long> result=new HashSet<Long>();
		List<Integer> paramList = new ArrayList<Integer>();
		this.fillTemplateModuleType(paramList, categoryType);		
		List<CtpTemplate> list=getTemplateManager().getSystemTempletesByMemberId(userId, unitId, paramList);
		for(CtpTemplate templete: list){
			result.add(templete.getId());
		}
		// Here the category key itself goes into the list. For edoc the three edoc sub-module keys
		// are added too, so edoc gives four entries, while form or collaboration gives one.
		List<Integer> categoryTypeList = new ArrayList<Integer>();
		if(categoryType != null) {
			categoryTypeList.add(categoryType);
			if(ApplicationCategoryEnum.edoc.key() == categoryType.intValue()) {
				categoryTypeList.add(ModuleType.edocRec.getKey());
				categoryTypeList.add(ModuleType.edocSend.getKey());
				categoryTypeList.add(ModuleType.edocSign.getKey());
			}
		}else {
			// With no category, all six module keys are queried, and the check below accepts every
			// result because a null category returns true.
			categoryTypeList.add(ModuleType.collaboration.getKey());
			categoryTypeList.add(ModuleType.form.getKey());
			categoryTypeList.add(ModuleType.edoc.getKey());
			categoryTypeList.add(ModuleType.edocRec.getKey());
			categoryTypeList.add(ModuleType.edocSend.getKey());
			categoryTypeList.add(ModuleType.edocSign.getKey());
		}
		List<CtpTemplate> allList= getTemplateManager().getAllSystemTempletesByAcl(unitId, categoryTypeList);

		for (CtpTemplate ctpTemplate : allList) {
			if(this.checkTemplateByModuleType(ctpTemplate,categoryType)){
				result.add(ctpTemplate.getId());
			}
		}
		return result;
	}
	/**
	 * Loads the template by ID and then uses the same check as for templates already in hand.
	 */
	private boolean checkTemplateByModuleType(Long templateId,Integer categoryType) throws BusinessException{
		CtpTemplate template=getTemplateManager().getCtpTemplate(templateId);
		return this.checkTemplateByModuleType(template,categoryType);
	}
	/**
	 * Edoc is tested by module type, while form and collaboration are tested by body type. Any
	 * template whose body is not FORM counts as collaboration, whatever its module type.
	 */
	private boolean checkTemplateByModuleType(CtpTemplate template,Integer categoryType) {
		Boolean result = false;
		try {
			Integer moduleType = template.getModuleType();
            String bodyType = template.getBodyType();
			// A non-null category that matches none of the three keys leaves the result false.
			if(categoryType != null) {
				if(ApplicationCategoryEnum.edoc.key() == categoryType.intValue()) {
					if (moduleType.equals(ModuleType.edoc.getKey())||moduleType.equals(ModuleType.edocRec.getKey())
							|| moduleType.equals(ModuleType.edocSend.getKey())|| moduleType.equals(ModuleType.edocSign.getKey())) {
						result = true;
                    } else{
                    	result = false;
                    }
				}else if(ApplicationCategoryEnum.form.getKey() == categoryType.intValue()) {
					if (MainbodyType.FORM.getValue().equals(bodyType)) {
						result = true;
                    }else{
                    	result = false;
                    }
				}else if(ApplicationCategoryEnum.collaboration.getKey() == categoryType.intValue()) {
					if (!MainbodyType.FORM.getValue().equals(bodyType)) {
						result = true;
                    }else{
                    	result = false;
                    }
				}
			}else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	/**
	 * Passes the filter values straight to the DAO; this class builds no query of its own.
	 */
	public List<ReportAuthDetail> findAuthorizedTemplateId(
			Long workflowReportId, Long userId, Integer authType,
			Integer resourceTypePerson, Integer resourceTypeTemplate)
			throws BusinessException {
		return reportAuthDetailDao.findAuthorizedTemplateId(workflowReportId,userId,authType,resourceTypePerson,resourceTypeTemplate);
	}
	
	public void setReportAuthDetailDao(ReportAuthDetailDao reportAuthDetailDao) {
		this.reportAuthDetailDao = reportAuthDetailDao;
	}
	public void setOrgManager(OrgManager orgManager){
		this.orgManager=orgManager;
	}
	
	
	/**
	 * Fetches the template manager from the application context on first call and caches it. Use
	 * this getter, not the field, since the field stays null until the getter has run.
	 */
	public TemplateManager getTemplateManager(){
		if(templateManager == null){
			templateManager = (TemplateManager)AppContext.getBean("templateManager");
		}
		return templateManager;
	}
}
