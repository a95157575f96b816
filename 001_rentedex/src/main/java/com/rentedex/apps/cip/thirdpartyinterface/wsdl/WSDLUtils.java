/*
 * Turns a WSDL file into a list of operation beans, one per operation of the first binding only.
 * For each operation, getWSOperationList has the builder generate sample input and output SOAP
 * messages and records the binding's SOAP version. getParamsByMessage then parses each message
 * with dom4j to map every child of the operation element to a type name. getNameSpacePrefix
 * supplies the namespace prefix that the XPath lookup needs.
 */
package com.rentedex.apps.cip.thirdpartyinterface.wsdl;

import com.rentedex.apps.cip.thirdpartyinterface.bean.WSOperationBean;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.SoapBuilder;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.SoapOperation;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.core.Wsdl;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy.SoapMessageBuilder;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy.SoapVersion;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;

public class WSDLUtils {

	private static Log log = CtpLogFactory.getLog(WSDLUtils.class);

    /**
     * 获得所有操作和相关参数
     * @param wsdl
     * @return
     * @throws BusinessException
     */
	public static List<WSOperationBean> getWSOperationList(File wsdl)
			throws BusinessException {
		List<WSOperationBean> wsOperationBeanList = new ArrayList<WSOperationBean>();
		Wsdl myWsdl = null;
		try {
			// Any parse failure is logged and rethrown as a BusinessException with a generic
			// message, so callers never get a partial list.
			myWsdl = Wsdl.parse(wsdl.toURL());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("WSDL解析异常：具体错误信息请查看日志！");
		}
		// 绑定列表，只处理第一个绑定
		List<QName> binds = myWsdl.getBindings();
		Iterator<QName> iterator = binds.iterator();
		// An empty binding list skips the loop and returns an empty list.
		if (iterator.hasNext()) {
			QName q = iterator.next();
			SoapBuilder builder = myWsdl.getBuilder(q);
			// 单个接口的操作列表
			List<SoapOperation> operList = builder.getOperations();
			for (SoapOperation oper : operList) {
				WSOperationBean wsOperationBean = new WSOperationBean();
				wsOperationBean.setId(UUIDLong.absLongUUID());
				String operName = oper.getOperationName();
				wsOperationBean.setName(operName);// 方法名

				String inputMessage = builder.buildInputMessage(oper); // 报文
				// SOAP版本
				SoapVersion soapVersion = SoapMessageBuilder.getSoapVersion(builder.getBinding());
				wsOperationBean.setSoapVersion(soapVersion.getName());
				//参数集
                Map<String, String> inputParamMap = getParamsByMessage(inputMessage, oper.getOperationName());
                wsOperationBean.setInputParams(inputParamMap);
                wsOperationBean.setInputMessage(inputMessage);
                String outputMessage = builder.buildOutputMessage(oper);
                // The response element is looked up as the operation name plus "Response", for
                // example "getUser" becomes "getUser" + "Response" = "getUserResponse".
                Map<String, String> outputParamMap = getParamsByMessage(outputMessage, oper.getOperationName() + "Response");
                wsOperationBean.setOutputParams(outputParamMap);

				wsOperationBeanList.add(wsOperationBean);
			}
		}
		return wsOperationBeanList;
	}

	/**
     * 根据报文获得每个参数的类型和值
	 * @param message
	 * @param operationNode
	 * @return
	 */
	public static Map<String, String> getParamsByMessage(String message, String operationNode){
		Map<String, String> params = new HashMap<String, String>();
		try {
			Document doc = DocumentHelper.parseText(message);
			Element root = doc.getRootElement();
			// 获取命名空间的前缀
			String prefix = getNameSpacePrefix(root);
			// With the prefix "web" and the node "getUser", this selects "//web:getUser" anywhere
			// in the document; only the first match is used.
			List<Element> eList = root.selectNodes("//" + prefix + ":" + operationNode);
			if(CollectionUtils.isEmpty(eList)){
				throw new BusinessException("未找到元素：//" + prefix + ":" + operationNode);
			}
			Element e = eList.get(0);
			List<Element> list = e.elements();
			for (Element child : list) {
				org.dom4j.QName qname = child.getQName();
				// A type attribute that is neither xsd-prefixed nor an ArrayOf type leaves the
				// type as an empty string.
				String type = "";
				Attribute attribute = child.attribute("type");
				if(attribute == null){
					type = "string";
				} else {
					String value = attribute.getValue();
					String[] arr = value.split(":");
					if("xsd".equalsIgnoreCase(arr[0])){
						type = arr[1];
					} else {
						if(arr[1].startsWith("ArrayOf")){
							Attribute arrayTypeAttr = child.attribute("arrayType");
							// For an arrayType of "xsd:string[]", the recorded type is "string[]".
							type = arrayTypeAttr.getValue().split(":")[1];
						}
					}
				}
				// Children with the same local name overwrite each other, so the last one's type
				// is kept.
				params.put(qname.getName(), type);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return params;
	}
	
	/* 判断取哪个命名空间的前缀：取最后一个不属于 SOAP/XSI/XSD 标准前缀的命名空间前缀。
	 */
	public static String getNameSpacePrefix(Element element) {
		String prefix = "";
		// 匹配元素的命名空间
		List<?> ns = element.content();
		// 自定义命名空间的前缀
		for (Object o : ns) {
			if (o instanceof Namespace) {
				Namespace n = (Namespace) o;
				String pre = n.getPrefix();
				if(!"soap".equals(pre) && !"xsi".equals(pre) && !"xs".equals(pre) && !"xsd".equals(pre) 
						&& !"soapenv".equals(pre) && !"soapenc".equals(pre)){
					prefix = pre;
				}
			}
		}
		return prefix;
	}

}
