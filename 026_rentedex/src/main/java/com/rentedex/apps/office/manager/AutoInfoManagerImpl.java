/*
 * Manages vehicle records for the current account: listing and paging, create and edit, batch
 * field updates, soft delete, Excel import and Excel export, plus lookups of the vehicles that a
 * given admin, driver or user may see. Queries are built as string-keyed condition maps, some with
 * operator suffixes such as _like, _ne and _in, and passed to AutoInfoDao.findBy. The paged lists
 * and the export run the stored objects through parseAutoInfoVo, which resolves type display
 * names, category names, driver names and still-active admin names. An import runs in this order:
 * uploadFile, then checkExcel to map header titles to column indexes, then a check of each data
 * row, then one saveAllList call. The current user and account are read from AppContext on every
 * call, so results depend on the caller's session.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.dao.AutoCategoryDao;
import com.rentedex.apps.office.dao.AutoInfoDao;
import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.apps.office.vo.AutoInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no state besides the injected collaborators; each call reads user and account context from
 * AppContext instead of storing it.
 */
public class AutoInfoManagerImpl implements AutoInfoManager {

	private static final Log log = LogFactory.getLog(AutoInfoManagerImpl.class);

	/**
	 * Vehicle DAO; in this class findBy receives condition maps whose keys may end in _like, _ne
	 * or _in, and updateBy applies a field map to the rows a condition map selects.
	 */
	private AutoInfoDao autoInfoDao;
	
	private AutoCategoryDao autoCategoryDao;
	private AutoDriverManager autoDriverManager;
	private OrgManager orgManager;
	private AttachmentManager attachmentManager;
	private FileToExcelManager fileToExcelManager;
	private FileManager fileManager;
	/**
	 * Source of the office_auto_type enum items, used to convert between stored type values and
	 * display values in both directions.
	 */
	private EnumManager enumManagerNew;
	/**
	 * Used only during import, to turn a category name from the sheet into a category id.
	 */
	private AutoCategoryManager autoCategoryManager;
	/**
	 * Writes an audit entry after create, edit, batch edit, batch import and delete.
	 */
	private AppLogManager appLogManager;

