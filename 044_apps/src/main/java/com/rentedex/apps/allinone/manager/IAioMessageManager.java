/*
 * Sets the contract for parsing an all-in-one message string into U8MessageBean objects. It also
 * gives the string codes that name each product a message can come from.
 */
package com.rentedex.apps.allinone.manager;

import com.rentedex.apps.u8.vo.U8MessageBean;

import java.util.List;

public interface IAioMessageManager {
/*==================================四大系统标识=====================================*/	
	
	public static final String PRODUCT_CODE_OA = "OA";
	
	/**
	 * This is a version string, unlike the product codes around it.
	 */
	public static final String VERSION_ALL_IN_ONE = "11.0";
	
	public static final String PRODUCT_1_U8ERP = "ERP"; //“用友ERP”
	
	public static final String PRODUCT_2_DRP = "DRP"; //“分销”
	
	public static final String PRODUCT_3_RETAIL = "Retail"; //“零售”
	
	public static final String PRODUCT_4_CRM = "CRM"; //“客户关系管理”
	
	public static final String PRODUCT_5_PLM = "PLM"; //“项目管理”
	
	public static final String PRODUCT_6_BI = "BI"; //“商业智能”

/*===================================================================================*/
	
	public abstract List<U8MessageBean> getMessageList(String s,final String productCode);
}
