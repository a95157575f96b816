/*
 * Keeps mapping records that link an external form id to a local form or flow template, and serves
 * the screens that build those records: candidate templates, candidate forms, and each form's
 * field display names. Mapping writes go to formtalkMapperDao first and then formtalkMapperCache,
 * and lookups of one record by id read the cache. Form lookups try formApi4Cap3 first and fall
 * back to formApi4Cap4 when it returns null. A second part builds department and user lists for
 * syncing the organization out. It filters units and members with white and black lists stored in
 * guidMapper under local id -1, and saveFormtalkSyncConfig replaces those stored values. The class
 * also builds a single sign-on URL for the current user, and init creates or updates a REST login.
 */
package com.rentedex.apps.formtalk.manager;

import com.rentedex.apps.formtalk.dao.FormtalkMapperCache;
import com.rentedex.apps.formtalk.dao.FormtalkMapperDao;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormDBUtil;
import com.rentedex.apps.formtalk.utils.FormtalkContants;
import com.rentedex.apps.formtalk.utils.FormtalkIntegrateUrlUtil;
import com.rentedex.apps.formtalk.utils.FormtalkMapperEnum;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FormtalkDeptVO;
import com.rentedex.apps.formtalk.vo.FormtalkMapperVO;
import com.rentedex.apps.formtalk.vo.FormtalkSyncConfig;
import com.rentedex.apps.formtalk.vo.FormtalkUserVO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateCategory;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormBindBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.form.po.FormOwner;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * All collaborators arrive through setters and are the only fields, so every method reads fresh
 * from the DAO, cache, form APIs and organization services on each call.
 */
public class FormtalkMapperManagerImpl implements FormtalkMapperManager {

    private static final Logger LOGGER = Logger.getLogger(FormtalkMapperManagerImpl.class);

    private FormtalkMapperDao formtalkMapperDao;
    /**
     * Kept in step with the DAO by saveMapper, deleteMapperPO and copyMapperPO.
     * viewFormtalkMapperVO, checkIsExistFormtalk and the update branch of saveMapper read records
     * from here, not from the database.
     */
    private FormtalkMapperCache formtalkMapperCache;
    private FormApi4Cap3 formApi4Cap3;
    private FormApi4Cap4 formApi4Cap4;
    private OrgCache orgCache;
    /**
     * Used as a small key-value store: every sync setting is kept under local id -1 with a fixed
     * "formtalkSync_" key, and the list keys hold one entry per list item.
     */
    private GuidMapper guidMapper;
    private TemplateManager templateManager;
    private OrgManager orgManager;
    private RestUserManager restUserManager;
    
    protected PrincipalManager principalManager;
	
    
	public void setFormtalkMapperCache(FormtalkMapperCache formtalkMapperCache) {
		this.formtalkMapperCache = formtalkMapperCache;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
	    this.formApi4Cap3 = formApi4Cap3;
	}
	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
	    this.formApi4Cap4 = formApi4Cap4;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setOrgCache(OrgCache orgCache) {
	    this.orgCache = orgCache;
	}
	
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	public void setOrgManager(OrgManager orgManager) {
	    this.orgManager = orgManager;
	}
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setFormtalkMapperDao(FormtalkMapperDao formtalkMapperDao) {
		this.formtalkMapperDao = formtalkMapperDao;
	}

