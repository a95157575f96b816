/*
 * Builds the content and click links for an office approval item, choosing the module page from
 * the subApp code and appending a digest of the target id from SecurityHelper.func_digest. The app
 * name and both managers are set through setters, but getCollaboration reads none of them.
 */
package com.rentedex.apps.office.portlet.manager;

import com.rentedex.apps.office.manager.AutoUseManager;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.portal.portlet.bo.CollaborationInfo;
import com.rentedex.ctp.portal.portlet.manager.DeskCollaborationProcessManager;

import java.util.Map;

public class DeskOfficeAutoProcessManagerImpl implements
		DeskCollaborationProcessManager {

    private String app;
    private AutoUseManager autoUseManager;
    private AffairManager affairManager;
    
	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public AutoUseManager getAutoUseManager() {
		return autoUseManager;
	}

	public void setAutoUseManager(AutoUseManager autoUseManager) {
		this.autoUseManager = autoUseManager;
	}
	
	public void setApp(String app) {
		this.app = app;
	}
	
	public String getApp() {
		return app;
	}
	
	public void finishWorkitemQuick(Map<String, String> params) throws BusinessException {
	}
	
	@Override
	public CollaborationInfo getCollaboration(Map<String, String> params)
			throws BusinessException {
		// Codes 0, 1 and 2 pick the auto, stock and asset audit pages keyed by affairId; 3 picks
		// the book detail page keyed by objectId. E.g. subApp "1" with affairId "55" gives
		// /office/stockUse.do?method=stockAuditEdit&affairId=55 plus &v= and the digest of "55".
		String subApp = params.get("subApp");
		String affairId = params.get("affairId");
		CollaborationInfo info = new CollaborationInfo();
		String clickUrl = "";
		String contentUrl = "";
		if("0".equals(subApp)){
			contentUrl = "/office/autoUse.do?method=autoAuditEdit&affairId="+affairId;
		}else if("1".equals(subApp)){
			contentUrl = "/office/stockUse.do?method=stockAuditEdit&affairId="+affairId;
		}else if("2".equals(subApp)){
			contentUrl = "/office/assetUse.do?method=assetAuditEdit&operate=audit&affairId="+affairId;
		}else if("3".equals(subApp)){
			// Reassigning affairId makes the following digest cover objectId, so for books v
			// matches bookApplyId.
			affairId = params.get("objectId");
			contentUrl = "/office/bookUse.do?method=bookAuditDetail&bookApplyId="+affairId;
		}
		contentUrl = contentUrl+"&v="+SecurityHelper.func_digest(affairId);
		clickUrl = contentUrl;
		info.setContentUrl(contentUrl);
		info.setClickUrl(clickUrl);
		// Both links are the same URL, and the comment area and submit button are switched off.
		info.setShowComment(false);
		info.setShowSubmitBtn(false);
		return info;
	}

}
