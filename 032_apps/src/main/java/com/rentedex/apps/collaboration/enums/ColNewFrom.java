/*
 * Lists the two places a new collaboration can be started from.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 定义新建协同, 由那里启动
 */
public enum ColNewFrom {
	peopleCard,
	report
}
