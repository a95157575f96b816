/*
 * Checks a leave request against an NC service before the leave starts. It finds the provider
 * bound to the template code and posts the company, leave item, person and date range to that
 * provider's OABus endpoint. It then reads the computed duration from the "daysorhours" response
 * header. That duration is compared with the duration the OA form supplied, and the outcome is
 * returned as a small XML document holding a T/F status, a popup flag and a reason. Errors thrown
 * during the check are caught and turned into an F document that carries the escaped error
 * message.
 */
package com.rentedex.apps.ncbusiness.dee;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.manager.NCMutilBusinessManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.datasource.XMLDataSource;
import com.rentedex.v3x.util.HttpClientUtil;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.DocumentException;

public class HolidayStartCheckProcessor implements Adapter {
	private static final Log logger = LogFactory.getLog(HolidayStartCheckProcessor.class);

	/**
	 * Both fields hold parameter expressions, not final values; execute evaluates them against the
	 * input document's context parameters on each call.
	 */
	private String action;
	private String templateCode;

	/**
	 * 参数名称
	 */
	private static final String PK_CORP = "pk_corp";
	private static final String PK_TIMEITEM = "pk_timeitem";
	private static final String PK_PSNDOC = "pk_psndoc";
	private static final String BEGINDATE = "begindate";
	private static final String ENDDATE = "enddate";
	private static final String APPLYSUMDAYS = "applysumdays";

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

