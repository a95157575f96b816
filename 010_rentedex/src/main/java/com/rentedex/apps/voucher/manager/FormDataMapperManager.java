package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 表单数据映射Manager
 */
public interface FormDataMapperManager {
	
	/**
	 * 							【Start】映射关系		
	 *  ************************************************************************/
	
	/**
	 * 查询表单数据映射
	 * @param fi
	 * @return
	 */
	FlipInfo showFormDataMappers(FlipInfo fi, Map<String, Object> params)throws BusinessException;
	
	/**
	 * 保存表单数据映射
	 * @param map
	 */
	public void saveFormDataMapper(Map<String, Object> map) throws BusinessException;
	
	/**
	 * 删除表单数据映射
	 * @param formDataMapperList
	 */
	public void deleteFormDataMappers(List<Map<String, Object>> formDataMapperList)throws BusinessException;
	
	/**
	 * 通过Id获取FormDataMapper对象
	 * @param id
	 * @return
	 */
	public FormDataMapper getMapperById(Long id);
	
	/**
	 * 								【END】映射关系		
	 ************************************************************************/
	
	/**
	 * 		                        【Start】表单信息			
	 *  ************************************************************************/
	
	/**
	 * 查询表单列表，通过账套或名字
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo showFormList(FlipInfo fi, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 查询表单字段列表
	 * @param fi
	 * @param params
	 * @return
	 */
	public FlipInfo showFormFieldList(FlipInfo fi, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 获取已经映射过的表单
	 * @return
	 */
	public List<Long> getFormBinded();
	
	/**
	 * 根据表单id获取对应的已映射表单，如果有的话。
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	public FormDataMapper getMapperByFormId(Long formId) throws BusinessException;
	
	/**
	 * 判断表单是否已删除
	 * @param formId
	 * @return
	 * @throws BusinessException
	 */
	public boolean isFormDelete(Long formId) throws BusinessException;
	
	/**
	 * 								【END】表单信息			
	 ************************************************************************/
}
