package com.rentedex.apps.form.manager;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.bo.FormNameBO;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.apps.form.vo.FormOpinionDisplayConfig;
import com.rentedex.apps.form.vo.FormVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 单据模板接口service
 */
public interface FormManager {
	
	/**
	 * 自定义分页查询
	 * @param flipInfo
	 * @param condition
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getFormList(FlipInfo flipInfo, Map<String, String> condition) throws BusinessException;
	
	/**
	 * 单据模板业务对象上传
	 * @param formBO
	 * @param params
	 * @throws BusinessException
	 */
	Map<String, Object> uploadForm(FormBO formBO, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 纯粹单据展示
	 * @param formBO
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	Map<String, Object> onlyShowForm(FormBO formBO, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 单据展示
	 * @param formBO
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	Map<String, Object> showForm(FormBO formBO, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 保存业务对象业务逻辑
	 * @param formBO
	 * @param params 隐藏逻辑条件
	 * @throws BusinessException
	 */
	void saveForm(FormBO formBO, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 保存业务对象业务逻辑
	 * @param formBO
	 * @throws BusinessException
	 */
	void saveForm(FormBO formBO) throws BusinessException;
	
	/**
	 * 批量保存业务对象业务逻辑
	 * @param formBOList
	 * @throws BusinessException
	 */
	void saveAllForm(List<FormBO> formBOList) throws BusinessException;
	
	/**
	 * getDefaultFormVO(根据单位id、调用周期 获取默认单据模板值对象)
	 * @param domainId
	 * @param isNotCheckCallPeriod
	 * @return
	 * @throws BusinessException
	 */
	FormVO getDefaultFormVO(Long domainId, Boolean isNotCheckCallPeriod) throws BusinessException;
	
	/**
	 * getDefaultFormVO(获取默认单据模板值对象)
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	FormVO getDefaultFormVO(Long formId) throws BusinessException;
	
	/**
	 * 获取单据模板值对象
	 * @param formBO
	 * @param isOnlyGetFormContent
	 * @return
	 * @throws BusinessException
	 */
	FormVO getFormVO(FormBO formBO, Boolean isOnlyGetFormContent) throws BusinessException;
	
	/**
	 * 获取单据模板PO对象
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	GovForm getFormPO(Long formId) throws BusinessException;
	
	/**
	 * 获取某表单模板下的扩展属性对象，根据启用单位id
	 * @param formBO
	 * @param myDomainId
	 * @return
	 * @throws BusinessException
	 */
	GovFormExtendInfo getFormAclExtendInfo(FormBO formBO, Long myDomainId) throws BusinessException;

	/**
	 * 通过模版模板扩展信息，获取启用单位模板扩展信息 
	 * @param formBO
	 * @param myDomainId
	 * @return
	 * @throws BusinessException
	 */
	GovFormExtendInfo getFormAclExtendInfoByTemplate(FormBO formBO,Long myDomainId) throws BusinessException;
	
	/**
	 * 通过setTypeId，setSubTypeId查询单据模板PO对象
	 * @param setTypeId
	 * @param subtypeId
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	GovForm getDefaultFormPO(int setTypeId, int subtypeId, Long domainId) throws BusinessException;
	
	/**
	 * 通过formId获取业务对象
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	FormBO getFormBO(Long formId) throws BusinessException;
	
	/**
	 * 根据form_min_type查询模板列表
	 * @param formMinType
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	List<FormNameBO> getFormNameList(Integer formMinType, Long domainId) throws BusinessException;
	
	/**
	 * 根据formId查询模板列
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	FormNameBO getFormName(Long formId) throws BusinessException;
	
	/**
	 * 获取对外接口单据
	 * @param formMinType
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	List<FormBO> getFormListForOuter(Integer formMinType, Long domainId) throws BusinessException;
	
	/**
	 * 获取默认模板业务对象
	 * @param formSetType
	 * @param formMinType
	 * @param domainId
	 * @return
	 * @throws BusinessException
	 */
	FormBO getDefaultFormBO(Integer formSetType, Integer formMinType, Long domainId) throws BusinessException;
	
	/**
	 * 通过formboid和字段名称 获取表单要素
	 * @param formBO
	 * @param fieldName
	 * @return
	 * @throws BusinessException
	 */
	FormElementBO getFormElementByFormIdAndFieldName(FormBO formBO, String fieldName) throws BusinessException;
	
	/**
	 * 单据删除
	 * @param formIds
	 * @throws BusinessException
	 */
	void deleteForm(List<Long> formIds) throws BusinessException;
	
	/**
	 * 单据转移
	 * @param formIds
	 * @param currentDomainId
	 * @param type
	 * @throws BusinessException
	 */
	void changeForm(List<Long> formIds, Long currentDomainId, Integer type) throws BusinessException;
	
	/**
	 * 单据名称重复性检查
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	Boolean checkFormName(Map<String, Object> params) throws BusinessException;

	/**
	 * 返回意见面板实体(gov_form_extend_info)
	 * @param extendInfo
	 * @return
	 * @throws BusinessException
	 */
	FormOpinionDisplayConfig getFormOpinionDisplayConfig(GovFormExtendInfo extendInfo) throws BusinessException;
	
	/**
	 * getMyDomainFormOpinionDisplayConfig(通过模板对象,当前单位id获取该模板相关的意见显示规则信息)
	 * @param formBO
	 * @param currentDomainId
	 * @return
	 * @throws BusinessException
	 */
	FormOpinionDisplayConfig getMyDomainFormOpinionDisplayConfig(FormBO formBO, Long currentDomainId) throws BusinessException;
	
	/**
	 * reInitFormCache(重新初始化单据模板缓存:内部方法，用户查询到的单据模板 将以意见显示规则优先)
	 * @throws BusinessException
	 */
	void reInitFormCache() throws BusinessException;

}
