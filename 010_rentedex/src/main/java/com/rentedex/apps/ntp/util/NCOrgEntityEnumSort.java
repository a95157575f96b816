package com.rentedex.apps.ntp.util;

import java.util.Comparator;

/**
 * NC主数据的同步顺序：按 NCOrgEntityEnum 的 key，职务级别、部门、岗位在人员之前。
 */
public class NCOrgEntityEnumSort implements Comparator<NCOrgEntityEnum> {

	private static final NCOrgEntityEnumSort INSTANCE = new NCOrgEntityEnumSort();

	public static NCOrgEntityEnumSort getInstance() {
		return INSTANCE;
	}

	@Override
	public int compare(NCOrgEntityEnum o1, NCOrgEntityEnum o2) {
		return o1.key() - o2.key();
	}
}
