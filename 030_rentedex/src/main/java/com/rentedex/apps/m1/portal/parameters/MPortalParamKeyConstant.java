/*
 * String key names for portal request parameter maps, such as the map passed to getColumnData; a
 * constant's value can differ from its name, e.g. requestParams is "params".
 */
package com.rentedex.apps.m1.portal.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPortalParamKeyConstant extends MBaseVO {

	private static final long serialVersionUID = 2154656274655475012L;
	
	public static final String resourceType   = "resourceType";
	public static final String columnID       = "columnID";
	public static final String requestParams  = "params";  //请求时传递的参数
	public static final String dataSize       = "size";    //请求时需要获取的数据条数
	
	
}
