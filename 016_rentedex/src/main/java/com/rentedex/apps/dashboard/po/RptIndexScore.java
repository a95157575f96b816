/*
 * Holds one member's ranking row, the type RptIndexScoreManager.getIndexScore returns. It has six
 * Integer score fields followed by metric groups, and each group shares a name prefix with one of
 * the five non-total scores. All fields are protected boxed Integers, so they start as null, and
 * subclasses or same-package classes can reach them directly without the accessors. No computation
 * happens here; any total, average or ratio is set from outside.
 */
package com.rentedex.apps.dashboard.po;

/**
 * <p>Title: 人员排名数据</p>
 */
public class RptIndexScore extends BaseReportRpt {

	private static final long serialVersionUID = 3943768589175000705L;
	
	/**
	 * There are five per-prefix scores plus totalScore. The class never derives totalScore from
	 * the other five, so changing one score leaves the total unchanged until it is set again.
	 */
	protected Integer zyxtScore;
	protected Integer mblcScore;
	protected Integer rcgzScore;
	protected Integer zsjlScore;
	protected Integer qywhScore;
	/**
	 * A null totalScore and a zero totalScore are different states. Comparing or sorting on
	 * getTotalScore() through auto-unboxing throws NullPointerException for a row where it was
	 * never set.
	 */
	protected Integer totalScore;
	
	/**
	 * The zyxt group holds five metrics. zyxthandleavgtime is an Integer like the counts, so it
	 * stores only whole numbers, and any fractional average must be converted before it is set.
	 */
	protected Integer zyxtsendnum;
	protected Integer zyxthandlenum;
	protected Integer zyxthandleavgtime;
	protected Integer zyxtreceivelikenum;
	protected Integer zyxtpendingnum;
	
	/**
	 * The mblc group mirrors the zyxt group but replaces the pending count with
	 * mblcoverhandleratio and mblcnotendnum. The ratio is also an Integer, so it cannot hold a
	 * fraction such as 0.25 directly and must be scaled or rounded first.
	 */
	protected Integer mblchandlenum;
	protected Integer mblchandleavgtime;
	protected Integer mblcoverhandleratio;
	protected Integer mblcreceivelikenum;
	protected Integer mblcnotendnum;
	
	/**
	 * The rcgz group holds two ratios and two sums, all Integers, so a sum above 2147483647 cannot
	 * be represented.
	 */
	protected Integer rcgzmainreplyratio;
    protected Integer rcgzreplyratio;
    protected Integer rcgzfinishedsum;
    protected Integer rcgzendsum;
    
    /**
     * zsjlopenshareDocumentnum breaks the all-lowercase pattern of its siblings, and its accessors
     * repeat that mixed case exactly (getZsjlopenshareDocumentnum). Any code that looks up
     * properties by name must match it.
     */
    protected Integer zsjlopenshareDocumentnum;
    protected Integer zsjlreadnum;
    protected Integer zsjlcommentnum;
    
    /**
     * The qywh group is the largest at seven fields and mixes read counts, one ratio, and send and
     * member counts. Each field is independent and can be null.
     */
    protected Integer qywhnewsreadnum;
    protected Integer qywhbulreadnum;
    protected Integer qywhinquiryvoteratio;
    protected Integer qywhbbssendnum;
    protected Integer qywhbbspcmembernum;
    protected Integer qywhshowpostsendnum;
    protected Integer qywhshowcpmembernum;

	/**
	 * Each accessor below reads or writes its field unchanged, with no null replacement, so a
	 * getter returns null for any metric that was never set.
	 */
	public Integer getZyxtScore() {
		return zyxtScore;
	}

	public void setZyxtScore(Integer zyxtScore) {
		this.zyxtScore = zyxtScore;
	}

	public Integer getMblcScore() {
		return mblcScore;
	}

	public void setMblcScore(Integer mblcScore) {
		this.mblcScore = mblcScore;
	}

	public Integer getRcgzScore() {
		return rcgzScore;
	}

	public void setRcgzScore(Integer rcgzScore) {
		this.rcgzScore = rcgzScore;
	}

	public Integer getZsjlScore() {
		return zsjlScore;
	}

	public void setZsjlScore(Integer zsjlScore) {
		this.zsjlScore = zsjlScore;
	}

	public Integer getQywhScore() {
		return qywhScore;
	}

