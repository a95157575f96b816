package com.rentedex.apps.plan.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 该类提供对会议的业务操作，如查询会议列表。
 *
 */
public interface RefMeetingManager {

	/**
	 * 查询会议列表
	 *
	 * @param fi
	 *            fi
	 * @param moptions
	 *            moptions
	 * @return FlipInfo
	 * @throws BusinessException
	 *             BusinessException
	 */
	FlipInfo selectMeetingList(FlipInfo fi, Map<String, Object> moptions) throws BusinessException;

}
