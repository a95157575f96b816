/*
 * Declares the operations for bindings between a template and an NC-side entry. They cover
 * building defaults for the add page, creating or updating a binding, deleting, viewing, paged
 * listing, lookups by id, template id or template number, and paging the bindable system
 * templates.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface NCBusiBindManager {

    HashMap addBusiBind() throws BusinessException;

    String createBusiBind(Map post)throws BusinessException;

    void deleteBusiBind(List<Map<String,Object>> post)throws BusinessException;

    Map viewBusiBind(String id)throws BusinessException;

    FlipInfo showBusiBindList(FlipInfo fi, Map params)throws BusinessException;

    List getNCBindingList(String post)throws BusinessException;

    List getNCBindingByID(String id)throws BusinessException;

    NCBusinessTemplateBind getNCBindingByTempID(long tempid)throws BusinessException;

    FlipInfo getBillTempList(FlipInfo fi, Map params)throws BusinessException;

    NCBusinessTemplateBind getNCBindingBytempleteNumber(String templateNumber)throws BusinessException;
}