	public Document execute(Document inputDocument) throws TransformException {
		try {
			NCMutilBusinessManager ncMutilBusinessManager = (NCMutilBusinessManager) AppContext.getBean("ncMutilBusinessManager");
			String ncURL = null;

			// These locals shadow the fields, so from here on action and templateCode mean the
			// evaluated values.
			String action = inputDocument.getContext().getParameters().evalString(this.action);
			String templateCode = inputDocument.getContext().getParameters().evalString(this.templateCode);

			// Without a bound provider there is no endpoint to call; the BusinessException is
			// caught below and reported as an F result with this message.
			NCMultiManager.Provider provider = ncMutilBusinessManager.getBindProviderByTemplateCode(templateCode);
			if (provider == null) {
				throw new BusinessException("请检查集成业务绑定配置");
			}
			ncURL = provider.getUrl() + "/service/OABus";

			// 参数
			String pk_corp = (String) inputDocument.getContext().getParameters().get(PK_CORP).getValue(); // 公司
			String pk_timeitem = (String) inputDocument.getContext().getParameters().get(PK_TIMEITEM).getValue(); // 假类
			String pk_psndoc = (String) inputDocument.getContext().getParameters().get(PK_PSNDOC).getValue(); // 人员
			String begindate = (String) inputDocument.getContext().getParameters().get(BEGINDATE).getValue(); // 开始日期
			String enddate = (String) inputDocument.getContext().getParameters().get(ENDDATE).getValue(); // 结束日期

			// 当前OA传过来的申请时长
			String applysumdays = (String) inputDocument.getContext().getParameters().get(APPLYSUMDAYS).getValue();

			// This query string is only written to the debug log; the request itself sends the
			// same six values as separate POST parameters.
			StringBuilder sb_paramter = new StringBuilder();
			sb_paramter.append("action=").append(action).append("&");
			sb_paramter.append(PK_CORP).append("=").append(pk_corp).append("&");
			sb_paramter.append(PK_TIMEITEM).append("=").append(pk_timeitem).append("&");
			sb_paramter.append(PK_PSNDOC).append("=").append(pk_psndoc).append("&");
			sb_paramter.append(BEGINDATE).append("=").append(begindate).append("&");
			sb_paramter.append(ENDDATE).append("=").append(enddate);
			logger.debug(ncURL + " " + sb_paramter.toString());

			HttpClientUtil httpClient = new HttpClientUtil();
			String result = null;
			try {
				httpClient.open(ncURL, "post");
				httpClient.addParameter("action", action);
				httpClient.addParameter(PK_CORP, pk_corp);
				httpClient.addParameter(PK_TIMEITEM, pk_timeitem);
				httpClient.addParameter(PK_PSNDOC, pk_psndoc);
				httpClient.addParameter(BEGINDATE, begindate);
				httpClient.addParameter(ENDDATE, enddate);
				httpClient.send();
				// The duration comes back in a response header, not the body. The header name is
				// matched ignoring case, the first match wins, and result stays null if no such
				// header is present.
				Map<String, String> map = httpClient.getResponseHeader();

				for (Map.Entry<String, String> entry : map.entrySet()) {
					if ("daysorhours".equalsIgnoreCase(entry.getKey())) {
						result = entry.getValue();
						break;
					}
				}
			} finally {
				// Closed in finally so the connection is released even when send or header reading
				// throws.
				httpClient.close();
			}

			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			// NC返回时长或申请时长为空时校验不通过
			if (StringUtils.isBlank(result)) {
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				sb.append("<reason>返回结果为空</reason>");
			} else if (StringUtils.isBlank(applysumdays)) {
				sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
				sb.append("<reason>申请时长为空，请调整</reason>");
			} else {
				double ncDays = NumberUtils.toDouble(result, 0);
				double applyDays = NumberUtils.toDouble(applysumdays, 0);
				double halfDay = 0.5;
				// A duration is valid only in half-day steps; for example 1.5 % 0.5 is 0, but 1.25
				// % 0.5 is 0.25.
				double remainder = ncDays % halfDay;

				logger.info(ncDays + " " + applyDays + " " + remainder);
				// key is a two-bit code: 1 marks a mismatch with the applied duration and 2 marks
				// a duration that is not a half-day multiple. NC 1.25 against an applied 1.5 sets
				// both, giving 3, which falls to the default branch and reports both reasons; NC
				// 1.5 against 1.5 gives 0 and passes.
				int key = 0;
				if (ncDays != applyDays) {
					key = 1;
				}
				if (remainder != NumberUtils.toDouble("0", 0)) {
					key += 2;
				}
				switch (key) {
				case 0:
					sb.append("<deestatus>T</deestatus><dialogispop>N</dialogispop>");
					sb.append("<reason></reason>");
					break;
				case 1:
					sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
					sb.append("<reason>申请时长").append(applyDays).append("与NC计算时长").append(ncDays).append("不一致，请修改").append("</reason>");
					break;
				case 2:
					sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
					sb.append("<reason>请假时长必须是4小时（0.5天）的整数倍，请调整请假期间</reason>");
					break;
				default:
					sb.append("<deestatus>F</deestatus><dialogispop>Y</dialogispop>");
					sb.append("<reason>申请时长").append(applyDays).append("与NC计算时长").append(ncDays).append("不一致，请修改;")
							.append("请假时长必须是4小时（0.5天）的整数倍，请调整请假期间").append("</reason>");
					break;
				}
			}
			sb.append("<remark>无</remark></row></deeblockrtn></root>");

			logger.debug("假期返回：" + sb.toString());
			XMLDataSource xmldata = new XMLDataSource(sb.toString());
			return xmldata.parse();
		} catch (Throwable e) {
			logger.error("校验出错" + e.getMessage(), e);
			StringBuilder sb = new StringBuilder();
			sb.append("<root ><deeblockrtn count=\"1\" totalCount=\"1\"><row>");
			sb.append("<deestatus >F</deestatus><dialogispop>Y</dialogispop>");
			sb.append("<reason>校验出错:" + StringEscapeUtils.escapeXml(e.getMessage()) + "</reason>");
			sb.append("<remark>无</remark></row></deeblockrtn></root>");

			try {
				return new XMLDataSource(sb.toString()).parse();
			} catch (DocumentException e1) {
				return inputDocument;
			}
		}
	}
}
