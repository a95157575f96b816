/*
 * Serves an asset administrator's equipment ledger: it lists, saves, logically deletes, exports to
 * Excel and imports from Excel the equipment records in the houses the current user manages.
 * Queries are condition maps whose keys carry suffixes such as _in, _ne, _ge and _le and are
 * handed to the DAOs. Listing and export always scope to the current account, exclude the delete
 * state and limit to the caller's houses. Enum items of the office asset type supply type names
 * for the tree, the VO conversion and the export, and validate types during import. The import
 * reads an uploaded workbook, maps header names to column indexes, checks each row in a fixed
 * order, resolves duplicate numbers according to the repeat flag, then saves all accepted rows in
 * one list call.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AssetApplyState;
import com.rentedex.apps.office.constants.AssetConstants;
import com.rentedex.apps.office.constants.AssetInfoStateEnum;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.constants.OfficeEnumFactory;
import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.dao.AssetHouseDao;
import com.rentedex.apps.office.dao.AssetInfoDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AssetInfoVoB;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.ctpenumnew.EnumItemComparator;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AssetInfoManagerImpl implements AssetInfoManager {

	private static final Log log = LogFactory.getLog(AssetInfoManagerImpl.class);
	
	private AssetHouseDao assetHouseDao;
	private AssetInfoDao assetInfoDao;
	private AssetApplyDao assetApplyDao;
	private AssetHouseManager assetHouseManager;
	private EnumManager enumManagerNew;
	private FileToExcelManager fileToExcelManager;
	private FileManager fileManager;
	private AppLogManager appLogManager;
	private AssetUseManager assetUseManager;
	

	public AssetUseManager getAssetUseManager() {
		return assetUseManager;
	}

	public void setAssetUseManager(AssetUseManager assetUseManager) {
		this.assetUseManager = assetUseManager;
	}

	public void setAssetHouseDao(AssetHouseDao assetHouseDao) {
		this.assetHouseDao = assetHouseDao;
	}

	public void setAssetInfoDao(AssetInfoDao assetInfoDao) {
		this.assetInfoDao = assetInfoDao;
	}

	/**
	 * JavaBeans naming makes the injected property assetApplyDaoN, not assetApplyDao, so the
	 * wiring must use that name or the field stays null.
	 */
	public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
		this.assetApplyDao = assetApplyDao;
	}

	public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
		this.assetHouseManager = assetHouseManager;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * 登陆人员管理的资产库
	 * 
	 * @return
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public List<AssetHousePO> getAssetHouse() {
		// Only id and the converted name are kept; a fresh AssetHousePO is built for each house so
		// the objects from findOfSelf keep their stored name, and every other field of the copies
		// stays unset.
		List<AssetHousePO> assetHouse = assetHouseManager.findOfSelf();
		
		// 名称转义后返回
		List<AssetHousePO> escapedHouses = new ArrayList<AssetHousePO>();
		for(AssetHousePO p : assetHouse){
			AssetHousePO o=new AssetHousePO();
			o.setId(p.getId());
			String str = p.getName();
			o.setName(Strings.toHTML(str));
			escapedHouses.add(o);
		}
		
		return escapedHouses;
	}

	/**
	 * 根据id和条件查询设备条目
	 */
	@Override
	@SuppressWarnings("unchecked")
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		// Starts from a fresh map that is always scoped to the current account and excludes the
		// delete state; the caller's params are merged in only on the no-type branch below.
		final Map<String,Object> param = new HashMap<String, Object>();
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AssetInfoStateEnum.delete);
		// 获取当前登陆人所在单位的设备库
		List<AssetHousePO> assetHoues = assetHouseManager.findOfSelf();
		List<Long> houseIds = new ArrayList<Long>();
		for (AssetHousePO o2 : assetHoues) {
			houseIds.add(o2.getId());
		}
		// A -1 placeholder keeps the assetHouseId_in list from being empty when the caller manages
		// no house.
		if (houseIds.isEmpty()) {
			houseIds.add(-1l);
		}
		param.put("assetHouseId_in", houseIds);
		// 查询某个类别下的设备条目
		String idStr = ParamUtil.getString(params, "id");
		// A concrete type id other than "2621" filters to that single type. On this branch the
		// caller's search-bar params are never merged, so any other search condition is ignored.
		if (Strings.isNotBlank(idStr) && ! "2621".equals(idStr)) {
			param.put("assetType", idStr);
		}
		else if(Strings.isBlank(idStr)||(Strings.isNotBlank(idStr) && "2621".equals(idStr))){
			if("2621".equals(idStr))
			{
				// Clearing empties the caller's own map, so with "2621" the search-bar condition
				// is dropped and only the allowed-type list below filters the result.
				params.clear();
			}
			// The keys of the asset use manager's type map become the allowed types; when that map
			// is empty, "-1" keeps the list non-empty.
			Map<String, String> enumItems = this.assetUseManager.getAssetTypeEnum();
			List<String> assetTypes = new ArrayList<String>();
			if(enumItems.size()==0)
			{
				assetTypes.add("-1");
				param.put("assetType",assetTypes);
			}
			else
			{
				assetTypes.addAll(enumItems.keySet());	
				 param.put("assetType",assetTypes);
			}
			// The list is narrowed in place, and param already holds this same list. Example:
			// allowed ["a","b","c"] with search value "b" gives ["b"]. A value outside the allowed
			// list leaves it unchanged, so a non-allowed type cannot widen the query.
			if("assetType".equals(params.get("condition"))){
					if(assetTypes.contains((String)params.get("value")))
					{
						assetTypes.clear();
						assetTypes.add((String)params.get("value"));
					}
			}
			
			// The caller's remaining params go through HqlUtil.parseSBarParam and are merged into
			// param by HqlUtil.mergerParams; after the "2621" clear there is nothing left to
			// merge.
			HqlUtil.parseSBarParam(params);
			HqlUtil.mergerParams(param, params);
		}
		//查询符合条件的设备条目
		List<AssetInfoPO> assetInfos = assetInfoDao.listAssetInfo(param, fi);
		//组装vo
		List<AssetInfoVoB> voList = parseAssetInfoVo(assetInfos);
		// fi carries the paging passed to listAssetInfo and now also receives the converted VOs.
		fi.setData(voList);
		return fi;
	}

	/**
	 * 用户单位设备类型树
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public List<Map<String, Object>> getAssetTypeTree(Map<String, Object> params) {
		// Builds a flat node list linked by pid: the enum bean is the root with pid "-1", and
		// every item whose output switch is 1 becomes its child. Example: root id 10 and item
		// value "3" give {pid "-1", id 10} and {pid 10, id "3"}. Root ids are bean ids, child ids
		// are enum values. On BusinessException an empty list is returned.
		try {
			// 获取根节点的枚举项
			CtpEnumBean cb = enumManagerNew
					.getEnumByProCode(EnumNameEnum.office_asset_type.name());
			// 获取枚举项下的所有子项
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			// 树
			List<Map<String, Object>> treeData = new ArrayList();
			// 组装根节点
			Map<String, Object> root = new HashMap<String, Object>();
			Long rootId = cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", ResourceUtil.getString(cb.getEnumname()));
			// 增加根节点
			treeData.add(root);

			if (Strings.isNotEmpty(enumItems)) {
				// Sorts the list returned by the enum manager in place, which fixes the child
				// order in the tree.
				Collections.sort(enumItems, new EnumItemComparator());
				// 增加非根节点
				for (CtpEnumItem item : enumItems) {
					// Items whose output switch is not 1 are left out of the tree.
					if(item.getOutputSwitch() == 1){
						Map<String, Object> node = new HashMap<String, Object>();
						node.put("pid", rootId);
						node.put("id", item.getEnumvalue());
						node.put("name", ResourceUtil.getString(item.getShowvalue()));
						treeData.add(node);
					}
				}
			}
			return treeData;
		} catch (BusinessException e) {
			log.error(""+e);
			return new ArrayList<Map<String, Object>>();
		}
	}

	/**
	 * 保存设备
	 * 
	 * @param params
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public void save(Map<String, Object> params) {
		// The yyyy-MM-dd text is replaced by a Date in the caller's map before mapToBean runs, so
		// the bean receives a Date and the caller sees the parsed value afterwards.
		if(params.get("buyDate")!=null){
			String buyDate = params.get("buyDate").toString();
			Date buy = Datetimes.parse(buyDate,"yyyy-MM-dd");
			params.put("buyDate",buy);
		}
		AssetInfoPO assetInfo = new AssetInfoPO();
		ParamUtil.mapToBean(params, assetInfo, true);
		// Both create and update stamps are set to now and to the current user; on modify, the
		// create pair is restored below.
		assetInfo.setCreateDate(new Date());
		assetInfo.setUpdateDate(new Date());
		assetInfo.setCreateUser(AppContext.getCurrentUser().getId());
		assetInfo.setUpdateUser(AppContext.getCurrentUser().getId());
		assetInfo.setAccountId(AppContext.getCurrentUser().getLoginAccount());
		// 修改
		String oldId = ParamUtil.getString(params, "id");
		// A non-blank id means modify. The stored record's create date and creator are copied
		// back; if no record exists for that id, the fresh stamps stay.
		if (Strings.isNotBlank(oldId)) {
			assetInfo.setId(Long.valueOf(oldId));
			AssetInfoPO old = assetInfoDao.getById(assetInfo.getId());
			if (old != null) {
				assetInfo.setCreateDate(old.getCreateDate());
				assetInfo.setCreateUser(old.getCreateUser());
			}
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_Modify, AppContext.currentUserName(),assetInfo.getAssetNum());
		
		}
		// 新建
		else {
			// Assigns a new id only for a new record. Both branches write their log entry and then
			// fall through to the same save call.
			assetInfo.setIdIfNew();
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_New, AppContext.currentUserName(),assetInfo.getAssetNum());
		}
		// 保存
		assetInfoDao.save(assetInfo);
	}

	/**
	 * 组装页面所需数据
	 * 
	 * @param assetInfoPos
	 * @return
	 */
	private List<AssetInfoVoB> parseAssetInfoVo(List<AssetInfoPO> assetInfoPos) {
		// "0.##" has no grouping, keeps at most two decimals and drops trailing zeros: 1200.0
		// gives "1200", 3.5 gives "3.5", 19.999 gives "20".
		DecimalFormat df = new DecimalFormat("0.##");
		List<AssetInfoVoB> voList = new ArrayList<AssetInfoVoB>();
		try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			for (AssetInfoPO o : assetInfoPos) {
				AssetInfoVoB vo = new AssetInfoVoB();
				vo.setId(o.getId());
				vo.setAssetNum(o.getAssetNum());
				// 设备类型
				vo.setAssetType(o.getAssetType());
				// There is no break, so the last matching item's raw showvalue wins. When nothing
				// matches, assetTypeName stays unset.
				for (CtpEnumItem e : enumItems) {
					if (e.getEnumvalue().equals(o.getAssetType())) {
						vo.setAssetTypeName(e.getShowvalue());
					}
				}
				vo.setAssetName(o.getAssetName());
				vo.setAssetBrand(o.getAssetBrand());
				vo.setAssetModel(o.getAssetModel());
				vo.setAssetDesc(o.getAssetDesc());
				vo.setAssetMemo(o.getAssetMemo());
				// 购置日期
				Date buyDate = o.getBuyDate();
				// A null buyDate leaves the VO's date unset, while a null price becomes "" below.
				if (buyDate != null && Strings.isNotBlank(String.valueOf(buyDate))) {
					String strDate = Datetimes.formatDate(buyDate);
					vo.setBuyDate(strDate);
				}
				Double buyPrice = o.getBuyPrice();
				if (buyPrice == null) {
					vo.setBuyPrice("");
				} else {
					vo.setBuyPrice(df.format(buyPrice));
				}
				vo.setAssetHouseId(o.getAssetHouseId());
				// One house lookup per record; a missing house gives an empty name instead of
				// failing.
				AssetHousePO assetHouse = assetHouseDao.findAssetHouseById(o.getAssetHouseId());
				vo.setAssetHouseName(assetHouse == null ? "" : assetHouse.getName());
				vo.setState(o.getState());
				vo.setCurrentCount(String.valueOf(o.getCurrentCount()));
				voList.add(vo);
			}
		} catch (BusinessException e1) {
			log.error(""+e1);
		}

		return voList;
	}

	@Override
	public List<Map<String, Object>> findAssetTypeByQuery(Long houseId) {
		// Selects each distinct asset type in use, for either all houses the user administers or
		// one given house.
		final StringBuilder hql = new StringBuilder();
		hql.append("select distinct info.assetType from AssetInfoPO info where ");
		Map<String, Object> params = new HashMap<String, Object>();
		// 构造hql where条件
		// 导入时不选择设备库时查询当前登陆人管理的所有设备库下的设备
		List<Map<String, Object>> assetTypeEnums = new ArrayList<Map<String, Object>>();
		// houseId -1 stands for all houses the user administers, taken from the "value" entry of
		// each map. If there are none, an empty list is returned without querying.
		if (Long.valueOf(-1).equals(houseId)) {
			hql.append("info.assetHouseId in(:houseIds) ");
			List<Map<String, Object>> uesedHouseEnums = (List<Map<String, Object>>) assetHouseManager
					.findAdminHasAclByUserToMap(AppContext.currentUserId());
			Set<Object> houseIds = new HashSet<Object>();
			for (Map<String, Object> map : uesedHouseEnums) {
				houseIds.add(map.get("value"));
			}
			if (houseIds.isEmpty()) {
				return assetTypeEnums;
			}
			params.put("houseIds", houseIds);
		} // 指定设备库时查询指定设备库
		else {
			hql.append("info.assetHouseId =:houseId ");
			params.put("houseId", houseId);
		}
		// The ascending order of type values carries through to the returned list.
		hql.append("order by info.assetType asc");
		List<String> assetTypes = DBAgent.find(hql.toString(), params);
		// 构造map
		List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
		try {
			// If the enum lookup fails, enumItems stays empty and the method returns an empty
			// list.
			enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
		} catch (BusinessException e) {
			log.error("", e);
		}
		Map<String, Map<String, Object>> assetTypeMap = new HashMap<String, Map<String, Object>>();
		for (CtpEnumItem item : enumItems) {
			Map<String, Object> node = new HashMap<String, Object>();
			// Only items with output switch 1 are indexed, so types present in the data but not
			// enabled are dropped. Example: data types "1", "2", "5" with items 1 and 5 enabled
			// give [{value "1"}, {value "5"}], with text resolved through ResourceUtil.
			if (item.getOutputSwitch().equals(1)) {
				node.put("value", item.getEnumvalue());
				node.put("text", ResourceUtil.getString(item.getShowvalue()));
				assetTypeMap.put(item.getEnumvalue(), node);
			}
		}
		for (String stockType : assetTypes) {
			if (assetTypeMap.get(stockType) != null) {
				assetTypeEnums.add(assetTypeMap.get(stockType));
			}
		}
		return assetTypeEnums;
	}

	/**
	 * 获取设备类型枚举
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public List<CtpEnumItem> getAssetType() {
		 // Any exception returns null rather than an empty list, so callers must handle null.
		 try {
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			 List<CtpEnumItem> _enumItems = new ArrayList<CtpEnumItem>();
			 for(CtpEnumItem e : enumItems){
				  // Each item is cloned before its showvalue is converted with Strings.toHTML, so
				  // the items from the enum manager keep their original text.
				  CtpEnumItem enumItem = (CtpEnumItem) BeanUtils.cloneBean(e); 
				  enumItem.setShowvalue(Strings.toHTML(enumItem.getShowvalue()));
				  _enumItems.add(enumItem);
			 }
			return _enumItems;
		} catch (Exception e) {
			log.error(e);
			return null;
		}
	}

	/**
	 * 判断设备编号唯一
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public String isUniqName(Map<String, Object> params) {
		// Returns the number of a conflicting non-deleted record, or null when the number is free.
		FlipInfo fi = new FlipInfo();
		Map<String, Object> param = new HashMap<String, Object>();
		// 构造参数
		param.put("assetNum", ParamUtil.getString(params, "assetNum"));
		param.put("state_ne", AssetInfoStateEnum.delete);
		// Candidate houses are every house of the current account in the create state, not only
		// the houses the caller manages.
		Map<String, Object> assetHouseParam = new HashMap<String, Object>();
		assetHouseParam.put("accountId", AppContext.currentAccountId());
		assetHouseParam.put("state", AssetConstants.AssetHouseState.create.value);
		List<AssetHousePO> assetHouse = assetHouseDao.findBy(assetHouseParam);
		List<Long> assetHouseIds = new ArrayList<Long>();
		for (AssetHousePO house : assetHouse) {
			assetHouseIds.add(house.getId());
		}
		param.put("assetHouseId", assetHouseIds);
		// 修改
		String oldId = ParamUtil.getString(params, "id");
		// When editing, id_ne excludes the record itself so that keeping its own number is not
		// reported as a clash.
		if (Strings.isNotBlank(oldId) && !"".equals(oldId)) {
			param.put("id_ne", Long.valueOf(oldId));
		}
		// 查询
		List<AssetInfoPO> assetInfos = assetInfoDao.listAssetInfo(param, fi);
		if (assetInfos.size() > 0) {
			AssetInfoPO tempAssetInfo = assetInfos.get(0);
			return tempAssetInfo.getAssetNum();
		}
		return null;
	}

	/**
	 * 根据标识删除(更新标识)
	 * 
	 * @param ids
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public void deleteByIds(List<String> ids) {
		// Each id is parsed with Long.valueOf, so a non-numeric id throws before the state update.
		// A log entry naming the record's number is written per id before the update.
		List<Long> _ids = new ArrayList<Long>();
		for(String id : ids){
			_ids.add(Long.valueOf(id));
			AssetInfoPO assetInfo = this.findById(Long.valueOf(id));
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_Delete, AppContext.currentUserName(),assetInfo.getAssetNum());
		
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// A logical delete: one updateById call sets the state of every listed id to delete, and
		// the rows stay in the table, so the other queries must keep excluding that state.
		params.put("state", AssetInfoStateEnum.delete);
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("id_in", _ids);
		// 逻辑删除
		assetInfoDao.updateById(params, condition);

	}

	/**
	 * 导出
	 */
	@Override
	public void exportAssetInfo(Map<String, String[]> params) {
		// Builds the record from the request params and writes it as a workbook to the raw
		// response. A failure while writing is only logged.
		DataRecord dr = getDataRecord(params);
		HttpServletResponse response = null;
		response = AppContext.getRawResponse();
		try {
			fileToExcelManager.save(response, dr.getTitle(),  new DataRecord[] { dr });
		} catch (Exception e) {
			log.error(""+e);
		}
	}

	/**
	 * Uses the same account, state and house scoping as find, including the -1 placeholder.
	 */
	private DataRecord getDataRecord(Map<String, String[]> params) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("accountId", AppContext.currentAccountId());
		condition.put("state_ne", AssetInfoStateEnum.delete);
		List<AssetHousePO> house = assetHouseManager.findOfSelf();
		List<Long> houseIds = new ArrayList<Long>();
		for (AssetHousePO po : house) {
			houseIds.add(po.getId());
		}
		if (houseIds.isEmpty()) {
			houseIds.add(-1l);
		}
		condition.put("assetHouseId_in", houseIds);
		// 查询参数
		String con = ParamUtil.getString(params, "con");
		String val = ParamUtil.getString(params, "val");
		String type = ParamUtil.getString(params, "type");
		// A search value of "," alone is ignored. For buyDate, the value is "from,to" with either
		// side optional; other conditions put con and val into the condition map unchanged.
		if (Strings.isNotBlank(con) && Strings.isNotBlank(val) && !",".equals(val)) {
			String[] buyDate = val.split(",");
			String fromDate = "";
			String toDate = "";
			if ("buyDate".equals(con)) {
				// split drops trailing empty strings. ",D" gives ["", "D"] and only buyDate_le D;
				// "D," gives ["D"] with the comma at the last index and only buyDate_ge D; "D1,D2"
				// sets both bounds.
				if (val.indexOf(",") == 0) {
					toDate = buyDate[1];
					condition.put(con + "_le", DateUtil.toDate(toDate, "yyyy-MM-dd"));
				} else if (val.indexOf(",") == val.length() - 1) {
					fromDate = buyDate[0];
					condition.put(con + "_ge", DateUtil.toDate(fromDate, "yyyy-MM-dd"));
				} else {
					fromDate = buyDate[0];
					toDate = buyDate[1];
					condition.put(con + "_ge", DateUtil.toDate(fromDate, "yyyy-MM-dd"));
					condition.put(con + "_le", DateUtil.toDate(toDate, "yyyy-MM-dd"));
				}
			} else {
				condition.put(con, val);
			}
		} else if (Strings.isNotBlank(type) && !"2621".equals(type)) {
			condition.put("assetType", type);
		}
		// 主键查询参数
		String ids = ParamUtil.getString(params, "ids");
		// Comma-separated ids limit the export to the selected rows; a non-numeric id throws
		// NumberFormatException.
		if (Strings.isNotBlank(ids) && !"".equals(ids)) {
			String[] arrIds = ids.split(",");
			List<Long> id = new ArrayList<Long>();
			for (int i = 0, j = arrIds.length; i < j; i++) {
				id.add(Long.valueOf(arrIds[i]));
			}
			condition.put("id_in", id);
		}
		// 构造表头
		DataRecord dr = new DataRecord();
		dr.setTitle("设备信息");
		dr.setSheetName("sheet1");
		String model = ParamUtil.getString(params, "dow");
		// These headers match colNames, which the import requires, so a downloaded sheet can be
		// filled in and imported again.
		String[] columnNames = new String[] { "设备编号", "设备分类", "名称", "品牌", "型号", "设备描述", "购置日期", "购置价格", "当前库存","设备库",
				"使用状态", "备注" };
		dr.setColumnName(columnNames);
		// In template mode the record holds only the title and headers, with no widths and no
		// rows.
		if ("dowloadTemplete".equals(model)) {
			return dr;
		}
		// 设置宽度
		short[] width = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
		dr.setColumnWith(width);
		// findBy applies no paging, so every matching record is exported.
		List<AssetInfoPO> assetInfos = assetInfoDao.findBy(condition);
		// 封装vo
		List<AssetInfoVoB> voList = parseAssetInfoVo(assetInfos);
		// 内容
		try {
			// If this enum lookup fails, the record is returned with headers and no rows.
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			for (AssetInfoVoB vo : voList) {
				DataRow row = new DataRow();
				// Cells are appended in header order; adding or moving a column means changing the
				// headers, the widths and these cells together.
				row.addDataCell(vo.getAssetNum(), 1);
				String typeName = "";
				for (CtpEnumItem item : enumItems) {
					if (item.getEnumvalue().equals(vo.getAssetType())) {
						typeName = item.getShowvalue();
					}
				}
				row.addDataCell(typeName, 1);
				row.addDataCell(vo.getAssetName(), 1);
				row.addDataCell(vo.getAssetBrand(), 1);
				row.addDataCell(vo.getAssetModel(), 1);
				row.addDataCell(vo.getAssetDesc(), 1);
				row.addDataCell(vo.getBuyDate(), 1);
				row.addDataCell(vo.getBuyPrice(), 1);
				row.addDataCell(vo.getCurrentCount(), 1);
				row.addDataCell(vo.getAssetHouseName(), 1);
				// The numeric state is turned into its display text through OfficeEnumFactory.
				String stateStr = OfficeEnumFactory.valueOf(vo.getState(), AssetInfoStateEnum.class).getText();
				row.addDataCell(stateStr, 1);
				row.addDataCell(vo.getAssetMemo(), 1);
				dr.addDataRow(new DataRow[] { row });
			}
		} catch (BusinessException e) {
			log.error(""+e);
		}
		return dr;
	}

	/**
	 * 判断某个设备是否正在使用
	 */
	@Override
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AssetsAdmin)
	public List<AssetApplyPO> findAssetInfoByUse(List<String> assetInfoIds) {
		// A non-empty result means at least one of the given assets has an apply record in the
		// pending, lending, reminding or oftenRemind state. Non-numeric ids throw.
		Map<String, Object> condition = new HashMap<String, Object>();
		final List<Long> ids = new ArrayList<Long>();
		for (String id : assetInfoIds) {
			ids.add(Long.valueOf(id));
		}
		condition.put("assetInfoId_in", ids);
		List<Integer> states = new ArrayList<Integer>();
		states.add(AssetApplyState.pending.value);
		states.add(AssetApplyState.lending.value);
		states.add(AssetApplyState.reminding.value);
		states.add(AssetApplyState.oftenRemind.value);
		condition.put("state_in", states);
		return assetApplyDao.findAssetInfoByUse(condition);
	}

	/**
	 * 导入(excel)
	 */
	@Override
	public List<AssetInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> resultInfos, String repeat) {
		// 查询现有设备
		Map<String, Object> param = new HashMap<String, Object>();
		// Existing records in the caller's account and administered houses are loaded once and
		// later used for duplicate-number checks.
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AssetInfoStateEnum.delete);
		List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());
		if (houseIds.isEmpty()) {
			// Adds the placeholder to the list returned by the manager itself.
			houseIds.add(-1l);
		}
		param.put("assetHouseId_in", houseIds);
		List<AssetInfoPO> existAsset = assetInfoDao.findBy(param);
		// 导入容器
		List<AssetInfoPO> importAssetInfo = new ArrayList<AssetInfoPO>();
		try {
			File file = uploadFile(request);
			// A missing upload returns null, which differs from the empty list returned on header
			// errors.
			if (file == null) {
				return null;
			}
			// The copy's path is the absolute path with the file name appended and no separator.
			// Example: "/x/abc" becomes "/x/abcabc".
			String path = file.getAbsolutePath() + file.getName();
			File realfile = new File(path);
			DataUtil.CopyFile(file, realfile);
			List<List<String>> importList;
			try {
				importList = fileToExcelManager.readExcel(realfile);
			} finally {
				// The copy is deleted in finally, so it is removed even if reading the workbook
				// fails.
				realfile.delete();
			}
			Map<String, Object> colMap = new HashMap<String, Object>();
			// Row index 1 holds the headers and data starts at index 2, so row 0 is never read. A
			// sheet with fewer than two rows throws, and the outer catch rethrows it wrapped.
			List<String> notExistCol = checkExcel(colMap, importList.get(1));
			// Each missing header produces its own error entry, and no data row is processed.
			if (!notExistCol.isEmpty()) {
				for (String s : notExistCol) {
					ImportInfoPO info = new ImportInfoPO();
					info.setErrorInfo(s + "字段在Excel中不存在!");
					resultInfos.add(info);
				}
				return importAssetInfo;
			}
			// Each unboxing here works because checkExcel has just shown that every required
			// header is present.
			int indexNum = (Integer) colMap.get("设备编号");
			int indexType = (Integer) colMap.get("设备分类");
			int indexName = (Integer) colMap.get("名称");
			int indexBrand = (Integer) colMap.get("品牌");
			int indexModel = (Integer) colMap.get("型号");
			int indexDesc = (Integer) colMap.get("设备描述");
			int indexBuyDate = (Integer) colMap.get("购置日期");
			int indexBuyPrice = (Integer) colMap.get("购置价格");
			int indexCount = (Integer) colMap.get("当前库存");
			int indexHouse = (Integer) colMap.get("设备库");
			int indexState = (Integer) colMap.get("使用状态");
			int indexMemo = (Integer) colMap.get("备注");
			// Numbers accepted earlier in this same file; used only for the repeat "1" skip.
			List<String> usedNum = new ArrayList<String>();

			for (int row = 2; row < importList.size(); row++) {
				ImportInfoPO info = new ImportInfoPO();
				List<String> cols = importList.get(row);
				int colsSize = cols.size();
				AssetInfoPO newAssetInfo = new AssetInfoPO();
				String assetNum = "";
				// Short rows read missing cells as "", which the checks below treat as blank.
				if (indexNum < colsSize) {
					assetNum = cols.get(indexNum);
				}
				// The id is assigned before validation; on the repeat "0" merge it is replaced by
				// the existing record's id.
				newAssetInfo.setIdIfNew();
				// 设备分类
				String assetType = "";
				if (indexType < colsSize) {
					assetType = cols.get(indexType);
				}
				if (Strings.isBlank(assetType) || "".equals(assetType)) {
					info.setFiledName(assetNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo("设备分类不能为空");
					resultInfos.add(info);

					continue;
				}
				if (Strings.isNotBlank(assetType)) {
					// The cell must equal the showvalue of an active type item; the matching enum
					// value is what gets stored.
					String typeName = checkAssetType(assetType);
					if (Strings.isBlank(typeName)) {
						info.setFiledName(assetNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo("设备分类不可用");
						resultInfos.add(info);

						continue;
					}
					newAssetInfo.setAssetType(typeName);
				}
				// 名称
				String assetName = "";
				if (indexName < colsSize) {
					assetName = cols.get(indexName);
				}
				// Name, brand and model allow 85 characters, and the description allows 2000. An
				// over-long field records a failure and ends the row through the nested else
				// branches.
				if (assetName.length() > 85) {
					info.setFiledName(assetNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo("设备名称字段超长");
					resultInfos.add(info);
				} else if (Strings.isNotBlank(assetName) && !"".equals(assetName)) {
					newAssetInfo.setAssetName(assetName);
					// 品牌
					String assetBrand = "";
					if (indexBrand < colsSize) {
						assetBrand = cols.get(indexBrand);
					}
					if (assetBrand.length() > 85) {
						info.setFiledName(assetNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo("设备品牌字段超长");
						resultInfos.add(info);
					} else {
						if (Strings.isNotBlank(assetBrand) && !"".equals(assetBrand)) {
							newAssetInfo.setAssetBrand(assetBrand);
						}
						// 设备型号
						String assetModel = "";
						if (indexModel < colsSize) {
							assetModel = cols.get(indexModel);
						}
						if (assetModel.length() > 85) {
							info.setFiledName(assetNum);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo("设备型号字段超长");
							resultInfos.add(info);
						} else {
							if (Strings.isNotBlank(assetModel) && !"".equals(assetModel)) {
								newAssetInfo.setAssetModel(assetModel);
							}
							// 设备描述
							String assetDesc = "";
							if (indexDesc < colsSize) {
								assetDesc = cols.get(indexDesc);
							}
							if (assetDesc.length() > 2000) {
								info.setFiledName(assetNum);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo("设备描述字段超长");
								resultInfos.add(info);
							} else {
								if (Strings.isNotBlank(assetDesc) && !"".equals(assetDesc)) {
									newAssetInfo.setAssetDesc(assetDesc);
								}
								// 购置时间
								String buyDate = "";
								if (indexBuyDate < colsSize) {
									buyDate = cols.get(indexBuyDate);
								}
								if (Strings.isNotBlank(buyDate) && !"".equals(buyDate)) {
									try {
										// A date later than now fails the row, and an unparseable
										// date fails it with a format error.
										final Date _buyDate = DateUtil.parse(buyDate);
										final Date _curDate = Calendar
												.getInstance().getTime();
										if (_curDate.before(_buyDate)) {
											info.setFiledName(assetNum);
											info.setImportResult(ImportResultEnum.fail.getText());
											info.setErrorInfo("购置日期不能晚于今天");
											resultInfos.add(info);

											continue;
										} else {
											newAssetInfo.setBuyDate(_buyDate);
										}
									} catch (Exception e) {
										info.setFiledName(assetNum);
										info.setImportResult(ImportResultEnum.fail.getText());
										info.setErrorInfo("购置日期格式不正确");
										resultInfos.add(info);

										continue;
									}
								}
								// 购置价格
								try{
									String buyPrice = "";
									if (indexBuyPrice < colsSize) {
										buyPrice = cols.get(indexBuyPrice);
									}
									// Prices longer than 8 characters fail first. "-5" fails as
									// negative, and text such as "abc" makes parseDouble throw,
									// which the catch reports as an incorrect price.
									if (Strings.isNotBlank(buyPrice) && buyPrice.length() > 8) {
										info.setFiledName(assetNum);
										info.setImportResult(ImportResultEnum.fail.getText());
										info.setErrorInfo("购置价格字符串超长");
										resultInfos.add(info);

										continue;
									} else if (Strings.isNotBlank(buyPrice) && Double.parseDouble(buyPrice) < 0) {
										info.setFiledName(assetNum);
										info.setImportResult(ImportResultEnum.fail.getText());
										info.setErrorInfo("购置价格数据有误");
										resultInfos.add(info);

										continue;
									} else {
										if (Strings.isNotBlank(buyPrice) && !"".equals(buyPrice)) {
											newAssetInfo.setBuyPrice(Double.valueOf(buyPrice));
										}
									}
								}catch (Exception e) {
									info.setFiledName(assetNum);
									info.setImportResult(ImportResultEnum.fail.getText());
									info.setErrorInfo("购置价格字符串不正确");
									resultInfos.add(info);
									continue;
								}
								
								// 当前库存
								String currentCount = "";
								if (indexCount < colsSize) {
									currentCount = cols.get(indexCount);
								}
								// Current count is required and may have at most 11 characters.
								// "3000000000" passes the length check but overflows
								// Integer.valueOf and fails in the catch, as does "1.5".
								if (Strings.isBlank(currentCount) || "".equals(currentCount)) {
									info.setFiledName(assetNum);
									info.setImportResult(ImportResultEnum.fail.getText());
									info.setErrorInfo("当前库存不能为空");
									resultInfos.add(info);
								} else if (currentCount.length() > 11) {
									info.setFiledName(assetNum);
									info.setImportResult(ImportResultEnum.fail.getText());
									info.setErrorInfo("当前库存字符串超长");
									resultInfos.add(info);
								} else if (currentCount.matches("-\\d+") && Long.parseLong(currentCount) < 0) {
									info.setFiledName(assetNum);
									info.setImportResult(ImportResultEnum.fail.getText());
									info.setErrorInfo("当前库存数据有误");
									resultInfos.add(info);
								} else {
									if (Strings.isNotBlank(currentCount) && !"".equals(currentCount)) {
										try {
											newAssetInfo.setCurrentCount(Integer.valueOf(currentCount));
										} catch (Exception e) {
											info.setFiledName(assetNum);
											info.setImportResult(ImportResultEnum.fail.getText());
											info.setErrorInfo("当前库存数据有误");
											resultInfos.add(info);

											continue;
										}
									}
									String assetHouseName = "";
									if (indexHouse < colsSize) {
										assetHouseName = cols.get(indexHouse);
									}
									if (Strings.isBlank(assetHouseName) || "".equals(assetHouseName)) {
										info.setFiledName(assetNum);
										info.setImportResult(ImportResultEnum.fail.getText());
										info.setErrorInfo("设备库不能为空");
										resultInfos.add(info);

										continue;
									}
									if (Strings.isNotBlank(assetHouseName) && !"".equals(assetHouseName)) {
										// The house is looked up by exact name among the houses
										// the user administers; an unknown name fails the row.
										Long assetHouseId = checkAssetHouse(assetHouseName);
										if (assetHouseId == null) {
											info.setFiledName(assetNum);
											info.setImportResult(ImportResultEnum.fail.getText());
											info.setErrorInfo("设备库不可用");
											resultInfos.add(info);

											continue;
										} else {
											newAssetInfo.setAssetHouseId(assetHouseId);
										}
									}
									String state = "";
									if (indexState < colsSize) {
										state = cols.get(indexState);
									}
									if (Strings.isBlank(state) || "".equals(state)) {
										info.setFiledName(assetNum);
										info.setImportResult(ImportResultEnum.fail.getText());
										info.setErrorInfo("设备状态不能为空");
										resultInfos.add(info);
									} else {
										if (Strings.isNotBlank(state) && !"".equals(state)) {
											// The cell must equal a state's display text; the
											// state's value string is parsed into the stored
											// integer.
											String stateValue = checkState(state);
											if (Strings.isNotBlank(stateValue) && !"".equals(stateValue)) {
												newAssetInfo.setState(Integer.valueOf(stateValue));
											} else {
												info.setFiledName(assetNum);
												info.setImportResult(ImportResultEnum.fail.getText());
												info.setErrorInfo("设备状态不存在");
												resultInfos.add(info);

												continue;
											}
										}
										String assetMemo = "";
										if (indexMemo < colsSize) {
											assetMemo = cols.get(indexMemo);
										}
										if (assetMemo.length() > 2000) {
											info.setFiledName(assetNum);
											info.setImportResult(ImportResultEnum.fail.getText());
											info.setErrorInfo("备注字段超长");
											resultInfos.add(info);
										} else {
											if (Strings.isNotBlank(assetMemo)) {
												newAssetInfo.setAssetMemo(assetMemo);
											}
											if (assetNum.length() > 85) {
												info.setFiledName(assetNum);
												info.setImportResult(ImportResultEnum.fail.getText());
												info.setErrorInfo("设备编号字段超长");
												resultInfos.add(info);
											} else if (Strings.isBlank(assetNum) || "".equals(assetNum)) {
												info.setImportResult(ImportResultEnum.fail.getText());
												info.setErrorInfo("设备编号不能为空");
												resultInfos.add(info);
											} else {
												// With repeat "1", a number already accepted earlier
												// in this file is skipped.
												if (checkAssetNum(assetNum,
														usedNum) != null&&"1".equals(repeat)) {
													info.setFiledName(assetNum);
													info.setErrorInfo("跳过选项");
													info.setImportResult(ImportResultEnum.fail
															.getText());
													resultInfos.add(info);
												} else {
													// Otherwise an earlier row of this file with the
													// same number is removed from the batch, and every
													// earlier result entry for that number is changed to
													// fail with "编号重复", so the later row wins.
													for (int i = 0; i < importAssetInfo
															.size(); i++) {
														AssetInfoPO importedAsset = importAssetInfo
																.get(i);
														if (importedAsset.getAssetNum()
																.equals(assetNum)) {
															importAssetInfo
																	.remove(importedAsset);
															for (ImportInfoPO infoPo : resultInfos) {
																if (assetNum
																		.equals(infoPo
																				.getFiledName())) {
																	infoPo.setImportResult(ImportResultEnum.fail
																			.getText());
																	infoPo.setErrorInfo("编号重复");
																}
															}
														}
													}
													String isNew = "new";
													for (AssetInfoPO asset : existAsset) {
														if (assetNum
																.equals(asset
																		.getAssetNum())) {
															// With repeat "1", a number that already exists is
															// skipped. This continue only moves on to the next
															// existing record, while "jump" keeps the row out of
															// the batch.
															if ("1".equals(repeat)) {
																isNew = "jump";
																info.setFiledName(assetNum);
																info.setImportResult(ImportResultEnum.fail
																		.getText());
																info.setErrorInfo("跳过选项");
																resultInfos.add(info);
																continue;
															} else if ("0"
																	.equals(repeat)) {
																// With repeat "0", the row takes over the existing
																// id and the counts are added: stored 5 plus
																// imported 3 saves 8. The old record is deleted now,
																// and the saved list recreates it. With any other
																// repeat value, a clash with an existing record is
																// neither skipped nor merged.
																newAssetInfo.setId(asset
																		.getId());
																int count1 = asset
																		.getCurrentCount();
																int count2 = newAssetInfo
																		.getCurrentCount();
																newAssetInfo.setCurrentCount(count1
																		+ count2);
																info.setFiledName(assetNum);
																info.setImportResult(ImportResultEnum.success
																		.getText());
																info.setErrorInfo("覆盖选项");
																assetInfoDao.deleteByObj(asset);
															}
														}
													}
													

													// Accepted rows get the number, both dates, both
													// users and the login account, and are then recorded
													// as success.
													if (!"jump".equals(isNew)) {
														usedNum.add(assetNum);
														newAssetInfo
																.setAssetNum(assetNum);
														newAssetInfo
																.setCreateDate(new Date());
														newAssetInfo
																.setUpdateDate(new Date());
														newAssetInfo
																.setCreateUser(AppContext
																		.getCurrentUser()
																		.getId());
														newAssetInfo
																.setUpdateUser(AppContext
																		.getCurrentUser()
																		.getId());
														newAssetInfo
																.setAccountId(AppContext
																		.getCurrentUser()
																		.getLoginAccount());
														info.setFiledName(assetNum);
														info.setImportResult(ImportResultEnum.success
																.getText());
														resultInfos.add(info);
														importAssetInfo
																.add(newAssetInfo);
													}

												}

											}
										}

									}

								}
							}

						}

					}
				} else {
					info.setFiledName(assetNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo("设备名称不能为空");
					resultInfos.add(info);
				}
			}
			// 记录日志
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Asset_Info_BatchImport, AppContext.currentUserName());
			// Only rows that passed every check are saved, all in one saveList call.
			return assetInfoDao.saveList(importAssetInfo);

		} catch (Exception e) {
			log.error(""+e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 附件转换后的文件
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private File uploadFile(HttpServletRequest request) throws Exception {
		// Accepts only xls and xlsx. When several files arrive, the last key visited in the
		// HashMap decides which file is used. Any failure is logged and null is returned.
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		File fil = null;
		try {
			V3XFile v3x = null;
			v3xFiles = fileManager.uploadFiles(request,
					"xls,xlsx", null);
			String key = "";
			if (v3xFiles != null) {
				Iterator<String> keys = v3xFiles.keySet().iterator();
				while (keys.hasNext()) {
					key = keys.next();
					v3x = (V3XFile) v3xFiles.get(key);
				}
			}
			if (null != v3x) {
				fil = fileManager.getFile(v3x.getId(),v3x.getCreateDate());
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return fil;
	}

	// 列项
	public static final String[] colNames = { "设备编号", "设备分类", "名称", "品牌", "型号", "设备描述", "购置日期", "购置价格", "当前库存",
			"设备库", "使用状态", "备注" };

	/**
	 * Maps each required header to its column index. There is no break, so a repeated header maps
	 * to its last position; for example, "名称" at indexes 2 and 7 maps to 7. Required names that
	 * are not found are returned.
	 */
	private List<String> checkExcel(Map<String, Object> colMap, List<String> cols) {
		List<String> notExistCol = new ArrayList<String>();
		for (String s : colNames) {
			boolean isExist = false;
			Integer index = null;
			for (int i = 0, j = cols.size(); i < j; i++) {
				if (s.equals(cols.get(i))) {
					isExist = true;
					index = i;
				}
			}
			if (isExist) {
				colMap.put(s, index);
			} else {
				notExistCol.add(s);
			}
		}
		return notExistCol;
	}

	/**
	 * Matches the raw showvalue of active items (state 1) and returns the first matching enum
	 * value, or null when nothing matches or the lookup fails.
	 */
	private String checkAssetType(String typeName) {
		// 查询当前用户设备分类枚举
		try {
			List<CtpEnumItem> enumItems = enumManagerNew
					.getEnumItemByProCode(EnumNameEnum.office_asset_type);
			for (CtpEnumItem e : enumItems) {
				if (e.getState() == 1) {
					if (e.getShowvalue().equals(typeName)) {
						return e.getEnumvalue();
					}
				}
			}
		} catch (BusinessException e) {
			log.error(""+e);
		}

		return null;
	}

	/**
	 * Only houses the current user administers are searched by exact name, and the first match's
	 * id is returned.
	 */
	private Long checkAssetHouse(String assetHouseName) {
		// 查询参数
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> houseIds = assetHouseManager.findAdminHasAclByUser(AppContext.currentUserId());

		params.put("id_in", houseIds);
		params.put("name", assetHouseName);
		// 查询
		List<AssetHousePO> assetHouses = assetHouseDao.findBy(params);

		if (!assetHouses.isEmpty()) {
			return assetHouses.get(0).getId();
		} else {
			return null;
		}
	}

	/**
	 * The argument is a state's display text; the first enum constant with that text gives its
	 * value string, or null when none matches.
	 */
	private String checkState(String assetType) {
		AssetInfoStateEnum[] stateEnums = AssetInfoStateEnum.values();
		for (AssetInfoStateEnum e : stateEnums) {
			if (e.getText().equals(assetType)) {
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * A linear search that returns the number itself when it is in the list, or null otherwise.
	 */
	private String checkAssetNum(String assetNum, List<String> assetNums) {
		for (String s : assetNums) {
			if (s.equals(assetNum)) {
				return assetNum;
			}
		}
		return null;
	}

	@Override
	public AssetInfoPO findById(Long id) {
		return assetInfoDao.getById(id);
	}
}
