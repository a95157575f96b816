package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy;

import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.SoapBuilder;
import com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.SoapOperation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 按 WSDL 绑定生成操作的请求、应答报文样例：document 风格按 schema 中的元素展开，
 * rpc 风格按消息的部件生成；叶子节点的值为“?”。
 */
public class SoapMessageBuilder implements SoapBuilder {

	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	private static final String SOAP12_BINDING_NS = "http://schemas.xmlsoap.org/wsdl/soap12/";
	private static final int MAX_DEPTH = 8;

	private final Definition definition;
	private final Binding binding;
	private final List<Element> schemas = new ArrayList<Element>();

	public SoapMessageBuilder(Definition definition, Binding binding) {
		this.definition = definition;
		this.binding = binding;
		Types types = definition.getTypes();
		if (types != null) {
			for (Object o : types.getExtensibilityElements()) {
				if (o instanceof Schema) {
					schemas.add(((Schema) o).getElement());
				} else if (o instanceof UnknownExtensibilityElement) {
					schemas.add(((UnknownExtensibilityElement) o).getElement());
				}
			}
		}
	}

	/** SOAP 1.2 where the binding uses the soap12 extension, else SOAP 1.1. */
	public static SoapVersion getSoapVersion(Binding binding) {
		for (Object o : binding.getExtensibilityElements()) {
			QName type = ((ExtensibilityElement) o).getElementType();
			if (type != null && SOAP12_BINDING_NS.equals(type.getNamespaceURI())) {
				return SoapVersion.SOAP12;
			}
		}
		return SoapVersion.SOAP11;
	}

	@Override
	public Binding getBinding() {
		return binding;
	}

	@Override
	public List<SoapOperation> getOperations() {
		List<SoapOperation> list = new ArrayList<SoapOperation>();
		for (Object o : binding.getBindingOperations()) {
			list.add(new Operation((BindingOperation) o));
		}
		return list;
	}

	@Override
	public String buildInputMessage(SoapOperation operation) {
		BindingOperation op = ((Operation) operation).op;
		Message message = op.getOperation().getInput() == null ? null : op.getOperation().getInput().getMessage();
		return build(op, message, op.getName());
	}

	@Override
	public String buildOutputMessage(SoapOperation operation) {
		BindingOperation op = ((Operation) operation).op;
		Message message = op.getOperation().getOutput() == null ? null : op.getOperation().getOutput().getMessage();
		return build(op, message, op.getName() + "Response");
	}

