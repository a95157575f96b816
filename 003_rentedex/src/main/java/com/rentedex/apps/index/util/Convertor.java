/*
 * Turns an IndexInfo's body and attachments into plain text for indexing. contentConvertor picks a
 * source by the numeric content type and reads the stored file in one of two ways: in the remote
 * model it decrypts and converts a copy from the physical path, otherwise it goes through the
 * injected FileManager. It then runs the text through contentParse, caps its length and, in local
 * mode, hands the attachments to fileConvertor. FileManager and the partition document are static
 * fields set through setters and shared by all callers. Converted copies and extracted text are
 * cached in the system temp folder.
 */
package com.rentedex.apps.index.util;

import com.rentedex.apps.index.bo.Accessory;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.encrypt.PipeHandle;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.Util;
import com.rentedex.ctp.common.parser.OfficeExtractor;
import com.rentedex.ctp.common.parser.PDFDocumentHandler;
import com.rentedex.ctp.common.parser.StrExtractor;
import com.rentedex.ctp.common.parser.WPSFileParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

public class Convertor {
	private final static Log log = LogFactory.getLog(Convertor.class);
	// 加密KEY
	private static final String KEY = "<ENCRYPTION_KEY>";
	private static AttachmentManager attachmentManager;
	/**
	 * When this is null, attachment files are decrypted straight from their physical path instead
	 * of fetched through the manager.
	 */
	private static FileManager fileManager = null;
		
	/**
	 * 转换正文信息
	 */
	public static void contentConvertor(IndexInfo info){

		if(info.getContentType()==null){
			log.error(info.getEntityType()+"<"+info.getTitle()+"> Content Type(内容类型) is null");
		}
		String content = "";
		StringBuilder builder = new StringBuilder();

		if (info.getContentType() == null) {
			// 内容类型为空,正文不入索引
		} else if (info.getContentType() == 13) { // HTML格式字符串适配
			builder.append(StrExtractor.getHTMLContent(info.getContent()));
			content = builder.toString();

		} else if (info.getContentType() != 0) {
			// Every non-zero type other than 13 comes here, including unknown codes, for which
			// contentParse returns "". The builder's text is copied into content only when the
			// file is found, so a missing file leaves the body empty even if info already had
			// content.
			if(info.getContent()!=null){
				builder.append(info.getContent());				
			}
			try {
				File file = null;
				// In the remote model the encrypted file at the physical path is decrypted and
				// converted locally. Otherwise the FileManager looks the file up by content id and
				// creation date.
				if(IndexContext.isRemoteModel()){
					file = getStandardOffice(info.getContentPhyPath());		
				}else{					
					file = fileManager.getStandardOffice(info.getContentID(), info.getContentCreateDate());
				}
				if(file !=null && file.exists()){
					builder.append(contentParse(info.getContentType(), file));
					content = builder.toString();
				}else {
					log.info("info.getContentPhyPath():"+info.getContentPhyPath());
					log.warn("获取正文文件失败,内容不入索引("+info.getAppType()+":"+info.getTitle()+")");
				}
			} catch (Throwable e) {
				// Throwable is caught, so any failure while fetching or parsing, even an Error, is
				// only logged and content stays empty.
				log.error("获取正文物理文件出错,内容不入索引。文件路径："+ info.getContentPhyPath(), e);
			}

		} else if(info.getContentType() == 0){ // 表单数据的内容已在content字段里
			if(info.getContent()!=null){
				content = OfficeExtractor.docTextFilter(info.getContent());
			}
		}
		// 如果正文太长则取前面一部分做索引
		int contentlength = SystemProperties.getInstance().getIntegerProperty("index.content.length", 200000);
		if(content.length()>contentlength){
			content = content.substring(0, contentlength);
		}
		info.setContent(content);	
		
		if(!IndexContext.isRemoteModel()){
			fileConvertor(info);
		}
		
	}
	
