/*
 * Handles authorisation for the collaboration cube on top of ReportAuthBaseManagerImpl. List,
 * detail, save, update, delete and duplicate-member checks go to the superclass, and save, update
 * and delete also write application log entries. inProcessAuth decides whether the current user
 * may open a 360 view. For edoc it checks the affair's member and sender. For culture it checks
 * the inquiry's sender, the survey type's managers and the members in the inquiry's scope.
 */
package com.rentedex.apps.colCube.manager;

import com.rentedex.apps.colCube.enums.EventTypeEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.base.ReportAuthBaseManagerImpl;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.inquiry.domain.InquirySurveybasic;
import com.rentedex.v3x.inquiry.domain.InquirySurveytypeextend;
import com.rentedex.v3x.inquiry.manager.InquiryManager;
import com.rentedex.v3x.inquiry.webmdoel.SurveyBasicCompose;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CubeAuthManagerImpl extends ReportAuthBaseManagerImpl implements CubeAuthManager {

    
    /**
     * AffairManager, InquiryManager and OrgManager are used only by the inProcessAuth path; they
     * are injected through setters.
     */
    private AffairManager affairManager;
    
	private AppLogManager appLogManager;
	
	private InquiryManager inquiryManager;
	
	private OrgManager orgManager;
	
	@Override
	public void saveCubeAuth(User user, Map params)
			throws BusinessException {
		// Saving runs first because saveAuthInfo needs the ReportAuth it returns. A log entry is
		// written only when "personColumn" is present, and it carries that value's string.
		ReportAuth auth = super.saveAuth(params);
		if (params.get("personColumn") != null) {
			appLogManager.insertLog(user, AppLogAction.Coll_cobe_new, new String[]{user.getName(), params.get("personColumn").toString()});
		}
		super.saveAuthInfo(params, auth);
	}
	
	@Override
	public void updateCubeAuth(User user, Map params)
			throws BusinessException {
	    // The update follows the same order as the save: update, then an optional log entry, then
	    // saveAuthInfo with the updated auth.
	    ReportAuth auth = super.updateAuth(params, user);
	    if (params.get("personColumn") != null) {
			appLogManager.insertLog(user, AppLogAction.Coll_cobe_new, new String[]{user.getName(), params.get("personColumn").toString()});
		}
		super.saveAuthInfo(params, auth);
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
	
	public void setInquiryManager(InquiryManager inquiryManager) {
		this.inquiryManager = inquiryManager;
	}
	
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public ReportAuthBean findCubeAuthDetail(Long id) throws BusinessException {
		return super.findAuthDetail(id);
	}

	@Override
	public void deleteCubeAuth(User user, List<String> ids)
			throws BusinessException {
		for (String id : ids) {
		    // Only the text before the first "|" is used as the auth id, so "123|x" deletes 123
		    // and an id with no "|" is used whole. A non-numeric id throws NumberFormatException,
		    // and ids earlier in the list stay deleted.
		    String[] authIdSplit = id.split("\\|");
		    // The auth's name for the log is fetched before deleteAuth removes that auth.
		    appLogManager.insertLog(user, AppLogAction.Coll_cobe_delete, new String[]{user.getName(), super.getLogDetailName(Long.parseLong(authIdSplit[0]))});
			super.deleteAuth(Long.valueOf(authIdSplit[0]));
		}
	}

	@Override
	public FlipInfo findCubeAuthList(FlipInfo fi, Map params)
			throws BusinessException {
		return super.findAuthList(fi, params);
	}

	@Override
	public String checkCubeExistAuthMember(String reportId, String authId, String membersId) throws BusinessException {
		return super.checkExistAuthMember(reportId, authId, membersId);
	}

	@Override
	public Map<String, String> inProcessAuth(int event_type,Long id)
			throws Exception {
		// Access is allowed by default. Event types other than edoc, and culture with a null id,
		// return userAuth "true" and no title.
		boolean tag = true;	
		Map<String, String> resultMap = new HashMap<String, String>();
		if(event_type == EventTypeEnum.edoc.getKey()) {
			// For edoc, a null id or a missing affair leaves member and sender null;
			// userId.equals(null) is false, so access is denied. Only the affair's member or its
			// sender may view, and the title is added only on denial.
			CtpAffair affair = id == null ? null : affairManager.get(id);
			Long memberId = affair == null ? null : affair.getMemberId();
			Long userId = AppContext.currentUserId();
			Long senderId = affair == null ? null : affair.getSenderId();
			if(!userId.equals(memberId) && !userId.equals(senderId)) {
				tag = false;
				resultMap.put("title", ResourceUtil.getString("colCube.edoc.360.label"));
			}
		} else if(event_type == EventTypeEnum.culture.getKey() && id != null) {			
			// For culture the title is put whether access is granted or not.
			tag = isInquiryAuth(id.toString());
			resultMap.put("title", ResourceUtil.getString("colCube.inquiry.360.label"));			
		}
		// The decision goes into the map as the string "true" or "false", never as a Boolean.
		resultMap.put("userAuth", String.valueOf(tag));
		return resultMap;
	}

	//判定调查或投票调查人是否有查看权限
	private boolean isInquiryAuth(String basicId) throws Exception {
		// Access is granted when the current user is the inquiry's sender, a manager of its survey
		// type, or a member resolved from its scope entities.
		SurveyBasicCompose sbcompose = inquiryManager.getInquiryBasic(basicId);
		Long sender = sbcompose.getSender().getId();
		Long cuserId = AppContext.currentUserId();		
		InquirySurveybasic insubas = sbcompose.getInquirySurveybasic();
		//判定当前用户是否为调查分类人员
		boolean inqusurextendFlag = isUserAdmin(insubas.getSurveyTypeId(), cuserId);
		
		List<V3xOrgEntity> listEntity = sbcompose.getEntity();
		//获取当前调查对应的可查看的人员范围	
		String scope_range = "";
		for(V3xOrgEntity entity : listEntity) {
			// Each scope entity adds "type|id,"; the trailing comma is cut off below, so entities
			// (T,1) and (U,2) become "T|1,U|2".
			scope_range += entity.getEntityType() + "|" + entity.getId() + ",";
		}
		Set<V3xOrgMember> membersSet = new HashSet<V3xOrgMember>();
		// With no scope entities the organisation lookup is skipped, and only the sender and
		// survey-type manager checks can grant access.
		if (scope_range.length() > 0) {
			scope_range = scope_range.substring(0, scope_range.length() - 1);
			membersSet.addAll(orgManager.getMembersByTypeAndIds(scope_range));
		}
		// Members are reduced to their ids so the current user's id can be looked up in the set.
		Set<Long> members = new HashSet<Long>();
		for(V3xOrgMember member : membersSet) {
			members.add(member.getId());
		}
		//判定当前登录用户是否为调查范围分配人员
		if(!members.contains(cuserId) && !inqusurextendFlag && !sender.equals(cuserId)) {					
			return false;
			}
		return true;
	}
	
	private boolean isUserAdmin(Long surveyTypeId, Long userId) throws Exception {
		boolean result = false;
		// Returns true as soon as any manager of the survey type has the user's id, and false when
		// the list is empty or nothing matches.
		List<InquirySurveytypeextend> inqusurveList = inquiryManager.getSerById(surveyTypeId, 0);
		for(InquirySurveytypeextend surveytypeextend : inqusurveList) {
			if(surveytypeextend.getManagerId().longValue() == userId.longValue()) {
				result = true;
				break;
			}
		}
		return result;		
	}
}
