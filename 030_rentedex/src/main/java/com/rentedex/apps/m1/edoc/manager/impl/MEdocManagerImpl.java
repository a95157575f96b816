/*
 * Builds paged document lists, per-state counts, a detail view with opinions and workflow context,
 * and handling actions for document affairs. List, search and count calls fill a string condition
 * map through packagingCondition, set pagination through MEdocUtils and run
 * edocManager.queryM1ByCondition. Refresh takes the first page and cuts it at a known affair id.
 * The detail call checks the affair's existence, state and access, marks it read, then adds node
 * permission and BPM context for pending affairs, plus sign-form data when a relation exists.
 * Handling dispatches on a way-of-handle code to MEdocUtils helpers and releases workflow and
 * document locks in a finally block.
 */
package com.rentedex.apps.m1.edoc.manager.impl;

import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.workflow.MBpmContextBO;
import com.rentedex.apps.m1.common.bo.workflow.MWorkFlowUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.edoc.bo.MEdocElementHelper;
import com.rentedex.apps.m1.edoc.bo.MEdocFormUtils;
import com.rentedex.apps.m1.edoc.bo.MEdocSummaryBO;
import com.rentedex.apps.m1.edoc.bo.MEdocUtils;
import com.rentedex.apps.m1.edoc.manager.MEdocManager;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocQianPiRelationVo;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.office.UserUpdateObject;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.vo.CPMatchResultVO;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.edoc.domain.EdocOpinion;
import com.rentedex.v3x.edoc.domain.EdocSendFormRelation;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocElementFlowPermAclManager;
import com.rentedex.v3x.edoc.manager.EdocElementManager;
import com.rentedex.v3x.edoc.manager.EdocFormManager;
import com.rentedex.v3x.edoc.manager.EdocHelper;
import com.rentedex.v3x.edoc.manager.EdocListManager;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.edoc.manager.EdocRegisterManager;
import com.rentedex.v3x.edoc.manager.EdocSendFormRelationManager;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;
import com.rentedex.v3x.edoc.util.EdocUtil;
import com.rentedex.v3x.edoc.webmodel.EdocSummaryModel;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;

public class MEdocManagerImpl implements MEdocManager {
  
    /*************************************************************************
     * M1   Log
     *************************************************************************/
    private static final Log log = LogFactory.getLog(MEdocManagerImpl.class);
	/**
	 * Prefix for i18n resource keys; for example C_sEDOC_KEY+"not_exist" looks up
	 * "m1.edoc.not_exist" through ResourceUtil.
	 */
	private static final String C_sEDOC_KEY = "m1.edoc.";
	
	/*************************************************************************
     * M1 Managers 
     *************************************************************************/
	private EdocManager edocManager;
	/**
	 * None of these collaborators is created in this class; each is assigned through its setter
	 * below and must be set before any method that uses it is called.
	 */
	private OrgManager orgManager;
	private ColManager colManager;
	private AttachmentManager attachmentManager;
	private EdocFormManager edocFormManager;
	private TemplateManager templateManager;
	private AffairManager affairManager;
	private FileManager fileManager;
	private EdocElementManager edocElementManager;
	private EdocElementFlowPermAclManager    edocElementFlowPermAclManager;
	private PermissionManager permissionManager;
	/**
	 * Workflow API used to load the BPM process, mark a work item read, lock and release a
	 * process, and compute the pre-invoke match result; it is also passed to the finish helper.
	 */
	private WorkflowApiManager wapi;
	private EdocRegisterManager edocRegisterManager;
	private IndexManager indexManager;
	/**
	 * Passed to the MEdocUtils handling helpers in transHandleEdoc.
	 */
	private WorkflowAjaxManager WFAjax;
	private EdocListManager edocListManager;
	private ProcessLogManager processLogManager;
	private PrivilegeCheck privilegeCheck;
	private WorkTimeManager workTimeManager;
	
	/**
	 * Used only by getEdocSummary, to read the document's edit state and the name of the user
	 * holding it.
	 */
	private EdocSummaryManager edocSummaryManager;
	/**
	 * Looks up an existing sign-form relation in getEdocSummary and saves a new one in
	 * transHandleEdoc for aip uploads.
	 */
	private EdocSendFormRelationManager edocSendFormRelationManager;
	
	
	
	public EdocSendFormRelationManager getEdocSendFormRelationManager() {
		return edocSendFormRelationManager;
	}

	public void setEdocSendFormRelationManager(EdocSendFormRelationManager edocSendFormRelationManager) {
		this.edocSendFormRelationManager = edocSendFormRelationManager;
	}

