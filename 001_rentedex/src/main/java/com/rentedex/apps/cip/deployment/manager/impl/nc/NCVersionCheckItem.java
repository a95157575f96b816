/*
 * Reads the NC version from each configured NC server during construction by POSTing NCVersion to
 * its /service/NCCheck endpoint, appending one version line per server to checkResult. Server URLs
 * come from the multi-ledger configuration. When that list is empty or unavailable, they come from
 * the nc.server.url.prefix setting of the ntp plugin definition. The pass flag is decided after
 * all servers were tried and depends only on whether a request threw.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.constants.CheckToolConstants;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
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
import org.apache.commons.logging.Log;

public class NCVersionCheckItem extends CheckItemAbstract {

    private static final Log logger = CtpLogFactory.getLog(NCVersionCheckItem.class);
    private String correctDes = "";
    private String checkResult = "";
    private boolean isPass = false;

    public NCVersionCheckItem() {
        HttpClientUtil client = new HttpClientUtil();
        File file = new File(CheckToolConstants.providerFile);
        List<NCMultiLedgerConf> properties =null;
        if (file.exists()) {
            NCPluginApi ncPluginApi = (NCPluginApi) AppContext.getBean("ncPluginApi");
            // Without the plugin bean nothing is checked, and isPass keeps its initial false with
            // an empty result and correction.
            if (ncPluginApi == null) {
                return;
            }
            try {
                properties = ncPluginApi.readNCMultiLedgerConf();
            } catch (BusinessException e) {
                logger.error(e.getMessage(), e);
            }
        } 
        // Keying by URL drops duplicate ledger URLs; iteration order is not fixed.
        Map<String,String> map=new HashMap<>();
        if(CollectionUtils.isEmpty(properties)) {
            String ncIp = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.server.url.prefix");
            String requestURL  = ncIp  + "/service/NCCheck";
            map.clear();
            map.put(requestURL,requestURL);
        }else{
            map.clear();
            for (NCMultiLedgerConf provider : properties) {
                map.put(provider.getUrl()+ "/service/NCCheck",provider.getUrl()+ "/service/NCCheck");
            }
        }
        for (String str: map.keySet()) {
            String r = null;
            try {
                client.open(str, "post");
                client.addParameter("NCVersion", "NCVersion");
                int s = client.send();
                // A status other than 200 leaves r null, which leads to the unsupported-version
                // branch below.
                if (200 == s) {
                    r = client.getResponseBodyAsString("UTF-8");
                }
                // A reply without a body appends the unsupported-version message to the
                // accumulated result.
                if (null == r) {
                    checkResult += "当前集成NC版本不是标准支持版本";
                    correctDes += "当前支持版本为NC502/NC55/NC56/NC57/NC63/NC65";
                } else {
                    checkResult += "[NC版本:" + r + "] ";
                }
            } catch (Exception e) {
                logger.error("访问NC异常:",e);
                checkResult += "[" + str + " 访问报错]";
                correctDes += "[" + str + " 请检查NC是否部署Ncdeploy，要求集成方案(patch.id)选4,连接接口部署在trans包中] ";
            }
        }
        // Only exceptions fail the check. A server answering with a non-200 status adds the
        // unsupported-version text but still passes, while one refused connection among three
        // servers makes isPass false.
        if(checkResult.indexOf("访问报错")==-1) {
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
