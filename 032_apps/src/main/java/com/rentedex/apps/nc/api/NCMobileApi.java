/*
 * Declares the mobile side of the NC contract: enablement checks, either global or per member and
 * app ID, pending classifications, a paged pending list, and link detection and conversion on
 * message parameter maps.
 */
package com.rentedex.apps.nc.api;

import com.rentedex.apps.nc.bo.NCPendingClassification;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface NCMobileApi {
	boolean isEnableMobile(Long memberId,String appId);
	boolean isEnableMobile();
	List<NCPendingClassification> getNCNCPendingClassification(Long memberId,String appId);
	FlipInfo getNCPending(FlipInfo fi,Long memberId,String appId);
    boolean isMessageHasLink(Map<String,Object> msgParams);
    Map<String,Object> convertMobileLink(Map<String,Object> msgParams);
}
