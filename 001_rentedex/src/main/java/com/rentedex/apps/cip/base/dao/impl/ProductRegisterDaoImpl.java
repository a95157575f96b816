/*
 * Handles ProductRegister persistence on BaseHibernateDao, plus two queries that follow a product
 * into the entities that reference it. The caller supplies a map from entity class to the property
 * that holds the product id. findRelationCount checks each entity for any reference, and
 * findProductVersionIds gathers version ids from each entity and from interface registrations
 * joined to the product. The simple lookups, save, update and delete pass straight to the base
 * class.
 */
package com.rentedex.apps.cip.base.dao.impl;

import com.rentedex.apps.cip.base.dao.ProductRegisterDao;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.UniqueList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProductRegisterDaoImpl extends BaseHibernateDao<ProductRegister> implements ProductRegisterDao {

    private static final Log LOG = LogFactory.getLog(ProductRegisterDaoImpl.class);

    @Override
    public List<ProductRegister> findAll(Map<String, Object> params, FlipInfo fi) {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> param = new HashMap<String, Object>();
        sb.append("from " + ProductRegister.class.getSimpleName());
        sb.append(" where 1=1 ");
        // A filter is added only when params holds a condition and CIPUtil.checkNotNull accepts
        // the map; otherwise every product is listed, ordered by productCode.
        if (params != null && params.get("condition") != null && CIPUtil.checkNotNull(params)) {
            String condition = String.valueOf(params.get("condition"));
            // productClassify is matched exactly against the value's text. Any other identifier is
            // matched as a substring: condition productName with value erp binds %erp% after
            // escaping. A condition that is not an identifier adds no filter.
            if ("productClassify".equals(condition)) {
                sb.append(" and productClassify=:" + condition);
                param.put(condition, params.get("value").toString());
            } else if (condition.matches("\\w+")) {
                // 字段名直接拼入HQL，只接受标识符
                sb.append(" and " + condition + " LIKE :" + condition);
                param.put(condition, "%" + SQLWildcardUtil.escape(params.get("value").toString()) + "%");
            }
        }
        sb.append(" order by productCode");
        return DBAgent.find(sb.toString(), param, fi);
    }

    @Override
    public ProductRegister findProductRegister(Long id) {
        return super.get(id);
    }

    @Override
    public void save(ProductRegister po) {
        super.save(po);
    }

    @Override
    public void delete(Long id) {
        super.delete(id);
    }

    @Override
    public List<ProductRegister> findProductByCondition(String properties, Object value) {
        return super.findBy(properties,value);
    }

    @Override
    public int findRelationCount(Map<Class, String> relationMap, Long productId) {
        StringBuilder hql = null;
        for (Map.Entry<Class, String> entry : relationMap.entrySet()) {
            // The map key's simple class name is the entity and the map value is the property. For
            // example, class X mapped to productId gives SELECT count(productId) from X where
            // productId=?.
            hql = new StringBuilder("SELECT count(" + entry.getValue() + ") from ");
            Object[] paramList = new Object[1];
            paramList[0] = new Long(productId);
            String tableName = entry.getKey().getSimpleName();
            hql.append(tableName);
            hql.append(" where ");
            hql.append(entry.getValue() + "=?");
            Number count = (Number) super.findUnique(hql.toString(), null, paramList);
            int total = count == null ? 0 : count.intValue();
            // Returns 1 at the first entity with any reference without counting the rest, so the
            // result is a 0/1 flag; an empty map gives 0.
            if (total != 0) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public List<String> findProductVersionIds(Map<Class, String> relationMap, Long productId) {
        List<String> versionList = new UniqueList();
        StringBuilder hql;
        for (Map.Entry<Class, String> entry : relationMap.entrySet()) {
            String versionColums = "productVersionId";
            // An entity whose simple name is RegisterPO, in any letter case, is read from
            // versionNO; every other entity is read from productVersionId.
            if ("RegisterPO".equalsIgnoreCase(entry.getKey().getSimpleName())) {
                versionColums = "versionNO";
            }
            hql = new StringBuilder("SELECT " + versionColums + " from ");
            String tableName = entry.getKey().getSimpleName();
            hql.append(tableName + " where ");
            hql.append(entry.getValue() + "=:" + entry.getValue());
            Map<String, Object> param = new HashMap<>();
            param.put(entry.getValue(), productId);
            List<String> list = DBAgent.find(hql.toString(), param);
            // Each entity's versions are appended to one UniqueList, so the results of every
            // mapped entity and of the interface query end up together.
            versionList.addAll(list);
        }
        hql = new StringBuilder("SELECT  cipInterfaceRegister.product_flag,productRegister.productCode  from ");
        hql.append(CipInterfaceRegister.class.getSimpleName() + " " + "cipInterfaceRegister, ");
        hql.append(ProductRegister.class.getSimpleName() + " " + "productRegister");
        hql.append(" where cipInterfaceRegister.productId=productRegister.id");
        hql.append(" and productRegister.id=:productRegister");
        Map<String,Object> param = new HashMap<>();
        param.put("productRegister",productId);
        List<Object[]> list = DBAgent.find(hql.toString(),param);
        if(CollectionUtils.isNotEmpty(list)){
            for(Object[] objects:list){
                String codeAndVersion = String.valueOf(objects[0]);
                String code = String.valueOf(objects[1]);
                // product_flag is treated as the product code followed by the version, so removing
                // the code leaves the version: ERP3.1 with code ERP gives 3.1. A flag that does
                // not start with the code is kept whole.
                String version = StringUtils.removeStart(codeAndVersion,code);
                versionList.add(version);
            }
        }

        return versionList;
    }

    @Override
    public void update(ProductRegister po) {
        super.update(po);
    }
}
