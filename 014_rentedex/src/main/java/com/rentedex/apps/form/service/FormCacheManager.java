/*
 * Loads every form with its ACL, extend-info, element and permission-bound rows, joins them by
 * form id into FormBO objects, and keeps the results in static lists and tables that every
 * instance shares. init rebuilds the whole cache, while batchAddForm2Cache appends prebuilt forms;
 * both send each form through loadData, which keeps the id maps and the per-domain and per-appType
 * lists in step. The query methods scan allForms and filter by app type, by ACL domain (the
 * caller's domain or the group domain) and by enabled extend-info rows.
 */
package com.rentedex.apps.form.service;

import com.rentedex.apps.element.enums.ElementFieldEnums;
import com.rentedex.apps.element.manager.impl.ElementCacheManager;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.bo.FormNameBO;
import com.rentedex.apps.form.dao.FormAclDao;
import com.rentedex.apps.form.dao.FormDao;
import com.rentedex.apps.form.dao.FormElementDao;
import com.rentedex.apps.form.dao.FormExtendInfoDao;
import com.rentedex.apps.form.dao.FormPermissionBoundDao;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.manager.FormPresetManager;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.po.GovFormFlowPermBound;
import com.rentedex.apps.form.util.FormUtil;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import edu.emory.mathcs.backport.java.util.Collections;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文单缓存
 */
public class FormCacheManager {
	private static final Log logger       = LogFactory.getLog(FormCacheManager.class);
	/**
	 * Action codes for loadData; any other value changes no entry but still writes the two
	 * looked-up lists back into their tables.
	 */
	private static final int ADD_DATA     = 1;
	private static final int DEL_DATA     = 2;
	
	/**
	 * 存储信息集合
	 */
	private static List<FormBO> allForms = null;	
	/**
	 * Raw rows read by init and replaced on every init; batchAddForm2Cache leaves them unchanged.
	 */
	private static List<GovForm> allGovForms = null;
	private static List<GovFormAcl> allFormAcls = null;
	private static List<GovFormElement> allFormElements = null;
	private static List<GovFormExtendInfo> allFormExtendInfos = null;
	private static List<GovFormFlowPermBound> allFormBounds = null;
	
	/**
	 * 通过id获取信息的集合
	 */
	private static CacheMap<Long, GovForm> govformIdTable = null;
	/**
	 * For a given id, formIdTable holds the FormBO and govformIdTable holds its GovForm; loadData
	 * adds and removes the two together.
	 */
	private static CacheMap<Long, FormBO> formIdTable = null;
	/**
	 * domainID对应的Forms的键值对
	 */
	private static Hashtable<Long, List<FormBO>> cmpFormsDomainTable  = null;	
	/**
	 * appType与domainID组合键对应的Forms的键值对
	 */
	private static Hashtable<String, List<FormBO>> cmpFormsAppTypeTable = null;
	
	/**
	 * Collaborators injected through the setters at the end of the class; init can use all eight,
	 * so each must be set before it runs.
	 */
	private FormDao govformDao;
	private FormAclDao govformAclDao;
	private FormExtendInfoDao govformExtendInfoDao;
	private FormElementDao govformElementDao;
	private FormPermissionBoundDao govformPermissionBoundDao;
	private ElementCacheManager elementCacheManager;
	private FormManager govformManager;
	private FormPresetManager govformPresetManager;
	
