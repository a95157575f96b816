/*
 * Wraps an Openfire XMPPServer held in a static field so callers can send packets and wait for
 * replies. sendPacket and start create the server on first use, and stop and isStart check whether
 * it has started. The setters store connection settings and listeners as JiveGlobals properties.
 * getPacket polls a property named IQPacket_ plus the packet id for the reply text, then parses it
 * into an IQ.
 */
package com.rentedex.s2s;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jivesoftware.openfire.XMPPServer;
import org.jivesoftware.openfire.server.OutgoingSessionPromise;
import org.jivesoftware.util.JiveGlobals;
import org.xmpp.packet.IQ;
import org.xmpp.packet.Packet;

/**
 * 提供给UC的接口，用于同UC进行通讯
 * <br/>该接口提供一个主动发送消息到远方服务器或是本机服务器的方法sendPacket(Packet packet)<br/>
 * <br/>提供一个获取返回消息的方法getPacket(String id)<br/>
 * <br/>提供s2s连接参数的设置<br/>
 */
public class SendPacket {

	/**
	 * Shared by all static methods; null until start or sendPacket runs.
	 */
	private static XMPPServer server;

	public static void sendPacket(Packet packet) {
		if (server == null) {
			server = new XMPPServer();
		}

		// Delivery is handed to OutgoingSessionPromise. The server field is not passed along here,
		// only made to exist first.
		OutgoingSessionPromise.getInstance().process(packet);

	}

	public static void start() {
		if (server == null) {
			server = new XMPPServer();
		}
	}

	public static void stop() {
		if (server != null && server.isStarted()) {
			server.stop();
		}
	}

	public static boolean isStart() {
		return server != null && server.isStarted();
	}

	public static Packet getPacket(String id) throws Exception {
		IQ newpacket = null;

		try {
			String IQPacket = null;
			// At most three polls run, and setting i to 3 ends the loop. While s2s_conn is 1, each
			// poll waits 350 ms, for up to about 1 s in total; otherwise each waits 2 s, for up to
			// about 6 s.
			for (int i = 0; i < 3; i++) {
				String conn = JiveGlobals.getProperty("s2s_conn");//通过该状态判断是否正在和UC进行通讯
				if("1".equals(conn)){
					//正在通讯时缩短每次等待返回消息的时间
					Thread.sleep(350);
					IQPacket = JiveGlobals.getProperty("IQPacket_" + id);

					if (IQPacket != null) {
						i = 3;
					}
					continue;
				}else{
					Thread.sleep(2000);
					IQPacket = JiveGlobals.getProperty("IQPacket_" + id);
					String isLogin = JiveGlobals.getProperty("s2s_syn_userLogin");
					
					//同步用户登录时不再等待返回消息

					if("1".equals(isLogin)){
						// When s2s_syn_userLogin is 1, the loop stops after the first 2 s wait
						// whether or not a reply arrived.
						i = 3;
						continue;
					}
					
					if (IQPacket != null) {
						i = 3;
					}
				}

			}
			// The property is removed before parsing, so a stored reply is consumed once.
			JiveGlobals.deleteProperty("IQPacket_" + id);
			SAXReader saxReader = new SAXReader();
			// External entities and external DTD loading are switched off before the reply XML is
			// read.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// If no reply arrived, IQPacket is still null and the read throws, which the catch
			// turns into a null result. getBytes uses the platform charset.
			Document document = saxReader
					.read(new ByteArrayInputStream(IQPacket.getBytes()));
			// 获取根节点
			Element incomingForm = document.getRootElement();
			newpacket = new IQ(incomingForm);
		} catch (Exception ee) {
			// 未取到或无法解析返回消息时返回null
		}
		return newpacket;
	}

	public static void setToPort(String port) {
		JiveGlobals.setProperty("s2s_toPort", port);
	}

	public static void setFormPort(String port) {
		JiveGlobals.setProperty("s2s_formPort", port);
	}

	public static void setFormHost(String host) {
		JiveGlobals.setProperty("s2s_formHost", host);
	}

	public static void setToHost(String host) {
		JiveGlobals.setProperty("s2s_toHost", host);
	}

	public static void setS2sType(String type) {
		JiveGlobals.setProperty("s2s_s2sType", type);
	}

	public static void setListenerClass(List<S2sEventListener> list) {
		JiveGlobals.setPropertyObj("s2s_class", list);
	}

	/**
	 * Sends ten query packets to uc.ucs2s on the local host with fixed ports and prints each
	 * reply, or null.
	 */
	public static void main(String[] args) throws Exception {

		setS2sType("a8s2s");
		setFormPort("5300");
		setToPort("5269");
		setFormHost("127.0.0.1");
		setToHost("127.0.0.1");
		start();

		IQ iq = null;
		for (int i = 0; i < 10; i++) {

			iq = new IQ(IQ.Type.set);
			iq.setFrom("a8s2s");
			iq.setTo("uc.ucs2s");
			iq.setChildElement("query", "jabber:iq:rentedex:office-auto");
			Element query = iq.getChildElement();
			/** 设置UC数据版本 */
			Element uc_version = query.addElement("uc_version");
			uc_version.addText("1.2");

			Element organization = query.addElement("organization",
					"organization:update:time");

			Element update_time = organization.addElement("update_time");
			update_time.addText("2013-1-21");

			sendPacket(iq);

			System.out.println(getPacket(iq.getID()));
		}
	}

}
