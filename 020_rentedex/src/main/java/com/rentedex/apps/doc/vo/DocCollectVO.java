package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocResourcePO;

/** A document the member collected, with its maker's name, its content type's name and its location. */
public class DocCollectVO {

	private DocResourcePO docResourcePO;
	private String userName;
	private String frTypeName;
	private String pathString;

	public DocResourcePO getDocResourcePO() { return docResourcePO; }
	public void setDocResourcePO(DocResourcePO docResourcePO) { this.docResourcePO = docResourcePO; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getFrTypeName() { return frTypeName; }
	public void setFrTypeName(String frTypeName) { this.frTypeName = frTypeName; }
	public String getPathString() { return pathString; }
	public void setPathString(String pathString) { this.pathString = pathString; }
}
