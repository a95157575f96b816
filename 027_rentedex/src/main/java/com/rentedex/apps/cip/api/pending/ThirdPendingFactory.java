package com.rentedex.apps.cip.api.pending;

import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Save, query and state-change contract for third-party pending items, keyed by register code and
 * user. Saves and state changes report their outcome as a CIPErrorMessage, and every method may
 * also throw BusinessException. updatePendingState takes both the original and the target state
 * rather than the target alone.
 */
public interface ThirdPendingFactory {
    /**
     * 保存或更新第三方单条待办数据
     * @param pending 第三方待办
     * @return CIPErrorMessage
     * @throws BusinessException 
     */
	public CIPErrorMessage saveOrUpdateThirdPending(final ThirdPendingVO pending) throws BusinessException;
	
	/**
	 * 传递第三方待办list，保存或更新进表中
	 * 
	 * @param registerCode 应用id
	 * @param pendings 第三方数据
	 * @return CIPErrorMessage
	 */
	public CIPErrorMessage saveOrUpdateThirdPendings(final String registerCode, final List<ThirdPendingVO> pendings) throws BusinessException;
	
	/**
	 * M3待办接口
	 * 运用待办的逻辑处理
	 * @param flipInfo
	 * @param registerCode
	 * @param userId
	 * @return
	 * @throws BusinessException 
	 */
	public FlipInfo getThirdpartyPending4M3(final FlipInfo flipInfo, final String registerCode, final Long userId) throws BusinessException;
	
	/**
	 * 改变状态
	 * @param registerCode 接入应用id
	 * @param pendingId 当前表唯一对应id
	 * @param dbState 原始状态
	 * @param destState	需要改变到的状态
	 * @return CIPErrorMessage
	 */
	public CIPErrorMessage updatePendingState(final String registerCode, final String pendingId, final int dbState, final int destState) throws BusinessException;

	/**
	 * 按条件查询
	 * @param registerCode
	 * @param conditionVO
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
    public FlipInfo findPendingByConfition(final String registerCode, final Object conditionVO,
            final FlipInfo flipInfo) throws BusinessException;

	/**
	 * Overload taking conditions as a string map instead of a register code plus condition object.
	 */
	FlipInfo findPendingByConfition(Map<String, String> conditions, FlipInfo flipInfo) throws BusinessException;

	/**
	 * 查询已办list，主要给app或者m3提供数据源
	 * @param flipInfo fliInfo
	 * @param registerCode 应用注册code
	 * @param userId 当前用户ID
	 * @return flipInfo
	 */
	public FlipInfo getThirdpartyDonePending4M3(final FlipInfo flipInfo, final String registerCode, final Long userId) throws BusinessException;
	
	/**
	 * 获取当前应用指定用户的代办数
	 * @param registerCode 应用id
	 * @param userId 用户id
	 * @return Integer
	 */
	Integer findPendingsCount(String registerCode, Long userId) throws BusinessException;
	
	/**
	 * 校验当前应用指定的用户是否有权限
	 * 
	 * @param registerCode 应用id
	 * @param userId 用户id
	 * @return Boolean (ture:有权限; false:无权限)
	 */
	Boolean checkPendingAcl(String registerCode, Long userId) throws BusinessException;
}
