/*
 * Static helpers built on the "signetManager" bean, which each public method fetches again from
 * AppContext if the static field is null. getMSignature checks a signet's password and returns its
 * image as PNG in Base64. getMSignatureList lists a user's signets as MSignature values and adds a
 * proxy suffix when the user is not the current user. The remaining helpers check whether the
 * current user has any signet and turn a parameter map's "signatureResultList" into JSON.
 */
package com.rentedex.apps.m1.common.bo.workflow;

import com.rentedex.apps.m1.common.vo.workflow.MSignature;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.system.signet.domain.V3xSignet;
import com.rentedex.v3x.system.signet.manager.SignetManager;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;


public class MSignatureUtils {
	private static final Log log = LogFactory.getLog(MSignatureUtils.class);
	/**
	 * Set when the class loads.
	 */
	private static SignetManager signetManager = (SignetManager) AppContext.getBean("signetManager");
		
	/**
	 * 获取移动端签章图片的base64String，签章不存在或密码错误时抛出异常
	 * @param userId 用户ID
	 * @param signetID 印章id
	 * @param password 签章密码
	 * @return
	 * @throws BusinessException
	 */
	public static String getMSignature(long userId, long signetID, String password) throws BusinessException{
		
		if (signetManager == null) {
			signetManager = (SignetManager) AppContext.getBean("signetManager");
		}
		
	    // The password must be non-null, since equals is called on it. It is compared with the
	    // decoded stored password. A missing signet or a mismatch throws BusinessException.
	    V3xSignet vs = signetManager.getSignet(signetID);	    
	    if(vs != null && password.equals((TextEncoder.decode(vs.getPassword())))){
	    	try{
		    	byte[] byte_data = vs.getMarkBodyByte();
		    	// Empty image data falls through and returns an empty string.
		    	if (byte_data != null && byte_data.length > 0) {
					//转为png并调整大小
					byte_data = MPictureConvert.convert(byte_data, "png", 40);
					
					// The MIME encoder breaks its output into lines of 76 characters.
					return Base64.getMimeEncoder().encodeToString(byte_data);
				}
	    	}catch(Exception e){
		    	// Conversion or encoding failures are logged, not thrown, and the method returns
		    	// an empty string.
		    	log.error("获取签章数据流失败"+e.getMessage());
	    	}
	    }else{
	    	//签章不存在或密码错误
	    	throw new BusinessException(ResourceUtil.getString("m1.form.signature.exist"));
	    }	
		return "";
	}
	
	public static List<MSignature> getMSignatureList(long userId, OrgManager orgManager) throws BusinessException{
	    if (signetManager == null) {
	    	signetManager = (SignetManager) AppContext.getBean("signetManager");
	    }
	    List<V3xSignet> list = signetManager.findSignetByMemberId(userId);	    
	    return getMSignature(list, Long.valueOf(userId),orgManager);
	}
	
	/**
	 *   判断用户是否拥有签章
	 *   true:拥有
	 *   false:不拥有
	 * @return
	 * @throws BusinessException
	 */
	public static boolean checkHasSignetureManager() throws BusinessException {
		if (signetManager == null) {
			signetManager = (SignetManager) AppContext.getBean("signetManager");
		}
		List<V3xSignet> list = signetManager.findSignetByMemberId(AppContext.currentUserId());
		// True only when the list is non-null and non-empty.
		boolean flag = list!=null&&list.size() > 0;
	    return flag;
	}
	
	/**
	 * 从参数表获取签章数据
	 * @param paramMapper
	 * @return
	 */
	public static String getSignatureDataStrFromMapper(Map<String, Object> paramMapper){
		// Null when the map is null or has no "signatureResultList" entry.
		String result = null; 
		if(paramMapper!=null){
			Object signatureDataObj = paramMapper.get("signatureResultList");
			if(signatureDataObj != null){
				result = JSONUtil.toJSONString(signatureDataObj);
			}
		}
		return result;
	}
	
	/**
	 * For another user, each name gets the suffix "[" + localized proxy text + member name + "]".
	 * If the member lookup fails, the suffix stays empty. Mark type 0 means a signed name, and any
	 * other value means a signature. A null mark type throws on intValue. A null or empty list
	 * yields an empty list.
	 */
	private static List<MSignature> getMSignature(List<V3xSignet> list, Long userId, OrgManager orgManager){
		Long cuid = AppContext.currentUserId();
		String sname = "";
		if(!userId.equals(cuid)){
			try {
				sname = "["+ResourceUtil.getString("m1.collaboration.proxy")+orgManager.getMemberById(userId).getName()+"]";
			} catch (BusinessException e) {
				log.error("获取人员信息异常：",e);
			}
		}
		List<MSignature> lstSig = new ArrayList<MSignature>();
		if(list!=null && list.size()>0){
			MSignature sfs = null;
			for (V3xSignet vs : list) {
				sfs = new MSignature();
				sfs.setSignatureID(vs.getId());
				sfs.setName(vs.getMarkName()+sname);
				sfs.setSignatureType(vs.getMarkType().intValue()==0?MSignature.C_iSignatureType_SignName:MSignature.C_iSignatureType_Signature);
				lstSig.add(sfs);
			}
			return lstSig;
		}else{
			return lstSig;
		}
	}
	
	
}
