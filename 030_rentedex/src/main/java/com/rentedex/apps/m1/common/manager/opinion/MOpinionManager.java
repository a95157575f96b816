package com.rentedex.apps.m1.common.manager.opinion;

import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * MOpinionManager 意见
 *
 */
public interface MOpinionManager {
	
	/**
	 * 手写意见提交
	 * @param supplementInfoParam
	 * @return MBoolean
	 */
	MBoolean addSupplementInfo(MSupplementInfoParameter supplementInfoParam) throws BusinessException;
	
	/**
	 * 意见提交
	 * @param commentParameter
	 * @return MBoolean
	 */
	MBoolean addComment(MCommentParameter commentParameter) throws BusinessException;
	

}
