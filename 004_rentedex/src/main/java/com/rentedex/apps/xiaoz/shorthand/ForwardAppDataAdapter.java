/*
 * Base for adapters that turn a source id and paging input into a FlipInfo page of one
 * application's related records.
 */
package com.rentedex.apps.xiaoz.shorthand;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

public abstract class ForwardAppDataAdapter {

	public abstract FlipInfo getForwardAppData(long id, FlipInfo flipInfo) throws BusinessException;
}
