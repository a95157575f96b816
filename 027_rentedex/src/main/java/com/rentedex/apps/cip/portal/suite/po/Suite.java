package com.rentedex.apps.cip.portal.suite.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A suite of third-party applications shown in the portal.
 */
public class Suite extends BasePO {

	private static final long serialVersionUID = 1L;
}
