/*
 * Asks each configured NC server, during construction, whether OA can push to it, by POSTing
 * NCSend to its /service/NCCheck endpoint. Target URLs come from the multi-ledger configuration
 * when the provider file exists and the list is not empty. Otherwise they come from the single
 * nc.server.url.prefix system property. Results and corrections are appended per URL into two
 * strings, and the pass flag is derived from the correction text alone.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.nc.api.NCPluginApi;
import com.rentedex.apps.nc.bo.NCMultiLedgerConf;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.HttpClientUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class NCSendNodeCheckItem extends CheckItemAbstract {

    private static final Log logger = CtpLogFactory.getLog(NCSendNodeCheckItem.class);
    private String checkResult = "";
    private String correctDes = "";

    public NCSendNodeCheckItem(){
        HttpClientUtil client = new HttpClientUtil();
        File file = new File(CheckToolConstants.providerFile);
        List<NCMultiLedgerConf> properties =null;
        if (file.exists()) {
            NCPluginApi ncPluginApi = (NCPluginApi) AppContext.getBean("ncPluginApi");
            // Without the plugin bean the check stops early, and the non-blank correction makes
            // getResult() false.
            if (ncPluginApi == null) {
                checkResult="没有启动NC插件";
                correctDes="请启动NC插件";
                return;
            }
            try {
                properties = ncPluginApi.readNCMultiLedgerConf();
            } catch (BusinessException e) {
                logger.error(e.getMessage(), e);
            }
        } 
        // URLs are map keys, so identical ledger URLs are checked once. HashMap gives no fixed
        // order to the appended messages.
        Map<String,String> map=new HashMap<>();
        String requestURL=null;

        // CollectionUtils.isEmpty is also true for null, which covers both a missing provider file
        // and a failed read.
        if(CollectionUtils.isEmpty(properties)) {
            requestURL  = AppContext.getSystemProperty("nc.server.url.prefix")  + "/service/NCCheck";
            map.clear();
            map.put(requestURL,requestURL);
        }else{
            map.clear();
            for (NCMultiLedgerConf provider : properties) {
                map.put(provider.getUrl()+ "/service/NCCheck",provider.getUrl()+ "/service/NCCheck");
            }
        }
        for (String str: map.keySet()) {
            try {
                client.open(str, "post");
                client.addParameter("NCSend","NCSend");
                int s = client.send();
                String r="";
                if (200 == s) {
                    r = client.getResponseBodyAsString("UTF-8");
                }
                // A status other than 200, or any "false" in the reply body, marks that URL as failed.
                if(200 != s || r.indexOf("false")!=-1){
                    this.checkResult += "["+str+"OA推送检测失败] ";
                    this.correctDes += "{"+str+"[请创建A8用户]} ";
                }else{
                    this.checkResult += "["+str+"] [OA推送检测成功] ";
                    this.correctDes+="";
                }
            } catch (Exception e) {
                this.checkResult += "["+str+"  "+e.getMessage()+"] ";
                this.correctDes += "["+str+" 没有启动NC,或者没有配置NCdeploy] ";
                logger.error(e.getMessage(),e);
            }
        }
    }
    @Override
    public boolean getResult() {
        // Passes only when no URL added a correction. With two ledgers where one replies "false",
        // correctDes is non-blank and the result is false.
        if(StringUtils.isBlank(getCorrect())){
            return true;
        }
        return false;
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
