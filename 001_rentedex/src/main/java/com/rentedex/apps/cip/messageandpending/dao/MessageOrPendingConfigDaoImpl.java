/*
 * Implements the configuration DAO over MessageOrPending rows with DBAgent, building HQL strings
 * and named-parameter maps. Optional filters are appended as AND clauses after a 'where 1=1' base,
 * so each filter can be included on its own. Deletes run as bulk HQL statements. Single-row
 * lookups take the first match or return null.
 */
package com.rentedex.apps.cip.messageandpending.dao;

import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageOrPendingConfigDaoImpl implements MessageOrPendingConfigDao {
    
    private static Log LOG = LogFactory.getLog(MessageOrPendingConfigDaoImpl.class);

    @Override
    public void addThirdPending(MessageOrPending Pending) throws BusinessException {
        DBAgent.save(Pending);
    }

    @Override
    public void deleteMPById(Long id) throws BusinessException {
        DBAgent.bulkUpdate("delete from MessageOrPending where id=?" ,id);
    }

    @Override
    public MessageOrPending getThirdMPInfoById(Long id) throws BusinessException {
        return (MessageOrPending) DBAgent.get(MessageOrPending.class, id);
    }

    /**
     * With no type and a null or empty map, this returns every row, paged by fi; the cache manager
     * loads everything this way. Only one extra condition applies per call, selected by the
     * 'condition' key; an unrecognised condition adds nothing.
     */
    @Override
    public List<MessageOrPending> getAllThirdMPList(String type, FlipInfo fi, Map params) throws BusinessException {
        HashMap param = new HashMap();
        StringBuilder hql = new StringBuilder();
        hql.append(" select msg from MessageOrPending as msg ");
        hql.append(" where 1=1 ");
        if (StringUtils.isNotBlank(type)) {
            hql.append(" AND msg.type=:type ");
            // type must be numeric text; a value such as 'x' makes Integer.valueOf throw
            // NumberFormatException before any query runs.
            param.put("type", Integer.valueOf(type));
        }
        if(params!=null && params.size()>0 && params.get("condition")!=null){
            String condition = params.get("condition").toString();
            String value;
            if(params.get("value")!=null){
                value = params.get("value").toString();
            }else{
                // A missing value becomes empty text. The name search still works with it, but
                // Integer.valueOf throws for accessMethod and isEnable.
                value = "";
            }
            if("registerName".equals(condition) || "accessMethod".equals(condition)){
                // Both register-based conditions filter through a subquery on RegisterPO ids, so
                // the opening clause is shared and is closed after the chosen predicate.
                hql.append(" AND msg.registerId in( select reg.id from RegisterPO as reg where ");
                if("registerName".equals(condition)){
                    hql.append(" reg.appName like :registerName");
                    // The search text has SQL wildcards escaped and is wrapped in percent signs,
                    // giving a substring match on the application name.
                    param.put("registerName", "%"+SQLWildcardUtil.escape(value)+"%");
                }
                if("accessMethod".equals(condition)){
                    hql.append(" reg.accessMethod=:accessMethod");
                    param.put("accessMethod", Integer.valueOf(value));
                }
                hql.append(" ) ");
            }
            if("isEnable".equals(condition)){
                hql.append(" AND msg.isEnable=:isEnable");
                param.put("isEnable", Integer.valueOf(value));
            }
        }

        return DBAgent.find(hql.toString(),param,fi);
    }

    @Override
    public void updateThirdPending(MessageOrPending thirdPending) {
        // The update date is set to the current time on each call, before the write.
        thirdPending.setUpdateDate(new java.util.Date());
        DBAgent.update(thirdPending);
    }

    @Override
    public List<MessageOrPending> getThirdMessageList() throws BusinessException {
        StringBuilder hql = new StringBuilder();
        // Selects type 0 rows, which the manager interface documents as messages.
        hql.append("from MessageOrPending Where type = 0");
        return DBAgent.find(hql.toString());
    }
    
    @Override
    public MessageOrPending getMessageOrPendingInfo(Long registerId, String type) throws BusinessException {
        Map param = new HashMap();
        StringBuilder hql = new StringBuilder();
        hql.append(" from MessageOrPending ");
        hql.append(" where 1=1 ");
        if (StringUtils.isNotBlank(type)) {
            hql.append(" AND type=:type ");
            param.put("type", Integer.valueOf(type));
        }
        if (registerId != null) {
            hql.append(" AND registerId=:registerId ");
            param.put("registerId", registerId);
        }
        // With both filters skipped, this returns the first row of the whole table; with several
        // matches, the row returned is whichever comes first from find.
        List<MessageOrPending> list = DBAgent.find(hql.toString(), param);
        if(list!=null && list.size()>0){
            return list.get(0);
        }else{
            return null;
        }
    }

    @Override
    public void deleteMessageAndPendingByRegisterId(Long id) throws BusinessException  {
        // The entity name comes from the class, so a rename keeps this HQL in step; the cache is
        // not touched here.
        DBAgent.bulkUpdate("delete from " + MessageOrPending.class.getSimpleName() + " where registerId=?" , id);
    }

    @Override
    public List<MessageOrPending> getMessageAndPending(Long registerId) throws BusinessException {
        Map param = new HashMap();
        StringBuilder hql = new StringBuilder();
        hql.append(" from MessageOrPending ");
        hql.append(" where 1=1 ");
        hql.append(" AND registerId=:registerId ");
        param.put("registerId", registerId);
        List<MessageOrPending> list =  DBAgent.find(hql.toString(), param);
        return list;
    }

    /**
     * 获取只配置了待办同步或已办同步的接口ID。用于查询接口信息
     */
    @Override
    public List<Object[]> findInterfaceId() {
        String hql = "select extAttr2,extAttr4 from " + MessageOrPending.class.getSimpleName() + " where extAttr1=2 or extAttr3=1";
        return (List<Object[]>) DBAgent.find(hql);
    }
}
