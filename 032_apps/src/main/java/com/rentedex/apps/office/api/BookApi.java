/*
 * Contract returning BookHouseBO records for an account and user; failures surface as
 * BusinessException.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.BookHouseBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface BookApi {
    public List<BookHouseBO> findBookHouse(Long accountId, Long userId) throws BusinessException;
}
