package com.rentedex.apps.collaboration.bo;

/**
 * 协同列表查询条件
 *
 */

public enum ColQueryCondition {

	/**
	 * 查询条件： <br>
	 * 当前用户 ：currentUser<br>
	 * 消息发送者：startMemberName<br>
	 * 查询个数：queryCount<br>
	 * 消息流程状态：workflowState<br>
	 * 消息处理状态：state<br>
	 * 消息主题 ：subject<br>
	 * 消息重要度：importantLevel<br>
	 * 创建时间 ：createDate<br>
	 * 接收时间 ：receiveDate<br>
	 * 完成时间 ：completeDate<br>
	 * 消息类型 ：CollType
	 */
	currentUser,startMemberName,queryCount,workflowState,state,subject,
	importantLevel,createDate,receiveDate,completeDate,CollType,templeteIds,
	list4Quote,archiveId,formAppId,bodyType,coverTime,subState,
	formRelation,updateDate,dealDate,deduplication,deadlineDatetime,expectprocesstime,
	templeteAll,templeteCategorys,formRecordId;

	
}
