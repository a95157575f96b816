/*
 * Keeps a recurring job that calls SecurityCertUtil.clearOverdueSecurityCertCode. start()
 * registers it under group "weinxinconfig" and name "SecurityCertTimer" only when QuartzHolder has
 * no such job, so repeated calls do not add duplicates. The first run is now and the interval
 * comes from system properties.
 */
package com.rentedex.apps.weixin.timer;

import com.rentedex.apps.weixin.util.SecurityCertUtil;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class SecurityCertTimer implements QuartzJob, Job {
    private static final Log log = CtpLogFactory.getLog(SecurityCertTimer.class);

    /**
     * The Quartz entry point does no work; the clearing is done only by the map-based execute
     * below.
     */
    @Override
    public void execute(JobExecutionContext jobExecutionContext)  throws JobExecutionException {}

    @Override
    public void execute(Map<String,String> params) {
        SecurityCertUtil.clearOverdueSecurityCertCode();
    }
    
    public static void start() throws BusinessException {
        boolean hasJob = QuartzHolder.hasQuartzJob("weinxinconfig", "SecurityCertTimer");
        if (!hasJob) {
        	// The property must hold a whole number, because Long.parseLong throws
        	// NumberFormatException on null or non-numeric text and start then fails before
        	// registering.
        	String repeatInterval = SystemProperties
                    .getInstance()
                    .getProperty(
                    		"weixin.securitycert.checkexpire.repeatInterval");
        	QuartzHolder.newQuartzJob("weinxinconfig", "SecurityCertTimer", new Date(), -1, Long.parseLong(repeatInterval),
        			"securityCertTimer", new HashMap<>());
        }
		// Logged on every call, including when the job already existed.
		log.info("weixin init start code timer");
    }
}
