/*
 * Persists and reads the example records kept for each registered interface. Saving, updating and
 * loading by register id or by name go through DBAgent with HQL over the CipInterfaceExample
 * entity, while deletion is a bulk HQL delete. queryByCondition instead runs native SQL joining
 * CIP_INTERFACE_EXAMPLE with thirdparty_register, pages it through JDBCAgent, and maps the
 * resulting row maps to CipInterfaceExampleVo.
 */
package com.rentedex.apps.cip.thirdpartyinterface.dao.impl;

import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceExampleDao;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceExample;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceExampleVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class CipInterfaceExampleDaoImpl extends BaseHibernateDao<CipInterfaceRegister>
                                        implements CipInterfaceExampleDao {

    /**
     * 保存接口例子.
     */
    @Override
    public void saveCipInterfaceExample(CipInterfaceExample cipInterfaceExample) {
        DBAgent.save(cipInterfaceExample);
    }

    /**
     * 更新接口例子.
     */
    @Override
    public void updateCipInterfaceExample(CipInterfaceExample cipInterfaceExample) {
        DBAgent.update(cipInterfaceExample);
    }

    /**
     * 根据ID删除接口例子.
     */
    @Override
    public void deleteCipInterfaceExample(Long id) {
        // The entity name is taken from the class's simple name and the id is written into the
        // query text, so the parameter map stays empty.
        DBAgent.bulkUpdate(
                "delete from " + CipInterfaceExample.class.getSimpleName() + " where id=" + id,
                new HashMap<String, Object>());
    }

    /**
     * 根据接口ID查询接口例子.
     */
    @Override
    public List<CipInterfaceExample> findCipInterfaceExample(Long interfaceId) {
        StringBuilder hql = new StringBuilder();
        hql.append(" from " + CipInterfaceExample.class.getSimpleName() + " example ");
        // interface_register_id is the property name used in HQL, and the register id is bound as
        // the named parameter interfaceId.
        hql.append(" where example.interface_register_id =:interfaceId");
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("interfaceId", interfaceId);
        return DBAgent.find(hql.toString(), params);
    }

    @Override
    public List<CipInterfaceExampleVo> queryByCondition(FlipInfo fi, Map<String, String> condition) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();
        // 根据接口包ID和搜索条件进行查询，进行分页显示
        sb.append(
                "select example.*, register.APP_NAME from CIP_INTERFACE_EXAMPLE example, thirdparty_register register ");
        sb.append(" where example.EXT_ATTR1 like register.id ");
        sb.append(" and example.INTERFACE_REGISTER_ID =:interfaceRegisterId ");
        // interfaceRegisterId must be present in the condition map: calling toString on a missing
        // value throws NullPointerException before any query runs.
        params.put("interfaceRegisterId",
                SQLWildcardUtil.escape(condition.get("interfaceRegisterId").toString()));
        if (condition.get("name") != null) {
            sb.append(" and example.name like :name ");
            // The name filter is optional; the user text goes through SQLWildcardUtil.escape and
            // is wrapped in % so the filter matches any name containing it.
            params.put("name", "%" + SQLWildcardUtil.escape(condition.get("name").toString()) + "%");
        }
        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi1 = null;
        try {
            // 查询分页数据
            fi1 = jdbc.findNameByPaging(sb.toString(), params, fi);
        } catch (Exception e) {
            // A query failure is logged and rethrown, so the caller does not mistake it for an
            // empty result.
            logger.error("历史用例查询报错：", e);
            throw new BusinessException("历史用例查询报错：" + e.getMessage(), e);
        } finally {
            // Closing in finally releases the JDBCAgent whether paging succeeded or threw.
            jdbc.close();
        }
        // An empty list, not null, comes back when paging returned nothing or no rows matched.
        List<CipInterfaceExampleVo> dataList = new ArrayList<CipInterfaceExampleVo>();
        if (fi1 != null) {
            List<Map<String, Object>> list = fi1.getData();
            if (CollectionUtils.isNotEmpty(list)) {
                dataList = ParamUtil.mapsToBeans(list, CipInterfaceExampleVo.class, false);
            }
        }
        return dataList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<CipInterfaceExample> findCIEbyNameF(String name, String interfaceId) {
        String hql = "from CipInterfaceExample where name=:name and interface_register_id=:interface_register_id ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("name", name);
        // The id string is parsed to a Long before binding; a null or non-numeric interfaceId
        // throws NumberFormatException here.
        params.put("interface_register_id", Long.parseLong(interfaceId));
        List<CipInterfaceExample> list = DBAgent.find(hql, params);
        return list;
    }
}
