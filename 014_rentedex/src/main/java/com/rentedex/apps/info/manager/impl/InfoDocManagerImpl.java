/*
 * Files an information affair into the document library as a link, and checks whether affairs are
 * already filed in a target folder. transPigeonhole hands one affair to the filing manager. It
 * then reads the new document back through the hierarchy manager to record its parent folder on
 * the affair and write an audit log entry. getIsSamePigeonhole loads each affair and asks the
 * hierarchy manager about duplicates. The four collaborators come in through setters and must be
 * set before either method runs.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.doc.manager.DocFilingManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.info.manager.InfoDocManager;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.ArrayList;
import java.util.List;

public class InfoDocManagerImpl implements InfoDocManager {
	private	DocFilingManager	docFilingManager;
	private DocHierarchyManager docHierarchyManager;
	
	private AffairManager affairManager;
	private AppLogManager appLogManager;
	
	public String transPigeonhole(InfoMagazine magazine, CtpAffair affair, String type) throws BusinessException {
        StringBuilder result = new StringBuilder();
    	
    	// The id list and the attachment-flag list are matched by index, so each holds one entry:
    	// this affair, with no attachments.
    	List<Long> collIdLongs = new ArrayList<Long>();
		collIdLongs.add(affair.getId());
		List<Boolean> hasAttachments = new ArrayList<Boolean>();
		hasAttachments.add( Boolean.FALSE);
		List<Long> results = docFilingManager.pigeonholeAsLink(
				ApplicationCategoryEnum.info.getKey(),
				collIdLongs, hasAttachments, null, affair.getActivityId(),
				AppContext.currentUserId(),	15);
		//归档成功后把归档的目录id保存到affair.archiveId
		if(results != null && results.size() == 1) {
			// This runs only when exactly one document id comes back; a null or differently sized
			// result skips the archive id and the log entry.
			DocResourcePO res = this.docHierarchyManager.getDocResourceById(results.get(0));
			// The affair keeps the folder that holds the new link, not the link's own id.
			affair.setArchiveId(res.getParentFrId());
			String forderName = this.docHierarchyManager.getNameById(res.getParentFrId());
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Audit_File, AppContext.getCurrentUser().getName(), affair.getSubject(),forderName);
		}
        
		return result.toString();
	}
	
	public String getIsSamePigeonhole(List<String> affairIds,Long destFolderId)throws BusinessException
	{
		StringBuilder result = new StringBuilder();
		CtpAffair affair = null ;
		for(String id:affairIds)
		{
			// Each id must parse as a long or Long.parseLong throws, and ids whose affair is not
			// found are skipped. The result joins one localized warning per affair already filed
			// in destFolderId, and is empty when there is none.
			affair=affairManager.get(Long.parseLong(id));
			if(null!=affair)
				if(this.docHierarchyManager.judgeSamePigeonhole(destFolderId, ApplicationCategoryEnum.info.getKey(),String.valueOf(affair.getObjectId())))
					result.append(ResourceUtil.getString("infosend.alert.archive.repet", affair.getSubject()));
		}
		return result.toString();
	}
	
	public void setDocFilingManager(DocFilingManager docFilingManager) {
		this.docFilingManager = docFilingManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
	  this.appLogManager = appLogManager;
  }
}
