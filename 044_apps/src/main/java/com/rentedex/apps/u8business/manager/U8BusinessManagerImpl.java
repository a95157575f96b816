package com.rentedex.apps.u8business.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.u8business.dee.HTTPProcessor;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 把审核到“U8审核”节点的表单协同录入U8：协同的数据作为表单文档，经 HTTPProcessor 转换后提交给U8的Web服务，
 * 返回U8的处理结果（"success ..." 或 "fail ..."）。
 */
public class U8BusinessManagerImpl implements U8BusinessManager {

	private static final Log log = LogFactory.getLog(U8BusinessManagerImpl.class);

	@Override
	public String sendA8Form2U8(ColSummary summary, String attitude, String currentUserName) throws Exception {
		Document document = new Document("formExport");
		Document.Element row = document.getRootElement().addChild("formmain").addChild("row");
		row.addChild("summaryId").setValue(summary.getId());
		row.addChild("subject").setValue(summary.getSubject());
		row.addChild("formRecordId").setValue(summary.getFormRecordid());
		row.addChild("attitude").setValue(attitude);
		Parameters parameters = new Parameters()
				.add("U8IP", SystemProperties.getInstance().getProperty("u8business.webService.url.prefix"))
				.add("a8FormCode", String.valueOf(summary.getTempleteId())).add("CurrentUserName", currentUserName);
		document.setContext(new TransformContext(parameters));
		HTTPProcessor processor = new HTTPProcessor();
		processor.setU8IP("{U8IP}");
		processor.setA8FormCode("{a8FormCode}");
		processor.setCurrentUserName("{CurrentUserName}");
		processor.execute(document);
		String state = (String) document.getContext().getAttribute("U8State");
		log.info("U8录入结果：" + summary.getSubject() + " " + state);
		return state;
	}
}
