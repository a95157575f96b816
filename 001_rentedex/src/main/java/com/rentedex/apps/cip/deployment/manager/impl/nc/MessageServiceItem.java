/*
 * Tests, once at construction, whether the NC task and message web service answers and knows the
 * configured account code. The NC version picks the route. "nc6" calls readAllAccountInfo through
 * the IqueryBusinessLocator endpoint, and any other value calls checkAccountCode through a dynamic
 * Axis Call. isCheck holds the verdict. errorDes holds the reason text when a route throws, or
 * when the nc6 route finds no matching account. The getters build their messages from these
 * fields.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.client.IqueryBusinessLocator;
import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.vo.PluginParamObject;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;

/**
 * 消息服务检测项
 *
 * (1)、安装了NCDEPLOY
 * (2)、正确的配置了流程侧的配置
 */
public class MessageServiceItem extends CheckItemAbstract{
    private static final Log log = CtpLogFactory.getLog(MessageServiceItem.class);
    /**
     * Per-instance error text, written when a check throws or the account code is not found.
     */
    private String errorDes = null;
    /**
     * Stays false unless a check returns true, so any exception in the constructor leaves the item
     * failed.
     */
    private boolean isCheck = false;
    private String serviceName = "[NC任务和消息服务]";
    private String correctTip = "请停止NC服务后，重新安装NCDEPLOY。如尚不能解决，请联系致远。";
    private String ncIp = "";

    private static final String NCWS = "/uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness";
    public MessageServiceItem(PluginParamObject propertiesParam){
        try{
            this.isCheck = "nc6".equals(propertiesParam.getNcVersion()) ?
                this.checkNC6Service(propertiesParam.getNcIP(), propertiesParam.getAccoundCode()) :
                this.checkSevice(propertiesParam.getNcIP(), propertiesParam.getAccoundCode());
            // Assigned only after the check returns, so when the check throws, ncIp keeps its
            // empty default and the status message shows "[]".
            this.ncIp = propertiesParam.getNcIP();
        }catch(Exception e){
            log.error("errorDes:" + e.getMessage(),e);
            StringBuilder sb = new StringBuilder();
            sb.append("发生异常，请先检查NC插件启动参数配置和NC版本是否相符，具体错误信息如下：");
            sb.append(e.getMessage());
            errorDes = sb.toString();
        }
    }

    @Override
    public String getErrorDescription() {
        if(this.isCheck){
            return this.serviceName + ":" + "[" + this.ncIp + "]" + "->任务和消息接口" + "正常！";
        }else{
            return this.serviceName + ":"+ "[" + this.ncIp + "]" + "->任务和消息接口" + "异常！";
        }
    }

    @Override
    public String getCorrect() {
        if(!this.isCheck){
            return errorDes;
        }
        return "";
    }

    @Override
    public boolean getResult() {
        return this.isCheck;
    }

    /**
     * Passes if any account row's first column equals accountCode. If none matches it sets
     * errorDes and returns false.
     */
    private boolean checkNC6Service(String url,String accountCode) throws Exception{
        String[][] accounts;
        try {
            // Any failure while building the URL or calling the service is rethrown with
            // correctTip in front. The constructor then stores that message in errorDes.
            accounts = new IqueryBusinessLocator().getIqueryBusinessHttpSoap11Endpoint(new URL(url + NCWS)).readAllAccountInfo();
        } catch (Exception e) {
            throw new Exception(this.correctTip +"错误信息："+ e.getMessage());
        }
        for (String[] strings : accounts) {
            // Only the first column of each row is compared. For example, code "001" matches a row
            // {"001", ...}, and the first match ends the search.
            if(accountCode.equals(strings[0])){
                log.info("NC63 账套编码匹配成功:" + strings[0]);
                return  true;
            }
        }
        errorDes = "帐套编码错误";
        return false;
    }

    private boolean checkSevice(String ncip,String accountCode)throws Exception{
        Service service = new Service();
        try {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new URL(ncip + "/user/services/ReadBusinessService"));
            // The service answer is tested only for emptiness, so any non-empty string counts as a
            // valid account code.
            String res = (String)call.invoke("checkAccountCode",new Object[]{new String(accountCode)});
            if(res == null || "".equals(res)){
                // This plain Exception is not one of the types caught below. It therefore
                // propagates to the constructor, which records its message in errorDes.
                throw new Exception("帐套编码错误");
            }
            return true;

        } catch(ServiceException e) {
            log.error("NC消息&任务服务异常:" + e.getMessage(),e);
            throw new Exception(this.correctTip);
        }catch (MalformedURLException e) {
            log.error(e.getMessage());
            throw new Exception(this.correctTip);
        }catch (AxisFault e) {
            // A refused connection is reported as the NC service not running. Every other Axis
            // fault gets the generic reinstall tip.
            if(e.getMessage().indexOf("Connection refused") != -1){
                log.error("请检查NC服务是否启动:" + e.getMessage(),e);
                throw new Exception("请检查NC服务是否启动");//连接失败
            }else{
                log.error("NC消息&任务服务异常:" + e.getMessage(),e);
                throw new Exception(this.correctTip);
            }
        }
    }
}
