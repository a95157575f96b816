/*
 * Reads the product registration tree with plain JDBC. Each method runs one SQL query through a
 * JDBCAgent, lets it fill a FlipInfo, and converts the row maps into ProductRegisterVO beans with
 * ParamUtil.mapsToBeans. The column alias productName lines each row up with the bean's property.
 * Any query failure becomes a BusinessException carrying the original message, and the agent is
 * closed in finally whatever happens. An empty result yields null rather than an empty list.
 */
package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.dao.ApplicationsAccessDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ApplicationsAccessDaoImpl implements ApplicationsAccessDao {

    @Override
    public List<ProductRegisterVO> findAllProductRegister() throws BusinessException {
        FlipInfo fi = new FlipInfo();
        List<Object> params = new ArrayList<Object>();
        StringBuilder builder = new StringBuilder();

        builder.append(" select product.id , product.product_name productName from cip_product_register product");

        JDBCAgent jdbcAgent = new JDBCAgent(true);
        List<ProductRegisterVO> list = null;
        try {
            jdbcAgent.findByPaging(builder.toString(), params, fi);
        } catch (Exception e) {
            throw new BusinessException("获取注册系统树异常" + e.getMessage());
        } finally {
            jdbcAgent.close();
        }
        List<Map<String, Object>> dataList = fi.getData();
        list = new ArrayList<ProductRegisterVO>();
        if (CollectionUtils.isNotEmpty(dataList)) {
            list = ParamUtil.mapsToBeans(dataList, ProductRegisterVO.class, false);
            return list;
        } else {
            return null;
        }
    }


    @Override
    public List<ProductRegisterVO> findAllThirdpartyRegister(Long id) throws BusinessException {

        FlipInfo fi = new FlipInfo();
        List<Object> params = new ArrayList<Object>();
        StringBuilder builder = new StringBuilder();

        builder.append(" select register.id,register.app_name productName ");
        // The single ? placeholder takes the product id, which is added to params before the query
        // runs.
        builder.append("from thirdparty_register register where  register.product_id= ?");

        JDBCAgent jdbcAgent = new JDBCAgent(true);
        List<ProductRegisterVO> list = null;
        params.add(id);
        try {
            jdbcAgent.findByPaging(builder.toString(), params, fi);
        } catch (Exception e) {
            throw new BusinessException("获取注册系统树异常" + e.getMessage());
        } finally {
            jdbcAgent.close();
        }
        List<Map<String, Object>> dataList = fi.getData();
        list = new ArrayList<ProductRegisterVO>();
        // Callers must handle null here: a product with no third-party platform gives null, not an
        // empty list.
        if (CollectionUtils.isNotEmpty(dataList)) {
            list = ParamUtil.mapsToBeans(dataList, ProductRegisterVO.class, false);
            return list;
        } else {
            return null;
        }
    }
}
