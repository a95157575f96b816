/*
 * Checks that each authorized template code has an enabled business binding. It stops at the first
 * unbound code and stores the verdict, message and correction hint when the object is constructed.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *@description:检查授权单据的业务绑定模板编号是否有效
 */
public class ItemFormCodeForBusiness extends CheckItemAbstract{
	private static Log log = LogFactory.getLog(ItemFormCodeForBusiness.class);
	private boolean result = true;
	private String errorMsg = "";
	private String correctMsg = "";
	
	public ItemFormCodeForBusiness(List<String> templateCode) {
		// templateCheckInfo also sets result and correctMsg as side effects, so the getters are
		// only meaningful once it has returned.
		errorMsg = templateCheckInfo(templateCode);
	}
	

	@Override
	public boolean getResult() {	
		return result;
	}

	@Override
	public String getErrorDescription(){
		return errorMsg;
	}
	
	/**
	 * 检查绑定的模板编码是否有效,是否绑定了流程
	 * @param templateCode 待检查的模板编号
	 * @return
	 */
	private String templateCheckInfo(List<String> templateCode){
		StringBuffer sb = new StringBuffer();
		StringBuffer correctMsgSb = new StringBuffer();
		try {
			log.info("全部授权单据数：" + templateCode.size());
			for (String code:templateCode) {
				//for循环list判断是否绑定NC模版，若有一个没绑定，结束判断
				//同时代码出错，会走进外层的catch，都会直接结束判断
				if (StringUtils.isBlank(code)) {
					// Blank codes are skipped rather than failed, so an empty list, or one holding
					// only blank codes, passes.
					continue;
				}else {
					boolean isBind = itemFormCodeManger.isBindNCBusinessTemp(code);
					if (!isBind) {
						sb.append("缺少模板编号为["+code+"]的流程模版或未配置和启用此业务绑定");
						correctMsgSb.append("请在对应表单创建模板编号为[" + code + "]的流程并配置此模版的业务绑定");
						result = false;
						break;
					}
				}
			}
		}catch (Throwable t) {
			// Any exception, including a null list failing at size(), fails the check. correctMsg
			// stays empty because the early return skips its assignment.
			log.info(t.getMessage(), t);
			result = false;
			return "检测异常：" + t.getMessage();
		}
		if (result) {
			sb.append("已授权的业务单据均配置了流程模版并且已经做了业务绑定,通过！");
		}
		this.correctMsg = correctMsgSb.toString();
		return sb.toString();
	}


	@Override
	public String getCorrect() {
		return this.correctMsg;
	}

}
