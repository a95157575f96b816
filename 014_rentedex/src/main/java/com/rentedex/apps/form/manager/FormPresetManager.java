package com.rentedex.apps.form.manager;

import com.rentedex.apps.form.po.GovForm;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 信息文件、全文单据预置逻辑
 */
public interface FormPresetManager {
	
	/**
	 * generateInfoFormByAccountId(根据单位id 生成对应单位下信息审批单 模板记录以及依赖性数据(form_element,FormAcl))
	 * @param accountId
	 * @throws BusinessException
	 */
	void generateInfoFormByAccountId(Long accountId) throws BusinessException;
	
	/**
	 * 生成单据数据，不保存附件信息
	 * @param copyFromForm
	 * @return
	 * @throws BusinessException
	 */
	GovForm copyFormContentToDBOnly(GovForm copyFromForm) throws BusinessException;

}
