/*
 * Fetches a flow's exported XML from a SOAP web service and returns it as a Document. execute
 * first calls getA8Token, which posts an authenticate request to authorityService under the
 * evaluated wsUrl and cuts the token out of the reply. It then posts an exportFlow2 request
 * carrying that token and the evaluated flow id to the service named by interfaceName. The escaped
 * XML inside ns:return is unescaped and parsed by XMLDataSource.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class WSRead implements Adapter {

    private String xmlns;

    private String wsUrl;

    private String interfaceName;

    private String userName;

    private String password;

    /**
     * Opening and closing of the SOAP 1.1 envelope wrapped around both request bodies.
     */
    private String requestXML_head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";

    private String requestXML_end = "</soap:Envelope>";

    /**
     * Evaluated through params in execute to give the flowId sent to exportFlow2.
     */
    private String colSummaryId;

    public String getColSummaryId() {
        return colSummaryId;
    }

    public void setColSummaryId(String colSummaryId) {
        this.colSummaryId = colSummaryId;
    }

    /**
     * userName, password and wsUrl pass through params.evalString before use, and the user name
     * and password are also trimmed and XML-escaped. The token is the text between "id>" and
     * "</ax" in the reply. A reply without those markers gives null, and null or "-1" raises
     * TransformException.
     */
    private String getA8Token(Parameters params) throws Throwable {

        String userName = params.evalString(this.userName);
        String password = params.evalString(this.password);
        String a8url = params.evalString(wsUrl);

        StringBuffer strSoap = new StringBuffer();
        strSoap.append(requestXML_head);
        strSoap.append("<soap:Body><authenticate xmlns=\"http://impl.services.v3x.rentedex.com\">");
        strSoap.append("<userName>").append(StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(userName))).append("</userName>");
        strSoap.append("<password>").append(StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(password))).append("</password>");
        strSoap.append("</authenticate></soap:Body>");
        strSoap.append(requestXML_end);

        String reqeustURL = new StringBuilder().append(a8url).append("/rentedex/services/authorityService").toString();

        String tokenStr = null;

        String result = HTTPSoapUtil.sendSoapPack(reqeustURL, strSoap.toString());
        // 根据规则截取token
        tokenStr = StringUtils.substringBetween(result, "id>", "</ax");
        if (tokenStr == null || "-1".equals(tokenStr)) {
            throw new TransformException("Get A8 WebService Token Fail ！");
        } else {
            return tokenStr;
        }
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

    /**
     * Returns null without any request when the context has no parameters. Any failure, whether
     * from the token step, either post or the parsing, is wrapped in a single TransformException.
     */
    public Document execute(Document input) throws TransformException {
        Parameters params = input.getContext().getParameters();
        if (params != null) {
            try {
                String token = getA8Token(params);
                String wsUrl = params.evalString(this.wsUrl);

                // The endpoint is the evaluated wsUrl followed by /rentedex/services/ and
                // interfaceName.
                String wsURL = new StringBuilder(String.valueOf(params.evalString(wsUrl))).append("/rentedex/services/").append(
                        interfaceName).toString();

                String flowId = params.evalString(colSummaryId);

                StringBuffer strSoap = new StringBuffer();
                strSoap.append(requestXML_head);
                // xmlns is inserted into the namespace attribute exactly as configured, without
                // evaluation or escaping.
                strSoap.append(new StringBuilder("<soap:Body><exportFlow2 xmlns=\"").append(xmlns).append("\">")
                        .toString());
                // The token is inserted exactly as it was cut from the authenticate reply.
                strSoap.append("<token>").append(token).append("</token>");
                strSoap.append("<flowId>").append(StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(flowId))).append("</flowId>");
                strSoap.append("</exportFlow2></soap:Body>");
                strSoap.append(requestXML_end);

                String result = HTTPSoapUtil.sendSoapPack(wsURL, strSoap.toString());
                // The exported document arrives escaped inside ns:return, so it is unescaped
                // before parsing; "&lt;root&gt;" becomes "<root>".
                String xmlResult = StringEscapeUtils.unescapeXml(StringUtils.substringBetween(result, "<ns:return>",
                        "</ns:return>"));
                XMLDataSource xmldata = new XMLDataSource(xmlResult);
                return xmldata.parse();
            } catch (Throwable e) {
                throw new TransformException(e);
            }
        }
        return null;
    }
}
