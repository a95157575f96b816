package com.rentedex.apps.xiaoz.aisdk;

import java.util.Map;

/**
 * Base for turning raw api return values into the map shape that Xiaoz uses.
 */
public abstract class DataAdapterEngine { //NO_UCD
	
	/**
	 * 转换OA需要的数据格式
	 * @param data api返回的未转化的值
	 * @return 转化后的值
	 */
	abstract public Map<String, Object> pickupUsefulData4Xiaoz(Object data) throws Exception;
}