	public void init() throws BusinessException {
		
		CacheAccessable factory = CacheFactory.getInstance(FormCacheManager.class);
		// The two cache maps are created on the first call only and are emptied on later calls,
		// while the hashtables and allForms below are replaced with new empty objects.
		if (govformIdTable != null) {
			govformIdTable.clear();
			formIdTable.clear();
		} else {
			govformIdTable = factory.createMap("GovForm");
			formIdTable = factory.createMap("FormBO");
		}
		
		cmpFormsAppTypeTable = new Hashtable<String, List<FormBO>>();
		cmpFormsDomainTable = new Hashtable<Long, List<FormBO>>();
		allForms = new ArrayList<FormBO>();
		// Each table is read in full once; the loops below join the rows to forms in memory by
		// formId, so the work grows with the number of forms times the rows in each table.
		allGovForms = govformDao.findAll();
		allFormExtendInfos = govformExtendInfoDao.findAll();
		allFormAcls = govformAclDao.findAll();
		allFormElements = govformElementDao.findAll();
		allFormBounds = govformPermissionBoundDao.findAll();
		
		// A null form list leaves the freshly emptied cache empty.
		if (allGovForms != null) {
			CacheMap<Long, GovElement> elementIdTable = elementCacheManager.getElementIdTable();
			// The element cache is loaded on demand if it is missing or empty, because the element
			// join below needs it.
			if(elementIdTable == null || elementIdTable.size() == 0) {
				elementCacheManager.init();
				elementIdTable = elementCacheManager.getElementIdTable();
			}
			for (GovForm formPO:allGovForms) {
				// A form with blank content goes through copyFormContentToDBOnly before its FormBO
				// is built.
				if(Strings.isBlank(formPO.getContent())) {
					govformPresetManager.copyFormContentToDBOnly(formPO);
				}
				
				List<GovFormAcl> formAclList = new ArrayList<GovFormAcl>();
				for(GovFormAcl formAclPO : allFormAcls) {
					// Ids are compared through longValue() because == on two Long objects compares
					// references rather than values.
					if(formPO.getId().longValue() == formAclPO.getFormId().longValue()) {
						formAclList.add(formAclPO);
					}
				}
				List<GovFormExtendInfo> formExtendInfoList = new ArrayList<GovFormExtendInfo>();
				List<FormOpinionDisplayConfig> formDisplayConfigList = new ArrayList<FormOpinionDisplayConfig>();
				for(GovFormExtendInfo formExtendInfoPO : allFormExtendInfos) {
					// Each matching extend-info row also produces a display config, so both lists
					// keep the same order, one entry per row.
					if(formPO.getId().longValue() == formExtendInfoPO.getFormId().longValue()) {
						formDisplayConfigList.add(govformManager.getFormOpinionDisplayConfig(formExtendInfoPO));
						formExtendInfoList.add(formExtendInfoPO);
					}
				}
				List<GovFormFlowPermBound> formPermissioinBoundList = new ArrayList<GovFormFlowPermBound>();
				for(GovFormFlowPermBound formPermissionBound : allFormBounds) {
					if(formPO.getId().longValue() == formPermissionBound.getFormId().longValue()) {
						formPermissioinBoundList.add(formPermissionBound);
					}
				}
				List<FormElementBO> formElementList = new ArrayList<FormElementBO>();
				for(GovFormElement formElementPO : allFormElements) {
					if(formPO.getId().longValue() == formElementPO.getFormId().longValue()) {
						FormElementBO formElementBO = new FormElementBO();
						formElementBO.setAppType(formPO.getAppType());
						// elementId takes the form-element row's own id, while id (set below)
						// takes the element's id: a row with id 7 that points at element 42 ends
						// up with elementId 7 and id 42.
						formElementBO.setElementId(formElementPO.getId());
						formElementBO.setRequired(formElementPO.isRequired());
						// Access starts as false for every element built here.
						formElementBO.setAccess(false);
						
						GovElement elementPO = elementIdTable.get(formElementPO.getElementId());
						
						// A form-element row whose element is absent from the element cache is
						// only logged and left out of the form.
						if(elementPO != null) {
							formElementBO.setId(elementPO.getId());
							formElementBO.setElementCode(elementPO.getElementId());
							formElementBO.setFieldName(elementPO.getFieldName());
							formElementBO.setType(elementPO.getType());
							formElementBO.setSystem(elementPO.getIsSystem());
							// Enabled only when the element status is exactly 1; any other value
							// disables it.
							formElementBO.setEnable(elementPO.getStatus() == 1 ? true:false);
							// The maximum length comes from the column enum entry that matches the
							// element code.
							ElementFieldEnums.ElementFieldColumnEnum column = ElementFieldEnums.ElementFieldColumnEnum.getEnumByKey(formElementBO.getElementCode());
							formElementBO.setMaxLength(column.getMaxLength());

							formElementBO.setLabel(elementPO.getName());
							formElementList.add(formElementBO);
						} else {
							logger.info(formPO.getId() + " **** " + formElementPO.getElementId());
						}
					}
				}
				FormBO formBO = new FormBO();
				formBO.setId(formPO.getId());
				formBO.setName(formPO.getName());
				formBO.setAppType(formPO.getAppType());
				formBO.setType(formPO.getType());
				formBO.setDomainId(formPO.getDomainId());
				formBO.setFormPO(formPO);
				formBO.setFormAclList(formAclList);
				formBO.setFormElementList(formElementList);
				formBO.setFormExtendInfoList(formExtendInfoList);
				formBO.setFormOpinionDisplayConfigList(formDisplayConfigList);
				formBO.setFormPermissioinBoundList(formPermissioinBoundList);
				
				// allForms is the list the query methods scan; after this append, loadData with
				// ADD_DATA also files the form in the id maps and grouping tables.
				allForms.add(formBO);
				//加载到缓存
				loadData(formBO, formPO, FormCacheManager.ADD_DATA);
			}
		}
	
	}
	
