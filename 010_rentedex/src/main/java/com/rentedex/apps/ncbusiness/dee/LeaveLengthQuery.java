/*
 * Queries a leave length from the provider bound to the template. After resolving the OABus URL,
 * it checks that org, person, leave item, begin date and end date are present. Only then does it
 * post them, with querytype taken from the evaluated actiontype. The answer comes from a result
 * response header, falling back to the response body. A validation message, the server answer or a
 * fixed error text becomes the single result value of a one-row results XML document.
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

import java.util.Map;

import org.apache.commons.logging.Log;

public class LeaveLengthQuery implements Adapter {

	private static final long		serialVersionUID	= -2097364107365169503L;
	private static final Log		logger				= CtpLogFactory.getLog(LeaveLengthQuery.class);

	//动作指令
	private String            		action;
	private String            		templateCode;

	private static final String		PK_ORG			    = "pk_org";
	private static final String		PK_TIMEITEM		    = "pk_timeitem";
	private static final String		PK_PSNDOC			= "pk_psndoc";

	private static final String		BEGINDATE			= "begindate";
	private static final String		ENDDATE				= "enddate";
	
	//查询类型
	private String					actiontype;

	/**
	 * actiontype is an expression evaluated like action and templateCode; its value is sent as
	 * querytype.
	 */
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

		// result holds the validation messages, the server answer or the error text; null means no
		// outcome yet, which is what gates the request.
		String result = null;
		try {
			NCMutilBusinessManager ncMutilBusinessManager = (NCMutilBusinessManager) AppContext.getBean("ncMutilBusinessManager");
			String ncURL = null;

			// 获取请求参数
			String action = document.getContext().getParameters().evalString(this.action);
			//获取查询类型
			String actiontype = document.getContext().getParameters().evalString(this.actiontype);
			String templateCode = document.getContext().getParameters().evalString(this.templateCode);
			//通过模板编码查询其绑定的适配器
			NCMultiManager.Provider provider = ncMutilBusinessManager.getBindProviderByTemplateCode(templateCode);
			if (provider == null) {
				throw new BusinessException("请检查集成业务绑定配置");
			}
			ncURL = provider.getUrl() + "/service/OABus";
			// The provider is resolved before validation, so a missing binding fails even when the
			// inputs are blank.
			logger.info("ncURL:"+ncURL);
			// 获取参数，请假时间等等数据
			String pk_org = (String) document.getContext().getParameters().get(PK_ORG).getValue();
			String pk_timeitem = (String) document.getContext().getParameters().get(PK_TIMEITEM).getValue();
			String pk_psndoc = (String) document.getContext().getParameters().get(PK_PSNDOC).getValue();
			String begindate = (String) document.getContext().getParameters().get(BEGINDATE).getValue();
			String enddate = (String) document.getContext().getParameters().get(ENDDATE).getValue();
			StringBuilder sbresult = new StringBuilder(); //返回查询失败提示信息
			// Checks accumulate, so a missing begin date and end date together produce both
			// messages in one string.
			if(Strings.isBlank(pk_org)||Strings.isBlank(pk_psndoc)){
				sbresult.append("人员不能为空；");
			}
			if(Strings.isBlank(pk_timeitem)){
				sbresult.append("请假类型不能为空；");
			}
			if(Strings.isBlank(begindate)){
				sbresult.append("开始时间不能为空；");
			}
			if(Strings.isBlank(enddate)){
				sbresult.append("结束时间不能为空；");
			}
			if(sbresult.length()>0){
				result = sbresult.toString();
			}
			// The request is sent only when every check passed.
			if(result==null){
				//发送请求
				HttpClientUtil httpClient = new HttpClientUtil();
				httpClient.open(ncURL, "post");
				httpClient.addParameter("action", action);
				httpClient.addParameter(PK_ORG, pk_org);
				httpClient.addParameter(PK_TIMEITEM, pk_timeitem);
				httpClient.addParameter(PK_PSNDOC, pk_psndoc);
				httpClient.addParameter(BEGINDATE, begindate);
				httpClient.addParameter(ENDDATE, enddate);
				httpClient.addParameter("querytype", actiontype);
				// close runs in finally; a failing send or read goes to the catch below.
				try {
				httpClient.send();
	
				Map<String, String> map = httpClient.getResponseHeader();
				for (Map.Entry<String, String> event : map.entrySet()) {
					// Header names are compared case-insensitively, and the first match wins.
					if (event.getKey().equalsIgnoreCase("result")) {
						result = event.getValue();
						break;
					}
				}
				if(result==null){
					// The body is read only when no result header was found.
					result = httpClient.getResponseBodyAsString("UTF-8");
				}
				} finally {
					httpClient.close();
				}
			}
		} catch (Throwable e) {
			logger.error("查询结果异常：",e);
			// Any failure, including a missing provider binding, replaces result with this fixed
			// text, so the XML below is still built.
			result = "查询结果异常";
		}
		//返回查询结果
		try {
			// result is escaped so that "<" or "&" in it cannot break the result document.
			String xmlResult = "<root><results count=\"1\" totalCount=\"1\"><row ><result>"+AggVOXmlConvertUtil.escapeXml(String.valueOf(result))+"</result></row></results></root>";
			logger.info("返回结果："+xmlResult);
			XMLDataSource xmldata = new XMLDataSource(xmlResult);
			// On success the parsed result replaces the input document; if building or parsing
			// fails, the input document is returned as received.
			document = xmldata.parse();
		} catch (Exception e) {
			logger.error("查询结果xml异常：",e);
		}
		return document;
	}

}
