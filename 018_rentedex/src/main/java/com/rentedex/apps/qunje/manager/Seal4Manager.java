/*
 * The counterpart of Seal3Manager's authorization request for cap4 form beans, called by
 * SealApplyCapEvent.
 */
package com.rentedex.apps.qunje.manager;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;

public interface Seal4Manager {
	/**
	 * 盖章申请处理
	 */
	public String doSealApply(String summaryId,FormBean formBean,FormDataMasterBean formDataBean);
}
