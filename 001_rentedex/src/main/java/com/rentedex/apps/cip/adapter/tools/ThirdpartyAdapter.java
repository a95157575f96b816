package com.rentedex.apps.cip.adapter.tools;

import com.rentedex.apps.cip.adapter.beans.SendParameter;

/**
 * 服务调用
 */
public interface ThirdpartyAdapter {
	String getID();
	
	String getName();
	
	/**
	 * 接口传输
	 * @param parse 生成传输数据的映射解析器
	 * @param param 传输参数
	 * @return 提供传输层的数据交换
	 */
	String send(MappingParser parse, SendParameter param);
	
	/**
	 * Path appended to SendParameter's URL to form the request address.
	 */
	String getURL();
}
