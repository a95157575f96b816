package com.rentedex.apps.cip.vo;

import java.io.Serializable;

/**
 * A third-party pending item as it is handed to ThirdPendingFactory.
 */
public class ThirdPendingVO implements Serializable {

	private static final long serialVersionUID = 1L;
}
