/*
 * The contract for the scheduled organization sync: load the stored settings with init, then
 * change the trigger date and time, the interval, the timing type and the auto-run flag.
 */
package com.rentedex.apps.ntp.scheduletask;

import com.rentedex.apps.nc.constants.OrgTriggerDate;

public interface NCScheduleTaskManager {
	public void init();
	public void setOrgTriggerDate(OrgTriggerDate synTime, int hour, int min);
	
	public boolean isCanExcute();
	public void setCanExcute(boolean canExcute);
	
	public void setSynchTimeType(int  synchTimeType);
	
	public void setIntervalTime(int intervalHour, int intervalMin);
}
