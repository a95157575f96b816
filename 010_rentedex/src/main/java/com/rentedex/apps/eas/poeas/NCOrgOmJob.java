/*
 * Adds a job-rank type string to the inherited post entity. It reports enabled only when the
 * inherited abort flag is exactly "N", so null counts as disabled.
 */
package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOrgOmJob;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCOrgOmJob extends ERPOrgOmJob{
	private static final long serialVersionUID = 44233366102040360L;
	private static Log log = LogFactory.getLog(NCOrgOmJob.class);

	private String jobrank;//职级类型；
	
	public String getJobrank() {
		return jobrank;
	}

	public void setJobrank(String jobrank) {
		this.jobrank = jobrank;
	}

	@Override
	public boolean isEnable() {
		return "N".equals(this.isabort);
	}
}
