/*
 * Gives the document filing side what it needs from the information module: the application key, a
 * display object built from an affair, and a check that a filed source still exists.
 * getDocPigeonholeVO goes from the affair to its summary and copies the summary's reporting fields
 * into metadata attached to the result.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.doc.vo.DocPigeonholeVO;
import com.rentedex.apps.info.bo.InfoDocMetadata;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 信息报送 到文档归档接口
 */
public class InfoFilingEnable {
    
	private static final Log log = LogFactory.getLog(InfoFilingEnable.class);
	
	private InfoManager infoManager;
	private AffairManager affairManager;
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	
	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}

	public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.info.getKey();
    }
	
    /**
     * 获取Affair对应的归档 vo（用于归档时显示）
     * @param affairId {@link CtpAffair#getId()}
     */
    public DocPigeonholeVO getDocPigeonholeVO(Long affairId){
    	// The object is created before the lookup, so a missing affair or any exception still
    	// returns a non-null, empty object.
    	DocPigeonholeVO vo = new DocPigeonholeVO();
        try {
        	CtpAffair affair = affairManager.get(affairId);
        	if(affair != null){
        		// The affair's object id is used as the summary id.
        		InfoSummary summary = this.infoManager.getInfoSummary(affair.getObjectId());
        		InfoDocMetadata docMetaData = new InfoDocMetadata();
        		// Without a summary the metadata stays blank, but it is still attached below, with
        		// the affair subject as the name.
        		if(summary != null){
        			docMetaData.setInfoType(summary.getInfoType());
        			docMetaData.setKeywords(summary.getKeywords());
        			docMetaData.setReporter(summary.getReporter());
        			docMetaData.setReportDept(summary.getReportDept());
        			docMetaData.setReportUnit(summary.getReportUnit());
        			docMetaData.setStartTime(summary.getStartTime());
        			docMetaData.setStartUserId(summary.getStartUserId());
        		}        		
        		
        		vo.setObject(docMetaData);
        		vo.setName(affair.getSubject());
        	}
        } catch (Exception e) {
            // Errors are logged and swallowed, and callers get whatever was filled in before the
            // failure.
            log.error(e.getMessage(), e);
        }
        
        return vo;
    }
    
    /**
     * 检查归档文档在源模块中是否仍然存在
     */
    public Boolean isExistPigeonholeSource(Long objectId) {
    	return this.infoManager.hasSummary(objectId);
    }  
}
