package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.FormDeeDevelopment;

import java.util.List;

/**
 * <code>FormDeeDevelopmentDao</code>
 * <p>
 * 表单权限下的DEE高级任务数记录
 * </p>
 */
public interface FormDeeDevelopmentDao {

	/**
	 * 根据表单Id查询表单下的所有记录
	 * 
	 * @param formId
	 * @return
	 */
	public List<FormDeeDevelopment> getFormDeeDevelopments(long formId);

	/**
	 * 查询某个表单下的某个权限的记录
	 * 
	 * @param formId
	 * @param operationId
	 * @return
	 */
	public FormDeeDevelopment getFormDeeDevelopment(long formId, long operationId);

	/**
	 * 保存记录
	 * 
	 * @param formDeeDevelopment
	 */
	public void saveFormDeeDevelopment(FormDeeDevelopment formDeeDevelopment);

	/**
	 * 更新记录
	 * 
	 * @param formDeeDevelopment
	 */
	public void updateFormDeeDevelopment(FormDeeDevelopment formDeeDevelopment);

	/***
	 * 删除开发高级防护记录
	 * 
	 * @param formDeeDevelopment
	 */
	public void deleteFormDeeDevelopment(FormDeeDevelopment formDeeDevelopment);
}
