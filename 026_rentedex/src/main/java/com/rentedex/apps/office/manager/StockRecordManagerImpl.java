/*
 * Lists, saves and exports stock records. find pages the records through StockRecordDao and fills
 * in each record's creator name from orgManager. expStockRecords reuses find with one very large
 * page and turns the rows into a spreadsheet record. saveStockRecord marks the linked stock item's
 * buyDate with the current time before the record is stored.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.StockInfoDao;
import com.rentedex.apps.office.dao.StockRecordDao;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.apps.office.vo.StockRecordVO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockRecordManagerImpl implements StockRecordManager {
	private final static Log log = LogFactory.getLog(StockRecordManagerImpl.class);
	
	private StockRecordDao stockRecordDao;
	
	private StockInfoManager stockInfoManager;
	
	private OrgManager orgManager;
	
	private StockHouseManager stockHouseManager;
	
	private StockInfoDao stockInfoDao;
	
    public StockInfoDao getStockInfoDao() {
		return stockInfoDao;
	}

	public void setStockInfoDao(StockInfoDao stockInfoDao) {
		this.stockInfoDao = stockInfoDao;
	}

    public void setStockRecordDao(StockRecordDao stockRecordDao) {
		this.stockRecordDao = stockRecordDao;
	}

	public void setStockInfoManager(StockInfoManager stockInfoManager) {
		this.stockInfoManager = stockInfoManager;
	}
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public FlipInfo find(FlipInfo fi,Map<String,Object> param) {
		// The DAO fills fi's data itself, and the loop below reads those rows as StockRecordVO
		// objects.
		stockRecordDao.listStockRecordPO(fi, param);
		List<StockRecordVO> data = fi.getData();
		for(StockRecordVO srv : data){
			try {
				V3xOrgMember vm = orgManager.getMemberById(srv.getCreateUserId());
				// A member that is not found gives an empty name. If the lookup throws, that row's
				// creator is left unset and the loop moves on.
				srv.setCreateUser(vm==null?"":vm.getName());
			} catch (BusinessException e) {
				log.error("",e);
			}
		}
		
		return fi;
	}
	
	@Override
	public void saveStockRecord(StockRecordPO sp){
		// The item is stamped with the current time as its buyDate and saved before the record. If
		// no item is found, the record is still saved.
		StockInfoPO stockInfo = stockInfoManager.getStockInfoPoById(sp.getStockInfoId());
		if (stockInfo != null) {
			stockInfo.setBuyDate(new Date());
			stockInfoDao.saveOrUpdateStockInfo(stockInfo);
		}
		stockRecordDao.save(sp);
	}
	
	@Override
	public DataRecord expStockRecords(Map<String, Object> params) {
		FlipInfo fi = new FlipInfo();
		// Skips the count query and uses a page size of Integer.MAX_VALUE-1, so one call to find
		// returns every matching record.
		fi.setNeedTotal(false);
		fi.setSize(Integer.MAX_VALUE-1);
		find(fi, params);
		List<StockRecordVO> exportList = fi.getData();
		
		DataRecord record = new DataRecord();
		record.setTitle(StockRecordVO.title);
		record.setSheetName("sheet1");
		// The nine widths pair with the nine column names by position; a column added to one array
		// needs a matching entry in the other.
		short[] colWidths = { 30, 30, 30, 30, 20, 30, 30, 30, 30 };
		String[] colNames = { 
				ResourceUtil.getString("office.stock.house.js"),
				ResourceUtil.getString("office.stock.type.js"),
				ResourceUtil.getString("office.stock.name.js"),
				ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"),
				ResourceUtil.getString("office.stock.stockprice.js"),
                ResourceUtil.getString("office.stock.storagecount.js"),
                ResourceUtil.getString("office.stock.unit.js"),
                ResourceUtil.getString("office.stock.storagedate.js"),
                ResourceUtil.getString("office.stock.createuser.js") 
                };
		record.setColumnName(colNames);
		record.setColumnWith(colWidths);
		for (StockRecordVO vo : exportList) {
			// Each row comes from buildExpRow, so its cell order has to follow the column names
			// above.
			record.addDataRow(vo.buildExpRow());
		}
		return record;
	}
	
	
	
}
