package com.rentedex.apps.form.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * Ajax entry points for form template operations. Parameters arrive as a map. Most results are
 * plain strings, the name check returns a Boolean, and the change-form list takes and returns
 * untyped maps.
 */
public interface FormAjaxManager {

	/**
	 * 设置预置单据
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	String ajaxSetDefaultForm(Map<String, String> params) throws BusinessException;

	/**
	 * 单据授权
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	String ajaxAuthForm(Map<String, String> params) throws BusinessException;

	/**
	 * 单据删除
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	String ajaxDeleteForm(Map<String, String> params) throws BusinessException;

	/**
	 * 单据转换
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	String transAjaxChangeForm(Map<String, String> params) throws BusinessException;

	/**
	 * 单据名称校验
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	Boolean ajaxCheckFormName(Map<String, String> params) throws BusinessException;

	/**
	 * 单据转换列表
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	Map ajaxChangeFormList(Map params) throws BusinessException;

}
