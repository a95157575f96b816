/*
 * Value object that adds no fields to M3BaseVO beyond a serialization version id.
 */
package com.rentedex.apps.m3.organization.vo;

import com.rentedex.apps.m3.core.vo.M3BaseVO;

public class ProcessRoleData extends M3BaseVO {
	private static final long serialVersionUID = -1462498372104461464L;

}
