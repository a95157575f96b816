package com.rentedex.ctp.common.phrase.enums;

/**
 * 常用语组枚举
 */
public enum PhraseEnum {
	/**
	 * personal 个人常用语
	 * system 系统常用语
	 */
	personal,system;
}
