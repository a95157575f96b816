/*
 * Declares persistence for ProductRegister entities on top of CTPBaseHibernateDao: paged filtered
 * listing, lookup by id or property, save, update and delete, and queries over the entities that
 * reference a product.
 */
package com.rentedex.apps.cip.base.dao;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.ctp.common.dao.CTPBaseHibernateDao;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface ProductRegisterDao extends CTPBaseHibernateDao<ProductRegister> {

    List<ProductRegister> findAll(Map<String, Object> params, FlipInfo fi);

    ProductRegister findProductRegister(Long id);

    void save(ProductRegister po);

    void delete(Long id);

    List<ProductRegister> findProductByCondition(String condition, Object value);

    /**
     * The implementation returns 1 as soon as any mapped entity references the product and 0
     * otherwise, not a total.
     */
    int findRelationCount(Map<Class,String> relationMap,Long productId);

    List<String> findProductVersionIds(Map<Class, String> relationMap, Long productId);

    void update(ProductRegister po);



}
