package com.rentedex.apps.collaboration.enums;

/**
 * 协同打开来源<br>
 * 待办 已办 已发 待发 <br>
 * 督办 表单统计 表单查询 关联文档 等
 */
public enum ColOpenFrom {
	listWaitSend,// 待发列表
	listSent,// 已发列表
	listDone,// 已办列表
	listPending,// 待办列表
	supervise,// 督办
	F8Reprot,// F8报表
	formStatistical,// 表单统计
	formQuery,// 表单查询
	formRelation,// 关联表单
	glwd,// 关联文档
    docLib,//文档中心
    favorite,//我的收藏
    subFlow,//子流程
    stepBackRecord,//回退节点
    repealRecord;//撤销节点
}
