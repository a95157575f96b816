/*
 * Decides whether a document archive may be accessed, reporting under the doc application
 * category. check passes the param's object id to isDocCanAccess and both stores the answer back
 * on the param and returns it. Access is granted if the archive has an open ACL, else if it is a
 * learning document, else if it is a favorite; each later lookup runs only when the earlier ones
 * said no. The three managers are fetched lazily from AppContext and cached in static fields
 * shared by all instances.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocFavoriteManager;
import com.rentedex.apps.doc.manager.DocLearningManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class SecurityControlDocImpl  implements SecurityControl{

	private static DocAclManager docAclManager;
	private static DocLearningManager docLearningManager;
	private static DocFavoriteManager docFavoriteManager;
	
	public boolean check(SecurityCheckParam param) {
        Long objectId = param.getObjectId();
        boolean result = SecurityControlDocImpl.isDocCanAccess(objectId);
        param.setCheckRet(result);
        return result;
    }
	
	private static boolean isDocCanAccess(Long archiveId){
		boolean result = false;
		try{
			result = getDocAclManager().hasOpenAcl(archiveId);
			if(!result){
				result = getDocLearningManager().isLearnDoc(archiveId.longValue());
			}
			if(!result){
				result = getDocFavoriteManager().isFavorite(archiveId.longValue());
			}
			return result;
		}catch(BusinessException eb){
			return false;
		}
		
	}
	private static DocAclManager getDocAclManager(){
		// Looked up by bean name on first use, then reused by later calls.
		if(docAclManager == null){
			docAclManager = (DocAclManager)AppContext.getBean("docAclManager");
		}
		return docAclManager;
	}
	private static DocLearningManager getDocLearningManager(){
		if(docLearningManager == null){
			docLearningManager = (DocLearningManager)AppContext.getBean("docLearningManager");
		}
		return docLearningManager;
	}
	private static DocFavoriteManager getDocFavoriteManager(){
		if(docFavoriteManager == null){
			docFavoriteManager = (DocFavoriteManager)AppContext.getBean("docFavoriteManager");
		}
		return docFavoriteManager;
	}

	public ApplicationCategoryEnum getApplicationCategory() {
		return ApplicationCategoryEnum.doc;
	}
}
