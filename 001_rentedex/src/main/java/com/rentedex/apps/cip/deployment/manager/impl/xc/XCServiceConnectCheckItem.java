/*
 * Probes Ctrip service connectivity once, inside the constructor, through the ctripApi bean. It
 * stores a pass flag plus result and correction texts, which the getters return unchanged.
 */
package com.rentedex.apps.cip.deployment.manager.impl.xc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.ctrip.api.CtripApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import org.apache.commons.logging.Log;

/**
 * 携程服务连接状态检测
 *
 */
public class XCServiceConnectCheckItem extends CheckItemAbstract{
	private static final Log logger = CtpLogFactory.getLog(XCServiceConnectCheckItem.class);
	private String correctDes = "";
	private String checkResult = "";
	private boolean isPass = false;
	public XCServiceConnectCheckItem(){
		// The bean lookup sits outside the try block, so a failure here leaves the constructor
		// instead of being recorded as a failed check.
		CtripApi ctripApi = (CtripApi)AppContext.getBean("ctripApi");
		Boolean bol = false;
		try {
			bol = ctripApi.getXCServiceConnect();
		} catch (Exception e) {
			logger.error("网络问题"+e);
			this.correctDes = "请检查网络连接是否正常";
			this.checkResult = "携程服务连接异常";
			this.isPass = false;
			// Returning here keeps the branch below from overwriting the network-failure messages.
			return;
		}
		// A false reply ends in the else branch; an exception returns from the catch block above.
		// That branch sets the final messages and result.
		if(bol){
			this.isPass = true;
			this.checkResult = "携程服务连接正常";
		}else{
			this.correctDes = "企业信息xxx不正确，请检查相关配置信息或联系携程人员确认";
			this.checkResult = "携程服务连接异常";
			this.isPass = false;
		}
	}
	@Override
	public boolean getResult() {
		return this.isPass;
	}

	@Override
	public String getErrorDescription() {
		return this.checkResult;
	}

	@Override
	public String getCorrect() {
		return this.correctDes;
	}

}
