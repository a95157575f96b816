/*
 * Holds deployment flags that the static initializer reads once from the zxRongCache bean, so the
 * getters do not reflect later changes to those cached settings. When the bean is missing, the
 * defaults are: no plugins, not rong, and a public deployment.
 */
package com.rentedex.apps.zx.utils;

import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.ctp.common.AppContext;

public class ZxHelper {

	private static final ZxRongCache ZX_RONG_CACHE = (ZxRongCache) AppContext.getBean("zxRongCache");
	
	private static boolean HAS_PLUGIN;
	private static boolean HAS_PLUGIN_HONGBAO;
	private static boolean IS_RONG;
	private static boolean IS_PUBLIC;
	private static boolean IS_PRIVATE;
	
	static{
		if (ZX_RONG_CACHE != null) {
			HAS_PLUGIN = AppContext.hasPlugin("zx");
			// Flags match exact strings. uc_jrmf_enable must be "1", and uc_deployment must be
			// "public" or "private". Any other value leaves both deployment flags false.
			HAS_PLUGIN_HONGBAO = "1".equals(ZX_RONG_CACHE.getUcAppCache("uc_jrmf_enable"));
			IS_RONG = "rong".equals(ZX_RONG_CACHE.getUcAppCache("uc_Channel"));
			IS_PUBLIC = "public".equals(ZX_RONG_CACHE.getUcAppCache("uc_deployment"));
			IS_PRIVATE = "private".equals(ZX_RONG_CACHE.getUcAppCache("uc_deployment"));
		}
		else {
			HAS_PLUGIN = false;
			HAS_PLUGIN_HONGBAO = false;
			IS_RONG = false;
			IS_PUBLIC = true;
			IS_PRIVATE = false;
		}
	}
	
	public static boolean hasPlugin() {
		return HAS_PLUGIN;
	}
	
	public static boolean hasPluginHongbao() {
		return HAS_PLUGIN_HONGBAO;
	}
	
	public static boolean isRong() {
		return IS_RONG;
	}
	
	public static boolean isPublic() {
		return IS_PUBLIC;
	}
	
	public static boolean isPrivate() {
		return IS_PRIVATE;
	}

	/**
	 * Unlike the flags, this reads from the cache on every call.
	 */
	public static String getAppProperties(String key) {
		return ZX_RONG_CACHE.getUcAppCache(key);
	}
	
}
