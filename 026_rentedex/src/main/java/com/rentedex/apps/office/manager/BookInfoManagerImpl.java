/*
 * Manages book records for the office module: paged queries, create, edit and delete with an
 * app-log entry for each change, a category tree, Excel export and Excel batch import. Queries
 * build a parameter map whose keys carry suffixes such as _like, _ne and _in, and pass it to
 * bookInfoDao; selectConditionToParam turns the page's single condition/value pair into such keys.
 * Stored PO records are converted to VO objects through BookInfoUtils, then given a book house
 * name and a localized category label. Import uploads a file, reads it through fileToExcelManager,
 * checks the header row, then validates each data row and either inserts a new book or adds stock
 * to the existing book with the same number. Every collaborator is injected through a setter and
 * must be set before the methods that use it run.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.BookConstants;
import com.rentedex.apps.office.constants.BookInfoEnum;
import com.rentedex.apps.office.constants.BookInfoStateEnum;
import com.rentedex.apps.office.constants.ImportResultEnum;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.dao.BookHouseScopeDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookHouseScopePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.util.BookInfoUtils;
import com.rentedex.apps.office.vo.BookInfoVO;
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
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.inexportutil.DataUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 图书基本信息<br>
 * 
 *
 */
public class BookInfoManagerImpl implements BookInfoManager {

	private static final Log							log	= LogFactory.getLog(BookInfoManagerImpl.class);

	/**
	 * Persistence for book records; every read and write of books in this class goes through it.
	 */
	private BookInfoDao									bookInfoDao;

	/**
	 * Supplies the office_book_type enum that gives category labels, tree nodes and the category
	 * check during import.
	 */
	private EnumManager									enumManagerNew;
	private OrgManager									orgManager;
	private FileManager									fileManager;
	/**
	 * Resolves book house names and house records for display.
	 */
	private BookHouseManager							bookHouseManager;
	/**
	 * Used for the admin-scoped house search and to match a house name during import.
	 */
	private BookHouseDao								bookHouseDao;
	/**
	 * Maps org domains to visible book houses for findAllBookByMember.
	 */
	private BookHouseScopeDao							bookHouseScopeDao;

	// Excel导入导出
	private FileToExcelManager fileToExcelManager;

	/**
	 * Supplies the allowed book type map for find and tells deleteByIds which books must not be
	 * removed.
	 */
	private BookApplyManager							bookApplyManager;
	/**
	 * Looks up cover image attachments by the file URL stored on a book.
	 */
	private AttachmentManager							attachmentManager;
	/**
	 * Receives one log entry per save, update, delete and batch import.
	 */
	private AppLogManager appLogManager;

	public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * 根据条件查询配置
	 * 
	 * @param param
	 * @param params
	 */
	public Map<String, Object> selectConditionToParam(Map<String, Object> param, Map<String, Object> params) {
		// Both values are cast to String, so the caller must put strings under "condition" and
		// "value"; any other type throws ClassCastException.
		String condition = (String) param.get("condition");
		String value = (String) param.get("value");
		if (condition != null) {
			// The five text fields become fuzzy-match keys, e.g. condition "bookName" with value
			// "java" adds bookName_like = "java".
			if ("bookNum".equals(condition) || "bookName".equals(condition) || "bookType".equals(condition) || "bookAuthor".equals(condition) || "bookPublisher".equals(condition)) {
				params.put(condition + "_like", value);
			}
			if ("bookState".equals(condition)) {
				// bookState is matched exactly and must parse as an int; a null or non-numeric
				// value throws NumberFormatException.
				params.put(condition, Integer.parseInt(value));
			}
			
			// A blank value adds nothing; otherwise it must parse as a long and replaces any
			// houseId already in params, overriding the admin house list that find and
			// getDataRecord put there.
			if("houseName".equals(condition) && Strings.isNotBlank(value)){
				//此处的houseName同houseId
				params.put("houseId", Long.valueOf(value));
			}
		}
		// Returns the same map it was given, with the new keys added.
		return params;
	}

