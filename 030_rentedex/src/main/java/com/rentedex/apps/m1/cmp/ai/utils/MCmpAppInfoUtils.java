/*
 * Converts CMP application records into mobile list items. It picks invoke and download addresses
 * by app type and client platform, and it turns the pipe-separated icon string into signed
 * download URLs. convertInfoList maps each record through convertMInfo, which copies the plain
 * fields and hands the icon string to setAttacments. convertIcon builds the same URLs but returns
 * only the strings. Every attachment lookup goes through one AttachmentManager, which is fetched
 * from the application context when the class loads.
 */
package com.rentedex.apps.m1.cmp.ai.utils;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoKeyConstants;
import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.cmp.integration.po.CMPAppInfo;
import com.rentedex.cmp.integration.vo.CMPAppEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MCmpAppInfoUtils {
	private static AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
	/**
	 * Never returns null. A null or empty input gives an empty list; otherwise the result has one
	 * item per record, in input order. A BusinessException thrown for any record aborts the whole
	 * conversion.
	 */
	public static List<MCmpAppInfoListItem> convertInfoList(List<CMPAppInfo> dataList, String clientType)throws BusinessException {
		List<MCmpAppInfoListItem> result = null;
		if(dataList!=null&&!dataList.isEmpty()){
			result = new ArrayList<>(dataList.size());
			for(CMPAppInfo info : dataList){
				result.add(convertMInfo(info, clientType));
			}
		}else {
			result = new ArrayList<>(0);
		}
		return result;
	}
	
	public static MCmpAppInfoListItem convertMInfo(CMPAppInfo info, String clientType)throws BusinessException{
		MCmpAppInfoListItem result = new MCmpAppInfoListItem();
		result.setDescription(info.getDescription());
		result.setCreatedate(info.getCreatedate());
		result.setFullname(info.getFullname());
		result.setShortname(info.getShortname());
		result.setDeviceType(info.getDeviceType());
		Integer appType = info.getAppType();
		/*
		 * 重要！！！用于标识是否H5应用
		 * ext4用于Pad上的地址
		 */
		if(appType!=null&&appType==CMPAppEnum.IntegrateTypeEnum.HTML5.getKey()){
			result.setInvokeAddrForWeb(info.getInvokeAddrForWeb());
			result.setInvokeAddrForPhone(info.getInvokeAddrForWeb());
			result.setInvokeAddrForPad(info.getExt4());
		}else{
			// clientType is dereferenced only on this native branch, so it must be non-null here.
			// Only android and androidPad select the Android fields; ipad, iphone and any
			// unrecognised value fall through to the iOS fields.
			if(clientType.equals(MCmpAppInfoKeyConstants.C_sClientType_android) || clientType.equals(MCmpAppInfoKeyConstants.C_sClientType_androidPad)){
				result.setInvokeAddrForPhone(info.getInvokeAddrForAndroidPhone());
				result.setDownloadAddrForPhone(info.getDownloadAddrForAndroidPhone());
				result.setInvokeAddrForPad(info.getInvokeAddrForAndroidPad());
				result.setDownloadAddrForPad(info.getDownloadAddrForAndroidPad());
			}else{
				result.setInvokeAddrForPhone(info.getInvokeAddrForIOSPhone());
				result.setDownloadAddrForPhone(info.getDownloadAddrForIOSPhone());
				result.setInvokeAddrForPad(info.getInvokeAddrForIOSPad());
				result.setDownloadAddrForPad(info.getDownloadAddrForIOSPad());
			}
		}
		result.setAppID(info.getId());
		result.setLastModify(info.getLastModify());
		Integer pt = info.getPlatformType();
		result.setPlatformType(pt);
		result.setPlatformType(info.getPlatformType());
		result.setAppType(info.getAppType());
		result.setVersion(info.getVersion());
		
		// A blank icon string still gets empty icon and attachment lists, so the item never
		// carries null lists.
		String iconStr = info.getIcon();
		if (Strings.isNotBlank(iconStr)) {
		    // 在这个方法里面设置iconList和attrdata
			setAttacments(iconStr,null,result);
		}else{
			result.setIconList(new ArrayList<String>(0));
			result.setAttrdata(new ArrayList<MAttachment>(0));
		}
		return result;
	}
	
	/**
	 * Each pipe-separated entry must contain fileId=<number>&createDate. Otherwise
	 * substringBetween returns null and Long.parseLong throws NumberFormatException. Entries whose
	 * attachment is not found are skipped. For example, two entries where only the first id
	 * resolves yield one URL.
	 */
	public static List<String> convertIcon(String iconStr)throws BusinessException{
		List<String> result = new ArrayList<>();
		String id,temp;
		String[] iconList = iconStr.split("\\|");
		temp = null;
		String m1Download = MAppContextUtils.getM1FileDownloadURL();
		Attachment att = null;
		for(int i=0;i<iconList.length;i++){
			temp = iconList[i];
			id= StringUtils.substringBetween(temp, "fileId=", "&createDate");
			att = attachmentManager.getAttachmentByFileURL(Long.parseLong(id));
			if(att!=null){
				String v = SecurityHelper.digest(att);
				// The URL is built from the looked-up attachment: the download base, the same
				// fileId, the attachment's creation date as yyyy-MM-dd, type=2, the URL-encoded
				// filename and the digest as v.
				temp = new StringBuilder(String.valueOf(m1Download)).append("fileId=").append(id)
							.append("&createDate=").append(DateUtil.format(att.getCreatedate(), "yyyy-MM-dd"))
							.append("&type=2").append("&filename=").append(Functions.urlEncoder(att.getFilename())).append("&v=").append(v)
							.toString();
				result.add(temp);
			}
		}
		return result;
	}
	
	
	   /**
	    * Parses and builds URLs the same way as convertIcon, and also converts each found
	    * attachment into an MAttachment whose verify code is the digest. The URL and attachment
	    * lists stay aligned index by index because both are appended only when the attachment is
	    * found.
	    */
	   public static void setAttacments(String iconStr,List<Attachment> attachList,MCmpAppInfoListItem listItem)throws BusinessException{
	        String id,temp;
	        String[] iconList = iconStr.split("\\|");
	        List<String> result = new ArrayList<String>();
	        temp = null;
	        String m1Download = MAppContextUtils.getM1FileDownloadURL();
	        Attachment att = null;
	        List<MAttachment> mattList = new LinkedList<MAttachment>();
	        List<Attachment> attlist = new ArrayList<Attachment>();
	        MAttachment tmpAtt = null;
	        for(int i=0;i<iconList.length;i++){
	            temp = iconList[i];
	            id= StringUtils.substringBetween(temp, "fileId=", "&createDate");
	            att = attachmentManager.getAttachmentByFileURL(Long.parseLong(id));
	            if(att!=null){
	                String v = SecurityHelper.digest(att);
	                attlist.add(att);
	                tmpAtt = MAttachmentUtils.convertAttachment(att);
	                tmpAtt.setVerifyCode(v);
	                temp = new StringBuilder(String.valueOf(m1Download)).append("fileId=").append(id)
	                            .append("&createDate=").append(DateUtil.format(att.getCreatedate(), "yyyy-MM-dd"))
	                            .append("&type=2").append("&filename=").append(Functions.urlEncoder(att.getFilename())).append("&v=").append(v)
	                            .toString();
	                result.add(temp);
	                mattList.add(tmpAtt);
	            }
	        }
	        listItem.setIconList(result);
	        listItem.setAttrdata(mattList);
	    }
}
