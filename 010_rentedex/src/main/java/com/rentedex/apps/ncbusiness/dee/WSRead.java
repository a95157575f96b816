/*
 * Fetches a flow's exported data from the A8 web services over SOAP and returns it as a parsed
 * document. execute first calls getA8Token, which posts an authenticate request to
 * authorityService and takes the token from the reply. It then posts exportFlow2, carrying that
 * token and the flow id, to the configured interface and parses the payload in the reply. The
 * configured expressions for user name, URL and flow id are evaluated against the flow's
 * parameters before use.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.apps.u8business.dee.HTTPSoapUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 通过A8 WebService导出流程数据的读取器
 */
public class WSRead implements Adapter {
	private String xmlns;
	private String wsUrl;
	private String interfaceName;
	private String userName;
	private String password;
	private String requestXML_head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
		+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
		+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
		+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
	private String requestXML_end = "</soap:Envelope>";
	private String colSummaryId;

	public String getColSummaryId() {
		return colSummaryId;
	}
	public void setColSummaryId(String colSummaryId) {
		this.colSummaryId = colSummaryId;
	}
	
	/**
	 * Requires the system property webservice.enabled to be "1". The password sent is the
	 * webservice.password system property, while the user name comes from the configured
	 * expression. The token is the text between "id>" and "</ax" in the reply, and a missing match
	 * or "-1" raises TransformException.
	 */
	private String getA8Token(Parameters params) throws Throwable{
		String userName= params.evalString(this.userName);
		String enabled = AppContext.getSystemProperty("webservice.enabled"); // 是否启动服务器的Web Services服务：1，启动；非1，不启动
		if(! "1".equals(enabled)){
			throw new Exception("WebService is unavailable!");
		}
		String password= AppContext.getSystemProperty("webservice.password");
		String a8url = params.evalString(wsUrl);
		StringBuilder strSoap = new StringBuilder();
		strSoap.append(requestXML_head);
		strSoap.append("<soap:Body><authenticate xmlns=\"http://impl.services.v3x.rentedex.com\">");
		strSoap.append("<userName>").append(StringUtils.trimToEmpty(userName)).append("</userName>");
		strSoap.append("<password>").append(StringUtils.trimToEmpty(password)).append("</password>");
		strSoap.append("</authenticate></soap:Body>");
		strSoap.append(requestXML_end);
		//请求url
		String reqeustURL = a8url + "/rentedex/services/authorityService";
		String tokenStr = null;
        // 通过SOAP调用方式获取token
		String result = HTTPSoapUtil.sendSoapPack(reqeustURL,strSoap.toString());
		tokenStr = StringUtils.substringBetween(result, "id>", "</ax");
		//错误验证-1
		if (tokenStr == null || "-1".equals(tokenStr)) {
			throw new TransformException("Get A8 WebService Token Fail ！");
		}
		return tokenStr;
	}

	public String getXmlns() {
		return xmlns;
	}
	public void setXmlns(String xmlns) {
		this.xmlns = xmlns;
	}
	public String getWsUrl() {
		return wsUrl;
	}
	public void setWsUrl(String wsUrl) {
		this.wsUrl = wsUrl;
	}
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	private String methodName;

	@Override
	public Document execute(Document input) throws TransformException {
		Parameters params = input.getContext().getParameters();
		if (params != null) {
			try {
				String token = getA8Token(params);
				String wsUrl= params.evalString(this.wsUrl);
				// The base URL is evaluated once more, and "/rentedex/services/" plus the
				// interface name is appended to it.
				String wsURL = params.evalString(wsUrl) + "/rentedex/services/"+ interfaceName;
				
				String flowId = params.evalString(colSummaryId);
				StringBuilder strSoap = new StringBuilder();
				strSoap.append(requestXML_head);
				strSoap.append("<soap:Body><exportFlow2 xmlns=\"" + xmlns + "\">");
				strSoap.append("<token>").append(token).append("</token>");
				strSoap.append("<flowId>").append(StringUtils.trimToEmpty(flowId)).append("</flowId>");
				strSoap.append("</exportFlow2></soap:Body>");
				strSoap.append(requestXML_end);
				String result = HTTPSoapUtil.sendSoapPack(wsURL,strSoap.toString());
				//解析返回的soap消息，获取<ns:return>之间的内容
				String xmlResult = StringEscapeUtils.unescapeXml(StringUtils.substringBetween(result, "<ns:return>", "</ns:return>"));
				// The export arrives escaped inside ns:return. Unescaping turns it into markup,
				// and this line escapes every remaining ampersand again so the parser accepts it,
				// e.g. &lt;a&gt;R&amp;D&lt;/a&gt; becomes <a>R&D</a> and then <a>R&amp;D</a>.
				xmlResult = xmlResult.replaceAll("&", "&amp;");
				XMLDataSource xmldata = new XMLDataSource(xmlResult);
				return xmldata.parse();
			} catch(Throwable e) {
				throw new TransformException(e);
			}
		}
		// With no parameters nothing is requested and null is returned.
		return null;
	}
}
