/*
 * Plain text holder for one magazine template entry: subject, folder, category name, form content,
 * and the reporter with department and unit; setters store values as given without checks.
 */
package com.rentedex.apps.info.vo;

public class MagazineTemplateModelVO {
 
  private String infoSubject;
  private String infoFolder;
  private String categoryName;
  /**
   * Stored as one string; nothing here parses or escapes it.
   */
  private String formContent;
  /**
   * The null initializers on the reporter fields are the same as the default, so all seven fields
   * start null.
   */
  private String reporter=null;
  private String reportDept=null;
  private String reportUnit=null;
  
  public String getInfoSubject() {
	return infoSubject;
}
public void setInfoSubject(String infoSubject) {
	this.infoSubject = infoSubject;
}
public String getInfoFolder() {
	return infoFolder;
}
public void setInfoFolder(String infoFolder) {
	this.infoFolder = infoFolder;
}
public String getCategoryName() {
	return categoryName;
}
public void setCategoryName(String categoryName) {
	this.categoryName = categoryName;
}
public String getFormContent() {
	return formContent;
}
public void setFormContent(String formContent) {
	this.formContent = formContent;
}
public String getReporter() {
	return reporter;
}
public void setReporter(String reporter) {
	this.reporter = reporter;
}
public String getReportDept() {
	return reportDept;
}
public void setReportDept(String reportDept) {
	this.reportDept = reportDept;
}
public String getReportUnit() {
	return reportUnit;
}
public void setReportUnit(String reportUnit) {
	this.reportUnit = reportUnit;
}
}
