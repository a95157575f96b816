/*
 * Publishes magazines and info statistics to internal view ranges and to public bulletin or news
 * channels, and answers whether a user may view published data. saveMagazinePublish resolves the
 * magazine ids, directly or from a pending publish affair. For each unpublished magazine it saves
 * a publish detail, then either parks the magazine as waiting or writes records and view rows,
 * issues to public channels, scores, messages members, closes or creates its affair, logs, and
 * marks linked summaries. The getMagazinePublishDisplayVO overloads build the publish form model
 * and store it in the request context under "publishVO". hasViewRightToPublishData matches stored
 * view rows against the user's accounts and departments.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.dao.InfoMagazinePublishDao;
import com.rentedex.apps.info.dao.MagazineDao;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.apps.info.manager.InfoStatManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazinePublishView;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.InfoScoreVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.bulletin.manager.BulIssueManager;
import com.rentedex.v3x.news.manager.NewsIssueManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collaborators arrive through the setters below; the class keeps no other state between calls.
 */
public class MagazinePublishManagerImpl implements MagazinePublishManager{
	private InfoMagazineManager infoMagazineManager;
	private AffairManager affairManager;
	private OrgManager orgManager;
	private MagazineDao magazineDao;
	private UserMessageManager userMessageManager;
	private BulIssueManager bulIssueManager;
	private NewsIssueManager newsIssueManager;
	private InfoPublishScoreManager infoPublishScoreManager;
	private InfoMagazinePublishDao infoMagazinePublishDao;
	private AppLogManager appLogManager;
	private PrivilegeCheck privilegeCheck;
	private InfoDao infoDao;
	private InfoStatManager infoStatManager;
	
	/**
	 * Builds the form model with the current user's name and id, current account name, department
	 * name and today's date as yyyy-MM-dd, without any range; the model is also put into the
	 * request context so the page can read it.
	 */
	public MagazinePublishDisplayVO getMagazinePublishDisplayVO(Integer openFromType) throws BusinessException {
		MagazinePublishDisplayVO publishVO = new MagazinePublishDisplayVO();
		publishVO.setOpenFromType(openFromType);
		User user = AppContext.getCurrentUser();
		publishVO.setPublishUserName(user.getName());
		publishVO.setPublishUserId(user.getId().toString());
		publishVO.setPublishAccountName(AppContext.currentAccountName());
		publishVO.setPublishDeptName(orgManager.getDepartmentById(user.getDepartmentId()).getName());
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		publishVO.setPublishTime(sd.format(new Date()));
		AppContext.putRequestContext("publishVO", publishVO);
		return publishVO;
	}
	
	public MagazinePublishDisplayVO getMagazinePublishDisplayVO(Integer openFromType, InfoScoreVO infoScore) throws BusinessException {
		MagazinePublishDisplayVO publishVO = new MagazinePublishDisplayVO();
		// The passed openFromType is not used here; the open type is always the from-score
		// constant.
		publishVO.setOpenFromType(MagazinePublishDisplayVO.MAGAZINE_PUBLISH_OPENTYPE_FROMSCORE);
		publishVO.setPublishToViewRangeIds(infoScore.getPublishToViewRangeIds());
		publishVO.setPublishToViewRangeNames(infoScore.getPublishToViewRangeNames());
		publishVO.setPublishToPublicRangeIds(infoScore.getPublishToPublicRangeIds());
		publishVO.setPublishToPublicRangeNames(infoScore.getPublishToPublicRangeNames());
		// Combined display names are the view names and public names joined by "、", skipping
		// whichever is blank.
		publishVO.setPublishRangeNames(getPublishRangeNames(infoScore.getPublishToViewRangeNames(), infoScore.getPublishToPublicRangeNames()));
		User user = AppContext.getCurrentUser();
		publishVO.setPublishUserName(user.getName());
		publishVO.setPublishUserId(user.getId().toString());
		publishVO.setPublishAccountName(AppContext.currentAccountName());
		publishVO.setPublishDeptName(orgManager.getDepartmentById(user.getDepartmentId()).getName());
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		publishVO.setPublishTime(sd.format(new Date()));
		AppContext.putRequestContext("publishVO", publishVO);
		return publishVO;
	}

