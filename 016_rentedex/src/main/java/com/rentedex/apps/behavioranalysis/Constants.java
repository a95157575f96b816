/*
 * Holds PERSONAL_BHA_ETAG, a string constant whose value equals its own name.
 */
package com.rentedex.apps.behavioranalysis;

public class Constants {
	public final static String PERSONAL_BHA_ETAG = "PERSONAL_BHA_ETAG";
}
