/*
 * Manages office stock items for the current account: creating and editing them, listing and
 * searching them, deleting them, receiving new stock into them, and moving them in and out of
 * Excel sheets. Most paths read or write through StockInfoDao, limit houses to those the current
 * user administers through StockHouseManager, add a StockRecordPO whenever stock comes in, and
 * write an entry through AppLogManager. Receiving stock, through saveStorage or through an import
 * row for an existing item, recomputes the unit price as a count-weighted average of old and new
 * stock. Export and import share one eight-column layout: the header names built in getDataRecord
 * are the same strings checkExcel looks for on the second row of an uploaded sheet. Collaborators
 * are injected through the setters.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.constants.StockInfoStateEnum;
import com.rentedex.apps.office.dao.StockInfoDao;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumItemComparator;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataCell;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

public class StockInfoManagerImpl implements StockInfoManager {

	private static final Log log = LogFactory.getLog(StockInfoManagerImpl.class);
	private StockInfoDao stockInfoDao;
	private StockHouseManager stockHouseManager;
	private StockUseManager stockUseManager;
	/**
	 * Source of the office_stock_type enum that maps stock type values to display names in the
	 * tree, the export and the import.
	 */
	private EnumManager enumManagerNew;
	private FileToExcelManager fileToExcelManager;
	/**
	 * Receives one StockRecordPO for each inflow of stock: the opening count in save, each
	 * saveStorage call, and each import row with a positive count.
	 */
	private StockRecordManager stockRecordManager;
	private FileManager fileManager;
	private StockApplyManager stockApplyManager;
	private UserMessageManager userMessageManager;
	private AppLogManager appLogManager;
	/**
	 * Supplies sendingStockCount, which sendMessageForMinCount subtracts from the stored count.
	 */
	private StockStcManager stockStcManager;

	
	
	public StockStcManager getStockStcManager() {
		return stockStcManager;
	}

	public void setStockStcManager(StockStcManager stockStcManager) {
		this.stockStcManager = stockStcManager;
	}

	public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	/**
	 * Ignores fi and params and returns a new, empty FlipInfo.
	 */
	@Override
	public FlipInfo showStocksByClass(FlipInfo fi, Map params)
			throws BusinessException {
		return new FlipInfo();
	}

	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}


	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setStockRecordManager(StockRecordManager stockRecordManager) {
		this.stockRecordManager = stockRecordManager;
	}

	public void setStockApplyManager(StockApplyManager stockApplyManager) {
		this.stockApplyManager = stockApplyManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	public StockUseManager getStockUseManager() {
		return stockUseManager;
	}

	public void setStockUseManager(StockUseManager stockUseManager) {
		this.stockUseManager = stockUseManager;
	}

	/**
	 * Creates or updates one stock item from request values, fills defaults, logs the action, and
	 * for a new item with opening stock also writes a stock record.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public void save(Map<String, Object> map) {
		// An id present in the map marks an edit; an absent one marks a new item, which setIdIfNew
		// then gives an id.
		StockInfoPO sp = new StockInfoPO();
		ParamUtil.mapToBean(map, sp, true);
		boolean isNew = sp.getId()==null;
		sp.setIdIfNew();
		sp.setCreateDate(new Date());
		sp.setCreateUser(AppContext.currentUserId());
		// On edit, the stored creation date and user replace the values just set, so only the
		// update fields change; if the stored row is gone, the current time and user remain.
		if(!isNew){
			StockInfoPO old = getStockInfoPoById(sp.getId());
			if(old!=null){
				sp.setCreateDate(old.getCreateDate());
				sp.setCreateUser(old.getCreateUser());
			}
		}
		sp.setUpdateDate(new Date());
		sp.setUpdateUser(AppContext.currentUserId());
		sp.setAccountId(AppContext.currentAccountId());
		// warnFlag is 1 whenever the key is present, whatever its value, and 0 when it is missing.
		sp.setWarnFlag(map.get("warnFlag")==null?0:1);
		// Null count, price and minimum become 0 and a blank type becomes an empty string, so the
		// count test after saving never unboxes a null.
		sp.setStockCount(sp.getStockCount()==null?0:sp.getStockCount());
		sp.setStockPrice(sp.getStockPrice()==null?0:sp.getStockPrice());
		if(sp.getMinCount()==null){
			sp.setMinCount(0);
		}
		if(Strings.isBlank(sp.getStockType())){
			sp.setStockType("");
		}
		if(isNew){
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_New, new String[] { AppContext.currentUserName(), sp.getStockNum() });
		}else{
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Modify, new String[] { AppContext.currentUserName(), sp.getStockNum() });
		}
		stockInfoDao.saveOrUpdateStockInfo(sp);
		if(isNew && sp.getStockCount()>0){//保存的时候若仓库中原有数量大于0，记录之
			// The opening record copies price and count and uses the creation date as its buy
			// date, so the item's history starts with its initial stock.
			StockRecordPO srp = new StockRecordPO();
			srp.setIdIfNew();
			srp.setBuyPrice(sp.getStockPrice());
			srp.setCreateUser(AppContext.currentUserId());
			srp.setCreateDate(sp.getCreateDate());
			srp.setBuyDate(sp.getCreateDate());
			srp.setInCount(sp.getStockCount());
			srp.setStockInfoId(sp.getId());
			stockRecordManager.saveStockRecord(srp);
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Storage, new String[] { AppContext.currentUserName(), sp.getStockNum() });
		}
	}

	/**
	 * Builds the query map in one of two modes: a free search when both condition and value are
	 * given, otherwise a filter by the stock type chosen in the tree.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		String condition=(String)param.get("condition");
		String value=(String)param.get("value");
		String idStr=(String)param.get("id");

		if(Strings.isNotBlank(condition) && Strings.isNotBlank(value)){
			params.put("condition", (String)param.get("condition"));
			params.put("value", (String)param.get("value"));
		}else {
			if(Strings.isBlank(idStr)){
				idStr = "2611";//如果为“全部物品”则为2611
			}
			params.put("stockType", idStr);
			if("2611".equals(idStr)){//"全部物品"查询枚举里所有有用项
				// For the all-items id the query also gets every key of
				// stockUseManager.getStockTypeEnum; when that map is empty, a single "-1" entry
				// keeps the list non-empty.
				Map<String,String> enumItems = stockUseManager.getStockTypeEnum();
				List<String> stockTypes = new ArrayList<String>();

				if(enumItems.size()==0){
					stockTypes.add("-1");
					params.put("stockTypes", stockTypes);
				}else{
					stockTypes.addAll(enumItems.keySet());
					params.put("stockTypes", stockTypes);
				}
			}
		}
		// In either mode, results are limited to the current account, a deleteState of -1 and the
		// houses the current user administers.
		params.put("accountId", AppContext.currentAccountId());
		params.put("deleteState", -1);
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		params.put("stockHouseIds", stockHouseIds);

		// The DAO receives fi and the returned items are filled in place below; the method hands
		// back that same fi object.
		List<StockInfoPO> stockInfoPOList = stockInfoDao.listStockInfoPO(fi, params);

		for(StockInfoPO sp : stockInfoPOList){
			// Each item gets its house name (empty when the lookup returns null), its update date
			// formatted as the date text, and its price with two decimals, so 3.5 becomes 3.50.
			StockHousePO shp = stockHouseManager.getStockHouseById(sp.getStockHouseId());
			sp.setStockHouseName((shp==null)?"":shp.getName());
			sp.setCreateDateTxt(Datetimes.formatDate(sp.getUpdateDate()));
			if(sp.getStockPrice()!=null){
				DecimalFormat df = new DecimalFormat("0.00");
				sp.setStockPriceStr(df.format(sp.getStockPrice()));
			}else{
				sp.setStockPriceStr("");
			}
		}

		return fi;
	}

	/**
	 * Passes stock number, account, state -1 and, when editing, the item's own id to findByNum,
	 * and returns its answer unchanged. The id is added only when non-blank, and a non-numeric id
	 * throws NumberFormatException.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public boolean isUniqName(Map<String, Object> map) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("stockNum", map.get("stockNum"));
		param.put("accountId", AppContext.currentAccountId());
		param.put("state", -1);
		if(Strings.isNotBlank((String) map.get("id"))){
			param.put("id", Long.valueOf((String) map.get("id")));
		}
		return stockInfoDao.findByNum(param);
	}

	/**
	 * Delegates to the house manager for the houses the current user administers, as maps.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public List<Map<String, Object>> getAll() {
		return stockHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
	}

	/**
	 * Converts each house id with Long.valueOf, so a non-numeric id throws NumberFormatException,
	 * and asks the DAO for items in those houses whose state is normal.
	 */
	@Override
	public List<StockInfoPO> hasInfoInHouse(List<String> houseId) {
		Map<String, Object> param=new HashMap<String, Object>();
		List<Long> ids=new ArrayList<Long>();
		for(String s:houseId){
			ids.add(Long.valueOf(s));
		}
		param.put("stockHouseId", ids);
		param.put("state", StockInfoStateEnum.normal.value());
		return stockInfoDao.hasInfoInHouse(param);
	}
	public void setStockInfoDao(StockInfoDao stockInfoDao) {
		this.stockInfoDao = stockInfoDao;
	}

	/**
	 * Collects ids into a set, so duplicates collapse; NumberUtils.toLong turns an unparsable id
	 * into 0. Each id is looked up first only to log its stock number, so an id with no row is
	 * deleted without a log entry. All ids then go to one deleteBy call.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public void deleteByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		for(String id : ids){
			delIds.add(NumberUtils.toLong(id));
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("id", NumberUtils.toLong(id));
			List<StockInfoPO> findBy = stockInfoDao.findBy(params);
			if(findBy!=null&&findBy.size()>0){
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Delete, new String[] { AppContext.currentUserName(), findBy.get(0).getStockNum() });
			}
		}
		Map<String, Object> conditions = new HashMap<String,Object>();
		conditions.put("id", delIds);
		stockInfoDao.deleteBy(conditions);
	}

	/**
	 * Builds a flat two-level tree for the type picker: a root named after the office_stock_type
	 * enum, with pid "-1" and the enum's id, then one child for each enum item whose outputSwitch
	 * is 1, in EnumItemComparator order, with the root id as pid and the enum value as id.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public List<Map<String, Object>> getStockTreeNodes(Map<String, Object> params){
		try {
			CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_stock_type.name());
			List<CtpEnumItem> enumItems  = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
			List<Map<String,Object>> treeData = new ArrayList<Map<String, Object>>();
			Map<String,Object> root = new HashMap<String, Object>();
			Long rootId = (Long)cb.getId();

			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name",cb.getEnumname());
			treeData.add(root);
			if(Strings.isNotEmpty(enumItems)){
				Collections.sort(enumItems,new EnumItemComparator());
				for(CtpEnumItem item :enumItems){
					if(item.getOutputSwitch()==1){
						Map<String,Object> node = new HashMap<String, Object>();

						node.put("pid", rootId);
						node.put("id", item.getEnumvalue());
						node.put("name", item.getShowvalue());
						treeData.add(node);
					}
				}
			}
			return treeData;
		} catch (BusinessException e) {
			// When the enum lookup fails, the error is logged and an empty list is returned,
			// without even the root node.
			log.error("",e);
		}
		return new ArrayList<Map<String,Object>>();

	}

	/**
	 * Receives more stock into the existing item named by stockInfoId. stockCount must parse as an
	 * int, and stockPrice as a double when it is not blank; otherwise the parse throws before
	 * anything is written.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public String saveStorage(Map<String, Object> st) {
		Long id = Long.valueOf((String) st.get("stockInfoId"));
		Map<String,Object> conditions = new HashMap<String,Object>();
		conditions.put("id", id);
		StockInfoPO sp = stockInfoDao.findStockByCondition(conditions);
		int stockCount = Integer.parseInt((String)st.get("stockCount"));
		double stockPrice = 0.0;
		if(Strings.isNotBlank((String)st.get("stockPrice"))){
			stockPrice = Double.parseDouble((String)st.get("stockPrice"));
		}
		// A null stored count or price counts as 0.
		int counts = sp.getStockCount()==null?0:sp.getStockCount();
		double prices = sp.getStockPrice()==null?0:sp.getStockPrice();
		int count = counts + stockCount;
		// The sum is checked in double arithmetic, where it cannot wrap, and "bigNum" is returned
		// before any write when it exceeds Integer.MAX_VALUE: 2147483000 stored plus 1000 new is
		// 2147484000 and is refused.
		if (counts * 1.0 + stockCount > Integer.MAX_VALUE) {
			return "bigNum";
		}
		double pDouble = 0.0;
		// The new unit price is the count-weighted average of old and new stock: 10 at 2.00 plus 5
		// at 4.00 gives (20 + 20) / 15, about 2.67. When the total is 0, the price is set to 0.0
		// instead of dividing by zero.
		if(!(count == 0)){
			double countNow = stockCount*stockPrice;
			double countOld = counts*prices;
			pDouble = (countOld + countNow)/count;
		}
		sp.setStockCount(count);
		sp.setStockPrice(pDouble);
		// The item's update date becomes the entered buy date, not the current time; if buyDate
		// does not parse, the error is logged and the loaded update date is kept.
		try {
			sp.setUpdateDate(Datetimes.parseDate((String)st.get("buyDate")));
		} catch (Exception e) {
			log.error("StockInfoManagerImpl.saveStorage格式化日期失败");
			log.error("", e);
		}
		stockInfoDao.saveOrUpdateStockInfo(sp);
		// Each receipt also adds a stock record with the entered count and price, not the averaged
		// price; an unparsable buy date leaves the record's buy date unset.
		StockRecordPO srp = new StockRecordPO();
		srp.setIdIfNew();
		try {
			srp.setBuyDate(Datetimes.parseDate((String) st.get("buyDate")));
		} catch (Exception e) {
			log.error("StockInfoManagerImpl.saveStorage格式化日期失败");
			log.error("", e);
		}
		srp.setBuyPrice(stockPrice);
		srp.setCreateUser(AppContext.currentUserId());
		srp.setCreateDate(new Date());
		srp.setInCount(stockCount);
		srp.setStockInfoId(sp.getId());
		stockRecordManager.saveStockRecord(srp);
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_Storage, new String[] { AppContext.currentUserName(), sp.getStockNum() });
		return "success";
	}

	/**
	 * Writes the record from getDataRecord straight to the raw HTTP response as an Excel file
	 * named after its title; a failure is only logged, and the caller gets no error.
	 */
	@Override
	public void exportStockInfo(Map<String,String[]> map) {

		DataRecord dr=getDataRecord(map);
		HttpServletResponse response = AppContext.getRawResponse();
		try {
			fileToExcelManager.save(response, dr.getTitle(), new DataRecord[]{dr});
		} catch (Exception e) {
			log.error(""+e);
		}

	}

	/**
	 * Builds the sheet for both the blank import template and the data export. Parameter con picks
	 * a search field and val gives its text, type is a stock type from the tree, ids is an
	 * optional comma-separated id list, and dow set to dowloadTemplete asks for the header-only
	 * template.
	 */
	private DataRecord getDataRecord(Map<String,String[]> map) {
		String condition = ParamUtil.getString(map, "con");
		String value = ParamUtil.getString(map, "val");
		String type = ParamUtil.getString(map, "type");

		DataRecord dr = new DataRecord();

		dr.setTitle(ResourceUtil.getString("office.stock.info"));
		dr.setSheetName("sheet1");

		// These eight headers must match the ones checkExcel expects; a leading asterisk marks a
		// required column, and createHeaderCell paints that asterisk red.
		String[] columnNames = new String[8];

		columnNames[0] = "*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbh.js");
		columnNames[1] = "*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmc.js");
		columnNames[2] = "*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypfl.js");
		columnNames[3] = "*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypk.js");
		columnNames[4] = ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js");
		columnNames[5] = ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldw.js");
		columnNames[6] = ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjg.js");
		columnNames[7] = ResourceUtil.getString("office.stock.storagecount.js");

		DataRow row=new DataRow();
		row.addDataCell(createHeaderCell(columnNames[0], 1, 0));
		row.addDataCell(createHeaderCell(columnNames[1], 1, 0));
		row.addDataCell(createHeaderCell(columnNames[2], 1, 0));
		row.addDataCell(createHeaderCell(columnNames[3], 1, 0));
		row.addDataCell(createHeaderCell(columnNames[4], 1, 0));
		row.addDataCell(createHeaderCell(columnNames[5], 1, 0));
		row.addDataCell(createHeaderCell(columnNames[6], 1, 0));
		// The last header cell passes 7, so when it renders it adds a merged region over row 0,
		// columns 0 to 7, and sets its row to 20 points high.
		row.addDataCell(createHeaderCell(columnNames[7], 1, 7));
		dr.addDataRow(row);
		short[] columnWidth={30,30,30,30,30,30,30,30};
		dr.setColumnWith(columnWidth);

		String isDowload = ParamUtil.getString(map, "dow");
		// For the template, only the header row is returned and no query runs.
		if ("dowloadTemplete".equals(isDowload)) {
			return dr;
		}
		columnNames[7] = ResourceUtil.getString("office.manager.StockInfoManagerImpl.kcsl.js");
		Map<String, Object> params = new HashMap<String, Object>();
		// Exported items are limited to the current account, a state other than -1 and the houses
		// the user administers; an empty house list gets -1 so the in-condition is never empty.
		params.put("accountId", AppContext.currentAccountId());
		params.put("state_ne", -1);
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1L);
		}
		params.put("stockHouseId_in", stockHouseIds);

		// Only one condition applies at a time; values for stockHouse and stockState must be
		// numeric, or valueOf throws.
		if("stockNum".equals(condition)){
			params.put("stockNum_like", value);
		}
		if("stockName".equals(condition)){
			params.put("stockName_like", value);
		}
		if("stockHouse".equals(condition)){
			params.put("stockHouseId", Long.valueOf(value));
		}
		if("stockState".equals(condition)){
			params.put("state", Integer.valueOf(value));
		}
		if(Strings.isNotBlank(type)){
			if(!"2611".equals(type)){//排除全部物品
				params.put("stockType", type);
			}
		}

		// An ids list narrows the export to those ids, and each part must parse as a long.
		String ids = ParamUtil.getString(map, "ids");
		if (Strings.isNotBlank(ids) && !"".equals(ids)) {
			String[] arrIds = ids.split(",");
			List<Long> id = new ArrayList<Long>();
			for (int i = 0, j = arrIds.length; i < j; i++) {
				id.add(Long.valueOf(arrIds[i]));
			}
			params.put("id_in", id);
		}


		List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
		List<StockInfoPO> stockInfos = stockInfoDao.findBy(params);
		// If the type enum cannot be read, the error is logged and every type cell is left empty.
		try {
			enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
		} catch (BusinessException e1) {
			log.error("",e1);
		}

		for(StockInfoPO stockInfo:stockInfos){
			DataRow dataRow=new DataRow();

			dataRow.addDataCell(stockInfo.getStockNum(), 1);
			dataRow.addDataCell(stockInfo.getStockName(), 1);

			// When no enum item matches the type, the type cell is left empty; a null price or
			// count adds no cell, so the later values move one column left.
			String typeName = "";
			for(CtpEnumItem cei:enumItems){
				if(stockInfo.getStockType().equals(cei.getEnumvalue())){
					typeName = ResourceUtil.getString(cei.getShowvalue());
					break;
				}
			}
			dataRow.addDataCell(typeName, 1);

			StockHousePO shp = stockHouseManager.getStockHouseById(stockInfo.getStockHouseId());
			dataRow.addDataCell(shp.getName(), 1);
			dataRow.addDataCell(stockInfo.getStockModel(), 1);
			dataRow.addDataCell(stockInfo.getStockUnit(), 1);

			if(stockInfo.getStockPrice()!=null){
				dataRow.addDataCell(String.valueOf(stockInfo.getStockPrice()), 1);
			}
			if(stockInfo.getStockCount()!=null){
				dataRow.addDataCell(String.valueOf(stockInfo.getStockCount()), 1);
			}

			dr.addDataRow(dataRow);
		}
		return dr;
	}

	/**
	 * Finds the expected headers in the second row (index 1) of the sheet, records each one's
	 * column index in colMap and returns the names it did not find, so an empty result means every
	 * column is present. If a header appears twice, the later column wins. The sheet needs at
	 * least two rows, or get(1) throws.
	 */
	private List<String> checkExcel(Map<String,Integer> colMap ,List<List<String>> importData){
		String[] headers = new String[]{"*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbh.js"),
				"*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmc.js"),
				"*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypfl.js"),
				"*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypk.js"),
				ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"),
				ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldw.js"),
				ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjg.js"),
				ResourceUtil.getString("office.stock.storagecount.js")};

		List<String> result = new ArrayList<String>();
		List<String> colHead = importData.get(1);
		for(String s : headers){
			boolean hasCol = false;
			for(int i =0;i<colHead.size();i++){
				String col = colHead.get(i);
				if(s.equals(col)){
					colMap.put(col, i);
					hasCol = true;
				}
			}
			if(!hasCol){
				result.add(s);
			}
		}

		return result;
	}

	/**
	 * Returns the first item with the given id, or null when the DAO finds none.
	 */
	@Override
	public StockInfoPO getStockInfoPoById(Long id) {
		Map<String , Object> param = new HashMap<String, Object>();
		param.put("id", id);
		if(stockInfoDao.findBy(param)!=null && stockInfoDao.findBy(param).size()>0){
			return stockInfoDao.findBy(param).get(0);
		}else{
			return null;
		}
	}

	/**
	 * Returns value/text maps of house id and name for the account's houses that the current user
	 * manages; the distinct select removes duplicates.
	 */
	@Override
	public List<Map<String, Object>> findHouseName(long currentAccountId) {
		StringBuilder hql = new StringBuilder();
		hql.append("select distinct new map(house.id as value,house.name as text) ");
		hql.append("from StockHousePO house ");
		// manager holds user ids separated by commas, one of which must be the current user's id;
		// only houses in the create state are listed.
		hql.append("where house.accountId =:accountId and concat(concat(',', manager), ',') like :manager and house.state =:create");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("accountId", currentAccountId);
		// Wrapping both the stored list and the pattern in commas makes the match exact: user 12
		// matches ",3,12," but not ",112,".
		params.put("manager", "%,"+AppContext.currentUserId()+",%");
		params.put("create", StockConstants.StockHouseState.create.value);
		return DBAgent.find(hql.toString(),params);
	}

	/**
	 * Imports stock items from an uploaded Excel sheet one row at a time and reports each row's
	 * outcome in errorInfos. Rows from index 2 on hold data; a row whose stock number already
	 * exists updates that item, and any other row builds a new one. Each failed check adds a fail
	 * entry and skips the row, and a row that passes adds a success entry, so errorInfos holds
	 * both. New and existing items are saved in bulk after all rows are checked, while stock
	 * records are saved row by row.
	 */
	@Override
	public List<StockInfoPO> doImport(HttpServletRequest request,List<ImportInfoPO> errorInfos) {
		List<StockInfoPO> importStockList = new ArrayList<StockInfoPO>();
		List<StockInfoPO> updateStockList = new ArrayList<StockInfoPO>();
		try{
			File file = uploadFile(request);
			if (file==null){
				return null;
			}
			// The upload is copied to a second file, whose path is the original path with the file
			// name appended; that copy is read, then deleted in the finally block even if reading
			// fails.
			String path = file.getAbsolutePath() + file.getName();
			File realfile = new File(path);
			DataUtil.CopyFile(file, realfile);
			List<List<String>>  accountList;
			try {
				accountList = fileToExcelManager.readExcel(realfile);
			} finally {
				realfile.delete();
			}
			Map colMap = new HashMap<String,Integer>();
			// A missing header stops the whole import before any row is read and adds one entry
			// for each missing header.
			List<String> notName = checkExcel(colMap,accountList);
			if (!CollectionUtils.isEmpty(notName)){
				for (String name : notName){
					ImportInfoPO notNameInfo = new ImportInfoPO();
					notNameInfo.setFiledName(name);
					notNameInfo.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.btzdmcbzq.js"));
					errorInfos.add(notNameInfo);
				}
				return null;
			}
			// These unboxings cannot meet a null, because checkExcel has found all eight headers.
			int indexStockNum = (Integer) colMap.get("*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbh.js"));
			int indexStockName = (Integer) colMap.get("*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmc.js"));
			int indexStockType = (Integer) colMap.get("*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypfl.js"));
			int indexStockHouse = (Integer) colMap.get("*"+ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypk.js"));
			int indexStockModel = (Integer) colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"));
			int indexStockUnit = (Integer) colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldw.js"));
			int indexStockPrice = (Integer) colMap.get(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjg.js"));
			int indexStockCount = (Integer) colMap.get(ResourceUtil.getString("office.stock.storagecount.js"));

			List<CtpEnumItem> enumItems  = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
			for (int row = 2; row < accountList.size(); row++) {
				List<String> rows = accountList.get(row);
				int rowSize = rows.size();
				StockInfoPO stockInfoPO = new StockInfoPO();
				ImportInfoPO info = new ImportInfoPO();
				boolean newOrUpdateFlag = true;

				String stockNum = "";//用品编号
				// A column index past the end of the row reads as an empty string, here and for
				// each later column.
				if (indexStockNum < rowSize) {
					stockNum = rows.get(indexStockNum);
				}

				String stockName = "";//用品名称
				if (indexStockName < rowSize) {
					stockName = rows.get(indexStockName);
				}

				// Checks run in column order and the first failure decides the message; the stock
				// number must be non-blank and at most 85 characters.
				if(Strings.isBlank(stockNum)){
					info.setFiledName(stockName);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbhbnwk.js"));
					errorInfos.add(info);
					continue;
				}else if(stockNum.length()>85){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypbhzdcc.js"));
					errorInfos.add(info);
					continue;
				}else{
					// The number is looked up with the account and state -1; a result whose id is
					// null counts as not found, so the DAO must return an object rather than null.
					Map<String, Object> params = new HashMap<String,Object>();
					params.put("stockNum", stockNum);
					params.put("accountId", AppContext.currentAccountId());
					params.put("state", -1);
					StockInfoPO stockInfoPOFromDB = findStockByStockNum(params);
					if(stockInfoPOFromDB.getId()==null){
						newOrUpdateFlag = true;
						stockInfoPO.setStockNum(stockNum);

					}else{
						// For an existing item the stored PO itself is edited: the row replaces
						// its name and model, and its unit when one is given.
						newOrUpdateFlag = false;
						stockInfoPO = stockInfoPOFromDB;
					}
				}

				if(Strings.isBlank(stockName)){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmcbnwk.js"));
					errorInfos.add(info);
					continue;
				}else if(stockName.length()>85){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypmczdcc.js"));
					errorInfos.add(info);
					continue;
				}else{
					stockInfoPO.setStockName(stockName);
				}

				String stockType = "";//用品分类
				if (indexStockType < rowSize) {
					stockType = rows.get(indexStockType);
				}

				if(Strings.isBlank(stockType)){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.stockTypeNotNull.js"));
					errorInfos.add(info);
					continue;
				}else{
					// The type cell is matched against the display values of enum items whose
					// state is 1. If several match, the last one's value is kept; no match on a
					// new item leaves the type blank and fails the row, while an existing item
					// keeps its stored type.
					for(CtpEnumItem item : enumItems){
						if(item.getState()==1){
							if(item.getShowvalue().equals(stockType)){
								stockInfoPO.setStockType(item.getEnumvalue());
							}
						}
					}
					if(Strings.isBlank(stockInfoPO.getStockType())){
						info.setFiledName(stockNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.zbddydypfl.js"));
						errorInfos.add(info);
						continue;
					}
				}

				String stockHouse = "";//用品库
				if (indexStockHouse < rowSize) {
					stockHouse = rows.get(indexStockHouse);
				}

				if(Strings.isBlank(stockHouse)){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypkbnwk.js"));
					errorInfos.add(info);
					continue;
				}else {
					// The house is looked up by name among houses whose managers include the
					// current user's id; the first match is used.
					Map<String, Object> params = new HashMap<String,Object>();
					params.put("name", stockHouse);
					params.put("manager", "%"+AppContext.currentUserId()+"%");
					params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
					params.put("state", StockConstants.StockHouseState.delete.value);

					// The DAO query uses a loose like pattern on the manager field;
					// isCurrentUserManager then keeps only houses that list the user's id exactly.
					List<StockHousePO> shp = stockHouseManager.getStockHouseForImp(params);
					for(Iterator<StockHousePO> it = shp.iterator(); it.hasNext();){
						if(!isCurrentUserManager(it.next().getManager())){
							it.remove();
						}
					}
					if(shp.isEmpty()){
						info.setFiledName(stockNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypkbcz.js"));
						errorInfos.add(info);
						continue;
					}else if(newOrUpdateFlag){
						stockInfoPO.setStockHouseId(shp.get(0).getId());
					}else if(!newOrUpdateFlag){
						if(!shp.get(0).getId().equals(stockInfoPO.getStockHouseId())){
							info.setFiledName(stockNum);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypkyxtbh.js"));
							errorInfos.add(info);
							continue;
						}else{
							stockInfoPO.setStockHouseId(shp.get(0).getId());
						}
					}
				}

				String stockModel = "";//用品规格
				if (indexStockModel < rowSize) {
					stockModel = rows.get(indexStockModel);
				}
				// The model is optional but at most 85 characters; the unit is optional and at
				// most 15.
				if(stockModel.length()>85){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypggzdcc.js"));
					errorInfos.add(info);
					continue;
				}
				stockInfoPO.setStockModel((stockModel==null)?"":stockModel);

				String  stockUnit = "";
				if (indexStockUnit < rowSize) {
					stockUnit = rows.get(indexStockUnit);
				}//计量单位
				if(Strings.isNotBlank(stockUnit) && stockUnit.length()>15){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.jldwzdcc.js"));
					errorInfos.add(info);
					continue;
				}
				if(Strings.isNotBlank(stockUnit)){
					stockInfoPO.setStockUnit(stockUnit);
				}

				String stockPrice = "";//购置价格
				if (indexStockPrice < rowSize) {
					stockPrice = rows.get(indexStockPrice);
				}
				// Price and count are first limited by text length, at most 8 characters for price
				// and 9 for count, so any count accepted is at most 999999999 and fits an int.
				if(stockPrice.length()>8){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjgznsrxy.js"));
					errorInfos.add(info);
					continue;
				}

				String stockCount = "";//入库数量
				Integer count ;

				if (indexStockCount < rowSize) {
					stockCount = rows.get(indexStockCount);
				}
				if(stockCount.length()>9){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.rkslznsrxydy.js"));
					errorInfos.add(info);
					continue;
				}else{
					// A blank count means 0; text that is not a whole number, such as 2.5, fails
					// the row, as does a negative count.
					if(Strings.isBlank(stockCount)){
						count = 0;
					}else{
						try{
							count = Integer.parseInt(stockCount);
						}catch (Exception e){
							info.setFiledName(stockNum);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.rkslbwzzs.js"));
							errorInfos.add(info);
							continue;
						}
					}
				}
				if(count<0){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.rkslbnwf.js"));
					errorInfos.add(info);
					continue;
				}

				Double price;
				// A blank price means 0.0; text that Double.valueOf rejects fails the row, as does
				// a negative value.
				if(Strings.isBlank(stockPrice)){
					price = 0.0;
				}else{
					try{
						price = Double.valueOf(stockPrice);
					}catch (Exception e){
						info.setFiledName(stockNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzdjbwsz.js"));
						errorInfos.add(info);
						continue;
					}
				}
				if(price<0.0){
					info.setFiledName(stockNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.StockInfoManagerImpl.gzjgbnwf.js"));
					errorInfos.add(info);
					continue;
				}
				if(newOrUpdateFlag){
					stockInfoPO.setStockPrice(price);
					stockInfoPO.setStockCount(count);
				}else{
					// For an existing item the price becomes the weighted average and the count
					// the sum, as in saveStorage: 4 at 5.00 plus 6 at 10.00 gives (20 + 60) / 10 =
					// 8.00 for 10 items, and a total of 0 leaves the price at 0.0.
					Double countOld = stockInfoPO.getStockPrice()*stockInfoPO.getStockCount();
					Double countNew = price*count;
					Integer newCount = stockInfoPO.getStockCount()+count;
					Double newPrice = 0.0;
					if(!(newCount == null || newCount == 0)){
						newPrice = (countOld + countNew)/newCount;
					}
					stockInfoPO.setStockPrice(newPrice);
					stockInfoPO.setStockCount(newCount);
				}

				// New items get the current account, dates and user, a minimum of 0, normal state
				// and warnings off; existing items only have their update date and user refreshed.
				if(newOrUpdateFlag){
					stockInfoPO.setAccountId(AppContext.currentAccountId());
					stockInfoPO.setBuyDate(new Date());
					stockInfoPO.setCreateDate(new Date());
					stockInfoPO.setCreateUser(AppContext.currentUserId());
					stockInfoPO.setIdIfNew();
					stockInfoPO.setMinCount(0);
					stockInfoPO.setState(StockInfoStateEnum.normal.getValue());
					stockInfoPO.setUpdateDate(new Date());
					stockInfoPO.setUpdateUser(AppContext.currentUserId());
					stockInfoPO.setWarnFlag(0);
				}else{
					stockInfoPO.setUpdateDate(new Date());
					stockInfoPO.setUpdateUser(AppContext.currentUserId());
				}


				// A stock record is written only for a positive count and at the row's own price,
				// not the averaged price. It is saved at once, before the item itself is saved in
				// the bulk calls below.
				if(count>0){
					StockRecordPO srp = new StockRecordPO();
					srp.setBuyDate(new Date());
					srp.setBuyPrice(price);
					srp.setCreateDate(new Date());
					srp.setCreateUser(AppContext.currentUserId());
					srp.setIdIfNew();
					srp.setInCount(count);
					srp.setStockInfoId(stockInfoPO.getId());
					stockRecordManager.saveStockRecord(srp);

				}

				// The success entry is named by stock name, while failures after the number check
				// are named by stock number.
				info.setFiledName(stockName);
				info.setImportResult(ImportResultEnum.success.getText());
				errorInfos.add(info);
				if(newOrUpdateFlag){
					importStockList.add(stockInfoPO);
				}else{
					updateStockList.add(stockInfoPO);
				}
			}

			// Both lists are written with two bulk calls, then a single log entry covers the whole
			// import.
			DBAgent.saveAll(importStockList);
			DBAgent.updateAll(updateStockList);
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Stock_Info_BatchImport, new String[] { AppContext.currentUserName() });
		}catch(Exception e1) {
			log.error("办公用品批量导入失败：",e1);
			throw new RuntimeException(e1);
		}
		// Returns null when no file arrived or a header is missing; otherwise only the newly
		// created items, not the updated ones. An exception is logged and rethrown.
		return importStockList;
	}

	/**
	 * Accepts only xls and xlsx uploads; when several files arrive, the one the map iterator
	 * returns last is used. Returns null when nothing was uploaded or when the upload or the file
	 * lookup throws, and logs the error.
	 */
	private File uploadFile(HttpServletRequest request) throws Exception{
		Map<String,V3XFile> v3xFiles = new HashMap<String,V3XFile>();
		File fil = null;
		try{
			V3XFile v3x = null;
			v3xFiles = fileManager.uploadFiles(request, "xls,xlsx", null);
			String key = "";
			if(v3xFiles != null){
				Iterator<String> keys = v3xFiles.keySet().iterator();
				while(keys.hasNext()){
					key = keys.next();
					v3x = v3xFiles.get(key);
				}
			}
			if(null != v3x){
				fil = fileManager.getFile(v3x.getId(), v3x.getCreateDate());
			}
		}catch(Exception e){
			log.error("", e);
		}
		return fil;
	}
	/**
	 * Passes the query straight to the DAO; doImport treats a result with a null id as no match.
	 */
	public StockInfoPO findStockByStockNum(Map<String, Object> params) {
		return stockInfoDao.findStockByStockNum(params);
	}

	/**
	 * Splits the comma-separated manager ids and compares each one, trimmed, with the current
	 * user's id as text: for user 34, "12, 34" matches but "134" does not. A null field never
	 * matches.
	 */
	private boolean isCurrentUserManager(String manager){
		if(manager==null){
			return false;
		}
		String userId = String.valueOf(AppContext.currentUserId());
		for(String m : manager.split(",")){
			if(userId.equals(m.trim())){
				return true;
			}
		}
		return false;
	}

	/**
	 * 计算剩余可用的库存数量，发消息
	 */
	@Override
	public void sendMessageForMinCount(StockInfoPO sp) {
		
		// The amount compared is the stored count minus sendingStockCount for this item's id, so
		// 10 in stock with 3 reported gives 7.
		Integer sendingCount = stockStcManager.sendingStockCount(sp.getId() + "");
		
		Integer count = (sp.getStockCount() - sendingCount);
		Integer minCount = sp.getMinCount();
		StockHousePO  shp = stockHouseManager.getStockHouseById(sp.getStockHouseId());
		String managers = shp.getManager();
		// The manager field is a comma-separated list of user ids, each of which must parse as a
		// long. A failed send is logged and the remaining managers are still tried.
		String[] managersStr = managers.split(",");

		// Messages go out only when warnFlag is 1. There is one message when the amount equals the
		// minimum (a null minimum counts as 0), another when it is below, and none when it is
		// above; with a minimum of 7, an amount of 7 sends the first and 6 sends the second.
		if (sp.getWarnFlag().equals(1)) {
			if(minCount==null){
				minCount = 0;
			}
			if(count==null){
				count = 0;
			}
			if (count.equals(minCount)) {
				for(String receiverId : managersStr){
					try {
						// Each manager id gets its own system message, sent as the current user
						// and linked to the item id.
						userMessageManager.sendSystemMessage(
								MessageContent.get("office.message.stock.eqmincount.js",
										shp.getName(),
										sp.getStockNum(),
										sp.getStockName()),
										ApplicationCategoryEnum.office,
										AppContext.currentUserId(),
										MessageReceiver.get(
												sp.getId(),
												Long.parseLong(receiverId),
												"",
												new Object[] { sp.getId() }),
												new Object[] { OfficeMessageEnum.Stock_Fafang
														.key() });
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			} else if (count < minCount) {
				for(String receiverId : managersStr){
					try {
						userMessageManager.sendSystemMessage(
								MessageContent
								.get("office.message.stock.undermincount.js",
										shp.getName(),
										sp.getStockNum(),
										sp.getStockName()),
										ApplicationCategoryEnum.office,
										AppContext.currentUserId(),
										MessageReceiver.get(
												sp.getId(),
												Long.parseLong(receiverId),
												"",
												new Object[] { sp.getId() }),
												new Object[] { OfficeMessageEnum.Stock_Fafang
														.key() });
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}

		}

	}

	/**
	 * Asks stockApplyManager about each id in turn and stops at the first id for which
	 * checkStockInfoInApply returns true, returning true; otherwise it returns the result for the
	 * last id. An empty list returns true, and a non-numeric id throws NumberFormatException.
	 */
	@Override
	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.StocksAdmin })
	public boolean validateDelData(List<String> ids) {
		boolean canDel = true;
		for(String id : ids){
			canDel = stockApplyManager.checkStockInfoInApply(Long.valueOf(id));
			if(canDel){
				break;
			}
		}
		return canDel;
	}

	/**
	 * 标题头通用样式
	 */
	private DataCell createHeaderCell(final String content,final int cellType,final int lastindex){
		// Returns a cell whose afterCellRender styles the POI cell once it exists: bold centered
		// text in text format, and, for content that starts with an asterisk, a red 14-point bold
		// asterisk followed by bold text.
		DataCell d =new DataCell(content ,cellType){
			@Override
			public void afterCellRender(Object cell) {
				Cell c=(Cell)cell;

				Sheet sheet=c.getSheet();
				Workbook wb=sheet.getWorkbook();
				//红色Font
				Font redfont =wb.createFont();
				//黑色Font
				Font titlefont =wb.createFont();

				redfont.setFontHeightInPoints((short)14);
				redfont.setColor(Font.COLOR_RED);//设为红色
				redfont.setBold(true);//设为粗体
				titlefont.setBold(true);

				//样式
				CellStyle style=wb.createCellStyle();
		    	style.setFont(titlefont);
		    	style.setVerticalAlignment(org.apache.poi.ss.usermodel.VerticalAlignment.CENTER);//垂直居中
		    	style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER);//水平居中

		    	//设为文本类型
		    	DataFormat format = wb.createDataFormat();
				short dataformat = format.getFormat("text");
				style.setDataFormat( dataformat);

				// A rich text string lets the asterisk and the rest of the header carry different
				// fonts.
				HSSFRichTextString rs = new HSSFRichTextString(content);
				if(content.startsWith("*")){
					rs.applyFont(0, 1, redfont);
					rs.applyFont(1, content.length(), titlefont);
				}
				// A nonzero lastindex merges row 0 from column 0 to lastindex and sets the
				// rendered cell's row to 20 points.
				if(lastindex!=0){
					sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, lastindex));
					Row row = c .getRow();
					row.setHeightInPoints(20);
				}

		    	c.setCellValue(rs);
		    	c.setAsActiveCell();
		    	c.setCellStyle(style);
			}
		};
		return d ;
	}
}
