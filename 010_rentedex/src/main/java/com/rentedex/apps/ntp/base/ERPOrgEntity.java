package com.rentedex.apps.ntp.base;

import java.io.Serializable;

/**
 * Base of the organisation records read from an ERP (units, departments, persons, posts).
 */
public abstract class ERPOrgEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
