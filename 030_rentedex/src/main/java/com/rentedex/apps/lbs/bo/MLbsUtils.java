/*
 * Builds location check-in records (CmpLBSBase) from mobile request parameters and turns stored
 * records back into list items, records of other members and pickable member groups.
 * setMCmpLbsBaseInfo returns the unsaved record. It also leaves the converted attachment inputs in
 * the thread context under "THREAD_CONTEXT_JSONOBJ_KEY", so whatever code saves the record on the
 * same thread can read them. The three record converters resolve comma-separated sender ids to "@"
 * plus the member name and load attachments referenced by the record id. checkNewestDatas keeps
 * the first entry it meets per owner, so it yields the newest one only when its input is already
 * newest first, which is the order getLbsSortDatas gives.
 */
package com.rentedex.apps.lbs.bo;

import com.rentedex.apps.lbs.vo.MAttendanceListItem;
import com.rentedex.apps.lbs.vo.MAttendanceListVO;
import com.rentedex.apps.lbs.vo.MAttendanceOther;
import com.rentedex.apps.lbs.vo.MLbsChooseMember;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.lbs.po.CmpLBSBase;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLbsUtils extends MBaseVO {

	private static final long serialVersionUID = -6294981739460257180L;

	/**
	 * Fills a new record from params. The owner is "currentUserId" when it is non-blank, otherwise
	 * the session user, and that owner's level and department are copied onto the record. State
	 * and address type are always 2. A blank or missing field parameter leaves that field unset,
	 * except for the create date and type, which get defaults.
	 */
	@SuppressWarnings("unchecked")
	public static CmpLBSBase setMCmpLbsBaseInfo(Map<String, Object> params,OrgManager orgManager) throws BusinessException {
		CmpLBSBase mCmpLbsBase = new CmpLBSBase();
		mCmpLbsBase.setIdIfNew();
		// A present "currentUserId" must be a String holding a numeric id, or the cast or
		// Long.valueOf throws.
		String uid = (String)params.get("currentUserId");
		Long usid = (Strings.isNotBlank(uid) ? Long.valueOf(uid) : AppContext
				.currentUserId());
		mCmpLbsBase.setOwnerId(usid);
		// The owner id must resolve to a member, because its level and department are read without
		// a null check.
		V3xOrgMember vm = orgManager.getMemberById(usid);
		mCmpLbsBase.setLevelId(vm.getOrgLevelId());
		mCmpLbsBase.setDptId(vm.getOrgDepartmentId());
		mCmpLbsBase.setState(2);
		mCmpLbsBase.setLbsAddressType(2);
		String category = (String) params.get("category");
		String createDate = (String) params.get("createDate");
		String lbsAddr = (String) params.get("lbsAddr");

		String lbsCity = (String) params.get("lbsCity");
		String lbsComment = (String) params.get("lbsComment");
		String lbsContinent = (String) params.get("lbsContinent");
		String lbsCountry = (String) params.get("lbsCountry");
		String lbsDimensionality = (String) params.get("lbsDimensionality");
		String lbsLongitude = (String) params.get("lbsLongitude");
		String lbsProvince = (String) params.get("lbsProvince");
		String lbsStreet = (String) params.get("lbsStreet");
		String lbsTown = (String) params.get("lbsTown");
		String lbsType = ParamUtil.getString(params, "lbsType");
		String senderIds = ParamUtil.getString(params, "senderIds");
		if (Strings.isNotBlank(category)) {
			// Integer.parseInt throws NumberFormatException for a non-numeric category, which
			// aborts the whole build.
			mCmpLbsBase.setCategory(Integer.parseInt(category));
		}
		if (Strings.isNotBlank(createDate)) {
			// The create date must match the "yyyy-MM-dd HH:mm" pattern; a blank value falls back
			// to the current time.
			mCmpLbsBase.setCreateDate(MDateFormatterUtils.strToDate(createDate,
					"yyyy-MM-dd HH:mm"));
		} else {
			mCmpLbsBase.setCreateDate(new Date());
		}
		if (Strings.isNotBlank(lbsAddr))
			mCmpLbsBase.setLbsAddr(lbsAddr);
		if (Strings.isNotBlank(lbsCity)) {
			mCmpLbsBase.setLbsCity(lbsCity);
		}
		if (Strings.isNotBlank(lbsComment))
			mCmpLbsBase.setLbsComment(lbsComment);
		if (Strings.isNotBlank(lbsContinent))
			mCmpLbsBase.setLbsContinent(lbsContinent);
		if (Strings.isNotBlank(lbsCountry))
			mCmpLbsBase.setLbsCountry(lbsCountry);
		if (Strings.isNotBlank(lbsDimensionality))
			mCmpLbsBase.setLbsLatitude(Float.valueOf(lbsDimensionality));
		if (Strings.isNotBlank(lbsLongitude))
			mCmpLbsBase.setLbsLongitude(Float.valueOf(lbsLongitude));
		if (Strings.isNotBlank(lbsProvince))
			mCmpLbsBase.setLbsProvince(lbsProvince);
		if (Strings.isNotBlank(lbsStreet))
			mCmpLbsBase.setLbsStreet(lbsStreet);
		if (Strings.isNotBlank(lbsTown))
			mCmpLbsBase.setLbsTown(lbsTown);
		// A missing type becomes 0. The converters below treat only type 1 as a record whose
		// senderId lists recipients.
		if (Strings.isNotBlank(lbsType)) {
			mCmpLbsBase.setLbsType(Integer.parseInt(lbsType));

		} else {
			mCmpLbsBase.setLbsType(0);
		}
		if (Strings.isNotBlank(senderIds)) {
			// Sender ids are kept as one comma-separated string; the converters later split it on
			// ",".
			mCmpLbsBase.setSenderId(senderIds);
		}
		
		//附件信息
		// 添加附件
		Object listAttachment = params.get("listAttachment");
		List list = null;

		List<MAttachmentParameter> attachmentList = null;
		if (listAttachment != null) {
			MAttachmentParameter mp = null;
			attachmentList = new ArrayList<MAttachmentParameter>();
			// listAttachment must be a List. Each element is written to JSON and parsed back, so
			// maps and beans alike become MAttachmentParameter objects.
			list = (List) listAttachment;
			for (Object obj : list) {
				String str = JSONUtil.toJSONString(obj);
				mp = (MAttachmentParameter) JSONUtil.parseJSONString(str, MAttachmentParameter.class);
				attachmentList.add(mp);
			}
			if (attachmentList == null || attachmentList.size() == 0) {
				attachmentList = null;
			}

		}	
	
		
		Map<Object,Object> map = new HashMap<Object,Object>();
		// initForwardAtts turns a null list into an empty one, so convertCreateAttachments always
		// receives a list, even when no attachments were sent.
		List<Map> attlist=MOpinionUtils.convertCreateAttachments(initForwardAtts(attachmentList),
                null, true);	
		map.put("attachmentInputs", attlist);

		// This replaces any earlier value under the same key for this thread, so a second call on
		// the same thread overwrites the first call's attachment inputs.
		AppContext.putThreadContext(
				"THREAD_CONTEXT_JSONOBJ_KEY",
				map);
		return mCmpLbsBase;
	}

	/**
	 * Sets every given attachment to the FILE type, changing the caller's objects in place, and
	 * collects them into a new list. Null or empty input yields an empty list, never null.
	 */
	private static List<MAttachmentParameter> initForwardAtts(
			List<MAttachmentParameter> attachmentList) {
		List<MAttachmentParameter> attachmentList1 = new ArrayList<MAttachmentParameter>();
		if(attachmentList!=null&&attachmentList.size()>0){
			MAttachmentParameter attachment = null;
			for(MAttachmentParameter att:attachmentList){
				attachment = att;
				attachment.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
				attachmentList1.add(attachment);
			}
		}
		
		return attachmentList1;
	}

	/**
	 * Copies one record's location fields onto a list item. For type 1 it splits senderId on
	 * commas and adds "@" plus the member name for each id that resolves, skipping unknown ids.
	 * For example, "11,12" where only 11 exists gives one name. Any other type gets empty names
	 * and senderIds "". Attachments are fetched with the record id as both reference arguments.
	 */
	public static MAttendanceListItem convertAttendanceListItem(
			CmpLBSBase mb, AttachmentManager attachmentManager,
			OrgManager orgManager) throws BusinessException {
		MAttendanceListItem ml = new MAttendanceListItem();
		ml = new MAttendanceListItem();
		ml.setCategory(mb.getCategory());
		ml.setCreateDate(mb.getCreateDate());
		ml.setLbsAddr(mb.getLbsAddr());
		ml.setLbsComment(mb.getLbsComment());
		ml.setLbsLatitude(mb.getLbsLatitude());
		ml.setLbsId(mb.getId());
		ml.setLbsLongitude(mb.getLbsLongitude());
		ml.setLbsCity(mb.getLbsCity());
		ml.setLbsAddressType(mb.getLbsAddressType());
		ml.setLbsCountry(mb.getLbsCountry());
		ml.setLbsTown(mb.getLbsTown());
		ml.setLbsStreet(mb.getLbsStreet());
		ml.setLbsProvince(mb.getLbsProvince());
		List<String> receviers = new ArrayList<String>();
		if (mb.getLbsType() == 1) {
			ml.setLbsType(mb.getLbsType());
			String senderIds = mb.getSenderId();
			if(senderIds!=null){
				String[] senders = senderIds.split(",");
				for (String sender : senders) {
					// Each comma-separated part must be a plain numeric id; a space or empty part
					// makes Long.parseLong throw.
					V3xOrgMember v3xmember = orgManager.getMemberById(Long
							.parseLong(sender));
					if (v3xmember != null) {
						receviers.add("@" + v3xmember.getName());
					}

				}
			}
			ml.setSenderNames(receviers);
			ml.setSenderIds(mb.getSenderId());
		} else {
			ml.setLbsType(mb.getLbsType());
			ml.setSenderNames(receviers);
			ml.setSenderIds("");
		}
		List<Attachment> lstatt = attachmentManager.getByReference(
				mb.getId(), mb.getId());
		ml.setAttachmentList(MAttachmentUtils
				.convertAttachmentList(lstatt));

		return ml;
	}

	/**
	 * Fills the owner header when "ownerId" is given, then converts every record into the page. A
	 * BusinessException from the member lookup is only printed, so the header stays unset and the
	 * list is still built.
	 */
	public static MAttendanceListVO getMAttendanceListVO(
			Map<String, Object> params, MAttendanceListVO mAttendanceListVO,
			List<CmpLBSBase> list, FlipInfo info, OrgManager orgManager,
			AttachmentManager attachmentManager) throws BusinessException {
		String ownerId = (String)params.get("ownerId");	
		if(Strings.isNotBlank(ownerId)){
			try {
				V3xOrgMember v3xmem = orgManager.getMemberById(Long.parseLong(ownerId));
				mAttendanceListVO.setBelongUserID(v3xmem.getId());
				mAttendanceListVO.setBelongUserName(v3xmem.getName());
				mAttendanceListVO.setBelongUserIcon(MChoosePersonUtils
						.getMemberIcon(v3xmem.getId()));
				
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		MPageData<MAttendanceListItem> mPageData = new MPageData<MAttendanceListItem>();
		List<MAttendanceListItem> lstmdl = new ArrayList<MAttendanceListItem>();
		if (list != null && list.size() > 0) {

			// The total comes from FlipInfo, the count of the whole query, not the size of this
			// page, so the client can tell whether more pages exist.
			mPageData.setTotal(info.getTotal());

			MAttendanceListItem ml = null;
			for (CmpLBSBase mb : list) {
				ml = new MAttendanceListItem();
				ml.setCategory(mb.getCategory());
				ml.setCreateDate(mb.getCreateDate());
				ml.setLbsAddr(mb.getLbsAddr());
				ml.setLbsComment(mb.getLbsComment());
				ml.setLbsLatitude(mb.getLbsLatitude());
				ml.setLbsId(mb.getId());
				ml.setLbsLongitude(mb.getLbsLongitude());
				ml.setLbsCity(mb.getLbsCity());
				ml.setLbsAddressType(mb.getLbsAddressType());
				ml.setLbsCountry(mb.getLbsCountry());
				ml.setLbsTown(mb.getLbsTown());
				ml.setLbsStreet(mb.getLbsStreet());
				List<String> receviers = new ArrayList<String>();
				if (mb.getLbsType() == 1) {
					ml.setLbsType(mb.getLbsType());
					String senderIds = mb.getSenderId();
					if(senderIds!=null){
						String[] senders = senderIds.split(",");
						for (String sender : senders) {
							V3xOrgMember v3xmember = orgManager.getMemberById(Long.parseLong(sender));
							if (v3xmember != null) {
								receviers.add("@" + v3xmember.getName());
							}

						}
						// For type 1 records with a null senderId, senderIds is left unset while
						// the names list stays empty.
						ml.setSenderIds(mb.getSenderId());
					}
					
					ml.setSenderNames(receviers);
					
				} else {
					ml.setLbsType(mb.getLbsType());
					ml.setSenderNames(receviers);
					ml.setSenderIds("");
				}
				List<Attachment> lstatt = attachmentManager.getByReference(
						mb.getId(), mb.getId());
				ml.setAttachmentList(MAttachmentUtils
						.convertAttachmentList(lstatt));
				lstmdl.add(ml);
			}

			mPageData.setDataList(lstmdl);
			mAttendanceListVO.setLstMAttendanceListItem(mPageData);
			return mAttendanceListVO;
		}
		// A null or empty record list still yields a page with total 0 and an empty, non-null data
		// list.
		mPageData.setTotal(0);
		mPageData.setDataList(lstmdl);
		mAttendanceListVO.setLstMAttendanceListItem(mPageData);
		return mAttendanceListVO;
	}

	
	
	/**
	 * 按照中文拼音首字母进行排序
	 * @param lst
	 * @return
	 * @throws BusinessException 
	 */
	private static Map<String, List<MLbsChooseMember>> sortMemebers(
			List<MLbsChooseMember> lst) throws BusinessException {
		// Groups members under the key MChineseSort.convert returns for each name. Members that
		// share a key keep their input order. The HashMap gives no order among the keys.
		Map<String, List<MLbsChooseMember>> map = new HashMap<String, List<MLbsChooseMember>>();
		List<MLbsChooseMember> members = null;
		String key = "";
		for (MLbsChooseMember mcm : lst) {
			key = MChineseSort.convert(mcm.getMemberName());
			members = map.get(key);
			if(members==null)
				members = new ArrayList<MLbsChooseMember>();
			members.add(mcm);
			// Putting the list back matters only for a newly created list; for an existing list it
			// stores the same reference again.
			map.put(key, members);
		}
		return map;
	}

	/**
	 * Builds pickable member entries, leaving out the current user and any member whose
	 * getIsInternal is false, then groups them by name key through sortMemebers.
	 */
	public static Map<String, List<MLbsChooseMember>> covertMemebers(List<V3xOrgMember> lst,
			OrgManager orgManager) throws BusinessException {
		List<MLbsChooseMember> list = new ArrayList<MLbsChooseMember>();
		MLbsChooseMember mcm = null;
		for (V3xOrgMember vm : lst) {
			if(vm.getId().equals(AppContext.getCurrentUser().getId())){
				continue;
			}
			mcm = new MLbsChooseMember();
			if (vm.getIsInternal()) {
				setLbsMemberInfo(vm, mcm, orgManager);
				list.add(mcm);
			}
		}
		Map<String, List<MLbsChooseMember>> map = sortMemebers(list);
		
		return map;
	}

	/**
	 * The account and department must exist, because their names are read without null checks.
	 * Post and level are optional: a null id leaves the field unset, and an id with no matching
	 * record gives "". Each of those lookups is made twice.
	 */
	private static void setLbsMemberInfo(V3xOrgMember vm, MLbsChooseMember mcm,
			OrgManager orgManager) throws BusinessException {
		mcm.setMemberID(vm.getId());
		mcm.setMemberName(vm.getName());
		mcm.setAccountName(orgManager.getAccountById(vm.getOrgAccountId())
				.getName());
		mcm.setDepartmentName(orgManager.getDepartmentById(
				vm.getOrgDepartmentId()).getName());
		if(vm.getOrgPostId()!=null){
			String pastName = orgManager.getPostById(vm.getOrgPostId())!=null?orgManager.getPostById(vm.getOrgPostId()).getName():"";
			mcm.setPostName(pastName);	
		}
		if(vm.getOrgLevelId()!=null){
			String levelName = orgManager.getLevelById(vm.getOrgLevelId())!=null?orgManager.getLevelById(vm.getOrgLevelId()).getName():"";
			mcm.setLevelName(levelName);	
		}			
		mcm.setIcon(MChoosePersonUtils.getMemberIcon(vm.getId()));
		
	}

	/**
	 * Converts the records one by one in input order. A BusinessException from any record aborts
	 * the whole list, and an empty input gives an empty list.
	 */
	public static List<MAttendanceOther> covertMAttendanceOtherList(
			List<CmpLBSBase> cmpLBSBaseList, AttachmentManager attachmentManager,  OrgManager orgManager) throws BusinessException {
		List<MAttendanceOther> list = new ArrayList<MAttendanceOther>();
		for(CmpLBSBase cmpLBSBase :cmpLBSBaseList){
			MAttendanceOther mAttendanceOther = new MAttendanceOther();
			mAttendanceOther = MLbsUtils.covertMAttendanceOther(cmpLBSBase, attachmentManager, orgManager);
			list.add(mAttendanceOther);
		}
		return list;
	}

	/**
	 * Builds the view of another member's record. The owner must resolve to a member, because its
	 * id, name and icon are read directly. Sender and attachment handling matches
	 * convertAttendanceListItem, except that for type 1 with a null senderId, senderIds stays
	 * unset.
	 */
	public static MAttendanceOther covertMAttendanceOther(
			CmpLBSBase cmpLBSBase, AttachmentManager attachmentManager,OrgManager orgManager
			) throws BusinessException {
		MAttendanceOther mAttendanceOther = new MAttendanceOther();
		
		//查询用户
		V3xOrgMember v3xmem = orgManager.getMemberById(cmpLBSBase.getOwnerId());

		mAttendanceOther.setBelongUserID(v3xmem.getId());
		mAttendanceOther.setBelongUserName(v3xmem.getName());
		mAttendanceOther.setBelongUserIcon(MChoosePersonUtils.getMemberIcon(v3xmem.getId()));
		mAttendanceOther.setLbsType(cmpLBSBase.getLbsType());
		mAttendanceOther.setCategory(cmpLBSBase.getCategory());
		mAttendanceOther.setCreateDate(cmpLBSBase.getCreateDate());
		mAttendanceOther.setLbsAddr(cmpLBSBase.getLbsAddr());
		mAttendanceOther.setLbsComment(cmpLBSBase.getLbsComment());
		mAttendanceOther.setLbsLatitude(cmpLBSBase.getLbsLatitude());
		mAttendanceOther.setLbsId(cmpLBSBase.getId());
		mAttendanceOther.setLbsLongitude(cmpLBSBase.getLbsLongitude());
		mAttendanceOther.setLbsCity(cmpLBSBase.getLbsCity());
		mAttendanceOther.setLbsAddressType(cmpLBSBase.getLbsAddressType());
		mAttendanceOther.setLbsCountry(cmpLBSBase.getLbsCountry());
		mAttendanceOther.setLbsTown(cmpLBSBase.getLbsTown());
		mAttendanceOther.setLbsStreet(cmpLBSBase.getLbsStreet());
		mAttendanceOther.setLbsProvince(cmpLBSBase.getLbsProvince());
		List<String> receviers = new ArrayList<String>();
		if (cmpLBSBase.getLbsType() == 1) {
			mAttendanceOther.setLbsType(cmpLBSBase.getLbsType());
			String senderIds = cmpLBSBase.getSenderId();
			if(senderIds!=null){
				String[] senders = senderIds.split(",");
				for (String sender : senders) {
					V3xOrgMember v3xmember = orgManager.getMemberById(Long.parseLong(sender));
					if (v3xmember != null) {
						receviers.add("@" + v3xmember.getName());
					}

				}
				mAttendanceOther.setSenderIds(cmpLBSBase.getSenderId());
			}
			
			mAttendanceOther.setSenderNames(receviers);
			
		} else {
			mAttendanceOther.setLbsType(cmpLBSBase.getLbsType());
			mAttendanceOther.setSenderNames(receviers);
			mAttendanceOther.setSenderIds("");
		}
		List<Attachment> lstatt = attachmentManager.getByReference(
				cmpLBSBase.getId(), cmpLBSBase.getId());
		mAttendanceOther.setAttachmentList(MAttachmentUtils
				.convertAttachmentList(lstatt));		
		
		return mAttendanceOther;
	}

	/**
	 * 针对其他人出勤记录仅仅显示最新的一条记录
	 * @param list
	 * @param memberIds 
	 * @return
	 */
	public static List<MAttendanceOther> checkNewestDatas(
			List<MAttendanceOther> list, String memberIds) {
		List<MAttendanceOther> datas = new ArrayList<MAttendanceOther>();
		String memIds = "";
		if(list.size()>0){
			MAttendanceOther data1 = new MAttendanceOther();
			data1 = list.get(0);
			String id1 = String.valueOf(list.get(0).getBelongUserID());
			//判断私有定位是否推送到自己成员
			if(data1.getLbsType()==1 && !"".equals(memberIds) && memberIds.contains(id1)){
				String senderIds = list.get(0).getSenderIds();
				Long userId = AppContext.currentUserId();
				// Wrapping both sides in commas makes this an exact id match. For example,
				// senderIds "5,7" with user 7 becomes ",5,7,", which contains ",7,", so the type
				// becomes 2. A user 57 would not match.
				if(("," + senderIds + ",").contains("," + userId.toString() + ",")){
					//私有定位并且推到自己
					data1.setLbsType(2);
				}else{
					data1.setLbsType(0);
				}
			}
			// memIds accumulates the kept owner ids joined by commas; it starts with the first
			// item's owner.
			memIds += String.valueOf(list.get(0).getBelongUserID());
			datas.add(data1);
		}
				
		// The loop starts at 1 because the first item was already handled above.
		for(int i=1;i<list.size();i++){
			MAttendanceOther data = new MAttendanceOther();
			String id = String.valueOf(list.get(i).getBelongUserID());
			// The comma wrapping keeps partial ids from matching. For example, memIds "112"
			// becomes ",112,", which does not contain ",12,", so owner 12 is still kept.
			if(!("," + memIds + ",").contains("," + id + ",")){
				data = list.get(i);
				//判断私有定位是否推送到自己成员
				if(data.getLbsType()==1 && !"".equals(memberIds) && memberIds.contains(id)){
					String senderIds = list.get(i).getSenderIds();
					Long userId = AppContext.currentUserId();
					if(("," + senderIds + ",").contains("," + userId.toString() + ",")){
						//私有定位并且推到自己
						data.setLbsType(2);
					}else{
						data.setLbsType(0);
					}
				}
				memIds += ","+String.valueOf(id);
				datas.add(data);	
			}
		}
		return datas;
	}

	
	/**
	 * 对最新数据按照创建时间进行排序(时间进行降序)
	 * @param datas
	 * @return
	 */
	public static List<CmpLBSBase> getLbsSortDatas(List<CmpLBSBase> datas)
	{
		
		// Sorts the given list in place, newest create date first, and returns the same list.
		// Every record must have a non-null create date, or compareTo throws. Collections.sort is
		// stable, so records with equal dates keep their input order.
		Comparator<CmpLBSBase> comparator = new Comparator<CmpLBSBase>(){

			public int compare(CmpLBSBase obj1, CmpLBSBase obj2) {  
	            Date begin = obj1.getCreateDate();
	            Date end = obj2.getCreateDate();
	            return end.compareTo(begin);
	        }
	    };
		Collections.sort(datas,comparator); 
		
		return datas;
		
	}


}
