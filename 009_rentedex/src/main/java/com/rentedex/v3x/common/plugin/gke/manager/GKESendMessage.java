/*
 * Declares one call that sends a GKE message bean and returns an integer result code.
 */
package com.rentedex.v3x.common.plugin.gke.manager;

import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.common.plugin.gke.domain.GKESendMessageValueBean;

/**
 * GKE与A8集成
 */
public interface GKESendMessage {
	int sendMessage(GKESendMessageValueBean value) throws BusinessException;
}
