/*
 * Checks that each non-blank template code is bound to an NC business process through
 * itemFormCodeManger.isBindNCBusinessTemp. The constructor runs the check once and stores the flag
 * and both texts that the getters return. The first unbound code ends the scan and is the only one
 * reported. An exception fails the check with its message and leaves the correction text empty.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 检测全部的授权的单据是否 配置了流程模板并且已经做了业务绑定；
 * 
 */
public class ItemFormCodeForBusiness extends  CheckItemAbstract {
	private static Log log = LogFactory.getLog(ItemFormCodeForBusiness.class);	
	private boolean result = true;
	private String errorMsg = "";
	private String correctMsg = "";
	
	public ItemFormCodeForBusiness(List<String> templateCode) {
		errorMsg = templateCheckInfo(templateCode);
	}
	
	@Override
	public boolean getResult() {		
		return result;
	}	

	@Override
	public String getErrorDescription() {		
		return errorMsg;
	}
	
	private String templateCheckInfo(List<String> templateCode){
		StringBuilder errorSb = new StringBuilder();
		StringBuilder correctSb = new StringBuilder();
		try{			
			log.info("全部授权单据数："+templateCode.size());
			for (String code : templateCode) {
				// Blank codes are skipped, so a list holding only blank codes passes.
				if(StringUtils.isBlank(code)){
					continue;
				}
				//当某个模板没有配置，则不再执行后续模板的检查。
				boolean isBind = itemFormCodeManger.isBindNCBusinessTemp(code);
				if (!isBind) {
					errorSb.append("缺少模板编号为["+ code +"]的流程模版或未配置和启用此业务绑定");
					correctSb.append("请在对应表单创建模板编号为["+ code +"]的流程并配置此模版的业务绑定");
					result = false;
					break;
				} 
			}
		}catch (Throwable t) {
			log.info(t.getMessage(),t);
			result = false;
			return "检测异常："+ t.getMessage();
		} 
		
		if(result){
			errorSb.append("已授权的业务单据均配置了流程模版并且已经做了业务绑定,通过！");
		}
		correctMsg = correctSb.toString();
		return errorSb.toString();
	}

	@Override
	public String getCorrect() {
		return correctMsg;
	}	
}
