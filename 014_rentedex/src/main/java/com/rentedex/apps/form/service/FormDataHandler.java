package com.rentedex.apps.form.service;

import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.bo.SummaryBO;
import com.rentedex.apps.form.po.SummaryPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Per-application-type form data operations, picked by app type via FormApplicationHandler. The
 * map returned by convert must carry fieldName, fieldValue, fieldType and dbFieldType as strings,
 * may carry maxLength as an Integer, and for select fields with edit access must carry a non-null
 * selectList.
 */
public interface FormDataHandler {
	
	/**
	 * 应用类型标识
	 * @return
	 * @throws BusinessException
	 */
	Integer getAppType() throws BusinessException;
	
	/**
	 * 通过表单对象/表单流程对象代码、流程id/summaryId，获取对应的表单流程/流程实例、字段对象
	 * @param summaryId
	 * @return
	 * @throws BusinessException
	 */
	SummaryBO getSummarBO(String summaryId) throws BusinessException;
	
	/**
	 * 针对模版表单，一并生成流程实例对象
	 * @param templateId
	 * @return
	 * @throws BusinessException
	 */
	SummaryPO getTemplateSummarPO(String templateId) throws BusinessException;
	
	/**
	 * 填充模板流程名称与xml模板对象
	 * @param paramMap
	 * @return
	 * @throws BusinessException
	 */
	String fillTemplateSummaryXml(Map paramMap) throws BusinessException;
	
	/**
	 * 获取sampledata.xml 流程实例对象
	 * @return
	 * @throws BusinessException
	 */
	SummaryBO fillSummaryBO() throws BusinessException;
	
	/**
	 * 获取字段集合中对应字段的值，对值可能需要进行转换
	 * @param summaryBO
	 * @param elementList
	 * @return
	 * @throws BusinessException
	 */
	String assignElementValue(SummaryBO summaryBO, List<FormElementBO> elementList) throws BusinessException;
	
	/**
	 * 获取字段集合中对应字段的值，对值可能需要进行转换
	 * @param summaryPO
	 * @param elementList
	 * @return
	 * @throws BusinessException
	 */
	String assignElementValue(SummaryPO summaryPO, List<FormElementBO> elementList) throws BusinessException;
	
	/**
	 * 获取字段集合中对应字段的值，对值可能需要进行转换,设置字段集作为入参值
	 * @param elementBO
	 * @param paramMap
	 * @return
	 * @throws BusinessException
	 */
	Map<String,Object> convert(FormElementBO elementBO,Map<String,Object> paramMap) throws BusinessException;

}
