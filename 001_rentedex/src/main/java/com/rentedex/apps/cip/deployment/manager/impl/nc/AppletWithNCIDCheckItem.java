/*
 * Checks, for each configured NC server, whether it accepts the configured account code by posting
 * it to that server's /service/NCCheck address. The constructor does all the work and the three
 * getters only return what it stored. It reads the multi-ledger settings when the provider file
 * exists, and otherwise falls back to the single address and account code in the parameter object.
 * It then sends one request per URL and appends a verdict for each to checkResult and correctDes.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.vo.PluginParamObject;
import com.rentedex.apps.nc.api.NCPluginApi;
import com.rentedex.apps.nc.bo.NCMultiLedgerConf;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.HttpClientUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 检测applet版本和配置账套编码一致
 * 
 */
public class AppletWithNCIDCheckItem extends CheckItemAbstract {
	private static final Log log = CtpLogFactory.getLog(AppletWithNCIDCheckItem.class);
	/**
	 * Both texts start empty so the per-URL messages can be appended with +=; a matching server
	 * adds nothing to correctDes.
	 */
	private String correctDes = "";
	private String checkResult = "";
	private boolean isPass = false;

	public AppletWithNCIDCheckItem() {		
	}
	
	/**
	 * param is only read on the fallback path, so it may be null only when a non-empty ledger list
	 * is read.
	 */
	public AppletWithNCIDCheckItem(PluginParamObject param) {	
		File file = new File(CheckToolConstants.providerFile);
		List<NCMultiLedgerConf> properties = null;
		if(file.exists()){
			NCPluginApi ncPluginApi = (NCPluginApi)AppContext.getBean("ncPluginApi");
			try {
				 // On failure properties stays null, so the single-server fallback below is used.
				 properties = ncPluginApi.readNCMultiLedgerConf();
			} catch (BusinessException e) {
				log.error(e.getLocalizedMessage(), e);
			}
			}
	
		Map<String,String> map = new HashMap<String,String>();
		// One client is reused for every URL; open is called again for each request.
		HttpClientUtil client = new HttpClientUtil();
		String address =null;
		if(CollectionUtils.isEmpty(properties)){
			address = param.getNcIP()+"/service/NCCheck";
			map.clear();
			map.put(address, param.getAccoundCode());
		}else{
			map.clear();
			for(NCMultiLedgerConf ncMult :properties){
				// The map is keyed by URL, so two ledgers with the same URL keep only the last
				// account code.
				map.put(ncMult.getUrl()+"/service/NCCheck", ncMult.getAccountCode());
			}
		}
		
		for(String url : map.keySet()){
			try {
				String response = null;
	            client.open(url,"post");          
	            client.addParameter("NCApplet",URLEncoder.encode(map.get(url), "UTF-8"));
	            int status = client.send();
	            if(200==status){
	            	response = client.getResponseBodyAsString("UTF-8");
	                // Any occurrence of the substring "false" in the body counts as a mismatch,
	                // e.g. a body of {ok:false}.
	                if(response != null && response.indexOf("false") != -1){
	                	checkResult += "["+url+" Applet版本不匹配] ";
	    				correctDes += "{" + url + " [请匹配正确的账号编码] 或者  [在NC业务集成参数的参数设置中填写正确的账套编码]}";
	            	}else{
	            		checkResult += "["+url+" Applet版本匹配成功] ";
	    				correctDes += "";
	            	}	            	
	            }else{  
	            	checkResult += "["+url+" 访问报错] ";
    				correctDes += "["+url+" 请检查NC是否部署Ncdeploy，要求集成方案(patch.id)选4,连接接口部署在trans包中] ";
	            }          
			} catch (Exception e) {
				log.error("trans异常:",e);
				checkResult += "["+url+" 访问报错] ";
				correctDes += "["+url+" 请检查NC是否部署Ncdeploy，要求集成方案(patch.id)选4,连接接口部署在trans包中] ";
			}
		}
		
		// The pass test works on the accumulated text: one failing URL among several fails the
		// whole check.
		if (checkResult.indexOf("不匹配") == -1 && checkResult.indexOf("访问报错") == -1) {
			isPass = true;
		}
	}

	@Override
	public boolean getResult() {
		return isPass;
	}

	@Override
	public String getErrorDescription() {
		return checkResult;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}

}