	/**
	 * Adds prebuilt FormBOs without clearing existing entries, creating each container only if it
	 * is still null, so it works before init has run. The caller supplies formPO, the extend-info
	 * list and the raw GovFormElement list; the ACL and permission-bound lists are not rebuilt and
	 * stay as the caller set them.
	 */
	public void batchAddForm2Cache(List<FormBO> govForms) throws BusinessException {
		CacheAccessable factory = CacheFactory.getInstance(FormCacheManager.class);
		if (govformIdTable == null) {
			govformIdTable = factory.createMap("GovForm");
			formIdTable = factory.createMap("FormBO");
		}
		
		if (cmpFormsAppTypeTable == null) {
			cmpFormsAppTypeTable = new Hashtable<String, List<FormBO>>();
		}
		if (cmpFormsDomainTable == null) {
			cmpFormsDomainTable = new Hashtable<Long, List<FormBO>>();
		}
		if (allForms == null) {
			allForms = new ArrayList<FormBO>();
		}
		
		// A list that Strings.isNotEmpty rejects adds nothing.
		if (Strings.isNotEmpty(govForms)) {
			
			CacheMap<Long, GovElement> elementIdTable = elementCacheManager.getElementIdTable();
			if(elementIdTable == null || elementIdTable.size() == 0) {
				elementCacheManager.init();
				elementIdTable = elementCacheManager.getElementIdTable();
			}
			
			for (FormBO formBO:govForms) {
				GovForm formPO = formBO.getFormPO();
				if(Strings.isBlank(formPO.getContent())) {
					govformPresetManager.copyFormContentToDBOnly(formPO);
				}
				// Display configs are rebuilt from the supplied extend-info rows, one per row and
				// in the same order.
				List<GovFormExtendInfo> formExtendInfoList = formBO.getFormExtendInfoList();
				List<FormOpinionDisplayConfig> formDisplayConfigList = new ArrayList<FormOpinionDisplayConfig>();
				for(GovFormExtendInfo formExtendInfoPO : formExtendInfoList) {
					FormOpinionDisplayConfig displayConfig = govformManager.getFormOpinionDisplayConfig(formExtendInfoPO);
					formDisplayConfigList.add(displayConfig);
				}
				List<FormElementBO> formElementList = new ArrayList<FormElementBO>();
				List<GovFormElement> formElements = formBO.getGovFormElementList();
				for(GovFormElement formElementPO : formElements) {
					FormElementBO formElementBO = new FormElementBO();
					formElementBO.setAppType(formPO.getAppType());
					formElementBO.setElementId(formElementPO.getId());
					formElementBO.setRequired(formElementPO.isRequired());
					formElementBO.setAccess(false);
					// Element resolution works as in init: rows with no cached element are logged
					// and dropped.
					GovElement elementPO = elementIdTable.get(formElementPO.getElementId());
					if(elementPO != null) {
						formElementBO.setId(elementPO.getId());
						formElementBO.setElementCode(elementPO.getElementId());
						formElementBO.setFieldName(elementPO.getFieldName());
						formElementBO.setType(elementPO.getType());
						formElementBO.setSystem(elementPO.getIsSystem());
						formElementBO.setEnable(elementPO.getStatus() == 1 ? true:false);
						ElementFieldEnums.ElementFieldColumnEnum column = ElementFieldEnums.ElementFieldColumnEnum.getEnumByKey(formElementBO.getElementCode());
						formElementBO.setMaxLength(column.getMaxLength());
						
						formElementBO.setLabel(elementPO.getName());
						formElementList.add(formElementBO);
					} else {
						logger.info(formPO.getId() + " **** " + formElementPO.getElementId());
					}
				}
				
				// These fields are copied from formPO and overwrite whatever the FormBO held.
				formBO.setId(formPO.getId());
				formBO.setName(formPO.getName());
				formBO.setAppType(formPO.getAppType());
				formBO.setType(formPO.getType());
				formBO.setDomainId(formPO.getDomainId());
				formBO.setFormPO(formPO);
				formBO.setFormElementList(formElementList);
				formBO.setFormOpinionDisplayConfigList(formDisplayConfigList);
				// allForms gets no duplicate check here: an id already present appears twice
				// there, while loadData handles repeats in the tables.
				allForms.add(formBO);
				//加载到缓存
				loadData(formBO, formPO, FormCacheManager.ADD_DATA);
			}
		}	
		
	}
	/**
	 * Keeps four structures in step for one form: both id maps, the list grouped by domain id, and
	 * the list grouped by the key FormUtil builds from app type and domain id. A missing list is
	 * created and always put back at the end, so even a delete leaves a list entry, possibly
	 * empty, under both keys.
	 */
	public void loadData(FormBO formBO, GovForm formPO, int action) throws BusinessException {
		Long domainKey = formPO.getDomainId();
		String appTypeKey = FormUtil.getKeyOfAppTypeAndDomain(formPO.getAppType(), formPO.getDomainId());
		
		List<FormBO> cmpList = cmpFormsAppTypeTable.get(appTypeKey);
		List<FormBO> cmpDomainList = cmpFormsDomainTable.get(domainKey);
		if (cmpList == null) {
			cmpList = new ArrayList<FormBO>();
		}
		if (cmpDomainList == null) {
			cmpDomainList = new ArrayList<FormBO>();
		}
		if (action == FormCacheManager.ADD_DATA) {
			//去掉重复数据
			if (formIdTable.contains(formPO.getId())) {
				cmpList.remove(formBO);
				cmpDomainList.remove(formBO);
			}
			
			cmpList.add(formBO);
			cmpDomainList.add(formBO);
			// put under the same id replaces the earlier entry in both maps.
			formIdTable.put(formBO.getId(), formBO);
			govformIdTable.put(formPO.getId(), formPO);
		} else if(action == FormCacheManager.DEL_DATA) {
			cmpList.remove(formBO);
			cmpDomainList.remove(formBO);
			formIdTable.remove(formBO.getId());
			govformIdTable.remove(formPO.getId());
		}
		cmpFormsAppTypeTable.put(appTypeKey, cmpList);
		cmpFormsDomainTable.put(domainKey, cmpDomainList);
	}
	
