/*
 * Checks the form process templates behind a list of NC document codes, asking itemFormCodeManger
 * for a result text and a correction text per code. The constructor walks the codes in order. It
 * stops at the first code whose lookup returns null, gives a non-blank correction, or throws. The
 * check passes only when the correction text left in place is blank. With an empty list the
 * default correction text stays, so the check fails.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class FormCollaborationDevelopmentHigh extends CheckItemAbstract {
	
	private static final Log log = CtpLogFactory.getLog(FormCollaborationDevelopmentHigh.class);

	private String checkResult = "";
	private String correctDes = "未获得任何NC业务集成插件授权";
	
	public FormCollaborationDevelopmentHigh(List<String> templateCode){
		
		if (templateCode.size() > 0) {
			for (String code : templateCode) {
				try {
					// The returned array is read as [result text, correction text].
					String[] formDevelopment = itemFormCodeManger.getFormDevelopmentHighByCode(code);
					if(formDevelopment == null){
						checkResult = "第一类业务集成中ncbusiness.key中NC业务单据["+code+"]对应的表单流程模板为空或不存在 ";
						correctDes = new StringBuilder().append("请作如下检查和修正：1、检查ncbusiness.properties中NC单据编码【")
								.append(code).append("】对应的V5表单流程模板编号是否存在？如不存在请联系示例科技研发连接产品部重新申请ncbusiness.key")
								.append("2、如存在对应的V5表单流程模板编号，则在V5中将目标表单流程的模板编号设置为该编号。 ").toString();
						return;
					}else{
						// Each code overwrites the texts; a code that returns correction texts
						// stops the loop, so its failure is what gets reported.
						checkResult = formDevelopment[0] + "\r\n";
						// The appended line break is whitespace, so a blank correction still
						// leaves correctDes blank and the check passing.
						correctDes = formDevelopment[1] + "\r\n";
						if (StringUtils.isNotBlank(formDevelopment[1])) {
							return;
						}
					}
				} catch (Exception e) {
					// A failing code is reported as a failure and stops the loop.
					log.error(e.getMessage(),e);
					checkResult = "NC业务单据["+code+"]检查异常：" + e.getMessage();
					correctDes = checkResult;
					return;
				}
			}
		}
	}

	@Override
	public boolean getResult() {
		
		if (StringUtils.isBlank(getCorrect())) {
			return true;
		}
		return false;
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
