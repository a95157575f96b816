package com.rentedex.apps.cip.adapter.tools;

import com.rentedex.apps.cip.adapter.beans.SendParameter;

/**
 * 映射解析
 */
public interface MappingParser {
	/**
	 * 获取映射解析器的ID
	 * @return  唯一性标识符
	 */
	String getID();
	
	/**
	 * 数据转换
	 * @param param 待转换数据
	 * @return 传输数据
	 */
	String trans(SendParameter param);
	
	/**
	 * 获取映射解析器的Name
	 * @return  映射解析器名称
	 */
	String getName();
}
