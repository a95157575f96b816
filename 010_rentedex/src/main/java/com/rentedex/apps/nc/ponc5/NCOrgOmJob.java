/*
 * NC job record that adds a job rank field and counts as enabled only when isabort is exactly "N".
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOrgOmJob;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgOmJob extends ERPOrgOmJob {

	private static final long serialVersionUID = 44233366102040360L;
	private static Log log = LogFactory.getLog(NCOrgOmJob.class);
	
	private String jobrank;

	public String getJobrank() {
		return jobrank;
	}

	public void setJobrank(String jobrank) {
		this.jobrank = jobrank;
	}

	@Override
	public boolean isEnable() {
		// Case-sensitive: null, "n" or any other value means disabled.
		return "N".equals(this.isabort);
	}


}
