/*
 * Pipeline adapter that asks the remote service whether a submitted form may be saved. It resolves
 * the provider bound to the template code, converts the FormData parameter with
 * AggVOXmlConvertUtil, and posts the result with action and savecheck values to the provider's
 * /service/OABus endpoint. The reply becomes a one-row result document: deestatus T with
 * dialogispop N when accepted, otherwise F with dialogispop Y and a reason, including when any
 * step throws.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.manager.NCMutilBusinessManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.Parameters;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import org.apache.commons.logging.Log;
import org.dom4j.DocumentException;

/**
 * 出差发送时对接口判断  判断NC内是否存在此条申请
 * 
 */
public class AwayRegSendCheck implements Adapter {

	private static final long serialVersionUID = 3616224295219510724L;
	
	private static final Log logger = CtpLogFactory.getLog(AwayRegSendCheck.class);
	
	
	/**
	 * Expression evaluated against the document's parameters at run time to give the action sent
	 * to the service.
	 */
	private String action;
	
	/**
	 * Expression whose evaluated value selects the provider binding.
	 */
	private String templateCode;

    /**
     * Expression for the savecheck value; a blank result becomes Y.
     */
    private String actiontype;
    public String getActiontype() {
        return actiontype;
    }
    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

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
			NCMutilBusinessManager ncMutilBusinessManager=(NCMutilBusinessManager) AppContext.getBean("ncMutilBusinessManager");
			String ncURL =null;
			String action=document.getContext().getParameters().evalString(this.action);
			// todo://获取需要判断NC中是否存在的标识 NC回报OK才会传输到NC
            String actiontype=document.getContext().getParameters().evalString(this.actiontype);
            String templateCode=document.getContext().getParameters().evalString(this.templateCode);
            // A missing binding throws, and the outer catch turns that into an F result carrying
            // the message.
            NCMultiManager.Provider provider=ncMutilBusinessManager.getBindProviderByTemplateCode(templateCode);
			if(provider == null) {
				throw new BusinessException("请检查集成业务绑定配置");
			}
            ncURL=provider.getUrl()+"/service/OABus";
            logger.info("ncURL:"+ncURL);
			//转换XML
					Parameters parameters=document.getContext().getParameters();
            String docstr=(String)parameters.get("FormData").getValue();
            // A fresh converter is made on each call because the converter keeps collected
            // elements and a row counter in its fields.
            AggVOXmlConvertUtil util =new AggVOXmlConvertUtil(null,null);
            String s = util.xmlStr(docstr);
            logger.info("convertstr:"+s);

            if(Strings.isBlank(actiontype)){
                actiontype="Y";
            }
            //发送要检测的信息
            String content="action="+action+"&savecheck="+actiontype;
            logger.info("action:"+content);
			logger.debug(ncURL+" "+content);
			HttpClientUtil h=new HttpClientUtil();
			h.open(ncURL, "post");
			String ss;
			try {
            h.addParameter("action", action);
            h.addParameter("savecheck", actiontype);
			h.addParameter("content", s);
			h.send();
			ss=h.getResponseBodyAsString("utf-8");
			} finally {
				h.close();
			}
			logger.info("ss:"+ss);
			// The reply is accepted when it starts with upper-case OK, or when it equals OK in any
			// case with at most one trailing CR, LF or CRLF; so "OK: saved" and "ok" pass, but
			// "ok: saved" fails.
			if(ss.indexOf("OK")==0||"OK".equalsIgnoreCase(ss)||"OK\r\n".equalsIgnoreCase(ss)||"OK\n".equalsIgnoreCase(ss)||"OK\r".equalsIgnoreCase(ss)){
				StringBuilder sb = new StringBuilder();
				sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
				sb.append("<deestatus>T</deestatus><dialogispop>N</dialogispop>");
				sb.append("<reason></reason>");
				sb.append("<remark>无</remark></row></deeblockrtn></root>");
				logger.debug("发送返回："+sb.toString());
				XMLDataSource xmldata=new XMLDataSource(sb.toString());
				return xmldata.parse();
			}else {
				logger.error("校验出错"+ss);
				StringBuilder sb = new StringBuilder();
				sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				// The reply is escaped so any markup in it keeps the result XML parseable.
				sb.append("<reason>校验出错:"+escapeXml(ss)+"</reason>");
				sb.append("</row></deeblockrtn></root>");
				return new XMLDataSource(sb.toString()).parse();
			}
			
		} catch (Throwable e) {
			logger.error("校验出错"+e.getMessage(),e);
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
			sb.append("<reason>校验出错:"+escapeXml(e.getMessage())+"</reason>");
			sb.append("</row></deeblockrtn></root>");
			try {
				return new XMLDataSource(sb.toString()).parse();
			} catch (DocumentException e1) {
				logger.error(e1.getMessage(),e1);
				return document;
			}
		}
			
	}

	private static String escapeXml(String text){
		if(text == null){
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
