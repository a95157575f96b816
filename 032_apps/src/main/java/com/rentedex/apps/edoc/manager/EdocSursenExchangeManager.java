/*
 * Declares one export that turns a summary id into a string array.
 */
package com.rentedex.apps.edoc.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface EdocSursenExchangeManager {

  String[] exportOfflineEdocModel(long summaryId) throws BusinessException;
}
