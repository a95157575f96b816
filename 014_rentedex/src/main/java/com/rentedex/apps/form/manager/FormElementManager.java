package com.rentedex.apps.form.manager;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 单据模板要素接口service
 */
public interface FormElementManager {

	/**
	 * 获取表单要素集合业务对象（参与签批、拟办、督办要素）
	 * @param formBO
	 * @return
	 * @throws BusinessException
	 */
	List<FormElementBO> getOnlyFormElementList(FormBO formBO) throws BusinessException;
	
	/**
	 * 获取表单要素集合业务对象（参与意见展现、意见域绑定要素）（参与签批、拟办、督办要素）
	 * @param formBO
	 * @return
	 * @throws BusinessException
	 */
	List<FormElementBO> getOnlyFormOpinionElementList(FormBO formBO) throws BusinessException;
	
	/**
	 * 获取表单要素集合PO（参与签批、拟办、督办要素）
	 * @param formBO
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormElement> getFormElementListOfFormBO(FormBO formBO) throws BusinessException;

	/**
	 * 保存GovFormElement对象
	 * @param formElement
	 * @throws BusinessException
	 */
	void saveFormElement(GovFormElement formElement) throws BusinessException;
	
	/**
	 * 批量保存
	 * @param formElementList
	 * @throws BusinessException
	 */
	void saveFormElement(List<GovFormElement> formElementList) throws BusinessException;
	
	/**
	 * 删除GovFormElement对象
	 * @param formId
	 * @throws BusinessException
	 */
	void deleteFormElement(Long formId) throws BusinessException;
	
	/**
	 * 删除GovFormElement对象
	 * @param formId
	 * @param elementIdList
	 * @throws BusinessException
	 */
	void deleteFormElement(Long formId, List<Long> elementIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @throws BusinessException
	 */
	void deleteFormElement(List<Long> formIdList) throws BusinessException;
	
	/**
	 * 批量删除
	 * @param formIdList
	 * @param elementIdList
	 * @throws BusinessException
	 */
	void deleteFormElement(List<Long> formIdList, List<Long> elementIdList) throws BusinessException;
	
	/**
	 * 查询所有
	 * @return
	 * @throws BusinessException
	 */
	List<GovFormElement> findAll() throws BusinessException;
	
	/**
	 * 通过form_id获取form_element表的记录
	 * @param formId
	 * @return
	 */
	List<GovFormElement> findFormElementList(Long formId) throws BusinessException;

}
