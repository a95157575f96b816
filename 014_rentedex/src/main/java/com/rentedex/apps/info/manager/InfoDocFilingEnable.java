/*
 * Builds the filing record the document library stores for an info report or an info magazine.
 * getDocPigeonhole reads the affair, uses its sub-app to pick the report or the magazine source,
 * copies that source's fields into an InfoDocMetadata, and names the record after the affair
 * subject. The managers are set through setters rather than a constructor, so getDocPigeonhole
 * fails inside its catch block if affairManager, infoManager or infoMagazineManager is not set.
 * isExistPigeonholeSource needs only infoManager.
 */
package com.rentedex.apps.info.manager;

import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.info.bo.InfoDocMetadata;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filing hook for info reports and info magazines. getDocPigeonhole looks up an affair by the id
 * it is given, while isExistPigeonholeSource passes its id straight to infoManager.hasSummary.
 */
public class InfoDocFilingEnable extends DocFilingEnable{
	private static final Log log = LogFactory.getLog(InfoDocFilingEnable.class);
	private OrgManager orgManager;

	private InfoManager infoManager;
	
	private InfoMagazineManager infoMagazineManager;
	
	private AffairManager affairManager;
	
	@Override
	public Integer getAppEnumKey() {
		// The filing framework matches this hook to records of the info application category
		// through this key.
		return ApplicationCategoryEnum.info.getKey();
	}

	@Override
	public DocPigeonholeBO getDocPigeonhole(Long objectId) {
		// The record is created before the try block, so callers always get a non-null object. If
		// the affair is missing, it comes back with no metadata and no name.
		DocPigeonholeBO docPigeonholeVO = new DocPigeonholeBO();
		try {
			CtpAffair affair =affairManager.get(objectId);
			if (null != affair) {
				InfoDocMetadata detail = new InfoDocMetadata();
				detail.setSubApp(affair.getSubApp());
				// Only the two magazine sub-app keys choose the magazine branch. A null sub-app,
				// or any other value, is read as an info report: for example, sub-app
				// info_magazine_publish loads an InfoMagazine, and null loads an InfoSummary.
				boolean isMagazine =(affair.getSubApp()!=null && (affair.getSubApp().intValue()==ApplicationSubCategoryEnum.info_magazine.getKey()||affair.getSubApp().intValue()==ApplicationSubCategoryEnum.info_magazine_publish.getKey()))?true:false;
				if (!isMagazine) {
					// The affair's objectId is used as the summary id. If no summary is found, the
					// metadata carries only the sub-app.
					InfoSummary summary = infoManager.getInfoSummary(affair.getObjectId());
					if (null != summary) {
						detail.setInfoType(summary.getInfoType());
						detail.setKeywords(summary.getKeywords());
						detail.setReporter(summary.getReporter());
						detail.setReportDept(summary.getReportDept());
						detail.setReportUnit(summary.getReportUnit());
						detail.setStartTime(summary.getStartTime());
						detail.setStartUserId(summary.getStartUserId());
					}
				} else {
					// A magazine supplies only its subject, creator and creation time, which are
					// stored as start user and start time. Info type, keywords and reporter fields
					// stay empty.
					InfoMagazine infoMagazine = infoMagazineManager.getById(affair.getObjectId());
					if (null != infoMagazine) {
						detail.setSubject(infoMagazine.getSubject());
						detail.setStartUserId(infoMagazine.getCreateUserId());
						detail.setStartTime(infoMagazine.getCreateTime());
					}
				}
				// The metadata and name are attached even when the summary or magazine lookup
				// returned null.
				docPigeonholeVO.setObject(detail);
				docPigeonholeVO.setName(affair.getSubject());
			}
				
		} catch (Exception e) {
			// Every exception is logged here and not rethrown. If a lookup throws, the caller gets
			// the record without metadata or name, and no error reaches it.
			log.error(e.getMessage(), e);
		}
		
		
		return docPigeonholeVO;
	}

	@Override
	public Boolean isExistPigeonholeSource(Long objectId) {
		// The primitive result is autoboxed to Boolean, so this never returns null.
		return infoManager.hasSummary(objectId);
	}
	

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}


	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}
	
	public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
		this.infoMagazineManager = infoMagazineManager;
	}

}
