/*
 * Plain bean for one document-list record, made of a key, code, name and dr flag, with no
 * conversion logic.
 */
package com.rentedex.apps.u8.pou8;

import java.io.Serializable;

public class U8Defdoclist extends U8OrgEntity implements Serializable {
	/**
	 * U8Defdoc carries a field with the same name.
	 */
	private String pk_defdoclist;
	private String doclistcode;
	private String doclistname;
	private int dr;

	public String getPk_defdoclist() {
		return pk_defdoclist;
	}

	public void setPk_defdoclist(String pk_defdoclist) {
		this.pk_defdoclist = pk_defdoclist;
	}

	public String getDoclistcode() {
		return doclistcode;
	}

	public void setDoclistcode(String doclistcode) {
		this.doclistcode = doclistcode;
	}

	public String getDoclistname() {
		return doclistname;
	}

	public void setDoclistname(String doclistname) {
		this.doclistname = doclistname;
	}

	public int getDr() {
		return dr;
	}

	public void setDr(int dr) {
		this.dr = dr;
	}
}
