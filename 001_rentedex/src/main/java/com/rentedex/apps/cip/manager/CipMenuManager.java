/*
 * Contract that produces the CIP menu as a JSON-ready object.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface CipMenuManager {

  Object getCipMenuJson() throws BusinessException;

}
