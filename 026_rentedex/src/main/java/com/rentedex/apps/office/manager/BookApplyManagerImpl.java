/*
 * Runs the book loan application workflow, from browsing lendable books through application,
 * audit, lending, renewal, recall and return, and lists applications by state for managers and
 * borrowers. Each state change reads a BookApplyPO, checks its current state, then adjusts stock
 * on the book's BookInfoPO, writes the application back and, for audit decisions, a BookAuditPO
 * row. It also closes or cancels the managers' pending CtpAffair to-dos and sends system messages.
 * Two Quartz jobs per lent application, named from the application id, are created on lending and
 * renewal and deleted on return. House managers are stored as a comma-separated id string, so
 * manager-scoped queries match a comma-wrapped LIKE pattern. The current user, department and
 * account come from AppContext, so every method needs a user context.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.office.constants.BookInfoApplyState;
import com.rentedex.apps.office.constants.BookInfoStateEnum;
import com.rentedex.apps.office.constants.OfficeMessageEnum;
import com.rentedex.apps.office.dao.BookHouseDao;
import com.rentedex.apps.office.dao.BookInfoApplyDao;
import com.rentedex.apps.office.dao.BookInfoDao;
import com.rentedex.apps.office.po.BookApplyPO;
import com.rentedex.apps.office.po.BookAuditPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.BookInfoPO;
import com.rentedex.apps.office.vo.BookApplyVO;
import com.rentedex.apps.office.vo.BookInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumItemComparator;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every collaborator below is set through a setter and dereferenced without null checks, so all
 * must be injected before any business method runs.
 */
public class BookApplyManagerImpl implements BookApplyManager {

	private static final Log log = LogFactory.getLog(BookApplyManagerImpl.class);
	
	private BookInfoApplyDao bookInfoApplyDao;
	/**
	 * Supplies the office_book_type enum, used for both the category tree and the list of book
	 * types a search may return.
	 */
	private EnumManager enumManagerNew;
	private BookInfoDao bookInfoDao;
	/**
	 * Houses are read through bookHouseManager in some places and bookHouseDao in others; both
	 * return BookHousePO, whose borrowDays, alertDays, renewTimes and houseManager drive the rules
	 * here.
	 */
	private BookHouseManager bookHouseManager;
	private BookHouseDao bookHouseDao;


	private OrgManager orgManager;
	private BookInfoManager bookInfoManager;
	private AttachmentManager attachmentManager;

	private UserMessageManager userMessageManager;
	private AffairManager affairManager;


	/**
	 * Prefix shared by addQuartz4BookUseTimeOut and delQuartz4BookUseTimeOut; both build job names
	 * as prefix, enum name, marker and application id, so the delete finds exactly the jobs the
	 * add created.
	 */
	private static final String bookUseJob = "BookJob_";
	private AppLogManager appLogManager;
	
	
	
	public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setBookInfoApplyDao(BookInfoApplyDao bookInfoApplyDao) {
		this.bookInfoApplyDao = bookInfoApplyDao;
	}

	public BookHouseDao getBookHouseDao() {
		return bookHouseDao;
	}