	/**
	 * 获取收文，交换签收，分发，签报，发文列表<br/>
	 * @param affairState 1:待发；2:已发；3:待办；4:已办；5:督办
	 * @param docType 类型（ 19：发文；20：收文；21：签报；-1:全部）
	 * @param startIndex，0为第一页， 
	 * @param rowCount 每页条数
	 * @return 发文/收文/签报列表
	 * @throws BusinessException
	 */
	@Override
	public MPageData<MEdocListItem> getMEdocList(int affairState, int docType, int startIndex, int rowCount) throws BusinessException{
		// Plain listing is the search path with an empty condition key and empty text fields, so
		// both go through getMEdocListCondtion's docType check and pagination.
		return getMEdocListCondtion(affairState, docType, "", "", "", startIndex, rowCount);
	}
	
	
	/**
	 * 获取收文，交换签收，分发，签报，发文各个状态下的数量。
	 * @param edocType 类型（ 19：发文；20：收文；21：签报；）
	 * @return 各状态下的数量
	 * @throws BusinessException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MEdocCount getMEdocCount(int edocType) throws BusinessException{
		
		// Counts are gathered one state at a time by running the list query with a one-row page
		// and reading the total from Pagination, so each call runs five queries.
		MEdocCount edocCount = new MEdocCount();
		
		// The loop order matters: state 5 adds finishstate=0 to the shared map and nothing removes
		// it, so it must stay last or earlier states would be filtered too.
		List<Integer> affairStateList = new ArrayList<Integer>();
		affairStateList.add(1);
		affairStateList.add(2);
		affairStateList.add(3);
		affairStateList.add(4);//待发,已发,待办,已办
		affairStateList.add(5);//督办
		
		Map<String, String> condition = new HashMap<String, String>();
		// Fills the shared fields once: user, account, sub_app for edocType, and empty search
		// text. affairState -1 matches no method case, so method and affairstate are set per
		// iteration below.
		packagingCondition(condition, edocType,-1,"","","");//调用条件封装公共方法
		
		for (Integer affairState : affairStateList) {
			// Reset before each query because the query reads pagination state; a page size of 1
			// keeps the fetched rows minimal, since only the total count is used.
			MEdocUtils.setPagination(true, 0, 1);
			condition.put("affairstate", String.valueOf(affairState));
			switch (affairState) {
				case 1:condition.put("method", "listWaitSend");break;//待发
				case 2:condition.put("method", "listSent");break;		//已发
				case 3:condition.put("method", "listPending");break;	//待办
				case 4:condition.put("method", "listDone");break;		//已办
				// Supervision reuses the done query with affairstate forced to 4 and finishstate
				// 0, mirroring packagingCondition's case 5.
				case 5:
					condition.put("method", "listDone");
					condition.put("finishstate", "0");
					condition.put("affairstate",String.valueOf(4));
					break;								//督办
				default:break;
			}
			//条件组装完毕准备调用
			edocManager.queryM1ByCondition(condition);
			// Read right after the query; the value comes from Pagination, not from the returned
			// list, which is discarded.
			int affairCount = Pagination.getRowCount();
			if (affairState == 1) {
				edocCount.setWaitSendCount(affairCount);
			} else if (affairState == 2) {
				edocCount.setSendCount(affairCount);
			} else if (affairState == 3) {
				edocCount.setPendingCount(affairCount);
			} else if (affairState == 4) {
				edocCount.setDoneCount(affairCount);
			} else if (affairState == 5) {
				edocCount.setDoingCount(affairCount);
			}
		}
		return edocCount;
	}
	
	/**
	 * 根据条件查询收文，交换签收，分发，签报，发文列表
	 * @param affairState 1:待发；2:已发；3:待办；4:已办；5:督办
	 * @param type 类型（ 19：发文；20：收文；21：签报；-1:全部）
	 * @param searchType 查询条件（0：公文标题；1：紧急程度；2：公文文号；3：主送单位；4：来文单位；5：收文登记号；6：核稿人；7：签发人；8：复核人；9：拟稿人）
	 * @param keyWord 查询词，3，4的来文单位需要解析查询词
	 * @param startIndex，0为第一页， 
	 * @param rowCount 每页条数
	 * @return 收文列表
	 * @throws BusinessException
	 */
	@Override
	public MPageData<MEdocListItem> searchMEdocList(int affairState,int type, int searchType, String keyWord, int startIndex, int rowCount)
			throws BusinessException {
		// Maps the numeric search type to the condition key string, which packagingCondition
		// stores as conditionKey.
		String  condition =MEdocUtils.searchType2Condition(searchType);
		String textField="";
		String textField1="";
		// 主送单位、来文单位的查询词可为 "a:b" 形式
		if(searchType==3 || searchType==4 ){
			// "deptA:deptB" gives textField "deptA" and textField1 "deptB", and ":deptB" gives ""
			// and "deptB". String.split drops trailing empties, so "deptA:" yields one part and
			// "a:b:c" yields three; in both cases both fields stay empty.
			if(keyWord.indexOf(":")>=0){
				String[]  keyWordParts= keyWord.split(":"); 
				if(keyWordParts!=null&&keyWordParts.length==2){
					textField=Strings.isBlank(keyWordParts[0]) ?"":keyWordParts[0];
					textField1=Strings.isBlank(keyWordParts[1]) ?"":keyWordParts[1];
				}
			}else{
				// Without a colon, the whole keyword searches the first field only.
				textField=keyWord;
			}
		}else{
			// Every other search type uses the keyword as-is in textField and leaves textField1
			// empty.
			textField = keyWord;
		}
		return getMEdocListCondtion(affairState, type, condition, textField, textField1, startIndex, rowCount);
	}
	
	/**
	 * 获取收文，交换签收,分发，签报，发文列表,刷新操作
	 * @param docState 1:待发；2:已发；3:待办；4:已办；5:督办
	 * @param docType 类型（ 19：发文；20：收文；21：签报；-1:全部）
	 * @param size 每页条数
	 * @param lastestID ：列表中最新的affairID，下次取这个ID后面的数据，如果当前列表中没有记录，或者取第一页时，传入0，或不传此项，
	 * @return 收文列表
	 * @throws BusinessException
	 */
	@Override
	public MPageData<MEdocListItem> refreshMEdocList(int docState,int docType, int size,long lastestID)
			throws BusinessException {
		// Always fetches the first page of size rows, then trims it; lastestID 0 or -1 means no
		// trimming.
		MPageData<MEdocListItem> mEdocListItem = getMEdocList(docState,docType,0,size);
		if(lastestID!=0&&lastestID!=-1){
			
			List<MEdocListItem> srcList=mEdocListItem.getDataList();
			List<MEdocListItem> targetList = new ArrayList<MEdocListItem>();
			// Keeps the items that come before lastestID. With affair ids [9, 8, 7, 6] and
			// lastestID 7, the result is [9, 8] with total 2. If lastestID is not on the page, the
			// whole page is kept.
			for (MEdocListItem result: srcList) {
				long docID = result.getAffairID();
				if(docID==lastestID)//找到了这个id的affairID，督办待办也是走的这里，所有阅读的时候id要从body中传过去
					break;
				
				targetList.add(result);
			}
			// Total is overwritten with the trimmed size, so it no longer reflects the full list
			// count.
			mEdocListItem.setTotal(targetList.size());
			mEdocListItem.setDataList(targetList);
			return mEdocListItem;
		}
		
		return mEdocListItem;
		
		
	}
	

