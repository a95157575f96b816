package com.rentedex.apps.zx.io.rong;

import com.rentedex.apps.zx.io.rong.methods.Group;
import com.rentedex.apps.zx.io.rong.methods.Message;
import com.rentedex.apps.zx.io.rong.methods.User;
import com.rentedex.apps.zx.io.rong.util.HostType;
import com.rentedex.ctp.common.constants.SystemProperties;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 融云: the client of the message service's server interface, one a key, secret and address;
 * its users, groups and messages. The public service's address is the setting zx.rong.api.
 */
public class RongCloud {

	private static final ConcurrentHashMap<String, RongCloud> INSTANCES = new ConcurrentHashMap<String, RongCloud>();

	public final User user;

	public final Group group;

	public final Message message;

	private RongCloud(String appKey, String appSecret, HostType host) {
		user = new User(appKey, appSecret, host);
		group = new Group(appKey, appSecret, host);
		message = new Message(appKey, appSecret, host);
	}

	public static RongCloud getInstance(String appKey, String appSecret) {
		return getInstance(appKey, appSecret, SystemProperties.getInstance().getProperty("zx.rong.api"));
	}

	/** The client of the service at the given address (a private deployment's ip:port, http:// added if missing). */
	public static RongCloud getInstance(String appKey, String appSecret, String url) {
		String address = url == null ? "" : url.trim();
		if (!address.startsWith("http://") && !address.startsWith("https://")) {
			address = "http://" + address;
		}
		if (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		String key = appKey + "|" + appSecret + "|" + address;
		RongCloud rongCloud = INSTANCES.get(key);
		if (rongCloud == null) {
			INSTANCES.putIfAbsent(key, new RongCloud(appKey, appSecret, new HostType(address)));
			rongCloud = INSTANCES.get(key);
		}
		return rongCloud;
	}
}
