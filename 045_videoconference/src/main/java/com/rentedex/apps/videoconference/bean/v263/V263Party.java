/*
 * Holds one conference party: name, phone, e-mail, and two int flags for host and creator.
 */
package com.rentedex.apps.videoconference.bean.v263;

public class V263Party {
	private String partyName;
	private String phoneNumber;
	private String partyEmail;
	private int partyType;
	private int isCreator;

	public int getIsCreator() {
		return isCreator;
	}

	/**
	 * Takes a boolean but stores an int, 1 for true and 0 for false, which getIsCreator returns.
	 */
	public void IsCreator(boolean IsCreator) {
		this.isCreator = IsCreator ? 1 : 0;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPartyEmail() {
		return partyEmail;
	}

	public int getPartyType() {
		return partyType;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPartyEmail(String partyEmail) {
		this.partyEmail = partyEmail;
	}

	/**
	 * The only way to set partyType: true gives 1 and false gives 0.
	 */
	public void isHost(boolean isHost) {
		this.partyType = isHost ? 1 : 0;
	}
}
