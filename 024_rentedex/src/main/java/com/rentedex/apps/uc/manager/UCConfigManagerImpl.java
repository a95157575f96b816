/*
 * Configures, starts, stops and probes a UC server through Axis2 SOAP calls, and stores UC switch
 * settings through ConfigManager. Each Axis method gets an endpoint from getValidPath(getIp()),
 * invokes an operation of the ucconfig service, and reads the text of the reply's first child when
 * that child is an nResult element. getValidPath and sendMessageByIp pick the endpoint by opening
 * a TCP socket to the cached defaultPort first and then to each candidate port. getValidPath,
 * sendMessageByIp and checkUcIpUrlAxis store the port that worked in defaultPort, which later
 * calls on this instance share. The setters must run before any method that uses configManager or
 * s2sManager.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.client.PsUCOption;
import com.rentedex.apps.uc.client.UcAxis2Client;
import com.rentedex.apps.uc.po.UcConfig;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.ctp.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.Strings;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.engine.DefaultObjectSupplier;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UCConfigManagerImpl implements UCConfigManager {

	private final static Log log = LogFactory
			.getLog(UCConfigManagerImpl.class);
	/**
	 * Candidate UC ports, tried in this order. Each has a leading colon so it can be appended
	 * straight to a host string.
	 */
	private String[] ports = new String[] { ":40011", ":50031", ":55331" };
	/**
	 * Empty means no port has answered yet. Once set, it is tried before the candidate list.
	 */
	private String defaultPort = "";
	private ConfigManager configManager;
	private S2SManager s2sManager;
	private static SystemProperties systemProperties = SystemProperties
			.getInstance();

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}

	@Override
	public String starorStoptUcService(String option) {
		return "111";

	}

	/**
	 * Sends option as the "name" parameter of operate-uc-server and returns the nResult text. It
	 * returns "" when the first child is missing or is not nResult, "320" on a
	 * NullPointerException such as a null reply, and "500" on any other failure. Type 1 is the
	 * Axiom element node type.
	 */
	@Override
	public String starorStoptUcServiceAxis(String option) {
		String state = "";
		try {
			UcAxis2Client ucAxis = new UcAxis2Client(getValidPath(this.getIp()));
			log.info("发送协议:ucconfig：get-value：urn:ucconfig");
			OMElement resultDocumentElement = ucAxis.invoke_ext("ucconfig",
					"operate-uc-server", "urn:ucconfig", "name",
					new Object[] { option });
			log.info("返回协议:" + resultDocumentElement.toString());
			OMElement firstElement = resultDocumentElement.getFirstElement();
			if (firstElement != null && firstElement.getType() == 1
					&& "nResult".equals(firstElement.getLocalName())) {
				state = firstElement.getText();
			}
			return state;
		} catch (NullPointerException e1) {
			state = "320";
			log.error(option + "：异常信息:", e1);
			return state;
		} catch (Exception e) {
			state = "500";
			log.error(option + "：异常信息:", e);
			return state;
		}

	}

	/**
	 * Upserts a row in the uc_switch category keyed by itemKey. Both branches set the create date
	 * to now and the org account to 1, so an update also overwrites the create date.
	 */
	@Override
	public void saveOrUpdateConfigItem(String itemKey, String itemValue) {
		ConfigItem configItem = configManager.getConfigItem("uc_switch",
				itemKey);
		if (configItem != null) {
			configItem.setConfigValue(itemValue);
			Timestamp stamp = new Timestamp((new Date()).getTime());
			configItem.setCreateDate(stamp);
			configItem.setOrgAccountId(Long.valueOf(1L));
			configManager.updateConfigItem(configItem);
		} else {
			configItem = new ConfigItem();
			configItem.setIdIfNew();
			configItem.setConfigCategory("uc_switch");
			configItem.setConfigItem(itemKey);
			configItem.setConfigValue(itemValue);
			Timestamp stamp = new Timestamp((new Date()).getTime());
			configItem.setCreateDate(stamp);
			configItem.setOrgAccountId(Long.valueOf(1L));
			configManager.addConfigItem(configItem);
		}

	}

	@Override
	public boolean saveConfig(UcConfig bean) {
		return true;
	}

	@Override
	public boolean saveConfigAxis(UcConfig bean) {
		// Passing nulls leaves ext2 and ext3 unset on the outgoing option.
		return this.saveConfigAxis(bean, null, null);
	}

	/**
	 * Copies bean fields into a PsUCOption, filling defaults for blank ones, and sends it with
	 * set-value. It returns true only when the reply's nResult is "0". Any exception is logged and
	 * gives false. The web and c2s ports are recorded in s2sManager before the SOAP call, so they
	 * stay recorded even if the call fails.
	 */
	@Override
	public boolean saveConfigAxis(UcConfig bean, String mxversion,
			String Secret_Key) {

		boolean returnfalg = false;
		PsUCOption psUCOption = new PsUCOption();

		try {
			UcAxis2Client ucAxis = new UcAxis2Client(getValidPath(this.getIp()));
			log.info("发送协议:ucconfig：set-value：urn:ucconfig:psUCOption");
			psUCOption.setSzUCHost(bean.getSzUCInIp());
			String szA8Ip = "";
			if (ClusterConfigBean.getInstance().isClusterEnabled()) {
				String hosts = ClusterConfigBean.getInstance().getHosts();
				if (Strings.isNotBlank(hosts)) {
					String[] split = hosts.split(",");
					for (String ip : split) {
						szA8Ip += "{"+"\"" + ip.substring(ip.lastIndexOf(".") + 1, ip.length())+"\"" + ",\"" + ip + "\","
								+ bean.getA8S2sPort() + "},";
					}
					// Drops the trailing comma left by the loop.
					szA8Ip=szA8Ip.substring(0, szA8Ip.length()-1);
				}
			} else {
				// A null server IP throws here, and the outer catch turns that into false.
				String ip = bean.getA8ServerIp();
				szA8Ip = "{"+"\"" + ip.substring(ip.lastIndexOf(".") + 1, ip.length())+"\"" + ",\"" + ip + "\","
						+ bean.getA8S2sPort() + "}";
			}
			if (!Strings.isBlank(mxversion)) {
				psUCOption.setSzExt2(mxversion);
			}
			if (!Strings.isBlank(Secret_Key)) {
				psUCOption.setSzExt3(Secret_Key);
			}
			psUCOption.setSzA8IP(szA8Ip);
			psUCOption.setSzUCOuterIP(bean.getSzUCOuterIP());
			psUCOption
					.setSzInA8HttpIP(Strings.isNotBlank(bean.getSzInA8HttpIP()) ? bean
							.getSzInA8HttpIP() : "");
			psUCOption
					.setSzOutA8HttpIP(Strings.isNotBlank(bean
							.getSzOutA8HttpIP()) ? bean.getSzOutA8HttpIP() : "");
			psUCOption.setnFileSize(bean.getnFileSize());
			psUCOption.setnClientLinkStype(bean.getnClientLinkStype());
			psUCOption.setSzClientPwdTest(bean.getSzClientPwdTest());
			psUCOption.setSzExt1(bean.getClientVisitA8());
			// The server URL prefers the inside address and falls back to the outside one, even if
			// that is blank.
			psUCOption
					.setSzServerA8HttpUrl(Strings.isNotBlank(bean
							.getSzInA8HttpIP()) ? bean.getSzInA8HttpIP()
							: bean.getSzOutA8HttpIP());

			psUCOption.setSzDocRoot(bean.getUcFileSavePath());
			psUCOption
					.setSzM1IP(Strings.isNotBlank(bean.getM1ServerIp()) ? bean
							.getM1ServerIp() : "");
			psUCOption.setSzEncrypt(bean.getUcFileEncryptGrade());
			psUCOption
					.setnWebPort(Strings.isNotBlank(bean.getUcWebPort()) ? bean
							.getUcWebPort() : "5280");
			// Records the same web port, with the same 5280 default, that is sent to UC.
			s2sManager
					.addConfig(
							"webp",
							Strings.isNotBlank(bean.getUcWebPort()) ? bean
									.getUcWebPort() : "5280");

			psUCOption
					.setnS2SPort(Strings.isNotBlank(bean.getUcS2sPort()) ? bean
							.getUcS2sPort() : "0");
			log.info("ucPort:"
					+ (Strings.isNotBlank(bean.getUcS2sPort()) ? bean
							.getUcS2sPort() : "0"));
			psUCOption
					.setnC2SPort(Strings.isNotBlank(bean.getUcC2sPort()) ? bean
							.getUcC2sPort() : "5222");
			s2sManager
					.addConfig(
							"c2sp",
									Strings.isNotBlank(bean.getUcC2sPort()) ? bean
									.getUcC2sPort() : "5222");
			psUCOption.setnM1OfflineMsgPort(Strings.isNotBlank(bean
					.getM1MessagePort()) ? bean.getM1MessagePort() : "0");
			psUCOption.setnFileTransPort(bean.getUcFileTransferPort());
			psUCOption
					.setnFileOutTime(Strings.isNotBlank(bean.getUcFileOutTime()) ? bean
							.getUcFileOutTime() : "-1");
			psUCOption
					.setnGroupOutTime(Strings
							.isNotBlank(bean.getNcGroupOutTime()) ? bean
							.getNcGroupOutTime() : "30");

			// M1 is flagged "1" only when the M1 IP and message port are both set and the m1
			// plugin is present.
			String isEnableM1 = "0";
			if (Strings.isNotBlank(bean.getM1ServerIp())
					&& Strings.isNotBlank(bean.getM1MessagePort())
					&& AppContext.hasPlugin("m1"))
				isEnableM1 = "1";
			psUCOption.setnIsM1Server(isEnableM1);
			// Blank becomes "0" and "on" becomes "1". Any other value, such as "1", is passed
			// through unchanged.
			String ucSSl = bean.getUcFileSSLEnc();
			if (Strings.isBlank(ucSSl))
				ucSSl = "0";
			if (Strings.isNotBlank(ucSSl) && "on".equals(ucSSl))
				ucSSl = "1";

			psUCOption.setnIsSSLEncrypt(ucSSl);
			psUCOption.setnUcStatus(bean.getUcRuningState());
			psUCOption.setnFirstTime(bean.getFirstTime());
			OMElement resultDocumentElement = ucAxis.invoke_ext("ucconfig",
					"set-value", "urn:ucconfig", "psUCOption",
					new Object[] { psUCOption });
			log.info("返回协议:" + resultDocumentElement.toString());
			OMElement firstElement = resultDocumentElement.getFirstElement();
			String result = "";
			// The first element is not null-checked here. A reply without children throws, which
			// is caught below and returns false.
			if (firstElement.getType() == 1
					&& "nResult".equals(firstElement.getLocalName())) {
				result = firstElement.getText();
				if (Strings.isNotBlank(result) && "0".equals(result))
					returnfalg = true;
			}

			return returnfalg;
		} catch (final Exception e) {
			log.error("保存设置以异常:" + e.getMessage(), e);
		}

		return false;

	}

	@Override
	public UcConfig queryConfig() {

		UcConfig bean = new UcConfig();

		return bean;
	}

	/**
	 * Calls get-value with no arguments and maps the first child element onto UcConfig with
	 * BeanUtil, then fills the A8 web port from common.httpPort. It returns an empty bean when the
	 * reply has no child and null on any exception. If mapping fails, omElementToBean returns
	 * null, setA8WebPort then throws, and the result is also null.
	 */
	@Override
	public UcConfig queryConfigAxis() {
		UcConfig bean = new UcConfig();
		try {
			UcAxis2Client ucAxis = new UcAxis2Client(getValidPath(this.getIp()));
			log.info("发送协议:ucconfig：get-value：urn:ucconfig");
			OMElement resultDocumentElement = ucAxis.invokeForElement(
					"ucconfig", "get-value", "urn:ucconfig", new Object[0]);
			log.info("返回协议:" + resultDocumentElement.toString());
			OMElement stUCOptionElement = resultDocumentElement
					.getFirstElement();
			if (stUCOptionElement != null) {
				bean = this.omElementToBean(stUCOptionElement, UcConfig.class);
				bean.setA8WebPort(systemProperties
						.getProperty("common.httpPort"));
			} else {
				log.info("返回协议中没有发现  stUCOption 节点 ");
			}
			return bean;
		} catch (Exception e) {
			log.error("读取配置信息出现异常", e);
		}
		return null;
	}

	@Override
	public String checkFilePath(String filePath) {
		return "";
	}

	/**
	 * Asks get-directoryinfo about filePath and uses the same result codes as
	 * starorStoptUcServiceAxis. Here a missing first child raises a NullPointerException and so
	 * yields "320".
	 */
	@Override
	public String checkFilePathAxis(String filePath) {

		String state = "";
		try {
			UcAxis2Client ucAxis = new UcAxis2Client(getValidPath(this.getIp()));
			log.info("发送协议:ucconfig：get-value：urn:ucconfig");
			OMElement resultDocumentElement = ucAxis.invoke_ext("ucconfig",
					"get-directoryinfo", "urn:ucconfig", "path",
					new Object[] { filePath });
			log.info("返回协议:" + resultDocumentElement.toString());
			OMElement firstElement = resultDocumentElement.getFirstElement();
			if (firstElement.getType() == 1
					&& "nResult".equals(firstElement.getLocalName())) {
				state = firstElement.getText();
			}
			return state;
		} catch (NullPointerException e1) {
			state = "320";
			log.error(filePath + "：异常信息:", e1);
			return state;
		} catch (Exception e) {
			state = "500";
			log.error(filePath + "：异常信息:", e);
			return state;
		}

	}

	@Override
	public String checkUCport(String port, String ipaddres) {
		return "11";
	}

	/**
	 * Targets ipaddres when it is given and the configured UC host otherwise. It sends port to
	 * test-port and returns the nResult text, or "error" on any failure.
	 */
	@Override
	public String checkUCportAxis(String port, String ipaddres) {
		String state = "";
		try {
			UcAxis2Client ucAxis = null;
			if (Strings.isNotBlank(ipaddres)) {
				ucAxis = new UcAxis2Client(getValidPath(ipaddres));
			} else
				ucAxis = new UcAxis2Client(getValidPath(this.getIp()));
			log.info("发送协议:ucconfig：get-value：urn:ucconfig");
			OMElement resultDocumentElement = ucAxis.invoke_ext("ucconfig",
					"test-port", "urn:ucconfig", "nPort",
					new Object[] { port });
			log.info("返回协议:" + resultDocumentElement.toString());

			OMElement firstElement = resultDocumentElement.getFirstElement();
			if (firstElement.getType() == 1
					&& "nResult".equals(firstElement.getLocalName())) {
				state = firstElement.getText();
			}
			return state;

		} catch (Exception e) {
			log.error("检测端口", e);
			return "error";
		}
	}

	@Override
	public String checkServerIpByUc(String ip) {
		return "111";

	}

	@Override
	public String checkServerIpByUcAxis(String ip) {
		ip += ":" + systemProperties.getProperty("common.httpPort");
		String state = "";
		try {
			UcAxis2Client ucAxis = new UcAxis2Client(getValidPath(this.getIp()));
			log.info("发送协议:ucconfig：get-value：urn:ucconfig");
			OMElement resultDocumentElement = ucAxis.invoke_ext("ucconfig",
					"test-httpurl", "urn:ucconfig", "pHttpUrl",
					new Object[] { ip });
			log.info("返回协议:" + resultDocumentElement.toString());

			OMElement firstElement = resultDocumentElement.getFirstElement();
			if (firstElement.getType() == 1
					&& "nResult".equals(firstElement.getLocalName())) {
				state = firstElement.getText();
			}
			return state;

		} catch (Exception e) {
			log.error("检测IP异常", e);
			return "error";
		}
	}

	/**
	 * Returns null if the factory or the connection cannot be created. The error is only logged.
	 */
	public SOAPConnection getConnection() {
		SOAPConnectionFactory soapConnFactory = null;
		SOAPConnection connection = null;
		try {
			soapConnFactory = SOAPConnectionFactory.newInstance();
			connection = soapConnFactory.createConnection();
		} catch (Exception e) {
			log.error("异常信息", e);
		}
		return connection;
	}

	/**
	 * Close failures, including a null connection, are logged and swallowed.
	 */
	public void closeConnection(SOAPConnection connection) {

		try {
			connection.close();
		} catch (Exception e) {
			log.error("异常信息", e);
		}

	}

	/**
	 * Returns null on any call failure. sendMessageByIp treats null as "try the next port".
	 */
	public SOAPMessage sendMessage(SOAPMessage message,
			SOAPConnection connection, URL url) {
		try {
			SOAPMessage reply = connection.call(message, url);
			return reply;
		} catch (Exception e) {
			log.error("异常信息", e);
		}
		return null;
	}

	public String getNodeValue(Object ele, String nodeName) {
		return "";
	}

	/**
	 * The cast is unchecked. The method returns null when BeanUtil cannot map the element.
	 */
	public <T> T omElementToBean(OMElement omElement, Class<T> cls) {
		T object = null;
		try {
			object = (T) BeanUtil.processObject(omElement, cls, null, true,
					new DefaultObjectSupplier());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return object;
	}

	/**
	 * Resolves the host the same way as getIp, from the uc_s2s_host item or else the S2SConfig
	 * default, then hands off to sendMessageByIp.
	 */
	public SOAPMessage sendMessageByPort(SOAPMessage message,
			SOAPConnection connection) throws MalformedURLException {
		ConfigItem configItem_UC_S2S_HOST = configManager.getConfigItem(
				"uc_switch", "uc_s2s_host");
		String ip = "http://" + S2SConfig.UC_S2S_HOST_VALUE;
		if (configItem_UC_S2S_HOST != null) {
			ip = "http://" + configItem_UC_S2S_HOST.getConfigValue();
		}
		return sendMessageByIp(message, connection, ip);
	}

	public String getIp() throws MalformedURLException {
		ConfigItem configItem_UC_S2S_HOST = configManager.getConfigItem(
				"uc_switch", "uc_s2s_host");
		String ip = "http://" + S2SConfig.UC_S2S_HOST_VALUE;
		if (configItem_UC_S2S_HOST != null) {
			ip = "http://" + configItem_UC_S2S_HOST.getConfigValue();
		}
		return ip;
	}

	@Override
	public String checkUcIpUrl(String ip) {
		return "111";
	}

	/**
	 * Tries each candidate port on ip in order. The first reply whose first element has a
	 * szDocRoot child returns that text and caches the port in defaultPort. A failed port records
	 * "320" or "500" and the loop moves on. If nothing matches, the result is the code left by the
	 * last failing port, or "" if every port replied without szDocRoot. ip must already carry its
	 * scheme, because ports are appended directly.
	 */
	@Override
	public String checkUcIpUrlAxis(String ip) {
		String state = "";
		for (int i = 0; i < this.ports.length; i++) {
			try {
				String path = ip + this.ports[i];
				UcAxis2Client ucAxis = new UcAxis2Client(path);
				log.info("发送协议:ucconfig：get-value：urn:ucconfig");
				OMElement resultDocumentElement = ucAxis.invokeForElement(
						"ucconfig", "get-value", "urn:ucconfig", new Object[0]);
				log.info("返回协议:" + resultDocumentElement.toString());

				// A reply without children throws here, and that port counts as "320".
				Iterator children = resultDocumentElement.getFirstElement()
						.getChildElements();
				OMElement elem = null;
				OMNode node = null;
				while (children.hasNext()) {
					node = (OMNode) children.next();
					if (node.getType() == 1) {
						elem = (OMElement) node;
						if ("szDocRoot".equals(elem.getLocalName())) {
							state = elem.getText();
							this.defaultPort = this.ports[i];
							return state;
						}
					}

				}
			} catch (NullPointerException e1) {
				state = "320";
				log.error(ip + "：异常信息:", e1);
			} catch (Exception e) {
				state = "500";
				log.error(ip + "：异常信息:", e);
			}
		}
		return state;
	}

	/**
	 * Tries the cached port first, and only if a socket probe to it succeeds. It then tries the
	 * other candidates in order, skipping the cached one. The first non-null reply is returned and
	 * its port becomes defaultPort. If every port fails, the passed connection is closed and null
	 * is returned, so the caller must not reuse that connection.
	 */
	public SOAPMessage sendMessageByIp(SOAPMessage message,
			SOAPConnection connection, String ip)
			throws MalformedURLException {
		SOAPMessage resultMessage = null;
		String path;
		URL url;
		if (Strings.isNotBlank(defaultPort)) {
			path = ip + defaultPort;
			log.info("向" + path + "建立连接!");
			url = new URL(path);
			if (this.urlIsNick(ip, defaultPort)) {
				resultMessage = sendMessage(message, connection, url);
				if (resultMessage != null) {
					log.info("连接到" + path + "!");
					return resultMessage;
				}

			}
		}

		for (int i = 0; i < ports.length; i++) {
			if (!ports[i].equals(defaultPort)) {
				path = ip + ports[i];
				log.info("向" + path + "建立连接!");
				if (!this.urlIsNick(ip, ports[i])) {
					log.info("连接" + path + "失败!");
				} else {
					url = new URL(path);
					resultMessage = sendMessage(message, connection, url);
					if (resultMessage != null) {
						this.defaultPort = this.ports[i];
						log.info("连接到" + path + "!");
						break;
					}
					log.info("连接" + path + "失败!");
				}
			}
		}

		if (resultMessage == null) {
			this.closeConnection(connection);
			return null;
		}

		return resultMessage;
	}

	public String getValidPath(String ip) {
		String path = "http://" + ip + ":40011";
		if (Strings.isNotBlank(defaultPort)) {
			path = ip + defaultPort;
			log.info("向" + path + "建立连接!");
			if (this.urlIsNick(ip, defaultPort)) {
				log.info("连接到" + path + "!");
				return path;
			}
		}
		for (int i = 0; i < ports.length; i++) {
			path = ip + ports[i];
			log.info("向" + path + "建立连接!");
			if (this.urlIsNick(ip, ports[i])) {
				log.info("连接到" + path + "!");
				this.defaultPort = this.ports[i];
				return path;
			} else
				log.info("连接到" + path + ",端口" + this.ports[i] + "被占用!");
		}

		return path;
	}

	// Returns true if a TCP connection to ip:port can be opened
	private boolean urlIsNick(String ip, String port) {
		boolean isNick = true;
		Socket server = null;
		if (ip.indexOf("http://") > -1)
			ip = ip.replaceAll("http://", "");
		if (port.indexOf(":") > -1)
			port = port.replaceAll(":", "");
		try {
			server = new Socket();
			server.setSoTimeout(2000);
			InetSocketAddress address = new InetSocketAddress(ip,
					Integer.valueOf(port).intValue());
			server.connect(address, 5000);
		} catch (Exception e) {
			isNick = false;
		} finally {
			try {
				if (server != null)
					server.close();
			} catch (Exception e) {
			}
		}
		return isNick;
	}

	@Override
	public String checkA8IpUrl(String ip, String port) {
		HttpURLConnection conn = null;
		int state = 0;
		String url = "http://" + ip + ":" + port;
		try {
			URL realurl = new URL(url);
			conn = (HttpURLConnection) realurl.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", "");
			conn.setDoInput(true);
			conn.connect();
			state = conn.getResponseCode();
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return String.valueOf(state);
	}

}