	public void setQywhScore(Integer qywhScore) {
		this.qywhScore = qywhScore;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getZyxtsendnum() {
		return zyxtsendnum;
	}

	public void setZyxtsendnum(Integer zyxtsendnum) {
		this.zyxtsendnum = zyxtsendnum;
	}

	public Integer getZyxthandlenum() {
		return zyxthandlenum;
	}

	public void setZyxthandlenum(Integer zyxthandlenum) {
		this.zyxthandlenum = zyxthandlenum;
	}

	public Integer getZyxthandleavgtime() {
		return zyxthandleavgtime;
	}

	public void setZyxthandleavgtime(Integer zyxthandleavgtime) {
		this.zyxthandleavgtime = zyxthandleavgtime;
	}

	public Integer getZyxtreceivelikenum() {
		return zyxtreceivelikenum;
	}

	public void setZyxtreceivelikenum(Integer zyxtreceivelikenum) {
		this.zyxtreceivelikenum = zyxtreceivelikenum;
	}

	public Integer getZyxtpendingnum() {
		return zyxtpendingnum;
	}

	public void setZyxtpendingnum(Integer zyxtpendingnum) {
		this.zyxtpendingnum = zyxtpendingnum;
	}

	public Integer getMblchandlenum() {
		return mblchandlenum;
	}

	public void setMblchandlenum(Integer mblchandlenum) {
		this.mblchandlenum = mblchandlenum;
	}

	public Integer getMblchandleavgtime() {
		return mblchandleavgtime;
	}

	public void setMblchandleavgtime(Integer mblchandleavgtime) {
		this.mblchandleavgtime = mblchandleavgtime;
	}

	public Integer getMblcoverhandleratio() {
		return mblcoverhandleratio;
	}

	public void setMblcoverhandleratio(Integer mblcoverhandleratio) {
		this.mblcoverhandleratio = mblcoverhandleratio;
	}

	public Integer getMblcreceivelikenum() {
		return mblcreceivelikenum;
	}

	public void setMblcreceivelikenum(Integer mblcreceivelikenum) {
		this.mblcreceivelikenum = mblcreceivelikenum;
	}

	public Integer getMblcnotendnum() {
		return mblcnotendnum;
	}

	public void setMblcnotendnum(Integer mblcnotendnum) {
		this.mblcnotendnum = mblcnotendnum;
	}

	public Integer getRcgzmainreplyratio() {
		return rcgzmainreplyratio;
	}

	public void setRcgzmainreplyratio(Integer rcgzmainreplyratio) {
		this.rcgzmainreplyratio = rcgzmainreplyratio;
	}

	public Integer getRcgzreplyratio() {
		return rcgzreplyratio;
	}

	public void setRcgzreplyratio(Integer rcgzreplyratio) {
		this.rcgzreplyratio = rcgzreplyratio;
	}

	public Integer getRcgzfinishedsum() {
		return rcgzfinishedsum;
	}

	public void setRcgzfinishedsum(Integer rcgzfinishedsum) {
		this.rcgzfinishedsum = rcgzfinishedsum;
	}

	public Integer getRcgzendsum() {
		return rcgzendsum;
	}

	public void setRcgzendsum(Integer rcgzendsum) {
		this.rcgzendsum = rcgzendsum;
	}

	public Integer getZsjlopenshareDocumentnum() {
		return zsjlopenshareDocumentnum;
	}

	public void setZsjlopenshareDocumentnum(Integer zsjlopenshareDocumentnum) {
		this.zsjlopenshareDocumentnum = zsjlopenshareDocumentnum;
	}

	public Integer getZsjlreadnum() {
		return zsjlreadnum;
	}

	public void setZsjlreadnum(Integer zsjlreadnum) {
		this.zsjlreadnum = zsjlreadnum;
	}

	public Integer getZsjlcommentnum() {
		return zsjlcommentnum;
	}

	public void setZsjlcommentnum(Integer zsjlcommentnum) {
		this.zsjlcommentnum = zsjlcommentnum;
	}

	public Integer getQywhnewsreadnum() {
		return qywhnewsreadnum;
	}

	public void setQywhnewsreadnum(Integer qywhnewsreadnum) {
		this.qywhnewsreadnum = qywhnewsreadnum;
	}

	public Integer getQywhbulreadnum() {
		return qywhbulreadnum;
	}

	public void setQywhbulreadnum(Integer qywhbulreadnum) {
		this.qywhbulreadnum = qywhbulreadnum;
	}

	public Integer getQywhinquiryvoteratio() {
		return qywhinquiryvoteratio;
	}

	public void setQywhinquiryvoteratio(Integer qywhinquiryvoteratio) {
		this.qywhinquiryvoteratio = qywhinquiryvoteratio;
	}

	public Integer getQywhbbssendnum() {
		return qywhbbssendnum;
	}

	public void setQywhbbssendnum(Integer qywhbbssendnum) {
		this.qywhbbssendnum = qywhbbssendnum;
	}

	public Integer getQywhbbspcmembernum() {
		return qywhbbspcmembernum;
	}

	public void setQywhbbspcmembernum(Integer qywhbbspcmembernum) {
		this.qywhbbspcmembernum = qywhbbspcmembernum;
	}

	public Integer getQywhshowpostsendnum() {
		return qywhshowpostsendnum;
	}

	public void setQywhshowpostsendnum(Integer qywhshowpostsendnum) {
		this.qywhshowpostsendnum = qywhshowpostsendnum;
	}

	public Integer getQywhshowcpmembernum() {
		return qywhshowcpmembernum;
	}

	public void setQywhshowcpmembernum(Integer qywhshowcpmembernum) {
		this.qywhshowcpmembernum = qywhshowcpmembernum;
	}
	
}
