/*
 * The contract for the ctp form seal integration: syncing seal devices into the enum, requesting
 * seal authorization for a form, and reporting whether the plugin is enabled.
 */
package com.rentedex.apps.qunje.manager;

import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;

public interface Seal3Manager {
	public void initSealEnum();
	
	/**
	 * 盖章申请时调用群杰用印授权接口
	 */
	public String doSealApply(String summaryId, FormBean formBean,FormDataMasterBean formDataBean);
	/**
	 * 判断插件是否启用(已购买插件且完成配置)
	 * @return  true 启用  	false 不启用
	 */
	public boolean isStart();
}