	/**
	 * Returns null for an id not in the cache; otherwise it returns a clone whose non-blank
	 * content has been passed through FormUtil.removeFormContentStyle.
	 */
	public FormBO getCacheFormBO(Long formId) throws BusinessException {
        FormBO formBO = formIdTable.get(formId);
        FormBO cloneBO = null;
        
        if (formBO != null) {
            cloneBO = formBO.clone();
            if(Strings.isNotBlank(cloneBO.getFormPO().getContent())) {
            	cloneBO.getFormPO().setContent(FormUtil.removeFormContentStyle(cloneBO.getFormPO().getContent()));
            }
        }
        
        return cloneBO;
		
	}
	
	/**
	 * Returns the cached GovForm object itself, or null when the id is absent.
	 */
	public GovForm getCacheGovForm(Long formId) throws BusinessException {
		return govformIdTable.get(formId);
	}
	
	/**
	 * Lists enabled forms of one app type for a domain. For each ACL on the caller's domain or the
	 * group domain, the first extend-info row for the caller's domain whose status equals the
	 * enabel ordinal sets isDefault and adds the form. A form is added once per matching ACL, so
	 * ACLs on both the caller's domain and the group domain produce two entries.
	 */
	public List<FormNameBO> getCacheFormNameList(Integer appType, Long domainId) throws BusinessException {
		List<FormNameBO> formNameList = new ArrayList<FormNameBO>();
		for(FormBO formBO : allForms) {
			if(appType.intValue() != formBO.getAppType().intValue()) {
				continue;
			}
			
			for(GovFormAcl acl : formBO.getFormAclList()) {
				if(domainId.longValue() == acl.getDomainId().longValue() || acl.getDomainId().longValue() == InfoConstant.groupDomainId.longValue()) {
					FormNameBO formNameBO = null;
					Boolean enabled = false;
					
					formNameBO = new FormNameBO();
					formNameBO.setId(formBO.getId());
					formNameBO.setName(formBO.getName());
					formNameBO.setCreateTime(formBO.getFormPO().getCreateTime());
					
					for (GovFormExtendInfo extendInfo : formBO.getFormExtendInfoList()) {
						if(extendInfo.getDomainId().longValue() == domainId.longValue() && (extendInfo.getDomainId().longValue() == acl.getDomainId().longValue() || acl.getDomainId().longValue() == InfoConstant.groupDomainId.longValue())) {
							enabled = extendInfo.getStatus() == FormBO.FormStatusEnum.enabel.ordinal();
						}
						if(enabled && extendInfo.getDomainId().longValue() == domainId.longValue()) {
							formNameBO.setIsDefault(extendInfo.getIsDefault());
							break;
						}
					}
					if(enabled) {
						formNameList.add(formNameBO);
					}
				}
			}
		}
		// Sorted by FormNameBO's natural ordering.
		Collections.sort(formNameList);
		return formNameList;
	}
	
