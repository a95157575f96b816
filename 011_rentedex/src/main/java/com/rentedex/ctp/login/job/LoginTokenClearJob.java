/*
 * Registers a daily Quartz job at startup that calls the token manager's clean method to purge
 * expired token rows. initialize removes any earlier job with the same group and name, then
 * schedules a new one to run once per day. execute runs on each firing, and it logs a
 * BusinessException thrown by clean instead of passing it on.
 */
package com.rentedex.ctp.login.job;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.login.LoginTokenManager;
import com.rentedex.ctp.util.Datetimes;

import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoginTokenClearJob implements QuartzJob,SystemInitializer {
    private static final Log logger = LogFactory.getLog(LoginTokenClearJob.class);
    private LoginTokenManager loginTokenManager;

    public void initialize() {
	newQuartzJob();
    }
    
    public void destroy(){}

    public void execute(Map<String, String> parameters) {
	try {
	    this.getLoginTokenManager().clean();
	} catch (BusinessException e) {
	    logger.error("Clear expired  LoginToken error:", e);
	}
    }
    
    public LoginTokenManager getLoginTokenManager(){
	if(loginTokenManager == null){
	    // The manager is fetched lazily by the bean name loginTokenManger, unless the setter
	    // already injected one.
	    loginTokenManager = (LoginTokenManager)AppContext.getBean("loginTokenManger");
	}
	return loginTokenManager;
    }

    public void setLoginTokenManager(LoginTokenManager loginTokenManager) {
	this.loginTokenManager = loginTokenManager;
    }
    
    private void newQuartzJob() {
	try {
	    // The first run is set 39 minutes after the time that Datetimes.getTodayLastTime returns.
	    Date runTime = Datetimes.addMinute(Datetimes.getTodayLastTime(), 39);
	    // Deleting first stops a repeated initialization from registering a second job under the
	    // same name.
	    QuartzHolder.deleteQuartzJobByGroupAndJobName("M3Task", "LoginTokenClearJob");
	    QuartzHolder.newQuartzJobPerDay("M3Task", "LoginTokenClearJob", runTime, "loginTokenClearJob", null);
	    logger.info("创建LToken认证方式定时清除任务：" + runTime);
	} catch (Exception e) {
	    logger.error("创建LToken认证方式定时清除任务失败：", e);
	}
    }
}
