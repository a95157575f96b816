/*
 * Re-declares both getPendingCount overloads as abstract: one maps string keys for a list of
 * register codes, the other returns one Integer.
 */
package com.rentedex.apps.cip.api.pending;

import java.util.List;
import java.util.Map;

public abstract class AbstractCipPendingApi implements CipPendingApi {
    
	@Override
	public abstract Map<String, Integer> getPendingCount(final List<String> registerCodes, final Long userId);
    
    @Override
    public abstract Integer getPendingCount(final Long userId, final Long accountId);
}
