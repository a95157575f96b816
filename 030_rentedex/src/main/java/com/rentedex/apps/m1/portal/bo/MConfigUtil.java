/*
 * Provides static typed reads from the main configuration. Each call goes through
 * MConfigLoadUtils.getInstance(), so the first call anywhere loads both files. If the main file
 * failed to load, getConfig returns null and every method here throws NullPointerException.
 */
package com.rentedex.apps.m1.portal.bo;

import java.util.List;

/**
 * 自定义文件配置信息读取工具类
 *
 */
public class MConfigUtil {

	/**
	 * No default is supplied, so what happens for a missing key is left to
	 * Configuration.getString.
	 */
	public static String getString(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getString(key);
	}

	/**
	 * Returns def when the key is absent from the loaded configuration.
	 */
	public static String getString(String key, String def) {
		return MConfigLoadUtils.getInstance().getConfig().getString(key, def);
	}

	/**
	 * The value is converted to int by Configuration; a missing key or a value that cannot be
	 * converted makes the call fail rather than return a default.
	 */
	public static int getInt(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getInt(key);
	}

	/**
	 * The default only covers a missing key; a present but non-numeric value is still converted by
	 * Configuration.
	 */
	public static int getInt(String key, int def) {
		return MConfigLoadUtils.getInstance().getConfig().getInt(key, def);
	}

	public static long getLong(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getLong(key);
	}

	public static long getLong(String key, long def) {
		return MConfigLoadUtils.getInstance().getConfig().getLong(key, def);
	}

	public static float getFloat(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getFloat(key);
	}

	public static float getFloat(String key, float def) {
		return MConfigLoadUtils.getInstance().getConfig().getFloat(key, def);
	}

	public static double getDouble(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getDouble(key);
	}

	public static double getDouble(String key, double def) {
		return MConfigLoadUtils.getInstance().getConfig().getDouble(key, def);
	}

	public static boolean getBoolean(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getBoolean(key);
	}

	public static boolean getBoolean(String key, boolean def) {
		return MConfigLoadUtils.getInstance().getConfig().getBoolean(key, def);
	}

	public static String[] getStringArray(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getStringArray(key);
	}

	/**
	 * Uses the raw List type, so callers must cast the elements themselves.
	 */
	public static List getList(String key) {
		return MConfigLoadUtils.getInstance().getConfig().getList(key);
	}

	public static List getList(String key, List def) {
		return MConfigLoadUtils.getInstance().getConfig().getList(key, def);
	}
}
