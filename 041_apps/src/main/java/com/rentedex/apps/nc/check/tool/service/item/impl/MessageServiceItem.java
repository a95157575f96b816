/*
 * Runs an account-code check against a remote server once, in the constructor, and exposes the
 * outcome through getResult, getErrorDescription and getCorrect. The version from
 * PluginParamObject picks the path. When it equals "nc6", a generated SOAP client is called on the
 * URL plus NCWS and every returned account row is scanned. Otherwise a dynamic Axis call is made
 * to checkAccountCode. Any exception from either path is caught in the constructor and turned into
 * errorDes, which leaves isCheck false.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.client.IqueryBusinessLocator;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.service.item.impl.vo.PluginParamObject;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

public class MessageServiceItem extends CheckItemAbstract {

    private static final Logger logger = Logger.getLogger(MessageServiceItem.class);

    /**
     * Set when a check throws or the account code is not found; it is the hint that getCorrect returns.
     */
    private String errorDes = null;

    /**
     * Outcome of the constructor's check; it stays false when the check throws.
     */
    private boolean isCheck = false;

    private String serviceName = "[NC任务和消息服务]";

    private String correctTip = "请停止NC服务后，重新安装NCDEPLOY。如尚不能解决，请联系致远。";
    
    private String ncIp = "";

    private static final String NCWS="/uapws/service/nc.itf.rentedex.querybusi.IqueryBusiness";

    /**
     * 构造函数。
     *
     * @param propertiesParam 从属性文件中读取相关信息
     */
    public MessageServiceItem(PluginParamObject propertiesParam) {
        try {
            isCheck = "nc6".equals(propertiesParam.getNcVersion()) ? checkNC6Service(propertiesParam.getNcIP(), propertiesParam.getAccoundCode()) : checkSevice(propertiesParam.getNcIP(), propertiesParam.getAccoundCode());
            // Runs after the check, so a check that throws leaves ncIp empty and
            // getErrorDescription prints "[]".
            this.ncIp = propertiesParam.getNcIP();
        } catch (Exception e) {
            logger.error("errorDes:" + e.getMessage(), e);
            errorDes = "发生异常，请先检查\"ntp.aancversion\"配置参数和NC版本是否相符，具体错误信息如下：" + e.getMessage();
        }
    }

    /**
     * @return 返回检查结果描述
     */
    public String getErrorDescription() {
        if (isCheck) {
            return serviceName + ":" + "[" + ncIp + "]" + "->任务和消息接口正常！";
        } else {
            return serviceName + ":" + "[" + ncIp + "]" + "->任务和消息接口异常！";
        }
    }

    /**
     * @return 返回修正建议
     */
    public String getCorrect() {
        // Every false outcome sets errorDes before returning or throwing, so the hint is present
        // whenever the check failed.
        if (!isCheck) {
            return errorDes;
        }
        return "";
    }

    /**
     * @return 返回检查结果
     */
    public boolean getResult() {
        return isCheck;
    }

    /**
     * Fetches all account rows from url + NCWS and passes when any row's first column equals
     * acccode. An empty result sets errorDes and yields false.
     */
    private boolean checkNC6Service(String url,  String acccode) throws Exception {
		String[][] dsArray;
		try {
			dsArray = new IqueryBusinessLocator().getIqueryBusinessHttpSoap11Endpoint(new URL(url+NCWS)).readAllAccountInfo();
		} catch (Exception e) {
			// Wraps any lookup failure, including a malformed URL, with correctTip, so the
			// constructor's message carries both the reinstall hint and the cause.
			throw new Exception(correctTip+"错误信息："+e.getMessage());
		}
		for (String[] strings : dsArray) {
			// Only the first column of each row is compared, using exact, case-sensitive equality.
			if(acccode.equals(strings[0])){
				logger.info("NC63 账套编码匹配成功:"+strings[0]);
				return true;
			}
		}
		errorDes = "帐套编码错误";
		return false;
    }

    private boolean checkSevice(String ncip,  String acccode) throws Exception {
        Service service = new Service();
        try {
            Call call = (Call) service.createCall();
            call.setTargetEndpointAddress(new URL(ncip + "/user/services/ReadBusinessService"));
            // The response is the only signal: any non-empty string counts as a match, and its
            // content is not inspected.
            String res = (String) call.invoke("checkAccountCode", new Object[]{new String(acccode)});
            if(res==null||"".equals(res)){
            	// This plain Exception is not one of the types caught below, so it reaches the
            	// constructor with its own message.
            	throw new Exception("帐套编码错误");
            }
            return true;
        } catch (ServiceException e) {
            logger.error("NC消息&任务服务异常:" + e.getMessage(), e);
            throw new Exception(correctTip);
        } catch (MalformedURLException e) {
            logger.error(e.getMessage());
            throw new Exception(correctTip);
        } catch (AxisFault e) {
            // A refused connection gets a start-the-server hint instead of the generic correctTip.
            if (e.getMessage().indexOf("Connection refused") != -1) {
                logger.error("请检查NC服务是否启动:" + e.getMessage(), e);
                throw new Exception("请检查NC服务是否启动");
            }
            logger.error("NC消息&任务服务异常:" + e.getMessage(), e);
            throw new Exception(correctTip);
        }
    }

}
