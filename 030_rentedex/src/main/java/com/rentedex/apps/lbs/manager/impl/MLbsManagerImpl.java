/*
 * Handles attendance check-in records: saving them with their attachments, listing, reading,
 * deleting and searching them, and showing the records of members the current user may view.
 * Incoming request maps are turned into CmpLBSBase entities by MLbsUtils. They are stored or read
 * through cmpLBSBaseDao for the user's own records and through mLbsAuthorDao for other members'
 * records. Results are converted back into view objects, again by MLbsUtils, using the attachment
 * and organization managers. Whether the user may see other members' records comes from
 * mLbsAuthorManager.getScopesMemberList, keyed by the current user and account from AppContext.
 */
package com.rentedex.apps.lbs.manager.impl;

import com.rentedex.apps.lbs.bo.MChineseSort;
import com.rentedex.apps.lbs.bo.MLbsUtils;
import com.rentedex.apps.lbs.dao.MLbsAuthorDao;
import com.rentedex.apps.lbs.manager.MLbsAuthorManager;
import com.rentedex.apps.lbs.manager.MLbsManager;
import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.lbs.vo.MLbsChooseMember;
import com.rentedex.apps.lbs.vo.MLbsScopeOfAuthority;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.lbs.dao.CmpLBSBaseDao;
import com.rentedex.ctp.common.lbs.po.CmpLBSBase;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MLbsManagerImpl implements MLbsManager {
	private static final Log log = LogFactory.getLog(MLbsManagerImpl.class);
	/**
	 * Collaborator fields, filled only by the setters at the end of the class; none has a default,
	 * so each must be set before a method that uses it runs.
	 */
	private AttachmentManager attachmentManager;
	private OrgManager orgManager;
	private CmpLBSBaseDao cmpLBSBaseDao;
	private MLbsAuthorManager mLbsAuthorManager;
	private UserMessageManager userMessageManager;
	private MLbsAuthorDao mLbsAuthorDao;

	/**
	 * Builds and saves the record, registers its attachments, then notifies any listed senders. It
	 * returns true on success; every failure inside the try is logged and rethrown as a
	 * RuntimeException, so a false result is never returned.
	 */
	@Override
	public MBoolean transSaveAttendanceInfo(Map<String, Object> params) throws BusinessException {
		MBoolean mb = new MBoolean();
		mb.setValue(false);
		// Runs outside the try, so exceptions from building the entity propagate as they are,
		// without the RuntimeException wrapping.
		CmpLBSBase cmpLbsBase = MLbsUtils.setMCmpLbsBaseInfo(params, this.orgManager);
		try{
			this.cmpLBSBaseDao.saveCmpLBSBase(cmpLbsBase);
			// The record id is passed as both arguments, so the attachments are tied to this
			// attendance record.
			this.attachmentManager.create(ApplicationCategoryEnum.attendance, cmpLbsBase.getId(), cmpLbsBase.getId());
			
			User user = AppContext.getCurrentUser();
			
			// The sender id field is a comma-separated id list, for example "11,12" becomes [11,
			// 12]. A non-numeric entry makes parseLong throw, which the catch turns into a
			// RuntimeException after the record has already been saved.
			if(cmpLbsBase.getSenderId() != null && !cmpLbsBase.getSenderId().equals("")){
				String sendIds = cmpLbsBase.getSenderId();
				List<Long> sendToIds = new ArrayList<Long>();
				for(String recevier : sendIds.split(",")){
					sendToIds.add(Long.parseLong(recevier));
				}
				MessageContent messageContent = MessageContent.get("m1.lbs.attendance.message", new Object[]{user.getName()});
				Collection<MessageReceiver> receivers = MessageReceiver.get(cmpLbsBase.getId(), sendToIds);
				this.userMessageManager.sendSystemMessage(messageContent, ApplicationCategoryEnum.attendance, user.getId(), receivers, new Object[0]);
			}
			mb.setValue(true);
		} catch(Exception e){
			log.error("transSaveAttendanceInfo failed", e);
			throw new RuntimeException(e);
		}
		return mb;
	}
	
	/**
	 * Same save path as transSaveAttendanceInfo but with no message. It returns the new record's
	 * id as a string, available only after saveCmpLBSBase has run.
	 */
	@Override
	public MString transSaveAttendance(Map<String, Object> params)throws BusinessException {
		MString result = new MString();
		CmpLBSBase mCmpLbsBase = MLbsUtils.setMCmpLbsBaseInfo(params, this.orgManager);
		try{
			this.cmpLBSBaseDao.saveCmpLBSBase(mCmpLbsBase);
			this.attachmentManager.create(ApplicationCategoryEnum.attendance, mCmpLbsBase.getId(), mCmpLbsBase.getId());
		}catch(Exception e){
			log.error("transSaveAttendance failed", e);
			throw new RuntimeException(e);
		}
		result.setValue(mCmpLbsBase.getId()+"");
		return result;
	}
	
	/**
	 * Pages the current user's records. The page size defaults to 20 and the start index to 0, and
	 * a blank category defaults to 36. The caller's params map is changed in place: category is
	 * replaced by an Integer before the map is passed to the DAO.
	 */
	@Override
	public MAttendanceListVO getAttendanceListInfo(Map<String, Object> params) throws BusinessException {
		MAttendanceListVO mavo = new MAttendanceListVO();
		if (params != null) {
			FlipInfo info = new FlipInfo();
			int index = ParamUtil.getInt(params, "index", 0);
			int size = ParamUtil.getInt(params, "size", 20);
			String category = (String)params.get("category");
			if(Strings.isBlank(category)){
				params.put("category", 36);
			}else {
				params.put("category", Integer.valueOf(category));
			}
			info.setSize(size);
			// The page number is derived from the start index and the page size by MPageUtils.
			info.setPage(MPageUtils.getPageNum(index, size));
			List<CmpLBSBase> list = this.cmpLBSBaseDao.getListCmpLBSBase(params, info);
			MLbsUtils.getMAttendanceListVO(params, mavo, list, info, this.orgManager, this.attachmentManager);
		}
		// This check runs even when params is null. canViewOthers is set only when the user has at
		// least one member in scope; otherwise it keeps its default.
		List<V3xOrgMember> lst = this.mLbsAuthorManager.getScopesMemberList(AppContext.currentUserId(), AppContext.currentAccountId());
        if(lst!=null && lst.size()>0){
        	mavo.setCanViewOthers(true);
        }
		return mavo;
	}

	/**
	 * Maps the DAO's status code to a result. 1 gives true, -1 throws error -1015 and 0 throws
	 * error -1014. Any other code falls through and returns false.
	 */
	public MBoolean transDeleteAttendanceInfo(long AttendanceId) throws BusinessException {
		MBoolean mb = new MBoolean();
		mb.setValue(false);
		int state = this.cmpLBSBaseDao.deleteCmpLBSBase(AttendanceId);
		if (state == 1) {
			mb.setValue(true);
			return mb;
		}
		if (state == -1) {
			throw new BusinessException("-1015", new Object[] { ResourceUtil.getString("m1.lbs.attendance.delete.otherData") });
		}
		if (state == 0) {
			throw new BusinessException("-1014", new Object[] { ResourceUtil.getString("m1.lbs.attendance.delete.noData") });
		}
		return mb;
	}

	/**
	 * Gives the server's current time as "yyyy-MM-dd HH:mm:ss", so clients can use server time
	 * rather than device time.
	 */
	public MString getServerDate() throws BusinessException {
		MString ms = new MString();
		ms.setValue(MDateFormatterUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		return ms;
	}

	/**
	 * Returns the members the user may view, grouped by key, together with a key order from
	 * MChineseSort. With no members in scope, both the map and the order stay empty.
	 */
	public MLbsScopeOfAuthority getLbsScopeOfAuthorityInfo() throws BusinessException {
		MLbsScopeOfAuthority mLbsScopeOfAuthority = new MLbsScopeOfAuthority();
		Map<String, List<MLbsChooseMember>> map = new HashMap<String, List<MLbsChooseMember>>();
		List<String> keyOrder = new ArrayList<String>();
		long memberId = AppContext.currentUserId();
		long accountId = AppContext.currentAccountId();
		List<V3xOrgMember> lst = this.mLbsAuthorManager.getScopesMemberList(memberId, accountId);
		if(lst!=null && lst.size()>0){
			map = MLbsUtils.covertMemebers(lst,this.orgManager);
			keyOrder = MChineseSort.getSortOrder(map);
		}
		mLbsScopeOfAuthority.setKeyOrder(keyOrder);
		mLbsScopeOfAuthority.setMembers(map);
		return mLbsScopeOfAuthority;
	}

	/**
	 * A missing id throws error -1003 with the no-data message. Otherwise the record is converted
	 * together with its attachments and member details.
	 */
	@Override
	public MAttendanceListItem getAttendanceInfoById(long id)
			throws BusinessException {
		CmpLBSBase baseInfo = this.cmpLBSBaseDao.getCmpLBSBaseById(id);
		MAttendanceListItem result = new MAttendanceListItem();
		if (baseInfo == null) {
			throw MAppContextUtils.getException("-1003", ResourceUtil.getString("m1.lbs.attendance.delete.noData"));
		} else if (baseInfo != null) {
			result = MLbsUtils.convertAttendanceListItem(baseInfo,this.attachmentManager, this.orgManager);
		}
		return result;
	}

	/**
	 * Same lookup as getAttendanceInfoById, but the record is converted into the other-member
	 * view.
	 */
	public MAttendanceOther getMAttendanceOtherById(long id) throws BusinessException {
		CmpLBSBase baseInfo = this.cmpLBSBaseDao.getCmpLBSBaseById(id);
		MAttendanceOther result = new MAttendanceOther();
		if (baseInfo == null) {
			throw MAppContextUtils.getException("-1003", ResourceUtil.getString("m1.lbs.attendance.delete.noData"));
		}
		if (baseInfo != null) {
			result = MLbsUtils.covertMAttendanceOther(baseInfo, this.attachmentManager, this.orgManager);
		}
		return result;
	}

	/**
	 * Pages other members' records visible to the current user. The query is keyed only by the
	 * current user id. A size of 0 or less falls back to 20, and a negative start index is clamped
	 * to 0.
	 */
	public MPageData<MAttendanceOther> getOtherLbsList(Map<String, String> params) throws BusinessException {
		List<MAttendanceOther> mAttendanceOtherList = new ArrayList<MAttendanceOther>();
		Map<String, String> param = new HashMap<String, String>();
		FlipInfo info = new FlipInfo();
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		Long userId = AppContext.currentUserId();
		// When params is null, no page settings are applied and info keeps the defaults of a new
		// FlipInfo.
		if (params != null) {
			if (size > 0) {
				info.setSize(size);
			} else {
				info.setSize(20);
			}
			if (startIndex < 0) {
				startIndex = 0;
			}
			info.setPage(MPageUtils.getPageNum(startIndex, info.getSize()));
		}
		param.put("userId", userId.toString());
		List<CmpLBSBase> list = this.mLbsAuthorDao.getOtherListMCmpLbsBase(param, info);
		mAttendanceOtherList = MLbsUtils.covertMAttendanceOtherList(list, this.attachmentManager, this.orgManager);
		// The total is read from info after the DAO call, so the page data carries the overall
		// count.
		return MPageUtils.convert2PageObj(mAttendanceOtherList, info.getTotal());
	}

	/**
	 * Collects records for every member in the user's scope except the user, querying in batches
	 * and then sorting and filtering the combined list.
	 */
	public MList<MAttendanceOther> getDistributeList() throws BusinessException {
		List<MAttendanceOther> mAttendanceOtherList = new ArrayList<MAttendanceOther>();
		MList<MAttendanceOther> mAttendanceOtherList1 = new MList<MAttendanceOther>();
		Map<String, String> params = new HashMap<String, String>();
		Long userId = AppContext.currentUserId();
		List<V3xOrgMember> lst = this.mLbsAuthorManager.getScopesMemberList(AppContext.currentUserId(), AppContext.currentAccountId());
		params.put("userId", userId.toString());
		String memberIds = "";
		// i only marks whether an id has been written yet, so a comma goes before every id except
		// the first one kept. For example, scope [5, 7, 9] with user 7 gives "5,9".
		int i = 0;
		for (V3xOrgMember mem : lst) {
			if (!userId.equals(mem.getId())) {
				if (i == 0) {
					memberIds = memberIds + mem.getId();
					i++;
				} else {
					memberIds = memberIds + "," + mem.getId();
				}
			}
		}
		List<CmpLBSBase> datas = new ArrayList<CmpLBSBase>();
		// A blank id string yields no batches, so no query runs when the user is the only member
		// in scope.
		List<String> memberIdsList = getDistributeListByPage(memberIds);
		for (String memberIds1 : memberIdsList) {
			// The same params map is reused; only memberIds changes between batches, while userId
			// stays fixed.
			params.put("memberIds", memberIds1);
			datas.addAll(this.mLbsAuthorDao.getDistributeListMCmpLbsBase(params));
		}
		datas = MLbsUtils.getLbsSortDatas(datas);
		mAttendanceOtherList = MLbsUtils.covertMAttendanceOtherList(datas, this.attachmentManager, this.orgManager);
		// Receives the full joined id string, not a single batch.
		mAttendanceOtherList = MLbsUtils.checkNewestDatas(mAttendanceOtherList, memberIds);
		mAttendanceOtherList1.setValue(mAttendanceOtherList);
		return mAttendanceOtherList1;
	}

	// Splits a comma-separated id list into chunks of at most 30 ids each
	public static List<String> getDistributeListByPage(String memberIds) {
		List<String> lbsList = new ArrayList<String>();
		if (memberIds != null && !"".equals(memberIds)) {
			String[] memberIdList = memberIds.split(",");
			int j = memberIdList.length;
			if (j > 30) {
				int n = 0;
				String memberIds1 = "";
				for (int i = 0; i < j; i++) {
					// A comma is added only when n is not 0, that is, when the current chunk
					// already holds an id. The first id of each new chunk therefore has no leading
					// comma.
					if (i != 0 && n != 0) {
						memberIds1 = memberIds1 + "," + memberIdList[i];
					} else {
						memberIds1 = memberIds1 + memberIdList[i];
					}
					// The chunk is flushed when it reaches 30. For example, 65 ids give chunks of
					// 30, 30 and 5.
					if (++n == 30) {
						lbsList.add(memberIds1);
						memberIds1 = "";
						n = 0;
					}
					// The last, partial chunk is flushed when i reaches the final index. If the
					// count is an exact multiple of 30, n is 0 here, so no empty chunk is added.
					if (n > 0 && n < 30) {
						int k = i + 1;
						if (k == j) {
							lbsList.add(memberIds1);
						}
					}
				}
				return lbsList;
			}
			lbsList.add(memberIds);
		}
		return lbsList;
	}

	/**
	 * Searches records by time range and type, paging the same way as getOtherLbsList. The time
	 * strings are passed to the DAO unchanged.
	 */
	@Override
	public MPageData<MAttendanceOther> searchAllAttendanceList(
			Map<String, Object> params) throws BusinessException {
		List<MAttendanceOther> mAttendanceOtherList = new ArrayList<MAttendanceOther>();
		Map<String, String> param = new HashMap<String, String>();
		FlipInfo info = new FlipInfo();
		String startTime = ParamUtil.getString(params, "startTime");
		String endTime = ParamUtil.getString(params, "endTime");
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		String type = ParamUtil.getString(params, "type");
		String userId = ParamUtil.getString(params, "userId");
		if (params != null) {
			if (size > 0) {
				info.setSize(size);
			} else {
				info.setSize(20);
			}
			if (startIndex < 0) {
				startIndex = 0;
			}
			info.setPage(MPageUtils.getPageNum(startIndex, info.getSize()));
		}
		// Type "2" ignores the userId parameter and searches the current user's own records. Every
		// other type uses the userId given by the caller.
		if("2".equals(type)){
			Long userId1 = AppContext.currentUserId();
			userId = userId1.toString();
		}
		param.put("userId", userId);
		param.put("startTime", startTime);
		param.put("endTime", endTime);
		param.put("type", type);
		List<CmpLBSBase> list = this.mLbsAuthorDao.getSearchMCmpLbsBaseList(param, info);
		mAttendanceOtherList = MLbsUtils.covertMAttendanceOtherList(list, this.attachmentManager, this.orgManager);
		return MPageUtils.convert2PageObj(mAttendanceOtherList, info.getTotal());
	}

	/**
	 * Accessors for the injected collaborators; each setter replaces the instance that the methods
	 * above use from then on.
	 */
	public OrgManager getOrgManager() {
		return this.orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public CmpLBSBaseDao getcCmpLBSBaseDao() {
		return this.cmpLBSBaseDao;
	}

	public void setCmpLBSBaseDao(CmpLBSBaseDao cmpLBSBaseDao) {
		this.cmpLBSBaseDao = cmpLBSBaseDao;
	}

	public AttachmentManager getAttachmentManager() {
		return this.attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public MLbsAuthorManager getmLbsAuthorManager() {
		return this.mLbsAuthorManager;
	}

	public void setmLbsAuthorManager(MLbsAuthorManager mLbsAuthorManager) {
		this.mLbsAuthorManager = mLbsAuthorManager;
	}

	public UserMessageManager getUserMessageManager() {
		return this.userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public MLbsAuthorDao getMLbsAuthorDao() {
		return this.mLbsAuthorDao;
	}

	public void setMLbsAuthorDao(MLbsAuthorDao mLbsAuthorDao) {
		this.mLbsAuthorDao = mLbsAuthorDao;
	}
}
