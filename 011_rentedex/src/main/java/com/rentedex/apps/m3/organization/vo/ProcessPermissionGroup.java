package com.rentedex.apps.m3.organization.vo;

import com.rentedex.apps.m3.core.vo.M3BaseVO;

/**
 * A group of process permissions; declares no fields of its own.
 */
public class ProcessPermissionGroup extends M3BaseVO {
	private static final long serialVersionUID = 2361406017724135587L;

}
