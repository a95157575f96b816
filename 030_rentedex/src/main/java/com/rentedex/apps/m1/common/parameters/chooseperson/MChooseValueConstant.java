/*
 * Defines three consecutive int codes, 0 to 2, that tag each contact in an incremental mobile
 * contact update. A code outside 0–2 matches none of them.
 */
package com.rentedex.apps.m1.common.parameters.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 类描述：选人静态常量类(用来表示参数类型的常量设计) 继承自MBaseVO 方便客户端转换json
 */
public class MChooseValueConstant extends MBaseVO {
	public final static int C_IMMOBILECONTACT_UPDATESTATE_INSERT = 0;//移动通讯录增量更新，客户端新增部分
	public final static int C_IMMOBILECONTACT_UPDATESTATE_UPDATE = 1;//移动通讯录增量更新，客户端更新部分
	public final static int C_IMMOBILECONTACT_UPDATESTATE_DELETE = 2;//移动通讯录增量更新，客户端删除部分

}
