package com.rentedex.apps.edoc.bo;

import java.io.Serializable;

/**
 * Serializable, but senderOpinion and senderOpinionAttStr are typed Object; serialization throws
 * NotSerializableException if either holds a non-serializable value.
 */
public class EdocOptionBO implements Serializable {


	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	String openFrom;
	String formAppid;
	String affairId;
	String policy;
	/**
	 * optionId is the only numeric id; affairId and formAppid are kept as Strings and need parsing
	 * before numeric use, which can throw NumberFormatException.
	 */
	Long optionId;
	String opinionType;
	String hwjs;
	/**
	 * Held as a String here, while EdocSummaryComplexBO holds affair state as an int.
	 */
	String affairState;
	String from;
	String opinionsJs ;
	String ols;
	String allowCommentInForm;
	Object senderOpinion;
	Object senderOpinionAttStr;

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}
	/**
	 * @param from the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}
	/**
	 * @return the opinionsJs
	 */
	public String getOpinionsJs() {
		return opinionsJs;
	}
	/**
	 * @param opinionsJs the opinionsJs to set
	 */
	public void setOpinionsJs(String opinionsJs) {
		this.opinionsJs = opinionsJs;
	}
	/**
	 * @return the affairState
	 */
	public String getAffairState() {
		return affairState;
	}
	/**
	 * @param affairState the affairState to set
	 */
	public void setAffairState(String affairState) {
		this.affairState = affairState;
	}
	/**
	 * @return the hwjs
	 */
	public String getHwjs() {
		return hwjs;
	}
	/**
	 * @param hwjs the hwjs to set
	 */
	public void setHwjs(String hwjs) {
		this.hwjs = hwjs;
	}
	/**
	 * @return the allowCommentInForm
	 */
	public String getAllowCommentInForm() {
		return allowCommentInForm;
	}
	/**
	 * @param allowCommentInForm the allowCommentInForm to set
	 */
	public void setAllowCommentInForm(String allowCommentInForm) {
		this.allowCommentInForm = allowCommentInForm;
	}
	/**
	 * @return the ols
	 */
	public String getOls() {
		return ols;
	}
	/**
	 * @param ols the ols to set
	 */
	public void setOls(String ols) {
		this.ols = ols;
	}
	public Object getSenderOpinion() {
		return senderOpinion;
	}
	public void setSenderOpinion(Object senderOpinion) {
		this.senderOpinion = senderOpinion;
	}
	public Object getSenderOpinionAttStr() {
		return senderOpinionAttStr;
	}
	public void setSenderOpinionAttStr(Object senderOpinionAttStr) {
		this.senderOpinionAttStr = senderOpinionAttStr;
	}
	/**
	 * @return the opinionType
	 */
	public String getOpinionType() {
		return opinionType;
	}
	/**
	 * @param opinionType the opinionType to set
	 */
	public void setOpinionType(String opinionType) {
		this.opinionType = opinionType;
	}

	public Long getOptionId() {
		return optionId;
	}
	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	/**
	 * @return the policy
	 */
	public String getPolicy() {
		return policy;
	}
	/**
	 * @param policy the policy to set
	 */
	public void setPolicy(String policy) {
		this.policy = policy;
	}
	/**
	 * @return the openFrom
	 */
	public String getOpenFrom() {
		return openFrom;
	}
	/**
	 * @param openFrom the openFrom to set
	 */
	public void setOpenFrom(String openFrom) {
		this.openFrom = openFrom;
	}
	/**
	 * @return the formAppid
	 */
	public String getFormAppid() {
		return formAppid;
	}
	/**
	 * @param formAppid the formAppid to set
	 */
	public void setFormAppid(String formAppid) {
		this.formAppid = formAppid;
	}
	/**
	 * @return the affairId
	 */
	public String getAffairId() {
		return affairId;
	}
	/**
	 * @param affairId the affairId to set
	 */
	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}


}
