package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * @description: 表单协同开发模版校验（高）
 */
public class FormCollaborationDevelopmentHigh extends CheckItemAbstract {

	private static Logger logger = Logger.getLogger(FormCollaborationDevelopmentHigh.class);

	private String checkResult = "";
	private String correctDes = "未获得任何NC业务集成插件授权";

	/**
	 * Each found template overwrites both texts; a template with correction texts, a code with no
	 * template or a lookup exception stops the loop, so its failure is what gets reported. An
	 * empty list keeps the default correction text.
	 */
	public FormCollaborationDevelopmentHigh(List<String> templateCode) {
		if (templateCode.size() > 0) {
			for (String code: templateCode) {
				try {
					String[] r = itemFormCodeManger.getFormDevelopmentHighByCode(code);
					if (r == null) {
						checkResult = "[" + code + "]没有找到对应表单流程模板 ";
						correctDes = "请配置表单流程模板 ";
						return;
					}else {
						checkResult = r[0] + "\r\n";
						correctDes = r[1] + "\r\n";
						if (StringUtils.isNotBlank(r[1])) {
							return;
						}
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					checkResult = "[" + code + "]检查异常：" + e.getMessage();
					correctDes = checkResult;
					return;
				}
			}
		}
	}

	@Override
	public boolean getResult() {
		// Passes only when the correction text is blank. r[1] + "\r\n" is blank when r[1] is
		// empty, because isBlank treats whitespace as blank.
		if (StringUtils.isBlank(getCorrect())) {
			return true;
		}else {
			return false;
			
		}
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