	/**
	 * 图书基本信息查询
	 * 
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		// An "id" entry limits the search to that one house and must parse as a long; without it
		// the search covers every house the current user manages.
		String houseIdStr = (String)param.get("id");
		if (houseIdStr != null) {	//点击图书库进行搜索
			params.put("houseId", Long.valueOf(houseIdStr));
		} else {	//点击图书基本信息进行搜索
			//获取该管理员管理的图书库ID
			params.put("houseId", this.getBookHouseIdByAdmin());
		}
		//将查询条件转参数
		params = this.selectConditionToParam(param, params);
		// These two filters always apply: only the current account, and never records whose state
		// is -1.
		params.put("accountId", AppContext.currentAccountId());
		params.put("bookState_ne", -1);		//剔除删除的图书信息
		if (param.get("bookCategory") != null) {
			params.put("bookCategory", param.get("bookCategory"));
		} else {
			// Without an explicit category, the search is limited to the keys of
			// getBookTypeEnum(false); an empty map becomes the single value "-1" so the filter
			// list always has an entry.
			Map<String, String> bookTypeEnum = bookApplyManager.getBookTypeEnum(false);
			List<String> bookTypes = new ArrayList<String>();	//筛选出允许借用的图书类别
			if (bookTypeEnum.size() == 0) {
				bookTypes.add("-1");
			} else {
				bookTypes.addAll(bookTypeEnum.keySet());
			}
			params.put("bookCategory", bookTypes);
		}
		//查询图书信息
		List<BookInfoPO> listBookInfoPO = bookInfoDao.find(fi, params);
		//持久类转换为展示类
		List<BookInfoVO> listBookInfoVO = BookInfoUtils.compartToVoList(listBookInfoPO); 
		String houseName = null;
		// Each row costs a house name lookup and a category lookup; getHouseId is a string and
		// must parse as a long.
		for (BookInfoVO bookInfoVO : listBookInfoVO) {
			houseName = bookHouseManager.getBookHouseNameById(Long.valueOf(bookInfoVO.getHouseId()));
			bookInfoVO.setHouseName(houseName);
			String bookCategory = this.getCategory(bookInfoVO.getBookCategory());
			bookInfoVO.setBookCategoryStr(bookCategory);
		}
		// The same FlipInfo is returned with its data replaced by the converted rows.
		fi.setData(listBookInfoVO);
		return fi;
	}

	/**
	 * 获取当前登录用户管理的图书库ID
	 * 
	 * @return
	 */
	private List<Long> getBookHouseIdByAdmin() {
		//查询图书库IDs
		List<Long> houseIds = new ArrayList<Long>();
		// Matches houses in the create state, in the user's login account, whose manager field
		// fuzzy-matches the current user id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", BookConstants.BookHouseState.create.value);
		params.put("houseManager_like", AppContext.currentUserId());
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		List<BookHousePO> findByAdmin = bookHouseDao.findByAdmin(params);
		for (BookHousePO bookHousePO : findByAdmin) {
			houseIds.add(bookHousePO.getId());
		}
		// With no managed house the list holds -1L, so the houseId filter is never given an empty
		// list.
		if (houseIds.isEmpty()) {
			houseIds.add(-1L);
		}
		
		return houseIds;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setBookApplyManager(BookApplyManager bookApplyManager) {
		this.bookApplyManager = bookApplyManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setBookHouseDao(BookHouseDao bookHouseDao) {
		this.bookHouseDao = bookHouseDao;
	}

	public void setBookHouseScopeDao(BookHouseScopeDao bookHouseScopeDao) {
		this.bookHouseScopeDao = bookHouseScopeDao;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setBookHouseManager(BookHouseManager bookHouseManager) {
		this.bookHouseManager = bookHouseManager;
	}

	/**
	 * 新增图书信息
	 * 
	 * @param bookInfoVO
	 */
	public void save(BookInfoVO bookInfoVO) {
		//展示层数据转持久层
		BookInfoPO bookInfoPO = new BookInfoPO();
		// voToPo fills a fresh PO from the VO; the log entry follows the save, so it is only
		// written when the save returns normally.
		BookInfoUtils.voToPo(bookInfoVO, bookInfoPO);
		bookInfoDao.save(bookInfoPO);
		//新增日志
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_New, new String[] { AppContext.currentUserName(), bookInfoPO.getBookNum() });
	}

	/**
	 * 根据图书CategoryNum查询CategoryName
	 * 
	 * @param CategoryNum
	 * @return
	 */
	public String getCategory(String CategoryNum) {
		// Returns null when no enum item matches or when the lookup throws; the error is logged,
		// never rethrown.
		String bookCategory = null;
		List<CtpEnumItem> enumItems;
		try {
			enumItems = new ArrayList<CtpEnumItem>();
			enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
			for (CtpEnumItem cei : enumItems) {
				// A null CategoryNum throws NullPointerException here, which the catch turns into
				// a null result; the loop does not stop at a match, so the last matching item
				// wins.
				if (CategoryNum.equals(cei.getEnumvalue())) {
					bookCategory = ResourceUtil.getString(cei.getShowvalue());
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}

		return bookCategory;
	}

	/**
	 * 编辑图书信息
	 * 
	 * @param bookInfoVO
	 */
	public void update(BookInfoVO bookInfoVO) {
		// A VO without an id leaves id null, which is passed on to findById as is.
		String idStr = bookInfoVO.getId();
		Long id = null;
		if (idStr != null) {
			id = Long.valueOf(idStr);
		}
		BookInfoPO bookInfoPO = this.bookInfoDao.findById(id);
		// The VO is copied onto the loaded record, not onto a new PO, so the update writes back
		// the stored row.
		BookInfoUtils.voToPo(bookInfoVO, bookInfoPO);
		this.bookInfoDao.update(bookInfoPO);
		//更新日志
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_Modify, new String[] { AppContext.currentUserName(), bookInfoPO.getBookNum() });
	}

	/**
	 * 判断当前登录人所在单位是否存在相同的图书编号
	 * 
	 * @param bookInfo 图书基础信息
	 * @return
	 */
	public boolean isUniqBookInfo(BookInfoVO bookInfo) {
		// Returns true when the book number is already used by another record: any match when the
		// VO has no id, and otherwise any match with a different id.
		boolean falg = false;
		List<BookInfoPO> list = this.bookInfoDao.findBybookNum(bookInfo);
		if (Strings.isEmpty(list)) {
			return false;
		}
		// A VO without id is a new book, so any record with the same number counts as a clash.
		if(bookInfo.getId() == null) {
			return true;
		}
		else {
			// Example: editing book 5 with matches [5] gives false, while matches [5, 9] return
			// true as soon as 9 is reached.
			for (BookInfoPO bookInfoPO : list) {
				if (bookInfo.getId().equals(bookInfoPO.getId().toString())) {
					falg = false;
				}
				else {
					return true;
				}
			}
		}
		return falg;
	}

	/**
	 * 图书信息删除
	 * 
	 * @param ids
	 */
	public String deleteByIds(List<String> ids) {

		// Collects the names of books that were kept, each followed by the "、" separator.
		StringBuilder warning = new StringBuilder();
		Long id = null;
		BookInfoPO bookInfoPo = null;
		String bookInfoName = null;
	
		for (String idStr : ids) {
			id = Long.valueOf(idStr);
			// A book for which checkBookInfoStateInApply is true is not deleted; its name goes
			// into the warning, or nothing is added if the record no longer exists.
			if (this.bookApplyManager.checkBookInfoStateInApply(id)) {
				bookInfoPo = this.bookInfoDao.findById(id);
				if (bookInfoPo != null) {
					bookInfoName = bookInfoPo.getBookName();
					warning.append(bookInfoName);
					warning.append("、");
				}				
			} else {
				// The record is read before Del so its book number is still available for the log
				// entry.
				bookInfoPo = this.bookInfoDao.findById(id);
				this.bookInfoDao.Del(id);
				//删除日志
				if (bookInfoPo != null) {
					appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_Delete, new String[] { AppContext.currentUserName(), bookInfoPo.getBookNum() });
				}
			}
		}
		// Returns the string "true" when nothing was kept, otherwise the kept names with the last
		// separator cut off, e.g. "A、B、" becomes "A、B".
		if (warning.length() == 0) {
			return "true";
		} else {
			return warning.toString().substring(0, warning.length() - 1);
		}
	}

	/**
	 * 根据ID获取图书名称，当前总是返回null
	 * 
	 */
	public String getBookInfoNameById(Long id) {

		return null;
	}

	/**
	 * 获得图书树对象
	 * 
	 * @param params
	 * @return
	 */
	public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params) {
		List<Map<String, Object>> treeData;
		try {
			// The enum bean becomes the single root with pid "-1"; each child uses the root id as
			// pid and its enum value as id.
			CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_book_type.name());
			List<CtpEnumItem> enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
			treeData = new ArrayList<Map<String, Object>>();

			Map<String, Object> root = new HashMap<String, Object>();
			Long rootId = cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", ResourceUtil.getString(cb.getEnumname()));
			treeData.add(root);

			if (Strings.isNotEmpty(enumItems)) {
				// Items are ordered by EnumItemComparator before nodes are built, so the tree
				// follows that order.
				Collections.sort(enumItems, new EnumItemComparator());

				for (CtpEnumItem item : enumItems) {
					// Only items with outputSwitch equal to 1 appear in the tree.
					if (item.getOutputSwitch() == 1) {
						Map<String, Object> node = new HashMap<String, Object>();
						node.put("pid", rootId);
						node.put("id", item.getEnumvalue());
						node.put("name", ResourceUtil.getString(item.getShowvalue()));
						treeData.add(node);
					}
				}
			}
		} catch (BusinessException e) {
			// On failure the result is an empty list, not a root-only tree.
			log.error("", e);
			treeData = new ArrayList<Map<String, Object>>();
		}
		return treeData;
	}