	/**
	 * Linear scan that returns the first form with this id, without the isDefault flag, or null if
	 * there is none.
	 */
	public FormNameBO getCacheFormName(Long formId) throws BusinessException {
		for(FormBO formBO : allForms) {
	 		if(formBO.getId().longValue() == formId.longValue()) {
	 			FormNameBO formNameBO = new FormNameBO();
				formNameBO.setId(formBO.getId());
				formNameBO.setName(formBO.getName());
				formNameBO.setCreateTime(formBO.getFormPO().getCreateTime());
				return formNameBO;
	 		}
		}
		return null;
	}
	
	/**
	 * Picks one enabled form of the app type for the domain. An extend-info row marked default for
	 * the caller's domain wins, and a later default overwrites an earlier one; failing that, the
	 * last system form found; failing that, the first enabled clone. Example: A is enabled but not
	 * system and B is enabled and system, with no default, so A is chosen after the first form and
	 * B replaces it after the second. Returns null if no form qualifies.
	 */
	public FormBO getCacheDefaultFormBO(Integer appType, int type, Long domainId) throws BusinessException {
		List<FormBO> formList = new ArrayList<FormBO>();
		FormBO cloneBO = null;
		FormBO sysFormBO = null;
	    for(FormBO formBO: allForms) {
	 		if(appType.intValue() != formBO.getAppType().intValue()) {
	 			continue;
	 		}

			for(GovFormAcl acl : formBO.getFormAclList()) {
	 			if(domainId.longValue() == acl.getDomainId().longValue() || acl.getDomainId().longValue() == InfoConstant.groupDomainId.longValue()) {
	 				FormBO tempFormBO = null;
			 		Boolean enabled = false;
			 		for (GovFormExtendInfo extendInfo : formBO.getFormExtendInfoList()) {
						// With a group-domain ACL every row updates enabled, so a row for another
						// domain can carry its status into the check below.
						if(extendInfo.getDomainId().longValue() == acl.getDomainId().longValue() || acl.getDomainId().longValue() == InfoConstant.groupDomainId.longValue()) {
							enabled = extendInfo.getStatus() == FormBO.FormStatusEnum.enabel.ordinal();
						}
						if(enabled && extendInfo.getDomainId().longValue() == domainId.longValue()) {
							//已启用的表单，克隆一份
							tempFormBO = formBO.clone();
				 			if(extendInfo.getIsDefault()) {
				 				cloneBO = tempFormBO;
				 				cloneBO.setIsDefault(extendInfo.getIsDefault());
				 				cloneBO.setOptionFormatSet(extendInfo.getOptionFormatSet());
				 				break;
				 			}
				 			if(tempFormBO.getFormPO().getIsSystem()) {
				 				sysFormBO = tempFormBO;
				 			}
				 			formList.add(tempFormBO);
						}
					}
		 		}
			}
			// Runs after each form, so a fallback picked early can be replaced by a system form
			// found later, but never once a default has been set.
			if(cloneBO == null || !cloneBO.getIsDefault()) {
				if(sysFormBO != null) {
					cloneBO = sysFormBO;
				}else if(formList.size() > 0) {
					cloneBO = formList.get(0);
				}
			}
	 	}
	    return cloneBO;
	}
	