	/**
	 * Same header fields as the plain overload; when a saved detail is given, its ranges are
	 * copied in and the stored "Type|id" lists are turned into display names through the
	 * organisation lookups.
	 */
	public MagazinePublishDisplayVO getMagazinePublishDisplayVO(Integer openFromType, InfoMagazinePublishDetail publishDetail) throws BusinessException {
		MagazinePublishDisplayVO publishVO = new MagazinePublishDisplayVO();
		publishVO.setOpenFromType(openFromType);
		User user = AppContext.getCurrentUser();
		publishVO.setPublishUserName(user.getName());
		publishVO.setPublishUserId(user.getId().toString());
		publishVO.setPublishAccountName(AppContext.currentAccountName());
		publishVO.setPublishDeptName(this.orgManager.getDepartmentById(user.getDepartmentId()).getName());
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		publishVO.setPublishTime(sd.format(new Date()));
		if(publishDetail != null){
			// This local variable shadows the injected field, so the name lookups in this block
			// use the bean fetched from the application context.
			OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
			publishVO.setPublishToViewRangeIds(publishDetail.getPublishToViewRangeIds());
			publishVO.setPublishToViewRangeNames(publishDetail.getPublishToViewRangeNames());
			publishVO.setPublishToViewRangeNamesOfAll(getPublishBullentinRangeNames(publishDetail.getPublishToViewRangeIds(), orgManager));
			publishVO.setPublishToPublicRangeIds(publishDetail.getPublishToPublicRangeIds());
			publishVO.setPublishToPublicRangeNames(publishDetail.getPublishToPublicRangeNames());
			
			// Bulletin scope ids are copied as stored; their names are derived from the ids rather
			// than read from the detail.
			publishVO.setPublishBullentinOrgRangeIds(publishDetail.getPublishBullentinOrgRangeIds());
			publishVO.setPublishBullentinUnitRangeIds(publishDetail.getPublishBullentinUnitRangeIds());
			publishVO.setPublishBullentinOrgRangeNames(getPublishBullentinRangeNames(publishDetail.getPublishBullentinOrgRangeIds(), orgManager));
			publishVO.setPublishBullentinUnitRangeNames(getPublishBullentinRangeNames(publishDetail.getPublishBullentinUnitRangeIds(), orgManager));
			
			publishVO.setPublishRangeNames(getPublishRangeNames(publishDetail.getPublishToViewRangeNames(), publishDetail.getPublishToPublicRangeNames()));
		}
		AppContext.putRequestContext("publishVO", publishVO);
		return publishVO;
	}
	
	/**
	 * Loads the magazine's detail or creates one, bumps its publish count and overwrites all range
	 * fields from the form, including with null when the form has none. A new detail starts at
	 * count 0, so its first save stores 1; an existing detail with count 4 becomes 5. Only the id,
	 * magazine id and last type survive from the creation branch, since the other initial values
	 * are overwritten right after.
	 */
	public InfoMagazinePublishDetail saveMagazinePublishDetail(MagazinePublishDisplayVO publishVO) throws BusinessException {
		InfoMagazinePublishDetail publishDetail = magazineDao.getPublishDetailByMagazineId(publishVO.getMagazineId());
		if(publishDetail == null){
			publishDetail = new InfoMagazinePublishDetail();
			publishDetail.setNewId();
			publishDetail.setMagazineId(publishVO.getMagazineId());
			publishDetail.setPublishCount(0);
			publishDetail.setPublishState(1);
			
			publishDetail.setPublishLastType(1);
			publishDetail.setPublishLastUserId(AppContext.getCurrentUser().getId());
			publishDetail.setPublishLastTime(DateUtil.currentTimestamp());
		}
		// The count rises on every call, including calls that end in the waiting state with no
		// range chosen.
		publishDetail.setPublishCount(publishDetail.getPublishCount() + 1);
		publishDetail.setPublishLastTime(DateUtil.currentTimestamp());
		publishDetail.setPublishLastUserId(AppContext.currentUserId());
		// A form without a publish state stores 3.
		publishDetail.setPublishState(publishVO.getPublishState()==null? 3 : publishVO.getPublishState());
		publishDetail.setPublishToViewRangeIds(publishVO.getPublishToViewRangeIds());
		publishDetail.setPublishToViewRangeNames(publishVO.getPublishToViewRangeNames());
		publishDetail.setPublishToPublicRangeIds(publishVO.getPublishToPublicRangeIds());
		publishDetail.setPublishToPublicRangeNames(publishVO.getPublishToPublicRangeNames());
		publishDetail.setPublishBullentinOrgRangeIds(publishVO.getPublishBullentinOrgRangeIds());
		publishDetail.setPublishBullentinUnitRangeIds(publishVO.getPublishBullentinUnitRangeIds());
		infoMagazinePublishDao.saveOrUpdatePublishDetail(publishDetail);
		return publishDetail;
	}
	
