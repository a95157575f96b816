/*
 * Task adapter that meets the ForwardAppDataAdapter contract but returns null for every id, so
 * callers receive no FlipInfo for tasks.
 */
package com.rentedex.apps.xiaoz.shorthand.bo;

import com.rentedex.apps.xiaoz.shorthand.ForwardAppDataAdapter;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

public class TaskDataAdapter extends ForwardAppDataAdapter{
	@Override
	public FlipInfo getForwardAppData(long id, FlipInfo flipInfo) throws BusinessException {
		return null;
	}
}
