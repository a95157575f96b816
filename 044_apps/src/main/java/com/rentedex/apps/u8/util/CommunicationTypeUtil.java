/*
 * Keeps one process-wide holder for the current member-sync parameters: whether the sync is
 * incremental, which contact fields to sync, and whether new people are included.
 * setCommunicationTypeByNCCorp parses a sync record's memo into a fresh SynParam and swaps it in
 * as a whole, and getSynParam hands out the current one. Both methods are synchronized on the
 * singleton, so a reader never sees a half-built set of flags. If nothing has been set yet,
 * getSynParam falls back to the same four flags that a null record turns on.
 */
package com.rentedex.apps.u8.util;

import com.rentedex.apps.u8.constants.U8Constants;
import com.rentedex.apps.u8.po.U8OrgSynRecord;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommunicationTypeUtil {

	private static Log logger = LogFactory.getLog(CommunicationTypeUtil.class);
	
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static CommunicationTypeUtil inStance;
	
	private SynParam synParam;
	
	private CommunicationTypeUtil(){
		
	}
	
	public static synchronized CommunicationTypeUtil getInstance(){
		if(inStance == null){
			inStance = new CommunicationTypeUtil();
		}
		return inStance;
	}
	
	/**
	 * The default is stored, not just returned, so a later setter call replaces it and callers
	 * keep seeing one instance until then.
	 */
	public synchronized SynParam getSynParam(){
        if(synParam == null){
            logger.warn(" >>> " + synParam);
			//如果获取的同步通讯信息是空的，就同步全部
            synParam = new SynParam(true,true,true,true);
        }
		logger.debug(" >>> " + synParam.toString());
		return synParam;
	}
	
	/**
	 * 根据同步记录的备注（以"."分隔的通讯类型）设置人员同步参数
	 * @param communicationRecord
	 */
	public synchronized void  setCommunicationTypeByNCCorp(U8OrgSynRecord communicationRecord){
		
		// The field is assigned only at the end, so an exception during parsing leaves the
		// previous parameters in effect.
		try{
			// The local variable shadows the field and starts with every flag false, so any type
			// not named in the memo stays off.
			SynParam synParam = new SynParam();
		
			if(communicationRecord != null){

				String commType = communicationRecord.getMemo();
				
				// A non-null record with a blank memo leaves every flag false. This differs from a
				// null record, which turns four flags on.
				if(StringUtils.isNotBlank(commType)){
					
					// split takes a regex, and the character class matches a literal dot. For
					// example, "mobile..eMail" gives "mobile", "" and "eMail"; the blank token is
					// skipped, so mobile and email are turned on.
					String [] typeNames = commType.split("[.]");
					
					for(int i = 0; i < typeNames.length; i++){
						
						if(StringUtils.isBlank(typeNames[i])){
							continue;
						}
						// Tokens are compared exactly and case-sensitively against the enum
						// constant names.
						if(typeNames[i].equals(U8Constants.CommunicationType.incremental.name())){
							
							synParam.setIncremental(true);
							
						}else if(typeNames[i].equals(U8Constants.CommunicationType.mobile.name())){
							
							synParam.setSynMobile(true);
							
						}else if(typeNames[i].equals(U8Constants.CommunicationType.officePhone.name())){
							
							synParam.setSynOfficePhone(true);
							
						}else if(typeNames[i].equals(U8Constants.CommunicationType.eMail.name())){
							
							synParam.setSynEmail(true);
							
						}else{
							
							// Any other non-blank token turns on newPerson. For example, "Mobile"
							// with a capital letter sets newPerson rather than mobile.
							synParam.setNewPerson(true);
						
						}
						
					}
				}
			}else{
				//如果获取的同步通讯信息是空的，就同步全部
				synParam.setIncremental(true);
				synParam.setSynMobile(true);
				synParam.setSynOfficePhone(true);
				synParam.setSynEmail(true);
			}
			this.synParam = synParam;
			
		}catch(Exception e){
			logger.error("获取人员同步通讯信息设置时出错",e);
		}
	}
	
	/**
	 * This is an inner, non-static class, so each instance needs an enclosing
	 * CommunicationTypeUtil; here instances are only created inside it.
	 */
	public class SynParam{
		private boolean incremental;
		
		private boolean isSynMobile;
		
		private boolean isSynOfficePhone;
		
		private boolean isSynEmail;
		
		private boolean isNewPerson;
		
		/**
		 * isNewPerson is not a parameter, so instances built this way keep it false.
		 */
		public SynParam(boolean incremental, boolean isSynMobile,
				boolean isSynOfficePhone, boolean isSynEmail) {
			super();
			this.incremental = incremental;
			this.isSynMobile = isSynMobile;
			this.isSynOfficePhone = isSynOfficePhone;
			this.isSynEmail = isSynEmail;
		}
		
		public SynParam(){
			super();
		}

		@Override
		public String toString() {
			// Lists four flags; isNewPerson is not included.
			return "synParam [incremental=" + incremental + "isSynMobile=" + isSynMobile
					+ ", isSynOfficePhone=" + isSynOfficePhone + ", isSynEmail="
					+ isSynEmail + "]";
		}

		public boolean isIncremental() {
			return incremental;
		}

		public void setIncremental(boolean incremental) {
			this.incremental = incremental;
		}

		public boolean isNewPerson() {
			return isNewPerson;
		}

		public void setNewPerson(boolean isNewPerson) {
			this.isNewPerson = isNewPerson;
		}

		public boolean isSynMobile() {
			return isSynMobile;
		}

		public void setSynMobile(boolean isSynMobile) {
			this.isSynMobile = isSynMobile;
		}

		public boolean isSynOfficePhone() {
			return isSynOfficePhone;
		}

		public void setSynOfficePhone(boolean isSynOfficePhone) {
			this.isSynOfficePhone = isSynOfficePhone;
		}

		public boolean isSynEmail() {
			return isSynEmail;
		}

		public void setSynEmail(boolean isSynEmail) {
			this.isSynEmail = isSynEmail;
		}
	}
}