	/**
	 * Collaborators arrive through setters and none is null-checked, so all must be set before any
	 * service method runs.
	 */
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setAutoCategoryManager(AutoCategoryManager autoCategoryManager) {
		this.autoCategoryManager = autoCategoryManager;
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
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAutoDriverManager(AutoDriverManager autoDriverManager) {
		this.autoDriverManager = autoDriverManager;
	}

	public void setAutoInfoDao(AutoInfoDao autoInfoDao) {
		this.autoInfoDao = autoInfoDao;
	}
	
	public void setAutoCategoryDao(AutoCategoryDao autoCategoryDao) {
		this.autoCategoryDao = autoCategoryDao;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	/*
	 *车辆:查询车辆信息列表 
	 **/
	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin})
	public FlipInfo find(FlipInfo fi, Map<String, Object> params) {
		
		// The list is limited to vehicles that have the current user among their managers, are not
		// soft-deleted, belong to the current account and have a type among the enabled enum
		// values from getAutoTypeEnum(false); a vehicle whose type is later disabled drops out of
		// this list.
		Long curAdminId = AppContext.currentUserId();
		Map<String, String> enumItems = this.getAutoTypeEnum(false);
		List<String> typeIds = new ArrayList<String>();
		typeIds.addAll(enumItems.keySet());

		Map<String, Object> param = new HashMap<String, Object>();
		// The manager field can hold several comma-separated member ids (parseAutoInfoVo splits
		// it), so the user id is matched with a like condition instead of equality.
		param.put("autoManager_like", curAdminId);
		param.put("state_ne",AutoInfoStateEnum.delete);
		param.put("accountId", AppContext.currentAccountId());
		param.put("autoType", typeIds);

		//封装查询条件
        HqlUtil.parseSBarParam(params);
        // parseSBarParam's return value is unused, so it works on the caller's map in place, and
        // it must run before mergerParams copies those search conditions over the fixed ones.
        HqlUtil.mergerParams(param, params);
        //分页查询
		List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(param, fi);
		//处理
		List<AutoInfoVO> autoInfoVos = parseAutoInfoVo(autoInfoPos);
		// The same FlipInfo carries the paging request in and the converted VO rows back out.
		fi.setData(autoInfoVos);
		return fi;
	}
	/*
	 *车辆:保存 
	 **/
	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin})
	public AutoInfoPO save(Map<String, Object> params) {
		Calendar cal = Calendar.getInstance();
		Date newDate = cal.getTime();
		Long curUser = AppContext.currentUserId();
		Long curAccount = AppContext.currentAccountId();
		AutoInfoPO newAuto = new AutoInfoPO();
		// mapToBean copies matching request keys onto the new object; the creator, date and
		// account set after it overwrite whatever the request sent for those fields.
		ParamUtil.mapToBean(params, newAuto, false);
		newAuto.setCreateDate(newDate);
		newAuto.setCreateUser(curUser);
		newAuto.setAccountId(curAccount);
		// The id must exist before saveAttachment, because attachments are stored against the
		// vehicle id as their reference.
		newAuto.setIdIfNew();
		//新增附件
		saveAttachment(newAuto.getId());
		autoInfoDao.save(newAuto);
		// The audit entry records the operator name and the vehicle number.
		appLogManager.insertLog(AppContext.getCurrentUser(),AppLogAction.Office_Auto_Info_New, new String[]{AppContext.currentUserName(),newAuto.getAutoNum()});
		return newAuto;
	}
	/*
	 *车辆:更新 
	 **/
	@Override
	public AutoInfoPO update(Map<String, Object> params) {
		// Precondition: params must hold the id of an existing vehicle, because oldAuto is read
		// below without a null check.
		Long autoId = ParamUtil.getLong(params, "id");
		
		//原数据
		AutoInfoPO oldAuto = autoInfoDao.getById(autoId);
		
		//新数据
		Calendar cal = Calendar.getInstance();
		Date newDate = cal.getTime();
		Long curUser = AppContext.currentUserId();

		AutoInfoPO newAuto = new AutoInfoPO();
		//修改不可修改项
		newAuto.setCreateUser(oldAuto.getCreateUser());
		newAuto.setAccountId(oldAuto.getAccountId());
		newAuto.setCreateDate(oldAuto.getCreateDate());
		newAuto.setUpdateUser(curUser);
		newAuto.setUpdateDate(newDate);
		
		ParamUtil.mapToBean(params, newAuto, false);
		// The id is set again after mapToBean, so the replacement row keeps the original id
		// whatever params held.
		newAuto.setId(autoId);
		
		String imgUrl = ParamUtil.getString(params, "autoImage");
		// Attachments are rebuilt only when the submitted image is non-blank and differs from the
		// stored one; String.valueOf turns a null stored image into the text null, so any
		// non-blank new value then counts as changed.
		if(Strings.isNotBlank(imgUrl) && !imgUrl.equals(String.valueOf(oldAuto.getAutoImage()))) {
			//新增附件
			saveAttachment(newAuto.getId());
		}
		
		// The row is replaced by delete and then save under the same id, not merged, so a column
		// that is neither in params nor copied above is empty in the new row.
		autoInfoDao.delete(oldAuto);
		autoInfoDao.save(newAuto);
		
		appLogManager.insertLog(AppContext.getCurrentUser(),AppLogAction.Office_Auto_Info_Modify, new String[]{AppContext.currentUserName(),newAuto.getAutoNum()});
		
		return newAuto;
	}
	/*
	 *车辆:批量修改 
	 **/
	@Override
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin})
	public int saveUpdates(Map param) {
		//更新的内容
		Map<String,Object> params = new HashMap<String,Object>();
		//更新的where字段-id
		Map<String,Object> condition = new HashMap<String,Object>();
		
		// Only non-blank inputs enter the update map, so a batch edit can set these fields but can
		// never clear them.
		if (Strings.isNotBlank(ParamUtil.getString(param, "autoManager"))){
			params.put("autoManager", ParamUtil.getString(param, "autoManager"));
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "autoDriver"))){
			params.put("autoDriver", ParamUtil.getLong(param, "autoDriver"));
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "aveFuelConsump"))){
			// Fuel figures are converted with ParamUtil.getDouble, with 0.00 given as its default.
			params.put("aveFuelConsump",ParamUtil.getDouble(param, "aveFuelConsump",0.00,false));
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "aveFuelCost"))){
			params.put("aveFuelCost",ParamUtil.getDouble(param, "aveFuelCost",0.00,false));
		}
		if (Strings.isNotBlank(ParamUtil.getString(param, "autoMemo"))){
			params.put("autoMemo", ParamUtil.getString(param, "autoMemo"));
		}
		
		// ids is a comma-separated list such as 101,102; a piece that is not a number, including
		// an empty one, makes Long.valueOf throw before anything is written or logged.
		String[] id = ParamUtil.getString(param, "ids").split(",");
		
		List<Long> ids = new ArrayList<Long>();
		for(int i=0, j=id.length; i<j; i++){
			ids.add(Long.valueOf(id[i]));
		}
		condition.put("id", ids);
		appLogManager.insertLog(AppContext.getCurrentUser(),AppLogAction.Office_Auto_Info_BatchModify, new String[]{AppContext.currentUserName()});
		// Returns the count reported by updateBy; one audit entry covers the whole batch.
		return autoInfoDao.updateBy(params,condition);
	}
	/*
	 *车辆:批量导入
	 **/
	@Override
	public List<AutoInfoPO> saveAllList(List<AutoInfoPO> autos) {
		// Logs once per batch, not once per vehicle, then persists the list in one DAO call;
		// doImport ends here.
		appLogManager.insertLog(AppContext.getCurrentUser(),AppLogAction.Office_Auto_Info_BatchImport, new String[]{AppContext.currentUserName()});
		return autoInfoDao.saveAllList(autos);
	}
	@Override
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.CarsAdmin})
	public FlipInfo deleteBy(Map<String, Object> params) {
		return null;
	}
	/*
	 *车辆:根据id获取car信息 
	 **/
	@Override
	public AutoInfoPO findById(Long id) {
		return autoInfoDao.getById(id);
	}
	/** 
	 * 车辆：根据管理员查询车辆信息表:在用状态
	 */
	@Override
	public List<AutoInfoPO> findHasAclCarByAdmin(Long userId) {
		// Admin lookup restricted to vehicles in the normal state.
		return findHasAclCarByAdmin2States(userId, AutoInfoStateEnum.normal);
	}
	@Override
	public List<AutoInfoPO> findHasAclCarByAdminByStc(Long userId) {
		// Variant that also accepts repairing, detention and lost2scrapped, so only vehicles
		// outside these four states are left out.
		return findHasAclCarByAdmin2States(userId, AutoInfoStateEnum.normal, AutoInfoStateEnum.repairing, AutoInfoStateEnum.detention, AutoInfoStateEnum.lost2scrapped);
	}
	@Override
	public List<AutoInfoPO> findHasAclCarByAdmin2States(Long userId, AutoInfoStateEnum... hasNormalStates) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("autoManager_like", userId);
		List<Integer> states = new ArrayList<Integer>();
		for (AutoInfoStateEnum state : hasNormalStates) {
			states.add(state.value);
		}
		// With no states passed, the state condition is omitted altogether, so deleted vehicles
		// are returned too.
		if (!states.isEmpty()) {
			param.put("state_in", states);
		}
		// The account comes from the current user's login account, not from a parameter, so userId
		// only narrows the manager match.
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		return autoInfoDao.findBy(param);
	}
	/** 
	 * 车辆：根据用户有权限的车辆类别查询车辆信息表:在用状态
	 */
	@Override
	public List<AutoInfoPO> findHasAclCarByUser(Long userId) {
		return findHasAclCarByUserAndState(userId, AutoInfoStateEnum.normal);
	}
	@Override
	@SuppressWarnings("unchecked")
	public List<AutoInfoPO> findHasAclCarByUserAndState(Long userId, AutoInfoStateEnum... autoInfoStates) {
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			// Access goes through categories: the ids from getAllUserDomainIDs are matched against
			// category scopes, and vehicles are then filtered by the permitted category ids, with
			// no account condition.
			List<Long> userIds = orgManager.getAllUserDomainIDs(userId);
			List<Long> categoryIds = autoCategoryDao.findHasRole(userIds);
			// With no permitted category the user sees no vehicles, and the vehicle query is not
			// run.
			if (categoryIds.isEmpty()) {
				return Collections.EMPTY_LIST;
			}
			param.put("categoryId", categoryIds);
			//状态
			List<Integer> states = new ArrayList<Integer>();
			for (AutoInfoStateEnum state : autoInfoStates) {
				states.add(state.value);
			}
			if (!states.isEmpty()) {
				param.put("state_in", states);
			}
			return autoInfoDao.findBy(param);
		} catch (BusinessException e) {
			// A failed organization lookup is logged and answered with an empty list, just like
			// having no access.
			log.error("",e);
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * 车辆管理列表界面删除车辆：更新删除状态，删除附件
	 */
	@Override
	public void deleteByIds(List<String> ids) {
		// Soft delete: rows stay in the table with state set to delete, while their attachments
		// are removed through deleteByReference.
		Map<String, Object> condition = new HashMap<String, Object>();
		List<Long> idList = new ArrayList<Long>();
		// Ids are parsed outside the try block, and a non-numeric id throws NumberFormatException,
		// which the BusinessException catch would not handle anyway.
		for(String id:ids){
			 idList.add(Long.valueOf(id));	
		}
		condition.put("id", idList);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", AutoInfoStateEnum.delete);
		try {
			// An empty id list skips the update, the attachment removal and the logging entirely.
			if(!idList.isEmpty()){
				autoInfoDao.updateBy(params, condition);
				attachmentManager.deleteByReference(idList);
				
				// The rows are read again by the same id condition, which has no state filter, so
				// the just-deleted vehicles are found and each gets its own log entry with its
				// number.
				List<AutoInfoPO> infos = autoInfoDao.findBy(condition);
				for (AutoInfoPO info : infos) {
					appLogManager.insertLog(AppContext.getCurrentUser(),AppLogAction.Office_Auto_Info_Delete, new String[]{AppContext.currentUserName(),info.getAutoNum()});
				}
			}
		} catch (BusinessException e) {
			log.error("",e);
		}
	}
	/*
	 *车辆:批量导入
	 **/
	@Override
	public List<AutoInfoPO> doImport(HttpServletRequest request,List<ImportInfoPO> resultInfos, String repeat) {	
		List<AutoInfoPO> importAuto = new ArrayList<AutoInfoPO>();

		// All non-deleted vehicles of the account are loaded once; each sheet row's number is
		// compared with this in-memory snapshot, which does not change while the loop deletes
		// covered rows.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AutoInfoStateEnum.delete);
		List<AutoInfoPO> autos = autoInfoDao.findBy(param);
		
		try {
			// A null file, whether nothing was uploaded or the upload failed, returns null without
			// adding to resultInfos.
			File file = uploadFile(request);
			if(file == null) {
				//文件导入失败
				return null;
			}
			// The working copy's path is the stored file's absolute path with its name appended,
			// e.g. /store/abc becomes /store/abcabc; the copy is deleted in the finally block even
			// if reading fails.
			String path = file.getAbsolutePath()+file.getName();
			File realfile = new File(path);
			DataUtil.CopyFile(file, realfile);
			List<List<String>> accountList;
			try {
				accountList = fileToExcelManager.readExcel(realfile);
			} finally {
				realfile.delete();
			}
			// checkExcel fills colMap with header title to column index and returns the expected
			// titles it did not find.
			Map colMap = new HashMap();
			//列属性名
			List<String> notName = checkExcel(colMap, accountList);
			// Any missing header aborts the whole import with null and nothing saved.
			if(CollectionUtils.isNotEmpty(notName)) {
				ImportInfoPO notNameInfo = new ImportInfoPO();
				for(String name : notName) {
					notNameInfo.setFiledName(name);
					notNameInfo.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.btzdmcbzq.js"));
					resultInfos.add(notNameInfo);
				}
				return null;
			}
			
			
			// Columns are found by localized header titles, so the sheet must use the current
			// locale's resource strings; each cast unboxes an Integer, so a title absent from
			// colMap throws here and reaches the outer catch.
			int indexNum = (int)colMap.get(ResourceUtil.getString("office.auto.num.js"));
			int indexType = (int)colMap.get(ResourceUtil.getString("office.auto.type.js"));
			int indexCategory = (int)colMap.get(ResourceUtil.getString("office.auto.car.category.js"));
			int indexBrand = (int)colMap.get(ResourceUtil.getString("office.auto.name.js"));
			int indexModel = (int)colMap.get(ResourceUtil.getString("office.asset.apply.assetModel.js"));
			int indexSite = (int)colMap.get(ResourceUtil.getString("office.auto.sitsum.js"));
			int indexFuelNum = (int)colMap.get(ResourceUtil.getString("office.auto.fulnum.js"));
			int indexFuelCard = (int)colMap.get(ResourceUtil.getString("office.auto.fuelcard.js"));
			int indexEngine = (int)colMap.get(ResourceUtil.getString("office.auto.motornum.js"));
			int indexIdentifier = (int)colMap.get(ResourceUtil.getString("office.auto.autoidentifier.js"));
			int indexPrice = (int)colMap.get(ResourceUtil.getString("office.auto.price.js"));
			int indexDate = (int)colMap.get(ResourceUtil.getString("office.auto.buyData.js"));

			// The type enum is fetched once per import and used to turn each row's display value
			// into its stored enum value.
			List<CtpEnumItem> enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			//保存车辆编号用于判重
			List<String> usedNum =new ArrayList<String>();
			// Data starts at index 2 because checkExcel reads the headers from row 1 and row 0 is
			// not read.
			for(int row = 2;row<accountList.size();row++) {
				List<String> rows = accountList.get(row);
				// Each optional column is read only when its index is within this row's size;
				// otherwise it stays the empty string.
				int rowSize = rows.size();
				AutoInfoPO auto = new AutoInfoPO();
				ImportInfoPO info = new ImportInfoPO();
				// Each row gets a fresh id; a row that covers an existing vehicle later takes that
				// vehicle's id instead.
				auto.setIdIfNew();
				
				String num = rows.get(indexNum);
				
				//车辆类型
				String type = "";
				if(indexType < rowSize ){type = rows.get(indexType);}
				if(Strings.isEmpty(type)) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.nottypeempty.js"));
					resultInfos.add(info);
					continue;
				}
				// checkAutoType returns null when the type matches an enabled enum display value
				// and returns the type itself when it does not.
				if(this.checkAutoType(type) != null) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.nottype.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(type)){
						// The stored value is the enum value of the item whose display value
						// matches; if several share a display value, the last one wins.
						for(CtpEnumItem item:enumItems){
							if(item.getShowvalue().equals(type)){
								auto.setAutoType(item.getEnumvalue());
							}
						}
					}
				}
				
				//车辆类别
				String category = "";
				if(indexCategory < rowSize ){category = rows.get(indexCategory);}
				if(Strings.isBlank(category)){
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.category.notempty.js"));
					resultInfos.add(info);
					continue;
				}else {
					// checkCategory matches names across all categories; the id then comes from
					// findBySubject, and if that finds nothing the category stays unset while the
					// row continues.
					if(this.checkCategory(category) != null) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.notcategory.js"));
						resultInfos.add(info);
						continue;
					}else {
						AutoCategoryPO c = autoCategoryManager.findBySubject(category);
						if(c != null){
							auto.setCategoryId(c.getId());
						}
					}
				}
				
				//汽车品牌
				String brand = "";
				if(indexBrand < rowSize ){brand = rows.get(indexBrand);}
				// Brand and model may be empty, which leaves the field unset, but are rejected
				// above 65 characters.
				if(brand.length() > 65 ){
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.brandtoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(brand)) {auto.setAutoBrand(brand);}
				}
				
				//车辆型号
				String model = "";
				if(indexModel < rowSize ){model = rows.get(indexModel);}
				if(model.length() > 65 ){
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.modeltoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(model)) {auto.setAutoModel(model);}
				}
				
				//座位数
				String pernum = "";
				if(indexSite < rowSize ){pernum = rows.get(indexSite);}
				// Seat count allows at most two characters and must parse as an integer of at
				// least 1, so 1 to 99 pass; 0, -5 and 100 are all rejected.
				if(Strings.isNotBlank(pernum) && pernum.length() > 2) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.seattoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(pernum)) {
						try {
							int perNum = Integer.parseInt(pernum);
							if(perNum<1) {
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.seaterror.js"));
								resultInfos.add(info);
								continue;
							}else {
								auto.setAutoPernum(Integer.valueOf(pernum));
							}
						}catch(Exception e) {
							info.setFiledName(num);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.seaterror.js"));
							resultInfos.add(info);
							continue;
						}
					}
				}
				
				//燃油证编号
				String fuelNum = "";
				if(indexFuelNum < rowSize ){fuelNum = rows.get(indexFuelNum);}
				// The fuel certificate number is limited to 45 characters; the fuel card, engine
				// and frame numbers below are limited to 65.
				if(Strings.isNotBlank(fuelNum) && fuelNum.length() > 45 ) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.fuelnumtoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(fuelNum)) {auto.setAutoFuelNum(fuelNum);}
				}
				
				//燃油卡号
				String fuelCard = "";
				if(indexFuelCard < rowSize ){fuelCard = rows.get(indexFuelCard);}
				if(Strings.isNotBlank(fuelCard) && fuelCard.length() > 65 ) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.fuelcardtoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(fuelCard)) {auto.setAutoFuelCard(fuelCard);}
				}
				
				//发动机编号
				String engine = "";
				if(indexEngine < rowSize ){engine = rows.get(indexEngine);}
				if(Strings.isNotBlank(engine) && engine.length() > 65 ) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.enginetoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(engine)) {auto.setAutoEngine(engine);}
				}
				
				//车架号
				String identifier = "";
				if(indexIdentifier < rowSize ){identifier = rows.get(indexIdentifier);}
				if(Strings.isNotBlank(identifier) && identifier.length() > 65 ) {
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.identifiertoolong.js"));
					resultInfos.add(info);
					continue;
				}else {
					if(Strings.isNotBlank(identifier)) {auto.setAutoIdentifier(identifier);}
				}
				
				//购买价格
				String price = "";
				if(indexPrice < rowSize ){price = rows.get(indexPrice);}
				if(Strings.isNotBlank(price)) {
					try {
						double _price = Double.parseDouble(price);
						// Price must parse as a double below 90,000,000: 89999999.99 is kept,
						// 90000000 is rejected, and non-numeric text gives the price-format error.
						if(_price >= 90_000_000d) {
							info.setFiledName(num);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.buypricebig.js"));
							resultInfos.add(info);
							continue;
						}else {
							auto.setBuyPrice(Double.valueOf(price));
						}
					}catch(Exception e) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.buypriceerror.js"));
						resultInfos.add(info);
						continue;
					}
				}
				
				//购买日期
				String buyDate = "";
				if(indexDate < rowSize ){buyDate = rows.get(indexDate);}
				if(Strings.isNotBlank(buyDate)) {
					try {
						// The date must parse as yyyy-MM-dd and must not be later than the current
						// moment; if parsing throws, the date-format error is reported.
						Date _buyDate = DateUtil.parse(buyDate, "yyyy-MM-dd");
						Date _curDate =  Calendar.getInstance().getTime();
						
						if(_curDate.before(_buyDate)) {
							info.setFiledName(num);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.buydateovertoday.js"));
							resultInfos.add(info);
							continue;
						}else {
							auto.setBuyDate(DateUtil.parse(buyDate, "yyyy-MM-dd"));
						}
					}catch(Exception e) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.buydateerror.js"));
						resultInfos.add(info);
						continue;
					}
				}
				
				//车辆编号
				if(Strings.isBlank(num)) {
					// Number checks run last, so a row that failed any earlier check never reaches
					// duplicate handling; a blank number is rejected with no field name because
					// there is none to show.
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.autonul.check.js"));
					resultInfos.add(info);
					
				} else if(num.length() > 15) {
					// Numbers longer than 15 characters are rejected.
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.numtoolong.js"));
					resultInfos.add(info);
					
				} else if(checkNum(num,usedNum) != null && "1".equals(repeat)){
					// A number already accepted earlier in this file is skipped when repeat is 1.
					info.setFiledName(num);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.auto.import.jump.js"));
					resultInfos.add(info);
					//跳过
				} else if(checkNum(num,usedNum) != null && "0".equals(repeat)) {
					// With repeat 0, a later row with the same number replaces the earlier one:
					// the earlier object leaves importAuto, and every result entry already
					// recorded under that number is relabeled as failed with the cover message.
					for(int i=0;i<importAuto.size();i++) {
						AutoInfoPO importedAuto = importAuto.get(i);
						if(importedAuto.getAutoNum().equals(num)) {
							importAuto.remove(importedAuto);
						}
					}
					for(ImportInfoPO importInfo : resultInfos) {
						if(num.equals(importInfo.getFiledName())) {
							//跳过
							importInfo.setImportResult(ImportResultEnum.fail.getText());
							importInfo.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
						}
					}
					// The number is then also compared with the database snapshot; with repeat 0 a
					// match reuses that vehicle's id and deletes the stored row at once, before
					// the batch save.
					String isNew = "new";
					for (AutoInfoPO t : autos) {
						if(t.getAutoNum().equals(num)) {
							if("1".equals(repeat)) {
								//跳过
								isNew = "jump";
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.jump.js"));
							}else if("0".equals(repeat)) {
								//覆盖
								isNew = "cover";
								auto.setId(t.getId());
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.success.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
								autoInfoDao.delete(t);
							}
							//跳过或覆盖都会添加一条info提示信息
							resultInfos.add(info);
						}
					}
					if("new".equals(isNew)) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.success.getText());
						info.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
						resultInfos.add(info);
					}
					
					//新增或覆盖都需要添加到准备保存的list中
					if(!"jump".equals(isNew)) {
						usedNum.add(num);
						auto.setAutoNum(num);
						auto.setCreateDate(new Date());
						auto.setState(AutoInfoStateEnum.normal.value);
						//默认车辆管理人员为当前导入人
						auto.setAutoManager(String.valueOf(AppContext.currentUserId()));
						auto.setCreateUser(AppContext.currentUserId());
						auto.setAccountId(AppContext.currentAccountId());
						importAuto.add(auto);
					}
					
				}else {
					// Reached for numbers not seen earlier in the file, and for any repeat value
					// other than 0 or 1; such other values leave isNew as new, so a matching
					// stored number is still imported as a fresh vehicle.
					String isNew = "new";
					for (AutoInfoPO t : autos) {
						if (t.getAutoNum().equals(num)) {
							if ("1".equals(repeat)) {
								// 跳过
								isNew = "jump";
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.fail.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.jump.js"));
							} else if ("0".equals(repeat)) {
								// 覆盖
								isNew = "cover";
								auto.setId(t.getId());
								info.setFiledName(num);
								info.setImportResult(ImportResultEnum.success.getText());
								info.setErrorInfo(ResourceUtil.getString("office.auto.import.cover.js"));
								autoInfoDao.delete(t);
							}
							//跳过或覆盖都会添加一条info提示信息
							resultInfos.add(info);
						}
					}
					if("new".equals(isNew)) {
						info.setFiledName(num);
						info.setImportResult(ImportResultEnum.success.getText());
						resultInfos.add(info);
					}
					
					//新增或覆盖都需要添加到准备保存的list中
					if(!"jump".equals(isNew)) {
						usedNum.add(num);
						auto.setAutoNum(num);
						auto.setCreateDate(new Date());
						auto.setState(AutoInfoStateEnum.normal.value);
						//默认车辆管理人员为当前导入人
						auto.setAutoManager(String.valueOf(AppContext.currentUserId()));
						auto.setCreateUser(AppContext.currentUserId());
						auto.setAccountId(AppContext.currentAccountId());
						importAuto.add(auto);
					}
				}
			}
		} catch (Exception e1) {
			// Any exception in the loop or in reading the file is rethrown unchecked; the delete
			// calls for covered rows have already been issued by then.
			log.error("" + e1);
			throw new RuntimeException(e1);
		}
		// Only rows that passed every check are saved; rejected rows exist only as entries in
		// resultInfos.
		return saveAllList(importAuto);
	}

	/*
	 *车辆:文件上传 
	 **/
	private File uploadFile(HttpServletRequest request) throws Exception {
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		File fil = null;
		try {
			V3XFile v3x = null;
			// Only xls and xlsx are accepted; if several files arrive, the loop keeps whichever
			// the map's iteration yields last.
			v3xFiles = fileManager.uploadFiles(request, "xls,xlsx", null);
			String key = "";
			if (v3xFiles != null) {
				Iterator<String> keys = v3xFiles.keySet().iterator();
				while (keys.hasNext()) {
					key = keys.next();
					v3x = v3xFiles.get(key);
				}
			}
			if (null != v3x) {
				fil = fileManager.getFile(v3x.getId(), v3x.getCreateDate());
			}
		} catch (Exception e) {
			// Upload or lookup failures are logged and reported to the caller as a null file.
			log.error("", e);
		}
		return fil;
	}
	
	/*
	 *车辆:将po解析为可用的vo 
	 **/
	private List<AutoInfoVO> parseAutoInfoVo(List<AutoInfoPO> autoInfoPos){
		List<AutoInfoVO> autoInfoVos = new ArrayList<AutoInfoVO>();
		// The 0.## pattern prints at most two decimals and drops trailing zeros, e.g. 123456.789
		// becomes 123456.79 and 1.5E8 becomes 150000000 instead of scientific notation.
		DecimalFormat df = new DecimalFormat("0.##");
		for(AutoInfoPO po : autoInfoPos){
			AutoInfoVO vo = new AutoInfoVO();
			
			vo.setId(po.getId());
			
			String autoNum = po.getAutoNum();
			if(Strings.isNotBlank(autoNum)){
				vo.setAutoNum(autoNum);
			}
			String autoType = po.getAutoType();
			if(Strings.isNotBlank(autoNum)){
				try {
					// The enum list is fetched again for each vehicle, and every matching item
					// sets the display name, so the last match wins.
					List<CtpEnumItem> enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
					for(CtpEnumItem e : enumItems){
						if(e.getEnumvalue().equals(autoType)){
							vo.setAutoTypeName(e.getShowvalue());
						}
					}
				} catch (BusinessException e) {
					log.error(""+e);
				}
				vo.setAutoType(autoType);
			}
			Long categoryId = po.getCategoryId();
			// Precondition: the category id is non-null and its category row exists, since
			// toString and getName are called on them without checks.
			if(Strings.isNotBlank(categoryId.toString())){
				AutoCategoryPO autoCate = autoCategoryDao.getById(categoryId);
				
				vo.setCategoryId(categoryId);
				vo.setCategory(autoCate.getName());
			}
			String autoBrand = po.getAutoBrand();
			if(Strings.isNotBlank(autoBrand)){
				vo.setAutoBrand(autoBrand);
			}
			String autoModel = po.getAutoModel();
			if(Strings.isNotBlank(autoModel)){
				vo.setAutoModel(autoModel);
			}
			Integer autoPernum = po.getAutoPernum();
			vo.setAutoPernum(autoPernum);
			
			//燃油卡号
			String fuelCard = po.getAutoFuelCard();
			// Compares with the literal text null, so a stored string null is hidden while an
			// actual null is passed through unchanged.
			if(!"null".equals(fuelCard)) {
				vo.setAutoFuelCard(fuelCard);
			}
			
			vo.setAutoEngine(po.getAutoEngine());
			vo.setAutoIdentifier(po.getAutoIdentifier());
			
			Double buyPrice = po.getBuyPrice();
			// A zero, negative or missing price all display as empty.
			if(buyPrice != null && buyPrice > 0){
				vo.setBuyPrice(df.format(buyPrice));//保留2位小数（科学计数法难看）
			}else {
				vo.setBuyPrice("");
			}
			
			Double aveFuelConsump = po.getAveFuelConsump();
			if(aveFuelConsump == null){
				vo.setAveFuelConsump("");
			}else {
				vo.setAveFuelConsump(df.format(aveFuelConsump));
			}
			Double aveFuelCost = po.getAveFuelCost();
			if(aveFuelCost == null){
				vo.setAveFuelCost("");
			}else {
				vo.setAveFuelCost(df.format(aveFuelCost));
			}
			Long autoDriverId = po.getAutoDriver();
			// String.valueOf(null) yields the non-blank text null, so the null check is what skips
			// vehicles without a driver.
			if(Strings.isNotBlank(String.valueOf(autoDriverId)) && autoDriverId != null){
				vo.setAutoDriver(String.valueOf(autoDriverId));
				vo.setAutoDrivertxt(autoDriverManager.getDriverNameById(autoDriverId));
			}

			vo.setAutoMemo(po.getAutoMemo());

			Date buyDate = po.getBuyDate();
			if(buyDate != null && Strings.isNotBlank(String.valueOf(buyDate))){
				String strDate = Datetimes.formatDate(buyDate);
				vo.setBuyDate(strDate);
			}
			//车辆管理人员
			String autoManager = po.getAutoManager();
			if(Strings.isNotBlank(autoManager)){
				vo.setAutoManager(autoManager);
				// Each manager id is looked up, and only members still holding the CarsAdmin role
				// in the current account are named, joined with 、; ids that fail to parse or
				// resolve are logged and skipped, so the names can cover fewer people than the
				// ids.
				String[] arrManager = autoManager.split(",");
				StringBuilder sb = new StringBuilder();
				for(int i = 0, j = arrManager.length; i < j; i++){
					V3xOrgMember v3xMember;
					try {
						v3xMember = orgManager.getMemberById(Long.valueOf(arrManager[i]));
						//判断是否仍为车辆管理员
						if(this.isExit(v3xMember)) {
							String managerName = Functions.showMemberName(v3xMember.getId());
							if(sb.length() > 0) {
								sb.append("、");
							}
							sb.append(managerName);
						}
					} catch (Exception e) {
						log.error("",e);
					}
				}
				vo.setAutoManagertxt(sb.toString());
			}
			vo.setState(po.getState());
			vo.setAutoImage(po.getAutoImage());
			vo.setAutoFuelNum(po.getAutoFuelNum());
			autoInfoVos.add(vo);
		}
		return autoInfoVos;

	}

	/*
	 *车辆:获取车辆管理员角色的人员
	 **/
	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin})
	public FlipInfo listAutoManager(FlipInfo fi, Map<String, Object> params) {
		Long accountId = AppContext.currentAccountId();
		try {
			// Each CarsAdmin member is wrapped in a new V3xOrgMember built from the original, and
			// the name from showMemberName, which may include disabled members, is set on that new
			// object.
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, Role_NAME.CarsAdmin.name());
			List<V3xOrgMember> tempMembers = new ArrayList<>();
			//根据车辆管理员id获取管理员名称（可包括停用人员）
			for(V3xOrgMember orgMember :orgMembers) {
				V3xOrgMember member = new V3xOrgMember(orgMember);
				String newName = Functions.showMemberName(member.getId());
				member.setName(newName);
				tempMembers.add(member);
			}
			fi.setData(tempMembers);
			//分页
			if(tempMembers.size()>20) {
				fi.setSize(tempMembers.size());
			}
			
		} catch (BusinessException e) {
			log.error("",e);
		}

		return fi;
	}

	@Override
	public Set<Long> findAutoInfoManager() {
		// Ids of the account's CarsAdmin members; a lookup failure gives an empty set.
		Set<Long> receiverIds2 = new HashSet<>();
		try {
			Long accountId = AppContext.currentAccountId();//获取当前登录人员的单位
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, Role_NAME.CarsAdmin.name());
			for(V3xOrgMember v3xOrgMember : orgMembers){
				receiverIds2.add(v3xOrgMember.getId());
			}
		} catch (BusinessException e) {
			log.error("",e);
		}
		return receiverIds2;		
	}
	/*
	 *车辆:验证车辆编号编号唯一性 
	 **/
	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin})
	public String isUniqName(String autoNum, Long autoId) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("state_ne", AutoInfoStateEnum.delete);
		params.put("autoNum", autoNum);
		// id_ne leaves out the vehicle being edited, so a record does not clash with its own
		// number.
		params.put("id_ne", autoId);
		
		List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(params);

		for(AutoInfoPO po : autoInfoPos){
			// The number match is repeated case-insensitively on the query result.
			if(Strings.isNotBlank(autoNum) && autoNum.equalsIgnoreCase(po.getAutoNum())){
				
				String autoManager = po.getAutoManager();
				// Only the first manager id is resolved and named in the message.
				String[] arrManager = autoManager.split(",");
				V3xOrgMember v3xMember = new V3xOrgMember();
				try {
					v3xMember = orgManager.getMemberById(Long.valueOf(arrManager[0]));
				} catch (Exception e) {
					log.error("",e);
				}
				// When a conflicting vehicle has one manager who is disabled or deleted, that
				// record is deleted from storage and the number is reported as free.
				if(arrManager.length == 1 && (!v3xMember.getEnabled() || v3xMember.getIsDeleted())) {
					autoInfoDao.delete(po);
					return null;
				}
				
				String managerName = v3xMember.getName();
				String msg = null;
				
				String s1 = ResourceUtil.getString("office.auto.num.same.js");
				String s2 = ResourceUtil.getString("office.auto.manager.moreone.js");
				
				// The message is the first manager's name, then the more-than-one text when there
				// are several managers, then the same-number text.
				if(arrManager.length>1){
					msg = managerName + s2 + s1 ;
				}else {
					msg = managerName + s1 ;
				}
				return msg;
			}
		}
		return null;
	}
	
	/*
	 *车辆:保存附件 
	 **/
	private void saveAttachment(Long autoId) {
		try {
			// Existing attachments of the vehicle are removed before create builds new ones under
			// the office category; failures are only logged, so save and update go on regardless.
			attachmentManager.deleteByReference(autoId);

			attachmentManager.create(ApplicationCategoryEnum.office, autoId, null);
		} catch (Exception e) {
			log.error("",e);
		}
	}
	/*
	 *车辆:获取附件
	 **/
	@Override
	public String getAttachment(Long fileUrl) {
		return JSONUtil.toJSONString(attachmentManager.getAttachmentByFileURL(fileUrl));
	}
	@Override
	public List<AutoInfoPO> findHasAclCarByDriver(Long driverId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The condition holds only the driver id, with no state or account condition.
		params.put("autoDriver", driverId);

		return autoInfoDao.findBy(params);
	}

	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin})
	public AutoInfoVO preNew() {
		AutoInfoVO newAuto = new AutoInfoVO();
		Long curUserId = AppContext.currentUserId();
		V3xOrgMember orgMember = new V3xOrgMember();
		try {
			// If the lookup fails, the empty V3xOrgMember created above stays and supplies the
			// defaults.
			orgMember = this.orgManager.getMemberById(curUserId);
		} catch (BusinessException e) {
			log.error("",e);
		}
		newAuto.setAutoManager(String.valueOf(orgMember.getId()));
		newAuto.setAutoManagertxt(orgMember.getName());
		return newAuto;
	}
	
	private boolean isExit(V3xOrgMember orgMember) {
		Long accountId = AppContext.currentAccountId();
		try {
			List<V3xOrgMember> orgMembers = orgManager.getMembersByRole(accountId, Role_NAME.CarsAdmin.name());
			for(V3xOrgMember o : orgMembers) {
				// Membership depends on V3xOrgMember.equals; a lookup failure counts as not an
				// admin.
				if(o.equals(orgMember)) {
					return true;
				}
			}
		} catch (BusinessException e) {
			log.error("",e);
		}
		return false;
	}
	@Override
	public List<AutoInfoPO> findByAutoNum(String autoNum) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Like match on the number, leaving out soft-deleted vehicles; the overload below also
		// restricts to the given ids.
		param.put("autoNum_like", autoNum);
		param.put("state_ne",AutoInfoStateEnum.delete);
		return autoInfoDao.findBy(param);
	}
	@Override
	public List<AutoInfoPO> findByAutoNum(String autoNum, Collection<Long> carIds) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("autoNum_like", autoNum);
		param.put("state_ne",AutoInfoStateEnum.delete);
		param.put("id", carIds);
		return autoInfoDao.findBy(param);
	}
	@Override
	public void exportAutoInfo(Map<String, Object> params) {
		
		//读取poi数据
		DataRecord dr = getDataRecord(params);
		//获取response对象，转到fileToExcelManager excel导出
		HttpServletResponse response = AppContext.getRawResponse();
		
		try {
			// The workbook is written to the raw servlet response; failures are logged and not
			// rethrown.
			fileToExcelManager.save(response, dr.getTitle(), new DataRecord[]{dr});
		} catch (Exception e) {
			log.error(""+e);
		}
	}

	private DataRecord getDataRecord(Map<String, Object> params) {
		
		//获取查询条件
		Map<String, Object> condition = new HashMap<String, Object>();
        // Export is limited to non-deleted vehicles managed by the current user; no account
        // condition is added.
        condition.put("autoManager_like",AppContext.currentUserId());
        condition.put("state_ne", AutoInfoStateEnum.delete);
        String con = ParamUtil.getString(params, "con");
        String model = ParamUtil.getString(params, "model");
        // con names the searched field and only these listed names are used: the three text fields
        // get a like match, category and state an equality with typed values.
        if(Strings.isNotBlank(con) && ("autoNum".equals(con) || "autoBrand".equals(con) || "autoModel".equals(con))){
        	condition.put(con + "_like",ParamUtil.getString(params, "val"));
        }
        if(Strings.isNotBlank(con) && "categoryId".equals(con)){
        	condition.put(con,ParamUtil.getLong(params, "val"));
        }
        if(Strings.isNotBlank(con) && "state".equals(con)){
        	condition.put(con,ParamUtil.getInt(params, "val"));
        }
		String ids = ParamUtil.getString(params, "ids");
		//根据选择的记录导出
		if(Strings.isNotBlank(ids) && !"".equals(ids)){
			String[] arrIds = ids.split(",");
			List<Long> id = new ArrayList<>();
			for(int i=0, j=arrIds.length; i<j; i++){
				id.add(Long.valueOf(arrIds[i]));
			}
			condition.put("id_in", id);
		}
		List<AutoInfoPO> poList = autoInfoDao.findBy(condition);

		List<AutoInfoVO> voList = parseAutoInfoVo(poList);
		
		DataRecord dr = new DataRecord();
		dr.setTitle(ResourceUtil.getString("office.auto.info.js"));
		dr.setSheetName("sheet1");

		// Twelve column titles, paired with the twelve widths set below.
		String[] columnNames = new String[]{
				ResourceUtil.getString("office.auto.num.js"),
				ResourceUtil.getString("office.auto.type.js"),
				ResourceUtil.getString("office.auto.group.js"),
				ResourceUtil.getString("office.auto.name.js"), 
				ResourceUtil.getString("office.auto.model.js"),
				ResourceUtil.getString("office.auto.sitsum.js"),
				ResourceUtil.getString("office.auto.fulnum.js"),
				ResourceUtil.getString("office.auto.fuelcard.js"),
				ResourceUtil.getString("office.auto.motornum.js"), 
				ResourceUtil.getString("office.auto.autoidentifier.js"),
				ResourceUtil.getString("office.auto.price.js"),
				ResourceUtil.getString("office.auto.buyData.js")
		};

		dr.setColumnName(columnNames);
		short[] width = {30,30,30,30,20,20,30,20,20,20,20,20};
		dr.setColumnWith(width);		
		
		// For downloadTemplate the record returns with headers only, giving an empty import
		// template, although the query above has already run.
		if("downloadTemplate".equals(model)){
			return dr;
		}
		
		try {
			List<CtpEnumItem> enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			for(AutoInfoVO vo : voList){
				DataRow row = new DataRow();
				row.addDataCell(vo.getAutoNum(),1);
				String typeName = "";
				for(CtpEnumItem item:enumItems){
					if(item.getEnumvalue().equals(vo.getAutoType())){
						typeName = item.getShowvalue();
					}
				}				
				row.addDataCell(typeName,1);
				row.addDataCell(vo.getCategory(),1);
				row.addDataCell(vo.getAutoBrand(),1);
				row.addDataCell(vo.getAutoModel(),1);
				// A missing seat count is exported as an empty cell.
				if(vo.getAutoPernum() != null && Strings.isNotBlank(String.valueOf(vo.getAutoPernum()))) {
					row.addDataCell(String.valueOf(vo.getAutoPernum()),1);
				}else {
					row.addDataCell("",1);
				}
				row.addDataCell(vo.getAutoFuelNum(),1);
				row.addDataCell(vo.getAutoFuelCard(),1);
				row.addDataCell(vo.getAutoEngine(),1);
				row.addDataCell(vo.getAutoIdentifier(),1);
				row.addDataCell(vo.getBuyPrice(),1);
				row.addDataCell(vo.getBuyDate(),1);
				
				dr.addDataRow(row);
			}
		} catch (BusinessException e) {
			log.error(""+e);
		}

		return dr;
	}

	@Override
	public List<String> checkExcel(Map<String, Integer> colMap, List<List<String>> importData) {
		String[] headers = {
				ResourceUtil.getString("office.auto.autoStcInfo.cph.js"),
				ResourceUtil.getString("office.auto.type.js"),
				ResourceUtil.getString("office.auto.car.category.js"),
				ResourceUtil.getString("office.asset.apply.assetBrand.js"),
				ResourceUtil.getString("office.auto.model.js"),
				ResourceUtil.getString("office.auto.sitsum.js"),
				ResourceUtil.getString("office.auto.fulnum.js"),
				ResourceUtil.getString("office.auto.fuelcard.js"),
				ResourceUtil.getString("office.auto.motornum.js"),
				ResourceUtil.getString("office.auto.autoidentifier.js"),
				ResourceUtil.getString("office.auto.price.js"),
				ResourceUtil.getString("office.auto.buyData.js")
				};
		List<String> result = new ArrayList<String>();
		// Headers must be on the second row (index 1); the first row is not checked.
		List<String> colHead = importData.get(1);
		for(String s : headers) {
			boolean hasCol = false;
			for (int i = 0; i < colHead.size(); i++) {
				String col = colHead.get(i);
				// Exact, case-sensitive match; if a title appears twice, the later column index
				// wins.
				if(s.equals(col)) {
					colMap.put(col, i);
					hasCol = true;
				}
			}
			// Each expected title not found is returned in the headers' order; an empty list means
			// all twelve were found.
			if(hasCol==false) {
				result.add(s);
			}
		}
		return result;
	}

	@Override
	public String checkAutoType(String type) {
		try {
			List<CtpEnumItem> enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			boolean hasType = false;
			for(CtpEnumItem item:enumItems){
				// Only items with state 1 count as valid types.
				if(item.getState().intValue() == 1){
					if(item.getShowvalue().equals(type)){
						hasType = true;
					}
				}
			}
			// Null means the type was found; if the enum lookup throws, null is also returned,
			// which the importer treats as a valid type.
			if(hasType) {
				return null;
			}else {
				return type;
			}
		} catch (BusinessException e) {
			log.error(""+e);
		}
		return null;
	}

	@Override
	public String checkCategory(String category) {
		// Loads all categories through getAll, with no account or state condition, and compares
		// names exactly; null means found, otherwise the name comes back.
		List<AutoCategoryPO> categoryList = autoCategoryDao.getAll();
		boolean hasCategory = false;
		for(AutoCategoryPO o:categoryList) {
			if(o.getName().equals(category)) {
				hasCategory=true;
			}
		}
		if(hasCategory){
			return null;
		}else{
			return category;
		}
	}

	@Override
	public String checkNum(String num, List<String> nums) {
		// Linear exact-match search; returns num when it is in the list, else null.
		for(int i=0;i<nums.size();i++) {
			if(num.equals(nums.get(i))) {
				return num;
			}
		}
		return null;
	}


	@Override
	public void deleteDriver(List<Long> driverIds) {
		// Detaches each driver from its vehicles by nulling autoDriver and writing the changed
		// rows back with DBAgent.updateAll; the vehicles themselves are kept.
		for(Long driverId : driverIds){
			List<AutoInfoPO> findHasAclCarByDriver = this.findHasAclCarByDriver(driverId);
			for(AutoInfoPO autoInfoPO : findHasAclCarByDriver){
				autoInfoPO.setAutoDriver(null);
			}
			DBAgent.updateAll(findHasAclCarByDriver);
		}
		
	}

	@Override
	public List<Long> findAllAutoIdByNumber(String autoNumber) {
		boolean isCarsAdmin = false;
		boolean isCarsDriver = false;
		List<Long> carsIds = new ArrayList<Long>();
		List<AutoInfoPO> carsList = new ArrayList<AutoInfoPO>();
		try {
			// A role lookup that throws is ignored, leaving both flags false, so no vehicles are
			// found through either role.
			isCarsAdmin = orgManager.isRole(AppContext.getCurrentUser().getId(),
					AppContext.currentAccountId(), Role_NAME.CarsAdmin.name());
			isCarsDriver = orgManager.isRole(AppContext.getCurrentUser().getId(),
					AppContext.currentAccountId(), Role_NAME.CarsDriver.name());
		} catch (BusinessException e) {
		}
		if(isCarsAdmin){
			List<AutoInfoPO> carList = this.findHasAclCarByAdminByStc(AppContext.getCurrentUser().getId());
			if(carList !=null){
				carsList.addAll(carList) ;
			}
		}
		if(isCarsDriver){
			// A driver's vehicles are found through the driver record linked to the current user
			// in this account.
			AutoDriverPO systemDriver = autoDriverManager.getSystemDriver(AppContext.getCurrentUser().getId(), AppContext.currentAccountId());
			if(systemDriver != null){
				List<AutoInfoPO> carList = this.findHasAclCarByDriver(systemDriver.getId());
				if(carList != null){
					carsList.addAll(carList);
				}
			}
		}
		// Admin and driver results are concatenated without removing repeats, so a vehicle reached
		// through both roles appears twice in the ids.
		for(AutoInfoPO autoinfo:carsList){
			if(Strings.isNotBlank(autoNumber)){
				// Case-sensitive substring match on the number; a blank filter keeps every
				// vehicle.
				if(autoinfo.getAutoNum().indexOf(autoNumber) >-1){
					carsIds.add(autoinfo.getId());
				}
			}else{
				carsIds.add(autoinfo.getId());
			}
		}
		return carsIds;
	}

	/*
	 *车辆:查询所有车辆信息列表.管理员和车辆驾驶员能查看
	 **/
	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin, Role_NAME.CarsDriver })
	public FlipInfo findAllAutoByAccount(FlipInfo fi, Map<String, Object> params) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", AppContext.currentAccountId());
		param.put("state_ne", AutoInfoStateEnum.delete);
		// Only the presence of the manager key matters; its value is ignored, and the key is
		// removed so it is not merged in as a query condition.
		if(params.get("manager")!=null){
			param.put("autoManager_like", AppContext.currentUserId());
		}
		param.remove("manager");
		params.remove("manager");

		//封装查询条件
        HqlUtil.parseSBarParam(params);
        HqlUtil.mergerParams(param, params);
		// A null FlipInfo is passed to the DAO, and the full result list is placed into fi.
		List<AutoInfoPO> autoInfoPos = autoInfoDao.findBy(param, null);
		List<AutoInfoVO> autoInfoVos = parseAutoInfoVo(autoInfoPos);
		fi.setData(autoInfoVos);
		return fi;
	}

	@Override
	public List<Long> findHasAclByUser(Long userId) {
		List<Long> ids = new ArrayList<Long>();
		List<Map<String, Object>> listMap = findHasAclByUserToMap(userId);
		for (Map<String, Object> map : listMap) {
			// Each map's value entry is the category id selected by the HQL below.
			ids.add((Long) map.get("value"));
		}
		return ids;
	}

	private List<Map<String, Object>> findHasAclByUserToMap(Long userId) {
		try {
			List<String> userTypes = new ArrayList<String>();
			// Every ORGENT_TYPE is requested, so the domain ids cover all organization entity
			// types returned for the user in the current account.
			for(ORGENT_TYPE orgType:ORGENT_TYPE.values()){
				userTypes.add(orgType.name());
			}
			List<Long> domainIds = orgManager.getUserDomainIDs(
					userId,
					Long.valueOf(AppContext.currentAccountId()),
					userTypes.toArray(new String[]{}));
			StringBuilder hql = new StringBuilder();
			// Returns value and text maps of id and name for non-deleted categories that have a
			// scope row granting any of the domain ids.
			hql.append("select new map(_this.id as value,_this.name as text) ");
			hql.append("from AutoCategoryPO _this where _this.state<>:state and ");
			hql.append("exists(from AutoCategoryScopePO scope where _this.id = scope.categoryId ");
			hql.append("and scope.userId in(:domainIds)) ");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("state", AutoConstants.CategoryState.delete.value);
			params.put("domainIds", domainIds);
			return DBAgent.find(hql.toString(),params);
		} catch (BusinessException e) {
			// On failure the error is logged and an empty list is returned.
			log.error(e);
			return new ArrayList<Map<String, Object>>();
		}
	}

	@Override
	@CheckRoleAccess(roleTypes = {Role_NAME.CarsAdmin})
	public List<AutoCategoryPO> findCategoryByCurUser() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Filters only by the create state and the current account; the current user is not part
		// of the condition.
		params.put("state", AutoConstants.CategoryState.create.value);
		params.put("accountId", AppContext.currentAccountId());
		return autoCategoryDao.findBy(params);
	}

	@Override
	public List<AutoInfoPO> findByAccountId(Long accountId) {
		// Leaves out soft-deleted vehicles of the given account; the null paging argument fetches
		// every match.
		String hql = "from AutoInfoPO where accountId=:accountId and state!=:state";
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("accountId", accountId);
	    params.put("state", AutoInfoStateEnum.delete);
        List<AutoInfoPO> list = autoInfoDao.find(hql, params, null);
		return list;
	}
	/**
	 * 获取车辆类型的枚举值
	 * @param isAll 是否包含无效值 false:仅获取有效值
	 */
	public Map<String, String> getAutoTypeEnum(Boolean isAll) {
		// TreeMap keeps the types sorted by stored enum value.
		Map<String, String> autoTypeMap = new TreeMap<String, String>();
		try {
			List<CtpEnumItem> stockTypeEnum = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_auto_type);
			for (CtpEnumItem item : stockTypeEnum) {
				// isAll is unboxed here, so it must not be null; with false, items whose state is
				// not 1 are skipped.
				if (!isAll && 1 != item.getState().intValue()) {
					continue;
				}
				// Display values are passed through ResourceUtil.getString, so they are treated as
				// resource keys.
				autoTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
			}
		} catch (BusinessException e) {
			// A failed enum lookup is logged and leaves the map empty, which makes find's type
			// condition an empty list.
			log.error("综合办公-车辆类型", e);
		}
		return autoTypeMap;
	}
	
}
