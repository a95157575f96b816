/*
 * Score record that can be created with every listed counter preset to one value.
 */
package com.rentedex.apps.dashboard.bo;

import com.rentedex.apps.dashboard.po.RptIndexScore;

public class RptIndexScoreBO extends RptIndexScore {

	private static final long serialVersionUID = -6513965822184052114L;

	/**
	 * Leaves all counters to whatever the parent class gives them.
	 */
	public RptIndexScoreBO() {
	}

	/**
	 * A non-null value is assigned to all 24 counters below, so new RptIndexScoreBO(0) starts them
	 * at zero. Null leaves each counter as the parent class sets it.
	 */
	public RptIndexScoreBO(Integer defaultValue) {
		if (defaultValue != null) {
			this.zyxtsendnum = defaultValue;
			this.zyxthandlenum = defaultValue;
			this.zyxthandleavgtime = defaultValue;
			this.zyxtreceivelikenum = defaultValue;
			this.zyxtpendingnum = defaultValue;
			this.mblchandlenum = defaultValue;
			this.mblchandleavgtime = defaultValue;
			this.mblcoverhandleratio = defaultValue;
			this.mblcreceivelikenum = defaultValue;
			this.mblcnotendnum = defaultValue;
			this.rcgzmainreplyratio = defaultValue;
			this.rcgzreplyratio = defaultValue;
			this.rcgzfinishedsum = defaultValue;
			this.rcgzendsum = defaultValue;
			this.zsjlopenshareDocumentnum = defaultValue;
			this.zsjlreadnum = defaultValue;
			this.zsjlcommentnum = defaultValue;
			this.qywhnewsreadnum = defaultValue;
			this.qywhbulreadnum = defaultValue;
			this.qywhinquiryvoteratio = defaultValue;
			this.qywhbbssendnum = defaultValue;
			this.qywhbbspcmembernum = defaultValue;
			this.qywhshowpostsendnum = defaultValue;
			this.qywhshowcpmembernum = defaultValue;
		}
	}

}