	/**
	 * 转换附件信息
	 */
	public static void fileConvertor(IndexInfo info){
		List<Accessory> accessories = info.getAccessories();
		int contentlength = SystemProperties.getInstance().getIntegerProperty("index.content.length", 200000);
		if(accessories!=null && accessories.size()>0){
			for (Accessory accessory : accessories) {
				try {
					// 判断是否执行附件转换
					if(accessory!=null && accessory.getType() != 17 ) {
						File file = null;
						if(fileManager==null){
							file = decryptFileToTemp(accessory.getAttPhyPath());						
						}else{
							file = fileManager.getFile(accessory.getEntityID(), accessory.getCreateDate());
						}
						// Files larger than index.maxfile.length bytes are not parsed; the default
						// 20971520 equals 20 × 1024 × 1024.
						int maxfilelength = 
								SystemProperties.getInstance().getIntegerProperty("index.maxfile.length", 20971520);
						if(file!=null && file.exists()){
							int fileType = accessory.getType();
							//获取附件的文本内容
							File strTempFile = new File(SystemEnvironment.getSystemTempFolder()+ File.separator+file.getName()+"Index");
							
							String parseStr = "";
							if(strTempFile.exists()){
								parseStr = FileUtils.readFileToString(strTempFile);
							}else{
								// An oversized file gets neither parsing nor a cache file, so
								// parseStr stays "" and the attachment is indexed without text.
								if(file.length()<=maxfilelength){
									parseStr = contentParse(fileType, file);
									if(parseStr!=null && parseStr.length()>contentlength){
										parseStr = parseStr.substring(0, contentlength);
									}
									FileUtils.writeStringToFile(strTempFile, parseStr);
								}
							}						
							// This runs even when parseStr is empty, overwriting any earlier
							// attContent.
							accessory.setAttContent(parseStr);					
						}else{
							log.error("ID:<"+accessory.getEntityID()+">的附件不存在！附件路径："+ accessory.getAttPath());
						}
					}
				} catch (Throwable e) {
					// Each attachment has its own try, so one failure only drops that attachment's
					// text.
					log.error("获取附件物理文件出错,内容不入索引", e);
				}	
			}
		}
	}
	
	/**
	 * 解密文件
	 * @param srcFilePath 解密文件路径
	 * @return 解密后的文件
	 * @throws Exception
	 */
	public static File decryptFileToTemp(String srcFilePath) throws Exception {
        return CoderFactory.getInstance().decryptFileToTemp(new File(srcFilePath));
    }
	
