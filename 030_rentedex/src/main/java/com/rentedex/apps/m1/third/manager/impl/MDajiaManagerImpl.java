/*
 * Builds the current user's list of web cards. It looks up the user's stored access token, calls
 * the configured open API over HTTP and turns each returned JSON object into a title/link item.
 * When the token is blank, the reply is blank or the reply fails to parse as JSON, the method
 * returns an MList whose value was never set. It doesn't throw. The token lookup depends on an
 * EverybodyWorkDataManager injected through the setter.
 */
package com.rentedex.apps.m1.third.manager.impl;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.third.manager.MDajiaManager;
import com.rentedex.apps.m1.third.vo.MMobileWebsiteItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.customize.manager.EverybodyWorkDataManager;
import com.rentedex.ctp.portal.po.EverybodyWorkData;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.SystemProperties;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDajiaManagerImpl implements MDajiaManager {
	private static final Log log = LogFactory
			.getLog(MDajiaManagerImpl.class);	
    private EverybodyWorkDataManager everybodyWorkDataManager;

	/**
	 *返回大家网内容
	 */
	@Override
	public MList<MMobileWebsiteItem> getListMobileWebsite()
			throws BusinessException{
		MList<MMobileWebsiteItem> result = new MList<MMobileWebsiteItem>();
		List<MMobileWebsiteItem> list =new ArrayList<MMobileWebsiteItem>();
		// The token is per user, so the list always reflects whoever is logged in.
		Long uId = AppContext.currentUserId();
		String token = getToken(uId);
		// With no token, no request is made and the empty result goes back.
		if(Strings.isNotBlank(token)){
			String url = (String) SystemProperties
					.getProperty("everybodyWork.openApiUrl");
			StringBuilder sb = new StringBuilder();
			 // The request URL is the trimmed base from everybodyWork.openApiUrl, followed by
			 // /invoke/my/webCard and an access_token query parameter holding the token.
			 sb.append(url.trim()).append("/invoke")
			 .append("/my/webCard")
			 .append("?access_token=").append(token);
			 String resp = MHttpsUtil.getMethod(sb.toString());
			 if(Strings.isNotBlank(resp)){
				 try {
					// The reply must be a JSON array at the top level. Anything else throws
					// JSONException, which is logged below.
					JSONArray jsonArr = new JSONArray(resp);
					if(jsonArr!=null){
						JSONObject obj=null;
						MMobileWebsiteItem item=null;
						for(int i=0;i<jsonArr.length();i++){
							// Each element has to be an object with cardTitle and cardUrl. A
							// missing key throws JSONException, which drops the whole list, not
							// just that card.
							obj = (JSONObject) jsonArr.get(i);
							item = new  MMobileWebsiteItem();
							item.setTitle(obj.getString("cardTitle"));
							item.setLinkURL(obj.getString("cardUrl"));
							list.add(item);
						}
						result.setValue(list);
						return result;
					}
				} catch (JSONException e) {
					log.error(e.getLocalizedMessage(),e);	
				}
			 }
			 	 
		}		
		return result;
		
	}
	/**
	 * Returns "" when no record exists for the member or when the lookup throws, so callers only
	 * need a blank check.
	 */
	private String getToken(Long uId){
		String token = "";
		try{
			EverybodyWorkData ebdate =  everybodyWorkDataManager.getByMemberId(uId);
			if(ebdate!=null){
				token=ebdate.getAccessToken();
			}
			
		}catch(Exception e){
			log.error(e.getLocalizedMessage(),e);
		}
		
		return token;
	}
	public EverybodyWorkDataManager getEverybodyWorkDataManager() {
		return everybodyWorkDataManager;
	}
	public void setEverybodyWorkDataManager(
			EverybodyWorkDataManager everybodyWorkDataManager) {
		this.everybodyWorkDataManager = everybodyWorkDataManager;
	}	

}
