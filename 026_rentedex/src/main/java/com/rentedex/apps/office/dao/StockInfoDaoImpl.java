/*
 * Saves stock items and reads them with HQL whose filters come from a caller-supplied parameter
 * map, which the list query rewrites in place before binding it. Deletion only sets state to -1.
 * The list, duplicate and stock-number queries skip rows whose state equals a value the caller
 * binds. The remaining lookups pass their map straight to the base class findBy.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockInfoDaoImpl extends BaseOfficeDao implements StockInfoDao {

    @Override
    public void saveOrUpdateStockInfo(StockInfoPO sp) {
        this.saveOrUpdate(sp);
    }

    @Override
    public List<StockInfoPO> listStockInfoPO(FlipInfo fi, Map<String, Object> param) {
        // The caller must supply deleteState and accountId. condition picks at most one of the
        // four filters below, since each compares it to a different literal.
        StringBuilder hql=new StringBuilder("from StockInfoPO where state <>:deleteState and accountId =:accountId");
        if("stockNum".equals((String) param.get("condition"))) {
            // Replaces value with the escaped text wrapped in % on both sides, so it matches
            // anywhere in the stock number.
            param.put("value", "%"+SQLWildcardUtil.escape(param.get("value")+"")+"%");
            hql.append(" and stockNum like:value");
        }
        
        if("stockName".equals((String) param.get("condition"))) {
            param.put("value", "%"+SQLWildcardUtil.escape(param.get("value")+"")+"%");
            hql.append(" and stockName like:value");
        }
        
        if("stockHouse".equals((String) param.get("condition"))) {
            // value must be a numeric String here. It is converted to Long to match stockHouseId,
            // and a non-numeric value throws NumberFormatException.
            param.put("value", Long.valueOf( (String) param.get("value")));
            hql.append(" and stockHouseId =:value");
        }
        
        if("stockState".equals((String) param.get("condition"))) {
            param.put("value", Integer.valueOf( (String) param.get("value")));
            hql.append(" and state =:value");
        }
        if(Strings.isNotBlank((String) param.get("stockType"))) {
            // For the code 2611 the filter switches to the list under stockTypes. That list
            // replaces stockType, and stockTypes is removed so the map holds only names the HQL
            // uses.
            if("2611".equals((String) param.get("stockType"))) {
                List<String> typeList = (List<String>) param.get("stockTypes");
                param.put("stockType", typeList);
                param.remove("stockTypes");
                hql.append(" and stockType in(:stockType)");
            }else {
                hql.append(" and stockType =:stockType");
            }
        }
        //没有仓库ID集合时，只查询未归属任何仓库的物品
        if(param.get("stockHouseIds")!=null && !((List<Long>)param.get("stockHouseIds")).isEmpty()) {
            hql.append(" and stockHouseId in(:stockHouseIds)");
        }else {
            hql.append(" and stockHouseId is null");
            // Removing the key keeps a null or empty list from being bound, since the HQL no
            // longer names it.
            param.remove("stockHouseIds");
        }
        
        param.remove("condition");
        // id breaks ties between rows with the same createDate, so the paging order stays fixed.
        hql.append(" order by createDate desc , id ");
        return DBAgent.find(hql.toString(), param,fi);
    }

    /**  
     判断同单位下物品编号是否重复
    */
    @Override
    public boolean findByNum(Map<String, Object> param) {
        StringBuilder hql=new StringBuilder("from StockInfoPO where stockNum =:stockNum and accountId =:accountId and state <>:state");
        // When an id is given, that row is left out, so saving an existing item does not count
        // itself as a duplicate. true means another matching row has the number.
        if(param.get("id")!=null) {
            hql.append(" and id <>:id");
        }
        return DBAgent.exists(hql.toString(), param);
    }

    @Override
    public List<StockInfoPO> hasInfoInHouse(Map<String, Object> param) {
        return findBy(StockInfoPO.class, param);
    }

    @Override
    public List<StockInfoPO> findBy(Map<String, Object> params) {
        return findBy(StockInfoPO.class,params,"order by createDate desc",null);
    }

    @Override
    public void deleteBy(Map<String, Object> conditions) {
        Map<String, Object> updateParams = new HashMap<String, Object>();
        // A soft delete: matching rows stay in the table but get state -1.
        updateParams.put("state", -1);
        updateBy(StockInfoPO.class,updateParams,conditions);
    }

    /**
     * 根据参数查询物品信息    
    */
    @Override
    public StockInfoPO findStockByCondition(Map<String, Object> conditions) {
        return (StockInfoPO) findBy(StockInfoPO.class, conditions).get(0);
    }

    /**
     * 根据物品编号查询物品信息
    */
    @Override
    public StockInfoPO findStockByStockNum(Map<String, Object> param) {
        StringBuilder hql=new StringBuilder("from StockInfoPO where stockNum =:stockNum and accountId =:accountId and state <>:state");
        // No match gives a new, empty StockInfoPO instead of null. Otherwise the query runs again
        // and its first row is returned.
        if(DBAgent.find(hql.toString(), param).isEmpty())return new StockInfoPO();
        return (StockInfoPO) DBAgent.find(hql.toString(), param).get(0);
    }

}
