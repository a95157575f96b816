/*
 * Encodes and stores handwritten signature data. adapterSignatureEncoding reads a 12-character
 * header to pick one of two MSignaturePicHandler encodings, and signatureEncoding re-encodes
 * Base64 input through iMsgServer2000. saveSignature builds two messages sharing one record id and
 * field value, then saves the history copy first and the main signature second. Both saves go
 * through an HtmlHandWriteManager fetched from AppContext.
 */
package com.rentedex.apps.m1.common.bo.signature;

import DBstep.iMsgServer2000;

import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFormItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.office.HtmlHandWriteManager;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.Strings;

import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

/**
 * 手写签批签章数据的编码与保存
 */
public class MSignatureHelper {
	
	 private static final Log log = LogFactory.getLog(MSignatureHelper.class);
	
	 /**
	  * Looked up once at class load; saveSignature repeats the lookup if it is still null.
	  */
	 private static HtmlHandWriteManager htmlHandWriteManager = (HtmlHandWriteManager) AppContext.getBean("htmlHandWriteManager");

    //OA标准版金格签名签章标识
	  private static final String C_sSignatureSignKey_Common = "VXNlckNvdW50" ;	
	  
	  //金格签名签章标识
	  private static final String C_sSignatureSignKey_JINGE = "lazQdCzvNYT3";


	  // 签名数据二次加密解析类型
	  private static final int  C_iSignatureEncodingType_Error = -1, C_iSignatureEncodingType_Empty = 0, C_iSignatureEncodingType_Common = 1,
	                       					   C_iSignatureEncodingType_JINGE = 2 ;
	  // 为签名数据包头码所占的位数
	  private static final int  C_iSignatureSign_HeadCount = 12 ;
	  
	  /**
	   * 获取签名数据类型
	   * @param sourceSignatureData
	   * @return	
	   * int
	   */
	  private static int getSignatureType(String sourceSignatureData){
		  // Null or empty input yields Empty. Otherwise the first 12 characters are matched
		  // against the two header keys, and any other header yields Error, so non-empty input
		  // must hold at least 12 characters.
		  int result = C_iSignatureEncodingType_Error;
		  if (sourceSignatureData != null && !sourceSignatureData.equals("") ){	            	
			  String headerSign = sourceSignatureData.substring(0,C_iSignatureSign_HeadCount);
			  if (C_sSignatureSignKey_Common.equals(headerSign)) {
				  result = C_iSignatureEncodingType_Common;
			  }else if (C_sSignatureSignKey_JINGE.equals(headerSign)) {
				  result = C_iSignatureEncodingType_JINGE;
			  }
	       }else{
	    	   result = C_iSignatureEncodingType_Empty;
	       }
		  return result;
	  }
			
