package com.rentedex.apps.m3.pending.vo;

import java.io.Serializable;

/**
 * A value that a pending list item shows; declares no fields of its own.
 */
public class ListItemDisplayValue implements Serializable {
	private static final long serialVersionUID = -3094816201538467130L;

}
