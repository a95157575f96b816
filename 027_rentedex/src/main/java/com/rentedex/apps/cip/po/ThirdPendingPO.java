package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A pending item that a third-party system has pushed to the integration platform.
 */
public class ThirdPendingPO extends BasePO {

	private static final long serialVersionUID = 1L;
}
