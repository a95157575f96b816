/*
 * Looks up the book warehouses that one manager handles within one account, limited to the create
 * state, and returns them as business objects. bookHouseDao is injected through its setter and
 * must be set before findBookHouse runs. Each persistence record is converted through OfficeUtil
 * in the order the DAO returns them.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.BookHouseBO;
import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.util.OfficeUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookApiImpl implements BookApi
{
    private BookHouseDao bookHouseDao;
    
    public BookHouseDao getBookHouseDao()
    {
        return bookHouseDao;
    }
    
    public void setBookHouseDao(BookHouseDao bookHouseDao)
    {
        this.bookHouseDao = bookHouseDao;
    }

    @Override
    public List<BookHouseBO> findBookHouse(Long accountId, Long managerId) throws BusinessException
    {
        List<BookHouseBO> list = new ArrayList<BookHouseBO>();
        
        Map<String, Object> params = new HashMap<String, Object>();
        // The manager id goes in under the houseManager_like key; the DAO decides how it matches
        // the stored manager field.
        params.put("houseManager_like", managerId);
        params.put("accountId", accountId);
        params.put("state", BookConstants.BookHouseState.create.value);
        // The first argument is passed as null; only the parameter map carries filters.
        List<BookHousePO> bookHousePOList = bookHouseDao.find(null, params);
        for (BookHousePO bookHouse : bookHousePOList)
        {
            // An empty DAO result yields an empty list, never null.
            list.add(OfficeUtil.bookHouseBOPOToBO(bookHouse));
        }
        
        return list;
    }

}
