/*
 * Adapter step that fetches a flow's export XML from a SOAP service and hands it on as a parsed
 * document. It first calls getA8Token to log in with the configured user name and password, then
 * calls exportFlow2 with that token and the evaluated colSummaryId. It unescapes the XML inside
 * the ns:return element and parses it with XMLDataSource. The configured strings are templates
 * evaluated against the context parameters on each call. When the document has no context or
 * parameters, nothing is sent and execute returns null.
 */
package com.rentedex.apps.u8business.dee;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WSRead implements Adapter {
    /**
     * Namespace used for the exportFlow2 element. It is written in as it stands, without
     * evaluation.
     */
    private String xmlns;
    private String wsUrl;
    private String interfaceName;
    /** 当前登录A8用户名 */
    private String userName;
    /** 当前登录A8密码 */
    private String password;
    /**
     * Every envelope built in this class is wrapped between this head and requestXML_end.
     */
    private String requestXML_head = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + 
                                                                     "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
    private String requestXML_end = "</soap:Envelope>";
    private String requestXML_body = "<soap:Body><#interface# xmlns=\"#xmlns#\">#para#</#interface#></soap:Body>";
    /** 当前协同唯一标识id */
    private String colSummaryId;
    private Map recordOutMainMap;
    private Map recordOutSubMap;
    /** 日志对象 */
    private static final Log LOG = LogFactory.getLog(WSRead.class);

    public String getColSummaryId() {
        return colSummaryId;
    }

    
    public void setColSummaryId(String colSummaryId) {
        this.colSummaryId = colSummaryId;
    }

    /**
     * WEBSERVICE发起
     * 
     * @see com.rentedex.v3x.dee.adapter.Adapter#execute(com.rentedex.v3x.dee.Document)
     */
    public Document execute(Document edocument) throws TransformException {
        Parameters params = null;
        if (edocument.getContext() != null) {
            params = edocument.getContext().getParameters();
        }
        if (params != null) {
            try {
                // 根据配置的用户名密码，登录得到a8的token
                String token = this.getA8Token(params);

                String wsUrl = params.evalString(this.wsUrl);
                // interfaceName is appended as it stands, without evaluation, after the fixed
                // services path under the evaluated base URL.
                String wsURL = params.evalString(wsUrl) + "/rentedex/services/" + this.interfaceName;
                String flowId = params.evalString(colSummaryId);
                StringBuffer strSoap = new StringBuffer();
                strSoap.append(this.requestXML_head);
                strSoap.append("<soap:Body><exportFlow2 xmlns=\"" + xmlns + "\">");
                strSoap.append("<token>" + token + "</token>");
                // trimToEmpty turns a null colSummaryId into an empty flowId element instead of
                // the text "null".
                strSoap.append("<flowId>" + StringUtils.trimToEmpty(flowId) + "</flowId>");
                strSoap.append("</exportFlow2></soap:Body>");
                strSoap.append(this.requestXML_end);

                String result = HTTPSoapUtil.sendSoapPack(wsURL, strSoap.toString());
                // The payload comes back XML-escaped inside ns:return. If those tags are absent,
                // substringBetween gives null and so does unescapeXml.
                String xmlResult = StringEscapeUtils.unescapeXml(StringUtils.substringBetween(result, "<ns:return>", "</ns:return>"));

                LOG.info("A8导出xml：" + xmlResult);
                XMLDataSource xmldata = new XMLDataSource(xmlResult);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("转换为U8xml：" + xmlResult);
                }
                // The parsed export becomes the output document; the content of edocument is not
                // carried forward.
                return xmldata.parse();
            } catch (Throwable e) {
                // Login failures, send failures and parse failures all leave through here as a
                // TransformException.
                throw new TransformException(e);
            }
        }
        return null;
    }

    /**
     * Logs in at wsUrl + "/rentedex/services/authorityService". Here wsUrl is evaluated only once.
     */
    private String getA8Token(Parameters params) throws Throwable {
        // 根据配置的用户名密码，登录得到a8的token
        String userName = params.evalString(this.userName);
        String password = params.evalString(this.password);
        // The login call uses the same base URL setting as the export call in execute.
        String a8url = params.evalString(wsUrl);
        StringBuffer strSoap = new StringBuffer();
        strSoap.append(this.requestXML_head);
        // The authenticate namespace is fixed here, unlike exportFlow2, which takes its namespace
        // from xmlns.
        strSoap.append("<soap:Body><authenticate xmlns=\"http://impl.services.v3x.rentedex.com\">");
        // Values are trimmed, with null becoming empty, and XML-escaped, so a character such as &
        // or < in a name or password cannot break the envelope.
        strSoap.append("<userName>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(userName)) + "</userName>");

        strSoap.append("<password>" + StringEscapeUtils.escapeXml(StringUtils.trimToEmpty(password)) + "</password>");
        strSoap.append("</authenticate></soap:Body>");
        strSoap.append(this.requestXML_end);
        String reqeustURL = a8url + "/rentedex/services/authorityService";
        String tokenStr = null;
        String result = HTTPSoapUtil.sendSoapPack(reqeustURL, strSoap.toString());
        // The token is the text between "id>" and the next "</ax". "-1", or no match, means the
        // login was refused.
        tokenStr = StringUtils.substringBetween(result, "id>", "</ax");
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
}