	/**
	 * Returns the subjects of magazines that were already published, each as 《subject》 followed by
	 * "、", with the trailing separator kept; it is the empty string when nothing was skipped or no
	 * magazine id could be resolved.
	 */
	public String saveMagazinePublish(MagazinePublishDisplayVO publishVO) throws BusinessException {
		String publishedSubjects = "";
		User user = AppContext.getCurrentUser();
		String publishMagazineIds = publishVO.getPublishMagazineIds();
		String publishAffairIds = publishVO.getPublishAffairIds();
		// With no magazine ids, the affair id is used to find the publish affair and its object id
		// becomes the single magazine id. publishAffairIds must hold one numeric id; a comma list
		// or text makes Long.parseLong throw NumberFormatException.
		if(Strings.isBlank(publishMagazineIds) && Strings.isNotBlank(publishAffairIds)){
			Map<String, Object> conditions = new HashMap<String, Object>();
			conditions.put("app", ApplicationCategoryEnum.info.key());
			conditions.put("subApp", ApplicationSubCategoryEnum.info_magazine_publish.key());
			conditions.put("id", Long.parseLong(publishAffairIds));
			List<CtpAffair> affairList = affairManager.getByConditions(conditions);
			// If no affair matches, the ids stay blank and the method returns the empty string
			// without changing anything.
			if(Strings.isNotEmpty(affairList)){
				publishMagazineIds = String.valueOf(affairList.get(0).getObjectId());
			}
		}
		
		String publishRangeName = "";
		if(Strings.isNotBlank(publishMagazineIds)){
			// One timestamp is shared by every affair created in this call, so all get the same
			// create and receive time.
			Timestamp currentData=new Timestamp(System.currentTimeMillis());
			String [] ids=publishMagazineIds.split(",");
			InfoMagazinePublishDetail publishDetail = null;
			for (int i = 0; i < ids.length; i++) {
				// saveMagazinePublishDetail reads the magazine id from the form, so it is set on
				// each pass; every magazine in the list gets the same ranges from the form.
				publishVO.setMagazineId(Long.valueOf(ids[i]));
				InfoMagazine infoMagazine = infoMagazineManager.getById(Long.valueOf(ids[i]));
				// Ids with no magazine are skipped without a message.
				if(infoMagazine==null){
					continue;
				}
				// Already published magazines are only reported in the returned text; their
				// detail, affairs and summaries are left untouched.
				if(infoMagazine.getState() == InfoConstant.INFO_MAGAZINE_PUBLISH){
					publishedSubjects += "《" + infoMagazine.getSubject() + "》、";
				}else{
					publishDetail = saveMagazinePublishDetail(publishVO);
					InfoMagazineVO magazineVO = new InfoMagazineVO();
					magazineVO.setId(infoMagazine.getId());
					magazineVO.setInfoMagazine(infoMagazine);
					magazineVO.setInfoMagazinePublishDetail(publishDetail);
					
					List<InfoMagazineSummary> infoMagazineSummary = magazineDao.getMagazineSummaryByMagazineId(infoMagazine.getId());
					magazineVO.setSummaryList(infoMagazineSummary);
					
					// Builds the log text: view names, a comma, then public names, or whichever
					// one is present. With view names "A、B" and public names "C" the result is
					// "A、B,C". It feeds only the app log.
					publishRangeName = publishDetail.getPublishToViewRangeNames();
					if(Strings.isNotBlank(publishRangeName)){
						if(Strings.isNotBlank(publishDetail.getPublishToPublicRangeNames())){
							publishRangeName = publishRangeName + "," + publishDetail.getPublishToPublicRangeNames();
						}
					}else{
						publishRangeName = publishDetail.getPublishToPublicRangeNames();
					}
					if(!Strings.isNotBlank(publishDetail.getPublishToViewRangeIds()) && !Strings.isNotBlank(publishDetail.getPublishToPublicRangeIds())){
						// no range chosen: keep it as a pending publish affair
						infoMagazineManager.generatePublishAffairOfState(infoMagazine,StateEnum.col_pending);
						// This state change is kept in memory and persisted by updateMagazine
						// further down, which runs for both branches.
						infoMagazine.setState(InfoConstant.INFO_MAGAZINE_WAIT_PUBLISH);
					}else{
						// Writes the publish records and view rows and returns each member reached
						// by the view range once; it also attaches the record lists to magazineVO
						// before the scoring call below.
						List<MessageReceiver> receivers = saveInfoMagazinePublish(magazineVO);
						// Public channels are used only when public range ids exist; a view-only
						// publish issues no bulletin or news.
						if(Strings.isNotBlank(publishDetail.getPublishToPublicRangeIds())){
							publishToBulAndNews(magazineVO);
						}
						infoPublishScoreManager.saveInfoAutoMaticScore(magazineVO);
						
						if(Strings.isNotEmpty(receivers)){
							// The message carries the magazine subject and the publisher's name
							// and goes only to the members gathered from the view range.
							userMessageManager.sendSystemMessage(new MessageContent("infosend.magazine.publish", magazineVO.getInfoMagazine().getSubject(),user.getName()),
									ApplicationCategoryEnum.info, user.getId(), receivers);
						}
						
						// Pending publish affairs of this magazine, such as one left by the
						// waiting branch, are moved to done; when none exist, a done affair is
						// created for the current user with this magazine as object and
						// sub-object.
						Map<String, Object> condition = new HashMap<String, Object>();
						condition.put("objectId", infoMagazine.getId());
						condition.put("app", ApplicationCategoryEnum.info.key());
						condition.put("subApp", ApplicationSubCategoryEnum.info_magazine_publish.key());
						condition.put("state", StateEnum.col_pending.key());
						List<CtpAffair>  affairList= affairManager.getByConditions(condition);
						if(Strings.isNotEmpty(affairList)){
							for (CtpAffair cAffair : affairList) {
								cAffair.setState(StateEnum.col_done.key());
								affairManager.updateAffair(cAffair);
							}
						}else{
							CtpAffair affair = new CtpAffair();
							affair.setIdIfNew();
							affair.setApp(ApplicationCategoryEnum.info.key());
							affair.setSubApp(ApplicationSubCategoryEnum.info_magazine_publish.key());
							affair.setBodyType(String.valueOf(MainbodyType.OfficeWord.getKey()));
							affair.setCreateDate(currentData);
							affair.setReceiveTime(currentData);
							affair.setDelete(false);
							affair.setMemberId(AppContext.getCurrentUser().getId());
							affair.setObjectId(infoMagazine.getId());
							affair.setSubObjectId(infoMagazine.getId());
							affair.setSenderId(AppContext.currentUserId());
							affair.setState(StateEnum.col_done.key());
							affair.setSubState(SubStateEnum.col_normal.key());
							affair.setSubject(infoMagazine.getSubject());
							affairManager.save(affair);
						}
						infoMagazine.setState(InfoConstant.INFO_MAGAZINE_PUBLISH);
						// Log parameters are the user's name, the magazine subject and the
						// combined range text built above.
						appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_Publish, new String[]{AppContext.getCurrentUser().getName(),infoMagazine.getSubject(),publishRangeName});
					}
					
					magazineDao.updateMagazine(infoMagazine);
					// Every linked summary gets publish state 1; this also runs for magazines that
					// went to the waiting state. Each summary id must resolve, since the loaded
					// object is used without a check.
					if(Strings.isNotEmpty(infoMagazineSummary)){
						List<InfoSummary> infoSummarList = new ArrayList<InfoSummary>();
						for (int j = 0; j < infoMagazineSummary.size(); j++) {
							long summaryId = infoMagazineSummary.get(j).getSummaryId();
							InfoSummary infoSummary = infoDao.getInfoSummary(summaryId);
							infoSummary.setPublishState(1);
							infoSummarList.add(infoSummary);
						}
						infoDao.updateListInfoSummary(infoSummarList);
					}
				}
			}
			return publishedSubjects;
		}else{
			return publishedSubjects;
		}
	}
	
	/**
	 * Writes the publish data for one magazine. The whole view range becomes a single record with
	 * dest type 0 whose id and name fields hold the full joined strings, plus one view row per
	 * "Type|id" entry. Each public entry becomes its own record with a numeric dest type. Records,
	 * view rows and one publish-view row are saved in bulk at the end. The returned receivers are
	 * the members of every Account and Department view entry, each member once.
	 */
	private List<MessageReceiver> saveInfoMagazinePublish(InfoMagazineVO magazineVO) throws BusinessException {
		InfoMagazine magazine = magazineVO.getInfoMagazine();
		List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
		
		List<InfoMagazinePublishRecord> publishRecordList = new ArrayList<InfoMagazinePublishRecord>();
		List<InfoMagazinePublishRecord> publishRecordToViewList = new ArrayList<InfoMagazinePublishRecord>();
		List<InfoMagazinePublishRecord> publishRecordToPublicList = new ArrayList<InfoMagazinePublishRecord>();
		List<InfoMagazineView> viewList = new ArrayList<InfoMagazineView>();
		InfoMagazinePublishDetail publishDetail = magazineVO.getInfoMagazinePublishDetail();
		InfoMagazinePublishRecord publishRecord = null;
		InfoMagazinePublishView magazineView = null;
		if(Strings.isNotBlank(publishDetail.getPublishToViewRangeIds()) ){
			String [] rangeIds = publishDetail.getPublishToViewRangeIds().split(",");
			// One record stands for the whole view range; each view row below points back to it
			// through its id.
			publishRecord = new InfoMagazinePublishRecord();
			publishRecord.setIdIfNew();
			publishRecord.setMagazineId(magazine.getId());
			publishRecord.setMagazineName(magazine.getSubject());
			publishRecord.setMagazineNo(magazine.getMagazineNo());
			publishRecord.setPublishDestId(publishDetail.getPublishToViewRangeIds());
			publishRecord.setPublishDestType(0);
			publishRecord.setPublishDestName(publishDetail.getPublishToViewRangeNames());
			publishRecord.setPublishTime(DateUtil.currentTimestamp());
			publishRecord.setPublishType(ApplicationSubCategoryEnum.info_magazine.key());
			publishRecord.setPublishUserId(AppContext.currentUserId());
			publishRecord.setPublishDetailId(publishDetail.getId());
			publishRecordList.add(publishRecord);
			
			// The publish-view row is built only when a view range exists; type 0 marks a magazine
			// here, while statistics use type 1.
			magazineView = new InfoMagazinePublishView();
			magazineView.setIdIfNew();
			magazineView.setName(magazine.getSubject());
			magazineView.setPublishTime(DateUtil.currentTimestamp());
			magazineView.setSourceId(magazine.getId());
			magazineView.setType(0);
			magazineView.setIsOld(magazine.getIsOld());
		
			//判断是否是 工作域 如果是，将所有单位ID装入数组
			if(rangeIds.length == 1 && String.valueOf(InfoConstant.groupDomainId).equals(rangeIds[0].split("\\|")[1])){
				OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
				List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
				ArrayList<String> accountsList = new ArrayList<String>();
				for(V3xOrgAccount account : accounts){
					String tempAccount = "Account|"+account.getId();
					accountsList.add(tempAccount);
				}
				rangeIds = accountsList.toArray(new String[accountsList.size()]);
			}
			// each member is notified only once
			Map<Long,Long> memberIdMap= new HashMap<Long,Long>();
			
			// Entries are "Type|id", for example "Department|42", which yields a view row of type
			// 2 with view id 42.
			for (int i = 0; i < rangeIds.length; i++) {
				String [] rangeId= rangeIds[i].split("[|]");
				// Entries with no "|" are skipped; entries with another type prefix still get a
				// view row, but without a view type and without receivers.
				if(rangeId.length>1){
					InfoMagazineView view = new InfoMagazineView();
					view.setIdIfNew();
					view.setCreateTime(DateUtil.currentTimestamp());
					view.setMagazineId(magazineVO.getId());
					view.setPublishRecordId(publishRecord.getId());
					view.setViewId(Long.parseLong(rangeId[1]));
					if("Account".equals(rangeId[0])){
						view.setViewType(1);
						// Type 1 rows cover every member of the account returned by getAllMembers;
						// type 2 rows use getMembersByDepartment with false as its flag.
						List<V3xOrgMember> listA= orgManager.getAllMembers(view.getViewId());
						for (int m = 0; m < listA.size(); m++) {
							Long memberId=listA.get(m).getId();
							if(!memberIdMap.containsKey(memberId)){
								memberIdMap.put(memberId, memberId);
								receivers.add(new MessageReceiver(memberId,memberId, "message.link.info.magazine.view", magazine.getId()));
							}
						}
					}else if("Department".equals(rangeId[0])){
						view.setViewType(2);
						List<V3xOrgMember> listD= orgManager.getMembersByDepartment(view.getViewId(), false);
						for (int w = 0; w < listD.size(); w++) {
							Long memberId=listD.get(w).getId();
							if(!memberIdMap.containsKey(memberId)){
								memberIdMap.put(memberId, memberId);
								receivers.add(new MessageReceiver(memberId,memberId, "message.link.info.magazine.view", magazine.getId()));
							}
						}
					}
					viewList.add(view);
				}
			}
		}
		// Public ids and names are parallel lists, ids split on "," and names on "、", matched by
		// index. The names must have at least as many parts as the ids, or rangeNames[i] throws
		// ArrayIndexOutOfBoundsException.
		if(Strings.isNotBlank(publishDetail.getPublishToPublicRangeIds())){
			String [] rangeIds = publishDetail.getPublishToPublicRangeIds().split(",");
			String [] rangeNames = publishDetail.getPublishToPublicRangeNames().split("、");
			for (int i = 0; i < rangeIds.length; i++) {
				String [] rangeId= rangeIds[i].split("[|]");
				if(rangeId.length>1){
					publishRecord = new InfoMagazinePublishRecord();
					publishRecord.setIdIfNew();
					publishRecord.setPublishDestName(rangeNames[i]);
					publishRecord.setMagazineId(magazine.getId());
					publishRecord.setMagazineName(magazine.getSubject());
					publishRecord.setMagazineNo(magazine.getMagazineNo());
					publishRecord.setPublishDestId(rangeId[1]);
					// The prefix must be numeric; "1|88" gives dest type 1 and dest id "88", while
					// a text prefix throws NumberFormatException.
					publishRecord.setPublishDestType(Integer.parseInt(rangeId[0]));
					publishRecord.setPublishDestName(rangeNames[i]);
					publishRecord.setPublishTime(DateUtil.currentTimestamp());
					publishRecord.setPublishType(ApplicationSubCategoryEnum.info_magazine.key());
					publishRecord.setPublishUserId(AppContext.currentUserId());
					publishRecord.setPublishDetailId(publishDetail.getId());
					publishRecordToPublicList.add(publishRecord);
				}
			}
		}
		// Final order is the view record first, then the public records; the same lists are put on
		// magazineVO for later steps.
		publishRecordList.addAll(publishRecordToViewList);
		publishRecordList.addAll(publishRecordToPublicList);
		magazineVO.setPublishRecordToViewList(publishRecordToViewList);
		magazineVO.setPublishRecordToPublicList(publishRecordToPublicList);
		magazineVO.setPublishRecordList(publishRecordList);
		infoMagazinePublishDao.saveAllInfoMagazinePublishRecord(publishRecordList);
		infoMagazinePublishDao.saveMagazineViewList(viewList);
		infoMagazinePublishDao.saveOrUpdateInfoMagazinePublishView(magazineView);
		return receivers;
	}

	
	/**
	 * Creates an info statistic through infoStatManager and publishes it like a magazine, with no
	 * publish records and no affair. Nothing more happens when no statistic is returned, and with
	 * both ranges blank the statistic is saved but not published. Members of the view range are
	 * messaged once each under the same message key as magazines, with the statistic's name.
	 */
	public void saveInfoStatPublish(MagazinePublishDisplayVO publishVO) throws BusinessException {
		InfoStat  infoStat = infoStatManager.saveInfoStat();
		if(infoStat!=null){
			List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
			if( Strings.isNotBlank(publishVO.getPublishToViewRangeIds()) || Strings.isNotBlank(publishVO.getPublishToPublicRangeIds())){
				if(Strings.isNotBlank(publishVO.getPublishToViewRangeIds())){
					InfoMagazinePublishView magazineView = new InfoMagazinePublishView();
					magazineView.setIdIfNew();
					magazineView.setName(infoStat.getName());
					magazineView.setPublishTime(DateUtil.currentTimestamp());
					magazineView.setSourceId(infoStat.getId());
					// Type 1 marks a statistic, distinguishing it from magazine publish views of
					// type 0.
					magazineView.setType(1);
					
					magazineView.setIsOld(false);
					
					// The same group-domain expansion and "Type|id" parsing as in
					// saveInfoMagazinePublish apply here.
					String[] rangeIds = publishVO.getPublishToViewRangeIds().split(",");
					//判断是否是 工作域 如果是，将所有单位ID装入数组
					if(rangeIds.length == 1 && String.valueOf(InfoConstant.groupDomainId).equals(rangeIds[0].split("\\|")[1])){
						OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
						List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
						ArrayList<String> accountsList = new ArrayList<String>();
						for(V3xOrgAccount account : accounts){
							String tempAccount = "Account|"+account.getId();
							accountsList.add(tempAccount);
						}
						rangeIds = accountsList.toArray(new String[accountsList.size()]);
					}
					List<InfoMagazineView> viewList = new ArrayList<InfoMagazineView>();
					Map<Long,Long> memberIdMap= new HashMap<Long,Long>();
					for (int i = 0; i < rangeIds.length; i++) {
						String [] rangeId= rangeIds[i].split("[|]");
						if(rangeId.length>1){
							InfoMagazineView view = new InfoMagazineView();
							view.setIdIfNew();
							view.setCreateTime(DateUtil.currentTimestamp());
							// The statistic id is stored in the magazine id field, so
							// hasViewRightToPublishData finds statistic view rows by the statistic
							// id; these rows carry no publish record id.
							view.setMagazineId(infoStat.getId());
							view.setViewId(Long.parseLong(rangeId[1]));
							if("Account".equals(rangeId[0])){
								view.setViewType(1);
								List<V3xOrgMember> listA= orgManager.getAllMembers(view.getViewId());
								for (int m = 0; m < listA.size(); m++) {
									Long memberId=listA.get(m).getId();
									if(!memberIdMap.containsKey(memberId)){
										memberIdMap.put(memberId, memberId);
										receivers.add(new MessageReceiver(memberId,memberId, "message.link.info.stat.view", infoStat.getId()));
									}
								}
							}else if("Department".equals(rangeId[0])){
								view.setViewType(2);
								List<V3xOrgMember> listD= orgManager.getMembersByDepartment(view.getViewId(), false);
								for (int w = 0; w < listD.size(); w++) {
									Long memberId=listD.get(w).getId();
									if(!memberIdMap.containsKey(memberId)){
										memberIdMap.put(memberId, memberId);
										receivers.add(new MessageReceiver(memberId,memberId, "message.link.info.stat.view", infoStat.getId()));
									}
								}
							}
							viewList.add(view);
						}
					}
					// The publish view and view rows are saved only when a view range exists.
					infoMagazinePublishDao.saveOrUpdateInfoMagazinePublishView(magazineView);
					infoMagazinePublishDao.saveMagazineViewList(viewList);
				}
				if(Strings.isNotBlank(publishVO.getPublishToPublicRangeIds())){
					// Printing is always allowed for statistics issued as bulletins.
					publishInfoStatToBulAndNews(infoStat,publishVO, true);
				}
				if(Strings.isNotEmpty(receivers)){
					User user = AppContext.getCurrentUser();
					userMessageManager.sendSystemMessage(new MessageContent("infosend.magazine.publish", infoStat.getName(),user.getName()),
							ApplicationCategoryEnum.info, user.getId(), receivers);
				}
			}
		}
	}
	
	/**
	 * The dest type prefix picks the channel: "1" issues a bulletin with the org scope, "3" a
	 * bulletin with the unit scope, and any other prefix a news item. An exception ends the loop
	 * and is thrown on to the caller.
	 */
	private void publishInfoStatToBulAndNews(InfoStat stat,
			MagazinePublishDisplayVO displayVO, boolean allowPrint) {
	String publishScope = "";
		String [] rangeIds = displayVO.getPublishToPublicRangeIds().split(",");
		if(rangeIds!=null && rangeIds.length>0){
			try {
				for (int i = 0; i < rangeIds.length; i++) {
					String [] rangeId= rangeIds[i].split("[|]");
					// Each entry must contain "|"; "1|55" gives type "1" and dest id "55", while
					// an entry without it throws ArrayIndexOutOfBoundsException, which the catch
					// below wraps.
					String destType = rangeId[0];
					String destId = rangeId[1];
					if("1".equals(destType)){
						publishScope = displayVO.getPublishBullentinOrgRangeIds();
						bulIssueManager.issueInfoStatBulletion(stat, publishScope, String.valueOf(allowPrint),destId);
					}else if("3".equals(rangeId[0])) {
						publishScope = displayVO.getPublishBullentinUnitRangeIds();
						bulIssueManager.issueInfoStatBulletion(stat, publishScope, String.valueOf(allowPrint),destId);
					}else if("2".equals(rangeId[0])){
						publishScope = displayVO.getPublishBullentinOrgRangeIds();
						newsIssueManager.issueInfoStatNews(stat,destId);
					}else{
						newsIssueManager.issueInfoStatNews(stat,destId);
					}
				}
			} catch (Exception e) {
				// Any failure, checked or not, leaves as an unchecked RuntimeException wrapping
				// the cause rather than as a BusinessException; bulletins or news issued for
				// earlier entries stay issued.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Uses the same prefix mapping as publishInfoStatToBulAndNews, with printing always passed as
	 * "true". An exception stops the remaining entries and is thrown on to the caller.
	 */
	private void publishToBulAndNews(InfoMagazineVO magazineVO) throws BusinessException {
		// The bulletin scope comes from the saved detail: the org scope for type "1", the unit
		// scope for type "3"; a missing detail or blank public range does nothing.
		InfoMagazinePublishDetail publishDetail = magazineVO.getInfoMagazinePublishDetail();
		InfoMagazine magazine = magazineVO.getInfoMagazine();
		if(publishDetail!=null){
			String publishToPublicRangeIds = publishDetail.getPublishToPublicRangeIds();
			if(Strings.isNotBlank(publishToPublicRangeIds)){
				String [] rangeIds = publishToPublicRangeIds.split(",");
				if(rangeIds!=null && rangeIds.length>0){
					try {
						for (int i = 0; i < rangeIds.length; i++) {
							String [] rangeId= rangeIds[i].split("[|]");
							String destType = rangeId[0];
							String destId = rangeId[1];
							if("1".equals(destType)){
								bulIssueManager.issueMagazineBulletion(magazine, publishDetail.getPublishBullentinOrgRangeIds(), "true", destId);
							}else if("3".equals(rangeId[0])){
								bulIssueManager.issueMagazineBulletion(magazine, publishDetail.getPublishBullentinUnitRangeIds(), "true", destId);
							}else if("2".equals(rangeId[0])){
								newsIssueManager.issueMagazineNews(magazine, destId);
							}else{
								newsIssueManager.issueMagazineNews(magazine, destId);
							}
				
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Turns a comma list of "Type|id" entries into names joined by "、"; a Department prefix is
	 * looked up as a department and any other prefix as an account. For "Department|10,Account|20"
	 * the result is the department name, "、", then the account name. Blank input gives the empty
	 * string; an entry without "|" or with a non-numeric id throws.
	 */
	private String getPublishBullentinRangeNames(String publishBullentinOrgRangeIds, OrgManager orgManager) throws BusinessException {
		String publishBullentinOrgRangeNames = "";
		if(Strings.isNotBlank(publishBullentinOrgRangeIds)){
			String[] rangeIds = publishBullentinOrgRangeIds.split(",");
			for (int i = 0; i < rangeIds.length; i++) {
				String rangeId[] = rangeIds[i].split("[|]");
				Long destId = Long.parseLong(rangeId[1]);
				if("Department".equals(rangeId[0])){
					publishBullentinOrgRangeNames += orgManager.getDepartmentById(destId).getName() + "、";
				}else{
					publishBullentinOrgRangeNames += orgManager.getAccountById(destId).getName() + "、";
				}
			}
			if(Strings.isNotBlank(publishBullentinOrgRangeNames)){
				// Drops the final "、" added after the last name.
				publishBullentinOrgRangeNames = publishBullentinOrgRangeNames.substring(0,publishBullentinOrgRangeNames.length()-1);
			}
			return publishBullentinOrgRangeNames;
		}
		return publishBullentinOrgRangeNames;
	}
	
	/**
	 * Joins the two name strings with "、", skipping blank ones: "A" and "B" give "A、B", "A" and
	 * null give "A", and two blanks give the empty string.
	 */
	private String getPublishRangeNames (String viewRangeNames, String publishToPublicRangeNames){
		String publishRangeNames = "";
		if(Strings.isNotBlank(viewRangeNames)){
			publishRangeNames += viewRangeNames + "、";
		}
		
		if(Strings.isNotBlank(publishToPublicRangeNames)){
			publishRangeNames += publishToPublicRangeNames + "、";
		}
		
		if(Strings.isNotBlank(publishRangeNames)){
			// Removes the one trailing "、" left by the appends above.
			publishRangeNames = publishRangeNames.substring(0, publishRangeNames.length() - 1);
		}
		
		return publishRangeNames;
	}

	
	/**
	 * Setters used for injection; the methods above use their fields without checks, so each
	 * collaborator must be set before any call.
	 */
	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}
	public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
		this.infoMagazineManager = infoMagazineManager;
	}
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public void setMagazineDao(MagazineDao magazineDao) {
		this.magazineDao = magazineDao;
	}
	public void setBulIssueManager(BulIssueManager bulIssueManager) {
		this.bulIssueManager = bulIssueManager;
	}
	public void setNewsIssueManager(NewsIssueManager newsIssueManager) {
		this.newsIssueManager = newsIssueManager;
	}
	public void setInfoPublishScoreManager(
			InfoPublishScoreManager infoPublishScoreManager) {
		this.infoPublishScoreManager = infoPublishScoreManager;
	}
	public void setInfoMagazinePublishDao(
			InfoMagazinePublishDao infoMagazinePublishDao) {
		this.infoMagazinePublishDao = infoMagazinePublishDao;
	}
	public void setPrivilegeCheck(PrivilegeCheck privilegeCheck) {
		this.privilegeCheck = privilegeCheck;
	}
	public void setInfoDao(InfoDao infoDao) {
		this.infoDao = infoDao;
	}

	public void setInfoStatManager(InfoStatManager infoStatManager) {
		this.infoStatManager = infoStatManager;
	}

	public InfoMagazinePublishDetail getMagazinePublishDetail(Long magazineId) throws BusinessException {
		return magazineDao.getPublishDetailByMagazineId(magazineId);
	}

	public InfoMagazinePublishRecord getInfoMagazinePublishRecord(Long magaizneId, int publishDestType) throws BusinessException {
		return infoMagazinePublishDao.getInfoMagazinePublishRecord(magaizneId,publishDestType);
		
	}

	/**
	 * Returns a three-slot array that stays all null when the data has no view rows or none match.
	 * ret[0] is "true" when an account row (type 1) names one of the user's accounts or a
	 * department row (type 2) names one of the user's departments. With needOrgInfo, ret[1] holds
	 * "accountId|accountName" and, for department matches, ret[2] holds "deptId|deptName".
	 */
	public String[] hasViewRightToPublishData(Long dataId, User user,boolean needOrgInfo)
			throws BusinessException {
		String[] ret = new String[3];
       List<InfoMagazineView> infoMagazineViews = infoMagazinePublishDao.getInfoMagazineViewListByMagazineId(dataId);
       if(Strings.isNotEmpty(infoMagazineViews)){
    	   // The user's account domain comes back as a comma-separated id string, queried against
    	   // the virtual account.
    	   String domainIds = orgManager.getUserIDDomain(user.getId(), V3xOrgEntity.VIRTUAL_ACCOUNT_ID,new String[]{"Account"});
    	   List<Long> userDomainIds = new ArrayList<Long>();
    	   // The login account is always in the list, ahead of any domain ids, and duplicates are
    	   // not added.
    	   userDomainIds.add(user.getLoginAccount());
    	   if(Strings.isNotBlank(domainIds)){
    		   String[] domainIdArray = domainIds.split(",");
    		   for(String dId :domainIdArray){
    			   Long dIdLongValue = Long.parseLong(dId);
	    		   if(!userDomainIds.contains(dIdLongValue)){
	    			   userDomainIds.add(dIdLongValue);
	    		   }
    		   }
    	   }
    	   List<Long> deptList = new ArrayList<Long>();
    	   for(long domainId : userDomainIds){
    		   // The user's departments are collected across every account in the list, so
    		   // department rows from other accounts can match as well.
    		   List<Long> tempDomainDepts = InfoHelper.getUserAllDepts(user.getId(), domainId);
    		   deptList.addAll(tempDomainDepts);
    	   }
    	   
    	   // The user's own department is added in case the per-domain lookup left it out.
    	   if(!deptList.contains(user.getDepartmentId())){
    		   deptList.add(user.getDepartmentId());
    	   }
    	   // Department-type domain ids within the login account are merged in, skipping
    	   // duplicates.
    	   String deptIds = orgManager.getUserIDDomain(user.getId(), user.getLoginAccount(),new String[]{"Department"});
    	   if(Strings.isNotBlank(deptIds)){
    		   String[] deptIdArray = deptIds.split(",");
    		   for(String did :deptIdArray){
    			   Long idValue = Long.parseLong(did);
    			   if(!deptList.contains(idValue)){
    				   deptList.add(idValue);
    			   }
    		   }
    	   }
    	   
    	   // The loop does not stop at the first match, so with needOrgInfo the last matching row
    	   // decides ret[1]. A later account match replaces ret[1] but leaves ret[2] from an
    	   // earlier department match; for rows Department 5 then Account 1, ret[1] names account
    	   // 1 and ret[2] still names department 5.
    	   for(InfoMagazineView magazineView : infoMagazineViews){
    		   if(1 == magazineView.getViewType() && 
    				   userDomainIds.contains(magazineView.getViewId())){
    			   ret[0] ="true";
   				if(needOrgInfo){
					V3xOrgAccount account = orgManager.getAccountById(magazineView.getViewId());
					ret[1] = magazineView.getViewId().toString() + "|" + account.getName();
				}
    		   }else if(2 == magazineView.getViewType() && 
    				   deptList.contains(magazineView.getViewId())){
    			   ret[0] ="true";
   				if(needOrgInfo){
					V3xOrgDepartment dept = orgManager.getDepartmentById(magazineView.getViewId());
					V3xOrgAccount account = orgManager.getAccountById(dept.getOrgAccountId());
					ret[1] = dept.getOrgAccountId() + "|" + account.getName();
					ret[2] = magazineView.getViewId() +"|" + dept.getName();
				}
    		   }
    	   }
    	   // Callers must check ret[0] for "true"; no match returns the untouched array rather
    	   // than null.
    	   return ret;
       }else{
    	   return ret;
       }
	}
}
