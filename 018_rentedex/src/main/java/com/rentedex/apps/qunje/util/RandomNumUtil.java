package com.rentedex.apps.qunje.util;

import java.security.SecureRandom;

/**
 * RandomNumUtil
 * 用印验证码：六位随机数字
 */
public class RandomNumUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String getRandom() {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(RANDOM.nextInt(10));
		}
		return code.toString();
	}
}
