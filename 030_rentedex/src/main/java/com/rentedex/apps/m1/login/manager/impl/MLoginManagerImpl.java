package com.rentedex.apps.m1.login.manager.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The m1 clients' sign-ins: the token of each signed-in login name, the device each member signed in from and the
 * kind of client each member uses. The binding service and the push messages read them; a forced sign-out
 * removes the login name's token.
 */
public class MLoginManagerImpl {

	/** login name -> the client's session token */
	public static final Map<String, Object> sessionMapper = new ConcurrentHashMap<String, Object>();

	/** member id -> the device code (client number) the member signed in from */
	public static final Map<Long, Object> bindedMap = new ConcurrentHashMap<Long, Object>();

	/** member id -> the kind of client (iphone, androidphone, ...) */
	public static final Map<Long, Object> client = new ConcurrentHashMap<Long, Object>();
}
