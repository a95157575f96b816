/*
 * Checks a leave request against the leave length computed by the provider bound to the template.
 * It resolves that provider's OABus URL from the template code, posts the corporation, leave item,
 * person and date range, and reads the computed length from the daysorhours response header. That
 * value is compared with the applied length and checked for being a whole number of half days. The
 * outcome comes back as a one-row deeblockrtn XML document holding a T/F deestatus, a popup flag
 * and a reason. Any exception becomes an F row carrying the error text, so callers get a document
 * instead of a thrown exception.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.manager.NCMutilBusinessManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;

/**
 * 说明：对于假期开始结束时间的校验
 */
public class HolidayStartCheckProcessor implements Adapter {

	private static final long	serialVersionUID	= -8627714070923850758L;

	private static final Log	logger				= LogFactory.getLog(HolidayStartCheckProcessor.class);

	//动作指令
	private String				action;
	/**
	 * Like action, this holds an expression that execute evaluates against the document's context
	 * parameters; the evaluated code selects the provider to call.
	 */
	private String				templateCode;
	
	/**
	 * These names serve both as keys into the context parameters and as the POST parameter names.
	 */
	private static final String	PK_CORP				= "pk_corp";
	private static final String	PK_TIMEITEM			= "pk_timeitem";
	private static final String	PK_PSNDOC			= "pk_psndoc";

	private static final String	BEGINDATE			= "begindate";
	private static final String	ENDDATE				= "enddate";
	/**
	 * applysumdays is only read from the context and compared locally with the returned length; it
	 * is never sent.
	 */
	private static final String	APPLYSUMDAYS		= "applysumdays";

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

			// Evaluating the configured expressions means the values posted depend on the current
			// document's context.
			String action = document.getContext().getParameters().evalString(this.action);
			String templateCode = document.getContext().getParameters().evalString(this.templateCode);
			//通过模板编码查询其绑定的适配器
			NCMultiManager.Provider provider = ncMutilBusinessManager.getBindProviderByTemplateCode(templateCode);
			if (provider == null) {
				// The outer catch takes this exception, so a missing binding becomes an F row
				// whose reason is the exception message.
				throw new BusinessException("ntp.business.message.checkconfig");
			}
			ncURL = provider.getUrl() + "/service/OABus";
			
			// Each value is cast to String, so a parameter holding another type throws
			// ClassCastException and ends in the error row.
			String pk_corp = (String) document.getContext().getParameters().get(PK_CORP).getValue();
			String pk_timeitem = (String) document.getContext().getParameters().get(PK_TIMEITEM).getValue();
			String pk_psndoc = (String) document.getContext().getParameters().get(PK_PSNDOC).getValue();
			String begindate = (String) document.getContext().getParameters().get(BEGINDATE).getValue();
			String enddate = (String) document.getContext().getParameters().get(ENDDATE).getValue();
			String applysumdays = (String) document.getContext().getParameters().get(APPLYSUMDAYS).getValue();
			
			// content is only logged; the request itself is built by the addParameter calls.
			String content = "action=" + action + "&" + PK_CORP + "=" + pk_corp + "&" + PK_TIMEITEM + "=" + pk_timeitem + "&" + PK_PSNDOC
					+ "=" + pk_psndoc + "&" + BEGINDATE + "=" + begindate + "&" + ENDDATE + "=" + enddate;
			
			logger.debug(ncURL + " " + content);
			HttpClientUtil httpClient = new HttpClientUtil();
			httpClient.open(ncURL, "post");
			httpClient.addParameter("action", action);
			httpClient.addParameter(PK_CORP, pk_corp);
			httpClient.addParameter(PK_TIMEITEM, pk_timeitem);
			httpClient.addParameter(PK_PSNDOC, pk_psndoc);
			httpClient.addParameter(BEGINDATE, begindate);
			httpClient.addParameter(ENDDATE, enddate);
			Map<String, String> map;
			// close runs in finally, so the connection is released even when send or header
			// reading fails; the failure still reaches the outer catch.
			try {
				httpClient.send();
				map = httpClient.getResponseHeader();
			} finally {
				httpClient.close();
			}
			String result = null;
			// The header name is matched case-insensitively. If no header matches, result stays
			// null and the isnull reason is returned.
			for (Map.Entry<String, String> event : map.entrySet()) {
				if ("daysorhours".equalsIgnoreCase(event.getKey())) {
					result = event.getValue();
					break;
				}
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			if (StringUtils.isBlank(result)) {
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				sb.append("<reason>" + ResourceUtil.getString("ntp.business.message.isnull") + "</reason>");
			} else {
				if (StringUtils.isBlank(applysumdays)) {
					sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
					sb.append("<reason>" + ResourceUtil.getString("ntp.business.message.hourisnull") + "</reason>");
				} else {
					double resultValue = NumberUtils.toDouble(result);
					double apply = NumberUtils.toDouble(applysumdays);
					double halfDay = 0.5;
					// 0.5 is exact in binary, so 1.5 gives remainder 0 while 1.3 gives about 0.3.
					double remainder = resultValue % halfDay;
					
					logger.info(resultValue+" "+apply+" "+remainder);
					
					// 1：与申请时长不一致；2：不是半天的整数倍
					int key = 0;
					// Bit 1 marks a length mismatch and bit 2 a non-half-day length.
					// BigDecimal(double) compares exact binary values with no tolerance. For
					// example, a result of 1.3 against an applied 1.5 gives key 3, and the default
					// branch reports both reasons. A result of 1.5 against 1.5 gives key 0 and
					// status T.
					if (new BigDecimal(resultValue).compareTo(new BigDecimal(apply)) != 0)
					{
						key += 1;
					}
					if (new BigDecimal(remainder).compareTo(new BigDecimal(NumberUtils.toDouble("0"))) != 0)
					{
						key += 2;
					}
					
					switch (key) {
					case 0:
						sb.append("<deestatus>T</deestatus><dialogispop>N</dialogispop>");
						sb.append("<reason></reason>");
						break;
					case 1:
						sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
						// The applied length is passed first and the returned length second as the
						// message arguments.
						sb.append("<reason>" + ResourceUtil.getString("ntp.business.message.1", apply, resultValue) + "</reason>");
						break;
					case 2:
						sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
						sb.append("<reason>" + ResourceUtil.getString("ntp.business.message.2") + "</reason>");
						break;
					default:
						sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
						sb.append("<reason>" + ResourceUtil.getString("ntp.business.message.1", apply, resultValue) + ";"
								+ ResourceUtil.getString("ntp.business.message.2") + "</reason>");
						break;
					}
				}
			}
			sb.append("<remark>no</remark></row></deeblockrtn></root>");
			logger.debug("假期返回：" + sb.toString());
			XMLDataSource xmldata = new XMLDataSource(sb.toString());
			return xmldata.parse();
		} catch (Throwable e) {
			logger.error("校验出错" + e.getMessage(), e);
			
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
			// The exception text is escaped because it may contain markup characters that would
			// break the parse.
			sb.append("<reason>Error:" + AggVOXmlConvertUtil.escapeXml(e.getMessage()) + "</reason>");
			sb.append("<remark>无</remark></row></deeblockrtn></root>");
			try {
				return new XMLDataSource(sb.toString()).parse();
			} catch (DocumentException e1) {
				
			}
		}
		// This line is reached only when the error document itself fails to parse; the input
		// document is then returned unchanged.
		return document;
	}
}
