/*
 * Builds vehicle-usage statistics grouped by car, department, driver or member, plus detail lists
 * of trips, repairs and violations, and returns them either as paged FlipInfo results or as POI
 * spreadsheets. Each statistics path first resolves the car ids the user may see through
 * getAllAutoId, writes derived id lists back into the shared params map, runs the matching
 * AutoStcInfoDao queries and folds the returned row maps into AutoStcInfoVO objects, which are
 * then paged in memory or written to a sheet. getTimeLength turns countType and the start/end
 * values into a period count, and that count decides whether row keys carry a numeric suffix and
 * whether exports use the per-period layout. The params map is changed along the way, so a caller
 * that reuses it afterwards sees the added and removed keys.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.dao.AutoApplyDao;
import com.rentedex.apps.office.dao.AutoIllegalDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.dao.AutoRepairDao;
import com.rentedex.apps.office.dao.AutoStcInfoDao;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.ExpXlsUtils;
import com.rentedex.apps.office.vo.AutoIllegalVO;
import com.rentedex.apps.office.vo.AutoRepairVO;
import com.rentedex.apps.office.vo.AutoStcInfoVO;
import com.rentedex.apps.office.vo.AutoUseInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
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
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class AutoStcInfoManagerImpl implements AutoStcInfoManager {
	private static final Log log = LogFactory.getLog(AutoStcInfoManagerImpl.class);
	/**
	 * Source of the aggregated row maps for the car, department, driver and member statistics; set
	 * through setAutoStcInfoDao.
	 */
	private AutoStcInfoDao autoStcInfoDao;
	//组织模型服务类
	private OrgManager orgManager;
	/**
	 * Queried twice in findByApplyNum, once for each of the two trip states that are listed.
	 */
	private AutoApplyDao autoApplyDao;
	/**
	 * Gives findByApplyNum the car for each trip; id 0 is passed when a trip has no car.
	 */
	private AutoInfoDao autoInfoDao;
	/**
	 * Used by findByApplyNum to attach the driver object to each trip VO.
	 */
	private AutoDriverManager autoDriverManager;
	/**
	 * Converts the repair POs from findByRepair into VOs.
	 */
	private AutoRepairManager autoRepairManager;
	/**
	 * Runs the repair detail query in findByRepair, with the caller's FlipInfo.
	 */
	private AutoRepairDao autoRepairDao;
	/**
	 * Runs the violation detail query in findByIllegal, with the caller's FlipInfo.
	 */
	private AutoIllegalDao autoIllegalDao;
	/**
	 * Converts the violation POs from findByIllegal into VOs.
	 */
	private AutoIllegalManager autoIllegalManager;
	/**
	 * Supplies the car lists that getAllAutoId and addAutoIdByAdmin turn into visible car ids.
	 */
	private AutoInfoManager autoInfoManager;

	/**
	 * Per-car statistics: resolves visible car ids, swaps the autoInfoId string in params for that
	 * list, runs the fee queries chosen by showFaces plus the apply and repair queries, merges
	 * everything into one VO per car and pages the list into fi. A missing showFaces key throws
	 * NullPointerException.
	 */
	@Override
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin})
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		//先根据选择用车，获取所有用车id
		List<Long> allAutoId = getAllAutoId(params);
		// The raw comma-separated autoInfoId string is removed before the DAO calls; the list form
		// goes back only when ids were found, so an empty result leaves the key absent.
		params.remove("autoInfoId");
		if(allAutoId.size()>0){
			params.put("autoInfoId", allAutoId);
		}
		// Both lists start empty so getAutoStcInfoVOList can loop over them even when the query
		// for that column is skipped.
		List<LinkedHashMap<String, Object>> findAutoApplyByCondition = new ArrayList<LinkedHashMap<String, Object>>();
		List<LinkedHashMap<String, Object>> findAutosafety = new ArrayList<LinkedHashMap<String, Object>>();
		//参数中获取到显示列
		String showFaces = params.get("showFaces").toString();
		//而后判断当前显示的列，如果存在年检费则执行sql查询
		if(showFaces.indexOf("inspectionFee")>-1){
			findAutoApplyByCondition = autoStcInfoDao.findAutoApplyByCondition(params, fi);
		}
		//而后判断当前显示的列，如果存在保险费则执行sql查询
		if(showFaces.indexOf("insureAmount")>-1){
			findAutosafety = autoStcInfoDao.findAutosafety(params,fi);
		}
		//执行sql，查询相应的数据
		List<LinkedHashMap<String, Object>> findAutoApplyNum = autoStcInfoDao.findAutoApplyNum(params, fi);
		// Unlike the inspection and insurance queries, the apply and repair aggregates run on
		// every call, whatever showFaces holds.
		List<LinkedHashMap<String, Object>> findAutoRepNum = autoStcInfoDao.findAutoRepNum(params, fi);
	    //根据执行返回的Dao，获取需要进行内存分页的数据
		List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOList(allAutoId,findAutoApplyByCondition,findAutoApplyNum, findAutoRepNum,findAutosafety,params);
		//根据sql，进行内存分页
		DBAgent.memoryPaging(autoStcInfoVOList, fi);
		
		// fi is returned after memoryPaging has been given the full VO list built above.
		return fi;
	}
	
	/**
	 * Per-department statistics: the visible car ids go into params under autoIds, findApplyByDept
	 * returns rows carrying unit_id and the fee keys, and each row becomes one VO before in-memory
	 * paging.
	 */
	@Override
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin})
	public FlipInfo findByDept(FlipInfo fi, Map<String, Object> params) {
		//根据条件，获取此条件下，所有用车id(参数中带有限制)
		List<Long> allAutoId = getAllAutoId(params);
		//如果所有用车id为空，就添加一个-1的数据，避免sql报错
		if(allAutoId.isEmpty()){
			// Unlike find, this path never passes an empty id list to the DAO; a user with no
			// visible cars sends [-1].
			allAutoId.add(-1L);
		}
		// Department and member queries read the cars under autoIds, while the driver queries read
		// autoInfoIds.
		params.put("autoIds", allAutoId);
		//根据获取到该条件下，所有属于该用车的申请车辆信息（参数带有时间限制、当前登录人，及一些其他配置）
		List<LinkedHashMap<String,Object>> findApplyByDriver = autoStcInfoDao.findApplyByDept(params, fi);
		//根据like中的申请，拼装成VO(根据部门进行拼装)
		List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOListByDept(findApplyByDriver,params);
		//根据vo信息，进行内存分页
		DBAgent.memoryPaging(autoStcInfoVOList, fi);
		return fi; 
	}
	
	/**
	 * Per-driver statistics open to car admins and drivers: turns the selected drivers into a
	 * list, resolves visible cars, runs the trip query once and the violation query twice, once
	 * with the isIlleagal flag and once without, and merges the three results by driver_id.
	 */
	@Override
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin,OrgConstants.Role_NAME.CarsDriver})
	public FlipInfo findByDriver(FlipInfo fi, Map<String, Object> params) {
		//首先解析前台传来的参数（获取所有驾驶员id）
		List<Long> autoDriverIds = getAllDriverId(params);
		//将选择的驾驶员移除
		params.remove("driverId");
		// driverId goes back as a List<Long> only when ids were parsed; otherwise the key stays
		// absent from params.
		if(autoDriverIds.size() > 0){
			params.put("driverId", autoDriverIds);
		}
		//根据条件，获取此条件下，所有用车id(参数中带有限制)
		List<Long> allAutoId = getAllAutoId(params);
		//如果所有用车id为空，就添加一个-1的数据，避免sql报错
		if(allAutoId.isEmpty()){
			allAutoId.add(-1L);
		}
		// Same -1 guard as findByDept, but this DAO reads the cars under autoInfoIds.
		params.put("autoInfoIds", allAutoId);
	    //根据获取到该条件下，所有属于该用车的申请车辆信息（参数带有时间限制、当前登录人，及一些其他配置）
		List<LinkedHashMap<String,Object>> findApplyByDriver = autoStcInfoDao.findApplyByDriver(params, fi);
		//查询该条件下，所有符合该限制的用车违章信息（参数带有时间限制、驾驶员信息、车辆信息或当前登录人，及一些其他配置）
		//查询该条件下，所有符合该限制的用车违章数（参数同上）
		params.put("isIlleagal", true);
		// The flag is set only around this call: these rows feed the IllegalFlagNum column, while
		// the flagless call below feeds IllegalNum.
		List<LinkedHashMap<String,Object>> findApplyByDriverIllegalCount = autoStcInfoDao.findApplyByDriverIllegal(params, fi);
		// Removed again so the second query, and any later reader of params, sees no flag.
		params.remove("isIlleagal");
		List<LinkedHashMap<String,Object>> findApplyByDriverIllegal = autoStcInfoDao.findApplyByDriverIllegal(params, fi);
		//根据like中的申请，拼装成VO(根据驾驶员进行拼装)
		List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOListByDriver(findApplyByDriverIllegal,findApplyByDriver,findApplyByDriverIllegalCount,params);
		//根据vo信息，进行内存分页
		DBAgent.memoryPaging(autoStcInfoVOList, fi);
		
		return fi;
	}
	
	
	//根据条件，获取此条件下，所有用车id(参数中带有限制)
	private List<Long> getAllAutoId(Map<String, Object> params){
		//定义所需要ids的集合
		List<Long> autoInfoIds = new ArrayList<Long>();
		// Returns a new list: the ids parsed from the autoInfoId string when present, otherwise
		// the cars that findHasAclCarByAdminByStc returns for the current user; addAutoIdByAdmin
		// then appends the user's own cars when the user is not a car admin. Example: autoInfoId
		// "12,34" from a non-admin gives [12, 34] followed by that user's cars. Duplicates are
		// kept, and a non-numeric part throws NumberFormatException.
		if(params.get("autoInfoId") != null && Strings.isNotBlank(params.get("autoInfoId").toString())){
			String autoIds = params.get("autoInfoId").toString();
			String[] split = autoIds.split(",");
			for (String ids : split) {
				autoInfoIds.add(Long.valueOf(ids));
			}
		}else{
			// Without an explicit selection, the list starts from the cars this manager call
			// returns for the logged-in user.
			List<AutoInfoPO> findHasAclCarByAdmin = autoInfoManager.findHasAclCarByAdminByStc(AppContext.currentUserId());
			//如果权限内车辆不为空，则进行遍历，并添加id到idl集合中
			for (AutoInfoPO autoInfo : findHasAclCarByAdmin) {
				autoInfoIds.add(autoInfo.getId());
			}
		}
		//而后添加跟当前登录人相关的权限内车辆
		addAutoIdByAdmin(autoInfoIds, false);
		return autoInfoIds;
	}
	
	//根据条件，获取所有驾驶员id(参数中带有限制)
	private List<Long> getAllDriverId(Map<String, Object> params){
		// Splits the comma-separated driverId value into Longs; a missing or blank value gives an
		// empty list, and a non-numeric part throws NumberFormatException.
		List<Long> autoDriverIds = new ArrayList<Long>();
		//解析前台传来的参数（获取所有驾驶员id）
		if(params.get("driverId") != null && Strings.isNotBlank(params.get("driverId").toString())){
			String driverIds = params.get("driverId").toString();
			String[] split = driverIds.split(",");
			for (String ids : split) {
				autoDriverIds.add(Long.valueOf(ids));
			}
		}
		return autoDriverIds;
	}
	
	/**
	 * getDataByMember builds the complete member list, passing fi to each DAO call, and the result
	 * is then paged in memory.
	 */
	@Override
	public FlipInfo findByMember(FlipInfo fi , Map<String, Object> params) {
		List<AutoStcInfoVO> dataByMember = getDataByMember(params, fi);
		DBAgent.memoryPaging(dataByMember, fi);
		return fi;
	}

	public void setAutoStcInfoDao(AutoStcInfoDao autoStcInfoDao) {
		this.autoStcInfoDao = autoStcInfoDao;
	}
	
	/**
	 * Merges the four per-car query results into one map per car id. The maps are seeded from
	 * allAutoId, so rows for cars outside that list are skipped by the continue branches and a car
	 * with no rows still produces a VO. Keys are copied with putMapByDec, which adds the period
	 * suffix when length > 0, and each merged map then becomes an AutoStcInfoVO whose values come
	 * from AutoStcSqlUtil.getValueByMap and whose AllFee comes from getAllFace over the "cars"
	 * column list.
	 */
	private List<AutoStcInfoVO> getAutoStcInfoVOList(List<Long> allAutoId,List<LinkedHashMap<String, Object>> autoInfos,
			List<LinkedHashMap<String, Object>> findAutoApplyNum,List<LinkedHashMap<String, Object>> findAutoRepNum,List<LinkedHashMap<String, Object>> findAutosafety,Map<String, Object> params){
		List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
		// length is the number of periods; 0 means rows carry plain keys such as apply_id, while 3
		// means apply_id0, apply_id1 and apply_id2.
		int length = getTimeLength(params);
		//定义返回的数据结构
		Map<Long, Map<String, Object>> returnMap = new HashMap<Long,Map<String,Object>>();
		// Each seed map holds only auto_id until a query row for that car is merged into it.
		for (Long id : allAutoId) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("auto_id", id);
			returnMap.put(id, map);
		}
		
		for (LinkedHashMap<String, Object> autoinfo : findAutoApplyNum) {
			Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
			Map<String, Object> map = returnMap.get(applyAutoId);
			if(map == null){
				continue;
			}
			// auto_num is copied with length 0, so the plate stays under one unsuffixed key
			// whatever the period count.
			putMapByDec(autoinfo, map, "auto_num" ,0);
			putMapByDec(autoinfo, map, "apply_id" ,length);
			putMapByDec(autoinfo, map, "apply_other_fee" ,length);
			putMapByDec(autoinfo, map, "apply_travel_mileage" ,length);
			putMapByDec(autoinfo, map, "apply_parking_fee" ,length);
			putMapByDec(autoinfo, map, "apply_cash_fee" ,length);
			putMapByDec(autoinfo, map, "apply_card_fee" ,length);
			putMapByDec(autoinfo, map, "apply_road_price" ,length);
			putMapByDec(autoinfo, map, "apply_washes_fee" ,length);
			putMapByDec(autoinfo, map, "apply_fuel_price" ,length);
			returnMap.put(applyAutoId, map);
		}
		// Repair rows add rep_id, later read as the repair number, and rep_repair_fee, later read
		// as the repair fee.
		for (LinkedHashMap<String, Object> autoinfo : findAutoRepNum) {
			Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
			Map<String, Object> map = returnMap.get(applyAutoId);
			if(map == null){
				continue;
			}
			putMapByDec(autoinfo, map, "rep_id" ,length);
			putMapByDec(autoinfo, map, "rep_repair_fee" ,length);
			returnMap.put(applyAutoId, map);
		}
		// The insurance and inspection lists are empty when the caller skipped their queries, so
		// these two loops then add no keys.
		for (LinkedHashMap<String, Object> autoinfo : findAutosafety) {
			Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
			Map<String, Object> map = returnMap.get(applyAutoId);
			if(map == null){
				continue;
			}
			putMapByDec(autoinfo, map, "safety_insure_amount" ,length);
			returnMap.put(applyAutoId, map);
		}
		for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
			Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
			Map<String, Object> map = returnMap.get(applyAutoId);
			if(map == null){
				continue;
			}
			putMapByDec(autoinfo, map, "inspection_inspection_fee" ,length);
			returnMap.put(applyAutoId, map);
		}
		// HashMap iteration order applies here, so the VO list has no defined order before paging.
		Collection<Map<String,Object>> values = returnMap.values();
		for (Map<String,Object> autoinfo : values) {
			Long applyAutoId = Long.valueOf(String.valueOf(autoinfo.get("auto_id")));
			// A car seeded from allAutoId but absent from findAutoApplyNum has no auto_num key, so
			// autoNum becomes the text "null".
			String autoNum = String.valueOf(autoinfo.get("auto_num"));
			String applyNum = "0";
			String roadPrice = "0";
			String parkingFee = "0";
			String cardFee = "0";
			String cashFee = "0";
			String otherFee = "0";
			String repairNum = "0";
			String repairFee = "0";
			String travelMileage = "0";
			//保险金额
			String insureAmount = "0";
			//年检费
			String inspectionFee = "0";
			//洗车费
			String washeFee = "0";
			//加油费
			String fuelPrice = "0";

			// Each value is read with the period count and a type tag ("String", "Integer" or
			// "Double"); the department, driver and member builders use the same call pattern.
			applyNum = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_id","String");
			repairNum = AutoStcSqlUtil.getValueByMap(autoinfo,length,"rep_id","String");

			travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_travel_mileage","Integer");
			
			repairFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"repair_fee","Double");
			
			otherFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_other_fee","Double");
			
			cashFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_cash_fee","Double");
			
			cardFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_card_fee","Double");
			
			parkingFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_parking_fee","Double");
			
			roadPrice = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_road_price","Double");
			
			repairFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"rep_repair_fee","Double");
			
			insureAmount = AutoStcSqlUtil.getValueByMap(autoinfo,length,"safety_insure_amount","Double");

			inspectionFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"inspection_inspection_fee","Double");
			

			washeFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_washes_fee","Double");
			
			fuelPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_fuel_price","Double");
			
			// The nine-argument constructor takes id, plate, road, parking, card, cash and other
			// fees, mileage and trip number in that order; the repair, fuel (Costs), insurance,
			// inspection and washing values are set afterwards.
			AutoStcInfoVO autoStcInfoVo = new AutoStcInfoVO(applyAutoId, autoNum, roadPrice, parkingFee, cardFee, cashFee, otherFee, travelMileage, applyNum);
			autoStcInfoVo.setRepairNum(repairNum);
			autoStcInfoVo.setRepairFee(repairFee);			
			autoStcInfoVo.setCosts(fuelPrice);

			
			// The "cars" column list adds repair, inspection and insurance keys to the trip fee
			// keys, so a per-car AllFee covers more columns than the department and member totals.
			String allFace = AutoStcSqlUtil.getAllFace(autoinfo, length, getCountAllFace("cars"));
			autoStcInfoVo.setAllFee(allFace);
			autoStcInfoVo.setInsureAmount(insureAmount);
			autoStcInfoVo.setInspectionFee(inspectionFee);
			autoStcInfoVo.setWashesFee(washeFee);
			autoStcInfoVOs.add(autoStcInfoVo);
		}
		return autoStcInfoVOs;
	}

	/**
	 * Copies key0 to key(froLength-1) when froLength > 0, otherwise the bare key. Example: key
	 * apply_id with froLength 3 copies apply_id0, apply_id1 and apply_id2. A key missing from
	 * fromMap is copied as a null value.
	 */
	private void putMapByDec(Map<String, Object> fromMap,
			Map<String, Object> toMap,String key, int froLength) {
		if(froLength>0){
			for(int i=0;i<froLength;i++){
				toMap.put(key+i, fromMap.get(key+i));
			}
		}else{
			toMap.put(key, fromMap.get(key));
		}
	}
	
	/**
	 * Builds one VO per trip row in autoInfos and attaches two violation figures by driver_id:
	 * illegalCount from autoIlls and illegalNum from the isIlleagal query. A driver with no
	 * violation row gets "0" for both, and a driver that appears only in the violation lists
	 * produces no VO.
	 */
	private List<AutoStcInfoVO> getAutoStcInfoVOListByDriver(List<LinkedHashMap<String, Object>> autoIlls,List<LinkedHashMap<String, Object>> autoInfos,List<LinkedHashMap<String, Object>> findApplyByDriverIllegalCount
			,Map<String, Object> params){
		List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
		int length = getTimeLength(params);
		Map<Long,Map<String,String>> map = new HashMap<Long, Map<String,String>>();
		if(autoIlls != null && autoIlls.size()>0){
			for (LinkedHashMap<String, Object> autoIll : autoIlls) {
				Long driverId = Long.valueOf(String.valueOf(autoIll.get("driver_id")));
				String illegalNum = AutoStcSqlUtil.getValueByMap(autoIll,length,"illegal_id","String");
				Map<String,String> illegalNumMap = new HashMap<String, String>();
				illegalNumMap.put("illegalCount", illegalNum);
				// A later row for the same driver replaces the earlier entry, because a fresh map
				// is created for each row.
				map.put(driverId, illegalNumMap);
			}
		}
		if(findApplyByDriverIllegalCount != null && findApplyByDriverIllegalCount.size()>0){
			for (LinkedHashMap<String, Object> autoIll : findApplyByDriverIllegalCount) {
				Long driverId = Long.valueOf(String.valueOf(autoIll.get("driver_id")));
				String illegalNum = AutoStcSqlUtil.getValueByMap(autoIll,length,"illegal_id","String");
				Map<String,String> driverIllegalCounts = map.get(driverId);
				// Reuses the entry from the first loop, so both figures for one driver sit in the
				// same map.
				if(driverIllegalCounts == null){
					driverIllegalCounts = new HashMap<String, String>();
				}
				driverIllegalCounts.put("illegalNum", illegalNum);
				map.put(driverId, driverIllegalCounts);
			}
		}
		if(autoInfos != null && autoInfos.size()>0){
			for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
				Long driverId = Long.valueOf(String.valueOf(autoinfo.get("driver_id")));
				String driverName = String.valueOf(autoinfo.get("driver_name"));
				String applyNum = "0";
				String illegalNum = "0";
				String travelMileage = "0";
				String illegalFlagNum = "0";
				Map<String,String> driverIllegalCounts = map.get(driverId);
				illegalFlagNum = driverIllegalCounts != null && driverIllegalCounts.get("illegalNum") != null?driverIllegalCounts.get("illegalNum"):"0";
				applyNum = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_id","String");
				travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_travel_mileage","Integer");

				illegalNum = driverIllegalCounts != null && driverIllegalCounts.get("illegalCount") != null?driverIllegalCounts.get("illegalCount"):"0";
			    
				// The five-argument constructor takes driver id, name, mileage, violation count
				// and trip number; IllegalFlagNum is set separately.
				AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO(driverId, driverName, travelMileage, illegalNum, applyNum);
				autoStcInfoVO.setIllegalFlagNum(illegalFlagNum);
				autoStcInfoVOs.add(autoStcInfoVO);
			}
		}
		return autoStcInfoVOs;
	}
	
	
	/**
	 * Makes one VO per row and turns unit_id into a department name. Department rows use the
	 * shorter column list, so AllFee here leaves out the repair, insurance and inspection keys.
	 */
	private List<AutoStcInfoVO> getAutoStcInfoVOListByDept(List<LinkedHashMap<String, Object>> autoInfos,Map<String, Object> params){
		List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
		if(autoInfos != null && autoInfos.size()>0){
			for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
				Long departMentId = Long.valueOf(String.valueOf(autoinfo.get("unit_id")));
				V3xOrgDepartment departmentById = null;
				// A BusinessException is swallowed; departmentById then stays null and the name
				// shown is "-".
				try {
					departmentById = orgManager.getDepartmentById(departMentId);
				} catch (BusinessException e) {
				}
				String departMentName = "-";
				if(departmentById != null){
					departMentName = departmentById.getName();
				}
				String applyNum = "0";
				String roadPrice = "0";
				String parkingFee = "0";
				String cardFee = "0";
				String cashFee = "0";
				String otherFee = "0";
				String travelMileage = "0";
				String washeFee = "0";
				//加油费
				String fuelPrice = "0";

				// Recomputed for every row, but it reads only params, so each row gets the same
				// period count.
				int length = getTimeLength(params);
				
				applyNum = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_id","String");

				travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_travel_mileage","Integer");
				
				otherFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_other_fee","Double");
				
				cashFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_cash_fee","Double");
				
				cardFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_card_fee","Double");
				
				parkingFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_parking_fee","Double");
				
				roadPrice = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_road_price","Double");

				washeFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_washes_fee","Double");
				
				fuelPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_fuel_price","Double");
				
				String allFace = AutoStcSqlUtil.getAllFace(autoinfo, length, getCountAllFace("departMent"));
				
				// The ten-argument constructor matches the per-car one with the washing fee added
				// as the last value.
				AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO(departMentId, departMentName, roadPrice, parkingFee, cardFee, cashFee, otherFee, travelMileage, applyNum,washeFee);
				autoStcInfoVO.setAllFee(allFace);
				autoStcInfoVO.setCosts(fuelPrice);

				autoStcInfoVOs.add(autoStcInfoVO);
			}
		}
		return autoStcInfoVOs;
	}
	
	/**
	 * For each row, the department comes from dept_id or, when that is absent, from the member's
	 * department in the current account, and the account name is appended in parentheses when that
	 * department's account differs from the login account. VOs are collected into per-department
	 * lists keyed by department id and then flattened, so departments come out in HashMap key
	 * order.
	 */
	private List<AutoStcInfoVO> getAutoStcInfoVOListByMember(List<LinkedHashMap<String, Object>> autoInfos,Map<String, Object> params){
		List<AutoStcInfoVO> autoStcInfoVOs = new ArrayList<AutoStcInfoVO>();
		Map<Long,List<AutoStcInfoVO>> map = new HashMap<Long, List<AutoStcInfoVO>>();
		if(autoInfos != null && autoInfos.size()>0){
			for (LinkedHashMap<String, Object> autoinfo : autoInfos) {
				Long memberId = Long.valueOf(String.valueOf(autoinfo.get("user_id")));
				// These defaults remain when no department is found: id 0, and on both branches
				// the name becomes "-".
				Long departMentId = 0L;
				String departMentName = "";
				V3xOrgDepartment departmentById = null;
				if(autoinfo.get("dept_id") != null){
					departMentId = Long.valueOf(String.valueOf(autoinfo.get("dept_id")));
					try {
						departmentById = orgManager.getDepartmentById(departMentId);
					} catch (BusinessException e) {
					}
					departMentName = departmentById != null? departmentById.getName():"-";
				}else{
					departmentById = getDeptByMember(memberId);
					departMentId = departmentById != null ? departmentById.getId() : 0L;
					departMentName = departmentById != null ? departmentById.getName() : "-";
				}
				// Example: a department owned by account A, viewed while the login account is B,
				// is shown as its name followed by A's name in parentheses.
				if(departmentById != null && !departmentById.getOrgAccountId().equals(AppContext.getCurrentUser().getLoginAccount())){
					V3xOrgAccount accountById = null;
					try {
						accountById = orgManager.getAccountById(departmentById.getOrgAccountId());
					} catch (BusinessException e) {
					}
					departMentName = accountById != null ? departMentName+"("+accountById.getName()+")" :departMentName;
				}
				String memberName = "";
				V3xOrgMember member = null;
				try {
					member = orgManager.getMemberById(memberId);
				} catch (BusinessException e) {
				}
				// A missing member or a lookup exception shows the member as "-".
				memberName = member != null ? member.getName() : "-";
				String applyNum = "0";
				String roadPrice = "0";
				String parkingFee = "0";
				String cardFee = "0";
				String cashFee = "0";
				String otherFee = "0";
				String travelMileage = "0";
				String washeFee = "0";
				String fuelPrice = "0";
								
				int length = getTimeLength(params);
				
				applyNum = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_id","String");

				travelMileage = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_travel_mileage","Integer");
				
				otherFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_other_fee","Double");
				
				cashFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_cash_fee","Double");
				
				cardFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_card_fee","Double");
				
				parkingFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_parking_fee","Double");
				
				roadPrice = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_road_price","Double");

				washeFee = AutoStcSqlUtil.getValueByMap(autoinfo,length,"apply_washes_fee","Double");
				
				fuelPrice = AutoStcSqlUtil.getValueByMap(autoinfo, length, "apply_fuel_price","Double");				
				String allFace = AutoStcSqlUtil.getAllFace(autoinfo, length, getCountAllFace("departMent"));
				
				AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO(departMentId, departMentName, roadPrice, parkingFee, cardFee, cashFee, otherFee, travelMileage, applyNum,washeFee);
				autoStcInfoVO.setAllFee(allFace);
				autoStcInfoVO.setMemberId(memberId);
				autoStcInfoVO.setMemberName(memberName);
				autoStcInfoVO.setCosts(fuelPrice);
				// The grouping key is read back from the VO, so it is the resolved department id,
				// or 0 when none was found.
				Long deptId = autoStcInfoVO.getDepartMentId();
				Strings.addToMap(map, deptId, autoStcInfoVO);
			}
		}
		// Department groups are appended one after another, so each member's VO sits next to the
		// others of the same department.
		for (Long id : map.keySet()) {
			autoStcInfoVOs.addAll( map.get(id));
		}
		return autoStcInfoVOs;
	}
	
	/**
	 * countType "1" counts months inclusively between yyyy-MM start and end values, "2" counts
	 * years inclusively, and anything else gives 0. A missing countType throws
	 * NullPointerException, and a month value without "-" fails when index 1 is read.
	 */
	private int getTimeLength(Map<String, Object> params){
		String countType = params.get("countType").toString();
		int length = 0;
		if(Strings.isNotBlank(countType) && "1".equals(countType)){
			//按月过滤
			if(params.get("startTime") != null && params.get("endTime") != null){
				String startYearStr = params.get("startTime").toString().split("-")[0];
				String startMounthStr = params.get("startTime").toString().split("-")[1];
				String endYearStr = params.get("endTime").toString().split("-")[0];
				String endMounthStr = params.get("endTime").toString().split("-")[1];

				if(Strings.isNotBlank(startYearStr) && Strings.isNotBlank(startMounthStr)
						&& Strings.isNotBlank(endYearStr) && Strings.isNotBlank(endMounthStr)){
					int startYear = Integer.parseInt(startYearStr);
					int startMounth = Integer.parseInt(startMounthStr);
					int endYear = Integer.parseInt(endYearStr);
					int endMounth = Integer.parseInt(endMounthStr);
					// Example: 2023-11 to 2024-02 gives (2024-2023)*12 + (2-11) + 1 = 4 periods.
					length = (endYear-startYear) *12 +(endMounth-startMounth)+1;
				}
			}
		}else if(Strings.isNotBlank(countType) && "2".equals(countType)){
			//按年过滤
			if(params.get("startTime") != null && params.get("endTime") != null){
				int startTime = Integer.parseInt(params.get("startTime").toString())-1;
				int endTime = Integer.parseInt(params.get("endTime").toString());
				// Example: 2021 to 2023 gives 2023 - (2021-1) = 3 periods.
				length = endTime-startTime;
			}
		}
		return length;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	//获取需要总合的列
	private List<String> getCountAllFace(String Type){
		// Returns the keys passed to getAllFace for the AllFee total: seven trip fee keys for
		// every type, preceded by four repair, inspection and insurance keys when Type is "cars",
		// which lists both repair_fee and rep_repair_fee.
		List<String> countCoums = new ArrayList<String>();
		//对于车辆统计，加上几个属于车辆的总合列
		if("cars".equals(Type)){
			countCoums.add("repair_fee");
			countCoums.add("rep_repair_fee");
			countCoums.add("inspection_inspection_fee");
			countCoums.add("safety_insure_amount");
		}
		//需要总合的列
		countCoums.add("apply_other_fee");
		countCoums.add("apply_fuel_price");
		countCoums.add("apply_cash_fee");
		countCoums.add("apply_card_fee");
		countCoums.add("apply_parking_fee");
		countCoums.add("apply_road_price");
		countCoums.add("apply_washes_fee");
		return countCoums;
	} 

	//获取成员Id集合
	private List<Long> getMemberIds(Map<String, Object> params){
		// Car admins get either the members named in memberId or every member of the current
		// account; anyone else gets only themselves. A failed role check is logged and treated as
		// not admin.
		boolean isCarsAdmin=false;
		try {
			isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(), new OrgConstants.MemberPostType[0]);
		} catch (BusinessException e1) {
			log.error("", e1);
		}
		List<Long> memberIds =new ArrayList<Long>();
		
		if(isCarsAdmin){
			List<V3xOrgMember> allMembers = new ArrayList<V3xOrgMember>();
			if(params.get("memberId") != null){
				String deptId = params.get("memberId").toString();
				String[] ids = deptId.split(",");
				for (String id : ids) {
					// Each comma-separated entry is split on "|" and the part after it is used, so
					// "x|123" gives 123; an entry without "|" throws
					// ArrayIndexOutOfBoundsException.
					String[] split2 = id.split("[|]");
					memberIds.add(Long.valueOf(split2[1]));
				}
			}else{
				try {
					allMembers = orgManager.getAllMembers(AppContext.currentAccountId());
				} catch (BusinessException e) {
					log.error("", e);
				}
				for (V3xOrgMember member : allMembers) {
					memberIds.add(member.getId());
				}
			}
		}else{
			memberIds.add(AppContext.getCurrentUser().getId());
			
		}
		return memberIds;
	}
	
	//获取成员在当前单位所属的部门
    private V3xOrgDepartment getDeptByMember(Long memberId){
    	// Returns the member's department in the current account: the home department when the
    	// member belongs to that account, otherwise the department of a concurrent post there.
    	// Null comes back when the member is not found, no post matches or any exception is
    	// thrown.
    	V3xOrgDepartment departMent = null;
    	try{
    		Long deptId = null;
			Long accountId = AppContext.currentAccountId();
			V3xOrgMember member = orgManager.getMemberById(memberId);

			if (member != null) {
				if(accountId != null && !member.getOrgAccountId().equals(accountId)){
					//兼职人员：取兼职部门
					Map<Long,List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
					if(map != null && !map.isEmpty()){
						// Only the first key in the concurrent-post map's iteration order is
						// examined; a post matches when its account, department and member ids
						// equal the current account, that key and the member, with null ids
						// compared as 0.
						Long depId = map.keySet().iterator().next();
						List<MemberPost> list = map.get(depId);
						if(list != null && !list.isEmpty()){
							Long zero = Long.valueOf(0);
							for(MemberPost p:list){
								Long orgAccountId = p.getOrgAccountId()==null?zero:p.getOrgAccountId();
								Long orgDepId = p.getDepId()==null?zero:p.getDepId();
								Long orgMemberId = p.getMemberId()==null?zero:p.getMemberId();
								Long mId = member.getId()==null?zero:member.getId();
								if(orgAccountId.equals(accountId) && orgDepId.equals(depId==null?zero:depId) && orgMemberId.equals(mId)){
									deptId = orgDepId;
									break;
								}
							}
						}
					}
				}else{
					deptId = member.getOrgDepartmentId();
				}
				if (deptId != null) {
					departMent = orgManager.getDepartmentById(deptId);
				}
			}
    	}catch(Exception e){
    		
    	}
		return departMent;
	}
	/**
	 * Builds one VO per member id holding only the member id and the department id and name from
	 * getDeptByMember, using 0 and an empty name when no department is found; a repeated id
	 * overwrites the earlier entry.
	 */
	private Map<Long, AutoStcInfoVO> getMembeStcInfo(List<Long> memberIds){
		Map<Long,AutoStcInfoVO> returnMap = new HashMap<Long,AutoStcInfoVO>();
		for (Long memberId : memberIds) {
			AutoStcInfoVO autoStcInfoVO = new AutoStcInfoVO();
			autoStcInfoVO.setMemberId(memberId);
			V3xOrgDepartment deptByMember = getDeptByMember(memberId);
			Long deptId = deptByMember != null?deptByMember.getId():Long.valueOf(0L);
			String deptName = deptByMember != null?deptByMember.getName():"";
			autoStcInfoVO.setDepartMentId(deptId);
			autoStcInfoVO.setDepartMentName(deptName);
			returnMap.put(memberId, autoStcInfoVO);
		}
		return returnMap;
	}
	
	/**
	 * With a period count, writes the per-period layout with ApplyNum, TravelMileage and AllFee
	 * and passes 2 as the last argument; otherwise writes one header row from
	 * getCulsByStc("member") and all of its value columns with 1. Either way the body gets the VOs
	 * grouped by department through getMap, labelled by DepartMentName and MemberName.
	 */
	private HSSFWorkbook exportXslByMember(List<AutoStcInfoVO> autoInfoVos,Map<String, Object> params){
		HSSFWorkbook wb = new HSSFWorkbook();
		int timeLength = getTimeLength(params);
		Map<Long, List<Object>> map = getMap(autoInfoVos);
		if(timeLength>0){
			ExpXlsUtils.createXls_head_style2(wb, timeLength, getCulsByStc_Group("member").get("keys"),params,ResourceUtil.getString("office.auto.autoStcInfo.gryctj.js"));
			List<String> cols = new ArrayList<String>();
			cols.add("ApplyNum");
			cols.add("TravelMileage");
			cols.add("AllFee");
			ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName", cols,2);
		}else{
			Map<String, List<String>> culsByStc = getCulsByStc("member");
			ExpXlsUtils.createXls_headOne(wb, culsByStc.get("keys"), ResourceUtil.getString(String.valueOf("office.auto.autoStcInfo.gryctj.js")));
			ExpXlsUtils.createXsl_body_style2(wb, timeLength, map, "DepartMentName", "MemberName",culsByStc.get("values"),1);
		}
		return wb;
	}
	
	/**
	 * Groups VOs by department id in a commons-collections LinkedMap, which keeps departments in
	 * first-seen order; that class has no type parameters, so the raw instance is assignable to
	 * the generic map type.
	 */
	private Map<Long, List<Object>> getMap(List<AutoStcInfoVO> autoInfoVos){
		Map<Long, List<Object>> map = new LinkedMap();
		List<Object> list = null;
		for (AutoStcInfoVO autoStcInfoVO : autoInfoVos) {
			list = map.get(autoStcInfoVO.getDepartMentId());
			if(list ==null){
				list = new ArrayList<Object>();
			}
			list.add(autoStcInfoVO);
			map.put(autoStcInfoVO.getDepartMentId(), list);
		}
		return map;
	}

	@Override
	public HSSFWorkbook expByMember(Map<String, Object> params) {
		// No FlipInfo is passed, so memoryPaging is never called and every built VO goes to the
		// sheet.
		return exportXslByMember(getDataByMember(params,null),params);
	}

	@Override
	public HSSFWorkbook expByApplyNum(Map<String, Object> params) {
		HSSFWorkbook wb = new HSSFWorkbook();
		// With a null FlipInfo, findByApplyNum wraps the full trip list in a new FlipInfo, so
		// getData returns every trip.
		List<AutoUseInfoVO> dataByApplyNum = findByApplyNum(null, params).getData();
		ExpXlsUtils.createXls_headOne(wb, getCulsByStcShow("applyNum").get("keys"), ResourceUtil.getString("office.auto.autoStcInfoShow.ccmxsj.js"));
		ExpXlsUtils.createXls_bodyOne(wb, getCulsByStcShow("applyNum").get("values"), dataByApplyNum);
		return wb;
	}
	
	@Override
	public HSSFWorkbook expByRepair(Map<String, Object> params) {
		HSSFWorkbook wb = new HSSFWorkbook();
		// Same pattern as the trip export: findByRepair creates a FlipInfo holding the full list
		// when given null.
		List<AutoRepairVO> dataByRepair = findByRepair(null, params).getData();
		ExpXlsUtils.createXls_headOne(wb, getCulsByStcShow("repair").get("keys"), ResourceUtil.getString("office.auto.autoStcInfoShow.wxmxsj.js"));
		ExpXlsUtils.createXls_bodyOne(wb, getCulsByStcShow("repair").get("values"), dataByRepair);
		return wb;
	}
	
	@Override
	public HSSFWorkbook expByIllegal(Map<String, Object> params) {
		HSSFWorkbook wb = new HSSFWorkbook();
		List<AutoIllegalPO> dataByIllegal = findByIllegal(null, params).getData();
		ExpXlsUtils.createXls_headOne(wb, getCulsByStcShow("illegal").get("keys"), ResourceUtil.getString("office.auto.autoStcInfoShow.wzmxsj.js"));
		ExpXlsUtils.createXls_bodyOne(wb, getCulsByStcShow("illegal").get("values"), dataByIllegal);
		return wb;
	}

	@Override
	public HSSFWorkbook expByDriver(Map<String, Object> params) {
		// Repeats the findByDriver preparation without paging: params gets the driverId list,
		// autoInfoIds and the temporary isIlleagal flag, and the three DAO queries run with a null
		// FlipInfo. The period count only reads countType and the start/end values, so computing
		// it first is unaffected by the later params changes.
		int timeLength = getTimeLength(params);
		//解析前台传来的参数（获取所有驾驶员id）
		List<Long> autoDriverIds = getAllDriverId(params);
		autoDriverIds = getAllDriverId(params);
		//将选择的驾驶员移除
		params.remove("driverId");
		if(autoDriverIds.size() > 0){
			params.put("driverId", autoDriverIds);
		}
		//根据条件，获取此条件下，所有用车id(参数中带有限制)
		List<Long> allAutoId = getAllAutoId(params);
		//如果所有用车id为空，就添加一个-1的数据，避免sql报错
		if(allAutoId.isEmpty()){
			allAutoId.add(-1L);
		}
		//根据获取到该条件下，所有属于该用车的申请车辆信息（参数带有时间限制、当前登录人，及一些其他配置）
		params.put("autoInfoIds", allAutoId);
		List<LinkedHashMap<String,Object>> findApplyByDriver = autoStcInfoDao.findApplyByDriver(params, null);
		//查询该条件下，所有符合该限制的用车违章信息（参数带有时间限制、驾驶员信息、车辆信息或当前登录人，及一些其他配置）
		//查询该条件下，所有符合该限制的用车违章数（参数同上）
		params.put("isIlleagal", true);
		List<LinkedHashMap<String,Object>> findApplyByDriverIllegalCunt = autoStcInfoDao.findApplyByDriverIllegal(params, null);
		params.remove("isIlleagal");
		List<LinkedHashMap<String,Object>> findApplyByDriverIllegal = autoStcInfoDao.findApplyByDriverIllegal(params, null);
		//根据like中的申请，拼装成VO(根据驾驶员进行拼装)
		List<AutoStcInfoVO> autoStcInfoVOListByDriver = getAutoStcInfoVOListByDriver(findApplyByDriverIllegal,findApplyByDriver,findApplyByDriverIllegalCunt,params);
		HSSFWorkbook wb = new HSSFWorkbook();
		// A positive count selects the per-period columns from getCulsByStc_Group with DriverName
		// as row label; 0 selects the flat columns, and "driver" falls into the driver branch of
		// getCulsByStc.
		if(timeLength>0){
			ExpXlsUtils.createXlsHead_day(wb, timeLength, getCulsByStc_Group("driver").get("keys"),params,ResourceUtil.getString("office.auto.autoStcInfo.jsyxstj.js"));
			ExpXlsUtils.creatXls_body(wb, timeLength, autoStcInfoVOListByDriver, "DriverName",getCulsByStc_Group("driver").get("values"));

		}else{
			ExpXlsUtils.createXls_headOne(wb, getCulsByStc("driver").get("keys"), ResourceUtil.getString(String.valueOf("office.auto.autoStcInfo.jsyxstj.js")));
			ExpXlsUtils.createXls_bodyOne(wb, getCulsByStc("driver").get("values"), autoStcInfoVOListByDriver);
		}
		return wb;
	}

	@Override
	public HSSFWorkbook expByDept(Map<String, Object> params) {
		// Export counterpart of findByDept: the same autoIds guard and department query without
		// paging, then either the per-period or the flat department sheet.
		List<Long> allAutoId = getAllAutoId(params);
		//如果所有用车id为空，就添加一个-1的数据，避免sql报错
		if(allAutoId.isEmpty()){
			allAutoId.add(-1L);
		}
		params.put("autoIds", allAutoId);		
		int timeLength = getTimeLength(params);
		List<LinkedHashMap<String,Object>> findApplyByDept = autoStcInfoDao.findApplyByDept(params, null);
		List<AutoStcInfoVO> autoStcInfoVOListByDept = getAutoStcInfoVOListByDept(findApplyByDept,params);
		HSSFWorkbook wb = new HSSFWorkbook();
		if(timeLength>0){
			ExpXlsUtils.createXlsHead_day(wb, timeLength, getCulsByStc_Group("dept").get("keys"),params,ResourceUtil.getString("office.auto.autoStcInfo.bmyctj.js"));
			ExpXlsUtils.creatXls_body(wb, timeLength, autoStcInfoVOListByDept, "DepartMentName", getCulsByStc_Group("dept").get("values"));
		}else{
			ExpXlsUtils.createXls_headOne(wb, getCulsByStc("dept").get("keys"), ResourceUtil.getString(String.valueOf("office.auto.autoStcInfo.bmyctj.js")));
			ExpXlsUtils.createXls_bodyOne(wb, getCulsByStc("dept").get("values"), autoStcInfoVOListByDept);
		}
		return wb;
	}
	
	
	/**
	 * Returns two parallel lists: "keys" holds localized header texts and "values" holds VO
	 * property names in the same order, so index i of one describes index i of the other. Any type
	 * other than dept, member or cars gets the five driver columns; those three share the fee
	 * columns, with department, member or plate label columns in front, and cars alone adds repair
	 * fee, insurance, inspection and repair count.
	 */
	private Map<String,List<String>> getCulsByStc(String type){
		Map<String,List<String>> returnMap = new HashMap<String,List<String>>();
		List<String> culs = new ArrayList<String>();
		List<String> valueItem = new ArrayList<String>();
		if (!"dept".equals(type) && !"member".equals(type) && !"cars".equals(type)) {
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jsy.js"));
			valueItem.add("DriverName");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));
			valueItem.add("ApplyNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));
			valueItem.add("TravelMileage");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wzcs.js"));
			valueItem.add("IllegalNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.sgcs.js"));
			valueItem.add("IllegalFlagNum");
		} else {
			if ("dept".equals(type) || "member".equals(type)) {
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.bm.js"));
				valueItem.add("DepartMentName");
			}
			if ("member".equals(type)) {
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.ycr.js"));
				valueItem.add("MemberName");
			}
			if("cars".equals(type)){
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));
				valueItem.add("AutoNum");
			}
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));
			valueItem.add("ApplyNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));
			valueItem.add("TravelMileage");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.yf.js"));
			valueItem.add("Costs");
			
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jykjyf.js"));
			valueItem.add("CardFee");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xjjyf.js"));
			valueItem.add("CashFee");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.glgqf.js"));
			valueItem.add("RoadPrice");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xcf.js"));
			valueItem.add("WashesFee");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.tcf.js"));
			valueItem.add("ParkingFee");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.qsfy.js"));
			valueItem.add("OtherFee");
			if("cars".equals(type)){
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wxfy.js"));
				valueItem.add("RepairFee");
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.bxf.js"));
				valueItem.add("InsureAmount");
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.njf.js"));
				valueItem.add("InspectionFee");
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wxcs.js"));
				valueItem.add("RepairNum");
			}			
			// AllFee is the last column for dept, member and cars.
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.fyhj.js"));
			valueItem.add("AllFee");
		}
		returnMap.put("keys", culs);
		returnMap.put("values", valueItem);
		return returnMap;
	}
	
	
	/**
	 * Same key/value pairing as getCulsByStc for the per-period layout: the fee breakdown shrinks
	 * to ApplyNum, TravelMileage, RepairNum for cars only, and AllFee, while the driver branch
	 * keeps its five columns.
	 */
	private Map<String,List<String>> getCulsByStc_Group(String type){
		Map<String,List<String>> returnMap = new HashMap<String,List<String>>();
		List<String> culs = new ArrayList<String>();
		List<String> valueItem = new ArrayList<String>();
		if (!"dept".equals(type) && !"member".equals(type) && !"cars".equals(type)) {
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jsy.js"));
			valueItem.add("DriverName");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));
			valueItem.add("ApplyNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));
			valueItem.add("TravelMileage");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wzcs.js"));
			valueItem.add("IllegalNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.sgcs.js"));
			valueItem.add("IllegalFlagNum");
		} else {
			if ("dept".equals(type) || "member".equals(type)) {
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.bm.js"));
				valueItem.add("DepartMentName");
			}
			if ("member".equals(type)) {
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.ycr.js"));
				valueItem.add("MemberName");
			}
			if("cars".equals(type)){
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));
				valueItem.add("AutoNum");
			}
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cccs.js"));
			valueItem.add("ApplyNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.xslc.js"));
			valueItem.add("TravelMileage");
			if("cars".equals(type)){
				culs.add(ResourceUtil.getString("office.auto.autoStcInfo.wxcs.js"));
				valueItem.add("RepairNum");
			}			
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.fyhj.js"));
			valueItem.add("AllFee");
		}
		returnMap.put("keys", culs);
		returnMap.put("values", valueItem);
		return returnMap;
	}
	
	@Override
	public HSSFWorkbook expByCars(Map<String, Object> params) {
		// Export counterpart of find: the same autoInfoId replacement, the optional inspection and
		// insurance queries driven by showFaces, and getAutoStcInfoVOList, without paging. A
		// missing showFaces throws NullPointerException.
		int timeLength = getTimeLength(params);
		
		//先根据选择用车，获取所有用车id
		List<Long> allAutoId = getAllAutoId(params);
		params.remove("autoInfoId");
		if(allAutoId.size()>0){
			params.put("autoInfoId", allAutoId);
		}
		List<LinkedHashMap<String, Object>> findAutoApplyByCondition = new ArrayList<LinkedHashMap<String, Object>>();
		List<LinkedHashMap<String, Object>> findAutosafety = new ArrayList<LinkedHashMap<String, Object>>();
		//参数中获取到显示列
		String showFaces = params.get("showFaces").toString();
		//而后判断当前显示的列，如果存在年检费则执行sql查询
		if(showFaces.indexOf("inspectionFee")>-1){
			findAutoApplyByCondition = autoStcInfoDao.findAutoApplyByCondition(params, null);
		}
		//而后判断当前显示的列，如果存在保险费则执行sql查询
		if(showFaces.indexOf("insureAmount")>-1){
			findAutosafety = autoStcInfoDao.findAutosafety(params,null);
		}
		//执行sql，查询相应的数据
		List<LinkedHashMap<String, Object>> findAutoApplyNum = autoStcInfoDao.findAutoApplyNum(params, null);
		List<LinkedHashMap<String, Object>> findAutoRepNum = autoStcInfoDao.findAutoRepNum(params, null);
	    //根据执行返回的Dao，获取需要导出的数据
		List<AutoStcInfoVO> autoStcInfoVOList = getAutoStcInfoVOList(allAutoId,findAutoApplyByCondition,findAutoApplyNum, findAutoRepNum,findAutosafety,params);
		HSSFWorkbook wb = new HSSFWorkbook();
		// The per-period sheet labels each car row by AutoNum, which reads "null" for a car that
		// had no apply row.
		if(timeLength>0){
			ExpXlsUtils.createXlsHead_day(wb, timeLength, getCulsByStc_Group("cars").get("keys"),params,ResourceUtil.getString(String.valueOf("office.auto.autoStcInfo.clsyqktj.js")));
			ExpXlsUtils.creatXls_body(wb, timeLength, autoStcInfoVOList, "AutoNum", getCulsByStc_Group("cars").get("values"));
		}else{
			ExpXlsUtils.createXls_headOne(wb, getCulsByStc("cars").get("keys"), ResourceUtil.getString(String.valueOf("office.auto.autoStcInfo.clsyqktj.js")));
			ExpXlsUtils.createXls_bodyOne(wb, getCulsByStc("cars").get("values"), autoStcInfoVOList);
		}
		return wb;
	}

	/**
	 * Appends the current user's cars in the normal, repairing, detention and lost2scrapped states
	 * when the user is not a car admin or isAddFlag is true. Ids already in the list are not
	 * filtered, so a car can appear twice. A failed role check is logged and leaves isCarsAdmin
	 * false, so the cars are then added.
	 */
	private void addAutoIdByAdmin(List<Long> allAutoId,boolean isAddFlag) {
		boolean isCarsAdmin = false;
		try {
			//判断当前登录人是否为管理员
			isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(),AppContext.currentAccountId(), OrgConstants.Role_NAME.CarsAdmin.name(),new OrgConstants.MemberPostType[0]);
		} catch (BusinessException e) {
			log.error("", e);
		}
		//如果登录人不是管理员，或需加上该登录人的车辆，则将该登陆人所涉及的车辆加入这个集合中
		if(!isCarsAdmin || isAddFlag){
			List<AutoInfoPO> findHasAclCarByUser = autoInfoManager.findHasAclCarByUserAndState(AppContext.currentUserId(),AutoInfoStateEnum.normal,AutoInfoStateEnum.repairing,AutoInfoStateEnum.detention,AutoInfoStateEnum.lost2scrapped);
			for (AutoInfoPO autoInfoPO : findHasAclCarByUser) {
				allAutoId.add(autoInfoPO.getId());
			}
		}
	}
	
	/**
	 * When the current user is among the members, that user is queried alone with autoIds extended
	 * by their own cars and is then dropped from the member list; the remaining members are
	 * queried with the plain car ids. Rows from every call are concatenated before the VOs are
	 * built.
	 */
	private List<AutoStcInfoVO> getDataByMember(Map<String, Object> params,FlipInfo fi) {
		//先根据选择用车和成员，获取所有用车id
		List<Long> allAutoId = getAllAutoId(params);
		List<LinkedHashMap<String,Object>> findApplyByMember = new ArrayList<LinkedHashMap<String,Object>>();
		List<Long> allMembers = getMemberIds(params);
		//如果所有用车id为空，就添加一个-1的数据，避免sql报错
		if(allAutoId.isEmpty()){
			allAutoId.add(-1L);
		}
		long currentUserId = AppContext.currentUserId();
		if(allMembers.contains(currentUserId)){
			// currentUserId is a primitive long, which does not narrow to int, so this resolves to
			// remove(Object) and drops the element rather than an index.
			allMembers.remove(currentUserId);
			List<Long> memberIds = new ArrayList<Long>();
			memberIds.add(currentUserId);
			params.put("memberIds", memberIds);
			List<Long> autoids = new ArrayList<Long>();
			autoids.addAll(allAutoId);
			//根据当前登录人，是否属于管理员，分别获取相应的id
			addAutoIdByAdmin(autoids, true);
			params.put("autoIds", autoids);
			findApplyByMember.addAll(autoStcInfoDao.findApplyByMember(params, fi));
			// Removed so the extended list does not carry over; the plain car list is set for the
			// remaining members next.
			params.remove("autoIds");
		}
		//根据获取到的所有用车id、查询sql相关参数、及所有成员，进行sql查询
		int memberSize = allMembers.size();
		params.put("autoIds", allAutoId);
		if(memberSize>0){
			//成员过多时分批查询
			if(memberSize > 999){
				// Example: 1200 members give (1200+499)/500 = 3 batches covering 0-500, 500-1000
				// and 1000-1200; up to 999 members go in one call.
				int length = (memberSize + 499)/500;
				for (int i = 0; i < length; i++) {
					int start = i * 500;
					int end = start + 500;
					if(end>memberSize){
						end = memberSize;
					}
					params.put("memberIds", allMembers.subList(start, end));
					findApplyByMember.addAll(autoStcInfoDao.findApplyByMember(params, fi));
				}
			}else{
				params.put("memberIds", allMembers);
				findApplyByMember.addAll(autoStcInfoDao.findApplyByMember(params, fi));
			}
		}

		//根据查询结果拼装vo并返回
		return getAutoStcInfoVOListByMember(findApplyByMember,params);
		
	}

	/**
	 * Lists individual trips rather than totals: builds a findBy filter from the period chosen by
	 * index, an optional single car, department, member and driver, queries the remand and
	 * remanded states separately, sorts the combined list by departure time newest first and wraps
	 * each trip with its car and driver.
	 */
	@Override
	public FlipInfo findByApplyNum(FlipInfo fi, Map<String, Object> params) {
		//先根据选择用车，获取所有用车id
		List<Long> allAutoId = getAllAutoId(params);
		//如果所有用车id为空，就添加一个-1的数据，避免sql报错
		if(allAutoId.isEmpty()){
			allAutoId.add(-1L);
		}
		//根据起止时间及车辆构造查询条件
		Map<String,Object> param = new HashMap<String,Object>();
		param = getStartAndEndTime(params, "realOuttime_ge", "realOuttime_le");
		if(params.get("autoInfoId") != null){
			// autoInfoId is read as one Long here; a later department, member or driver filter
			// replaces applyAutoId with the visible car list.
			param.put("applyAutoId",Long.valueOf(params.get("autoInfoId").toString()));
		}
		
		//根据限制的部门、成员、驾驶员id条件，追加不同的sql限制
		if(params.get("departMentId") != null){
			param.put("applyDept", Long.valueOf(params.get("departMentId").toString()));
			param.put("applyAutoId", allAutoId);
		}
		if(params.get("memberId")!=null){
			//查询当前登陆人与成员相同
			if(Long.valueOf(params.get("memberId").toString()).equals(AppContext.currentUserId())){
				//添加当前登陆人所属车辆的相关信息
				addAutoIdByAdmin(allAutoId, true);
				param.put("applyAutoId", allAutoId);
			}
			param.put("applyUser", Long.valueOf(params.get("memberId").toString()));
		}
		if(params.get("driverId")!=null){
			param.put("applyDriver", Long.valueOf(params.get("driverId").toString()));
			param.put("applyAutoId", allAutoId);
		}
		//查询状态为remand及remanded的申请
		param.put("state", AutoApplyState.remand.value);
		List<AutoApplyPO> autoApplyList = autoApplyDao.findBy(param,null);
		param.put("state", AutoApplyState.remanded.value);
		autoApplyList.addAll(autoApplyDao.findBy(param, null));
		
		//排序
		Collections.sort(autoApplyList,new Comparator<AutoApplyPO>(){
			@Override
			public int compare(AutoApplyPO arg0, AutoApplyPO arg1) {
				// Arguments are swapped for descending order; a null departure time in either trip
				// throws NullPointerException.
				return arg1.getApplyOuttime().compareTo(arg0.getApplyOuttime());
			}
			
		});
		
		List<AutoUseInfoVO> voList = new ArrayList<AutoUseInfoVO>(autoApplyList.size());
		//拼装VO
		for(AutoApplyPO auto : autoApplyList){
			if(auto.getApplyDes() == null)auto.setApplyDes("");
			// A trip without a car uses id 0 for the car lookup.
			Long autoId = auto.getApplyAutoId()==null?0L:auto.getApplyAutoId();
			AutoUseInfoVO autovo = new AutoUseInfoVO(auto, autoInfoDao.getById(autoId));
			if(auto.getApplyDriver()!=null)
			autovo.setDriver(autoDriverManager.findById(auto.getApplyDriver()));
			voList.add(autovo);
		}
		//分页
		if(fi != null){
			DBAgent.memoryPaging(voList, fi);
		} else {
			fi = new FlipInfo();
			fi.setData(voList);
		}
		return fi;
	}
	
	/**
	 * Turns the period chosen by index into Date bounds under the caller's key names. For
	 * countType "1", startTime is a yyyy-MM month and AutoStcSqlUtil gives the first and last day
	 * for the index-th month; for "2", startTime is a year; otherwise startTime and endTime are
	 * parsed as full timestamps. Without index, the month and year cases return an empty map.
	 */
	private Map<String,Object> getStartAndEndTime(Map<String, Object> param,String startTimeKey,String endTimeKey){
		Map<String,Object> returnMap = new HashMap<String, Object>();
		String countType = param.get("countType").toString();
		String startTime = param.get("startTime")==null?"":param.get("startTime").toString();
		Object index = param.get("index");
		if("1".equals(countType)){
			//按月过滤
			if(Strings.isNotBlank(startTime)){
				Date parse = null;
				try {
					parse = DateUtil.parse(startTime+"-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
					if(index!=null && parse != null){
						Map<String, String> firstdayAndLastdaByMonth = AutoStcSqlUtil.getFirstdayAndLastdaByMonth(parse, Integer.parseInt(index.toString()));
						putDateByMap(returnMap, startTimeKey, firstdayAndLastdaByMonth.get("first"));
						putDateByMap(returnMap, endTimeKey, firstdayAndLastdaByMonth.get("last"));
					}
				} catch (ParseException e) {
					log.error("", e);
				}
			}
		}else if("2".equals(countType)){
			//按年过滤
			if(Strings.isNotBlank(startTime)){
				String start = startTime + "-01-01 00:00:00";
				String end = "";
				int startInt = Integer.parseInt(startTime);
				if(index != null){
					// The start bound stays 1 January of startTime while the end moves with index:
					// startTime 2021 with index 1 gives 2021-01-01 00:00:00 to 2022-12-31
					// 23:59:59.
					startInt = startInt + Integer.parseInt(index.toString());
					end = String.valueOf(startInt) + "-12-31 23:59:59";
					putDateByMap(returnMap, startTimeKey, start);
					putDateByMap(returnMap, endTimeKey, end);
				}
			}
		}else{
			putDateByMap(returnMap, startTimeKey, param.get("startTime"));
			putDateByMap(returnMap, endTimeKey, param.get("endTime"));
		}
		return returnMap;
	}

	private void putDateByMap(Map<String, Object> param, String key,
			Object value) {
		// Null or blank values are skipped; a value that does not parse as yyyy-MM-dd HH:mm:ss is
		// logged, and the key is then absent from the map.
		String sValue =value == null?"":value.toString();
		if(Strings.isNotBlank(sValue)){
			Date parse = null;
			try {
				parse = DateUtil.parse(sValue, "yyyy-MM-dd HH:mm:ss");
			} catch (ParseException e) {
				log.error("", e);
			}
			if(parse != null){
				param.put(key, parse);
			}
		}
	}

	@Override
	public FlipInfo findByRepair(FlipInfo fi, Map<String, Object> params) {
		Map<String,Object> param = new HashMap<String,Object>();
		//根据开始时间和结束时间，查询
		param = getStartAndEndTime(params, "repairTime_ge", "repairTime_le");
		if(params.get("autoInfoId")!=null){
			param.put("autoInfoId",Long.valueOf(params.get("autoInfoId").toString()));
		}
		//查询维修时间不为空的记录
		param.put("repairTime_notNull", "");
		List<AutoRepairPO> findBy = autoRepairDao.findByStc(param ,fi);
		//排序
		Collections.sort(findBy,new Comparator<AutoRepairPO>(){
			@Override
			public int compare(AutoRepairPO arg0, AutoRepairPO arg1) {
				// Descending by repair time; a null repair time in either record throws
				// NullPointerException.
				return arg1.getRepairTime().compareTo(arg0.getRepairTime());
			}
			
		});
		//拼装VO
		List<AutoRepairVO> compartToVoList = autoRepairManager.compartToVoList(findBy);
		if(fi == null ){
			fi = new FlipInfo();
		}
		fi.setData(compartToVoList);
		return fi;
	}

	@Override
	public FlipInfo findByIllegal(FlipInfo fi, Map<String, Object> params) {
		//根据时间，驾驶员id，及选择的违章情况，查询符合条件的违章信息
		Map<String,Object> param = new HashMap<String,Object>();
		//根据开始时间和结束时间，查询
		param = getStartAndEndTime(params, "illegalDate_ge", "illegalDate_le");
		//根据驾驶员及违章状况，查询符合条件的数据。
		if(params.get("driverId") != null){
			// driverId and illegalFlag are read as a single Long and Integer; the notNull marker
			// and date bounds follow the findByRepair pattern, but the results are not sorted
			// here.
			param.put("autoDriverId", Long.valueOf(params.get("driverId").toString()));
		}
		if(params.get("illegalFlag") != null){
			param.put("illegalFlag", Integer.valueOf(params.get("illegalFlag").toString()));
		}
		param.put("illegalDate_notNull", "");
		List<AutoIllegalPO> findByStc = autoIllegalDao.findByStc(param ,fi);
		//拼装VO
		List<AutoIllegalVO> compartToVoList = autoIllegalManager.compartToVoList(findByStc);

		if(fi == null){
			fi = new FlipInfo();
		}
		fi.setData(compartToVoList);
	
		return fi;
	}
	
	/**
	 * Header and property pairs for the three detail exports, in the same parallel-list form as
	 * getCulsByStc; an unknown type returns two empty lists.
	 */
	private Map<String,List<String>> getCulsByStcShow(String type){
		Map<String,List<String>> returnMap = new HashMap<String,List<String>>();
		List<String> culs = new ArrayList<String>();
		List<String> valueItem = new ArrayList<String>();
		if("applyNum".equals(type)){
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.ycr.js"));
			valueItem.add("ApplyUserName");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.ycbm.js"));
			valueItem.add("ApplyDeptName");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.ccrs.js"));
			valueItem.add("PassengerNum");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.ycsy.js"));
			valueItem.add("ApplyOrigin");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.ccsj.js"));
			valueItem.add("ApplyOuttimeStr");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.hcsj.js"));
			valueItem.add("RealBacktimeStr");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.mdd.js"));
			valueItem.add("ApplyDes");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));
			valueItem.add("ApplyAutoIdName");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jsy.js"));
			valueItem.add("ApplyDriverName");
		}else if("repair".equals(type)){
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));
			valueItem.add("AutoInfoNumber");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.lxby.js"));
			valueItem.add("RoutineStr");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.wxsj.js"));
			valueItem.add("RepairTime");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.qhsj.js"));
			valueItem.add("RetrievalTime");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.wxfy.js"));
			valueItem.add("RepairFee");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.wxxm.js"));
			valueItem.add("RepairProject");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.jsr.js"));
			valueItem.add("MemberName");
		}else if("illegal".equals(type)){
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.cph.js"));
			valueItem.add("AutoInfoNumber");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.wzsj.js"));
			valueItem.add("IllegalDate");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.wzdd.js"));
			valueItem.add("IllegalAddr");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.wzxw.js"));
			valueItem.add("IllegalAction");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.kf.js"));
			valueItem.add("Mark");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.zcsg.js"));
			valueItem.add("IllegalFlagStr");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfo.jsy.js"));
			valueItem.add("DriverMemberName");
			culs.add(ResourceUtil.getString("office.auto.autoStcInfoShow.clzs.js"));
			valueItem.add("DealStateStr");
		}
		returnMap.put("keys", culs);
		returnMap.put("values", valueItem);
		return returnMap;
	}

	public AutoIllegalDao getAutoIllegalDao() {
		return autoIllegalDao;
	}

	public void setAutoIllegalDao(AutoIllegalDao autoIllegalDao) {
		this.autoIllegalDao = autoIllegalDao;
	}



	public AutoIllegalManager getAutoIllegalManager() {
		return autoIllegalManager;
	}

	public void setAutoIllegalManager(AutoIllegalManager autoIllegalManager) {
		this.autoIllegalManager = autoIllegalManager;
	}

	public AutoRepairManager getAutoRepairManager() {
		return autoRepairManager;
	}

	public void setAutoRepairManager(AutoRepairManager autoRepairManager) {
		this.autoRepairManager = autoRepairManager;
	}

	public AutoDriverManager getAutoDriverManager() {
		return autoDriverManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public AutoApplyDao getAutoApplyDao() {
		return autoApplyDao;
	}

	public void setAutoApplyDao(AutoApplyDao autoApplyDao) {
		this.autoApplyDao = autoApplyDao;
	}
	
	/**
	 * 获取车辆信息Dao对象
	 * 
	 * @return AutoInfoDao
	 */
	public AutoInfoDao getAutoInfoDao() {
		return autoInfoDao;
	}

	/**
	 * 注入车辆信息Dao对象
	 * 
	 * @param autoInfoDao
	 */
	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}

	public AutoRepairDao getAutoRepairDao() {
		return autoRepairDao;
	}

	public void setAutoRepairDao(AutoRepairDao autoRepairDao) {
		this.autoRepairDao = autoRepairDao;
	}

	public AutoInfoManager getAutoInfoManager() {
		return autoInfoManager;
	}

	public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
		this.autoInfoManager = autoInfoManager;
	}
	
}
