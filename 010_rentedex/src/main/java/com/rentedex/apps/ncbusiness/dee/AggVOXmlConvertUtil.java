/*
 * Turns an XML string into a formExport document. A recursive scan first sorts elements whose
 * names start with the parent or child prefix into lists. The first parent element's descendants
 * that carry a display attribute then become column/value pairs, and every child element is walked
 * to build rows under subForms. The collected lists and the row counter are instance fields shared
 * by the scan and the writers.
 */
package com.rentedex.apps.ncbusiness.dee;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AggVOXmlConvertUtil {
	/**
	 * Prefix defaults, used when the constructor receives null; an element matches when its name
	 * starts with the prefix.
	 */
	private String parentname = "formmain";
	private String childname = "formson";
	HashMap<String,List<Element>>hash=null;
	/**
	 * Acts as a flag: 0 means no row tag is open yet in the subform output, and 1 means one has
	 * been written and must be closed.
	 */
	private int index =0;
	
	
	
	
	public AggVOXmlConvertUtil(String parentname,String childname){
		if(null !=parentname){
			this.parentname =parentname;
		}
		if(null != childname){
			this.childname = childname;
		}
		hash = new HashMap<String,List<Element>>();
		hash.put(this.parentname, new ArrayList<Element>());
		hash.put(this.childname, new ArrayList<Element>());
	}

	public String xmlStr(String s)throws Exception{
		StringBuilder sb =new StringBuilder();
		//不允许DOCTYPE声明，防止外部实体注入
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = reader.read(new StringReader(s));
		Element root = doc.getRootElement();
		findNodes(root,hash);
		sb.append("<formExport version=\"2.0\">");
		// Only the first collected parent element is written; later matches are ignored.
		if(hash.get(parentname).size()>0){
			Element parentnode = hash.get(parentname).get(0);
			sb.append("<values>");
			foreachNodes(parentnode,sb);
			sb.append("</values>");
		}
		//从0重新计数，便于添加行元素
		index=0;
		sb.append("<subForms>");
		if(hash.get(childname).size()>0){
			List<Element>list = hash.get(childname);
			sb.append("<subForm>");
			sb.append("<values>");
			for(Element element : list){
				foreachChildNodes(element,sb);
			}
			// The last row opened while walking the child elements is still open here, so it is
			// closed once.
			if(index >0){
				sb.append("</row>");
			}
			sb.append("</values>");
			sb.append("</subForm>");
		}
		sb.append("</subForms>");
		sb.append("</formExport>");
		//重新置为0，避免下次执行的时候有异常
		index=0;
		return sb.toString();
	}
	
	private void findNodes(Element node,HashMap<String,List<Element>> hash){
		// indexOf(...)==0 is a prefix test, so with the defaults an element named formmain_1 lands
		// in the parent list; the scan also descends into matched elements.
		if(node.getName().indexOf(parentname)==0){
			List<Element>list = hash.get(parentname);
			list.add(node);
		}else if(node.getName().indexOf(childname)==0){
			List<Element>list = hash.get(childname);
			list.add(node);
		}
		
		 Iterator<Element> iterator = node.elementIterator();
		 while(iterator.hasNext()){
			 Element e = iterator.next();
			 findNodes(e,hash);
		 }
	}
	
	/**
	 * Replaces the five XML special characters with entities so that field names and text keep the
	 * generated markup well formed; null stays null.
	 */
	static String escapeXml(String text){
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
	
	private void foreachNodes(Element node,StringBuilder sb){
		if(node.attribute("display")!=null){
			String field = node.attributeValue("display");
			sb.append("<column name=\""+escapeXml(field)+"\">");
			sb.append("<value>"+escapeXml(node.getText())+"</value>");
			sb.append("</column>");
		}
		
		 Iterator<Element> iterator = node.elementIterator();
		 while(iterator.hasNext()){
			 Element e = iterator.next();
			 foreachNodes(e,sb);
		 }
	}
	
	private void foreachChildNodes(Element node,StringBuilder sb){
		// Each element named row starts a new row, closing the previous one unless it is the
		// first, so rows A and B give <row>A</row><row>B, and xmlStr closes the last one.
		if("row".equals(node.getName())){
			if(index >0){
				sb.append("</row>");
			}else{
				index=1;
			}
			sb.append("<row>");
		}
		
		if(node.attribute("display")!=null){
			String field = node.attributeValue("display");
			sb.append("<column name=\""+escapeXml(field)+"\">");
			sb.append("<value>"+escapeXml(node.getText())+"</value>");
			sb.append("</column>");
		}
		
		 Iterator<Element> iterator = node.elementIterator();
		 while(iterator.hasNext()){
			 Element e = iterator.next();
			 foreachChildNodes(e,sb);
		 }
	}
	
}