	public void setBookHouseDao(BookHouseDao bookHouseDao) {
		this.bookHouseDao = bookHouseDao;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	public void setBookInfoDao(BookInfoDao bookInfoDao) {
		this.bookInfoDao = bookInfoDao;
	}

	public void setBookHouseManager(BookHouseManager bookHouseManager) {
		this.bookHouseManager = bookHouseManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setBookInfoManager(BookInfoManager bookInfoManager) {
		this.bookInfoManager = bookInfoManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
	 * Lists applications still awaiting audit whose book sits in a house the current user manages,
	 * limited to the current login account.
	 */
	@Override
	public FlipInfo find(FlipInfo fi, Map<String, Object> param) {
		return findAllByState(fi, param, "pending");
	}

	/**
	 * 填充VO
	 * 
	 * @param biv
	 * @param bip
	 */
	@Override
	public void BookApplyPO2VO(BookApplyVO biv, BookApplyPO bip) {
		// Fills biv for list and detail views; bookInfoManager must return a book for
		// bip.getBookId(), as its fields are read without a null check. Dates are formatted with
		// Datetimes, and missing lend or return dates become empty strings so the page shows a
		// blank cell.
		BookInfoVO bookInfoVO = bookInfoManager.getBookInfoById(bip.getBookId());
		biv.setId(bip.getId());
		biv.setApplyUser(Functions.showMemberName(bip.getApplyUser()));
		biv.setApplyDept(Functions.showDepartmentFullPath(bip.getApplyDept()));
		biv.setBookApplyPO(bip);
		biv.setApplyCount(bip.getApplyTotal());
		Date d1 = bip.getStartDate();
		Date d2 = bip.getEndDate();
		String dStr1 = Datetimes.formatDate(d1);
		biv.setStartDate(dStr1);
		if (bip.getLendDate() != null) {
			biv.setLendedDateForList(Datetimes.formatDate(bip.getLendDate()));
		} else {
			biv.setLendedDateForList("");
		}
		String dStr2 = Datetimes.formatDate(d2);
		biv.setEndDate(dStr2);
		// Builds the display range as the formatted start date, a localized joining word from the
		// resource bundle, then the formatted end date.
		biv.setApplyDate(dStr1 + ResourceUtil.getString("office.stock.stockInfoStc.z.js") + dStr2);
		if (bip.getRebackDate() != null) {
			biv.setRebackDate(Datetimes.formatDate(bip.getRebackDate()));
		} else {
			biv.setRebackDate("");
		}
		if (bip.getLendDate() != null) {
			biv.setLendedDate(Datetimes.formatDate(bip.getLendDate()));
		} else {
			biv.setLendedDate("");
		}
		biv.setApplyState(bip.getBookApplystate());

		// House name, book name and type label come from this second lookup of the same book;
		// number, category, author and publisher come from the first.
		BookInfoVO b1 = bookInfoManager.getBookInfoById(bip.getBookId());
		biv.setBookHouseName(b1.getHouseName());
		biv.setBookName(b1.getBookName());
		biv.setBookType(b1.getBookType_txt());
		biv.setReNewTime(bip.getReNewTime());
		biv.setBookNum(bookInfoVO.getBookNum());
		biv.setBookCategory(bookInfoVO.getBookCategoryStr());
		biv.setBookAuthor(bookInfoVO.getBookAuthor());
		biv.setBookPublisher(bookInfoVO.getBookPublisher());
	}

	/**
	 * Returns a flat node list for a tree widget: the enum bean as root with pid "-1", then one
	 * child per enabled enum item keyed by its enumvalue and parented to the root id.
	 */
	@Override
	public List<Map<String, Object>> getBookTreeNodes(Map<String, Object> params) {
		try {
			// 图书类型
			CtpEnumBean cb = enumManagerNew.getEnumByProCode(EnumNameEnum.office_book_type.name());
			List<CtpEnumItem> enumItems = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
			// 构建树
			List<Map<String, Object>> treeData = new ArrayList<Map<String, Object>>();
			Map<String, Object> root = new HashMap<String, Object>();
			Long rootId = cb.getId();
			root.put("pid", "-1");
			root.put("id", rootId);
			root.put("name", ResourceUtil.getString(cb.getEnumname()));
			treeData.add(root);
			// Sorting happens before filtering, so enabled children keep the comparator's order
			// among themselves.
			Collections.sort(enumItems, new EnumItemComparator());
			for (CtpEnumItem item : enumItems) {
				Map<String, Object> node = new HashMap<String, Object>();
				// 只展示启用的枚举子项
				if (item.getOutputSwitch().intValue() == 1) {
					node.put("pid", rootId);
					node.put("id", item.getEnumvalue());
					node.put("name", ResourceUtil.getString(item.getShowvalue()));
					treeData.add(node);
				}
			}
			return treeData;
		} catch (BusinessException e) {
			// On a BusinessException from the enum manager the error is logged and an empty list
			// is returned, so the caller gets no root either.
			log.error("", e);
		}
		return new ArrayList<Map<String, Object>>();
	}

	@Override
	public Map getBookLibs(Map param) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();
		FlipInfo fpi = new FlipInfo();
		fpi.setPage(Integer.parseInt(String.valueOf(param.get("page"))));
		param.remove("page");
		fpi.setSize(Integer.parseInt(String.valueOf(param.get("size"))));
		param.remove("size");
		param.put("bookDelState", -1);
		// Only a selectType of exactly the String "2" limits results to books in the normal state;
		// any other value removes the key.
		if (param.get("selectType") != null && "2".equals(param.get("selectType"))) {
			param.put("bookCanApplyState", BookInfoStateEnum.normal.getKey());
		} else {
			param.remove("selectType");
		}

		// houseId arrives as a String; a non-blank value is replaced by its Long form, and a blank
		// one is removed so no house filter applies.
		if (Strings.isNotBlank((String) param.get("houseId"))) {
			param.put("houseId", Long.valueOf((String) param.get("houseId")));
		} else {
			param.remove("houseId");
		}
		List<Long> allUserDomainIDs = null;
		
		// Restricts results to books visible to the current user's organisation domains.
		allUserDomainIDs = orgManager.getAllUserDomainIDs(AppContext.currentUserId());
		
		// 根据管理员管理的人员范围查询数据
		param.put("allIds", allUserDomainIDs);
		
		// 获取类型列表根据有权限信息查询
		Map<String, String> bookTypeEnum = getBookTypeEnum(false);
		List<String> bookTypes = new ArrayList<String>();
		// 如果没数据用一个-1
		if (bookTypeEnum.size() == 0) {
			bookTypes.add("-1");
		} else {
			for (String key : bookTypeEnum.keySet()) {
				bookTypes.add(key);
			}
		}
		param.put("bookTypes", bookTypes);

		List<BookInfoPO> bookInfos = bookInfoDao.findBookInfoByConditionForApply(fpi, param);
		List<BookInfoVO> bookInfoVOs = new ArrayList<BookInfoVO>(bookInfos.size());
		for (BookInfoPO bp : bookInfos) {
			BookInfoVO bv = bookInfoManager.getBookInfoById(bp.getId());
			// The label depends on stock first: a blank or below-one count gets one label whatever
			// the book state; otherwise state 0 gets a second and any other state a third. For
			// example count "0" with state 0 still gets the first label.
			if (Strings.isBlank(bv.getBookCount()) || Integer.parseInt(bv.getBookCount()) < 1) {
				bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoApplyState.yjc.js"));
			}
			else if (bv.getBookState() == 0) {
				bv.setBookState_txt(ResourceUtil.getString("office.manager.BookApplyManagerImpl.kjy.js"));
			} else {
				bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoStateEnum.bksy.js"));
			}
			bookInfoVOs.add(bv);
		}

		fpi.setData(bookInfoVOs);

		map.put("fpi", fpi);

		map.put("param", param);
		return map;
	}

	@Override
	public List<Map<String, Object>> getBookHousesByAcl(Map paramMap) throws BusinessException {
		// paramMap is ignored; the house list comes from bookHouseManager with a null argument.
		return bookHouseManager.findAdminHasAclByUserToMap(null);
	}

	/**
	 * Reads "ids" as a comma-separated string of book ids; the key must be present, since toString
	 * is called on it. A blank string sends an empty id list to the DAO, and every id part must
	 * parse as a Long.
	 */
	@Override
	public List<BookInfoVO> findBookByIds(Map<String, Object> map) {
		String bookIds = map.get("ids").toString();
		List<Long> bookId = new ArrayList<Long>();
		if (Strings.isNotBlank(bookIds)) {
			String[] split = bookIds.split(",");
			for (String id : split) {
				bookId.add(Long.valueOf(id));
			}
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", bookId);
		List<BookInfoVO> bookInfoVOList = new ArrayList<BookInfoVO>();
		// Each PO the DAO returns is reloaded through bookInfoManager so the result carries the
		// view fields the PO lacks.
		List<BookInfoPO> BookInfoPoList = bookInfoDao.find(null, param);
		for (BookInfoPO bip : BookInfoPoList) {
			BookInfoVO biv = bookInfoManager.getBookInfoById(bip.getId());
			bookInfoVOList.add(biv);
		}
		return bookInfoVOList;
	}

	@Override
	public void save(List<Map<String, Object>> params) {
		List<BookApplyPO> bookInfoPos = ParamUtil.mapsToBeans(params, BookApplyPO.class, false);
		List<CtpAffair> affairs = new ArrayList<CtpAffair>();
		List<BookApplyPO> applies = new ArrayList<BookApplyPO>();
		for (BookApplyPO bookApplyPO : bookInfoPos) {
			bookApplyPO.setNewId();
			bookApplyPO.setStartDate(getDate(new Date(), 0));
			bookApplyPO.setEndDate(getDate(new Date(), 0));
			BookInfoPO bookInfo = bookInfoDao.findById(bookApplyPO.getBookId());
			if (bookInfo != null) {
				BookHousePO bookHousePO = bookHouseDao.findById(bookInfo.getHouseId());
				if (bookHousePO != null) {
					bookApplyPO.setEndDate(getDate(new Date(), bookHousePO.getBorrowDays()));
				}
			}
			bookApplyPO.setBookApplystate(BookInfoApplyState.pending.value);
			bookApplyPO.setApplyUser(AppContext.getCurrentUser().getId());
			bookApplyPO.setApplyDept(AppContext.getCurrentUser().getDepartmentId());
			bookApplyPO.setCreateDate(getDate(new Date(), 0));
			// The applicant's account is taken from the session's current account, not from the
			// book or house.
			bookApplyPO.setApplyAccountId(AppContext.currentAccountId());
			// 获取组织ID
			bookApplyPO.setApplyAccountId(AppContext.currentAccountId());
			if (bookInfo != null) {
				// Affairs and messages are created while looping, but persistence waits until all
				// maps are handled.
				createAffair(bookInfo, bookApplyPO, affairs);
				applies.add(bookApplyPO);
			}
		}
		
		// The to-do affairs are saved with a forced flush before the applications themselves; one
		// log entry is written for the whole batch.
		DBAgent.saveAllForceFlush(affairs);
	
		bookInfoApplyDao.save(applies);
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_New, AppContext.currentUserName());
	}

	/**
	 * Gives each manager listed in the book house's comma-separated houseManager string a pending,
	 * unread to-do whose objectId is the application id, and sends each the "create" message.
	 * Every entry must parse as a Long. A blank manager string creates no affair and sends no
	 * message, though save still stores the application.
	 */
	public void createAffair(BookInfoPO bookInfo, BookApplyPO bookApplyPO, List<CtpAffair> affairs) {
		BookHousePO bhp  = bookHouseManager.findHousePOById(bookInfo.getHouseId());
		String houseMgr = bhp.getHouseManager();
		if (Strings.isNotBlank(houseMgr)) {
			String[] houseMgrList = houseMgr.split(",");
			for (String idStr : houseMgrList) {
				Date nowTime = new Date();
				CtpAffair affair = new CtpAffair();
				affair.setIdIfNew();
				affair.setApp(ApplicationCategoryEnum.office.getKey());
				affair.setSubApp(ApplicationSubCategoryEnum.office_book.getKey());
				affair.setState(StateEnum.col_pending.key());
				affair.setSubState(SubStateEnum.col_pending_unRead.key());
				affair.setSubject(ResourceUtil.getString("office.manager.StockUseManagerImpl.tszljysq.js"));
				affair.setSenderId(AppContext.currentUserId());
				affair.setMemberId(Long.valueOf(idStr));
				// When the manager has an agent configured for the office app, that member is
				// recorded as proxy so the agent also sees the to-do.
				Long proxyMemberId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.office.getKey(),
						Long.valueOf(idStr));
				affair.setProxyMemberId(proxyMemberId);
				affair.setObjectId(bookApplyPO.getId());
				affair.setCreateDate(nowTime);
				affair.setReceiveTime(nowTime);
				affair.setUpdateDate(nowTime);
				affairs.add(affair);
				//发送消息
				sendBookAuditMessage(idStr, bookApplyPO.getId(), "create", null, null);
			}
		} 
	}

	/**
	 * Shifts a date by whole days through Calendar, which rolls across month and year ends; for
	 * example January 30 plus 5 gives February 4, and a negative count moves back. days must not
	 * be null, as it is unboxed.
	 */
	private Date getDate(Date date, Integer days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * 通过id，查询申请BookApplyPO对象，回显到前端
	 */
	@Override
	public BookApplyVO getBookApplyById(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("id", id);
		BookApplyPO apply = bookInfoApplyDao.findBookApplyById(params);
		if (apply != null) {
			BookInfoVO biv = bookInfoManager.getBookInfoById(apply.getBookId());
			BookAuditPO bip = bookInfoApplyDao.findBookAuditByAppId(params);
			BookApplyVO bav = new BookApplyVO();
			if (bip != null) {
				bav.setAuditOpinion(bip.getAuditOpinion());
			}
			BookApplyPO2VO(bav, apply);
			bav.setBookApplyPO(apply);
			bav.setBookInfoVO(biv);
			return bav;
		}
		return null;
	}
	
	/**
	 * 处理
	 */
	@Override
	public Map<String, Object> auditBookApply(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		// 审批
		if ("audit".equals((String) param.get("auditFlag"))) {
			params.put("id", Long.valueOf((String) param.get("applyId")));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			// Only a pending application can be audited; any other state returns a failure with
			// isClose false and changes nothing.
			if (bap.getBookApplystate().equals(BookInfoApplyState.pending.value)) {
				String flag = (String) param.get("flag");
				BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
				// passAndLend approves and lends at once. The stock check compares the book count,
				// null read as 0, against the applied quantity: count 3 and applyTotal 5 gives -2,
				// so nothing is saved and isClose is true; count 3 and applyTotal 2 leaves 1.
				if ("passAndLend".equals(flag)) {
					Integer count = b1.getBookCount() == null ? 0 : b1.getBookCount();
					if (count - bap.getApplyTotal() < 0) {
						returnMap.put("isClose", true);
						returnMap.put("flag", false);
						returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb.js"));
						return returnMap;
					}
					// 有库存则直接扣库存
					b1.setBookCount(count - bap.getApplyTotal());
					// Stock is saved through bookInfoManager before the application row is written
					// below, each in its own call.
					bookInfoManager.savePO(b1);
					bap.setLendDate(new Date());
					bap.setBookApplystate(BookInfoApplyState.lended.value);
					auditAffair(bap.getId(), user, "audit-passAndLend", bap.getApplyUser(), b1.getBookName(), (String) param.get("auditOpinion"));
					// Schedules the reminder and due-date jobs from the lend date just set.
					addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
				} else if ("pass".equals(flag)) {
					// pass only approves; the application waits in the lending state until a
					// manager records the physical loan through the lend action.
					bap.setBookApplystate(BookInfoApplyState.lending.value);
					auditAffair(bap.getId(), user, "audit-pass", bap.getApplyUser(), b1.getBookName(), (String) param.get("auditOpinion"));
				} else if ("noPass".equals(flag)) {
					bap.setBookApplystate(BookInfoApplyState.noPass.value);
					auditAffair(bap.getId(), user, "audit-noPass", bap.getApplyUser(), b1.getBookName(), (String) param.get("auditOpinion"));
				}
				// A flag other than the three handled leaves the state pending, yet the
				// application is still saved and an audit record is written with that state.
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				// Audit attitude and audit state both store the state the application has just
				// moved to, with the opinion taken from the request.
				BookAuditPO baip = new BookAuditPO();
				baip.setIdIfNew();
				baip.setMemberId(AppContext.currentUserId());
				baip.setApplyId(bap.getId());
				baip.setAuditAttitude(bap.getBookApplystate());
				baip.setAuditOpinion((String) param.get("auditOpinion"));
				baip.setAuditDate(new Date());
				baip.setAuditState(bap.getBookApplystate());
				bookInfoApplyDao.saveOrUpdateBookAudit(baip);
				returnMap.put("flag", true);
				returnMap.put("result", ResourceUtil.getString("office.handle.success.js"));
			} else {
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.spsb1.js"));
			}
		}
		// 审批（借出）
		else if ("lend".equals((String) param.get("auditFlag"))) {
			// The lend action may lend a different quantity from the one applied for: applyTotal
			// from the request drives the stock check and is then written over the application's
			// applyTotal.
			params.put("id", Long.valueOf((String) param.get("applyId")));
			Integer applyTotal = Integer.valueOf((String) param.get("applyTotal"));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			// Only an application in the lending state can be lent; other states return a failure
			// with isClose false.
			if (bap.getBookApplystate().equals(BookInfoApplyState.lending.value)) {
				String flag = (String) param.get("flag");
				BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
				if ("lend".equals(flag)) {
					Integer count = b1.getBookCount() == null ? 0 : b1.getBookCount();
					if (count - applyTotal < 0) {
						returnMap.put("flag", false);
						returnMap.put("isClose", true);
						returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb.js"));
						return returnMap;
					}
					// 有库存则直接扣库存
					b1.setBookCount(count - applyTotal);
					bookInfoManager.savePO(b1);
					// A blank lendDate means now; an unparsable one is logged and also falls back
					// to now.
					String lendDateStr = (String) param.get("lendDate");
					Date lendDate = new Date();
					if (Strings.isNotBlank(lendDateStr)) {
						try {
							lendDate = Datetimes.parseDate(lendDateStr);
						} catch (Exception e) {
							log.error("", e);
						}
					}
					bap.setLendDate(lendDate);
					// 添加记录借出数量
					bap.setApplyTotal(applyTotal);
					bap.setBookApplystate(BookInfoApplyState.lended.value);
					sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "lend", b1.getBookName(), null);
					// The jobs are timed from the possibly back-dated lendDate, so an earlier lend
					// date gives an earlier due date.
					addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
				} else if ("noLend".equals(flag)) {
					bap.setBookApplystate(BookInfoApplyState.noLend.value);
					sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "noLend", b1.getBookName(), null);
				}
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				returnMap.put("flag", true);
				returnMap.put("result", ResourceUtil.getString("office.handle.success.js"));
			} else {
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb2.js"));
			}
		}
		// 归还
		else if ("remand".equals((String) param.get("auditFlag"))) {
			// Returns a lent book and puts its quantity back into stock.
			params.put("id", Long.valueOf((String) param.get("applyId")));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			if (bap.getBookApplystate().equals(BookInfoApplyState.lended.value)) {
				// The state is set before the date check, but the early return below skips the
				// save, so a rejected return leaves the stored state unchanged.
				bap.setBookApplystate(BookInfoApplyState.remand.value);
				String rebackDateStr = (String) param.get("rebackDate");
				Date rebackDate = new Date();
				// 实际归还日期
				if (Strings.isNotBlank(rebackDateStr)) {
					try {
						rebackDate = Datetimes.parseDate(rebackDateStr);
					} catch (Exception e) {
						log.error("", e);
					}
				}
				// 检查 归还日期不能大于当前日期 且 不能小于借出日期
				if (bap.getLendDate().compareTo(Datetimes.getTodayLastTime(rebackDate)) > 0 || rebackDate.compareTo(new Date()) > 0) {
					returnMap.put("flag", false);
					returnMap.put("isClose", false);
					returnMap.put("result", ResourceUtil.getString("office.book.bookInfoDetail4Remand.ghrqbxdydyjcrq.js"));
					return returnMap;
				}
				bap.setRebackDate(rebackDate);
				bookInfoApplyDao.saveOrUpdateBookApply(bap);
				BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
				Integer count = b1.getBookCount();
				count = count == null ? 0 : count;
				// Adds the lent quantity back, with a null stock read as 0; for example stock 1
				// and applyTotal 2 becomes 3.
				b1.setBookCount(count + bap.getApplyTotal());
				bookInfoManager.savePO(b1);
				sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "remand", b1.getBookName(), null);

				returnMap.put("flag", true);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.ghcg.js"));
				// Removing the jobs after the return stops the reminder and due-date messages for
				// this application.
				delQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
			} else {
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.ghsb.js"));
			}
		}
		// 撤销
		else if ("revoke".equals((String) param.get("auditFlag"))) {
			try {
				// Each id's pending affairs are cancelled one by one before a single bulk HQL
				// update sets all listed applications to withdraw. The current state is not read
				// here; validateRevokeData reports whether any id is outside pending and lending.
				List<String> idsStr = (List<String>) param.get("applyId");
				List<Long> ids = new ArrayList<Long>();
				for (String str : idsStr) {
					ids.add(Long.valueOf(str));
					// 改变代办状态
					auditAffair(Long.valueOf(str), user, "revoke", null, null, null);
				}
				StringBuilder hql = new StringBuilder("update BookApplyPO set bookApplystate=:revoke where id in(:ids)");
				params.put("ids", ids);
				params.put("revoke", BookInfoApplyState.withdraw.value);
				DBAgent.bulkUpdate(hql.toString(), params);
				
				returnMap.put("flag", true);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.cxcg.js"));
				// 添加日志
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Repeal, AppContext.currentUserName());
				
				
			} catch (Exception e) {
				log.error("", e);
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.cxsb.js"));
			}
		} 
		//续借
		else if ("renew".equals((String) param.get("auditFlag"))) {
			// Only the first id in the list is renewed. When its book cannot be found, the method
			// returns an empty map.
			List<String> idsStr = (List<String>) param.get("applyId");
			params.put("id", Long.valueOf(idsStr.get(0)));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
			if (b1 != null) {
				BookHousePO bookHousePo = bookHouseManager.findHousePOById(b1.getHouseId());
				if (bap.getBookApplystate().equals(BookInfoApplyState.lended.value)) {
					Integer renewTimes = bookHousePo.getRenewTimes();
					Integer reNewTime = bap.getReNewTime();
					reNewTime = reNewTime == null ? 0 : reNewTime;
					reNewTime=reNewTime+1;
					// A house with no renewTimes allows no renewals at all.
					if (renewTimes == null) {
						returnMap.put("flag", false);
						returnMap.put("isClose", false);
						returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.yxtsbyxxj.js"));
						return returnMap;
					}
					// The counter after this renewal must not exceed the house limit: with
					// renewTimes 2, a stored count of 1 becomes 2 and passes, while a stored count
					// of 2 becomes 3 and is refused.
					if (reNewTime > renewTimes) {
						returnMap.put("flag", false);
						returnMap.put("isClose", false);
						returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.yxtsycgxjcsbyxzcxj.js"));
						return returnMap;
					}
					bap.setReNewTime(reNewTime);
					// The extension is added to the current end date, not to today: end March 1
					// with borrowDays 30 becomes March 31, and the success message shows that new
					// date.
					bap.setEndDate(getDate(bap.getEndDate(), bookHousePo.getBorrowDays()));
					bookInfoApplyDao.saveOrUpdateBookApply(bap);
					returnMap.put("flag", true);
					returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.xjcg.js")+ Datetimes.formatDate(bap.getEndDate()));
					// Because reNewTime is now above zero, the rescheduled jobs are timed from the
					// new end date.
					addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					// 添加日志
					appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Modify, AppContext.currentUserName());							
				} else {
					returnMap.put("flag", false);
					returnMap.put("isClose", false);
					returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.znxjdghdsq.js"));
				}
			}
		} 
		//催还 
		else if ("recall".equals((String) param.get("auditFlag"))) {
			// Sends the borrower of the first listed application a reminder naming the current
			// user and the book; only lent applications qualify.
			List<String> idsStr = (List<String>) param.get("applyId");
			params.put("id", Long.valueOf(idsStr.get(0)));
			BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
			if (bap.getBookApplystate().equals(BookInfoApplyState.lended.value)) {
				BookInfoPO bip = bookInfoManager.getBookInfoPOById(bap.getBookId());
				List<Long> reviewMembers = new ArrayList<Long>();
				reviewMembers.add(bap.getApplyUser());
				MessageContent messageContent = MessageContent.get("office.book.message.recall", AppContext.getCurrentUser().getName(), bip.getBookName());
				Collection<MessageReceiver> collection = MessageReceiver.getReceivers(bap.getId(), reviewMembers,"",1);
				// A failure to send is logged, and the action still reports success and writes the
				// log entry.
				try {
					userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.office,AppContext.getCurrentUser().getId(), collection, OfficeMessageEnum.Book_Guihuan.key());
				} catch (BusinessException e) {
					log.error("", e);
				}
				// 添加日志
				appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Recall,AppContext.currentUserName());
				returnMap.put("flag", true);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.chcg.js"));
			} else {
				returnMap.put("flag", false);
				returnMap.put("isClose", false);
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.znchdghdsq.js"));
			}
		}
		return returnMap;
	}
	/**
	 * 批量审批图书申请
	 */
	@Override
	public Map<String, Object> batchAuditBookApply(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		List<String> ids = (List<String>) param.get("ids");
		ArrayList<String> numFailList = new ArrayList<String>();
		ArrayList<String> dateFailList = new ArrayList<String>();
		ArrayList<String> failList = new ArrayList<String>();
		int totalNum = ids.size();
		int successNum = 0;
		// 批量审批
		if ("audit".equals((String) param.get("auditFlag"))) {
			for (String id : ids) {
				// The params map is reused, with "id" replaced on each pass.
				params.put("id", Long.valueOf(id));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				if (bap.getBookApplystate().equals(BookInfoApplyState.pending.value)) {
					String flag = (String) param.get("flag");
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					if ("passAndLend".equals(flag)) {
						Integer count = b1.getBookCount() == null ? 0 : b1.getBookCount();
						// Unlike the single audit, the lend date is set to now before the checks
						// so it can be compared with the end date fixed at application time;
						// skipped items are not saved.
						bap.setLendDate(new Date());
						if (count - bap.getApplyTotal() < 0) {
							numFailList.add(b1.getBookName());
							continue;
						}
						//借出日期不能晚于截止日期
						if(bap.getLendDate().compareTo(bap.getEndDate())>0){
							dateFailList.add(b1.getBookName());
							continue;
						}
						
						// 有库存则直接扣库存
						b1.setBookCount(count - bap.getApplyTotal());
						bookInfoManager.savePO(b1);
						bap.setBookApplystate(BookInfoApplyState.lended.value);
						auditAffair(bap.getId(), user, "audit-passAndLend", bap.getApplyUser(), b1.getBookName(), (String) param.get("auditOpinion"));
						successNum++;
						addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					} else if ("pass".equals(flag)) {
						bap.setBookApplystate(BookInfoApplyState.lending.value);
						auditAffair(bap.getId(), user, "audit-pass", bap.getApplyUser(), b1.getBookName(), (String) param.get("auditOpinion"));
						successNum++;
					} else if ("noPass".equals(flag)) {
						bap.setBookApplystate(BookInfoApplyState.noPass.value);
						auditAffair(bap.getId(), user, "audit-noPass", bap.getApplyUser(), b1.getBookName(), (String) param.get("auditOpinion"));
						successNum++;
					}
					// A flag other than the three handled still saves the application and writes
					// an audit record while leaving it pending.
					bookInfoApplyDao.saveOrUpdateBookApply(bap);
					BookAuditPO baip = new BookAuditPO();
					baip.setIdIfNew();
					baip.setMemberId(AppContext.currentUserId());
					baip.setApplyId(bap.getId());
					baip.setAuditAttitude(bap.getBookApplystate());
					baip.setAuditOpinion((String) param.get("auditOpinion"));
					baip.setAuditDate(new Date());
					baip.setAuditState(bap.getBookApplystate());
					bookInfoApplyDao.saveOrUpdateBookAudit(baip);
				} else {
					// For applications outside the pending state the book is loaded only to report
					// its name.
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					failList.add(b1.getBookName());
				}
			}
			returnMap.put("failList", failList);
			returnMap.put("dateFailList", dateFailList);
			returnMap.put("numFailList", numFailList);
			returnMap.put("successNum", successNum);
			returnMap.put("totalNum", totalNum);
			return returnMap;
		}
		return null;
	}

	/**
	 * 批量借出图书申请
	 */
	@Override
	public Map<String, Object> batchBookLend(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<Map<String, Object>> rows = (List<Map<String, Object>>) param.get("ids");
		ArrayList<String> numFailList = new ArrayList<String>();
		ArrayList<String> dateFailList = new ArrayList<String>();
		ArrayList<String> failList = new ArrayList<String>();
		int totalNum = rows.size();
		int successNum = 0;
		// 批量借出
		if ("lend".equals((String) param.get("lendFlag"))) {
			for (Map<String, Object> row : rows) {
				params.put("id", Long.valueOf((String) row.get("id")));
				Integer applyTotal =  (Integer)row.get("applyCount");
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				if (bap.getBookApplystate().equals(BookInfoApplyState.lending.value)) {
					String flag = (String) param.get("flag");
					// 借出日期
					String lendDateStr = (String) param.get("lendDate");
					Date lendDate = new Date();
					if (Strings.isNotBlank(lendDateStr)) {
						try {
							lendDate = Datetimes.parseDate(lendDateStr);
						} catch (Exception e) {
							log.error("", e);
						}
					}
					// The lend date is set on every lending-state row before the checks, and rows
					// skipped by them are not saved.
					bap.setLendDate(lendDate);
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					if ("lend".equals(flag)) {
						Integer count = b1.getBookCount() == null ? 0 : b1.getBookCount();
						if (count - applyTotal < 0) {
							numFailList.add(b1.getBookName());
							continue;
						}
						
						// A lend date after the end date set when the application was made is
						// refused and reported in dateFailList.
						if(bap.getLendDate().compareTo(bap.getEndDate())>0){
							dateFailList.add(b1.getBookName());
							continue;
						}
						
						// 有库存则直接扣库存
						b1.setBookCount(count - applyTotal);
						bookInfoManager.savePO(b1);
						// 添加记录借出数量
						bap.setApplyTotal(applyTotal);
						bap.setBookApplystate(BookInfoApplyState.lended.value);
						sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "lend", b1.getBookName(), null);
						successNum++;
						addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					} else if ("noLend".equals(flag)) {
						bap.setBookApplystate(BookInfoApplyState.noLend.value);
						sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "noLend", b1.getBookName(), null);
						successNum++;
					}
					bookInfoApplyDao.saveOrUpdateBookApply(bap);
				} else {
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					failList.add(b1.getBookName());
				}
			}
			returnMap.put("failList", failList);
			returnMap.put("dateFailList", dateFailList);
			returnMap.put("numFailList", numFailList);
			returnMap.put("successNum", successNum);
			returnMap.put("totalNum", totalNum);
			return returnMap;
		}
		return null;
	}

	/**
	 * 批量归还图书申请
	 */
	@Override
	public Map<String, Object> batchBookReturn(Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<String> ids = (List<String>) param.get("ids");
		ArrayList<String> failList = new ArrayList<String>();
		ArrayList<String> dateFailList = new ArrayList<String>();
		int totalNum = ids.size();
		int successNum = 0;
		// 批量归还
		if ("remand".equals((String) param.get("remandFlag"))) {
			for (String id : ids) {
				params.put("id", Long.valueOf(id));
				BookApplyPO bap = bookInfoApplyDao.findBookApplyById(params);
				if (bap.getBookApplystate().equals(BookInfoApplyState.lended.value)) {
					bap.setBookApplystate(BookInfoApplyState.remand.value);
					String rebackDateStr = (String) param.get("rebackDate");
					Date rebackDate = new Date();
					// 实际归还日期
					if (Strings.isNotBlank(rebackDateStr)) {
						try {
							rebackDate = Datetimes.parseDate(rebackDateStr);
						} catch (Exception e) {
							log.error("", e);
						}
					}
					// The book is loaded before the date check so a rejected row can be reported
					// by name.
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					// Applies the same date rule as the single return; a rejected row is skipped
					// before any save, so its stored state stays lended.
					if (bap.getLendDate().compareTo(Datetimes.getTodayLastTime(rebackDate)) > 0 || rebackDate.compareTo(new Date()) > 0) {
						dateFailList.add(b1.getBookName());
						continue;
					}
					bap.setRebackDate(rebackDate);
					bookInfoApplyDao.saveOrUpdateBookApply(bap);
					
					Integer count = b1.getBookCount();
					count = count == null ? 0 : count;
					b1.setBookCount(count + bap.getApplyTotal());
					bookInfoManager.savePO(b1);
					sendBookAuditMessage(bap.getApplyUser() + "", bap.getId(), "remand", b1.getBookName(), null);
					delQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bap);
					successNum++;
				} else {
					BookInfoPO b1 = bookInfoManager.getBookInfoPOById(bap.getBookId());
					failList.add(b1.getBookName());
				}
			}
			returnMap.put("failList", failList);
			returnMap.put("successNum", successNum);
			returnMap.put("dateFailList", dateFailList);
			returnMap.put("totalNum", totalNum);
			return returnMap;
		}
		return null;
	}
	

	/**
	 * 创建定时任务 提醒归还图书和 超期提醒
	 * 
	 * @param messgeEnum
	 * @param apply
	 */
	private void addQuartz4BookUseTimeOut(OfficeMessageEnum messgeEnum, BookApplyPO apply) {
		// Removes any earlier pair of jobs with these names, then schedules two jobs for the
		// "bookUseTimeOutQuartz" handler that differ only in keyWord. The due-date job fires at
		// lendDate plus borrowDays; the reminder fires at lendDate plus borrowDays minus
		// alertDays, never before lendDate. With borrowDays 30 and alertDays 3 they fire at day 30
		// and day 27; with alertDays 40 the reminder fires at lendDate.
		String jobNameDaiChaoQi = bookUseJob + messgeEnum.name() + "_daiChaoQi_" + apply.getId();
		String jobNameYiChaoQi = bookUseJob + messgeEnum.name() + "_yiChaoQi_" + apply.getId();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("applyId", String.valueOf(apply.getId()));
		parameters.put("type", messgeEnum.name());
		// Two maps are kept because the handler tells the jobs apart by the keyWord each carries.
		Map<String, String> parameters2 = new HashMap<String, String>();
		parameters2.put("applyId", String.valueOf(apply.getId()));
		parameters2.put("type", messgeEnum.name());
		try {
			// Deleting first lets renewal call this method again without leaving the old due date
			// scheduled.
			if (QuartzHolder.hasQuartzJob(jobNameDaiChaoQi)) {
				QuartzHolder.deleteQuartzJob(jobNameDaiChaoQi);
			}
			if (QuartzHolder.hasQuartzJob(jobNameYiChaoQi)) {
				QuartzHolder.deleteQuartzJob(jobNameYiChaoQi);
			}
			Date lendDate = apply.getLendDate();
			
			//添加定时任务
			BookInfoPO b1 = bookInfoManager.getBookInfoPOById(apply.getBookId());
			BookHousePO bookHousePO = bookHouseDao.findById(b1.getHouseId());
			//到期时间
			Date needRebackDate = getDate(lendDate, bookHousePO.getBorrowDays());
			//提醒时间
			Date remindRebackDate = getDate(lendDate, bookHousePO.getBorrowDays() - bookHousePO.getAlertDays() > 0 ?  (bookHousePO.getBorrowDays() - bookHousePO.getAlertDays()) : 0);
			// After a renewal the due date is the stored end date and the reminder is alertDays
			// before it, or the end date itself when alertDays is not below borrowDays; for
			// example end March 31 with alertDays 3 reminds on March 28.
			if (apply.getReNewTime() != null && apply.getReNewTime() > 0) {
				needRebackDate = apply.getEndDate();
				remindRebackDate = getDate(needRebackDate, bookHousePO.getBorrowDays() - bookHousePO.getAlertDays() > 0 ? -bookHousePO.getAlertDays() : 0);
			}
			parameters.put("keyWord", "office.book.message.bookUseTimeOut.4yichaoqi.js");
			QuartzHolder.newQuartzJob(jobNameYiChaoQi, needRebackDate, "bookUseTimeOutQuartz", parameters);
			parameters2.put("keyWord", "office.book.message.bookUseTimeOut.4daichaoqi.js");
			QuartzHolder.newQuartzJob(jobNameDaiChaoQi, remindRebackDate, "bookUseTimeOutQuartz", parameters2);
		} catch (Exception e) {
			log.error("创建定时任务失败：", e);
		}
	}

	/**
	 * 删除定时任务 提醒归还图书和 超期提醒
	 * 
	 * @param messgeEnum
	 * @param apply
	 */
	private void delQuartz4BookUseTimeOut(OfficeMessageEnum messgeEnum, BookApplyPO apply) {
		// Removes whichever of the two jobs exist under the names addQuartz4BookUseTimeOut builds;
		// failures are logged and not rethrown.
		String jobNameDaiChaoQi = bookUseJob + messgeEnum.name() + "_daiChaoQi_" + apply.getId();
		String jobNameYiChaoQi = bookUseJob + messgeEnum.name() + "_yiChaoQi_" + apply.getId();
		try {
			if (QuartzHolder.hasQuartzJob(jobNameDaiChaoQi)) {
				QuartzHolder.deleteQuartzJob(jobNameDaiChaoQi);
			}
			if (QuartzHolder.hasQuartzJob(jobNameYiChaoQi)) {
				QuartzHolder.deleteQuartzJob(jobNameYiChaoQi);
			}
		} catch (Exception e) {
			log.error("删除定时任务失败：", e);
		}
	}

	
	/**
	 * 审批完结， 处理代办事项
	 * @param bapId	Object
	 * @param user	User
	 * @param flag	String
	 * @param receiveId	Long
	 * @param bookName	String
	 * @param auditMsg	String 审批意见
	 */
	private void auditAffair(Long bapId, User user, String flag, Long receiveId, String bookName, String auditMsg) {
		List<CtpAffair> colSend = new ArrayList<CtpAffair>();
		try {
			colSend = affairManager.getAffairs(bapId, StateEnum.col_pending);
		} catch (BusinessException e) {
			log.error("", e);
		}
		if (!colSend.isEmpty()) {
			if (flag.startsWith("audit")) {
				// The outcome is the part after the hyphen, so "audit-noPass" yields "noPass".
				String auditResult = flag.split("-")[1];
				if ("passAndLend".equals(auditResult)) {
					for (CtpAffair ctpAffair : colSend) {
						// Affairs are matched by member id; when the current user holds none of
						// them, for example acting through an agent, every affair is cancelled
						// rather than completed.
						if (user.getId().equals(ctpAffair.getMemberId())) {
							ctpAffair.setState(StateEnum.col_done.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
							} catch (BusinessException e) {
								log.error("", e);
							}
						} else {
							ctpAffair.setState(StateEnum.col_cancel.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
								sendBookAuditMessage(ctpAffair.getMemberId() + "", bapId, "notifyOtherAdmin", bookName, null);
							} catch (BusinessException e) {
								log.error("", e);
							}
						}
					}
					sendBookAuditMessage(receiveId + "", bapId, "passAndLend", bookName, null);
				} else if ("pass".equals(auditResult)) {
					for (CtpAffair ctpAffair : colSend) {
						if (user.getId().equals(ctpAffair.getMemberId())) {
							ctpAffair.setState(StateEnum.col_done.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
							} catch (BusinessException e) {
								log.error("", e);
							}
						} else {
							ctpAffair.setState(StateEnum.col_cancel.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
								sendBookAuditMessage(ctpAffair.getMemberId() + "", bapId, "notifyOtherAdmin", bookName, null);
							} catch (BusinessException e) {
								log.error("", e);
							}
						}
					}
					sendBookAuditMessage(receiveId + "", bapId, "pass", bookName, null);
				} else if ("noPass".equals(auditResult)) {
					for (CtpAffair ctpAffair : colSend) {
						if (user.getId().equals(ctpAffair.getMemberId())) {
							ctpAffair.setState(StateEnum.col_done.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
							} catch (BusinessException e) {
								log.error("", e);
							}
						} else {
							ctpAffair.setState(StateEnum.col_cancel.getKey());
							try {
								affairManager.updateAffair(ctpAffair);
								sendBookAuditMessage(ctpAffair.getMemberId() + "", bapId, "notifyOtherAdmin", bookName, null);
							} catch (BusinessException e) {
								log.error("", e);
							}
						}
					}
					// Only the rejection message carries the audit opinion.
					sendBookAuditMessage(receiveId + "", bapId, "noPass", bookName, auditMsg);
				}
			} else if ("revoke".equals(flag)) {
				for (CtpAffair ctpAffair : colSend) {
					ctpAffair.setState(StateEnum.col_cancel.getKey());
					try {
						affairManager.updateAffair(ctpAffair);
						// Uses the affair's own objectId, which createAffair set to the
						// application id.
						sendBookAuditMessage(ctpAffair.getMemberId() + "", ctpAffair.getObjectId(), "revoke", null, null);
					} catch (BusinessException e) {
						log.error("", e);
					}
				}
			}
		}
	}

	/**
	 * 发送消息
	 * @param receiverId	String
	 * @param objectId	Long
	 * @param flag	String
	 * @param bookName	String
	 * @param auditMsg	String 审批意见
	 */
	private void sendBookAuditMessage(String receiverId, Long objectId, String flag, String bookName, String auditMsg) {
		Long memberId = AppContext.currentUserId();
		String senderName = Functions.showMemberName(memberId);
		if ("create".equals(flag)) {
			try {
				// Only the create message links to the audit page; revoke and notifyOtherAdmin use
				// an empty link, and the other outcomes link to the lended view.
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.audit.js", senderName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "message.link.office.bookN.audit", objectId, "audit"), OfficeMessageEnum.Book_Shenpi.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("revoke".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.revoke.js", senderName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId),"", objectId), OfficeMessageEnum.Book_Shenpi.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("passAndLend".equals(flag)||"lend".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.Lended.js", bookName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "message.link.office.bookN.lended", objectId,"view"), OfficeMessageEnum.Book_Jiechu.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("noPass".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.noPass.js", bookName, auditMsg), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "message.link.office.bookN.lended", objectId, "view"), OfficeMessageEnum.Book_Jiechu.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("pass".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.pass.js", bookName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "message.link.office.bookN.lended", objectId, "view"), OfficeMessageEnum.Book_Shenpi.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("noLend".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.noLend.js", bookName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "message.link.office.bookN.lended", objectId, "view"), OfficeMessageEnum.Book_Jiechu.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("remand".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.remand.js", bookName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "message.link.office.bookN.lended", objectId, "view"), OfficeMessageEnum.Book_Guihuan.key());
			} catch (Exception e) {
				log.error("", e);
			}
		} else if ("notifyOtherAdmin".equals(flag)) {
			try {
				userMessageManager.sendSystemMessage(MessageContent.get("office.message.book.notifyOtherAdmin.js", bookName, senderName), ApplicationCategoryEnum.office, memberId,
						MessageReceiver.get(objectId, Long.parseLong(receiverId), "", objectId), OfficeMessageEnum.Book_Shenpi.key());
			} catch (Exception e) {
				log.error("", e);
			}
		}

	}

	@Override
	public void deleteApplyByIds(List<String> ids) {
		Set<Long> delIds = new HashSet<Long>();
		for (String id : ids) {
			delIds.add(NumberUtils.toLong(id));
			Map<String, Object> criteria = new HashMap<String, Object>();
		}
		// The log entry is written before the delete runs.
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_Delete, AppContext.currentUserName());
		Map<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("id", delIds);
		
		
		bookInfoApplyDao.deleteBy(conditions);
	}

	@Override
	public FlipInfo findLendings(FlipInfo fi, Map<String, Object> param) {
		return findAllByState(fi, param, "lending");
	}

	@Override
	public FlipInfo findRemandings(FlipInfo fi, Map<String, Object> param) {
		return findAllByState(fi, param, "remanding");
	}

	@Override
	public FlipInfo findMyLend(FlipInfo fi, Map<String, Object> param) {
		return findAllByState(fi, param, "myLend");
	}

	/**
	 * Sets a localized state label on each VO; states outside the seven handled get an empty
	 * label. The copied list holds the same VO objects, so the labels set in the loop show up in
	 * the data put back.
	 */
	private void accessFipForState(FlipInfo fi) {
		List<BookApplyVO> bookApplyVOList = fi.getData();
		List<BookApplyVO> bookApplyVOList11 = new ArrayList<BookApplyVO>(bookApplyVOList);
		for (BookApplyVO biv : bookApplyVOList) {
			if (BookInfoApplyState.pending.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.book.bookAudit.dsp.js"));
			} else if (BookInfoApplyState.lended.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.dgh.js"));
			} else if (BookInfoApplyState.lending.value.equals(biv.getApplyState())){
				biv.setStateStr(ResourceUtil.getString("office.book.bookAudit.djc.js"));
			} else if (BookInfoApplyState.noPass.value.equals(biv.getApplyState())){
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.spbtg.js"));
			} else if (BookInfoApplyState.noLend.value.equals(biv.getApplyState())){
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.jcbtg.js"));
			} else if (BookInfoApplyState.withdraw.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.asset.assetUse.ycx.js"));
			} else if (BookInfoApplyState.remand.value.equals(biv.getApplyState())) {
				biv.setStateStr(ResourceUtil.getString("office.constants.BookInfoApplyState.ygh.js"));
			} else{
				biv.setStateStr("");
			}
		}
		fi.setData(bookApplyVOList11);
	}

	/**
	 * 根据状态查询图书借阅分页列表
	 * @param fi
	 * @param param
	 * @param state
	 * @return
	 */
	 private FlipInfo findAllByState(FlipInfo fi, Map<String, Object> param, String state) {
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder hql = new StringBuilder(" select b from BookApplyPO b ");
			params.put("delState", BookInfoApplyState.delete.value);
			Long accountId = AppContext.getCurrentUser().getLoginAccount();
			params.put("accountId", accountId);
			String hqlApp = "  b.bookApplystate<>:delState ";
			// houseManager is wrapped in commas and matched against "%,id,%", so a value "5,12"
			// becomes ",5,12," and matches user 12 but not user 1 or 2.
			String hqlApp1 = " and b.bookId in (select id from BookInfoPO where houseId in(select id from BookHousePO where concat(concat(',', houseManager), ',') like:userId) and accountId =:accountId )  ";
		 	// 待审批
		 	if ("pending".equals(state)) {
			 	params.put("userId", "%," + AppContext.currentUserId() + ",%");
			 	params.put("bookApplystate", BookInfoApplyState.pending.value);
			 	hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
			}
		 	// 待出借
			else if ("lending".equals(state)) {
				params.put("userId", "%," + AppContext.currentUserId() + ",%");
				params.put("bookApplystate", BookInfoApplyState.lending.value);
				hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
			}
		 	// 待归还
			else if ("remanding".equals(state)) {
			 	params.put("userId", "%," + AppContext.currentUserId() + ",%");
				params.put("bookApplystate", BookInfoApplyState.lended.value);
				hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
			}// 我借阅
			else if ("myLend".equals(state)) {
			 	params.put("appUserId", AppContext.currentUserId());
			 	hqlApp = hqlApp + " and b.applyUser=:appUserId";
			 	// The my-loans clause does not use :accountId, so that binding is removed.
			 	params.remove("accountId");
			}
			String condition = (String) param.get("condition");
			if (Strings.isNotBlank(condition)) {
				// 申请人
				if ("applyUser".equals(condition)) {
					String val = (String) param.get("value");
					// Joins OrgMember to match applicant names; the value is escaped so % or _
					// typed by the user match literally.
					hql.append(", OrgMember m where b.applyUser=m.id and m.name like :memberName ").append(" and ").append(hqlApp);
				 	params.put("memberName", "%"+ SQLWildcardUtil.escape(val) + "%");
			 	}
				// 申请部门
				else if ("applyDept".equals(condition)) {
					String val = (String) param.get("value");
					// The department value has the form "prefix|id", and the id is the second
					// part; a value without a pipe applies no department filter.
					if (Strings.isNotBlank(val) && val.split("\\|").length > 1) {
						Long deptId = Long.valueOf(val.split("\\|")[1]);
						hql.append(" where b.applyDept=:deptId ").append(" and ").append(hqlApp);
						params.put("deptId", deptId);
					} else {
						hql.append(" where ").append(hqlApp);
					}
				}
				// 申请日期
				else if ("applyDate".equals(condition)) {
					// value is a two-element list of date strings; start is widened to 00:00:00
					// and end to 23:59:59 so both days are included, and a blank side adds no
					// bound.
					List list = (List) param.get("value");
					String sDateStr = (String) list.get(0);
					String eDateStr = (String) list.get(1);
					hql.append(" where 1=1 ");
					try {
						if (Strings.isNotBlank(sDateStr)) {
						Date sDate = Datetimes.parseDate(sDateStr + " 00:00:00");
						hql.append(" and b.createDate>=:sDate ");
						params.put("sDate", sDate);
					}
					if (Strings.isNotBlank(eDateStr)) {
						Date eDate = Datetimes.parseDate(eDateStr + " 23:59:59");
						hql.append(" and b.createDate<=:eDate ");
						params.put("eDate", eDate);
					}
					} catch (Exception e) {
						log.error("", e);
					}
					hql.append(" and ").append(hqlApp);
				} else if ("applyState".equals(condition)) {// 申请状态
				String val = (String) param.get("value");
				// The front end sends numeric codes that this chain maps to state constants; "-1"
				// means every non-deleted state.
				if ("1".equals(val)) {
					hql.append(" where b.bookApplystate=:pending ");
					hql.append(" and ").append(hqlApp);
					params.put("pending", BookInfoApplyState.pending.value);
				} else if ("-100".equals(val)) {
					hql.append(" where b.bookApplystate=:pended ");
					hql.append(" and ").append(hqlApp);
					params.put("pended", BookInfoApplyState.pended.value);
				} else if ("-1".equals(val)) {
					hql.append(" where 1=1 ");
					hql.append(" and ").append(hqlApp);
				}	else if ("5".equals(val)) {
					hql.append(" where b.bookApplystate=:lending ");
					hql.append(" and ").append(hqlApp);
					params.put("lending", BookInfoApplyState.lending.value);
				}	else if ("10".equals(val)) {
					hql.append(" where b.bookApplystate=:lended ");
					hql.append(" and ").append(hqlApp);
					params.put("lended", BookInfoApplyState.lended.value);
				}	else if ("15".equals(val)) {
					hql.append(" where b.bookApplystate=:noPass ");
					hql.append(" and ").append(hqlApp);
					params.put("noPass", BookInfoApplyState.noPass.value);
				}	else if ("20".equals(val)) {
					hql.append(" where b.bookApplystate=:noLend ");
					hql.append(" and ").append(hqlApp);
					params.put("noLend", BookInfoApplyState.noLend.value);
				}	else if ("25".equals(val)) {
					hql.append(" where b.bookApplystate=:withdraw ");
					hql.append(" and ").append(hqlApp);
					params.put("withdraw", BookInfoApplyState.withdraw.value);
				}	else if ("30".equals(val)) {
					hql.append(" where b.bookApplystate=:remand ");
					hql.append(" and ").append(hqlApp);
					params.put("remand", BookInfoApplyState.remand.value);
				}
			}	else if ("applyBookHouse".equals(condition)) {// 图书库
				String val = (String) param.get("value");
				if (Strings.isNotBlank(val)) {
					Long houseId = Long.valueOf(val);
					// Joins book and house so only applications for books in the chosen house
					// remain; a blank value applies no house filter.
					hql.append(",BookInfoPO bip, BookHousePO bhp where b.bookId=bip.id and bip.houseId = bhp.id and bhp.id=:houseId ").append(" and ").append(hqlApp);
					params.put("houseId", houseId);
				} else {
					hql.append(" where ").append(hqlApp);
				}
			} else if ("applyBookType".equals(condition)) {
				String val = (String) param.get("value");
				hql.append(",BookInfoPO bip where b.bookId=bip.id and bip.bookType=:bookType ").append(" and ").append(hqlApp);
				params.put("bookType", val);
			}
		}else {
			hql.append(" where ").append(hqlApp);
		}
		hql.append(" order by b.createDate desc");
		// DBAgent fills paging totals on fi from the same query.
		List<BookApplyPO> bookApplyPOList = DBAgent.find(hql.toString(), params, fi);
		List<BookApplyVO> bookApplyVOList = new ArrayList<BookApplyVO>();
		if (!bookApplyPOList.isEmpty()) {
			for (BookApplyPO bip : bookApplyPOList) {
				BookApplyVO biv = new BookApplyVO();
				BookApplyPO2VO(biv, bip);
				bookApplyVOList.add(biv);
			}
		}
		fi.setData(bookApplyVOList);
		accessFipForState(fi);
		return fi;
	}

	@Override
	public List<BookApplyPO> findRemandingBookListByMemberId(Long memberId) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(" select b from BookApplyPO b ");
		params.put("delState", BookInfoApplyState.delete.value);
		String hqlApp = "  b.bookApplystate<>:delState ";
		String hqlApp1 =" and b.bookId in (select id from BookInfoPO) and b.applyUser=:applyUser ";
		params.put("bookApplystate", BookInfoApplyState.lended.value);
		params.put("applyUser", memberId);
		hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
		hql.append(" where ").append(hqlApp);
		hql.append(" order by b.createDate desc");
		List<BookApplyPO> bookApplyPOList = DBAgent.find(hql.toString(), params);
		return bookApplyPOList;
	}

	@Override
	public List<BookApplyPO> findAuditBookListByMemberId(Long memberId) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder(" select b from BookApplyPO b ");
		params.put("delState", BookInfoApplyState.delete.value);
		String hqlApp = "  b.bookApplystate<>:delState ";
		String hqlApp1 = " and b.bookId in (select id from BookInfoPO where houseId in(select id from BookHousePO where concat(concat(',', houseManager), ',') like:userId) )  ";
		params.put("userId", "%," + memberId + ",%");
		params.put("bookApplystate", BookInfoApplyState.pending.value);
		hqlApp = hqlApp + " and (b.bookApplystate=:bookApplystate )" + hqlApp1;
		hql.append(" where ").append(hqlApp);
		hql.append(" order by b.createDate desc");
		List<BookApplyPO> bookApplyPOList = DBAgent.find(hql.toString(), params);
		return bookApplyPOList;
	}

	@Override
	public boolean validateDelData(List<String> ids) {
		return checkBookApply(ids);
	}

	/**
	 * Every id must parse as a Long. DBAgent.exists is true as soon as one matching row exists, so
	 * one active application among many makes the whole result true.
	 */
	private boolean checkBookApply(List<String> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> listIds = new ArrayList<Long>();
		for (String str : ids) {
			listIds.add(Long.valueOf(str));
		}
		params.put("ids", listIds);
		List<Integer> list = new ArrayList<Integer>();
		list.add(BookInfoApplyState.remand.value);
		list.add(BookInfoApplyState.noPass.value);
		list.add(BookInfoApplyState.noLend.value);
		list.add(BookInfoApplyState.withdraw.value);
		params.put("states", list);
		params.put("delState", BookInfoApplyState.delete.value);
		StringBuilder hql = new StringBuilder("from BookApplyPO where id in(:ids) and bookApplystate not in(:states) and bookApplystate<>:delState");
		return DBAgent.exists(hql.toString(), params);
	}

	@Override
	public boolean validateRevokeData(List<String> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Long> listIds = new ArrayList<Long>();
		for (String str : ids) {
			listIds.add(Long.valueOf(str));
		}
		params.put("ids", listIds);
		List<Integer> list = new ArrayList<Integer>();
		list.add(BookInfoApplyState.lending.value);
		list.add(BookInfoApplyState.pending.value);
		params.put("states", list);
		params.put("delState", BookInfoApplyState.delete.value);
		StringBuilder hql = new StringBuilder("from BookApplyPO where id in(:ids) and bookApplystate not in(:states) and bookApplystate<>:delState");
		return DBAgent.exists(hql.toString(), params);
	}

	@Override
	public String getAttachment(Long fileUrl) {
		return JSONUtil.toJSONString(getAttachmentByFileUrl(fileUrl));
	}
	
	/**
	 * 获取文档
	 * @param fileUrl
	 * @return
	 */
	private Attachment getAttachmentByFileUrl(Long fileUrl) {
		return attachmentManager.getAttachmentByFileURL(fileUrl);
	}

	@Override
	public boolean checkBookInfoStateInApply(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		List<Integer> list = new ArrayList<Integer>();
		list.add(BookInfoApplyState.noPass.value);
		list.add(BookInfoApplyState.noLend.value);
		list.add(BookInfoApplyState.withdraw.value);
		list.add(BookInfoApplyState.remand.value);
		params.put("id", id);
		params.put("states", list);
		params.put("delState", BookInfoApplyState.delete.value);
		StringBuilder hql = new StringBuilder("from BookApplyPO where bookId=:id and bookApplystate not in(:states) and bookApplystate<>:delState");
		return DBAgent.exists(hql.toString(), params);
	}

	@Override
	public Map getBookLibsByAdmin(Map param) throws BusinessException {
		Map<String, Object> map = new HashMap<String, Object>();
		FlipInfo fpi = new FlipInfo();
		fpi.setPage(Integer.parseInt(String.valueOf(param.get("page"))));
		param.remove("page");
		fpi.setSize(Integer.parseInt(String.valueOf(param.get("size"))));
		param.remove("size");
		String toPerson = ParamUtil.getString(param, "toPerson");
		param.remove("toPerson");
		List<Long> allUserDomainIDs = null;
		Long personId = Long.parseLong(toPerson.replace("Member|", "").trim());
		allUserDomainIDs = orgManager.getAllUserDomainIDs(personId);
		
		// 根据借阅人的人员范围查询数据
		param.put("allIds", allUserDomainIDs);
		param.put("bookDelState", -1);
		// Same comma-wrapped manager match as the list queries, escaped, so only books in houses
		// the current user manages appear.
		param.put("managerId", "%," + SQLWildcardUtil.escape(String.valueOf(AppContext.currentUserId())) + ",%");
		param.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		List<BookInfoPO> bookInfos = bookInfoDao.findBookInfo4DoLend(fpi, param);
		List<BookInfoVO> bookInfoVOs = new ArrayList<BookInfoVO>(bookInfos.size());
		for (BookInfoPO bp : bookInfos) {
			BookInfoVO bv = bookInfoManager.getBookInfoById(bp.getId());
			if (Strings.isBlank(bv.getBookCount()) || Integer.parseInt(bv.getBookCount()) < 1) {
				bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoApplyState.yjc.js"));
			}
			else if (bv.getBookState() == 0) {
				bv.setBookState_txt(ResourceUtil.getString("office.manager.BookApplyManagerImpl.kjy.js"));
			} else {
				bv.setBookState_txt(ResourceUtil.getString("office.constants.BookInfoStateEnum.bksy.js"));
			}
			bookInfoVOs.add(bv);
		}

		fpi.setData(bookInfoVOs);

		map.put("fpi", fpi);

		map.put("param", param);
		return map;
	}
	
	@Override
	public Map<String, Object> saveDoLend(String toLend, List<Map<String, Object>> param) throws BusinessException {
		List<BookApplyPO> bookApplyPOs = new ArrayList<BookApplyPO>();
		Map<String, Object> returnMap = new HashMap<String, Object>();
		for (Map<String, Object> m : param) {
			BookApplyPO bookApplyPO = new BookApplyPO();
			bookApplyPO.setNewId();
			bookApplyPO.setBookId(ParamUtil.getLong(m, "id"));
			//数量
			bookApplyPO.setApplyTotal(ParamUtil.getInt(m, "lendSum"));
			BookInfoPO b = bookInfoManager.getBookInfoPOById(bookApplyPO.getBookId());
			Integer count = b.getBookCount() == null ? 0 : b.getBookCount();
			if (count -bookApplyPO.getApplyTotal() < 0) {
				returnMap.put("result", ResourceUtil.getString("office.manager.BookApplyManagerImpl.clsb.js"));
				continue;
			}
			// 直接扣库存
			b.setBookCount(count - bookApplyPO.getApplyTotal());
			// Stock is deducted and saved at once for each row, before the application rows are
			// written.
			bookInfoManager.savePO(b);
			
			bookApplyPO.setApplyDesc(ParamUtil.getString(m, "memo"));
			bookApplyPO.setStartDate(getDate(new Date(), 0));
			bookApplyPO.setEndDate(getDate(new Date(), 0));
			BookInfoPO bookInfo = bookInfoDao.findById(bookApplyPO.getBookId());
			if (bookInfo != null) {
				BookHousePO bookHousePO = bookHouseDao.findById(bookInfo.getHouseId());
				if (bookHousePO != null) {
					bookApplyPO.setEndDate(getDate(new Date(), bookHousePO.getBorrowDays()));
				}
			}
			// The borrower's department and account come from their organisation record, not from
			// the current user.
			V3xOrgMember v3xMember=orgManager.getMemberById(Long.parseLong(toLend));
			bookApplyPO.setBookApplystate(BookInfoApplyState.lended.value);
			bookApplyPO.setApplyUser(Long.parseLong(toLend));
			bookApplyPO.setApplyDept(v3xMember.getOrgDepartmentId());
			bookApplyPO.setCreateDate(getDate(new Date(), 0));
			bookApplyPO.setApplyAccountId(v3xMember.getOrgAccountId());
			// 借出日期
			bookApplyPO.setLendDate(new Date());
			bookApplyPOs.add(bookApplyPO);
			BookAuditPO baip = new BookAuditPO();
			baip.setIdIfNew();
			baip.setMemberId(AppContext.currentUserId());
			baip.setApplyId(bookApplyPO.getId());
			baip.setAuditAttitude(bookApplyPO.getBookApplystate());
			baip.setAuditOpinion(bookApplyPO.getApplyDesc());
			baip.setAuditDate(new Date());
			baip.setAuditState(bookApplyPO.getBookApplystate());
			bookInfoApplyDao.saveOrUpdateBookAudit(baip);
			//创建定时器
			addQuartz4BookUseTimeOut(OfficeMessageEnum.Book_Guihuan, bookApplyPO);
			//发送消息
			Long memberId = AppContext.currentUserId();
			String senderName = Functions.showMemberName(memberId);
			// Not wrapped in a try, so a BusinessException here leaves the method before the
			// collected applications are saved.
			userMessageManager.sendSystemMessage(MessageContent.get("office.bookapply.dolend.message.js", senderName,b.getBookName()),ApplicationCategoryEnum.office,memberId,
						MessageReceiver.get(bookApplyPO.getId(), Long.parseLong(toLend), "message.link.office.bookN.lended",bookApplyPO.getId(),SecurityHelper.func_digest(bookApplyPO.getId())),OfficeMessageEnum.Book_Shenpi.key());
		}
		
		bookInfoApplyDao.save(bookApplyPOs);
		appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Office_Book_Apply_New, AppContext.currentUserName());
		return returnMap;
	}

	@Override
	public Map<String, String> getBookTypeEnum(Boolean isAll) {
		Map<String, String> bookTypeMap = new TreeMap<String, String>();
		try {
			// 查询枚举,图书类型
			List<CtpEnumItem> bookTypeEnum = enumManagerNew.getEnumItemByProCode(EnumNameEnum.office_book_type);
			for (CtpEnumItem item : bookTypeEnum) {
				// 只展示启用的枚举子项
				if (!isAll && 1 != item.getState().intValue()) {
					continue;
				}
				bookTypeMap.put(item.getEnumvalue(), ResourceUtil.getString(item.getShowvalue()));
			}
		} catch (BusinessException e) {
			log.error("综合办公-图书类型", e);
		}
		return bookTypeMap;
	}
}