	/**
	 * 根据类型得到收文，交换签收,分发，签报，发文的Summay，包含收文/交换签收/分发相关信息、附件、文号等，用于详情的展示
	 * @param parameter 查询参数
	 * @return 收文，交换签收，分发，签报，发文的Summay
	 * @throws BusinessException
	 */
	@Override
	public MEdocSummary getEdocSummary(MGetEdocParameter parameter) throws BusinessException{
		
	//设置获得签批单的数据和附件
        MAppContextUtils.setPreAgus(parameter.getArchiveID(),parameter.getBaseObjectID(),String.valueOf(ApplicationCategoryEnum.edoc.getKey()),parameter.getFrom());
		// The archive, base object, app and from values were handed to MAppContextUtils.setPreAgus
		// just above; the same values later produce the request used by the access check.
		MEdocSummary edocSummary = new MEdocSummary();
		MEdocSummaryBO mEdocSummary = new MEdocSummaryBO();
		long edocId = parameter.getEdocID();
		// Both ids are replaced from the resolved affair further down, so the parameter values
		// only select the affair.
		long affirId = parameter.getAffairID();
		boolean isRead = true;
		
		Map<String, Map<String, String>> formMap = new HashMap<String, Map<String, String>>();
		EdocSummary summary = null;
		// A missing affair id is retried through affairManager.getSenderAffair. Only affairs found
		// by colManager go through the state checks below.
		CtpAffair affair = colManager.getAffairById(affirId);
		if(affair == null)
		{//已发
			affair = affairManager.getSenderAffair(affirId);
			if(affair == null)
			{
				// The error code depends on the caller: from values below 5 get -1002 and others
				// get -2004, both with the not_exist message.
				if(parameter.getFrom() < 5)
					throw MAppContextUtils.getException("-1002",ResourceUtil.getString(C_sEDOC_KEY+"not_exist"));//该记录已经不存在！
				throw MAppContextUtils.getException("-2004",ResourceUtil.getString(C_sEDOC_KEY+"not_exist"));//该记录已经不存在！
			}
			else if(affair.isDelete() && parameter.getFrom() != 5 && parameter.getFrom() != 6 
					&& parameter.getFrom() != 9 && parameter.getFrom() != 10)
				throw MAppContextUtils.getException("-1003",ResourceUtil.getString(C_sEDOC_KEY+"is_delete"));//已删除
		}else
		{
			// A deleted affair is rejected with -1003 unless from is 5, 6, 9 or 10.
			if(affair.isDelete() && parameter.getFrom() != 5 && parameter.getFrom() != 6
					&& parameter.getFrom() != 9 && parameter.getFrom() != 10)
				throw MAppContextUtils.getException("-1003",ResourceUtil.getString(C_sEDOC_KEY+"is_delete"));//已删除
			if(affair.getState() == 5 || affair.getState() == 6)
			{//督办或者回退
				// States 5 and 6 share the back_withdraw text but return different codes, -1004
				// and -1005.
				if(affair.getState() == 5){
					throw MAppContextUtils.getException("-1004",ResourceUtil.getString(C_sEDOC_KEY+"back_withdraw"));//已被回退
				}else{
					throw MAppContextUtils.getException("-1005",ResourceUtil.getString(C_sEDOC_KEY+"back_withdraw"));//已被回退
				}
					
			}else if(affair.getState() == 7){
				throw MAppContextUtils.getException("-1017",ResourceUtil.getString(C_sEDOC_KEY+"tack_back"));//被追回
			}else if(affair.getState() == 8){
				throw MAppContextUtils.getException("-1016",ResourceUtil.getString(C_sEDOC_KEY+"competitive"));//竞争失败
			}
		}
		// For from 7, an affair whose sub state is waitSend cancel or draft is reported as
		// withdrawn with -1004, even if its state passed the checks above.
		if(parameter.getFrom() == 7 && affair.getSubState() != null
				&&(affair.getSubState() == SubStateEnum.col_waitSend_cancel.getKey()
				|| affair.getSubState() == SubStateEnum.col_waitSend_draft.getKey())){
				 throw MAppContextUtils.getException("-1004",ResourceUtil.getString(C_sEDOC_KEY+"back_withdraw"));//已被回退
		}
		// This second deleted check applies only when archiveID is "-1", and here only from 5 and
		// 6 are exempt. A deleted affair requested with from 9 or 10 and archiveID "-1" therefore
		// passes the first check but fails here with -2005.
		if(affair.isDelete() && parameter.getFrom() != 5 && parameter.getFrom() != 6 && "-1".equals(parameter.getArchiveID())){
			if(parameter.getFrom() < 5)
				throw MAppContextUtils.getException("-1003",ResourceUtil.getString(C_sEDOC_KEY+"is_delete"));//已删除
			throw MAppContextUtils.getException("-2005",ResourceUtil.getString(C_sEDOC_KEY+"is_delete"));//已删除
		}
		// From here the affair decides the ids, so a sender affair found by its own id still loads
		// its summary and opinions.
		affirId = affair.getId();
		edocId = affair.getObjectId();
		
		Integer sub_state = affair.getSubState();
		summary = edocManager.getEdocSummaryById(affair.getObjectId(), true);
		
		// A summary with both a non-blank second document mark and a non-blank second send-to
		// value is refused with -2003.
		if(summary.getDocMark2()!=null  && summary.getDocMark2().trim().length()>0
				&& summary.getSendTo2()!=null && summary.getSendTo2().trim().length()>0){
			throw MAppContextUtils.getException("-2003", ResourceUtil.getString(C_sEDOC_KEY+"canotview.joindoc"));
		}
		// Access is checked only for from below 5; the request is rebuilt from the same four
		// arguments given to setPreAgus at the top.
		if(parameter.getFrom() < 5){
			HttpServletRequest request = MAppContextUtils.getPreAgus(parameter.getArchiveID(),parameter.getBaseObjectID(),String.valueOf(ApplicationCategoryEnum.edoc.getKey()),parameter.getFrom());
			HttpServletResponse response = AppContext.getRawResponse();
			if(!SecurityCheck.isLicit(request,response,ApplicationCategoryEnum.edoc,AppContext.getCurrentUser(),summary.getId(),affair,null))
				throw MAppContextUtils.getException("-1001",ResourceUtil.getString(C_sEDOC_KEY+"no_permission"));//无权查看
		}
		
		// isRead stays true unless the affair is in state 3 or 1 and from is 1, 3 or 7; the value
		// is passed to MEdocUtils.getMEdocSummary.
		if((affair.getState() == 3 || affair.getState() == 1) 
				&& (parameter.getFrom() == 1 || parameter.getFrom() == 3 || parameter.getFrom() == 7))
			isRead = false;
		// Marking read runs after every rejection and the access check, so a refused request never
		// changes the sub state. A null sub state is treated like unread.
		if(sub_state == null || sub_state == SubStateEnum.col_pending_unRead.key()){
				affair.setSubState(SubStateEnum.col_pending_read.key());
				affairManager.updateAffair(affair);
				// The work item is flagged read in the workflow only when the affair has a sub
				// object id.
				if(affair.getSubObjectId() != null){
					wapi.readWorkItem(affair.getSubObjectId());
				}
			}
		
		
		MEdocUtils.getMEdocSummary(mEdocSummary,summary, affair, orgManager, attachmentManager,
				edocFormManager, edocManager, templateManager, affairManager,
				fileManager, edocElementManager, formMap, edocElementFlowPermAclManager,permissionManager,isRead,parameter); 
		// Any archive request sets the caller's parameter to from 5, which turns off the proxy
		// title below; this happens after MEdocUtils.getMEdocSummary has already run with the
		// original value.
		if(!"-1".equals(parameter.getArchiveID()))
			parameter.setFrom(5);
		// When from is 3, 4 or 7 and the affair belongs to another member, the title gets the
		// proxy text and that member's name appended in parentheses.
		if((parameter.getFrom() == 3 || parameter.getFrom() == 7 || parameter.getFrom() == 4)
						&& !affair.getMemberId().equals(AppContext.currentUserId()))
		{
			mEdocSummary.setTitle(mEdocSummary.getTitle()+"("+ResourceUtil.getString(C_sEDOC_KEY+"proxy")+orgManager.getMemberById(affair.getMemberId()).getName()+")");
		}
		
		edocSummary = MEdocFormUtils.generateJSONForDocForm(mEdocSummary,parameter.isOnlyShowContent(),orgManager);
		// Both ids are the affair owner, which differs from the logged-in user in the proxy case
		// above.
		edocSummary.setCurrentMemberID(affair.getMemberId());
		edocSummary.setBelongUserID(affair.getMemberId());
		
		//处理意见
		MPageData<MOpinion> opinionList  = new MPageData<MOpinion>();
		// With onlyShowContent set, the opinion list stays an empty page.
		if(!parameter.isOnlyShowContent()){
			List<MOpinion> lstop = MEdocUtils.getEdocOpinions(edocId, affirId, edocManager, affairManager, edocFormManager, templateManager, attachmentManager, orgManager);
		
			//未指定条数时返回20条数据
	        int count = (parameter.getSize() == 0 ? 20 : parameter.getSize());
	        
	        // Only the first count opinions are returned while total keeps the full size: 35
	        // opinions with size 0 give the first 20 and total 35, and size 50 gives all 35.
	        if( lstop != null && lstop.size() > 0){
	        	List<MOpinion> shownOpinions = new ArrayList<MOpinion>();
	        	if (lstop.size() > count) {
	                // List.subList returns a view backed by lstop, not a copy.
	                shownOpinions = lstop.subList(0, count);
	            } else {
	            	shownOpinions = lstop;
	            }
	        	opinionList.setDataList(shownOpinions);
	        	opinionList.setTotal(lstop.size());
	        }
		}
		edocSummary.setOpinionList(opinionList);
		// The category derived from affair.getApp() is passed to MWorkFlowUtils.getPermission as
		// the node permission type.
		String type = MWorkFlowUtils.getMathdataCategory(-1,affair.getApp());
		
		
		
		
		///获取当前节点权限
		if(affair.getState() == 3){
			  // Everything up to the edit-lock check runs only for affair state 3; other states
			  // get no node permission, BPM context, hand-select count or current user.
			  BPMProcess process=wapi.getBPMProcessForM1(summary.getProcessId(), summary.getCaseId());
			  // The three-slot array is handed to getPermission and scanned below; any non-blank
			  // entry containing "EdocExchangeType" turns supportHandle off.
			  String[] strOP = new String[3];
			  MNodePermission permission=MWorkFlowUtils.getPermission(process, orgManager, templateManager, permissionManager, summary.getProcessId(), summary.getStartUserId(), summary.getTempleteId(), edocSummary.getCurrentNodeID(), type,strOP);
			  edocSummary.setCurrentNodePermission(permission);
			  
			  //********* 处理正传督办问题 *********////
					// 从affair查出暂存待办意见
			  EdocOpinion zcOpinion = edocManager.findBySummaryIdAndAffairId(affair.getObjectId(),affair.getId());
			// A saved temporary opinion for this summary and affair is converted and returned as
			// zcdbOpinion.
			if(zcOpinion!=null){
				     MOpinion op = MEdocElementHelper.convertEdocOpinion(zcOpinion, affair.getObjectId(), attachmentManager, orgManager);
			    	 edocSummary.setZcdbOpinion(op);
				}
			//调整是否支持手动转发：如果有转发异常，就不支持手动转发。 EdocExchangeType
		    if(edocSummary.isSupportHandle() && strOP != null){
			    	for(String s : strOP){
			    		if(Strings.isNotBlank(s) && s.indexOf("EdocExchangeType") >= 0){
			    			edocSummary.setSupportHandle(false);
			    			break;
			    		}
			    	}
			   }
		    
			
			//////////////////////////////////构建BPM上下文信息begin	//////////////////////////////////
			MBpmContextBO mbpmBo=new MBpmContextBO();//构建模板信息
    	    // MWorkFlowUtils.getWorkflowBpmContext serializes the context to JSON, which is stored
    	    // in contextJson. The try block below parses that same JSON back into a
    	    // WorkflowBpmContext, so these fields must be set first.
    	    mbpmBo.setAapName(ModuleType.edoc.name());//设置模块信息
    	    // A null case id becomes 0, and a null activity id below becomes "start".
    	    mbpmBo.setCaseId(summary.getCaseId()==null?0:summary.getCaseId());//设置CaseId
    	    mbpmBo.setCurrentAccountId(summary.getOrgAccountId()+"");
    	    mbpmBo.setCurrentActivityId(affair.getActivityId()!=null?String.valueOf(affair.getActivityId()):"start");//设置启动ID  	 
    	    mbpmBo.setCurrentUserId(affair.getMemberId()+"");  	    
    	    mbpmBo.setCurrentWorkitemId(affair.getSubObjectId());//获取田间信息ID 
    	    mbpmBo.setFormData(JSONUtil.toJSONString(formMap));
    	    // processTemplateId is the template's workflow id. It is "" when the template is
    	    // missing and left unset when the summary has no template id.
    	    if(summary.getTempleteId()!=null){
    	    	CtpTemplate template=templateManager.getCtpTemplate(summary.getTempleteId());
    	    	if(template!=null) mbpmBo.setProcessTemplateId(template.getWorkflowId()+"");
    	    	else mbpmBo.setProcessTemplateId("");
    	    }  
    	    mbpmBo.setProcessId(summary.getProcessId());//设置流程ID
    	    // process is the one loaded at the top of this branch for the same process and case
    	    // ids.
    	    mbpmBo.setProcessXml(process.toXML());
    	    edocSummary.setContextJson(MWorkFlowUtils.getWorkflowBpmContext(mbpmBo));
    	    /**进行转发传阅相关判断
    		 * 返回值如果不名不是"null"，那么就有分支步骤可选择，按钮上显示“处理“
    		 * */
    	    try {
    	    	// The hand-select count comes from the match result's hst string: blank gives 0
    	    	// and "3" gives 3. Any failure here, including a non-numeric hst, is only logged,
    	    	// and the count is left unset.
    	    	CPMatchResultVO crv=new CPMatchResultVO();
	    		crv.setCaseId(""+summary.getCaseId());
	    		crv.setProcessId(summary.getProcessId());
	    		crv.setWorkItemId(affair.getSubObjectId()==null?"-1":(affair.getSubObjectId()+""));
	    		crv=wapi.transBeforeInvokeWorkFlow((WorkflowBpmContext) JSONUtil.parseJSONString(edocSummary.getContextJson(), WorkflowBpmContext.class),crv);
	    		String htv=crv.getHst();
	    		int number=Strings.isNotBlank(htv)?Integer.parseInt(htv):0;
	    	    edocSummary.setHandSelectOptionsNumber(number);
			} catch (Exception e) {
				log.error("调用transBeforeInvokeWorkFlow异常：",e);
			}
    	    
			//设置当前办理人
			V3xOrgMember vm=orgManager.getMemberById(affair.getMemberId());
			V3xOrgAccount va=orgManager.getAccountById(vm.getOrgAccountId());
			MChooseOrg mnm=new MChooseOrg();
			MChooseMember personInfo = new MChooseMember();
			
			personInfo.setMemberID(vm.getId());
			personInfo.setName(vm.getName());
			personInfo.setIcon(MChoosePersonUtils.getMemberIcon(vm.getId()));
			personInfo.setState(vm.getState().intValue()==2?1:0);
			mnm.setType(5);
			mnm.setAccountID(vm.getOrgAccountId());
			mnm.setAccountShortName(Strings.isNotBlank(va.getShortName())?va.getShortName():va.getName());
			mnm.setPersonInfo(personInfo);
			edocSummary.setCurrentUser(mnm);
			// If curEditState is true, the summary is marked locked, and the message names the
			// user from the returned object.
			UserUpdateObject obj= edocSummaryManager.editObjectState(summary.getId()+"");
			if(obj.getCurEditState()){
				edocSummary.setLocked(true);
				edocSummary.setLockedMessage(ResourceUtil.getString("m1.edoc.form.cannotedit",obj.getUserName()));
			}
		}
		
		
		
		// Handling is disabled for any archive request, whatever the state branch decided.
		if(edocSummary.isSupportHandle() && !"-1".equals(parameter.getArchiveID()))
			edocSummary.setSupportHandle(false);
		
		
		
		// Sign-form data is optional: any exception in this block is printed, fields set before
		// the failure are kept, later ones are skipped, and the summary is still returned.
		try {
			// 单据id
			EdocSendFormRelation esfr = edocSendFormRelationManager.existsSign(edocSummary.getEdocID());
			if(esfr!=null){
				MEdocQianPiRelationVo edocQianPiRelationVo = new MEdocQianPiRelationVo();
				edocQianPiRelationVo.setEdocId(esfr.getEdocId());
				edocQianPiRelationVo.setFileId(esfr.getFileId());
				edocQianPiRelationVo.setFileType(esfr.getFileType());
				// vCode is the SecurityHelper.digest of the file id string and is returned
				// alongside the id.
				edocQianPiRelationVo.setvCode(SecurityHelper.digest(String.valueOf(edocQianPiRelationVo.getFileId())));
				V3XFile f = fileManager.getV3XFile(edocQianPiRelationVo.getFileId());
				// The creation date is filled only when the file record exists.
				if(f != null){
					edocQianPiRelationVo.setFileCreateDate(f.getCreateDate());
				}
				
				edocSummary.setEdocQianPiRelationVo(edocQianPiRelationVo);
					
				//判断是否具有签批单权限
				String nodePermissionPolicy = "shenpi";
				if(Strings.isNotBlank(affair.getNodePolicy())){
					nodePermissionPolicy = affair.getNodePolicy();
				}
				Long senderId = summary.getStartUserId();
				V3xOrgMember sender = orgManager.getMemberById(senderId);
				// The permission is looked up by the document type's enum name, the policy, and
				// the flow permission account derived from the sender's account.
				Long flowPermAccountId = EdocHelper.getFlowPermAccountId(summary, sender.getOrgAccountId(), templateManager);
				EnumNameEnum edocTypeEnum = EdocUtil.getEdocMetadataNameEnum(summary.getEdocType());
				Permission permission = permissionManager.getPermission(edocTypeEnum.name(), nodePermissionPolicy, flowPermAccountId);
				// An advanced or common operation list containing "PDFSign" allows signing;
				// otherwise canQianpi is left as it was.
				if(permission.getAdvancedOperation().contains("PDFSign") || permission.getCommonOperation().contains("PDFSign")){
					edocSummary.setCanQianpi(true);
				}
				// The validation url and name are read from system properties for every document
				// with a relation, whether or not signing is allowed.
				edocSummary.setAipValidateUrl(AppContext.getSystemProperty("qwqp.aip.validateUrl"));
				edocSummary.setAipValidateName(AppContext.getSystemProperty("qwqp.aip.validateName"));
			}
		
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return edocSummary;
		
	}
	
	/**
	 * 根据主题获取意见列表详细信息
	 * @param affairID
	 * @param edocID
	 * @param size
	 * @param startIndex 开始索引(startIndex=0,size=20,为第一页取前20条)
	 * @return 
	 * @throws BusinessException
	 */
	@Override
	public MPageData<MOpinion> getEdocOpinions(long affairID,long edocID,int size,int startIndex) throws BusinessException{
		// Pages over the full opinion list built by MEdocUtils.getEdocOpinions; whenever any
		// opinion exists, total is the full count.
		MPageData<MOpinion> pageDate  = new MPageData<MOpinion>();
		List<MOpinion> lstop = MEdocUtils.getEdocOpinions(edocID, affairID, edocManager, affairManager, edocFormManager, templateManager, attachmentManager, orgManager);
		if( lstop != null && lstop.size() > 0){
        	List<MOpinion> pageOpinions = new ArrayList<MOpinion>();
        	int count = lstop.size();
        	// With 25 opinions and size 20, startIndex 0 gives items 0-19, startIndex 20 gives
        	// 20-24, and startIndex 30 gives an empty page with total 25.
        	if(count >= size + startIndex)//分页从0开始
        	{
        		pageOpinions = lstop.subList(startIndex, size + startIndex);
        	}
        	else if(count > startIndex && count < size + startIndex)
        	{
        		pageOpinions = lstop.subList(startIndex, count);
        	}
        	pageDate.setDataList(pageOpinions);
        	pageDate.setTotal(count);
        }
		return pageDate;
	}
	
	/**
	 * 根据节点权限名和userId获取意见列表
	 * @param nodePermissionName
	 * @param edocID
	 * @param nodeID
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public MList<MOpinion> getEdocOpinionsByUserIdAndNodeID(String nodePermissionName,long edocID, String nodeID,long userId) throws BusinessException{
		// edocID 0 returns an MList with no value set; a null opinion list from edocManager does
		// the same.
		MList<MOpinion> mlist = new MList<MOpinion>();
		if(edocID==0){return mlist;}
		// Loads only this user's opinions under the named node permission.
		List<EdocOpinion> list = edocManager.findEdocOpinion(edocID, userId, nodePermissionName);
		if(list!=null){
			EdocOpinion edocOpinion=null;
			for(EdocOpinion eo :list){
				// The match needs opinion type 1 and a node id whose string form equals nodeID;
				// the first match wins.
				if(eo.getOpinionType().intValue() == 1 && nodeID.equals(String.valueOf(eo.getNodeId()))){//找nodePermissionName权限当中的展示意见
					edocOpinion =eo;
					break;
				}
			}
			//当前判断逻辑是需要确保节点权限与展示意见对应才行。
			//补充如果有多条展示意见，责返回第一条。
			List<MOpinion> resultList = new ArrayList<MOpinion>();
			if(edocOpinion!=null)
				resultList.add(MEdocElementHelper.convertEdocOpinion(edocOpinion, edocID, attachmentManager, orgManager));
			
			// The value holds zero or one opinion, converted with MEdocElementHelper.
			mlist.setValue(resultList);
			return mlist;
		}
		
		return mlist;
	}
	
	
	/**
	 * * 处理收文，交换签收
	 * 
	 * @param handleParameter
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public MResultMessage transHandleEdoc(MHandleEdocParameter handleParameter)
	    throws BusinessException {
		MResultMessage message = new MResultMessage();
		EdocSummary summary = null;
		String processId = "-1";
		// Only an existing affair in state 3 can be handled. Other states return a failure message
		// built from the state by MEdocUtils.getMessageByState, and a missing affair returns the
		// not_exist text.
		CtpAffair affair = colManager.getAffairById(handleParameter.getAffairID());
		if(affair!=null)
		{
			if(affair.getState()!=3)
			{//如果事项状态不待办，状态已经被改变，无法处理
				message.setSuccess(false);
				MEdocUtils.getMessageByState(message, affair.getState());//根据返回状态赋值给消息并显示
				return message;
			}
			// processId is taken before the try so that the finally block releases the lock on
			// this process.
			summary = edocManager.getEdocSummaryById(affair.getObjectId(), false);
			processId = summary.getProcessId();
			// The summary is published to DateSharedWithWorkflowEngineThreadLocal before any
			// handling helper runs.
			DateSharedWithWorkflowEngineThreadLocal.setColSummary(summary);
			int handleWay = handleParameter.getWayOfHandle();
			try{
				// Codes 0, 4, 5 and 6 finish the work item with mode 0; 2 and 7 step back; 3
				// stops; 9 repeals; 12 locks the process first and finishes with mode 12. Any
				// other code leaves message as the fresh MResultMessage.
				switch(handleWay){
				case 0://登记
				case 4://确认接收
				case 5://流程正常结束
				case 6://自定义流程交互
					message =MEdocUtils.transFinishWorkItem(handleParameter, summary,affair,edocManager,attachmentManager,wapi,0,WFAjax, affairManager, orgManager,edocFormManager,templateManager);
			        break;
				case 7://公文回退
				case 2://退回 
					message = MEdocUtils.transStepBack(handleParameter, summary, affair, edocManager, attachmentManager, WFAjax, templateManager, edocFormManager,affairManager);
					break;
				case 3://终止
					message = MEdocUtils.transStepStop(handleParameter, summary, affair, edocManager, attachmentManager, indexManager, WFAjax, affairManager);
			        break;
				case 9://撤销
					message = MEdocUtils.transRepal(handleParameter.getContent(), summary.getId(), edocManager, "", WFAjax,affair.getId(),attachmentManager,handleParameter);
			        break;
				case 12://公文确定/流程确定
					// The process is locked for the current user before finishing. If the first
					// result element is "false", the second is thrown as the error text, and the
					// finally block still runs.
					String[] str = wapi.lockWorkflowProcess(summary.getProcessId(),String.valueOf(AppContext.currentUserId()),14);
			    	if("false".equalsIgnoreCase(str[0])){
			    		throw new BusinessException(str[1]);
			        }
					message = MEdocUtils.transFinishWorkItem(handleParameter, summary,affair,edocManager,attachmentManager,wapi,12,WFAjax, affairManager, orgManager,edocFormManager,templateManager);
					break;
			   default:
					
				}
			}finally{
				// The release and unlock run for every handling code, including those that never
				// took the process lock. An unlock failure is only logged, so it does not replace
				// the outcome of the switch.
				Long userId = AppContext.currentUserId();
				wapi.releaseWorkFlowProcessLock(processId, String.valueOf(userId));
				try{
					MEdocUtils.unLock(userId,summary);
				}catch(Exception e)//解锁出现异常也先放过
				{
					log.error("解锁正文文单抛出异常：",e);
				}
			}
			String edocFormStr = handleParameter.getEdocFormStr();
			// Form data is saved only after successful handling. Its "msignatureIds" entry is read
			// as a string, parsed again as a JSON list of ids, and passed to
			// MCollaborationUtils.updateSignatures.
			if(message.isSuccess() && edocFormStr!=null)
			{
				Map<String,Object> edocFormMapper = (Map<String, Object>) JSONUtil.parseJSONString(edocFormStr);
				MEdocUtils.transSaveSignature(summary, affair, edocFormMapper, edocFormManager, templateManager, processLogManager);
				String msignatureIdsStr = (String) edocFormMapper.get("msignatureIds");
				List<String> msignatureIds = (List<String>) JSONUtil.parseJSONString(msignatureIdsStr,List.class);
				MCollaborationUtils.updateSignatures(msignatureIds, summary.getId());
			}
			
			// A sign-form message is processed even when handling failed. Only the "aip" type
			// stores anything; other types leave the new relation unsaved.
			if(handleParameter.getQp_message() != null && Strings.isNotBlank(handleParameter.getQp_message()))
			{
				
				//单据id
				EdocSendFormRelation edocSendFormRelation = new EdocSendFormRelation();
				// The relation gets its own id and points at the summary; its file id is set only
				// on the aip path.
				edocSendFormRelation.setIdIfNew();
				
				edocSendFormRelation.setEdocId(summary.getId());
				
				//file type
				edocSendFormRelation.setFileType(handleParameter.getQp_type());
				if("aip".equalsIgnoreCase(handleParameter.getQp_type())){
					//读取{"value":[{“fileUrl”:”1234“,"name":"abc","size":"1234","createDate":"yyyy-MM-dd HH:mm"}…]}
					ObjectMapper mapper = new ObjectMapper();
					LinkedHashMap<String, Object> o;
					try {
						// Only the first entry of the "value" array is used; createDate must match
						// "yyyy-MM-dd HH:mm".
						o = mapper.readValue(handleParameter.getQp_message(),LinkedHashMap.class);
						
						LinkedHashMap<String,Object> value = (LinkedHashMap<String, Object>) ((ArrayList) o.get("value")).get(0);
						
						// fileUrl "123" gives file id 123 for both the relation and the V3XFile,
						// and size "2048" gives a size of 2048.
						long fileId = Long.valueOf(value.get("fileUrl").toString());
						edocSendFormRelation.setFileId(fileId);
						
						V3XFile file = new V3XFile(fileId);
						file.setCreateDate(DateUtil.parse(value.get("createDate").toString(), "yyyy-MM-dd HH:mm"));
						file.setFilename(value.get("name").toString());
						file.setSize(Long.valueOf(value.get("size").toString()));
						file.setMimeType("application/aip");
						
						file.setCreateMember(AppContext.currentUserId());
						file.setAccountId(AppContext.currentAccountId());
						
						// The attachment is created before the relation is saved; a failure after
						// create leaves the attachment in place while the message reports failure.
						Attachment att = new Attachment(file,ApplicationCategoryEnum.edoc, Constants.ATTACHMENT_TYPE.FILE);
						List<Attachment> attList = new ArrayList<Attachment>();
						attList.add(att);
						
						
						attachmentManager.create(attList);
						
						edocSendFormRelationManager.save(edocSendFormRelation);
					} catch (Exception e1) {
						// A parse or save error turns the whole result into a failure with the
						// exception text, even though the handling step above has already run.
						log.error("保存签批单异常：", e1);
						message.setSuccess(false);
						message.setMessage(e1.getMessage());
					}
				}
			}
		}
		else
		{
			message.setSuccess(false);
			message.setMessage(ResourceUtil.getString(C_sEDOC_KEY+"not_exist"));
			return message;
		}
		
		return message;
	}
	
	/**
	 * 条件组装公共方法
	 * @param condition
	 * @param docType
	 * @param affairState
	 * @param conditons
	 * @param textfield
	 * @param textfield1
	 */
	private void packagingCondition(Map<String, String> condition, int docType,int affairState, String conditons,String textfield, String textfield1){
		//收文，交换签收（org），分发 查找条件封装
		User user = AppContext.getCurrentUser();
		// affairstate starts as the raw value; case 5 below overwrites it with 4, so supervision
		// and done share a query and differ only by finishstate=0.
		condition.put("affairstate", String.valueOf(affairState));
		// Every query is flagged hasNeedAgent and scoped to the current user's id and login
		// account.
		condition.put("hasNeedAgent", "hasNeedAgent");
		condition.put("currentUser", String.valueOf(user.getId()));
		condition.put("accountId", String.valueOf(user.getLoginAccount()));
		//调用封装好的查询条件常量，非查询下，传入为空 然后到SQL中判断如果为空则不组装sql语句
		condition.put("conditionKey", conditons);
		// textfield and textfield1 carry the keyword parts from searchMEdocList; both are empty
		// for plain listing and counts.
		condition.put("textfield", textfield);
		condition.put("textfield1", textfield1);
		
		// Values outside 1-5, such as the -1 used by getMEdocCount, set no method here.
		switch (affairState) {
			case 1:condition.put("method", "listWaitSend");break;//查询待发
			case 2:condition.put("method", "listSent");break;		//查询已发
			case 3:condition.put("method", "listPending");break;	//查询待办
			case 4:condition.put("method", "listDone");break;		//查询已办
			case 5:
				condition.put("method", "listDone");
				condition.put("affairstate",String.valueOf(4));
				condition.put("finishstate", "0");
				break;								//查询督办(与查询已办一样，只是加了个判断条件)
			default:break;
		}
		
		//待发,已发,待办,已办,督办,按发文类型分流
		switch (docType) {
			// docType selects sub_app: -1 gives "1,2,4", 19 gives "1" and 20 gives "2,4"; 21 and
			// any other value set no sub_app.
			case -1:condition.put("sub_app", "1,2,4");break;//所有，主要是分发
			case 19:condition.put("sub_app", "1");break;//发文
			case 20:condition.put("sub_app", "2,4");break;//2：收文，4:交换签收
			default:break;
		}
	}
	
	
	/**
	 * 根据条件查询收文，交换签收，分发，签报，发文列表 begin
	 * @param affairState 1:待发；2:已发；3:待办；4:已办；5:督办
	 * @param docType 类型（ 19：发文；20：收文；21：签报；-1:全部）
	 * @param conditons 查询条件
	 * @param textfield
	 * @param textfield1
	 * @param startIndex
	 * @param rowCount 每页条数
	 * @return 发文/收文/签报列表
	 * @throws BusinessException
	 */
	@SuppressWarnings("unused")
	private MPageData<MEdocListItem> getMEdocListCondtion(int affairState,int docType,String conditons,String textfield,String textfield1, int startIndex,int rowCount) throws BusinessException{
		
		// Only docType -1, 19, 20 and 21 pass; values such as 0, 18 or 22 return an empty page
		// without querying.
		if((docType<19&&docType!=-1)||docType==0||docType>21){
			return new MPageData<MEdocListItem>();
		}
		Map<String, String> condition = new HashMap<String, String>();
		
		
		packagingCondition(condition,docType,affairState,conditons, textfield, textfield1);
		
		// Pagination is set after the condition is built and immediately before the query, so the
		// query uses this page; startIndex 0 is the first page.
		MEdocUtils.setPagination(true, startIndex, rowCount);
		
		//条件组装完毕准备调用
		List<EdocSummaryModel>  edocList = new ArrayList<EdocSummaryModel>();
		// The query result replaces the empty list created above.
		edocList=edocManager.queryM1ByCondition(condition);
		
		// Conversion to list items needs the original affairState and docType, along with the org,
		// affair and work time managers.
		return MEdocUtils.trans2MPageData(edocList,affairState,docType,orgManager,affairManager,workTimeManager);
	}
	
	/**
	 * Getter and setter pair for the workflow ajax collaborator used by transHandleEdoc.
	 */
	public WorkflowAjaxManager getWFAjax() {
  		return WFAjax;
  	}

  	public void setWFAjax(WorkflowAjaxManager wFAjax) {
  		WFAjax = wFAjax;
  	}
	public void setEdocManager(EdocManager edocManager) {
		this.edocManager = edocManager;
	}
	public EdocManager getEdocManager() {
		return edocManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}


	public ColManager getColManager() {
		return colManager;
	}


	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}


	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}


	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}


	public EdocFormManager getEdocFormManager() {
		return edocFormManager;
	}


	public void setEdocFormManager(EdocFormManager edocFormManager) {
		this.edocFormManager = edocFormManager;
	}


	public TemplateManager getTemplateManager() {
		return templateManager;
	}


	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}


	public AffairManager getAffairManager() {
		return affairManager;
	}


	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	public FileManager getFileManager() {
		return fileManager;
	}


	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}


	public EdocElementManager getEdocElementManager() {
		return edocElementManager;
	}


	public void setEdocElementManager(EdocElementManager edocElementManager) {
		this.edocElementManager = edocElementManager;
	}


	public EdocElementFlowPermAclManager getEdocElementFlowPermAclManager() {
		return edocElementFlowPermAclManager;
	}


	public void setEdocElementFlowPermAclManager(
			EdocElementFlowPermAclManager edocElementFlowPermAclManager) {
		this.edocElementFlowPermAclManager = edocElementFlowPermAclManager;
	}


	public PermissionManager getPermissionManager() {
		return permissionManager;
	}


	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}


	public WorkflowApiManager getWapi() {
		return wapi;
	}


	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}


	public EdocRegisterManager getEdocRegisterManager() {
		return edocRegisterManager;
	}


	public void setEdocRegisterManager(EdocRegisterManager edocRegisterManager) {
		this.edocRegisterManager = edocRegisterManager;
	}


	/**
	 * The index manager is used only when a handling request stops the flow, passed to
	 * MEdocUtils.transStepStop.
	 */
	public IndexManager getIndexManager() {
		return indexManager;
	}


	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}


	public EdocListManager getEdocListManager() {
		return edocListManager;
	}


	public void setEdocListManager(EdocListManager edocListManager) {
		this.edocListManager = edocListManager;
	}
	public PrivilegeCheck getPrivilegeCheck() {
		return privilegeCheck;
	}


	public void setPrivilegeCheck(PrivilegeCheck privilegeCheck) {
		this.privilegeCheck = privilegeCheck;
	}


	/**
	 * The process log manager is used only by MEdocUtils.transSaveSignature after successful
	 * handling with form data.
	 */
	public ProcessLogManager getProcessLogManager() {
		return processLogManager;
	}


	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}
    /**
     * The work time manager is used only by MEdocUtils.trans2MPageData when list items are built.
     */
    public WorkTimeManager getWorkTimeManager() {
        return workTimeManager;
    }

    public void setWorkTimeManager(WorkTimeManager workTimeManager) {
        this.workTimeManager = workTimeManager;
    }

	public EdocSummaryManager getEdocSummaryManager() {
		return edocSummaryManager;
	}

	public void setEdocSummaryManager(EdocSummaryManager edocSummaryManager) {
		this.edocSummaryManager = edocSummaryManager;
	}
}
