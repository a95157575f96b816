/*
 * Fetches a user token for a customer uid from a remote HTTP API. It adds a partner id, a
 * timestamp and a signature, built from values read through S2sService, to the parameters, posts
 * them and parses the JSON reply into TokenResult.
 */
package com.rentedex.apps.zx.manager.jrmf;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;
import com.rentedex.apps.zx.models.TokenResult;
import com.rentedex.apps.zx.service.S2sService;
import com.rentedex.apps.zx.utils.HttpClientSendUtil;
import com.rentedex.apps.zx.utils.SignTool;
import com.rentedex.ctp.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxJrmfManagerImpl implements ZxJrmfManager {
	private static final Log log = LogFactory.getLog(ZxJrmfManagerImpl.class);
	public static final String BASE_URL = "http://api2.jrmf360.com"; 
	public static final String GETTOKENAPI = "/token/user.shtml";
	private S2sService s2sService;
	@Override
	public String getJrmfToken(String custUid) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("custUid", custUid);
		TokenResult tResult = getTokenResult(BASE_URL + GETTOKENAPI, paramsMap);
		if(tResult != null && Strings.isNotBlank(tResult.getToken())){
			return tResult.getToken();
		}
		// Reached when the service is unset, the call fails or the token is blank, so callers get
		// an empty string and never null.
		return "";
	}

    private TokenResult getTokenResult(String url, Map<String, String> paramsMap) {
        TokenResult tResult;
        try {
            // Without an injected service there are no credentials, so no request is sent.
            if(this.s2sService == null)
                return null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            paramsMap.put("partnerId", this.s2sService.getUcAppCache("jrmf_partnerid"));
            paramsMap.put("timeStamp", sdf.format(new Date()));
            // The signature covers custUid, partnerId and timeStamp, and sign is added only
            // afterwards so it is not part of its own input; the caller's map is changed in place.
            String sign = SignTool.getSignStr(this.s2sService.getUcAppCache("jrmf_secretkey"), paramsMap);
            paramsMap.put("sign", sign);
            String result = HttpClientSendUtil.executePostMethod(url, paramsMap, "utf-8");            
            if(Strings.isBlank(result)) return null;
            tResult = GsonUtil.fromJson(result, TokenResult.class);
            // A reply with a blank token is logged with its status and message but still returned.
            if(tResult != null && Strings.isBlank(tResult.getToken()))
                log.error(tResult.getRespstat() + "-" + tResult.getRespmsg());
        } catch(Exception e) {
            // Any exception from signing, posting or parsing is logged and reported as null.
            log.error(e.getMessage(), e);
            return null;
        }
        return tResult;
    }

	public S2sService getS2sService() {
		return s2sService;
	}

	public void setS2sService(S2sService s2sService) {
		this.s2sService = s2sService;
	}
}
