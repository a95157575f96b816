package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A version of an M3 application, as the integration platform's api hands it out.
 */
public class M3AppVersion extends BasePO {

	private static final long serialVersionUID = 1L;
}
