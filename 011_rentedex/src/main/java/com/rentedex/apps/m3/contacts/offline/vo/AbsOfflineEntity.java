/*
 * Serializable base type; UpdateEntity's type parameter is bounded by it.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

import java.io.Serializable;

public abstract class AbsOfflineEntity implements Serializable{

	private static final long serialVersionUID = 16109429050033232L;

}
