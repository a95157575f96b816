/*
 * Declares the workflow operations the mobile layer offers. These cover reading flow nodes, node
 * permissions, allowed handling operations, branch conditions with their nodes, signatures and the
 * members picked for more-sign. The four methods prefixed trans take flow actions: take back,
 * tracking range, and two forms of step back. Every method declares BusinessException, so callers
 * must handle it. Affairs and summaries are passed as long IDs together with an int module type,
 * where one is taken.
 */
package com.rentedex.apps.m1.common.manager.workflow;

import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSignature;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 类描述：    流程信息Manager
 */
public interface MWorkflowManager {
	/** 获取流程节点信息 **/
	public MFlowNode getFlowNodes(int moduleType, long summaryId,
			long currentUserId, int operationId, String formId,
			String formRecordId, String parameter) throws BusinessException;

	/** 根据事项ID获取节点权限 */
	public MList<MNodePermission> getNodePermissionsByAffairID(int moduleType,long affairId)
			throws BusinessException;

	/** 根据事项ID获取流程处理权限操作 **/
	public MList<MHandleOperationElement> getFlowOperates(int moduleType, long affairId)
			throws BusinessException;

	/** 取回 */
	public MBoolean transCancelFlow(int moduleType, String stepBackNode,
			String content, long currentRoleID, long currentUserId)
			throws BusinessException;

	/** 会签会签范围设置 **/
	public MBoolean transTrackFlow(long currentAffairId,
			long currentUserId, String trackType,
			String trackRange_text, List<String> trackRange_id,
			long workflowId) throws BusinessException;

	/**
	 * 回退*/
	public MString transTackBackFlow(int moduleType, long affairId, long userId,
			boolean isCancel) throws BusinessException;

	/** 获取选择分支及节点信息 **/
	public MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(
			MSelectConditionInfoParameter infoParameter)
			throws BusinessException;

	/**根据事项id获取签章信息*/
	public MList<MSignature> getMsignatureList(long affairId)throws BusinessException;

	/**根据签章id sealid获取签章信息*/
	public MString getMsignature(long summaryId, long parseInt, String u)throws BusinessException;

	/**更多签办里面的选择人员*/
	public MList<MMoreSignSelectMembers> getMoreSignSelectPersons(List<String> selectIds)throws BusinessException;

	/**
	 * Takes the same parameters as transTackBackFlow but returns an MResultMessage from the m3
	 * package instead of an MString. It has no public modifier, yet it is still public because
	 * interface methods are implicitly public.
	 */
	MResultMessage transTackBackFlowNew(int moduleType, long affairId, long userId,
			boolean isCancel) throws BusinessException;
}
