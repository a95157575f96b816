/*
 * Keeps one process-wide set of flags that says which contact fields (mobile, office phone, email)
 * to sync for people, plus a newPerson flag. setCommunicationTypeByNCCorp builds the flags from a
 * sync record's memo, and getSynParam hands out the current set. Both run synchronized on the
 * single instance from getInstance. SynParam is an inner class, so each set belongs to that
 * instance.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.apps.nc.constants.NCConstants;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommunicationTypeUtil {
	private static Log logger = LogFactory.getLog(CommunicationTypeUtil.class);
	/**
	 * Created lazily by getInstance; the private constructor makes it the only instance.
	 */
	private static  CommunicationTypeUtil inStance=null;
	/**
	 * Result of the last setCommunicationTypeByNCCorp that completed; it stays null until then.
	 */
	private  SynParam synParam;
	
	private CommunicationTypeUtil(){
		
	}
	public static synchronized CommunicationTypeUtil getInstance(){
		if(null==inStance)
			inStance = new CommunicationTypeUtil();
		return inStance;
	}
	
	/**
	 * Until setCommunicationTypeByNCCorp has run, this falls back to syncing mobile, office phone
	 * and email, with newPerson left false. Like the setter, it is synchronized.
	 */
	public synchronized SynParam getSynParam(){
		if(synParam == null){
			logger.warn(" >>> "+synParam);
			synParam= new SynParam(true,true,true);
		}
		logger.debug(" >>> "+synParam.toString());
		return synParam;
	}
	/**
	 * Replaces synParam with a new set built from the memo. For example, "mobile.eMail" turns on
	 * mobile and email and leaves office phone false. A token that is not blank and matches none
	 * of the three enum names sets newPerson. A null record turns on all three fields, while a
	 * record with a blank memo leaves all of them false. If an exception is thrown, the previous
	 * synParam is kept.
	 */
	public synchronized void setCommunicationTypeByNCCorp(NCOrgSynRecord communicationRecord)
	{
		try {
			// The no-arg constructor starts every flag as false, so only tokens that are found
			// switch a field on.
			SynParam param = new SynParam();
			if(communicationRecord != null){
				String commType = communicationRecord.getMemo();
				if(StringUtils.isNotBlank(commType)){
					// split takes a regex, so the dot sits in a character class to match a literal
					// dot; empty tokens such as the one in "mobile..eMail" are skipped below.
					String[] commTypes = commType.split("[.]");
					for(int i=0; i<commTypes.length; i++){
						if(StringUtils.isBlank(commTypes[i])){
							continue;
						}else{
							if(commTypes[i].equals(NCConstants.CommunicationType.mobile.name()))
								param.setSynMobile(true);
							else if(commTypes[i].equals(NCConstants.CommunicationType.officePhone.name()))
								param.setSynOfficePhone(true);
							else if(commTypes[i].equals(NCConstants.CommunicationType.eMail.name()))
								param.setSynEmail(true);
							else
								param.setNewPerson(true);
						}
					}
				}
			}else{
				param.setSynMobile(true);
				param.setSynOfficePhone(true);
				param.setSynEmail(true);
			}
			// The shared value is replaced only after the whole memo has been parsed.
			synParam = param;
		} catch (Exception e) {
			 logger.error("获取人员同步通讯信息设置时出错",e);
		}
	}
	
	public class SynParam{
		private boolean isSynMobile;
		private boolean isSynOfficePhone;
		private boolean isSynEmail;
		private boolean isNewPerson;
		
		public SynParam(boolean isSynMobile, boolean isSynOfficePhone,
				boolean isSynEmail) {
			super();
			this.isSynMobile = isSynMobile;
			this.isSynOfficePhone = isSynOfficePhone;
			this.isSynEmail = isSynEmail;
		}
		public SynParam() {
			super();
		}
		/**
		 * newPerson is left out of this text.
		 */
		@Override
		public String toString() {
			return "synParam [isSynMobile=" + isSynMobile
					+ ", isSynOfficePhone=" + isSynOfficePhone + ", isSynEmail="
					+ isSynEmail + "]";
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
