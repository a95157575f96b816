/*
 * Declares storage operations for element records: listing all of them or a paged, filtered set;
 * saving; updating; and deleting every element of one domain.
 */
package com.rentedex.apps.element.dao;

import com.rentedex.apps.element.po.GovElement;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ElementDao {
    List<GovElement> findAll() throws BusinessException;

    List<GovElement> findList(FlipInfo flipInfo, Map<String, String> conditionMap) throws BusinessException;

    void saveGovElement(GovElement govElement) throws BusinessException;

    void updateGovElement(GovElement govElement) throws BusinessException;

    void deleteElementsByDomainId(Long domainId) throws BusinessException;

}
