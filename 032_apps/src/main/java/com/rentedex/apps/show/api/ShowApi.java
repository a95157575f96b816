/*
 * Contract for reading hot or newest show bar lists, each taking an int row argument.
 */
package com.rentedex.apps.show.api;

import com.rentedex.apps.show.bo.ShowbarInfoBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ShowApi {

       List<ShowbarInfoBO> findShowbarHotList(int row) throws BusinessException;
       List<ShowbarInfoBO> findShowbarNewList(int row) throws BusinessException;
}
