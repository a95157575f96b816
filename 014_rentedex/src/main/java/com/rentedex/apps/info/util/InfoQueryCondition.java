/*
 * Declares eight enum constants that name info query conditions; their ordinals follow declaration
 * order.
 */
package com.rentedex.apps.info.util;

/**
 * 信息查询常量类
 */
public enum InfoQueryCondition 
{
	condition, subject, reporter, reportUnit, reportDate, reportDept, status, publishState;
	
}
