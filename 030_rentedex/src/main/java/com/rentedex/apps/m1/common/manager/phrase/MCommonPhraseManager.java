package com.rentedex.apps.m1.common.manager.phrase;

import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 类描述：  常用语Manager 
 */
public interface MCommonPhraseManager {
	/**
	 * 方法描述：获取常用语列表
	 * 
	 * @throws BusinessException
	 */
	public MList<MCommonPhrase> getCommonPhraseList() throws BusinessException;
}
