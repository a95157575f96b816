package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;

/**
 * @ClassName DocFilingEnable
 * @Deprecated 判断是否已归档
 */
public abstract class DocFilingEnable {

	/**
	 * @Method getAppEnumKey 
	 * @return ApplicationCategoryEnum.key 
	 * @Deprecated:获取应用枚举Key
	 */
	public abstract Integer getAppEnumKey();
	/**
	 * @Method getFilingType 
	 * @return
	 * @Deprecated:ApplicationSubCategoryEnum().key 为null就设为null,默认归档
	 */
	public Integer getFilingType(){return null;};
	/**
	 * @Method isExistPigeonholeSource 是否已归档
	 * @param id
	 *
	 * @return Boolean
	 *
	 * @Deprecated 是否已归档
	 */
	public abstract Boolean isExistPigeonholeSource(Long id);
	/**
	 * @Method getDocPigeonhole 获取归档信息
	 * @param id
	 * @return DocPigeonholeBO
	 * @Deprecated 获取归档信息
	 */
	public abstract DocPigeonholeBO getDocPigeonhole(Long id);
}