	  /**
	   * 按签名数据的包头标识选择对应的编码方式进行转换
	   * @param sourceSignatureData 签名数据
	   * @return	
	   * String
	   */
	  public static String adapterSignatureEncoding (String sourceSignatureData) {
	  	// Only the Common and JINGE types are converted, as modes 1 and 2; Empty and Error return
	  	// "". An IOException becomes an unchecked exception.
	  	int signatureEncodingType = getSignatureType(sourceSignatureData);
	  	String result = "";
	  	try {
	  		switch (signatureEncodingType) {
	  			case C_iSignatureEncodingType_Common :
	  				result = MSignaturePicHandler.encodeSignatureDataForStandard(sourceSignatureData,1);
				  break;
				case C_iSignatureEncodingType_JINGE :
					result = MSignaturePicHandler.encodeSignatureDataForStandard(sourceSignatureData,2);	
				  break;
				default:
				  break;
			}
		} catch (IOException e) {
			throw new RuntimeException("Convert Sinature Data error");
		}
	  	
		return result;
	  }

	  
	/**
	   * 将输入的签名数据BASE64解码后，使用iMsgServer2000重新进行BASE64编码
	   * @param sourceSignatureData
	   * @return
	   * String
	   */
	  public static String signatureEncoding(String sourceSignatureData) {
	  	iMsgServer2000 msgServer = new iMsgServer2000();
		  String result = null;
		  // The MIME decoder ignores line separators and other non-alphabet characters, so wrapped
		  // input still decodes. Malformed padding is logged and gives null.
		  Base64.Decoder decoder = Base64.getMimeDecoder();
		  byte[] bytes = null;
		  try {
		  	bytes = decoder.decode(sourceSignatureData);
				if(bytes!=null) {
					result = msgServer.EncodeBase64(new String(bytes));
				}
		  } catch (IllegalArgumentException e) {
				log.error(e.getLocalizedMessage(),e);
		  }
		 return result;
	  }
	  
	  
	   /**
		 *  保存签章
	    * @param pair
	    * @param userName
	    * @param fieldName
	    * @param flag
	    * @param recordID
	    * @param affairID
	    * @return
	    * String
	    */
		public static String saveSignature(MEdocFormItem pair, String userName, String fieldName,boolean flag,String recordID,String affairID) {
			
			if(htmlHandWriteManager==null){
				htmlHandWriteManager = (HtmlHandWriteManager) AppContext.getBean("htmlHandWriteManager");
			}
			iMsgServer2000 msgServer = new iMsgServer2000();
			iMsgServer2000 historyMsgServer = new iMsgServer2000();
		    // Set back to "" if an exception occurs. Failures are logged, not
		    // thrown, so callers must check for "".
		    String recordid = "";
			 try {
				 String value = MSignaturePicHandler.encodeSignatureDataForJINGE(pair.getReturnValue());

				 // A non-blank caller id is reused, otherwise getRandom supplies one; both
				 // messages carry the same id.
				 recordid = Strings.isNotBlank(recordID)==true?recordID:MSignatureHelper.getRandom();
				 historyMsgServer.SetMsgByName("Version", "4.1");
				 historyMsgServer.SetMsgByName("RECORDID", recordid);
				 historyMsgServer.SetMsgByName("FIELDNAME", fieldName);
				 historyMsgServer.SetMsgByName("FIELDVALUE", value);
				 historyMsgServer.SetMsgByName("USERNAME", userName);
				 historyMsgServer.SetMsgByName("AFFAIRID", affairID);
				 historyMsgServer.SetMsgByName("CLIENTIP", "0:0:0:0:0:0:0:1");
				 
				 // A blank display value falls back to the localized handwritten label, and the
				 // name is cut to 40 characters, so a 55-character name keeps its first 40.
				 String markname = Strings.isBlank(pair.getDisplayValue())==true?ResourceUtil.getString("m1.signature.Handwritten"):pair.getDisplayValue();
				 if(markname.length()>40) {
					 markname = markname.substring(0, 40);
				 }
				 historyMsgServer.SetMsgByName("MARKNAME",markname );
				 
				 // The history save runs first, and its failure is only logged, so the main save
				 // still happens.
				 MSignatureHelper.savaSignatureHistory(historyMsgServer,htmlHandWriteManager);
				 
				 msgServer.SetMsgByName("Version", "4.1");
				 msgServer.SetMsgByName("RECORDID", recordid);
				 msgServer.SetMsgByName("FIELDNAME", fieldName);
				 msgServer.SetMsgByName("FIELDVALUE", value);
				 msgServer.SetMsgByName("USERNAME", userName);
				 msgServer.SetMsgByName("AFFAIRID", affairID);
				 msgServer.SetMsgByName("CLIENTIP", "0:0:0:0:0:0:0:1");
				 msgServer.SetMsgByName("isNewImg", "true");
				 msgServer.SetMsgByName("MARKNAME", markname);
				 // If this call fails, the history entry has already been stored, yet the method
				 // returns "".
				 htmlHandWriteManager.saveSignature(msgServer);
				
			} catch (Exception e) {
				log.error("保存签章失败："+e.getMessage());
				recordid = "";
			}
			return recordid;
		}
		
		 /**
	   * 保存签章历史数据
	   * @param m
	   * @param htmlHandWriteManager
	   */
		private static void savaSignatureHistory(iMsgServer2000 m,HtmlHandWriteManager htmlHandWriteManager){
			  // Each history entry gets a new MARKGUID built from UUIDLong, so repeated saves of
			  // the same record stay distinct.
			  m.SetMsgByName("MARKGUID", "{m1020-"+String.valueOf(UUIDLong.longUUID())+"}");
			 	try {
					 htmlHandWriteManager.saveSignatureHistory(m);
				} catch (BusinessException e) {
					log.error("保存签章历史数据失败："+e.getMessage());
				}
			}
	  
	  /***
	   * 生成随机数
	   * @return
	   */
	  public static String getRandom() {
		DecimalFormat df = new DecimalFormat("#");
		// Math.random() lies in [0,1), so the value falls in [10000000000, 20000000000) and always
		// has 11 digits; 0.25 gives "12500000000".
		String random = df.format(Math.floor((1 + Math.random()) * 10000000000d));
		return random;
	  }
}
