/*
 * Contract of two Boolean checks, each able to throw BusinessException, that implementations must
 * provide.
 */
package com.rentedex.apps.u8.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface U8PluginApi {

	Boolean findUserInfoByMasterData() throws BusinessException ;

	Boolean getDBResourceConnect() throws BusinessException ;

}
