/*
 * Builds office supply statistics limited to the stock houses the current user administers. It
 * produces per-item stock totals, application listings and per-department or per-member usage,
 * either as memory-paged FlipInfo pages or as spreadsheet exports. Each query adds those house ids
 * to the parameter map and passes it to StockStcInfoDao, then turns the raw rows into
 * StockStcInfoVO objects. Ids in the rows are resolved to names through OrgManager, the
 * office_stock_type enum and StockHouseManager. Exports either return a DataRecord filled through
 * getter names or write an HSSF workbook straight to the HTTP response.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.StockStcInfoDao;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.StockInfoStcVO;
import com.rentedex.apps.office.vo.StockStcInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * The query methods depend on four collaborators injected through the setters (stockHouseManager,
 * stockStcInfoDao, enumManagerNew, orgManager); none of them is created here.
 */
public class StockStcManagerImpl implements StockStcManager {
	private static final Log log = LogFactory.getLog(StockStcManagerImpl.class);
	private StockHouseManager stockHouseManager;
	private StockStcInfoDao stockStcInfoDao;
	private EnumManager enumManagerNew;
	private OrgManager orgManager;
	/**
	 * Property suffixes read from each StockStcInfoVO, in the same order as the twelve header
	 * labels built in expExlsByStock; each one becomes a getter name by prefixing "get".
	 */
	private static String[] STOCK_EXLS_DATACOL = {"StockNum","StockName","StockTypeName","StockHouseName","StockModelName","StockUnit","StockPrice","StockCount","StockCountPrice","ApplyNum","ApplyTole","NowCount"};
	/**
	 * One width per exported column, matching the twelve entries of STOCK_EXLS_DATACOL by
	 * position.
	 */
	public static final short[] COLWIDTHS1 = {30, 30,30,30,30,30,30,30,30,30,30,30};
	
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public EnumManager getEnumManagerNew() {
		return enumManagerNew;
	}
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}
	public StockStcInfoDao getStockStcInfoDao() {
		return stockStcInfoDao;
	}
	public void setStockStcInfoDao(StockStcInfoDao stockStcInfoDao) {
		this.stockStcInfoDao = stockStcInfoDao;
	}
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.StocksAdmin})
	@Override
	public FlipInfo findStockInfoStc(FlipInfo fi, Map<String, Object> useMap) {
		// Only houses the current user administers are counted; the returned list is changed in
		// place below and then stored in useMap.
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		// A -1 placeholder keeps the id list handed to the DAO from being empty when the user
		// administers no house.
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1l);
		}
		useMap.put("stockHouseIds", stockHouseIds);
		List<LinkedHashMap<String, Object>> findByStock = stockStcInfoDao.findByStock(useMap);
		// Every matching row is loaded and converted first; memoryPaging then cuts out the page
		// requested by fi, so the cost grows with the full result size, not the page size.
		List<StockStcInfoVO> stcVoByStc = getStcVoByStc(findByStock);
		DBAgent.memoryPaging(stcVoByStc, fi);
		return fi;
	}
	@Override
	public FlipInfo findByApply(FlipInfo fi, Map<String, Object> useMap) {
		// Same house restriction as findStockInfoStc; the application rows from findByApps are
		// then converted and paged in memory.
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1l);
		}
		useMap.put("stockHouseIds", stockHouseIds);
		List<LinkedHashMap<String, Object>> findByApps = stockStcInfoDao.findByApps(useMap);
		List<StockStcInfoVO> infoByApply = getInfoByApply(findByApps);
		DBAgent.memoryPaging(infoByApply, fi);
		return fi;
	}
	private List<StockStcInfoVO> getInfoByApply(List<LinkedHashMap<String, Object>> findByApps) {
		List<StockStcInfoVO> stcInfoVOs = new ArrayList<StockStcInfoVO>();
		for (LinkedHashMap<String, Object>  values : findByApps) {
			String stockHouseName = "";
			String stockTypeName = "";
			String stockName = "";
			String stockModel = "";
			String applyDate = "";
			String applyNum = "";
			String genNum = "";
			String applyTotal = "0";
			String userName = "";
			// apply_user holds a member id; a failed lookup is logged and the name stays empty, so
			// one bad id does not abort the whole list.
			String userId = AutoStcSqlUtil.getValueByMap(values, "apply_user");
			if (Strings.isNotBlank(userId)) {
				try {
					V3xOrgMember memberById = orgManager.getMemberById(Long.valueOf(userId));
					userName = memberById!=null?memberById.getName():"";
				} catch (Exception e) {
					log.error("人员名称获取异常", e);
				}
			}
			// A null apply_date becomes an empty string instead of a formatted timestamp.
			applyDate = (Date)values.get("apply_date")!=null?DateUtil.format((Date)values.get("apply_date"), "yyyy-MM-dd HH:mm:ss"):"";
			stockName = AutoStcSqlUtil.getValueByMap(values, 0, "stock_name", "string");
			stockModel = AutoStcSqlUtil.getValueByMap(values, "stock_model");
			// The requested quantity (apply_amount) goes into genNum and the granted quantity
			// (grant_amount) into applyNum; the setters below keep that pairing, so GenNum holds
			// the requested amount and ApplyNum the granted one.
			genNum = AutoStcSqlUtil.getValueByMap(values, 0, "apply_amount", "Integer");
			applyNum = AutoStcSqlUtil.getValueByMap(values, 0, "grant_amount", "Integer");
			// stock_type and house_id first hold ids; both variables are overwritten with display
			// names after getTypeNameAndHouseName.
			stockTypeName = AutoStcSqlUtil.getValueByMap(values, 0, "stock_type", "string");
			stockHouseName = AutoStcSqlUtil.getValueByMap(values, 0, "house_id", "string");
			applyTotal = AutoStcSqlUtil.getValueByMap(values, 0, "apply_total", "double");
			// Only non-blank ids are put into params, so a missing type or house yields an empty
			// name rather than a failed Long.valueOf.
			Map<String, Long> params = new HashMap<String, Long>();
			if (Strings.isNotBlank(stockTypeName)) {
				params.put("typeId", Long.valueOf(stockTypeName));
			}
			if (Strings.isNotBlank(stockHouseName)) {
				params.put("houseId", Long.valueOf(stockHouseName));
			}
			Map<String, String> typeNameAndHouseName = getTypeNameAndHouseName(params);
			stockHouseName = typeNameAndHouseName.get("houseName");
			stockTypeName = typeNameAndHouseName.get("typeName");
			StockStcInfoVO stcInfoVO = new StockStcInfoVO();
			stcInfoVO.setMemberName(userName);
			stcInfoVO.setStockName(stockName);
			stcInfoVO.setStockTypeName(stockTypeName);
			stcInfoVO.setStockHouseName(stockHouseName);
			stcInfoVO.setStockModelName(stockModel);
			stcInfoVO.setApplyNum(applyNum);
			stcInfoVO.setGenNum(genNum);
			stcInfoVO.setApplyTole(applyTotal);
			stcInfoVO.setApplyDate(applyDate);
			stcInfoVOs.add(stcInfoVO);
		}
		return stcInfoVOs;
	}
	
	@Override
	public DataRecord expExlsByStock(Map<String, Object> useMap) {
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1l);
		}
		useMap.put("stockHouseIds", stockHouseIds);
		// Same house restriction and row conversion as findStockInfoStc, but without paging, so
		// every row is exported.
		List<LinkedHashMap<String, Object>> findByStock = stockStcInfoDao.findByStock(useMap);
		List<StockStcInfoVO> stcVoByStc = getStcVoByStc(findByStock);
		String title = "【" + AppContext.currentAccountName() + "】" + ResourceUtil.getString("office.manager.StockStcManagerImpl.bgypzlxx.js");
		// These localized labels must stay in the order of STOCK_EXLS_DATACOL and COLWIDTHS1,
		// because expExcl lines up headers, widths and cells only by position.
		String[] STOCK_EXLS_CMULS = { ResourceUtil.getString("office.manager.StockStcManagerImpl.ypbm.js"),ResourceUtil.getString("office.manager.StockStcManagerImpl.ypmc.js"),ResourceUtil.getString("office.manager.StockStcManagerImpl.ypfl.js"),ResourceUtil.getString("office.manager.StockStcManagerImpl.ypk.js"), ResourceUtil.getString("office.manager.StockInfoManagerImpl.ypgg.js"),ResourceUtil.getString("office.manager.StockStcManagerImpl.jldw.js"),ResourceUtil.getString("office.manager.StockStcManagerImpl.pjdj.js"), ResourceUtil.getString("office.manager.StockStcManagerImpl.rkl.js"), ResourceUtil.getString("office.manager.StockStcManagerImpl.rkzj.js"), ResourceUtil.getString("office.manager.StockStcManagerImpl.lyl.js"), ResourceUtil.getString("office.manager.StockStcManagerImpl.lyzj.js"), ResourceUtil.getString("office.manager.StockStcManagerImpl.dqkc.js") };
		return expExcl(STOCK_EXLS_CMULS, stcVoByStc, STOCK_EXLS_DATACOL, title, COLWIDTHS1);
	}
	@Override
	public DataRecord expExlsByMemberOrBook(Map<String, Object> useMap) {
		// queryType is required; a missing key makes toString throw a NullPointerException.
		// "member" selects the per-member layout, and any other value the department layout.
		String queryType = useMap.get("queryType").toString();
		List<Long> entityIds = getEntityIds(queryType, useMap);
		// An empty id list is not stored, so the DAO then sees no entityIds key at all.
		if (entityIds.size() > 0) {
			useMap.put("entityIds", entityIds);
		}
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1l);
		}
		useMap.put("stockHouseIds", stockHouseIds);
		
		List<LinkedHashMap<String, Object>> findByDept = stockStcInfoDao.findByDept(useMap);
		List<LinkedHashMap<String, Object>> findStockApplyByDept = stockStcInfoDao.findStockApplyByDept(useMap);
		List<StockStcInfoVO> stcVoByDeptOrMember = getStcVoByDeptOrMember(entityIds, findByDept,findStockApplyByDept, queryType, useMap);
		// timeLength is the number of months or days in the chosen range, or 0 when no period
		// breakdown applies; it picks the per-period or single-total layout.
		int timeLength = getTimeLength(useMap);
		if ("member".equals(queryType)) {// 按人员统计
			HSSFWorkbook wb =  new HSSFWorkbook();
			// Rows are grouped by department so the body writer can list the members under their
			// department.
			Map<Long, List<Object>> map = getMap(stcVoByDeptOrMember);
			if(timeLength>0){
				Map<String, List<String>> items = getItems(queryType);
				ExpXlsUtils.createXls_head_style2(wb, timeLength, items.get("keys"), useMap,ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"));
				List<String> cols = new ArrayList<String>();
				cols.add("GenNum");
				cols.add("ApplyNum");
				cols.add("ApplyTole");
				// The per-period layout writes three value columns for each period; the final
				// argument is 2 here and 1 in the single-total branch.
				ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName", cols ,2);
			}else{
				ExpXlsUtils.createXls_headOne(wb, getItems("member").get("keys"),ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"));
				ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName", getItems("member").get("values"),1);
			}
			// The workbook goes straight to the raw response and the method then reaches the final
			// return, so this branch yields null instead of a DataRecord.
			ExpXlsUtils.downExcalFile("办公用品统计.xls", wb, AppContext.getRawResponse());
		} else {
			List<String> cols = getItems("departMent").get("keys");
			List<String> dataCols = getItems("departMent").get("values");
			if(timeLength>0){
				HSSFWorkbook wb =  new HSSFWorkbook();
				ExpXlsUtils.createXlsHead_day(wb, timeLength, cols, useMap,ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"));
				// With a period breakdown the department sheet is also streamed directly, again
				// ending in the null return below.
				ExpXlsUtils.creatXls_body(wb, timeLength, stcVoByDeptOrMember, "DepartMentName", dataCols);
				ExpXlsUtils.downExcalFile("办公用品统计.xls", wb, AppContext.getRawResponse());
			}else{
				// Four widths, one for each of the four department columns returned by
				// getItems("departMent").
				short[] widths = { 50, 50, 50, 50};
				String[] array = cols.toArray(new String[0]);
				String[] array2 = dataCols.toArray(new String[0]);
				return expExcl(array, stcVoByDeptOrMember, array2, ResourceUtil.getString("office.manager.StockStcManagerImpl.yplytj.js"), widths);
			}
		}
		// Reached only after a workbook has been written to the response; callers must treat null
		// as "already sent".
		return null;
	}

	/**
	 * Groups rows by department id in first-seen order, since LinkedMap keeps insertion order;
	 * each list collects every row that shares a department id.
	 */
	private Map<Long, List<Object>> getMap(List<StockStcInfoVO> stockStcInfoVOs) {
		 Map<Long, List<Object>> map = new LinkedMap();
		 List<Object> list = null;
		for (StockStcInfoVO stockStcInfoVO : stockStcInfoVOs) {
			list = map.get(stockStcInfoVO.getDepartMentId());
			if(list==null){
				list = new ArrayList<Object>();
			}
			list.add(stockStcInfoVO);
			map.put(stockStcInfoVO.getDepartMentId(),list);
		}
		return map;
	}
	/**
	 * Returns two parallel lists: "keys" holds the localized header labels and "values" the
	 * matching VO property suffixes. The member layout prepends the member name, giving five
	 * columns; any other type gives four.
	 */
	private Map<String, List<String>> getItems(String type) {
		Map<String, List<String>> returnMap = new HashMap<String, List<String>>();
		List<String> culs = new ArrayList<String>();
		List<String> valueItem = new ArrayList<String>();
		// 填充key信息
		if ("member".equals(type)) {
			culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.sqr.js"));
			valueItem.add("MemberName");
		}
		culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.sqbm.js"));
		valueItem.add("DepartMentName");
		culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.sql.js"));
		valueItem.add("GenNum");
		culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.lyl.js"));
		valueItem.add("ApplyNum");
		culs.add(ResourceUtil.getString("office.manager.StockStcManagerImpl.lyzj.js"));
		valueItem.add("ApplyTole");
		returnMap.put("keys", culs);
		returnMap.put("values", valueItem);
		return returnMap;
	}
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.StocksAdmin})
	@Override
	public FlipInfo findByMemberOrDept(FlipInfo fi, Map<String, Object> useMap) {
		//查询方式department：部门 member：人员
		String queryType = useMap.get("queryType").toString();
		//页面勾选需要查询的部门或人员 不存在则查询所有部门或人员
		List<Long> entityIds = getEntityIds(queryType, useMap);
		if (entityIds.size() > 0) {
			useMap.put("entityIds", entityIds);
		}
		List<Long> stockHouseIds = stockHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		if(stockHouseIds.isEmpty()){
			stockHouseIds.add(-1l);
		}
		useMap.put("stockHouseIds", stockHouseIds);
		// Two row sets are merged: findByDept supplies the amounts and totals, and
		// findStockApplyByDept supplies totals that overwrite them in getStcVoByDeptOrMember.
		List<LinkedHashMap<String, Object>> findByDept = stockStcInfoDao.findByDept(useMap);
		List<LinkedHashMap<String, Object>> findStockApplyByDept = stockStcInfoDao.findStockApplyByDept(useMap);
		List<StockStcInfoVO> stcVoByDeptOrMember = getStcVoByDeptOrMember(entityIds, findByDept,findStockApplyByDept, queryType, useMap);
		DBAgent.memoryPaging(stcVoByDeptOrMember, fi);
		return fi;
	}
	/**
	 * Converts one per-item stock row into a VO, resolving the type and house ids to names and
	 * deriving the received count and money values from price, granted amount and current stock.
	 */
	private List<StockStcInfoVO> getStcVoByStc(List<LinkedHashMap<String, Object>> stcInfos) {
		List<StockStcInfoVO> stcInfoVOs = new ArrayList<StockStcInfoVO>();
		for (LinkedHashMap<String, Object> values : stcInfos) {
			Long stcInfoId = 0l;
			String stcInfoIdStr = AutoStcSqlUtil.getValueByMap(values, 0, "stock_id", "string");
			stcInfoId = Strings.isNotBlank(stcInfoIdStr) ? Long.valueOf(stcInfoIdStr) : 0l;
			String stcInfoName = AutoStcSqlUtil.getValueByMap(values, 0, "stock_name", "string");
			String stcInfoNum = AutoStcSqlUtil.getValueByMap(values, 0, "stock_num", "string");
			String stcInfoType = AutoStcSqlUtil.getValueByMap(values, 0, "stock_type", "string");
			String stcokHouse = AutoStcSqlUtil.getValueByMap(values, 0, "house_id", "string");
			String stockModel = AutoStcSqlUtil.getValueByMap(values, "stock_model");
			String stockUnit = AutoStcSqlUtil.getValueByMap(values, "stock_unit");
			String stockPrice = AutoStcSqlUtil.getValueByMap(values, 0, "stock_price", "double");
			String stockCount = "0";
			String grantAmount = AutoStcSqlUtil.getValueByMap(values, 0, "grant_amount", "string");
			// Issued value is price times granted amount: price 2.5 with grant_amount 4 gives 10
			// before doubleToString formats it.
			String applyTole = AutoStcSqlUtil.doubleToString(Double.parseDouble(stockPrice)*Integer.parseInt(grantAmount));
			String nowCount = AutoStcSqlUtil.getValueByMap(values, 0, "stock_count", "string");
			Map<String, Long> getMap = new HashMap<String, Long>();
			if (Strings.isNotBlank(stcokHouse)) {
				getMap.put("houseId", Long.valueOf(stcokHouse));
			}
			if (Strings.isNotBlank(stcInfoType)) {
				getMap.put("typeId", Long.valueOf(stcInfoType));
			}
			Map<String, String> returnMap = getTypeNameAndHouseName(getMap);
			// Total received is rebuilt as current stock plus granted amount: stock_count 6 and
			// grant_amount 4 give stockCount 10, and stockCountPrice is then 2.5 × 10 = 25.
			Integer count = Integer.parseInt(nowCount)+Integer.parseInt(grantAmount);
			stockCount = String.valueOf(count);
			String stockCountPrice = AutoStcSqlUtil.doubleToString(Double.parseDouble(stockPrice)*Integer.parseInt(stockCount));
			// Constructor arguments are positional; the type and house names come from returnMap,
			// while the other values are the strings derived above.
			StockStcInfoVO stcInfoVO = new StockStcInfoVO(stcInfoId, stcInfoNum, stcInfoName,returnMap.get("typeName"), returnMap.get("houseName"),stockModel, stockUnit, stockPrice, stockCount, stockCountPrice, grantAmount,applyTole,nowCount);
			stcInfoVOs.add(stcInfoVO);
		}
		return stcInfoVOs;
	}
	/**
	 * Merges two row sets into one VO per member or department, keyed by entity id, starting from
	 * zero-filled VOs for every requested entity.
	 */
	private List<StockStcInfoVO> getStcVoByDeptOrMember(List<Long> entityIds,List<LinkedHashMap<String, Object>> stcInfos,List<LinkedHashMap<String, Object>> stcApps, String type, Map<String, Object> params) {
		List<StockStcInfoVO> stcInfoVOs = new ArrayList<StockStcInfoVO>();
		Map<Long, StockStcInfoVO> entityMap = new HashMap<Long, StockStcInfoVO>();
		// 时间段长度：按月统计为月数，按日统计为天数
		int forLength = getTimeLength(params);
		// Seeding one zero-filled VO per requested entity makes entities without any rows still
		// appear in the result.
		for (Long id : entityIds) {
			entityMap.put(id, getStockStcInfoByType(id, type, forLength));
		}
		for (LinkedHashMap<String, Object> values : stcInfos) {
			// Blank ids fall back to 0, so rows missing apply_dept or apply_user collect under key
			// 0.
			Long memberId = 0l;
			Long departMentId = 0l;
			String departMentStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_dept", "string");
			String memberStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_user", "string");
			if (Strings.isNotBlank(departMentStr)) {
				departMentId = Long.valueOf(departMentStr);
			}
			if (Strings.isNotBlank(memberStr)) {
				memberId = Long.valueOf(memberStr);
			}
			// These three period-aware columns are read with forLength passed to AutoStcSqlUtil,
			// unlike the id columns, which are read with 0.
			String appNum = AutoStcSqlUtil.getValueByMap(values, forLength, "records_apply_amount", "string");
			String genNum = AutoStcSqlUtil.getValueByMap(values, forLength, "records_grant_amount", "string");
			String applyTole = AutoStcSqlUtil.getValueByMap(values, forLength, "applys_apply_total", "double");
			if ("member".equals(type)) {
				// An entity absent from the seed is created on demand, so the result can hold ids
				// that were not in entityIds.
				StockStcInfoVO stockStcInfoVO = entityMap.get(memberId);
				if (stockStcInfoVO == null) {
					stockStcInfoVO = getStockStcInfoByType(memberId, type, forLength);
				}
				// Values are set, not added, so a later row for the same key replaces an earlier
				// one; the granted amount goes to ApplyNum and the requested amount to GenNum.
				stockStcInfoVO.setApplyNum(genNum);
				stockStcInfoVO.setGenNum(appNum);
				stockStcInfoVO.setApplyTole(applyTole);
				V3xOrgDepartment dept = null;
				// When the row's apply_dept resolves, it replaces the department taken from the
				// member's profile; a lookup failure is logged and the profile department stays.
				try {
					dept = orgManager.getDepartmentById(departMentId);
				} catch (BusinessException e) {
					log.error("", e);
				}
				if (dept != null) {
					stockStcInfoVO.setDepartMentId(dept.getId());
					stockStcInfoVO.setDepartMentName(dept.getName());
				}
				entityMap.put(memberId, stockStcInfoVO);
			} else {
				StockStcInfoVO stockStcInfoVO = entityMap.get(departMentId);
				if (stockStcInfoVO == null) {
					stockStcInfoVO = getStockStcInfoByType(departMentId, type, forLength);
				}
				stockStcInfoVO.setApplyNum(genNum);
				stockStcInfoVO.setGenNum(appNum);
				stockStcInfoVO.setApplyTole(applyTole);
				entityMap.put(departMentId, stockStcInfoVO);
			}
		}
		// Second pass over the application rows: only ApplyTole is changed, replacing any value
		// the first pass set for the same entity.
		for (LinkedHashMap<String, Object> values : stcApps) {
			Long memberId = 0l;
			Long departMentId = 0l;
			String departMentStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_dept", "string");
			String memberStr = AutoStcSqlUtil.getValueByMap(values, 0, "apply_user", "string");
			if (Strings.isNotBlank(departMentStr)) {
				departMentId = Long.valueOf(departMentStr);
			}
			if (Strings.isNotBlank(memberStr)) {
				memberId = Long.valueOf(memberStr);
			}
			String applyTole = AutoStcSqlUtil.getValueByMap(values, forLength, "applys_apply_total", "double");
			if ("member".equals(type)) {
				StockStcInfoVO stockStcInfoVO = entityMap.get(memberId);
				if (stockStcInfoVO == null) {
					stockStcInfoVO = getStockStcInfoByType(memberId, type, forLength);
				}
				stockStcInfoVO.setApplyTole(applyTole);
				V3xOrgDepartment dept = null;
				try {
					dept = orgManager.getDepartmentById(departMentId);
				} catch (BusinessException e) {
					log.error("", e);
				}
				if (dept != null) {
					stockStcInfoVO.setDepartMentId(dept.getId());
					stockStcInfoVO.setDepartMentName(dept.getName());
				}
				entityMap.put(memberId, stockStcInfoVO);
			} else {
				StockStcInfoVO stockStcInfoVO = entityMap.get(departMentId);
				if (stockStcInfoVO == null) {
					stockStcInfoVO = getStockStcInfoByType(departMentId, type, forLength);
				}
				stockStcInfoVO.setApplyTole(applyTole);
				entityMap.put(departMentId, stockStcInfoVO);
			}
		
		}
		// Output order follows HashMap iteration, not the order of entityIds or of the query rows.
		stcInfoVOs.addAll(entityMap.values());
		return stcInfoVOs;
	}
	@Override
	public DataRecord expStockInfoStc(Map<String, Object> useMap) {
		// Reuses findStockInfoStc with one page big enough for every row and no total count, then
		// reads that page back as the export list.
		FlipInfo fi = new FlipInfo();
		fi.setNeedTotal(false);
		fi.setSize(Integer.MAX_VALUE-1);
		findStockInfoStc(fi, useMap);
		List<StockStcInfoVO> exportList = fi.getData();
		DataRecord record = new DataRecord();
		record.setTitle("【" + AppContext.currentAccountName() + "】" + "办公用品总量信息");
		record.setSheetName("sheet1");
		// Headers and widths come from StockInfoStcVO while the cell values follow
		// STOCK_EXLS_DATACOL, so both must describe the same columns in the same order.
		record.setColumnName(StockInfoStcVO.colNames);
		record.setColumnWith(StockInfoStcVO.colWidths);
		for (StockStcInfoVO vo : exportList) {
			DataRow row = new DataRow();
			for (String dataCol : STOCK_EXLS_DATACOL) {
				row.addDataCell(ExpXlsUtils.getValue(vo, "get" + dataCol), 1);
			}
			record.addDataRow(row);
		}
		return record;
	}
	/**
	 * Builds a single-sheet DataRecord with one row per item and one cell per data column, each
	 * read through the getter "get" + name; colNames, dataColss and colWidths must therefore line
	 * up by position.
	 */
	private DataRecord expExcl(String[] colNames, List dataList, String[] dataColss, String title, short[] colWidths) {
		DataRecord record = new DataRecord();
		record.setTitle(title);
		record.setSheetName("sheet1");
		record.setColumnName(colNames);
		record.setColumnWith(colWidths);
		for (Object vo : dataList) {
			DataRow row = new DataRow();
			
			for (String dataCol : dataColss) {
				
				row.addDataCell(ExpXlsUtils.getValue(vo, "get" + dataCol), 1);
			}
			record.addDataRow(row);
		}
		return record;
	}
	@Override
	public FlipInfo findStockUseStc(FlipInfo fi, Map<String, Object> useMap) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object> ();
		map.put("applyAmount", 1000);
		map.put("grantAmount", 2000);
		map.put("grantTotal", 34400);
		map.put("dept", "");

		for (int i = 0; i < 30; i++) {
			list.add(map);
		}
		fi.setData(list);
		return fi;
	}
	public void setStockHouseManager(StockHouseManager stockHouseManager) {
		this.stockHouseManager = stockHouseManager;
	}
	/**
	 * Resolves an optional typeId and houseId to display names; both keys start as empty strings
	 * so callers can read them without null checks.
	 */
	private Map<String, String> getTypeNameAndHouseName(Map<String, Long> params) {
		Map<String, String> returnMap = new HashMap<String, String>();
		returnMap.put("typeName", "");
		returnMap.put("houseName", "");
		if (params.get("typeId")!=null) {
			//办公用品分类名称
			String typeId =  params.get("typeId").toString();
			List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
			// If the enum lookup fails, the error is logged and the empty list leaves typeName
			// empty.
			try {
				enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_stock_type);
			} catch (BusinessException e) {
				log.error("", e);
			}
			for (CtpEnumItem cei : enumItems) {
				// Ids are compared as strings with each item's enum value; the first match's show
				// value is localized through ResourceUtil and the search stops.
				if (typeId.equals(cei.getEnumvalue())) {
					returnMap.put("typeName", ResourceUtil.getString(cei.getShowvalue()));
					break;
				}
			}
		}
		if (params.get("houseId")!=null) {
			// An unknown house id gives an empty name rather than an error.
			StockHousePO stockHouseById = stockHouseManager.getStockHouseById(params.get("houseId"));
			returnMap.put("houseName", stockHouseById!=null?stockHouseById.getName():"");
		}
		return returnMap;
	}
	
	/**
	 * 获取查询类型的整个集合,也就是说部门id和人员id
	 *
	 * @param type 统计种类 “member” 或者 “department” 判断统计规则
	 * @param params 请求的map集合
	 * @return
	 */
	private List<Long> getEntityIds(String type, Map<String, Object> params) {
		List<Long> entityIds = new ArrayList<Long>();
			try {
				// An explicit selection takes priority: its entries are parsed and returned at
				// once, and entityId is removed from params so it does not reach the later DAO
				// query.
				if (params.get("entityId")!=null) {
					String entityIdStr = params.get("entityId").toString();
					if (Strings.isNotBlank(entityIdStr)) {
						String[] split = entityIdStr.split(",");
						for (String str : split) {
							String[] split2 = str.split("[|]"); // 存在theMember|122288176706030423这样的形势需要进行分隔 并且|需要转义
							if (split2.length > 0) {
								// The id is the part after '|': an entry "x|5" adds 5.
								entityIds.add(Long.valueOf(split2[1]));
								if (split2.length == 2) {//多选部门情况下  需要查询出子部门 针对单选部门情况下 stockStcInfoDao.findByDept(useMap); 这个里面的访问对应连接查询
									List<V3xOrgDepartment> childDepartments = orgManager.getChildDepartments(Long.valueOf(split2[1]), false);
									for (V3xOrgDepartment childDepartment : childDepartments) {
										entityIds.add(childDepartment.getId());
									}
								}
							}
						}
					}
					params.remove("entityId");
					return entityIds;
				}
			
			// With no selection, every member or every department of the current account is used,
			// depending on type.
			if ("member".equals(type)) {// 按照人员统计
				List<V3xOrgMember> allMembers = orgManager.getAllMembers(AppContext.currentAccountId());
				for (V3xOrgMember member : allMembers) {
					entityIds.add(member.getId());
				}
			} else {
				List<V3xOrgDepartment> allDepartments = orgManager.getAllDepartments(AppContext.currentAccountId());
				for (V3xOrgDepartment departMent : allDepartments) {
					entityIds.add(departMent.getId());
				}
			}
		} catch (Exception e) {
		}
		// Any exception is swallowed, so the caller gets whatever ids were collected before it,
		// possibly an empty list.
		return entityIds;
	}
	/**
	 * Creates a VO named after the member or department, with zeroed counters. A member also gets
	 * its department through getDeptByMember, or 0 and an empty name when none is found. Lookup
	 * failures are logged and leave the names empty.
	 */
	private StockStcInfoVO getStockStcInfoByType(Long entityId, String type, int froLength) {
		StockStcInfoVO stockStcInfoVO = new StockStcInfoVO();
		String entityName = "";
		try {
			if ("member".equals(type)) {// 按人员统计 entityID --->memberId;
				V3xOrgMember member = orgManager.getMemberById(entityId);
				entityName = member!=null?member.getName():"";
				stockStcInfoVO.setMemberId(entityId);
				stockStcInfoVO.setMemberName(entityName);
				V3xOrgDepartment deptByMember = getDeptByMember(entityId);
				stockStcInfoVO.setDepartMentId(deptByMember!=null?deptByMember.getId():0l);
				stockStcInfoVO.setDepartMentName(deptByMember!=null?deptByMember.getName():"");
			} else {
				V3xOrgDepartment departMent = orgManager.getDepartmentById(entityId);
				entityName = departMent!=null?departMent.getName():"";
				stockStcInfoVO.setDepartMentId(entityId);
				stockStcInfoVO.setDepartMentName(entityName);
			}
		} catch (Exception e) {
			log.error("", e);
		}
		String str = "";
		// Builds one zero per period, joined by commas: froLength 3 gives "0,0,0", while froLength
		// 0 leaves the loop empty and is set to "0" below.
		for (int i = 0; i < froLength; i++) {
			str += "0,";
		}
		// Removes the trailing comma left by the loop.
		if (Strings.isNotBlank(str) && str.length() > 1) {
			str = str.substring(0, str.length() - 1);
		}
		if (froLength == 0) {
			str = "0";
		}
		stockStcInfoVO.setApplyNum(str);
		stockStcInfoVO.setApplyTole(str);
		stockStcInfoVO.setGenNum(str);
		return stockStcInfoVO;
	}
	private int getTimeLength(Map<String, Object> params) {
		// countType is required, or toString throws. "1" measures a month range, "2" a day range,
		// and anything else returns 0.
		String countType = params.get("countType").toString();
		int length = 0;
		if (Strings.isNotBlank(countType) &&"1".equals(countType )) {// 月统计
			if (params.get("startTime")!=null&&params.get("endTime")!=null) {
				// Month bounds are split on '-' into year and month; each value needs at least one
				// '-' for index [1] to exist.
				String startYearStr = params.get("startTime").toString().split("-")[0];
				String startMounthStr = params.get("startTime").toString().split("-")[1];
				String endYearStr = params.get("endTime").toString().split("-")[0];
				String endMounthStr = params.get("endTime").toString().split("-")[1];
				if (Strings.isNotBlank(startYearStr) && Strings.isNotBlank(startMounthStr) && Strings.isNotBlank(endYearStr) && Strings.isNotBlank(endMounthStr)) {
					int startYear = Integer.parseInt(startYearStr);
					int startMounth = Integer.parseInt(startMounthStr);
					int endYear = Integer.parseInt(endYearStr);
					int endMounth = Integer.parseInt(endMounthStr);
					// The range is inclusive: a start of month 11 and an end of month 2 in the
					// following year give 1 × 12 + (2 − 11) + 1 = 4.
					length = (endYear - startYear) * 12 + (endMounth - startMounth)+1;
				}
			}
		} else if (Strings.isNotBlank(countType) &&"2".equals(countType)) {// 日统计
			if (params.get("startTime")!=null&&params.get("endTime")!=null) {
				// Day bounds are plain integers and the range is inclusive: startTime 3 and
				// endTime 7 give 7 − 2 = 5.
				int startTime = Integer.parseInt(params.get("startTime").toString()) - 1;
				int endTime = Integer.parseInt(params.get("endTime").toString());
				length = endTime - startTime;
			}
		}
		return length;
	}
	/**
	 * 通过人员获取部门
	 *
	 * @param memberId
	 * @return
	 */
	private V3xOrgDepartment getDeptByMember(Long memberId) {
		V3xOrgDepartment departMent = null;
		try {
			Long deptId = null;
			V3xOrgMember member = orgManager.getMemberById(memberId);
			if (member!=null) {
				Long accountId = AppContext.currentAccountId();
				// The member belongs to another account, so the department is taken from the
				// member's concurrent posts in the current account instead.
				if (accountId!=null && !member.getOrgAccountId().equals(accountId)) { // 兼职人员
					{
						Map<Long, List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
						if (map != null && !map.isEmpty()) {
							// Only the first department key of the concurrent-post map is checked;
							// a post is chosen only when its account, department and member all
							// match.
							Long depId = map.keySet().iterator().next();
							List<MemberPost> list = map.get(depId);
							if (list != null && !list.isEmpty()) {
								Long zero = 0L;
								for (MemberPost p : list) {
									Long orgAccountId = p.getOrgAccountId() == null ? zero : p.getOrgAccountId(); // 部门单位
									Long orgDepId = p.getDepId() == null ? zero : p.getDepId(); // 部门
									Long orgMemberId = p.getMemberId() == null ? zero : p.getMemberId(); // 人
									Long mId = member.getId() == null ? zero : member.getId();
									if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? zero : depId) && orgMemberId.equals(mId)) { // 取到所要单位的Id
										deptId = orgDepId;
										break;
									}
								}
							}
						}
					}
				} else {
					// A member of the current account, or a call with no current account, uses the
					// member's own department.
					deptId = member.getOrgDepartmentId();
				}
			}
			// If no department id was found, null is returned; any exception in the lookups is
			// swallowed and also yields null.
			if (deptId!=null) {
				departMent = orgManager.getDepartmentById(deptId);
			}
			
		} catch (Exception e) {
			
		}
		return departMent;
	}
	/**
	 * Parses value with the yyyy-MM-dd HH:mm:ss pattern and stores the Date under key; blank
	 * input, or input that fails to parse (which is logged), leaves param unchanged. value must
	 * not be null, since toString is called on it.
	 */
	private void putDateByMap(Map<String, Object> param,String key,Object value) {
		String sValue = value.toString();
		if (Strings.isNotBlank(sValue)) {
			Date parse = null;
			try {
				parse = DateUtil.parse(sValue, "yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				log.error("", e);
			}
			if (parse!=null) {
				param.put(key,parse);
			}
		}
	}
	/**
	 * Stores a non-blank value as a Long or a String according to type; any other type, or a blank
	 * value, leaves param unchanged. A non-numeric value with type "Long" throws
	 * NumberFormatException.
	 */
	private void putValueByMap(Map<String, Object> param,String key,Object value,String type) {
			String sValue = value.toString();
			if(Strings.isNotBlank(sValue)){
				if ("Long".equals(type)) {
					param.put(key, Long.valueOf(sValue));
				}else if("String".equals(type)){
					param.put(key,sValue);
				}
			}
	}
	@Override
	public Integer sendingStockCount(String id){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		Integer genNumSum = 0;
		List<LinkedHashMap<String, Object>> sendingStockCounts = stockStcInfoDao.findSendingStockCount(param);
		for (LinkedHashMap<String, Object>  values : sendingStockCounts) {
			String applySum = AutoStcSqlUtil.getValueByMap(values, 0, "apply_amount", "Integer");
			int genNum = Integer.parseInt(applySum);
			genNumSum += genNum;
		}
		return genNumSum;
	}
}
