/*
 * Builds the Spring MVC model for the new-collaboration page when content from another module is
 * turned into a collaboration, and passes list queries through to the collaboration manager. Every
 * manager is looked up once from AppContext into a static field, so all the static methods share
 * them. The two appToColl overloads fill a NewCollTranVO and a draft ColSummary with every
 * permission on, then decide how the body is shown. An Office body gets a content type number, and
 * any other body is escaped as HTML text. They then add the project list, sender card, the user's
 * post and department, the track preference and the content settings to the view. The done, sent
 * and pending queries each turn the template ids into one comma-joined condition before calling
 * colManager.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.bo.ColQueryCondition;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.NewCollTranVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.ContentConfig;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.TrackEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.customize.manager.CustomizeManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;


/**
 * All members are static, so callers use the class without creating an instance.
 */
@SuppressWarnings("unchecked")
public class CollaborationService {

	
	
	/**
	 * These lookups run in the static initializer when the class is first touched, so AppContext
	 * must already be able to return each bean by name at that point.
	 */
	private static final ColManager colManager = (ColManager)AppContext.getBean("colManager");
	
	private static final OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
	
	private static final AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
	
	private static final UserMessageManager userMessageManager = (UserMessageManager)AppContext.getBean("userMessageManager");
	
	private static final AppLogManager appLogManager = (AppLogManager)AppContext.getBean("appLogManager");
	
	private static final ProcessLogManager processLogManager = (ProcessLogManager)AppContext.getBean("processLogManager");
	
	private static final AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
	
	private static final WorkflowApiManager wapi = (WorkflowApiManager)AppContext.getBean("workflowApiManager");
	
	private static final ProjectManager projectManager = (ProjectManager)AppContext.getBean("projectManager");
	
	private static final CustomizeManager customizeManager =  (CustomizeManager) AppContext.getBean("customizeManager");
	
