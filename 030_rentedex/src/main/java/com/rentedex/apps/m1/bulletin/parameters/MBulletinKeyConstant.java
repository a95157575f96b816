/*
 * Holds the string keys for bulletin request parameters: the bulletin id, where it was opened
 * from, the start row and the list page size.
 */
package com.rentedex.apps.m1.bulletin.parameters;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MBulletinKeyConstant extends MBaseVO{
	private static final long serialVersionUID = 1L;

	
	// 公告ID
	public static final String C_sBulletin_BulletinID  = "bulletinID";
	
	// 打开来源
	public static final String C_sBulletin_openFrom  = "from";
	
	// 起始行数
	public static final String C_sBulletin_startIndex  = "startIndex";
	
	// 公告列表分页大小
	public static final String C_sBulletin_size  = "size";
}