	/**
	 * 按内容类型解析文件的文本
	 */
	public static String contentParse(int contentType, File file){
		
		// Each case catches its own exception and leaves "", so a corrupt file yields empty text
		// instead of an error. Codes 4 and 9 share the Office extractor with no MIME hint, 8 and
		// 16 pass a spreadsheet MIME type, and 5 and 11 share the HTML-or-text reader.
		String parseStr = "";
		String filePath = file.getPath();
		switch (contentType) {
		case 4:
		case 9:
			try {
				parseStr = StrExtractor.getOfficeContent(file,new String[]{});
			} catch (Exception e) {
				log.error("PPT/WORD解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 5:
			try {
				parseStr = StrExtractor.getHtmlORTxtContent(file);
			} catch (Exception e) {
				log.error("HTML解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 6:
			PDFDocumentHandler handler = new PDFDocumentHandler();
			PipedInputStream in = null;
			PipedOutputStream out = null;
			// A PipeHandle thread copies the file into the output end while this thread parses
			// from the input end. Piped streams need separate reader and writer threads, because
			// one thread doing both can block for good once the pipe buffer fills.
			try {
				in = new PipedInputStream();
				out = new PipedOutputStream(in);
				PipeHandle handle = new PipeHandle(new FileInputStream(file), out);
				Thread t = new Thread(handle);
				t.start();
				parseStr = handler.getDocument(in);
			}catch (Exception e) {
				log.warn("PDF解析错误,忽略文本。文件路径：" + filePath,e);
			}finally {
				// Both ends are closed in finally whether parsing succeeded or failed, and close
				// errors are ignored.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e1) {
						;
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception e1) {
						;
					}
				}
			}
			break;
		case 7:
			try {
				parseStr = StrExtractor.getTXTContent(file);
			} catch (Exception e) {
				log.warn("解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 8:
			try {
				parseStr = StrExtractor.getOfficeContent(file, new String[]{"application/vnd.ms-excel"});
			} catch (Exception e) {
				log.warn("XLS解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 11:
			try {
				parseStr = StrExtractor.getHtmlORTxtContent(file);
			} catch (Exception e) {
				log.warn("解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 12:
			try {
				parseStr = StrExtractor.getRTFContent(file);
			} catch (Exception e) {
				log.warn("RTF解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 14:
			try {
				parseStr = WPSFileParser.getWPSWordContent(file);
			} catch (Exception e) {
				log.warn("wps解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 15:
			try {
				parseStr = WPSFileParser.getWPSExcelContent(file);
			} catch (Exception e) {
				log.warn("Wps表格解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		case 16:
			try {
				parseStr = StrExtractor.getOfficeContent(file, new String[]{"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"});
			} catch (Exception e) {
				log.warn("XLSX解析错误,忽略文本。文件路径：" + filePath,e);
			}
			break;
		default :
			parseStr = "";
			break;
		}
		return parseStr;
	}
	
	/**
	 * 根据MIME类型和扩展名得到内容类型，无法识别时返回-1
	 */
	public static int getContentType(String type, String extName) {
        // try the MIME type - use if precise enough
        if ("text/plain".equals(type)) {
            // text/plain maps only a txt extension, to 7; any other extension falls through to -1.
            if("txt".equalsIgnoreCase(extName)) return 7;
        }else if("application/octet-stream".equals(type)){
        	// For this generic binary type the extension alone decides, compared
        	// case-insensitively: "XLSX" returns 16, while "pdf" returns -1.
        	if("doc".equalsIgnoreCase(extName)) return 4;
        	else if("xls".equalsIgnoreCase(extName)) return 8;
        	else if("xlsx".equalsIgnoreCase(extName)) return 16;
        	else if("wps".equalsIgnoreCase(extName)) return 14;
        	else if("et".equalsIgnoreCase(extName)) return 15;
        }else{
        	// Every other MIME type is matched exactly and the extension is ignored, so
        	// ("application/pdf", "doc") returns 6.
        	if("application/msword".equals(type) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(type)) return 4;
	        else if("application/vnd.ms-excel".equals(type)) return 8;
	        else if("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(type)) return 16;
	        else if("application/vnd.ms-powerpoint".equals(type) || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(type)) return 9;
	        else if("text/html".equals(type)) return 5;
	        else if("application/pdf".equals(type)) return 6;
	        else if("application/kswps".equals(type)) return 14;
	        else if("application/kset".equals(type)) return 15;
	        else if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(type)) return 9;
		}
        return -1;		
	}	
		
	/**
	 * 根据正文类型得到文件后缀名
	 */
	public static String getSufficName( String bodyType){
		
		// Accepts either the constant's name or its numeric key as a string. Null or any unmatched
		// value falls back to "doc".
		if( "OfficeWord".equals(bodyType) || String.valueOf(MainbodyType.OfficeWord.getKey()).equals(bodyType)){
			return "doc";
		}else if( "OfficeExcel".equals(bodyType) || String.valueOf(MainbodyType.OfficeExcel.getKey()).equals(bodyType)){
			return "xls";
		}else if( "WpsWord".equals(bodyType) || String.valueOf(MainbodyType.WpsWord.getKey()).equals(bodyType)){
			return "wps";
		}else if( "WpsExcel".equals(bodyType) || String.valueOf(MainbodyType.WpsExcel.getKey()).equals(bodyType)){
			return "et";
		}else if( "Pdf".equals(bodyType) || String.valueOf(MainbodyType.Pdf.getKey()).equals(bodyType)){
			return "pdf";
		}else{
			return "doc";
		}
	}
	
	
	
	/**
	 * Returns null for a null path, a missing file or a failed decryption. Decryption runs on
	 * every call, but conversion runs only when the temp-folder copy named after the file plus
	 * "Std_Office" does not exist yet. The returned File is not checked here, so callers must test
	 * exists(), as contentConvertor does.
	 */
	private static File getStandardOffice(String contentPhyPath) throws BusinessException {
	
		if (contentPhyPath == null) {
			return null;
		}
		
		File f = new File(contentPhyPath);

		if (!f.exists()) {
			return null;
		}
		
		String decodeFile = null;
		try {
			decodeFile = CoderFactory.getInstance().decryptFileToTemp(f.getAbsolutePath());
		} catch (Exception e) {
			log.warn("得到解密后的正文出错",e);
			return null;
		}
		
		String newPathName2 = SystemEnvironment.getSystemTempFolder()+ File.separator+f.getName()+"Std_Office";
		
		File newFile = new File(newPathName2);

		if(newFile.exists()) {
			return newFile;
		}
		
		Util.jinge2StandardOffice(decodeFile, newPathName2);
		
		return newFile;
	}

	
	public static void setAttachmentManager(
			AttachmentManager attachmentManager) {
		Convertor.attachmentManager = attachmentManager;
	}
	
	
	public static void setFileManager(FileManager fileManager) {
		Convertor.fileManager = fileManager;
	}

	/**
	 * Holds the time-partition configuration passed to setPartitionDoc, and stays null until that
	 * setter is called.
	 */
	private static Document partitionDoc;

  /**
   * 时间分段配置文档
   */
	public static Document getPartitionDoc() {
  	return partitionDoc;
  }

	public static void setPartitionDoc(Document partitionDoc) {
  	Convertor.partitionDoc = partitionDoc;
  }

}