	private String build(BindingOperation op, Message message, String rpcWrapper) {
		String tns = definition.getTargetNamespace();
		StringBuilder sb = new StringBuilder();
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(getSoapVersion(binding).getEnvelopeNamespace()).append("\"");
		sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"").append(XSD_NS).append("\"");
		sb.append(" xmlns:web=\"").append(tns == null ? "" : tns).append("\">");
		sb.append("<soapenv:Header/><soapenv:Body>");
		Collection<?> parts = message == null ? new ArrayList<Object>() : message.getOrderedParts(null);
		if ("rpc".equalsIgnoreCase(style(op))) {
			sb.append("<web:").append(rpcWrapper).append(">");
			for (Object o : parts) {
				Part part = (Part) o;
				sb.append("<").append(part.getName());
				if (part.getTypeName() != null && XSD_NS.equals(part.getTypeName().getNamespaceURI())) {
					sb.append(" xsi:type=\"xsd:").append(part.getTypeName().getLocalPart()).append("\"");
				}
				sb.append(">?</").append(part.getName()).append(">");
			}
			sb.append("</web:").append(rpcWrapper).append(">");
		} else {
			for (Object o : parts) {
				Part part = (Part) o;
				if (part.getElementName() != null) {
					Element decl = topLevel("element", part.getElementName().getLocalPart());
					sb.append("<web:").append(part.getElementName().getLocalPart()).append(">");
					if (decl != null) {
						appendContent(sb, decl, qualified(decl), 0);
					} else {
						sb.append("?");
					}
					sb.append("</web:").append(part.getElementName().getLocalPart()).append(">");
				} else {
					sb.append("<").append(part.getName()).append(">?</").append(part.getName()).append(">");
				}
			}
		}
		sb.append("</soapenv:Body></soapenv:Envelope>");
		return sb.toString();
	}

	private String style(BindingOperation op) {
		for (Object o : op.getExtensibilityElements()) {
			if (o instanceof SOAPOperation && ((SOAPOperation) o).getStyle() != null) {
				return ((SOAPOperation) o).getStyle();
			}
			if (soap12Attribute(o, "style") != null) {
				return soap12Attribute(o, "style");
			}
		}
		for (Object o : binding.getExtensibilityElements()) {
			if (o instanceof SOAPBinding && ((SOAPBinding) o).getStyle() != null) {
				return ((SOAPBinding) o).getStyle();
			}
			if (soap12Attribute(o, "style") != null) {
				return soap12Attribute(o, "style");
			}
		}
		return "document";
	}

	/** An attribute of a soap12 extension, which wsdl4j reads as an unknown element; null where there is none. */
	private static String soap12Attribute(Object o, String name) {
		if (o instanceof UnknownExtensibilityElement
				&& SOAP12_BINDING_NS.equals(((UnknownExtensibilityElement) o).getElementType().getNamespaceURI())) {
			Element element = ((UnknownExtensibilityElement) o).getElement();
			return element.hasAttribute(name) ? element.getAttribute(name) : null;
		}
		return null;
	}

	/** The children of an element declaration (inline or named complex type), or "?" for a simple one. */
	private void appendContent(StringBuilder sb, Element decl, boolean qualified, int depth) {
		Element complex = child(decl, "complexType");
		String type = decl.getAttribute("type");
		if (complex == null && type.length() > 0 && !isXsd(decl, type)) {
			complex = topLevel("complexType", local(type));
		}
		if (complex == null || depth > MAX_DEPTH) {
			sb.append("?");
			return;
		}
		for (Element e : particles(complex)) {
			String name = e.getAttribute("name");
			Element target = e;
			if (name.length() == 0 && e.getAttribute("ref").length() > 0) {
				name = local(e.getAttribute("ref"));
				target = topLevel("element", name);
			}
			String tag = (qualified ? "web:" : "") + name;
			sb.append("<").append(tag).append(">");
			if (target != null) {
				appendContent(sb, target, qualified, depth + 1);
			} else {
				sb.append("?");
			}
			sb.append("</").append(tag).append(">");
		}
	}

	/** The element particles of a complex type: in sequence, all, choice, and in complexContent extensions. */
	private List<Element> particles(Element parent) {
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			String name = n.getLocalName();
			if ("element".equals(name)) {
				found.add((Element) n);
			} else if ("sequence".equals(name) || "all".equals(name) || "choice".equals(name)
					|| "complexContent".equals(name) || "extension".equals(name)) {
				found.addAll(particles((Element) n));
			}
		}
		return found;
	}

	private Element topLevel(String kind, String name) {
		for (Element schema : schemas) {
			for (Node n = schema.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && kind.equals(n.getLocalName()) && name.equals(((Element) n).getAttribute("name"))) {
					return (Element) n;
				}
			}
		}
		return null;
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static boolean qualified(Element decl) {
		Node schema = decl.getParentNode();
		return schema instanceof Element && "qualified".equals(((Element) schema).getAttribute("elementFormDefault"));
	}

	private static boolean isXsd(Element context, String qname) {
		int i = qname.indexOf(':');
		String ns = context.lookupNamespaceURI(i < 0 ? null : qname.substring(0, i));
		return XSD_NS.equals(ns);
	}

	private static String local(String qname) {
		return qname.substring(qname.indexOf(':') + 1);
	}

	private static final class Operation implements SoapOperation {
		private final BindingOperation op;

		Operation(BindingOperation op) {
			this.op = op;
		}

		@Override
		public String getOperationName() {
			return op.getName();
		}

		@Override
		public String getSoapAction() {
			for (Object o : op.getExtensibilityElements()) {
				if (o instanceof SOAPOperation) {
					return ((SOAPOperation) o).getSoapActionURI();
				}
				if (soap12Attribute(o, "soapAction") != null) {
					return soap12Attribute(o, "soapAction");
				}
			}
			return "";
		}
	}
}
