/*
 * Reads and writes agent records that are tied to registered interfaces. The SQL reads left-join
 * cip_agent to its interface for interface_name, then on to cip_config through the interface's
 * category, exposing that row's id and value0 as type_id and type_name. findAll pages through
 * agents filtered by a column match and a category list, and the single-id and by-type lookups run
 * JDBCAgent directly. Lookup by interface goes through DBAgent HQL, and save, get and delete go
 * through BaseHibernateDao. JDBC failures are logged and whatever was built so far is returned.
 */
package com.rentedex.apps.cip.thirdpartyinterface.dao.impl;

import com.rentedex.apps.cip.thirdpartyinterface.dao.LocalAgentDao;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipAgent;
import com.rentedex.apps.cip.thirdpartyinterface.util.ResUtil;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipAgentVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class LocalAgentDaoImpl extends BaseHibernateDao<CipAgent> implements LocalAgentDao {
    private static final Log LOG = CtpLogFactory.getLog(LocalAgentDaoImpl.class);

    /**
     * Builds the paged agent query from params. Each "?" appended to the SQL is matched by a value
     * added to param in the same order.
     */
    @Override
    public List<CipAgentVo> findAll(Map<String, Object> params, FlipInfo fi) {
        StringBuilder sb = new StringBuilder();
        List<Object> param = new ArrayList<>();
        sb.append("select ca.*, ci.interface_name, cc.id as type_id, cc.value0 as type_name from cip_agent ca left join cip_interface_register ci on ca.cip_interface_id = ci.id left join cip_config cc on ci.category_id = cc.id where 1 = 1 ");
        // the condition is a column name put into the SQL text, so only plain identifiers are accepted
        if (params.get("condition") != null && CIPUtil.checkNotNull(params)
                && String.valueOf(params.get("condition")).matches("[A-Za-z0-9_.]+")) {
            sb.append(" and " + String.valueOf(params.get("condition")) + " like ?");
            param.add("%" + SQLWildcardUtil.escape(params.get("value").toString()) + "%");
        }
        // treeValue selects categories. If it is absent or "-1", all categories are kept. An empty
        // string adds 1 > 1, so nothing matches. Otherwise a comma list becomes an IN clause:
        // "3,5" gives ci.Category_id in (? ,? ) bound to 3 and 5.
        if (params.get("treeValue") != null && !"-1".equals(params.get("treeValue"))) {
            if ("".equals(params.get("treeValue"))) {
                sb.append(" and 1 > 1");
            } else {
                // Each piece must parse as a long. A bad piece throws NumberFormatException here,
                // before the try block, so it reaches the caller.
                String[] strs = SQLWildcardUtil.escape(params.get("treeValue").toString()).split(",");
                for (int i=0; i<strs.length; i++) {
                    if (i == 0) {
                        sb.append(" and ci.Category_id in (? ");
                        param.add(Long.parseLong(strs[i]));
                    } else {
                        sb.append(",? ");
                        param.add(Long.parseLong(strs[i]));
                    }
                }
                sb.append(")");
            }
        }
        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo flipInfo = null;
        List<CipAgentVo> dataList = new ArrayList<>();
        try {
            flipInfo = jdbc.findByPaging(sb.toString(), param, fi);
            List<Map<String, Object>> list = flipInfo.getData();
            if (CollectionUtils.isNotEmpty(list)) {
                for (Map<String, Object> o : list) {
                    if (o == null || o.isEmpty()) {
                        continue;
                    }
                    CipAgentVo vo = new CipAgentVo();
                    vo.setId(ResUtil.getLong(o.get("id")));
                    vo.setCipInterfaceId(ResUtil.getLong(o.get("cip_interface_id")));
                    vo.setCipInterfaceName(ResUtil.getString(o.get("interface_name")));
                    // typeId is set only when the category join found a row, so it stays null for
                    // agents whose interface has no category.
                    if (o.get("type_id") != null) {
                        vo.setTypeId(Long.valueOf(ResUtil.getString(o.get("type_id"))));
                    }
                    vo.setTypeName(ResUtil.getString(o.get("type_name")));
                    vo.setAgentSimpleDes(ResUtil.getString(o.get("agent_simple_des")));
                    vo.setAdapterId(ResUtil.getString(o.get("adapter_id")));
                    vo.setAgentDescription(ResUtil.getString(o.get("agent_description")));
                    vo.setAgentIntroduce(ResUtil.getString(o.get("agent_introduce")));
                    vo.setCreateDate(ResUtil.getString(o.get("create_date")));
                    vo.setUpdateDate(ResUtil.getString(o.get("update_date")));
                    dataList.add(vo);
                }
            }
        } catch (Exception e) {
            // The error is logged, and any rows already converted before the failure are returned.
            LOG.error(e.getMessage(), e);
            return dataList;
        } finally {
            if (jdbc != null) {
                jdbc.close();
            }
        }
        return dataList;
    }

    /**
     * The id is bound as a string, not parsed to a long. An unmatched id or a failed query returns
     * a VO with no fields set. When the category join is NULL, typeId comes back as 0 because
     * rst.getLong maps SQL NULL to 0.
     */
    @Override
    public CipAgentVo findAgentVoById(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append("select ca.*, ci.interface_name, cc.id as type_id, cc.value0 as type_name from cip_agent ca left join cip_interface_register ci on ca.cip_interface_id = ci.id left join cip_config cc on ci.category_id = cc.id where ca.id = ?");
        List<Object> param = new ArrayList<>();
        param.add(id);
        JDBCAgent jdbc = new JDBCAgent();
        ResultSet rst = null;
        CipAgentVo cv = new CipAgentVo();
        try {
            jdbc.execute(sb.toString(), param);
            rst = jdbc.getQueryResult();
            if (rst.next()) {
                cv.setId(rst.getLong("id"));
                cv.setCipInterfaceId(rst.getLong("cip_interface_id"));
                cv.setCipInterfaceName(rst.getString("interface_name"));
                cv.setTypeId(rst.getLong("type_id"));
                cv.setTypeName(rst.getString("type_name"));
                cv.setAgentSimpleDes(rst.getString("agent_simple_des"));
                cv.setAdapterId(rst.getString("adapter_id"));
                cv.setAgentDescription(rst.getString("agent_description"));
                cv.setAgentIntroduce(rst.getString("agent_introduce"));
                cv.setCreateDate(rst.getString("create_date"));
                cv.setUpdateDate(rst.getString("update_date"));
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return cv;
        } finally {
            // A failure while closing the result set is swallowed, so jdbc.close() below still
            // runs.
            if (rst != null) {
                try {
                    rst.close();
                } catch (SQLException e) {

                }
            }
            jdbc.close();
        }
        return cv;
    }

    /**
     * Finds the agents with the given adapter id, interface id and category value0; each VO
     * carries only its id. Because the WHERE clause tests cc.value0, agents whose interface has no
     * category never match, despite the left joins.
     */
    @Override
    public List<CipAgentVo> findAgentByIdType(String id, String type, String interfaceId) {
        List<CipAgentVo> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ca.*, ci.interface_name, cc.id as type_id, cc.value0 as type_name from cip_agent ca left join cip_interface_register ci on ca.cip_interface_id = ci.id left join cip_config cc on ci.category_id = cc.id where ca.adapter_id = ? and cc.value0 = ? and ca.cip_interface_id = ?");
        List<Object> param = new ArrayList<>();
        param.add(id);
        param.add(type);
        param.add(interfaceId);
        JDBCAgent jdbc = new JDBCAgent();
        ResultSet rst = null;
        try {
            jdbc.execute(sb.toString(), param);
            rst = jdbc.getQueryResult();
            while (rst.next()) {
                CipAgentVo cv = new CipAgentVo();
                cv.setId(rst.getLong("id"));
                list.add(cv);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return list;
        } finally {
            if (rst != null) {
                try {
                    rst.close();
                } catch (SQLException e) {

                }
            }
            jdbc.close();
        }
        return list;
    }

    /**
     * The id must parse as a long, or NumberFormatException reaches the caller. Returns every
     * agent attached to that interface, or an empty list if there is none.
     */
    @Override
    public List<CipAgent> getAgentByInterfaceId(String id) {
        String hql = "from CipAgent where cipInterfaceId = :interfaceId ";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("interfaceId", Long.parseLong(id));
        List<CipAgent> list = DBAgent.find(hql, params);
        return list;
    }

    @Override
    public void saveAgent(CipAgent ca) {
        super.save(ca);
    }

    @Override
    public CipAgent getCipAgentById(Long id) {
        return (CipAgent)super.get(id);
    }

    @Override
    public void delCipAgentById(Long id) {
        super.delete(id);
    }
}
