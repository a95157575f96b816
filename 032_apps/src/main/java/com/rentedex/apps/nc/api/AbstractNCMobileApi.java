/*
 * Gives every NCMobileApi method a do-nothing default, so subclasses override only the calls they
 * support.
 */
package com.rentedex.apps.nc.api;

import com.rentedex.apps.nc.bo.NCPendingClassification;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract class AbstractNCMobileApi implements NCMobileApi {

	@Override
	public boolean isMessageHasLink(Map<String,Object> msgParams){
		return false;
	}
	@Override
	public boolean isEnableMobile() {
		return false;
	}
	@Override
	public boolean isEnableMobile(Long memberId,String providerId) {
		return false;
	}
	/**
	 * Returns null, not an empty map, so callers get no converted parameters unless a subclass
	 * overrides this.
	 */
	@Override
	public Map<String, Object> convertMobileLink(Map<String, Object> msgParams) {
		return null;
	}
    @Override
	public FlipInfo getNCPending(FlipInfo fi, Long memberId,String appId) {
        // Hands back the same FlipInfo untouched, so paging data passes through unchanged.
        return fi;
    }
    @Override
	public List<NCPendingClassification> getNCNCPendingClassification(Long memberId,String providerId) {
        return null;
    }

}