	@Override
	public FlipInfo showMapperList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// Filtering happens after the DAO has paged the rows, so the page handed back can hold
		// fewer rows than the page size when some belong to another account.
		List<ConnectFormtalkMapperPO> list = this.formtalkMapperDao.findAll(param,fi);
		List<FormtalkMapperVO> showList = new ArrayList<FormtalkMapperVO>();
		for(ConnectFormtalkMapperPO po:list){
		    FormtalkMapperVO vo = new FormtalkMapperVO();
		    vo.fromPO(po);
		    //先模板
		    if(FormtalkMapperEnum.FLOW.getValue().equals(vo.getFormType().toString())){
		        long templateId = vo.getTemplateId();
		        CtpTemplate template = templateManager.getCtpTemplate(templateId);
		        if(template==null||AppContext.currentAccountId()!=template.getOrgAccountId()){
		            continue;
		        }
		    }else{
		        long formId = vo.getFormId();
		        // A non-flow row is checked through its form's template category account when
		        // formApi4Cap3 knows the form.
		        FormBean formBean = formApi4Cap3.getForm(formId);
		        if(formBean != null){
    		        CtpTemplateCategory templateCategory = templateManager.getCtpTemplateCategory(formBean.getCategoryId());
    		        if(templateCategory==null||AppContext.currentAccountId()!=templateCategory.getOrgAccountId()){
    		            continue;
    		        }
		        }else{ //找不到走g4
		            // When formApi4Cap3 has no such form, ownership is read from formApi4Cap4's
		            // FormOwner instead. A null owner also drops the row.
		            FormOwner formOwner = formApi4Cap4.getFormOwner(formId);
		            if(formOwner == null || AppContext.currentAccountId()!=formOwner.getOrgAccountId()){
		                continue;
		            }
		        }
		    }
		    showList.add(vo);
		}
		fi.setData(showList);
		return fi;
	}
	
	/**
	 * 获取格式字段
	 */
    @Override
    public Map<String, String> getMasterData(Long formId,boolean needSubTable)
            throws BusinessException {
        // The returned keys are field display names in form order, each with an empty value. If
        // neither form API finds the id, the cap4 helper receives null and an empty map comes
        // back.
        com.rentedex.ctp.form.bean.FormBean formBean = this.formApi4Cap3.getForm(formId);
        if(formBean!=null) {
            return getMasterDisplayByFormBean(formBean, needSubTable);
        } else {
            //表单为4版本表单时读取
            com.rentedex.cap4.form.bean.FormBean cap4FormBean = this.formApi4Cap4.getForm(formId);
            return getMasterDisplayByFormBean4Cap4(cap4FormBean, needSubTable);
        }
    }
	
	 /**
	  * 获取表单字段信息
	  * @param formBean
	  * @param needSubTable
	  * @return
	  */
	 private Map<String, String> getMasterDisplayByFormBean(com.rentedex.ctp.form.bean.FormBean formBean, boolean needSubTable){
	    if(formBean==null){
	        return new LinkedHashMap<String, String>();
	    }
        // A LinkedHashMap keeps the form's field order, and two fields with the same display name
        // collapse into one key.
        List<FormFieldBean> fieldList = formBean.getMasterTableBean().getFields();
        Map<String, String> map = new LinkedHashMap<String, String>();
        for(FormFieldBean fieldBean : fieldList){
            map.put(fieldBean.getDisplay(), "");
        }
        //读取从表
        if(needSubTable){
            List<FormTableBean> listSubTable = formBean.getSubTableBean();
            for(FormTableBean subTable : listSubTable){
                List<FormFieldBean> subFields = subTable.getFields();
                for(FormFieldBean field : subFields){
                    // The label is resolved for each field, always in FormtalkContants.LOCALE_ZHCN
                    // whatever the user's locale. A field shown as "Amount" in the sub-table with
                    // owner index 2 becomes the key label + "2.Amount".
                    String TableName = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label", new Object[] {});
                    map.put(TableName+field.getOwnerTableIndex()+"."+field.getDisplay(), "");
                }
            }
        }
        return map;
    }

	 /**
      * 获取表单字段信息
      * @param formBean
      * @param needSubTable
      * @return
      */
	 private Map<String, String> getMasterDisplayByFormBean4Cap4(com.rentedex.cap4.form.bean.FormBean formBean, boolean needSubTable){
	     if(formBean==null){
	         return new LinkedHashMap<String, String>();
	     }
	     // getAllFieldBeans also returns sub-table fields. Fields with an owner index above 0 are
	     // skipped here and come back only through the prefixed sub-table keys when needSubTable
	     // is true.
	     List<com.rentedex.cap4.form.bean.FormFieldBean> fieldList = formBean.getAllFieldBeans();
         Map<String, String> map = new LinkedHashMap<String, String>();
         for(com.rentedex.cap4.form.bean.FormFieldBean fieldBean : fieldList){
             if(fieldBean.getOwnerTableIndex()>0) {
                 continue;
             }
             map.put(fieldBean.getDisplay(), "");
         }
         //读取从表
         if(needSubTable){
             List<com.rentedex.cap4.form.bean.FormTableBean> listSubTable = formBean.getSubTableBean();
             for(com.rentedex.cap4.form.bean.FormTableBean subTable : listSubTable){
                 List<com.rentedex.cap4.form.bean.FormFieldBean> subFields = subTable.getFields();
                 for(com.rentedex.cap4.form.bean.FormFieldBean field : subFields){
                     String TableName = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label", new Object[] {});
                     map.put(TableName+field.getOwnerTableIndex()+"."+field.getDisplay(), "");
                 }
             }
         }
         return map;
     }

    @Override
    public void saveMapper(Map<String, Object> map) throws BusinessException {
        // The request map is bound onto a VO. A null id means insert, and any other id means merge
        // into the record the cache holds for that id.
        FormtalkMapperVO vo = (FormtalkMapperVO)ParamUtil.mapToBean(map,FormtalkMapperVO.class, true);
        //表单ID不足64位时不兼容
        if(vo.getFormtalkId().length()<64){
            throw new BusinessException("请使用formtalk表单的第三方集成页签里选择数据提交格式为“V5插件(7.0SP1及以上版本)”界面显示的表单ID");
        }
        if(vo.getId()==null){
            ConnectFormtalkMapperPO po = vo.toPo(null);
            formtalkMapperDao.savePO(po);
            // The cache is updated only after the DAO call returns, so a failed save leaves the
            // cache untouched.
            formtalkMapperCache.put(po);
        }else{
            ConnectFormtalkMapperPO po = this.formtalkMapperCache.findFormtalkMapper(vo.getId());
            // toPo is given the cached record, so fields the form did not send can be carried over
            // from it instead of being cleared.
            ConnectFormtalkMapperPO newPo = vo.toPo(po);
            formtalkMapperDao.updatePO(newPo);
            formtalkMapperCache.put(newPo);
        }
    }

    @Override
    public FormtalkMapperVO viewFormtalkMapperVO(Long formtalkMapperId)
            throws BusinessException {
        ConnectFormtalkMapperPO po = formtalkMapperCache.findFormtalkMapper(formtalkMapperId);
        FormtalkMapperVO vo = new FormtalkMapperVO();
        // The VO returned by fromPO is used, whereas showMapperList ignores that return value.
        vo = vo.fromPO(po);
        return vo;
    }

    @Override
    public void deleteMapperPO(List<Map<String, Object>> mapList) throws BusinessException {
        // Null entries are skipped. The loop stops at the first failure and throws a localized
        // message, so later entries are not attempted.
        List<FormtalkMapperVO> voList = ParamUtil.mapsToBeans(mapList, FormtalkMapperVO.class, true);
        for(FormtalkMapperVO formtalkMapperVO : voList){
            if(formtalkMapperVO!=null){
                try {
                    formtalkMapperDao.deletePO(formtalkMapperVO.getId());
                    formtalkMapperCache.remove(formtalkMapperVO.getId());
                } catch (Exception e) {
                    LOGGER.error("删除出错:",e);
                    throw new BusinessException(ResourceUtil.getString("formtalk.exception.Deleteerror"));
                }
            }
        }
    }

    @Override
    public FlipInfo viewTemplateList(FlipInfo fi,Map<String,Object> params) throws BusinessException {
        Map<String,Object> param = new HashMap<String,Object>();
        StringBuilder sb = new StringBuilder();
        // Lists normal, undeleted system templates of the collaboration module with a form body
        // for the current account. The join to OrgUnit supplies the account name shown in each
        // row.
        sb.append(" select t.id, t.templeteNumber, t.subject,u.name,t.formAppId from CtpTemplate t ,OrgUnit u where u.id=t.orgAccountId and t.state =:state and t.delete=:delete and t.system=:system");
        sb.append(" and t.moduleType = :moduleType and  t.bodyType = :bodyType");
        sb.append(" and t.orgAccountId=:orgAccountId");
        param.put("state", TemplateEnum.State.normal.ordinal());
        param.put("delete", false);
        param.put("system", true);
        param.put("moduleType", ModuleType.collaboration.getKey());
        // bodyType is bound as a string, so the enum key is converted before binding.
        param.put("bodyType", String.valueOf(MainbodyType.FORM.getKey()));
        param.put("orgAccountId", AppContext.currentAccountId());
        //查询组装条件
        if(params.size() != 0&&FormtalkUtil.checkNotNull(params)){
        	sb.append(" and ");
	        if(params.get("condition").equals("templateName")){
	        	sb.append(" t.subject ");
	        }
	        if(params.get("condition").equals("templateCode")){
	        	sb.append(" t.templeteNumber ");
	        }
        	sb.append(" like :like");
	        // The user's text is escaped so that % and _ typed by the user match literally, then
	        // wrapped in % for a substring match. It is bound as a parameter rather than joined
	        // into the query.
	        param.put("like", "%" + SQLWildcardUtil.escape(String.valueOf(params.get("value"))) + "%");
        }
        List<Object[]> list = DBAgent.find(sb.toString(), param,fi);
        List<Map<String,Object>> templateList=new ArrayList<Map<String,Object>>();
        // Row indexes follow the select list: id, number, subject, account name, form id.
        for(Object[] objects : list){
        	 Map<String,Object> viewMap=new LinkedHashMap<String,Object>();
        	 viewMap.put("templateId", objects[0]);
        	 viewMap.put("templateNumber", objects[1]);
        	 viewMap.put("templateSubject", objects[2]);
        	 viewMap.put("accountName", objects[3]);
        	 viewMap.put("formId", objects[4]);
        	 templateList.add(viewMap);
        }
        fi.setData(templateList);
        return fi;
    }

	@Override
	public FlipInfo viewUNFlowList(FlipInfo fi,Map<String,Object> map)
			throws BusinessException {
		List<Map<String,Object>> templateList=new ArrayList<Map<String,Object>>();
        // Every form of the requested type is loaded and filtered in memory, and only then paged
        // by DBAgent.memoryPaging at the end.
        int formType = Integer.parseInt(map.get("formType").toString());
        if(6 == formType) { //4版本表单
            List<com.rentedex.cap4.form.bean.FormBean> cap4UNFormBeanList = this.formApi4Cap4.getFormsByType(formType);
            for(com.rentedex.cap4.form.bean.FormBean formBean : cap4UNFormBeanList) {
                FormOwner formOwner = this.formApi4Cap4.getFormOwner(formBean.getId());
                if(formOwner == null){
                    continue;
                }
                // For cap4 forms, account ownership comes from FormOwner, and the owner id must
                // resolve to a member or the form is skipped with a warning.
                if(AppContext.currentAccountId()!=formOwner.getOrgAccountId()){
                    continue;
                }
                V3xOrgMember member = this.orgManager.getMemberById(formOwner.getOwnerId());
				if(member == null) {
					LOGGER.warn("formtalk 此表单无所属人，过滤掉:"+formBean.getFormName());
					continue;
				}
                //查询组装条件
                if(map.get("condition")!=null &&FormtalkUtil.checkNotNull(map)){
                    if(map.get("condition").equals("templateName")&&!formBean.getFormName().contains(String.valueOf(map.get("value")))){
                        continue;
                    }
                    if(map.get("condition").equals("templateCode")&&!formBean.getBind().getFormCode().contains(String.valueOf(map.get("value")))){
                        continue;
                    }
                }
                Map<String,Object> viewMap=new LinkedHashMap<String,Object>();
                viewMap.put("formBindBeanId", formBean.getBind().getId());
                viewMap.put("formCode", formBean.getBind().getFormCode());
                viewMap.put("formName", formBean.getFormName());
                viewMap.put("formId", formBean.getId());
                viewMap.put("formOwner", member.getName());
                // The account name shown is the owner member's account, looked up again for every
                // row.
                viewMap.put("formAccountName", this.orgManager.getAccountById(member.getOrgAccountId()).getName());
                templateList.add(viewMap);
            }
        }else {
            List<FormBean> unFormBean = this.formApi4Cap3.getFormsByType(formType);
    		for(FormBean formBean:unFormBean) {
    			CtpTemplateCategory ctpCategory = this.templateManager.getCtpTemplateCategory(formBean.getCategoryId());
    			// Cap3 forms need a category in the current account and must be enabled. Forms
    			// without a binding are dropped by the check below without any log.
    			if(ctpCategory == null||ctpCategory.getOrgAccountId()!=AppContext.currentAccountId()||!formBean.isEnabled()) {
    				continue;
    			}
    			FormBindBean formBindBean = formBean.getBind();
    			if(formBindBean != null) {
    				V3xOrgMember member = this.orgManager.getMemberById(formBean.getOwnerId());
    				if(member == null) {
    					LOGGER.warn("formtalk 此表单无所属人，过滤掉:"+formBean.getFormName());
    					continue;
    				}
    				//查询组装条件
    		        if(map.get("condition")!=null &&FormtalkUtil.checkNotNull(map)){
    		        	if(map.get("condition").equals("templateName")&&!formBean.getFormName().contains(String.valueOf(map.get("value")))){
        					continue;
        				}
        				if(map.get("condition").equals("templateCode")&&!formBindBean.getFormCode().contains(String.valueOf(map.get("value")))){
        					continue;
        				}
    		        }
    				Map<String,Object> viewMap=new LinkedHashMap<String,Object>();
    				viewMap.put("formBindBeanId", formBindBean.getId());
    				viewMap.put("formCode", formBindBean.getFormCode());
    				viewMap.put("formName", formBean.getFormName());
    				viewMap.put("formId", formBean.getId());
    				viewMap.put("formOwner", member.getName());
                    viewMap.put("formAccountName", this.orgManager.getAccountById(member.getOrgAccountId()).getName());
    				templateList.add(viewMap);
    			}
    		}
        }
		// memoryPaging cuts the full in-memory list down to the page that fi asks for.
		DBAgent.memoryPaging(templateList, fi);
		return fi;
	}
	
	@Override
	public FormtalkMapperVO findFormtalkVO(String formType, Long id,boolean needSubTable) throws BizException, BusinessException {
	    FormtalkMapperVO vo = new FormtalkMapperVO();
	    // formType is parsed as an int, so a non-numeric value throws NumberFormatException. For
	    // the FLOW key the id is a template id, and otherwise it is a form id.
	    int type = Integer.parseInt(formType);
	    vo.setFormType(type);
		if(FormtalkMapperEnum.FLOW.getKey() == type){
			CtpTemplate template = this.templateManager.getCtpTemplate(id);
			// A template without a number gets "ft_" plus a positive random long and is saved at
			// once. Later calls find the stored number and do not regenerate it.
			if(StringUtils.isEmpty(template.getTempleteNumber())) {
				template.setTempleteNumber("ft_"+UUIDLong.absLongUUID());
				this.templateManager.saveCtpTemplate(template);
			}
			com.rentedex.ctp.form.bean.FormBean formBean = this.formApi4Cap3.getFormByTemplate(template);
			if(formBean != null) {
			    vo.setTemplateId(id);
			    vo.setFormName(template.getSubject());
	            vo.setFormId(formBean.getId());
	            vo.setDataMap(getMasterDisplayByFormBean(formBean, needSubTable));
			} else {  //4版本流程表单
			    // Reached when formApi4Cap3 cannot resolve the template's form; the same template
			    // is then resolved through formApi4Cap4.
			    com.rentedex.cap4.form.bean.FormBean cap4FormBean = this.formApi4Cap4.getFormByTemplate(template);
			    vo.setTemplateId(id);
	            vo.setFormName(template.getSubject());
	            vo.setFormId(cap4FormBean.getId());
	            vo.setDataMap(getMasterDisplayByFormBean4Cap4(cap4FormBean, needSubTable));
			}
		}else {
			com.rentedex.ctp.form.bean.FormBean formBean = this.formApi4Cap3.getForm(id);
			if(formBean != null) {
			    FormBindBean fbb = formBean.getBind();
                // A form with no application binding cannot carry a form code, so the call fails
                // instead of returning a VO.
                if(fbb==null){
                    throw new BizException("未设置应用绑定");
                }
                // Like the template number above, an empty form code is filled in and persisted.
                // The first call that sees such a form therefore writes to it.
                if(StringUtils.isEmpty(fbb.getFormCode())) {
                    fbb.setFormCode("ft_"+UUIDLong.absLongUUID());
                    formBean.setBind(fbb);
                    formApi4Cap3.saveOrUpdateFormBean(formBean);
                }
                vo.setFormName(formBean.getFormName());
                vo.setFormId(formBean.getId());
                vo.setDataMap(getMasterDisplayByFormBean(formBean, needSubTable));
			} else { //3版本表单不存在时读取4版本表单
			    com.rentedex.cap4.form.bean.FormBean cap4FormBean = this.formApi4Cap4.getForm(id);
			    // Only here, when neither API knows the id, is a missing form reported.
			    if(cap4FormBean == null){
			        throw new BizException("表单不存在");
			    }
	            com.rentedex.cap4.form.bean.FormBindBean cap4Fbb = cap4FormBean.getBind();
	            if(cap4Fbb==null){
	                throw new BizException("未设置应用绑定");
	            }
	            if(StringUtils.isEmpty(cap4Fbb.getFormCode())) {
	                cap4Fbb.setFormCode("ft_"+UUIDLong.absLongUUID());
	                cap4FormBean.setBind(cap4Fbb);
	                formApi4Cap4.saveOrUpdateFormBean(cap4FormBean);
	            }
	            vo.setFormName(cap4FormBean.getFormName());
	            vo.setFormId(cap4FormBean.getId());
	            vo.setDataMap(getMasterDisplayByFormBean4Cap4(cap4FormBean, needSubTable));
			}
		}
		return vo;
	}
	
	/**
	 *  根据传来的 transType formtalkId  formId v5templteId 查询是否已存在映射记录
	 */
    @Override
    public boolean checkIsExistFormtalk(String id, String transType, String formtalkId, String formId, String v5templteId)
            throws BusinessException {
        // Only the QR-code transfer type is checked for duplicates. toUnknown and every other type
        // report no duplicate.
        if(FormtalkTransTypeEnum.toUnknown.getValue().equals(transType)) {
            return false;
        }
        if(FormtalkTransTypeEnum.toQRCode.getValue().equals(transType)) {
            ConnectFormtalkMapperPO formtalkMapperPo = this.formtalkMapperCache.findMapperPO(transType, formtalkId, formId, v5templteId);
            // NumberUtils.toLong turns a null or blank id into 0. For a new record, any cached
            // match counts as a duplicate: id "" gives 0, a match with id 123 gives true, and
            // editing record 123 itself gives false.
            if(formtalkMapperPo != null && NumberUtils.toLong(id) != formtalkMapperPo.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void copyMapperPO(List<Map<String, Object>> mapList) throws BusinessException {
        List<FormtalkMapperVO> voList = ParamUtil.mapsToBeans(mapList, FormtalkMapperVO.class, true);
        for(FormtalkMapperVO formtalkMapperVO:voList){
            if(formtalkMapperVO!=null){
                try {
                    // toPo(null) makes a new record, as the insert branch of saveMapper does. The
                    // transfer type is forced to toUnknown, so a copy never collides with a
                    // QR-code mapping in checkIsExistFormtalk.
                    ConnectFormtalkMapperPO po = formtalkMapperVO.toPo(null);
                    po.setTransType(FormtalkTransTypeEnum.toUnknown.getValue());
                    formtalkMapperDao.savePO(po);
                    formtalkMapperCache.put(po);
                } catch (Exception e) {
                    LOGGER.error("拷贝出错:",e);
                    throw new BusinessException(ResourceUtil.getString("formtalk.exception.Copyerror"));
                }
            }
        }
    }

	@Override
	public List<FormtalkDeptVO> genFormtalkDeptVO(String oaOrgId,String ftOrgName) throws Exception {
		// oaOrgId must be numeric, since Long.valueOf throws otherwise. An id with no matching
		// account ends the call with an exception.
		V3xOrgAccount rootAccount = this.orgManager.getAccountById(Long.valueOf(oaOrgId));
		if(rootAccount == null) {
			throw new Exception("未找到oa中的单位");
		}
		List<FormtalkDeptVO> deptList = this.fillDept(rootAccount,ftOrgName);
		return deptList;
	}
	
	private List<FormtalkDeptVO> fillDept(V3xOrgUnit rootAccount,String ftOrgName) throws Exception {
		//部门列表
		List<FormtalkDeptVO> deptList = new ArrayList<FormtalkDeptVO>();
		FormtalkSyncConfig config = this.getFormtalkSyncConfig();
		//单位id对应的部门，用于补充白名单人员
		Map<Long,FormtalkDeptVO> accountMap = new HashMap<Long,FormtalkDeptVO>();
		//已同步的人员
		Map<String,FormtalkUserVO> memberMap = new HashMap<String,FormtalkUserVO>();
		// Every child unit under the root's path is visited in one flat pass; the tree shape is
		// rebuilt only through each department's parent name.
		List<V3xOrgUnit> unitList = this.orgCache.getChildUnitsByPath(V3xOrgUnit.class, rootAccount.getPath());
		if(unitList != null && !unitList.isEmpty()) {
			for(V3xOrgUnit unit : unitList) {
				// External or disabled units are skipped. A blacklisted unit survives only if it
				// also falls under a whitelisted unit, so a whitelisted department inside a
				// blacklisted one is still sent.
				if(!unit.getIsInternal()||!unit.getEnabled()) {
					continue;
				}else if(this.isBalckDept(config, unit)&& !this.isWhiteDept(config, unit)) {
					continue;
				}
				FormtalkDeptVO dept = this.genDept(config, rootAccount, ftOrgName, unit);
				if(unit instanceof V3xOrgAccount) {
					// Account-level units are remembered by id so that whitelisted members not
					// synced in the pass can be attached to their account afterwards.
					accountMap.put(unit.getId(), dept);
				}
				deptList.add(dept);
				List<OrgMember> memberPOList = FormDBUtil.getAllMemberPOByDepartmentId(unit.getId(), false, null, true, true ,null, null, null );
				List<V3xOrgMember> memberList = OrgHelper.listPoTolistBo(memberPOList);
				List<FormtalkUserVO> userList = new ArrayList<FormtalkUserVO>();
				for(V3xOrgMember member : memberList) {
					if(!member.getIsInternal()||!member.getEnabled()) {
						continue;
					}
					FormtalkUserVO user = this.genUser(config,rootAccount,ftOrgName,unit,member);
					// Users without a phone number are neither listed nor recorded in memberMap. A
					// whitelisted member without a phone can therefore still be added by the
					// second pass.
					if(user != null && StringUtils.isNotEmpty(user.getUserPhone())) {
						// The key uses the same "Member|" + id form as the stored white-list
						// entries, which lets the second pass test them directly.
						memberMap.put("Member|"+member.getId(), user);
						userList.add(user);
					}
				}
				dept.setUserList(userList);
			}
		}
		//白名单中尚未同步的人员补充到所属单位下
		Map<String,V3xOrgEntity> whiteList = config.getWhiteList();
		for(String whitekey : whiteList.keySet()) {
			// Entries without the "Member|" prefix are units and need no extra step. Members
			// already emitted in the first pass are skipped so that they are not listed twice.
			if(memberMap.containsKey(whitekey) || !whitekey.startsWith("Member|")) {
				continue;
			}
			// The cast holds because fillWBList resolves every non-"Department" entry with
			// getMemberById.
			V3xOrgMember member = (V3xOrgMember)whiteList.get(whitekey);
			V3xOrgUnit unit = this.orgManager.getAccountById(member.getOrgAccountId());
			if(unit == null) {
				continue;
			}
			FormtalkDeptVO dept = accountMap.get(member.getOrgAccountId());
			// A member whose account was not emitted, for example because it is blacklisted or
			// outside the root, is dropped.
			if(dept == null) {
				continue;
			}
			// These users skip the phone check applied in the first pass.
			FormtalkUserVO user = this.genUser(config,rootAccount,ftOrgName,unit,member);
			List<FormtalkUserVO> userList = dept.getUserList();
			if(userList != null) {
				userList.add(user);
				continue;
			}
			List<FormtalkUserVO> list = new ArrayList<FormtalkUserVO>();
			list.add(user);
			dept.setUserList(list);
		}
		return deptList;
	}
	
	private boolean isBalckDept(FormtalkSyncConfig config,V3xOrgUnit account) {
		Map<String,V3xOrgEntity> blackList = config.getBalckList();
		// The test is a path-prefix match, which relies on a unit's path beginning with each
		// ancestor's path. With a blacklisted unit at path "0001", both "0001" and "00010002" are
		// blacklisted. Member entries are ignored here.
		for(String blackKey : blackList.keySet()) {
			V3xOrgEntity blackOrg = blackList.get(blackKey);
			if(blackOrg instanceof V3xOrgUnit) {
				V3xOrgUnit blackUnit = (V3xOrgUnit)blackOrg;
				if(account.getPath().startsWith(blackUnit.getPath())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isWhiteDept(FormtalkSyncConfig config,V3xOrgUnit account) {
		Map<String,V3xOrgEntity> whiteList = config.getWhiteList();
		// Uses the same prefix rule over the white list, so a whitelisted unit also covers its
		// whole subtree.
		for(String whitekey : whiteList.keySet()) {
			V3xOrgEntity whiteOrg = whiteList.get(whitekey);
			if(whiteOrg instanceof V3xOrgUnit) {
				V3xOrgUnit whiteUnit = (V3xOrgUnit)whiteOrg;
				if(account.getPath().startsWith(whiteUnit.getPath())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean isBlackParent(FormtalkSyncConfig config,V3xOrgUnit rootAccount,V3xOrgUnit parentAccount) {
		// True only when the parent is blacklisted and not rescued by the white list. genDept uses
		// it to lift a kept child out from under a dropped parent.
		if(this.isBalckDept(config, parentAccount) && !this.isWhiteDept(config, parentAccount)) {
			return true;
		}
		return false;
	}
	
	private boolean isOverRootDept(FormtalkSyncConfig config,V3xOrgUnit rootAccount,V3xOrgUnit account) {
		// Returns false only for a unit strictly below the root. With root path "0001", "00010003"
		// gives false, while "0001" itself and "0002" give true.
		if(account.getPath().startsWith(rootAccount.getPath()) && !account.equals(rootAccount)) {
			return false;
		}
		return true;
	}
	
	private FormtalkDeptVO genDept(FormtalkSyncConfig config, V3xOrgUnit rootAccount,String ftOrgName,V3xOrgUnit account) throws BusinessException {
		if(account == null) {
			return null;
		}
		FormtalkDeptVO dept = new FormtalkDeptVO();
		dept.setDeptCode(account.getCode());
		dept.setDeptName(account.getName());
		dept.setDesc(account.getDescription());
		String parentPath = account.getParentPath();
		V3xOrgUnit parentUnit = this.orgCache.getV3xOrgUnitByPath(parentPath);
		// If the parent is dropped as blacklisted, the unit is attached to its own account's name
		// instead. It goes to ftOrgName when that account is the root itself or lies outside the
		// root.
		if(parentUnit != null && this.isBlackParent(config, rootAccount, parentUnit)) {
			V3xOrgAccount orgAccount = this.orgManager.getAccountById(account.getOrgAccountId());
			if(this.isOverRootDept(config, rootAccount, orgAccount)) {
				dept.setParentDeptName(ftOrgName);
			}else {
				dept.setParentDeptName(orgAccount.getName());
			}
		}else {
			// Otherwise the parent's name is used, and ftOrgName stands in for a missing parent or
			// a parent whose name equals the root's. Names, not ids, are compared, so any unit
			// named like the root maps to ftOrgName.
			dept.setParentDeptName((parentUnit == null || rootAccount.getName().equals(parentUnit.getName())) ? ftOrgName : parentUnit.getName());
		}
		return dept;
	}
	
	private FormtalkUserVO genUser(FormtalkSyncConfig config,V3xOrgUnit rootAccount,String ftOrgName,V3xOrgUnit unit,V3xOrgMember member){
		if(member == null) {
			return null;
		}
		FormtalkUserVO user = new FormtalkUserVO();
		// Users in a unit named like the root are placed under ftOrgName, the same substitution
		// genDept makes for parents.
		user.setDeptName(rootAccount.getName().equals(unit.getName())?ftOrgName:unit.getName());
		user.setUserName(member.getName());
		user.setUsernum(member.getCode());
		user.setUserPhone(member.getTelNumber());
		user.setUserPwd(OrgHelper.getOrgManager().getInitPWD());
		// A blacklisted member who is not whitelisted is marked as left. Otherwise the leave flag
		// follows the member's own validity.
		if(config.getBalckList().containsKey("Member|"+member.getId()) && !config.getWhiteList().containsKey("Member|"+member.getId())) {
			user.setLeave(true);
		}else {
			user.setLeave(!member.isValid());
		}
		return user;
	}

	@SuppressWarnings("deprecation")
	@Override
	public FormtalkSyncConfig getFormtalkSyncConfig() throws Exception {
		//组织架构配置
		String oaOrgId = this.guidMapper.getGuid(-1L, "formtalkSync_oaOrgId");
		String oaOrgName = this.guidMapper.getGuid(-1L, "formtalkSync_oaOrgName");
		String ftOrgName = this.guidMapper.getGuid(-1L, "formtalkSync_ftOrgName");
		List<String> whiteList = this.guidMapper.getGuids(-1L, "formtalkSync_whiteList");
		List<String> blackList = this.guidMapper.getGuids(-1L, "formtalkSync_blackList");
		FormtalkSyncConfig config = new FormtalkSyncConfig();
		config.setFtOrgName(ftOrgName);
		config.setOaOrgId(oaOrgId);
		config.setOaOrgName(oaOrgName);
		// Entries that no longer resolve to an organization entity are dropped here, so the config
		// only holds live departments and members.
		Map<String,V3xOrgEntity> whiteMap = this.fillWBList(whiteList);
		Map<String,V3xOrgEntity> blackMap = this.fillWBList(blackList);
		config.setWhiteList(whiteMap);
		config.setBalckList(blackMap);
		return config;
	}
	
	private Map<String,V3xOrgEntity> fillWBList(List<String> list) throws Exception{
		//黑白名单 id为key
		Map<String,V3xOrgEntity> map = new LinkedHashMap<String,V3xOrgEntity>();
		for(String id : list) {
			// Each entry is "Type|id", for example "Department|123" or "Member|456". An entry
			// without '|' makes substring throw before the try, so the whole call fails.
			String type = id.substring(0,id.indexOf("|"));
			String stringId = id.substring(id.indexOf("|")+1);
			Object o = null;
			try {
				Long longId = Long.valueOf(stringId);
				// Only "Department" loads a department; every other type prefix is looked up as a
				// member.
				if("Department".equals(type)) {
					o = this.orgManager.getDepartmentById(longId);
				}else {
					o = this.orgManager.getMemberById(longId);
				}
			}catch(Exception e) {
			}
			if(o != null) {
				map.put(id, (V3xOrgEntity)o);
			}
		}
		return map;
	}

	@Override
	public void saveFormtalkSyncConfig(String oaOrgId, String oaOrgName, String ftOrgName, String listData)
			throws MapperException {
		// All five keys are cleared before writing, so each save fully replaces the previous
		// configuration, including lists that now come in empty.
		this.guidMapper.removeByLocalIdAndGuid(-1L, "formtalkSync_oaOrgId");
		this.guidMapper.removeByLocalIdAndGuid(-1L, "formtalkSync_oaOrgName");
		this.guidMapper.removeByLocalIdAndGuid(-1L, "formtalkSync_ftOrgName");
		this.guidMapper.removeByLocalIdAndGuid(-1L, "formtalkSync_whiteList");
		this.guidMapper.removeByLocalIdAndGuid(-1L, "formtalkSync_blackList");
		
		this.guidMapper.map(-1L, oaOrgId, "formtalkSync_oaOrgId");
		this.guidMapper.map(-1L, oaOrgName, "formtalkSync_oaOrgName");
		this.guidMapper.map(-1L, ftOrgName, "formtalkSync_ftOrgName");
		
		// listData is a JSON object whose whiteList and blackList values are comma-separated
		// "Type|id" strings, which fillWBList later splits on '|'.
		Map<String,String> dataMap = (Map<String,String>)JSONUtil.parseJSONString(listData, Map.class);
		String whiteList = dataMap.get("whiteList");
		String blackList = dataMap.get("blackList");
		if(StringUtils.isNotEmpty(whiteList)) {
			String[] whiteIds = whiteList.split(",");
			for(String id : whiteIds) {
				// Each id is mapped as its own entry under the same key; getGuids reads them back
				// as a list.
				this.guidMapper.map(-1L, id, "formtalkSync_whiteList");
			}
		}
		if(StringUtils.isNotEmpty(blackList)) {
			String[] balckIds = blackList.split(",");
			for(String id : balckIds) {
				this.guidMapper.map(-1L, id, "formtalkSync_blackList");
			}
		}
	}

    @Override
    public String genFormtalkUrl(String type, String param) throws Exception {
        // The current user must exist and have a phone number, because the phone is passed into
        // the URL builder along with the token and the system property "formtalk.dev.password".
        long userId = AppContext.currentUserId();
        V3xOrgMember member = this.orgManager.getMemberById(userId);
        if(member==null){
            throw new Exception("登录用户未找到");
        }
        String phone = member.getTelNumber();
        if(StringUtils.isEmpty(phone)){
            throw new Exception("登录用户手机号为维护");
        }
        String oursToken = FormtalkIntegrateUrlUtil.getFormtalkToken("");
        String devPassword = AppContext.getSystemProperty("formtalk.dev.password");
        String ssoUrl = FormtalkIntegrateUrlUtil.getIntegrateUrl(type, param, phone, oursToken, devPassword);
        return ssoUrl;
    }
    
    /**
     * Reads the REST password from the system property "formtalk.restuser.password". When it is
     * non-empty, it creates an enabled user with the fixed login name or overwrites the password
     * of an existing one. It uses restUserManager, so setRestUserManager must have run first. A
     * BusinessException is caught here and does not leave this method.
     */
    public void init() {
        try {
            String restUser = "formtalk";
            String restPwd = AppContext.getSystemProperty("formtalk.restuser.password");
            RestUser user = this.restUserManager.getUserByLoginName(restUser);
            if(StringUtils.isNotEmpty(restUser)&&StringUtils.isNotEmpty(restPwd)) {
                if(user == null) {
                    user = new RestUser();
                    user.setNewId();
                    user.setCreateTime(DateUtil.currentDate());
                    user.setEnabled(1);
                    user.setLoginName(restUser);
                    user.setPassWord(restPwd);
                    user.setUserName("formtalk");
                    this.restUserManager.createUser(user);
                }else {
                    user.setLoginName(restUser);
                    user.setPassWord(restPwd);
                    this.restUserManager.updateUser(user);
                }
            }
        }catch(BusinessException e) {
            
        }
    }

    public void setRestUserManager(RestUserManager restUserManager) {
        this.restUserManager = restUserManager;
    }
}
