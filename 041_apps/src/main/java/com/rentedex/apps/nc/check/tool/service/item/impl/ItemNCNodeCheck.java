/*
 * Checks each template code in order, for three things: the code has a business binding, a flow
 * template exists, and that template's flow XML has exactly one node with the "NC审核" permission,
 * which must not be the start node. The first failing code stops the loop and sets result false
 * with a message and a correction hint. Everything is computed once, in the constructor.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;

import java.io.StringReader;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class ItemNCNodeCheck extends CheckItemAbstract {
	private static Log log = LogFactory.getLog(ItemNCNodeCheck.class);
	private boolean result = true;
	private String errorMsg = "";
	private String correctMsg = "";

	/**
	 * Used only in the pass message; the XPath below spells out the same text, so change both
	 * together.
	 */
	private static final String NCSHNODE = "NC审核";

	public ItemNCNodeCheck(List<String> templateCode) {
		errorMsg = templateCheckInfo(templateCode);
	}

	@Override
	public boolean getResult() {
		return result;
	}

	@Override
	public String getErrorDescription() {
		return errorMsg;
	}

	private String templateCheckInfo(List<String> templateCode) {
		StringBuffer sb = new StringBuffer();
		StringBuffer correctMsgSb = new StringBuffer();
		try {
			log.info("第二类场景单据个数：" + templateCode.size());
			// Unlike the business-binding item, blank codes are not skipped and go straight to the
			// binding lookup.
			for (String code : templateCode) {
				// 是否绑定NC业务
				boolean isBind = itemFormCodeManger.isBindNCBusinessTemp(code);
				if (!isBind) {
					sb.append("缺少模板编号为[" + code + "]的流程模版或未配置和启用此业务绑定");
					correctMsgSb.append("请在对应表单创建模板编号为[" + code + "]的流程并配置此模版的业务绑定");
					result = false;
					break;
				}
				// 是否有流程配置
				Object[] obj = itemFormCodeManger.getTemplateVOByCode(code);
				if (obj == null) {
					sb.append("缺少模板编号为[" + code + "]的流程模版");
					correctMsgSb.append("请在对应表单创建模板编号为[" + code + "]的流程");
					result = false;
					break;
				} else {
					// A parse failure of this XML fails the check for this code.
					String flowXml = String.valueOf(obj[5]);
					Document document = null;
					try {
						// 禁止DOCTYPE声明，防止外部实体注入
						SAXReader reader = new SAXReader();
						// Documents that declare a DOCTYPE fail with a DocumentException and are
						// reported like any other parse failure.
						reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						// A null sixth element becomes the text "null" through String.valueOf,
						// which then fails to parse.
						document = reader.read(new StringReader(flowXml));

						Element root = document.getRootElement();
						List<Node> rentedexPolicyNodeList = root.selectNodes("/ps/p/n/s[@n='NC审核']");
						if (rentedexPolicyNodeList == null || rentedexPolicyNodeList.size() == 0) {
							sb.append("模版编号[" + code + "]对应的流程模版无配置\"NC审核\"权限的节点，该单据数据不能录入NC系统，异常！");
							correctMsgSb.append("请在最后一个流程节点或其他节点配置\"NC审核\"权限");
							result = false;
							break;
						} else if (rentedexPolicyNodeList.size() > 1) {
							sb.append("模版编号[" + code + "]对应的流程模版配置了" + rentedexPolicyNodeList.size()
							+ "个\"NC审核\"权限的节点，该单据数据不能录入NC系统，异常！");
							correctMsgSb.append("请在最后一个流程节点或其他节点配置唯一\"NC审核\"权限");
							result = false;
							break;
						} else {
							Element nodeEle = (Element) rentedexPolicyNodeList.get(0);
							Element parentEle = nodeEle.getParent();
							// The matched element's parent supplies its node id in attribute i.
							// That id is compared with attribute j of an l element, whose k value
							// "start", in any case, means the permission sits on the first node. A
							// missing attribute or l element throws a NullPointerException, which
							// the outer catch reports as a check exception.
							String ncNodeId = parentEle.attribute("i").getValue();
							Element n = (Element) root.selectSingleNode("/ps/p/l[@j='" + ncNodeId + "']");
							if ("start".equalsIgnoreCase(n.attribute("k").getValue())) {
								sb.append("模版编号[" + code + "]对应的流程模版在第一个节点配置\"NC审核\"权限的节点，该单据数据不能录入NC系统！");
								correctMsgSb.append("请在最后一个流程节点或其他节点配置\"NC审核\"权限(除第一个)");
								result = false;
								break;
							} else {
								log.info("模版编号[" + code + "]对应的流程模版配置了\"NC审核\"权限的节点,正常");
							}
						}
					} catch (DocumentException e) {
						log.error(e.getMessage(), e);
						// This failure appends no correction hint, so getCorrect returns an empty
						// string for it.
						sb.append("模版编号[" + code + "]对应的流程模版解析失败：" + e.getMessage());
						result = false;
						break;
					}
				}
			}
		} catch (Throwable t) {
			// Any other error returns an exception message, and correctMsg keeps its initial empty
			// value.
			log.info(t.getMessage(), t);
			result = false;
			return "检测异常：" + t.getMessage();
		}
		if (result) {
			sb.append("已有\"" + NCSHNODE + "\"节点,正常！");
		}
		this.correctMsg = correctMsgSb.toString();
		return sb.toString();
	}

	@Override
	public String getCorrect() {
		return this.correctMsg;
	}

}
