package com.rentedex.apps.m1.common.manager.signature;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.signature.MJINGESignature;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 类描述：  签章Manager
 */
public interface MSignatureManager {
	/**
	 * 方法描述：获取金格签章列表
	 * 
	 * @param affairId事项ID
	 * @return MList<MJINGESignature>
	 * @throws BusinessException
	 */
	public MList<MJINGESignature> getJINGESignatureList(String affairId)
			throws BusinessException;

	/**
	 * 方法描述：添加金格签章后保存签章及操作历史
	 * 
	 * @param jsonStr
	 * @return MBoolean
	 * @throws BusinessException
	 */
	public MBoolean transSaveSignatureAndHistory(String jsonStr)
			throws BusinessException;

}
