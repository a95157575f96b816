/*
 * Builds a RongCloud client from an app key and secret, asks it for the members of one group id,
 * and prints the returned result object to standard output.
 */
package com.rentedex.apps.zx.io.rong;

import com.rentedex.apps.zx.io.rong.models.GroupUserQueryResult;

/**
 * 〈融云群组成员查询示例〉
 *
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// 设置appKey和appSecret
		String appKey = "YOUR_APP_KEY";

		String appSecret = "YOUR_APP_SECRET";

		RongCloud rongCloud = RongCloud.getInstance(appKey, appSecret);

		// 查询群组成员
		GroupUserQueryResult userResult = rongCloud.group.queryUser("72031535313s71520");

		System.out.println(userResult);
	}
}
