/*
 * Checks at construction whether the internet.site.url system property contains an address of this
 * server, and stores a pass flag, result text and fix text. It resolves every address bound to the
 * local host name. The check passes if the textual IP of any of those addresses appears inside the
 * configured url.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.net.InetAddress;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 测试internet.site.url属性值和服务器地址是否一致
 *
 */
public class A8InternetUrlCheckItem extends CheckItemAbstract {
	private static final Log log = CtpLogFactory.getLog(A8InternetUrlCheckItem.class);

	private boolean isCheck = true;

	private String resultDes = "";

	private String correctDes = "";

	public A8InternetUrlCheckItem() {
		String internetUrl = AppContext.getSystemProperty("internet.site.url");
		// A blank property fails at once, and no network lookup is made.
		if(StringUtils.isBlank(internetUrl)){
			resultDes = "协同地址‘internet.site.url’未配置！";
			correctDes = "请联系系统管理员，配置“A8HOME/ApacheJetspeed/conf/RentedexConfig”中“系统参数设置”的'internet.site.url'参数，设为当前V5的访问地址。";
			isCheck = false;
			return;
		}
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			String hostName = localHost.getHostName();
			InetAddress[] addressArray = InetAddress.getAllByName(hostName);
            boolean result = false;
            for(int i =0; i < addressArray.length; i++) {
            	InetAddress inet = addressArray[i];
		        if(internetUrl.indexOf(inet.getHostAddress())!=-1){
		        	result = true;
		        }

            }
		        if(!result){//如果不包含，则异常
		        	resultDes = "internet.site.url与A8服务地址不同，异常！";
		        	correctDes ="请核对SeeyonConfig中 系统参数设置-->internet.site.url,并修改为当前V5服务地址。";
		        	isCheck = false;
		        }else{
		        	resultDes = "internet.site.url与A8服务地址相同，正常！";
		        }
		        log.info("获取本地ip" + localHost.getHostAddress() + " 配置ip:" + internetUrl);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			resultDes = "无法获取A8服务地址，internet.site.url检查异常！";
			isCheck = false;
		}
	}

	@Override
	public boolean getResult() {
		return isCheck;
	}

	@Override
	public String getErrorDescription() {
		return resultDes;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}
}
