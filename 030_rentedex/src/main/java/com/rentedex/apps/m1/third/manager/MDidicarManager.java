/*
 * Fetches the ride-hailing configuration string for a given member.
 */
package com.rentedex.apps.m1.third.manager;

import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MDidicarManager {
	MString getdidiCarConfig(Long memberID)
			throws BusinessException;
}
