/*
 * Carries collaboration report statistics: int counts of items sent, received, pending, ended and
 * overdue; Long minimum, maximum and total handling times, both overall and for overdue handling;
 * like and reply counts; and three top-template id and name pairs. Every field is set and read
 * through a plain accessor pair with no checks. No method derives one figure from another, so
 * whoever fills the object decides how the counts and times fit together.
 */
package com.rentedex.apps.dashboard.po;

public class RptTemplateIndex extends BaseReportRpt{
	/**
	 * This constant matters only if instances are serialized; changing it breaks reading objects
	 * stored with the old value.
	 */
	private static final long serialVersionUID = -1919204158206173090L;
	private int sendnum ;  //新建协同数
	private int receivenum ;  //收协同数
	private int pendingnum ;  //发起待办数
	private int endnum ;  //发起已办数
	private int overendnum ;  //超期办结数
	private int overpendingnum ;  //超期待办数
	private int handlenum ;  //协同办结数
	/**
	 * The time fields are boxed Long, so they start null while the int counters start at 0, and
	 * unboxing an unset time throws NullPointerException.
	 */
	private Long  handlemaxtime ;  //协同办理-同一协同用最长时间
	/**
	 * Minimum, maximum and total are stored independently, so nothing here keeps the minimum at or
	 * below the maximum.
	 */
	private Long  handlemintime ;  //协同办理-同一协同用最短时间
	/**
	 * Only the total is kept; an average derived elsewhere, say 3600 over 4 items giving 900,
	 * would need its own guard against a zero divisor.
	 */
	private Long  handlesumtime ;  //协同办理-同一协同用总时间
	private int overhandlenum ;  //超期办结
	/**
	 * The overdue times follow the same minimum, total and maximum pattern as the handling times
	 * above, but are declared in a different order.
	 */
	private Long  overhandlemintime ; //超期办理最短时间
	private Long  overhandlesumtime ;//超期办理总时间
	private Long  overhandlemaxtime ;//超期办理最大时间
	private int collaborationlikenum ;//协同点赞数
	private int receivelikenum ;//收到点赞数
	private int receivereplynum ;//收到回复数
	private int handlereplynum ;//办理回复数
	/**
	 * Each top template is stored as an id and a name in two fields that are set one at a time, so
	 * the pair can disagree if only one is updated.
	 */
	private Long usemoretempleteid;//协同使用top1模板ID(发起)
	private String usemoretempletename;//协同使用top1模板名称(发起)
	private Long handmoretempleteid;//协同办理top1模板ID
	private String handmoretempletename;//协同办理top1模板名称
	/**
	 * This third pair is held apart from the two above, so it may name a different template.
	 */
	private Long usemosttempleteid;//协同使用top1模板ID(发起+办理)
	private String usemosttempletename;//协同使用top1模板名称(发起+办理)
	
	public int getSendnum() {
		return sendnum;
	}
	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}
	public int getReceivenum() {
		return receivenum;
	}
	public void setReceivenum(int receivenum) {
		this.receivenum = receivenum;
	}
	public int getPendingnum() {
		return pendingnum;
	}
	public void setPendingnum(int pendingnum) {
		this.pendingnum = pendingnum;
	}
	public int getEndnum() {
		return endnum;
	}
	public void setEndnum(int endnum) {
		this.endnum = endnum;
	}
	public int getOverendnum() {
		return overendnum;
	}
	public void setOverendnum(int overendnum) {
		this.overendnum = overendnum;
	}
	public int getOverpendingnum() {
		return overpendingnum;
	}
	public void setOverpendingnum(int overpendingnum) {
		this.overpendingnum = overpendingnum;
	}
	public int getHandlenum() {
		return handlenum;
	}
	public void setHandlenum(int handlenum) {
		this.handlenum = handlenum;
	}
	public Long getHandlemaxtime() {
		return handlemaxtime;
	}
	public void setHandlemaxtime(Long handlemaxtime) {
		this.handlemaxtime = handlemaxtime;
	}
	public Long getHandlemintime() {
		return handlemintime;
	}
	public void setHandlemintime(Long handlemintime) {
		this.handlemintime = handlemintime;
	}
	public Long getHandlesumtime() {
		return handlesumtime;
	}
	public void setHandlesumtime(Long handlesumtime) {
		this.handlesumtime = handlesumtime;
	}
	public int getOverhandlenum() {
		return overhandlenum;
	}
	public void setOverhandlenum(int overhandlenum) {
		this.overhandlenum = overhandlenum;
	}
	public Long getOverhandlemintime() {
		return overhandlemintime;
	}
	public void setOverhandlemintime(Long overhandlemintime) {
		this.overhandlemintime = overhandlemintime;
	}
	public Long getOverhandlesumtime() {
		return overhandlesumtime;
	}
	public void setOverhandlesumtime(Long overhandlesumtime) {
		this.overhandlesumtime = overhandlesumtime;
	}
	public Long getOverhandlemaxtime() {
		return overhandlemaxtime;
	}
	public void setOverhandlemaxtime(Long overhandlemaxtime) {
		this.overhandlemaxtime = overhandlemaxtime;
	}
	public int getCollaborationlikenum() {
		return collaborationlikenum;
	}
	public void setCollaborationlikenum(int collaborationlikenum) {
		this.collaborationlikenum = collaborationlikenum;
	}
	public int getReceivelikenum() {
		return receivelikenum;
	}
	public void setReceivelikenum(int receivelikenum) {
		this.receivelikenum = receivelikenum;
	}
	public int getReceivereplynum() {
		return receivereplynum;
	}
	public void setReceivereplynum(int receivereplynum) {
		this.receivereplynum = receivereplynum;
	}
	public int getHandlereplynum() {
		return handlereplynum;
	}
	public void setHandlereplynum(int handlereplynum) {
		this.handlereplynum = handlereplynum;
	}
	/**
	 * The getters return the stored reference as is, so an unset id or name comes back null.
	 */
	public Long getUsemoretempleteid() {
		return usemoretempleteid;
	}
	public void setUsemoretempleteid(Long usemoretempleteid) {
		this.usemoretempleteid = usemoretempleteid;
	}
	public String getUsemoretempletename() {
		return usemoretempletename;
	}
	public void setUsemoretempletename(String usemoretempletename) {
		this.usemoretempletename = usemoretempletename;
	}
	public Long getHandmoretempleteid() {
		return handmoretempleteid;
	}
	public void setHandmoretempleteid(Long handmoretempleteid) {
		this.handmoretempleteid = handmoretempleteid;
	}
	public String getHandmoretempletename() {
		return handmoretempletename;
	}
	public void setHandmoretempletename(String handmoretempletename) {
		this.handmoretempletename = handmoretempletename;
	}
	public Long getUsemosttempleteid() {
		return usemosttempleteid;
	}
	public void setUsemosttempleteid(Long usemosttempleteid) {
		this.usemosttempleteid = usemosttempleteid;
	}
	public String getUsemosttempletename() {
		return usemosttempletename;
	}
	public void setUsemosttempletename(String usemosttempletename) {
		this.usemosttempletename = usemosttempletename;
	}
	
	
	
}
