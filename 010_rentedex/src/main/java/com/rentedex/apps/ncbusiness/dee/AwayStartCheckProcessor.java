/*
 * Pipeline adapter that checks an applied duration against the remote service's own calculation.
 * It resolves the provider bound to the template code and posts the pk_corp, pk_timeitem,
 * pk_psndoc, begindate and enddate parameters, with checkdays=Y, to /service/OABus. The service's
 * duration is read from a response header and compared numerically with the applysumdays
 * parameter. The result is a one-row document with deestatus T when the two match, or F with a
 * reason otherwise; any throwable along the way also yields an F row.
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
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.dom4j.DocumentException;

public class AwayStartCheckProcessor implements Adapter{

	private static final long serialVersionUID = 8190678640482100980L;
	
	private static final Log logger = CtpLogFactory.getLog(AwayStartCheckProcessor.class);

    /**
     * Expression evaluated against the document parameters to give the action sent to the service.
     */
    private String action;

    public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	
	/**
	 * Expression whose evaluated value selects the provider binding.
	 */
	private String templateCode;

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }
	
	/**
	 * Keys of the document parameters read in execute; all but applysumdays are also the names of
	 * the posted form fields.
	 */
	private static final String PK_CORP ="pk_corp";
	private static final String PK_TIMEITEM ="pk_timeitem";
	private static final String PK_PSNDOC ="pk_psndoc";
	private static final String BEGINDATE ="begindate";
	private static final String ENDDATE ="enddate";
	private static final String APPLYSUMDAYS="applysumdays";
	
	@Override
	public Document execute(Document document) throws TransformException {
		try {
			NCMutilBusinessManager ncMutilBusinessManager=(NCMutilBusinessManager) AppContext.getBean("ncMutilBusinessManager");
			String ncURL =null;
			String action=document.getContext().getParameters().evalString(this.action);
			String templateCode=document.getContext().getParameters().evalString(this.templateCode);
			NCMultiManager.Provider provider=ncMutilBusinessManager.getBindProviderByTemplateCode(templateCode);
			if(provider == null) {
				throw new BusinessException("请检查集成业务绑定配置");
			}
			ncURL=provider.getUrl()+"/service/OABus";
			String pk_corp =(String)document.getContext().getParameters().get(PK_CORP).getValue();
			String pk_timeitem =(String)document.getContext().getParameters().get(PK_TIMEITEM).getValue();
			String pk_psndoc =(String)document.getContext().getParameters().get(PK_PSNDOC).getValue();
			String begindate =(String)document.getContext().getParameters().get(BEGINDATE).getValue();
			String enddate =(String)document.getContext().getParameters().get(ENDDATE).getValue();
			// applysumdays is read here but not posted; it is only compared with the returned
			// duration below.
			String applysumdays=(String)document.getContext().getParameters().get(APPLYSUMDAYS).getValue();
			//发送要检测的信息
			
			String content="action="+action+"&"+PK_CORP+"="+pk_corp+"&"+PK_TIMEITEM+"="+pk_timeitem+"&"+
			PK_PSNDOC+"="+pk_psndoc+"&"+BEGINDATE+"="+begindate+"&"+ENDDATE+"="+enddate;
			logger.info(ncURL+" "+content);
			HttpClientUtil h=new HttpClientUtil();
			// Stays null when no header matches, which leads to the empty-result failure below.
			String result=null;
			h.open(ncURL, "post");
			try {
			h.addParameter("action", action);			
			h.addParameter("pk_corp", pk_corp);
			h.addParameter("pk_timeitem", pk_timeitem);
			h.addParameter("pk_psndoc", pk_psndoc);
			h.addParameter("begindate", begindate);
			h.addParameter("enddate", enddate);
			h.addParameter("checkdays", "Y");
			h.send();
			//成功返回信息
			// The NC duration is read from the daysorhours response header, matched
			// case-insensitively; the body is ignored.
			Map<String,String> map=h.getResponseHeader();
			for(Map.Entry<String,String> event:map.entrySet()){
				if(event.getKey().equalsIgnoreCase("daysorhours")){
					result=event.getValue();
					break;
				}
			}
			} finally {
				h.close();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			// The blank checks run first, so a missing service value and a missing applied
			// duration each get their own reason before any parsing.
			if(Strings.isBlank(result)){
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				sb.append("<reason>返回结果为空</reason>");
			}else if(Strings.isBlank(applysumdays)) {
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				sb.append("<reason>申请时长为空，请调整</reason>");
			}else{
			  double r=NumberUtils.toDouble(result);
			  double apply=NumberUtils.toDouble(applysumdays);
			  logger.info("result:"+r+";apply:"+apply);
			  if(new BigDecimal(r).compareTo(new BigDecimal(apply))!=0){
				//不等于0
				sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
				sb.append("<reason>申请时长"+apply+"与NC计算时长"+r+"不一致，请修改"+"</reason>");
			  }else{
				sb.append("<deestatus>T</deestatus><dialogispop>N</dialogispop>");
				sb.append("<reason></reason>");
			  }
			}
			
			sb.append("<remark>无</remark></row></deeblockrtn></root>");
			logger.debug("出差返回："+sb.toString());
			XMLDataSource xmldata=new XMLDataSource(sb.toString());
			return xmldata.parse();
		} catch (Throwable e) {
			logger.error("校验出错"+e.getMessage(),e);
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
			sb.append("<reason>校验出错:"+escapeXml(e.getMessage())+"</reason>");
			sb.append("<remark>无</remark></row></deeblockrtn></root>");
			try {
				return new XMLDataSource(sb.toString()).parse();
			} catch (DocumentException e1) {
				return document;
			}
		}
	}

	/**
	 * Private copy of the same entity escaping used by the other adapter and the converter.
	 */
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