	/**
	 * article 转协同
	 * @param subject  文章标题。
	 * @param moduleType 模块类型
	 * @param bodyCreateDate  正文创建时间
	 * @param bodyContent 正文内容
	 * @param atts 附件
	 * @param personId  发起人ID
	 * @throws BusinessException
	 */
	public static ModelAndView appToColl(String subject,Integer moduleType,
		  Date bodyCreateDate,String bodyContent,List<Attachment> atts,boolean attsNeedCopy,Long personId, Long officeId,String from ) throws BusinessException{
		// Returns a filled model for the page rather than a saved record; nothing here persists
		// the summary or the affair.
		ModelAndView modelAndView = new  ModelAndView("apps/collaboration/newCollaboration");
		NewCollTranVO  vobj = new  NewCollTranVO();
		// 是否要克隆出附件
		vobj.setCloneOriginalAtts(attsNeedCopy);
		// Original attachments are marked deletable whatever attsNeedCopy says.
		vobj.setCanDeleteOriginalAtts(true);
		vobj.setCreateDate(bodyCreateDate);
		User user = AppContext.getCurrentUser() ;
		
		// All seven permission flags on the draft summary start true.
		ColSummary summary = new ColSummary();
		summary.setSubject(subject);
		summary.setCanForward(true);
		summary.setCanArchive(true);
		summary.setCanDueReminder(true);
		summary.setCanEditAttachment(true);
		summary.setCanModify(true);
		summary.setCanTrack(true);
		summary.setCanEdit(true);
		
		vobj.setSummary(summary);
		HttpServletRequest request  = (HttpServletRequest)AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
		List list = (List)request.getAttribute("contentList");
		
		// The Office branch needs a non-blank body containing the comp="type:'office' marker. The
		// inner checks take the first fileType that matches, in the order .doc, .xls, .wps, .et,
		// giving 41, 42, 43 or 44. For example, a body with fileType:'.xls' gives zwContentType 42
		// plus transOfficeId. If none matches, neither attribute is added and the body is left as
		// given.
		if(Strings.isNotBlank(bodyContent) && bodyContent.contains("comp=\"type:\'office\'")){
				// Office 正文按文件类型确定正文类型
				if( bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.doc'")!=-1 ){
				  modelAndView.addObject("zwContentType",41);
					modelAndView.addObject("transOfficeId", officeId);
				}else if(bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.xls'")!=-1 ){
				  modelAndView.addObject("zwContentType",42);
					modelAndView.addObject("transOfficeId", officeId);
				}else if(bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.wps'")!=-1 ){
				  modelAndView.addObject("zwContentType",43);
					modelAndView.addObject("transOfficeId", officeId);
				}else if(bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.et'")!=-1){
				  modelAndView.addObject("zwContentType",44);
					modelAndView.addObject("transOfficeId", officeId);
				}
		}else{
				     // In the non-Office path a null body becomes an empty string. Otherwise tabs
				     // and newlines are removed before Strings.toHTML escapes the text, so
				     // "a\tb\nc" is escaped as "abc". The result replaces bodyContent, which later
				     // becomes contentTextData.
				     StringBuffer  buf = new StringBuffer(); 
		    	     buf.append(bodyContent==null?"":Strings.toHTML(bodyContent.replace("\t","").replace("\n","") ,false));
					 bodyContent = buf.toString();
		}
		
	
		 AppContext.putRequestContext("transtoColl", "true");
		 // Built only for the page model: it is flagged deleted, its track value is the ordinal of
		 // TrackEnum.all, and it is not saved here.
		 CtpAffair affair = new CtpAffair();
		 affair.setDelete(true);
		 affair.setTrack(TrackEnum.all.ordinal());
		
		 // atts is stored as passed, even if null or empty. attListJSON is set only for a
		 // non-empty list, otherwise the VO keeps no JSON.
		 vobj.setAtts(atts);
		//将附件设置为JS识别的形式
		if(Strings.isNotEmpty(atts)){
			 String attListJSON = attachmentManager.getAttListJSON(atts);
			 vobj.setAttListJSON(attListJSON);
		}
		
		
		 modelAndView.addObject("affair", affair);
		
		 //可关联的项目列表
		 List<ProjectSummary> projectList = null;
		 // Fetched on every call; the same list object goes to both the model and the VO.
		 projectList = projectManager.getProjectList();
		 modelAndView.addObject("projectList", projectList);
		vobj.setProjectList(projectList);
		
		V3xOrgMember  sender = null;
		// Sender card and account are filled only when personId is given; otherwise
		// peopeleCardInfo is null and accountObj and isSameAccount are absent. isSameAccount is
		// the string "true" when the sender's account id equals the current user's login account.
		if(personId !=null){
		    sender  = orgManager.getMemberById(personId);
		    V3xOrgAccount   account = orgManager.getAccountById(sender.getOrgAccountId());
		    modelAndView.addObject("accountObj", account);
		    modelAndView.addObject("isSameAccount", String.valueOf(sender.getOrgAccountId().equals(user.getLoginAccount())));
		}
		modelAndView.addObject("peopeleCardInfo", sender);
		//调用新协同时，该值一定为  1
		vobj.setNewBusiness("1");
		// A new long id is generated on every call and stored as a string.
		vobj.setSummaryId(String.valueOf(UUIDLong.longUUID()));
		modelAndView.addObject("vobj", vobj);
		modelAndView.addObject("postName", Functions.showOrgPostName(user.getPostId()));
		V3xOrgDepartment department = Functions.getDepartment(user.getDepartmentId());
		// departName is added only when the user's department resolves; otherwise the model has no
		// departName.
		if(department != null){
		  modelAndView.addObject("departName", Functions.getDepartment(user.getDepartmentId()).getName());
		}
		// The current user's name is HTML-escaped before it goes into the model.
		modelAndView.addObject("currentUserName",Strings.toHTML(AppContext.currentUserName()));
		modelAndView.addObject("from", from);
		// 个人设置：新建协同时的跟踪设置
		
		String _trackValue = customizeManager.getCustomizeValue(user.getId(), "track_send");
		ContentConfig _config = ContentConfig.getConfig(ModuleType.collaboration);
		
    modelAndView.addObject("contentCfg",_config); 
    modelAndView.addObject("contentTextData",bodyContent); 
    // Content context for a new record: the collaboration module key, comment max path "00" and
    // workflow case id -1L.
    ContentViewRet context=new ContentViewRet();
    context.setModuleType(ModuleType.collaboration.getKey());
    context.setCommentMaxPath("00");
    context.setWfCaseId(-1L);
    modelAndView.addObject("contentContext",context);
		// A blank stored preference defaults customSetTrack to "true"; any other stored string is
		// passed through unchanged.
		if (Strings.isBlank(_trackValue)) {
			modelAndView.addObject("customSetTrack", "true");
		} else {
			modelAndView.addObject("customSetTrack", _trackValue);
		}
		
		return modelAndView;

	}
	/**
	 * article 转协同
	 * @param subject  文章标题。
	 * @param moduleType 模块类型
	 * @param bodyCreateDate  正文创建时间
	 * @param bodyContent 正文内容
	 * @param atts 附件
	 * @param personId  发起人ID
	 * @throws BusinessException
	 */
	public static ModelAndView appToColl(String subject,Integer moduleType,
		  Date bodyCreateDate,String bodyContent,List<Attachment> atts,boolean attsNeedCopy,Long personId, Long officeId) throws BusinessException{
		// Same steps as the overload that takes from, except that from is always the empty string.
		// Keep the two bodies matched when changing either one.
		ModelAndView modelAndView = new  ModelAndView("apps/collaboration/newCollaboration");
		NewCollTranVO  vobj = new  NewCollTranVO();
		// 是否要克隆出附件
		vobj.setCloneOriginalAtts(attsNeedCopy);
		vobj.setCanDeleteOriginalAtts(true);
		vobj.setCreateDate(bodyCreateDate);
		User user = AppContext.getCurrentUser() ;
		
		ColSummary summary = new ColSummary();
		summary.setSubject(subject);
		summary.setCanForward(true);
		summary.setCanArchive(true);
		summary.setCanDueReminder(true);
		summary.setCanEditAttachment(true);
		summary.setCanModify(true);
		summary.setCanTrack(true);
		summary.setCanEdit(true);
		vobj.setSummary(summary);
		
		if(Strings.isNotBlank(bodyContent) && bodyContent.contains("comp=\"type:\'office\'")){
				// Office 正文按文件类型确定正文类型
				if( bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.doc'")!=-1 ){
				  modelAndView.addObject("zwContentType",41);
					modelAndView.addObject("transOfficeId", officeId);
				}else if(bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.xls'")!=-1 ){
				  modelAndView.addObject("zwContentType",42);
					modelAndView.addObject("transOfficeId", officeId);
				}else if(bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.wps'")!=-1 ){
				  modelAndView.addObject("zwContentType",43);
					modelAndView.addObject("transOfficeId", officeId);
				}else if(bodyContent.indexOf("type:'office'")!=-1 && bodyContent.indexOf("fileType:'.et'")!=-1){
				  modelAndView.addObject("zwContentType",44);
					modelAndView.addObject("transOfficeId", officeId);
				}
		}else{
				     StringBuffer  buf = new StringBuffer(); 
		    	     buf.append(bodyContent==null?"":Strings.toHTML(bodyContent.replace("\t","").replace("\n","") ,false));
					 bodyContent = buf.toString();
		}
		
	
		 AppContext.putRequestContext("transtoColl", "true");
		 CtpAffair affair = new CtpAffair();
		 affair.setDelete(true);
		 affair.setTrack(TrackEnum.all.ordinal());
		
		 vobj.setAtts(atts);
		//将附件设置为JS识别的形式
		if(Strings.isNotEmpty(atts)){
			 String attListJSON = attachmentManager.getAttListJSON(atts);
			 vobj.setAttListJSON(attListJSON);
		}
		
		
		 modelAndView.addObject("affair", affair);
		
		 //可关联的项目列表
		 List<ProjectSummary> projectList = null;
		 projectList = projectManager.getProjectList();
		 modelAndView.addObject("projectList", projectList);
		vobj.setProjectList(projectList);
		
		V3xOrgMember  sender = null;
		if(personId !=null){
		    sender  = orgManager.getMemberById(personId);
		    V3xOrgAccount   account = orgManager.getAccountById(sender.getOrgAccountId());
		    modelAndView.addObject("accountObj", account);
		    modelAndView.addObject("isSameAccount", String.valueOf(sender.getOrgAccountId().equals(user.getLoginAccount())));
		}
		modelAndView.addObject("peopeleCardInfo", sender);
		//调用新协同时，该值一定为  1
		vobj.setNewBusiness("1");
		vobj.setSummaryId(String.valueOf(UUIDLong.longUUID()));
		modelAndView.addObject("vobj", vobj);
		modelAndView.addObject("postName", Functions.showOrgPostName(user.getPostId()));
		V3xOrgDepartment department = Functions.getDepartment(user.getDepartmentId());
		if(department != null){
		  modelAndView.addObject("departName", Functions.getDepartment(user.getDepartmentId()).getName());
		}
		modelAndView.addObject("currentUserName",Strings.toHTML(AppContext.currentUserName()));
		// This overload always sends an empty from value to the page.
		modelAndView.addObject("from", "");
		// 个人设置：新建协同时的跟踪设置
		
		String _trackValue = customizeManager.getCustomizeValue(user.getId(), "track_send");
		if (Strings.isBlank(_trackValue)) {
			modelAndView.addObject("customSetTrack", "true");
		} else {
			modelAndView.addObject("customSetTrack", _trackValue);
		}
		
		ContentConfig _config = ContentConfig.getConfig(ModuleType.collaboration);
				
    modelAndView.addObject("contentCfg",_config); 
    modelAndView.addObject("contentTextData",bodyContent); 
    ContentViewRet context=new ContentViewRet();
    context.setModuleType(ModuleType.collaboration.getKey());
    context.setCommentMaxPath("00");
    context.setWfCaseId(-1L);
    modelAndView.addObject("contentContext",context);
		
		return modelAndView;

	}
 
/**
 * HTML 转协同
 * @param subject
 * @param bodyContent
 * @param atts
 * @param iscopy
 * @param officeId
 * @return
 * @throws BusinessException
 */
public static ModelAndView appToHtmlColl(String subject,String bodyContent,List<Attachment> atts,boolean iscopy , Long officeId)throws BusinessException{
		 // The HTML body type key is passed in the moduleType position and the current time is
		 // used as body creation time. personId is null, so no sender card is built, and from is
		 // empty.
		 Integer bodyType = MainbodyType.HTML.getKey();
		 Date date = new Date();
	     ModelAndView modelAndView = appToColl(subject, bodyType, date,bodyContent,atts,iscopy ,null,officeId,"");
	     return modelAndView;
}


/**
 * Template ids are joined with commas under the templeteIds condition name, so [11, 22] becomes
 * "11,22". StringUtils.join gives "" for an empty list and null for a null list.
 */
public static FlipInfo getDoneAffairs(FlipInfo flipInfo,List<Long> templeteIds) throws BusinessException{
	Map<String, String> m = new HashMap<String, String>();
	m.put(ColQueryCondition.templeteIds.name(), StringUtils.join(templeteIds, ","));
	return colManager.getDoneAffairs(flipInfo, m);
}


/**
 * Builds the same comma-joined template condition as getDoneAffairs, for sent items.
 */
public static FlipInfo getSentAffairs(FlipInfo flipInfo,List<Long> templeteIds) throws BusinessException{
	Map<String, String> m = new HashMap<String, String>();
	m.put(ColQueryCondition.templeteIds.name(), StringUtils.join(templeteIds, ","));
	return colManager.getSentAffairs(flipInfo, m);
}

/**
 * Builds the same comma-joined template condition as getDoneAffairs, for pending items.
 */
public static FlipInfo getPendingAffairs(FlipInfo flipInfo,List<Long> templeteIds) throws BusinessException{
	Map<String, String> m = new HashMap<String, String>();
	m.put(ColQueryCondition.templeteIds.name(), StringUtils.join(templeteIds, ","));
	return colManager.getPendingAffairs(flipInfo, m);
}

/**
 * No conversion: the caller's paging object and query map go straight to colManager.
 */
public static FlipInfo getColSummaryForProject (FlipInfo flipInfo,Map<String, String> queryMap) throws BusinessException{
	return colManager.getColSummaryForProject(flipInfo, queryMap);
	
}

/**
 * 用于协同项目概况查询的查询条件枚举
 *
 */
public static enum projectQueryEnum {projectId, phaseId, title, author, newDate}

}
