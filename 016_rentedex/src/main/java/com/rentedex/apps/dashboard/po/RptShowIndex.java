/*
 * Carries show-bar report statistics: eight int counters plus the id and name of one show bar. All
 * of them are reached through getters and setters that store what they are given without checks.
 */
package com.rentedex.apps.dashboard.po;

public class RptShowIndex extends BaseReportRpt {
	
	private static final long serialVersionUID = 1221444932688098165L;
	private int activeshowbarnum ; //活跃晒吧数量
	private int showbarsendnum ; //发文数
	private int showpostsendnum ; //晒文总数
	private int showcpmembernum ; //晒文评论总人数
	private int showcommentnum ; //晒文评论总数
	/**
	 * Praises given and praises received are kept in separate counters, and neither is computed
	 * from the other.
	 */
	private int showpraisenum ; //赞数量（发起）
	private int receivepraisenum ; //被赞总数
	/**
	 * Like the other counters, this starts at 0 by default, so an unset field cannot be told apart
	 * from a real count of zero.
	 */
	private int showphotonum ; //用户图片总数
	/**
	 * The id is a boxed Long and, like the name, stays null until set. The two are separate
	 * fields, so setting one leaves the other unchanged.
	 */
	private Long showbarid ;   //获取指定活跃晒吧ID
	private String showbarname ;
	
	public int getActiveshowbarnum() {
		return activeshowbarnum;
	}
	public void setActiveshowbarnum(int activeshowbarnum) {
		this.activeshowbarnum = activeshowbarnum;
	}
	public int getShowbarsendnum() {
		return showbarsendnum;
	}
	public void setShowbarsendnum(int showbarsendnum) {
		this.showbarsendnum = showbarsendnum;
	}
	public int getShowpostsendnum() {
		return showpostsendnum;
	}
	public void setShowpostsendnum(int showpostsendnum) {
		this.showpostsendnum = showpostsendnum;
	}
	public int getShowcpmembernum() {
		return showcpmembernum;
	}
	public void setShowcpmembernum(int showcpmembernum) {
		this.showcpmembernum = showcpmembernum;
	}
	public int getShowcommentnum() {
		return showcommentnum;
	}
	public void setShowcommentnum(int showcommentnum) {
		this.showcommentnum = showcommentnum;
	}
	public int getShowpraisenum() {
		return showpraisenum;
	}
	public void setShowpraisenum(int showpraisenum) {
		this.showpraisenum = showpraisenum;
	}
	public int getReceivepraisenum() {
		return receivepraisenum;
	}
	public void setReceivepraisenum(int receivepraisenum) {
		this.receivepraisenum = receivepraisenum;
	}

	public int getShowphotonum() {
		return showphotonum;
	}

	public void setShowphotonum(int showphotonum) {
		this.showphotonum = showphotonum;
	}

	public Long getShowbarid() {
		return showbarid;
	}

	public void setShowbarid(Long showbarid) {
		this.showbarid = showbarid;
	}

	public String getShowbarname() {
		return showbarname;
	}

	public void setShowbarname(String showbarname) {
		this.showbarname = showbarname;
	} 
	
	
	
	
}
