/*
 * Enumerates the entry points a collaboration's detail page can be opened from; inserting a
 * constant mid-list shifts the ordinal of every later one.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 协同在查看详细页面打开的入口
 */
public enum ColOpenFrom {
	listWaitSend,
	listSent,
	listDone,
	listPending,
	supervise, // 督办
	F8Reprot,
	formStatistical, // 表单管理高级查询
	formQuery, // 表单管理 快速搜索
	formRelation, // 表单关联
	glwd,
	docLib,
	favorite,
	subFlow,
	stepBackRecord,
	repealRecord,
	task,
	capQuery,
	edocStatistics,
	capStatistical
}
