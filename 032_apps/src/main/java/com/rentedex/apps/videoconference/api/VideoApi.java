/*
 * Contract with one check, returning a String and able to throw BusinessException.
 */
package com.rentedex.apps.videoconference.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface VideoApi {

	public String checkVideoIsConnect() throws BusinessException;
}
