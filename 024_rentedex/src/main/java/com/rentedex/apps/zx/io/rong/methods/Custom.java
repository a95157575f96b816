/*
 * Wraps two Rong Cloud router-configuration calls, one that sets the online-status router URL and
 * one that sets the custom-message router URL. Each method URL-encodes the stored app key and the
 * given url into a form body. It then opens a POST connection to the fixed developer API host,
 * using the stored key and secret, and writes the body to it.
 */
package com.rentedex.apps.zx.io.rong.methods;

import com.rentedex.apps.zx.io.rong.RongCloud;
import com.rentedex.apps.zx.io.rong.util.HostType;
import com.rentedex.apps.zx.io.rong.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class Custom
{

	private String appKey;

	private String appSecret;

	private RongCloud rongCloud;

	public RongCloud getRongCloud()
	{
		return rongCloud;
	}

	public void setRongCloud(RongCloud rongCloud)
	{
		this.rongCloud = rongCloud;
	}

	public Custom(String appKey, String appSecret)
	{
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	private static final HostType API_HOST_TYPE = new HostType("http://api.developer.rongcloud.cn");

	private static final String UTF8 = "UTF-8";

	// 设置在线状态路由地址
	public void setonlinesta(String url) throws Exception {
		// A null url is rejected before any connection is opened, but an empty string is let
		// through.
		if (url == null) {
			throw new IllegalArgumentException("Paramer 'url' is required");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("&app_key=");
		sb.append(URLEncoder.encode(appKey, UTF8));
		sb.append("&url=");
		sb.append(URLEncoder.encode(url, UTF8));
		String body = sb.toString();
		if (body.indexOf("&") == 0) {
			body = body.substring(1, body.length());
		}

		HttpURLConnection conn =HttpUtil.CreatePostHttpConnectionForAgent(API_HOST_TYPE, appKey, appSecret,
				"/router/setonlinesta.json","application/x-www-form-urlencoded");

		HttpUtil.setBodyParameter(body, conn);
	}
	// 设置自定义消息路由地址
	public void setmessagerouter(String url) throws Exception {
		if (url == null) {
			throw new IllegalArgumentException("Paramer 'url' is required");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("&app_key=");
		sb.append(URLEncoder.encode(appKey, UTF8));
		sb.append("&url=");
		sb.append(URLEncoder.encode(url, UTF8));
		String body = sb.toString();
		if (body.indexOf("&") == 0) {
			body = body.substring(1, body.length());
		}
		HttpURLConnection conn =HttpUtil.CreatePostHttpConnectionForAgent(API_HOST_TYPE, appKey, appSecret,
				"/router/setmessagerouter.json","application/x-www-form-urlencoded");

		HttpUtil.setBodyParameter(body, conn);
	}
}
