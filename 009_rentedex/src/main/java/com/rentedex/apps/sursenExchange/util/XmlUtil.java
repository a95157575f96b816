/*
 * Turns an EdocSummary into an EdocXmlContent by copying its fields and loading its attachments,
 * and turns an EdocXmlContent into a SursenXmlContent. The second step splits the document mark
 * into prefix, year and serial parts and stamps the current user and time as the exporter. The
 * second conversion reads an EdocXmlContent such as the first one produces, and neither conversion
 * changes its argument.
 */
package com.rentedex.apps.sursenExchange.util;

import com.rentedex.apps.sursenExchange.bo.EdocXmlContent;
import com.rentedex.apps.sursenExchange.bo.SursenXmlContent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.edoc.domain.EdocSummary;

import java.util.Date;
import java.util.List;

public class XmlUtil {
	
	private AttachmentManager attachmentManager;
	public  XmlUtil(){
		// Looks the attachment manager up from the application context each time an instance is
		// constructed.
		attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
	}
	/**
	 * 将公文单对象装换为EdocXmlContent对象。
	 * @param summary 公文单对象。
	 * @return EdocXmlContent 对象。
	 */
	public  EdocXmlContent edocSummaryToEdocXml(EdocSummary summary){
		EdocXmlContent edocXml =  new EdocXmlContent();
		// The attachments are those referenced by the summary's id.
		List<Attachment> atts = attachmentManager.getByReference(summary.getId());
		edocXml.setAttachments(atts);
		edocXml.setCopyTo(summary.getCopyTo());
		edocXml.setCreateDate(summary.getCreateTime());
		edocXml.setCreatePerson(summary.getCreatePerson());
		edocXml.setDocMark(summary.getDocMark());
		edocXml.setDocType(summary.getDocType());
		edocXml.setIssuer(summary.getIssuer());
		
		edocXml.setKeepPeriod(summary.getKeepPeriod());
		edocXml.setKeyWord(summary.getKeywords());
		edocXml.setReportTo(summary.getReportTo());
		
		edocXml.setSecretLevel(summary.getSecretLevel());
		edocXml.setSendDepartment(summary.getSendDepartment());
		edocXml.setSendTo(summary.getSendTo());
		
		edocXml.setSendType(summary.getSendType());
		edocXml.setSendUnit(summary.getSendUnit());
		
		edocXml.setSerialNo(summary.getSerialNo());
		edocXml.setSigningDate(summary.getSigningDate());
		
		//设置文书页数
		edocXml.setPageSize(summary.getCopies());
		
		return edocXml;
	}
	
	/**
	 * 将公文单对象中Xml对象转换为SursenXmlContent
	 * @param edocXml 公文单对象中获取到附加属性XML对象。
	 * @return SursenXmlContent 对象。
	 */
	public SursenXmlContent edocXmlToSursenXml(EdocXmlContent edocXml){
		SursenXmlContent sursenXml = new SursenXmlContent();
		sursenXml.setCc(edocXml.getCopyTo());
		sursenXml.setCreatedate(SursenDateUtil.toLocaleString(edocXml.getCreateDate()));
		sursenXml.setCreateUnitId(edocXml.getSendUnit());
		sursenXml.setCreator(edocXml.getCreatePerson());
		// No document id is assigned here. sendTo fills both the receiving unit name and sendto,
		// and subject fills both the title and the subject.
		sursenXml.setDocid(null);
		sursenXml.setDoctitle(edocXml.getSubject());
		
		//文书页数
		sursenXml.setDocZwPages(edocXml.getPageSize()+"");
		
		sursenXml.setEmergency(edocXml.getUrgentLevel());
		sursenXml.setPublishperson(edocXml.getIssuer());
		sursenXml.setReciveUnitName(edocXml.getSendTo());
		sursenXml.setSecret(edocXml.getSecretLevel());
		sursenXml.setSendto(edocXml.getSendTo());
		sursenXml.setSubject(edocXml.getSubject());
		
		//文书文号 
		String docNoPre;
		String yearNo;
		String waterNo; 
		String edocMark = edocXml.getDocMark();
		if(Strings.isNotBlank(edocMark)){
			int start = edocMark.indexOf("〔");
			int end = edocMark.indexOf("〕");
			// Both brackets must be present and in order; otherwise the prefix, year and serial
			// stay unset. For X〔15〕7号 the prefix is X, the year part is 15 and the serial is 7,
			// because the serial stops one character before the end. With nothing after 〕 the
			// serial is empty.
			if(start >= 0 && end > start){
			 docNoPre = edocMark.substring(0,start);
			 yearNo = edocMark.substring(start+1,end);
			 waterNo = edocMark.substring(end+1,Math.max(end+1,edocMark.length()-1));
			 sursenXml.setDocNoPre(docNoPre);
			 sursenXml.setWaterNo(waterNo);
			 sursenXml.setYearNo(yearNo);
			}
		}	
		
		//导出人
		User user =  AppContext.getCurrentUser();
		sursenXml.setDaochuUser(user.getName());
		sursenXml.setDaochuTime(SursenDateUtil.toLocaleString(new Date()));
		
		return sursenXml;
	}

}
