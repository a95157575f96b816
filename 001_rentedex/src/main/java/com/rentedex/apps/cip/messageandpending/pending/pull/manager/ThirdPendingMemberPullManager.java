/*
 * Declares one operation that processes a batch of third-party pending records for a sender and
 * organization.
 */
package com.rentedex.apps.cip.messageandpending.pending.pull.manager;

import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ThirdPendingMemberPullManager {
	public void transPendingPull(List<ThirdPendingPO> recieverQueue, Long msgSenderId, Long orgId) throws BusinessException;
}