	/**
	 * 图书基本信息Dao
	 * 
	 * @param bookInfoDao
	 */
	public void setBookInfoDao(BookInfoDao bookInfoDao) {
		this.bookInfoDao = bookInfoDao;
	}

	/**
	 * 枚举管理类对象注入
	 * 
	 * @param enumManagerNew
	 */
	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}
	
	/**
     * 查询所有拥有图书管理权限的用户
     */
    public FlipInfo listBookManager(FlipInfo fi, Map<String, Object> params) {
        
        Long accountId = AppContext.currentAccountId();
        
        try {
            // Members holding the BooksAdmin role in the current account.
            List<V3xOrgMember> orgMembers = this.orgManager.getMembersByRole(accountId, OrgConstants.Role_NAME.BooksAdmin.name());
            List<V3xOrgMember> tempMembers = new ArrayList<V3xOrgMember>();
            V3xOrgMember member = null;
            for (V3xOrgMember orgMember : orgMembers) {
                // Each member is rebuilt as a new V3xOrgMember from the original and given the
                // name from Functions.showMemberName.
                member = new V3xOrgMember(orgMember) ;
                String newName = Functions.showMemberName(member.getId());
                member.setName(newName);
                tempMembers.add(member);
            }
            fi.setData(tempMembers);
            // The total size is set only when there are more than 20 members; otherwise fi keeps
            // the size it already had.
            if (tempMembers.size() > 20) {
                fi.setSize(tempMembers.size());
            }
        } catch (BusinessException e) {
            // On a BusinessException the error is logged and fi is returned without new data.
            log.error("", e);
        }

        return fi;
    }

	/**
	 * 获取图书库信息
	 * 
	 * @param type
	 *            isBookAdmin 只查当前用户管理的图书库，其他值查所有图书库
	 * @return
	 */
	public List<Map<String, Object>> getAll(String type) {
		//查询图书管理员信息
		if (Strings.isNotBlank(type) && "isBookAdmin".equals(type)) {
			// Any type other than "isBookAdmin", including null or blank, passes null to the
			// manager for the unrestricted lookup.
			return bookHouseManager.findAdminHasAclByUserToMap(AppContext.currentUserId());
		} else {
			return bookHouseManager.findAdminHasAclByUserToMap(null);
		}
	}

	/**
	 * 根据ID查询图书信息
	 * 
	 * @param id
	 * @return
	 */
	public BookInfoVO getBookInfoById(Long id) {
		// The house id on the converted VO is a string and must parse as a long for the house
		// lookup.
		BookInfoVO bookInfoVO = new BookInfoVO();
		//查询图书持久对象信息
		BookInfoPO bookInfoPO = this.bookInfoDao.findById(id);
		//转为展示对象
		BookInfoUtils.poToVo(bookInfoVO, bookInfoPO); //将持久类数据转换为展示类
		BookHousePO bhp = this.bookHouseManager.findHousePOById(Long.valueOf(bookInfoVO.getHouseId()));
		String houseName = "";
		// A missing house leaves the house name empty and skips the admin names entirely.
		if (bhp != null) {
			houseName = bhp.getHouseName();
		}
		bookInfoVO.setHouseName(houseName);
		//获取图书管理员信息
		String[] bookHouseAdmin = new String[0];
		if (bhp != null) {
			// The house manager field holds member ids separated by commas; each is resolved to a
			// member name, e.g. "1,2" gives the names of members 1 and 2 joined by a comma.
			bookHouseAdmin = bhp.getHouseManager().split(",");
			String adminNames = "";
			for (String admin : bookHouseAdmin) {
				V3xOrgMember vom = null;
				try {
					// An id that does not parse or does not resolve is logged and skipped, so
					// there can be fewer names than ids.
					vom = this.orgManager.getMemberById(Long.parseLong(admin));
					adminNames += vom.getName() + ",";
				} catch (Exception e) {
					log.error("", e);
				}
			}
			// Removes the comma left after the last name.
			if (adminNames.length() > 0) {
				adminNames = adminNames.substring(0, adminNames.length() - 1);
			}
			bookInfoVO.setAdmins(adminNames);
		}
		//获取图书封面展示路径
		if (bookInfoPO.getBookImage() != null) {
			// The bookImage value is the file URL key of the cover attachment; with no matching
			// attachment the file URL and image date stay unset.
			Attachment acm = this.attachmentManager.getAttachmentByFileURL(bookInfoPO.getBookImage());
			if (acm != null) {
				bookInfoVO.setFileUrl(acm.getFileUrl() + "");
				bookInfoVO.setImageCreateDate(acm.getCreatedate());
			}
		}
		//获取类别
		bookInfoVO.setBookCategoryStr(this.getCategory(bookInfoVO.getBookCategory()));
		// Blank author, publisher and publish time are normalized to "" for display.
		if (Strings.isBlank(bookInfoVO.getBookAuthor())) {
			bookInfoVO.setBookAuthor("");
		}
		if (Strings.isBlank(bookInfoVO.getBookPublisher())) {
			bookInfoVO.setBookPublisher("");
		}
		if (Strings.isBlank(bookInfoVO.getBookPublishTime())) {
			bookInfoVO.setBookPublishTime("");
		}
		return bookInfoVO;
	}

	/**
	 * 获取图书封面展现
	 * @param fileUrl
	 * @return
	 */
	public String getAttachment(Long fileUrl) {
		if (fileUrl != null) {
			// Returns the attachment found for that URL as a JSON string, or null when no URL is
			// given.
			return JSONUtil.toJSONString(this.attachmentManager.getAttachmentByFileURL(fileUrl));
		} else {
			return null;
		}

	}

	/**
	 * 图书列表导出Excel
	 * @param param
	 */
	public void exportBookInfo(Map<String, Object> param) {
		DataRecord dr = this.getDataRecord(param);
		HttpServletResponse response = AppContext.getRawResponse();
		try {
			// Writes the workbook straight to the current raw response; a failure is logged as
			// text only and nothing is thrown.
			this.fileToExcelManager.save(response, dr.getTitle(), new DataRecord[]{ dr });
		} catch (Exception e) {
			log.error("" + e);
		}
	}

	/**
	 * 获取导出的数据
	 * @param param
	 * @return
	 */
	public DataRecord getDataRecord(Map<String, Object> param) {
		// Works on a copy so the puts below do not change the caller's map.
		Map<String, Object> params = new HashMap<String, Object>(param);
		String isDowload = ParamUtil.getString(params, "dow");
		// The value "dowloadTemplete" under "dow" returns the empty import template instead of
		// data.
		if ("dowloadTemplete".equals(isDowload)) {
			return this.getTempleteData();
		}

		//获取查询条件值
		String condition = ParamUtil.getString(params, "condition");
		String value = ParamUtil.getString(params, "value");
		String bookCategory = ParamUtil.getString(params, "bookCategory");
		
		//构造数据
		DataRecord dr = new DataRecord();
		// The title is two resource strings joined, the same title getTempleteData uses.
		dr.setTitle(ResourceUtil.getString("office.constants.BookInfoEnum.ts.js") + ResourceUtil.getString("office.constants.BookInfoEnum.zl.js"));
		dr.setSheetName("sheet1");
		//导出表头
		String[] columnNames = { ResourceUtil.getString("office.auto.bookStcInfo.bh.js"), ResourceUtil.getString("office.auto.bookStcInfo.mc.js"), ResourceUtil.getString("office.auto.bookStcInfo.lb.js"), ResourceUtil.getString("office.bookinfo.author.js"),
				ResourceUtil.getString("office.bookinfo.publisher.js"), ResourceUtil.getString("office.bookhouse.js"), ResourceUtil.getString("office.bookinfo.category.js"), ResourceUtil.getString("office.stock.unit.js"), ResourceUtil.getString("office.stock.countsum.js"),
				ResourceUtil.getString("office.assetinfo.state.js") };
		dr.setColumnName(columnNames);
		short[] columnWidth = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
		dr.setColumnWith(columnWidth);
		//封装SQL查询条件
		Map<String, Object> params1 = new HashMap<String, Object>();
		params1.put("accountId", AppContext.currentAccountId());
		params1.put("bookState_ne", -1);
		// Export is always limited to the current account, records not in state -1, and the houses
		// the current user manages.
		params1.put("houseId", this.getBookHouseIdByAdmin());
		// "undefined" and "" both mean no category filter.
		if (!"undefined".equals(bookCategory) && !"".equals(bookCategory))
			params1.put("bookCategory", bookCategory);
		params.put("condition", condition);
		params.put("value", value);
		// Applies the page condition the same way find does, so a houseName condition replaces the
		// managed-house list.
		params1 = this.selectConditionToParam(params, params1);
		String ids = ParamUtil.getString(params, "ids");
		// A comma-separated "ids" value restricts the export to those records; each part must
		// parse as a long.
		if (Strings.isNotBlank(ids) && !"".equals(ids)) {
			String[] arrIds = ids.split(",");
			List<Long> id = new ArrayList<Long>();
			for (int i = 0, j = arrIds.length; i < j; i++) {
				id.add(Long.parseLong(arrIds[i]));
			}
			params1.put("id_in", id);
		}
		List<CtpEnumItem> enumItems = new ArrayList<CtpEnumItem>();
		// A null FlipInfo asks the DAO for the result without paging.
		List<BookInfoPO> BookInfos = this.bookInfoDao.find(null, params1);
		try {
			enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
		} catch (BusinessException e) {
			log.error("", e);
		}
		//导出内容
		BookInfoVO bookVO = null;
		for (BookInfoPO book : BookInfos) {
			DataRow dataRow = new DataRow();
			bookVO = BookInfoUtils.poToVo(bookVO, book);
			// Cells are added in the same order as columnNames above.
			dataRow.addDataCell(bookVO.getBookNum(), 1);
			dataRow.addDataCell(bookVO.getBookName(), 1);
			dataRow.addDataCell(ResourceUtil.getString(bookVO.getBookType_txt()), 1);
			dataRow.addDataCell(bookVO.getBookAuthor(), 1);
			dataRow.addDataCell(bookVO.getBookPublisher(), 1);
			// The house name is looked up per row from the PO's house id.
			String houseName = this.bookHouseManager.getBookHouseNameById(book.getHouseId());

			dataRow.addDataCell(houseName, 1);
			dataRow.addDataCell(this.getCategory(bookVO.getBookCategory()), 1);
			dataRow.addDataCell(bookVO.getBookUnit(), 1);
			dataRow.addDataCell(bookVO.getBookCount(), 1);
			dataRow.addDataCell(bookVO.getBookState_txt(), 1);

			dr.addDataRow(dataRow);
		}
		return dr;
	}

	/**
	 * 图书模板
	 * @return
	 */
	public DataRecord getTempleteData() {
		// Header-only workbook with eleven columns and no data rows, offered for download as the
		// import layout.
		DataRecord dr = new DataRecord();
		dr.setTitle(ResourceUtil.getString("office.constants.BookInfoEnum.ts.js") + ResourceUtil.getString("office.constants.BookInfoEnum.zl.js"));
		dr.setSheetName("sheet1");

		String[] columnNames = { ResourceUtil.getString("office.auto.bookStcInfo.bh.js"), ResourceUtil.getString("office.auto.bookStcInfo.mc.js"), ResourceUtil.getString("office.bookinfo.author.js"), ResourceUtil.getString("office.bookinfo.type.js"),
				ResourceUtil.getString("office.bookinfo.publisher.js"), ResourceUtil.getString("office.bookinfo.publishdate.js"), ResourceUtil.getString("office.book.bookHouseEdit.ptszlk.js"), ResourceUtil.getString("office.bookinfo.category.js"),
				ResourceUtil.getString("office.book.bookStcInfo.jldw.js"), ResourceUtil.getString("office.assetinfo.buyprice.js"), ResourceUtil.getString("office.stock.storagecount.js") };
		dr.setColumnName(columnNames);
		short[] columnWidth = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
		dr.setColumnWith(columnWidth);
		return dr;
	}

	/**
	 * 批量导入图书
	 * 
	 * @param request
	 * @return 导入的图书信息
	 */
	public List<BookInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> errorInfos) {
		// Holds the records that were inserted or updated, returned to the caller.
		List<BookInfoPO> importBookList = new ArrayList<BookInfoPO>();
		try {
			//上传文件
			File file = this.uploadFile(request);
			// Returns null rather than an empty list when no file was uploaded or the upload
			// failed.
			if (file == null) {
				return null;
			}
			// The file is copied to a second path, read, and the copy is deleted in finally
			// whether or not reading succeeds.
			String path = file.getAbsolutePath() + file.getName();
			File realfile = new File(path);
			DataUtil.CopyFile(file, realfile);
			//解析数据
			List<List<String>> accountList;
			try {
				accountList = this.fileToExcelManager.readExcel(realfile);
			} finally {
				realfile.delete();
			}
			// Filled by checkExcel with header text mapped to column index.
			Map colMap = new HashMap();
			//检查模板是否符合标准
			List<String> notName = this.checkExcel(colMap, accountList);
			if(!CollectionUtils.isEmpty(notName)){
				for(String name : notName){
					ImportInfoPO notNameInfo = new ImportInfoPO();
					notNameInfo.setFiledName(name);
					notNameInfo.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.btzdmcbzq.js"));
					errorInfos.add(notNameInfo);
				}
				return null;
			}
			//获取导入Excel文件标题索引
			int indexbookNum = (Integer) colMap.get(ResourceUtil.getString("office.auto.bookStcInfo.bh.js"));
			int indexbookName = (Integer) colMap.get(ResourceUtil.getString("office.auto.bookStcInfo.mc.js"));
			int indexbookAuthor = (Integer) colMap.get(ResourceUtil.getString("office.bookinfo.author.js"));
			int indexbookType = (Integer) colMap.get(ResourceUtil.getString("office.bookinfo.type.js"));
			int indexbookPublisher = (Integer) colMap.get(ResourceUtil.getString("office.bookinfo.publisher.js"));
			int indexbookPublishTime = (Integer) colMap.get(ResourceUtil.getString("office.bookinfo.publishdate.js"));
			int indexbookHouse = (Integer) colMap.get(ResourceUtil.getString("office.book.bookHouseEdit.ptszlk.js"));
			int indexbookCategory = (Integer) colMap.get(ResourceUtil.getString("office.book.bookStcInfo.tszlfl.js"));
			int indexbookUnit = (Integer) colMap.get(ResourceUtil.getString("office.book.bookStcInfo.jldw.js"));
			int indexbookPrice = (Integer) colMap.get(ResourceUtil.getString("office.bookinfo.price.js"));
			int indexbookCount = (Integer) colMap.get(ResourceUtil.getString("office.stock.storagecount.js"));
			//获取图书类别
			List<CtpEnumItem> enumItems = this.enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
			// Data starts at index 2; checkExcel takes the headers from index 1 and index 0 is not
			// read.
			for (int row = 2; row < accountList.size(); row++) {
				List<String> rows = accountList.get(row);
				// Cells beyond a short row's length are read as "".
				int rowSize = rows.size();
				BookInfoPO bookInfoPO = new BookInfoPO();
				// One result per row goes into errorInfos: each failed check adds it with a fail
				// result and skips the row, and a saved row adds it with a success result.
				ImportInfoPO info = new ImportInfoPO();
				boolean isNewBook = true; //图书信息是否新增
				//校验图书编号
				String bookNum = "";
				if (indexbookNum < rowSize) {
					bookNum = rows.get(indexbookNum);
				}
				if (Strings.isBlank(bookNum)) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsbhbnwk.js"));
					errorInfos.add(info);
					continue;
				} else if (bookNum.length() > 80) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsbhcdbndy.js"));
					errorInfos.add(info);
					continue;
				} else {
					// A live record with the same number in the current account turns the row into
					// an update of that record; the fields set below then change the loaded
					// record.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("bookNum", bookNum);
					params.put("accountId", AppContext.currentAccountId());
					params.put("bookState_ne", -1);
					BookInfoPO bookInfoPOFromDB = findbookBybookNum(params);
					if (bookInfoPOFromDB == null) { //该图书不存在图书表中，根据Excel信息新增图书
						isNewBook = true;
						bookInfoPO.setBookNum(bookNum);
					} else { //该图书存在图书表中，根据Excel信息更新该图书
						isNewBook = false;
						bookInfoPO = bookInfoPOFromDB;
					}
				}
				//校验图书名称
				String bookName = "";
				if (indexbookName < rowSize) {
					bookName = rows.get(indexbookName);
				}
				if (Strings.isBlank(bookName)) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsmcbnwk.js"));
					errorInfos.add(info);
					continue;
				} else if (bookName.length() > 80) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsmccdbndy.js"));
					errorInfos.add(info);
					continue;
				} else {
					bookInfoPO.setBookName(bookName);
				}
				//校验作者信息
				String bookAuthor = "";
				if (indexbookAuthor < rowSize) {
					bookAuthor = rows.get(indexbookAuthor);
				}
				// Author is optional; a blank value is stored as read.
				if (Strings.isNotBlank(bookAuthor) && bookAuthor.length() > 80) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tszzdcdbndy.js"));
					errorInfos.add(info);
					continue;
				} else {
					bookInfoPO.setBookAuthor(bookAuthor);
				}
				//校准图书类型
				String bookType = "";
				if (indexbookType < rowSize) {
					bookType = rows.get(indexbookType);
				}
				if (Strings.isBlank(bookType)) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.lxbnwk.js"));
					errorInfos.add(info);
					continue;
				} else {
					// Type text must equal the text of BookInfoEnum.information or
					// BookInfoEnum.book and is stored as that item's key in string form.
					if (BookInfoEnum.information.getText().equals(bookType) || BookInfoEnum.book.getText().equals(bookType)) {
						if (BookInfoEnum.information.getText().equals(bookType)) {
							bookInfoPO.setBookType(BookInfoEnum.information.getKey().toString());
						} else {
							bookInfoPO.setBookType(BookInfoEnum.book.getKey().toString());
						}
					} else {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.mygtslx.js"));
						errorInfos.add(info);
						continue;
					}
				}
				//校验出版社
				String bookPublisher = "";
				if (indexbookPublisher < rowSize) {
					bookPublisher = rows.get(indexbookPublisher);
				}
				// Publisher is optional and stored as "" when blank.
				if (Strings.isBlank(bookPublisher)) {
					bookPublisher = "";
				} else if (bookPublisher.length() > 80) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tscbsdcdbndy.js"));
					errorInfos.add(info);
					continue;
				}
				bookInfoPO.setBookPublisher(bookPublisher);
				//校验出版时间
				String bookPublishTimeStr = "";
				if (indexbookPublishTime < rowSize) {
					bookPublishTimeStr = rows.get(indexbookPublishTime);
				}
				// Publish time is optional; it must parse as yyyy-MM-dd and must not be later than
				// now, and each failure gives its own error.
				if (Strings.isNotBlank(bookPublishTimeStr)) {
					Date bookPublishTime = null;
					try {
						Date _buyDate = DateUtil.parse(bookPublishTimeStr, "yyyy-MM-dd");
						Date _curDate = Calendar.getInstance().getTime();
						if (_curDate.before(_buyDate)) {
							info.setFiledName(bookNum);
							info.setImportResult(ImportResultEnum.fail.getText());
							info.setErrorInfo(ResourceUtil.getString("office.auto.import.buydateovertoday.js"));
							errorInfos.add(info);
							continue;
						} else {
							bookPublishTime = DateUtil.parse(bookPublishTimeStr, "yyyy-MM-dd");
						}
					} catch (Exception e) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.cbrqbhf.js"));
						errorInfos.add(info);
						continue;
					}
					bookInfoPO.setBookPublishTime(bookPublishTime);
				}
				
				//校验图书库是否为空
				String bookHouse = "";
				if (indexbookHouse < rowSize) {
					bookHouse = rows.get(indexbookHouse);
				}
				if (Strings.isBlank(bookHouse)) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tskbnwk.js"));
					errorInfos.add(info);
					continue;
				} else {
					//校验当前账户是否存在该图书库
					Map<String, Object> params1 = new HashMap<String, Object>();
					params1.put("houseName", bookHouse);
					params1.put("houseManager_like", AppContext.getCurrentUser().getId());
					params1.put("state", BookConstants.BookHouseState.create.value);
					params1.put("accountId", AppContext.currentAccountId());
					BookHousePO bhp = this.bookHouseDao.findBy(params1);
					if (bhp != null && bhp.getId() != null) {
						bookInfoPO.setHouseId(bhp.getId());
					} else {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.zbddydtskhnmygtskqx.js"));
						errorInfos.add(info);
						continue;
					}
				}				

				//校验图书类别是否为空
				String bookCategory = "";
				if (indexbookCategory < rowSize) {
					bookCategory = rows.get(indexbookCategory);
				}
				if (Strings.isBlank(bookCategory)) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsflbnwk.js"));
					errorInfos.add(info);
					continue;
				} else {
					//校验系统是否存在该类别,有ID值
					for (CtpEnumItem item : enumItems) {
						if (item.getState() == 1) {
							if (item.getShowvalue().equals(bookCategory)) {
								bookInfoPO.setBookCategory(item.getEnumvalue());
							}
						}
					}
					// For an existing record the stored category already counts, so this check
					// fails only when neither the sheet nor the stored record supplies a category.
					if (!Strings.isBlank(bookInfoPO.getBookCategory())) {
						//进行下一步
					} else {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.zbddydtsfl.js"));
						errorInfos.add(info);
						continue;
					}
				}
				//校验计量单位有没有特殊字符
				String bookUnit = "";
				if (indexbookUnit < rowSize) {
					bookUnit = rows.get(indexbookUnit);
				}
				// Unit may be blank but must not contain "|", "," or "\" and must be at most 15
				// characters.
				String[] strValidate = { "|", ",", "\\" };
				boolean f = false;
				for (String s : strValidate) {
					if (bookUnit.contains(s)) {
						f = true;
						break;
					}
				}
				if (f) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.jldw.js"));
					errorInfos.add(info);
					continue;
				} else if (bookUnit.length() > 15) {
					info.setFiledName(bookNum);
					info.setImportResult(ImportResultEnum.fail.getText());
					info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.jldwcdbndy.js"));
					errorInfos.add(info);
					continue;
				} else {
					bookInfoPO.setBookUnit(bookUnit);
				}
				//校验图书数量及价格是否正确
				String bookCount = "";
				if (indexbookCount < rowSize) {
					bookCount = rows.get(indexbookCount);
				}
				String bookPriceStr = "";
				if (indexbookPrice < rowSize) {
					bookPriceStr = rows.get(indexbookPrice);
				}
				Integer count = null;
				Double bookPrice = null;
				// Blank count means 0 and blank price means 0.0; a count such as "3.5" fails
				// Integer.parseInt and rejects the row.
				if (Strings.isBlank(bookCount)) {
					count = 0;
				} else {
					try {
						count = Integer.parseInt(bookCount);
					} catch (Exception e) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsslbszs.js"));
						errorInfos.add(info);
						continue;
					}
				}
				if (Strings.isBlank(bookPriceStr)) {
					bookPrice = 0.0;
				} else {
					try {
						bookPrice = Double.valueOf(bookPriceStr);
					} catch (Exception e) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsjgbwsz.js"));
						errorInfos.add(info);
						continue;
					}
				}
				//保存图书信息
				if (isNewBook) { //当前Excel表格行的图书信息需新增
					// A new book must have count and price of at most 99999; e.g. count 100000 is
					// rejected, and the saved record gets normal state, creator and account.
					bookInfoPO.setNewId();
					if (count > 99999) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tskcsldy.js"));
						errorInfos.add(info);
						continue;
					} else if (bookPrice > 99999) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsgzjgznsxyhdy.js"));
						errorInfos.add(info);
						continue;
					} else {
						bookInfoPO.setBookCount(count);
						bookInfoPO.setBookPrice(bookPrice);
						bookInfoPO.setCreateDate(new Date());
						bookInfoPO.setBookState(BookInfoStateEnum.normal.getKey());
						bookInfoPO.setCreateUser(AppContext.getCurrentUser().getId());
						bookInfoPO.setAccountId(AppContext.getCurrentUser().getLoginAccount());
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.success.getText());
						errorInfos.add(info);
						this.bookInfoDao.save(bookInfoPO);
					}
				} else { //当前Excel表格行的图书信息需更新（更新图书库存和单价）
					// Imported count is added to stored stock and the sum must not exceed 99999,
					// e.g. 99990 + 10 is rejected while 99989 + 10 is accepted.
					if (bookInfoPO.getBookCount() + count > 99999) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tskcsldy.js"));
						errorInfos.add(info);
						continue;
					} else if (bookPrice > 99999) {
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.fail.getText());
						info.setErrorInfo(ResourceUtil.getString("office.manager.BookInfoManagerImpl.tsgzjgznsxyhdy.js"));
						errorInfos.add(info);
						continue;
					} else {
						bookInfoPO.setBookCount(bookInfoPO.getBookCount() + count);
						// A price of 0, which is also what a blank cell gives, keeps the stored
						// price.
						if (bookPrice > 0) {
							bookInfoPO.setBookPrice(bookPrice);
						}
						bookInfoPO.setUpdateDate(new Date());
						bookInfoPO.setUpdateUser(AppContext.getCurrentUser().getId());
						info.setFiledName(bookNum);
						info.setImportResult(ImportResultEnum.success.getText());
						errorInfos.add(info);
						this.bookInfoDao.update(bookInfoPO);
					}
				}
				// Only rows that reached a save or update are returned.
				importBookList.add(bookInfoPO);
			}
			// One log entry covers the whole batch, written only after all rows are processed.
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Info_BatchImport, new String[] { AppContext.currentUserName() });
		} catch (Exception e1) {
			// Any exception, including one from checkExcel or a save, aborts the import as a
			// RuntimeException; results already added to errorInfos stay there.
			log.error("图书批量导入失败：", e1);
			throw new RuntimeException(e1);
		}
		return importBookList;
	}

	/**
	 * 上传文件
	 * @param request
	 * @return 
	 * @throws Exception
	 */
	private File uploadFile(HttpServletRequest request) throws Exception {
		Map<String, V3XFile> v3xFiles = new HashMap<String, V3XFile>();
		File fil = null;
		try {
			V3XFile v3x = null;
			// Only xls and xlsx uploads are accepted; if several files come back, the last one the
			// key iterator yields is used.
			v3xFiles = this.fileManager.uploadFiles(request, "xls,xlsx", null);
			String key = "";
			if (v3xFiles != null) {
				for (Iterator<String> keys = v3xFiles.keySet().iterator(); keys.hasNext();) {
					key = keys.next();
					v3x = v3xFiles.get(key);
				}
			}
			if (null != v3x) {
				fil = this.fileManager.getFile(v3x.getId(), v3x.getCreateDate());
			}
		} catch (Exception e) {
			log.error("", e);
		}
		return fil;
	}

	/**
	 * 检查Excel表格是否符合模板标准
	 * 
	 * @param colMap
	 * @param importData
	 * @return
	 */
	private List<String> checkExcel(Map<String, Integer> colMap, List<List<String>> importData) {
		List<String> result = new ArrayList<String>();
		String[] headers = { ResourceUtil.getString("office.auto.bookStcInfo.bh.js"), ResourceUtil.getString("office.auto.bookStcInfo.mc.js"), ResourceUtil.getString("office.bookinfo.author.js"), ResourceUtil.getString("office.bookinfo.type.js"),
				ResourceUtil.getString("office.bookinfo.publisher.js"), ResourceUtil.getString("office.bookinfo.publishdate.js"), ResourceUtil.getString("office.book.bookHouseEdit.ptszlk.js"), ResourceUtil.getString("office.bookinfo.category.js"),
				ResourceUtil.getString("office.book.bookStcInfo.jldw.js"), ResourceUtil.getString("office.bookinfo.price.js"), ResourceUtil.getString("office.stock.storagecount.js") };
		// The header row is taken from index 1; data with fewer than two rows throws
		// IndexOutOfBoundsException here.
		List<String> colHead = importData.get(1);
		for (String s : headers) {
			boolean hasCol = false;
			// Every column is scanned, so a header that appears twice maps to its last index.
			for (int i = 0; i < colHead.size(); i++) {
				String col = colHead.get(i);
				if (s.equals(col)) {
					colMap.put(col, i);
					hasCol = true;
				}
			}
			// Each expected header not found adds its text to the result; an empty result means
			// the sheet passed.
			if (!hasCol) {
				result.add(s);
			}
		}

		return result;
	}

	/**
	 * 根据map中的参数获取BookInfo
	 * @param params
	 * @return
	 */
	public BookInfoPO findbookBybookNum(Map<String, Object> params) {
		// Returns the first match or null, so with several matches the DAO's order decides which
		// record is used.
		List<BookInfoPO> bookInfoPOList = this.bookInfoDao.findBy(params);
		if (bookInfoPOList != null && bookInfoPOList.size() > 0) {
			return bookInfoPOList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据人员ID获取其可见图书库中的图书
	 * @param memberId
	 * @return
	 */
	public List<BookInfoVO> findAllBookByMember(Long memberId) {
		//获取图书库ID
		List<Long> allUserDomainIDs = null;
		List<BookHouseScopePO> houseScopeList = null;
		List<BookInfoVO> bookInfolist = new ArrayList<BookInfoVO>();
		List<BookInfoPO> infoList = null;
		BookHousePO housePO = null;
		try {
			// The member's org domain ids select scope entries, and each entry names one book
			// house.
			allUserDomainIDs = this.orgManager.getAllUserDomainIDs(memberId);
			houseScopeList = this.bookHouseScopeDao.findByMenberID(allUserDomainIDs);
		} catch (BusinessException e) {
			log.error("", e);
		}
		if (houseScopeList != null && houseScopeList.size() > 0) {
			for (BookHouseScopePO houseScope : houseScopeList) {
				housePO = bookHouseDao.findById(houseScope.getBookHouseId());
				// Only houses in the create state contribute their books; a BusinessException
				// above leaves houseScopeList null and the result empty.
				if (BookConstants.BookHouseState.create.value.equals(housePO.getState())) {
					infoList = bookInfoDao.findBookByHouseOutAcc(housePO.getId());
					for (BookInfoPO info : infoList) {
						bookInfolist.add(BookInfoUtils.poToVo(null, info));
					}
				}
			}
		}
		return bookInfolist;
	}

	public BookInfoPO getBookInfoPOById(Long id) {
		return this.bookInfoDao.findById(id);
	}

	public void savePO(BookInfoPO bp) {
		// Stores the PO through savePO with no app-log entry, unlike save.
		this.bookInfoDao.savePO(bp);

	}

	/**
	 * 根据图书id查询图书
	 * @param fi
	 * @param param
	 * @return
	 */
	public FlipInfo findBooksByIds(FlipInfo fi, Map<String, Object> param) {
		Map params = new HashMap();
		
		List<Long> longIds = new ArrayList<Long>();
		// "id" holds comma-separated ids, each trimmed and parsed as a long; blank gives the
		// single id -1 so the id_in filter is never empty.
		String ids = (String) param.get("id");
		String[] arrIds = new String[0];
		if (Strings.isNotBlank(ids)) {
			arrIds = ids.split(",");
			for (String s : arrIds) {
				longIds.add(Long.valueOf(Long.parseLong(s.trim())));
			}
		}
		else {
			longIds.add(-1L);
		}
		params.put("id_in", longIds);
		// Unlike find, this query is not limited to the current account or to managed houses, only
		// to records not in state -1.
		params.put("bookState_ne", -1);		//剔除删除的图书信息
		
		//查询图书信息
		List<BookInfoPO> listBookInfoPO = bookInfoDao.findByIds(params);
		//持久类转换为展示类
		List<BookInfoVO> listBookInfoVO = BookInfoUtils.compartToVoList(listBookInfoPO); 
		String houseName = null;
		// Rows are filled with house name and category label the same way find does.
		for (BookInfoVO bookInfoVO : listBookInfoVO) {
			houseName = bookHouseManager.getBookHouseNameById(Long.valueOf(bookInfoVO.getHouseId()));
			bookInfoVO.setHouseName(houseName);
			String bookCategory = this.getCategory(bookInfoVO.getBookCategory());
			bookInfoVO.setBookCategoryStr(bookCategory);
		}
		fi.setData(listBookInfoVO);
		return fi;
	}

}
