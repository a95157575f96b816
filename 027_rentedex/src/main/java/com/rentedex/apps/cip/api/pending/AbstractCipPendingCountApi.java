/*
 * Re-declares both CipPendingCountApi methods abstract, so every concrete subclass must implement
 * both.
 */
package com.rentedex.apps.cip.api.pending;

public abstract class AbstractCipPendingCountApi implements CipPendingCountApi {
    
	@Override
	public abstract String getRegisterCode();

	@Override
	public abstract Integer getPendingCount(Long currentUserId);
    
}
