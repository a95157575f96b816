/*
 * Runs a pre-send check for a leave registration form. The FormData context parameter goes to
 * XmlConvertUtil.xmlStr with the holiday-register/holiday wrapper strings. Its result is posted
 * with savecheck=Y to the OABus service of the provider bound to the template code. A body of OK
 * yields a T row with no popup. Any other body, or any exception, yields an F row with a popup
 * whose reason carries the escaped response or message.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.manager.NCMutilBusinessManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import org.apache.commons.logging.Log;
import org.dom4j.DocumentException;

/**
 * 说明：休假登记发送前的校验
 */
public class LeaveCodeSendCheck implements Adapter {

	private static final long	serialVersionUID	= 1114072239993173626L;
	private static final Log	logger				= CtpLogFactory.getLog(LeaveCodeSendCheck.class);

	// 动作指令
	private String				action;
	/**
	 * Like action, this holds an expression that is evaluated against the context parameters on
	 * each execute call.
	 */
	private String				templateCode;

	public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    @Override
	public Document execute(Document document) throws TransformException {
		try {
			NCMutilBusinessManager ncMutilBusinessManager = (NCMutilBusinessManager) AppContext.getBean("ncMutilBusinessManager");
			String ncURL = null;
			String action = document.getContext().getParameters().evalString(this.action);
			String templateCode = document.getContext().getParameters().evalString(this.templateCode);
			// 通过模板编码查询其绑定的适配器
			NCMultiManager.Provider provider = ncMutilBusinessManager.getBindProviderByTemplateCode(templateCode);
			if (provider == null) {
				// The outer catch turns this into an F row whose reason is this message.
				throw new BusinessException("请检查集成业务绑定配置");
			}
			ncURL = provider.getUrl() + "/service/OABus";
			// 获取表单数据
			Parameters parameters = document.getContext().getParameters();
			// The cast means a FormData value that is not a String throws and becomes the error
			// row.
			String docstr = (String) parameters.get("FormData").getValue();
			//解析表单数据
			String xmlContent = XmlConvertUtil.xmlStr(docstr, "<holiday-register><holiday>", "</holiday></holiday-register>");
			// content is only logged; the request itself is built by the addParameter calls.
			String content = "action=" + action + "&savecheck=Y";
			
			logger.debug(ncURL + " " + content);
			HttpClientUtil httpClient = new HttpClientUtil();
			String response;
			// open and send sit inside try so that close in finally runs even when they fail.
			try {
				httpClient.open(ncURL, "post");
				httpClient.addParameter("action", action);
				httpClient.addParameter("savecheck", "Y");
				httpClient.addParameter("content", xmlContent);
				httpClient.send();
				
				response = httpClient.getResponseBodyAsString("utf-8");
			} finally {
				httpClient.close();
			}
			// Only OK, in any case, with or without a trailing CRLF, counts as success; for
			// example "OK\n" or "OK " falls to the failure branch.
			if ("OK".equalsIgnoreCase(response)||"OK\r\n".equalsIgnoreCase(response)) {
				// 返回可以进行发送
				StringBuilder sb = new StringBuilder();
				sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
				sb.append("<deestatus>T</deestatus><dialogispop>N</dialogispop>");
				sb.append("<reason></reason>");
				sb.append("<remark>无</remark></row></deeblockrtn></root>");
				//返回成功
				logger.debug("休假登记发送返回：" + sb.toString());
				XMLDataSource xmldata = new XMLDataSource(sb.toString());
				return xmldata.parse();
			} else {
				logger.error("校验出错" + response);
				//返回不成功，在OA端接收到返回信息提示，不进行发送
				StringBuilder sb = new StringBuilder();
				sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				// The response is escaped so markup in server text cannot break the parse; unlike
				// the success row, this row carries no remark element.
				sb.append("<reason>校验出错:" + AggVOXmlConvertUtil.escapeXml(response) + "</reason>");
				sb.append("</row></deeblockrtn></root>");
				
				return new XMLDataSource(sb.toString()).parse();
			}
		} catch (Throwable e) {
			logger.error("校验出错" + e.getMessage(), e);
			//捕获异常，返回不成功，在OA端接收到返回信息提示，不进行发送
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
			sb.append("<reason>校验出错:" + AggVOXmlConvertUtil.escapeXml(e.getMessage()) + "</reason>");
			sb.append("</row></deeblockrtn></root>");
			
			try {
				return new XMLDataSource(sb.toString()).parse();
			} catch (DocumentException e1) {
				// After logging, control falls through and the input document is returned
				// unchanged.
				logger.error(e1.getMessage(),e1);
			}
		}
		return document;
	}

}