	/**
	 * Like the default lookup, but only ACLs on exactly the caller's domain count, with no
	 * group-domain match. Each enabled form is cloned, takes isDefault from the caller's
	 * extend-info row, and is added once per matching ACL.
	 */
	public List<FormBO> getCacheFormBOList(Integer appType, Long domainId) throws BusinessException {
		List<FormBO> formList = new ArrayList<FormBO>();
		FormBO cloneBO = null;
	    for(FormBO formBO : allForms) {
	 		if(appType.intValue() != formBO.getAppType().intValue()) {
	 			continue;
	 		}

			for(GovFormAcl acl : formBO.getFormAclList()) {
	 			if(domainId.longValue() == acl.getDomainId().longValue()) {
			 		Boolean enabled = false;
			 		for (GovFormExtendInfo extendInfo : formBO.getFormExtendInfoList()) {
						if(extendInfo.getDomainId().longValue() == acl.getDomainId().longValue()) {
							enabled = extendInfo.getStatus() == FormBO.FormStatusEnum.enabel.ordinal();
						}
						if(enabled && extendInfo.getDomainId().longValue() == domainId.longValue()) {
							//Copy一份FormBO
				 			cloneBO = formBO.clone();
				 			cloneBO.setIsDefault(extendInfo.getIsDefault());
				 			break;
						}
					}
					// enabled can only be true after the break, which follows setting cloneBO, so
					// the clone added here always belongs to this form.
					if(enabled) {
						formList.add(cloneBO);
					}
		 		}
			}
	 	}
	    return formList;
	}
	
	/**
	 * Returns the first display config for the domain, or null if none matches; the list comes
	 * from init or batchAddForm2Cache.
	 */
	public FormOpinionDisplayConfig getCacheFormOpinionDisplayConfigByDomainId(FormBO formBO, Long domainId) throws BusinessException {
		List<FormOpinionDisplayConfig> configList = formBO.getFormOpinionDisplayConfigList();
		for(FormOpinionDisplayConfig formOpinionDisplayConfig : configList) {
	 		if(formOpinionDisplayConfig.getDomainId().longValue() == domainId.longValue()) {
	 			return formOpinionDisplayConfig;
	 		}
	 	}
		return null;
	}
	
	
	/**
	 * Replaces the entry in formIdTable only: allForms, the grouping tables and govformIdTable
	 * keep the old object, so the scanning queries do not see the update.
	 */
	public void updateCacheFormBO(FormBO formBO) throws BusinessException {
		if (formBO != null) {
			formIdTable.put(formBO.getId(), formBO);  
		}
	}
	
	/**
	 * Same lookup as getCacheGovForm.
	 */
	public GovForm getCacheGovFormById(Long id) throws BusinessException {
		return govformIdTable.get(id);
	}

	public void setGovformDao(FormDao govformDao) {
		this.govformDao = govformDao;
	}

	public void setGovformExtendInfoDao(FormExtendInfoDao govformExtendInfoDao) {
		this.govformExtendInfoDao = govformExtendInfoDao;
	}
	
	public void setGovformAclDao(FormAclDao govformAclDao) {
		this.govformAclDao = govformAclDao;
	}
	
	public void setGovformElementDao(FormElementDao govformElementDao) {
		this.govformElementDao = govformElementDao;
	}
	
	public void setGovformPermissionBoundDao(FormPermissionBoundDao govformPermissionBoundDao) {
		this.govformPermissionBoundDao = govformPermissionBoundDao;
	}

	public void setElementCacheManager(ElementCacheManager elementCacheManager) {
		this.elementCacheManager = elementCacheManager;
	}

	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}

	public void setGovformPresetManager(FormPresetManager govformPresetManager) {
		this.govformPresetManager = govformPresetManager;
	}
	

}
