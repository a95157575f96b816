/*
 * Saves stock records and lists them joined with their stock item and stock house, limited to
 * houses the current user manages and to items in the normal state. The list query takes its
 * filters from a caller-supplied map and rewrites it in place: string ids become Long, names
 * become escaped like-patterns and day strings become Date bounds.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.StockInfoStateEnum;
import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockRecordDaoImpl extends BaseOfficeDao implements StockRecordDao {
    private static final Log log = LogFactory.getLog(StockRecordDaoImpl.class);

    /**  
     保存出入库记录
    */
    @Override
    public void save(StockRecordPO sp) {
        this.saveOrUpdate(sp);
    }

    @Override
    public void listStockRecordPO(FlipInfo fi, Map<String, Object> param) {
        // The constructor expression fills StockRecordVO by position, so the select list must keep
        // the order and types of its constructor. Wrapping manager in commas lets user 42 match
        // ",12,42," through %,42,%, while user 4 does not match.
        StringBuilder hql = new StringBuilder("select new com.rentedex.apps.office.vo.StockRecordVO( "
                + "srp.id as id,shp.name as stockHouseName,sip.stockType as stockType,sip.stockName as stockName,"
                + "sip.stockModel as stockModel,srp.inCount as recordCount,srp.buyPrice as stockPrice,sip.stockUnit as stockUnit,"
                + "srp.buyDate as recordDate,srp.createUser as createUserId"
                + ") from StockRecordPO srp ,StockInfoPO sip,StockHousePO shp where "
                + "srp.stockInfoId = sip.id and concat(concat(',', shp.manager), ',') like:manager0  "
                + "and sip.stockHouseId = shp.id and sip.state =:infoState ");
        // The manager field is a comma-separated list of ids; the user's id must be one of them.
        param.put("manager0", "%," + AppContext.currentUserId() +",%");
        param.put("infoState", StockInfoStateEnum.normal.value());
        if (param.get("stockHouseId") != null) {
            hql.append(" and sip.stockHouseId =:stockHouseId");
            param.put("stockHouseId", Long.valueOf((String) param.get("stockHouseId")));
        }
        if (param.get("stockType") != null) {
            hql.append(" and sip.stockType =:stockType");
            param.put("stockType", param.get("stockType"));
        }
        if (param.get("stockName") != null) {
            hql.append(" and sip.stockName like:stockName");
            param.put("stockName", "%" + SQLWildcardUtil.escape((String) param.get("stockName")) + "%");
        }
        if (param.get("recordDate0") != null) {
            String recordDate0 = (String) param.get("recordDate0");
            if (Strings.isNotBlank(recordDate0)) {
                // A yyyy-MM-dd string is widened to the whole day: the start bound at 00:00:00
                // here and the end bound at 23:59:59 below, both inclusive. The raw key is then
                // removed, so the map keeps the bound name in its place.
                Date d = Datetimes.parseDatetime(recordDate0 + " 00:00:00");
                hql.append(" and srp.buyDate >=:createDate0");
                param.put("createDate0", d);
                param.remove("recordDate0");
            }
        }
        if (param.get("recordDate1") != null) {
            String recordDate1 = (String) param.get("recordDate1");
            if (Strings.isNotBlank(recordDate1)) {
                Date d = Datetimes.parseDatetime(recordDate1 + " 23:59:59");
                hql.append(" and srp.buyDate <=:createDate1");
                param.put("createDate1", d);
                param.remove("recordDate1");
            }
        }
        // Sorted by when the record was created, while the date filters apply to buyDate.
        hql.append(" order by srp.createDate desc");
        DBAgent.find(hql.toString(), param, fi);
    }

}
