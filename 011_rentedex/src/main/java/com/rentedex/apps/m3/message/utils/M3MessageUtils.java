/*
 * Builds the parameter map a mobile client uses to open the target of a user message, from either
 * a UserHistoryMessage or an Ent_UserMessage. Each getGotoParams overload resolves the integer
 * message category to an ApplicationCategoryEnum and fills category-specific keys such as
 * affairId, id, linkType and messageType. Categories with no enum constant take an integration-app
 * path that sets appType and entry details, sometimes via a lazily fetched CipApi or NCMobileApi
 * bean. Only the UserHistoryMessage overload then merges the generic linkType, linkUrl and
 * linkParamN keys from getGotoExtParams, with those keys overwriting same-named ones.
 */
package com.rentedex.apps.m3.message.utils;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class M3MessageUtils {

	/**
	 * Both API beans start null, are fetched from AppContext on first use and then stay cached in
	 * these static fields, shared by both getGotoParams overloads.
	 */
	private static CipApi	cipApi;
	private static NCMobileApi ncMobileApi;
	
	/**
	 * Returns a HashMap<String, String> typed as Object; every value is a String or null, and
	 * absent optional fields are mostly stored as empty strings.
	 */
	public static Object getGotoParams(UserHistoryMessage umsg) throws BusinessException {
		Integer catgory = umsg.getMessageCategory();
		
		Map<String, String> params = new HashMap<String, String>();
		 
		// When no constant matches, cat is null and the message is treated as a possible
		// integration app in the else branch below.
		ApplicationCategoryEnum cat = ApplicationCategoryEnum.valueOf(catgory);
		
		if (cat != null) {
			switch (cat) {
				case edoc:
				case edocSend:
				case edocRec:
				case edocSign:	
				case edocRegister:
				case edocRecDistribute:
				case collaboration:
					// Workflow-style categories address the item by its reference id under
					// affairId rather than id; a null reference id becomes an empty string.
					params.put("affairId", umsg.getReferenceId() == null ? "" : umsg.getReferenceId().toString());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				case inquiry:
					// Unlike other cases, linkParam0 is stored without a null guard, so id can be
					// null, and the category number is sent again as appId.
					params.put("id", umsg.getLinkParam0());
					params.put("appId",  umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				case show:
					params.put("id", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					params.put("param1", umsg.getLinkParam1() == null ? "" : umsg.getLinkParam1());
					params.put("param2", umsg.getLinkParam2() == null ? "" : umsg.getLinkParam2());
					params.put("param3", umsg.getLinkParam3() == null ? "" : umsg.getLinkParam3());
					break;
				case meeting:
				case meetingroom:
					// All three keys carry the same linkParam0 value, so a client can read
					// whichever key it expects; openFrom below is a fixed literal.
					params.put("id", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("roomAppId", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					
					params.put("meetingSummaryId", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					params.put("openFrom", "glwd");
					break;
				case attendance:
					params.put("id", umsg.getReferenceId()==null?"":umsg.getReferenceId().toString());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				case mobileAppMgrForHTML5 :
				case bulletin :
				case news :
				case bbs :
				case office :
					// For these categories an office-type linkType prefix adds subApp before
					// falling through to the default keys.
					String linkType = umsg.getLinkType();
					if(!StringUtils.isBlank(linkType)){
						// Only the first matching prefix applies, e.g. a linkType starting with
						// message.link.office.stockN gives subApp "1"; any other prefix adds no
						// subApp.
						if(linkType.startsWith("message.link.office.autoN")){
							params.put("subApp", "0");
						} else if(linkType.startsWith("message.link.office.stockN")){
							params.put("subApp", "1");							
						} else if(linkType.startsWith("message.link.office.assetN")){
							params.put("subApp", "2");							
						} else if(linkType.startsWith("message.link.office.bookN")){
							params.put("subApp", "3");							
						}
					}
				// The office group above has no break, so it continues here and also receives id,
				// linkType, messageType and messageCategory.
				default:
					
					params.put("id", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
			}
		} else {
			// For integration apps, linkParam1 carries the third-party message id and linkParam2
			// the code used to find the registration.
			if(AppUtils.isThirdApp(catgory)) {
				params.put("parameters", "");
				params.put("thirdpartyMessageId", umsg.getLinkParam1());
				if(cipApi == null) {
					cipApi = (CipApi)AppContext.getBean("cipApi");
				}
				RegisterPO register  = cipApi.getRegisterIdByCode(umsg.getLinkParam2());
				// Without a registration, appType is the empty string rather than absent.
				params.put("appType", register != null ? AccessTypeEnum.getType4M3(register.getAccessMethod()) : "");
			}
			/**调用NC的方法获取待办移动端链接*/
			if(101==catgory){
				if(ncMobileApi == null) {
					ncMobileApi = (NCMobileApi)AppContext.getBean("ncMobileApi");
				}
				// Only linkParam8 and linkParam9 are passed to the conversion, in that insertion
				// order.
				Map<String, Object> msgParams = new LinkedHashMap<String, Object>();
				msgParams.put("linkParam8", umsg.getLinkParam8());
				msgParams.put("linkParam9", umsg.getLinkParam9());
				Map<String, Object> linkParams = ncMobileApi.convertMobileLink(msgParams);
				// A link is used only when present and not blank; if category 101 also passed the
				// third-party check, these puts replace the appType set there.
				if(null!=linkParams.get("mobileLink")&&Strings.isNotBlank(linkParams.get("mobileLink").toString())){
					params.put("appType", AppInfoVO.AppTypeEnums.integration_remote_url.getType());
					params.put("entry", linkParams.get("mobileLink").toString());
				}
			}
		}
		// Merged last, so the linkType and linkParamN keys from the extension map win over any
		// same-named keys set above.
		Map<String, String> ext = getGotoExtParams(umsg);
		if(!ext.isEmpty()){
			params.putAll(ext);
		}
		return params;
	}
	
    /**
     * Mirrors the other overload for Ent_UserMessage, but adds a doc case, decides the
     * integration-app type from linkParam4 instead of a registration lookup, and merges no
     * extension parameters.
     */
    public static Object getGotoParams(Ent_UserMessage umsg) {
		Integer catgory = umsg.getMessageCategory();
		
		Map<String, String> params = new HashMap<String, String>();
		
		ApplicationCategoryEnum cat = ApplicationCategoryEnum.valueOf(catgory);
		
		if (cat != null) {
			switch (cat) {
				case edoc:
                case edocSend:
                case edocRec:
                case edocSign:
                case edocRegister:
                case edocRecDistribute:
                case collaboration:
					params.put("affairId", umsg.getReferenceId() == null ? "" : umsg.getReferenceId().toString());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				case inquiry:
					params.put("id", umsg.getLinkParam0());
					params.put("appId",  umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				case show:
					params.put("id", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					params.put("param1", umsg.getLinkParam1() == null ? "" : umsg.getLinkParam1());
					params.put("param2", umsg.getLinkParam2() == null ? "" : umsg.getLinkParam2());
					params.put("param3", umsg.getLinkParam3() == null ? "" : umsg.getLinkParam3());
					break;
				case meeting:
				case meetingroom:
					params.put("id", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("roomAppId", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("meetingSummaryId", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					params.put("openFrom", "glwd");
					break;
				case attendance:
					params.put("id", umsg.getReferenceId()==null?"":umsg.getReferenceId().toString());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				case doc:
					// A linkParam0 of "-1" means use the reference id instead: linkParam0 "-1"
					// with reference id 42 gives id "42", with no reference id gives "", and
					// linkParam0 "7" gives "7".
					params.put("id","-1".equals(umsg.getLinkParam0()) ?umsg.getReferenceId()==null?"":umsg.getReferenceId().toString()  :umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
				default:
					params.put("id", umsg.getLinkParam0() == null ? "" : umsg.getLinkParam0());
					params.put("linkType", umsg.getLinkType());
					params.put("messageType", String.valueOf(umsg.getMessageType()));
					params.put("messageCategory", umsg.getMessageCategory() == null ? "":umsg.getMessageCategory().toString());
					break;
			}
		} else {
			if(AppUtils.isThirdApp(catgory)) {
				params.put("parameters", "");
				// A missing or empty linkParam4 leaves type at 0; if 0 matches none of the keys
				// below, only parameters is set.
				int type = 0;
				
				if(umsg.getLinkParam4() != null && !"".equals(umsg.getLinkParam4())){ 
					// A non-numeric linkParam4 makes parseInt throw NumberFormatException out of
					// this method.
					type = Integer.parseInt(umsg.getLinkParam4());
				}
				
				// Remote URL types open linkParam2 directly as the entry.
				if(type == AccessTypeEnum.MobileURL.getKey() || type == AccessTypeEnum.PCAndMobileURL.getKey()) {   //url
					params.put("appType", AppInfoVO.AppTypeEnums.integration_remote_url.getType());
					params.put("entry", umsg.getLinkParam2());
				} else if(type == AccessTypeEnum.LocalH5.getKey() || type == AccessTypeEnum.PCAndLocalH5.getKey()){  //h5
					if(cipApi == null) {
						cipApi = (CipApi)AppContext.getBean("cipApi");
					}
					// The newest version is looked up by the category number as a string; bundle
					// fields are added only when a version is found, while appType is set either
					// way.
					M3AppVersion m = cipApi.findNewestVersion(String.valueOf(umsg.getMessageCategory()));
					params.put("appType", AppInfoVO.AppTypeEnums.integration_local_h5.getType());
					if(m != null) {
						params.put("appId", m.getAppId());
						params.put("bundle_identifier", m.getBundleIdentifier());
						params.put("bundle_name", m.getBundleName());
						params.put("team", m.getTeam());
						params.put("version", m.getVersion());
					}
				} else if(type == AccessTypeEnum.LocalApp.getKey() || type == AccessTypeEnum.PCAndLocalApp.getKey()) { //应用
					params.put("appType", AppInfoVO.AppTypeEnums.integration_native.getType());
					// Native apps take their entry from linkParam5 and a download URL from
					// linkParam9, empty when null.
					params.put("downloadUrl", umsg.getLinkParam9() == null? "" : umsg.getLinkParam9());
					params.put("entry", umsg.getLinkParam5());
				}
			}
		}
		
		return params;
	}
		
    /**
     * Returns an empty map when the message is null or its linkType is blank; otherwise it holds
     * linkType, linkUrl and one linkParamN key per non-null link parameter.
     */
    public static Map<String, String> getGotoExtParams(UserHistoryMessage userHistoryMessage) {
		Map<String, String> params = new HashMap<String, String>(0);
		Map<String, String> linkTypeMap = UserMessageUtil.getMessageLinkType();
		if(userHistoryMessage != null) {
			String linkType = userHistoryMessage.getLinkType();
			if(Strings.isNotBlank(linkType)){
				params.put("linkType", linkType);
				// linkUrl is the URL pattern registered for this linkType and is stored as null
				// when the type has no entry.
				params.put("linkUrl", linkTypeMap.get(linkType));
				setLinksParams(params, userHistoryMessage.getLinkParam0(), 0);
				setLinksParams(params, userHistoryMessage.getLinkParam1(), 1);
				setLinksParams(params, userHistoryMessage.getLinkParam2(), 2);
				setLinksParams(params, userHistoryMessage.getLinkParam3(), 3);
				setLinksParams(params, userHistoryMessage.getLinkParam4(), 4);
				setLinksParams(params, userHistoryMessage.getLinkParam5(), 5);
				setLinksParams(params, userHistoryMessage.getLinkParam6(), 6);
				setLinksParams(params, userHistoryMessage.getLinkParam7(), 7);
				setLinksParams(params, userHistoryMessage.getLinkParam8(), 8);
				setLinksParams(params, userHistoryMessage.getLinkParam9(), 9);
			}
		}
		return params;
	}
    /**
     * Adds the value under "linkParam" plus the index, e.g. index 3 gives linkParam3; null values
     * are skipped but empty strings are kept.
     */
    public static void setLinksParams(Map<String, String> params, String paramsVal, int key){
    	if(paramsVal != null){
			params.put("linkParam"+key, paramsVal);
		}
    }
}
