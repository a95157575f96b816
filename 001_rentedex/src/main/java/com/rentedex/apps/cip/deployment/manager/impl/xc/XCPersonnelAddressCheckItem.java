/*
 * Checks the Ctrip personnel interface while the object is being built. The constructor reads the
 * configured service address from the plugin properties and compares it with one fixed expected
 * address. Only when they match does it probe that interface through the ctripApi bean, and an
 * exception from the probe is logged and recorded as a failure. The getters return the three
 * fields unchanged, so each instance reports the single check made at construction.
 */
package com.rentedex.apps.cip.deployment.manager.impl.xc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.ctrip.api.CtripApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import org.apache.commons.logging.Log;

/**
 * 携程人事接口地址
 *
 */
public class XCPersonnelAddressCheckItem extends CheckItemAbstract{
	private static final Log logger = CtpLogFactory.getLog(XCPersonnelAddressCheckItem.class);
	private String correctDes = "";
	private String checkResult = "";
	private boolean isPass = false;


	@SuppressWarnings("static-access")
	public XCPersonnelAddressCheckItem(){
		String xcCustServiceUrl = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.xc, "xc.CorpCustServiceURL");
		// The match is exact and case-sensitive. A missing setting (null) or any variant, such as
		// a trailing slash, fails here, and no remote call is made.
		if(!"http://www.corporatetravel.ctrip.com/corpservice/CorpCustService.asmx".equals(xcCustServiceUrl)){
			this.correctDes = "请配置正确得人事接口地址:http://www.corporatetravel.ctrip.com/corpservice/CorpCustService.asmx";
			this.checkResult = "人事接口地址错误";
		}else{
			CtripApi ctripApi = (CtripApi)AppContext.getBean("ctripApi");
			try {
				this.isPass = ctripApi.getXCPersonelAddress();
				if(isPass){
					this.checkResult = "携程人事接口地址连接正常";
				}else {
					this.checkResult = "携程人事接口地址连接异常";
					this.correctDes = "企业信息xxx不正确，请检查相关配置信息或联系携程人员确认";
				}
			} catch (Exception e) {
				logger.error("访问携程客户端出现错误"+e);
				this.correctDes = "请确认是否网络问题";
				this.checkResult = "携程人事接口地址连接异常";
			}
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
		return this.correctDes;
	}



}
