package com.rentedex.apps.ncbusiness.services;

import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.apps.ncbusiness.manager.NCBusinessManager;
import com.rentedex.apps.ncbusiness.util.NCBussinessErrorCode;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.v3x.services.flow.ThirdpartyFormReceive;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCBussinessServiceImpl implements ThirdpartyFormReceive {
	
	private static final Log logger = LogFactory.getLog(NCBussinessServiceImpl.class);

	private NCBusinessManager ncBusinessManager;

	private NCBussinessErrorCode ncBussinessErrorCode;

	public void setNcBusinessManager(NCBusinessManager ncBusinessManager) {
		this.ncBusinessManager = ncBusinessManager;
	}

	public void setNcBussinessErrorCode(NCBussinessErrorCode ncBussinessErrorCode) {
		this.ncBussinessErrorCode = ncBussinessErrorCode;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.v3x.services.flow.ThirdpartyFormReceive#receiveThirdpartyForm(java.lang.String)
	 */
	public String receiveThirdpartyForm(String xml) throws OAInterfaceException {
		
		try {
			
			//先判断NC业务集成插件是否有效，如果无效返回特定错误码信息
        	if(!NCBusinessFactory.getInstance().isPluginEnabed()){
        		logger.warn("没有授权的NC业务集成插件");
        		return ncBussinessErrorCode.getErroCodeInfo("8");
        	}
			
        	//先处理字符串中的特色符号
        	String changeXml = xml.replaceAll("#lt;", "&lt;").replaceAll("#rt;", "&gt;");
			
        	return ncBusinessManager.receiveNCForm(changeXml);
        	
		} catch (Exception e) {
			
			throw new OAInterfaceException(-1, e.getMessage());
			
		}
		
	}
	
}
