package com.rentedex.apps.archive.po;

import com.rentedex.apps.archive.util.ArchiveUtil;
import com.rentedex.apps.archive.vo.ArchiveDocVO;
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

  private ArchiveDocVO vo;

  private Timestamp createTime;
  
  private Byte state = Byte.valueOf((byte) 0);

  public ArchiveDocPO(ArchiveDocVO vo, String appCode) {
    this.setIdIfNew();
    this.appCode = appCode;
    this.createTime = new Timestamp(System.currentTimeMillis());
    this.archiveId = vo.getId();
    this.vo = vo;
  }


  public String getArchiveXml() {
    StringBuilder xml = new StringBuilder(
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>");

    xml.append("<ctp>").append("<archive id=\"").append(this.id).append("\" ");

    xml.append("createTime=\"")
        .append(DateUtil.format(createTime, "yyyy-MM-dd HH:mm:ss")).append("\" ");
    xml.append("appCode=\"").append(appCode).append("\">");
    xml.append("<archiveId>").append(archiveId).append("</archiveId>");

    //正文
    xml.append("<bodyList path=\"").append(vo.getBodyFolderName()).append("\">");
    for (ArchiveDocVO.ArchiveFile archiveFile : vo.getBodyList()) {
      xml.append("<body url=\"");
      if (MainbodyType.HTML == archiveFile.getMainBodyType()) {
        xml.append(escapeXmlAttr(archiveFile.getTitle()));
      } else {
        xml.append(archiveFile.getContent()).append("decryption");
      }
      xml.append("\" ");
      xml.append("type=\"").append(archiveFile.getMainBodyType() == null ? 
          archiveFile.getExtName() : archiveFile.getMainBodyType().name().toLowerCase()).append("\" ");
      xml.append("extName=\"").append(ArchiveUtil.getFileExtName(archiveFile)).append("\">");
      
      if(Strings.isNotBlank(archiveFile.getTitle()))       
       {
     	  xml.append(stringToXML(archiveFile.getTitle()+"."+ArchiveUtil.getFileExtName(archiveFile)));  
       }
      
      xml.append("</body>");
    }
    xml.append("</bodyList>");

    xml.append("<attachmentList path=\"").append(vo.getAttachmentFolderName()).append("\">");
    //附件
       for (ArchiveDocVO.BodyFile bodyFile : vo.getAttachmentFileList()) {

      V3XFile v3xFile = bodyFile.getV3xFile();
      File file = bodyFile.getFile();

      xml.append("<attachment url=\"").append(file.getName()).append("\"");
      xml.append(" size=\"");
      xml.append(v3xFile.getSize());
      xml.append("\"");
      xml.append(" mimeType=\"");
      xml.append(v3xFile.getMimeType());
      xml.append("\"");
      xml.append(">");
      xml.append(stringToXML(v3xFile.getFilename()));
      xml.append("</attachment>");
    }
    xml.append("</attachmentList>");

    //自定义字段
    Set<Map.Entry<String, String>> extDescEntry = this.vo.getExtDesc().entrySet();
    xml.append("<descList>");
    for (Map.Entry<String, String> entry : extDescEntry) {
      xml.append("<").append(entry.getKey()).append(">");
      xml.append(stringToXML(entry.getValue()));
      xml.append("</").append(entry.getKey()).append(">");
    }
    xml.append("</descList>");

    xml.append("</archive>").append("</ctp>");

    return xml.toString();
  }

  public String getDocXml() {
    if (ArchiveUtil.isWriteXmlToDB()) {
      return getArchiveXml();
    }
    return null;
  }

  public void setDocXml(String docXml) {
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
  
  private static String escapeXmlAttr(String string) {
    if (string == null) {
      return null;
    }
    return string.replace("&", "&amp;").replace("\"", "&quot;")
        .replace("<", "&lt;").replace(">", "&gt;");
  }

  private static String stringToXML(String string) {
    if (Strings.isNotBlank(string)) {
      return new StringBuilder("<![CDATA[").append(escapeUnSupportAscall(string))
              .append("]]>").toString();
    }
    return "";
  }
  
  private static String escapeUnSupportAscall(String string) {
    if (Strings.isNotBlank(string)) {
        /**
         * 去掉的控制字符：
         *   0x00 - 0x08 
         *   0x0B - 0x0C
         *   0x0E - 0x1F
         */
      return string.replaceAll("[\\u0000-\\u0008]|[\\u000B-\\u000C]|[\\u000E-\\u001F]", "");
    }
    return string;
  }
}
