package com.rentedex.apps.archive.po;

import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.apps.archive.util.ArchiveUtil;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

public class ArchiveDocPO extends BasePO {

	private static final long serialVersionUID = -5094226585222134093L;

	private Long archiveId;
    private String appCode;
    private ArchiveDocBO vo;
    private Timestamp createTime;
    private Byte state = Byte.valueOf((byte)0);

    public ArchiveDocPO(ArchiveDocBO vo, String appCode) {
        this.setIdIfNew();
        this.appCode = appCode;
        this.createTime = new Timestamp(System.currentTimeMillis());
        this.archiveId = vo.getId();
        this.vo = vo;
    }
    
    
    public String getArchiveXml() {
      StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
      xml.append("<ctp><archive id=\"").append(this.id).append("\" ");
      xml.append("createTime=\"").append(DateUtil.format(this.createTime, "yyyy-MM-dd HH:mm:ss")).append("\" ");
      xml.append("appCode=\"").append(this.appCode).append("\">");

      xml.append("<archiveId>").append(this.archiveId).append("</archiveId>");

      xml.append("<bodyList path=\"").append(this.vo.getBodyFolderName()).append("\">");
      for (ArchiveDocBO.ArchiveFile archiveFile : this.vo.getBodyList()) {
        xml.append("<body url=\"");
        if (MainbodyType.HTML == archiveFile.getMainBodyType()) {
          xml.append(escapeXmlAttr(archiveFile.getTitle()));
        } else if (archiveFile.getFile() != null) {
          xml.append(archiveFile.getFile().getName());
        } else {
          xml.append(archiveFile.getContent());
        }
        xml.append("\" ");
        xml.append("type=\"").append(archiveFile.getMainBodyType() == null ? archiveFile.getExtName() : archiveFile.getMainBodyType().name().toLowerCase()).append("\" ");
        xml.append("extName=\"").append(ArchiveUtil.getFileExtName(archiveFile)).append("\">");
        if (Strings.isNotBlank(archiveFile.getTitle())) {
          xml.append(stringToXML(archiveFile.getTitle() + "." + ArchiveUtil.getFileExtName(archiveFile)));
        }
        xml.append("</body>");
      }
      xml.append("</bodyList>");
      xml.append("<attachmentList path=\"").append(this.vo.getAttachmentFolderName()).append("\">");
      for (ArchiveDocBO.BodyFile bodyFile : this.vo.getAttachmentFileList()) {
        V3XFile v3xFile = bodyFile.getV3xFile();
        File file = bodyFile.getFile();
        xml.append("<attachment url=\"").append(file.getName()).append("\"");
        xml.append(" size=\"").append(v3xFile.getSize()).append("\"");
        xml.append(" mimeType=\"").append(v3xFile.getMimeType()).append("\">");
        xml.append(stringToXML(v3xFile.getFilename())).append("</attachment>");
      }
      xml.append("</attachmentList>");

      Set<Map.Entry<String, String>> extDescEntry = this.vo.getExtDesc().entrySet();

      xml.append("<descList>");
      for (Map.Entry<String, String> entry : extDescEntry) {
        xml.append("<").append(entry.getKey()).append(">");
        xml.append(stringToXML(entry.getValue()));
        xml.append("</").append(entry.getKey()).append(">");
      }
      xml.append("</descList>");

      xml.append("</archive></ctp>");
      return xml.toString();
    }
	public String getDocXml(){
		if(ArchiveUtil.isWriteXmlToDB()){
			return getArchiveXml();
		}else{
			return null;
		}
	}
	/**
	 * Ignored; the XML is generated on demand by getDocXml.
	 * @param docXml
	 */
	public void setDocXml(String docXml){
	}
	public Long getArchiveId() {
		return archiveId;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setArchiveId(Long archiveId) {
		this.archiveId = archiveId;
	}
	public void setBodyType(String bodyType) {
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Byte getState() {
		return state;
	}
	public void setState(Byte state) {
		this.state = state;
	}

	private static String escapeXmlAttr(String str)
	  {
	    if (str == null) {
	      return null;
	    }
	    return str.replace("&", "&amp;").replace("\"", "&quot;")
	        .replace("<", "&lt;").replace(">", "&gt;");
	  }
	private static String stringToXML(String str)
	  {
    if (Strings.isNotBlank(str)) {
      StringBuilder sb = new StringBuilder("<![CDATA[");
      sb.append(escapeUnSupportAscall(str));
      sb.append("]]>");
      return sb.toString();
    }
    return "";
  }
	private static String escapeUnSupportAscall(String str)
	  {
	    if (Strings.isNotBlank(str)) {
	      return str.replaceAll("[\\u0000-\\u0008]|[\\u000B-\\u000C]|[\\u000E-\\u001F]", "");
	    }
	    return str;
	  }
}
