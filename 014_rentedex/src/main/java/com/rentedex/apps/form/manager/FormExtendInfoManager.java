package com.rentedex.apps.form.manager;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 单据模板扩展属性接口service
 */
public interface FormExtendInfoManager {
	
	/**
	 * 通过formId获取(归口单位、预置单据、启用单位、当前单位以及调用周期)记录集合
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormExtendInfo> getFormExtendInfoByFormId(Long formId) throws BusinessException;
		
	/**
	 * 获取模板扩展属性中当前单位域扩展属性
	 * @param formBO
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	GovFormExtendInfo getMyDomainFormExtendInfoByFormId(FormBO formBO, Long domainId) throws BusinessException;
	
	/**
	 * 模板绑定当前单位域扩展
	 * @param formBO
	 * @param domainId
	 * @throws BusinessException
	 */
	GovFormExtendInfo boundMyDomainFormExtend(FormBO formBO, Long domainId) throws BusinessException;
	
	/**
	 * 模板绑定其他单位域扩展
	 * @param formBO
	 * @param domainId
	 * @throws BusinessException
	 */
	GovFormExtendInfo boundOtherDomainFormExtend(FormBO formBO, Long domainId) throws BusinessException;
	
	/**
	 * 设置单据模板业务对象中的当前单位域扩展
	 * @param formBO
	 * @throws BusinessException
	 */
	void setCurrentDomainFormExtendInfo(FormBO formBO) throws BusinessException;

	/**
	 * 查询所有
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormExtendInfo> findAll() throws BusinessException;
	
	/**
	 * 保存GovFormExtendInfo对象
	 * @param extendInfo
	 * @throws BusinessException
	 */
	void saveGovFormExtendInfo(GovFormExtendInfo extendInfo) throws BusinessException;
	
	/**
	 * 批量保存
	 * @param extendInfoList
	 * @throws BusinessException
	 */
	void saveGovFormExtendInfo(List<GovFormExtendInfo> extendInfoList) throws BusinessException;
	
	/**
	 * 去除域扩展预置单据或启用单位关联表信息
	 * @param typeId 
	 * @param subtypeId
	 * @param domainId
	 * @throws BusinessException
	 */
	void removeFormDefaultSet(Integer typeId, Integer subtypeId, Long domainId) throws BusinessException;
	
	/**
	 * 去除域扩展预置单据或启用单位关联表信息
	 * @param typeId 
	 * @param formId
	 * @throws BusinessException
	 */
	void removeFormDefaultSet(Integer typeId, Integer subTypeId, Long domainId, Long formId) throws BusinessException;
	
	/**
	 * 添加域扩展
	 * @param typeId 
	 * @param formId
	 * @throws BusinessException
	 */
	void addFormDefaultSet(Integer typeId, Integer subTypeId, Long domainId, Long formId) throws BusinessException;
	
	/**
	 * 删除GovFormExtendInfo对象
	 * @param formId
	 * @throws BusinessException
	 */
	void deleteFormExtendInfo(Long formId) throws BusinessException;
	
	/**
	 * 删除GovFormExtendInfo对象
	 * @param formId
	 * @param domainId
	 * @throws BusinessException
	 */
	void deleteFormExtendInfo(Long formId, Long domainId) throws BusinessException;
	
	/**
	 * 删除GovFormExtendInfo对象
	 * @param formId
	 * @param domainIdList
	 * @throws BusinessException
	 */
	void deleteFormExtendInfo(Long formId, List<Long> domainIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @throws BusinessException
	 */
	void deleteFormExtendInfo(List<Long> formIdList) throws BusinessException;

	/**
	 * 批量删除
	 * @param formIdList
	 * @param domainIdList
	 * @throws BusinessException
	 */
	void deleteFormExtendInfo(List<Long> formIdList, List<Long> domainIdList) throws BusinessException;
	
}
