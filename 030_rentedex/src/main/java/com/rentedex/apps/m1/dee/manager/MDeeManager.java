package com.rentedex.apps.m1.dee.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.dee.vo.MDeeDataField;
import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.apps.m1.dee.vo.MSubDeeData;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Every method takes its inputs as a loosely typed map, and this interface does not fix the keys.
 */
public interface MDeeManager {

	/**
	 * 获取DEE数据MasterIds
	 * @param map
	 * @return MString
	 * @throws BusinessException
	 */
	public MString getMDeeMasterIds(Map<String, Object> map)throws BusinessException;
	
	
	/**
	 * 获取DEE MasterData
	 * @param map
	 * @return MDeeData
	 * @throws BusinessException
	 */
	public MPageData<MDeeData> getMDeeDataList(Map<String, Object> map)throws BusinessException;


	/**
	 * 获取DEE Field
	 * @param map
	 * @return MDeeDataField
	 * @throws BusinessException
	 */
	public MList<MDeeDataField> getMDeeDataFieldList(Map<String, Object> map)throws BusinessException;
	
	/**
	 * 获取DEE SubData
	 * @param map
	 * @return MSubDeeData
	 * @throws BusinessException
	 */
	public MList<MSubDeeData> getMSubDeeDataList(Map<String, Object> map)throws BusinessException;

	/**
	 * 获取BPM Form数据集
	 * @param map
	 * @return MString
	 */
	public MString getMDeeFormData(Map<String, Object> map)throws BusinessException;
	
	/**
	 * mobile 通过触发表单编号，获取触发表单数据集，beforeHandleCollaboration
	 * @param map
	 * @return MFormDevTaskResult
	 */
	public MFormDevTaskResult beforeHandleFormColl(Map<String, Object> map)throws BusinessException;
	
	/**
	 * 运行任务，beforeHandleCollaboration
	 * @param map
	 * @return MDeeTaskResult
	 */
	public MDeeTaskResult executeTaskbeforeHandleColl(Map<String, Object> map)throws BusinessException;
	
}
