package com.rentedex.apps.m1.common.vo.signature;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 类描述：金格签章（签章列表的一项，以JSON交给客户端）
 */
public class MJINGESignature extends MBaseVO {

	private static final long serialVersionUID = 1L;

}
